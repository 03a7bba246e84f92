/*
 * Robolectric tests that open the settings, planet, aspect and colour screens from the main menu,
 * change values as a user would, save or cancel, and then check the stored parameters and their
 * effect on charts, the main list and new chart input. Helpers build each follow-up activity from
 * the intent the previous screen started, so screens open in the same order as in the app. Results
 * are read back through the app's own classes (clParameter, clAspekte, clPlaneten,
 * clColorSettings) or straight from the chart database rather than from the widgets.
 */
package net.solvibex.aquarius2go;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Opens a screen from the main menu as the user does; returns it with its started intent. */
	static <T extends Activity> T fromMainMenu(ActivityMain m, int menuId, Class<T> cls) {
		// Clicking the menu item records the started intent; the assertion fails early if the item
		// opens a different screen, and the activity is then built from that same intent so its
		// extras arrive as the app sends them.
		shadowOf(m).clickMenuItem(menuId);
		Intent i = shadowOf(m).peekNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/**
	 * Reads a person's stored main sign straight from the chart database, returning -1 when no row
	 * has that ID.
	 */
	static int mainSign(long id) {
		try (Cursor c = new clDataHelperHoroskop(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("SELECT MainSign FROM Person WHERE _id=?", new String[] {Long.toString(id)})) {
			return c.moveToFirst() ? c.getInt(0) : -1;
		}
	}

	static void yes() {
		// Confirms the latest alert dialog, then idles the main looper so work posted by the
		// positive button has run before the test goes on.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void pickPlace(Activity a, String name) {
		AutoCompleteTextView actv = a.findViewById(R.id.actvLocation);
		actv.setText(name);
		// Fires the field's item-click listener directly, as if the first suggestion were chosen;
		// parent and view are passed as null.
		actv.getOnItemClickListener().onItemClick(null, null, 0, 0);
	}

	@Test
	public void settingsAreStoredAndUsed() throws Exception {
		long id = MainListTest.saveChart("", "Fische", 2300);
		// Under the initial zodiac this chart has main sign 12; after the zodiac switch below the
		// test expects 11.
		assertEquals(12, mainSign(id));
		ActivityMain m = MainListTest.main();
		ActivitySettings s = fromMainMenu(m, R.id.action_settings, ActivitySettings.class);
		// The settings screen was started for a result with request code 1; this record is
		// replayed later to hand the result back to the main screen.
		ShadowActivity.IntentForResult started = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		clOrt home = new clOrt(s);
		home.loadOrt(1);
		// Before any change, the location field shows the place stored under ID 1.
		assertEquals(home.getOrtname(), ((TextView) s.findViewById(R.id.actvLocation)).getText().toString());

		((Spinner) s.findViewById(R.id.spHousesystem)).setSelection(2);
		pickPlace(s, "Berlin");
		// The chosen place fills the details line, which starts with the country code.
		assertTrue(((TextView) s.findViewById(R.id.tvLocationDetails)).getText().toString().startsWith("DE"));
		s.findViewById(R.id.radio_df4).performClick();
		((Spinner) s.findViewById(R.id.spZodiac)).setSelection(1);
		shadowOf(s).clickMenuItem(R.id.save);
		assertTrue(s.isFinishing());
		// A save that changes the zodiac returns RESULT_OK; the last block shows that an unchanged
		// zodiac gives RESULT_CANCELED.
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		clParameter p = new clParameter();
		// Each control maps to one parameter key: house spinner position 2 is stored as
		// clHouse.Koch under key 4, the place as its ID under key 1, the df4 button as 4 under key
		// 17 and zodiac position 1 as 1 under key 47.
		assertEquals(clHouse.Koch, p.readParameter(4, 0, 0, s, 0));
		assertEquals(new clOrt(s).FindOrt("Berlin"), p.readParameter(1, 0, 0, s, 1));
		assertEquals(4, p.readParameter(17, 0, 0, s, 0));
		assertEquals(1, p.readParameter(47, 0, 0, s, 0));

		// a changed zodiac makes the main screen recalculate all charts: sidereal sun moves back a sign
		shadowOf(m).receiveResult(started.intent, Activity.RESULT_OK, null);
		// Recalculation runs in the background, so this polls the database up to 200 times at 50
		// ms, about 10 seconds, until the sign changes, then idles the looper so the list refresh
		// posted to the UI runs.
		for (int i = 0; i < 200 && mainSign(id) == 12; i++) Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(11, mainSign(id));
		View row = MainListTest.list(m).getChildAt(0);
		// The first list row shows the chart's stored date and time.
		assertEquals("2300-03-14 11:30:00", ((TextView) row.findViewById(R.id.tvDatetime)).getText().toString());

		// a new chart takes the default place and the house system
		m.findViewById(R.id.btNewChart).performClick();
		ActivityDatainput in = Robolectric.buildActivity(ActivityDatainput.class, shadowOf(m).getNextStartedActivity()).setup().get();
		in.findViewById(R.id.btNow).performClick();
		// Taking the current time leaves the default place saved above in the location field.
		assertEquals("Berlin", ((TextView) in.findViewById(R.id.actvLocation)).getText().toString());
		((EditText) in.findViewById(R.id.etLastName)).setText("Jetzt");
		shadowOf(in).clickMenuItem(R.id.save);
		clHoroskop h = new clHoroskop(1, in);
		// Saving the input starts the next screen with the new person's ID as the PersonID extra;
		// -1 is only the fallback if the extra is absent.
		h.loadHoroskop(shadowOf(in).getNextStartedActivity().getLongExtra("PersonID", -1), in, true);
		assertEquals(clHouse.Koch, (int) h.HouseSystem);

		// the screen shows what is stored; saving without a zodiac change asks for no recalculation
		s = fromMainMenu(m, R.id.action_settings, ActivitySettings.class);
		// Reopening the screen shows each value as stored: position 2, position 1, the df4 button
		// and Berlin.
		assertEquals(2, ((Spinner) s.findViewById(R.id.spHousesystem)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) s.findViewById(R.id.spZodiac)).getSelectedItemPosition());
		assertTrue(((RadioButton) s.findViewById(R.id.radio_df4)).isChecked());
		assertEquals("Berlin", ((TextView) s.findViewById(R.id.actvLocation)).getText().toString());
		shadowOf(s).clickMenuItem(R.id.save);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(s).getResultCode());
	}

	/**
	 * Finds a colour row by its label among the MyTextView children, skipping other views; fails
	 * with the label as the message if no row matches.
	 */
	static View row(ActivityColors c, String text) {
		LinearLayout ll = c.findViewById(R.id.llColorMain);
		for (int i = 0; i < ll.getChildCount(); i++)
			if (ll.getChildAt(i) instanceof ActivityColors.MyTextView && ((TextView) ll.getChildAt(i)).getText().toString().equals(text))
				return ll.getChildAt(i);
		throw new AssertionError(text);
	}

	/** Taps the row, picks a colour on the selection screen and hands the result back. */
	static void pickColor(ActivityColors c, String text, String code) {
		// Tapping the row starts the colour selection for a result; the selection screen is built
		// from that intent and must show the same label.
		MoonClockTest.tap(row(c, text));
		ShadowActivity.IntentForResult f = shadowOf(c).getNextStartedActivityForResult();
		ActivityColorSelection sel = Robolectric.buildActivity(ActivityColorSelection.class, f.intent).setup().get();
		assertEquals(text, ((TextView) sel.findViewById(R.id.objectText)).getText().toString());
		// With a code the hex field is filled; with null the first child of the first child of
		// llMain is tapped instead, which the cancel test expects to give white.
		if (code != null) ((EditText) sel.findViewById(R.id.etColorCode)).setText(code);
		else MoonClockTest.tap(((ViewGroup) ((ViewGroup) sel.findViewById(R.id.llMain)).getChildAt(0)).getChildAt(0));
		shadowOf(sel).clickMenuItem(R.id.save);
		// The selection's result code and intent are fed back to the colours screen under the
		// original request, as the framework does after the selection finishes.
		shadowOf(c).receiveResult(f.intent, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
	}

	static ActivityColors colors(ActivityMain m) {
		// The colours screen is reached only through the settings screen's edit button, so each
		// call opens a fresh settings screen too.
		ActivitySettings s = fromMainMenu(m, R.id.action_settings, ActivitySettings.class);
		s.findViewById(R.id.btEditColors).performClick();
		return MoonClockTest.next(s, ActivityColors.class);
	}

	@Test
	public void colorsAreSavedCancelledAndRestored() {
		ActivityMain m = MainListTest.main();
		ActivityColors c = colors(m);
		String sun = clPlaneten.PlanetName(1, c);
		// The default sun colour is opaque black; a six-digit code such as 00b0f0 comes back with
		// full alpha as 0xFF00B0F0.
		assertEquals(0xFF000000, ((ActivityColors.MyTextView) row(c, sun)).color);
		pickColor(c, sun, "00b0f0");
		assertEquals(0xFF00B0F0, ((ActivityColors.MyTextView) row(c, sun)).color);
		shadowOf(c).clickMenuItem(R.id.save);
		assertTrue(c.isFinishing());
		// Saving writes the colours; reloadColors reads them back so colorPlanet reports the saved
		// value.
		clColorSettings.reloadColors(c);
		assertEquals(0xFF00B0F0, clColorSettings.colorPlanet(1, false, c));

		// cancel drops a colour picked but not saved
		c = colors(m);
		pickColor(c, sun, null);
		// The picked colour takes effect in colorPlanet at once, before any save.
		assertEquals(0xFFFFFFFF, clColorSettings.colorPlanet(1, false, c));
		shadowOf(c).clickMenuItem(R.id.cancel);
		// Cancel puts the saved colour back.
		assertEquals(0xFF00B0F0, clColorSettings.colorPlanet(1, false, c));

		c = colors(m);
		shadowOf(c).clickMenuItem(R.id.restore);
		// Restore asks first; after confirming, the screen closes and the sun is black again.
		yes();
		assertTrue(c.isFinishing());
		clColorSettings.reloadColors(c);
		assertEquals(0xFF000000, clColorSettings.colorPlanet(1, false, c));
	}

	@Test
	public void lastMirrorPointAspectHasAColourThatIsKept() {
		ActivityMain m = MainListTest.main();
		ActivityColors c = colors(m);
		String mirror = clAspekte.AspektName(15, c);
		// Aspect 15 starts red; its picked colour must still show after saving and opening the
		// screen anew.
		assertEquals(0xFFFF0000, ((ActivityColors.MyTextView) row(c, mirror)).color);
		pickColor(c, mirror, "3366ff");
		shadowOf(c).clickMenuItem(R.id.save);
		clColorSettings.reloadColors(c);
		assertEquals(0xFF3366FF, ((ActivityColors.MyTextView) row(colors(m), mirror)).color);
	}

	static TableRow tagged(TableLayout t, int tag) {
		// Starts at 1 to skip the header row and returns the row whose tag equals the given
		// Integer; fails with the tag if no row has it.
		for (int i = 1; i < t.getChildCount(); i++)
			if (((Integer) tag).equals(t.getChildAt(i).getTag())) return (TableRow) t.getChildAt(i);
		throw new AssertionError(tag);
	}

	@Test
	public void planetSettingsChooseBodiesForCalculationAndChart() {
		ActivityMain m = MainListTest.main();
		ActivitySettingsPlanets p = fromMainMenu(m, R.id.action_settings_planets, ActivitySettingsPlanets.class);
		TableLayout t = p.findViewById(R.id.tlPlanets);
		// One header row plus groups of 14, 7 and 6 body rows, 28 in all.
		assertEquals(1 + 14 + 7 + 6, t.getChildCount());
		// Rows are tagged with the body number; 500 and 501 tag extra object rows.
		TableRow pluto = tagged(t, 10), ceres = tagged(t, 26), fortune = tagged(t, 500), career = tagged(t, 501);
		assertEquals(clPlaneten.PlanetName(26, p), ((CheckBox) ceres.getChildAt(0)).getText().toString());
		// The second box, the chart flag, is hidden while the row's first box is off, and the
		// career row has no second box at all.
		assertEquals(View.INVISIBLE, ceres.getChildAt(1).getVisibility());
		assertEquals(1, career.getChildCount());
		ceres.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, ceres.getChildAt(1).getVisibility());
		// Turns on Ceres's chart flag now that it is visible.
		ceres.getChildAt(1).performClick();
		pluto.getChildAt(0).performClick();
		// Unchecking Pluto hides its chart flag.
		assertEquals(View.INVISIBLE, pluto.getChildAt(1).getVisibility());
		boolean fort = ((CheckBox) fortune.getChildAt(0)).isChecked();
		// The fortune box is toggled from whatever state it had, so after saving the test expects
		// the opposite value.
		fortune.getChildAt(0).performClick();
		shadowOf(p).clickMenuItem(R.id.save);
		assertTrue(p.isFinishing());
		// After saving, Ceres is both calculated and drawn, while Pluto is no longer calculated.
		assertTrue(clPlaneten.IsPlanetActive(26, p));
		assertTrue(clPlaneten.IsPlanetActiveTKGrafik(26, p));
		assertFalse(clPlaneten.IsPlanetActive(10, p));
		// hiding only the row keeps the chart flag the user left
		assertTrue(clPlaneten.IsPlanetActiveTKGrafik(10, p));
		// Row tag 500 maps to object 0.
		assertEquals(!fort, clObject.IsObjectActive(0, p));

		// the chart data list follows the choice
		ActivityDaten d = ChartDataTest.open(ChartDataTest.chart("Planeten"), R.id.data, ActivityDaten.class);
		String rows = ChartDataTest.texts(d.findViewById(R.id.llMain));
		// Ceres now appears in the chart data and Pluto does not.
		assertTrue(rows, rows.contains(clPlaneten.PlanetName(26, p) + " "));
		assertFalse(rows, rows.contains(clPlaneten.PlanetName(10, p) + " "));

		// cancel stores nothing
		p = fromMainMenu(m, R.id.action_settings_planets, ActivitySettingsPlanets.class);
		tagged((TableLayout) p.findViewById(R.id.tlPlanets), 26).getChildAt(0).performClick();
		shadowOf(p).clickMenuItem(R.id.cancel);
		// Ceres stays active although its box was cleared before cancelling.
		assertTrue(clPlaneten.IsPlanetActive(26, p));
	}

	@Test
	public void aspectSettingsPerChartTypeAndRestore() {
		ActivityMain m = MainListTest.main();
		clHoroskop h = new clHoroskop(1, m);
		h.loadHoroskop(MainListTest.saveChart("", "Aspekt", 1975), m);
		int p1 = 1, p2 = 1, k = 0;
		// Searches planet pairs from 1 to 10 for the first one that forms an aspect, comparing the
		// chart with itself; k holds the aspect ID found and p1, p2 the pair.
		for (int i = 1; i <= 10 && k <= 0; i++)
			for (int j = i + 1; j <= 10 && k <= 0; j++) { p1 = i; p2 = j; k = clAspekte.IsAspekt(h, h, h, i, j, 0, m); }
		assertTrue(k > 0);
		// o is an aspect other than k; f is the spinner position of o's default orbis factor for
		// chart type 1, one step per 10 starting at 10, so a factor of 100 gives position 9.
		int o = k == 1 ? 2 : 1, f = clAspekte.AspektOrbisFactor(1, o, m) / 10 - 1;
		// The type 2 setting of aspect k is kept to prove that editing type 1 leaves it alone.
		boolean solar = clAspekte.AspektAktiv(2, k, m);

		ActivitySettingsAspects a = fromMainMenu(m, R.id.action_settings_aspects, ActivitySettingsAspects.class);
		// Runs posted work so the tables are filled before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		TableLayout t1 = a.findViewById(R.id.tlTab1), t2 = a.findViewById(R.id.tlTab2);
		// A header row, one row per aspect ID and six more rows.
		assertEquals(1 + clAspekte.MaxAspektID + 6, t1.getChildCount());
		TableRow rk = (TableRow) t1.getChildAt(k);
		assertEquals(clAspekte.AspektName(k, a), ((CheckBox) rk.getChildAt(0)).getText().toString());
		rk.getChildAt(0).performClick();
		// Unchecking aspect k hides its second column.
		assertEquals(View.INVISIBLE, rk.getChildAt(1).getVisibility());
		((Spinner) ((TableRow) t1.getChildAt(o)).getChildAt(2)).setSelection(1);
		// switching the layout asks to save the changed table first
		a.findViewById(R.id.chkExtendedAspectSetup).performClick();
		// Confirming saves the changed table, so the pair found above no longer gives aspect k.
		yes();
		assertNotEquals(k, clAspekte.IsAspekt(h, h, h, p1, p2, 0, m));
		// The extended layout puts a header and 23 rows in the first table, while the second table
		// now holds the per-aspect rows.
		assertEquals(1 + 23, t1.getChildCount());
		assertEquals(1 + clAspekte.MaxAspektID + 6, t2.getChildCount());
		((Spinner) t1.getChildAt(1).getTag()).setSelection(4);
		((Spinner) ((TableRow) t2.getChildAt(o)).getChildAt(2)).setSelection(4);
		// Saving stores the extended setup under key 59, aspect k off, o's orbis 0.5 from position
		// 1 set before the switch, planet 1's orbis 2 from position 4 of the spinner tagged on row
		// 1, and o's factor 50 from position 4, that is (4+1)*10.
		shadowOf(a).clickMenuItem(R.id.save);
		assertTrue(a.isFinishing());
		assertTrue(new clParameter().readParameter(59, 0, 0, a, false));
		// Reloads the aspect configuration so the reads below see what was saved.
		clAspekte.ReloadAspektConfig();
		assertFalse(clAspekte.AspektAktiv(1, k, a));
		assertEquals(0.5f, clAspekte.AspektOrbis(1, o, a), 0);
		assertEquals(2f, clAspekte.AspektPlanetOrbis(1, 1, a), 0);
		assertEquals(50, clAspekte.AspektOrbisFactor(1, o, a));
		// Chart type 2 keeps its earlier value.
		assertEquals(solar, clAspekte.AspektAktiv(2, k, a));

		// restore brings back the defaults of the chart type shown
		a = fromMainMenu(m, R.id.action_settings_aspects, ActivitySettingsAspects.class);
		shadowOf(Looper.getMainLooper()).idle();
		// The extended setup stays selected when the screen reopens.
		assertTrue(((CheckBox) a.findViewById(R.id.chkExtendedAspectSetup)).isChecked());
		shadowOf(a).clickMenuItem(R.id.restore);
		yes();
		clAspekte.ReloadAspektConfig();
		// Restore for chart type 1 turns aspect k back on and resets the planet orbis and o's
		// factor spinner to position f.
		assertTrue(clAspekte.AspektAktiv(1, k, a));
		assertNotEquals(2f, clAspekte.AspektPlanetOrbis(1, 1, a), 0);
		t2 = a.findViewById(R.id.tlTab2);
		assertEquals(f, ((Spinner) ((TableRow) t2.getChildAt(o)).getChildAt(2)).getSelectedItemPosition());
		a.findViewById(R.id.chkExtendedAspectSetup).performClick();
		// After restore nothing is pending, so leaving the extended layout shows no save prompt.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		shadowOf(a).clickMenuItem(R.id.save);
		assertFalse(clAspekte.useExtendedOrbis);
		// Saving with the extended setup off makes the pair form aspect k again.
		assertEquals(k, clAspekte.IsAspekt(h, h, h, p1, p2, 0, m));
	}
}
