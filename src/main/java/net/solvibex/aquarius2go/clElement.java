package net.solvibex.aquarius2go;

import android.content.Context;
import android.util.Log;

import java.util.Date;

/**
 *
 * Calculation of occurrence and grouping of elements and qualities in the horoskop.
 *
 * Berechnet das Vorkommen von Variablen für Elemente und Kardinalqualitäten.
 * Verschiedene Praktiker sehen die Verteilung der Elemente unterschiedlich.
 * Wir bieten die Berechnung auf 4 verschiedene Arten an:
 *   - Planetenverteilung nach Zeichen
 *   - Planetenverteilung nach Häusern
 *   - Kombination Zeichen und Häuser
 *   - Eigenes Konzept auf Basis von Weise
 *
 */

public class clElement {

    // Element name
    public static final int FIRE = 1;
    public static final int EARTH = 2;
    public static final int AIR = 3;
    public static final int WATER = 4;

    private static final String LOGTAG = "clElement";

    // pseudo planet numbers for DC and IC in the Weise calculation
    private static final int MYPID_DC = 100;
    private static final int MYPID_IC = 101;
    private static int[] configWeightInSign;        // weight of planet in sign (user configurable)
    private static int[] configWeightInHouse;       // weight of planet in house (user configurable)
    /**
     * Slot 0 holds the total, and slots 1..12 hold the sign or house numbers.
     */
    private static float[] distribution_house = new float[13];  // distribution of weighted planet count per house
    private static float[] distribution_sign = new float[13];   // distribution of weighted planet count per sign
    private static float[] distribution_quadrant = new float[5];// distribution of weighted planet count per quadrant
    private static boolean isInitialized = false;

    // default configuration for weight of planets in sign or houses:
    // Index is Planet number
    private static final int[] configWeightInSignDefault =  {0, 5, 5, 4, 4, 4, 3, 3, 2, 2, 2, 3, 2, 3, 0, 5, 5, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0};
    private static final int[] configWeightInHouseDefault = {0, 5, 5, 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 3, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0};

    public static String getElementName(int myelement, Context mycontext) {
        switch(myelement) {
            case FIRE:
                return mycontext.getResources().getString(R.string.Fire);
            case EARTH:
                return mycontext.getResources().getString(R.string.Earth);
            case AIR:
                return mycontext.getResources().getString(R.string.Air);
            case WATER:
                return mycontext.getResources().getString(R.string.Water);
        }
        // Unknown element numbers give an empty name.
        return "";
    }

    public static String getQualityName(int myQuality, Context mycontext) {
        switch(myQuality) {
            case 1:
                return mycontext.getResources().getString(R.string.cross_cardinal);
            case 2:
                return mycontext.getResources().getString(R.string.cross_fix);
            case 3:
                return mycontext.getResources().getString(R.string.cross_volatile);
        }
            return "";
    }

    public static String getPolarityName(int myPolarity, Context mycontext) {
        switch (myPolarity) {
            case 1:
                return mycontext.getResources().getString(R.string.yang);
            case 2:
                return mycontext.getResources().getString(R.string.yin);
        }
        return "";
    }


    /**
     *
     * Calculation of occurrence and grouping of elements in the horoscope.
     *
     * Berechnung des Vorkommens der Elemente und Qualitäten im Horoskop durch Zählen
     * der Anzahl Planeten im jeweiligen Zeichen bzw. Haus und Gewichtung entsprechend Konfiguration.
     *
     * @param myHoroskop - Horoscope object to calculate
     * @param mycontext - Application context for resource access
     * @param alsoWeise - if true, alternative calculation according to different theories will also be performed
     */
    public static void calculate(clHoroskop myHoroskop, Context mycontext, boolean alsoWeise) {
        int i;
        float myweight;
        int h;

        // Weights are loaded once per process and shared by all charts, because the fields are
        // static.
        if (!isInitialized) { initialize(mycontext); }

        // initialize distribution array
        for (i=0; i<=12; i++) {
            distribution_house[i] = 0.0f;
            distribution_sign[i] = 0;
            if (i<=4) {distribution_quadrant[i] = 0.0f; }
        }

        // Go through all planets and check if either in sign or sign and house is defined and add the weight.
        // Index 0 has the total sum of all weight values.
        for (i=1; i <= clHoroskop.maxObjectExtended; i++) {
            // Calculate only for active planets
            if (clPlaneten.IsPlanetExtendedActive(i, mycontext) && myHoroskop.getPlanetExtended(i).active) {
                // Sign
                myweight = configWeightInSign[i];
                // Sign number from ecliptic longitude in 30-degree steps, giving 1..12 for
                // longitudes in [0, 360). For example, 45.0 gives floor(1.5) + 1 = 2 and 359.9
                // gives 11 + 1 = 12.
                h = (int) Math.floor(myHoroskop.getPlanetExtended(i).Length / 30) + 1;
                distribution_sign[h] = distribution_sign[h] + myweight;
                distribution_sign[0] = distribution_sign[0] + myweight;
                // house
                if (myHoroskop.HouseSystem >= 0) {
                    myweight = configWeightInHouse[i];
                    h = clHouse.inHouse(myHoroskop, myHoroskop.getPlanetExtended(i).Length);
                    distribution_house[h] = distribution_house[h] + myweight;
                    distribution_house[0] = distribution_house[0] + myweight;
                    // Integer division groups houses in threes: 1-3 go to 1, 4-6 to 2, 7-9 to 3
                    // and 10-12 to 4. For example, house 7 gives 6 / 3 + 1 = 3. Slot 0 keeps the
                    // quadrant total.
                    distribution_quadrant[(h - 1) / 3 + 1] = distribution_quadrant[(h - 1) / 3 + 1] + myweight;
                    distribution_quadrant[0] = distribution_quadrant[0] + myweight;
                }
            }
        }  // end for all planets

        // Perform alternative calculation?
        if (alsoWeise) {
            calculateWeise(myHoroskop, mycontext);
        }
    }  // end function calculate

