/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android), a sign-in service that is not rebuilt: not
 * the real SDK. It signs in the account set in Twitter.account (by a test or the start) and fails
 * when none is set; answers arrive on the main thread, as the SDK's do.
 */
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

public class Twitter {

	/** The account sign-in answers with; null makes it fail. */
	public static User account;

	public static TwitterApiClient getApiClient(TwitterSession session) {
		return new TwitterApiClient(session);
	}
}
