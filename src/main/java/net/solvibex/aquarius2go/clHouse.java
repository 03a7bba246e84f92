/*
 * Computes the twelve house cusps, the ascendant and the MC of a horoscope in one of several house
 * systems, and maps system IDs to and from the rows of a selection spinner. CalculateHouses is the
 * entry point. It gets the sidereal time from the chart's date and place, or from a base chart for
 * progressions and directions, and turns it into the meridian's right ascension in degrees. It
 * then hands that to per-system helpers that return ecliptic longitudes in degrees. In most
 * branches cusps 10, 11, 12, 1, 2 and 3 are computed and the other six are set opposite them. The
 * chosen system is cached in the static _HouseSystem, which all calls share and which the stored
 * parameters refresh.
 */
package net.solvibex.aquarius2go;

import android.content.Context;
import android.util.Log;
import android.widget.Spinner;

public class clHouse {

    private static final double rDegMax = 360.0;
    private static final double rDegHalf = 180.0;
    private static final double rDegQuad = 90.0;
    private static final double rPi = 3.14159265358979;
    private static final double rPiHalf = 1.570796326794895;
    private static final double rad = 0.0174532925199433;
    private static final String LOGTAG = "clHouse";
    public static final int Placidus = 0;
    public static final int Regiomontanus = 1;
    public static final int Koch = 2;
    public static final int Equal = 3;
    public static final int Equal_MCH10 = 4;
    public static final int Campanus = 5;
    public static final int WholeASZSign = 6;
    public static final int WholeSunSign = 7;
    public static final int CompositeMean = 8;
    public static final int Vehlow = 9;
    public static final int Porphyrius = 10;
    /**
     * Cached system ID, -1 while not loaded; CalculateHouses rereads it from the stored parameter
     * on every call, and its fallback branch resets it to -1 for IDs it has no branch for.
     */
    private static int _HouseSystem = -1;

    /**
     * Returns the direction of the point (x, y) in radians from 0 up to 2π; atan gives -π/2..π/2,
     * so a negative value first gets half a turn and points below the x axis get another, e.g. x =
     * -1, y = -1 gives π/4 + π = 5π/4, and x = 0, y = -1 gives -π/2 → π/2 → 3π/2.
     */
    private static double Angle(double x, double y) {
        // Hilfsprocedure zum Errechnen des Winkels (0 bis 2 Pi) aus x und y

        double b;
        if (x != 0.0) {
            if (y != 0.0) {
                b = Math.atan(y / x);
            } else {
                if (x < 0.0) {
                    b = rPi;
                } else {
                    b = 0.0;
                }
            }
        } else { // x = 0.0
            if (y < 0.0) {
                b = -rPiHalf;
            } else {
                b = rPiHalf;
            }
        }
        if (b < 0.0) {
            b = b + rPi;   // eine halbe Drehung dazu
        }
        if (y < 0.0) {
            b = b + rPi;   // Im 3./4.Quadrant eine halbe Drehung dazu
        }
        return b;
    }

    /**
     * Cusp n of an equal-house system lies (n - 1) × 30 degrees past the reference point;
     * Equal(100, 10) gives 100 - 30 + 300 = 370 before clMyMath.MyMod is applied.
     */
    private static double Equal(double MCHouse10, double HousePos) {
        // Hausbeginn im Abstand von 30 Grad zum Bezugspunkt berechnen

        double re;

        re = MCHouse10 - 30.0;
        re = re + (HousePos * 30.0);

        return (clMyMath.MyMod(re));
    }

