/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android), a sign-in service that is not rebuilt: not
 * the real SDK. It signs in the account set in Twitter.account (by a test or the start) and fails
 * when none is set; answers arrive on the main thread, as the SDK's do.
 */
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

public class AccountService {

	private final TwitterSession session;

	public AccountService(TwitterSession session) {
		this.session = session;
	}

	/** The signed-in user, while the session is the current account's. */
	public void verifyCredentials(Boolean includeEntities, Boolean skipStatus, Callback<User> callback) {
		User user = Twitter.account;
		callback.answer(user != null && user.getId() == session.getUserId() ? user : null, "invalid session");
	}
}
