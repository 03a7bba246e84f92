package net.solvibex.aquarius2go;

import static net.solvibex.aquarius2go.ChartDataTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinderSearchTest {

	/** Idles the main looper until the background work has posted its result. */
	static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			assertTrue("timeout", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private static void check(ActivityAspektfinder f, int... ids) {
		for (int id : ids) ((CheckBox) f.findViewById(id)).setChecked(true);
	}

	@Test
	public void aspectFinderListsAndDrawsTransits() throws Exception {
		ActivityChart ch = chart("Finder");
		ActivityAspektfinder f = open(ch, R.id.aspektfinder, ActivityAspektfinder.class);
		check(f, R.id.checkDirection, R.id.checkSign, R.id.checkHouse);
		f.findViewById(R.id.checkAspects).performClick();
		assertTrue(f.findViewById(R.id.SpinnerAspects).isEnabled());
		((Spinner) f.findViewById(R.id.SpinnerAspects)).setSelection(2);
		f.findViewById(R.id.ButtonCalculateList).performClick();
		LinearLayout ll = f.findViewById(R.id.ll_Liste);
		await(() -> ll.getChildCount() == 4 && ll.getChildAt(0) instanceof LinearLayout);
		for (int i = 0; i < 4; i++) assertTrue(((LinearLayout) ll.getChildAt(i)).getChildCount() > 1);
		assertEquals(f.getString(R.string.aspecttoRadix), ((TextView) ((LinearLayout) ll.getChildAt(3)).getChildAt(0)).getText().toString());
		draw(f.getWindow().getDecorView());

		f.findViewById(R.id.ButtonCalculateGraphic).performClick();
		Intent i = shadowOf(f).getNextStartedActivity();
		assertEquals(ActivityTransGraf.class.getName(), i.getComponent().getClassName());
		assertEquals("1111", i.getStringExtra("flag"));
		assertEquals(ch.getIntent().getLongExtra("PersonID", -1), i.getLongExtra("PersonID", 0));
		// the screen asks for landscape and calculates there
		RuntimeEnvironment.setQualifiers("+land");
		ActivityTransGraf t = Robolectric.buildActivity(ActivityTransGraf.class, i).setup().get();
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
		float x = g.headerHeight * 25 / 30 + 1, y = g.headerHeight + 1;
		assertEquals(direct, g.getScreenElement(x, y, false));
		t.findViewById(R.id.ButtonMonth).performClick();
		draw(t.getWindow().getDecorView());
		assertEquals(direct, g.getScreenElement(x, y, false));
		t.myOnTouch(g, android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, g.getWidth() - 1, 1, 0));
		await(() -> !g.noViewUpdate);
		draw(t.getWindow().getDecorView());
		assertEquals(direct, g.getScreenElement(x, y, false));
	}

	@Test
	public void aspectFinderRules() throws Exception {
		ActivityAspektfinder f = open(chart("Regeln"), R.id.aspektfinder, ActivityAspektfinder.class);
		// the moon is searched for one month only; with nothing ticked the signs are listed
		((Spinner) f.findViewById(R.id.SpinnerPlanetTransit)).setSelection(1);
		f.findViewById(R.id.ButtonCalculateList).performClick();
		assertEquals(f.getString(R.string.onlyMonthforMoon), ShadowToast.getTextOfLatestToast());
		assertTrue(((CheckBox) f.findViewById(R.id.checkSign)).isChecked());
		LinearLayout ll = f.findViewById(R.id.ll_Liste);
		await(() -> ll.getChildCount() == 1 && ll.getChildAt(0) instanceof LinearLayout);
		assertEquals(3, ((Spinner) f.findViewById(R.id.SpinnerPeriod)).getSelectedItemPosition());
		assertTrue(((LinearLayout) ll.getChildAt(0)).getChildCount() > 2);
	}

	private static ActivitySearch search() {
		ActivityMain m = Robolectric.buildActivity(ActivityMain.class).setup().get();
		return open(m, R.id.action_search, ActivitySearch.class);
	}

	private static ListView runSearch(ActivitySearch s) throws Exception {
		ListView lv = s.findViewById(R.id.lvMainList);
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
		assertEquals(s.getString(R.string.no_selection_criteria), ShadowToast.getTextOfLatestToast());
		s.findViewById(R.id.chkPlanetIn).performClick();
		shadowOf(s).clickMenuItem(R.id.action_search);
		assertEquals(s.getString(R.string.no_selection_criteria_planet_in), ShadowToast.getTextOfLatestToast());
		s.findViewById(R.id.chkPlanetInSign).performClick();
		EditText to = s.findViewById(R.id.etPlanetInSignTo);
		to.setText("31");
		shadowOf(s).clickMenuItem(R.id.action_search);
		assertEquals(s.getString(R.string.invalid_number), ShadowToast.getTextOfLatestToast());
		assertEquals("30.0", to.getText().toString());

		// the sun in its own sign is found and marked, in the next sign not
		clHoroskop h = new clHoroskop(1, s);
		h.loadHoroskop(id, s);
		int sign = clTierkreis.TKZeichenNumber(h.Planets[1].Length) - 1;
		Spinner sp = s.findViewById(R.id.spPlanetInSignSign);
		sp.setSelection(sign);
		ListView lv = runSearch(s);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("-PS ", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvSearchCriteria)).getText().toString());
		sp.setSelection((sign + 1) % 12);
		assertEquals(0, runSearch(s).getAdapter().getCount());
	}
}
