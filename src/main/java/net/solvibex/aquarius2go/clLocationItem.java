/*
 * Holds one place row for display in a list or spinner; toString gives the name in the chosen
 * language and Summary a one-line dump of the values.
 */
package net.solvibex.aquarius2go;

/**
 * Klasse um die Ortswerte im Spinner anzuzeigen
 */

public class clLocationItem {
    long   OrtID;
    long   CountryID;
    String OrtName;
    String OrtNameAlt;
    float  Longitude;
    float  Latitude;
    /**
     * Whole hours only, unlike the float Timezone in clLocation.
     */
    int    Timezone;
    boolean _languageAlt;

    public clLocationItem( long ortid, long landid, String Ortname,  String OrtnameAlt,
                                   float longitude,  float latitude, int timezone, boolean languageAlt)
    {
        this.OrtID = ortid;
        this.CountryID = landid;
        this.OrtName = Ortname;
        this.OrtNameAlt = OrtnameAlt;
        this.Longitude = longitude;
        this.Latitude = latitude;
        this.Timezone = timezone;
        this._languageAlt = languageAlt;
    }

    @Override
    public String toString() {
        if (this._languageAlt)
            return this.OrtNameAlt;
        else
            return this.OrtName;
    }

    /**
     * Always uses OrtName whatever the language flag, e.g. Name 3 LON:11.58 LAT:48.14 TZ:1.
     */
    public String Summary() {
        return  (this.OrtName + " " + Long.valueOf(this.CountryID).toString() + " "
                + "LON:" + Float.valueOf(this.Longitude).toString() + " LAT:"
                + Float.valueOf(this.Latitude).toString()
                + " TZ:" + Integer.toString(this.Timezone));
    }
}
