package net.solvibex.aquarius2go;

/**
 * Heliocentric position of Neptune (L, B in degrees, mean equinox of date, R in AU) from mean
 * anomalies and periodic terms. All working state is static, so calls must not overlap.
 */
public class clNeptun {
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

    public static void NEP200(double t, clHoroskop.clStack PL) {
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
        TERM( 0,  0,  0,  1, 0, 243.97, 3538.62, -259107.4, 15976.8, -6325.53, 760.69);
        TERM( 0,  0,  0,  1, 1, 27.99, 29.16, -1733.0, 1944.5, 37.79, 27.85);
        TERM( 0,  0,  0,  2, 0, 15.53, 70.67, -1277.4, 95.4, -56.93, 10.11);
        TERM( 0,  0,  0,  3, 0, 0.97, -0.81, 224.7, 33.0, -0.76, 0.37);
        // Perturbations
        TERM( 1,  0,  0, -1, 0, -19.17, 28.06, 4092.4, 2793.8, -0.01, 0.05);
        TERM( 0,  1,  0, -1, 0, 12.99, 13.04, 1996.3, -1915.0, 0.05, 0.06);
        TERM( 0,  1, -3,  0, 0, -36.91, -65.59, -193.3, 5121.9, 4.40, 10.93);
        TERM( 0,  0,  2, -2, 0, 6.73, -0.91, -85.7, 1064.5, 3.00, -1.13);
        // DL and DB in arcseconds: 1296000 make one revolution, 3600 one degree.
        PL.L = 360 * clMyMath.FRAC(0.1350913 + M8 / PI2 + ((9.25 * T + 4996.48) * T + DL) / 1296000);
        PL.R = 30.0777889 + (-0.0000438 - 0.0020543 * T) * T + DR * 1e-6;
        PL.B = (65.20 + (1.16 - 4.60 * T) * T + DB) / 3600;
    }
}
