/*
 * Describes one app: ids, names, organization, maker and the maker's app count.
 */
package com.jaldeza.model;

public class EmulatorAppDetail {
    public int AppId;
    public String ApplicationName;
    public String AppIOSName;
    public String Organization;
    public String AppMaker;
    public int TotalAppsByMaker;
}
