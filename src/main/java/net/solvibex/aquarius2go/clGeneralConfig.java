package net.solvibex.aquarius2go;

/**
 * App-wide static flags.
 */
public class clGeneralConfig
{
	 public static boolean isDeveloper=false;  // läuft App in der Developerumgebung?
}
