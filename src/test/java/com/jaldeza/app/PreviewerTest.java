/*
 * Drives the previewer activity: a code is entered in its dialog, and the details screen leads
 * through the splash into the previewed app's home, whose history list is checked. enter and
 * preview chain so a test reaches a previewed app in one call, and refusalShows tells a new error
 * alert apart from the request's progress dialog. One test counts the connectivity receivers of
 * Emulator's nested classes to check that a resume adds none. Another cuts the network and
 * redirects the default proxy to open an already previewed code from stored details.
 */
package com.jaldeza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldeza.AuburnStateTheater.Emulator;
import com.jaldeza.AuburnStateTheater.EmulatorDetail;
import com.jaldeza.AuburnStateTheater.R;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** The app previewer: a code's app, an unknown code, the preview history. */
@RunWith(AppTestRunner.class)
public class PreviewerTest {

	/** The previewer, from the home's preview button. */
	static Emulator previewer(Activity home) throws Exception {
		// The phone home's button offers a choice in a window, and picking the preview entry
		// starts Emulator.
		App.tap(home.findViewById(R.id.emulator_another_app_button_phone));
		App.tap(App.anyWindowView("Preview an app"));
		return (Emulator) App.next(home);
	}

	/** Types the code into the code dialog, digit by digit, and asks for the preview. */
	static void enter(Emulator previewer, String code) throws Exception {
		App.tap(App.view(previewer, "Get My App Preview"));
		Dialog dialog = ScreensTest.dialog();
		// The code field is looked up by the view id 4 within the dialog.
		EditText field = dialog.findViewById(4);
		// Dashes are stripped and digits appended one at a time, yet the assertion expects the
		// dashed form back. The field therefore inserts the dashes itself: typing 246813579 must
		// read 246-813-579.
		for (char c : code.replace("-", "").toCharArray())
			field.append(String.valueOf(c));
		assertEquals(code, field.getText().toString());
		App.tap(App.find(dialog.getWindow().getDecorView(), "Preview Now"));
	}

	/** Previews the code's app through its details screen into its home. */
	static Activity preview(Emulator previewer, String code) throws Exception {
		enter(previewer, code);
		Activity details = App.next(previewer);
		// The details screen loads the app's content first, and the test waits for the View App
		// Now text before tapping it.
		App.waitFor("the app's content", () -> App.texts(details).contains("View App Now"));
		App.tap(App.view(details, "View App Now"));
		Activity splash = App.next(details);
		// The details screen starts a splash, and the splash starts the previewed app's home,
		// which is returned.
		return App.next(splash);
	}

	/** The connectivity receivers the previewers hold registered. */
	static int connectivityReceivers() {
		int count = 0;
		// Only receivers whose class name begins with Emulator's name followed by $, that is
		// Emulator's nested classes, are counted. Receivers of other components therefore do not
		// change the result.
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			count += wrapper.getBroadcastReceiver().getClass().getName().startsWith(Emulator.class.getName() + "$") ? 1 : 0;
		return count;
	}

	@Test
	public void aCodePreviewsItsAppTheNextLaunchItsOwnAndTheHistoryListsThePreviewedApps() throws Exception {
		Activity home = App.home();
		Activity previewed = preview(previewer(home), "246-813-579");
		List<String> texts = App.texts(previewed);
		assertTrue(texts.toString(), texts.contains("Concerts") && texts.contains("Visit Us"));
		texts = App.texts(App.launch());
		assertTrue("the launch after a preview shows the app's own home: " + texts, texts.contains("About the Theater") && !texts.contains("Concerts"));

		Emulator second = previewer(home);
		preview(second, "135-724-680");
		// The count after the second preview is the baseline that a resume of the same previewer
		// must keep.
		int receivers = connectivityReceivers();
		App.resume(second);
		assertEquals("a resume registers no second connectivity receiver", receivers, connectivityReceivers());
		// Two codes have been previewed by now, so the history shows one row for each.
		assertEquals("the history comes back on resume with the new app", 2, App.texts(second.findViewById(R.id.listView)).size());
		Emulator previewer = previewer(home);
		List<String> strip = App.texts(previewer.findViewById(R.id.listView));
		assertEquals(java.util.Arrays.asList("Auburn State Theater", "Harbor Music Hall"), strip);
		App.tap(App.view(previewer, "View all"));
		// View all starts its list for a result, so the intent is taken from the
		// started-for-result record and opened.
		Activity all = App.open(shadowOf(previewer).getNextStartedActivityForResult().intent);
		List<String> listed = App.texts(all);
		assertTrue(listed.toString(), listed.contains("Harbor Music Hall") && listed.contains("Auburn State Theater"));
	}

	/** Whether the latest dialog is an alert other than the given one and the request's progress dialog. */
	static boolean refusalShows(Dialog earlier) {
		Dialog latest = ShadowDialog.getLatestDialog();
		// ProgressDialog is itself an AlertDialog, so it is excluded explicitly. Comparing with
		// earlier keeps an older refusal from counting.
		return latest != earlier && latest instanceof AlertDialog && !(latest instanceof ProgressDialog);
	}

	@Test
	public void anUnknownCodeIsRefused() throws Exception {
		Emulator previewer = previewer(App.home());
		enter(previewer, "111-222-333");
		// With null as the earlier dialog, any refusal alert counts.
		App.waitFor("the refusal", () -> refusalShows(null));
		TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertTrue(message.getText().toString().startsWith("The code you entered does not appear to be valid"));

		Dialog refusal = ShadowDialog.getLatestDialog();
		// When Emulator is opened, a code passed in the schemaPECode extra goes through the same
		// check and must raise a new refusal.
		App.open(new Intent(previewer, Emulator.class).putExtra("schemaPECode", "111-222-333"));
		App.waitFor("the refusal of a linked code", () -> refusalShows(refusal));
	}

	@Test
	public void aPreviewedCodeOpensOfflineFromItsStoredDetails() throws Exception {
		Activity home = App.home();
		// This first preview stores the code's details on the device.
		preview(previewer(home), "246-813-579");
		Emulator previewer = previewer(home);
		ScreensTest.offline();
		ProxySelector online = ProxySelector.getDefault();
		// Besides the missing network, the default ProxySelector now points at a local address on
		// port 9, so requests made through it do not reach the backend. The finally block restores
		// the selector for later code.
		ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("localhost", 9)));
		try {
			enter(previewer, "246-813-579");
			assertEquals(EmulatorDetail.class, App.next(previewer).getClass());
		} finally {
			ProxySelector.setDefault(online);
		}
	}
}
