/*
 * Screen for entering or editing one chart's person and birth data: name, date, time, timezone,
 * daylight-saving offset and location. onCreate loads the chart named by the "PersonID" extra when
 * it is above zero, binds the widgets, fills the location autocomplete from the Ort table and
 * copies the chart into the fields. The location-details button opens ActivityLocation, and its
 * result refills the location, timezone and daylight-saving fields. Save builds a fresh chart from
 * the widgets through checkInput, writes it and opens ActivityChart. Delete asks for confirmation
 * first. The loaded chart, its web ID and the location adapter are the state that these steps
 * share.
 */
package net.solvibex.aquarius2go;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Calendar;
import java.util.Date;

public class ActivityDatainput extends AppCompatActivity {

    EditText etFirstName;
    EditText etLastName;
    EditText etDay;
    Spinner spMonth;
    EditText etYear;
    EditText etHour;
    EditText etMinute;
    EditText etSecond;
    Spinner sptimezone;
    AutoCompleteTextView actvLocation;
    CheckBox chkDaylightSaving;
    EditText etDaylightSavingHours;
    TextView tvHours;
    TextView tvLocationDetails;

    /**
     * Set to the activity itself in onCreate and used wherever a Context is needed: toasts,
     * database helpers and chart and location objects.
     */
    Context _context;

    /**
     * Null when no chart was loaded or loading failed. Save then creates a new chart with ID 0,
     * and delete does nothing.
     */
    clHoroskop _chart;
    /**
     * Stays -1 when the intent has no "PersonID" extra. Only values above zero trigger a load.
     */
    long chartID = 0L;
    /**
     * Taken from the loaded chart and copied into every chart built by checkInput, so saving keeps
     * it. For a new chart it keeps the field default of 0.
     */
    long _WebID;
    /**
     * Replaced by a new adapter on every fillACOrt call.
     */
    ArrayAdapter<clLocationItem> _adapterLocation;

    final String LOGTAG = "ActivityDatainput";

