/*
 * Shows one stored chart and lets the user derive related charts from it (solar, lunar, transit,
 * direction, progression, secondary, combin, composite, synastry), move its time back and forth,
 * and edit drawing settings. The field _chart is the chart being worked on, and _BackupDateTime
 * holds the time saved with it, so the info area can tell whether a time skip has moved the chart.
 * Every OK handler that builds a derived chart, and the secondary and synastry steps, write the
 * chart, store it in the view model, and finish with enableDisableSwitch12(false),
 * handleToRadix(true) and updateChart(false). Dialogs that need a place start ActivityLocation,
 * and onActivityResult writes the chosen place into the chart under edit, picked by request code.
 * The view model keeps _chart across activity recreation, so only a fresh start loads the chart
 * from the intent.
 */
package net.solvibex.aquarius2go;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class ActivityChart extends AppCompatActivity {

    final String LOGTAG = "ActivityChart";
    /**
     * View model holding the current chart. It is set after each derived chart is built and set to
     * null when the screen is left, so a recreated activity reuses the last chart instead of
     * reloading the id from its intent.
     */
    clMyViewModel model;
    /**
     * Info area above the chart. Every setChart call passes as its third argument whether the
     * chart's JD differs from _BackupDateTime, which is true only after a time step that has not
     * been saved or restored.
     */
    clChartInfoarea _infoarea;
    private ViewTKGrafik vw;
    int _calledFromSearch = 0; // > 0 -> started from search
    private View _SolarDataView;
    private View _LunarDataView;
    private View TransitDataView;
    private View GraphicSettingsView;
    EditText _etBasechartSearch;
    /**
     * Each flag makes sure the matching usage counter, zoom or time skip, is increased at most
     * once per activity instance.
     */
    private boolean _zoomMonitored = false;
    private boolean _timeskipMonitored = false;
    float _screenWidth;
    float _screenHeight;
    /**
     * Time stored with _chart. performTimeskip with direction 0 restores it, while saveTimeskip
     * and the solar, lunar and transit OK handlers move it to the chart's current time.
     */
    clDateTime _BackupDateTime;
    clDateTime _toRadixBackupDateTime; // baseline of _toRadixChart, swapped with _BackupDateTime
    /**
     * Held in a field so the touch handler of each synastry list row can dismiss the dialog after
     * it creates the chart.
     */
    Dialog _synastryDialog;
    CheckBox _chkSave;
    /**
     * Finger-down point of a synastry list row; the finger-up and move branches compare against it
     * to tell a tap from a drag.
     */
    float _positionX;
    float _positionY;

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to route a returned
     * place to the solar, transit or lunar dialog, or to refresh the note.
     */
    private static final int RQ_NOTE = 0;
    private static final int RQ_LOCATION_SOLAR = 1;
    private static final int RQ_LOCATION_TRANSITS = 2;
    private static final int RQ_LOCATION_LUNAR = 3;

    /**
     * The chart being worked on. It is the chart on screen, except while a solar, lunar or transit
     * dialog is open for an existing derived chart: then it holds that chart's base chart 0 until
     * OK or cancel.
     */
    clHoroskop _chart;
    /**
     * Charts being built or edited by the solar, transit and lunar dialogs. Each is created before
     * its dialog shows, so onActivityResult can store a picked place into it, and the OK handler
     * then makes it the new _chart.
     */
    private clHoroskop SolarHor;
    private clHoroskop TransitHor;
    private clHoroskop LunarHor;
    /**
     * Target of _btToRadix: base chart 0 of a single-base derived chart, or the radix loaded from
     * secondaryRefHoroskopID for a secondary chart. A null value hides the button.
     */
    clHoroskop _toRadixChart;
    Context _context;

    TextView _tvTitle;
    private int TransitHoroskopType; // 7: normal, 8: Direktion, 9: Progression
    private Button _btToRadix;
    private ImageButton _btSwitch12;
    /**
     * Month spinner of the open lunar dialog; fillSpinnerLunarmonth fills it and the OK handler
     * takes the JD of its selected entry.
     */
    private Spinner _spLunarMonth;
    private EditText _etDummy;

    /**
     * Symbol choices read when the graphic settings dialog opens; the OK handler overwrites them
     * from the checked radio buttons and writes them back.
     */
    private int symbol_pluto;
    private int symbol_uranus;
    private int symbol_neptune;

    public static boolean lowerDisplayAreaActive = true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(LOGTAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        _context = this;

        Toolbar appBar = findViewById(R.id.toolbar);
        setSupportActionBar(appBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_CHART, _context);

        // The view model outlives recreation such as a rotation, so a non-null chart here is the
        // one from before and the intent is not read again.
        model = new ViewModelProvider(this).get(clMyViewModel.class);
        _chart = model.getChart();

        if(_chart == null) {
            Log.i(LOGTAG, "start activity and read chart id from intent");
            Intent intent = getIntent();
            // A missing PersonID gives -1. Any load result of 0 or less, for that or any other id,
            // counts as failure and clears _chart.
            long HID = intent.getLongExtra("PersonID", -1);
            _calledFromSearch = intent.getIntExtra("CalledFromSearch",0);
            _chart = new clHoroskop(clHoroskop.HOROSKOPTYPE_RADIX,_context);
            if(_chart.loadHoroskop(HID, _context) <= 0)_chart = null;
        }

        // Without a chart the method stops after setContentView, so no listener is set and the
        // menu handler lets only the two home items through.
        if(_chart == null) {
            Log.i(LOGTAG, "  -> error loading horoskop");
            Toast msg = Toast.makeText(_context, getString(R.string.error_loadinghoroscope), Toast.LENGTH_LONG);
            msg.show();
            return;
        }

        // _BackupDateTime is its own clDateTime object, so time steps that change fields of
        // _chart.DateTime do not alter the baseline.
        _BackupDateTime = new clDateTime(_context);
        _BackupDateTime.cloneFrom(_chart.DateTime);
        model.setChart(_chart);

        // Must be looked up before handleToRadix(true) below, which sets its visibility and text.
        _btToRadix = findViewById(R.id.btToRadix);

        // Toggles between a derived chart and its radix. Each click swaps _chart and
        // _toRadixChart with their time skip baselines, and handleToRadix(false) keeps the
        // swapped-out chart as the target, so the next click goes back.
        _btToRadix.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(_toRadixChart == null) return;
                // The target's own time is captured on the first toggle only; after that the two
                // baselines are just swapped with the charts, so each chart keeps its own saved
                // time across any number of toggles.
                if(_toRadixBackupDateTime == null) {
                    _toRadixBackupDateTime = new clDateTime(_context);
                    _toRadixBackupDateTime.cloneFrom(_toRadixChart.DateTime);
                }
                clDateTime TmpDateTime = _toRadixBackupDateTime;
                _toRadixBackupDateTime = _BackupDateTime;
                _BackupDateTime = TmpDateTime;
                clHoroskop TmpChart  = _toRadixChart;
                _toRadixChart = _chart;
                _chart = TmpChart;
                _tvTitle.setText(_chart.HoroskopTypeString()+" "+_chart.getFullName());
                updateChart(false);
                // The changed flag compares against the baseline swapped in above, so after
                // toggling the info area reports the state of the chart now shown.
                _infoarea.setChart(_chart,true,_chart.DateTime.JD != _BackupDateTime.JD);
                enableDisableSwitch12(false);
                handleToRadix(false);
            }
        });
        // Computes the first target from the loaded chart; for a radix there is none and the
        // button is hidden.
        handleToRadix(true);

        LinearLayout myLayout = findViewById(R.id.llChartMain);

        _tvTitle = findViewById(R.id.tvHeader);
        _tvTitle.setText(_chart.HoroskopTypeString() + " "+_chart.getFullName());

        // infoarea above chart
         _infoarea = new clChartInfoarea(this,false, false);
        // The changed flag is false here, since the baseline was just copied from the chart.
        _infoarea.setChart(_chart,true,_chart.DateTime.JD != _BackupDateTime.JD);

        // draw chart
        vw = findViewById(R.id.Leinwand);




        _btSwitch12 = findViewById(R.id.btSwitch12);
        // A press performs the button's action for the current chart type (toggle the stored
        // option or swap synastry partners), then redraws and refreshes the info area so both show
        // the new state.
        _btSwitch12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                enableDisableSwitch12(true);
                updateChart(false);
                _infoarea.setChart(_chart,true,_chart.DateTime.JD != _BackupDateTime.JD);
            }
        });
        // Called with false so the button only reflects the stored state for this chart type
        // without changing it.
        enableDisableSwitch12(false);

        _etDummy = findViewById(R.id.etDummy);
        // Focus is requested twice; the second call wins, so focus ends on _btSwitch12 and not on
        // the text field.
        _etDummy.requestFocus();
        _btSwitch12.requestFocus();

        // Passes the loaded chart to vw for screen drawing, the same call updateChart makes before
        // its invalidate.
        vw.setHoroskop(_context, _chart, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(LOGTAG,"onResume() called" );
    }


    /**
     * Initiate the contents of the Activity's standard options menu
     * The items are defined in menu_chart.xml.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_chart, menu);
        MenuCompat.setGroupDividerEnabled(menu,true); // display separators between item groups
        return true;
    }


    /**
     * perform corresponding action when a menu item is selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without a loaded chart only the items that leave the screen work.
        if(_chart == null && item.getItemId() != R.id.home && item.getItemId() != android.R.id.home) return true;
        switch (item.getItemId()) {
            case R.id.cancel:
            // Clearing the view model chart means that a later start of this activity reads the
            // chart id from its intent again.
            case R.id.home:
                model.setChart(null);
                finish();
                return true;
            // The platform's up arrow: when started from search the activity just finishes;
            // otherwise ActivityMain is started with FLAG_ACTIVITY_CLEAR_TOP, which brings an
            // existing instance in the task to the top and finishes the activities above it.
            case android.R.id.home:
                model.setChart(null);
                if(_calledFromSearch > 0) finish();
                else {
                    Intent mainIntent = new Intent(_context, ActivityMain.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);
                }
                return true;
            case R.id.horoskop_delete:
                Log.i(LOGTAG,"Menue: Horoskop löschen: "+vw.getChart().getFullName());
                // Both the question text and the delete use the chart returned by vw.getChart(),
                // not the field _chart. The no button does nothing, so the screen stays as it was.
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle(getString(R.string.delete_horoscope));
                alertDialog.setMessage(getString(R.string.delete_horoskop_question)+": "+vw.getChart().getFullName());

                alertDialog.setButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Log.i(LOGTAG,"    --> DELETE");
                                vw.getChart().deleteHoroskop(_context, false);
                                // The activity finishes right after deleteHoroskop returns, so the
                                // deleted chart is not left on screen.
                                finish();
                            }
                        });
                alertDialog.setButton2(getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        } });

                alertDialog.show();
                return true;
            case R.id.aspects:
                if (_chart == null) {
                    Log.w(LOGTAG, "       _chart is null");
                    return true;
                }
                // The current JD is passed along with the id, so a moved time that has not been
                // saved also reaches ActivityAspekte.
                Intent aspectsIntent = new Intent(_context, ActivityAspekte.class);
                aspectsIntent.putExtra("PersonID", _chart.HoroskopID);
                aspectsIntent.putExtra("JD",_chart.DateTime.JD);

                startActivity(aspectsIntent);
                return true;
            case R.id.data:
                if (_chart == null) {
                    Log.w(LOGTAG, "       _chart is null");
                    return true;
                }
                Intent dataIntent = new Intent(_context, ActivityDaten.class);
                dataIntent.putExtra("PersonID", _chart.HoroskopID);
                dataIntent.putExtra("JD",_chart.DateTime.JD);
                startActivity(dataIntent);
                return true;
            case R.id.horoskop_dateneingabe:
                callDatainput();
                if(_btSwitch12 != null) _btSwitch12.requestFocus();
                return true;
            case R.id.lunar:
                // The same six types are accepted by each of the solar, lunar, transit, direction
                // and progression items; an existing lunar chart passes, and handleLunardata then
                // edits it instead of creating a new one.
                if(_chart.HoroskopType == clHoroskop.HOROSKOPTYPE_RADIX ||
                   _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_SOLAR ||
                   _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_LUNAR ||
                   _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_COMBIN ||
                   _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_KOMPOSIT ||
                   _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_SECONDARY
                ) handleLunardata();
                else
                    Toast.makeText(_context, getString(R.string.transit_only_for_radix), Toast.LENGTH_LONG).show();
                return true;
            case R.id.solar:
                if(_chart.HoroskopType == clHoroskop.HOROSKOPTYPE_RADIX ||
                        _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_SOLAR ||
                        _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_LUNAR ||
                        _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_COMBIN ||
                        _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_KOMPOSIT ||
                        _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_SECONDARY
                    ) handleSolardata();
                else
                    Toast.makeText(_context, getString(R.string.transit_only_for_radix), Toast.LENGTH_LONG).show();
                return true;
            case R.id.aspektfinder: // Aspektfinder
                // Same six accepted types as the other items, written as a negated check. Only the
                // chart id is passed, so ActivityAspektfinder does not get a moved time.
                if(_chart.HoroskopType != clHoroskop.HOROSKOPTYPE_RADIX &&
                        _chart.HoroskopType != clHoroskop.HOROSKOPTYPE_SOLAR &&
                        _chart.HoroskopType != clHoroskop.HOROSKOPTYPE_LUNAR &&
                        _chart.HoroskopType != clHoroskop.HOROSKOPTYPE_KOMPOSIT &&
                        _chart.HoroskopType != clHoroskop.HOROSKOPTYPE_COMBIN &&
                        _chart.HoroskopType != clHoroskop.HOROSKOPTYPE_SECONDARY
                ) {
                    Log.i(LOGTAG,"   Transit nur bei Radix möglich");
                    Toast msg = Toast.makeText(_context, getString(R.string.transit_only_for_radix), Toast.LENGTH_LONG);
                    msg.show();
                    return true;
                }
                Intent aspektfinderIntent = new Intent(_context, ActivityAspektfinder.class);
                aspektfinderIntent.putExtra("PersonID", _chart.HoroskopID);
                startActivity(aspektfinderIntent);
                return true;
            // TransitHoroskopType must be set before handleTransitdata, which uses it for the
            // dialog title, for which fields it shows, and as the type of a newly created chart.
            case R.id.transite:
                if(_chart.HoroskopType == clHoroskop.HOROSKOPTYPE_RADIX ||
                        _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_SOLAR ||
                        _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_LUNAR ||
                        _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_COMBIN ||
                        _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_KOMPOSIT ||
                        _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_SECONDARY
                        ){
                    TransitHoroskopType = clHoroskop.HOROSKOPTYPE_TRANSIT;
                    handleTransitdata();
                } else
                    Toast.makeText(_context, getString(R.string.transit_only_for_radix), Toast.LENGTH_LONG).show();
                return true;
            case R.id.direktion: // Direktionsliste
                if(_chart.HoroskopType == clHoroskop.HOROSKOPTYPE_RADIX ||
                        _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_SOLAR ||
                        _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_LUNAR ||
                        _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_COMBIN ||
                        _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_KOMPOSIT ||
                        _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_SECONDARY
                        ){
                    TransitHoroskopType = clHoroskop.HOROSKOPTYPE_DIREKTION;
                    handleTransitdata();
                } else
                    Toast.makeText(_context, getString(R.string.transit_only_for_radix), Toast.LENGTH_LONG).show();
                return true;
            case R.id.graphic_settings:
                clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_GRAPHIC_CUSTOM_SETTINGS, _context);
                // A new view is inflated each time the item is chosen, so the radio buttons added
                // below start from an empty group on every opening.
                GraphicSettingsView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_graphicsettings, null);
                Dialog settingsDialog = new Dialog(this);
                clParameter par = new clParameter();
                par.readParameter(clParameter.GRAFIKSETTINGS_SUBTEXT_LIMIT, 0, 0, _context, 0);

                settingsDialog.setTitle(getString(R.string.graphic_settings));
                settingsDialog.setContentView(GraphicSettingsView);

                // symbol pluto
                symbol_pluto = par.readParameter(clParameter.SYMBOL_PLUTO,0,0,_context,10);
                RadioGroup rgDraw = GraphicSettingsView.findViewById(R.id.radioSymbolPluto);
                // The symbol buttons are built in code: one MyRadioButton per symbol number,
                // transparent, with text of spaces only, so what the user sees next to the circle
                // is the symbol drawn in MyRadioButton.onDraw.
                MyRadioButton mv010 = new MyRadioButton(_context, 99);
                mv010.setBackgroundColor(Color.TRANSPARENT);
                mv010.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                mv010.setPadding(20, 2, 30, 2);
                mv010.setText("               ");
                rgDraw.addView(mv010);
                MyRadioButton mv100 = new MyRadioButton(_context, 100);
                mv100.setBackgroundColor(Color.TRANSPARENT);
                mv100.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                mv100.setPadding(20, 2, 30, 2);
                mv100.setText("               ");
                rgDraw.addView(mv100);
                MyRadioButton mv101 = new MyRadioButton(_context, 101);
                mv101.setBackgroundColor(Color.TRANSPARENT);
                mv101.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                mv101.setPadding(20, 2, 30, 2);
                mv101.setText("               ");
                rgDraw.addView(mv101);

                // Default 10 applies when nothing is stored; any stored value other than 10 or 100
                // checks the third button, so one button of this group is always checked.
                if(symbol_pluto == 10) mv010.setChecked(true);
                else
                if(symbol_pluto == 100) mv100.setChecked(true);
                else
                    mv101.setChecked(true);

                // symbol uranus
                symbol_uranus = par.readParameter(clParameter.SYMBOL_URANUS,0,0,_context,8);
                rgDraw = GraphicSettingsView.findViewById(R.id.radioSymbolUranus);
                MyRadioButton ur08 = new MyRadioButton(_context, 102);
                ur08.setBackgroundColor(Color.TRANSPARENT);
                ur08.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                ur08.setPadding(20, 2, 20, 2);
                ur08.setText("               ");
                rgDraw.addView(ur08);
                MyRadioButton ur103 = new MyRadioButton(_context, 103);
                ur103.setBackgroundColor(Color.TRANSPARENT);
                ur103.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                ur103.setPadding(20, 2, 20, 2);
                ur103.setText("               ");
                rgDraw.addView(ur103);

                // Unlike the Pluto group there is no fallback: a stored value other than 8 or 103
                // leaves both buttons unchecked, and OK then writes back the value that was read
                // here.
                if(symbol_uranus == 8) ur08.setChecked(true);
                else
                if(symbol_uranus == 103) ur103.setChecked(true);

                // symbol neptune
                symbol_neptune = par.readParameter(clParameter.SYMBOL_NEPTUNE,0,0,_context,9);
                rgDraw = GraphicSettingsView.findViewById(R.id.radioSymbolNeptune);
                MyRadioButton ne09 = new MyRadioButton(_context, 104);
                ne09.setBackgroundColor(Color.TRANSPARENT);
                ne09.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                ne09.setPadding(20, 2, 20, 2);
                ne09.setText("               ");
                rgDraw.addView(ne09);
                MyRadioButton ne105 = new MyRadioButton(_context, 105);
                ne105.setBackgroundColor(Color.TRANSPARENT);
                ne105.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                ne105.setPadding(20, 2, 20, 2);
                ne105.setText("               ");
                rgDraw.addView(ne105);

                // Same two-choice rule as the Uranus group: a value other than 9 or 105 checks
                // neither button and OK keeps the read value.
                if(symbol_neptune == 9) ne09.setChecked(true);
                else
                if(symbol_neptune == 105) ne105.setChecked(true);

                EditText etStrokewidthMain = GraphicSettingsView.findViewById(R.id.etStrokewidthMain);
                EditText etStrokewidthAxis = GraphicSettingsView.findViewById(R.id.etStrokewidthAxis);
                EditText etStrokewidthHouse = GraphicSettingsView.findViewById(R.id.etStrokewidthHouse);
                EditText etStrokewidthAspects = GraphicSettingsView.findViewById(R.id.etStrokewidthAspects);
                EditText etStrokewidthSkala = GraphicSettingsView.findViewById(R.id.etStrokewidthSkala);
                EditText etStrokewidthZodiacSigns = GraphicSettingsView.findViewById(R.id.etStrokewidthZodiacSigns);
                EditText etStrokewidthPlanets = GraphicSettingsView.findViewById(R.id.etStrokewidthPlanets);
                EditText etSizePlanetfactor = GraphicSettingsView.findViewById(R.id.etSizePlanetfactor);
                EditText etTextsizeHouse = GraphicSettingsView.findViewById(R.id.etTextsizeHouse);
                EditText etTextsizeACMC = GraphicSettingsView.findViewById(R.id.etTextsizeACMC);

                // Each field shows the stored value; the last argument is the default handed to
                // readParameter for that setting.
                etStrokewidthMain.setText(par.readParameter(clParameter.GRAFIKSETTINGS_STROKEWIDTH_MAIN, 0, 0, _context, "4"));
                etStrokewidthAxis.setText(par.readParameter(clParameter.GRAFIKSETTINGS_STROKEWIDTH_ACHSEN, 0, 0, _context, "5"));
                etStrokewidthHouse.setText(par.readParameter(clParameter.GRAFIKSETTINGS_STROKEWIDTH_HOUSE, 0, 0, _context, "2"));
                etStrokewidthAspects.setText(par.readParameter(clParameter.GRAFIKSETTINGS_STROKEWIDTH_ASPEKTS, 0, 0, _context, "2"));
                etStrokewidthSkala.setText(par.readParameter(clParameter.GRAFIKSETTINGS_STROKEWIDTH_SKALA, 0, 0, _context, "2"));
                etStrokewidthPlanets.setText(par.readParameter(clParameter.GRAFIKSETTINGS_STROKEWIDTH_PLANETS, 0, 0, _context, "4"));
                etStrokewidthZodiacSigns.setText(par.readParameter(clParameter.GRAFIKSETTINGS_STROKEWIDTH_TKZEICHEN, 0, 0, _context, "5"));
                etSizePlanetfactor.setText(par.readParameter(clParameter.GRAFIKSETTINGS_SIZE_PLANETS_FACTOR, 0, 0, _context, "14"));
                etTextsizeHouse.setText(par.readParameter(clParameter.GRAFIKSETTINGS_TEXTSIZE_HOUSE, 0, 0, _context, "15"));
                etTextsizeACMC.setText(par.readParameter(clParameter.GRAFIKSETTINGS_TEXTSIZE_ACMC, 0, 0, _context, "8"));

                Button btOk = GraphicSettingsView.findViewById(R.id.ButtonOK);
                btOk.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // save new settings
                        clParameter par = new clParameter();
                        // The symbols are written first, so they are saved even when a number
                        // field below is rejected and the dialog stays open.
                        if(mv010.isChecked()) symbol_pluto = 10;
                        if(mv100.isChecked()) symbol_pluto = 100;
                        if(mv101.isChecked()) symbol_pluto = 101;
                        par.writeParameter(clParameter.SYMBOL_PLUTO,0,0,symbol_pluto,_context);

                        if(ur08.isChecked()) symbol_uranus = 8;
                        if(ur103.isChecked()) symbol_uranus = 103;
                        par.writeParameter(clParameter.SYMBOL_URANUS,0,0,symbol_uranus,_context);

                        if(ne09.isChecked()) symbol_neptune = 9;
                        if(ne105.isChecked()) symbol_neptune = 105;
                        par.writeParameter(clParameter.SYMBOL_NEPTUNE,0,0,symbol_neptune,_context);

                        // Fields are saved in order, and the first one that does not parse stops
                        // the handler with the dialog still open; fields before it are already
                        // written. Example: with "x" in the aspects field, the main, axis and
                        // house widths are stored, a toast appears and focus moves to the aspects
                        // field.
                        if(!setFloatParameterFromET(etStrokewidthMain, clParameter.GRAFIKSETTINGS_STROKEWIDTH_MAIN, par)) return;

                        if(!setFloatParameterFromET(etStrokewidthAxis, clParameter.GRAFIKSETTINGS_STROKEWIDTH_ACHSEN, par)) return;

                        if(!setFloatParameterFromET(etStrokewidthHouse, clParameter.GRAFIKSETTINGS_STROKEWIDTH_HOUSE, par)) return;

                        if(!setFloatParameterFromET(etStrokewidthAspects, clParameter.GRAFIKSETTINGS_STROKEWIDTH_ASPEKTS, par)) return;

                        if(!setFloatParameterFromET(etStrokewidthSkala, clParameter.GRAFIKSETTINGS_STROKEWIDTH_SKALA, par)) return;

                        if(!setFloatParameterFromET(etStrokewidthPlanets, clParameter.GRAFIKSETTINGS_STROKEWIDTH_PLANETS, par)) return;

                        if(!setFloatParameterFromET(etStrokewidthZodiacSigns, clParameter.GRAFIKSETTINGS_STROKEWIDTH_TKZEICHEN, par)) return;

                        if(!setFloatParameterFromET(etSizePlanetfactor, clParameter.GRAFIKSETTINGS_SIZE_PLANETS_FACTOR, par)) return;

                        if(!setFloatParameterFromET(etTextsizeHouse, clParameter.GRAFIKSETTINGS_TEXTSIZE_HOUSE, par)) return;

                        if(!setFloatParameterFromET(etTextsizeACMC, clParameter.GRAFIKSETTINGS_TEXTSIZE_ACMC, par)) return;

                        // Only after every field parsed is the dialog closed and the chart redrawn
                        // with the new settings.
                        settingsDialog.dismiss();
                        enableDisableSwitch12(false);
                        updateChart(false);
                    }
                });

                settingsDialog.show();

                return true;
            case R.id.note:
                startNoteActivity();
                return true;
            case R.id.combin:
                // This item refuses a secondary chart before showBaseChartSelection, whose own
                // check for a new chart would let it through; the composite item below has no such
                // check.
                if (_chart.HoroskopType == clHoroskop.HOROSKOPTYPE_SECONDARY) {
                    Toast.makeText(_context, getString(R.string.transit_only_for_radix), Toast.LENGTH_LONG).show();
                    return true;
                }
                showBaseChartSelection(4, false);
                return true;
            case R.id.composit:
                showBaseChartSelection(5, false);
                return true;

            case R.id.secondary:
                // Turns the shown radix into a secondary chart in place: the same object changes
                // type, the radix id moves to secondaryRefHoroskopID, and HoroskopID takes
                // whatever checkSecondaryExists returns before the chart is calculated and
                // written.
                if (_chart.HoroskopType != clHoroskop.HOROSKOPTYPE_RADIX) {
                    Toast.makeText(_context, getString(R.string.transit_only_for_radix), Toast.LENGTH_LONG).show();
                    return true;
                }
                // A negative HouseSystem marks a chart without houses, as the transit dialog's -1
                // for an unchecked house box shows; such a radix is refused here.
                if (_chart.HouseSystem < 0) {
                    Toast.makeText(_context, getString(R.string.no_houses), Toast.LENGTH_LONG).show();
                    return true;
                }
                _chart.HoroskopType = clHoroskop.HOROSKOPTYPE_SECONDARY;
                _chart.secondaryRefHoroskopID = _chart.HoroskopID;
                _chart.HoroskopID = _chart.checkSecondaryExists();
                _chart.calculateHoroskop();
                _chart.writeHoroskop(_context, true);
                model.setChart(_chart);
                _tvTitle.setText(_chart.HoroskopTypeString()+" "+_chart.getFullName());
                enableDisableSwitch12(false);
                _infoarea.setChart(_chart,true,_chart.DateTime.JD != _BackupDateTime.JD);
                enableDisableSwitch12(false);
                // Because the chart is now secondary, handleToRadix(true) loads the radix again by
                // secondaryRefHoroskopID and makes it the button target.
                handleToRadix(true);
                updateChart(false);
                return true;
            case R.id.progression:
                if(_chart.HoroskopType == clHoroskop.HOROSKOPTYPE_RADIX ||
                        _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_SOLAR ||
                        _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_LUNAR ||
                        _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_COMBIN ||
                        _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_KOMPOSIT ||
                        _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_SECONDARY
                        ) {
                    TransitHoroskopType = clHoroskop.HOROSKOPTYPE_PROGRESSION;
                    handleTransitdata();
                } else
                    Toast.makeText(_context, getString(R.string.transit_only_for_radix), Toast.LENGTH_LONG).show();
                return true;
            case R.id.element_distribution: // Elementeverteilung
                if (_chart == null) {
                    Log.w(LOGTAG, "       _chart is null");
                    return true;
                }
                Intent elementsIntent = new Intent(_context, ActivityElements.class);
                elementsIntent.putExtra("PersonID", _chart.HoroskopID);
                startActivity(elementsIntent);
                return true;
            case R.id.synastry:
                Log.i(LOGTAG, "button synastry pressed");
                // Only radix and secondary charts can be the first partner; handleSynastry then
                // lists the other stored charts to choose the second.
                if (_chart.HoroskopType != clHoroskop.HOROSKOPTYPE_RADIX &&
                        _chart.HoroskopType != clHoroskop.HOROSKOPTYPE_SECONDARY) {
                    Log.i(LOGTAG, "Synastry only for Radix and Secondary");

                    Toast.makeText(_context, getString(R.string.synastry_only_for_radix), Toast.LENGTH_LONG).show();
                    return true;
                }
                handleSynastry();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Redraw entry point used after chart changes: passes _chart to vw, then invalidate makes
     * Android schedule a new draw of it. forPrint is handed through unchanged.
     */
    public void updateChart(boolean forPrint) {
        vw.setHoroskop(_context, _chart, forPrint);
        vw.invalidate();
    }


    /**
     * Sets up _btSwitch12 for the current chart type and, when asked, performs its action.
     * Secondary charts toggle the stored SECONDARY_CHART_TWO_WHEEL option, solar and lunar charts
     * the SOLAR_OUTER_PLANETS option, synastry charts swap base charts 0 and 1, and every other
     * type hides the button. For the two option types the tag is 1 when the option is on, 0
     * otherwise.
     */
    private void enableDisableSwitch12(boolean doSwitch) { // doSwitch true-> state to be switched; false-> keep state
        clParameter par = new clParameter();
        Integer newstate=0;
        Integer state=0;
        boolean twoWheel;
        if(_chart.HoroskopType == clHoroskop.HOROSKOPTYPE_SECONDARY) {
            twoWheel = par.readParameter(clParameter.SECONDARY_CHART_TWO_WHEEL,0, 0, _context, false);
            if (doSwitch) {
                twoWheel = !twoWheel;
                par.writeParameter(clParameter.SECONDARY_CHART_TWO_WHEEL,0,0, twoWheel, _context);
            }
            if(twoWheel) {
                _btSwitch12.setImageResource(R.drawable.ic_baseline_filter_2_24);
                state = 1;
            } else {
                _btSwitch12.setImageResource(R.drawable.ic_baseline_filter_1_24);
            }
            _btSwitch12.setTag(state);
            _btSwitch12.setVisibility(View.VISIBLE);
        } else if (_chart.HoroskopType == clHoroskop.HOROSKOPTYPE_SOLAR || _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_LUNAR) {
            // Solar and lunar charts share this one stored option, so toggling it on one type also
            // changes what the other type shows.
            twoWheel = par.readParameter(clParameter.SOLAR_OUTER_PLANETS,0, 0, _context, false);
            if (doSwitch) {
                twoWheel = !twoWheel;
                par.writeParameter(clParameter.SOLAR_OUTER_PLANETS,0,0, twoWheel, _context);
            }
            if(twoWheel) {
                _btSwitch12.setImageResource(R.drawable.ic_baseline_filter_2_24);
                state = 1;
            } else {
                _btSwitch12.setImageResource(R.drawable.ic_baseline_filter_1_24);
            }
            _btSwitch12.setTag(state);
            _btSwitch12.setVisibility(View.VISIBLE);
        } else if (_chart.HoroskopType == clHoroskop.HOROSKOPTYPE_SYNASTRIE) {
            // swap the two base charts
            if (doSwitch) {
                // Rebuilds the list in swapped order: with bases [A, B], clearing and adding B
                // then A gives [B, A]. Only a press does this; calls with false keep the order and
                // just show the swap icon.
                clHoroskop hor0 = _chart.getBasehoroskop(0);
                clHoroskop hor1 = _chart.getBasehoroskop(1);
                _chart.BaseHoroskopes.clear();
                _chart.addBasehoroskop(hor1);
                _chart.addBasehoroskop(hor0);
            }
            _btSwitch12.setImageResource(R.drawable.ic_outline_swap_vertical_circle_24);
            _btSwitch12.setVisibility(View.VISIBLE);
        } else {
            _btSwitch12.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Decides where _btToRadix leads and shows or hides it. With doInitialization true any earlier
     * target and its baseline are dropped first, which is needed whenever _chart has been replaced
     * by a new chart; with false an existing target is kept, which the toggle relies on to go
     * back.
     */
    private void handleToRadix(boolean doInitialization) {
        if(doInitialization) {
            _toRadixChart = null;
            _toRadixBackupDateTime = null;
        }
        if(_toRadixChart == null) {
            // Types built on one base chart use base chart 0 as the target; radix, combin,
            // composite and synastry charts get none and the button is hidden.
            if(_chart.HoroskopType == clHoroskop.HOROSKOPTYPE_DIREKTION ||
               _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_LUNAR ||
               _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_PROGRESSION ||
               _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_SOLAR ||
               _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_TRANSIT)
            {
                _toRadixChart = _chart.getBasehoroskop(0);
            } else if (_chart.HoroskopType == clHoroskop.HOROSKOPTYPE_SECONDARY) {
                // A secondary chart was made from its radix in place, so the radix is loaded again
                // from the database by the id saved in secondaryRefHoroskopID.
                _toRadixChart = new clHoroskop(clHoroskop.HOROSKOPTYPE_RADIX, _context);
                _toRadixChart.loadHoroskop(_chart.secondaryRefHoroskopID, _context);
            }
        }
        if(_toRadixChart == null) {
            _btToRadix.setVisibility(View.INVISIBLE);
        } else {
            _btToRadix.setVisibility(View.VISIBLE);
            _btToRadix.setText("-> "+_toRadixChart.HoroskopTypeString());
        }
    }


    /**
     * function for the timeskip function from the info-area above the chart
     * @param item time unit: 0 year, 1 month, 2 week, 3 day, 4 hour, 5 minute, 6 second
     * @param direction 0 restores the saved time, otherwise the sign of the step
     * @param timefactor1 factor for calculating new time. For example, speed up a radix chart by 60 times per minute: 60 * 1/1440
     */
    public void performTimeskip( int item, int direction, float timefactor1) {
        if (!_timeskipMonitored) {
            clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_CHART_TIMESKIP, _context);
            _timeskipMonitored = true;
        }

        // Direction 0 puts back the saved time and recalculates; the changed flag becomes false
        // because both JDs are equal again.
        if (direction == 0) {
            _chart.DateTime.cloneFrom(_BackupDateTime);
            _chart.calculateHoroskop();
            _infoarea.setChart(_chart,false,_chart.DateTime.JD != _BackupDateTime.JD);

            vw.invalidate();
            return;
        }
        // The signed step size in the chosen unit. Example: direction -1 with timefactor1 0.25
        // gives -0.25, a quarter unit back.
        float timefactor = direction * timefactor1;
        // Lunar charts ignore the unit and move by lunar cycles of 27.322 days times the factor:
        // factor 1 adds 27.322 to JD, -0.5 subtracts 13.661. CalcCaldat and calcLunarDate follow
        // the JD change.
        if (_chart.HoroskopType == clHoroskop.HOROSKOPTYPE_LUNAR) {
            _chart.DateTime.JD += timefactor * 27.322;
            _chart.DateTime.CalcCaldat();
            _chart.calcLunarDate();
        } else {
            // Single whole steps use calendar arithmetic so a month or year step keeps the day and
            // time of day. GregorianCalendar months run from 0, hence the -1 here and the +1 when
            // reading back; adding one month to 31 January gives the last day of February, because
            // add pins the day to the new month's length.
            if (timefactor == 1.0f || timefactor == -1.0f) {
                // calculate using GregorianCalendar
                int dir = (int) timefactor;
                // The cast of timefactor to int gives dir 1 or -1, since this branch only runs for
                // exactly those two values.
                GregorianCalendar gc = new GregorianCalendar(
                        _chart.DateTime.Year,
                        _chart.DateTime.Month -1 ,
                        _chart.DateTime.Day,
                        _chart.DateTime.Hour,
                        _chart.DateTime.Minute,
                        _chart.DateTime.Second );

               // An unknown item only logs; the calendar is then read back unchanged and JD is
               // computed from the same fields.
               switch (item) {
                                 case 0: // year
                                     gc.add(GregorianCalendar.YEAR, dir);
                                     break;
                                 case 1: // month
                                     gc.add(GregorianCalendar.MONTH, dir);
                                     break;
                                 case 2: // week
                                     gc.add(GregorianCalendar.DAY_OF_MONTH, 7 * dir);
                                     break;
                                 case 3: // day
                                     gc.add(GregorianCalendar.DAY_OF_MONTH, dir);
                                     break;
                                 case 4: // hour
                                     gc.add(GregorianCalendar.HOUR_OF_DAY, dir);
                                     break;
                                 case 5: // minute
                                     gc.add(GregorianCalendar.MINUTE, dir);
                                     break;
                                 case 6: // second
                                     gc.add(GregorianCalendar.SECOND, dir);
                                     break;
                                 default:
                                     Log.w(LOGTAG, "    Timeskip - wrong value for Spinner-position:  " + item);
                             }

                    // Here the calendar fields are copied back and CalcJD derives JD from them,
                    // the reverse of the other branches, which change JD first and then call
                    // CalcCaldat.
                    _chart.DateTime.Year = gc.get(GregorianCalendar.YEAR);
                    _chart.DateTime.Month = gc.get(GregorianCalendar.MONTH) +1;
                    _chart.DateTime.Day = gc.get(GregorianCalendar.DAY_OF_MONTH);
                    _chart.DateTime.Hour = gc.get(GregorianCalendar.HOUR_OF_DAY);
                    _chart.DateTime.Minute = gc.get(GregorianCalendar.MINUTE);
                    _chart.DateTime.Second = gc.get(GregorianCalendar.SECOND);
                    _chart.DateTime.CalcJD();
                } else if (item == 1 && (int)timefactor == timefactor) { // warning: float equal!

                // Whole multiples of a month other than 1 and -1 are added to Month directly and
                // normalized by the loops, keeping day and time. Example: November (11) plus 3
                // gives 14, which the first loop turns into 2 of the next year; March (3) minus 5
                // gives -2, which the second loop turns into 10 of the previous year.
                _chart.DateTime.Month += (int)timefactor;
                while (_chart.DateTime.Month > 12) {
                    _chart.DateTime.Year += 1;
                    _chart.DateTime.Month -= 12; // same month in next year
                }
                while (_chart.DateTime.Month < 1) {
                    _chart.DateTime.Year -= 1;
                    _chart.DateTime.Month += 12; // same month in last year
                }
            } else {
                // Fractional steps, and whole steps of other units except 1 and -1, move JD by a
                // fixed day count per unit: 365.25 for a year, 30 for a month, 7 for a week, 1 for
                // a day, and 1/24, 1/1440 and 1/86400 for hour, minute and second. Example: factor
                // 2 on the week item adds 14 days; factor 0.5 on the year item adds 182.625 days.
                switch (item) {
                    case 0: // year
                        _chart.DateTime.JD += timefactor * 365.25;
                        break;
                    case 1: // month
                        _chart.DateTime.JD += timefactor * 30;
                        break;
                    case 2: // week
                        _chart.DateTime.JD += timefactor * 7;
                        break;
                    case 3: // day
                        _chart.DateTime.JD += timefactor;
                        break;
                    case 4: // hour
                        _chart.DateTime.JD += timefactor * 1 / 24.0;
                        break;
                    case 5: // minute
                        _chart.DateTime.JD += timefactor * 1 / 1440.0;
                        break;
                    case 6: // second
                        _chart.DateTime.JD += timefactor * 1 / 86400.0;
                        break;
                    default:
                        Log.w(LOGTAG, "    Timeskip - wrong value for Spinner-position:  " + item);
                }
                _chart.DateTime.CalcCaldat();
            }
        }

        // Every path, an unknown item included, ends with a recalculation, an info area refresh
        // whose changed flag compares the new JD with the baseline, and a redraw.
        _chart.calculateHoroskop();
        _infoarea.setChart(_chart,false,_chart.DateTime.JD != _BackupDateTime.JD);

        vw.invalidate();
    }


    /**
     * Makes the moved time permanent: writes the chart, then moves the baseline to the current
     * time, so the changed flag becomes false and a later restore with direction 0 returns to this
     * time.
     */
    public void saveTimeskip() {
        _chart.writeHoroskop(_context, true);
        _BackupDateTime.cloneFrom(_chart.DateTime);
        _infoarea.setChart(_chart,true,_chart.DateTime.JD != _BackupDateTime.JD);
    }


    /**
     * zoom the chart graphic
     *
     */
    public void zoomGrafik(boolean out) {
        // Returns before counting usage when vw is absent; otherwise the first call per activity
        // instance is counted and the direction is handed to ZoomPlus.
        if (vw == null)
            return;

        if (!_zoomMonitored) {
            clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_CHART_ZOOM, _context);
            _zoomMonitored = true;
        }
        vw.ZoomPlus(out);
    }


