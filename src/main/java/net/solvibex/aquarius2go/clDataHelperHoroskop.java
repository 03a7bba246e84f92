/*
 * Owns the app's SQLite database: its tables, the seeded Country and Ort reference rows, and the
 * upgrade steps between schema versions. SQLiteOpenHelper calls onCreate for a new database and
 * onUpgrade when the stored version is below DATABASE_VERSION. onCreate only adds what is missing,
 * using CREATE TABLE IF NOT EXISTS and fills that run only on empty tables. That is why onUpgrade
 * can run it again as its last step, to add tables new to the current schema and to refill Country
 * after its rows are deleted. Time-zone offsets are stored as whole minutes.
 */
package net.solvibex.aquarius2go;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

public class clDataHelperHoroskop extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "aquarius2go";
    /**
     * Raising this makes the helper call onUpgrade with the stored version; a new step goes in
     * onUpgrade as an if (oldVersion < N) block.
     */
    private static final int DATABASE_VERSION = 18;
    private final String LOGTAG = "clDataHelperHoroskop";

    /**
     * Kept only to show the error Toasts from onCreate and onUpgrade.
     */
    private Context _context;

    public clDataHelperHoroskop(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        _context = context;
    }

    /**
     * Runs inside the helper's transaction. Because every exception is caught here, that
     * transaction still completes and the new version is recorded even when a step failed.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(LOGTAG, "----- onCreate Start ----");
        String _step = "";
        ContentValues cv;
        Cursor c;

        // _step names the current step, so the error text shows where it failed.
        try
        {
            _step = "Create Parameter";
            db.execSQL("CREATE TABLE IF NOT EXISTS Parameter (_id integer primary key autoincrement,ParameterID integer,ParameterForID integer,ParameterForIndex integer,ParameterInteger integer,ParameterString text,ParameterReal real);");

            _step = "Create Person";
            db.execSQL("CREATE TABLE IF NOT EXISTS Person (_id integer primary key autoincrement,HoroskopType integer,FirstName text,LastName text,HouseType integer,RefHoroskopID integer,RefHoroskopID2 integer,RefHoroskopID3 integer,RefHoroskopID4 integer,Temporary integer,WebID integer,LastChangeDate text, LastUsed integer,MainSign integer,Deleted integer,Sortinfo text);");

            _step = "Create PersonDatetime";
            db.execSQL("CREATE TABLE IF NOT EXISTS PersonDatetime (_id integer primary key autoincrement,HoroskopID integer,DatetimeType integer,Day integer,Month integer,Year integer,Hour integer,Minute integer,Second integer,Sommerzeit integer,vorChr integer,ProgressionRichtung integer);");

            _step = "Create PersonOrt";
            db.execSQL("CREATE TABLE IF NOT EXISTS PersonOrt (_id integer primary key autoincrement,HoroskopID integer,OrtType integer,CountryID integer,OrtID integer,OrtName text,Longitude real,Latitude real,Timezone integer);");

            _step = "Create PersonNote";
            db.execSQL("CREATE TABLE IF NOT EXISTS PersonNote (_id integer primary key autoincrement,HoroskopID integer,NoteType integer,Header text,Text text);");

            _step = "Create Usage";
            // Creates the LastUsed table with an index on HoroskopID for lookups by horoscope.
            db.execSQL("CREATE TABLE If NOT EXISTS LastUsed(_id integer primary key autoincrement,HoroskopID integer,LastUsed integer);");
            db.execSQL("CREATE INDEX If NOT EXISTS idx_lastused ON LastUsed (HoroskopID)");

            _step = "Create Country";
            db.execSQL("CREATE TABLE IF NOT EXISTS Country (_id integer primary key autoincrement,CountryID integer,CountryName text,CountryNameAlt text,CountryKZ text,DefaultTimezone integer,IsRegion integer);");

            _step = "Create Ort";
            db.execSQL("CREATE TABLE IF NOT EXISTS Ort (_id integer primary key autoincrement,CountryID integer,OrtName text,OrtNameAlt text,Longitude real,Latitude real,Timezone integer);");

            // Filling only an empty table keeps repeated runs from onUpgrade from adding the list
            // twice.
            _step="Check if Country is empty";
            c = db.query("Country", new String[] {
                "_id" }, null, null, null, null, null, null);

            if (c.getCount() <= 0) {
                _step="Fill Country";
                for(int i=0;i < clCountryOrtlist.COUNTRYLIST.length; i++){
                    // Each COUNTRYLIST entry splits on '#' into CountryID, name, alternate name,
                    // country code, offset in hours and region flag.
                    String[] fields = clCountryOrtlist.COUNTRYLIST[i].split("#");

                    // Erzeuge ein neues ContentValues-Objekt
                    cv = new ContentValues();
                    cv.put("CountryID", Long.parseLong(fields[0]));
                    cv.put("CountryName", fields[1]);
                    cv.put("CountryNameAlt", fields[2]);
                    cv.put("CountryKZ",fields[3]);
                    // Converts hours to whole minutes: "5.5" gives Math.round(330.0f) = 330 and
                    // "-3.5" gives -210.
                    cv.put("DefaultTimezone", Math.round(Float.parseFloat(fields[4]) * 60));
                    cv.put("IsRegion", Integer.parseInt(fields[5]));

                    db.insert("Country", null, cv);
                }
            }else{
                _step="Check if Country is empty";
            }
            c.close();

            _step="Check if Ort is empty";
            c = db.query("Ort", new String[] {
                "_id" }, null, null, null, null, null, null);

            if (c.getCount() <= 0) {
                _step="Fill Ort";
                for(int i=0;i < clCountryOrtlist.ORTLIST.length; i++){
                    // Each ORTLIST entry splits into CountryID, name, alternate name, longitude,
                    // latitude and offset in hours.
                    String[] fields = clCountryOrtlist.ORTLIST[i].split("#");

                    // Erzeuge ein neues ContentValues-Objekt
                    cv = new ContentValues();
                    cv.put("CountryID", Long.parseLong(fields[0]));
                    cv.put("OrtName", fields[1]);
                    cv.put("OrtNameAlt", fields[2]);
                    cv.put("Longitude", Float.parseFloat(fields[3]));
                    cv.put("Latitude", Float.parseFloat(fields[4]));
                    // Uses the same hours-to-minutes conversion as Country.
                    cv.put("Timezone", Math.round(Float.parseFloat(fields[5]) * 60));

                    db.insert("Ort", null, cv);
                }
            }else{
                _step="Check if Ort is empty";
            }
            c.close();

            _step="Create Aspekt Table";
            db.execSQL("CREATE TABLE IF NOT EXISTS Aspekt (_id integer primary key autoincrement,AspektID integer,AspektCharttype integer,AspektWinkel real,AspektOrbis real,AspektVielfache integer,AspektName text,AspektAktiv integer,AspektAktivGrafik integer,Factor integer);");

            _step="Create AspektPlanet Table";
            db.execSQL("CREATE TABLE IF NOT EXISTS AspektPlanet (_id integer primary key autoincrement,AspektPlanetID integer,AspektCharttype integer,AspektOrbis real);");


            _step="Create Monitoring Table";
            db.execSQL("CREATE TABLE IF NOT EXISTS MonitoringConfig (MonitoringID text,CreationDatetime text)");
            db.execSQL("CREATE TABLE IF NOT EXISTS Monitoring(CountID integer primary key,Count integer)");

        }
        catch(Exception e)
        {
            // Any failure skips every remaining step; the error is shown and logged, not rethrown.
            // The database stays open: the helper is still opening it.
            Toast.makeText(_context, _step + ": " + e.getClass().getName() + " "
                    + e.getMessage(), Toast.LENGTH_LONG).show();

            Log.w(LOGTAG, "Exception on " + _step + ": " + e.getMessage());

        }

    }

    /**
     * The steps are cumulative: each if (oldVersion < N) block takes the schema up to version N. A
     * version 9 database therefore runs the steps for 10, 11, 13, 14, 15, 17 and 18 in that order,
     * then onCreate. An exception from a step without its own try leaves onUpgrade, so the
     * helper's transaction is rolled back and the stored version stays unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(LOGTAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion);

        // A version of 0 means no schema yet, so only the full create runs and no upgrade steps
        // apply.
        if (oldVersion == 0)
        {
            onCreate(db);
            return;
        }

        // Uses ==, so only a version 1 database adds Temporary and sets it to 0 on existing rows.
        if (oldVersion == 1) {
            try {
                db.execSQL("ALTER TABLE Person ADD Temporary integer");
                db.execSQL("UPDATE PERSON SET Temporary=0");

            } catch (Exception e) {
                // The database stays open, so the later steps still run on it.
                Toast.makeText(_context, "Upgrade 1 -> 2: " + e.getClass().getName() + " "
                        + e.getMessage(), Toast.LENGTH_LONG).show();

                Log.w(LOGTAG, "Exception on upgrade 1 -> 2: " + e.getMessage());
            }
        }

        // Replaces Aspekt rows 13 and 14 with the two Spiegelpunkt entries; the version 18 step
        // later moves them to IDs 14 and 15 when Aspekt has rows.
        if (oldVersion < 3)
        {
            db.execSQL("DELETE FROM Aspekt WHERE AspektID = 13");
            db.execSQL("DELETE FROM Aspekt WHERE AspektID = 14");
            db.execSQL("INSERT INTO Aspekt (AspektID, AspektWinkel, AspektOrbis, AspektVielfache,AspektName,AspektAktiv,AspektAktivGrafik) VALUES(13, 400, 2, 0, 'Spiegelpunkt 0/90', 1, 0)" );
            db.execSQL("INSERT INTO Aspekt (AspektID, AspektWinkel, AspektOrbis, AspektVielfache,AspektName,AspektAktiv,AspektAktivGrafik) VALUES(14, 445, 2, 0, 'Spiegelpunkt 45/135', 1, 0)" );
        }

        // Adds the columns and gives existing Person rows values: LastChangeDate a fixed
        // fourteen-digit string, Deleted and RefHoroskopID2 zero.
        if (oldVersion < 4)
        {
            db.execSQL("ALTER TABLE Person ADD LastChangeDate text");
            db.execSQL("ALTER TABLE Person ADD WebID integer");
            db.execSQL("ALTER TABLE Person ADD Deleted integer");
            db.execSQL("ALTER TABLE Person ADD RefHoroskopID2 integer");

            db.execSQL("UPDATE Person Set LastChangeDate=\"20120101000000\";");
            db.execSQL("UPDATE Person Set Deleted=0");
            db.execSQL("UPDATE Person Set RefHoroskopID2=0");


        }

        if (oldVersion < 5)
        {
            // For databases older than 4 the previous step has just added WebID, so this ALTER
            // fails and the error is ignored; WebID is then set to 0 either way.
            try {
                db.execSQL("ALTER TABLE Person ADD WebID integer");
            } catch (Exception e) {
                // not needed: Column exists already
            }

            db.execSQL("UPDATE Person Set WebID=0;");
			// This Timezone is written in hours; the version 14 step, which always follows for
			// such databases, turns the 1 into 60.
			db.execSQL("UPDATE Ort SET Longitude=13.22, Latitude=52.33, Timezone=1 WHERE OrtName='Berlin'");

		}

        if (oldVersion < 6)
        {
            // Rows removed here are refilled by the onCreate call at the end of onUpgrade, because
            // its fill runs only on an empty table.
            try {
                db.execSQL("DELETE FROM Country");
            } catch (Exception e) {
                // not needed: CountryTable kann nicht existieren
            }
        }

        if (oldVersion < 7)
        {
            try {
                // Any error from the ALTER is ignored, for example when the column is already
                // there. Existing rows then get ProgressionRichtung 0, and several Ort rows get
                // new coordinates.
                db.execSQL("ALTER TABLE PersonDatetime ADD ProgressionRichtung integer");
            } catch (Exception e) {
            }

            db.execSQL("UPDATE PersonDateTime Set ProgressionRichtung=0;");
            db.execSQL("UPDATE Ort SET Longitude=16.38, Latitude=48.2 WHERE OrtName='Wien'");
            db.execSQL("UPDATE Ort SET Longitude=15.45, Latitude=47.08 WHERE OrtName='Graz'");
            db.execSQL("UPDATE Ort SET Longitude=14.29, Latitude=48.31 WHERE OrtName='Linz'");
            db.execSQL("UPDATE Ort SET Longitude=13.40, Latitude=52.52 WHERE OrtName='Berlin'");
            db.execSQL("UPDATE Ort SET Longitude=11.59, Latitude=48.16 WHERE OrtNameAlt='Munich'");
		}

        if (oldVersion < 8)
        {
            db.execSQL("INSERT INTO Parameter (ParameterID, ParameterForID, ParameterForIndex, ParameterString, ParameterReal) VALUES(2,0,24,'',0)");
            db.execSQL("INSERT INTO Parameter (ParameterID, ParameterForID, ParameterForIndex, ParameterString, ParameterReal) VALUES(3,0,24,'',0)");

            db.execSQL("INSERT INTO Parameter (ParameterID, ParameterForID, ParameterForIndex, ParameterString, ParameterReal) VALUES(2,0,25,'',0)");
            db.execSQL("INSERT INTO Parameter (ParameterID, ParameterForID, ParameterForIndex, ParameterString, ParameterReal) VALUES(3,0,25,'',0)");
		}

        if (oldVersion < 9)
        {
            db.execSQL("UPDATE Country SET CountryNameAlt='USA - California' WHERE CountryID=510");
		}

        if (oldVersion < 10)
        {
            db.execSQL("ALTER TABLE Person ADD RefHoroskopID3 integer");
            db.execSQL("ALTER TABLE Person ADD RefHoroskopID4 integer");

            db.execSQL("ALTER TABLE Aspekt ADD AspektCharttype integer");
            db.execSQL("UPDATE Country SET DefaultTimezone=3 WHERE CountryKZ='BY'");

		}
        
        if (oldVersion < 11)
        {
            db.execSQL("DELETE FROM Aspekt WHERE AspektCharttype=10");
        }
        if (oldVersion < 13)
        {
            // Clears Country again so the closing onCreate reloads it from COUNTRYLIST, already in
            // minutes. For any database below version 9 or 10, this also drops the CountryNameAlt
            // and DefaultTimezone edits those steps just made.
            db.execSQL("DELETE FROM Country");
        }
        
        if (oldVersion < 14)
        {
            // Converts offsets still stored in hours to minutes, and the < 30 test leaves positive
            // minute values alone: Berlin's 1 becomes 60 while 330 stays. For a database below
            // version 13, Country is already empty at this point.
            db.execSQL("UPDATE Country SET DefaultTimezone = DefaultTimezone * 60 WHERE DefaultTimezone<30");
            db.execSQL("UPDATE Ort SET Timezone = Timezone * 60 WHERE Timezone<30");
            db.execSQL("UPDATE PersonOrt SET Timezone = Timezone * 60 WHERE Timezone<30");
        }

        if (oldVersion < 15)
        {
            db.execSQL("ALTER TABLE Person ADD LastUsed integer");
            db.execSQL("ALTER TABLE Person ADD MainSign integer");
        }

        if (oldVersion < 17)
        {
            db.execSQL("ALTER TABLE Aspekt ADD Factor integer");
        }

        if (oldVersion < 18)
        {
            db.execSQL("ALTER TABLE Person ADD Sortinfo text");
            // Changes only a populated Aspekt table. IDs 13 to 15 are replaced so that Septil
            // takes 13, with its angle 51.42857142 being 360/7, and the two Spiegelpunkt rows move
            // to 14 and 15. An empty table stays empty.
            try {
                Cursor c = db.query("Aspekt", new String[] {
                        "_id" }, null, null, null, null, null, null);

                if (c.getCount() > 0) {
                    db.execSQL("DELETE FROM Aspekt WHERE AspektID = 13");
                    db.execSQL("DELETE FROM Aspekt WHERE AspektID = 14");
                    db.execSQL("DELETE FROM Aspekt WHERE AspektID = 15");
                    db.execSQL("INSERT INTO Aspekt (AspektID, AspektWinkel, AspektOrbis, AspektVielfache,AspektName,AspektAktiv,AspektAktivGrafik) VALUES(13, 51.42857142, 2, 1, 'Septil', 0, 0)" );
                    db.execSQL("INSERT INTO Aspekt (AspektID, AspektWinkel, AspektOrbis, AspektVielfache,AspektName,AspektAktiv,AspektAktivGrafik) VALUES(14, 400, 2, 0, 'Spiegelpunkt 0/90', 1, 0)" );
                    db.execSQL("INSERT INTO Aspekt (AspektID, AspektWinkel, AspektOrbis, AspektVielfache,AspektName,AspektAktiv,AspektAktivGrafik) VALUES(15, 445, 2, 0, 'Spiegelpunkt 45/135', 1, 0)" );

                    db.execSQL("UPDATE Aspekt SET AspektVielfache = 1 WHERE AspektID = 11");
                }

                c.close();

            } catch (Exception e) {
                Toast.makeText(_context, "Upgrade 17 -> 18: " + e.getClass().getName() + " "
                        + e.getMessage(), Toast.LENGTH_LONG).show();

                Log.w(LOGTAG, "Exception on upgrade 17 -> 18: " + e.getMessage());
            }

        }

        // Runs the create steps again to add any table the database does not have yet, and to
        // refill Country or Ort if a step above emptied them.
        onCreate(db);
    }

}