    /**
     * The cusp is built from the sidereal angle plus a base offset Z and a share of the angle Nu,
     * then projected onto the ecliptic through Angle; the result is an ecliptic longitude in
     * degrees.
     */
    private static double Koch(double DJ, double SZ, int Position, double F) {

        // Koch Hausberechnung ... F ist der Breitengrad, DJ in julianischen Jahrhunderten,
        // SZ ist die Sternzeit als Winkel in Grad

        double Nu;
        double Z;                 // Ausgangswinkel der Hausposition
        double r;
        double pHeight;
        double Faktor;
        double SZBogen;
        double FBogen;
        double Eps;

        SZBogen = SZ * rPi / 180.0;
        FBogen = F * rPi / 180.0;
        Eps = (23.452294 - 0.0130125 * DJ) * rPi / 180.0;   // Schiefe der Ekliptik

        // ASN's result is scaled by π/180 and so is taken as degrees, leaving Nu in radians.
        Nu = clMyMath.ASN(Math.sin(SZBogen) * Math.tan(FBogen) * Math.tan(Eps)) * rPi / 180.0;

        // Position 1 gives 90, 2 gives 120, 3 gives 150, 11 gives 390 and 12 gives 420 before
        // clMyMath.MyMod.
        Z = clMyMath.MyMod(Position * 30.0 + 60.0);

        pHeight = 1.0;
        // Faktor weights Nu by the cusp's place in its quadrant: Z = 120 gives 1/3, Z = 150 gives
        // 2/3 and Z = 90 gives 0 so Nu drops out; from Z = 180 on, Z/90 - 3 is used and pHeight
        // flips the sign of the latitude term.
        Faktor = Z / 90.0 - 1.0;
        if (Z >= rDegHalf) {
            Faktor = Z / 90.0 - 3.0;
            pHeight = -1.0;
        }

        // The sum SZ + Z + Faktor × Nu is formed in degrees, reduced by MyMod and converted back
        // to radians for the trigonometry below.
        r = clMyMath.RFromD(clMyMath.MyMod(clMyMath.DFromR(SZBogen) + Z + Faktor * clMyMath.DFromR(Nu)));

        // Angle gives the full-circle direction of (cos r cos ε − pHeight tan φ sin ε, sin r),
        // which is returned in degrees.
        return clMyMath.MyMod(clMyMath.DFromR(Angle(Math.cos(r) * Math.cos(Eps) - pHeight * Math.tan(FBogen) * Math.sin(Eps),
                Math.sin(r))));
    }

    /**
     * Ascendant in degrees from RAMC and latitude in degrees; MC is used only for the
     * southern-latitude turn. The meridian angle is advanced by 90 degrees, folded into 0..90 with
     * its quadrant remembered, converted through eta0 and eta, and unfolded into its quadrant
     * again.
     */
    private static double pl_AC(double RAMC, double geoLatitude, double MC) {
        double Eps;

        Eps = 0.40927970959267035;              // Schiefe der Ekliptik im Bogenmass

        double ML;
        double Alpha;
        double alfa;
        double eta;
        double eta0;

        double AC;

        int QuadrantALFA;   // Quadrant des Winkels RAMC

        // A single subtraction brings the sum back below 360, which relies on RAMC itself being
        // below 360.
        RAMC = RAMC + 90;

        if (RAMC >= rDegMax) {
            RAMC = RAMC - 360.0;
        }

        // Quadrantiere Winkel und Umwandeln auf 0 - 90 Grad
        if ((RAMC >= rDegQuad) && (RAMC < rDegHalf)) {
            QuadrantALFA = 2;
            RAMC = rDegHalf - RAMC;
        } else if ((RAMC >= rDegHalf) && (RAMC < rDegHalf + rDegQuad)) {
            QuadrantALFA = 3;
            RAMC = RAMC - rDegHalf;
        } else if ((RAMC >= rDegHalf + rDegQuad)) {
            QuadrantALFA = 4;
            RAMC = rDegMax - RAMC;
        } else {
            QuadrantALFA = 1;
        }

        alfa = RAMC * rad;

        double BreiteBogen;

        BreiteBogen = geoLatitude * rad;

        if (BreiteBogen == 0.0) BreiteBogen = 0.0000001; // Division durch 0 am Aequator vermeiden

        // eta0 = atan(tan φ / cos α) in reciprocal form, which would divide by zero at latitude 0
        // without the guard above.
        eta0 = Math.atan(1 / (Math.cos(alfa) / Math.tan(BreiteBogen)));

        // Quadrants 1 and 4 add the obliquity to eta0, quadrants 2 and 3 subtract it.
        if ((QuadrantALFA == 1) || (QuadrantALFA == 4)) {
            eta = eta0 + Eps;
        } else {
            eta = eta0 - Eps;
        }

        // Back in degrees; the fixes below unfold Alpha from the folded range, e.g. in quadrant 2
        // a folded 40 becomes 140.
        Alpha = (Math.atan((Math.cos(eta0) * Math.tan(alfa)) / Math.cos(eta))) / rad;

        if (QuadrantALFA == 2) Alpha = rDegHalf - Alpha;
        if (QuadrantALFA == 3) Alpha = Alpha - rDegHalf;
        if (QuadrantALFA == 4) {
            if (Alpha < 0.0) {
                Alpha = rDegHalf - Alpha;
            } else Alpha = rDegMax - Alpha;
        }

        if (QuadrantALFA == 1) {
            if (Alpha < 0.0) Alpha = Alpha + rDegHalf;
        }

        if (Alpha < 0.0) Alpha = Alpha + 360.0;

        if (Alpha > 360.0) Alpha = Alpha - 360.0;

        ML = MC;
        AC = Alpha;

        // Suedliche Breiten: liegt der AC weniger als 210 Grad vor dem MC, auf die Gegenseite drehen
        if (BreiteBogen < 0.0) {
            // When ML < AC the arc wraps past 360: ML 10 and AC 300 give 10 + 360 - 300 = 70,
            // below 210, so AC becomes 120.
            if (ML < AC) {
                if (ML + rDegMax - AC < 210.0) {
                    AC = AC + rDegHalf;
                    if (AC > rDegMax) AC = AC - rDegMax;
                }
            } else {
                if (ML - AC < 210.0) {
                    AC = AC + rDegHalf;
                    if (AC > rDegMax) AC = AC - rDegMax;
                }
            }
        }

        return AC;

    }

