/*
 * Lets the user edit or create a stored location (name, longitude, latitude, country, timezone)
 * and hand its ID back to the caller. onCreate loads the place from the "OrtID" extra, or the home
 * location, and fills the form and an autocomplete list of all stored places. The fields can also
 * be filled from the map activity's result, the device's last known position or a picked
 * suggestion. Save validates the fields, writes them into the shared _ort, stores it and returns
 * its ID and a daylight-saving offset in minutes. The country spinner listener writes into _ort
 * and is held back by _initDone until onCreate has finished.
 */
package net.solvibex.aquarius2go;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

public class ActivityLocation extends AppCompatActivity {

    /**
     * The form views are held in static fields, so they are shared by every instance; each
     * onCreate binds them again to its own layout.
     */
    static CheckBox chkDLS;
    static EditText etDLSHours;
    static CheckBox  chkHomeLocation;
    private final String LOGTAG = "ActivityLocation";

    private static final int REQUEST_LOCATION = 1;

    /**
     * True when the "sender" extra names ActivityAstroclock; only then are the daylight-saving
     * controls shown and their offset read and returned.
     */
    private boolean _fromAstroClock;

    /*** Form fields ***/
    static EditText etLongitude, etLatitude;
    static AutoCompleteTextView actvLocation;
    static Spinner spCountry;
    static Spinner spTimezone;

    /**
     * Suggestions for the location name, one item per stored place sorted by name; built by
     * fillACOrt and detached for a moment by fillFormFields.
     */
    ArrayAdapter<clLocationItem> _adapter;
    /**
     * This is set true only as the last step of onCreate. Until then the country listener ignores
     * selection events. Events that arrive later for the country of _ort itself keep its timezone.
     */
    private boolean _initDone = false;

    public String countryCode;

    Context _context;
    private clOrt _ort;
    /**
     * False only when the language_code resource is exactly "DE"; passed to the country spinner
     * and to each suggestion item.
     */
    boolean _languageAlt = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        _context = this;

