/*
 * Models a content response for app screens: a list of DataResponseResult entries, each with a
 * screen id, a password flag and its content as a string, plus the server response time. The
 * nested classes describe what screen content can hold, such as navigation, table rows, channels,
 * galleries, map, camera, social, mail and directory search views. Other nested classes hold
 * channel trees, sign-up results and publish status. Apart from getters and setters on a few
 * classes there is no logic. Every nested type is a non-static inner class, so it needs an outer
 * instance to be constructed.
 */
package com.jaldeza.model;

import java.util.Date;
import java.util.List;

public class DataResponse {
	
	/**
	 * List of per-screen results; it is null until assigned, because no constructor fills it.
	 */
	public List<DataResponseResult> ContentDatum;

    /**
     * Kept as the raw string received and not parsed into a date.
     */
    public String ServerResponseDateTime;

    /**
     * One screen's entry. Its DataContent field is a String, separate from the DataContent class
     * declared below, and nothing in this class converts the string into that type.
     */
    public class DataResponseResult{
        public String ScreenId;
        public boolean IsPasswordProtected;
        public String Password;
        public String DataContent;
        public String CreatedOn;
        public String ModifiedOn;
        public String TemplateId;

    }
	
	 /**
	  * Describes everything a screen may show. Any section that is never assigned stays null, so a
	  * reader must null-check a section such as MapView or TableView before using it.
	  */
	 public class DataContent {

         public String TemplateId;
         public List<Channel> Channels;
         /**
          * Navigation and MenuItems use the NavigationItem type, as do AppRoot's lists of the same
          * names, so one item shape serves both the screen and the app root.
          */
         public List<NavigationItem> Navigation;
         public List<NavigationItem> MenuItems;
         public List<TableRows> TableRows;
         public String HtmlUrl;
		
		public String BackgroundImg;
    	public String Title;
    	public String BackgroundColor;
	    public AppRoot AppRoot;
    	public boolean IsSecureLaunchApplied;

        public String PnSyncServiceUrl;
        public MapView MapView;
        public List<VideoItem> VideoGallery;
        public CameraView CameraView;
        public FacebookView FacebookView;
        public TwitterView TwitterView;
        /**
         * PivotItems also reuses NavigationItem, the same shape as the navigation and menu lists.
         */
        public List<NavigationItem> PivotItems;

        public DirectorySearchListing DirectorySearchListing;
        public DirectorySearchDetail DirectorySearchDetail;

        public List<ImageItem> ImageGallery;

	    /**
	     * ActiveChannels and ShowChannelPopupOnAppLaunch are strings, not a list or a boolean, so
	     * a reader must parse them itself.
	     */
	    public String ActiveChannels;
        public String ChannelScreenText;
        public String ShowChannelPopupOnAppLaunch;
	    public ThemeView ThemeView;

        public PushNotificationView PushNotificationView;
        public AboutUsView AboutUsView;
        public PushNotificationCenterUrl PushNotificationCenterUrl;

	    public String ModifiedOn;

        public PasswordProtectedView PasswordProtectedView;

        public String id;
        public String xml;

        public List<EventItem> EventItems;
        public TableView TableView;
        public RSSView RSSView;
        public MailView MailView;
        public YouTubeView YouTubeView;
    }
	 

	    /**
	     * App-level settings: the app name, its own menu and navigation lists, and a secure-launch
	     * permission flag that reads false unless set.
	     */
	    public class AppRoot {
	    	public String AppName;
	    	public List<NavigationItem> MenuItems;
	    	public List<NavigationItem> Navigation;
	    	public boolean EnableSecureLaunchPermission;
	    }

    /**
     * One entry in a navigation, menu, pivot or camera-action list. LinkedScreen holds the target
     * screen reference as a string. channelIds holds the channel ids as one string, and nothing
     * here splits it into separate ids.
     */
    public class NavigationItem {
        public String Title;
        public String Value;
        public String Multiline;
        public String CellColor;
        public String CellColorWithAlpha;
        public String LinkedScreen;
        public String ImagePath;
        public String TextColor;
        public String channelIds;
    }

    /**
     * One row of a table. Its Channelids field is spelled differently from NavigationItem's
     * channelIds, so code handling both must use each name as it stands. IsClickable, IsMandatory,
     * IsMultiline and IsExternal are primitive booleans that default to false.
     */
    public class TableRows {
        public String Text;
        public boolean IsClickable;
        public String Channelids;
        public boolean IsMandatory;
        public boolean IsMultiline;
        public boolean IsExternal;
        public String Action;

