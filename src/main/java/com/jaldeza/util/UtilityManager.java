/*
 * Static helpers and static state shared by the app's screens and background tasks. Most helpers
 * keep no state of their own: they build JSON request bodies, convert colours, images, text and
 * dates, and read or write shared preferences, files and the database. The update flow runs in a
 * fixed order: updateService downloads the changed parts into a file and stores its path,
 * showUpdateDialog offers a reload, and applyDownloadedUpdate parses the file and advances the
 * stored publish time. The inner tasks are non-static, so they are created through an instance, as
 * updateService does for showUpdateDialog. Fields such as rssList, Response and
 * dsResponseForDsFieldData hand results between tasks and screens and hold whatever was assigned
 * last.
 */
package com.jaldeza.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.TextView;
import android.widget.Toast;

import com.devspark.appmsg.AppMsg;
import com.jaldeza.AuburnStateTheater.BootStrapActivity;
import com.jaldeza.AuburnStateTheater.Emulator;
import com.jaldeza.AuburnStateTheater.HomeFragment;
import com.jaldeza.AuburnStateTheater.JaldezaInfo;
import com.jaldeza.AuburnStateTheater.MainActivity;
import com.jaldeza.AuburnStateTheater.MainActivity_Tablet;
import com.jaldeza.AuburnStateTheater.R;
import com.jaldeza.api.APIManager;
import com.jaldeza.api.HttpRequest;
import com.jaldeza.db.DBManager;
import com.jaldeza.db.DatabaseHelper;
import com.jaldeza.model.CalanderData;
import com.jaldeza.model.DataResponse;
import com.jaldeza.model.DataResponse.UpdateService;
import com.jaldeza.model.EventDetailKeyValue;
import com.jaldeza.model.FavoriteData;
import com.jaldeza.model.PushNotification;
import com.jaldeza.model.RssFeedResponse;
import com.jaldeza.model.SimpleAppDetail;
import com.jaldeza.model.Twitter;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.twitter.TwitterApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared helpers and shared state of the app: device and layout measures, colours, dialogs,
 * request bodies, favourites, channels, the update check, text and date formatting, the preview
 * history and the site vault preferences.
 */
public class UtilityManager {

	/**
	 * Sent as ApplicationName in the request bodies below, and used as the app name for the
	 * favourites file, the table rows and the service-data keys.
	 */
	public static final String APP_NAME = "AuburnStateTheater";

	/** Orientation every screen requests; the tablet shell may change it. */
	public static int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	/**
	 * Default bar colours; the first is #AARRGGBB with alpha 00, so it is fully transparent.
	 */
	public static String navigationBarBgColor = "#00000000";
	public static String navigationBarBgTextColor = "#000000";
	public static ProgressDialog pdialogTab;
	/** Icon of a marked favourite, built by FrameAnimation. */
	public static Drawable anim;

	/**
	 * These lists and the raw texts below are filled by services and read by screens; those
	 * without an initializer stay null until something assigns them.
	 */
	public static List<PushNotification> pn;
	public static List<CalanderData> cd;
	public static ArrayList<RssFeedResponse> rssList;
	public static Twitter twitterList;
	/** Raw answers of the services that hand their result on through a static. */
	public static String Response;
	public static String rssResponse;
	public static String tweetResponse;
	/**
	 * Starts empty rather than null, unlike the lists above.
	 */
	public static ArrayList<String> dsDataRaw = new ArrayList<String>();
	/**
	 * Set by SearchDS to the matches of the last directory search.
	 */
	public static ArrayList<com.jaldeza.model.DSResponse> dsResponseForDsFieldData;
	/** Screen a push notification asks for; "" when there is none. */
	public static String screenID = "";
	/**
	 * Bound to the main looper, so work posted from background code runs where views may be
	 * touched.
	 */
	public static Handler mHandler = new Handler(Looper.getMainLooper());
	public static TwitterApp twitter;
	public static String TWITTER_HASHTAG = "";
	public static boolean twitterCamera = false;
	public static boolean twitterButtonClicked = false;
	public static Fragment previousHomeFragement;
	public static Fragment previousListFragement;
	/**
	 * Sent as SubEnvironmentId in every update-check body that CreateUpdateCheckObject builds.
	 */
	public static int subEnvironmentId = 1;

	/**
	 * The last sizes measured by ImageWidth and ImageHeight; 0 when the drawable was null.
	 */
	static int imageWidth, imageHeight;
	/**
	 * Cache for Typeface(): one entry per font name, including fonts that failed to load, which
	 * are stored as the default face.
	 */
	static HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

	public UtilityManager() {
	}

	// ------------------------------------------------------------------ device and layout

