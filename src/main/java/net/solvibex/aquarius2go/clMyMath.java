/*
 * Static astronomical helpers that work in degrees: trigonometry and inverse functions that take
 * or return degrees, degree/minute/second conversion, angle wrapping, sidereal time, and
 * coordinate transforms. The transforms go between Cartesian and spherical form and between the
 * ecliptic, equatorial and horizon frames. Results go into a caller-supplied clHoroskop.clStack,
 * whose fields serve as output slots (X/Y/Z, R/phi/Theta, D/M/S, H/Az). Precession takes two
 * calls: PMATECL fills the shared static matrix a, then PRECART applies it. PMATECL must therefore
 * run first, and any later call replaces the matrix for every caller.
 */
package net.solvibex.aquarius2go;

public class clMyMath {

    private static final String LOGTAG = "clMyMath";

    public static final double EPS = 0.0000001;
    /**
     * Right angle in degrees; ASN returns plus or minus c at |x| = 1, and ACS is c minus ASN.
     */
    public static final double c = 90.0;
    public static final double E = 23.45;
    /**
     * 2π; NUTEQU multiplies fractions of a revolution by it to get radians.
     */
    public static final double P2 = 6.283185307;
    /**
     * Radians per degree (π/180); dividing a radian result by it yields degrees.
     */
    public static final double rad = 0.0174532925199433;
    /**
     * Arcseconds per radian; NUTEQU divides its arcsecond nutation terms by it.
     */
    public static final double ARC = 206264.8062;

    // Praezessionsmatrix, wird von PMATECL gefuellt und von PRECART verwendet (Indizes 1..3)
    static double[][] a = {
            {0.0, 0.0, 0.0, 0.0},
            {0.0, 0.0, 0.0, 0.0},
            {0.0, 0.0, 0.0, 0.0},
            {0.0, 0.0, 0.0, 0.0}
    };

    public static double SN(double Degrees) {

        return Math.sin(Degrees * rad);
    }

    public static double CS(double Degrees) {

        return Math.cos(Degrees * rad);
    }

    public static double TN(double Degrees) {

        return Math.tan(Degrees * rad);
    }

    /**
     * The result is negative if any part is negative, and the absolute parts are summed, so the
     * sign may sit on whichever part is first non-zero: DDD(0, -30, 0) gives -0.5.
     */
    public static double DDD(int GradBog, int MinutenBog, double SekundenBog) {
        int sgn = 1;
        double Degrees;

        if ((GradBog < 0) || (MinutenBog < 0) || (SekundenBog < 0))
            sgn = -1;

        Degrees = Math.abs(GradBog) + Math.abs(MinutenBog) / 60.0 + Math.abs(SekundenBog) / 3600;

        return sgn * Degrees;
    }

    /**
     * Splits the absolute value into whole degrees, whole minutes and seconds, then puts a
     * negative sign only on the first non-zero part so DDD can rebuild the value: -0.5 gives Grad
     * 0, Minuten 30, Sekunden 0, and then Minuten becomes -30.
     */
    public static void DMS(double Dezimalgrad, clHoroskop.clStack Stack) {
        int Grad, Minuten;
        double Sekunden, MFrac;

        Grad = (int) Math.abs(Dezimalgrad);
        MFrac = clMyMath.FRAC(Math.abs(Dezimalgrad)) * 60;

        Minuten = (int) MFrac;

        Sekunden = (MFrac - Minuten) * 60;

        if (Dezimalgrad < 0) {
            if (Grad != 0)
                Grad = -Grad;
            else if (Minuten != 0)
                Minuten = -Minuten;
            else
                Sekunden = -Sekunden;
        }

        //--- Resultat in den Stack zurueckstopfen
        Stack.D = Grad;
        Stack.M = Minuten;
        Stack.S = Sekunden;
    }

    public static double DFromR(double radians) {
        return radians * 180.0 / Math.PI;
    }

    public static double RFromD(double degrees) {
        return degrees * Math.PI / 180.0;
    }

    public static double ArcTaN(double x) {
        return Math.atan(x) / rad;
    }

    /**
     * Arcsine in degrees, computed as atan(x / sqrt(1 - x²)); |x| = 1 is handled separately
     * because that denominator would be zero, and for |x| ≤ EPS the input itself is used as the
     * radian value, since asin x ≈ x there.
     */
    public static double ASN(double x) {

        double y;

        if (Math.abs(x) == 1)
            return c * x;
        else if (Math.abs(x) > EPS)
            y = Math.atan(x / Math.sqrt((1 - x) * (1 + x)));
        else
            y = x;

        return y / rad;
    }

