package net.solvibex.aquarius2go;

/**
 * Heliocentric position of Jupiter (L, B in degrees, mean equinox of date, R in AU) from mean
 * anomalies and periodic terms. All working state is static, so calls must not overlap.
 */
public class clJupiter {
    static double T, M5, M6, M7, M8, DL, DR, DB, U, v, AddtheC, AddtheS;
    static final double PI2 = 6.283185307;
    /**
     * C[p][j+7] and S[p][j+7] hold cos and sin of j times the mean anomaly of Jupiter (p = 0),
     * Saturn, Uranus and Neptune (p = 3), for j from -7 to 7.
     */
    static double[][] C = new double[4][15];
    static double[][] S = new double[4][15];

    private static void ADDTHE(double c, double s, double c1, double s1) {
        AddtheC = c * c1 - s * s1;
        AddtheS = s * c1 + c * s1;
    }

    private static void MULT(int p, double M) {
        C[p][7] = 1;
        S[p][7] = 0;
        C[p][8] = Math.cos(M);
        S[p][8] = Math.sin(M);
        for (int j = 2; j <= 7; j++) {
            ADDTHE(C[p][j + 6], S[p][j + 6], C[p][8], S[p][8]);
            C[p][j + 7] = AddtheC;
            S[p][j + 7] = AddtheS;
        }
        // Negative multiples: cos(-x) = cos x and sin(-x) = -sin x.
        for (int j = 1; j <= 7; j++) {
            C[p][7 - j] = C[p][7 + j];
            S[p][7 - j] = -S[p][7 + j];
        }
    }

    /**
     * With iRun 0, U and v become cos and sin of i5*M5 + i6*M6 + i7*M7 + i8*M8. iRun 1 and 2
     * multiply them by T once more, so they must directly follow the term with the same argument.
     * DL and DB are in arcseconds, DR in 1e-6 AU.
     */
    private static void TERM(int i5, int i6, int i7, int i8, int iRun,
                             double cL, double sL, double cR, double sR, double cB, double sB) {
        if (iRun == 0) {
            ADDTHE(C[0][i5 + 7], S[0][i5 + 7], C[1][i6 + 7], S[1][i6 + 7]);
            ADDTHE(AddtheC, AddtheS, C[2][i7 + 7], S[2][i7 + 7]);
            ADDTHE(AddtheC, AddtheS, C[3][i8 + 7], S[3][i8 + 7]);
            U = AddtheC;
            v = AddtheS;
        } else {
            U *= T;
            v *= T;
        }
        DL += cL * U + sL * v;
        DR += cR * U + sR * v;
        DB += cB * U + sB * v;
    }

