/*
 * Stores and reads the app's per-app data in one SQLite file through a single shared helper. Each
 * group of methods works one or two tables: channels with their history row, favourites with the
 * channels of their screens, cached HTML, notifications, tweets, directory pages and entries,
 * events, previewed apps and saved sites. Most write methods are synchronized on the one instance
 * and wrap replace-all writes in a transaction, so readers never see a half-replaced set.
 * Notifications and events are stored as Gson JSON and read back into their model classes. The
 * channel and favourite checks combine, so a screen's visibility depends on which channels are
 * subscribed.
 */
package com.jaldeza.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaldeza.model.CalanderData;
import com.jaldeza.model.DSResponse;
import com.jaldeza.model.DataResponse;
import com.jaldeza.model.FavoriteData;
import com.jaldeza.model.PushNotification;
import com.jaldeza.model.SimpleAppDetail;
import com.jaldeza.model.SitesModel;
import com.google.gson.Gson;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The app's own tables in Jaldeza.db (the schema comes with the copied asset, see
 * src/main/schema/Jaldeza.sql): channels and their history, favourites, cached pages,
 * notifications, tweets, directory search, events, previewed apps and the site vault.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * This is the single instance shared by all callers and created lazily.
	 */
	private static DatabaseHelper mDatabaseHelper;
	private final Gson gson = new Gson();

	private DatabaseHelper(Context context) {
		// The helper opens version 2, and with onCreate and onUpgrade left empty, opening never
		// changes the tables it finds.
		super(context, "Jaldeza.db", null, 2);
	}

	public static synchronized DatabaseHelper getmDatabaseHelperInstance(Context context) {
		// The helper keeps the application context rather than the caller's, so the shared
		// instance does not hold on to an activity.
		if (mDatabaseHelper == null)
			mDatabaseHelper = new DatabaseHelper(context.getApplicationContext());
		return mDatabaseHelper;
	}

	/** Left empty: the schema arrives with the copied asset database. */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns the first column of the first row as an int, or 0 when the query gives no row. It
	 * backs every count(*) check below.
	 */
	private int count(String query, String... args) {
		Cursor c = getReadableDatabase().rawQuery(query, args);
		int n = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return n;
	}

	/** The first column of the first row; "" when there is none. */
	private String text(String query, String... args) {
		Cursor c = getReadableDatabase().rawQuery(query, args);
		// A stored NULL is read as "" as well, so callers only need to test for "".
		String text = c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
		c.close();
		return text;
	}

	// ------------------------------------------------------------------ channels

	/**
	 * Replaces the app's channels. A channel without a user password keeps the one stored for it,
	 * so an unlocked channel stays unlocked.
	 */
	public synchronized void AddChannel(ArrayList<DataResponse.Channel> channels, String appName) {
		SQLiteDatabase db = getWritableDatabase();
		HashMap<Integer, String> passwords = new HashMap<Integer, String>();
		// Stored user passwords are read before the delete below, because after it they would be
		// gone. This is how an unlocked channel stays unlocked across a refresh.
		Cursor c = db.rawQuery("select CHANNELID, USERPASSWORD from CHANNEL where APPNAME = ?", new String[] { appName });
		while (c.moveToNext())
			passwords.put(c.getInt(0), c.getString(1));
		c.close();
		// The delete and all inserts commit together, or not at all if an insert throws.
		db.beginTransaction();
		try {
			db.delete("CHANNEL", "APPNAME = ?", new String[] { appName });
			for (DataResponse.Channel channel : channels) {
				ContentValues values = new ContentValues();
				values.put("APPNAME", appName);
				values.put("CHANNELID", channel.Id);
				values.put("NAME", channel.Name);
				values.put("ISMANDATORY", String.valueOf(channel.IsMandatory));
				values.put("STATUS", channel.status);
				// Both counts are worked out from the incoming list, not from the table, so they
				// match the channels being written.
				values.put("IMMEDIATECHILDREN", immediateChildren(channels, channel.Id));
				values.put("TOTALCHILDREN", descendants(channels, channel.Id).size());
				values.put("ISSYNC", channel.isSync);
				values.put("PARENTID", channel.ParentId);
				String userPassword = channel.userPassword;
				// Only a missing or empty incoming password falls back to the stored one. A
				// non-empty one from the server replaces it.
				if (userPassword == null || userPassword.equals(""))
					userPassword = passwords.get(channel.Id);
				values.put("USERPASSWORD", userPassword == null ? "" : userPassword);
				values.put("PASSWORD", channel.Password == null ? "" : channel.Password);
				values.put("PASSWORDINFO", channel.PasswordInfo == null ? "" : channel.PasswordInfo);
				values.put("CHANNELTYPE", channel.ChannelType);
				db.insert("CHANNEL", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private static int immediateChildren(List<DataResponse.Channel> channels, int id) {
		int n = 0;
		for (DataResponse.Channel channel : channels)
			if (channel.ParentId == id)
				n++;
		return n;
	}

	/**
	 * Gathers ids depth first. With channels 4 and 7 under 1 and 9 under 4, descendants of 1 is
	 * [4, 9, 7], so TOTALCHILDREN is 3. A channel whose parent is itself is skipped, so it does
	 * not recurse into itself.
	 */
	private static List<Integer> descendants(List<DataResponse.Channel> channels, int id) {
		List<Integer> ids = new ArrayList<Integer>();
		for (DataResponse.Channel channel : channels) {
			if (channel.ParentId == id && channel.Id != id) {
				ids.add(channel.Id);
				ids.addAll(descendants(channels, channel.Id));
			}
		}
		return ids;
	}

	/**
	 * The app's channels in stored order: mode 0 the subscribed ones, mode 1 all. Columns: 0 PK,
	 * 1 APPNAME, 2 CHANNELID, 3 NAME, 4 ISMANDATORY, 5 STATUS, 6 IMMEDIATECHILDREN,
	 * 7 TOTALCHILDREN, 8 ISSYNC, 9 PARENTID, 10 USERPASSWORD, 11 PASSWORD, 12 PASSWORDINFO,
	 * 13 CHANNELTYPE.
	 */
	public Cursor getChannel(int mode, String appName) {
		// Mode 0 keeps rows with STATUS 1, and any other mode returns every channel of the app.
		String where = mode == 0 ? " and STATUS = 1" : "";
		return getReadableDatabase().rawQuery("select PK, APPNAME, CHANNELID, NAME, ISMANDATORY, STATUS, IMMEDIATECHILDREN,"
				+ " TOTALCHILDREN, ISSYNC, PARENTID, USERPASSWORD, PASSWORD, PASSWORDINFO, CHANNELTYPE from CHANNEL"
				+ " where APPNAME = ?" + where + " order by PK", new String[] { appName });
	}

	/** Whether the password opens the channel; a right one is kept as the user's password. */
	public synchronized boolean getChannelPassword(String userPassword, String channelId) {
		Cursor c = getReadableDatabase().rawQuery("select PASSWORD from CHANNEL where CHANNELID = ?", new String[] { channelId });
		// An empty or missing stored password never matches, so an empty entry cannot unlock a
		// channel without one. Only a match is written back as USERPASSWORD, which
		// getChannelProtectStatus then compares.
		boolean matches = c.moveToFirst() && c.getString(0) != null && !c.getString(0).equals("")
				&& c.getString(0).equals(userPassword);
		c.close();
		if (matches) {
			ContentValues values = new ContentValues();
			values.put("USERPASSWORD", userPassword);
			getWritableDatabase().update("CHANNEL", values, "CHANNELID = ?", new String[] { channelId });
		}
		return matches;
	}

	/** True when the channel is unlocked: the user's password is its password. */
	public boolean getChannelProtectStatus(int channelId) {
		Cursor c = getReadableDatabase().rawQuery("select USERPASSWORD, PASSWORD from CHANNEL where CHANNELID = ?",
				new String[] { String.valueOf(channelId) });
		// A channel with no password reports false here, so this tells only whether a protected
		// channel has been unlocked.
		boolean open = c.moveToFirst() && c.getString(1) != null && !c.getString(1).equals("")
				&& c.getString(1).equals(c.getString(0));
		c.close();
		return open;
	}

	public int dbGetImmediateChildrenCount(int channelId) {
		return count("select count(*) from CHANNEL where PARENTID = ?", String.valueOf(channelId));
	}

	public int dbGetTotalChildrenCount(int channelId) {
		String children = dbGetChildrenString(channelId);
		// Splitting "" would give one empty element, which is why "" counts as 0. For "4,9,7" the
		// count is 3.
		return children.equals("") ? 0 : children.split(",").length;
	}

	/** Ids of every channel below the given one, comma separated; "" when there are none. */
	public String dbGetChildrenString(int channelId) {
		StringBuilder ids = new StringBuilder();
		Cursor c = getReadableDatabase().rawQuery("select CHANNELID from CHANNEL where PARENTID = ? and CHANNELID != ?",
				new String[] { String.valueOf(channelId), String.valueOf(channelId) });
		// The child ids are read into a list and the cursor closed before recursing, so each
		// nested call runs its own query with no cursor left open. The output order matches
		// descendants, for example "4,9,7".
		List<Integer> children = new ArrayList<Integer>();
		while (c.moveToNext())
			children.add(c.getInt(0));
		c.close();
		for (int child : children) {
			ids.append(ids.length() == 0 ? "" : ",").append(child);
			String below = dbGetChildrenString(child);
			if (!below.equals(""))
				ids.append(",").append(below);
		}
		return ids.toString();
	}

	/**
	 * Whether an item of the given channels is shown: items of no channel always are, and so is
	 * everything while the app has no channels; otherwise one of them must be subscribed.
	 */
	public boolean DBReturnChannelIdExists(String channelIds, String appName) {
		// A blank list or "0" means the item belongs to no channel.
		if (channelIds == null || channelIds.trim().equals("") || channelIds.trim().equals("0"))
			return true;
		// While the app has no channels stored, nothing is hidden.
		if (count("select count(*) from CHANNEL where APPNAME = ?", appName) == 0)
			return true;
		// Ids are trimmed, so " 3, 5" is read as 3 and 5, and one subscribed id is enough.
		for (String id : channelIds.split(",")) {
			if (id.trim().equals(""))
				continue;
			if (count("select count(*) from CHANNEL where APPNAME = ? and CHANNELID = ? and STATUS = 1", appName, id.trim()) > 0)
				return true;
		}
		return false;
	}

	public boolean DBChannelTableExists() {
		return count("select count(*) from CHANNEL") > 0;
	}

	public boolean DBChannelTableExistsForSpecificApp(String appName) {
		return count("select count(*) from CHANNEL where APPNAME = ?", appName) > 0;
	}

	public synchronized void DbAddModifiedDateAndChannelVisitedInChannelHistoryTable(String appName, String modifiedOn, boolean visited) {
		SQLiteDatabase db = getWritableDatabase();
		// The old row is deleted before the insert, keeping at most one history row per app.
		db.delete("CHANNELHISTORY", "APPNAME = ?", new String[] { appName });
		ContentValues values = new ContentValues();
		values.put("APPNAME", appName);
		values.put("MODIFIEDON", modifiedOn);
		values.put("VISITED", visited ? 1 : 0);
		db.insert("CHANNELHISTORY", null, values);
	}

	/** The channel list's time when it was stored; "" before the first time. */
	public String DbGetChannelHistoryModifiedDate(String appName) {
		return text("select MODIFIEDON from CHANNELHISTORY where APPNAME = ?", appName);
	}

	public synchronized void DbUpdateModifiedOnDateChannelHistory(String appName, String modifiedOn) {
		ContentValues values = new ContentValues();
		values.put("MODIFIEDON", modifiedOn);
		getWritableDatabase().update("CHANNELHISTORY", values, "APPNAME = ?", new String[] { appName });
	}

	/** Records whether the user has been through the channel chooser. */
	public synchronized void DbUpdateChannelHistory(String appName, boolean visited) {
		ContentValues values = new ContentValues();
		values.put("VISITED", visited ? 1 : 0);
		// update returns the number of rows changed, so 0 means the app has no history row yet.
		// One is then inserted with an empty MODIFIEDON.
		if (getWritableDatabase().update("CHANNELHISTORY", values, "APPNAME = ?", new String[] { appName }) == 0) {
			values.put("APPNAME", appName);
			values.put("MODIFIEDON", "");
			getWritableDatabase().insert("CHANNELHISTORY", null, values);
		}
	}

	public boolean DbGetChannelHistory(String appName) {
		return count("select count(*) from CHANNELHISTORY where APPNAME = ? and VISITED = 1", appName) > 0;
	}

	// ------------------------------------------------------------------ favourites

	/** Replaces the app's favourites with the screens of the given lists. */
	public synchronized void AddFavoriteData(List<FavoriteData> favorites, String appName) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// The app's old favourites go first, so the list given fully replaces them within one
			// transaction.
			db.delete("FAVORITE", "APPNAME = ?", new String[] { appName });
			for (FavoriteData data : favorites) {
				// A list with no screen details adds nothing.
				if (data.ScreenDetails == null)
					continue;
				for (FavoriteData.ScreenDetailListing detail : data.ScreenDetails) {
					ContentValues values = new ContentValues();
					values.put("APPNAME", appName);
					values.put("SCREENID", String.valueOf(detail.ScreenId));
					values.put("ISMARK", detail.getIsmark());
					values.put("ISSYNC", detail.getIsSync());
					values.put("CHANNELIDS", detail.getChannelId() == null ? "" : detail.getChannelId());
					db.insert("FAVORITE", null, values);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized void TruncateFavoriteData(String appName) {
		getWritableDatabase().delete("FAVORITE", "APPNAME = ?", new String[] { appName });
	}

	/** Clears the channels of the app's screens, which the site's channel list gives. */
	public synchronized void TruncateSiteChannelData(String appName) {
		ContentValues values = new ContentValues();
		values.put("CHANNELIDS", "");
		// This is meant to run before AddSiteChannelData, so screens that list leaves out end up
		// with no channels.
		getWritableDatabase().update("FAVORITE", values, "APPNAME = ?", new String[] { appName });
	}

	/** Takes the channels each screen belongs to from the site's channel list. */
	public synchronized void AddSiteChannelData(List<FavoriteData> siteChannels, String appName) {
		SQLiteDatabase db = getWritableDatabase();
		for (FavoriteData data : siteChannels) {
			if (data.ScreenDetails == null)
				continue;
			for (FavoriteData.ScreenDetailListing detail : data.ScreenDetails) {
				ContentValues values = new ContentValues();
				values.put("CHANNELIDS", detail.getChannelId() == null ? "" : detail.getChannelId());
				// Only existing favourite rows are updated, and screens with no favourite row get
				// none from this.
				db.update("FAVORITE", values, "APPNAME = ? and SCREENID = ?", new String[] { appName, String.valueOf(detail.ScreenId) });
			}
		}
	}

	/** Whether a marked favourite of the screen is stored and one of its channels subscribed. */
	public boolean ScreenIDExistsInFavoriteTable(String screenId, String appName) {
		Cursor c = getReadableDatabase().rawQuery("select CHANNELIDS from FAVORITE where APPNAME = ? and SCREENID = ? and ISMARK = 1",
				new String[] { appName, screenId });
		// Only the first marked row for the screen is checked against the subscribed channels.
		boolean exists = c.moveToFirst() && DBReturnChannelIdExists(c.getString(0), appName);
		c.close();
		return exists;
	}

	// ------------------------------------------------------------------ previewed apps

	public synchronized void AddAppPreviewData(String applicationName, int appId, String appIOSName, String appMaker,
			String organization, int totalAppsByMaker) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("APPLICATIONNAME", applicationName);
		values.put("APPID", appId);
		values.put("APPIOSNAME", appIOSName);
		values.put("APPMAKER", appMaker);
		values.put("ORGANIZATION", organization);
		values.put("TOTALAPPSBYMAKER", totalAppsByMaker);
		// Rows are keyed on APPIOSNAME: a stored row is updated in place, and a new name is
		// inserted.
		if (db.update("APPPREVIEW", values, "APPIOSNAME = ?", new String[] { appIOSName }) == 0)
			db.insert("APPPREVIEW", null, values);
	}

	/** Columns: 0 PK, 1 APPLICATIONNAME, 2 APPID, 3 APPIOSNAME, 4 APPMAKER, 5 ORGANIZATION, 6 TOTALAPPSBYMAKER. */
	public Cursor getAppPreviewData(String appIOSName) {
		return getReadableDatabase().rawQuery("select PK, APPLICATIONNAME, APPID, APPIOSNAME, APPMAKER, ORGANIZATION,"
				+ " TOTALAPPSBYMAKER from APPPREVIEW where APPIOSNAME = ?", new String[] { appIOSName });
	}

	/** The previewed app of a preview code; its app id is empty when the code is unknown. */
	public SimpleAppDetail getAppDetail(Context context, String appCode) {
		SimpleAppDetail detail = new SimpleAppDetail("", appCode, "");
		Cursor c = getReadableDatabase().rawQuery("select APPLICATIONNAME, APPIOSNAME from APPPREVIEW where APPCODE = ?",
				new String[] { appCode });
		// With no row for the code, the detail built above is returned unchanged.
		if (c.moveToFirst()) {
			detail.setApplicationName(c.getString(0));
			detail.setAppId(c.getString(1));
		}
		c.close();
		return detail;
	}

	// ------------------------------------------------------------------ cached pages

	public synchronized void DbAddHtmlContent(String appId, String html, String header, String screenId, String url) {
		SQLiteDatabase db = getWritableDatabase();
		// Deleting first keeps one cached page per app, screen and URL.
		db.delete("HTMLCONTENT", "APPID = ? and SCREENID = ? and URL = ?", new String[] { appId, screenId, url });
		ContentValues values = new ContentValues();
		values.put("APPID", appId);
		values.put("SCREENID", screenId);
		values.put("URL", url);
		values.put("HTMLCONTENT", html);
		values.put("HEADER", header);
		db.insert("HTMLCONTENT", null, values);
	}

	/** Column 0: the page's HTML. */
	public Cursor DbGetHtmlContent(String appId, String screenId, String url) {
		return getReadableDatabase().rawQuery("select HTMLCONTENT from HTMLCONTENT where APPID = ? and SCREENID = ? and URL = ?",
				new String[] { appId, screenId, url });
	}

	// ------------------------------------------------------------------ notifications

	/**
	 * Adds the notifications not stored yet as unread; stored ones keep their read state, and
	 * deleted ones stay deleted.
	 */
	public synchronized void addPushNotification(List<PushNotification> notifications, String appName) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (PushNotification notification : notifications) {
				String[] key = { appName, String.valueOf(notification.getPN_Id()) };
				ContentValues values = new ContentValues();
				values.put("DATA", gson.toJson(notification));
				values.put("CREATEDON", notification.CreatedOn);
				// A stored notification gets only its JSON and time refreshed, so IS_READ and
				// DELETED keep their values. Only a row the update misses is inserted, as unread
				// and not deleted.
				if (db.update("PUSHNOTIFICATION", values, "APPNAME = ? and PN_ID = ?", key) == 0) {
					values.put("APPNAME", appName);
					values.put("PN_ID", notification.getPN_Id());
					values.put("IS_READ", "unread");
					values.put("DELETED", 0);
					db.insert("PUSHNOTIFICATION", null, values);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** The app's notifications that are not deleted, newest first, with their read state. */
	public List<PushNotification> getPushNotification(String appName) {
		List<PushNotification> notifications = new ArrayList<PushNotification>();
		Cursor c = getReadableDatabase().rawQuery("select DATA, IS_READ from PUSHNOTIFICATION where APPNAME = ? and DELETED = 0"
				+ " order by CREATEDON desc, PN_ID desc", new String[] { appName });
		while (c.moveToNext()) {
			PushNotification notification = gson.fromJson(c.getString(0), PushNotification.class);
			// The read state comes from its own column, not from the JSON, because
			// updatePushNotification changes only that column.
			notification.setIs_read(c.getString(1));
			notifications.add(notification);
		}
		c.close();
		return notifications;
	}

	public synchronized void updatePushNotification(String appName, int pnId) {
		ContentValues values = new ContentValues();
		values.put("IS_READ", "read");
		getWritableDatabase().update("PUSHNOTIFICATION", values, "APPNAME = ? and PN_ID = ?",
				new String[] { appName, String.valueOf(pnId) });
	}

	public synchronized void deletePushNotification(String appName, int pnId) {
		ContentValues values = new ContentValues();
		// The row is only flagged, not removed, so addPushNotification still finds it and does not
		// bring it back.
		values.put("DELETED", 1);
		getWritableDatabase().update("PUSHNOTIFICATION", values, "APPNAME = ? and PN_ID = ?",
				new String[] { appName, String.valueOf(pnId) });
	}

	// ------------------------------------------------------------------ tweets

	public synchronized void storeTwitterFeeds(String feeds, String appName) {
		SQLiteDatabase db = getWritableDatabase();
		// Each app keeps a single feed row, replaced whole.
		db.delete("TWITTERFEEDS", "APPNAME = ?", new String[] { appName });
		ContentValues values = new ContentValues();
		values.put("APPNAME", appName);
		values.put("FEEDS", feeds);
		db.insert("TWITTERFEEDS", null, values);
	}

	/** The last feed stored, "" when there is none. */
	public String getTwitterFeeds(String appName) {
		return text("select FEEDS from TWITTERFEEDS where APPNAME = ?", appName);
	}

	// ------------------------------------------------------------------ directory search

	/** Replaces a directory screen's raw pages. */
	public synchronized void storeDSRawData(String screenId, String linkedScreen, String appName, ArrayList<String> pages) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// Only this screen's pages for this app are replaced, and the page order is kept by
			// insertion order, which getDSRawData reads back by PK.
			db.delete("DSRAWDATA", "SCREENID = ? and APPNAME = ?", new String[] { screenId, appName });
			for (String page : pages) {
				ContentValues values = new ContentValues();
				values.put("SCREENID", screenId);
				values.put("LINKEDSCREEN", linkedScreen);
				values.put("APPNAME", appName);
				values.put("RAWDATA", page);
				db.insert("DSRAWDATA", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Columns: 0 PK, 1 SCREENID, 2 LINKEDSCREEN, 3 APPNAME, 4 RAWDATA. */
	public Cursor getDSRawData(String screenId, String appName) {
		return getReadableDatabase().rawQuery("select PK, SCREENID, LINKEDSCREEN, APPNAME, RAWDATA from DSRAWDATA"
				+ " where SCREENID = ? and APPNAME = ? order by PK", new String[] { screenId, appName });
	}

	public boolean searchScreenIdExistsInDSDATACONTENTTable(String screenId, String table, String appName) {
		// Only the two fixed names can reach the SQL text: any name other than DSRAWDATA, in any
		// case, counts against DSDATACONTENT.
		String name = table.equalsIgnoreCase("DSRAWDATA") ? "DSRAWDATA" : "DSDATACONTENT";
		return count("select count(*) from " + name + " where SCREENID = ? and APPNAME = ?", screenId, appName) > 0;
	}

	/** Replaces a directory screen's entries; the list's first element holds them as DSResponse. */
	@SuppressWarnings("unchecked")
	public synchronized void storeDsData(ArrayList<Object> data, String screenId, String appName) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("DSDATACONTENT", "SCREENID = ? and APPNAME = ?", new String[] { screenId, appName });
			for (Object list : data) {
				// Every element of the list is cast to a list of DSResponse, and each of its
				// entries becomes one row.
				for (DSResponse entry : (List<DSResponse>) list) {
					ContentValues values = new ContentValues();
					values.put("SCREENID", screenId);
					values.put("APPNAME", appName);
					values.put("PRIMARYKEY", entry.primary_key);
					values.put("FIELDDATA", entry.fieldData);
					values.put("COLUMNVALUE1", entry.columnvalue1);
					values.put("COLUMNVALUE2", entry.columnvalue2);
					values.put("COLUMNVALUE3", entry.columnvalue3);
					db.insert("DSDATACONTENT", null, values);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Column 0: each entry's field data, in stored order. */
	public Cursor getDsFieldData(String screenId, String appName) {
		return getReadableDatabase().rawQuery("select FIELDDATA from DSDATACONTENT where SCREENID = ? and APPNAME = ? order by PK",
				new String[] { screenId, appName });
	}

	/** Entries whose shown columns contain the keyword, ignoring case. */
	public Cursor getSearchedDirectoroySearch(String keyword, String screenId) {
		// In SQLite, like ignores case for ASCII letters, and any % or _ in the keyword acts as a
		// wildcard.
		String like = "%" + keyword + "%";
		return getReadableDatabase().rawQuery("select FIELDDATA from DSDATACONTENT where SCREENID = ? and (COLUMNVALUE1 like ?"
				+ " or COLUMNVALUE2 like ? or COLUMNVALUE3 like ?) order by PK", new String[] { screenId, like, like, like });
	}

	// ------------------------------------------------------------------ events

	/** Replaces the stored events of each screen the list holds. */
	public synchronized void addEvents(List<CalanderData> events, String appName) {
		if (events == null)
			return;
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// All screens in the list are cleared before any insert. Deleting inside the insert
			// loop would remove events of the same screen that had just been added.
			for (CalanderData event : events)
				db.delete("EVENTS", "APPNAME = ? and SCREENID = ?", new String[] { appName, String.valueOf(event.ScreenId) });
			for (CalanderData event : events) {
				ContentValues values = new ContentValues();
				values.put("APPNAME", appName);
				values.put("SCREENID", String.valueOf(event.ScreenId));
				values.put("TITLE", event.Title);
				values.put("STARTDATE", event.StartDate);
				values.put("DATA", gson.toJson(event));
				db.insert("EVENTS", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** A screen's events by start date; a keyword keeps those whose title contains it. */
	public List<CalanderData> getCalendar(String screenId, String keyword, String appName) {
		List<CalanderData> events = new ArrayList<CalanderData>();
		Cursor c = getReadableDatabase().rawQuery("select DATA from EVENTS where APPNAME = ? and SCREENID = ? and TITLE like ?"
				+ " order by STARTDATE, PK", new String[] { appName, screenId, "%" + (keyword == null ? "" : keyword) + "%" });
		while (c.moveToNext())
			events.add(gson.fromJson(c.getString(0), CalanderData.class));
		c.close();
		return events;
	}

	// ------------------------------------------------------------------ site vault

	private static SitesModel site(Cursor c) {
		// Column positions follow the select in sites, so the two must change together.
		SitesModel site = new SitesModel();
		site.setSITE_ID(c.getInt(0));
		site.setSITE_NAME(c.getString(1));
		site.setSITE_URL(c.getString(2));
		site.setSITE_USERNAME(c.getString(3));
		site.setSITE_PASSWORD(c.getString(4));
		site.setSITE_NOTE(c.getString(5));
		site.setSITE_lOGIN_TYPE(c.getString(6));
		site.setSITE_SCREEN_ID(c.getString(7));
		site.setSITE_SECURE_POPUP(c.getInt(8));
		// An empty heading marks a real site, while GetSite's heading rows carry only a heading.
		site.setSITE_HEADING("");
		return site;
	}

	private List<SitesModel> sites(String where, String... args) {
		List<SitesModel> sites = new ArrayList<SitesModel>();
		Cursor c = getReadableDatabase().rawQuery("select SITE_ID, SITE_NAME, SITE_URL, SITE_USERNAME, SITE_PASSWORD, SITE_NOTE,"
				+ " SITE_LOGIN_TYPE, SITE_SCREEN_ID, SITE_SECURE_POPUP from SITES where " + where, args);
		while (c.moveToNext())
			sites.add(site(c));
		c.close();
		return sites;
	}

	/**
	 * With an empty URL, every site, auto-login ones first, each kind under a heading row of its
	 * own ("Auto login", "custom"); else the sites of that URL, ignoring case.
	 */
	public List<SitesModel> GetSite(Context context, String appId, String url) {
		if (url != null && !url.trim().equals(""))
			return sites("APPID = ? and lower(trim(SITE_URL)) = ? order by SITE_ID", appId, url.trim().toLowerCase(Locale.US));
		List<SitesModel> listed = new ArrayList<SitesModel>();
		String kind = null;
		// Auto-login sites sort first and each group is ordered by id. A heading row is added each
		// time the type differs from the previous row's, so auto, auto, manual gives "Auto login",
		// two sites, "custom", one site.
		for (SitesModel site : sites("APPID = ? order by case when SITE_LOGIN_TYPE = 'auto' then 0 else 1 end, SITE_ID", appId)) {
			if (!site.getSITE_lOGIN_TYPE().equals(kind)) {
				kind = site.getSITE_lOGIN_TYPE();
				SitesModel heading = new SitesModel();
				heading.setSITE_HEADING(kind.equals("auto") ? "Auto login" : "custom");
				listed.add(heading);
			}
			listed.add(site);
		}
		return listed;
	}

	public List<SitesModel> GetSpecificSite(String appId, int siteId) {
		return sites("APPID = ? and SITE_ID = ?", appId, String.valueOf(siteId));
	}

	public List<SitesModel> GetAutoLoginSite(String appId) {
		return sites("APPID = ? and SITE_LOGIN_TYPE = 'auto' order by SITE_ID", appId);
	}

	public int NumberOfSites(Context context, String appId) {
		return count("select count(*) from SITES where APPID = ?", appId);
	}

	private static ContentValues values(SitesModel site, String appId) {
		ContentValues values = new ContentValues();
		values.put("APPID", appId);
		values.put("SITE_NAME", site.getSITE_NAME());
		values.put("SITE_URL", site.getSITE_URL());
		values.put("SITE_USERNAME", site.getSITE_USERNAME());
		values.put("SITE_PASSWORD", site.getSITE_PASSWORD());
		values.put("SITE_NOTE", site.getSITE_NOTE());
		values.put("SITE_LOGIN_TYPE", site.getSITE_lOGIN_TYPE());
		values.put("SITE_SCREEN_ID", site.getSITE_SCREEN_ID());
		values.put("SITE_SECURE_POPUP", site.getSITE_SECURE_POPUP());
		return values;
	}

	public synchronized void AddSite(SitesModel site, String appId) {
		getWritableDatabase().insert("SITES", null, values(site, appId));
	}

	public synchronized void EditSite(SitesModel site, String appId, int siteId) {
		getWritableDatabase().update("SITES", values(site, appId), "APPID = ? and SITE_ID = ?", new String[] { appId, String.valueOf(siteId) });
	}

	public synchronized void DeleteSite(String appId, int siteId) {
		getWritableDatabase().delete("SITES", "APPID = ? and SITE_ID = ?", new String[] { appId, String.valueOf(siteId) });
	}

	/** Replaces the site of the given id with the given one. */
	public synchronized void DeleteAndthenAddSite(SitesModel site, String appId, int siteId, int editOrAdd) {
		// Java monitors are reentrant, so calling these synchronized methods from here does not
		// block.
		DeleteSite(appId, siteId);
		AddSite(site, appId);
	}

	/** Gives the other sites of the same domain this site's user name and password. */
	public synchronized void UpdateSameDomainNamesUserNameAndPassword(SitesModel site, String appId) {
		String domain = domain(site.getSITE_URL());
		// A URL with no host yields "", and returning here stops all such sites from being treated
		// as one domain.
		if (domain.equals(""))
			return;
		// The stored copy of this site also matches, so it is rewritten too.
		for (SitesModel other : sites("APPID = ?", appId)) {
			if (domain.equals(domain(other.getSITE_URL()))) {
				ContentValues values = new ContentValues();
				values.put("SITE_USERNAME", site.getSITE_USERNAME());
				values.put("SITE_PASSWORD", site.getSITE_PASSWORD());
				getWritableDatabase().update("SITES", values, "SITE_ID = ?", new String[] { String.valueOf(other.getSITE_ID()) });
			}
		}
	}

	private static String domain(String url) {
		try {
			String full = url.trim().matches("(?i)^https?://.*") ? url.trim() : "http://" + url.trim();
			String host = new URI(full).getHost();
			return host == null ? "" : host.toLowerCase(Locale.US).replaceFirst("^www\\.", "");
		} catch (Exception e) {
			// An unparsable URL counts as having no domain.
			return "";
		}
	}
}
