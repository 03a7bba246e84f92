package net.solvibex.aquarius2go;

/**
 * Heliocentric position of Uranus (L, B in degrees, mean equinox of date, R in AU) from mean
 * anomalies and periodic terms. The series works in clPlanetSeries.
 */
public class clUranus extends clPlanetSeries {
    public static void URA200(double t, clHoroskop.clStack PL) {
        START(t);
        // Elliptic terms in multiples of the own mean anomaly
        TERM( 0,  0,  1,  0, 0, 535.07, 19512.42, -906810.4, 24667.1, 2747.76, -398.30);
        TERM( 0,  0,  1,  0, 1, -29.07, 106.26, -4826.1, -1486.4, -2.66, -50.15);
        TERM( 0,  0,  2,  0, 0, 13.41, 582.81, -21062.8, 368.7, 135.71, -21.45);
        TERM( 0,  0,  3,  0, 0, 1.84, 25.39, -710.3, 57.2, 6.49, -1.77);
        TERM( 0,  0,  4,  0, 0, 0.00, 1.29, -0.4, -1.2, 0.31, -0.12);
        TERM( 0,  0,  5,  0, 0, 0.14, -0.06, 9.8, -33.5, 0.09, -0.02);
        // Perturbations
        TERM( 1,  0, -1,  0, 0, -19.91, -49.13, -4599.9, 1876.7, -0.06, 0.00);
        TERM( 0,  1, -2,  0, 0, 16.15, 120.06, -4993.4, 757.6, 4.43, 0.29);
        TERM( 0,  0, -2,  3, 0, -19.07, -45.45, -1090.9, 589.9, -0.27, -0.11);
        TERM( 0,  1, -1,  0, 0, -16.52, 19.11, -133.5, 3231.8, 0.73, -1.40);
        TERM( 0,  0, -3,  3, 0, 5.25, -16.76, -932.2, -325.4, 0.16, -0.06);
        TERM( 0,  2, -2,  0, 0, 1.52, 3.89, -355.2, 124.1, 0.02, 0.00);
        TERM( 0,  0, -5,  6, 0, 25.41, 17.23, 376.2, -1376.4, -6.72, -3.29);
        TERM( 0,  1, -3,  0, 0, 20.18, 68.24, 1689.3, 1537.2, -1.80, -5.67);
        TERM( 0,  2, -3,  0, 0, 1.72, 0.66, -132.8, 192.1, 0.55, 0.00);
        TERM( 1,  0,  0,  0, 0, 0.51, 1.14, 211.6, -95.5, -0.90, -0.08);
        TERM( 1,  0, -2,  0, 0, -1.14, -3.52, -258.3, 82.9, 0.35, -0.16);
        // DL and DB in arcseconds: 1296000 make one revolution, 3600 one degree.
        PL.L = 360 * clMyMath.FRAC(0.4783560 + M7 / PI2 + ((55.60 * T + 5519.06) * T + DL) / 1296000);
        PL.R = 19.2139694 + (-0.0004496 - 0.0009185 * T) * T + DR * 1e-6;
        PL.B = (-135.84 + (-0.10 + 2.67 * T) * T + DB) / 3600;
    }
}
