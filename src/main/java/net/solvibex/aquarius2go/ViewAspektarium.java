/*
 * Draws a horoscope aspect table as a 17 by 17 cell grid on an Android view and shows the text of
 * a touched aspect cell in a separate TextView. setHoroskop must be called first; until then
 * onDraw stops right after the superclass draw. onDraw first picks stroke and text sizes in
 * setBasicParameters. It then sizes the cells from the shorter screen side and draws the
 * background, the header strip, the grid lines and the planet icons along the top row and left
 * column. Last come an optional legend and the aspect icons. cellsize, gridOriginY and mirror are
 * shared by drawing and touch handling, so a touch maps to the cell last drawn. ToggleMirrorpoints
 * switches between aspect set 0 and 1 and redraws.
 */
package net.solvibex.aquarius2go;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class ViewAspektarium extends View {
    private final String LOGTAG = "ViewAspektarium";
    private Context _context;
    private TextView _tvInfotext;
    private clHoroskop _horoskop;
    private boolean isLandscape=false;
    private Canvas _canvas;
    private float cellsize;
    private float gridOriginY; // vertical offset of the grid
    private boolean secondaryTwoWheel=false, solarTwoWheel=false;

    /**
     * Index of the mirror point transformation used for the aspect table; 0 -> original alignment
     */
    public int mirror = 0;
    /**
     * Percentage that is divided by 100 before it goes to clAspekte.IsAspekt, so 80 becomes a
     * factor of 0.8.
     */
    public float OrbisPercent;
    /**
     * variables for scale resources
     */
    private float widthStrokeRaster, widthStrokePlanets, widthStrokeAspekte, sizeTextSpiegelpunktAnmerkung;
    private float sizeTextA; // "a";  Size of the small letter a marking applicative
    private float widthStrokeA;
    /**
     * The orbis subtext under an aspect icon is drawn only when sizeLimitSubtext is positive and
     * cellsize is at least that big; every size case in setBasicParameters sets it to 0.
     */
    private float sizeLimitSubtext, screenWidth, screenHeight;

    /**
     * _clMainBack and _clMainFore get their values only in onDraw; _clHeader starts as light gray
     * and is also overwritten there.
     */
    private int _clMainBack, _clMainFore, _clHeader = Color.LTGRAY;
    private float midX, midY; // The image midpoint
    private String _InfolineText="";

    public ViewAspektarium(Context context) {
        super(context);
        init();
    }

    public ViewAspektarium(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewAspektarium(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Touches are routed to myOnTouch, which uses the cell geometry left behind by the last
     * onDraw.
     */
    private void init(){
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return ViewAspektarium.this.myOnTouch(v, event);
            }
        });
    }

    /**
     * Must be called before the view is drawn or touched, because onDraw and myOnTouch read the
     * horoscope and the info TextView set here. The two-wheel flags are read from the stored
     * parameters only for the matching chart types; for other types they keep their previous
     * value, false at first.
     */
    public void setHoroskop(Context context, clHoroskop objHoroskop, TextView tvInfotext)
    {
        _context=context;
        _tvInfotext=tvInfotext;
        _horoskop=objHoroskop;
        _tvInfotext.setText(_context.getString(R.string.touchInformation));
        if (_horoskop.HoroskopType==clHoroskop.HOROSKOPTYPE_SECONDARY){
            clParameter objPar = new clParameter();
            secondaryTwoWheel=objPar.readParameter(clParameter.SECONDARY_CHART_TWO_WHEEL, 0,0, _context,false);
        }
        if(_horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_SOLAR || _horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_LUNAR){
            // wenn es sich um ein Solartwowheel handelt, dann muss evtl. überprüft werden, ob man
            // die Anzeige einer zweirädrigen Ansicht wünscht
            clParameter objPar = new clParameter();
            solarTwoWheel=objPar.readParameter(clParameter.SOLAR_OUTER_PLANETS, 0, 0, _context, false);
        }
    }

    /**
     * Turns the touch point into cell indices by integer division by cellsize. For example, with
     * cellsize 40 and gridOriginY 0, a touch at (130, 90) gives column 3, row 2. Index 0 is the
     * header, so only 1 to 16 are looked up, as Aspekte[mirror][column][row], the same order
     * onDraw draws in. It always returns true, so the event is consumed.
     */
    public boolean myOnTouch(View v, MotionEvent event){
        // only a touch down selects an aspect cell
        if ((event.getAction()&MotionEvent.ACTION_MASK) != MotionEvent.ACTION_DOWN) {
            return(true);
        }
        int clickx, clicky;
        clickx=(int)(event.getX()/cellsize);
        clicky=(int)((event.getY()-gridOriginY)/cellsize);
        if(_tvInfotext!= null) {
            _tvInfotext.setText(""); // clear existing
            if (clickx > 0 && clickx <= 16 && clicky > 0 && clicky <= 16
                    && _horoskop.Aspekte[mirror][clickx][clicky] != null) {
                _tvInfotext.setText(_horoskop.Aspekte[mirror][clickx][clicky].Text);
            }
        }
        return(true);
    }

    /**
     * Fills, in this order, the background, the header, the grid, the planets, the mirror legend
     * and the aspect icons. Each later layer paints over the earlier ones.
     */
    @Override
    public void onDraw(Canvas canvas) {
        int colorPlanetOuterCircle;
        boolean markRetrograde=false;
        clHoroskop hor=null, horSecondary=null;
        super.onDraw(canvas);

        Log.i("ViewAspektarium/onDraw", "   onDraw start; orbisPercent: "+Float.toString(OrbisPercent));

        // Die globalen Vars bestücken; ----------------------------------------------- Main Vars
        _canvas=canvas;

        if(_horoskop==null){
            return;
        }

        // A black background gets a light gray foreground and a dark gray header; any other
        // background gets black text and lines on a light gray header.
        if((_clMainBack=clColorSettings.colorMainBackground(_context))==Color.BLACK) {
            _clMainFore=Color.LTGRAY;
            _clHeader=Color.DKGRAY;
        } else {
            _clMainFore=Color.BLACK;
            _clHeader=Color.LTGRAY;
        }
        screenWidth=getWidth();
        screenHeight=getHeight();

        // Runs after screenWidth is set, because the automatic size choice depends on it.
        setBasicParameters();

        // Setzte den background
        Path background = new Path();
        Paint objBgPaint = new Paint();
        objBgPaint.setStyle(Paint.Style.FILL);
        objBgPaint.setColor(_clMainBack);
        objBgPaint.setAntiAlias(false);
        objBgPaint.setStrokeWidth(0);
        background.addRect(0, 0, screenWidth, screenHeight, Path.Direction.CCW);
        background.offset(1,1);
        canvas.drawPath(background, objBgPaint);

        this.setPadding(0, 0, 0, 0);

        // 17 cells fit the shorter side exactly; for example, 720 by 1280 portrait gives cellsize
        // 720/17 ≈ 42.35. The free space on the longer side holds the mirror legend: to the right
        // in landscape, below in portrait.
        if (screenWidth>screenHeight){
            cellsize=screenHeight/17;
            isLandscape=true;
        } else {
            cellsize=screenWidth/17;
            isLandscape=false;
        }

        // Zeichne Header
        Path header = new Path();
        Paint objHeaderPaint = new Paint();
        objHeaderPaint.setStyle(Paint.Style.FILL);
        objHeaderPaint.setColor(_clHeader);
        objHeaderPaint.setAntiAlias(true);
        objHeaderPaint.setStrokeWidth(0);
        // The header is one cell thick along the whole top row and the whole left column.
        header.addRect(0, gridOriginY, cellsize*17, gridOriginY+cellsize, Path.Direction.CCW);
        header.addRect(0, gridOriginY, cellsize, gridOriginY+cellsize*17, Path.Direction.CCW);
        header.offset(0,0);
        canvas.drawPath(header, objHeaderPaint);

        // Zeichne Rasterlinien
        Path raster = new Path();
        Paint pmRaster = new Paint();

        pmRaster.setStyle(Paint.Style.STROKE);
        pmRaster.setColor(_clMainFore);
        pmRaster.setAntiAlias(true);
        pmRaster.setStrokeWidth(widthStrokeRaster);

        // 18 lines in each direction bound the 17 cells.
        for (int counter = 0; counter <= 17; counter++) {
            raster.moveTo(0, (cellsize*counter)+gridOriginY);
            raster.lineTo((cellsize*17), (cellsize*counter)+gridOriginY);
            raster.moveTo((cellsize*counter), gridOriginY);
            raster.lineTo((cellsize*counter), (cellsize*17)+gridOriginY);
        }
        raster.offset(0,0);
        canvas.drawPath(raster, pmRaster);

        // Secondary horo specification
        if(_horoskop.HoroskopType==clHoroskop.HOROSKOPTYPE_TRANSIT || _horoskop.HoroskopType==clHoroskop.HOROSKOPTYPE_DIREKTION || _horoskop.HoroskopType==clHoroskop.HOROSKOPTYPE_PROGRESSION ||
                _horoskop.HoroskopType==clHoroskop.HOROSKOPTYPE_SOLAR && solarTwoWheel || _horoskop.HoroskopType==clHoroskop.HOROSKOPTYPE_LUNAR && solarTwoWheel){
            colorPlanetOuterCircle = clColorSettings.colorPlanetOuterCircle;
            hor=_horoskop;
            horSecondary=_horoskop.getBasehoroskop(0);
            markRetrograde=true;
        } else {
            // In a synastry, base chart 1 labels the top row and base chart 0 the left column;
            // retrograde is not marked.
            if(_horoskop.HoroskopType==clHoroskop.HOROSKOPTYPE_SYNASTRIE){
                colorPlanetOuterCircle = clColorSettings.colorPlanetOuterCircle;
                hor=_horoskop.getBasehoroskop(1);
                horSecondary=_horoskop.getBasehoroskop(0);
            } else {
                // Single-chart case: both axes show the same chart in the foreground color, unless
                // a secondary chart with two-wheel set gets a clone recomputed as type 1 for the
                // left column.
                colorPlanetOuterCircle = _clMainFore;
                hor=_horoskop;
                horSecondary=hor;
                if(_horoskop.HoroskopType==clHoroskop.HOROSKOPTYPE_SECONDARY){
                    if (secondaryTwoWheel){
                        hor=_horoskop;
                        horSecondary=hor.clone();
                        horSecondary.HoroskopType=1; // Transit
                        horSecondary.calculateHoroskop();
                        colorPlanetOuterCircle = clColorSettings.colorPlanetOuterCircle;
                    }
                }
            }
        }
        // Zeichne Planeten
        for (int i = 1; i <= 16; i++) {
            if(hor.Planets[i].active && clPlaneten.IsPlanetActive(i, _context)) {
                boolean retrograde=false;
                if(hor.Planets[i].Speed<0){
                    retrograde= markRetrograde;
                }
                new clGrafikElement(_context, canvas, i, cellsize-4, widthStrokePlanets,colorPlanetOuterCircle,((i-0)*cellsize)+2,gridOriginY+2,-1,"",retrograde);
            }
            if(horSecondary.Planets[i].active && clPlaneten.IsPlanetActive(i, _context)) {
                new clGrafikElement(_context, canvas, i, cellsize-4, widthStrokePlanets,_clMainFore,2,((i-0)*cellsize)+2+gridOriginY);
            }
        }

        // The two legend entries use the 90 and 45/135 aspect icons, with ids offset by 50 as for
        // the aspect cells below. Each text starts 1.2 cells right of its icon.
        if(mirror !=0){
            Paint objText = new Paint();
            objText.setAntiAlias(true);
            objText.setStrokeWidth(1);
            objText.setColor(_clMainFore);
            objText.setTextSize(sizeTextSpiegelpunktAnmerkung);
            float iconX=0, firstRow=0, secondRow=0, textwidth=0;
            // Dieser Block betrifft die Spiegelpunktachsenkennzeichnungen
            if (isLandscape){
                iconX=17.5f*cellsize;
                firstRow=cellsize+gridOriginY;
                secondRow=(cellsize*6)+gridOriginY;
                textwidth=screenWidth-(19*cellsize);
            } else {
                iconX = 0.5f * cellsize;
                firstRow=17*cellsize+4+gridOriginY;
                secondRow=18*cellsize+4+gridOriginY;
                textwidth=screenWidth-(1.7f*cellsize)-4;
            }
            new clGrafikElement(_context, canvas, clAspekte.ASPEKTID_090+ 50, cellsize, widthStrokePlanets, clAspekte.AspektColor(clAspekte.ASPEKTID_090), iconX, firstRow);
            drawMultilineText(_context.getString(R.string.mirror0_form_legende),objText,_canvas,iconX+(1.2f*cellsize),firstRow+(cellsize*0.8f),textwidth);

            new clGrafikElement(_context, canvas, clAspekte.ASPEKTID_45135+50, cellsize, widthStrokePlanets, clAspekte.AspektColor(clAspekte.ASPEKTID_45135), iconX, secondRow);
            drawMultilineText(_context.getString(R.string.mirror35_form_legende),objText,_canvas,iconX+(1.2f*cellsize),secondRow+(0.8f*cellsize),textwidth);

        }
        // Die Aspekttabelle
        // 1. Wenn einer der beiden Adressaten 'inaktiv' ist, dann fällt der komplette Aspekt für beide weg
        for (int i=1; i<=14; i++){
            _horoskop.Planets[i].active=true; // active unless switched off in the settings
            if (!clPlaneten.IsPlanetActive(i, _context)) {
                _horoskop.Planets[i].active=false;
            }
        }
        // the last two entries need a house system
        _horoskop.Planets[clPlaneten.PID_AC].active = horSecondary.HouseSystem >= 0;
        _horoskop.Planets[clPlaneten.PID_MC].active = horSecondary.HouseSystem >= 0;

        // A chart with a house system (HouseSystem >= 0) contributes 16 entries, otherwise 14.
        // Columns follow hor and rows follow horSecondary.
        int upper=1,lower=1;
        upper=hor.HouseSystem>=0?16:14;
        lower=horSecondary.HouseSystem>=0?16:14;

        Log.i("ViewAspektarium/onDraw", "    upper:"+Integer.toString(upper));
        for (int down = 1; down <= upper; down++) {
            int up;
            // With two charts every column is paired with every row, so the full matrix is filled.
            // With one chart, rows start after the column, so each pair is drawn once in one
            // triangle.
            if (_horoskop.HoroskopType!=clHoroskop.HOROSKOPTYPE_RADIX &&
                    !(_horoskop.HoroskopType==clHoroskop.HOROSKOPTYPE_SECONDARY && !secondaryTwoWheel) &&
                    !(_horoskop.HoroskopType==clHoroskop.HOROSKOPTYPE_SOLAR && !solarTwoWheel) &&
                    !(_horoskop.HoroskopType==clHoroskop.HOROSKOPTYPE_LUNAR && !solarTwoWheel)){
                // Bei einer zweirädrigen Grafik läuft das horizontale Array bei 1 los
                up = 1;
            } else {
                up = down + 1;
            }
            for (; up <=lower ; up++) {
                int aspektID=0;
                // Both indices are checked against the current chart's flags, even when the
                // positions come from hor and horSecondary.
                if (_horoskop.Planets[down].active && _horoskop.Planets[up].active)
                {
                    // After a positive result the code reads _horoskop.Aspekte[mirror][down][up],
                    // so that entry is expected to be filled by this call.
                    aspektID=clAspekte.IsAspekt(_horoskop, hor, horSecondary, down, up, mirror, OrbisPercent / 100, _context);

                    // Ist Aspekt gewünscht, dann wird ein Icon gezeichnet
                    if (aspektID>0) {
                        String orbisText="";
                        if(sizeLimitSubtext>0 && cellsize>=sizeLimitSubtext) {
                            orbisText=clAspekte.AspektOrbisString(_horoskop.Aspekte[mirror][down][up].Orbis, true);
                        }
                        // The icon id is the aspect type plus 50, as in the legend. It is drawn in
                        // column down and row up, matching the lookup in myOnTouch.
                        new clGrafikElement(_context,canvas,_horoskop.Aspekte[mirror][down][up].AspectType+50, cellsize-4, widthStrokeAspekte, clAspekte.AspektColor(_horoskop.Aspekte[mirror][down][up].AspectType),(down-0)*cellsize+2,((up-0)*cellsize)+2+gridOriginY, _clMainBack, orbisText);
                        if (_horoskop.Aspekte[mirror][down][up].applikativ){
                            Paint objPaint = new Paint();
                            objPaint.setAntiAlias(true);
                            objPaint.setTextSize(sizeTextA);
                            objPaint.setStrokeWidth(widthStrokeA);
                            objPaint.setColor(clAspekte.AspektColor(_horoskop.Aspekte[mirror][down][up].AspectType));
                            // The "a" is placed 6 pixels inside the right edge of the cell, with
                            // its baseline one text height below the cell top; for example,
                            // cellsize 40 and down 3 give x = 154.
                            canvas.drawText("a", ((down+1)*cellsize)-6, ((up)*cellsize)+sizeTextA+gridOriginY, objPaint);
                        }
                    }
                }
            }
        }
        Log.i("ViewAspektarium/onDraw", "   onDraw Ende");

    }

    /**
     * Wraps at single spaces, and y is the baseline of the first line. A word goes to the next
     * line when it would pass maxWidth; a word wider than maxWidth still overflows on its own
     * line. Lines are 1.2 times the text size apart.
     */
    private void drawMultilineText(String str, Paint mPaint, Canvas canvas, float x, float y, float maxWidth)
    {
        float      textWidth;
        String[] arString = str.split(" ");
        float lineOffsetY=0;
        float lineCX=0;

        for(int counter=0;counter<arString.length;counter++){
            // The appended space is included in the measured width, so it also separates the
            // words; a double space in the text yields a single space token that still advances
            // the line.
            arString[counter]=arString[counter]+" ";
            // Mit dieser Methode wird die Breite des Textes ermittelt
            textWidth = mPaint.measureText(arString[counter], 0, arString[counter].length());
            if((lineCX+textWidth)>(maxWidth)){
                // next line
                lineOffsetY=lineOffsetY+(1.2f * mPaint.getTextSize());
                lineCX=0;
            }
            canvas.drawText(arString[counter], x+lineCX, y+lineOffsetY, mPaint);
            lineCX=lineCX+textWidth;
        }
    }

    /**
     * Any value other than 0 becomes 0, and 0 becomes 1. The info text is cleared because it came
     * from the other aspect set. It needs setHoroskop first, since _tvInfotext is used without a
     * null check; invalidate triggers onDraw.
     */
    public void ToggleMirrorpoints(){
        if(mirror==0) {
            mirror=1;
        } else {
            mirror =0;
        }
        _tvInfotext.setText("");
        invalidate();
    }

    /**
     * Reads the stored size setting, where 0 means automatic. Automatic picks by screen width and
     * writes the choice back, so it is resolved only once; for example, a width of 540 gives 2.
     * Any size other than 1, 3 or 4 uses the medium values.
     */
    private void setBasicParameters(){
        clParameter objPar = new clParameter();
        // Falls back to the view's own context when setHoroskop has not supplied one.
        if (_context == null) _context = this.getContext();
        // size=7 Aspektarium Grösse: 0 Auto, 1 Klein, 2 Mittel, 3 Gross, 4>Riesig
        int size=objPar.readParameter(clParameter.GRAFIKSETTINGS_APPEARANCE, 0,0, _context,0);
        Log.i("ViewAspektarium", "Aspektarium Appearance: "+size);
        if(size==0){
            if(screenWidth<360){
                size=1;
            }else if(screenWidth>=720){
                size=3;
            } else {
                size=2;
            }
            objPar.writeParameter(clParameter.GRAFIKSETTINGS_APPEARANCE, 0, 0, size,_context);
        }
        switch(size){
            case 1: // klein
                sizeTextSpiegelpunktAnmerkung=8;
                widthStrokeRaster=1;
                widthStrokePlanets=1.2f;
                widthStrokeAspekte=1f;
                sizeTextA= 3f; // "a";  Size of the small letter a marking applicative
                widthStrokeA=0f;
                sizeLimitSubtext=0f;
                break;
            case 3: // gross
                sizeTextSpiegelpunktAnmerkung=12;
                widthStrokeRaster=2;
                widthStrokePlanets=2f;
                widthStrokeAspekte=1f;
                sizeTextA= 6f; // "a";  Size of the small letter a marking applicative
                widthStrokeA=0f;
                sizeLimitSubtext=0;
                break;
            case 4: // riesig
                sizeTextSpiegelpunktAnmerkung=14;
                widthStrokeRaster=3;
                widthStrokePlanets=3f;
                widthStrokeAspekte=2f;
                sizeTextA= 9f; // "a";  Size of the small letter a marking applicative
                widthStrokeA=0f;
                sizeLimitSubtext=0;
                break;
            default: // 2 mittel
                sizeTextSpiegelpunktAnmerkung=10;
                widthStrokeRaster=1;
                widthStrokePlanets=1.5f;
                widthStrokeAspekte=1f;
                sizeTextA= 5f; // "a";  Size of the small letter a marking applicative
                widthStrokeA=0f;
                sizeLimitSubtext=0;
        }
        // Textgrößen von SP in Pixel umrechnen
        sizeTextSpiegelpunktAnmerkung=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeTextSpiegelpunktAnmerkung, _context.getResources().getDisplayMetrics());
        sizeTextA=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeTextA, _context.getResources().getDisplayMetrics());
    }
}
