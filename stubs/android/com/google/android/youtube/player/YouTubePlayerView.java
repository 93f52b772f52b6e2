/*
 * Stand-in for the YouTube Android Player (com.google.android.youtube.player), which cannot be
 * had: not the real library, and no video is decoded. The player view shows which video it plays.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer, YouTubePlayer.Provider {

	private final TextView screen;
	private String videoId;

	public YouTubePlayerView(Context context) {
		super(context);
		setBackgroundColor(0xff000000);
		screen = new TextView(context);
		screen.setTextColor(0xffffffff);
		screen.setGravity(Gravity.CENTER);
		addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Gives the listener this view as its player; a missing developer key fails. */
	public void initialize(String developerKey, OnInitializedListener listener) {
		if (developerKey == null || developerKey.equals(""))
			listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
		else
			listener.onInitializationSuccess(this, this, false);
	}

	@Override
	public void loadVideo(String videoId) {
		this.videoId = videoId;
		screen.setText("Playing YouTube video " + videoId);
	}

	@Override
	public String getVideoId() {
		return videoId;
	}
}
