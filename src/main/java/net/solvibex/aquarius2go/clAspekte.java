/*
 * Holds the aspect settings for each chart type, finds aspects between two planets, and loads or
 * saves the settings in the SQLite tables Aspekt and AspektPlanet. All state is static and shared.
 * Any accessor that takes a Context stores it and, on first use, calls InitMe, which fills in
 * defaults and then overwrites them from the database. IsAspekt reads the angle, orbis, factor and
 * active tables to decide on a match, then records it on the handle chart through addAspect.
 * UpdateAspektConfig* change only memory, so WriteAspektConfig must run before the changes reach
 * the database.
 */
package net.solvibex.aquarius2go;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Static-only holder; the arrays are filled by
 * setDefault/setDefaultAspectFactor/setDefaultExtPlanet and then ReloadAspektConfig, and IsAspekt
 * reads them.
 */
public class clAspekte {

    private final static String LOGTAG = "clAspekte";

    /**
     * The last Context handed to any accessor; ReloadAspektConfig, WriteAspektConfig and
     * AspektColor use it without taking one, so some Context-taking method must have run before
     * them.
     */
    private static Context _context = null;

    /**
     * Stays false while ReloadAspektConfig fails, so every later accessor call retries InitMe.
     */
    private static boolean Initialized = false;
    private static String stOrbis;            // zurückgesetzt beim init
    /**
     * Upper bound for aspect IDs in all loops and range checks; ReloadAspektConfig only ever
     * raises it to the largest AspektID found in the database.
     */
    public static int MaxAspektID = 15;    // auf jeden fall alles platz machen - wird in Reload ermittelt

    /**
     * Aspect display names from resources; entry typ-1 belongs to aspect ID typ.
     */
    static String[] AspektNameAusRes;

    /**
     * Arrays sized [14][20] are indexed [chart type][aspect ID]; the loops use chart types 1..13,
     * so row 0 stays unused and IDs must stay below 20.
     */
    static float[][] sMaxOrbis = new float[14][20];
    static int[][] sAspectFactor = new int[14][20];
    /**
     * Per-planet orbis indexed [chart type][planet ID], used only when useExtendedOrbis is set;
     * valid planet IDs are 1..30.
     */
    static float[][] sAspectPlanetOrbis = new float[14][31];
    /**
     * Exact angle per aspect ID, shared by all chart types; sVielfache marks aspects whose
     * multiples are also tested.
     */
    static float[] sWinkel = new float[20];
    static boolean[] sVielfache = new boolean[20];
    static boolean[][] sAktiv = new boolean[14][20];
    static boolean[][] sAktivGrafik = new boolean[14][20];

    /**
     * Read once in InitMe; selects planet-based orbis (sAspectPlanetOrbis times sAspectFactor
     * percent) instead of the flat sMaxOrbis per aspect.
     */
    static boolean useExtendedOrbis = false;

    /**
     * IDs of the two mirror checks in IsAspekt; they index the same tables as ordinary aspects.
     */
    static int ASPEKTID_090 = 14;
    static int ASPEKTID_45135 = 15;

    static String[] sName = new String[20];         // Titel/Name des Aspekts

    /**
     * Builds the full in-memory configuration and reports whether the database could be read.
     */
    private static boolean InitMe() {
        clParameter aParameter = new clParameter();
        useExtendedOrbis = aParameter.readParameter(clParameter.EXTENDED_ASPECT_CONFIG, 0, 0, clAspekte._context, false);

        // Defaults go in first, so that ReloadAspektConfig only has to overwrite what the database
        // holds.
        for (Integer i = 1; i <= 13; i++) {
            setDefault(i);
            setDefaultAspectFactor(i);
            setDefaultExtPlanet(i);
        }

        // ReloadAspektConfig uses _context, which the calling accessor has already set.
        boolean bRC = ReloadAspektConfig();

        AspektNameAusRes = clAspekte._context.getResources().getStringArray(R.array.array_Aspekte);

        if (!bRC) {
            Log.w(clAspekte.LOGTAG, "   InitMe");
        }

        stOrbis = clAspekte._context.getResources().getString(R.string.orbis);
        // Only a successful reload marks the class initialized.
        Initialized = bRC;
        return bRC;
    }

    /**
     * Convenience overload with orbis factor 1, so the configured orbs apply unchanged.
     */
    public static int IsAspekt(clHoroskop aHShdl, clHoroskop aHS1, clHoroskop aHS2, int P1, int P2, int Ziel, Context c) {
        return IsAspekt(aHShdl, aHS1, aHS2, P1, P2, Ziel, 1, c);
    }

