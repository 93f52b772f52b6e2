/*
 * Stand-in for the LinkedIn SDK (com.linkedin.platform), a sign-in service that is not rebuilt:
 * not the real SDK. It signs in the profile set in LISessionManager.account (by a test or the
 * start) and fails when none is set; answers arrive on the main thread.
 */
package com.linkedin.platform.listeners;

import org.json.JSONObject;

public class ApiResponse {

	private final JSONObject data;

	public ApiResponse(JSONObject data) {
		this.data = data;
	}

	public JSONObject getResponseDataAsJson() {
		return data;
	}
}
