/*
 * Synchronizes locally stored radix horoscopes with a web server and handles the web account:
 * register, update, delete, change password and recover password. The go button runs a fixed chain
 * of steps tracked in Schritt. Local horoscopes are read into ListeHoroskop, then a sign-on, a
 * first write pass, a read of the server's list, a second write pass and a finish request follow.
 * Each request runs in a SendWebRequestPart1 or SendWebRequestPart2 task, and that task's
 * onPostExecute checks Schritt and starts the next one, so the steps run one after another over
 * the shared list. Server records are matched to list elements by WebID or by name, and each
 * element's eSyncFunctionHoroskop value decides whether it is posted to the web, written locally
 * or skipped.
 */
package net.solvibex.aquarius2go;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Iterator;

public class ActivitySynchronize extends AppCompatActivity {
	final String LOGTAG = "ActivitySynchronize";
	Context _context;
	/**
	 * Set from the sign-on answer. When true, each Part1 response is shown in the list view, and
	 * at cleanup every element's sync decision and trace text is listed as well.
	 */
	boolean _debug;
	clHoroskop _horoskop;

	/**
	 * Server operations. BuildAndSendRequest maps each value to a two-letter request code, and
	 * HandleError and HandleAnswer choose the user message for each value.
	 */
	private enum eSyncFunction {REGISTER_ACCOUNT, DELETE_ACCOUNT,SIGNON, READ_HOROSCOPES, WRITE_HOROSCOPE, PWRECOVER,
		 UPDATE_ACCOUNT, CHANGE_PASSWORD, FINISH};

	/**
	 * Per-element sync decision. List building sets initial and step 4 sets sendWebInsert for
	 * elements without a WebID. Reconciliation of the server list sets sendWebUpdate,
	 * MobileUpdate, MobileDelete or doNothing. Part2 sends the first two kinds to the web and
	 * writes the MobileUpdate and MobileDelete kinds locally.
	 */
	private enum eSyncFunctionHoroskop {initial, doNothing, sendWebInsert, sendWebUpdate,MobileUpdate,MobileDelete};

	/**
	 * Sent as the field after the password in every request string built by BuildAndSendRequest.
	 */
	String _lizenznummer = "1234567890";
	String _email;
	String _username;
	String _password;
	/**
	 * Filled only by the change-password dialog. It is read when the CP request is built and again
	 * when the success answer is stored.
	 */
	String _newpassword;

	/**
	 * One server request and its outcome. doInBackground fills error and Response, and
	 * onPostExecute and handleHTMLAnswer read them. execute receives the same instance three
	 * times, but only index 0 is used.
	 */
	private class clSyncElement {
		public eSyncFunction SyncFunction;
		
		/**
		 * User-facing text from HandleError or HandleAnswer. In a write pass it is overwritten for
		 * every element, so it ends up holding the last element's result.
		 */
		String Response;
		public boolean error;
		
		public String username;
		public String password;
		/**
		 * WRSubfunction is "I" or "U", and WRRequest is the '#'-separated record from ConvString.
		 * Both are used only for WRITE_HOROSCOPE.
		 */
		public String WRSubfunction;
		public String WRRequest;
		/**
		 * Raw answer of READ_HOROSCOPES, kept so that the UI thread can parse it in
		 * handleHTMLAnswer.
		 */
		String Horoskopstring;
		public String email;
		/**
		 * False for the step 4 write pass and true for step 6. Only in the second pass are
		 * elements still marked initial sent to the server.
		 */
		public boolean secondRun; 
		
		long WebID;
	}
	
	/**
	 * One horoscope in the flat form used on the wire. Timezone and DaylightSaving are held in
	 * minutes here and sent in hours. The same type carries both local records and records parsed
	 * from the server.
	 */
	private class clHoroskopElement {
		public long WebID;
		public long HoroskopIDPC;
		public long HoroskopIDMob;
		public int HoroskopType;
		public int hour;
		public int minute;
		public int second;
		public int day;
		public int month;
		public int year;
		/**
		 * Compared with after/before in ProcessOneLine to decide whether the web or the mobile
		 * copy is newer.
		 */
		public Time LastChange = new Time();
		public String Vorname;
		public String Nachname;
	
		public String LandKZ;
		public String Ortsname;
		public double Latitude;
		public double Longitude;
		int DaylightSaving;
		int DaylightSavingActive;
		public int Timezone;
		public int Calendar;
		public int HouseSystem;
		public boolean Deleted;
		/**
		 * "D" marks a deleted record on the wire. ConvString forces it whenever Deleted is set.
		 */
		public String Flags;
		public String NoteText;
		/**
		 * Defaults to doNothing. List building overrides it with initial, and only Part2 acts on
		 * the other values.
		 */
		public eSyncFunctionHoroskop SyncFunction = eSyncFunctionHoroskop.doNothing;
		/**
		 * Free trace text of the sync decision, shown only in the debug listing at cleanup.
		 */
		public String AdditionalInformation;
		
		public clHoroskopElement()
		{
		
		}
			
		/**
		 * Copies every field except AdditionalInformation, so the trace text already on the target
		 * survives. LastChange is assigned by reference, so both elements then share one Time
		 * object. A null target is logged and nothing is copied.
		 */
		public void copyTo(clHoroskopElement x)
		{
			if (x==null)
			{
				Log.e(LOGTAG, "clHoroskopElement Clone - target not defined");
				return;
			}
		
			x.WebID = this.WebID;
			x.HoroskopIDPC = this.HoroskopIDPC;
			x.HoroskopIDMob = this.HoroskopIDMob;
			x.HoroskopType = this.HoroskopType;
			x.hour = this.hour;
			x.minute = this.minute;
			x.second= this.second;
			x.day = this.day;
			x.month = this.month;
			x.year = this.year;
			x.LastChange = this.LastChange;
			x.Vorname = this.Vorname;
			x.Nachname= this.Nachname;
			x.LandKZ = this.LandKZ;
			x.Ortsname= this.Ortsname;
			x.Flags= this.Flags;
			x.NoteText= this.NoteText;
			x.Latitude = this.Latitude;
			x.Longitude= this.Longitude;
			x.DaylightSaving= this.DaylightSaving;
			x.DaylightSavingActive = this.DaylightSavingActive;
			x.Timezone= this.Timezone;
			x.Calendar = this.Calendar;
			x.HouseSystem = this.HouseSystem;
			x.SyncFunction = this.SyncFunction;
			x.Deleted = this.Deleted;
		}
	