    /**
     * MC longitude in degrees from RAMC in degrees (0 up to 360) by tan λ = tan α / cos ε; RAMC
     * 120 folds to 60, and the result is 180 minus the longitude computed for 60.
     */
    private static double pl_MC(double RAMC) {
        double Eps;

        double alfa;
        double Alpha;

        int QuadrantAlfa;

        Eps = 0.40927970959267035;                      // Schiefe der Ekliptik im Bogenmass

        if (RAMC == 90.0 || RAMC == 270.0) RAMC = RAMC + 0.00000001;  // fuer tan = inf !!

        // Quadrantiere Winkel und Umwandeln auf 0 - 90 Grad
        if ((RAMC >= rDegQuad) && (RAMC < rDegHalf)) {
            QuadrantAlfa = 2;
            RAMC = rDegHalf - RAMC;
        } else if ((RAMC >= rDegHalf) && (RAMC < rDegHalf + rDegQuad)) {
            QuadrantAlfa = 3;
            RAMC = RAMC - rDegHalf;
        } else if ((RAMC >= rDegHalf + rDegQuad)) {
            QuadrantAlfa = 4;
            RAMC = rDegMax - RAMC;
        } else QuadrantAlfa = 1;

        alfa = RAMC * rad;

        Alpha = (Math.atan((Math.tan(alfa)) / Math.cos(Eps))) / rad;

        if (QuadrantAlfa == 2) Alpha = rDegHalf - Alpha;
        if (QuadrantAlfa == 3) Alpha = Alpha - rDegHalf;
        if (QuadrantAlfa == 4) Alpha = rDegMax - Alpha;

        if (Alpha < 0.0) Alpha = Alpha + 360.0;

        if (Alpha > 360.0) Alpha = Alpha - 360.0;

        return Alpha;

    }

