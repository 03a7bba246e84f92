package net.solvibex.aquarius2go;

/**
 * Shared working state of JUP200, SAT200, URA200 and NEP200: periodic terms in the mean anomalies
 * of Jupiter, Saturn, Uranus and Neptune. All state is static, so calls must not overlap.
 */
class clPlanetSeries {
    static double T, M5, M6, M7, M8, DL, DR, DB, U, v, AddtheC, AddtheS;
    static final double PI2 = 6.283185307;
    /**
     * C[p][j+7] and S[p][j+7] hold cos and sin of j times the mean anomaly of Jupiter (p = 0),
     * Saturn, Uranus and Neptune (p = 3), for j from -7 to 7.
     */
    static double[][] C = new double[4][15];
    static double[][] S = new double[4][15];

    static void ADDTHE(double c, double s, double c1, double s1) {
        AddtheC = c * c1 - s * s1;
        AddtheS = s * c1 + c * s1;
    }

    static void MULT(int p, double M) {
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
    static void TERM(int i5, int i6, int i7, int i8, int iRun,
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

    static void START(double t) {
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
    }
}
