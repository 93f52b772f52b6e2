/*
 * Runs one directory screen's keyword search through DsParsing off the main thread. Back on the
 * main thread, it stores the matches in UtilityManager.dsResponseForDsFieldData and shows them in
 * the given list through a new DirectorySearchAdapter.
 */
package com.jaldeza.util;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import com.jaldeza.AuburnStateTheater.DirectorySearchAdapter;
import com.jaldeza.AuburnStateTheater.DsParsing;
import com.jaldeza.model.DSResponse;
import com.jaldeza.model.DataResponse;

import java.util.ArrayList;

/**
 * Searches a directory screen's stored entries for a keyword and shows the matches in its list.
 */
public class SearchDS extends AsyncTask<Void, Void, ArrayList<DSResponse>> {

	Context context;
	String screenId;
	String keyword;
	ListView listView;
	DataResponse.DataContent dataContent;

	public SearchDS(Context context, String screenId, String keyword, ListView listView,
			DataResponse.DataContent dataContent) {
		this.context = context;
		this.screenId = screenId;
		this.keyword = keyword;
		this.listView = listView;
		this.dataContent = dataContent;
	}

	@Override
	protected ArrayList<DSResponse> doInBackground(Void... params) {
		return DsParsing.getSearchedDsFieldData(context, keyword, screenId);
	}

	@Override
	protected void onPostExecute(ArrayList<DSResponse> result) {
		// A null result changes neither the list nor the stored matches; an empty result still
		// replaces both.
		if (result == null)
			return;
		UtilityManager.dsResponseForDsFieldData = result;
		listView.setAdapter(new DirectorySearchAdapter(context, dataContent, result));
	}
}
