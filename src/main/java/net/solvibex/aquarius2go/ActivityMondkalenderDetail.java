/*
 * Lists the lunar events of one lunation around the Julian Day passed in the intent extra "JD":
 * two new moons, the full moon between them, Sun and Moon sign changes, the Moon turning ascending
 * or descending, and perigee and apogee. onCreate loads the place and the text and symbol sizes,
 * then calculateMoonCalendar finds the events and collects them in a TreeMap keyed by Julian Day,
 * so they come out in time order. addListelement turns each event into a row that draws its own
 * symbol; a tap on a row saves a temporary chart for that moment and opens it. The menu can change
 * the place, which reruns the calculation, or toggle a full-moon symbol setting.
 */
package net.solvibex.aquarius2go;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.Map;
import java.util.TreeMap;

public class ActivityMondkalenderDetail extends AppCompatActivity {

    final String LOGTAG = "MondkalenderDetail";
    /**
     * Event type codes, stored in clMondElement.typ and MyLayoutElement.typ and used as indexes
     * into typ_name, so moon_type_array needs an entry at every index up to 9.
     */
    private static final int NEUMOND = 1;
    private static final int VOLLMOND = 2;
    private static final int VIERTELMOND_ERSTES = 3;
    private static final int VIERTELMOND_DRITTES = 4;
    private static final int WIRD_AUFSTEIGEND = 5;
    private static final int WIRD_ABSTEIGEND = 6;
    private static final int PERIGAEUM = 7;
    private static final int APOGAEUM = 8;
    private static final int ZEICHENWECHSEL = 9;
    private String[] typ_name;
    TextView _tvLocation;
    private String placeholderLeft = "             ";

    // Konfigurations-Parameter
    private static boolean Zeichenuebergang = true;
    /**
     * Aufsteigend and Perigaeum, like Zeichenuebergang above, each switch one search section of
     * calculateMoonCalendar on or off; being static, they are shared by every instance.
     */
    private static boolean Aufsteigend = true;
    private static boolean Perigaeum = true;
    private static boolean Aspekte = false;
    private static boolean Eklipsen = true;

    private float textSize;
    private float symbolSize;
    /**
     * Static, so once onCreate switches it to LTGRAY for a black background, it stays LTGRAY for
     * later instances in the same process, because nothing shown sets it back.
     */
    private static int _clFore = Color.BLACK;    // default foreground color
    /**
     * Where the last ACTION_DOWN on any row happened; UP and move events compare against it to
     * tell a tap from a drag.
     */
    private static float positionX, positionY;

    private clOrt ort;
    /**
     * Kept so that a place change or a symbol toggle recalculates for the same date; it is -1 if
     * the intent has no "JD" extra.
     */
    private double _JD;

    private Paint myPaint;
    private LinearLayout llMain;

    Context _context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _context = this;

        setContentView(R.layout.activity_mondkalender_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Anpassung der Vordergrundfarbe:
        // schwarzer Background erfordert andere Einstellungen
        int colorMainBackground = ContextCompat.getColor(_context, R.color.colorMainBackground);
        if (colorMainBackground == Color.BLACK) {
            _clFore = Color.LTGRAY;
        }

        llMain = findViewById(R.id.llMondhoroskop);
        typ_name = getResources().getStringArray(R.array.moon_type_array);

        _tvLocation = findViewById(R.id.tvLocation);


        Intent intent = getIntent();
        _JD = intent.getDoubleExtra("JD", -1);

        ort = new clOrt(this);
        ort = loadDefaultOrt();

        _tvLocation.setText(ort.getOrtname() + "; " + ort.getTimezoneName()) ;

        // Has to run before calculateMoonCalendar, because the MyLayoutElement constructor reads
        // textSize and symbolSize.
        setLayoutMetrics();
        calculateMoonCalendar(_JD);

    }

    /**
     * One found event. planet is 1 for the Sun and 2 for the Moon. data holds the sign number for
     * a sign change, 4 or 10 for descending or ascending, or +1 or -1 for perigee or apogee.
     */
    private class clMondElement {
        public Double JD;
        public int typ;
        public int planet;
        public int data;
        public int data2;
    }

