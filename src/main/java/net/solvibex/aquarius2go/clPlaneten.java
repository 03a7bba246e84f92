/*
 * Computes ecliptic longitudes and speeds for the Sun, Moon, planets, lunar nodes, Lilith and a
 * set of asteroids into a clHoroskop, and also searches full and new moons, tests for a
 * void-of-course Moon and reads or writes each body's visibility settings. CalculatePlanets fills
 * Horo.Planets for a radix or progressed date, or shifts a base chart by an arc for directions;
 * calculateOnePlanet gives a single longitude at any JD. Every ephemeris routine writes into the
 * chart's one oStack record, so each result is copied out right after its call. The static
 * _context and _horoskop are set by CalculatePlanets and CalcMoonEclipse and read later by
 * calculateOnePlanet's Chiron case and by DiffSunMoon. For settings and names, IDs 17 to 23 are
 * looked up 7 higher and IDs from PID_Pholus upward as zero-based object indexes.
 */
package net.solvibex.aquarius2go;

import android.content.Context;
import android.util.Log;

public class clPlaneten {
    private static final String LOGTAG = "clPlaneten";

    /**
     * Horo.Planets is indexed directly by these IDs, so it needs at least maxPlanetID + 1 entries;
     * CalculatePlanetenDirektion walks 1 to 30.
     */
    public static final int maxPlanetID = 30;

    /**
     * IDs 17 to 23 share settings and names with the ID 7 higher (see IsPlanetExtendedActive), and
     * IDs from 24 on are computed through clEphAsteroids.
     */
    public static final int PID_Sonne = 1;
    public static final int PID_Mond = 2;
    public static final int PID_Merkur = 3;
    public static final int PID_Venus = 4;
    public static final int PID_Mars = 5;
    public static final int PID_Jupiter = 6;
    public static final int PID_Saturn = 7;
    public static final int PID_Uranus = 8;
    public static final int PID_Neptun = 9;
    public static final int PID_Pluto = 10;
    public static final int PID_Mondknoten = 11;
    public static final int PID_Chiron = 12;
    public static final int PID_Lilith = 13;
    public static final int PID_MondknotenAbsteigend = 14;
    public static final int PID_AC = 15;
    public static final int PID_MC = 16;
    public static final int PID_Eklipse = 17;
    public static final int PID_Vollmond = 18;
    public static final int PID_Neumond = 19;
    public static final int PID_Mond_Aufsteigend = 20;
    public static final int PID_Mond_Absteigend = 21;
    public static final int PID_Mond_Perigaeum = 22;
    public static final int PID_Mond_Apogaeum = 23;
    public static final int PID_Pholus = 24;
    public static final int PID_Nessus = 25;
    public static final int PID_Ceres = 26;
    public static final int PID_Pallas = 27;
    public static final int PID_Juno = 28;
    public static final int PID_Vesta = 29;
    public static final int PID_Chariklo = 30;

    /**
     * Moon longitude from the latest DiffSunMoon call; SingleEclipse resets it to the Moon
     * longitude at the time it returns, and CalcMoonEclipse copies it right after each search.
     */
    private static double pLenMoon;
    /**
     * Set by CalcMoonEclipse: true when the returned date is the full-moon result, false for the
     * new-moon result.
     */
    public static boolean pResultVollmond;
    /**
     * Moon longitude at the date last returned by CalcMoonEclipse.
     */
    private static double pResultLenMoon;
    /**
     * Chart whose oStack DiffSunMoon uses as scratch; CalcMoonEclipse sets it before any eclipse
     * search.
     */
    private static clHoroskop _horoskop;
    /**
     * Kept from the last CalculatePlanets or CalcMoonEclipse call; the Chiron case of
     * calculateOnePlanet reads it, so one of those must have run first.
     */
    private static Context _context;

    /**
     * The static methods here take their own clMondknotenLilith parameter and do not touch this
     * field.
     */
    clMondknotenLilith MondknotenLilith = new clMondknotenLilith();

    public static String PlanetName(int intPID, Context context) {
        String sRet = "";

        // Names for IDs below PID_Pholus come straight from this array indexed by ID, so it needs
        // an entry at each such index; an ID past its end throws ArrayIndexOutOfBoundsException.
        String[] planetNames = context.getResources().getStringArray(R.array.planet_names);
        // The seven asteroid IDs have their own string resources instead of array slots.
        if (intPID == PID_Pholus)
            sRet = context.getResources().getString(R.string.planet_pholus);
        else if (intPID == PID_Nessus)
            sRet = context.getResources().getString(R.string.planet_nessus);
        else if (intPID == PID_Ceres)
            sRet = context.getResources().getString(R.string.planet_ceres);
        else if (intPID == PID_Pallas)
            sRet = context.getResources().getString(R.string.planet_pallas);
        else if (intPID == PID_Juno)
            sRet = context.getResources().getString(R.string.planet_juno);
        else if (intPID == PID_Vesta)
            sRet = context.getResources().getString(R.string.planet_vesta);
        else if (intPID == PID_Chariklo)
            sRet = context.getResources().getString(R.string.planet_chariklo);
        else
            sRet = planetNames[intPID];

        return sRet;
    }

    /**
     * Turns an ecliptic position (longitude, latitude, distance) into altitude and azimuth in
     * Horo.oStack.H and Az, going through Cartesian, equatorial and polar form and then the hour
     * angle at the chart's place.
     */
    private static void Conv_to_Horizon(clHoroskop Horo, double LamPlanet, double BetPlanet, double RPlanet) {
        double StartDate;

        // Without a location there is no horizon, so both values are set to 0.
        if (Horo.Ort == null) {
            Horo.oStack.H = 0;
            Horo.oStack.Az = 0;
        }
        else {

            // CART writes X, Y, Z into oStack and the next two calls read and overwrite them in
            // place, so the order is fixed; ECLEQU takes centuries since 2000 from the calendar
            // year.
            clMyMath.CART(LamPlanet, BetPlanet, RPlanet, Horo.oStack);
            // Ecliptic to equatorial coordinates
            clMyMath.ECLEQU((Horo.DateTime.Year - 2000.0) / 100.0, Horo.oStack);
            // Equatorial to polar coordinates
            clMyMath.Polar(Horo.oStack.X, Horo.oStack.Y, Horo.oStack.Z, Horo.oStack);
            // Now calc the hour angle
            StartDate = Horo.DateTime.JD - 2400000.5;
            // JD minus 2400000.5 is the Modified Julian Date passed to LMST. phi is divided by 15
            // to match the hour units of the sidereal time, and the hour angle is scaled back to
            // degrees before Equhor combines it with the latitude.
            clMyMath.Equhor(Horo.oStack.Theta, (clMyMath.LMST(StartDate, Horo.Ort.Longitude) - Horo.oStack.phi / 15.0) * 15.0, Horo.Ort.Latitude, Horo.oStack);
        }
    }

