package com.jaldeza.AuburnStateTheater;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * A list of sections whose rows each hold several items. Every row is one row layout: a header
 * view, shown on the first row of a section with a non-empty header, and an item holder whose
 * children are the row's item cells (their number is the items per row). Subclasses give the
 * sections and bind each cell to its item.
 */
public abstract class SectionableAdapter extends BaseAdapter {

	protected final Activity activity;
	protected final LayoutInflater inflater;
	private final int rowLayoutID;
	private final int headerID;
	private final int itemHolderID;
	private final int resizeMode;
	private int itemsPerRow = 0;

	public SectionableAdapter(Activity activity, LayoutInflater inflater, int rowLayoutID, int headerID,
			int itemHolderID, int resizeMode) {
		this.activity = activity;
		this.inflater = inflater;
		this.rowLayoutID = rowLayoutID;
		this.headerID = headerID;
		this.itemHolderID = itemHolderID;
		this.resizeMode = resizeMode;
	}

	protected abstract int getDataCount();

	protected abstract int getSectionsCount();

	protected abstract int getCountInSection(int section);

	protected abstract int getTypeFor(int position);

	protected abstract String getHeaderForSection(int section);

	protected abstract void bindView(View view, int position);

	private int itemsPerRow() {
		if (itemsPerRow == 0) {
			ViewGroup holder = (ViewGroup) inflater.inflate(rowLayoutID, null, false).findViewById(itemHolderID);
			itemsPerRow = Math.max(1, holder.getChildCount());
		}
		return itemsPerRow;
	}

	private int rowsIn(int section) {
		int count = getCountInSection(section);
		return (count + itemsPerRow() - 1) / itemsPerRow();
	}

	@Override
	public int getCount() {
		int rows = 0;
		for (int section = 0; section < getSectionsCount(); section++)
			rows += rowsIn(section);
		return rows;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int row, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(rowLayoutID, parent, false);
		int section = 0, rowInSection = row, firstItem = 0;
		while (section < getSectionsCount() && rowInSection >= rowsIn(section)) {
			rowInSection -= rowsIn(section);
			firstItem += getCountInSection(section);
			section++;
		}
		TextView header = (TextView) view.findViewById(headerID);
		String title = getHeaderForSection(section);
		if (rowInSection == 0 && title != null && !title.equals("")) {
			header.setText(title);
			header.setVisibility(View.VISIBLE);
		} else {
			header.setVisibility(View.GONE);
		}
		ViewGroup holder = (ViewGroup) view.findViewById(itemHolderID);
		int start = rowInSection * itemsPerRow();
		for (int i = 0; i < holder.getChildCount(); i++) {
			View cell = holder.getChildAt(i);
			if (start + i < getCountInSection(section)) {
				cell.setVisibility(View.VISIBLE);
				bindView(cell, firstItem + start + i);
			} else {
				cell.setVisibility(resizeMode == 0 ? View.INVISIBLE : View.GONE);
			}
		}
		return view;
	}
}
