/*
 * Computes the heliocentric ecliptic longitude, distance and latitude of Mars for a time in Julian
 * centuries, and writes them into the L, R and B fields of the passed clHoroskop.clStack. MAR200
 * sets T and zeroes the sums DL, DR and DB. It then derives five angles and fills the C4/S4 table
 * with cosines and sines of multiples of M4, before calling PERTVEN, PERTEAR, PERTJUP and PERTSAT
 * in that order. Each of those routines fills the C/S table with multiples of one angle and calls
 * TERM once per coefficient row; TERM combines table entries through ADDTHE and adds the result
 * into the sums. All working state is held in static fields, so each step reads what earlier steps
 * left there.
 */
package net.solvibex.aquarius2go;

public class clMars {

    /**
     * Cosines of integer multiples of M4, offset by 2 so that multiple n is stored at index n+2;
     * MAR200 fills multiples -2 through 16, which is all 19 slots.
     */
    static double[] C4 = new double[19];
    /**
     * Sines matching C4 with the same +2 offset; the two negative multiples are stored with their
     * sign flipped.
     */
    static double[] S4 = new double[19];
    /**
     * Cosines of multiples of one perturbing angle, offset by 9 so that multiple n (from -9 to 0)
     * is stored at index n+9; each PERT routine refills the slots it needs before its TERM calls.
     */
    static double[] C = new double[10];
    /**
     * Sines matching C with the same +9 offset; in this class slot 9 (multiple 0) is set only by
     * PERTVEN, and the later routines read it without resetting it.
     */
    static double[] S = new double[10];
    
    // Deklaration der Klassenvariablen
    static double DL;
    /**
     * DL, DR and DB are the running sums that TERM adds into. MAR200 zeroes them before the
     * perturbation routines run, and at the end it reads DL and DB as arcseconds and DR as
     * millionths of an AU.
     */
    static double DR;
    static double DB;
    /**
     * AddtheC and AddtheS are the only output of ADDTHE, so callers must copy them out before the
     * next ADDTHE call overwrites them.
     */
    static double AddtheC;
    static double AddtheS;
    /**
     * M2 to M6 are angles in radians set by MAR200 from T: PERTVEN reads M2, PERTEAR M3, PERTJUP
     * M5 and PERTSAT M6, and the C4 table is built from M4.
     */
    static double M5;
    static double M2;
    static double M3;
    static double M4;
    static double M6;
    /**
     * Time argument of the current MAR200 call; TERM also multiplies by it for rows with non-zero
     * F2.
     */
    static double T;
    /**
     * U and v hold the cosine and sine factors from the last TERM call, and a following TERM call
     * with non-zero F2 scales them again by T.
     */
    static double U;
    static double v;
    
    // Deklaration der Konstanten
    static final double PI2 = 6.283185307;
    
    /**
     * Example: with C = C1 = cos x and S = S1 = sin x, the result is cos²x − sin²x = cos 2x and 2
     * sin x cos x = sin 2x, which is how PERTVEN doubles its angle.
     */
    private static void ADDTHE(double C, double S, double C1,
                               double S1) {
        /*[  ADDTHE :  ADDITION OF TWO ANGLES.               ]*/
        /*[  THE FORMULAS UESED ARE :                        ]*/
        /*[     COSINE(A+B) = COSINE(A)*COSINE(B) -          ]*/
        /*[                   SINE(A)*SINE(B)                ]*/
        /*[     SINE(A+B) = SINE(A)*COSINE(B) +              ]*/
        /*[                 COSINE(A)*SINE(B)                ]*/
        /*[  ARGUMENTS :                                     ]*/
        /*[     C     COSINE OF ANGLE A                      ]*/
        /*[     S     SINE OF ANGLE A                        ]*/
        /*[     C1    COSINE OF ANGLE B                      ]*/
        /*[     S1    SINE OF ANGLE B                        ]*/
        /*[     COSINE AND SINE OF THE SUM OF THE TWO        ]*/
        /*[     ANGLES IS STORED IN THE TWO VARIABLES        ]*/
        /*[     AddtheC AND AddtheS.                         ]*/
        
        AddtheC = ( C * C1 - S * S1 );
        AddtheS = ( S * C1 + C * S1 );
    }
    
