/*
 * Fills a country spinner and a time-zone spinner, and maps UTC offsets to labels. Country items
 * come from the Country table through clDataHelperHoroskop, so the first call can create or
 * upgrade that database. Time-zone items come from the fixed TIMEZONELIST. Offsets are whole
 * minutes throughout, matching the DefaultTimezone and Timezone columns. selectCountrySpinneritem
 * casts every item to clLandItem, so it needs a spinner that LandFillSpinner has filled.
 */
package net.solvibex.aquarius2go;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

public class clCountryTimezoneManager {
    /**
     * Each entry is number#label#offset in minutes, split on '#'. For example "10#GMT+5,5#330"
     * gives id 10, label GMT+5,5 and offset 330 (5.5 h × 60). getTimezoneName and
     * TimezonefillSpinner both take the first entry with a given offset, so offsets must stay
     * unique.
     */
    public static final String[] TIMEZONELIST = {
            "01#GMT#0",
            "02#GMT+1 (MEZ)#60",
            "03#GMT+2 (EET)#120",
            "04#GMT+2,5#150",
            "05#GMT+3 (MSK)#180",
            "06#GMT+3,5#210",
            "07#GMT+4#240",
            "08#GMT+4,5#270",
            "09#GMT+5#300",
            "10#GMT+5,5#330",
            "11#GMT+5,75#345",
            "12#GMT+6#360",
            "13#GMT+6,5#390",
            "14#GMT+7 (CXT)#420",
            "15#GMT+7,5#450",
            "16#GMT+8 (AWST)#480",
            "17#GMT+8,5#510",
            "18#GMT+9#540",
            "19#GMT+9,5 (ACST)#570",
            "20#GMT+10 (AEST)#600",
            "21#GMT+11#660",
            "22#GMT+11,5#690",
            "23#GMT+12#720",
            "24#GMT+12,75#765",
            "25#GMT+13#780",
            "26#GMT+14#840",
            "27#GMT-1#-60",
            "28#GMT-2#-120",
            "29#GMT-3#-180",
            "30#GMT-3,5 (NST)#-210",
            "31#GMT-4 (AST)#-240",
            "32#GMT-4,5#-270",
            "33#GMT-5 (EST)#-300",
            "34#GMT-6 (CST)#-360",
            "35#GMT-7 (MST)#-420",
            "36#GMT-8 (PST)#-480",
            "37#GMT-9 (AKST)#-540",
            "38#GMT-10 (HAST)#-600",
            "39#GMT-10,5#-630",
            "40#GMT-11#-660",
            "41#GMT-12#-720"
    };

    /**
     * Holds the last language flag passed to LandFillSpinner; it is static, so all instances share
     * it.
     */
    static boolean _languageAlt;

