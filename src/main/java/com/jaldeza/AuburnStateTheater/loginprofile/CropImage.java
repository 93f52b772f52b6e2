/*
 * Shows a picture in a crop view and saves the region the user selects. onCreate picks the source:
 * when the intent carries a "uri_path" extra, getImageUrlWithAuthority reads that content Uri and,
 * through writeToTempImageAndGetPathUri, leaves the decoded bitmap in the bitmap field; otherwise
 * the bitmap is read from the private file "myImage". The crop view then displays that field. The
 * confirm button stores the cropped result as "myCroppedImage" and finishes with RESULT_OK.
 * onResume colors the action bar and sets its title from screenTitle.
 */
package com.jaldeza.AuburnStateTheater.loginprofile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.jaldeza.AuburnStateTheater.BaseActivity;
import com.jaldeza.AuburnStateTheater.R;
import com.jaldeza.AuburnStateTheater.login.LoginUtility;
import com.jaldeza.util.UtilityManager;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImage extends BaseActivity {
	
	/**
	 * Image handed to the crop view, set either from "myImage" in onCreate or by
	 * writeToTempImageAndGetPathUri; it stays null when neither source decodes.
	 */
	Bitmap bitmap;
	Uri uri_path;
	String screenTitle = "";
	
	Uri imagePathUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);

		// On tablets the activity is drawn as a dimmed popup 600 pixels wide and full height; the
		// theme is applied before super.onCreate so it takes effect.
		if (UtilityManager.isTablet(getApplicationContext())) {

			super.setTheme(R.style.AppCompatPopupTheme);
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
			layoutParams.alpha = 1.0f;
			layoutParams.dimAmount = 0.5f;
			layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.width = 600;
			this.getWindow().setAttributes(layoutParams);
			this.getWindow().setBackgroundDrawableResource(android.R.color.white);
		} else {

			super.setTheme(R.style.Theme_AppCompat_Light);
		}

		this.setFinishOnTouchOutside(false);

		super.onCreate(savedInstanceState);

		this.setRequestedOrientation(UtilityManager.screenOrientation);

		// Lets the stream and content reads below run on the main thread without StrictMode
		// thread-policy violations.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		setContentView(R.layout.profile_pic_crop_view);

		final CropImageView cropImageView = (CropImageView) findViewById(R.id.cropImageView);
		cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
		cropImageView.setGuideShowMode(CropImageView.ShowMode.NOT_SHOW);

		Intent getData = getIntent();

		String saveLocationIntent = getData.getStringExtra("CapturedImage");

		screenTitle = getData.getStringExtra("screen_title");

		// Uri.parse throws on a missing extra; the exception is swallowed, leaving uri_path null
		// so the file branch runs.
		try {
			String strSaveLocation = getData.getStringExtra("uri_path");
			uri_path = Uri.parse(strSaveLocation);
		} catch (Exception e) {

		}

		if (uri_path != null && !uri_path.equals("")) {

			// Only Uris with an authority are decoded, and this call fills the bitmap field as a
			// side effect.
			getImageUrlWithAuthority(this, uri_path);
		} else {

			if (saveLocationIntent.equals("CapturedImage") && imagePathUri != null) {

				imagePathUri = null;
			}

			// Fallback source: an image previously written to the app-private file "myImage".
			try {

				InputStream input = getApplicationContext().openFileInput("myImage");
				bitmap = BitmapFactory.decodeStream(input);
				input.close();

				// Reopening the file for writing truncates the stored capture
				FileOutputStream stream = openFileOutput("myImage", Context.MODE_PRIVATE);
				stream.flush();
				stream.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// A null bitmap leaves the crop view empty.
		cropImageView.setImageBitmap(bitmap);

		Button crop_Confirm_Button = (Button) findViewById(R.id.crop_confirm_button);
		// Color.parseColor throws on a malformed color string; the button then keeps its layout
		// colors.
		try {
			crop_Confirm_Button.setBackgroundColor(Color.parseColor(UtilityManager.navigationBarBgColor));
			crop_Confirm_Button.setTextColor(Color.parseColor(UtilityManager.navigationBarBgTextColor));
		} catch (Exception exception) {

		}
		crop_Confirm_Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {

					// On any exception the activity stays open and no result is set.
					Bitmap cropp = cropImageView.getCroppedBitmap();
					LoginUtility.CreateImageFromBitmapGallery(CropImage.this, cropp, "myCroppedImage");
					Intent intent = new Intent();
					CropImage.this.setResult(RESULT_OK, intent);
					CropImage.this.finish();

				} catch (Exception exception) {

					exception.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onResume() {

		super.onResume();

		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
		// The title is wrapped in a font tag so the configured text color shows; a null
		// screenTitle prints as "null".
		getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'>" + screenTitle + " </font>"));
		getSupportActionBar().show();
	}

	/**
	 * Returns the file Uri string of the copy, or null when the Uri has no authority or opening it
	 * fails. A stream that doesn't decode yields a null bitmap, whose compress call throws a
	 * RuntimeException caught below, so the bitmap field stays unchanged.
	 */
	public String getImageUrlWithAuthority(Context context, Uri uri) {

		InputStream is = null;
		String pathUri = null;
		if (uri.getAuthority() != null) {
			try {
				is = context.getContentResolver().openInputStream(uri);
				Bitmap bmp = BitmapFactory.decodeStream(is);

				pathUri = writeToTempImageAndGetPathUri(context, bmp).toString();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {

				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return pathUri;

		}
		return null;
	}

	/**
	 * Keeps inImage as the bitmap to crop and writes it to the app's private file "Title", not to
	 * the shared gallery.
	 */
	public Uri writeToTempImageAndGetPathUri(Context inContext, Bitmap inImage) {

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);

		bitmap = inImage;

		// The name returned by LoginUtility is resolved against the app's files directory and
		// turned into a file Uri.
		String path = Uri.fromFile(inContext.getFileStreamPath(LoginUtility.CreateImageFromBitmapGallery(inContext, inImage, "Title"))).toString();
		System.out.println("================ path  " + path);
		return Uri.parse(path);

	}
}
