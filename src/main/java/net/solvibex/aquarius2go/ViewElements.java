/*
 * Draws the element, quality and polarity distribution of a loaded clHoroskop record as colored
 * bar charts in three columns (sign, house, sign plus house), with a title, column headers, row
 * labels and a color legend. setHoroskop loads the record and passes it to clElement.calculate;
 * onDraw reloads it by ID, rebuilds all SM_ layout metrics from the current view size through
 * defineScreenMetrics, then draws every bar through drawElementBar, drawCrossBar and
 * drawPolarityBar, which read the SM_ fields and color arrays that onDraw has just filled.
 * setModeCheckBox must be called before setHoroskop or any draw, because both read the box's
 * checked state. Touches are handled in myOnTouch, which tracks drag movement and requests
 * redraws.
 */
package net.solvibex.aquarius2go;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

public class ViewElements extends View {
    final String LOGTAG = "ViewElements";

    // Attributes
    private clHoroskop _horoskop;
    /**
     * Replaced on every setHoroskop call and used for all string, color and database lookups in
     * onDraw.
     */
    Context _context;

    // screen dimensions
    private float screenWidth;
    /**
     * View size in pixels, read fresh at each onDraw; every SM_ value below is derived from it in
     * defineScreenMetrics, so none is valid before the first draw.
     */
    private float screenHeight;
    private float SM_HEAD_Y;
    private float SM_HEAD_TEXTSIZE;
    private float SM_HEAD_SIGN_X;
    private float SM_HEAD_HOUSE_X;
    private float SM_HEAD_SIGNHOUSE_X;
    private float SM_BAR_BLOCK_WIDTH;
    private float SM_BAR_BLOCK_HEIGHT;
    private float SM_COLUMN_HEADER_Y;
    private float SM_BB_ELEMENT_Y;
    private float SM_BB_CROSS_Y;
    private float SM_BB_POLARITY_Y;
    private float SM_TEXT_PERCENT_SIZE;
    private float SM_TEXT_PERCENT_OFFSET_Y;
    private float SM_DESC_ELEMENTS_Y;
    private float SM_DESC_CROSS_Y;
    private float SM_DESC_POLARITY_Y;
    private float SM_LEGEND_TEXTSIZE;
    private float SM_LEGEND_ELEMENT_X;
    private float SM_LEGEND_CROSS_X;
    private float SM_LEGEND_POLARITY_X;
    private float SM_LEGEND_ELEMENT_Y;
    private float SM_LEGEND_CROSS_Y;
    private float SM_LEGEND_POLARITY_Y;
    private float SM_DESC_X;

    /**
     * mode starts at MODE_NONE, is set to MODE_DRAG on touch-down and back to MODE_NONE on
     * touch-up.
     */
    private static int MODE_NONE = 0;
    private static int MODE_DRAG = 1;

    private static float MAX_ZOOM = 5;         // Maximum zoom

    private int mode = 0;

    /**
     * Must be set through setModeCheckBox before setHoroskop or onDraw runs, since both call
     * isChecked on it.
     */
    private CheckBox _modeCheckBox;
    /**
     * Sum of all applied drag steps, updated only in ACTION_MOVE while mode is MODE_DRAG.
     */
    private float   offsetX;			// Last known horizontal offset
    private float   offsetY;			// Last known vertical offset
    /**
     * Moving anchor: reset after each applied drag step, so each step adds only the distance since
     * the last one.
     */
    private float   startX;				// X coordinate when last touch began
    private float   startY;				// Y coordinate when last touch began
    /**
     * Fixed at touch-down, unlike startX, so ACTION_UP can measure total displacement of the whole
     * gesture.
     */
    private float   XatDown;			// X coordinate when touch began
    private float   YatDown;			// Y coordinate when touch began

    /**
     * Color per element, quality and polarity, indexed by number minus one (element 1 at index 0);
     * filled at the start of each onDraw.
     */
    private int[] colorElement = new int[4];
    private int[] colorCross = new int[3];
    private int[] colorPolarity = new int[2];

    /**
     * Defaults only; onDraw overwrites both from the color settings before drawing.
     */
    private int _clFore  = Color.BLACK;
    private int _clBack  = Color.WHITE;