/**
 * Keeps the chart on screen and its time; the returned listener puts both back when a dialog that
 * derives a chart from it is closed without OK.
 */
private DialogInterface.OnCancelListener restoreShownChartOnCancel() {
    // Captured when a dialog opens, before the handler switches _chart to the base chart, so
    // cancel returns to the chart that is actually on screen.
    final clHoroskop shownChart = _chart;
    // The time is copied as values and not just referenced: a failed OK in the solar dialog, for
    // example, has already replaced the chart's DateTime object before the year check, and cloning
    // into whatever object it holds now brings the old values back.
    final clDateTime shownDateTime = new clDateTime(_context);
    shownDateTime.cloneFrom(_chart.DateTime);
    return new DialogInterface.OnCancelListener() {
        // Runs only when the dialog is cancelled, by the back key or a touch outside it; dismiss()
        // from an OK handler does not call it.
        public void onCancel(DialogInterface dialog) {
            _chart = shownChart;
            _chart.DateTime.cloneFrom(shownDateTime);
        }
    };
}

/**
 * Opens the solar dialog, either for a new solar chart based on _chart or for editing when _chart
 * already is a solar chart. The dialog holds name, year, place and a save box; OK builds SolarHor
 * with the base chart as its only base, computes it for the entered year and makes it the new
 * _chart.
 */
