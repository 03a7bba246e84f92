/*
 * Shows a chart's positions as a scrolling list of text rows. onCreate loads the chart named by
 * the PersonID extra and, if a JD extra is given, moves it to that date. setBasicParameters then
 * picks a font size that fits the screen, and fillList rebuilds the rows. fillList calls
 * addHoroskop once or twice depending on the chart type, and addHoroskop appends one row per
 * active planet, object and house cusp. Each row is a MyTextView whose tag selects the symbol
 * drawn in onDraw, using the sizeSymbol and StrokeThickness that setBasicParameters derives.
 */
package net.solvibex.aquarius2go;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

public class ActivityDaten extends AppCompatActivity {
    private final String LOGTAG = "ActivityDaten";

    Context _context;
    clHoroskop _horoskop;
    boolean _SpinnerReady = false;
    /**
     * Stays black unless onCreate finds a black main background, where it becomes light gray; it
     * colors every row's text and every drawn symbol.
     */
    private int _clFore = Color.BLACK;  // text color
    LinearLayout listLayout;
    /**
     * Font size shared by all rows; set by setBasicParameters before each fillList.
     */
    private float sizeText;
    /**
     * Read from the stored parameter in onCreate and flipped by the toggle_house menu item; it
     * adds the house number to rows and lengthens the sample text used for sizing.
     */
    private boolean planetInHouse;

    /**
     * Filled from the real display metrics in pixels; only the width feeds the font sizing.
     */
    private int screenWidth;    // available span width
    private int screenHeight;   // available span height
    /**
     * 1.3 times the pixel height of the sample text; passed with StrokeThickness to
     * clGrafikElement for each symbol.
     */
    private float sizeSymbol; // size of symbols
    private float StrokeThickness;
    Spinner _HouseSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        long PersonID;
        double JD;