    /**
     * Calculate Weight of Elements in Signs (percentage)
     * Calculate %-share of planets in Signs of a given Element.
     *
     * clElement.calculate function must be run first to populate internal variables for access here
     *
     * @param myElement clElement.FIRE, EARTH, AIR or WATER
     * @param weiseMode indicates whether to use scoring from alternative calculation (true, use weiseScore) or standard (false, use counting and planet weight)
     */
    public static float weightElementSign(int myElement, boolean weiseMode) {

        if (myElement <= 0 || myElement > 4) {return 0.0f;}  // invalid element

        if(weiseMode) {
            // return WEISE calculation result
            return (elementScores[myElement] / elementScores[0] * 100);
        } else {
            // return standard calculation result
            switch (myElement) {
                case FIRE:
                    // An element n covers signs n, n+4 and n+8. For example, weights 5 in Aries
                    // and 4 in Leo out of a total of 20 give 45%. If the sign total is 0, float
                    // division yields NaN.
                    return ((distribution_sign[1] + distribution_sign[5] + distribution_sign[9]) / distribution_sign[0] * 100);
                case EARTH:
                    return ((distribution_sign[2] + distribution_sign[6] + distribution_sign[10]) / distribution_sign[0] * 100);
                case AIR:
                    return ((distribution_sign[3] + distribution_sign[7] + distribution_sign[11]) / distribution_sign[0] * 100);
                case WATER:
                    return ((distribution_sign[4] + distribution_sign[8] + distribution_sign[12]) / distribution_sign[0] * 100);
            }  // end switch (myElement)
            return 0.0f;
        }
    }  // end function weightElementSign

    /**
     * Calculate Weight of Elements in matching Houses (percentage)
     * Calculate %-share of planets in Houses of a given Element.
     *
     * clElement.calculate function must be run first to populate internal variables for access here
     *
     * @param myElement clElement.FIRE, EARTH, AIR or WATER
     */
    public static float weightElementHouse(int myElement) {

        // A zero house total means there is no house system, or every counted object has house
        // weight 0. Returning 0 also avoids dividing by zero.
        if (distribution_house[0] <= 0) {return 0.0f; }   // house system not initialized

        switch(myElement) {
            case FIRE:
                return ((distribution_house[1]+distribution_house[5]+distribution_house[9])/distribution_house[0]*100);
            case EARTH:
                return ((distribution_house[2]+distribution_house[6]+distribution_house[10])/distribution_house[0]*100);
            case AIR:
                return ((distribution_house[3]+distribution_house[7]+distribution_house[11])/distribution_house[0]*100);
            case WATER:
                return ((distribution_house[4]+distribution_house[8]+distribution_house[12])/distribution_house[0]*100);
        }  // end switch (fire, earth, air or water)
        return 0.0f;
    }  // end function weightElementHouse

    /**
     * Calculate Weight of Elements in all Signs and all Houses (percentage)
     * Calculate %-share of planets in Signs and Houses of a given Element.
     *
     * clElement.calculate function must be run first to populate internal variables for access here
     *
     * @param myElement clElement.FIRE, EARTH, AIR or WATER
     */
    public static float weightElementSignHouse(int myElement) {

        if (distribution_house[0] <= 0 ) {return 0.0f; }   // house system not initialized

        switch(myElement) {
            case FIRE:
                // Sign and house counts are pooled, so each side contributes in proportion to its
                // own total weight.
                return ((distribution_sign[1] + distribution_house[1] + distribution_sign[5] +
                        distribution_house[5] + distribution_sign[9] + distribution_house[9]) /
                        (distribution_sign[0] + distribution_house[0])*100);
            case EARTH:
                return ((distribution_sign[2] + distribution_house[2] + distribution_sign[6] +
                        distribution_house[6] + distribution_sign[10] + distribution_house[10]) /
                        (distribution_sign[0] + distribution_house[0])*100);
            case AIR:
                return ((distribution_sign[3] + distribution_house[3] + distribution_sign[7] +
                        distribution_house[7] + distribution_sign[11] + distribution_house[11]) /
                        (distribution_sign[0] + distribution_house[0])*100);
            case WATER:
                return ((distribution_sign[4] + distribution_house[4] + distribution_sign[8] +
                        distribution_house[8] + distribution_sign[12] + distribution_house[12]) /
                        (distribution_sign[0] + distribution_house[0])*100);
        }  // end switch (planet element)
        return 0.0f;
    }  // end function weightElementSignHouse

