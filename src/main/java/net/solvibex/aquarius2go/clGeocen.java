package net.solvibex.aquarius2go;

/**
 * Geocentric ecliptic coordinates of a body from its heliocentric L, B, R and the Sun's geocentric
 * LS, BS, RS (degrees, AU). IMODE 0 is geometric; IMODE 1 takes the body where it was when its
 * light left it; IMODE 2 also adds the annual aberration. IPLAN 1-9 evaluate their series again
 * for that moment and take the Sun as SUN200 returns it, i.e. apparent (with light time,
 * aberration and nutation), so the body gets the same nutation and only the rest of the
 * aberration. IPLAN 0 (the Sun inside SUN200, asteroids) takes the Sun geometric and the body as
 * given. Leaves xp/yp/zp (heliocentric body), xs/ys/zs (geocentric Sun), X/Y/Z (geocentric body)
 * and the geometric distance delta0 in the stack; L, B and R of the stack are overwritten.
 */
public class clGeocen {
    // Light time in days per AU
    static final double LIGHTTIME = 0.0057755183;

    public static void GEOCEN(double T, double LP, double BP, double RP, double LS, double BS, double RS, int IPLAN, int IMODE, clHoroskop.clStack stack) {
        double tau, v;

        clMyMath.CART(RS, BS, LS, stack);
        stack.xs = stack.X;
        stack.ys = stack.Y;
        stack.zs = stack.Z;
        clMyMath.CART(RP, BP, LP, stack);
        stack.delta0 = Math.sqrt(Math.pow(stack.X + stack.xs, 2) + Math.pow(stack.Y + stack.ys, 2) + Math.pow(stack.Z + stack.zs, 2));
        tau = LIGHTTIME * stack.delta0;

        if (IMODE > 0 && IPLAN > 0) {
            // The series of the body, evaluated tau days earlier
            double TL = T - tau / 36525.0;
            switch (IPLAN) {
                case 1: clMerkur.MER200(TL, stack); break;
                case 2: clVenus.VEN200(TL, stack); break;
                case 4: clMars.MAR200(TL, stack); break;
                case 5: clJupiter.JUP200(TL, stack); break;
                case 6: clSaturn.SAT200(TL, stack); break;
                case 7: clUranus.URA200(TL, stack); break;
                case 8: clNeptun.NEP200(TL, stack); break;
                case 9: clPluto.PLU200(TL, stack); break;
            }
            clMyMath.CART(stack.R, stack.B, stack.L, stack);
            clMyMath.ECLEQU(T, stack);
            clMyMath.NUTEQU(T, stack);
            clMyMath.EQUECL(T, stack);
            // The apparent Sun already holds the aberration over its own light time
            tau -= LIGHTTIME * RS;
        }
        stack.xp = stack.X;
        stack.yp = stack.Y;
        stack.zp = stack.Z;
        stack.X += stack.xs;
        stack.Y += stack.ys;
        stack.Z += stack.zs;

        if (IMODE == 2) {
            // The Earth moves at about 0.0172/RS AU per day towards longitude LS - 90; over the
            // light time that shifts the body's image by v.
            v = 0.0172021 / RS * tau;
            stack.X += v * clMyMath.SN(LS);
            stack.Y -= v * clMyMath.CS(LS);
        }
    }
}