    /**
     * Each constructor stores the context and calls init, so touch handling is installed however
     * the view is created.
     */
    public ViewElements(Context context) {
        super(context);
        _context = context;

        init();
    }

    public ViewElements(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;

        init();
    }

    public ViewElements(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _context = context;

        init();
    }

    /**
     * Routes every touch to myOnTouch; because that method returns true, the view keeps receiving
     * the rest of each gesture.
     */
    private void init(){
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return myOnTouch(view, motionEvent);
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);

        Log.i(LOGTAG,"--- onDraw - Start --- " );

        // With no record set the method returns before drawing, leaving only the background.
        if (_horoskop == null) return;

        // The record is reloaded by its stored ID on every draw; a result of zero or less ends the
        // draw with nothing shown.
        if (_horoskop.loadHoroskop(_horoskop.HoroskopID, _context) <= 0) return;

        Log.i(LOGTAG,"    ID: " + _horoskop.HoroskopID
                + "; " + _horoskop.FirstName
                + " " + _horoskop.LastName);

        // Only a background of exactly Color.BLACK gets light gray text; any other background,
        // including other dark shades, gets black text.
        _clBack = clColorSettings.colorMainBackground(_context);
        if (_clBack == Color.BLACK) {
            _clFore = Color.LTGRAY;
        } else {
            _clFore = Color.BLACK;
        }

        // Padding is cleared so the full width and height can be used as the drawing area.
        setPadding(0, 0, 0, 0);
        screenWidth = getWidth();
        screenHeight = getHeight();

        // Must run before anything is drawn, because every coordinate below comes from the SM_
        // fields it sets; recomputing each time picks up size and orientation changes.
        defineScreenMetrics();

        // Paint object for this drawing operation
        Paint mPaint;
        Path mPath;

        // Colors for elements, qualities and polarities
        for (int i=1; i<=4; i++){
            colorElement[i-1] =  clColorSettings.colorElement(i, _context);
        }

        for (int i=1; i<=3; i++){
            colorCross[i-1] =  clColorSettings.colorQuality(i, _context);
        }

        for (int i=1; i<=2; i++){
            colorPolarity[i-1] =  clColorSettings.colorPolarity(i, _context);
        }

        // Header for the Text-Rows
        mPaint = new Paint();
        mPaint.setTextSize(SM_HEAD_TEXTSIZE);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(_clFore);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(0);

        // ": " is added only when the type string is non-empty, so an empty type yields just the
        // name.
        String sTitleText = clHoroskop.HoroskopTypeString(_horoskop.HoroskopType.intValue(), _context);
        if (sTitleText.length() != 0){
            sTitleText += ": ";
        }

        // Types 6, 5 and 4 show only the trimmed last name; every other type shows the full name
        // followed by the date and time in parentheses.
        if (_horoskop.HoroskopType.intValue() == 6){
            sTitleText += _horoskop.LastName.trim();
        } else {
            if ((_horoskop.HoroskopType.intValue() == 5) ||
                    (_horoskop.HoroskopType.intValue() == 4)){
                sTitleText += _horoskop.LastName.trim();
            } else {
                sTitleText += (_horoskop.getFullName()
                        + "  (" + _horoskop.DateTime.StrTimeFull(true) +")").trim();
            }
        }

        // The title is the only text drawn with shrinkToFit and is centered across the full view
        // width from x 0.
        textAlignCenter(sTitleText, mPaint, canvas, 0, SM_HEAD_Y, screenWidth, true);

        // Each column header is centered over its block, which starts at the column's X and is
        // SM_BAR_BLOCK_WIDTH wide.
        textAlignCenter(_context.getString(R.string.sign), mPaint,
                canvas, SM_HEAD_SIGN_X, SM_COLUMN_HEADER_Y, SM_BAR_BLOCK_WIDTH, false);

        textAlignCenter(_context.getString(R.string.house), mPaint,
                canvas, SM_HEAD_HOUSE_X, SM_COLUMN_HEADER_Y, SM_BAR_BLOCK_WIDTH, false);

        textAlignCenter(_context.getString(R.string.sign)
                        + " + " + _context.getString(R.string.house),
                mPaint, canvas, SM_HEAD_SIGNHOUSE_X, SM_COLUMN_HEADER_Y, SM_BAR_BLOCK_WIDTH, false);

