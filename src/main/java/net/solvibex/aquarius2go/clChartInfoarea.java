/*
 * Builds and runs the information panel shown beside or below a chart drawing, shared by the
 * chart, astro clock and moon calendar activities. The constructor finds the layout's widgets,
 * sets their text colour, restores saved settings and wires listeners. Those listeners write
 * settings through clParameter, recalculate the clHoroskop when houses change and ask the hosting
 * activity to redraw. setChart stores the chart and calls updateChartInfo, which rebuilds the
 * person text, the planet and house lists, the time-skip controls and the note. The lists use two
 * nested TextView subclasses that paint zodiac symbols over blank space padded into their text; a
 * cltvItem tag tells each view which symbols to draw.
 */
package net.solvibex.aquarius2go;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Infoarea fuer Chart, Astroclock und Mondkalender
 */
public class clChartInfoarea
{
	final String LOGTAG="clChartInfoarea";

	/**
	 * Stays null until setChart runs. The aspects and houses handlers, updateChartInfo and
	 * updateNote all dereference it, so setChart must be called before the user can use the panel.
	 */
	clHoroskop			_chart;
	Activity			_context;
	/**
	 * Null when the layout has no llLowerWindow; the constructor reads that absence as landscape
	 * mode.
	 */
	LinearLayout 		_llLowerWindow;        // Informationsbereich
	ScrollView			_svInformation;
	TextView			_tvPersondata;

	ImageButton			_btTimeskipUp;
	ImageButton			_btTimeskipDown;
	ImageButton			_btTimeskipRestore;
	ImageButton			_btTimeskipSave;
	EditText			_etTimeskipMultiplier;
	Spinner 			_spTimeskip;
	TextView			_tvTimeskipNew;
	CheckBox			_chkDrawAspekts;
	CheckBox			_chkAspectCircle;
	CheckBox			_chkDrawHouses;
	CheckBox			_chkPlanetSubtexts;
	LinearLayout		_llInformation;
	LinearLayout		_llTimeskip;
	TextView 			_tvNote;
	ScrollView			_svNote;
	Spinner 			_spHouseSystem;
	Spinner 			_spGraphicAppearance;

	/**
	 * Both two-wheel flags are re-read from the settings on every setChart call. They choose which
	 * branch updateChartInfo uses for secondary and solar charts.
	 */
	boolean 			_secondaryTwoWheel=false; // Typ Zweitkreis mit Transit?
	boolean 			_solarTwoWheel=false; // Typ Sonne mit Solar?

	boolean				_isAstroClock;
	boolean				_isMooncalendar;
	/**
	 * Every listener returns at once while this is false, so nothing acts on a half-built panel;
	 * it becomes true only as the last step of the constructor.
	 */
	boolean				_initDone=false;
	private boolean 			_isLandscape=false;

	FloatingActionButton _fbFab;
	/**
	 * Static, so every instance shares it and the most recently built panel decides it. The symbol
	 * views read it in onDraw as well.
	 */
	private static int _clFore=Color.BLACK; // Schriftfarbe

	public clChartInfoarea(Context context, boolean isAstroClock, boolean isMooncalendar)
	{
		// The context must be an Activity; the three-way dispatch further on casts it again to
		// ActivityAstroclock, ActivityMooncalendarChart or ActivityChart according to the two
		// flags.
		_context = (Activity) context;
		_isAstroClock=isAstroClock;
		_isMooncalendar=isMooncalendar;
		_llLowerWindow =_context.findViewById(R.id.llLowerWindow);
		// Landscape is detected from the layout, not from the device orientation. The one
		// exception is llLowerWindow; every view found below except svInformation is used without
		// a null check, so both layouts must contain them.
		if (_llLowerWindow==null)
			_isLandscape =true;
		_svInformation =_context.findViewById(R.id.svInformation);
		_tvPersondata =_context.findViewById(R.id.tvPersondata);

		_btTimeskipUp =_context.findViewById(R.id.btTimeskipUp);
		_btTimeskipUp.setOnClickListener(ListenerTimeskipUp);
		_btTimeskipDown =_context.findViewById(R.id.btTimeskipDown);
		_btTimeskipDown.setOnClickListener(ListenerTimeskipDown);
		_btTimeskipRestore =_context.findViewById(R.id.btTimeskipRestore);
		_btTimeskipRestore.setOnClickListener(ListenerRestoreOriginal);
		_btTimeskipSave =_context.findViewById(R.id.btTimeskipSave);
		_btTimeskipSave.setOnClickListener(ListenerTimeskipSave);
		_etTimeskipMultiplier =_context.findViewById(R.id.etTimeskipMultiplier);
		_spTimeskip =_context.findViewById(R.id.spTimeskip);
		_tvTimeskipNew =_context.findViewById(R.id.tvTimeskipNew);
		_chkDrawAspekts =_context.findViewById(R.id.chkAspects);
		_chkAspectCircle =_context.findViewById(R.id.chkAspectCircle);
		_chkDrawHouses =_context.findViewById(R.id.chkHouses);
		_chkPlanetSubtexts =_context.findViewById(R.id.chkPlanetSubtexts);
		_llInformation =_context.findViewById(R.id.llInformation);
		_llTimeskip =_context.findViewById(R.id.llGroupTimeskip);
		_tvNote =_context.findViewById(R.id.tvNoteInfoarea);
		_svNote =_context.findViewById(R.id.svNotes);
		_spHouseSystem =_context.findViewById(R.id.spHousesystem);
		_spGraphicAppearance =_context.findViewById(R.id.spGraphicStyle);

		if (_isLandscape)
			clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_CHART_LANDSCAPE,_context);

		// The text colour follows the main background. A black background gives light grey text,
		// and any other background gives black.
		if (clColorSettings.colorMainBackground(_context)==Color.BLACK)
			_clFore=Color.LTGRAY;
		else
			_clFore=Color.BLACK;
		if (_llLowerWindow!=null)
			_llLowerWindow.setBackgroundColor(clColorSettings.colorMainBackground(_context));
		if (_svInformation !=null)
			_svInformation.setBackgroundColor(clColorSettings.colorMainBackground(_context));
		_tvPersondata.setTextColor(_clFore);
		_etTimeskipMultiplier.setTextColor(_clFore);
		_tvTimeskipNew.setBackgroundColor(clColorSettings.colorMainBackground(_context));
		_tvNote.setTextColor(_clFore);
		// The spinner's selected view is recoloured on each selection, because the adapter builds
		// a new TextView that does not carry _clFore.
		_spTimeskip.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				if (view!=null)
				{
					((TextView) view).setTextColor(_clFore);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		_chkDrawAspekts.setTextColor(_clFore);
		_chkAspectCircle.setTextColor(_clFore);
		_chkDrawHouses.setTextColor(_clFore);
		_chkPlanetSubtexts.setTextColor(_clFore);
		_tvNote.setTextColor(_clFore);
		TextView tv=_context.findViewById(R.id.tvX);
		tv.setTextColor(_clFore);

		((ImageButton)_context.findViewById(R.id.btFullscreen)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Toggles the shared static lowerDisplayAreaActive. The layout weight then gives
				// the info area a share of the spare space, or takes it away.
				if (_initDone==false) return;

				LinearLayout.LayoutParams lp;
				// Portrait resizes llLowerWindow between weight 1 and 0. Landscape resizes
				// svInformation between weight 2 and 0, because llLowerWindow does not exist
				// there.
				if (_isLandscape ==false)
				{
					lp = (LinearLayout.LayoutParams) _llLowerWindow.getLayoutParams();
					lowerDisplayAreaActive =!lowerDisplayAreaActive;
					if (lowerDisplayAreaActive)
						lp.weight=1;
					else
						lp.weight=0;
					_llLowerWindow.setLayoutParams(lp);
				}
				else{
					lp= (LinearLayout.LayoutParams) _svInformation.getLayoutParams();
					lowerDisplayAreaActive =!lowerDisplayAreaActive;
					if (lowerDisplayAreaActive)
						lp.weight=2;
					else
						lp.weight=0;
					_svInformation.setLayoutParams(lp);

				}
			}
		});

		clParameter cp= new clParameter();
