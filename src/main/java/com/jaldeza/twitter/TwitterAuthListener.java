/*
 * Callback pair: onComplete receives an access token string, and onError receives a failure
 * string.
 */
package com.jaldeza.twitter;

public interface TwitterAuthListener {
	public void onComplete(String accessToken);
	public void onError(String value);

}
