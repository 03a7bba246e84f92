package net.solvibex.aquarius2go;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Chiron, Pholus, Nessus, Ceres, Pallas, Juno, Vesta, Chariklo from the assets Ephemerides_NN_P.csv. */
@RunWith(RobolectricTestRunner.class)
public class AsteroidTest {
	static final int[] IDS = {12, 24, 25, 26, 27, 28, 29, 30};

	static clHoroskop chart(Context c, int y, int m, int d) {
		return chart(c, y, m, d, 12, 0);
	}

	static clHoroskop chart(Context c, int y, int m, int d, int hour, int minute) {
		clHoroskop h = new clHoroskop(clHoroskop.HOROSKOPTYPE_RADIX, c);
		h.DateTime.Year = y;
		h.DateTime.Month = m;
		h.DateTime.Day = d;
		h.DateTime.Hour = hour;
		h.DateTime.Minute = minute;
		h.calculateHoroskop();
		return h;
	}

	@Test
	public void asteroidsSwitchedOnAreShownFrom1900() {
		ActivitySettingsPlanets s = Robolectric.buildActivity(ActivitySettingsPlanets.class).setup().get();
		ViewGroup tl = s.findViewById(R.id.tlPlanets);
		for (int i = 1; i < tl.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) tl.getChildAt(i);
			int id = (Integer) row.getTag();
			if (id == 12 || id >= 24 && id <= 30)
				for (int k = 0; k < 2; k++) ((CheckBox) row.getChildAt(k)).setChecked(true);
		}
		shadowOf(s).clickMenuItem(R.id.save);

		ActivityDaten a = ChartDataTest.open(ChartDataTest.chart("Asteroiden"), R.id.data, ActivityDaten.class);
		String rows = ChartDataTest.texts(a.findViewById(R.id.llMain));
		for (int id : IDS) assertTrue(rows, rows.contains(clPlaneten.PlanetName(id, a)));

		// swetest's apparent geocentric longitudes of Chiron and Ceres at 12:00 UT, one date in each part
		clHoroskop h = chart(a, 1985, 6, 15);
		assertEquals(0, AstronomyTest.diff(h.Planets[12].Length, 70.0827), 0.05);
		assertEquals(0, AstronomyTest.diff(h.Planets[26].Length, 92.3911), 0.05);
		h = chart(a, 1920, 3, 10);
		assertEquals(0, AstronomyTest.diff(h.Planets[12].Length, 5.4172), 0.05);
		assertEquals(0, AstronomyTest.diff(h.Planets[26].Length, 20.7523), 0.05);

		h = chart(a, 1899, 12, 30);
		for (int id : IDS) assertFalse("" + id, h.Planets[id].active);
		h = chart(a, 1899, 12, 31); // JD 2415020, the first entry of every part-1 file
		assertEquals(0, AstronomyTest.diff(h.Planets[12].Length, 258.8399), 0.05);
		h = chart(a, 2101, 1, 20); // between the last two entries of the part-2 files
		assertEquals(0, AstronomyTest.diff(h.Planets[12].Length, 256.1642), 0.05);
		// half an hour before JD 2488460, the last entry of every part-2 file: no entry for the speed
		h = chart(a, 2101, 1, 26, 11, 30);
		for (int id : IDS) assertFalse("" + id, h.Planets[id].active);

		// a direction chart moves every body by the solar arc
		clHoroskop base = chart(a, 1985, 6, 15);
		clHoroskop d = new clHoroskop(clHoroskop.HOROSKOPTYPE_DIREKTION, a);
		d.addBasehoroskop(base);
		d.DateTime.Year = 2015;
		d.DateTime.Month = 6;
		d.DateTime.Day = 15;
		d.calculateHoroskop();
		double arc = d.Planets[1].Length - base.Planets[1].Length;
		for (int id : IDS) assertEquals("" + id, 0, AstronomyTest.diff(d.Planets[id].Length - base.Planets[id].Length, arc), 1e-9);
	}
}
