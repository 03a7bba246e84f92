/*
 * Keeps one place record (names, coordinates, timezone and its country) in public fields and moves
 * it to and from the Ort and Country tables opened through clDataHelperHoroskop. loadOrt and
 * FindOrt fill the fields from a place row and then call loadCountry for the country name and
 * code. writeOrt stores the fields back. OrtFindOrCreate chains a country-code lookup, a
 * name-and-proximity search and writeOrt. Each database method opens and closes its own helper and
 * connection, so the fields and _languageAlt are the only state carried between calls. Static
 * helpers parse, range-check and format coordinates.
 */
package net.solvibex.aquarius2go;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class clLocation {

	/**
	 * Row id in the Ort table; 0 means not yet stored, which makes writeOrt insert instead of
	 * update.
	 */
	public long LocationID;
	public long CountryID;
	/**
	 * LocationName is written to OrtName and LocationNameAlt to OrtNameAlt; getOrtname returns one
	 * of them according to _languageAlt.
	 */
	public String LocationName;
    public String LocationNameAlt;
	public String CountryName;
	/**
	 * Country code as held in the CountryKZ column; CountryFillSpinner preselects the country with
	 * this code, and writeOrt appends it to a name to tell places apart.
	 */
	public String CountryCode;
	public double Latitude;
    public double Longitude;
	/**
	 * Offset against GMT in hours, a float so it can hold fractional hours; stored per place in
	 * the Ort table.
	 */
	public float Timezone;
	/**
	 * DefaultTimezone of the last country matched by CountryFindKZ or CountryFillSpinner;
	 * loadCountry does not change it.
	 */
	public float CountryDefaultTimezone;
	Context _context;
	private final String LOGTAG = "clLocation";
	boolean DBIsInitialized;
	/**
	 * True unless the language_code resource is "DE"; when true, the alternate name columns are
	 * searched, sorted and shown.
	 */
	public boolean _languageAlt;

/**
 *
 * @param context
 */
public clLocation(Context context)
{
	// Kept for every later database call and string lookup; each method builds its own
	// clDataHelperHoroskop from it.
	_context = context;

	// language-setting
	String s;
	s = context.getResources().getString(R.string.language_code);

	// compareTo is case-sensitive, so only exactly "DE" selects the primary names; any other code,
	// "de" included, selects the alternate ones.
	if (s.compareTo("DE") == 0)
		this._languageAlt = false;
	else
		this._languageAlt = true;
}

/**
 * Copies every data field from eort, the language flag included; _context and DBIsInitialized of
 * this object stay as they were, and strings are shared references.
 */
public void cloneFrom(clLocation eort)
{
	this.CountryID = eort.CountryID;
	this.LocationID = eort.LocationID;
	this.LocationName = eort.LocationName;
	this.LocationNameAlt = eort.LocationNameAlt;
	this.CountryName = eort.CountryName;
	this.CountryCode = eort.CountryCode;
	this.Latitude = eort.Latitude;
	this.Longitude = eort.Longitude;
	this.Timezone = eort.Timezone;
	this._languageAlt = eort._languageAlt;
	this.CountryDefaultTimezone = eort.CountryDefaultTimezone;
}

/**
 *
 * @param s       Double-Wert
 * @return        String mit Anzkommastellen
 */
public static String CoordinatesString(double s)
{
	int thousandths;
	Double d;
	// The int cast truncates toward zero instead of rounding: 12.34567 gives 12345 and then
	// 12.345, -1.2349 gives -1234 and then -1.234. A whole value prints with a trailing .0, e.g.
	// 5.0.
	thousandths = (int) (s * 1000.0D);
	d =  thousandths / 1000.0D;
	return d.toString();
}

/**
 *
 * @param context 
 * @param inp
 * @param lat       wenn true = Latitude sonst Longitude
 * @return          formatierte Ausgabe
 */
public static String CoordinatesToText(Context context, double inp, boolean lat)
{
	double  a, a2;
	int degrees, min, dir;
	String text;

	dir = 0;		// 1 = west / sued
	if (inp < 0.0D)
		dir = 1;
	
	// The sign only picks the direction word; all further math works on the absolute value.
	a = Math.abs(inp);
	degrees = (int) a;
	// Dividing by 100 and later multiplying by 100 cancel out, so minutes are the fractional
	// degrees times 60, truncated, with seconds dropped: -48.26 gives 48 degrees and about 15.6,
	// shown as 48° 15' followed by the west text.
	a2 = (a - degrees) / 100.0D;
	min = (int) (a2 * 60.0D * 100.0D);
	
	if (!lat)		// Longitude
	{
		// The limit is inclusive and checked on the absolute value, so 180 and -180 pass, while
		// -180.5 returns the invalid-longitude text instead of a coordinate.
		if (a > 180.0D)
		{
			return context.getString(R.string.invalid_longitude);
		}		
		text = degrees + "° " + min + "' ";
		if (dir != 0)
			text = text + context.getString(R.string.west);
		else
			text = text + context.getString(R.string.east);
	}
	else
	{
		// Same check for latitude, with 90 as the inclusive limit.
		if (a > 90.0D)
		{
			return context.getString(R.string.invalid_latitude);
		}		
		text = degrees + "° " + min + "' ";
		if (dir != 0)
			text = text + context.getString(R.string.south);
		else
			text = text + context.getString(R.string.north);
	}
	
	return text;
}

/**
 *
 * @param spinner    Spinner für Länder
 */
public void CountryFillSpinner(Spinner spinner)
{
	SQLiteDatabase db;
	Cursor cur;
	clDataHelperHoroskop dh;
	String orderBy;
	Integer counter, selection;
	
	Log.i("CountryFillSpinner" ,"--- CountryFillSpinner ---   CountryCode: " + this.CountryCode);
	// Opens a helper and connection for this call only; both are closed at the end, after the
	// adapter has been filled with myLandItem objects that hold their own copies of the values.
	dh = new clDataHelperHoroskop(this._context);
	db = dh.getWritableDatabase();
	ArrayAdapter aa;
	aa = new ArrayAdapter(this._context, android.R.layout.simple_spinner_item);

	// Case-insensitive sort on the same name column that myLandItem.toString shows, so the list
	// order follows the labels.
	if (this._languageAlt)
		orderBy = "LOWER(CountryNameAlt)";
	else
		orderBy = "LOWER(CountryName)";

	aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	// The columns are passed as one comma-joined string, which still yields six result columns: 0
	// _id, 1 CountryID, 2 CountryName, 3 CountryNameAlt, 4 CountryKZ, 5 DefaultTimezone.
	cur = db.query("Country", new String[] {"_id," + "CountryID," + "CountryName," + "CountryNameAlt," + "CountryKZ," + "DefaultTimezone"}, null, null, null, null, orderBy, null);
	// Position 1, the second country, is selected when CountryCode matches no row.
	selection = 1;
	counter = 0;
	if (cur != null && cur.getCount() > 0)
	{
		cur.moveToFirst();
		
		while (true)
		{
			counter++;
			aa.add(new myLandItem(cur.getLong(1), cur.getString(2),cur.getString(3), cur.getString(4), cur.getLong(5)));
			// Case-insensitive match; on a match the country's default timezone also becomes
			// Timezone, and the selection is the zero-based index of that row. If several rows
			// share the code, the last one wins.
			if (cur.getString(4).equalsIgnoreCase(this.CountryCode))
			{
				this.CountryDefaultTimezone = cur.getFloat(5);
				this.Timezone = this.CountryDefaultTimezone;
				selection = counter - 1;
			}
			if (!cur.moveToNext())
				break;
		}
	}
	cur.close();
	spinner.setAdapter(aa);
	spinner.setSelection(selection, true);
	db.close();
	dh.close();	
}

/**
 *
 * @param CountryKZ  KZ / internationales Länderkürzel
 * @return           ID für Land in der Datenbank
 */
public long CountryFindKZ(String CountryKZ)
{
	SQLiteDatabase db;
	Cursor cur;
	clDataHelperHoroskop dh;
    String kz;

    kz = CountryKZ;

    // Codes shorter than two characters return 0 without a query and leave every field unchanged.
    if (kz.length() < 2)
        return 0;

    // Each test sees the result of all earlier ones, so the order decides the final code: PF
    // becomes PF-TAH, but FP only becomes PF after the PF test has run and so stays PF; likewise
    // MI ends as MH, not MH-KW.
    if (kz.contentEquals("US-ASK"))
        kz = "US-ALS";

    if (kz.contentEquals("US-VI"))
        kz = "US-VIR";

    if (kz.contentEquals("US-CLB"))
        kz = "US-DIS";

    if (kz.contentEquals("US-FL"))
        kz = "US-FLO";

    if (kz.contentEquals("US-HA"))
        kz = "US-HAW";

    if (kz.contentEquals("US-ID"))
        kz = "US-IDA";

    if (kz.contentEquals("US-KANN"))
        kz = "US-KAN";

    if (kz.contentEquals("US-LU"))
        kz = "US-LOU";

    if (kz.contentEquals("US-MIG"))
        kz = "US-MIC";

    if (kz.contentEquals("US-MSU"))
        kz = "US-MIO";

    if (kz.contentEquals("US-NH"))
        kz = "US-NEH";

    if (kz.contentEquals("US-NJ"))
        kz = "US-NEJ";

    if (kz.contentEquals("US-NM"))
        kz = "US-NEM";

    if (kz.contentEquals("US-NY"))
        kz = "US-NEY";

    if (kz.contentEquals("US-OH"))
        kz = "US-OHI";

    if (kz.contentEquals("US-OR"))
        kz = "US-ORE";

    if (kz.contentEquals("US-RHI"))
        kz = "US-RHO";

    if (kz.contentEquals("US-SCA"))
        kz = "US-SOU";

    if (kz.contentEquals("US-SDA"))
        kz = "US-SOD";

    if (kz.contentEquals("US-WV"))
        kz = "US-WES";

    if (kz.contentEquals("US-WY"))
        kz = "US-WYO";

    // Fehlerkorrekturen der Originaldaten

    if (kz.contentEquals("US-MI"))
        kz = "US-MIC";

    if (kz.contentEquals("US-AR"))
        kz = "US-ARK";

    if (kz.contentEquals("US-CA"))
        kz = "US-CAL";

    if (kz.contentEquals("US-NE"))
        kz = "US-NEY";

    if (kz.contentEquals("US-AR"))
        kz = "US-ARK";

    if (kz.contentEquals("US-WDC"))
        kz = "US-DIS";

    if (kz.contentEquals("GB-W"))
        kz = "GB-WA";

    if (kz.contentEquals("ES-K"))
        kz = "ES-CA";

    if (kz.contentEquals("PF"))
        kz = "PF-TAH";

    if (kz.contentEquals("KI"))
        kz = "KI-PI";

    if (kz.contentEquals("NA-C"))
        kz = "CW";

    if (kz.contentEquals("MH-EW"))
        kz = "MH-EN";

    if (kz.contentEquals("MH"))
        kz = "MH-KW";

    if (kz.contentEquals("FP"))
        kz = "PF";

    if (kz.contentEquals("NA-T"))
        kz = "BQ";

    if (kz.contentEquals("PT-A"))
        kz = "PT-AZ";

    if (kz.contentEquals("CA-ON"))
        kz = "CA-ONT";

    if (kz.contentEquals("CA-Q"))
        kz = "CA-QU";

    if (kz.contentEquals("CA-Y"))
        kz = "CA-YU";

    if (kz.contentEquals("CA-NW"))
        kz = "CA-NWT";

    if (kz.contentEquals("CA-S"))
        kz = "CA-SAS";

    if (kz.contentEquals("CA-PR"))
        kz = "CA-PRI";

    if (kz.contentEquals("MI"))
        kz = "MH";

    if (kz.contentEquals("CL-OI"))
        kz = "CL-EI";

    if (kz.contentEquals("EC-GI"))
        kz = "EC-GA";

    if (kz.contentEquals("AU-Q"))
        kz = "AU-QL";

    if (kz.contentEquals("AU-ST"))
        kz = "AU-SA";

    if (kz.contentEquals("AU-W"))
        kz = "AU-WA";

    if (kz.contentEquals("AU-TA"))
        kz = "AU-TS";

    dh = new clDataHelperHoroskop(_context);
	db = dh.getWritableDatabase();

	// Exact match on CountryKZ through a bound argument; the result columns are 0 _id, 1
	// CountryID, 2 CountryName, 3 CountryKZ, 4 DefaultTimezone.
	cur = db.query("Country", new String[] {"_id," + "CountryID," + "CountryName," + "CountryKZ," + "DefaultTimezone"}, "CountryKZ=?", new String[] {kz}, null, null, null, null);
	long foundID = 0;

	if (cur != null)
	{
		// With no matching row, the country fields keep their previous values, and 0 is returned.
		if (cur.getCount() > 0)
		{
		    cur.moveToFirst();
		    // Only the country fields and CountryDefaultTimezone are set; unlike
		    // CountryFillSpinner, this leaves Timezone untouched.
		    this.CountryID        = cur.getLong(1);
		    this.CountryName      = cur.getString(2);
		    this.CountryCode      = cur.getString(3);
		    this.CountryDefaultTimezone = cur.getFloat(4);
		    foundID = this.CountryID;
		}
	}
	else
    {
        Log.w("LandFindKZ", "country not found: " + kz);
    }
	
	cur.close();
	db.close();
	dh.close();

	// The CountryID of the first matching row, or 0 when nothing matched.
	return foundID;
}

/**
 *
 * @return         ID für Ort in der Datenbank
 */
public long writeOrt()
{
	SQLiteDatabase db;
	clDataHelperHoroskop dh;
	ContentValues cv;
    clLocation searchOrt;

	// Opened before the uniqueness check, which opens further connections of its own through
	// FindOrt and CountryFindKZ.
	dh = new clDataHelperHoroskop(_context);
	db = dh.getWritableDatabase();
	
	// Rundungsfehler von Latitude/Longitude Koordinaten auf 5 stellen vermeiden
    this.Latitude = Math.round(this.Latitude * 10000.0f) / 10000.0D;
    // Rounded to 4 decimals, so a value that already has 4 decimals stays as it is.
    this.Longitude = Math.round(this.Longitude * 10000.0f) / 10000.0D;

	// -- check ob Ort in diesem Land schon existiert, sonst mit Lnderkuerzel erweitern

    if (this.LocationID == 0) {

        // The search runs on a separate object, so this object's coordinates and timezone are not
        // overwritten. searchOrt still receives the stored CountryID used below.
        searchOrt = new clLocation(_context);
        searchOrt.LocationName = this.LocationName;
        searchOrt.LocationNameAlt = this.LocationNameAlt;
        // FindOrt with onlySearch false fills searchOrt from the first row whose name matches, so
        // a hit makes this call update that row unless the country check below rejects it.
        this.LocationID = searchOrt.FindOrt(this.LocationName, false);

        if ( this.LocationID > 0 ) {
            // CountryFindKZ also reloads CountryID, CountryName, CountryCode and
            // CountryDefaultTimezone of this object, so the CountryID written below comes from
            // that lookup; for an unknown code it returns 0 and those fields keep their values.
            if (this.CountryFindKZ(this.CountryCode) != searchOrt.CountryID) {
                // eindeutig machen mit LandKz
                this.LocationID = 0;
                // Same name in another country: the place is inserted as a new row with the code
                // appended, e.g. Springfield under US-CAL becomes Springfield US-CAL. The extended
                // name is not searched again.
                this.LocationName = this.LocationName + " " + this.CountryCode;
                this.LocationNameAlt = this.LocationNameAlt + " " + this.CountryCode;
            }
        }
    }

    // Every column is written on both paths, so an update replaces the whole row with this
    // object's values, rounded coordinates included.
    cv = new ContentValues();
	cv.put("CountryID", this.CountryID);
	cv.put("OrtName", this.LocationName);
	cv.put("OrtNameAlt", this.LocationNameAlt);
	cv.put("Longitude", this.Longitude);
	cv.put("Latitude", this.Latitude);
	cv.put("Timezone", this.Timezone);

    if (this.LocationID != 0) {
        db.update("Ort", cv, "_id=" + this.LocationID, null);
    }
    else
    {
        // insert returns the new row id, or -1 when the insert fails, and that value is kept and
        // returned.
        this.LocationID = db.insert("Ort", null, cv);
    }

	db.close();
	dh.close();	
	return this.LocationID;
}

/**
 *
 * @param OrtID              ID des Orts in der DB
 * @return                   ID des gefundenen Orts oder 0
 */
public long loadOrt(long OrtID)
{
	SQLiteDatabase db;
	Cursor cur;
	clDataHelperHoroskop dh;
	
	dh = new clDataHelperHoroskop(_context);
	db = dh.getWritableDatabase();

	// Fields are cleared first, so a missing row leaves an empty place with id 0;
	// CountryDefaultTimezone is not cleared.
	this.LocationID = 0;
	this.CountryID = 0;
	this.LocationName = "";
	this.LocationNameAlt = "";
	this.Latitude = 0D;
	this.Longitude = 0D;
	this.Timezone = 0;
	this.CountryName = "";
	this.CountryCode = "";

	// OrtID is a long formatted into the clause, so only digits and a sign reach the SQL.
	cur = db.query("Ort", new String[] {"_id," + "CountryID," + "OrtName," + "OrtNameAlt," + "Longitude," + "Latitude," + "Timezone"}, "_id=" + Long.toString(OrtID), null, null, null, null, null);
	
	if (cur != null) {

		if (cur.getCount() > 0) {
			
			cur.moveToFirst();
			this.LocationID        = cur.getLong(0);
			this.CountryID         = cur.getLong(1);
			this.LocationName      = cur.getString(2);
			this.LocationNameAlt   = cur.getString(3);
			// Coordinates are read as float, about seven significant digits, and then rounded to
			// four decimals as in writeOrt, which gives the stored value back.
			this.Longitude         = cur.getFloat(4);
			this.Latitude          = cur.getFloat(5);
			this.Timezone          = cur.getFloat(6);

			// Rundungsfehler von Latitude/Longitude Koordinaten auf 5 stellen vermeiden
            this.Latitude =  Math.round(this.Latitude * 10000.0f) / 10000.0D;
            this.Longitude = Math.round(this.Longitude * 10000.0f) / 10000.0D;

			cur.close();
			cur.close();
			db.close();
			dh.close();
			// Country name and code come from a second query after this connection is closed;
			// loadCountry opens its own.
			this.loadCountry(this.CountryID);
			// Returns the requested id on success and 0 on every other path.
			return OrtID;
		}

	}
	else
	{
        cur.close();
        db.close();
        dh.close();
        return 0;
	}

    cur.close();
    db.close();
    dh.close();
    return 0;
}

/**
 *
 * @param OrtName             String mit Namen
 * @return                    ID des gefundenen Orts oder 0
 */
public long FindOrt(String OrtName)
{
	// Delegates with onlySearch false, so a hit also overwrites every place field and reloads the
	// country.
	return this.FindOrt(OrtName, false);
}

/**
 *
 * @param OrtName              // String mit Namen
 * @param onlySearch           // wenn true, sollen die Parameter nicht übernommen werden
 * @return                     // ID des gefundenen Orts oder 0
 */
public long FindOrt(String OrtName, boolean onlySearch)
{
	SQLiteDatabase db;
	Cursor cur;
	clDataHelperHoroskop dh;
	long foundID;
	
	dh = new clDataHelperHoroskop(_context);
	db = dh.getWritableDatabase();

	// With _languageAlt the OrtNameAlt column is searched, otherwise OrtName. LIKE without
	// wildcards is a whole-string match that SQLite treats as case-insensitive for ASCII; a % or _
	// inside the name acts as a wildcard. Apostrophes are turned into spaces first so the quoted
	// literal stays closed.
	if (this._languageAlt)
		cur = db.query("Ort", new String[] {"_id," + "CountryID," + "OrtName," + "OrtNameAlt," + "Longitude," + "Latitude," + "Timezone"}, "OrtNameAlt LIKE '" + cleanSpecialChar(OrtName) + "'", null, null, null, null, null);
	else
		cur = db.query("Ort", new String[] {"_id," + "CountryID," + "OrtName," + "OrtNameAlt," + "Longitude," + "Latitude," + "Timezone"}, "OrtName LIKE '" + cleanSpecialChar(OrtName) + "'" , null, null, null, null, null);
		
	if (cur == null) {
		cur.close();
		db.close();
		dh.close();	
		return 0;
	}

	if (cur.getCount() <= 0 ) {
		cur.close();
		db.close();
		dh.close();	
		return 0;
	}

	// Only the first row is used and no order is given, so with duplicate names SQLite decides
	// which one is returned.
	cur.moveToFirst();
	foundID = cur.getLong(0); 

	db.close();
	dh.close();

    // With onlySearch true only the id comes back and no field changes; otherwise the coordinates
    // are taken as read from float columns, without the four-decimal rounding loadOrt applies.
    if (onlySearch == false) {
        this.LocationID = foundID;
        this.CountryID         = cur.getLong(1);
        this.LocationName      = cur.getString(2);
        this.LocationNameAlt   = cur.getString(3);
        this.Longitude         = cur.getFloat(4);
        this.Latitude          = cur.getFloat(5);
        this.Timezone          = cur.getFloat(6);
        this.loadCountry(this.CountryID);
    }

	cur.close();	
	
	return foundID;
}

/**
 *
 * @param Coordinate          Breiten oder Laengengrad als String
 * @param lat                 wenn true dann Breitengrad sonst Laengengrad
 * @return                    Coordinate oder 1000
 */
public static Double checkKoordinate(String Coordinate, boolean lat)
{
	Double a = 0D;
	Double	b;
	
	try
	{
		// 1000 comes back for text that does not parse as a number and for values outside the
		// inclusive range, ±90 for latitude and ±180 for longitude; it lies outside both ranges.
		// Example: "95" gives 1000 as a latitude and 95.0 as a longitude.
		a = Double.valueOf(Coordinate);
		if (lat)
		{
			if (a < -90D || a > 90D)
				b = 1000D;
			else
				b = a;
		}
		else
		{
			if (a < -180D || a > 180D)
				b = 1000D;
			else
				b = a;
		}
	} catch (NumberFormatException e) {
		b = 1000D;
	}

	return b;
}


/**
 *
 * @param LocName            String mit Namen
 * @param AltLocName         Alternativer String
 * @param CountryKZ          International Länderkürzel
 * @param Latitude           Breitengrad
 * @param Longitude          Laengengrad
 * @param Timezone           Verschiebung gegen GMT
 * @return                   ID des angelegten/gefundenen Orts
 */
public long OrtFindOrCreate(String LocName, String AltLocName, String CountryKZ, Double Latitude, Double Longitude, Float Timezone) {
    SQLiteDatabase db;
    clDataHelperHoroskop dh;
    Cursor cursor;
    long foundCountryID;
    boolean found, hasNext;

    // Besides returning the id, this sets this.CountryID, which the query below filters on; an
    // unknown code ends the call with 0 before any place is searched or written.
    foundCountryID = this.CountryFindKZ(CountryKZ);
    if (foundCountryID <= 0) {
        Log.w("clLocation", "Land nicht gefunden für KZ:" + CountryKZ);
        return 0;
    }

    dh = new clDataHelperHoroskop(_context);
    db = dh.getWritableDatabase();
    // A row matches when its primary name equals LocName or its alternate name equals AltLocName,
    // within the found country.
    cursor = db.query("Ort", new String[]{"_id," + "CountryID," + "OrtName," + "OrtNameAlt," + "Longitude," + "Latitude," + "Timezone"},
            "(OrtName LIKE '" + cleanSpecialChar(LocName) + "' OR OrtNameAlt LIKE '" + cleanSpecialChar(AltLocName) + "') AND CountryID=" + String.valueOf(this.CountryID)
            , null, null, null, null, null);

    found = false;
    if (cursor != null) {

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            hasNext = true;
            // Stops at the first row within 0.5 degrees in both longitude and latitude, a box
            // rather than a distance: stored latitude 48.14 and longitude 11.58 against requested
            // 48.50 and 11.20 differ by 0.36 and 0.38 and match.
            while (hasNext && !found) {
                // -- wenn Distanz hoechstens 0.5 dann das nehmen
                if (Math.abs(Longitude.doubleValue() - cursor.getFloat(4)) <= 0.5D && Math.abs(Latitude.doubleValue() - cursor.getFloat(5)) <= 0.5D) {
                    this.LocationID = cursor.getInt(0);
                    found = true;
                }
                hasNext = cursor.moveToNext();
            }
        }
    }

    cursor.close();
    db.close();
    dh.close();
    // On a match the row is reloaded, so the given names, coordinates and timezone give way to the
    // stored ones.
    if (found)
        this.loadOrt(this.LocationID);
    else
    {
        // Names are stored with apostrophes already replaced, the same form later searches of that
        // text look for.
        this.LocationName = cleanSpecialChar(LocName);
        this.LocationNameAlt = cleanSpecialChar(AltLocName);
        this.Latitude = Latitude;
        this.Longitude = Longitude;
        this.Timezone = Timezone;
        // Id 0 makes writeOrt run its name check, which may update a same-named place in this
        // country, or append the country code and insert.
        this.LocationID = 0;
        this.LocationID = this.writeOrt();
        if (this.LocationID <= 0)
            Log.w("clLocation", "OrtFindOrCreate: Fehler bei writeOrt");
    }

    return this.LocationID;
}

