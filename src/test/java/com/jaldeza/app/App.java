package com.jaldeza.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldeza.AuburnStateTheater.BootStrapActivity;
import com.jaldeza.AuburnStateTheater.GCMIntentService;
import com.jaldeza.backend.Backend;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Test helper: starts the app as its launcher does, against the backend replacement. */
public final class App {
	private App() {
	}

	/** Runs the main looper until the condition holds (the app's tasks run on real threads). */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.yield();
		}
	}

	/**
	 * Drops the app's singletons that hold an earlier test's context and database, the flag of a
	 * background download an earlier test left running, and the user it logged in: what a new
	 * process of the app starts without.
	 */
	public static void reset() throws Exception {
		// an earlier test's tasks still running would bring its database back
		java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		for (long end = System.currentTimeMillis() + 30000; tasks.getActiveCount() > 0 && System.currentTimeMillis() < end;)
			Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle(); // and their answers, before the new app's state is set
		BootStrapActivity.isBackgroundDownloadingInProgress = false;
		com.jaldeza.AuburnStateTheater.login.LoginUtility.userLoginDetail = null;
		BootStrapActivity.appStartFirstTimeDoesContainSiteUrl.clear();
		// preferences held in memory by file name outlive an earlier test's files
		java.lang.reflect.Field prefs = Class.forName("android.app.ContextImpl").getDeclaredField("sSharedPrefsCache");
		prefs.setAccessible(true);
		prefs.set(null, null);
		for (Class<?> type : new Class<?>[] { com.jaldeza.db.DBManager.class, com.jaldeza.db.DatabaseHelper.class }) {
			for (java.lang.reflect.Field field : type.getDeclaredFields()) {
				if (field.getType() == type) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
	}

	/** What Settings' "Clear data" does to the app: its preferences, databases and files go. */
	public static void clearData() throws Exception {
		android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
		String[] prefs = new java.io.File(context.getDataDir(), "shared_prefs").list();
		for (String name : prefs == null ? new String[0] : prefs)
			context.getSharedPreferences(name.replace(".xml", ""), 0).edit().clear().commit();
		for (String database : context.databaseList())
			context.deleteDatabase(database);
		for (java.io.File file : context.getFilesDir().listFiles())
			file.delete();
		reset();
	}

	/** Launches BootStrapActivity with the intent's extras and returns the activity it opens. */
	public static Activity launch(Intent intent) throws Exception {
		reset();
		Backend.start();
		BootStrapActivity splash = Robolectric.buildActivity(BootStrapActivity.class, intent).setup().get();
		deliverPushServiceIntents();
		return next(splash);
	}

	public static Activity launch() throws Exception {
		return launch(new Intent());
	}

	/** Hands the intents the app sent to its GCM service to that service, as Android would. */
	public static void deliverPushServiceIntents() {
		Intent intent;
		while ((intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(GCMIntentService.class.getName()))
				Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
		}
	}

	/** The activity that the given one starts next, once it does. */
	public static Activity next(Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor("the next screen", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return open(next[0]);
	}

	/** The backend's stored resource of the app with the given name, e.g. "photo1.png". */
	public static com.google.gson.JsonObject backendResource(String name) throws Exception {
		for (com.google.gson.JsonElement e : Backend.start().apps.get("AuburnStateTheater").getAsJsonArray("resources")) {
			if (e.getAsJsonObject().get("Name").getAsString().equals(name))
				return e.getAsJsonObject();
		}
		return null;
	}

	/** A first launch through the channel chooser (its Done) to the home shell. */
	public static Activity home() throws Exception {
		Activity chooser = launch();
		if (chooser.findViewById(com.jaldeza.AuburnStateTheater.R.id.done_btn) == null)
			throw new AssertionError("no chooser: " + chooser + " " + texts(chooser));
		tap(chooser.findViewById(com.jaldeza.AuburnStateTheater.R.id.done_btn));
		return next(chooser);
	}

	/** The controller of the activity last opened, to pause and resume it. */
	public static org.robolectric.android.controller.ActivityController<? extends Activity> controller;
	static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>> controllers = new java.util.HashMap<>();

	/** The user comes back to the activity: it pauses and resumes. */
	public static void resume(Activity activity) {
		controllers.get(activity).pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds and shows the activity the intent names, as Android would. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(type, intent).setup();
		controllers.put(controller.get(), controller);
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/**
	 * A finger's tap on the view: on the first of it and its parents that takes touches (down,
	 * then up), or, inside a list or grid, on its row.
	 */
	public static void tap(View view) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // a finger is not faster
		for (View v = view; !takesTouches(v) && v.getParent() instanceof View; v = (View) v.getParent()) {
			if (v.getParent() instanceof android.widget.AdapterView) {
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			view = (View) v.getParent();
		}
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger pulling the view down from its top. */
	public static void pull(View view) {
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 10, 250, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, 10, 250, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether a touch on the view is its own; a text made clickable only by its links is not. */
	static boolean takesTouches(View v) throws Exception {
		boolean plainText = v instanceof TextView && !(v instanceof android.widget.EditText) && !(v instanceof android.widget.Button);
		return hasTouchListener(v) || v.hasOnClickListeners() || (v.isClickable() && !plainText);
	}

	static boolean hasTouchListener(View view) throws Exception {
		java.lang.reflect.Field info = View.class.getDeclaredField("mListenerInfo");
		info.setAccessible(true);
		Object listeners = info.get(view);
		if (listeners == null)
			return false;
		java.lang.reflect.Field touch = listeners.getClass().getDeclaredField("mOnTouchListener");
		touch.setAccessible(true);
		return touch.get(listeners) != null;
	}

	/** The shown view with the text in any window of the app (popups too), once there is one. */
	public static View anyWindowView(String text) throws Exception {
		java.lang.reflect.Field views = Class.forName("android.view.WindowManagerGlobal").getDeclaredField("mViews");
		views.setAccessible(true);
		Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
		final View[] found = new View[1];
		waitFor("\"" + text + "\" in a window", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // messages queue up
			try {
				for (Object root : new ArrayList<>((List<?>) views.get(global))) {
					if ((found[0] = find((View) root, text)) != null)
						return true;
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			return false;
		});
		return found[0];
	}

	/** The texts of every window of the app, for failure messages. */
	public static String allTexts() throws Exception {
		java.lang.reflect.Field views = Class.forName("android.view.WindowManagerGlobal").getDeclaredField("mViews");
		views.setAccessible(true);
		Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
		StringBuilder all = new StringBuilder();
		for (Object root : new ArrayList<>((List<?>) views.get(global)))
			all.append(texts((View) root)).append(' ');
		return all.toString();
	}

	/** Waits until the activity shows the text; a failure names every text the app's windows show. */
	public static void shows(Activity activity, String text) throws Exception {
		try {
			waitFor("\"" + text + "\" on screen", () -> texts(activity).contains(text));
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + ": " + allTexts());
		}
	}

	/** The first shown view with the id. */
	public static View shown(Activity activity, int id) {
		List<View> views = new ArrayList<>();
		all(activity.getWindow().getDecorView(), View.class, views);
		return views.stream().filter(v -> v.getId() == id).findFirst().orElseThrow(() -> new AssertionError("no shown view " + id));
	}

	/** The shown view whose text is the given one. */
	public static View view(Activity activity, String text) {
		View found = find(activity.getWindow().getDecorView(), text);
		if (found == null)
			throw new AssertionError("no view shows " + text + ": " + texts(activity));
		return found;
	}

	static View find(View view, String text) {
		if (!view.isShown())
			return null;
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
			return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The first shown view of the type, once there is one. */
	public static <T extends View> T waitForView(Activity activity, Class<T> type) {
		final java.util.List<T> found = new java.util.ArrayList<>();
		waitFor("a " + type.getSimpleName(), () -> {
			found.clear();
			all(activity.getWindow().getDecorView(), type, found);
			return !found.isEmpty();
		});
		return found.get(0);
	}

	static <T extends View> void all(View view, Class<T> type, List<T> found) {
		if (!view.isShown())
			return;
		if (type.isInstance(view))
			found.add(type.cast(view));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				all(((ViewGroup) view).getChildAt(i), type, found);
		}
	}

	/** The texts the user sees on the activity's screen, in order. */
	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts the user sees in the view tree, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	static void collect(View view, List<String> texts) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