    /**
     * Same arcsine as ASN, but the result stays in radians, with ±π/2 at |x| = 1.
     */
    public static double ASNRad(double x) {
        double y;

        if (Math.abs(x) == 1)
            y = x * Math.PI/2;
        else if (Math.abs(x) > EPS)
            y = Math.atan(x / Math.sqrt((1 - x) * (1 + x)));
        else
            y = x;

        return y;
    }

    public static double ACS(double x) {
        return c - ASN(x);
    }

    /**
     * Returns the angle in degrees, in -180..180, that matches atan2(x, y), so the first argument
     * is the sine side; when both arguments are zero it returns 0. It first builds a 0..90 angle
     * from the absolute values, choosing the ratio so that atan's argument never exceeds 1. It
     * then mirrors that angle to 180 minus itself when y < 0 and negates it when x < 0: ATN2(1,
     * -1) gives 45, then 135.
     */
    public static double ATN2(double x, double y) {

        double result;

        if ((x == 0) && (y == 0))
            result = 0;
        else {
            double absX = Math.abs(x);
            double absY = Math.abs(y);

            if (absY > absX)
                result = (Math.atan(absX / absY)) / rad;
            else
                result = c - (Math.atan(absY / absX)) / rad;

            if (y < 0)
                result = 180 - result;

            if (x < 0)
                result = -result;

        }

        return result;
    }

    /**
     * Fractional part in [0, 1), also for negative input: -1.25 minus its truncation -1 is -0.25,
     * and adding 1 yields 0.75.
     */
    public static double FRAC(double x) {
        x = x - (int) x;

        if (x < 0)
            x = x + 1;

        return x;

    }

    /**
     * Wraps an angle into [0, 360) by repeated steps of 360, so 725 becomes 5 and -30 becomes 330;
     * the number of loop passes grows with the size of the input.
     */
    public static double MyMod(double X) {
        while (X >= 360) {
            X = X - 360;
        }
        while (X < 0) {
            X = X + 360;
        }
        return X;
    }

    /**
     * Cube root computed as exp(ln X / 3); zero returns 0 directly, and the log form needs X > 0.
     */
    public static double CUBR(double X) {
        double Y;

        if (X == 0.0)
            return 0;
        else {
            Y = Math.log(X);
            Y = Y / 3.0;
            return Math.exp(Y);
        }

    }

    /**
     * Sidereal time in hours from a day count JD and a longitude OL in degrees. The integer part
     * of JD, counted from 51544.5 and divided by 36525 into centuries, feeds the polynomial for
     * the sidereal time at the start of the day. The fractional day is turned into hours and
     * scaled by 1.0027379093 sidereal hours per solar hour. OL / 15 converts degrees to hours and
     * is subtracted, and FRAC of the total over 24 wraps the result into [0, 24).
     */
    public static double LMST(double JD, double OL) {
        double  MOEPS, a, b, c;

        c = ((int)JD) - 51544.5;
        c /= 36525.0;
        a = 6.697374558;
        b = 8640184.812866 * c;
        c = (0.093104 - (0.0000062 * c)) * c * c;
        MOEPS = a + (b + c) / 3600.0;
        c = (JD - ((int)JD)) * 24 * 1.0027379093;
        return FRAC((MOEPS + c - (OL / 15.0)) / 24.0) * 24.0;
    }

    //-----------------------------------------------------------------------------------------
    // Berechnet die 3 Koordinaten des Planeten aus Distanz, Winkel der Ekliptik
    // und Länge des Objektes
    //-----------------------------------------------------------------------------------------
    public static void CART(double Distance, double Latitude, double Longitude, clHoroskop.clStack Stack) {
        // Angles are in degrees; Latitude = 90 puts the whole Distance on Z.
        Stack.X = Distance * CS(Latitude) * CS(Longitude);
        Stack.Y = Distance * CS(Latitude) * SN(Longitude);
        Stack.Z = Distance * SN(Latitude);

    }

