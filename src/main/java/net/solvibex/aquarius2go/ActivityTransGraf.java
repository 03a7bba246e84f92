/*
 * Shows a landscape graph of one transit planet's direction, sign, house and aspects against a
 * loaded radix horoscope, over a time window picked by intent extras, buttons, a start-date dialog
 * and arrow touches. Each control changes _startDateTime or _periode, calls
 * checkPeriodeCalculated, and then tells _viewGrafik which window to show with setResolution.
 * checkPeriodeCalculated compares the window with the cached JD range [_JDlowerLimit,
 * _JDupperLimit]. Only when the window falls outside that range does doCalculation widen or reset
 * the range and start an AsyncTask that fills the four TreeMaps. onPostExecute hands the filled
 * maps to the view and redraws it. The maps and both limits are shared state, so they are cleared
 * together when the activity starts and when the transit planet changes.
 */
package net.solvibex.aquarius2go;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.TreeMap;

public class ActivityTransGraf extends AppCompatActivity {

    private clHoroskop _horoskop; // the radix horoscope
    private clHoroskop _horoskopTrans; //the base horoscope for transit calculation
    private clDateTime _startDateTime;  // the startdate for the time-period
    /**
     * Scale handed to the view; every control that changes it also sets _periode to the matching
     * number of days.
     */
    private ViewTransGrafik.Resolution _resolution;
    private int _planet; // which planet will be calculated
    private int _radixplanet; // which planet is the aspekt-partner
    private int _aspects; // which aspects to calculate
    private boolean calcDirection; // flag which charts to calculate
    /**
     * Like calcDirection, this is read from one character of the "flag" extra, and it decides both
     * what is calculated and what is drawn.
     */
    private boolean calcSign;
    private boolean calcHouse;
    private boolean calcAspects;

    /**
     * Only _clHeader gets an initial value here; the other two stay 0 until onCreate derives them
     * from the main background color.
     */
    private int _clMainBack, _clMainFore, _clHeader = Color.LTGRAY;

    private String LOGTAG = "ActivityTransGraf";

    ViewTransGrafik _viewGrafik; // the view to display the chart
    /**
     * A negative value in either limit marks an empty cache, and checkPeriodeCalculated and
     * doCalculation both test for it.
     */
    private double _JDupperLimit;	// the upper JD-limit of the already calculated periode
    private double _JDlowerLimit;   // the lower JD-limit of the already calculated periode
    private double _periode = 0;    // the current Resolution in periode-days

    // the maps to store calculated transit-positions
    TreeMap tmRichtung = new TreeMap();
    /**
     * Raw maps that clTimeperiodTransits fills on the background thread and onPostExecute passes
     * to the view by reference; they are always cleared as a group together with a reset of the
     * limits.
     */
    TreeMap tmZeichen = new TreeMap();
    TreeMap tmHouse = new TreeMap();
    TreeMap tmAspekt = new TreeMap();

    /**
     * Set to the activity itself first in onCreate, so everything created afterwards (horoscopes,
     * dates, toasts, dialogs) can use it.
     */
    Context _context;


    // constants
    private final static int RICHTUNG = 1;
    private final static int ZEICHEN = 2;
    private final static int HAUS = 3;
    private final static int ASPEKT = 4;
    private final static int TRENNZEILE = 5;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _context = this;

        setContentView(R.layout.activity_trans_graf);

        int currentOrientation = getResources().getConfiguration().orientation;
        Log.i(LOGTAG, "----- starting ------- orientation: " + currentOrientation  +" Portrait=1");

        // Requests landscape; the calculation further down only runs when the current
        // configuration is already landscape.
        setRequestedOrientation(0);  // 0 = landscape

        Intent intentGetter = getIntent();
        // A missing extra gives -1, and loadHoroskop returning 0 or less counts as failure.
        long chartID = intentGetter.getLongExtra("PersonID", -1);

        Log.i(LOGTAG, "Activity Started with ChartID: " + Long.toString(chartID));

