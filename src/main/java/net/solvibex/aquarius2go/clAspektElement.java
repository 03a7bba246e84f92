/*
 * One aspect record: two planet ids, current and previous values, three JD times, a text and an
 * initial flag.
 */
package net.solvibex.aquarius2go;

public class clAspektElement {
    int planet, planetRadix, value, valuePrev;
    double JDBeginn, JDEnd, JDExact;
    String text;
    boolean isInitial;

    /**
     * Copies all nine fields of element into this object; a null argument throws
     * NullPointerException.
     */
    public void clone(clAspektElement element) {
        planet = element.planet;
        planetRadix = element.planetRadix;
        value = element.value;
        valuePrev = element.valuePrev;
        JDBeginn = element.JDBeginn;
        JDEnd = element.JDEnd;
        JDExact = element.JDExact;
        isInitial = element.isInitial;
        text = element.text;
    }
}