    public static void JUP200(double t, clHoroskop.clStack PL) {
        T = t;
        DL = DR = DB = 0;
        M5 = clMyMath.FRAC(0.055612 + 8.429690 * T) * PI2;
        M6 = clMyMath.FRAC(0.880612 + 3.393190 * T) * PI2;
        M7 = clMyMath.FRAC(0.391805 + 1.189938 * T) * PI2;
        M8 = clMyMath.FRAC(0.711745 + 0.606825 * T) * PI2;
        MULT(0, M5);
        MULT(1, M6);
        MULT(2, M7);
        MULT(3, M8);
        // Elliptic terms in multiples of the own mean anomaly
        TERM( 1,  0,  0,  0, 0, -2.81, 19788.38, -249476.5, 66.0, -4613.19, 318.94);
        TERM( 1,  0,  0,  0, 1, 51.27, 55.96, -762.9, 630.5, 21.99, 62.20);
        TERM( 1,  0,  0,  0, 2, -1.41, 34.32, -424.8, -29.0, -8.68, -0.58);
        TERM( 2,  0,  0,  0, 0, 4.51, 631.52, -6100.4, 13.9, -226.20, 15.40);
        TERM( 2,  0,  0,  0, 1, -3.36, 3.50, -40.4, -36.7, 0.42, 0.91);
        TERM( 3,  0,  0,  0, 0, -0.70, 27.34, -208.6, -16.3, -12.43, 0.72);
        TERM( 4,  0,  0,  0, 0, -0.08, 1.38, -9.1, -1.6, -0.72, 0.03);
        TERM( 5,  0,  0,  0, 0, -0.01, 0.07, -0.3, 0.0, -0.04, 0.00);
        // Perturbations
        TERM(-2,  5,  0,  0, 0, 1166.78, 482.05, -40.9, 357.4, 1.73, 0.32);
        TERM(-2,  2,  0,  0, 0, -69.51, 181.00, 2549.3, 984.0, 1.53, -0.26);
        TERM(-1,  2,  0,  0, 0, -1.78, 136.64, 297.7, -44.7, -1.75, -0.39);
        TERM(-2,  3,  0,  0, 0, 67.81, -51.79, -556.6, -709.6, 0.92, -0.22);
        TERM(-1,  1,  0,  0, 0, 77.13, 13.76, 114.4, -629.9, 0.01, -0.12);
        TERM(-3,  3,  0,  0, 0, 17.11, 6.17, 130.0, -272.7, -0.44, -0.92);
        TERM(-3,  4,  0,  0, 0, 8.03, 14.04, 220.6, -118.6, 0.11, 0.06);
        TERM(-3,  2,  0,  0, 0, -5.10, 11.59, 118.0, 57.4, 2.06, 0.97);
        TERM( 1,  1, -3,  0, 0, -27.96, 25.23, -277.0, -359.1, -1.92, -8.88);
        TERM( 0,  2, -3,  0, 0, 7.31, 2.45, -32.3, 41.0, -0.68, 0.05);
        TERM(-1,  3,  0,  0, 0, -11.04, 8.63, -4.7, 2.6, 0.66, 0.99);
        TERM( 1,  1,  0, -3, 0, 7.14, 6.76, -92.1, 99.0, -0.06, 0.11);
        TERM(-1,  2,  0, -3, 0, -5.89, -2.46, -4.5, 45.2, 0.40, 0.58);
        TERM(-2,  1,  0,  0, 0, 5.26, 0.04, -3.6, -60.3, 0.18, -1.14);
        TERM(-4,  4,  0,  0, 0, 3.01, -1.72, -41.9, -55.3, 0.15, -0.05);
        TERM( 0,  2,  0,  0, 0, 7.23, 1.56, -39.9, 75.9, -1.99, -0.03);
        TERM(-4,  5,  0,  0, 0, 3.43, -10.16, -111.6, -58.9, -1.47, -0.45);
        TERM( 1,  1,  0,  0, 0, -0.83, -1.76, 26.0, -15.1, 0.11, 0.25);
        TERM(-4,  3,  0,  0, 0, 1.07, 0.64, 10.2, -10.9, 0.05, -0.21);
        TERM(-3,  5,  0,  0, 0, 234.68, -63.55, -935.7, -2962.7, 16.42, -66.09);
        TERM(-2,  4,  0,  0, 0, 4.33, 3.66, 44.8, -25.7, 1.35, 0.08);
        TERM( 0,  3,  0,  0, 0, -4.11, 0.02, 2.4, -58.9, 0.07, 0.02);
        TERM(-2,  0,  3,  0, 0, 1.23, 0.18, 3.5, -20.2, 0.03, -0.02);
        // DL and DB in arcseconds: 1296000 make one revolution, 3600 one degree.
        PL.L = 360 * clMyMath.FRAC(0.0398025 + M5 / PI2 + ((4.77 * T + 5849.52) * T + DL) / 1296000);
        PL.R = 5.2087530 + (0.0000323 + 0.0000225 * T) * T + DR * 1e-6;
        PL.B = (226.88 + (-0.44 + 0.04 * T) * T + DB) / 3600;
    }
}
