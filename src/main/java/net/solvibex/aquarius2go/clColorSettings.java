/*
 * Each getter checks its index, calls init, and reads from a static table. init works out light or
 * dark mode on every call but rebuilds the tables only when that mode changes. A rebuild loads the
 * hard-coded defaults and then replaces each entry that has a stored hex string in clParameter,
 * keyed by category, index and mode. Setters change only memory, so writeSettings must run to
 * persist a change, and reloadColors forces a rebuild from storage. All of this state is static
 * and shared by every caller.
 */
package net.solvibex.aquarius2go;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

/**
 * Static color tables for two display modes, 0 light and 1 dark, built on first use and 1-based.
 * colorObjects holds planets and houses at 1..30, signs at index+30 (31..42), aspects at index+50
 * (51..65) and the node at 200.
 */
public class clColorSettings {
    //Definition der Indizes in den Arrays
    public static int COLORSYMBOL_ZODIACSIGN = 1;

    private final static String LOGTAG = "clColorSettings";

    /**
     * These stay null until init first runs; colorSymbol uses only slot COLORSYMBOL_ZODIACSIGN.
     */
    private static int[] colorElements;
    private static int[] colorQuality;
    private static int[] colorObjects;
    private static int[] colorPolarity;
    private static int[] colorSymbol;

    /**
     * A five-slot ring of recent colors kept by setLastUsedColor; lastUsedIndex is the slot that
     * the next new color overwrites.
     */
    private static int[] lastUsedColor = new int[] {0,0,0,0,0};
    private static int lastUsedIndex = 0;

    /**
     * Reset on every init call: blue in mode 0, rgb(49,192,255) in mode 1. colorPlanet returns it
     * for any valid index when isSecondaryRing is true.
     */
    public static int colorPlanetOuterCircle = Color.BLUE;

    private static int _clMainBack = Color.WHITE;
    private static int _clMainFore = Color.BLACK;

    /**
     * -1 means the tables are not built, 0 means light and 1 means dark. init compares its new
     * mode with this value to decide whether to rebuild.
     */
    private static int initializedMode = -1;

    /**
     * An out-of-range index returns 0 (transparent) before init is called, so a bad index never
     * throws. The valid range 1..4 matches the four element slots that the defaults fill.
     */
    public static int colorElement(int index, Context context) {
        if (index < 1 || index > 4) {
            return 0;
        }
        init(context);
        return colorElements[index];
    }

    public static int colorQuality(int index, Context context) {
        if (index < 1 || index > 3) {
            return 0;
        }
        init(context);
        return colorQuality[index];
    }

    public static int colorPolarity(int index, Context context) {
        if (index < 1 || index > 2) {
            return 0;
        }
        init(context);
        return colorPolarity[index];
    }

    /**
     * Sign k is read from colorObjects[k + 30], so sign 1 reads slot 31 and sign 12 reads slot 42.
     */
    public static int colorSign(int index, Context context) {
        if (index < 1 || index > 12) {
            return 0;
        }
        init(context);
        return colorObjects[index + 30];
    }

    /**
     * Accepts 1..30 and the node slot 200. Any index from 31 to 199, or above 200, returns 0, so
     * the sign and aspect regions of colorObjects cannot be reached from here.
     */
    public static int colorPlanet(int index, boolean isSecondaryRing, Context context) {
        if (index < 1 || (index > 30 && index != 200)) {
            return 0;
        }
        init(context);

        if (isSecondaryRing)
            return colorPlanetOuterCircle;
        else
            return colorObjects[index];
    }

    /**
     * Aspect id n is read from colorObjects[n + 50], so aspect 1 reads slot 51 and aspect 15 reads
     * slot 65.
     */
    public static int colorAspect(int index, Context context) {
        if (index < 1 || index > clAspekte.MaxAspektID) {
            return 0;
        }
        init(context);
        return colorObjects[index + 50];
    }

    public static int colorSymbol(int index, Context context) {
        if (index != COLORSYMBOL_ZODIACSIGN)
            return 0;
        init(context);
        return colorSymbol[index];
    }

    /**
     * Reads one slot of the recent-color ring without calling init; an out-of-range index returns
     * 0.
     */
    public static int lastUsedColor(int index) {
        if (index < 0 || index >= lastUsedColor.length)
            return 0;
        return lastUsedColor[index];
    }

    /**
     * Returns the value after init has normalised it, not the raw resource color.
     */
    public static int colorMainBackground(Context context) {
        init(context);
        return _clMainBack;
    }

