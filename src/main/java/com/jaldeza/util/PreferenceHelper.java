package com.jaldeza.util;

/**
 * Names of the app's shared preference files.
 */
public class PreferenceHelper {

	/** Holds the GCM registration id under "gcm_key_name". */
	public static final String GCM_KEY_PREFERENCE = "GCM_KEY_PREFERENCE";
}