private void handleSolardata() {
    String oldLastName = _chart.LastName;
    // Taken before _chart is switched below, so a cancel restores the solar chart being edited,
    // not its base.
    final DialogInterface.OnCancelListener restoreShown = restoreShownChartOnCancel();
    SolarHor = null;
    // Editing an existing solar chart: SolarHor keeps it, and _chart becomes its base chart 0 for
    // the dialog. Until OK, _chart is not the chart on screen; closing the dialog without OK puts
    // the shown chart back with its time. If the type check below rejects, _chart stays on that
    // base chart.
    if(_chart.HoroskopType == clHoroskop.HOROSKOPTYPE_SOLAR) {
        SolarHor = _chart;
        _chart = SolarHor.getBasehoroskop(0);
        oldLastName = SolarHor.LastName;
    }

    // Only a radix or secondary chart can be the base; when an edited solar chart has a base of
    // another type, the method stops here with _chart left on that base.
    if(_chart.HoroskopType != clHoroskop.HOROSKOPTYPE_RADIX && _chart.HoroskopType != clHoroskop.HOROSKOPTYPE_SECONDARY) {
        Toast.makeText(_context, getString(R.string.solar_only_for_radix), Toast.LENGTH_LONG).show();
        return;
    }

    _SolarDataView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_solardata, null);
    Dialog solarDialog = new Dialog(this);
    EditText etSolarName =  _SolarDataView.findViewById(R.id.EditTextSolarName);
    etSolarName.setText(oldLastName);
    EditText etSolarYear =  _SolarDataView.findViewById(R.id.EditTextSolarYear);
    if(SolarHor != null) etSolarYear.setText(Integer.toString(SolarHor.DateTime.Year));
    else {
        Date now = new Date();
        // Date.getYear counts from 1900, so adding 1900 gives the calendar year shown as the
        // default.
        etSolarYear.setText(Integer.toString(now.getYear() + 1900));
    }
    EditText etSolarPlace =  _SolarDataView.findViewById(R.id.EditTextSolarPlace);
    if(SolarHor != null) etSolarPlace.setText(SolarHor.Ort.getOrtname());
    else etSolarPlace.setText(_chart.Ort.getOrtname());

    // Gaining focus opens ActivityLocation with the current place id; the choice comes back under
    // RQ_LOCATION_SOLAR, where onActivityResult sets this field's text and SolarHor.Ort.
    etSolarPlace.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            Log.i(LOGTAG,"   Focus on Place: "+hasFocus);
            if (hasFocus) {
                long ortID;
                if (SolarHor != null)
                    ortID = SolarHor.Ort.OrtID;
                else
                    ortID = _chart.Ort.OrtID;
                Intent locationIntent = new Intent(_context,ActivityLocation.class);
                locationIntent.putExtra("OrtID", ortID);

                startActivityForResult(locationIntent, RQ_LOCATION_SOLAR);
            }
        }
    });


    CheckBox chSave = _SolarDataView.findViewById(R.id.checkSave);
    if(SolarHor != null) chSave.setChecked(!SolarHor.isTemporary);

    solarDialog.setTitle(getString(R.string.solardaten_header));
    solarDialog.setContentView(_SolarDataView);
    solarDialog.setOnCancelListener(restoreShown);

    // SolarHor must exist before the dialog shows, since a place picked in the location screen is
    // stored into SolarHor.Ort before OK is pressed.
    if(SolarHor == null) SolarHor = new clHoroskop(clHoroskop.HOROSKOPTYPE_SOLAR,_context);

    Button btOk = _SolarDataView.findViewById(R.id.ButtonSolarOK);
    btOk.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            Log.i(LOGTAG,"   OKButton pressed; Solar");
            if(SolarHor == null) {
                Log.e(LOGTAG,"SolarDatainput - OK; SolarHor==null");
                SolarHor = new clHoroskop(clHoroskop.HOROSKOPTYPE_SOLAR,_context);
            }
            // Rebuilt on every OK press, so a retry after a failed name or year check does not add
            // the base twice.
            SolarHor.BaseHoroskopes.clear();
            SolarHor.addBasehoroskop(_chart);
            // From this assignment on _chart is the solar chart. When the name or year check
            // below returns and leaves the dialog open, it puts the radix back into _chart.
            _chart = SolarHor;

            EditText name =  _SolarDataView.findViewById(R.id.EditTextSolarName);
            if(name.getText().length() < 2)
            {
                Log.w(LOGTAG,"   Name zu kurz");
                Toast msg = Toast.makeText(_context, getString(R.string.name_two_characters), Toast.LENGTH_LONG);
                msg.show();
                // Putting the base back matters because the next OK press adds _chart as the base
                // again.
                _chart = SolarHor.getBasehoroskop(0);
                return;
            }
            _chart.FirstName = "";
            _chart.LastName = name.getText().toString();

            // use house system from the settings
            clParameter par = new clParameter();
            // Solar and lunar charts take the house system from the settings, not from their base
            // chart.
            _chart.HouseSystem = par.readParameter(clParameter.HOUSESYSTEM,0,0,_context,0);


            Log.i(LOGTAG,"   neue PersonDatetime Klasse");
            // A fresh clDateTime, so the old solar time is dropped; this is also why a cancel
            // after a failed year check relies on the copied snapshot.
            _chart.DateTime = new clDateTime(_context);

            EditText year =  _SolarDataView.findViewById(R.id.EditTextSolarYear);
            // toInt gives 0 for text that is not a number, which then fails the range check. Both
            // bounds are inclusive: 1000 and 2500 pass, 999 and 2501 do not.
            int intYear = toInt(year.getText().toString());
            if(intYear < 1000 || intYear > 2500) {
                Toast msg = Toast.makeText(_context, getString(R.string.invalid_year_1000_2500), Toast.LENGTH_LONG);
                msg.show();
                _chart = SolarHor.getBasehoroskop(0);
                return;
            }
            // just valid year
            _chart.DateTime.Year = intYear;
            _chart.DateTime.Day = 0;
            _chart.DateTime.Month = 0;
            _chart.DateTime.Hour = 0;
            _chart.DateTime.Minute = 0;
            _chart.DateTime.Second = 0;
            if(_chart.Ort == null) _chart.Ort = new clOrt(_context);
            // A place picked in the dialog, or an edited chart's own place, has a positive OrtID
            // and is kept; otherwise the base chart's place is copied in.
            if(_chart.Ort.OrtID <= 0) {
                _chart.Ort.cloneFrom(_chart.getBasehoroskop(0).Ort); // use place from the source horoscope
            }
            _chart.calculateHoroskop();
            // mainSign is the sign number of the Sun's Length from the freshly computed planets,
            // so it has to follow calculateHoroskop.
            _chart.mainSign = clTierkreis.TKZeichenNumber(_chart.Planets[clPlaneten.PID_Sonne].Length);
            // An unchecked save box marks the chart temporary; the synastry and base chart lists
            // in this file leave temporary charts out through Temporary<>1.
            _chart.isTemporary = !chSave.isChecked();
            _chart.writeHoroskop(_context, true);

            model.setChart(_chart);
            _tvTitle.setText(_chart.HoroskopTypeString()+" "+_chart.getFullName());

            // The baseline moves to the new chart's time, so the info area reports it as
            // unchanged.
            _BackupDateTime.cloneFrom(_chart.DateTime);
            _infoarea.setChart(_chart,true,_chart.DateTime.JD != _BackupDateTime.JD);

            solarDialog.dismiss();
            enableDisableSwitch12(false);
            handleToRadix(true);
            updateChart(false);
        }
    });

    solarDialog.show();
}