// Zeitskip
		_spTimeskip.setSelection(cp.readParameter(clParameter.TIMESKIP_SPINNER,0,0, _context,0));
		// Multiplikator ist in Tausendsteln gespeichert
		Float multiplier= (float) cp.readParameter(clParameter.TIMESKIP_MULTIPLIER,0,0, _context,1_000)/1_000;
		// The multiplier is stored as an integer in thousandths. A stored 1500 reads back as 1.5,
		// and the default of 1000 shows as 1.0.
		_etTimeskipMultiplier.setText(multiplier.toString());

		_chkDrawAspekts.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (_initDone==false) return;
				clParameter cp= new clParameter();
				// The aspects setting is keyed by the chart's HoroskopType, so each chart type
				// keeps its own on/off value.
				cp.writeParameter(clParameter.DRAW_ASPECTS,_chart.HoroskopType,0, _chkDrawAspekts.isChecked(), _context);
				// The aspect-circle option only makes sense while aspects are drawn, so it is
				// enabled only while this box is checked.
				_chkAspectCircle.setEnabled(_chkDrawAspekts.isChecked());
				if (_isAstroClock)
					((ActivityAstroclock) _context).updateChart();
				else if(_isMooncalendar)
					((ActivityMooncalendarChart) _context).updateChart();
				else
					((ActivityChart) _context).updateChart(false);
				// setChart re-reads DRAW_ASPECTS for the current type and rebuilds the lists,
				// which keeps the boxes in line with what was just stored.
				setChart(_chart, false, false);
			}
		});

		// Unlike the aspects setting, ASPECTSINSIDE is global and not kept per chart type.
		_chkAspectCircle.setChecked(cp.readParameter(clParameter.ASPECTSINSIDE,0, 0, _context, false));
		_chkAspectCircle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (_initDone==false) return;
				clParameter cp= new clParameter();
				cp.writeParameter(clParameter.ASPECTSINSIDE,0,0, _chkAspectCircle.isChecked(), _context);
				if (_isAstroClock)
					((ActivityAstroclock) _context).updateChart();
				else if(_isMooncalendar)
					((ActivityMooncalendarChart) _context).updateChart();
				else
					((ActivityChart) _context).updateChart(false);
			}
		});

		_chkDrawHouses.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (_initDone==false) return;
				_spHouseSystem.setEnabled(_chkDrawHouses.isChecked());
				// A house system of -1 means "no houses". Every display check in this class tests
				// HouseSystem >= 0.
				int h=-1;
				if (_chkDrawHouses.isChecked())
					h=clHouse.mapHouseSpinnerToID(_spHouseSystem.getSelectedItemPosition());
// Listener Haus
				clHouse.updateHouseSystem(h , _context);
				_chart.HouseSystem=h;
				// Direction, solar and lunar charts are derived from base chart 0. That base chart
				// gets the same house system and is recalculated first, before the chart itself is
				// recalculated below.
				if (h>=0 && (_chart.HoroskopType ==clHoroskop.HOROSKOPTYPE_DIREKTION || _chart.HoroskopType ==clHoroskop.HOROSKOPTYPE_SOLAR || _chart.HoroskopType ==clHoroskop.HOROSKOPTYPE_LUNAR))
				{
					_chart.getBasehoroskop(0).HouseSystem = h;
					_chart.getBasehoroskop(0).calculateHoroskop();
				}
				// For synastry the second partner's base chart takes the same system, including
				// -1, so its house list appears or vanishes together with the main one.
				if (_chart.HoroskopType ==clHoroskop.HOROSKOPTYPE_SYNASTRIE)
				{
					_chart.getBasehoroskop(1).HouseSystem=h;
				}

// Grundparameter rechnen
				_chart.calculateHoroskop();
				// writeHoroskop(…, true) stores the changed house system with the chart after the
				// recalculation.
				_chart.writeHoroskop(_context,true);

// neue Grafik rendern
				if (_isAstroClock)
					((ActivityAstroclock) _context).updateChart();
				else if(_isMooncalendar)
					((ActivityMooncalendarChart) _context).updateChart();
				else
					((ActivityChart) _context).updateChart(false);

				// Rebuilds the lists without rewriting the person text or the time-skip label.
				updateChartInfo(false,false);
			}
		});


		// The box shows checked when the stored subtext limit is above 0. Its click handler writes
		// either 40 or 0, together with the matching AC text flag.
		_chkPlanetSubtexts.setChecked(cp.readParameter(clParameter.GRAFIKSETTINGS_SUBTEXT_LIMIT,0, 0, _context, 0)>0);
		_chkPlanetSubtexts.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (_initDone==false) return;
				clParameter cp= new clParameter();
				cp.writeParameter(clParameter.GRAFIKSETTINGS_SUBTEXT_LIMIT,0,0, (_chkPlanetSubtexts.isChecked()?40:0), _context);
				cp.writeParameter(clParameter.GRAFIKSETTINGS_AC_TEXT,0,0, _chkPlanetSubtexts.isChecked(), _context);
				if (_isAstroClock)
					((ActivityAstroclock) _context).updateChart();
				else if(_isMooncalendar)
					((ActivityMooncalendarChart) _context).updateChart();
				else
					((ActivityChart) _context).updateChart(false);
			}
		});

// Spinner Grafikdarstellung
		clParameter ct = new clParameter();
		// The stored appearance is 1-based and the spinner is 0-based. The default 2 selects
		// position 1, and a selection at position p is saved as p + 1.
		int stil = ct.readParameter(clParameter.GRAFIKSETTINGS_APPEARANCE, 0, 0, _context, 2);
		_spGraphicAppearance.setSelection(stil - 1, true);
		TextView tvGraphicAppearance = (TextView) _spGraphicAppearance.getChildAt(0);
		tvGraphicAppearance.setTextColor(_clFore);
		_spGraphicAppearance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				if (_initDone==false) return;

				if (view!=null)
				{
					((TextView) view).setTextColor(_clFore);
				}
				new clParameter().writeParameter(clParameter.GRAFIKSETTINGS_APPEARANCE, 0, 0, position + 1, _context);
				if (_isAstroClock)
					((ActivityAstroclock) _context).updateChart();
				else if(_isMooncalendar)
					((ActivityMooncalendarChart) _context).updateChart();
				else
					((ActivityChart) _context).updateChart(false);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});

// Spinner Haussytem
		clHouse.setSpinnerHouseSystem(_spHouseSystem, _context);
		// The spinner's first child is recoloured at once; later selections are recoloured in the
		// listener below.
		TextView tvHouseSystem=(TextView) _spHouseSystem.getChildAt(0);
		tvHouseSystem.setTextColor(_clFore);
		_spHouseSystem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				if (_initDone==false) return;

				if (view!=null)
				{
					((TextView) view).setTextColor(_clFore);
				}
				// When houses are turned off the spinner is disabled, and a selection then neither
				// recalculates the chart nor changes the stored system.
				if (_chkDrawHouses.isChecked()==false) return;
				clParameter cp= new clParameter();
