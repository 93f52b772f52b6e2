/*
 * Tests the content sync into the app's database under AppTestRunner. After App.home(), screens
 * and templates are read back through TemplateManager and images through ResourceManager. A
 * backend image change is picked up once the activity pauses and resumes and the update dialog's
 * positive button is clicked. DatabaseHelper channel rows are then checked for child counts and
 * per-channel password unlocking.
 */
package com.jaldeza.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;

import com.jaldeza.app.App;
import com.jaldeza.app.AppTestRunner;
import com.jaldeza.backend.Backend;
import com.jaldeza.model.DataResponse;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.template.TemplateManager;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The content sync into the database, read back by TemplateManager and ResourceManager; channel rules. */
@RunWith(AppTestRunner.class)
public class ContentSyncTest {

	/**
	 * Pixel width of the stored image. It relies on ResourceManager returning a BitmapDrawable;
	 * any other drawable type fails the cast.
	 */
	static int width(Activity activity, String image) {
		return ((BitmapDrawable) ResourceManager.GetImageFromResources(activity, image)).getBitmap().getWidth();
	}

	@Test
	public void theFirstSyncStoresScreensTemplatesAndImages() throws Exception {
		Activity home = App.home();
		assertEquals("http://backend.example/files/pages/boxoffice.html",
				TemplateManager.GetDataOnScreenId(home, "204").TableRows.get(0).ExternalUrl);
		assertEquals("logo.png", TemplateManager.GetTemplateDataOnTemplateID(home, "100").Logo.Image);
		assertEquals(240, width(home, "logo.png"));
		// Constant states are compared because each load gives a new Drawable object, while loads
		// of one resource share a state.
		assertEquals("an unknown image is the placeholder", home.getResources().getDrawable(com.jaldeza.AuburnStateTheater.R.drawable.image_not_available)
				.getConstantState(), ResourceManager.GetImageFromResources(home, "missing.png").getConstantState());
	}

	@Test
	public void anImageChangedAtTheBackendArrivesWithTheUpdate() throws Exception {
		Activity home = App.home();
		assertEquals(320, width(home, "photo1.png"));
		JsonObject photo = App.backendResource("photo1.png");
		String file = photo.get("File").getAsString();
		// The finally block restores File and bumps ModifiedOn again, so the shared backend
		// resource holds the original image for later tests.
		try {
			photo.addProperty("File", "avatar.png");
			photo.addProperty("ModifiedOn", Backend.now());
			// The pause and resume start the update check, and the test then waits for the
			// AlertDialog offering the update.
			App.controller.pause().resume();
			App.waitFor("the update offer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			App.next(home);
			assertEquals(96, width(home, "photo1.png"));
		} finally {
			photo.addProperty("File", file);
			photo.addProperty("ModifiedOn", Backend.now());
		}
	}

	@Test
	public void aChannelTreeCountsItsChildrenAndAPasswordUnlocksOnlyItsChannel() throws Exception {
		Activity home = App.home();
		DataResponse data = new DataResponse();
		ArrayList<DataResponse.Channel> tree = new ArrayList<>();
		// The sixth argument is the parent: 10 is the root, 11 and 13 sit under it, and 12 sits
		// under 11. The eighth, "tango", is the password tried below.
		tree.add(data.new Channel(10, "Arts", false, 0, 0, 0, "1", "", ""));
		tree.add(data.new Channel(11, "Music", false, 0, 0, 10, "1", "", ""));
		tree.add(data.new Channel(12, "Choir", false, 0, 0, 11, "1", "", ""));
		tree.add(data.new Channel(13, "Dance", false, 0, 0, 10, "3", "tango", ""));
		DatabaseHelper db = DatabaseHelper.getmDatabaseHelperInstance(home);
		db.AddChannel(tree, "AuburnStateTheater");
		// Immediate children of 10 are 11 and 13, which makes 2. Adding 12 under 11 makes 3, and
		// all three ids appear in the children string.
		assertEquals(2, db.dbGetImmediateChildrenCount(10));
		assertEquals(3, db.dbGetTotalChildrenCount(10));
		assertEquals("11,12,13", db.dbGetChildrenString(10));
		// getChannelProtectStatus stays false after a wrong password and turns true after the
		// right one, so getChannelPassword also records the unlock.
		assertFalse(db.getChannelProtectStatus(13));
		assertFalse(db.getChannelPassword("waltz", "13"));
		assertFalse(db.getChannelProtectStatus(13));
		assertTrue(db.getChannelPassword("tango", "13"));
		assertTrue(db.getChannelProtectStatus(13));
		assertFalse("a channel without a password never opens by one", db.getChannelPassword("", "11"));
		db.AddChannel(tree, "AuburnStateTheater");
		assertTrue("an unlocked channel stays unlocked when the channels are stored again", db.getChannelProtectStatus(13));
	}
}
