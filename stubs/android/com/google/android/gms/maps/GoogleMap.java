/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which cannot be had: not the real
 * library, and no map is drawn. The map records its markers and camera, and its view lists them.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	private final MapView view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition cameraPosition;

	GoogleMap(MapView view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		refresh();
		return marker;
	}

	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.position;
		refresh();
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	private void refresh() {
		StringBuilder text = new StringBuilder();
		if (cameraPosition != null)
			text.append("Map at ").append(cameraPosition.target).append(", zoom ").append(cameraPosition.zoom).append('\n');
		for (Marker marker : markers)
			text.append("Marker: ").append(marker.getTitle()).append(" - ").append(marker.getSnippet())
					.append(" at ").append(marker.getPosition()).append('\n');
		view.show(text.toString().trim());
	}
}