        // The application context is used for resources, stored parameters and every row view
        // created below.
        _context = getApplicationContext();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daten);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_CHART_DATA,_context);

        // Light gray text on a black background, otherwise the black default, so rows stay
        // readable in both color schemes.
        if (ContextCompat.getColor( _context, R.color.colorMainBackground)==Color.BLACK) _clFore = Color.LTGRAY;

        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the whole display, including areas taken by system bars.
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        // get background list layout
        listLayout=findViewById(R.id.llMain);

        // read data from activity-call
        Intent intent = this.getIntent();
        // Both extras default to -1 when missing; a JD of -1 keeps the chart's date.
        PersonID=intent.getLongExtra("PersonID", -1);
        JD=intent.getDoubleExtra("JD", -1);
        Log.i(LOGTAG + "/onCreate","Activity Started with ChartID: "+Long.toString(PersonID));

        _horoskop=new clHoroskop(clHoroskop.HOROSKOPTYPE_RADIX, _context);
        // load horoscope data
        if (_horoskop.loadHoroskop(PersonID, _context)<=0) return;

        // if necessary: adapt date/time
        if (JD != -1 && JD != _horoskop.DateTime.JD) {
            // The new JD is stored first; the date and chart are then recomputed from it, so the
            // list shows positions for the passed date.
            _horoskop.DateTime.JD = JD;
            _horoskop.DateTime.CalcCaldat();
            _horoskop.calculateHoroskop();
        }

        // retrieve if planet in house shall be displayed
        planetInHouse = new clParameter().readParameter(clParameter.DATA_SHOW_PLANET_IN_HOUSE, 0,0,_context, false);

        // Must precede fillList, because every row takes sizeText computed here.
        setBasicParameters();
        fillList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_data, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.toggle_house:
                planetInHouse ^= true;
                new clParameter().writeParameter(clParameter.DATA_SHOW_PLANET_IN_HOUSE, 0,0,planetInHouse, _context);
                // The sample text grows by " (House 12)" when house numbers are on, so the font
                // size is measured again before the list is rebuilt.
                setBasicParameters();
                fillList();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void fillList() {
        // Clearing first keeps a rebuild after the menu toggle from appending a second copy of
        // every row.
        listLayout.removeAllViews();

        if (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_SYNASTRIE) {
            // A synastry shows both base charts in turn, each under a headline of its type and
            // full name.
            addHoroskop(_horoskop.getBasehoroskop(0), clHoroskop.HoroskopTypeString(_horoskop.getBasehoroskop(0).HoroskopType, _context)+": "+_horoskop.getBasehoroskop(0).getFullName());
            addHoroskop(_horoskop.getBasehoroskop(1), clHoroskop.HoroskopTypeString(_horoskop.getBasehoroskop(1).HoroskopType, _context)+": "+_horoskop.getBasehoroskop(1).getFullName());
        } else if (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_TRANSIT) {
            // A transit shows base chart 0 first, then its own positions under a headline with
            // only its type string.
            addHoroskop(_horoskop.getBasehoroskop(0), clHoroskop.HoroskopTypeString(_horoskop.getBasehoroskop(0).HoroskopType, _context)+": "+_horoskop.getBasehoroskop(0).getFullName());
            addHoroskop(_horoskop, clHoroskop.HoroskopTypeString(_horoskop.HoroskopType, _context));
        } else {
            // Any other type gets a single list; the empty headline suppresses the headline row.
            addHoroskop(_horoskop, "");
        }
    }

    /**
     * Appends the rows for one chart to listLayout: an optional headline, then planets 1 to
     * MaxPlanet, planets 24 to 30, objects 0 to 6 and, with a house system, the twelve house
     * cusps.
     */
    private void addHoroskop(clHoroskop sHoroskop, String headline) {
        TextView tv;
        Integer i;
        Integer MaxPlanet;
        boolean withSeconds;
        String s;
        String sretrograde;

        sretrograde = getString(R.string.retrograde);

        if (headline.length()>0) {  // add a headline
            tv = new MyTextView(_context);
            tv.setPadding(5, 8, 5, 6);
            tv.setText(headline);
            tv.setTextSize(sizeText);
            // Tag 0 tells MyTextView.onDraw to draw no symbol on the headline.
            tv.setTag(0);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setBackgroundColor(Color.DKGRAY);
            tv.setTextColor(Color.WHITE);
            listLayout.addView(tv);
        }

        // Planets 15 and 16 are listed only when the chart has a house system (HouseSystem 0 or
        // above); otherwise the loop stops at 14.
        if (sHoroskop.HouseSystem >= 0)
            MaxPlanet = 16;
        else
            MaxPlanet = 14;


        // add basic planets
        for (i = 1; i <= MaxPlanet; i++) {
            // check if planet is active
            if (! clPlaneten.IsPlanetActive(i,_context)) continue;
            // A planet is listed only if it is enabled in the settings and also active in this
            // chart.
            if (!sHoroskop.Planets[i].active) continue;

            // Only planets 1 and 2 are formatted with seconds.
            withSeconds= ((i==1)||(i==2));

            // For the zh-tw language code the sign is placed before the degrees; all other
            // languages put the degrees first.
            if (getString(R.string.language_code).matches("zh-tw")) {
                s = "       " + clPlaneten.PlanetName(i, _context) + " " +
                        clTierkreis.TKZeichen(sHoroskop.Planets[i].Length, _context) + " " +
                        clTierkreis.RestwinkelStringGMS(sHoroskop.Planets[i].Length, false, withSeconds);
            } else {
                s = "       " + clPlaneten.PlanetName(i, _context) + " " +
                        clTierkreis.RestwinkelStringGMS(sHoroskop.Planets[i].Length, false, withSeconds) + " " +
                        clTierkreis.TKZeichen(sHoroskop.Planets[i].Length, _context);
            }

            // A negative speed marks the row retrograde.
            if (sHoroskop.Planets[i].Speed < 0) {
                s = s + " -" + sretrograde;
            }

            // check if planet is VOC
            if (i==2) {
                // Only planet 2 is checked for the VOC note.
                if (clPlaneten.isCalculateMoonVOC(_context, sHoroskop))
                    s = s+" ("+getString(R.string.VOC)+")";
            }

            // The house number is appended only when the user enabled it and the chart has a house
            // system.
            if (planetInHouse&&(sHoroskop.HouseSystem>= 0))
                s=s+" ("+getString(R.string.house)+" "+Integer.toString(clHouse.inHouse(sHoroskop, sHoroskop.Planets[i].Length))+")";

            tv = new MyTextView(_context);
            tv.setPadding(5, 6, 5, 6);
            tv.setTextSize(sizeText);
            tv.setText(s);
            // The tag is the planet index, which onDraw hands to clGrafikElement to draw the
            // matching symbol.
            tv.setTag(i);
            tv.setTextColor(_clFore);
            listLayout.addView(tv);
        }

        // add further planets
        for (i = 24; i <= 30; i++) {
            // Planets 24 to 30 are listed under the same two activity checks as the basic planets.
            if (! clPlaneten.IsPlanetActive(i,_context)) continue;
            if (!sHoroskop.Planets[i].active) continue;

            // Unlike the basic planets, these rows use RestwinkelString without the withSeconds flag.
            if (getString(R.string.language_code).matches("zh-tw")) {
                s = "       " + clPlaneten.PlanetName(i, _context) + " " +
                        clTierkreis.TKZeichen(sHoroskop.Planets[i].Length, _context) + " " +
                        clTierkreis.RestwinkelString(sHoroskop.Planets[i].Length, false);
            } else {
                s = "       " + clPlaneten.PlanetName(i, _context) + " " +
                        clTierkreis.RestwinkelString(sHoroskop.Planets[i].Length, false) + " " +
                        clTierkreis.TKZeichen(sHoroskop.Planets[i].Length, _context);
            }
            if (sHoroskop.Planets[i].Speed < 0) {
                s = s + " -" + sretrograde;
            }

            if (planetInHouse&&(sHoroskop.HouseSystem>= 0))
                s=s+" ("+getString(R.string.house)+" "+Integer.toString(clHouse.inHouse(sHoroskop, sHoroskop.Planets[i].Length))+")";

            tv = new MyTextView(_context);
            tv.setPadding(5, 6, 5, 6);
            tv.setTextSize(sizeText);
            tv.setText(s);
            tv.setTag(i);
            tv.setTextColor(_clFore);
            listLayout.addView(tv);
        }

        // add objects
        for (i=0; i<=6 ; i++) {
            // check if object is active
            if (! clObject.IsObjectActive(i,_context)) continue;
            // Objects 0 to 6 use their own activity checks and names, and are never marked
            // retrograde.
            if (!sHoroskop.Objekte[i].active) continue;

            if (getString(R.string.language_code).matches("zh-tw")) {
                s = "       " + clObject.ObjectName(i, _context) + " " +
                        clTierkreis.TKZeichen(sHoroskop.Objekte[i].Length, _context) + " " +
                        clTierkreis.RestwinkelString(sHoroskop.Objekte[i].Length, false);
            } else {
                s = "       " + clObject.ObjectName(i, _context) + " " +
                        clTierkreis.RestwinkelString(sHoroskop.Objekte[i].Length, false) + " " +
                        clTierkreis.TKZeichen(sHoroskop.Objekte[i].Length, _context);
            }

            if (planetInHouse&&(sHoroskop.HouseSystem>= 0))
                s=s+" ("+getString(R.string.house)+" "+Integer.toString(clHouse.inHouse(sHoroskop, sHoroskop.Objekte[i].Length))+")";

            tv = new MyTextView(_context);
            tv.setPadding(5, 6, 5, 6);
            tv.setTextSize(sizeText);
            tv.setText(s);
            // Adding 200 keeps object tags apart from planet indices 1 to 30, and makes object 0
            // nonzero so it still gets a symbol.
            tv.setTag(i+200);
            tv.setTextColor(_clFore);
            listLayout.addView(tv);
        }

        // add houses
        if (sHoroskop.HouseSystem>= 0) {
            // House cusps are read from Houses[1] to Houses[12].
            for (i = 1; i <= 12; i++) {
                tv = new MyTextView(_context);
                tv.setPadding(5, 6, 5, 6);
                tv.setTextSize(sizeText);
                if (getString(R.string.language_code).matches("zh-tw")) {
                    tv.setText(getString(R.string.house) + " " + Integer.toString(i) + ":   " +
                            clTierkreis.TKZeichen(sHoroskop.Houses[i], _context) + " " +
                            clTierkreis.RestwinkelString(sHoroskop.Houses[i], false));
                } else {
                    tv.setText(getString(R.string.house) + " " + Integer.toString(i) + ":   " +
                            clTierkreis.RestwinkelString(sHoroskop.Houses[i], false) + " " +
                            clTierkreis.TKZeichen(sHoroskop.Houses[i], _context));
                }

                // Tag 0 leaves house rows without a symbol.
                tv.setTag(0);
                tv.setTextColor(_clFore);
                listLayout.addView(tv);
            }
        }
    }

    /**
     * Picks sizeText by measuring a fixed sample row and shrinking it until it fits, then derives
     * the symbol size and stroke width from the measured height.
     */
    private void setBasicParameters () {
        Rect bounds = new Rect();
        String TestText;
        boolean over = true;

        // The sample row stands in for a long line; the house suffix is added only when rows will
        // carry it.
        TestText = "    Aufst. Mondknoten 99°99' Capricorn -retrograde";
        if (planetInHouse) TestText = TestText +" (House 12)";

        sizeText = 20;
        MyTextView tv = new MyTextView(_context);

        // Each pass cuts the size by 10% until the text's right edge is within 95% of the screen
        // width. Example: width 1080 gives a limit of 1026; if the text measures 1200 at size 20,
        // then 1080 at 18, it fits at 16.2 with about 972.
        while (over) {
            tv.setTextSize(sizeText);
            tv.getPaint().getTextBounds(TestText,0,TestText.length(),bounds);
            if (bounds.right > screenWidth *0.95) {
                sizeText = (float) (sizeText * 0.9);
            } else {
                over=false;
            }
        }

        // Example: a text height of 25 pixels gives sizeSymbol 32.5 and so StrokeThickness 3.
        sizeSymbol=(bounds.bottom-bounds.top)*1.3f;
        StrokeThickness=2f;
        // Stroke is 2 up to a symbol size of 20, 3 above 20 and 4 above 40.
        if (sizeSymbol>20.0f) StrokeThickness = 3.0f;
        if (sizeSymbol>20.0f*2) StrokeThickness = 4.0f;

    }

    /**
     * Text row that also draws a chart symbol over its text when its tag is positive.
     */
    class MyTextView extends androidx.appcompat.widget.AppCompatTextView {

        public MyTextView(Context context) {
            super(context);
        }

        @Override
        public void onDraw(Canvas c) {
            Integer i;
            super.onDraw(c);

            i = (Integer) this.getTag();
            // The tag must have been set to an Integer before drawing; rows tagged 0 show text
            // only.
            if (i>0) {
                new clGrafikElement(_context, c, i, sizeSymbol, StrokeThickness, _clFore, 5.0f, 8.0f);
            }
        }
    }
}
