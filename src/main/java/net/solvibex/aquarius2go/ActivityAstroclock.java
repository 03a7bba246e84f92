package net.solvibex.aquarius2go;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/* ActivityAstroclock :   a gigantic wheel for the actual horoskop.
   A timer regularly updates new horoskop data.
 */
public class ActivityAstroclock extends AppCompatActivity
{
	private static float MIN_ZOOM = 1f;
	private static float MAX_ZOOM = 5f;

	clChartInfoarea _infoarea;
	
	private int mode;
	private static int
		MODE_NONE = 0
		, MODE_DRAG = 1
		, MODE_ZOOM = 2
	;
	
	private float offsetX;
	private float offsetY;
	private float startX;
	private float startY;
	private float positionX = 0;
	private float positionY = 0;

	private clHoroskop _chart;
	private ViewTKGrafik vw;
	private Context _context;
	Button _btSave;

	final String LOGTAG = "ActivityAstroclock";

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		_context = this;
		setContentView (R.layout.activity_chart);

		Toolbar myToolbar = findViewById (R.id.toolbar);
		setSupportActionBar (myToolbar);
		getSupportActionBar ().setHomeButtonEnabled (true);
		getSupportActionBar ().setDisplayHomeAsUpEnabled (true);

		clMonitoring.increaseUsageCnt (40, _context);

		// Hide the Switch12-Button
		((ImageButton) findViewById (R.id.btSwitch12)).setVisibility (View.INVISIBLE);

		// Hide the ToRadix-Button
		Button btn = findViewById (R.id.btToRadix);
		if ( btn != null )
			btn.setVisibility (View.INVISIBLE);

		vw = findViewById (R.id.Leinwand);

		// The chart: Actual Horoskop
		NewActualHoroskop(false);
		((TextView) findViewById (R.id.tvHeader)).setHeight (0);
		_infoarea = new clChartInfoarea (this, true, false);
		_infoarea.setChart (_chart, true);

		// Pass the chart to the view
		if (vw.setHoroskop (_context, _chart, false) == false )
		{
			// Setup fehlgeschlagen. Weiss noch nicht, was wir machen sollen.
			finish ();
			return;
		}

		// load draw-flags from parameterfile
		clParameter params1 = new clParameter ();
		int drawPlanetenGrad = params1.readParameter (clParameter.ASTROCLOCK_PLANETDETAILS, 0, 0, _context, 1);
		int drawAspects = params1.readParameter (clParameter.ASTROCLOCK_ASPEKTS, 0, 0, _context, 1);

		// Only a stored value of 1 enables these draw flags.
		vw.drawPlanetenGrad = drawPlanetenGrad == 1;
		vw.drawAspects = drawAspects == 1;

