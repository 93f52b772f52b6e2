/*
 * Holds a name, code and id for one application, with an optional icon Drawable; every field is a
 * String except the icon.
 */
package com.jaldeza.model;

import android.graphics.drawable.Drawable;

public class SimpleAppDetail {
	
	private String mApplicationName;
	private String mAppCode;
	private String mAppId;
	private Drawable mAppIcon;
	/**
	 * Leaves mAppIcon null; setmAppIcon can add it later.
	 */
	public SimpleAppDetail(String applicationName, String appCode, String appId) {
		mApplicationName = applicationName;
		mAppCode = appCode;
		mAppId = appId;
	}
	
	/**
	 * Leaves every field null until the setters are called.
	 */
	public SimpleAppDetail(){
		
	}
	
	public SimpleAppDetail(String applicationName, String appCode, String appId,Drawable appIcon) {
		mApplicationName = applicationName;
		mAppCode = appCode;
		mAppId = appId;
		mAppIcon = appIcon;
	}
	
	
	/**
	 * Returns null unless the icon was passed to the four-argument constructor or set through
	 * setmAppIcon.
	 */
	public Drawable getmAppIcon() {
		return mAppIcon;
	}


	public void setmAppIcon(Drawable mAppIcon) {
		this.mAppIcon = mAppIcon;
	}


	public String getApplicationName() {
		return mApplicationName;
	}
	public void setApplicationName(String applicationName) {
		this.mApplicationName = applicationName;
	}
	public String getAppCode() {
		return mAppCode;
	}
	public void setAppCode(String appCode) {
		this.mAppCode = appCode;
	}
	public String getAppId() {
		return mAppId;
	}
	public void setAppId(String appId) {
		this.mAppId = appId;
	}
	
	
}
