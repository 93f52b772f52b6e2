package com.jaldeza.model;

/**
 * Holds one push notification record. Fields are public and also have accessors, so callers may
 * use either. Their mixed casing is kept as is, which matters if the class is filled by field-name
 * mapping.
 */
public class PushNotification {

	public int PN_Id;
	public int getPN_Id() {
		return PN_Id;
	}
	public void setPN_Id(int pN_Id) {
		PN_Id = pN_Id;
	}
	public String getScreenId() {
		return ScreenId;
	}
	public void setScreenId(String screenId) {
		ScreenId = screenId;
	}
	public String getShowSenderName() {
		return ShowSenderName;
	}
	public void setShowSenderName(String showSenderName) {
		ShowSenderName = showSenderName;
	}
	public String ScreenId;
	public String ShowSenderName;
	public int ApplicationId;
	public int PushId;
	public int getPushId() {
		return PushId;
	}
	public void setPushId(int pushId) {
		PushId = pushId;
	}
	/**
	 * The read flag is a String, not a boolean; no values are checked here.
	 */
	public String is_read;
	public String Message;
	/**
	 * The schedule and creation times are plain Strings and are never parsed in this class.
	 */
	public String ScheduledTime;
	/**
	 * Channel ids arrive as one String and are not split here.
	 */
	public String ChannelIds;
	public int getApplicationId() {
		return ApplicationId;
	}
	public void setApplicationId(int applicationId) {
		ApplicationId = applicationId;
	}
	public String UserName;
	public int CreatedBy;
	
	public String CreatedOn;
	public String pn_status;
	
	/**
	 * @return the is_read
	 */
	public String getIs_read() {
		return is_read;
	}
	/**
	 * @param is_read the is_read to set
	 */
	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}
	
	/**
	 * @return the message
	 */
	public String getMessage() {
		return Message;
	}
	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		Message = message;
	}
	/**
	 * @return the scheduledTime
	 */
	public String getScheduledTime() {
		return ScheduledTime;
	}
	/**
	 * @param scheduledTime the scheduledTime to set
	 */
	public void setScheduledTime(String scheduledTime) {
		ScheduledTime = scheduledTime;
	}
	/**
	 * @return the channelIds
	 */
	public String getChannelIds() {
		return ChannelIds;
	}
	/**
	 * @param channelIds the channelIds to set
	 */
	public void setChannelIds(String channelIds) {
		ChannelIds = channelIds;
	}
	/**
	 * @return the userName
	 */
	public String getUserName() {
		return UserName;
	}
	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		UserName = userName;
	}
	/**
	 * @return the createdBy
	 */
	public int getCreatedBy() {
		return CreatedBy;
	}
	/**
	 * @param createdBy the createdBy to set
	 */
	public void setCreatedBy(int createdBy) {
		CreatedBy = createdBy;
	}
	/**
	 * @return the createdOn
	 */
	public String getCreatedOn() {
		return CreatedOn;
	}
	/**
	 * @param createdOn the createdOn to set
	 */
	public void setCreatedOn(String createdOn) {
		CreatedOn = createdOn;
	}
	/**
	 * @return the pn_status
	 */
	public String getPn_status() {
		return pn_status;
	}
	/**
	 * @param pn_status the pn_status to set
	 */
	public void setPn_status(String pn_status) {
		this.pn_status = pn_status;
	}
	
	

}
