/*
 * Computes a position from a time value T by adding up a trigonometric series and writes an angle
 * L in degrees, a radius R and an angle B in degrees into the passed stack entry. MER200 builds
 * the angles, then the PERT routines build tables of cos/sin multiples and feed each coefficient
 * row through TERM, which adds to the running sums DL, DR and DB. All working values live in
 * static fields, so one call must finish before another starts.
 */
package net.solvibex.aquarius2go;

public class clMerkur extends Object
{
  /**
   * M1 through M6 are angles in radians, set once per MER200 call and read by the PERT routines.
   */
  static double T,M1,M2,M3,M5,M6;
  static double DL,DR,DB,U,v;
  static double[] C1 = new double[11];
  static double[] S1 = new double[11];
  static double[] C = new double[6];
  static double[] S = new double[6];
  static double AddtheC,AddtheS;
	static final double PI2=6.283185307;

	/**
	 * Complex product (C1+iS1)(C2+iS2): for cos/sin pairs of angles a and b, the result is
	 * cos(a+b) and sin(a+b), left in AddtheC and AddtheS.
	 */
	private static void ADDTHE(double C1,double S1,double C2,double S2)
	// R=R1+R2
	{
	  AddtheC=(C1*C2)-(S1*S2);
	  AddtheS=(S1*C2)+(C1*S2);
	}

	/**
	 * With pIN 0, U+iv is the cos/sin pair of KA*M1 plus IS times the routine's second angle,
	 * taken from C1[KA+1] and C[5+IS]. With pIN above 0, the previous pair is multiplied by T once
	 * more, so a pIN 1 row must directly follow its pIN 0 row.
	 */
	private static void TERM(int KA,int IS,int pIN,double L,double B,
	  double L1,double R1,double B1,double B2)
	{
	  if (pIN==0)
	  {
	    ADDTHE(C1[KA+1],S1[KA+1],C[5+IS],S[5+IS]);
	    U=AddtheC; v=AddtheS;
	  }
	  else
	  {
	    U*=T;
	    v*=T;
	  }
	  DL=DL+(U*L)+(v*B);
	  DR=DR+(U*L1)+(v*R1);
	  DB=DB+(U*B1)+(v*B2);
	}

  public static void MER200(double pT,clHoroskop.clStack PL)
  {
    T=pT;
    DL=0; DR=0; DB=0;

    M1=clMyMath.FRAC(0.4855407+(415.2014314*T))*PI2;
    M2=clMyMath.FRAC(0.1394222+(162.5490444*T))*PI2;
    M3=clMyMath.FRAC(0.9937861+(99.9978139*T))*PI2;
    M5=clMyMath.FRAC(0.0558417+(8.4298417*T))*PI2;
    M6=clMyMath.FRAC(0.8823333+(3.3943333*T))*PI2;
    // C1[k+1] holds cos(k*M1) and sin(k*M1), so index 0 is k=-1, using cos(-x)=cos x and
    // sin(-x)=-sin x.
    C1[1]=1; S1[1]=0;
    C1[2]=Math.cos(M1); S1[2]=Math.sin(M1);
    C1[0]=C1[2];        S1[0]=-S1[2];
  	// Each pass multiplies by the M1 pair, filling C1[3..10] with multiples 2 through 9.
  	for (int I=2; I<=9; I++)
  	{
  		AddtheC=C1[I+1]; AddtheS=S1[I+1];
  	  ADDTHE(C1[I+1-1],S1[I+1-1],C1[2],S1[2]);
  	  C1[I+1]=AddtheC; S1[I+1]=AddtheS;
  	}

    // PERTVEN must run first, because it alone sets C[5]=1, and later routines read that slot for
    // IS 0.
    PERTVEN();
    PERTEAR();
    PERTJUP();
    PERTSAT();
    DL+=(3.2*T)+2.8;
    // Dividing by 1296000, the number of arcseconds in a circle, turns the arcsecond sum into
    // turns, which are then scaled to degrees.
    PL.L=clMyMath.FRAC(M1/PI2+0.2151379+((((1.1*T)+5601.7)*T)+DL)/1296000)*360;
    PL.R=(0.3952829+(1.6e-6*T)+DR*1e-6);
    // The sum is in arcseconds, and dividing by 3600 gives degrees.
    PL.B=((((0.04*T)+(-30.18))*T)+(-2522.15)+DB)/3600;
  }