/**
 * Works like the solar dialog, but the lunar time comes from a month spinner instead of the year
 * alone: fillSpinnerLunarmonth fills _spLunarMonth for a year, and OK copies the JD of the
 * selected entry into the chart.
 */
private void handleLunardata() {
    String oldLastName = _chart.LastName;
    final DialogInterface.OnCancelListener restoreShown = restoreShownChartOnCancel();
    LunarHor = null;
    // Editing an existing lunar chart: LunarHor keeps it, and _chart becomes its base chart 0 for
    // the dialog. Until OK, _chart is not the chart on screen; closing the dialog without OK puts
    // the shown chart back with its time. If the type check below rejects, _chart stays on that
    // base chart.
    if(_chart.HoroskopType == clHoroskop.HOROSKOPTYPE_LUNAR) {
        LunarHor = _chart;
        _chart = LunarHor.getBasehoroskop(0);
        oldLastName = LunarHor.LastName;
    }
    if(_chart.HoroskopType != clHoroskop.HOROSKOPTYPE_RADIX && _chart.HoroskopType != clHoroskop.HOROSKOPTYPE_SECONDARY){
        Toast.makeText(_context, getString(R.string.lunar_only_for_radix), Toast.LENGTH_LONG).show();
        return;
    }

    _LunarDataView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_lunardata, null);
    Dialog lunarDialog = new Dialog(this);

    EditText etLunarName =  _LunarDataView.findViewById(R.id.EditTextLunarName);
    etLunarName.setText(oldLastName);

    EditText etLunarYear =  _LunarDataView.findViewById(R.id.EditTextLunarYear);
    int intLunarYear;
    if(LunarHor != null) {
        etLunarYear.setText(Integer.toString(LunarHor.DateTime.Year));
        intLunarYear = LunarHor.DateTime.Year;
    } else {
        Date todayDate = new Date();
        etLunarYear.setText(Integer.toString(todayDate.getYear() + 1900));
        intLunarYear = todayDate.getYear() + 1900;
    }

    // Refills the months only for years strictly between 1000 and 2500. While typing 1234 the
    // partial values 1, 12 and 123 are ignored and the last digit triggers the refill; text that
    // is not a number counts as 0 and is ignored too. LunarHor is set further down before the
    // dialog shows, so it is not null when the user types.
    etLunarYear.addTextChangedListener(new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int intLunarYear2;
            try{
                intLunarYear2 = Integer.valueOf(etLunarYear.getText().toString());
            } catch(java.lang.NumberFormatException e) {
                intLunarYear2=0;
                System.out.println("error: lunar year not a number");
            }
            if (intLunarYear2 > 1000 && intLunarYear2 < 2500) {
                LunarHor.fillSpinnerLunarmonth(_spLunarMonth, intLunarYear2, _context);
            }
        }
    });

    EditText etLunarPlace =  _LunarDataView.findViewById(R.id.EditTextLunarPlace);

    if(LunarHor != null) etLunarPlace.setText(LunarHor.Ort.getOrtname());
    else etLunarPlace.setText(_chart.Ort.getOrtname());

    etLunarPlace.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            Log.i(LOGTAG,"   Focus on Place: "+hasFocus);
            if (hasFocus) {
                long ortID;
                if (LunarHor != null)
                    ortID = LunarHor.Ort.OrtID;
                else
                    ortID = _chart.Ort.OrtID;

                Intent locationIntent = new Intent(_context,ActivityLocation.class);
                locationIntent.putExtra("OrtID", ortID);

                startActivityForResult(locationIntent, RQ_LOCATION_LUNAR);
            }
        }
    });

    CheckBox chSave = _LunarDataView.findViewById(R.id.checkSave);
    if(LunarHor != null) chSave.setChecked(!LunarHor.isTemporary);

    lunarDialog.setTitle(getString(R.string.lunardaten_header));
    lunarDialog.setContentView(_LunarDataView);
    lunarDialog.setOnCancelListener(restoreShown);

    _spLunarMonth = _LunarDataView.findViewById(R.id.spLunarMonth);

    // A new lunar chart gets _chart as its base and the base's time before fillSpinnerLunarmonth
    // is called on it for the first fill.
    if(LunarHor == null) {
        LunarHor = new clHoroskop(clHoroskop.HOROSKOPTYPE_LUNAR,_context);
        LunarHor.addBasehoroskop(_chart);
        LunarHor.DateTime.cloneFrom(_chart.DateTime);
    }

    LunarHor.fillSpinnerLunarmonth(_spLunarMonth, intLunarYear, _context);

    Button btOk = _LunarDataView.findViewById(R.id.ButtonLunarOK);
    btOk.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            Log.i(LOGTAG, "   OKButton pressed; Lunar");
            if (LunarHor == null) {
                Log.e(LOGTAG, "LunarDatainput - OK; LunarHor==null");
                LunarHor = new clHoroskop(clHoroskop.HOROSKOPTYPE_LUNAR, _context);
            }
            LunarHor.BaseHoroskopes.clear();
            LunarHor.addBasehoroskop(_chart);
            // From this assignment on _chart is the lunar chart. When the name or year check
            // below returns and leaves the dialog open, it puts the radix back into _chart.
            _chart = LunarHor;

            EditText name = _LunarDataView.findViewById(R.id.EditTextLunarName);
            if (name.getText().length() < 2) {
                Log.w(LOGTAG, "   Name zu kurz");
                Toast msg = Toast.makeText(_context, getString(R.string.name_two_characters), Toast.LENGTH_LONG);
                msg.show();
                _chart = LunarHor.getBasehoroskop(0);
                return;
            }
            _chart.FirstName = "";
            _chart.LastName = name.getText().toString();

            // use house system from the settings
            clParameter par = new clParameter();
            _chart.HouseSystem = par.readParameter(clParameter.HOUSESYSTEM,0,0,_context,0);

            EditText year = _LunarDataView.findViewById(R.id.EditTextLunarYear);
            int intYear = toInt(year.getText().toString());
            if (intYear < 1000 || intYear > 2500) {
                Toast msg = Toast.makeText(_context, getString(R.string.invalid_year_1000_2500), Toast.LENGTH_LONG);
                msg.show();
                _chart = LunarHor.getBasehoroskop(0);
                return;
            }
            // just valid year

            clHoroskop.clSpElement spe = (clHoroskop.clSpElement) _spLunarMonth.getSelectedItem();
            // The chart's time comes from the selected spinner entry's JD; the year field is only
            // range-checked and does not set the time. CalcCaldat follows the JD change as in
            // performTimeskip.
            _chart.DateTime.JD = spe.JD;
            _chart.DateTime.CalcCaldat();
            if(_chart.Ort == null) _chart.Ort = new clOrt(_context);
            if(_chart.Ort.OrtID <= 0) {
                _chart.Ort.cloneFrom(_chart.getBasehoroskop(0).Ort); // use place from the source horoscope
            }
            _chart.calculateHoroskop();
            _chart.mainSign = clTierkreis.TKZeichenNumber(_chart.Planets[clPlaneten.PID_Sonne].Length);
            _chart.isTemporary = !chSave.isChecked();
            _chart.writeHoroskop(_context, true);

            model.setChart(_chart);
            _tvTitle.setText(_chart.HoroskopTypeString()+" "+_chart.getFullName());

            _BackupDateTime.cloneFrom(_chart.DateTime);
            _infoarea.setChart(_chart,true,_chart.DateTime.JD != _BackupDateTime.JD);

            lunarDialog.dismiss();

            enableDisableSwitch12(false);
            handleToRadix(true);
            updateChart(false);
        }
    });

    lunarDialog.show();
}