    /**
     * Clears the list, finds the first new moon from pJD - 5 on, the full moon after it and the
     * next new moon, then scans the span between the two new moons. Because events are keyed by
     * JD, a later event with exactly the same key replaces an earlier one.
     */
    void calculateMoonCalendar(double pJD) {
        double CurJD, CurJDUT;
        TreeMap<Double, clMondElement> lstMondElemente;
        int planet;
        double planetLon, currentPlanetLon,
                angle,
                perigaeumLast, perigaeumDiff;
        double firstNewMoon, secondNewMoon;
        float dayIncrement;

        Log.i(LOGTAG, "    Berechnung starten");

        clMondknotenLilith mondknotenLilith = new clMondknotenLilith();
        clParameter param = new clParameter();

        // Zodiac setting passed to every calculateOnePlanet call below.
        int planetMethod = param.readParameter(clParameter.ZODIAC, 0, 0, _context, 0);

        llMain.removeAllViews();

        clMondElement oMonElem = new clMondElement();
        lstMondElemente = new TreeMap<Double, clMondElement>();

        // Start calculation 5 days before the given date
        CurJD = pJD - 5.0;

        Log.i(LOGTAG, "    ... Neumond");
        // Calculate upcoming new Moon
        clHoroskop horoskopTemp = new clHoroskop(clHoroskop.HOROSKOPTYPE_RADIX, _context);
        horoskopTemp.DateTime.JD = CurJD;
        oMonElem = new clMondElement();
        oMonElem.typ = NEUMOND;
        oMonElem.data = 0;
        // The result becomes CurJD and is stored as the first new moon; the full-moon search below
        // differs from this call only in its two boolean arguments.
        CurJD = clPlaneten.CalcMoonEclipse(horoskopTemp, _context, CurJD, 1, false, true);
        oMonElem.JD = CurJD;
        lstMondElemente.put(oMonElem.JD, oMonElem);
        firstNewMoon = CurJD;

        Log.i(LOGTAG, "    ... Vollmond");
        // Calculate upcoming full Moon, starting 12 Days ahead of previous new Moon
        CurJD += 12;
        oMonElem = new clMondElement();
        oMonElem.typ = VOLLMOND;
        oMonElem.data = 0;
        horoskopTemp.DateTime.JD = CurJD;
        CurJD = clPlaneten.CalcMoonEclipse(horoskopTemp, _context, CurJD, 1, true, false);
        oMonElem.JD = CurJD;
        lstMondElemente.put(oMonElem.JD, oMonElem);

        // Calculate upcoming new Moon, now 12 days ahead of previous full Moon
        Log.i(LOGTAG, "    ... Neumond 2");
        CurJD += 12;
        oMonElem = new clMondElement();
        oMonElem.typ = NEUMOND;
        horoskopTemp.DateTime.JD = CurJD;
        oMonElem.data = 0;
        CurJD = clPlaneten.CalcMoonEclipse(horoskopTemp, _context, CurJD, 1, false, true);
        oMonElem.JD = CurJD;
        lstMondElemente.put(oMonElem.JD, oMonElem);
        secondNewMoon = CurJD;
        currentPlanetLon = 0.0;

        // ---------------- Signs of Zodiac
        if (Zeichenuebergang) {
            // Only Sun and Moon
            for (planet = 1; planet <= 2; planet++) {
                // Sonne: Halbtagesschritte, Mond: Vierteltagesschritte
                if (planet == 1) {
                    // Each step has to cross at most one sign border. The Sun moves about 1° a
                    // day, so half a day is about 0.5°. The Moon moves about 13° a day, so a
                    // quarter day is about 3.3°.
                    dayIncrement = 0.5f;
                }
                else
                {
                    dayIncrement = 0.25f;
                }

                int lastZodiacNum = 0;
                int zodiacNum = 0;
                // firstNewMoon is nudged again in each section, so CurJDUT equals it only on the
                // first step of a loop, which the test below uses to skip that step.
                firstNewMoon += 0.000001;
                CurJDUT = firstNewMoon;
                while (CurJDUT < secondNewMoon) {
                    planetLon = clPlaneten.calculateOnePlanet(planet, CurJDUT, horoskopTemp, mondknotenLilith, planetMethod);

                    // Motion over the last step, wrapped into -180..180, so a step from 359.5° to
                    // 0.3° counts as +0.8° instead of -359.2°. On the Sun's first step
                    // currentPlanetLon is still 0.0, and on the Moon's first step it holds the
                    // Sun's last longitude; both steps are skipped below.
                    angle = planetLon - currentPlanetLon;
                    if (angle < -180) {
                        angle = 360 + angle;
                    }    // angle should never really be more than 180,
                    // because we run through no more than one sign
                    if (angle > 180) {
                        angle = angle - 360;
                    }
                    zodiacNum = clTierkreis.TKZeichenNumber(planetLon);
                    if (CurJDUT != firstNewMoon)    // Catch only sign changes from the first step and forward
                    {
                        if (lastZodiacNum != zodiacNum) {  // Sign has changed
                            oMonElem = new clMondElement();
                            oMonElem.typ = ZEICHENWECHSEL;
                            oMonElem.planet = planet;
                            oMonElem.data = zodiacNum;
                            oMonElem.data2 = 0;
                            // Linear estimate: step back by the step's share that TKRestwinkel
                            // forms of the motion angle. With the Moon moving 3.2° in a quarter
                            // day and TKRestwinkel 0.8, that is 0.25 * 0.8 / 3.2 = 0.0625 days, or
                            // 1.5 hours, back.
                            oMonElem.JD = CurJDUT - dayIncrement * clTierkreis.TKRestwinkel(planetLon) / angle;
                            planetLon = clPlaneten.calculateOnePlanet(planet, oMonElem.JD, horoskopTemp, mondknotenLilith, planetMethod);
                            // Refinement
                            // First step: rough approach in steps of 30 seconds back
                            while (clTierkreis.TKRestwinkel(planetLon) < 29.0) {
                                // 0.000347 days is about 30 seconds and 0.00001157 days about 1
                                // second. The back loop ends once TKRestwinkel is 29 or more, the
                                // forward loop once it is 1 or less; a start value already at 29
                                // or more skips the back loop.
                                oMonElem.JD -= 0.000347;            // 30 seconds back
                                planetLon = clPlaneten.calculateOnePlanet(planet, oMonElem.JD, horoskopTemp, mondknotenLilith, planetMethod);
                            }
                            // Second step: fine adjustement:
                            while (clTierkreis.TKRestwinkel(planetLon) > 1.0) {
                                oMonElem.JD += 0.00001157;            // 1 second forward
                                planetLon = clPlaneten.calculateOnePlanet(planet, oMonElem.JD, horoskopTemp, mondknotenLilith, planetMethod);
                            }
                            oMonElem.JD += 0.00001157;

                            lstMondElemente.put(oMonElem.JD, oMonElem);
                            oMonElem.JD.toString();
                            lstMondElemente.size();
                        }    // sign has changed
                    }    // sign change later than 1st run
                    // The last longitude carries over to the next planet and to the ascending
                    // section, which is why the first step of each loop is ignored.
                    currentPlanetLon = planetLon;
                    CurJDUT += dayIncrement;
                    lastZodiacNum = zodiacNum;
                }
            }
        }

        // ---------------- Aufsteigend / Absteigend (ascending / descending Moon)
        if (Aufsteigend) {
            // crossing 90°: Moon becomes descending
            // crossing 270°: Moon becomes ascending
            int upperLower = 0;
            // On entry currentPlanetLon holds the Moon's last longitude from the sign section, or
            // 0.0 if that section is switched off.
            double borderDiff = 0.0;
            firstNewMoon += 0.000001;
            CurJDUT = firstNewMoon;
            while (CurJDUT < secondNewMoon) {
                planetLon = clPlaneten.calculateOnePlanet(2, CurJDUT, horoskopTemp, mondknotenLilith, planetMethod);

                angle = planetLon - currentPlanetLon;
                if (angle < -180) {
                    angle = 360 + angle;
                }    // angle should never really be more than 180,
                // because we run through no more than one sign
                if (angle > 180) {
                    angle = angle - 360;
                }

                // Crossing 90° makes the Moon descending (data 4). Crossing 270° makes it
                // ascending (data 10). Only upward crossings are tested, from the second step on:
                // the first step has no previous longitude of this loop.
                if (currentPlanetLon < 90 && planetLon >= 90) {
                    borderDiff = planetLon - 90.0;
                    upperLower = 4;
                }
                else
                {
                    if (currentPlanetLon < 270 && planetLon >= 270) {
                        borderDiff = planetLon - 270.0;
                        upperLower = 10;
                    }
                    else
                        {
                            upperLower = 0;
                        }
                    }

                if (upperLower > 0 && CurJDUT != firstNewMoon) {
                    oMonElem = new clMondElement();
                    oMonElem.typ = (upperLower == 10) ? WIRD_AUFSTEIGEND : WIRD_ABSTEIGEND;
                    oMonElem.planet = 2;
                    oMonElem.data = upperLower;
                    oMonElem.data2 = 0;
                    // Same interpolation as for sign changes. If the longitude goes from 88.0° to
                    // 91.3°, then angle is 3.3 and borderDiff 1.3, so the event lies 0.25 * 1.3 /
                    // 3.3 = 0.098 days before CurJDUT.
                    oMonElem.JD = CurJDUT - 0.25f * borderDiff / angle + 0.000001;
                    lstMondElemente.put(oMonElem.JD, oMonElem);
                    oMonElem.JD.toString();
                    lstMondElemente.size();
                }    // upperLower > 0

                CurJDUT += 0.25f;
                currentPlanetLon = planetLon;
            }
        }

        // ---------------- Perigaeum / Apogaeum
        if (Perigaeum) {
            perigaeumLast = 0.0;
            final double perigaeumStart = firstNewMoon + 0.000001;
            CurJDUT = perigaeumStart;
            double lastDiff = 0.0;
            while (CurJDUT < secondNewMoon) {
                // Calculate Moon distance for the current step
                double T = (CurJDUT - 2451545.0) / 36525.0;
                clMoon.MOON(T, horoskopTemp.oStack);

                // Change of R since the previous step. Its sign flips where the distance has a
                // minimum or maximum.
                perigaeumDiff = horoskopTemp.oStack.R - perigaeumLast;
                double step = 0.23f;

                // Skip the first steps; then look for a sign change of the distance difference
                if (CurJDUT > perigaeumStart + 1.5 * step && Math.signum(lastDiff) != Math.signum(perigaeumDiff)) {    // Sign number changed !
                    // Steps back once, then walks forward in 0.02-day steps, updating
                    // perigaeumLast each time, until the difference's sign no longer matches
                    // lastDiff.
                    double temp_JD = CurJDUT - step;                   // One step back
                    double tempDiff = lastDiff;
                    while (Math.signum(lastDiff) == Math.signum(tempDiff)) {
                        temp_JD += 0.02;    // 28.8 minutes
                        clMoon.MOON((temp_JD - 2451545.0) / 36525.0, horoskopTemp.oStack);
                        tempDiff = horoskopTemp.oStack.R - perigaeumLast;
                        perigaeumLast = horoskopTemp.oStack.R;
                    }
                    oMonElem = new clMondElement();
                    oMonElem.planet = 2;
                    oMonElem.data = (int) Math.signum(tempDiff);
                    // A positive new difference means the distance has stopped shrinking and
                    // started growing, so a minimum was passed, which is a perigee; a negative one
                    // means a maximum, an apogee.
                    oMonElem.typ = (oMonElem.data > 0) ? PERIGAEUM : APOGAEUM;
                    oMonElem.data2 = 0;
                    // 0.01 days is half of the 0.02-day search step, which puts the result in the
                    // middle of the last interval.
                    oMonElem.JD = temp_JD - 0.01;        // Reduce result by about 15 min
                    lstMondElemente.put(oMonElem.JD, oMonElem);

                    // Recalculate Moon position to have it available for the next step
                    clMoon.MOON(T, horoskopTemp.oStack);
                    perigaeumDiff = horoskopTemp.oStack.R - perigaeumLast;
                }    // Sign number changed.
                perigaeumLast = horoskopTemp.oStack.R;

                CurJDUT += step;
                lastDiff = perigaeumDiff;
            }
        }

        Log.i(LOGTAG, "    Start publishing");
        // All elements are calculated. We have now to publish the list...
        lstMondElemente.size();
        // TreeMap iterates in ascending key order, so rows appear in time order.
        for (Map.Entry<Double, clMondElement> oElem : lstMondElemente.entrySet()) {
            addListelement(oElem.getValue());
        }

        // At the end: Add an empty line to get a clean entry end
        TextView tv = new TextView(_context);
        tv.setText(" ");
        llMain.addView(tv);

    }