        // Counts one use of this screen for monitoring each time onCreate runs.
        clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_LOCATION, this);

        /****** erzeugen neuer Ort ****/
        _ort = new clOrt(_context);
        long new_OrtID;

        /******************* Location-parameter ************************************/
        Intent location_intent = getIntent();
        // A missing extra gives 0, which takes the else branch; a positive ID that loadOrt cannot
        // load (result 0 or less) also falls back to the home location.
        new_OrtID = location_intent.getLongExtra("OrtID", 0); // ID des gwählten Ortes ermitteln
        // laden OrtID; wenn Dieser nicht gefunden wird --> default-location verwenden
        if (new_OrtID > 0) {
            if (_ort.loadOrt(new_OrtID) <= 0) // Fehler --> default-Ort verwenden.
            {
                loadDefaultOrt();
            }
        } else {
            loadDefaultOrt();
        }

        /*** find out if this activity was called from ActivityAstroclock ***/
        String senderClassName = location_intent.getStringExtra("sender");
        if (senderClassName != null) {
            // Matched with contains, so any sender string holding that class name counts; with no
            // extra the flag keeps its default false.
            _fromAstroClock = senderClassName.contains("ActivityAstroclock");
        }

        /*** get value of pref_language_code ***/
        int languageCompare = _context.getResources().getString(R.string.language_code)
                .compareTo("DE");
        // compareTo returns 0 only for an exact, case-sensitive match with "DE".
        if (languageCompare == 0)
            _languageAlt = false; // Deutsch als Standard
        else
            _languageAlt = true; // Alternativsprache (zB: Englisch)

        /*** Location information ***/
        countryCode = _ort.CountryCode;

        etLongitude = findViewById(R.id.etLongitude);
        etLatitude = findViewById(R.id.etLatitude);

        actvLocation = findViewById(R.id.actvLocation);
        // Picking a suggestion looks the place up by name and refills the form; see
        // myListenerClickAutocomplete.
        actvLocation.setOnItemClickListener(myListenerClickAutocomplete);

        spCountry = findViewById(R.id.spCountry);
        spTimezone = findViewById(R.id.spTimezone);

        chkDLS = findViewById(R.id.chkSommerzeit);
        etDLSHours = findViewById(R.id.etDaylightsavingHour);
        chkHomeLocation = findViewById(R.id.chkHomeLocation);

        /*** DLS controls are only used when called from ActivityAstroclock ***/
        if (!_fromAstroClock) {
            chkDLS.setVisibility(View.INVISIBLE);
            etDLSHours.setVisibility(View.INVISIBLE);
            TextView tvHours = findViewById(R.id.tvHours);
            tvHours.setVisibility(View.INVISIBLE);
        } else {
            // The offset arrives in minutes and is shown in hours, e.g. 60 gives 1.0 and a checked
            // box; 0 gives 0.0 and an unchecked box.
            Integer DLSoffset = location_intent.getIntExtra("DLSoffset", 0);
            Double DLShours = DLSoffset / 60.0;
            chkDLS.setChecked(DLSoffset != 0);
            etDLSHours.setText(DLShours.toString());
        }

        /*** Button GoogleMaps ***/
        final Button btGoogleMaps = findViewById(R.id.btGMap);
        btGoogleMaps.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passes the coordinates stored in _ort, not the current text of the fields, so
                // the map opens at the loaded place.
                Intent goActLocMap = new Intent(ActivityLocation.this,ActivityLocationMap.class);
                goActLocMap.putExtra("Lon", _ort.Longitude);
                goActLocMap.putExtra("Lat", _ort.Latitude);
                // Request code 0 is the case that onActivityResult handles.
                ActivityLocation.this.startActivityForResult(goActLocMap, 0);
            }
        });

        /*** Button Current Location ***/
        final Button btCurrentLocation = findViewById(R.id.btCurrentLocation);
        btCurrentLocation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_LOCATION_ACTUAL, _context);
                Location location;
                try {
                    // Any exception from getLocation and a null result both show the same
                    // no-provider message; null also covers a missing permission and a missing
                    // last known position.
                    location = getLocation();
                } catch (Exception ex) {
                    Toast.makeText(_context, getString(R.string.error_noLocationProvider), Toast.LENGTH_LONG).show();
                    return;
                }
                /*** Location not available ***/
                if (location == null) {
                    Toast.makeText(_context, getString(R.string.error_noLocationProvider), Toast.LENGTH_LONG).show();
                    return;
                }

                clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_LOCATION_ACTUALSUCCESS, _context);

                /*** Location available ***/
                etLongitude.setText(clOrt.KoordinatenString(location.getLongitude()));
                etLatitude.setText(clOrt.KoordinatenString(location.getLatitude()));

                // The name is cleared because the new coordinates no longer belong to the shown
                // place; saveOrt then refuses to save until at least two characters are entered.
                actvLocation.setText("");
            }
        });

        /*** Listener for Longitude ***/
        etLongitude.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                TextView remarkView = findViewById(R.id.remark_longitude);
                // Runs on every edit, so each keystroke that leaves an invalid value shows the
                // invalid toast again; an empty field or a lone "-" gives 0.
                Double longitude = KoordinateStringToDouble(etLongitude.getText().toString(), false);
                String remark = clOrt.KoordinatenToText(_context, longitude, false);
                remarkView.setText(remark);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        /*** Listener for Latitude ***/
        etLatitude.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                TextView remarkView = findViewById(R.id.remark_latitude);
                Double latitude = KoordinateStringToDouble(etLatitude.getText().toString(), true);
                String remark = clOrt.KoordinatenToText(_context, latitude, true);
                remarkView.setText(remark);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        /******* Autocomplete-Adapter füllen ********/
        fillACOrt();
        fillFormFields();

        _initDone = true;
    }

    /************************************************************************
     Reception of result-data from called activity ActivityLocationMap
     ***********************************************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i(LOGTAG, "onActivityResult; resultCode: " + ((Integer) resultCode).toString());

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Result of the map screen started from the GoogleMaps button.
                case 0: // form AvtivityLocationMap
                    String resultLocation = data.getStringExtra("Location");
                    double resultLon = data.getDoubleExtra("Lon", 0);
                    double resultLat = data.getDoubleExtra("Lat", 0);
                    countryCode = data.getStringExtra("CountryCode");
                    int resultTimezone = data.getIntExtra("TimezoneValue", 0);
                    // The map activity always puts a CountryCode extra, possibly an empty string
                    // when geocoding failed; only a missing extra gives null here, and then
                    // nothing is copied into the form.
                    if (countryCode == null) return;

                    actvLocation.setText(resultLocation);
                    etLongitude.setText(((Double) resultLon).toString());
                    etLatitude.setText(((Double) resultLat).toString());
                    // Selecting the country fires the country listener, which after onCreate
                    // replaces the timezone of _ort with that country's default when the country
                    // differs.
                    clCountryTimezoneManager.selectCountrySpinneritem(spCountry, countryCode);
                    break;

            }
        }
    }

    /**********************************************************************************
     * Convert a location-string to a valid double-value.
     * If not valid, an error-message is displayed.
     *
     * @param coord_value - the coordinate-string to check
     * @param is_lat    - if true: the value represents a latitude-value
     *                  if false: the value represents a longitude-value
     * @return - the valid check value
     *********************************************************************************/
    private double KoordinateStringToDouble(String coord_value, boolean is_lat) {
        // Empty input and a lone minus sign, which occur while typing, count as 0 rather than as
        // an error.
        if (coord_value.length() == 0 || coord_value.equals("-")) return 0;

        double return_value;
        String errMsg;
        return_value = clOrt.checkKoordinate(coord_value, is_lat);

        // checkKoordinate signals an invalid value by returning 1000 or more; that value is
        // returned unchanged so saveOrt can stop on it.
        if (return_value >= 1000) { // invalid ...
            if (is_lat)
                errMsg = _context.getResources().getString(
                        R.string.invalid_latitude);
            else
                errMsg = _context.getResources().getString(
                        R.string.invalid_longitude);

            Toast.makeText(_context, errMsg, Toast.LENGTH_LONG).show();
        }

        return return_value;
    }


    // Inflate menu to display ActionBar items.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_ok_cancel_delete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.cancel:
                finish();
                return true;

            case R.id.save:
                saveOrt();
                return true;

            case R.id.delete:
                // _ort is null only after a deletion earlier in this activity; then the menu item
                // does nothing.
                if (_ort == null) return true;
                Log.i(LOGTAG, "Menue: delete location: " + _ort.getOrtname());
                // If checkLocationUsed reports that the place is still referenced, a warning is
                // put in front of the usual delete question.
                String message = _ort.checkLocationUsed() ? getString(R.string.delete_place_question_used) : "";
                message += getString(R.string.delete_place_question) + " " + _ort.getOrtname();

                android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this).create();
                alertDialog.setTitle(getString(R.string.delete_place));
                alertDialog.setMessage(message);

                alertDialog.setButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i(LOGTAG, "    --> DELETE");
                        _ort.deleteOrt();
                        // Set to null after deleting so that no later handler uses the deleted
                        // place; they create a fresh clOrt when needed.
                        _ort = null;
                        finish();
                    }
                });

                alertDialog.setButton2(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty (Action == Cancel)
                    }
                });
                alertDialog.show();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /*********************************************************************
     * Fill formularfields with location-data from the current location _ort
     ********************************************************************/
    private void fillFormFields() {
        if (_ort == null) {
            return;
        }

        // The listener is attached before the spinners are filled. The fill selects the country of
        // _ort, and the listener keeps the timezone for that country.
        spCountry.setOnItemSelectedListener(CountryOnItemSelectedListener);

        // Removing the adapter keeps the programmatic setText from filtering the suggestions and
        // opening the drop-down list; it is set again at the end.
        actvLocation.setAdapter(null);

        /*** Ortname ***/
        actvLocation.setText(_ort.getOrtname());

        /*** Längengrad ***/
        etLongitude.setText(clOrt.KoordinatenString(_ort.Longitude));

        /*** Breitengrad ***/
        etLatitude.setText(clOrt.KoordinatenString(_ort.Latitude));

        /*** Land ***/
        countryCode = _ort.CountryCode;

        /*** Fill spinner-object for countries ***/
        clCountryTimezoneManager clm = new clCountryTimezoneManager();
        // Filling the spinner selects countryCode, which fires the already attached listener;
        // before _initDone, or for the country of _ort, the timezone is kept.
        clm.LandFillSpinner(spCountry, _context, countryCode, _languageAlt);

        /*** Fill spinner-object for timezones ***/
        clm.TimezonefillSpinner(spTimezone, _context, _ort.Timezone);

        // Restores the suggestion list taken away at the start of this method.
        actvLocation.setAdapter(_adapter);
    }

    private AdapterView.OnItemSelectedListener CountryOnItemSelectedListener =
            new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> parent,
                                           View view, int pos, long id) {
                    // Wird beim init nicht gemacht
                    if (!_initDone) return;

                    // A country change writes the country and its default timezone into _ort at
                    // once. Nothing is stored until save. The country of _ort itself, selected when
                    // the spinner is filled, keeps the timezone of _ort.
                    if (_ort == null) _ort = new clOrt(_context);
                    clLandItem land = (clLandItem) spCountry.getSelectedItem();
                    if (land.getLandID() == _ort.CountryID) return;
                    _ort.CountryID = land.getLandID();
                    _ort.CountryCode = land.getLandKZ();
                    _ort.Timezone = land.getDefaultTimezone();

                    clCountryTimezoneManager clm = new clCountryTimezoneManager();
                    // Refills the timezone spinner with the country's default timezone selected,
                    // which replaces any timezone the user chose before.
                    clm.TimezonefillSpinner(spTimezone, _context, _ort.Timezone);
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                }
            };

    private void loadDefaultOrt()  //  default location laden, wenn kein "echter" Ort bekannt ist.
    {
        /************* default-Location laden ********************/
        clParameter param = new clParameter();
        // The home location ID is stored as a parameter by saveOrt when the home-location box is
        // ticked.
        int dfltLocationID = param.readParameter(clParameter.HEIMAT_ORT, 0, 0, _context, 1);
        // With no stored home location, ID 1 is used; if that cannot be loaded either, only an
        // error is logged and _ort stays a blank clOrt.
        if (dfltLocationID <= 0) dfltLocationID = 1;
        _ort = new clOrt(_context);
        if ( _ort.loadOrt(dfltLocationID) <= 0)
            Log.e(LOGTAG, "Default-location not found. ID: " + Long.toString(dfltLocationID));
    }


    /**
     * The user clicks the Current Location button. Test that location services
     * are enabled, and that we have permission to access Fine/Coarse location.
     * Then use appropriate location-provider to determine a current location..
     **/
    private Location getLocation() {
        // Either fine or coarse permission is enough; only when both are missing is permission
        // requested and null returned at once.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous; this click still returns null, so the user must press
            // the button again once permission is granted.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION);
            return null;
        }

        // Test that at least one of the GPS or NETWORK location-providers
        // is available and take the last known location of each.
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location loc_GPS = null;
        Location loc_NET = null;
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            loc_GPS = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            loc_NET = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        // Neither provider delivered a last known location.
        if (loc_GPS == null && loc_NET == null) {
            // Jump directly to the "settings" activity.
            Intent settingsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(settingsIntent);
            return null;
        }

        // Only one provider gave a position, so that one is used.
        if (loc_GPS == null) return loc_NET;
        if (loc_NET == null) return loc_GPS;

        // Accuracy is a radius in metres, so the smaller value wins: GPS at 5 m beats network at
        // 30 m; equal values choose the network position.
        if (loc_GPS.getAccuracy() < loc_NET.getAccuracy()) return loc_GPS;
        return loc_NET;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Nothing else follows in either case; a granted permission takes effect on the next press
        // of the Current Location button.
        if (requestCode == REQUEST_LOCATION && grantResults.length == 1) {
            // The Permission request was cancelled.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                return;
            }
        }
    }

    /***
     * Autocomplete-Adapter mit allen Orten füllen
     *** */
    void fillACOrt() {
        String ORT_FLD_OrtName = "OrtName";

        clDataHelperHoroskop dbhelper = new clDataHelperHoroskop(_context);
        SQLiteDatabase sqldb = dbhelper.getWritableDatabase();

        Cursor dbCursor;

        String sortfield;

        /******* Collect location-strings sorted by name ******/
        _adapter = new ArrayAdapter<clLocationItem>(this, android.R.layout.simple_list_item_1);
        sortfield = ORT_FLD_OrtName;

        // The columns are given as one comma-separated string, which SQLite reads as seven
        // columns; the cursor indices 0 to 6 below follow that order.
        dbCursor = sqldb.query("Ort",
                new String[]{"_id,CountryID,OrtName,OrtNameAlt,Longitude,Latitude,Timezone"}, null, null,
                null, null, sortfield, null);
        if (dbCursor != null && dbCursor.getCount() > 0) {
            // moveToFirst and moveToNext return false at the end, which ends the loop; the count
            // check above skips an empty table.
            boolean entries = dbCursor.moveToFirst();
            while (entries) {
                clLocationItem item = new clLocationItem(dbCursor.getLong(0),
                        dbCursor.getLong(1),
                        dbCursor.getString(2),
                        dbCursor.getString(3),
                        dbCursor.getFloat(4),
                        dbCursor.getFloat(5),
                        dbCursor.getInt(6),
                        _languageAlt);
                _adapter.add(item);
                entries = dbCursor.moveToNext();
            }
        }
        dbCursor.close();

        // The adapter is attached here and again at the end of fillFormFields, since that method
        // detaches it for a moment.
        actvLocation.setAdapter(_adapter);

        dbhelper.close();
    }

    /************* Save location-data ***********************/
    private void saveOrt() {
        String locationName;
        Double coordinate_double;
        // _ort is null only after a deletion; a new clOrt then takes the form values.
        if (_ort == null) _ort = new clOrt(_context);

        /******* location-name *******/
        locationName = actvLocation.getText().toString();
        // Names shorter than two characters are refused before anything in _ort is changed.
        if (locationName.length() < 2) {
            String errMsg = getString(R.string.place_too_short);
            Toast.makeText(_context, errMsg, Toast.LENGTH_LONG).show();
            return;
        }
        _ort.OrtName = locationName;
        _ort.OrtNameAlt = locationName;

        /******* Longitude ********/
        coordinate_double = KoordinateStringToDouble(
                etLongitude.getText().toString(), false);
        // Values of 1000 or more mean checkKoordinate rejected the text; the invalid toast has
        // already been shown and _ort keeps its old longitude.
        if (coordinate_double >= 1000)
            return;
        _ort.Longitude = coordinate_double;

        /******* Latitude ********/
        coordinate_double = KoordinateStringToDouble(
                etLatitude.getText().toString(), true);
        if (coordinate_double >= 1000)
            return;
        _ort.Latitude = coordinate_double;

        /******* Country ********/
        clLandItem land = (clLandItem) spCountry.getSelectedItem();
        // The country and timezone are read from the spinners, so a timezone the user chose by
        // hand wins over the country default written by the listener.
        _ort.CountryID = land.getLandID();
        _ort.CountryCode = land.getLandKZ();

        /******* Timezone ********/
        clTimezoneItem zone = (clTimezoneItem) spTimezone.getSelectedItem();
        _ort.Timezone = zone.getTimezoneValue();

        /*****************************************************************
         * locate or create an dataset for location *
         * OrtID, is written to AstrocalculationSet as (unique) reference *
         *****************************************************************/
        _ort.OrtID = 0;
        // OrtID is reset to 0 before writing, so writeOrt works out the ID itself rather than
        // updating by the loaded ID; the resulting OrtID is returned to the caller below.
        _ort.writeOrt();


        /******** DLS ********/
        double DLS_hours = 0;
        // The daylight-saving hours are read only after writeOrt, so an unreadable hour value
        // keeps the activity open although the location has already been written.
        if (chkDLS != null) {
            try {
                if(chkDLS.isChecked())
                    DLS_hours = Double.valueOf(etDLSHours.getText().toString()) ;

            } catch (NumberFormatException nfe) {
                Toast.makeText(_context, R.string.invalid_dls_hour, Toast.LENGTH_LONG).show();
                return;
            }
        }

        /***********************************************************
         * wenn ort als 'Heimatort' (default-Ort bei start der Anwendung)
         * uebernommen werden soll --> parameter setzen
         ***********************************************************/
        if (chkHomeLocation.isChecked()) {
            clParameter param = new clParameter();
            // The ID is cast to int to fit the parameter store; loadDefaultOrt reads it back on
            // the next start.
            param.writeParameter(clParameter.HEIMAT_ORT, 0,0, (int) _ort.OrtID, _context);
            Log.i(LOGTAG, "    new Parameter; ID:" + String.valueOf(_ort.OrtID));
        }

        Intent returnIntent = new Intent();
        returnIntent.putExtra("OrtID",_ort.OrtID);
        // Hours go back as whole minutes, truncated: 1.5 gives 90, 0.75 gives 45.
        returnIntent.putExtra("DLSoffset",(int)(DLS_hours*60));
        setResult(RESULT_OK,returnIntent);
        finish();
    }

    AdapterView.OnItemClickListener myListenerClickAutocomplete = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            long ortID;

            if (_ort == null) _ort = new clOrt(_context);
            // The item's text has already been copied into the field, so the lookup uses the shown
            // name with surrounding spaces removed.
            String selectedOrt = actvLocation.getText().toString().trim();
            ortID = _ort.FindOrt(selectedOrt);
            // FindOrt returns 0 when no stored place matches; only the coordinate fields are reset
            // to 0.0, and the name stays.
            if (ortID == 0) {
                EditText etLongitude = findViewById(R.id.etLongitude);
                EditText etLatitude = findViewById(R.id.etLatitude);

                etLongitude.setText(Double.toString(0));
                etLatitude.setText(Double.toString(0));
            } else {
                Log.d(LOGTAG, "found OrtTimezone: " + _ort.Timezone);
                // Refills every field, the country and the timezone from _ort.
                fillFormFields();
            }

        }
    };
}
