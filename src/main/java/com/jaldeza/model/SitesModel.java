/*
 * Holds one site entry: id, name, URL, heading, screen id, login type, a secure-popup int, user
 * name, password and a note. Each field is private and has one matching getter and setter that
 * copy the value without checks. The password is kept as a plain String like the other fields.
 * Fields are declared at several points in the class, not all at the top.
 */
package com.jaldeza.model;

public class SitesModel {
	private String SITE_HEADING;
	/**
	 * An int, unlike the other text settings; the shown code gives no fixed range.
	 */
	private int SITE_SECURE_POPUP;
	private String SITE_SCREEN_ID;

	public String getSITE_HEADING() {

		return SITE_HEADING;
	}

	public void setSITE_HEADING(String sITE_HEADING) {
		SITE_HEADING = sITE_HEADING;
	}

	public int getSITE_SECURE_POPUP() {
		return SITE_SECURE_POPUP;
	}

	public void setSITE_SECURE_POPUP(int sITE_SECURE_POPUP) {
		SITE_SECURE_POPUP = sITE_SECURE_POPUP;
	}

	public String getSITE_SCREEN_ID() {
		return SITE_SCREEN_ID;
	}

	public void setSITE_SCREEN_ID(String sITE_SCREEN_ID) {
		SITE_SCREEN_ID = sITE_SCREEN_ID;
	}

	/**
	 * The lower-case l in the name is used as-is by its getter and setter.
	 */
	private String SITE_lOGIN_TYPE;

	public String getSITE_lOGIN_TYPE() {
		return SITE_lOGIN_TYPE;
	}

	public void setSITE_lOGIN_TYPE(String sITE_LOGIN_TYPE) {
		SITE_lOGIN_TYPE = sITE_LOGIN_TYPE;
	}

	private int SITE_ID;

	public int getSITE_ID() {
		return SITE_ID;
	}

	public void setSITE_ID(int sITE_ID) {
		SITE_ID = sITE_ID;
	}

	public String getSITE_NAME() {
		return SITE_NAME;
	}

	public void setSITE_NAME(String sITE_NAME) {
		SITE_NAME = sITE_NAME;
	}

	private String SITE_NAME;
	private String SITE_URL;
	private String SITE_USERNAME;
	private String SITE_PASSWORD;
	private String SITE_NOTE;

	public String getSITE_URL() {
		return SITE_URL;
	}

	public void setSITE_URL(String sITE_URL) {
		SITE_URL = sITE_URL;
	}

	public String getSITE_USERNAME() {
		return SITE_USERNAME;
	}

	public void setSITE_USERNAME(String sITE_USERNAME) {
		SITE_USERNAME = sITE_USERNAME;
	}

	public String getSITE_PASSWORD() {
		return SITE_PASSWORD;
	}

	public void setSITE_PASSWORD(String sITE_PASSWORD) {
		SITE_PASSWORD = sITE_PASSWORD;
	}

	public String getSITE_NOTE() {
		return SITE_NOTE;
	}

	public void setSITE_NOTE(String sITE_NOTE) {
		SITE_NOTE = sITE_NOTE;
	}
}
