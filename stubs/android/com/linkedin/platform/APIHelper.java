/*
 * Stand-in for the LinkedIn SDK (com.linkedin.platform), a sign-in service that is not rebuilt:
 * not the real SDK. It signs in the profile set in LISessionManager.account (by a test or the
 * start) and fails when none is set; answers arrive on the main thread.
 */
package com.linkedin.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;

public class APIHelper {

	private static APIHelper instance;

	public static synchronized APIHelper getInstance(Context context) {
		if (instance == null)
			instance = new APIHelper();
		return instance;
	}

	/** The signed-in member's profile. */
	public void getRequest(final Context context, String url, final ApiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (LISessionManager.getInstance(context).signedIn && LISessionManager.account != null)
					listener.onApiSuccess(new ApiResponse(LISessionManager.account));
				else
					listener.onApiError(new LIApiError("not signed in"));
			}
		});
	}
}
