/*
 * Computes extra chart points for a clHoroskop: six Arabic parts built from sums and differences
 * of planet longitudes, and a galactic center derived from the chart year. It also reads and
 * writes per-object display flags through clParameter. CalculateObject is the entry point; it
 * sends IDs 0..5 to calculateArabic and ID 6 to calcGalacticCenter. The Arabic parts depend on
 * daySun, which asks clHouse which house the Sun is in. They therefore need a house system, except
 * in direction charts, where they are moved by the Sun's arc from base chart 0 instead.
 */
package net.solvibex.aquarius2go;

import android.content.Context;
import android.content.res.Resources;

public class clObject {

    private static final String LOGTAG = "clObjects";

    /**
     * IDs OID_min..OID_max index both the object_names string array and horoskop.Objekte.
     */
    public static final int OID_min = 0;
    public static final int OID_max = 6;
    public static final int OID_offset = 200;
    public static final int OID_ARAB_GLUECK = 0;
    public static final int OID_ARAB_BERUF = 1;
    public static final int OID_ARAB_LIEBE = 2;
    public static final int OID_ARAB_VATER = 3;
    public static final int OID_ARAB_MUTTER = 4;
    public static final int OID_ARAB_TOD = 5;
    public static final int OID_GALZENTRUM = 6;

    private static Context _context;

    /**
     * Loads the name array from resources on each call and returns an empty string for an index
     * outside 0..6; the array needs at least seven entries for index 6.
     */
    public static String ObjectName(int index, Context ctx) {

        Resources readResources = ctx.getResources();
        String[] objectNames = readResources.getStringArray(R.array.object_names);

        if ((index < OID_min) || (index > OID_max)) {
            return "";
        } else {
            return objectNames[index];
        }
    }

    /**
     * Returns 0.0 for an unknown ID and for an Arabic part that cannot be computed. In that second
     * case, with no house system (HouseSystem < 0) outside a direction chart, it also marks
     * Objekte[ObjectId] inactive as a side effect.
     */
    public static double CalculateObject(int ObjectId, clHoroskop ActHoroskop, Context ctx) {
        double result = 0.0;

        if ((ObjectId >= OID_ARAB_GLUECK) && (ObjectId <= OID_ARAB_TOD)) {
            if ((ActHoroskop.HouseSystem < 0) && (ActHoroskop.HoroskopType != clHoroskop.HOROSKOPTYPE_DIREKTION))
                ActHoroskop.Objekte[ObjectId].active = false;
            else
                result = clObject.calculateArabic(ActHoroskop, ObjectId);
        } else if (ObjectId == OID_GALZENTRUM) {
            result = clObject.calcGalacticCenter(ActHoroskop);
        }

        return result;
    }

    /**
     * True only when the stored OBJEKT_AKTIV value for this ID equals 1; a new clParameter is
     * created on each call.
     */
    public static boolean IsObjectActive(int ObjectId, Context ctx) {
        clParameter parameter = new clParameter();

        return (parameter.readParameter(clParameter.OBJEKT_AKTIV, ObjectId, 0, ctx, 0) == 1);
    }

    /**
     * Same check as IsObjectActive, but for the OBJEKT_AKTIV_TK flag.
     */
    public static boolean IsObjectActiveTKGrafik(int ObjectID, Context ctx) {
        clParameter parameter = new clParameter();

        return (parameter.readParameter(clParameter.OBJEKT_AKTIV_TK, ObjectID, 0, ctx, 0) == 1);

    }

    /**
     * Stores both flags as 1 or 0, which the two readers above turn back into true or false.
     */
    public static void WriteObjectConfig(int ObjectId, boolean ObjectActive, boolean ObjectTKgrafik, Context ctx) {
        clParameter parameter = new clParameter();

        parameter.writeParameter(clParameter.OBJEKT_AKTIV, ObjectId, 0, ObjectActive ? 1 : 0, ctx);
        parameter.writeParameter(clParameter.OBJEKT_AKTIV_TK, ObjectId, 0, ObjectTKgrafik ? 1 : 0, ctx);
    }

    /**
     * A chart without a house system counts as night; otherwise the chart counts as day when
     * clHouse.inHouse places the Sun's longitude in house 7 or higher.
     */
    private static boolean daySun(clHoroskop horoskop) {
        if (horoskop.HouseSystem < 0)
            return false;

        return clHouse.inHouse(horoskop, horoskop.Planets[clPlaneten.PID_Sonne].Length) >= 7;
    }