    public static int colorMainForeground(Context context) {
        init(context);
        return _clMainFore;
    }

    /**
     * The setters write straight into the arrays that init creates, so a getter, writeSettings or
     * reloadColors must run first. They check the same ranges as the getters and ignore a bad
     * index without any error.
     */
    public static void setColorElement(int index, int color) {
        if (index < 1 || index > 4)
            return;
        colorElements[index] = color;
    }

    public static void setColorQuality(int index, int color) {
        if (index < 1 || index > 3)
            return;
        colorQuality[index] = color;
    }

    public static void setColorPolarity(int index, int color) {
        if (index < 1 || index > 2)
            return;
        colorPolarity[index] = color;
    }

    public static void setColorSign(int index, int color) {
        if (index < 1 || index > 12)
            return;
        colorObjects[index + 30] = color;
    }

    public static void setColorPlanet(int index, int color) {
        if (index < 1 || (index > 30 && index != 200))
            return;
        colorObjects[index] = color;
    }

    public static void setColorAspect(int index, int color) {
        if (index < 1 || index > clAspekte.MaxAspektID)
            return;
        colorObjects[index + 50] = color;
    }

    public static void setColorSymbol(int index, int color) {
        if (index != COLORSYMBOL_ZODIACSIGN)
            return;
        colorSymbol[index] = color;
    }

    /**
     * If color is already in the ring, its slot is returned and nothing is written, so the ring
     * never holds duplicates. A new color goes into lastUsedIndex, which then moves forward and
     * wraps. After slot 4 is written, the next new color overwrites slot 0, the oldest entry.
     */
    public static int setLastUsedColor(int color) {
        for (int i = 0; i < lastUsedColor.length; i++) {
            if (lastUsedColor[i] == color)
                return i;
        }

        int indx = lastUsedIndex;
        lastUsedColor[lastUsedIndex++] = color;
        if (lastUsedIndex >= lastUsedColor.length)
            lastUsedIndex = 0;
        return indx;
    }

    /**
     * Every getter call reads the light-graphics preference and the background resource again, so
     * a change to either takes effect at the next lookup.
     */
    private static void init(Context context) {
        // look if others colors are set
        clParameter parameter = new clParameter();
        boolean useLightMode = parameter.readParameter(clParameter.USE_LIGHT_GRAPHICS_IN_DARKMODE, 0, 0, context, false);

        _clMainBack = ContextCompat.getColor(context, R.color.colorMainBackground);

        int newInitMode;
        // Mode 0 applies when the background resource is any color other than black or the
        // light-graphics option is on. A gray resource, for example, gives mode 0 and reports
        // white as the main background.
        if (_clMainBack != Color.BLACK || useLightMode) {
            newInitMode = 0;
            _clMainFore = Color.BLACK;
            _clMainBack = Color.WHITE;
            colorPlanetOuterCircle = Color.BLUE;
        } else {
            newInitMode = 1;
            _clMainFore = Color.WHITE;
            _clMainBack = Color.BLACK;
            colorPlanetOuterCircle = Color.rgb(49,192,255);
        }
        // The main colors above are reset on every call, but the tables are rebuilt only when the
        // mode changes. While the mode stays the same, unsaved setter changes are kept.
        if (initializedMode == newInitMode)
            return;
        initializedMode = newInitMode;

        // Each array is one longer than its highest index, so slot 0 can be skipped. colorObjects
        // needs 210 entries to reach node slot 200.
        colorSymbol = new int[10];
        colorElements = new int[5];
        colorQuality = new int[4];
        colorPolarity = new int[3];
        colorObjects = new int[200 + 10];

        // The defaults have to be in place first, because only entries with a non-empty stored
        // string are overwritten below.
        restoreDefaultColors(context, false);

        String data;

        data = parameter.readParameter(clParameter.COLOR_SYMBOL, 1, initializedMode, context, "");
        // Color.parseColor accepts #RRGGBB or #AARRGGBB and throws IllegalArgumentException for
        // any other format.
        if (data.length() > 0) {
            colorSymbol[COLORSYMBOL_ZODIACSIGN] = Color.parseColor(data);
        }

        for (int i = 1; i <= 4; i++) {
            data = parameter.readParameter(clParameter.COLOR_ELEMENT, i, initializedMode, context, "");
            if (data.length() > 0) {
                colorElements[i] = Color.parseColor(data);
            }
        }

        for (int i = 1; i <= 3; i++) {
            data = parameter.readParameter(clParameter.COLOR_QUALITY, i, initializedMode, context, "");
            if (data.length() > 0) {
                colorQuality[i] = Color.parseColor(data);
            }
        }

        for (int i = 1; i <= 2; i++) {
            data = parameter.readParameter(clParameter.COLOR_POLARITY, i, initializedMode, context, "");
            if (data.length() > 0) {
                colorPolarity[i] = Color.parseColor(data);
            }
        }

        // planets and houses
        for (int i = 1; i <= 65; i++) {
            // Indexes 1..65 also cover the stored sign colors at 31..42 and the aspect colors at
            // 51..65.
            data = parameter.readParameter(clParameter.COLOR_OBJECT, i, initializedMode, context, "");
            if (data.length() > 0) {
                colorObjects[i] = Color.parseColor(data);
            }
        }
        // node
        data = parameter.readParameter(clParameter.COLOR_OBJECT, 200, initializedMode, context, "");
        if (data.length() > 0) {
            colorObjects[200] = Color.parseColor(data);
        }
    }