    /**
     * Fills Horos.Houses[1..12] and the lengths of the AC and MC points; a missing date, a
     * composite chart or a progression or direction without base chart returns and leaves them
     * unchanged. Horos.HouseSystem only switches houses on or off, the system used comes from the
     * stored HOUSESYSTEM parameter.
     */
    public static void CalculateHouses(clHoroskop Horos, Context ct) {
        double DJ, SZ;
        double NullGrad;
        double r0;

        clParameter P = new clParameter();

        _HouseSystem = P.readParameter(clParameter.HOUSESYSTEM, 0, 0, ct, 0);

        // A negative chart house system, like a synastry chart, marks every cusp and both axes
        // with -1.
        if (Horos.HouseSystem < 0) {
            for (int i = 1; i <= 12; i++) Horos.Houses[i] = -1.0;
            Horos.Planets[clHoroskop.ixAC].Length = -1.0;
            Horos.Planets[clHoroskop.ixMC].Length = -1.0;
            return;
        }

        if (Horos.DateTime == null) return;

        // DJ is the julian day; MJD subtracts 2400000.5 to give the modified julian day that
        // clMyMath.LMST receives.
        DJ = Horos.DateTime.JD;

        double MJD = DJ - 2400000.5;

        // Composite charts return here with their houses unchanged.
        if (Horos.HoroskopType == clHoroskop.HOROSKOPTYPE_KOMPOSIT) return;

        if (Horos.HoroskopType == clHoroskop.HOROSKOPTYPE_SYNASTRIE) {
            for (int i = 1; i <= 12; i++) Horos.Houses[i] = -1.0;
            Horos.Planets[clHoroskop.ixAC].Length = -1.0;
            Horos.Planets[clHoroskop.ixMC].Length = -1.0;
            return;
        }

        if (Horos.HoroskopType == clHoroskop.HOROSKOPTYPE_PROGRESSION) {
            if (Horos.getBasehoroskop(0) == null) return;

            if (Horos.DateTime == null) return;

            // Variant 0 takes the sidereal time at the date from clPlaneten.ProgressionDatum, and
            // that date also replaces DJ for the T values below; any other variant moves the base
            // chart's MC by the Sun's arc and searches the sidereal time that matches it.
            if (P.readParameter(clParameter.PROGRESSION_HOUSE_VARIANT, 0, 0, ct, 1) == 0) {
                DJ = clPlaneten.ProgressionDatum(Horos);
                SZ = clMyMath.LMST(DJ - 2400000.5, -1.0 * Horos.Ort.Longitude);
            } else {
                // MC um den Bogen der Sonne (Index 1) verschieben
                NullGrad = Horos.Planets[clPlaneten.PID_Sonne].Length
                        - Horos.getBasehoroskop(0).Planets[clPlaneten.PID_Sonne].Length;
                // The Sun's arc is taken forward around the circle: Sun at 10 and base Sun at 350
                // give -340 + 360 = 20.
                if (NullGrad < 0.0) NullGrad = NullGrad + rDegMax;
                r0 = Horos.getBasehoroskop(0).Planets[clHoroskop.ixMC].Length + NullGrad;
                if (r0 >= rDegMax) r0 = r0 - rDegMax;
                SZ = CalculateSternzeitFromMC(r0);
            }

        } else {
            // A direction chart shifts every base cusp and the base MC by the Sun's arc, sets the
            // AC to the shifted cusp 1 and returns without any house-system calculation.
            if (Horos.HoroskopType == clHoroskop.HOROSKOPTYPE_DIREKTION) {
                if (Horos.getBasehoroskop(0) == null) return;
                // alle Hauspunkte um den Bogen der Sonne (Index 1) verschieben
                NullGrad = Horos.Planets[clPlaneten.PID_Sonne].Length
                        - Horos.getBasehoroskop(0).Planets[clPlaneten.PID_Sonne].Length;
                if (NullGrad < 0.0) NullGrad = NullGrad + rDegMax;
                for (int i = 1; i <= 12; i++) {
                    Horos.Houses[i] = Horos.getBasehoroskop(0).Houses[i] + NullGrad;
                    if (Horos.Houses[i] >= rDegMax) Horos.Houses[i] = Horos.Houses[i] - rDegMax;
                }
                Horos.Planets[clHoroskop.ixAC].Length = Horos.Houses[1];
                Horos.Planets[clHoroskop.ixMC].Length = Horos.getBasehoroskop(0).Planets[clHoroskop.ixMC].Length + NullGrad;
                if (Horos.Planets[clHoroskop.ixMC].Length >= rDegMax) Horos.Planets[clHoroskop.ixMC].Length
                        = Horos.Planets[clHoroskop.ixMC].Length - rDegMax;
                return;
            }
            // SZ is in hours, as every branch below scales it with SZ / 24 × 360; LMST receives
            // the negated longitude.
            SZ = clMyMath.LMST(MJD, -1.0 * Horos.Ort.Longitude);
        }

        double Bogen;               // Sternzeit als Winkel in Grad
        double T;                   // julianische Jahrhunderte
        double D2, D3, D11, D12;    // Haeuser 2, 3, 11, 12
        double MC;                  // Haus 10
        double ACPunkt;             // Aszendent
        double MCPunkt;             // MC
        double F;

        // F is the latitude in degrees; each branch assigns r0 (cusp 1), MC (cusp 10), D2, D3,
        // D11, D12 and the ACPunkt and MCPunkt points used below.
        F = Horos.Ort.Latitude;

        if (_HouseSystem == Placidus) {

            Bogen = (SZ / 24.0) * rDegMax;

            MC = pl_MC(Bogen);

            r0 = pl_AC(Bogen, F, MC);

            // T is in julian centuries counted from JD 2415020.5, and the helpers feed it into
            // their obliquity formula.
            T = (DJ - 2415020.5) / 36525.0;

            // Houses 2 and 3 run with aus true and 11 and 12 with false; the semi-arc divisor is
            // 1.5 for houses 2 and 12 and 3 for houses 3 and 11.
            D2 = HousePl(T, Bogen, 120.0, 1.5, F, true);

            D3 = HousePl(T, Bogen, 150.0, 3.0, F, true);

            D11 = HousePl(T, Bogen, 30.0, 3.0, F, false);

            D12 = HousePl(T, Bogen, 60.0, 1.5, F, false);

            MCPunkt = MC;
            ACPunkt = r0;

        } else if (_HouseSystem == Koch) {

            T = (DJ - 2415020.5) / 36525.0;
            Bogen = (SZ / 24.0) * rDegMax;

            MC = Koch(T, Bogen, 10, F);

            r0 = Koch(T, Bogen, 1, F);

            D11 = Koch(T, Bogen, 11, F);

            D12 = Koch(T, Bogen, 12, F);

            D2 = Koch(T, Bogen, 2, F);

            D3 = Koch(T, Bogen, 3, F);

            MCPunkt = MC;
            ACPunkt = r0;

        } else if (_HouseSystem == Regiomontanus) {

            Bogen = (SZ / 24.0) * rDegMax;

            MC = pl_MC(Bogen);

            r0 = pl_AC(Bogen, F, MC);

            T = (DJ - 2415020.5) / 36525.0;

            D11 = Regiomontanus(T, Bogen, 11, F);

            D12 = Regiomontanus(T, Bogen, 12, F);

            D2 = Regiomontanus(T, Bogen, 2, F);

            D3 = Regiomontanus(T, Bogen, 3, F);

            MCPunkt = MC;
            ACPunkt = r0;

        } else if (_HouseSystem == Equal_MCH10) {

            // MC ist hier die Spitze von Haus 10

            Bogen = (SZ / 24.0) * rDegMax;

            // Here cusp 10 and the MC point are both the equal cusp AC + 270; pl_MC's result only
            // feeds pl_AC.
            MC = pl_MC(Bogen);

            ACPunkt = pl_AC(Bogen, F, MC);

            MC = Equal(ACPunkt, 10.0);

            D11 = Equal(ACPunkt, 11.0);

            D12 = Equal(ACPunkt, 12.0);

            D2 = Equal(ACPunkt, 2.0);

            D3 = Equal(ACPunkt, 3.0);

            r0 = ACPunkt;
            MCPunkt = MC;

        } else if (_HouseSystem == Equal) {

            Bogen = (SZ / 24.0) * rDegMax;

            // Unlike Equal_MCH10, the MC point keeps the meridian from pl_MC while cusp 10 is AC +
            // 270.
            MCPunkt = pl_MC(Bogen);

            r0 = pl_AC(Bogen, F, MCPunkt);

            MC = Equal(r0, 10.0);

            D11 = Equal(r0, 11.0);

            D12 = Equal(r0, 12.0);

            D2 = Equal(r0, 2.0);

            D3 = Equal(r0, 3.0);

            ACPunkt = r0;

        } else if (_HouseSystem == Campanus) {

            Bogen = (SZ / 24.0) * rDegMax;

            MCPunkt = pl_MC(Bogen);

            ACPunkt = pl_AC(Bogen, F, MCPunkt);

            T = (DJ - 2415020.5) / 36525.0;

            D11 = HouseCampanus(T, Bogen, 11, F);

            D12 = HouseCampanus(T, Bogen, 12, F);

            D2 = HouseCampanus(T, Bogen, 2, F);

            D3 = HouseCampanus(T, Bogen, 3, F);

            MC = MCPunkt;
            r0 = ACPunkt;

        } else if (_HouseSystem == WholeASZSign) {

            // Haus 1 beginnt am Anfang des Zeichens des Aszendenten

            Bogen = (SZ / 24.0) * rDegMax;

            MCPunkt = pl_MC(Bogen);

            ACPunkt = pl_AC(Bogen, F, MCPunkt);

            // AC 47.3 gives 30 × floor(1.58) = 30; ACPunkt and MCPunkt still hold the computed
            // axes.
            r0 = 30.0 * Math.floor(ACPunkt / 30.0);

            D2 = Equal(r0, 2.0);

            D3 = Equal(r0, 3.0);

            MC = Equal(r0, 10.0);

            D11 = Equal(r0, 11.0);

            D12 = Equal(r0, 12.0);

        } else if (_HouseSystem == WholeSunSign) {

            // Haus 1 beginnt am Anfang des Zeichens der Sonne (Index 1)

            Bogen = (SZ / 24.0) * rDegMax;

            MCPunkt = pl_MC(Bogen);

            ACPunkt = pl_AC(Bogen, F, MCPunkt);

            // Sun at 200 gives cusp 1 at 180.
            r0 = 30.0 * Math.floor(Horos.Planets[clPlaneten.PID_Sonne].Length / 30.0);

            D2 = Equal(r0, 2.0);

            D3 = Equal(r0, 3.0);

            MC = Equal(r0, 10.0);

            D11 = Equal(r0, 11.0);

            D12 = Equal(r0, 12.0);

        } else if (_HouseSystem == Vehlow) {

            // Haus 1 beginnt 15 Grad vor dem Aszendenten

            Bogen = (SZ / 24.0) * rDegMax;

            MCPunkt = pl_MC(Bogen);

            ACPunkt = pl_AC(Bogen, F, MCPunkt);

            // AC 100 puts cusp 1 at 85, and AC 10 puts it at 355.
            r0 = clMyMath.MyMod(ACPunkt - 15.0);

            D11 = Equal(r0, 11.0);

            D12 = Equal(r0, 12.0);

            D2 = Equal(r0, 2.0);

            D3 = Equal(r0, 3.0);

            MC = Equal(r0, 10.0);

        } else if (_HouseSystem == Porphyrius) {

            // Quadranten zwischen AC und MC dritteln

            double Quadrant1;
            double Quadrant2;

            Bogen = (SZ / 24.0) * rDegMax;

            MC = pl_MC(Bogen);

            ACPunkt = pl_AC(Bogen, F, MC);

            // Quadrant1 runs from the AC forward to the IC (MC − 180), Quadrant2 from the MC
            // forward to the AC, and each is split in thirds; MC 270 and AC 0 give arcs of 90 and
            // cusps 11 = 300, 12 = 330, 2 = 30 and 3 = 60.
            Quadrant1 = MC - 180.0 - ACPunkt;
            if (Quadrant1 < 0.0) Quadrant1 = Quadrant1 + 360.0;

            Quadrant2 = ACPunkt - MC;
            if (Quadrant2 < 0.0) Quadrant2 = Quadrant2 + 360.0;

            D11 = Quadrant2 / 3.0 + MC;

            D3 = Quadrant1 * 2.0 / 3.0 + ACPunkt;

            D12 = Quadrant2 * 2.0 / 3.0 + MC;

            D2 = ACPunkt + Quadrant1 / 3.0;

            MCPunkt = MC;
            r0 = ACPunkt;

        } else {

            // IDs with no branch, such as CompositeMean, reset the cached system and place every
            // cusp and both axes at 0.
            _HouseSystem = -1;
            D3 = 0.0;
            MCPunkt = 0.0;
            D2 = 0.0;
            D12 = 0.0;
            D11 = 0.0;
            ACPunkt = 0.0;
            MC = 0.0;
            r0 = 0.0;

        }

        // Houses 4 to 9 lie opposite 10, 11, 12, 1, 2 and 3.
        Horos.Houses[1] = r0;
        Horos.Houses[2] = D2;
        Horos.Houses[3] = D3;
        Horos.Houses[4] = MC + rDegHalf;
        Horos.Houses[5] = D11 + rDegHalf;
        Horos.Houses[6] = D12 + rDegHalf;
        Horos.Houses[7] = r0 + rDegHalf;
        Horos.Houses[8] = D2 + rDegHalf;
        Horos.Houses[9] = D3 + rDegHalf;
        Horos.Houses[10] = MC;
        Horos.Houses[11] = D11;
        Horos.Houses[12] = D12;

        // The 180-degree offsets can reach 360 or more and are taken back one turn: cusp 10 at 270
        // makes cusp 4 450, then 90.
        for (int i = 1; i <= 12; i++) {
            if (Horos.Houses[i] >= 360.0) Horos.Houses[i] = Horos.Houses[i] - 360.0;
        }

        if (ACPunkt >= rDegMax) ACPunkt = ACPunkt - rDegMax;
        if (MCPunkt >= rDegMax) MCPunkt = MCPunkt - rDegMax;

        Horos.Planets[clHoroskop.ixAC].Length = ACPunkt;
        Horos.Planets[clHoroskop.ixMC].Length = MCPunkt;

    }

