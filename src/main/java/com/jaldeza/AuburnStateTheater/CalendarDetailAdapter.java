/*
 * Binds label and value pairs to rows inflated from the given layout, one row per pair, in list
 * order.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Activity;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldeza.model.EventDetailKeyValue;

import java.util.List;

/**
 * Rows of an event's details: a label and its value, with links made clickable.
 */
public class CalendarDetailAdapter extends BaseAdapter {

	private final Activity activity;
	private final int layout;
	private final List<EventDetailKeyValue> rows;

	public CalendarDetailAdapter(Activity activity, int layout, List<EventDetailKeyValue> rows) {
		this.activity = activity;
		this.layout = layout;
		this.rows = rows;
	}

	@Override
	public int getCount() {
		// The list is used as passed in; the constructor does not check it for null.
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(layout, parent, false);
		((TextView) row.findViewById(R.id.detailKey)).setText(rows.get(position).valueName);
		TextView value = (TextView) row.findViewById(R.id.detailValue);
		value.setText(rows.get(position).value);
		// Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in the
		// value into tappable links. It runs again on each bind, because recycled rows get new
		// text.
		Linkify.addLinks(value, Linkify.ALL);
		return row;
	}
}
