package net.solvibex.aquarius2go;

/**
 * Geocentric Moon from periodic terms in the mean elongation D, the Sun's mean anomaly M, the
 * Moon's mean anomaly M' and its argument of latitude F. Amplitudes were fitted by least squares;
 * terms with M carry the factor E per multiple of M for the shrinking eccentricity of the Earth's
 * orbit. Results: L and B in degrees (equinox of date, with nutation), R in km.
 */
public class clMoon {
    // Rows: multiples of D, M, M', F and the amplitude in degrees (longitude: sine terms)
    static final double[][] LON = {
            {0, 0, 0, 2, -0.114334}, {0, 0, 1, -2, 0.010973}, {0, 0, 1, 0, 6.288779}, {0, 0, 1, 2, -0.012527},
            {0, 0, 2, 0, 0.213615}, {0, 0, 3, 0, 0.010033}, {0, 1, -2, 0, -0.002689}, {0, 1, -1, 0, -0.040924},
            {0, 1, 0, 0, -0.185118}, {0, 1, 1, 0, -0.030392}, {0, 1, 2, 0, -0.00212}, {0, 2, 0, 0, -0.002068},
            {1, 0, -1, 0, -0.00517}, {1, 0, 0, 0, -0.034721}, {1, 0, 1, 0, -0.002347}, {1, 1, 0, 0, 0.004994},
            {2, -2, -1, 0, 0.002045}, {2, -2, 0, 0, 0.002239}, {2, -1, -2, 0, 0.00239}, {2, -1, -1, 0, 0.057071},
            {2, -1, 0, 0, 0.045768}, {2, -1, 1, 0, 0.004036}, {2, 0, -3, 0, 0.003662}, {2, 0, -2, 0, 0.058795},
            {2, 0, -1, 0, 1.274023}, {2, 0, -1, 2, -0.002602}, {2, 0, 0, -2, 0.015326}, {2, 0, 0, 0, 0.658312},
            {2, 0, 0, 2, -0.001595}, {2, 0, 1, -2, -0.001781}, {2, 0, 1, 0, 0.053321}, {2, 0, 2, 0, 0.003994},
            {2, 1, -1, 0, -0.00789}, {2, 1, 0, 0, -0.006766}, {4, 0, -2, 0, 0.008548}, {4, 0, -1, 0, 0.010674},
            {4, 0, 0, 0, 0.003862}
    };
    // Latitude: sine terms in degrees
    static final double[][] LAT = {
            {0, 0, 0, 1, 5.128117}, {0, 0, 1, -1, 0.277688}, {0, 0, 1, 1, 0.280598}, {0, 0, 2, -1, 0.008822},
            {0, 0, 2, 1, 0.017199}, {2, -1, -1, -1, 0.002065}, {2, -1, -1, 1, 0.002462}, {2, -1, 0, -1, 0.008217},
            {2, -1, 0, 1, 0.002211}, {2, 0, -2, -1, 0.004325}, {2, 0, -1, -1, 0.046271}, {2, 0, -1, 1, 0.055413},
            {2, 0, 0, -1, 0.173237}, {2, 0, 0, 1, 0.032572}, {2, 0, 1, -1, 0.009266}, {2, 0, 1, 1, 0.004201},
            {2, 1, 0, -1, -0.003375}
    };
    // Distance: cosine terms in km
    static final double[][] DIST = {
            {0, 0, 1, 0, -20905.1}, {0, 0, 2, 0, -569.8}, {2, -1, -1, 0, -152.1}, {2, -1, 0, 0, -204.6},
            {2, 0, -2, 0, 246.2}, {2, 0, -1, 0, -3699.2}, {2, 0, 0, 0, -2956.0}, {2, 0, 1, 0, -170.7}
    };

    private static double SUM(double[][] Terms, double D, double M, double MS, double F, double E, boolean Cosinus) {
        double Summe = 0, Arg;

        for (double[] t : Terms) {
            Arg = t[0] * D + t[1] * M + t[2] * MS + t[3] * F;
            Summe += t[4] * Math.pow(E, Math.abs(t[1])) * (Cosinus ? clMyMath.CS(Arg) : clMyMath.SN(Arg));
        }
        return Summe;
    }

    public static void MOON(double T, clHoroskop.clStack stack) {
        double LM, D, M, MS, F, E, R;

        // Mean longitude and the four arguments in degrees
        LM = 218.3164477 + (481267.88123421 - 0.0015786 * T) * T;
        D = 297.8501921 + (445267.1114034 - 0.0018819 * T) * T;
        M = 357.5291092 + (35999.0502909 - 0.0001536 * T) * T;
        MS = 134.9633964 + (477198.8675055 + 0.0087414 * T) * T;
        F = 93.2720950 + (483202.0175233 - 0.0036539 * T) * T;
        E = 1 - (0.002516 + 0.0000074 * T) * T;

        stack.L = LM + SUM(LON, D, M, MS, F, E, false)
                + 0.004009 * clMyMath.SN(119.75 + 131.849 * T) + 0.001982 * clMyMath.SN(LM - F);
        stack.B = SUM(LAT, D, M, MS, F, E, false) - 0.00229 * clMyMath.SN(LM);
        R = 385000.6 + SUM(DIST, D, M, MS, F, E, true);

        // Nutation, as SUN200 applies it: via equatorial coordinates back to the ecliptic
        clMyMath.CART(R, stack.B, stack.L, stack);
        clMyMath.ECLEQU(T, stack);
        clMyMath.NUTEQU(T, stack);
        clMyMath.EQUECL(T, stack);
        clMyMath.Polar(stack.X, stack.Y, stack.Z, stack);
        stack.L = stack.phi;
        stack.B = stack.Theta;
    }
}
