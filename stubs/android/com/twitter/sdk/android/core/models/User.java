/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android), a sign-in service that is not rebuilt: not
 * the real SDK. It signs in the account set in Twitter.account (by a test or the start) and fails
 * when none is set; answers arrive on the main thread, as the SDK's do.
 */
package com.twitter.sdk.android.core.models;

public class User {

	private final long id;
	public final String name;
	public final String screenName;
	public final String email;
	public final String profileImageUrl;

	public User(long id, String name, String screenName, String email, String profileImageUrl) {
		this.id = id;
		this.name = name;
		this.screenName = screenName;
		this.email = email;
		this.profileImageUrl = profileImageUrl;
	}

	public long getId() {
		return id;
	}
}
