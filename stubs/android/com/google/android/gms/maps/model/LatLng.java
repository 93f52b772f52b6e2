/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which cannot be had: not the real
 * library, and no map is drawn. The map records its markers and camera, and its view lists them.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return latitude + "," + longitude;
	}
}
