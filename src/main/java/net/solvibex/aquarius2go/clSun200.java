/*
 * Computes the Sun's apparent ecliptic longitude, latitude and distance for a time given in Julian
 * centuries, and writes them into the caller's clStack. SUN200 resets the shared static
 * accumulators and computes mean anomalies for Venus, Earth, Mars, Jupiter and Saturn and three
 * lunar arguments. It then builds tables of angle multiples and runs each PERT routine, which adds
 * perturbation terms through TERM. Every intermediate value lives in static fields, so the PERT
 * routines and TERM only work after SUN200 has done this setup in the same call. The summed
 * corrections are turned into L, R and B and then passed through the geocentric, equatorial,
 * nutation and polar conversions.
 */
package net.solvibex.aquarius2go;

public class clSun200 {
    /**
     * Time argument T in Julian centuries, copied from SUN200's parameter; TERM multiplies by it
     * for the time-dependent terms.
     */
    static double julianCenturies;
    static double moonElongation;
    /**
     * Latitude, longitude and radius accumulators filled by TERM, PERTMOO and SUN200; longitude
     * and latitude are later divided as arcseconds, and radius is scaled by 0.000001.
     */
    static double latitudeCorrection;
    static double longitudeCorrection;
    static double radiusCorrection;
    /**
     * Output pair of ADDTHE, read by callers right after each call.
     */
    static double resCos;
    static double resSin;
    static double venusMeanAnomaly;
    static double earthMeanAnomaly;
    static double marsMeanAnomaly;
    static double jupiterMeanAnomaly;
    static double moonAnomaly;
    static double moonArgLatitude;
    /**
     * Cosine and sine of the current term's argument; TERM keeps them between calls so a term with
     * vol not 0 can build on the one before it.
     */
    static double realPart;
    static double imagPart;
    static double saturnMeanAnomaly;
    /**
     * Index k+1 holds cos and sin of k times Earth's mean anomaly, for k from -1 to 7.
     */
    static double[] earthCosMultiples = new double[9];
    static double[] earthSinMultiples = new double[9];
    /**
     * Index k+8 holds cos and sin of k times the current planet's mean anomaly, for k from -8 to
     * 0; each PERT routine overwrites the slots it uses.
     */
    static double[] cosMultiples = new double[9];
    static double[] sinMultiples = new double[9];

    /**
     * 2π to nine decimals, used to turn revolutions into radians.
     */
    static final double P2 = 6.283185307;

    /**
     * Angle addition: given cos and sin of a and of b, puts cos(a+b) into resCos and sin(a+b) into
     * resSin.
     */
    private static void ADDTHE(double ca, double sa, double cb, double sb) {

        resCos = ca * cb - sa * sb;
        resSin = sa * cb + ca * sb;

    }

    /**
     * Adds one periodic term whose argument is ea·M_Earth + fa·M_planet; cosL/sinL, cosR/sinR and
     * cosB/sinB weight its cosine and sine into longitude, radius and latitude.
     */
    private static void TERM(int ea, int fa, int vol, double cosL, double sinL, double cosR, double sinR, double cosB, double sinB) {

        // With vol 0 the argument's cos and sin are built from the tables, e.g. ea 1, fa -1 gives
        // cos and sin of M_Earth − M_planet.
        if (vol == 0) {
            resCos = realPart;
            resSin = imagPart;

            ADDTHE(earthCosMultiples[ea + 1], earthSinMultiples[ea + 1], cosMultiples[fa + 8], sinMultiples[fa + 8]);

            realPart = resCos;
            imagPart = resSin;
        } else {
            realPart = realPart * julianCenturies;
            imagPart = imagPart * julianCenturies;
        }

        longitudeCorrection = longitudeCorrection + (cosL * realPart) + (sinL * imagPart);
        radiusCorrection    = radiusCorrection    + (cosR * realPart) + (sinR * imagPart);
        latitudeCorrection  = latitudeCorrection  + (cosB * realPart) + (sinB * imagPart);
    }