/**
 * Create a dialog window with the list of all other radix-horoscopes from database
 *
 */
private void handleSynastry() {
        // show list of horoskop and let user select
        View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_synastry, null);
        // A new dialog and view are built on each call, so the search text and list start empty
        // every time.
        _synastryDialog = new Dialog(this);
        LinearLayout ll = view.findViewById(R.id.synastry_ListHoroskopDB);
        final ScrollView svChart = view.findViewById(R.id.svChartlist);

        EditText etBasechartSearch = view.findViewById(R.id.etSearch);
        etBasechartSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            // Every edit rebuilds the list from the database with the full current text;
            // buildListSynastry itself ignores text of one character.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                buildListSynastry(etBasechartSearch.getText().toString(),ll);
            }

        });


        _synastryDialog.setTitle(getString(R.string.synastry));
        _synastryDialog.setContentView(view);
        // The first fill uses empty text and lists every candidate; when there is none a toast
        // shows and the dialog still opens with an empty list.
        buildListSynastry("",ll);
        _synastryDialog.show();

        // set the AlertDialog to 90% of the screen width and 80% of its height
        float screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        float screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

        // Example: a display of 1080 by 2400 pixels gives a dialog of 972 by 1920 pixels.
        _synastryDialog.getWindow().setLayout((int) (screenWidth * 0.9f), (int) (screenHeight * 0.8f));
    }


    /**
     * Fills llHoroskop with one tappable row per candidate partner. Returns false for
     * one-character text, leaving the previous rows, and when nothing matches, after clearing the
     * rows and showing a toast; otherwise true.
     */
    private boolean buildListSynastry(String searchString, LinearLayout llHoroskop) {

        // A single character runs no query, so the rows of the previous search stay on screen.
        if(searchString.length() == 1) return false;
        clDataHelperHoroskop dbHelper = new clDataHelperHoroskop(_context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        llHoroskop.removeAllViews(); // remove all entries of the previous search string

        // Candidates leave out temporary and deleted charts and the chart itself by id. The id is
        // a number appended to the clause; the user's text reaches the query only through the ?
        // arguments.
        String clause = "(HoroskopType = 1 OR HoroskopType = 10) AND Temporary<>1 AND Deleted=0 AND _id<>" + _chart.HoroskopID;
        String[] clauseArgs = null;
        // Two or more characters keep only rows whose last or first name contains the text
        // anywhere, since it is wrapped in % on both sides.
        if (searchString.length() >= 2) {
            clause = clause + " AND " +
                    "(LastName LIKE ? OR "+
                    "FirstName LIKE ?)";
            clauseArgs = new String[]{"%" + searchString + "%", "%" + searchString + "%"};
        }
        Cursor c = db.query("Person", new String[]{"_id, LastName, FirstName, HoroskopType"},
                clause, clauseArgs, null,
                null, "LastName COLLATE NOCASE", null);

        if (c == null) {
        } else {
            if (c.getCount() <=0){
                Log.i(LOGTAG, "   Kein anderes Radix für Synastrie vorhanden");

                Toast msg = Toast.makeText(_context, getString(R.string.synastry_no_other_horoscope), Toast.LENGTH_LONG);
                msg.show();
                c.close();
                db.close();
                dbHelper.close();
                return false;
            }

            boolean MoreRows = c.moveToFirst();

            while (MoreRows) {
                // display list of existing horoskope
                TextView tv = new TextView(_context);
                // The row keeps the chart id as a Long tag, which the touch handler reads back
                // when the row is tapped.
                tv.setTag((Long) c.getLong(0)); // save horoskop id
                tv.setTextSize(18);
                tv.setPadding(2,3,0,0);
                String tmpname = (clHoroskop.HoroskopTypeString(c.getInt(3), _context) + ": " + c.getString(1) + " " + c.getString(2)).trim();
                tv.setText(tmpname);
                tv.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // A row counts as tapped when the finger lifts within 5 pixels of where it
                        // went down on both axes: down at (100, 40) and up at (103, 42) selects,
                        // up at (100, 60) only resets the highlight.
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                            Log.i(LOGTAG, "   onTouch Down");

                            v.setBackgroundColor(Color.GRAY);
                            _positionX = event.getX();
                            _positionY = event.getY();
                        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            Log.i(LOGTAG, "   onTouch Up");
                            v.setBackgroundColor(ContextCompat.getColor(_context,R.color.colorAlertBackground));

                            // check, if movement occured
                            if (Math.abs(event.getX() - _positionX) < 5 &&
                                    Math.abs(event.getY() - _positionY) < 5 ) {
                                Long selectedHid = (Long) v.getTag();
                                createSynastry(selectedHid,false);
                                _synastryDialog.dismiss(); // close window
                                return true;
                            }
                        } else { // move
                            // A drag of more than 5 pixels on either axis drops the gray
                            // highlight, so a scroll over a row does not look like a selection.
                            if (Math.abs(event.getX() - _positionX) > 5 ||
                                    Math.abs(event.getY() - _positionY) > 5 ) {
                                v.setBackgroundColor(ContextCompat.getColor(_context,R.color.colorAlertBackground));
                            }
                        }
                        return true;
                    }
                });
                llHoroskop.addView(tv);
                MoreRows = c.moveToNext();
            }
            TextView tvEmpty = new TextView(_context);
            tvEmpty.setText(" ");
            llHoroskop.addView(tvEmpty);
        }
        c.close();
        db.close();
        dbHelper.close();

        return true;
    }