    /**
     * For F2 = 0 the argument is K1 times M4 plus K2 times the current perturbing angle, read from
     * C4[K1+2] and C[K2+9], so K1 must lie in -2..16 and K2 in -9..0. For non-zero F2, K1 and K2
     * are ignored and the previous U and v are scaled by T. A row with F2 = 1 right after an F2 =
     * 0 row therefore yields T·cos and T·sin, and an F2 = 2 row after that yields T²·cos and
     * T²·sin. The size of F2 does not matter, only the order of the calls.
     */
    private static void TERM(int K1, int K2, int F2,
                             double CL1,
                             double CL2,
                             double CR1,
                             double CR2,
                             double CB1,
                             double CB2) {
        // Local copies of the term's cosine and sine factors; they always end equal to U and v,
        // which are kept for the next call.
        double uvector;
        double vvector;
        
        /*[  TERM  : ADDS A PERIODIC TERM TO DL,DR,DB         ]*/
        /*[          (COSINE AND SINE COMPONENTS).            ]*/
        /*[  ARGUMENTS :                                      ]*/
        /*[    K1   INDEX FOR C4,S4 ARRAYS                    ]*/
        /*[    K2   INDEX FOR C,S ARRAYS                      ]*/
        /*[    F2   IF = 0, U AND v BECOME COSINE AND SINE    ]*/
        /*[         OF THE COMBINED ARGUMENT, ELSE U AND v    ]*/
        /*[         ARE MULTIPLIED BY T                       ]*/
        /*[    CL1  COSINE COMPONENT ADDED TO DL              ]*/
        /*[    CL2  SINE COMPONENT ADDED TO DL                ]*/
        /*[    CR1  COSINE COMPONENT ADDED TO DR              ]*/
        /*[    CR2  SINE COMPONENT ADDED TO DR                ]*/
        /*[    CB1  COSINE COMPONENT ADDED TO DB              ]*/
        /*[    CB2  SINE COMPONENT ADDED TO DB                ]*/
        /*[    None of these routine arguments are altered    ]*/
        /*[    by TERM.                                       ]*/
        /*[  CALLS:                                           ]*/
        /*[    ADDTHE - ADDITION THEOREM                      ]*/
        
        if (F2 == 0) {
            /*[ COMPUTE COS AND SIN OF THE COMBINED ARGUMENT]*/
            uvector = U;
            vvector = v;
            // Example: K1 = 3 and K2 = -2 read C4[5] and C[7], giving the angle 3·M4 − 2·M of the
            // current planet.
            ADDTHE(C4[K1+2],S4[K1+2],C[K2+9],S[K2+9]); 
            U = uvector = AddtheC;
            v = vvector = AddtheS;
        } else {
            /*[  TIME DEPENDENT TERM: MULTIPLY BY T            ]*/
            uvector = U * T;
            // U and v still hold the values from the previous call here, so this branch is only
            // meaningful right after a TERM call for the same argument.
            vvector = v * T;
            U = uvector;
            v = vvector; 
        }
        
        /*[ ACCUMULATE TERM IN DL,DR,DB]*/
        
        DL = DL + uvector * CL1 + vvector * CL2;
        // DR and DB each get their own cosine and sine coefficients, applied to the same u and v
        // used for DL.
        DR = DR + uvector * CR1 + vvector * CR2;
        DB = DB + uvector * CB1 + vvector * CB2;
    }
    
