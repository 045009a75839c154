// Stand-in for Google Play services' GoogleMap, which is not served here: it keeps the markers
// and the camera position it is given, for its MapView to draw.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final View view;
    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition cameraPosition;

    GoogleMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), options.getTitle());
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
        view.invalidate();
    }

    public CameraPosition getCameraPosition() {
        // Null until moveCamera, unlike the real map's default position.
        return cameraPosition;
    }

    /** The stand-in's own: the markers added so far. */
    public List<Marker> markers() {
        return markers;
    }
}