    /**
     * Rotates the vector in Stack about the X axis by the obliquity Eps, from the ecliptic to the
     * equatorial frame. Eps is 23.43929111 degrees at T = 0, with arcsecond terms in T divided by
     * 3600. X stays unchanged, and HY/HZ hold the new values so that Y is not overwritten before Z
     * is computed from it.
     */
    public static void ECLEQU(double T, clHoroskop.clStack Stack) {
        double Eps;
        double HY, HZ;
        double CosEps, SinEps;
        //-------------------------------------------------
        Eps = 23.43929111 - T * (46.815 + T * (0.00059 - 0.001813 * T)) / 3600;
        CosEps = CS(Eps);
        SinEps = SN(Eps);
        HY = Stack.Y * CosEps - Stack.Z * SinEps;
        HZ = Stack.Y * SinEps + Stack.Z * CosEps;
        Stack.Y = HY;
        Stack.Z = HZ;
    }

    /**
     * Inverse of ECLEQU: the same Eps with the signs of the sine terms flipped, turning equatorial
     * coordinates back into ecliptic ones.
     */
    public static void EQUECL(double T, clHoroskop.clStack Stack) {

        double Eps;         // Neigung Aequator/Ekliptik
        double Y, Z;        // Adresse X-Achse muss nicht geandert werden.

        double CosEps, SinEps;


        Eps = 23.43929111 - T * (46.815 + T * (0.00059 - 0.001813 * T)) / 3600;
        CosEps = CS(Eps);
        SinEps = SN(Eps);

        Y = Stack.Y * CosEps + Stack.Z * SinEps;
        Z = -Stack.Y * SinEps + Stack.Z * CosEps;

        Stack.Y = Y;
        Stack.Z = Z;
    }

    /**
     * Cartesian to spherical in degrees: R is the vector length, phi is the angle in the X-Y plane
     * moved into [0, 360) by adding 360 to negative values, and Theta is the elevation in -90..90,
     * taken from Z and the in-plane distance.
     */
    public static void Polar(double X, double Y, double Z, clHoroskop.clStack Stack) {

        Stack.R = Math.sqrt(X * X + Y * Y + Z * Z);
        Stack.phi = ATN2(Y, X);
        if (Stack.phi < 0)
            Stack.phi += 360.0;

        Stack.Theta = ATN2(Z, Math.sqrt(X * X + Y * Y));

    }

    //-----------------------------------------------------------------------------------------
    // Nutationskorrektur der Aequatorkoordinaten
    //-----------------------------------------------------------------------------------------
    public static void NUTEQU(double JC, clHoroskop.clStack Stack) {

        double M_Sonne;
        double M, Ms;
        double Omega_Mond, AExM, AExMs;   // Winkel zur Berechnung der Nutation (in Bogenmass)
        double Epsilon;
        double DeltaPhi, DeltaE;    // Nutation in Laenge und Schiefe der Ekliptik
        double DPhiSinEps, DPhiCosEps;
        double HX, HY, HZ;

        // Each argument is a fraction of a revolution wrapped by FRAC and multiplied by 2π, giving
        // radians in [0, 2π).
        M_Sonne = FRAC(0.993133 + 99.997306 * JC) * P2;
        M = FRAC(0.827362 + 1236.853087 * JC) * P2;
        Ms = FRAC(0.259089 + 1342.227826 * JC) * P2;
        Omega_Mond = FRAC(0.347346 - 5.372447 * JC) * P2;
        AExM = (Ms - M + Omega_Mond) * 2;
        AExMs = (Ms + Omega_Mond) * 2;
        // Obliquity in radians, as Math.cos/sin below expect.
        Epsilon = 0.4090928 - 0.00022696 * JC;

        DeltaPhi = -17.200 * Math.sin(Omega_Mond) - 1.319 * Math.sin(AExM)
                - 0.227 * Math.sin(AExMs) + 0.206 * Math.sin(2 * Omega_Mond)
                + 0.143 * Math.sin(M_Sonne);

        DeltaE = 9.203 * Math.cos(Omega_Mond) + 0.574 * Math.cos(AExM)
                + 0.098 * Math.cos(AExMs) - 0.090 * Math.cos(2 * Omega_Mond);

        //---  Umrechnung von Bogensekunden in Bogenmass
        DeltaPhi = DeltaPhi / ARC;
        DeltaE = DeltaE / ARC;

        // DeltaPhi times cos/sin of Epsilon, not cos/sin of an angle.
        DPhiCosEps = DeltaPhi * Math.cos(Epsilon);
        DPhiSinEps = DeltaPhi * Math.sin(Epsilon);

        //---  Matrixtransformationen
        HX = -(Stack.Y * DPhiCosEps + Stack.Z * DPhiSinEps);
        HY = Stack.X * DPhiCosEps - Stack.Z * DeltaE;
        HZ = Stack.X * DPhiSinEps + Stack.Y * DeltaE;

        Stack.X = Stack.X + HX;
        Stack.Y = Stack.Y + HY;
        Stack.Z = Stack.Z + HZ;

    }

