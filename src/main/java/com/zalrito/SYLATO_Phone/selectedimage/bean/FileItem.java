/*
 * Holds the id, name, path and selection flag shared by image and video entries, and flattens them
 * into a Parcel after the parent class's own data. Subclasses call super.writeToParcel and
 * super(in) first and then append their own fields, so every level must read back in exactly the
 * order it writes. Equality and hashing both cover all four fields, selection included.
 */
package com.zalrito.SYLATO_Phone.selectedimage.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;

public class FileItem extends BasicProObject {

    private String mFileName;
    private String mFilePath;
    /**
     * -1 marks an item whose id was never set; SelectedImageManager's pending selection map is
     * keyed on this id, so several unset items would share key -1.
     */
    private int mFileId = -1;
    private boolean isSelect = false;

    public FileItem() {

    }

    public int getFileId() {
        return mFileId;
    }

    public void setFileId(int fileId) {
        this.mFileId = fileId;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    /**
     * A null name or path matches only null; two items with id 7 and the same name and path are
     * still unequal if only one of them is selected.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FileItem)) {
            return false;
        }

        FileItem fileItem = (FileItem) o;

        if (mFileId != fileItem.mFileId) {
            return false;
        }
        if (isSelect != fileItem.isSelect) return false;
        if (mFileName != null ? !mFileName.equals(fileItem.mFileName) : fileItem.mFileName != null) {
            return false;
        }
        return mFilePath != null ? mFilePath.equals(fileItem.mFilePath) : fileItem.mFilePath == null;
    }

    /**
     * Folds the same four fields as equals with the usual multiplier 31, so equal items get equal
     * hashes; flipping the selection flag changes the hash.
     */
    @Override
    public int hashCode() {
        int result = mFileId;
        result = 31 * result + (mFileName != null ? mFileName.hashCode() : 0);
        result = 31 * result + (mFilePath != null ? mFilePath.hashCode() : 0);
        result = 31 * result + (isSelect ? 1 : 0);
        return result;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public Type getGsonType() {
        return null;
    }

    /**
     * Parent data comes first, then id, name, path, and the selection flag as one byte (1 or 0);
     * the Parcel constructor below reads them back in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mFileId);
        dest.writeString(this.mFileName);
        dest.writeString(this.mFilePath);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    /**
     * Must mirror writeToParcel field for field; any nonzero byte reads back as selected.
     */
    protected FileItem(Parcel in) {
        super(in);
        this.mFileId = in.readInt();
        this.mFileName = in.readString();
        this.mFilePath = in.readString();
        this.isSelect = in.readByte() != 0;
    }

    /**
     * Lets the platform rebuild FileItem instances from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<FileItem> CREATOR = new Parcelable.Creator<FileItem>() {
        @Override
        public FileItem createFromParcel(Parcel source) {
            return new FileItem(source);
        }

        @Override
        public FileItem[] newArray(int size) {
            return new FileItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