// Listener Haus
				int h=clHouse.mapHouseSpinnerToID(_spHouseSystem.getSelectedItemPosition());
				// Maps the spinner position to a house-system ID, stores it as the default through
				// clHouse, recalculates the chart and saves it.
				clHouse.updateHouseSystem(h , _context);
				_chart.HouseSystem=h;
				_chart.calculateHoroskop();
				_chart.writeHoroskop(_context,true);
				if (_isAstroClock)
					((ActivityAstroclock) _context).updateChart();
				else if(_isMooncalendar)
					((ActivityMooncalendarChart) _context).updateChart();
				else
					((ActivityChart) _context).updateChart(false);

				updateChartInfo(false, false);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		((ImageButton)_context.findViewById(R.id.btZoomPlus)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (_initDone==false) return;
				if (_isAstroClock)
					((ActivityAstroclock) _context).zoomGrafik(true);
				else if(_isMooncalendar)
					((ActivityMooncalendarChart) _context).zoomGrafik(true);
				else
					((ActivityChart) _context).zoomGrafik(true);
			}
		});

		((ImageButton)_context.findViewById(R.id.btZoomMinus)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (_initDone==false) return;
				if (_isAstroClock)
					((ActivityAstroclock) _context).zoomGrafik(false);
				else if(_isMooncalendar)
					((ActivityMooncalendarChart) _context).zoomGrafik(false);
				else
					((ActivityChart) _context).zoomGrafik(false);
			}
		});

		_tvNote.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (_initDone==false) return;
				// Only the chart activity has a note editor, so taps in the astro clock or moon
				// calendar do nothing.
				if (!isAstroClock && !isMooncalendar)
					((ActivityChart)_context).startNoteActivity();
			}
		});
		_tvPersondata.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (_initDone==false) return;
				// Opens data entry for the chart's person; this exists only in the chart activity.
				if (!isAstroClock && !isMooncalendar)
					((ActivityChart)_context).callDatainput();
			}
		});


