/*
 * Builds a settings list with a header row, then one row per extended object index from 1 up to
 * clHoroskop.maxObjectExtended; each row has a custom-drawn symbol-and-name label and two weight
 * spinners that share one adapter. onCreate picks colours and computes drawing metrics before
 * loadConfig builds the rows, because row widths and label drawing read those fields. The spinner
 * listeners write each pick into clElement once the loaded flag is set. The menu's save, cancel
 * and restore entries, along with back, decide whether clElement is stored, reloaded or reset.
 */
package net.solvibex.aquarius2go;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

/**
 * Settings screen with one row per extended object, each holding a sign weight and a house weight
 * spinner. Spinner changes go straight into clElement, so cancel and back must reload the config to
 * discard them.
 */
public class ActivitySettingsElementconf extends AppCompatActivity {
    final String LOGTAG = "ActivitySettingsElementconfig";
    private Context _context;
    /**
     * False until the first loadConfig finishes, and never set back; while false both spinner
     * listeners ignore selection events.
     */
    private boolean loaded = false;

    private Spinner _spCharttype;
    /**
     * Light-theme colours; onCreate swaps the foreground and header colours when the app
     * background resolves to black.
     */
    private int _clFore = Color.BLACK;
    private int _clBack = Color.WHITE;
    private int _clHeader = Color.LTGRAY;
    private int _clHeaderFore = Color.BLACK;
    private int _actualCharttype;

