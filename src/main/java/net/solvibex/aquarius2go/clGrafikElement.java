/*
 * Draws one status symbol onto an Android Canvas while the object is being constructed, and the
 * instance keeps only the Context afterwards. Each constructor decides whether a background disc,
 * a caption and a marker are drawn, then passes everything to Draw. Draw scales a 100-by-100 unit
 * layout to the requested pixel size and may first replace the symbol number with a variant read
 * through clParameter. It then paints the optional disc, builds one Path for the chosen figure
 * plus the marker, shifts that path to the requested offset and draws it, and finally centres the
 * caption under it. The Context is used only for those clParameter lookups.
 */
package net.solvibex.aquarius2go;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * Constructing an instance is the draw call: every constructor ends in Draw, and nothing else on
 * the object can repaint or change the symbol later.
 */
public class clGrafikElement {

    /**
     * Needed only so Draw can hand it to clParameter.readParameter when remapping symbols 10, 8,
     * 9, 18 and 19, which is why each constructor assigns it before calling Draw.
     */
    private Context _context;

    // ------- Grafik für parameter Definieren ----------------------
    public clGrafikElement(Context context, Canvas canvas, int parameter, float size, float stroke_width, int stroke_color, float offset_x, float offset_y) {
        // Assigned before Draw because Draw may read settings through it.
        _context = context;
        // Plain outline with no background, caption or marker; the -1 fill colour is never used
        // because fill is false.
        Draw(canvas, parameter, size, stroke_width, stroke_color, offset_x, offset_y, -1, false, "", false);
    }

    // ------- Grafik für parameter Definieren unter Angabe der Füllfarbe  -----
    public clGrafikElement(Context context, Canvas canvas, int parameter, float size, float stroke_width, int stroke_color, float offset_x, float offset_y, int fillcolor) {
        _context = context;
        // With fill true the disc is painted in whatever colour is passed, including -1, which as
        // an ARGB int is opaque white.
        Draw(canvas, parameter, size, stroke_width, stroke_color, offset_x, offset_y, fillcolor, true, "", false);
    }

    // ------- Grafik für parameter Definieren unter Angabe der Füllfarbe und eines Text  -----
    public clGrafikElement(Context context, Canvas canvas, int parameter, float size, float stroke_width, int stroke_color, float offset_x, float offset_y, int fillcolor, String text) {
        _context = context;
        // A non-empty caption also shrinks the symbol and moves it right (see Draw). The text must
        // not be null, since Draw calls text.length() on it.
        Draw(canvas, parameter, size, stroke_width, stroke_color, offset_x, offset_y, fillcolor, true, text, false);
    }

    // ------- Grafik für parameter Definieren unter Angabe der Füllfarbe, eines Text und der Markierung  -----
    // Die Füllfarbe -1 bedeutet: kein Hintergrund
    public clGrafikElement(Context context, Canvas canvas, int parameter, float size, float stroke_width, int stroke_color, float offset_x, float offset_y, int fillcolor, String text, boolean marker) {
        _context = context;
        // Only a fillcolor of -1 skips the background here. The constructors that take a fill
        // colour without this flag always draw it.
        if (fillcolor == -1) {
            // As an ARGB int, -1 is also opaque white, so through this constructor a white
            // background is treated as no background; marker and text are still honoured.
            Draw(canvas, parameter, size, stroke_width, stroke_color, offset_x, offset_y, fillcolor, false, text, marker);
        } else {
            // Every other value, including 0 (fully transparent black), goes through the fill step
            // and draws the disc.
            Draw(canvas, parameter, size, stroke_width, stroke_color, offset_x, offset_y, fillcolor, true, text, marker);
        }
    }

    //------------------------------------------------------------------------------
    // Daten Zeichnen
    //------------------------------------------------------------------------------
    private void Draw(Canvas canvas, int parameter, float size, float stroke_width, int stroke_color, float offset_x, float offset_y, int fillcolor, boolean fill, String text, boolean marker) {
        // Returns before any setting is read, so a null canvas causes no work and no settings
        // access.
        if (canvas == null) return;
        float hsize;
        Path path;
        Paint paint;
        // Boxed Float that is unboxed in each offset sum; it stays 0 unless a caption is present.
        Float shift_x = Float.valueOf(0);

        // Scale from the 100-unit layout to pixels: with size 60, hsize is 0.6 and a radius of 40
        // units becomes 24 px.
        hsize = size / 100;  //Grundskalierung   100/100 = 1

        // Wenn ein Text eingetragen wird, muss die Grafik Verkleinert werden
        if (text.length() > 0) {
            // The shift uses the unshrunk scale. With size 100, shift_x is 10 and hsize becomes
            // 0.78, so the 78 px wide symbol spans x 10 to 88 and sits roughly centred over the
            // caption, which is centred at x 50.
            shift_x = hsize * 10;
            // The reduced hsize also places the caption's baseline further down, so a caption
            // changes both the symbol's scale and where the text lands.
            hsize = hsize * 0.78f;
        }

        // Warmwasser: Symbolvariante aus den Einstellungen lesen
        if (parameter == 10) {
            // The stored value replaces the symbol number, with 10 as the default when nothing is
            // stored. Because the checks below run one after another, a returned 8 or 9 is
            // remapped again by the following blocks, and a returned 18 or 19 still goes through
            // the auto-mode swap.
            clParameter Param = new clParameter();
            parameter = Param.readParameter(clParameter.SYMBOL_PLUTO, 0, 0, _context, 10);
        }
        // A caller that passes 99 gets the case-10 drawing without the setting being read, and a
        // setting that returns 99 also ends up as 10. The order matters: if this check ran before
        // the one above, 99 would become 10 and then be sent to the setting lookup.
        if (parameter == 99) {
            parameter = 10;
        }
        // WW ¦ Boost: Symbolvariante aus den Einstellungen lesen
        if (parameter == 8) {
            // Same pattern as symbol 10, with 8 as the default; a returned 9 then flows into the
            // PV lookup below.
            clParameter Param = new clParameter();
            parameter = Param.readParameter(clParameter.SYMBOL_URANUS, 0, 0, _context, 8);
        }
        // 102 is the direct way to get the case-8 drawing without reading the setting.
        if (parameter == 102) {
            parameter = 8;
        }
        // PV ¦ Überschuss: Symbolvariante aus den Einstellungen lesen
        if (parameter == 9) {
            // The default of 9 keeps the plain PV drawing when nothing is stored.
            clParameter Param = new clParameter();
            parameter = Param.readParameter(clParameter.SYMBOL_NEPTUNE, 0, 0, _context, 9);
        }
        // 104 selects the case-9 drawing without the setting lookup.
        if (parameter == 104) {
            parameter = 9;
        }


        /*
          Wenn das Symbol für Auto-Mode markiert werden muss, dann 18 und 19 vertauschen.
          Den Wert finden wir in den Settings.
        */
        if ((parameter == 18) || (parameter == 19)) {
            clParameter Param = new clParameter();
            // Boolean overload of readParameter with default false, so the swap happens only when
            // the switch has been stored as true.
            boolean ParamAuto = Param.readParameter(clParameter.SYMBOL_FULLMOON_SWITCH, 0, 0, _context, false);
            // When true, 18 and 19 trade roles: 18 is drawn as the plain ring of case 19, and 19
            // as the solid disc of case 18.
            if (ParamAuto) {
                if (parameter == 18) {
                    parameter = 19;
                } else {
                    parameter = 18;
                }
            }
        }


        // Hintergrundfarbe als gefüllter Kreis --------------------------------------
        if (fill) {
            // Painted before everything else so that any dot and the outline lie on top of it.
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillcolor);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(0);

            path = new Path();
            // The disc fills the whole unit box: radius 50 units, centred at (50, 50) units. With
            // size 100 and a caption, the radius is 50 × 0.78 = 39 px, and the disc gets the same
            // shift_x as the symbol.
            float radius = hsize * 50;
            path.addCircle(radius, radius, radius, Path.Direction.CCW);
            path.offset(offset_x + shift_x, offset_y);
            canvas.drawPath(path, paint);
        }

