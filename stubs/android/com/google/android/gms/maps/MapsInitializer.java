/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which cannot be had: not the real
 * library, and no map is drawn. The map records its markers and camera, and its view lists them.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

	private MapsInitializer() {
	}

	public static int initialize(Context context) {
		return 0;
	}
}
