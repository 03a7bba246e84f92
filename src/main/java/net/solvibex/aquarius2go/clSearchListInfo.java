package net.solvibex.aquarius2go;

/**
 * One row of the search result list: the chart, its type letter and main sign, and the criteria it met.
 */
public class clSearchListInfo {
    public String name = "";
    public String datetime = "";
    public String chartTypeChar;
    public int mainSign;
    public Long personID;
    public String searchCriteriaFound = "";
}