    /**
     * Calculate Weight of Qualities (Cross) in Signs (percentage)
     * Calculate relative %-share of planets in Signs of a given Quality.
     *
     * clElement.calculate function must be run first to populate internal variables for access here
     *
     * @param myQuality 1 (cardinal), 2 (fix), 3 (volatile)
     */
    public static float weightCrossSign(int myQuality) {

        switch (myQuality) {
            case 1:
                // A quality q covers signs q, q+3, q+6 and q+9, for example 1, 4, 7 and 10 for
                // cardinal.
                return ((distribution_sign[1]+ distribution_sign[4]+ distribution_sign[7]+ distribution_sign[10]) / distribution_sign[0] * 100);
            case 2:
                return ((distribution_sign[2]+ distribution_sign[5]+ distribution_sign[8]+ distribution_sign[11]) / distribution_sign[0] * 100);
            case 3:
                return ((distribution_sign[3]+ distribution_sign[6]+ distribution_sign[9]+ distribution_sign[12]) / distribution_sign[0] * 100);
        }  // end switch (cardinal, fix, volatile)
        return 0.0f;
    }  // end function weightCrossSign

    /**
     * Calculate Weight of Cardinal in Houses (percentage)
     * Calculate relative %-share of planets in Ident Houses of a given Quality.
     *
     * clElement.calculate function must be run first to populate internal variables for access here
     *
     * @param myQuality 1 (cardinal), 2 (fix), 3 (volatile)
     */
    public static float weightCrossHouse(int myQuality) {

        if (distribution_house[0] <= 0) { return 0.0f; }   // house system not initialized

        switch (myQuality) {
            case 1:
                return ((distribution_house[1]+ distribution_house[4]+ distribution_house[7]+ distribution_house[10])/distribution_house[0]*100);
            case 2:
                return ((distribution_house[2]+ distribution_house[5]+ distribution_house[8]+ distribution_house[11])/distribution_house[0]*100);
            case 3:
                return ((distribution_house[3]+ distribution_house[6]+ distribution_house[9]+ distribution_house[12])/distribution_house[0]*100);
        }  // end switch (cardinal, fix, volatile)
        return 0.0f;
    }  // end function weightCrossHouse

    /**
     * Calculate Weight of Cardinal in Signs and Houses (percentage)
     * Calculate relative %-share of planets in Signs and Houses of a given Quality.
     *
     * clElement.calculate function must be run first to populate internal variables for access here
     *
     * @param myQuality 1 (cardinal), 2 (fix), 3 (volatile)
     */
    public static float weightCrossSignHouse(int myQuality) {

        if (distribution_house[0] <= 0) { return 0.0f; }  // house system not initialized

        switch (myQuality) {
            case 1:
                return ((distribution_sign[1] + distribution_house[1] + distribution_sign[4] + distribution_house[4] +
                        distribution_sign[7] + distribution_house[7] + distribution_sign[10] + distribution_house[10]) /
                        (distribution_sign[0] + distribution_house[0]) * 100);
            case 2:
                return ((distribution_sign[2] + distribution_house[2] + distribution_sign[5] + distribution_house[5] +
                        distribution_sign[8] + distribution_house[8] + distribution_sign[11] + distribution_house[11]) /
                        (distribution_sign[0] + distribution_house[0]) * 100);
            case 3:
                return ((distribution_sign[3] + distribution_house[3] + distribution_sign[6] + distribution_house[6] +
                        distribution_sign[9] + distribution_house[9] + distribution_sign[12] + distribution_house[12]) /
                        (distribution_sign[0] + distribution_house[0]) * 100);
        }  // end switch (cardinal, fix, volatile)
        return 0.0f;
    }  // end function weightCrossSignHouse

    /**
     * Calculate Weight Polarity in Signs (percentage)
     * Calculate %-share of planets in fire and air or earth and water signs
     *
     * clElement.calculate function must be run first to populate internal variables for access here
     *
     * @param myPolarity - 1 (yang) or 2 (yin)
     */
    public static float weightPolaritySign(int myPolarity) {
        float sum;
        int i;

        sum=0;

        // Stepping by 2 from myPolarity sums the odd slots for 1 (fire and air) and the even slots
        // for 2 (earth and water).
        for (i=myPolarity; i<=12; i=i+2) {
            sum = sum + distribution_sign[i];
        }
        return (sum / distribution_sign[0] * 100);
    }  // end function weightPolaritySign

