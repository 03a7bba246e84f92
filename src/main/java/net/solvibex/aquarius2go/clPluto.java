/*
 * Computes Pluto's position as L, B and R values for a time TE and stores them in a
 * clHoroskop.clStack. PLU200 drives the work through static fields that all methods share: it
 * resets the sums DL, DR and DB and fills C9/S9. PERTJUP, PERTSAT and PERTJUS then add periodic
 * terms, and PREC rotates the resulting direction held in PrecL/PrecB. The steps must run in that
 * order, since each one reads arrays or sums left by the step before. Because the state is static,
 * calls must not run concurrently.
 */
package net.solvibex.aquarius2go;

/**
 * Berechnet die Position des Zwergplaneten Pluto
 */
public class clPluto {
    /**
     * PI2 is 2π; it turns the revolution fractions into radians and, in PREC, radians back into
     * fractions.
     */
    final static double PI2 = 6.283185307;

    // some global variables
    static double M5, M6, M9, T;
    /**
     * C9[i]/S9[i] hold the cosine and sine of i·M9 for i from 0 to 6. C[j+3]/S[j+3] hold the
     * cosine and sine of j times the current Jupiter or Saturn angle for j from -2 to 2.
     */
    static double[] C9 = new double[7];
    static double[] S9 = new double[7];
    static double[] C = new double[7];
    static double[] S = new double[7];
    /**
     * DL, DR and DB are running sums of perturbation terms, PrecL/PrecB are both the input and the
     * output of PREC, and AddtheC/AddtheS carry the result of ADDTHE.
     */
    static double DL, DR, DB;
    static double PrecL, PrecB, AddtheC, AddtheS;


    /**
     * some vector geometry
     */
    private static void ADDTHE(double c, double s, double c1, double
            s1) {
        // Angle addition from cosines and sines: for a = b = 90° (c = 0, s = 1) it gives AddtheC =
        // -1 and AddtheS = 0, which is 180°.
        AddtheC = c * c1 - s * s1;
        AddtheS = s * c1 + c * s1;
    }

    /**
     * adds one perturbation term to DL, DR and DB
     */
    private static void TERM(int i, int j, double qL, double pL, double
            qR, double pR, double qB, double pB) {
        AddtheC = 0.0;
        AddtheS = 0.0;
        // The argument is i·M9 plus j times the planet angle in C/S; the q coefficient multiplies
        // its cosine and the p coefficient its sine, for each of DL, DR and DB.
        ADDTHE(C9[i], S9[i], C[j + 3], S[j + 3]);
        DL += qL * AddtheC + pL * AddtheS;
        DR += qR * AddtheC + pR * AddtheS;
        DB += qB * AddtheC + pB * AddtheS;
    }

    /**
     * precession subroutine - converts a direction (long,lat) from one
     * (orbital elements) epoch to another (standard equinoxes)
     */
    private static void PREC(double T) {
        // The parameter T shadows the static field T, so the shift changes only the local copy.
        T = T + 0.5;

        // convert to radians
        PrecL = PrecL / 57.2957795;
        PrecB = PrecB / 57.2957795;

        // U and V are angles derived linearly and quadratically from the shifted T; the
        // trigonometry below uses them in radians.
        double U = 0.000228 * (T);

        // precession
        double V = (0.0243764 + 5.39e-06 * T) * T;

        double cU = Math.cos(U);
        double cB = Math.cos(PrecB);
        double cZ = Math.cos(3.044 - PrecL);

        double sU = Math.sin(U);
        double sB = Math.sin(PrecB);
        double sZ = Math.sin(3.044 - PrecL);

        // B is the sine of the new latitude, and A and C are the sine-like and cosine-like parts
        // of the new longitude.
        double B = sU * cB * sZ + cU * sB;

        double A = cU * cB * sZ - sU * sB;

        double C = cZ * cB;

        // B/sqrt(1-B²) passed to atan gives the same angle as asin(B), which is then converted
        // back to degrees.
        PrecB = Math.atan(B / Math.sqrt((1 - B) * (1 + B))) * 57.2957795;
        // atan only returns angles between -90° and 90°, so when C ≤ 0 half a turn is added before
        // scaling by 360. For example, with A = 1 and C = -1, atan gives -45°, but the direction
        // lies 180° from that.
        if (C > 0.0) PrecL = clMyMath.FRAC((V + 3.044 - Math.atan(A / C)) / PI2) * 360.0;
        else PrecL = clMyMath.FRAC((V + 3.044 - Math.atan(A / C)) / PI2 + 0.5) * 360.0;
    }

