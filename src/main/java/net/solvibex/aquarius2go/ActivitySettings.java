/*
 * Shows the app's stored preferences in a settings form and writes them back when the user saves.
 * onCreate reads each value through clParameter into its widget, and saveConfig writes each widget
 * back and then closes the screen. The home location lives in the static _location, which the
 * details button, the autocomplete listener, onActivityResult and saveConfig all read or replace,
 * so the location that gets saved is whichever one was set last. Only saving persists anything,
 * and the caller gets RESULT_OK only when the zodiac changed.
 */
package net.solvibex.aquarius2go;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Date;

public class ActivitySettings extends AppCompatActivity {
    final String LOGTAG = "ActivitySettings";

    private Context _context;
    private boolean _languageAlt;
    AutoCompleteTextView actvLocation;
    /**
     * Static, so it belongs to the class rather than to one screen instance; saveConfig stores its
     * OrtID as the home location.
     */
    static clOrt _location;
    ArrayAdapter<clLocationItem> _adapterLocation;
    TextView tvLocationDetails;
    /**
     * Spinner position read in onCreate; saveConfig compares against it to decide whether to write
     * the zodiac and report RESULT_OK.
     */
    int _oldZodiac=0;
    CheckBox _chkWeekday;
    CheckBox chkProgressionHouseSunArc;
    RadioButton _rbDateformat1;
    RadioButton _rbDateformat2;
    RadioButton _rbDateformat3;
    RadioButton _rbDateformat4;
    Spinner spHousesystem;
    Spinner spZodiac;
    int colormodeSav=-1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        _context = this;
        clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_SETTINGS,this);

        actvLocation =findViewById(R.id.actvLocation);
        tvLocationDetails = findViewById(R.id.tvLocationDetails);
        tvLocationDetails.setText("");

        // Read default location and set entry field
        _location = new clOrt(_context);
        // Resolves the typed name with FindOrt before opening the location screen; a result of 0
        // means no match, and OrtID is then forced to 0 instead of whatever the object held.
        // Request code 0 is the case handled in onActivityResult.
        Button btLocationDetails = findViewById(R.id.btLocationDetails);
        btLocationDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivitySettings.this, ActivityLocation.class);
                _location = new clOrt(_context);
                long locID = _location.FindOrt(actvLocation.getText().toString());
                if (locID == 0) {
                    _location.OrtID = 0;
                }
                intent.putExtra("OrtID", _location.OrtID);
                startActivityForResult(intent, 0);
            }
        });

        clParameter param = new clParameter();
        // Overwrite default location if there is a config entry
        int ortID = param.readParameter(clParameter.HEIMAT_ORT /*PARAM_LOCATION*/,0,0,_context,1);
        // A failed load is only logged; setup continues and the labels show whatever the object
        // holds.
        if (_location.loadOrt(ortID) <= 0)
            Log.e(LOGTAG, "Default-Ort nicht gefunden. ID: " + Long.toString(ortID));
        // Details label format, also used after a result or an autocomplete pick: country code,
        // longitude text and latitude text, separated by two spaces.
        tvLocationDetails.setText(_location.CountryCode + "  " + _location.LongitudeToText() + "  " + _location.LatitudeToText());

        fillACOrt();
        // fillACOrt has just attached the adapter, so it is detached while the text is set
        // programmatically; otherwise the AutoCompleteTextView would filter and pop up suggestions
        // for it. It is reattached afterwards.
        actvLocation.setAdapter(null);
        actvLocation.setText(_location.getOrtname());
        actvLocation.setAdapter(_adapterLocation);

        Button btEditColors = findViewById(R.id.btEditColors);
        btEditColors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_context, ActivityColors.class);
                startActivity(intent);
            }
        });


        int dateformat = param.readParameter(clParameter.DATE_FORMAT,0,0,_context,0);
        // A stored 0 counts as unset and is replaced by the default that clDateTime derives from
        // the context.
        if (dateformat==0)
            dateformat = clDateTime.getDefaultDateFormat(_context);

        _chkWeekday = findViewById(R.id.chkWeekday);
        _chkWeekday.setChecked(param.readParameter(clParameter.DATE_WEEKDAY,0,0,_context,false));
        // Toggling the weekday box rebuilds the four sample captions, so the preview matches the
        // box at once.
        _chkWeekday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateformatCaption();
            }

        });

        _rbDateformat1 = findViewById(R.id.radio_df1);
        _rbDateformat2 = findViewById(R.id.radio_df2);
        _rbDateformat3 = findViewById(R.id.radio_df3);
        _rbDateformat4 = findViewById(R.id.radio_df4);

        // Must run after the four radio fields are assigned, because it writes their text.
        setDateformatCaption();

        // Set dateformat according to clDateTime.getDefaultDateFormat() above
        if (dateformat==1) {
            _rbDateformat1.setChecked(true);
            _rbDateformat2.setChecked(false);
            _rbDateformat3.setChecked(false);
            _rbDateformat4.setChecked(false);
        } else if (dateformat==2) {
            _rbDateformat1.setChecked(false);
            _rbDateformat2.setChecked(true);
            _rbDateformat3.setChecked(false);
            _rbDateformat4.setChecked(false);
        } else if (dateformat==3) {
            _rbDateformat1.setChecked(false);
            _rbDateformat2.setChecked(false);
            _rbDateformat3.setChecked(true);
            _rbDateformat4.setChecked(false);
        } else  {
            // Reached for 4 and for any other value, e.g. 7, so exactly one button is checked.
            _rbDateformat1.setChecked(false);
            _rbDateformat2.setChecked(false);
            _rbDateformat3.setChecked(false);
            _rbDateformat4.setChecked(true);
        }


        // Set house-system
        spHousesystem = findViewById(R.id.spHousesystem);

        // Get house-system
        int housesystemID = param.readParameter(clParameter.HOUSESYSTEM /*HouseSystem*/,0,0,_context,0);
        // Stored house-system IDs are not spinner positions; saveConfig converts back with
        // mapHouseSpinnerToID.
        int houseSpinnerID = clHouse.mapIDToHouseSpinner(housesystemID);
        spHousesystem.setSelection(houseSpinnerID);

        chkProgressionHouseSunArc = findViewById(R.id.chkHouseProgressionSunArc);
        // Stored as 1 or 0; only 1 checks the box, any other value leaves it unchecked.
        chkProgressionHouseSunArc.setChecked(param.readParameter(clParameter.PROGRESSION_HOUSE_VARIANT /*PARAM_PROGRESSION_SUNARC*/,0,0,_context,1)==1?true:false);

        // Set zodiac
        spZodiac = findViewById(R.id.spZodiac);
        int iZodiac =  param.readParameter(clParameter.ZODIAC,0,0,_context,0);
        // The zodiac is stored as the spinner position itself, with no mapping.
        spZodiac.setSelection(iZodiac);
        _oldZodiac = iZodiac;

        // Number format Left-Right / Befor-After
        RadioButton radioNF;
        int nf_order = param.readParameter(clParameter.FULLNAME_ORDER,0,0,_context,0);
        // 0 selects radio_nfLF and any other value radio_nfFL; saveConfig writes back 0 or 1.
        if (nf_order==0)
            radioNF = ((RadioButton) findViewById(R.id.radio_nfLF));
        else
            radioNF = ((RadioButton) findViewById(R.id.radio_nfFL));
        radioNF.setChecked(true);

        CheckBox chkSymbols = findViewById(R.id.chkSymbolsInList);
        chkSymbols.setChecked(param.readParameter(clParameter.SYMBOLS_ON_MAINLIST /*PARAM_SYMBOLS_IN_LIST*/,0,0,_context,false));

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(LOGTAG, "    resultCode: "+Integer.valueOf(resultCode).toString());
        if (resultCode == -1) {  // -1 == RESULT_OK
            switch (requestCode) {
                case 0:
                    // Falls back to -1 when the extra is missing. The new location is shown only
                    // if loadOrt returns the ID it was asked for; otherwise the widgets keep the
                    // old text, although _location has already been replaced.
                    long iOrtID = data.getLongExtra("OrtID", -1);
                    double dDLSOffset = data.getDoubleExtra("DLSoffset", 0.0);
                    Log.i(LOGTAG, "onActivityResult: " + "Location ID: " + iOrtID);
                    // Get values from database
                    _location = new clOrt(_context);
                    _location.OrtID = iOrtID;
                    if (_location.loadOrt(iOrtID) != iOrtID) {
                        Log.e(LOGTAG, "onActivityResult: Error loading location ID: " + iOrtID);

                    } else {
                        // Rebuilds the suggestion list from the table, so rows changed in the
                        // location screen appear in it.
                        fillACOrt();
                        actvLocation.setAdapter(null);
                        actvLocation.setText(_location.getOrtname());
                        actvLocation.setAdapter(_adapterLocation);
                        tvLocationDetails.setText(_location.CountryCode + "  " + _location.LongitudeToText() + "  " + _location.LatitudeToText());
                    }
                    break;
            }
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ok_cancel, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Home, cancel and the system up button all close without saving; only save persists
            // settings.
            case R.id.home:
                finish();
                return true;
            case R.id.cancel:
                finish();
                return true;
            case R.id.save:
                saveConfig();
                return true;
            case android.R.id.home:  // Used for "back" button to go to parent activity
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * getYear counts from 1900 and getMonth from 0, hence the +1900 and +1. Each button then shows
     * today's date in its own format number 1 to 4, with the weekday if the box is checked, after
     * nine spaces of padding.
     */
    void setDateformatCaption() {
        clDateTime dt = new clDateTime(_context);
        Date localDate = new Date();
        dt.Year = localDate.getYear() + 1900;
        dt.Month = localDate.getMonth() + 1;
        dt.Day = localDate.getDate();

        _rbDateformat1.setText("         " + dt.StrTimeFull(1,false,_chkWeekday.isChecked()));
        _rbDateformat2.setText("         " + dt.StrTimeFull(2,false,_chkWeekday.isChecked()));
        _rbDateformat3.setText("         " + dt.StrTimeFull(3,false,_chkWeekday.isChecked()));
        _rbDateformat4.setText("         " + dt.StrTimeFull(4,false,_chkWeekday.isChecked()));

    }


    /**
     * Loads every row of table Ort sorted by OrtName into a fresh adapter, one clLocationItem per
     * row, then attaches that adapter and the click listener. The seven columns go in as one
     * comma-joined string, which SQLite accepts as the select list; the getter indexes 0 to 6
     * follow that order. Each call replaces the previous adapter.
     */
    void fillACOrt()  {
        clDataHelperHoroskop dbHelper = new clDataHelperHoroskop(this._context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        _adapterLocation = new ArrayAdapter<clLocationItem>(this, android.R.layout.simple_list_item_1);
        Cursor c = db.query(
                "Ort",  // The table to query
                new String[] {"_id,CountryID,OrtName,OrtNameAlt,Longitude,Latitude,Timezone"},  // What columns to return (null: all)
                null,   // The columns for the WHERE clause
                null,   // The values for the WHERE clause
                null, null,
                "OrtName", // The sort order
                null   // No limit
        );
        // An empty table leaves the adapter empty; otherwise the loop reads rows until moveToNext
        // returns false after the last one.
        if(c != null && c.getCount()>0) { //move to next if possible
            c.moveToFirst();
            boolean next = true;
            clLocationItem ortItem;
            while (next) {
               ortItem= new clLocationItem(
                        c.getLong(0),  // _id
                        c.getLong(1),  // CountryID
                        c.getString(2), // OrtName
                        c.getString(3), // OrtNameAlt
                        c.getFloat(4),   // Longitude
                        c.getFloat(5),   // Latitude
                        c.getInt(6),     // Timezone
                        _languageAlt);
                _adapterLocation.add(ortItem);
                next = c.moveToNext();
            }
        }
        c.close();
        actvLocation.setAdapter(_adapterLocation);
        actvLocation.setOnItemClickListener(myListenerClickAutocomplete);
        // Cursor, database and helper are all closed here, so each call opens and closes its own
        // connection.
        db.close();
        dbHelper.close();
    }


    /**
     * Ignores the clicked index and resolves the trimmed field text through FindOrt on the shared
     * _location.
     */
    AdapterView.OnItemClickListener myListenerClickAutocomplete = new AdapterView.OnItemClickListener()  {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
            long locID = _location.FindOrt(actvLocation.getText().toString().trim());
            // 0 means no matching name; the details label then keeps its previous text.
            if(locID==0) {
                Log.w(LOGTAG, "Location not found; Ort-Text:" + actvLocation.getText().toString());
                return;
            }
            tvLocationDetails.setText(_location.CountryCode + "  " + _location.LongitudeToText() + "  " + _location.LatitudeToText());
        }
    };


    public void saveConfig() {
        clParameter param = new clParameter();

        // Store house-system
        param.writeParameter(clParameter.HOUSESYSTEM /*HouseSystem*/,0,0,clHouse.mapHouseSpinnerToID(spHousesystem.getSelectedItemPosition()),_context);

        // Store progression-house sun arc
        param.writeParameter(clParameter.PROGRESSION_HOUSE_VARIANT /*PARAM_PROGRESSION_SUNARC*/,0,0,(chkProgressionHouseSunArc.isChecked()?1:0),_context);
        
        // Store location
        param.writeParameter(clParameter.HEIMAT_ORT /*PARAM_LOCATION*/,0,0,(int)_location.OrtID,_context);
        
        // Store dateformat
        RadioButton radioDateformat1 = findViewById(R.id.radio_df1);
        RadioButton radioDateformat2 = findViewById(R.id.radio_df2);
        RadioButton radioDateformat3 = findViewById(R.id.radio_df3);
        // Writes 1 to 4 for the checked button, with 4 as the fallback, mirroring the selection
        // logic in onCreate.
        if (_rbDateformat1.isChecked())
            param.writeParameter(clParameter.DATE_FORMAT,0,0,1,_context);
        else if (_rbDateformat2.isChecked())
            param.writeParameter(clParameter.DATE_FORMAT,0,0,2,_context);
        else if (_rbDateformat3.isChecked())
            param.writeParameter(clParameter.DATE_FORMAT,0,0,3,_context);
        else
            param.writeParameter(clParameter.DATE_FORMAT,0,0,4,_context);
        param.writeParameter(clParameter.DATE_WEEKDAY,0,0,_chkWeekday.isChecked(),_context);
        
        // Store number format
        RadioButton radioNF = findViewById(R.id.radio_nfLF);
        if (radioNF.isChecked())
            param.writeParameter(clParameter.FULLNAME_ORDER,0,0,0,_context);
        else
            param.writeParameter(clParameter.FULLNAME_ORDER,0,0,1,_context);

        // Store symbols in list
        CheckBox chkSymbols = findViewById(R.id.chkSymbolsInList);
        param.writeParameter(clParameter.SYMBOLS_ON_MAINLIST /*PARAM_SYMBOLS_IN_LIST*/,0,0,chkSymbols.isChecked(),_context);
        // Counted on every save while symbols are enabled, not only when the box changes.
        if (chkSymbols.isChecked())  {
            clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_SETTINGS_ZODIACICON,_context);
        }

        
        // Zodiac
        int iZodiac = spZodiac.getSelectedItemPosition();
        // Written only on change, and only then RESULT_OK is set so the caller can react;
        // otherwise the result stays at the default RESULT_CANCELED.
        if (iZodiac != _oldZodiac) {
            param.writeParameter(clParameter.ZODIAC,0,0,iZodiac,_context);
            Intent intent=new Intent();
            setResult(RESULT_OK);
        }

        // Counted on every save whose zodiac position is not 0, changed or not.
        if (iZodiac != 0)  {
            clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_SETTINGS_SIDERAL,_context);
        }


        // Return to main-screen
        finish();
    }




    /**
     * Parses a decimal integer and returns 0 for text that is not a number, printing a message
     * instead of throwing. For example "12" gives 12 and "12a" gives 0; null also gives 0, because
     * Integer.valueOf throws NumberFormatException for it.
     */
    private int toInt(String s) {
        int val = 0;
        try {
            val = Integer.valueOf(s);
        } catch(NumberFormatException nfe) {
            System.out.println("error: not a number: " + s);
        }
        return(val);
    }

}
