/*
 * Compares computed positions with reference values. For each row of CHARTS, a radix chart at that
 * UT is calculated, and the Sun to Pluto, the node and Lilith must each lie within a tolerance of
 * the reference. A second test enters 2024 on the moon calendar screen and checks the JD tag of
 * every listed new moon to within ten minutes. diff compares longitudes across the 0/360 seam.
 */
package net.solvibex.aquarius2go;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Positions checked against swetest (apparent geocentric longitudes, true equinox of date). The
 * dates put Venus near inferior conjunction and Mars near opposition, where errors grow most.
 */
@RunWith(RobolectricTestRunner.class)
public class AstronomyTest {
	// UT date and time; Sun, Moon, Mercury ... Pluto, mean node, mean apogee
	static final double[][] CHARTS = {
		{1903, 9, 18, 17, 40, 174.6162, 140.9657, 197.8123, 173.2575, 237.3695, 347.4526, 303.0023, 261.7609, 95.8237, 80.7039, 187.3657, 305.5164},
		{1962, 11, 14, 3, 15, 231.2674, 81.4761, 224.6744, 229.1713, 135.5027, 333.2346, 305.7985, 154.9627, 223.5210, 161.9115, 123.2186, 192.3754},
		{2020, 10, 6, 21, 30, 194.0783, 68.6679, 218.9924, 154.7144, 23.3250, 288.3116, 295.3859, 39.6594, 348.8831, 292.4879, 83.4173, 28.3848},
		{2093, 12, 18, 6, 45, 267.0886, 266.4753, 273.6560, 266.0109, 312.0119, 354.8851, 126.9265, 353.9818, 154.1025, 26.5551, 107.6800, 126.6129},
	};
	// swetest's conjunctions of Sun and Moon in 2024, JD UT
	static final double[] NEWMOONS_2024 = {2460320.998202, 2460350.457766, 2460379.875305, 2460409.264487, 2460438.640234,
		2460468.026209, 2460497.456532, 2460526.967406, 2460556.580272, 2460586.284225, 2460616.032740, 2460645.764878, 2460675.435279};

	/**
	 * Signed difference a - b in degrees within [-180, 180): for a = 359.9 and b = 0.1, (359.8 +
	 * 540) % 360 = 179.8, and subtracting 180 gives -0.2.
	 */
	static double diff(double a, double b) {
		return ((a - b) % 360 + 540) % 360 - 180;
	}

	@Test
	public void radixMatchesSwetest() {
		Context c = RuntimeEnvironment.getApplication();
		for (double[] e : CHARTS) {
			clHoroskop h = new clHoroskop(clHoroskop.HOROSKOPTYPE_RADIX, c);
			h.DateTime.Year = (int) e[0];
			h.DateTime.Month = (int) e[1];
			h.DateTime.Day = (int) e[2];
			h.DateTime.Hour = (int) e[3];
			h.DateTime.Minute = (int) e[4];
			h.calculateHoroskop();
			// The reference for body p is read from column 4 + p, after the five date and time
			// columns, so the loop needs body IDs that follow the column order from Sun to Pluto;
			// the Moon gets the wider tolerance of 0.05 degrees.
			for (int p = clPlaneten.PID_Sonne; p <= clPlaneten.PID_Pluto; p++)
				assertEquals((int) e[0] + " planet " + p, 0, diff(h.Planets[p].Length, e[4 + p]), p == clPlaneten.PID_Mond ? 0.05 : 0.02);
			// Columns 15 and 16 hold the mean node and the mean apogee.
			assertEquals((int) e[0] + " node", 0, diff(h.Planets[clPlaneten.PID_Mondknoten].Length, e[15]), 0.05);
			assertEquals((int) e[0] + " Lilith", 0, diff(h.Planets[clPlaneten.PID_Lilith].Length, e[16]), 0.05);
		}
	}

	@Test
	public void newMoonsOfAYear() {
		ActivityMooncalendar a = Robolectric.buildActivity(ActivityMooncalendar.class).setup().get();
		((EditText) a.findViewById(R.id.etYear)).setText("2024");
		// The calculation may post its results, so the looper is run idle before the list is read.
		a.findViewById(R.id.btCalculate).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayout list = a.findViewById(R.id.llNewmoonList);
		// One list row per new moon: 2024 has 13 entries in the reference array.
		assertEquals(NEWMOONS_2024.length, list.getChildCount());
		for (int i = 0; i < NEWMOONS_2024.length; i++)
			assertEquals(NEWMOONS_2024[i], (double) list.getChildAt(i).getTag(), 10 / 1440.0);
	}
}
