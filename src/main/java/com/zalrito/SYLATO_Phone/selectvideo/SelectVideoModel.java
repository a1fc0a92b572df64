/*
 * Describes one local video for the picker: cover path, duration, size, modification date,
 * dimensions, rotation, checksum, compressed-file path, media id, and whether the original file or
 * a compressed copy should be used. It inherits id, name, path, selection and equality from
 * FileItem, so two models compare equal by those fields alone. Its Parcel form appends the eleven
 * video fields after the parent's, and the Parcel constructor reads them back in the same order.
 */
package com.zalrito.SYLATO_Phone.selectvideo;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;

public class SelectVideoModel extends FileItem {

    private String mVideoCover;//视频封面
    /**
     * Checked with SelectVideoUtils.isDurationValid before the preview screen lets a video be
     * selected.
     */
    private long mVideoDuration;//视频长度
    /**
     * Kept as text; the preview screen parses it with Long.parseLong to format the size label.
     */
    private String mVideoSize;//视频文件大小
    private String mDateModified;//视频修改日期

    private String mWidth;//视频宽度
    private String mHeight;//视频高度

    private String mRotate;//视频旋转角度
    /**
     * Starts as USE_COMPRESS; the picker sets it to USE_ORIGIN or USE_COMPRESS while the video is
     * selected and to null on deselection, and any value other than USE_ORIGIN, null included,
     * counts as not original.
     */
    private String mCompress = USE_COMPRESS;//1 压缩 0 原视频
    private String mFileMd5;//原视频的MD5
    private String mCompressFilePath; //压缩视频路径
    private String mMediaId;//视频ID

    public static final String USE_COMPRESS = "1";
    public static final String USE_ORIGIN = "0";

    public String getmVideoCover() {
        return mVideoCover;
    }

    public void setmVideoCover(String mVideoCover) {
        this.mVideoCover = mVideoCover;
    }

    public long getmVideoDuration() {
        return mVideoDuration;
    }

    public void setmVideoDuration(long mVideoDuration) {
        this.mVideoDuration = mVideoDuration;
    }

    public String getmVideoSize() {
        return mVideoSize;
    }

    public void setmVideoSize(String mVideoSize) {
        this.mVideoSize = mVideoSize;
    }

    public String getmWidth() {
        return mWidth;
    }

    public void setmWidth(String mWidth) {
        this.mWidth = mWidth;
    }

    public String getmHeight() {
        return mHeight;
    }

    public void setmHeight(String mHeight) {
        this.mHeight = mHeight;
    }

    public String getmRotate() {
        return mRotate;
    }

    public void setmRotate(String mRotate) {
        this.mRotate = mRotate;
    }

    public String getmDateModified() {
        return mDateModified;
    }

    public void setmDateModified(String mDateModified) {
        this.mDateModified = mDateModified;
    }

    public String getmCompress() {
        return mCompress;
    }

    public void setmCompress(String mCompress) {
        this.mCompress = mCompress;
    }

    public String getmFileMd5() {
        return mFileMd5;
    }

    public void setmFileMd5(String mFileMd5) {
        this.mFileMd5 = mFileMd5;
    }

    public String getmCompressFilePath() {
        return mCompressFilePath;
    }

    public void setmCompressFilePath(String mCompressFilePath) {
        this.mCompressFilePath = mCompressFilePath;
    }

    public String getmMediaId() {
        return mMediaId;
    }

    public void setmMediaId(String mMediaId) {
        this.mMediaId = mMediaId;
    }

    /**
     * Concatenates name, path and the video fields for logging; null fields appear as the text
     * null.
     */
    @Override
    public String toString() {
        return  getFileName()+ " +getFilePath+ " + getFilePath() + "+mVideoDurtion+" + mVideoDuration + "+mVideoSize+" + mVideoSize + "+mWidth+" + mWidth + "+mHeight+" + mHeight + "+mRotate+" + mRotate + "+mDateModitify+" + mDateModified + " +mCompress+ " +mCompress;
    }

    /**
     * Order is cover, duration, size, date, width, height, rotation, compress, checksum,
     * compressed path, media id; any change here needs the same change in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mVideoCover);
        dest.writeLong(this.mVideoDuration);
        dest.writeString(this.mVideoSize);
        dest.writeString(this.mDateModified);
        dest.writeString(this.mWidth);
        dest.writeString(this.mHeight);
        dest.writeString(this.mRotate);
        dest.writeString(this.mCompress);
        dest.writeString(this.mFileMd5);
        dest.writeString(this.mCompressFilePath);
        dest.writeString(this.mMediaId);
    }



    /**
     * True only for the exact string USE_ORIGIN; calling equals on the constant keeps a null
     * compress value from throwing.
     */
    public boolean useOrigin() {
        return USE_ORIGIN.equals(mCompress);
    }

    public SelectVideoModel() {
    }

    /**
     * Reads mCompress back as written, so a null choice stays null instead of reverting to the
     * USE_COMPRESS default.
     */
    protected SelectVideoModel(Parcel in) {
        super(in);
        this.mVideoCover = in.readString();
        this.mVideoDuration = in.readLong();
        this.mVideoSize = in.readString();
        this.mDateModified = in.readString();
        this.mWidth = in.readString();
        this.mHeight = in.readString();
        this.mRotate = in.readString();
        this.mCompress = in.readString();
        this.mFileMd5 = in.readString();
        this.mCompressFilePath = in.readString();
        this.mMediaId = in.readString();
    }

    public static final Parcelable.Creator<SelectVideoModel> CREATOR = new Parcelable.Creator<SelectVideoModel>() {
        @Override
        public SelectVideoModel createFromParcel(Parcel source) {
            return new SelectVideoModel(source);
        }

        @Override
        public SelectVideoModel[] newArray(int size) {
            return new SelectVideoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
