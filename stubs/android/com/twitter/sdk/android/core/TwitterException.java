/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android), a sign-in service that is not rebuilt: not
 * the real SDK. It signs in the account set in Twitter.account (by a test or the start) and fails
 * when none is set; answers arrive on the main thread, as the SDK's do.
 */
package com.twitter.sdk.android.core;

@SuppressWarnings("serial")
public class TwitterException extends RuntimeException {

	public TwitterException(String message) {
		super(message);
	}
}
