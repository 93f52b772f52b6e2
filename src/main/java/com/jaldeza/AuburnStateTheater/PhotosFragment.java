/*
 * Shows one template screen, chosen by the "LinkedScreen" argument, as a picture above a column of
 * pivot rows, and manages the shared action bar and favourite star while it is visible.
 * onCreateView loads the screen's data through TemplateManager and then sets the title,
 * background, picture and rows. It also prepares UtilityManager.anim, which onCreateOptionsMenu
 * later uses as the marked-favourite icon. Rows and the menu hand off to UtilityManager: a row
 * opens its linked screen, and the star starts ChangeFavIconService with the screen id and title.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldeza.model.DataResponse;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.HandlerForFavorite;
import com.jaldeza.util.SingleClickListener;
import com.jaldeza.util.UtilityManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * A photo screen: the screen's picture (BackgroundImg, a downloaded image's name or a URL) on its
 * background colour, and its pivot items as rows that open their linked screens.
 */
public class PhotosFragment extends Fragment {

	String ScreenId;
	DataResponse.DataContent dataContentPhotos;
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The argument must be set; it identifies the screen both for the data lookup and for the
		// favourite status.
		ScreenId = getArguments().getString("LinkedScreen");
		rootView = inflater.inflate(R.layout.fragment_photos, container, false);
		// Without this the fragment would not receive the onCreateOptionsMenu call that builds its
		// favourite star.
		setHasOptionsMenu(true);
		dataContentPhotos = TemplateManager.GetDataOnScreenId(getActivity().getApplicationContext(), ScreenId);
		UtilityManager.Analytics_trackScreen(getActivity(), dataContentPhotos.Title, "Photos");
		setTitle();

		if (UtilityManager.isColorCodeValid(dataContentPhotos.BackgroundColor))
			rootView.setBackgroundColor(Color.parseColor(dataContentPhotos.BackgroundColor));
		ImageView photo = (ImageView) rootView.findViewById(R.id.photo);
		String image = dataContentPhotos.BackgroundImg;
		if (image != null && image.startsWith("http")) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			// The image loader is a shared singleton, so it is initialised with the default
			// configuration only on first use.
			if (!imageLoader.isInited())
				imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
			imageLoader.displayImage(image, photo);
		} else if (image != null && !image.equals("")) {
			photo.setImageDrawable(ResourceManager.GetImageFromResources(getActivity(), image));
		}

		LinearLayout pivots = (LinearLayout) rootView.findViewById(R.id.pivotItems);
		if (dataContentPhotos.PivotItems != null) {
			for (final DataResponse.NavigationItem item : dataContentPhotos.PivotItems) {
				TextView row = (TextView) inflater.inflate(R.layout.pivot_item, pivots, false);
				row.setText(item.Title);
				// Each colour is applied only when valid; otherwise the pivot_item layout's own
				// colour stays.
				if (UtilityManager.isColorCodeValid(item.TextColor))
					row.setTextColor(Color.parseColor(item.TextColor));
				if (UtilityManager.isColorCodeValid(item.CellColor))
					row.setBackgroundColor(Color.parseColor(item.CellColor));
				// item is final so the listener, run later, opens this row's own LinkedScreen.
				row.setOnClickListener(new SingleClickListener() {
					@Override
					public void onClicked(View v) {
						open(item.LinkedScreen);
					}
				});
				pivots.addView(row);
			}
		}
		// Closes the shared tab progress dialog if it is still showing, now that the screen is
		// built.
		if (UtilityManager.pdialogTab != null && UtilityManager.pdialogTab.isShowing())
			UtilityManager.pdialogTab.dismiss();
		// Replaced on each creation; onCreateOptionsMenu shows it as the icon of a marked
		// favourite.
		UtilityManager.anim = UtilityManager.FrameAnimation(getActivity());
		return rootView;
	}

	/** Opens a linked screen the way a home row does. */
	void open(String linkedScreen) {
		// Null, empty and "-1" all mean the row has no linked screen, so the tap does nothing.
		if (linkedScreen == null || linkedScreen.equals("") || linkedScreen.equals("-1"))
			return;
		UtilityManager.MovefromFavoriteToTemplate(getActivity(), linkedScreen, this, rootView);
	}

	void setTitle() {
		AppCompatActivity activity = (AppCompatActivity) getActivity();
		// The action bar is shared by all screens, so its colour and title are set from
		// UtilityManager's navigation bar colours each time this screen shows.
		activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
		// The title is wrapped in a font tag so that Html.fromHtml colours it with
		// navigationBarBgTextColor.
		activity.getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'>"
				+ dataContentPhotos.Title + "</font>"));
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When this fragment is shown again after another one, the action bar still carries that
		// one's title and menu, so both are rebuilt.
		if (!hidden) {
			setTitle();
			getActivity().invalidateOptionsMenu();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clears the items other fragments added, so only favorite_menu's items remain; its first
		// item is the favourite star.
		menu.clear();
		inflater.inflate(R.menu.favorite_menu, menu);
		if (UtilityManager.getNewFavoriteStatus(getActivity(), ScreenId))
			menu.getItem(0).setIcon(UtilityManager.anim);
		else
			menu.getItem(0).setIcon(ResourceManager.GetImageFromResources(getActivity(), "fav_unmarked.png"));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.favorite_menu) {
			// The item is kept on BootStrapActivity and shows a progress view while
			// ChangeFavIconService runs; hand.favHandler, with its static context set just before,
			// is passed to the service as its handler.
			BootStrapActivity.favItemMenu = item;
			item.setActionView(R.layout.actionbarprogresslayout);
			HandlerForFavorite hand = new HandlerForFavorite();
			HandlerForFavorite.context = getActivity();
			new UtilityManager().new ChangeFavIconService(getActivity(), ScreenId, item, hand.favHandler,
					dataContentPhotos.Title).execute();
		}
		return false;
	}
}
