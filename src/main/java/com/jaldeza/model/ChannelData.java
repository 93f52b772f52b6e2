/*
 * Represents one selectable channel: id, name, mandatory flag, status and sync values, parent id,
 * type and password data, plus a checked flag for selection. It implements Android's Parcelable so
 * instances can be passed in a Bundle or Intent. writeToParcel flattens the fields in a fixed
 * order, and CREATOR rebuilds them by reading in that same order. The constructors differ only in
 * how many fields they fill; any field not passed keeps its Java default of 0, false or null.
 */
package com.jaldeza.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelData implements Parcelable {
    int id;
    String name;
    boolean isMendatory;
    int status;
    int isSync;
    /**
     * Starts false. Only setChecked, toggleChecked, the two-argument constructor and
     * createFromParcel change it.
     */
    boolean checked = false;

    public int ParentId;
    public String ChannelType;
    public String Password;
    public String PasswordInfo;

    public ChannelData() {}

    /**
     * Leaves status, isSync, ParentId, ChannelType and both password fields at their defaults.
     */
    public ChannelData(int id, String name, boolean isMendatory) {
        this.id = id;
        this.name = name;
        this.isMendatory = isMendatory;
    }

    public ChannelData(int id, String name, boolean isMendatory,int status,int isSync,
                       int ParentId, String ChannelType, String Password,String passwordInfo) {
        this.id = id;
        this.name = name;
        this.isMendatory = isMendatory;
        this.status = status;
        this.isSync = isSync;
        this.ParentId = ParentId;
        this.ChannelType = ChannelType;
        this.Password = Password;
        this.PasswordInfo = passwordInfo;

    }

    public ChannelData(String name) {
        this.name = name;
    }

    public ChannelData(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }

    public int getParentId() {
        return ParentId;
    }

    public void setParentId(int ParentId) {
        this.ParentId = ParentId;
    }

    public String getChannelType() {
        return ChannelType;
    }

    public void setChannelType(String ChannelType) {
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

    public void setPasswordInfo(String PasswordInfo) {
        this.PasswordInfo = PasswordInfo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores the new mandatory flag and returns it, so the return value always equals the
     * argument.
     */
    public boolean setIsMendatory(boolean ismendatory) {
        this.isMendatory = ismendatory;
        return isMendatory;
    }

    public boolean getIsMendatory() {
        return isMendatory;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public int getIsSync() {
        return isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Returns only the name, so anything that renders this object through toString shows the name,
     * or null when no name was set.
     */
    @Override
    public String toString() {
        return name;
    }

    public void toggleChecked() {
        checked = !checked;
    }

    /**
     * Returns 0 because nothing written to the parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This field order is the wire format. createFromParcel reads id, name, status, isSync,
     * isMendatory, checked, ParentId, ChannelType, Password and PasswordInfo in exactly this
     * sequence. Adding or moving a field needs the same change in both places, or every later
     * value is read misaligned. The two booleans are written as bytes 1 or 0, and flags is not
     * used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.status);
        dest.writeInt(this.isSync);
        dest.writeByte((byte) (this.isMendatory ? 1 : 0));
        dest.writeByte((byte) (this.checked ? 1 : 0));
        dest.writeInt(this.ParentId);
        dest.writeString(this.ChannelType);
        dest.writeString(this.Password);
        dest.writeString(this.PasswordInfo);
    }

    public static final Parcelable.Creator<ChannelData> CREATOR
            = new Parcelable.Creator<ChannelData>() {
        @Override
        public ChannelData createFromParcel(Parcel source) {
            ChannelData cb = new ChannelData();
            cb.id = source.readInt();
            cb.name = source.readString();
            cb.status = source.readInt();
            cb.isSync = source.readInt();
            // Any nonzero byte reads back as true, which matches the 1/0 encoding in
            // writeToParcel.
            cb.isMendatory = source.readByte() != 0;
            cb.checked = source.readByte() != 0;
            cb.ParentId = source.readInt();
            cb.ChannelType = source.readString();
            cb.Password = source.readString();
            cb.PasswordInfo = source.readString();
            return cb;
        }

        @Override
        public ChannelData[] newArray(int size) {
            return new ChannelData[size];
        }
    };


}