    /**
     * Fills Length and Speed for every body. Each body is evaluated at JD and again at JD +
     * TimeDiff, and Speed is the wrapped difference. Horo.oStack is one shared scratch record that
     * every ephemeris call overwrites, so each value must be copied out before the next call.
     */
    static public void CalculatePlanets(Context context, clHoroskop Horo, clMondknotenLilith MondknotenLilith) {
        double TimeDiff, Einheiten, EinheitenSpeed;
        double JD;
        double PlanetL, PlanetL2, PlanetR;
        double SonneL, SonneB, SonneR;
        double SonneL2, SonneB2, SonneR2;

        // Stored statically so calculateOnePlanet can later reach clEphAsteroids with it.
        _context = context;

        JD = Horo.DateTime.JD;

        // Progressionen
        if (Horo.HoroskopType == clHoroskop.HOROSKOPTYPE_DIREKTION)
            CalculatePlanetenDirektion(Horo);
        else {
            // Direction charts are handled above by shifting longitudes only, with no Speed
            // written. A progressed chart is computed at the progressed date instead of its own
            // JD, and every body below uses that date.
            if (Horo.HoroskopType == clHoroskop.HOROSKOPTYPE_PROGRESSION)
                JD = ProgressionDatum(Horo);
            // Julian centuries since J2000.0 (JD 2451545), the time argument the ephemeris
            // routines take; EinheitenSpeed is the same for JD + TimeDiff.
            Einheiten = (JD - 2451545) / 36525;

            TimeDiff = 0.042; // das entspricht ca. einer Stunde
            EinheitenSpeed = (JD + TimeDiff - 2451545) / 36525;

            // The Sun comes first and its L, B, R are kept for both times, because each planet's
            // GEOCEN call below needs the Sun position of the same instant.
            clSun200.SUN200(Einheiten, Horo.oStack);
            SonneL = Horo.oStack.L;
            SonneB = Horo.oStack.B;
            SonneR = Horo.oStack.R;
            Horo.Planets[clPlaneten.PID_Sonne].Length = Horo.oStack.L;
            clSun200.SUN200(EinheitenSpeed, Horo.oStack);
            SonneL2 = Horo.oStack.L;
            SonneB2 = Horo.oStack.B;
            SonneR2 = Horo.oStack.R;
            // Speed is the second evaluation minus the first; e.g. 100.00 then 100.04 gives 0.04
            // degrees per TimeDiff.
            Horo.Planets[clPlaneten.PID_Sonne].Speed = clPlaneten.CalcSpeed(Horo.oStack.L, Horo.Planets[clPlaneten.PID_Sonne].Length);

            // The Moon routine's L is used directly, with no GEOCEN step, unlike the planets
            // below.
            clMoon.MOON(Einheiten, Horo.oStack);
            PlanetL = Horo.oStack.L;
            PlanetL2 = Horo.oStack.R;
            PlanetL = Horo.oStack.B;
            Horo.Planets[clPlaneten.PID_Mond].Length = Horo.oStack.L;
            clMoon.MOON(EinheitenSpeed, Horo.oStack);
            Horo.Planets[clPlaneten.PID_Mond].Speed = clPlaneten.CalcSpeed(Horo.oStack.L, Horo.Planets[clPlaneten.PID_Mond].Length);

            // For each planet from Mercury to Pluto the routine's L, B, R go through GEOCEN with
            // the Sun values of the same time, and Polar turns the resulting X, Y, Z into phi,
            // which is stored as the longitude. The integer pair given to GEOCEN differs per
            // planet and must stay matched to its routine.
            clMerkur.MER200(Einheiten, Horo.oStack);
            clGeocen.GEOCEN(Einheiten, Horo.oStack.L, Horo.oStack.B, Horo.oStack.R, SonneL, SonneB, SonneR, 1, 2, Horo.oStack);
            clMyMath.Polar(Horo.oStack.X, Horo.oStack.Y, Horo.oStack.Z, Horo.oStack);
            PlanetL = Horo.oStack.phi;
            PlanetL2 = Horo.oStack.Theta;
            PlanetL = Horo.oStack.R;
            Horo.Planets[clPlaneten.PID_Merkur].Length = Horo.oStack.phi;
            // Second pass at JD + TimeDiff uses SonneL2, SonneB2, SonneR2 so the Sun and planet
            // positions belong to the same instant.
            clMerkur.MER200(EinheitenSpeed, Horo.oStack);
            clGeocen.GEOCEN(EinheitenSpeed, Horo.oStack.L, Horo.oStack.B, Horo.oStack.R, SonneL2, SonneB2, SonneR2, 1, 2, Horo.oStack);
            clMyMath.Polar(Horo.oStack.X, Horo.oStack.Y, Horo.oStack.Z, Horo.oStack);
            Horo.Planets[clPlaneten.PID_Merkur].Speed = clPlaneten.CalcSpeed(Horo.oStack.phi, Horo.Planets[clPlaneten.PID_Merkur].Length);

            clVenus.VEN200(Einheiten, Horo.oStack);
            clGeocen.GEOCEN(Einheiten, Horo.oStack.L, Horo.oStack.B, Horo.oStack.R, SonneL, SonneB, SonneR, 2, 2, Horo.oStack);
            clMyMath.Polar(Horo.oStack.X, Horo.oStack.Y, Horo.oStack.Z, Horo.oStack);
            PlanetL = Horo.oStack.phi;
            PlanetL2 = Horo.oStack.Theta;
            PlanetL = Horo.oStack.R;
            Horo.Planets[clPlaneten.PID_Venus].Length = Horo.oStack.phi;
            clVenus.VEN200(EinheitenSpeed, Horo.oStack);
            clGeocen.GEOCEN(EinheitenSpeed, Horo.oStack.L, Horo.oStack.B, Horo.oStack.R, SonneL2, SonneB2, SonneR2, 2, 2, Horo.oStack);
            clMyMath.Polar(Horo.oStack.X, Horo.oStack.Y, Horo.oStack.Z, Horo.oStack);
            Horo.Planets[clPlaneten.PID_Venus].Speed = clPlaneten.CalcSpeed(Horo.oStack.phi, Horo.Planets[clPlaneten.PID_Venus].Length);

            clMars.MAR200(Einheiten, Horo.oStack);
            clGeocen.GEOCEN(Einheiten, Horo.oStack.L, Horo.oStack.B, Horo.oStack.R, SonneL, SonneB, SonneR, 4, 2, Horo.oStack);
            clMyMath.Polar(Horo.oStack.X, Horo.oStack.Y, Horo.oStack.Z, Horo.oStack);
            PlanetL = Horo.oStack.phi;
            PlanetL2 = Horo.oStack.Theta;
            PlanetL = Horo.oStack.R;
            Horo.Planets[clPlaneten.PID_Mars].Length = Horo.oStack.phi;
            clMars.MAR200(EinheitenSpeed, Horo.oStack);
            clGeocen.GEOCEN(EinheitenSpeed, Horo.oStack.L, Horo.oStack.B, Horo.oStack.R, SonneL2, SonneB2, SonneR2, 4, 2, Horo.oStack);
            clMyMath.Polar(Horo.oStack.X, Horo.oStack.Y, Horo.oStack.Z, Horo.oStack);
            Horo.Planets[clPlaneten.PID_Mars].Speed = clPlaneten.CalcSpeed(Horo.oStack.phi, Horo.Planets[clPlaneten.PID_Mars].Length);

            clJupiter.JUP200(Einheiten, Horo.oStack);
            clGeocen.GEOCEN(Einheiten, Horo.oStack.L, Horo.oStack.B, Horo.oStack.R, SonneL, SonneB, SonneR, 5, 2, Horo.oStack);
            clMyMath.Polar(Horo.oStack.X, Horo.oStack.Y, Horo.oStack.Z, Horo.oStack);
            PlanetL = Horo.oStack.phi;
            PlanetL2 = Horo.oStack.Theta;
            PlanetL = Horo.oStack.R;
            Horo.Planets[clPlaneten.PID_Jupiter].Length = Horo.oStack.phi;
            clJupiter.JUP200(EinheitenSpeed, Horo.oStack);
            clGeocen.GEOCEN(EinheitenSpeed, Horo.oStack.L, Horo.oStack.B, Horo.oStack.R, SonneL2, SonneB2, SonneR2, 5, 2, Horo.oStack);
            clMyMath.Polar(Horo.oStack.X, Horo.oStack.Y, Horo.oStack.Z, Horo.oStack);
            Horo.Planets[clPlaneten.PID_Jupiter].Speed = clPlaneten.CalcSpeed(Horo.oStack.phi, Horo.Planets[clPlaneten.PID_Jupiter].Length);

            clSaturn.SAT200(Einheiten, Horo.oStack);
            clGeocen.GEOCEN(Einheiten, Horo.oStack.L, Horo.oStack.B, Horo.oStack.R, SonneL, SonneB, SonneR, 6, 2, Horo.oStack);
            clMyMath.Polar(Horo.oStack.X, Horo.oStack.Y, Horo.oStack.Z, Horo.oStack);
            PlanetL = Horo.oStack.phi;
            PlanetL2 = Horo.oStack.Theta;
            PlanetL = Horo.oStack.R;
            Horo.Planets[clPlaneten.PID_Saturn].Length = Horo.oStack.phi;
            clSaturn.SAT200(EinheitenSpeed, Horo.oStack);
            clGeocen.GEOCEN(EinheitenSpeed, Horo.oStack.L, Horo.oStack.B, Horo.oStack.R, SonneL2, SonneB2, SonneR2, 6, 2, Horo.oStack);
            clMyMath.Polar(Horo.oStack.X, Horo.oStack.Y, Horo.oStack.Z, Horo.oStack);
            Horo.Planets[clPlaneten.PID_Saturn].Speed = clPlaneten.CalcSpeed(Horo.oStack.phi, Horo.Planets[clPlaneten.PID_Saturn].Length);

            clUranus.URA200(Einheiten, Horo.oStack);
            clGeocen.GEOCEN(Einheiten, Horo.oStack.L, Horo.oStack.B, Horo.oStack.R, SonneL, SonneB, SonneR, 7, 2, Horo.oStack);
            clMyMath.Polar(Horo.oStack.X, Horo.oStack.Y, Horo.oStack.Z, Horo.oStack);
            PlanetL = Horo.oStack.phi;
            PlanetL2 = Horo.oStack.Theta;
            PlanetL = Horo.oStack.R;
            Horo.Planets[clPlaneten.PID_Uranus].Length = Horo.oStack.phi;
            clUranus.URA200(EinheitenSpeed, Horo.oStack);
            clGeocen.GEOCEN(EinheitenSpeed, Horo.oStack.L, Horo.oStack.B, Horo.oStack.R, SonneL2, SonneB2, SonneR2, 7, 2, Horo.oStack);
            clMyMath.Polar(Horo.oStack.X, Horo.oStack.Y, Horo.oStack.Z, Horo.oStack);
            Horo.Planets[clPlaneten.PID_Uranus].Speed = clPlaneten.CalcSpeed(Horo.oStack.phi, Horo.Planets[clPlaneten.PID_Uranus].Length);

            clNeptun.NEP200(Einheiten, Horo.oStack);
            clGeocen.GEOCEN(Einheiten, Horo.oStack.L, Horo.oStack.B, Horo.oStack.R, SonneL, SonneB, SonneR, 8, 2, Horo.oStack);
            clMyMath.Polar(Horo.oStack.X, Horo.oStack.Y, Horo.oStack.Z, Horo.oStack);
            PlanetL = Horo.oStack.phi;
            PlanetL2 = Horo.oStack.Theta;
            PlanetL = Horo.oStack.R;
            Horo.Planets[clPlaneten.PID_Neptun].Length = Horo.oStack.phi;
            clNeptun.NEP200(EinheitenSpeed, Horo.oStack);
            clGeocen.GEOCEN(EinheitenSpeed, Horo.oStack.L, Horo.oStack.B, Horo.oStack.R, SonneL2, SonneB2, SonneR2, 8, 2, Horo.oStack);
            clMyMath.Polar(Horo.oStack.X, Horo.oStack.Y, Horo.oStack.Z, Horo.oStack);
            Horo.Planets[clPlaneten.PID_Neptun].Speed = clPlaneten.CalcSpeed(Horo.oStack.phi, Horo.Planets[clPlaneten.PID_Neptun].Length);

            clPluto.PLU200(Einheiten, Horo.oStack);
            clGeocen.GEOCEN(Einheiten, Horo.oStack.L, Horo.oStack.B, Horo.oStack.R, SonneL, SonneB, SonneR, 9, 2, Horo.oStack);
            clMyMath.Polar(Horo.oStack.X, Horo.oStack.Y, Horo.oStack.Z, Horo.oStack);
            PlanetL = Horo.oStack.phi;
            PlanetL2 = Horo.oStack.Theta;
            PlanetL = Horo.oStack.R;
            Horo.Planets[clPlaneten.PID_Pluto].Length = Horo.oStack.phi;
            clPluto.PLU200(EinheitenSpeed, Horo.oStack);
            clGeocen.GEOCEN(EinheitenSpeed, Horo.oStack.L, Horo.oStack.B, Horo.oStack.R, SonneL2, SonneB2, SonneR2, 9, 2, Horo.oStack);
            clMyMath.Polar(Horo.oStack.X, Horo.oStack.Y, Horo.oStack.Z, Horo.oStack);
            Horo.Planets[clPlaneten.PID_Pluto].Speed = clPlaneten.CalcSpeed(Horo.oStack.phi, Horo.Planets[clPlaneten.PID_Pluto].Length);

            // Mondknoten
            MondknotenLilith.Calc_mean_Node(JD);
            PlanetL = MondknotenLilith.Calc_mean_Node_alng;
            PlanetL2 = MondknotenLilith.Calc_mean_Node_arad;
            PlanetL = MondknotenLilith.Calc_mean_Node_alat;
            // Node longitude and speed come straight from clMondknotenLilith, with no second
            // evaluation here.
            Horo.Planets[clPlaneten.PID_Mondknoten].Length = MondknotenLilith.Calc_mean_Node_alng;
            Horo.Planets[clPlaneten.PID_Mondknoten].Speed = MondknotenLilith.Calc_mean_Node_alngspeed;
            // The descending node is the opposite point, folded once: 250 + 180 = 430 becomes 70.
            // It gets the same speed as the ascending node.
            Horo.Planets[clPlaneten.PID_MondknotenAbsteigend].Length = Horo.Planets[clPlaneten.PID_Mondknoten].Length + 180;
            if (Horo.Planets[clPlaneten.PID_MondknotenAbsteigend].Length >= 360)
                Horo.Planets[clPlaneten.PID_MondknotenAbsteigend].Length -= 360;
            Horo.Planets[clPlaneten.PID_MondknotenAbsteigend].Speed = Horo.Planets[clPlaneten.PID_Mondknoten].Speed;

            // Lilith
            MondknotenLilith.Calc_Lilith(JD);
            PlanetL = MondknotenLilith.Calc_Lilith_alng;
            PlanetL2 = MondknotenLilith.Calc_Lilith_arad;
            PlanetL = MondknotenLilith.Calc_Lilith_alat;
            // Lilith likewise takes longitude and speed from clMondknotenLilith.
            Horo.Planets[clPlaneten.PID_Lilith].Length = MondknotenLilith.Calc_Lilith_alng;
            Horo.Planets[clPlaneten.PID_Lilith].Speed = MondknotenLilith.Calc_Lilith_alngspeed;

            // Chiron
            if (clPlaneten.IsPlanetActive(clPlaneten.PID_Chiron, _context)) {
                // Chiron is only computed when its setting is on. If calcAsteroid fails, -1 takes
                // the longitude's place and the body is flagged inactive; this method never sets
                // active back to true.
                if (clEphAsteroids.calcAsteroid(_context, clPlaneten.PID_Chiron, JD, Horo.oStack)) {
                    // The asteroids all pass 0, 0 where the planets pass their own integer pair.
                    clGeocen.GEOCEN(Einheiten, Horo.oStack.L, Horo.oStack.B, Horo.oStack.R, SonneL, SonneB, SonneR, 0, 0, Horo.oStack);
                    clMyMath.Polar(Horo.oStack.X, Horo.oStack.Y, Horo.oStack.Z, Horo.oStack);
                    PlanetL = Horo.oStack.phi;
                    PlanetR = Horo.oStack.R;
                }
                else {
                    PlanetL = -1;
                    Horo.Planets[clPlaneten.PID_Chiron].active = false;
                }

                // The second evaluation runs even when the first failed, and its failure also
                // clears active.
                if (clEphAsteroids.calcAsteroid(_context, clPlaneten.PID_Chiron, JD + TimeDiff, Horo.oStack)) {
                    clGeocen.GEOCEN(EinheitenSpeed, Horo.oStack.L, Horo.oStack.B, Horo.oStack.R, SonneL2, SonneB2, SonneR2, 0, 0, Horo.oStack);
                    clMyMath.Polar(Horo.oStack.X, Horo.oStack.Y, Horo.oStack.Z, Horo.oStack);
                    PlanetL2 = Horo.oStack.phi;
                }
                else {
                    PlanetL2 = -1;
                    Horo.Planets[clPlaneten.PID_Chiron].active = false;
                }

                // Both fields are written whether or not the lookups succeeded.
                Horo.Planets[clPlaneten.PID_Chiron].Length = PlanetL;
                Horo.Planets[clPlaneten.PID_Chiron].Speed = clPlaneten.CalcSpeed(PlanetL2, PlanetL);
            }

            // Pholus bis Chariklo
            for (int planetId = PID_Pholus; planetId <= PID_Chariklo; planetId++) {
                // IDs 24 to 30 in order; with the setting off the body is skipped, leaving its
                // previous Length and Speed in place.
                if (clPlaneten.IsPlanetActive(planetId, _context)) {
                    // A failed lookup flags the body inactive and moves on, again leaving its old
                    // Length and Speed untouched.
                    if (!clEphAsteroids.calcAsteroid(_context, planetId, JD, Horo.oStack)) {
                        Horo.Planets[planetId].active = false;
                        continue;
                    }
                    clGeocen.GEOCEN(Einheiten, Horo.oStack.L, Horo.oStack.B, Horo.oStack.R, SonneL, SonneB, SonneR, 0, 0, Horo.oStack);
                    clMyMath.Polar(Horo.oStack.X, Horo.oStack.Y, Horo.oStack.Z, Horo.oStack);
                    PlanetL = Horo.oStack.phi;
                    PlanetR = Horo.oStack.R;

                    if (!clEphAsteroids.calcAsteroid(_context, planetId, JD + TimeDiff, Horo.oStack)) {
                        Horo.Planets[planetId].active = false;
                        continue;
                    }
                    clGeocen.GEOCEN(EinheitenSpeed, Horo.oStack.L, Horo.oStack.B, Horo.oStack.R, SonneL2, SonneB2, SonneR2, 0, 0, Horo.oStack);
                    clMyMath.Polar(Horo.oStack.X, Horo.oStack.Y, Horo.oStack.Z, Horo.oStack);
                    PlanetL2 = Horo.oStack.phi;

                    // Reached only when both times succeeded.
                    Horo.Planets[planetId].Length = PlanetL;
                    Horo.Planets[planetId].Speed = clPlaneten.CalcSpeed(PlanetL2, PlanetL);
                }
            }
        }
    }