        // Row labels sit at the left margin, at Y positions set half a bar height above each row's
        // baseline.
        canvas.drawText(_context.getString(R.string.element), SM_DESC_X, SM_DESC_ELEMENTS_Y, mPaint);
        canvas.drawText(_context.getString(R.string.quality), SM_DESC_X, SM_DESC_CROSS_Y, mPaint);
        canvas.drawText(_context.getString(R.string.polarity), SM_DESC_X, SM_DESC_POLARITY_Y, mPaint);

        // The checked state is read at draw time, so it can differ from the state passed to
        // clElement.calculate in setHoroskop if the box changed since.
        boolean weighted = _modeCheckBox.isChecked();

        // Bars for elements
        for (int i=1; i<=4; i++){
            // The sign column always gets element bars, with the weighted flag passed through to
            // the weight lookup.
            drawElementBar(canvas, i, clElement.weightElementSign(i, weighted), SM_HEAD_SIGN_X);
        }
        // When the box is checked, the house and sign plus house columns show no element bars,
        // only qualities and polarities.
        if (!weighted) {
            for (int i = 1; i <= 4; i++) {
                drawElementBar(canvas, i, clElement.weightElementHouse(i), SM_HEAD_HOUSE_X);
            }
            for (int i = 1; i <= 4; i++) {
                drawElementBar(canvas, i, clElement.weightElementSignHouse(i), SM_HEAD_SIGNHOUSE_X);
            }
        }

        // Cross-Qualities
        for (int i=1; i<=3; i++){
            drawCrossBar(canvas, i, clElement.weightCrossSign(i), SM_HEAD_SIGN_X);
        }
        for (int i=1; i<=3; i++){
            drawCrossBar(canvas, i, clElement.weightCrossHouse(i), SM_HEAD_HOUSE_X);
        }
        for (int i=1; i<=3; i++){
            drawCrossBar(canvas, i, clElement.weightCrossSignHouse(i), SM_HEAD_SIGNHOUSE_X);
        }

        // Polarities
        for (int i=1; i<=2; i++){
            drawPolarityBar(canvas, i, clElement.weightPolaritySign(i), SM_HEAD_SIGN_X);
        }
        for (int i=1; i<=2; i++){
            drawPolarityBar(canvas, i, clElement.weightPolarityHouse(i), SM_HEAD_HOUSE_X);
        }
        for (int i=1; i<=2; i++){
            drawPolarityBar(canvas, i, clElement.weightPolaritySignHouse(i), SM_HEAD_SIGNHOUSE_X);
        }

        // Legend for Element-Colors
        for (int i = 0; i < 4; i++) {
            // Each legend square is 1.2 text sizes wide, with its top one text size above the text
            // baseline; entries are spaced 1.7 text sizes apart. Example: text size 30 puts
            // entries at Y, Y+51, Y+102, Y+153, the first square spanning Y-30 to Y+6.
            mPath = new Path();

            Paint boxPaint = new Paint();
            boxPaint.setStyle(Paint.Style.FILL);
            boxPaint.setColor(colorElement[i]);
            boxPaint.setAntiAlias(true);
            boxPaint.setStrokeWidth(0);

            // Colored square in front of the legend text
            mPath.addRect(0, 0, SM_LEGEND_TEXTSIZE * 1.2f, SM_LEGEND_TEXTSIZE * 1.2f, Path.Direction.CCW);
            mPath.offset(SM_LEGEND_ELEMENT_X,
                    SM_LEGEND_ELEMENT_Y - SM_LEGEND_TEXTSIZE + SM_LEGEND_TEXTSIZE * i * 1.7f);
            canvas.drawPath(mPath, boxPaint);

            // Names are looked up by 1-based number, matching the color index i.
            sTitleText = clTierkreis.ElementName(i + 1, _context);
            canvas.drawText(sTitleText,
                    SM_LEGEND_ELEMENT_X + 1.5f * SM_LEGEND_TEXTSIZE,
                    SM_LEGEND_ELEMENT_Y + i * SM_LEGEND_TEXTSIZE * 1.7f, mPaint);
        }