    void addListelement(clMondElement oElem) {
        MyLayoutElement ll;
        clDateTime dtTemp = new clDateTime(_context);

        // Timezone is divided by 60 and by 24, so it is taken as minutes and turned into days: 60
        // gives 0.0417 days, one hour. The row keeps this shifted JD, and createChart uses it.
        dtTemp.JD = oElem.JD + ort.Timezone.intValue() / 60.0f / 24.0f;
        dtTemp.CalcCaldat();
        ll = new MyLayoutElement(_context, dtTemp.StrTimeFull(true) + " - " + typ_name[oElem.typ]);
        // As an ARGB int, 0xFAFAFA has an alpha of 0, so it is fully transparent; the touch
        // handler restores the same value.
        ll.setBackgroundColor(0xFAFAFA);
        ll.typ = oElem.typ;
        ll.planet = oElem.planet;
        ll.data = oElem.data;
        ll.JD = dtTemp.JD;

        llMain.addView(ll);

        // Set the touch listener
        ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {

                if (((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN)) {
                    v.setBackgroundColor(Color.rgb(255, 224, 130));    // amber lighten-3
                    positionX = motionEvent.getX();
                    positionY = motionEvent.getY();
                } else {
                    if (((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)) {
                        Log.i(LOGTAG, "    onTouch - UP");
                        v.setBackgroundColor(0xFAFAFA);
                        if ((Math.abs(motionEvent.getX() - positionX) < 5) && (Math.abs(motionEvent.getY() - positionY) < 5)) {
                            createChart((MyLayoutElement) v);
                        }
                    } else {
                        // moved or residual movements...
                        // Only Moves with a 'distance' > 5 are accepted
                        if ((Math.abs(motionEvent.getX() - positionX) > 5) || (Math.abs(motionEvent.getY() - positionY) > 5)) {
                            v.setBackgroundColor(0xFAFAFA);
                        }
                    }
                }

                return true;
            }
        });

    }

