/*
 * Stand-in for the YouTube Android Player (com.google.android.youtube.player), which cannot be
 * had: the activity that hosts a player view.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
