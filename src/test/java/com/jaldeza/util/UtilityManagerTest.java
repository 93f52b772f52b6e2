/*
 * Pins down UtilityManager's colour, date, contact-field and favourites-file helpers under
 * Robolectric, with each edge case written as a literal input and its expected output.
 */
package com.jaldeza.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.text.ParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of UtilityManager the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilityManagerTest {

	@Test
	public void coloursTakeAnAlpha() {
		// Alpha 0.5 gives 7f (127.5 truncated), which goes in front of the colour; #f00 is first
		// expanded to ff0000.
		assertEquals("#7fff0000", UtilityManager.GetTransparencyColorCode("#ff0000", 0.5));
		assertEquals("#7fff0000", UtilityManager.GetTransparencyColorCode("#f00", 0.5));
		// An existing leading alpha byte is replaced, not combined. An alpha of 3 is capped at ff.
		assertEquals("#ff223344", UtilityManager.GetTransparencyColorCode("#11223344", 1));
		assertEquals("#ff223344", UtilityManager.GetTransparencyColorCode("#223344", 3));
		// An unparseable colour yields transparent black.
		assertEquals("#00000000", UtilityManager.GetTransparencyColorCode("red", 0.5));
		// A trailing alpha byte moves to the front, a missing # is added, and a four-digit code
		// gives #00000000.
		assertEquals("#80112233", UtilityManager.ArrangeAlphaColorCode("#11223380"));
		assertEquals("#112233", UtilityManager.ArrangeAlphaColorCode("112233"));
		assertEquals("#00000000", UtilityManager.ArrangeAlphaColorCode("#1234"));
		// Hex digits match in either case, five digits fail, and null returns false rather than
		// throwing.
		assertTrue(UtilityManager.isColorCodeValid("#A1b2C3"));
		assertFalse(UtilityManager.isColorCodeValid("#12345"));
		assertFalse(UtilityManager.isColorCodeValid(null));
	}

	@Test
	public void datesCompareAcrossFormsAndZones() throws Exception {
		// diffDate is true only when the first instant is earlier. Equal instants and a later
		// first date give false, and offsets count: 10:00+02:00 is 08:00Z, which is before 09:00Z.
		assertTrue(UtilityManager.diffDate("2026-01-05T10:00:00.000", "2026-01-05T10:00:00.001"));
		assertFalse(UtilityManager.diffDate("2026-01-05T10:00:00", "2026-01-05T10:00:00.000"));
		assertFalse(UtilityManager.diffDate("2026-01-06T10:00:00", "2026-01-05T10:00:00"));
		assertTrue(UtilityManager.diffDate("2026-01-05T10:00:00+02:00", "2026-01-05T09:00:00Z"));
		// Unparseable text throws ParseException instead of returning false.
		try {
			UtilityManager.diffDate("yesterday", "2026-01-05T10:00:00");
			throw new AssertionError("no ParseException");
		} catch (ParseException expected) {
		}
	}

	@Test
	public void emailsPhonesAndNumbersAreChecked() {
		assertTrue(UtilityManager.isEmailValid("rosa.diaz@example.org"));
		// Surrounding spaces and hyphenated multi-part domains are accepted.
		assertTrue(UtilityManager.isEmailValid(" rosa@ex-ample.co.uk "));
		assertFalse(UtilityManager.isEmailValid("rosa@"));
		assertFalse(UtilityManager.isEmailValid("rosa example.org"));
		assertTrue(UtilityManager.isPhoneValid("(555) 012-3456"));
		assertTrue(UtilityManager.isPhoneValid("+44 20 7946 0958"));
		assertFalse(UtilityManager.isPhoneValid("12345"));
		assertFalse(UtilityManager.isPhoneValid("call me"));
		// Spaces are trimmed, and decimals are rejected.
		assertTrue(UtilityManager.isInteger(" 30 "));
		assertFalse(UtilityManager.isInteger("3.5"));
	}

	@Test
	public void theFavouritesFileRoundTrips() {
		Context context = RuntimeEnvironment.getApplication();
		String favorites = "{\"AppName\":\"AuburnStateTheater\",\"ScreenDetails\":[{\"ScreenId\":203,\"Ismark\":1,\"IsSync\":1},"
				+ "{\"ScreenId\":204,\"Ismark\":0,\"IsSync\":0}]}";
		// The file reads back unchanged. Only Ismark 1 counts as a favourite, and an unlisted
		// screen is false.
		UtilityManager.writeNewFavFile("AuburnStateTheater", favorites, context);
		assertEquals(favorites, UtilityManager.readNewFavFile("AuburnStateTheater", context));
		assertTrue(UtilityManager.getNewFavoriteStatus(context, "203"));
		assertFalse("unmarked", UtilityManager.getNewFavoriteStatus(context, "204"));
		assertFalse("never marked", UtilityManager.getNewFavoriteStatus(context, "205"));
	}
}
