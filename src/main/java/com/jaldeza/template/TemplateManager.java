/*
 * Parses JSON and RSS responses into model objects, stores them through DBManager and
 * DatabaseHelper, and reads screen content back out of the database as DataContent and template
 * data. Template ids are turned into fragments by ReturnFragment, and the MoveToNext helpers
 * commit those fragments on phone and tablet layouts, with GetTemplateType choosing the single or
 * dual tablet pane. Protected screens and channels go through password dialogs that compare input
 * with stored passwords before navigating or subscribing. Channel selection colors and checkbox
 * images are computed from the shared channel lists in BootStrapActivity and the two list
 * adapters, where status 1 means subscribed and ChannelType "1", "2" and "3" select the ordinary,
 * mandatory and password paths. Most state is static: bulk, count, childrenList, breadcrumb and
 * channelIds are filled by recursive helpers and keep their contents between calls until a caller
 * or GetTextColorCode clears them.
 */
package com.jaldeza.template;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.util.Linkify;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldeza.AuburnStateTheater.BootStrapActivity;
import com.jaldeza.AuburnStateTheater.CameraFragment;
import com.jaldeza.AuburnStateTheater.ChannelFragment;
import com.jaldeza.AuburnStateTheater.ChannelFragmentListAdapter;
import com.jaldeza.AuburnStateTheater.ChannelSearchFragment;
import com.jaldeza.AuburnStateTheater.ChannelSearchListAdapter;
import com.jaldeza.AuburnStateTheater.ChildListChannelFragment;
import com.jaldeza.AuburnStateTheater.DefaultFragment;
import com.jaldeza.AuburnStateTheater.DirectionFragment;
import com.jaldeza.AuburnStateTheater.DirectorySearchFragment;
import com.jaldeza.AuburnStateTheater.EventsFragment;
import com.jaldeza.AuburnStateTheater.FavoriteFragment;
import com.jaldeza.AuburnStateTheater.HomeFragment;
import com.jaldeza.AuburnStateTheater.HomeTabletFragment;
import com.jaldeza.AuburnStateTheater.HtmlViewFragment;
import com.jaldeza.AuburnStateTheater.ImageFragment;
import com.jaldeza.AuburnStateTheater.ListFragment;
import com.jaldeza.AuburnStateTheater.MainActivity_Tablet;
import com.jaldeza.AuburnStateTheater.MapFragment;
import com.jaldeza.AuburnStateTheater.PasswordFragment;
import com.jaldeza.AuburnStateTheater.PhotosFragment;
import com.jaldeza.AuburnStateTheater.R;
import com.jaldeza.AuburnStateTheater.RequestInfoFragment;
import com.jaldeza.AuburnStateTheater.RssFragment;
import com.jaldeza.AuburnStateTheater.VideoFragment;
import com.jaldeza.AuburnStateTheater.WebViewFragment;
import com.jaldeza.db.DBManager;
import com.jaldeza.db.DatabaseHelper;
import com.jaldeza.model.CalanderData;
import com.jaldeza.model.DataResponse;
import com.jaldeza.model.DataResponse.Channel;
import com.jaldeza.model.DataResponse.DataContent;
import com.jaldeza.model.DataResponse.DataResponseResult;
import com.jaldeza.model.DataResponse.MailView;
import com.jaldeza.model.DataResponse.NestedChannel;
import com.jaldeza.model.DataResponse.PasswordProtectedView;
import com.jaldeza.model.EmulatorAppDetail;
import com.jaldeza.model.FavoriteData;
import com.jaldeza.model.LoginResponse;
import com.jaldeza.model.PushNotification;
import com.jaldeza.model.ResourceResponse;
import com.jaldeza.model.ResourceResponse.ResourceResponseResult;
import com.jaldeza.model.RssFeedResponse;
import com.jaldeza.model.SearchResults;
import com.jaldeza.model.TemplateResponse;
import com.jaldeza.model.TemplateResponse.TemplateResponseResult;
import com.jaldeza.model.Twitter;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.util.SingleClickListener;
import com.jaldeza.util.UtilityManager;
import com.example.msrtilecreator.TileCreator;
import com.example.msrtilecreator.TileDataObjects;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.input.BOMInputStream;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressWarnings({ "deprecation" })
public class TemplateManager 
{
	// Holds the tile most recently built by CreateTileViews; each loop pass overwrites it before
	// setting its layout and click listener.
	static View tile;
	// One Gson instance shared by the parse methods that don't build their own; it is built with
	// default settings from the builder above.
	static GsonBuilder gsonBuilder = new GsonBuilder();
	static Gson gson = gsonBuilder.create();
	// Guard for channelPasswordDialog: it is cleared while a channel password dialog is open so a
	// second tap can't stack another dialog, and set again by the submit, cancel and editor
	// actions.
	public static boolean passwordChannelAlertBoxAlive = true;
	// Written by the password pop-ups on a correct entry; preferences points at the "Password"
	// shared-preferences file and edit is its editor.
	public static SharedPreferences preferences;
	public static SharedPreferences.Editor edit;
	// Last password lookup made by a tile click in CreateTileViews, keyed "IsPasswordProtected"
	// and "Password" as GetPasswordOnScreenId fills it.
	static HashMap<String, String> hmPassword = null;
	// Static type string of this class; ReturnFragment writes HomeFragment.fragmentType instead,
	// which is the value the navigation code checks.
	public static String fragmentType;
	// Fragment built by the latest tile click in CreateTileViews and handed to the move helpers.
	static Fragment fragment = null;
	// Stored password copied from HomeTabletFragment or HomeFragment at tile-click time; an empty
	// value means the user has not yet unlocked a protected screen.
	static String prefPassword="";
	// Toggled by returnWebView's onPageFinished so that, offline, every other page finish swaps in
	// the no-connection page instead of looping on it.
	public static boolean directionWebViewVisitedFirstTimeInOffline=false;
	// Static channel lists; NestedChannellist is the list read by SetChannelSubscription and
	// GetPasswordProtectedChannel.
	public static List<Channel> Channellist=null;
	public static List<NestedChannel> NestedChannellist = null;
	// Working channel list built by UpdateChannel; UnSubscribeAllChild, UnSubscribeAllChild1 and
	// channelContainChild(int) read and change it in place, so it must be filled before they run.
	public static ArrayList<DataResponse.Channel> bulk;
	// Running total of subscribed descendants added by GetSelectedChildren; GetTextColorCode reads
	// it and resets it to 0.
	public static int count=0;
	// Set by GetSelectedChildren from the first child it meets and read by GetTextColorCode;
	// IsAllChildrenChecked clears it before each count.
	public static boolean parentIsChecked = false;