		TimerControl();
	}


	@Override
	public void onResume() {
		super.onResume();
		// If the old timer has not reached a tick since the pause, isTimerRunning is still true.
		// That timer is then reused instead of starting a second one.
		stopTimer=false;
		TimerControl();
	}

	@Override
	public void onDestroy() {
		// Stopping only takes effect at the next tick, up to 10 seconds later, when the task
		// cancels the timer.
		stopTimer=true;
		super.onDestroy();
	}
	@Override
	public void onStop() {
		stopTimer=true;
		super.onStop();
	}

	@Override
	public void onPause() {
		stopTimer=true;
		super.onPause();
	}


	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult (requestCode, resultCode, data);

		Log.i(LOGTAG, "    resultCode: "+Integer.valueOf(resultCode).toString());

		// Test - have we got a result-okay from the recalled activity
		if (resultCode != Activity.RESULT_OK )
		{	// NO: nothing to do
		}
		else
		{	// YES: Set the new Location and recalc
			switch ( requestCode )
			{
				// invoked by changed location
				case 0:
					String dataStr = data.toURI();
					Long ortID = 0L;
					ortID = data.getLongExtra ("OrtID", -1L);
					clOrt ort = new clOrt (this);
					ort.OrtID = ortID;
					// loadOrt returns the loaded id, so a different value means the location was
					// not found.
					if ( ort.loadOrt (ortID) != ortID )
						Log.e (LOGTAG, "   Fehler beim Laden von OrtID: " + ortID.toString());
					else
					{
						// Apply the new location and recalculate
						_chart.DateTime.Sommerzeit = data.getIntExtra ("DLSoffset", 0);
						_chart.Ort = ort;
						_chart.calculateHoroskop ();
						vw.setHoroskop (_context, _chart, false);
						_infoarea.setChart (_chart, true);
						clParameter params = new clParameter ();
						// This location id is stored as parameter 14, which loadDefaultOrt tries
						// first on the next start.
						params.writeParameter (clParameter.HEIMAT_ORT_ASTROCLOCK, 0, 0, (int) ort.OrtID, _context);
						vw.invalidate ();
					}
			}
		}
	}

	public void zoomGrafik (boolean zoomPlus)
	{
		if ( vw == null )
			return;
		
		vw.ZoomPlus(zoomPlus);
	}

	boolean stopTimer=false;
	boolean isTimerRunning=false;
	Timer ti;
	private synchronized void TimerControl()
	{
		// 10000ms = 10 seconds
		TimerTask tickTask = new TimerTask() {
			@Override
			public void run() {
				Log.i (LOGTAG, "   tick...");
				// This runs on the Timer thread. After cancelling, the task still calls
				// RegularUpdate for this final tick.
				// Under the same lock as TimerControl, so a resume between the check and the
				// cancel finds isTimerRunning false and starts a new timer.
				synchronized (ActivityAstroclock.this) {
					if (stopTimer == true) {
						// Close the Timer
						ti.cancel();
						isTimerRunning=false;   // Set false as the timer is canceled
					}
				}
				RegularUpdate();
			}
		};

		if (!isTimerRunning)
		{
			ti = new Timer();
			// The first tick comes 10 s after start, then one every 10 s.
			ti.scheduleAtFixedRate (tickTask, 10000, 10000);
			isTimerRunning = true;
		}
	}

	private void RegularUpdate()
	{
		// View and chart updates must run on the UI thread, not the Timer thread.
		runOnUiThread(UpdateTheViewbyTimer);
	}

	private Runnable UpdateTheViewbyTimer = new Runnable()
	{
		public void run()
		{
			updateChart ();
		}
	};

	public void updateChart()
	{
		NewActualHoroskop (true);

		// Write the datas into the "Leinwand"-slide
		vw.setHoroskop (_context, _chart, false);
		_infoarea.setChart (_chart, true);
		vw.invalidate ();
	}


	@Override
	public boolean onCreateOptionsMenu (Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater ().inflate (R.menu.menu_astroclock, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected (MenuItem item)
	{
		// Without a chart, every item is ignored, including home.
		if ( _chart == null )
			return false;
		
		clParameter params = new clParameter ();

		int id = item.getItemId ();
		switch ( id )
		{
			case android.R.id.home:
				finish ();
				return true;
			//
			case R.id.save_chart:
				Log.i (LOGTAG, "   - Save: Ort:" + _chart.Ort.getOrtname ());

				// The clock is stopped so it does not keep recalculating the chart that was handed
				// over.
				_chart.isTemporary = true;

				// Save the actual horoskop as temporary
				_chart.writeHoroskop (_context, true);

				Intent intentDta = new Intent (_context, ActivityDatainput.class);
				intentDta.putExtra ("PersonID", _chart.HoroskopID);
				startActivity (intentDta);

				stopTimer = true;
				return  true;

			// The "Change place"-Button
			case R.id.change_place:
				stopTimer = true;
				clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_ASTROCLOCK_LOCATION, _context);
				Intent iLoc = new Intent (_context, ActivityLocation.class);
				iLoc.putExtra ("OrtID", _chart.Ort.OrtID);
				iLoc.putExtra ("sender", "ActivityAstroclock");
				iLoc.putExtra ("DLSoffset", _chart.DateTime.Sommerzeit);

				// Request code 0 is the case handled in onActivityResult.
				startActivityForResult (iLoc, 0);
				return true;
			default:
				return super.onOptionsItemSelected (item);
		}
	}


	private void NewActualHoroskop (boolean update)
	{
		// Only the first call builds the chart. Updates keep the location and the DST offset.
		if ( update == false )
		{
			// Build a new chart
			clOrt ort = loadDefaultOrt ();
			_chart = new clHoroskop (13, _context);
			_chart.Ort = ort;
			_chart.LastName = getString (R.string.astroclock).replace ("\n", " ");
			_chart.DateTime = new clDateTime (_context);
		}
		
		Date now = new Date ();

		// convert the device time to UTC
		TimeZone defaultTimeZone = TimeZone.getDefault ();
		// Subtracting the device offset cancels the one the Date getters add back below, so the
		// fields show the location's clock. For example, with the device at UTC+2 at 14:00, a
		// location Timezone of 0 and Sommerzeit 60: 14:00 - 120 + 0 + 60 min reads as 13:00.
		long utcTime = now.getTime () - defaultTimeZone.getOffset (now.getTime ());

		// Consider the timezone offset of the location
		utcTime += _chart.Ort.Timezone.intValue () * 60 * 1000;
		
		// Only if the device timezone matches the location's timezone: take over its DST offset
		if ( update == false )
			if ( defaultTimeZone.getRawOffset () == _chart.Ort.Timezone.intValue () * 60 * 1000 )
			{
				int offs_ms = defaultTimeZone.getOffset (now.getTime ()) - defaultTimeZone.getRawOffset ();
				_chart.DateTime.Sommerzeit = (int) (offs_ms / 60000L);
			}
		utcTime += _chart.DateTime.Sommerzeit.intValue () * 60 * 1000;
		Date now_corrected = new Date (utcTime);

		_chart.DateTime.Day = now_corrected.getDate ();
		// getYear counts from 1900, and getMonth is 0-based.
		_chart.DateTime.Year = now_corrected.getYear() + 1900;
		_chart.DateTime.Month = now_corrected.getMonth () + 1;
		_chart.DateTime.Hour = now_corrected.getHours ();
		_chart.DateTime.Minute = now_corrected.getMinutes ();
		_chart.DateTime.Second = now_corrected.getSeconds ();

		clParameter paras = new clParameter();
		// The house system is reread on every update.
		_chart.HouseSystem = paras.readParameter(clParameter.HOUSESYSTEM,0,0, _context,  0);

		// Compute the horoskop
		_chart.calculateHoroskop ();

		// This is a temporary horoskop
		_chart.isTemporary = true;
	}
	private int toInt (String numString) {
		int i = 0;
		try {
			i = Integer.valueOf (numString);
		} catch (java.lang.NumberFormatException e) {
			System.out.println ("error: not a number: " + numString);
			i = 0;
		}
		return i;
	}
	
	/* Load the location for the astroclock from the parameter-file.
	 * If not found, fall back to the homeplace.
	 * If that is not found either, show a message and finish the activity.
	 */
	private clOrt loadDefaultOrt ()
	{
		// First choice: use the location-id from file
		clOrt ort = new clOrt (_context);
		clParameter parameter = new clParameter();
		int ortId = parameter.readParameter (clParameter.HEIMAT_ORT_ASTROCLOCK, 0, 0, _context, 1);
		if ( ortId > 0 )
		{
			if ( ort.loadOrt (ortId) > 0 )
				return ort;
		}

		// Second choice: use the homeplace
		Log.w (LOGTAG, "location for AstroClock not found, try homeplace...");
		// Parameter 1 holds the homeplace id.
		ortId = parameter.readParameter (clParameter.HEIMAT_ORT, 0, 0, _context, 1);
		if ( ort.loadOrt (ortId) <= 0 )
		{
			Log.e (LOGTAG, "Default-Ort AstroClock nicht gefunden. ID: " + Long.toString (ortId));
			Toast.makeText (_context, getString (R.string.astroclock_noLocation), Toast.LENGTH_LONG).show ();
			// finish() does not end this method. The unloaded ort is still returned and used to
			// build the chart.
			this.finish ();
		}
		
		return ort;
	}
	
}
