/*
 * Shows a YouTube player view built in code as the whole screen and, once the player library
 * reports it ready, loads the video whose id the starting intent carries in "videoID". onCreate
 * must call initialize, which later calls back exactly one of the two listener methods below.
 */
package com.jaldeza.youtube;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

/**
 * Plays the YouTube video whose id comes in the "videoID" extra.
 */
public class PlayerViewDemoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

	static final String DEVELOPER_KEY = "AuburnStateTheater";
	YouTubePlayerView playerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		playerView = new YouTubePlayerView(this);
		setContentView(playerView);
		// This activity is passed as the listener, so the result of initializing comes back to the
		// callbacks below.
		playerView.initialize(DEVELOPER_KEY, this);
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		// A player restored from saved state keeps its video, so loading is skipped then.
		if (!wasRestored)
			player.loadVideo(getIntent().getStringExtra("videoID"));
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {
		// A failure is only shown as a long toast of the result's text.
		Toast.makeText(this, error.toString(), Toast.LENGTH_LONG).show();
	}
}
