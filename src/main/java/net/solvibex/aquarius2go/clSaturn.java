package net.solvibex.aquarius2go;

/**
 * Heliocentric position of Saturn (L, B in degrees, mean equinox of date, R in AU) from mean
 * anomalies and periodic terms. All working state is static, so calls must not overlap.
 */
public class clSaturn {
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

    public static void SAT200(double t, clHoroskop.clStack PL) {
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
        TERM( 0,  1,  0,  0, 0, -23.28, 23301.89, -537938.8, 55.0, -3206.88, 8486.59);
        TERM( 0,  1,  0,  0, 1, -35.47, -131.01, 3008.5, -716.8, 156.82, 43.80);
        TERM( 0,  1,  0,  0, 2, 2.31, -78.99, 1769.1, 32.5, 13.43, -28.36);
        TERM( 0,  2,  0,  0, 0, 57.77, 707.89, -14591.0, -304.6, -170.46, 456.85);
        TERM( 0,  2,  0,  0, 1, 15.22, -15.70, 347.8, 278.5, 20.95, 5.08);
        TERM( 0,  3,  0,  0, 0, 9.97, 30.39, -625.9, 79.9, -10.39, 30.25);
        TERM( 0,  4,  0,  0, 0, 0.26, 1.51, -28.4, -18.5, -0.63, 2.01);
        TERM( 0,  5,  0,  0, 0, 0.31, 0.50, -13.3, 15.6, -0.07, 0.11);
        // Perturbations
        TERM(-2,  5,  0,  0, 0, -2958.77, -1032.75, 997.8, -3893.7, -21.27, 11.67);
        TERM( 1, -2,  0,  0, 0, 3.25, 446.20, -5723.9, 382.0, -1.89, 3.94);
        TERM( 1, -1,  0,  0, 0, -5.39, 27.06, 1009.7, 7621.0, -7.53, 7.22);
        TERM( 2, -4,  0,  0, 0, -1032.73, 43.56, -1018.4, -23372.7, -145.76, -17.01);
        TERM( 1, -3,  0,  0, 0, 62.19, 57.69, 1263.0, -883.0, 4.81, 7.71);
        TERM( 2, -2,  0,  0, 0, 11.11, 33.44, -1374.6, 515.7, -3.24, 0.27);
        TERM( 0, -2,  2,  0, 0, -4.17, 11.84, 322.3, 113.5, 0.03, 0.18);
        TERM( 3, -3,  0,  0, 0, -5.41, 3.81, -180.9, -264.2, -0.01, 0.03);
        TERM( 1,  0,  0,  0, 0, 13.22, 1.83, -168.0, -13.3, 1.12, 2.05);
        TERM( 0, -1,  1,  0, 0, 9.22, 1.47, 25.9, -148.4, 0.25, -0.03);
        TERM( 0, -1,  2,  0, 0, -1.02, 8.54, 59.7, 4.5, -0.22, 0.32);
        TERM( 3, -4,  0,  0, 0, -2.12, 3.93, -177.7, -81.9, -0.07, 0.05);
        TERM( 0, -3,  3,  0, 0, -4.06, -7.85, -266.4, -148.9, -4.57, 2.21);
        TERM( 0,  0,  0,  3, 0, 17.95, -2.05, 37.7, 242.9, 0.35, 1.62);
        TERM( 4, -4,  0,  0, 0, -1.37, -1.34, 68.4, -66.8, -0.01, 0.00);
        TERM( 1, -2,  0,  2, 0, 2.03, 2.30, -47.4, 41.1, 0.41, 0.52);
        TERM( 0, -2,  1,  1, 0, 0.98, 3.47, -65.5, 403.0, -2.75, 1.15);
        TERM( 0, -3,  0,  3, 0, 5.05, 0.39, 5.7, -173.5, 0.40, -0.24);
        TERM( 0, -2,  0,  2, 0, 2.14, 0.01, 1.3, -58.3, 0.17, 0.10);
        TERM( 2, -1,  0,  0, 0, -2.18, 1.77, 18.6, 116.3, -0.20, 0.42);
        // DL and DB in arcseconds: 1296000 make one revolution, 3600 one degree.
        PL.L = 360 * clMyMath.FRAC(0.2583945 + M6 / PI2 + ((15.17 * T + 6950.73) * T + DL) / 1296000);
        PL.R = 9.5579366 + (-0.0001993 - 0.0000366 * T) * T + DR * 1e-6;
        PL.B = (158.08 + (-11.89 + 3.54 * T) * T + DB) / 3600;
    }
}