    /**
     * Tests planets P1 of aHS1 and P2 of aHS2 for one aspect and stores the results in aHShdl:
     * ordinary aspects in slot 0, mirror matches in slot 1. The return value is 0 when either
     * planet is inactive. It is -1 when initialization fails. With Ziel 0 it is the found aspect
     * ID or 0; with Ziel 1 it is the ID of the last mirror match or 0. Any other Ziel returns 0.
     * factor scales every allowed orbis.
     */
    public static int IsAspekt(clHoroskop aHShdl, clHoroskop aHS1, clHoroskop aHS2, int P1, int P2, int Ziel, float factor, Context c) {
        clAspekte._context = c;

        if (!Initialized) {
            if (!InitMe()) {
                return -1;
            }
        }

        // Definitionen
        float O1, O2;    // Längen Planet 1 bzw. 2
        float fOrb;            // der Winkelabstand

        // Winkel berechnen
        O1 = (float) (aHS1.Planets[P1].Length);
        O2 = (float) (aHS2.Planets[P2].Length);
        // Clears slot 0 for this pair before anything else, so a pair with an inactive planet ends
        // up with no ordinary aspect.
        aHShdl.Aspekte[0][P1][P2] = null;  // Aspekt initialisieren

        // Folds the raw difference into 0..180. Example: 350 and 10 give 340, which becomes 20.
        fOrb = Math.abs(O2 - O1);
        if (fOrb > 180) {
            fOrb = 360 - fOrb;
        }

        int i = 0;
        // check, ob beide Planeten aktiv sind
        if (aHS1.Planets[P1].active && aHS2.Planets[P2].active) {
            boolean bFound = false;
            float fOrbis = 0;
            int fundinTyp = 0;

            // Aspect IDs are tested in ascending order, and the first match ends the loop. For 14
            // and 15 the default angles 400 and 445 lie at least 220 degrees from any folded
            // distance, so those IDs only match if their orbis is that large.
            for (i = 1; i <= clAspekte.MaxAspektID; i++) {
                // Inactive aspect types for this chart type are skipped entirely.
                if (!clAspekte.sAktiv[aHShdl.HoroskopType][i]) continue;

                // normaler Aspekt
                fOrbis = Math.abs(fOrb - clAspekte.sWinkel[i]);

                // Allowed deviation from the exact angle for this aspect.
                float fMaxOrbis = 0;
                if (useExtendedOrbis) {
                    // A planet with no positive orbis returns 0 at once, so no mirror check runs
                    // for this pair.
                    if (sAspectPlanetOrbis[aHShdl.HoroskopType][P1] <= 0 || sAspectPlanetOrbis[aHShdl.HoroskopType][P2] <= 0)
                        return 0;
                    // Average of the two planet orbs times the aspect factor in percent. Example:
                    // planet orbs 8 and 6 with factor 75 give 7 * 0.75 = 5.25, then times factor.
                    fMaxOrbis = (sAspectPlanetOrbis[aHShdl.HoroskopType][P1] + sAspectPlanetOrbis[aHShdl.HoroskopType][P2]) / 2 * (((sAspectFactor[aHShdl.HoroskopType][i]) / (float) 100));
                    fMaxOrbis *= factor;
                } else {
                    fMaxOrbis = sMaxOrbis[aHShdl.HoroskopType][i] * factor;
                }

                // bFound is set only on a match; it is never reset within the loop, because the
                // loop ends once a match has been recorded.
                if (fOrbis <= fMaxOrbis) {
                    bFound = true;
                }

                // wenn nix gefunden wurde und es gehen vielfache dann prüfen
                if (!bFound && clAspekte.sVielfache[i]) {
                    // Tries 2x, 3x, ... of the angle while below 360, using the same allowed
                    // orbis. Example for 40: 80, 120, ..., 320. Because fOrb is at most 180, only
                    // multiples near 0..180 can realistically match.
                    int mul = 2;
                    float winkel = mul * clAspekte.sWinkel[i];
                    while (winkel < 360 && !bFound) {
                        fOrbis = Math.abs(fOrb - winkel);
                        if (fOrbis <= fMaxOrbis) {
                            bFound = true;
                        } else {
                            mul++;
                            winkel = mul * clAspekte.sWinkel[i];
                        }
                    }
                }
                // For single-chart types listed here, a planet never aspects itself. For other
                // types, P1 == P2 may compare the same planet in two charts and stays allowed.
                if (aHShdl.HoroskopType == clHoroskop.HOROSKOPTYPE_RADIX ||
                        aHShdl.HoroskopType == clHoroskop.HOROSKOPTYPE_SOLAR ||
                        aHShdl.HoroskopType == clHoroskop.HOROSKOPTYPE_LUNAR ||
                        aHShdl.HoroskopType == clHoroskop.HOROSKOPTYPE_AKTUELLESHOROSKOP ||
                        aHShdl.HoroskopType == clHoroskop.HOROSKOPTYPE_COMBIN ||
                        aHShdl.HoroskopType == clHoroskop.HOROSKOPTYPE_KOMPOSIT) {
                    if (bFound && P1 == P2) {
                        bFound = false;
                    }
                }
                if (bFound) {
                    // Remembers the match as the return value unless Ziel later resets it.
                    fundinTyp = i;

                    // um Applikativ festzustellen, wird mit der Geschwindigkeit geprüft, ob sich der Orbis verkleinert
                    float fOrbis1min = (float) Math.abs(((aHS1.Planets[P1].Length + aHS1.Planets[P1].Speed) - (aHS2.Planets[P2].Length + aHS2.Planets[P2].Speed)));
                    // Folds the distance after one speed step, like fOrb, so it is comparable with
                    // the aspect angle.
                    if (fOrbis1min > 180) {
                        fOrbis1min = 360 - fOrbis1min;
                    }

                    // Applicative means the deviation from the exact angle would be smaller after
                    // one speed step than it is now.
                    boolean applik = (Math.abs(fOrbis1min - clAspekte.sWinkel[i]) < fOrbis) ? true : false;

                    // Orbis ausrechnen und formatiert als String darstellen
                    fOrbis = (int) (fOrbis * 10 + 1);
                    // Together with the line above, truncates to tenths and then adds one tenth.
                    // Example: 2.34 becomes (int)(23.4 + 1) = 24, which gives 2.4.
                    fOrbis /= 10;

                    // E1 Aspekt E2; Orbis, Applikativ
                    String r = clPlaneten.PlanetName(P1, clAspekte._context) + " " + clAspekte.AspektName(i, clAspekte._context) + " " + clPlaneten.PlanetName(P2, clAspekte._context) + "; " + clAspekte.AspektOrbisString(fOrbis, true);
                    if (applik) {
                        r += " " + clAspekte._context.getString(R.string.applikativ);
                    }

                    // Aspekt hinzufügen
                    aHShdl.addAspect(0, P1, P2, i, fOrbis, applik, r);

                    // Forces the loop to end after the first match.
                    i = clAspekte.MaxAspektID + 1;
                }

            } // for i Aspekt

            // Any non-zero Ziel discards the ordinary aspect from the return value; only Ziel 1
            // can set it again below, from a mirror match.
            if (Ziel != 0) {
                fundinTyp = 0;
            } // Ausrichten eines Aspekts auf die Planeten?

            // Möglichen Antiiscium/Diiscium/Contraparallel
            aHShdl.Aspekte[1][P1][P2] = null;
            // Slot 1 is cleared here, so it is only reset for pairs where both planets are active.
            // The mirror checks below run whether or not sAktiv marks IDs 14/15 active.
            i = clAspekte.ASPEKTID_090;
            // The longitudes are mirrored about 0/180 when their sum is near 360. Example: 100 and
            // 262 give |360 - 362| = 2.
            fOrb = (float) Math.abs(360 - aHS1.Planets[P1].Length - aHS2.Planets[P2].Length);
            // Same orbis rule as in the loop but for ID 14, scaled by factor. This allowed orbis
            // is reused by the 90-degree variant.
            fOrbis = (useExtendedOrbis ? (sAspectPlanetOrbis[aHShdl.HoroskopType][P1] + sAspectPlanetOrbis[aHShdl.HoroskopType][P2]) / 2 * (((sAspectFactor[aHShdl.HoroskopType][i]) / (float) 100)) : sMaxOrbis[aHShdl.HoroskopType][i]) * factor;
            if (fOrb <= fOrbis) {
                // Mirror orbs are truncated to tenths without the extra tenth used for ordinary
                // aspects.
                fOrb = (int) (fOrb * 10);
                fOrb /= 10;

                aHShdl.addAspect(1, P1, P2, i, fOrb, false,
                        clPlaneten.PlanetName(P1, clAspekte._context) +
                                " " + clAspekte._context.getString(R.string.mirror0_form).trim() +
                                " " + clPlaneten.PlanetName(P2, clAspekte._context) + "; " + stOrbis + " " + AspektOrbisString(fOrb, true));

                if (Ziel == 1) {
                    fundinTyp = i;
                }
            }
            // Möglichen Diiscium/Antiiscium check
            float W = 90.0f;
            // Shifting both longitudes back by 90 and wrapping into 0..360 tests mirroring about
            // the 90/270 axis. Example: 80 and 100 become 350 and 10, so the distance is 0.
            double W1 = (aHS1.Planets[P1].Length) - W;
            if (W1 < 0) {
                W1 += 360.0f;
            }
            double W2 = (aHS2.Planets[P2].Length) - W;
            if (W2 < 0) {
                W2 += 360.0f;
            }
            // Same sum test as above, on the shifted longitudes.
            fOrb = (float) Math.abs(360 - W1 - W2);
            if (fOrb <= fOrbis) {
                fOrb = (int) (fOrb * 10);
                fOrb /= 10;
                // Also written to slot 1 with ID 14, for the same pair as the first mirror check.
                aHShdl.addAspect(1, P1, P2, i, fOrb, false,
                        clPlaneten.PlanetName(P1, clAspekte._context) +
                                " " + clAspekte._context.getString(R.string.mirror0_form).trim() +
                                " " +
                                clPlaneten.PlanetName(P2, clAspekte._context) + "; " + stOrbis + " " + AspektOrbisString(fOrb, true));

                if (Ziel == 1) {
                    fundinTyp = i;
                }
            }
            // half - halfvoll
            i = clAspekte.ASPEKTID_45135;
            // Shifting by 45 and, further down, by 135 tests the axes 45/225 and 135/315 against
            // the orbis of ID 15.
            W = 45.0f;
            W1 = (aHS1.Planets[P1].Length) - W;
            if (W1 < 0) {
                W1 += 360.0f;
            }
            W2 = (aHS2.Planets[P2].Length) - W;
            if (W2 < 0) {
                W2 += 360.0f;
            }
            // Example: 40 and 50 become 355 and 5, so the distance is 0.
            fOrb = (float) Math.abs(360 - W1 - W2);
            fOrbis = (useExtendedOrbis ? (sAspectPlanetOrbis[aHShdl.HoroskopType][P1] + sAspectPlanetOrbis[aHShdl.HoroskopType][P2]) / 2 * (((sAspectFactor[aHShdl.HoroskopType][i]) / (float) 100)) : sMaxOrbis[aHShdl.HoroskopType][i]) * factor;
            if (fOrb <= fOrbis) {
                fOrb = (int) (fOrb * 10);
                fOrb /= 10;
                aHShdl.addAspect(1, P1, P2, i, fOrb, false,
                        clPlaneten.PlanetName(P1, clAspekte._context) +
                                " " + clAspekte._context.getString(R.string.mirror35_form).trim() +
                                " " +
                                clPlaneten.PlanetName(P2, clAspekte._context) + "; " + stOrbis + " " + AspektOrbisString(fOrb, true));

                if (Ziel == 1) {
                    fundinTyp = i;
                }
            }
            // halfvoll - half
            W = 135.0f;
            // Same wrapping as the other shifts. Example: 100 becomes 325.
            W1 = (aHS1.Planets[P1].Length) - W;
            if (W1 < 0) {
                W1 += 360.0f;
            }
            W2 = (aHS2.Planets[P2].Length) - W;
            if (W2 < 0) {
                W2 += 360.0f;
            }
            fOrb = (float) Math.abs(360 - W1 - W2);
            fOrbis = (useExtendedOrbis ? (sAspectPlanetOrbis[aHShdl.HoroskopType][P1] + sAspectPlanetOrbis[aHShdl.HoroskopType][P2]) / 2 * (((sAspectFactor[aHShdl.HoroskopType][i]) / (float) 100)) : sMaxOrbis[aHShdl.HoroskopType][i]) * factor;
            if (fOrb <= fOrbis) {
                fOrb = (int) (fOrb * 10);
                fOrb /= 10;
                aHShdl.addAspect(1, P1, P2, i, fOrb, false,
                        clPlaneten.PlanetName(P1, clAspekte._context) +
                                " " + clAspekte._context.getString(R.string.mirror35_form).trim() +
                                " " +
                                clPlaneten.PlanetName(P2, clAspekte._context) + "; " + stOrbis + " " + AspektOrbisString(fOrb, true));

                if (Ziel == 1) {
                    fundinTyp = i;
                }
            }
            // For Ziel 1, a later mirror match overwrites an earlier one, so the last matching
            // check decides the result.
            return fundinTyp;
        }  // wenn beide Planeten aktiv sind
        // Reached only when a planet is inactive; slot 1 of the pair is left as it was.
        return 0;
    }

