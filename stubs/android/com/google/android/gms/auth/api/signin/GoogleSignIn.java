/*
 * Stand-in for Google sign-in (com.google.android.gms.auth), a sign-in service that is not
 * rebuilt: not the real library. It signs in the account set in GoogleSignIn.email and
 * GoogleSignIn.person (a Google+ person's JSON, by a test or the start) and fails when none is
 * set; answers arrive on the main thread.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GoogleSignIn {

	/** The account's e-mail and its person JSON; sign-in fails while either is null. */
	public static String email;
	public static JSONObject person;

	public interface SignInCallback {
		void onSignedIn(String email, JSONObject person);

		void onFailed(String error);
	}

	private static boolean signedIn;

	public static void signIn(Activity activity, final SignInCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				signedIn = email != null && person != null;
				if (signedIn)
					callback.onSignedIn(email, person);
				else
					callback.onFailed("no Google account");
			}
		});
	}

	public static boolean isSignedIn() {
		return signedIn;
	}

	public static void signOut() {
		signedIn = false;
	}
}
