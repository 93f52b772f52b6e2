/*
 * Checks favourites end to end. A screen is marked through the options menu, then shown in the
 * drawer's Favorites list, and each mark or unmark reaches the backend's map. That map is keyed by
 * app and then by device or logged-in user. drawer opens a drawer row, toggleFavorite flips a
 * screen's mark and waits for the stored status to change, and backendFavorites picks the device's
 * entry. Because the backend store is shared across the JVM, tests that change it put it back.
 */
package com.jaldeza.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.jaldeza.AuburnStateTheater.R;
import com.jaldeza.backend.Backend;
import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Marking screens as favourites, the Favorites list, and their sync with the backend. */
@RunWith(AppTestRunner.class)
public class FavoritesTest {

	/** Opens the drawer row (Home 0, Favorites 1, then the navigation items). */
	static void drawer(Activity home, int row) throws Exception {
		DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
		View left = home.findViewById(R.id.left_drawer);
		// Opening and closing without animation takes effect at once, so no animation time has to
		// pass.
		drawer.openDrawer(left, false);
		ListView list = home.findViewById(R.id.list_slidermenu);
		// The row index serves as child index, position and id, which holds while the list is
		// unscrolled.
		list.performItemClick(list.getChildAt(row), row, row);
		drawer.closeDrawer(left, false);
		// The condition is always true; the call only idles the main looper once so the chosen
		// screen is built.
		App.waitFor("the drawer's screen", () -> true);
	}

	static void toggleFavorite(Activity home, String screenId) throws Exception {
		// The status is read first and the wait is for it to differ, so the same helper both marks
		// and unmarks.
		boolean marked = com.jaldeza.util.UtilityManager.getNewFavoriteStatus(home, screenId);
		shadowOf(home).clickMenuItem(R.id.favorite_menu);
		App.waitFor("the favourite stored", () -> com.jaldeza.util.UtilityManager.getNewFavoriteStatus(home, screenId) != marked);
	}

	static Map<Integer, JsonObject> backendFavorites(Backend backend) {
		for (Map.Entry<String, Map<Integer, JsonObject>> e : backend.favorites.entrySet()) {
			// Only the app's device entry counts; the first matching key is used.
			if (e.getKey().startsWith("AuburnStateTheater/device:"))
				return e.getValue();
		}
		// An empty map lets containsKey checks run before the first upload creates an entry.
		return java.util.Collections.emptyMap();
	}

	@Test
	public void aMarkedScreenIsInFavoritesAndOpensFromThereUntilUnmarked() throws Exception {
		Backend backend = Backend.start();
		Activity home = App.home();
		App.tap(App.view(home, "Programs"));
		toggleFavorite(home, "203");
		App.waitFor("the backend's copy", () -> backendFavorites(backend).containsKey(203));
		drawer(home, 1);
		App.waitFor("Programs in Favorites", () -> App.texts(home).contains("Programs"));
		App.tap(App.view(home, "Programs"));
		App.waitFor("the Programs screen", () -> App.texts(home).contains("Hamlet"));
		// An empty ScreenDetails list is parsed, and the assertion checks that this does not drop
		// the stored favourite.
		com.jaldeza.template.TemplateManager.ParseSiteChannels(home, "[{\"ScreenDetails\":[]}]");
		assertTrue("an empty site channel list keeps the favourites", com.jaldeza.db.DatabaseHelper.getmDatabaseHelperInstance(home)
				.ScreenIDExistsInFavoriteTable("203", "AuburnStateTheater"));

		toggleFavorite(home, "203");
		App.waitFor("the backend's copy gone", () -> !backendFavorites(backend).containsKey(203));
		drawer(home, 1);
		// An emptied list shows the noFavorites view; it is looked for among shown views only.
		App.waitFor("an empty Favorites", () -> {
			java.util.List<View> views = new java.util.ArrayList<>();
			App.all(home.getWindow().getDecorView(), View.class, views);
			return views.stream().anyMatch(v -> v.getId() == R.id.noFavorites);
		});
	}

