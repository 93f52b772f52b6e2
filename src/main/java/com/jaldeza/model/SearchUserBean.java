package com.jaldeza.model;

/**
 * A user found by the teacher search: id, display name and picture.
 */
public class SearchUserBean {

	private int UserID;
	private String UserName;
	private String ImageURL;

	public SearchUserBean(int userID, String userName, String imageURL) {
		UserID = userID;
		UserName = userName;
		ImageURL = imageURL;
	}

	public int getUserID() {
		return UserID;
	}

	public String getUserName() {
		return UserName;
	}

	public String getImageURL() {
		return ImageURL;
	}
}