    /**
     * Returns one body's longitude at any JD, passed through clTierkreis.transformZodiac with
     * TKID, or -1 when the ID is not handled or the asteroid lookup fails. Handled are the Sun,
     * Moon, Mercury to Pluto, both nodes, Lilith and Chiron.
     */
    public static double calculateOnePlanet(int planetID, double JD, clHoroskop Horo, clMondknotenLilith MondknotenLilith, int TKID) {
        double Ergebnis = -1;
        double Einheiten;
        double SonneL, SonneB, SonneR;

        Einheiten = (JD - 2451545) / 36525;

        // The Sun is always computed first because GEOCEN needs it, and its longitude is the
        // default result that the Sun case keeps.
        clSun200.SUN200(Einheiten, Horo.oStack);
        SonneL = Horo.oStack.L;
        SonneB = Horo.oStack.B;
        SonneR = Horo.oStack.R;
        Ergebnis = SonneL;

        switch (planetID) {
            case PID_Sonne:
                break;

            case PID_Mondknoten:
                MondknotenLilith.Calc_mean_Node(JD);
                Ergebnis = MondknotenLilith.Calc_mean_Node_alng;
                // Folded once to stay below 360.
                if (Ergebnis >= 360)
                    Ergebnis -= 360;
                break;

            case PID_MondknotenAbsteigend:
                MondknotenLilith.Calc_mean_Node(JD);
                // Opposite point of the node: 300 + 180 = 480, folded to 120.
                Ergebnis = MondknotenLilith.Calc_mean_Node_alng + 180;
                if (Ergebnis >= 360)
                    Ergebnis -= 360;
                break;

            case PID_Lilith:
                MondknotenLilith.Calc_Lilith(JD);
                Ergebnis = MondknotenLilith.Calc_Lilith_alng;
                break;

            case PID_Mond:
                clMoon.MOON(Einheiten, Horo.oStack);
                Ergebnis = Horo.oStack.L;
                break;

            case PID_Merkur:
                clMerkur.MER200(Einheiten, Horo.oStack);
                clGeocen.GEOCEN(Einheiten, Horo.oStack.L, Horo.oStack.B, Horo.oStack.R, SonneL, SonneB, SonneR, 1, 2, Horo.oStack);
                clMyMath.Polar(Horo.oStack.X, Horo.oStack.Y, Horo.oStack.Z, Horo.oStack);
                Ergebnis = Horo.oStack.phi;
                break;

            case PID_Venus:
                clVenus.VEN200(Einheiten, Horo.oStack);
                clGeocen.GEOCEN(Einheiten, Horo.oStack.L, Horo.oStack.B, Horo.oStack.R, SonneL, SonneB, SonneR, 2, 2, Horo.oStack);
                clMyMath.Polar(Horo.oStack.X, Horo.oStack.Y, Horo.oStack.Z, Horo.oStack);
                Ergebnis = Horo.oStack.phi;
                break;

            case PID_Mars:
                clMars.MAR200(Einheiten, Horo.oStack);
                clGeocen.GEOCEN(Einheiten, Horo.oStack.L, Horo.oStack.B, Horo.oStack.R, SonneL, SonneB, SonneR, 4, 2, Horo.oStack);
                clMyMath.Polar(Horo.oStack.X, Horo.oStack.Y, Horo.oStack.Z, Horo.oStack);
                Ergebnis = Horo.oStack.phi;
                break;

            case PID_Jupiter:
                clJupiter.JUP200(Einheiten, Horo.oStack);
                clGeocen.GEOCEN(Einheiten, Horo.oStack.L, Horo.oStack.B, Horo.oStack.R, SonneL, SonneB, SonneR, 5, 2, Horo.oStack);
                clMyMath.Polar(Horo.oStack.X, Horo.oStack.Y, Horo.oStack.Z, Horo.oStack);
                Ergebnis = Horo.oStack.phi;
                break;

            case PID_Saturn:
                clSaturn.SAT200(Einheiten, Horo.oStack);
                clGeocen.GEOCEN(Einheiten, Horo.oStack.L, Horo.oStack.B, Horo.oStack.R, SonneL, SonneB, SonneR, 6, 2, Horo.oStack);
                clMyMath.Polar(Horo.oStack.X, Horo.oStack.Y, Horo.oStack.Z, Horo.oStack);
                Ergebnis = Horo.oStack.phi;
                break;

            case PID_Uranus:
                clUranus.URA200(Einheiten, Horo.oStack);
                clGeocen.GEOCEN(Einheiten, Horo.oStack.L, Horo.oStack.B, Horo.oStack.R, SonneL, SonneB, SonneR, 7, 2, Horo.oStack);
                clMyMath.Polar(Horo.oStack.X, Horo.oStack.Y, Horo.oStack.Z, Horo.oStack);
                Ergebnis = Horo.oStack.phi;
                break;

            case PID_Neptun:
                clNeptun.NEP200(Einheiten, Horo.oStack);
                clGeocen.GEOCEN(Einheiten, Horo.oStack.L, Horo.oStack.B, Horo.oStack.R, SonneL, SonneB, SonneR, 8, 2, Horo.oStack);
                clMyMath.Polar(Horo.oStack.X, Horo.oStack.Y, Horo.oStack.Z, Horo.oStack);
                Ergebnis = Horo.oStack.phi;
                break;

            case PID_Pluto:
                clPluto.PLU200(Einheiten, Horo.oStack);
                clGeocen.GEOCEN(Einheiten, Horo.oStack.L, Horo.oStack.B, Horo.oStack.R, SonneL, SonneB, SonneR, 9, 2, Horo.oStack);
                clMyMath.Polar(Horo.oStack.X, Horo.oStack.Y, Horo.oStack.Z, Horo.oStack);
                Ergebnis = Horo.oStack.phi;
                break;

            case PID_Chiron:
                // Reads the static _context, so CalculatePlanets or CalcMoonEclipse must have set
                // it; a failed lookup returns -1 without the zodiac transform.
                if (clEphAsteroids.calcAsteroid(_context, planetID, JD, Horo.oStack)) {
                    clGeocen.GEOCEN(Einheiten, Horo.oStack.L, Horo.oStack.B, Horo.oStack.R, SonneL, SonneB, SonneR, 0, 0, Horo.oStack);
                    clMyMath.Polar(Horo.oStack.X, Horo.oStack.Y, Horo.oStack.Z, Horo.oStack);
                    Ergebnis = Horo.oStack.phi;
                } else
                    return -1;
                break;

            default:
                // IDs 15 to 23 and Pholus to Chariklo end here and return -1.
                Log.w(LOGTAG, "    calculateOnePlanet; nicht implementiert für Planet: " + planetID);
                return -1;
        }

        // Only successful cases reach the transform; the -1 returns above bypass it.
        return (clTierkreis.transformZodiac(JD, Ergebnis, TKID, true));
    }

