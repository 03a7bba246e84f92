/*
 * Gives an asteroid's distance, longitude and latitude for a Julian Day by linear interpolation in
 * tables loaded lazily from CSV assets. calcAsteroid picks one of eight static tables by PlanID
 * and a part by date, loads that part once through InitEph, then binary-searches and interpolates.
 * InitEph writes through the static eph_work and _context, which calcAsteroid must set first.
 * Tables and load flags are static, so every caller shares them for the life of the process, and
 * the interpolation assumes rows 20 days apart.
 */
package net.solvibex.aquarius2go;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

// Klasse für die Ephemeriden von Asteroiden

public class clEphAsteroids
{
	private static String LOGTAG="clEphAsteroids";
	static Context _context;
	/**
	 * Index where part 2 rows start in each table; part 1 rows start at 0.
	 */
	private static int INDEXMIN_PART2=2649;
	/**
	 * Highest row index allowed; slot MAXINDEX+1 is reserved, its JD field holding the last filled
	 * index.
	 */
	private static int MAXINDEX=5500;
	private static float JDMIN_PART2= 2431467;

	static clEph[] eph_work;
    /**
     * Load flags indexed by [PlanID][part-1]; with 31 rows, PlanID must be below 31.
     */
    static boolean[][] pl_initialized=
	{
		{false,false},
    	{false,false},
    	{false,false},
    	{false,false},
    	{false,false},
    	{false,false},
    	{false,false},
    	{false,false},
    	{false,false},
    	{false,false},
    	{false,false},
    	{false,false},
    	{false,false},
    	{false,false},
    	{false,false},
    	{false,false},
    	{false,false},
    	{false,false},
    	{false,false},
    	{false,false},
    	{false,false},
    	{false,false},
    	{false,false},
    	{false,false},
    	{false,false},
    	{false,false},
    	{false,false},
    	{false,false},
    	{false,false},
    	{false,false},
    	{false,false},
	};
 
	/**
	 * One table row in float: time JD, distance R, longitude L, latitude B as InitEph converted
	 * them.
	 */
	static class clEph
	{
		float JD;
		float R;
		float L;
		float B;
	}


	static clEph[] eph_12 = new clEph[MAXINDEX+2];
	static clEph[] eph_24 = new clEph[MAXINDEX+2];
	static clEph[] eph_25 = new clEph[MAXINDEX+2];
	static clEph[] eph_26 = new clEph[MAXINDEX+2];
	static clEph[] eph_27 = new clEph[MAXINDEX+2];
	static clEph[] eph_28 = new clEph[MAXINDEX+2];
	static clEph[] eph_29 = new clEph[MAXINDEX+2];
	static clEph[] eph_30 = new clEph[MAXINDEX+2];

