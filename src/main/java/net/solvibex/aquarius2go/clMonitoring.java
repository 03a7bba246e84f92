package net.solvibex.aquarius2go;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

// clMonitoring
// ------------
// Monitoring and transmission of user data
// --> Searches and creation of a user-specific monitoring identifier, so 
//     data from different users cannot be assigned to each other
//     The monitoring identifier will be created, as soon as AQUAR2GO is 
//     started the very first time

public class clMonitoring
{
  private static final String LOGTAG = "clMonitoring";
  /**
   * An ID shorter than 10 characters counts as invalid in initMonitoring, which then creates a new
   * one.
   */
  private static String _monitorID = "";
  private static String _account = "";
  private static boolean _initialized = false;

  //*** Constants for monitoring values
  public static final int MONITOR_ID_START = 10;
  public static final int MONITOR_ID_NEW_CHART = 20;
  public static final int MONITOR_ID_MOONCALENDAR = 30;
  public static final int MONITOR_ID_MOONCALENDAR_CHART = 31;
  public static final int MONITOR_ID_MOONCALENDAR_LOCATION = 32;
  public static final int MONITOR_ID_ASTROCLOCK = 40;
  public static final int MONITOR_ID_ASTROCLOCK_LOCATION = 41;
  public static final int MONITOR_ID_ASPEKTFINDER = 50;
  public static final int MONITOR_ID_ASPEKTFINDER_LIST = 51;
  public static final int MONITOR_ID_ASPEKTFINDER_GRAF = 52;
  public static final int MONITOR_ID_CHART = 60;
  public static final int MONITOR_ID_CHART_DATA = 61;
  public static final int MONITOR_ID_CHART_ELEMENTS = 62; 
  public static final int MONITOR_ID_CHART_ELEMENTS_SETTINGS = 63; 
  public static final int MONITOR_ID_CHART_TIMESKIP = 64; 
  public static final int MONITOR_ID_CHART_ZOOM = 65; 
  public static final int MONITOR_ID_CHART_LANDSCAPE = 66; 
  public static final int MONITOR_ID_COLORS = 70;
  public static final int MONITOR_ID_COLORS_SEL = 71;
  public static final int MONITOR_ID_DATAINPUT = 80;
  public static final int MONITOR_ID_DATAINPUT_NOW = 81;
  public static final int MONITOR_ID_LOCATION = 90;
  public static final int MONITOR_ID_LOCATION_GMAP = 91;
  public static final int MONITOR_ID_LOCATION_ACTUAL = 92;
  public static final int MONITOR_ID_LOCATION_ACTUALSUCCESS = 93;
  public static final int MONITOR_ID_NOTE = 100;
  public static final int MONITOR_ID_SEARCH = 110;
  public static final int MONITOR_ID_SETTINGS = 120;
  public static final int MONITOR_ID_SETTINGS_SIDERAL = 121;
  public static final int MONITOR_ID_SETTINGS_ZODIACICON = 122; 
  public static final int MONITOR_ID_SETTINGSASPECTS = 130;
  public static final int MONITOR_ID_SETTINGSASPECTS_RESET = 131;
  public static final int MONITOR_ID_SETTINGSASPECTS_EXTENDED = 132;
  public static final int MONITOR_ID_SETTINGSPLANETS = 140;
  public static final int MONITOR_ID_SETTINGSELEMENT = 150;
  public static final int MONITOR_ID_SYNCHRONIZE = 160;
  public static final int MONITOR_ID_SYNCHRONIZE_GO = 161;
  public static final int MONITOR_ID_SYNCHRONIZE_PWRECOVER = 162;
  public static final int MONITOR_ID_SYNCHRONIZE_CHANGEPW = 163;
  public static final int MONITOR_ID_HOUSESYSTEM = 170;
  public static final int MONITOR_ID_INFO = 190;
  public static final int MONITOR_ID_GRAPHIC_CUSTOM_SETTINGS = 200;
  public static final int MONITOR_ID_GRAPHIC_GRAPHIC_FORMAT = 201;
  public static final int MONITOR_ID_ASPEKTARIUM = 210;
  public static final int MONITOR_ID_ASPEKTARIUMMIRROR = 211;
  /**
   * Size of _usageCount. Every monitor ID must stay below it, or increaseUsageCnt ignores it and
   * initMonitoring drops it when reading the table.
   */
  public static final int MONITOR_MAXID=212;

  /**
   * Every public entry point returns at once when this is false, so nothing is read, counted or
   * sent.
   */
  public static boolean monitoringEnabled = false;

  // Variable for collecting the aquiried monitoring values
  // --> Each time a new function (New Chart, Location Search, ...) is carried
  //     out, the usage count for the function is increased
  //     The sum is transmitted to the AQUAR2GO server as soon as a new start 
  //     of the program is monitored (depending on the type of the App, it is 
  //     after  5 (developer) or 100 (user) new program starts)
  private static int[] _usageCount = new int[MONITOR_MAXID];