        // load radix-horoscope
        _horoskop = new clHoroskop(clHoroskop.HOROSKOPTYPE_RADIX, _context);
        if(_horoskop.loadHoroskop(chartID, _context) <= 0){
            _horoskop = null;
        }
        // On failure the rest of the setup is skipped, so no listener is wired and nothing is
        // calculated.
        if(_horoskop == null) {
            Log.i(LOGTAG, "  -> error loading horoskop");
            String errorMsg = getString(R.string.error_loadinghoroscope);
            Toast.makeText(_context, errorMsg, Toast.LENGTH_LONG).show();
            return;
        }

        // now setting all the constraints
        _startDateTime = new clDateTime(_context);
        _startDateTime.Year = intentGetter.getIntExtra("startY",0);
        _startDateTime.Month = intentGetter.getIntExtra("startM",0);
        _startDateTime.Day = 1;
        _startDateTime.Hour = 0;
        _startDateTime.Minute = 0;
        _startDateTime.Second = 0;
        _startDateTime.OffsetTotal = 0;
        _startDateTime.CalcJD();
        // The period is matched exactly against known day counts: 730.5 gives year2 and 7 gives
        // week, while any other value, including the default 0, keeps year but leaves _periode as
        // it was passed.
        _periode = intentGetter.getDoubleExtra("periode", 0);
        _resolution = ViewTransGrafik.Resolution.year;
        if(_periode == 365.25 * 2) _resolution = ViewTransGrafik.Resolution.year2;
        if(_periode == 365.25 * 5) _resolution = ViewTransGrafik.Resolution.year5;
        if(_periode == 31) _resolution = ViewTransGrafik.Resolution.month;
        if(_periode == 7) _resolution = ViewTransGrafik.Resolution.week;
        // Planets are 1-based here, while spinner positions are 0-based, hence the -1 in
        // setSelection below.
        _planet = intentGetter.getIntExtra("transitplanet",0);
        _radixplanet = intentGetter.getIntExtra("radixplanet", 0);
        _aspects = intentGetter.getIntExtra("aspects", 0);

        // The flag extra must hold at least four characters; a '1' in positions 0 to 3 enables
        // direction, sign, house and aspects. For example, "1011" calculates everything except
        // signs.
        String flag = intentGetter.getStringExtra("flag");
        calcDirection = flag.substring(0, 1).equals("1");
        calcSign = flag.substring(1, 2).equals("1");
        calcHouse = flag.substring(2, 3).equals("1");
        calcAspects = flag.substring(3, 4).equals("1");

        this.setContentView(R.layout.activity_trans_graf);

        // A black background gets a light gray foreground and a dark gray header; any other
        // background gets black text and a light gray header.
        _clMainBack = clColorSettings.colorMainBackground(_context);
        if(_clMainBack == Color.BLACK){
            _clMainFore = Color.LTGRAY;
            _clHeader = Color.DKGRAY;
        }
        else {
            _clMainFore = Color.BLACK;
            _clHeader = Color.LTGRAY;
        }
        RelativeLayout rlView = findViewById(R.id.rlMain);
        rlView.setBackgroundColor(_clMainBack);

        Spinner spinnerPlanet = findViewById(R.id.SpinnerPlanetTransit);
        spinnerPlanet.setSelection(_planet -1);
        spinnerPlanet.setOnItemSelectedListener(PlanetOnItemSelected);

