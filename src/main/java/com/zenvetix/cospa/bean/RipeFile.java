/*
 * Describes one file or folder entry and passes it between components as a Parcelable. The getters
 * for name, size, date, suffix, path, child count and directory flag fill their field from the
 * underlying File on the first call. After that they return the cached value, even if the file
 * changes. Those getters read the file field directly, which only setFile, getFile or the Parcel
 * constructor sets. An entry built from a path alone therefore reports null or zero for them until
 * getFile has been called. Two entries are equal when their paths are equal.
 */
package com.zenvetix.cospa.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.StringHelper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zenvetix.cospa.utils.FileUtil;

import java.io.File;

/**
 * 文件类
 *
 */
public class RipeFile implements Parcelable {
    // 是否被选中
    private boolean isSelected;
    // 文件对象
    private File file;
    // 文件名
    private String name;
    // 文件大小
    private String size;
    // 文件修改日期
    private String date;
    // 文件扩展名
    private String suffix;
    //文件全路径
    private String path;
    /**
     * @title 是否是文件夹
     */
    private Boolean isDirectory;
    /**
     * @title 当前文件夹有多少个文件
     */
    private Integer childCount;
    /**
     * @title 当前页的索引
     */
    private int indexPape;
    /**
     * @title 最大页数
     */
    private int maxPage;
    /**
     * @title 当前文件夹上一级的文件夹名称
     */
    private String parentName;
    /**
     * @title 当前文件夹上一级的文件夹路径
     */
    private String parentPath;
    /**
     * @title 当前页面的文件的完整路径
     */
    private String currPagePath;
    /**
     * @title 根目录的路径
     */
    private String rootPath;

    public RipeFile() {
    }