    /**
     * Placidus cusp by ten rounds of fixed-point iteration: each round recomputes the semi-arc at
     * the current point xp and puts the cusp that semi-arc divided by n from the meridian, then
     * the right ascension xp is turned into ecliptic longitude.
     */
    private static double HousePl(double cent, double RAMC, double  gamma, double n, double deg, boolean aus)
    {
        double  z, xp, d, eps, semiArc;

        double eso;
        int i;

        eps = (23.452294 - 0.0130125 * cent) * Math.PI / 180.0; // eps is Ekliptikschiefe

        z = RAMC * Math.PI / 180.0;        // z = ramc

        deg = deg * Math.PI / 180.0;

        // gamma × π / 360 is half of gamma in radians, so gamma 120 starts 60 degrees past RAMC.
        xp = gamma * Math.PI / 360.0 + z;

        eso = aus ? 1.0 : -1.0;

        // Hausspitze iterativ annaehern
        for ( i=1; i<= 10; i++)
        {
            if (deg==0) deg=0.0001; //Polkorrektur

            semiArc=Math.acos(Math.sin(xp)*eso*Math.tan(eps)*Math.tan(deg));

            if (semiArc<0) semiArc=semiArc+rPi;

            // With aus true xp = RAMC + π − semiArc / n, otherwise RAMC + semiArc / n.
            if (aus) xp=z+rPi-semiArc/n; else xp=semiArc/n+z;

        }

        // tan λ = tan α / cos ε gives the longitude; atan covers only half a turn, so negatives
        // get π and a negative sin(xp) adds another π to stay in xp's half of the circle.
        d=Math.atan(Math.tan(xp)/Math.cos(eps));

        if (d<0) d=d+rPi;

        if (Math.sin(xp)<0) d=d+rPi;

        return clMyMath.MyMod(d * 180.0 / Math.PI);

    }