    private static void PERTJUP() {
        // With C[3] = cos 0 and C[4] = cos M5, the loop's pass for p = 0 builds -M5 into index 2
        // and its pass for p = -1 builds -2·M5 into index 1; the step that follows builds 2·M5
        // into index 5.
        C[3] = 1.0;
        S[3] = 0.0;
        C[4] = Math.cos(M5);
        S[4] = Math.sin(M5);

        for (int p = 0; p >= -1; p--) {
            AddtheC = C[p + 2];
            AddtheS = S[p + 2];
            ADDTHE(C[p + 3], S[p + 3], C[4], -S[4]);
            C[p + 2] = AddtheC;
            S[p + 2] = AddtheS;
        }

        ADDTHE(C[4], S[4], C[4], S[4]);
        C[5] = AddtheC;
        S[5] = AddtheS;
        TERM(1, 0, 0.06, 100924.08, -960396.0, 15965.1, 51987.68, -24288.76);
        TERM(2, 0, 3274.74, 17835.12, -118252.2, 3632.4, 12687.49, -6049.72);
        TERM(3, 0, 1543.52, 4631.99, -21446.6, 1167.0, 3504.0, -1853.1);
        TERM(4, 0, 688.99, 1227.08, -4823.4, 213.5, 1048.19, -648.26);
        TERM(5, 0, 242.27, 415.93, -1075.4, 140.6, 302.33, -209.76);
        TERM(6, 0, 138.41, 110.91, -308.8, -55.3, 109.52, -93.82);
        TERM(3, -1, -0.99, 5.06, -25.6, 19.8, 1.26, -1.96);
        TERM(2, -1, 7.15, 5.61, -96.7, 57.2, 1.64, -2.16);
        TERM(1, -1, 10.79, 23.13, -390.4, 236.4, -0.33, 0.86);
        TERM(0, 1, -0.23, 4.43, 102.8, 63.2, 3.15, 0.34);
        TERM(1, 1, -1.1, -0.92, 11.8, -2.3, 0.43, 0.14);
        TERM(2, 1, 0.62, 0.84, 2.3, 0.7, 0.05, -0.04);
        TERM(3, 1, -0.38, -0.45, 1.2, -0.8, 0.04, 0.05);
        TERM(4, 1, 0.17, 0.25, 0.0, 0.2, -0.01, -0.01);
        TERM(3, -2, 0.06, 0.07, -0.6, 0.3, 0.03, -0.03);
        TERM(2, -2, 0.13, 0.2, -2.2, 1.5, 0.03, -0.07);
        TERM(1, -2, 0.32, 0.49, -9.4, 5.7, -0.01, 0.03);
        TERM(0, -2, -0.04, -0.07, 2.6, -1.5, 0.07, -0.02);
    }