    /**
     * Returns "" when initialization fails or the ID is out of 1..MaxAspektID. The resource array
     * must have at least MaxAspektID entries, or the lookup throws.
     */
    public static String AspektName(int typ, Context c) {
        clAspekte._context = c;
        if (!Initialized) {
            if (!InitMe()) {
                return "";
            }
        }
        if (typ >= 1 && typ <= clAspekte.MaxAspektID) {
            return AspektNameAusRes[typ - 1];           // das Ressourcen-Array beginnt bei 0
        }
        Log.w(clAspekte.LOGTAG, "   AspektName/Invalid AspektID: " + Integer.valueOf(typ).toString());
        return "";
    }

    /**
     * Relies on _context having been set by an earlier call.
     */
    public static int AspektColor(int Typ) {
        return clColorSettings.colorAspect(Typ, clAspekte._context);
    }

    /**
     * Returns the exact angle, shared by all chart types, or 0 for an ID out of range or failed
     * initialization.
     */
    public static float AspektWinkel(int typ, Context c) {
        clAspekte._context = c;
        if (!Initialized) {
            if (!InitMe()) {
                return 0;
            }
        }

        if (typ >= 1 && typ <= clAspekte.MaxAspektID) {
            return clAspekte.sWinkel[typ];
        }
        Log.w(clAspekte.LOGTAG, "   AspektWinkel/Invalid AspektID: " + Integer.valueOf(typ).toString());
        return 0;
    }