	/**
	 * Returns true with R, L and B in oStack; on false, oStack keeps -1 in all three.
	 */
	public static boolean calcAsteroid(Context ctx,int PlanID, double JD,clHoroskop.clStack oStack)
	{
		int iFirst;
		_context=ctx;
		int iPart;
		String FileName="";
		
		// Dates before JDMIN_PART2 use part 1 from index 0, later ones part 2 from INDEXMIN_PART2.
		if(JD<JDMIN_PART2) { iPart=1;iFirst=0;} else {iFirst=INDEXMIN_PART2;iPart=2;}
    
		switch(PlanID)
		    {
		        case clPlaneten.PID_Chiron:
		            eph_work = eph_12;
		            FileName	="Ephemerides_12_"+Integer.toString(iPart)+".csv";
		            break;
		        case clPlaneten.PID_Pholus:
		            eph_work = eph_24;
		            FileName	="Ephemerides_24_"+Integer.toString(iPart)+".csv";
		            break;
		        case clPlaneten.PID_Nessus:
		            eph_work = eph_25;
		            FileName	="Ephemerides_25_"+Integer.toString(iPart)+".csv";
		            break;
		        case clPlaneten.PID_Ceres:
		            eph_work = eph_26;
		            FileName	="Ephemerides_26_"+Integer.toString(iPart)+".csv";
		            break;
		        case clPlaneten.PID_Pallas:
		            eph_work = eph_27;
		            FileName	="Ephemerides_27_"+Integer.toString(iPart)+".csv";
		            break;
		        case clPlaneten.PID_Juno:
		            eph_work = eph_28;
		            FileName	="Ephemerides_28_"+Integer.toString(iPart)+".csv";
		            break;
		        case clPlaneten.PID_Vesta:
		            eph_work = eph_29;
		            FileName	="Ephemerides_29_"+Integer.toString(iPart)+".csv";
		            break;
		        case clPlaneten.PID_Chariklo:
		            eph_work = eph_30;
		            FileName	="Ephemerides_30_"+Integer.toString(iPart)+".csv";
		            break;
		        default:
		        	Toast.makeText(_context, "Invalid PlanetID: "+PlanID, Toast.LENGTH_LONG).show();
					return false;
		    }
		
			// The flag is set only after a good load, so a failed load is tried again on the next
			// call.
			if(pl_initialized[PlanID][iPart-1]==false)
			{
		        try
		        {
		        	if(InitEph(FileName,iPart)==false) return false;
		        }
		        catch(Exception ex)
		        {
		        	Log.e(LOGTAG,"Error in InitEph "+ex.toString());
		        	return false;
		        }
			    pl_initialized[PlanID][iPart-1]=true;
			}

			int iLast,iMid=0;
			double RelVal,PrevL,NextL;
			oStack.R=-1;
			oStack.L=-1;
			oStack.B=-1;

			// This end index is the largest any loaded part wrote into the table, so it may belong
			// to the other part.
			iLast = (int) eph_work[MAXINDEX+1].JD;
			iMid=((iLast-iFirst)/2)+iFirst;
	    
			if(JD < eph_work[iFirst].JD) return false;
			if(JD > eph_work[iLast].JD) return false;
			try
			{
				if(JD < eph_work[iFirst].JD) return false;
				if(JD > eph_work[iLast].JD) return false;
				int j=0;
				// binaere Suche nach dem Eintrag im 20-Tage-Raster
				while(    (eph_work[iMid].JD < JD) || (eph_work[iMid].JD >= JD+20) )
				{
					// The loop ends once iMid is the row with JD up to 20 days before it; too late
					// moves the top down, otherwise the bottom moves up with a rounded-up midpoint
					// so iMid always advances.
					if(eph_work[iMid].JD >= JD + 20)
					{
						iLast = iMid;
						iMid=(iMid-iFirst)/2+iFirst;
					}
					else
					{
						iFirst = iMid;
						iMid=(iLast-iMid+1)/2+iMid;
					}
					j++;
					// The step cap returns false where no row falls in the window, for example a
					// gap wider than 20 days.
					if(j>2000) return false;
				}
			}
			catch(Exception ex)
			{
		        Log.e(LOGTAG,"calcAsteroid: Bubble search: "+ex.toString());
		        return false;
			}
	    
			// iFirst becomes the entry before JD, and RelVal is the days past it, 0 < RelVal <=
			// 20; only at the first entry of its part does iFirst stay on iMid, with RelVal 0.
			// Example: entries at 2451540 and 2451560 with JD 2451545 give RelVal 5 and weight 0.25.
			iFirst = Math.max(iMid - 1, (iPart - 1) * INDEXMIN_PART2);
			RelVal = (JD - eph_work[iFirst].JD);
			PrevL = eph_work[iFirst].L;
			NextL = eph_work[iMid].L;
			// Longitudes across 0 degrees: 355 and 5 differ by 350, so NextL becomes 365 and
			// RelVal 10 gives 360 for MyMod.
			if(Math.abs(PrevL - NextL) > 90.0)
			{
				if(PrevL < NextL)
					PrevL +=360.0;
				else
					NextL+=360.0;
			}
			oStack.L = clMyMath.MyMod(PrevL+(NextL-PrevL)*RelVal/20.0);
			// R and B use the same linear weight RelVal/20 as L.
			oStack.R=eph_work[iFirst].R+(eph_work[iMid].R-eph_work[iFirst].R)*RelVal/20.0;
			oStack.B=eph_work[iFirst].B+RelVal*(eph_work[iMid].B-eph_work[iFirst].B)/20.0;
			
			return true;

	}
	
