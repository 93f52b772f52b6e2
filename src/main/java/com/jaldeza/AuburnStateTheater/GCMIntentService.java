/*
 * Receives push messaging callbacks from the GCM library, which runs them on a background service.
 * A successful registration saves the registration ID in shared preferences, copies it into a
 * static field of BootStrapActivity and sends it to the app's server through ServerUtilities. An
 * incoming message is shown through UtilityManager and then posted as a system notification.
 * Tapping that notification opens BootStrapActivity with the message's screen ID. The
 * unregistration, deleted-message and error callbacks only write to the log.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.jaldeza.util.PreferenceHelper;
import com.jaldeza.util.UtilityManager;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.Random;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

	@SuppressWarnings("hiding")
	private static final String TAG = "GCMIntentService";
	/**
	 * Assigned in onRegistered; it holds the preference file that keeps the registration ID.
	 */
	SharedPreferences GCM_PREF;
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		// Mode 0 is MODE_PRIVATE, and commit writes the ID under the key gcm_key_name
		// synchronously, before the ID is sent to the server.
		GCM_PREF=this.getSharedPreferences(PreferenceHelper.GCM_KEY_PREFERENCE, 0);
		GCM_PREF.edit().putString("gcm_key_name", registrationId).commit();
		BootStrapActivity.GCMRegistrationId=registrationId;
		ServerUtilities.register(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		if (!GCMRegistrar.isRegisteredOnServer(context)) {
			Log.i(TAG, "Ignoring unregister callback");
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message");
		// getExtras must not be null here; either string is null when the sender left that key
		// out, and both are passed on unchanged.
		String notificationMessage = intent.getExtras().getString("message");
		String notificationScreenID = intent.getExtras().getString("ScreenID");
		// notifies user
		UtilityManager.displayMessage(context, notificationMessage);
		generateNotification(context,notificationMessage,notificationScreenID);
		
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");

	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);

	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// log message
		Log.i(TAG, "Received recoverable error: " + errorId);

		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	
	
	public static void generateNotification(Context context, String message,String ScreenID) {
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		Random random = new Random();
		// nextInt(8999) gives 0 to 8998, so the ID lies in 1000 to 9998; because it is also the
		// notification ID, a new message normally adds a notification rather than replacing the
		// previous one.
		int pushId = random.nextInt(8999) + 1000;
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		String title = context.getString(R.string.app_name);
		
		UtilityManager.Analytics_trackEvent(context,  "",  "PN recevied",message);

		Intent notificationIntent = new Intent(context, BootStrapActivity.class);
		// A distinct action per notification stops the pending intents from matching one another,
		// so each keeps its own ScreenID extra; the request code pushId + 1 differs as well.
		notificationIntent.setAction("ACTION_" + pushId);

		notificationIntent.putExtra("ScreenID", ScreenID);
		// start the activity in a fresh task
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// FLAG_ONE_SHOT lets the pending intent be sent only once, and the flags above start the
		// activity in a new task that replaces any existing one.
		PendingIntent intent = PendingIntent.getActivity(context, pushId + 1,
				notificationIntent, PendingIntent.FLAG_ONE_SHOT);
		notification.setLatestEventInfo(context, title, message, intent);
		notification.flags |= notification.FLAG_AUTO_CANCEL;
		
		// Play default notification sound
		notification.defaults |= Notification.DEFAULT_SOUND;

		// Vibrate
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notificationManager.notify(pushId, notification);
	}
	

}