    /**
     * Flat orbis for chart type htype; htype is not range-checked and must be 0..13.
     */
    public static float AspektOrbis(int htype, int typ, Context c) {
        clAspekte._context = c;
        if (!Initialized) {
            if (!InitMe()) {
                return 0;
            }
        }
        if (typ >= 1 && typ <= clAspekte.MaxAspektID) {
            return clAspekte.sMaxOrbis[htype][typ];
        }
        Log.w(clAspekte.LOGTAG, "   AspektOrbis/Invalid AspektID: " + Integer.valueOf(typ).toString());
        return 0;
    }

    /**
     * Out-of-range planet IDs return 0 without logging, which is the same value that IsAspekt
     * treats as "no orbis".
     */
    public static float AspektPlanetOrbis(int htype, int planetID, Context c) {
        clAspekte._context = c;
        if (!Initialized) {
            if (!InitMe()) {
                return 0;
            }
        }
        if (planetID >= 1 && planetID <= 30) {
            return clAspekte.sAspectPlanetOrbis[htype][planetID];
        }
        return 0;
    }

    /**
     * Returns a percent between 10 and 100 and, as a side effect, stores 100 over any stored value
     * outside that range.
     */
    public static int AspektOrbisFactor(int htype, int typ, Context c) {
        clAspekte._context = c;
        if (!Initialized) {
            if (!InitMe()) {
                return 0;
            }
        }
        if (typ >= 1 && typ <= clAspekte.MaxAspektID) {
            // ungültige Faktoren auf 100 zurücksetzen
            if (clAspekte.sAspectFactor[htype][typ] > 100 || clAspekte.sAspectFactor[htype][typ] < 10) {
                clAspekte.sAspectFactor[htype][typ] = 100;
            }
            return clAspekte.sAspectFactor[htype][typ];
        }
        Log.w(clAspekte.LOGTAG, "   AspektOrbisFactor/Invalid AspektID: " + Integer.valueOf(typ).toString());
        return 0;
    }

    /**
     * Whether multiples of the angle count, shared by all chart types.
     */
    public static boolean AspektVielfache(int typ, Context c) {
        clAspekte._context = c;
        if (!Initialized) {
            if (!InitMe()) {
                return false;
            }
        }
        if (typ >= 1 && typ <= clAspekte.MaxAspektID) {
            return clAspekte.sVielfache[typ];
        }
        Log.w(clAspekte.LOGTAG, "   AspektVielfache/Invalid AspektID: " + Integer.valueOf(typ).toString());
        return false;
    }

    /**
     * Active flag used by IsAspekt's main loop.
     */
    public static boolean AspektAktiv(int htype, int typ, Context c) {
        clAspekte._context = c;
        if (!Initialized) {
            if (!InitMe()) {
                return false;
            }
        }
        if (typ >= 1 && typ <= clAspekte.MaxAspektID) {
            return clAspekte.sAktiv[htype][typ];
        }
        Log.w(clAspekte.LOGTAG, "   AspektAktiv/Invalid AspektID: " + Integer.valueOf(typ).toString());
        return false;
    }

    /**
     * Separate flag from sAktiv; IsAspekt never reads it.
     */
    public static boolean AspektAktivGrafik(int htype, int typ, Context c) {
        clAspekte._context = c;
        if (!Initialized) {
            if (!InitMe()) {
                return false;
            }
        }
        if (typ >= 1 && typ <= clAspekte.MaxAspektID) {
            return clAspekte.sAktivGrafik[htype][typ];
        }
        Log.w(clAspekte.LOGTAG, "   AspektAktivGrafik/Invalid AspektID: " + Integer.valueOf(typ).toString());
        return false;
    }