    /**
     * Finds a full or new moon near StartJD in direction Richtung, returns its JD and records its
     * kind in pResultVollmond and the Moon longitude there in pResultLenMoon.
     */
    public static double CalcMoonEclipse(clHoroskop Horo, Context context, double StartJD, int Richtung, boolean MondVoll, boolean MitWirkung) {
        double CalcVollJD, CalcNeuJD;
        double VollLen, NeuLen;

        _context = context;
        // DiffSunMoon reads _horoskop, so it must be set before SingleEclipse runs.
        _horoskop = Horo;

        // Both phases are searched every time; pLenMoon is copied right after each search because
        // the next one overwrites it.
        CalcVollJD = SingleEclipse(StartJD, true);
        VollLen = pLenMoon;
        CalcNeuJD = SingleEclipse(StartJD, false);
        NeuLen = pLenMoon;

        // Des nächste Datum liefern
        if (Richtung == 1) {
            // SingleEclipse can settle on a phase at or before the start; then the search restarts
            // 27 days later. E.g. start JD 100 and new moon found at 96: search again from 123.
            if (CalcVollJD <= StartJD) {
                // Liegt das Datum nicht nach dem Start, generiere neues Datum etwa 27 Tage danach
                CalcVollJD = SingleEclipse(CalcVollJD + 27, true);
                VollLen = pLenMoon;
            }
            if (CalcNeuJD <= StartJD) {
                CalcNeuJD = SingleEclipse(CalcNeuJD + 27, false);
                NeuLen = pLenMoon;
            }
        }
        else if (Richtung == -1) {
            // Wenn nicht vorwärts gerechnet wird, generiere neues Datum etwa 27 davor
            if (CalcVollJD >= StartJD) {
                // Backward mode mirrors this: a result at or after the start is replaced by a
                // search from 27 days earlier.
                CalcVollJD = SingleEclipse(CalcVollJD - 27, true);
                VollLen = pLenMoon;
            }
            if (CalcNeuJD >= StartJD) {
                CalcNeuJD = SingleEclipse(CalcNeuJD - 27, false);
                NeuLen = pLenMoon;
            }
        }
        else
            Log.w(LOGTAG, "Mond Eklipsen mit direktion 0 nicht implementiert");

        // Welches Ergebnis kommt jetzt raus
        if (MondVoll && MitWirkung) {
            // With both flags set, whichever phase lies nearer to StartJD wins and a tie goes to
            // the new moon. E.g. start 100, full moon at 90, new moon at 96: the new moon (4 days
            // off) beats the full moon (10 days).
            if (Math.abs(StartJD - CalcVollJD) < Math.abs(StartJD - CalcNeuJD)) {
                pResultVollmond = true;
                pResultLenMoon = VollLen;
                return CalcVollJD;
            } else {
                pResultVollmond = false;
                pResultLenMoon = NeuLen;
                return CalcNeuJD;
            }
        }
        // Otherwise MondVoll alone chooses: true returns the full-moon result, false the new moon,
        // whatever MitWirkung is.
        if (MondVoll) {
            pResultVollmond = true;
            pResultLenMoon = VollLen;
            return CalcVollJD;
        } else {
            pResultVollmond = false;
            pResultLenMoon = NeuLen;
            return CalcNeuJD;
        }
    }

