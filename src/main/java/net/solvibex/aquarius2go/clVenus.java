/*
 * Computes Venus's ecliptic longitude, distance and latitude for time t as a sum of periodic
 * terms. VEN200 sets the mean anomalies and builds cos/sin tables of Venus harmonics. The PERT
 * methods then feed each perturbing planet's terms through TERM into DL, DR and DB, and final
 * formulas write vPos. All state is static and overwritten on every call, so the PERT calls depend
 * on VEN200's setup and order.
 */
package net.solvibex.aquarius2go;

public class clVenus {
    /**
     * DL and DB are in arcseconds, as the final divisions by 1296000 and 3600 show; DR is in
     * millionths of R's unit. U and v carry cos and sin of the current term between TERM calls.
     */
    static double DL, DR, DB, M1, M2, M3, 
    M4, M5, M6, AddtheC, AddtheS, T,
    U, v;
    static final double PI2 = 6.283185307;
    /**
     * Holds cos and sin of k·M2 for k from 0 to 8.
     */
    static double[] C2 = new double[9];
    static double[] S2 = new double[9];
    /**
     * Holds cos and sin of i·M for the current perturbing planet at index i+8, for i from 0 down
     * to -8; index 7 (i = -1) is set from M directly.
     */
    static double[] C = new double[9];
    static double[] S = new double[9];
    

    /**
     * Multiplies two cos/sin pairs as complex numbers, leaving cos and sin of the summed angle in
     * AddtheC and AddtheS.
     */
    private static void ADDTHE(double c, double s, double c1, double s1) {
	AddtheC = c * c1 - s * s1;
	AddtheS = s * c1 + c * s1;
    }
    
    /**
     * With iRun 0, U and v become cos and sin of table·M2 + i·M. With iRun 1 or 2 they are
     * multiplied by T once more, so a call with iRun n must directly follow the same term with n -
     * 1. Each call adds its coefficient pairs to DL, DR and DB.
     */
    private static void TERM(int table, int i, int iRun, 
			double cL, double sL, double cR, double sR,
			double cB, double sB) {
	if (iRun==0) {
	    AddtheC = U;
	    AddtheS = v;
	    ADDTHE(C2[table], S2[table],
		   C[i+8], S[i+8]);
	    U = AddtheC;
	    v = AddtheS;
	} else {
	    U *= T;
	    v *= T;
	}
	DL = DL + cL * U + sL * v;
	DR = DR + cR * U + sR * v; 
	DB = DB + cB * U + sB * v;
    }
    private static void PERTEAR() {
	// Earth
	C[7] = Math.cos(M3);
	S[7] =-Math.sin(M3);
	// Each step multiplies by the i = -1 entry, filling indices 6 down to 0 (i = -2 to -8), the
	// full range Earth's terms use.
	for (int i=-1; i>=-7; i--) {
	    AddtheC = C[i-1+8];
	    AddtheS = S[i-1+8];
	    ADDTHE(C[i+8], S[i+8],
		   C[7], S[7]);
	    C[i-1+8] = AddtheC;
	    S[i-1+8] = AddtheS;
	}
	TERM(1,	 0, 0,	  2.37,  2793.23, -4899.07,    0.11,  9995.27,  7027.22);
 	TERM(1,	 0, 1,	   0.10,   -19.65,    34.40,    0.22,	    64.95,   -86.1);
	TERM(1,	 0, 2,	   0.06,	0.04,	   -0.07,    0.11,	    -0.55,   -0.07);
	TERM(2,	 0, 0, -170.42,    73.13,   -16.59,	 0.00,	    67.71,    47.56);
 	TERM(2,	 0, 1,	  0.93,     2.91,     0.23,	 0.00,	    -0.03,    -0.92);
 	TERM(3,	 0, 0,   -2.31,	   0.90,    -0.08,	 0.00,	     0.04,     2.09);
 	TERM(1, -1, 0,   -2.38,    -4.27,     3.27,	 -1.82,	     0.00,	 0.00);
 	TERM(1, -2, 0,   0.09,	    0.00,     -0.08,	  0.05,	    -0.02,    -0.25);
 	TERM(2, -2, 0,  -9.57,    -5.93,	 8.57,	-13.83,	    -0.01,    -0.01);
	TERM(2, -3, 0,	-2.47,	  -2.40,	 0.83,	 -0.95,	     0.16,	0.24);
 	TERM(3, -2, 0,  -0.09,    -0.05,	 0.08,	 -0.13,	    -0.28,     0.12);
 	TERM(3, -3, 0,	 7.12,	   0.32,    -0.62,	 13.76,	    -0.07,     0.01);
 	TERM(3, -4, 0,	-0.65,	  -0.17,	 0.18,	 -0.73,	     0.10,     0.05);
 	TERM(3, -5, 0,  -1.08,    -0.95,	-0.17,	 0.22,	    -0.03,    -0.03);
 	TERM(4, -3, 0,	 0.06,	   0.00,    -0.01,	 0.08,	     0.14,    -0.18);
 	TERM(4, -4, 0,	 0.93,	  -0.46,	 1.06,	  2.13,	    -0.01,     0.01);
 	TERM(4, -5, 0,	-1.53,	   0.38,	-0.64,	 -2.54,	     0.27,	0.00);
	TERM(4, -6, 0, -0.17,	  -0.05,	 0.03,	 -0.11,	     0.02, 0.00);
 	TERM(5, -5, 0,   0.18,	  -0.28,	 0.71,	  0.47,	    -0.02,     0.04);
 	TERM(5, -6, 0,	 0.15,	  -0.14,	 0.30,	  0.31,	    -0.04,     0.03);
	TERM(5, -7, 0, -0.08,	   0.02,	-0.03,	 -0.11,	     0.01, 0.00);
 	TERM(5, -8, 0,  -0.23,     0.00,	 0.01,	 -0.04,	     0.00,	0.00);
 	TERM(6, -6, 0,   0.01,	  -0.14,	 0.39,	  0.04,	     0.00,    -0.01);
 	TERM(6, -7, 0,   0.02,	  -0.05,	 0.12,	  0.04,	    -0.01,     0.01);
 	TERM(6, -8, 0,   0.10,	  -0.10,	 0.19,	  0.19,	    -0.02,     0.02);
 	TERM(7, -7, 0,  -0.03,	  -0.06,	 0.18,	 -0.08,	     0.00,	0.00);
 	TERM(8, -8, 0,  -0.03,	  -0.02,	 0.06,	 -0.08,	     0.00, 0.00);
    }

