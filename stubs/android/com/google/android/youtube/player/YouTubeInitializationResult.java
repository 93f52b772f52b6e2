/*
 * Stand-in for the YouTube Android Player (com.google.android.youtube.player), which cannot be
 * had: why a player could not be initialized.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
	DEVELOPER_KEY_INVALID
}
