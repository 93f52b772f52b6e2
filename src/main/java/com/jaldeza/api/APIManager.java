/*
 * Makes the app's HTTP calls to its backend and stores the answers where other code reads them.
 * syncContent runs the content sync. On a first sync it runs all five parts; otherwise it runs the
 * part codes named by the update check. It fetches the resource list first when images are due,
 * runs one WorkerThread per part on a pool of three, waits, then parses the answers in code order.
 * It records a new sync time only when no part failed. Workers hand results back through instance
 * fields and syncFailed. Service and FavoriteService are AsyncTasks for single calls, each
 * reporting to an optional Handler.
 */
package com.jaldeza.api;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jaldeza.AuburnStateTheater.BootStrapActivity;
import com.jaldeza.AuburnStateTheater.DsParsing;
import com.jaldeza.AuburnStateTheater.login.LoginActivity;
import com.jaldeza.AuburnStateTheater.login.LoginUtility;
import com.jaldeza.db.DBManager;
import com.jaldeza.model.DataResponse.UpdateService;
import com.jaldeza.model.ResourceResponse;
import com.jaldeza.model.ResourceResponse.ResourceResponseResult;
import com.jaldeza.model.SearchUserBean;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.HandlerForFavorite;
import com.jaldeza.util.UtilityManager;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The app's calls to its backend: the content sync (data, resources, site channels, favourites,
 * templates), and the calls of the screens, each by its type code.
 */
public class APIManager {

	/**
	 * RESOURCE_URL and PUBLISH_STATUS_URL also serve as the keys under which DBManager keeps the
	 * last sync time.
	 */
	public static final String DATA_URL = "http://backend.example/api/Data";
	public static final String TEMPLATE_URL = "http://backend.example/api/Template";
	public static final String RESOURCE_URL = "http://backend.example/api/resource";
	public static final String RESOURCE_IMAGE_URL = "http://backend.example/api/Resource/Image";
	public static final String SITE_CHANNEL_URL = "http://backend.example/api/SiteChannels";
	public static final String FAVORITE_URL = "http://backend.example/api/Favorite";
	public static final String UPDATE_CHECK_URL = "http://backend.example/api/UpdateCheck";
	public static final String PUBLISH_STATUS_URL = "http://backend.example/api/AppPublishStatus";
	public static final String TWITTER_URL = "https://twitter.example/1.1/";

	/** Downloads the images of a sync; stopped when the app exits. */
	public static ExecutorService executorResource;

	/**
	 * Written by WorkerThread on pool threads and read by syncContent once the pool has finished.
	 */
	public String dataResponse;
	public String siteResponse;
	public String favoriteResponse;
	public String templetResponse;
	/**
	 * Server time of the last getResource answer; on a first sync it becomes the stored sync time.
	 */
	public String resourceDateTimeStamp;
	public ArrayList<ResourceResponseResult> finalDownloadedImagesData = new ArrayList<ResourceResponseResult>();
	/**
	 * Filled by getResource and walked by downloadImages, which is why the list is fetched before
	 * the workers start.
	 */
	ArrayList<ResourceResponseResult> resourceList = new ArrayList<ResourceResponseResult>();
	/**
	 * Set by any pool thread that throws and read by the syncing thread after the wait, hence
	 * volatile.
	 */
	volatile boolean syncFailed;

	public APIManager() {
	}

	/** The app whose content is synced: this app, or the previewed one. */
	static String appName() {
		// A null or empty preview name means this app.
		return BootStrapActivity.EMULATOR_APPNAME == null || BootStrapActivity.EMULATOR_APPNAME.equals("")
				? "AuburnStateTheater" : BootStrapActivity.EMULATOR_APPNAME;
	}

	static JSONObject appRequest(Context context, String appName, String lastRequestTime) {
		// A null time is sent as an empty string.
		return UtilityManager.CreateUpdateCheckObject(context, lastRequestTime == null ? "" : lastRequestTime, appName);
	}

	/** The backend's answer to what changed since the time; null when it does not answer. */
	public static UpdateService updateCheck(Context context, String appName, String lastRequestTime) {
		String response = HttpRequest.postJSON(UPDATE_CHECK_URL,
				UtilityManager.CreateUpdateCheckObject(context, lastRequestTime, appName).toString());
		// syncContent treats a null result here as a failed sync.
		return new Gson().fromJson(response, UpdateService.class);
	}

