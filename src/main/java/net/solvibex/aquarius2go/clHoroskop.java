/*
 * Holds one astrological chart and keeps it in step with a SQLite store. Identity fields, a
 * date/time, a place, positions for 30 planets, 7 extra objects, 12 house cusps and a table of
 * aspects live on each instance. loadHoroskop reads the Person, PersonDatetime and PersonOrt rows
 * and loads each referenced chart into BaseHoroskopes. Unless told to skip, it then runs
 * calculateHoroskop, which branches on HoroskopType into the combin, komposit, solar or secondary
 * steps before any zodiac transformation. Derived types read base chart 0, so BaseHoroskopes must
 * be filled before calculating. writeHoroskop chooses between update and insert before writing the
 * child rows, and deleteHoroskop first deletes every chart whose RefHoroskopID points at this one.
 */
package net.solvibex.aquarius2go;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class clHoroskop {
	
	/**
	 * Type codes are stored in Person.HoroskopType. chartTypeCharacter maps them to one letter and
	 * HoroskopTypeString maps them to names at array index code-1. The value 13 equals the highest
	 * code, HOROSKOPTYPE_AKTUELLESHOROSKOP.
	 */
	static final int MAX_HOROSKOPTYPE = 13;
	static final int HOROSKOPTYPE_KOMPOSIT = 5; 

	static final int HOROSKOPTYPE_SYNASTRIE = 6; 
	static final int HOROSKOPTYPE_TRANSIT = 7;
	static final int HOROSKOPTYPE_DIREKTION = 8;
	static final int HOROSKOPTYPE_PROGRESSION = 9;
	static final int HOROSKOPTYPE_SECONDARY = 10; 
	static final int HOROSKOPTYPE_AKTUELLESHOROSKOP = 13;

	private static final String LOGTAG = "clHoroskop";
	public long HoroskopID;
	public Integer HoroskopType;
	static final int HOROSKOPTYPE_RADIX = 1;
	static final int HOROSKOPTYPE_SOLAR = 2;
	static final int HOROSKOPTYPE_LUNAR = 3;
	static final int HOROSKOPTYPE_COMBIN = 4; 
	
	/**
	 * 31 slots. Every loop in this class uses indices 1 to 30, so slot 0 is never set active or
	 * given a position here.
	 */
	public sPlaneten[] Planets = new sPlaneten[]
				{
					new sPlaneten(),
					new sPlaneten(),
					new sPlaneten(),
					new sPlaneten(),
					new sPlaneten(),
					new sPlaneten(),
					new sPlaneten(),
					new sPlaneten(),
					new sPlaneten(),
					new sPlaneten(),
					new sPlaneten(),
					new sPlaneten(),
					new sPlaneten(),
					new sPlaneten(),
					new sPlaneten(),
					new sPlaneten(),
					new sPlaneten(),
					new sPlaneten(),
					new sPlaneten(),
					new sPlaneten(),
					new sPlaneten(),
					new sPlaneten(),
					new sPlaneten(),
					new sPlaneten(),
					new sPlaneten(),
					new sPlaneten(),
					new sPlaneten(),
					new sPlaneten(),
					new sPlaneten(),
					new sPlaneten(),
					new sPlaneten()
				};
	/**
	 * Indexed 0 to 6 and inactive from the constructor on. calculateHoroskop computes and
	 * activates only the objects that clObject reports as active.
	 */
	public sPlaneten[] Objekte = new sPlaneten[]
					{
						new sPlaneten(),
						new sPlaneten(),
						new sPlaneten(),
						new sPlaneten(),
						new sPlaneten(),
						new sPlaneten(),
						new sPlaneten()
					};
	

	/**
	 * Cusps occupy indices 1 to 12. Index 0 is not written by the loops in this class.
	 */
	public double[] Houses = new double[13];
	public String FirstName ="";
	public String LastName = "";
	/**
	 * Charts this one is derived from, in the order of the reference columns. Index 0 supplies the
	 * place for direction, transit and progression, the sun for solar and the moon for lunar.
	 * writeHoroskop stores at most the first four.
	 */
	public List<clHoroskop> BaseHoroskopes = new ArrayList<clHoroskop>();
	public clDateTime DateTime;
	public clOrt Ort;
	/**
	 * Indexed [kind][P1][P2]. The constructor allocates 2 x 20 x 20, so addAspect throws for a
	 * kind above 1 or a planet index above 19.
	 */
	public sAspekte[][][]  Aspekte;
	/**
	 * -1 means no houses. calculateHoroskop then skips the house calculation and
	 * calculateSecondary stops with a toast.
	 */
	public int HouseSystem;
	public boolean isTemporary;
	/**
	 * Persisted as a yyyyMMddHHmmss string in Person.LastChangeDate.
	 */
	public Time LastChange;
	/**
	 * For secondary charts this id is stored in the RefHoroskopID4 column instead of a base chart
	 * id, and checkSecondaryExists searches by it.
	 */
	public long secondaryRefHoroskopID; //secondary reference
	public boolean Deleted;
	/**
	 * Stays -1 until loaded. writeHoroskop stores a freshly computed value from getMainSign, not
	 * this field.
	 */
	public int mainSign;
	public long WebID;

	public String NoteText = "";
	public long NoteID = 0;
	public Integer NoteType = 0;
	public String NoteHeader = "";

 	/**
 	 * Set true only at the end of a successful loadHoroskop. It is reset to false at the start of
 	 * every load.
 	 */
 	private boolean _isLoaded = false;
	private Context _context;

	public static int maxObjectExtended = 30;

	/**
	 * calculateKomposit derives the AC position from the MC position through these aliases.
	 */
	public static final int ixAC = clPlaneten.PID_AC;
	public static final int ixMC = clPlaneten.PID_MC;

	/**
	 * Position record. Length is an angle in degrees, which calculateSecondary keeps non-negative
	 * by adding 360.
	 */
	public class sPlaneten
	{
		public double Length; //Länge
		public double Height;
		public double Azimut;
		public double Speed;			//Speed
		public boolean active;

	}

	public class sAspekte
	{
		public int AspectType; 			//Aspekttyp
		public float Orbis;				//Orbis
		public boolean applikativ;		//Aspekt an/ablösend?
		public String Text;				//Text
		public sAspekte()
		{
			AspectType = 0;
			Orbis = 0;
			applikativ = false;
			Text="";
		}
	}

	/**
	 * Replaces any aspect already stored for the same kind and planet pair.
	 */
	public void addAspect(int kind, int P1, int P2, int aspectType, float orbis, boolean applikativ, String text)
	{
		sAspekte aspekt = new sAspekte();
		aspekt.AspectType = aspectType;
		aspekt.Orbis = orbis;
		aspekt.applikativ = applikativ;
		aspekt.Text = text;
		Aspekte[kind][P1][P2] = aspekt;
	}

	public class clStack
	{	//Stack, berechnetes Ephemeriden Helper
		public double Theta;
		public double Speed;
		public double S;
		public double R;
		public double L;
		public double xp,yp,zp;
		public double xs,ys,zs;
		public double B;
		public double Z;
		public double Az;
		public double H;
		public double phi;
		public double delta0;
		public double X;
		public double Y;
		public int D;
		public int M;
	}
	public clStack oStack;

	/**
	 * DateTime and Ort start as fresh objects bound to the given context. A HouseSystem and
	 * mainSign of -1 mean unset. Planets 1 to 30 start active and all 7 objects start inactive.
	 */
	public clHoroskop(int iHoroskopType,  Context myContext)
	{

		_context = myContext;

		oStack = new clStack();
		DateTime = new clDateTime(_context);
		Ort = new clOrt(_context);
		HoroskopType = iHoroskopType;
		isTemporary = false;
		HouseSystem = -1;
		FirstName = "";
		LastName = "";
		mainSign = -1;

		//set Active an InActive for Objects/Planets

		Aspekte = new sAspekte[2][20][20];
		
		for (int i=1; i<=30; i++)
		{
			Planets[i].active=true;
		}

		for (int i=0; i<=6; i++)
		{
			Objekte[i].active=false;
		}
	}

	/**
	 * Steps run in a fixed order. The place is inherited, then the offset and JD are set, then
	 * planets, houses and objects are computed, then the secondary shift, and finally the zodiac
	 * transformation. Synastry computes nothing. Komposit is built purely from its base charts and
	 * returns before the zodiac transformation.
	 */
	public void calculateHoroskop()
	{

		Log.i(LOGTAG, "calculateHoroskop " +  HoroskopTypeString() + ": " +FirstName +" " + LastName);

		clMondknotenLilith oMondknotenLilith = new clMondknotenLilith();
		clParameter oParameter = new clParameter();

		// A zodiac setting of 0 leaves all positions as calculated. Any other value runs the
		// transformation loops at the end.
		int tk= oParameter.readParameter(clParameter.ZODIAC, 0, 0, _context, 0);

		if (HoroskopType == HOROSKOPTYPE_SYNASTRIE)
		    return;

		if (HoroskopType == HOROSKOPTYPE_KOMPOSIT)
		{
			calculateKomposit();
			return;
		}

		// A direction always takes the place of base chart 0 and replaces its own. Transit and
		// progression below take it only when Ort is null.
		if (HoroskopType == HOROSKOPTYPE_DIREKTION)
		{
			if (BaseHoroskopes.size() > 0)
			 {
				 Ort = BaseHoroskopes.get(0).Ort; //Ort des Ursprunghoroskopes wird uebernommen				
			 }
		}

		if (HoroskopType == HOROSKOPTYPE_TRANSIT
				|| HoroskopType == HOROSKOPTYPE_PROGRESSION)
		{   //OrtID wird vom BasisHoroskop geerbt

             if (Ort == null && BaseHoroskopes.size() > 0) {
				Ort = BaseHoroskopes.get(0).Ort; //Ort des Ursprunghoroskopes wird uebernommen
			}
		}

		// Timezone and Sommerzeit are both in minutes, so their sum divided by 60 gives hours: 60
		// + 60 gives 2.0. calculateCombin then zeroes the offset again for combin charts.
		DateTime.OffsetTotal = (double)(Ort.Timezone + DateTime.Sommerzeit) / 60;

		// calculateCombin sets JD and the calendar fields to the averages of the base charts. The
		// CalcJD call in the else branch below then recomputes JD from those calendar fields.
		if (HoroskopType == HOROSKOPTYPE_COMBIN)
		{
			calculateCombin();
		}

		// The solar search sets JD itself. If it returns false because no suitable base chart
		// exists, the whole calculation is abandoned and earlier positions stay unchanged.
		if (HoroskopType == HOROSKOPTYPE_SOLAR)
		{
		    if (!calculateSolardatum(oMondknotenLilith))
			return;
		}
	else
		DateTime.CalcJD();	// -- todo --- nicht f Kalendertype gregorianisch


		// Planets must be computed before houses and before calculateSecondary, which reads the
		// sun's Length and Houses[1].
		clPlaneten.CalculatePlanets(_context, this, oMondknotenLilith);

		if (HouseSystem>=0 )
		{
			clHouse.CalculateHouses(this, _context);
		}


		//Calc others Objects
        for (int i=0; i<=6; i++)
        {
			// Only active objects are recomputed. Objects that are off keep their previous Length
			// and active flag on this instance.
			if (clObject.IsObjectActive(i, _context))
			{
				Objekte[i].Length = clObject.CalculateObject(i, this, _context);
				Objekte[i].active = true;
			}
        }


		// The secondary rotation runs on the untransformed positions, before the zodiac
		// transformation below.
		if (HoroskopType == HOROSKOPTYPE_SECONDARY)
		{

			calculateSecondary();

		}

		//Transformation to ALT Zodiak-Lower, Siderial etc
		if (tk!=0)
		{
			for (int i=1; i<=30; i++)
			{
				// The last argument is true only for index 1.
				Planets[i].Length = clTierkreis.transformZodiac(DateTime.JD,Planets[i].Length,tk, (i==1));
			}

			//Objects
			for (int i=0; i<=6; i++)
			{
				Objekte[i].Length = clTierkreis.transformZodiac(DateTime.JD,Objekte[i].Length,tk,false);
			}

			//Houses
			for (int i=1; i<=12; i++)
			{
				Houses[i] = clTierkreis.transformZodiac(DateTime.JD,Houses[i],tk, false);
			}
		}
	}

	/**
	 * Finds the JD at which the sun returns to the base chart's sun longitude, in the year held in
	 * DateTime. It starts two days before the base birthday in that year and steps half a day at a
	 * time. Whenever |diff| grows, the step reverses and halves. It stops when |diff| falls below
	 * 0.0001 or after 1000 steps. It returns false, with a toast, when there is no base chart or
	 * the base is not radix, combin or secondary.
	 */
	private boolean calculateSolardatum(clMondknotenLilith oMondknotenLilith)
	{
	    clParameter dParameter = new clParameter();


		boolean gefunden=false;
		double lastDiff=360, diff, offset, loopDate;
		int i=0;
		gefunden=false;

        //Parameter fuer die Tierkreisart lesen
        int iTKParamID=47;
        int tk = dParameter.readParameter(iTKParamID,0,0,_context, 0);


		if (BaseHoroskopes.size()>0)
		{
			if (BaseHoroskopes.get(0).HoroskopType == HOROSKOPTYPE_RADIX
					|| BaseHoroskopes.get(0).HoroskopType == HOROSKOPTYPE_COMBIN
					|| BaseHoroskopes.get(0).HoroskopType == HOROSKOPTYPE_SECONDARY)
			//nur Radix, Combin oder Secondary als Basishoroskop
			{
				// Only day and month come from the base chart. Year, hour and the other fields
				// keep the values already in this chart's DateTime.
				DateTime.Day = BaseHoroskopes.get(0).DateTime.Day;
				DateTime.Month = BaseHoroskopes.get(0).DateTime.Month;
				DateTime.CalcJD();
				 //Datum der Radix im aktuellen Jahr

				loopDate = DateTime.JD - 2;
				offset=0.5;
				// diff is not wrapped into plus or minus 180. For a base sun at 1 degree, a start
				// two days early would sit near 359 degrees and give a diff near -358. Starting
				// two days late, near 3 degrees, and stepping back keeps diff small.
				if ((BaseHoroskopes.get(0).Planets[clPlaneten.PID_Sonne].Length  < 10) ) // Bei Widder-Sonnen wird ab +2 Tagen rueckwaerts gesucht
				{
					offset=-0.5;
					loopDate = DateTime.JD + 2;
				}
			}
			else 
			{
				Log.i(LOGTAG, "    calculateSolardatum; ungültiges Basishoroskop; Typ:" +  BaseHoroskopes.get(0).HoroskopType);
				Toast.makeText(_context, _context.getResources().getString(R.string.solar_only_for_radix), Toast.LENGTH_LONG).show();
				return false;
			}
		} else 
		{
			Log.i(LOGTAG, "    calculateSolardatum; kein Basishoroskop");
			Toast.makeText(_context, _context.getResources().getString(R.string.solar_only_for_radix), Toast.LENGTH_LONG).show();
			return false;
		}


		do
		{
			// Trace: the start is two days early with the sun about 2 degrees short. Each half-day
			// step shrinks diff until it overshoots and |diff| grows. The step then becomes -0.25,
			// then +0.125, and so on, closing in on the crossing.
			loopDate += offset;
		    diff = BaseHoroskopes.get(0).Planets[clPlaneten.PID_Sonne].Length - clPlaneten.calculateOnePlanet(clPlaneten.PID_Sonne,loopDate,this,oMondknotenLilith, tk);
 
			if (Math.abs(diff) < 0.0001 ) {
				gefunden=true;
			}
			else
			{
				if (Math.abs(diff) > Math.abs(lastDiff)) {
					offset = -offset/2;
				}
			}

			lastDiff = diff;
			// When 1000 steps pass without convergence, the last loopDate is used anyway and the
			// method still returns true.
			i++;
		} while (!gefunden && i<1000);

		// The found JD replaces the date, and CalcCaldat converts it back into the calendar
		// fields.
		DateTime.JD = loopDate;		
		DateTime.CalcCaldat();

		Log.i(LOGTAG, "    Solar loopcount: " + i);
	return true;
	}

	/**
	 * Needs at least one base chart, because get(0) throws on an empty list. Chart 0 is the
	 * starting point and each further chart is folded in with winkelSymetrale. Speeds are averaged
	 * pairwise, so with three charts a and b weigh 1/4 each and c weighs 1/2. If any further base
	 * has no houses, HouseSystem becomes -1. Chart 0's own HouseSystem is copied as-is.
	 */
	private void calculateKomposit()
	{
		//Planeten des ersten Basishoroskopes uebernehmen
		for (int i=1; i<=30; i++)
		{
			Planets[i].active = BaseHoroskopes.get(0).Planets[i].active;
			Planets[i].Length = BaseHoroskopes.get(0).Planets[i].Length;
			Planets[i].Speed = BaseHoroskopes.get(0).Planets[i].Speed;
		}
		HouseSystem = BaseHoroskopes.get(0).HouseSystem;

		//Halbsummen mit den weiteren Basishoroskopen bilden
		for (int j=1; j<BaseHoroskopes.size(); j++)
		{
			if (BaseHoroskopes.get(j).HouseSystem < 0)
				HouseSystem = -1;

			for (int i=1; i<=30; i++)
			{
			    Planets[i].Length = clPlaneten.winkelSymetrale(Planets[i].Length,BaseHoroskopes.get(j).Planets[i].Length);
			    Planets[i].Speed =( Planets[i].Speed + BaseHoroskopes.get(j).Planets[i].Speed)/2;
			}
		}

	    // The AC comes from the MC plus 90 degrees rather than from any base chart's AC.
	    Planets[ixAC].Length = clMyMath.MyMod(Planets[ixMC].Length + 90);

	    //Haeuser in 30-Grad-Schritten ab Planets[15]
	    for (int i=0; i<=11; i++)
	    {
	    	   // Equal 30-degree houses start at the AC. With MC at 100 the AC sum is 190,
	    	   // Houses[1] is 190 and Houses[12] is MyMod(190 + 330).
	    	   Houses[i+1] = clMyMath.MyMod(Planets[ixAC].Length + 30 * i);
	    }
	}

	/**
	 * Averages JD, latitude and longitude arithmetically over all base charts. Two charts at JD
	 * 2451545.0 and 2451546.0 give 2451545.5, and latitudes 48 and 52 give 50. With an empty list
	 * each division is 0.0/0.0 and yields NaN.
	 */
	private void calculateCombin()
	{
		//Mittelwert der Horoskope (Zeit und Ort) wird gebildet
		 Log.i(LOGTAG, "calculateCombin - start; number of base charts: " + Integer.toString(BaseHoroskopes.size()));
		DateTime.Kalender = DateTime.cCalenderGregorian;

		// The offset and summer time are zeroed before CalcCaldat turns the averaged JD into
		// calendar fields, and calculateHoroskop later recomputes JD from those fields.
		DateTime.OffsetTotal =0;
		DateTime.Sommerzeit =0;
		 double dLongitude=0;
		 double dLatitude=0;
		 double dJD=0;
		 
		 for (int i=0; i<BaseHoroskopes.size(); i++)
		 {
		   //auf u ab mitteln; 
		     Log.i(LOGTAG, "   combin basechart-ID: " + Long.toString(BaseHoroskopes.get(i).HoroskopID));
			 dJD = dJD + BaseHoroskopes.get(i).DateTime.JD;
			 dLatitude = dLatitude + BaseHoroskopes.get(i).Ort.Latitude;
			 dLongitude = dLongitude + BaseHoroskopes.get(i).Ort.Longitude;

		 }
		 
		 Ort.Latitude = dLatitude / (double)BaseHoroskopes.size();
		 Ort.Longitude = dLongitude / (double)BaseHoroskopes.size();
		 DateTime.JD = dJD / (double)BaseHoroskopes.size();
		 
		 DateTime.CalcCaldat();
	}

	/**
	 * Loads and then calculates.
	 */
	public long loadHoroskop(long horoskopID, Context context)
	{
		return loadHoroskop(horoskopID, context, false);
	}

	//Laden eines gespeicherten Horoskops
	public long loadHoroskop(long horoskopID, Context context, boolean skipCalculation)
	{
		// Returns HoroskopID on success. It returns 0 when rows are missing and -1 when the record
		// references itself. Missing date or place rows, or a synastry without exactly two bases,
		// also hard-delete the record through deleteHoroskop. Base charts are loaded recursively,
		// each with its own full calculation.
		Cursor cursor;
		SQLiteDatabase db;
	    long refHoroskopID, refHoroskopID2, refHoroskopID3, refHoroskopID4;

		_isLoaded = false;
		Log.i(LOGTAG, "---- Load HoroskopID: " +  Long.toString(horoskopID));

		clDataHelperHoroskop dbHelper = new clDataHelperHoroskop(_context);

		db = dbHelper.getWritableDatabase();
	
		//Load Person
		HoroskopID=0;
		BaseHoroskopes.clear();
		
		//Horoskopdaten lesen
		cursor = db.query("Person", new String[] 
				{"_id,HoroskopType,FirstName,LastName,HouseType,RefHoroskopID,Temporary,LastChangeDate,MainSign,Deleted,RefHoroskopID2,RefHoroskopID3,RefHoroskopID4,WebID"},  
				"_id=" + Long.toString(horoskopID), null, null, null, null, null);	
		if (cursor==null)
		{
			cursor.close();			
			db.close();
			dbHelper.close();
			return 0;
		}

		if (cursor.getCount()>0) 
		{
			cursor.moveToFirst();		

			// Column indices follow the order of the projection string: 0 is _id and 13 is WebID.
			HoroskopID = cursor.getLong(0);
			HoroskopType = cursor.getInt(1);
			FirstName = cleanSpecialChar(cursor.getString(2));
			LastName = cleanSpecialChar(cursor.getString(3));
			HouseSystem = cursor.getInt(4);
			refHoroskopID = cursor.getInt(5);

			if (cursor.getInt(6) == 1)
				isTemporary = true;

			mainSign = cursor.getInt(8);

			if (cursor.getInt(9) == 0)
				Deleted = false;
			else
				Deleted = true;

			refHoroskopID2 = cursor.getInt(10);
			refHoroskopID3 = cursor.getInt(11);
			refHoroskopID4 = cursor.getInt(12);
			WebID = cursor.getInt(13);
			// Any exception from parsing or from the month decrement falls back to the current
			// time.
			try {
				LastChange = clDateTime.parseDateString(cursor.getString(7));
				LastChange.month--; //Monat in Time ist 0-basiert
			}
			catch (Exception ex)
			{
				LastChange = new Time();
				LastChange.setToNow();
			}
		} 
		else {
			cursor.close();			
			db.close();
			dbHelper.close();			
			return 0;
		}

		Log.i(LOGTAG, "LoadHoroskop; HouseSystem " + HouseSystem );

		cursor.close();			
		
		// loadHoroskop on a reference equal to the record's own id would recurse without end. Only
		// a direct self-reference is checked here.
		if (refHoroskopID == HoroskopID || refHoroskopID2 == HoroskopID || refHoroskopID3 == HoroskopID || refHoroskopID4 == HoroskopID)
			//Sicherheitscheck: RefID darf nicht mit der HoroskopID gleich sein
		{

			Toast.makeText(_context, _context.getResources().getString(R.string.error_loadinghoroscope)+ " (wrong RefID)", Toast.LENGTH_LONG).show();
			db.close();
			dbHelper.close();
			return -1;
		}

		// Secondary charts load no base charts, so BaseHoroskopes stays empty. The referenced id
		// is kept only in secondaryRefHoroskopID.
		if (HoroskopType == HOROSKOPTYPE_SECONDARY) {
			secondaryRefHoroskopID = refHoroskopID4;
		}
		else
        {
			//Horoskope laden todo mehr als 4 Horoskops?
				if (refHoroskopID > 0) {
					// The constructor type is replaced by the loaded type. Zero references are
					// skipped, so ref1 = 0 and ref2 = 7 put chart 7 at index 0.
					clHoroskop oHoroskop = new clHoroskop(HOROSKOPTYPE_RADIX, context);
					oHoroskop.loadHoroskop(refHoroskopID, context);
					BaseHoroskopes.add(oHoroskop); //wird spaeter verwendet
				}

				if (refHoroskopID2 > 0) {
					clHoroskop oHoroskop2 = new clHoroskop(HOROSKOPTYPE_RADIX, context);
					oHoroskop2.loadHoroskop(refHoroskopID2, context);
					BaseHoroskopes.add(oHoroskop2); //wird spaeter verwendet
				}

				if (refHoroskopID3 > 0) {
					clHoroskop oHoroskop3 = new clHoroskop(HOROSKOPTYPE_RADIX, context);
					oHoroskop3.loadHoroskop(refHoroskopID3, context);
					BaseHoroskopes.add(oHoroskop3); //wird spaeter verwendet
				}

				if (refHoroskopID4 > 0) {
					clHoroskop oHoroskop4 = new clHoroskop(HOROSKOPTYPE_RADIX, context);
					oHoroskop4.loadHoroskop(refHoroskopID4, context);
					BaseHoroskopes.add(oHoroskop4); //wird spaeter verwendet
				}
			}

		if (HoroskopType == HOROSKOPTYPE_SYNASTRIE)
	    {
		    // A synastry needs only its two base charts. No date or place rows are read and no
		    // calculation runs.
		    db.close();
		    dbHelper.close();

		    //todo was, wenn Record geloescht wurde ?
		    if (BaseHoroskopes.size()!=2) {
                Log.w(LOGTAG, "Error loading Ref-Horoskop for Synastry; Ref1:" + refHoroskopID + "; Ref2:" + refHoroskopID2);
                Toast.makeText(_context, _context.getResources().getString(R.string.error_loadinghoroscope), Toast.LENGTH_LONG).show();

                deleteHoroskop(_context, true);
                return 0;
            }
		    _isLoaded=true;
		    return HoroskopID;
	    }
		
		//Horoskopattribute lesen
		cursor = db.query("PersonDatetime", new String[]
						{"_id,HoroskopID,DatetimeType,Day,Month,Year,Hour,Minute,Second,Sommerzeit,vorChr,ProgressionRichtung"},
				"HoroskopID=" + Long.toString(horoskopID), null, null, null, null, null);
		if (cursor == null) {
			Log.w(LOGTAG, "   * PersonDatetime nicht gefunden");
			db.close();
			dbHelper.close();
			deleteHoroskop(_context, true);
			return 0;
		}

		if (cursor.getCount() <= 0) {
			Log.w(LOGTAG, "   *PersonDatetime nicht gefunden");
			cursor.close();
			db.close();
			dbHelper.close();
			deleteHoroskop(_context, true);
			return 0;
		}

		cursor.moveToFirst();
		if (DateTime == null) {
			DateTime = new clDateTime(_context);
		}
		DateTime.AutoKalender=true;
		DateTime.Day = cursor.getInt(3);
		DateTime.Month = cursor.getInt(4);
		DateTime.Year = cursor.getInt(5);
		DateTime.Hour = cursor.getInt(6);
		DateTime.Minute = cursor.getInt(7);
		DateTime.Second = cursor.getInt(8);
		DateTime.SommerzeitAutomatik = false;

		// The row holds hours as a double and the field holds minutes: 1.0 becomes 60.
		// writeHoroskop divides by 60.0 again.
		DateTime.Sommerzeit = (int) (60.0 * cursor.getDouble(9));
		DateTime.ProgressionRichtung = cursor.getInt(11);
		cursor.close();


		//Ort lesen
		if (HoroskopType == HOROSKOPTYPE_RADIX ||
				HoroskopType == HOROSKOPTYPE_SOLAR ||
				HoroskopType == HOROSKOPTYPE_LUNAR ||
				HoroskopType == HOROSKOPTYPE_AKTUELLESHOROSKOP ||
				HoroskopType == HOROSKOPTYPE_SECONDARY ||
				HoroskopType == HOROSKOPTYPE_PROGRESSION ||
				HoroskopType == HOROSKOPTYPE_TRANSIT) {


			// Komposit, combin and direction charts skip their own place row, because their place
			// comes from base charts.
			cursor = db.query("PersonOrt", new String[]
							{"_id,HoroskopID,OrtType,CountryID,OrtID,OrtName,Latitude,Longitude,Timezone"},
					"HoroskopID=" + Long.toString(horoskopID), null, null, null, null, null);

			if (cursor == null) {
				Log.w(LOGTAG, "   * PersonOrt nicht gefunden");
				db.close();
				dbHelper.close();
				deleteHoroskop(_context, true);
				return 0;
			}


			if (cursor.getCount() <= 0) {
				Log.w(LOGTAG, "   *PersonOrt nicht gefunden");

				cursor.close();
				db.close();
				dbHelper.close();
				deleteHoroskop(_context, true);
				return 0;
			}

			cursor.moveToFirst();
			if (Ort == null)
				Ort = new clOrt(_context);

			//Todo: Versuche Ort-Uebernahme Mapping

			if (Ort.loadOrt(cursor.getLong(4)) <= 0) {
				Log.w(LOGTAG, "   *Ort nicht gefunden; OrtID: " +  Long.toString(cursor.getLong(4)));


				// Falls back to the home location parameter. If that cannot be loaded either, 0 is
				// returned without deleting the record.
				Toast.makeText(_context, _context.getResources().getString(R.string.noLocation_useHome), Toast.LENGTH_LONG).show();
				clParameter oParameter = new clParameter();

				if (Ort.loadOrt(oParameter.readParameter(clParameter.HEIMAT_ORT, 0, 0, _context, 1)) <= 0) {
					cursor.close();
					db.close();
					dbHelper.close();
					return 0;
				}
			}
			else {
				// A name mismatch between the row and the loaded place is only logged, and the
				// loaded place is kept.
				if (cursor.getString(5).compareTo(Ort.getOrtname()) != 0) {
					Log.w(LOGTAG, "   *Ort doesnt match: " + Ort.getOrtname() + "/" + cursor.getString(5));
				}
			}
			// The timezone stored with the chart overrides the one loadOrt supplied.
			Ort.Timezone = cursor.getInt(8);
			cursor.close();
		}

	cursor = null;
	db.close();
	dbHelper.close();
	
	// Calculation runs only after the database is closed, and _isLoaded is set even when the
	// calculation was skipped.
	if (!skipCalculation)
		calculateHoroskop();
	_isLoaded=true;
	return HoroskopID;
	}

	/**
	 * Needs HoroskopID to be set. The note fields are cleared first, so a chart without a note
	 * ends up with empty values. Only the first PersonNote row is read. The return value is the
	 * note text length, or 0.
	 */
	public long loadHoroskopNote()
	{
	Cursor cursor;

	Log.i(LOGTAG, "loadHoroskopNote: Load Note HoroskopID: " + Long.toString(HoroskopID));

    clDataHelperHoroskop dbHelper = new clDataHelperHoroskop(_context);

    SQLiteDatabase db = dbHelper.getWritableDatabase();
	NoteID =0;
	NoteType = 0;
	NoteHeader = "";
	NoteText = "";

	//Prüfen ob Notizen bereits existieren
	cursor = db.query("PersonNote", new String[]
                           {"_id,HoroskopID,NoteType,Header,Text"},  
            "HoroskopID=" + Long.toString(HoroskopID), null, null, null, null, null);

	if (cursor==null)
	{
		cursor.close();			
		db.close();
		dbHelper.close();
		return 0;
	}

	if (cursor.getCount()>0) 
	{
		cursor.moveToFirst();	
		Log.i(LOGTAG, "    -> found note");
		
		NoteID = cursor.getLong(0);
		NoteType = cursor.getInt(2);
		NoteHeader = cursor.getString(3);
		NoteText = cursor.getString(4);
		
		cursor.close();			
		db.close();
		dbHelper.close();
		
		return NoteText.length();
	}
	else 
	{
		cursor.close();			
		db.close();
		dbHelper.close();
		return 0;
	}
	
	}

	/**
	 * Updates both LastUsed and LastChange and keeps the name-overwrite rules below.
	 */
	public long writeHoroskop(Context context, boolean allowNameOverwrite)
	{
		return writeHoroskop(context, allowNameOverwrite,true,true, false);
	}

	public long writeHoroskop(Context context, boolean allowNameOverwrite, boolean updateLastChange)
	{
	return writeHoroskop(context, allowNameOverwrite,true,updateLastChange, false);
	}

	/**
	 * Returns the row id, or -1 when a live radix chart already uses the name and
	 * allowNameOverwrite is false. The target row is chosen in order: a WebID match (only when
	 * overwriteFirstLastName is set), then an existing HoroskopID, then a radix name match.
	 * Anything else inserts a new row.
	 */
	public long writeHoroskop(Context context, boolean allowNameOverwrite, boolean updateLastUsed, boolean updateLastChange, boolean overwriteFirstLastName)
	{
	Cursor cursor;
	SQLiteDatabase db;
	boolean updateRecord = false;


		Log.i(LOGTAG, "---- writeHoroskop ---");
		Log.i(LOGTAG, "     HouseSystem " +  HouseSystem);

	clDataHelperHoroskop dbHelper = new clDataHelperHoroskop(_context);

	db = dbHelper.getWritableDatabase();
	
	int BaseHoroskop = 1; //todo remove-variable;


	//Clean Text
		FirstName = cleanSpecialChar(FirstName);
	    LastName = cleanSpecialChar(LastName);

	 //Check if Horoskop exists with Webid
	if (overwriteFirstLastName && WebID > 0) {
		// The existing row of the same type with this WebID is reused. Then the first other row of
		// that type with the same first and last names is loaded and hard-deleted.
		cursor = db.query("Person", new String[]
						{"_id"},
				"HoroskopType=" + Integer.toString(HoroskopType) + " AND WebID= " + Long.toString(WebID), null, null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				HoroskopID = cursor.getLong(0);
				updateRecord = true;
				cursor.close();

				//Delete any duplicate firstnames/lastnames
				cursor = db.query("Person", new String[]{"_id"}, "HoroskopType=" + Integer.toString(HoroskopType) + " AND LastName='" + LastName + "' AND FirstName='" + FirstName + "' AND _id <> " + Long.toString(HoroskopID), null, null, null, null, null);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						clHoroskop oHoroskop = new clHoroskop(clHoroskop.HOROSKOPTYPE_RADIX, context);
						oHoroskop.loadHoroskop(cursor.getLong(0), context);
						oHoroskop.deleteHoroskop(context, true);
					}
				}
			}
		}
	}

	//Horoskop bereits gespeichert?
		if (HoroskopID != 0)
		{
		  // A set HoroskopID counts only if its row still exists. Otherwise the record is inserted
		  // and receives a new id.
		  long lRecordCount = DatabaseUtils.longForQuery(db, "select count(*) from person where _id = " + Long.toString(HoroskopID),null);
		  if (lRecordCount > 0)
		  {
			  updateRecord = true;
		  }
		}

	//Bei Radix-Horoskopen: Update, wenn Typ und Name bereits vergeben sind
	if (updateRecord == false && HoroskopType == HOROSKOPTYPE_RADIX)
	{
		
			// A soft-deleted row with the same radix name is revived under its old id. A live row
			// is either refused or overwritten, depending on allowNameOverwrite.
			cursor = db.query("Person", new String[]  
					{"_id,Deleted"},
					"HoroskopType=" + Integer.toString(HoroskopType)+ " AND LastName='" + LastName + "' AND FirstName='" + FirstName+"'",   
					null, null, null, null, null); 
			if (cursor!=null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				if (cursor.getInt(1)==1)
				{ //Wenn das gleiche Horoskop bereits geloescht wurde, wird die alte Horoskop-ID restoriert!
					updateRecord = true;
					HoroskopID = cursor.getLong(0);
				}
				else
				{
					if (!allowNameOverwrite)
					{
						//Todo: Dialog overwrite - Yes No CommonPlacenames
						Toast.makeText(_context, _context.getResources().getString(R.string.duplicate_HoroskopeName), Toast.LENGTH_LONG).show();

						return -1;
					}
					else
					{//overwrite existing
						updateRecord = true;
						HoroskopID=cursor.getLong(0);
					}
				}
			}

	} 

	ContentValues values = new ContentValues();
	values.put("HoroskopType", HoroskopType);							
	values.put("FirstName", FirstName);
	values.put("LastName", LastName);
	values.put("HouseType", HouseSystem);


		// Base charts beyond the fourth are not stored. Empty positions are written as 0, which
		// loadHoroskop skips.
		if (BaseHoroskopes.size() >= 1) {
			values.put("RefHoroskopID", BaseHoroskopes.get(0).HoroskopID);
		} else {
			values.put("RefHoroskopID", 0);
		}

		if (BaseHoroskopes.size() >= 2)
			values.put("RefHoroskopID2", BaseHoroskopes.get(1).HoroskopID);
		else
			values.put("RefHoroskopID2", 0);

		if (BaseHoroskopes.size() >= 3)
			values.put("RefHoroskopID3", BaseHoroskopes.get(2).HoroskopID);
		else
			values.put("RefHoroskopID3", 0);

		if (BaseHoroskopes.size() >= 4)
			values.put("RefHoroskopID4", BaseHoroskopes.get(3).HoroskopID);
		else
			values.put("RefHoroskopID4", 0);

		// For secondary charts, RefHoroskopID4 holds secondaryRefHoroskopID and overwrites any
		// fourth base chart.
		if (HoroskopType == HOROSKOPTYPE_SECONDARY)
			values.put("RefHoroskopID4", secondaryRefHoroskopID);

		if (isTemporary)
                values.put("Temporary", 1);
		else
			values.put("Temporary", 0);

		// This stamp is taken in UTC, while writeHoroskopNote and deleteHoroskop stamp with the
		// default time zone. When updateLastChange is false, LastChange must already be set,
		// because format is called on it.
		if (updateLastChange) {
			LastChange = new Time(Time.TIMEZONE_UTC);
			LastChange.setToNow();
		}
		values.put("LastChangeDate", LastChange.format("%Y%m%d%H%M%S"));

		// Seconds since the epoch.
		if (updateLastUsed)
			values.put("LastUsed", new Date().getTime() / 1000);

		if (Deleted)
			values.put("Deleted", 1);
		else
			values.put("Deleted", 0);

		values.put("WebID", WebID);
		// getMainSign dereferences DateTime and Ort for every type except direction, progression,
		// synastry and transit. For solar charts it reruns the return search, which rewrites
		// DateTime.
		values.put("MainSign", getMainSign());

		if (DateTime != null)
			values.put("Sortinfo", DateTime.FormatDateTimeVYYYYMMDDHHMMSS());
		else
			values.put("Sortinfo", "+00000000000000"); //todo: eigentlich schrott

		// If the update touches no row, the flag turns false and an insert with a new id follows.
		// The same flag carries on to PersonDatetime and PersonOrt, so a zero-row update on one
		// table makes each following table insert.
		if (updateRecord)
			updateRecord = (db.update("Person", values, "_id="+HoroskopID, null) > 0);

		if (!updateRecord)
			HoroskopID = db.insert("Person", null, values); 													


	if (BaseHoroskop == 1)
	{
		//Wenn Synastry nichts speichern 
		if (HoroskopType == HOROSKOPTYPE_SYNASTRIE)
		{
			// A synastry persists only its Person row with the two references.
			db.close();
			dbHelper.close();
			return HoroskopID;
		}
		
		//Datum speichern
		if (DateTime != null)
		{
			values = new ContentValues();
			values.put("HoroskopID", HoroskopID);
			values.put("DatetimeType", 1);
			values.put("Day",DateTime.Day);
			values.put("Month",DateTime.Month);
			values.put("Year",DateTime.Year);
			values.put("Hour",DateTime.Hour);
			values.put("Minute",DateTime.Minute);
			values.put("Second",DateTime.Second);
			// Minutes back to hours: 60 becomes 1.0.
			values.put("Sommerzeit",DateTime.Sommerzeit / 60.0);
			values.put("vorChr", 0);
			values.put("ProgressionRichtung", DateTime.ProgressionRichtung);

			if (updateRecord)
				updateRecord = (db.update("PersonDatetime", values, "HoroskopID="+HoroskopID, null) > 0);

			if (!updateRecord)
				db.insert("PersonDatetime", null, values); 	
		}
		//Ort speichern
		if (Ort != null)
		{
			values = new ContentValues();
			values.put("HoroskopID", HoroskopID);
			values.put("OrtType", 1);
			values.put("CountryID", Ort.CountryID);
			values.put("OrtID", Ort.OrtID);
			values.put("Longitude", Ort.Longitude);
			values.put("Latitude", Ort.Latitude);
			values.put("OrtName", Ort.getOrtname());
			values.put("Timezone", Ort.Timezone);

			if (updateRecord)
			{
				updateRecord = (db.update("PersonOrt", values, "HoroskopID="+HoroskopID, null) > 0);
			}

			if (!updateRecord)
			{
				db.insert("PersonOrt", null, values);
			}
		}
	}
	
	db.close();
	dbHelper.close();
		
 return HoroskopID;
 
	}

	/**
	 * Needs a saved chart, because an id of 0 or less returns 0. The type defaults to 1 and the
	 * header defaults to the trimmed full name, so an empty first name gives just the last name.
	 * Text is cut to 8000 characters with a toast. Any old note is replaced by a delete followed
	 * by an insert, and Person.LastChangeDate is stamped. Returns the insert's row id, which
	 * SQLiteDatabase.insert gives as -1 on error.
	 */
	public long writeHoroskopNote()
	{
	SQLiteDatabase db;
	
	long newID=0;
	
	if (HoroskopID <= 0)
		return 0;
	
	if (NoteType <= 0)
		NoteType = 1;
	
	if (NoteHeader.length() <= 0)
		NoteHeader = (FirstName + " " + LastName).trim();

	if (NoteText.length() > 8000)
	{
		NoteText = NoteText.substring(0, 8000);
		Toast.makeText(_context, _context.getResources().getString(R.string.noteMaxSize) + " " + String.valueOf(8000), Toast.LENGTH_LONG).show();
	}

	clDataHelperHoroskop dbHelper = new clDataHelperHoroskop(_context);

	db = dbHelper.getWritableDatabase();

	ContentValues values = new ContentValues();
	values.put("HoroskopID", HoroskopID);
	values.put("NoteType", NoteType);
	values.put("Header", NoteHeader);
	values.put("Text", NoteText);

	//if allready a note exists, replace it!
	db.execSQL("DELETE FROM PersonNote where HoroskopID=" + Long.toString(HoroskopID));

	newID = db.insert("PersonNote", null, values);
	
	//Update Person
	LastChange = new Time();
	LastChange.setToNow();
	db.execSQL("UPDATE Person SET LastChangeDate='"+ LastChange.format("%Y%m%d%H%M%S") +"' WHERE _id=" + HoroskopID);
	
	db.close();
	dbHelper.close();
	
	return newID;
	}

	/**
	 * Removes every note row of this chart. It does nothing before the chart has an id.
	 */
	public void deleteHoroskopNote()
	{
		SQLiteDatabase db;


		if (HoroskopID <= 0)
			return;

clDataHelperHoroskop dbHelper = new clDataHelperHoroskop(_context);


		db = dbHelper.getWritableDatabase();
		db.execSQL("DELETE FROM PersonNote where HoroskopID=" + Long.toString(HoroskopID));

		db.close();
		dbHelper.close();
	}

	/**
	 * Each temporary row is loaded without calculation and hard-deleted. deleteHoroskop then also
	 * removes charts that reference it through RefHoroskopID.
	 */
	public static void deleteTemporaryHoroscopes(Context ctx)
	{   //Alle temporären Horoskope löschen

		Cursor cursor;
		SQLiteDatabase db;


		clDataHelperHoroskop dbHelper = new clDataHelperHoroskop(ctx);


		db = dbHelper.getWritableDatabase();

		cursor = db.query("Person", new String[]
				{ "_id,RefHoroskopID"}, "Temporary=1" , null, null,
				null, null, null);


		if (cursor != null)
		{
			Log.i(LOGTAG, "   loesche Temp Horoskope; Anzahl:" +  Long.toString(cursor.getCount()));
			clHoroskop oHo;
			for (int i=0; i<cursor.getCount(); i++)
			{
				cursor.moveToPosition(i);
				oHo = new clHoroskop(clHoroskop.HOROSKOPTYPE_RADIX, ctx);
				oHo.loadHoroskop(cursor.getLong(0), ctx, true);
				//lösche abgeleitete Horoskope
				oHo.deleteHoroskop(ctx, true);
			}
			cursor.close();
		}

		db.close();
        dbHelper.close();

	}

	//delete
	public void deleteHoroskop(Context ctx, boolean bHard)
	{
		// Depth-first: each chart whose RefHoroskopID equals this id is loaded and deleted in the
		// same mode before this one. Only the first reference column is searched. A soft delete
		// only flags and stamps the row. In both modes the identity fields are cleared afterwards,
		// so the instance no longer refers to a row.
		Cursor cursor;
		SQLiteDatabase db;


        Log.i(LOGTAG, "    Delete Horsoskop");

		if (HoroskopID <= 0)
			return;

		clDataHelperHoroskop dbHelper = new clDataHelperHoroskop(_context);
		db = dbHelper.getWritableDatabase();

		cursor = db.query("Person", new String[]
						{ "_id,RefHoroskopID"}, "RefHoroskopID=" + Long.toString(HoroskopID), null, null,
				null, null, null);

		if (cursor != null)
		{
			Log.i(LOGTAG, "   loesche abgeleitete Horoskope; Anzahl:" +  Long.toString(cursor.getCount()));
			clHoroskop oHo;
			for (int i=0; i<cursor.getCount(); i++)
			{
				cursor.moveToPosition(i);
				oHo = new clHoroskop(HOROSKOPTYPE_RADIX, ctx);
				oHo.loadHoroskop(cursor.getLong(0), ctx);

				//lösche abgeleitete Horoskope
				oHo.deleteHoroskop(ctx, bHard);
			}
			cursor.close();
		}
		if (!bHard)
		{
			LastChange = new Time();
			LastChange.setToNow();
			db.execSQL("UPDATE PERSON SET Deleted = 1, LastChangeDate='" + LastChange.format("%Y%m%d%H%M%S") + "'  where _id=" + HoroskopID);
		}
		else
		{
			//alle abgeleiteten loeschen
			db.delete("Person", "RefHoroskopID=" + HoroskopID, null);

			// Date and place rows are deleted only when the instance holds those objects.
			// Afterwards both fields are null, so later calculation or saving on this instance
			// needs new ones.
			if (DateTime != null) {
				db.delete("PersonDatetime", "HoroskopID=" + HoroskopID, null);
				DateTime = null;
			}

			if (Ort != null) {
				db.delete("PersonOrt", "HoroskopID=" + HoroskopID, null);
				Ort = null;
			}

			if (HoroskopID != 0)
				db.delete("Person", "_id=" + HoroskopID, null);

			db.delete("PersonNote", "HoroskopID=" + HoroskopID, null);

		}

		HoroskopID = 0;
		FirstName = "";
		LastName = "";
		HoroskopType = 0;
		HouseSystem = -1;
		
		db.close();
		dbHelper.close();
	}

	/**
	 * Selects soft-deleted radix rows (type 1) in _id order, optionally only those with WebId 0.
	 * One instance is reused for all of them. A load result of -1, a self-reference, skips the
	 * row. A result of 0 passes, but deleteHoroskop then returns at once because the id is 0. Each
	 * load also runs the full calculation.
	 */
	public static void deleteHoroskopesWithoutWebID(Context ctx, boolean webIDIsZero)
	{
   //loesche alle als geloescht markierten Radix-Horoskope; optional nur solche ohne WebID

       Log.i(LOGTAG, "    deleteHoroskopesWithoutWebID");

		clDataHelperHoroskop dbHelper = new clDataHelperHoroskop(ctx);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		clHoroskop oHoroskop;

		Cursor cursor;

		String s = new String();

		if (webIDIsZero)
			s="WebId=0 AND Deleted=1 AND HoroskopType=1";
		else
			s="Deleted=1 AND HoroskopType=1";

		cursor = db.query("Person", new String[]
						{"_id"}, s, null, null,
				null, "_id", null);

		if (cursor != null)
		{
			if (cursor.getCount() > 0)
			{
				oHoroskop = new clHoroskop(clHoroskop.HOROSKOPTYPE_RADIX, ctx);

				cursor.moveToFirst();

				boolean moving = true;

				while (moving)
				{
					if (oHoroskop.loadHoroskop(cursor.getLong(0), ctx) >= 0 )
						oHoroskop.deleteHoroskop(ctx, true);
					moving = cursor.moveToNext();
				}
			}

			cursor.close();
		}

		db.close();
		dbHelper.close();
	}

	//findName
	public clHoroskopBaseData findName(String first, String last)
	{
		// The query uses bound arguments and cleans the names the same way writeHoroskop does. The
		// first non-deleted match of any type is returned. Without a match the result keeps
		// HoroskopID 0.
		Cursor cursor;
		SQLiteDatabase db;
		clHoroskopBaseData result = new clHoroskopBaseData();

		Log.i("clHoroskop/findName", "---- find Name: " +  first + " " + last);

		clDataHelperHoroskop dbHelper = new clDataHelperHoroskop(_context);

		db = dbHelper.getWritableDatabase();

		//Pruefen ob gleicher Name bereits vergeben ist
		cursor = db.query("Person", new String[]
						{"_id,HoroskopType,FirstName,LastName,LastChangeDate, Temporary"},  
				"FirstName=? AND LastName=? AND Deleted=0",
				new String[] {cleanSpecialChar(first.trim()), cleanSpecialChar(last.trim())},
				null, null, null, null);

		if (cursor != null)
		{
			if (cursor.getCount() > 0)
			{
				Log.i("clHoroskop/findName", "   -> found number of horoskopes: " + cursor.getCount());
				cursor.moveToFirst();
				result.HoroskopID = cursor.getLong(0);
				result.HoroskopType = cursor.getInt(1);
				result.FirstName = cursor.getString(2);
				result.LastName = cursor.getString(3);
				result.LastChange = clDateTime.parseDateString(cursor.getString(4));
				result.LastChange.month--;
				if (cursor.getInt(5)==1)
					result.isTemporary = true;
			}
			else
			{
				cursor.close();
				db.close();
				dbHelper.close();
			}
		}
		else
		{
			cursor.close();
			db.close();
			dbHelper.close();
		}


		db.close();
		dbHelper.close();		
		
		return result;
	}

   /**
    * Type 1 maps to array index 0. A type below 1 or beyond the array length gives an empty
    * string.
    */
   public static String HoroskopTypeString(int iHoroskopType, Context cx)
   {
		String[] arrCharttype;
		arrCharttype = cx.getResources().getStringArray(R.array.charttype_array);
		if (iHoroskopType >  arrCharttype.length  || iHoroskopType < 1)
			return "";
		else
		return arrCharttype[iHoroskopType-1];
	}

	public String HoroskopTypeString()
	{
	return HoroskopTypeString(this.HoroskopType, _context);
	}

	/**
	 * Rows are sorted by type, last name and first name, so duplicates are adjacent. The first row
	 * of each group is kept and each later one gets LastName set to the last name plus a space and
	 * its id. For example, rows 5 and 9 with last name L and the same first name and type leave 5
	 * as it is and rename 9 to "L 9". Soft-deleted rows are included.
	 */
	public static void ClearDuplicateNames(Context context)
	{
	Cursor cursor;
	SQLiteDatabase db;
	long iID=0;
	String PersonName="";
	Integer lastHoroskopType;
	
	Log.i(LOGTAG, "---- clear Duplicates - Start ----");
		
		clDataHelperHoroskop dbHelper = new clDataHelperHoroskop(context);

		db = dbHelper.getWritableDatabase();

		 cursor = db.query("Person", 
					new String[] {"_id,HoroskopType,LastName,FirstName"}, 
					null, null, null, null, "HoroskopType,LastName,FirstName", null);	
		 
		 if (cursor != null)
		 {
			 if (cursor.getCount() > 0) 
			 {				 
				cursor.moveToFirst();
				iID = cursor.getLong(0);
				boolean moving = true;
				lastHoroskopType = cursor.getInt(1);
				PersonName = cursor.getString(2)+ cursor.getString(3);
				
				moving = cursor.moveToNext();
				
				while (moving)
				{
					// The key is last name and first name concatenated, compared together with the
					// type of the last kept row.
					if ((cursor.getString(2) +cursor.getString(3)).equals(PersonName) 
							&& lastHoroskopType == cursor.getInt(1))
					{
						String newPersonName = cursor.getString(2) + " " + Long.toString(cursor.getLong(0));
						Log.i(LOGTAG, "   Renaming " + PersonName + " -> " + newPersonName);
						db.execSQL("UPDATE Person SET LastName='" + cleanSpecialChar(newPersonName) + "' WHERE _id=" + Long.toString(cursor.getLong(0)));
					}
					else
					{
						lastHoroskopType = cursor.getInt(1);
						PersonName = cursor.getString(2) + cursor.getString(3);
					}
					moving = cursor.moveToNext();
				}										
			 }
			 cursor.close();
		 }		
		 
		 cursor = null;
		 db.close();
		 dbHelper.close();
	}

  	/**
  	 * Every WebID is reset to 0 first. The delete call then removes all soft-deleted radix rows,
  	 * whatever their former WebID.
  	 */
  	public static void cleanupWebSync(Context ctx)
	{   //setzt alle WebIDs zurueck und loescht die als geloescht markierten Radix-Horoskope

            Log.i(LOGTAG, "    deleteHoroskopesWithoutWebID");

		clDataHelperHoroskop dbHelper = new clDataHelperHoroskop(ctx);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		db.execSQL("UPDATE Person SET WebID=0");

		db.close();
		dbHelper.close();


		deleteHoroskopesWithoutWebID(ctx, false);

	}

	/**
	 * A null argument throws NullPointerException.
	 */
	private static String cleanSpecialChar(String StrToClean)
	{
	return StrToClean.replace("'", " ");
	}

	/**
	 * Fills the spinner with two fixed entries and selects the second, index 1.
	 */
	public static void fillSpinnerCharttype(Spinner aSpinner, Context context)
	{
	ArrayAdapter<myView> adapterCharttypes = new ArrayAdapter<myView>(context, android.R.layout.simple_spinner_item);

	adapterCharttypes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	myView itemToAdd = new myView();
	itemToAdd.chartType = 1;
	itemToAdd.chartTypeName = "lalal";

	adapterCharttypes.add(itemToAdd);

	itemToAdd = new myView();
	itemToAdd.chartType = 2;
	itemToAdd.chartTypeName = "bebebebe";

	adapterCharttypes.add(itemToAdd);

	aSpinner.setAdapter(adapterCharttypes);
	aSpinner.setSelection(1, true);
	}

	/**
	 * ArrayAdapter shows each item through toString, so chartTypeName becomes the spinner label.
	 */
	private static class myView{
	Integer chartType;
	String chartTypeName;

	public String toString()
	{
	return this.chartTypeName;
	}
	}

	/**
	 * Returns the new size. The order of additions decides which reference column each chart is
	 * written to.
	 */
	public int addBasehoroskop(clHoroskop oHoroskop)
	{
		this.BaseHoroskopes.add(oHoroskop);	
	return this.BaseHoroskopes.size();	
	}
	
	public int removeBasehoroskop(int Index)
	{
		this.BaseHoroskopes.remove(Index);	
	return this.BaseHoroskopes.size();	
	}

	/**
	 * clHoroskop defines no equals, so only the same instance is removed.
	 */
	public int removeBasehoroskop(clHoroskop oHoroskop)
	{
		this.BaseHoroskopes.remove(oHoroskop);	
	return this.BaseHoroskopes.size();	
	}
	
	/**
	 * Returns null instead of throwing for an out-of-range index.
	 */
	public clHoroskop getBasehoroskop(int Index)
	{
	if (Index >= this.BaseHoroskopes.size() || Index < 0)
		return null;
	else
		return this.BaseHoroskopes.get(Index);
	}

	/**
	 * Rotates every position so the sun lands on Houses[1]. With the sun at 100 and Houses[1] at
	 * 250, shift = -150 + 360 = 210. The sun moves to -110 + 360 = 250 and Houses[1] moves to 40.
	 * Without houses it only shows a toast and still returns true.
	 */
	private boolean calculateSecondary()
	{
		double shift;
		if (this.HouseSystem <0)
		{
			//Keine hause
			Toast.makeText(_context, _context.getString(R.string.no_houses),
					Toast.LENGTH_LONG).show();
			return true;
		}

		shift = this.Planets[clPlaneten.PID_Sonne].Length - this.Houses[1];
		if (shift <0)
			shift+=360;

		if (shift >= 360)
			shift-=360;

		for (int i=1; i<=30; i++)
		{
			this.Planets[i].Length-=shift;

			if (this.Planets[i].Length<0)
				this.Planets[i].Length+=360;
		}
		for (int i=0; i<=6; i++)
		{
			this.Objekte[i].Length-=shift;

			if (this.Objekte[i].Length<0)
				this.Objekte[i].Length+=360;
		}
		for (int i=1; i<=12; i++)
		{
			this.Houses[i]-=shift;

			if (this.Houses[i]<0)
				this.Houses[i]+=360;
		}
	return true;
	}

	public clHoroskop clone()
	{
		// The copy has ID 0, so saving it creates a new row. Its BaseHoroskopes is a new list of
		// the same base charts, and it has no computed positions until calculated. LastChange
		// refers to the same Time object as the source.
		clHoroskop oRetH = new clHoroskop(this.HoroskopType,_context);

		oRetH.HoroskopID =0;
		oRetH.HoroskopType = this.HoroskopType;

		oRetH.FirstName = this.FirstName;
		oRetH.LastName = this.LastName;

		oRetH.HouseSystem = this.HouseSystem;

		// The copy gets its own clDateTime and clOrt instances, filled by cloneFrom, so assigning
		// to its fields leaves this chart's objects alone.
		oRetH.DateTime = new clDateTime(_context);
		oRetH.DateTime.cloneFrom(this.DateTime);

		oRetH.Ort = new clOrt(_context);
		oRetH.Ort.cloneFrom(this.Ort);

		oRetH.BaseHoroskopes = new ArrayList<clHoroskop>(this.BaseHoroskopes);
		oRetH.isTemporary = false;
		oRetH.LastChange = this.LastChange; //todo: Formatting ?*
		oRetH.Deleted = false;
		oRetH.WebID = 0;

		oRetH.NoteText = "";
		oRetH.NoteID = 0;
		oRetH.NoteType = 0;
		oRetH.NoteHeader = "";

		return oRetH;
	}

	/**
	 * Maps one combined index from 1 to 30. Indices 1 to 16 map to the same planet slot, 17 to 23
	 * to Planets 24 to 30, 24 to 29 to Objekte 0 to 5, and 30 to Objekte 6. So 17 gives
	 * Planets[24] and 25 gives Objekte[1]. Planets 17 to 23 cannot be reached, and any other index
	 * gives null.
	 */
	public sPlaneten getPlanetExtended(int PlanetIdx)
	{
		if (PlanetIdx >0 && PlanetIdx<=16)
			return Planets[PlanetIdx];
		if (PlanetIdx >=17 && PlanetIdx<=23)
			return Planets[PlanetIdx+7];
		if (PlanetIdx >=24 && PlanetIdx<=29)
			return Objekte[PlanetIdx-24];
		if (PlanetIdx ==30)
			return Objekte[6];
	return null;
	}

	/**
	 * Result of findName. A HoroskopID of 0 means nothing was found.
	 */
	public class clHoroskopBaseData
	{
		public long HoroskopID=0;
		public String FirstName;
		public String LastName;
		public int HoroskopType;
		public boolean isTemporary;
		public Time LastChange;
	}

	/**
	 * A lighter load that reads columns by name, without base charts, place or calculation. It
	 * returns false when the Person or PersonDatetime row is missing. For a synastry it returns
	 * true right after the Person row.
	 */
	public boolean loadPersonData(long horoskopID)
	{
		Cursor oCursor;
		SQLiteDatabase db;

		clDataHelperHoroskop dbHelper = new clDataHelperHoroskop(_context);
		db = dbHelper.getWritableDatabase();
		
		oCursor = db.rawQuery("SELECT * FROM Person WHERE _id=" + java.lang.Long.toString(horoskopID),null);
		if (oCursor==null)
		{
			db.close();
			return false;
		}

		if (oCursor.getCount()<=0)
		{
			oCursor.close();
			db.close();
			return false;
		}

		oCursor.moveToFirst();
		HoroskopID = horoskopID;
		HoroskopType = oCursor.getInt(oCursor.getColumnIndexOrThrow("HoroskopType"));
		FirstName = oCursor.getString(oCursor.getColumnIndexOrThrow("FirstName"));
		LastName =  oCursor.getString(oCursor.getColumnIndexOrThrow("LastName"));
		mainSign = oCursor.getInt(oCursor.getColumnIndexOrThrow("MainSign"));

		oCursor.close();
		oCursor = null;



		if (HoroskopType == HOROSKOPTYPE_SYNASTRIE)
	    {
		db.close();
		return true;
	    }
		
		oCursor = db.rawQuery("SELECT * FROM PersonDatetime WHERE HoroskopID=" + java.lang.Long.toString(horoskopID), null);
		if (oCursor==null)
		{
			db.close();
			return false;
		}

		if (oCursor.getCount()<=0)
		{
			oCursor.close();
			db.close();
			return false;
		}

		oCursor.moveToFirst();
		if (DateTime == null)
			DateTime = new clDateTime(_context);
		
		DateTime.AutoKalender=true;
		DateTime.Day = oCursor.getInt(oCursor.getColumnIndexOrThrow("Day"));
		DateTime.Month = oCursor.getInt(oCursor.getColumnIndexOrThrow("Month"));
		DateTime.Year = oCursor.getInt(oCursor.getColumnIndexOrThrow("Year"));
		DateTime.Hour = oCursor.getInt(oCursor.getColumnIndexOrThrow("Hour"));
		DateTime.Minute =  oCursor.getInt(oCursor.getColumnIndexOrThrow("Minute"));
		DateTime.Second =  oCursor.getInt(oCursor.getColumnIndexOrThrow("Second"));
		DateTime.SommerzeitAutomatik = false;
		
		// Hours in the row become minutes, as in loadHoroskop.
		DateTime.Sommerzeit = (int)(60 *  oCursor.getDouble(oCursor.getColumnIndexOrThrow("Sommerzeit")));
		DateTime.ProgressionRichtung = oCursor.getInt(oCursor.getColumnIndexOrThrow("ProgressionRichtung"));
		oCursor.close();
		
		oCursor = null;
		
		db.close();
		return true;
	}

	/**
	 * Combin, komposit and synastry rows show an empty date, because their date comes from base
	 * charts.
	 */
	public void fillListView(View view, int iCursorPosition)
	{
		TextView tv = view.findViewById(R.id.tvCharttype);

		tv.setText(chartTypeCharacter());

		tv = view.findViewById(R.id.tvName);
		tv.setText(getFullName());

		tv = view.findViewById(R.id.tvDatetime);

		tv.setText(HoroskopType == HOROSKOPTYPE_COMBIN || HoroskopType == HOROSKOPTYPE_KOMPOSIT || HoroskopType == HOROSKOPTYPE_SYNASTRIE ? "" : DateTime.StrTimeFull(true));
	}


	/**
	 * Unknown codes give "-", including the 0 left by deleteHoroskop. A null HoroskopType throws
	 * when the switch unboxes it.
	 */
	public String chartTypeCharacter()
	{

		switch (HoroskopType)
		{
			case HOROSKOPTYPE_RADIX:
				return "R";
			case HOROSKOPTYPE_SOLAR:
				return "S";
			case HOROSKOPTYPE_LUNAR:
				return "L";
			case HOROSKOPTYPE_COMBIN:
				return "C";
			case HOROSKOPTYPE_KOMPOSIT:
				return "K";
			case HOROSKOPTYPE_SYNASTRIE:
				return "Y";
			case HOROSKOPTYPE_TRANSIT:
				return "T";
			case HOROSKOPTYPE_DIREKTION:
				return "D";
			case HOROSKOPTYPE_PROGRESSION:
				return "P";
			case HOROSKOPTYPE_SECONDARY:
				return "E";
			case HOROSKOPTYPE_AKTUELLESHOROSKOP:
				return "A";
		}

	return "-";
	}

	/**
	 * Returns the id of the first secondary row whose RefHoroskopID4 equals
	 * secondaryRefHoroskopID, soft-deleted rows included, or 0. It returns 0 without a query when
	 * this is not a secondary chart or no reference is set.
	 */
	public long checkSecondaryExists()
	{
	   //todo: check if exists; return secondary id;
        	Cursor cursor;
		SQLiteDatabase db;
		long lSecondaryID = 0;


        //Nur, wenn der Typ schon gesetzt ist
        if (HoroskopType != HOROSKOPTYPE_SECONDARY)
            return lSecondaryID;

        if (secondaryRefHoroskopID == 0)
            return lSecondaryID;

		clDataHelperHoroskop dbHelper = new clDataHelperHoroskop(_context);

		db = dbHelper.getWritableDatabase();

		String s = "HoroskopType=" + Integer.toString(HOROSKOPTYPE_SECONDARY);

		s = s + " AND RefHoroskopID4=" + Long.toString(secondaryRefHoroskopID);

		cursor = db.query("Person", new String[]
				{"_id,Deleted"},s,
				null, null, null, null, null);


		if (cursor != null)

		{

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				lSecondaryID = cursor.getLong(0);
			}
		}

		cursor.close();


		db.close();
		dbHelper.close();

	return lSecondaryID;
	}

	/**
	 * A FULLNAME_ORDER of 0 gives the last name first. Each part is trimmed and then the whole, so
	 * an empty first name leaves no trailing space.
	 */
	public String getFullName()
	{
		clParameter oParameter = new clParameter();

		if (oParameter.readParameter(clParameter.FULLNAME_ORDER, 0, 0, _context, 0)==0)
			//Nachname - dann Vorname
			return (this.LastName.trim() + " " + this.FirstName.trim()).trim();
		else
			return (this.FirstName.trim() + " " + this.LastName.trim()).trim();

	}

	//Wird beim Speichern aufgerufen
	private int getMainSign()
	{
		// Returns the sign number of the sun at this chart's JD, or -1 for types without their own
		// birth moment and for a failed solar search. As a side effect it sets OffsetTotal and JD.
		// For solar charts it also moves DateTime to the found return.
		if (HoroskopType == HOROSKOPTYPE_DIREKTION
				|| HoroskopType == HOROSKOPTYPE_PROGRESSION
				|| HoroskopType == HOROSKOPTYPE_SYNASTRIE
				|| HoroskopType == HOROSKOPTYPE_TRANSIT)
		{
			return -1;
		}

	    clMondknotenLilith oMondknotenLilith = new clMondknotenLilith();
	    clParameter oParameter = new clParameter();

	    DateTime.OffsetTotal = (double)(Ort.Timezone + DateTime.Sommerzeit) / 60;
		  
		int tk = oParameter.readParameter(clParameter.ZODIAC,0,0,_context, 0);

		if (HoroskopType == HOROSKOPTYPE_SOLAR)
		{
		    if (!calculateSolardatum(oMondknotenLilith))
		    return -1;
		}
		else
			DateTime.CalcJD();  // -- todo --- nicht f Kalendertype gregorianisch
		

		return clTierkreis.TKZeichenNumber(clPlaneten.calculateOnePlanet(clPlaneten.PID_Sonne, DateTime.JD, this, oMondknotenLilith,tk));

	}

	/**
	 * Works only for lunar charts with a base chart. Starting at January 1 of iYear, each loop
	 * finds the next lunar return and lists it if it falls in that year. The loop ends when a
	 * return falls past the year. The entry matching the date saved in oDate is preselected. On
	 * return, DateTime holds that first return past the year, not the saved date.
	 */
	public void fillSpinnerLunarmonth(Spinner spinner, int iYear, Context context) {
		if (HoroskopType != HOROSKOPTYPE_LUNAR)
			return;

		clDateTime oDate = new clDateTime(context);
		oDate.cloneFrom(DateTime);

		DateTime.Year = iYear;
		DateTime.Month = 1;
		DateTime.Day = 1;
		DateTime.Hour = 0;
		DateTime.Minute = 0;
		DateTime.Second = 0;

		int selectedI = 0;
		int year = DateTime.Year;
		clSpElement oSp;
		List<clSpElement> oSpList = new ArrayList<clSpElement>();

		while (DateTime.Year <= year) {
			calcLunarDate();

			if (DateTime.Year == year) {
				oSp = new clSpElement();
				oSp.JD = DateTime.JD;
				oSp.day = DateTime.Day;
				oSp.month = DateTime.Month;
				oSp.year = DateTime.Year;
				// Day 14 of month 3 gives "14. " followed by the third name in the months array.
				oSp.text =  oSp.day + ". " + this._context.getResources().getStringArray(R.array.months)[oSp.month - 1];
				oSpList.add(oSp);

				if (oSp.year == oDate.Year && oSp.month == oDate.Month && oSp.day == oDate.Day) {
					selectedI = oSpList.size() - 1;
				}
			}
			// The start moves past the return just found, so the next search finds the following
			// one.
			DateTime.JD = DateTime.JD + 27.322;
			DateTime.CalcCaldat();
		}

		ArrayAdapter<clSpElement> adapterLunarMonth = new ArrayAdapter<clSpElement>(_context, android.R.layout.simple_spinner_item, oSpList);

		adapterLunarMonth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapterLunarMonth);
		spinner.setSelection(selectedI, true);
	}

	/**
	 * toString supplies the spinner label. JD and the date fields keep the exact return for the
	 * caller.
	 */
	public class clSpElement {
		public double JD;
		public int day;
		public int month;
		public int year;
		public String text;

		public String toString() {
			return this.text;
		}
	}

	/**
	 * Needs base chart 0, because getBasehoroskop returns null otherwise and the next line throws.
	 * It searches forward from DateTime's JD for the moon at the base moon's longitude, using the
	 * same step reversing and halving as the solar search, then writes the result into DateTime.
	 */
	public void calcLunarDate() {
		clMondknotenLilith oMondknotenLilith = new clMondknotenLilith();

		double dLength = this.getBasehoroskop(0).Planets[clPlaneten.PID_Mond].Length; //is parent Horoskope
		double dEpsilon = 0.0001;
		int loopcount = 0;
		double loopDate;
		double diff;
		boolean gefunden = false;

		clParameter oParameter = new clParameter();
		int tk = oParameter.readParameter(clParameter.ZODIAC, 0, 0, _context, 0);

		// Starting at 360 means the first step never reverses direction.
		double lastDiff = 360;

		DateTime.CalcJD();
		loopDate = DateTime.JD;

		double offset = 0.5;

		while (!gefunden) {
			loopDate = loopDate + offset;

			diff = dLength - clPlaneten.calculateOnePlanet(clPlaneten.PID_Mond, loopDate, this, oMondknotenLilith, tk);
			// Wrapping into plus or minus 180 keeps the search on the near side: base 5 and
			// current 355 give -350, which becomes +10.
			if (diff > 180)
				diff = diff - 360;
			if (diff < -180)
				diff = diff + 360;

			// After more than 10000 iterations, the current loopDate is accepted even without
			// convergence.
			if ((Math.abs(diff) < dEpsilon) || (loopcount > 10000)) {
				gefunden = true;
			} else {
				if (Math.abs(diff) > Math.abs(lastDiff)) {
					offset = (-offset) / 2;
				}
			}

			lastDiff = diff;
			loopcount = loopcount + 1;
		}

		DateTime.JD = loopDate;

		DateTime.CalcCaldat();
	}
}
