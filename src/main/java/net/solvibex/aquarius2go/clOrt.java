/*
 * Holds one place from the "Ort" table, with its coordinates, time zone and country details from
 * the "Country" table, and moves it between memory and SQLite through clDataHelperHoroskop. Each
 * database method opens its own helper and database and closes both before returning, so the
 * public fields are the only state shared between calls. The lookup methods loadOrt, FindOrt,
 * LandFindKZ and OrtFindOrCreate fill those fields. writeOrt and deleteOrt act on OrtID and the
 * current fields, so a place is normally found or filled in before it is written or deleted.
 * Static helpers format decimal degrees as text and check typed coordinates.
 */
package net.solvibex.aquarius2go;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class clOrt {
    private final String LOGTAG = "clOrt";
    Context _context;
    
    /**
     * Database _id of the place; 0 means there is no row yet, which makes writeOrt insert instead
     * of update.
     */
    public long OrtID;
    public long CountryID;
    public String  OrtName;
    public String  OrtNameAlt;
    
    public double Longitude;
    public double Latitude;
    public String  CountryCode;

    /**
     * Key passed to clCountryTimezoneManager.getTimezoneName; starts at 0 in the constructor.
     */
    public Integer Timezone;

    private  String  CountryName;
    private  String  CountryNameAlt;

    /**
     * True when the language_code resource is anything other than exactly "DE" (the comparison is
     * case-sensitive). It then makes FindOrt search the OrtNameAlt column and the getters return
     * the Alt names.
     */
    public boolean _languageAlt;
    /**
     * Set from the Country row only by LandFindKZ; loadCountry leaves it unchanged.
     */
    public Integer CountryDefaultTimezone;
    boolean DBIsInitialized;

    public clOrt(Context context) {
        _context=context;
        Timezone=0;
        CountryDefaultTimezone = Timezone;
        String spracheCountry=_context.getResources().getString(R.string.language_code);
        if (spracheCountry.compareTo("DE")==0){
            _languageAlt = false;
        } else {
            _languageAlt = true;
        }
    }

    /**
     * Copies every data field except _context and DBIsInitialized, so the copy keeps its own
     * context. Strings and Integer values are shared references, which is harmless because they
     * are immutable.
     */
    public void cloneFrom(clOrt cp_clOrt) {
        CountryID = cp_clOrt.CountryID;
        OrtID = cp_clOrt.OrtID;
        OrtName = cp_clOrt.OrtName;
        OrtNameAlt = cp_clOrt.OrtNameAlt;
        CountryName = cp_clOrt.CountryName;
        CountryNameAlt = cp_clOrt.CountryNameAlt;
        CountryCode = cp_clOrt.CountryCode;
        Latitude = cp_clOrt.Latitude;
        Longitude = cp_clOrt.Longitude;
        Timezone = cp_clOrt.Timezone;
        _languageAlt = cp_clOrt._languageAlt;
        CountryDefaultTimezone = cp_clOrt.CountryDefaultTimezone;
    }
    /**
     * Truncates toward zero at three decimals instead of rounding: 12.34567 gives (int)12345.67 =
     * 12345, so "12.345"; -12.34567 gives "-12.345".
     */
    public static String KoordinatenString(double koord)
    {

		return Double.valueOf( ((int)(koord*1000))/1000.0 ).toString();
	}
			
    public String LongitudeToText()
    {
    	return KoordinatenToText(_context, Longitude, false);
    }
    
    public String LatitudeToText()
    {
    	return KoordinatenToText(_context, Latitude, true);
    }

    /**
     * The sign chooses the hemisphere word and the absolute value is split into whole degrees and
     * minutes. The range check runs after Math.abs, so -200 as a longitude is rejected as well.
     * Example: -73.9857 as a longitude gives grade 73 and a fraction of 0.9857. That yields 59
     * minutes, so the result is "73° 59' " followed by the west string.
     */
    public static String KoordinatenToText(Context cContext, double koord, boolean istBreitengrad)
    {
    	int istNegativ=0;
    	double koord2=0.0;
    	
    	if (koord < 0)
    	{
    		istNegativ=1;
    	}
    	koord=Math.abs(koord);
    	
    	int grade = (int)koord;
    	int minutes=0;
    	
    	koord2=koord - grade;
    	// The /100 and *100 cancel, so this is the fractional degree times 60, truncated: 0.5
    	// gives 30, and 0.9857 gives 59.142, so 59.
    	minutes = (int)((koord2/100.0) * 60 * 100);
    	
    	String s_koordinate="";
    	if (!istBreitengrad)
    	{
    		if (koord>180.0)
    		{
    			return cContext.getString(R.string.invalid_longitude); 
    		}
    		s_koordinate = grade + "° " + minutes + "' ";
    		if (istNegativ==1)
    		{
    			s_koordinate = s_koordinate + cContext.getString(R.string.west);
    		} else {
    			s_koordinate = s_koordinate + cContext.getString(R.string.east);
    		}
    	} else
    	{
    		if (koord>90.0)
    		{
    			return cContext.getString(R.string.invalid_latitude); 
    		}
    		s_koordinate = grade + "° " + minutes + "' ";
    		if (istNegativ==1)
    		{
    			s_koordinate = s_koordinate + cContext.getString(R.string.south);
    		} else {
    			s_koordinate = s_koordinate + cContext.getString(R.string.north);
    		}
    	}
    	
    	return s_koordinate;
    }
    
    /**
     * Codes shorter than two characters return 0 without a query. The if chain then rewrites
     * incoming codes to the codes stored in CountryKZ. On a match it sets CountryID, CountryName,
     * CountryCode (the stored code), CountryDefaultTimezone and CountryNameAlt on this object, and
     * it returns CountryID.
     */
    public long LandFindKZ(String kz){

        if (kz.length() < 2) return 0;

        // Each test sees the code as changed by the tests above it, so order matters. "FP" becomes
        // "PF" only at its own line, after the "PF" test has already run, so it stays "PF" and not
        // "PF-TAH". Likewise "MI" ends as "MH", not "MH-KW".
        if (kz.contentEquals("US-ASK")) kz = "US-ALS";
        if (kz.contentEquals("US-VI")) kz = "US-VIR";
        if (kz.contentEquals("US-CLB")) kz = "US-DIS";
        if (kz.contentEquals("US-FL")) kz = "US-FLO";
        if (kz.contentEquals("US-HA")) kz = "US-HAW";
        if (kz.contentEquals("US-ID")) kz = "US-IDA";
        if (kz.contentEquals("US-KANN")) kz = "US-KAN";
        if (kz.contentEquals("US-LU")) kz = "US-LOU";
        if (kz.contentEquals("US-MIG")) kz = "US-MIC";
        if (kz.contentEquals("US-MSU")) kz = "US-MIO";
        if (kz.contentEquals("US-NH")) kz = "US-NEH";
        if (kz.contentEquals("US-NJ")) kz = "US-NEJ";
        if (kz.contentEquals("US-NM")) kz = "US-NEM";
        if (kz.contentEquals("US-NY")) kz = "US-NEY";
        if (kz.contentEquals("US-OH")) kz = "US-OHI";
        if (kz.contentEquals("US-OR")) kz = "US-ORE";
        if (kz.contentEquals("US-RHI")) kz = "US-RHO";
        if (kz.contentEquals("US-SCA")) kz = "US-SOU";
        if (kz.contentEquals("US-SDA")) kz = "US-SOD";
        if (kz.contentEquals("US-WV")) kz = "US-WES";
        if (kz.contentEquals("US-WY")) kz = "US-WYO";

        if (kz.contentEquals("US-MI")) kz = "US-MIC";
        if (kz.contentEquals("US-AR")) kz = "US-ARK";
        if (kz.contentEquals("US-CA")) kz = "US-CAL";
        if (kz.contentEquals("US-NE")) kz = "US-NEY";
        if (kz.contentEquals("US-AR")) kz = "US-ARK";
        if (kz.contentEquals("US-WDC")) kz = "US-DIS";

        if (kz.contentEquals("GB-W")) kz = "GB-WA";

        if (kz.contentEquals("ES-K")) kz = "ES-CA";

        if (kz.contentEquals("PF")) kz = "PF-TAH";

        if (kz.contentEquals("KI")) kz = "KI-PI";

        if (kz.contentEquals("NA-C")) kz = "CW";
        if (kz.contentEquals("MH-EW")) kz = "MH-EN";
        if (kz.contentEquals("MH")) kz = "MH-KW";

        if (kz.contentEquals("FP")) kz = "PF";

        if (kz.contentEquals("NA-T")) kz = "BQ";
        if (kz.contentEquals("PT-A")) kz = "PT-AZ";
        if (kz.contentEquals("CA-ON")) kz = "CA-ONT";
        if (kz.contentEquals("CA-Q")) kz = "CA-QU";
        if (kz.contentEquals("CA-Y")) kz = "CA-YU";
        if (kz.contentEquals("CA-NW")) kz = "CA-NWT";
        if (kz.contentEquals("CA-S")) kz = "CA-SAS";
        if (kz.contentEquals("CA-PR")) kz = "CA-PRI";
        if (kz.contentEquals("MI")) kz = "MH";
        if (kz.contentEquals("CL-OI")) kz = "CL-EI";

        if (kz.contentEquals("EC-GI")) kz = "EC-GA";

        if (kz.contentEquals("AU-Q")) kz = "AU-QL";
        if (kz.contentEquals("AU-ST")) kz = "AU-SA";
        if (kz.contentEquals("AU-W")) kz = "AU-WA";
        if (kz.contentEquals("AU-TA")) kz = "AU-TS";


        clDataHelperHoroskop dbhelper = new clDataHelperHoroskop(_context);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        Cursor crs;
        String dbsortorder=null;
        String dbgroupby=null;
        String dbhaving=null;
        String dbselection="CountryKZ=?";
        String dbselectionArgs[]={kz};
        // The array holds one comma-joined string that goes into the SELECT list as is. The cursor
        // indexes 0 to 5 therefore follow this order, with 0 being _id.
        String dbcolumns[]= {"_id,CountryID,CountryName,CountryKZ,DefaultTimezone,CountryNameAlt"};
        String TABLENAME = "Country";
        crs=db.query(TABLENAME, dbcolumns, dbselection,
                dbselectionArgs,dbgroupby, dbhaving, dbsortorder, null);
        long foundID = 0;
        if (crs!=null)
        {
            // When no row matches, the fields keep their earlier values and 0 is returned.
            if (crs.getCount()>0)
            {
                crs.moveToFirst();
                CountryID = crs.getLong(1);
                CountryName = crs.getString(2);
                CountryCode = crs.getString(3);
                CountryDefaultTimezone = crs.getInt(4);
                CountryNameAlt = crs.getString(5);
                foundID = CountryID;
            }
        } else {
            Log.w("LandFindKZ","country not found: "+kz);
        }
        crs.close();
        db.close();
        dbhelper.close();

        return foundID;
    }
    
    /**
     * Rounds the coordinates, then saves. When OrtID is 0, a temporary clOrt looks for a row with
     * the same name. If one exists, LandFindKZ is run on this object's CountryCode, which also
     * overwrites its country fields, and the result is compared with the found row's country. A
     * different country means a different place: " " plus the code is appended to both names (e.g.
     * "Springfield CA-ONT") and a new row is inserted. The same country means OrtID is kept, so
     * the existing row is updated with these values.
     */
    public long writeOrt()
    {
    	clDataHelperHoroskop dbhelper = new clDataHelperHoroskop(_context);
    	SQLiteDatabase db = dbhelper.getWritableDatabase();
        // Rounded to 4 decimals, so a value that already has 4 decimals stays as it is.
        Latitude =   Math.round(Latitude   * 10000) / 10000.0;
        Longitude =  Math.round(Longitude  * 10000) / 10000.0;


        if (OrtID == 0){
            clOrt cOrtTemp = new clOrt(_context);
            cOrtTemp.OrtName = OrtName;
            cOrtTemp.OrtNameAlt = OrtNameAlt;
            OrtID = cOrtTemp.FindOrt(OrtName,false);
            if (OrtID>0){
                if (LandFindKZ(CountryCode)!=cOrtTemp.CountryID){
                    OrtID=0;
                    OrtName = OrtName + " "+CountryCode;
                    OrtNameAlt = OrtNameAlt + " "+CountryCode;
                }
            }
        }
    	

    	ContentValues args = new ContentValues();
    	args.put("CountryID", CountryID);
    	args.put("OrtName", OrtName);
        args.put("OrtNameAlt", OrtNameAlt);
        args.put("Longitude", Longitude);
    	args.put("Latitude", Latitude);
    	args.put("Timezone", Timezone);
    	String TABLENAME = "Ort";

        // Updates by _id when an ID is known; otherwise the row ID returned by insert becomes
        // OrtID, which is -1 if the insert fails.
        if (OrtID!=0)
    	{
    		db.update(TABLENAME, args, "_id="+OrtID, null);
    	} else
    	{
    		OrtID = db.insert(TABLENAME, null, args);
    	}
    	db.close();
    	dbhelper.close();
    	return OrtID;
    }
    
    /**
     * Clears the fields first, so a missing row leaves an empty place with OrtID 0. On success it
     * returns the requested ID and then calls loadCountry, which opens its own connection after
     * this one is closed.
     */
    public long loadOrt(long ortID)
    {
    	clDataHelperHoroskop dbhelper = new clDataHelperHoroskop(_context);
    	SQLiteDatabase db = dbhelper.getWritableDatabase();
    	
    	OrtID             = 0;
    	CountryID         = 0;
    	OrtName           = "";
        OrtNameAlt        = "";
    	Latitude          = 0;
        Longitude         = 0;
        Timezone=0;
        CountryName = "";
        CountryCode = "";
        String dbsortorder=null;
    	String dbgroupby=null;
    	String dbhaving=null;
    	String dbselection="_id=" + Long.toString(ortID);
    	String dbselectionArgs[]=null;
    	String dbcolumns[]= {"_id,CountryID,OrtName,OrtNameAlt,Longitude,Latitude,Timezone"};
    	String TABLENAME = "Ort";
    	Cursor crs=db.query(TABLENAME, dbcolumns, dbselection,
    			dbselectionArgs,dbgroupby, dbhaving, dbsortorder, null);
    	if (crs!=null)
    	{
    		if (crs.getCount()>0)
    		{
    			crs.moveToFirst();

                OrtID = crs.getLong(0);
                CountryID = crs.getLong(1);
                OrtName = crs.getString(2);
                OrtNameAlt = crs.getString(3);
                // The column is read as a float, so precision beyond about seven significant
                // digits is lost; rounding to 4 decimals gives the stored value back.
                Longitude = crs.getFloat (4);
                Latitude      = crs.getFloat(5);
                Timezone = crs.getInt(6);

                // auf 4 Stellen runden

    			Latitude =  Math.round(Latitude*10000)/10000.0;
    			Longitude = Math.round(Longitude*10000)/10000.0 ;

    			crs.close();
    			crs.close();

        		db.close();
        		dbhelper.close();

    			loadCountry(CountryID);

        		return ortID;
    		} else 
    		{
    			
    			crs.close();
        		db.close();
        		dbhelper.close();
        		return 0;
    		}
    	} else {
			crs.close();
    		db.close();
    		dbhelper.close();
    		return 0;
    	}
    }

    public long FindOrt(String OrtName){
        return FindOrt(OrtName, false);
    }

    /**
     * LIKE compares against OrtNameAlt or OrtName depending on _languageAlt. SQLite's LIKE ignores
     * ASCII case, and % or _ in the name act as wildcards. With no sort order, the first returned
     * row is taken when several match. Returns its _id or 0. Unless skipLoadOrt is set, it also
     * copies the row and its country into this object.
     */
    public long FindOrt(String OrtName, boolean skipLoadOrt){

        long retVal = 0;
		clDataHelperHoroskop dbhelper = new clDataHelperHoroskop(_context);
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		
		String dbsortorder=null;
		String dbgroupby=null;
		String dbhaving=null;
        String TABLENAME = "Ort";
        String dbselection;
        if (_languageAlt) {
            // A name containing an apostrophe is searched with a space in its place, matching how
            // OrtFindOrCreate stores names.
            dbselection = "OrtNameAlt LIKE '" + cleanSpecialChar(OrtName)+"'";
        } else {
            dbselection = "OrtName LIKE '" + cleanSpecialChar(OrtName)+"'";
        };



		String dbselectionArgs[]=null;
		String dbcolumns[]= {"_id,CountryID,OrtName,OrtNameAlt,Longitude,Latitude,Timezone"};
		
		Cursor crs;
		crs=db.query(TABLENAME, dbcolumns, dbselection,dbselectionArgs,dbgroupby, dbhaving, dbsortorder, null);
		if (crs==null)
		{
	    	crs.close();
			db.close();
			dbhelper.close();
			return 0;
		} else {
			if (crs.getCount()<=0)
			{
				crs.close();
				db.close();
				dbhelper.close();
				return 0;
			}
			
			crs.moveToFirst();
            retVal =  crs.getLong(0);
			db.close();
			dbhelper.close();

            if (!skipLoadOrt)
	        {

               		OrtID      = retVal;
	               	CountryID  = crs.getLong(1);
		            this.OrtName = crs.getString(2);
                    OrtNameAlt = crs.getString(3);
                    Longitude  = crs.getFloat(4);
        	        Latitude   = crs.getFloat(5);
        	        Timezone   = crs.getInt(6);
        			loadCountry(CountryID);
            }

			crs.close();
            return retVal;
		}
        
	}

    /**
     * Returns the parsed number, or 1000.0 as a marker for text that is not a number or lies
     * outside the limits, which are inclusive. For example, "45.5" as a latitude gives 45.5, "91"
     * gives 1000.0, and "abc" gives 1000.0.
     */
    public static Double checkKoordinate( String koordinate, boolean istBreitengrad)
    {
        Double koord= Double.valueOf(0);
        try {
            koord = Double.valueOf(koordinate);
            if (istBreitengrad){
                if (koord<-90.0 || koord>90.0) {
                    koord = 1000.0;
                }
            } else
            {
                if (koord<-180.0 || koord>180.0) {
                    koord = 1000.0;
                }
            }
        } catch (NumberFormatException e)
        {
            koord=1000.0;
        }

        return koord;
    }


    /**
     * The country is resolved first; an unknown code returns 0 without touching the Ort table. A
     * row counts as the same place when both coordinates are within 0.5 degrees: stored
     * 48.14/11.58 against 48.5/11.2 differ by 0.36 and 0.38, so it matches. On a match the row is
     * reloaded and the passed names and time zone are ignored. Otherwise writeOrt inserts the
     * place, though a same-named row in the same country lying outside the tolerance gets updated
     * instead.
     */
    public long OrtFindOrCreate(String newOrtName, String newOrtNameAlt, String countryKZ, Double dLatitude, Double dLongitude, Integer pTimezone) {

            // Check Land
        CountryID = LandFindKZ(countryKZ);
        if (CountryID<=0){
            Log.w("clOrt","Land nicht gefunden für KZ:"+countryKZ);
            return 0;
        }

        boolean found = false;

        clDataHelperHoroskop dbhelper = new clDataHelperHoroskop(_context);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        Cursor crs;


        String dbsortorder=null;
        String dbgroupby=null;
        String dbhaving=null;
        String dbselectionArgs[]=null;
        String dbcolumns[]= {"_id,CountryID,OrtName,OrtNameAlt,Longitude,Latitude,Timezone"};
        String TABLENAME = "Ort";

        // Either name may match, but only within this country. The coordinate check below is
        // what finally picks a row.
        String dbselection="(OrtName LIKE '" + cleanSpecialChar(newOrtName)+"' OR OrtNameAlt LIKE '" + cleanSpecialChar(newOrtNameAlt) +
                "') AND CountryID=" + String.valueOf(CountryID);

        crs=db.query(TABLENAME, dbcolumns, dbselection, dbselectionArgs,dbgroupby, dbhaving, dbsortorder, null);
        if (crs!=null)
        {
            if (crs.getCount()>0)
            {
                crs.moveToFirst();
                // The loop stops at the first row within tolerance, so later candidates are never
                // checked.
                do {
                    // Ort/Land gefunden: nun Koordinaten checken
                    if ((Math.abs(dLongitude - crs.getFloat(4))<=0.50) &&
                            (Math.abs(dLatitude - crs.getFloat(5))<=0.50 ))
                    {
                        found=true;
                        OrtID = crs.getInt(0);
                    }
                } while (crs.moveToNext()&& !found);
            }
        }
        crs.close();
        db.close();
        dbhelper.close();

        if (found==true){
            // gefunden
            loadOrt(OrtID);
        } else {
            // nicht gefunden, neu anlegen
            OrtID = 0;
            OrtName = cleanSpecialChar(newOrtName);
            OrtNameAlt = cleanSpecialChar(newOrtNameAlt);
            Latitude=dLatitude;
            Longitude=dLongitude;
            Timezone=pTimezone;
            OrtID = writeOrt();
            if (OrtID <= 0) {
                Log.w("clOrt","OrtFindOrCreate: Fehler bei writeOrt");
            }
        }

        return OrtID;
    }

    /**
     * Replaces every single quote with a space so the value can sit inside the single-quoted
     * literals of the selection strings.
     */
    private static String cleanSpecialChar(String oldString)
    {
        return oldString.replace("'", " ");
    }

    public String getTimezoneName(){
        return clCountryTimezoneManager.getTimezoneName(Timezone);
    }

    /**
     * Picks the name column that matches the language chosen in the constructor.
     */
    public String getOrtname(){
        if (_languageAlt) {
            return OrtNameAlt;
        } else {
            return OrtName;
        }
    }

    public String getCountryName(){
        if (_languageAlt) {
            return CountryNameAlt;
        } else {
            return CountryName;
        }
    }

    /**
     * Clears name and code first, so a country that is not found leaves them empty. CountryNameAlt
     * is only set when a row is found.
     */
    private void loadCountry(long CountryID){
        clDataHelperHoroskop dbhelper = new clDataHelperHoroskop(_context);
        SQLiteDatabase db = dbhelper.getWritableDatabase();

        CountryName = "";
        CountryCode = "";

        String dbsortorder=null;
		String dbgroupby=null;
		String dbhaving=null;
		String dbselection="CountryID=" + Long.toString(CountryID);
		String dbselectionArgs[]=null;
		String dbcolumns[]= {"_id,CountryID,CountryName,CountryKZ,CountryNameAlt"};
		String TABLENAME = "Country";
		Cursor crs = db.query(TABLENAME, dbcolumns, dbselection,
				dbselectionArgs,dbgroupby, dbhaving, dbsortorder, null);
		if (crs!=null)
		{
			if (crs.getCount()>0)
			{
				crs.moveToFirst();
				CountryName = crs.getString(2);
				CountryCode = crs.getString(3);
                CountryNameAlt = crs.getString(4);
			}else {
                Log.w("clOrt", "   Country not found; ID:"+CountryID);
            }
		}else {
            Log.w("clOrt", "   Country not found; ID:"+CountryID);
        }
        crs.close();
        db.close();
        dbhelper.close();
    }

    /**
     * Does nothing without a positive OrtID and removes only the Ort row. It does not look at
     * PersonOrt, which checkLocationUsed counts.
     */
    public void deleteOrt() {
        if (OrtID <= 0) return;

        clDataHelperHoroskop dbhelper = new clDataHelperHoroskop(_context);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        db.delete("Ort","_id="+OrtID,null);
        db.close();
        dbhelper.close();
    };

    /**
     * COUNT always returns exactly one row, so moveToFirst succeeds. The result is true when at
     * least one PersonOrt row refers to this OrtID.
     */
    public boolean checkLocationUsed(){
        int iCount=0;
        clDataHelperHoroskop dbhelper = new clDataHelperHoroskop(_context);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        Cursor cAnzahl;
        cAnzahl = db.rawQuery("SELECT COUNT (*) FROM PersonOrt WHERE OrtID="+Long.valueOf(OrtID).toString(),null);
        cAnzahl.moveToFirst();
        iCount = cAnzahl.getInt(0);
        cAnzahl.close();
        db.close();

        if (iCount>0) {return true;} else return false;
    };

}