/**
 *
 * @param s            String wo das Hochkomma ersetzt werden soll
 * @return             String ohne Hochkomma
 */
private static String cleanSpecialChar(String s)
{
	// Every apostrophe becomes a space, e.g. L'Aquila becomes L Aquila; other characters, % and _
	// included, pass unchanged.
	return s.replace("'", " ");
}


/**
 *
 * @return                 Name des Orts in der richtigen Sprache
 */
public String getOrtname()
{
	if (this._languageAlt)
		return this.LocationNameAlt;
	else
		return this.LocationName;
}

// ----------------------------------------------------------------------------------------------------

/**
 *
 * @param CountryID             ID des Landes
 */
private void loadCountry(long CountryID)
{
	SQLiteDatabase db;
	Cursor cur;
	clDataHelperHoroskop dh;
	
	dh = new clDataHelperHoroskop(_context);
	db = dh.getWritableDatabase();

	// Cleared first so an unknown id leaves both empty; CountryID and CountryDefaultTimezone are
	// not touched.
	this.CountryName = "";
	this.CountryCode = "";

	// Looks up by the CountryID column, not the _id row key; columns 2 and 3 hold the name and
	// code.
	cur = db.query("Country", new String[] {"_id," + "CountryID," + "CountryName," + "CountryKZ"}, "CountryID=" + Long.toString(CountryID), null, null, null, null, null);
	if (cur != null)
	{
		if (cur.getCount() > 0)
		{
			cur.moveToFirst();
			this.CountryName        = cur.getString(2);
			this.CountryCode        = cur.getString(3);
		}
		else
		{
            Log.w("clLocation", "   Country not found; ID:" + this.CountryID);
		}
	}
	else
	{
        Log.w("clLocation", "   Country not found; ID:" + this.CountryID);
	}
	cur.close();
	db.close();
	dh.close();
}