	/**
	 * Reads a header, then lines "JD;R;L;B" (comma decimals allowed), into eph_work, converting
	 * each to R, L, B via clMyMath. eph_work must already point at the target table.
	 */
	private static boolean InitEph(String FileName, int iPart)
	{ 
		// The horoscope object serves only as scratch space through its oStack.
		clHoroskop oHoroskop=new clHoroskop(0, _context);
		BufferedReader myBufferedReader;
		InputStream assetStream;
		
		Log.i(LOGTAG,"   Init AsteroidConfig: "+FileName);
	    
		AssetManager assetManager = _context.getAssets();
		try
		{
			assetStream = assetManager.open(FileName);
		}
		catch(Exception ex)
		{
			Toast.makeText(_context, "Ephermerides not found: "+FileName, Toast.LENGTH_LONG).show();
			return false;
		}

		int iNo=0;
		
		int int_offset = 0;
		if (iPart == 2) {int_offset = INDEXMIN_PART2;}

		double dJD,dR,dL,dB;
		
		myBufferedReader=new BufferedReader(new InputStreamReader(assetStream));

		String strLine;
		
		while(true)
		{
			try {
					strLine=myBufferedReader.readLine();
			} catch(Exception ex)
			{
				Toast.makeText(_context, "Error reading line: "+FileName, Toast.LENGTH_LONG).show();
				try { myBufferedReader.close(); } catch(Exception ce) {}
				return false;
			}
			if(strLine==null) break;
			// Every line, header included, needs exactly four ';'-separated fields, or the load
			// stops.
			String[] parts=strLine.split(";");

			if(parts.length!=4)
			{
				Toast.makeText(_context, "Line length wrong: "+FileName+", line: "+iNo, Toast.LENGTH_LONG).show();
				try { myBufferedReader.close(); } catch(Exception ce) {}
				return false;
			}
			
			// die erste Zeile ist die Kopfzeile
			if(iNo!=0)
			{
				try
				{
					dJD = Double.parseDouble(parts[0].replace(",", "."));
					dR = Double.parseDouble(parts[1].replace(",", "."));
					dL = Double.parseDouble(parts[2].replace(",", "."));
					dB = Double.parseDouble(parts[3].replace(",", "."));
				} catch(Exception ex)
				{
					Toast.makeText(_context, "Parsing error in file: "+FileName+", line: "+iNo, Toast.LENGTH_LONG).show();
					try { myBufferedReader.close(); } catch(Exception ce) {}
					return false;
				}
				
				// CART takes distance, latitude, longitude.
				clMyMath.CART(dR, dB, dL, oHoroskop.oStack);
				// Julian centuries from JD 2451545: JD 2488070 gives 1.0.
				clMyMath.PMATECL( 0, (dJD - 2451545)/36525);
				clMyMath.PRECART(oHoroskop.oStack.X, oHoroskop.oStack.Y, oHoroskop.oStack.Z, oHoroskop.oStack);
				clMyMath.Polar(oHoroskop.oStack.X, oHoroskop.oStack.Y, oHoroskop.oStack.Z, oHoroskop.oStack);
				
				clEph eph=new clEph();
				eph.JD=(float) dJD;
				eph.R=(float) oHoroskop.oStack.R;
				eph.L=(float) oHoroskop.oStack.phi;
				eph.B= (float) oHoroskop.oStack.Theta;
				
				
				// Data row n, counted from 1 after the header, goes to index n-1 plus the part
				// offset.
				eph_work[iNo-1+int_offset]=eph;
			}
			
			// The cap stops after index MAXINDEX-1 (5499) is written.
			iNo++; if((iNo + int_offset) > MAXINDEX)break;
		}
		try { myBufferedReader.close(); } catch(Exception ce) {}
		// im letzten Eintrag wird der hoechste belegte Index abgelegt
		if(eph_work[MAXINDEX+1]==null) eph_work[MAXINDEX+1]=new clEph();
	    // Example: a header and 3 rows in part 1 leave iNo 4, so the last index is 2; the value is
	    // only ever raised.
	    if (eph_work[MAXINDEX+1].JD < (iNo - 2) + int_offset) 
	    	eph_work[MAXINDEX+1].JD = (iNo - 2) + int_offset;
	    
	    return true;
	}	
}