    /**
     * The cusp angle Position × 30 + 60 degrees (11 gives 390, the same direction as 30) is added
     * to the sidereal angle STSX and projected onto the ecliptic through Angle with latitude F.
     */
    private static double Regiomontanus(double DJ, double STSX, int Position, double F) {
        // Regiomontanus Hausberechnung ... F ist der Breitengrad, DJ in julianischen Jahrhunderten

        double alfa;              // Winkel Hausanfang
        double X;
        double r;

        double eps;

        eps = (23.452294 - 0.0130125 * DJ) * Math.PI / 180.0;   // Eps in bogenmass

        alfa = (Position * 30.0 + 60.0) * Math.PI / 180.0;

        X = STSX * Math.PI / 180.0 + alfa;

        r = Angle(Math.cos(X) * Math.cos(eps)
                - Math.sin(alfa) * Math.tan(F * Math.PI / 180.0) * Math.sin(eps), Math.sin(X));

        return ((clMyMath.MyMod(r * 180.0 / Math.PI)));

    }

    /**
     * Reads the stored system only while the cache is negative, so a value set by
     * updateHouseSystem or CalculateHouses is kept.
     */
    private static void initHouseSystem (Context ct) {

        // Lade das Haussystem
        if (_HouseSystem < 0) {
            clParameter P = new clParameter();
            _HouseSystem = P.readParameter(clParameter.HOUSESYSTEM, 0, 0, ct, 0);
        }
    }

