/*
 * Holds one user's login or sign-up input as plain strings, with a getter and setter for each
 * field. It implements Serializable, so a filled instance can be put into an Intent or Bundle and
 * passed between screens.
 */
package com.jaldeza.model;

import java.io.Serializable;

/**
 * What a login or sign-up form collects about a user; LoginUtility turns it into the request
 * bodies of the login and sign-up calls.
 */
@SuppressWarnings("serial")
public class LoginProfileDetails implements Serializable {

	/**
	 * Every field starts as "", so a getter on a fresh instance returns "" rather than null. The
	 * setters store whatever they are given, null included, so that holds only until a setter is
	 * called.
	 */
	private String emailId = "";
	private String password = "";
	private String firstName = "";
	private String lastName = "";
	private String dateOfBirth = "";
	private String profileImage = "";
	private String profileUrl = "";
	/**
	 * imageRawData is kept as text like the other fields; nothing in this class encodes or checks
	 * it.
	 */
	private String imageRawData = "";
	private String socialId = "";
	private String studentId = "";
	private String teacherId = "";

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public String getProfileImage() {
		return profileImage;
	}

	public void setProfileImage(String profileImage) {
		this.profileImage = profileImage;
	}

	public String getProfileUrl() {
		return profileUrl;
	}

	public void setProfileUrl(String profileUrl) {
		this.profileUrl = profileUrl;
	}

	public String getImageRawData() {
		return imageRawData;
	}

	public void setImageRawData(String imageRawData) {
		this.imageRawData = imageRawData;
	}

	public String getSocialId() {
		return socialId;
	}

	public void setSocialId(String socialId) {
		this.socialId = socialId;
	}

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
}
