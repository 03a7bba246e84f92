/*
 * Holds one timezone entry with an ID, a display name and an integer value; toString returns the
 * name, so string rendering shows it.
 */
package net.solvibex.aquarius2go;

public class clTimezoneItem 
{

	int TimezoneValue;
	int TimezoneID;
	String TimezoneName;
	
	public clTimezoneItem (int ID,String TZNAME, int TZVALUE){
		
		TimezoneName = TZNAME;
		TimezoneValue = TZVALUE;
		TimezoneID = ID;
		
	}

	@Override
	public String toString(){
		return TimezoneName;
	}

	public int getTimezoneID() { 
		
		return TimezoneID;
	}

	public int getTimezoneValue() { 
		
		return TimezoneValue;
	}

	
	
	
}