    private static void PERTSAT() {
        // Only indices 1, 2 and 4 are rebuilt for M6; this relies on C[3] = 1 and S[3] = 0 left by
        // PERTJUP. Index 5 still holds Jupiter's value, but j here stays between -2 and 1.
        C[4] = Math.cos(M6);
        S[4] = Math.sin(M6);
        for (int p = 0; p >= -1; p--) {
            AddtheC = C[p + 2];
            AddtheS = S[p + 2];
            ADDTHE(C[p + 3], S[p + 3], C[4], -S[4]);
            C[p + 2] = AddtheC;
            S[p + 2] = AddtheS;
        }
        TERM(1, -1, -29.47, 75.97, -106.4, -204.9, -40.71, -17.55);
        TERM(0, 1, -13.88, 18.2, 42.6, -46.1, 1.13, 0.43);
        TERM(1, 1, 5.81, -23.48, 15.0, -6.8, -7.48, 3.07);
        TERM(2, 1, -10.27, 14.16, -7.9, 0.4, 2.43, -0.09);
        TERM(3, 1, 6.86, -10.66, 7.3, -0.3, -2.25, 0.69);
        TERM(2, -2, 4.32, 2.0, 0.0, -2.2, -0.24, 0.12);
        TERM(1, -2, -5.04, -0.83, -9.2, -3.1, 0.79, -0.24);
        TERM(0, -2, 4.25, 2.48, -5.9, -3.3, 0.58, 0.02);

    }

    private static void PERTJUS() {
        // Adds terms in M5−M6 directly and in M5−M6+M9, which is built by ADDTHE with C9[1].
        double tm56 = M5 - M6;
        double cm56 = Math.cos(tm56);
        double sm56 = Math.sin(tm56);
        DL += -9.11 * cm56 + 0.12 * sm56;
        DR += -3.4 * cm56 - 3.3 * sm56;
        DB += 0.81 * cm56 + 0.78 * sm56;
        AddtheC = cm56;
        AddtheS = sm56;
        ADDTHE(cm56, sm56, C9[1], S9[1]);
        DL += 5.92 * AddtheC + 0.25 * AddtheS;
        DR += 2.30 * AddtheC - 3.80 * AddtheS;
        DB += -0.67 * AddtheC - 0.51 * AddtheS;
    }

    /**
     * position of Pluto (L, B, R) for time TE, written into stack
     */
    public static void PLU200(double TE, clHoroskop.clStack stack) {
        // The sums must start at zero, because the three perturbation methods only add to them.
        DL = 0.0;
        DR = 0.0;
        DB = 0.0;

        // calculate mean long Pluto, Jup, Sat
        M5 = PI2 * clMyMath.FRAC(0.0565314 + 8.4302963 * (TE));
        M6 = PI2 * clMyMath.FRAC(0.8829867 + 3.3947688 * (TE));
        M9 = PI2 * clMyMath.FRAC(0.0385795 + 0.4026667 * (TE));
        C9[0] = 1.0;
        S9[0] = 0.0;
        C9[1] = Math.cos(M9);
        S9[1] = Math.sin(M9);
        // Recurrence: the angle for index i is the angle for i−1 plus M9, so each step reuses the
        // previous entry.
        for (int i = 2; i <= 6; i++) {
            AddtheC = C9[i];
            AddtheS = S9[i];
            ADDTHE(C9[i - 1], S9[i - 1], C9[1], S9[1]);
            C9[i] = AddtheC;
            S9[i] = AddtheS;
        }
        PERTJUP();
        PERTSAT();
        PERTJUS();
        // DL is divided by 1296000 (360·3600), so arcsecond sums shift the longitude fraction. In
        // the same way DB/3600 turns arcseconds into degrees of latitude, and DR is scaled by
        // 0.00001 and added to the radius.
        PrecL = 360.0 * clMyMath.FRAC(0.6232469 + M9 / PI2 + DL / 1296000.0);
        double Radius = 40.7247248 + 0.00001 * DR;
        PrecB = -3.909434 + DB / 3600.0;

        // precess to standard equinox
        PREC(TE);

        // L and B are the values PREC left in PrecL and PrecB, in degrees; R does not pass through
        // PREC.
        stack.L = PrecL;
        stack.B = PrecB;
        stack.R = Radius;
    }

}
