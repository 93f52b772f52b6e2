/*
 * Stand-in for the Facebook SDK's login (com.facebook.login), a sign-in service that is not
 * rebuilt: not the real SDK. It signs in the profile set in LoginManager.account (Graph "me"
 * fields, by a test or the start) and fails when none is set; answers arrive on the main thread.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {

	/** The profile sign-in answers with; null makes it fail. */
	public static JSONObject account;

	public interface LoginCallback {
		void onSuccess(JSONObject profile);

		void onError(String error);
	}

	private static LoginManager instance;
	private boolean signedIn;

	public static synchronized LoginManager getInstance() {
		if (instance == null)
			instance = new LoginManager();
		return instance;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions, final LoginCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				signedIn = account != null;
				if (signedIn)
					callback.onSuccess(account);
				else
					callback.onError("no Facebook account");
			}
		});
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	public void logOut() {
		signedIn = false;
	}
}
