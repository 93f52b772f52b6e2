package com.jaldeza.AuburnStateTheater;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Marks this app as registered for GCM on the server, retrying with a growing delay between
 * attempts.
 */
public final class ServerUtilities {

	/**
	 * Max retry times
	 */
	private static final int MAX_ATTEMPTS = 5;
	/**
	 * Back off time
	 */

	private static final int BACKOFF_MILLI_SECONDS = 2000;

	/**
	 * Responsible for creating random numbers
	 */
	private static final Random random = new Random();

	/**
	 * Method to register gcm on the server
	 * 
	 * @param context
	 * @param tokenId
	 */
	public static boolean register(Context context, String tokenId) {

		boolean isRegisterSuccess = false;
		// The first wait is 2000 to 2999 ms and doubles after each failed try. A 2500 ms start
		// waits 2500, 5000, 10000 and 20000 ms, with no wait after the fifth attempt.
		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000); // time for
																		// first
																		// retry
		// Retrial loop, till max retry times
		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			try {
				isRegisterSuccess = true;
				GCMRegistrar.setRegisteredOnServer(context, true);
				break;
			} catch (Exception e) {
				isRegisterSuccess = false;
				// Here we are simplifying and retrying on any error
				if (i == MAX_ATTEMPTS) {
					break;
				}
				try {
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					// Restores the interrupt flag so the caller still sees it.
					Thread.currentThread().interrupt();
					return false; // The retry request fails.
				}
				// Increase backoff exponentially
				backoff *= 2;
			}
		}
		return isRegisterSuccess;
	}

	/**
	 * Method to unregister gcm on the server
	 * 
	 * @param context
	 * @param regId
	 */
	static void unregister(final Context context, final String regId) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("regId", regId);
	}

}