    /**
     * Thresholds are in raw pixels of the display width. Above 600 the sizes are 15 and 40, below
     * 480 they are 10 and 20, and from 480 to 600 they are 12 and 30.
     */
    private void setLayoutMetrics() {
        // Calculate sizes
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) _context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        textSize = 12.0f;   // Default DPI Group

        if (metrics.widthPixels > 600) {      // xxhdpi and xhdpi
            this.textSize = 15.0f;
            symbolSize = 40.0f;
        } else {
            if (metrics.widthPixels < 480) {    // mdpi
                this.textSize = 10.0f;
                symbolSize = 20.0f;
            } else {                            // hdpi
                symbolSize = 30;
            }
        }
    }

    /**
     * One list row. The text is padded left so the symbol drawn in onDraw sits in front of it.
     * setWillNotDraw(false) is needed because a LinearLayout skips onDraw by default.
     */
    class MyLayoutElement extends LinearLayout {

        public String text;
        public double JD;
        public int planet, data;
        public int typ;                            // meaning of event; see typ_name

        public MyLayoutElement(Context cntxt, String pText) {
            super(cntxt);
            setWillNotDraw(false);
            text = pText;
            TextView tv1 = new TextView(_context);
            tv1.setTextSize(textSize);
            tv1.setTextColor(_clFore);
            tv1.setText(text);
            // The cast binds before the multiplication, so a symbolSize of 40 gives 160 pixels of
            // left padding.
            tv1.setPadding((int) symbolSize * 4, 10, 5, 10);
            addView(tv1);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Centres a symbol of height symbolSize vertically in the row.
            float yStart = (getHeight() - symbolSize) / 2;

            TextView tv1 = (TextView) getChildAt(0);

            switch (typ) {
                case PERIGAEUM:
                    myPaint = new Paint();
                    myPaint.setAntiAlias(true);
                    myPaint.setTextSize(textSize * 3.0f);
                    myPaint.setTypeface(Typeface.DEFAULT_BOLD);
                    myPaint.setStrokeWidth(1.0f);
                    myPaint.setColor(_clFore);
                    canvas.drawText("PG", symbolSize, (float) (textSize * 4.0), myPaint);
                    break;
                case APOGAEUM:
                    myPaint = new Paint();
                    myPaint.setAntiAlias(true);
                    myPaint.setTextSize(textSize * 3.0f);
                    myPaint.setTypeface(Typeface.DEFAULT_BOLD);
                    myPaint.setStrokeWidth(1.0f);
                    myPaint.setColor(_clFore);
                    canvas.drawText("AG", symbolSize, (float) (textSize * 4.0), myPaint);
                    break;
                case NEUMOND:
                    clGrafikElement cge = new clGrafikElement(_context, canvas, 19, symbolSize, 5.0f, _clFore, symbolSize, yStart);
                    tv1.setTypeface(null, Typeface.BOLD);
                    break;
                case VOLLMOND:
                    cge = new clGrafikElement(_context, canvas, 18, symbolSize, 3.0f, _clFore, symbolSize, yStart);
                    tv1.setTypeface(null, Typeface.BOLD);
                    break;
                // calculateMoonCalendar never produces these two types, and they draw nothing.
                case VIERTELMOND_ERSTES:
                    break;
                case VIERTELMOND_DRITTES:
                    break;
                case WIRD_AUFSTEIGEND:
                    cge = new clGrafikElement(_context, canvas, 20, symbolSize, 2.0f, _clFore, symbolSize, yStart);
                    break;
                case WIRD_ABSTEIGEND:
                    cge = new clGrafikElement(_context, canvas, 21, symbolSize, 2.0f, _clFore, symbolSize, yStart);
                    break;
                // x = symbolSize for the planet and 2.5 * symbolSize for the sign, so the two
                // symbols sit side by side inside the text padding.
                case ZEICHENWECHSEL:
                    // planet symbol, followed by the zodiac sign symbol (30 + sign number)
                    cge = new clGrafikElement(_context, canvas, planet, symbolSize, 2.0f, _clFore, symbolSize, yStart);
                    cge = new clGrafikElement(_context, canvas, (30 + data), symbolSize - 2, 2.0f, _clFore, 2.5f * symbolSize, yStart + 1);
                    break;
                default:
                    break;

            }
        }
    }


    /**
     * Saves a temporary horoscope of the current-horoscope type for the row's time, named after
     * the event. It uses the stored place and house system, and opens ActivityMooncalendarChart
     * only if writeHoroskop returns a positive id.
     */
    private void createChart(MyLayoutElement mle) {
        // Reloads the stored place instead of using the field; onActivityResult writes a
        // successful place change to that same parameter, so the two match.
        clOrt oOrt = loadDefaultOrt();

        // Create a new temporary horoskop
        clHoroskop h = new clHoroskop(clHoroskop.HOROSKOPTYPE_AKTUELLESHOROSKOP, _context);
        h.Ort = oOrt;
        h.LastName = typ_name[mle.typ];
        h.DateTime = new clDateTime(_context);
        h.DateTime.JD = mle.JD;
        h.DateTime.CalcCaldat();
        clParameter param = new clParameter();
        h.HouseSystem = param.readParameter(clParameter.HOUSESYSTEM, 0, 0, _context, 0);
        h.calculateHoroskop();
        h.isTemporary = true;
        long newID = h.writeHoroskop(_context, false);

        // Call graphic activity
        if (newID > 0) {
            Intent intent = new Intent(ActivityMondkalenderDetail.this, ActivityMooncalendarChart.class);
            intent.putExtra("PersonID", h.HoroskopID);
            startActivity(intent);

        }

    }

    /**
     * Tries the AstroClock place, then the home place. If neither loads, it shows a toast and
     * calls finish(), but it still returns oOrt, so callers keep running with it.
     */
    private clOrt loadDefaultOrt() {
        clParameter param = new clParameter();
        clOrt oOrt = new clOrt(_context);
        int ortID = param.readParameter(clParameter.HEIMAT_ORT_ASTROCLOCK, 0, 0, _context, 1);
        if ((ortID <= 0) || (oOrt.loadOrt(ortID) <= 0)) {
            // Couldn't be read or did not point to an existing place:
            // fall back to the home place
            Log.w(LOGTAG, "location for AstroClock not found, try homeplace...");
            long DefaultOrtID = param.readParameter(clParameter.HEIMAT_ORT, 0, 0, _context, 1);
            if (oOrt.loadOrt(DefaultOrtID) <= 0) {
                Log.e(LOGTAG, "Default-Ort AstroClock nicht gefunden. ID: " + Long.toString(DefaultOrtID));
                Toast.makeText(_context, getString(R.string.astroclock_noLocation), Toast.LENGTH_LONG).show();
                finish();
            }
        }
        return oOrt;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mooncalendar_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        clParameter param = new clParameter();

        int id = item.getItemId();

        switch (id) {
            // Opens the place picker with request code 0, which onActivityResult checks, and
            // counts the use.
            case R.id.change_place:
                clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_MOONCALENDAR_LOCATION, _context);

                Intent callLoc = new Intent(_context, ActivityLocation.class);
                callLoc.putExtra("OrtID", ort.OrtID);
                startActivityForResult(callLoc, 0);
                return true;
            case R.id.switch_fullmoon_symbol:
                // Toggles the stored boolean and rebuilds every row through a full recalculation.
                if (param.readParameter(clParameter.SYMBOL_FULLMOON_SWITCH, 0, 0, _context, false)) {
                    param.writeParameter(clParameter.SYMBOL_FULLMOON_SWITCH, 0, 0, false, _context);
                } else {
                    param.writeParameter(clParameter.SYMBOL_FULLMOON_SWITCH, 0, 0, true, _context);
                }
                calculateMoonCalendar(_JD);
                return true;
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Long oRueckgabe;

        Log.i(LOGTAG, "    resultCode: " + ((Integer) resultCode).toString());

        // A result with a code other than RESULT_OK, or for another request, leaves the place and
        // the list unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {

                data.toURI();

                oRueckgabe = data.getLongExtra("OrtID", -1);

                ort = new clOrt(ActivityMondkalenderDetail.this);
                ort.OrtID = oRueckgabe;
                // Success means loadOrt returned the requested id. On a mismatch the error is only
                // logged, and the label and list stay as they were.
                if (ort.loadOrt(oRueckgabe) != oRueckgabe) {
                    Log.e(LOGTAG, "   Fehler beim Laden von OrtID: " + oRueckgabe.toString());
                } else {

                    clParameter param = new clParameter();
                    // Storing the id makes loadDefaultOrt, in createChart and in later launches,
                    // use the new place.
                    param.writeParameter(clParameter.HEIMAT_ORT_ASTROCLOCK, 0, 0, (int) ort.OrtID, _context);

                    _tvLocation.setText(ort.getOrtname() + "; " + ort.getTimezoneName()) ;

                    calculateMoonCalendar(_JD);
                }

            }
        }

    } // onActivityResult
}