/**
 * Opens one dialog for three chart types chosen by TransitHoroskopType: transits, directions and
 * progressions. Editing works as in the solar dialog; for a new chart the fields start at the
 * current date and time. OK checks name and date, fills TransitHor, makes _chart its only base and
 * TransitHor the new _chart.
 */
private void handleTransitdata() {
    final DialogInterface.OnCancelListener restoreShown = restoreShownChartOnCancel();
    TransitHor = null;

    // Editing an existing transit, direction or progression: TransitHor keeps it, and _chart
    // becomes its base chart 0 until OK, or until the dialog is closed without OK, which puts the
    // shown chart's time back too. If the type check below rejects, _chart stays on that base
    // chart.
    if(_chart.HoroskopType == clHoroskop.HOROSKOPTYPE_TRANSIT ||
            _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_DIREKTION ||
            _chart.HoroskopType == clHoroskop.HOROSKOPTYPE_PROGRESSION) {
        TransitHor = _chart;
        _chart = TransitHor.getBasehoroskop(0);
    }

    // Besides radix and secondary charts, combin, composite, lunar and solar charts can serve as
    // the base here.
    if(_chart.HoroskopType != clHoroskop.HOROSKOPTYPE_RADIX &&
            _chart.HoroskopType != clHoroskop.HOROSKOPTYPE_COMBIN &&
            _chart.HoroskopType != clHoroskop.HOROSKOPTYPE_KOMPOSIT &&
            _chart.HoroskopType != clHoroskop.HOROSKOPTYPE_LUNAR &&
            _chart.HoroskopType != clHoroskop.HOROSKOPTYPE_SOLAR &&
            _chart.HoroskopType != clHoroskop.HOROSKOPTYPE_SECONDARY
    ) {
        Log.i(LOGTAG,"   Transit nur bei Radix möglich");
        Toast msg = Toast.makeText(_context, getString(R.string.transit_only_for_radix), Toast.LENGTH_LONG);
        msg.show();
        return;
    }

    TransitDataView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_transitdata, null);
    EditText etName =  TransitDataView.findViewById(R.id.EditTextTransName);
    CheckBox chSave = TransitDataView.findViewById(R.id.checkSave);
    CheckBox chProgRetro = TransitDataView.findViewById(R.id.checkProgressRetro);
    CheckBox chHouse = TransitDataView.findViewById(R.id.checkHouse);

    int intMonth;
    if(TransitHor != null) {
        etName.setText(TransitHor.LastName);
        ( (EditText) TransitDataView.findViewById(R.id.EditTextTransDay)).setText(Integer.toString(TransitHor.DateTime.Day));
        ( (EditText) TransitDataView.findViewById(R.id.EditTextTransYear)).setText(Integer.toString(TransitHor.DateTime.Year));
        // Spinner positions start at 0, hence Month - 1; the OK handler adds the 1 back.
        intMonth = TransitHor.DateTime.Month -1;
        ( (EditText) TransitDataView.findViewById(R.id.EditTextTransHour)).setText(Integer.toString(TransitHor.DateTime.Hour));
        ( (EditText) TransitDataView.findViewById(R.id.EditTextTransMinute)).setText(Integer.toString(TransitHor.DateTime.Minute));
        ( (EditText) TransitDataView.findViewById(R.id.EditTextTransSecond)).setText(Integer.toString(TransitHor.DateTime.Second));
        chSave.setChecked(!TransitHor.isTemporary);
        // A retrograde progression is stored as a negative ProgressionRichtung, a chart with
        // houses as a HouseSystem of 0 or more.
        chProgRetro.setChecked(TransitHor.DateTime.ProgressionRichtung < 0);
        chHouse.setChecked(TransitHor.HouseSystem >= 0);
    } else {
        Date today = new Date();
        etName.setText(_chart.LastName);
        ( (EditText) TransitDataView.findViewById(R.id.EditTextTransDay)).setText(Integer.toString(today.getDate()));
        ( (EditText) TransitDataView.findViewById(R.id.EditTextTransYear)).setText(Integer.toString(today.getYear()+1900));
        // Date.getMonth already starts at 0, matching the spinner positions.
        intMonth = today.getMonth();
         ( (EditText) TransitDataView.findViewById(R.id.EditTextTransHour)).setText(Integer.valueOf(today.getHours()).toString());
         ( (EditText) TransitDataView.findViewById(R.id.EditTextTransMinute)).setText(Integer.valueOf(today.getMinutes()).toString());
         ( (EditText) TransitDataView.findViewById(R.id.EditTextTransSecond)).setText(Integer.valueOf(today.getSeconds()).toString());
    }

    // monate ins spinner eintragen
    Spinner months = TransitDataView.findViewById(R.id.SpinnerTransMonth);
    ArrayAdapter<CharSequence> adapterMonths = ArrayAdapter.createFromResource(this,
            R.array.months, android.R.layout.simple_spinner_item);
    adapterMonths.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    months.setAdapter(adapterMonths);
    months.setSelection(intMonth, true);

    Dialog transitDialog = new Dialog(this);
    // Type 7 has no retrograde option, so its checkbox is removed from the layout; the OK handler
    // still reads its checked state.
    if(TransitHoroskopType == 7) {
        transitDialog.setTitle(getString(R.string.transitdaten));
        ((LinearLayout) chProgRetro.getParent()).removeView(chProgRetro);
    } else {
        if(TransitHoroskopType == 8)
            transitDialog.setTitle(getString(R.string.direktiondaten));
        else
            transitDialog.setTitle(getString(R.string.progressiondaten));
    }

    final EditText etPlace =  TransitDataView.findViewById(R.id.EditTextTransitsPlace);
    final TextView tvOrt =  TransitDataView.findViewById(R.id.tvOrt);

    // Type 8 hides the place field and its label and collapses the field's height; OK then keeps
    // TransitHor's place or copies the base chart's place.
    if (TransitHoroskopType == 8) {
        tvOrt.setVisibility(View.INVISIBLE);
        etPlace.setVisibility(View.INVISIBLE);
        etPlace.setHeight(0);
    } else {
        if (TransitHor != null) etPlace.setText(TransitHor.Ort.getOrtname());
        else etPlace.setText(_chart.Ort.getOrtname());

        etPlace.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Log.i(LOGTAG, "   Focus on Place: " + hasFocus);
                if (hasFocus) {
                    long ortID;
                    if (TransitHor != null)
                        ortID = TransitHor.Ort.OrtID;
                    else
                        ortID = _chart.Ort.OrtID;

                    Intent locationIntent = new Intent(_context, ActivityLocation.class);
                    locationIntent.putExtra("OrtID", ortID);

                    startActivityForResult(locationIntent, RQ_LOCATION_TRANSITS);
                }
            }
        });
    }

    transitDialog.setContentView(TransitDataView);
    transitDialog.setOnCancelListener(restoreShown);

    // Created before the dialog shows, so a place picked in the location screen has a chart to go
    // into.
    if(TransitHor == null) TransitHor = new clHoroskop(TransitHoroskopType,_context);

    Button btOk = TransitDataView.findViewById(R.id.ButtonTransOK);
    btOk.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {

            if(TransitHor == null){
                TransitHor = new clHoroskop(TransitHoroskopType,_context);
                TransitHor.FirstName = "";
            }

            EditText etName =  TransitDataView.findViewById(R.id.EditTextTransName);
            TransitHor.LastName = etName.getText().toString();

            // The name is stored into TransitHor before the length check; _chart is not switched
            // until further down, so a rejection has nothing to put back.
            if(TransitHor.LastName.length() < 2)
            {
                Log.w(LOGTAG, "   Name zu kurz");
                Toast msg = Toast.makeText(_context, getString(R.string.name_two_characters), Toast.LENGTH_LONG);
                msg.show();
                return;
            }

            // read date from UI
            Log.i(LOGTAG, "   neue PersonDatetime Klasse");
            TransitHor.DateTime = new clDateTime(_context);

            EditText etYear =  TransitDataView.findViewById(R.id.EditTextTransYear);
            int intYear = toInt(etYear.getText().toString());

            EditText etDay =  TransitDataView.findViewById(R.id.EditTextTransDay);
            int intDay = toInt(etDay.getText().toString());

            Spinner months = TransitDataView.findViewById(R.id.SpinnerTransMonth);
            int intMonth = months.getSelectedItemPosition() + 1; // month starts with 1

            EditText etHour =  TransitDataView.findViewById(R.id.EditTextTransHour);
            int intHour = toInt(etHour.getText().toString());

            EditText etMinute = TransitDataView.findViewById(R.id.EditTextTransMinute);
            int intMinute = toInt(etMinute.getText().toString());

            EditText etSecond = TransitDataView.findViewById(R.id.EditTextTransSecond);
            int intSecond = toInt(etSecond.getText().toString());

            Log.i(LOGTAG, "   check DateTime");
            // Fields that are not numbers arrive as 0 from toInt and are checked by IsDateTime
            // together with the rest.
            if (!TransitHor.DateTime.IsDateTime(intYear, intMonth, intDay, intHour, intMinute, intSecond)) {
                Toast msg = Toast.makeText(_context, getString(R.string.invalid_datetime), Toast.LENGTH_LONG);
                msg.show();
                return;
            }

            // just valid year
            TransitHor.DateTime.Year = intYear;
            TransitHor.DateTime.Day = intDay;
            TransitHor.DateTime.Month = intMonth;
            TransitHor.DateTime.Hour = intHour;
            TransitHor.DateTime.Minute = intMinute;
            TransitHor.DateTime.Second = intSecond;
            if(TransitHor.Ort == null) TransitHor.Ort = new clOrt(_context);
            if(TransitHor.Ort.OrtID <= 0) {
                TransitHor.Ort.cloneFrom(_chart.Ort); // use place from the source horoscope
            }

            if(chHouse.isChecked()) {
                clParameter par = new clParameter();
                TransitHor.HouseSystem = par.readParameter(clParameter.HOUSESYSTEM, 0, 0, _context, 0);
            } else
                TransitHor.HouseSystem = -1;

            // Reset to 1 first, so an unchecked box clears a retrograde setting from an earlier
            // edit.
            TransitHor.DateTime.ProgressionRichtung = 1;
            if(chProgRetro.isChecked()) TransitHor.DateTime.ProgressionRichtung = -1;

            TransitHor.BaseHoroskopes.clear();
            TransitHor.addBasehoroskop(_chart);

            _chart = TransitHor;
            _chart.isTemporary = !chSave.isChecked();
            _chart.calculateHoroskop();
            _chart.mainSign = -1; // undefined for transits
            _chart.writeHoroskop(_context, true);

            model.setChart(_chart);

            _BackupDateTime.cloneFrom(_chart.DateTime);

            transitDialog.dismiss();
            _tvTitle.setText(_chart.HoroskopTypeString()+" "+_chart.getFullName());
            _infoarea.setChart(_chart,true,_chart.DateTime.JD != _BackupDateTime.JD);

            enableDisableSwitch12(false);
            handleToRadix(true);
            updateChart(false);
        }

    });

    transitDialog.show();
}


    // select the base charts of a combin or composite chart
    private void showBaseChartSelection(int HoroskopType, boolean isChangeRequest) {
        // isChangeRequest true edits an existing chart that must already be of HoroskopType; false
        // builds a new one from a radix or secondary chart.
        if(isChangeRequest) {
            if(_chart.HoroskopType != HoroskopType)
            {
                Log.i(LOGTAG,"   Combin/Komposit nur bei Radix möglich");
                Toast msg = Toast.makeText(_context, getString(R.string.transit_only_for_radix), Toast.LENGTH_LONG);
                msg.show();
                return;
            }
        } else {
            if (_chart.HoroskopType != clHoroskop.HOROSKOPTYPE_RADIX &&
                _chart.HoroskopType != clHoroskop.HOROSKOPTYPE_SECONDARY) {
                Log.i(LOGTAG, "   Combin/Komposit nur bei Radix möglich");
                Toast msg = Toast.makeText(_context, getString(R.string.transit_only_for_radix), Toast.LENGTH_LONG);
                msg.show();
                return;
            }
        }

        View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_combin, null);
        Dialog baseChartDialog = new Dialog(this);
        LinearLayout ll = view.findViewById(R.id.llListHoroskopDB);
        CheckBox checkSave = view.findViewById(R.id.checkSave);
        Button btOk = view.findViewById(R.id.ButtonOK);
        EditText etName = view.findViewById(R.id.etName);
        etName.setText(_chart.LastName);
        // For a new chart the save box keeps its layout default.
        if(isChangeRequest) checkSave.setChecked(! _chart.isTemporary);

        btOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(etName.getText().length() < 2)
                {
                    Toast msg = Toast.makeText(_context, getString(R.string.name_two_characters), Toast.LENGTH_LONG);
                    msg.show();
                    return;
                }
                // save HouseSystem; chart, name and base charts are put back when too few are selected
                int tmpHouseSystem = _chart.HouseSystem;
                clHoroskop tmpChart = _chart;
                String tmpLastName = _chart.LastName;
                // tmpBases is a separate list, so clearing _chart.BaseHoroskopes below does not
                // lose the old bases needed for a restore.
                List<clHoroskop> tmpBases = new ArrayList<clHoroskop>(_chart.BaseHoroskopes);
                // An edit reuses the chart object with its id; a new request starts a fresh chart
                // of HoroskopType that takes the house system of the chart it came from.
                if(isChangeRequest) _chart.BaseHoroskopes.clear();
                else
                    _chart = new clHoroskop(HoroskopType,_context);

                _chart.FirstName = "";
                _chart.LastName = etName.getText().toString();
                _chart.HouseSystem = tmpHouseSystem;

                int chartsSelected=0;
                // Walks all children of the list; the blank spacer TextView at the end is not a
                // CheckBox, so its cast throws and lands in the catch.
                for( int i = 0; i < ll.getChildCount(); i++){
                    CheckBox cb;
                    try {
                        cb = (CheckBox)ll.getChildAt(i);
                        if(cb.isChecked()) {
                            // chartsSelected holds what addBasehoroskop returned for the previous
                            // add, which the checks here treat as the number of bases. Once it is
                            // above 3, the next checked box ends the loop with a toast; setting i
                            // past the count makes the loop condition fail.
                            if(chartsSelected > 3) {
                                i = ll.getChildCount() + 1; // leave loop

                                Toast.makeText(_context, getString(R.string.maximum_4_basecharts), Toast.LENGTH_LONG).show();

                            } else {
                                clHoroskop BHoro = new clHoroskop(clHoroskop.HOROSKOPTYPE_RADIX, _context);

                                BHoro.loadHoroskop((Long) cb.getTag(), _context);
                                chartsSelected = _chart.addBasehoroskop(BHoro);
                                Log.i(LOGTAG, "   add chart id: " + cb.getTag().toString());
                            }
                        }
                    } catch (Exception e) {
                        Log.w("LOGTAG", "  -> no checkbox!");
                        }

                    }
                // With fewer than two bases the dialog stays open, and the current chart is put
                // back as it was.
                if(chartsSelected < 2) {
                    Toast.makeText(_context, getString(R.string.atleast_2_basecharts), Toast.LENGTH_LONG).show();
                    // Name and bases are put back on the original object; for a new request the
                    // fresh chart is simply dropped.
                    _chart = tmpChart;
                    _chart.LastName = tmpLastName;
                    _chart.BaseHoroskopes.clear();
                    _chart.BaseHoroskopes.addAll(tmpBases);
                    return;
                    }
                _chart.isTemporary = !checkSave.isChecked();
                _chart.writeHoroskop(_context, true);
                model.setChart(_chart);
                _chart.calculateHoroskop();
                _chart.mainSign = -1; // undefined for transits
                _tvTitle.setText(_chart.HoroskopTypeString()+" "+_chart.getFullName());
                _infoarea.setChart(_chart,true,_chart.DateTime.JD != _BackupDateTime.JD);

                enableDisableSwitch12(false);
                handleToRadix(true);
                updateChart(false);
                baseChartDialog.dismiss();
                }
            });

            baseChartDialog.setTitle(clHoroskop.HoroskopTypeString(HoroskopType,_context) + "                                               ");
            baseChartDialog.setContentView(view);
            clDataHelperHoroskop dbHelper = new clDataHelperHoroskop(_context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // show list of all available radix or secondary horoskope
            Cursor c = db.query("Person", new String[]{"_id, FirstName, LastName, HoroskopType"},
                    "(HoroskopType = 1 OR HoroskopType = 10) AND Temporary<>1 AND Deleted=0",
                    null, null, null,
                    "LastName COLLATE NOCASE", null);

            // Unlike the synastry list, this query keeps the current chart, and the loop below
            // checks its box.
            if (c == null) {
            } else {
                // With no candidates the method returns before show(), so the dialog does not
                // open.
                if (c.getCount() <=0){
                    Log.i(LOGTAG, "   Kein Radix vorhanden");

                    Toast msg = Toast.makeText(_context, getString(R.string.synastry_no_other_horoscope), Toast.LENGTH_LONG);
                    msg.show();
                    c.close();
                    db.close();
                    dbHelper.close();
                    return;
                }

                boolean MoreRows = c.moveToFirst();
                while (MoreRows) {
                    // display list of existing horoskope
                    CheckBox cb = new CheckBox(_context);
                    cb.setTag((Long) c.getLong(0)); // = HoroskopID
                    cb.setTextSize(18);
                    String tmpname = (clHoroskop.HoroskopTypeString(c.getInt(3), _context) + ": " + c.getString(1) + " " + c.getString(2)).trim();
                    cb.setText(tmpname);

                    // preselect the current chart
                    if(c.getLong(0) == _chart.HoroskopID) {
                        cb.setChecked(true);
                    }

                    // For an edit, every current base whose id matches the row is checked too, so
                    // OK without changes adds the same bases again.
                    if(isChangeRequest) { // modify = preselect existing base charts
                        for(int i=0; i<_chart.BaseHoroskopes.size(); i++){
                            if(_chart.BaseHoroskopes.get(i).HoroskopID ==  c.getLong(0))
                                cb.setChecked(true);
                            }
                        }

                    ll.addView(cb);
                    MoreRows = c.moveToNext();
                }
            }
            c.close();
            db.close();
            dbHelper.close();

            TextView tvEmpty = new TextView(_context);
            tvEmpty.setText(" ");
            ll.addView(tvEmpty);

            baseChartDialog.show();
            // set the AlertDialog to 90% of the screen
            float screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            float screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
            // Example: a display of 1080 by 2400 pixels gives a dialog of 972 by 2160 pixels.
            baseChartDialog.getWindow().setLayout((int) (screenWidth * 0.9f), (int) (screenHeight * 0.9f));
        }

        /**
         * Builds a synastry chart with _chart as base 0 and the selected stored chart as base 1,
         * then makes it the new _chart.
         */
        private void createSynastry(Long selectedHid, boolean isTemporary){
            Log.i(LOGTAG, "   onClick Synastrie; Horoskop-ID: " + selectedHid.toString());

            clHoroskop synastryChart = new clHoroskop(clHoroskop.HOROSKOPTYPE_SYNASTRIE, _context);
            synastryChart.addBasehoroskop(_chart);

            clHoroskop horoskop2 = new clHoroskop(clHoroskop.HOROSKOPTYPE_RADIX, _context);
            horoskop2.loadHoroskop(selectedHid, _context);
            synastryChart.addBasehoroskop(horoskop2);

            _chart = synastryChart;
            _chart.isTemporary = !isTemporary;
            // The name joins both full names: bases named "A B" and "C D" give "A B & C D".
            _chart.LastName = _chart.getBasehoroskop(0).getFullName()+" & "+_chart.getBasehoroskop(1).getFullName();
            _chart.calculateHoroskop();
            _chart.mainSign = -1; // undefined for synastry
            _chart.writeHoroskop(_context, true);
            model.setChart(_chart);
            _tvTitle.setText(_chart.HoroskopTypeString()+" "+_chart.getFullName());
            _infoarea.setChart(_chart,true,_chart.DateTime.JD != _BackupDateTime.JD);

            // Keeps the order of the base charts; only the switch button swaps them.
            enableDisableSwitch12(false);
            // A synastry chart has no single base, so handleToRadix(true) clears the target and
            // hides the button.
            handleToRadix(true);
            updateChart(false);
        }


    /**
     * start note activity
     *
     */
    public void startNoteActivity() {
        if (_chart == null) {
            Log.w(LOGTAG, "       _chart is null");
            return;
        }
        Intent iNote = new Intent(_context, ActivityNote.class);
        iNote.putExtra("PersonID", _chart.HoroskopID);
        // Started for a result so onActivityResult can refresh the note in the info area when
        // ActivityNote returns RESULT_OK.
        startActivityForResult(iNote, RQ_NOTE);
    }


