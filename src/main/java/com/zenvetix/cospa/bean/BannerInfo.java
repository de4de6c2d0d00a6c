/*
 * Carries a banner switch and a list of banner entries across Android components as a Parcelable.
 * The flag goes into the parcel first and the list second, and the Parcel constructor reads them
 * back in that order. Each entry is a Serializable nested bean with content, link, image, title
 * and type strings.
 */
package com.zenvetix.cospa.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BannerInfo implements Parcelable {
    public boolean showBanner;
    private List<BannerBean> banner;

    public BannerInfo() {
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flag must be written before the list, because the constructor reads the byte first.
        parcel.writeByte((byte) (showBanner ? 1 : 0));
        // writeList writes each element with writeValue, so every BannerBean must be of a type
        // Parcel can write; BannerBean is Serializable, so each element is written as a
        // Serializable.
        parcel.writeList(banner);
    }

    public BannerInfo(Parcel parcel) {
        showBanner = parcel.readByte() != 0;
        // A fresh ArrayList is assigned before readList fills it, so banner is never null on an
        // unparcelled instance. BannerBean's class loader is passed so the entries can be
        // resolved.
        parcel.readList(banner = new ArrayList<>(), BannerBean.class.getClassLoader());
    }

    /**
     * Serializable rather than Parcelable, so Parcel handles each entry through Java serialization
     * when the outer list is written.
     */
    public static class BannerBean implements Serializable {
        public String content;
        public String goUrl;
        public String imagePath;
        public String title;
        public String type;

        public String getContent() {
            return content;
        }

        public String getGoUrl() {
            return goUrl;
        }

        public String getImagePath() {
            return imagePath;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setGoUrl(String goUrl) {
            this.goUrl = goUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    public static final Creator<BannerInfo> CREATOR = new Creator<BannerInfo>() {
        @Override
        public BannerInfo createFromParcel(Parcel source) {
            return new BannerInfo(source);
        }

        @Override
        public BannerInfo[] newArray(int size) {
            return new BannerInfo[size];
        }
    };
}