    /**
     * Calls init first so that the arrays exist and initializedMode names the mode to store under.
     * Each color is written as "#" plus Integer.toHexString, which gives eight digits for an
     * opaque color: Color.RED becomes "#ffff0000", and parseColor reads that back as ARGB.
     */
    public static void writeSettings(Context context) {
        init(context);

        clParameter parameter = new clParameter();

        for (int i = 1; i <= 4; i++) {
            parameter.writeParameter(clParameter.COLOR_ELEMENT, i, initializedMode, "#" + Integer.toHexString(colorElements[i]), context);
        }
        for (int i = 1; i <= 3; i++) {
            parameter.writeParameter(clParameter.COLOR_QUALITY, i, initializedMode, "#" + Integer.toHexString(colorQuality[i]), context);
        }
        for (int i = 1; i <= 2; i++) {
            parameter.writeParameter(clParameter.COLOR_POLARITY, i, initializedMode, "#" + Integer.toHexString(colorPolarity[i]), context);
        }

        // planets and houses
        for (int i = 1; i <= 42; i++) {
            // Slots 1..42 cover planets, houses and signs; after them come node 200 and aspects
            // 51..65, and slots 43..50 are never written.
            parameter.writeParameter(clParameter.COLOR_OBJECT, i, initializedMode, "#" + Integer.toHexString(colorObjects[i]), context);
        }
        parameter.writeParameter(clParameter.COLOR_OBJECT, 200, initializedMode, "#" + Integer.toHexString(colorObjects[200]), context);

        for (int i = 51; i <= 65; i++) {
            parameter.writeParameter(clParameter.COLOR_OBJECT, i, initializedMode, "#" + Integer.toHexString(colorObjects[i]), context);
        }

        parameter.writeParameter(clParameter.COLOR_SYMBOL, 1, initializedMode, "#" + Integer.toHexString(colorSymbol[1]), context);
    }

    /**
     * Setting the mode to -1 makes init's mode check fail, so the tables are rebuilt from defaults
     * and storage and unsaved setter changes are lost.
     */
    public static void reloadColors(Context ctx) {
        initializedMode = -1;
        init(ctx);
    }

