/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android), a sign-in service that is not rebuilt: not
 * the real SDK. It signs in the account set in Twitter.account (by a test or the start) and fails
 * when none is set; answers arrive on the main thread, as the SDK's do.
 */
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.AccountService;

public class TwitterApiClient {

	private final TwitterSession session;

	public TwitterApiClient(TwitterSession session) {
		this.session = session;
	}

	public AccountService getAccountService() {
		return new AccountService(session);
	}
}