    /**
     * Calculate Weight Polarity in Houses (percentage)
     * Calculate %-share of planets in fire and air or earth and water houses
     *
     * clElement.calculate function must be run first to populate internal variables for access here
     *
     * @param myPolarity 1 (yang) or 2 (yin)
     */
    public static float weightPolarityHouse(int myPolarity) {
        float sum;
        int i;

        if (distribution_house[0] <= 0) { return 0.0f; }  // house system not initialized
            sum = 0;

        // calculate sum of planets total grouped by polarity for houses
        for (i=myPolarity; i<=12; i=i+2) {
            sum = sum + distribution_house[i];
        }
        return (sum / (distribution_house[0]) * 100);
    }  // end function weightPolarityHouse

    /**
     * Calculate Weight Polarity in Signs and Houses (percentage)
     * Calculate %-share of planets in fire and air or earth and water signs and houses
     *
     * clElement.calculate function must be run first to populate internal variables for access here
     *
     * @param myPolarity 1 (yang) or 2 (yin)
     */
    public static float weightPolaritySignHouse(int myPolarity) {
        float sum;
        int i;

        if (distribution_house[0] <= 0 ) { return 0.0f; }  // house system not initialized
            sum = 0;

        // calculate sum of planets total grouped by polarity for signs and houses
        for (i=myPolarity; i<=12; i=i+2) {
            sum = sum + distribution_sign[i] + distribution_house[i];
        }
        return (sum / (distribution_sign[0] + distribution_house[0]) * 100);
    }  // end function weightPolaritySignHouse

    /**
     * Calculate Weight of Quadrants in Houses (percentage)
     * Calculate relative %-share of planets in a group of four houses
     *
     * clElement.calculate function must be run first to populate internal variables for access here
     *
     * @param myQuadrant 1..3
     */
    public static float weightQuadrant(int myQuadrant) {

        if (distribution_house[0] <= 0) { return 0.0f; }   // house system not initialized

        // Case n sums houses 4n-3 to 4n. Any other value returns 0.
        switch (myQuadrant) {
            case 1:
                return ((distribution_house[1]+ distribution_house[2]+ distribution_house[3]+ distribution_house[4])/distribution_house[0]*100);
            case 2:
                return ((distribution_house[5]+ distribution_house[6]+ distribution_house[7]+ distribution_house[8])/distribution_house[0]*100);
            case 3:
                return ((distribution_house[9]+ distribution_house[10]+ distribution_house[11]+ distribution_house[12])/distribution_house[0]*100);
        }  // end switch (quadrant)
        return 0.0f;
    }  // end function weightQuadrant

    /**
     * Initialize the module for weights that are configurable
     * @param mycontext
     */
    private static void initialize(Context mycontext) {
        int i;

        // The arrays are sized so that an object number indexes them directly. They stay null
        // until initialize runs.
        configWeightInSign = new int[clHoroskop.maxObjectExtended+1];
        configWeightInHouse = new int[clHoroskop.maxObjectExtended+1];

        // read weight configuration from database or from default array
        clParameter myparam = new clParameter();
        for (i = 0; i <= clHoroskop.maxObjectExtended; i++) {
            // Parameter 29 holds the sign weights and 30 holds the house weights, with the
            // per-object default used as the fallback value. storeConfig writes back under the
            // same ids. Defaults are indexed up to maxObjectExtended, so that value must stay
            // below the default array length of 31.
            configWeightInSign[i] = myparam.readParameter(clParameter.ELEMENTWEIGHT_SIGN, i, 0, mycontext, configWeightInSignDefault[i]);
            configWeightInHouse[i] = myparam.readParameter(clParameter.ELEMENTWEIGHT_HOUSE, i, 0, mycontext, configWeightInHouseDefault[i]);
        }

        isInitialized = true;
    }  // end function initialize()

    /**
     * Get weight of individual planet in signs
     * @param myPlanet - planet number
     */
    public static int getWeightConfigSign(int myPlanet) {
        // Needs initialize to have run first, through calculate, reloadConfig, setConfigDefault or
        // storeConfig; otherwise the array is null. Numbers outside 1..maxObjectExtended read as
        // 0.
        if (myPlanet < 1 || myPlanet > clHoroskop.maxObjectExtended) {
            return 0;
        }
        return(configWeightInSign[myPlanet]);
    }  // end function getWeightConfigSign

    /**
     * Get weight of individual planet in houses
     * @param myPlanet - planet number
     */
    public static int getWeightConfigHouse(int myPlanet) {
        if (myPlanet < 1 || myPlanet > clHoroskop.maxObjectExtended) {
            return 0;
        }
        return(configWeightInHouse[myPlanet]);
    }  // end function getWeightConfigHouse

    /**
     * Set weight of individual planet in signs (configuration parameter) for planets, directions and nodes
     * Values are stored only in middleware and for clElement calculations, but not in database.
     * @param myPlanet - planet number or direction/node number
     */
    public static void setWeightconfigSign(int myPlanet, int myWeight) {
        // Changes only the in-memory weight. It is kept across calculate calls until reloadConfig
        // overwrites it or storeConfig persists it. Out-of-range numbers are ignored.
        if (myPlanet < 1 || myPlanet > clHoroskop.maxObjectExtended) { return; }
        configWeightInSign[myPlanet] = myWeight;
    }  // end function setWeightconfigSign