    // Irterationsverfahren, um glatte Eklipsen zu erhalten
    private static double SingleEclipse(double StartJD, boolean VollMond) {
        double CalcJD;
        double Einheiten, tDiff = 0;
        // Tolerance in degrees on the Sun-Moon difference.
        double Marge = 0.001;
        double Delta, OldDelta;
        double step, lastStep;
        // Iteration cap; when reached, the last time visited is returned anyway.
        int MaxLoopLength = 1000;

        // Schrittweite: ein halber Tag in julianischen Jahrhunderten
        step = 0.5 / 36525;

        CalcJD = StartJD;

        // The search runs in Julian centuries, with tDiff as the offset from the start.
        Einheiten = (CalcJD - 2451545) / 36525;

        // Berechne bei welcher Anzahl an Tagen nach dem Start der Mond die Sonne erreicht
        Delta = DiffSunMoon(Einheiten + tDiff);
        lastStep = pLenMoon;

        boolean Stop = false;
        while (!Stop) {
            // Post-decrement: LoopEnde becomes true on the 1001st check and forces Stop.
            boolean LoopEnde = (MaxLoopLength-- <= 0);

            // Full moon needs the difference within Marge of ±180, new moon within Marge of 0.
            if (VollMond)
                Stop = (Math.abs(Math.abs(Delta) - 180) <= Marge) || LoopEnde;
            else
                Stop = (Math.abs(Delta) <= Marge) || LoopEnde;

            if (!Stop) {
                // Moves forward, or back once step has turned negative, keeping the previous
                // difference to judge whether this step moved away from the target.
                tDiff += step;
                OldDelta = Delta;
                Delta = DiffSunMoon(Einheiten + tDiff);
                lastStep = pLenMoon;
                // Folded into (-180, 180] so crossing 0/360 does not look like a jump; e.g. 359.5
                // becomes -0.5.
                if (Delta > 180)
                    Delta -= 360;
                if (Delta <= -180)
                    Delta += 360;
                if (VollMond) {
                    // If the error grew, the target was overshot: the step reverses and halves,
                    // 0.5 day then -0.25, 0.125 and so on, closing in from alternating sides.
                    if (Math.abs(Math.abs(Delta) - 180) > Math.abs(Math.abs(OldDelta) - 180))
                        step = -step / 2;
                } else {
                    if (Math.abs(Delta) > Math.abs(OldDelta))
                        step = -step / 2;
                }
            }
        }

        // Warns when the counter has run out.
        if (MaxLoopLength <= 0)
            Log.w(LOGTAG, "CalcMoonEclipse - Emergency Exit for endless loop");

        // Leaves the Moon longitude of the final time in pLenMoon for the caller.
        pLenMoon = lastStep;
        // Converts centuries back to a Julian Day.
        return ((Einheiten + tDiff) * 36525 + 2451545);
    }