    /**
     * The cusp angle alfa0 is first turned through the latitude as atan(tan alfa0 × cos φ), then
     * added to the sidereal angle and projected onto the ecliptic through Angle.
     */
    private static double HouseCampanus(double DJ, double STSX, int Position, double geo) {
        // geo ist der Breitengrad, DJ in julianischen Jahrhunderten

        double alfa;              // Winkel Hausanfang
        double alfa0;
        double beta;
        double geoBogen;
        double r;

        double eps;

        geoBogen = geo * rPi / 180.0;
        eps = (23.452294 - DJ * 0.0130125) * rPi / 180.0;   // Eps in bogenmass

        alfa0 = clMyMath.RFromD(Position * 30.0 + 60.000001);
        alfa = Math.atan(Math.tan(alfa0) * Math.cos(geoBogen));

        // Negatives get half a turn and a negative sin(alfa0) another, so alfa stays in alfa0's
        // half of the circle.
        if (alfa < 0.0) alfa = alfa + rPi;

        if (Math.sin(alfa0) < 0.0) {
            alfa = alfa + rPi;
        }

        beta = STSX * rPi / 180.0 + alfa;

        r = Angle(Math.cos(beta) * Math.cos(eps)
                - Math.sin(alfa) * Math.tan(geoBogen) * Math.sin(eps), Math.sin(beta));

        return (clMyMath.MyMod(clMyMath.DFromR(r)));

    }

    /**
     * Caches the value and stores it under HOUSESYSTEM, where CalculateHouses reads it back.
     */
    public static void updateHouseSystem(int Value, Context ct) {
        _HouseSystem = Value;
        clParameter P = new clParameter();
        P.writeParameter(clParameter.HOUSESYSTEM, 0, 0, _HouseSystem, ct);
    }

    /**
     * Returns -1 until a system is loaded or set, and after CalculateHouses meets an ID it has no
     * branch for.
     */
    public static int getHouseSystem() {
        return (_HouseSystem);
    }