    /**
     * Set weight of individual planet in houses (configuration parameter) for planets, directions and nodes
     * Values are stored only in middleware and for clElement calculations, but not in database.
     * @param myPlanet - planet number or direction/node number
     */
    public static void setWeightconfigHouse(int myPlanet, int myWeight) {
        if (myPlanet < 1 || myPlanet > clHoroskop.maxObjectExtended) { return; }
        configWeightInHouse[myPlanet] = myWeight;
    }

    /**
     * Function to initialize again from database or array.
     * @param mycontext
     */
    public static void reloadConfig(Context mycontext) {
        // Rereads the stored values, discarding any setter changes not yet written by storeConfig.
        initialize(mycontext);
        isInitialized = true;
    }  // end function reloadConfig

    /**
     * Function to overwrite the user configuration with defaults from array.
     * Instead of using initialize(), therefore database is not read.
     * @param mycontext
     */
    public static void setConfigDefault(Context mycontext) {
        int i;

        // if module is not yet initialized, do this now
        if (!isInitialized) {
            initialize(mycontext);
        }

        for (i=0; i<=clHoroskop.maxObjectExtended; i++) {
            configWeightInSign[i] = configWeightInSignDefault[i];
            configWeightInHouse[i] = configWeightInHouseDefault[i];
        }
    }  // end function setConfigDefault

    /**
     * Function to write internal configuration to database.
     * @param mycontext
     */
    public static void storeConfig(Context mycontext) {
        int i;

        // if module is not yet initialized, do this now
        if (!isInitialized) {
            initialize(mycontext);
        }

        clParameter myparam = new clParameter();
        for(i=0; i<=clHoroskop.maxObjectExtended; i++) {
            myparam.writeParameter(clParameter.ELEMENTWEIGHT_SIGN, i, 0, configWeightInSign[i], mycontext);
            myparam.writeParameter(clParameter.ELEMENTWEIGHT_HOUSE, i, 0, configWeightInHouse[i], mycontext);
        }
    }