        // Legend for Cross-Colors
        for (int i = 0; i < 3; i++) {
            // Same square and spacing layout as the element legend, for three quality entries.
            mPath = new Path();

            Paint boxPaint = new Paint();
            boxPaint.setStyle(Paint.Style.FILL);
            boxPaint.setColor(colorCross[i]);
            boxPaint.setAntiAlias(true);
            boxPaint.setStrokeWidth(0);

            // Colored square in front of the legend text
            mPath.addRect(0, 0, SM_LEGEND_TEXTSIZE * 1.2f, SM_LEGEND_TEXTSIZE * 1.2f, Path.Direction.CCW);
            mPath.offset(SM_LEGEND_CROSS_X,
                    SM_LEGEND_CROSS_Y - SM_LEGEND_TEXTSIZE + SM_LEGEND_TEXTSIZE * i * 1.7f);
            canvas.drawPath(mPath, boxPaint);

            sTitleText = clTierkreis.CrossName(i + 1, _context);
            canvas.drawText(sTitleText,
                    SM_LEGEND_CROSS_X + SM_LEGEND_TEXTSIZE * 1.5f,
                    SM_LEGEND_CROSS_Y + i * SM_LEGEND_TEXTSIZE * 1.7f, mPaint);
        }

        // Legend for Polarity-Colors
        for (int i = 0; i < 2; i++) {
            // Same layout again, for the two polarity entries.
            mPath = new Path();

            Paint boxPaint = new Paint();
            boxPaint.setStyle(Paint.Style.FILL);
            boxPaint.setColor(colorPolarity[i]);
            boxPaint.setAntiAlias(true);
            boxPaint.setStrokeWidth(0);

            // Colored square in front of the legend text
            mPath.addRect(0, 0, SM_LEGEND_TEXTSIZE * 1.2f, SM_LEGEND_TEXTSIZE * 1.2f, Path.Direction.CCW);
            mPath.offset(SM_LEGEND_POLARITY_X,
                    SM_LEGEND_POLARITY_Y - SM_LEGEND_TEXTSIZE + SM_LEGEND_TEXTSIZE * i * 1.7f);
            canvas.drawPath(mPath, boxPaint);

            sTitleText = clTierkreis.PolarityName(i + 1, _context);
            canvas.drawText(sTitleText,
                    SM_LEGEND_POLARITY_X + SM_LEGEND_TEXTSIZE * 1.5f,
                    SM_LEGEND_POLARITY_Y + i * SM_LEGEND_TEXTSIZE * 1.7f, mPaint);
        }
    }

    /**
     * Returns false only when showAGP is false and loading the given ID fails; _horoskop is then
     * cleared so onDraw draws nothing. With showAGP true no load happens and the current record is
     * reused, then recalculated and redrawn; with showAGP false the view is not invalidated here.
     */
    public boolean setHoroskop(Context context, long horoskopID, boolean showAGP) {
        _context = context;

        if (!showAGP) {
            // A new record of type HOROSKOPTYPE_RADIX is created before each load, replacing any
            // previous one.
            _horoskop = new clHoroskop(clHoroskop.HOROSKOPTYPE_RADIX, _context);
            if (_horoskop.loadHoroskop(horoskopID, _context) <= 0) {
                _horoskop = null;
                return false;
            }
        }
        // Runs with the checkbox state at this moment.
        clElement.calculate(_horoskop, _context, _modeCheckBox.isChecked());

        if (showAGP){
            this.invalidate();
        }

        return true;
    }

    public void setModeCheckBox(CheckBox checkBox){
        _modeCheckBox = checkBox;
    }

    /**
     * Returns true for every action, so the view consumes whole gestures.
     */
    public boolean myOnTouch(View view, MotionEvent motionEvent){
        boolean bReturn = false;

        // Masking strips the pointer index, so multi-touch pointer events match none of the cases
        // and fall to default.
        int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mode = MODE_DRAG;
                startX = motionEvent.getX();
                startY = motionEvent.getY();
                XatDown = startX;
                YatDown = startY;
                bReturn = true;
                break;

            case MotionEvent.ACTION_UP:
                // An up without a preceding down in this view leaves state unchanged.
                if (mode == MODE_NONE) {
                    bReturn = true;
                    break;
                }

                float dX1 = motionEvent.getX() - XatDown;
                float dY1 = motionEvent.getY() - YatDown;

                // Click or drag? A click has no action here.
                if (Math.abs(dX1) < 10 && Math.abs(dY1) < 10) {
                }

                // The mode reset and redraw happen for clicks and drags alike.
                mode = MODE_NONE;
                this.invalidate();
                bReturn = true;
                break;

            case MotionEvent.ACTION_MOVE:
                // Click or drag?
                float differenceX = motionEvent.getX() - startX;
                float differenceY = motionEvent.getY() - startY;
                // Moves under 5 px on both axes are skipped without moving the anchor, so small
                // steps add up. Example: two 3 px moves: the first (3 px) is skipped, the second
                // (6 px from anchor) is applied in full.
                if (Math.abs(differenceX) < 5.0f && Math.abs(differenceY) < 5.0f) {
                    bReturn = true;
                    break;
                }

                if (mode == MODE_DRAG) {
                    // The anchor is moved after each applied step so the offset grows only by the
                    // new distance.
                    offsetX += (motionEvent.getX() - startX);
                    offsetY += (motionEvent.getY() - startY);
                    startX = motionEvent.getX();
                    startY = motionEvent.getY();
                }

                this.invalidate();
                bReturn = true;
                break;

            default:
                Log.i(LOGTAG,"   myOnTouch MotionEvent default: "
                        + motionEvent.getAction()
                        + "; getX:" + motionEvent.getX());
                bReturn = true;
                break;
        }

        return bReturn;
    }

    /**
     * Weight 75 gives a bar of full SM_BAR_BLOCK_HEIGHT; weight 30 gives 0.4 of it, and values
     * above 75 rise higher. Element n fills quarter-width slot n-1 of the column block, so four
     * elements fill the whole block.
     */
    private void drawElementBar(Canvas canvas, int element, float weight, float left) {

        float barHeight = SM_BAR_BLOCK_HEIGHT * weight / 75;
        float x = left + (element - 1) * SM_BAR_BLOCK_WIDTH / 4;

        Path mPath;
        Paint mPaint;

        mPath = new Path();

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(colorElement[element - 1]);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(0);

        // Bar height proportional to the weight, standing on the base line
        mPath.addRect(0, 0, SM_BAR_BLOCK_WIDTH / 4, barHeight, Path.Direction.CCW);
        // The rectangle is shifted up by its height so its bottom rests on the row baseline.
        mPath.offset(x, SM_BB_ELEMENT_Y - barHeight);
        canvas.drawPath(mPath, mPaint);

        Paint textPaint = new Paint();
        textPaint.setTextSize(SM_TEXT_PERCENT_SIZE);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setColor(_clFore);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(0);

        // "%2.0f" rounds to a whole number padded to two characters, e.g. 7.6 becomes " 8".
        String sOutString = String.format("%2.0f", weight);
        textAlignCenter(sOutString, textPaint,
                canvas, x, SM_BB_ELEMENT_Y + SM_TEXT_PERCENT_OFFSET_Y, SM_BAR_BLOCK_WIDTH / 4, false);

        // One percent sign per column, after the fourth bar at the block's right edge.
        if (element == 4){
            Paint perczentPaint = new Paint();
            perczentPaint.setTextSize(SM_TEXT_PERCENT_SIZE);
            perczentPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            perczentPaint.setColor(_clFore);
            perczentPaint.setAntiAlias(true);
            perczentPaint.setStrokeWidth(0);

            canvas.drawText("%", left + SM_BAR_BLOCK_WIDTH, SM_BB_ELEMENT_Y + SM_TEXT_PERCENT_OFFSET_Y, perczentPaint);
        }
    }

    private void drawCrossBar(Canvas canvas, int quality, float weight, float left) {
        Path mPath;
        Paint mPaint;

        // Weight 80 gives full bar height here; three bars fill three quarters of the block.
        float barHeight = SM_BAR_BLOCK_HEIGHT * weight / 80;
        float x = left + (quality - 1) * SM_BAR_BLOCK_WIDTH / 4;

        mPath = new Path();

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(colorCross[quality - 1]);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(0);

        // Bar height proportional to the weight, standing on the base line
        mPath.addRect(0, 0, (SM_BAR_BLOCK_WIDTH / 4), barHeight, Path.Direction.CCW);
        mPath.offset(x, SM_BB_CROSS_Y - barHeight);
        canvas.drawPath(mPath, mPaint);

        Paint textPaint = new Paint();
        textPaint.setTextSize(SM_TEXT_PERCENT_SIZE);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setColor(_clFore);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(0);

        String sOutString = String.format("%2.0f", weight);
        textAlignCenter(sOutString, textPaint,
                canvas, x, SM_BB_CROSS_Y + SM_TEXT_PERCENT_OFFSET_Y, SM_BAR_BLOCK_WIDTH / 4, false);

        // The percent sign follows the third bar, at three quarters of the block width.
        if (quality == 3){
            Paint perczentPaint = new Paint();
            perczentPaint.setTextSize(SM_TEXT_PERCENT_SIZE);
            perczentPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            perczentPaint.setColor(_clFore);
            perczentPaint.setAntiAlias(true);
            perczentPaint.setStrokeWidth(0);

            canvas.drawText("%",
                    left + 0.75f * SM_BAR_BLOCK_WIDTH,
                    SM_BB_CROSS_Y + SM_TEXT_PERCENT_OFFSET_Y, perczentPaint);
        }
    }

    private void drawPolarityBar(Canvas canvas, int polarity, float weight, float left) {
        Path mPath;
        Paint mPaint;

        // Weight 100 gives full bar height; two bars fill half the block.
        float barHeight = SM_BAR_BLOCK_HEIGHT * weight / 100;
        float x = left + (polarity - 1) * SM_BAR_BLOCK_WIDTH / 4;

        mPath = new Path();

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(colorPolarity[polarity - 1]);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(0);

        // Bar height proportional to the weight, standing on the base line
        mPath.addRect(0, 0, (SM_BAR_BLOCK_WIDTH / 4), barHeight, Path.Direction.CCW);
        mPath.offset(x, SM_BB_POLARITY_Y - barHeight);
        canvas.drawPath(mPath, mPaint);

        Paint textPaint = new Paint();
        textPaint.setTextSize(SM_TEXT_PERCENT_SIZE);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setColor(_clFore);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(0);

        String sOutString = String.format("%2.0f", weight);
        textAlignCenter(sOutString, textPaint,
                canvas, x, SM_BB_POLARITY_Y + SM_TEXT_PERCENT_OFFSET_Y, SM_BAR_BLOCK_WIDTH / 4, false);

        // The percent sign follows the second bar, at half the block width.
        if (polarity == 2){
            Paint perczentPaint = new Paint();
            perczentPaint.setTextSize(SM_TEXT_PERCENT_SIZE);
            perczentPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            perczentPaint.setColor(_clFore);
            perczentPaint.setAntiAlias(true);
            perczentPaint.setStrokeWidth(0);

            canvas.drawText("%",
                    left + 0.5f * SM_BAR_BLOCK_WIDTH,
                    SM_BB_POLARITY_Y + SM_TEXT_PERCENT_OFFSET_Y, perczentPaint);
        }
    }

    // Draws the text centered within width; if shrinkToFit, too wide text is shrunk once to 75%
    private void textAlignCenter(String text, Paint p,
                                 Canvas canvas,
                                 float x, float y, float width,
                                 boolean shrinkToFit) {

        // The left edge is x + (width - w) / 2, e.g. width 100 and text width 60 start at x + 20;
        // text wider than width starts left of x.
        float w = p.measureText(text, 0, text.length());

        if ((w >= width) && shrinkToFit){
            // This changes the caller's Paint, so later text drawn with the same Paint also uses
            // the reduced size.
            p.setTextSize(p.getTextSize() * 0.75f);
            w = p.measureText(text, 0, text.length());
        }

        canvas.drawText(text, x + (width - w) / 2.0f, y, p);
    }

    private void defineScreenMetrics(){
        float unitY;
        float unitX;

        // Wider than tall uses a 16 by 10 grid; tall or square uses 8 by 12. Example: 1600x1000
        // gives 100 px units, columns at 300, 600 and 900, each 200 wide, and legends at X 1250.
        if (this.screenWidth > this.screenHeight) {
            unitX = this.screenWidth / 16;
            unitY = this.screenHeight / 10;

            SM_HEAD_SIGN_X = 3 * unitX;
            SM_HEAD_HOUSE_X = 6 * unitX;
            SM_HEAD_SIGNHOUSE_X = 9 * unitX;
            SM_HEAD_Y = 0.5f * unitX;
            SM_HEAD_TEXTSIZE = 0.6f * unitY;
            SM_BAR_BLOCK_WIDTH = 2 * unitX;
            SM_BAR_BLOCK_HEIGHT = 1.5f * unitY;
            // Column headers sit halfway down to the element baseline, at 1.75 units.
            SM_COLUMN_HEADER_Y = 0.5f * 3.5f * unitY;
            // Baselines are 2 units apart while full bars are 1.5 units tall, leaving half a unit
            // for percentage labels below each row.
            SM_BB_ELEMENT_Y = 3.5f * unitY;
            SM_BB_CROSS_Y = 5.5f * unitY;
            SM_BB_POLARITY_Y = 7.5f * unitY;
            SM_DESC_X = 0.25f * unitX;
            // Row labels sit at the middle height of a full bar.
            SM_DESC_ELEMENTS_Y = 3.5f * unitY - 0.5f * 1.5f * unitY;
            SM_DESC_CROSS_Y = 5.5f * unitY - 0.5f * 1.5f * unitY;
            SM_DESC_POLARITY_Y = 7.5f * unitY - 0.5f * 1.5f * unitY;
            SM_TEXT_PERCENT_SIZE = 0.25f * unitY;
            // Percentage text baseline lies 1.1 text sizes below the bar baseline, just under the
            // bars.
            SM_TEXT_PERCENT_OFFSET_Y = 1.1f * SM_TEXT_PERCENT_SIZE;
            SM_LEGEND_TEXTSIZE = 0.3f * unitY;
            SM_LEGEND_ELEMENT_X = this.screenWidth - 3.5f * unitX;
            SM_LEGEND_ELEMENT_Y = 2.2f * unitY;
            SM_LEGEND_CROSS_X = this.screenWidth - 3.5f * unitX;
            SM_LEGEND_CROSS_Y = 4.5f * unitY;
            SM_LEGEND_POLARITY_X = this.screenWidth - 3.5f * unitX;
            SM_LEGEND_POLARITY_Y = 6.5f * unitY;
        } else {
            // Example: 800x1200 gives 100 px units, columns at 200, 400 and 600, each 150 wide,
            // and all three legends side by side starting at Y 850.
            unitX = this.screenWidth / 8;
            unitY = this.screenHeight / 12;

            SM_HEAD_SIGN_X = 2 * unitX;
            SM_HEAD_HOUSE_X = 4 * unitX;
            SM_HEAD_SIGNHOUSE_X = 6 * unitX;
            SM_HEAD_Y = 0.5f * unitY;
            SM_HEAD_TEXTSIZE = 0.3f * unitY;
            SM_BAR_BLOCK_WIDTH = 1.5f * unitX;
            SM_BAR_BLOCK_HEIGHT = 1.5f * unitY;
            SM_COLUMN_HEADER_Y = 0.5f * 3.5f * unitY;
            SM_BB_ELEMENT_Y = 3.5f * unitY;
            SM_BB_CROSS_Y = 5.5f * unitY;
            SM_BB_POLARITY_Y = 7.5f * unitY;
            SM_DESC_X = 0.25f * unitX;
            SM_DESC_ELEMENTS_Y = 3.5f * unitY - 0.5f * 1.5f * unitY;
            SM_DESC_CROSS_Y = 5.5f * unitY - 0.5f * 1.5f * unitY;
            SM_DESC_POLARITY_Y = 7.5f * unitY - 0.5f * 1.5f * unitY;
            SM_TEXT_PERCENT_SIZE = 0.2f * unitY;
            SM_TEXT_PERCENT_OFFSET_Y = 1.1f * SM_TEXT_PERCENT_SIZE;
            SM_LEGEND_TEXTSIZE = 0.2f * unitY;
            SM_LEGEND_ELEMENT_X = 0.5f * unitX;
            SM_LEGEND_ELEMENT_Y = this.screenHeight - 3.5f * unitY;
            SM_LEGEND_CROSS_X = 3 * unitX;
            SM_LEGEND_CROSS_Y = this.screenHeight - 3.5f * unitY;
            SM_LEGEND_POLARITY_X = 5.5f * unitX;
            SM_LEGEND_POLARITY_Y = this.screenHeight - 3.5f * unitY;
        }
    }
}
