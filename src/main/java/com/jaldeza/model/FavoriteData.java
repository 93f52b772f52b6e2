/*
 * Groups an app's name and id with a list of ScreenDetailListing entries. Each entry records a
 * screen id, mark and sync values, channel ids and a response code. The app fields are private
 * behind accessors, while ScreenDetails is a public list.
 */
package com.jaldeza.model;

import java.util.List;

public class FavoriteData {

    private String AppName;
    private int AppId;

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        this.AppName = appName;
    }

    public int getAppId() {
        return AppId;
    }

    public void setAppId(int appId) {
        this.AppId = appId;
    }

    // Parent Node
    public List<ScreenDetailListing> ScreenDetails;

    // Child Node
    public class ScreenDetailListing {

        public int ScreenId;
        /**
         * Ismark and IsSync are public ints that also have accessors, so both routes change the
         * same value.
         */
        public int Ismark;
        public int IsSync;
        /**
         * This is private and reached through getChannelId and setChannelId, despite the singular
         * accessor names. It holds the ids as a single String.
         */
        private String ChannelIds;
        private int ResponseCode;

        public int getIsSync() {
            return IsSync;
        }

        public void setIsSync(int isSync) {
            IsSync = isSync;
        }

        public int getIsmark() {
            return Ismark;
        }

        public void setIsmark(int ismark) {
            Ismark = ismark;
        }

        public int getResponseCode() {
            return ResponseCode;
        }

        public void setResponseCode(int responseCode) {
            ResponseCode = responseCode;
        }

        public String getChannelId() {
            return ChannelIds;
        }

        public void setChannelId(String channelId) {
            ChannelIds = channelId;
        }

        public int getScreenId() {
            return ScreenId;
        }

        public void setScreenId(int screenId) {
            ScreenId = screenId;
        }
    }

}
