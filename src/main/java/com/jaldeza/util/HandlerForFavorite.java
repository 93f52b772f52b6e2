package com.jaldeza.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaldeza.AuburnStateTheater.BootStrapActivity;
import com.jaldeza.AuburnStateTheater.EmulatorDetail;
import com.jaldeza.resource.ResourceManager;

/**
 * Handlers the background tasks report to: favHandler puts the favourite icon back when
 * ChangeFavIconService ends (1 marked, 0 unmarked), UIHandler moves the previewer's progress bar
 * (4 sets its length to EmulatorDetail.mProgressStatus, 1 advances it).
 */
public class HandlerForFavorite {

	/** The screen whose favourite icon is being changed. */
	public static Context context;
	/** The running background update download, cancelled when the app exits. */
	public static AsyncTask<Void, Void, Boolean> rService;

	public Handler favHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (BootStrapActivity.favItemMenu == null)
				return;
			BootStrapActivity.favItemMenu.setActionView(null);
			if (msg.what == 1) {
				UtilityManager.anim = UtilityManager.FrameAnimation((Activity) context);
				BootStrapActivity.favItemMenu.setIcon(UtilityManager.anim);
			} else {
				BootStrapActivity.favItemMenu.setIcon(ResourceManager.GetImageFromResources(context, "fav_unmarked.png"));
			}
		}
	};

	public Handler UIHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (EmulatorDetail.pbar == null)
				return;
			if (msg.what == 4) {
				EmulatorDetail.pbar.setMax(Math.max(1, EmulatorDetail.mProgressStatus));
				EmulatorDetail.pbar.setProgress(0);
			} else if (msg.what == 1) {
				EmulatorDetail.pbar.incrementProgressBy(1);
			}
		}
	};
}