    /**
     * Changes memory only; WriteAspektConfig persists the changes. The angle and the name are not
     * changed here.
     */
    public static void UpdateAspektConfig(int htype, int typ, float fORbis, String s, boolean bAktiv, boolean bAktivGrafik, Context c) {
        clAspekte._context = c;
        if (!Initialized) {
            if (!InitMe()) {
                return;
            }
        }
        if (typ >= 1 && typ <= clAspekte.MaxAspektID) {
            clAspekte.sMaxOrbis[htype][typ] = fORbis;
            clAspekte.sAktiv[htype][typ] = bAktiv;
            clAspekte.sAktivGrafik[htype][typ] = bAktivGrafik;
        } else {
            Log.w(clAspekte.LOGTAG, "   UpdateAspektConfig/Invalid AspektID: " + Integer.valueOf(typ).toString());
        }
    }

    /**
     * Stores the factor as given; AspektOrbisFactor later maps values outside 10..100 to 100.
     */
    public static void UpdateAspektConfigExt(int htype, int typ, int fORbisFactor, boolean bAktiv, boolean bAktivGrafik, Context c) {
        clAspekte._context = c;
        if (!Initialized) {
            if (!InitMe()) {
                return;
            }
        }
        if (typ >= 1 && typ <= clAspekte.MaxAspektID) {
            clAspekte.sAspectFactor[htype][typ] = fORbisFactor;
            clAspekte.sAktiv[htype][typ] = bAktiv;
            clAspekte.sAktivGrafik[htype][typ] = bAktivGrafik;
        } else {
            Log.w(clAspekte.LOGTAG, "   UpdateAspektConfigAspektExt/Invalid AspektID: " + Integer.valueOf(typ).toString());
        }
    }

    /**
     * Planet IDs outside 1..30 are only logged.
     */
    public static void UpdateAspektConfigExtPlanet(int htype, int Planet, float fORbis, Context c) {
        clAspekte._context = c;
        if (!Initialized) {
            if (!InitMe()) {
                return;
            }
        }
        if (Planet >= 1 && Planet <= 30) {
            clAspekte.sAspectPlanetOrbis[htype][Planet] = fORbis;
        } else {
            Log.w(clAspekte.LOGTAG, "   UpdateAspektConfigExtPlanet/Invalid PlanetID: " + Integer.valueOf(Planet).toString());
        }
    }