    /**
     * Fills the tables for the current initializedMode, so init must already have created the
     * arrays. With write2Prefs set, writeSettings calls init, which returns early because the mode
     * has not changed, and then stores the restored defaults.
     */
    public static void restoreDefaultColors(Context ctx, boolean write2Prefs) {
        clParameter parameter = new clParameter();

        if (initializedMode == 0) {
            colorSymbol[COLORSYMBOL_ZODIACSIGN] = Color.BLACK;

            colorElements[0] = Color.BLACK;

            int coloringScheme = parameter.readParameter(clParameter.GRAFIKSETTINGS_COLOR_SCHEMA, 0, 0, ctx, 1);
            // Schemes 1 and 2 assign the same four colors to the elements in a different order;
            // any other scheme makes all four black.
            if (coloringScheme == 1) {
                // Farben für Elemente, Schema 1
                colorElements[1] = Color.parseColor("#ff0000");
                colorElements[2] = Color.parseColor("#00ff00");
                colorElements[3] = Color.parseColor("#ffff00");
                colorElements[4] = Color.parseColor("#33b4ff");
            } else if (coloringScheme == 2) {
                // Farben für Elemente, Schema 2
                colorElements[1] = Color.parseColor("#ff0000");
                colorElements[2] = Color.parseColor("#ffff00");
                colorElements[3] = Color.parseColor("#33b4ff");
                colorElements[4] = Color.parseColor("#00ff00");
            } else {
                // Farben für Elemente alles schwarz
                colorElements[1] = Color.parseColor("#000000");
                colorElements[2] = Color.parseColor("#000000");
                colorElements[3] = Color.parseColor("#000000");
                colorElements[4] = Color.parseColor("#000000");
            }
            // Farben für Planeten und Häuser, solange nicht anders definiert = schwarz
            for (int i = 1; i < 31; i++) {
                colorObjects[i] = Color.BLACK;
            }
            // Farbe für Knoten
            colorObjects[200] = Color.BLACK;

            // Farben für Aspekte
            colorObjects[51] = Color.BLACK;
            colorObjects[52] = Color.RED;
            colorObjects[53] = Color.BLUE;
            colorObjects[54] = Color.RED;
            colorObjects[55] = Color.GREEN;
            colorObjects[56] = Color.RED;
            colorObjects[57] = Color.RED;
            colorObjects[58] = Color.MAGENTA;
            colorObjects[59] = Color.CYAN;
            colorObjects[60] = Color.CYAN;
            colorObjects[61] = Color.CYAN;
            colorObjects[62] = Color.GREEN;
            colorObjects[63] = Color.RED;
            colorObjects[64] = Color.RED;
            colorObjects[65] = Color.RED;
        }
        else if (initializedMode == 1) {
            // Dark mode has no scheme choice: the element colors are fixed, darker values.
            colorSymbol[COLORSYMBOL_ZODIACSIGN] = Color.parseColor("#f0f0f0");;

            colorElements[0] = Color.DKGRAY;

            colorElements[1] = Color.parseColor("#960000");
            colorElements[2] = Color.parseColor("#43671b");
            colorElements[3] = Color.parseColor("#969600");
            colorElements[4] = Color.parseColor("#000096");
            // Farben für Planeten und Häuser, solange nicht anders definiert = hellgrau
            for (int i = 1; i < 31; i++) {
                colorObjects[i] = Color.parseColor("#f0f0f0");
            }
            // Farbe für Knoten
            colorObjects[200] = Color.parseColor("#f0f0f0");

            // Farben für Aspekte
            colorObjects[51] = Color.WHITE;
            colorObjects[52] = Color.parseColor("#ff8888");
            colorObjects[53] = Color.parseColor("#7777ff");
            colorObjects[54] = Color.parseColor("#ff8888");
            colorObjects[55] = Color.parseColor("#64ff64");
            colorObjects[56] = Color.parseColor("#ff8888");
            colorObjects[57] = Color.parseColor("#ff8888");
            colorObjects[58] = Color.parseColor("#ff88ff");
            colorObjects[59] = Color.parseColor("#00ffff");
            colorObjects[60] = Color.parseColor("#00ffff");
            colorObjects[61] = Color.parseColor("#00ffff");
            colorObjects[62] = Color.parseColor("#64ff64");
            colorObjects[63] = Color.parseColor("#ff8888");
            colorObjects[64] = Color.parseColor("#ff8888");
            colorObjects[65] = Color.parseColor("#ff8888");
        }

        // Farben für Quality, Polarity und Tierkreiszeichen
        colorQuality[1] = colorElements[1];
        // This runs for both modes after the element colors are set, so qualities 1..3 and
        // polarities 1..2 take element colors 1..3 and 1..2.
        colorQuality[2] = colorElements[2];
        colorQuality[3] = colorElements[3];
        colorPolarity[1] = colorElements[1];
        colorPolarity[2] = colorElements[2];
        // Sign k at slot 30 + k takes element ((k - 1) mod 4) + 1. Sign 5 at slot 35 gets element
        // 1, and sign 12 at slot 42 gets element 4.
        colorObjects[31] = colorElements[1];
        colorObjects[32] = colorElements[2];
        colorObjects[33] = colorElements[3];
        colorObjects[34] = colorElements[4];
        colorObjects[35] = colorElements[1];
        colorObjects[36] = colorElements[2];
        colorObjects[37] = colorElements[3];
        colorObjects[38] = colorElements[4];
        colorObjects[39] = colorElements[1];
        colorObjects[40] = colorElements[2];
        colorObjects[41] = colorElements[3];
        colorObjects[42] = colorElements[4];

        if (write2Prefs)
            writeSettings(ctx);
    }
}
