/*
 * Binds the push notification list held in UtilityManager.pn to list rows, one per entry, and
 * reuses row views through a ViewHolder stored as the view tag. Each getView call restyles its row
 * from scratch: icons, the unread background, tablet text sizes, a message with clickable links, a
 * formatted date, an optional sender line and an indicator for notifications that open another
 * screen. The delete icon removes the entry from the database and from the shared list, refreshes
 * the adapter, and shows PushNotificationFragment's empty-state view once the list is empty.
 * getCount and each lookup read the shared list directly, so changes made to it show up on the
 * next refresh.
 */
package com.jaldeza.AuburnStateTheater;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldeza.db.DatabaseHelper;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.util.UtilityManager;

public class PNAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	Context activity;

	/**
	 * The inflater is fetched once here and reused for every new row.
	 */
	public PNAdapter(Context activity) {
		this.activity=activity;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return UtilityManager.pn.size();
	}

	/**
	 * Returns the position itself rather than the notification; the entry is read from
	 * UtilityManager.pn instead.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		View vi = convertView;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once and cached in the holder.
		if (convertView == null) {

			vi = inflater.inflate(R.layout.pn_multiline_list_item, null);

			holder = new ViewHolder();
			holder.headerTextView = (TextView) vi
					.findViewById(R.id.headerTextView);
			holder.smallTextView = (TextView) vi
					.findViewById(R.id.smallTextView);
			holder.sentByTextView = (TextView) vi
					.findViewById(R.id.sentByNameTextView);

			holder.bgRelativeLayout = (RelativeLayout) vi.findViewById(R.id.pn_multiLineLinearLayout);			 	

			holder.imageView = (ImageView) vi
					.findViewById(R.id.push_multiImageView);
			holder.screenLinkedImg = (ImageView) vi
					.findViewById(R.id.screenLinkedImg);
			holder.pnDeleteImg = (ImageView) vi
					.findViewById(R.id.pnDeleteImg);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		// Any exception while binding is only logged, and the row is returned partly filled.
		try {

			String header = UtilityManager.pn.get(position).getMessage();

			holder.imageView.setImageDrawable(ResourceManager.GetImageFromResources(activity, "pn_icon.png"));

			holder.screenLinkedImg.setImageDrawable(ResourceManager.GetImageFromResources(activity, "pnredirect.png"));

			holder.pnDeleteImg.setImageDrawable(ResourceManager.GetImageFromResources(activity, "pn_delete.png"));


			holder.headerTextView.setTypeface(UtilityManager.Typeface(activity, "Roboto-Medium"), Typeface.NORMAL);


			// Unread entries get a gray background, darker on tablets; read entries and any other
			// status get white, so a recycled row never keeps the wrong shade.
			if(UtilityManager.pn.get(position).getIs_read().equalsIgnoreCase("unread"))
			{

				if(UtilityManager.isTablet(activity) == true) 
					holder.bgRelativeLayout.setBackgroundColor(Color.parseColor("#d7d7d7"));
				else
					holder.bgRelativeLayout.setBackgroundColor(Color.parseColor("#f1f1f1"));

			}
			else 
			{
				holder.bgRelativeLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));					
			}

			// Updating headerTextView
			if(UtilityManager.isTablet(activity) == true) {
				holder.headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
				holder.smallTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
				holder.sentByTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
				holder.headerTextView.setPadding(0, 10, 0, 10);
			}

			// Wrapping the message in a Spannable lets the link detection add clickable spans in
			// place.
			Spannable spannableText = new SpannableString(header);
			UtilityManager.linkifyToAutoDetectLink(spannableText);

			// Set and enable link
			holder.headerTextView.setText(spannableText,TextView.BufferType.SPANNABLE);

			// Without this line the link won't work
			holder.headerTextView.setMovementMethod(LinkMovementMethod.getInstance());

			String date = UtilityManager.pn.get(position).getCreatedOn();		

			// Updating font to Roboto Medium
			holder.smallTextView.setTypeface(UtilityManager.Typeface(activity, "Roboto-Medium"));

			// If formatting fails, smallTextView is left empty.
			holder.smallTextView.setText("");
			try {							
				date = UtilityManager.getPnDate(activity, date);
				holder.smallTextView.setText(date);

			} catch (Exception e) {

			}			

			holder.smallTextView.setTextColor(Color.parseColor("#909090"));

			// The sender line appears only when the show-sender flag is true and the user name is
			// non-null and not blank; otherwise it is hidden and emptied, so a recycled row shows
			// no old name.
			if (Boolean.valueOf(UtilityManager.pn
					.get(position).getShowSenderName()) &&
					UtilityManager.pn.get(position).getUserName()!=null &&
					!(UtilityManager.pn.get(position).getUserName().trim()).equals("")) {

				holder.sentByTextView.setVisibility(View.VISIBLE);	
				holder.sentByTextView.setText("From: " + UtilityManager.pn.get(position).getUserName());
				holder.sentByTextView.setTextColor(Color.parseColor("#909090"));

			} else {
				holder.sentByTextView.setVisibility(View.GONE);
				holder.sentByTextView.setText("");
			}

			String pnScreenID=UtilityManager.pn.get(position).getScreenId();
			// A screen id that is null, empty, "1" or "0" counts as not linking to another screen,
			// and the redirect icon is hidden.
			if ((pnScreenID!=null) && !(pnScreenID.equals("")) && 
					!(pnScreenID.equals("1")) && !(pnScreenID.equals("0"))) {
				holder.screenLinkedImg.setVisibility(View.VISIBLE);
			} else {
				holder.screenLinkedImg.setVisibility(View.GONE);
			}

			// The listener is replaced on every bind and captures this call's position, so it
			// deletes whichever entry sat at that position when the row was bound.
			holder.pnDeleteImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(UtilityManager.pn!=null){
						try{
							UtilityManager.customDialogWithWhiteBackGround(activity,
								String.valueOf(activity.getResources().getColor(R.color.custom_loader_color)));
							// A loading dialog is shown while the entry is deleted and stays up
							// for 1.5 seconds afterwards.
							BootStrapActivity.customDialogCustomWithBackground.show();

							// The database row is removed by its PN id and the helper is closed
							// before the entry leaves the in-memory list, so both stay in step
							// when no exception occurs.
							DatabaseHelper.getmDatabaseHelperInstance(activity).deletePushNotification("AuburnStateTheater",UtilityManager.pn.get(position).getPN_Id());
							DatabaseHelper.getmDatabaseHelperInstance(activity).close();		
							UtilityManager.pn.remove(position);

						}catch(Exception e){
							e.printStackTrace();
						} finally {
							// Because this runs in finally, the list is redrawn even when the
							// delete failed, and the empty-state view is shown once no entries
							// remain.
							notifyDataSetChanged();
							if(UtilityManager.pn.size()==0){
								try {
									PushNotificationFragment.no_notification.setVisibility(View.VISIBLE);
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
							// The dialog is dismissed 1500 ms later on this thread's looper,
							// whatever the outcome of the delete.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {  
									BootStrapActivity.customDialogCustomWithBackground.dismiss(); 

								}
							}, 1500);
						}
					}


				}
			});						

		} catch (Exception e) {
			e.printStackTrace();
		}
		return vi;
	}

	/**
	 * Caches the row's child views so that recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public TextView headerTextView;
		public TextView smallTextView;
		public TextView subTextView;
		public ImageView imageView;
		public TextView sentByTextView;
		public RelativeLayout bgRelativeLayout;
		public ImageView screenLinkedImg;
		public ImageView pnDeleteImg;

	}

}