    /**
     * Returns the house 1..12 holding longitude Pos, measuring everything forward from cusp 1, or
     * -1 when the chart has houses switched off.
     */
    public static int inHouse(clHoroskop Horo, double Pos)
    {

        // Indexes 1 to 13 are used; index 0 stays unused.
        double[] Abstand=new double[14];
        double PosAbstand;

        if (Horo.HouseSystem < 0) {
            return (-1);
        }

        // Pos in den Bereich 0 bis 360 bringen
        while (Pos < 0.0) { Pos = Pos + 360.0; }
        while (Pos >= 360.0) { Pos = Pos - 360.0; }

        // Abstand der Hausspitzen zum AC
        Abstand[1] = 0;

        Abstand[13] = 360.0;

        for (int i = 2 ; i <= 12 ; i++)
        {
            // Each cusp is measured forward from cusp 1, and the search assumes these distances
            // rise from house 2 to 12. Cusp 1 at 350 and cusp 2 at 20 give Abstand[2] = 30.
            Abstand[i] = (Horo.Houses[i]-Horo.Houses[1]);
            if (Abstand[i]<0.0) Abstand[i]=Abstand[i]+360.0;

        }

        // Pos 5 with cusp 1 at 350 gives 15, below Abstand[2] = 30, so the result is house 1.
        PosAbstand = (Pos-Horo.Houses[1]);
        if (PosAbstand < 0) PosAbstand=PosAbstand+360;

        // Abstand[13] = 360 is an end marker, so house 12 covers the rest of the circle. Falling through
        // happens only when PosAbstand is not below 360, for instance with a negative or NaN
        // Houses[1].
        for (int i = 2; i <= 13; i++) if (PosAbstand < Abstand[i]){return (i-1);}

        Log.w(LOGTAG,"Invalid exit in function inHouse");
        return (-1);

    }

    public static double CalculateSternzeitFromMC(double targetMC)
    {
        // Sternzeit zum MC durch Intervallhalbierung annaehern

        double guessMC;
        double sternzeit, increment;
        int i;

        guessMC=0;
        sternzeit=0.0;
        i=0;
        increment=1.0;

        // Searches for the sidereal time in hours whose MC lies within 0.1 degrees of targetMC. It
        // starts at 0 and steps forward one hour, reversing and halving the step on each
        // overshoot. After 1000 rounds it returns the last guess, even if that is not within
        // tolerance.
        while ((Math.abs(guessMC-targetMC) > 0.1) && (i<1000))
        {

            i=i+1;

            sternzeit=sternzeit+increment;
            // Hours become RAMC degrees as in CalculateHouses, so the result can serve there as
            // SZ.
            guessMC=pl_MC((sternzeit/ 24.0) * 360.0);

            // Ziel ueberschritten - Richtung umkehren und Schritt halbieren
            if ((increment>0.0)&&(guessMC>targetMC)) increment=-(increment/2);

            else if ((increment<=0.0)&&(guessMC<targetMC)) increment=-(increment/2);

        }

        return sternzeit;
    }

    /**
     * Loads the system if the cache is empty and selects its row, passing true as the animate flag
     * of Spinner.setSelection.
     */
    public static void setSpinnerHouseSystem(Spinner Sp, Context ct)
    {
        // lade und mappe auf den Spinner fuer Auswahl
        initHouseSystem(ct);

        Sp.setSelection(mapIDToHouseSpinner(_HouseSystem),true);
    }

    /**
     * Rows run Placidus, Regiomontanus, Koch, Campanus, Porphyrius, Equal, Equal_MCH10,
     * WholeASZSign, WholeSunSign, Vehlow, unlike the ID order; rows outside 0..9 give -1.
     */
    public static int mapHouseSpinnerToID(int Pos)
    {
        switch (Pos) {
            case 0 : return Placidus;
            case 1 : return Regiomontanus;
            case 2 : return Koch;
            case 3 : return Campanus;
            case 4 : return Porphyrius;
            case 5 : return Equal;
            case 6 : return Equal_MCH10;
            case 7 : return WholeASZSign;
            case 8 : return WholeSunSign;
            case 9 : return Vehlow;
            default : return -1;
        }
    }

    /**
     * Inverse of mapHouseSpinnerToID for those ten IDs; any other ID, including CompositeMean and
     * -1, selects row 0.
     */
    public static int mapIDToHouseSpinner(int Pos)
    {
        switch (Pos) {
            case Placidus : return 0 ;
            case Regiomontanus : return 1;
            case Koch : return 2;
            case Campanus : return 3;
            case Porphyrius : return 4;
            case Equal : return 5;
            case Equal_MCH10 : return 6;
            case WholeASZSign : return 7 ;
            case WholeSunSign : return 8;
            case Vehlow : return 9;
            default : return 0;
        }
    }

}