  private static void PERTEAR()
  {
    // C[5+j] holds cos(j*M3) and sin(j*M3). The loop fills j=-2 to -4, so TERM(2,-3,...) uses
    // C1[3] and C[2].
    C[4]=Math.cos(M3); S[4]=-Math.sin(M3);
    for (int I=-1; I>=-3; I--)
    {
      AddtheC=C[5+I-1];AddtheS=S[5+I-1];
      ADDTHE(C[5+I],S[5+I],C[4],S[4]);
      C[5+I-1]=AddtheC;S[5+I-1]=AddtheS;
    }
    TERM(0,-4,0,-0.11,-0.07,-0.08,0.11,-0.02,-0.04);
    TERM(1,-1,0,0.1,-0.2,0.15,0.07,0.0,0.0);
    TERM(1,-2,0,-0.35,0.28,-0.13,-0.17,-0.01,0.0);
    TERM(1,-4,0,-0.67,-0.45,0.0,0.01,-0.01,-0.01);
    TERM(2,-2,0,-0.2,0.16,-0.16,-0.2,-0.01,0.02);
    TERM(2,-3,0,0.13,-0.02,0.02,0.14,0.01,0.0);
    TERM(2,-4,0,-0.33,-0.18,0.17,-0.31,-0.04,0.0);
  }

  private static void PERTJUP()
    {
    C[4]=Math.cos(M5); S[4]=-Math.sin(M5);
    for (int I=-1; I>=-2; I--)
    {
      AddtheC=C[5+I-1]; AddtheS=S[5+I-1];
      ADDTHE(C[5+I],S[5+I],C[4],S[4]);
      C[5+I-1]=AddtheC; S[5+I-1]=AddtheS;
    }
    TERM(-1,-1,0,-0.08,0.16,0.15,0.08,-0.04,0.01);
    TERM(-1,-2,0,0.1,-0.06,-0.07,-0.12,0.07,-0.01);
    TERM(0,-1,0,-0.31,0.48,-0.02,0.13,-0.03,-0.02);
    TERM(0,-2,0,0.42,-0.26,-0.38,-0.5,0.2,-0.03);
    TERM(1,-1,0,-0.7,0.01,-0.02,-0.63,0.0,0.03);
    TERM(1,-2,0,2.61,-1.97,1.74,2.32,0.01,0.01);
    TERM(1,-3,0,0.32,-0.15,0.13,0.28,0.0,0.0);
    TERM(2,-1,0,-0.18,0.01,0.0,-0.13,-0.03,0.03);
    TERM(2,-2,0,0.75,-0.56,0.45,0.6,0.08,-0.17);
    TERM(3,-2,0,0.2,-0.15,0.1,0.14,0.04,-0.08);
  }

