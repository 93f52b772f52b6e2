/*
 * Stand-in for the LinkedIn SDK (com.linkedin.platform), a sign-in service that is not rebuilt:
 * not the real SDK. It signs in the profile set in LISessionManager.account (by a test or the
 * start) and fails when none is set; answers arrive on the main thread.
 */
package com.linkedin.platform.errors;

public class LIApiError {

	private final String message;

	public LIApiError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
