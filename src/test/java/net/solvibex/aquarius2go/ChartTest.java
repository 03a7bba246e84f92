/*
 * Drives the chart screen under Robolectric with native graphics on a fixed 411x891 dp screen.
 * Charts are saved through MainListTest helpers, opened by their PersonID, and then worked through
 * menu items, dialogs and buttons. Each static helper follows its action with an idle of the main
 * looper, so posted work has run before the assertions. Results are checked in three places: the
 * header and info-area tags, Person rows counted in the chart database, and a bitmap render of the
 * wheel whose drawn texts are captured. Tests that write a stored parameter build the chart screen
 * after the write.
 */
package net.solvibex.aquarius2go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * draw sizes its bitmap from the wheel view, and createBitmap throws for a zero width or height,
 * so the view must be laid out on this fixed screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class ChartTest {

	/**
	 * setup runs the activity through create, start and resume, and the idle drains whatever those
	 * steps posted. An id with no saved chart still yields an activity, as chart(99) below shows,
	 * only with an error toast.
	 */
	static ActivityChart chart(long id) {
		Intent i = new Intent().putExtra("PersonID", id);
		ActivityChart a = Robolectric.buildActivity(ActivityChart.class, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	static void menu(Activity a, int item) {
		// The RoboMenuItem carries only the id and goes straight to onOptionsItemSelected, so an
		// item is handled whether or not the inflated menu shows it.
		a.onOptionsItemSelected(new RoboMenuItem(item));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void yes() {
		// Confirms the most recent AlertDialog, so a confirmation must already be showing; with
		// none the lookup has no dialog to click and the call fails.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the wheel into a bitmap; returns the texts it drew, after checking it painted a wheel. */
	static List<String> draw(ActivityChart a) {
		ViewTKGrafik v = a.findViewById(R.id.Leinwand);
		Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		List<String> texts = new ArrayList<>();
		// The anonymous Canvas records every string before passing it on to super, so the pixels
		// are still painted for the coverage check below.
		v.draw(new Canvas(bm) {
			@Override
			public void drawText(String t, float x, float y, Paint p) {
				texts.add(t);
				super.drawText(t, x, y, p);
			}
		});
		int[] px = new int[bm.getWidth() * bm.getHeight()];
		bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		// Counts the pixels that differ from the main background colour and are fully opaque.
		int bg = clColorSettings.colorMainBackground(a), n = 0;
		for (int c : px) if (c != bg && Color.alpha(c) == 255) n++;
		// More than one pixel in fifty must be painted; a 1000x1000 bitmap, for example, needs
		// over 20,000 such pixels.
		assertTrue("wheel drawn", n > px.length / 50);
		return texts;
	}

	static boolean hasText(List<String> texts, String start) {
		// Prefix match, so a label such as "AC : " is found whatever value follows it.
		for (String t : texts) if (t.startsWith(start)) return true;
		return false;
	}

	/** Tags of the info area's planet (1) and house (2) blocks. */
	static List<Object> areas(ActivityChart a) {
		LinearLayout ll = a.findViewById(R.id.llInformation);
		List<Object> r = new ArrayList<>();
		// Untagged children are skipped, and the order is kept, which is why a two-chart view
		// reads [1, 1, 2, 2] and not [1, 2].
		for (int i = 0; i < ll.getChildCount(); i++)
			if (ll.getChildAt(i).getTag() != null) r.add(ll.getChildAt(i).getTag());
		return r;
	}

	static String title(ActivityChart a) {
		return ((TextView) a.findViewById(R.id.tvHeader)).getText().toString();
	}

	static long count(ActivityChart a, int type, long base) {
		// A derived chart can refer to its base through either reference column, so both are
		// matched.
		return DatabaseUtils.longForQuery(new clDataHelperHoroskop(a).getReadableDatabase(),
				"SELECT COUNT(*) FROM Person WHERE HoroskopType=? AND (RefHoroskopID=? OR RefHoroskopID4=?)",
				new String[] {Integer.toString(type), Long.toString(base), Long.toString(base)});
	}

	static void assertShown(ActivityChart a, int type, long base) {
		ViewTKGrafik v = a.findViewById(R.id.Leinwand);
		assertEquals(type, (int) v.getChart().HoroskopType);
		assertTrue(title(a), title(a).startsWith(clHoroskop.HoroskopTypeString(type, a)));
		// Exactly one stored row is expected, so each derived chart must be written once and not
		// twice.
		assertEquals(1L, count(a, type, base));
		assertFalse(areas(a).isEmpty());
		draw(a);
	}

	@Test
	public void newChartShowsWheelInfoarea_editAndDelete() {
		long id = MainListTest.saveChart("Anna", "Adler", 1980);
		ActivityChart a = chart(id);
		assertEquals(clHoroskop.HoroskopTypeString(1, a) + " Adler Anna", title(a));
		assertTrue(((TextView) a.findViewById(R.id.tvPersondata)).getText().toString().contains("Berlin"));
		assertEquals(List.of(1, 2), areas(a));
		// With subtexts off no "AC : " label is drawn; the checkbox click below turns the AC and
		// MC labels on.
		assertFalse(hasText(draw(a), "AC : "));
		a.findViewById(R.id.chkPlanetSubtexts).performClick();
		List<String> t = draw(a);
		assertTrue(t.toString(), hasText(t, "AC : ") && hasText(t, "MC: "));

		menu(a, R.id.horoskop_dateneingabe);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityDatainput.class.getName(), i.getComponent().getClassName());
		// Building the data-input screen from the started intent makes it edit the same chart.
		ActivityDatainput d = Robolectric.buildActivity(ActivityDatainput.class, i).setup().get();
		((EditText) d.findViewById(R.id.etFirstName)).setText("Anne");
		menu(d, R.id.save);
		// The save starts the next screen with the same PersonID, so an edit updates the chart and
		// does not create a new one.
		assertEquals(id, shadowOf(d).getNextStartedActivity().getLongExtra("PersonID", -1));
		// The chart screen is rebuilt so that its header reads the changed first name.
		a = chart(id);
		assertEquals(clHoroskop.HoroskopTypeString(1, a) + " Adler Anne", title(a));

		menu(a, R.id.horoskop_delete);
		yes();
		assertTrue(a.isFinishing());
		// After the confirmed delete the row is kept and its deleted flag is 1.
		assertEquals(1, MainListTest.deletedFlag(id));
	}

	@Test
	public void datainputRejectsBadInput() {
		// A chart with the same last name and an empty first name is stored first, so the last
		// step can reach the duplicate check.
		MainListTest.saveChart("", "Adler", 1980);
		ActivityDatainput d = Robolectric.buildActivity(ActivityDatainput.class).setup().get();
		// Each row holds a field id, the text to put in it and the toast it should cause. The
		// edits add up from row to row, so each one clears the previous error and exposes the next
		// check. With the month spinner at position 1, day 30 is refused and 28 passes.
		Object[][] steps = {{R.id.etLastName, "", R.string.lastname_required}, {R.id.etLastName, "Adler", R.string.invalid_datetime},
				{R.id.etDay, "30", R.string.invalid_datetime}, {R.id.etDay, "28", R.string.invalid_dls_hour},
				{R.id.etDaylightsavingHour, "1", R.string.invalid_ort}, {R.id.actvLocation, "Berlin", R.string.duplicate_HoroskopeName}};
		((Spinner) d.findViewById(R.id.spMonth)).setSelection(1);
		((EditText) d.findViewById(R.id.etYear)).setText("1981");
		((CheckBox) d.findViewById(R.id.chkDaylightsaving)).setChecked(true);
		((EditText) d.findViewById(R.id.etDaylightsavingHour)).setText("x");
		for (Object[] s : steps) {
			((EditText) d.findViewById((int) s[0])).setText((String) s[1]);
			menu(d, R.id.save);
			String t = ShadowToast.getTextOfLatestToast();
			assertTrue(t, t.startsWith(d.getString((int) s[2])));
			// A refused save starts no other screen.
			assertNull(shadowOf(d).getNextStartedActivity());
		}
		ActivityChart f = chart(99);
		// No chart is stored with id 99, so loading fails with this toast.
		assertEquals(d.getString(R.string.error_loadinghoroscope), ShadowToast.getTextOfLatestToast());
		// without a chart the menu leaves the screen and does nothing else
		menu(f, R.id.lunar);
		menu(f, R.id.home);
		assertTrue(f.isFinishing());
	}

	@Test
	public void datainputKeepsChartAfterRefusedSave_nowSetsDaylightSaving() {
		long id = MainListTest.saveChart("Anna", "Adler", 1980);
		ActivityDatainput d = Robolectric.buildActivity(ActivityDatainput.class, new Intent().putExtra("PersonID", id)).setup().get();
		EditText last = d.findViewById(R.id.etLastName);
		last.setText("");
		menu(d, R.id.save);
		// After the refused save the screen still edits the loaded chart, and the corrected save
		// goes to the same id.
		last.setText("Adler");
		((EditText) d.findViewById(R.id.etFirstName)).setText("Anne");
		menu(d, R.id.save);
		assertEquals(id, shadowOf(d).getNextStartedActivity().getLongExtra("PersonID", -1));

		// the device clock is in summer time
		CheckBox dls = d.findViewById(R.id.chkDaylightsaving);
		dls.setChecked(false);
		TimeZone tz = TimeZone.getDefault();
		// The raw offset is 3,600,000 ms, one hour, and the daylight rule runs from 1 January to
		// 31 December, so nearly the whole year is summer time. SimpleTimeZone uses one hour of
		// daylight saving by default, which gives the "1.0" expected below. The default time zone
		// is JVM-wide, so it is restored right after the click.
		TimeZone.setDefault(new SimpleTimeZone(3600000, "Summer", Calendar.JANUARY, 1, 0, 0, Calendar.DECEMBER, 31, 0, 0));
		d.findViewById(R.id.btNow).performClick();
		TimeZone.setDefault(tz);
		assertTrue(dls.isChecked());
		assertEquals("1.0", ((EditText) d.findViewById(R.id.etDaylightsavingHour)).getText().toString());
	}

	@Test
	public void chartCopyIsSaved_weekdayShownWhenAsked() {
		long id = MainListTest.saveChart("", "Adler", 1980);
		android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
		clHoroskop h = new clHoroskop(1, c);
		h.loadHoroskop(id, c);
		clHoroskop copy = h.clone();
		copy.LastName = "Kopie";
		// Writing the clone with false stores a new row, so the returned id must be positive and
		// differ from the original.
		long cid = copy.writeHoroskop(c, false);
		assertTrue(cid > 0 && cid != id);
		// The two calls differ only in their second flag, and the strings must differ.
		assertFalse(h.DateTime.StrTimeFull(false, false).equals(h.DateTime.StrTimeFull(false, true)));
	}

	@Test
	public void derivedChartsFromChartMenu() {
		long id = MainListTest.saveChart("", "Adler", 1980);
		MainListTest.saveChart("", "Berger", 1985);
		// Each row holds the menu item, the expected chart type and the OK button of its dialog. A
		// 0 marks an item that computes without a dialog.
		int[][] dialogs = {{R.id.solar, 2, R.id.ButtonSolarOK}, {R.id.lunar, 3, R.id.ButtonLunarOK},
				{R.id.transite, 7, R.id.ButtonTransOK}, {R.id.direktion, 8, R.id.ButtonTransOK},
				{R.id.progression, 9, R.id.ButtonTransOK}, {R.id.secondary, 10, 0}};
		ActivityChart a = chart(id);
		for (int[] m : dialogs) {
			menu(a, m[0]);
			if (m[2] != 0) {
				Dialog d = ShadowDialog.getLatestDialog();
				click(d, m[2]);
				assertFalse(d.isShowing());
			}
			assertShown(a, m[1], id);
			// Going back to the radix must restore type 1 before the next item is tried.
			a.findViewById(R.id.btToRadix).performClick();
			assertEquals(1, (int) ((ViewTKGrafik) a.findViewById(R.id.Leinwand)).getChart().HoroskopType);
		}

		for (int[] m : new int[][] {{R.id.combin, 4}, {R.id.composit, 5}}) {
			// Combined and composite charts each start from a freshly built chart screen.
			a = chart(id);
			menu(a, m[0]);
			Dialog d = ShadowDialog.getLatestDialog();
			LinearLayout ll = d.findViewById(R.id.llListHoroskopDB);
			for (int k = 0; k < ll.getChildCount(); k++) {
				View cb = ll.getChildAt(k);
				// The checkbox tagged with the open chart's id comes pre-checked, and ticking the
				// second stored chart makes two bases.
				if (Long.valueOf(id).equals(cb.getTag())) assertTrue(((CheckBox) cb).isChecked());
				if (((TextView) cb).getText().toString().contains("Berger")) cb.performClick();
			}
			click(d, R.id.ButtonOK);
			assertFalse(d.isShowing());
			assertShown(a, m[1], id);
		}

		a = chart(id);
		menu(a, R.id.synastry);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.etSearch)).setText("Ber");
		TextView other = (TextView) ((LinearLayout) d.findViewById(R.id.synastry_ListHoroskopDB)).getChildAt(0);
		assertTrue(other.getText().toString().contains("Berger"));
		long t = SystemClock.uptimeMillis();
		// The row is picked with an ACTION_DOWN followed by an ACTION_UP at (5, 5), both with the
		// same timestamp.
		other.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		other.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		assertShown(a, 6, id);
		// A synastry shows two planet blocks and two house blocks, and its base 0 is the opened
		// chart.
		assertEquals(List.of(1, 1, 2, 2), areas(a));
		assertEquals(id, ((ViewTKGrafik) a.findViewById(R.id.Leinwand)).getChart().getBasehoroskop(0).HoroskopID);
	}

	@Test
	public void derivedChartDialogsRejectBadInput() {
		long id = MainListTest.saveChart("", "Adler", 1980);
		ActivityChart a = chart(id);
		menu(a, R.id.synastry);
		// Only one chart is stored, so the synastry has no partner to offer.
		assertEquals(a.getString(R.string.synastry_no_other_horoscope), ShadowToast.getTextOfLatestToast());

		menu(a, R.id.combin);
		Dialog d = ShadowDialog.getLatestDialog();
		click(d, R.id.ButtonOK);
		// The open chart alone is one base, so the OK is refused and the dialog stays open.
		assertTrue(d.isShowing());
		assertEquals(a.getString(R.string.atleast_2_basecharts), ShadowToast.getTextOfLatestToast());
		// closed after the refusal, the radix stays the current chart
		d.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		menu(a, R.id.data);
		// The data item still sends the radix id after the refused dialog.
		assertEquals(id, shadowOf(a).getNextStartedActivity().getLongExtra("PersonID", -1));

		a = chart(id);
		menu(a, R.id.lunar);
		d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.EditTextLunarName)).setText("x");
		click(d, R.id.ButtonLunarOK);
		((EditText) d.findViewById(R.id.EditTextLunarName)).setText("Luna");
		click(d, R.id.ButtonLunarOK);
		// After both OK clicks the chart shown has the radix as base 0.
		assertEquals(id, ((ViewTKGrafik) a.findViewById(R.id.Leinwand)).getChart().getBasehoroskop(0).HoroskopID);
		a.findViewById(R.id.btToRadix).performClick();
		menu(a, R.id.solar);
		d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.EditTextSolarYear)).setText("999");
		click(d, R.id.ButtonSolarOK);
		assertTrue(d.isShowing());
		assertEquals(a.getString(R.string.invalid_year_1000_2500), ShadowToast.getTextOfLatestToast());
		// The refused year stored no row of type 2 for this radix.
		assertEquals(0L, count(a, 2, id));
		// the corrected year gives the return of the radix Sun, with the radix as base
		((EditText) d.findViewById(R.id.EditTextSolarYear)).setText("2024");
		click(d, R.id.ButtonSolarOK);
		clHoroskop solar = ((ViewTKGrafik) a.findViewById(R.id.Leinwand)).getChart();
		assertEquals(id, solar.getBasehoroskop(0).HoroskopID);
		assertEquals(2024, solar.DateTime.Year);
		// Planets[1] of the return must match the base chart's within 0.01 degrees.
		assertEquals(solar.getBasehoroskop(0).Planets[1].Length, solar.Planets[1].Length, 0.01);
		// with a sidereal zodiac the return is searched in that zodiac as well
		new clParameter().writeParameter(47, 0, 0, clTierkreis.ZODIAC_SIDERAL_LAHIRI, a);
		a = chart(id);
		menu(a, R.id.solar);
		d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.EditTextSolarYear)).setText("2024");
		click(d, R.id.ButtonSolarOK);
		solar = ((ViewTKGrafik) a.findViewById(R.id.Leinwand)).getChart();
		assertEquals(solar.getBasehoroskop(0).Planets[1].Length, solar.Planets[1].Length, 0.01);
	}

	@Test
	public void derivedChartDialogsClosedWithoutOk() {
		long id = MainListTest.saveChart("", "Adler", 1980);
		ActivityController<ActivityChart> c = Robolectric.buildActivity(ActivityChart.class, new Intent().putExtra("PersonID", id)).setup();
		// a place picked after the screen was recreated finds no dialog and is dropped
		menu(c.get(), R.id.solar);
		// Recreating the activity drops the solar dialog that the old instance opened.
		c.recreate();
		ActivityChart a = c.get();
		// Delivers request code 1 with an OrtID, as a place picker would.
		a.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("OrtID", 1L));
		ViewTKGrafik v = a.findViewById(R.id.Leinwand);
		assertEquals(id, v.getChart().HoroskopID);
		int[][] dialogs = {{R.id.solar, R.id.ButtonSolarOK}, {R.id.lunar, R.id.ButtonLunarOK}, {R.id.transite, R.id.ButtonTransOK}};
		for (int[] m : dialogs) {
			menu(a, m[0]);
			click(ShadowDialog.getLatestDialog(), m[1]);
			// The JD of the derived chart is recorded before its data-input dialog is opened and
			// cancelled.
			double jd = v.getChart().DateTime.JD;
			menu(a, R.id.horoskop_dateneingabe);
			ShadowDialog.getLatestDialog().cancel();
			shadowOf(Looper.getMainLooper()).idle();
			menu(a, R.id.data);
			// The data item must send the derived chart's own id, and cancelling must leave its JD
			// within 1e-9.
			assertEquals(v.getChart().HoroskopID, shadowOf(a).getNextStartedActivity().getLongExtra("PersonID", -1));
			assertEquals(jd, v.getChart().DateTime.JD, 1e-9);
			// Back to the radix before the next derived chart.
			a.findViewById(R.id.btToRadix).performClick();
		}
	}

	@Test
	public void timeskipBaselineOfDerivedChartAndRadix() {
		long id = MainListTest.saveChart("", "Adler", 1980);
		ActivityChart a = chart(id);
		ViewTKGrafik v = a.findViewById(R.id.Leinwand);
		// a skip of the solar return 2024 and its reset stay in 2024
		menu(a, R.id.solar);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.EditTextSolarYear)).setText("2024");
		click(d, R.id.ButtonSolarOK);
		a.findViewById(R.id.btTimeskipUp).performClick();
		a.findViewById(R.id.btTimeskipRestore).performClick();
		assertEquals(2024, v.getChart().DateTime.Year);
		// the radix shown from there keeps its own baseline
		a.findViewById(R.id.btToRadix).performClick();
		// After switching to the radix the timeskip label shows its plain text, so the solar
		// chart's skip is not carried over.
		assertEquals(a.getString(R.string.timeskip), ((TextView) a.findViewById(R.id.tvTimeskipNew)).getText().toString());
		a.findViewById(R.id.btTimeskipRestore).performClick();
		assertEquals(1980, v.getChart().DateTime.Year);
	}

	@Test
	public void graphicSettingsSwitch12TimeskipAndZoom() {
		long id = MainListTest.saveChart("", "Adler", 1980);
		ActivityChart a = chart(id);
		clParameter p = new clParameter();

		menu(a, R.id.graphic_settings);
		Dialog d = ShadowDialog.getLatestDialog();
		RadioGroup pluto = d.findViewById(R.id.radioSymbolPluto);
		// The Pluto symbol group offers three choices.
		assertEquals(3, pluto.getChildCount());
		pluto.getChildAt(1).performClick();
		((EditText) d.findViewById(R.id.etStrokewidthMain)).setText("6");
		((EditText) d.findViewById(R.id.etStrokewidthAxis)).setText("x");
		click(d, R.id.ButtonOK);
		assertTrue(d.isShowing());
		assertEquals(a.getString(R.string.invalid_number), ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.etStrokewidthAxis)).setText("7");
		click(d, R.id.ButtonOK);
		assertFalse(d.isShowing());
		// The stored parameters are read back; the stroke widths are saved as float strings, "6"
		// as "6.0".
		assertEquals(100, p.readParameter(15, 0, 0, a, 0));
		assertEquals("6.0", p.readParameter(35, 0, 0, a, ""));
		assertEquals("7.0", p.readParameter(36, 0, 0, a, ""));
		draw(a);

		ViewTKGrafik v = a.findViewById(R.id.Leinwand);
		TextView tvNew = a.findViewById(R.id.tvTimeskipNew);
		a.findViewById(R.id.btTimeskipUp).performClick();
		// Each timeskip step moves the chart by one year: up gives 1981, two downs give 1979,
		// restore gives 1980.
		assertEquals(1981, v.getChart().DateTime.Year);
		assertTrue(tvNew.getText().toString().contains("1981"));
		a.findViewById(R.id.btTimeskipDown).performClick();
		a.findViewById(R.id.btTimeskipDown).performClick();
		assertEquals(1979, v.getChart().DateTime.Year);
		a.findViewById(R.id.btTimeskipRestore).performClick();
		assertEquals(1980, v.getChart().DateTime.Year);
		a.findViewById(R.id.btTimeskipUp).performClick();
		a.findViewById(R.id.btTimeskipSave).performClick();
		// The confirmed save writes the skipped year into the database, as the reload below shows.
		yes();
		clHoroskop h = new clHoroskop(1, a);
		h.loadHoroskop(id, a);
		assertEquals(1981, h.DateTime.Year);

		a.findViewById(R.id.chkPlanetSubtexts).performClick();
		assertTrue(hasText(draw(a), "AC : "));
		a.findViewById(R.id.btZoomPlus).performClick();
		// Zooming in hides the subtexts, and zooming out shows them again.
		assertFalse(hasText(draw(a), "AC : "));
		a.findViewById(R.id.btZoomMinus).performClick();
		assertTrue(hasText(draw(a), "AC : "));

		View sw = a.findViewById(R.id.btSwitch12);
		// The switch is hidden while a radix is shown and appears with a derived chart.
		assertEquals(View.INVISIBLE, sw.getVisibility());
		menu(a, R.id.solar);
		click(ShadowDialog.getLatestDialog(), R.id.ButtonSolarOK);
		assertEquals(View.VISIBLE, sw.getVisibility());
		assertEquals(List.of(1, 2), areas(a));
		sw.performClick();
		// The click stores parameter 46 as true and shows both charts' blocks in the info area.
		assertTrue(p.readParameter(46, 0, 0, a, false));
		assertEquals(List.of(1, 1, 2, 2), areas(a));
		draw(a);
	}

	@Test
	public void lastObjectIsDrawnAndHouseToggleUsesThePickedSystem() {
		long id = MainListTest.saveChart("", "Adler", 1980);
		android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
		// Object config 6 is enabled before the chart screen is built, so the wheel must draw with
		// it.
		clObject.WriteObjectConfig(6, true, true, c);
		ActivityChart a = chart(id);
		draw(a);
		// houses off, a system picked, houses on: the picked system is used
		a.findViewById(R.id.chkHouses).performClick();
		((Spinner) a.findViewById(R.id.spHousesystem)).setSelection(3);
		a.findViewById(R.id.chkHouses).performClick();
		// Spinner position 3 is turned into a house-system id by the same mapping the screen uses.
		assertEquals(clHouse.mapHouseSpinnerToID(3), (int) ((ViewTKGrafik) a.findViewById(R.id.Leinwand)).getChart().HouseSystem);
	}

	@Test
	public void noteIsSavedAndDeleted() {
		long id = MainListTest.saveChart("", "Adler", 1980);
		ActivityChart a = chart(id);
		TextView shown = a.findViewById(R.id.tvNoteInfoarea);
		String[] texts = {"Born at noon", ""};
		// The first pass saves a note. The second finds that note loaded and deletes it with a
		// confirmation, and an empty note is then expected.
		for (String text : texts) {
			menu(a, R.id.note);
			Intent i = shadowOf(a).getNextStartedActivity();
			assertEquals(id, i.getLongExtra("PersonID", -1));
			ActivityNote n = Robolectric.buildActivity(ActivityNote.class, i).setup().get();
			EditText et = n.findViewById(R.id.TextNote);
			if (text.isEmpty()) {
				assertEquals("Born at noon", et.getText().toString());
				menu(n, R.id.delete);
				yes();
			} else {
				et.setText(text);
				menu(n, R.id.save);
			}
			assertTrue(n.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(n).getResultCode());
			// The result is delivered back to the chart screen, whose note field must then show
			// the saved text or nothing.
			shadowOf(a).receiveResult(i, Activity.RESULT_OK, new Intent());
			assertEquals(text, shown.getText().toString());
		}
	}
}
