package com.jaldeza.model;

import com.google.gson.annotations.SerializedName;

/**
 * We need this class to be able to compose the highest level
 * of the JSON hierarchy using GSON.
 */
public class SearchResults {

	/**
	 * Maps the top-level "statuses" array onto the Twitter list type.
	 */
	@SerializedName("statuses")
	private Twitter statuses;

	public Twitter getStatuses() {
		return statuses;
	}

	public void setStatuses(Twitter statuses) {
		this.statuses = statuses;
	}

}