    /**
     * Selects the row whose CountryKZ equals locationCountryKZ, ignoring case. With several
     * matches the last one wins; with none, including a null code, position 1 stays selected.
     */
    public void LandFillSpinner(final Spinner spinnerLand, Context context, String locationCountryKZ, boolean languageAlt) {
        Log.i("LandFillSinner", "--- LandFillSpinner ---   CountryCode: " + locationCountryKZ);

        _languageAlt = languageAlt;

        clLandItem landItem = null;

        int hDefaultTimezone = 0;
        // position selected when the country code is not found
        int hSelection = 1;
        int hCounter = 0;

        clDataHelperHoroskop dbHoroskopHelper = new clDataHelperHoroskop(context);
        SQLiteDatabase db = dbHoroskopHelper.getWritableDatabase();

        ArrayAdapter<clLandItem> adapter = new ArrayAdapter<clLandItem>(context, android.R.layout.simple_spinner_item);
        // This is one string holding the comma-separated list, and the cursor indices below follow
        // it: 1 CountryID, 2 CountryName, 3 CountryNameAlt, 4 CountryKZ, 5 DefaultTimezone.
        String[] columns = {"_id,CountryID,CountryName,CountryNameAlt,CountryKZ,DefaultTimezone"};
        String orderBy;

        if (languageAlt == true) {
            orderBy = "LOWER(CountryNameAlt)";
        } else {
            orderBy = "LOWER(CountryName)";
        }

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Cursor c = db.query("Country", columns, null, null, null, null, orderBy, null);

        if (c != null && c.getCount() > 0) {
            // looping through all rows and adding to list
            c.moveToFirst();

            boolean hasNext = true;

            do {
                // Creating Landobjekt
                hCounter = hCounter + 1;

                landItem = new clLandItem(c.getLong(1), c.getString(2), c.getString(3), c.getString(4), c.getInt(5), _languageAlt);

                adapter.add(landItem);

                //Compare CountryID
                if (c.getString(4).equalsIgnoreCase(locationCountryKZ)) {
                    hDefaultTimezone = c.getInt(5);
                    // hCounter has already been incremented, so subtracting one gives the
                    // zero-based adapter position; a match on the third row gives 2.
                    hSelection = hCounter - 1;
                }

                hasNext = c.moveToNext();

            } while (hasNext == true);
        }

        // close cursor and db
        c.close();

        spinnerLand.setAdapter(adapter);
        spinnerLand.setSelection(hSelection, true);
        db.close();
        dbHoroskopHelper.close();
    }

    //
    // Auswahl innerhalb Spinner
    //
    public static boolean selectCountrySpinneritem(Spinner spinnerLand, String hCountry) {
        if (hCountry == null) return false;

        // Scans the items in order and stops at the first country code that matches, ignoring
        // case. If none matches, the current selection is kept and false is returned.
        int hCounter = 0;
        int hPosition = -1;

        clLandItem currentItem;

        while ((hCounter < spinnerLand.getCount()) && (hPosition < 0)) {
            currentItem = (clLandItem) spinnerLand.getItemAtPosition(hCounter);
            if (currentItem != null) {
                if (currentItem.getLandKZ().compareToIgnoreCase(hCountry) == 0) {
                    hPosition = hCounter;
                }
            }
            hCounter++;
        }

        if (hPosition >= 0) {
            spinnerLand.setSelection(hPosition);
        }

        return (hPosition >= 0);
    }

    /**
     * Builds items in list order and selects the first whose offset equals timezone in minutes; 60
     * selects index 1, GMT+1 (MEZ). An offset not in the list leaves the spinner's default
     * selection.
     */
    public void TimezonefillSpinner(final Spinner spinnerTimezone, Context context, int timezone) {
        ArrayList<clTimezoneItem> tzItems = new ArrayList<clTimezoneItem>();

        for (int i = 0; i < TIMEZONELIST.length; i++) {

            String[] fields = TIMEZONELIST[i].split("#");

            tzItems.add(new clTimezoneItem(Integer.parseInt(fields[0]), fields[1], Integer.parseInt(fields[2])));
        }

        ArrayAdapter<clTimezoneItem> tzAdapter = new ArrayAdapter<clTimezoneItem>(context, android.R.layout.simple_spinner_item, tzItems);

        tzAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerTimezone.setAdapter(tzAdapter);

        for (int i = 0; i < spinnerTimezone.getCount(); i++) {
            clTimezoneItem zone = (clTimezoneItem) spinnerTimezone.getItemAtPosition(i);
            if (zone.getTimezoneValue() == timezone) {
                spinnerTimezone.setSelection(i, true);
                break;
            }
        }

    }

    /**
     * Returns the label of the first entry whose offset equals hTimezone, or an empty string when
     * none does; -210 gives GMT-3,5 (NST).
     */
    public static String getTimezoneName(int hTimezone) {

        for (int i = 0; i < TIMEZONELIST.length; i++) {

            String[] fields = TIMEZONELIST[i].split("#");

            if (Integer.parseInt(fields[2]) == hTimezone) {
                return fields[1];
            }
        }
        return "";
    }
}
