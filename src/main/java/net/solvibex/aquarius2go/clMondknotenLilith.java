package net.solvibex.aquarius2go;

/**
 * Mean ascending lunar node and mean lunar apogee (Black Moon Lilith) for a JD. Longitudes and
 * latitudes in degrees, equinox of date with nutation; distances in AU; speeds in degrees per
 * 0.042 days, the step clPlaneten takes for the other bodies.
 */
public class clMondknotenLilith {
    // Inclination of the mean lunar orbit
    static final double INKL = 5.145396;

    public double Calc_mean_Node_alng, Calc_mean_Node_alat, Calc_mean_Node_arad, Calc_mean_Node_alngspeed;
    public double Calc_Lilith_alng, Calc_Lilith_alat, Calc_Lilith_arad, Calc_Lilith_alngspeed;

    private static double Node(double T) {
        return 125.0445479 - (1934.1362891 - 0.0020754 * T) * T;
    }

    // Main term of the nutation in longitude
    private static double Nutation(double Node) {
        return -0.004778 * clMyMath.SN(Node);
    }

    public void Calc_mean_Node(double JD) {
        double T = (JD - 2451545.0) / 36525.0;
        double Node = Node(T);

        Calc_mean_Node_alng = clMyMath.MyMod(Node + Nutation(Node));
        Calc_mean_Node_alat = 0;
        Calc_mean_Node_arad = 0.002569555;
        Calc_mean_Node_alngspeed = -1934.1362891 * 0.042 / 36525.0;
    }

    public void Calc_Lilith(double JD) {
        double T = (JD - 2451545.0) / 36525.0;
        double Node = Node(T);
        // Apogee in the orbit, counted from the node, then projected onto the ecliptic
        double u = 263.3532465 + (4069.0137287 - 0.01032 * T) * T - Node;

        Calc_Lilith_alng = clMyMath.MyMod(Node + clMyMath.ATN2(clMyMath.CS(INKL) * clMyMath.SN(u), clMyMath.CS(u)) + Nutation(Node));
        Calc_Lilith_alat = clMyMath.ASN(clMyMath.SN(INKL) * clMyMath.SN(u));
        Calc_Lilith_arad = 0.002710625;
        Calc_Lilith_alngspeed = 4069.0137287 * 0.042 / 36525.0;
    }
}
