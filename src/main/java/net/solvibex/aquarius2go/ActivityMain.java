/*
 * Shows the saved charts as a searchable, sortable list drawn from the Person table, and opens the
 * chart, data-entry, moon calendar, astroclock, settings, search and synchronize screens. Each
 * onResume runs checkMigration and then buildList. buildList closes the previous cursor and
 * database held in cadapter and _db before opening new ones, and onDestroy closes the last pair.
 * Sort clicks, search edits, multiselect toggling, a non-empty deletion and the end of the
 * background recalculation all rebuild the list this way. The flag _multiselect and the id list
 * _multiselectList are handed to a new mainCursorAdapter on every rebuild.
 */
package net.solvibex.aquarius2go;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Date;

public class ActivityMain extends AppCompatActivity {
	
	/**
	 * Holds the activity itself, set in onCreate, so anonymous listeners and the async task can
	 * reach it where this would mean the inner object.
	 */
	Context _context;

	static final String LOGTAG = "ActivityMain";

	TextView _tvInfo1;

	boolean _multiselect = false;
	/**
	 * multiselectDelete deletes every id held here; buildList clears it before passing it to each
	 * new adapter, so a selection never survives a rebuild.
	 */
	ArrayList<Long> _multiselectList = new ArrayList<Long>();

	/**
	 * The adapter's cursor and _db belong to the list currently shown and stay open until
	 * closeList runs.
	 */
	mainCursorAdapter cadapter;
	SQLiteDatabase _db;

	ArrayList <clHoroskop> charts;

	static ImageButton btDelete;

	/**
	 * Indexes both the labels in _sortOrderText and the switch in buildList, which has clauses for
	 * 0 through 6.
	 */
	int _sortOrder = 0;
	static String _sortOrderText[];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayUseLogoEnabled(true);		

		_context = this;
		