    private static void PERTJUP() {
        int i;

        // Slot 7 holds multiple -1, since the sine is negated; the loop repeatedly adds it to fill
        // slots 6, 5 and 4 (multiples -2 to -4), the lowest used by the terms below.
        cosMultiples[-1 + 8] = Math.cos(jupiterMeanAnomaly);
        sinMultiples[-1 + 8] = -Math.sin(jupiterMeanAnomaly);

        for (i = -1; i >= -3; i--) {
            resCos = cosMultiples[(i - 1) + 8];
            resSin = sinMultiples[(i - 1) + 8];
            ADDTHE(cosMultiples[i + 8], sinMultiples[i + 8], cosMultiples[-1 + 8], sinMultiples[-1 + 8]);
            cosMultiples[(i - 1) + 8] = resCos;
            sinMultiples[(i - 1) + 8] = resSin;
        }


        TERM(-1,  -1, 0,     0.01,   0.07,   0.18,  -0.02,   0.0,       -0.02);
        TERM( 0,  -1, 0,    -0.31,   2.58,   0.52,   0.34,    0.02,      0);
        TERM( 1,  -1, 0,    -7.21,  -0.06,   0.13, -16.27,    0.0,      -0.02);
        TERM( 1,  -2, 0,    -0.54,  -1.52,   3.09,  -1.12,    0.01,     -0.17);
        TERM( 1,  -3, 0,    -0.03,  -0.21,   0.38,  -0.06,    0.0,      -0.02);
        TERM( 2,  -1, 0,    -0.16,   0.05,  -0.18,  -0.31,    0.01,      0);
        TERM( 2,  -2, 0,     0.14,  -2.73,   9.23,   0.48,    0.0,       0.0);
        TERM( 2,  -3, 0,     0.07,  -0.55,   1.83,   0.25,    0.01,      0.0);
        TERM( 2,  -4, 0,     0.02,  -0.08,   0.25,   0.06,    0.0,       0.0);
        TERM( 3,  -2, 0,     0.01,  -0.07,   0.16,   0.04,    0.0,       0.0);
        TERM( 3,  -3, 0,    -0.16,  -0.03,   0.08,  -0.64,    0.0,       0.0);
        TERM( 3,  -4, 0,    -0.04,  -0.01,   0.03,  -0.17,    0.0,       0.0);
    }

    private static void PERTMAR() {
        int i;

        // Same recurrence, run down to slot 0 so that multiples -2 through -8 exist for the Mars
        // terms.
        cosMultiples[-1 + 8] = Math.cos(marsMeanAnomaly);
        sinMultiples[-1 + 8] = -Math.sin(marsMeanAnomaly);
        for (i = -1; i >= -7; i--) {
            resCos = cosMultiples[(i - 1) + 8];
            resSin = sinMultiples[(i - 1) + 8];
            ADDTHE(cosMultiples[i + 8], sinMultiples[i + 8], cosMultiples[-1 + 8], sinMultiples[-1 + 8]);
            cosMultiples[(i - 1) + 8] = resCos;
            sinMultiples[(i - 1) + 8] = resSin;
        }

        TERM( 1,  -1, 0,    -0.22,   0.17,  -0.21,  -0.27,   0,         0);
        TERM( 1,  -2, 0,    -1.66,   0.62,   0.16,   0.28,   0,         0);
        TERM( 2,  -2, 0,     1.96,   0.57,  -1.32,   4.55,   0.0,       0.01);
        TERM( 2,  -3, 0,     0.4,    0.15,  -0.17,   0.46,   0.0,       0.0);
        TERM( 2,  -4, 0,     0.53,   0.26,   0.09,  -0.22,   0.0,       0.0);
        TERM( 3,  -3, 0,     0.05,   0.12,  -0.35,   0.15,   0.0,       0.0);
        TERM( 3,  -4, 0,    -0.13,  -0.48,   1.06,  -0.29,   0.01,      0.0);
        TERM( 3,  -5, 0,    -0.04,  -0.2,    0.2,   -0.04,   0.0,       0.0);
        TERM( 4,  -4, 0,     0.0,   -0.03,   0.1,    0.04,   0.0,       0.0);
        TERM( 4,  -5, 0,     0.05,  -0.07,   0.20,   0.14,   0.0,       0.0);
        TERM( 4,  -6, 0,    -0.1,    0.11,  -0.23,  -0.22,   0.0,       0.0);
        TERM( 5,  -7, 0,    -0.05,   0.0,    0.01,  -0.14,   0.0,       0.0);
        TERM( 5,  -8, 0,     0.05,   0.01,  -0.02,   0.10,   0.0,       0.0);
    }