    /**
     * MAR200 sets T, the angles and the C4/S4 table before any PERT routine reads them, and it
     * overwrites Mar.L, Mar.R and Mar.B on every call.
     */
    public static void MAR200(double pT, clHoroskop.clStack Mar) {
        /*[  MAR200 : HELIOCENTRIC POSITION OF MARS.         ]*/
        /*[           PLANETARY PERTURBATION TERMS TAKEN FOR ]*/
        /*[           ONLY VENUS, EARTH, JUPITER AND SATURN. ]*/
        /*[  ARGUMENTS :                                     ]*/
        /*[     pT      TIME IN JULIAN CENTURIES             ]*/
        /*[     Mar.L,R,B                                    ]*/
        /*[             RECEIVE ECLIPTIC LONGITUDE (DEG),    ]*/
        /*[             HELIOCENTRIC DISTANCE (AU) AND       ]*/
        /*[             ECLIPTIC LATITUDE (DEG) OF MARS.     ]*/
        
        T = pT;
        
        /*[ INITIALIZE PERTURBATION SUMS]*/
        
        DL = 0.;
        DR = 0.;
        DB = 0.;
        
        /*[ FUNDAMENTAL ARGUMENTS]*/
        M2 = clMyMath.FRAC(162.5482542 * T + 0.1382208) * PI2;
        // Each angle is a linear function of T, passed through FRAC and scaled by PI2 to give
        // radians for Math.cos and Math.sin.
        M3 = clMyMath.FRAC(99.9970236 * T + 0.9926208) * PI2;
        M4 = clMyMath.FRAC(53.1662736 * T + 0.0538553) * PI2;
        M5 = clMyMath.FRAC(8.4290611 * T + 0.0548944) * PI2;
        M6 = clMyMath.FRAC(3.393525 * T + 0.8811167) * PI2;
        
        /*[ COMPUTE COSINES AND SINES OF MULTIPLES OF M4 IN ARRAYS C4,S4]*/
        
        C4[2] = 1.0;
        S4[2] = 0.0;
        C4[3] = Math.cos(M4);
        S4[3] = Math.sin(M4);
        // Builds multiple k from multiple k−1 plus one M4, so each entry depends on the one before
        // it. For k = 2 this is ADDTHE(C4[3],S4[3],C4[3],S4[3]), which puts cos 2M4 and sin 2M4
        // into C4[4] and S4[4].
        for(int k = 2; k <= 16; k++) {
            AddtheC = C4[k+2];
            AddtheS = S4[k+2];
            ADDTHE(C4[k-1+2],S4[k-1+2],C4[3],S4[3]);
	  	C4[k+2] = AddtheC;
	  	S4[k+2] = AddtheS;
        }
        
        // Multiples -2 and -1 are copied from +2 and +1 into slots 0 and 1 using cos(−x) = cos x
        // and sin(−x) = −sin x. This must come after the loop, because it reads slot 4, which the
        // loop fills.
        for(int k = -2; k <= -1; k++) {
    	    C4[k+2] = C4[-k+2];
            S4[k+2] = -S4[-k+2];
        }
        
        /*[ PERTURBATIONS OF VENUS]*/
        PERTVEN();      // C and S for M2
        
        /*[ PERTURBATIONS OF EARTH]*/
        PERTEAR();
        /*[ PERTURBATIONS OF JUPITER]*/
        PERTJUP();
        /*[ PERTURBATIONS OF SATURN]*/
        PERTSAT();
        
        /*[ FORM LONGITUDE]*/
        DL = DL + Math.sin(PI2 * (0.1868 + 0.0549*T)) * 52.49 
            + Math.sin(PI2 * (0.9220 + 0.3307*T)) * 0.61 
            + Math.sin(PI2 * (0.4731 + 2.1485*T)) * 0.32 
            + Math.sin(PI2 * (0.9467 + 0.1133*T)) * 0.28;
        // Adds a constant and secular correction in arcseconds; at T = 0 it contributes 0.14.
        DL = .14 + .87*T - .11*T*T + DL;
        // M4/PI2 + 0.9334591 is a fraction of a turn, and the arcsecond total is divided by
        // 1296000 (360 × 3600 arcseconds per turn) to match; 360 times the FRAC result then gives
        // degrees.
        Mar.L = 360. * clMyMath.FRAC(M4 / PI2 + 0.9334591 + 
                                     ((6615.5+1.1*T)*T+DL) / 1296000.);
        
        // Distance in AU; DR counts millionths of an AU, so a DR of 1000 adds 0.001 AU.
        Mar.R = (1.5303352 + 0.0000131 * T + (DR * 1.e-6));
        // Latitude is a base of 596.32 arcseconds plus T terms and DB, divided by 3600 to give
        // degrees; at T = 0 with DB = 0 this is about 0.1656 degrees.
        Mar.B = (596.32 + (-2.92 + 0.1 * T) * T + DB) / 3600.;
        return;
    }       // end of MAR200()
    
    
    /**
     * Fills C/S with multiples −1 to −9 of M3 and relies on PERTVEN having set slot 9 (multiple
     * 0), which the K2 = 0 rows read. Those rows depend on M4 alone, with multiples 1 to 6.
     */
    private static void PERTEAR() {
        /*[  PERTEAR : PERTURBATION TERMS FOR EARTH          ]*/
        /*[                                        M3 = mean anomaly]*/
        C[8] = Math.cos(M3);
        // Negating the sine stores the angle −M3 in slot 8, so slot n+9 holds multiple n, and
        // every filled multiple is negative.
        S[8] = -Math.sin(M3);
        // Each pass adds −M3 once more: k = −1 writes multiple −2 into slot 7, and the last pass,
        // k = −8, writes multiple −9 into slot 0.
        for(int k = -1; k >= -8; k--) {
            AddtheC = C[k-1+9];
            AddtheS = S[k-1+9];
            ADDTHE(C[k+9],S[k+9],C[8],S[8]);
            C[k-1+9] = AddtheC;
            S[k-1+9] = AddtheS;
        }
        
        TERM( 1, 0, 0,    -5.32,38481.97,-141856.04,   0.40,-6321.67,1876.89);
        // Each F2 = 1 or F2 = 2 row scales the U and v left by the row just before it, so these
        // rows must stay directly after their F2 = 0 row and in this order.
        TERM( 1, 0, 1,    -1.12,   37.98,   -138.67,  -2.93,   37.28, 117.48);
        TERM( 1, 0, 2,    -0.32,   -0.03,      0.12,  -1.19,   1.04,  -0.40);
        TERM( 2, 0, 0,    28.28, 2285.80,  -6608.37,   0.00, -589.35, 174.81);
        TERM( 2, 0, 1,     1.64,    3.37,    -12.93,   0.00,    2.89,  11.10);
        TERM( 2, 0, 2,     0.00,    0.00,      0.00,   0.00,    0.10,  -0.03);
        TERM( 3, 0, 0,     5.31,  189.29,   -461.81,   0.00,  -61.98,  18.53);
        TERM( 3, 0, 1,     0.31,    0.35,     -1.36,   0.00,    0.25,   1.19);
        TERM( 4, 0, 0,     0.81,   17.96,    -38.26,   0.00,   -6.88,   2.08);
        TERM( 4, 0, 1,     0.05,    0.04,     -0.15,   0.00,    0.02,   0.14);
        TERM( 5, 0, 0,     0.11,    1.83,     -3.48,   0.00,   -0.79,   0.24);
        TERM( 6, 0, 0,     0.02,    0.20,     -0.34,   0.00,   -0.09,   0.03);
        TERM(-1,-1, 0,     0.09,    0.06,      0.14,  -0.22,    0.02,  -0.02);
        TERM( 0,-1, 0,     0.72,    0.49,      1.55,  -2.31,    0.12,  -0.10);
        TERM( 1,-1, 0,     7.00,    4.92,     13.93, -20.48,    0.08,  -0.13);
        TERM( 2,-1, 0,    13.08,    4.89,     -4.53,  10.01,   -0.05,   0.13);
        TERM( 2,-2, 0,     0.14,    0.05,     -0.48,  -2.66,    0.01,   0.14);
        TERM( 3,-1, 0,     1.38,    0.56,     -2.00,   4.85,   -0.01,   0.19);
        TERM( 3,-2, 0,    -6.85,    2.68,      8.38,  21.42,    0.00,   0.03);
        TERM( 3,-3, 0,    -0.08,    0.20,      1.20,   0.46,    0.00,   0.00);
        TERM( 4,-1, 0,     0.16,    0.07,     -0.19,   0.47,   -0.01,   0.05);
        TERM( 4,-2, 0,    -4.41,    2.14,     -3.33,  -7.21,   -0.07,  -0.09);
        TERM( 4,-3, 0,    -0.12,    0.33,      2.22,   0.72,   -0.03,  -0.02);
        TERM( 4,-4, 0,    -0.04,   -0.06,     -0.36,   0.23,    0.00,   0.00);
        TERM( 5,-2, 0,    -0.44,    0.21,     -0.70,  -1.46,   -0.06,  -0.07);
        TERM( 5,-3, 0,     0.48,   -2.60,     -7.25,  -1.37,    0.00,   0.00);
        TERM( 5,-4, 0,    -0.09,   -0.12,     -0.66,   0.50,    0.00,   0.00);
        TERM( 5,-5, 0,     0.03,    0.00,      0.01,  -0.17,    0.00,   0.00);
        TERM( 6,-2, 0,    -0.05,    0.03,     -0.07,  -0.15,   -0.01,  -0.01);
        TERM( 6,-3, 0,     0.10,   -0.96,      2.36,   0.30,    0.04,   0.00);
        TERM( 6,-4, 0,    -0.17,   -0.20,     -1.09,   0.94,    0.02,  -0.02);
        TERM( 6,-5, 0,     0.05,    0.00,      0.00,  -0.30,    0.00,   0.00);
        TERM( 7,-3, 0,     0.01,   -0.10,      0.32,   0.04,    0.02,   0.00);
        TERM( 7,-4, 0,     0.86,    0.77,      1.86,  -2.01,    0.01,  -0.01);
        TERM( 7,-5, 0,     0.09,   -0.01,     -0.05,  -0.44,    0.00,   0.00);
        TERM( 7,-6, 0,    -0.01,    0.02,      0.10,   0.08,    0.00,   0.00);
        TERM( 8,-4, 0,     0.20,    0.16,     -0.53,   0.64,   -0.01,   0.02);
        TERM( 8,-5, 0,     0.17,   -0.03,     -0.14,  -0.84,    0.00,   0.01);
        TERM( 8,-6, 0,    -0.02,    0.03,      0.16,   0.09,    0.00,   0.00);
        TERM( 9,-5, 0,    -0.55,    0.15,      0.30,   1.10,    0.00,   0.00);
        TERM( 9,-6, 0,    -0.02,    0.04,      0.20,   0.10,    0.00,   0.00);
        TERM(10,-5, 0,    -0.09,    0.03,     -0.10,  -0.33,    0.00,  -0.01);
        TERM(10,-6, 0,    -0.05,    0.11,      0.48,   0.21,   -0.01,   0.00);
        TERM(11,-6, 0,     0.10,   -0.35,     -0.52,  -0.15,    0.00,   0.00);
        TERM(11,-7, 0,    -0.01,   -0.02,     -0.10,   0.07,    0.00,   0.00);
        TERM(12,-6, 0,     0.01,   -0.04,      0.18,   0.04,    0.01,   0.00);
        TERM(12,-7, 0,    -0.05,   -0.07,     -0.29,   0.20,    0.01,   0.00);
        TERM(13,-7, 0,     0.23,    0.27,      0.25,  -0.21,    0.00,   0.00);
        TERM(14,-7, 0,     0.02,    0.03,     -0.10,   0.09,    0.00,   0.00);
        TERM(14,-8, 0,     0.05,    0.01,      0.03,  -0.23,    0.00,   0.03);
        TERM(15,-8, 0,    -1.53,    0.27,      0.06,   0.42,    0.00,   0.00);
        TERM(16,-8, 0,    -0.14,    0.02,     -0.10,  -0.55,   -0.01,  -0.02);
        // Multiple −9 is the deepest slot that the loop above fills.
        TERM(16,-9, 0,     0.03,   -0.06,     -0.25,  -0.11,    0.00,   0.00);

    }       // end of PERTEAR()
    
