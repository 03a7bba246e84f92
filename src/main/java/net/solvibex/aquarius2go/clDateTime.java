/*
 * Converts between Julian Day numbers and calendar date and time fields, and also checks and
 * formats dates. CalcJD reads Year through Second and writes JD; CalcCaldat does the reverse, and
 * both apply OffsetTotal in hours, so the fields run OffsetTotal hours ahead of the instant JD
 * holds. With AutoKalender on, each picks the Julian or Gregorian calendar by the October 1582
 * changeover; otherwise Kalender decides. The StrTimeFull overloads read the stored date format
 * and weekday settings through clParameter and the constructor's Context. Static helpers parse and
 * build compact digit strings.
 */
package net.solvibex.aquarius2go;

import android.content.Context;
import android.text.format.Time;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class clDateTime
{
	private static final String LOGTAG = "clDateTime";
	
	/**
	 * JD is a Julian Day number; OffsetTotal is in hours and is divided by 24 wherever it meets
	 * JD.
	 */
	public double JD,OffsetTotal;
	public int Day, Month, Year, Hour, Minute, Second;
	
	/**
	 * Kalender holds cCalenderGregorian (0) or cCalenderJulian (1) and picks the calendar only
	 * when AutoKalender is false; ProgressionRichtung is only copied in this class.
	 */
	public int Kalender,ProgressionRichtung;
	public int cCalenderGregorian=0, cCalenderJulian=1;
	/**
	 * Per-instance month lengths; IsDateTime rewrites the February entry on each call.
	 */
	private int[] DAYPERMONTH={31,28,31,30,31,30,31,31,30,31,30,31};
	public String DateString;
	public boolean AutoKalender;
	public boolean SommerzeitAutomatik;
	public Integer Sommerzeit;
	private boolean _TimeIsSet=false;
	Context _context;
	
	// Das Datumsformat wird aus den Parametern gelesen

	public clDateTime(Context context)
	{
		_context=context;
		AutoKalender=true;
		Sommerzeit=0;
		SommerzeitAutomatik=false;
	}
	
	/**
	 * Example: JD 2451545.0 with offset 0 gives Z 2451545, Gregorian C 15, A 2451558, B 2453082,
	 * then C 6715, D 2452653, E 429 and F 14, so Day 1, Month 1, Year 2000 and Hour 12.
	 */
	public void CalcCaldat()
	{
        double Z,F,G,A,B,C,D,E,X1,Y,S; 
        // ------------------------------------------ 
        // Julianischer Tag wird ermittelt 
        // ------------------------------------------ 
        Z = JD + OffsetTotal/24 + 0.5;
        // ------------------------------------------ 
        // Datum wird in Tagen, Kalender bestimmt 
        // ------------------------------------------
        Z = Math.floor(Z);
        // Z below 2299161 means a day before 15 October 1582; only this branch writes Kalender.
        if ((AutoKalender && Z < 2299161) || (!AutoKalender && Kalender==cCalenderJulian)) 
        {
            A = Z;
            B = A + 1524;    
            Kalender = cCalenderJulian;
        }   
        else 
        {
            // A = Z + 1 + C - C/4 adds back the century leap days the Gregorian rule drops, so the
            // steps below can use one Julian-style count.
            C = Fix((Z - 1867216.25)/36524.25);
            A = Z + C - Fix(C/4) + 1;    // ja, ++C !! 
            B = A + 1524;
        }
        // ------------------------------------------ 
        // Tag,Monat,Jahr errechnen 
        // ------------------------------------------ 
        C = Fix((B - 122.1)/365.25);     // Jahr 
        D = Fix(C*365);			         // Tage 
        D = Fix(C/4) + D; 
        E = B-D;                         // erneute Berechnung 
        F = Fix(E/30.6001);              // Monat 
        
        // ------------------------------------------ 
        // Tag wird ermittelt 
        // ------------------------------------------ 
        X1 = E - Fix(30.6001 * F) + 0.5;
        // X1 carries +0.5, so a day count a hair under a whole number is not truncated to the day
        // before.
        Day = Fix(X1);			     	 // Dezimalstellen weg
        // ------------------------------------------ 
        // Monat wird ermittelt 
        // ------------------------------------------ 
        Month = (int) F-1;		// Standardmonat 
        // F is 4 to 13 for March to December and 14 or 15 for January and February, which G = 1
        // folds back to 1 and 2.
        G = Fix(F/14); 
        Month = Month-(int)G*12; 
        
        Year = (int) C-4715; // Standardjahr 
        // Month is an int, so this is integer division: 0 for January and February, 1 for March to
        // December, which start one year earlier in C.
        G = Fix((Month+7)/10);
        Year = Year-(int)G; 
        
        // Julian Days begin at noon, so +0.5 makes the fraction count from midnight; each unit is
        // truncated, never rounded up.
        Y= (JD + OffsetTotal/24) + 0.5;
        Y = (Y - Math.floor(Y))*24; 
        Hour= Fix(Y); 
        S= (Y-Hour)*60; 
        Minute= Fix(S); 
        S= (S-Minute)*60; 
        Second= Fix(S); 
	}
	
	/**
	 * Example: 2000-01-01 12:00:00 with offset 0 gives month 13, year 1999, Gregorian GGL 484, F
	 * 428, JD1 50631, sum 51544 (the MJD), so JD 2451545.0.
	 */
	public void CalcJD()
	{
        double GGL,JD1,X1,F;
        double year;
        int month;
	 
        year=Year; 
        month=Month; 
        X1 = Hour + (Minute / 60.0 + Second / 60.0 / 60.0);			// Uhrzeit in Stunden 

        // ------------------------------------------ 
        // Kalenderdatum bestimmen 
        // ------------------------------------------ 
        GGL = Year*10000.0 + Month*100.0 + Day;           // Datum -> GGL 

        // January and February count as months 13 and 14 of the year before, putting any leap day
        // at the end of the counted year.
        if (month<=2) 
        { 
            month = month+12; 
            year = year-1; 
        } 

        if ((AutoKalender && GGL <= 15821004) || (!AutoKalender && Kalender==cCalenderJulian)) 
        {                         //Julianischer Kalender? 
        	JD1 = (year + 4716.0) / 4.0;
            GGL = Fix(JD1) - 2 - 1179; 
            Kalender = cCalenderJulian; 
        } 
        else 
        {                                   //Gregorianischer Kalender 
            // Gregorian leap days: every fourth year, minus centuries, plus every 400th.
            GGL = Fix(year / 400.0) - Fix(year / 100.0) + Fix(year / 4.0); 
            Kalender = cCalenderGregorian; 
        } 
        F = Fix((month+1)*30.6001); //Monatskorrektur
        // Adding leap days, month days F and Day to this gives the MJD at midnight of the date.
        JD1 = year*365.0 - 679004.0; 
        GGL = JD1 + GGL + F + Day; 

        // ------------------------------------------ 
        // Julianischen Tag errechnen, Stunden in Dezimalteile einbeziehen 
        // ------------------------------------------ 
        JD = GGL + X1/24 + 2400000.5 - OffsetTotal/24;
	}
	
	public double MJD()
	{
		return JD - 2400000.5;
	}
	
	/**
	 * Truncates toward zero: 2.7 gives 2 and -2.7 gives -2, unlike Math.floor.
	 */
	private int Fix(double x)
	{
		// Berechnet die Nachkommastellen weg
		return (int) x;
	}

	/**
	 * Calendar months are zero-based, hence Month-1; the text is Date.toString in the default time
	 * zone.
	 */
	public String StrTime()
	{
	    Calendar calendar = Calendar.getInstance();
	    calendar.set(Year, Month-1, Day, Hour, Minute, Second);
	    new Date();
	    return calendar.getTime().toString();
	}     
	
	/**
	 * Stops at the first field out of range; from 1582 on February follows Gregorian rules (1900
	 * false, 2000 true), earlier every fourth year (1500 true).
	 */
	public boolean IsDateTime(int year, int month, int day, int h, int minute, int second)
	{
		boolean bret=true;

		if(second<0 || second > 59) bret=false;
		else if (minute <0 || minute > 59) bret=false;
		else if (h<0 || h>23) bret=false;
		else if (month< 1 || month>12) bret=false;
		else
		{
			// The reset is needed because the array keeps the last year's value between calls.
			DAYPERMONTH[1]=28;
			if (year>=1582)
			{
				if(year%4==0) DAYPERMONTH[1]=29;
				if(year%100==0) DAYPERMONTH[1]=28;
				if(year%400==0) DAYPERMONTH[1]=29;
			}
			else if(year%4==0) DAYPERMONTH[1]=29;
			
			if (day<1 || day>DAYPERMONTH[month-1]) bret=false;
		}
		
		return bret;
	}
	
	public String StrTimeFull()
	{
		return StrTimeFull(false);
	}
	
	/**
	 * A stored format of 0 means none was chosen, so the language default is used.
	 */
	public String StrTimeFull(boolean withTime)
	{
		clParameter oPar=new clParameter();
		int defaultFormat=oPar.readParameter(clParameter.DATE_FORMAT,0, 0,_context,0);
		if(defaultFormat==0) defaultFormat=clDateTime.getDefaultDateFormat(_context);
		
		boolean showWeekday=oPar.readParameter(clParameter.DATE_WEEKDAY,0, 0,_context,false);
		return StrTimeFull(defaultFormat,withTime,showWeekday);
	}
	
	/**
	 * true forces the weekday on; false falls back to the stored setting.
	 */
	public String StrTimeFull(boolean withTime, boolean showWeekday)
	{
		clParameter oPar=new clParameter();
		int defaultFormat=oPar.readParameter(clParameter.DATE_FORMAT,0, 0,_context,0);
		if(defaultFormat==0) defaultFormat=clDateTime.getDefaultDateFormat(_context);
		
		boolean defaultShowWeekday=oPar.readParameter(clParameter.DATE_WEEKDAY,0, 0,_context,false);
		if(showWeekday==true) defaultShowWeekday=true;
		return StrTimeFull(defaultFormat,withTime,defaultShowWeekday);
	}
	
	/**
	 * Format 2 gives DD-MM-YYYY, 3 MM/DD/YYYY, 4 YYYY-MM-DD and any other DD.MM.YYYY; day 7, month
	 * 3, year 2024 in format 3 gives 03/07/2024.
	 */
	public String StrTimeFull(int format,boolean withTime, boolean showWeekday)
	{
		String vorChr="";
		
		int abs_year=Year; 
		// Negative years print as their magnitude followed by the vor_chr resource text.
		if(Year<0) { vorChr=" "+_context.getResources().getString(R.string.vor_chr);abs_year=-Year;}
		String ret="";
		switch(format)
		{
		case 2:
			ret=String.format("%02d", this.Day) + "-" + String.format("%02d", this.Month) + "-" +
				String.format("%04d", abs_year)+vorChr;
			break;
		case 3:
			ret=String.format("%02d", this.Month) + "/" + String.format("%02d", this.Day) + "/" +
				String.format("%04d", abs_year)+vorChr;
			break;
		case 4:
			ret=String.format("%04d", abs_year)+ "-" +String.format("%02d", this.Month) + "-" +
				String.format("%02d", this.Day) + vorChr;
			break;
		default:
			ret=String.format("%02d", this.Day) + "." + String.format("%02d", this.Month) + "." +
				String.format("%04d", abs_year)+vorChr;
		}
		if(withTime)
		{
			ret=ret + " "+ 
					String.format("%02d", this.Hour) + ":" + String.format("%02d", this.Minute) + ":" +
					String.format("%02d", this.Second);
		}
		if(showWeekday==true)
		{
			// The abbreviated weekday name follows the default locale and goes in front.
			SimpleDateFormat sdf = new SimpleDateFormat("EEE");
			Calendar calendar = Calendar.getInstance();
			calendar.set(Year, Month-1, Day);
			ret=sdf.format(calendar.getTime())+" "+ret;
		}
		return ret;
	}
	
	/**
	 * Expects at least 14 digits as YYYYMMDDHHMMSS and copies the numbers unchanged, month
	 * included; null, short or non-digit input is logged and gives null.
	 */
	public static Time parseDateString(String dateString)
	{
		Time t=new Time();
		int year,month,day,hour,minute,second;
		try{
			year=Integer.parseInt(dateString.substring(0, 4));
			month=Integer.parseInt(dateString.substring(4, 6));
			day=Integer.parseInt(dateString.substring(6, 8));
			hour=Integer.parseInt(dateString.substring(8, 10));
			minute=Integer.parseInt(dateString.substring(10, 12));
			second=Integer.parseInt(dateString.substring(12, 14));
			
			t.year=year;
			t.month=month;
			t.monthDay=day;
			t.hour=hour;
			t.minute=minute;
			t.second=second;
			return t;
		} catch(Exception e)
		{
			Log.e(LOGTAG,"Parse exception für DateString: "+dateString);
			return null;
		}
	}

	/**
	 * Example: (-500, 3, 7) gives "-05000307"; year 0 gets "+".
	 */
	public static String FormatDateVYYYYMMDD(int year,int month, int day)
	{
		String s="";
		if(year < 0) s="-"; else s="+";
		s=s + String.format("%04d", Math.abs(year));
		s=s + String.format("%02d", month);
		s=s + String.format("%02d", day);
		return s;
	}
	
	/**
	 * Example: (9, 5, 0) gives "090500".
	 */
	public static String FormatTimeHHMMSS(int hour, int minute, int second)
	{
		String s=String.format("%02d", hour);
		s=s + String.format("%02d", minute);
		s=s + String.format("%02d", second);
		return s;
	}
	
	public String FormatDateTimeVYYYYMMDDHHMMSS()
	{
		return clDateTime.FormatDateVYYYYMMDD(this.Year, this.Month, this.Day) + clDateTime.FormatTimeHHMMSS(this.Hour, this.Minute, this.Second);
	}
	
	
	/**
	 * The context and the month table stay this object's own.
	 */
	public void cloneFrom(clDateTime src)
	{
		Day=src.Day;
		Month=src.Month;
		Year=src.Year;
		Hour=src.Hour;
		Minute=src.Minute;
		Second=src.Second;
		JD=src.JD;
		DateString=src.DateString;
		Kalender=src.Kalender;
		AutoKalender=src.AutoKalender;
		SommerzeitAutomatik=src.SommerzeitAutomatik;
		Sommerzeit=src.Sommerzeit;
		OffsetTotal=src.OffsetTotal;
		ProgressionRichtung=src.ProgressionRichtung;
	}
	
	/**
	 * EN gives 3 (MM/DD/YYYY), RU 2 (DD-MM-YYYY), anything else 1, which StrTimeFull renders as
	 * DD.MM.YYYY.
	 */
	public static int getDefaultDateFormat(Context ctx)
	{
		String language_code;
			
		language_code=ctx.getResources().getString(R.string.language_code);
		if(language_code.compareTo("EN")==0) return 3;
		else if(language_code.compareTo("RU")==0) return 2;
			    
		return 1;
	}
}