    /**
     * Per chart type 1..13, reads aspect rows, then planet orbis rows, into the static arrays. It
     * returns true if at least one cursor opened. The database and helper are closed before
     * returning, so a failing query leaves earlier values in place.
     */
    public static boolean ReloadAspektConfig() {
        clDataHelperHoroskop aDataHelper = new clDataHelperHoroskop(clAspekte._context);
        SQLiteDatabase aDatabase = aDataHelper.getWritableDatabase();
        Cursor cursor;
        boolean bRC = false;
        for (Integer iCT = 1; iCT <= 13; iCT++) {
            // The column list is one comma-joined string, which SQLiteDatabase passes into SELECT
            // as is. Column indexes below follow this order: 1 AspektID, 2 angle, 3 orbis, 4
            // multiples, 5 name, 6 active, 7 active graphic, 8 factor.
            cursor = aDatabase.query("Aspekt", new String[]{"_id,AspektID,AspektWinkel,AspektOrbis,AspektVielfache,AspektName,AspektAktiv,AspektAktivGrafik,Factor"}, "AspektCharttype=" + iCT.toString(), null, null, null, "AspektID", null);
            if (cursor != null) {
                int iTyp = iCT;
                if (iTyp == 0) {
                    iTyp = 1;
                }
                Log.i(clAspekte.LOGTAG, "   ReloadAspektConfig/Open Aspekt for charttype: " + iCT.toString() + "; cursor cnt=" + Long.toString(cursor.getCount()));
                // With no rows for a chart type, that type gets the built-in defaults.
                if (cursor.getCount() > 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        // Database IDs may raise MaxAspektID but never lower it. An AspektID of 20
                        // or more would index past the arrays.
                        if (clAspekte.MaxAspektID < cursor.getInt(1)) {
                            clAspekte.MaxAspektID = cursor.getInt(1);
                        }
                        // Angle, multiples and name are shared, so the rows of the last chart type
                        // read decide them.
                        sWinkel[cursor.getInt(1)] = cursor.getFloat(2);
                        sMaxOrbis[iTyp][cursor.getInt(1)] = cursor.getFloat(3);
                        sVielfache[cursor.getInt(1)] = (cursor.getInt(4) == 1 ? true : false);
                        sName[cursor.getInt(1)] = cursor.getString(5);
                        sAktiv[iTyp][cursor.getInt(1)] = (cursor.getInt(6) == 1 ? true : false);
                        sAktivGrafik[iTyp][cursor.getInt(1)] = (cursor.getInt(7) == 1 ? true : false);
                        sAspectFactor[iTyp][cursor.getInt(1)] = cursor.getInt(8);
                    }
                } else {
                    if (iCT > 0) setDefault(iTyp);
                }
                // A zero factor for aspect 1, such as a Factor column holding 0 or NULL, replaces
                // all factors of this chart type with defaults.
                if (sAspectFactor[iTyp][1] == 0) {
                    setDefaultAspectFactor(iTyp);
                }
                cursor.close();
                bRC = true;
            } else {
                Log.w(clAspekte.LOGTAG, "   ReloadAspektConfig/Error open cursor");
            }
            // Parse extended Parameter per Aspect Planetcombination
            cursor = aDatabase.query("AspektPlanet", new String[]{"_id,AspektPlanetID,AspektOrbis"}, "AspektCharttype=" + iCT.toString(), null, null, null, "AspektPlanetID", null);
            if (cursor != null) {
                int iTyp = iCT;
                if (iTyp == 0) {
                    iTyp = 1;
                }
                Log.i(clAspekte.LOGTAG, "   ReloadAspektConfig/Open AspektPlanet for charttype: " + iCT.toString() + "; cursor cnt=" + Long.toString(cursor.getCount()));
                int i;
                if (cursor.getCount() > 0) {
                    for (i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        sAspectPlanetOrbis[iTyp][cursor.getInt(1)] = cursor.getFloat(2);
                    }
                } else {
                    if (iCT > 0)
                        setDefaultExtPlanet(iTyp);  // ExtPlanet-Werte setzen, wenn nicht vorhanden
                }
                cursor.close();
                bRC = true;
            } else {
                Log.w(clAspekte.LOGTAG, "   ReloadAspektConfig/Error open cursor");
            }
        }
        aDatabase.close();
        aDataHelper.close();
        return bRC;
    }

    /**
     * Replaces both tables completely. It writes MaxAspektID aspect rows and 30 planet rows for
     * each chart type 1..13, and it uses _context from an earlier call. The deletes and inserts
     * run without a transaction.
     */
    public static void WriteAspektConfig() {
        Log.i(clAspekte.LOGTAG, "--- WriteAspektConfig");
        clDataHelperHoroskop aDataHelper = new clDataHelperHoroskop(clAspekte._context);
        SQLiteDatabase aDatabase = aDataHelper.getWritableDatabase();

        // The tables are emptied first, so rows for IDs above MaxAspektID disappear.
        aDatabase.execSQL("DELETE FROM Aspekt");
        aDatabase.execSQL("DELETE FROM AspektPlanet");

        for (int itp = 1; itp <= 13; itp++) {
            for (int i = 1; i <= clAspekte.MaxAspektID; i++) {
                ContentValues aCR = new ContentValues();
                Long lVielfache = 0L;
                Long lAktiv = 0L;
                Long lAktivGrafik = 0L;
                if (clAspekte.sVielfache[i]) lVielfache = 1L;
                if (clAspekte.sAktiv[itp][i]) lAktiv = 1L;
                if (clAspekte.sAktivGrafik[itp][i]) lAktivGrafik = 1L;
                aCR.put("AspektID", i);
                // The shared angle and name are written into the row of every chart type alike.
                aCR.put("AspektWinkel", clAspekte.sWinkel[i]);
                aCR.put("AspektOrbis", clAspekte.sMaxOrbis[itp][i]);
                aCR.put("AspektVielfache", lVielfache);
                aCR.put("AspektName", clAspekte.sName[i]);
                aCR.put("AspektAktiv", lAktiv);
                aCR.put("AspektAktivGrafik", lAktivGrafik);
                aCR.put("AspektCharttype", itp);
                aCR.put("Factor", clAspekte.sAspectFactor[itp][i]);

                // neuer Datensatz per write öffnen
                aDatabase.insert("Aspekt", null, aCR);
            }
            // Write Extended planet Parameters
            for (int i = 1; i <= 30; i++) {
                ContentValues aCR = new ContentValues();
                aCR.put("AspektPlanetID", i);
                aCR.put("AspektCharttype", itp);
                aCR.put("AspektOrbis", clAspekte.sAspectPlanetOrbis[itp][i]);

                // neuer Datensatz per write öffnen
                aDatabase.insert("AspektPlanet", null, aCR);
            }
        }
        aDatabase.close();
        aDataHelper.close();
    }

    /**
     * Formats an orbis either as degrees and minutes rounded to whole minutes, or as degrees with
     * one decimal.
     */
    public static String AspektOrbisString(float Orb, boolean bMinGradWindow) {
        String strOrbis = "";
        if (bMinGradWindow) {
            // Grad und Minuten, auf volle Minuten gerundet
            int Deg = (int) Orb;
            // Example: 2.5 gives Deg 2 and Min 30; the seconds come to 9000 - 7200 - 1800 = 0, so
            // the result is 2°30'.
            float Rest = (Orb - Deg) * 60;
            int Min = (int) Rest;
            float fSeconds = Orb * 3600;
            int Sec = (int) (fSeconds - (Deg * 3600) - (Min * 60));
            // From 30 seconds on, the minutes round up and carry into degrees. Example: 1.999
            // gives 1 degree, 59 minutes and about 56 seconds, which becomes 2°0'.
            if (Sec >= 30) {
                Min++;
                if (Min > 59) {
                    Deg++;
                    Min = 0;
                }
            }
            strOrbis = Deg + "\u00B0" + Min + "'";
        } else {
            // String.format uses the default locale, so the decimal separator can be a comma.
            strOrbis = String.format("%.1f", Orb) + "\u00B0";
        }
        return (strOrbis);
    }

    /**
     * Resets the shared angles and multiples flags for every aspect, then resets factors, orbs and
     * active flags for chart type irt. Because the angles are shared, calling it for one type
     * changes them for all types.
     */
    public static void setDefault(int irt) {
        Log.i(clAspekte.LOGTAG, "Set default for charttype " + Integer.toString(irt));
        sWinkel[1] = 0;
        sVielfache[1] = false;
        sWinkel[2] = 180;
        sVielfache[2] = false;
        sWinkel[3] = 120;
        sVielfache[3] = false;
        sWinkel[4] = 90;
        sVielfache[4] = false;
        sWinkel[5] = 60;
        sVielfache[5] = false;
        sWinkel[6] = 45;
        sVielfache[6] = false;
        sWinkel[7] = 135;
        sVielfache[7] = false;
        sWinkel[8] = 150;
        sVielfache[8] = false;
        sWinkel[9] = 72;
        sVielfache[9] = false;
        sWinkel[10] = 144;
        sVielfache[10] = false;
        sWinkel[11] = 40;
        // Only IDs 11 and 13 test multiples of their angle.
        sVielfache[11] = true;
        sWinkel[12] = 30;
        sVielfache[12] = false;
        sWinkel[13] = 51.42857f;
        sVielfache[13] = true;
        sWinkel[ASPEKTID_090] = 400;
        sVielfache[ASPEKTID_090] = false;
        sWinkel[ASPEKTID_45135] = 445;
        sVielfache[ASPEKTID_45135] = false;
        setDefaultAspectFactor(irt);

        // Chart types 1..7 and 10 share one set of orbs and active flags. Types 8 and 9 get
        // narrower orbs, and 13 repeats the first set. Types 11, 12 and any others keep their orbs
        // and flags unchanged.
        switch (irt) {
            case 10:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                sMaxOrbis[irt][1] = 8;
                sAktiv[irt][1] = true;
                sAktivGrafik[irt][1] = true;
                sMaxOrbis[irt][2] = 8;
                sAktiv[irt][2] = true;
                sAktivGrafik[irt][2] = true;
                sMaxOrbis[irt][3] = 7;
                sAktiv[irt][3] = true;
                sAktivGrafik[irt][3] = true;
                sMaxOrbis[irt][4] = 7;
                sAktiv[irt][4] = true;
                sAktivGrafik[irt][4] = true;
                sMaxOrbis[irt][5] = 6;
                sAktiv[irt][5] = true;
                sAktivGrafik[irt][5] = true;
                sMaxOrbis[irt][6] = 5;
                sAktiv[irt][6] = true;
                sAktivGrafik[irt][6] = false;
                sMaxOrbis[irt][7] = 4;
                sAktiv[irt][7] = true;
                sAktivGrafik[irt][7] = false;
                sMaxOrbis[irt][8] = 4;
                sAktiv[irt][8] = true;
                sAktivGrafik[irt][8] = false;
                sMaxOrbis[irt][9] = 3;
                sAktiv[irt][9] = true;
                sAktivGrafik[irt][9] = false;
                sMaxOrbis[irt][10] = 3;
                // By default IDs 10..13 are inactive, so IsAspekt skips them. The graphic flag is
                // on only for IDs 1..5.
                sAktiv[irt][10] = false;
                sAktivGrafik[irt][10] = false;
                sMaxOrbis[irt][11] = 3;
                sAktiv[irt][11] = false;
                sAktivGrafik[irt][11] = false;
                sMaxOrbis[irt][12] = 3;
                sAktiv[irt][12] = false;
                sAktivGrafik[irt][12] = false;
                sMaxOrbis[irt][13] = 2;
                sAktiv[irt][13] = false;
                sAktivGrafik[irt][13] = false;
                sMaxOrbis[irt][ASPEKTID_090] = 7;
                sAktiv[irt][ASPEKTID_090] = true;
                sAktivGrafik[irt][ASPEKTID_090] = false;
                sMaxOrbis[irt][ASPEKTID_45135] = 7;
                sAktiv[irt][ASPEKTID_45135] = true;
                sAktivGrafik[irt][ASPEKTID_45135] = false;
                break;
            case 8:
            case 9:
                sMaxOrbis[irt][1] = 5;
                sAktiv[irt][1] = true;
                sAktivGrafik[irt][1] = true;
                sMaxOrbis[irt][2] = 5;
                sAktiv[irt][2] = true;
                sAktivGrafik[irt][2] = true;
                sMaxOrbis[irt][3] = 4;
                sAktiv[irt][3] = true;
                sAktivGrafik[irt][3] = true;
                sMaxOrbis[irt][4] = 4;
                sAktiv[irt][4] = true;
                sAktivGrafik[irt][4] = true;
                sMaxOrbis[irt][5] = 3;
                sAktiv[irt][5] = true;
                sAktivGrafik[irt][5] = true;
                sMaxOrbis[irt][6] = 3;
                sAktiv[irt][6] = true;
                sAktivGrafik[irt][6] = false;
                sMaxOrbis[irt][7] = 3;
                sAktiv[irt][7] = true;
                sAktivGrafik[irt][7] = false;
                sMaxOrbis[irt][8] = 3;
                sAktiv[irt][8] = true;
                sAktivGrafik[irt][8] = false;
                sMaxOrbis[irt][9] = 2;
                sAktiv[irt][9] = true;
                sAktivGrafik[irt][9] = false;
                sMaxOrbis[irt][10] = 2;
                sAktiv[irt][10] = false;
                sAktivGrafik[irt][10] = false;
                sMaxOrbis[irt][11] = 2;
                sAktiv[irt][11] = false;
                sAktivGrafik[irt][11] = false;
                sMaxOrbis[irt][12] = 1;
                sAktiv[irt][12] = false;
                sAktivGrafik[irt][12] = false;
                sMaxOrbis[irt][13] = 1;
                sAktiv[irt][13] = false;
                sAktivGrafik[irt][13] = false;
                sMaxOrbis[irt][ASPEKTID_090] = 4;
                sAktiv[irt][ASPEKTID_090] = true;
                sAktivGrafik[irt][ASPEKTID_090] = false;
                sMaxOrbis[irt][ASPEKTID_45135] = 4;
                sAktiv[irt][ASPEKTID_45135] = true;
                sAktivGrafik[irt][ASPEKTID_45135] = false;
                break;
            case 11:
                break;
            case 12:
                break;
            case 13:
                sMaxOrbis[irt][1] = 8;
                sAktiv[irt][1] = true;
                sAktivGrafik[irt][1] = true;
                sMaxOrbis[irt][2] = 8;
                sAktiv[irt][2] = true;
                sAktivGrafik[irt][2] = true;
                sMaxOrbis[irt][3] = 7;
                sAktiv[irt][3] = true;
                sAktivGrafik[irt][3] = true;
                sMaxOrbis[irt][4] = 7;
                sAktiv[irt][4] = true;
                sAktivGrafik[irt][4] = true;
                sMaxOrbis[irt][5] = 6;
                sAktiv[irt][5] = true;
                sAktivGrafik[irt][5] = true;
                sMaxOrbis[irt][6] = 5;
                sAktiv[irt][6] = true;
                sAktivGrafik[irt][6] = false;
                sMaxOrbis[irt][7] = 4;
                sAktiv[irt][7] = true;
                sAktivGrafik[irt][7] = false;
                sMaxOrbis[irt][8] = 4;
                sAktiv[irt][8] = true;
                sAktivGrafik[irt][8] = false;
                sMaxOrbis[irt][9] = 3;
                sAktiv[irt][9] = true;
                sAktivGrafik[irt][9] = false;
                sMaxOrbis[irt][10] = 3;
                sAktiv[irt][10] = false;
                sAktivGrafik[irt][10] = false;
                sMaxOrbis[irt][11] = 3;
                sAktiv[irt][11] = false;
                sAktivGrafik[irt][11] = false;
                sMaxOrbis[irt][12] = 3;
                sAktiv[irt][12] = false;
                sAktivGrafik[irt][12] = false;
                sMaxOrbis[irt][13] = 2;
                sAktiv[irt][13] = false;
                sAktivGrafik[irt][13] = false;
                sMaxOrbis[irt][ASPEKTID_090] = 7;
                sAktiv[irt][ASPEKTID_090] = true;
                sAktivGrafik[irt][ASPEKTID_090] = false;
                sMaxOrbis[irt][ASPEKTID_45135] = 7;
                sAktiv[irt][ASPEKTID_45135] = true;
                sAktivGrafik[irt][ASPEKTID_45135] = false;
                break;
            default:
                break;
        }
    }

    /**
     * Percent factors per aspect ID; IsAspekt multiplies the averaged planet orbis by factor/100
     * when extended orbis is on.
     */
    private static void setDefaultAspectFactor(int irt) {
        sAspectFactor[irt][1] = 100;
        sAspectFactor[irt][2] = 100;
        sAspectFactor[irt][3] = 75;
        sAspectFactor[irt][4] = 75;
        sAspectFactor[irt][5] = 60;
        sAspectFactor[irt][6] = 50;
        sAspectFactor[irt][7] = 40;
        sAspectFactor[irt][8] = 40;
        sAspectFactor[irt][9] = 30;
        sAspectFactor[irt][10] = 30;
        sAspectFactor[irt][11] = 30;
        sAspectFactor[irt][12] = 30;
        sAspectFactor[irt][13] = 20;
        sAspectFactor[irt][clAspekte.ASPEKTID_090] = 75;
        sAspectFactor[irt][clAspekte.ASPEKTID_45135] = 75;
    }

    /**
     * Fills every planet slot 0..30 with a base orbis, then sets specific values for planets
     * 1..16. Types 8 and 9 get narrow values, all others wide ones.
     */
    static void setDefaultExtPlanet(int irt) {
        if (irt == 8 || irt == 9) {
            for (int i = 0; i <= 30; i++) {
                sAspectPlanetOrbis[irt][i] = 0.5f;
            }
            sAspectPlanetOrbis[irt][1] = 1.5f;
            sAspectPlanetOrbis[irt][2] = 2f;
            sAspectPlanetOrbis[irt][3] = 1.5f;
            sAspectPlanetOrbis[irt][4] = 1.5f;
            sAspectPlanetOrbis[irt][5] = 1.5f;
            sAspectPlanetOrbis[irt][6] = 1f;
            sAspectPlanetOrbis[irt][7] = 1f;
            sAspectPlanetOrbis[irt][8] = 0.5f;
            sAspectPlanetOrbis[irt][9] = 0.5f;
            sAspectPlanetOrbis[irt][10] = 0.5f;

            sAspectPlanetOrbis[irt][11] = 1f;
            sAspectPlanetOrbis[irt][14] = 1f;
            sAspectPlanetOrbis[irt][13] = 1f;

            sAspectPlanetOrbis[irt][12] = 0.5f;
            sAspectPlanetOrbis[irt][15] = 2f;
            sAspectPlanetOrbis[irt][16] = 2f;
        } else {
            for (int i = 0; i <= 30; i++) {
                sAspectPlanetOrbis[irt][i] = 3f;
            }
            sAspectPlanetOrbis[irt][1] = 8f;
            sAspectPlanetOrbis[irt][2] = 8f;
            sAspectPlanetOrbis[irt][3] = 7f;
            sAspectPlanetOrbis[irt][4] = 7f;
            sAspectPlanetOrbis[irt][5] = 6f;
            sAspectPlanetOrbis[irt][6] = 5f;
            sAspectPlanetOrbis[irt][7] = 5f;
            sAspectPlanetOrbis[irt][8] = 4f;
            sAspectPlanetOrbis[irt][9] = 4f;
            sAspectPlanetOrbis[irt][10] = 3f;

            sAspectPlanetOrbis[irt][11] = 4f;
            sAspectPlanetOrbis[irt][14] = 4f;
            sAspectPlanetOrbis[irt][13] = 3f;

            sAspectPlanetOrbis[irt][12] = 3f;
            sAspectPlanetOrbis[irt][15] = 5f;
            sAspectPlanetOrbis[irt][16] = 5f;
        }
    }

    /**
     * Classifies by aspect ID only. IDs 1, 11, 14 and 15 are neither harmonious nor disharmonious.
     */
    public static boolean IsDisharmAspekt(int iAspekt) {
        return ((iAspekt == 2) || (iAspekt == 4) || (iAspekt == 6) || (iAspekt == 7) || (iAspekt == 8) || (iAspekt == 13));
    }

    public static boolean IsHarmAspekt(int iAspekt) {
        return ((iAspekt == 3) || (iAspekt == 5) || (iAspekt == 9) || (iAspekt == 10) || (iAspekt == 12));
    }

    /**
     * IDs 1..5 count as main aspects, whatever angles are configured for them.
     */
    public static boolean IsMainAspekt(int iAspekt) {
        return ((iAspekt == 1) || (iAspekt == 2) || (iAspekt == 3) || (iAspekt == 4) || (iAspekt == 5));
    }
}