  // Variable for count the number of charts per personal chart type
  private static int[] _numbCharts = new int[14];

  //*** Creation of a monitoring ID, consisting of the datetime and a random number  
  private static String createMonitoringID()
  {
    Date                vDate;
    SimpleDateFormat    vDateFormat;
    String              vReturn;
    Random              vRandom;
    int                 vRand;

    //*** Build monitoring ID (constant, which is used in all FUTURE sendings)
    vDate = new Date();
    vDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    vReturn = vDateFormat.format(vDate);

    //*** Random number
    vRandom = new Random();
    // nextInt(9999) gives 0..9998, padded to four digits. The ID is therefore the 14-digit
    // timestamp plus 4 digits, 18 characters in all.
    vRand = vRandom.nextInt(9999);
    vReturn +=String.format("%04d", vRand);

    return vReturn;
  }//createMonitoringID

  //*** Initialization of the monitoring values
  //***   MonitorID:   Search for monitoring identifier, since its the first 
  //***                time applicatin is started, it's created here
  //***   UsageCount:  If (re-)start of the app, read count values from monitoring 
  //***                table and store in array
  //*** Return is always true
  private static boolean initMonitoring(Context pContext)
  {
    clDataHelperHoroskop  vDataHelper;
    SQLiteDatabase        vDataBase;
    Cursor                vCursorID;   //DB Cursor
    String                vCreationDatetime;
    Cursor                vCursor;   //DB Cursor
    int                   vUsageID;
    int                   vUsageCnt;

    //*** if initialization is already done, we can get out of here
    if ((_initialized == true) && (_monitorID.length() > 10))
    {
      return true;
    }//if

    // Reached on the first call, or again after an earlier attempt threw before _initialized was
    // set. The counts read below then overwrite the ones in memory.
    try
    {
      vDataHelper = new clDataHelperHoroskop(pContext);
      vDataBase = vDataHelper.getWritableDatabase();

      //*** Initialization of monitoring ID and usage count array 
      //*** (only when the app is stated the very first time)
      vCreationDatetime="";
      
      //*** Find existing config values and create new monitoring ID, if not existing yet
      vCursorID = vDataBase.query("MonitoringConfig", 
  	    new String[]{"MonitoringID,CreationDatetime"}, null, 
  	    null, null, null, null, null);
      // Only the first row is read. The delete below keeps the config table at one row whenever a
      // new ID is written.
      if ((vCursorID != null) && (vCursorID.getCount() > 0))
      {
        vCursorID.moveToFirst();
        _monitorID = vCursorID.getString(0);
        vCreationDatetime = vCursorID.getString(1);
      }//if
      vCursorID.close();
      
      //*** If monitoring ID has wrong values, delete actual config and start new
      if ((_monitorID.length() < 10) || (vCreationDatetime.length() < 10))
      {
        //*** Create monitoring ID and save in monitoring config table
        _monitorID = createMonitoringID();
        // Old config and all saved counts are removed together, so counts never carry over to a
        // new monitoring ID.
        vDataBase.delete("MonitoringConfig", "", null);
        ContentValues vRecord = new ContentValues();
        vRecord.put("MonitoringID", _monitorID);
        // The first 14 characters of the ID are its timestamp part.
        String vDate = _monitorID.substring(0, 14);
        vRecord.put("CreationDatetime", vDate);
        vDataBase.insert("MonitoringConfig", null, vRecord);
        vDataBase.delete("Monitoring", "", null);
      }//if


      //*** Read saved monitoring counter and save in _usageCount array
      vCursor = vDataBase.query("Monitoring", 
        new String[]{"CountID,Count"}, null, null, 
        null, null, null, null);
      if ((vCursor != null) && (vCursor.getCount() > 0))
      {
        vCursor.moveToFirst();
        boolean vHasMore = true;
        while (vHasMore)
        {
          int vColumn = 0;
          // Columns 0 and 1 are CountID and Count, in the order the query requests them.
          vUsageID = vCursor.getInt(vColumn++);
          vUsageCnt = vCursor.getInt(vColumn++);
          // IDs outside 1..MONITOR_MAXID-1 are skipped. saveMonitor never writes ID 0.
          if ((vUsageID > 0) && (vUsageID < MONITOR_MAXID))
          {
            _usageCount[vUsageID] = vUsageCnt;
          }//if

          vHasMore = vCursor.moveToNext();
        }//while
      }//if
      vCursor.close();

      // Set only when all reads succeed. If anything above throws, the next call tries again, yet
      // true is still returned.
      _initialized = true;

      vDataBase.close();
      vDataHelper.close();
    }//try
    catch(Exception ex)
    {
      if (clGeneralConfig.isDeveloper)
      {
        Toast.makeText(pContext, "Error Monitoring: initMonitoring", 
          Toast.LENGTH_LONG).show();
      }//if
    }//catch

    return true;
  }//initMonitoring

