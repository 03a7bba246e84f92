/*
 * Edits the free-text note attached to a stored chart. onCreate loads the chart named by the
 * "PersonID" extra and shows its note, or closes if loading fails. The menu saves the edited text,
 * deletes the note after a Yes/No confirmation, or cancels. Each path hides the soft keyboard and
 * reports RESULT_OK or RESULT_CANCELED before finishing.
 */
package net.solvibex.aquarius2go;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ActivityNote extends AppCompatActivity {
    private clHoroskop _horoskop;
    Context _context;
    private EditText NoteEditText;

    final String LOGTAG = "ActivityNote";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // _context is set before super.onCreate, but it is first used only after setContentView.
        _context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        Toolbar toolbar = findViewById(R.id.toolbar);        setSupportActionBar(toolbar);

        clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_NOTE, _context);

        long horoskopID = getIntent().getLongExtra("PersonID", -1);
        Log.i(LOGTAG,"Activity Started with ChartID: "+Long.toString(horoskopID));

        NoteEditText = findViewById(R.id.TextNote);

        _horoskop = new clHoroskop(clHoroskop.HOROSKOPTYPE_RADIX,_context);
        // The note is loaded only after the chart load succeeds, because loadHoroskopNote works on
        // the loaded chart.
        if (_horoskop.loadHoroskop(horoskopID, _context) <= 0)  finish();
        else {
            _horoskop.loadHoroskopNote();
            NoteEditText.setText(_horoskop.NoteText);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ok_cancel_delete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.save:   // Notiz speichern
                hideKeyboard();
                // The edited text is copied into NoteText first, because writeHoroskopNote takes
                // no text argument.
                _horoskop.NoteText=NoteEditText.getText().toString();
                _horoskop.writeHoroskopNote();
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case R.id.delete:             // Notiz löschen
                // Deletion needs confirmation. Only Yes deletes the note, reports RESULT_OK and
                // closes; No just dismisses the dialog and leaves the editor open with its text.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.delete_note);
                builder.setMessage(R.string.delete_note_question);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();       // schließe den Dialog
                        _horoskop.deleteHoroskopNote();
                        hideKeyboard();
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                });
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();       // schließe den Dialog
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                break;

            // Cancel neither writes nor deletes anything.
            case R.id.cancel: //  Eingabe abbrechen
                hideKeyboard();
                setResult(RESULT_CANCELED, new Intent());
                finish();
        }
        // Returns true for every item, so unknown ids and the home arrow are consumed here and
        // never reach the superclass.
        return true;
    }

    /**
     * Uses the edit field's window token, so it must run while the field is still attached, before
     * finish takes effect.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(NoteEditText.getWindowToken(),0);
    }
}
