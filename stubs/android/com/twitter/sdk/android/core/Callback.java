/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android), a sign-in service that is not rebuilt: not
 * the real SDK. It signs in the account set in Twitter.account (by a test or the start) and fails
 * when none is set; answers arrive on the main thread, as the SDK's do.
 */
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

public abstract class Callback<T> {

	public abstract void success(Result<T> result);

	public abstract void failure(TwitterException exception);

	/** Answers on the main thread: success with the value, or failure when it is null. */
	public void answer(final T value, final String error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (value != null)
					success(new Result<T>(value, null));
				else
					failure(new TwitterException(error));
			}
		});
	}
}
