/*
 * Handles zodiac-sign questions for ecliptic longitudes in degrees: the sign index from 30° steps,
 * localized names from Android resources, and degree–minute text for the position within a sign.
 * transformZodiac turns a tropical longitude into a sidereal one by subtracting an ayanamsha that
 * grows linearly from an epoch value. The ayanamsha is cached in static fields keyed by Julian
 * day. getRuler maps sign numbers 1–12 to fixed integers.
 */
package net.solvibex.aquarius2go;

import android.content.Context;

public class clTierkreis {

    /**
     * Reloaded from resources on every TKZeichen call.
     */
    static private String[] TKName;

    // Ayanamsa Parameters

    private static double _JD;
    private static double _ayanamsha;

    public static final int ZODIAC_TROPICAL = 0;
    public static final int ZODIAC_SIDERAL_LAHIRI = 1;
    public static final int ZODIAC_SIDERAL_FAGANBRADLEY = 2;

    public static String TKZeichen(double longitude, Context context) {

        TKName = context.getResources().getStringArray(R.array.tierkreis_array);
        // The cast applies to longitude before the integer division, so 45.5° gives 45/30 = 1, the
        // second name.
        return TKName[(int) longitude / 30];
    }

    public static String TKZeichen(int zeichen, Context context) {

        // Numbers outside 1–12 return an empty string without touching resources.
        if ((zeichen < 1) || (zeichen > 12))
            return "";
        TKName = context.getResources().getStringArray(R.array.tierkreis_array);
        return TKName[zeichen - 1];
    }

    public static int TKZeichenNumber(double longitude) {

        // Same 30° split, counted from 1: 45.5° gives 2.
        return (int) longitude / 30 + 1;
    }

    public static String RestwinkelString(double longitude, boolean vorne) {

        return RestwinkelStringGMS(longitude, vorne, false);

    }

    public static String RestwinkelStringGMS(double longitude, boolean vorne, boolean with_seconds) {

        String resultString = new String();

        int degree;
        int minute;
        int second;

        // Example 45.51°: the remainder is 15.51, giving degree 15, minute 30 and second about 36.
        double Zwischenrestwinkel = longitude % 30;
        degree = (int) Zwischenrestwinkel;
        minute = (int) ((Zwischenrestwinkel - degree) * 60.0);
        second = (int) (3600.0 * Zwischenrestwinkel - degree * 3600 - minute * 60);
        // This unbraced if governs the whole rounding block: without seconds, 30 seconds or more
        // rounds the minute up, so the example prints 15°31'.
        if(!with_seconds)
        if (second >= 30) {
            minute++;
            if (minute > 59) {
                degree++;
                // Rounding past the sign's end is clamped, e.g. 29°59'59'' stays 29°59' instead of
                // becoming 30°00'.
                if (degree >= 30) {
                    degree = 29;
                    minute = 59;
                } else
                    minute = 0;
            }
        }
        // vorne pads degrees, minutes and seconds to two digits.
        if ((degree < 10) && vorne) {
            resultString = "0" + Integer.toString(degree) + "\u00B0";
        } else {
            resultString = Integer.toString(degree) + "\u00B0";
        }
        if ((minute < 10) && vorne) {
            resultString = resultString + "0" + Integer.toString(minute) + "'";
        } else {
            resultString = resultString + Integer.toString(minute) + "'";
        }
        if (with_seconds) {
            if ((second < 10) && vorne) {
                resultString = resultString + "0" + Integer.toString(second) + "''";
            } else {
                resultString = resultString + Integer.toString(second) + "''";
            }
        }
        return resultString;
    }

    /**
     * Elements 1–4 map to localized names; any other value gives an empty string, as in CrossName
     * (1–3) and PolarityName (1–2).
     */
    public static String ElementName(int element, Context context) {

        switch (element) {
            case 1:
                return context.getString(R.string.Fire);
            case 2:
                return context.getString(R.string.Earth);
            case 3:
                return context.getString(R.string.Air);
            case 4:
                return context.getString(R.string.Water);
        }
        return "";

    }

    public static String CrossName(int cross, Context context) {

        switch (cross) {
            case 1:
                return context.getString(R.string.cross_cardinal);
            case 2:
                return context.getString(R.string.cross_fix);
            case 3:
                return context.getString(R.string.cross_volatile);
        }
        return "";

    }

    public static String PolarityName(int polarity, Context context) {

        switch (polarity) {
            case 1:
                return context.getString(R.string.yang);
            case 2:
                return context.getString(R.string.yin);
        }
        return "";
    }

    /**
     * Tropical returns 0 and leaves the cache alone. An unknown system returns the cached value
     * only when JD matches, and otherwise 0 without caching.
     */
    private static double getAyanamsha(double JD, double Longitude, int system) {
        double epoch = 0.0;

        switch (system) {
            case ZODIAC_TROPICAL:
                return 0.0;
            case ZODIAC_SIDERAL_LAHIRI:
                if (JD == _JD)
                    return _ayanamsha;
                _ayanamsha = 23.851833;
                epoch = 2451544.5;
                break;
            case ZODIAC_SIDERAL_FAGANBRADLEY:
                if (JD == _JD)
                    return _ayanamsha;
                _ayanamsha = 24.0420444;
                epoch = 2433282.5;
                break;
            default:
                if (JD == _JD)
                    return _ayanamsha;
                return 0.0;
        }
        // Linear drift of 0.01397° per Julian year from the epoch: Lahiri at 2451544.5 + 3652.5
        // days gives 23.851833 + 0.1397 = 23.991533.
        _ayanamsha += (JD - epoch) / 365.25 * 0.01397;

        _JD = JD;


        return _ayanamsha;
    }

    public static double transformZodiac(double JD, double Longitude, int system, boolean newcache) {
        // newcache forces getAyanamsha to recompute, because the cache key is reset.
        if (newcache)
            _JD = 0.0;
        // Negative longitudes are returned unchanged, with no ayanamsha applied.
        if (Longitude < 0)
            return Longitude;
        double res = Longitude - getAyanamsha(JD, Longitude, system);
        // Wraps results below zero: 10° minus 23.99° gives −13.99°, then 346.01°.
        if (res < 0.0)
            res += 360.0;
        return res;
    }

    public static double TKRestwinkel(double longitude) {

        // Java's % keeps the sign of the dividend, so a negative longitude yields a negative
        // remainder.
        return longitude % 30.0;
    }

    // planet number of the ruler of a sign
    public static int getRuler(int sign){
        // Signs 2 and 7 share the result 4, and 3 and 6 share 3; anything outside 1–12 gives 0.
        switch (sign){
            case 1:
                return 5;
            case 2:
            case 7:
                return 4;
            case 3:
            case 6:
                return 3;
            case 4:
                return 2;
            case 5:
                return 1;
            case 8:
                return 10;
            case 9:
                return 6;
            case 10:
                return 7;
            case 11:
                return 8;
            case 12:
                return 9;
            default:
                return 0;
        }
    }

}
