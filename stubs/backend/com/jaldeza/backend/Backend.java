package com.jaldeza.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The backend replacement (stubs/backend), not the real backend: a small server on 127.0.0.1, http
 * on port 80 and https on 443, that serves the app AuburnStateTheater (and the apps it previews)
 * from the data store in stubs/backend/data. Every answer is computed from the request and the
 * store: what changed since the request's time, the page asked for, the user whose password
 * matches, the favourites of that user or device. What clients send (sign-ups, profile edits,
 * favourites, channel subscriptions, mail requests, tweets) is kept in memory, so a later request
 * sees it. stubs/hosts points the app's host names here. Tests and the start run it in-process,
 * once per JVM ({@link #start()}); {@code java} runs it alone ({@link #main}).
 */
public final class Backend {

	static final Gson GSON = new GsonBuilder().serializeNulls().create();
	/** What a route answers when it has sent its answer itself. */
	static final Object SENT = new Object();
	static Backend instance;

	/** The data store's folder. */
	public final File dir;
	/** Per app: "templates", "screens", "resources" (arrays of the store's JSON). */
	public final Map<String, JsonObject> apps = new HashMap<>();
	public final JsonArray users, previews, notifications, events, directory, tweets, avatars;
	/** Favourites per app and user (or device): ScreenId -> ScreenDetail. */
	public final Map<String, Map<Integer, JsonObject>> favorites = new HashMap<>();
	/** Channel subscriptions per push registration id, as the channel sync sends them. */
	public final Map<String, String> subscriptions = new HashMap<>();
	/** Mail requests, as the app sends them. */
	public final List<JsonObject> mails = new ArrayList<>();
	/** Profile pictures the app sent, by user id. */
	public final Map<String, byte[]> pictures = new HashMap<>();
	/** Pictures posted with tweets, by tweet id. */
	final Map<String, byte[]> media = new HashMap<>();

	Backend(File dir) throws IOException {
		this.dir = dir;
		for (File app : new File(dir, "apps").listFiles()) {
			JsonObject store = new JsonObject();
			for (String part : new String[] { "templates", "screens", "resources" })
				store.add(part, read(new File(app, part + ".json")));
			apps.put(app.getName(), store);
		}
		users = read(new File(dir, "users.json"));
		previews = read(new File(dir, "previews.json"));
		notifications = read(new File(dir, "notifications.json"));
		events = read(new File(dir, "events.json"));
		directory = read(new File(dir, "directory.json"));
		tweets = read(new File(dir, "tweets.json"));
		avatars = read(new File(dir, "avatars.json"));
	}

	static JsonArray read(File file) throws IOException {
		return JsonParser.parseString(Files.readString(file.toPath())).getAsJsonArray();
	}

	/** Starts the replacement once per JVM on the store in stubs/backend/data. */
	public static synchronized Backend start() throws Exception {
		if (instance == null) {
			Backend backend = new Backend(new File(System.getProperty("backend.data", "stubs/backend/data")));
			backend.listen(System.getProperty("backend.keystore", "target/test-keystore.p12"));
			instance = backend;
		}
		return instance;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Backend replacement listening on 127.0.0.1:80 and :443");
	}

	void listen(String keystore) throws Exception {
		HttpHandler handler = this::handle;
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", handler);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();

		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keystore)) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
		ctx.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ctx));
		https.createContext("/", handler);
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
	}

	// ------------------------------------------------------------------ plumbing

	/** The server's time, in the form the app stores and sends back. */
	public static String now() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	/** Whether the store's time is after the request's (an empty request time: always). */
	static boolean after(String modifiedOn, String since) {
		return since == null || since.equals("") || (modifiedOn != null && modifiedOn.compareTo(since) > 0);
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
			String path = ex.getRequestURI().getPath();
			Object answer = host.equals("twitter.example") ? twitter(ex, path, body) : route(ex, path.toLowerCase(Locale.US), body);
			if (answer == SENT) {
				return;
			} else if (answer == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (answer instanceof byte[]) {
				send(ex, 200, type(path), (byte[]) answer);
			} else {
				String text = answer instanceof String ? (String) answer : GSON.toJson((JsonElement) answer);
				send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	static String type(String path) {
		String p = path.toLowerCase(Locale.US);
		return p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") ? "image/jpeg" : p.endsWith(".pdf") ? "application/pdf"
				: p.endsWith(".xml") ? "application/rss+xml; charset=utf-8" : p.endsWith(".json") ? "application/json; charset=utf-8"
				: p.endsWith(".mp4") ? "video/mp4" : "text/html; charset=utf-8";
	}

	static JsonObject json(byte[] body) {
		String text = new String(body, StandardCharsets.UTF_8).trim();
		return text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
	}

	static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	JsonObject app(JsonObject request) {
		JsonObject app = apps.get(str(request, "ApplicationName"));
		return app != null ? app : apps.get("AuburnStateTheater");
	}

	// ------------------------------------------------------------------ routes

	Object route(HttpExchange ex, String path, byte[] body) throws Exception {
		JsonObject req = json(body);
		switch (path) {
		case "/api/data":
			return changed(req, "screens", "DataContent", "ContentDatum");
		case "/api/template":
			return changed(req, "templates", "Data", "TemplateDatum");
		case "/api/resource":
			return resources(req, "resources");
		case "/api/avtar":
			return resources(req, "avatars");
		case "/api/resource/image":
			return image(req);
		case "/api/sitechannels":
			return siteChannels(req);
		case "/api/favorite":
			return favorite(req);
		case "/api/updatecheck":
		case "/api/apppublishstatus":
			return updateCheck(req);
		case "/api/shareapp":
			return shareApp(req);
		case "/api/pnsync":
			subscriptions.put(str(req, "DeviceId"), str(req, "ChannelIds"));
			return status("200", "Channels synced");
		case "/api/pushnotificationcenter":
			return notifications(req);
		case "/api/events":
			return select(events, "ScreenId", str(req, "ScreenId"));
		case "/api/directorysearch":
			return directoryPage(req);
		case "/api/sendmail":
			mails.add(req);
			return status("200", "Mail sent");
		case "/api/validatelogin":
			return validateLogin(req);
		case "/api/createsignuprequest":
			return signUp(req);
		case "/api/getprofiledata":
			return profile(req);
		case "/api/getteacherlist":
			return teachers(req);
		case "/api/resendverificationcode":
			return resendVerification(req);
		case "/api/signupremindernotification":
			return reminder(req);
		case "/api/editprofile":
			return editProfile(req);
		}
		if (path.matches("/pictures/\\d+\\.png"))
			return pictures.get(path.substring("/pictures/".length(), path.length() - 4));
		if (path.matches("/(verify|approve)/\\d+"))
			return confirm(path.substring(1, path.lastIndexOf('/')), path.substring(path.lastIndexOf('/') + 1));
		if (INFO_PAGES.containsKey(path))
			return Files.readAllBytes(new File(dir, "files/pages/" + INFO_PAGES.get(path)).toPath());
		File file = new File(dir, ex.getRequestURI().getPath().replace("..", ""));
		if (path.startsWith("/files/") && file.isFile())
			return Files.readAllBytes(file.toPath());
		return null;
	}

	/** The maker's information pages the app links to, by their paths. */
	static final Map<String, String> INFO_PAGES = Map.of("/channels-info-for-mobile-apps/", "channels-info.html",
			"/mobile-apps-license", "licenses.html", "/mobile-secure-launch-information/", "secure-launch-info.html",
			"/terms-of-use", "terms-of-use.html", "/about/", "maker-about.html");

	static JsonObject status(String code, String description) {
		JsonObject o = new JsonObject();
		o.addProperty("statusCode", code);
		o.addProperty("statusCodeDescription", description);
		return o;
	}

	// ------------------------------------------------------------------ content sync

	/**
	 * The app's screens or templates (its part) changed since the request's time, under listKey;
	 * their content field as JSON text.
	 */
	JsonObject changed(JsonObject req, String part, String field, String listKey) {
		JsonArray list = new JsonArray();
		for (JsonElement e : app(req).getAsJsonArray(part)) {
			JsonObject stored = e.getAsJsonObject();
			if (!after(str(stored, "ModifiedOn"), str(req, "LastRequestTime")))
				continue;
			JsonObject datum = stored.deepCopy();
			datum.addProperty(field, GSON.toJson(stored.get(field)));
			list.add(datum);
		}
		JsonObject o = new JsonObject();
		o.add(listKey, list);
		o.addProperty("ServerResponseDateTime", now());
		return o;
	}

	/** A store resource as the app gets it, for the environment that asks, with or without its image. */
	JsonObject resource(JsonObject stored, JsonObject req, boolean withData) throws IOException {
		JsonObject r = new JsonObject();
		r.addProperty("ResourceId", stored.get("ResourceId").getAsInt());
		r.addProperty("EnvironmentId", req.has("EnvironmentId") ? req.get("EnvironmentId").getAsInt() : 2);
		r.addProperty("SubEnvironmentId", req.has("SubEnvironmentId") ? req.get("SubEnvironmentId").getAsInt() : 1);
		r.addProperty("ResourceType", str(stored, "ResourceType"));
		r.addProperty("ResourceUrl", str(stored, "ResourceUrl"));
		r.addProperty("ModifiedOn", str(stored, "ModifiedOn"));
		r.addProperty("IsActive", true);
		r.addProperty("Name", str(stored, "Name"));
		r.addProperty("Data", withData ? Base64.getEncoder().encodeToString(
				Files.readAllBytes(new File(dir, "files/images/" + str(stored, "File")).toPath())) : "");
		return r;
	}

	JsonObject resources(JsonObject req, String part) throws IOException {
		JsonArray stored = part.equals("avatars") ? avatars : app(req).getAsJsonArray(part);
		JsonArray list = new JsonArray();
		for (JsonElement e : stored) {
			if (after(str(e.getAsJsonObject(), "ModifiedOn"), str(req, "LastRequestTime")))
				list.add(resource(e.getAsJsonObject(), req, part.equals("avatars")));
		}
		JsonObject o = new JsonObject();
		o.add("Resources", list);
		o.addProperty("ServerResponseDateTime", now());
		return o;
	}

	/** One resource or avatar (their ids do not overlap) by id, with its image. */
	JsonElement image(JsonObject req) throws IOException {
		int id = req.get("ResourceId").getAsInt();
		for (JsonArray list : new JsonArray[] { app(req).getAsJsonArray("resources"), avatars }) {
			for (JsonElement e : list) {
				if (e.getAsJsonObject().get("ResourceId").getAsInt() == id)
					return resource(e.getAsJsonObject(), req, true);
			}
		}
		return com.google.gson.JsonNull.INSTANCE;
	}

	/** Which channels each linked screen belongs to, from the navigation and menu items. */
	JsonArray siteChannels(JsonObject req) {
		JsonArray details = new JsonArray();
		for (JsonElement e : app(req).getAsJsonArray("screens")) {
			JsonObject content = e.getAsJsonObject().getAsJsonObject("DataContent");
			if (!content.has("AppRoot"))
				continue;
			for (String list : new String[] { "Navigation", "MenuItems" }) {
				if (!content.getAsJsonObject("AppRoot").has(list))
					continue;
				for (JsonElement item : content.getAsJsonObject("AppRoot").getAsJsonArray(list)) {
					String channels = str(item.getAsJsonObject(), "channelIds");
					String screen = str(item.getAsJsonObject(), "LinkedScreen");
					if (!channels.equals("") && screen.matches("\\d+")) {
						JsonObject d = new JsonObject();
						d.addProperty("ScreenId", Integer.parseInt(screen));
						d.addProperty("ChannelIds", channels);
						details.add(d);
					}
				}
			}
		}
		return screenDetails(req, details);
	}

	/** The app's screen details as the app reads them: one entry with AppName and ScreenDetails. */
	static JsonArray screenDetails(JsonObject req, JsonArray details) {
		JsonObject data = new JsonObject();
		data.addProperty("AppName", str(req, "ApplicationName"));
		data.add("ScreenDetails", details);
		JsonArray o = new JsonArray();
		o.add(data);
		return o;
	}

	/**
	 * Takes the entries the app has not synced yet (IsSync 0: marked or unmarked) into the
	 * favourites of the user (or, logged out, the device), and answers with all of them, synced.
	 */
	synchronized JsonArray favorite(JsonObject req) {
		String owner = str(req, "ApplicationName") + "/" + (str(req, "UserId").equals("") ? "device:" + str(req, "DeviceId") : "user:" + str(req, "UserId"));
		Map<Integer, JsonObject> stored = favorites.computeIfAbsent(owner, k -> new LinkedHashMap<>());
		JsonObject sent = req.has("Favorites") && req.get("Favorites").isJsonObject() ? req.getAsJsonObject("Favorites") : new JsonObject();
		if (sent.has("ScreenDetails")) {
			for (JsonElement e : sent.getAsJsonArray("ScreenDetails")) {
				JsonObject d = e.getAsJsonObject();
				if (d.has("IsSync") && d.get("IsSync").getAsInt() == 1)
					continue;
				int screen = d.get("ScreenId").getAsInt();
				if (d.has("Ismark") && d.get("Ismark").getAsInt() == 1) {
					JsonObject entry = new JsonObject();
					entry.addProperty("ScreenId", screen);
					entry.addProperty("Ismark", 1);
					entry.addProperty("IsSync", 1);
					entry.addProperty("ChannelIds", str(d, "ChannelIds"));
					stored.put(screen, entry);
				} else {
					stored.remove(screen);
				}
			}
		}
		JsonArray details = new JsonArray();
		stored.values().forEach(details::add);
		return screenDetails(req, details);
	}

	static String newest(JsonArray list) {
		String newest = "";
		for (JsonElement e : list) {
			String m = str(e.getAsJsonObject(), "ModifiedOn");
			if (m.compareTo(newest) > 0)
				newest = m;
		}
		return newest;
	}

	/**
	 * The parts changed since the request's time: 1 data, 2 resources, 3 site channels, 5
	 * templates. Favourites (4) belong to a user or device, which the check does not name; the
	 * favourites service syncs them itself, so the check leaves them out.
	 */
	JsonObject updateCheck(JsonObject req) {
		JsonObject app = app(req);
		String since = str(req, "LastRequestTime");
		List<String> codes = new ArrayList<>();
		boolean screens = after(newest(app.getAsJsonArray("screens")), since);
		if (screens)
			codes.add("1");
		if (after(newest(app.getAsJsonArray("resources")), since))
			codes.add("2");
		if (screens)
			codes.add("3");
		if (after(newest(app.getAsJsonArray("templates")), since))
			codes.add("5");
		JsonObject o = new JsonObject();
		o.addProperty("PublishStatus", codes.isEmpty() ? "UpToDate" : "Published");
		o.addProperty("PublishStatusCode", String.join(",", codes));
		o.addProperty("ServerResponseDateTime", now());
		return o;
	}

	/** The app a preview code stands for, or null. */
	Object shareApp(JsonObject req) {
		for (JsonElement e : previews) {
			JsonObject p = e.getAsJsonObject();
			if (str(p, "PreviewCode").equalsIgnoreCase(str(req, "PreviewCode").trim())) {
				JsonObject o = p.deepCopy();
				o.remove("PreviewCode");
				return o;
			}
		}
		return "null";
	}

	static JsonArray select(JsonArray list, String key, String value) {
		JsonArray o = new JsonArray();
		for (JsonElement e : list) {
			if (str(e.getAsJsonObject(), key).equals(value))
				o.add(e);
		}
		return o;
	}

	/** The app's notifications for the channels the device subscribes to (all without channels). */
	JsonArray notifications(JsonObject req) {
		String subscribed = "," + subscriptions.getOrDefault(str(req, "DeviceId"), "") + ",";
		JsonArray o = new JsonArray();
		for (JsonElement e : notifications) {
			String channels = str(e.getAsJsonObject(), "ChannelIds");
			boolean match = channels.equals("");
			for (String c : channels.split(","))
				match |= !c.equals("") && subscribed.contains("," + c + ",");
			if (match)
				o.add(e);
		}
		return o;
	}

	/** One page (OffSet counts pages) of a directory screen's entries; empty past the end. */
	JsonObject directoryPage(JsonObject req) {
		JsonArray entries = select(directory, "ScreenId", str(req, "ScreenId"));
		int size = Math.max(1, req.get("PageSize").getAsInt());
		int from = req.get("OffSet").getAsInt() * size;
		JsonArray page = new JsonArray();
		for (int i = from; i < Math.min(entries.size(), from + size); i++) {
			JsonObject entry = entries.get(i).getAsJsonObject().deepCopy();
			entry.remove("ScreenId");
			page.add(entry);
		}
		JsonObject o = new JsonObject();
		o.addProperty("ApplicationName", str(req, "ApplicationName"));
		o.addProperty("ScreenId", str(req, "ScreenId"));
		o.add("DirectorySearchData", page);
		o.addProperty("ServerResponseDateTime", now());
		return o;
	}

	// ------------------------------------------------------------------ users

	JsonObject user(String key, String value) {
		for (JsonElement e : users) {
			if (!value.equals("") && str(e.getAsJsonObject(), key).equalsIgnoreCase(value))
				return e.getAsJsonObject();
		}
		return null;
	}

	/** A social sign-in names its account by its id, sent as Email with no password. */
	JsonObject account(JsonObject req) {
		JsonObject u = user("SocialID", str(req, "SocialID"));
		if (u == null && str(req, "Password").equals(""))
			u = user("SocialID", str(req, "Email"));
		return u != null ? u : user("Email", str(req, "Email"));
	}

	/**
	 * A login: 200 with the user's id, or why not: 401 no such account, 402 wrong password, 101
	 * e-mail not verified yet, 102 waiting for the administrator. With ValidateEmail it only says
	 * whether the e-mail is free (200) or taken (104).
	 */
	synchronized JsonObject validateLogin(JsonObject req) {
		if (req.has("ValidateEmail") && req.get("ValidateEmail").getAsBoolean())
			return user("Email", str(req, "Email")) == null ? status("200", "E-mail is free") : status("104", "E-mail is already registered");
		JsonObject u = account(req);
		if (u == null)
			return status("401", "No account with this e-mail");
		boolean social = !str(u, "SocialID").equals("") && str(req, "Password").equals("");
		if (!social && !str(u, "Password").equals(str(req, "Password")))
			return status("402", "Wrong password");
		JsonObject o = !str(u, "Verified").equals("true") ? status("101", "Please verify your e-mail first")
				: !str(u, "Approved").equals("true") ? status("102", "Your account waits for the administrator") : status("200", "Logged in");
		o.addProperty("userID", str(u, "UserID"));
		o.addProperty("familyName", str(u, "LName"));
		return o;
	}

	/**
	 * A new user. An e-mail sign-up waits for its e-mail to be verified: 200, or 201 when the
	 * role needs no administrator (only students do). A social account's e-mail is its provider's,
	 * so it signs in at once (202), or, a student, waits for the administrator only (200).
	 */
	synchronized JsonObject signUp(JsonObject req) {
		String email = str(req, "Email");
		if (user("Email", email) != null || user("SocialID", str(req, "SocialID")) != null)
			return status("104", "E-mail is already registered");
		JsonObject u = req.deepCopy();
		u.remove("ApplicationName");
		boolean social = !str(req, "SocialID").equals("");
		boolean student = str(req, "RoleId").equals("2");
		int last = 1000;
		for (JsonElement e : users)
			last = Math.max(last, Integer.parseInt(str(e.getAsJsonObject(), "UserID")));
		u.addProperty("UserID", String.valueOf(last + 1));
		u.addProperty("Verified", String.valueOf(social));
		u.addProperty("Approved", String.valueOf(!student));
		u.addProperty("VerificationsSent", social ? 0 : 1);
		keepPicture(u);
		users.add(u);
		JsonObject o = social ? student ? status("200", "Signed up, waiting for the administrator") : status("202", "Signed up")
				: student ? status("200", "Signed up, please verify your e-mail") : status("201", "Signed up, please verify your e-mail");
		o.addProperty("userID", str(u, "UserID"));
		return o;
	}

	/** A picture sent as ImageRawData (base64) is kept and served at the user's ImageURL. */
	void keepPicture(JsonObject u) {
		String raw = str(u, "ImageRawData");
		u.remove("ImageRawData");
		if (raw.isEmpty())
			return;
		u.addProperty("ImageURL", "http://backend.example/pictures/" + str(u, "UserID") + ".png");
		pictures.put(str(u, "UserID"), Base64.getMimeDecoder().decode(raw));
	}

	JsonObject profile(JsonObject req) {
		JsonObject u = user("UserID", str(req, "userID"));
		if (u == null)
			return status("401", "No such user");
		JsonObject o = u.deepCopy();
		for (String inner : new String[] { "Password", "Verified", "Approved", "VerificationsSent", "AdminNotified" })
			o.remove(inner);
		o.addProperty("statusCode", "200");
		return o;
	}

	JsonObject teachers(JsonObject req) {
		JsonArray list = new JsonArray();
		for (JsonElement e : users) {
			JsonObject u = e.getAsJsonObject();
			if (str(u, "RoleId").equals(str(req, "RoleId"))) {
				JsonObject t = new JsonObject();
				t.addProperty("UserID", str(u, "UserID"));
				t.addProperty("UserName", (str(u, "FName") + " " + str(u, "LName")).trim());
				t.addProperty("ImageURL", str(u, "ImageURL"));
				list.add(t);
			}
		}
		JsonObject o = status("200", "Teachers");
		o.add("Teachers", list);
		return o;
	}

	/**
	 * Sends the verification e-mail again (200) while the e-mail is not verified; once it is, says
	 * whether the administrator has approved the user (106) or not yet (105).
	 */
	synchronized JsonObject resendVerification(JsonObject req) {
		JsonObject u = user("UserID", str(req, "userID"));
		if (u == null)
			return status("100", "No such user");
		JsonObject o = str(u, "Verified").equals("true")
				? str(u, "Approved").equals("true") ? status("106", "Your account is ready") : status("105", "Your e-mail is verified")
				: status("200", "Verification e-mail sent");
		if (o.get("statusCode").getAsString().equals("200"))
			u.addProperty("VerificationsSent", u.get("VerificationsSent").getAsInt() + 1);
		o.addProperty("userID", str(u, "UserID"));
		return o;
	}

	/** Reminds the administrator of a user waiting for approval. */
	synchronized JsonObject reminder(JsonObject req) {
		JsonObject u = user("UserID", str(req, "userID"));
		if (u == null)
			return status("100", "No such user");
		u.addProperty("AdminNotified", true);
		return status("200", "The administrator was notified");
	}

	/** The link of the verification e-mail (verify) or of the administrator's approval (approve). */
	synchronized String confirm(String what, String userId) {
		JsonObject u = user("UserID", userId);
		if (u == null)
			return null;
		u.addProperty(what.equals("verify") ? "Verified" : "Approved", "true");
		return "<html><body><p>" + (what.equals("verify") ? "Your e-mail is verified." : "The account is approved.") + "</p></body></html>";
	}

	synchronized JsonObject editProfile(JsonObject req) {
		JsonObject u = user("UserID", str(req, "userID").equals("") ? str(req, "UserID") : str(req, "userID"));
		if (u == null)
			return status("401", "No such user");
		// the edit form always sends the password and social id empty: it changes neither
		for (Map.Entry<String, JsonElement> e : req.entrySet()) {
			String key = e.getKey();
			if (!key.equals("ApplicationName") && !key.equalsIgnoreCase("userID") && !key.equals("Password") && !key.equals("SocialID")
					&& !(key.equals("ImageRawData") && e.getValue().getAsString().isEmpty()))
				u.add(key, e.getValue());
		}
		keepPicture(u);
		JsonObject o = status("200", "Profile updated");
		o.addProperty("userID", str(u, "UserID"));
		return o;
	}

	// ------------------------------------------------------------------ twitter.example

	static Map<String, String> form(String text) throws IOException {
		Map<String, String> params = new HashMap<>();
		if (text == null)
			return params;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	/** The screen name of the OAuth token ("id-screenName") that signs the request. */
	static String screenName(HttpExchange ex) throws IOException {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("oauth_token=\"([^\"]*)\"").matcher(auth == null ? "" : auth);
		String token = m.find() ? URLDecoder.decode(m.group(1), "UTF-8") : "";
		return token.contains("-") ? token.substring(token.indexOf('-') + 1) : "";
	}

	Object twitter(HttpExchange ex, String path, byte[] body) throws Exception {
		Map<String, String> query = form(ex.getRequestURI().getRawQuery());
		switch (path) {
		case "/1.1/search/tweets.json": {
			String q = query.getOrDefault("q", "").toLowerCase(Locale.US);
			JsonArray found = new JsonArray();
			synchronized (tweets) {
				for (int i = tweets.size() - 1; i >= 0; i--) {
					if (!q.equals("") && str(tweets.get(i).getAsJsonObject(), "text").toLowerCase(Locale.US).contains(q))
						found.add(tweets.get(i));
				}
			}
			JsonObject o = new JsonObject();
			o.add("statuses", found);
			return o;
		}
		case "/1.1/statuses/user_timeline.json": {
			JsonArray found = new JsonArray();
			synchronized (tweets) {
				for (int i = tweets.size() - 1; i >= 0; i--) {
					JsonObject user = tweets.get(i).getAsJsonObject().getAsJsonObject("user");
					if (str(user, "screen_name").equalsIgnoreCase(query.getOrDefault("screen_name", "")))
						found.add(tweets.get(i));
				}
			}
			return found;
		}
		case "/1.1/statuses/update.json":
		case "/1.1/statuses/update_with_media.json": {
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, byte[]> parts = type != null && type.startsWith("multipart/") ? multipart(type, body) : new HashMap<>();
			String text = parts.containsKey("status") ? new String(parts.get("status"), StandardCharsets.UTF_8)
					: form(new String(body, StandardCharsets.UTF_8)).getOrDefault("status", "");
			return postTweet(ex, screenName(ex), text, parts.get("media[]"));
		}
		}
		if (path.startsWith("/media/") && media.containsKey(path.substring(7)))
			return media.get(path.substring(7));
		return null;
	}

	static void twitterError(HttpExchange ex, int code, String message) throws IOException {
		String body = "{\"errors\":[{\"code\":" + code + ",\"message\":\"" + message + "\"}]}";
		send(ex, 403, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Stores the tweet (and its picture) unless it has no account, repeats one of the account's
	 * tweets or is over 140 characters, each link counted as the 23 of a shortened one.
	 */
	Object postTweet(HttpExchange ex, String screenName, String text, byte[] picture) throws IOException {
		if (screenName.equals("")) {
			send(ex, 401, "application/json; charset=utf-8", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}".getBytes(StandardCharsets.UTF_8));
			return SENT;
		}
		String weighed = text.replaceAll("https?://\\S+", "x".repeat(23)); // a link counts as a shortened one
		if (weighed.codePointCount(0, weighed.length()) > 140) {
			twitterError(ex, 186, "Status is over 140 characters.");
			return SENT;
		}
		synchronized (tweets) {
			for (JsonElement e : tweets) {
				JsonObject t = e.getAsJsonObject();
				if (str(t, "text").equals(text) && str(t.getAsJsonObject("user"), "screen_name").equals(screenName)) {
					twitterError(ex, 187, "Status is a duplicate.");
					return SENT;
				}
			}
			long id = 900000 + tweets.size();
			JsonObject tweet = new JsonObject();
			tweet.addProperty("id", id);
			tweet.addProperty("id_str", String.valueOf(id));
			tweet.addProperty("text", text);
			SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			tweet.addProperty("created_at", format.format(new Date()));
			JsonObject user = new JsonObject();
			user.addProperty("id", Math.abs(screenName.hashCode()));
			user.addProperty("name", screenName);
			user.addProperty("screen_name", screenName);
			user.addProperty("profile_image_url", "http://backend.example/files/images/avatar.png");
			tweet.add("user", user);
			if (picture != null) {
				media.put(id + ".png", picture);
				JsonObject m = new JsonObject();
				m.addProperty("id", id);
				m.addProperty("type", "photo");
				m.addProperty("media_url", "https://twitter.example/media/" + id + ".png");
				m.addProperty("media_url_https", "https://twitter.example/media/" + id + ".png");
				m.addProperty("url", "https://twitter.example/media/" + id + ".png");
				m.addProperty("expanded_url", "https://twitter.example/media/" + id + ".png");
				m.addProperty("display_url", "twitter.example/media/" + id + ".png");
				JsonArray indices = new JsonArray();
				indices.add(text.length());
				indices.add(text.length());
				m.add("indices", indices);
				JsonObject size = new JsonObject();
				java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(picture));
				size.addProperty("w", image == null ? 0 : image.getWidth());
				size.addProperty("h", image == null ? 0 : image.getHeight());
				size.addProperty("resize", "fit");
				JsonObject sizes = new JsonObject();
				for (String name : new String[] { "large", "medium", "small", "thumb" })
					sizes.add(name, size);
				m.add("sizes", sizes);
				JsonArray list = new JsonArray();
				list.add(m);
				JsonObject entities = new JsonObject();
				entities.add("media", list);
				tweet.add("entities", entities);
			}
			tweets.add(tweet);
			return tweet;
		}
	}

	/** The parts of a multipart/form-data body, by name. */
	static Map<String, byte[]> multipart(String contentType, byte[] body) {
		Map<String, byte[]> parts = new HashMap<>();
		String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		String raw = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0)
				continue;
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, headerEnd));
			if (!m.find())
				continue;
			String content = part.substring(headerEnd + 4);
			if (content.endsWith("\r\n"))
				content = content.substring(0, content.length() - 2);
			parts.put(m.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}
}