    /**
     * Element scores of the alternative (Weise) calculation.
     * Index 1..4 is FIRE, EARTH, AIR, WATER; index 0 holds the total.
     */
  private static Float[] elementScores = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f};

    /**
     * calculateWeise
     *
     * Alternative way to calculate Elements in signs.
     * Weighting according to the Weise formula.
     * Is calculated only if calculate() is called with alsoWeise set to true
     */
    private static void calculateWeise(clHoroskop mychart, Context mycontext) {

        int n;       // enumerator
        int m;       // enumerator
        float age;   // the age of the person in years
        clDateTime mynow;  // current system date
        Date today;
        double opposite;   // longitude of the opposite point

        // initialize array for each re-calculation
        for(n=0; n<=4; n++) {
            elementScores[n] = 0.0f;
        }

        // calculate the age of the person
        mynow = new clDateTime(mycontext);
        today = new Date();
        // java.util.Date counts years from 1900 and months from 0, which is why 1900 and 1 are
        // added. The time is set to midnight, so the age is measured from the start of today.
        mynow.Day = today.getDate();
        mynow.Year = today.getYear()+1900;
        mynow.Month = today.getMonth()+1;
        mynow.Hour = 0;	    // reset time
        mynow.Minute = 0;      // reset time
        mynow.Second = 0;      // reset time
        mynow.CalcJD();
        // Age in years, taken as the Julian day difference divided by 365.2422 days. For example,
        // a difference of 7305 days gives about 20.0.
        age = ((float) mynow.JD - (float) mychart.DateTime.JD) / 365.2422F;

        // Calculated once for each planet
        for(n=1; n<=12; n++) {
            // Objects 1..12 are taken only when active in this chart.
            if (mychart.Planets[n].active) {
                part1Planet(mychart, n, age, mychart.getPlanetExtended(n).Length);
                myLog("Planet " + Integer.toString(n));
            }
        }

        // descending moon node is opposite to the moon node
        opposite = mychart.Planets[clPlaneten.PID_Mondknoten].Length + 180.0;
        // The descending node is scored with number 11, so it gets the same total points,
        // sign/house split and age factor as the node itself. Longitudes of 360 or more are
        // wrapped; for example, 250 + 180 = 430 becomes 70.
        part1Planet(mychart,11,age,opposite >= 360.0 ? opposite - 360.0 : opposite);
        myLog("Planet Descending Moon Node");

        // The angles exist only when the chart has a house system.
        if (mychart.HouseSystem >= 0) {
            part1Planet(mychart,clPlaneten.PID_AC,age,mychart.Planets[clPlaneten.PID_AC].Length);
            myLog("Planet AC");
            opposite = mychart.Planets[clPlaneten.PID_AC].Length + 180.0;
            // MYPID_DC and MYPID_IC are outside the real object numbers so that totalPointsPlanet
            // and pointsSign can score them separately. part1Planet also skips the house score for
            // them.
            part1Planet(mychart,MYPID_DC,age,opposite >= 360.0 ? opposite - 360.0 : opposite);
            myLog("Planet DC");
            part1Planet(mychart,clPlaneten.PID_MC,age,mychart.Planets[clPlaneten.PID_MC].Length);
            myLog("Planet MC");
            opposite = mychart.Planets[clPlaneten.PID_MC].Length + 180.0;
            part1Planet(mychart,MYPID_IC,age,opposite >= 360.0 ? opposite - 360.0 : opposite);
            myLog("Planet IC");
        }

        /* first part completed; now aspects counted */

        // count planets to each other (directions and nodes excluded)
        for(n=1; n<=3; n++) {
            for(m=n + 1; m<=10; m++) {
                // check if aspect between the 2 planets is a main aspect
                if (clAspekte.IsMainAspekt(clAspekte.IsAspekt(mychart, mychart, mychart, n, m, 0, mycontext))) {

                    // add score for the second planet
                    addAspectPoints(m);
                    myLog("Aspect planet " + Integer.toString(n) + " - " + Integer.toString(m));
                }
            }
        }

        // count where aspect between direction and another planet
        if (mychart.HouseSystem >= 0) {
            for(n=15; n<=16; n++) {
                for (m=1; m<=10; m++) {
                    // check if aspect between the 2 planets is a main aspect
                    if (clAspekte.IsMainAspekt(clAspekte.IsAspekt(mychart, mychart, mychart, m, n, 0, mycontext))) {

                        // add score for the planet aspecting the direction
                        addAspectPoints(m);
                        myLog("Aspect planet " + Integer.toString(n) + " - " + Integer.toString(m));
                    }
                }
            }
        } // done planetary aspects

        // Now count the zodiac ruler of the Ascendant sign and the sun and moon sign, if the system has houses
        if (mychart.HouseSystem >= 0) {
            // The ruler number goes through addAspectPoints, so a ruler outside 1..10 adds
            // nothing.
            addAspectPoints(clTierkreis.getRuler(clTierkreis.TKZeichenNumber(mychart.Planets[clPlaneten.PID_AC].Length)));
            myLog("Ruler AC");
        }
        addAspectPoints(clTierkreis.getRuler(clTierkreis.TKZeichenNumber(mychart.Planets[clPlaneten.PID_Sonne].Length)));
        myLog("Ruler Sun");
        addAspectPoints(clTierkreis.getRuler(clTierkreis.TKZeichenNumber(mychart.Planets[clPlaneten.PID_Mond].Length)));
        myLog("Ruler Moon");

        // The age factors must scale the finished raw scores. The total in slot 0 is summed
        // afterwards so that percentages in weightElementSign add up to 100.
        ageFactor2(age);

        elementScores[0] = elementScores[1]+elementScores[2]+elementScores[3]+elementScores[4];

    }  // calculateWeise

    /**
     * helper function for log file outputs
     * @param planetName
     */
    static void myLog(String planetName) {
        // Scores are logged in slot order 1..4.
        Log.i(LOGTAG, planetName + ": (F/E/L/W) " + elementScores[1].toString() + " / " + elementScores[2].toString() + " / " + elementScores[3].toString() + " / " + elementScores[4].toString());
    }  // end helper function

    /**
     * Subfunction used in calculateWeise()
     *
     * @param mychart - the chart that is analyzed
     * @param mynumber - planet number
     * @param age - age of horoscope person in years
     * @param length - the longitude of the planet
     */
    static void part1Planet(clHoroskop mychart, int mynumber, float age, double length) {
        int sign;
        float ageFactor;   // age factor 1
        float housePoints;   // number of elements to award for allocation of planet to house
        float signPoints;    // number of elements to award for allocation of planet to sign

        // get age factor 1 for the planet
        ageFactor = ageFactor1(mynumber, age);
        // The age is logged once per run, with the Sun.
        if (mynumber == 1)
            Log.i(LOGTAG, "Alter: " + Double.toString(age) + "; Altersfaktor 1; " + Double.toString(ageFactor));

        // award points for house
        // the house ruler pattern can only be determined if the system has houses
        if ((mychart.HouseSystem >= 0) &&
                (mynumber != 15) && (mynumber != 16) && (mynumber != MYPID_DC) && (mynumber != MYPID_IC)) {
            // evaluate number of points to award for planet in house
            housePoints = pointsHouse(mynumber);
            // add the house ruler score
            elementScores[ ((clHouse.inHouse(mychart,length+3) - 1) % 4) + 1] += housePoints * ageFactor;
        }

        // evaluate number of points to award for planet in sign
        signPoints = pointsSign(mynumber);
        // and add the score for the sign
        sign = clTierkreis.TKZeichenNumber(length);
        // Sign numbers outside 1..12 add nothing in addSignValue.
        addSignValue(sign, signPoints * ageFactor);
    }  // end function part1Planet()

    /**
     * Apply age factor 2 to the element scores
     *
     * @param age
     */
    static private void ageFactor2(float age) {

        // water and earth: positive in the first 15 years
        if (age <= 15) {
            // Water and earth are scaled by 1.08 at birth, falling linearly to 1.06 at 15.
            elementScores[4] *= (1.08f - 0.02f * age / 15);
            elementScores[2] *= (1.08f - 0.02f * age / 15);
        }

        // Fire: positive 10-40 J
        if (age >= 10 && age <= 40) {
            // Fire is scaled by 1.0 at 10, rising to 1.16 at 25 and falling back to 1.0 at 40.
            if (age <= 25)  elementScores[1] *= (1 + (age-10) * 0.16f / 15);
            else  elementScores[1] *= (1.16f - (age-25) * 0.16f / 15);
        }

        // Earth: positiv von 35-60
        if (age >= 35) {
            // Earth is scaled by 1.0 at 35, rising to 1.16 at 60, and stays at 1.16 afterwards.
            if (age <= 60)  elementScores[2] *= (1 + (age-35) * 0.16f / 25);
            else  elementScores[2] *= 1.16f;
        }

        // Luft: positiv von 60-80
        if (age >= 60 && age < 80) {
            // Air is scaled by 1.0 at 60 and 1.1 at 70.
            elementScores[3] *= (1 + (age-60) * 0.2f / 20);
        }
        if (age >= 80) {
            elementScores[3] *= 1.02f;
        }
    }

    /**
     * pointsSign() returns the number of points to award for this planet for
     * planetary placement to sign
     *
     * @param myplanet -- The planet to evaluate
     */
    static private float pointsSign(int myplanet) {
        float totalPoints;   // total number of points for planet

        totalPoints = totalPointsPlanet(myplanet);

        // in most cases the points for sign are 30%, except
        switch (myplanet) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // The sign share pairs with pointsHouse so that the two parts make 100% of the
                // total. For example, the Sun's 18 points split 10.8 to sign and 7.2 to house.
                return(totalPoints * 0.6f);
            case 15:    // AC
            case 16:    // MC
                return(totalPoints * 0.7f);
            case MYPID_DC:
            case MYPID_IC:
                 return(totalPoints * 0.3f);
        }  // end switch (myplanet)

        return(totalPoints * 0.3f);
    }  // end function pointsSign()

    /**
     * pointHouse() returns the number of points to award for this planet for
     * planetary placement to house.
     *
     * @param myplanet -- planet to evaluate
     */
    static private float pointsHouse(int myplanet) {
        float totalPoints;   // total number of points for planet

        totalPoints = totalPointsPlanet(myplanet);

        // in most cases the points for house are 70%, except
        switch(myplanet) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // For objects 1..7, this 40% complements the 60% given to the sign.
                return(totalPoints * 0.4f);
            case 15:    // AC
            case 16:    // MC
                // For 15 and 16 this value is never used, because part1Planet skips the house
                // score for the angles.
                return(totalPoints * 0.7f);
        }  // end switch (myplanet)

        return(totalPoints * 0.7f);
    }  // end function pointsHouse()

    /**
     * addSignValue() adds the elements for this planet to the array.
     *
     * @param val -- number of the sign to add the elements to
     * @param incr -- number of elements to add to the sign
     */
    static private void addSignValue(int val, float incr) {

        // Every sign gives 75% of incr to its own element and 25% to one other, so the full incr
        // is always distributed. For example, incr 10 in sign 1 adds 7.5 to fire and 2.5 to water.
        switch(val) {
            case 1:
                // sign number 1 is ARIES = FIRE
                // 75% fire
                elementScores[1] += (0.75f * incr);
                // 25% water
                elementScores[4] += (0.25f * incr);
                break;
            case 2:
                // sign number 2 is TAURUS = EARTH
                // 75% earth
                elementScores[2] += (0.75f * incr);
                // 25% water
                elementScores[4] += (0.25f * incr);
                break;
            case 3:
                // sign number 3 is GEMINI = AIR
                // 75% air
                elementScores[3] += (0.75f * incr);
                // 25% fire
                elementScores[1] += (0.25f * incr);
                break;
            case 4:
                // sign number 4 is CANCER = WATER
                // 75% water
                elementScores[4] += (0.75f * incr);
                // 25% earth
                elementScores[2] += (0.25f * incr);
                break;
            case 5:
                // sign number 5 is LEO = FIRE
                // 75% fire
                elementScores[1] += (0.75f * incr);
                // 25% earth
                elementScores[2] += (0.25f * incr);
                break;
            case 6:
                // sign number 6 is VIRGO = EARTH
                // 75% earth
                elementScores[2] += (0.75f * incr);
                // 25% air
                elementScores[3] += (0.25f * incr);
                break;
            case 7:
                // sign number 7 is LIBRA = AIR
                // 75% air
                elementScores[3] += (0.75f * incr);
                // 25% water
                elementScores[4] += (0.25f * incr);
                break;
            case 8:
                // sign number 8 is SCORPIO = WATER
                // 75% water
                elementScores[4] += (0.75f * incr);
                // 25% fire
                elementScores[1] += (0.25f * incr);
                break;
            case 9:
                // sign number 9 is SAGITTARIUS = FIRE
                // 75% fire
                elementScores[1] += (0.75f * incr);
                // 25% air
                elementScores[3] += (0.25f * incr);
                break;
            case 10:
                // sign number 10 is CAPRICORN = EARTH
                // 75% earth
                elementScores[2] += (0.75f * incr);
                // 25% fire
                elementScores[1] += (0.25f * incr);
                break;
            case 11:
                // sign number 11 is AQUARIUS = AIR
                // 75% air
                elementScores[3] += (0.75f * incr);
                // 25% earth
                elementScores[2] += (0.25f * incr);
                break;
            case 12:
                // sign number 12 is PISCES = WATER
                // 75% water
                elementScores[4] += (0.75f * incr);
                // 25% air
                elementScores[3] += (0.25f * incr);
                break;
            default:
                break;
        }  // end switch (val)

    }  // end function addSignValue()

    /**
     * addAspectPoints() adds the scores for an aspect to the element scores array.
     *
     * @param planet -- the planet to whose element the scores must be given
     */
    @SuppressWarnings("incomplete-switch")
    static private void addAspectPoints(int planet) {
        // Each hit is worth 3 points. Numbers outside 1..10 fall through the switch and add
        // nothing.
        switch(planet) {
            case 1:       // sun: FIRE
                elementScores[1] += 3;
                break;
            case 2:       // moon: WATER
                elementScores[4] += 3;
                break;
            case 3:       // AIR
                elementScores[3] += 3;
                break;
            case 4:       // WATER
                elementScores[4] += 3;
                break;
            case 5:       // FIRE
                elementScores[1] += 3;
                break;
            case 6:       // FIRE
                elementScores[1] += 3;
                break;
            case 7:       // EARTH
                elementScores[2] += 3;
                break;
            case 8:       // AIR
                elementScores[3] += 3;
                break;
            case 9:       // WATER
                elementScores[4] += 3;
                break;
            case 10:      // FIRE
                elementScores[1] += 3;
                break;
        }  // end switch (planet) - planets sorted by number
    }  // end function addAspectPoints()

    /**
     * ageFactor1() returns the first age factor.
     * @param mynumber -- planet number to return factor for
     * @param age -- the age of the person in years
     */
    static private float ageFactor1(int mynumber, float age) {

        switch (mynumber) {
            case 1:     // sun
            case 16:    // MC
                // For the Sun and MC, the factor is 0.6 at birth, rises to 1.0 at 50, then falls
                // to 0.8 at 70 and stays there. For example, age 60 gives 1 - 10 * 0.2 / 20 = 0.9.
                if (age >= 70)
                    return(0.8f);
                else if (age <= 50)
                    return (0.6f + (0.4f * age / 50));
                else
                    return (1 - ((age - 50) * 0.2f / 20));
            case 2:     // moon
                // The Moon's factor is 1.0 at birth, falls linearly to 0.6 at 70, and stays there.
                if (age >= 70)
                    return(0.6f);
                else
                    return (1 - (0.4f * age / 70));
            case 15:    // AC
                // AC's factor is 0.6 at birth, rising linearly to 1.0 at 70.
                if (age >= 70)
                    return (1);
                else
                    return (0.6f + (0.4f * age / 70));
            case 11:    // moon node
                // The node's factor is 0 at birth and reaches 1 at 50, so before that age both
                // node points score less.
                if (age >= 50)
                    return(1f);
                else
                    return(age / 50);
        }
        // DC, IC and all remaining objects use 1.
        return(1f);  /* all other planets */
    }  // end function ageFactor1

    /**
     * totalPointsPlanet() decides how many points the indicated planet has
     * @param mynumber -- planet number to return value for
     */
    static private float totalPointsPlanet(int mynumber) {
        float totalPoints;   // total number of points for planet

        switch (mynumber) {
            case 1:
                totalPoints = 18;
                break;
            case 2:
                totalPoints = 30;
                break;
            case 3:
            case 4:
            case 5:
                totalPoints = 8f;
                break;
            case 6:
            case 7:
               totalPoints = 6f;
                break;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                totalPoints = 4f;
                break;
            case 15:    // AC
            case MYPID_DC:
                // DC shares AC's total and IC shares MC's total.
                totalPoints = 16f;
                break;
            case 16:    // MC
            case MYPID_IC:
                totalPoints = 12f;
                break;
            default:
                // Unknown numbers have 0 points, so part1Planet adds nothing for them.
                totalPoints = 0;
        }  // end switch (mynumber)
        return(totalPoints);
    }  // end function totalPointsPlanet()


}  // end class clElement