	/** The resources changed since the last resource sync (without their images). */
	public ArrayList<ResourceResponseResult> getResource(Context context, String appName, int environment) {
		// A new list on each call, so a failed fetch leaves it empty and no images are downloaded.
		resourceList = new ArrayList<ResourceResponseResult>();
		try {
			// The time stored by the last successful sync, under the RESOURCE_URL key.
			String lastRequestTime = DBManager.getmDBManagerInstance(context).getServiceData(appName, RESOURCE_URL);
			JSONObject request = appRequest(context, appName, lastRequestTime);
			request.put("EnvironmentId", environment);
			String response = HttpRequest.postJSON(RESOURCE_URL, request.toString());
			ResourceResponse resources = new Gson().fromJson(response, ResourceResponse.class);
			if (resources != null) {
				resourceDateTimeStamp = resources.ServerResponseDateTime;
				if (resources.Resources != null)
					resourceList.addAll(resources.Resources);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resourceList;
	}

	/** The favourites request: the device's or logged-in user's favourites as the app has them. */
	static JSONObject favoriteRequest(Context context) throws Exception {
		JSONObject request = appRequest(context, appName(), "");
		// An empty UserId is sent when nobody is logged in.
		request.put("UserId", LoginUtility.userLoginDetail != null && LoginUtility.userLoginDetail.UserID != null
				? LoginUtility.userLoginDetail.UserID : "");
		request.put("DeviceId", UtilityManager.GetMacAddress(context));
		String favorites = UtilityManager.readNewFavFile("AuburnStateTheater", context);
		// A missing or empty favourites file is sent as an empty object; a file that is not JSON
		// throws to the caller.
		request.put("Favorites", favorites == null || favorites.equals("") ? new JSONObject() : new JSONObject(favorites));
		return request;
	}

	/** Stores the backend's favourites, in the favourites file too. */
	static void storeFavorites(Context context, String response) {
		if (response == null)
			return;
		// The parser gets the whole answer, while the file keeps only the first element of the
		// answer array, or "" when the array is empty.
		TemplateManager.ParseFavoriteService(context, response);
		try {
			JSONArray list = new JSONArray(response);
			UtilityManager.writeNewFavFile("AuburnStateTheater", list.length() > 0 ? list.getJSONObject(0).toString() : "", context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Fetches one part of the content sync: 1 data, 2 images, 3 site channels, 4 favourites, 5 templates. */
	public class WorkerThread implements Runnable {
		Context context;
		int service;

		public WorkerThread(Context context, int service) {
			this.context = context;
			this.service = service;
		}

		@Override
		public void run() {
			// An exception only marks the sync failed; syncContent still stores the parts that
			// arrived before it throws.
			try {
				String app = appName();
				switch (service) {
				case 1:
					dataResponse = HttpRequest.postJSON(DATA_URL, appRequest(context, app, "").toString());
					// A progress message follows the data and template fetches and each downloaded
					// image.
					progress();
					break;
				case 2:
					downloadImages(context, app);
					break;
				case 3:
					siteResponse = HttpRequest.postJSON(SITE_CHANNEL_URL, appRequest(context, app, "").toString());
					break;
				case 4:
					favoriteResponse = HttpRequest.postJSON(FAVORITE_URL, favoriteRequest(context).toString());
					break;
				case 5:
					templetResponse = HttpRequest.postJSON(TEMPLATE_URL, appRequest(context, app, "").toString());
					progress();
					break;
				}
			} catch (Exception e) {
				syncFailed = true;
				e.printStackTrace();
			}
		}
	}

	static void progress() {
		// Each call sends message 1 through the UIHandler of a new HandlerForFavorite.
		new HandlerForFavorite().UIHandler.sendEmptyMessage(1);
	}

	void downloadImages(final Context context, final String app) throws InterruptedException {
		// Synchronized because three pool threads add to it at once.
		final List<ResourceResponseResult> images = Collections.synchronizedList(new ArrayList<ResourceResponseResult>());
		// A static field, so the pool can be stopped from outside while images are still loading.
		executorResource = Executors.newFixedThreadPool(3);
		for (final ResourceResponseResult resource : resourceList) {
			executorResource.execute(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject request = UtilityManager.CreateResourceRequestObjectAvatar(context, false, app, resource.ResourceId);
						String response = HttpRequest.postJSON(RESOURCE_IMAGE_URL, request.toString());
						ResourceResponseResult image = new Gson().fromJson(response, ResourceResponseResult.class);
						if (image != null)
							images.add(image);
						progress();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		// shutdown accepts no more tasks; the wait then lasts until the downloads end or 10
		// minutes pass.
		executorResource.shutdown();
		executorResource.awaitTermination(10, TimeUnit.MINUTES);
		// Copied into a plain list that syncContent reads after the outer pool ends.
		finalDownloadedImagesData = new ArrayList<ResourceResponseResult>(images);
	}

	/**
	 * Brings the app's content up to date: everything on the first sync, afterwards the parts the
	 * update check names. Parts are fetched in parallel and stored in order.
	 */
	void syncContent(Context context) throws Exception {
		String app = appName();
		String lastRequestTime = DBManager.getmDBManagerInstance(context).getServiceData(app, RESOURCE_URL);
		ArrayList<String> services = new ArrayList<String>();
		UpdateService status = null;
		// No stored time means a first sync, which fetches every part.
		if (lastRequestTime == null || lastRequestTime.equals("")) {
			Collections.addAll(services, "1", "2", "3", "4", "5");
		} else {
			status = updateCheck(context, app, lastRequestTime);
			if (status == null)
				throw new IllegalStateException("no answer from the update check");
			// Codes are trimmed and blanks dropped: " 1, 4," gives 1 and 4. A code that is not a
			// number throws at Integer.valueOf, and the sync stops there.
			for (String code : status.PublishStatusCode.split(",")) {
				if (!code.trim().equals(""))
					services.add(code.trim());
			}
		}
		// Fetched before the workers start, because worker 2 reads resourceList.
		if (services.contains("2"))
			getResource(context, app, UtilityManager.environmentId(context));
		// Reset before the workers start, so only failures in this sync count.
		syncFailed = false;
		// The image part nests its own pool of three inside one of these threads.
		ExecutorService executor = Executors.newFixedThreadPool(3);
		for (String service : services)
			executor.execute(new WorkerThread(context, Integer.valueOf(service)));
		executor.shutdown();
		executor.awaitTermination(10, TimeUnit.MINUTES);
		// Parsing runs on this thread, one part after another in code order, after all fetches.
		// Codes other than 1 to 5 are ignored here.
		for (String service : services) {
			switch (Integer.valueOf(service)) {
			case 1:
				if (dataResponse != null)
					TemplateManager.ParseDataService(context, dataResponse);
				break;
			case 2:
				if (finalDownloadedImagesData.size() > 0)
					TemplateManager.ParseResourceServiceByThreadPool(context, finalDownloadedImagesData, app);
				break;
			case 3:
				if (siteResponse != null)
					TemplateManager.ParseSiteChannels(context, siteResponse);
				break;
			case 4:
				storeFavorites(context, favoriteResponse);
				break;
			case 5:
				if (templetResponse != null)
					TemplateManager.ParseTemplateService(context, templetResponse);
				break;
			}
		}
		// Thrown after parsing, so the parts that arrived are stored. The sync time is not
		// advanced, so the next sync asks from the same time.
		if (syncFailed)
			throw new IllegalStateException("a part of the content sync failed");
		// After a first sync, the resource answer's time is stored; otherwise the update check's
		// time is. Both keys get the same value.
		String time = status == null ? resourceDateTimeStamp : status.ServerResponseDateTime;
		if (time != null) {
			DBManager.getmDBManagerInstance(context).addServiceData(RESOURCE_URL, time, app);
			DBManager.getmDBManagerInstance(context).addServiceData(PUBLISH_STATUS_URL, time, app);
		}
	}

	/**
	 * A call of a screen, by type: 0 the content sync, 6 the Twitter feed of a hashtag or @name,
	 * 7 the channel sync, 8 notifications, 10 events, 11 every directory page, 12 an RSS feed,
	 * 14 the teacher list, 50 login or sign-up, 51 the profile, 53 and 54 verification, 55 the
	 * profile edit. The answer goes where its screen reads it, and the handler (if any) gets a
	 * message whether the call worked or not.
	 */
	public class Service extends AsyncTask<Void, Void, String> {
		Context context;
		int type;
		/**
		 * Message code for the handler; the JSON constructors make it equal to type.
		 */
		int what;
		Handler handler;
		JSONObject json;
		String url;
		/**
		 * Read only by type 11.
		 */
		String screenId;

		public Service(Context context, int type, int what, Handler handler, String url) {
			this.context = context;
			this.type = type;
			this.what = what;
			this.handler = handler;
			this.url = url;
		}

		public Service(Context context, int type, int what, Handler handler, String screenId, String url) {
			this(context, type, what, handler, url);
			this.screenId = screenId;
		}

		/**
		 * No handler, so the result is kept only where the type stores it.
		 */
		public Service(Context context, int type, JSONObject json, String url) {
			this(context, type, type, null, url);
			this.json = json;
		}

		public Service(Context context, int type, JSONObject json, String url, Handler handler) {
			this(context, type, type, handler, url);
			this.json = json;
		}

		/**
		 * Same as the constructor above, with the last two arguments swapped.
		 */
		public Service(Context context, int type, JSONObject json, Handler handler, String url) {
			this(context, type, json, url, handler);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				switch (type) {
				case 0:
					syncContent(context);
					// Returns "" when the sync succeeds; a failure reaches the catch and gives
					// null.
					return "";
				case 6:
					// The feed is kept in a static field for its screen as well as returned.
					UtilityManager.tweetResponse = HttpRequest.get(twitterFeedUrl(url));
					return UtilityManager.tweetResponse;
				case 8:
					// Uses this app's name even while another app is previewed; DeviceId is the
					// push registration id or "".
					JSONObject request = appRequest(context, "AuburnStateTheater", "");
					request.put("DeviceId", BootStrapActivity.GCMRegistrationId == null ? "" : BootStrapActivity.GCMRegistrationId);
					UtilityManager.Response = HttpRequest.postJSON(url, request.toString());
					return UtilityManager.Response;
				case 10:
					UtilityManager.Response = HttpRequest.postJSON(url, json.toString());
					return UtilityManager.Response;
				case 11:
					// The directory result is read from dsDataRaw, so the returned string is
					// empty.
					UtilityManager.dsDataRaw = DsParsing.parseDirectorySearchDataJson(url, screenId);
					return "";
				case 12:
					UtilityManager.rssResponse = HttpRequest.get(url);
					return UtilityManager.rssResponse;
				case 14:
					String teachers = HttpRequest.postJSON(url, json.toString());
					// teacherList never returns null, so the screen gets a list even when the
					// answer is unreadable.
					BootStrapActivity.searchUserBeans = teacherList(teachers);
					return teachers;
				case 50:
					// Types 50 and 53 to 55 store the answer on the context, which must therefore
					// be a LoginActivity.
					String signUp = HttpRequest.postJSON(url, json.toString());
					((LoginActivity) context).signUpResponseFromServer = signUp;
					return signUp;
				case 51:
					BootStrapActivity.loginDetail = HttpRequest.postJSON(url, json.toString());
					return BootStrapActivity.loginDetail;
				case 53:
				case 54:
					String verify = HttpRequest.postJSON(url, json.toString());
					((LoginActivity) context).verifyEmailServerResponse = verify;
					return verify;
				case 55:
					String update = HttpRequest.postJSON(url, json.toString());
					((LoginActivity) context).updateProfileResponse = update;
					return update;
				default:
					// Other types, such as 7, POST the given JSON, or "{}" when there is none.
					return HttpRequest.postJSON(url, json == null ? "{}" : json.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A null result tells the handler that the call failed.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread, and obj carries the answer, or null on failure.
			if (handler != null) {
				Message message = new Message();
				message.what = what;
				message.obj = result;
				handler.sendMessage(message);
			}
		}
	}

	/** A hashtag searches tweets; an @name reads that user's timeline. */
	static String twitterFeedUrl(String hashTag) throws Exception {
		// A null tag is searched as an empty query.
		String tag = hashTag == null ? "" : hashTag.trim();
		// "@abc" reads the timeline of abc; "#x" becomes a search for q=%23x.
		if (tag.startsWith("@"))
			return TWITTER_URL + "statuses/user_timeline.json?screen_name=" + URLEncoder.encode(tag.substring(1), "UTF-8");
		return TWITTER_URL + "search/tweets.json?q=" + URLEncoder.encode(tag, "UTF-8");
	}

	/** The teachers of a GetTeacherList answer; none when it cannot be read. */
	public static ArrayList<SearchUserBean> teacherList(String response) {
		ArrayList<SearchUserBean> teachers = new ArrayList<SearchUserBean>();
		try {
			// Missing UserID gives 0 and missing names or images give "". Any error keeps the
			// teachers read so far.
			JSONArray list = new JSONObject(response).getJSONArray("Teachers");
			for (int i = 0; i < list.length(); i++) {
				JSONObject teacher = list.getJSONObject(i);
				teachers.add(new SearchUserBean(teacher.optInt("UserID"), teacher.optString("UserName"),
						teacher.optString("ImageURL")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return teachers;
	}

	/**
	 * Sends the app's favourites to the backend and stores the favourites it answers with, then
	 * messages the handler (if any) with the given what.
	 */
	public class FavoriteService extends AsyncTask<Void, Void, String> {
		Context context;
		int type;
		int what;
		Handler handler;

		public FavoriteService(Context context, int type, int what, Handler handler) {
			this.context = context;
			this.type = type;
			this.what = what;
			this.handler = handler;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// A failed request, or a favourites file that cannot be read, ends in the catch
				// and returns null.
				String response = HttpRequest.postJSON(FAVORITE_URL, favoriteRequest(context).toString());
				storeFavorites(context, response);
				return response;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Only the code is sent; the answer itself is not passed on.
			if (handler != null)
				handler.sendEmptyMessage(what);
		}
	}

	/** POSTs the JSON off the main thread; the answer is not read. */
	public static void JsonRequest(final String url, final JSONObject json, Activity activity) {
		// Runs on a new thread each call, and nothing is returned to the caller.
		new Thread() {
			@Override
			public void run() {
				HttpRequest.postJSON(url, json.toString());
			}
		}.start();
	}
}