	public static boolean isTablet(Context context) {
		// Masks the size bits of screenLayout, so large and xlarge screens count as tablets and
		// small and normal ones do not.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** One of the literals "mdpi", "hdpi", "xhdpi", "xxhdpi", "xxxhdpi". */
	public static String GetScreenDensity(Context context) {
		// Returns the lowest bucket the dpi does not exceed: 240 dpi gives hdpi, 420 gives xxhdpi,
		// and anything above 480 gives xxxhdpi.
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		if (dpi <= DisplayMetrics.DENSITY_MEDIUM)
			return "mdpi";
		else if (dpi <= DisplayMetrics.DENSITY_HIGH)
			return "hdpi";
		else if (dpi <= DisplayMetrics.DENSITY_XHIGH)
			return "xhdpi";
		else if (dpi <= DisplayMetrics.DENSITY_XXHIGH)
			return "xxhdpi";
		return "xxxhdpi";
	}

	public static int GetScreenHeight(Context context) {
		// Read from the current display metrics, so width and height swap when the device rotates.
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int GetScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** dp to pixels. */
	public static int GetSizeInDip(Context context, int dp) {
		// Scales by the display density and truncates: 10 dp at density 1.5 gives 15 pixels, and 3
		// dp gives 4 because 4.5 is cut down.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	public static int GetDip(Context context, int dp) {
		// Same result as GetSizeInDip.
		return GetSizeInDip(context, dp);
	}

	public static int getActionBarHeight(Activity activity) {
		TypedValue tv = new TypedValue();
		// Resolves the theme's actionBarSize attribute; a theme without it gives 0.
		if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
			return TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
		return 0;
	}

	public static int getWidthOfImage(Drawable drawable) {
		// A null drawable measures 0; a drawable with no intrinsic size, such as a plain colour,
		// reports -1.
		return drawable == null ? 0 : drawable.getIntrinsicWidth();
	}

	public static int getHeightOfImage(Drawable drawable) {
		return drawable == null ? 0 : drawable.getIntrinsicHeight();
	}

	public static int ImageWidth(Drawable drawable) {
		// Also keeps the value in the static imageWidth for later readers.
		imageWidth = getWidthOfImage(drawable);
		return imageWidth;
	}

	public static int ImageHeight(Drawable drawable) {
		imageHeight = getHeightOfImage(drawable);
		return imageHeight;
	}

	/** A font of assets/fonts by its name, loaded once. */
	public static Typeface Typeface(Context context, String name) {
		// The first call for a name loads fonts/<name>.ttf. Any failure stores Typeface.DEFAULT,
		// so a missing font is not retried and later calls get the default at once.
		Typeface face = typefaces.get(name);
		if (face == null) {
			try {
				face = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
			} catch (Exception e) {
				face = Typeface.DEFAULT;
			}
			typefaces.put(name, face);
		}
		return face;
	}

	// ------------------------------------------------------------------ colours and dialogs

	/** #RGB, #RRGGBB or #AARRGGBB. */
	public static boolean isColorCodeValid(String colorCode) {
		// Null is invalid; otherwise the whole string must be # followed by 3, 6 or 8 hex digits,
		// so #abc and #FF00aa pass while abc and #abcd fail.
		if (colorCode == null)
			return false;
		return colorCode.matches("^#([0-9a-fA-F]{3}|[0-9a-fA-F]{6}|[0-9a-fA-F]{8})$");
	}

	/**
	 * The colour with an alpha from 0 to 1 as #AARRGGBB; 0.5 on #ff0000 gives #7fff0000. An
	 * invalid colour gives transparent.
	 */
	public static String GetTransparencyColorCode(String colorCode, double alpha) {
		// Invalid input gives fully transparent black rather than throwing.
		if (!isColorCodeValid(colorCode))
			return "#00000000";
		String rgb = colorCode.substring(1);
		// Three digits are doubled, so #f0a becomes ff00aa; eight digits lose their first two,
		// which this method replaces with its own alpha.
		if (rgb.length() == 3)
			rgb = "" + rgb.charAt(0) + rgb.charAt(0) + rgb.charAt(1) + rgb.charAt(1) + rgb.charAt(2) + rgb.charAt(2);
		else if (rgb.length() == 8)
			rgb = rgb.substring(2);
		// Alpha is clamped to the range 0 to 1 and scaled by 255 with truncation: 0.5 gives 127,
		// which is 7f, and 1.5 acts as 1, giving ff.
		double a = Math.max(0, Math.min(1, alpha));
		// The result is lower case whatever the case of the input.
		return String.format(Locale.US, "#%02x%s", (int) (a * 255), rgb).toLowerCase(Locale.US);
	}

	/**
	 * The content gives colours with alpha as #RRGGBBAA; Android wants #AARRGGBB. A value that
	 * is already six digits is kept.
	 */
	public static String ArrangeAlphaColorCode(String colorCode) {
		// Null gives transparent, and so does any length other than 6 or 8 once the value is
		// trimmed and a leading # is dropped.
		if (colorCode == null)
			return "#00000000";
		String code = colorCode.trim();
		if (code.startsWith("#"))
			code = code.substring(1);
		// Moves the last two digits to the front: #ff000080 becomes #80ff0000.
		if (code.length() == 8)
			return "#" + code.substring(6) + code.substring(0, 6);
		if (code.length() == 6)
			return "#" + code;
		return "#00000000";
	}

	/** A row background that shows the colour at rest and a highlight while pressed. */
	public static Drawable ListRowBackgroundSelector(Activity activity, String colorCode, String device) {
		StateListDrawable selector = new StateListDrawable();
		// An invalid colour falls back to white for the resting state.
		int color = isColorCodeValid(colorCode) ? Color.parseColor(colorCode) : Color.WHITE;
		// The pressed state is added first because a StateListDrawable uses the first state set
		// that matches, and the empty set added below matches every state.
		selector.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(Color.parseColor("#cce0ff")));
		selector.addState(new int[] {}, new ColorDrawable(color));
		return selector;
	}

	/** The blocking loader with a white background: BootStrapActivity.customDialogCustomWithBackground. */
	public static void customDialogWithWhiteBackGround(Context context, String color) {
		// A loader from an earlier call that is still showing is dismissed before the shared field
		// is replaced, so it is not left on screen with nothing referring to it.
		if (BootStrapActivity.customDialogCustomWithBackground != null
				&& BootStrapActivity.customDialogCustomWithBackground.isShowing()) {
			try {
				BootStrapActivity.customDialogCustomWithBackground.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The dialog is only built and stored, not shown; callers such as SaveChannel call show()
		// themselves.
		ProgressDialog dialog = new ProgressDialog(context);
		// Not cancelable, so the back key cannot dismiss it while work is running.
		dialog.setCancelable(false);
		dialog.setMessage(setProgressDialogTextSize(context, context.getResources().getString(R.string.loading),
				(int) context.getResources().getDimension(R.dimen.progress_dialog_message_size)));
		BootStrapActivity.customDialogCustomWithBackground = dialog;
	}

	/** The page loader of the web screens: BootStrapActivity.customDialg. */
	public static void initializeCustomDialog(Activity activity) {
		ProgressDialog dialog = new ProgressDialog(activity);
		// Cancelable, unlike the white loader, so the back key dismisses it.
		dialog.setCancelable(true);
		dialog.setMessage(setProgressDialogTextSize(activity, activity.getResources().getString(R.string.loading),
				(int) activity.getResources().getDimension(R.dimen.progress_dialog_message_size)));
		BootStrapActivity.customDialg = dialog;
	}

	/** The text in the given size, in pixels. */
	public static SpannableString setProgressDialogTextSize(Context context, String text, int size) {
		SpannableString span = new SpannableString(text);
		// AbsoluteSizeSpan takes pixels here, so callers pass a size already converted from its
		// dimension, as both loaders do with getDimension.
		span.setSpan(new AbsoluteSizeSpan(size), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/** The marked-favourite icon: the fav_marked resource, shown as a one-frame animation. */
	public static Drawable FrameAnimation(Activity activity) {
		// One frame lasting 500 ms, played once; favHandler sets this drawable as the menu icon
		// after a screen is marked.
		AnimationDrawable animation = new AnimationDrawable();
		animation.addFrame(ResourceManager.GetImageFromResources(activity, "fav_marked.png"), 500);
		animation.setOneShot(true);
		return animation;
	}

	/** Closes the phone shell's drawer if it is open. */
	public static void CloseNavigationDrawable(Context context) {
		try {
			// Only a MainActivity context is handled; for any other context nothing is closed.
			if (context instanceof MainActivity) {
				MainActivity main = (MainActivity) context;
				if (main.mDrawerLayout != null && main.left_drawer != null)
					main.mDrawerLayout.closeDrawer(main.left_drawer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Hides the soft keyboard of the view's window whenever the back stack changes. */
	public static FragmentManager.OnBackStackChangedListener getListener(final View view) {
		// The listener holds on to the view, so it has to be removed when the view goes away;
		// addListener does that.
		return new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				try {
					InputMethodManager imm = (InputMethodManager) view.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Uses the view's window token, so only the keyboard of that window is hidden.
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Adds getListener(view) to the manager for as long as the view is in a window. A screen's view
	 * leaves it when the screen is replaced, popped or destroyed, and the listener goes with it.
	 */
	public static void addListener(final FragmentManager manager, View view) {
		// The listener takes effect at once, even if the view is not yet attached.
		final FragmentManager.OnBackStackChangedListener listener = getListener(view);
		manager.addOnBackStackChangedListener(listener);
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// Both listeners are removed on the first detach, tying their lifetime to the
				// view; a later reattach does not add the back-stack listener again.
				manager.removeOnBackStackChangedListener(listener);
				v.removeOnAttachStateChangeListener(this);
			}
		});
	}

	// ------------------------------------------------------------------ network and requests

	public static boolean haveNetworkConnection(Context context) {
		// A missing connectivity service, or no active network, counts as offline.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Registers a receiver that tells the user when the connection is lost; the caller
	 * unregisters it.
	 */
	public BroadcastReceiver BroadCastForInternetConnectivity(final Activity activity) {
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each broadcast checks the current state rather than reading the intent, so a
				// switch between two networks that stays connected just clears the alerts.
				if (!haveNetworkConnection(context)) {
					AppMsg.makeText(activity, context.getResources().getString(R.string.no_internet_top_toast),
							AppMsg.STYLE_ALERT).show();
				} else {
					AppMsg.cancelAll(activity);
				}
			}
		};
		activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		return receiver;
	}

	public static int environmentId(Context context) {
		// 7 on large and xlarge screens and 2 otherwise, using the same check as isTablet.
		return isTablet(context) ? 7 : 2;
	}

	public static JSONObject CreateUpdateCheckObject(Context context, String lastRequestTime, String appName) {
		// Keys are literals here. A null appName or lastRequestTime removes that key instead of
		// sending null, because put with a null value drops the mapping.
		JSONObject object = new JSONObject();
		try {
			object.put("ApplicationName", appName);
			object.put("LastRequestTime", lastRequestTime);
			object.put("EnvironmentId", environmentId(context));
			object.put("SubEnvironmentId", subEnvironmentId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public static JSONObject CreateResourceRequestObject(Context context, String lastRequestTime, boolean isAvatar, String appName) {
		// The update-check body with the same four keys, plus IsAvatar.
		JSONObject object = CreateUpdateCheckObject(context, lastRequestTime, appName);
		try {
			object.put("IsAvatar", isAvatar);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public static JSONObject CreateResourceRequestObjectAvatar(Context context, boolean isAvatar, String appName, int resourceId) {
		// Always sends an empty LastRequestTime, then adds ResourceId to the resource body.
		JSONObject object = CreateResourceRequestObject(context, "", isAvatar, appName);
		try {
			object.put("ResourceId", resourceId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/** The channels this device subscribes to, for the push sync. */
	public static JSONObject SyncChannelRequest(Context context, String registrationId, String channelIds) {
		JSONObject object = new JSONObject();
		try {
			// Nulls become empty strings, so DeviceId and ChannelIds are always present in the
			// body.
			object.put("ApplicationName", APP_NAME);
			object.put("DeviceId", registrationId == null ? "" : registrationId);
			object.put("DeviceType", "Android");
			object.put("ChannelIds", channelIds == null ? "" : channelIds);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public static JSONObject CreateCalendarObject(String screenId) {
		JSONObject object = new JSONObject();
		try {
			object.put("ApplicationName", APP_NAME);
			object.put("ScreenId", screenId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public static JSONObject SendMailRequest(DataResponse.MailView mailView, String body) {
		JSONObject object = new JSONObject();
		try {
			object.put("ApplicationName", APP_NAME);
			// Uses DeliveryMail when it is set and non-empty, else Recipient; mailView must not be
			// null.
			object.put("To", mailView.DeliveryMail != null && !mailView.DeliveryMail.equals("") ? mailView.DeliveryMail : mailView.Recipient);
			object.put("CC", mailView.CC == null ? "" : mailView.CC);
			object.put("Subject", mailView.Subject == null ? "" : mailView.Subject);
			object.put("Body", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * All three values are sent as given; EnvironmentId is a string here, unlike the int sent by
	 * the update check.
	 */
	public static JSONObject GetJsonEmulatorPreviewCodeData(String previewCode, String macAddress, String environmentId) {
		JSONObject object = new JSONObject();
		try {
			object.put("PreviewCode", previewCode);
			object.put("MacAddress", macAddress);
			object.put("EnvironmentId", environmentId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/** The device's identifier: the Wi-Fi address where it can be read, else the Android id. */
	@SuppressWarnings("deprecation")
	public static String GetMacAddress(Context context) {
		String address = null;
		try {
			// Any failure while reading the Wi-Fi address, including a missing service, falls
			// through to the Android id below.
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			address = wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty address counts as missing, just as null does.
		if (address == null || address.equals("")) {
			address = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Never returns null: the result is "" when neither source gives a value.
		return address == null ? "" : address;
	}

	// ------------------------------------------------------------------ content and images

	/** Resource data arrives as base64 text. */
	public static byte[] ConvertStringToByte(String text) {
		// Null or empty text gives null instead of an empty array, which decodeBlob also treats as
		// no picture; malformed base64 makes Base64.decode throw IllegalArgumentException.
		if (text == null || text.equals(""))
			return null;
		return Base64.decode(text, Base64.DEFAULT);
	}

	/** The picture in the bytes; null when there is none. */
	static Bitmap decodeBlob(byte[] blob) {
		// BitmapFactory also returns null for bytes it cannot decode, so every converter below
		// returns null in that case.
		return blob == null || blob.length == 0 ? null : BitmapFactory.decodeByteArray(blob, 0, blob.length);
	}

	public static Drawable ConvertingBlobToDrawable(Context context, byte[] blob) {
		Bitmap bitmap = decodeBlob(blob);
		// With the resources, the drawable takes its target density from the display; the overload
		// below has no context, so it cannot do this.
		return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
	}

	public static Drawable ConvertingBlobToDrawable(byte[] blob) {
		Bitmap bitmap = decodeBlob(blob);
		return bitmap == null ? null : new BitmapDrawable(bitmap);
	}

	public static Drawable ConvertingBlobToRoundedDrawable(byte[] blob, int radius) {
		Bitmap bitmap = decodeBlob(blob);
		if (bitmap == null)
			return null;
		// Draws onto a fresh transparent ARGB bitmap of the same size as the source.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle is drawn first as a mask, and SRC_IN then keeps bitmap pixels only
		// where the mask is, so the corners stay transparent. Drawing the bitmap first would leave
		// an empty picture. The radius is in pixels of the source bitmap.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return new BitmapDrawable(output);
	}

	/** Replaces the app's channel rows with the given ones. */
	public static void insertingValuesInChannelTable(ArrayList<DataResponse.Channel> channels, Context context) {
		DatabaseHelper.getmDatabaseHelperInstance(context).AddChannel(channels, APP_NAME);
	}

	/**
	 * True when the second server time is later than the first. Times are ISO like
	 * 2026-12-16T10:34:59.1389608+00:00; the fraction and zone are optional.
	 */
	public static boolean diffDate(String lastModifiedOn, String currentModifiedOn) throws ParseException {
		// Equal times give false. If either string fails to parse, a ParseException is thrown,
		// which callers must handle.
		return parseServerDate(currentModifiedOn).after(parseServerDate(lastModifiedOn));
	}

	/** Takes the channel list into the table when it changed since the list stored at lastModifiedOn. */
	public static void updateChangedChannels(Context context, DataResponse.DataContent channels, String lastModifiedOn)
			throws ParseException {
		// Acts only when the new date is strictly later. The stored date then becomes
		// channels.ModifiedOn, so the same list is not taken in twice.
		if (diffDate(lastModifiedOn, channels.ModifiedOn)) {
			TemplateManager.UpdateChannel(context);
			DatabaseHelper.getmDatabaseHelperInstance(context).DbUpdateModifiedOnDateChannelHistory(APP_NAME, channels.ModifiedOn);
		}
	}

	static Date parseServerDate(String value) throws ParseException {
		if (value == null)
			throw new ParseException("no date", 0);
		// Surrounding spaces are trimmed first. Group 1 is the time to the second, group 3 the
		// fraction digits and group 4 the zone.
		Matcher m = Pattern.compile("^(\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2})(\\.(\\d+))?(Z|[+-]\\d{2}:?\\d{2})?$")
				.matcher(value.trim());
		if (!m.matches())
			throw new ParseException("unparseable date: " + value, 0);
		// A new formatter is made on each call because SimpleDateFormat keeps state while it
		// parses and cannot be shared between threads.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		String zone = m.group(4);
		// No zone, or Z, means UTC; an offset such as +05:30 or +0530 becomes a GMT id that
		// TimeZone accepts.
		format.setTimeZone(TimeZone.getTimeZone(zone == null || zone.equals("Z") ? "UTC" : "GMT" + zone));
		Date date = format.parse(m.group(1));
		if (m.group(3) != null) {
			// The fraction is padded and then cut to milliseconds: .1389608 gives 138 ms and .5
			// gives 500 ms. Digits after the third are dropped, not rounded.
			String millis = (m.group(3) + "00").substring(0, 3);
			date = new Date(date.getTime() + Integer.parseInt(millis));
		}
		return date;
	}

	// ------------------------------------------------------------------ update check

	/** Records the server's answer to the update check as the app's current publish status. */
	public class callAndStoreUpdateServiceStatus extends AsyncTask<Void, Void, Void> {
		String appName;
		Context context;

		public callAndStoreUpdateServiceStatus(String appName, Context context) {
			this.appName = appName;
			this.context = context;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Passes the stored publish time to the check, so the answer is relative to it.
				String lastRequestTime = DBManager.getmDBManagerInstance(context).getServiceData(appName, APIManager.PUBLISH_STATUS_URL);
				UpdateService status = APIManager.updateCheck(context, appName, lastRequestTime);
				// Only a reply that carries a server time moves the stored time forward, under the
				// same PUBLISH_STATUS_URL key that updateService reads. A null reply leaves the
				// stored time unchanged.
				if (status != null && status.ServerResponseDateTime != null)
					DBManager.getmDBManagerInstance(context).addServiceData(APIManager.PUBLISH_STATUS_URL, status.ServerResponseDateTime, appName);
			} catch (Exception e) {
				// Any failure is only logged, and the stored time stays as it was.
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Asks the backend what changed since the last publish status; changed parts are downloaded
	 * in the background into a file named in DATA_PREFERANCE_NAME, and the user is offered to
	 * reload when they are there.
	 */
	public static void updateService(final Context context) {
		// Allows one download at a time: the flag is set below, on the calling thread, before the
		// task starts, and is cleared in onPostExecute or onCancelled.
		if (BootStrapActivity.isBackgroundDownloadingInProgress)
			return;
		final SharedPreferences pref = context.getSharedPreferences("DATA_PREFERANCE_NAME", Context.MODE_PRIVATE);
		// A stored path means a downloaded update is still waiting; nothing new is fetched until
		// applyDownloadedUpdate removes the path.
		if (!pref.getString("DATA_PREFERANCE_KEY_NAME", "").equals(""))
			return;
		BootStrapActivity.isBackgroundDownloadingInProgress = true;
		// Clears any stop request left over from an earlier run.
		BootStrapActivity.closeBackgroundDownloading = false;
		// Kept in HandlerForFavorite.rService so the running download can be cancelled when the
		// app exits.
		HandlerForFavorite.rService = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					String lastRequestTime = DBManager.getmDBManagerInstance(context).getServiceData(APP_NAME, APIManager.PUBLISH_STATUS_URL);
					// With no stored publish time there is nothing to compare against, so nothing
					// is downloaded.
					if (lastRequestTime == null || lastRequestTime.equals(""))
						return false;
					UpdateService status = APIManager.updateCheck(context, APP_NAME, lastRequestTime);
					// The reply lists the changed parts as comma-separated codes; no codes means
					// nothing changed.
					if (status == null || status.PublishStatusCode == null || status.PublishStatusCode.trim().equals(""))
						return false;
					APIManager api = new APIManager();
					JSONObject downloaded = new JSONObject();
					// Example: "1, 5" is split and trimmed into 1 and 5. A code that is not a
					// number makes parseInt throw, and the whole run returns false.
					for (String code : status.PublishStatusCode.split(",")) {
						code = code.trim();
						// After a cancel or stop request, the remaining codes are skipped through
						// continue, and the check after the loop discards whatever was fetched.
						if (code.equals("") || isCancelled() || BootStrapActivity.closeBackgroundDownloading)
							continue;
						int service = Integer.parseInt(code);
						// Codes outside 1 to 5 are ignored.
						if (service < 1 || service > 5)
							continue;
						// Code 2 needs getResource called before its worker runs.
						if (service == 2)
							api.getResource(context, APP_NAME, environmentId(context));
						// run() is called directly rather than start(), so the worker's body
						// executes on this background thread before the switch reads its result
						// fields.
						api.new WorkerThread(context, service).run();
						switch (service) {
						case 1:
							// Each part is stored under its code as the key. For resources, Gson
							// turns the list into JSON, and its time stamp is kept beside it as
							// ResourceTime.
							downloaded.put("1", api.dataResponse);
							break;
						case 2:
							downloaded.put("2", new Gson().toJson(api.finalDownloadedImagesData));
							downloaded.put("ResourceTime", api.resourceDateTimeStamp);
							break;
						case 3:
							downloaded.put("3", api.siteResponse);
							break;
						case 4:
							downloaded.put("4", api.favoriteResponse);
							break;
						case 5:
							downloaded.put("5", api.templetResponse);
							break;
						}
					}
					// A stop that arrives after the loop discards everything: no file is written
					// and no path is stored.
					if (BootStrapActivity.closeBackgroundDownloading || isCancelled())
						return false;
					// Kept so that applyDownloadedUpdate stores it as the new publish time only
					// after the parts are applied.
					downloaded.put("ServerResponseDateTime", status.ServerResponseDateTime);
					File file = new File(context.getFilesDir(), "update.json");
					// The file is written before its path is committed, so a stored path always
					// names a finished file.
					FileUtils.writeStringToFile(file, downloaded.toString(), "UTF-8");
					pref.edit().putString("DATA_PREFERANCE_KEY_NAME", file.getAbsolutePath()).commit();
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, including a failed write, returns false and leaves no path
					// stored.
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean ready) {
				// Cleared before anything else, so a failure while offering the dialog cannot
				// leave downloads blocked.
				BootStrapActivity.isBackgroundDownloadingInProgress = false;
				if (context instanceof Activity) {
					Activity activity = (Activity) context;
					// Rebuilds the options menu now that the in-progress flag has changed.
					activity.invalidateOptionsMenu();
					// The offer needs a live activity. A context that is not an activity gets no
					// dialog, and the stored path then keeps updateService from fetching again
					// until the update is applied.
					if (ready && !activity.isFinishing())
						new UtilityManager().showUpdateDialog(activity,
								activity.getResources().getString(R.string.updateServicePopupMessage), 0);
				}
			}

			@Override
			protected void onCancelled() {
				// A cancelled task skips onPostExecute, so the flag must be cleared here as well.
				BootStrapActivity.isBackgroundDownloadingInProgress = false;
			}
		}.execute();
	}

	/**
	 * Offers to reload with the downloaded update; Yes stores it and restarts the shell, No keeps
	 * it for the next offer.
	 */
	public void showUpdateDialog(final Activity activity, String message, int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		// Not cancelable, so the user has to choose Yes or No.
		builder.setCancelable(false);
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The update is applied before the activity restarts, so the new instance reads
				// the new data.
				applyDownloadedUpdate(activity);
				// Turning off the transition and adding FLAG_ACTIVITY_NO_ANIMATION makes the
				// restart look like an in-place reload; reusing the same intent brings back the
				// same extras.
				activity.overridePendingTransition(0, 0);
				activity.finish();
				Intent intent = activity.getIntent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				activity.startActivity(intent);
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// No leaves the file and its stored path in place.
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	static void applyDownloadedUpdate(Context context) {
		SharedPreferences pref = context.getSharedPreferences("DATA_PREFERANCE_NAME", Context.MODE_PRIVATE);
		String path = pref.getString("DATA_PREFERANCE_KEY_NAME", "");
		// The path is removed before the file is read, so an unreadable or broken file is dropped
		// rather than offered again, and updateService can fetch afresh.
		pref.edit().remove("DATA_PREFERANCE_KEY_NAME").commit();
		try {
			File file = new File(path);
			JSONObject downloaded = new JSONObject(FileUtils.readFileToString(file, "UTF-8"));
			// The file is deleted as soon as its text is in memory.
			file.delete();
			// Parts are applied in the order templates (5), data (1), resources (2), site channels
			// (3), then favourites (4).
			if (downloaded.has("5"))
				TemplateManager.ParseTemplateService(context, downloaded.getString("5"));
			if (downloaded.has("1")) {
				TemplateManager.ParseDataService(context, downloaded.getString("1"));
				String lastModifiedOn = DatabaseHelper.getmDatabaseHelperInstance(context).DbGetChannelHistoryModifiedDate(APP_NAME);
				DataResponse.DataContent channels = TemplateManager.GetDataOnTemplateId(context, "30");
				// Channels are compared only when a channel history date was stored before; an
				// empty date skips the check.
				if (channels != null && !lastModifiedOn.equals(""))
					updateChangedChannels(context, channels, lastModifiedOn);
			}
			if (downloaded.has("2")) {
				Type listType = new TypeToken<ArrayList<com.jaldeza.model.ResourceResponse.ResourceResponseResult>>() {
				}.getType();
				ArrayList<com.jaldeza.model.ResourceResponse.ResourceResponseResult> images = new Gson()
						.fromJson(downloaded.getString("2"), listType);
				// An empty resource list skips parsing, but its ResourceTime is still stored,
				// which advances the resource time stamp.
				if (images != null && images.size() > 0)
					TemplateManager.ParseResourceServiceByThreadPool(context, images, APP_NAME);
				// optString gives "" when ResourceTime is absent.
				DBManager.getmDBManagerInstance(context).addServiceData(APIManager.RESOURCE_URL, downloaded.optString("ResourceTime"), APP_NAME);
			}
			if (downloaded.has("3"))
				TemplateManager.ParseSiteChannels(context, downloaded.getString("3"));
			if (downloaded.has("4"))
				TemplateManager.ParseFavoriteService(context, downloaded.getString("4"));
			// Stored last: an exception at any earlier step leaves the old publish time, so the
			// next check asks again from it, while parts already applied stay applied.
			DBManager.getmDBManagerInstance(context).addServiceData(APIManager.PUBLISH_STATUS_URL,
					downloaded.getString("ServerResponseDateTime"), APP_NAME);
		} catch (Exception e) {
			// Failures are only logged; by this point the path has been removed and, if the read
			// succeeded, the file deleted.
			e.printStackTrace();
		}
	}

	// ------------------------------------------------------------------ favourites

	/**
	 * Toggles a screen's favourite: stores it in the favourites file and table, sends the
	 * favourites to the backend and messages the handler with 1 (marked) or 0 (unmarked).
	 */
	public class ChangeFavIconService extends AsyncTask<Void, Void, Boolean> {
		Activity activity;
		String screenId;
		MenuItem item;
		Handler favHandler;
		String title;

		public ChangeFavIconService(Activity activity, String screenId, MenuItem item, Handler favHandler, String title) {
			this.activity = activity;
			this.screenId = screenId;
			this.item = item;
			this.favHandler = favHandler;
			this.title = title;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Inverts the status currently in the file, so an unmarked or unknown screen becomes
			// marked.
			boolean marked = !getNewFavoriteStatus(activity, screenId);
			String channelIds = channelIdsOfScreen(activity, screenId);
			FavoriteData data = readFavoriteData(activity);
			FavoriteData.ScreenDetailListing entry = null;
			// Matches by the id's decimal text; if there are duplicates, the last matching entry
			// is the one updated.
			for (FavoriteData.ScreenDetailListing detail : data.ScreenDetails) {
				if (String.valueOf(detail.ScreenId).equals(screenId))
					entry = detail;
			}
			// A screen not yet in the file gets a new entry; its id must parse as an int, or
			// parseInt throws on this background thread.
			if (entry == null) {
				entry = data.new ScreenDetailListing();
				entry.ScreenId = Integer.parseInt(screenId);
				data.ScreenDetails.add(entry);
			}
			entry.setIsmark(marked ? 1 : 0);
			// IsSync 0 marks the change as not yet sent to the backend.
			entry.setIsSync(0);
			entry.setChannelId(channelIds);
			// The whole favourites data is rewritten to the file and then passed to the table.
			writeNewFavFile(APP_NAME, new Gson().toJson(data), activity);
			DatabaseHelper.getmDatabaseHelperInstance(activity).AddFavoriteData(Collections.singletonList(data), APP_NAME);
			Analytics_trackEvent(activity, "Favorite", marked ? "Mark" : "Unmark", title);
			return marked;
		}

		@Override
		protected void onPostExecute(Boolean marked) {
			// The handler expects 1 for marked and 0 for unmarked, which are the values favHandler
			// reads.
			if (favHandler != null)
				favHandler.sendEmptyMessage(marked ? 1 : 0);
			// When offline, the change stays in the file with IsSync 0 and is not sent now.
			if (haveNetworkConnection(activity))
				new APIManager().new FavoriteService(activity, 0, 2, null).execute();
		}
	}

	/**
	 * Looks through the menu items of the iPad_RootId screen and returns the channelIds of the
	 * first item whose LinkedScreen is this screen; gives "" when there is no such item or the
	 * lookup throws.
	 */
	static String channelIdsOfScreen(Context context, String screenId) {
		try {
			DataResponse.DataContent home = TemplateManager.GetDataOnScreenId(context, "iPad_RootId");
			if (home != null && home.AppRoot != null && home.AppRoot.MenuItems != null) {
				for (DataResponse.NavigationItem item : home.AppRoot.MenuItems) {
					if (screenId.equals(item.LinkedScreen) && item.channelIds != null)
						return item.channelIds;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Never returns null and never a null ScreenDetails. A missing, empty or unparseable file
	 * gives an empty list, so a write after that starts from the empty list.
	 */
	static FavoriteData readFavoriteData(Context context) {
		FavoriteData data = null;
		try {
			String text = readNewFavFile(APP_NAME, context);
			if (text != null && !text.trim().equals(""))
				data = new Gson().fromJson(text, FavoriteData.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (data == null)
			data = new FavoriteData();
		// The app name is always overwritten with APP_NAME, whatever the file held.
		data.setAppName(APP_NAME);
		if (data.ScreenDetails == null)
			data.ScreenDetails = new ArrayList<FavoriteData.ScreenDetailListing>();
		return data;
	}

	/** Whether the screen is marked in the favourites file. */
	public static boolean getNewFavoriteStatus(Context context, String screenId) {
		// The first entry with the id decides; no entry means not marked.
		for (FavoriteData.ScreenDetailListing detail : readFavoriteData(context).ScreenDetails) {
			if (String.valueOf(detail.ScreenId).equals(screenId))
				return detail.getIsmark() == 1;
		}
		return false;
	}

	public static boolean getFavoriteStatus(Context context, String screenId) {
		return getNewFavoriteStatus(context, screenId);
	}

	static File favoriteFile(Context context, String appName) {
		// One file per app name, in the app's internal files directory.
		return new File(context.getFilesDir(), appName + "_favorites.json");
	}

	/** The favourites file's text, "" when there is none. */
	public static String readNewFavFile(String appName, Context context) {
		File file = favoriteFile(context, appName);
		if (!file.exists())
			return "";
		try {
			// The text is trimmed, so content that is only whitespace reads as "".
			return FileUtils.readFileToString(file, "UTF-8").trim();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static void writeNewFavFile(String appName, String content, Context context) {
		try {
			// Overwrites the whole file; a failed write is only logged.
			FileUtils.writeStringToFile(favoriteFile(context, appName), content, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The older list of favourite screen ids, one file per app. */
	public static void writeFavFile(String appName, ArrayList<String> screenIds, Context context) {
		try {
			// Ids are comma-joined, so 12 and 40 give "12,40"; an empty list writes an empty file.
			FileUtils.writeStringToFile(new File(context.getFilesDir(), appName + "_favorite_ids"),
					TextUtils.join(",", screenIds), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static ArrayList<String> removeDuplicates(ArrayList<String> list) {
		// Keeps the first occurrence of each value and the original order, so a, b, a gives a, b;
		// a new list is returned and the argument is left unchanged.
		return new ArrayList<String>(new LinkedHashSet<String>(list));
	}

	/** Favourite rows (JSON with ScreenName) sorted by their names, ignoring case. */
	public static List<String> SortFavoriteList(List<String> favorites) {
		// Sorts the given list in place and returns that same list. Rows that are not JSON, or
		// that have no ScreenName, sort as "" and so come first.
		Collections.sort(favorites, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return name(a).compareToIgnoreCase(name(b));
			}

			String name(String json) {
				try {
					return new JSONObject(json).optString("ScreenName");
				} catch (JSONException e) {
					return "";
				}
			}
		});
		return favorites;
	}

	/** Opens a favourite screen the way its home row does. */
	public static void MovefromFavoriteToTemplate(Activity activity, String screenId, Fragment currentFragment, View view) {
		DataResponse.DataContent destination = TemplateManager.GetDataOnScreenId(activity, screenId);
		// A screen that is no longer in the content shows a message instead of opening.
		if (destination == null) {
			Toast.makeText(activity, activity.getResources().getString(R.string.site_template_deleted), Toast.LENGTH_SHORT).show();
			return;
		}
		int templateId = Integer.valueOf(destination.TemplateId);
		HashMap<String, String> password = TemplateManager.GetPasswordOnScreenId(activity, screenId);
		String savedPassword = activity.getSharedPreferences("Password", 0).getString("Password", "");
		// A protected screen asks for the password unless one was saved under Password in the
		// Password preferences.
		if ("true".equalsIgnoreCase(password.get("IsPasswordProtected")) && savedPassword.equals("")) {
			TemplateManager.ShowPasswordPopUp(activity, "passwordProtected", screenId, view, currentFragment).show();
			return;
		}
		Fragment fragment = TemplateManager.ReturnFragment(templateId);
		// The fragment type recorded on HomeFragment picks the path: Mail opens the native mail
		// composer; otherwise tablets and phones use their own navigation calls.
		if ("Mail".equalsIgnoreCase(HomeFragment.fragmentType)) {
			TemplateManager.SendNativeMail(activity, destination.MailView);
		} else if (isTablet(activity)) {
			TemplateManager.TabletMoveToNextFragment(HomeFragment.fragmentType, currentFragment, fragment, screenId, view,
					TemplateManager.GetTemplateType(String.valueOf(templateId)));
		} else {
			TemplateManager.MoveToNextFragment(HomeFragment.fragmentType, currentFragment, fragment, screenId, view);
		}
	}

	// ------------------------------------------------------------------ channels

	/**
	 * Stores the chosen channel statuses, sends the subscribed ids with the GCM id to the
	 * backend, closes the chooser and on first run opens the home shell.
	 */
	public class SaveChannel extends AsyncTask<Void, Void, Void> {
		Context context;
		String syncServiceUrl;

		public SaveChannel(Context context, String syncServiceUrl) {
			this.context = context;
			this.syncServiceUrl = syncServiceUrl;
		}

		@Override
		protected void onPreExecute() {
			try {
				// Builds the white loader and shows it; a failure here is only logged and the task
				// still runs.
				customDialogWithWhiteBackGround(context, "");
				BootStrapActivity.customDialogCustomWithBackground.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Works on a copy of the shared channel list.
			ArrayList<DataResponse.Channel> channels = new ArrayList<DataResponse.Channel>(
					BootStrapActivity.dataContentChannelDetails.Channels);
			insertingValuesInChannelTable(channels, context);
			StringBuilder ids = new StringBuilder();
			// Subscribed channels have status 1, and their ids are comma-joined, so channels 3 and
			// 7 give "3,7".
			for (DataResponse.Channel channel : channels) {
				if (channel.status == 1)
					ids.append(ids.length() == 0 ? "" : ",").append(channel.Id);
			}
			// When offline, or with no URL, nothing is sent, but the choice is still stored and
			// the chooser still closes.
			if (haveNetworkConnection(context) && syncServiceUrl != null) {
				try {
					// With no subscribed channel, "0" is sent instead of an empty string.
					HttpRequest.postJSON(syncServiceUrl,
							SyncChannelRequest(context, BootStrapActivity.GCMRegistrationId, ids.length() == 0 ? "0" : ids.toString()).toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Set whether or not the post succeeded.
			BootStrapActivity.channelSelect = true;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				BootStrapActivity.customDialogCustomWithBackground.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The context must be an Activity, or this cast fails.
			Activity activity = (Activity) context;
			// Message 1 starts the home shell before closing; when the extra is absent, the
			// default 2 just closes the chooser.
			if (activity.getIntent().getIntExtra("Message", 2) == 1) {
				Intent home = new Intent(activity, isTablet(activity) ? MainActivity_Tablet.class : MainActivity.class);
				// CLEAR_TOP closes the activities above an existing shell instead of stacking a
				// second shell.
				home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(home);
			}
			activity.finish();
		}
	}

	// ------------------------------------------------------------------ text, links and dates

	public static void linkifyToAutoDetectLink(Spannable text) {
		// Adds link spans for web addresses, email addresses and phone numbers found in the text.
		Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
	}

	/** Makes the part `url` of `text` (whose whole is `fullText`) a link that opens it. */
	public static void callCommaSeperatedURLinit(final Activity activity, final String url, SpannableString text, String fullText) {
		// Only the first occurrence of url is linked.
		int start = fullText.indexOf(url);
		// An empty url is rejected explicitly because indexOf("") returns 0, which would pass the
		// bounds check.
		if (start < 0 || url.equals(""))
			return;
		text.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CheckUrlHavingHttp(url))));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, start, start + url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Shortens a long text to maxLine lines followed by expandText; tapping it shows the whole
	 * text.
	 */
	public static void makeTextViewResizable(final Activity activity, final TextView textView, final int maxLine,
			final String expandText, final boolean viewMore) {
		// Waits for layout, because line counts and line ends are only known once the text is laid
		// out.
		textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed first, so the setText calls below, which cause another layout, do not
				// cut the text a second time.
				textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				// Captured before cutting, so the link can restore the whole text.
				final CharSequence full = textView.getText();
				// Nothing changes when viewMore is false, when there is no layout yet, or when the
				// text already fits.
				if (!viewMore || textView.getLayout() == null || textView.getLineCount() <= maxLine)
					return;
				int end = textView.getLayout().getLineEnd(maxLine - 1);
				int cut = Math.max(0, end - expandText.length() - 1);
				SpannableStringBuilder shortText = new SpannableStringBuilder(full.subSequence(0, cut));
				shortText.append(" ");
				int start = shortText.length();
				shortText.append(expandText);
				shortText.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						textView.setText(full);
					}
				}, start, shortText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(shortText);
				// ClickableSpan only receives taps when LinkMovementMethod is set.
				textView.setMovementMethod(LinkMovementMethod.getInstance());
			}
		});
	}

	public static String CheckUrlHavingHttp(String url) {
		// Null gives "".
		if (url == null)
			return "";
		String trimmed = url.trim();
		if (trimmed.toLowerCase(Locale.US).startsWith("http://") || trimmed.toLowerCase(Locale.US).startsWith("https://"))
			return trimmed;
		return "http://" + trimmed;
	}

	/** HTML entities such as &amp;amp; and &amp;#39; to their characters. */
	@SuppressWarnings("deprecation")
	public static String decodeEntities(String text) {
		if (text == null)
			return "";
		// Newlines become <br> first because fromHtml folds raw newlines into spaces. fromHtml
		// leaves U+FFFC where an image was, and those characters are removed.
		return Html.fromHtml(text.replace("\n", "<br>")).toString().replace("\uFFFC", "");
	}

	/** The text with its img tags removed. */
	public static String replaceImageTag(String text) {
		if (text == null)
			return "";
		// Case-insensitive, so <IMG src=a> is removed too; only the tag goes, and the text around
		// it stays.
		return text.replaceAll("(?i)<img[^>]*>", "");
	}

	/** A notification's server time (UTC) as the device's local "MMM dd, yyyy hh:mm a". */
	public static String getPnDate(Context context, String date) throws ParseException {
		// A time with no zone is read as UTC, and the result is formatted in the device's default
		// zone: 10:34 UTC shows as 11:34 AM on a device one hour ahead. Unparseable input throws.
		Date parsed = parseServerDate(date);
		return new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.US).format(parsed);
	}

	public static boolean isEmailValid(String email) {
		return email != null && email.trim().matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	}

	/** Seven to fifteen digits, with an optional leading + and spaces, dashes or brackets. */
	public static boolean isPhoneValid(String phone) {
		// Only digits, spaces, brackets, dashes and one leading + may appear; then the digit count
		// decides, so (12) 345-678 has 8 digits and passes, and 123-45 has 5 and fails.
		if (phone == null || !phone.trim().matches("^\\+?[0-9 ()-]+$"))
			return false;
		int digits = phone.replaceAll("[^0-9]", "").length();
		return digits >= 7 && digits <= 15;
	}

	public static boolean isInteger(String value) {
		if (value == null)
			return false;
		// Trimmed first; values outside the int range, such as 3000000000, give false, as do
		// decimals.
		try {
			Integer.parseInt(value.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** Tells a running screen that a push message arrived. */
	public static void displayMessage(Context context, String message) {
		// Receivers registered for this action get the text in the extra named message.
		Intent intent = new Intent("com.jaldeza.AuburnStateTheater.DISPLAY_MESSAGE");
		intent.putExtra("message", message);
		context.sendBroadcast(intent);
	}

	// ------------------------------------------------------------------ events

	/** The event's filled fields as label/value rows for its detail list. */
	public static ArrayList<EventDetailKeyValue> getMap(CalanderData event, Activity activity) {
		// Fields come in a fixed order and empty ones are left out, so an event with only a date
		// and a location gives two rows.
		ArrayList<EventDetailKeyValue> rows = new ArrayList<EventDetailKeyValue>();
		addRow(rows, "Date", event.StartDateString);
		addRow(rows, "Starts", event.StartTimeString);
		addRow(rows, "Ends", event.EndTimeString);
		addRow(rows, "Location", event.Location);
		addRow(rows, "Where", event.Where);
		addRow(rows, "Room", event.RoomNumber);
		addRow(rows, "Speaker", event.Speaker);
		addRow(rows, "Description", event.Description);
		addRow(rows, "Comments", event.Comments);
		addRow(rows, "Link", event.Link);
		return rows;
	}

	static void addRow(List<EventDetailKeyValue> rows, String key, String value) {
		// Null or blank values add no row.
		if (value == null || value.trim().equals(""))
			return;
		EventDetailKeyValue row = new EventDetailKeyValue();
		row.keyName = key;
		row.valueName = key;
		row.value = value;
		rows.add(row);
	}

	/** Opens the device calendar's new-event screen filled with the event. */
	public static void addToNativeCalendar(CalanderData event, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setData(CalendarContract.Events.CONTENT_URI);
		intent.putExtra(CalendarContract.Events.TITLE, event.Title);
		intent.putExtra(CalendarContract.Events.DESCRIPTION, event.Description);
		intent.putExtra(CalendarContract.Events.EVENT_LOCATION, event.Location);
		intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, event.AllDay);
		try {
			// Start and end are set one after the other, so if the start fails to parse neither
			// time is set, and if only the end fails the start is still set.
			intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, parseServerDate(event.StartDate).getTime());
			intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, parseServerDate(event.EndDate).getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// If no app handles the insert, a short message is shown instead.
			activity.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(activity, "No calendar application", Toast.LENGTH_SHORT).show();
		}
	}

	// ------------------------------------------------------------------ web and sites

	/** Where downloaded files and pictures go. */
	public static String getStorage(Context context) {
		// External app storage can be unavailable and give null; the internal files directory is
		// used then. The directory is created if needed.
		File dir = context.getExternalFilesDir(null);
		if (dir == null)
			dir = context.getFilesDir();
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static void ClearCookies(Context context) {
		// Removal runs asynchronously with no callback; flush then writes the cookie store to
		// disk.
		CookieManager.getInstance().removeAllCookies(null);
		CookieManager.getInstance().flush();
	}

	/** Tells the user about a site whose screen changed; OK removes the site. */
	public static void AlertDialogForUrlDuplication(final Context context, final String appId, final int siteId, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		// OK is the only button and the dialog is not cancelable, so answering it removes the
		// site.
		builder.setCancelable(false);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DatabaseHelper.getmDatabaseHelperInstance(context).DeleteSite(appId, siteId);
				DatabaseHelper.getmDatabaseHelperInstance(context).close();
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	static SharedPreferences secureLaunchPreferences(Context context) {
		// Holds one boolean per URL: true means the user asked not to see the popup again, and
		// removing the key makes it show again.
		return context.getSharedPreferences("SecureLaunchDoNotShow", Context.MODE_PRIVATE);
	}

	/** False once the user chose not to see the secure-launch popup for the URL again. */
	public static boolean ShowSecureLoungePopUp(Context context, String url) {
		return !secureLaunchPreferences(context).getBoolean(url, false);
	}

	public static void SaveSecureLoungeDoNotShowPopupvisibility(Context context, String url) {
		secureLaunchPreferences(context).edit().putBoolean(url, true).commit();
	}

	public static void RemoveUrlFromPrefForSecureLounge(Context context, String url) {
		secureLaunchPreferences(context).edit().remove(url).commit();
	}

	/** The phone popup sits above the web screen's bottom bar. */
	public static int GetSecureLaunchYCoordinate(Context context) {
		// 56 dp converted to pixels, for example 112 at density 2.
		return GetSizeInDip(context, 56);
	}

	// ------------------------------------------------------------------ home and previewer

	static boolean loginAvailable;

	/** Whether the app has a login template, so the profile button shows. */
	public static void IsLoginAvailable(Activity activity) {
		// True only when login data exists and has at least one role type; getLoginButton returns
		// false until this has been called.
		loginAvailable = BootStrapActivity.LoginData != null && BootStrapActivity.LoginData.RoleTypes != null
				&& !BootStrapActivity.LoginData.RoleTypes.isEmpty();
	}

	public static Boolean getLoginButton() {
		return loginAvailable;
	}

	/** After a sign-in, greets the user once with their role's picture. */
	public static void Show_InAppAlert(Activity activity, String imageName) {
		// A non-zero userTypeForAppMsg marks a pending greeting; it is reset before showing, so
		// the greeting appears only once.
		if (BootStrapActivity.userTypeForAppMsg == 0)
			return;
		BootStrapActivity.userTypeForAppMsg = 0;
		AppMsg message = AppMsg.makeText(activity, activity.getResources().getString(R.string.login_successful_msg), AppMsg.STYLE_INFO);
		Drawable picture = ResourceManager.GetImageFromResources(activity, imageName);
		// The picture goes to the left of the message text; if the view has no such text view, the
		// message shows without the picture.
		try {
			((TextView) message.getView().findViewById(android.R.id.message))
					.setCompoundDrawablesWithIntrinsicBounds(picture, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		message.show();
	}

	/** Counts launches and asks once, on the tenth, for a rating in the store. */
	public static void InitalizeRateApp(final Activity activity) {
		SharedPreferences pref = activity.getSharedPreferences("RateApp", Context.MODE_PRIVATE);
		if (pref.getBoolean("asked", false))
			return;
		// Counts every launch until the user has been asked; the tenth call sets asked and shows
		// the dialog, so it never shows again, whatever the user chooses.
		int launches = pref.getInt("launches", 0) + 1;
		pref.edit().putInt("launches", launches).commit();
		if (launches < 10)
			return;
		pref.edit().putBoolean("asked", true).commit();
		new AlertDialog.Builder(activity).setMessage("Enjoying " + activity.getString(R.string.app_name) + "? Please rate it.")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							activity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + activity.getPackageName())));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton("Not now", null).show();
	}

	/** The home screen's preview button: preview another app, or read about the platform. */
	public static void previewButtonPopup(View anchor, final Activity activity) {
		PopupMenu popup = new PopupMenu(activity, anchor);
		popup.getMenu().add(0, 1, 0, "Preview an app");
		popup.getMenu().add(0, 2, 1, "About");
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Item 1 opens the previewer; any other item opens the info screen with Redirect
				// set to 1.
				if (item.getItemId() == 1) {
					activity.startActivity(new Intent(activity, Emulator.class));
				} else {
					Intent info = new Intent(activity, JaldezaInfo.class);
					info.putExtra("Redirect", 1);
					activity.startActivity(info);
				}
				return true;
			}
		});
		popup.show();
	}

	/** Previewed apps, most recent first, from the app-preview table. */
	public static ArrayList<SimpleAppDetail> getLastAppDetailList(Context context) {
		ArrayList<SimpleAppDetail> apps = new ArrayList<SimpleAppDetail>();
		SQLiteDatabase db = DatabaseHelper.getmDatabaseHelperInstance(context).getReadableDatabase();
		// Rows whose code is null or empty are left out; the third column names the icon looked up
		// for each row.
		Cursor c = db.rawQuery("select APPLICATIONNAME, APPCODE, APPIOSNAME from APPPREVIEW where APPCODE is not null"
				+ " and APPCODE != '' order by LASTPREVIEWED desc", null);
		while (c.moveToNext()) {
			apps.add(new SimpleAppDetail(c.getString(0), c.getString(1), c.getString(2),
					ResourceManager.GetImageFromResources(context, "icon.png", c.getString(2))));
		}
		c.close();
		return apps;
	}

	/** Remembers the code under which an app was previewed, as the latest preview. */
	public static void saveLastAppCode(Context context, String appCode, String applicationName) {
		if (appCode == null || appCode.equals(""))
			return;
		SQLiteDatabase db = DatabaseHelper.getmDatabaseHelperInstance(context).getWritableDatabase();
		ContentValues clear = new ContentValues();
		clear.putNull("APPCODE");
		// A code belongs to one app: it is first cleared from every other app's row, then set on
		// this app's row with the current time, which getLastAppDetailList sorts by. If no row has
		// this name, the second update changes nothing, and a null name is matched as the text
		// "null".
		db.update("APPPREVIEW", clear, "APPCODE = ? and APPLICATIONNAME != ?", new String[] { appCode, String.valueOf(applicationName) });
		ContentValues values = new ContentValues();
		values.put("APPCODE", appCode);
		values.put("LASTPREVIEWED", System.currentTimeMillis());
		db.update("APPPREVIEW", values, "APPLICATIONNAME = ?", new String[] { String.valueOf(applicationName) });
	}

	public static boolean PECodeExists(Context context, String appCode, String appId) {
		SQLiteDatabase db = DatabaseHelper.getmDatabaseHelperInstance(context).getReadableDatabase();
		// True when any row, for any app, holds the code.
		Cursor c = db.rawQuery("select 1 from APPPREVIEW where APPCODE = ?", new String[] { appCode });
		boolean exists = c.getCount() > 0;
		c.close();
		return exists;
	}

	public static void deletePECode(Context context, String appCode, String appId) {
		SQLiteDatabase db = DatabaseHelper.getmDatabaseHelperInstance(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.putNull("APPCODE");
		// Clears the code from every row that holds it; the rows themselves stay.
		db.update("APPPREVIEW", values, "APPCODE = ?", new String[] { appCode });
	}

	// ------------------------------------------------------------------ analytics

	/** No analytics service is configured: screens and events go to the log. */
	public static void Analytics_trackScreen(Context context, String title, String screen) {
		Log.i("Analytics", "screen " + screen + ": " + title);
	}

	public static void Analytics_trackEvent(Context context, String category, String action, String label) {
		// Logged under the tag Analytics, so a favourite mark appears as event Favorite/Mark
		// followed by the screen's title.
		Log.i("Analytics", "event " + category + "/" + action + ": " + label);
	}
}