    private static void PERTMOO() {

        // The lunar terms are summed directly from sines and cosines of the elongation, the Moon's
        // anomaly and Earth's anomaly, with no lookup tables.
        longitudeCorrection = longitudeCorrection + 6.45 * Math.sin(moonElongation) - 0.42 * Math.sin(moonElongation - moonAnomaly) + 0.18 * Math.sin(moonElongation + moonAnomaly) + 0.17 * Math.sin(moonElongation - earthMeanAnomaly) - 0.06 * Math.sin(moonElongation + earthMeanAnomaly);
        radiusCorrection =    radiusCorrection + 30.76 * Math.cos(moonElongation) -  3.06 * Math.cos(moonElongation - moonAnomaly) + 0.85 * Math.cos(moonElongation + moonAnomaly) - 0.58 * Math.cos(moonElongation + earthMeanAnomaly) + 0.57 * Math.cos(moonElongation - earthMeanAnomaly);
        latitudeCorrection =  latitudeCorrection + 0.576 * Math.sin(moonArgLatitude);
    }

    private static void PERTSAT() {
        // Only multiples -1 and -2 are needed; -2 comes from adding -1 to itself.
        cosMultiples[-1 + 8] = Math.cos(saturnMeanAnomaly);
        sinMultiples[-1 + 8] = -Math.sin(saturnMeanAnomaly);
        resCos = cosMultiples[-2 + 8];
        resSin = sinMultiples[-2 + 8];

        ADDTHE(cosMultiples[-1 + 8], sinMultiples[-1 + 8], cosMultiples[-1 + 8], sinMultiples[-1 + 8]);
        cosMultiples[-2 + 8] = resCos;
        sinMultiples[-2 + 8] = resSin;

        TERM( 0, -1, 0,     0.0,   .32, .01,   0.0,   .0, 0.0);
        TERM( 1, -1, 0,    -.08,  -.41, .97,  -.18,   .0, -.01);
        TERM( 1, -2, 0,     .04,   .1,  -.23,   .10,  .0,  .0);
        TERM( 2, -2, 0,     .04,   .1,  -.35,   .13,  .0,  .0);
    }