    private static void PERTJUP() {
	//Jupiter
	C[7] = Math.cos(M5);
	S[7] =-Math.sin(M5);
	for (int i=-1; i>=-2; i--) {
	    AddtheC = C[i-1+8];
	    AddtheS = S[i-1+8];
	    ADDTHE(C[i+8], S[i+8],
		   C[7], S[7]);
	    C[i-1+8] = AddtheC;
	    S[i-1+8] = AddtheS;
	}
	TERM(0, -1, 0, 	 -0.05,  1.56,	 0.16,	 0.04,	 -0.08,	-0.04);
	TERM(1, -1, 0,   -2.62,  1.40,	-2.35,  -4.40,	  0.02,	 0.03);
	TERM(1, -2, 0,	 -0.47, -0.08,	 0.12,	-0.76,	  0.04,	-0.18);
 	TERM(2, -2, 0,	 -0.73, -0.51,	 1.27,	-1.82,	 -0.01,	 0.01);
 	TERM(2, -3, 0,	 -0.14, -0.10,	 0.25,	-0.34,	  0.00,	 0.00);
 	TERM(3, -3, 0,	 -0.01,  0.04,	-0.11,	-0.02,	  0.00,	 0.00);
    }

    private static void PERTMAR() {
    	//Mars
    	C[7] = Math.cos(M4);
    	S[7] =-Math.sin(M4);
    	for (int i=-1; i>=-2; i--) {
    	    AddtheC = C[i-1+8];
    	    AddtheS = S[i-1+8];
    	    ADDTHE(C[i+8], S[i+8],
    		   C[7], S[7]);
    	    C[i-1+8] = AddtheC;
    	    S[i-1+8] = AddtheS;
    	}
   	TERM(1, -3, 0, -0.65,  1.02, -0.04, -0.02, -0.02, 0.00);
    	TERM(2, -2, 0, -0.05,  0.04, -0.09, -0.10,  0.00, 0.00);
    	TERM(2, -3, 0, -0.50,  0.45, -0.79, -0.89,  0.01, 0.03);
    }
    
