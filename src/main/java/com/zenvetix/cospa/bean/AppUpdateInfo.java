/*
 * Holds the details of an app update: version, package, download location, size, change log,
 * checksum and display options. It can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same twelve fields in the same order.
 */
package com.zenvetix.cospa.bean;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class AppUpdateInfo implements Parcelable {
    private String appVersionName;
    private String appPackage;
    private int appVersionCode;
    private String appUrl;
    private long appSize;
    private String appPath;
    private String appChangeLog;
    private String appMd5;
    private String appName;
    /**
     * Stored as an int rather than a boolean. Its meaning comes from whoever sets it.
     */
    private int forceUpdate;
    private String topImage;

    /**
     * Public and mutable, unlike the other fields, yet still included in the parcel as its last
     * byte.
     */
    public boolean showUpdate;

    public String getAppChangeLog() {
        return appChangeLog;
    }

    public String getAppMd5() {
        return appMd5;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getAppPath() {
        return appPath;
    }

    public long getAppSize() {
        return appSize;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public String getTopImage() {
        return topImage;
    }

    public boolean isShowUpdate() {
        return showUpdate;
    }

    public void setAppChangeLog(String appChangeLog) {
        this.appChangeLog = appChangeLog;
    }

    public void setAppMd5(String appMd5) {
        this.appMd5 = appMd5;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setShowUpdate(boolean showUpdate) {
        this.showUpdate = showUpdate;
    }

    public void setTopImage(String topImage) {
        this.topImage = topImage;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here is a contract with the Parcel constructor below. Reordering or
        // adding a field on one side only shifts every later read, for example making appPackage
        // receive appVersionName's bytes.
        parcel.writeString(appVersionName);
        parcel.writeString(appPackage);
        parcel.writeInt(appVersionCode);
        parcel.writeString(appUrl);
        parcel.writeLong(appSize);
        parcel.writeString(appPath);
        parcel.writeString(appChangeLog);
        parcel.writeString(appMd5);
        parcel.writeString(appName);
        parcel.writeInt(forceUpdate);
        parcel.writeString(topImage);
        // A Parcel has no boolean writer used here, so true is stored as 1 and false as 0. The
        // constructor turns any non-zero byte back into true.
        parcel.writeByte((byte) (showUpdate ? 1 : 0));
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays when unparcelling.
     */
    public static final Creator<AppUpdateInfo> CREATOR = new Creator<AppUpdateInfo>() {
        @Override
        public AppUpdateInfo createFromParcel(Parcel source) {
            return new AppUpdateInfo(source);
        }

        @Override
        public AppUpdateInfo[] newArray(int size) {
            return new AppUpdateInfo[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them: strings, ints and the long
     * interleaved, then the flag byte.
     */
    public AppUpdateInfo(Parcel parcel) {
        appVersionName = parcel.readString();
        appPackage = parcel.readString();
        appVersionCode = parcel.readInt();
        appUrl = parcel.readString();
        appSize = parcel.readLong();
        appPath = parcel.readString();
        appChangeLog = parcel.readString();
        appMd5 = parcel.readString();
        appName = parcel.readString();
        forceUpdate = parcel.readInt();
        topImage = parcel.readString();
        showUpdate = parcel.readByte() != 0;
    }

    /**
     * The no-argument constructor leaves every field at its default (null, 0 or false) for the
     * setters to fill.
     */
    public AppUpdateInfo() {
    }
}