  //*** Increase counter of the function, which has been called (e.g. new chart)
  //*** If "Start" was triggered, then the entire monitoring values are transmitted 
  //*** to the developers server
  public static void increaseUsageCnt(int pUsageID, Context pContext)
  {
    int                   vNumbOfStart;

    //*** if transmission is deactivated, return
    if (monitoringEnabled == false)
    {
      return;
    }//if

    // Increments are held in memory only. They survive a restart only if saveMonitor runs
    // afterwards.
    try
    {

      //*** If Monitoring can't be initialized, return
      if (initMonitoring(pContext) == false)
      {
        return;
      }//if

      //*** Check transmitted parameters
      if ((pUsageID < 0) || (pUsageID >= MONITOR_MAXID))
      {
        return;
      }//if

      //*** Increase counter
      _usageCount[pUsageID] = _usageCount[pUsageID] + 1;

      //*** if three is only a new start, transmit the monitored values
      //*** to develoepers web-server, otherwise get out
      if (pUsageID != MONITOR_ID_START)
      {
        return;
      }//if

      //*** transmit the monitored data when it's a new start AND a matching count
      vNumbOfStart=100;
      if (clGeneralConfig.isDeveloper)
      {
        vNumbOfStart=5;
      }//if
      // Counts are never reset after sending, so the totals are cumulative. With 100 the send
      // happens on the 100th, 200th, ... start; for developers on the 5th, 10th, ...
      if ((_usageCount[pUsageID] % vNumbOfStart)==0)
      {
        transmitMonitor(pContext);
      }//if

    }//try
    catch(Exception ex)
    {
      if (clGeneralConfig.isDeveloper)
      {
        Toast.makeText(pContext, "Error Monitoring: increaseUsage", 
          Toast.LENGTH_LONG).show();
      }//if
    }//catch

    return;
  }//increaseUsageCnt

  //*** Save count in DB-Table Monitoring
  public static void saveMonitor(Context pContext)
  {

    clDataHelperHoroskop  vDataHelper = null;
    SQLiteDatabase        vDataBase;
    int                   vUsageID;

    //*** if transmission is deactivated, return
    if (monitoringEnabled == false)
    {
      return;
    }//if

    try
    {
      //*** If Monitoring can't be initialized, return
      if (initMonitoring(pContext) == false)
      {
        return;
      }//if

      //*** Save counter values in DB-Table
      vDataHelper = new clDataHelperHoroskop(pContext);
      vDataBase = vDataHelper.getWritableDatabase();
      // The table is rewritten in full. Zero counts get no row and read back as zero.
      vDataBase.delete("Monitoring", "", null);
      for (vUsageID=1; vUsageID < MONITOR_MAXID; vUsageID++ )
      {
        if (_usageCount[vUsageID] > 0)
        {
          //*** Write usage count into DB
          ContentValues vRecord = new ContentValues();
          vRecord.put("CountID", vUsageID);
          vRecord.put("Count", _usageCount[vUsageID]);
          vDataBase.insert("Monitoring", null, vRecord);
        }//if
      }//for 
      vDataBase.close();
      vDataHelper.close();
    }//try
    catch(Exception ex)
    {
      if (vDataHelper != null)
      {
        vDataHelper.close();
      }//if
      if (clGeneralConfig.isDeveloper)
      {
        Toast.makeText(pContext, "Error Monitoring: saveMonitor", 
          Toast.LENGTH_LONG).show();
      }//if
    }//catch

    return;
  }//saveMonitor

