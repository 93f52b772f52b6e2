package com.jaldeza.twitter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.models.User;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Posts tweets for the app's Twitter account with twitter4j. The account's access token is kept
 * in shared preferences; authorize() gets it from the Twitter sign-in (Twitter Kit) and reports
 * to the listener. The API address is the setting API_URL.
 */
public class TwitterApp {

	/** Where the Twitter API is reached. */
	public static String API_URL = "https://twitter.example/1.1/";

	private final Context context;
	private final String consumerKey;
	private final String consumerSecret;
	private final SharedPreferences session;
	private TwitterAuthListener listener;

	public TwitterApp(Context context, String consumerKey, String consumerSecret) {
		this.context = context;
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.session = context.getSharedPreferences("twitter_session", Context.MODE_PRIVATE);
	}

	public void setListener(TwitterAuthListener listener) {
		this.listener = listener;
	}

	public boolean hasAccessToken() {
		return !session.getString("access_token", "").equals("");
	}

	public void resetAccessToken() {
		session.edit().clear().commit();
	}

	/** Signs the account in; the listener hears of the access token or of the failure. */
	public void authorize() {
		final User account = Twitter.account;
		if (account != null) {
			session.edit().putString("access_token", account.getId() + "-" + account.screenName)
					.putString("access_token_secret", Long.toHexString(account.getId())).putString("user_name", account.screenName)
					.commit();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null)
					return;
				if (account != null)
					listener.onComplete(session.getString("access_token", ""));
				else
					listener.onError("Twitter sign-in failed");
			}
		});
	}

	private twitter4j.Twitter client() {
		ConfigurationBuilder conf = new ConfigurationBuilder().setOAuthConsumerKey(consumerKey)
				.setOAuthConsumerSecret(consumerSecret).setOAuthAccessToken(session.getString("access_token", ""))
				.setOAuthAccessTokenSecret(session.getString("access_token_secret", "")).setRestBaseURL(API_URL)
				.setUploadBaseURL(API_URL);
		return new TwitterFactory(conf.build()).getInstance();
	}

	/** "" when the tweet is posted; else Twitter's message ("...duplicate...") or "error". */
	public String updateStatus(String status) {
		try {
			client().updateStatus(status);
			return "";
		} catch (TwitterException e) {
			return failure(e);
		}
	}

	/** Posts the tweet with the picture; answers as updateStatus does. */
	public String uploadPic(File file, String status) {
		try {
			StatusUpdate update = new StatusUpdate(status);
			update.setMedia(file);
			client().updateStatus(update);
			return "";
		} catch (TwitterException e) {
			return failure(e);
		}
	}

	private static String failure(TwitterException e) {
		e.printStackTrace();
		return e.getErrorMessage() != null && e.getErrorCode() > 0 ? e.getErrorMessage() : "error";
	}
}
