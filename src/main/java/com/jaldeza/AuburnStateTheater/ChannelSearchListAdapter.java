/*
 * Builds each row of the channel search list from the static channelList: a checkbox image, the
 * channel name, a lock icon for protected channels and a breadcrumb of parent names. getView
 * reuses rows through a ViewHolder kept in the row's tag, colors the text and checkbox from
 * TemplateManager, and shows or hides ChannelSearchFragment's bottom message near the end of a
 * 500-row result. Tapping the checkbox flips the channel's status, writes it into
 * BootStrapActivity.searchChannelList, then redraws through ChannelSearchFragment.adpChannel. A
 * type-3 channel whose protect status in DatabaseHelper is false opens a password dialog instead
 * of toggling.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldeza.db.DatabaseHelper;
import com.jaldeza.model.DataResponse;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.UtilityManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ChannelSearchListAdapter extends
		ArrayAdapter<DataResponse.Channel> {
	/**
	 * Static, so every constructor call replaces it and all instances' getCount and getView read
	 * the most recently passed list.
	 */
	public static List<DataResponse.Channel> channelList = new ArrayList<DataResponse.Channel>();
	Context context;
	boolean hasChild = false;
	private final HashSet<Integer> imageIndexes;

	public ChannelSearchListAdapter(Context context,
			List<DataResponse.Channel> CheckBoxList) {
		super(context, R.layout.channel_search_list_row, CheckBoxList);
		this.context = context;
		this.channelList = CheckBoxList;
		this.imageIndexes = new HashSet<>();
	}

	@Override
	public int getCount() {
		// Reports one row per channel; an empty list reports zero rows.
		return channelList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A row is inflated only when no recycled view is offered, so the slide-in animations and
		// tags are set once per inflated row, not on every bind.
		if (convertView == null) {
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.channel_search_list_row, parent, false);

			holder = new ViewHolder();
			holder.ib = (ImageView) convertView
					.findViewById(R.id.ChannelSearchCheckBoxAsImageView);
			holder.tv = (TextView) convertView
					.findViewById(R.id.ChannelSearchTextView);
			holder.lockImageView = (ImageView) convertView
						.findViewById(R.id.ChannelSearchLockImageView);
			holder.breadcrumb = (TextView) convertView
						.findViewById(R.id.ChannelSearchbreadcrumb);
			
			holder.ib.setAnimation(AnimationUtils.loadAnimation(context,
					android.R.anim.slide_in_left));
			holder.tv.setAnimation(AnimationUtils.loadAnimation(context,
					android.R.anim.slide_in_left));
			holder.lockImageView.setAnimation(AnimationUtils.loadAnimation(context,
					android.R.anim.slide_in_left));
			holder.breadcrumb.setAnimation(AnimationUtils.loadAnimation(context,
					android.R.anim.slide_in_left));

			convertView.setTag(holder);
			convertView.setTag(R.id.channelCheckBoxAsImageView, holder.ib);
			convertView.setTag(R.id.channelTextView, holder.tv);
			convertView.setTag(R.id.lockImageView, holder.lockImageView);
			convertView.setTag(R.id.ChannelSearchbreadcrumb, holder.breadcrumb);
		} else {
			// Recycled rows get their holder back from the untagged setTag made when the row was
			// inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.ib.setTag(position);

		final ViewHolder tmpholder = holder;
		// Computed once per bind and used for both the name text and the checkbox drawables in the
		// switch below.
		final String color = TemplateManager
				.GetChannelTextColor(context,
						channelList.get(position).ChannelType,
						channelList.get(position).Id, 1);
		holder.tv.setText(channelList.get(position).Name);
		holder.tv.setTypeface(UtilityManager
				.Typeface(context, "Roboto-Light"));
		try {
			// Color.parseColor throws on an unparsable or null string, so any bad template color
			// falls back to black.
			holder.tv.setTextColor(Color.parseColor(color));
		} catch (Exception e) {
			holder.tv.setTextColor(Color
					.parseColor("#000000"));
		}

		/****** Message Show and hide at Bottom Margin ****/
				// when the last of 500 cells is reached the bottom message is shown
		
		if (position == (getCount() - 1) && getCount() == 500) {
						ChannelSearchFragment.genericMessage.setVisibility(View.VISIBLE);
		} else if (position < (getCount() - 10)) {
						// The message is hidden only for rows more than ten from the end. With 500
						// rows, positions 0–489 hide it, position 499 shows it, and 490–498 leave
						// it unchanged.
						ChannelSearchFragment.genericMessage.setVisibility(View.GONE);
				}
		
		holder.tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		// The listener captures this bind's position and holder. A recycled row gets a fresh
		// listener on its next bind, so a tap always acts on the row's current position.
		holder.ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ImageView ib = tmpholder.ib;

				ImageView lockImageView = tmpholder.lockImageView;
				TextView tv = tmpholder.tv;

				if (Integer.parseInt(channelList.get(position).ChannelType) == 3) {
					DataResponse.Channel chnl = channelList.get(position);
					DatabaseHelper mDbHelper = DatabaseHelper
							.getmDatabaseHelperInstance(context);
					boolean protectStatus = mDbHelper
							.getChannelProtectStatus(channelList.get(position)
									.getId());
					// A false protect status means the channel is still locked. The tap then only
					// opens the password dialog, tagged "search", and the status is left
					// unchanged.
					if (!protectStatus) {
						TemplateManager.channelPasswordDialog(context,chnl, "search");
					} else {
						int status;
						// The toggle sends 1 to 0 and any other value to 1.
						if(channelList.get(position)
								.status == 1) {
							channelList.get(position).setStatus(0);
							status=0;
						}
							else {
							status=1;
							channelList.get(position).setStatus(1);
							}
						// Each entry in the global search list is checked against four rules: the
						// same id gets the new status, type-2 children of this channel get it too,
						// a parent's status is copied into this row, and the same-id entry's
						// status is read back. The last matching entry wins, so if the parent
						// comes after the channel in the list, the parent's status is what
						// remains.
						for(int i=0;i<BootStrapActivity.searchChannelList.Channels.size();i++) {

							if(BootStrapActivity.searchChannelList.Channels
									.get(i).getId()==channelList.get(position).Id) {
								BootStrapActivity.searchChannelList.Channels
								.get(i).setStatus(status);
							}

							if(BootStrapActivity.searchChannelList.Channels
									.get(i).ParentId==channelList.get(position).Id &&
									BootStrapActivity.searchChannelList.Channels
									.get(i).ChannelType.equals("2")) {
								BootStrapActivity.searchChannelList.Channels
								.get(i).status=status;
							}		

							if(BootStrapActivity.searchChannelList.Channels
									.get(i).Id==channelList.get(position).ParentId) {



								channelList.get(position).status=BootStrapActivity.searchChannelList.Channels
								.get(i).status;
							}
							
							if(BootStrapActivity.searchChannelList.Channels
									.get(i).Id==channelList.get(position).Id) {
								channelList.get(position).setStatus(BootStrapActivity.searchChannelList.Channels
								.get(i).getStatus());
							}
						}						
					}
				}
				else if(Integer.parseInt(channelList.get(position).ChannelType) == 2) {
					// parent channels are not toggled directly
				}
				else {
					
					// Same toggle as above but without copying the parent's status, so this row
					// ends with the status that was just written.
					int status;
					if(channelList.get(position)
							.status == 1) {
						channelList.get(position).setStatus(0);
						status=0;
					}
						else {
						status=1;
						channelList.get(position).setStatus(1);
						}
					for(int i=0;i<BootStrapActivity.searchChannelList.Channels.size();i++) {

						if(BootStrapActivity.searchChannelList.Channels
								.get(i).getId()==channelList.get(position).Id) {
							BootStrapActivity.searchChannelList.Channels
							.get(i).setStatus(status);
						}

						if(BootStrapActivity.searchChannelList.Channels
								.get(i).ParentId==channelList.get(position).Id &&
								BootStrapActivity.searchChannelList.Channels
								.get(i).ChannelType.equals("2")) {
							BootStrapActivity.searchChannelList.Channels
							.get(i).status=status;
						}		

						if(BootStrapActivity.searchChannelList.Channels
								.get(i).Id==channelList.get(position).Id) {
							channelList.get(position).setStatus(BootStrapActivity.searchChannelList.Channels
									.get(i).getStatus());
						}
					}						
				}

				// Redraws through the fragment's static adapter, which reruns getView for every
				// visible row so checkbox images and statuses match the new values.
				ChannelSearchFragment.adpChannel
						.notifyDataSetChanged();
			}
		});
		// 100 matches no case, so a missing or non-numeric ChannelType takes the default branch,
		// which only hides the lock.
		int channeltype = 100;
		try{
			channeltype=Integer.parseInt(channelList.get(position).ChannelType);
		}
		catch(Exception ex){
			
		}
		switch (channeltype) {
		case 2:

			// Type 2 always shows the partial image, whatever its status.
			holder.ib.setBackground(TemplateManager
					.GetCheckBoxPartialImage(getContext(), color,
							channelList.get(position).ChannelType));
			holder.lockImageView.setVisibility(View.INVISIBLE);

			break;
		case 1:
			Drawable checkboximage;	
			// For types 1 and 3, status 1 shows the full checkbox and any other value shows the
			// partial image.
			if(channelList.get(position)
					.status == 1){
				checkboximage=TemplateManager.GetCheckBoxImage(getContext(), color);
			}
			else{
				checkboximage=TemplateManager.GetCheckBoxPartialImage(getContext(), color, channelList.get(position).ChannelType);
			}
			holder.ib.setBackground(checkboximage);
			holder.lockImageView.setVisibility(View.INVISIBLE);
			
			break;
		case 3:
			Drawable protectedimage;
			if(channelList.get(position)
					.status == 1){
				protectedimage=TemplateManager.GetCheckBoxImage(getContext(), color);
			}
			else{
				protectedimage=TemplateManager.GetCheckBoxPartialImage(getContext(), color, channelList.get(position).ChannelType);
			}
			
			
			holder.ib.setBackground(protectedimage);
			holder.lockImageView.setVisibility(View.VISIBLE);
			
			
			DatabaseHelper mDbHelper = DatabaseHelper
					.getmDatabaseHelperInstance(context);
			boolean protectStatus = mDbHelper.getChannelProtectStatus(channelList.get(position).getId());
			
			// A true protect status means the channel was unlocked, so the open-lock drawable is
			// shown.
			if (protectStatus) {
				holder.lockImageView.setBackground(context.getResources().getDrawable(R.drawable.lock_open));
			} else {
				holder.lockImageView.setBackground(context.getResources()
						.getDrawable(R.drawable.lock_close));
			}
			break;

		default:
			holder.lockImageView.setVisibility(View.INVISIBLE);
			break;
		}
		String breadcrumb=TemplateManager.GetBreadcrumb(channelList.get(position)
				.ParentId);
		// An empty breadcrumb hides the view with GONE, so the row takes no space for it.
		if (!breadcrumb.equals("")) {
			holder.breadcrumb.setVisibility(View.VISIBLE);
			
				holder.breadcrumb.setTextColor(Color.parseColor("#777777"));
			
				holder.breadcrumb
					.setTypeface(UtilityManager
						.Typeface(context,
							"Roboto-Light"));
		    holder.breadcrumb.setText(breadcrumb);
		} else {
			holder.breadcrumb.setText("");
			holder.breadcrumb.setVisibility(View.GONE);
		}
		
		TemplateManager.breadcrumb="";

		return convertView;
	}

	/**
	 * Holds the four child views looked up once when a row is inflated, so rebinding avoids
	 * repeated findViewById calls.
	 */
	public static class ViewHolder {
		ImageView ib;
		TextView tv;

		ImageView lockImageView;

		TextView breadcrumb;
	}
}