	@Test
	public void favoritesShowWhileADeclinedUpdateWaits() throws Exception {
		Backend backend = Backend.start();
		Activity home = App.home();
		App.tap(App.view(home, "Programs"));
		toggleFavorite(home, "203");
		App.waitFor("the backend's copy", () -> backendFavorites(backend).containsKey(203));
		JsonObject photo = App.backendResource("photo1.png");
		String modified = photo.get("ModifiedOn").getAsString();
		try {
			// A newer ModifiedOn on a backend resource makes the app find an update when home
			// resumes.
			photo.addProperty("ModifiedOn", Backend.now());
			// App.controller belongs to home, the last activity App.open built.
			App.controller.pause().resume();
			((android.app.AlertDialog) ScreensTest.dialog()).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
			drawer(home, 1);
			App.waitFor("Programs in Favorites", () -> home.findViewById(R.id.sectionedGrid_list) != null
					&& App.texts(home.findViewById(R.id.sectionedGrid_list)).contains("Programs"));
		} finally {
			// The shared store is restored so later tests see the old resource date and no
			// leftover favourite 203.
			photo.addProperty("ModifiedOn", modified);
			backendFavorites(backend).remove(203);
		}
	}

	@Test
	public void theFacebookPageIsAFavoriteWithItsFixedId() throws Exception {
		Activity home = App.home();
		App.tap(home.findViewById(R.id.id_btn));
		App.tap(StartTest.item(home.findViewById(R.id.menu), "1"));
		App.waitForView(home, android.webkit.WebView.class);
		// The Facebook page is marked under the fixed screen id "2".
		toggleFavorite(home, "2");
		drawer(home, 1);
		App.waitFor("FaceBook in Favorites", () -> App.texts(home).contains("FaceBook"));
		App.tap(App.view(home, "FaceBook"));
		App.waitFor("the Facebook page", () -> {
			java.util.List<android.webkit.WebView> webs = new java.util.ArrayList<>();
			App.all(home.getWindow().getDecorView(), android.webkit.WebView.class, webs);
			// The page counts as open once a shown WebView's last loaded address is the backend's
			// Facebook page.
			return webs.stream().anyMatch(w -> "http://backend.example/files/pages/facebook.html".equals(shadowOf(w).getLastLoadedUrl()));
		});
	}

	@Test
	public void aUsersFavoritesComeBackAfterTheAppsDataIsCleared() throws Exception {
		Backend backend = Backend.start();
		Activity home = App.home();
		com.jaldeza.AuburnStateTheater.login.LoginActivity login = LoginTest.loginScreens(home);
		LoginTest.logIn(login, "ms.rivera@auburnstate.example", "Teach3r!");
		App.waitFor("the login", login::isFinishing);
		App.tap(App.view(home, "Gallery"));
		toggleFavorite(home, "206");
		// A logged-in user's favourites are kept under the user's key rather than the device's.
		App.waitFor("the user's favourite at the backend", () -> backend.favorites.getOrDefault("AuburnStateTheater/user:1001",
				java.util.Collections.emptyMap()).containsKey(206));

		// clearData wipes preferences, databases and files and resets singletons, while the
		// backend keeps the user's favourite.
		App.clearData();
		Activity fresh = App.home();
		drawer(fresh, 1);
		// Before logging in again, Favorites shows the empty view.
		App.waitFor("Favorites of the device", () -> fresh.findViewById(R.id.noFavorites) != null && fresh.findViewById(R.id.noFavorites).isShown());
		// Back to Home, from where the login screens open.
		drawer(fresh, 0);
		login = LoginTest.loginScreens(fresh);
		LoginTest.logIn(login, "ms.rivera@auburnstate.example", "Teach3r!");
		App.waitFor("the login", login::isFinishing);
		drawer(fresh, 1);
		// After login the user's favourite returns from the backend.
		App.waitFor("the user's favourite", () -> App.texts(fresh).contains("Gallery"));
	}
}
