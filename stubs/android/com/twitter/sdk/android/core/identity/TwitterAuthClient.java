/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android), a sign-in service that is not rebuilt: not
 * the real SDK. It signs in the account set in Twitter.account (by a test or the start) and fails
 * when none is set; answers arrive on the main thread, as the SDK's do.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

public class TwitterAuthClient {

	public void authorize(Activity activity, Callback<TwitterSession> callback) {
		User user = Twitter.account;
		callback.answer(user == null ? null : new TwitterSession(user.getId(), user.screenName), "no Twitter account");
	}

	/** The account's e-mail, when it shares one. */
	public void requestEmail(TwitterSession session, Callback<String> callback) {
		User user = Twitter.account;
		callback.answer(user != null && user.getId() == session.getUserId() ? user.email : null, "no e-mail shared");
	}
}