    /**
     * Uses only multiples down to −5 of M5, so slots 0 to 3 keep the Earth values left by PERTEAR,
     * which none of these rows read.
     */
    private static void PERTJUP() {
        /*[  PERTJUP : PERTURBATION TERMS FOR JUPITER        ]*/
        /*[                                        M5 = mean anomaly]*/
        
        C[8] = Math.cos(M5);
        S[8] = -Math.sin(M5);
        // Four passes produce multiples −2 to −5 in slots 7 down to 4; TERM(2,-5,...) is the
        // lowest row that uses them.
        for(int k = -1; k >= -4; k--) {
            AddtheC = C[k-1+9];
            AddtheS = S[k-1+9];
            ADDTHE(C[k+9],S[k+9],C[8],S[8]);
            C[k-1+9] = AddtheC;
            S[k-1+9] = AddtheS;
        }
        
        // K1 = −2 reads slot 0 of C4, the mirrored copy of multiple 2 of M4.
        TERM(-2, -1,0,   0.05,    0.03,     0.08, -0.14,   0.01, -0.01);
        TERM(-1, -1,0   ,0.39,    0.27,     0.92, -1.50,  -0.03, -0.06);
        TERM(-1, -2,0   ,-0.16,   0.03,     0.13,  0.67,  -0.01,  0.06);
        TERM(-1, -3,0   ,-0.02,   0.01,     0.05,  0.09,   0.00,  0.01);
        TERM( 0, -1,0   ,3.56,    1.13,    -5.41, -7.18,  -0.25, -0.24);
        TERM( 0, -2,0   ,-1.44,   0.25,     1.24,  7.96,   0.02,  0.31);
        TERM( 0, -3,0   ,-0.21,   0.11,     0.55,  1.04,   0.01,  0.05);
        TERM( 0, -4,0   ,-0.02,   0.02,     0.11,  0.11,   0.00,  0.01);
        TERM( 1, -1,0   ,16.67,  -19.15,   61.00, 53.36,  -0.06, -0.07);
        TERM( 1, -2,0   ,-21.64,  3.18,    -7.77,-54.64,  -0.31,  0.50);
        TERM( 1, -3,0   ,-2.82,   1.45,    -2.53, -5.73,   0.01,  0.07);
        TERM( 1, -4,0   ,-0.31,   0.28,    -0.34, -0.51,   0.00,  0.00);
        TERM( 2, -1,0   ,2.15,   -2.29,     7.04,  6.94,   0.33,  0.19);
        TERM( 2, -2,0   ,-15.69,  3.31,   -15.70,-73.17,  -0.17, -0.25);
        TERM( 2, -3,0   ,-1.73,   1.95,    -9.19, -7.20,   0.02, -0.03);
        TERM( 2, -4,0   ,-0.01,   0.33,    -1.42,  0.08,   0.01, -0.01);
        TERM( 2, -5,0   ,0.03,    0.03,    -0.13,  0.12,   0.00,  0.00);
        TERM( 3, -1,0   ,0.26,   -0.28,     0.73,  0.71,   0.08,  0.04);
        TERM( 3, -2,0   ,-2.06,   0.46,    -1.61, -6.72,  -0.13, -0.25);
        TERM( 3, -3,0   ,-1.28,  -0.27,     2.21, -6.90,  -0.04, -0.02);
        TERM( 3, -4,0   ,-0.22,   0.08,    -0.44, -1.25,   0.00,  0.01);
        TERM( 3, -5,0   ,-0.02,   0.03,    -0.15, -0.08,   0.00,  0.00);
        TERM( 4, -1,0   ,0.03,   -0.03,     0.08,  0.08,   0.01,  0.01);
        TERM( 4, -2,0   ,-0.26,   0.06,    -0.17, -0.70,  -0.03, -0.05);
        TERM( 4, -3,0   ,-0.20,  -0.05,     0.22, -0.79,  -0.01, -0.02);
        TERM( 4, -4,0   ,-0.11,  -0.14,     0.93, -0.60,   0.00,  0.00);
        TERM( 4, -5,0   ,-0.04,  -0.02,     0.09, -0.23,   0.00,  0.00);
        TERM( 5, -4,0  ,-0.02,   -0.03,     0.13, -0.09,   0.00,  0.00);
        TERM( 5, -5,0  ,0.00,    -0.03,     0.21,  0.01,   0.00,  0.00);
    }       // end of PERTJUP()
    