        // get the drawing view
        _viewGrafik = findViewById(R.id.Leinwand);
        // All touch handling for the chart is routed through myOnTouch.
        _viewGrafik.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return myOnTouch(v, event);
            }
        });

        Button buttonYear = findViewById(R.id.ButtonYear);
        buttonYear.setOnClickListener(SetResolutionYear);

        Button button1month = findViewById(R.id.ButtonMonth);
        button1month.setOnClickListener(SetResolutionMonth);

        Button button2years = findViewById(R.id.Button2Years);
        button2years.setOnClickListener(SetResolution2Years);

        Button button5years = findViewById(R.id.Button5Years);
        button5years.setOnClickListener(SetResolution5Years);

        Button buttonSetStart = findViewById(R.id.ButtonSetStart);
        buttonSetStart.setOnClickListener(SetStartdate);

        // only show Week-button on screens at least 900 pixels wide
        Button button1week = findViewById(R.id.ButtonWeek);
        // The longer screen side decides this, so a 854x480 display loses the week button while a
        // 1920x1080 one keeps it and wires its listener.
        if(getScreenWidthLandscape() < 900){
            LinearLayout ll = findViewById(R.id.llButtonrowTop);
            ll.removeView(button1week);
        }
        else
            button1week.setOnClickListener(SetResolutionWeek);

        // set the lower JD-Limit to the already calculated periode
        _JDlowerLimit = _startDateTime.JD;
        // set the upper JD-Limit to the already calculated periode
        _JDupperLimit = _JDlowerLimit + _periode;

        // clear all the calculated positions because we have a new radix-chart
        tmRichtung.clear();
        tmHouse.clear();
        tmZeichen.clear();
        tmAspekt.clear();
        // Both limits become -1, so the first checkPeriodeCalculated always starts a calculation.
        _JDlowerLimit = -1;
        _JDupperLimit = -1;

        // A new chart always shows the first page of aspects.
        _viewGrafik.aspPage = 1;

        // Now do calculate, only when already in landscape (2)
        if(currentOrientation == 2) {
            // Configuration value 2 is landscape; in portrait nothing is calculated here, but the
            // view still receives the start JD below.
            checkPeriodeCalculated();
        }
        // set the time-period to be displayed
        _viewGrafik.setResolution(_resolution, _startDateTime.JD,  _planet, _viewGrafik.aspPage, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home/up action closes the activity.
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each resolution listener sets the period first, then calls checkPeriodeCalculated so the
     * maps are filled (or a fill is started) before the view is told the new window.
     */
    View.OnClickListener SetResolutionYear = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            _resolution = ViewTransGrafik.Resolution.year;
            // The start is snapped to the first of the month, so a year always begins on a month
            // boundary.
            _periode = 365.25;
            // set startdate to first day of current month
            _startDateTime.Day = 1;
            _startDateTime.CalcJD();
            // now we need to check if the chartdata is already calculated
            checkPeriodeCalculated();

            // tell the view to show this time-periode
            _viewGrafik.setResolution(_resolution, _startDateTime.JD, _planet, _viewGrafik.aspPage, false);
        }
    };

    View.OnClickListener SetResolutionMonth = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            _resolution = ViewTransGrafik.Resolution.month;
            // The day is kept, so a start on the 15th covers 31 days from the 15th.
            _periode = 31;
            // now we check if the chartdata is already calculated
            checkPeriodeCalculated();
            // tell the view to show this time-periode
            _viewGrafik.setResolution(_resolution, _startDateTime.JD, _planet, _viewGrafik.aspPage, false);
        }
    };

    View.OnClickListener SetResolutionWeek = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            _resolution = ViewTransGrafik.Resolution.week;
            // A week keeps the current start day unchanged.
            _periode = 7;
            checkPeriodeCalculated();
            // tell the view to show this time-periode
            _viewGrafik.setResolution(_resolution, _startDateTime.JD, _planet, _viewGrafik.aspPage, false);
        }
    };

    View.OnClickListener SetResolution2Years = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            _resolution = ViewTransGrafik.Resolution.year2;
            // 730.5 days; like the one-year view, the start is snapped to the first of its month.
            _periode = 365.25 * 2;
            // set startdate to first day of current month
            _startDateTime.Day = 1;
            _startDateTime.CalcJD();
            checkPeriodeCalculated();
            // tell the view to show this time-periode
            _viewGrafik.setResolution(_resolution, _startDateTime.JD, _planet, _viewGrafik.aspPage, false);
        }
    };

    View.OnClickListener SetResolution5Years = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            _resolution = ViewTransGrafik.Resolution.year5;
            // 1826.25 days starting on January 1. CalcCaldat after CalcJD brings the calendar
            // fields back in line with the recomputed JD.
            _periode = 365.25 * 5;
            // set startdate to first day, first month  of current year
            _startDateTime.Day = 1;
            _startDateTime.Month = 1;
            _startDateTime.CalcJD();
            _startDateTime.CalcCaldat();
            checkPeriodeCalculated();
            // tell the view to show this time-periode
            _viewGrafik.setResolution(_resolution, _startDateTime.JD, _planet, _viewGrafik.aspPage, false);
        }
    };

    View.OnClickListener SetStartdate = new View.OnClickListener(){
        @Override
        public void onClick(View v) {

            // call the dialog for editing the startdate
            LayoutInflater inflater = LayoutInflater.from(_context);
            // The dialog is filled with the current start: day and year as text, and the month as
            // spinner position Month-1.
            final View SetStartdateView = inflater.inflate(R.layout.alert_dialog_setstartdate, null);

            ((EditText) SetStartdateView.findViewById(R.id.EditTextTransDay))
                    .setText(Integer.toString(_startDateTime.Day));
            ((EditText) SetStartdateView.findViewById(R.id.EditTextTransYear))
                    .setText(Integer.toString(_startDateTime.Year));
            int preSelection = _startDateTime.Month - 1;
            Spinner spinnerMonth = SetStartdateView.findViewById(R.id.SpinnerTransMonth);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(_context,
                    R.array.months, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerMonth.setAdapter(adapter);
            spinnerMonth.setSelection(preSelection, true);

            // A new dialog is built on every click, and only the OK button closes it from code.
            final Dialog startDateDialog = new Dialog(_context);
            startDateDialog.setTitle(getString(R.string.startDate));
            startDateDialog.setContentView(SetStartdateView);

            // button to close the dialog
            final Button buttonOK = SetStartdateView.findViewById(R.id.ButtonTransOK);
            buttonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                // Save user settings from the edit-field into the variables
                public void onClick(View v) {
                    EditText etDate;
                    int Jahr, Tag, Monat;

                    etDate = SetStartdateView.findViewById(R.id.EditTextTransYear);

                    // Text that is not a number becomes 0 through toInt before the date check.
                    Jahr = toInt(etDate.getText().toString());

                    etDate = SetStartdateView.findViewById(R.id.EditTextTransDay);
                    Tag = toInt(etDate.getText().toString());

                    Spinner s = SetStartdateView.findViewById(R.id.SpinnerTransMonth);
                    // Spinner position 0 is January, so 1 is added to get the month number.
                    Monat = s.getSelectedItemPosition() + 1;

                    // An invalid date shows a toast and keeps the dialog open without touching
                    // _startDateTime.
                    if (!_startDateTime.IsDateTime(Jahr, Monat, Tag, 0, 0, 0)) {
                        String errorMsg = getString(R.string.invalid_datetime);
                        Toast.makeText(_context, errorMsg, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // now setting all the constraints
                    _startDateTime.Year = Jahr;
                    _startDateTime.Day = Tag;
                    _startDateTime.Month = Monat;
                    _startDateTime.CalcJD();
                    // checkPeriodeCalculated may still move the chosen date: with a year or longer
                    // period, a chosen day 20 becomes day 1.
                    checkPeriodeCalculated();

                    // tell the view to show this time-periode
                    _viewGrafik.setResolution(ViewTransGrafik.Resolution.unchanged, _startDateTime.JD, _planet, _viewGrafik.aspPage, false);

                    // Reached only after a valid date has been applied.
                    startDateDialog.dismiss();
                }
            });
            startDateDialog.show();
        }
    };

    // when user changes selected planet change also displayed planet
    AdapterView.OnItemSelectedListener PlanetOnItemSelected = new AdapterView.OnItemSelectedListener(){
        @Override
        public void onItemSelected(AdapterView<?> spinner,
                                   android.view.View v, int position, long id) {

            // The position is read from the spinner again and made 1-based. On the selection made
            // in onCreate it equals _planet, so nothing is recalculated then.
            int newPlanet = ((Spinner) ActivityTransGraf.this
                    .findViewById(R.id.SpinnerPlanetTransit)).getSelectedItemPosition()+1;

            // if new Planet is different from displayed planet
            if (newPlanet != _planet ) {
                _planet = newPlanet;
                // The cached positions belong to the old planet, so the limits, the aspect page
                // and all four maps are reset before recalculating.
                _JDlowerLimit = -1;
                _JDupperLimit = -1;

                _viewGrafik.aspPage = 1;

                // delete the maps for new calculation
                tmRichtung.clear();
                tmHouse.clear();
                tmZeichen.clear();
                tmAspekt.clear();

                // check if periode is calculated
                checkPeriodeCalculated();
            }

            // Recolors the shown item's text so it stays readable on the chosen background; v can
            // be null.
            if (v!=null)  ((TextView)v).setTextColor(_clMainFore);
        }

        @Override
        public void onNothingSelected(AdapterView arg0)
        {
        }
    };

    // handle touching the left and right arrows and the aspect-page buttons
    public boolean myOnTouch(View v, MotionEvent event) {
        // Masking removes the pointer-index bits so multi-touch variants match the plain action
        // codes.
        int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
        switch (actionCode) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // On down and move the view is asked for the element under the finger;
                // highlightOff clears the highlight on release.
                _viewGrafik.getScreenElement(event.getX(), event.getY(), true);
                break;

            case MotionEvent.ACTION_UP:
                if(_viewGrafik.checkLeftButton(event.getX(), event.getY())){
                    // The arrows shift the window by half a period, and floor plus 0.5 puts the JD
                    // on a midnight boundary. For example, JD 2460000.5 with a 31-day period gives
                    // 2459985.0, which stays 2459985.5 after flooring.
                    double periodToSubtract = _periode / 2;
                    _startDateTime.JD = Math.floor(_startDateTime.JD - periodToSubtract) + 0.5;
                    _startDateTime.CalcCaldat();
                    checkPeriodeCalculated();
                    _viewGrafik.setResolution(ViewTransGrafik.Resolution.unchanged, _startDateTime.JD, _planet, _viewGrafik.aspPage, true);
                }
                else if(_viewGrafik.checkRightButton(event.getX(), event.getY())){
                    double periodToAdd = _periode / 2;
                    _startDateTime.JD = Math.floor(_startDateTime.JD + periodToAdd) + 0.5;
                    _startDateTime.CalcCaldat();
                    checkPeriodeCalculated();
                    _viewGrafik.setResolution(ViewTransGrafik.Resolution.unchanged, _startDateTime.JD, _planet, _viewGrafik.aspPage, true);
                }
                else if(_viewGrafik.checkUpButton(event.getX(), event.getY())){
                    // The up button only acts when a later aspect page is shown, and always jumps
                    // back to page 1.
                    if(_viewGrafik.aspPage > 1) {
                        _viewGrafik.aspPage = 1;
                        _viewGrafik.setResolution(ViewTransGrafik.Resolution.unchanged, _startDateTime.JD, _planet, _viewGrafik.aspPage, false);
                    }
                }
                else if(_viewGrafik.checkDownButton(event.getX(), event.getY())){
                    // The down button pages forward only while the view reports that more aspects
                    // exist.
                    if(_viewGrafik.aspMorePages){
                        _viewGrafik.aspPage++;
                        _viewGrafik.setResolution(ViewTransGrafik.Resolution.unchanged, _startDateTime.JD, _planet, _viewGrafik.aspPage, false);
                    }
                }
                // Runs on every release, whether or not a button was hit.
                _viewGrafik.highlightOff();
                break;


            default:
                Log.i(LOGTAG, "   myOnTouch MotionEvent default: "+ event.getAction() + "; getX:" + event.getX());
                break;
        }

        // Returning true consumes every event, so the move and up events of the same gesture keep
        // arriving here.
        return true;
    }


    /**
     * The moon (planet 2) is limited to a month. For example, a year request with the moon becomes
     * 31 days, and callers passing _resolution afterwards also pass month.
     */
    private void checkPeriodeCalculated() {
        // planet 2 = moon
        if (_planet == 2 && _periode > 31) {
            String moonMsg = getString(R.string.onlyMonthforMoon);
            Toast.makeText(_context, moonMsg, Toast.LENGTH_LONG).show();
            // tell the view to show this time-periode
            _viewGrafik.setResolution(ViewTransGrafik.Resolution.month, _startDateTime.JD, _planet, _viewGrafik.aspPage, false);
            _resolution = ViewTransGrafik.Resolution.month;
            _periode = 31;
        }
        //avoid spliting the periode across calendar-years
        if(_periode >= 1825) {
            _startDateTime.Month = 1;
            _startDateTime.Day = 1;
        }
        if(_periode >= 365) {
            _startDateTime.Day = 1;
        }

        // The JD must be recomputed because the calendar fields may have just changed.
        _startDateTime.CalcJD();
        // now checking if this periode is already calculated
        if(_startDateTime.JD < _JDlowerLimit || _JDlowerLimit < 0){
            doCalculation();
        }
        else if(_startDateTime.JD + _periode > _JDupperLimit || _JDupperLimit < 0){
            doCalculation();
        }
    }

    private void doCalculation() {
        // Each run builds a new transit horoscope whose date is a copy of the start, synced from
        // its JD first.
        _horoskopTrans = new clHoroskop(clHoroskop.HOROSKOPTYPE_TRANSIT, _context);
        _horoskopTrans.DateTime = new clDateTime(_context);
        _startDateTime.CalcCaldat();
        _horoskopTrans.DateTime.cloneFrom(_startDateTime);
        _horoskopTrans.DateTime.CalcJD();
        Log.i(LOGTAG, "Limitsetting; JDlower:"+_JDlowerLimit +"; JDupperLimit:"+ _JDupperLimit +"; Start:" + _horoskopTrans.DateTime.JD + "; Periode:" + _periode);
        // A window that ends before the cached range leaves a gap, so everything is cleared and
        // the range restarts here. The upper limit becomes -1, and the block below then sets it to
        // start plus period. Otherwise the lower limit only ever moves down.
        if(_JDlowerLimit > 0){
            if(_horoskopTrans.DateTime.JD + _periode < _JDlowerLimit) {
                Log.i(LOGTAG, "    - Loch zu lowerLimit -> neu berechnen");
                // Loch zu oldLowerLimit
                tmRichtung.clear();
                tmHouse.clear();
                tmZeichen.clear();
                tmAspekt.clear();
                _JDlowerLimit = _horoskopTrans.DateTime.JD;
                _JDupperLimit = -1;
            }else{
                _JDlowerLimit = Math.min(_JDlowerLimit, _horoskopTrans.DateTime.JD);
            }
        }else {
            _JDlowerLimit = _horoskopTrans.DateTime.JD;
        }
        if(_JDupperLimit > 0){
            // If the window starts after the cached upper limit, the maps are cleared and the
            // cached range becomes this window.
            if(_horoskopTrans.DateTime.JD > _JDupperLimit) {
                // Loch zu _oldUpperLimit
                Log.i(LOGTAG, "    - Loch zu upperLimit -> neu berechnen");
                tmRichtung.clear();
                tmHouse.clear();
                tmZeichen.clear();
                tmAspekt.clear();
                _JDlowerLimit = _horoskopTrans.DateTime.JD;
                _JDupperLimit = _horoskopTrans.DateTime.JD + _periode;
            }else{
                // Without a gap the range only grows: a cache up to J+31 and a window J+15 to J+46
                // raise the upper limit to J+46.
                _JDupperLimit = Math.max(_JDupperLimit, _horoskopTrans.DateTime.JD + _periode);
            }
        }else{
            _JDupperLimit = _horoskopTrans.DateTime.JD + _periode;
        }

        Log.i(LOGTAG, "    before async-start");
        // Bundles the calculation request: the transit planet, its radix partner, the begin and
        // end JD of the window, and the aspect selection in value. The same object is passed three
        // times as the task's argument array.
        clAspektElement periode = new clAspektElement();
        periode.planet = _planet;
        periode.planetRadix = _radixplanet;
        periode.JDBeginn = _horoskopTrans.DateTime.JD;
        periode.JDEnd = periode.JDBeginn + _periode;
        periode.value = _aspects;
        // do the calculations async
        new calculateTransitAspekts().execute(periode, periode, periode);
    }


    // Can be run in the background to do the calculation
    private class calculateTransitAspekts extends AsyncTask<clAspektElement, clAspektElement, clAspektElement> {
        /**
         * Progress dialog shown in onPreExecute and dismissed in onPostExecute.
         */
        ProgressDialog dlg;
        LinearLayout ll;
        clMondknotenLilith MondknotenLilith = new clMondknotenLilith();

        @Override
        protected clAspektElement doInBackground(clAspektElement... values) {

            // Runs off the UI thread and writes straight into the activity's four maps; those
            // maps, not the returned element, are what onPostExecute passes on.
            clTimeperiodTransits timePeriodCalculator = new clTimeperiodTransits(_context);
            values[0] = timePeriodCalculator.doCalculation(
                    _horoskop, tmRichtung, tmHouse, tmZeichen, tmAspekt,
                    calcDirection, calcSign, calcHouse, calcAspects, values);

            return values[0];
        }

        @Override
        protected void onPreExecute() {
            // On the UI thread, before the work starts, the progress dialog is shown and
            // noViewUpdate puts the view into its waiting state until onPostExecute clears the
            // flag.
            dlg = ProgressDialog.show(ActivityTransGraf.this,
                    getString(R.string.calculate), getString(R.string.calculating_aspektfinder));
        // tell the graphic-view to display "screen-waiting"
        _viewGrafik.noViewUpdate = true;
        }

        @Override
        public void onProgressUpdate(clAspektElement... values) {
        }

        @Override
        protected void onPostExecute(clAspektElement values) {
            // close the querybox only if still visible
            try {
                // Any exception from dismissing is swallowed, so the results still reach the view.
                dlg.dismiss();
            } catch(Exception e) {
            }
            // tell the view what sorts to display
            _viewGrafik.drawDirection = false;
            _viewGrafik.drawHaus = false;
            _viewGrafik.drawZeichen = false;
            _viewGrafik.drawAspekte = false;
            // All draw flags were just reset, so only the kinds enabled by the flag are drawn,
            // even if a map still holds older data.
            if (calcDirection) {
                _viewGrafik.drawDirection = true;
                _viewGrafik.tmRichtung = tmRichtung;
            }
            if (calcHouse) {
                _viewGrafik.drawHaus = true;
                _viewGrafik.tmHaus = tmHouse;
            }
            if (calcSign) {
                _viewGrafik.drawZeichen = true;
                _viewGrafik.tmZeichen = tmZeichen;
            }
            if (calcAspects) {
                _viewGrafik.drawAspekte = true;
                _viewGrafik.tmAspekte = tmAspekt;
            }

            // The waiting state is lifted, and the planet and graphic settings are set before the
            // layout is resized and redrawn.
            _viewGrafik.noViewUpdate = false;
            _viewGrafik.planet = _planet;
            _viewGrafik.initGraphicSettings();

            // set the height of the drawing-area correspondent with number of aspects
            int listHeight = tmAspekt.size() * (int) _viewGrafik.AspectBoxHeight;
            // The height is the aspect count times the box height plus three header heights, each
            // truncated to int first. For example, 12 aspects, a 40 px box and a 50 px header give
            // 480 + 150 = 630 px.
            int wantedHeight = listHeight + (3 * (int) _viewGrafik.headerHeight);
            LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, wantedHeight);
            _viewGrafik.setLayoutParams(llParam);

            // The radix horoscope is given to the view before invalidate schedules the redraw.
            _viewGrafik.radixHoroscope = _horoskop;

            // redraw the view to show new chart
            _viewGrafik.invalidate();
        }
    }

    /**
     * Any text that is not a plain integer, including an empty string or one with spaces around
     * it, prints a message and yields 0.
     */
    private int toInt(String str) {
        int x;
        try {
            x = Integer.valueOf(str).intValue();
        } catch (NumberFormatException e) {
            System.out.println("error: not a number: " + str);
            x = 0;
        }
        return x;
    }


    // returns the screen-width in horizontal mode
    private int getScreenWidthLandscape() {
        // Returns the longer side whatever the current orientation: a 1080x1920 portrait display
        // reports 1920.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int orientHeight = displaymetrics.heightPixels;
        int orientWidth = displaymetrics.widthPixels;
        int horizontalSize;
        if(orientHeight>orientWidth) {
            horizontalSize = orientHeight; // currently in portrait
        }else{
            horizontalSize = orientWidth;  // currently in landscape
        }
        return horizontalSize;
    }

}
