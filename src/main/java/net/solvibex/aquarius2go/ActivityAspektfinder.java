/*
 * Loads a stored chart chosen by the "PersonID" extra and searches a time window for transits of
 * one planet: direction changes, sign changes, house changes and aspects to a chart planet. The
 * user picks a start month, a period and which kinds to search, then either gets a list here or
 * sends the same parameters to ActivityTransGraf. For the list, an AsyncTask calls
 * clTimeperiodTransits.doCalculation once per chosen kind, filling four TreeMaps shared as
 * activity fields. onPostExecute then builds one grouped block per kind from those maps. Each row
 * is a MyTextView that paints its own symbols and dates, using the pixel sizes set by setMetrics.
 */
package net.solvibex.aquarius2go;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ActivityAspektfinder extends AppCompatActivity {

    /**
     * Row type codes stored in MyTextView.typ. addLine uses them to pick a row height and onDraw
     * uses them to pick what to paint; TRENNZEILE marks a group heading row.
     */
    private static final int RICHTUNG       = 1;
    private static final int ZEICHEN        = 2;
    private static final int HAUS           = 3;
    private static final int ASPEKT         = 4;
    private static final int TRENNZEILE     = 5;

    Context _context;
    private static int _clBack = Color.WHITE;
    /**
     * Colour for every symbol and text that MyTextView.onDraw paints. onCreate switches it to
     * white when the main background colour resource is black.
     */
    private static int _clFore = Color.BLACK;
    /**
     * The chart whose planets and houses the transits are measured against. If loading fails,
     * onCreate returns before the buttons get listeners, so no calculation can start.
     */
    private clHoroskop _chart;
    private clHoroskop _chartTrans;
    /**
     * Search window length in days after the moon clamp in startCalculation. onPostExecute
     * compares it with 31 to reset the period spinner.
     */
    private double _periode;
    /**
     * Read from the checkboxes at the start of each calculation. The background task and
     * onPostExecute both read them, so the list shows exactly the kinds that were calculated.
     */
    private boolean calcDirection, calcSign, calcHouse, calcAspects;

    private String LOGTAG = "ActivityAspektfinder";

    /**
     * Pixel offsets set in setMetrics. xDate is where non-aspect rows draw their date and xDateAsp
     * is used for aspect rows; xText and xSymbol2 place the text and the second symbol.
     */
    private float xDate, xDateAsp, xText, xSymbol2;
    private float yText;
    private float sizeSymbol, sizeText, widthSymbol;
    private int px5dp;

    /**
     * One result map per transit kind. doCalculation fills them on the background thread and
     * onPostExecute lists their values in key order; the list path clears them before each run.
     */
    TreeMap tmRichtung = new TreeMap();
    TreeMap tmZeichen = new TreeMap();
    TreeMap tmHaus = new TreeMap();
    TreeMap tmAspekt = new TreeMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _context = this;
        setContentView(R.layout.activity_aspektfinder);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_ASPEKTFINDER, _context);

        if (ContextCompat.getColor(_context, R.color.colorMainBackground) == Color.BLACK)
            _clFore = Color.WHITE;

        // A missing extra gives -1. Any loadHoroskop result of zero or less is treated as a failed
        // load.
        long lChartID = getIntent().getLongExtra("PersonID", -1);
        Log.i(LOGTAG, "Activity Started with ChartID: " + Long.toString(lChartID));

        _chart = new clHoroskop(clHoroskop.HOROSKOPTYPE_RADIX, _context);
        if (_chart.loadHoroskop(lChartID, _context) <= 0) _chart = null;
        if (_chart == null) {
            Log.i(LOGTAG, "  -> error loading horoskop");
            Toast.makeText(_context, getString(R.string.error_loadinghoroscope), Toast.LENGTH_LONG).show();
            return;
        }
        setMetrics();

        Button btnTmp = findViewById(R.id.ButtonCalculateList);
        btnTmp.setOnClickListener(ListenerCalculateList);
        btnTmp = findViewById(R.id.ButtonCalculateGraphic);
        btnTmp.setOnClickListener(ListenerCalculateGraphic);

        //- check houses -
        if (_chart.HouseSystem < 0) {
            CheckBox chkBox = findViewById(R.id.checkHouse);
            chkBox.setChecked(false);
            chkBox.setEnabled(false);
        }

        //- movements
        Spinner sp;
        // Period index 2 is one year in the startCalculation switch. The year field defaults to
        // the current year, and transit spinner position 6 becomes planet number 7 after the +1
        // shift in startCalculation.
        sp = findViewById(R.id.SpinnerPeriod); sp.setSelection(2);
        EditText et = findViewById(R.id.EditTextYearFrom);
        et.setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        sp = findViewById(R.id.SpinnerPlanetTransit); sp.setSelection(6);
        //- aspects
        CheckBox chkBox = findViewById(R.id.checkAspects);
        chkBox.setOnClickListener(ListenerChkAspects);
        // The chart-planet and aspect spinners only matter for the aspect search, so they are
        // enabled only while the aspects box is ticked; ListenerChkAspects keeps them in step on
        // later clicks.
        Spinner spPlanetRadix = findViewById(R.id.SpinnerPlanetRadix); spPlanetRadix.setEnabled(chkBox.isChecked());
        Spinner spAspects = findViewById(R.id.SpinnerAspects);         spAspects.setEnabled(chkBox.isChecked());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The Up/Home button just closes this screen and returns to the previous one.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    View.OnClickListener ListenerChkAspects = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckBox chkTmp = findViewById(R.id.checkAspects);
            Spinner spPlanetRadix = findViewById(R.id.SpinnerPlanetRadix); spPlanetRadix.setEnabled(chkTmp.isChecked());
            Spinner spAspects = findViewById(R.id.SpinnerAspects);         spAspects.setEnabled(chkTmp.isChecked());
        }
    };

    /**
     * The list and graphic buttons differ only in the monitor id they count and the flag passed to
     * startCalculation.
     */
    View.OnClickListener ListenerCalculateList = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_ASPEKTFINDER_LIST, _context);
            startCalculation(true);
        }
    };

    View.OnClickListener ListenerCalculateGraphic = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_ASPEKTFINDER_GRAF, _context);
            startCalculation(false);
        }
    };

    /**
     * blList true runs the search here and lists the results; false passes the same inputs to
     * ActivityTransGraf. Either path first checks the start date and returns with a toast if it is
     * invalid.
     */
    private void startCalculation( boolean blList ) {
        _chartTrans = new clHoroskop(clHoroskop.HOROSKOPTYPE_TRANSIT, _context);
        _chartTrans.DateTime = new clDateTime(_context);

        //- date
        EditText et = findViewById(R.id.EditTextYearFrom);
        Spinner sp = findViewById(R.id.SpinnerMonthFrom);
        // toInt yields 0 for empty or non-numeric text, so IsDateTime alone decides whether that
        // year is accepted.
        int iY = toInt(et.getText().toString());
        int iM = sp.getSelectedItemPosition() + 1;
        if (!(new clDateTime(_context).IsDateTime(iY, iM, 1, 0, 0, 0))) {
            String txtMessage = getString(R.string.invalid_datetime);
            Toast.makeText(_context, txtMessage, Toast.LENGTH_LONG).show(); return;
        }
        _chartTrans.DateTime.Year = iY; _chartTrans.DateTime.Day = 1;
        _chartTrans.DateTime.Month = iM;
        _chartTrans.DateTime.Hour = 0; _chartTrans.DateTime.Minute = 0; _chartTrans.DateTime.Second = 0;
        // The window always starts at midnight on the first of the chosen month; this JD becomes
        // JDBeginn of the search.
        _chartTrans.DateTime.CalcJD();

        //- period
        double dPeriod = 31.;
        sp = findViewById(R.id.SpinnerPeriod);
        int iPeriod = sp.getSelectedItemPosition();
        // Index 0 is five years (1826.25 days), 1 is two years (730.5), 2 is one year (365.25), 3
        // is 31 days and 4 is 7 days; any other index gives 1 day.
        switch (iPeriod) {
            case 0: dPeriod = 365.25 * 5;   break;
            case 1: dPeriod = 365.25 * 2;   break;
            case 2: dPeriod = 365.25 * 1;   break;
            case 3: dPeriod = 31.;          break;
            case 4: dPeriod = 7.;           break;
            default: dPeriod = 1.;          break;
        }
        sp = findViewById(R.id.SpinnerPlanetTransit);
        // Spinner positions are 0-based and planet numbers here are 1-based, so position 1 gives
        // planet 2, the number checked by the moon clamp below. Example: planet 2 with one year
        // (365.25) is cut to 31 days and a toast explains why.
        int iTransPlaPos = sp.getSelectedItemPosition() + 1;
        //- for moon only month allowed
        if (iTransPlaPos == 2 && dPeriod > 31.) {
            dPeriod = 31.;
            String txtMessage = getString(R.string.onlyMonthforMoon);
            Toast.makeText(_context, txtMessage, Toast.LENGTH_LONG).show();
        }
        _periode = dPeriod;

        //- transit parameters
        CheckBox chkBox = findViewById(R.id.checkDirection);
        calcDirection = chkBox.isChecked();
        chkBox = findViewById(R.id.checkSign);
        calcSign = chkBox.isChecked();
        // Keeps a reference to the sign checkbox so the fallback below can also tick it on screen,
        // making the checkboxes match what was calculated.
        CheckBox chkSign = chkBox;
        chkBox = findViewById(R.id.checkHouse);
        calcHouse = chkBox.isChecked();
        chkBox = findViewById(R.id.checkAspects);
        calcAspects = chkBox.isChecked();

        sp = findViewById(R.id.SpinnerPlanetRadix);    int iRadPlanet = sp.getSelectedItemPosition();
        sp = findViewById(R.id.SpinnerAspects);        int iAspects = sp.getSelectedItemPosition();

        //- wenn gar nichts angehakt dann wird automatisch 'Zeichen' verwendet
        if (calcDirection == false && calcSign == false && calcHouse == false && calcAspects == false) {
            calcSign = true;
            chkSign.setChecked(calcSign);
        }

        //- start the choosen option
        if (blList) {
            // Clearing here keeps results of an earlier run out of the new list; the graphic path
            // leaves the maps alone.
            tmRichtung.clear(); tmHaus.clear(); tmZeichen.clear(); tmAspekt.clear();
            // The start element carries every search parameter: transit planet, chart planet,
            // window begin and end as JD, and the aspect spinner index in value.
            clAspektElement elemStart = new clAspektElement();
            elemStart.planet = iTransPlaPos;
            elemStart.planetRadix = iRadPlanet;
            elemStart.JDBeginn = _chartTrans.DateTime.JD;
            elemStart.JDEnd = elemStart.JDBeginn + dPeriod;
            elemStart.value = iAspects;
            // The same element is passed three times; doInBackground and the progress callback
            // only read index 0.
            new calculateTransitAspekts().execute(elemStart, elemStart, elemStart);
        }else{
            Intent transGrafIntent = new Intent(_context, ActivityTransGraf.class);
            transGrafIntent.putExtra("PersonID", _chart.HoroskopID);

            transGrafIntent.putExtra("startM",iM);
            transGrafIntent.putExtra("startY", iY);
            transGrafIntent.putExtra("periode", dPeriod);
            transGrafIntent.putExtra("transitplanet",iTransPlaPos);
            // Four characters in the order direction, sign, house, aspects. Example: only sign and
            // house ticked gives "0110".
            String sFlags = buildFlags(calcDirection) +
                        buildFlags(calcSign) +
                        buildFlags(calcHouse) +
                        buildFlags(calcAspects);
            transGrafIntent.putExtra("flag", sFlags);
            transGrafIntent.putExtra("radixplanet", iRadPlanet);
            transGrafIntent.putExtra("aspects", iAspects);

            startActivity(transGrafIntent);
        }
    }

    //- umwandeln von String in int mit try ... catch
    private int toInt( String sZahl ) {
        // Returns 0 when Integer.valueOf throws NumberFormatException, which covers empty text,
        // null, spaces, decimals and values beyond the int range.
        int iRet = 0;
        try {
            iRet = Integer.valueOf(sZahl);
        }catch (NumberFormatException e) {
            System.out.println ("error: not a number: " + sZahl);
        }
        return iRet;
    }

    private void setMetrics() {
        //- check scale and density
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // fScale is the number of pixels in one sp, so it includes both screen density and the
        // user's font scale. Example: density 2 with font scale 1 gives fScale 2, so sizeSymbol is
        // 36 px and xDate 240 px.
        float fScale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1f, metrics);
        int iWidth = metrics.widthPixels;

        //- sizeSymbol = size of the planetary symbol
        sizeSymbol = 18 * fScale;
        sizeText = 14 * fScale;
        //- xText = waere Spacing between symbol and text
        xText = 30 * fScale;
        xDate = 120 * fScale;
        xDateAsp = 90 * fScale;
        widthSymbol = 1.5f * fScale;
        //- xSymbol2 = is the spacing of a second symbol as for aspects
        xSymbol2 = 50 * fScale;

        yText = 15 * fScale;
        // The cast applies to fScale before the multiplication, so the fraction is dropped first.
        // Example: fScale 2.625 gives 2 * 5 = 10 px.
        px5dp = (int) fScale * 5;
    }

    private String buildFlags( boolean bFlag ) {
        return (bFlag) ? "1" : "0";
    }


    /**
     * onPreExecute shows a dialog, doInBackground runs up to four passes and posts a heading for
     * each, and onPostExecute replaces the list with grouped results. Only the UI-thread callbacks
     * touch views; the background passes only fill the shared maps.
     */
    private class calculateTransitAspekts extends AsyncTask<clAspektElement, clAspektElement, clAspektElement> {
        ProgressDialog dlg;
        LinearLayout ll;
        clMondknotenLilith MondknotenLilith = new clMondknotenLilith();
        String LOGTAG = "ActivityAspektfinder/CalculateTransitAspekts";

        @Override
        protected clAspektElement doInBackground(clAspektElement... elementStart) {
            clTimeperiodTransits timePerTransits = new clTimeperiodTransits(_context);

            // Each pass enables only one kind, so each doCalculation call fills one map. Its
            // returned element replaces index 0, so the next pass starts from what the previous
            // pass returned. The text set before publishProgress names the pass that is starting.
            if (calcDirection) {
                elementStart[0].text = getString(R.string.movingDirection);
                publishProgress(elementStart);
                elementStart[0] = timePerTransits.doCalculation(_chart, tmRichtung, tmHaus, tmZeichen, tmAspekt, calcDirection, false, false, false, elementStart);
            }
            if (calcSign) {
                elementStart[0].text = getString(R.string.planetinSign);
                publishProgress(elementStart);
                elementStart[0] = timePerTransits.doCalculation(_chart, tmRichtung, tmHaus, tmZeichen, tmAspekt, false, calcSign, false, false, elementStart);
            }
            if (calcHouse) {
                elementStart[0].text = getString(R.string.planetinHouse);
                publishProgress(elementStart);
                elementStart[0] = timePerTransits.doCalculation(_chart, tmRichtung, tmHaus, tmZeichen, tmAspekt, false, false, calcHouse, false, elementStart);
            }
            if (calcAspects) {
                elementStart[0].text = getString(R.string.aspecttoRadix);
                publishProgress(elementStart);
                elementStart[0] = timePerTransits.doCalculation(_chart, tmRichtung, tmHaus, tmZeichen, tmAspekt, false, false, false, calcAspects, elementStart);
            }

            return elementStart[0];
        }

        @Override
        protected void onPreExecute() {
            // The dialog stays up for the whole background run and is dismissed first thing in
            // onPostExecute.
            dlg = ProgressDialog.show(ActivityAspektfinder.this, getString(R.string.calculate),
                    getString(R.string.calculating_aspektfinder));
        }

        @Override
        protected void onPostExecute(clAspektElement result) {
            dlg.dismiss();
            LinearLayout ll_Liste = findViewById(R.id.ll_Liste);
            // Removes the progress headings added during the run and any earlier results before
            // the groups are rebuilt.
            ll_Liste.removeAllViews();
            // Heading rows need an element only to fill the MyTextView fields. After a group's
            // loop, tmpElem holds that group's last entry, which the next heading then carries;
            // headings draw no symbols or dates.
            clAspektElement tmpElem = new clAspektElement();

            if (calcDirection) {
                LinearLayout lin = new LinearLayout(_context);
                lin.setOrientation(LinearLayout.VERTICAL);
                Drawable backgrnd = getDrawable(R.drawable.bg_group);
                lin.setBackground(backgrnd);
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Only the direction group gets a 2 × px5dp top margin; each other group uses 3 ×
                // px5dp whether or not a group is above it.
                mLayoutParams.setMargins(0, 2 * px5dp, 0, 0);
                lin.setLayoutParams(mLayoutParams);
                lin.setPadding(px5dp, 0, 0, px5dp);
                addLine(TRENNZEILE, lin, _context.getResources().getString(R.string.movingDirection), tmpElem);
                //- alle Eintraege durchburgern
                Iterator mapIter = tmRichtung.entrySet().iterator();
                while (mapIter.hasNext()) {
                    Map.Entry mapElem = (Map.Entry) mapIter.next();
                    tmpElem = (clAspektElement) mapElem.getValue();
                    addLine(RICHTUNG, lin, "", tmpElem);
                }
                ll_Liste.addView(lin);
            }

            if (calcSign) {
                LinearLayout lin = new LinearLayout(_context);
                lin.setOrientation(LinearLayout.VERTICAL);
                Drawable backgrnd = getDrawable(R.drawable.bg_group);
                lin.setBackground(backgrnd);
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mLayoutParams.setMargins(0, 3 * px5dp, 0, 0);
                lin.setLayoutParams(mLayoutParams);
                lin.setPadding(px5dp, 0, 0, px5dp);
                addLine(TRENNZEILE, lin, _context.getResources().getString(R.string.planetinSign), tmpElem);
                //- alle Eintraege durchburgern
                Iterator mapIter = tmZeichen.entrySet().iterator();
                while (mapIter.hasNext()) {
                    Map.Entry mapElem = (Map.Entry) mapIter.next();
                    tmpElem = (clAspektElement) mapElem.getValue();
                    addLine(ZEICHEN, lin, "", tmpElem);
                }
                ll_Liste.addView(lin);
            }

            if (calcHouse) {
                LinearLayout lin = new LinearLayout(_context);
                lin.setOrientation(LinearLayout.VERTICAL);
                Drawable backgrnd = ActivityAspektfinder.this.getDrawable(R.drawable.bg_group);
                lin.setBackground(backgrnd);
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mLayoutParams.setMargins(0, 3 * px5dp, 0, 0);
                lin.setLayoutParams(mLayoutParams);
                lin.setPadding(px5dp, 0, 0, px5dp);
                addLine(TRENNZEILE, lin, _context.getResources().getString(R.string.planetinHouse), tmpElem);
                //- alle Eintraege durchburgern
                Iterator mapIter = tmHaus.entrySet().iterator();
                while (mapIter.hasNext()) {
                    Map.Entry mapElem = (Map.Entry) mapIter.next();
                    tmpElem = (clAspektElement) mapElem.getValue();
                    addLine(HAUS, lin, "", tmpElem);
                }
                ll_Liste.addView(lin);
            }

            if (calcAspects) {
                LinearLayout lin = new LinearLayout(_context);
                lin.setOrientation(LinearLayout.VERTICAL);
                Drawable backgrnd = getDrawable(R.drawable.bg_group);
                lin.setBackground(backgrnd);
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mLayoutParams.setMargins(0, 3 * px5dp, 0, 0);
                lin.setLayoutParams(mLayoutParams);
                lin.setPadding(px5dp, 0, 0, px5dp);

                addLine(TRENNZEILE, lin, _context.getResources().getString(R.string.aspecttoRadix), tmpElem);
                //- alle Eintraege durchburgern
                Iterator mapIter = tmAspekt.entrySet().iterator();
                while (mapIter.hasNext()) {
                    Map.Entry mapElem = (Map.Entry) mapIter.next();
                    tmpElem = (clAspektElement) mapElem.getValue();
                    // Aspect rows hold only whitespace text; everything visible, including the
                    // second date line, is painted in MyTextView.onDraw.
                    addLine(ASPEKT, lin, " \n ", tmpElem);
                }
                ll_Liste.addView(lin);
            }

            //- set the spinner into the selected mode

            if (_periode == 31.) {
                Spinner spTmp = findViewById(R.id.SpinnerPeriod);
                spTmp.setSelection(3);
            }
        }

        @Override
        public void onProgressUpdate(clAspektElement... elemTmp) {
            LinearLayout ll_Liste = findViewById(R.id.ll_Liste);
            addLine(TRENNZEILE, ll_Liste, elemTmp[0].text, elemTmp[0]);
        }

        /**
         * Builds one row view and copies the element's dates, planet, chart planet and value into
         * it for onDraw. Heights scale with setMetrics sizes; with sizeSymbol 36 px an aspect row
         * is 75 px and other rows are 45 px.
         */
        private void addLine(int iTyp, LinearLayout lin, String sText, clAspektElement elemTmp) {
            MyTextView txtView = new MyTextView(_context);
            txtView.setPadding(px5dp,2,2,2);

            ViewGroup.LayoutParams mLayoutParams = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) mLayoutParams).setMargins(px5dp, 0, 0, 0);
            txtView.setLayoutParams(mLayoutParams);
            txtView.setText(sText);
            txtView.setTextSize(15f);
            txtView.setTag(Integer.valueOf(1));
            txtView.typ = iTyp;
            txtView.JDBeginn = elemTmp.JDBeginn;
            txtView.JDExact = elemTmp.JDExact;
            txtView.JDEnd = elemTmp.JDEnd;
            txtView.value = elemTmp.value;
            txtView.planet = elemTmp.planet;
            txtView.planetRadix = elemTmp.planetRadix;
            if (iTyp == ASPEKT) {
                txtView.setHeight((int) (sizeSymbol * 2.1));
            } else if (iTyp == TRENNZEILE) {
                txtView.setHeight((int) (sizeText * 2));
            } else {
                txtView.setHeight((int) (sizeSymbol * 1.25));
            }

            //- Linie in einer Trennzeile
            if (iTyp == TRENNZEILE) {
                LinearLayout.LayoutParams mLayoutParams2 = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mLayoutParams2.setMargins(2 * px5dp, 0, 0, px5dp);
                txtView.setLayoutParams(mLayoutParams2);

                txtView.setTextColor(Color.parseColor("#7352FA"));
                txtView.setBackgroundColor(Color.TRANSPARENT);
                txtView.setTextSize(15f);
            }

            lin.addView(txtView);
        }
    }

    /**
     * Row view that paints its own symbols and dates from public fields set by addLine. As an
     * inner class it reads the activity's sizes, colours and chart.
     */
    class MyTextView extends AppCompatTextView {
        public int typ;
        public double JDBeginn, JDExact, JDEnd;
        public int planet, planetRadix, value;

        public MyTextView(Context context) {
            super(context);
        }

        @Override
        public void onDraw( Canvas canvas ) {
            // The TextView's own text is drawn first, and the symbols and dates below are painted
            // over it.
            super.onDraw(canvas);
            Log.i(LOGTAG, "MyTextView - onDraw");
            String sRichtung = "";
            float x = xDate;
            //- ein paar Informationen sammeln
            String sArrow = Character.toString('\u2192');

            // Each clGrafikElement draws one symbol on the canvas at the given x and y. Planets
            // use their number directly, aspects use value + 50 and signs value + 30 as symbol
            // numbers.
            switch (typ) {
                case ASPEKT:
                    new clGrafikElement(_context, canvas, planet, sizeSymbol, widthSymbol, _clFore, 2f, 2f);
                    new clGrafikElement(_context, canvas, value+50, sizeSymbol, widthSymbol, _clFore, xText, 2f);
                    new clGrafikElement(_context, canvas, planetRadix, sizeSymbol, widthSymbol, _clFore, xSymbol2, 2f);
                    x = xDateAsp;
                    Paint pt2 = new Paint();
                    pt2.setColor(_clFore);
                    pt2.setAntiAlias(true);pt2.setTextSize(sizeText * 0.8f);
                    pt2.setStrokeWidth(1f);
                    // Aspect rows add a second, smaller line (0.8 × sizeText) with the begin and
                    // end dates. Example: sizeText 28 and yText 30 put its baseline at 60.8 px.
                    canvas.drawText(JD2Date(JDBeginn) + "  -  " + JD2Date(JDEnd), x, yText + 1.1f*sizeText, pt2);
                    break;
                case ZEICHEN:
                    new clGrafikElement(_context, canvas, planet, sizeSymbol, widthSymbol, _clFore, 2f, 2f);
                    new clGrafikElement(_context, canvas, value+30, sizeSymbol, widthSymbol, _clFore, xSymbol2, 2f);
                    sRichtung = sArrow;
                    break;
                case HAUS:
                    new clGrafikElement(_context, canvas, planet, sizeSymbol, widthSymbol, _clFore, 2f, 2f);
                    sRichtung = sArrow + " " + _context.getResources().getString(R.string.house) + " ";
                    sRichtung = sRichtung + String.valueOf(value);
                    break;
                case RICHTUNG:
                    new clGrafikElement(_context, canvas, planet, sizeSymbol, widthSymbol, _clFore, 2f, 2f);
                    String sTmp = _context.getResources().getString(R.string.movingDirection);
                    // A value above zero is shown as direct; zero or below is shown as retrograde.
                    if (value > 0) {
                        sRichtung = sRichtung + _context.getResources().getString(R.string.direct);
                    }else{
                        sRichtung = sRichtung + _context.getResources().getString(R.string.retrograde);
                    }
                    break;
                case TRENNZEILE:
                    break;
            }
            //- Hauptschriftart
            Paint pt = new Paint();
            pt.setColor(_clFore);
            pt.setAntiAlias(true);pt.setTextSize(sizeText);
            pt.setTypeface(Typeface.DEFAULT_BOLD);
            pt.setStrokeWidth(1f);
            //- für Zwischenzeilen in anderer Farbe
            if (typ == TRENNZEILE) {
                pt.setColor(Color.BLUE);
                pt.setTextAlign(Paint.Align.CENTER);
            }
            canvas.drawText(sRichtung, xText, yText, pt);

            //- Datum schreiben
            if (typ != TRENNZEILE) {
                // A JDExact of exactly 0.0 means no exact date was found, so a plain-weight
                // placeholder replaces the date.
                if (JDExact == 0.0) {
                    pt.setTypeface(Typeface.DEFAULT);
                    String sTmp = "- " + _context.getResources().getString(R.string.noExactDate) + " -";
                    canvas.drawText(sTmp, x, yText, pt);
                } else {
                    canvas.drawText(JD2Date(JDExact), x, yText, pt);
                }
            }
        }
    //--------------------------------------------------------------------------------------------
        private String JD2Date( double JD ) {
            // Converts a JD to display text with the loaded chart's OffsetTotal, so every date
            // uses the chart's offset rather than the device's.
            clDateTime DateTimeTmp = new clDateTime(_context);
            DateTimeTmp.JD = JD;
            DateTimeTmp.OffsetTotal = _chart.DateTime.OffsetTotal;
            DateTimeTmp.CalcCaldat();
            return DateTimeTmp.StrTimeFull();
        }
    }

}
