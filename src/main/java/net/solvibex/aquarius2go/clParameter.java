/*
 * Stores and loads typed settings in the "Parameter" table of the database that
 * clDataHelperHoroskop opens. Each row is keyed by the triple ParameterID, ParameterForID and
 * ParameterForIndex, and the integer constants supply the ParameterID values. The read overloads
 * select the row for a triple and return it as an int, boolean, String or float, falling back to
 * the caller's default when the Context is null or no row exists. The write overloads replace a
 * row by deleting and then inserting it. Every call opens its own helper and database and closes
 * both before returning, so no connection is held between calls.
 */
package net.solvibex.aquarius2go;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class clParameter {

    /**
     * Tag passed to Log.i by the three write methods.
     */
    private final String LOGTAG = "clParameter";

    // ---- Konstanten o.ä. für die Parameter-Tabelle in der DB ---- //
    public static final int HEIMAT_ORT = 1;         // der Standard-Ort der App
    /**
     * These values are written into the ParameterID column, so renumbering a constant detaches the
     * rows already saved under the old number; the values 20 and 22 are not declared here.
     */
    public static final int HEIMAT_ORT_ASTROCLOCK =14;

    public static final int PLANET_AKTIV = 2;       // die aktiven Planeten (die in der Grafik angezeigt werden)
    public static final int PLANET_IN_TK = 3;
    public static final int HOUSESYSTEM = 4;        // das ausgewählte Hausensystem
    public static final int WEBACCOUNT_USERNAME = 5;// der User-Name für die Webportal Authentifizierung
    public static final int WEBACCOUNT_PASSWORD = 6;// das Passwort für die Webportal Authentifizierung
    public static final int GRAFIKSETTINGS_APPEARANCE = 7;
    public static final int GRAFIKSETTINGS_SUBTEXT_LIMIT = 8;
    public static final int GRAFIKSETTINGS_AC_TEXT = 9;
    public static final int GRAFIKSETTINGS_COLOR_SCHEMA = 10;
    public static final int WEBACCOUNT_EMAIL = 11;
    public static final int ASTROCLOCK_PLANETDETAILS = 12;
    public static final int ASTROCLOCK_ASPEKTS = 13;
    public static final int SYMBOL_PLUTO = 15;
    public static final int SYMBOL_URANUS = 16;
    public static final int DATE_FORMAT = 17;
    public static final int ASPECTSINSIDE = 18;
    public static final int DRAW_ASPECTS = 19;
    public static final int COLOR_ELEMENT = 21;
    public static final int COLOR_OBJECT = 23;
    public static final int COLOR_SYMBOL = 24;
    public static final int OBJEKT_AKTIV = 25;
    public static final int OBJEKT_AKTIV_TK = 26;
    public static final int COLOR_QUALITY = 27;
    public static final int COLOR_POLARITY = 28;
    public static final int ELEMENTWEIGHT_SIGN = 29;
    public static final int ELEMENTWEIGHT_HOUSE = 30;
    public static final int DATA_SHOW_PLANET_IN_HOUSE = 31;
    public static final int SECONDARY_CHART_TWO_WHEEL = 32;
    public static final int TIMESKIP_SPINNER = 33;
    public static final int TIMESKIP_MULTIPLIER = 34;
    public static final int GRAFIKSETTINGS_STROKEWIDTH_MAIN = 35;
    public static final int GRAFIKSETTINGS_STROKEWIDTH_ACHSEN = 36;
    public static final int GRAFIKSETTINGS_STROKEWIDTH_HOUSE = 37;
    public static final int GRAFIKSETTINGS_STROKEWIDTH_ASPEKTS = 38;
    public static final int GRAFIKSETTINGS_STROKEWIDTH_PLANETS = 39;
    public static final int GRAFIKSETTINGS_STROKEWIDTH_TKZEICHEN = 40;
    public static final int GRAFIKSETTINGS_STROKEWIDTH_SKALA = 41;
    public static final int GRAFIKSETTINGS_TEXTSIZE_HOUSE = 42;
    public static final int GRAFIKSETTINGS_TEXTSIZE_ACMC = 43;
    public static final int GRAFIKSETTINGS_SIZE_PLANETS_FACTOR = 44;
    public static final int SORT_ORDER = 45;
    public static final int SOLAR_OUTER_PLANETS = 46;
    public static final int ZODIAC = 47; //tropical / sidereal
    public static final int MOON_NODE_TYPE = 48; //mean or oscillating (true)
    public static final int FULLNAME_ORDER = 49;  //name firstname or firstname name
    public static final int SYMBOLS_ON_MAINLIST = 50;
    public static final int SYMBOL_FULLMOON_SWITCH = 51;
    public static final int APP_VERSION = 52;
    public static final int PROGRESSION_HOUSE_VARIANT = 53;
    public static final int SYMBOL_NEPTUNE = 54;
    public static final int DATE_WEEKDAY = 55;
    public static final int PLANET_EXT_ORBIS = 56;
    public static final int OBJECT_EXT_ORBIS = 57;
    public static final int ASPECT_EXT_FACTOR = 58;
    public static final int EXTENDED_ASPECT_CONFIG = 59;
    public static final int USE_LIGHT_GRAPHICS_IN_DARKMODE =60;

    // ---- Konstanten Ende ---- //


    public clParameter() {
    }

    /**
     * Returns the ParameterInteger of the row matching the triple, else defaultVal; for example,
     * if a row (4, 0, 0) holds 2, readParameter(HOUSESYSTEM, 0, 0, cntx, 1) gives 2, and with no
     * row it gives 1.
     */
    public int readParameter (int ParameterID, int ParameterForID, int ParameterForIndex, Context cntx, int defaultVal) {
        int retValue = defaultVal;

        // With no Context the database cannot be opened, so the default is returned without
        // touching storage.
        if (cntx == null) {
            return defaultVal;
        }
        // Datenbank öffnen
        clDataHelperHoroskop dbhlpHoroskop = new clDataHelperHoroskop(cntx);
        // A writable handle is taken even for reading, the same as in the write methods.
        SQLiteDatabase sldbHoroskop = dbhlpHoroskop.getWritableDatabase();

        // gibt es vielleicht schon einen Datensatz für dieses Objekt ?
        Cursor crsDaten = sldbHoroskop.query ("Parameter",
                new String[] {"ParameterID,ParameterForID,ParameterForIndex,ParameterInteger"},
                "ParameterID=" + String.valueOf(ParameterID) + " AND ParameterForID=" + String.valueOf(ParameterForID) + " AND ParameterForIndex=" + String.valueOf(ParameterForIndex),
                null,null,null, "ParameterForID,ParameterForIndex",null);
        // If several rows match, moveToFirst takes the first one; the writers delete before
        // inserting, so they leave one row per key.
        if (crsDaten != null && crsDaten.getCount() > 0) {
            crsDaten.moveToFirst();
            // The column array is a single comma-joined string, which SQLite expands to four
            // columns, so index 3 is ParameterInteger.
            retValue=crsDaten.getInt(3);
        }
        // The cursor is closed before the database and helper so nothing stays open after the
        // return.
        crsDaten.close();
        // Datenbank schließen
        sldbHoroskop.close();
        dbhlpHoroskop.close();

        return retValue;
    }

    /**
     * Reads the same ParameterInteger column as the int overload, but only a stored 1 counts as
     * true; for example, a stored 0 or 2 gives false, not defaultVal, and defaultVal is returned
     * only when there is no row.
     */
    public boolean readParameter (int ParameterID, int ParameterForID, int ParameterForIndex, Context cntx, boolean defaultVal) {
        boolean retValue = defaultVal;

        if (cntx == null) {
            return defaultVal;
        }
        // Datenbank öffnen
        clDataHelperHoroskop dbhlpHoroskop = new clDataHelperHoroskop(cntx);
        SQLiteDatabase sldbHoroskop = dbhlpHoroskop.getWritableDatabase();

        // gibt es vielleicht schon einen Datensatz für dieses Objekt ?
        Cursor crsDaten = sldbHoroskop.query ("Parameter",
                new String[] {"ParameterID,ParameterForID,ParameterForIndex,ParameterInteger"},
                "ParameterID=" + String.valueOf(ParameterID) + " AND ParameterForID=" + String.valueOf(ParameterForID) + " AND ParameterForIndex=" + String.valueOf(ParameterForIndex),
                null,null,null, "ParameterForID,ParameterForIndex",null);
        if (crsDaten != null && crsDaten.getCount() > 0) {
            crsDaten.moveToFirst();
            int Wert=crsDaten.getInt(3);
            // Matches the boolean writer, which stores true as 1 and false as 0.
            switch (Wert) {
                case 1:
                    retValue=true;
                    break;
                default:
                    retValue=false;
            }
        }
        crsDaten.close();
        // Datenbank schließen
        sldbHoroskop.close();
        dbhlpHoroskop.close();

        return retValue;
    }

    /**
     * Returns ParameterString for the triple. A row written by the int or boolean writer returns
     * "" rather than defaultVal, because those writers put "" in that column.
     */
    public String readParameter (int ParameterID, int ParameterForID, int ParameterForIndex, Context cntx, String defaultVal) {
        String retValue = defaultVal;

        if (cntx == null) {
            return defaultVal;
        }

        // Datenbank öffnen
        clDataHelperHoroskop dbhlpHoroskop = new clDataHelperHoroskop(cntx);
        SQLiteDatabase sldbHoroskop = dbhlpHoroskop.getWritableDatabase();

        // gibt es vielleicht schon einen Datensatz für dieses Objekt ?
        Cursor crsDaten = sldbHoroskop.query ("Parameter",
                new String[] {"ParameterID,ParameterForID,ParameterForIndex,ParameterString"},
                "ParameterID=" + String.valueOf(ParameterID) + " AND ParameterForID=" + String.valueOf(ParameterForID) + " AND ParameterForIndex=" + String.valueOf(ParameterForIndex),
                null,null,null, "ParameterForID,ParameterForIndex",null);
        if (crsDaten != null && crsDaten.getCount() > 0) {
            crsDaten.moveToFirst();
            // Index 3 here is ParameterString, since the column list names it in fourth place.
            retValue=crsDaten.getString(3);
        }
        crsDaten.close();
        // Datenbank schließen
        sldbHoroskop.close();
        dbhlpHoroskop.close();

        return retValue;
    }

    /**
     * Parses the text in ParameterString, the column the String writer fills; for example, a
     * stored "1.5" gives 1.5f. There is no separate float column read here.
     */
    public float readParameterFloat (int ParameterID, int ParameterForID, int ParameterForIndex, Context cntx, float defaultVal) {
        float retValue = defaultVal;

        if (cntx == null) {
            return defaultVal;
        }

        // Datenbank öffnen
        clDataHelperHoroskop dbhlpHoroskop = new clDataHelperHoroskop(cntx);
        SQLiteDatabase sldbHoroskop = dbhlpHoroskop.getWritableDatabase();

        // gibt es vielleicht schon einen Datensatz für dieses Objekt ?
        Cursor crsDaten = sldbHoroskop.query ("Parameter",
                new String[] {"ParameterID,ParameterForID,ParameterForIndex,ParameterString"},
                "ParameterID=" + String.valueOf(ParameterID) + " AND ParameterForID=" + String.valueOf(ParameterForID) + " AND ParameterForIndex=" + String.valueOf(ParameterForIndex),
                null,null,null, "ParameterForID,ParameterForIndex",null);
        if (crsDaten != null && crsDaten.getCount() > 0) {
            crsDaten.moveToFirst();
            // Text that is not a number, including the "" left by the int and boolean writers,
            // throws NumberFormatException; the message goes to standard output and retValue keeps
            // defaultVal.
            try{
                retValue=Float.valueOf(crsDaten.getString(3));
            }catch(NumberFormatException e){
                System.out.println("error: not a float: " + crsDaten.getString(3));
            }
        }
        crsDaten.close();
        // Datenbank schließen
        sldbHoroskop.close();
        dbhlpHoroskop.close();

        return retValue;
    }

    /**
     * Replaces the row for the triple with one whose ParameterInteger is Value, setting
     * ParameterString to "" and ParameterReal to 0, so reading it as a String yields "".
     */
    public void writeParameter (int ParameterID, int ParameterForID, int ParameterForIndex, int Value, Context cntx) {

        // Datenbank öffnen
        clDataHelperHoroskop dbhlpHoroskop = new clDataHelperHoroskop(cntx);
        SQLiteDatabase sldbHoroskop = dbhlpHoroskop.getWritableDatabase();

        // Every write is logged with its key and value at info level.
        Log.i(LOGTAG,"    write ParameterID: " + ParameterID + "; pforID: " + ParameterForID + "; pforIndex: " + ParameterForIndex + "; Integer; " + String.valueOf(Value));

        // alten Eintrag löschen
        sldbHoroskop.delete("Parameter", "ParameterID=" + String.valueOf(ParameterID) + " AND ParameterForID=" + String.valueOf(ParameterForID) + " AND ParameterForIndex=" + String.valueOf(ParameterForIndex),null);

        ContentValues ctvValues = new ContentValues();
        ctvValues.put("ParameterID", ParameterID);
        ctvValues.put("ParameterForID", ParameterForID);
        ctvValues.put("ParameterForIndex", ParameterForIndex);
        ctvValues.put("ParameterInteger", Value);
        ctvValues.put("ParameterString", "");
        ctvValues.put("ParameterReal", 0);

        // jetzt kann man den Wert auch schreiben
        sldbHoroskop.insert("Parameter", null, ctvValues );

        // Datenbank schließen
        sldbHoroskop.close();
        dbhlpHoroskop.close();

    }

    /**
     * Stores true as 1 and false as 0 in ParameterInteger; the boolean reader maps only 1 back to
     * true.
     */
    public void writeParameter (int ParameterID, int ParameterForID, int ParameterForIndex, boolean Value, Context cntx) {

        Integer ibool = 0;
        if (Value == true) {
            ibool=1;
        }

        // Datenbank öffnen
        clDataHelperHoroskop dbhlpHoroskop = new clDataHelperHoroskop(cntx);
        SQLiteDatabase sldbHoroskop = dbhlpHoroskop.getWritableDatabase();

        Log.i(LOGTAG,"    write ParameterID: " + ParameterID + "; pforID: " + ParameterForID + "; pforIndex: " + ParameterForIndex + "; Boolean; " + ibool.toString());

        // alten Eintrag löschen
        sldbHoroskop.delete("Parameter", "ParameterID=" + String.valueOf(ParameterID) + " AND ParameterForID=" + String.valueOf(ParameterForID) + " AND ParameterForIndex=" + String.valueOf(ParameterForIndex),null);

        ContentValues ctvValues = new ContentValues();
        ctvValues.put("ParameterID", ParameterID);
        ctvValues.put("ParameterForID", ParameterForID);
        ctvValues.put("ParameterForIndex", ParameterForIndex);
        ctvValues.put("ParameterInteger", ibool);
        ctvValues.put("ParameterString", "");
        ctvValues.put("ParameterReal", 0);

        // jetzt kann man den Wert auch schreiben
        sldbHoroskop.insert("Parameter", null, ctvValues );

        // Datenbank schließen
        sldbHoroskop.close();
        dbhlpHoroskop.close();

    }

    /**
     * Stores Value in ParameterString with ParameterInteger 0, so reading the key as an int
     * returns 0, not the caller's default; readParameterFloat also parses this column.
     */
    public void writeParameter (int ParameterID, int ParameterForID, int ParameterForIndex, String Value, Context cntx) {

        // Datenbank öffnen
        clDataHelperHoroskop dbhlpHoroskop = new clDataHelperHoroskop(cntx);
        SQLiteDatabase sldbHoroskop = dbhlpHoroskop.getWritableDatabase();

        // das Passwort nicht im Log ausgeben
        String logValue = (ParameterID == WEBACCOUNT_PASSWORD) ? "***" : Value;
        Log.i(LOGTAG,"    write ParameterID: " + ParameterID + "; pforID: " + ParameterForID + "; pforIndex: " + ParameterForIndex + "; String: " + logValue);

        // alten Eintrag löschen
        sldbHoroskop.delete("Parameter", "ParameterID=" + String.valueOf(ParameterID) + " AND ParameterForID=" + String.valueOf(ParameterForID) + " AND ParameterForIndex=" + String.valueOf(ParameterForIndex),null);

        ContentValues ctvValues = new ContentValues();
        ctvValues.put("ParameterID", ParameterID);
        ctvValues.put("ParameterForID", ParameterForID);
        ctvValues.put("ParameterForIndex", ParameterForIndex);
        ctvValues.put("ParameterInteger", 0);
        ctvValues.put("ParameterString", Value);
        ctvValues.put("ParameterReal", 0);

        // jetzt kann man den Wert auch schreiben
        sldbHoroskop.insert("Parameter", null, ctvValues );

        // Datenbank schließen
        sldbHoroskop.close();
        dbhlpHoroskop.close();

    }


}
