/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which cannot be had: not the real
 * library, and no map is drawn. The map records its markers and camera, and its view lists them.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

	final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
