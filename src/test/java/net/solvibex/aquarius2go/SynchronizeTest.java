package net.solvibex.aquarius2go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SynchronizeTest {
	static Process server;
	static int port;
	/**
	 * Written by the reader thread and read by the test thread, hence a copy-on-write list.
	 */
	static final List<String> serverLog = new CopyOnWriteArrayList<>();
	Context c;

	@Before
	public void startServer() throws Exception {
		c = RuntimeEnvironment.getApplication();
		if (server == null) {
			// Binds port 0 to get a free port from the system, then releases it for the server.
			try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
			// Runs the stub's source file directly with the current JDK's java launcher; the path
			// is relative to the working directory.
			server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/syncserver/SyncServer.java",
					Integer.toString(port)).redirectErrorStream(true).start();
			BufferedReader r = new BufferedReader(new InputStreamReader(server.getInputStream()));
			// Drains the merged output on a separate thread so the process cannot block on a full
			// pipe and each line lands in serverLog.
			new Thread(() -> { try { for (String l; (l = r.readLine()) != null; ) serverLog.add(l); } catch (Exception e) { } }).start();
			// Blocks until the server prints its listening line.
			waitFor(() -> serverLog.stream().anyMatch(l -> l.contains("listening")));
		}
		// Points the app's server URL at the local stub before every test.
		clWebUtil.ServerURL = "http://127.0.0.1:" + port + "/";
	}

	@AfterClass
	public static void stopServer() {
		if (server != null) server.destroy();
	}

	static void waitFor(BooleanSupplier cond) {
		// Polls every 20 ms for up to 60 s, idling the main looper each round so results posted by
		// background work reach the UI; on timeout the server log goes into the failure message.
		for (long end = System.currentTimeMillis() + 60000; !cond.getAsBoolean(); ) {
			if (System.currentTimeMillis() > end) fail("timeout; server log: " + serverLog);
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(20); } catch (InterruptedException e) { }
		}
	}

	static String listText(ActivitySynchronize a) {
		LinearLayout ll = a.findViewById(R.id.llHoroskoplist);
		StringBuilder sb = new StringBuilder();
		// One line per status entry in the list.
		for (int i = 0; i < ll.getChildCount(); i++) sb.append(((TextView) ll.getChildAt(i)).getText()).append('\n');
		return sb.toString();
	}

	void expect(ActivitySynchronize a, int res) {
		// Waits until any status line contains the given string resource.
		waitFor(() -> listText(a).contains(c.getString(res)));
	}

	ActivitySynchronize screen(String user, String pw) {
		ActivitySynchronize a = Robolectric.buildActivity(ActivitySynchronize.class).setup().get();
		((EditText) a.findViewById(R.id.etUsername)).setText(user);
		((EditText) a.findViewById(R.id.etPassword)).setText(pw);
		return a;
	}

	// Konto-Dialog ausfüllen und einen seiner Buttons drücken
	void account(ActivitySynchronize a, String user, String pw, String mail, String newPw, int button) {
		a.findViewById(R.id.ButtonRegister).performClick();
		// The dialog opened by the register button is the latest one shown.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.EditText_Username)).setText(user);
		((EditText) d.findViewById(R.id.EditText_Password)).setText(pw);
		((EditText) d.findViewById(R.id.EditText_email)).setText(mail);
		((EditText) d.findViewById(R.id.EditText_newPW)).setText(newPw);
		d.findViewById(button).performClick();
	}

	void saveChart(String first, String last, String note) {
		clHoroskop h = new clHoroskop(1, c);
		h.FirstName = first;
		h.LastName = last;
		h.DateTime.Year = 1970; h.DateTime.Month = 5; h.DateTime.Day = 17; h.DateTime.Hour = 8; h.DateTime.Minute = 30;
		h.Ort.OrtFindOrCreate("Wien", "Wien", "AT", 48.2, 16.37, 60);
		h.HouseSystem = 0;
		// writeHoroskop must return a positive ID; the note is written separately afterwards.
		assertTrue(h.writeHoroskop(c, false) > 0);
		h.NoteText = note;
		h.writeHoroskopNote();
	}

	String charts() {
		SQLiteDatabase db = new clDataHelperHoroskop(c).getReadableDatabase();
		// Lists non-deleted charts of type 1 by last name as first, last, uploaded flag and note,
		// each ended by '|'; the flag is 1 once a WebID is set and a missing note becomes empty,
		// as in 'Max Muster 1 |'.
		Cursor cu = db.rawQuery("SELECT FirstName||' '||LastName||' '||(WebID>0)||' '||IFNULL(Text,'') FROM Person LEFT JOIN PersonNote "
				+ "ON PersonNote.HoroskopID=Person._id WHERE HoroskopType=1 AND Deleted=0 ORDER BY LastName", null);
		StringBuilder sb = new StringBuilder();
		while (cu.moveToNext()) sb.append(cu.getString(0)).append('|');
		cu.close();
		db.close();
		return sb.toString();
	}

	@Test
	public void accountUploadDownloadPasswordDelete() {
		ActivitySynchronize a = screen("", "");
		account(a, "anna", "pw1", "", "", R.id.ButtonCreate);
		expect(a, R.string.SyncOK_Done);
		// Registering fills the username field with the new name.
		assertEquals("anna", ((EditText) a.findViewById(R.id.etUsername)).getText().toString());
		account(a, "anna", "other", "", "", R.id.ButtonCreate);
		// A second registration of the same name fails.
		expect(a, R.string.SyncError_existingusername);
		// ohne E-Mail keine Passwort-Wiederherstellung, nach dem Eintragen der E-Mail schon
		a.findViewById(R.id.Button_recoverPW).performClick();
		expect(a, R.string.SyncError_PWrecovery_NoEmail);
		account(a, "anna", "pw1", "anna@example.org", "", R.id.ButtonUpdate);
		expect(a, R.string.SyncOK_Done);
		a.findViewById(R.id.Button_recoverPW).performClick();
		expect(a, R.string.Sync_PWrecoverySuccess);
		((EditText) a.findViewById(R.id.etPassword)).setText("pw1");

		saveChart("Max", "Muster", "");
		// The first name and note contain '#' and backslashes, which the server uses as
		// separators, and must survive upload and download unchanged.
		saveChart("Eva#2", "Test", "a\\\\b #c");
		String both = "Max Muster 1 |Eva#2 Test 1 a\\\\b #c|";
		a.findViewById(R.id.ButtonGO).performClick();
		expect(a, R.string.SyncOK_Done);
		// Upload gives both charts a WebID, so the flag reads 1.
		assertEquals(both, charts());

		// leere App-Datenbank: Anmelden und Herunterladen bringt beide Horoskope zurück
		c.deleteDatabase("aquarius2go");
		assertEquals("", charts());
		a = screen("anna", "pw1");
		a.findViewById(R.id.ButtonGO).performClick();
		expect(a, R.string.SyncOK_Done);
		assertEquals(both, charts());

		account(a, "anna", "pw1", "", "pw2", R.id.ButtonNewPW);
		expect(a, R.string.SyncOK_Done);
		// Changing the password also writes the new one into the password field.
		assertEquals("pw2", ((EditText) a.findViewById(R.id.etPassword)).getText().toString());
		a = screen("anna", "pw1");
		a.findViewById(R.id.ButtonGO).performClick();
		// The old password is now rejected.
		expect(a, R.string.SyncError_wronguserpassword);

		a = screen("anna", "");
		account(a, "anna", "pw2", "", "", R.id.ButtonDeleteAccount);
		expect(a, R.string.SyncOK_Done);
		// Deleting the account clears the username field, and the deleted login is then refused.
		assertEquals("", ((EditText) a.findViewById(R.id.etUsername)).getText().toString());
		a = screen("anna", "pw2");
		a.findViewById(R.id.ButtonGO).performClick();
		expect(a, R.string.SyncError_wronguserpassword);
	}

	@Test
	public void underscoreInNamePasswordAndMail() {
		ActivitySynchronize a = screen("", "");
		// Each value contains '_', the request separator, so it must arrive encoded.
		account(a, "otto_a", "pw_1", "o_a@example.org", "", R.id.ButtonCreate);
		expect(a, R.string.SyncOK_Done);
		// ein zweiter Name mit gleichem Anfang ist ein eigenes Konto
		account(a, "otto_b", "pw_2", "", "", R.id.ButtonCreate);
		// Waits for either outcome so a wrong result fails with the list text rather than a
		// timeout.
		waitFor(() -> listText(a).contains(c.getString(R.string.SyncOK_Done)) || listText(a).contains(c.getString(R.string.SyncError_existingusername)));
		assertTrue(listText(a), listText(a).contains(c.getString(R.string.SyncOK_Done)));
		account(a, "otto_a", "pw_1", "", "pw_3", R.id.ButtonNewPW);
		expect(a, R.string.SyncOK_Done);
		// A fresh screen logs in with the changed password.
		ActivitySynchronize b = screen("otto_a", "pw_3");
		b.findViewById(R.id.ButtonGO).performClick();
		expect(b, R.string.SyncOK_Done);
		b.findViewById(R.id.Button_recoverPW).performClick();
		expect(b, R.string.Sync_PWrecoverySuccess);
	}

	@Test
	public void usageCountersReachTrackingServer() {
		// Monitoring is a static flag, reset in finally so that other tests send no counters.
		clMonitoring.monitoringEnabled = true;
		try {
			screen("", "");
			clMonitoring.transmitMonitor(c);
			// Passes once the server logs a counter request whose counters include 160 followed by
			// a positive count.
			waitFor(() -> serverLog.stream().anyMatch(l -> l.matches("X2_MO_.*#([0-9]+\\+[0-9]+\\+)*160\\+[1-9][0-9]*\\+.*")));
		} finally {
			clMonitoring.monitoringEnabled = false;
		}
	}
}
