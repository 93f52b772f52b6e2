/*
 * Binds a list of CalanderData to rows inflated from the given layout. Each row shows the same
 * icon, the event's title, and its start date with any start time appended.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldeza.model.CalanderData;

import java.util.List;

/**
 * Rows of the events list: the event's icon, title and date.
 */
public class CalendarAdapter extends BaseAdapter {

	private final Activity activity;
	private final int layout;
	private final List<CalanderData> events;
	private final Drawable icon;

	public CalendarAdapter(Activity activity, int layout, List<CalanderData> events, Drawable icon) {
		this.activity = activity;
		this.layout = layout;
		this.events = events;
		this.icon = icon;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return events == null ? 0 : events.size();
	}

	@Override
	public Object getItem(int position) {
		return events.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are; every field below is set again, so no value is
		// left over from an earlier event.
		View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(layout, parent, false);
		CalanderData event = events.get(position);
		((ImageView) row.findViewById(R.id.eventIcon)).setImageDrawable(icon);
		((TextView) row.findViewById(R.id.eventTitle)).setText(event.Title);
		String when = event.StartDateString != null ? event.StartDateString : "";
		// Example: date "Mar 4" and time "7:00 PM" give "Mar 4 7:00 PM". A null date with a time
		// gives " 7:00 PM", which trim turns into "7:00 PM".
		if (event.StartTimeString != null && !event.StartTimeString.equals(""))
			when = when + " " + event.StartTimeString;
		((TextView) row.findViewById(R.id.eventDate)).setText(when.trim());
		return row;
	}
}