    /**
     * 重写equals方法
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        // Compares only the path strings, with TextUtils.equals handling null, so two entries with
        // null paths count as equal and cached fields such as name or size are ignored.
        if (obj instanceof RipeFile) {
            RipeFile file = (RipeFile) obj;
            return TextUtils.equals(file.path, path);
        } else {
            // Any argument that is not a RipeFile, null included, falls back to Object identity
            // and so gives false.
            return super.equals(obj);
        }
    }

    public boolean exists() {
        // getFile builds a new File on each call, so this asks the file system every time.
        File file = getFile();
        return file != null && file.exists();
    }

    public int getChildCount() {
        // Counted once from file.list(), which returns null for a non-directory or on an I/O
        // error; that case counts as 0. For example, a folder with 3 entries caches 3, and entries
        // added later are not seen until setChildCount(null) clears the cache.
        if (childCount == null && file != null) {
            String[] childFiles = file.list();
            childCount = childFiles == null ? 0 : childFiles.length;
        }

        return childCount == null ? 0 : childCount;
    }

    public String getCurrPagePath() {
        return currPagePath;
    }

    public String getDate() {
        if (date == null && file != null) {
            // Cached as the last-modified time formatted with the pattern yyyy-MM-dd.
            date = StringHelper.formatTime(file.lastModified(), "yyyy-MM-dd");
        }
        return date;
    }

    public File getFile() {
        // Rebuilds the File from getPath on each call and stores it, which also lets the lazy
        // getters work. Either path or file must be set first; with both null, new File(null)
        // throws NullPointerException.
        return file = new File(getPath());
    }

    public int getIndexPape() {
        return indexPape;
    }

    public Boolean getIsDirectory() {
        return isDirectory;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public int getMaxPage() {
        return maxPage;
    }

    public String getName() {
        if (name == null && file != null) {
            name = file.getName();
        }
        return this.name;
    }

    public String getParentName() {
        return parentName;
    }

    public String getParentPath() {
        return parentPath;
    }

    public String getPath() {
        if (path == null && file != null) {
            path = file.getAbsolutePath();
        }
        return path;
    }

    public String getRootPath() {
        return rootPath;
    }

    public String getSize() {
        if (size == null && file != null) {
            // Cached once from file.length(), as formatted by FileUtil.formatFileSize.
            size = FileUtil.formatFileSize(file.length());
        }
        return this.size;
    }

    public String getSuffix() {
        if (suffix == null && file != null) {
            suffix = FileUtil.getFileExtension(file).toUpperCase();
        }

        return this.suffix;
    }

    public boolean isDirectory() {
        if (this.isDirectory == null && file != null) {
            this.isDirectory = file.isDirectory();
        }
        // With no cached flag and no file, this returns false, whereas getIsDirectory would return
        // null.
        return this.isDirectory == null ? false : this.isDirectory;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void setChildCount(Integer childCount) {
        this.childCount = childCount;
    }

    public void setCurrPagePath(String currPagePath) {
        this.currPagePath = currPagePath;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFile(File file) {
        // Also replaces path, but name, size, date, suffix, child count and the directory flag
        // keep any values cached from the previous file. A null file throws NullPointerException
        // here.
        this.file = file;
        this.path = file.getAbsolutePath();
    }

    public void setIndexPape(int indexPape) {
        this.indexPape = indexPape;
    }

    public void setIsDirectory(Boolean directory) {
        isDirectory = directory;
    }

    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setSelected(boolean selected) {
        // Only folders take the flag; for files the call does nothing, while setIsSelected sets it
        // for any entry. isDirectory() may read the file system here.
        if (!isDirectory()) {
            return;
        } else {
            isSelected = selected;
        }
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The boolean goes as a single byte, 1 or 0, and the File goes through writeSerializable.
        parcel.writeByte((byte) (isSelected ? 1 : 0));
        parcel.writeSerializable(this.file);
        parcel.writeString(this.name);
        parcel.writeString(this.size);
        parcel.writeString(this.date);
        parcel.writeString(this.suffix);
        parcel.writeString(this.path);
        // writeValue keeps null for these boxed fields, so after unparceling they are still
        // computed lazily instead of reading as false or 0.
        parcel.writeValue(this.isDirectory);
        parcel.writeValue(this.childCount);
        parcel.writeInt(this.indexPape);
        parcel.writeInt(this.maxPage);
        parcel.writeString(this.parentName);
        parcel.writeString(this.parentPath);
        parcel.writeString(this.currPagePath);
        parcel.writeString(this.rootPath);
    }

    public static final Parcelable.Creator<RipeFile> CREATOR = new Parcelable.Creator<RipeFile>() {
        @Override
        public RipeFile createFromParcel(Parcel parcel) {
            return new RipeFile(parcel);
        }

        @Override
        public RipeFile[] newArray(int i) {
            return new RipeFile[i];
        }
    };

    /**
     * Takes no File, so file stays null until setFile or getFile is called, and the lazy getters
     * return null or zero meanwhile.
     */
    public RipeFile(boolean isSelected, String name, String size, String date, String suffix, String path,
            Boolean isDirectory, Integer childCount, int indexPape, int maxPage, String parentName, String parentPath,
            String currPagePath, String rootPath) {
        this.isSelected = isSelected;
        this.name = name;
        this.size = size;
        this.date = date;
        this.suffix = suffix;
        this.path = path;
        this.isDirectory = isDirectory;
        this.childCount = childCount;
        this.indexPape = indexPape;
        this.maxPage = maxPage;
        this.parentName = parentName;
        this.parentPath = parentPath;
        this.currPagePath = currPagePath;
        this.rootPath = rootPath;
    }

    public RipeFile(Parcel parcel) {
        // Reads fields in exactly the order writeToParcel wrote them; any change on one side must
        // be made on the other.
        this.isSelected = parcel.readByte() != 0;
        this.file = (File) parcel.readSerializable();
        this.name = parcel.readString();
        this.size = parcel.readString();
        this.date = parcel.readString();
        this.suffix = parcel.readString();
        this.path = parcel.readString();
        this.isDirectory = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        this.childCount = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.indexPape = parcel.readInt();
        this.maxPage = parcel.readInt();
        this.parentName = parcel.readString();
        this.parentPath = parcel.readString();
        this.currPagePath = parcel.readString();
        this.rootPath = parcel.readString();
    }
}
