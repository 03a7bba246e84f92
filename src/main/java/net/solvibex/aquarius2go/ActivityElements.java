/*
 * Shows the element view for the chart passed in the PersonID extra. A checkbox and a settings
 * screen both lead to a redraw. onCreate loads the chart only to test that it exists, colors the
 * layout and checkbox, hands the checkbox to ViewElements and lets the view load the chart through
 * setHoroskop. The checkbox listener calls setHoroskop again with true, and onActivityResult calls
 * it with false after ActivitySettingsElementconf closes.
 */
package net.solvibex.aquarius2go;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

public class ActivityElements extends AppCompatActivity {
    final String LOGTAG = "ActivityElements";

    Context _context;
    /**
     * Stays null when loading fails, which makes onOptionsItemSelected ignore every menu item.
     */
    private clHoroskop _horoskop=null;
    private long _chartID=0;
    private ViewElements viewElements;
    float screenWidth;  // width of available screen

    private int _clMainBack;    // main background color
    private int _clMainFore;    // main foreground color

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _context=this;
        setContentView(R.layout.activity_elements);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_CHART_ELEMENTS,_context);

        // read data from activity-call
        Intent intent = this.getIntent();
        _chartID=intent.getLongExtra("PersonID", -1);
        Log.i(LOGTAG,"Activity Started with ChartID: "+Long.toString(_chartID));

        _horoskop=new clHoroskop(clHoroskop.HOROSKOPTYPE_RADIX,_context);
        if (_horoskop.loadHoroskop(_chartID,_context)<=0) _horoskop=null;

        viewElements = findViewById(R.id.Leinwand);

        int mainBackground;
        mainBackground = clColorSettings.colorMainBackground(_context);
        _clMainBack=mainBackground;
        // Light gray on a black main background, black otherwise, applied to the checkbox text.
        if (mainBackground==Color.BLACK)
            _clMainFore=Color.LTGRAY;
        else
            _clMainFore=Color.BLACK;

        ConstraintLayout cl;
        cl = findViewById(R.id.clElementMain);
        cl.setBackgroundColor(_clMainBack);

        CheckBox chk;
        chk = findViewById(R.id.chkMethodOtfiedWeise);
        chk.setTextColor(_clMainFore);
        // The view keeps the checkbox, presumably to read its state when setHoroskop runs.
        viewElements.setModeCheckBox(chk);

        viewElements.setHoroskop(_context,_chartID, false);

        chk.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewElements.setHoroskop(_context,_chartID,true);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_element, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With no chart loaded, every item returns false, including the Up button.
        if (_horoskop==null) return false;

        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.menu_element_config:
                // call activity regarding configuration related to element calculation
                clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_CHART_ELEMENTS_SETTINGS,_context);
                Intent settingsIntent = new Intent(_context, ActivitySettingsElementconf.class);
                // Request code 0; onActivityResult ignores both the code and the result.
                startActivityForResult(settingsIntent, 0);
                return super.onOptionsItemSelected(item);

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        Log.i(LOGTAG, "ActivitySettingsElementconf result");

        // The view is looked up again and reloaded after every return, whether or not any settings
        // changed.
        viewElements = findViewById(R.id.Leinwand);
        viewElements.setHoroskop(_context,_chartID, false);
    }

}
