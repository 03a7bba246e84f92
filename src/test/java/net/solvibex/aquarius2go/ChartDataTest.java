/*
 * Robolectric tests of the screens opened from a chart. They cover the chart data list and its
 * house toggle, the aspect grid with orbis and mirror points, the mirror legend's right edge,
 * symbol backgrounds, element weights and their configuration, an asteroid's element weight, and
 * Vehlow houses. Helpers save and open a chart, open a screen through the menu item that starts
 * it, force a draw so that drawing code runs, and collect row texts. Settings are written through
 * clPlaneten, clObject, clParameter and clElement before the screens read them.
 */
package net.solvibex.aquarius2go;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartDataTest {

	/**
	 * Saves a chart with this last name and birth year 1975, then opens it.
	 */
	static ActivityChart chart(String lastName) {
		return ChartTest.chart(MainListTest.saveChart("", lastName, 1975));
	}

	/** Picks a menu item and starts the screen it starts, with the intent it passes. */
	static <T extends Activity> T open(Activity from, int menuId, Class<T> cls) {
		// clickMenuItem only records the started intent; the screen is then built from that same
		// intent, so the extras reach it.
		shadowOf(from).clickMenuItem(menuId);
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	static void draw(View v) {
		shadowOf(Looper.getMainLooper()).idle();
		// A view that is not laid out may be 0 wide or high, and createBitmap rejects 0, hence at
		// least 1.
		Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
		// Drawing runs each view's onDraw, so an exception in drawing code fails the test.
		v.draw(new Canvas(b));
	}

	static String texts(ViewGroup g) {
		StringBuilder sb = new StringBuilder();
		// Every child must be a TextView, or the cast throws.
		for (int i = 0; i < g.getChildCount(); i++) sb.append(((TextView) g.getChildAt(i)).getText()).append('\n');
		return sb.toString();
	}

	@Test
	public void chartDataListsBodiesAndHousesAndTogglesHouses() {
		Context c = RuntimeEnvironment.getApplication();
		// Body 24 and object 0 are switched on before the screen opens, so they must appear among
		// the rows.
		clPlaneten.WritePlanetConfig(24, true, true, c);
		clObject.WriteObjectConfig(0, true, true, c);
		ActivityDaten a = open(chart("Daten"), R.id.data, ActivityDaten.class);
		LinearLayout ll = a.findViewById(R.id.llMain);
		String rows = texts(ll);
		assertTrue(rows, rows.contains(clPlaneten.PlanetName(1, c)));
		assertTrue(rows, rows.contains(clPlaneten.PlanetName(10, c)));
		assertTrue(rows, rows.contains(clPlaneten.PlanetName(24, c)));
		assertTrue(rows, rows.contains(clObject.ObjectName(0, c)));
		assertTrue(rows, rows.contains(c.getString(R.string.house) + " 12:"));
		// Before the toggle, no row shows its house in parentheses.
		assertFalse(rows, rows.contains("(" + c.getString(R.string.house)));
		int n = ll.getChildCount();
		draw(a.getWindow().getDecorView());

		// The toggle keeps the row count but adds the house to each row, and stores the choice as
		// parameter 31.
		shadowOf(a).clickMenuItem(R.id.toggle_house);
		assertEquals(n, ll.getChildCount());
		assertTrue(texts(ll).contains("(" + c.getString(R.string.house) + " "));
		assertTrue(new clParameter().readParameter(31, 0, 0, c, false));
		// the choice is kept for the next start
		ActivityDaten b = Robolectric.buildActivity(ActivityDaten.class, a.getIntent()).setup().get();
		assertTrue(texts(b.findViewById(R.id.llMain)).contains("(" + c.getString(R.string.house) + " "));
	}

	/** Taps every cell of the grid and collects the texts the info line shows. */
	private static String tapAll(ActivityAspekte a) {
		View v = a.findViewById(R.id.Leinwand);
		TextView info = a.findViewById(R.id.tvInfoline);
		draw(a.getWindow().getDecorView());
		// The grid is taken as 17 cells along the shorter side, and cells 1 to 16 are tapped at
		// their centres; a 340 px side gives 20 px cells, with the first tap at (30, 30).
		float cell = Math.min(v.getWidth(), v.getHeight()) / 17f;
		StringBuilder sb = new StringBuilder();
		for (int x = 1; x <= 16; x++)
			for (int y = 1; y <= 16; y++) {
				long t = SystemClock.uptimeMillis();
				// Only ACTION_DOWN is sent; taps that leave the info line empty add nothing.
				v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, (x + .5f) * cell, (y + .5f) * cell, 0));
				if (info.getText().length() > 0) sb.append(info.getText()).append('\n');
			}
		return sb.toString();
	}

	@Test
	public void aspectsAreShownAndMirrorPointsToggle() {
		ActivityChart ch = chart("Aspekte");
		ActivityAspekte a = open(ch, R.id.aspects, ActivityAspekte.class);
		assertTrue(((TextView) a.findViewById(R.id.tvHeader)).getText().toString().endsWith("Aspekte"));
		String shown = tapAll(a);
		boolean any = false;
		// Spaces on both sides match whole aspect names, numbers 1 to 13.
		for (int i = 1; i <= 13; i++) any |= shown.contains(" " + clAspekte.AspektName(i, a) + " ");
		assertTrue(shown, any);
		// without a date extra the chart keeps its own date
		Intent noJD = new Intent(a.getIntent());
		noJD.removeExtra("JD");
		// Without the JD extra the same cells must give exactly the same texts.
		assertEquals(shown, tapAll(Robolectric.buildActivity(ActivityAspekte.class, noJD).setup().get()));

		// a narrower orbis shows no more aspects
		((android.widget.SeekBar) a.findViewById(R.id.seekbar)).setProgress(0);
		assertEquals(a.getString(R.string.orbis) + " 0%", ((TextView) a.findViewById(R.id.text_percent)).getText().toString());
		// With the orbis at 0% the taps may find no more aspects than before.
		assertTrue(tapAll(a).split("\n").length <= shown.split("\n").length);

		a.findViewById(R.id.ButtonToggleMirrorpoints).performClick();
		// Mirror points hide the orbis bar, and a second click shows it again.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.ll_seekbar).getVisibility());
		tapAll(a);
		a.findViewById(R.id.ButtonToggleMirrorpoints).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_seekbar).getVisibility());
	}

	@Test
	public void mirrorLegendStaysOnScreen() {
		new clParameter().writeParameter(7, 0, 0, 4, RuntimeEnvironment.getApplication());
		ActivityAspekte a = open(chart("Legende"), R.id.aspects, ActivityAspekte.class);
		a.findViewById(R.id.ButtonToggleMirrorpoints).performClick();
		View v = a.findViewById(R.id.Leinwand);
		// tall: the legend stands below the grid
		v.layout(0, 0, 300, 600);
		float[] right = {0};
		// This canvas records the right edge of every drawn text instead of drawing it; at least
		// one text must be drawn, and all must end within the 300 px width.
		v.draw(new Canvas(Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String t, float x, float y, Paint p) {
				right[0] = Math.max(right[0], x + p.measureText(t));
			}
		});
		assertTrue(right[0] + " in 300", right[0] > 0 && right[0] <= 300);
	}

	@Test
	public void symbolBackgroundSitsUnderTheSymbol() {
		Context c = RuntimeEnvironment.getApplication();
		Bitmap b = Bitmap.createBitmap(100, 130, Bitmap.Config.ARGB_8888);
		// symbol 201 draws no shape of its own: an opaque fill colour is drawn
		new clGrafikElement(c, new Canvas(b), 201, 100, 2, Color.BLACK, 0, 0, Color.RED, "", false);
		// The centre of the 100 by 130 bitmap must show the fill colour.
		assertEquals(Color.RED, b.getPixel(50, 50));
		// with a text the symbol shrinks to 78 and moves 10 right, and its background with it
		b.eraseColor(0);
		new clGrafikElement(c, new Canvas(b), 201, 100, 2, Color.BLACK, 0, 0, Color.RED, "x");
		assertEquals(Color.RED, b.getPixel(85, 39));
		assertEquals(0, b.getPixel(3, 39));
	}

	@Test
	public void elementsDrawAndConfigurationIsSaved() {
		ActivityElements a = open(chart("Elemente"), R.id.element_distribution, ActivityElements.class);
		draw(a.getWindow().getDecorView());
		float sum = 0;
		// The four element weights must add up to 100 percent, with either method.
		for (int i = 1; i <= 4; i++) sum += clElement.weightElementSign(i, false);
		assertEquals(100f, sum, 0.01f);

		CheckBox chk = a.findViewById(R.id.chkMethodOtfiedWeise);
		chk.performClick();
		draw(a.getWindow().getDecorView());
		sum = 0;
		for (int i = 1; i <= 4; i++) sum += clElement.weightElementSign(i, true);
		assertEquals(100f, sum, 0.01f);

		ActivitySettingsElementconf conf = open(a, R.id.menu_element_config, ActivitySettingsElementconf.class);
		LinearLayout list = conf.findViewById(R.id.ll_Liste);
		// The list has maxObjectExtended + 1 rows; the second child of row 1 is the sign spinner
		// of object 1.
		assertEquals(clHoroskop.maxObjectExtended + 1, list.getChildCount());
		draw(conf.getWindow().getDecorView());
		Spinner sign = (Spinner) ((ViewGroup) list.getChildAt(1)).getChildAt(1);
		int old = clElement.getWeightConfigSign(1);
		// The new value always differs from the stored one, so the saved change can be seen.
		int neu = old == 7 ? 6 : 7;
		sign.setSelection(neu, false);
		draw(conf.getWindow().getDecorView());
		shadowOf(conf).clickMenuItem(R.id.save);
		assertTrue(conf.isFinishing());
		clElement.reloadConfig(conf);
		assertEquals(neu, clElement.getWeightConfigSign(1));
		// The elements screen gets a cancelled result back and must still draw afterwards.
		shadowOf(a).receiveResult(conf.getIntent(), Activity.RESULT_CANCELED, null);
		draw(a.getWindow().getDecorView());
	}

	@Test
	public void elementsCountAnAsteroidAtItsPosition() {
		Context c = RuntimeEnvironment.getApplication();
		clPlaneten.WritePlanetConfig(clPlaneten.PID_Vesta, true, true, c);
		// the extended ids 17..23 are the asteroids Pholus..Chariklo
		int vesta = clPlaneten.PID_Vesta - 7;
		clElement.reloadConfig(c);
		// Only Vesta gets weight 1, so the whole sign weight must fall on the element of Vesta's
		// sign.
		for (int i = 1; i <= clHoroskop.maxObjectExtended; i++) clElement.setWeightconfigSign(i, i == vesta ? 1 : 0);
		long id = MainListTest.saveChart("", "Vesta", 1987);
		ActivityElements a = open(ChartTest.chart(id), R.id.element_distribution, ActivityElements.class);
		clHoroskop h = new clHoroskop(1, a);
		h.loadHoroskop(id, a);
		// Sign index = Length / 30, and element = sign % 4 + 1; for example, 100 degrees gives
		// sign 3 and element 4.
		int element = (int) (h.getPlanetExtended(vesta).Length / 30) % 4 + 1;
		assertNotEquals(clElement.FIRE, element);
		assertEquals(100f, clElement.weightElementSign(element, false), 0.01f);
		clElement.reloadConfig(c);
	}

	@Test
	public void housesOfVehlowAndOfAChartWithoutDate() {
		Context c = RuntimeEnvironment.getApplication();
		// The stored setting and the chart's own field are both set to Vehlow.
		clHouse.updateHouseSystem(clHouse.Vehlow, c);
		clHoroskop h = new clHoroskop(clHoroskop.HOROSKOPTYPE_RADIX, c);
		h.HouseSystem = clHouse.Vehlow;
		h.DateTime.Year = 2024;
		h.DateTime.Month = 3;
		h.DateTime.Day = 20;
		h.DateTime.Hour = 6;
		h.DateTime.Minute = 30;
		h.calculateHoroskop();
		// cusp 1 lies 15 degrees before an AC below 15, past 345
		double ac = h.Planets[15].Length;
		assertTrue("AC " + ac, ac < 15);
		// For example, an AC of 10 puts cusp 1 at 355.
		assertEquals(ac + 345, h.Houses[1], 1e-9);
		// A point 14 degrees before the AC still falls in house 1.
		assertEquals(1, clHouse.inHouse(h, ac - 14));

		// a chart without date keeps its cusps
		h.DateTime = null;
		// With no date, CalculateHouses must leave the cusps as they were.
		clHouse.CalculateHouses(h, c);
		assertEquals(ac + 345, h.Houses[1], 1e-9);
	}
}
