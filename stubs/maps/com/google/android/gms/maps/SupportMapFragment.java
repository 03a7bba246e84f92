// Stand-in for Google's maps library (its map needs Play services, absent under Robolectric).
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private OnMapReadyCallback callback;

    public void getMapAsync(OnMapReadyCallback callback) {
        // Calls back at once within this call when the fragment is added, otherwise on attach;
        // Google's getMapAsync delivers the map asynchronously.
        if (isAdded()) callback.onMapReady(map);
        else this.callback = callback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (callback != null) callback.onMapReady(map);
        callback = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns an empty FrameLayout, so no map is drawn.
        return new FrameLayout(inflater.getContext());
    }
}
