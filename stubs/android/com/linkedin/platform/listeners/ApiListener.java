/*
 * Stand-in for the LinkedIn SDK (com.linkedin.platform), a sign-in service that is not rebuilt:
 * not the real SDK. It signs in the profile set in LISessionManager.account (by a test or the
 * start) and fails when none is set; answers arrive on the main thread.
 */
package com.linkedin.platform.listeners;

import com.linkedin.platform.errors.LIApiError;

public interface ApiListener {
	void onApiSuccess(ApiResponse response);

	void onApiError(LIApiError error);
}