        // New outline paint. A case may still change it, as case 18 does, and the marker is drawn
        // with whatever settings it ends up with.
        paint = new Paint();
        paint.setStrokeWidth(stroke_width);
        paint.setColor(stroke_color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);


        // Cases only append unit coordinates multiplied by hsize; the offset is applied once after
        // the switch, so no case adds offsets itself.
        path = new Path();

        // x-Position der Markierung (in Hundertstel der Größe)
        float marker_x = 85;

        // Numbers without a case, for example 43 to 50, 66 to 98, 106 to 199, anything above 206
        // or any negative value, fall to the default square. 99, 102 and 104 never arrive here
        // because they were rewritten above.
        switch (parameter) {
            case 0:    //zumindest im 50° grad kreis
                // Angles are in degrees, measured clockwise from 3 o'clock because y grows
                // downward. -290 equals 70 degrees, so the 220-degree sweep runs round the left
                // side to 290 degrees. That leaves a 140-degree opening on the right of the
                // 40-unit circle centred at (50, 50).
                path.arcTo(new RectF(10 * hsize, 10 * hsize, 90 * hsize, 90 * hsize), -290, 220);
                break;

            case 1:    // heizen
                path.addCircle((50 * hsize), (50 * hsize), (40 * hsize), Path.Direction.CW);
                // kleiner Heizkreis
                Path pathPixel = new Path();
                // The centre dot is drawn right away with its own paint, before the main path. It
                // uses the same offset, including shift_x, so it stays aligned with the
                // outline when a text is present.
                Paint paintPixel = new Paint();
                paintPixel.setAntiAlias(true);
                paintPixel.setStyle(Paint.Style.FILL_AND_STROKE);
                paintPixel.setColor(stroke_color);
                paintPixel.setStrokeWidth(1);
                pathPixel.addCircle((50 * hsize), (50 * hsize), (5 * hsize), Path.Direction.CW);
                pathPixel.offset(offset_x + shift_x, offset_y);
                canvas.drawPath(pathPixel, paintPixel);
                // With the 5-unit flag, the marker then reaches x 95, clear of the ring's right
                // edge at x 90.
                marker_x = 90;
                break;

            case 2:    // Keime
                // Same open arc as case 0, shifted 10 units right.
                path.arcTo(new RectF(20 * hsize, 10 * hsize, 100 * hsize, 90 * hsize), -290, 220);
                // The true flag starts the second arc as its own contour instead of joining it to
                // the end of the first arc with a straight line.
                path.arcTo(new RectF(50 * hsize, 5 * hsize, 150 * hsize, 95 * hsize), -238, 116, true);
                break;

            case 3:    // Kommunikationsproblem
                path.addCircle((50 * hsize), (40 * hsize), (20 * hsize), Path.Direction.CCW);
                path.moveTo(50 * hsize, 60 * hsize);
                path.lineTo(50 * hsize, 95 * hsize);
                path.moveTo(33 * hsize, 80 * hsize);
                path.lineTo(67 * hsize, 80 * hsize);

                // Only the lower half of the oval is drawn, since 0 to 180 degrees clockwise
                // passes through the bottom. Although the oval's top is at y -5, the drawn arc
                // stays between y 7.5 and 20, inside the box.
                path.addArc(new RectF(30 * hsize, -5 * hsize, 70 * hsize, 20 * hsize), 0, 180);

                break;

            case 4: // Solar
                path.addCircle((50 * hsize), (35 * hsize), (22 * hsize), Path.Direction.CCW);
                path.moveTo(50 * hsize, 57 * hsize);
                path.lineTo(50 * hsize, 90 * hsize);
                path.moveTo(33 * hsize, 75 * hsize);
                path.lineTo(67 * hsize, 75 * hsize);
                break;

            case 5:    // Solarkollektorsensor

                path.addCircle((35 * hsize), (65 * hsize), (22 * hsize), Path.Direction.CCW);
                path.moveTo((50 * hsize), (50 * hsize));
                path.lineTo((79 * hsize), (21 * hsize));
                path.moveTo((82 * hsize), (19 * hsize));
                path.lineTo((52 * hsize), (25 * hsize));
                path.moveTo((81 * hsize), (18 * hsize));
                path.lineTo((75 * hsize), (48 * hsize));
                break;

            case 6: //Thermometer
                // The arithmetic trims 10 degrees from each end of a right half: start -85, sweep
                // 170, ending at 85. The oval's left edge is at x -5, but the right half that is
                // drawn stays at about x 24 or more.
                path.addArc(new RectF(-5 * hsize, 10 * hsize, 53 * hsize, 65 * hsize), -95 + 10, 190 - 20);
                path.moveTo((25 * hsize), (65 * hsize));
                path.lineTo((80 * hsize), (65 * hsize));
                path.moveTo((70 * hsize), (25 * hsize));
                path.lineTo((70 * hsize), (90 * hsize));
                break;

            case 7:    //Speicherladepumpe
                path.moveTo((40 * hsize), (5 * hsize));
                path.lineTo((40 * hsize), (50 * hsize)); //Pumpenkörper
                path.moveTo((25 * hsize), (20 * hsize));
                path.lineTo((55 * hsize), (20 * hsize)); //Deckel
                path.addArc(new RectF(40 * hsize, 30 * hsize, 70 * hsize, 65 * hsize), -160, 210); //Pumpenflügel
                path.moveTo((65 * hsize), (60 * hsize));
                path.lineTo((40 * hsize), (90 * hsize)); //Pumpenflügel

                break;

            case 8: //WW ¦ Boost
                // The ring and the solid dot below share the centre (50, 65). The dot is painted
                // immediately with its own fill paint and the same offset, including shift_x.
                path.addCircle((50 * hsize), (65 * hsize), (20 * hsize), Path.Direction.CCW); //Wärme
                path.moveTo((50 * hsize), (10 * hsize));//Pfeil nach Oben
                path.lineTo((50 * hsize), (45 * hsize));
                path.moveTo((50 * hsize), (10 * hsize));//Pfeil li
                path.lineTo((40 * hsize), (25 * hsize));
                path.moveTo((50 * hsize), (10 * hsize));//Pfeil re
                path.lineTo((60 * hsize), (25 * hsize));

                Path pathPixel1 = new Path();
                Paint paintPixel1 = new Paint();
                paintPixel1.setAntiAlias(true);
                paintPixel1.setStyle(Paint.Style.FILL_AND_STROKE);
                paintPixel1.setColor(stroke_color);
                paintPixel1.setStrokeWidth(1);
                pathPixel1.addCircle((50 * hsize), (65 * hsize), (3 * hsize), Path.Direction.CW); //Wärme
                pathPixel1.offset(offset_x + shift_x, offset_y);
                canvas.drawPath(pathPixel1, paintPixel1);
                break;

            case 9: //PV | Überschuss
                path.moveTo((50 * hsize), (15 * hsize));
                path.lineTo((50 * hsize), (90 * hsize)); // Gerade
                path.moveTo((28 * hsize), (50 * hsize));
                path.lineTo((72 * hsize), (50 * hsize)); // Balken
                path.moveTo((35 * hsize), (72 * hsize));
                path.lineTo((65 * hsize), (72 * hsize)); // Scheibe
                // Mirror-image wings: -87 with sweep 174 is the right half of the left oval, and
                // 93 with sweep 174 is the left half of the right oval. Each stops 3 degrees short
                // of the top and bottom.
                path.addArc(new RectF(15 * hsize, 10 * hsize, 38 * hsize, 50 * hsize), -87, 174); // Flügel links
                path.addArc(new RectF(62 * hsize, 10 * hsize, 85 * hsize, 50 * hsize), 93, 174); // Flügel rechts

                break;

            case 10: // Warmwasser
                path.addCircle((50 * hsize), (50 * hsize), (25 * hsize), Path.Direction.CCW);
                // 30 to 150 degrees passes through 90, so this is the bottom edge of a wide oval
                // above the circle.
                path.addArc(new RectF(0 * hsize, 15 * hsize, 100 * hsize, 55 * hsize), 30, 120); // Dach der Flamme
                break;

            case 11: // Pumpe Mischer
                path.addCircle((25 * hsize), (80 * hsize), (10 * hsize), Path.Direction.CCW);
                path.addCircle((75 * hsize), (80 * hsize), (10 * hsize), Path.Direction.CCW);
                // Sweep 270 from 135 ends at 45, leaving a 90-degree opening at the bottom where
                // the two small circles sit.
                path.addArc(new RectF(19 * hsize, 10 * hsize, 81 * hsize, 79 * hsize), 135, 270);
                // The default 85 would touch the right circle, whose edge is at x 85; 97 keeps the
                // marker clear of it.
                marker_x = 97;
                break;

            case 12: // erweiterte Solaranlage
                // A 360-degree sweep from 0 gives a full oval as its own contour.
                path.addArc(new RectF(25 * hsize, 55 * hsize, 75 * hsize, 90 * hsize), 0, 360);
                path.moveTo((50 * hsize), (10 * hsize));
                path.lineTo((50 * hsize), (55 * hsize)); // Flügel oben
                path.moveTo((50 * hsize), (25 * hsize));
                path.lineTo((70 * hsize), (10 * hsize)); // Flügel Nord
                path.moveTo((50 * hsize), (25 * hsize));
                path.lineTo((70 * hsize), (40 * hsize)); // Flügel Süd
                marker_x = 93;
                break;

            case 13: // Bio - Energie
                path.addArc(new RectF(60 * hsize, 10 * hsize, 80 * hsize, 30 * hsize), -170, 170); // Flügel
                path.moveTo(60 * hsize, 18 * hsize);
                path.lineTo(39 * hsize, 76 * hsize);
                path.addArc(new RectF(15 * hsize, 70 * hsize, 40 * hsize, 80 * hsize), 10, 340); // Wasser unten kommt von Unten
                // The oval reaches above the box, with its top at -20, but the 60-degree piece
                // from 60 to 120 degrees lies at its bottom, at about y 73 to 80.
                path.addArc(new RectF(10 * hsize, -20 * hsize, 120 * hsize, 80 * hsize), 60, 60); // Wind kommt von rechst
                marker_x = 98;
                break;

            case 14: // Brenner ¦ Brennkreis
                path.addCircle((25 * hsize), (20 * hsize), (10 * hsize), Path.Direction.CCW);
                path.addCircle((75 * hsize), (20 * hsize), (10 * hsize), Path.Direction.CCW);
                // Start -45 with sweep 270 ends at 225, so the opening is at the top, between 225
                // and 315 degrees. This mirrors case 11 with the circles placed above.
                path.addArc(new RectF(19 * hsize, 21 * hsize, 81 * hsize, 90 * hsize), -45, 270);
                break;

            case 15: // Brauchwasser
                path.moveTo((35 * hsize), (15 * hsize));
                path.lineTo((15 * hsize), (85 * hsize)); // Kreuzung Links
                path.moveTo((35 * hsize), (15 * hsize));
                path.lineTo((55 * hsize), (85 * hsize)); // Kreuzung rechts
                path.moveTo((22 * hsize), (60 * hsize));
                path.lineTo((48 * hsize), (60 * hsize)); // Verbindung
                // 90 to 270 degrees is the left half of an oval centred at x 88.5. Only x 57 to
                // 88.5 is drawn, so the shape stays inside the box even though the oval's right
                // edge is at 120.
                path.addArc(new RectF(57 * hsize, 15 * hsize, 120 * hsize, 85 * hsize), 90, 180); // Kreis rechts
                marker_x = 97;
                break;

            case 16: // Warmwasser Tauchriebler - Zirkulation
                path.moveTo((10 * hsize), (15 * hsize));
                path.lineTo((10 * hsize), (85 * hsize)); // Rahmen links
                path.moveTo((10 * hsize), (15 * hsize));
                path.lineTo((30 * hsize), (50 * hsize)); // Kreuzung Links
                path.lineTo((50 * hsize), (15 * hsize)); // Kreuzung rechts
                path.moveTo((50 * hsize), (15 * hsize));
                path.lineTo((50 * hsize), (85 * hsize)); // Rahmen rechts
                path.addArc(new RectF(59 * hsize, 15 * hsize, 120 * hsize, 85 * hsize), 90, 180); // kreis rechts
                marker_x = 97;
                break;

            case 17:    // Kollektorsensor
                path.addArc(new RectF(20 * hsize, 20 * hsize, 80 * hsize, 80 * hsize), 0, 360);
                // 110 to 250 degrees covers the left side of the shifted oval, so that arc
                // overlaps the full circle drawn before it.
                path.addArc(new RectF(40 * hsize, 20 * hsize, 100 * hsize, 80 * hsize), 110, 140);
                break;

            case 18:// Heizen braun
                path.addCircle((50 * hsize), (50 * hsize), (40 * hsize), Path.Direction.CW);
                // FILL_AND_STROKE turns the ring into a solid disc in stroke_color. Width 1
                // replaces the caller's stroke_width for this symbol, and the marker, drawn with
                // the same paint, also uses width 1.
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setColor(stroke_color);
                paint.setStrokeWidth(1);
                break;

            case 19:    // Heizen
                // Plain ring; cases 22 and 23 draw exactly this same figure.
                path.addCircle((50 * hsize), (50 * hsize), (40 * hsize), Path.Direction.CW);
                break;

            case 20:    //gepulst
                // -380 equals -20 degrees; with sweep 220 the arc ends at 200, passing across the
                // bottom of the oval.
                path.arcTo(new RectF(10 * hsize, 0 * hsize, 90 * hsize, 80 * hsize), -380, 220);
                path.arcTo(new RectF(5 * hsize, -80 * hsize, 95 * hsize, 55 * hsize), -328, 116, true);
                break;

            case 21:    // Heizen Reserve invers
                // -200 equals 160 degrees; with sweep 220 the arc ends at 20 degrees, passing over
                // the top at 270.
                path.arcTo(new RectF(10 * hsize, 20 * hsize, 90 * hsize, 100 * hsize), -200, 220);
                // The oval's bottom is at 140 units, but -148 to -32 degrees is its top part,
                // which lies from about y 45 downward.
                path.arcTo(new RectF(5 * hsize, 45 * hsize, 95 * hsize, 140 * hsize), -148, 116, true);
                break;

            case 22:    // Raumunterschreitung
                path.addCircle((50 * hsize), (50 * hsize), (40 * hsize), Path.Direction.CW);
                break;

            case 23:    // Raumunterschreitung invert
                path.addCircle((50 * hsize), (50 * hsize), (40 * hsize), Path.Direction.CW);
                break;

            case 24:    //WW gestört
                path.addArc(new RectF(25 * hsize, 55 * hsize, 75 * hsize, 90 * hsize), 0, 360); //Wärme
                path.moveTo((50 * hsize), (10 * hsize));
                path.lineTo((50 * hsize), (55 * hsize)); //Schornstein
                path.addArc(new RectF(30 * hsize, 10 * hsize, 70 * hsize, 40 * hsize), -90, 180); //zweite Wolke
                marker_x = 93;
                break;

            case 25:    //Reserve Warmwasser
                path.addArc(new RectF(25 * hsize, 55 * hsize, 75 * hsize, 90 * hsize), 0, 360); //Wärme
                path.moveTo((50 * hsize), (55 * hsize));
                path.lineTo((50 * hsize), (10 * hsize)); //Schornstein
                // No moveTo between these lineTo calls, so they form one polyline from (50, 55) up
                // to (50, 10), down to (70, 40) and up again to (70, 10).
                path.lineTo((70 * hsize), (40 * hsize));
                path.lineTo((70 * hsize), (10 * hsize)); //zweite Wolke
                marker_x = 93;
                break;

            case 26:    //Heat Pump
                // Start -140 with sweep 230 ends at 90 degrees, the bottom of the circle at (50,
                // 70), which is exactly where the stem begins.
                path.addArc(new RectF(20 * hsize, 10 * hsize, 80 * hsize, 70 * hsize), -140, 230);
                path.moveTo((50 * hsize), (70 * hsize));
                path.lineTo((50 * hsize), (90 * hsize));
                path.moveTo((35 * hsize), (80 * hsize));
                path.lineTo((65 * hsize), (80 * hsize));
                break;

            case 27:    //Column Exchanger
                // The diamond returns to its start with lineTo rather than close(), so its first
                // and last points meet but the contour stays open.
                path.moveTo((50 * hsize), (10 * hsize));
                path.lineTo((25 * hsize), (35 * hsize));
                path.lineTo((50 * hsize), (60 * hsize));
                path.lineTo((75 * hsize), (35 * hsize));
                path.lineTo((50 * hsize), (10 * hsize));
                path.moveTo((50 * hsize), (60 * hsize));
                path.lineTo((50 * hsize), (90 * hsize));
                path.moveTo((35 * hsize), (80 * hsize));
                path.lineTo((65 * hsize), (80 * hsize));
                break;

            case 28:    //Xerox
                path.moveTo((50 * hsize), (10 * hsize));
                path.lineTo((50 * hsize), (90 * hsize));
                path.moveTo((35 * hsize), (80 * hsize));
                path.lineTo((65 * hsize), (80 * hsize));
                path.moveTo((20 * hsize), (40 * hsize));
                path.lineTo((80 * hsize), (40 * hsize));
                path.moveTo((30 * hsize), (20 * hsize));
                path.lineTo((70 * hsize), (60 * hsize));
                path.moveTo((30 * hsize), (60 * hsize));
                path.lineTo((70 * hsize), (20 * hsize));
                break;

            case 29:    //Hybrit
                path.moveTo((10 * hsize), (60 * hsize));
                path.lineTo((25 * hsize), (60 * hsize));
                path.lineTo((50 * hsize), (90 * hsize));
                path.lineTo((75 * hsize), (60 * hsize));
                path.lineTo((90 * hsize), (60 * hsize));
                path.moveTo((30 * hsize), (50 * hsize));
                path.lineTo((50 * hsize), (70 * hsize));
                path.lineTo((70 * hsize), (50 * hsize));
                path.addArc(new RectF(47 * hsize, 20 * hsize, 53 * hsize, 30 * hsize), 90, 180);
                // With the previous arc this makes an S: 90 to 270 is the left half of the upper
                // small oval, and -90 to 90 is the right half of the lower one, spanning y 20 to
                // 40.
                path.addArc(new RectF(47 * hsize, 30 * hsize, 53 * hsize, 40 * hsize), -90, 180);
                break;

            case 30: // Heizung
                path.addArc(new RectF(25 * hsize, 55 * hsize, 75 * hsize, 90 * hsize), 0, 360);
                path.moveTo((50 * hsize), (10 * hsize));
                path.lineTo((50 * hsize), (55 * hsize)); // Welle
                // Same open-right angles as case 0, on a flat oval above the hub.
                path.addArc(new RectF(30 * hsize, 20 * hsize, 90 * hsize, 40 * hsize), -290, 220); // Schaufeln
                marker_x = 93;
                break;

            case 31:    //Doppel Power
                path.addArc(new RectF(10 * hsize, 20 * hsize, 45 * hsize, 65 * hsize), -120, 115);
                path.addArc(new RectF(55 * hsize, 22 * hsize, 90 * hsize, 67 * hsize), -170, 105);
                path.moveTo((50 * hsize), (90 * hsize));
                path.lineTo((45 * hsize), (40 * hsize));
                path.moveTo((50 * hsize), (90 * hsize));
                path.lineTo((55 * hsize), (40 * hsize));
                break;

            case 32:    //Mischer
                path.addArc(new RectF(15 * hsize, 30 * hsize, 85 * hsize, 85 * hsize), 0, 360);  //Wärme
                path.addArc(new RectF(10 * hsize, -20 * hsize, 90 * hsize, 30 * hsize), 25, 130);  //Decke
                break;

            case 33:    //Lüftung
                path.moveTo((20 * hsize), (10 * hsize));           path.lineTo((80 * hsize), (10 * hsize));
                path.moveTo((20 * hsize), (90 * hsize));           path.lineTo((80 * hsize), (90 * hsize));
                path.moveTo((40 * hsize), (10 * hsize));           path.lineTo((40 * hsize), (90 * hsize));
                path.moveTo((60 * hsize), (10 * hsize));           path.lineTo((60 * hsize), (90 * hsize));
                break;

            case 34:    // Gastherme Solar
                path.addCircle((23 * hsize), (47 * hsize), (12 * hsize), Path.Direction.CCW);
                path.addCircle((77 * hsize), (55 * hsize), (12 * hsize), Path.Direction.CCW);
                path.addArc(new RectF(-20 * hsize, 30 * hsize, 120 * hsize, 140 * hsize), -115, 55);
                // Both ovals extend outside the box, but only 55-degree pieces are drawn: -115 to
                // -60 near the top of the first, and 62 to 117 near the bottom of the second.
                path.addArc(new RectF(-20 * hsize, -45 * hsize, 120 * hsize, 73 * hsize), 62, 55);
                break;

            case 35:    // Gastherme Heizen
                path.addCircle((25 * hsize), (65 * hsize), (12 * hsize), Path.Direction.CCW); // Scheibe
                // -215 equals 145 degrees; with sweep 250 the arc ends at 35, going over the top
                // and leaving the lower part open.
                path.addArc(new RectF(27 * hsize, 10 * hsize, 75 * hsize, 65 * hsize), -215, 250); // Kreisbogen gross
                path.moveTo((73 * hsize), (50 * hsize));
                path.lineTo((52 * hsize), (76 * hsize));
                path.addArc(new RectF(52 * hsize, 70 * hsize, 72 * hsize, 90 * hsize), 20, 190);    // kreisbogen in Bogen
                break;

            case 36:    // Gastherme Legionellen
                // addArc always starts a new contour, so these half-oval tops and the vertical
                // lines are separate pieces that only touch end to end.
                path.addArc(new RectF(12 * hsize, 12 * hsize, 30 * hsize, 30 * hsize), -160, 160);
                path.moveTo((30 * hsize), (17 * hsize));
                path.lineTo((30 * hsize), (75 * hsize));
                path.addArc(new RectF(30 * hsize, 20 * hsize, 50 * hsize, 40 * hsize), -180, 180);
                path.moveTo((50 * hsize), (25 * hsize));
                path.lineTo((50 * hsize), (75 * hsize));
                path.addArc(new RectF(50 * hsize, 20 * hsize, 70 * hsize, 40 * hsize), -180, 180);
                path.moveTo((70 * hsize), (25 * hsize));
                path.lineTo((70 * hsize), (75 * hsize));
                path.addArc(new RectF(70 * hsize, 25 * hsize, 90 * hsize, 45 * hsize), -180, 220);
                path.moveTo((88 * hsize), (40 * hsize));
                path.lineTo((50 * hsize), (90 * hsize));
                break;

            case 37:    // Gastherme Abgas
                path.moveTo((5 * hsize), (70 * hsize)); // Pfeil links
                path.lineTo((95 * hsize), (70 * hsize));
                path.moveTo((5 * hsize), (55 * hsize)); // Pfeil links
                path.lineTo((43 * hsize), (55 * hsize));
                path.moveTo((57 * hsize), (55 * hsize));
                path.lineTo((95 * hsize), (55 * hsize));
                // -250 equals 110 degrees; with sweep 320 the arc ends at 70, leaving an opening
                // at the bottom around x 41 to 58. That opening lines up with the gap between x 43
                // and 57 in the line just above.
                path.addArc(new RectF(25 * hsize, 15 * hsize, 75 * hsize, 57 * hsize), -250, 320); // Kreisbogen gross
                break;

            case 38:    // Gastherme Brennenkreis 38
                path.addArc(new RectF(12 * hsize, 12 * hsize, 30 * hsize, 30 * hsize), -160, 160);
                path.moveTo((30 * hsize), (17 * hsize));
                path.lineTo((30 * hsize), (75 * hsize));
                path.addArc(new RectF(30 * hsize, 20 * hsize, 50 * hsize, 40 * hsize), -180, 180);
                path.moveTo((50 * hsize), (25 * hsize));
                path.lineTo((50 * hsize), (75 * hsize));
                path.addArc(new RectF(50 * hsize, 20 * hsize, 70 * hsize, 40 * hsize), -180, 180);
                path.moveTo((70 * hsize), (25 * hsize));
                path.lineTo((70 * hsize), (70 * hsize));
                // 15 to 180 degrees runs under the small oval to its left end at about (70, 69),
                // meeting the vertical line that ends at y 70.
                path.addArc(new RectF(70 * hsize, 60 * hsize, 88 * hsize, 78 * hsize), 15, 165);
                path.moveTo((86 * hsize), (75 * hsize));
                path.lineTo((95 * hsize), (65 * hsize));
                path.moveTo((85 * hsize), (65 * hsize));
                path.lineTo((95 * hsize), (65 * hsize));
                // Together with the diagonal above, these two segments form a right-angle
                // arrowhead pointing at (95, 65).
                path.lineTo((95 * hsize), (75 * hsize));
                break;

            case 39:    // Arbeit -> Gastherme fehlt hier nach der Leistung !
                path.moveTo((15 * hsize), (85 * hsize));
                path.lineTo((85 * hsize), (15 * hsize)); // links nach oben
                path.moveTo((65 * hsize), (15 * hsize));
                path.lineTo((85 * hsize), (15 * hsize));
                path.lineTo((85 * hsize), (30 * hsize)); // drehung nach unten

                // The oval lies mostly outside the box, centred at (-45, 112.5). The piece from
                // -53 to -16 degrees runs from about (30, 15) to (75, 79), which is inside it.
                path.addArc(new RectF(-170 * hsize, -10 * hsize, 80 * hsize, 235 * hsize), -53, 37);
                break;

            case 40:    // Mode
                // Only the 33-degree piece around the bottom of this large oval is drawn: a flat
                // curve at about y 13 to 15, from x 11 to 79.
                path.addArc(new RectF(-70 * hsize, -70 * hsize, 170 * hsize, 15 * hsize), 76, 33);

                path.moveTo(80 * hsize, 12 * hsize);
                path.lineTo(10 * hsize, 90 * hsize);

                path.addCircle((58 * hsize), (61 * hsize), (15 * hsize), Path.Direction.CCW);
                break;

            // Eight quarter arcs in two sets of four. Each -135 arc is the top quarter of an oval,
            // each 45 arc is the bottom quarter of an oval, and the second set repeats the first
            // 10 units lower.
            case 41:    // Eis
                // 1 Flocke oben
                path.addArc(new RectF(05 * hsize, 35 * hsize, 45 * hsize, 75 * hsize), -135, 90);
                // 2 Flocke oben rechts
                path.addArc(new RectF(30 * hsize, 12 * hsize, 60 * hsize, 42 * hsize), 45, 90);
                // 3 Flocke unten
                path.addArc(new RectF(45 * hsize, 35 * hsize, 85 * hsize, 75 * hsize), -135, 90);
                // 4 Flocke oben rechts
                path.addArc(new RectF(70 * hsize, 12 * hsize, 100 * hsize, 42 * hsize), 45, 90);
                // 5 Flocke
                path.addArc(new RectF(5 * hsize, 45 * hsize, 45 * hsize, 85 * hsize), -135, 90);
                // 6 Flocke oben rechts
                path.addArc(new RectF(30 * hsize, 22 * hsize, 60 * hsize, 52 * hsize), 45, 90);
                // 7 Flocke
                path.addArc(new RectF(45 * hsize, 45 * hsize, 85 * hsize, 85 * hsize), -135, 90);
                // 8 Flocke oben rechts
                path.addArc(new RectF(70 * hsize, 22 * hsize, 100 * hsize, 52 * hsize), 45, 90);
                // Ends case 41; all eight arcs are separate contours stroked with the same paint.
                break;

            case 42:    //Schalter
                path.addArc(new RectF(-105 * hsize, -25 * hsize, 45 * hsize, 125 * hsize), -30, 60);
                // Only the inner edges of these two large ovals are drawn. -30 to 30 degrees is
                // the right side of the left oval, reaching x 45 at mid-height, and -210 to -150
                // degrees is the left side of the right oval, at x 55.
                path.addArc(new RectF(55 * hsize, -25 * hsize, 205 * hsize, 125 * hsize), -210, 60);
                path.moveTo((30 * hsize), (50 * hsize));
                path.lineTo((70 * hsize), (50 * hsize));
                break;

            case 51:	// Automode
                path.addCircle((25 * hsize), (70 * hsize), (12 * hsize), Path.Direction.CCW); // Scheibe
                path.moveTo((34 * hsize), (62 * hsize));
                path.lineTo((72 * hsize), (24 * hsize));
                break;

            case 52:	// Zirkulationsverbund
                path.addCircle((20 * hsize), (70 * hsize), (12 * hsize), Path.Direction.CCW); // Scheibe 1
                path.moveTo((28 * hsize), (62 * hsize));
                path.lineTo((55 * hsize), (37 * hsize)); // Verbindung
                path.addCircle((65 * hsize), (29 * hsize), (12 * hsize), Path.Direction.CCW); // Scheibe 2
                break;

            case 53:	// Flamme
                path.moveTo((10 * hsize), (80 * hsize));
                path.lineTo((75 * hsize), (80 * hsize));
                path.lineTo((45 * hsize), (20 * hsize));
                path.lineTo((10 * hsize), (80 * hsize));
                // close() after returning to the start makes the triangle a closed contour, so the
                // stroke is joined at the first corner as well.
                path.close();
                break;

            case 54:	// Block
                path.moveTo((10 * hsize), (20 * hsize));
                path.lineTo((10 * hsize), (80 * hsize));
                path.lineTo((70 * hsize), (80 * hsize));
                path.lineTo((70 * hsize), (20 * hsize));
                path.lineTo((10 * hsize), (20 * hsize));
                path.close();
                break;

            case 55:	// Zirkulation blockeriert
                path.moveTo((10 * hsize), (50 * hsize));
                path.lineTo((70 * hsize), (50 * hsize));

                path.moveTo((25 * hsize), (24 * hsize));
                path.lineTo((55 * hsize), (76 * hsize));
                path.moveTo((25 * hsize), (76 * hsize));
                path.lineTo((55 * hsize), (24 * hsize));
                break;

            case 56:	// Kaltwasser
                path.moveTo((70 * hsize), (75 * hsize));
                path.lineTo((10 * hsize), (75 * hsize));
                path.moveTo((10 * hsize), (75 * hsize));
                path.lineTo((50 * hsize), (25 * hsize));
                break;

            case 57: //Treppenhaus
                path.moveTo((10 * hsize), (15 * hsize));
                path.lineTo((10 * hsize), (75 * hsize));
                path.lineTo((70 * hsize), (75 * hsize));
                path.lineTo((70 * hsize), (15 * hsize));
                path.lineTo((10 * hsize), (15 * hsize));

                path.moveTo((35 * hsize), (60 * hsize));
                path.lineTo((35 * hsize), (88 * hsize));
                path.lineTo((55 * hsize), (88 * hsize));
                break;

            case 58: //Frostsensor
                path.moveTo((10 * hsize), (25 * hsize));
                path.lineTo((70 * hsize), (25 * hsize));

                path.moveTo((20 * hsize), (70 * hsize));
                path.lineTo((40 * hsize), (25 * hsize));
                path.moveTo((40 * hsize), (25 * hsize));
                path.lineTo((60 * hsize), (70 * hsize));
                break;

            case 59: //Sonne
                path.addArc(new RectF(20 * hsize, 20 * hsize, 60 * hsize, 80 * hsize), 0, 360);
                path.moveTo((46 * hsize), (65 * hsize));
                path.lineTo((60 * hsize), (85 * hsize));
                break;

            case 60: //mehrere Ventilator
                path.moveTo((10 * hsize), (19 * hsize));
                path.lineTo((10 * hsize), (81 * hsize));

                // Right halves of ovals centred at x 8.5: drawn from -90 to 90 degrees they bulge
                // out to x 35 beside the vertical line at x 10.
                path.addArc(new RectF(-18 * hsize, 20 * hsize, 35 * hsize, 50 * hsize), -90, 180);
                path.addArc(new RectF(-18 * hsize, 50 * hsize, 35 * hsize, 80 * hsize), -90, 180);

                path.addArc(new RectF(42 * hsize, 20 * hsize, 75 * hsize, 80 * hsize), 0, 360);
                path.moveTo((65 * hsize), (65 * hsize));
                path.lineTo((75 * hsize), (85 * hsize));
                break;

            case 61: //erhöhter Sollwert
                path.moveTo((20 * hsize), (80 * hsize));
                path.lineTo((20 * hsize), (15 * hsize));

                path.moveTo((20 * hsize), (15 * hsize));
                path.lineTo((70 * hsize), (80 * hsize));

                path.moveTo((70 * hsize), (80 * hsize));
                path.lineTo((70 * hsize), (15 * hsize));
                break;

            case 62: //gedämpft
                path.moveTo((10 * hsize), (70 * hsize));
                path.lineTo((70 * hsize), (70 * hsize));
                path.moveTo((20 * hsize), (25 * hsize));
                path.lineTo((40 * hsize), (70 * hsize));
                path.moveTo((40 * hsize), (70 * hsize));
                path.lineTo((60 * hsize), (25 * hsize));
                break;

            case 63: //Küchenlüftung
                path.moveTo((10 * hsize), (50 * hsize));
                path.lineTo((70 * hsize), (50 * hsize));

                path.moveTo((25 * hsize), (24 * hsize));
                path.lineTo((55 * hsize), (76 * hsize));
                path.moveTo((25 * hsize), (76 * hsize));
                path.lineTo((55 * hsize), (24 * hsize));

                path.moveTo((40 * hsize), (50 * hsize));
                path.lineTo((40 * hsize), (88 * hsize));
                path.lineTo((76 * hsize), (88 * hsize));
                break;

            case 64:	// Bad
                path.moveTo((50 * hsize), (10 * hsize));
                path.lineTo((50 * hsize), (90 * hsize));

                path.moveTo((10 * hsize), (50 * hsize));
                path.lineTo((90 * hsize), (50 * hsize));

                // The left half of the upper oval and the right half of the lower one form an S
                // through (50, 20), (50, 50) and (50, 80), centred on the cross.
                path.addArc(new RectF(20 * hsize, 20 * hsize, 80 * hsize, 50 * hsize), 90, 180);
                path.addArc(new RectF(20 * hsize, 50 * hsize, 80 * hsize, 80 * hsize), -90, 180);
                break;

            case 65:
                path.moveTo((10 * hsize), (10 * hsize));
                path.lineTo((90 * hsize), (90 * hsize));

                path.moveTo((10 * hsize), (90 * hsize));
                path.lineTo((90 * hsize), (10 * hsize));

                // The same S as case 64, here laid over a diagonal cross.
                path.addArc(new RectF(20 * hsize, 20 * hsize, 80 * hsize, 50 * hsize), 90, 180);
                path.addArc(new RectF(20 * hsize, 50 * hsize, 80 * hsize, 80 * hsize), -90, 180);
                break;

            case 100:
                path.moveTo((20 * hsize), (10 * hsize));
                path.lineTo((20 * hsize), (90 * hsize));
                path.lineTo((70 * hsize), (90 * hsize));
                // The right half of an oval centred at (20, 35) joins the top of the vertical line
                // at (20, 10) with a point at (20, 60).
                path.addArc(new RectF(-30 * hsize, 10 * hsize, 70 * hsize, 60 * hsize), -90, 180);
                break;

            case 101:
                path.moveTo((50 * hsize), (50 * hsize));
                path.lineTo((50 * hsize), (90 * hsize));
                path.moveTo((30 * hsize), (70 * hsize));
                path.lineTo((70 * hsize), (70 * hsize));
                // 0 to 180 degrees is the lower half of an oval centred at (50, 20): from (80, 20)
                // down to (50, 50), where the stem starts, and back up to (20, 20).
                path.addArc(new RectF(20 * hsize, -10 * hsize, 80 * hsize, 50 * hsize), 0, 180);
                path.addCircle((50 * hsize), (30 * hsize), (13 * hsize), Path.Direction.CCW);
                break;

            case 103:
                path.addCircle((50 * hsize), (70 * hsize), (15 * hsize), Path.Direction.CCW);
                path.moveTo((50 * hsize), (15 * hsize));
                path.lineTo((50 * hsize), (55 * hsize));
                path.moveTo((38 * hsize), (28 * hsize));
                path.lineTo((62 * hsize), (28 * hsize));
                path.addArc(new RectF(15 * hsize, 10 * hsize, 38 * hsize, 45 * hsize), -87, 174); // Flügel links
                path.addArc(new RectF(62 * hsize, 10 * hsize, 85 * hsize, 45 * hsize), 93, 174); // Flügel rechts
                break;

            case 105:
                path.moveTo((50 * hsize), (15 * hsize));
                path.lineTo((50 * hsize), (90 * hsize));
                path.moveTo((35 * hsize), (72 * hsize));
                path.lineTo((65 * hsize), (72 * hsize));
                // The lower half of an oval centred at (50, 17.5) reaches down to (50, 55) on the
                // stem.
                path.addArc(new RectF(30 * hsize, -20 * hsize, 70 * hsize, 55 * hsize), 0, 180);
                break;

            case 200:
                // The cross arms end exactly on the radius-30 circle, at 20 and 80 units.
                path.addCircle((50 * hsize), (50 * hsize), (30 * hsize), Path.Direction.CW);
                path.moveTo((20 * hsize), (50 * hsize));
                path.lineTo((80 * hsize), (50 * hsize));
                path.moveTo((50 * hsize), (20 * hsize));
                path.lineTo((50 * hsize), (80 * hsize));
                break;

            // Cases 201 to 206 leave the path empty, so only the background disc, the marker and
            // the caption appear, and only when they were requested.
            case 201:
                break;

            case 202:
                break;

            case 203:
                break;

            case 204:
                break;

            case 205:
                break;

            case 206:
                break;

            default:
                // Any unlisted number draws a square outline from 10 to 90 units; addRect adds it
                // as its own contour after the moveTo.
                paint.setStyle(Paint.Style.STROKE);
                path.moveTo((10 * hsize), (10 * hsize));
                path.addRect((10 * hsize), (10 * hsize), (90 * hsize), (90 * hsize), Path.Direction.CCW);
        }
        // The marker goes into the same path before the offset, so it moves and scales with the
        // symbol. It is a vertical stroke from 75 to 95 with a flag out to marker_x + 5. At the
        // default 85 with hsize 1 the flag ends at x 90; the values 97 and 98 reach past the 100
        // unit box.
        if (marker) {
            if (marker_x >= 0) {
                // Uses the shrunk scale too, so a caption makes the marker smaller. With size 100,
                // the default stroke lands at 85 × 0.78 = 66.3 px before the 10 px shift.
                path.moveTo((marker_x * hsize), (75 * hsize));
                path.lineTo((marker_x * hsize), (95 * hsize));
                path.moveTo((marker_x * hsize), (78 * hsize));
                path.lineTo(((marker_x + 5) * hsize), (75 * hsize));
            }
        }

        // shift_x is zero when there is no text, so this is then just the caller's offset.
        path.offset(offset_x + shift_x, offset_y);

        // A single drawPath paints the figure and the marker together with the main paint, on top
        // of the disc and any dot drawn earlier.
        canvas.drawPath(path, paint);


        if (text.length() > 0) {
            Paint text_paint = new Paint();
            text_paint.setColor(stroke_color);
            text_paint.setAntiAlias(true);
            // Text size is a fraction of the full size, not of the shrunk symbol: size 100 gives
            // about 28.6 px.
            text_paint.setTextSize(size / 3.5f);
            text_paint.setTypeface(Typeface.DEFAULT);
            text_paint.setStrokeWidth(1);
            // The text is centred horizontally on the full size width using its measured width,
            // ignoring shift_x. The baseline is 120 shrunk units below offset_y; with size 100
            // that is 120 × 0.78 = 93.6 px, below the 78 px tall symbol area.
            canvas.drawText(text, offset_x + (size / 2) - (text_paint.measureText(text, 0, text.length()) / 2), offset_y + (120 * hsize), text_paint);
        }

    }
}
