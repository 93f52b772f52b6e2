/*
 * Stand-in for the YouTube Android Player (com.google.android.youtube.player), which cannot be
 * had: not the real library, and no video is decoded. The player view shows which video it plays.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

	void loadVideo(String videoId);

	String getVideoId();

	/** What hands out players: the player view. */
	interface Provider {
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult error);
	}
}