		// Counts one app start in the usage monitor.
		clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_START, this);

		final Button btNewChart = findViewById(R.id.btNewChart);
		btNewChart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_NEW_CHART, _context);
				Intent myIntent = new Intent(ActivityMain.this, ActivityDatainput.class);
				ActivityMain.this.startActivity(myIntent);
			}
		});

		final Button btMooncalendar = findViewById(R.id.btMooncalendar);
		btMooncalendar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(ActivityMain.this, ActivityMooncalendar.class);
				ActivityMain.this.startActivity(myIntent);
			}
		});

		final ImageButton btDelete = findViewById(R.id.btDelete);
		// Stays hidden until multiselect mode is switched on.
		btDelete.setVisibility(View.INVISIBLE);
		btDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Yes runs multiselectDelete on the collected ids; No closes the dialog without
				// changing anything.
				AlertDialog alertDialog = new AlertDialog.Builder(_context).create();
				alertDialog.setTitle(getString(R.string.delete_horoscope));
				alertDialog.setMessage(getString(R.string.delete_selected_charts_question));
				alertDialog.setButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.i(LOGTAG, "    --> DELETE charts");
						multiselectDelete();
					}
				});
				alertDialog.setButton2(getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				alertDialog.show();

			}
		});
		
		ImageButton btMultiselect = findViewById(R.id.btMultiselect);
		
		final Button btAstroclock = findViewById(R.id.btAstroclock);
		btMultiselect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Entering multiselect shows the delete button and hides the three navigation
				// buttons; leaving it reverses this, and the rebuild hands the new flag to a fresh
				// adapter.
				_multiselect = !_multiselect;

				if (_multiselect) {
					btDelete.setVisibility(View.VISIBLE);
					btNewChart.setVisibility(View.INVISIBLE);
					btMooncalendar.setVisibility(View.INVISIBLE);
					btAstroclock.setVisibility(View.INVISIBLE);
				} else {
					btDelete.setVisibility(View.INVISIBLE);
					btNewChart.setVisibility(View.VISIBLE);
					btMooncalendar.setVisibility(View.VISIBLE);
					btAstroclock.setVisibility(View.VISIBLE);
				}
				buildList();
			}
		});
		btAstroclock.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(ActivityMain.this, ActivityAstroclock.class);
				ActivityMain.this.startActivity(myIntent);
			}
		});

		_sortOrderText = getResources().getStringArray(R.array.arraySortoption);
		final Button btSort = findViewById(R.id.btSort);
		final clParameter par = new clParameter();
		// Restores the sort order saved by the sort button, so the choice outlasts a restart.
		_sortOrder = par.readParameter(clParameter.SORT_ORDER, 0, 0, this, 0);
		btSort.setText(_sortOrderText[_sortOrder]);
		btSort.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cycles through the labels and wraps to 0; with three labels, for example, 2
				// becomes 3 and then 0.
				_sortOrder++;
				if (_sortOrder >= _sortOrderText.length) {
					_sortOrder = 0;
				}

				par.writeParameter(clParameter.SORT_ORDER, 0, 0, _sortOrder, _context);
				btSort.setText(_sortOrderText[_sortOrder]);
				
				buildList();
			}
		});		

		EditText tbSearch = findViewById(R.id.etSearch);
		// Every text change rebuilds the list, so the filter follows each keystroke.
		tbSearch.addTextChangedListener(searchTextWatcher);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		Log.i(LOGTAG, "    resume");

		this.getApplicationContext();

		// Migration runs before the list is built, so any recalculated charts are already stored
		// when it is queried.
		checkMigration();

		buildList();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.i(LOGTAG, "onStop");

		// Saves the usage counters each time the activity leaves the screen.
		clMonitoring.saveMonitor(_context);

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(LOGTAG, "onStop - onDestroy");
		closeList();
	}

	private void closeList()
	{
		// cadapter is null until the first buildList, so this guards the first call and the case
		// where no list was ever built.
		if (cadapter != null)
			cadapter.getCursor().close();
		if (_db != null)
			_db.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection		
		int id = item.getItemId();

		if (id == R.id.action_settings)
		{
			Intent myIntent = new Intent(ActivityMain.this, ActivitySettings.class);
			// Request code 1 marks the settings screen; onActivityResult uses it to start a full
			// recalculation.
			ActivityMain.this.startActivityForResult(myIntent, 1);
	
			return true;
		}
		
		if (item.getItemId() == R.id.action_settings_planets)
		{
			Intent myIntent = new Intent(ActivityMain.this, ActivitySettingsPlanets.class);
			ActivityMain.this.startActivity(myIntent);
	
			return true;
		}		

		if (item.getItemId() == R.id.action_settings_aspects)
		{
			Intent myIntent = new Intent(ActivityMain.this, ActivitySettingsAspects.class);
			ActivityMain.this.startActivity(myIntent);
	
			return true;
		}		
		
		if (id == R.id.action_search)
		{
			Intent myIntent = new Intent(ActivityMain.this, ActivitySearch.class);
			ActivityMain.this.startActivity(myIntent);
	
			return true;
		}

		// Unlike the other items, this branch does not return, so control goes on to the
		// synchronize check and then to super.onOptionsItemSelected.
		if (item.getItemId() == R.id.mainmenu_version)
		{
			
			clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_INFO, _context);
			
			final LayoutInflater factory = LayoutInflater.from(_context);
			final View infoView = factory.inflate(R.layout.alert_dialog_info, null);
			
		    new AlertDialog.Builder(ActivityMain.this)
		            .setTitle(_context.getResources().getString(R.string.app_name))
		            .setView(infoView)
		            .setPositiveButton(R.string.ButtonOK, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	dialog.cancel();
		            }

		        })
	        .show();
	
			// The buttons are looked up in infoView after show(), because the dialog uses that
			// inflated view.
			Button btDebugInfo = infoView.findViewById(R.id.btDebugInfo);
			btDebugInfo.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {

					TextView tvInfo1 = infoView.findViewById(R.id.TextView_Info1);
					String s = "";
			
					// Builds one "index: count" line for each counter from 1 to 211 with a nonzero
					// count; counter 5 used 3 times gives "5: 3".
					for (int i=1; i<212; i++)
					{
						if (clMonitoring.getUsageCount(i) > 0)
						{
							String s2 = String.format("%d: %d", i, clMonitoring.getUsageCount(i));
							s = s + s2 + "\n";
						}
					}
					
					tvInfo1.setText(s);
							
			    }
			});
		    
			Button btDebug2 = infoView.findViewById(R.id.btDebug2);
			btDebug2.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			    	clMonitoring.transmitMonitor(_context);
			    }
			});
			
			// Both debug buttons are hidden unless the developer flag is set.
			if (clGeneralConfig.isDeveloper == false)
			{
				btDebugInfo.setVisibility(View.INVISIBLE);
				btDebug2.setVisibility(View.INVISIBLE);
			}

		}

		if (item.getItemId() == R.id.action_synchronize)
		{	
			Log.i(LOGTAG, "   start menu Synchronize");
			Intent myIntent = new Intent(ActivityMain.this, ActivitySynchronize.class);
			ActivityMain.this.startActivity(myIntent);
			
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        
		super.onActivityResult(requestCode, resultCode, data); 

		Log.i(LOGTAG, "    resultCode: " + Integer.valueOf(resultCode).toString()); 
		// Only an OK result from request 1 recalculates; this happens on a background thread
		// behind a progress dialog.
		if (resultCode == RESULT_OK) { 
			if (requestCode == 1) { 
				// Recalculate all charts after returning from the settings
				new updateAllChartsAsync().execute(0, 0, 0); 
			}
		}
	}
	
	void buildList() {
		
		String search = ((EditText) findViewById(R.id.etSearch)).getText().toString();

		// The previous list's cursor and database are closed before the new query.
		closeList();
		clDataHelperHoroskop dbhelper = new clDataHelperHoroskop(this);
		// The database stays in _db because the cursor handed to the adapter reads from it until
		// the next closeList.
		SQLiteDatabase db = _db = dbhelper.getWritableDatabase();

		String whereString = "";
		String[] whereArgs = null;
		// Searches of two or more characters filter by either name, passed as bound arguments
		// wrapped in %; "mi" matches both "Smith" and "Miller", since SQLite LIKE ignores ASCII
		// case. A one-character search shows every row.
		if (search.length() >= 2) {
			whereString = " WHERE Temporary<>1 AND Deleted=0 AND ("
					+ "LastName LIKE ? OR "
					+ "FirstName LIKE ?)";
			whereArgs = new String[] { "%" + search + "%", "%" + search + "%" };
		} else {
			whereString = " WHERE Temporary<>1 AND Deleted=0";
		}
		
		String orderString = "";
		// A value outside 0 to 6 leaves orderString empty, so rows come back in the database's own
		// order.
		switch (_sortOrder)
		{
		case 0:		orderString = " ORDER BY LastName COLLATE NOCASE, FirstName COLLATE NOCASE"; break;
		case 1:		orderString = " ORDER BY LastName COLLATE NOCASE DESC, FirstName COLLATE NOCASE DESC"; break;
		case 2:		orderString = " ORDER BY FirstName COLLATE NOCASE, LastName COLLATE NOCASE"; break;
		case 3:		orderString = " ORDER BY FirstName COLLATE NOCASE DESC, LastName COLLATE NOCASE DESC"; break;
		case 4:		orderString = " ORDER BY LastUsed DESC"; break;
		case 5:		orderString = " ORDER BY Sortinfo"; break;		
		case 6:		orderString = " ORDER BY Sortinfo DESC"; break;		
		}

		Cursor c = db.rawQuery("SELECT * FROM Person" + whereString + orderString, whereArgs);
		_multiselectList.clear();
		
		ListView lv = findViewById(R.id.lvMainList);
		lv.setAdapter(cadapter = new mainCursorAdapter(this, c, true, _multiselect, _multiselectList));
		
		AdapterView.OnItemClickListener mMessageClickedHandler = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				// Relies on the adapter having tagged each row view with a horoskopInfo.
				mainCursorAdapter.horoskopInfo entry = (mainCursorAdapter.horoskopInfo) v.getTag();
				
				// Stamps the row so the "last used" sort order (case 4) puts it first.
				updateLastUsed(entry.personID);

				Intent myIntent = new Intent(_context, ActivityChart.class);
				myIntent.putExtra("PersonID", entry.personID);
				startActivity(myIntent);
			}
		};
		lv.setOnItemClickListener(mMessageClickedHandler);
		
		AdapterView.OnItemLongClickListener mMessageLongClickedHandler = new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View v, final int position, long id) {

				mainCursorAdapter.horoskopInfo entry = (mainCursorAdapter.horoskopInfo) v.getTag();

				updateLastUsed(entry.personID);

				// Long press opens data entry only for chart types 1 and 2; other types only get
				// the LastUsed update. Returning true consumes the press, so no click follows it.
				if (entry.chartType == 1 || entry.chartType == 2)
				{

					Intent myIntent = new Intent(_context, ActivityDatainput.class);
					myIntent.putExtra("PersonID", entry.personID);
					startActivity(myIntent);

				}				
				
				return true;
			}
		};
		lv.setOnItemLongClickListener(mMessageLongClickedHandler);

	}
	
	private TextWatcher searchTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable arg0) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			buildList();
		}
	};

	/**
	 * Each id is loaded as a radix chart and then deleted through clHoroskop. The list is rebuilt
	 * only if at least one id was processed.
	 */
	private void multiselectDelete() {
		boolean changed = false;
		
		for (int i = 0; i < _multiselectList.size(); i++) {
			Long l = _multiselectList.get(i);
			clHoroskop horoskop = new clHoroskop(clHoroskop.HOROSKOPTYPE_RADIX, _context);
			horoskop.loadHoroskop(l, _context, true);
			horoskop.deleteHoroskop(_context, false);

			Log.i(LOGTAG, "   * delete Horoskop: " + horoskop.FirstName
					+ " " + horoskop.LastName);
			changed = true;
		}

		if (changed) {
			buildList();
		}

	}

	private void updateLastUsed(long id)
	{
		// LastUsed is stored in whole seconds: 1700000000123 ms becomes 1700000000.
		Date date = new Date();
		
		clDataHelperHoroskop dbhelper = new clDataHelperHoroskop(this);
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		db.execSQL("UPDATE Person SET LastUsed=" + date.getTime() / 1000 + " WHERE _id=" + id);
		db.close();
		dbhelper.close();
	}

	/**
	 * Loads every non-temporary, non-deleted person by the id in column 0 and writes the chart
	 * back. It runs on the caller's thread: the UI thread from checkMigration, the worker thread
	 * from updateAllChartsAsync.
	 */
	private void updateAllCharts()
	{
		clDataHelperHoroskop dbhelper = new clDataHelperHoroskop(this);
		SQLiteDatabase db = dbhelper.getWritableDatabase();

		// The null check skips the loop and closing the cursor if no cursor is returned, but the
		// database and helper are still closed.
		Cursor c = db.rawQuery("SELECT * FROM Person WHERE Temporary<>1 AND Deleted=0", null);
		if (c != null)
		{
			Log.i(LOGTAG, "recalculate charts; Anzahl:" +  Long.toString(c.getCount()));
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);

				clHoroskop horoskop = new clHoroskop(clHoroskop.HOROSKOPTYPE_RADIX, _context);
				horoskop.loadHoroskop(c.getLong(0), _context, true);
				horoskop.writeHoroskop(_context, true, false);
			}
			c.close();
		}
		db.close();
		dbhelper.close();
	}

	/**
	 * A stored value below 43 triggers one recalculation and becomes 49, so the second block is
	 * skipped. A value from 43 to 48 recalculates only in the second block, and 49 or more does
	 * nothing. The resulting value is written back on every call.
	 */
	private void checkMigration() {
		clParameter par = new clParameter();
		int dbversion = par.readParameter(clParameter.APP_VERSION, 0, 0, _context, 42);

		changeSchedule : {
			if (dbversion < 43) {
				updateAllCharts();
				dbversion = 49;
			}			
			break changeSchedule;
		}

		changeSchedule : {
			if (dbversion < 49) {
				updateAllCharts();
				dbversion = 49;
			}			
			break changeSchedule;
		}

		par.writeParameter(clParameter.APP_VERSION, 0, 0, dbversion, _context);
	}

	/**
	 * onPreExecute shows the progress dialog on the UI thread, doInBackground recalculates off it,
	 * and onPostExecute dismisses the dialog and rebuilds the list.
	 */
	private class updateAllChartsAsync extends AsyncTask<Integer, Integer, Integer> {
		ProgressDialog dlg;

		protected Integer doInBackground(Integer... params) {
			updateAllCharts();
			return 0;
		}

		protected void onPreExecute() {
			dlg = ProgressDialog.show(_context, getString(R.string.berechnung), 
					getString(R.string.calculating_charts));
		}

		protected void onPostExecute(final Integer result) {
			// Any error from dismissing is swallowed so that the list rebuild below still runs.
			try {
				dlg.dismiss();
			} catch (Exception e) {
			}
			
			buildList();
		}

		public void onProgressUpdate(Integer... string) {
		}
	}

}
