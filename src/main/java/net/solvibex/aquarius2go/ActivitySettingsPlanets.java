/*
 * Shows a table of checkboxes with a header row, then planets 1–14 and 24–30, then objects 0–5. In
 * each row the first box turns calculation on or off and the optional second box controls display
 * in the chart; the second box is hidden while the first is unchecked. Each row's tag carries its
 * ID, with objects shifted by OBJECT_OFFSET. Nothing is written until save, when saveConfig walks
 * the rows and uses the tag to choose between clPlaneten and clObject.
 */
package net.solvibex.aquarius2go;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ActivitySettingsPlanets extends AppCompatActivity {
    /**
     * Keeps object row tags apart from planet IDs, which stay at 30 or below; object 3 is tagged
     * 503.
     */
    static final int OBJECT_OFFSET = 500;
    final static float TEXTSIZE_HEADER = 15f;

    Context _context;
    TableLayout tlPlanets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _context = this;
        setContentView(R.layout.activity_settings_planets);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_SETTINGSPLANETS,_context);

        tlPlanets = findViewById(R.id.tlPlanets);
        TableRow firstRow = new TableRow(this);
        TextView tv1 = new TextView(this);
        tv1.setText(getText(R.string.CalculatePlanet));
        Typeface defaultTypeface = tv1.getTypeface();
        tv1.setTypeface(defaultTypeface, Typeface.BOLD);
        tv1.setTextSize(TEXTSIZE_HEADER);
        tv1.setLayoutParams(new TableRow.LayoutParams(0));
        firstRow.addView(tv1);
        TextView tv2 = new TextView(this);
        tv2.setText(getText(R.string.showInChart));
        tv2.setTextSize(TEXTSIZE_HEADER);
        tv2.setTypeface(tv1.getTypeface(),Typeface.BOLD);
        tv2.setLayoutParams(new TableRow.LayoutParams(1));
        tv2.setLayoutParams(new TableRow.LayoutParams());
        firstRow.addView(tv2);
        tlPlanets.addView(firstRow);

        // Two separate planet ID ranges are listed; IDs 15 to 23 get no row.
        for (int i=1;i<=14;i++) {
            addPlanet(i);
        }

        for (int i=24;i<=30;i++){
            addPlanet(i);
        }

        // only the first object gets a chart checkbox
        addObject(0,true);
        // Objects 1 to 5 get only the calculate box, so saveConfig stores false as their chart
        // setting.
        for (int i=1;i<6;i++)
            addObject(i,false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ok_cancel,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            // Home and cancel both leave without writing, so unchecked changes are simply dropped.
            case android.R.id.home:
                finish();
                return true;
            case R.id.cancel:
                finish();
                return true;
            case R.id.save:
                saveConfig();
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The chart box is reached through the calculate box's tag. INVISIBLE rather than GONE keeps
     * column 1 occupied, so the rows stay aligned.
     */
    private void addPlanet(int iID){
        TableRow tr1 = new TableRow(this);
        CheckBox trChkRow = new CheckBox(this);
        trChkRow.setText(clPlaneten.PlanetName(iID,this));
        trChkRow.setChecked(clPlaneten.IsPlanetActive(iID,this));
        trChkRow.setLayoutParams(new TableRow.LayoutParams(0));
        tr1.addView(trChkRow);
        tr1.setTag(iID);

        trChkRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cbGrafik = (CheckBox)v.getTag();
                if (((CheckBox)v).isChecked())
                    cbGrafik.setVisibility(View.VISIBLE);
                else
                    cbGrafik.setVisibility(View.INVISIBLE);
            }
        });

        CheckBox trChkTK = new CheckBox(this);
        trChkTK.setChecked(clPlaneten.IsPlanetActiveTKGrafik(iID,this));
        trChkTK.setLayoutParams(new TableRow.LayoutParams(1));
        if (!trChkRow.isChecked())
            trChkTK.setVisibility(View.INVISIBLE);
        tr1.addView(trChkTK);

        // Set after the listener is registered but before the row can be clicked, so the cast in
        // onClick always finds a CheckBox.
        trChkRow.setTag(trChkTK);

        tlPlanets.addView(tr1);
    }

    /**
     * With HasGraphic false the row holds a single child, which saveConfig checks via
     * getChildCount.
     */
    private void addObject(int iID,boolean HasGraphic){
        CheckBox trChkRow = new CheckBox(this);
        trChkRow.setText(clObject.ObjectName(iID,this));
        trChkRow.setChecked(clObject.IsObjectActive(iID, this));
        trChkRow.setLayoutParams(new TableRow.LayoutParams(0));

        TableRow tr1 = new TableRow(this);
        tr1.addView(trChkRow);
        tr1.setTag(iID + OBJECT_OFFSET);

        if (HasGraphic) {
            CheckBox trChkTK = new CheckBox(this);
            trChkTK.setChecked(clObject.IsObjectActiveTKGrafik(iID, this));
            trChkTK.setLayoutParams(new TableRow.LayoutParams(1));
            if (!trChkRow.isChecked())
                trChkTK.setVisibility(View.INVISIBLE);

            tr1.addView(trChkTK);
            trChkRow.setTag(trChkTK);

            trChkRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cbGrafik = (CheckBox)v.getTag();
                    if (((CheckBox)v).isChecked())
                        cbGrafik.setVisibility(View.VISIBLE);
                    else
                        cbGrafik.setVisibility(View.INVISIBLE);
                }
            });

        }
        tlPlanets.addView(tr1);
    }

    /**
     * Starts at 1 to skip the header row. A hidden chart box is still read through isChecked, so
     * its stored state survives while calculation is off. A tag of 500 maps back to object 0.
     */
    void saveConfig(){

        Integer itag;
        for (int i = 1; i < tlPlanets.getChildCount(); i++ ){
            TableRow tr = ((TableRow)tlPlanets.getChildAt(i));
            itag = (Integer)tr.getTag();
            CheckBox cbCalculate = (CheckBox )tr.getChildAt(0);
            boolean showInChart = false;
            if (tr.getChildCount() > 1) {
                CheckBox cbChart = (CheckBox) tr.getChildAt(1);
                showInChart = cbChart.isChecked();
            }
            if (itag < OBJECT_OFFSET) {
                clPlaneten.WritePlanetConfig(itag, cbCalculate.isChecked(), showInChart, _context);
            } else {
                clObject.WriteObjectConfig(itag-OBJECT_OFFSET, cbCalculate.isChecked(), showInChart, _context);
            }
        }
    }

}
