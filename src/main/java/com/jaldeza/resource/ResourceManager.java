/*
 * Loads images stored as byte blobs through DBManager and turns them into Drawables with
 * UtilityManager helpers. The methods differ in how a missing image is handled: falling back to
 * the bundled image_not_available drawable, retrying under a second app code, or returning null.
 * Each lookup fetches the blob into the shared static data field, converts it, closes the
 * DBManager instance and clears data again.
 */
package com.jaldeza.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.jaldeza.AuburnStateTheater.R;
import com.jaldeza.db.DBManager;
import com.jaldeza.util.UtilityManager;

public class ResourceManager {

	/**
	 * Shared by the blob-fetching methods and reset to null before each returns, so it holds a
	 * blob only between fetch and conversion.
	 */
	public static byte[] data;

	/**
	 * Converts the text to bytes and then to a Drawable without touching the database, and applies
	 * no fallback.
	 */
	public static synchronized Drawable GetImageFromString(Context context,
			String text) {
		return UtilityManager.ConvertingBlobToDrawable(context,
				UtilityManager.ConvertStringToByte(text));
	}

	/**
	 * Looks the image up by name under the fixed app code; if conversion throws or yields null,
	 * the bundled image_not_available drawable is returned instead.
	 */
	public static Drawable GetImageFromResources(Context context, String str) {

		Drawable ConvertingBlobToDrawable;
		String aAppcode = "AuburnStateTheater";
		data = DBManager.getmDBManagerInstance(context).GetImage(context, str,
				aAppcode);
		try {
			ConvertingBlobToDrawable = UtilityManager.ConvertingBlobToDrawable(
					context, data);
		} catch (Exception e) {
			ConvertingBlobToDrawable = null;
		}

		if (ConvertingBlobToDrawable == null) {
			ConvertingBlobToDrawable = context.getResources().getDrawable(R.drawable.image_not_available);
		}
		DBManager.getmDBManagerInstance(context).close();
		data = null;
		return ConvertingBlobToDrawable;
	}

	/*
	 * This method is used to show image for TABLET AND PHONE HOMESCREEN; if
	 * image is not available it returns null.
	 */

	public static Drawable GetImageFromResourcesForTabletAndPhoneHomeScreen(
			Context context, String str) {

		Drawable ConvertingBlobToDrawable;
		String aAppcode = "AuburnStateTheater";
		data = DBManager.getmDBManagerInstance(context).GetImage(context, str,
				aAppcode);
		// Unlike the overload above, a conversion exception is not caught here and reaches the
		// caller.
		ConvertingBlobToDrawable = UtilityManager.ConvertingBlobToDrawable(
				context, data);

		if (ConvertingBlobToDrawable == null) {

			ConvertingBlobToDrawable = null;

		}
		data = null;
		DBManager.getmDBManagerInstance(context).close();
		return ConvertingBlobToDrawable;
	}

	/**
	 * If the lookup throws, the stack trace is printed and 0 is returned.
	 */
	public static int GetImageResourceIdFromResources(Context context,
			String str) {
		int resourceId = 0;
		try {
			resourceId = DBManager.getmDBManagerInstance(context)
					.DBGetResourceIDfromResources(context, str);
			DBManager.getmDBManagerInstance(context).close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resourceId;
	}

	/**
	 * Fetches by numeric resource id instead of by name, with no placeholder, so a null conversion
	 * result reaches the caller.
	 */
	public static Drawable GetImageFromResources(Context context, int resourceId) {

		Drawable ConvertingBlobToDrawable;
		String aAppcode = "AuburnStateTheater";
		data = DBManager.getmDBManagerInstance(context).GetImage(resourceId,
				aAppcode);
		ConvertingBlobToDrawable = UtilityManager.ConvertingBlobToDrawable(
				context, data);
		DBManager.getmDBManagerInstance(context).close();
		data = null;
		return ConvertingBlobToDrawable;
	}

	/**
	 * Tries the given app code first and rounds the image corners with radius 10; on null it
	 * refetches under a second fixed code without rounding, and only then uses
	 * image_not_available.
	 */
	public static Drawable GetImageFromResources(Context context,
			String nameOfImage, String aAppcode) {
		Drawable ConvertingBlobToDrawable;
		data = DBManager.getmDBManagerInstance(context).GetImage(context, nameOfImage,
				aAppcode);
		ConvertingBlobToDrawable = UtilityManager
				.ConvertingBlobToRoundedDrawable(data, 10);
		if (ConvertingBlobToDrawable == null) {
			// If image is not available we go with our default image
			aAppcode = "andover-mad-21j1";
			data = DBManager.getmDBManagerInstance(context).GetImage(context,
					nameOfImage, aAppcode);
			ConvertingBlobToDrawable = UtilityManager
					.ConvertingBlobToDrawable(data);
			if (ConvertingBlobToDrawable == null) {
				ConvertingBlobToDrawable = context.getResources().getDrawable(
						R.drawable.image_not_available);
			}
		}
		DBManager.getmDBManagerInstance(context).close();
		data = null;
		return ConvertingBlobToDrawable;
	}
}
