/*
 * Starts the camera app with a fresh file in UtilityManager.getStorage as its output, then handles
 * the result in onActivityResult. In tweet mode, taken from UtilityManager.twitterCamera when the
 * fragment is first created, the camera opens at once. A result or a cancel both pop back to the
 * tweet composer, which on a tablet also reopens its dialog. On a camera screen, the action bar,
 * overlay and action buttons come from the screen named by LinkedScreen. The picture taken is
 * redrawn with the overlay, saved over the same file and shown. forTweet and pictureFile are saved
 * with the instance state so the result can still be handled after the activity is recreated.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaldeza.model.DataResponse;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.UtilityManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes a picture with the device camera into the app's storage, under imagename. For the tweet
 * composer (UtilityManager.twitterCamera) it hands the picture to the composer and goes back; on
 * a camera screen (template 22) it lays the screen's overlay over the picture and offers the
 * screen's actions.
 */
public class CameraFragment extends Fragment {

	/** File name, in UtilityManager.getStorage, of the last picture taken; "" when none. */
	public static String imagename = "";
	/**
	 * Request code that marks the camera's result in onActivityResult.
	 */
	static final int TAKE_PICTURE = 22;

	boolean forTweet;
	String ScreenId;
	DataResponse.DataContent dataContentCamera;
	ImageView picture;
	/**
	 * Output file of the capture in progress or the last capture; it is null until takePicture
	 * runs.
	 */
	File pictureFile;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_camera, container, false);
		if (savedInstanceState != null) {
			forTweet = savedInstanceState.getBoolean("forTweet");
			pictureFile = (File) savedInstanceState.getSerializable("pictureFile");
		} else {
			forTweet = UtilityManager.twitterCamera;
		}
		picture = (ImageView) rootView.findViewById(R.id.cameraPicture);
		Button take = (Button) rootView.findViewById(R.id.takePicture);
		take.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture();
			}
		});
		// The screen is read only outside tweet mode, so in tweet mode dataContentCamera stays
		// null and no actions are added.
		ScreenId = getArguments() == null ? "" : getArguments().getString("LinkedScreen");
		if (!forTweet && ScreenId != null && !ScreenId.equals("")) {
			dataContentCamera = TemplateManager.GetDataOnScreenId(getActivity(), ScreenId);
			UtilityManager.Analytics_trackScreen(getActivity(), dataContentCamera.Title, "Camera");
			((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(
					new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"
					+ UtilityManager.navigationBarBgTextColor + "'>" + dataContentCamera.Title + "</font>"));
			if (dataContentCamera.CameraView != null) {
				if (dataContentCamera.CameraView.OverlayImage != null)
					((ImageView) rootView.findViewById(R.id.cameraOverlay)).setImageDrawable(
							ResourceManager.GetImageFromResources(getActivity(), dataContentCamera.CameraView.OverlayImage));
				addActions((LinearLayout) rootView.findViewById(R.id.cameraActions));
			}
		}
		if (UtilityManager.pdialogTab != null && UtilityManager.pdialogTab.isShowing())
			UtilityManager.pdialogTab.dismiss();
		// Only on a first creation; after a restore the camera may already have been opened, and
		// its result is awaited instead.
		if (forTweet && savedInstanceState == null)
			takePicture();
		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("forTweet", forTweet);
		outState.putSerializable("pictureFile", pictureFile);
	}

	void addActions(LinearLayout actions) {
		if (dataContentCamera.CameraView.Actions == null)
			return;
		for (final DataResponse.NavigationItem action : dataContentCamera.CameraView.Actions) {
			Button button = new Button(getActivity());
			button.setText(action.Title);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An action with a real linked screen opens that screen; an empty one or "-1"
					// shares the picture instead.
					if (action.LinkedScreen != null && !action.LinkedScreen.equals("") && !action.LinkedScreen.equals("-1"))
						UtilityManager.MovefromFavoriteToTemplate(getActivity(), action.LinkedScreen, CameraFragment.this, v);
					else
						sharePicture();
				}
			});
			// Weight 1 with zero width gives every action button an equal share of the row.
			actions.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	void takePicture() {
		// The timestamp in the name gives each capture its own file, so the camera app writes into
		// a new file rather than over an earlier one.
		pictureFile = new File(UtilityManager.getStorage(getActivity()), "picture_" + System.currentTimeMillis() + ".jpg");
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
		// Without a camera app startActivityForResult throws, which is shown as a toast.
		try {
			startActivityForResult(camera, TAKE_PICTURE);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "No camera application", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != TAKE_PICTURE)
			return;
		// A cancel, or a missing or empty output file, keeps imagename as it was; in tweet mode it
		// still returns to the composer.
		if (resultCode != Activity.RESULT_OK || pictureFile == null || !pictureFile.exists()) {
			if (forTweet)
				backToTweet();
			return;
		}
		imagename = pictureFile.getName();
		if (forTweet) {
			// The composer differs by device: TwitterFragment on a tablet, TweetFragment on a
			// phone. Its sharebutton flag is set before going back.
			if (UtilityManager.isTablet(getActivity()))
				TwitterFragment.sharebutton = true;
			else
				TweetFragment.sharebutton = true;
			backToTweet();
		} else {
			showWithOverlay();
		}
	}

	/** Goes back to the composer, which shows the picture taken, if any. */
	void backToTweet() {
		// Clears the shared flag so the next camera screen is not taken for a tweet one.
		UtilityManager.twitterCamera = false;
		getFragmentManager().popBackStack();
		if (UtilityManager.isTablet(getActivity())) {
			TwitterFragment.getImageinDialog();
			if (TwitterFragment.d != null)
				TwitterFragment.d.show();
		} else {
			TweetFragment.getImageinDialog();
		}
	}

	/** The picture with the screen's overlay drawn over it, saved back under imagename. */
	void showWithOverlay() {
		Bitmap photo = BitmapFactory.decodeFile(pictureFile.getAbsolutePath());
		if (photo == null)
			return;
		// A decoded bitmap may be immutable, so a mutable ARGB_8888 copy is drawn on.
		Bitmap composed = photo.copy(Bitmap.Config.ARGB_8888, true);
		if (dataContentCamera != null && dataContentCamera.CameraView != null && dataContentCamera.CameraView.OverlayImage != null) {
			Drawable overlay = ResourceManager.GetImageFromResources(getActivity(), dataContentCamera.CameraView.OverlayImage);
			if (overlay instanceof BitmapDrawable) {
				Bitmap overlayBitmap = ((BitmapDrawable) overlay).getBitmap();
				// A null source rectangle takes the whole overlay, and it is stretched to the
				// picture's size, for example a 400 by 300 overlay fills a 4000 by 3000 photo.
				new Canvas(composed).drawBitmap(overlayBitmap, null, new Rect(0, 0, composed.getWidth(), composed.getHeight()), null);
			}
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(pictureFile);
			composed.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			out = null;
		} catch (Exception e) {
			e.printStackTrace();
			// On a failed save, imagename is cleared, so a later share takes a new picture instead
			// of sending this file.
			imagename = "";
			Toast.makeText(getActivity(), "Could not save picture", Toast.LENGTH_SHORT).show();
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
		picture.setImageBitmap(composed);
	}

	void sharePicture() {
		// With no picture saved yet, share starts a capture first; the user shares again
		// afterwards.
		if (imagename.equals("")) {
			takePicture();
			return;
		}
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(UtilityManager.getStorage(getActivity()), imagename)));
		startActivity(Intent.createChooser(share, "Share picture"));
	}
}