// Abschlussarbeiten
		_initDone=true;
	}


	/**
	 * Static, so the collapsed or expanded state carries over to the next panel. The fullscreen
	 * button flips it on each tap.
	 */
	public static boolean lowerDisplayAreaActive =true;  // Infoarea an oder aus

	/**
	 * Convenience overload that leaves the time-skip label showing its default text.
	 */
	public void setChart(clHoroskop hor, boolean updatePersonendaten)
	{
		setChart(hor,updatePersonendaten,false);
	}
	public void setChart(clHoroskop hor, boolean updatePersonendaten, boolean updateTimeskipTime)
	{
		_chart =hor;

		clParameter cp= new clParameter();
		// Reads the per-type aspects setting, which defaults to true. The check boxes are set here
		// with _initDone already true, but setChecked does not fire their click listeners.
		_chkDrawAspekts.setChecked(cp.readParameter(clParameter.DRAW_ASPECTS,_chart.HoroskopType,0, _context,true));
		_chkAspectCircle.setEnabled(_chkDrawAspekts.isChecked());

		// The houses box mirrors the chart's own house system rather than a stored setting.
		_chkDrawHouses.setChecked(hor.HouseSystem>=0);
		_spHouseSystem.setEnabled(_chkDrawHouses.isChecked());

		_secondaryTwoWheel=cp.readParameter(clParameter.SECONDARY_CHART_TWO_WHEEL,0,0, _context, false);
		_solarTwoWheel =cp.readParameter(clParameter.SOLAR_OUTER_PLANETS,0,0, _context,false);

		// updateChartInfo depends on the two flags read just above.
		updateChartInfo(updatePersonendaten,updateTimeskipTime);
	}

	/**
	 * Infoarea im Chart-Menu aktualisieren
	 * @param updatePersonendaten Persondaten neu anzeigen
	 */
	private void updateChartInfo(boolean updatePersonendaten,boolean updateTimeskipTime)
	{
		clParameter cp= new clParameter();
		// The person text is rebuilt only on request, so changing houses or aspects leaves it as
		// it is.
		if (updatePersonendaten)
		{
			writePersondata();
		}

		// vorhandene Planeten- und Hausbereiche entfernen
		for (int i=_llInformation.getChildCount()-1; i>0; i--)
		{
			// Walks backwards from the last child down to index 1, so a removal never shifts a
			// child that has not been checked yet. Index 0 is never removed. Only the scroll views
			// tagged by addPlanetArea and addHouseArea carry a tag, so the fixed parts of the
			// layout stay.
			if (_llInformation.getChildAt(i).getTag()!=null)
				_llInformation.removeViewAt(i);
		}

		// Both house areas go in at index 3, so the second insertion pushes the first one down.
		// The result is: base 0 planets, base 1 planets, base 0 houses, base 1 houses. The outer
		// wheel, base 1, is drawn in the outer-circle colour.
		if (_chart.HoroskopType ==clHoroskop.HOROSKOPTYPE_SYNASTRIE)
		{
			LinearLayout ltv=addPlanetArea(1);
			fillPlanetList(ltv,_chart.getBasehoroskop(0),false);
			ltv=addPlanetArea(2);
			fillPlanetList(ltv,_chart.getBasehoroskop(1),true);
			if (_chart.getBasehoroskop(1).HouseSystem>=0)
			{
				ltv=addHouseArea(3);
				fillHouseList(ltv,_chart.getBasehoroskop(1),true);
			}
			if (_chart.getBasehoroskop(0).HouseSystem>=0)
			{
				ltv=addHouseArea(3);
				fillHouseList(ltv,_chart.getBasehoroskop(0),false);
			}
		}
		else if (_chart.HoroskopType ==clHoroskop.HOROSKOPTYPE_TRANSIT || _chart.HoroskopType ==clHoroskop.HOROSKOPTYPE_PROGRESSION || _chart.HoroskopType ==clHoroskop.HOROSKOPTYPE_DIREKTION)  // Synastrie,Mid, Transit
		{
			// Base chart 0 is the inner wheel in normal colour, and the chart itself is the outer
			// wheel with outerplanets set to true. The two house areas are ordered the same way as
			// for synastry.
			LinearLayout ltv=addPlanetArea(1);
			fillPlanetList(ltv,_chart.getBasehoroskop(0),false);
			ltv=addPlanetArea(2);
			fillPlanetList(ltv,_chart,true);
			if (_chart.HouseSystem >= 0)
			{
				ltv = addHouseArea(3);
				fillHouseList(ltv, _chart, true);
			}
			if (_chart.getBasehoroskop(0).HouseSystem>=0)
			{
				ltv = addHouseArea(3);
				fillHouseList(ltv, _chart.getBasehoroskop(0), false);
			}
		}
		else if (_chart.HoroskopType ==clHoroskop.HOROSKOPTYPE_SECONDARY && _secondaryTwoWheel)  // Nullpunkt, zusaetzlich Zweitkreis Geozentrische Position
		{
			// The inner wheel is a copy of the chart recalculated as a radix. Both house areas
			// depend on the secondary chart's HouseSystem, which the copy starts out sharing.
			clHoroskop innerChart=_chart.clone();
			innerChart.HoroskopType=clHoroskop.HOROSKOPTYPE_RADIX;
			innerChart.calculateHoroskop();

			LinearLayout ltv=addPlanetArea(1);
			fillPlanetList(ltv,innerChart ,false);
			ltv=addPlanetArea(2);
			fillPlanetList(ltv,_chart,true);
			if (_chart.HouseSystem>= 0)
			{
				ltv=addHouseArea(3);
				fillHouseList(ltv,_chart ,true);
			}
			if (_chart.HouseSystem >= 0)
			{
				ltv=addHouseArea(3);
				fillHouseList(ltv, innerChart, false);
			}
		}
		else if (_chart.HoroskopType ==clHoroskop.HOROSKOPTYPE_SOLAR && _solarTwoWheel)  // Sonne, zusaetzlich Zweitkreis
		{
			LinearLayout ltv=addPlanetArea(1);
			fillPlanetList(ltv,_chart.getBasehoroskop(0) ,false);
			ltv=addPlanetArea(2);
			fillPlanetList(ltv,_chart,true);
			if (_chart.HouseSystem>= 0)
			{
				ltv=addHouseArea(3);
				fillHouseList(ltv, _chart, true);
			}
			if (_chart.getBasehoroskop(0).HouseSystem >= 0)
			{
				ltv=addHouseArea(3);
				fillHouseList(ltv, _chart.getBasehoroskop(0), false);
			}
		}
		else if (_chart.HoroskopType ==clHoroskop.HOROSKOPTYPE_AKTUELLESHOROSKOP)  // Nullpunkt fuer Mondkalender
		{
			// With no second wheel there is one planet area and an optional house area at index 2.
			LinearLayout ltv;
			ltv = addPlanetArea(1);
			fillPlanetList(ltv, _chart, false);
			if (_chart.HouseSystem >= 0)
			{
				ltv = addHouseArea(2);
				fillHouseList(ltv, _chart, false);
			}
		}
		else
		{
			LinearLayout ltv;
			ltv = addPlanetArea(1);
			fillPlanetList(ltv, _chart, false);
			if (_chart.HouseSystem >= 0)
			{
				ltv = addHouseArea(2);
				fillHouseList(ltv, _chart, false);
			}
		}
// Zeitskip setzen
		setTimeskipOptions();

		// Composite and combination charts disable time skipping, so the label is left empty.
		if (_chart.HoroskopType ==clHoroskop.HOROSKOPTYPE_KOMPOSIT || _chart.HoroskopType ==clHoroskop.HOROSKOPTYPE_COMBIN)
		{
			_tvTimeskipNew.setText("");
		}
		else
		{
			// The flag passed to StrTimeFull is true only when the language code is "PT".
			if (updateTimeskipTime)
				_tvTimeskipNew.setText(_chart.DateTime.StrTimeFull(true,_context.getString(R.string.language_code).equals("PT")));
			else
				_tvTimeskipNew.setText(_context.getString(R.string.timeskip));
		}

// Note
		updateNote();
	}

	/**
	 * Charts show their saved note. In the astro clock and moon calendar the note view is taken
	 * out instead: the bare TextView in landscape, its ScrollView in portrait. Removing a view
	 * that is no longer a child does nothing.
	 */
	public void updateNote()
	{
		if (_isAstroClock ==false && _isMooncalendar ==false)
		{
			_chart.loadHoroskopNote();
			_tvNote.setText(_chart.NoteText);
			return;
		}
		if (_isLandscape)
			_llInformation.removeView(_tvNote);
		else
			_llInformation.removeView(_svNote);
	}

	/**
	 * Zeitskip ausfuehren, Ueberprueft
	 * @param direction 1, -1 oder 0 (Original wiederherstellen)
	 */
	private void timeskip(int direction)
	{
		// The astro clock and moon calendar cannot time-skip; only ActivityChart has
		// performTimeskip.
		if (_isMooncalendar || _isAstroClock) return; // geht hier nicht

// Multiplikator pruefen
		float multiplikator;
		try
		{
			// An empty or non-numeric field throws NumberFormatException. The user gets a toast
			// and nothing is stored or performed.
			multiplikator = Float.parseFloat(_etTimeskipMultiplier.getText().toString());
		}
		catch (Exception e)
		{
			Log.w(LOGTAG, "Exception initLocation(): " + e.toString());
			Toast.makeText(_context,_context.getString(R.string.invalidMultiplier), Toast.LENGTH_LONG).show();
			return;
		}
// Parameter speichern
		clParameter cp= new clParameter();
		// The multiplier is stored as a positive integer in thousandths: -0.25 is stored as 250,
		// and 1.2345 rounds to 1235. The signed value is still what is passed to performTimeskip.
		cp.writeParameter(clParameter.TIMESKIP_MULTIPLIER,0,0, Math.abs(Math.round(multiplikator*1_000)), _context);
		// The unit chosen in the spinner is saved so the constructor can restore it next time.
		cp.writeParameter(clParameter.TIMESKIP_SPINNER,0,0, _spTimeskip.getSelectedItemPosition(), _context);

// Zeitskip ausfuehren
		((ActivityChart)_context).performTimeskip(_spTimeskip.getSelectedItemPosition(),direction, multiplikator);
	}

	// Daten ausgeben, auch bei Transit
	void writePersondata()
	{
		// Each branch builds the whole text in t. Portrait puts the time zone on its own line, and
		// landscape joins it to the date with a space to save height.
		String t;
		if (_chart.HoroskopType ==clHoroskop.HOROSKOPTYPE_SYNASTRIE) // Revolution
		{
			// Fewer than two base charts leaves the previous person text shown unchanged.
			if (_chart.BaseHoroskopes.size()<2) return;

			t = _chart.HoroskopTypeString() + "\n";
			for (int i=0;i<=1;i++)
			{
				t += _chart.BaseHoroskopes.get(i).getFullName();
				t += "\n"+ _chart.BaseHoroskopes.get(i).DateTime.StrTimeFull(true); // Name
				if (_isLandscape ==false)
					t += "\n";
				else
					t+=" ";

				// Timezone
				t += _chart.BaseHoroskopes.get(i).Ort.getTimezoneName();
				// A Sommerzeit value above 0 appends the daylight-saving suffix to the time-zone
				// name.
				if (_chart.BaseHoroskopes.get(i).DateTime.Sommerzeit>0)
					t += _context.getString(R.string.daylightsaving);
				// The country and place line appears only when the location has a place name.
				if (_chart.BaseHoroskopes.get(i).Ort.getOrtname()!=null)
					t += "\n"+ _chart.BaseHoroskopes.get(i).Ort.getCountryName() + "; "
							+ _chart.BaseHoroskopes.get(i).Ort.getOrtname();
				t += "\n" + clOrt.KoordinatenToText(_context, _chart.BaseHoroskopes.get(i).Ort.Longitude, false) + "    "
						+ clOrt.KoordinatenToText(_context, _chart.BaseHoroskopes.get(i).Ort.Latitude, true);
				// Together with the next line this puts a blank line between the two persons but
				// not after the second.
				if (i==0) t+="\n"; // Zeilenumbruch
				t+="\n";
			}
			_tvPersondata.setText(t);
		}
		else if (_chart.HoroskopType ==clHoroskop.HOROSKOPTYPE_KOMPOSIT) // Davison
		{
			t = "";
			// Composite charts list only the type and name of each base chart, with no time or
			// place.
			for (int i = 0; i< _chart.BaseHoroskopes.size(); i++)
			{
				t += _chart.BaseHoroskopes.get(i).HoroskopTypeString() + ": "+_chart.BaseHoroskopes.get(i).getFullName() + "\n";
			}
			_tvPersondata.setText(t);
		}
		else if (_chart.HoroskopType ==clHoroskop.HOROSKOPTYPE_COMBIN) // Horoskopkopie
		{
			t="";
			for (int i = 0; i< _chart.BaseHoroskopes.size(); i++)
			{
				t += _chart.BaseHoroskopes.get(i).HoroskopTypeString() + ": "+_chart.BaseHoroskopes.get(i).getFullName() + "\n";
			}
			t+="\n";
			// Combination charts add their own date and coordinates under the list of base charts.
			t+=_chart.DateTime.StrTimeFull(true)+"\n";
			t += clOrt.KoordinatenToText(_context, _chart.Ort.Longitude, false) + "    "
					+ clOrt.KoordinatenToText(_context, _chart.Ort.Latitude, true);
			_tvPersondata.setText(t);
		}
		else if (_chart.HoroskopType ==clHoroskop.HOROSKOPTYPE_TRANSIT || _chart.HoroskopType ==clHoroskop.HOROSKOPTYPE_PROGRESSION) // Synastrie, Mid
		{
			// Transit and progression show the chart itself first, then base chart 0 after a blank
			// line.
			clHoroskop chart2 = _chart.BaseHoroskopes.get(0);
			t = _chart.HoroskopTypeString() + ": " + _chart.getFullName();
			t += "\n" + _chart.DateTime.StrTimeFull(true) + "  ";  // Name
			if (_isLandscape ==false)
				t += "\n";
			else
				t+=" ";
			// Timezone
			t += _chart.Ort.getTimezoneName();
			if (_chart.DateTime.Sommerzeit>0)
				t += _context.getString(R.string.daylightsaving);
			if (_chart.Ort.getOrtname() != null)
				t += "\n"+ _chart.Ort.getCountryName() + "; " + _chart.Ort.getOrtname();
			t += "\n" + clOrt.KoordinatenToText(_context, _chart.Ort.Longitude, false) + "    "
					+ clOrt.KoordinatenToText(_context, _chart.Ort.Latitude, true);
			if (chart2!=null)
			{
				t+="\n\n"+chart2.HoroskopTypeString()+": "+chart2.getFullName(); // Name
				t += "\n" + chart2.DateTime.StrTimeFull(true); // Name
				if (_isLandscape ==false)
					t += "\n";
				else
					t+=" ";
				// Timezone
				t += chart2.Ort.getTimezoneName();
				if (chart2.DateTime.Sommerzeit>0)
					t += _context.getString(R.string.daylightsaving);
				if (chart2.Ort.getOrtname()!=null)
					t += "\n"+ chart2.Ort.getCountryName() + "; " + chart2.Ort.getOrtname();
				t += "\n" + clOrt.KoordinatenToText(_context, chart2.Ort.Longitude, false) + "    "
						+ clOrt.KoordinatenToText(_context, chart2.Ort.Latitude, true);
			}
			_tvPersondata.setText(t);
		}
		else if (_chart.HoroskopType ==clHoroskop.HOROSKOPTYPE_DIREKTION) // Transit
		{
			// Direction charts take the time zone and place from base chart 0 but the date from
			// the chart itself.
			clHoroskop chart2 = _chart.BaseHoroskopes.get(0);
			t = _chart.HoroskopTypeString() + ": " + _chart.getFullName();
			t += "\n" + _chart.DateTime.StrTimeFull(true) + "  ";  // Name
			if (_isLandscape ==false)
				t += "\n";
			else
				t+=" ";
			// Timezone und Ort aus dem Basishoroskop
			t += chart2.Ort.getTimezoneName();
			if (_chart.DateTime.Sommerzeit>0)
				t += _context.getString(R.string.daylightsaving);
			if (chart2.Ort.getOrtname() != null)
				t += "\n"+ chart2.Ort.getCountryName() + "; " + chart2.Ort.getOrtname();
			t += "\n" + clOrt.KoordinatenToText(_context, chart2.Ort.Longitude, false) + "    "
					+ clOrt.KoordinatenToText(_context, chart2.Ort.Latitude, true);
			if (chart2!=null)
			{
				t+="\n\n"+chart2.HoroskopTypeString()+": "+chart2.getFullName(); // Name
				t += "\n" + chart2.DateTime.StrTimeFull(true); // Name
				if (_isLandscape ==false)
					t += "\n";
				else
					t+=" ";
				// Timezone
				t += chart2.Ort.getTimezoneName();
				if (chart2.DateTime.Sommerzeit>0)
					t += _context.getString(R.string.daylightsaving);
				if (chart2.Ort.getOrtname()!=null)
					t += "\n"+ chart2.Ort.getCountryName() + "; " + chart2.Ort.getOrtname();
				t += "\n" + clOrt.KoordinatenToText(_context, chart2.Ort.Longitude, false) + "    "
						+ clOrt.KoordinatenToText(_context, chart2.Ort.Latitude, true);
			}
			_tvPersondata.setText(t);
		}
		else if (_chart.HoroskopType ==clHoroskop.HOROSKOPTYPE_SOLAR || _chart.HoroskopType ==clHoroskop.HOROSKOPTYPE_LUNAR) // Sonne, Mond
		{
			clHoroskop chart2;
			t = _chart.HoroskopTypeString() + ": " + _chart.getFullName();
			t += "\n" + _chart.DateTime.StrTimeFull(true);  // Name
			if (_isLandscape ==false)
				t += "\n";
			else
				t+=" ";
			// Timezone
			t += _chart.Ort.getTimezoneName();
			if (_chart.DateTime.Sommerzeit>0)
				t += _context.getString(R.string.daylightsaving);
			if (_chart.Ort.getOrtname()!=null)
				t += "\n"+ _chart.Ort.getCountryName() + "; " + _chart.Ort.getOrtname();
			t += "\n" + clOrt.KoordinatenToText(_context, _chart.Ort.Longitude, false) + "    "
					+ clOrt.KoordinatenToText(_context, _chart.Ort.Latitude, true);
			// Solar and lunar charts add the base-chart block only when one exists.
			if (_chart.BaseHoroskopes.size()>0)
			{
				chart2=_chart.BaseHoroskopes.get(0);
				if (chart2!=null)
				{
					t+="\n\n"+chart2.HoroskopTypeString()+": "+chart2.getFullName(); // Name
					t += "\n" + chart2.DateTime.StrTimeFull(true); // Name
					if (_isLandscape ==false)
						t += "\n";
					else
						t+=" ";
					// Timezone
					t += chart2.Ort.getTimezoneName();
					if (chart2.DateTime.Sommerzeit>0)
						t += _context.getString(R.string.daylightsaving);
					if (chart2.Ort.getOrtname()!=null)
						t += "\n"+ chart2.Ort.getCountryName() + "; " + chart2.Ort.getOrtname();
					t += "\n" + clOrt.KoordinatenToText(_context, chart2.Ort.Longitude, false) + "    "
							+ clOrt.KoordinatenToText(_context, chart2.Ort.Latitude, true);
				}
			}
			_tvPersondata.setText(t);
		}
		else if (_chart.HoroskopType ==clHoroskop.HOROSKOPTYPE_AKTUELLESHOROSKOP) // Nullpunkt
		{
			// The current-time chart shows the name without a type prefix, followed by a blank
			// line.
			t = _chart.getFullName();
			t += "\n\n" + _chart.DateTime.StrTimeFull(true);  // Name
			if (_isLandscape ==false)
				t += "\n";
			else
				t+=" ";
			// Timezone
			t += _chart.Ort.getTimezoneName();
			if (_chart.DateTime.Sommerzeit>0)
				t += _context.getString(R.string.daylightsaving);
			if (_chart.Ort.getOrtname()!=null)
				t += "\n"+ _chart.Ort.getCountryName() + "; " + _chart.Ort.getOrtname();
			t += "\n" + clOrt.KoordinatenToText(_context, _chart.Ort.Longitude, false) + "    "
					+ clOrt.KoordinatenToText(_context, _chart.Ort.Latitude, true);
			_tvPersondata.setText(t);
		}
		else // auch Nullpunkt
		{
			t = _chart.HoroskopTypeString() + ": " + _chart.getFullName();
			t += "\n" + _chart.DateTime.StrTimeFull(true);  // Name
			if (_isLandscape ==false)
				t += "\n";
			else
				t+=" ";
			// Timezone
			t += _chart.Ort.getTimezoneName();
			if (_chart.DateTime.Sommerzeit>0)
				t += _context.getString(R.string.daylightsaving);
			if (_chart.Ort.getOrtname()!=null)
				t += "\n"+ _chart.Ort.getCountryName() + "; " + _chart.Ort.getOrtname();
			t += "\n" + clOrt.KoordinatenToText(_context, _chart.Ort.Longitude, false) + "    "
					+ clOrt.KoordinatenToText(_context, _chart.Ort.Latitude, true);
			_tvPersondata.setText(t);
		}
	}