        public String BackgroundColor;
        public String CellColorWithAlpha;
        public String TextColor;

        public String InputType;
        public String ExternalUrl;
    }

    /**
     * Separate theme identifiers for phone and tablet, both kept as strings.
     */
    public class ThemeView {
        public String PhoneThemeId;
        public String TabletThemeId;
    }

    /**
     * PushNotificationView, AboutUsView, PushNotificationCenterUrl, RSSView and FacebookView share
     * the same Title and Url pair. They are still distinct types, so one cannot be assigned to
     * another.
     */
    public class PushNotificationView {
        public String Title;
        public String Url;
    }

    public class AboutUsView {
        public String Title;
        public String Url;
    }

    public class PushNotificationCenterUrl {
        public String Title;
        public String Url;
    }

    /**
     * Text for a password prompt: the prompt, the message shown for a wrong password, and the
     * submit label.
     */
    public class PasswordProtectedView {
        public String PasswordViewText;
        public String InvalidPasswordText;
        public String PasswordSubmitText;
    }

    /**
     * An event holds its date twice, as a Date and as strDate, and its description twice, whole
     * and split into DescAsList. Nothing in this class keeps either pair consistent.
     */
    public class EventItem {
        public Date date;
        public String strDate;
        public String Time;
        public String Title;
        public String Day;
        public List<String> DescAsList;
        public String Description;
    }

    /**
     * A table is a list of sections, each with a title and its own TableRows list, so rows sit two
     * levels under TableView.
     */
    public class TableView {
        public List<TableSections> TableSections;
    }

    public class TableSections {
        public String Title;
        public List<TableRows> TableRows;
    }

    public class RSSView {
        public String Title;
        public String Url;
    }

    public class FacebookView {
        public String Title;
        public String Url;
    }

    /**
     * Like the Title/Url views above, with an extra HashTag.
     */
    public class TwitterView {
        public String HashTag;
        public String Title;
        public String Url;
    }

    /**
     * Settings for sending mail: delivery address, the URL used to send, recipient, CC, subject,
     * body, a message and a failure message.
     */
    public class MailView {
        public String DeliveryMail;
        public String SendEmailUrl;
        public String Recipient;
        public String CC;
        public String Subject;
        public String Body;
        public String Message;
        public String FailureMsg;
    }

    public class YouTubeView {
        public String Url;
        public String Title;
    }

    /**
     * LogoPosition is a double rather than a string, and Actions reuses NavigationItem for the
     * camera's action list.
     */
    public class CameraView {
        public String OverlayImage;
        public double LogoPosition;
        public List<NavigationItem> Actions;
    }

    /**
     * Holds the center both as a CenterPoint string and as numeric Latitude and Longitude. The
     * doubles read 0.0 when unset, and 0.0 is a real coordinate, so 0.0 alone cannot mark a
     * missing point.
     */
    public class MapView {
        public String CenterPoint;
        public double Latitude;
        public double Longitude;
    }

    /**
     * Gallery items keep a full-size URL and a thumbnail URL side by side. ImageItem adds a title,
     * a screen title and a title color to what VideoItem has.
     */
    public class VideoItem {
        public String Desc;
        public String Descriptioncolor;
        public String VideoURL;
        public String ThumnailURL;
    }

    public class ImageItem {
        public String Title;
        public String Desc;
        public String ScreenTitle;
        public String ImageURL;
        public String ThumnailURL;
        public String Titlecolor;
        public String Descriptioncolor;
    }

    /**
     * Listing side of a directory search: service and resource URLs, the screen linked from a
     * listing entry, and the field mappings used for the listing.
     */
    public class DirectorySearchListing {
        public String ServiceURL;
        public String ResourceURL;
        public String LinkedScreen;
        public List<FieldMappings> FieldMappings;
    }

    /**
     * The detail side holds only field mappings, using the same FieldMappings type as the listing.
     */
    public class DirectorySearchDetail {
        public List<FieldMappings> FieldMappings;
    }

    /**
     * One type serves both listing and detail mappings, so an instance may carry values in only
     * one of the two groups. IsHidden and FieldOrder are strings, so any test or sort on them must
     * parse them first.
     */
    public class FieldMappings {

        // List Mappings
        public String ListFieldType;
        public String LinkedScreenRefFieldId;
        public String LinkedScreenRefFieldDisplayName;
        public boolean IsTopLeftImage;
        public String Width;
        public String Height;

        // Detail Mappings
        public String Name;
        public String DisplayName;
        public String FieldType;
        public String IsHidden;
        public String FieldOrder;
        public String Color;
    }

