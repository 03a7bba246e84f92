/*
 * Lets the user pick one color for an object, then returns it to the launching activity. The
 * object's id, label and current color come in as intent extras; the color is held in objectColor
 * and shown both in a preview box and as six hex digits in an edit field. The color changes either
 * when six valid hex digits are typed or when one of the swatches is tapped: a 9×5 grid of preset
 * shades, plus a row of five colors from clColorSettings.lastUsedColor. Save records the color as
 * last used and returns id and color with RESULT_OK; cancel or home returns RESULT_CANCELED.
 * setColorCode clears watchCodeChange while it writes the field, so its own edit is not parsed
 * back as user input.
 */
package net.solvibex.aquarius2go;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ActivityColorSelection extends AppCompatActivity {
    private final String LOGTAG = "ActivityColorSelection";

    private String text;
    /**
     * Returned unchanged in the result so the caller knows which object the color is for; -1 when
     * the intent has no "id" extra.
     */
    private int objectID;
    /**
     * Full ARGB value of the current choice; 0 when the intent has no "color" extra.
     */
    private int objectColor;

    /**
     * Reset to false on every touch-down; an ACTION_UP is only handled while it is false.
     */
    private boolean _DialogActive;

    /**
     * Touch-down position in the touched view's coordinates, compared on ACTION_UP to tell a tap
     * from a drag.
     */
    private float positionX;
    private float positionY;

    /**
     * False only while setColorCode writes the edit field, so the TextWatcher ignores that
     * programmatic change.
     */
    private boolean watchCodeChange = true;
    private int screenWidth;

    Context _context;
    /**
     * Holds the swatch row currently being built; it is replaced for each row before being added
     * to llMain.
     */
    LinearLayout ll;

    public ActivityColorSelection()
    {
        background = Color.rgb(255, 255, 255);
        background_header = Color.rgb(10*4, 10*4, 10*4);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        _context = getApplicationContext();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_selection);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_COLORS_SEL, _context);

        Intent srcIntent = getIntent();
        // The defaults (-1, null, 0) apply when the activity is started without these extras.
        objectID = srcIntent.getIntExtra("id",-1);
        text = srcIntent.getStringExtra("text");
        objectColor = srcIntent.getIntExtra("color",0);
        Log.i("ActivityColor/onCreate", "started; id:" + Integer.toString(objectID) + "; text:" + text + "; color:" + Integer.toHexString(objectColor));

        final TextView tv = findViewById(R.id.objectText);
        tv.setText(text);


        final LinearLayout llMain =  findViewById(R.id.llMain);

        // Preview and hex field are filled before the TextWatcher is attached, so this first write
        // is never parsed back.
        setColorBox(objectColor);
        setColorCode(objectColor);

        final EditText et = findViewById(R.id.etColorCode);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!watchCodeChange)
                    return;
                try {
                    // The field holds six hex digits with no alpha, and the "#ff" prefix makes the
                    // result fully opaque: "00b0f0" gives 0xFF00B0F0. Partial input such as "00b"
                    // or "00b0" is skipped, and non-hex input throws and is only logged, so
                    // objectColor and the preview keep the last valid color.
                    if (et.getText().length() != 6)
                        return;
                    objectColor = Color.parseColor("#ff" + et.getText().toString());
                    setColorBox(objectColor);
                }
                catch (Exception e)
                {
                    Log.w("ActivityColor/onCreate", "Exception parseInt: " + e.getMessage());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        // Width of the default display in physical pixels, not in dp.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        Log.i("ActivityColor/onCreate", "scrrenwidth: " + Integer.toString(screenWidth));

        int buttonPixelHeight = screenWidth / 5;
        int LL_ROWS = 9;
        int LL_COLS = 5;

        // Row-major table of 9 rows × 5 columns, read as colorshades[row * 5 + col]; e.g. row 6,
        // column 2 gives index 32, 0xFF00B0F0.
        int[] colorshades = {
                0xFFFFFFFF, 0xFFF2F2F2, 0xFFBFBFBF, 0xFF808080, 0xFF000000,
                0xFFFF9696, 0xFFFF6464, 0xFFFF0000, 0xFFC80000, 0xFF960000,
                0xFFFFE9A3, 0xFFFFDD71, 0xFFFFC000, 0xFFB88C00, 0xFF967200,
                0xFFFFFF96, 0xFFFFFF64, 0xFFFFFF00, 0xFFC8C800, 0xFF969600,
                0xFFC7E7A3, 0xFFB2DE82, 0xFF92D050, 0xFF6CA62C, 0xFF43671B,
                0xFF96FF96, 0xFF64FF64, 0xFF00FF00, 0xFF00C800, 0xFF009600,
                0xFF71DAFF, 0xFF37CBFF, 0xFF00B0F0, 0xFF0091C4, 0xFF00698E,
                0xFF9696FF, 0xFF6464FF, 0xFF0000FF, 0xFF0000C8, 0xFF000096,
                0xFFBA8CDC, 0xFF9F5FCF, 0xFF7030A0, 0xFF5D2884, 0xFF441D61
        };

        for (int row = 0; row < LL_ROWS; row++) {
            ll = new LinearLayout(_context);
            ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The light gray row background shows through the 2 px margins around each swatch as
            // grid lines.
            ll.setBackgroundColor(Color.LTGRAY);
            for(int b = 0; b < LL_COLS; b++) {

                Integer colortoset = colorshades[row * LL_COLS + b];

                TextView tv1 = new TextView(_context);
                tv1.setBackgroundColor(colortoset);
                // The tag carries the swatch color so the shared touch listener can read it back
                // on a tap.
                tv1.setTag(colortoset);
                // The swatch has no text, so this text size only sets its height.
                tv1.setTextSize(35);


                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // Equal weight 1 on all five cells splits the row width evenly between them.
                params.weight = 1;
                params.leftMargin = 2;
                params.rightMargin = 2;
                params.bottomMargin = 2;
                params.topMargin = 2;
                tv1.setLayoutParams(params);

                tv1.setOnTouchListener(myOnTouch);

                ll.addView(tv1);
            }
            llMain.addView(ll);
        }


        // One extra row holds the five last-used colors, indices 0 to 4, built the same way as the
        // preset rows.
        ll = new LinearLayout(_context);
        ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ll.setBackgroundColor(Color.LTGRAY);
        for(int b = 0; b < 5; b++) {

            Integer colortoset = clColorSettings.lastUsedColor(b);
            final TextView tv1 = new TextView(_context);
            tv1.setBackgroundColor(colortoset);
            tv1.setTag(colortoset);
            tv1.setTextSize(35);


            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            params.weight = 1;
            params.leftMargin=2;
            params.rightMargin=2;
            params.bottomMargin=2;
            params.topMargin=2;
            tv1.setLayoutParams(params);

            tv1.setOnTouchListener(myOnTouch);

            ll.addView(tv1);
        }
        llMain.addView(ll);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)  {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.save:
                // The chosen color goes into the last-used list before returning, so the next
                // selection screen can offer it in the bottom row.
                clColorSettings.setLastUsedColor(objectColor);

                Intent intent = new Intent();
                intent.putExtra("id", objectID);
                intent.putExtra("color", objectColor);
                setResult(RESULT_OK, intent);
                finish();
                return true;
            // Cancel and the toolbar home button both end with RESULT_CANCELED and an intent
            // without extras.
            case R.id.cancel:
            case android.R.id.home:
                Intent intentCancel = new Intent();
                setResult(RESULT_CANCELED, intentCancel);
                finish();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_ok_cancel, menu);
        return true;
    }

    int background;
    int background_header;

    View.OnTouchListener myOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_MASK strips the pointer-index bits, so multi-touch down events are also
            // matched.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN ) {
                _DialogActive = false;

                positionX = event.getX();
                positionY = event.getY();

                // Consuming the down event is what makes the view receive the matching ACTION_UP.
                return true;
            }

            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP && !_DialogActive) {
                // Only a release within 5 px of the down position on both axes counts as a tap;
                // e.g. down at (10,10) and up at (13,12) selects, up at (16,10) does not.
                TextView tv = (TextView)v;
                // only a tap without movement selects the color
                if ((Math.abs(event.getX() - positionX) < 5) &&
                        (Math.abs(event.getY() - positionY) < 5)) {
                    objectColor = (Integer) tv.getTag();
                    Log.i(LOGTAG, "selected color: " + Integer.toString(objectColor));
                    setColorBox(objectColor);
                    setColorCode(objectColor);
                }

            } else {
                if (Math.abs(event.getX() - positionX) > 5)
                {
                } else if (Math.abs(event.getY() - positionY) > 5)
                {
                }
            }
            // Every event is consumed, so swatches never pass touches on to their parent.
            return true;
        }
    };

    /**
     * Writes the color as six hex digits without alpha; Integer.toHexString(0xFF00B0F0) is
     * "ff00b0f0", and substring(2) leaves "00b0f0".
     */
    private void setColorCode(int color)
    {
        watchCodeChange = false;

        final EditText et = findViewById(R.id.etColorCode);
        String s = Integer.toHexString(color);
        // A color of 0 gives "0", which is replaced by "ffffffff" so substring(2) does not fail;
        // the field then shows "ffffff".
        if (s.length()<3)
            s = "ffffffff";

        et.setText(s.substring(2));

        watchCodeChange = true;
    }

    private void setColorBox(int color)
    {
        // Only the preview's background changes; objectColor itself is set by the callers.
        LinearLayout ll = findViewById(R.id.llSelectedColor);
        ll.setBackgroundColor(color);
    }
}