  //*************************************************************************************
  // Create and start Web-Request for transmitting the count values to the use tracking
  //*************************************************************************************
  public static void transmitMonitor(Context pContext)
  {
    clDataHelperHoroskop  vDataHelper;
    SQLiteDatabase        vDataBase;
    Cursor                vCursor;   //DB Cursor
    int                   vChartType;
    int                   vNumber;

    //*** if transmission is deactivated, return
    if (monitoringEnabled == false)
    {
      return;
    }//if

    try
    {
      //*** If Monitoring can't be initialized, return
      if (initMonitoring(pContext) == false)
      {
        return;
      }//if

      //*** Get user account of cloud data
      clParameter vParameter = new clParameter();
      // The account is read on each transmission, so a changed account is picked up.
      _account=vParameter.readParameter(clParameter.WEBACCOUNT_USERNAME, 0, 0, pContext, "");

      //*** Read actual number of charts of all horoscope types
      for (vChartType=1; vChartType<=13; vChartType++)
      {
        // Reset so that chart types with no rows in the query below send 0 rather than a stale
        // count.
        _numbCharts[vChartType]=0;
      }//for
      vDataHelper = new clDataHelperHoroskop(pContext);
      vDataBase = vDataHelper.getWritableDatabase();
      // Temporary and deleted persons are not counted. Types outside 1..13 are dropped.
      String vSql = "SELECT HoroskopType, count(*) FROM Person WHERE Temporary<>1 "
        +"AND Deleted=0 GROUP BY HoroskopType";
      vCursor = vDataBase.rawQuery(vSql, null);
      if ((vCursor != null) && (vCursor.getCount() > 0))
      {
        vCursor.moveToFirst();
        boolean vHasMore = true;
        while (vHasMore)
        {
          int vColumn = 0;
          vChartType = vCursor.getInt(vColumn++);
          vNumber = vCursor.getInt(vColumn++);
          if ((vChartType > 0) && (vChartType <= 13))
          {
            _numbCharts[vChartType] = vNumber;
          }//if
          vHasMore = vCursor.moveToNext();
        }//while
      }//if
      vCursor.close();
      vDataBase.close();
      
    }//try
    catch(Exception ex)
    {
      if (clGeneralConfig.isDeveloper)
      {
        Toast.makeText(pContext, "Error Monitoring: transmitMonitor", 
          Toast.LENGTH_LONG).show();
      }//if
    }//catch

    // The request is started even if the block above failed, using whatever ID, account and counts
    // are in memory.
    monitorSendWebRequest vWebRequest = new monitorSendWebRequest();
    // Only the first argument reaches monitorBuildAndSendRequest.
    vWebRequest.execute("", "", "");

    return;
  }//transmitMonitor

  public static int getUsageCount(int pUsageID)
  {
    //*** if transmission is deactivated, return
    if (monitoringEnabled == false)
    {
      // Disabled monitoring reports 0 even when counts are in memory.
      return 0;
    }//if

    if ((pUsageID >= 0) && (pUsageID < MONITOR_MAXID))
    {
      return _usageCount[pUsageID];
    }//if
    else
    {
      return 0;
    }//else
  }//getUsageCount

  //*****************************************************************************************
  //*****************************************************************************************
  // Create the string with the data to transmit and send it to the data tracking web-server
  //*****************************************************************************************
  //*****************************************************************************************
  public static String monitorBuildAndSendRequest(String pEmpty)
  {
    String                vFuncKey;
    String                vParas;
    int                   vParaLoop;
    int                   vChartType;

    vParas = new String();

    //*** Add transmission key ***
    vFuncKey = "X2_MO";
    // Layout: "X2_MO_", ID, "#", account, "#", then type+count+ for types 1..13, "#", then
    // id+count+ for each used ID, closed by "0". Example with 12 starts and no charts:
    // ...#1+0+2+0+...+13+0+#10+12+0.
    vParas += vFuncKey + "_";

    //*** MonitoringID, Account
    vParas+= _monitorID + "#";
    vParas+= _account + "#";

    //*** Store chart type count
    for (vChartType=1; vChartType<=13; vChartType++)
    {
      vParas+=String.format("%d", vChartType)+"+";
      vParas+=String.format("%d", _numbCharts[vChartType])+"+";
    }//for
    vParas+= "#";

    //*** Add all usage counts that have been used
    for (vParaLoop=1; vParaLoop < MONITOR_MAXID; vParaLoop++)
    {
      if (_usageCount[vParaLoop] > 0)
      {
         vParas+=String.format("%d", vParaLoop)+"+";
         vParas+=String.format("%d", _usageCount[vParaLoop])+"+";
      }//if
    }//for

    // The trailing 0 follows the last "+" so the list does not end on a separator.
    return clWebUtil.SendRequest(vParas+String.format("%d", 0), 2, 2);

  }//monitorBuildAndSendRequest

  //*****************************************************************************************
  //*****************************************************************************************
  // AsyncTask for starting Web-Request within a separate thread
  //*****************************************************************************************
  //*****************************************************************************************
  private static class monitorSendWebRequest extends AsyncTask<String, String, String> 
  {
    public monitorSendWebRequest()
    {
    }

    @Override
    protected void onPreExecute() 
    {
    }//onPreExecute

    @Override
    protected String doInBackground(String... params) 
    {
      // Runs on the background thread and reads the static arrays directly. Exceptions are dropped
      // and the result is discarded.
      Log.i(LOGTAG, "    Start AsyncTask");

      try
      {
        clMonitoring.monitorBuildAndSendRequest(params[0]);
      }//try
      catch(Exception ex)
      {
      }//catch

      return "";

    }//doInBackground

    @Override
    protected void onProgressUpdate(String... progress) 
    {
    }//onProgressUpdate

    @Override
    protected void onPostExecute(String pRequestOutput) 
    {
    }//onPostExecute

  }//class monitorSendWebRequest


}//clMonitoring
