/*
 * Lets the user edit aspect settings for one chart type at a time, in a basic or an extended
 * layout, and stores them through clAspekte. loadConfig rebuilds the two tables for the chart type
 * picked in the spinner and the mode picked in the checkbox, first asking whether to save if the
 * shown values differ from the last snapshot. Each load ends by copying the shown values into the
 * back arrays, and isChanged compares the widgets against those arrays. Saving and comparing read
 * the widgets back by row index, child position and tags, so the rows built by the load methods
 * and the indices read later must stay in step.
 */
package net.solvibex.aquarius2go;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ActivitySettingsAspects extends AppCompatActivity {
	static final float		TEXTSIZE_HEADER=15;
	static final int		OBJECT_OFFSET=500;

	/**
	 * Chart type whose values the tables currently show. Saves use this rather than the spinner,
	 * because when loadConfig saves before a reload, the spinner already points at the newly
	 * chosen chart type.
	 */
	int						_actualCharttype;
	/**
	 * Layout currently in the tables, true for extended. Right after a checkbox click it can
	 * differ from _chkExtended, and saveConfig stores this value, not the checkbox state, as the
	 * extended-config parameter.
	 */
	boolean					_extendedIsLoaded=false;
	/**
	 * Snapshot arrays indexed by table row. For aspects that is 1 to MaxAspektID; for backPlanet
	 * it is the row in tlTab1, 1 to 23, not the planet number. isChanged(true) fills them and
	 * isChanged(false) compares against them.
	 */
	boolean[]				backAsp		= new boolean[50]; 
	boolean[]				backAspGraf	= new boolean[50]; 
	float[]					backAspOrb	= new float[50];
	float[]					backPlanet	= new float[50];
	int[]					backAspFactor= new int[50];
	
	TableLayout				tlTab1,tlTab2;
	CheckBox				_chkExtended;
	Spinner					_spCharttype;

	Context					_context;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_context=this;
		setContentView(R.layout.activity_settings_aspects);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		clParameter par= new clParameter();
		_chkExtended=findViewById(R.id.chkExtendedAspectSetup);
		// With no stored parameter the screen opens in basic mode.
		_chkExtended.setChecked(par.readParameter(clParameter.EXTENDED_ASPECT_CONFIG, 0, 0, _context, false));
		_chkExtended.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadConfig(false);
			}
		});
		// Usage is counted once per opening, by the mode stored at start.
		if (_chkExtended.isChecked()) clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_SETTINGSASPECTS_EXTENDED, _context);
		else clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_SETTINGSASPECTS, _context);
		
		//
		// Tab 1 for Basic values
		//
		tlTab1=findViewById(R.id.tlTab1);
		//
		// Tab 2 ad additional fields and exceptions
		//
		tlTab2=findViewById(R.id.tlTab2);
		//
		// spinner to choose charttype for aspects
		//
		_spCharttype=findViewById(R.id.spCharttype);
		// No rows are built here; the tables are filled by loadConfig, reached from this spinner's
		// selection listener or from the checkbox click.
		_actualCharttype=0;
		_spCharttype.setSelection(0);
		_spCharttype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        @Override
	        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				// A change of chart type goes through loadConfig, so unsaved edits of the previous
				// type can be saved under _actualCharttype before the new type is shown.
				loadConfig(false);
	        }
	        @Override
	        public void onNothingSelected(AdapterView<?> parentView) {
	        }
	    });
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_ok_cancel_default, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        finish();
	        return true;
	    case R.id.cancel:
	        finish();
	        return true;
	    case R.id.restore:
	        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	        alertDialog.setTitle(getString(R.string.restoreDefault));
	        alertDialog.setMessage(getString(R.string.questionRestoreDefaultAspects));
	        alertDialog.setButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_SETTINGSASPECTS_RESET, _context);
					// Defaults are set for the chart type currently shown and written at once.
					// loadConfig(true) then skips the unsaved-changes prompt and redraws from the
					// defaults, dropping any edits on screen.
					clAspekte.setDefault(_actualCharttype);
					clAspekte.setDefaultExtPlanet(_actualCharttype);
					clAspekte.WriteAspektConfig();
					loadConfig(true);
					return;
				}
			});
			alertDialog.setButton2(getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			});
			alertDialog.show();
	        return true;
	    case R.id.save:
	    	saveConfig();
	        finish();
	        return true;
        default:
	        return super.onOptionsItemSelected(item);
	    }
	}

	/**
	 * With force false and isChanged reporting edits, a dialog decides whether saveConfig runs
	 * first. Either answer then clears both tables and builds the layout the checkbox selects. The
	 * dialog does not block, so the rebuild happens inside its handlers rather than after show().
	 */
	void loadConfig(boolean force) {
		//
		// check if anything is changed
		//
		if (isChanged(false) && !force) {
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(getString(R.string.save_changes));
            alertDialog.setMessage(getString(R.string.question_save_changes));
            alertDialog.setButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_SETTINGSASPECTS_RESET, _context);
					// Saving has to come before clearing, because saveConfig reads the values from
					// the rows still on screen, which are in the old layout and chart type.
					saveConfig();
        			tlTab1.removeAllViews();
        			tlTab2.removeAllViews();
					if (_chkExtended.isChecked()) 
						loadConfigExtended();
					else
						loadConfigBasic();
					return;
				}
			});
            alertDialog.setButton2(getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
        			tlTab1.removeAllViews();
        			tlTab2.removeAllViews();
    				if (_chkExtended.isChecked()) 
    					loadConfigExtended();
    				else
    					loadConfigBasic();
					return;
				}
			});
            alertDialog.show();
		} else {
			// Both tables are cleared because the extended layout uses both. Leftover rows would
			// be misread by the index-based save and compare code.
			tlTab1.removeAllViews();
			tlTab2.removeAllViews();
			if (_chkExtended.isChecked()) 
				loadConfigExtended();
			else
				loadConfigBasic();
		}
	}
	
	/**
	 * Builds tlTab1 with a header at row 0, then row i for aspect i, holding an active checkbox, a
	 * show-in-chart checkbox and an orbis spinner in columns 0 to 2. The save and compare code
	 * depends on this order.
	 */
	void loadConfigBasic() {
		TextView	txAll;
		
		//
		// Init on including the TextView 1 times
		//
		TableRow 	tR= new TableRow(this);
		txAll=new TextView(_context);
		txAll.setText(getString(R.string.AspectActive));
		txAll.setTypeface(txAll.getTypeface(), Typeface.BOLD);
		txAll.setLayoutParams(new TableRow.LayoutParams(0));
		tR.addView(txAll);
		
		txAll=new TextView(_context);
		txAll.setText(getString(R.string.showInChart));
		txAll.setTypeface(txAll.getTypeface(), Typeface.BOLD);
		txAll.setLayoutParams(new TableRow.LayoutParams(1));
		tR.addView(txAll);
		
		txAll=new TextView(_context);
		txAll.setText("  "+getString(R.string.orbis));
		txAll.setTypeface(txAll.getTypeface(), Typeface.BOLD);
		txAll.setLayoutParams(new TableRow.LayoutParams(2));
		tR.addView(txAll);
		
		tlTab1.addView(tR);
		
		// Spinner position 0 maps to chart type 1.
		int charttype=_spCharttype.getSelectedItemPosition()+1;
		//
		// Load all different basic aspects
		//
		for( int i=1; i<=clAspekte.MaxAspektID; i++) {
			//
			// Control and show activeness of aspect
			//
			tR= new TableRow(this);
			CheckBox chxActive=new CheckBox(this);
			chxActive.setText(clAspekte.AspektName(i, _context));
			chxActive.setChecked(clAspekte.AspektAktiv(charttype, i, this));
			chxActive.setLayoutParams(new TableRow.LayoutParams(0));
			tR.addView(chxActive);
			//
			// Control and show paintings of aspect
			//
			CheckBox chxgraf=new CheckBox(this);
			chxgraf.setChecked(clAspekte.AspektAktivGrafik(charttype, i, this));
			chxgraf.setLayoutParams(new TableRow.LayoutParams(1));
			// The chart checkbox is hidden while the aspect is inactive. The listener below finds
			// it through the tag on the active checkbox and keeps its visibility in step.
			if (!chxActive.isChecked()) chxgraf.setVisibility(View.INVISIBLE);
			tR.addView(chxgraf);
			//
			// Connect activeness with chxGraf
			//
			chxActive.setTag(chxgraf);
			chxActive.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                //is chkAktiv checked?
	                    CheckBox chxG = (CheckBox) v.getTag();
	                    if (((CheckBox) v).isChecked()) {
	                            chxG.setVisibility(View.VISIBLE);
	                    } else {
	                            chxG.setVisibility(View.INVISIBLE);
	                    }
	            }
	        });
			//
			// Add spinner for orbis
			//
			Spinner	spNew=new Spinner(this);
			ArrayAdapter<String> adapt=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
					this.getResources().getStringArray(R.array.spinner_KMG));
			adapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spNew.setAdapter(adapt);
			spNew.setBackgroundColor(Color.TRANSPARENT);
			spNew.setLayoutParams(new TableRow.LayoutParams(2));
			tR.addView(spNew);
			//
			// Set actual values in spinner
			//
			spNew.setSelection((int) (clAspekte.AspektOrbis(charttype, i, _context)*2));
			tlTab1.addView(tR);
		}
		//
		// Add some rows to allow to display spinner dropdowns
		//
		for( int i=0; i<6; i++) {
			tR= new TableRow(_context);
			txAll=new TextView(_context);
			txAll.setText("  ");
			txAll.setLayoutParams(new TableRow.LayoutParams(0));
			tR.addView(txAll);
			tlTab1.addView(tR);
		}
		
		//
		// Get actual charttype
		//
		_actualCharttype=charttype;
		isChanged(true);
		_extendedIsLoaded = false;
}	
	
	/**
	 * Fills tlTab1 with a header and one orbis row per planet, and tlTab2 with a header and one
	 * row per aspect. Each aspect row has active and chart checkboxes and an orbis-factor spinner,
	 * with aspect i at row i.
	 */
	void loadConfigExtended() {

		int charttype=_spCharttype.getSelectedItemPosition()+1;
		
		//
		//
		// initialize aspect to planet settings
		// 		For each planet 1 line to set the aspectboundary
		//
		TextView	txAll;

		TableRow 	tR= new TableRow(this);
		txAll=new TextView(_context);
		txAll.setText("    ");
		txAll.setTypeface(txAll.getTypeface(), Typeface.BOLD);
		txAll.setLayoutParams(new TableRow.LayoutParams(0));
		tR.addView(txAll);
		
		txAll=new TextView(_context);
		txAll.setText(getString(R.string.planet)+"                ");
		txAll.setTypeface(txAll.getTypeface(), Typeface.BOLD);
		txAll.setLayoutParams(new TableRow.LayoutParams(1));
		tR.addView(txAll);
		
		txAll=new TextView(_context);
		txAll.setText("  "+getString(R.string.orbis));
		txAll.setTypeface(txAll.getTypeface(), Typeface.BOLD);
		txAll.setLayoutParams(new TableRow.LayoutParams(2));
		tR.addView(txAll);
		
		tlTab1.addView(tR);

		//
		// Add basic 14 planets
		//
		for (int l=1; l<=14; l++) 
		{
			addPlanet(l,charttype,tlTab1);
		}
		//
		// Hard coded to add planets not frequently used
		//
		addPlanet(15,charttype,tlTab1);
		addPlanet(16,charttype,tlTab1);
		
		// Together with the rows above, this gives 23 planet rows after the header: 1 to 14, then
		// 15 and 16, then 24 to 30.
		for (int l=24; l<=30; l++) 
		{
			addPlanet(l,charttype,tlTab1);
		}
		
		//
		// Init on including the TextView 1 times
		//
		tR= new TableRow(this);
		txAll=new TextView(_context);
		txAll.setText(getString(R.string.AspectActive));
		txAll.setTypeface(txAll.getTypeface(), Typeface.BOLD);
		txAll.setLayoutParams(new TableRow.LayoutParams(0));
		tR.addView(txAll);
		
		txAll=new TextView(_context);
		txAll.setText(getString(R.string.showInChart));
		txAll.setTypeface(txAll.getTypeface(), Typeface.BOLD);
		txAll.setLayoutParams(new TableRow.LayoutParams(1));
		tR.addView(txAll);
		
		txAll=new TextView(_context);
		txAll.setText("  "+getString(R.string.aspect_factor));
		txAll.setTypeface(txAll.getTypeface(), Typeface.BOLD);
		txAll.setLayoutParams(new TableRow.LayoutParams(2));
		tR.addView(txAll);
		
		tlTab2.addView(tR);

		//
		// Add basic aspects
		//
		for (int l=1; l<=clAspekte.MaxAspektID; l++) 
		{
			addAspectExt(l,charttype,tlTab2);
		}
		//
		// Add some rows to allow to display spinner dropdowns
		//
		for( int i=0; i<6; i++) {
			tR= new TableRow(_context);
			txAll=new TextView(_context);
			txAll.setText("  ");
			txAll.setLayoutParams(new TableRow.LayoutParams(0));
			tR.addView(txAll);
			tlTab2.addView(tR);
		}
		//
		// Get actual charttype
		//
		_actualCharttype=charttype;
		isChanged(true);
		_extendedIsLoaded = true;
	}	
		
	/**
	 * The row holds the name in column 1 and the orbis spinner in column 2. The row's tag is the
	 * spinner and the spinner's tag is the planet number, which is how saveConfigExtended and
	 * isChanged find both.
	 */
	private void addPlanet( int planet, int charttype, TableLayout vTl ) 
	{
		TableRow tR= new TableRow(this);
		TextView txPlanet=new TextView(this);
		txPlanet.setText(clPlaneten.PlanetName(planet, this));
		txPlanet.setLayoutParams(new TableRow.LayoutParams(1));
		tR.addView(txPlanet);
		Spinner	spNew=new Spinner(this);
		ArrayAdapter<String> adapt=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				this.getResources().getStringArray(R.array.spinner_KMG));
		adapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spNew.setAdapter(adapt);
		spNew.setBackgroundColor(Color.TRANSPARENT);
		spNew.setLayoutParams(new TableRow.LayoutParams(2));
		tR.addView(spNew);
		// Same half-step encoding as the basic orbis spinner, so an orbis of 2.5 selects entry 5.
		spNew.setSelection( (int)(clAspekte.AspektPlanetOrbis(charttype,planet, _context)*2) );
		tR.setTag(spNew);
		spNew.setTag(planet);
		vTl.addView(tR);
}			
	
	void addAspectExt(int ID, int charttype, TableLayout vTl) {
		//
		// Control and show activeness of aspect
		//
		TableRow tR= new TableRow(this);
		CheckBox chxActive=new CheckBox(this);
		chxActive.setText(clAspekte.AspektName(ID,_context));
		chxActive.setChecked(clAspekte.AspektAktiv(charttype, ID, this));
		chxActive.setLayoutParams(new TableRow.LayoutParams(0));
		tR.addView(chxActive);
		//
		// Control and show paintings of aspect
		//
		CheckBox chxgraf=new CheckBox(this);
		chxgraf.setChecked(clAspekte.AspektAktivGrafik(charttype,ID, this));
		chxgraf.setLayoutParams(new TableRow.LayoutParams(1));
		if (!chxActive.isChecked()) chxgraf.setVisibility(View.INVISIBLE);
		tR.addView(chxgraf);
		//
		// Connect activeness with chxGraf
		//
		chxActive.setTag(chxgraf);
		chxActive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //is chkAktiv checked?
                    CheckBox chxG = (CheckBox) v.getTag();
                    if (((CheckBox) v).isChecked()) {
                            chxG.setVisibility(View.VISIBLE);
                    } else {
                            chxG.setVisibility(View.INVISIBLE);
                    }
            }
        });
		//
		// Add spinner for orbis
		//
		Spinner	spNew=new Spinner(this);
		ArrayAdapter<String> adapt=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				this.getResources().getStringArray(R.array.spinner_Aspect_Factor));
		adapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spNew.setAdapter(adapt);
		spNew.setBackgroundColor(Color.TRANSPARENT);
		spNew.setLayoutParams(new TableRow.LayoutParams(2));
		tR.addView(spNew);
		//
		// Set actual values in spinner
		//
		spNew.setSelection(clAspekte.AspektOrbisFactor(charttype, ID, _context)/10-1);
		vTl.addView(tR);
	}
		
	/**
	 * Stores which layout is shown, sets clAspekte.useExtendedOrbis to match, and saves through
	 * the method for that layout. The final snapshot makes a later isChanged(false) report no
	 * change until the user edits again.
	 */
	void saveConfig() {
		//
		// save activity for extended or basic config
		//
		clParameter par= new clParameter();
		par.writeParameter(clParameter.EXTENDED_ASPECT_CONFIG, 0, 0, _extendedIsLoaded, _context);
		clAspekte.useExtendedOrbis=_extendedIsLoaded;
		//
		// save extended config for extended trigonfields
		//
		if (_extendedIsLoaded) saveConfigExtended(); else saveConfigBasic();
		isChanged(true);
	}
	
	void saveConfigBasic() {
		
		// Row i is read as aspect i. Rows beyond the table's child count are skipped, and the
		// config is written once after all updates.
		int charttype=_actualCharttype;
		//
		// save basic config for trigonfields
		//
		for( int i=1; i<=clAspekte.MaxAspektID; i++) {
			//
			// save only values only if they are in a row
			//
			if (tlTab1.getChildCount()>i) {
				TableRow tR= (TableRow) tlTab1.getChildAt(i);
				CheckBox chkAkt=(CheckBox) tR.getChildAt(0);
				CheckBox chkGraf=(CheckBox) tR.getChildAt(1);
				Spinner	 spOrb=(Spinner) tR.getChildAt(2);
				// The float cast comes before the division, so entry 7 gives 3.5 rather than 3.
				float	 orbis= (float)spOrb.getSelectedItemPosition()/2;
				clAspekte.UpdateAspektConfig(charttype, i, orbis, "", chkAkt.isChecked(), chkGraf.isChecked(), _context);
			}
		}
		clAspekte.WriteAspektConfig();
	}
	
	void saveConfigExtended() {
		int charttype=_actualCharttype;
		//
		// save planet rows
		//
		for ( int i=1; i<tlTab1.getChildCount(); i++ ) {
			TableRow tR=(TableRow)tlTab1.getChildAt(i);
			Spinner  spOb=(Spinner)tR.getTag();
			Integer  planet=(Integer)spOb.getTag();
			float	 orbis= (float)spOb.getSelectedItemPosition()/2;
			clAspekte.UpdateAspektConfigExtPlanet(charttype, planet, orbis, _context);
		}
		//
		// save extended config for extended trigonfields
		//
		for( int i=1; i<=clAspekte.MaxAspektID; i++) {
			//
			// save only values only if they are in a row
			//
			if (tlTab2.getChildCount()>i) {
				TableRow tR= (TableRow) tlTab2.getChildAt(i);
				CheckBox chkAkt=(CheckBox) tR.getChildAt(0);
				CheckBox chkGraf=(CheckBox) tR.getChildAt(1);
				Spinner	 spOrb=(Spinner) tR.getChildAt(2);
				// Entry index 2 gives a factor of 30, the reverse of the mapping in addAspectExt.
				int		 orbisF= (spOrb.getSelectedItemPosition()+1)*10;
				clAspekte.UpdateAspektConfigExt(charttype, i, orbisF, chkAkt.isChecked(), chkGraf.isChecked(), _context);
			}
		}
		clAspekte.WriteAspektConfig();
	}
	
	/**
	 * Compares every shown value with the back arrays and returns true on any difference; with
	 * save true it also copies the shown values into them. The branch follows _extendedIsLoaded,
	 * which the load methods set only after their own snapshot call.
	 */
	private boolean isChanged(boolean save) {
		boolean result=false;
		
		if (_extendedIsLoaded) {
			//
			// get actual planet values
			//
			for ( int i=1; i<tlTab1.getChildCount(); i++ ) {
				TableRow tR=(TableRow)tlTab1.getChildAt(i);
				// Rows whose TableRow carries no tag are skipped, such as basic aspect rows.
				if (tR.getTag()!=null) {
					Spinner  spOb=(Spinner)tR.getTag();
					Integer  planet=(Integer)spOb.getTag();
					float	 orbis= (float)spOb.getSelectedItemPosition()/2;
					if (backPlanet[i] != orbis) result=true;
					if (save) {
						backPlanet[i] = orbis;
					}
				}
			}
			//
			// get actual trigon values
			//
			for( int i=1; i<=clAspekte.MaxAspektID; i++) {
				//
				// save only values only if they are in a row
				//
				if (tlTab2.getChildCount()>i) {
					TableRow tR= (TableRow) tlTab2.getChildAt(i);
					CheckBox chkAkt=(CheckBox) tR.getChildAt(0);
					CheckBox chkGraf=(CheckBox) tR.getChildAt(1);
					Spinner	 spOrb=(Spinner) tR.getChildAt(2);
					// The factor is derived exactly as in saveConfigExtended, so the comparison
					// matches what would be stored.
					int		 orbisF= (spOrb.getSelectedItemPosition()+1)*10;
					
					if (backAsp[i] != chkAkt.isChecked()
							|| backAspGraf[i] != chkGraf.isChecked()
							|| backAspFactor[i] != orbisF
							) result=true;
					
					if (save) {
						backAsp[i] = chkAkt.isChecked();
						backAspGraf[i] = chkGraf.isChecked();
						backAspFactor[i] = orbisF;
					}
				}
			}
		} else {
			for( int i=1; i<=clAspekte.MaxAspektID; i++) {
				//
				// save only values only if they are in a row
				//
				if (tlTab1.getChildCount()>i) {
					TableRow tR= (TableRow) tlTab1.getChildAt(i);
					// Rows with fewer than three children are skipped, such as padding rows and
					// extended planet rows.
					if (tR.getChildCount()>2) {
						CheckBox chkAkt=(CheckBox) tR.getChildAt(0);
						CheckBox chkGraf=(CheckBox) tR.getChildAt(1);
						Spinner	 spOrb=(Spinner) tR.getChildAt(2);
						// Here the value is (index+1)/2, so entry 7 gives 4.0. It is only compared
						// with backAspOrb, which this same line fills, and it never reaches
						// clAspekte.
						float	 orbis=(float)(spOrb.getSelectedItemPosition()+1)/2;
						if (backAsp[i] != chkAkt.isChecked()
								|| backAspGraf[i] != chkGraf.isChecked()
								|| backAspOrb[i] != orbis
								) result=true;
						if (save) {
							backAsp[i] = chkAkt.isChecked();
							backAspGraf[i] = chkGraf.isChecked();
							backAspOrb[i] = orbis;
						}
					}
				}
			}
		}
		
		return result;
	}
}