    /**
     * Sun longitude minus Moon longitude at the given centuries, not folded, so in (-360, 360) for
     * inputs in [0, 360); also stores the Moon longitude in pLenMoon and uses _horoskop.oStack as
     * scratch.
     */
    private static double DiffSunMoon(double Einheiten) {
        double SunLen, MoonLen;

        clSun200.SUN200(Einheiten, _horoskop.oStack);
        SunLen = _horoskop.oStack.L;
        clMoon.MOON(Einheiten, _horoskop.oStack);
        pLenMoon = MoonLen = _horoskop.oStack.L;

        return (SunLen - MoonLen);
    }

    /**
     * Reads the PLANET_AKTIV setting for an ID; only a stored 1 counts as active.
     */
    public static boolean IsPlanetActive(int intID, Context context) {
        int planetActive;
        int withSpeed;

        // The last readParameter argument is 1 for IDs below PID_Pholus other than the descending
        // node, and 0 for that node and the asteroids.
        if (intID < PID_Pholus && intID != PID_MondknotenAbsteigend)
            withSpeed = 1;
        else
            withSpeed = 0;
        planetActive = new clParameter().readParameter(clParameter.PLANET_AKTIV, 0, intID, context, withSpeed);

        return (planetActive == 1);
    }


    /**
     * Same lookup as IsPlanetActive, for the PLANET_IN_TK setting.
     */
    public static boolean IsPlanetActiveTKGrafik(int intID, Context context) {
        int planetActive;
        int withSpeed;

        if (intID < PID_Pholus && intID != PID_MondknotenAbsteigend)
            withSpeed = 1;
        else
            withSpeed = 0;
        planetActive = new clParameter().readParameter(clParameter.PLANET_IN_TK, 0, intID, context, withSpeed);

        return (planetActive == 1);
    }

