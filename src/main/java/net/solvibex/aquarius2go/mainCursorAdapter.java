/*
 * Binds each cursor row of the main list to a row view. For each row it loads the chart by its id
 * and lets clHoroskop fill the view. It also shows the sign symbol when the setting is on. In
 * multiselect mode a checkbox keeps the caller's selection list in step, and that list is changed
 * in place.
 */
package net.solvibex.aquarius2go;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;

import java.util.ArrayList;

// Adapter der Hauptliste: eine Zeile je Horoskop aus der Tabelle Person

public class mainCursorAdapter extends CursorAdapter {

	private boolean _multiselect;
	/**
	 * Person IDs of the ticked rows; the caller owns this list and sees every change.
	 */
	private ArrayList<Long> _selectionList;
	private boolean _symbolsInList;

	public static class horoskopInfo {
		public long personID;
		public int chartType;
	}

	public mainCursorAdapter(Context context, Cursor c, boolean autoRequery, boolean multiselect, ArrayList<Long> selectionList) {
		super(context, c, autoRequery);
		_multiselect = multiselect;
		_selectionList = selectionList;
		// Read once when the adapter is built, so a later change to the setting needs a new
		// adapter.
		_symbolsInList = new clParameter().readParameter(clParameter.SYMBOLS_ON_MAINLIST, 0, 0, context, false);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.main_element, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final horoskopInfo entry = new horoskopInfo();
		entry.personID = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
		entry.chartType = cursor.getInt(cursor.getColumnIndexOrThrow("HoroskopType"));
		// The tag lets click handlers read the row's person ID and chart type.
		view.setTag(entry);

		clHoroskop horoskop = new clHoroskop(entry.chartType, context);
		horoskop.loadPersonData(entry.personID);
		horoskop.fillListView(view, cursor.getPosition());
		// the Sun's sign, where the setting asks for it; -1 (undefined) shows none
		((ViewSymbol) view.findViewById(R.id.vsMainSign)).setSymbol(_symbolsInList ? horoskop.mainSign : -1);

		CheckBox cbSelect = view.findViewById(R.id.cbSelect);
		// Row views are recycled, so the old listener is removed before setChecked; otherwise it
		// would fire for the previous chart and add or remove the wrong ID.
		cbSelect.setOnCheckedChangeListener(null);
		cbSelect.setVisibility(_multiselect ? View.VISIBLE : View.GONE);
		cbSelect.setChecked(_selectionList.contains(entry.personID));
		cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ticking adds the ID and unticking removes one occurrence of it, compared as a
				// Long object rather than as an index.
				if (isChecked)
					_selectionList.add(entry.personID);
				else
					_selectionList.remove(Long.valueOf(entry.personID));
			}
		});
	}
}