  private static void PERTSAT()
  {
    // Only the j=-2 slot is set here, with twice M6, and it is the only slot the single term below
    // reads.
    C[3]=Math.cos(2.0*M6); S[3]=-Math.sin(2.0*M6);
  	TERM(1,-2,0,-0.19,0.33,0.0,0.0,0.0,0.0);
  }

private static void PERTVEN()
{
  // The loop fills C[0] to C[4] for j=-5 to -1, which uses the full six-slot array.
  C[5]=1; S[5]=0;
  C[4]=Math.cos(M2); S[4]=-Math.sin(M2);
  for (int I=-1; I>=-4; I--)
  {
    AddtheC=C[5+I-1]; AddtheS=S[5+I-1];
    ADDTHE(C[5+I],S[5+I],C[4],S[4]);
    C[5+I-1]=AddtheC; S[5+I-1]=AddtheS;
  }

    TERM(1,0,0,259.74,84547.39,-78342.34,0.01,11683.22,21203.79);
    // With pIN 1 and 2, this row and the next multiply the pair from the row above by T and then
    // by T squared.
    TERM(1,0,1,2.3,5.04,-7.52,0.02,138.55,-71.01);
    TERM(1,0,2,0.01,-0.01,0.01,0.01,-0.19,-0.54);
    TERM(2,0,0,-549.71,10394.44,-7955.45,0.0,2390.29,4306.79);
    TERM(2,0,1,-4.77,8.97,-1.53,0.0,28.49,-14.18);
    TERM(2,0,2,0.0,0.0,0.0,0.0,-0.04,-0.11);
    TERM(3,0,0,-234.04,1748.74,-1212.86,0.0,535.41,984.33);
    TERM(3,0,1,-2.03,3.48,-0.35,0.0,6.56,-2.91);
    TERM(4,0,0,-77.64,332.63,-219.23,0.0,124.40,237.03);
    TERM(4,0,1,-0.70,1.10,-0.08,0.0,1.59,-0.59);
    TERM(5,0,0,-23.59,67.28,-43.54,0.0,29.44,58.77);
    TERM(5,0,1,-0.23,0.32,-0.02,0.0,0.39,-0.11);
    TERM(6,0,0,-6.86,14.06,-9.18,0.0,7.03,14.84);
    TERM(6,0,1,-0.07,0.09,-0.01,0.0,0.10,-0.02);
    TERM(7,0,0,-1.94,2.98,-2.02,0.0,1.69,3.80);
    TERM(8,0,0,-0.54,0.63,-0.46,0.0,0.41,0.98);
    TERM(9,0,0,-0.15,0.13,-0.11,0.0,0.10,0.25);
    TERM(-1,-2,0,-0.17,-0.06,-0.05,0.14,-0.06,-0.07);
    TERM(0,-1,0,0.24,-0.16,-0.11,-0.16,0.04,-0.01);
    TERM(0,-2,0,-0.68,-0.25,-0.26,0.73,-0.16,-0.18);
    TERM(0,-5,0,0.37,0.08,0.06,-0.28,0.13,0.12);
    TERM(1,-1,0,0.58,-0.41,0.26,0.36,0.01,-0.01);
    TERM(1,-2,0,-3.51,-1.23,0.23,-0.63,-0.05,-0.06);
    TERM(1,-3,0,0.08,0.53,-0.11,0.04,0.02,-0.09);
    TERM(1,-5,0,1.44,0.31,0.30,-1.39,0.34,0.29);
    TERM(2,-1,0,0.15,-0.11,0.09,0.12,0.02,-0.04);
    TERM(2,-2,0,-1.99,-0.68,0.65,-1.91,-0.20,0.03);
    TERM(2,-3,0,-0.34,-1.28,0.97,-0.26,0.03,0.03);
    TERM(2,-4,0,-0.33,0.35,-0.13,-0.13,-0.01,0.0);
    TERM(2,-5,0,7.19,1.56,-0.05,0.12,0.06,0.05);
    TERM(3,-2,0,-0.52,-0.18,0.13,-0.39,-0.16,0.03);
    TERM(3,-3,0,-0.11,-0.42,0.36,-0.10,-0.05,-0.05);
    TERM(3,-4,0,-0.19,0.22,-0.23,-0.20,-0.01,0.02);
    TERM(3,-5,0,2.77,0.49,-0.45,2.56,0.40,-0.12);
    TERM(4,-5,0,0.67,0.12,-0.09,0.47,0.24,-0.08);
    TERM(5,-5,0,0.18,0.03,-0.02,0.12,0.09,-0.03);
  }
}
