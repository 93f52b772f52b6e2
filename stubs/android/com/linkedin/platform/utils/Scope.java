/*
 * Stand-in for the LinkedIn SDK (com.linkedin.platform), a sign-in service that is not rebuilt:
 * not the real SDK. It signs in the profile set in LISessionManager.account (by a test or the
 * start) and fails when none is set; answers arrive on the main thread.
 */
package com.linkedin.platform.utils;

import java.util.Arrays;

public class Scope {

	public static final Scope R_BASICPROFILE = new Scope("r_basicprofile");
	public static final Scope R_EMAILADDRESS = new Scope("r_emailaddress");

	private final String permissions;

	private Scope(String permissions) {
		this.permissions = permissions;
	}

	public static Scope build(Scope... scopes) {
		StringBuilder permissions = new StringBuilder();
		for (Scope scope : Arrays.asList(scopes))
			permissions.append(permissions.length() == 0 ? "" : " ").append(scope.permissions);
		return new Scope(permissions.toString());
	}

	@Override
	public String toString() {
		return permissions;
	}
}
