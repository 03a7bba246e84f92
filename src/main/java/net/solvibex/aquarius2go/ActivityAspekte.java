/*
 * Shows the aspect view for one stored chart, with a slider that scales the aspect orb. The chart
 * ID and an optional Julian date come from the launching intent. The chart is loaded and, if
 * needed, recalculated for that date, then passed to the view. After that, the mirror-point button
 * and the slider only change fields on the view and ask it to redraw.
 */
package net.solvibex.aquarius2go;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ActivityAspekte extends AppCompatActivity
{
    /**
     * Stays null when loading fails, and then onCreate stops before any view or listener is set
     * up.
     */
    private clHoroskop _horoskop;
    /**
     * These are static, so every instance shares them; the foreground is always derived from the
     * background.
     */
    private static int _clBack = Color.WHITE;
    private static int _clFore = Color.BLACK;
    Context _context;

    final String LOGTAG = "ActivityDaten";
    private SeekBar _sb;
    private TextView _tv;
    private ViewAspektarium _vAspektarium;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        _context = getApplicationContext ();
        setContentView (R.layout.activity_aspekte);

        Toolbar myToolbar = findViewById (R.id.toolbar);
        setSupportActionBar (myToolbar);
        getSupportActionBar ().setDisplayHomeAsUpEnabled (true);
        getSupportActionBar ().setDisplayShowHomeEnabled (true);

        clMonitoring.increaseUsageCnt (210, _context);

        // Colors for this activity
        _clBack = clColorSettings.colorMainBackground(_context);
        // Only an exact black background switches the text to light gray; any other background
        // keeps black text.
        if ( _clBack == Color.BLACK )
            _clFore = Color.LTGRAY;
        else
            _clFore = Color.BLACK;

        // Get extra delivered with intent
        Intent intent = getIntent ();
        // Both extras fall back to -1 when they are absent; a JD of -1 keeps the chart's date.
        Long horoskopID = intent.getLongExtra ("PersonID", -1);
        double jd = intent.getDoubleExtra ("JD", -1);
        Log.i (LOGTAG, "Activity Started with ChartID: " + Long.toString (horoskopID));

        // A result of zero or below means no chart was loaded, so the screen stays without a
        // header, aspect view or slider listener.
        _horoskop = new clHoroskop (1, _context);
        if (_horoskop.loadHoroskop (horoskopID, _context) <= 0)
        {
            _horoskop = null;
            return;
        }
        // If a jd is given and differs from the chart's jd: recalculate
        if ( jd != -1 && jd != _horoskop.DateTime.JD)
        {
            // The calendar fields are rebuilt from the new JD before the chart is recalculated, so
            // both stay consistent.
            _horoskop.DateTime.JD = jd;
            _horoskop.DateTime.CalcCaldat();
            _horoskop.calculateHoroskop();
        }

        // Build the Title
        String title = "";
        // Only type 6 shows the last name alone.
        if ( _horoskop.HoroskopType.intValue () == 6 )
            title = clHoroskop.HoroskopTypeString (_horoskop.HoroskopType.intValue (), _context) + ": " + _horoskop.LastName;
        else
            // other chart types use the full name
            title = clHoroskop.HoroskopTypeString (_horoskop.HoroskopType.intValue (), _context) + ": " + _horoskop.getFullName ();

        TextView tv = findViewById (R.id.tvHeader);
        tv.setText (title);

        // Set up the aspect view
        _vAspektarium = findViewById (R.id.Leinwand);
        _vAspektarium.OrbisPercent = 100;
        // The info-line TextView is handed to the view so the view can write into it.
        _vAspektarium.setHoroskop (_context, _horoskop, findViewById (R.id.tvInfoline));

        // Button-Callback
        Button btn = findViewById (R.id.ButtonToggleMirrorpoints);
        btn.setOnClickListener (ListenerToggleMirrorpoints);

        // Slider für Aspektorbis
        _tv = findViewById (R.id.text_percent);
        _tv.setTextColor (_clFore);
        _tv.setText (getString (R.string.orbis) + " 100%");

        _sb = findViewById (R.id.seekbar);
        _sb.setMax (20); // highest percent is 20x10 = 200 (%)
        _sb.setOnSeekBarChangeListener (mySeekBarChange);
        // The listener is attached first, so moving from 0 to 10 fires onProgressChanged, which
        // sets the orb and the label.
        _sb.setProgress (10); // percent 10x10 = 100%

    }

    // set click-listener to button
    View.OnClickListener ListenerToggleMirrorpoints = new View.OnClickListener ()
    {
        public void onClick (View v)
        {
            // Control the Slider Visibility
            LinearLayout ll_seekBar = findViewById (R.id.ll_seekbar);
            // The mode is checked before it is toggled: leaving mode 0 hides the slider and resets
            // the orb to 100%, while any other mode shows the slider again.
            if ( _vAspektarium.mirror == 0 )
            {
                ll_seekBar.setVisibility (View.INVISIBLE);
                _vAspektarium.OrbisPercent = 100;
                // LogUsage
                clMonitoring.increaseUsageCnt (211, _context);
            }
            else
                ll_seekBar.setVisibility (View.VISIBLE);

            // toggle the mode
            _vAspektarium.ToggleMirrorpoints ();
        }

    };

    /**
     * The Up arrow in the toolbar closes this activity instead of navigating elsewhere.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish ();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    SeekBar.OnSeekBarChangeListener mySeekBarChange = new SeekBar.OnSeekBarChangeListener ()
    {
        @Override
        public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser)
        {
            // The progress runs from 0 to 20 in steps of 10 percent, so progress 7 gives 70% and
            // progress 20 gives 200%.
            float progPercent = seekBar.getProgress () * 10;
            _vAspektarium.OrbisPercent = Math.min (progPercent, 200);
            _tv.setText (getString (R.string.orbis) + " " + Integer.toString (seekBar.getProgress () * 10) + "%");
            // The view uses OrbisPercent only when it draws, so a redraw is needed to show the new
            // orb.
            _vAspektarium.invalidate ();
        }

        @Override
        public void onStartTrackingTouch (SeekBar seekBar)
        {
        }

        @Override
        public void onStopTrackingTouch (SeekBar seekBar)
        {
        }

    };
}
