/*
 * Exercises the aspect finder, the transit graph and the chart search on Robolectric with native
 * graphics. Work that finishes in the background is awaited by polling: await idles the main
 * looper until a condition holds and fails after 30 seconds. The chart, open and draw helpers come
 * in by static import. The transit graph is built straight from intents whose extras give the
 * start, the period, the transit planet, the flag and the aspects, under landscape qualifiers.
 * Assertions look into the graph view's fields and into the search list's adapter.
 */
package net.solvibex.aquarius2go;

import static net.solvibex.aquarius2go.ChartDataTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinderSearchTest {

	/** Idles the main looper until the background work has posted its result. */
	static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Idling first delivers any result already posted before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			assertTrue("timeout", System.currentTimeMillis() < end);
			// The short sleep lets background threads move on between idles.
			Thread.sleep(20);
		}
	}

	private static void check(ActivityAspektfinder f, int... ids) {
		// setChecked ticks the boxes without a click.
		for (int id : ids) ((CheckBox) f.findViewById(id)).setChecked(true);
	}

	@Test
	public void aspectFinderListsAndDrawsTransits() throws Exception {
		ActivityChart ch = chart("Finder");
		ActivityAspektfinder f = open(ch, R.id.aspektfinder, ActivityAspektfinder.class);
		check(f, R.id.checkDirection, R.id.checkSign, R.id.checkHouse);
		// The aspects box is clicked, not set, so its listener runs and enables the aspect
		// spinner.
		f.findViewById(R.id.checkAspects).performClick();
		assertTrue(f.findViewById(R.id.SpinnerAspects).isEnabled());
		((Spinner) f.findViewById(R.id.SpinnerAspects)).setSelection(2);
		f.findViewById(R.id.ButtonCalculateList).performClick();
		LinearLayout ll = f.findViewById(R.id.ll_Liste);
		// Waits for four list blocks, each a LinearLayout holding a header and at least one entry.
		await(() -> ll.getChildCount() == 4 && ll.getChildAt(0) instanceof LinearLayout);
		for (int i = 0; i < 4; i++) assertTrue(((LinearLayout) ll.getChildAt(i)).getChildCount() > 1);
		// The last block is headed by the aspects-to-radix text.
		assertEquals(f.getString(R.string.aspecttoRadix), ((TextView) ((LinearLayout) ll.getChildAt(3)).getChildAt(0)).getText().toString());
		draw(f.getWindow().getDecorView());

		f.findViewById(R.id.ButtonCalculateGraphic).performClick();
		Intent i = shadowOf(f).getNextStartedActivity();
		assertEquals(ActivityTransGraf.class.getName(), i.getComponent().getClassName());
		// With all four kinds ticked, the graph intent carries the flag "1111".
		assertEquals("1111", i.getStringExtra("flag"));
		assertEquals(ch.getIntent().getLongExtra("PersonID", -1), i.getLongExtra("PersonID", 0));
		// the screen asks for landscape and calculates there
		RuntimeEnvironment.setQualifiers("+land");
		ActivityTransGraf t = Robolectric.buildActivity(ActivityTransGraf.class, i).setup().get();
		// Waits until the aspect map exists and the view has finished updating.
		await(() -> t._viewGrafik.tmAspekte != null && !t._viewGrafik.noViewUpdate);
		assertTrue(t._viewGrafik.drawAspekte && t._viewGrafik.drawDirection && t._viewGrafik.drawHaus && t._viewGrafik.drawZeichen);
		assertFalse(t._viewGrafik.tmAspekte.isEmpty());
		draw(t.getWindow().getDecorView());
		t.findViewById(R.id.ButtonMonth).performClick();
		draw(t.getWindow().getDecorView());
	}

	@Test
	public void aspectToRadixPlanetNear360GetsItsExactDate() throws Exception {
		long id = MainListTest.saveChart("Anna", "Adler", 1980);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityTransGraf.class).putExtra("PersonID", id)
				.putExtra("startY", 2024).putExtra("startM", 1).putExtra("periode", 365.25)
				.putExtra("transitplanet", 6).putExtra("flag", "0001").putExtra("radixplanet", 1).putExtra("aspects", 2);
		RuntimeEnvironment.setQualifiers("+land");
		ActivityTransGraf t = Robolectric.buildActivity(ActivityTransGraf.class, i).setup().get();
		await(() -> t._viewGrafik.tmAspekte != null && !t._viewGrafik.noViewUpdate);
		// Jupiter semi-square the radix Sun at 354°: exact on 2024-02-15 03:16 UT
		double exact = 2460355.636;
		int found = 0;
		for (Object o : t._viewGrafik.tmAspekte.values()) {
			clAspektElement e = (clAspektElement) o;
			// Counts the elements whose begin-to-end span holds the exact time, and checks the
			// first one's JDExact within one day; the count below must be exactly one.
			if (e.JDBeginn <= exact && exact <= e.JDEnd && found++ == 0) assertEquals(exact, e.JDExact, 1);
		}
		assertEquals(1, found);
	}

	@Test
	public void directionBarStartsWithTheDirectionInForce() throws Exception {
		long id = MainListTest.saveChart("Mara", "Mars", 1980);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityTransGraf.class).putExtra("PersonID", id)
				.putExtra("startY", 2025).putExtra("startM", 3).putExtra("periode", 365.25 * 2)
				.putExtra("transitplanet", clPlaneten.PID_Mars).putExtra("flag", "1000");
		RuntimeEnvironment.setQualifiers("+land");
		ActivityTransGraf t = Robolectric.buildActivity(ActivityTransGraf.class, i).setup().get();
		ViewTransGrafik g = t._viewGrafik;
		await(() -> g.tmRichtung != null && !g.noViewUpdate);
		// Mars turned direct on 2025-02-24 and turns retrograde again on 2027-01-10
		String direct = t.getString(R.string.direct);
		draw(t.getWindow().getDecorView());
		// A point just inside the direction bar under the header; with a headerHeight of 60, for
		// example, it lies at (51, 61).
		float x = g.headerHeight * 25 / 30 + 1, y = g.headerHeight + 1;
		assertEquals(direct, g.getScreenElement(x, y, false));
		t.findViewById(R.id.ButtonMonth).performClick();
		draw(t.getWindow().getDecorView());
		assertEquals(direct, g.getScreenElement(x, y, false));
		// A release at the top right edge, (width - 1, 1); the screen is then awaited until the
		// view has updated.
		t.myOnTouch(g, android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, g.getWidth() - 1, 1, 0));
		await(() -> !g.noViewUpdate);
		draw(t.getWindow().getDecorView());
		assertEquals(direct, g.getScreenElement(x, y, false));
	}

	/** The transit graph over a period from the first of a month, in landscape, once calculated. */
	static ActivityTransGraf transGraf(long id, int year, int month, double periode, int planet, String flag) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityTransGraf.class).putExtra("PersonID", id)
				.putExtra("startY", year).putExtra("startM", month).putExtra("periode", periode)
				.putExtra("transitplanet", planet).putExtra("flag", flag).putExtra("aspects", 2);
		// Landscape qualifiers are set before the activity is built.
		RuntimeEnvironment.setQualifiers("+land");
		ActivityTransGraf t = Robolectric.buildActivity(ActivityTransGraf.class, i).setup().get();
		await(() -> !t._viewGrafik.noViewUpdate);
		return t;
	}

	/** The texts a draw of the view shows. */
	static List<String> texts(View v) {
		List<String> l = new ArrayList<>();
		// drawText is overridden without calling super, so strings are only collected and nothing
		// is painted.
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String t, float x, float y, Paint p) {
				l.add(t);
			}
		});
		return l;
	}

	@Test
	public void transitGraphPagesDatesAndSiderealSigns() throws Exception {
		long id = MainListTest.saveChart("Paul", "Seiten", 1980);
		ActivityTransGraf t = transGraf(id, 2024, 1, 365.25, 1, "0001");
		ViewTransGrafik g = t._viewGrafik;
		// a short screen: the aspects to the radix take several pages, and page 2 stays page 2 when redrawn
		g.layout(0, 0, g.getWidth(), (int) (2 * g.headerHeight + 4 * g.AspectBoxHeight));
		texts(g);
		// A release 6 px above the bottom right corner moves to page 2.
		t.myOnTouch(g, android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, g.getWidth() - 1, g.getHeight() - 6, 0));
		assertEquals(2, g.aspPage);
		List<String> page2 = texts(g);
		assertTrue(g.aspMorePages);
		// Drawing again must give the same texts, so the page is kept between draws.
		assertEquals(page2, texts(g));

		// a start past the calculated range, then one before it and one between: the Moon's signs of February are there
		t = transGraf(id, 2024, 1, 31, 2, "0100");
		for (int[] d : new int[][] {{2024, 3}, {2023, 12}, {2024, 2}}) {
			t.findViewById(R.id.ButtonSetStart).performClick();
			Dialog dlg = ShadowDialog.getLatestDialog();
			((EditText) dlg.findViewById(R.id.EditTextTransYear)).setText(Integer.toString(d[0]));
			((Spinner) dlg.findViewById(R.id.SpinnerTransMonth)).setSelection(d[1] - 1);
			dlg.findViewById(R.id.ButtonTransOK).performClick();
			// t is reassigned, so the lambda needs an effectively final copy.
			ActivityTransGraf tt = t;
			await(() -> !tt._viewGrafik.noViewUpdate);
		}
		double feb1 = 2460341.5;
		// tmZeichen is keyed by JD, and more than 8 sign entries must fall within the 28 days from
		// feb1.
		assertTrue(t._viewGrafik.tmZeichen.toString(), t._viewGrafik.tmZeichen.subMap(feb1, feb1 + 28).size() > 8);

		// sidereal (Lahiri): the Sun is in Sagittarius until mid-January, then in Capricorn
		new clParameter().writeParameter(47, 0, 0, clTierkreis.ZODIAC_SIDERAL_LAHIRI, t);
		t = transGraf(id, 2024, 1, 31, 1, "0100");
		List<Integer> signs = new ArrayList<>();
		// The value fields are collected in key order.
		for (Object o : t._viewGrafik.tmZeichen.values()) signs.add(((clAspektElement) o).value);
		assertEquals(List.of(9, 10), signs);
	}

	@Test
	public void aspectFinderRules() throws Exception {
		ActivityAspektfinder f = open(chart("Regeln"), R.id.aspektfinder, ActivityAspektfinder.class);
		// the moon is searched for one month only; with nothing ticked the signs are listed
		((Spinner) f.findViewById(R.id.SpinnerPlanetTransit)).setSelection(1);
		f.findViewById(R.id.ButtonCalculateList).performClick();
		assertEquals(f.getString(R.string.onlyMonthforMoon), ShadowToast.getTextOfLatestToast());
		// With nothing ticked, the screen ticks the sign box itself.
		assertTrue(((CheckBox) f.findViewById(R.id.checkSign)).isChecked());
		LinearLayout ll = f.findViewById(R.id.ll_Liste);
		await(() -> ll.getChildCount() == 1 && ll.getChildAt(0) instanceof LinearLayout);
		// The period spinner has been moved to position 3.
		assertEquals(3, ((Spinner) f.findViewById(R.id.SpinnerPeriod)).getSelectedItemPosition());
		assertTrue(((LinearLayout) ll.getChildAt(0)).getChildCount() > 2);
	}

	private static ActivitySearch search() {
		ActivityMain m = Robolectric.buildActivity(ActivityMain.class).setup().get();
		return open(m, R.id.action_search, ActivitySearch.class);
	}

	private static ListView runSearch(ActivitySearch s) throws Exception {
		ListView lv = s.findViewById(R.id.lvMainList);
		// The adapter is cleared first, so the wait can only end on the adapter bound by this
		// search.
		lv.setAdapter(null);
		shadowOf(s).clickMenuItem(R.id.action_search);
		await(() -> lv.getAdapter() != null);
		return lv;
	}

	@Test
	public void searchFindsChartByNameAndOpensIt() throws Exception {
		long id = MainListTest.saveChart("", "Suchmann", 1975);
		MainListTest.saveChart("", "Anders", 1975);
		ActivitySearch s = search();
		((EditText) s.findViewById(R.id.etNameFilter)).setText("uchm");
		ListView lv = runSearch(s);
		assertEquals(1, lv.getAdapter().getCount());
		assertTrue(((TextView) s.findViewById(R.id.tvChartCount)).getText().toString().startsWith("1 "));
		View row = lv.getAdapter().getView(0, null, lv);
		assertTrue(((TextView) row.findViewById(R.id.tvName)).getText().toString().contains("Suchmann"));
		assertEquals("R", ((TextView) row.findViewById(R.id.tvCharttype)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.tvDatetime)).getText().toString().contains("1975"));
		// Clicking the row starts the chart screen with that chart's id.
		lv.performItemClick(row, 0, 0);
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(ActivityChart.class.getName(), i.getComponent().getClassName());
		assertEquals(id, i.getLongExtra("PersonID", 0));
		ActivityChart c = Robolectric.buildActivity(ActivityChart.class, i).setup().get();
		assertTrue(((TextView) c.findViewById(R.id.tvHeader)).getText().toString().contains("Suchmann"));
	}

	@Test
	public void searchCriteriaRules() throws Exception {
		long id = MainListTest.saveChart("", "Sonne", 1975);
		ActivitySearch s = search();
		((EditText) s.findViewById(R.id.etNameFilter)).setText("S");
		shadowOf(s).clickMenuItem(R.id.action_search);
		// A name filter alone counts as no criterion.
		assertEquals(s.getString(R.string.no_selection_criteria), ShadowToast.getTextOfLatestToast());
		s.findViewById(R.id.chkPlanetIn).performClick();
		shadowOf(s).clickMenuItem(R.id.action_search);
		assertEquals(s.getString(R.string.no_selection_criteria_planet_in), ShadowToast.getTextOfLatestToast());
		s.findViewById(R.id.chkPlanetInSign).performClick();
		EditText to = s.findViewById(R.id.etPlanetInSignTo);
		// 31 is refused, and the field is reset to "30.0".
		to.setText("31");
		shadowOf(s).clickMenuItem(R.id.action_search);
		assertEquals(s.getString(R.string.invalid_number), ShadowToast.getTextOfLatestToast());
		assertEquals("30.0", to.getText().toString());

		// the sun in its own sign is found and marked, in the next sign not
		clHoroskop h = new clHoroskop(1, s);
		h.loadHoroskop(id, s);
		// TKZeichenNumber counts from 1 and the spinner from 0, hence the minus one.
		int sign = clTierkreis.TKZeichenNumber(h.Planets[1].Length) - 1;
		Spinner sp = s.findViewById(R.id.spPlanetInSignSign);
		sp.setSelection(sign);
		ListView lv = runSearch(s);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("-PS ", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvSearchCriteria)).getText().toString());
		// The modulo wraps the last sign, index 11, to index 0.
		sp.setSelection((sign + 1) % 12);
		assertEquals(0, runSearch(s).getAdapter().getCount());
	}

	private static int house(clHoroskop h, double length) {
		// Walks the twelve house ranges and returns 0 when none matches. With cusps at 350 and 20,
		// for example, the end becomes 380, and a length of 5 becomes 365, which falls within the
		// range.
		for (int k = 1; k <= 12; k++) {
			double start = h.Houses[k], end = h.Houses[k % 12 + 1];
			if (end < start) end += 360;
			double l = length < start ? length + 360 : length;
			if (l >= start && l < end) return k;
		}
		return 0;
	}

	@Test
	public void searchPlanetInHouseTestsTheChosenBody() throws Exception {
		long id = MainListTest.saveChart("", "Hausmann", 1977);
		clHoroskop h = new clHoroskop(1, RuntimeEnvironment.getApplication());
		h.loadHoroskop(id, RuntimeEnvironment.getApplication());
		int moon = house(h, h.Planets[2].Length);
		// The two bodies must lie in different houses, so a hit proves that the chosen body was
		// tested.
		assertNotEquals(moon, house(h, h.Planets[1].Length));
		// without the sun the moon is the first entry of the planet spinner
		new clParameter().writeParameter(2, 0, clPlaneten.PID_Sonne, 0, RuntimeEnvironment.getApplication());
		ActivitySearch s = search();
		s.findViewById(R.id.chkPlanetIn).performClick();
		s.findViewById(R.id.chkPlanetInHouse).performClick();
		((Spinner) s.findViewById(R.id.spPlanetInHouseHouse)).setSelection(moon - 1);
		ListView lv = runSearch(s);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("-PH ", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvSearchCriteria)).getText().toString());
	}

	@Test
	public void searchAspectWithAnObjectFindsNone() throws Exception {
		MainListTest.saveChart("", "Objekt", 1977);
		// Object 0 is enabled before the search screen is built, so its spinner can list it.
		clObject.WriteObjectConfig(0, true, true, RuntimeEnvironment.getApplication());
		ActivitySearch s = search();
		s.findViewById(R.id.chkAspects).performClick();
		Spinner sp = s.findViewById(R.id.spAspectPlanet1);
		// The last entry of the first aspect spinner is picked, and the search must find no chart.
		sp.setSelection(sp.getCount() - 1);
		assertEquals(0, runSearch(s).getAdapter().getCount());
	}

	@Test
	public void secondSearchLeavesTheShownListAlone() throws Exception {
		MainListTest.saveChart("", "Reihe", 1975);
		MainListTest.saveChart("", "Reiher", 1976);
		ActivitySearch s = search();
		((EditText) s.findViewById(R.id.etNameFilter)).setText("Reihe");
		ListView lv = runSearch(s);
		ListAdapter shown = lv.getAdapter();
		assertEquals(2, shown.getCount());
		((EditText) s.findViewById(R.id.etNameFilter)).setText("Reiher");
		// The second search starts without clearing the adapter.
		shadowOf(s).clickMenuItem(R.id.action_search);
		// wait for the background search; the list on screen changes only when its result is bound
		CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs its tasks one at a time in order, so the latch counts down only
		// after the tasks queued before it have finished.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(30, TimeUnit.SECONDS));
		// The adapter shown before still counts two, so its data is not changed in place.
		assertEquals(2, shown.getCount());
		await(() -> lv.getAdapter() != shown);
		assertEquals(1, lv.getAdapter().getCount());
	}
}