    /**
     * A channel with its parent link and tree data: hasParent, immediateChildren, totalChildren,
     * the child and parent id lists, and a breadcrumb. userPassword is kept apart from Password.
     */
    public class Channel {
        public int Id;
        public String Name;
        public boolean IsMandatory;

        public int status;
        public int isSync;

        public int ParentId;
        public String ChannelType;
        public String Password;
        public String PasswordInfo;
        public String userPassword;

        public String hasParent;
        public int immediateChildren;
        public int totalChildren;
        public List<String> hasChidren;
        public List<String> parentIds;
        public String breadcrumb;

        public String getUserPassword() {
            return userPassword;
        }

        public void setUserPassword(String userPassword) {
            this.userPassword = userPassword;
        }

        public String getChannelType() {
            return ChannelType;
        }

        public void setChannelType(String ChannelType) {
            this.ChannelType = ChannelType;
        }

        public int getParentId() {
            return ParentId;
        }

        public void setParentId(int ParentId) {
            this.ParentId = ParentId;
        }

        /**
         * Reads the same ChannelType field as getChannelType. setIsProtected also writes
         * ChannelType, so setting either one changes what both getters return.
         */
        public String getIsProtected() {
            return ChannelType;
        }

        public void setIsProtected(String ChannelType) {
            this.ChannelType = ChannelType;
        }

        public String getPassword() {
            return Password;
        }

        public void setPassword(String Password) {
            this.Password = Password;
        }

        public String getPasswordInfo() {
            return PasswordInfo;
        }

        public void setPasswordInfo(String passwordInfo) {
            this.PasswordInfo = passwordInfo;
        }

        public String getHasParent() {
            return hasParent;
        }

        public void setHasParent(String hasParent) {
            this.hasParent = hasParent;
        }

        public int getImmediateChildren() {
            return immediateChildren;
        }

        public void setImmediateChildren(int immediateChildren) {
            this.immediateChildren = immediateChildren;
        }

        public int getTotalChildren() {
            return totalChildren;
        }

        public void setTotalChildren(int totalChildren) {
            this.totalChildren = totalChildren;
        }

        public List<String> getParentIds() {
            return parentIds;
        }

        public void setParentIds(List<String> parentIds) {
            this.parentIds = parentIds;
        }

        public List<String> getHasChidren() {
            return hasChidren;
        }

        public void setHasChidren(List<String> hasChidren) {
            this.hasChidren = hasChidren;
        }

        public String getBreadcrumb() {
            return breadcrumb;
        }

        public void setBreadcrumb(String breadcrumb) {
            this.breadcrumb = breadcrumb;
        }

        /**
         * Fills every field except userPassword, including the hierarchy fields. The parentIds and
         * hasChidren list references are stored as given, not copied.
         */
        public Channel(int Id, String Name, boolean IsMandatory,
                       int status, int isSync, int ParentId, String ChannelType, String Password, String passwordInfo,
                       String hasParent, int immediateChildren, int totalChildren, List<String> parentIds, List<String> hasChidren
                ,String breadcrumb) {
            this.Id = Id;
            this.Name = Name;
            this.IsMandatory = IsMandatory;
            this.status = status;
            this.isSync = isSync;
            this.ParentId =ParentId;
            this.ChannelType = ChannelType;
            this.Password = Password;
            this.PasswordInfo = passwordInfo;

            this.hasParent = hasParent;
            this.immediateChildren = immediateChildren;
            this.totalChildren = totalChildren;
            this.hasChidren = hasChidren;
            this.parentIds = parentIds;
            this.breadcrumb = breadcrumb ;
        }

        /**
         * Leaves userPassword and all hierarchy fields at null or 0. For channels built this way,
         * getHasParent, getParentIds, getHasChidren and getBreadcrumb return null.
         */
        public Channel(int Id, String Name, boolean IsMandatory,
                       int status, int isSync, int ParentId, String ChannelType, String Password, String passwordInfo) {
            this.Id = Id;
            this.Name = Name;
            this.IsMandatory = IsMandatory;
            this.status = status;
            this.isSync = isSync;
            this.ParentId =ParentId;
            this.ChannelType = ChannelType;
            this.Password = Password;
            this.PasswordInfo = passwordInfo;
        }// Channel Constructor End