    //-----------------------------------------------------------------------------------------
    // Transformation der Aequatorkoordinaten eines Sterns oder eines Planeten ins Horizontsystem
    // Achtung: Eintritt und Austritt der Parameter ist in Grad
    //
    //-----------------------------------------------------------------------------------------
    public static void Equhor(double Decl, double Tau, double Latitude, clHoroskop.clStack Stack) {
        // Tau: Stundenwinkel, in Grad
        double X, Y, Z;
        double CosL;
        double CosD, SinD;
        double SinB, CosB;

        //-----------------------------------------------
        Stack.R = 0;
        //------------------------------------------------
        // Umspeichern

        Stack.Theta = Stack.H;
        Stack.phi = Stack.Az;
        //------------------------------------------------
        CosB = CS(Latitude);
        SinB = SN(Latitude);
        CosD = CS(Decl);
        SinD = SN(Decl);
        CosL = CS(Tau);
        //---  Matrixtransformation
        X = CosD * SinB * CosL - SinD * CosB;
        Y = SN(Tau) * CosD;
        Z = CosD * CosB * CosL + SinD * SinB;

        Polar(X, Y, Z, Stack);

        //--- Winkel in den Stack zurueckspeichern
        Stack.H = Stack.Theta;
        Stack.Az = Stack.phi;

    }

    /**
     * Fills rows and columns 1..3 of the shared matrix a from three angles, Psi, Omega and Chi, in
     * degrees. Each angle is a polynomial in Epoch and in the span dt = Ref_Epoch - Epoch, with
     * arcsecond coefficients divided by 3600. Row and column 0 are never written.
     */
    public static void PMATECL(double Epoch, double Ref_Epoch) {

        double dt;
        double Psi, Omega, Chi;

        dt = Ref_Epoch - Epoch;

        Psi = 174.876383889 + ((3289.4789 + 0.60622 * Epoch) * Epoch
                + (-869.8089 - 0.50491 * Epoch + 0.03536 * dt) * dt) / 3600;

        Omega = (47.0029 - (0.06603 - 0.000598 * Epoch) * Epoch
                + (-0.03302 + 0.000598 * Epoch + 0.00006 * dt) * dt) * dt
                / 3600;

        Chi = ((2.22226 - 0.000042 * Epoch) * Epoch + 5029.0966
                + (1.11113 - 0.000042 * Epoch - 0.000006 * dt) * dt) * dt / 3600
                + Psi;

        double sn_omega = SN(Omega);
        double cs_omega = CS(Omega);
        double sn_chi = SN(Chi);
        double cs_chi = CS(Chi);
        double sn_psi = SN(Psi);
        double cs_psi = CS(Psi);

        a[1][1] = cs_chi * cs_psi + sn_chi * cs_omega * sn_psi;
        a[1][2] = cs_chi * sn_psi - sn_chi * cs_omega * cs_psi;
        a[1][3] = -sn_chi * sn_omega;
        a[2][1] = sn_chi * cs_psi - cs_chi * cs_omega * sn_psi;
        a[2][2] = sn_chi * sn_psi + cs_chi * cs_omega * cs_psi;
        a[2][3] = cs_chi * sn_omega;
        a[3][1] = sn_psi * sn_omega;
        a[3][2] = -cs_psi * sn_omega;
        a[3][3] = cs_omega;


    }

    //-----------------------------------------------------------------------------------------
    // Precession der x,y,z Position
    //-----------------------------------------------------------------------------------------
    public static void PRECART(double X, double Y, double Z, clHoroskop.clStack Stack) {

        double a1, a2, a3;

        a1 = a[1][1] * X + a[1][2] * Y + a[1][3] * Z;
        a2 = a[2][1] * X + a[2][2] * Y + a[2][3] * Z;
        a3 = a[3][1] * X + a[3][2] * Y + a[3][3] * Z;

        Stack.X = a1;
        Stack.Y = a2;
        Stack.Z = a3;
    }
}
