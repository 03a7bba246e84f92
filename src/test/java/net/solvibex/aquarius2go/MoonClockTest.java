package net.solvibex.aquarius2go;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoonClockTest {

	/** Starts the screen the last click or menu item of from started, with its intent. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	static void tap(View v) {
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
		assertTrue("new moons: " + n, n >= 12 && n <= 13);
		assertEquals(View.VISIBLE, mc.findViewById(R.id.tvClickOnMooncycle).getVisibility());
		for (int i = 0; i < n; i++) {
			String s = ((TextView) list.getChildAt(i)).getText().toString();
			assertTrue(s, s.startsWith(mc.getString(R.string.newmoon)) && s.contains("2024"));
		}
		// a second press lists the year again, not twice
		mc.findViewById(R.id.btCalculate).performClick();
		assertEquals(n, list.getChildCount());

		tap(list.getChildAt(0));
		ActivityMondkalenderDetail d = next(mc, ActivityMondkalenderDetail.class);
		ChartDataTest.draw(d.getWindow().getDecorView());
		LinearLayout rows = d.findViewById(R.id.llMondhoroskop);
		String[] typ = d.getResources().getStringArray(R.array.moon_type_array);
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < rows.getChildCount() - 1; i++)
			all.append(((TextView) ((LinearLayout) rows.getChildAt(i)).getChildAt(0)).getText()).append('\n');
		String s = all.toString();
		for (int k : new int[] {1, 2, 5, 6, 7, 8, 9}) assertTrue(typ[k] + " in\n" + s, s.contains(" - " + typ[k]));

		tap(rows.getChildAt(0));
		ActivityMooncalendarChart ch = next(d, ActivityMooncalendarChart.class);
		assertFalse(ch.isFinishing());
		ChartDataTest.draw(ch.getWindow().getDecorView());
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
}