    /**
     * Runs first because it alone sets index 8 (i = 0) to cos 1 and sin 0, which later TERM calls
     * with i = 0 rely on. It fills only i = -1 and -2.
     */
    private static void PERTMER() {
    	//Mercury
    	C[8] = 1;
    	S[8] = 0;
    	C[7] = Math.cos(M1);
    	S[7] =-Math.sin(M1);
    	AddtheC = C[6];
    	AddtheS = S[6];
    	ADDTHE(C[7], S[7],
    		C[7], S[7]);
    	C[6] = AddtheC;
    	S[6] = AddtheS;
    	TERM(1, -1, 0, 0,	0.00,	0.06,	-0.09,	0.01,	0.00);
    	TERM(2, -1, 0, 0.25, -0.09, -0.09, -0.27, 0.00, 0.00);
    	TERM(4, -2, 0, -0.07, -0.08, -0.14, 0.14, -0.01, -0.01);
    	TERM(5, -2, 0, -0.35, 0.08, 0.02, 0.09, 0.00,	0.00);
    }

    /**
     * Builds no further harmonics, since its terms use only i = 0 and -1.
     */
    private static void PERTSAT() {
    	//Saturn
    	C[7] = Math.cos(M6);
    	S[7] =-Math.sin(M6);
    	TERM(0, -1, 0, 0,	0.21, 0.00,	0.00,	0.00, -0.01);
    	TERM(1, -1, 0, -0.11, -0.14, 0.24, -0.20, 0.01, 0.00);
    }
    
    public static void VEN200(double t, clHoroskop.clStack vPos) {
    	T = t;
    	DL = DR = DB = 0;
    	// Mean anomalies as fractions of a revolution, scaled to radians. M2 drives Venus's own
    	// harmonics.
    	M1 = clMyMath.FRAC(0.4861431	+ (  415.2018375 * t)) * PI2;
    	M2 = clMyMath.FRAC(0.1400197	+ (  162.5494552 * t)) * PI2;
    	M3 = clMyMath.FRAC(0.9944153	+ (  99.9982208 * t)) * PI2;
    	M4 = clMyMath.FRAC(0.0556297    + (  53.1674631 * t)) * PI2;
    	M5 = clMyMath.FRAC(0.0567028    + (   8.4305083 * t)) * PI2;
    	M6 = clMyMath.FRAC(0.8830539	+ (  3.3947206 * t)) * PI2;

    	// ---Harmonics of Venus
    	C2[0] = 1;
    	S2[0] = 0;
    	C2[1] = Math.cos(M2);
    	S2[1] = Math.sin(M2);
    	for (int i=2; i<=8; i++) {
    		AddtheC = C2[i];
    		AddtheS = S2[i];
    		ADDTHE(C2[i-1], S2[i-1],
    		    C2[1], S2[1]);
    		C2[i] = AddtheC;
    		S2[i] = AddtheS;

    	}
    	PERTMER();
    	PERTEAR();
    	PERTMAR();
    	PERTJUP();
    	PERTSAT();
    	
    	// Adds two long-period terms and a t-dependent offset, all in arcseconds.
    	DL = DL + 2.74*Math.sin((0.4174*t+ 0.0764)*PI2) +
    	 		0.27*Math.sin((0.3307*t+ 0.9201)*PI2) + (1.9 + 1.8*t);
    		
    	// The longitude is summed in revolutions, 1296000 arcseconds to one, and FRAC's result is
    	// scaled by 360 to degrees.
    	vPos.L =  clMyMath.FRAC(0.3654783 + M2/PI2 + (
    	((5071.2+1.1*t)*t) + DL)/1296000) *360;
    	vPos.R = 0.7233482 - 0.0000002*t + 0.000001*DR;
    	// Latitude in arcseconds, divided by 3600 to give degrees.
    	vPos.B = (-67.7 + ((0.04+ 0.01*t)*t) + DB ) /3600;
    }
}
