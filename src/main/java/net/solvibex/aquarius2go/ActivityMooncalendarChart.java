/*
 * Shows one stored chart graphically together with an info area. onCreate loads the chart named by
 * the "PersonID" extra, hands it to the ViewTKGrafik canvas and the clChartInfoarea, and applies
 * two display switches from saved parameters. It closes itself if either the load or the view
 * setup fails. The save menu item writes the chart as temporary and opens ActivityDatainput for
 * it. zoomGrafik and updateChart are public entry points for redrawing or zooming after setup.
 */
package net.solvibex.aquarius2go;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Timer;

public class ActivityMooncalendarChart extends AppCompatActivity {
    /**
     * Set to null when loading fails; onOptionsItemSelected checks this before acting.
     */
    private clHoroskop _chart;
    private Context _context;

    private ViewTKGrafik vw;
    clChartInfoarea _infoarea;
    private static int MODE_NONE;
    private static int MODE_DRAG    = 1;
    private static int MODE_ZOOM    = 2;
    private static float MIN_ZOOM   = 1f;
    private static float MAX_ZOOM   = 5f;
    private float startX, startY, offsetX, offsetY;
    private int mode;

    Button _btSave;
    final String LOGTAG = "MooncalendarChart";
    Timer ti;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _context = this;
        setContentView(R.layout.activity_chart);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);       // der Zurück-Pfeil oben links
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_MOONCALENDAR_CHART, _context);

        Log.i(LOGTAG, "start activity and read chart id from intent");
        // With no extra, the id is -1, and a loadHoroskop result of zero or less is treated as
        // failure.
        long chartid = this.getIntent().getLongExtra("PersonID", -1);
        _chart = new clHoroskop(clHoroskop.HOROSKOPTYPE_AKTUELLESHOROSKOP, _context);

        if (_chart.loadHoroskop(chartid, _context) <= 0) {
            // ohne Horoskop kann nichts angezeigt werden
            _chart = null;
            finish();
            return;
        }

        ImageButton ibS12 = findViewById(R.id.btSwitch12);
        // The 12/24 switch from the shared chart layout is hidden on this screen.
        ibS12.setVisibility(Button.INVISIBLE);          // Umschalt12/24-Button hier nicht verwenden

        // Grafikwindow (innerhalb Linear-Layout)
        vw = this.findViewById(R.id.Leinwand);

        TextView tv = findViewById(R.id.tvHeader);
        tv.setText(_chart.HoroskopTypeString()+" "+_chart.getFullName());

        // Infofenster bereitstellen
        _infoarea = new clChartInfoarea(this,false, true);
        _infoarea.setChart(_chart, true);

        // Horoskop in der View einstellen
        if (!vw.setHoroskop(_context, _chart, false)) {
            finish();
            return;
        }

        clParameter param = new clParameter();
        // Both switches default to 1. Only the value 1 turns degree labels or aspects on; any
        // other stored value turns them off.
        int val = param.readParameter(clParameter.ASTROCLOCK_PLANETDETAILS, 0, 0, _context, 1);
        vw.drawPlanetenGrad = val == 1;
        val = param.readParameter( clParameter.ASTROCLOCK_ASPEKTS, 0, 0, _context, 1);
        vw.drawAspects = val == 1;

        Button btToRadix = findViewById(R.id.btToRadix);     // Radix-Button ausblenden
        // The lookup may return null, so the button is hidden only when the layout contains it.
        if (btToRadix != null) btToRadix.setVisibility(Button.INVISIBLE);
    }

    /**
     * Safe to call before the canvas exists; it then does nothing.
     */
    public void zoomGrafik(boolean zoomPlus) {
        // aktuelle Radixgrafik vergrößern bzw. verkleinern
        if (vw==null)       return; // keine Grafik vorhanden
        else {
            vw.ZoomPlus(zoomPlus);
        }
    }

    /**
     * Pushes the current chart into the canvas and the info area again, then invalidates to force
     * a redraw. It relies on onCreate having set vw and _infoarea.
     */
    public void updateChart() {
        vw.setHoroskop(_context, _chart, false);
        _infoarea.setChart(_chart, true);
        vw.invalidate();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mooncalender_chart, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With no chart, every item returns false here, the home arrow included.
        if (_chart == null)  return false;     // kein Abspeichern, da kein Horoskop vorhanden
        clParameter param = new clParameter();

        int id = item.getItemId();

        switch(id) {
            case android.R.id.home:    // Home
                finish();
                return true;
            case R.id.save_chart:
                Log.i(LOGTAG, "   - Save: Ort:"+_chart.Ort.getOrtname());
                // The chart is flagged temporary before writing, and its HoroskopID, as it stands
                // after the write, is passed to the data input screen.
                _chart.isTemporary=true;
                _chart.writeHoroskop(_context, true);
                Intent intent = new Intent(_context, ActivityDatainput.class);
                intent.putExtra("PersonID", _chart.HoroskopID);
                startActivity(intent);
                // The flag is set but this activity stays open behind the data input screen.
                stopTimer=true;
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts with a zero touch position and both timer flags cleared.
     */
    public ActivityMooncalendarChart() {
        positionX=0;
        positionY=0;
        stopTimer=false;
        isTimerRunning=false;
    }

    private float positionX=0, positionY=0;
    boolean stopTimer;
    boolean isTimerRunning;
}