        /**
         * Takes userPassword just before Password; these are two adjacent String parameters, so
         * callers must pass them in this order. The hierarchy fields stay unset.
         */
        public Channel(int Id, String Name, boolean IsMandatory,
                       int status, int isSync, int ParentId, String ChannelType, String userPassword, String Password, String passwordInfo) {
            this.Id = Id;
            this.Name = Name;
            this.IsMandatory = IsMandatory;
            this.status = status;
            this.isSync = isSync;
            this.ParentId = ParentId;
            this.ChannelType = ChannelType;
            this.Password = Password;
            this.PasswordInfo = passwordInfo;
            this.userPassword = userPassword;
        }// Channel Constructor End

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public boolean IsMandatory() {
            return IsMandatory;
        }

        public void setIsMandatory(boolean IsMandatory) {
            this.IsMandatory = IsMandatory;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getIsSync() {
            return isSync;
        }

        public void setIsSync(int isSync) {
            this.isSync = isSync;
        }
    }
	
    /**
     * Holds the same kinds of event fields as CalanderData, with one difference in type.
     * StartTime, EndTime, StartDate, EndDate, CreatedOn and ModifiedOn are Date values here, with
     * their display strings kept alongside. CalanderData's Offset has no counterpart here.
     */
    public class LocalEventData {

        public String StrandsThatMatch;
        public String Class;
        public int AppId;
        public int Id;
        public String Activity;
        public Date StartTime;
        public String StartTimeString;
        public Date EndTime;
        public String EndTimeString;
        public String Floor;
        public String Day;
        public String RoomNumber;
        public String RoomDescription;
        public String Title;
        public String Description;
        public String Dismiss;
        public String Return;
        public String Leave;
        public String Location;
        public String Comments;
        public String Versus;
        public String Where;
        public Date StartDate;
        public String StartDateString;
        public Date EndDate;
        public String EndDateString;
        public boolean AllDay;
        public String Priority;
        public String Type;
        public String CreatedBy;
        public Date CreatedOn;
        public String ModifiedBy;
        public Date ModifiedOn;
        public String SessionId;
        public String SessionName;
        public String FirstStrand;
        public String SecondStrand;
        public String ThirdStrand;
        public String SessionCategory;
        public String ConcurrentSession;
        public String Speaker;
        public String CoPresenter;
        public String Author;
        public String Affiliation;
        public String PresenterOrganization;
        public String GradeLevel;
        public String Role;
        public String TargetAudience;
        public String Source;
        public String Link;
        public String Opponent;
        public String ScreenId;
        public Boolean IsActive;
        public String ClientTimeZone;

        public String WeekdayScheduled;

    }

    /**
     * Sign-up result. Its fields have package access, so code outside this package can reach them
     * only through the getters and setters.
     */
    public class SignUpResponse {
        String statusCode;
        String statusCodeDescription;
        String userID;

        public String getUserID() {
            return userID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public String getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(String statusCode) {
            this.statusCode = statusCode;
        }

        public String getStatusCodeDescription() {
            return statusCodeDescription;
        }

        public void setStatusCodeDescription(String statusCodeDescription) {
            this.statusCodeDescription = statusCodeDescription;
        }
    }

    /**
     * A channel tree node. listChildren holds child nodes of the same type, so a whole hierarchy
     * hangs from one root and can be walked recursively. isProtected and isSelected are strings,
     * not booleans.
     */
    public class NestedChannel {
        public String backgroundColor;
        public String breadcrumb;
        public int channelId;
        public String channelName;
        public boolean isMandatory;
        public String isProtected;
        public String isSelected;
        public List<NestedChannel> listChildren;
        public int parentId;
        public String password;
        public String passwordInfo;
        public String textColor;

        public int getChannelId() {
            return channelId;
        }

        public void setChannelId(int channelId) {
            this.channelId = channelId;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public boolean isMandatory() {
            return isMandatory;
        }

        public void setIsMandatory(boolean isMandatory) {
            this.isMandatory = isMandatory;
        }

        public String getIsProtected() {
            return isProtected;
        }

        public void setIsProtected(String isProtected) {
            this.isProtected = isProtected;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getPasswordInfo() {
            return passwordInfo;
        }

        public void setPasswordInfo(String passwordInfo) {
            this.passwordInfo = passwordInfo;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public String getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(String isSelected) {
            this.isSelected = isSelected;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public List<NestedChannel> getListChildren() {
            return listChildren;
        }

        public void setListChildren(List<NestedChannel> listChildren) {
            this.listChildren = listChildren;
        }

        public String getBreadcrumb() {
            return breadcrumb;
        }

        public void setBreadcrumb(String breadcrumb) {
            this.breadcrumb = breadcrumb;
        }
    }

    /**
     * Publish status as a text status and a code, plus the server response time.
     */
    public class UpdateService {
        public String PublishStatus;
        public String PublishStatusCode;
        public String ServerResponseDateTime;
    }
}
