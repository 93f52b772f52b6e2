/*
 * Crops an image file chosen in CustomImageGalleryActivity. onCreate decodes the file named by the
 * "imagePath" extra into the crop view. Confirming writes the cropped bitmap to the private file
 * "imgTemp" through CreateImageFromBitmapGallery. Only if that write succeeds does it finish with
 * result code 300 and raise LoginActivity.isFromCustomCropGallery. onResume restyles the action
 * bar and reapplies the orientation.
 */
package com.jaldeza.AuburnStateTheater.loginprofile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.jaldeza.AuburnStateTheater.BaseActivity;
import com.jaldeza.AuburnStateTheater.R;
import com.jaldeza.AuburnStateTheater.login.LoginActivity;
import com.jaldeza.util.UtilityManager;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

/** Crops an image selected from the gallery. */
public class CropImageActivity extends BaseActivity {

	Bitmap bitmap;
	String screenTitle = "";
	String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Requested before setContentView; the tablet popup window and the theme are set before
		// super.onCreate so they apply.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);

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

		// Allows the decodeFile call and the file writes to run on the main thread under
		// StrictMode.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		setContentView(R.layout.profile_pic_crop_view);

		final CropImageView cropImageView = (CropImageView) findViewById(R.id.cropImageView);
		cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
		cropImageView.setGuideShowMode(CropImageView.ShowMode.NOT_SHOW);

		imagePath = this.getIntent().getExtras().getString("imagePath");
		screenTitle = getIntent().getStringExtra("screen_title");

		// decodeFile returns null for a missing or unreadable path, leaving the crop view blank.
		bitmap = BitmapFactory.decodeFile(imagePath);
		cropImageView.setImageBitmap(bitmap);

		Button crop_Confirm_Button = (Button) findViewById(R.id.crop_confirm_button);
		try {
			crop_Confirm_Button.setBackgroundColor(Color.parseColor(UtilityManager.navigationBarBgColor));
			crop_Confirm_Button.setTextColor(Color.parseColor(UtilityManager.navigationBarBgTextColor));
		} catch (Exception exception) {

		}
		crop_Confirm_Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {

					Bitmap cropp = cropImageView.getCroppedBitmap();
					// A null return means the write failed; the screen stays open so the user can
					// confirm again.
					if (CreateImageFromBitmapGallery(CropImageActivity.this, cropp, "imgTemp") == null) {
						return;
					}
					
					// 300 is the code CustomImageGalleryActivity checks before it reads "imgTemp".
					CropImageActivity.this.setResult(300);
					
					// Static flag on LoginActivity, set only after a successful save and before
					// finishing.
					LoginActivity.isFromCustomCropGallery = true;

					CropImageActivity.this.finish();

				} catch (Exception exception) {

					exception.printStackTrace();
				}
			}
		});
	}

	/**
	 * Writes bitmapImage as full-quality PNG to the app-private file fname, replacing any earlier
	 * content, and returns fname. Any exception returns null instead; a null bitmap, for example,
	 * throws on compress and yields null.
	 */
	public String CreateImageFromBitmapGallery(Context activity, Bitmap bitmapImage, String fname) {

		try {

			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);

			FileOutputStream fo = activity.openFileOutput(fname, Context.MODE_PRIVATE);
			// The inner finally closes the file even when write throws.
			try {
				fo.write(bytes.toByteArray());
			} finally {
				fo.close();
			}

		} catch (Exception exception) {

			exception.printStackTrace();
			fname = null;
		}
		return fname;
	}

	@Override
	protected void onResume() {

		super.onResume();

		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
		getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'>" + screenTitle + " </font>"));
		getSupportActionBar().show();
		// Reapplied on each resume so the current UtilityManager.screenOrientation value holds
		// after returning to this screen.
		this.setRequestedOrientation(UtilityManager.screenOrientation);
	}
}
