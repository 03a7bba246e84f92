/*
 * Screen for editing the display colors of every colorable item, grouped under headers: the zodiac
 * symbol, the twelve signs, planets, object 200, aspects, elements, qualities and polarities.
 * fillView rebuilds the list as MyTextView rows, each drawing its symbol and a color swatch.
 * Tapping a row starts ActivityColorSelection with the row's numeric id. onActivityResult maps the
 * returned id back to a clColorSettings setter by its range and then rebuilds the list. The light
 * or dark scheme fields are set in fillView and read by each MyTextView constructor, so they must
 * be set before any row is created. Save writes the settings, cancel calls reloadColors, and
 * restore asks for confirmation before restoring the defaults.
 */
package net.solvibex.aquarius2go;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

public class ActivityColors extends AppCompatActivity {
    private final String LOGTAG = "ActivityColors";
    Context _context;
    /**
     * Height of the color swatch each row draws; with its double-width rectangle the swatch is 120
     * px wide.
     */
    static float lineHeight = 60;
    /**
     * Set to false on each touch-down; a release is only handled while it is false.
     */
    boolean _DialogActive = false;

    private float positionX;
    private float positionY;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity itself is used as context, since it also builds dialogs, views and intents
        // that start activities.
        _context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_COLORS, _context);

        fillView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_ok_cancel_default, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)  {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.save:
                // Saving writes the current in-memory colors, including those set through
                // onActivityResult.
                clColorSettings.writeSettings(_context);
                finish();
                return true;
            case R.id.restore:
                // On "yes" the defaults are restored and the screen closes; "no" only closes the
                // dialog.
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle(getString(R.string.restoreDefault));
                alertDialog.setMessage(getString(R.string.questionRestoreDefaultColor));
                alertDialog.setButton(getString(R.string.yes),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i(LOGTAG, "    --> Restore default color");

                        clColorSettings.restoreDefaultColors(_context, true);

                        finish();
                    }
                });
                alertDialog.setButton2(getString(R.string.no),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    } });


                alertDialog.show();
                return true;
            case android.R.id.home:
            case R.id.cancel:
                // Home and cancel both call reloadColors before closing, instead of writing the
                // settings.
                clColorSettings.reloadColors(_context);
                finish();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Rebuilds the whole list; it is called from onCreate, after the light-mode checkbox changes,
     * and after each accepted color, so every row always shows the current colors.
     */
    void fillView() {
        final LinearLayout ll =  findViewById(R.id.llColorMain);

        // Clearing first keeps each rebuild from appending a second copy of the list.
        ll.removeAllViews();

        int mainBackground = ContextCompat.getColor(_context, R.color.colorMainBackground);

        final CheckBox chkUseLightMode = findViewById(R.id.chkUseLightMode);
        chkUseLightMode.setChecked(new clParameter().readParameter(clParameter.USE_LIGHT_GRAPHICS_IN_DARKMODE, 0, 0, _context, false));

        // The checkbox only matters on a black main background; elsewhere it is hidden but keeps
        // its place in the layout.
        if (mainBackground!=Color.BLACK)
            chkUseLightMode.setVisibility(View.INVISIBLE);

        // The light scheme applies unless the background is black and the checkbox is unchecked;
        // these three fields must be set before the rows below are created.
        if ((mainBackground != Color.BLACK) || (chkUseLightMode.isChecked()))
        {
            _clBackground = Color.WHITE;
            _clForeground = Color.BLACK;
            _clHeaderBackground = Color.LTGRAY;
        }
        else
        {
            _clBackground = Color.BLACK;
            _clForeground = Color.WHITE;
            _clHeaderBackground = Color.DKGRAY;

        }

        chkUseLightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The choice is stored as a parameter, and the list is rebuilt so all rows take
                // the new scheme.
                new clParameter().writeParameter(clParameter.USE_LIGHT_GRAPHICS_IN_DARKMODE, 0, 0, chkUseLightMode.isChecked(), _context);

                fillView();
            }
        });

        // Id -1 marks a header: header colors, no touch listener and no swatch.
        MyTextView header = new MyTextView(_context, -1);
        String headerText = _context.getResources().getString(R.string.sign);

        header.setText(headerText);
        ll.addView(header);

        // A 2 px almost-white TextView serves as a separator line.
        TextView tw0 = new TextView(_context);
        tw0.setHeight(2);
        tw0.setBackgroundColor(Color.rgb(250, 250, 250));
        ll.addView(tw0);

        // Symbol ids start at 500; onActivityResult subtracts 500 to get the symbol index back.
        MyTextView roSymbol = new MyTextView(_context, 500+clColorSettings.COLORSYMBOL_ZODIACSIGN);
        roSymbol.setText(_context.getResources().getString(R.string.symbol));
        roSymbol.color = clColorSettings.colorSymbol(clColorSettings.COLORSYMBOL_ZODIACSIGN, _context);
        ll.addView(roSymbol);

        tw0 = new TextView(_context);
        tw0.setHeight(2);
        tw0.setBackgroundColor(Color.rgb(250, 250, 250));
        ll.addView(tw0);


        for (int tk = 1; tk <= 12; tk++) {
            TextView tw = new TextView(_context);
            tw.setHeight(2);
            tw.setBackgroundColor(Color.rgb(250, 250, 250));
            ll.addView(tw);

            // Sign ids are 30 + sign number, i.e. 31 to 42.
            MyTextView row = new MyTextView(_context, 30+tk);
            row.setText(clTierkreis.TKZeichen(tk, _context));
            row.color = clColorSettings.colorSign(tk, _context) ;
            row.setBackgroundColor(_clBackground);
            ll.addView(row);
        }

        header = new MyTextView(_context, -1);
        headerText = _context.getResources().getString(R.string.planeten);

        header.setText(headerText);
        ll.addView(header);

        for (int pl = 1; pl <= 30; pl++) {
            // Planet numbers 15 to 23 get no row; 1 to 14 and 24 to 30 use their own number as the
            // id.
            if ((pl<=14) || (pl >= 24)) {
                TextView tw1 = new TextView(_context);
                tw1.setHeight(2);
                tw1.setBackgroundColor(Color.rgb(250, 250, 250));
                ll.addView(tw1);

                MyTextView row = new MyTextView(_context, pl);
                row.setText(clPlaneten.PlanetName(pl, _context));
                row.color = clColorSettings.colorPlanet(pl,false, _context);
                ll.addView(row);
            }
        }

        TextView tw1 = new TextView(_context);
        tw1.setHeight(2);
        tw1.setBackgroundColor(Color.rgb(250, 250, 250));
        ll.addView(tw1);
        // Object 0 is listed under id 200, which onActivityResult passes to setColorPlanet
        // unchanged.
        MyTextView row0 = new MyTextView(_context, 200);
        row0.setText(clObject.ObjectName(0, _context));
        row0.color = clColorSettings.colorPlanet(200,false, _context);
        ll.addView(row0);


        header = new MyTextView(_context, -1);
        headerText = _context.getResources().getString(R.string.aspekte);

        header.setText(headerText);
        ll.addView(header);

        for (int tk = 1; tk <= clAspekte.MaxAspektID; tk++) {
            tw1 = new TextView(_context);
            tw1.setHeight(2);
            tw1.setBackgroundColor(Color.rgb(250, 250, 250));
            ll.addView(tw1);

            // Aspect ids are 50 + aspect number, starting at 51.
            MyTextView row = new MyTextView(_context, 50+tk);
            row.setText(clAspekte.AspektName(tk, _context));
            row.color = clColorSettings.colorAspect(tk, _context) ;
            ll.addView(row);
        }

        header = new MyTextView(_context, -1);
        headerText = _context.getResources().getString(R.string.element);

        header.setText(headerText);
        ll.addView(header);


        for (int element = 1; element <= 4; element++) {
            tw1 = new TextView(_context);
            tw1.setHeight(2);
            tw1.setBackgroundColor(Color.rgb(250, 250, 250));
            ll.addView(tw1);

            // Element ids are 1001 to 1004.
            MyTextView row = new MyTextView(_context, 1000+element);
            row.setText(clElement.getElementName(element, _context));
            row.color = clColorSettings.colorElement(element, _context);
            ll.addView(row);
        }

        header = new MyTextView(_context, -1);
        headerText = _context.getResources().getString(R.string.quality);

        header.setText(headerText);
        ll.addView(header);


        for (int quality = 1; quality <= 3; quality++) {
            tw1 = new TextView(_context);
            tw1.setHeight(2);
            tw1.setBackgroundColor(Color.rgb(250, 250, 250));
            ll.addView(tw1);

            // Quality ids are 1005 to 1007.
            MyTextView row = new MyTextView(_context, 1004+quality);
            row.setText(clElement.getQualityName(quality, _context));
            row.color = clColorSettings.colorQuality(quality, _context);
            ll.addView(row);
        }

        header = new MyTextView(_context, -1);
        headerText = _context.getResources().getString(R.string.polarity);

        header.setText(headerText);
        ll.addView(header);


        for (int polarity = 1; polarity <= 2; polarity++) {
            tw1 = new TextView(_context);
            tw1.setHeight(2);
            tw1.setBackgroundColor(Color.rgb(250, 250, 250));
            ll.addView(tw1);

            // Polarity ids are 1008 and 1009.
            MyTextView row = new MyTextView(_context, 1007+polarity);
            row.setText(clElement.getPolarityName(polarity, _context));
            row.color = clColorSettings.colorPolarity(polarity, _context);
            ll.addView(row);
        }


        // A trailing empty row with header styling, so the last polarity row is not the final item
        // in the list.
        MyTextView spacer = new MyTextView(_context, -1);
        spacer.setText(" ");
        ll.addView(spacer);
    }

    /**
     * Written by fillView and read by MyTextView's constructor, onDraw and touch listener.
     */
    private int _clForeground = Color.BLACK;
    private int _clBackground = Color.WHITE;
    private int _clHeaderBackground = Color.LTGRAY;
    private int _clHeader = Color.rgb(115, 82, 250);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i(LOGTAG, "onActivityResult");

        // Only an accepted selection changes anything; a cancelled one leaves the list untouched.
        if (resultCode == RESULT_OK)
        {
            int color = data.getIntExtra("color", 0);
            int id = data.getIntExtra("id",-1);

            Log.i(LOGTAG, "    -> object:" + Integer.toString(id) + "; color:" + Integer.toHexString(color));
            // the id range tells which kind of object the color belongs to
            if (id >= 1008) {
                clColorSettings.setColorPolarity(id-1007, color);
            } else if (id >= 1005) {
                clColorSettings.setColorQuality(id-1004, color);
            } else if (id >= 1001) {
                clColorSettings.setColorElement(id-1000, color);
            } else if (id >= 500) {
                clColorSettings.setColorSymbol(id-500, color);
            } else if (id == 200) {
                clColorSettings.setColorPlanet(id, color);
            }
            else if (id > 50) {
                clColorSettings.setColorAspect(id-50, color);
            }
            else if (id > 30)
            {
                clColorSettings.setColorSign(id-30, color);
            }
            else {
                clColorSettings.setColorPlanet(id, color);
            }

            // Rebuilding replaces every row, so the changed row shows its new swatch.
            fillView();
        }

    }
    /**
     * A non-static inner class, so each row reads the activity's scheme colors, _DialogActive and
     * the stored touch position.
     */
    public class MyTextView extends androidx.appcompat.widget.AppCompatTextView {
        private int _object;
        public int color;
        private float viewWidth;

        /**
         * The symbol size is 18 × 6 / 5 × 3 = 64.8 in float arithmetic.
         */
        private float sizeText = 18;
        private float sizeSymbol = sizeText * 6/5 * 3;
        private float StrokeThickness = 3;

        private Context _context;
        private String text;

        public MyTextView(Context context, int object_idx) {
            super(context);

            _context = context;
            _object = object_idx;
            this.setPadding(80, 3, 1, 3);

            this.setTextSize(sizeText);
            this.setTag(0);
            if (object_idx<0)
            {
                this.setBackgroundColor(_clHeaderBackground);
                this.setTextColor(_clHeader);
            }
            else
            {
                this.setBackgroundColor(_clBackground);
                this.setTextColor(_clForeground);
                this.setOnTouchListener(myOnTouch);
            }

            // getWidth() is still 0 in the constructor, before layout; onDraw reads it again.
            viewWidth = this.getWidth();
        }


        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            viewWidth = this.getWidth();

            clGrafikElement grafikElement;


            if (_object>=0) {
                // Only ids below 500 get a clGrafikElement, built with the canvas, the id, the
                // symbol size, the stroke width and the foreground color; the symbol row (500 and
                // up) and the element, quality and polarity rows get only the swatch.
                if (_object < 500)
                    grafikElement = new clGrafikElement(_context, canvas, _object, sizeSymbol, StrokeThickness, _clForeground, 0, sizeSymbol / 8);

                Path rect = new Path();

                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                paint.setAntiAlias(false);
                paint.setStrokeWidth(1f);

                // The swatch is at the right edge; for a 1000 px wide row it spans x 878 to 998
                // and y 2 to 59.
                rect.addRect(viewWidth - lineHeight * 2 - 2, 2, viewWidth - 2, lineHeight - 1, Path.Direction.CCW);
                rect.offset(0, 0);

                canvas.drawPath(rect, paint);
            }
        }

        /**
         * A touch-down highlights the row and stores its position. A release within 5 px on both
         * axes restores the background and starts ActivityColorSelection with the row's text,
         * color and id as request 0. Other events, such as a move, clear the highlight once the
         * finger has moved more than 5 px on either axis.
         */
        View.OnTouchListener myOnTouch = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN ) {
                    _DialogActive = false;

                    v.setBackgroundColor(Color.rgb(255, 224, 130));

                    positionX = event.getX();
                    positionY = event.getY();

                    return true;
                }

                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP && !_DialogActive) {
                    v.setBackgroundColor(_clBackground);

                    TextView tv = (TextView)v;
                    if ((Math.abs(event.getX() - positionX) < 5) &&
                            (Math.abs(event.getY() - positionY) < 5)) {

                        Log.i(LOGTAG, "selecting color for");

                        Intent intent;

                        intent = new Intent(_context, ActivityColorSelection.class);
                        intent.putExtra("text", tv.getText());
                        intent.putExtra("color", color);
                        intent.putExtra("id", _object);


                        // The result comes back to the outer activity's onActivityResult, which
                        // needs the id passed here to find the setting.
                        ActivityColors.this.startActivityForResult(intent, 0);
                    }

                } else {
                    if (Math.abs(event.getX() - positionX) > 5)
                    {
                        v.setBackgroundColor(_clBackground);
                    } else if (Math.abs(event.getY() - positionY) > 5)
                    {
                        v.setBackgroundColor(_clBackground);
                    }
                }
                return true;
            }
        };
    }
}
