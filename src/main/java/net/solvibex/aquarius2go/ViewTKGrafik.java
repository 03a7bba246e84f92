/*
 * Draws an astrological chart wheel onto a View canvas: a colored ring of twelve sign segments,
 * degree ticks, house axes, cusp lines and house numbers, aspect lines, and planet symbols placed
 * so they do not overlap. setHoroskop must run first to store the chart and decide which objects
 * are drawn. Each onDraw then reads the appearance settings, derives all radii from the view size
 * and zoom, and calls DrawZodiak, DrawAspekts, DrawPlanets and DrawInnerCircle in a fixed order.
 * For transit, synastry, progression, direction and the optional two-wheel types, a base chart
 * forms the inner wheel and the second chart's symbols go outside the ring. Touch drags and
 * ZoomPlus only change shared pan and zoom fields and request a redraw.
 */
package net.solvibex.aquarius2go;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

/**
 * Radii, stroke widths and text sizes are recomputed on every onDraw; zoom, pan, touch state, the
 * _drawPlanet flags and the Positions table persist between draws.
 */
public class ViewTKGrafik extends View {
    /**
     * Values of the GRAFIKSETTINGS_APPEARANCE setting read in setBasicParameters; UNSPECIFIED
     * makes that method pick THIN, MEDIUM or BOLD from the view width and store the choice.
     */
    public static final int GRAPHIC_APPEARANCE_UNSPECIFIED = 0;
    public static final int GRAPHIC_APPEARANCE_THIN = 1;
    public static final int GRAPHIC_APPEARANCE_MEDIUM = 2;
    public static final int GRAPHIC_APPEARANCE_BOLD = 3;
    public static final int GRAPHIC_APPEARANCE_EXTRABOLD = 4;
    public static final int GRAPHIC_APPEARANCE_CUSTOM = 5;

    private clHoroskop _horoskop;
    private Context _context;

    /**
     * Half-length of the AC and MC axis lines, set 10 px beyond r0 so the axes stick out past the
     * sign ring.
     */
    private float rachsen; //r: Radius
    private float r0; //  first radius of zodiac ring
    private float r1; //  second radius of zodiac ring
    /**
     * Radius of the thin scale circle, a few pixels outside r1 and so inside the sign ring; the
     * 10-degree ticks run from r1 out to it, and the connector lines of symbols end one scale-ring
     * width from the ring.
     */
    private float rscala;
    /**
     * Starting radius for inner-wheel symbols, 20 px plus one scale unit inside r1;
     * PositionOnePlanet moves inward from here.
     */
    private float rplanet;
    /**
     * Radius of the filled centre hole; it is also the inner limit for placing inner symbols and
     * the base radius for house numbers.
     */
    private float rinnen;
    /**
     * Radius on which aspect lines start and end: r1, or half of r1 when aspekteInnen is set.
     */
    private float rAspekte;
    private float rPlBeschriftung;
    /**
     * Taken from getWidth and getHeight at the start of each draw; used for clamping axis ends and
     * for the outer-wheel off-screen check.
     */
    private float screenWidth, screenHeight;

    /**
     * Includes the pan offsets, so every element of the chart moves together when dragged.
     */
    private float midX, midY; // center of view in pixel
    /**
     * Pointer position of the last accepted move; each drag step adds the difference to the
     * offsets and then moves this point forward.
     */
    private float startX = 0;
    private float startY = 0;
    /**
     * Pointer position at ACTION_DOWN, kept unchanged during the drag so ACTION_UP can tell a tap
     * from a drag.
     */
    private float XatDown;
    private float YatDown;
    /**
     * Pixels per chart unit: one hundredth of the usable side, multiplied by scaleZoom; all radii
     * are multiples of it.
     */
    private float scale;
    /**
     * Zoom factor between 1 and MAX_ZOOM, changed only by ZoomPlus; at 1 any pan is reset and the
     * chart snaps back to centre.
     */
    private float scaleZoom;
    /**
     * Pan in pixels added to the centre; non-zero only while scaleZoom is above 1.
     */
    private float offsetX, offsetY;
    private float widthStrokeMain;
    private float widthStrokeAchsen;
    private float widthStrokeHaus;
    private float widthStrokeAspekts;
    private float widthStrokePlanets;
    private float widthStrokeTKZeichen;
    private float widthStrokeSkala;
    private float sizeTextHaus;  //textsize for house number
    private float sizeTextACMC; // subtext for AC/MC and houses 2,3,5,6,10
    /**
     * Minimum symbol size in pixels at which a degree label is drawn with a planet; 0 turns labels
     * off.
     */
    private float sizeLimitSubtext;
    /**
     * When set, and the chart has houses and is not zoomed, DrawZodiak prints AC, MC and cusp
     * degrees as text in the top corners.
     */
    private boolean ACsubtext;
    /**
     * Base planet symbol size from sizePlanetsFactor and scale; PositionPlanets multiplies it by a
     * shrink factor when symbols do not fit.
     */
    private float plansize;
    /**
     * Size of the sign glyphs, half a scale unit times 14 on a single wheel and times 9 on two
     * wheels.
     */
    private float TKZsize;
    /**
     * Read per chart type in setHoroskop; when false DrawAspekts returns before drawing anything.
     */
    public boolean drawAspects;
    public boolean drawPlanetenGrad;

    private float sizePlanetsFactor; //size factor for planet display

    /**
     * Overwritten from settings on every draw by setBasicParameters, so setting it from outside
     * lasts only until the next onDraw.
     */
    public boolean aspekteInnen;
    /**
     * Both flags are read in setHoroskop and decide whether secondary, solar and lunar charts are
     * shown as two wheels.
     */
    public boolean secondaryTwoWheel;
    public boolean solarTwoWheel;


    /**
     * Colors chosen anew in each onDraw; a black background switches text and lines to light gray.
     */
    private int _clMainBack;
    private int _clMainFore;
    private int _clForeHouse;

    /**
     * MODE_DRAG from ACTION_DOWN until ACTION_UP or a zoom change; offsets only accumulate while
     * in drag mode.
     */
    private int mode;
    /**
     * Upper limit of scaleZoom, reached after 17 zoom-in steps of 1.1 from 1.
     */
    static final private float MAX_ZOOM = 5;
    static final private int MODE_NONE = 0;
    static final private int MODE_DRAG = 1;

    /**
     * Placed box of one symbol in one wheel: x and y are its top-left corner, dx and dy its size,
     * proX and proY the end of its connector line near the ring, and alpha the object's Length
     * used to choose which way to step away from a collision.
     */
    public class sPosition {
        public double x = 0;
        public double y = 0;
        public double dx = 0;
        public double dy = 0;
        public double proX = 0;
        public double proY = 0;
        public double alpha = 0; // Winkel Planetenhoroskop
    }

    /**
     * Multiplier from degrees to radians for Math.sin and Math.cos.
     */
    final double DEGRAD = Math.PI / 180;
    final int MAX_OBJECTS = clHoroskop.maxObjectExtended;
    /**
     * Indexed by object number (1 to MAX_OBJECTS) and wheel (0 inner, 1 outer); entries stay null
     * until DrawPlanets for that wheel runs, and Hittest stops at the first null it meets.
     */
    private sPosition[][] Positions;
    /**
     * Which objects are drawn, indexed from 1; AC and MC entries are switched per wheel inside
     * DrawPlanets and reset afterwards.
     */
    private boolean[] _drawPlanet;
    final String LOGTAG = "ActivityGrafik";

    /**
     * Wheel indexes into Positions: 0 for the inner wheel, 1 for the outer wheel.
     */
    final int SYMBOL_INNEN = 0;
    final int SYMBOL_AUSSEN = 1;


    /**
     * All three constructors store the context and run init, so the view works whether built in
     * code or inflated from a layout.
     */
    public ViewTKGrafik(Context context) {
        super(context);
        _context = context;
        init();
    }

    public ViewTKGrafik(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
        init();
    }

    public ViewTKGrafik(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _context = context;
        init();
    }