    /**
     * Uses the same scheme as PERTJUP with M6; the loop fills multiples down to −5, while the rows
     * use no multiple below −4.
     */
    private static void PERTSAT() {
        /*[  PERTSAT :PERTURBATION TERMS FOR SATURN          ]*/
        /*[                                       M6 = mean anomaly]*/
        
        C[8] = Math.cos(M6);
        S[8] = -Math.sin(M6);
        for(int k = -1; k >= -4; k--) {
            AddtheC = C[k-1+9];
            AddtheS = S[k-1+9];
            ADDTHE(C[k+9],S[k+9],C[8],S[8]);
            C[k-1+9] = AddtheC;
            S[k-1+9] = AddtheS;
        }
        
        TERM(-1, -1,0,  0.03,    0.13,     0.48, -0.13,   0.02,  0.00);
        TERM( 0, -1,0   ,0.27,    0.84,     0.40, -0.43,   0.01, -0.01);
        TERM( 0, -2,0   ,0.12,   -0.04,    -0.33, -0.55,  -0.01, -0.02);
        TERM( 0, -3,0   ,0.02,   -0.01,    -0.07, -0.08,   0.00,  0.00);
        TERM( 1, -1,0   ,1.12,    0.76,    -2.66,  3.91,  -0.01,  0.01);
        TERM( 1, -2,0   ,1.49,   -0.95,     3.07,  4.83,   0.04, -0.05);
        TERM( 1, -3,0   ,0.21,   -0.18,     0.55,  0.64,   0.00,  0.00);
        TERM( 2, -1,0   ,0.12,    0.10,    -0.29,  0.34,  -0.01,  0.02);
        TERM( 2, -2,0   ,0.51,   -0.36,     1.61,  2.25,   0.03,  0.01);
        TERM( 2, -3,0   ,0.10,   -0.10,     0.50,  0.43,   0.00,  0.00);
        TERM( 2, -4,0   ,0.01,   -0.02,     0.11,  0.05,   0.00,  0.00);
        TERM( 3, -2,0   ,0.07,   -0.05,     0.16,  0.22,   0.01,  0.01);
    }       // end of PERTSAT()
    
