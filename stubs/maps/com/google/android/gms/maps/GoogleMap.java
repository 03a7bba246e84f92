// Stand-in for Google's maps library (its map needs Play services, absent under Robolectric).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class GoogleMap {
    private CameraPosition position = new CameraPosition(new LatLng(0, 0), 0);

    GoogleMap() {
    }

    public void moveCamera(CameraUpdate update) {
        position = new CameraPosition(update.target != null ? update.target : position.target,
                update.target != null ? position.zoom : update.zoom);
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps straight to the target, unlike the real map, whose animateCamera moves the camera
        // gradually; getCameraPosition therefore shows the result at once.
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return position;
    }
}
