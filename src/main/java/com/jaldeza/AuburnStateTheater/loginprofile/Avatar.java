/*
 * Shows a grid of avatar images, lets the user pick one, and returns the chosen resource id to the
 * caller as the "filepath" extra. With a network connection, an AvatarImageService of type 1
 * fetches the avatar list from the server. avatarHandler then merges that list with images cached
 * through DBManager. A type 2 service downloads each image on a pool of ResourceThread workers,
 * which refresh the grid through downloadImageHandler. Without a connection, cached images are
 * read in onCreate and a type 3 service only posts back so the handler builds the grid;
 * avaterImageMap and avatarImagename are shared by every step and by AvatarAdapter.
 */
package com.jaldeza.AuburnStateTheater.loginprofile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.jaldeza.AuburnStateTheater.BaseActivity;
import com.jaldeza.AuburnStateTheater.BootStrapActivity;
import com.jaldeza.AuburnStateTheater.HomeFragment;
import com.jaldeza.AuburnStateTheater.HomeTabletFragment;
import com.jaldeza.AuburnStateTheater.R;
import com.jaldeza.AuburnStateTheater.login.LoginActivity;
import com.jaldeza.api.HttpRequest;
import com.jaldeza.db.DBManager;
import com.jaldeza.model.ResourceResponse;
import com.jaldeza.model.ResourceResponse.ResourceResponseResult;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.UtilityManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Avatar extends BaseActivity {

	/** Instance Declaration **/
	public Context context;
	/**
	 * Resource id to drawable, in insertion order. A null value means the image is not loaded yet,
	 * so the adapter shows a placeholder. Workers replace values under existing keys while the
	 * type 2 pass iterates the entries.
	 */
	public LinkedHashMap<Integer, Drawable> avaterImageMap;
	/**
	 * Server timestamp from the list request. It is stored through addAvatarServiceData under the
	 * same service key that getAvatarServiceData later reads, and only after a type 2 pass
	 * processed every entry.
	 */
	public String AvatarServerResponseDateTime;
	/**
	 * Set by getAvatarResourceFromServer on the background thread and read by avatarHandler case
	 * 1. When it is null or empty, the flow falls back to the cached images.
	 */
	public List<ResourceResponseResult> resultsOfAvatarResource;
	public String resourceResponseAvtarFirstTime;
	/**
	 * Resource ids in grid order. Adapter position i shows the drawable stored under
	 * avatarImagename.get(i), and the picked position's id is returned.
	 */
	public ArrayList<Integer> avatarImagename;
	public ArrayList<String> avatarResourceID;
	public AvatarAdapter adapter;
	/**
	 * Set when the user picks an avatar or presses back. The type 2 loop and each ResourceThread
	 * check it before working, so loopCount then falls short and the timestamp is not stored.
	 */
	public boolean cancelAvaterImageService = false;
	public AvatarImageService avaterService;

	/** Instance Declaration Ends **/

	/** UI Declaration **/
	private TextView nextButton;
	private GridView avatarImageGrid;
	private TextView noAvatarImages;
	/** UI Declaration Ends **/

	public int loopCount;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Window features must be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		cancelAvaterImageService = false;
		context = this.getApplicationContext();

		// On tablets the activity appears as a dimmed popup, 600 pixels wide and full height.
		// Theme and window attributes are set before super.onCreate so the views are built with
		// them.
		if (UtilityManager.isTablet(getApplicationContext())) {

			super.setTheme(R.style.AppCompatPopupTheme);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.alpha = 1.0f;
			params.dimAmount = 0.5f;// dark amount
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			params.width = 600;
			getWindow().setAttributes(params);
			getWindow().setBackgroundDrawableResource(android.R.color.white);
		} else {
			super.setTheme(R.style.Theme_AppCompat_Light);
		}

		// Touches outside the popup do not close it, so the user must pick an avatar or press
		// back.
		setFinishOnTouchOutside(false);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.avatar_grid_view);

		avaterImageMap = new LinkedHashMap<Integer, Drawable>();
		avatarImagename = new ArrayList<Integer>();

		avatarImageGrid = (GridView) findViewById(R.id.avatargridView);

		nextButton = (TextView) findViewById(R.id.nextButton);
		noAvatarImages = (TextView) findViewById(R.id.NoAvatarImages);
		if (UtilityManager.isTablet(this)) {
			nextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		} else {
			nextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		}
		nextButton.setTypeface(BootStrapActivity.robotoNormal);

		// Colors come from app-wide strings. A parse failure is ignored and keeps the default
		// look, but it also skips setting the typeface of noAvatarImages.
		try {
			nextButton.setTextColor(Color.parseColor(UtilityManager.navigationBarBgTextColor));
			nextButton.setBackgroundColor(Color.parseColor(UtilityManager.navigationBarBgColor));
			noAvatarImages.setTypeface(BootStrapActivity.robotoNormal);
		} catch (Exception e) {
		}

		noAvatarImages.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

		// The loader shown here is dismissed by avatarHandler case 1 once the server call has
		// returned.
		if (UtilityManager.haveNetworkConnection(this)) {
			UtilityManager.customDialogWithWhiteBackGround(this, getResources().getColor(R.color.custom_loader_color)
					+ "");
			BootStrapActivity.customDialogCustomWithBackground.show();
			avaterService = new AvatarImageService(Avatar.this, avatarHandler, 1);
			avaterService.execute();

		} else {
			// Code to get from the Local DB.
			DBManager.getmDBManagerInstance(this).openDataBase();
			// Offline, the cached images are read at once and avatarImagename is filled in the
			// same order. The type 3 service does no background work; it only posts what=3 so the
			// grid is built in avatarHandler.
			avaterImageMap = DBManager.getmDBManagerInstance(this).getAvaterImages("AuburnStateTheater",
					Avatar.this, 7);
			for (Map.Entry<Integer, Drawable> pairs : avaterImageMap.entrySet()) {
				System.out.println("Key = " + pairs.getKey() + ", Value = " + pairs.getValue());
				avatarImagename.add(pairs.getKey());
			}

			avaterService = new AvatarImageService(Avatar.this, avatarHandler, 3);
			avaterService.execute();
		}

		nextButton.setVisibility(View.VISIBLE);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// selPosition is reset to -1 each time a new adapter is built, so -1 means no
				// loaded avatar has been tapped since then.
				if (AvatarAdapter.selPosition == -1) {
					AlertDialog.Builder alert = new AlertDialog.Builder(Avatar.this);
					alert.getContext();
					alert.setMessage(getResources().getString(R.string.avatar_selection_alert_message));
					alert.setPositiveButton("OK", null);
					alert.setCancelable(false);
					AlertDialog alert11 = alert.create();

					alert11.show();

					TextView textView = (TextView) alert11.findViewById(android.R.id.message);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					Button buttonPositive = alert11.getButton(AlertDialog.BUTTON_POSITIVE);
					buttonPositive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					// The dialog title view is found by its platform id name and resized only when
					// that id resolves.
					int titlebar = getResources().getIdentifier("alertTitle", "id", "android");

					if (titlebar > 0) {
						TextView titlebarTV = (TextView) alert11.findViewById(titlebar);
						titlebarTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
					}

				} else {

					// Pending workers are stopped before finishing. The extra is the Integer id at
					// the selected position: for example, selPosition 2 with ids [14, 9, 31]
					// returns 31.
					cancelAvaterImageService = true;
					Intent i = new Intent(Avatar.this, LoginActivity.class);
					i.putExtra("filepath", avatarImagename.get(AvatarAdapter.selPosition));
					setResult(RESULT_OK, i);
					finish();
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title text wraps the app name in a font tag so it uses the navigation text color.
		// The name is read from HomeTabletFragment or HomeFragment by device type, so that data
		// must already be loaded.
		getSupportActionBar()
				.setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
		if (UtilityManager.isTablet(this)) {
			getSupportActionBar().setTitle(
					Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'>"
							+ HomeTabletFragment.dataContentHome.AppRoot.AppName + " </font>"));
		} else {
			getSupportActionBar().setTitle(
					Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'>"
							+ HomeFragment.dataContentHome.AppRoot.AppName + " </font>"));
		}
		getSupportActionBar().show();
		getSupportActionBar().removeAllTabs();
	}

	/**
	 * Worker for one map entry on the type 2 pool. It resolves the drawable for resourceId, writes
	 * it back into avaterImageMap, asks the UI to redraw, and counts itself done.
	 */
	class ResourceThread implements Runnable {
		Context context;
		int resourceId;
		Drawable havingImage;

		public ResourceThread(Context ctx, int rId, Drawable img) {

			this.context = ctx;
			this.resourceId = rId;
			this.havingImage = img;
		}

		public void run() {
			// Cancelled workers return without touching the map or loopCount.
			if (!cancelAvaterImageService) {
				boolean resoureIdExists = false;
				try {
					resoureIdExists = DBManager.getmDBManagerInstance(Avatar.this).resourceIdExistsForApp(
							"AuburnStateTheater", resourceId);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Drawable image;

				// The passed drawable is reused only when the DB still knows this id and the map
				// holds an image. If the DB check throws, the image is downloaded. Ids the server
				// listed were put with null in case 1, so they are always fetched again.
				if (resoureIdExists) {
					if (havingImage == null) {

						image = downloadImageResourceId(context, resourceId);
					} else {
						image = havingImage;
					}
				} else {
					image = downloadImageResourceId(context, resourceId);
				}

				// A failed download stores null, which keeps the placeholder, yet the worker still
				// counts toward loopCount.
				avaterImageMap.put(resourceId, image);

				/** To send empty message to notify the adapter about loading data. **/

				downloadImageHandler.sendEmptyMessage(0);

				// Up to five workers increment at once, so the count is guarded by the activity's
				// lock.
				synchronized (Avatar.this) {
					loopCount++;
				}
			}
		}
	}

	/** Handler used to handle the messages come after downloading image using AvatarImageService class. **/

	Handler downloadImageHandler = new Handler() {
		// This handler belongs to the thread that built the activity, so the adapter is refreshed
		// on the UI thread. The catch covers a message arriving while adapter is still null.
		public void handleMessage(Message message) {

			try {

				adapter.notifyDataSetChanged();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/** Method to download image using Resoure Id. **/

	public Drawable downloadImageResourceId(Context context, int resourceId) {
		// Blocking network call, used only from ResourceThread workers. It posts the request for
		// one id, parses the reply into ResourceResponseResult, hands the raw reply to
		// TemplateManager, and turns the Data string into a drawable. Any exception, including a
		// null parse result, ends in a null return.
		Drawable image = null;
		try {

			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();

			String response = HttpRequest.postJSON("http://backend.example/api/Resource/Image",
					UtilityManager.CreateResourceRequestObjectAvatar(context, false, "AuburnStateTheater", resourceId).toString());

			ResourceResponseResult resourceResponse = gson.fromJson(response, ResourceResponseResult.class);

			System.out.println("****** Resource Id : " + resourceId + " : response : " + response);
			TemplateManager.ParseAvtarResourceService(context, response, "AuburnStateTheater");
			image = ResourceManager.GetImageFromString(context, resourceResponse.Data);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}

	Handler avatarHandler = new Handler() {
		// message.what equals the finished service's request type. Type 2 has no case, so its
		// completion message is ignored.
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				/** *** Avatar resourece downloaded from the server ******* **/
				if (resultsOfAvatarResource != null && resultsOfAvatarResource.size() != 0) {
					DBManager.getmDBManagerInstance(Avatar.this).openDataBase();
					LinkedHashMap<Integer, Drawable> localAvaterImageMap = DBManager.getmDBManagerInstance(Avatar.this)
							.getAvaterImages("AuburnStateTheater", Avatar.this, 7);
					/** *********** Adding newly added Resource Id ********** **/
					if (localAvaterImageMap.size() == 0) {
						for (int index = 0; index < resultsOfAvatarResource.size(); index++) {
							avaterImageMap.put(resultsOfAvatarResource.get(index).ResourceId, null);
							avatarImagename.add(resultsOfAvatarResource.get(index).ResourceId);
						}
					} else {
						for (Map.Entry<Integer, Drawable> pairs : localAvaterImageMap.entrySet()) {
							System.out.println("Key = " + pairs.getKey() + ", Value = " + pairs.getValue());
							if (containResourceIdInServiceResourceList(resultsOfAvatarResource, pairs.getKey())) {
								avaterImageMap.put(pairs.getKey(), null);
								avatarImagename.add(pairs.getKey());
							} else {
								avaterImageMap.put(pairs.getKey(), pairs.getValue());
								avatarImagename.add(pairs.getKey());
							}
						}

						for (int index = 0; index < resultsOfAvatarResource.size(); index++) {
							// The contains check keeps the id list free of duplicates, so its
							// length matches the map size that the adapter counts.
							if (!avatarImagename.contains(resultsOfAvatarResource.get(index).ResourceId)) {
								avaterImageMap.put(resultsOfAvatarResource.get(index).ResourceId, null);
								avatarImagename.add(resultsOfAvatarResource.get(index).ResourceId);
							}
						}
					}
					/** *********** Adding newly added Resource Id ********** **/

					avatarImageGrid.setVisibility(View.VISIBLE);
					// A new adapter resets the selection to -1. The type 2 pass then fills in the
					// null entries.
					adapter = new AvatarAdapter(Avatar.this, avaterImageMap, avatarImagename);
					avatarImageGrid.setAdapter(adapter);

					avaterService = new AvatarImageService(Avatar.this, avatarHandler, 2);
					avaterService.execute();

				} else {
					// With no server list, the cached images are used and case 3 builds the grid.
					avaterImageMap = DBManager.getmDBManagerInstance(Avatar.this).getAvaterImages(
							"AuburnStateTheater", Avatar.this, 7);
					for (Map.Entry<Integer, Drawable> pairs : avaterImageMap.entrySet()) {
						System.out.println("Key = " + pairs.getKey() + ", Value = " + pairs.getValue());
						avatarImagename.add(pairs.getKey());
					}

					avaterService = new AvatarImageService(Avatar.this, avatarHandler, 3);
					avaterService.execute();
				}
				// The loader is dismissed on both branches.
				BootStrapActivity.customDialogCustomWithBackground.dismiss();
				break;

			case 3:
				/** *** Avatar resourece returned from the local DB ******* **/

				adapter = new AvatarAdapter(Avatar.this, avaterImageMap, avatarImagename);
				avatarImageGrid.setAdapter(adapter);

				// An empty cache shows the no-images text instead of the grid, and no downloads
				// start.
				if (avaterImageMap.size() == 0) {
					avatarImageGrid.setVisibility(View.GONE);
					noAvatarImages.setVisibility(View.VISIBLE);
				} else {

					avatarImageGrid.setVisibility(View.VISIBLE);
					noAvatarImages.setVisibility(View.GONE);

					// The type 2 pass starts only with a connection. Offline, the grid keeps the
					// cached images.
					if (UtilityManager.haveNetworkConnection(context)) {
						avaterService = new AvatarImageService(Avatar.this, avatarHandler, 2);
						avaterService.execute();
					}
				}

				break;

			}
		}
	};

	/**
	 * Linear search by id. An empty list returns false.
	 */
	public boolean containResourceIdInServiceResourceList(List<ResourceResponseResult> resultsOfAvatarResource, int resourceId) {
		boolean status = false;
		for (int index = 0; index < resultsOfAvatarResource.size(); index++) {
			if (resultsOfAvatarResource.get(index).ResourceId == resourceId) {
				status = true;
				break;
			}
		}
		return status;

	}

	/**
	 * Runs one request type in the background, then posts what=requestType to the handler on the
	 * UI thread. Type 1 loads the server list, type 2 downloads images, and type 3 has no
	 * background work.
	 */
	public class AvatarImageService extends AsyncTask<Void, Void, Bitmap> {

		Context context;
		Handler handler;
		int requestType;

		AvatarImageService(Context cntxt, Handler hndlr, int rqstType) {
			this.context = cntxt;
			this.handler = hndlr;
			this.requestType = rqstType;
		}

		AvatarImageService(Context cntxt) {
			this.context = cntxt;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			switch (requestType) {
			case 1:
				getAvatarResourceFromServer(context, "AuburnStateTheater");
				break;

			case 2:
				try {
					Iterator it;
					GsonBuilder gsonBuilder = new GsonBuilder();
					Gson gson = gsonBuilder.create();

					// The counter is reset so the completion check counts only this pass's
					// workers.
					loopCount = 0;


					  // Five worker threads process the entries. Submission stops as soon as the
					  // cancel flag is set.
					  ExecutorService executor=
					  Executors.newFixedThreadPool(5); it =
					  avaterImageMap.entrySet().iterator(); while (it.hasNext()) {
					  
					  if (!cancelAvaterImageService) { Map.Entry pairs = (Map.Entry) it.next();
					  Runnable worker = new ResourceThread(context, (Integer)pairs.getKey(),
					  (Drawable) pairs.getValue()); executor.execute(worker); } else { break; }
					  }
					  
					  // Spins until all submitted workers end, so the check below sees the final
					  // count.
					  executor.shutdown(); while (!executor.isTerminated()) { }
					 

					System.out.println("******** avaterImageMap size : " + avaterImageMap.size());

					try {
						// The timestamp is stored only when every entry was processed, for example
						// 12 entries and 12 increments. After a cancel the count is short, and the
						// previously stored time is sent with the next request.
						if (loopCount == avaterImageMap.size()) {
							DBManager.getmDBManagerInstance(Avatar.this).addAvatarServiceData(
									"http://backend.example/api/Avtar", AvatarServerResponseDateTime, "AuburnStateTheater");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			}

			// No bitmap is produced; returning only triggers onPostExecute.
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			Message message = new Message();
			message.what = requestType;
			handler.sendMessage(message);

		}
	}

	/**
	 * Runs on the type 1 background thread and writes its results into the Avatar passed as
	 * context, so context must be an Avatar. The stored last request time goes into the request.
	 * Both branches post the same request, and the first-time branch also keeps the raw reply. A
	 * null parse leaves the fields unchanged, which case 1 treats as no server list.
	 */
	public static void getAvatarResourceFromServer(Context context, String appName) {
		/** Getting application ID and setting it to the request object. **/

		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		String lastRequestTime = DBManager.getmDBManagerInstance(context).getAvatarServiceData(appName, "http://backend.example/api/Avtar");
		if (lastRequestTime != null && !lastRequestTime.equalsIgnoreCase("")) {
			// Not the first request to the server so request as replaced request.
			String response = HttpRequest.postJSON("http://backend.example/api/Avtar", UtilityManager.CreateResourceRequestObject(context, lastRequestTime, true, appName).toString());
			ResourceResponse resourceResponse = gson.fromJson(response, ResourceResponse.class);
			if (resourceResponse != null) {
				((Avatar) context).AvatarServerResponseDateTime = resourceResponse.ServerResponseDateTime;
				((Avatar) context).resultsOfAvatarResource = resourceResponse.Resources;
			}
		} else {
			String response = HttpRequest.postJSON("http://backend.example/api/Avtar", UtilityManager.CreateResourceRequestObject(context, lastRequestTime, true, appName).toString());
			ResourceResponse resourceResponse = gson.fromJson(response, ResourceResponse.class);
			if (resourceResponse != null) {
				((Avatar) context).AvatarServerResponseDateTime = resourceResponse.ServerResponseDateTime;
				((Avatar) context).resultsOfAvatarResource = resourceResponse.Resources;
			}
			((Avatar) context).resourceResponseAvtarFirstTime = response;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The flag stops pending workers, and the DBManager connection is closed.
		cancelAvaterImageService = true;
		DBManager.getmDBManagerInstance(this).close();
	}

}
