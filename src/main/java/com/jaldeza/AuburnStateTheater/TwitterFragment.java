/*
 * Shows a hashtag's Twitter feed in a pull-to-refresh list and lets the user compose tweets,
 * optionally with a camera image. onCreateView shows a progress dialog and starts an
 * APIManager.Service whose result reaches handler. The handler stores or reloads the feed through
 * DatabaseHelper, parses it with TemplateManager into UtilityManager.twitterList and binds an
 * adapter. Composing starts in onOptionsItemSelected, which opens TweetFragment on phones or a
 * Dialog on tablets; postTweet and tweetWithValidAuth send from worker threads and report through
 * static toast Runnables. Much state is static and shared by the dialog, postTweet and
 * getImageinDialog, so onCreateView must run first to set context.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldeza.api.APIManager;
import com.jaldeza.db.DatabaseHelper;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.twitter.RefreshableListView;
import com.jaldeza.twitter.TwitterApp;
import com.jaldeza.twitter.TwitterAuthListener;
import com.jaldeza.twitter.TwitterFeedsAdapter;
import com.jaldeza.util.HandlerForFavorite;
import com.jaldeza.util.SingleClickListener;
import com.jaldeza.util.UtilityManager;
import com.facebook.android.Facebook;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class TwitterFragment extends Fragment {

	/**
	 * When this equals 1, the auth listener's onComplete sends the current tweet right after login
	 * through tweetWithValidAuth.
	 */
	public static int sendTweet = 0;
	/**
	 * Trimmed compose text captured by postTweet; the worker threads read it, so postTweet must
	 * set it before starting them.
	 */
	static String tweet = "";
	public TweetFragment fragment;


	/**
	 * Built in onCreateView with a weak memory cache and a disc cache of 100 * 1024 * 1024 =
	 * 104857600 bytes.
	 */
	public static ImageLoaderConfiguration config;

	/**
	 * Activity stored by onCreateView; the static toast Runnables and static methods read it, so
	 * they need a created view first.
	 */
	public static Context context;

	public static Drawable twticon;
	public static Drawable compose_tweet;
	public TextView emptylist;

	public ProgressDialog pdialog;
	/**
	 * Shown on the UI thread by postTweet and dismissed from the worker thread once the send call
	 * returns.
	 */
	public static ProgressDialog progress;
	/**
	 * Last Facebook response; postMessageOnWall returns it as is when the session is invalid or
	 * the request throws, so the caller can get a previous result (initially "").
	 */
	public static String response = "";

	public RefreshableListView twitterListView;

	/**
	 * Dialog widgets filled by getTweetDialogForTablet and read by postTweet and getImageinDialog;
	 * they stay null until that dialog has been built once.
	 */
	public static Dialog d;
	public static EditText edit;
	public static ImageView tweetImage, cancelimage;
	public static ImageButton cam;
	/**
	 * Characters left: 140 minus the text length, or 117 minus it when tweetImage holds a
	 * drawable; a negative value turns the counter red and makes postTweet refuse to send.
	 */
	public static int charandimagelength;
	/**
	 * postTweet takes the image path only while this is true and resets it to false once it starts
	 * an upload.
	 */
	public static boolean sharebutton = false;
	public static TextView counterText;
	/**
	 * Hashtag from the activity's data content, used as action bar title, analytics screen name
	 * and favorite-service argument.
	 */
	public static String titleActionBar;
	String title = "";
	public static Facebook facebook;
	View rootView = null;
	private FragmentManager.OnBackStackChangedListener backStackListener;
	private FragmentManager.OnBackStackChangedListener dialogBackStackListener;
	/**
	 * Each Runnable shows a long toast through the static context; they are handed to
	 * runOnUiThread or UtilityManager.mHandler because the send code runs on worker threads.
	 */
	final static Runnable mStatusDuplicateNotification = new Runnable() {
		public void run() {
			Toast.makeText(
					context,
					context.getResources().getString(R.string.StatusDuplicate),
					Toast.LENGTH_LONG).show();
		}
	};
	final static Runnable mstatusover140Notification = new Runnable() {

		public void run() {
			Toast.makeText(
					context,
					context.getResources().getString(R.string.statusover140),
					Toast.LENGTH_LONG).show();
		}
	};

	final static Runnable mUpdateTwitterNotification = new Runnable() {

		public void run() {
			Toast.makeText(
					context,
					context.getResources().getString(R.string.UpdateTwitter),
					Toast.LENGTH_LONG).show();
		}
	};

	final static Runnable mServerErrorNotification = new Runnable() {

		public void run() {
			Toast.makeText(
					context,
					context.getResources().getString(R.string.ServerError),
					Toast.LENGTH_LONG).show();
		}
	};

	final static Runnable mFailNotification = new Runnable() {

		public void run() {
			Toast.makeText(context,
					context.getResources().getString(R.string.Fail),
					Toast.LENGTH_LONG).show();
		}
	};

	final static Runnable mBlankWallPostNotification = new Runnable() {

		public void run() {
			Toast.makeText(
					context,
					context.getResources().getString(R.string.BlankWallPost),
					Toast.LENGTH_LONG).show();
		}
	};

	final static Runnable mWallPostNotification = new Runnable() {

		public void run() {
			Toast.makeText(context,
					context.getResources().getString(R.string.WallPost),
					Toast.LENGTH_LONG).show();
		}
	};

	final static Runnable mLogoutNotification = new Runnable() {

		public void run() {
			// Unlike the others, this toast uses literal text instead of a string resource.
			Toast.makeText(context, "Logged out !", Toast.LENGTH_LONG).show();
		}
	};

	final static Runnable mBlankTweetNotification = new Runnable() {

		public void run() {
			Toast.makeText(context, context.getResources().getString(R.string.BlankTweet), Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Created while the fragment is built, so it runs on that thread's looper; the Service started
	 * in onCreateView and onRefresh reports to it.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Only what == 6 is handled; any other code falls straight through to
			// super.handleMessage.
			case 6:
				String data = "";
					// Online, the freshly fetched UtilityManager.tweetResponse is cached under the
					// key "AuburnStateTheater"; offline, it is replaced by that cached copy so the
					// list can still be filled.
					if (UtilityManager.haveNetworkConnection(context)) {
						DatabaseHelper.getmDatabaseHelperInstance(
								getActivity()).storeTwitterFeeds(
								UtilityManager.tweetResponse,
								"AuburnStateTheater");
					} else {
						UtilityManager.tweetResponse = DatabaseHelper
								.getmDatabaseHelperInstance(getActivity())
								.getTwitterFeeds("AuburnStateTheater");
					}

					try {
						// A null or empty response skips parsing: only the empty label is shown
						// and the refresh indicator stopped.
						if (UtilityManager.tweetResponse != null
								&& !UtilityManager.tweetResponse.equalsIgnoreCase("")) {
							// On tablets the detail pane is also filled with the first tweet
							// (Position "0"); if that transaction throws, the list is hidden with
							// "No Tweets", yet parsing below still runs and may show it again.
							if(UtilityManager.isTablet(context)){
								data = ((MainActivity_Tablet) getActivity()).dataContent.TwitterView.HashTag;
								
								try{								
									Fragment destinationFragment = new TwitterDetailFragment();									
									FragmentManager fragmentManager = getFragmentManager();
									Bundle args = new Bundle();
									args.putString("Position",
											String.valueOf("0"));
									destinationFragment.setArguments(args);

									fragmentManager
											.beginTransaction()
											.replace(R.id.detail_container,
													destinationFragment).commit();
								} catch(Exception e){
									e.printStackTrace();
									twitterListView.setVisibility(View.GONE);
									emptylist.setText("No Tweets");
									emptylist.setVisibility(View.VISIBLE);
								}
								
								
							} else {
							data = ((MainActivity) getActivity()).dataContent.TwitterView.HashTag;
							}
							// Parsing refills UtilityManager.twitterList, which the adapter and
							// the detail fragments read by position.
							TemplateManager.parseTwitterFeeds(getActivity(),
									UtilityManager.tweetResponse, data);
							if (UtilityManager.twitterList.size() > 0) {
								TwitterFeedsAdapter adaptor = new TwitterFeedsAdapter(
										UtilityManager.twitterList.size(),
										getActivity(),
										UtilityManager.twitterList);

								twitterListView.setVisibility(View.VISIBLE);
								twitterListView.setAdapter(adaptor);
								// completeRefreshing is called in every branch so a
								// pull-to-refresh gesture always ends, whether tweets arrived or
								// not.
								twitterListView.completeRefreshing();
							} else {
								twitterListView.setVisibility(View.GONE);
								emptylist.setText("No Tweets");
								emptylist.setVisibility(View.VISIBLE);
								twitterListView.completeRefreshing();
							}
						} else {
							emptylist.setVisibility(View.VISIBLE);
							twitterListView.completeRefreshing();
						}
					} catch (Exception e) {
						twitterListView.setVisibility(View.GONE);
						emptylist.setVisibility(View.VISIBLE);
						twitterListView.completeRefreshing();
						e.printStackTrace();
					}
					// pdialog was shown in onCreateView; later refreshes also land here when it is
					// already closed, hence the isShowing check.
					if(pdialog.isShowing())
					pdialog.cancel();
				break;

			}
			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views and context are set up before the Service is started because the handler touches
		// twitterListView, emptylist, pdialog and the static context.
		rootView = inflater.inflate(R.layout.twitter_hashtag, container, false);
		context = getActivity();
		twticon = ResourceManager.GetImageFromResources(getActivity(),
				"twtbird_icon.png");
		compose_tweet = getResources().getDrawable(R.drawable.compose_tweet);
		setHasOptionsMenu(true);

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		config = new ImageLoaderConfiguration.Builder(getActivity())
				.defaultDisplayImageOptions(defaultOptions)
				.memoryCache(new WeakMemoryCache()).discCacheSize(100 * 1024 * 1024).build();

		twitterListView = (RefreshableListView) rootView
				.findViewById(R.id.twitterList);
		emptylist = (TextView) rootView.findViewById(R.id.emptyListTweet);

		// A new TwitterApp replaces the shared UtilityManager.twitter each time the view is
		// created; onOptionsItemSelected replaces it again with a listener attached.
		UtilityManager.twitter = new TwitterApp(context,
				"YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");

		// Not cancelable, so the user waits for the first load; the handler closes it.
		pdialog = new ProgressDialog(getActivity());
		pdialog.setCancelable(false);
		pdialog.setMessage(UtilityManager.setProgressDialogTextSize(
				getActivity(),
				getResources().getString(R.string.loading),
				(int) getActivity().getResources().getDimension(
						R.dimen.progress_dialog_message_size)));
		pdialog.show();

		APIManager api = new APIManager();

		// The activity is cast to MainActivity_Tablet or MainActivity according to isTablet, so
		// hosting this fragment in any other activity throws ClassCastException.
		if (UtilityManager.isTablet(getActivity())) {
			titleActionBar = ((MainActivity_Tablet) getActivity()).dataContent.TwitterView.HashTag;
			api.new Service(getActivity(), 6, 6, handler,
					((MainActivity_Tablet) getActivity()).dataContent.TwitterView.HashTag)
					.execute();
		} else {
			titleActionBar = ((MainActivity) getActivity()).dataContent.TwitterView.HashTag;
			api.new Service(getActivity(), 6, 6, handler,
					((MainActivity) getActivity()).dataContent.TwitterView.HashTag)
					.execute();
		}

		// title stays "" when the hashtag is null, so analytics never gets a null screen name.
		if (titleActionBar != null) {
			title = titleActionBar;
		}
		UtilityManager.Analytics_trackScreen(getActivity(), title, "Twitter");

		// Online, a refresh repeats the same Service call; offline, the indicator is stopped at
		// once and a short toast shown. Exceptions are swallowed.
		twitterListView
				.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {

					public void onRefresh(RefreshableListView listView) {
						APIManager api = new APIManager();
						try {
							if (UtilityManager.haveNetworkConnection(context)) {
								if(UtilityManager.isTablet(getActivity())){
									api.new Service(
											getActivity(),
											6,
											6,
											handler,
											((MainActivity_Tablet) getActivity()).dataContent.TwitterView.HashTag)
											.execute();
								}else
								{
								api.new Service(
										getActivity(),
										6,
										6,
										handler,
										((MainActivity) getActivity()).dataContent.TwitterView.HashTag)
										.execute();}
							}
							else
							{
								twitterListView.completeRefreshing();
								Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();								
							}
						} catch (Exception e) {
						}

					}
				});

		// The tapped position is passed as a string under "Position", the same key the handler
		// uses for the first tweet.
		twitterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {

				Fragment destinationFragment = new TwitterDetailFragment();
				FragmentManager fragmentManager = getFragmentManager();
				Bundle args = new Bundle();
				args.putString("Position", String.valueOf(position));
				destinationFragment.setArguments(args);

				// Tablets replace the detail pane without a back stack entry; phones add the
				// detail over frame_container, hide this list and push a back stack entry so Back
				// returns to it.
				if (UtilityManager.isTablet(context)) {

					fragmentManager
							.beginTransaction()
							.setCustomAnimations(
									R.animator.fragment_slide_left_enter,
									R.animator.fragment_slide_left_exit,
									R.animator.fragment_slide_right_enter,
									R.animator.fragment_slide_right_exit)
							.replace(R.id.detail_container, destinationFragment)
							.commit();

				} else {
					fragmentManager
							.beginTransaction()
							.setCustomAnimations(
									R.animator.fragment_slide_left_enter,
									R.animator.fragment_slide_left_exit,
									R.animator.fragment_slide_right_enter,
									R.animator.fragment_slide_right_exit)
							.add(R.id.frame_container, destinationFragment)
							.hide(TwitterFragment.this)
							.addToBackStack(null).commit();
				}
			}
		});

		// When the back stack drops to exactly one entry, the title and orientation are restored;
		// errors such as a missing activity after detachment are ignored.
		backStackListener =
				new FragmentManager.OnBackStackChangedListener() {

					public void onBackStackChanged() {

						try {
							if (getFragmentManager().getBackStackEntryCount() == 1) {
								getActivity()
										.getActionBar()
										.setTitle(
												Html.fromHtml("<font color='"
														+ UtilityManager.navigationBarBgTextColor
														+ "'>"
														+ titleActionBar
														+ "</font>"));

								getActivity().setRequestedOrientation(
										UtilityManager.screenOrientation);
							}
						} catch (Exception e) {
						}
					}
				};
		// Removed again in onDestroyView so listeners don't pile up each time the view is
		// recreated.
		getFragmentManager().addOnBackStackChangedListener(backStackListener);

		// Cleared here and set to "ListContainer" in onResume.
		if (UtilityManager.isTablet(context)) {
			((MainActivity_Tablet) getActivity()).frameType = "";
		}

		UtilityManager.addListener(getFragmentManager(), rootView);
			
		// The frame animation is reused as the favorite icon in onCreateOptionsMenu.
		UtilityManager.anim = UtilityManager.FrameAnimation(getActivity());
		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first drops items left by other fragments; on tablets the menu is cleared again
		// after inflating, so no items are shown there.
		menu.clear();
		inflater.inflate(R.menu.twitter, menu);

		if (!UtilityManager.isTablet(context)) {
			// Relies on item order in R.menu.twitter: index 0 is compose, index 1 is favorite,
			// animated when getNewFavoriteStatus reports "3" as marked.
			menu.getItem(0).setIcon(compose_tweet);
			if (UtilityManager.getNewFavoriteStatus(context, "3")) {
				menu.getItem(1).setIcon(UtilityManager.anim);
			} else {
				menu.getItem(1).setIcon(
						ResourceManager.GetImageFromResources(context,
								"fav_unmarked.png"));
			}

			((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(twticon);
			((AppCompatActivity) getActivity())
					.getSupportActionBar()
					.setTitle(
							Html.fromHtml("<font color='"
									+ UtilityManager.navigationBarBgTextColor
									+ "'>" + titleActionBar + "</font>"));
		}else
		{
			menu.clear();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.Tweet:

			// The listener decides what happens after login: if twitterButtonClicked was set it is
			// only cleared, otherwise the composer opens; when sendTweet is 1 the tweet is also
			// sent right away.
			UtilityManager.twitter = new TwitterApp(context,
					"YOUR_TWITTER_CONSUMER_KEY",
					"YOUR_TWITTER_CONSUMER_SECRET");
			UtilityManager.twitter.setListener(new TwitterAuthListener() {

				public void onError(String value) {
					Toast.makeText(context,
							"Login Failed", Toast.LENGTH_LONG).show();
					// A failed login clears the stored token, so the next attempt asks to
					// authorize again.
					Log.e("TWITTER", value);
					UtilityManager.twitter.resetAccessToken();
				}

				public void onComplete(String value) {
					if (UtilityManager.twitterButtonClicked == true)
					{
						UtilityManager.twitterButtonClicked = false;					
					}
					else if (UtilityManager.isTablet(context)) {
						getTweetDialogForTablet(context);
					} else {
						getTweetFragment();
					}
					
					if(sendTweet == 1) {
						tweetWithValidAuth(UtilityManager.twitter);
					}
					
				}
			});
			
			// Opens the composer now; without an access token these methods call authorize and the
			// listener reopens the composer on completion.
			if (!UtilityManager.isTablet(context)) {
				getTweetFragment();
			} else {
				getTweetDialogForTablet(context);
			}

			break;

		case R.id.favorite_menu_twitter:

			// The item shows a progress view until ChangeFavIconService, given the favorite key
			// "3", reports through favHandler.
			BootStrapActivity.favItemMenu = item;
			BootStrapActivity.favItemMenu.setActionView(R.layout.actionbarprogresslayout);
			HandlerForFavorite hand = new HandlerForFavorite();
			UtilityManager util = new UtilityManager();
			HandlerForFavorite.context = context;

			util.new ChangeFavIconService(getActivity(), "3",
					item, hand.favHandler, titleActionBar).execute();

			break;
		}
		// Returns false for every item, so the selection is reported as not consumed.
		return false;

	}

	public void getTweetDialogForTablet(Context context) {

		// Builds the composer only with a network connection and an access token; otherwise it
		// starts authorization or shows a toast.
		if (UtilityManager.haveNetworkConnection(context)) {
			if (UtilityManager.twitter.hasAccessToken()) {

				d = new Dialog(context, R.style.CustomDialogTheme);
				d.requestWindowFeature(Window.FEATURE_NO_TITLE);
				d.setContentView(R.layout.tweet_layout);
				RelativeLayout rel = (RelativeLayout) d.findViewById(R.id.rel);
				RelativeLayout headerForTabletTweet = (RelativeLayout) d
						.findViewById(R.id.headerForTabletTweet);
				counterText = (TextView) d.findViewById(R.id.counter);				
				edit = (EditText) d.findViewById(R.id.tweetedit);
				tweetImage = (ImageView) d.findViewById(R.id.tweetimage);
				cancelimage = (ImageView) d.findViewById(R.id.cancelimage);
				cam = (ImageButton) d.findViewById(R.id.cambtn);				
				TextView cancel = (TextView) d.findViewById(R.id.tweetCancel);
				TextView post = (TextView) d.findViewById(R.id.tweetPost);
				
				rel.setBackgroundColor(Color.parseColor("#ffffff"));
				headerForTabletTweet.setVisibility(View.VISIBLE);
				
				// Clears any previous image name so postTweet doesn't attach an earlier photo.
				CameraFragment.imagename = "";
				if (UtilityManager.isTablet(context)) {
					UtilityManager.TWITTER_HASHTAG = ((MainActivity_Tablet) getActivity()).dataContent.TwitterView.HashTag;
				} else {
					UtilityManager.TWITTER_HASHTAG = ((MainActivity) getActivity()).dataContent.TwitterView.HashTag;
				}

				// One is added for the space appended after the hashtag; a 4-character hashtag
				// gives 140 - (4 + 1) = 135.
				int counter = 140 - (UtilityManager.TWITTER_HASHTAG.length() + 1);

				counterText.setText(String.valueOf(counter));
				// The TextWatcher is registered only further down, so this append doesn't
				// recompute the counter; the value set above stands.
				edit.append(UtilityManager.TWITTER_HASHTAG + " ");

				edit.setOnKeyListener(new View.OnKeyListener() {
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean result = false;

						if (event.getAction() == KeyEvent.KEYCODE_DEL) {
							String edittxt = edit.getText().toString();
							edit.setText(edittxt.substring(0,
									edittxt.length() - 1));

							counterText.setText(String.valueOf(140 - edit.getText().length()));
							result = true;
						}
						return result;
					}
				});

				// Both callbacks recompute the remaining count, using 117 instead of 140 while
				// tweetImage has a drawable; 120 characters with an image give 117 - 120 = -3,
				// shown in red.
				TextWatcher mTextEditorWatcher = new TextWatcher() {
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						// Here s is the text before the edit, so the value shown after each
						// keystroke is the one onTextChanged writes from the new text.
						charandimagelength = 140 - s.length();
						
						if (tweetImage.getDrawable() != null) {	
							charandimagelength = 117 - s.length();
						}
						if (charandimagelength < 0) {
							counterText.setTextColor(Color.parseColor("#ff0000"));
						} else {
							counterText.setTextColor(Color.parseColor("#000000"));
						}
						counterText.setText(String.valueOf(charandimagelength));
					}

					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						
						charandimagelength = 140 - s.length();
						if (tweetImage.getDrawable() != null) {
							charandimagelength = 117 - s.length();							
						}
						if (charandimagelength < 0) {
							counterText.setTextColor(Color.parseColor("#ff0000"));
						} else {
							counterText.setTextColor(Color.parseColor("#000000"));
						}
						counterText.setText(String.valueOf(charandimagelength));
					}

					public void afterTextChanged(Editable s) {
					}
				};
				edit.addTextChangedListener(mTextEditorWatcher);

				cam.setBackground(getResources()
						.getDrawable(R.drawable.camera_twt));
				// Hides the keyboard, marks the camera flow as Twitter and opens CameraFragment;
				// the dialog is only hidden, not dismissed, so its widgets stay alive for
				// getImageinDialog.
				cam.setOnClickListener(new SingleClickListener() {							
					public void onClicked(View v) {
						InputMethodManager imm = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);

						CameraFragment fragment = new CameraFragment();
						UtilityManager.twitterCamera = true;
						cam.setVisibility(View.GONE);

						if (UtilityManager.isTablet(context)) {
							((MainActivity_Tablet) getActivity()).camera_view_type = "Twitter";						
							MainActivity_Tablet.singleContainer
									.setVisibility(View.GONE);
							TemplateManager.TabletMoveToNextFragment("",
									TwitterFragment.this, fragment, "",
									rootView, "SingleFrame");
						} else {
							((MainActivity) getActivity()).camera_view_type = "Twitter";							
							TemplateManager.MoveToNextFragment("",
									TwitterFragment.this, fragment, "", rootView);
						}
						// hide keeps the dialog and its static widgets so it can be shown again
						// with the photo.
						d.hide();
					}
				});

				cancel.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						d.cancel();
					}
				});

				post.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// postTweet reads the text synchronously before the dialog is cancelled,
						// so closing it right away loses nothing.
						postTweet(context);
						d.cancel();
					}
				});

				cancelimage.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						tweetImage.setVisibility(View.GONE);
						cancelimage.setVisibility(View.GONE);
						// Clearing the name stops postTweet from taking the image path.
						CameraFragment.imagename = "";
					}
				});

				// The previous dialog listener is removed before a new one is added, so reopening
				// the dialog never stacks listeners; onDestroyView removes the last one.
				if (dialogBackStackListener != null) {
					((Activity) context).getFragmentManager()
							.removeOnBackStackChangedListener(dialogBackStackListener);
				}
				dialogBackStackListener = UtilityManager.getListener(rootView);
				((Activity) context).getFragmentManager()
						.addOnBackStackChangedListener(dialogBackStackListener);

				d.show();
			} else {
				UtilityManager.twitter.authorize();
			}
		} else {
			Toast.makeText(getActivity(), R.string.no_internet,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Takes one of two paths: an image upload when an image name is set and sharebutton is true,
	 * otherwise a text-only status update; both check charandimagelength and send on a new thread.
	 */
	public static void postTweet(final Context context) {
		tweet = edit.getText().toString().trim();
		if (CameraFragment.imagename != "" && sharebutton == true) {
			final File file = new File(UtilityManager.getStorage(context) + "/"
					+ CameraFragment.imagename);

			// charandimagelength is the value left by the last TextWatcher or getImageinDialog
			// update; it is not recomputed here.
			if (charandimagelength >= 0) {
				sharebutton = false;
				try {

					// The image state is cleared before the upload starts, so a second tap on Post
					// takes the text-only path.
					CameraFragment.imagename = "";
					tweetImage.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edit.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					((Activity) context).runOnUiThread(new Runnable() {

						public void run() {

							// The progress dialog is queued to the UI thread while the upload
							// thread starts at once; the thread dismisses it when uploadPic
							// returns.
							progress = ProgressDialog
									.show(context,
											null,
											context.getResources()
													.getString(
															R.string.SendTweet),
											true, false);
							progress.getWindow().setGravity(Gravity.CENTER);
						}
					});

					new Thread() {

						@Override
						public void run() {
							try {
								String status = UtilityManager.twitter.uploadPic(
										file, tweet);
								progress.dismiss();
								// The status text picks the toast: containing "duplicate" or "over
								// 140 characters" selects those messages, an empty string selects
								// UpdateTwitter, "error" selects ServerError, and any other value
								// shows nothing.
								if (status.contains("duplicate")) {
									((Activity) context)
											.runOnUiThread(mStatusDuplicateNotification);
								} else if (status.contains("over 140 characters")) {
									((Activity) context)
											.runOnUiThread(mstatusover140Notification);
								} else if (status.equalsIgnoreCase("")) {
									((Activity) context)
											.runOnUiThread(mUpdateTwitterNotification);
								} else if (status.equalsIgnoreCase("error")) {
									((Activity) context)
											.runOnUiThread(mServerErrorNotification);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText((Activity) context, "Tweet is too long",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			InputMethodManager imm = (InputMethodManager) ((Activity) context)
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			if (charandimagelength >= 0) {
				// A blank tweet only shows a toast; no progress dialog or thread is started.
				if (tweet.equalsIgnoreCase("")) {
					UtilityManager.mHandler.post(mBlankTweetNotification);
				} else {

					((Activity) context).runOnUiThread(new Runnable() {

						public void run() {
							progress = ProgressDialog.show((Activity) context,
									null,
									((Activity) context).getResources()
											.getString(R.string.SendTweet),
									true, false);
							progress.getWindow().setGravity(Gravity.CENTER);
						}
					});

					new Thread() {

						@Override
						public void run() {
							tweetWithValidAuth(UtilityManager.twitter);
						}
					}.start();
				}
			} else {
				Toast.makeText((Activity) context, "Tweet is too long",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Restores the camera button and, when an image name is set, loads that file into the dialog
	 * and recomputes the counter; with 30 characters typed and a decoded image the count is 117 -
	 * 30 = 87.
	 */
	public static void getImageinDialog() {
		cam.setVisibility(View.VISIBLE);
		
		if (CameraFragment.imagename != "") {
			String pathName = UtilityManager.getStorage(context) + "/"
					+ CameraFragment.imagename;
			// If the file can't be decoded the drawable is null, tweetImage stays empty and the
			// 140 limit applies below.
			Drawable d = Drawable.createFromPath(pathName);			
			tweetImage.setVisibility(View.VISIBLE);
			cancelimage.setVisibility(View.VISIBLE);
			tweetImage.setImageDrawable(d);
			tweetImage.setAdjustViewBounds(true);

			charandimagelength = 140 - edit.getText().toString().length();
			if (tweetImage.getDrawable() != null) {
				charandimagelength = 117 - edit.getText().toString().length();
			}
			if (charandimagelength < 0) {
				counterText.setTextColor(Color.parseColor("#ff0000"));
			} else {
				counterText.setTextColor(Color.parseColor("#000000"));
			}
			counterText.setText(String.valueOf(charandimagelength));
		}
	}

	/**
	 * Phone counterpart of getTweetDialogForTablet: with network and an access token it moves to
	 * TweetFragment, otherwise it authorizes or shows a toast.
	 */
	public void getTweetFragment() {
		if (UtilityManager.haveNetworkConnection(context)) {
			if (UtilityManager.twitter.hasAccessToken()) {

				fragment = new TweetFragment();
				if (fragment != null) {
					TemplateManager.MoveToNextFragment("", this, fragment, "",
							rootView);

				}
			} else {
				UtilityManager.twitter.authorize();
			}
		} else {
			Toast.makeText(getActivity(), R.string.no_internet,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Blocks on updateStatus with the static tweet, so callers run it off the UI thread; results
	 * are posted to UtilityManager.mHandler because toasts can't be shown from here.
	 */
	private static void tweetWithValidAuth(TwitterApp twitter) {
		try {
			String status = "";
			status = twitter.updateStatus(tweet);
			// Dismissed before the result is checked, so the dialog closes whatever the outcome.
			progress.dismiss();

			if (status.contains("duplicate")) {
				UtilityManager.mHandler.post(mStatusDuplicateNotification);
			} else if (status.contains("over 140 characters")) {
				UtilityManager.mHandler.post(mstatusover140Notification);
			} else if (status.equalsIgnoreCase("")) {
				UtilityManager.mHandler.post(mUpdateTwitterNotification);
			} else if (status.equalsIgnoreCase("error")) {
				UtilityManager.mHandler.post(mServerErrorNotification);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts msg to Facebook only while facebook holds a valid session; messages containing "http"
	 * go to me/links with a link parameter, others to me/feed.
	 */
	public static String postMessageOnWall(String msg) {
		if (facebook.isSessionValid()) {
			Bundle parameters = new Bundle();
			parameters.putString("message", msg);
			if (msg.contains("http")) {
				// The link runs from the first "http" to the next space; for msg "see http-page
				// now" it is "http-page". The loop assigns arLinks[0] on every pass, so only the
				// first token counts.
				int index = msg.indexOf("http");
				String link = msg.substring(index);
				if (link.contains(" ")) {
					String[] arLinks = link.split(" ");
					for (int i = 0; i < arLinks.length; i++) {
						link = arLinks[0].toString();
					}
				}
				parameters.putString("link", link);
				try {
					response = facebook.request("me/links", parameters, "POST");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				try {
					response = facebook.request("me/feed", parameters, "POST");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return response;
	}


	@Override
	public void onDestroyView() {
		// Both back stack listeners are removed so callbacks don't reach this fragment after its
		// view is gone; the dialog listener only when an activity is still attached.
		if (backStackListener != null) {
			getFragmentManager().removeOnBackStackChangedListener(backStackListener);
			backStackListener = null;
		}
		if (dialogBackStackListener != null && getActivity() != null) {
			getActivity().getFragmentManager().removeOnBackStackChangedListener(dialogBackStackListener);
			dialogBackStackListener = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume closes the navigation drawer, refreshes via updateService when online and
		// restyles the action bar with the shared colors and hashtag title.
		UtilityManager.CloseNavigationDrawable(context);
		if (UtilityManager.haveNetworkConnection(context)) {	
			UtilityManager.updateService(context);
		}

		((AppCompatActivity) getActivity()).getSupportActionBar().show();
		((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(
				twticon);
		((AppCompatActivity) getActivity())
				.getSupportActionBar()
				.setBackgroundDrawable(
						new ColorDrawable(Color
								.parseColor(UtilityManager.navigationBarBgColor)));

		((AppCompatActivity) getActivity())
				.getSupportActionBar()
				.setTitle(
						Html.fromHtml("<font color='"
								+ UtilityManager.navigationBarBgTextColor
								+ "'>" + titleActionBar + "</font>"));

		if (UtilityManager.isTablet(context)) {
			((MainActivity_Tablet) getActivity()).frameType = "ListContainer";
		}
		// Rebuilds the options menu so the favorite icon reflects the current status.
		getActivity().invalidateOptionsMenu();
		getActivity().setRequestedOrientation(
				UtilityManager.screenOrientation);

	}	
	/**
	 * Both branches apply the same action bar styling as onResume each time the menu is prepared,
	 * then reapply the shared screen orientation.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		if (!UtilityManager.isTablet(context)) {
			((AppCompatActivity) getActivity()).getSupportActionBar().show();
			((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(
					twticon);
			((AppCompatActivity) getActivity())
					.getSupportActionBar()
					.setBackgroundDrawable(
							new ColorDrawable(Color
									.parseColor(UtilityManager.navigationBarBgColor)));

			((AppCompatActivity) getActivity())
					.getSupportActionBar()
					.setTitle(
							Html.fromHtml("<font color='"
									+ UtilityManager.navigationBarBgTextColor
									+ "'>" + titleActionBar + "</font>"));
			if (UtilityManager.isTablet(context)) {
				((MainActivity_Tablet) getActivity()).frameType = "ListContainer";
			}
			getActivity().setRequestedOrientation(
					UtilityManager.screenOrientation);
		} else {
			((AppCompatActivity) getActivity()).getSupportActionBar().show();
			((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(
					twticon);
			((AppCompatActivity) getActivity())
					.getSupportActionBar()
					.setBackgroundDrawable(
							new ColorDrawable(Color
									.parseColor(UtilityManager.navigationBarBgColor)));

			((AppCompatActivity) getActivity())
					.getSupportActionBar()
					.setTitle(
							Html.fromHtml("<font color='"
									+ UtilityManager.navigationBarBgTextColor
									+ "'>" + titleActionBar + "</font>"));
			if (UtilityManager.isTablet(context)) {
				((MainActivity_Tablet) getActivity()).frameType = "ListContainer";
			}
			getActivity().setRequestedOrientation(
					UtilityManager.screenOrientation);
		}
	}	
}