/**
 * Planetenliste eintragen
 * @param planetlist gibt die Liste vor
 * @param chart chart oder Basischart
 */
	void fillPlanetList(LinearLayout planetlist, clHoroskop chart, boolean outerplanets)
	{
		String planetxt;
		// Counts the entries actually shown, across the planets, the points and object 0. In
		// landscape it decides when a column of four starts and ends.
		int itgrp=0;
		String retro=_context.getString(R.string.retrograde);
		LinearLayout ltv = null;
		int textColor=_clFore;
		// Outer-wheel lists use the outer-circle colour for their text and planet symbols.
		if (outerplanets) textColor= clColorSettings.colorPlanetOuterCircle;
		MyTextViewPl tv;
		for (Integer i=1;i<=14;i++)
		{
			// Inactive planets are skipped without counting, so the columns contain no gaps.
			if (clPlaneten.IsPlanetActive(i, _context)==false) continue;
			itgrp++;
			if (_context.getString(R.string.language_code).matches("zh-tw"))
			{
				// For the "zh-tw" language code the entry also spells out the planet name and sign
				// before the degree text; other languages rely only on the painted symbols.
				planetxt = clPlaneten.PlanetName(i, _context)+" "+ clTierkreis.TKZeichen(chart.Planets[i].Length, _context)
						+" "+clTierkreis.RestwinkelStringGMS(chart.Planets[i].Length, false, false);
			}
			else
				planetxt = clTierkreis.RestwinkelStringGMS(chart.Planets[i].Length, false, false);
			// A negative speed marks the body as retrograde with a trailing R.
			if (chart.Planets[i].Speed<0) planetxt+="R";

			// Index 2 is the Moon; its void-of-course state is appended when clPlaneten reports
			// it.
			if (i==2 && clPlaneten.isCalculateMoonVOC(_context,chart))  // Mond
				planetxt+=" ("+_context.getString(R.string.VOC)+")";

			tv = new MyTextViewPl(_context, outerplanets);
			tv.setPadding(0, 5, 20, 5);
			tv.setTextSize(12);
			tv.setText(tv.prepareText(planetxt));
			// objectSymbol is the planet number drawn as the first symbol. signSymbol is the sign
			// number plus 30, which is the symbol number passed to clGrafikElement for the sign.
			tv.setTag(new cltvItem(i, clTierkreis.TKZeichenNumber(chart.Planets[i].Length)+30));
			tv.setTextColor(textColor);

			// Portrait adds entries straight into the vertical list. Landscape groups them into
			// vertical columns of four, which sit side by side in the horizontal row.
			if (_isLandscape ==false)
			{
				planetlist.addView(tv);  // Eintrag am Client-Portrait
			}
			else
			{
				// The count after incrementing picks the step. 1, 5, 9… open a new column; 4, 8,
				// 12… fill and close it. For example, six active bodies give one full column of
				// four and a second column holding two.
				switch (itgrp%4)
				{
					case 1:
						ltv = new LinearLayout(_context);
						ltv.setOrientation(LinearLayout.VERTICAL);
						ltv.setPadding(0, 10, 20, 5);
						ltv.addView(tv);
						break;
					case 0:
						ltv.addView(tv);
						planetlist.addView(ltv);
						ltv=null;
						break;
					default:
						ltv.addView(tv);
						break;
				}
			}
		}

		// Punkte 24 bis 30
		for (Integer i=24;i<=30;i++)
		{
			if (clPlaneten.IsPlanetActive(i, _context)==false) continue;
			itgrp++;
			if (_context.getString(R.string.language_code).matches("zh-tw"))
			{
				planetxt = clPlaneten.PlanetName(i, _context)+" "+ clTierkreis.TKZeichen(chart.Planets[i].Length, _context)
						+" "+clTierkreis.RestwinkelString(chart.Planets[i].Length, false);
			}
			else
				planetxt = clTierkreis.RestwinkelString(chart.Planets[i].Length, false);
			if (chart.Planets[i].Speed<0) planetxt+="R";
			tv = new MyTextViewPl(_context, outerplanets);
			tv.setPadding(0, 5, 20, 5);
			tv.setTextSize(12);
			tv.setText(tv.prepareText(planetxt));
			tv.setTag(new cltvItem(i, clTierkreis.TKZeichenNumber(chart.Planets[i].Length)+30));
			tv.setTextColor(textColor);
			if (_isLandscape ==false)
			{
				planetlist.addView(tv);  // Eintrag am Client-Portrait
			}
			else
			{
				switch (itgrp%4)
				{
					case 1:
						ltv = new LinearLayout(_context);
						ltv.setOrientation(LinearLayout.VERTICAL);
						ltv.setPadding(0, 10, 20, 5);
						ltv.addView(tv);
						break;
					case 0:
						ltv.addView(tv);
						planetlist.addView(ltv);
						ltv=null;
						break;
					default:
						ltv.addView(tv);
						break;
				}
			}
		}

		// Objekt 0
		Integer i=0;
		// Object 0 counts toward the same column grouping as the planets and points.
		if (clObject.IsObjectActive(i, _context))
		{
			itgrp++;
			if (_context.getString(R.string.language_code).matches("zh-tw"))
			{
				planetxt = clObject.ObjectName(i, _context)+ " "+ clTierkreis.TKZeichen(chart.Objekte[i].Length, _context)
						+" "+clTierkreis.RestwinkelString(chart.Objekte[i].Length, false);
			}
			else
				planetxt = clTierkreis.RestwinkelString(chart.Objekte[i].Length, false);
			if (chart.Objekte[i].Speed<0) planetxt+="R";
			tv = new MyTextViewPl(_context, outerplanets);
			tv.setPadding(0, 5, 20, 5);
			tv.setTextSize(12);
			tv.setText(tv.prepareText(planetxt));
			// Objects are tagged 200+index, which keeps their symbol numbers apart from the
			// planets' and keeps objectSymbol above 0 so onDraw still draws it.
			tv.setTag(new cltvItem(200+i,clTierkreis.TKZeichenNumber(chart.Objekte[i].Length)+30));
			tv.setTextColor(textColor);
			if (_isLandscape ==false)
			{
				planetlist.addView(tv);  // Eintrag am Client-Portrait
			}
			else
			{
				switch (itgrp%4)
				{
					case 1:
						ltv = new LinearLayout(_context);
						ltv.setOrientation(LinearLayout.VERTICAL);
						ltv.setPadding(0, 10, 20, 5);
						ltv.addView(tv);
						break;
					case 0:
						ltv.addView(tv);
						planetlist.addView(ltv);
						ltv=null;
						break;
					default:
						ltv.addView(tv);
						break;
				}
			}
		}

		// Adds a final column that was opened but not filled to four entries.
		if (_isLandscape && ltv!= null)
			planetlist.addView(ltv);
	}


	/**
	 * Lists AC, MC and houses 2 to 12 for a chart. In landscape they form vertical columns of
	 * three; AC and MC share the first column with house 2.
	 */
	void fillHouseList(LinearLayout houselist, clHoroskop chart, boolean outerplanets)
	{
		clParameter cp = new clParameter();
		String housetxt;
		LinearLayout ltv=null;
		int textColor=_clFore;
		if (outerplanets) textColor= clColorSettings.colorPlanetOuterCircle;
		// ASC, MC
		{
			// The "|" marks where prepareText inserts blank space for the painted sign symbol.
			housetxt = "AC|"+clTierkreis.RestwinkelString(chart.Planets[clPlaneten.PID_AC].Length, false);
			MyTextViewHo tv = new MyTextViewHo(_context, outerplanets);
			tv.setPadding(5, 5, 5, 5);
			tv.setTextSize(12); // nicht 13, sonst bricht horizontale Darstellung um
			tv.setText(tv.prepareText(housetxt));
			// AC and MC are tagged with 15 and 16 and the houses with their own numbers, so every
			// objectSymbol is above 0 and MyTextViewHo always draws the sign.
			tv.setTag(new cltvItem(15, clTierkreis.TKZeichenNumber(chart.Planets[clPlaneten.PID_AC].Length)+30));
			tv.setTextColor(textColor);
			if (_isLandscape ==false)
			{
				houselist.addView(tv);
			}
			else
			{
				ltv = new LinearLayout(_context);
				ltv.setOrientation(LinearLayout.VERTICAL);
				ltv.setPadding(5, 10, 20, 5);
				ltv.addView(tv);
			}

			housetxt = "MC|" + clTierkreis.RestwinkelString(chart.Planets[clPlaneten.PID_MC].Length, false);
			tv = new MyTextViewHo(_context, outerplanets);
			tv.setPadding(5, 5, 5, 5);
			tv.setTextSize(12);  // nicht 13, sonst bricht horiziontal um
			tv.setText(tv.prepareText(housetxt));
			tv.setTag(new cltvItem(16, clTierkreis.TKZeichenNumber(chart.Planets[clPlaneten.PID_MC].Length)+30));
			tv.setTextColor(textColor);
			if (_isLandscape ==false)
				houselist.addView(tv);
			else
				ltv.addView(tv);
		}

		// Starts at 2 because AC and MC already sit in the open column. House 2 brings it to 3,
		// and 3 % 3 == 0 closes that first column. Houses 3–5, 6–8 and 9–11 follow, and house 12
		// (13 % 3 == 1) opens a last column that is added after the loop.
		int itgrp=2;
		for (Integer i=2;i<=12;i++)
		{
			itgrp++;
			if (i==1)
				housetxt = "AC|" + clTierkreis.RestwinkelString(chart.Houses[i], false);
			else
				housetxt = "H" + i + "|" + clTierkreis.RestwinkelString(chart.Houses[i], false);

			MyTextViewHo tv = new MyTextViewHo(_context, outerplanets);
			tv.setPadding(5, 5, 5, 5);
			tv.setTextSize(12);
			tv.setText(tv.prepareText(housetxt));
			tv.setTag(new cltvItem(i, clTierkreis.TKZeichenNumber(chart.Houses[i])+30));
			tv.setTextColor(textColor);
			if (_isLandscape ==false)
			{
				houselist.addView(tv);  // Eintrag am Client-Portrait
			}
			else
			{
				// 1 opens a column, 2 appends, and 0 appends and closes it into houselist.
				switch (itgrp%3)
				{
					case 1:
						ltv = new LinearLayout(_context);
						ltv.setOrientation(LinearLayout.VERTICAL);
						ltv.setPadding(5, 10, 20, 5);
						ltv.addView(tv);
						break;
					case 0:
						ltv.addView(tv);
						houselist.addView(ltv);
						ltv=null;
						break;
					default:
						ltv.addView(tv);
						break;
				}
			}
		}
		// Adds the column that house 12 leaves open.
		if (_isLandscape && ltv!= null)
			houselist.addView(ltv);
	}


	// eigene Klasse fuer Planeten-TextView, da hier die Symbolgroesse bekannt ist
	// Vorteil: Zeichnen in Tabelle klappt dann auch, da jede TextView die Zeichnungen selbst
	// vornimmt
	class MyTextViewPl extends AppCompatTextView
	{
		/**
		 * Logs each construction and each draw at info level under its own tag.
		 */
		final String LOGTAG="MyTextViewPl";
		float sizeSymbol=38; // Laenge des X-Symbols des Planeten
		float StrokeThickness=2;
		boolean outerPlanet=false; // Planet-Schwarz oder Farbe clColorSettings.colorPlanetOuterCircle verwenden
		Context _context;

		/**
		 * The context is kept so onDraw can pass it to clGrafikElement.
		 */
		public MyTextViewPl(Context context, boolean outerplanet)
		{
			super(context);
			_context=context;
			outerPlanet=outerplanet;
			Log.i(LOGTAG,"Constructor");
		}

		/**
		 * The text is drawn first, then the symbols on top of the blank lead-in that prepareText
		 * added.
		 */
		public void onDraw(Canvas canvas)
		{
			Log.i(LOGTAG,"OnDraw");

			super.onDraw(canvas);

			// Assumes a cltvItem tag; fillPlanetList sets one before adding the view, and a view
			// without it fails here.
			cltvItem it=(cltvItem) getTag();
			int symbolColor=_clFore;
			if (outerPlanet)
				symbolColor=clColorSettings.colorPlanetOuterCircle;
			// The planet symbol takes the outer-circle colour on the outer wheel. The sign symbol
			// that follows always uses _clFore, one symbol width further right.
			if (it.objectSymbol>0)
				new clGrafikElement(_context, canvas, it.objectSymbol, sizeSymbol, StrokeThickness, symbolColor, 5, 8);

			if (it.signSymbol>0)
				new clGrafikElement(_context, canvas, it.signSymbol, sizeSymbol, StrokeThickness, _clFore, sizeSymbol+5, 8);
		}

		// Vorlauf vor dem Text
		public String prepareText(String txt)
		{
			// Pads the text with enough spaces to cover 2.5 symbol widths. With a 10 px space, 38
			// × 2.5 / 10 = 9.5 truncates to 9 spaces, about 90 px for the two symbols.
			int spaceWidth=(int) this.getPaint().measureText(" ");
			int spaceCount=(int) (sizeSymbol*2.5f/spaceWidth);
			String spaces="";
			for (int i=0;i<spaceCount;i++)
				spaces+=" ";

			return spaces+txt;
		}
	}

	// Tag-Daten: Symbolnummern fuer die TextViews
	class cltvItem
	{
		/**
		 * Symbol numbers handed to clGrafikElement. The drawing views skip a symbol whose number
		 * is 0 or less.
		 */
		public int objectSymbol;
		public int signSymbol;
		public cltvItem(int objectSymbol, int signSymbol)
		{
			this.objectSymbol=objectSymbol;
			this.signSymbol=signSymbol;
		}
	}
	/**
	 * House entries draw only the sign symbol, aligned in a column by the width of "H12" no matter
	 * how long the label is.
	 */
	class MyTextViewHo extends AppCompatTextView
	{
		float sizeSymbol=38; // Groesse des Planeten
		float StrokeThickness=2;
		boolean outerPlanet=false; // Planet-Schwarz oder Farbe clColorSettings.colorPlanetOuterCircle verwenden
		Context _context;

		public MyTextViewHo(Context context, boolean outerplanet)
		{
			super(context);
			outerPlanet=outerplanet;
			_context=context;
		}

		/**
		 * The widest label, "H12", fixes where the symbol goes, so every row's sign lines up at
		 * 1.2 times that width.
		 */
		public void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);

			// Laenge 3 Zeichen fuer H12
			float widthH12=(int) this.getPaint().measureText("H12");

			// Unlike the planet view, a missing tag is tolerated and only the text is drawn.
			if (getTag()!=null)
			{
				cltvItem it=(cltvItem) getTag();
				// Checks objectSymbol but draws only signSymbol, placed just after the width of
				// "H12".
				if (it.objectSymbol>0)
					new clGrafikElement(_context, canvas, it.signSymbol, sizeSymbol, StrokeThickness, _clFore, 1.2f*widthH12, 8);
			}
		}

		// Platzhalter "|" durch Leerzeichen fuer das Tierkreissymbol ersetzen
		public String prepareText(String txt)
		{
			Paint p= this.getPaint();

			// Laenge 3 Zeichen fuer H12
			float widthH12=(int) p.measureText("H12");

			float spaceWidth=p.measureText(" ");
			// Text without the "|" marker is returned unchanged.
			if (txt.indexOf("|")<0) return txt;
			float prefixWidth=p.measureText(txt.substring(0,txt.indexOf("|")));
			// Padding equals the symbol's start position plus its width, minus the label already
			// drawn. If "H12" is 30 px wide and "H5" 20 px: 36 + 38 − 20 = 54 px. With 10 px
			// spaces the loop runs while n < 5.4, which gives 6 spaces.
			float paddingWidth=1.2f*widthH12+sizeSymbol-prefixWidth;

			String spaces="";
			for (int n=0;n<paddingWidth/spaceWidth;n++)
				spaces+=" ";

			return txt.replace("|",spaces);
		}
	}

	/**
	 * Field initialisers run before the constructor body, so these listeners already exist when
	 * the constructor attaches them to the buttons.
	 */
	View.OnClickListener ListenerTimeskipUp=new View.OnClickListener()
	{
		public void onClick(View v)
		{
			timeskip(1);
		}
	};

	View.OnClickListener ListenerTimeskipDown=new View.OnClickListener()
	{
		public void onClick(View v)
		{
			timeskip(-1);
		}
	};

	View.OnClickListener ListenerRestoreOriginal=new View.OnClickListener()
	{
		public void onClick(View v)
		{
			timeskip(0);
		}
	};

	View.OnClickListener ListenerTimeskipSave=new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Saving the time-skipped charts asks first. Only "yes" calls saveTimeskip on the
			// chart activity; "no" just closes the dialog.
			AlertDialog ad = new AlertDialog.Builder(_context).create();
			ad.setTitle(_context.getString(R.string.save_chart));
			ad.setMessage(_context.getString(R.string.save_timeskip_charts_question));
			ad.setButton(_context.getString(R.string.yes), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					((ActivityChart) _context).saveTimeskip();
				}
			});
			ad.setButton2(_context.getString(R.string.no), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
				}
			});
			ad.show();
		}
	};

	/**
	 * Sets which time-skip controls work for the chart type. Solar and lunar charts fix the unit
	 * at spinner position 0 or 1 but still allow stepping.
	 */
	private void setTimeskipOptions()
	{
		if (_chart.HoroskopType ==clHoroskop.HOROSKOPTYPE_SOLAR)  // Sonne
		{
			_spTimeskip.setSelection(0);
			_spTimeskip.setEnabled(false);
			_btTimeskipDown.setEnabled(true);
			_btTimeskipUp.setEnabled(true);
			_btTimeskipRestore.setEnabled(true);
		}
		else if (_chart.HoroskopType ==clHoroskop.HOROSKOPTYPE_LUNAR)  // Mond
		{
			_spTimeskip.setSelection(1);
			_spTimeskip.setEnabled(false);
			_btTimeskipDown.setEnabled(true);
			_btTimeskipUp.setEnabled(true);
			_btTimeskipRestore.setEnabled(true);
		}
		else if (_chart.HoroskopType ==clHoroskop.HOROSKOPTYPE_KOMPOSIT || _chart.HoroskopType ==clHoroskop.HOROSKOPTYPE_COMBIN) // Davison, Horoskopkopie
		{
			_spTimeskip.setSelection(0);
			_spTimeskip.setEnabled(false);
			_btTimeskipDown.setEnabled(false);
			_btTimeskipUp.setEnabled(false);
			_btTimeskipRestore.setEnabled(false);
		}
		else if (_chart.HoroskopType ==clHoroskop.HOROSKOPTYPE_SYNASTRIE || _chart.HoroskopType ==clHoroskop.HOROSKOPTYPE_AKTUELLESHOROSKOP) // Revolution
		{
			// Synastry and current-time charts remove the whole time-skip group from the panel
			// instead of disabling it. The other branches never add it back.
			_llInformation.removeView(_llTimeskip);
		}
		else// Standard Timeskip
		{
			// The spinner selection is left as the user or the saved setting chose it.
			_spTimeskip.setEnabled(true);
			_btTimeskipDown.setEnabled(true);
			_btTimeskipUp.setEnabled(true);
			_btTimeskipRestore.setEnabled(true);
		}
	}

	/**
	 * Inserts a tagged scroll view at the given child index and returns the inner LinearLayout
	 * that fillPlanetList fills. Landscape scrolls a horizontal row of columns; portrait scrolls a
	 * vertical list.
	 */
	private LinearLayout addPlanetArea(int position)
	{
	Integer areanumber=1;

	LinearLayout ltv;
	// Converts 5 dp to pixels; at a density of 2 this is 10 px. It is used for the margins and
	// padding below.
	int pa = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, _context.getResources().getDisplayMetrics());

		if (_isLandscape)
		{
		HorizontalScrollView pl = new HorizontalScrollView(_context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
				(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, pa, 0, 0);
			pl.setLayoutParams(lp);
			pl.setPadding(pa, pa, pa, pa);
			pl.setBackground(_context.getDrawable(R.drawable.bg_group));

		ltv = new LinearLayout(_context);
		lp = new LinearLayout.LayoutParams
				(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ltv.setOrientation(LinearLayout.HORIZONTAL);
		ltv.setLayoutParams(lp);
		pl.addView(ltv);
			// Tag 1 marks the area as rebuildable, so the next updateChartInfo removes it.
			pl.setTag(areanumber);
			_llInformation.addView(pl,position);
		}
		else
		{
			ScrollView pl = new ScrollView(_context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
					(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			lp.setMargins(pa, 0, 0, 0);
			pl.setLayoutParams(lp);
			pl.setBackground(_context.getDrawable(R.drawable.bg_group));

			ltv = new LinearLayout(_context);
			lp = new LinearLayout.LayoutParams
					(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ltv.setOrientation(LinearLayout.VERTICAL);
			ltv.setLayoutParams(lp);
			ltv.setPadding(2*pa, 0, 2*pa, 10);
			pl.addView(ltv);
			_llInformation.addView(pl,position);
			pl.setTag(areanumber);
		}
		return ltv;
	}


	/**
	 * Same structure as addPlanetArea, but tagged 2; updateChartInfo removes any child with a tag,
	 * whatever its value.
	 */
	private LinearLayout addHouseArea(int position)
	{
		Integer areanumber=2;

		// Haeuser
			LinearLayout ltv = new LinearLayout(_context);
			int pa = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, _context.getResources().getDisplayMetrics());
			if (_isLandscape)
			{
				HorizontalScrollView pl = new HorizontalScrollView(_context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
						(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				lp.setMargins(0, pa, 0, 0);
				pl.setLayoutParams(lp);
				pl.setPadding(pa, pa, pa, pa);
				pl.setBackground(_context.getDrawable(R.drawable.bg_group));

				ltv = new LinearLayout(_context);
				lp = new LinearLayout.LayoutParams
						(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				ltv.setOrientation(LinearLayout.HORIZONTAL);
				ltv.setLayoutParams(lp);
				pl.addView(ltv);
				// The tag is set before insertion here, while the portrait planet area sets it
				// after; either way it is in place before the next rebuild.
				pl.setTag(areanumber);
				_llInformation.addView(pl, position);
			}
			else
			{
				ScrollView pl = new ScrollView(_context);
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams
						(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				lp1.setMargins(pa, 0, 0, 0);
				pl.setLayoutParams(lp1);
				pl.setBackground(_context.getDrawable(R.drawable.bg_group));

				ltv = new LinearLayout(_context);
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams
						(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				ltv.setOrientation(LinearLayout.VERTICAL);
				ltv.setLayoutParams(lp2);
				ltv.setPadding(2 * pa, 0, 2 * pa, 0);
				pl.addView(ltv);
				pl.setTag(areanumber);
				_llInformation.addView(pl, position);
			}

		return ltv;
	}


}
