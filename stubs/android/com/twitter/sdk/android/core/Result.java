/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android), a sign-in service that is not rebuilt: not
 * the real SDK. It signs in the account set in Twitter.account (by a test or the start) and fails
 * when none is set; answers arrive on the main thread, as the SDK's do.
 */
package com.twitter.sdk.android.core;

public class Result<T> {

	public final T data;
	public final Object response;

	public Result(T data, Object response) {
		this.data = data;
		this.response = response;
	}
}
