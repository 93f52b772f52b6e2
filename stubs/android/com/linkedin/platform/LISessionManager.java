/*
 * Stand-in for the LinkedIn SDK (com.linkedin.platform), a sign-in service that is not rebuilt:
 * not the real SDK. It signs in the profile set in LISessionManager.account (by a test or the
 * start) and fails when none is set; answers arrive on the main thread.
 */
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

import org.json.JSONObject;

public class LISessionManager {

	/** The profile sign-in answers with (LinkedIn's JSON fields); null makes it fail. */
	public static JSONObject account;

	private static LISessionManager instance;
	boolean signedIn;

	public static synchronized LISessionManager getInstance(Context context) {
		if (instance == null)
			instance = new LISessionManager();
		return instance;
	}

	public void init(Activity activity, Scope scope, final AuthListener listener, boolean showGoToAppStoreDialog) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				signedIn = account != null;
				if (signedIn)
					listener.onAuthSuccess();
				else
					listener.onAuthError(new LIAuthError("no LinkedIn account"));
			}
		});
	}

	public void clearSession() {
		signedIn = false;
	}
}
