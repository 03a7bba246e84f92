/*
 * Lists the new moons of a year the user types in. The Calculate button builds a chart for 1
 * January of that year, clears the list and calls calcNewmoon. calcNewmoon repeatedly asks
 * clPlaneten.CalcMoonEclipse for the next event after the chart's JD and adds one row per event
 * that falls inside the year. Each row keeps its JD as the view tag, and a tap without movement
 * opens ActivityMondkalenderDetail with that JD. The list, title and year views and the touch
 * start point are static, so every instance and every row listener share them.
 */
package net.solvibex.aquarius2go;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.Date;

public class ActivityMooncalendar extends AppCompatActivity {
    /**
     * Static, and reassigned on every onCreate, so the button and row listeners always reach the
     * views of the most recently created instance.
     */
    static LinearLayout llList;
    Context _context;
    static TextView tvTitle;
    static EditText etYear;

    final String LOGTAG = "ActivityMooncalendar";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mooncalendar);
        Toolbar toolbar = findViewById(R.id.toolbar);        setSupportActionBar(toolbar);
        _context = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_MOONCALENDAR, _context);

        llList = findViewById(R.id.llNewmoonList);
        tvTitle = findViewById(R.id.tvClickOnMooncycle);
        // The hint above the list stays hidden until a calculation has produced rows.
        tvTitle.setVisibility(View.INVISIBLE);

        Date today = new Date();			// aktuelles Datum
        etYear = findViewById(R.id.etYear);
        // Date.getYear counts years from 1900, so 1900 is added to show the full current year as
        // the default.
        etYear.setText(Integer.toString(today.getYear()+1900));

        Button btCalc = findViewById(R.id.btCalculate);

        btCalc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clHoroskop horoskop = buildStartChart(0);
                // The list is emptied before calculating, so pressing the button again replaces
                // the rows instead of appending a second set.
                llList.removeAllViews();	// Ergebnisliste zurücksetzen
                calcNewmoon(horoskop);
                tvTitle.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so in practice only the toolbar's home arrow reaches
        // onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each of the three ids closes the activity; anything else goes to the superclass.
        switch (id) {
            case R.id.cancel:    // Cancel
                finish();
                return true;
            case R.id.home:    // Kreis als Home
                finish();
                return true;
            case android.R.id.home:    // Pfeil als Home
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The chart starts at 1 January of the entered year, and CalcJD derives JD from those calendar
     * fields; calcNewmoon needs that JD as its starting point. A year field that is not a number
     * gives year 0 through toInt.
     */
    private clHoroskop buildStartChart(long horoId)
    {
        Context context = getApplicationContext();
        clHoroskop horoskop;
        horoskop = new clHoroskop(clHoroskop.HOROSKOPTYPE_RADIX, context);
        horoskop.HoroskopID=horoId;
        horoskop.LastName="Mooncalendar";
        int year = toInt(etYear.getText().toString());
        horoskop.DateTime = new clDateTime(context);
        horoskop.DateTime.Year=year;
        horoskop.DateTime.Month=1;
        horoskop.DateTime.Day=1;
        horoskop.DateTime.CalcJD();
        return horoskop;
    }

    /**
     * An unparsable string, including an empty field, yields 0 instead of throwing. The error goes
     * to standard output, not to Log.
     */
    private int toInt(String num) {
        int ret = 0;
        try {
            ret = Integer.valueOf(num);
        }
        catch(NumberFormatException nfe) {
            System.out.println("error: not a number: "+num);
        }
        return ret;
    }


    /**
     * The loop alternates between a search that moves JD forward and CalcCaldat, which brings Year
     * back in line with JD. It stops once either the found event or the one-day step lands in
     * another year. A found event that is already in the next year ends the loop without being
     * listed.
     */
    void calcNewmoon(clHoroskop horoskop) {
        int year = horoskop.DateTime.Year;

        Log.i(LOGTAG,"    Neumonde finden");
        while (horoskop.DateTime.Year == year) {
            horoskop.DateTime.JD = clPlaneten.CalcMoonEclipse(horoskop, _context, horoskop.DateTime.JD, 1, false, true);
            horoskop.DateTime.CalcCaldat();
            Log.i(LOGTAG,"    gefunden; JD: "+horoskop.DateTime.JD);
            if (horoskop.DateTime.Year == year) {
                addNewmoonListelement(horoskop);
            }
            // einen Tag weiter, damit der nächste Neumond gesucht wird
            horoskop.DateTime.JD += 1;
            // Year must be recomputed after the step, otherwise the while condition would test the
            // year of the event just found.
            horoskop.DateTime.CalcCaldat();
        }
    }


    //	···············································
    void addNewmoonListelement(clHoroskop horoskop)
    //	···············································
    {
        // Mit Farben jonglieren
        int colorMainBackground = ContextCompat.getColor(_context, R.color.colorMainBackground);

        // The text colour is the opposite of the main background: light gray on black, black on
        // anything else.
        int textColor;
        if (colorMainBackground == Color.BLACK) { //(textcolor/hintergrund vertauschen)
            textColor=Color.LTGRAY;
        } else {
            textColor=Color.BLACK;
        }


        TextView mydate;
        mydate = new TextView(_context);
        mydate.setPadding(5, 2, 2, 2);
        mydate.setText(getString(R.string.newmoon)+" "+horoskop.DateTime.StrTimeFull(false));

        mydate.setTextColor(textColor);
        mydate.setTextSize(20);
        // JD is stored as a boxed value, and the touch handler unboxes it with the cast to double
        // when it builds the detail intent.
        mydate.setTag(horoskop.DateTime.JD);      // JD als Tag abspeichern
        mydate.setPadding(20,5,5,5);
        llList.addView(mydate);
        // event handler für Liste

        mydate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On press, the row is highlighted and the start point is stored in the shared
                // positionX and positionY.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundColor(Color.rgb(255,224,130)); // 0xFFFFE082
                    positionX = event.getX();
                    positionY = event.getY();
                } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    Log.i(LOGTAG,"    onTouch - UP");
                    v.setBackgroundColor(0xFAFAFA);
                    // Only a near-stationary release counts as a tap. For example, down at (10,10)
                    // and up at (13,12) opens the detail view, while up at (20,10) does nothing.
                    if (Math.abs(event.getX()-positionX) < 5 && Math.abs(event.getY()-positionY) < 5) {
                        // does not do any scrolling greater than 5 pixels
                        double JD= (double) v.getTag();
                        Intent intent = new Intent(_context, ActivityMondkalenderDetail.class);
                        intent.putExtra("JD", JD);
                        startActivity(intent);
                    }
                } else if (Math.abs(event.getX()-positionX) > 5 || Math.abs(event.getY()-positionY) > 5) {
                    v.setBackgroundColor(0xFAFAFA);
                }
                // Returning true consumes the event, so this row keeps receiving the rest of the
                // gesture.
                return true;
            }
        });
    }


    /**
     * Shared by all rows and instances; this works because only one gesture is tracked at a time.
     */
    private static float positionX=0, positionY=0;
}
