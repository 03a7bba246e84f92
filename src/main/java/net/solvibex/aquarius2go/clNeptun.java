package net.solvibex.aquarius2go;

/**
 * Heliocentric position of Neptune (L, B in degrees, mean equinox of date, R in AU) from mean
 * anomalies and periodic terms. The series works in clPlanetSeries.
 */
public class clNeptun extends clPlanetSeries {
    public static void NEP200(double t, clHoroskop.clStack PL) {
        START(t);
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