    /**
     * Runs first of the four routines and sets slot 9 of C/S to multiple 0. It needs only
     * multiples −1 and −2 of M2, so it forms −2·M2 with a single ADDTHE call instead of a loop.
     */
    private static void PERTVEN() {
        /*[  PERTVEN : PERTURBATION TERMS FOR VENUS          ]*/
        /*[ M2 = mean  anomaly]*/
        
        C[8] = Math.cos(M2);
        S[8] = -Math.sin(M2);
        C[9] = 1.;
        S[9] = 0.;
        AddtheC = C[7];
        AddtheS = S[7];
        // Doubling: cos(−2M2) = cos²(−M2) − sin²(−M2) and sin(−2M2) = 2 sin(−M2) cos(−M2), stored
        // in slot 7.
        ADDTHE(C[8],S[8],C[8],S[8]);
        C[7] = AddtheC;
        S[7] = AddtheS;
        
        // Every row here has F2 = 0, so each row computes its own argument and does not depend on
        // the U and v left by the row before.
        TERM( 0, -1, 0,  -0.01,  -0.03,     0.10, -0.04,  0.00,  0.00);
        TERM( 1, -1, 0,   0.05,   0.10,    -2.08,  0.75,  0.00,  0.00);
        TERM( 2, -1, 0,  -0.25,  -0.57,    -2.58,  1.18,  0.05, -0.04);
        TERM( 2, -2, 0,   0.02,   0.02,     0.13, -0.14,  0.00,  0.00);
        TERM( 3, -1, 0,   3.41,   5.38,     1.87, -1.15,  0.01, -0.01);
        TERM( 3, -2, 0,   0.02,   0.02,     0.11, -0.13,  0.00,  0.00);
        TERM( 4, -1, 0,   0.32,   0.49,    -1.88,  1.21, -0.07,  0.07);
        TERM( 4, -2, 0,   0.03,   0.03,     0.12, -0.14,  0.00,  0.00);
        TERM( 5, -1, 0,   0.04,   0.06,    -0.17,  0.11, -0.01,  0.01);
        TERM( 5, -2, 0,   0.11,   0.09,     0.35, -0.43, -0.01,  0.01);
        TERM( 6, -2, 0,  -0.36,  -0.28,    -0.20,  0.25,  0.00,  0.00);
        TERM( 7, -2, 0,  -0.03,  -0.03,     0.11, -0.13,  0.00, -0.01);
    }       // end of PERTVEN()
}