    /**
     * Resolves an extended ID to the setting that governs it. The asteroid test must come before
     * the PID_Eklipse test, which would otherwise claim those IDs too. E.g. 26 goes to object
     * index 2, 18 reads the setting of ID 25, and 5 reads its own.
     */
    public static boolean IsPlanetExtendedActive(int planetId, Context context) {
        if (planetId >= PID_Pholus)
            return clObject.IsObjectActive(planetId - PID_Pholus, context);
        if (planetId >= PID_Eklipse)
            return (IsPlanetActive(planetId + 7, context));
        else
            return (IsPlanetActive(planetId, context));
    }

    /**
     * Same mapping as IsPlanetExtendedActive, for the PLANET_IN_TK setting.
     */
    public static boolean IsPlanetExtendedActiveTKGrafik(int planetId, Context context) {
        if (planetId >= PID_Pholus)
            return clObject.IsObjectActiveTKGrafik(planetId - PID_Pholus, context);
        if (planetId >= PID_Eklipse)
            return (IsPlanetActiveTKGrafik(planetId + 7, context));
        else
            return (IsPlanetActiveTKGrafik(planetId, context));
    }


    public static String PlanetExtendedName(int intID, Context context) {
        // IDs outside 1 to 30 give an empty name instead of an exception.
        if (intID <= 0 || intID > maxPlanetID)
            return "";
        // Same three-way mapping as IsPlanetExtendedActive: object index, ID plus 7, or the ID
        // itself.
        if (intID >= PID_Pholus)
            return clObject.ObjectName(intID - PID_Pholus, context);
        if (intID >= PID_Eklipse)
            return (PlanetName(intID+7, context));
        else
            return (PlanetName(intID, context));
    }

    /**
     * Stores both flags as 1 or 0 under the given ID as it is, matching the == 1 test of the
     * readers.
     */
    public static void WritePlanetConfig(int planetID, boolean visible, boolean TKGrafikVisible, Context context) {
        clParameter Parameter = new clParameter();
        Parameter.writeParameter(clParameter.PLANET_AKTIV, 0, planetID, visible ? 1 : 0, context);
        Parameter.writeParameter(clParameter.PLANET_IN_TK, 0, planetID, TKGrafikVisible ? 1 : 0, context);
    }

    /**
     * Every 365.25636042 days of real time after the base chart moves the base date by one day;
     * e.g. 3652.5636 days later gives base JD + 10, and a negative ProgressionRichtung subtracts
     * those 10 days instead. Needs base chart 0.
     */
    public static double ProgressionDatum(clHoroskop Horo) {
        double ZeitOffset;

        ZeitOffset = Horo.DateTime.JD - Horo.getBasehoroskop(0).DateTime.JD;
        ZeitOffset = ZeitOffset / 365.25636042;

        if (Horo.DateTime.ProgressionRichtung >= 0)
            return (Horo.getBasehoroskop(0).DateTime.JD + ZeitOffset);
        else
            return (Horo.getBasehoroskop(0).DateTime.JD - ZeitOffset);
    }

