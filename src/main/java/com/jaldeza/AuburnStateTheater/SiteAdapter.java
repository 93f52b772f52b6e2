/*
 * Shows the user's saved sites as a list in which rows with a non-empty heading act as section
 * titles and the rest show a site name and URL with an edit button. Tapping edit reloads that site
 * from DatabaseHelper and opens UserSites' add-site dialog in mode 1. For sites tied to a template
 * screen, it first checks that the screen's current URL still equals the stored one. If the URL
 * has changed, or any step throws, it shows an alert instead.
 */
package com.jaldeza.AuburnStateTheater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldeza.db.DatabaseHelper;
import com.jaldeza.model.DataResponse;
import com.jaldeza.model.SitesModel;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.UtilityManager;

import java.util.List;

public class SiteAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Static, so each new SiteAdapter replaces the list that every instance and every pending
	 * click handler reads.
	 */
	public static List<SitesModel> sitesModel;

	/**
	 * Adapter for the list of the user's saved sites
	 * 
	 * @param c
	 * @param smodel
	 */
	public SiteAdapter(Context c, List<SitesModel> smodel) {
		mContext = c;
		sitesModel = smodel;
	}

	public int getCount() {
		return sitesModel.size();
	}

	/**
	 * Rows are read straight from sitesModel by position, so this always returns null and
	 * getItemId always returns 0.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	// create a new View for each item referenced by the Adapter
	public View getView(final int position, View convertView, ViewGroup parent) {

		// convertView is a recycled row or null; only a null one is inflated and given a new
		// ViewHolder, otherwise the holder stored in its tag is reused.
		View row = convertView;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ViewHolder holder;
		if (convertView == null) {

			row = inflater.inflate(R.layout.site_adapter_layout, parent, false);

			holder = new ViewHolder();
			holder.Heading = (TextView) row.findViewById(R.id.heading);
			holder.note = (TextView) row.findViewById(R.id.note);
			holder.url = (TextView) row.findViewById(R.id.url);
			holder.editSite = (ImageView) row.findViewById(R.id.editSite);
			holder.view = (RelativeLayout) row.findViewById(R.id.view);

			row.setTag(holder);
		} else {

			holder = (ViewHolder) row.getTag();

		}

		// A non-empty heading marks a title row: it shows one of two resource strings and hides
		// the site fields; an empty heading marks a site row. Both branches set every view's
		// visibility because recycled rows keep the state of the row they last showed.
		if (!sitesModel.get(position).getSITE_HEADING().equalsIgnoreCase("")) {
			if (sitesModel.get(position).getSITE_HEADING().equalsIgnoreCase(mContext.getResources().getString(R.string.secure_lounge_Auto_login_title))) {
				holder.Heading.setText(mContext.getResources().getString(R.string.secure_lounge_Auto_login_title));
			} else {
				holder.Heading.setText(mContext.getResources().getString(R.string.secure_lounge_Custom_login_title));
			}

			// Only a heading equal to "custom", ignoring case, gets extra top padding.
			if (sitesModel.get(position).getSITE_HEADING().equalsIgnoreCase("custom")) {
				holder.Heading.setPadding(10, 35, 10, 10);
			}
			holder.Heading.setVisibility(View.VISIBLE);
			holder.Heading.setKeyListener(null);
			holder.Heading.setEnabled(false);
			holder.note.setVisibility(View.GONE);
			holder.url.setVisibility(View.GONE);
			holder.editSite.setVisibility(View.GONE);
			holder.view.setVisibility(View.GONE);
		} else {
			holder.Heading.setVisibility(View.GONE);
			holder.Heading.setKeyListener(null);
			holder.Heading.setEnabled(false);
			holder.note.setVisibility(View.VISIBLE);
			holder.url.setVisibility(View.VISIBLE);
			holder.editSite.setVisibility(View.VISIBLE);
			holder.view.setVisibility(View.VISIBLE);
			holder.note.setText(sitesModel.get(position).getSITE_NAME());
			holder.url.setText(sitesModel.get(position).getSITE_URL());
		}
		// The edit listener is attached on every row, title rows included, and captures this
		// position.
		holder.editSite.setBackground(mContext.getResources().getDrawable(R.drawable.edit));
		holder.editSite.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				final String appId = "AuburnStateTheater";
				try {

					// Custom-screen sites skip the URL check and open the dialog without a
					// prefilled name or URL.
					if (sitesModel.get(position).getSITE_SCREEN_ID().equalsIgnoreCase("customScreen")) {
						List<SitesModel> siteModel = DatabaseHelper.getmDatabaseHelperInstance(mContext)
								.GetSpecificSite(appId, sitesModel.get(position).getSITE_ID());
						UserSites.initializeAddSiteDialog(mContext, 1, siteModel,
								sitesModel.get(position).getSITE_lOGIN_TYPE(), sitesModel.get(position).getSITE_SCREEN_ID(), "",
								"", "userSite");
						UserSites.siteDialog.show();
						DatabaseHelper.getmDatabaseHelperInstance(mContext).close();
					} else {
						DataResponse.DataContent webViewContent;
						String webViewScreenUrl = "";
						webViewContent = TemplateManager.GetDataOnScreenId(mContext.getApplicationContext(), sitesModel
								.get(position).getSITE_SCREEN_ID());
						// Template "6" takes the first table row's ExternalUrl and "7" takes
						// HtmlUrl, both trimmed of leading and trailing whitespace. Any other
						// template leaves the URL empty, so only a site whose stored URL is empty
						// passes the check below.
						if (webViewContent.TemplateId.equalsIgnoreCase("6"))
							webViewScreenUrl = webViewContent.TableRows.get(0).ExternalUrl.replaceAll("^\\s+|\\s+$", "");

						else if (webViewContent.TemplateId.equalsIgnoreCase("7"))
							webViewScreenUrl = webViewContent.HtmlUrl.replaceAll("^\\s+|\\s+$", "");

						if ((sitesModel.get(position).getSITE_URL().equalsIgnoreCase(webViewScreenUrl))) {

							List<SitesModel> siteModel = DatabaseHelper.getmDatabaseHelperInstance(mContext)
									.GetSpecificSite(appId, sitesModel.get(position).getSITE_ID());
							// Only "auto" login sites get their name and URL prefilled; the type
							// is read from the database row, not from the list entry.
							if (siteModel.get(0).getSITE_lOGIN_TYPE().equalsIgnoreCase("auto")) {
								UserSites.initializeAddSiteDialog(mContext, 1, siteModel,
										sitesModel.get(position).getSITE_lOGIN_TYPE(), sitesModel.get(position).getSITE_SCREEN_ID(),
										sitesModel.get(position).getSITE_NAME(), sitesModel.get(position).getSITE_URL(), "userSite");

							} else {
								UserSites.initializeAddSiteDialog(mContext, 1, siteModel,
										sitesModel.get(position).getSITE_lOGIN_TYPE(), sitesModel.get(position).getSITE_SCREEN_ID(),
										"", "", "userSite");
							}
							UserSites.siteDialog.show();
							DatabaseHelper.getmDatabaseHelperInstance(mContext).close();
						} else {
							// A stored URL that no longer matches the screen's URL is reported
							// with the site_url_deleted_from_server message.
							UtilityManager.AlertDialogForUrlDuplication(mContext, appId,
									sitesModel.get(position).getSITE_ID(),
									mContext.getResources().getString(R.string.site_url_deleted_from_server));
						}
					}

				} catch (Exception e) {
					// Any exception, such as a null screen content or an empty TableRows list,
					// ends here and shows the site_template_deleted alert.
					e.printStackTrace();
					UtilityManager.AlertDialogForUrlDuplication(mContext, appId, sitesModel.get(position).getSITE_ID(), mContext
							.getResources().getString(R.string.site_template_deleted));
				}
			}
		});

		return row;
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		TextView note;
		TextView url;
		TextView Heading;
		RelativeLayout view;
		ImageView editSite;
	}

}