	// Deserializes a template response and writes its TemplateDatum list under the fixed app name;
	// parse or database errors are printed, and the finally block closes the DBManager either way.
	public static void ParseTemplateService(Context ctx, String response) 
	{
		try 
		{
			TemplateResponse res = gson.fromJson(response,TemplateResponse.class);

			List<TemplateResponseResult> TemplateDatum = res.TemplateDatum;

			DBManager.getmDBManagerInstance(ctx).AddTemplateData(TemplateDatum,"AuburnStateTheater");
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		finally
		{
			DBManager.getmDBManagerInstance(ctx).close();
		}
	}

	// Same flow as ParseTemplateService for content data: the ContentDatum list goes to
	// AddContentData, errors are printed and the database is closed in finally.
	public static void ParseDataService(Context ctx, String response) 
	{
		try 
		{
			DataResponse datares = gson.fromJson(response,DataResponse.class);

			List<DataResponseResult> ContentData = datares.ContentDatum;

			DBManager.getmDBManagerInstance(ctx).AddContentData(ContentData, "AuburnStateTheater");
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		finally
		{
			DBManager.getmDBManagerInstance(ctx).close();
		}
	}

	// Reads the app-preview details, publishes AppIOSName to BootStrapActivity.EMULATOR_APPNAME
	// and stores the rest through DatabaseHelper; a parse failure stops before either happens.
	public static void ParseEmulatorAppDetails(Context ctx, String response) 
	{
		try 
		{
			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();

			EmulatorAppDetail res = gson.fromJson(response, EmulatorAppDetail.class);
			// Set before the database write, so the name is published even if AddAppPreviewData
			// then fails.
			BootStrapActivity.EMULATOR_APPNAME=res.AppIOSName;
			DatabaseHelper.getmDatabaseHelperInstance(ctx).AddAppPreviewData(res.ApplicationName, res.AppId, res.AppIOSName, res.AppMaker, res.Organization, res.TotalAppsByMaker);
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		finally
		{
			DatabaseHelper.getmDatabaseHelperInstance(ctx).close();
		}
	}

	// Stores resource entries and then records the server's response timestamp for the resource
	// service, so the next request can be compared against it.
	public static void ParseResourceService(Context ctx, String response, String appName) 
	{
		// Parsing sits outside the try, so malformed JSON throws to the caller and nothing is
		// written or closed here.
		ResourceResponse res = gson.fromJson(response,ResourceResponse.class);
		List<ResourceResponseResult> Resources = res.Resources;
		try 
		{
			DBManager.getmDBManagerInstance(ctx).AddResources(ctx,Resources, appName);
			DBManager.getmDBManagerInstance(ctx).addServiceData("http://services.example/api/resource", res.ServerResponseDateTime,appName);
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		finally
		{
			DBManager.getmDBManagerInstance(ctx).close();
		}
	}
	
	// Parses a single resource entry, not a list, and stores it as the avatar resource for
	// appName; failures are printed and swallowed.
	public static void ParseAvtarResourceService(Context ctx, String response, String appName) 
	{
		ResourceResponseResult res = gson.fromJson(response,ResourceResponseResult.class);
		try 
		{
			DBManager.getmDBManagerInstance(ctx).AddAvatarResources(res, appName);
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}

	// Replaces the stored favorites with the parsed list; only the first element's ScreenDetails
	// decides between truncating and adding.
	public static void ParseFavoriteService(Context ctx, String response)
	{
		String appName = "AuburnStateTheater";
		try
		{
			Type listType = new TypeToken<List<FavoriteData>>(){}.getType();
			List<FavoriteData> favoriteData = gson.fromJson(response, listType);

			// An empty ScreenDetails on the first entry means no favorites remain, so the table is
			// truncated; an empty top-level array makes get(0) throw, which the catch prints and
			// leaves the stored data unchanged.
			if(favoriteData.get(0).ScreenDetails.size()==0)
			{	
				DatabaseHelper.getmDatabaseHelperInstance(ctx).TruncateFavoriteData(appName);
			}
			else
			{
				DatabaseHelper.getmDatabaseHelperInstance(ctx).AddFavoriteData(favoriteData, appName);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	// Same shape as ParseFavoriteService but feeds the site-channel table: an empty ScreenDetails
	// on the first entry truncates it, anything else is added.
	public static void ParseSiteChannels(Context ctx, String response)
	{
		String appName = "AuburnStateTheater";
		try
		{
			Type listType = new TypeToken<List<FavoriteData>>(){}.getType();
			List<FavoriteData> siteChannelData = gson.fromJson(response, listType);

			if(siteChannelData.get(0).ScreenDetails.size()==0)
			{	
				DatabaseHelper.getmDatabaseHelperInstance(ctx).TruncateSiteChannelData(appName);
			}
			else
			{
				DatabaseHelper.getmDatabaseHelperInstance(ctx).AddSiteChannelData(siteChannelData, appName);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	// Returns the DataContent stored for a template id, reading column 0 of the query and parsing
	// it after the cursor and database are closed.
	public static DataContent GetDataOnTemplateId(Context ctx, String templateID) 
	{
		DataContent dataContent = null;
		String content="";
		Cursor c = DBManager.getmDBManagerInstance(ctx).DBGetDataOnTemplateId(templateID);
		// Walks every row but keeps only the last one's content, so with several rows the final
		// row wins.
		if(c.moveToFirst()) 
		{
			do
			{
				content= c.getString(0);
			} 
			while(c.moveToNext());
		}
		c.close();
		DBManager.getmDBManagerInstance(ctx).close();
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();

		// With no row, content stays "" and Gson returns null for empty input, so callers receive
		// null rather than an exception.
		dataContent = gson.fromJson(content,DataResponse.DataContent.class);
		return dataContent;
	}

	// Same lookup as GetDataOnTemplateId keyed by screen id; the last row's column 0 wins and a
	// missing screen yields null.
	public static DataContent GetDataOnScreenId(Context ctx, String screenId) 
	{
		DataContent dataContent = null;
		String content="";
		Cursor c = DBManager.getmDBManagerInstance(ctx).DBGetDataOnScreenId(screenId);
		if(c.moveToFirst()) 
		{
			do
			{
				content= c.getString(0);
			} 
			while(c.moveToNext());
		}
		c.close();
		DBManager.getmDBManagerInstance(ctx).close();
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();

		dataContent = gson.fromJson(content,DataResponse.DataContent.class);
		return dataContent;
	}

	// Builds a "title,templateId" string for a favorite screen from column 0 (content JSON) and
	// column 1 (template id), with fixed names for four screen ids when no content row exists.
	public static String getScreenNameFromScreenId(Context ctx, String screenId) 
	{
		String screenName = "";
		DataContent dataContent = null;
		String content="";
		String templateId="";

		try
		{
			Cursor c = DBManager.getmDBManagerInstance(ctx).DBGetDataOnScreenIdForFav(screenId);

			if(c.moveToFirst()) 
			{	
				do
				{
					content= c.getString(0);
					templateId = c.getString(1);
					// Finding any row marks the screen as still present on the server for
					// FavoriteFragment.
					FavoriteFragment.screenDeletedFromServer=false;
				} 
				while(c.moveToNext());
			}
			c.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			DBManager.getmDBManagerInstance(ctx).close();
		}

		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		dataContent = gson.fromJson(content,DataResponse.DataContent.class);

		// With content present, screen id "1" still gets a fixed label; for example a row with
		// template id "12" gives "Notification Center,12".
		if(dataContent!=null)
		{
			if(screenId.equals("1")){
				screenName = "Notification Center"+","+templateId;
			}else{
				screenName = dataContent.Title+","+templateId;
			}

		}else{
			// No stored content: ids "1" to "4" map to fixed name and number pairs, and any other
			// id returns an empty string.
			if(screenId.equals("2")){
				screenName = "FaceBook"+","+String.valueOf(1004);
			}else if(screenId.equals("1")){
				screenName = "Notifications"+","+String.valueOf(1002);
			}else if(screenId.equals("3")){
				screenName = "Twitter"+","+String.valueOf(1001);
			}else if(screenId.equals("4")){
				screenName = "Youtube"+","+String.valueOf(1003);
			}
		}
		return screenName;
	}

	// Fetches the stored template JSON for a template id and parses it into TemplateResponse.Data;
	// a database error leaves content empty, which parses to null.
	public static TemplateResponse.Data GetTemplateDataOnTemplateID(Context ctx, String templateId) 
	{
		String content="";
		try
		{
			content = DBManager.getmDBManagerInstance(ctx).DBGetTemplateDataOnTemplateId(templateId);

			DBManager.getmDBManagerInstance(ctx).close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();

		TemplateResponse.Data data = gson.fromJson(content, TemplateResponse.Data.class);
		return data;
	}

	// Parses a JSON array of push notifications, stores it in UtilityManager.pn and returns that
	// same list.
	public static List<PushNotification> parsePushNotification(String content) throws JSONException 
	{
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		Type listType = new TypeToken<List<PushNotification>>(){}.getType();

		UtilityManager.pn = gson.fromJson(content,listType);

		return UtilityManager.pn;
	}

	// Shows the channel screen only when ActiveChannels is above zero and ShowAllGroupMessage is
	// exactly 1; for example ("3","1") gives true and ("3","0") or ("0","1") false. Non-numeric
	// input throws NumberFormatException to the caller.
	public static boolean isShowChannelScreen(String ActiveChannels, String ShowAllGroupMessage) 
	{
		boolean showChannelScreen;

		if((Integer.parseInt(ActiveChannels)>0)&&(Integer.parseInt(ShowAllGroupMessage)==1))
		{
			showChannelScreen = true;
		}
		else
		{
			showChannelScreen = false;
		}

		return showChannelScreen;
	}

	// Parses a Twitter JSON response into UtilityManager.twitterList, picking the parser by
	// whether the hashtags string contains "@".
	public static final void parseTwitterFeeds(Context ctx, String json, String hashtags) 
	{
		try 
		{
			// A string with "@" is read as a direct Twitter object; otherwise the response is a
			// search result whose statuses are extracted.
			if (hashtags.contains("@")) 
			{
				UtilityManager.twitterList = jsonToTwitter(json);
			} 
			else 
			{
				UtilityManager.twitterList = jsonToSearches(json);
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		} 
	}

	// Returns null for null or empty input or when Gson raises IllegalStateException; other Gson
	// exceptions are not caught here.
	public static Twitter jsonToTwitter(String result) 
	{
		Twitter twits = null;

		if (result != null && result.length() > 0) 
		{
			try 
			{
				Gson gson = new Gson();
				twits = gson.fromJson(result, Twitter.class);
			} 
			catch (IllegalStateException ex) 
			{
			}
		}
		return twits;
	}

	// Parses a search response and returns its statuses; null or empty input, or an
	// IllegalStateException from Gson, yields null.
	public static Twitter jsonToSearches(String result) 
	{
		Twitter searches = null;

		if (result != null && result.length() > 0) 
		{
			try 
			{
				Gson gson = new Gson();
				SearchResults sr = gson.fromJson(result, SearchResults.class);
				searches = sr.getStatuses();
			} 
			catch (IllegalStateException ex) 
			{
			}
		}
		return searches;
	}

	// Parses a JSON array of calendar entries into UtilityManager.cd and returns that same list.
	public static List<CalanderData> ParseCalendar(Context ctx, String content) 
	{
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		Type listType = new TypeToken<List<CalanderData>>(){}.getType();

		UtilityManager.cd = gson.fromJson(content,listType);
		return UtilityManager.cd;
	}

	// Maps a template id to a new fragment and, as a side effect, sets HomeFragment.fragmentType,
	// which callers check right after this call to choose between mail and navigation.
	public static Fragment ReturnFragment(int templateId) 
	{
		Fragment fragment=null;

		switch (templateId) 
		{
		case 1:
			fragment = new PhotosFragment();
			HomeFragment.fragmentType = "Photos";
			break;
		case 2:
			fragment = new PhotosFragment();
			HomeFragment.fragmentType = "Photos";
			break;
		case 3:
			fragment = new DirectionFragment();
			HomeFragment.fragmentType = "Direction";
			break;
		case 4:
			fragment = new ListFragment();
			HomeFragment.fragmentType = "List";
			break;
		case 5:
			fragment = new PhotosFragment();
			HomeFragment.fragmentType = "Photos";
			break;
		case 6:
			fragment = new HtmlViewFragment();
			HomeFragment.fragmentType = "HtmlView";
			break;
		case 7:
			fragment = new WebViewFragment();
			HomeFragment.fragmentType = "WebView";
			break;
		case 8:
			fragment = new ImageFragment();
			HomeFragment.fragmentType = "Image";
			break;
		case 9:
			fragment = new MapFragment();
			HomeFragment.fragmentType = "Map";
			break;
		// Template 10 creates no fragment: it returns null with type "Mail", and callers send an
		// email instead of navigating.
		case 10:
			HomeFragment.fragmentType = "Mail";
			break;
		case 11:
			fragment = new PhotosFragment();
			HomeFragment.fragmentType = "Photos";
			break;
		case 12:
			fragment = new PhotosFragment();
			HomeFragment.fragmentType = "Photos";
			break;
		case 13:
			fragment = new PhotosFragment();
			HomeFragment.fragmentType = "Photos";
			break;
		case 14:
			fragment = new RequestInfoFragment();
			HomeFragment.fragmentType = "RequestInfo";
			break;
		case 15:
			fragment = new VideoFragment();
			HomeFragment.fragmentType = "Video";
			break;
		case 16:
			fragment = new PhotosFragment();
			HomeFragment.fragmentType = "Photos";
			break;
		case 17:
			fragment = new PhotosFragment();
			HomeFragment.fragmentType = "Photos";
			break;
		case 18:
			fragment = new PhotosFragment();
			HomeFragment.fragmentType = "Photos";
			break;
		case 19:
			fragment = new EventsFragment();
			HomeFragment.fragmentType = "Events";
			break;
		case 20:
			fragment = new PhotosFragment();
			HomeFragment.fragmentType = "Photos";
			break;
		case 21:
			fragment = new PhotosFragment();
			HomeFragment.fragmentType = "Photos";
			break;
		case 22:
			fragment = new CameraFragment();
			HomeFragment.fragmentType = "Camera";
			break;
		case 23:
			fragment = new PhotosFragment();
			HomeFragment.fragmentType = "Photos";
			break;
		case 24:
			fragment = new RssFragment();
			HomeFragment.fragmentType = "Rss";
			break;
		case 25:
			fragment = new PhotosFragment();
			HomeFragment.fragmentType = "Photos";
			break;
		case 26:
			fragment = new PasswordFragment();
			HomeFragment.fragmentType = "Password";
			break;
		case 27:
			fragment = new DirectorySearchFragment();
			HomeFragment.fragmentType = "DirectorySearch";
			break;
		case 28:
			fragment = new PhotosFragment();
			HomeFragment.fragmentType = "Photos";
			break;
		case 29:
			fragment = new PhotosFragment();
			HomeFragment.fragmentType = "Photos";
			break;
		// Ids outside 1 to 29 return null and leave HomeFragment.fragmentType at its previous
		// value.
		default:
			break;
		}

		return fragment;
	}

	// Passes the linked screen id to the destination fragment in a Bundle and shows it over the
	// current one in frame_container.
	public static void moveToPasswordFragmentForTablet(Context ctx, String linkedScreen,
			Fragment destinationFragment, Fragment currentFragment, View view) 
	{
		FragmentActivity activity = (FragmentActivity) view.getContext();
		FragmentManager fragmentManager = activity.getFragmentManager();

		Bundle b=new Bundle();
		b.putString("LinkedScreen", linkedScreen);
		destinationFragment.setArguments(b);

		// add plus hide keeps the current fragment alive under the new one, and addToBackStack
		// lets Back reverse the transaction and show it again.
		fragmentManager
		.beginTransaction()
		.setCustomAnimations(R.animator.fragment_slide_left_enter,R.animator.fragment_slide_left_exit,R.animator.fragment_slide_right_enter,R.animator.fragment_slide_right_exit)
		.add(R.id.frame_container, destinationFragment).hide(currentFragment)
		.addToBackStack(null).commit();
	}

	// Phone navigation: with a non-null destination, sets its "LinkedScreen" argument and adds it
	// over currentFragment in frame_container; a null destination such as the mail template does
	// nothing.
	public static void MoveToNextFragment(String fragmentType, Fragment currentFragment, Fragment destinationFragment, String linkedScreen, View view) 
	{

		if (destinationFragment != null)
		{
			FragmentActivity activity = (FragmentActivity) view.getContext();
			FragmentManager fragmentManager = activity.getFragmentManager();

			Bundle b=new Bundle();
			b.putString("LinkedScreen", linkedScreen);
			destinationFragment.setArguments(b);

			fragmentManager
			.beginTransaction()
			.setCustomAnimations(R.animator.fragment_slide_left_enter,R.animator.fragment_slide_left_exit,R.animator.fragment_slide_right_enter,R.animator.fragment_slide_right_exit)
			.add(R.id.frame_container, destinationFragment).hide(currentFragment)
			.addToBackStack(null).commit();
		}
	}

	// Returns a full-width divider one pixel high in a fixed grey.
	public static View ReturnLine(Context ctx) 
	{
		View line=new View(ctx);
		line.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,1));
		line.setBackgroundColor(Color.parseColor("#cecece"));

		return line;
	}

	// Same divider color with no layout params, so the parent layout decides its size.
	public static View ReturnLineEmulator(Context ctx) 
	{
		View line=new View(ctx);
		line.setBackgroundColor(Color.parseColor("#a0a0a0"));

		return line;
	}

	// Returns a table row 50 pixels high holding one empty single-line TextView that takes all the
	// row's width through weight 1 and zero width.
	public static TableRow ReturnEmptyRow(Context ctx)
	{
		TableRow tbrow = new TableRow(ctx.getApplicationContext());
		tbrow.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,50));
		TextView tv1 = new TextView(ctx.getApplicationContext());

		TableRow.LayoutParams params = new TableRow.LayoutParams(
				0,
				TableRow.LayoutParams.WRAP_CONTENT,1);
		tv1.setLayoutParams(params);
		tv1.setSingleLine();
		tv1.setPadding(0, 5, 5, 0);

		tbrow.addView(tv1);

		return tbrow;
	}

	// Opens the system chooser with an email intent filled from the MailView; any exception, such
	// as a null MailView, is swallowed and nothing is shown.
	public static void  SendNativeMail(Context ctx, MailView MailView) 
	{
		try
		{
			Intent email = new Intent(Intent.ACTION_SEND);
			email.setType("message/rfc822");

			email.putExtra(Intent.EXTRA_EMAIL, new String[]{ MailView.Recipient});
			// CC is optional and added only when present; Recipient, Subject and Body are passed
			// as they are.
			if (MailView.CC!=null)
			{
				email.putExtra(Intent.EXTRA_CC, new String[]{ MailView.CC});
			}
			email.putExtra(Intent.EXTRA_SUBJECT, MailView.Subject);
			email.putExtra(Intent.EXTRA_TEXT, MailView.Body);

			// Starting the activity needs the context that can launch it; the chooser title is
			// fixed text.
			ctx.startActivity(Intent.createChooser(email, "Select email application."));
		}
		catch(Exception ex)
		{
		}
	}

	// Builds a WebView with JavaScript, file access, app cache, zoom and wide-viewport settings,
	// plus a client that keeps links inside the view and handles offline and SSL cases.
	public static WebView returnWebView(final Context ctx, View view)
	{
		final WebView mWebView = new WebView(ctx.getApplicationContext());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		// Below API 18 the app cache is capped at 1024 * 1024 * 5 = 5,242,880 bytes.
		if (Build.VERSION.SDK_INT<18)
		{
			mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 5);
		}
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setAppCachePath(ctx.getApplicationContext().getCacheDir().getAbsolutePath());
		mWebView.getSettings().setBuiltInZoomControls(true);
		// The default zoom density is applied only up to API 18.
		if(Build.VERSION.SDK_INT<=18)
		{
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView .setWebViewClient(new WebViewClient()
		{
			// Returning false lets the WebView load every link itself rather than handing it to
			// another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				return false;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
			}
			
			// Offline, page finishes alternate: with the flag false the page stays and the flag is
			// set; on the next finish the flag is cleared and the no-connection asset loads, whose
			// own finish sets the flag again, so the asset page doesn't reload itself endlessly.
			// Online, the flag is simply set true.
			@Override
			public void onPageFinished(final WebView view, String url) 
			{
				super.onPageFinished(view, url);
				if (!UtilityManager.haveNetworkConnection(ctx))
				{
					if (directionWebViewVisitedFirstTimeInOffline)
					{
						directionWebViewVisitedFirstTimeInOffline=false;
						view.loadUrl("file:///android_asset/no_internet_connection.html");
					}
					else
					{
						directionWebViewVisitedFirstTimeInOffline=true;
					}
				}
				else
				{
					directionWebViewVisitedFirstTimeInOffline=true;
				}
			}

			// On a certificate error, asks the user with a non-cancelable dialog; "continue" calls
			// proceed and "cancel" calls cancel, so the load waits until one button is pressed.
			@Override
			public void onReceivedSslError(WebView view,final SslErrorHandler handler, SslError error) 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setMessage(R.string.notification_error_ssl_cert_invalid);
				builder.setPositiveButton("continue", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						handler.proceed();
					}
				});
				builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						handler.cancel();
					}
				});
				final AlertDialog dialog = builder.create();
				// Not cancelable, because a dismissal without a button would never tell the
				// handler whether to proceed or cancel.
				dialog.setCancelable(false);
				if (dialog != null && !dialog.isShowing())
				{
					dialog.show();
				}
			}
		});
		return mWebView;
	}

	// Reads a screen's protection flag (column 0) and password (column 1) into a map; with several
	// rows the last wins, and with none the map is empty, so get returns null.
	public static HashMap<String, String> GetPasswordOnScreenId(Context ctx, String screenId) 
	{
		HashMap<String, String> hmPassword = new HashMap<String, String>();
		try
		{
			Cursor c = DBManager.getmDBManagerInstance(ctx).DBGetPasswordOnScreenId(screenId,"AuburnStateTheater");
			if (c != null)
			{
				if(c.moveToFirst()) 
				{
					do
					{
						// Keys are fixed strings that CreateTileViews and the pop-ups read back by
						// the same names.
						hmPassword.put("IsPasswordProtected", c.getString(0)); 
						String password = c.getString(1);
						hmPassword.put("Password",password);
					} 
					while(c.moveToNext());
				}
			}
			c.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			DBManager.getmDBManagerInstance(ctx).close();
		}
		return hmPassword;
	}

	// Builds, but doesn't show, a password dialog whose texts and expected password come from
	// screenId; a correct entry stores the password and navigates to nextScreenId, while a wrong
	// one shows the invalid-password text.
	public static Dialog ShowPasswordPopUp(final Context ctx,  String screenId, final String nextScreenId, final View view, Fragment previousFragment)
	{
		// The first caller becomes the remembered home fragment and later callers replace the
		// remembered list fragment, so the order of navigation decides which slot is set.
		if (UtilityManager.previousHomeFragement==null)
		{
			UtilityManager.previousHomeFragement = previousFragment;
		}
		else
		{
			UtilityManager.previousListFragement=previousFragment;
		}
		final Dialog dialogPassword;
		TextView tvTitle;
		TextView tvMessage;
		final EditText etInputText;
		final Button btnSubmit;
		// Tablets use the fragment_password layout with a transparent window and themed message
		// colors; phones use password_popup. ctx must be an AppCompatActivity because both
		// branches cast it to reach the support action bar.
		if(UtilityManager.isTablet(ctx))
		{

			dialogPassword = new Dialog(ctx,R.style.CustomAlertDialogStyle);
			((AppCompatActivity) ctx).getSupportActionBar().setIcon(new ColorDrawable(ctx.getResources().getColor(android.R.color.transparent)));
			dialogPassword.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogPassword.setContentView(R.layout.fragment_password);
			dialogPassword.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

			// find the dialog components
			tvTitle = (TextView) dialogPassword.findViewById(R.id.headerView);
			tvMessage = (TextView) dialogPassword.findViewById(R.id.passwordTitle);
			tvMessage.setBackgroundColor(Color.parseColor(UtilityManager.navigationBarBgColor));
			tvMessage.setTextColor(Color.parseColor(UtilityManager.navigationBarBgTextColor));
			etInputText = (EditText) dialogPassword.findViewById(R.id.passwordText);
			btnSubmit = (Button) dialogPassword.findViewById(R.id.passwordButton);
		}
		else
		{
			dialogPassword = new Dialog(ctx,R.style.CustomAlertDialogStyle);
			((AppCompatActivity) ctx).getSupportActionBar().setIcon(new ColorDrawable(ctx.getResources().getColor(android.R.color.transparent)));
			dialogPassword.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogPassword.setContentView(R.layout.password_popup);

			// find the dialog components
			tvTitle = (TextView) dialogPassword.findViewById(R.id.headerView);
			tvMessage = (TextView) dialogPassword.findViewById(R.id.txtMessage);
			etInputText = (EditText) dialogPassword.findViewById(R.id.txtInput);
			btnSubmit = (Button) dialogPassword.findViewById(R.id.btnSubmit);
		}
		// Masks the typed characters and resets the typeface, because the password input type
		// would otherwise switch the field to a monospace font.
		etInputText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		etInputText.setTypeface(Typeface.DEFAULT);

		// Loads the dialog's texts from the stored content of screenId; if no content exists this
		// is null and the field reads below throw.
		DataContent passwordContent = GetDataOnScreenId(ctx.getApplicationContext(), screenId);

		// Only the phone layout shows the content title in a header tinted with the navigation bar
		// colors.
		if (!UtilityManager.isTablet(ctx))
		{
			tvTitle.setText(passwordContent.Title);
			tvTitle.setTextColor(Color.parseColor(UtilityManager.navigationBarBgTextColor));
			tvTitle.setBackgroundColor(Color.parseColor(UtilityManager.navigationBarBgColor));
		}

		// Expected password is read once when the dialog is built, so later database changes don't
		// affect this dialog.
		final String hmpass = (GetPasswordOnScreenId(ctx, screenId)).get("Password");
		final PasswordProtectedView pProtectedView = passwordContent.PasswordProtectedView;
		tvMessage.setText(pProtectedView.PasswordViewText);
		btnSubmit.setText(pProtectedView.PasswordSubmitText);

		btnSubmit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Activity.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(etInputText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

				etInputText.getText().toString();
				// Exact, case-sensitive comparison; when no password row exists hmpass is null and
				// no input matches.
				if(etInputText.getText().toString().equals(hmpass))
				{
					// Saving the entered password lets later tile clicks skip the dialog, since
					// CreateTileViews only prompts when the stored password is empty.
					preferences = ctx.getSharedPreferences("Password", ctx.MODE_PRIVATE);
					edit= preferences.edit();
					edit.putString("Password", etInputText.getText().toString());
					edit.commit();
					DataContent dataDestinationFragment = GetDataOnScreenId(ctx.getApplicationContext(), nextScreenId);
					int destinationTemplateId = Integer.valueOf(dataDestinationFragment.TemplateId);

					// ReturnFragment must run before the Mail check below because it is what sets
					// HomeFragment.fragmentType for this destination.
					Fragment fragment = ReturnFragment(destinationTemplateId);
					// A mail destination opens an email chooser instead of a fragment.
					if (HomeFragment.fragmentType.equalsIgnoreCase("Mail")) 
					{
						SendNativeMail(ctx,dataDestinationFragment.MailView); 
					}
					else
					{  
						FragmentActivity activity = (FragmentActivity) view.getContext();
						FragmentManager fragmentManager = activity.getFragmentManager();

						Bundle b=new Bundle();
						b.putString("LinkedScreen", nextScreenId);
						fragment.setArguments(b);

						// Tablets route by template type: "SingleFrame" replaces the single
						// container, anything else fills the list pane and puts a DefaultFragment
						// in the single container.
						if(UtilityManager.isTablet(ctx.getApplicationContext()))
						{
							String TemplateType = GetTemplateType(String.valueOf(destinationTemplateId));

							if (TemplateType.equalsIgnoreCase("SingleFrame"))
							{
								// Single frame: show the single container and hide the dual one.
								MainActivity_Tablet.dualContainer.setVisibility(View.GONE);
								MainActivity_Tablet.singleContainer.setVisibility(View.VISIBLE);

								fragmentManager
								.beginTransaction()
								.setCustomAnimations(R.animator.fragment_slide_left_enter,R.animator.fragment_slide_left_exit,R.animator.fragment_slide_right_enter,R.animator.fragment_slide_right_exit)
								.replace(R.id.frame_single_container, fragment)
								.addToBackStack(null).commit();
							}
							else
							{
								// Dual frame: show the dual container, put the fragment in the list pane and a default fragment beside it.
								MainActivity_Tablet.dualContainer.setVisibility(View.VISIBLE);
								MainActivity_Tablet.singleContainer.setVisibility(View.GONE);
								fragmentManager 
								.beginTransaction() 
								.setCustomAnimations(R.animator.fragment_slide_left_enter,R.animator.fragment_slide_left_exit,R.animator.fragment_slide_right_enter,R.animator.fragment_slide_right_exit)
								.replace(R.id.list_container, fragment)
								.addToBackStack(null).commit();

								// The second transaction isn't added to the back stack, so Back
								// only reverses the list-pane replace.
								DefaultFragment defaultFragment = new DefaultFragment();
								fragmentManager 
								.beginTransaction() 
								.replace(R.id.frame_single_container, defaultFragment)
								.commit();
							}
						}
						else
						{
							fragmentManager
							.beginTransaction()
							.setCustomAnimations(R.animator.fragment_slide_left_enter,R.animator.fragment_slide_left_exit,R.animator.fragment_slide_right_enter,R.animator.fragment_slide_right_exit)
							.replace(R.id.frame_container, fragment)
							.addToBackStack(null).commit();
						}	
					}

					// Dismissed only after a correct password; a wrong one keeps the dialog open
					// for another attempt.
					if (dialogPassword.isShowing() ) 
					{
						dialogPassword.dismiss();
					}
				}
				else
				{
					// Tablets mark the field with an error, phones show a short toast, both with
					// the content's invalid-password text.
					if (UtilityManager.isTablet(ctx))
					{
						etInputText.setError(pProtectedView.InvalidPasswordText);
					} 
					else 
					{
						Toast.makeText(ctx, pProtectedView.InvalidPasswordText,Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		return dialogPassword;
	}

	// Same dialog as ShowPasswordPopUp, but on success it shows the destinationFragment supplied
	// by the caller and adds it over previousFragment instead of creating one from the template
	// id.
	public static Dialog ShowPasswordPopUp1(final Context ctx, Fragment destinationFragment, String screenId, final String linkedScreen, final View view, final Fragment previousFragment) 
	{
		if (UtilityManager.previousHomeFragement==null)
		{
			UtilityManager.previousHomeFragement = previousFragment;
		}
		else
		{
			UtilityManager.previousListFragement=previousFragment;
		}

		// Copied into a final local so the click listener can reach it.
		final Fragment destFragment=destinationFragment;

		final Dialog dialogPassword;
		TextView tvTitle;
		TextView tvMessage;
		final EditText etInputText;
		final Button btnSubmit;
		if(UtilityManager.isTablet(ctx))
		{
			dialogPassword = new Dialog(ctx,R.style.CustomAlertDialogStyle);
			((AppCompatActivity) ctx).getSupportActionBar().setIcon(new ColorDrawable(ctx.getResources().getColor(android.R.color.transparent)));
			dialogPassword.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogPassword.setContentView(R.layout.fragment_password);
			dialogPassword.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

			// find the dialog components
			tvTitle = (TextView)dialogPassword.findViewById(R.id.headerView);
			tvMessage = (TextView) dialogPassword.findViewById(R.id.passwordTitle);
			tvMessage.setBackgroundColor(Color.parseColor(UtilityManager.navigationBarBgColor));
			tvMessage.setTextColor(Color.parseColor(UtilityManager.navigationBarBgTextColor));
			etInputText = (EditText) dialogPassword.findViewById(R.id.passwordText);
			btnSubmit = (Button) dialogPassword.findViewById(R.id.passwordButton);
		}
		else
		{
			dialogPassword = new Dialog(ctx,R.style.CustomAlertDialogStyle);
			((AppCompatActivity) ctx).getSupportActionBar().setIcon(new ColorDrawable(ctx.getResources().getColor(android.R.color.transparent)));
			dialogPassword.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogPassword.setContentView(R.layout.password_popup);

			// find the dialog components
			tvTitle = (TextView) dialogPassword.findViewById(R.id.headerView);
			tvMessage = (TextView) dialogPassword.findViewById(R.id.txtMessage);
			etInputText = (EditText) dialogPassword.findViewById(R.id.txtInput);
			btnSubmit = (Button) dialogPassword.findViewById(R.id.btnSubmit);
		}
		etInputText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		etInputText.setTypeface(Typeface.DEFAULT);

		DataContent passwordContent = GetDataOnScreenId(ctx.getApplicationContext(), screenId);

		if (!UtilityManager.isTablet(ctx))
		{
			tvTitle.setText(passwordContent.Title);
			tvTitle.setTextColor(Color.parseColor(UtilityManager.navigationBarBgTextColor));
			tvTitle.setBackgroundColor(Color.parseColor(UtilityManager.navigationBarBgColor));
		}

		final String hmpass = (GetPasswordOnScreenId(ctx, screenId)).get("Password");
		final PasswordProtectedView pProtectedView = passwordContent.PasswordProtectedView;
		tvMessage.setText(pProtectedView.PasswordViewText);
		btnSubmit.setText(pProtectedView.PasswordSubmitText);

		btnSubmit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Activity.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(etInputText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

				etInputText.getText().toString();
				if(etInputText.getText().toString().equals(hmpass))
				{
					preferences = ctx.getSharedPreferences("Password", ctx.MODE_PRIVATE);
					edit= preferences.edit();
					edit.putString("Password", etInputText.getText().toString());
					edit.commit();
					DataContent dataDestinationFragment = GetDataOnScreenId(ctx.getApplicationContext(), linkedScreen);
					int destinationTemplateId = Integer.valueOf(dataDestinationFragment.TemplateId);

					// Called only for its side effect of setting HomeFragment.fragmentType; the
					// fragment it creates is discarded in favor of destFragment.
					ReturnFragment(destinationTemplateId);
					if (HomeFragment.fragmentType.equalsIgnoreCase("Mail")) 
					{
						SendNativeMail(ctx,dataDestinationFragment.MailView); 
					}
					else
					{  
						FragmentActivity activity = (FragmentActivity) view.getContext();
						activity.getFragmentManager();

						Bundle b=new Bundle();
						b.putString("LinkedScreen", linkedScreen);
						destFragment.setArguments(b);

						// Only the tablet path commits a transaction here; on a phone a correct
						// password is saved and the dialog dismissed without navigating.
						if(UtilityManager.isTablet(ctx.getApplicationContext()))
						{
							String TemplateType = GetTemplateType(String.valueOf(destinationTemplateId));

							if (TemplateType.equalsIgnoreCase("SingleFrame"))
							{
								// Single frame: show the single container and hide the dual one.
								MainActivity_Tablet.dualContainer.setVisibility(View.GONE);
								MainActivity_Tablet.singleContainer.setVisibility(View.VISIBLE);

								// Uses previousFragment's own fragment manager and hides it, so it
								// stays in memory and comes back on Back.
								FragmentTransaction ft = previousFragment.getFragmentManager().beginTransaction();
								ft.add(R.id.frame_single_container, destFragment).hide(previousFragment).addToBackStack(null);
								ft.commit();
							}
							else
							{
								// Dual frame: show the dual container and add the fragment to the list pane.
								MainActivity_Tablet.dualContainer.setVisibility(View.VISIBLE);
								MainActivity_Tablet.singleContainer.setVisibility(View.GONE);

								FragmentTransaction ft = previousFragment.getFragmentManager().beginTransaction();
								ft.add(R.id.list_container, destFragment).hide(previousFragment).addToBackStack(null);
								ft.commit();
							}
						}
					}

					if (dialogPassword.isShowing() ) 
					{
						dialogPassword.dismiss();
					}
				}
				else
				{
					if (UtilityManager.isTablet(ctx))
					{
						etInputText.setError(pProtectedView.InvalidPasswordText);
					} 
					else 
					{
						Toast.makeText(ctx, pProtectedView.InvalidPasswordText,Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		return dialogPassword;
	}

	// Parses an RSS XML string into UtilityManager.rssList; exceptions only have their message
	// read, so the list keeps its previous value on failure.
	public static final void parseRssFeeds(Context ctx, String response) 
	{
		try 
		{
			UtilityManager.rssList = parserFeedResponse(response);
		}
		catch (Exception ex) 
		{
			ex.getMessage();
		}
	}

	// Streams the feed with a pull parser and returns one RssFeedResponse per item element; on any
	// exception the items finished so far are returned.
	public static ArrayList<RssFeedResponse> parserFeedResponse(String xml) 
	{
		ArrayList<RssFeedResponse> resp = new ArrayList<RssFeedResponse>();
		try 
		{
			// Holds the most recent text or CDATA node, which each END_TAG assigns to the field it
			// closes.
			String curText = "";
			// Get our factory and PullParser
			XmlPullParserFactory x = XmlPullParserFactory.newInstance();
			x.setNamespaceAware(true);
			XmlPullParser p = x.newPullParser();
			// The BOMInputStream drops a leading UTF-8 byte order mark, which the pull parser
			// would otherwise reject before the root element.
			InputStreamReader rdr = new InputStreamReader(
					new BOMInputStream(new ByteArrayInputStream(
							xml.getBytes()), false,
							ByteOrderMark.UTF_8));
			p.setInput(rdr);

			// Start Parsing
			boolean parsing = true;
			RssFeedResponse rssFeedResponse = null;
			while (parsing) 
			{
				int event = p.next();
				switch (event) 
				{
				case XmlPullParser.START_TAG:
					String name = p.getName();
					// A new item object starts at each item tag; elements before the first item,
					// such as the channel title, are skipped because rssFeedResponse is still
					// null.
					if (name.equals("item")) 
					{
						rssFeedResponse = new RssFeedResponse();
					}
					break;
				// Text and CDATA are handled alike, so feeds that wrap descriptions in CDATA read
				// the same as plain ones.
				case XmlPullParser.TEXT:
				case XmlPullParser.CDSECT:
					curText = p.getText();
					break;
				case XmlPullParser.END_TAG:
					name = p.getName();
					// After the first item, later title, link or description tags outside an item
					// still write into the last item object, since it is never reset.
					if (name.equals("title") && rssFeedResponse != null) 
					{
						rssFeedResponse.setTitle(curText);
					} 
					else if (name.equals("link")) 
					{
						if (rssFeedResponse != null) 
						{
							rssFeedResponse.setLink(curText);
						}
					} 
					else if (name.equals("description")) 
					{
						if (rssFeedResponse != null) 
						{
							// Descriptions containing "text/javascript" are stored as an empty
							// string rather than passed to the view.
							if (curText.contains("text/javascript")) 
							{
								rssFeedResponse.setDescription("");
							} 
							else 
							{
								rssFeedResponse.setDescription(curText);
							}
						}
					} 
					else if (name.equals("pubDate")) 
					{
						if (rssFeedResponse != null) 
						{
							// Parses and re-formats with the same US-locale pattern, normalizing
							// the date text; a date that doesn't match throws, which ends parsing
							// with the items completed so far.
							SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
							Date gmt = formatter.parse(curText);
							String asString = formatter.format(gmt);

							rssFeedResponse.setPubDate(asString);
						}
					} 
					else if (name.equals("item")) 
					{
						// An item is added only when its end tag is reached, so a truncated final
						// item is left out.
						if (rssFeedResponse != null) 
						{
							resp.add(rssFeedResponse);
						}
					}
					break;
				// END_DOCUMENT is the only exit from the loop besides an exception.
				case XmlPullParser.END_DOCUMENT:
					parsing = false;
					break;
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return resp;
	}

	// Returns an HTML page with the no-internet string in a font size chosen from the screen
	// density, for loading into a WebView.
	public static String offlineWebViewMessage(Context ctx) 
	{
		float width;
		String density= UtilityManager.GetScreenDensity(ctx);
		// Tablets use a fixed size of 4; phones multiply a per-density factor by the display
		// density and truncate, e.g. xhdpi at density 2.0 gives (int)(2 * 2.0) = 4. Because width
		// is a float, the HTML reads size='4.0'.
		if(UtilityManager.isTablet(ctx))
		{
			width=4;

		}else if(density=="mdpi"){
			width = (int) (4*ctx.getResources().getDisplayMetrics().density); 

		}else if(density=="hdpi"){

			int screenHeight = UtilityManager.GetScreenHeight(ctx);

			// For hdpi, screens taller than 850 pixels use factor 5 and shorter ones factor 3; at
			// density 1.5 that gives 7 and 4.
			if(screenHeight>850){
				width = (int) (5*(ctx.getResources().getDisplayMetrics().density)); 
			}else{
				width = (int) (3*(ctx.getResources().getDisplayMetrics().density)); 
			}
		}
		else if(density=="xhdpi"){

			width = (int) (2*ctx.getResources().getDisplayMetrics().density); 

		}else if(density=="xxhdpi"){

			width = (int) (1*ctx.getResources().getDisplayMetrics().density); 

		}else if(density=="xxxhdpi"){

			width = (int) (1*ctx.getResources().getDisplayMetrics().density); 

		}else{
			width = (int) (4*ctx.getResources().getDisplayMetrics().density); 
		}

		// The message is wrapped in four line breaks above and below and indented by a 2em left
		// margin.
		String messageWebviewNoConnection = "<html>" + "<body>" 
				+ "<br>" + "<br>" + "<br>" + "<br>"
				+ "<p style='margin-left:2em;'>" + "<font size='"+width+"' color='BLACK' \t>" + ctx.getResources().getString(R.string.no_internet)
				+ "</font>"+ "</p>" 
				+ "<br>" + "<br>" + "<br>" + "<br>"
				+"</body>" + "</html>";

		return messageWebviewNoConnection;
	}

	// Same density-based font sizing as offlineWebViewMessage, with left and top margins in em
	// supplied by the caller; xxxhdpi falls to the default factor 4 here.
	public static String GetNoInternetConnectionMessageInWebView(Context context, int leftPadding, int topPadding)
	{
		float fontSize;
		String density= UtilityManager.GetScreenDensity(context);
		if(UtilityManager.isTablet(context))
		{
			fontSize=4;
		}
		else if(density=="mdpi")
		{
			fontSize = (int) (4*context.getResources().getDisplayMetrics().density); 
		}
		else if(density=="hdpi")
		{
			int screenHeight = UtilityManager.GetScreenHeight(context);
			if(screenHeight>850)
			{
				fontSize = (int) (5*(context.getResources().getDisplayMetrics().density)); 
			}
			else
			{
				fontSize = (int) (3*(context.getResources().getDisplayMetrics().density)); 
			}
		}
		else if(density=="xhdpi")
		{
			fontSize = (int) (2*context.getResources().getDisplayMetrics().density); 
		}
		else if(density=="xxhdpi")
		{
			fontSize = (int) (1*context.getResources().getDisplayMetrics().density); 
		}
		else
		{
			fontSize = (int) (4*context.getResources().getDisplayMetrics().density); 
		}
		// Example: leftPadding 2 and topPadding 3 produce a paragraph styled margin-left:2em;
		// margin-top:3em.
		String messageWebviewNoConnection = "<html>" + "<body>" + 
				"<br>" + "<br>" + "<br>" + "<br>"+"<p style='margin-left:" + leftPadding + "em; margin-top:" + topPadding + "em" + "'>" + 
				"<font size='" + fontSize + "' color='BLACK' \t>" + context.getResources().getString(R.string.no_internet)
				+ "</font>" + "</p>" + "<br>" + "<br>" + 
						"<br>" + "<br>" + "</body>" + "</html>";
		return messageWebviewNoConnection;
	}

	// Template ids "19", "24" and "27" use the tablet's dual layout; any other id, including
	// non-numeric text, gets "SingleFrame". These three match the Events, Rss and DirectorySearch
	// cases of ReturnFragment.
	public static String GetTemplateType(String destinationTemplateId) 
	{
		String templateType = "SingleFrame";
		switch (destinationTemplateId) 
		{
		case "19":
			templateType = "DualFrame";
			break;
		case "24":
			templateType = "DualFrame";
			break;
		case "27":
			templateType = "DualFrame";
			break;
		default:
			templateType = "SingleFrame";
			break;
		}
		return templateType;
	}

	// Tablet navigation from a menu: sets the destination's "LinkedScreen" argument and replaces
	// either the single container or the list pane, switching the two containers' visibility
	// first.
	public static void TabletMoveToNextFragment(String fragmentType, Fragment currentFragment, Fragment destinationFragment, String linkedScreen, View view, String templateType) 
	{
		// Same remembered-fragment rule as the pop-ups: the first caller fills
		// previousHomeFragement, later ones previousListFragement.
		if (UtilityManager.previousHomeFragement==null)
		{
			UtilityManager.previousHomeFragement = currentFragment;
		}
		else
		{
			UtilityManager.previousListFragement=currentFragment;
		}

		if (destinationFragment != null)
		{
			FragmentActivity activity = (FragmentActivity) view.getContext();
			FragmentManager fragmentManager = activity.getFragmentManager();

			Bundle b=new Bundle();
			b.putString("LinkedScreen", linkedScreen);
			destinationFragment.setArguments(b);

			// Any templateType other than "SingleFrame", compared case-insensitively, takes the
			// dual path.
			if (templateType.equalsIgnoreCase("SingleFrame"))
			{
				// Single frame: show the single container and hide the dual one.
				MainActivity_Tablet.dualContainer.setVisibility(View.GONE);
				MainActivity_Tablet.singleContainer.setVisibility(View.VISIBLE);

				fragmentManager
				.beginTransaction()
				.setCustomAnimations(R.animator.fragment_slide_left_enter,R.animator.fragment_slide_left_exit,R.animator.fragment_slide_right_enter,R.animator.fragment_slide_right_exit)
				.replace(R.id.frame_single_container, destinationFragment)
				.addToBackStack(null).commit();
			}
			else
			{
				// Dual frame: show the dual container and put the fragment in the list pane.
				MainActivity_Tablet.dualContainer.setVisibility(View.VISIBLE);
				MainActivity_Tablet.singleContainer.setVisibility(View.GONE);

				fragmentManager
				.beginTransaction()
				.setCustomAnimations(R.animator.fragment_slide_left_enter,R.animator.fragment_slide_left_exit,R.animator.fragment_slide_right_enter,R.animator.fragment_slide_right_exit)
				.replace(R.id.list_container, destinationFragment)
				.addToBackStack(null).commit();
			}
		}
	}

	// Tablet navigation variant that adds the destination over currentFragment and hides it
	// instead of replacing, so the current fragment is kept and restored by Back.
	public static void TabletMoveToNextFragmentForPN(Context ctx, String fragmentType, Fragment currentFragment, Fragment destinationFragment, String linkedScreen, View view, String templateType) 
	{
		if (UtilityManager.previousHomeFragement==null)
		{
			UtilityManager.previousHomeFragement = currentFragment;
		}
		else
		{
			UtilityManager.previousListFragement=currentFragment;
		}

		if (destinationFragment != null)
		{
			FragmentActivity activity = (FragmentActivity) view.getContext();
			activity.getFragmentManager();

			Bundle b=new Bundle();
			b.putString("LinkedScreen", linkedScreen);
			destinationFragment.setArguments(b);

			if (templateType.equalsIgnoreCase("SingleFrame"))
			{
				// Single frame: show the single container and hide the dual one.
				MainActivity_Tablet.dualContainer.setVisibility(View.GONE);
				MainActivity_Tablet.singleContainer.setVisibility(View.VISIBLE);

				// The transaction runs on currentFragment's own fragment manager, so
				// currentFragment must be attached at this point.
				FragmentTransaction ft = currentFragment.getFragmentManager().beginTransaction();
				ft.add(R.id.frame_single_container, destinationFragment).hide(currentFragment).addToBackStack(null);
				ft.commit();
			}
			else
			{
				// Dual frame: show the dual container and add the fragment to the list pane.
				MainActivity_Tablet.dualContainer.setVisibility(View.VISIBLE);
				MainActivity_Tablet.singleContainer.setVisibility(View.GONE);

				FragmentTransaction ft = currentFragment.getFragmentManager().beginTransaction();
				ft.add(R.id.list_container, destinationFragment).hide(currentFragment).addToBackStack(null);
				ft.commit();
			}
		}
	}

	public void SearchNodes(List<NestedChannel> list,int parentId)
	{
		for (int i=0;i<list.size();i++){

			if(list.get(i).parentId==parentId){

			}
		}
	}

	// Copies every top-level channel, those with ParentId 0, from
	// BootStrapActivity.dataContentChannelDetails into new Channel objects in list order.
	public static List<Channel> GetRootNode() 
	{
		int size = 0;

		for (int i = 0; i < BootStrapActivity.dataContentChannelDetails.Channels.size(); i++) 
		{
			if (BootStrapActivity.dataContentChannelDetails.Channels.get(i).ParentId == 0)
			{
				size++;
			}
		}

		// The first pass counts matches so the array is exactly filled by the second; with no
		// top-level channels the result is an empty list.
		Channel[] channel = new Channel[size];

		int index = 0;
		for (int i = 0; i < BootStrapActivity.dataContentChannelDetails.Channels.size(); i++)
		{
			DataResponse datares=new DataResponse();

			if (BootStrapActivity.dataContentChannelDetails.Channels.get(i).ParentId == 0)
			{
				channel[index] = datares.new Channel(BootStrapActivity.dataContentChannelDetails.Channels.get(i).Id,
						BootStrapActivity.dataContentChannelDetails.Channels.get(i).Name,
						BootStrapActivity.dataContentChannelDetails.Channels.get(i).IsMandatory(),
						BootStrapActivity.dataContentChannelDetails.Channels.get(i).status,
						BootStrapActivity.dataContentChannelDetails.Channels.get(i).isSync,
						BootStrapActivity.dataContentChannelDetails.Channels.get(i).ParentId,
						BootStrapActivity.dataContentChannelDetails.Channels.get(i).ChannelType,
						BootStrapActivity.dataContentChannelDetails.Channels.get(i).Password,
						BootStrapActivity.dataContentChannelDetails.Channels.get(i).PasswordInfo);

				index++;
			}
		}

		List<Channel> channeldetails=new ArrayList<Channel>();
		// The copied channels are new objects, so changing their status does not touch the shared
		// channel list.
		channeldetails.addAll(Arrays.asList(channel));

		return channeldetails;
	}

	// Returns the index of the channel with the given Id in the shared channel list, or 0 when no
	// channel matches, which can't be told apart from a match at index 0.
	public static int getChannelPostionFromList(int Id)
	{
		int postion=0;
		for (int i = 0; i < BootStrapActivity.dataContentChannelDetails.Channels.size(); i++)
		{
			if (BootStrapActivity.dataContentChannelDetails.Channels.get(i).Id == Id)
			{
				postion=i;
				break;	
			}
		}
		return postion;
	}

	// Reports whether any channel names channelID as its parent; flag 0 searches the main channel
	// list, any other value the search list, and any exception, such as an unloaded list, yields
	// false.
	public static boolean channelContainChild(int channelID, int listFromChannelFragmentOrChannelSearch) 
	{
		try
		{
			boolean status=false;

			if(listFromChannelFragmentOrChannelSearch==0)
			{
				for(int i=0; i<BootStrapActivity.dataContentChannelDetails.Channels.size() ; i++)
				{
					if(BootStrapActivity.dataContentChannelDetails.Channels.get(i).ParentId==channelID) 
					{
						status=true;
						break;
					}
				}
			}
			else
			{
				for(int i=0; i<BootStrapActivity.searchChannelList.Channels.size() ; i++)
				{
					if(BootStrapActivity.searchChannelList.Channels.get(i).ParentId==channelID) 
					{
						status=true;
						break;
					}
				}
			}
			return status;
		}
		catch (Exception ex)
		{
			return false;
		}
	}

	// Returns the name of the channel with the given Id, or an empty string if none matches.
	public static String getChannelName(int channelId)
	{
		String name="";
		for (int i = 0; i < BootStrapActivity.dataContentChannelDetails.Channels.size(); i++)
		{
			if (BootStrapActivity.dataContentChannelDetails.Channels.get(i).Id == channelId)
			{
				name=BootStrapActivity.dataContentChannelDetails.Channels.get(i).getName();
				break;	
			}
		}
		return name;
	}

	// Finds the child's ParentId and returns that parent's name; "All" is returned when the child
	// is missing or no channel has the parent's Id, as for a top-level child with ParentId 0.
	public static String parentNameForTitle(int childId)
	{
		int parentid=0;
		String parentOfParentName="All";
		for (int i = 0; i < BootStrapActivity.dataContentChannelDetails.Channels.size(); i++)
		{
			if (BootStrapActivity.dataContentChannelDetails.Channels.get(i).Id == childId)
			{
				parentid = BootStrapActivity.dataContentChannelDetails.Channels.get(i).ParentId;
				break;	
			}
		}

		// Second pass runs even when the first found nothing, searching for Id 0.
		for (int i = 0; i < BootStrapActivity.dataContentChannelDetails.Channels.size(); i++)
		{
			if (BootStrapActivity.dataContentChannelDetails.Channels.get(i).Id == parentid)
			{
				parentOfParentName = BootStrapActivity.dataContentChannelDetails.Channels.get(i).Name;
				break;
			}
		}
		return parentOfParentName;
	}

	// Copies the channels whose ParentId equals parentId, in list order, using the same
	// count-then-fill pattern as GetRootNode.
	public static List<Channel> GetChildrenNode(int parentId) 
	{
		int size = 0;

		for (int i = 0; i < BootStrapActivity.dataContentChannelDetails.Channels.size(); i++) 
		{
			if (BootStrapActivity.dataContentChannelDetails.Channels.get(i).ParentId == parentId) 
			{
				size++;
			}
		}
		Channel channel[] = new Channel[size];

		int index=0;
		for (int i = 0; i < BootStrapActivity.dataContentChannelDetails.Channels.size(); i++)
		{
			DataResponse datares=new DataResponse();

			if (BootStrapActivity.dataContentChannelDetails.Channels.get(i).ParentId == parentId)
			{
				channel[index] = datares.new Channel(                            
						BootStrapActivity.dataContentChannelDetails.Channels.get(i).Id,
						BootStrapActivity.dataContentChannelDetails.Channels.get(i).Name,
						BootStrapActivity.dataContentChannelDetails.Channels.get(i).IsMandatory(),
						BootStrapActivity.dataContentChannelDetails.Channels.get(i).status,
						BootStrapActivity.dataContentChannelDetails.Channels.get(i).isSync,
						BootStrapActivity.dataContentChannelDetails.Channels.get(i).ParentId,
						BootStrapActivity.dataContentChannelDetails.Channels.get(i).ChannelType,
						BootStrapActivity.dataContentChannelDetails.Channels.get(i).Password,
						BootStrapActivity.dataContentChannelDetails.Channels.get(i).PasswordInfo);

				index++;
			}
		}
		List<Channel> channeldetails=new ArrayList<Channel>();
		channeldetails.addAll(Arrays.asList(channel));
		return channeldetails;
	}

	// Sets isSelected to "true" or "false" on the nested channels under parentId from the
	// checked-state array, indexed by their position in NestedChannellist.
	public void SetChannelSubscription(int parentId,SparseBooleanArray mChecked) 
	{
		for (int i = 0; i <NestedChannellist.size(); i++)
		{
			if (NestedChannellist.get(i).parentId == parentId) 
			{
				// Positions absent from mChecked default to true, so unlisted children count as
				// selected.
				if (mChecked.get(i, true)) 
				{
					NestedChannellist.get(i).setIsSelected("true");
				}
				else
				{
					NestedChannellist.get(i).setIsSelected("false");
				}
			}
		}
	}

	// Returns the password and password info of a protected nested channel as a map; a
	// non-protected match sets the result to null, and no match leaves it empty.
	public Map<String, String> GetPasswordProtectedChannel(int channelId) 
	{
		Map<String,String> map = new HashMap<String,String>();

		for (int i = 0; i <NestedChannellist.size(); i++)
		{
			if (NestedChannellist.get(i).channelId == channelId) 
			{	
				if(NestedChannellist.get(i).isProtected.equals("true"))
				{
					map.put("password", NestedChannellist.get(i).password);
					map.put("passwordInfo", NestedChannellist.get(i).passwordInfo);
				}else{
					// With several entries for the same channelId, the last one decides between
					// the filled map and null.
					map=null;
				}
			}
		}

		return map;
	}

	// Names of all descendants collected by GetSelectedChildren; created by IsAllChildrenChecked
	// and set to null by GetTextColorCode, so it exists only during one IsAllChildrenChecked call.
	public static List<String> childrenList;
	// Computes a channel's color code from its whole subtree: it resets the list and parent flag,
	// counts every descendant and the subscribed ones, and hands both numbers to GetTextColorCode.
	public static String IsAllChildrenChecked(int channelId)
	{
		childrenList =  new  ArrayList<String>();
		parentIsChecked=false;

		GetSelectedChildren(channelId);

		return GetTextColorCode(childrenList.size(),count);
	}

	// Recursively adds every descendant of channelId to childrenList and adds 1 to count for each
	// one with status 1; the static count keeps totals across recursion levels.
	public static void GetSelectedChildren(int channelId) 
	{
		for (int i = 0; i < BootStrapActivity.dataContentChannelDetails.Channels.size(); i++)
		{
			if (BootStrapActivity.dataContentChannelDetails.Channels.get(i).ParentId == channelId)
			{
				childrenList.add(BootStrapActivity.dataContentChannelDetails.Channels.get(i).Name);

				// Only the first child evaluated sets the flag, from its parent (the top channelId
				// on the first pass); once true it stays true for the rest of the walk.
				if(!parentIsChecked)
				{
					parentIsChecked=ParentIsChecked(BootStrapActivity.dataContentChannelDetails.Channels.get(i).ParentId);
				}

				if(BootStrapActivity.dataContentChannelDetails.Channels.get(i).status == 1)
				{
					count++;
				}

				// Recurses into each child that has children of its own, so grandchildren are
				// counted in the same totals.
				if(channelContainChild(BootStrapActivity.dataContentChannelDetails.Channels.get(i).Id,0)) 
				{		
					GetSelectedChildren(BootStrapActivity.dataContentChannelDetails.Channels.get(i).Id);
				}	
			}
		}
	}

	// Maps descendant totals to a color code. Example: 3 descendants, 3 subscribed and parent
	// checked give #17a400; 3 and 3 with parent unchecked, or 3 and 1, give #ff861a; 0 subscribed
	// with parent checked gives #ff861a, without it #777777; no descendants gives #777777.
	public static String GetTextColorCode(int childrenListCount,int selectedCount) 
	{
		String colorCode;
		int parentCount=0;

		if(parentIsChecked)
		{
			parentCount++;
		}	

		// No descendants always means #777777, whatever the parent flag says.
		if (childrenListCount==0)
		{	
			colorCode = "#777777";
		}
		else if (childrenListCount==selectedCount)
		{
			if(parentCount>0)
			{
				colorCode = "#17a400";
			}
			else
			{
				colorCode = "#ff861a";
			}
		}
		else if(selectedCount>0 && selectedCount<childrenListCount)
		{
			colorCode = "#ff861a";
		} 
		else if(selectedCount<childrenListCount && parentCount>0)
		{
			// Reached when nothing under the channel is subscribed but its parent is, giving the
			// partial code.
			colorCode = "#ff861a";
		}
		else
		{
			colorCode = "#777777";
		}

		// Clearing the shared state here means each IsAllChildrenChecked call starts from zero.
		count=0;
		childrenList=null;

		return colorCode;
	}

	// Rebuilds the stored channel table from the latest channel details: stored status and user
	// passwords are carried over by Id, password channels whose stored password no longer matches
	// are unsubscribed with their descendants, and the result is written back.
	public static void UpdateChannel(Context context)
    {
        DatabaseHelper.getmDatabaseHelperInstance(context).getReadableDatabase();
        BootStrapActivity.dataContentChannelDetails=null;
        // Template id "30" holds the channel details; if no content exists this is null and the
        // size reads below throw.
        BootStrapActivity.dataContentChannelDetails = TemplateManager.GetDataOnTemplateId(context, "30");

		// Stored channel rows are read into Channel objects, with the cursor columns passed in
		// constructor order: id, name, mandatory flag, status, sync, parent, type, user password,
		// password and info.
		Cursor c2 = DatabaseHelper.getmDatabaseHelperInstance(context).getChannel(1,"AuburnStateTheater");
        Channel[] old_channel = null;
        DataResponse datares = new DataResponse();
        old_channel = new Channel[c2.getCount()];

        if (c2 != null && c2.getCount() != 0) {

            if (c2.moveToFirst()) {

                int index = 0;

                do {
                    // The array is sized from getCount before the null check, so the cursor must
                    // not be null.
                    old_channel[index] = datares.new Channel(c2.getInt(2), c2.getString(3),Boolean.parseBoolean(c2.getString(4)), c2.getInt(5), c2.getInt(8),
                            c2.getInt(9), c2.getString(13), c2.getString(10), c2.getString(11), c2.getString(12));

                    index++;
                } while (c2.moveToNext());
            }
        }
        c2.close();

		List<Channel> oldchannel = new ArrayList<Channel>();
		oldchannel.addAll(Arrays.asList(old_channel));

		// the new list follows the current channel details and keeps the stored status and user password
		Channel[] new_channel = new Channel[BootStrapActivity.dataContentChannelDetails.Channels.size()];


		// Channels are matched by Id; a channel new on the server keeps status 0 and an empty user
		// password.
		for (int i=0;i< new_channel.length ; i++)
		{
			String userid="";
			int status=0;

			for(int j=0; j< oldchannel.size();j++)
			{
				if(oldchannel.get(j) != null)
				{
					if(oldchannel.get(j).Id == BootStrapActivity.dataContentChannelDetails.Channels.get(i).Id)
					{
						status=oldchannel.get(j).status;
						userid = oldchannel.get(j).userPassword;
						break;
					}
				}
			}

			// Everything except status and user password comes from the new details, so renames,
			// parent moves and new passwords take effect.
			new_channel[i]=datares.new Channel(BootStrapActivity.dataContentChannelDetails.Channels.get(i).getId(),BootStrapActivity.dataContentChannelDetails.Channels.get(i).getName(),
					BootStrapActivity.dataContentChannelDetails.Channels.get(i).IsMandatory,
					status,BootStrapActivity.dataContentChannelDetails.Channels.get(i).getIsSync(),
					BootStrapActivity.dataContentChannelDetails.Channels.get(i).getParentId(),
					BootStrapActivity.dataContentChannelDetails.Channels.get(i).getChannelType(),
					userid,
					BootStrapActivity.dataContentChannelDetails.Channels.get(i).getPassword(),
					BootStrapActivity.dataContentChannelDetails.Channels.get(i).getPasswordInfo());
		}

        bulk = new ArrayList<DataResponse.Channel>();
        bulk.addAll(Arrays.asList(new_channel));

        // password channels whose stored password no longer matches get unsubscribed with their children
        for (int index = 0; index < bulk.size() ; index++ )
        {
            String userPassword = bulk.get(index).userPassword;
            String Password = bulk.get(index).Password;
            // Example: a type "3" channel stored with status 1 and user password "abc" whose
            // server password is now "xyz" is set to 0 and its subtree unsubscribed; type "1" and
            // "2" channels are never changed here.
            if(bulk.get(index).ChannelType.equals("3") && !userPassword.equals(Password) && bulk.get(index).status==1)
            {
                bulk.get(index).status=0;
                UnSubscribeAllChild(bulk.get(index).Id);
            }
        }

        // The details are nulled after writing, so later code must load them again before reading
        // the shared list.
        UtilityManager.insertingValuesInChannelTable(bulk,context);
        BootStrapActivity.dataContentChannelDetails = null;
        DatabaseHelper.getmDatabaseHelperInstance(context).close();
    }

	// Sets status 0 on every direct child of channelId in bulk and then calls the recursive
	// helper, which clears the whole subtree.
	public static void UnSubscribeAllChild(int channelId)
	{
		for (int i = 0; i <bulk.size(); i++)
		{
			if (bulk.get(i).ParentId == channelId)
			{
				bulk.get(i).status=0;
				UnSubscribeAllChild1(bulk.get(i).ParentId);
			}
		}
	}

	// Depth-first: every channel under channelId gets status 0, and any that has children of its
	// own is descended into; leaves are set to 0 again in the else branch.
	public static void UnSubscribeAllChild1(int channelId)
	{
		for (int i = 0; i <bulk.size(); i++)
		{
			if (channelId == bulk.get(i).ParentId) 
			{
				bulk.get(i).status=0;

				if(channelContainChild(bulk.get(i).Id))
				{
					UnSubscribeAllChild1(bulk.get(i).Id);
				}
				else
				{
					bulk.get(i).status=0; 
				}	
			}
		}	
	}

	// Overload over bulk, used during UpdateChannel; the two-argument version reads the
	// BootStrapActivity lists instead.
	public static boolean channelContainChild(int channelID)
	{
		boolean status=false;

		for (int i = 0; i <bulk.size(); i++)
		{
			if (bulk.get(i).ParentId == channelID) 
			{
				status=true;
				break;
			}
		}
		return status;
	}	

	// Returns true for ParentId 0, so top-level channels count as having a checked parent;
	// otherwise it returns whether the parent's status is 1, or false when no channel has that Id.
	public static boolean ParentIsChecked(int IdOfChildsParent) 
	{
		if (IdOfChildsParent !=0)
		{
			for (int j = 0; j < BootStrapActivity.dataContentChannelDetails.Channels.size(); j++)
			{
				if(BootStrapActivity.dataContentChannelDetails.Channels.get(j).Id==IdOfChildsParent) 
				{
					return BootStrapActivity.dataContentChannelDetails.Channels.get(j).status==1;
				}
			}	
		} 
		else
		{
			return true;
		}
		return false;
	}

	// Returns the Id, Name, ParentId and ChannelType of the channel with Id parentId, or null when
	// none matches.
	public static HashMap<String, Object> GetParentDetails(int parentId) 
	{
		HashMap<String, Object> parentDetails = null;

		for (int i = 0; i < BootStrapActivity.dataContentChannelDetails.Channels.size(); i++)
		{
			if (BootStrapActivity.dataContentChannelDetails.Channels.get(i).Id != parentId)
			{
				continue;
			}
			// A LinkedHashMap keeps the four entries in insertion order for callers that iterate
			// the map.
			parentDetails =	new LinkedHashMap<String, Object>();
			parentDetails.put("Id",BootStrapActivity.dataContentChannelDetails.Channels.get(i).getId());
			parentDetails.put("Name",BootStrapActivity.dataContentChannelDetails.Channels.get(i).getName());
			parentDetails.put("ParentId",BootStrapActivity.dataContentChannelDetails.Channels.get(i).getParentId());
			parentDetails.put("ChannelType",BootStrapActivity.dataContentChannelDetails.Channels.get(i).getChannelType());
			break;
		}
		return parentDetails;
	}

	// Accumulates breadcrumb text across recursive GetBreadcrumb calls; it is never cleared here,
	// so callers must reset it to "" before building a new path.
	public static String breadcrumb="";
	// Prepends each ancestor's name while walking up ParentId links. Example: channel 7 "News"
	// with parent 3 "Local" (parent 0) turns an empty breadcrumb into "News", then "Local » News".
	public static String GetBreadcrumb(int parentId) 
	{
		HashMap<String, Object> parentDetails =	GetParentDetails(parentId);

		int cId=0;
		int pId=0;
		String pName=null;

		if(parentDetails!=null)
		{
			for(Map.Entry<String,Object> entry : parentDetails.entrySet())
			{
				String key = entry.getKey();
				Object value = entry.getValue();

				// Keys are compared by reference; this works because GetParentDetails puts the
				// same string literals, which Java interns.
				if(key=="Id")
				{
					cId=(Integer) value;
				}
				else if(key=="Name")
				{
					pName=(String) String.valueOf(value);
				}
				else if(key=="ParentId")
				{
					pId=(Integer) value;
				}
			}

			// The match check is true whenever a channel was found, since the map's Id is the one
			// searched for.
			if (cId==parentId)
			{
				if(breadcrumb.equalsIgnoreCase(""))
				{
					breadcrumb=pName;
				}
				else 
				{
					breadcrumb=pName +"  \u00BB  "+breadcrumb;
				}
			}

			// Recursion stops at a top-level channel with ParentId 0, or at a missing parent whose
			// details come back null.
			if (pId!=0)
			{
				GetBreadcrumb(pId);
			}
		}
		return breadcrumb;
	}

	// Shows a password dialog for a channel; submitting calls SubscribeChannel with the typed text
	// and the source tag ("search" or anything else for the main list).
	public static void channelPasswordDialog(final Context ctx, final Channel channel, final String notifylistfromsearchormainchannel) 
	{
		// While a dialog is open, the flag is false and further calls return without showing
		// anything.
		if(passwordChannelAlertBoxAlive)
		{
			passwordChannelAlertBoxAlive=false;
			final Dialog dialog = new Dialog(ctx);
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			dialog.setContentView(R.layout.channel_password_layout);

			// Not cancelable so the dialog can only close through submit, cancel or the editor
			// action, each of which sets the flag back to true.
			dialog.setCancelable(false);

			// find the dialog components
			final EditText edittext = (EditText) dialog.findViewById(R.id.editTextPasswordScreen);
			TextView channelNameInPasswordScreen=(TextView) dialog.findViewById(R.id.channelNameInPasswordScreen);
			TextView textview1=(TextView) dialog.findViewById(R.id.textView1);
			TextView passwordInfo=(TextView) dialog.findViewById(R.id.passwordInfo);
			TextView submitPassword=(TextView) dialog.findViewById(R.id.submitPassword);
			TextView cancelPassword=(TextView) dialog.findViewById(R.id.cancelPassword);

			channelNameInPasswordScreen.setText(channel.getName());
			channelNameInPasswordScreen.setTypeface(UtilityManager.Typeface(ctx,"Roboto-Medium"));
			textview1.setTypeface(UtilityManager.Typeface(ctx,"Roboto-Regular"), Typeface.NORMAL);
			passwordInfo.setText(channel.getPasswordInfo());
			passwordInfo.setTypeface(UtilityManager.Typeface(ctx,"Roboto-Regular"), Typeface.NORMAL);
			cancelPassword.setTextColor(Color.parseColor("#808080"));
			submitPassword.setTextColor(Color.parseColor("#808080"));

			// Turns URLs, email addresses and phone numbers in the password hint into tappable
			// links.
			Linkify.addLinks(passwordInfo, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);

			// Hides the keyboard, checks the password and closes the dialog; the dialog closes
			// whether or not the password was right.
			submitPassword.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(ctx.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(edittext.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					SubscribeChannel(ctx,edittext.getText().toString(),channel,notifylistfromsearchormainchannel);
					dialog.cancel();
					passwordChannelAlertBoxAlive=true;
				}
			});

			cancelPassword.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(ctx.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(edittext.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					dialog.cancel();
					passwordChannelAlertBoxAlive=true;
				}
			});

			edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() 
			{
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
				{
					// submit on the enter key or the done action
					if (event!=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId==EditorInfo.IME_ACTION_DONE)
					{
						InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(ctx.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(edittext.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						SubscribeChannel(ctx,edittext.getText().toString(),channel,notifylistfromsearchormainchannel);
						dialog.cancel();
						passwordChannelAlertBoxAlive=true;
					}
					return false;  // pass on to other listeners. 
				}
			});

			dialog.show();	
		}	
	}

	// Checks the typed password through DatabaseHelper; a match subscribes the channel in the
	// search or main lists and refreshes the parent label, and a mismatch shows a one-button error
	// alert.
	public static void SubscribeChannel(Context ctx,String userpass,Channel channel,String notifylistfromsearchormainchannel) 
	{
		String userPassword=userpass;
		// getChannelPassword compares the input with the stored password for this channel id; what
		// it stores or changes is up to DatabaseHelper.
		boolean status = DatabaseHelper.getmDatabaseHelperInstance(ctx).getChannelPassword(userPassword,String.valueOf(channel.Id));

		if(status)
		{
			Toast.makeText(ctx, ctx.getResources().getString(R.string.channelsubscribetext), 100).show();

			// "search" updates searchChannelList, the shared channel list and the search adapter's
			// entries; any other tag updates the main list and its adapter.
			if(notifylistfromsearchormainchannel.equalsIgnoreCase("search"))
			{
				for(int i=0;i<BootStrapActivity.searchChannelList.Channels.size();i++)
				{
					if(BootStrapActivity.searchChannelList.Channels.get(i).Id==channel.Id)
					{
						BootStrapActivity.searchChannelList.Channels.get(i).status=1;	
						BootStrapActivity.dataContentChannelDetails.Channels.get(i).status=1;

						for(int j=0;j<ChannelSearchListAdapter.channelList.size();j++) 
						{
							if(ChannelSearchListAdapter.channelList.get(j).Id==channel.Id)
							{
								ChannelSearchListAdapter.channelList.get(j).status=1;
								break;
							}
						}
						break;
					}
				}

				// Recolors the parent label of the child list using
				// ChildListChannelFragment.position; when that view or position isn't available
				// the exception is swallowed and only the list refresh below runs.
				try
				{
					String color=GetChannelTextColor(ctx,BootStrapActivity.dataContentChannelDetails.Channels.get(ChildListChannelFragment.position).ChannelType,
							BootStrapActivity.dataContentChannelDetails.Channels.get(ChildListChannelFragment.position).Id,0);

					ChildListChannelFragment.childParentLabelTextView.setTextColor(Color.parseColor(color));

					if(BootStrapActivity.dataContentChannelDetails.Channels.get(ChildListChannelFragment.position).status==1)
					{
						ChildListChannelFragment.childParentLabelImageView.setBackground(GetCheckBoxImage(ctx, color));	
					}
					else 
					{
						ChildListChannelFragment.childParentLabelImageView.setBackground(ctx.getResources().getDrawable(R.drawable.check_state_default));
					}
				}
				catch(Exception ex){}
				// The adapter is notified after status changes so the tapped row redraws with its
				// new checkbox.
				ChannelSearchFragment.adpChannel.notifyDataSetChanged();
			}
			else
			{
				for(int i=0;i<BootStrapActivity.dataContentChannelDetails.Channels.size();i++)
				{
					if(BootStrapActivity.dataContentChannelDetails.Channels.get(i).Id==channel.Id)
					{
						BootStrapActivity.dataContentChannelDetails.Channels.get(i).status=1;
						for(int j=0;j<ChannelFragmentListAdapter.channelList.size();j++) 
						{
							if(ChannelFragmentListAdapter.channelList.get(j).Id==channel.Id)
							{
								ChannelFragmentListAdapter.channelList.get(j).status=1;
								break;
							}
						}	
						break;
					}
				}

				try
				{
					String color=GetChannelTextColor(ctx,BootStrapActivity.dataContentChannelDetails.Channels.get(ChildListChannelFragment.position).ChannelType,BootStrapActivity.dataContentChannelDetails.Channels.get(ChildListChannelFragment.position).Id,0);

					ChildListChannelFragment.childParentLabelTextView.setTextColor(Color.parseColor(color));

					if(BootStrapActivity.dataContentChannelDetails.Channels.get(ChildListChannelFragment.position).status==1)
					{
						ChildListChannelFragment.childParentLabelImageView.setBackground(GetCheckBoxImage(ctx, color));	
					}
					else 
					{
						ChildListChannelFragment.childParentLabelImageView.setBackground(ctx.getResources().getDrawable(R.drawable.check_state_default));
					}
				}catch(Exception ex){}
				ChannelFragment.adpChannel.notifyDataSetChanged();
			}
		}
		else
		{
			// The alert only closes through its "Ok" button because it is not cancelable.
			AlertDialog.Builder builder1 = new AlertDialog.Builder(ctx);
			builder1.setMessage(ctx.getResources().getString(R.string.channelinvalidpasswordtext));
			builder1.setCancelable(false);
			builder1.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					dialog.cancel();
				}
			});
			AlertDialog alert11 = builder1.create();
			alert11.show();
		}	
		// Closed on both paths, after any status change and after the alert is shown.
		DatabaseHelper.getmDatabaseHelperInstance(ctx).close();
	}

	// Builds a comma list of a channel's Id and all its ancestors' Ids by walking ParentId links,
	// nearest ancestor first. Example: channel 7 under 3 under top level gives "7", then "3,  7".
	// The static channelIds is never cleared here.
	public static String GetPasswordChannelStatus(int parentId)
	{
		HashMap<String, Object> parentDetails =	GetParentDetails(parentId);
		int cId=0;
		int pId=0;

		if(parentDetails!=null)
		{
			for(Map.Entry<String,Object> entry : parentDetails.entrySet())
			{
				String key = entry.getKey();
				Object value = entry.getValue();

				if(key=="Id")
				{
					cId=(Integer) value;
				}
				else if(key=="ParentId") 
				{
					pId=(Integer) value;
				}
			}
		}

		// The check is false when no channel matched, since cId then stays 0, so an unknown id
		// adds nothing.
		if (cId==parentId) 
		{
			if(channelIds.equalsIgnoreCase(""))
			{	
				channelIds=String.valueOf(cId);
			}
			else 
			{
				channelIds=String.valueOf(cId)+",  "+channelIds;
			}
		}

		if (pId!=0)
		{
			GetPasswordChannelStatus(pId);
		}
		return channelIds;
	}

	// Accumulated by GetPasswordChannelStatus; callers reset it before building a new chain.
	public static String channelIds ="";
	// Returns whether a chain of channel ids is usable: types "1" and "2" set the result true, an
	// unlocked type "3" sets it true, and any locked type "3" returns false at once. Example: "3,
	// 7" splits and trims to 3 and 7 and checks each against the search list.
	public static boolean GetChannelIdLock(String channelIds,Context context) 
	{
		boolean status = false;

		boolean passwordChannelStatus=false;

		if(!channelIds.equals("")) 
		{
			// Splitting on "," leaves the padding spaces on each part, which trim removes before
			// the Integer parse.
			String channelId[] = channelIds.split(",");

			for(int i=0; i <channelId.length; i++)
			{
				for(int j=0; j <BootStrapActivity.searchChannelList.Channels.size(); j++) 
				{
					if(BootStrapActivity.searchChannelList.Channels.get(j).Id==Integer.valueOf(channelId[i].trim()))
					{
						// Types other than "1" to "3" leave status unchanged; an empty string
						// skips the loop and returns false.
						switch (BootStrapActivity.searchChannelList.Channels.get(j).ChannelType) 
						{
							case "1":
								status = true;
								break;
							case "2":
								status = true;
								break;
							case "3":
								if(BootStrapActivity.searchChannelList.Channels.get(j).ChannelType.equals("3"))
								{
									// true when the channel is unlocked
									passwordChannelStatus = DatabaseHelper.getmDatabaseHelperInstance(context).getChannelProtectStatus(BootStrapActivity.searchChannelList.Channels.get(j).Id);
									if(passwordChannelStatus)
									{
										status = true;
										break;
									}
								}
								// a locked password channel locks the whole chain
								return false;
						}
					}
				}
			}
			// Reached only when no locked password channel was found.
			DatabaseHelper.getmDatabaseHelperInstance(context).close();
		}
		return status;
	}

	// Color for a channel label: a leaf gets #17a400 when subscribed with type "1" or "3", #000000
	// for type "2" and #777777 otherwise; a parent gets GetChannelTextColor's result. Any
	// exception keeps #000000.
	public static String GetTextColor(Context ctx, int channelId, int status, String channelType)
	{
		String textColor = "#000000" ;
		try
		{
			if (!channelContainChild(channelId,0)) 
			{
				if(status==1 && channelType.equals("1")) 
				{
					textColor = "#17a400" ;
				}
				else if(channelType.equals("2"))
				{
					textColor = "#000000" ; 
				}
				else if(status==1 && channelType.equals("3")) 
				{
					textColor = "#17a400" ;
				}
				else 
				{
					textColor = "#777777";
				} 
			}
			else
			{
				textColor = GetChannelTextColor(ctx,channelType,channelId,0);
			}

		}catch(Exception ex){}

		return textColor;
	}

	// Maps a color code to the checkbox drawable for a subscribed row: #ff861a shows
	// check_state_someselected, #000000 check_state_mandatory, and other codes
	// check_state_allselected.
	public static Drawable GetCheckBoxImage(Context ctx,String colorCode)
	{
		Drawable checkboximage;

		switch (colorCode) 
		{
		case "#17a400":
			checkboximage =  ctx.getResources().getDrawable(R.drawable.check_state_allselected);
			break;
		case "#ff861a":
			checkboximage =  ctx.getResources().getDrawable(R.drawable.check_state_someselected);
			break;
		case "#777777":
			checkboximage =  ctx.getResources().getDrawable(R.drawable.check_state_allselected);
			break;
		case "#000000":
			checkboximage =  ctx.getResources().getDrawable(R.drawable.check_state_mandatory);
			break;
		default:
			checkboximage =  ctx.getResources().getDrawable(R.drawable.check_state_allselected);
			break;
		}

		return checkboximage;
	}

	//Calculate checkbox partial images
	public static Drawable GetCheckBoxPartialImage(Context ctx,String colorCode, String channelType)
	{
		Drawable checkboximage;

		// Unsubscribed-row variant: #17a400 shows the default box, #ff861a the partial box,
		// #777777 the mandatory-unselected box for type "2" and the default box otherwise, #000000
		// the mandatory box, and unknown codes the partial box.
		switch (colorCode) 
		{
		case "#17a400":
			checkboximage =  ctx.getResources().getDrawable(R.drawable.check_state_default);
			break;
		case "#ff861a":
			checkboximage =  ctx.getResources().getDrawable(R.drawable.check_state_partialselected);
			break;
		case "#777777":
			if(channelType.equals("2"))
			{
				checkboximage =  ctx.getResources().getDrawable(R.drawable.check_state_mandatory_unselected);
			}
			else 
			{
				checkboximage =  ctx.getResources().getDrawable(R.drawable.check_state_default);
			}
			break;
		case "#000000":
			checkboximage =  ctx.getResources().getDrawable(R.drawable.check_state_mandatory);
			break;
		default:
			checkboximage =  ctx.getResources().getDrawable(R.drawable.check_state_partialselected);
			break;
		}

		return checkboximage;
	}

	// Computes a channel's color code. Parents compare subscribed immediate children in memory
	// with immediate and total child counts from the database, then weigh the channel's own
	// status; leaves use only their own status and whether the type is "2". The list flag picks
	// the main list (0) or the search list.
	public static String GetChannelTextColor(Context ctx,String channelType, int channelId, int listFromChannelFragmentOrChannelSearch)
	{
		String colorCode="";

		List<String> arrParentIds = null;

		//if channel contain child then apply nested permutation
		if (channelContainChild(channelId,0)) 
		{
			// In-memory count comes from the list picked by the flag, while both totals come from
			// the database.
			int immediateSelectedCount = GetSelectedImmediateChildrenCount(channelId,listFromChannelFragmentOrChannelSearch);
			int dbImmediateChildrenCount = DatabaseHelper.getmDatabaseHelperInstance(ctx).dbGetImmediateChildrenCount(channelId);
			int dbTotalChildrenCount = DatabaseHelper.getmDatabaseHelperInstance(ctx).dbGetTotalChildrenCount(channelId);

			// Some but not all immediate children subscribed always gives #ff861a.
			if((immediateSelectedCount >0 &&  immediateSelectedCount < dbImmediateChildrenCount))
			{
				colorCode = "#ff861a" ;
			}
			else if(immediateSelectedCount == dbImmediateChildrenCount) 
			{
				// Every immediate child subscribed and no deeper levels: #17a400 if the channel
				// itself is subscribed, else #ff861a.
				if(dbTotalChildrenCount== dbImmediateChildrenCount) 
				{
					if(GetChannelStatus(channelId,listFromChannelFragmentOrChannelSearch))
					{
						colorCode = "#17a400" ; 
					}
					else
					{
						colorCode = "#ff861a" ; 
					}
				}
				else
				{
					// Deeper levels exist: starting from the immediate count, adds subscribed
					// children of each id returned by dbGetChildrenString. Example: 2 immediate
					// and 5 total, with ids "4,5" having 2 and 1 subscribed, gives 2 + 2 + 1 = 5,
					// which equals the total.
					int totalCount = dbImmediateChildrenCount;

					//get the child ids as a comma separated string
					String strParentIds = DatabaseHelper.getmDatabaseHelperInstance(ctx).dbGetChildrenString(channelId);

					if(strParentIds!="")
					{
						arrParentIds = new ArrayList<String>(Arrays.asList(strParentIds.split(",")));
					}

					if(arrParentIds.size() > 0 )
					{
						for(int i=0; i <arrParentIds.size();i++)
						{
							int innerCount =0;
							innerCount = GetSelectedImmediateChildrenCount(Integer.parseInt(arrParentIds.get(i)),listFromChannelFragmentOrChannelSearch);
							totalCount =totalCount +innerCount ;
						}
					}

					// All descendants subscribed still needs the channel's own status to reach
					// #17a400; otherwise the result is partial.
					if(totalCount == dbTotalChildrenCount)
					{
						if(GetChannelStatus(channelId,listFromChannelFragmentOrChannelSearch))
						{
							colorCode = "#17a400" ; 
						}
						else
						{
							colorCode = "#ff861a" ; 
						}
					}
					else 
					{
						colorCode = "#ff861a" ;
					}
				}
			}
			else if(immediateSelectedCount == 0) 
			{
				// Nothing immediate subscribed and no deeper levels: #ff861a if the channel itself
				// is subscribed, else #777777.
				if(dbImmediateChildrenCount == dbTotalChildrenCount)
				{
					if(GetChannelStatus(channelId,listFromChannelFragmentOrChannelSearch)) 
					{
						colorCode = "#ff861a" ; 
					}
					else
					{
						colorCode = "#777777" ; 
					}
				}
				else
				{
					// Counts subscribed grandchildren from zero; any found makes the result
					// partial, and none leaves the channel's own status to decide.
					int totalCount = 0;

					//get the child ids as a comma separated string
					String strParentIds = DatabaseHelper.getmDatabaseHelperInstance(ctx).dbGetChildrenString(channelId);

					if(strParentIds!="")
					{
						arrParentIds = new ArrayList<String>(Arrays.asList(strParentIds.split(",")));
					}

					if(arrParentIds.size() > 0 )
					{
						for(int i=0; i <arrParentIds.size();i++)
						{
							int innerCount =0;
							innerCount = GetSelectedImmediateChildrenCount(Integer.parseInt(arrParentIds.get(i)),listFromChannelFragmentOrChannelSearch);
							totalCount =totalCount +innerCount ;
						}
					}

					// Example: ids "4,5" with 0 subscribed under each give 0, so an unsubscribed
					// channel is #777777.
					if(totalCount == 0)
					{
						if(GetChannelStatus(channelId,listFromChannelFragmentOrChannelSearch))
						{
							colorCode = "#ff861a" ; 
						}
						else
						{
							colorCode = "#777777" ; 
						}
					}
					else 
					{
						colorCode = "#ff861a" ; 
					}

				}
			}
		}
		else  // channel has no children
		{
			// Leaf of type "2" shows #000000 when subscribed, other leaves #17a400; unsubscribed
			// leaves of any type show #777777. If the parent branch matched no case, for example
			// more children subscribed than the database counts, "" is returned.
			if (channelType.equalsIgnoreCase("2")) 
			{
				if(GetChannelStatus(channelId,listFromChannelFragmentOrChannelSearch)){
					colorCode = "#000000" ;
				}
				else
				{
					colorCode = "#777777" ;
				}
			} 
			else  
			{
				if(GetChannelStatus(channelId,listFromChannelFragmentOrChannelSearch))
				{
					colorCode = "#17a400" ;
				}
				else
				{
					colorCode = "#777777" ;
				}
			}
		}
		// Closed once at the end, after all database counts for this channel are done.
		DatabaseHelper.getmDatabaseHelperInstance(ctx).close();
		return colorCode;
	}

	// Counts channels whose ParentId is channelId and whose status is 1, in the main list for flag
	// 0 and the search list otherwise.
	public static int GetSelectedImmediateChildrenCount(int channelId, int listFromChannelFragmentOrChannelSearch) 
	{
		int count =0;
		if (listFromChannelFragmentOrChannelSearch==0)
		{
			for (int i = 0; i < BootStrapActivity.dataContentChannelDetails.Channels.size(); i++)
			{
				if (BootStrapActivity.dataContentChannelDetails.Channels.get(i).ParentId == channelId && BootStrapActivity.dataContentChannelDetails.Channels.get(i).status==1  )
				{
					count++;
				}
			}
		}
		else
		{
			for (int i = 0; i < BootStrapActivity.searchChannelList.Channels.size(); i++)
			{
				if (BootStrapActivity.searchChannelList.Channels.get(i).ParentId == channelId && BootStrapActivity.searchChannelList.Channels.get(i).status==1  )
				{
					count++;
				}
			}
		}
		return count;
	}

	// True when any channel with this Id in the chosen list has status 1; missing channels and
	// exceptions give false.
	public static boolean GetChannelStatus(int channelId,int listFromChannelFragmentOrChannelSearch)
	{
		boolean rtn = false;
		try 
		{
			if (listFromChannelFragmentOrChannelSearch == 0) 
			{
				for (int i = 0; i < BootStrapActivity.dataContentChannelDetails.Channels.size(); i++) 
				{
					if (BootStrapActivity.dataContentChannelDetails.Channels.get(i).Id == channelId && BootStrapActivity.dataContentChannelDetails.Channels.get(i).status == 1) 
					{
						rtn = true;
					}
				}
			}
			else
			{
				for (int i = 0; i < BootStrapActivity.searchChannelList.Channels.size(); i++) 
				{
					if (BootStrapActivity.searchChannelList.Channels.get(i).Id == channelId && BootStrapActivity.searchChannelList.Channels.get(i).status == 1) 
					{
						rtn = true;
					}
				}
			}
		}
		catch(Exception ex)
		{

		}
		return rtn;
	}

	// Handles a tap on a search-list row: toggles the channel's status unless it is mandatory or a
	// locked password channel (which opens the password dialog), mirrors the change into
	// searchChannelList, then redraws the row's text color, checkbox and lock icon.
	@SuppressWarnings("deprecation")
	public static void ChannelSearchListItemUpdateView(View itemView, Context context, int position)
	{
		ImageView imageView;
		imageView = (ImageView) itemView.findViewById(R.id.ChannelSearchCheckBoxAsImageView);

		ImageView lockimage = null;
		lockimage = (ImageView)itemView.findViewById(R.id.ChannelSearchLockImageView);

		TextView tv = null;
		tv = (TextView)itemView.findViewById(R.id.ChannelSearchTextView);

		// A non-numeric ChannelType makes this parse throw to the caller before anything changes.
		if(Integer.parseInt(ChannelSearchListAdapter.channelList.get(position).ChannelType)==3)
		{
			Channel channel = ChannelSearchListAdapter.channelList.get(position);


			Boolean passwordChannelStatus = DatabaseHelper.getmDatabaseHelperInstance(context).getChannelProtectStatus(ChannelSearchListAdapter.channelList.get(position).getId());

			// A locked password channel is not toggled; the dialog's SubscribeChannel sets its
			// status later if the password matches.
			if(!passwordChannelStatus)
			{
				channelPasswordDialog(context,channel,"search");
			}
			else
			{
				// Unsubscribing also resets the parent's select-all image, since not every child
				// can be selected any more; the exception is swallowed when that view doesn't
				// exist.
				if(ChannelSearchListAdapter.channelList.get(position).status==1)
				{					
					ChannelSearchListAdapter.channelList.get(position).setStatus(0);
					try
					{
						ChildListChannelFragment.childParentLabelSelectUnselectImageView.setBackground(context.getResources().getDrawable(R.drawable.subchannels_all));
					}catch(Exception ex){}
				}
				else
				{
					ChannelSearchListAdapter.channelList.get(position).setStatus(1);
				}

				// Copies the new status to the same channel in searchChannelList and to its
				// immediate type "2" children; deeper descendants are not touched.
				for(int i=0; i<BootStrapActivity.searchChannelList.Channels.size(); i++)
				{
					if(BootStrapActivity.searchChannelList.Channels.get(i).getId()==ChannelSearchListAdapter.channelList.get(position).Id)
					{
						BootStrapActivity.searchChannelList.Channels.get(i).setStatus(ChannelSearchListAdapter.channelList.get(position).status);
					}


					// mandatory immediate children follow the channel's state
					if(BootStrapActivity.searchChannelList.Channels.get(i).ParentId == ChannelSearchListAdapter.channelList.get(position).Id
							&& BootStrapActivity.searchChannelList.Channels.get(i).ChannelType.equals("2")) 
					{	
						BootStrapActivity.searchChannelList.Channels.get(i).status = ChannelSearchListAdapter.channelList.get(position).status;
					}
				}
			}
			DatabaseHelper.getmDatabaseHelperInstance(context).close();
		}
		else
		{
			// Non-password types: the default branch toggles like an unlocked password channel,
			// and case 2 leaves mandatory channels as they are.
			switch (Integer.parseInt(ChannelSearchListAdapter.channelList.get(position).ChannelType)) 
			{
				default:
					if(ChannelSearchListAdapter.channelList.get(position).status==1)
					{
						ChannelSearchListAdapter.channelList.get(position).setStatus(0);
						try
						{
							ChildListChannelFragment.childParentLabelSelectUnselectImageView.setBackground(context.getResources().getDrawable(R.drawable.subchannels_all));
						}catch(Exception ex){}
					}
					else
					{
						ChannelSearchListAdapter.channelList.get(position).setStatus(1);
					}
					for(int i=0; i<BootStrapActivity.searchChannelList.Channels.size(); i++)
					{
						if(BootStrapActivity.searchChannelList.Channels.get(i).getId()==ChannelSearchListAdapter.channelList.get(position).Id)
						{
							BootStrapActivity.searchChannelList.Channels.get(i).setStatus(ChannelSearchListAdapter.channelList.get(position).status);
						}

						// mandatory immediate children follow the channel's state
						if(BootStrapActivity.searchChannelList.Channels.get(i).ParentId == ChannelSearchListAdapter.channelList.get(position).Id
								&& BootStrapActivity.searchChannelList.Channels.get(i).ChannelType.equals("2")) 
						{	
							BootStrapActivity.searchChannelList.Channels.get(i).status = ChannelSearchListAdapter.channelList.get(position).status;
						}
					}
					break;

				case 2:

					// mandatory channels can't be toggled
					break;
			}
		}

		// 100 stays when the type doesn't parse, and no case of the switch below matches it, so
		// the checkbox is left untouched.
		int channeltype = 100;

		try 
		{
			channeltype = Integer.parseInt(ChannelSearchListAdapter.channelList.get(position).ChannelType);
		}
		catch(Exception ex){}

		// Color is taken from the search list (flag 1) after the toggle, so it reflects the new
		// status.
		String color=GetChannelTextColor(context,ChannelSearchListAdapter.channelList.get(position).ChannelType,ChannelSearchListAdapter.channelList.get(position).Id,1);

		tv.setTextColor(Color.parseColor(color));

		Drawable checkboximage; 

		// Subscribed rows use the full checkbox set; unsubscribed rows use the partial set, which
		// also depends on the type.
		if(ChannelSearchListAdapter.channelList.get(position).status==1)
		{
			checkboximage = GetCheckBoxImage(context, color);    
		}
		else
		{
			checkboximage = GetCheckBoxPartialImage(context, color,ChannelSearchListAdapter.channelList.get(position).ChannelType);	  
		}

		// Type 1 hides the lock icon, type 2 keeps its drawn state, and type 3 shows an open or
		// closed lock from the stored unlock status.
		switch (channeltype) 
		{
			case 1:

				imageView.setBackground(checkboximage);
				lockimage.setVisibility(View.INVISIBLE);
				break;
			case 2:
				//Do nothing for the mandatory object
				break;
			case 3:

				imageView.setBackground(checkboximage);
				lockimage.setVisibility(View.VISIBLE);

				//Checking Password-protected Status : true when the channel is unlocked
				boolean passwordChannelStatus= DatabaseHelper.getmDatabaseHelperInstance(context).getChannelProtectStatus(ChannelSearchListAdapter.channelList.get(position).getId());

				// getChannelProtectStatus is read as true when the channel has been unlocked with
				// its password.
				if(passwordChannelStatus)
				{
					lockimage.setBackground(context.getResources().getDrawable(R.drawable.lock_open));
				}
				else
				{

					lockimage.setBackground(context.getResources().getDrawable(R.drawable.lock_close));
				}
				DatabaseHelper.getmDatabaseHelperInstance(context).close();
				break;
		}
	}

	// Main-list counterpart of ChannelSearchListItemUpdateView: toggles the tapped channel,
	// mirrors the change into dataContentChannelDetails and its type "2" children, updates the
	// select-all and parent label images of the child list, and redraws the row.
	@SuppressWarnings("deprecation")
	public static void ChannelListItemUpdateView(View rowView, Context context, int position)
	{
		ImageView imageView;
		imageView = (ImageView) rowView.findViewById(R.id.channelCheckBoxAsImageView);

		ImageView lockimage = null;
		lockimage = (ImageView)rowView.findViewById(R.id.lockImageView);

		TextView tv = null;
		tv = (TextView)rowView.findViewById(R.id.channelTextView);


		// Stays true only if every row in the adapter list and the parent channel at
		// ChildListChannelFragment.position have nonzero status; an empty list keeps it true.
		boolean isSelectAllValueChange = true;

		if(Integer.parseInt(ChannelFragmentListAdapter.channelList.get(position).ChannelType)==3)
		{

			Channel channel = ChannelFragmentListAdapter.channelList.get(position);


			boolean passwordChannelStatus=DatabaseHelper.getmDatabaseHelperInstance(context).getChannelProtectStatus(ChannelFragmentListAdapter.channelList.get(position).getId());

			if(!passwordChannelStatus)
			{
				channelPasswordDialog(context,channel,"mainchannel");
			}
			else
			{
				if(ChannelFragmentListAdapter.channelList.get(position).status==1)
				{
					ChannelFragmentListAdapter.channelList.get(position).setStatus(0);

					try
					{
						ChildListChannelFragment.childParentLabelSelectUnselectImageView.setBackground(context.getResources().getDrawable(R.drawable.subchannels_all));
					}catch(Exception ex){}
				}
				else
				{
					ChannelFragmentListAdapter.channelList.get(position).setStatus(1);
				}

				for(int i=0; i<BootStrapActivity.dataContentChannelDetails.Channels.size(); i++)
				{
					if(BootStrapActivity.dataContentChannelDetails.Channels.get(i).getId()==ChannelFragmentListAdapter.channelList.get(position).Id)
					{
						BootStrapActivity.dataContentChannelDetails.Channels.get(i).setStatus(ChannelFragmentListAdapter.channelList.get(position).status);
					}
					// mandatory immediate children follow the channel's state
					if(BootStrapActivity.dataContentChannelDetails.Channels.get(i).ParentId == ChannelFragmentListAdapter.channelList.get(position).Id
							&& BootStrapActivity.dataContentChannelDetails.Channels.get(i).ChannelType.equals("2")) 
					{	
						BootStrapActivity.dataContentChannelDetails.Channels.get(i).status = ChannelFragmentListAdapter.channelList.get(position).status ;
					}
				}

				//To set selected_unselected tick mark for parent
				try
				{
					// Stops at the first unsubscribed row; an unsubscribed parent also forces
					// false, so the select-all image shows only when the parent and every row are
					// subscribed.
					for(int i=0; i<ChannelFragmentListAdapter.channelList.size() ; i++)
					{
						if(ChannelFragmentListAdapter.channelList.get(i).status==0)
						{
							isSelectAllValueChange=false;
							break;
						}
						else if(BootStrapActivity.dataContentChannelDetails.Channels.get(ChildListChannelFragment.position).status==0)
						{
							isSelectAllValueChange=false;
						}
						else
						{
							isSelectAllValueChange=true;
						}
					}

					if(isSelectAllValueChange)
					{
						ChildListChannelFragment.childParentLabelSelectUnselectImageView.setBackground(context.getResources().getDrawable(R.drawable.subchannels_all_select));
					}
					else
					{
						ChildListChannelFragment.childParentLabelSelectUnselectImageView.setBackground(context.getResources().getDrawable(R.drawable.subchannels_all));
					}
				}catch(Exception ex){}	
			}
			DatabaseHelper.getmDatabaseHelperInstance(context).close();	
		}
		else
		{
			// Same split as the search view: default toggles and applies the select-all check,
			// case 2 leaves mandatory channels unchanged.
			switch (Integer.parseInt(ChannelFragmentListAdapter.channelList.get(position).ChannelType)) 
			{
				default:
					if(ChannelFragmentListAdapter.channelList.get(position).status==1)
					{
						ChannelFragmentListAdapter.channelList.get(position).setStatus(0);

						try
						{
							ChildListChannelFragment.childParentLabelSelectUnselectImageView.setBackground(context.getResources().getDrawable(R.drawable.subchannels_all));
						}catch(Exception ex){}
					}
					else
					{
						ChannelFragmentListAdapter.channelList.get(position).setStatus(1);
					}

					for(int i=0; i<BootStrapActivity.dataContentChannelDetails.Channels.size(); i++)
					{
						if(BootStrapActivity.dataContentChannelDetails.Channels.get(i).getId()==ChannelFragmentListAdapter.channelList.get(position).Id)
						{
							BootStrapActivity.dataContentChannelDetails.Channels.get(i).setStatus(ChannelFragmentListAdapter.channelList.get(position).status);
						}


						// mandatory immediate children follow the channel's state
						if(BootStrapActivity.dataContentChannelDetails.Channels.get(i).ParentId == ChannelFragmentListAdapter.channelList.get(position).Id
								&& BootStrapActivity.dataContentChannelDetails.Channels.get(i).ChannelType.equals("2")) 
						{	

							BootStrapActivity.dataContentChannelDetails.Channels.get(i).status = ChannelFragmentListAdapter.channelList.get(position).status ;
						}
					}

					//To set selected_unselected tick mark for parent
					try
					{
						for(int i=0; i<ChannelFragmentListAdapter.channelList.size() ; i++)
						{
							if(ChannelFragmentListAdapter.channelList.get(i).status==0)
							{
								isSelectAllValueChange=false;
								break;
							}
							else if(BootStrapActivity.dataContentChannelDetails.Channels.get(ChildListChannelFragment.position).status==0)
							{
								isSelectAllValueChange=false;
							}
							else
							{
								isSelectAllValueChange=true;
							}
						}

						if(isSelectAllValueChange)
						{
							ChildListChannelFragment.childParentLabelSelectUnselectImageView.setBackground(context.getResources().getDrawable(R.drawable.subchannels_all_select));
						}
						else
						{
							ChildListChannelFragment.childParentLabelSelectUnselectImageView.setBackground(context.getResources().getDrawable(R.drawable.subchannels_all));
						}
					}catch(Exception ex){}

					break;

				case 2:

					// mandatory channels can't be toggled
					break;
			}
		}

		// Recolors the parent label from the main list; a subscribed parent uses the full checkbox
		// set and an unsubscribed one the partial set. Missing views or position are swallowed.
		try
		{
			String color=GetChannelTextColor(context,BootStrapActivity.dataContentChannelDetails.Channels.get(ChildListChannelFragment.position).ChannelType,BootStrapActivity.dataContentChannelDetails.Channels.get(ChildListChannelFragment.position).Id,0);

			ChildListChannelFragment.childParentLabelTextView.setTextColor(Color.parseColor(color));


			if(BootStrapActivity.dataContentChannelDetails.Channels.get(ChildListChannelFragment.position).status==1)
			{
				ChildListChannelFragment.childParentLabelImageView.setBackground(GetCheckBoxImage(context, color));	
			}
			else 
			{
				ChildListChannelFragment.childParentLabelImageView.setBackground(GetCheckBoxPartialImage(context, color,BootStrapActivity.dataContentChannelDetails.Channels.get(ChildListChannelFragment.position).ChannelType));
			}
		}catch(Exception ex){}

		int channeltype = 100;

		try 
		{
			channeltype = Integer.parseInt(ChannelFragmentListAdapter.channelList.get(position).ChannelType);
		}
		catch(Exception ex){}

		// Row color uses the main list (flag 0), computed after the toggle and the parent refresh.
		String color=GetChannelTextColor(context,ChannelFragmentListAdapter.channelList.get(position).ChannelType,ChannelFragmentListAdapter.channelList.get(position).Id,0);

		tv.setTextColor(Color.parseColor(color));

		Drawable checkboximage; 

		if(ChannelFragmentListAdapter.channelList.get(position).status==1)
		{
			checkboximage = GetCheckBoxImage(context, color);    
		}
		else
		{
			checkboximage = GetCheckBoxPartialImage(context, color,ChannelFragmentListAdapter.channelList.get(position).ChannelType);	  
		}


		// Type 1 hides the lock, type 2 is left as drawn, type 3 shows the lock state; an unparsed
		// type (100) skips all three.
		switch (channeltype) 
		{
			case 1:

				imageView.setBackground(checkboximage);
				lockimage.setVisibility(View.INVISIBLE);
				break;

			case 2:
				//Do nothing for the Mandatory Object
				break;

			case 3:

				imageView.setBackground(checkboximage);
				lockimage.setVisibility(View.VISIBLE);
				//Checking Password-protected Status : true when the channel is unlocked
				boolean passwordChannelStatus=DatabaseHelper.getmDatabaseHelperInstance(context).getChannelProtectStatus(ChannelFragmentListAdapter.channelList.get(position).getId());

				if(passwordChannelStatus)
				{
					lockimage.setBackground(context.getResources().getDrawable(R.drawable.lock_open));
				}
				else
				{

					lockimage.setBackground(context.getResources().getDrawable(R.drawable.lock_close));
				}
				DatabaseHelper.getmDatabaseHelperInstance(context).close();
				break;
		}	
	}

	// Builds one tile per entry and positions it in a RelativeLayout grid that fills columns top
	// to bottom, numberOfRows tiles per column, then wires each tile with a linked screen to open
	// it, prompting for a password or sending mail when needed.
	public static void CreateTileViews(final Context ctx,View lt, final List<TileDataObjects> txtList, int fontSize, Typeface fontType, int NumberOfRows, int paddingBetweenTiles, int tileShape,
			final View view,final Fragment fragmentHome,int themeId, int subtractExtraWidthFormTablet)
	{
		int totalTiles = txtList.size();
		int j=0;
		final int numberOfRows = NumberOfRows;
		// A single TileCreator builds every tile; each tile gets view id i + 1, which the layout
		// rules below refer to.
		TileCreator tc = new TileCreator(ctx);

		for (int i=0;i< totalTiles;i++)
		{
			final int k=i;
			RelativeLayout.LayoutParams tileParams = null;
			tileParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			tileParams.setMargins(paddingBetweenTiles, paddingBetweenTiles, paddingBetweenTiles, paddingBetweenTiles);
			final int verticalID = i+1;
			// Theme 2 passes a fixed background color instead of the item's tileBgColor; every
			// other setting comes from the item.
			if(themeId==2)
			{
				tile = tc.CreateTile(ctx, txtList.get(i).tileText,	fontSize, fontType, 
					verticalID, "#00ffffff", txtList.get(i).tileIcon, txtList.get(i).tileTextColor, txtList.get(i).LinkedScreen, txtList.get(i).tileWidth, txtList.get(i).tileHeight, tileShape, null,subtractExtraWidthFormTablet);
			}
			else
			{
				tile = tc.CreateTile(ctx, txtList.get(i).tileText,	fontSize, fontType, 
					verticalID, txtList.get(i).tileBgColor, txtList.get(i).tileIcon, txtList.get(i).tileTextColor, txtList.get(i).LinkedScreen, txtList.get(i).tileWidth, txtList.get(i).tileHeight, tileShape, null,subtractExtraWidthFormTablet);
			}


			// tiles fill columns top to bottom, numberOfRows per column
			if(i==0)
			{
				// Example with 3 rows: tile 1 goes top-left; tiles 2 and 3 go below the previous
				// one; tile 4 (i = 3) starts a new column right of j and becomes j; tiles 5 and 6
				// go below their predecessor and right of ids 2 and 3.
				j=verticalID;
				tileParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				tileParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
			else
				if(i%numberOfRows == 0)
				{
					// A new column starts whenever i is a multiple of numberOfRows; with no
					// vertical rule, the tile sits at the top.
					tileParams.addRule(RelativeLayout.RIGHT_OF,j);
					j=verticalID;
				}
				else
					if(i > numberOfRows)
					{
						// Tiles after the first column align below the tile above and right of the
						// tile numberOfRows ids earlier, the one in the same row of the previous
						// column.
						tileParams.addRule(RelativeLayout.BELOW,verticalID -1 );
						tileParams.addRule(RelativeLayout.RIGHT_OF,verticalID-numberOfRows );
					}
					else
					{
						// Only first-column tiles reach this branch, since i == numberOfRows is
						// caught by the modulo case.
						tileParams.addRule(RelativeLayout.BELOW,j);
						j=verticalID;
					}

			tile.setLayoutParams(tileParams);
			((ViewGroup)lt).addView(tile);

			// The destination is looked up when the tile is built; a tile whose screen has no
			// stored content is still shown but gets no click listener.
			final DataContent dataDestinationFragment = GetDataOnScreenId(ctx.getApplicationContext(), txtList.get(k).LinkedScreen);

			// The template id is parsed once here, so a non-numeric TemplateId throws while
			// building the grid rather than on click.
			if (dataDestinationFragment!=null)
			{
				final int destinationTemplateId = Integer.valueOf(dataDestinationFragment.TemplateId);
				tile.setOnClickListener(new SingleClickListener()  
				{

					@Override
					public void onClicked(View v)
					{
						// Linked screen "-1" or empty marks a tile with nowhere to go, so the
						// click does nothing.
						if((!txtList.get(k).LinkedScreen.equalsIgnoreCase("-1")) && (!txtList.get(k).LinkedScreen.equalsIgnoreCase("")))
						{
							// If the screen has no password row, the map is empty and the
							// "IsPasswordProtected" lookup below returns null.
							hmPassword = GetPasswordOnScreenId(ctx, txtList.get(k).LinkedScreen);

							if(UtilityManager.isTablet(ctx))
							{
								prefPassword=HomeTabletFragment.prefPassword;
							}
							else
							{
								prefPassword=HomeFragment.prefPassword;
							}

							// The dialog is shown only when the screen is protected and no
							// password has been saved yet; once one of the pop-ups saves a
							// password, protected tiles open directly.
							if (hmPassword.get("IsPasswordProtected").equalsIgnoreCase("true") && prefPassword.equalsIgnoreCase("")) 
							{
								Dialog d = ShowPasswordPopUp(ctx,"passwordProtected",txtList.get(k).LinkedScreen, view, fragmentHome); 
								d.show();
							} 
							else 
							{
								// Creating the fragment also sets HomeFragment.fragmentType, which
								// the Mail check right after depends on.
								fragment = ReturnFragment(destinationTemplateId);

								if (HomeFragment.fragmentType.equalsIgnoreCase("Mail")) 
								{
									String title="";

									if (dataDestinationFragment != null) 
									{
										title = dataDestinationFragment.Title;
									}

									UtilityManager.Analytics_trackScreen(ctx, title,"Tell A Friend");
									SendNativeMail(ctx,dataDestinationFragment.MailView); 
								}
								else
								{
									// Reloads the destination and re-derives its template id for
									// the dual or single frame choice used on tablets.
									DataContent dataDestinationFragment = GetDataOnScreenId(ctx, txtList.get(k).LinkedScreen);

									int destinationTemplateId = Integer.valueOf(dataDestinationFragment.TemplateId);
									String destinationTemplateType = GetTemplateType(String.valueOf(destinationTemplateId));

									UtilityManager.Analytics_trackEvent(ctx, "eTemplate", "View", fragmentType);

									// Tablets go through TabletMoveToNextFragment with the
									// template type; phones add the fragment over the home
									// fragment.
									if(UtilityManager.isTablet(ctx))
									{
										TabletMoveToNextFragment(HomeFragment.fragmentType, fragmentHome,fragment,txtList.get(k).LinkedScreen,view,destinationTemplateType);
									}
									else
									{
										MoveToNextFragment(HomeFragment.fragmentType, fragmentHome,fragment,txtList.get(k).LinkedScreen,view);
									}
								}
							}
						}
					}
				});
			}
		}
	}
	
	// Turns navigation menu items into tile data, keeping only items whose channelIds
	// DatabaseHelper reports as existing, and gives every kept tile the same width and height.
	public static List<TileDataObjects> getTileParams(Context ctx, List<DataResponse.NavigationItem> ListMenuItem, int tileWidth, int tileHeight) 
	{
		TileDataObjects tile;
		List<TileDataObjects> tileArray = new ArrayList<TileDataObjects>();
		String appName = "AuburnStateTheater";
		for (int i = 0; i < ListMenuItem.size(); i++) 
		{
			tile = new TileDataObjects();
			// Filtered items are skipped without renumbering, so tile.id keeps the item's original
			// index and kept ids can have gaps.
			if(DatabaseHelper.getmDatabaseHelperInstance(ctx).DBReturnChannelIdExists(ListMenuItem.get(i).channelIds,appName))
			{
				// id, LinkedScreen, Value, Multiline, Title and channelIds are copied unchanged
				// from the menu item.
				tile.id = i;
				tile.LinkedScreen = ListMenuItem.get(i).LinkedScreen;
				tile.Value = ListMenuItem.get(i).Value;
				tile.Multiline = ListMenuItem.get(i).Multiline;
				tile.tileText = ListMenuItem.get(i).Title;
				tile.channelIds=ListMenuItem.get(i).channelIds;
				// An explicit color with alpha wins; otherwise CellColor is combined with the
				// Alpha of the first menu table in the first user setting, so userSettings must be
				// loaded first.
				if (ListMenuItem.get(i).CellColorWithAlpha!=null && !ListMenuItem.get(i).CellColorWithAlpha.equals(""))
				{
					tile.tileBgColor = UtilityManager.ArrangeAlphaColorCode(ListMenuItem.get(i).CellColorWithAlpha);
				}
				else
				{
					tile.tileBgColor = UtilityManager.GetTransparencyColorCode(ListMenuItem.get(i).CellColor, BootStrapActivity.userSettings.Setting.get(0).MenuTable.get(0).Alpha) ;
				}
				tile.tileTextColor = ListMenuItem.get(i).TextColor;
				tile.tileIcon = ResourceManager.GetImageFromResourcesForTabletAndPhoneHomeScreen(ctx,ListMenuItem.get(i).ImagePath);
				tile.tileHeight= tileHeight;
				tile.tileWidth = tileWidth ;

				tileArray.add(tile);
			}
		}
		DatabaseHelper.getmDatabaseHelperInstance(ctx).close();
		return tileArray;
	}
	
	// Returns the display height in pixels; context must be an Activity because it is cast to
	// reach the window manager.
	public static int getScreenHeightSize(Context context)
	{
		int measuredHeight = 0;
		Point size = new Point();
		WindowManager w = ((Activity) context).getWindowManager();

		// From API 13 the size comes from Display.getSize; earlier versions use the deprecated
		// getHeight.
		if(Build.VERSION.SDK_INT>=13)
		{
			w.getDefaultDisplay().getSize(size);

			measuredHeight = size.y;
		}
		else
		{
			Display d = w.getDefaultDisplay(); 
			measuredHeight = d.getHeight(); 
		}
		return measuredHeight;
	}
	
	// Width counterpart of getScreenHeightSize with the same API 13 split; the heights read along
	// the way are discarded.
	public static int getScreenWidthSize(Context context)
	{
		int measuredWidth=0;
		WindowManager w = ((Activity) context).getWindowManager();

		if(Build.VERSION.SDK_INT>=13)
		{
			Point size = new Point();
			w.getDefaultDisplay().getSize(size);
			measuredWidth = size.x;
			@SuppressWarnings("unused")
			int measuredHeight = size.y;
		}
		else
		{
			Display d = w.getDefaultDisplay(); 
			measuredWidth = d.getWidth(); 
			@SuppressWarnings("unused")
			int measuredHeight = d.getHeight(); 
		}

		return measuredWidth;		
	}
	
	// Computes how many tile rows fit below the action bar, logo and social icons. Tile size is a
	// percentage of screen width. Example: width 1080, tileWidth 30, tileHeight 100 gives 324;
	// screen 1920 minus 168 + 300 + 100 leaves 1352, and 1352 / (324 + 10) = 4 rows.
	public static int getNumberOfRows(Context ctx, int actionBarHeight,
		int imglogoHeight, int socialIconHeight, int screenHeight,
		int tileHeight, int tileWidth, int tileSpacing,int tileTheme)
	{
		int screen_height_in_dp_user_defined_width;

		int widthindp=getScreenWidthSize(ctx);

		// Theme 4 sizes tiles from the smaller of tileWidth and tileHeight as a percentage of
		// screen width, e.g. 25 on a 1080 width gives 270.
		if(tileTheme==4)
		{
			int circle_radius;

			if(tileWidth>=tileHeight)
			{
				circle_radius=tileHeight;
			}
			else
			{
				circle_radius=tileWidth;
			}
			screen_height_in_dp_user_defined_width=(widthindp*circle_radius)/100;
		}
		else
		{
			// Other themes take tileWidth percent of screen width, then tileHeight percent of
			// that; integer division truncates at each step.
			int screen_width_in_dp_with_user_defined_width=(getScreenWidthSize(ctx)*tileWidth)/100;
			screen_height_in_dp_user_defined_width=(screen_width_in_dp_with_user_defined_width*tileHeight)/100;
		}

		// A tile size of zero with zero spacing would make this division throw
		// ArithmeticException.
		int containerHeight = screenHeight - (actionBarHeight + imglogoHeight + socialIconHeight );
		int numberOfRows = containerHeight/(screen_height_in_dp_user_defined_width + tileSpacing);

		return numberOfRows;
	}
	
	// Phone social-menu navigation: replaces frame_container with the destination and adds it to
	// the back stack; a null destination does nothing.
	public static void SocialMenuMoveToNextFragment(Fragment destinationFragment, View view)
	{
		if (destinationFragment != null)
		{
			FragmentActivity activity = (FragmentActivity) view.getContext();
			FragmentManager fragmentManager = activity.getFragmentManager();

			fragmentManager
			.beginTransaction()
			.setCustomAnimations(R.animator.fragment_slide_left_enter,R.animator.fragment_slide_left_exit,R.animator.fragment_slide_right_enter,R.animator.fragment_slide_right_exit)
			.replace(R.id.frame_container, destinationFragment)
			.addToBackStack(null).commit();
		}
	}
	
	// Tablet social-menu navigation: records the current fragment like the other tablet helpers,
	// then replaces the single container or the list pane depending on templateType, switching
	// their visibility.
	public static void SocialMenuMoveToNextFragmentTablet(Fragment currentFragment, Fragment destinationFragment, View view, String templateType)
	{
		if (UtilityManager.previousHomeFragement==null)
		{
			UtilityManager.previousHomeFragement = currentFragment;
		}
		else
		{
			UtilityManager.previousListFragement=currentFragment;
		}

		FragmentActivity activity = (FragmentActivity) view.getContext();
		FragmentManager fragmentManager = activity.getFragmentManager();

		if (templateType.equalsIgnoreCase("SingleFrame"))
		{
			// Single frame: show the single container and hide the dual one.
			MainActivity_Tablet.dualContainer.setVisibility(View.GONE);
			MainActivity_Tablet.singleContainer.setVisibility(View.VISIBLE);

			fragmentManager
			.beginTransaction()
			.setCustomAnimations(R.animator.fragment_slide_left_enter,R.animator.fragment_slide_left_exit,R.animator.fragment_slide_right_enter,R.animator.fragment_slide_right_exit)
			.replace(R.id.frame_single_container, destinationFragment)
			.addToBackStack(null).commit();
		}
		else
		{
			// Dual frame: show the dual container and put the fragment in the list pane.
			MainActivity_Tablet.dualContainer.setVisibility(View.VISIBLE);
			MainActivity_Tablet.singleContainer.setVisibility(View.GONE);

			fragmentManager
			.beginTransaction()
			.setCustomAnimations(R.animator.fragment_slide_left_enter,R.animator.fragment_slide_left_exit,R.animator.fragment_slide_right_enter,R.animator.fragment_slide_right_exit)
			.replace(R.id.list_container, destinationFragment)
			.addToBackStack(null).commit();
		}
	}
	
	// Seeds the channel table on first use: every channel is copied with sync 0 and an empty user
	// password, top-level mandatory channels start subscribed and all others unsubscribed.
	public static void addChannelFirstTime(Context ctx, DataResponse.DataContent dataContentChannelDetails)
	{
		DatabaseHelper.getmDatabaseHelperInstance(ctx).getReadableDatabase();

		List<Channel> ChannelList =  dataContentChannelDetails .Channels;
		Channel ch[] = new Channel[ChannelList.size()];
		DataResponse datares = new DataResponse();

		for (int i = 0; i < dataContentChannelDetails.Channels.size(); i++) 
		{
			Channel chData = ChannelList.get(i);

			// top-level mandatory channels start subscribed
			if(Integer.parseInt(dataContentChannelDetails.Channels.get(i).ChannelType) == 2 && dataContentChannelDetails.Channels.get(i).ParentId==(0))
			{
				ch[i] = datares.new Channel(chData.Id, chData.Name, chData.IsMandatory, 1, 0, chData.ParentId,chData.ChannelType,"",chData.Password,chData.PasswordInfo);
			}
			else
			{
				ch[i] = datares.new Channel(chData.Id, chData.Name, chData.IsMandatory, 0, 0, chData.ParentId,chData.ChannelType,"",chData.Password,chData.PasswordInfo);	
			}
		}

		// A local list that shadows the static bulk field, so UpdateChannel's working list is left
		// untouched.
		ArrayList<DataResponse.Channel> bulk = new ArrayList<DataResponse.Channel>();
		bulk.addAll(Arrays.asList(ch));

		// Records the details' ModifiedOn in the channel history with the visited flag false
		// before inserting the rows.
		DatabaseHelper.getmDatabaseHelperInstance(ctx).DbAddModifiedDateAndChannelVisitedInChannelHistoryTable("AuburnStateTheater", dataContentChannelDetails.ModifiedOn,false);
		UtilityManager.insertingValuesInChannelTable(bulk,ctx);
		BootStrapActivity.dataContentChannelDetails = null;
		DatabaseHelper.getmDatabaseHelperInstance(ctx).close();
	}
	
	// Loads Login.json from the app assets, decodes it as UTF-8 and stores the parsed
	// LoginResponse in BootStrapActivity.loginResponse; an IOException is printed and leaves the
	// field unchanged.
	public static void GetLoginTemplateInfo(Context ctx) 
	{
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();

		try 
		{
			InputStream is = ctx.getAssets().open("Login.json");

			// The buffer is sized by available() and filled by a single read call.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			String json = new String(buffer, "UTF-8");

			BootStrapActivity.loginResponse = gson.fromJson(json,LoginResponse.class);

		} 
		catch (IOException ex) 
		{
			ex.printStackTrace();
		}
	}
	
	// Parses the login data response into BootStrapActivity.LoginData; any parse error is printed
	// and leaves the previous value.
	public static void GetLoginTemplateDataInfo(Context ctx, String response) 
	{
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();

		try 
		{
			BootStrapActivity.LoginData = gson.fromJson(response,LoginResponse.DataContent.class);

		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}
	
	// Stores a prepared list of resource entries directly, skipping the JSON step, and does not
	// close the DBManager afterwards.
	public static void ParseResourceServiceByThreadPool(Context ctx, ArrayList<ResourceResponseResult> imageInfo, String appName) 
	{
		try 
		{
			System.out.println("******* Inside parse resource handler");
			DBManager.getmDBManagerInstance(ctx).AddResources(ctx, imageInfo, appName);
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}
	
	// Inner AsyncTask that downloads a page's HTML while online and caches it in DatabaseHelper,
	// and while offline loads the cached HTML, or the no-connection page, into the WebView. Being
	// non-static, it needs an enclosing TemplateManager instance to be created.
	public class HtmlView extends AsyncTask<Void, Void, Void>
	{
		String URL;
		WebView webview;
		String appID,ScreenId;
		String htmlContent = "";
		ProgressDialog pdialog=null;
		Context context;
		/**
		 * Stores the URL, target WebView, app id and screen id; the app id, screen id and URL
		 * together key the cached HTML.
		 */
		public HtmlView(final Context context, final String url, final WebView webView, final String appId, final String screenID)
		{
			URL=url;
			webview=webView;
			appID=appId;
			ScreenId=screenID;
			this.context=context;
		}

		/**
		 * pdialog starts null, so a fresh task always takes the else branch and creates a new
		 * progress dialog.
		 */
		@Override
		protected void onPreExecute()
		{
			if (pdialog!=null)
			{
				pdialog.cancel();
				pdialog.setMessage(UtilityManager.setProgressDialogTextSize(this.context, this.context.getResources().getString(R.string.loading)
						, (int) context.getResources().getDimension(R.dimen.progress_dialog_message_size)));
				pdialog.show();
			}
			else
			{
				pdialog=new ProgressDialog(this.context);			
				pdialog.setMessage(UtilityManager.setProgressDialogTextSize(this.context, this.context.getResources().getString(R.string.loading)
						, (int) this.context.getResources().getDimension(R.dimen.progress_dialog_message_size)));
				pdialog.show();
			}
			super.onPreExecute();
		}

		/**
		 * Runs only when a connection exists; it fetches the URL with a plain GET and appends each
		 * line plus "\n" to htmlContent.
		 */
		@Override
		protected Void doInBackground(Void... params)
		{

			if (UtilityManager.haveNetworkConnection(context))
			{
				HttpResponse response = null;
				HttpClient httpClient = null;
				try
				{
					httpClient = new DefaultHttpClient();
					HttpContext localContext = new BasicHttpContext();
					HttpGet httpGet = new HttpGet(URL);
					response = httpClient.execute(httpGet, localContext);
				}
				catch (ClientProtocolException e)
				{
					e.printStackTrace();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				// If the request failed, response stays null, the reader isn't created, and
				// readLine below throws inside its try, leaving readOk false.
				BufferedReader reader = null;
				try
				{
					reader = new BufferedReader(
							new InputStreamReader(response.getEntity().getContent()));
				}
				catch (IllegalStateException e)
				{
				}
				catch (Exception e)
				{
				}

				// The reader and the client's connection manager are closed in finally whether
				// reading succeeded or not.
				String line = null;
				boolean readOk = false;
				try {
					while ((line = reader.readLine()) != null)
					{
						htmlContent += line + "\n";
					}
					readOk = true;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					if (reader != null)
					{
						try
						{
							reader.close();
						}
						catch (IOException e)
						{
						}
					}
					if (httpClient != null)
					{
						httpClient.getConnectionManager().shutdown();
					}
				}
				// Only a complete read is cached, so a partial download does not overwrite earlier
				// content.
				if (readOk)
				{
					DatabaseHelper.getmDatabaseHelperInstance(context).DbAddHtmlContent(appID,
							htmlContent, "", ScreenId, URL);
				}
			}
			return null;

		}

		/**
		 * On the UI thread: offline, shows the cached HTML; online, the downloaded content is
		 * cached but not loaded into the WebView here. The progress dialog is cancelled in both
		 * cases.
		 */
		@Override
		protected void onPostExecute(Void result)
		{
			if (!UtilityManager.haveNetworkConnection(context))
			{
				Cursor c = DatabaseHelper.getmDatabaseHelperInstance(context).DbGetHtmlContent(appID, ScreenId, URL);
				if (c != null && c.getCount() > 0) 
				{
					c.moveToFirst();
					do
					{
						htmlContent = c.getString(0);
					} 
					while (c.moveToNext());
				}
				if (c != null)
				{
					c.close();
				}

				// Cached HTML loads with DirectionFragment's URL as base so its relative links
				// resolve; with no cache the asset no-connection page is shown.
				if (!htmlContent.equalsIgnoreCase(""))
				{
					 webview.loadDataWithBaseURL(DirectionFragment.directionFragemtnUrl, htmlContent, "text/html", "UTF-8", "");
				}
				else
				{
					webview.loadUrl("file:///android_asset/no_internet_connection.html");
				}
			}

			// Cancelled unconditionally because onPreExecute always creates and shows the dialog.
			pdialog.cancel();
			super.onPostExecute(result);

		}
	}
}