    /**
     * In a direction chart the part is not recomputed from the formulas. The Sun's arc, directed
     * Sun minus base Sun wrapped into [0, 360), is added to the base chart's part and wrapped once
     * more. Example: Sun 10 against base 350 gives -340, then 20; with a base part of 350 the sum
     * is 370, then 10.
     */
    private static double calculateArabic(clHoroskop horoskop, int actObject) {
        double result = 0.0;

        if (horoskop.HoroskopType == clHoroskop.HOROSKOPTYPE_DIREKTION) {
            result = horoskop.Planets[clPlaneten.PID_Sonne].Length - horoskop.getBasehoroskop(0).Planets[clPlaneten.PID_Sonne].Length;
            if (result >= 360.0)
                result = result - 360;
            if (result < 0.0)
                result = result + 360;

            result = result + horoskop.getBasehoroskop(0).Objekte[actObject].Length;

            if (result >= 360.0)
                result = result - 360;

            return result;
        }

        // Each day formula is AC (MC for OID_ARAB_BERUF) plus one longitude minus another, and the
        // night branch swaps those two; MyMod wraps the result. Example for OID_ARAB_GLUECK by
        // day: AC 100, Moon 50 and Sun 200 give -50, then 310.
        if (daySun(horoskop)) {
            switch (actObject) {
                case OID_ARAB_GLUECK:
                    result = clMyMath.MyMod(horoskop.Planets[clPlaneten.PID_AC].Length + horoskop.Planets[clPlaneten.PID_Mond].Length - horoskop.Planets[clPlaneten.PID_Sonne].Length);
                    break;
                case OID_ARAB_BERUF:
                    result = clMyMath.MyMod(horoskop.Planets[clPlaneten.PID_MC].Length + horoskop.Planets[clPlaneten.PID_Mond].Length - horoskop.Planets[clPlaneten.PID_Sonne].Length);
                    break;
                case OID_ARAB_LIEBE:
                    result = clMyMath.MyMod(horoskop.Planets[clPlaneten.PID_AC].Length + horoskop.Planets[clPlaneten.PID_Venus].Length - horoskop.Planets[clPlaneten.PID_Sonne].Length);
                    break;
                case OID_ARAB_VATER:
                    result = clMyMath.MyMod(horoskop.Planets[clPlaneten.PID_AC].Length + horoskop.Planets[clPlaneten.PID_Saturn].Length - horoskop.Planets[clPlaneten.PID_Sonne].Length);
                    break;
                case OID_ARAB_MUTTER:
                    result = clMyMath.MyMod(horoskop.Planets[clPlaneten.PID_AC].Length + horoskop.Planets[clPlaneten.PID_Mond].Length - horoskop.Planets[clPlaneten.PID_Venus].Length);
                    break;
                case OID_ARAB_TOD:
                    result = clMyMath.MyMod(horoskop.Planets[clPlaneten.PID_AC].Length + horoskop.Planets[clPlaneten.PID_Mars].Length - horoskop.Planets[clPlaneten.PID_Saturn].Length);
                    break;
            }
        } else { //night time
            switch (actObject) {
                case OID_ARAB_GLUECK:
                    result = clMyMath.MyMod(horoskop.Planets[clPlaneten.PID_AC].Length + horoskop.Planets[clPlaneten.PID_Sonne].Length - horoskop.Planets[clPlaneten.PID_Mond].Length);
                    break;
                case OID_ARAB_BERUF:
                    result = clMyMath.MyMod(horoskop.Planets[clPlaneten.PID_MC].Length + horoskop.Planets[clPlaneten.PID_Sonne].Length - horoskop.Planets[clPlaneten.PID_Mond].Length);
                    break;
                case OID_ARAB_LIEBE:
                    result = clMyMath.MyMod(horoskop.Planets[clPlaneten.PID_AC].Length + horoskop.Planets[clPlaneten.PID_Sonne].Length - horoskop.Planets[clPlaneten.PID_Venus].Length);
                    break;
                case OID_ARAB_VATER:
                    result = clMyMath.MyMod(horoskop.Planets[clPlaneten.PID_AC].Length + horoskop.Planets[clPlaneten.PID_Sonne].Length - horoskop.Planets[clPlaneten.PID_Saturn].Length);
                    break;
                case OID_ARAB_MUTTER:
                    result = clMyMath.MyMod(horoskop.Planets[clPlaneten.PID_AC].Length + horoskop.Planets[clPlaneten.PID_Venus].Length - horoskop.Planets[clPlaneten.PID_Mond].Length);
                    break;
                case OID_ARAB_TOD:
                    result = clMyMath.MyMod(horoskop.Planets[clPlaneten.PID_AC].Length + horoskop.Planets[clPlaneten.PID_Saturn].Length - horoskop.Planets[clPlaneten.PID_Mars].Length);
                    break;
            }
        }
        // An ID that matches no case returns 0.0.
        return result;
    }

    /**
     * Longitude of 265.45 degrees for the year 1900 plus 0.014 degrees per year of DateTime.Year,
     * with no wrapping: the year 2000 gives 266.85.
     */
    private static double calcGalacticCenter(clHoroskop horoskop) {
        double result = 0.0;

        result = 265.45 + (horoskop.DateTime.Year - 1900) * 0.014000000000000009;

        return result;

    }

}