    private static void PERTVEN() {
        int i;

        // Slot 8 (multiple 0) is set here and is used by the fa 0 terms below.
        cosMultiples[0 + 8] = 1.0000000;
        sinMultiples[0 + 8] = 0.0000000;
        cosMultiples[-1 + 8] = Math.cos(venusMeanAnomaly);
        sinMultiples[-1 + 8] = -Math.sin(venusMeanAnomaly);
        // Fills slots 6 down to 2 (multiples -2 to -6).
        for (i = -1; i >= -5; i--) {
            resCos = cosMultiples[(i - 1) + 8];
            resSin = sinMultiples[(i - 1) + 8];
            ADDTHE(cosMultiples[i + 8], sinMultiples[i + 8], cosMultiples[-1 + 8], sinMultiples[-1 + 8]);
            cosMultiples[(i - 1) + 8] = resCos;
            sinMultiples[(i - 1) + 8] = resSin;
        }

        TERM( 1, 0, 0,     -0.22, 6892.76, -16707.37,    -0.54,   0, 0);
        // The vol 1 and vol 2 rows reuse the preceding ea 1, fa 0 argument, scaled by T and T².
        TERM( 1, 0, 1,     -0.06,  -17.35,  42.04,    -0.15,   0, 0);
        TERM( 1, 0, 2,     -0.01,   -0.05,   0.13,    -0.02,   0, 0);
        TERM( 2, 0, 0,      0.00,   71.98, -139.57,    0.00,   0, 0);
        TERM( 2, 0, 1,      0.00,   -0.36,   0.70,    0.00,   0, 0);
        TERM( 3, 0, 0,      0.00,    1.04,  -1.75,    0.00,   0, 0);
        TERM( 0, -1, 0,     0.03,   -0.07,  -0.16,   -0.07,   0.02,  -0.02);
        TERM( 1, -1, 0,     2.35,   -4.23,  -4.75,   -2.64,   0.00,   0.00);
        TERM( 1, -2, 0,    -0.10,    0.06,   0.12,    0.20,   0.02,   0.00);
        TERM( 2, -1, 0,    -0.06,   -0.03,   0.20,   -0.01,   0.01,  -0.09);
        TERM( 2, -2, 0,     -4.7,    2.90,   8.28,   13.42,   0.01,  -0.01);
        TERM( 3, -2, 0,     1.80,   -1.74,  -1.44,   -1.57,   0.04,  -0.06);
        TERM( 3, -3, 0,    -0.67,    0.03,   0.11,    2.43,   0.01,   0.00);
        TERM( 4, -2, 0,     0.03,   -0.03,   0.10,    0.09,   0.01,  -0.01);
        TERM( 4, -3, 0,     1.51,   -0.40,  -0.88,   -3.36,   0.18,  -0.10);
        TERM( 4, -4, 0,    -0.19,   -0.09,  -0.38,    0.77,   0.00,   0.00);
        TERM( 5, -3, 0,     0.76,   -0.68,   0.30,    0.37,   0.01,   0.00);
        TERM( 5, -4, 0,    -0.14,   -0.04,  -0.11,    0.43,  -0.03,   0.00);
        TERM( 5, -5, 0,    -0.05,   -0.07,  -0.31,    0.21,   0.00,   0.00);
        TERM( 6, -4, 0,     0.15,   -0.04,  -0.06,   -0.21,   0.01,   0.00);
        TERM( 6, -5, 0,    -0.03,   -0.03,  -0.09,    0.09,  -0.01,   0.00);
        TERM( 6, -6, 0,     0.00,   -0.04,  -0.18,    0.02,   0.00,   0.00);
        TERM( 7, -5, 0,    -0.12,   -0.03,  -0.08,    0.31,  -0.02,  -0.01);
    }

