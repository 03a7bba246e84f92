/*
 * Tests the main chart list end to end. Charts are saved through the data input screen by
 * saveChart; then ActivityMain is built and its ListView laid out so rows can be read and clicked.
 * The helpers work in order: main idles the main looper so the list is filled, and list measures
 * and lays out the view before names reads its children. Further tests cover the sort button and
 * search field, the sign symbol setting, and multiselect delete, which sets the Person Deleted
 * flag. They also cover upgrading a hand-made version 1 database and the version dialog.
 */
package net.solvibex.aquarius2go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainListTest {

	/** Saves a radix chart through ActivityDatainput as a user does; returns its PersonID. */
	static long saveChart(String first, String last, int year) {
		// The month is spinner position 2 and daylight saving is checked; the long-tap test later
		// reads that back as a 1.0 hour offset.
		ActivityDatainput a = Robolectric.buildActivity(ActivityDatainput.class).setup().get();
		((EditText) a.findViewById(R.id.etFirstName)).setText(first);
		((EditText) a.findViewById(R.id.etLastName)).setText(last);
		((EditText) a.findViewById(R.id.etDay)).setText("14");
		((Spinner) a.findViewById(R.id.spMonth)).setSelection(2);
		((EditText) a.findViewById(R.id.etYear)).setText(Integer.toString(year));
		((EditText) a.findViewById(R.id.etHour)).setText("11");
		((EditText) a.findViewById(R.id.etMinute)).setText("30");
		((CheckBox) a.findViewById(R.id.chkDaylightsaving)).setChecked(true);
		((EditText) a.findViewById(R.id.actvLocation)).setText("Berlin");
		// Saving valid data starts the chart screen with a PersonID extra; a returned -1 means the
		// extra was missing.
		a.onOptionsItemSelected(new RoboMenuItem(R.id.save));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityChart.class.getName(), next.getComponent().getClassName());
		return next.getLongExtra("PersonID", -1);
	}

	static ActivityMain main() {
		ActivityMain m = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// Idling runs work the screen posts during start, which fills the list.
		shadowOf(Looper.getMainLooper()).idle();
		return m;
	}

	static ListView list(ActivityMain m) {
		ListView lv = m.findViewById(R.id.lvMainList);
		// Without a measure and layout pass the ListView creates no child views and getChildCount
		// stays 0. 1000 by 2000 pixels leaves room for every row these tests save.
		lv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 1000, 2000);
		return lv;
	}

	/**
	 * Returns the tvName text of each laid-out row in display order, the value the sort and search
	 * checks compare.
	 */
	static List<String> names(ActivityMain m) {
		ListView lv = list(m);
		List<String> r = new ArrayList<>();
		for (int i = 0; i < lv.getChildCount(); i++)
			r.add(((TextView) lv.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
		return r;
	}

	static int deletedFlag(long id) {
		Context c = RuntimeEnvironment.getApplication();
		try (Cursor cu = new clDataHelperHoroskop(c).getReadableDatabase()
				.rawQuery("SELECT Deleted FROM Person WHERE _id=?", new String[] {Long.toString(id)})) {
			// Gives 1 for a deleted chart, 0 for a kept one, and -1 when no Person row has that
			// id.
			return cu.moveToFirst() ? cu.getInt(0) : -1;
		}
	}

	@Test
	public void savedChartIsListed_tapOpensChart_longTapOpensDatainput() {
		long id = saveChart("Anna", "Adler", 1980);
		assertTrue(id > 0);
		ActivityMain m = main();
		ListView lv = list(m);
		assertEquals(1, lv.getChildCount());
		View row = lv.getChildAt(0);
		// Names are listed last name first, then first name.
		assertEquals("Adler Anna", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
		assertEquals("R", ((TextView) row.findViewById(R.id.tvCharttype)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.tvDatetime)).getText().toString().contains("1980"));
		// The selection checkbox stays hidden until multiselect is switched on.
		assertEquals(View.GONE, row.findViewById(R.id.cbSelect).getVisibility());

		// A plain tap opens the chart screen with that row's PersonID.
		lv.performItemClick(row, 0, lv.getItemIdAtPosition(0));
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(ActivityChart.class.getName(), i.getComponent().getClassName());
		assertEquals(id, i.getLongExtra("PersonID", -1));

		// A long tap is consumed, returning true, and opens the data input screen for the same
		// chart instead.
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, row, 0, lv.getItemIdAtPosition(0)));
		i = shadowOf(m).getNextStartedActivity();
		assertEquals(ActivityDatainput.class.getName(), i.getComponent().getClassName());
		assertEquals(id, i.getLongExtra("PersonID", -1));
		ActivityDatainput d = Robolectric.buildActivity(ActivityDatainput.class, i).setup().get();
		assertEquals("Adler", ((EditText) d.findViewById(R.id.etLastName)).getText().toString());
		assertEquals("1980", ((EditText) d.findViewById(R.id.etYear)).getText().toString());
		assertTrue(((CheckBox) d.findViewById(R.id.chkDaylightsaving)).isChecked());
		// The checked daylight saving box comes back with its offset shown as 1.0.
		assertEquals("1.0", ((EditText) d.findViewById(R.id.etDaylightsavingHour)).getText().toString());
	}

	@Test
	public void sortCyclesOrdersAndSearchFilters() {
		saveChart("", "Adler", 1990);
		saveChart("", "Zander", 1950);
		saveChart("", "Meier", 1970);
		ActivityMain m = main();
		clParameter p = new clParameter();
		assertEquals(49, p.readParameter(52, 0, 0, m, 0));
		String[] sorts = m.getResources().getStringArray(R.array.arraySortoption);
		Button bt = m.findViewById(R.id.btSort);
		assertEquals(sorts[0], bt.getText().toString());
		// Option 0, the default, lists Adler, Meier, Zander; option 1 gives the reverse order for
		// these three charts.
		assertEquals(List.of("Adler", "Meier", "Zander"), names(m));
		bt.performClick();
		assertEquals(sorts[1], bt.getText().toString());
		// Each press stores the chosen option index in parameter 45.
		assertEquals(1, p.readParameter(45, 0, 0, m, 0));
		assertEquals(List.of("Zander", "Meier", "Adler"), names(m));
		// Four more presses reach option 5. One further press gives Adler, Meier, Zander again,
		// and the press after that wraps to option 0.
		for (int k = 2; k < 6; k++) bt.performClick();
		assertEquals(5, p.readParameter(45, 0, 0, m, 0));
		assertEquals(List.of("Zander", "Meier", "Adler"), names(m));
		bt.performClick();
		assertEquals(List.of("Adler", "Meier", "Zander"), names(m));
		bt.performClick();
		assertEquals(sorts[0], bt.getText().toString());
		assertEquals(0, p.readParameter(45, 0, 0, m, 0));

		// Leaves option 1 stored, so a fresh main screen starts with it.
		bt.performClick();
		ActivityMain m2 = main();
		assertEquals(sorts[1], ((Button) m2.findViewById(R.id.btSort)).getText().toString());
		EditText search = m2.findViewById(R.id.etSearch);
		// Search matches part of a name. ei finds only Meier, e finds all three because Adler,
		// Zander and Meier each contain it, and xyz finds none.
		search.setText("ei");
		assertEquals(List.of("Meier"), names(m2));
		search.setText("e");
		assertEquals(3, names(m2).size());
		search.setText("xyz");
		assertEquals(0, names(m2).size());
	}

	static boolean signShown(ActivityMain m) {
		View v = list(m).getChildAt(0).findViewById(R.id.vsMainSign);
		// Draws the sign view into a bitmap; a GradientDrawable background afterwards counts as
		// the symbol being shown.
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
		return v.getBackground() instanceof GradientDrawable;
	}

	@Test
	public void signSymbolInListFollowsTheSetting() {
		saveChart("", "Adler", 1990);
		ActivityMain m = main();
		assertFalse(signShown(m));
		// Ticking the symbols option and saving the settings makes a fresh main screen show the
		// sign.
		ActivitySettings s = SettingsTest.fromMainMenu(m, R.id.action_settings, ActivitySettings.class);
		s.findViewById(R.id.chkSymbolsInList).performClick();
		shadowOf(s).clickMenuItem(R.id.save);
		assertTrue(signShown(main()));
	}

	@Test
	public void multiselectDeleteRemovesCheckedChart() {
		long a = saveChart("", "Adler", 1990);
		long b = saveChart("", "Berger", 1991);
		ActivityMain m = main();
		View del = m.findViewById(R.id.btDelete);
		// Delete stays INVISIBLE until multiselect is on; then it appears and the new chart button
		// hides.
		assertEquals(View.INVISIBLE, del.getVisibility());
		m.findViewById(R.id.btMultiselect).performClick();
		assertEquals(View.VISIBLE, del.getVisibility());
		assertEquals(View.INVISIBLE, m.findViewById(R.id.btNewChart).getVisibility());
		// Under the default sort the second row is Berger, whose checkbox is ticked.
		CheckBox cb = list(m).getChildAt(1).findViewById(R.id.cbSelect);
		assertEquals(View.VISIBLE, cb.getVisibility());
		cb.performClick();
		del.performClick();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the dialog and idling lets the list reload without the deleted chart.
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("Adler"), names(m));
		assertEquals(0, deletedFlag(a));
		// The Person row for Berger stays in place with Deleted 1, while Adler keeps 0.
		assertEquals(1, deletedFlag(b));
	}

	@Test
	public void startAfterUpgradeFromVersion1WithAFailedStep() {
		Context c = RuntimeEnvironment.getApplication();
		// Creates the database by name before the helper opens it, so the helper finds version 1
		// and has to upgrade it.
		SQLiteDatabase db = c.openOrCreateDatabase("aquarius2go", 0, null);
		// Person has the Temporary column already, LastUsed lacks HoroskopID
		for (String t : new String[] {"Person (HoroskopType,FirstName,LastName,HouseType,RefHoroskopID,Temporary)",
				"PersonDatetime (HoroskopID,DatetimeType,Day,Month,Year,Hour,Minute,Second,Sommerzeit,vorChr)",
				"PersonOrt (HoroskopID,OrtType,CountryID,OrtID,OrtName,Longitude,Latitude,Timezone)",
				"Ort (CountryID,OrtName,OrtNameAlt,Longitude,Latitude,Timezone)", "LastUsed (LastUsed)",
				"Country (CountryID,CountryName,CountryNameAlt,CountryKZ,DefaultTimezone,IsRegion)",
				"Aspekt (AspektID,AspektWinkel,AspektOrbis,AspektVielfache,AspektName,AspektAktiv,AspektAktivGrafik)",
				"Parameter (ParameterID,ParameterForID,ParameterForIndex,ParameterInteger,ParameterString,ParameterReal)"})
			db.execSQL("CREATE TABLE " + t.replace("(", "(_id integer primary key autoincrement,"));
		// Each table was given an _id autoincrement key by inserting it after the opening bracket
		// of its column list.
		db.setVersion(1);
		db.close();
		// Opening through the helper runs the upgrade from version 1. The test expects it to end
		// open at 18 even though Person already has Temporary and LastUsed lacks HoroskopID.
		db = new clDataHelperHoroskop(c).getWritableDatabase();
		assertTrue(db.isOpen());
		assertEquals(18, db.getVersion());
		// The query fails if the Sortinfo column is missing, so closing it without error shows the
		// upgrade added it.
		db.rawQuery("SELECT Sortinfo FROM Person", null).close();
	}

	@Test
	public void versionDialogShowsVersionAndHidesDebugButtons() {
		ActivityMain m = main();
		m.onOptionsItemSelected(new RoboMenuItem(R.id.mainmenu_version));
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dlg);
		assertTrue(dlg.isShowing());
		// The version menu item opens a dialog titled with the app name.
		assertEquals(m.getString(R.string.app_name), shadowOf(dlg).getTitle().toString());
		assertEquals(m.getString(R.string.lb_version_info),
				((TextView) dlg.findViewById(R.id.TextView_Info1)).getText().toString());
		// The debug info button is kept invisible in this dialog.
		assertEquals(View.INVISIBLE, dlg.findViewById(R.id.btDebugInfo).getVisibility());
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling after the positive button lets the dismissal take effect before isShowing is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dlg.isShowing());
	}
}
