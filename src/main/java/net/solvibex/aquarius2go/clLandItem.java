/*
 * Holds one country entry, with database ID, two names, a code and a default time zone, for
 * display in lists; toString picks the name by the flag set in the constructor and appends the
 * code in parentheses.
 */
package net.solvibex.aquarius2go;

public class clLandItem {

        String LandName;
        String LandNameAlt;
        long LandID;
        String LandKZ;
        int DefaultTimezone ;
        boolean _languageAlt;


    /**
     * languageAlt chooses whether toString shows the alternative name.
     */
    public clLandItem (long DB_ID
            , String L_Name
            , String L_LandNameAlt
            , String L_KZ
            , int L_DefTZ
            , boolean languageAlt)

    {
        LandName     = L_Name;
        LandNameAlt  = L_LandNameAlt;
        LandKZ       = L_KZ;
        LandID       = DB_ID;
        DefaultTimezone = L_DefTZ;
        _languageAlt = languageAlt;

       }

    /**
     * Name "North" with code "NO" gives "North(NO)", with no space before the parenthesis.
     */
    public String toString()   {
        if (_languageAlt)
            return  (this.LandNameAlt + "(" + this.LandKZ + ")" );
        else
            return  (this.LandName + "(" + this.LandKZ + ")" );
    }


    /**
     * The long field is autoboxed into a Long.
     */
    public Long getLandID()    {
        return   this.LandID;
    }

    public String getLandKZ()    {
        return   this.LandKZ;
    }

    public int getDefaultTimezone()    {
        return   this.DefaultTimezone;
    }


}
