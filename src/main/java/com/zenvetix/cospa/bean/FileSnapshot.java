/*
 * Carries one directory listing across a Parcel: a parent RipeFile, the list of its child RipeFile
 * entries and a scroll offset. writeToParcel writes parent, list and offset in that order, and the
 * Parcel constructor reads them back in the same order, so both sides must change together. The
 * no-argument constructor leaves all three unset for the setters to fill.
 */
package com.zenvetix.cospa.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 文件快照
 *
 */
public class FileSnapshot implements Parcelable {
    private RipeFile parent;
    private List<RipeFile> files;
    private int scrollOffset;

    public List<RipeFile> getFiles() {
        return files;
    }

    public RipeFile getParent() {
        return parent;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public void setFiles(List<RipeFile> files) {
        this.files = files;
    }

    public void setParent(RipeFile parent) {
        this.parent = parent;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.parent, i);
        parcel.writeTypedList(this.files);
        parcel.writeInt(this.scrollOffset);
    }

    public static final Parcelable.Creator<FileSnapshot> CREATOR = new Parcelable.Creator<FileSnapshot>() {
        @Override
        public FileSnapshot createFromParcel(Parcel parcel) {
            return new FileSnapshot(parcel);
        }

        @Override
        public FileSnapshot[] newArray(int i) {
            return new FileSnapshot[i];
        }
    };

    public FileSnapshot(Parcel parcel) {
        this.parent = parcel.readParcelable(RipeFile.class.getClassLoader());
        // A list written as null by writeTypedList comes back as null here, not as an empty list.
        this.files = parcel.createTypedArrayList(RipeFile.CREATOR);
        this.scrollOffset = parcel.readInt();
    }

    public FileSnapshot() {
    }
}