/**
 *  returning Location from locationscreen, or returning from the note screen
 *
 */
@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Routes by request code. A place result loads the clOrt by id and writes its name into the
    // open dialog's place field and the place into the chart under edit, which the OK handler then
    // keeps because its OrtID is positive.
    super.onActivityResult(requestCode, resultCode, data);
    Log.i(LOGTAG, "SolarPlace onActivityResult; resultCode: "+ Integer.valueOf(resultCode).toString());

_btSwitch12.requestFocus();
    if (requestCode == RQ_LOCATION_SOLAR) {
        // A recreated activity has no dialog left to take the place.
        if(_SolarDataView == null) return;
        EditText etSolarName = _SolarDataView.findViewById(R.id.EditTextSolarName);
        // Focus then goes to the solar name field.
        etSolarName.requestFocus();

        if (resultCode == Activity.RESULT_OK) {
            String result = data.toURI();
            // -1 marks a result without an id; any negative id is ignored and the field stays as
            // it was.
            Long tmpOrtID = data.getLongExtra("OrtID", -1);
            Log.i(LOGTAG, "    OrtID: " + tmpOrtID);
            if(tmpOrtID < 0) return;

            clOrt tmpOrt = new clOrt(this);
            tmpOrt.OrtID = tmpOrtID;
            // loadOrt has to return the requested id; anything else counts as a failed load, shows
            // a toast and leaves the field as it was.
            if(tmpOrt.loadOrt(tmpOrtID) != tmpOrtID){
                Log.e(LOGTAG,"   Fehler beim Laden von OrtID: "+tmpOrtID);
                Toast msg = Toast.makeText(_context, "Error loading Place: "+tmpOrtID , Toast.LENGTH_LONG);
                msg.show();
                return;
            }
            ( (EditText) _SolarDataView.findViewById(R.id.EditTextSolarPlace)).setText(tmpOrt.getOrtname());
            SolarHor.Ort = tmpOrt;
        }
    } else {
        if (requestCode == RQ_LOCATION_TRANSITS) {
            if (resultCode == Activity.RESULT_OK && TransitDataView != null) {
                String result = data.toURI();
                Long tmpOrtID = data.getLongExtra("OrtID", -1);
                Log.i(LOGTAG, "    OrtID: " + tmpOrtID);
                if(tmpOrtID < 0) return;

                clOrt tmpOrt = new clOrt(this);
                tmpOrt.OrtID = tmpOrtID;
                if(tmpOrt.loadOrt(tmpOrtID) != tmpOrtID){
                    Log.e(LOGTAG,"   Fehler beim Laden von OrtID: "+tmpOrtID);
                    Toast msg = Toast.makeText(_context, "Error loading Place: "+tmpOrtID , Toast.LENGTH_LONG);
                    msg.show();
                    return;
                }

                ( (EditText) TransitDataView.findViewById(R.id.EditTextTransitsPlace)).setText(tmpOrt.getOrtname());
                // TransitHor exists while the transit dialog is open, since it is created before
                // show.
                TransitHor.Ort = tmpOrt;
            }
        } else {
            if (requestCode == RQ_LOCATION_LUNAR) {
                if (resultCode == Activity.RESULT_OK && _LunarDataView != null) {
                    String result = data.toURI();
                    Long tmpOrtID = data.getLongExtra("OrtID", -1);
                    Log.i(LOGTAG, "    OrtID: " + tmpOrtID);
                    if(tmpOrtID < 0) return;

                    clOrt tmpOrt = new clOrt(this);
                    tmpOrt.OrtID = tmpOrtID;
                    if(tmpOrt.loadOrt(tmpOrtID) != tmpOrtID){
                        Log.e(LOGTAG,"   Fehler beim Laden von OrtID: "+tmpOrtID);
                        Toast msg = Toast.makeText(_context, "Error loading Place: "+tmpOrtID , Toast.LENGTH_LONG);
                        msg.show();
                        return;
                    }
                    ( (EditText) _LunarDataView.findViewById(R.id.EditTextLunarPlace)).setText(tmpOrt.getOrtname());
                    LunarHor.Ort = tmpOrt;
                }
            } else {
                if (requestCode == RQ_NOTE) {
                    if (resultCode == Activity.RESULT_OK) {
                        _infoarea.updateNote();
                    }
                }
            }
        }
    }
}


    /**
     * calls datainput - depending on chart type
     *
     */
    public void callDatainput(){
        // Picks the editor by chart type: solar, lunar, transit, direction and progression charts
        // reopen their dialog, combin and composite charts reopen the base selection in edit mode,
        // synastry charts do nothing, and any other type, radix and secondary included, opens
        // ActivityDatainput for the id.
        if(_chart == null) return;
        if(_chart.HoroskopType == clHoroskop.HOROSKOPTYPE_SOLAR){
            handleSolardata();
        } else if (_chart.HoroskopType == clHoroskop.HOROSKOPTYPE_LUNAR) {
            handleLunardata();
        } else
        if(_chart.HoroskopType == clHoroskop.HOROSKOPTYPE_TRANSIT){ // transit
            TransitHoroskopType = _chart.HoroskopType;
            handleTransitdata();
        } else // Direktion
        if(_chart.HoroskopType == clHoroskop.HOROSKOPTYPE_DIREKTION){ // Direktion
            TransitHoroskopType = _chart.HoroskopType;
            handleTransitdata();
        } else // Progression
        if(_chart.HoroskopType == clHoroskop.HOROSKOPTYPE_PROGRESSION){ // Progression
            TransitHoroskopType = _chart.HoroskopType;
            handleTransitdata();
        } else if (_chart.HoroskopType == clHoroskop.HOROSKOPTYPE_SYNASTRIE){
            // nothing to edit for a synastry
        } else if (_chart.HoroskopType == clHoroskop.HOROSKOPTYPE_COMBIN){
            // modify combin
            showBaseChartSelection(4, true);
        } else if (_chart.HoroskopType == clHoroskop.HOROSKOPTYPE_KOMPOSIT){
            // modify composite
            showBaseChartSelection(5, true);
        } else {
            Intent datainputIntent = new Intent(_context, ActivityDatainput.class);
            datainputIntent.putExtra("PersonID", _chart.HoroskopID);

            startActivity(datainputIntent);
        }
    }

    /**
     * Parses the field as a float and stores it as text: "4" is stored as "4.0" and "2.5" as
     * "2.5". Empty or non-numeric text shows a toast, moves focus to the field and returns false,
     * which stops the settings OK handler.
     */
    private boolean setFloatParameterFromET(EditText et, int key, clParameter par){
        Float tmpF = (float) 0;
        try{
            String screenEntry = et.getText().toString();
            tmpF = Float.parseFloat(screenEntry);

            par.writeParameter(key,0,0,Float.valueOf(tmpF).toString(),_context);
        } catch(java.lang.NumberFormatException e) {
            Toast.makeText(_context,getString(R.string.invalid_number), Toast.LENGTH_LONG).show();
            et.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Returns 0 for anything Integer.valueOf rejects, such as empty text, "12a" or a value beyond
     * int range like 3000000000; callers rely on their range or date checks to reject that 0.
     */
    private int toInt(String str) {
        int res = 0;
        try{
            res = Integer.valueOf(str);
        } catch(java.lang.NumberFormatException e) {
            System.out.println("error: not a number: "+str);
        }
        return res;
    }



/**
 * Radio button that draws a symbol over its normal look; as an inner class it uses the activity's
 * _context for drawing.
 */
class MyRadioButton extends AppCompatRadioButton {
    private int Symbol;
    private int StrokeWidth = 3;
    public boolean Selected;

    public MyRadioButton(Context context,int symbol) {
        super(context);
        Symbol = symbol;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // draw parent button

        super.onDraw(canvas);

        // The symbol size is 80% of the shorter side: a button of 600 by 90 pixels gives 72.
        float symbolwidth = Math.min(getWidth(),getHeight());
        symbolwidth *= 0.8f;
        if(this.Symbol > 0) {
            new clGrafikElement(_context, canvas, this.Symbol, symbolwidth, StrokeWidth,Color.BLACK,90.0f,2.0f);
        }
    }
}

}
