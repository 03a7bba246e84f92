/*
 * Shows one search result per row. It reuses a recycled row view when one is passed in, sets four
 * texts from the clSearchListInfo item and tags the row with the person ID.
 */
package net.solvibex.aquarius2go;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

// Adapter der Suchergebnisse: eine Zeile je gefundenem Horoskop

public class searchArrayAdapter extends ArrayAdapter<clSearchListInfo> {

	public searchArrayAdapter(Context context, ArrayList<clSearchListInfo> chartlist) {
		// ArrayAdapter gets the row layout here, but getView inflates the same layout itself.
		super(context, R.layout.search_element, chartlist);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// convertView is null only when no row can be reused; a reused row gets all four texts and
		// the tag overwritten, so nothing of its previous item remains.
		if (view == null)
			view = LayoutInflater.from(getContext()).inflate(R.layout.search_element, parent, false);

		clSearchListInfo chartInfo = getItem(position);
		// ActivitySearch reads the person ID from the row's tag.
		view.setTag(chartInfo.personID);
		((TextView) view.findViewById(R.id.tvCharttype)).setText(chartInfo.chartTypeChar);
		((TextView) view.findViewById(R.id.tvName)).setText(chartInfo.name);
		((TextView) view.findViewById(R.id.tvDatetime)).setText(chartInfo.datetime);
		((TextView) view.findViewById(R.id.tvSearchCriteria)).setText(chartInfo.searchCriteriaFound);
		return view;
	}
}