    /**
     * Passed to each clLocationItem. It is false only when the language code resource is exactly
     * "DE".
     */
    boolean _languageAlt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _context = this;
        setContentView(R.layout.activity_datainput);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Usage statistics
        clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_DATAINPUT, _context);

        // Load chart, if one is specified
        chartID = (getIntent()).getLongExtra("PersonID", -1L);

        // compareTo returning 0 means the strings are equal, so "EN" or any other code gives true.
        if (_context.getResources().getString(R.string.language_code).compareTo("DE") == 0)
            _languageAlt = false;
        else
            _languageAlt = true;

        if (chartID > 0L) {
            _chart = new clHoroskop(clHoroskop.HOROSKOPTYPE_RADIX, ActivityDatainput.this);
            // A result of zero or below counts as failure. The chart is dropped and the screen
            // behaves as for a new chart.
            long rc = _chart.loadHoroskop(chartID, this, true);
            if (rc <= 0L)
                _chart = null;
        } else
            _chart = null;

        etFirstName = findViewById(R.id.etFirstName);
        etLastName = findViewById(R.id.etLastName);
        etDay = findViewById(R.id.etDay);
        spMonth = findViewById(R.id.spMonth);
        etYear = findViewById(R.id.etYear);
        etHour = findViewById(R.id.etHour);
        etMinute = findViewById(R.id.etMinute);
        etSecond = findViewById(R.id.etSecond);
        sptimezone = findViewById(R.id.spTimezone);
        chkDaylightSaving = findViewById(R.id.chkDaylightsaving);
        etDaylightSavingHours = findViewById(R.id.etDaylightsavingHour);
        tvHours = findViewById(R.id.tvHours);
        actvLocation = findViewById(R.id.actvLocation);
        tvLocationDetails = findViewById(R.id.tvLocationDetails);
        // Stays empty until a location is chosen or loaded.
        tvLocationDetails.setText("");

        // This runs before the listener is set. The next lines hide the hours widgets again
        // regardless of the checkbox state.
        updateDLSFieldsVisibility();

        Log.i(LOGTAG, "    fill TimezoneSpinner");
        clCountryTimezoneManager ctoz = new clCountryTimezoneManager();
        // The spinner is filled with 0 as third argument, the same slot that later receives a
        // location's Timezone, and the first entry is selected.
        ctoz.TimezonefillSpinner(sptimezone, ActivityDatainput.this, 0);
        sptimezone.setSelection(0);

        Button bt = findViewById(R.id.btLocationDetails);
        bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent locationIntent = new Intent(ActivityDatainput.this, ActivityLocation.class);

                clOrt ort = new clOrt(_context);
                // A FindOrt result of 0 means the typed text matched no location, so
                // ActivityLocation gets ID 0. Request code 0 is the case handled in
                // onActivityResult.
                if (ort.FindOrt(actvLocation.getText().toString()) == 0) ort.OrtID = 0;

                locationIntent.putExtra("OrtID", ort.OrtID);
                startActivityForResult(locationIntent, 0);
            }
        });

        bt = findViewById(R.id.btNow);
        bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_DATAINPUT_NOW, _context);
                fillNowAndHere();
            }
        });

        etDaylightSavingHours.setVisibility(View.INVISIBLE);
        tvHours.setVisibility(View.INVISIBLE);
        // "1" is the default hour value, shown once the checkbox is ticked.
        etDaylightSavingHours.setText("1");

        CheckBox cbx = findViewById(R.id.chkDaylightsaving);
        cbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateDLSFieldsVisibility();
            }
        });

        // Runs before LoadHoroskopdata, which calls fillACOrt again when the chart has a location.
        fillACOrt();

        if (_chart != null)
            LoadHoroskopdata();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i(LOGTAG, "    resultCode: " + Integer.valueOf(resultCode).toString());

        // Only RESULT_OK for request 0 is handled. Other results leave every field as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case (0) :   // ActivityLocation

                    long ortID = data.getLongExtra("OrtID", -1);
                    // The offset comes in minutes. With the default of 0 the checkbox is left as
                    // it is, not cleared.
                    int Sommerzeitminuten = data.getIntExtra("DLSoffset", 0);
                    Log.i(LOGTAG, "onActivityResult: Location ID: " + ortID);

                    clOrt ort = new clOrt(_context);
                    ort.OrtID = ortID;

                    long rc = ort.loadOrt(ortID);
                    // loadOrt returns the loaded ID. On a mismatch the error is logged and the
                    // fields stay unchanged.
                    if (rc != ortID)
                        Log.e(LOGTAG, "onActivityResulr: Error loading location ID: " + ortID);
                    else {
                        fillACOrt();
                        // With no adapter attached, setText cannot start filtering, so no
                        // suggestion list pops up for the text set here. The adapter is attached
                        // again right after.
                        actvLocation.setAdapter(null);
                        actvLocation.setText(ort.getOrtname());
                        actvLocation.setAdapter(_adapterLocation);

                        tvLocationDetails.setText(ort.CountryCode + "  " + ort.LongitudeToText() + "  " + ort.LatitudeToText());

                        if (Sommerzeitminuten > 0)
                        {
                            chkDaylightSaving.setChecked(true);
                            updateDLSFieldsVisibility();
                            Double d = Double.valueOf(Sommerzeitminuten);
                            // Minutes become hours: 60 gives "1.0" and 30 gives "0.5".
                            d /= 60d;
                            String s = d.toString();
                            etDaylightSavingHours.setText(s);
                        }

                        clCountryTimezoneManager tlm = new clCountryTimezoneManager();
                        // The timezone spinner is refilled with the location's Timezone as the
                        // value to pick.
                        tlm.TimezonefillSpinner(sptimezone, _context, ort.Timezone);
                    }
                    break;

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.menu_ok_cancel_delete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {

            case android.R.id.home:
                finish(); // back button
                return true;

            case R.id.save:

                clHoroskop checked;
                // A new chart gets ID 0, while an existing one keeps its HoroskopID in the newly
                // built object.
                if (_chart == null)
                    // No chart yet; create a new one
                    checked = checkInput(0L);
                else
                    checked = checkInput(_chart.HoroskopID);

                // checkInput has already shown the reason, so the screen stays open for
                // correction, with the loaded chart kept.
                if (checked == null)
                    return true;
                // The loaded chart object is replaced. Only the fields checkInput sets carry into
                // what gets written.
                _chart = checked;

                // With this cleared, LoadHoroskopdata shows the names instead of blanking them.
                _chart.isTemporary = false;

                if (_chart.HoroskopType == clHoroskop.HOROSKOPTYPE_AKTUELLESHOROSKOP)
                    _chart.HoroskopType = clHoroskop.HOROSKOPTYPE_RADIX;

                // Only a positive result opens the chart view. This screen is not finished, so
                // back returns here. A result of zero or below shows nothing.
                long rc = _chart.writeHoroskop(_context, false);
                if (rc > 0L) {
                    Intent intent = new Intent(ActivityDatainput.this, ActivityChart.class);
                    intent.putExtra("PersonID", _chart.HoroskopID);
                    startActivity(intent);
                }

                return true;

            case R.id.cancel:
                finish(); // cancel
                return true;

            case R.id.delete:
                // A new, unsaved chart has nothing to delete.
                if (_chart == null)
                    return true;
                // "Yes" deletes the chart and closes the screen. The "no" listener is empty, so
                // the dialog just closes.
                AlertDialog dlg = new AlertDialog.Builder(_context).create();
                dlg.setTitle(getString(R.string.delete_horoscope));
                dlg.setMessage(getString(R.string.delete_horoskop_question) + _chart.getFullName());
                dlg.setButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i(LOGTAG, "    --> DELETE charts");
                        deleteChart();
                        finish();
                    }
                });
                dlg.setButton2(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dlg.show();
                return true;

            // This is the app's own home item, separate from android.R.id.home above, and it also
            // closes the screen.
            case R.id.home: // Also works as cancel
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * INVISIBLE hides the hours field and label but keeps their layout space, so the form does not
     * shift.
     */
    void updateDLSFieldsVisibility()
    {
        if (chkDaylightSaving.isChecked())
        {
            etDaylightSavingHours.setVisibility(View.VISIBLE);
            tvHours.setVisibility(View.VISIBLE);
        }
        else
        {
            etDaylightSavingHours.setVisibility(View.INVISIBLE);
            tvHours.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Fills the form with the device's current date, time and daylight-saving offset plus the home
     * location. The last name is set to a fixed string resource.
     */
    private void fillNowAndHere() // Fill now() and here
    {
        etFirstName.setText("");
        etLastName.setText(R.string.here_and_now);

        // Get date and time
        Date d = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        Integer Day = c.get(Calendar.DATE);
        // Calendar.MONTH is zero-based, which matches the spinner position directly: March gives
        // 2. The log line therefore shows that zero-based month.
        Integer Month = c.get(Calendar.MONTH);
        Integer Year = c.get(Calendar.YEAR);
        Integer Hour = c.get(Calendar.HOUR_OF_DAY);
        Integer Minute = c.get(Calendar.MINUTE);
        Integer Second = c.get(Calendar.SECOND);
        // ZONE_OFFSET in milliseconds divided by 60000 gives minutes, so 3600000 becomes 60. This
        // value is only logged, and the spinner takes the location's timezone instead.
        Integer tz = c.get(Calendar.ZONE_OFFSET) / 60000;
        // DST_OFFSET in minutes, so 3600000 ms gives 60, shown below as "1.0" hours.
        Integer summertime = c.get(Calendar.DST_OFFSET) / 60000;

        Log.i(LOGTAG, "    Set date to now: " + Day.toString() + "." +Month.toString() + "." + Year.toString()
                + " " +Hour.toString() + ":" + Minute.toString() + ":" + Second.toString()
                + " Timezone " + tz.toString() + " DST " + summertime.toString());

        etDay.setText(Day.toString());
        etYear.setText(Year.toString());
        spMonth.setSelection(Month, true);
        etHour.setText(Hour.toString());
        etMinute.setText(Minute.toString());
        etSecond.setText(Second.toString());
        // The device's daylight-saving offset goes into the checkbox and the hours field.
        chkDaylightSaving.setChecked(summertime != 0);
        if (summertime != 0)
            etDaylightSavingHours.setText(Double.valueOf(summertime / 60d).toString());

        // Fill location (default location)
        clOrt ort = loadDefaultOrt();
        tvLocationDetails.setText(ort.CountryCode + "  " + ort.LongitudeToText() + "  " + ort.LatitudeToText());
        fillACOrt();
        actvLocation.setAdapter(null);
        actvLocation.setText(ort.getOrtname());
        actvLocation.setAdapter(_adapterLocation);

        // Fill time zone
        clCountryTimezoneManager tlm = new clCountryTimezoneManager();
        tlm.TimezonefillSpinner(sptimezone, _context, ort.Timezone);
    }


    /**
     * Copies _chart into the widgets. The chart stores Month 1-based and Sommerzeit in minutes.
     */
    private void LoadHoroskopdata() {

        if (_chart != null) {
            // A temporary chart shows blank name fields.
            if (_chart.isTemporary) {
                etFirstName.setText("");
                etLastName.setText("");
            } else {
                etFirstName.setText(_chart.FirstName);
                etLastName.setText(_chart.LastName);
            }

            if (_chart.DateTime != null) {
                etDay.setText(Integer.toString(_chart.DateTime.Day));
                etYear.setText(Integer.toString(_chart.DateTime.Year));
                spMonth.setSelection(_chart.DateTime.Month - 1, true); // Spinner position is zero-based
                etHour.setText(Integer.toString(_chart.DateTime.Hour));
                etMinute.setText(Integer.toString(_chart.DateTime.Minute));
                etSecond.setText(Integer.toString(_chart.DateTime.Second));
                if (_chart.DateTime.Sommerzeit != 0)
                {
                    chkDaylightSaving.setChecked(true);

                    Double d1 = Double.valueOf(_chart.DateTime.Sommerzeit);
                    // Minutes to hours: 90 gives "1.5". A zero offset leaves the checkbox and
                    // hours untouched.
                    d1 /= 60d;
                    String s = d1.toString();
                    etDaylightSavingHours.setText(s);
                }
            }

            if (_chart.Ort != null) {
                fillACOrt();
                // Unlike the other places that set this text, the adapter stays attached here.
                actvLocation.setText(_chart.Ort.getOrtname());

                clCountryTimezoneManager tlm = new clCountryTimezoneManager();
                tlm.TimezonefillSpinner(sptimezone, _context, _chart.Ort.Timezone);
                tvLocationDetails.setText(_chart.Ort.CountryCode + "  " + _chart.Ort.LongitudeToText() + "  " + _chart.Ort.LatitudeToText());
            }

            _WebID = _chart.WebID;
        }
    }


    /**
     * Builds a new chart from the widgets and returns it with the given ID. On the first failing
     * check it shows a toast and returns null. The checks run in this order: empty last name,
     * invalid date or time, unparsable daylight-saving hours, unknown location.
     */
    private clHoroskop checkInput(long chartID) {
        clHoroskop h = new clHoroskop(clHoroskop.HOROSKOPTYPE_RADIX, _context);
        h.HoroskopID = chartID;


        if (etLastName.getText().length() <= 0) {
            Toast t = Toast.makeText(_context, R.string.lastname_required, Toast.LENGTH_LONG);
            t.show();
            return null;
        } else {
            h.LastName = etLastName.getText().toString();
            h.FirstName = etFirstName.getText().toString();
        }

        h.DateTime = new clDateTime(_context);

        // toInt turns empty or non-numeric text into 0, so a blank second field becomes 0. Whether
        // such values pass is decided by IsDateTime.
        int Year = toInt(etYear.getText().toString());
        int Day = toInt(etDay.getText().toString());
        // Position plus one gives the 1-based month, the inverse of the minus one in
        // LoadHoroskopdata.
        int Month = spMonth.getSelectedItemPosition() + 1;
        int Hour = toInt(etHour.getText().toString());
        int Minute = toInt(etMinute.getText().toString());
        int Second = toInt(etSecond.getText().toString());

        // This separate object is used only to validate the values. The values are then stored in
        // h.DateTime.
        clDateTime d = new clDateTime(_context);
        if (!d.IsDateTime(Year, Month, Day, Hour, Minute, Second)) {
            Toast t = Toast.makeText(_context, R.string.invalid_datetime, Toast.LENGTH_LONG);
            t.show();
            return null;
        }
        h.DateTime.Year = Year;
        h.DateTime.Day = Day;
        h.DateTime.Month = Month;
        h.DateTime.Hour = Hour;
        h.DateTime.Minute = Minute;
        h.DateTime.Second = Second;

        // Fetch timezone
        int TZ = ((clTimezoneItem) sptimezone.getSelectedItem()).getTimezoneValue();
        h.DateTime.Sommerzeit = 0;
        if (chkDaylightSaving.isChecked()) {
            try {
                Double d1 = Double.valueOf(etDaylightSavingHours.getText().toString());
                // Hours to minutes, truncated by intValue: "1.5" gives 90 and "0.01" gives 0. Text
                // Double cannot parse ends in the toast below.
                d1 *= 60d;
                h.DateTime.Sommerzeit = d1.intValue();
            } catch (NumberFormatException e) {
                Toast t = Toast.makeText(_context, R.string.invalid_dls_hour, Toast.LENGTH_LONG);
                t.show();
                return null;
            }
        }

        AutoCompleteTextView actv = findViewById(R.id.actvLocation);
        clOrt loc = new clOrt(_context);
        // The full untrimmed text is looked up, unlike the trimmed lookup in the autocomplete
        // listener. A result of 0 means not found.
        long rc = loc.FindOrt(actv.getText().toString());
        if (rc == 0) {
            String s = getString(R.string.invalid_ort) + "; " + actv.getText().toString();
            Toast t = Toast.makeText(_context, s, Toast.LENGTH_LONG);
            t.show();
            Log.w(LOGTAG, "Ort-Text:" + actv.getText().toString());
            return null;
        }
        Log.i(LOGTAG, "Dateneingabe; gew\u00e4hlter Ort: " + loc.getOrtname());

        h.Ort = loc;
        h.Ort.Timezone = TZ;

        clParameter p = new clParameter();
        // The house system comes from the stored parameters rather than from the loaded chart.
        h.HouseSystem = p.readParameter(clParameter.HOUSESYSTEM, 0, 0, _context, 0);

        h.WebID = _WebID;

        return h;
    }


    /**
     * When a suggestion is picked, this looks up the location by its trimmed text and refreshes
     * the details line and the timezone spinner. If the location is not found, it only logs a
     * warning.
     */
    AdapterView.OnItemClickListener myListenerClickAutocomplete = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            clOrt loc = new clOrt(_context);

            long rc = loc.FindOrt(actvLocation.getText().toString().trim());
            if (rc == 0) {
                Log.w(LOGTAG, "Location not found; Ort-Text:" + actvLocation.getText().toString());
                return;
            } else {
                tvLocationDetails.setText(loc.CountryCode + "  " + loc.LongitudeToText() + "  " + loc.LatitudeToText());
                clCountryTimezoneManager tlm = new clCountryTimezoneManager();
                tlm.TimezonefillSpinner(sptimezone, _context, loc.Timezone);
            }
        }
    };


    /**
     * Reads every Ort row, sorted by OrtName, into a new adapter and attaches it, with the click
     * listener, to the location field. The database is opened and closed on each call.
     */
    void fillACOrt() {
        clDataHelperHoroskop dbHelper = new clDataHelperHoroskop(_context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        _adapterLocation = new ArrayAdapter<clLocationItem>(this,
                android.R.layout.simple_list_item_1);
        String sORTTABNAME = "Ort";
        // A single entry holds the whole comma-separated list. It goes into the SELECT as written,
        // so the cursor still has these seven columns in this order, read by index 0 to 6 below.
        String[] columns = {"_id,CountryID,OrtName,OrtNameAlt,Longitude,Latitude,Timezone"};
        Cursor cursor = db.query(sORTTABNAME, columns, null, null, null, null, "OrtName", null);

        // With an empty table the loop is skipped and the adapter stays empty.
        boolean next = false;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            next = true;
        }
        while (next) {
            clLocationItem item = new clLocationItem(cursor.getLong(0), cursor.getLong(1), cursor.getString(2), cursor.getString(3),
                    cursor.getFloat(4), cursor.getFloat(5), cursor.getInt(6), _languageAlt);
            _adapterLocation.add(item);
            next = cursor.moveToNext();
        }
        cursor.close();
        actvLocation.setAdapter(_adapterLocation);
        actvLocation.setOnItemClickListener(myListenerClickAutocomplete);

        db.close();
        dbHelper.close();
    }


    /**
     * The home location ID comes from the stored parameters. On a failed load the error is logged
     * but the object is still returned, never null.
     */
    private clOrt loadDefaultOrt() {
        clParameter p = new clParameter();
        int DefaultOrtID = p.readParameter(clParameter.HEIMAT_ORT, 0, 0, _context, 1);

        clOrt ort = new clOrt(_context);
        long rc = ort.loadOrt(DefaultOrtID);
        if (rc <= 0) {
            Log.e(LOGTAG, "Default-Ort nicht gefunden. ID: " + Long.toString(DefaultOrtID));
        }
        return ort;
    }


    /**
     * Returns 0 for anything Integer.valueOf rejects, such as "", "12a" or " 5", since no trimming
     * is done. The error goes to standard output.
     */
    private int toInt(String s) {
        int m = 0;
        try {
            m = Integer.valueOf(s);
        } catch (NumberFormatException e) {
            System.out.println("error: not a number: " + s);
        }
        return m;
    }


    /**
     * Does nothing when no chart is loaded.
     */
    private void deleteChart() {
        if (_chart != null)
            _chart.deleteHoroskop(_context, true);
    }

}
