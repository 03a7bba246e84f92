package net.solvibex.aquarius2go;

/**
 * App-wide static flags. isDeveloper starts false and is not final.
 */
public class clGeneralConfig
{
	 public static boolean isDeveloper=false;  // läuft App in der Developerumgebung?
}