public void deleteOrt() {
    SQLiteDatabase db;
    clDataHelperHoroskop dh;

    // An id of 0 or less means nothing was stored, so no connection is opened.
    if (this.LocationID <= 0)
        return;

    dh = new clDataHelperHoroskop(_context);
    db = dh.getWritableDatabase();
    // Only the Ort row is removed; this object's fields, LocationID included, keep their values.
    db.delete("Ort","_id=" + this.LocationID,null);

    db.close();
    dh.close();
}
/**
 * ****************************************************************************************************
 * Helper-Klasse für Länder
 * ****************************************************************************************************
 */
class myLandItem {
	
	/**
	 * One Country row as held for the spinner: id, both names, code and default timezone.
	 */
	long LandID;
	String LandName;
	String LandNameAlt;
	String LandKZ;
	float DefaultTimezone;

	public myLandItem(long LandID, String LandName, String LandNameAlt,  String LandKZ, float DefaultTimezone) {
		this.LandName     = LandName;
		this.LandNameAlt  = LandNameAlt;
		this.LandKZ       = LandKZ;
		this.LandID       = LandID;
		this.DefaultTimezone = DefaultTimezone;
	}
	
	/**
	 * ArrayAdapter shows this text as the spinner label. It reads the enclosing clLocation's
	 * current _languageAlt to choose the name, with no space before the code, e.g. Name(KZ).
	 */
	@Override
	public String toString() {
		if (clLocation.this._languageAlt)
			return LandNameAlt +"(" + LandKZ +")";
		else
			return LandName +"(" + LandKZ +")";
	}

	public Long getLandID() {
		return LandID;
	}

	public String getLandKZ() {
		return LandKZ;
	}

	public float getDefaultTimezone() {
		return DefaultTimezone;
	}

}

}
