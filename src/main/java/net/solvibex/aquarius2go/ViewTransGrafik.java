/*
 * Draws a timeline chart of one planet's transit events over a chosen span. The chart has a date
 * header with paging arrows, then optional bands stacked downward for direction changes, houses,
 * signs and aspects to radix planets. setResolution fixes the start Julian day and the span in
 * days, and calcXPosition maps every event time onto the band width between the two arrow strips.
 * Each draw pass rebuilds a set of tap rectangles, which getScreenElement searches to return their
 * text and optionally store a highlight for the next pass. The aspect band pages by radix planet
 * and records where each following page starts while the current page is drawn.
 */
package net.solvibex.aquarius2go;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ViewTransGrafik extends View {

	// ##################################################################
	// ###                           Enums                            ###
	// ##################################################################
	// ###
	public enum Resolution {
		/**
		 * Each value except unchanged selects a span for setResolution and a header layout in
		 * drawDateBar. unchanged keeps the current resolution and span while the start date still
		 * moves.
		 */
		year5,
		year2,
		year,
		month,
		week,
		unchanged
	};
	
	
	// ##################################################################
	// ###                      private Constants                     ###
	// ##################################################################
	// ###
	private final String LOGTAG = "ViewTransGrafik";
	/**
	 * These colours are static, so every instance shares the colours that onDraw last picked from
	 * the background setting.
	 */
	private static int _clBack = Color.WHITE;
	private static int _clFore = Color.BLACK;
	private static int _clHeader = Color.WHITE;

	
	// ##################################################################
	// ###                      private Variables                     ###
	// ##################################################################
	// ###
	public float headerHeight;
	private float buttonSize;
	private float ButtonSizeUpDown;
	private float textSizePeriod;
	private float highlightStrokeWidth;
	private float screenWidth;
	private float screenHeight;
	/**
	 * Vertical drawing cursor. drawDateBar sets it to headerHeight and each band adds its own
	 * height, so the bands stack in the order they are drawn.
	 */
	private float _y;
	public boolean drawDirection;
	public boolean drawAspekte;
	public boolean drawHaus;
	public boolean drawZeichen;
	private clDateTime _startDateTime;
	private Calendar _startDateGrafik;
	private Resolution _resolution;
	/**
	 * Length of the visible window in days, set by setResolution and used as the divisor in
	 * calcXPosition. It stays 0 until setResolution is called with a resolution other than
	 * unchanged.
	 */
	private double resolutionJD;
	/**
	 * A _highlightX above 0 turns on the red highlight frame and the tooltip. highlightOff sets it
	 * to -1, and its initial value of 0 also leaves it off.
	 */
	private float _highlightX;
	private float _highlightY;
	private float _highlightDX;
	private float _highlightDY;
	private String _highlightText = "";
	private float DirectionBoxHeight; 
	private float HouseBoxHeight;
	private float HouseTextSize;
	private float SignBoxHeight;
	private float SignTextSize;
	private float SignSymbolSize;
	private float SignStrokeWidth;
	float AspectBoxHeight;
	public float AspectSymbolSize;
	private float AspectTextSize;
	/**
	 * Maps an aspect page number to the radix planet its rows start with. The entry for page n+1
	 * is written only while page n is drawn.
	 */
	private TreeMap<Integer, Integer> _aspPageStart = new TreeMap<>();
	/**
	 * Tap areas of the last draw pass, keyed by the x + y of their top-left corner. Two areas with
	 * the same sum keep only the one added later.
	 */
	private TreeMap tmScreenElements = new TreeMap();
	public int aspPage = 1;
	public boolean aspMorePages = false;
	/**
	 * When true, a draw pass paints only the date header and skips the bands, the tap areas and
	 * the highlight.
	 */
	boolean noViewUpdate;

	
	// ##################################################################
	// ###                    public Variables                        ###
	// ##################################################################
	// ###
	public TreeMap tmRichtung;
	/**
	 * Like tmRichtung, these maps are filled by the caller with clAspektElement values. Each band
	 * walks its map in key order and treats each entry as following the one before it.
	 */
	public TreeMap tmHaus;
	public TreeMap tmZeichen;
	public TreeMap tmAspekte;
	/**
	 * Used only by JD2Date, for the time offset applied to every shown date. It may be null.
	 */
	public clHoroskop radixHoroscope;
	/**
	 * Planet index whose name is shown in the header. It is set by setResolution.
	 */
	public int planet;

	private Context _context;
	
	// ##################################################################
	// ###                      Konstruktoren                         ###
	// ##################################################################
	// ###
	public ViewTransGrafik(Context context) {
		super(context);
		this._context = context;
		init();
	}

	public ViewTransGrafik(Context context, AttributeSet attrs) {
		super(context, attrs);
		this._context = context;
		init();
	}

	public ViewTransGrafik(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this._context = context;
		init();
	}

    private void init() {
    	Log.i(LOGTAG, "--- started init() -----");
    	// This sets the year resolution and a start date but leaves resolutionJD at 0, so
    	// setResolution has to run before event times can be mapped to positions.
    	_resolution = Resolution.year;
    	_startDateTime = new clDateTime(_context);
    	_startDateTime.Year = 2013;
    	_startDateTime.Month = 1;
    	_startDateTime.Day = 1;
    	_startDateTime.MJD();
    	noViewUpdate = false;
    }

    
	// ##################################################################
	// ###                        public Methoden                     ###
	// ##################################################################
	// ###
	
	public void setResolution(Resolution resolution, double JD, int planet, int aspPage, boolean noInvalidate) {
		// The start date always moves to JD and its calendar fields are recomputed, even when
		// resolution is unchanged. planet and aspPage are taken over in every case.
		_startDateTime.JD = JD;
		_startDateTime.CalcCaldat();
		this.planet = planet;
		this.aspPage = aspPage;
		if (resolution != Resolution.unchanged) {
			_resolution = resolution;
			switch (_resolution) {
				// Spans are in days: a year is 365.25, two years 730.5 and five years 1826.25.
				// month is a fixed 31 days, matching the 31 day columns drawDateBar draws.
				case year: resolutionJD = 365.25; break;
				case month: resolutionJD = 31; break;
				case week: resolutionJD = 7; break;
				case year5: resolutionJD = 1826.25; break;
				case year2: resolutionJD = 730.5; break;
				case unchanged: break;
				default: resolutionJD = 1;
			}
		}
		// noInvalidate lets a caller set several values before requesting a single redraw.
		if (!noInvalidate) {
			invalidate();
		}
	}


	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		_clBack = clColorSettings.colorMainBackground(_context);
		// Foreground and header colours follow the background. A black background gives light gray
		// lines and text; any other background gives black.
		if (_clBack == Color.BLACK) {
			_clFore = Color.LTGRAY;
			_clHeader = Color.DKGRAY;
		} else {
			_clFore = Color.BLACK;
			_clHeader = Color.LTGRAY;
		}
		setPadding(0,0,0,0);
		// The view size is read and every dimension recomputed on each pass, so the next pass
		// after a resize uses the new size.
		screenWidth = getWidth();
		screenHeight = getHeight();
		initGraphicSettings();
		DrawTransitGrafik(canvas);
	}
	
	private void DrawTransitGrafik(Canvas canvas) {
		// Clearing first keeps the tap areas in step with this pass, so getScreenElement only
		// finds areas that are currently drawn.
		tmScreenElements.clear();
		drawDateBar(canvas);
		// With noViewUpdate set, the method returns here. No tap areas remain, because drawDateBar
		// registers none.
		if (noViewUpdate) return;
		// Each bar draws at _y and then moves it down, so a disabled bar leaves no gap.
		if (drawDirection) drawDirectionBar(canvas);
		if (drawHaus) drawHouseBar(canvas);
		if (drawZeichen) drawSignBar(canvas);
		if (drawAspekte) drawAspectBar(canvas);
		// Registers a 9 by 20 px tap area near the bottom left corner whose text reports the view
		// size.
		addScreenElement(1, screenHeight - 60 , 9, 20, "height:"+Float.toString(screenHeight)+"; width:"+Float.toString(screenWidth) , canvas);
		// Draws a red frame around the stored area, then a white box with a blue border at the top
		// right that shows the area's text.
		if (_highlightX > 0) {
			Path path = new Path();
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.RED);
			paint.setStrokeWidth(this.highlightStrokeWidth);
			path.addRect(_highlightX, _highlightY, _highlightX + _highlightDX, _highlightY + _highlightDY, Path.Direction.CCW);
			path.close();
			canvas.drawPath(path, paint);
			
			// The tooltip box runs from screenWidth - buttonSize - screenWidth/2.5 to the right
			// arrow strip. For example, a 1080 px width with buttonSize 75 gives x from 573 to
			// 1005.
			float tx1 = screenWidth - buttonSize - screenWidth / 2.5f;
			float ty1 = this.highlightStrokeWidth * 2f;
			float tx2 = screenWidth - buttonSize;
			float ty2 = this.headerHeight * 0.7f;
			path = new Path();
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setColor(Color.WHITE);
			path.addRect(tx1, ty1, tx2, ty2, Path.Direction.CCW);
			path.close();
			canvas.drawPath(path, paint);
			path = new Path();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.BLUE);
			path.addRect(tx1, ty1, tx2, ty2, Path.Direction.CCW);
			path.close();
			canvas.drawPath(path, paint);
			Paint paint1 = new Paint();
			paint1.setStyle(Paint.Style.FILL);
			paint1.setColor(Color.BLACK);
			paint1.setAntiAlias(true);
			paint1.setTextSize(textSizePeriod);
			canvas.drawText("  "+this._highlightText, tx1+2, ty1+this.headerHeight/2-6, paint1);
		}
	}

	private void drawDateBar(Canvas canvas) {
		Path path = new Path();
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(Color.BLUE);
		paint.setAntiAlias(true);
		Paint paint1 = new Paint();
		paint1.setStyle(Paint.Style.FILL);
		paint1.setTypeface(Typeface.DEFAULT);
		paint1.setStrokeWidth(1);
		paint1.setColor(Color.WHITE);
		paint1.setAntiAlias(true);
		paint1.setTextSize(textSizePeriod);
		paint.setStrokeWidth(2);
		
		// obere Header - Datumsleiste
		path.moveTo(buttonSize, 0);
		path.lineTo(screenWidth - buttonSize, 0);
		path.lineTo(screenWidth - buttonSize, headerHeight/2);
		path.lineTo(buttonSize, headerHeight/2);
		path.close();
		canvas.drawPath(path, paint);
		
		// 1. Datum / Uhrzeit in Normalschrift links
		canvas.drawText(_startDateTime.StrTimeFull(false), buttonSize+2, headerHeight/2 - 6, paint1);
		// Planetenname in Normalschrift mittig
		String txt = clPlaneten.PlanetName(planet, _context);
		// Centring is approximate: the name is shifted left by 5 px per character rather than by
		// its measured width.
		canvas.drawText(txt, screenWidth / 2 - txt.length()*5, headerHeight/2 - 6, paint1);
		
		// untere Header - Datumsleiste mit Monaten
		Path dash = new Path();
		// The lower half of the header holds the period labels in black on light gray.
		paint.setColor(Color.LTGRAY);
		paint1.setColor(Color.BLACK);
		dash.moveTo(buttonSize, headerHeight/2);
		dash.lineTo(screenWidth - buttonSize, headerHeight/2);
		dash.lineTo(screenWidth - buttonSize, headerHeight);
		dash.lineTo(buttonSize, headerHeight);
		dash.close();
		canvas.drawPath(dash, paint); 
			
		Paint paintDash = new Paint();
		paintDash.setStyle(Paint.Style.STROKE);
		paintDash.setColor(_clFore);
		paintDash.setPathEffect(new android.graphics.DashPathEffect(new float[]{1,2},0));
		paintDash.setAntiAlias(true);
		// The same dash path is reused here. After filling the label strip, it collects every
		// vertical grid line from the middle of the header down to the bottom, and all of them are
		// stroked once, dotted, after the loop.
		dash.moveTo(buttonSize,headerHeight/2);
		dash.lineTo(buttonSize, screenHeight);
		float offset;
		SimpleDateFormat dateFormat;
		Calendar cal;
		// Each resolution divides the inner width into equal columns, labels each column at its
		// left edge with a date stepped by Calendar, and draws a grid line at its right edge. For
		// year, a 1080 px view with buttonSize 75 gives 12 columns of 930/12 = 77.5 px.
		if (_resolution == Resolution.year5) {
			// Five-year labels start at January of the start year, whatever the start month is.
			cal = new GregorianCalendar(_startDateTime.Year, 0, 1);
			_startDateGrafik = (Calendar) cal.clone();
			dateFormat = new SimpleDateFormat("MMM-yyyy");
			offset = (screenWidth - buttonSize*2) / 5f;
			for (int i = 1; i <= 5; i++) {
				dash.moveTo(buttonSize+i*offset, headerHeight/2);
				dash.lineTo(buttonSize+i*offset, screenHeight);
				canvas.drawText(dateFormat.format(cal.getTime()), buttonSize+(i-1)*offset + 5, headerHeight - 4, paint1);
				cal.add(Calendar.YEAR, 1);
			}
		} else if (_resolution == Resolution.year2) {
			// Eight columns of three months each, starting from the first of the start month.
			cal = new GregorianCalendar(_startDateTime.Year, _startDateTime.Month-1, 1);
			_startDateGrafik = (Calendar) cal.clone();
			dateFormat = new SimpleDateFormat("MMM-yyyy");
			offset = (screenWidth - buttonSize*2) / 8f;
			paint1.setTextSize(textSizePeriod * 0.8f);
			for (int i = 1; i <= 8; i++) {
				dash.moveTo(buttonSize+i*offset, headerHeight/2);
				dash.lineTo(buttonSize+i*offset, screenHeight);
				canvas.drawText(dateFormat.format(cal.getTime()), buttonSize+(i-1)*offset + 5, headerHeight - 4, paint1);
				cal.add(Calendar.MONTH, 3);
			}
		} else if (_resolution == Resolution.year) {
			cal = new GregorianCalendar(_startDateTime.Year, _startDateTime.Month-1, 1);
			_startDateGrafik = (Calendar) cal.clone();
			dateFormat = new SimpleDateFormat("MMM");
		    offset = (screenWidth - buttonSize*2) / 12f;
			for (int i = 1; i <= 12; i++) {
				dash.moveTo(buttonSize+i*offset, headerHeight/2);
				dash.lineTo(buttonSize+i*offset, screenHeight);
				canvas.drawText(dateFormat.format(cal.getTime()), buttonSize+(i-1)*offset + 5, headerHeight - 4, paint1);
			    cal.add(Calendar.MONTH, 1);
			}
		} else if (_resolution == Resolution.month) {
			// Month and week columns are single days starting at the start day itself. month
			// always shows 31 of them, so a shorter month runs into the first days of the next
			// one.
			cal = new GregorianCalendar(_startDateTime.Year, _startDateTime.Month-1, _startDateTime.Day);
			_startDateGrafik = (Calendar) cal.clone();
			dateFormat = new SimpleDateFormat("d");
			offset = (screenWidth - buttonSize*2) / 31f;
			paint1.setTextSize(textSizePeriod * 0.7f);
			for (int i = 1; i <= 31; i++) {
				dash.moveTo(buttonSize+i*offset, headerHeight/2);
				dash.lineTo(buttonSize+i*offset, screenHeight);
				canvas.drawText(dateFormat.format(cal.getTime()), buttonSize+(i-1)*offset + 2, headerHeight - 4, paint1);
			    cal.add(Calendar.DAY_OF_MONTH, 1);
			}
		} else if (_resolution == Resolution.week) {
			cal = new GregorianCalendar(_startDateTime.Year, _startDateTime.Month-1, _startDateTime.Day);
			_startDateGrafik = (Calendar) cal.clone();
			dateFormat = new SimpleDateFormat("EEE");
			offset = (screenWidth - buttonSize*2) / 7f;
			for (int i = 1; i <= 7; i++) {
				dash.moveTo(buttonSize+i*offset, headerHeight/2);
				dash.lineTo(buttonSize+i*offset, screenHeight);
				canvas.drawText(dateFormat.format(cal.getTime()), buttonSize+(i-1)*offset + 2, headerHeight - 4, paint1);
			    cal.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		canvas.drawPath(dash, paintDash);

		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(Color.GRAY);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(3);
		
		// linker Pfeil nach links
		Path pfeil = new Path();
		// The left arrow fills the strip left of the bar, with a 5 px margin. checkLeftButton
		// tests the same strip: x < buttonSize within the header height.
		pfeil.moveTo(buttonSize-5,5);
		pfeil.lineTo(5, (headerHeight - 2*5) / 2f + 5);
		pfeil.lineTo(buttonSize-5, headerHeight-5);
		pfeil.close();
		canvas.drawPath(pfeil, paint);
		// rechter Pfeil nach rechts
		pfeil = new Path();
		// The right arrow mirrors it in the strip right of screenWidth - buttonSize, which
		// checkRightButton tests.
		pfeil.moveTo(screenWidth - buttonSize + 5, 5);
		pfeil.lineTo(screenWidth - buttonSize + 5, headerHeight-5);
		pfeil.lineTo(screenWidth - 5, (headerHeight - 2*5) / 2f + 5);
		pfeil.close();
		canvas.drawPath(pfeil, paint);
		
		// The bands below start at the bottom of the header.
		_y = headerHeight;
	}
	
	private void drawDirectionBar(Canvas canvas) {
		// dmax is the arrow length, and 1.5 times dmax is the width of each tap area. For example,
		// 1080/70 gives about 15.4 px.
		float dmax = screenWidth / 70;
		String s = new String();
		clAspektElement elem = new clAspektElement();
		Path path = new Path();
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(_clFore);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		path.offset(0, 0);
		float xArrow = 0;
		int lastDirection = -1;
		// The frame has only left, bottom and right sides. The header or the band above closes it
		// at the top.
		path.moveTo(buttonSize, _y);
		path.lineTo(buttonSize, _y + DirectionBoxHeight);
		path.lineTo(screenWidth - buttonSize, _y + DirectionBoxHeight);
		path.lineTo(screenWidth - buttonSize, _y);
		boolean first = true;
		// The entries are walked in key order, and each one is treated as following the previous
		// one. Entries at or left of buttonSize, or marked isInitial, only update lastDirection, the direction
		// in force before the next change. Entries after the window (x == -2) leave lastDirection alone.
		for (Map.Entry entry : (Set<Map.Entry>) tmRichtung.entrySet()) {
			elem = (clAspektElement) entry.getValue();
			float x = calcXPosition(elem.JDExact);
			if (x > buttonSize && elem.isInitial == false) {
				if (first) {
					// A start symbol is drawn only if the first change leaves room for it, more
					// than dmax/2 + 5 px from the left edge. A lastDirection > 0 counts as direct.
					if ((x - buttonSize > dmax/2 + 5)) {
						// Symbol für Richtung am Anfang des Zeitraums
						path.moveTo(buttonSize+1, _y + DirectionBoxHeight/2);
						path.lineTo(buttonSize+dmax, _y + DirectionBoxHeight/2);
						s = _context.getString(R.string.direct);
						if (lastDirection > 0) {
							// wechsel von retro zu direkt
							path.moveTo(buttonSize+dmax/2, _y + DirectionBoxHeight/2 - 4);
							path.lineTo(buttonSize+dmax, _y + DirectionBoxHeight/2);
							path.lineTo(buttonSize+dmax/2, _y + DirectionBoxHeight/2 + 4);						
						} else {
							// wechsel von direkt zu retro		
							path.moveTo(buttonSize+1 + dmax/2, _y + DirectionBoxHeight/2 - 4);
							path.lineTo(buttonSize+1, _y + DirectionBoxHeight/2);
							path.lineTo(buttonSize+1 + dmax/2, _y + DirectionBoxHeight/2 + 4);
							s = _context.getString(R.string.retrograde);
						}
						addScreenElement(buttonSize , _y, dmax*1.5f, DirectionBoxHeight, s, canvas);
					}
				}
				path.moveTo(x, _y + DirectionBoxHeight/2);
				xArrow = x + dmax;
				path.lineTo(xArrow, _y + DirectionBoxHeight/2);
				// A positive value marks a turn to direct, drawn with an arrowhead pointing right
				// at the line's end. Any other value marks a turn to retrograde, drawn with an
				// arrowhead pointing left at the line's start.
				if (elem.value > 0) {
					// wechsel von retro zu direkt
					xArrow = x + dmax/2;
					path.moveTo(xArrow, _y + DirectionBoxHeight/2 - 4);
					path.lineTo(x + dmax, _y + DirectionBoxHeight/2);
					path.lineTo(xArrow, _y + DirectionBoxHeight/2 + 4);
					s = _context.getString(R.string.direct);
				} else {
					// wechsel von direkt zu retro
					xArrow = x + dmax/2;
					path.moveTo(xArrow, _y + DirectionBoxHeight/2 - 4);
					path.lineTo(x, _y + DirectionBoxHeight/2);
					path.lineTo(xArrow, _y + DirectionBoxHeight/2 + 4);
					s = _context.getString(R.string.retrograde);
				}
				// The tap text joins the direction word with the exact date from JD2Date.
				addScreenElement(x-2, _y , dmax*1.5f, DirectionBoxHeight, s + ": " + JD2Date(elem.JDExact), canvas);
				first = false;
				lastDirection = elem.value;
			} else if (x != -2) {
				lastDirection = elem.value;
			}
		}
		// If no change fell in the window, the start symbol shows lastDirection of the last entry before it.
		// With an empty map, lastDirection stays -1 and the symbol shows retrograde.
		if (first) {
			// Symbol für Richtung am Anfang des Zeitraums
			path.moveTo(buttonSize+1, _y + DirectionBoxHeight/2);
			path.lineTo(buttonSize+dmax, _y + DirectionBoxHeight/2);
			s = _context.getString(R.string.direct);
			if (lastDirection > 0) {
				// wechsel von retro zu direkt
				path.moveTo(buttonSize+dmax/2, _y + DirectionBoxHeight/2 - 4);
				path.lineTo(buttonSize+dmax, _y + DirectionBoxHeight/2);
				path.lineTo(buttonSize+dmax/2, _y + DirectionBoxHeight/2 + 4);						
			} else {
				// wechsel von direkt zu retro		
				path.moveTo(buttonSize+1 + dmax/2, _y + DirectionBoxHeight/2 - 4);
				path.lineTo(buttonSize+1, _y + DirectionBoxHeight/2);
				path.lineTo(buttonSize+1 + dmax/2, _y + DirectionBoxHeight/2 + 4);
				s = _context.getString(R.string.retrograde);
			}
			addScreenElement(buttonSize , _y, dmax*1.5f, DirectionBoxHeight, s, canvas);
		}
		canvas.drawPath(path, paint);
		// Moves the cursor so the next band starts below this one.
		_y += DirectionBoxHeight;
	}

	private void drawHouseBar(Canvas canvas) {
		clAspektElement elem = new clAspektElement();
		Path path = new Path();
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(_clFore);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		path.offset(0, 0);
		Paint paint1 = new Paint();
		paint1.setStyle(Paint.Style.FILL);
		paint1.setTypeface(Typeface.DEFAULT);
		paint1.setStrokeWidth(1);
		paint1.setColor(_clFore);
		paint1.setAntiAlias(true);
		paint1.setTextSize(HouseTextSize);
		path.moveTo(buttonSize, _y);
		path.lineTo(buttonSize, _y + HouseBoxHeight);
		path.lineTo(screenWidth - buttonSize, _y + HouseBoxHeight);
		path.lineTo(screenWidth - buttonSize, _y);
		int houseAtStart = 0;
		int houseShown = 0;
		boolean first = true;
		for (Map.Entry entry : (Set<Map.Entry>) tmHaus.entrySet()) {
			elem = (clAspektElement) entry.getValue();
			float x = calcXPosition(elem.JDExact);
			// houseAtStart keeps the house in force at the left edge, taken from entries before the window
			// or exactly at it. If there are none, 0 is shown.
			if (x == -1 || x == buttonSize) houseAtStart = elem.value;
			// A change lying exactly on the left edge counts both for houseAtStart and as a drawn
			// change, so its line and number appear on the edge.
			if (x >= buttonSize && elem.isInitial == false) {
				path.moveTo(x, _y);
				path.lineTo(x, _y + HouseBoxHeight);
				canvas.drawText(Integer.toString(elem.value), x + 5, _y + HouseBoxHeight - 5, paint1);
				addScreenElement(x, _y , HouseTextSize*2, HouseBoxHeight, 
						_context.getString(R.string.house) + " " + Integer.toString(elem.value) + ": "+ JD2Date(elem.JDExact), canvas);
				// Before the first drawn change, the start house is written at the left edge only
				// if that change leaves 1.5 text sizes of room. Otherwise the start label is left
				// out.
				if (first && x > buttonSize + HouseTextSize*1.5) {
					houseShown = houseAtStart;
					canvas.drawText(Integer.toString(houseShown), buttonSize + 2, _y + HouseBoxHeight - 5, paint1);
					addScreenElement(buttonSize , _y, HouseTextSize*2, HouseBoxHeight, _context.getString(R.string.house) + " " + Integer.toString(houseShown), canvas);
				}
				first = false;
			} 
		}
		// When no change falls in the window, only the start house label is drawn, at the left
		// edge.
		if (first) {
			houseShown = houseAtStart;
			canvas.drawText(Integer.toString(houseShown), buttonSize + 2, _y + HouseBoxHeight - 5, paint1);
			addScreenElement(buttonSize , _y, HouseTextSize*2, HouseBoxHeight, _context.getString(R.string.house) + " " + Integer.toString(houseShown), canvas);
		}
		canvas.drawPath(path, paint);
		_y += HouseBoxHeight;
	}

	private void drawSignBar(Canvas canvas) {
		clAspektElement elem = new clAspektElement();
		Path path = new Path();
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(_clFore);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		path.moveTo(buttonSize, _y);
		path.lineTo(buttonSize, _y + SignBoxHeight);
		path.lineTo(screenWidth - buttonSize, _y + SignBoxHeight);
		path.lineTo(screenWidth - buttonSize, _y);
		boolean first = true;
		Iterator it = tmZeichen.entrySet().iterator();
		// xStart, zFarbe, zLast and zlJD describe the segment still open: where it starts, its
		// colour, its sign and the time it began. Each change in the window closes it and opens
		// the next one.
		float xStart = buttonSize;
		int zFarbe = Color.WHITE;
		int zLast = 0;
		double zlJD = 0;
		float x;
		for (Map.Entry entry : (Set<Map.Entry>) tmZeichen.entrySet()) {
			elem = (clAspektElement) entry.getValue();
			x = calcXPosition(elem.JDExact);
			// A change in the window fills the open segment from xStart up to the change, with
			// xStart clamped to the left edge. It then draws the segment's sign symbol and tap
			// area.
			if (elem.isInitial == false && x >= buttonSize) {
				path.moveTo(x, _y);
				path.lineTo(x, _y + SignBoxHeight);
				if (xStart < buttonSize) xStart = buttonSize;
				// A change within 5 px of the left edge gets no fill for the segment before it.
				if (x > buttonSize + 5) {
					Path path1 = new Path();
					Paint paint1 = new Paint();
					paint1.setStyle(Paint.Style.FILL);
					paint1.setColor(zFarbe);
					paint1.setAntiAlias(true);
					paint1.setStrokeWidth(0);
					path1.moveTo(x + 1, _y + 1);
					path1.lineTo(x + 1, _y + SignBoxHeight - 1);
					path1.lineTo(xStart + 1, _y + SignBoxHeight - 1);
					path1.lineTo(xStart + 1, _y + 1);
					path1.close();
					canvas.drawPath(path1, paint1);
				}
				// A zLast of 0 means no sign is known yet, so no symbol is drawn. The symbol index
				// is the sign number plus 30.
				if (zLast > 0) {
					new clGrafikElement(_context, canvas,
						zLast+30,
						SignSymbolSize,
						SignStrokeWidth,
						clColorSettings.colorSymbol(clColorSettings.COLORSYMBOL_ZODIACSIGN, _context),
						xStart + 5,
						_y + 2
					);
				}
				addScreenElement(xStart , _y, SignSymbolSize * 2, SignBoxHeight, clTierkreis.TKZeichen(zLast, _context) + ": " + JD2Date(zlJD), canvas);
				first = false;
			} 
			// This opens the next segment. Entries before the window also seed it, so the band
			// begins in the sign already in force, and an isInitial entry seeds it only when no
			// earlier entry has. Entries after the window (x == -2) are ignored.
			if (elem.isInitial == false || first == true) {
				if (x != -2) {
					zFarbe = clColorSettings.colorSign(elem.value, _context);
					zLast = elem.value;
					zlJD = elem.JDExact;
					first = false;
					xStart = x;
				}
			}
		}
		// The last open segment runs to the right edge. With no changes at all, it spans the whole
		// band.
		x = screenWidth - buttonSize;
		if (xStart < buttonSize) xStart = buttonSize;
		Path path1 = new Path();
		Paint paint1 = new Paint();
		paint1.setStyle(Paint.Style.FILL);
		paint1.setColor(zFarbe);
		paint1.setAntiAlias(true);
		paint1.setStrokeWidth(0);
		path1.moveTo(x - 1, _y + 1);
		path1.lineTo(x - 1, _y + SignBoxHeight - 1);
		path1.lineTo(xStart + 1, _y + SignBoxHeight - 1);
		path1.lineTo(xStart + 1, _y + 1);
		path1.close();
		canvas.drawPath(path1, paint1);
		if (zLast > 0) {
			new clGrafikElement(_context, canvas,
					zLast+30,
					SignSymbolSize,
					2,
					clColorSettings.colorSymbol(clColorSettings.COLORSYMBOL_ZODIACSIGN, _context),
					xStart + 5,
					_y + 2
				);
		}
		addScreenElement(xStart , _y, SignSymbolSize*2, SignBoxHeight, clTierkreis.TKZeichen(zLast, _context) + ": " + JD2Date(zlJD), canvas);
		path.close();
		canvas.drawPath(path, paint);
		_y += SignBoxHeight;
	}
	
	private void drawAspectBar(Canvas canvas) {
		clAspektElement elem = new clAspektElement();
		Path path = new Path();
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(_clFore);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		// A gap one sign band tall sits above the first row, because each row's line is drawn at
		// _y with its symbol placed above it.
		_y += SignBoxHeight;
		Paint paint1 = new Paint();
		paint1.setStyle(Paint.Style.FILL);
		paint1.setTypeface(Typeface.DEFAULT);
		paint1.setStrokeWidth(1);
		paint1.setColor(_clFore);
		paint1.setAntiAlias(true);
		paint1.setTextSize(AspectTextSize);
		// Reset on every pass and set again only if this page overflows.
		aspMorePages = false;
		// Pages after the first resume at the planet whose row overflowed when the page before
		// was drawn. That planet is drawn again at the top of the next page.
		int startPlanet = aspPage > 1 ? _aspPageStart.get(aspPage) : 1; 
		// Radix planets are numbered 1 to 16, one row each. A page with aspPage above 1 needs the
		// start entry written while the page before was drawn, because a missing entry cannot be
		// unboxed to an int.
		for (int radixPlanet = startPlanet; radixPlanet <= 16; radixPlanet++) {
			boolean drawSymbol = true;
			for (Map.Entry entry : (Set<Map.Entry>) tmAspekte.entrySet()) {
				elem = (clAspektElement) entry.getValue();
				// Each row walks the whole aspect map and keeps only the aspects to that row's
				// radix planet.
				if (elem.planetRadix == radixPlanet) {
					float x1 = calcXPosition(elem.JDBeginn);
					float x2 = calcXPosition(elem.JDEnd);
					// Clips the line to the window. An aspect spanning the whole window gets x1 =
					// -1 and x2 = -2 and becomes full width. One lying fully before or fully after
					// the window keeps a negative end and is skipped.
					if (x1 == -1 && x2 != -1) x1 = buttonSize;
					if (x1 != -2 && x2 == -2) x2 = screenWidth - buttonSize;
					if (x1 >= 0 && x2 >= 0) {
						paint.setColor(clAspekte.AspektColor(elem.value));
						path.moveTo(x1, _y);
						path.lineTo(x2, _y);
						float xSymbol = 0;
						// The symbol sits at the exact time when that time is set and inside the
						// window, with a small tick and the date below the line. Otherwise it sits
						// at the middle of the visible line.
						if (elem.JDExact != 0 && (xSymbol = calcXPosition(elem.JDExact)) > 0) {
							path.moveTo(xSymbol, _y);
							path.lineTo(xSymbol, _y - 5);
							canvas.drawText(JD2Date(elem.JDExact), xSymbol - AspectTextSize*2, _y + AspectTextSize*1.2f, paint1);
							xSymbol += 2;
						} else {
							xSymbol = x1 + (x2-x1)/2 + 2;
						}
						// The aspect symbol's index is the aspect value plus 50, while the radix
						// planet symbol below uses the planet number itself.
						new clGrafikElement(_context, canvas,
								elem.value + 50,
								AspectSymbolSize,
								SignStrokeWidth,
								clAspekte.AspektColor(elem.value),
								xSymbol,
								_y - AspectSymbolSize
						);
						addScreenElement(xSymbol - 0.4f * AspectSymbolSize, _y - 1.3f * AspectSymbolSize , 1.5f*AspectSymbolSize, 1.4f*AspectSymbolSize, 
								clAspekte.AspektName(elem.value, _context) + " " + clPlaneten.PlanetName(elem.planetRadix, _context) + ": " + JD2Date(elem.JDExact), canvas);
						// The radix planet's symbol is drawn once per row, in the margin left of
						// the band, together with the first aspect shown.
						if (drawSymbol) {
							float xp = buttonSize- 1.2f * SignSymbolSize;
							new clGrafikElement(_context, canvas,
									elem.planetRadix,
									AspectSymbolSize,
									SignStrokeWidth,
									_clFore,
									xp,
									_y - AspectSymbolSize/1.5f
							);
							addScreenElement(xp - AspectSymbolSize, _y - AspectSymbolSize , AspectSymbolSize*2.2f, AspectSymbolSize*2f, 
									_context.getString(R.string.horoskoptype_radix) + " " + _context.getString(R.string.planet) + " " + clPlaneten.PlanetName(elem.planetRadix, _context), canvas);
							drawSymbol = false;
						}
						// Each aspect is stroked and the path restarted at once, because the paint
						// colour changes for the next aspect.
						canvas.drawPath(path, paint);
						path = new Path();
					} 
				} 
			}
			// A row without any visible aspect takes no space.
			if (!drawSymbol) _y += AspectBoxHeight;
			// The check runs after the row is drawn. For example, on an 1800 px view a cursor at
			// 1795 marks more pages and records this planet as the start of the next page.
			if (_y > screenHeight - 10) {
				aspMorePages = true;
				_aspPageStart.put(aspPage + 1, radixPlanet);
				// Setting radixPlanet past 16 ends the loop once the next row would not fit.
				radixPlanet = 999;
			}
		}
		canvas.drawPath(path, paint);
		// Buttons für Aspekte vorangegangene Seite hochscrollen und nachfolgende Seite runterscrollen
		boolean drawPath = false;
		Path path1 = new Path();
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(Color.GRAY);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(3);
		
		// The up triangle sits below the header at the right edge from page 2 on. The down
		// triangle sits at the bottom right when this page overflowed. Both share one path and one
		// fill.
		if (aspPage > 1 ) {
			// Dreieck nach oben (Aspekte auf vorangegangener Seite)
			path1.moveTo(screenWidth - ButtonSizeUpDown/2 - 2, headerHeight*1.3f);
			path1.lineTo(screenWidth - ButtonSizeUpDown - 2, headerHeight*1.3f + 2*ButtonSizeUpDown);
			path1.lineTo(screenWidth - 2, headerHeight*1.3f + 2*ButtonSizeUpDown);
			drawPath = true;
		}
		
		if (aspMorePages) {
			// Dreieck nach unten (Aspekte auf nachfolgender Seite)
			path1.moveTo(screenWidth - ButtonSizeUpDown/2 - 2, screenHeight-5);
			path1.lineTo(screenWidth - 2, screenHeight-5 - 2*ButtonSizeUpDown);
			path1.lineTo(screenWidth - ButtonSizeUpDown - 2, screenHeight-5 - 2*ButtonSizeUpDown);
			drawPath = true;
		}
		
		if (drawPath) {
			path1.close();
			canvas.drawPath(path1, paint);
		}
	}
	
	/**
	 * Maps a Julian day to an x inside the band, returning -1 before the window and -2 after it;
	 * both ends are included. Example: span 365.25, width 1080, buttonSize 75, and a date 182.625
	 * days after the start give 0.5 × 930 + 75 = 540.
	 */
	private float calcXPosition(double jd) {
		double startJD = _startDateTime.JD;
		if (jd < startJD) {
			return -1;
		} else if (jd > startJD + resolutionJD) {
			// nichts tun; die Grafik wird nicht gescrollt
			return -2;
		} else {
			float xdraw = (float) (jd - startJD);
			xdraw = xdraw / (float) resolutionJD * (screenWidth - 2 * buttonSize) + buttonSize;
			return xdraw;
		}
	}

	public boolean checkLeftButton(float x, float y) {
		// Hit tests use the sizes from the last draw pass, because screenWidth, buttonSize and
		// headerHeight are set in onDraw.
		return (x < buttonSize && y < headerHeight);
	}
	
	public boolean checkRightButton(float x, float y) {
		return (x > screenWidth - buttonSize && y < headerHeight);
	}

	public boolean checkUpButton(float x, float y) {
		// Matches the up triangle's band only when page 2 or later is shown. In x it accepts the
		// whole strip ButtonSizeUpDown wide at the right edge.
		if (this.aspPage < 2) return false;
		if ((x >= screenWidth - ButtonSizeUpDown) && (y > headerHeight*1.3f && y < headerHeight*1.3f + 2*ButtonSizeUpDown)) return true;
		else return false;
	}

	public boolean checkDownButton(float x, float y) {
		// Matches the down triangle only while the last draw set aspMorePages.
		if (!this.aspMorePages) return false;
		if ((x >= screenWidth - ButtonSizeUpDown) && (y < screenHeight-5 && y > screenHeight-5 - 2*ButtonSizeUpDown)) return true;
		else return false;
	}
	
	public void initGraphicSettings() {
		Log.i(LOGTAG, "Init Grafik; screenWidth:"+Float.toString(screenWidth)+"; screenHeight:"+Float.toString(screenHeight));
		// All sizes are given in sp and converted to pixels, so they follow screen density and
		// font scale. For example, at 3 px per sp buttonSize is 75 px and headerHeight 90 px.
		float multi = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, _context.getResources().getDisplayMetrics());
		buttonSize = 25 * multi;
		ButtonSizeUpDown = 8 * multi;
		headerHeight = 30 * multi;
		textSizePeriod = 10 * multi;
		highlightStrokeWidth = 2 * multi;
		DirectionBoxHeight = 10 * multi;
		HouseBoxHeight = 13 * multi;
		HouseTextSize = 10 * multi;
		SignTextSize = 8 * multi;
		SignBoxHeight = 13 * multi;
		SignSymbolSize = 11 * multi;
		SignStrokeWidth = 1 * multi;
		AspectBoxHeight = 22 * multi;
		AspectTextSize = 7 * multi;
		AspectSymbolSize = 14 * multi;
	}
	
	private String JD2Date(double JD) {
		// A JD of 0 stands for no date and gives an empty string. Otherwise the date is shown with
		// the radix horoscope's total offset when one is set.
		if (JD == 0) return "";
		clDateTime dt = new clDateTime(_context);
		dt.JD = JD;
		if (radixHoroscope != null)
			dt.OffsetTotal = radixHoroscope.DateTime.OffsetTotal;
		dt.CalcCaldat();
		return dt.StrTimeFull();
	}

	public void addScreenElement(float x, float y, float dx, float dy, String text, Canvas canvas) {
		// canvas is not used; the area is only recorded for later hit tests.
		clScreenElement el = new clScreenElement(x, y, dx, dy, text);
		float key = x + y;
		tmScreenElements.put(key, el);
	}
	
	public String getScreenElement(float x, float y, boolean highlight) {
		clScreenElement el;
		String result = new String();
		// Returns the text of the first area, in ascending x + y order, that contains the point,
		// or an empty string if none does. A hit always triggers a redraw; with highlight set, it
		// also stores the area so the next pass frames it and shows its text.
		for (Map.Entry entry : (Set<Map.Entry>) tmScreenElements.entrySet()) {
			el = (clScreenElement) entry.getValue();
			if (x >= el.x && x <= el.x + el.dx && y >= el.y && y <= el.y + el.dy) {
				if (highlight) {
					_highlightX = el.x;
					_highlightY = el.y;
					_highlightDX = el.dx;
					_highlightDY = el.dy;
					_highlightText = el.text;
				}
				invalidate();
				return el.text;
			}
		}
		return result;
	}
	
	public void highlightOff() {
		// -1 fails the _highlightX > 0 test in DrawTransitGrafik, so the next pass drops the frame
		// and the tooltip.
		_highlightX = -1;
		invalidate();
	}
	
	/**
	 * A rectangle with top-left corner x, y and size dx by dy, plus the text shown when it is
	 * tapped.
	 */
	private class clScreenElement {
		public float x;
		public float y;
		public float dx;
		public float dy;
		public String text;
		
		public clScreenElement(float x, float y, float dx, float dy, String text) {
			this.x = x;
			this.y = y;
			this.dx = dx;
			this.dy = dy;
			this.text = text;
		}
	}
}
