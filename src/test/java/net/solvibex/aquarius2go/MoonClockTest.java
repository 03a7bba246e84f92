/*
 * Walks through the moon calendar, its detail and chart screens, and the astroclock, with native
 * graphics so views really draw. Screens are chained by next, which checks the last started intent
 * and builds the target from it. changePlace runs the location screen and hands its result back to
 * the caller. The place chosen on either the moon detail or the astroclock is stored as a
 * parameter, so screens started later begin with it. A chart saved from either screen is read back
 * through clHoroskop.loadHoroskop with the PersonID passed to data input.
 */
package net.solvibex.aquarius2go;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoonClockTest {

	/** Starts the screen the last click or menu item of from started, with its intent. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Fails if the last started screen is not cls, then builds it through setup so it runs
		// from creation to resumed with the same extras.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	static void tap(View v) {
		// Down and up 50 ms apart at point (1,1) make a real touch, for rows that react to touch
		// events rather than to performClick.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void mooncalendarListsNewMoonsAndSavesMoonChart() {
		ActivityMain m = MainListTest.main();
		m.findViewById(R.id.btMooncalendar).performClick();
		ActivityMooncalendar mc = next(m, ActivityMooncalendar.class);
		((EditText) mc.findViewById(R.id.etYear)).setText("2024");
		mc.findViewById(R.id.btCalculate).performClick();
		LinearLayout list = mc.findViewById(R.id.llNewmoonList);
		int n = list.getChildCount();
		// A calendar year holds twelve or thirteen new moons, so 2024 must list a count in that
		// range.
		assertTrue("new moons: " + n, n >= 12 && n <= 13);
		assertEquals(View.VISIBLE, mc.findViewById(R.id.tvClickOnMooncycle).getVisibility());
		for (int i = 0; i < n; i++) {
			String s = ((TextView) list.getChildAt(i)).getText().toString();
			assertTrue(s, s.startsWith(mc.getString(R.string.newmoon)) && s.contains("2024"));
		}
		// a second press lists the year again, not twice
		mc.findViewById(R.id.btCalculate).performClick();
		// Recalculating clears the list before filling it, so the count stays the same.
		assertEquals(n, list.getChildCount());

		tap(list.getChildAt(0));
		ActivityMondkalenderDetail d = next(mc, ActivityMondkalenderDetail.class);
		ChartDataTest.draw(d.getWindow().getDecorView());
		LinearLayout rows = d.findViewById(R.id.llMondhoroskop);
		String[] typ = d.getResources().getStringArray(R.array.moon_type_array);
		StringBuilder all = new StringBuilder();
		// The last child of the detail list is left out of these checks.
		for (int i = 0; i < rows.getChildCount() - 1; i++) {
			// drawing again adds no view, and only new and full moons read in bold
			LinearLayout row = (LinearLayout) rows.getChildAt(i);
			ChartDataTest.draw(row);
			ChartDataTest.draw(row);
			assertEquals(1, row.getChildCount());
			TextView tv = (TextView) row.getChildAt(0);
			String t = tv.getText().toString();
			// A row is bold exactly when its text names moon type 1 or 2.
			assertEquals(t, t.contains(" - " + typ[1]) || t.contains(" - " + typ[2]), tv.getTypeface() != null && tv.getTypeface().isBold());
			all.append(t).append('\n');
		}
		String s = all.toString();
		// Each of these moon types must occur at least once in the listed month.
		for (int k : new int[] {1, 2, 5, 6, 7, 8, 9}) assertTrue(typ[k] + " in\n" + s, s.contains(" - " + typ[k]));

		tap(rows.getChildAt(0));
		ActivityMooncalendarChart ch = next(d, ActivityMooncalendarChart.class);
		assertFalse(ch.isFinishing());
		ChartDataTest.draw(ch.getWindow().getDecorView());
		// Saving from the moon chart opens data input. Once named and saved, the chart is a
		// lasting chart of type 1, not a temporary one, and it appears in the main list.
		shadowOf(ch).clickMenuItem(R.id.save_chart);
		ActivityDatainput in = next(ch, ActivityDatainput.class);
		((EditText) in.findViewById(R.id.etLastName)).setText("Mondchart");
		shadowOf(in).clickMenuItem(R.id.save);
		Intent i = shadowOf(in).getNextStartedActivity();
		clHoroskop h = new clHoroskop(1, in);
		assertTrue(h.loadHoroskop(i.getLongExtra("PersonID", -1), in, true) > 0);
		assertEquals(1, (int) h.HoroskopType);
		assertFalse(h.isTemporary);
		assertTrue(MainListTest.names(MainListTest.main()).contains("Mondchart"));
	}

	/** The chart the astroclock shows, as the save menu stores it and hands it to the data input. */
	static clHoroskop savedClock(ActivityAstroclock a) {
		// The save menu stores the clock's chart and passes its PersonID to data input; the chart
		// is loaded back from that id.
		shadowOf(a).clickMenuItem(R.id.save_chart);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityDatainput.class.getName(), i.getComponent().getClassName());
		clHoroskop h = new clHoroskop(1, a);
		assertTrue(h.loadHoroskop(i.getLongExtra("PersonID", -1), a, true) > 0);
		return h;
	}

	static ActivityController<ActivityAstroclock> clock(ActivityMain m) {
		m.findViewById(R.id.btAstroclock).performClick();
		// Returns the controller, not the activity, so the caller can destroy the clock before
		// starting it again.
		return Robolectric.buildActivity(ActivityAstroclock.class, shadowOf(m).getNextStartedActivity()).setup();
	}

	/** Picks a place through the location screen the change-place menu opens and hands it back. */
	static ActivityLocation changePlace(Activity a, String name) {
		shadowOf(a).clickMenuItem(R.id.change_place);
		Intent li = shadowOf(a).getNextStartedActivityForResult().intent;
		ActivityLocation loc = Robolectric.buildActivity(ActivityLocation.class, li).setup().get();
		SettingsTest.pickPlace(loc, name);
		shadowOf(loc).clickMenuItem(R.id.save);
		// Routes the saved place back by the same intent, so the calling screen shows the new
		// place.
		shadowOf(a).receiveResult(li, shadowOf(loc).getResultCode(), shadowOf(loc).getResultIntent());
		return loc;
	}

	@Test
	public void astroclockShowsNowAtDefaultPlaceAndChangesPlace() {
		ActivityMain m = MainListTest.main();
		ActivityController<ActivityAstroclock> ctl = clock(m);
		ActivityAstroclock a = ctl.get();
		assertFalse(a.isFinishing());
		ChartDataTest.draw(a.getWindow().getDecorView());
		clOrt home = new clOrt(a);
		// Parameter 1 holds the home place id, where the clock starts.
		home.loadOrt(new clParameter().readParameter(1, 0, 0, a, 1));
		assertTrue(((TextView) a.findViewById(R.id.tvPersondata)).getText().toString().contains(home.getOrtname()));

		clHoroskop h = savedClock(a);
		assertTrue(h.isTemporary);
		assertEquals(home.getOrtname(), h.Ort.getOrtname());
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(h.DateTime.Year, h.DateTime.Month - 1, h.DateTime.Day, h.DateTime.Hour, h.DateTime.Minute, h.DateTime.Second);
		// Local clock time minus the place's timezone and daylight offset, both in minutes, gives
		// UTC, which must lie within two minutes of now.
		c.add(Calendar.MINUTE, -h.Ort.Timezone - h.DateTime.Sommerzeit);
		assertEquals(System.currentTimeMillis(), c.getTimeInMillis(), 120000);

		ActivityLocation loc = changePlace(a, "Berlin");
		// The location screen opened from the clock shows its daylight saving checkbox.
		assertEquals(View.VISIBLE, loc.findViewById(R.id.chkSommerzeit).getVisibility());
		assertTrue(((TextView) a.findViewById(R.id.tvPersondata)).getText().toString().contains("Berlin"));
		assertEquals("Berlin", savedClock(a).Ort.getOrtname());
		// Destroying the clock before opening a new one checks that the place survives a restart.
		ctl.pause().stop().destroy();

		// the next start keeps the new place
		ctl = clock(m);
		assertEquals("Berlin", savedClock(ctl.get()).Ort.getOrtname());
		ctl.pause().stop().destroy();
	}

	@Test
	public void moonPlaceFallsBackToHomeAndIsSharedWithClock() {
		ActivityMain m = MainListTest.main();
		clParameter p = new clParameter();
		// Berlin's id is written to parameter 1 as the home place.
		p.writeParameter(1, 0, 0, (int) new clOrt(m).FindOrt("Berlin"), m);
		// the place chosen last was deleted since
		p.writeParameter(14, 0, 0, 999, m);
		m.findViewById(R.id.btMooncalendar).performClick();
		ActivityMooncalendar mc = next(m, ActivityMooncalendar.class);
		mc.findViewById(R.id.btCalculate).performClick();
		tap(((LinearLayout) mc.findViewById(R.id.llNewmoonList)).getChildAt(0));
		ActivityMondkalenderDetail d = next(mc, ActivityMondkalenderDetail.class);
		TextView place = d.findViewById(R.id.tvLocation);
		// With the stored moon place missing, the detail falls back to home, shown at the start of
		// the place text as Berlin;.
		assertTrue(place.getText().toString(), place.getText().toString().startsWith("Berlin;"));

		changePlace(d, "Linz");
		assertTrue(place.getText().toString().startsWith("Linz;"));
		// After the change the month is listed again with more than ten rows.
		assertTrue(((LinearLayout) d.findViewById(R.id.llMondhoroskop)).getChildCount() > 10);

		ActivityController<ActivityAstroclock> ctl = clock(m);
		// The clock started afterwards also uses Linz, so the moon detail and the clock share one
		// stored place.
		assertEquals("Linz", savedClock(ctl.get()).Ort.getOrtname());
		ctl.pause().stop().destroy();
	}

	@Test
	public void moonDetailReportsEachCrossingOf90And270Once() {
		ActivityMain m = MainListTest.main();
		// the new moon of 10 March 2024 stands at 350 degrees; until 8 April the Moon passes 90 and 270 once
		Intent i = new Intent(m, ActivityMondkalenderDetail.class).putExtra("JD", 2460379.875);
		ActivityMondkalenderDetail d = Robolectric.buildActivity(ActivityMondkalenderDetail.class, i).setup().get();
		String[] typ = d.getResources().getStringArray(R.array.moon_type_array);
		LinearLayout rows = d.findViewById(R.id.llMondhoroskop);
		int[] n = new int[typ.length];
		// Counts rows by their typ field, leaving out the last child as the calendar test does;
		// types 5 and 6 must each appear once.
		for (int k = 0; k < rows.getChildCount() - 1; k++) n[((ActivityMondkalenderDetail.MyLayoutElement) rows.getChildAt(k)).typ]++;
		assertEquals(1, n[5]);
		assertEquals(1, n[6]);
	}
}