    /**
     * Adds one arc to every base body except AC and MC: the progressed Sun minus the base Sun,
     * folded into [0, 360). E.g. base Sun 350 and progressed Sun 5 give 15, so base Mars at 100
     * becomes 115. Speeds are not touched and AC and MC keep what this chart already held.
     */
    private static void CalculatePlanetenDirektion(clHoroskop Horo) {
        double ZeitOffset;

        // For the Sun the helper already returns base Sun + arc, so subtracting base Sun yields
        // the arc again, negative when it wrapped, until the loop folds it.
        ZeitOffset = CalculateOnePlanetDirektion(Horo, clPlaneten.PID_Sonne) - Horo.getBasehoroskop(0).Planets[clPlaneten.PID_Sonne].Length;
        while (ZeitOffset < 0)
            ZeitOffset += 360;
        for (int i = 1; i <= maxPlanetID; i++) {
            if (i != clPlaneten.PID_AC && i != clPlaneten.PID_MC) {
                // Only the upper bound is folded, so base lengths are expected in [0, 360).
                Horo.Planets[i].Length = Horo.getBasehoroskop(0).Planets[i].Length + ZeitOffset;
                while (Horo.Planets[i].Length >= 360)
                    Horo.Planets[i].Length -= 360;
            }
        }
    }

    /**
     * Progressed Sun at ProgressionDatum minus base Sun gives the arc; the result is base body
     * intID plus that arc, folded below 360.
     */
    private static double CalculateOnePlanetDirektion(clHoroskop Horo, int intID) {
        double ZeitOffset;
        double LenSonne;

        clSun200.SUN200((ProgressionDatum(Horo) - 2451545) / 36525, Horo.oStack);
        ZeitOffset = Horo.oStack.L - Horo.getBasehoroskop(0).Planets[clPlaneten.PID_Sonne].Length;
        while (ZeitOffset < 0)
            ZeitOffset += 360;
        LenSonne = Horo.getBasehoroskop(0).Planets[intID].Length + ZeitOffset;
        while (LenSonne >= 360)
            LenSonne -= 360;

        return LenSonne;
    }

    /**
     * Decides whether the Moon makes no main aspect before leaving its sign: a copy of the chart
     * steps forward about an hour at a time for up to 30 days, returning false at the first main
     * aspect to an active body from Sun to Pluto and true on a sign change or when the window runs
     * out.
     */
    public static boolean isCalculateMoonVOC(Context context, clHoroskop horo) {
        double StartAspektSuchen;
        clHoroskop AktuellesHoroskop;
        int sign1, sign2;

        // Kein VOC-Mond für diesen Horoskoptyp
        if (horo.HoroskopType == clHoroskop.HOROSKOPTYPE_KOMPOSIT)
            return false;

        // A separate temporary chart gets fresh clDateTime and clOrt objects filled through
        // cloneFrom, and only it is stepped forward below.
        AktuellesHoroskop = new clHoroskop(clHoroskop.HOROSKOPTYPE_RADIX, context);
        AktuellesHoroskop.LastName = "tmpVOC";
        AktuellesHoroskop.HouseSystem = -1;
        AktuellesHoroskop.isTemporary = true;
        AktuellesHoroskop.DateTime = new clDateTime(context);
        AktuellesHoroskop.DateTime.cloneFrom(horo.DateTime);
        AktuellesHoroskop.Ort = new clOrt(context);
        AktuellesHoroskop.Ort.cloneFrom(horo.Ort);

        AktuellesHoroskop.calculateHoroskop();

        // Starting sign of the Moon; any later change ends the search.
        sign1 = clTierkreis.TKZeichenNumber(AktuellesHoroskop.Planets[clPlaneten.PID_Mond].Length);
        StartAspektSuchen = AktuellesHoroskop.DateTime.JD;

        // Höchstens 30 Tage weit nach einem Aspekt suchen
        while (AktuellesHoroskop.DateTime.JD < StartAspektSuchen + 30) {
            // Bodies 1 to 10 without the Moon; the active flags come from the caller's chart, not
            // the copy.
            for (int i = 1; i <= PID_Pluto; i++) {
                if (i == PID_Mond)
                    continue;
                if (horo.Planets[i].active) {
                    // Aspects are tested before each step, so an aspect already present at the
                    // start gives false.
                    if (clAspekte.IsMainAspekt(clAspekte.IsAspekt(AktuellesHoroskop, AktuellesHoroskop, AktuellesHoroskop, PID_Mond, i, 0, context)))
                        return false;
                }
            }

            // Jetzt immer um etwa 1 Stunde weiterzählen
            AktuellesHoroskop.DateTime.JD += 0.04;
            // Calendar fields are refreshed from the new JD before recalculating. At 0.04 days a
            // step, the 30-day window means at most 750 chart calculations.
            AktuellesHoroskop.DateTime.CalcCaldat();
            AktuellesHoroskop.calculateHoroskop();
            // The sign is checked right after the step, before aspects at the new time, so a sign
            // change ends the search first.
            sign2 = clTierkreis.TKZeichenNumber(AktuellesHoroskop.Planets[clPlaneten.PID_Mond].Length);
            // Wenn das TK-Zeichen gewechselt hat, war kein Aspekt gefunden worden
            if (sign2 != sign1)
                return true;
        }

        // Im Suchzeitraum kein Aspekt gefunden
        return true;
    }

    /**
     * Midpoint of two angles on the shorter arc: the plain average is moved by 180 when it lies
     * more than 90 from Grad1. E.g. 350 and 10 average 180, which is 170 from 350, so the result
     * is 0; 10 and 50 give 30 directly.
     */
    public static double winkelSymetrale(double Grad1, double Grad2) {
        double Symetrale;

        Symetrale = (Grad2 + Grad1) / 2;
        if (Math.abs(Grad1 - Symetrale) > 90) {
            Symetrale += 180;
            if (Symetrale >= 360)
                Symetrale -= 360;
        }

        return Symetrale;
    }

    /**
     * Returns the longitude change wrapped into (-180, 180], so a step across 0° stays small. For
     * example, 2 after 358 gives -356 and then +4. Exactly ±180 ends as +180. Callers pass
     * positions taken TimeDiff apart, so the result is degrees per that interval.
     */
    public static double CalcSpeed(double spAfter, double slBefore) {
        double difSp;

        difSp = spAfter - slBefore;

        if (difSp >= 180)
            difSp -= 360;
        if (difSp <= -180)
            difSp += 360;

        return difSp;
    }

    // Maps extended planet IDs to the IDs used for graphics
    public static int mapExtendedToGraphicID(int planetID) {
        // IDs 24 to 30 map to 200 to 206, IDs 17 to 23 to 24 to 30, and lower IDs stay as they
        // are; the asteroid test must come first.
        if (planetID >= PID_Pholus)
            return planetID + (200 - PID_Pholus);
        if (planetID >= PID_Eklipse)
            return planetID + 7;

        return planetID;
    }
}