    /**
     * Filled in setMetrics; myTextView.onDraw uses them to place the symbol and name, and
     * loadConfig uses screenWidth to size columns.
     */
    private float sizeSymbol;
    private float sizeText;
    private float widthSymbol;
    private float xText;
    private float yText;
    private float screenWidth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _context = this;
        setContentView(R.layout.activity_settings_elementconf);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_SETTINGSELEMENT, _context);

        // The theme is detected from the resolved colour value, so only a background of exactly
        // Color.BLACK selects the dark palette.
        if (ContextCompat.getColor(_context,R.color.colorMainBackground) == Color.BLACK){
            _clFore = Color.LTGRAY;
            _clHeader = Color.DKGRAY;
            _clHeaderFore = Color.WHITE;
        }

        // setMetrics reads the dummy view from the inflated layout, so it must follow
        // setContentView, and it must precede loadConfig, which sizes every column from
        // screenWidth.
        setMetrics();
        loadConfig();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ok_cancel_default,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save persists the edits already written into clElement; cancel reloads to drop them;
        // restore keeps the screen open. Unhandled items are still reported as consumed.
        switch (item.getItemId()){
            case R.id.save:
                clElement.storeConfig(_context);
                finish();
                return true;
            case R.id.cancel:
                clElement.reloadConfig(_context);
                finish();
                return true;
            case R.id.restore:
                setDefault();
                return true;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back discards the live edits like cancel.
        clElement.reloadConfig(_context);
        super.onBackPressed();
    }

    /**
     * Clears the list first so it can be called again after a restore to defaults. Column widths
     * are fractions of the screen: on a 1080 px wide display the label gets 600 px (1080 / 1.8)
     * and each spinner at least 180 px (1080 / 6).
     */
    private void loadConfig(){

        LinearLayout ll_Liste = findViewById(R.id.ll_Liste);
        ll_Liste.removeAllViews();

        LinearLayout.LayoutParams lp;
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        lp.leftMargin = 4;
        lp.rightMargin = 2;
        lp.bottomMargin = 2;
        lp.topMargin = 2;

        // Index 0 is used for the header row, so extended object 0 gets no row of its own.
        for (Integer i = 0; i <= clHoroskop.maxObjectExtended; i++) {
            LinearLayout ll_Row = new LinearLayout(this);
            ll_Row.setLayoutParams(lp);
            ll_Row.setOrientation(LinearLayout.HORIZONTAL);
            if (i == 0 ){
                TextView textWeight = new TextView(_context);
                textWeight.setBackgroundColor(_clHeader);
                textWeight.setTextColor(_clHeaderFore);
                textWeight.setText(getString(R.string.head_weight_config));
                textWeight.setPadding(4,4,4,4);
                textWeight.setWidth((int) (screenWidth / 1.8));
                ll_Row.addView(textWeight);
                TextView textSign = new TextView(_context);
                textSign.setBackgroundColor(_clHeader);
                textSign.setTextColor(_clHeaderFore);
                textSign.setText(getString(R.string.sign));
                textSign.setPadding(6,4,6,4);
                textSign.setWidth((int) (screenWidth / 6));
                textSign.setGravity(Gravity.LEFT);
                ll_Row.addView(textSign);
                TextView textHouse = new TextView(_context);
                textHouse.setBackgroundColor(_clHeader);
                textHouse.setTextColor(_clHeaderFore);
                textHouse.setPadding(6,4,6,4);
                textHouse.setText(getString(R.string.house));
                textHouse.setWidth((int) screenWidth / 6);
                textHouse.setGravity(Gravity.LEFT);
                ll_Row.addView(textHouse);

            } else {
                // The label has no text; myTextView draws the symbol and name itself from the tag
                // set here, and setWidth reserves the space.
                TextView tvObject = new myTextView(_context);
                tvObject.setTag(i);
                tvObject.setPadding((int) sizeSymbol * 2, 2, 2, 2);
                tvObject.setWidth((int) (screenWidth / 1.8f));
                ll_Row.addView(tvObject);

                ll_Row.setTag(i);

                Spinner spinnerTKChartSign = new Spinner(this);
                spinnerTKChartSign.setMinimumWidth((int) (screenWidth / 6));
                spinnerTKChartSign.setLayoutParams(lp);
                spinnerTKChartSign.setBackgroundColor(Color.TRANSPARENT);
                // A single adapter backs both spinners in the row; the listeners parse the
                // selected item's text as an integer weight.
                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                        _context,
                        R.array.spinner_ElementWeight,
                        android.R.layout.simple_spinner_item);

                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerTKChartSign.setAdapter(adapter);
                // The listeners read this tag back to know which object the spinner belongs to.
                spinnerTKChartSign.setTag(i);
                // The stored weight is used directly as the list position, while the listener
                // stores the parsed item text, so the two agree only when the item at position p
                // reads p.
                spinnerTKChartSign.setSelection(clElement.getWeightConfigSign(i));
                spinnerTKChartSign.setOnItemSelectedListener(SpinnerSelectedSign);
                ll_Row.addView(spinnerTKChartSign);

                Spinner spinnerTKChartHouse = new Spinner(this);
                spinnerTKChartHouse.setLayoutParams(lp);
                spinnerTKChartHouse.setBackgroundColor(Color.TRANSPARENT);
                spinnerTKChartHouse.setMinimumWidth((int) (screenWidth / 6));
                spinnerTKChartHouse.setAdapter(adapter);
                spinnerTKChartHouse.setTag(i);
                spinnerTKChartHouse.setSelection(clElement.getWeightConfigHouse(i));
                spinnerTKChartHouse.setOnItemSelectedListener(SpinnerSelectedHouse);
                ll_Row.addView(spinnerTKChartHouse);

            }
            ll_Liste.addView(ll_Row);
        }
        loaded = true;
    }


    /**
     * Asks for confirmation first; "yes" resets clElement to defaults and rebuilds every row so
     * the spinners show the new values, and "no" leaves everything unchanged.
     */
    private void setDefault(){
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(getString(R.string.restoreDefault));
            alertDialog.setMessage(getString(R.string.questionRestoreDefaultElement));
            alertDialog.setButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clElement.setConfigDefault(_context);
                    loadConfig();
                }
            });

            alertDialog.setButton2(getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog.show();
    }

    /**
     * The view passed in is the spinner's selected item, so its parent is the spinner whose tag
     * holds the object index; the item text becomes the sign weight.
     */
    AdapterView.OnItemSelectedListener SpinnerSelectedSign = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            TextView spnItem = (TextView) view;

            if (!loaded) return;

            clElement.setWeightconfigSign((int)((Spinner)spnItem.getParent()).getTag(),Integer.parseInt(spnItem.getText().toString()));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Same lookup as the sign listener, but the weight goes to the house setting.
     */
    AdapterView.OnItemSelectedListener SpinnerSelectedHouse = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            TextView spnItem = (TextView) view;

            if (!loaded) return;

            clElement.setWeightconfigHouse((int)((Spinner)spnItem.getParent()).getTag(),Integer.parseInt(spnItem.getText().toString()));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    /**
     * Paints the object's graphic at offset (2,2) using sizeSymbol and widthSymbol, then draws the
     * name at (xText, yText), with yText acting as the text baseline.
     */
    class myTextView extends AppCompatTextView {

        public myTextView(Context context) {
            super(context);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            Integer iExtended = (Integer) getTag();
            String name = clPlaneten.PlanetExtendedName(iExtended, _context);
            new clGrafikElement(_context,canvas, clPlaneten.mapExtendedToGraphicID(iExtended),sizeSymbol,widthSymbol,_clFore,2,2);

            Paint paint = new Paint();

            paint.setColor(_clFore);
            paint.setAntiAlias(true);
            paint.setTextSize(sizeText);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setStrokeWidth(1f);
            canvas.drawText(name, xText, yText, paint);
        }
    }

    /**
     * The literal values first assigned to sizeText, xText and yText are overwritten below; only
     * widthSymbol keeps its 2F unless the screen is wider than 700 px. Example: a dummy text size
     * of 42 px gives sizeText 54.6, sizeSymbol 60.06, xText 108.1 and yText 54.6.
     */
    private void setMetrics(){
        sizeText = 16F;
        widthSymbol = 2F;
        xText = 35f;
        yText = 20;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        TextView dummyView = findViewById(R.id.dummy);
        // Scaling a text size taken from the layout keeps the drawn labels in step with the user's
        // font scale.
        sizeText = dummyView.getTextSize() * 1.3f;

        float density = metrics.density;
        sizeSymbol = sizeText * 1.1f;
        xText = sizeSymbol * 1.8f;
        yText = sizeText * 1f;

        if (screenWidth > 700)
            widthSymbol = 3F;
    }
}
