package net.solvibex.aquarius2go;

/**
 * chartTypeChar and personID start as null, while the other strings start empty.
 */
public class clSearchListInfo {
    public String name = "";
    public String datetime = "";
    public String chartTypeChar;
    public int mainSign;
    public Long personID;
    public String searchCriteriaFound = "";
}