    /**
     * Runs the whole computation for T = jahrhunderte, and its results replace L, B and R on
     * OutputStack.
     */
    public static void SUN200(double jahrhunderte, clHoroskop.clStack OutputStack) {
        int i;

        julianCenturies = jahrhunderte;
         // Resetting is needed because the accumulators are static and would otherwise carry sums
         // over from the previous call.
         longitudeCorrection =  0.0000000;
        radiusCorrection =  0.0000000;
        latitudeCorrection =  0.0000000;

         // Each angle is linear in T in revolutions, passed through FRAC and scaled by P2 into
         // radians.
         venusMeanAnomaly =        clMyMath.FRAC(0.1387306 + 162.5485917 * julianCenturies) * P2; /* Venus M     */
        earthMeanAnomaly =        clMyMath.FRAC(0.9931266 +  99.9973604 * julianCenturies) * P2; /* Erde M      */
         marsMeanAnomaly =         clMyMath.FRAC(0.054325 +  53.1666028 * julianCenturies) * P2; /* Mars M      */
         jupiterMeanAnomaly =        clMyMath.FRAC(0.055175 +   8.4293972 * julianCenturies) * P2; /* Jupiter M   */
         saturnMeanAnomaly =       clMyMath.FRAC(0.88165  +   3.3938722 * julianCenturies) * P2; /* Saturn M    */
         moonElongation =         clMyMath.FRAC(0.8274   +1236.8531 * julianCenturies)   * P2; /* Mond D      */
         moonAnomaly =         clMyMath.FRAC(0.3749   +1325.5524 * julianCenturies)   * P2; /* Mond M      */
         moonArgLatitude =         clMyMath.FRAC(0.2591   +1342.2278 * julianCenturies)   * P2; /* Mond B      */

        // Slot 1 holds multiple 0, slot 2 holds M and slot 0 holds its conjugate (multiple -1);
        // these must exist before any TERM call reads them.
        earthCosMultiples[1] = 1.0;
        earthSinMultiples[1] = 0.0;
        earthCosMultiples[2] = Math.cos(earthMeanAnomaly);
        earthSinMultiples[2] = Math.sin(earthMeanAnomaly);
        earthCosMultiples[0] = earthCosMultiples[2];
        earthSinMultiples[0] = -earthSinMultiples[2];
        // Each pass adds M to slot i to give slot i+1, so slots 3 to 8 hold multiples 2 to 7.
        for (i = 2; i <= 7; i++) {
            resCos = earthCosMultiples[i + 1];
            resSin = earthSinMultiples[i + 1];
            ADDTHE(earthCosMultiples[i],
                    earthSinMultiples[i],
                    earthCosMultiples[2],
                    earthSinMultiples[2]);
            earthCosMultiples[i + 1] = resCos;
            earthSinMultiples[i + 1] = resSin;
        }

        // The planetary routines share cosMultiples, and each one refills the slots it reads
        // before calling TERM.
        PERTVEN();
        PERTMAR();
        PERTJUP();
        PERTSAT();
        PERTMOO();

        /* additional slowly varying longitude terms */
        longitudeCorrection = longitudeCorrection
                            + 6.40 * Math.sin(P2 * (0.6983 + 0.0561 * julianCenturies))
                            + 1.87 * Math.sin(P2 * (0.5764 + 0.4174 * julianCenturies))
                            + 0.27 * Math.sin(P2 * (0.4189 + 0.3306 * julianCenturies))
                            + 0.20 * Math.sin(P2 * (0.3581 + 2.4814 * julianCenturies));

        // Longitude in revolutions: a constant, plus M/P2, plus the secular term and corrections
        // in arcseconds divided by 1296000 (arcseconds per turn); the next line reduces it and
        // gives degrees.
        OutputStack.L = (0.7859453 + earthMeanAnomaly / P2 + ((6191.2 + 1.1 * julianCenturies) * julianCenturies + longitudeCorrection) / 1296000.0);
        OutputStack.L = 360.0 * clMyMath.FRAC( OutputStack.L);

        // Radius starts near 1, drifts slowly with T, and takes the radius correction in
        // millionths.
        OutputStack.R =  1.0001398  - 0.0000007 * julianCenturies + 0.000001 * radiusCorrection;

        // The latitude sum is in arcseconds, so dividing by 3600 gives degrees.
        OutputStack.B =  latitudeCorrection / 3600.0;

// geocentric coordinates, via equatorial with nutation back to ecliptic polar coordinates

        clGeocen.GEOCEN(julianCenturies, 0, 0, 0, OutputStack.L, OutputStack.B, OutputStack.R, 0, 2, OutputStack);

        clMyMath.ECLEQU(julianCenturies, OutputStack);
        clMyMath.NUTEQU(julianCenturies, OutputStack);
        clMyMath.EQUECL(julianCenturies, OutputStack);
        // Turns the final X, Y, Z on OutputStack into spherical values, which the lines below copy
        // into B and L.
        clMyMath.Polar(OutputStack.X, OutputStack.Y, OutputStack.Z, OutputStack);

        OutputStack.R = OutputStack.R;
        OutputStack.B = OutputStack.Theta;
        OutputStack.L = OutputStack.phi;
    }


}