		/**
		 * Writes this element as a local radix horoscope and returns the ID from writeHoroskop. It
		 * is called from Part2's background thread, from ProcessOneLine on the UI thread and from
		 * test mode. HoroskopIDMob selects the local record; ProcessOneLine zeroes it for records
		 * that are new from the web.
		 */
		public long createHoroskop(boolean WebMode)
		{
			clHoroskop h1 = new clHoroskop(clHoroskop.HOROSKOPTYPE_RADIX,_context);
			h1.HoroskopID= HoroskopIDMob;
			h1.LastName = Nachname;
			h1.FirstName= Vorname;
			h1.DateTime = new clDateTime(_context);
			// Only the magnitude of the year is stored here, so a year of -44 is written as 44.
			h1.DateTime.Year = Math.abs(year);
			h1.DateTime.Day= day;
			h1.DateTime.Month= month;
			h1.DateTime.Hour= hour;
			h1.DateTime.Minute= minute;
			h1.DateTime.Second= second;
			h1.DateTime.Sommerzeit= DaylightSaving;
			h1.DateTime.Kalender= Calendar;
			h1.HouseSystem= HouseSystem;
			h1.Deleted = Deleted;
			h1.WebID= WebID;
			h1.NoteText= NoteText;
			h1.LastChange= LastChange;
			h1.Ort = new clOrt(_context);
			// The place is looked up or created from name, country code, coordinates and timezone.
			// The name is passed as both the main and the alternative name.
			h1.Ort.OrtFindOrCreate(Ortsname, Ortsname, LandKZ, Latitude,Longitude, Timezone);
			long newid = h1.writeHoroskop(_context, WebMode, false, false,true); 
			// The toast is posted through runOnUiThread because this method also runs inside
			// Part2's doInBackground, where UI calls are not allowed.
			if (newid < 0)
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(_context, "Error during Synchronization: duplicate name",Toast.LENGTH_LONG).show();
					}
				});
			// The note is written separately and only when it is non-empty.
			if (h1.NoteText.length() > 0)
				h1.writeHoroskopNote(); 
			
			return newid;
		}
		
		/**
		 * Serializes the element into the '#'-separated record for the write request. The field
		 * order matches the 20-field form that ProcessOneLine parses: IDs, type, names, date,
		 * time, place data, timezone, daylight-saving values, calendar, house system, flags, last
		 * change and note.
		 */
		public String ConvString()
		{
			// FLG-Feld wenn erforderlich setzen
			String s1= LastChange.format("%Y");
			String s2= LastChange.format("%m");
			String s3= LastChange.format("%d");
			String s4= LastChange.format("%H");
			String s5= LastChange.format("%M");
			String s6= LastChange.format("%S");
			
			String s = Long.toString(WebID);
			// Names are URL-encoded so that a '#' or '_' inside them cannot split the record or
			// the underscore-separated request.
			s = Long.toString(WebID) + "#" +Long.toString(HoroskopIDPC) +
					"#"+Long.toString(HoroskopIDMob)  + "#"+
					Long.toString(HoroskopType)  +"#"+ 
					clWebUtil.URLEncode(Vorname) +"#"+
					clWebUtil.URLEncode(Nachname) +"#";
			
			// ProcessOneLine reads this field back as five year characters (sign and digits), then
			// two for the month and two for the day, and reads the time field as HHMMSS.
			s += clDateTime.FormatDateVYYYYMMDD(year,month,day) +"#";
			s += clDateTime.FormatTimeHHMMSS(hour, minute, second) +"#";
			// This also changes the element's own Flags field, not just the output string.
			if (Deleted)
				Flags = "D";

			// The country code is not encoded, but the place name is. Minutes become hours here: a
			// Timezone of 90 gives "1.5", and a DaylightSaving of 60 gives "1.0". ProcessOneLine
			// multiplies both by 60 again.
			s += LandKZ +"#"+
				clWebUtil.URLEncode(Ortsname)+ "#"+
				Double.toString(Latitude) +"#"+
			Double.toString(Longitude)+"#"+
			Float.toString((float)Timezone / 60) +"#"+
			Integer.toString(DaylightSavingActive)+"#"+
			Float.toString(DaylightSaving / 60f)+"#"+
			Integer.toString(Calendar)+"#"+
			Integer.toString(HouseSystem)+"#"+
				Flags +"#";
			// A 14-digit year-to-second timestamp, which the reading side parses back into
			// LastChange.
			s += LastChange.format("%Y%m%d%H%M%S");
			// The note is the last field. An empty note leaves a trailing '#', and String.split on
			// the reading side drops the resulting empty part.
			s += "#"+clWebUtil.URLEncode(NoteText);
		
			return s;
		}		
		
		/**
		 * True as soon as any payload field differs. The PC and mobile IDs, LastChange,
		 * AdditionalInformation and SyncFunction are not compared. String fields are compared with
		 * compareTo, so the test is case-sensitive.
		 */
		public boolean somethingChanged(clHoroskopElement x)
		{
			if ((x.HoroskopType != HoroskopType)||
				 (x.WebID != WebID)||
				 (x.hour != hour)||
				 (x.minute != minute)||
				 (x.second != second)||
				 (x.day != day)||
				 (x.month != month)||
				 (x.year != year)||
				 (x.Latitude != Latitude)||
				 (x.Longitude != Longitude)||
				 (x.DaylightSaving != DaylightSaving)||
				 (x.DaylightSavingActive != DaylightSavingActive)||
				 (x.Timezone != Timezone)||
				 (x.Calendar != Calendar)||
				 (x.HouseSystem != HouseSystem)||
				 (x.Deleted != Deleted)||
				 (x.Vorname.compareTo(Vorname)!=0)||
				 (x.Nachname.compareTo(Nachname)!=0)||
				 (x.Flags.compareTo(Flags)!=0)||
				 (x.LandKZ.compareTo(LandKZ)!=0)||
				 (x.Ortsname.compareTo(Ortsname)!=0)||
				 (x.NoteText.compareTo(NoteText)!=0)
				)
				return true;
			else
				return false;		
		}
		
		/**
		 * Exact, case-sensitive match of "Nachname Vorname". ProcessOneLine uses it as a fallback
		 * when no WebID matches.
		 */
		public boolean compareName(clHoroskopElement x)
		{
			String Name1 = Nachname+" "+Vorname;
			String Name2 = x.Nachname +" "+x.Vorname;
			
			if (Name1.equals(Name2))
				return true;	
			else
				return false;
		}
		
		/**
		 * Fills fixed test data. The year is 1950 plus Typehor, so Typehor 3 gives 1953. Timezone
		 * 60 means one hour, and the IDs are all 0 so the record is written as new.
		 */
		public void createDummy(String prefix, int Typehor)
		{
			WebID = 0;
			HoroskopIDPC = 0;
			HoroskopIDMob = 0;
			HoroskopType = clHoroskop.HOROSKOPTYPE_RADIX;
			hour = 1;
			minute = 2;
			second = 3;
			day = 1;
			month = 1;
			year = 1950 + Typehor;
			LastChange = new Time();
			Vorname = "vorname";
			Nachname= prefix;
			NoteText= "";
			LandKZ = "AT";
			Ortsname= "Wien";
			Latitude = 48.5;
			Longitude= 16.5;
			DaylightSaving= 0;
			DaylightSavingActive = 0;
			Timezone= 60;
			Calendar = 0;
			HouseSystem = 0;
			Deleted = false;		
		}
	}


	// Liste aller Horoskope
	ArrayList<clHoroskopElement> ListeHoroskop = new  ArrayList<clHoroskopElement>();
	/**
	 * Current step, 1 to 8. Steps 1 and 2 run synchronously in the go handler, and from step 3 on
	 * both tasks' onPostExecute branch on this value to start the next request.
	 */
	int Schritt = 0;
	/**
	 * Set at cleanup to the list size just before the list is cleared, for the summary line.
	 */
	int _horoskopCount = 0;

	final String _RequestSourceVersion = "M3";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_synchronize);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Kept as the Context for resources, toasts, database helpers and the inner element class.
		_context = this;
		Log.i(LOGTAG, "----- Start --- ");

		// Top-Bar
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_SYNCHRONIZE, _context);

		Button btGo = findViewById(R.id.ButtonGO);
		btGo.setOnClickListener(myListenerGo);

		Button btRegister = findViewById(R.id.ButtonRegister);
		btRegister.setOnClickListener(myListenerRegister);

		Button btRecoverPW = findViewById(R.id.Button_recoverPW);
		btRecoverPW.setOnClickListener(myListenerPWrecovery);

		EditText etusername = findViewById(R.id.etUsername);
		EditText etpassword = findViewById(R.id.etPassword);

		// username und Passwort aus den Parametern holen
		clParameter p = new clParameter();
		// Stored credentials prefill the form, with "" when nothing is stored.
		etusername.setText(p.readParameter(clParameter.WEBACCOUNT_USERNAME, 0, 0, _context,""));
		etpassword.setText(p.readParameter(clParameter.WEBACCOUNT_PASSWORD, 0, 0, _context, ""));

		// Debug output stays off until a sign-on answer turns it on.
		_debug = false;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_synchronize, menu);
		return true;
	}
	
	/**
	 * The home button closes the activity. The info item clears ListeHoroskop and shows an
	 * explanatory dialog. The method returns true for every item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		switch (id) 
		{
		case android.R.id.home:
			finish();
			return true;
		case R.id.info:
			ListeHoroskop.clear();
			// Get the layout inflater
			LayoutInflater inflater = LayoutInflater.from(_context);
			View Info_view = inflater.inflate(R.layout.alert_dialog_syncinfo, null);
			new AlertDialog.Builder(this)
					.setTitle(_context.getResources().getString(R.string.Sync_Register))
					.setView(Info_view)
					.setPositiveButton(R.string.ButtonOK, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
					}).show();
			break;
		}
		return true;
	}

	/**
	 * Starts a full synchronization with the entered credentials. Both fields must be non-empty;
	 * otherwise only an error toast is shown.
	 */
	View.OnClickListener myListenerGo = new View.OnClickListener() {
		public void onClick(View v) {
			EditText etusername = findViewById(R.id.etUsername);
			_username = etusername.getText().toString();
			EditText etpassword = findViewById(R.id.etPassword);
			_password = etpassword.getText().toString();

			if ((_username.length() > 0 )&&(_password.length() > 0))
			{
				// Test mode: for one fixed username, the password is parsed as a decimal count and
				// that many dummy horoscopes are written locally, with no server contact. For
				// example, "3" creates "dummy 3" (1953), "dummy 2" (1952) and "dummy 1" (1951).
				if (_username.equals("viiiiileeeee"))
				{
					// Test-Modus: erzeugt die gewünschte Anzahl an Dummy-Horoskopen
					int y = Integer.parseInt(_password);
					while (y>0)
					{
						clHoroskopElement e = new clHoroskopElement();
						e.createDummy("dummy "+Integer.toString(y), y);		
						e.createHoroskop(true);
						y--;				
					}		
					return;
				}

				
				clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_SYNCHRONIZE_GO, _context);

				// Zuerst speichern wir unsere Account-Daten

				clParameter p = new clParameter();
				// The credentials are stored trimmed for the next start of the activity.
				if (_username.length() > 0)
					p.writeParameter(clParameter.WEBACCOUNT_USERNAME, 0, 0, _username.trim(), _context);
				if (_password.length() > 0)
					p.writeParameter(clParameter.WEBACCOUNT_PASSWORD, 0, 0, _password.trim(), _context);

				// The dialog covers steps 1 and 2, which run on the UI thread, and is dismissed
				// before the network step starts.
				ProgressDialog progressDialog = ProgressDialog.show(ActivitySynchronize.this, getString(R.string.SyncInProgress),
						getString(R.string.SyncInProgressLong));
			
				Schritt = 1;
				Log.i(LOGTAG, "    Step 1) Delete local horoskopes without WebID");
				// Step 1 calls deleteHoroskopesWithoutWebID with true. Cleanup in step 8 calls it
				// again with false.
				clHoroskop.deleteHoroskopesWithoutWebID(_context, true);
	
				Schritt = 2;
				Log.i(LOGTAG, "    Step 2) Build horoskope list");
				// Erzeuge Horoskopliste für den Synch-Request
				// Wir lesen alle Horoskope einzeln, um sie in der Liste ListeHoroskop aufzubauen

				// Liste zuerst löschen, wg. evtl. Mehrfach-Durchgängen
				ListeHoroskop.clear();

				clDataHelperHoroskop dataHelperHoroskop = new clDataHelperHoroskop(_context);
				SQLiteDatabase threadDB = dataHelperHoroskop.getWritableDatabase();

				// Only Person rows with HoroskopType = 1 take part, ordered by LastName. Just _id
				// is read, and each row is then loaded in full through loadHoroskop.
				Cursor curs_run = threadDB.query("Person", new String[] {"_id"},
					"HoroskopType = 1", null, null, null,
					"LastName", null);

				if (curs_run != null) {
					if (curs_run.getCount() > 0) {
						curs_run.moveToFirst();
						boolean next = true;
						while (next) {
							// add One element to the list

							clHoroskopElement e = new clHoroskopElement();

							clHoroskop h = new clHoroskop(clHoroskop.HOROSKOPTYPE_RADIX, _context);
							long id = h.loadHoroskop(curs_run.getLong(0), _context);

							// A result of 0 from loadHoroskop means the row could not be loaded,
							// and it is skipped.
							if (id != 0) {
								// Element gefunden, nun aus dem Horoskop in das mobile "Element-Format" konvertieren:
								e.WebID = h.WebID;
								e.HoroskopIDPC = 0;
								e.HoroskopIDMob = h.HoroskopID;

								e.HoroskopType = h.HoroskopType;

								e.Vorname = h.FirstName;
								e.Nachname = h.LastName;
								e.year = h.DateTime.Year;
								e.month = h.DateTime.Month;
								e.day = h.DateTime.Day;
								e.hour = h.DateTime.Hour;
								e.minute = h.DateTime.Minute;
								e.second = h.DateTime.Second;

								e.LandKZ = h.Ort.CountryCode;
								e.Ortsname = h.Ort.getOrtname();
								e.Latitude = h.Ort.Latitude;
								e.Longitude= h.Ort.Longitude;
								e.Timezone= h.Ort.Timezone;

								// The automatic daylight-saving flag becomes 1 or 0 for the wire
								// field.
								if (h.DateTime.SommerzeitAutomatik)
									e.DaylightSavingActive = 1;
									else
									e.DaylightSavingActive = 0;
								e.DaylightSaving = h.DateTime.Sommerzeit;
								e.Calendar = h.DateTime.Kalender;
								e.HouseSystem = h.HouseSystem;
								e.LastChange = h.LastChange;
								// Flags is set to "" so that ConvString and somethingChanged never
								// see null here.
								e.Flags = "";
								e.Deleted= h.Deleted;
								e.AdditionalInformation ="";

								h.loadHoroskopNote();
								e.NoteText = h.NoteText;

								// initial keeps the element out of the step 4 write pass. If
								// reconciliation in step 5 does not change it, step 6 sends it
								// with subfunction "I".
								e.SyncFunction = eSyncFunctionHoroskop.initial;
								// und nun das fertige horoskop in die Liste einfügen!

								ListeHoroskop.add(e);
   		
							}


							next = curs_run.moveToNext();
						}
					}
					curs_run.close();
				}

				Log.i(LOGTAG, "     -> no of ListElements: " + ListeHoroskop.size());

				// Zum Abschluss alles sauber beenden ...
				threadDB.close();
				dataHelperHoroskop.close();
				progressDialog.dismiss();

				// Step 3: the sign-on. The rest of the chain starts from Part1's onPostExecute,
				// which sees Schritt 3.
				Schritt = 3; 
				clSyncElement CurrentSyncElement = new clSyncElement();
		        CurrentSyncElement.SyncFunction = eSyncFunction.SIGNON;
		        CurrentSyncElement.username = _username;
		        CurrentSyncElement.password = _password;
				Log.i(LOGTAG, "Step 3) Send Login");
		    	new SendWebRequestPart1().execute(CurrentSyncElement,CurrentSyncElement,CurrentSyncElement);
			}
			else
			{
				Toast.makeText(_context, R.string.SyncError_wronguserpassword ,Toast.LENGTH_LONG).show();
			}
		}
	};


	/**
	 * Requests password recovery for the entered username. The stored password is cleared first,
	 * and the request is sent with an empty password field.
	 */
	View.OnClickListener myListenerPWrecovery = new View.OnClickListener() {
		public void onClick(View v) {
			// Passwort-Wiederherstellung für den eingegebenen Benutzer anfordern
			EditText etusername = findViewById(R.id.etUsername);
			final String username = etusername.getText().toString();

			// The length is checked on the untrimmed text, and the trimmed value is used for the
			// request.
			if (username.length() < 3)
			{
				Toast.makeText(_context, R.string.Sync_username_too_short ,Toast.LENGTH_LONG).show();
				return;
			}

			_username = etusername.getText().toString().trim();

			clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_SYNCHRONIZE_PWRECOVER, _context);

        	clSyncElement CurrentSyncElement = new clSyncElement();
        	CurrentSyncElement.SyncFunction = eSyncFunction.PWRECOVER;
        	CurrentSyncElement.username = _username;
        	CurrentSyncElement.password = "";

			clParameter p = new clParameter();
        	// Cleared before the server answers. On success, handleHTMLAnswer also empties the
        	// password field on screen.
        	p.writeParameter(clParameter.WEBACCOUNT_PASSWORD, 0, 0, "", _context);
			Log.i(LOGTAG, "Send PW recover");
			new SendWebRequestPart1().execute(CurrentSyncElement,CurrentSyncElement,CurrentSyncElement);
		}
	};


	/**
	 * Opens the account dialog. The dialog and its EditText references are held in this listener
	 * so that the nested button listeners can read them; they are reassigned on each click.
	 */
	View.OnClickListener myListenerRegister = new View.OnClickListener() {
		AlertDialog ad;
		EditText etuser;
		EditText etpw;
		EditText etmail;
		EditText etnewpw;
		View textEntryView;

		public void onClick(View v) {
			// View Register-Dialog zum Anmelden am Server

			// Get the layout inflater
			LayoutInflater inflater = LayoutInflater.from(_context);

			// Inflate the layout for the dialog
			textEntryView = inflater.inflate(R.layout.alert_dialog_register, null);

			clParameter p = new clParameter();

			ListeHoroskop.clear();

			// Username and email are prefilled from stored parameters. The password fields start
			// empty.
			etuser= textEntryView.findViewById(R.id.EditText_Username);
			etuser.setText(p.readParameter(clParameter.WEBACCOUNT_USERNAME,0,0,_context,""));
			etpw = textEntryView.findViewById(R.id.EditText_Password);
			etmail= textEntryView.findViewById(R.id.EditText_email);
			etmail.setText(p.readParameter(clParameter.WEBACCOUNT_EMAIL,0,0,_context,""));
			etnewpw = textEntryView.findViewById(R.id.EditText_newPW);


			Button btCreate= textEntryView.findViewById(R.id.ButtonCreate);
			btCreate.setOnClickListener(myListenerCreateAccount);
			Button btDelete= textEntryView.findViewById(R.id.ButtonDeleteAccount);
			btDelete.setOnClickListener(myListenerDeleteAccount);
			Button btUpdate= textEntryView.findViewById(R.id.ButtonUpdate);
			btUpdate.setOnClickListener(myListenerUpdateAccount);
			Button btNewPW= textEntryView.findViewById(R.id.ButtonNewPW);
			btNewPW.setOnClickListener(myListenerNewPW);			   

			// The dialog has no builder buttons. Each nested listener starts its request and then
			// closes the dialog through ad.cancel.
			ad = new AlertDialog.Builder(ActivitySynchronize.this)
			.setTitle(_context.getResources().getString(R.string.Sync_EditAccount))
			.setView(textEntryView)
			.show();
						
		}


		// Registers a new account. On success, HandleAnswer stores the credentials and email, and
		// handleHTMLAnswer reloads them into the main form.
		View.OnClickListener myListenerCreateAccount = new View.OnClickListener() {
			public void onClick(View v) {
				// wenn hier, dann "loslegen"!!
				Log.i(LOGTAG, "   Register-Button");

				// The minimum length of 3 is checked before trimming, so the trimmed value sent
				// can be shorter.
				if (etuser.getText().toString().length() < 3) {
					Toast.makeText(_context, R.string.Sync_username_too_short, Toast.LENGTH_LONG).show();
					return;
				}
				if (etpw.getText().toString().length() < 3) {
					Toast.makeText(_context, R.string.Sync_password_too_short, Toast.LENGTH_LONG).show();
					return;
				}

				_username = etuser.getText().toString().trim();
				_password = etpw.getText().toString().trim();
				_email = etmail.getText().toString().trim();

				clSyncElement CurrentSyncElement = new clSyncElement();
				CurrentSyncElement.SyncFunction = eSyncFunction.REGISTER_ACCOUNT;
				CurrentSyncElement.username = _username;
				CurrentSyncElement.password = _password;
				CurrentSyncElement.email = _email;

				Log.i(LOGTAG, "Send Register Request");
				// Schritt is not set here. When the request finishes, Part1's onPostExecute runs
				// its final branch for any value other than 3 or 5, which includes the cleanup.
				new SendWebRequestPart1().execute(CurrentSyncElement, CurrentSyncElement, CurrentSyncElement);

				// The dialog closes right after the request starts; the result appears in the list
				// view.
				ad.cancel();
			}
		};

		// Deletes the server account. Local web data is removed through cleanupWebSync only after
		// the server confirms.
		View.OnClickListener myListenerDeleteAccount = new View.OnClickListener() {
			public void onClick(View v) {
				// wenn hier, dann "loslegen"!!
				Log.i(LOGTAG, "Delete Account");
				if (etuser.getText().toString().length() < 3) {
					Toast.makeText(_context, R.string.Sync_username_too_short, Toast.LENGTH_LONG).show();
					return;
				}
				if (etpw.getText().toString().length() < 3) {
					Toast.makeText(_context, R.string.Sync_password_too_short, Toast.LENGTH_LONG).show();
					return;
				}
				_username = etuser.getText().toString().trim();
				_password = etpw.getText().toString().trim();

				clSyncElement CurrentSyncElement = new clSyncElement();
				CurrentSyncElement.SyncFunction = eSyncFunction.DELETE_ACCOUNT;
				CurrentSyncElement.username = _username;
				CurrentSyncElement.password = _password;

				new SendWebRequestPart1().execute(CurrentSyncElement, CurrentSyncElement, CurrentSyncElement);
				ad.cancel();
			}
		};


		// Changes the password. The current username and password authenticate the request, and
		// the new password travels in _newpassword, not in the sync element.
		View.OnClickListener myListenerNewPW = new View.OnClickListener() {
			public void onClick(View v) {
				// neues Passwort setzen; Username und bestehendes Passwort dienen als Authentifizierung
				Log.i(LOGTAG, "Update Change Password");
				if (etuser.getText().toString().length() < 3) {
					Toast.makeText(_context, R.string.Sync_username_too_short, Toast.LENGTH_LONG).show();
					return;
				}
				if (etpw.getText().toString().length() < 3) {
					Toast.makeText(_context, R.string.Sync_password_too_short, Toast.LENGTH_LONG).show();
					return;
				}
				if (etnewpw.getText().toString().length() < 3) {
					Toast.makeText(_context, R.string.Sync_new_password_too_short, Toast.LENGTH_LONG).show();
					return;
				}
				clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_SYNCHRONIZE_CHANGEPW, _context);

				_username = etuser.getText().toString().trim();
				_password = etpw.getText().toString().trim();
				_newpassword = etnewpw.getText().toString().trim();

				clSyncElement CurrentSyncElement = new clSyncElement();
				CurrentSyncElement.SyncFunction = eSyncFunction.CHANGE_PASSWORD;
				CurrentSyncElement.username = _username;
				CurrentSyncElement.password = _password;

				new SendWebRequestPart1().execute(CurrentSyncElement, CurrentSyncElement, CurrentSyncElement);
				ad.cancel();
			}
		};


	// Sends the edited email with the current credentials. On success, HandleAnswer stores the new
	// email.
	View.OnClickListener myListenerUpdateAccount = new View.OnClickListener() {
		public void onClick(View v) {
				// wenn hier, dann "loslegen"!!
				Log.i(LOGTAG, "Update Account");
				if (etuser.getText().toString().length() < 3) {
					Toast.makeText(_context, R.string.Sync_username_too_short, Toast.LENGTH_LONG).show();
					return;
				}
				if (etpw.getText().toString().length() < 3) {
					Toast.makeText(_context, R.string.Sync_password_too_short, Toast.LENGTH_LONG).show();
					return;
				}
				_username = etuser.getText().toString().trim();
				_password = etpw.getText().toString().trim();
				_email = etmail.getText().toString().trim();

				clSyncElement CurrentSyncElement = new clSyncElement();
				CurrentSyncElement.SyncFunction = eSyncFunction.UPDATE_ACCOUNT;
				CurrentSyncElement.username = _username;
				CurrentSyncElement.password = _password;
				CurrentSyncElement.email = _email;

				new SendWebRequestPart1().execute(CurrentSyncElement, CurrentSyncElement, CurrentSyncElement);
				ad.cancel();
			}
		};


	};


	/**
	 * Builds "M3_<code>_<user>_<password>_<license>[_extra]_fill" and sends it, returning the raw
	 * server answer. For example, SIGNON for user "ann" with password "pw" gives "M3_SO_ann_pw_",
	 * then _lizenznummer, then "_fill". It blocks on the network, so it is called only from
	 * doInBackground.
	 */
	private String BuildAndSendRequest(clSyncElement ckt)
	{
		Log.i(LOGTAG, "BuildAndSendRequest");
		String req;
		// User and password go URL-encoded, so an underscore in them does not split the request.
		String user = clWebUtil.URLEncode(ckt.username);
		String password = clWebUtil.URLEncode(ckt.password);
		switch (ckt.SyncFunction) {
			case REGISTER_ACCOUNT:
				Log.i(LOGTAG, "      -> Register Account: " + ckt.username);
				// The email is URL-encoded as well, because the request fields are separated by
				// '_'.
				req = "M3_RE_" + user + "_" + password + "_" + _lizenznummer + "_" + clWebUtil.URLEncode(_email) + "_fill";
				break;

			case DELETE_ACCOUNT:
				Log.i(LOGTAG, "      -> Delete Account: " + ckt.username);
				req = "M3_DR_" + user + "_" + password + "_" + _lizenznummer + "_fill";

				break;

			case UPDATE_ACCOUNT:
				Log.i(LOGTAG, "      -> Update Account: " + ckt.username);
				req = "M3_UA_" + user + "_" + password + "_" + _lizenznummer + "_" + clWebUtil.URLEncode(_email) + "_fill";
				break;

			case CHANGE_PASSWORD:
				Log.i(LOGTAG, "      -> Change Password: " + ckt.username);
				req = "M3_CP_" + user + "_" + password + "_" +_lizenznummer + "_" + clWebUtil.URLEncode(_newpassword) + "_fill";
				break;


			case SIGNON:
				req = "M3_SO_" + user + "_" + password + "_" + _lizenznummer + "_fill";
				break;
			case READ_HOROSCOPES:
				req = "M3_AR_" + user + "_" + password + "_" + _lizenznummer + "_fill";
				break;
			case WRITE_HOROSCOPE:
				// The write request adds the subfunction and the URL-encoded '#'-separated record
				// from ConvString.
				req = "M3_WR_"+user + "_" +password + "_"  + _lizenznummer + "_"+ ckt.WRSubfunction +"_"+ckt.WRRequest + "_fill";
				break;
			case PWRECOVER:
				req = "M3_PR_" + user + "_" + password + "_" + _lizenznummer + "_fill";
				break;

			case FINISH:
				req = "M3_FI_" + user + "_" + password + "_" + _lizenznummer + "_fill";
				break;

			// The empty string returned here contains no "ERROR", so callers treat it as success.
			default:
				Log.e(LOGTAG, "ERROR: invalid SyncFunction: " + ckt.SyncFunction);
				return "";
		}

		// eigentliches Senden an den Webserver; läuft im Background-Thread
		return clWebUtil.SendRequest(req);
	}

	/**
	 * Maps an error answer to a user message. The numeric code is read from the two characters
	 * after "ERROR"; for example, "ERROR04..." gives 4, which for REGISTER_ACCOUNT means the
	 * username already exists.
	 */
	protected String HandleError(clSyncElement ckt, String answer)
	{
		Log.w(LOGTAG, "Sync-Error: "+answer);
		int err=0;

		// A short or non-numeric code leaves err at 0, which produces the generic error text.
		try	{ err = Integer.parseInt(answer.substring(5, 7)); }
		catch (Exception e)
		{ Log.w(LOGTAG, "Errorcode in Answer not correct: "+answer); }


		String outstring = _context.getResources().getString(R.string.SyncError);
		// Code 2 means wrong username or password for every function. The switch below can then
		// replace it with a message specific to the function.
		if (err == 2 )
			outstring = _context.getResources().getString(R.string.SyncError_wronguserpassword);

		switch (ckt.SyncFunction)
		{
			case SIGNON:
				break;
			case REGISTER_ACCOUNT:
				if (err == 4)
					outstring = _context.getResources().getString(R.string.SyncError_existingusername);
				break;
			case DELETE_ACCOUNT:
				if (err == 6)
					outstring = _context.getResources().getString(R.string.SyncError_delete);
				break;
			case UPDATE_ACCOUNT:
				if (err == 9)
					outstring = _context.getResources().getString(R.string.SyncError_UpdateAccount);
				break;
			case PWRECOVER:
				if (err == 7)
					outstring = _context.getResources().getString(R.string.SyncError_PWrecovery_NoEmail);
				break;
			case CHANGE_PASSWORD:
				if (err == 8)
					outstring = _context.getResources().getString(R.string.SyncError_ChangePW);
				break;
			case READ_HOROSCOPES:
				break;
			case WRITE_HOROSCOPE:
				break;
			case FINISH:
				break;
			default:
				Log.w(LOGTAG, "HandleError; invalid SyncFunction: " + ckt.SyncFunction);
				break;
		}

		return outstring;
	}

	/**
	 * Handles a success answer on the background thread and returns the status text, which is
	 * empty for WRITE_HOROSCOPE and FINISH. It also stores account changes in the parameters and
	 * the activity fields.
	 */
	protected String HandleAnswer(clSyncElement ckt, String answer)
	{
		String statustext = "";
		switch (ckt.SyncFunction)
		{
			case SIGNON:
				// "FLG=D" in der Antwort schaltet die Debug-Ausgabe ein
				statustext =	_context.getResources().getString(R.string.SyncOK_Signon);
				// The sign-on answer controls debug output for the rest of the run.
				_debug = answer.contains("FLG=D");
				break;
			case REGISTER_ACCOUNT:
				statustext =	_context.getResources().getString(R.string.SyncOK_Register);
				clParameter p = new clParameter();
				// The trimmed credentials are stored so that handleHTMLAnswer can reload them into
				// the main form.
				p.writeParameter(clParameter.WEBACCOUNT_USERNAME, 0, 0, ckt.username.trim(), _context);
				p.writeParameter(clParameter.WEBACCOUNT_PASSWORD, 0, 0, ckt.password.trim(), _context);
				p.writeParameter(clParameter.WEBACCOUNT_EMAIL, 0, 0, ckt.email.trim(), _context);
				_username = ckt.username.trim();
				_password = ckt.password.trim();
				_email = ckt.email.trim();
				break;

			case DELETE_ACCOUNT:
				statustext =	_context.getResources().getString(R.string.SyncOK_delete);
				clParameter pd1 = new clParameter();
				// The stored credentials are cleared only after the server has confirmed the
				// deletion.
				pd1.writeParameter(clParameter.WEBACCOUNT_USERNAME, 0, 0, "", _context);
				pd1.writeParameter(clParameter.WEBACCOUNT_PASSWORD, 0, 0, "", _context);
				_username = "";
			 	_password = "";
				break;

			case UPDATE_ACCOUNT:
				// neue eMail speichern
				statustext =	_context.getResources().getString(R.string.SyncOK_AccountUpdate);
				clParameter pu = new clParameter();
				pu.writeParameter(clParameter.WEBACCOUNT_EMAIL, 0, 0, ckt.email.trim(), _context);
				_email = ckt.email.trim();


				break;

			case CHANGE_PASSWORD:
				// neues Passwort speichern
				statustext =	_context.getResources().getString(R.string.SyncOK_PWchanged);
				clParameter pp = new clParameter();
				// Later requests in this session use _password, so it is switched to the new
				// password together with the stored value.
				pp.writeParameter(clParameter.WEBACCOUNT_PASSWORD, 0, 0, _newpassword, _context);
				_password = _newpassword;
				break;

			case PWRECOVER:
				statustext =	_context.getResources().getString(R.string.Sync_PWrecoverySuccess);
				break;

			case READ_HOROSCOPES:
 				// The answer is not parsed here; handleHTMLAnswer parses it on the UI thread.
 				ckt.Horoskopstring = answer;
				statustext =	_context.getResources().getString(R.string.SyncOK_horoscopes_received);
				break;

			case WRITE_HOROSCOPE:
				break;

			case FINISH:
				break;

			default:
				Log.w(LOGTAG, "HandleError; invalid SyncFunction: " + ckt.SyncFunction);
				break;
		}

		return statustext;
	}
			   
	/**
	 * Splits the read answer into records of the form '#' record '\\' and passes each one to
	 * ProcessOneLine. An answer without any '#' yields no records and returns true. On the first
	 * bad record it returns false, and the records before it stay applied.
	 */
	private boolean HandleHoroskopstring(String hstring)
	{
	// Funktion:  wir dekodieren die Antwort des Servers Zeilenweise in clHoroskopElement-Objekte
	// Rückmeldung: true..false

	int offs1  = hstring.indexOf("#");

	while (offs1 >=0)
		{
		// In Java source, "\\\\" is two backslash characters, which end a record.
		int offs2 = hstring.indexOf("\\\\", offs1+1);
		// A missing terminator also returns -1, which is caught here.
		if (offs2 <= 0)
		{
			Log.w(LOGTAG, "HandleHoroskopstring Fehler 1: " + hstring.substring(offs1));
			return false;
		}

		String LineString = hstring.substring(offs1+1, offs2);
			
		if (!ProcessOneLine(LineString)) 
			return false;
   		// The record's own '#' separators lie before offs2, so searching after the terminator
   		// finds the next record's leading '#'.
   		offs1  = hstring.indexOf("#", offs2 +1);
		}
	
	return true;	
	}
					
	/**
	 * Parses one record, then reconciles it with ListeHoroskop by setting the SyncFunction of the
	 * matching element or appending a new one. It returns false only for unparsable or unusable
	 * records.
	 */
	private boolean ProcessOneLine(String line)
	{
		// Auftrag: den String dekodieren, mit den Feldern zu einem clHoroskopElement verpacken
		// und entweder "störungsfrei" oder mit Fehlermeldung zurückkehren
		String parseStep = "start";

		// String.split drops trailing empty strings, so a record whose last field is empty has one
		// part fewer.
		String[] parts = line.split("#");
		int cnt = parts.length;

		clHoroskopElement e = new clHoroskopElement();


		// Accepted forms: 6 parts for the short delete form, 19 for a full record without a note,
		// and 20 with a note.
		if ((cnt != 6)&&(cnt != 19)&&(cnt != 20))
		{
			Log.w(LOGTAG, "ProcessOneLine Fehler - zu wenige Felder: " + line);
			return false;
		}

		// Bei Delete kommt eine Kurzform mit zusätzlichem "D" vor der WebID
		if (parts[0].substring(0, 1).compareTo("D") == 0)
			{
				e.Flags = "D";
				e.Deleted= true;
				parts[0] = parts[0].substring(1);
				e.Vorname = clWebUtil.URLDecode(parts[3]);
				e.Nachname= clWebUtil.URLDecode(parts[4]);
				e.LastChange = clDateTime.parseDateString(parts[5]);
				// Time.month is zero-based (0 to 11), so the parsed month is shifted down by one.
				e.LastChange.month--;
				parseStep = "LastChange - Kurzform";
			}

		try {
			parseStep = "WebID";
			e.WebID = Long.parseLong(parts[0]);
			parseStep = "HoroskopIDPC";
			e.HoroskopIDPC = Long.parseLong(parts[1]);
			parseStep = "HoroskopIDMob";
			e.HoroskopIDMob = Long.parseLong(parts[2]);
		} catch (Exception x) {
			Log.w(LOGTAG, "Error parsing Horoskopline (step " + parseStep + "); line: " + line);
			x.printStackTrace();
			return false;
		}

		// A record needs at least a WebID or a mobile ID to be matched or stored.
		if ((e.WebID == 0)&&(e.HoroskopIDMob == 0))
		{
			Log.w(LOGTAG, "ProcessOneLine Fehler - keine HoroskopID: " + line);
			return false;
		}

		if (cnt > 6)
		{
		try {
			// Format: WebID#PCID#MobID#Typ#Vorname#Nachname#Datum#Zeit#Land#Ort#Lat#Long#Zeitzone#DLS-Aktiv#DLS#Kalender#Haussystem#Flags#LastChange[#Notiz]
			parseStep = "HoroskopType";
			e.HoroskopType = Integer.parseInt(parts[3]);
			e.LastChange.month--;
			parseStep = "Name";
			e.Vorname = clWebUtil.URLDecode(parts[4]);
			e.Nachname= clWebUtil.URLDecode(parts[5]);

			parseStep = "Date";
			// The first five characters hold the sign and the year. "+1950" becomes " 1950" and
			// then 1950, while "-0044" parses directly to -44. Month and day follow as two digits
			// each.
			String yearString = parts[6].substring(0,5).replace("+", " ").trim();
			e.year = Integer.parseInt(yearString);
			e.month	= Integer.parseInt(parts[6].substring(5,7));
			e.day	= Integer.parseInt(parts[6].substring(7,9));

			parseStep = "Time";
			// "143005" gives 14:30:05.
			e.hour = Integer.parseInt(parts[7].substring(0,2));
			e.minute	= Integer.parseInt(parts[7].substring(2,4));
			e.second	= Integer.parseInt(parts[7].substring(4,6));

			parseStep = "Countrycode";
			e.LandKZ = parts[8];
			parseStep = "Place";
			e.Ortsname = clWebUtil.URLDecode(parts[9]);
			parseStep = "Latitude/Longitude";
			// The comma is replaced so that values written with a decimal comma also parse.
			e.Latitude = Double.parseDouble(parts[10].replace(",", "."));
			e.Longitude = Double.parseDouble(parts[11].replace(",", "."));
			
			// Rounded to four decimals: 48.208765 becomes round(482087.65) / 10000.0 = 48.2088.
			e.Latitude = Math.round(e.Latitude * 10000)/10000.0;
			e.Longitude= Math.round(e.Longitude * 10000)/10000.0;

			parseStep = "Timezone";
			// Hours become minutes: "1.5" gives 90, and "1,0" gives 60.
			e.Timezone= (int)(60 * Float.parseFloat(parts[12].replace(",",".")));  // in Stunden übertragen, lokal in Minuten
			clOrt o = new clOrt(_context);
			o.CountryCode = e.LandKZ;	o.OrtName = e.Ortsname;	o.OrtNameAlt = e.Ortsname;
			o.Latitude = e.Latitude;	o.Longitude = e.Longitude;	o.Timezone = e.Timezone;
			// If the place cannot be found or created, the whole record is rejected.
			long ortID = o.OrtFindOrCreate(o.OrtName, o.OrtNameAlt, o.CountryCode, o.Latitude, o.Longitude, o.Timezone);
			if (ortID <= 0)
			{
				Log.w(LOGTAG, "Error parsing Horoskopline; Error find/create Ort; line: " + line);
				return false;
			}
			// Coordinates and name are taken back from the place object after the lookup.
			e.Latitude = o.Latitude;
			e.Longitude= o.Longitude;
			e.Ortsname = o.OrtName;
			parseStep = "DLS Active";
			e.DaylightSavingActive = Integer.parseInt(parts[13]);
			parseStep = "DLS";
			// Hours become minutes, as for the timezone: "1.0" gives 60.
			e.DaylightSaving = (int)(60 *Float.parseFloat(parts[14].replace(",",".")));
			parseStep = "Calendar";
			e.Calendar  = Integer.parseInt(parts[15]);
			e.HouseSystem = Integer.parseInt(parts[16]);

			parseStep = "Flags";
			e.Flags = parts[17];
			parseStep = "LastChange";
			e.LastChange = clDateTime.parseDateString(parts[18]);
			e.LastChange.month--;
			parseStep = "Note";
			// Only the 20-part form carries a note; otherwise the note is set to "".
			if (cnt > 19)
				e.NoteText= clWebUtil.URLDecode(parts[19]);
			else
				e.NoteText= "";
	
		} catch (Exception x) {	
			Log.w(LOGTAG, "Error parsing Horoskopline (step " + parseStep + "); line: " + line);
			x.printStackTrace();
			return false;			
		}
		}
	
		// Horoskop-Objekt ist nun voll, nun anhand der "WebID"  im Lokal-Array finden oder anfügen

		Log.i(LOGTAG, "  ProcessLine for: "+e.Vorname+" "+e.Nachname);

		// An element matches first by WebID. If that fails, it matches by name, and the record's
		// WebID is then taken over.
		boolean found = false;
		// der Match kann sowohl als WebID, als auch anhand der Person sein!
		Iterator<clHoroskopElement> iter = ListeHoroskop.iterator();
		clHoroskopElement found_horoskop = null;

		while (iter.hasNext() && !found)
		{
			clHoroskopElement element = iter.next();
			if (element.WebID == e.WebID)
			{
				found_horoskop  = element;
				found = true;
				// A WebID match wins even when the names differ; the mismatch is only logged.
				if (!element.compareName(e))
				{
					Log.i(LOGTAG,"Warning: Name "+e.Vorname+ " " + e.Nachname + " not matching WebID "+e.WebID);
				}
			}
		}

		if (!found)
		{
			// über den Namen das Element suchen, und ggf. korrigierte WebID eintragen
			// der Name wird aktuell nicht aktualisiert
			iter = ListeHoroskop.iterator();
			while (iter.hasNext() && !found)
			{
				clHoroskopElement element = iter.next();
				if (element.compareName(e))
				{
					found_horoskop  = element;
					found_horoskop .WebID  = e.WebID;
					found = true;
				}
			}
		}

		// A record with no local counterpart is skipped if it is deleted. Otherwise it is written
		// locally at once and appended to the list.
		if (!found)
		{
			// im Web gelöscht -> ignorieren, sonst im Mob anlegen
			Log.i(LOGTAG,"    NewFromWeb: "+e.Vorname+" "+e.Nachname);
			// The zero ID makes createHoroskop write a new local record instead of updating one.
			e.HoroskopIDMob = 0;
			if (e.Deleted)
			{
				e.SyncFunction = eSyncFunctionHoroskop.doNothing;
				e.AdditionalInformation ="MobID=0 but in Web deleted - doNothing";

				// no action here
				return true;
			}

			// im Mob anlegen
			e.HoroskopIDMob = e.createHoroskop(true);

			// The appended element is sent again with "U" in the step 6 pass.
			e.SyncFunction = eSyncFunctionHoroskop.sendWebUpdate;
			e.AdditionalInformation ="MobID=0 - sendWebUpdate";
			// HIER anfügen an Liste!!
			ListeHoroskop.add(e);



			return true;
		}
		
		Log.i(LOGTAG, "  Horoscope found in list: "+e.Vorname+" "+e.Nachname);
		found_horoskop.AdditionalInformation = "WebID found; ";
		
		// An element posted in step 4 now appears in the server list. MobileUpdate makes step 6
		// write it locally again with its WebID.
		if (found_horoskop.SyncFunction == eSyncFunctionHoroskop.sendWebInsert)
		{
			Log.i(LOGTAG, "    found previously sent: "+e.Vorname+" "+e.Nachname);
			// Datensatz wurde bereits in Schritt 4 gesendet, WebID übernehmen und im Mob aktualisieren
			found_horoskop .WebID  = e.WebID;
			found_horoskop.SyncFunction = eSyncFunctionHoroskop.MobileUpdate;   // wird von unten genutzt, suche nach "UPDFROMWEB"
			found_horoskop.AdditionalInformation = "was sent in step 4 - MobileUpdate";
			return true;
		}
		
		// Element ist bereits im Mob vorhanden

		found_horoskop.SyncFunction = eSyncFunctionHoroskop.doNothing;
		
		// The web copy is newer. A deleted web record becomes MobileDelete, and any other record
		// overwrites the list element and becomes MobileUpdate. Both are applied locally in step
		// 6.
		if (e.LastChange.after(found_horoskop.LastChange))
		{
			// als aktuellere Datensetzen betrachte ich nun die frischeren Daten aus dem "e"
			Log.i(LOGTAG, "          --> was newer in web");
			found_horoskop.AdditionalInformation +="newer in Web;"; 
			// Den Datensatz im Lokalspeicher überschreiben!
		   
			if (e.Deleted)
			{
				found_horoskop.AdditionalInformation +="deleted"; 
				found_horoskop.SyncFunction = eSyncFunctionHoroskop.MobileDelete;   // Wird final erledigt
				return true;
			}
			
			// Und nun die lokalen Daten mit den neuen Daten überschreiben
			e.copyTo(found_horoskop);
			found_horoskop.AdditionalInformation +="changes update"; 

			found_horoskop.SyncFunction = eSyncFunctionHoroskop.MobileUpdate;  
			return true;
		}

		// The mobile copy is newer, so it is sent to the web in step 6 whether or not
		// somethingChanged finds a difference; the trace text records which case applied.
		if (e.LastChange.before(found_horoskop.LastChange))
		{
			Log.i(LOGTAG, "          --> was newer on Mob");
			found_horoskop.AdditionalInformation +="newer on Mob;"; 

			if (e.somethingChanged(found_horoskop))
			{
				found_horoskop.AdditionalInformation +="changes update"; 
				found_horoskop.SyncFunction = eSyncFunctionHoroskop.sendWebUpdate;
			}
			else
			{
				found_horoskop.AdditionalInformation +="no changes";
				found_horoskop.SyncFunction = eSyncFunctionHoroskop.sendWebUpdate;
			} 
			return true;
		}

		return true;
	}
	
	/**
	 * Runs a single request in the background: an account operation, the sign-on, the read of
	 * horoscopes or the finish. Its onPostExecute shows the result and, according to Schritt,
	 * starts the next step.
	 */
	private class SendWebRequestPart1 extends AsyncTask<clSyncElement, clSyncElement, clSyncElement>
	{
		ProgressDialog dlg;
		LinearLayout ll;


		@Override
		protected clSyncElement doInBackground(clSyncElement... ckt) {
			Log.i(LOGTAG,"    Start AsyncTask Part1");
        	// Network access happens here, off the UI thread.
        	String answer = BuildAndSendRequest(ckt[0]);
        	// Drops everything up to and including "<body>" (6 characters). A body tag at index 0
        	// leaves the answer unchanged.
        	int offs = answer.indexOf("<body>");
        	if (offs > 0)
        		answer = answer.substring(offs + 6);
        	// Any "ERROR" in the answer marks it as failed.
        	if (answer.trim().contains("ERROR"))
        	{
        		ckt[0].error = true;	
        		ckt[0].Response = HandleError(ckt[0], answer);
        	}
        	else
        	{
        		ckt[0].Response = HandleAnswer(ckt[0], answer);
        	}
        	
			return ckt[0];
		}
		
        @Override
        protected void onPreExecute() {
			Log.i(LOGTAG,"    PreExecute: Part1 ");
		  dlg = ProgressDialog.show(ActivitySynchronize.this,
			   getString(R.string.SyncInProgress),
			   getString(R.string.SyncInProgressLong)
		  );
			// um möglichst ohne Tab/Liste mit dem bisherigen Prozess auszukommen, schreibe ich sie immer, wo ich war bzw. bin
			ll = findViewById(R.id.llHoroskoplist);
			ll.removeAllViewsInLayout();
		
			TextView tv = new TextView(_context);
			tv.setPadding(5, 2, 2, 2);
			String s = "- Login -";
			tv.setText(s);
			tv.setTextSize(15);
			tv.setTag(1);
			ll.addView(tv);
       }
		  
       @Override
       protected void onPostExecute(clSyncElement result) {
    		
    	 // The result is shown before branching, so errors are displayed too.
    	 handleHTMLAnswer(result);

    	// An error ends the chain; no further step is started.
    	if (result.error)
    		{
    			dlg.dismiss();
    			return;
    		}

    	// After the sign-on (step 3), step 4 marks the elements to insert and starts the first
    	// write pass.
    	if (Schritt == 3)
    		{
    		// weiter zu Schritt 4 (hop!)
    		Schritt = 4;
    		
    		// Textinformation für User:
    		TextView tv = new TextView(_context);
    		tv.setPadding(5, 2, 2, 2);
    		String s =  _context.getResources().getString(R.string.SyncOK_Update);
    		tv.setText(s);
    		tv.setTextSize(15);
    		tv.setTag(1);
    		ll.addView(tv);

    		// alle Element ohne WebID werden als Insert markiert und an den Web-Server geschickt
    		Iterator<clHoroskopElement> iter = ListeHoroskop.iterator();
    		while (iter.hasNext())
    		{
    			clHoroskopElement e = iter.next();
    			// Elements without a WebID are new to the server; Part2 sends them with "U" and
    			// reads their WebID from the answer.
    			if (e.WebID == 0)
    			{
    				e.SyncFunction = eSyncFunctionHoroskop.sendWebInsert;
    			}
    		}

		   dlg.dismiss();

    		// Step 4) Horoskopliste - auf den Server laden (WR)
		   Log.i(LOGTAG, "Start Update step 4)");
		   clSyncElement CurrentSyncElement = new clSyncElement();
    		CurrentSyncElement.SyncFunction = eSyncFunction.WRITE_HOROSCOPE;
    		CurrentSyncElement.username = _username;
    		CurrentSyncElement.password = _password;
    		CurrentSyncElement.secondRun = false;
    		// With secondRun false, Part2 skips elements still marked initial.
    		new SendWebRequestPart2().execute(CurrentSyncElement,CurrentSyncElement,CurrentSyncElement);
    		// Synchronize horoscopes (new or update)   Task "Horoskopliste - auf den Server laden (WR)"    (end)
    		if (CurrentSyncElement.error)
    		{
    			Log.w(LOGTAG, "      ERROR: "+CurrentSyncElement.Response);
    			Toast.makeText(_context, "2131820555: "+CurrentSyncElement.Response,Toast.LENGTH_LONG).show();
    		}
    		} else if (Schritt == 5)
                {
				dlg.dismiss();
    			// Step 6) Send Horoskopequest to web
    			Schritt = 6;
    			Log.i(LOGTAG, "    Step 6) Send Horoskopes to Web");

    			new clSyncElement();
    			clSyncElement CurrentSyncElement = new clSyncElement();
    			CurrentSyncElement.SyncFunction = eSyncFunction.WRITE_HOROSCOPE;
    			CurrentSyncElement.username = _username;
    			CurrentSyncElement.password = _password;
    			// This pass also sends elements still marked initial, with subfunction "I".
    			CurrentSyncElement.secondRun = true;
    			new SendWebRequestPart2().execute(CurrentSyncElement,CurrentSyncElement,CurrentSyncElement);
    			// Synchronize horoscopes (new or update)   Task "Horoskopliste - auf den Server laden (WR)"    (end)
    			if (CurrentSyncElement.error)
    			{
    				Log.w(LOGTAG, "      ERROR: "+CurrentSyncElement.Response);
    				Toast.makeText(_context, "2131820555: "+CurrentSyncElement.Response,Toast.LENGTH_LONG).show();
    			}
                }
    		else 
    		{
				// This branch runs after the FINISH request (step 7). It also runs for any request
				// started while Schritt is neither 3 nor 5, such as the account operations.
				Schritt = 8;
        		Log.i(LOGTAG, "    Step 8) cleanup");
				// The count is taken before the list is cleared below.
				_horoskopCount = ListeHoroskop.size();
        		TextView tv = new TextView(_context);
        		tv.setPadding(5, 2, 2, 2);
        		String s =  _context.getResources().getString(R.string.SyncOK_Done) + "\n  " + _horoskopCount + " "+ _context.getResources().getString(R.string.SyncChartCount);
        		tv.setText(s);
        		tv.setTextSize(15);
        		ll.addView(tv);
        		
        		if (_debug)
        		{
        			Iterator<clHoroskopElement> iter = ListeHoroskop.iterator();
        			while (iter.hasNext())
        			{
        				clHoroskopElement e = iter.next();
        				
        				s = e.Vorname+ " " + e.Nachname  + " " + e.SyncFunction.toString()+ ": " + e.AdditionalInformation;
        		   		tv = new TextView(_context);
	        			tv.setPadding(5, 2, 2, 2);
	        			tv.setText(s);
	        			tv.setTextSize(15);
	        			tv.setTag(1);
	        			ll.addView(tv);	
        			}
        		} 		
        		
        		// lokale Liste löschen
        		ListeHoroskop.clear();
        		// The list is cleared and deleteHoroskopesWithoutWebID runs with false, ending the
        		// run.
        		clHoroskop.deleteHoroskopesWithoutWebID(_context, false);

			   	dlg.dismiss();
    		}
			   
			   }
			   
	/**
	 * Follow-up on the UI thread after a Part1 request. It shows the response and applies changes
	 * to the form for each function, and for READ_HOROSCOPES it parses the server list into
	 * ListeHoroskop. Only result[0] is used.
	 */
	private void handleHTMLAnswer(clSyncElement... result)
	{
		TextView tv = new TextView(_context);
		
		// In debug mode every non-empty response is listed.
		if ((_debug)&&(result[0].Response.length()>0))
			{
    		tv.setPadding(5, 2, 2, 2);
   		  tv.setText(result[0].Response);
   		  tv.setTextSize(15);
   		  tv.setTag(1);
   		  ll.addView(tv);     		
			}
		
    if (!result[0].error)
    {
    	if (result[0].SyncFunction == eSyncFunction.REGISTER_ACCOUNT)
    	{
    		// Form mit den gespeicherten Daten vorbelegen
			EditText etusername = findViewById(R.id.etUsername);
			EditText etpassword = findViewById(R.id.etPassword);
    		clParameter p = new clParameter();
    		etusername.setText(p.readParameter(clParameter.WEBACCOUNT_USERNAME, 0, 0, _context,""));
    		etpassword.setText(p.readParameter(clParameter.WEBACCOUNT_PASSWORD, 0, 0, _context, ""));
    	}

    	if (result[0].SyncFunction == eSyncFunction.DELETE_ACCOUNT)
     	{
    		// lokal alles Löschen, erst wenn der Server das Konto gelöscht hat!
    		clHoroskop.cleanupWebSync(_context);
    		// Form leeren
			EditText etusername = findViewById(R.id.etUsername);
			EditText etpassword = findViewById(R.id.etPassword);
			etusername.setText("");
    		etpassword.setText("");
     	}

    	if (result[0].SyncFunction == eSyncFunction.PWRECOVER)
    	{
     		// Meldung anzeigen und Passwort leeren
     		tv.setPadding(5, 2, 2, 2);
     		tv.setText(result[0].Response);
     		tv.setTextSize(15);
     		tv.setTag(1);
     		ll.addView(tv);

			EditText etpassword = findViewById(R.id.etPassword);
			etpassword.setText("");
     	}

    	if (result[0].SyncFunction == eSyncFunction.CHANGE_PASSWORD)
    	{
     		// neues Passwort in die Form übernehmen
			EditText etpassword = findViewById(R.id.etPassword);

			clParameter p = new clParameter();
    		etpassword.setText(p.readParameter(clParameter.WEBACCOUNT_PASSWORD, 0, 0, _context,""));
			// This field belongs to the dialog layout, so the activity lookup may return null.
			EditText etNewPW = findViewById(R.id.EditText_newPW);
			if (etNewPW != null)
				etNewPW.setText("");
		}

    	if (result[0].SyncFunction == eSyncFunction.READ_HOROSCOPES)
    		{
    		// Horoskopliste durchsuchen
    		if (!HandleHoroskopstring(result[0].Horoskopstring))
    			{
    				TextView tv1 = new TextView(_context);
    				tv1.setPadding(5, 2, 2, 2);
    				tv1.setText(result[0].Response);
    				tv1.setTextSize(15);
    				tv1.setTag(1);
    				ll.addView(tv1);
    			}

    		Log.i(LOGTAG, "onProgressUpdate; No. entries in list: " + ListeHoroskop.size());    	
    		}

    	}
    	else
    	{
    		// Any error response is appended to the list view.
    		TextView tv1 = new TextView(_context);
    		tv1.setPadding(5, 2, 2, 2);
   		tv1.setText(result[0].Response);
   		tv1.setTextSize(15);
   		tv1.setTag(1);
   		ll.addView(tv1);
    	}
		}

		@Override
       protected void onProgressUpdate(clSyncElement... result) {
			// nichts zu tun
       }
	}

	/**
	 * Writes the list in the background, one element at a time. Elements that need it are sent to
	 * the server, and local writes are made for MobileUpdate and MobileDelete. onPostExecute then
	 * starts the read or the finish step.
	 */
	private class SendWebRequestPart2 extends AsyncTask<clSyncElement, clSyncElement, clSyncElement> 
	{
		ProgressDialog dlg;
		LinearLayout ll;

		@Override
		protected clSyncElement doInBackground(clSyncElement... req) {
			long newHorID;
			String answer=""; // Rückgabe der Antworten

			Log.i(LOGTAG,"    Start AsyncTask Part2");
			for (clHoroskopElement e : ListeHoroskop) 
			{
				// die Antwort gehört jeweils nur zum aktuellen Element
				answer = "";
				// One sync element is reused for all list elements, and its request fields are
				// overwritten each time.
				clSyncElement r = req[0]; 
				switch (e.SyncFunction)
				{
				case doNothing:
					Log.i(LOGTAG, "DoNothing: " + e.Vorname + " " + e.Nachname);
					break;
				// In the first pass initial elements are skipped. In the second pass they are
				// posted with "I".
				case initial:
					if (r.secondRun==false)
						break;
					// solche Records versuchen eben doch zu senden
					Log.i(LOGTAG, e.SyncFunction.toString()+" (send to web): " + e.Vorname + " " + e.Nachname);
					r.WRSubfunction = "I";
					r.WRRequest = e.ConvString();
					r.WebID = e.WebID;
					answer = BuildAndSendRequest(r);
					break;
				// Inserts and updates both go out with subfunction "U"; the answer may carry the
				// element's WebID.
				case sendWebUpdate:
				case sendWebInsert:
					Log.i(LOGTAG, e.SyncFunction.toString()+" (send to web): " + e.Vorname + " " + e.Nachname);
					r.WRSubfunction = "U";
					r.WRRequest = e.ConvString();
					r.WebID = e.WebID;
					answer = BuildAndSendRequest(r);
					break;
				case MobileUpdate:
					Log.i(LOGTAG, "UpdateFromWeb: " + e.Vorname + " " + e.Nachname);
					// UPDFROMWEB 
					// neuen Datensatz im Mob anlegen (Horoskop,Person  Ort ...)
					e.HoroskopIDMob = e.createHoroskop(true);
					break;
				case MobileDelete:
					Log.i(LOGTAG, "MobileDelete: " + e.Vorname + " " + e.Nachname);
					// im Mobil deleten
					e.Deleted = true;
					e.HoroskopIDMob = e.createHoroskop(true);
					break;
				default:
					Log.i(LOGTAG,"??invalid action??: " + e.Vorname + " " + e.Nachname);	
				}
				
				int offs = answer.indexOf("<body>");
				if (offs >= 0)
               	answer = answer.substring(offs + 6);
				
            if (answer.trim().contains("ERROR"))
				   {
            		req[0].error = true;	
            		req[0].Response = HandleError(req[0], answer);
				   }
	         else
	          	{
            		req[0].Response = HandleAnswer(req[0], answer);

		    		   // The status text from HandleAnswer is replaced by a per-element OK line.
		    		   req[0].Response = e.Vorname + " " + e.Nachname + " - OK";
		    		   
	          	// bei Insert auch gleich die WebID ziehen!
	          	if ((e.SyncFunction == eSyncFunctionHoroskop.sendWebInsert)||
	          			(e.SyncFunction == eSyncFunctionHoroskop.sendWebUpdate)||
	          			(e.SyncFunction == eSyncFunctionHoroskop.initial))
	          	{
	          		offs = answer.indexOf("ID:");
	          		if (offs >= 0)
	          		{
	          			// The ten characters after "ID:" are parsed as the WebID, so
	          			// "ID:0000012345" gives 12345.
	          			String ID = answer.substring(offs+3,offs+13);
	          			try
	          			{
	          				newHorID = Long.parseLong(ID);
	          			}
	          			catch (Exception x) 
	          			{	
	          				Log.w(LOGTAG, "Error parsing WebID; line: " + answer);
	          				x.printStackTrace();
	          				// A WebID that cannot be parsed skips the rest of this element,
	          				// including publishProgress.
	          				continue;
	          			}
	          			if ((e.WebID > 0)&&(newHorID != e.WebID))
	          			{
	          				Log.w(LOGTAG,"Warning: WebId from Web "+ req[0].WebID+" is different from Local WebID "+ newHorID);
	          			}

	          			// The WebID from the server is adopted, and the local record is written
	          			// again so that it keeps the WebID.
	          			e.WebID = newHorID;
	          			Log.i(LOGTAG,"Update WebID "+e.WebID+" for : "+e.Vorname+ " " + e.Nachname);

	          			e.HoroskopIDMob = e.createHoroskop(true);
			    		   }
		          }
	          	
	          }
				// Published once per element. onProgressUpdate only logs it.
				publishProgress(req[0]);
			}
			return req[0];
		}
		
        @Override
       protected void onPreExecute() {
		  dlg = ProgressDialog.show(ActivitySynchronize.this,
			   getString(R.string.SyncInProgress),
			   getString(R.string.SyncInProgressLong)
		  );
		  ll = findViewById(R.id.llHoroskoplist);
      }
       
       @Override
       protected void onPostExecute(clSyncElement result) {
    	   // The dialog is dismissed in both branches, before the next Part1 task shows its own
    	   // dialog.
    	   dlg.dismiss();
    	   
    	   // After the first write pass (step 4), step 5 reads the server's horoscope list.
    	   if (Schritt == 4)  // -> 5
    	   {
    		Schritt = 5;
       	
    		Log.i(LOGTAG, "    Step 5) Read Horoskopes from Web");

    		clSyncElement CurrentSyncElement = new clSyncElement();
    		CurrentSyncElement.SyncFunction = eSyncFunction.READ_HOROSCOPES;
    		CurrentSyncElement.username = _username;
    		CurrentSyncElement.password = _password;
    		new SendWebRequestPart1().execute(CurrentSyncElement,CurrentSyncElement,CurrentSyncElement);
    		
    		if (CurrentSyncElement.error)
    			{
    			Log.w(LOGTAG, "      ERROR: "+CurrentSyncElement.Response);
    			Toast.makeText(_context, "2131820555: "+CurrentSyncElement.Response,Toast.LENGTH_LONG).show();
    			}
    		}	   
       else
       {
			// After the second write pass, step 7 sends the finish request. Part1's onPostExecute
			// then runs the cleanup.
			Schritt = 7;
   		Log.i(LOGTAG,"    Step 7) Finish-Request");

			clSyncElement CurrentSyncElement = new clSyncElement();
			CurrentSyncElement.SyncFunction = eSyncFunction.FINISH;
			CurrentSyncElement.username = _username;
			CurrentSyncElement.password = _password;
			new SendWebRequestPart1().execute(CurrentSyncElement,CurrentSyncElement,CurrentSyncElement);
    		
		    	
    		if (CurrentSyncElement.error)
    			{
    			Log.w(LOGTAG, "      ERROR: "+CurrentSyncElement.Response);
    			Toast.makeText(_context, "2131820555: "+CurrentSyncElement.Response,Toast.LENGTH_LONG).show();
    			}
       }	
    	   }
       
       /**
        * Logs each per-element progress call; nothing is shown on screen.
        */
       @Override
       protected void onProgressUpdate(clSyncElement... result) {
      	 
      	 Log.i(LOGTAG,"    ProgressUpdate: ");

		 if (result[0].SyncFunction == eSyncFunction.WRITE_HOROSCOPE)
			 {
			 Log.i(LOGTAG, "onProgressUpdate; - Write done");
				}
       }
    }

}
