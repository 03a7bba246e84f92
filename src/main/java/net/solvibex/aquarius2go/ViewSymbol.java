/*
 * Draws one zodiac symbol id in a square view. setSymbol stores the id and invalidates the view.
 * onDraw then draws the glyph through clGrafikElement and sets a rounded background tinted with
 * clColorSettings.colorSign. Ids below 1 clear the background and draw nothing.
 */
package net.solvibex.aquarius2go;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

public class ViewSymbol extends View {

    Context _context;
    /**
     * Starts at -1, so a view whose setSymbol has not been called stays transparent.
     */
    private int _symbol = -1;
    private float screenHeight,screenWidth;

    public ViewSymbol(Context context) {
        super(context);
        _context = context;
    }

    public ViewSymbol(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;

    }

    public ViewSymbol(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _context = context;
    }

    // draws the zodiac sign symbol on a rounded background in the sign's color
    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (_symbol < 1) {
            this.setBackgroundColor(Color.TRANSPARENT);
            return;
        }

        this.setPadding(0,0,0,0);

        // The glyph box is 80% of the width and is inset by 10% on both axes. For a 100px view
        // that gives 80px at offset 10, with a corner radius of 80/4 = 20. Both axes use the
        // width, so the glyph is centred only in a square view.
        float dimension = this.getWidth() * 0.8F;
        float dimShift = this.getWidth() * 0.1F;
        float strichbreite = 4;

        int backColor = ContextCompat.getColor(_context, R.color.colorMainBackground);

        // The outline is light gray when the main background resource is black and dark gray
        // otherwise, so it stands out.
        int strichColor = (backColor == Color.BLACK) ? Color.LTGRAY : Color.DKGRAY;

        new clGrafikElement(_context, canvas, _symbol + 30, dimension, strichbreite, strichColor, dimShift, dimShift);

        int signID = _symbol;

        // Only ids 1..12 get the tinted background. Higher ids draw the glyph but keep whatever
        // background was set before.
        if (signID > 0 && signID <= 12) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(dimension / 4);
            drawable.setColor(clColorSettings.colorSign(signID, _context));
            drawable.setStroke(2, Color.DKGRAY);
            this.setBackground(drawable);
        }
    }

    public void setSymbol(int symbol) {
        _symbol = symbol;
        invalidate(); // this re-draws the image by calling the onDraw function above
    }
}