    /**
     * Allocates the position and flag tables, routes touches to myOnTouch and starts unzoomed.
     */
    private void init() {
        Log.i(LOGTAG, "Init");
        // One extra slot so objects can be indexed from 1 to MAX_OBJECTS; slot 0 is never filled.
        Positions = new sPosition[MAX_OBJECTS + 1][2];
        _drawPlanet = new boolean[MAX_OBJECTS + 1];

        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return myOnTouch(v, event);
            }
        });
        scaleZoom = 1.0f;
    }

    /**
     * Stores the chart for the next onDraw; unless pOnlyReload is true it also re-reads the
     * drawing flags and rebuilds _drawPlanet. It does not request a redraw and returns true in
     * every case.
     */
    public boolean setHoroskop(Context pContext, clHoroskop pHoroskop, boolean pOnlyReload) {
        Log.i(LOGTAG, "setHoroskop");
        _context = pContext;
        clParameter parameter;

        Log.i("Set HoroskopID", " Start");
        _horoskop = pHoroskop;

        if (pOnlyReload == false) {
            parameter = new clParameter();
            // The aspect setting is read per chart type with a default of true; the two-wheel
            // settings are global and default to false.
            drawAspects = parameter.readParameter(clParameter.DRAW_ASPECTS, _horoskop.HoroskopType, 0, _context, true);
            secondaryTwoWheel = parameter.readParameter(clParameter.SECONDARY_CHART_TWO_WHEEL, 0, 0, _context, false);
            solarTwoWheel = parameter.readParameter(clParameter.SOLAR_OUTER_PLANETS, 0, 0, _context, false);


            Log.i("Set HoroskopID", "   Planetenkonfig einlesen");
            // An object is drawn only if it is active in general, active for this graphic and
            // active in the chart itself.
            for (int i = 1; i <= MAX_OBJECTS; i++) {
                _drawPlanet[i] = (clPlaneten.IsPlanetExtendedActive(i, _context) &&
                        clPlaneten.IsPlanetExtendedActiveTKGrafik(i, _context) &&
                        _horoskop.getPlanetExtended(i).active);
            }
            // AC and MC are shown only when the chart has a house system; a negative HouseSystem
            // stands for no houses throughout this class.
            _drawPlanet[clHoroskop.ixMC] = (_horoskop.HouseSystem >= 0);
            _drawPlanet[clHoroskop.ixAC] = _horoskop.HouseSystem >= 0;

            // Usage counter keyed by house system, offset by one so a HouseSystem of -1 maps onto
            // MONITOR_ID_HOUSESYSTEM itself.
            clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_HOUSESYSTEM + _horoskop.HouseSystem + 1, _context);
        } // if only reload

        return true;
    }

    /**
     * Handles down, move and up to pan the zoomed chart and to detect taps; it returns true for
     * every event, so the view keeps receiving the whole gesture.
     */
    public boolean myOnTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Side length in pixels of the square tested around a tap.
        double hitFactor = 20.0; // 20 pixels to hit
        int hitPlanet = 0;

        // Masking removes the pointer index bits so the switch sees the plain action.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = MODE_DRAG;
                startX = event.getX();
                startY = event.getY();
                XatDown = startX;
                YatDown = startY;
                break;
            case MotionEvent.ACTION_UP:
                if (mode == MODE_NONE) {
                    break;
                }
                float xdiff = (event.getX() - XatDown);
                float ydiff = (event.getY() - YatDown);
                // A tap is an up within 10 px of the down point on both axes; it is hit-tested
                // against inner-wheel objects 1 to 15 and the result is only logged.
                if (Math.abs(xdiff) < 10 && Math.abs(ydiff) < 10) {
                    hitPlanet = Hittest(SYMBOL_INNEN, event.getX(), event.getY(), hitFactor, 16);
                    if (hitPlanet > 0) {
                        Log.i(LOGTAG, "    HIT!");
                    }
                }
                // When not zoomed the pan is cleared, so the chart returns to the centre after any
                // drag.
                if (scaleZoom <= 1.0f) {
                    offsetX = 0;
                    offsetY = 0;
                    startX = 0;
                    startY = 0;
                }
                mode = MODE_NONE;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                float xmove = (event.getX() - startX);
                float ymove = (event.getY() - startY);
                // Moves under 5 px from the last accepted point are ignored without redraw; since
                // startX is not advanced, slow small moves add up until they pass 5 px.
                if (Math.abs(xmove) < 5 && Math.abs(ymove) < 5) {
                    return true;
                }
                // Adds only the change since the last accepted point, then makes the current point
                // the new reference, so offsets follow the finger without double counting.
                if (mode == MODE_DRAG) {
                    offsetX += event.getX() - startX;
                    offsetY += event.getY() - startY;
                    startX = event.getX();
                    startY = event.getY();
                }
                // Keeps the unzoomed chart fixed even while dragging; offsets are rebuilt from
                // zero on each move.
                if (scaleZoom <= 1.0f) {
                    offsetX = 0;
                    offsetY = 0;
                    startX = 0;
                    startY = 0;
                }

                invalidate();
                break;
            default:
                // Other actions, such as a cancel, change no state and only log.
                Log.i(LOGTAG, "   myOnTouch MotionEvent default: " + event.getAction() + "; getX:" + event.getX());
        }


        return true;
    }

    /**
     * Draws background, sign ring, aspects, planets and centre hole in that order; nothing is
     * drawn while no chart is set.
     */
    @Override
    public void onDraw(Canvas canvas) {
        /**Einlesen der Farben der verwendeten Elemente**/

        super.onDraw(canvas);

        Log.i(LOGTAG, "--- onDraw - Start --- ");

        if (_horoskop == null) {
            return;
        }
        Log.i(LOGTAG, "    ID: " + _horoskop.HoroskopID + "; " + _horoskop.FirstName + " " + _horoskop.LastName);

        // Text and line colors follow the background: light gray on black, otherwise black lines
        // and dark gray house numbers.
        _clMainBack = clColorSettings.colorMainBackground(_context);
        if (_clMainBack == Color.BLACK) {
            _clMainFore = Color.LTGRAY;
            _clForeHouse = Color.LTGRAY;
        } else {
            _clMainFore = Color.BLACK;
            _clForeHouse = Color.DKGRAY;
        }
        setPadding(0, 0, 0, 0);

        // setBasicParameters reads screenWidth to choose an appearance, so the size must be stored
        // before calling it.
        screenWidth = getWidth();
        screenHeight = getHeight();
        setBasicParameters();

        {// Hintergrund zeichnen
            // Fills the whole view with the background color before any chart element is drawn.
            Path pathFill = new Path();
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(_clMainBack);
            paint.setAntiAlias(false);
            paint.setStrokeWidth(0);
            pathFill.addRect(0f, 0f, screenWidth, screenHeight, Path.Direction.CCW);
            // The rectangle is shifted one pixel right and down, leaving the top and left pixel
            // rows unpainted.
            pathFill.offset(1, 1);
            canvas.drawPath(pathFill, paint);
        }

        //falls Bild kleiner -> mittig ausrichten, sonst an oberem Rand
        if (screenWidth < screenHeight - 60.0) {
            midX = screenWidth / 2 + offsetX;
            float mindxdy = Math.min(screenWidth / 2, screenHeight / 2);
            scale = (float) (screenWidth / 100.0);
            midY = Math.max(screenHeight * 0.4f, mindxdy) + offsetY;
        } else {
            // Wide view: 60 px of height is reserved and scale comes from the rest. Example: 1000
            // by 600 gives scale 5.4 and the centre at (500, 300).
            scale = (float) ((screenHeight - 60.0) / 100.0);
            midY = screenHeight / 2 + offsetY;
            midX = screenWidth / 2 + offsetX;
        }
        // Zoom enlarges every radius because they are all derived from scale below.
        scale *= scaleZoom;

        // Zwei Tierkreise (innen/aussen)
        if ((_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_TRANSIT) ||
                (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_SYNASTRIE) ||
                (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_PROGRESSION) ||
                (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_DIREKTION) ||
                ((_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_SECONDARY) && secondaryTwoWheel) ||
                ((_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_SOLAR) && solarTwoWheel) ||
                ((_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_LUNAR) && solarTwoWheel)
                ) {
            //Tierkreis kleiner zeichnen
            r0 = 40.0f * scale;
            // Two wheels: the ring is smaller to leave room outside r0 for the second chart.
            // Example with scale 5: r0 200, r1 165, rscala 170.5, rplanet 140, rachsen 210, rinnen
            // 45.
            r1 = 33.0f * scale;
            rscala = (r1) + 3 + scale / 2.0f;
            rplanet = r1 - 20.0f - scale;
            rachsen = r0 + 10.0f;
            rinnen = 9.0f * scale;
            TKZsize = 9.0f * (scale / 2.0f);
            plansize = sizePlanetsFactor * 1.6f * (scale / 4.0f);
            rPlBeschriftung = 44 * scale;
        } else {
            // Single wheel, example with scale 5: r0 235, r1 195, rscala 201.5, rplanet 170,
            // rachsen 245, rinnen 50.
            r0 = 47.0f * scale;
            r1 = 39.0f * scale;
            rscala = r1 + 4.0f + scale / 2.0f;
            rplanet = r1 - 20.0f - scale;
            rachsen = r0 + 10.0f;
            rinnen = 10.0f * scale;
            TKZsize = 14.0f * (scale / 2.0f);
            plansize = sizePlanetsFactor * 2.0f * (scale / 4.0f);
            rPlBeschriftung = 49 * scale;
        }

        // Radius der Aspektlinien
        rAspekte = r1;
        // With aspects inside, the centre hole takes the same radius as the aspect lines, so the
        // lines end on its edge. Example: r1 195 gives both 97.5.
        if (aspekteInnen) rAspekte = rinnen = rAspekte / 2.0f;


        if (_horoskop == null) {
            Toast.makeText(_context, "no horoskope", Toast.LENGTH_LONG).show();
            return;
        }
        Log.i(LOGTAG, "   HoroskopTyp: " + clHoroskop.HoroskopTypeString(_horoskop.HoroskopType, _context) + "; " + _horoskop.LastName);
        // These chart types need a usable base chart; on failure a toast is shown and the draw
        // stops after the background.
        if ((_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_TRANSIT) || (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_SYNASTRIE) || (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_PROGRESSION) || (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_DIREKTION)) {
            if (_horoskop.getBasehoroskop(0) == null) {
                Toast.makeText(_context, "no base for transite/synastry", Toast.LENGTH_LONG).show();
                return;
            }
            // Allowed base types for the first base chart; synastry additionally needs a second
            // base of type radix or secondary.
            if ((_horoskop.getBasehoroskop(0).HoroskopType != clHoroskop.HOROSKOPTYPE_RADIX)
                    && (_horoskop.getBasehoroskop(0).HoroskopType != clHoroskop.HOROSKOPTYPE_SOLAR)
                    && (_horoskop.getBasehoroskop(0).HoroskopType != clHoroskop.HOROSKOPTYPE_COMBIN)
                    && (_horoskop.getBasehoroskop(0).HoroskopType != clHoroskop.HOROSKOPTYPE_KOMPOSIT)
                    && (_horoskop.getBasehoroskop(0).HoroskopType != clHoroskop.HOROSKOPTYPE_LUNAR)
                    && (_horoskop.getBasehoroskop(0).HoroskopType != clHoroskop.HOROSKOPTYPE_SECONDARY)
            ) {
                Toast.makeText(_context, "transite/synastry can only be calculated for Radix", Toast.LENGTH_LONG).show();
                return;
            }
            if ((_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_SYNASTRIE)) {
                if (_horoskop.getBasehoroskop(1) == null) {
                    Toast.makeText(_context, "no base2 for synastry", Toast.LENGTH_LONG).show();
                    return;
                }
                if ((_horoskop.getBasehoroskop(1).HoroskopType != clHoroskop.HOROSKOPTYPE_RADIX)
                        && (_horoskop.getBasehoroskop(1).HoroskopType != clHoroskop.HOROSKOPTYPE_SECONDARY)) {
                    Toast.makeText(_context, "synastry can only be calculated for Radix", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }

        // Stays null except for a two-wheel secondary chart, where a copy recalculated as radix
        // becomes the inner wheel.
        clHoroskop zusatzHoroskop = null;
        if ((_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_TRANSIT) || (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_SYNASTRIE) || (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_PROGRESSION) || (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_DIREKTION) || ((_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_SOLAR) && solarTwoWheel) || ((_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_LUNAR) && solarTwoWheel)) {
            // The ring, scale and houses come from the inner chart, so its ascendant sets the
            // rotation of the whole wheel.
            DrawZodiak(canvas, _horoskop.getBasehoroskop(0));
        } else if ((_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_SECONDARY) && (secondaryTwoWheel)) {
            zusatzHoroskop = _horoskop.clone();
            zusatzHoroskop.HoroskopType = clHoroskop.HOROSKOPTYPE_RADIX;
            zusatzHoroskop.calculateHoroskop();
            DrawZodiak(canvas, zusatzHoroskop); // zweiter Tierkreis
        } else {
            DrawZodiak(canvas, _horoskop);
        }
        // With aspects inside, the hole is drawn before the aspect lines so the lines stay visible
        // on top of it.
        if (aspekteInnen) {
            DrawInnerCircle(canvas, _horoskop);
        }
        // The first argument supplies the rows and the second the columns of the aspect grid; the
        // second is the inner chart for two-wheel types.
        if ((_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_TRANSIT) ||
                (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_PROGRESSION) ||
                (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_DIREKTION) ||
                (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_SOLAR) && solarTwoWheel ||
                (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_LUNAR) && solarTwoWheel) {
            DrawAspekts(canvas, _horoskop, _horoskop.getBasehoroskop(0));
        } else if (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_SYNASTRIE) {
            DrawAspekts(canvas, _horoskop.getBasehoroskop(1), _horoskop.getBasehoroskop(0)); // Synastry
        } else if (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_SECONDARY && (secondaryTwoWheel)) {
            DrawAspekts(canvas, _horoskop, zusatzHoroskop);
        } else
            DrawAspekts(canvas, _horoskop, _horoskop);
        if ((_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_TRANSIT) ||
                (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_PROGRESSION) ||
                (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_DIREKTION) ||
                (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_SOLAR) && solarTwoWheel ||
                (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_LUNAR) && solarTwoWheel) {
            // Both wheels use the inner chart's ascendant, so outer symbols line up with the inner
            // ring; 0 when it has no houses.
            float Asc = 0;
            if (_horoskop.getBasehoroskop(0).HouseSystem >= 0) {
                Asc = (float) _horoskop.getBasehoroskop(0).Houses[1];
            }
            DrawPlanets(canvas, 0, _horoskop.getBasehoroskop(0), Asc);
            // Wheel 1 places the current chart's symbols outside the ring.
            DrawPlanets(canvas, 1, _horoskop, Asc);
        } else if (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_SYNASTRIE) {
            float Asc = 0;
            if (_horoskop.getBasehoroskop(0).HouseSystem >= 0) {
                Asc = (float) _horoskop.getBasehoroskop(0).Houses[1];
            }
            DrawPlanets(canvas, 0, _horoskop.getBasehoroskop(0), Asc);
            // For synastry the second base chart takes the outer wheel.
            DrawPlanets(canvas, 1, _horoskop.getBasehoroskop(1), Asc); // Synastry Chart -> Ebene 1 !
        } else if (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_SECONDARY && (secondaryTwoWheel)) {
            float Asc = 0;
            if (zusatzHoroskop.HouseSystem >= 0) {
                Asc = (float) zusatzHoroskop.Houses[1];
            }
            DrawPlanets(canvas, 0, zusatzHoroskop, Asc); // zusatzhoroskop
            DrawPlanets(canvas, 1, _horoskop, Asc);
        } else {
            float Asc = 0;
            if (_horoskop.HouseSystem >= 0) {
                Asc = (float) _horoskop.Houses[1];
            }
            DrawPlanets(canvas, 0, _horoskop, Asc);
        }


        // Innerer Kreis wird hier nur fuer aspekteInnen=false gezeichnet
        if (aspekteInnen == false) {
            // Drawn last here so the filled hole covers aspect lines and tick ends that reach the
            // centre.
            DrawInnerCircle(canvas, _horoskop);
        }
    }

    /**
     * Draws the sign ring, scale, axes, cusp lines and house numbers of pHoroskop, rotated so its
     * first cusp lies at the left; longitudes then run counterclockwise because screen y grows
     * downward.
     */
    void DrawZodiak(Canvas canvas, clHoroskop pHoroskop) {
        Path path;
        Paint paint;
        int farbe[] = new int[13];
        float ascPoly = 0;

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(_clMainFore);
        paint.setAntiAlias(true);

        // Sign colors are also looked up again for each segment below.
        for (int i = 1; i <= 12; i++)
            farbe[i] = clColorSettings.colorSign(i, _context);
        //Subtext

        float startPos, txtPos; //Position AC, MC on top left corner
        /* Subtext on the top left with AC and MC -
         * - and houses 2,3,5,6 (10 only for house system 3)
         */
        if ((ACsubtext) && (pHoroskop.HouseSystem >= 0) && (scaleZoom <= 1.0f)) {
            startPos = 0;

            paint.setStrokeWidth(0);

            startPos += sizeTextACMC * 1.2f;
            paint.setTextSize(sizeTextACMC);
            txtPos = 6.0f;
            canvas.drawText("AC : " + clTierkreis.RestwinkelString(pHoroskop.Planets[clHoroskop.ixAC].Length, true), txtPos, startPos, paint);
            startPos += sizeTextACMC * 1.2f;
            canvas.drawText("MC: " + clTierkreis.RestwinkelString(pHoroskop.Planets[clHoroskop.ixMC].Length, true), txtPos, startPos, paint);
            startPos += sizeTextACMC * 1.2f;
            // The cusp list is omitted for house systems 6 and 7.
            if ((pHoroskop.HouseSystem != 6) && (pHoroskop.HouseSystem != 7)) {
                paint.setTextSize(sizeTextACMC * 0.8f);

                canvas.drawText("H2  : " + clTierkreis.RestwinkelString(pHoroskop.Houses[2], true), txtPos, startPos, paint);
                startPos += sizeTextACMC * 0.95f;
                canvas.drawText("H3  : " + clTierkreis.RestwinkelString(pHoroskop.Houses[3], true), txtPos, startPos, paint);
                startPos += sizeTextACMC * 0.95f;
                canvas.drawText("H5  : " + clTierkreis.RestwinkelString(pHoroskop.Houses[5], true), txtPos, startPos, paint);
                startPos += sizeTextACMC * 0.95f;
                canvas.drawText("H6  : " + clTierkreis.RestwinkelString(pHoroskop.Houses[6], true), txtPos, startPos, paint);
                startPos += sizeTextACMC * 0.95f;
                if (pHoroskop.HouseSystem == 3)
                    canvas.drawText("H10 : " + clTierkreis.RestwinkelString(pHoroskop.Houses[10], true), txtPos, startPos, paint);
            }

            // For synastry the second base chart's values are printed in the outer-planet color at
            // the top right.
            if (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_SYNASTRIE) {
                startPos = sizeTextACMC * 1.2f;
                paint.setColor(clColorSettings.colorPlanet(1, true, _context));
                paint.setTextSize(sizeTextACMC);
                // Width of a sample label sets the right-aligned x position; midX * 2 equals the
                // view width while offsetX is zero.
                float szPlus = paint.measureText("AC: 00\u00b0,00'", 0, 11);
                canvas.drawText("AC : " + clTierkreis.RestwinkelString(_horoskop.getBasehoroskop(1).Planets[clHoroskop.ixAC].Length, true), this.midX * 2 - 4 - szPlus - 10, startPos, paint);
                startPos += sizeTextACMC * 1.2f;
                canvas.drawText("MC: " + clTierkreis.RestwinkelString(_horoskop.getBasehoroskop(1).Planets[clHoroskop.ixMC].Length, true), this.midX * 2 - 4 - szPlus - 10, startPos, paint);
                startPos += sizeTextACMC * 1.2f;
                paint.setTextSize(sizeTextACMC * 0.8f);
                if ((pHoroskop.HouseSystem != 6) && (pHoroskop.HouseSystem != 7)) {
                    canvas.drawText("H2 : " + clTierkreis.RestwinkelString(_horoskop.getBasehoroskop(1).Houses[2], true), this.midX * 2 - 4 - szPlus - 10, startPos, paint);
                    startPos += sizeTextACMC * 0.95f;
                    canvas.drawText("H3 : " + clTierkreis.RestwinkelString(_horoskop.getBasehoroskop(1).Houses[3], true), this.midX * 2 - 4 - szPlus - 10, startPos, paint);
                    startPos += sizeTextACMC * 0.95f;
                    canvas.drawText("H5 : " + clTierkreis.RestwinkelString(_horoskop.getBasehoroskop(1).Houses[5], true), this.midX * 2 - 4 - szPlus - 10, startPos, paint);
                    startPos += sizeTextACMC * 0.95f;
                    canvas.drawText("H6 : " + clTierkreis.RestwinkelString(_horoskop.getBasehoroskop(1).Houses[6], true), this.midX * 2 - 4 - szPlus - 10, startPos, paint);
                    startPos += sizeTextACMC * 0.95f;
                    if (_horoskop.getBasehoroskop(1).HouseSystem == 3)
                        canvas.drawText("H10 : " + clTierkreis.RestwinkelString(_horoskop.getBasehoroskop(1).Houses[10], true), this.midX * 2 - 4 - szPlus - 10, startPos, paint);
                }
            }

            // For these types the current chart's own angles are printed at the top right in the
            // same way.
            if (
                    (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_TRANSIT) ||
                            (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_DIREKTION) ||
                            (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_PROGRESSION)
                    ) {
                if (_horoskop.HouseSystem >= 0) {
                    startPos = sizeTextACMC * 1.2f;
                    paint.setColor(clColorSettings.colorPlanet(1, true, _context));
                    paint.setTextSize(sizeTextACMC);
                    float szPlus = paint.measureText("AC: 00\u00b0,00'", 0, 11);
                    canvas.drawText("AC : " + clTierkreis.RestwinkelString(_horoskop.Planets[clHoroskop.ixAC].Length, true), this.midX * 2 - 4 - szPlus - 10, startPos, paint);
                    startPos += sizeTextACMC * 1.2f;
                    canvas.drawText("MC: " + clTierkreis.RestwinkelString(_horoskop.Planets[clHoroskop.ixMC].Length, true), this.midX * 2 - 4 - szPlus - 10, startPos, paint);
                    startPos += sizeTextACMC * 1.2f;
                    paint.setTextSize(sizeTextACMC * 0.8f);
                    if ((pHoroskop.HouseSystem != 6) && (pHoroskop.HouseSystem != 7)) {
                        canvas.drawText("H2 : " + clTierkreis.RestwinkelString(_horoskop.Houses[2], true), this.midX * 2 - 4 - szPlus - 10, startPos, paint);
                        startPos += sizeTextACMC * 0.95f;
                        canvas.drawText("H3 : " + clTierkreis.RestwinkelString(_horoskop.Houses[3], true), this.midX * 2 - 4 - szPlus - 10, startPos, paint);
                        startPos += sizeTextACMC * 0.95f;
                        canvas.drawText("H5 : " + clTierkreis.RestwinkelString(_horoskop.Houses[5], true), this.midX * 2 - 4 - szPlus - 10, startPos, paint);
                        startPos += sizeTextACMC * 0.95f;
                        canvas.drawText("H6 : " + clTierkreis.RestwinkelString(_horoskop.Houses[6], true), this.midX * 2 - 4 - szPlus - 10, startPos, paint);
                        startPos += sizeTextACMC * 0.95f;
                        if (_horoskop.HouseSystem == 3)
                            canvas.drawText("H10 : " + clTierkreis.RestwinkelString(_horoskop.Houses[10], true), this.midX * 2 - 4 - szPlus - 10, startPos, paint);
                    }
                }
            }
        }


        // Tierkreiszeichenfelder
        paint.setStrokeWidth(widthStrokeMain);

        // Rotation of the ring; 0 without houses, which puts 0 degrees at the left.
        if (pHoroskop.HouseSystem >= 0) {
            ascPoly = (float) pHoroskop.Houses[1];
        } else {
            //nicht da, Fehlerabfrage
            ascPoly = 0;
        }

        float x, y;
        float angle1, angle2;
        // Each segment is an annular wedge: an arc along r0 sweeping -30 degrees, then back along
        // r1 sweeping +30, then closed. Example with ascPoly 0, i 0: outer arc from -180 to -210,
        // inner arc from -210 to -180.
        for (int i = 0; i < 12; i++) {
            path = new Path();
            // Start angle of sign i + 1, from the same rule 180 + ascPoly - longitude used for
            // planets, with longitude 30 * i.
            angle1 = -180f + ascPoly - i * 30;
            angle2 = -30f;
            path.arcTo(new RectF(midX - r0, midY - r0, midX + r0, midY + r0), angle1, angle2, true);

            // Reverses the sweep and moves the start to the far end so the inner arc runs back to
            // where the outer one began.
            angle2 = -angle2;
            angle1 = angle1 - angle2;
            path.arcTo(new RectF(midX - r1, midY - r1, midX + r1, midY + r1), angle1, angle2, false);
            path.close();
            path.offset(0, 0);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(clColorSettings.colorSign(i + 1, _context));
            canvas.drawPath(path, paint);

            // Zeichen innerhalb des Tierkreises
            x = (r0 + r1) / 2 * (float) Math.cos(DEGRAD * (angle1 + angle2 / 2)) - TKZsize / 2 + midX;
            y = (r0 + r1) / 2 * (float) Math.sin(DEGRAD * (angle1 + angle2 / 2)) - TKZsize / 2 + midY;

            clGrafikElement g = new clGrafikElement(_context, canvas,
                    31 + i,
                    TKZsize, widthStrokeTKZeichen,
                    clColorSettings.colorSymbol(clColorSettings.COLORSYMBOL_ZODIACSIGN, _context),
                    x, y);

        }
        // Outlines of both ring edges in the main stroke, then the scale circle at one pixel.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(_clMainFore);
        path = new Path();
        path.addCircle(midX, midY, r0, Path.Direction.CW);
        path.addCircle(midX, midY, r1, Path.Direction.CW);
        path.offset(0, 0);
        canvas.drawPath(path, paint);
        path = new Path();
        path.addCircle(midX, midY, rscala, Path.Direction.CW);
        path.offset(0, 0);
        paint.setStrokeWidth(1);
        canvas.drawPath(path, paint);

        // Skalenlinien
        path = new Path();
        paint.setStrokeWidth(widthStrokeSkala);
        // Twelve sign borders cross the whole ring from r1 to r0.
        for (int i = 0; i < 12; i++) {
            y = r1 * (float) Math.sin(DEGRAD * (0 + ascPoly + 180 - i * 30));
            x = r1 * (float) Math.cos(DEGRAD * (0 + ascPoly + 180 - i * 30));
            float xe = r0 * (float) Math.cos(DEGRAD * (0 + ascPoly + 180 - i * 30));
            float ye = r0 * (float) Math.sin(DEGRAD * (0 + ascPoly + 180 - i * 30));
            path.moveTo(x + midX, y + midY);
            path.lineTo(xe + midX, ye + midY);
        }
        // Ticks every 10 degrees from r1 out to the scale circle.
        for (int i = 0; i < 36; i++) {
            y = r1 * (float) Math.sin(DEGRAD * (0 + ascPoly + 180 - i * 10));
            x = r1 * (float) Math.cos(DEGRAD * (0 + ascPoly + 180 - i * 10));
            float xe = rscala * (float) Math.cos(DEGRAD * (0 + ascPoly + 180 - i * 10));
            float ye = rscala * (float) Math.sin(DEGRAD * (0 + ascPoly + 180 - i * 10));
            path.moveTo(x + midX, y + midY);
            path.lineTo(xe + midX, ye + midY);
        }
        path.offset(0, 0);
        canvas.drawPath(path, paint);

        // nur wenn der Kreisumfang gross genug ist
        if (rscala * (float) Math.sin(DEGRAD * 10) >= 50) {

            // jedes Grad
            path = new Path();
            paint.setStrokeWidth(1);
            // Degree ticks run half-way from r1 to the scale circle; they appear only when 10
            // degrees of the scale circle span at least 50 px, which needs rscala of about 288 px
            // or more.
            float mittel = ((rscala - r1) / 2);
            for (int i = 0; i < 360; i++) {
                y = (r1 + mittel) * (float) Math.sin(DEGRAD * (0 + ascPoly + 180 - i));
                x = (r1 + mittel) * (float) Math.cos(DEGRAD * (0 + ascPoly + 180 - i));
                float xe = r1 * (float) Math.cos(DEGRAD * (0 + ascPoly + 180 - i));
                float ye = r1 * (float) Math.sin(DEGRAD * (0 + ascPoly + 180 - i));
                path.moveTo(x + midX, y + midY);
                path.lineTo(xe + midX, ye + midY);

            }
            path.offset(0, 0);
            canvas.drawPath(path, paint);
        }

        // Zeichen Haeuserachsen
        if (pHoroskop.HouseSystem >= 0) {
            // Axis lines are drawn for any house system other than 6, 7 and 9.
            float xStart, yStart, xEnd, yEnd;
            // Zeichen Achsen: Asc-Desc // IC-MC
            path = new Path();
            paint.setStrokeWidth(widthStrokeAchsen);
            if (
                    (pHoroskop.HouseSystem != 6) &&
                            (pHoroskop.HouseSystem != 7) &&
                            (pHoroskop.HouseSystem != 9)
            ) {
                // The horizontal AC line is clamped to the view width; its ends can leave the
                // screen when panned or zoomed.
                xStart = ScreenBoundaryX(midX - rachsen);
                xEnd = ScreenBoundaryX(midX + rachsen);
                yStart = midY;
                yEnd = midY;
                path.moveTo(xStart, yStart);
                path.lineTo(xEnd, yEnd);
                // MC line through the centre, rachsen long on each side, at the angle of the MC
                // longitude.
                xStart = +(float) Math.cos(DEGRAD * (float) (0 + ascPoly + 180 - pHoroskop.Planets[clHoroskop.ixMC].Length)) * rachsen + midX;
                yStart = +(float) Math.sin(DEGRAD * (float) (0 + ascPoly + 180 - pHoroskop.Planets[clHoroskop.ixMC].Length)) * rachsen + midY;
                xEnd = +(float) Math.cos(DEGRAD * (float) (0 + ascPoly + 180 - pHoroskop.Planets[clHoroskop.ixMC].Length + 180)) * rachsen + midX;
                yEnd = +(float) Math.sin(DEGRAD * (float) (0 + ascPoly + 180 - pHoroskop.Planets[clHoroskop.ixMC].Length + 180)) * rachsen + midY;
                path.moveTo(xStart, yStart);
                path.lineTo(xEnd, yEnd);
                path.offset(0, 0);
                canvas.drawPath(path, paint);
            }
            paint.setStrokeWidth(widthStrokeHaus);
            // zeichne pro 6 Haeuser
            path = new Path();
            // Each line runs from cusp i through the centre to the point 180 degrees opposite, so
            // six lines give twelve line ends.
            for (int i = 1; i <= 6; i++) {
                xStart = r1 * (float) Math.cos(DEGRAD * (float) (180 + ascPoly - pHoroskop.Houses[i])) + midX;
                yStart = r1 * (float) Math.sin(DEGRAD * (float) (180 + ascPoly - pHoroskop.Houses[i])) + midY;
                xEnd = r1 * (float) Math.cos(DEGRAD * (float) (180 + ascPoly - pHoroskop.Houses[i] + 180)) + midX;
                yEnd = r1 * (float) Math.sin(DEGRAD * (float) (180 + ascPoly - pHoroskop.Houses[i] + 180)) + midY;
                path.moveTo(xStart, yStart);
                path.lineTo(xEnd, yEnd);
            }
            path.offset(0, 0);
            canvas.drawPath(path, paint);

            // Zeichne Hausnummer
            for (int iCusp = 1; iCusp <= 12; iCusp++) {

                double xDegPre;
                double xDegPost;
                // House number goes at the middle of the house between this cusp and the next;
                // cusp 12 pairs with cusp 1.
                if (iCusp < 12) {
                    xDegPre = pHoroskop.Houses[iCusp];
                    xDegPost = pHoroskop.Houses[iCusp + 1];
                } else {
                    xDegPre = pHoroskop.Houses[12];
                    xDegPost = pHoroskop.Houses[1];
                }
                // Handles a house that crosses 0 degrees. Example: cusp 12 at 350 and cusp 1 at 20
                // become 350 and 380, middle 365, the same as 5.
                if (xDegPost < xDegPre) {
                    xDegPost += 360;
                }

                // Number sits 1.5 text heights outside the centre hole, with text size growing by
                // a quarter of scale.
                float alphaH = 180 + ascPoly - (float) ((xDegPre + xDegPost) / 2);
                float textsize = sizeTextHaus + scale / 4;
                float offset = 1.5f;
                xEnd = (float) Math.cos(DEGRAD * alphaH) * (rinnen + textsize * offset) + midX;
                yEnd = (float) Math.sin(DEGRAD * alphaH) * (rinnen + textsize * offset) + midY;
                // Small shift so the digit's baseline corner lands near the computed point rather
                // than past it.
                xEnd -= 4;
                yEnd += 4;

                String hausZeichen;

                paint.setTextSize(textsize);
                paint.setStrokeWidth(0);
                paint.setColor(_clForeHouse);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                hausZeichen = new String();
                hausZeichen = Integer.toString(iCusp);
                canvas.drawText(hausZeichen, xEnd, yEnd, paint);
            }
        } // fuer alle Haeuser
    } // DrawZodiak

    /**
     * Clamps an x coordinate into 0 to screenWidth.
     */
    float ScreenBoundaryX(float x) {
        float result;
        if (x < 0) result = 0;
        else if (x > screenWidth) result = screenWidth;
        else result = x;
        return result;
    }

    /**
     * Clamps a y coordinate into 0 to screenHeight.
     */
    float ScreenBoundaryY(float y) {
        float result;
        if (y < 0) result = 0;
        else if (y > screenHeight) result = screenHeight;
        else result = y;
        return result;
    }

    /**
     * For every shown pair of a row object of the first chart (1 to 16) and a column object of the
     * second chart (1 to 15), draws a colored line between their ring points when an aspect is
     * found and enabled for graphics.
     */
    void DrawAspekts(Canvas canvas, clHoroskop pHoroskopRadix, clHoroskop pHoroskopTransit) {
        int row, col, aspectType;
        Paint paint;
        Path path;
        float ascPoly;
        double angle1, angle2;
        float x1, y1, x2, y2;
        // Nothing is drawn and no chart flags are changed when aspects are off.
        if (drawAspects == false) return;

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(_clMainFore);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(widthStrokeAspekts);

        {
            // bei zwei Tierkreisen bestimmt der innere Tierkreis den Asc
            if ((_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_SYNASTRIE) ||
                    (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_TRANSIT) ||
                    (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_PROGRESSION) ||
                    (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_DIREKTION) ||
                    (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_SECONDARY && secondaryTwoWheel) ||
                    (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_SOLAR && solarTwoWheel) ||
                    (_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_LUNAR && solarTwoWheel)

                    ) {
                // Falls back to 0 when the chosen chart has no houses, matching the rotation used
                // by DrawZodiak.
                ascPoly = (float) pHoroskopTransit.Houses[1];
                if (pHoroskopTransit.HouseSystem < 0) ascPoly = 0;
            } else {
                ascPoly = (float) pHoroskopRadix.Houses[1];
                if (pHoroskopRadix.HouseSystem < 0) ascPoly = 0;
            }
            // Writes the AC and MC active flags into both chart objects, so charts without houses
            // never take part with those two points.
            pHoroskopRadix.Planets[clHoroskop.ixAC].active = pHoroskopRadix.HouseSystem >= 0;
            pHoroskopRadix.Planets[clHoroskop.ixMC].active = pHoroskopRadix.HouseSystem >= 0;
            pHoroskopTransit.Planets[clHoroskop.ixAC].active = pHoroskopTransit.HouseSystem >= 0;
            pHoroskopTransit.Planets[clHoroskop.ixMC].active = pHoroskopTransit.HouseSystem >= 0;
            Log.i(LOGTAG, "----- DrawAspekts: AC:" + pHoroskopRadix.Planets[clHoroskop.ixAC].active + "; MC:" + pHoroskopRadix.Planets[clHoroskop.ixMC].active + "; HouseSystem: " + pHoroskopRadix.HouseSystem + " / " + pHoroskopTransit.HouseSystem + "; drawPlanet: " + _drawPlanet[clHoroskop.ixAC] + " / " + _drawPlanet[clHoroskop.ixMC]);
        }
        // A pair is considered only when both objects are active in their chart and enabled in
        // _drawPlanet.
        for (col = 1; col <= 15; col++) {
            if (pHoroskopTransit.Planets[col].active && _drawPlanet[col]) {
                for (row = 1; row <= 16; row++) {
                    if (pHoroskopRadix.Planets[row].active && _drawPlanet[row]) {
                        // Kombination 11/14 auslassen
                        if (((col != 11) || (row != 14)) && ((col != 14) || (row != 11))) {

                            //Aspekt Radix Planet A zu Transit Planet B
                            aspectType = clAspekte.IsAspekt(_horoskop, pHoroskopRadix, pHoroskopTransit, row, col, 0, _context);

                            // Lines use the same angle rule as the ring, so they meet the exact
                            // longitudes on the rAspekte circle.
                            if ((aspectType > 0) && (clAspekte.AspektAktivGrafik(_horoskop.HoroskopType, _horoskop.Aspekte[0][row][col].AspectType, _context))) {

                                paint.setColor(clAspekte.AspektColor(_horoskop.Aspekte[0][row][col].AspectType));

                                path = new Path();
                                angle1 = 0 + ascPoly + 180 - pHoroskopRadix.Planets[row].Length;
                                x1 = rAspekte * (float) Math.cos(DEGRAD * (float) angle1) + midX;
                                y1 = rAspekte * (float) Math.sin(DEGRAD * (float) angle1) + midY;

                                angle2 = 0 + ascPoly + 180 - pHoroskopTransit.Planets[col].Length;
                                x2 = rAspekte * (float) Math.cos(DEGRAD * (float) angle2) + midX;
                                y2 = rAspekte * (float) Math.sin(DEGRAD * (float) angle2) + midY;

                                path.moveTo(x1, y1);
                                path.lineTo(x2, y2);

                                path.offset(0, 0);
                                canvas.drawPath(path, paint);
                            }

                            //Aspekt in Gegenrichtung
                            aspectType = clAspekte.IsAspekt(pHoroskopRadix, pHoroskopRadix, pHoroskopTransit, row, col, 1, _context);
                            // The second check uses layer 1 and reads its type from the first
                            // chart's table for the same row, col pair.
                            if ((aspectType > 0) && (clAspekte.AspektAktivGrafik(_horoskop.HoroskopType, pHoroskopRadix.Aspekte[1][row][col].AspectType, _context))) {

                                paint.setColor(clAspekte.AspektColor(pHoroskopRadix.Aspekte[1][row][col].AspectType));

                                path = new Path();
                                angle1 = 0 + ascPoly + 180 - pHoroskopRadix.Planets[col].Length;
                                x1 = rAspekte * (float) Math.cos(DEGRAD * (float) angle1) + midX;
                                y1 = rAspekte * (float) Math.sin(DEGRAD * (float) angle1) + midY;

                                angle2 = 0 + ascPoly + 180 - pHoroskopTransit.Planets[row].Length;
                                x2 = rAspekte * (float) Math.cos(DEGRAD * (float) angle2) + midX;
                                y2 = rAspekte * (float) Math.sin(DEGRAD * (float) angle2) + midY;

                                path.moveTo(x1, y1);
                                path.lineTo(x2, y2);

                                path.offset(0, 0);

                                canvas.drawPath(path, paint);
                            }
                        }
                    } //Planet im Radix nicht ausgeblendet
                } //Aschleife radix
            }//Planet im Transit nicht ausgeblendet
        } //ausschleife Transit

    }

    /**
     * Fills a background-colored disc of radius rinnen over anything drawn before it, then
     * outlines it in the main color.
     */
    void DrawInnerCircle(Canvas canvas, clHoroskop pHoroskop) {
        // Lochkreis innen
        Path path = new Path();
        // Fill first, then a separate stroke pass, so the edge is drawn over the fill.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(_clMainBack);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(widthStrokeMain);
        path.addCircle(midX, midY, rinnen, Path.Direction.CW);
        path.offset(0, 0);
        canvas.drawPath(path, paint);

        //Innenkreis Rand
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(_clMainFore);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(widthStrokeMain);
        path = new Path();
        path.addCircle(midX, midY, rinnen, Path.Direction.CW);
        path.offset(0, 0);

        canvas.drawPath(path, paint);
    }

    /**
     * Places and draws the symbols of one chart on wheel 0 (inside the ring) or wheel 1 (outside
     * it), each with an optional degree label and a connector line to its exact longitude.
     */
    void DrawPlanets(Canvas canvas, int iPlanetCircle, clHoroskop pHoroskop, float ascPoly) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(_clMainFore);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(widthStrokeSkala);

        double angle;

        // Outer wheel shows AC and MC whenever the chart has houses; the inner wheel shows them
        // only for house systems 6, 7 and 9, the systems for which DrawZodiak draws no axis lines.
        if (iPlanetCircle == 1) {
            _drawPlanet[clHoroskop.ixAC] = pHoroskop.HouseSystem >= 0;
            _drawPlanet[clHoroskop.ixMC] = pHoroskop.HouseSystem >= 0;
        } else {
            if ((pHoroskop.HouseSystem != 6) && (pHoroskop.HouseSystem != 7) &&
                    (pHoroskop.HouseSystem != 9)) {
                _drawPlanet[clHoroskop.ixAC] = false;
                _drawPlanet[clHoroskop.ixMC] = false;
            } else {
                _drawPlanet[clHoroskop.ixAC] = true;
                _drawPlanet[clHoroskop.ixMC] = true;
            }
        }


        // Fresh entries each draw, so hit tests in this pass only see boxes placed in this pass.
        for (int i = 1; i <= MAX_OBJECTS; i++) {
            Positions[i][iPlanetCircle] = new sPosition();
        }

        // Must run before drawing because the loop below reads each placed box and connector end.
        PositionPlanets(iPlanetCircle, pHoroskop, plansize, ascPoly);

        for (int iPlanet = 1; iPlanet <= MAX_OBJECTS; iPlanet++) {
            if (_drawPlanet[iPlanet]) {

                String gradanzeige = "";

                // A label appears only when the symbol, after any shrinking, is at least
                // sizeLimitSubtext pixels.
                if (sizeLimitSubtext > 0 && Positions[iPlanet][iPlanetCircle].dx >= sizeLimitSubtext) {
                    gradanzeige = clTierkreis.RestwinkelString(pHoroskop.getPlanetExtended(iPlanet).Length, false);
                    // Negative Speed appends R; object 2 gets V when isCalculateMoonVOC reports
                    // true.
                    if (pHoroskop.getPlanetExtended(iPlanet).Speed < 0) {
                        gradanzeige += "R";
                    }
                    if (iPlanet == 2 && clPlaneten.isCalculateMoonVOC(_context, pHoroskop)) {
                        gradanzeige += "V";
                    }
                }

                // Outer-wheel symbols get the alternate planet color by passing iPlanetCircle ==
                // 1.
                clGrafikElement g = new clGrafikElement(_context, canvas,
                        clPlaneten.mapExtendedToGraphicID(iPlanet),
                        (float) Positions[iPlanet][iPlanetCircle].dx,
                        widthStrokePlanets,
                        clColorSettings.colorPlanet(clPlaneten.mapExtendedToGraphicID(iPlanet), iPlanetCircle == 1, _context),
                        (float) Positions[iPlanet][iPlanetCircle].x, (float) Positions[iPlanet][iPlanetCircle].y,
                        _clMainBack, gradanzeige);

                Path path = new Path();
                // The connector starts at r1 for inner symbols and at r0 for outer ones, at the
                // exact longitude, and ends at the point stored by the placing method.
                angle = -180 + ascPoly - pHoroskop.getPlanetExtended(iPlanet).Length;
                if (iPlanetCircle == 0) {
                    path.moveTo((float) (r1 * Math.cos(DEGRAD * (float) angle) + midX),
                            (float) (r1 * Math.sin(DEGRAD * (float) angle) + midY));
                } else {
                    path.moveTo((float) (r0 * Math.cos(DEGRAD * (float) angle) + midX),
                            (float) (r0 * Math.sin(DEGRAD * (float) angle) + midY));
                }
                path.lineTo((float) (Positions[iPlanet][iPlanetCircle].proX),
                        (float) (Positions[iPlanet][iPlanetCircle].proY));
                path.offset(0, 0);
                canvas.drawPath(path, paint);

            }

        }
        // reset
        _drawPlanet[clHoroskop.ixAC] = pHoroskop.HouseSystem >= 0;
        // Restores AC and MC to the house-based value so later passes and DrawAspekts start from
        // the chart's own state.
        _drawPlanet[clHoroskop.ixMC] = pHoroskop.HouseSystem >= 0;
    }

    /**
     * Places the drawn objects in index order; when one fails, all symbols are shrunk by 0.8 and
     * placement restarts at object 1. Starting from 1 the factor goes 0.8, 0.64, 0.512, 0.41,
     * 0.328, 0.262, 0.210, 0.168, so the eighth failure stops the search.
     */
    void PositionPlanets(int iPlanetCircle, clHoroskop pHoroskop, float sizePlanet, float ascPoly) {
        boolean ok;
        // Shrink factor local to this call, not the view scale.
        float scale = 1.0f;
        boolean finalFailed;
        finalFailed = false;
        int iPlanet = 1;
        while (iPlanet <= MAX_OBJECTS && (!finalFailed)) {
            if ((_drawPlanet[iPlanet])) {
                if (iPlanetCircle == 0) {
                    ok = PositionOnePlanet(pHoroskop, sizePlanet, scale, iPlanet);
                } else {
                    ok = PositionOnePlanetOuter(pHoroskop, sizePlanet, scale, iPlanet, ascPoly);
                }
                // Restarting works because each object is only tested against lower indices, which
                // are placed again before it is reached.
                if (!ok) { // Planetenzeichen kleiner, von vorne beginnen
                    scale = (float) (scale * 0.8);
                    if (scale < 0.2) {

                        Log.w(LOGTAG, "Planetenposition nicht m\u00f6glich! " + Integer.toString(iPlanetCircle));
                        finalFailed = true;
                    }
                    // The loop condition ends the search after finalFailed, leaving the positions
                    // from the last attempt.
                    iPlanet = 1;
                    continue;
                }
            }
            iPlanet++;
        }
    }

    /**
     * Searches inward from rplanet for a free spot for one inner symbol, stepping sideways by 2
     * degrees away from whatever it collides with, then moving inward by a quarter size. Returns
     * false when the radius reaches rinnen plus the size without success.
     */
    boolean PositionOnePlanet(clHoroskop pHoroskop, float sizePlanet, float scale, int iPlanet) {

        double x = 0, y = 0;
        float size;
        double angleStart, angle;
        double radius;
        float ascPoly = 0;

        // Recomputed from the chart's own cusp, which is the same value DrawPlanets passes for the
        // inner wheel.
        if (pHoroskop.HouseSystem >= 0) ascPoly = (float) pHoroskop.Houses[1];
        else ascPoly = 0;

        // Example: plansize 35 at shrink 0.8 gives a 28 px symbol, starting a quarter size, 7 px,
        // inside rplanet.
        size = sizePlanet * scale;
        angleStart = 0 + ascPoly + 180 - pHoroskop.getPlanetExtended(iPlanet).Length;
        radius = rplanet - size / 4;
        // Winkelabweichung vom Startwinkel
        float angleDeg = 0;
        float anglestep = 2;
        float maxangle = 8;
        int maxIterations = 6;
        boolean hit = false;
        int hitID; // 0=no hit, else the planet ID that was hit

        // Outer loop shrinks the radius; inner loop tries angles around the exact longitude.
        while ((radius > rinnen + size) && (hit == false)) {
            angleDeg = 0;
            int iterations = maxIterations;
            // At most five angles per radius, and only while the shift stays under 8 degrees.
            while ((Math.abs(angleDeg) < maxangle) && (hit == false)) {
                // The counter is decremented before the check, so 6 allows five tries.
                iterations--;
                if (iterations <= 0) {
                    break;
                }

                angle = angleDeg + angleStart;
                x = (float) Math.cos(DEGRAD * (float) angle) * radius - size / 2 + midX;
                y = (float) Math.sin(DEGRAD * (float) angle) * radius - size / 2 + midY;

                // Only objects with lower indices are compared, which are already placed in this
                // pass.
                hitID = Hittest(0, x, y, size, iPlanet);

                if (hitID == 0) hit = true;
                else hit = false;

                if (hit == false) {
                    // Positive difference means this object lies at a higher longitude than the
                    // blocking one, so the angle decreases and the symbol moves toward higher
                    // longitudes, away from it; values below -180 are wrapped across 0 degrees.
                    double alphaDiff = pHoroskop.getPlanetExtended(iPlanet).Length - Positions[hitID][0].alpha;
                    if (alphaDiff < -180) {
                        alphaDiff += 360;
                    }
                    if (alphaDiff < 0)
                        angleDeg += anglestep;
                    else
                        angleDeg -= anglestep;
                } //kein Hit
            } //while angle
            // Each failed radius moves a quarter symbol inward.
            if (hit == false) radius -= size / 4; // Abstand kleiner
        }    //while radius
        // On success the box is stored with its top-left corner and size, plus the connector end
        // and the longitude used for later collision steps.
        if (hit) {
            Positions[iPlanet][0].x = x;
            Positions[iPlanet][0].y = y;
            Positions[iPlanet][0].dx = size;
            Positions[iPlanet][0].dy = size;


            // rPro, where the connector ends, lies inside r1 by the width of the
            // scale ring. The connector's end angle is the sideways shift scaled by (r1 - rPro) /
            // (r1 - radius). Example: r1 421, scale ring 9.6 wide, symbol at radius 300 shifted by
            // 4 degrees gives 4 * 9.6 / 121, about 0.3 degrees.
            double rPro = r1 - (rscala - r1);

            angle = angleStart + (angleDeg * (r1 - rPro) / (r1 - radius));
            Positions[iPlanet][0].proX = rPro * (float) Math.cos(DEGRAD * (float) (angle)) + midX;
            Positions[iPlanet][0].proY = rPro * (float) Math.sin(DEGRAD * (float) (angle)) + midY;
            Positions[iPlanet][0].alpha = pHoroskop.getPlanetExtended(iPlanet).Length;
        } else {
            Log.w(LOGTAG, "PositionOnePlanet, keine Position gefunden -> verkleinern");
            return false;
        }
        return true;
    }

    /**
     * Searches outward from just outside r0 for a free spot for one outer symbol, trying shifts up
     * to 4 degrees at each radius and moving a quarter size outward after each failed radius.
     * Returns false once the last tried spot leaves the view while unzoomed.
     */
    boolean PositionOnePlanetOuter(clHoroskop pHoroskop, float sizePlanet, float scale, int iPlanet, float ascPoly) {
        double x = 0, y = 0;
        float size;
        double radius;
        double angleStart, angle;
        float angleDeg;

        size = sizePlanet * scale;
        angleStart = 0 + ascPoly + 180 - pHoroskop.getPlanetExtended(iPlanet).Length;
        // Starts 0.8 symbol sizes beyond r0 so the symbol clears the ring edge.
        radius = r0 + 0.8f * size;
        angle = 0;
        angleDeg = 0;

        boolean ok;
        int counter = 6;
        int angleStep = 2;
        // Shifts 0, 2 and 4 degrees are tried; the next step would pass 4 and end that radius.
        int maxAngle = 4;
        ok = false;
        boolean drawingOutOfBounds = false;
        // Ends on a free spot, or when the last attempt fell outside the view.
        while ((!ok) && (!drawingOutOfBounds)) {
            counter = 6;
            angleDeg = 0;
            while ((Math.abs(angleDeg) <= maxAngle) && !ok) {
                counter--;
                if (counter <= 0) {
                    break;
                }
                angle = angleDeg + angleStart;
                x = (float) Math.cos(DEGRAD * (float) angle) * radius - size / 2 + midX;
                y = (float) Math.sin(DEGRAD * (float) angle) * radius - size / 2 + midY;

                int hitID = Hittest(1, x, y, size, iPlanet);

                if (hitID == 0) ok = true;
                else ok = false;

                if (ok == false) {
                    // Same direction rule as the inner search, comparing against boxes of wheel 1.
                    double alphaDiff = pHoroskop.getPlanetExtended(iPlanet).Length - Positions[hitID][1].alpha;
                    if (alphaDiff < -180) {
                        alphaDiff += 360;
                    }
                    if (alphaDiff < 0)
                        angleDeg += angleStep;
                    else
                        angleDeg -= angleStep;
                } //kein hit
            }    //while angle

            if ((ok == false) && (!drawingOutOfBounds)) {
                // A failed radius moves the next try a quarter symbol outward.
                radius = radius + size / 4; // Abstand groesser

            } // Out of bounds verhindern
            // Out of bounds means the last candidate's top-left corner was left of 0, above 10 px,
            // or its box reached past the right or bottom edge.
            if ((ok == false) && ((x < 0) || (y < 10) || (x > screenWidth - size) || (y > screenHeight - size)) && (scaleZoom <= 1.0f)) {
                drawingOutOfBounds = true;
            }
        } //while radius
        if (ok) {
            Positions[iPlanet][1].x = x;
            Positions[iPlanet][1].y = y;
            Positions[iPlanet][1].dx = size;
            Positions[iPlanet][1].dy = size;

            double r0 = this.r0;
            // Connector ends one scale-ring width outside r0, mirroring the inner wheel's end
            // inside r1.
            double rPro = (rscala - r1) + r0;
            // Sideways shift shrinks in proportion. Example: r0 235, ring width 6.5, symbol at
            // radius 270 shifted 4 degrees gives 4 * 6.5 / 35, about 0.74 degrees.
            angle = angleStart + (angleDeg * (rPro - r0) / (radius - r0));
            Positions[iPlanet][1].proX = rPro * (float) Math.cos(DEGRAD * (float) (angle)) + midX;
            Positions[iPlanet][1].proY = rPro * (float) Math.sin(DEGRAD * (float) (angle)) + midY;
            Positions[iPlanet][1].alpha = pHoroskop.getPlanetExtended(iPlanet).Length;
        } else {
            Log.w(LOGTAG, "PositionOnePlanetOuter, keine Position gefunden -> verkleinern");

            return false;
        }
        return true;
    }

    /**
     * Returns the index of the first object below maxCounter whose placed box on the given wheel
     * contains a corner of the square at (x, y) with side size, or 0 when none does.
     */
    int Hittest(int Tierkreisebene, double x, double y, double size, int maxCounter) {
        int result = 0;
        int iPlanet = 1;
        boolean hit = false;

        // Overlap is judged only by the candidate's four corners falling inside a placed box.
        while ((hit == false) && (iPlanet < maxCounter)) {
            try { // Abfrage auf null-Pointer
                hit = HittestPoint(x, y,
                        Positions[iPlanet][Tierkreisebene].x, Positions[iPlanet][Tierkreisebene].y,
                        Positions[iPlanet][Tierkreisebene].dx, Positions[iPlanet][Tierkreisebene].dy);
                if (!hit) {
                    hit = HittestPoint(x + size, y,
                            Positions[iPlanet][Tierkreisebene].x, Positions[iPlanet][Tierkreisebene].y,
                            Positions[iPlanet][Tierkreisebene].dx, Positions[iPlanet][Tierkreisebene].dy);
                }
                if (!hit) {
                    hit = HittestPoint(x, y + size,
                            Positions[iPlanet][Tierkreisebene].x, Positions[iPlanet][Tierkreisebene].y,
                            Positions[iPlanet][Tierkreisebene].dx, Positions[iPlanet][Tierkreisebene].dy);
                }
                if (!hit) {
                    hit = HittestPoint(x + size, y + size,
                            Positions[iPlanet][Tierkreisebene].x, Positions[iPlanet][Tierkreisebene].y,
                            Positions[iPlanet][Tierkreisebene].dx, Positions[iPlanet][Tierkreisebene].dy);
                }

                if (hit) result = iPlanet;

                iPlanet++;
            } catch (Exception e) {
                // A null entry, as on a wheel not yet placed in this pass, ends the scan with the
                // result found so far.
                break;
            }
        }

        return result;
    }

    /**
     * True when the point lies inside the rectangle or on its edges.
     */
    boolean HittestPoint(double xpoint, double ypoint, double rectX, double rectY, double rectWidth, double rectHeight) {
        boolean result;

        if ((xpoint >= rectX && xpoint <= rectX + rectWidth) && (ypoint >= rectY && ypoint <= rectY + rectHeight)) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }


    /**
     * Zooms in by 1.1 per call up to MAX_ZOOM, or out by 1.1 down to 1, where the pan is cleared;
     * either way any drag is cancelled and a redraw is requested. Example: ten steps in from 1
     * give about 2.59.
     */
    public void ZoomPlus(boolean plus) {
        if (plus) {
            scaleZoom = scaleZoom * 1.1f;
            if (scaleZoom > MAX_ZOOM) scaleZoom = MAX_ZOOM;
        } else {
            scaleZoom = Math.max(scaleZoom / 1.1f, 1);
            mode = MODE_NONE;

            if (scaleZoom <= 1.0f) {
                offsetX = 0;
                offsetY = 0;
                startX = 0;
                startY = 0;
            }
        }

        // Ends any drag so a following move does not add offsets measured at the old scale.
        mode = MODE_NONE;

        invalidate();
        return;
    }

    /**
     * Reads the appearance settings and fills every stroke width and text size used by the drawing
     * methods; called at the start of each onDraw, after the view size is known.
     */
    private void setBasicParameters() {
        int appearance;
        clParameter p = new clParameter();
        int sizeLimitSubtextA;

        appearance = p.readParameter(clParameter.GRAFIKSETTINGS_APPEARANCE,
                0, 0, _context, GRAPHIC_APPEARANCE_UNSPECIFIED);

        // Limit for degree labels and the two text and aspect flags are read here, so setting
        // changes apply on the next draw.
        sizeLimitSubtextA = p.readParameter(clParameter.GRAFIKSETTINGS_SUBTEXT_LIMIT,
                0, 0, _context, 0);
        ACsubtext = p.readParameter(clParameter.GRAFIKSETTINGS_AC_TEXT,
                0, 0, _context, false);

        aspekteInnen = p.readParameter(clParameter.ASPECTSINSIDE,
                0, 0, _context, 0) > 0;

        Log.i(LOGTAG, "Grafik Appearance: " + appearance);

        // Usage counter per appearance, offset so THIN maps to the base ID.
        clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_GRAPHIC_GRAPHIC_FORMAT + appearance - 1, _context);

        // Unspecified/not Set ?
        if (appearance == GRAPHIC_APPEARANCE_UNSPECIFIED) {
            // Example: a 540 px wide view falls in the 360 to 720 range and becomes MEDIUM, which
            // is then stored and used on later draws regardless of width.
            float tempWidth = screenWidth;
            if (tempWidth < 360f) {
                appearance = GRAPHIC_APPEARANCE_THIN;
            } else if (tempWidth < 720f) {
                appearance = GRAPHIC_APPEARANCE_MEDIUM;
            } else {
                appearance = GRAPHIC_APPEARANCE_BOLD;
            }
            p.writeParameter(clParameter.GRAFIKSETTINGS_APPEARANCE,
                    0, 0,
                    appearance, _context);
        }
        switch (appearance) {
            case GRAPHIC_APPEARANCE_THIN:
                widthStrokeMain = 2;
                widthStrokeAchsen = 3;
                widthStrokeHaus = 1;
                widthStrokeAspekts = 1;
                widthStrokePlanets = 1;
                widthStrokeTKZeichen = 2;
                widthStrokeSkala = 1;
                sizeTextHaus = 10;
                sizeTextACMC = 8;
                sizePlanetsFactor = 10;
                sizeLimitSubtext = sizeLimitSubtextA;
                break;
            // Any unknown appearance value gets the MEDIUM settings.
            default:
            case GRAPHIC_APPEARANCE_MEDIUM:
                widthStrokeMain = 3;
                widthStrokeAchsen = 4;
                widthStrokeHaus = 1;
                widthStrokeAspekts = 1;
                widthStrokePlanets = 3;
                widthStrokeTKZeichen = 4;
                widthStrokeSkala = 2;
                sizeTextHaus = 15;
                sizeTextACMC = 10;
                sizePlanetsFactor = 14;
                sizeLimitSubtext = sizeLimitSubtextA;
                break;
            case GRAPHIC_APPEARANCE_BOLD:
                widthStrokeMain = 4;
                widthStrokeAchsen = 5;
                widthStrokeHaus = 2;
                widthStrokeAspekts = 2;
                widthStrokePlanets = 4;
                widthStrokeTKZeichen = 5;
                widthStrokeSkala = 2;
                sizeTextHaus = 18;
                sizeTextACMC = 15;
                sizePlanetsFactor = 16;
                sizeLimitSubtext = sizeLimitSubtextA;
                break;
            case GRAPHIC_APPEARANCE_EXTRABOLD:
                widthStrokeMain = 5;
                widthStrokeAchsen = 6;
                widthStrokeHaus = 3;
                widthStrokeAspekts = 3;
                widthStrokePlanets = 5;
                widthStrokeTKZeichen = 6;
                widthStrokeSkala = 3;
                sizeTextHaus = 20;
                sizeTextACMC = 16;
                sizePlanetsFactor = 18;
                sizeLimitSubtext = sizeLimitSubtextA;
                break;
            // Custom values come from settings, with defaults close to BOLD for strokes.
            case GRAPHIC_APPEARANCE_CUSTOM:
                widthStrokeMain = p.readParameterFloat(clParameter.GRAFIKSETTINGS_STROKEWIDTH_MAIN,
                        0, 0, _context, 4);
                widthStrokeAchsen = p.readParameterFloat(clParameter.GRAFIKSETTINGS_STROKEWIDTH_ACHSEN,
                        0, 0, _context, 5);
                widthStrokeHaus = p.readParameterFloat(clParameter.GRAFIKSETTINGS_STROKEWIDTH_HOUSE,
                        0, 0, _context, 2);
                widthStrokeAspekts = p.readParameterFloat(clParameter.GRAFIKSETTINGS_STROKEWIDTH_ASPEKTS,
                        0, 0, _context, 2);
                widthStrokePlanets = p.readParameterFloat(clParameter.GRAFIKSETTINGS_STROKEWIDTH_PLANETS,
                        0, 0, _context, 4);
                widthStrokeTKZeichen = p.readParameterFloat(clParameter.GRAFIKSETTINGS_STROKEWIDTH_TKZEICHEN,
                        0, 0, _context, 5);
                widthStrokeSkala = p.readParameterFloat(clParameter.GRAFIKSETTINGS_STROKEWIDTH_SKALA,
                        0, 0, _context, 2);
                sizeTextHaus = p.readParameterFloat(clParameter.GRAFIKSETTINGS_TEXTSIZE_HOUSE,
                        0, 0, _context, 15);
                sizeTextACMC = p.readParameterFloat(clParameter.GRAFIKSETTINGS_TEXTSIZE_ACMC,
                        0, 0, _context, 8);
                sizePlanetsFactor = p.readParameterFloat(clParameter.GRAFIKSETTINGS_SIZE_PLANETS_FACTOR,
                        0, 0, _context, 14);
                sizeLimitSubtext = sizeLimitSubtextA;
                break;
        }
        /* only sizeTextACMC is scaled by the display density
         */
        float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                1, _context.getResources().getDisplayMetrics());
        // The value from applyDimension is the pixel count of 1 sp. Example: at a factor of 2, a
        // size of 10 becomes 20 px.
        sizeTextACMC *= density;
    }

    /**
     * Returns the chart given to setHoroskop, or null before the first call.
     */
    public clHoroskop getChart() {
        return _horoskop;
    }
}
