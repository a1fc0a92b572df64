/*
 * Holds one photo item's URLs, text fields, size, offsets and page number, and carries it across
 * Android Parcels. writeToParcel packs the 19 strings and 5 ints into two arrays. CREATOR rebuilds
 * an item through the Parcel constructor, which calls readFromParcel to unpack both arrays by
 * position. isValid decides whether an item counts as valid. The remaining members are getters and
 * setters that do no checking.
 */
package com.zalrito.SYLATO_Phone.view.photo.content.adapters;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable photo item. Strings travel as one 19-element array and ints as one 5-element array,
 * so readFromParcel and writeToParcel must keep the same element order.
 */
public class PhotoScanBaseData implements Parcelable {
    /**
     * Used by the platform when unparceling; createFromParcel hands the Parcel to the Parcel
     * constructor, so all of the read logic stays in readFromParcel.
     */
    public static final Creator<PhotoScanBaseData> CREATOR = new Creator<PhotoScanBaseData>() {
        public PhotoScanBaseData createFromParcel(Parcel source) {
            return new PhotoScanBaseData(source);
        }

        public PhotoScanBaseData[] newArray(int size) {
            return new PhotoScanBaseData[size];
        }
    };
    private int height;
    private int width;
    private String thumbUrl;
    private String contentText;
    private String extraInfo;
    private String hideFlag;
    private String url;
    private String sizeInfo;
    private String type;
    private String linkUrl;
    private int offsetX;
    private int offsetY;
    private String description;
    private String note;
    private String mediaType;
    private int pageNum;
    private String extraTag;
    private String sourceUrl;
    private String picUrl;
    private String subtitle;
    private String title;
    private String articleId;
    private String caption;
    private String gifUrl;

    /**
     * Leaves every string null and every int 0, so isValid returns false until picUrl, articleId
     * and linkUrl are set.
     */
    public PhotoScanBaseData() {
    }

    /**
     * 判断数据是否合法
     */
    public boolean isValid() {
        // True only when picUrl, articleId and linkUrl are all non-null and hideFlag is null or
        // not exactly "Y" after trimming. For example, hideFlag " Y " trims to "Y" and makes the
        // item invalid, while "y" or "N" leave it valid. Empty strings in the three required
        // fields still pass, because only null is checked.
        return this.picUrl != null && this.articleId != null && this.linkUrl != null && (this.hideFlag == null || !"Y".equals(this.hideFlag.trim()));
    }

    public void readFromParcel(Parcel in) {
        // Must equal the 19 strings written in writeToParcel, because Parcel.readStringArray
        // throws when the written length differs from this array's length.
        String[] stringValue = new String[19];
        in.readStringArray(stringValue);
        // Index i here must name the same field as position i in the array built by writeToParcel.
        // Index 5 is picUrl in both, and swapping two lines swaps those values on the receiving
        // side without any error.
        this.url = stringValue[0];
        this.title = stringValue[1];
        this.articleId = stringValue[2];
        this.caption = stringValue[3];
        this.description = stringValue[4];
        this.picUrl = stringValue[5];
        this.type = stringValue[6];
        this.extraInfo = stringValue[7];
        this.sizeInfo = stringValue[8];
        this.linkUrl = stringValue[9];
        this.note = stringValue[10];
        this.hideFlag = stringValue[11];
        this.contentText = stringValue[12];
        this.subtitle = stringValue[13];
        this.mediaType = stringValue[14];
        this.sourceUrl = stringValue[15];
        this.extraTag = stringValue[16];
        this.thumbUrl = stringValue[17];
        this.gifUrl = stringValue[18];
        // The int array comes after the string array in the Parcel, so it must be read second. Its
        // length of 5 must match the written array, or readIntArray throws.
        int[] intValue = new int[5];
        in.readIntArray(intValue);
        this.pageNum = intValue[0];
        this.width = intValue[1];
        this.height = intValue[2];
        this.offsetX = intValue[3];
        this.offsetY = intValue[4];
    }

    /**
     * 0 because no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Strings are written before ints, the same order readFromParcel reads them in. Null
        // fields go in as null array entries and come back as null.
        dest.writeStringArray(new String[]{this.url, this.title, this.articleId, this.caption, this.description, this.picUrl, this.type, this.extraInfo, this.sizeInfo, this.linkUrl, this.note, this.hideFlag, this.contentText, this.subtitle, this.mediaType, this.sourceUrl, this.extraTag, this.thumbUrl, this.gifUrl});
        dest.writeIntArray(new int[]{this.pageNum, this.width, this.height, this.offsetX, this.offsetY});
    }

    /**
     * Used by CREATOR; every field comes from the Parcel.
     */
    public PhotoScanBaseData(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Sets only title and url; the other strings stay null and the ints stay 0, so such an item
     * fails isValid.
     */
    public PhotoScanBaseData(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getContentText() {
        return this.contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    /**
     * A value of "Y", with surrounding spaces ignored, makes isValid return false; hideFlag has no
     * getter in this class.
     */
    public void setHideFlag(String hideFlag) {
        this.hideFlag = hideFlag;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * sizeInfo and extraInfo have only setters here; they are read back only through the Parcel.
     */
    public void setSizeInfo(String sizeInfo) {
        this.sizeInfo = sizeInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLinkUrl() {
        return this.linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getOffsetX() {
        return this.offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return this.offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * mediaType has no setter and is assigned only in readFromParcel. Being final, this getter
     * cannot be overridden.
     */
    public final String getMediaType() {
        return this.mediaType;
    }

    public final void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    public final String getExtraTag() {
        return this.extraTag;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCaption() {
        return this.caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public final String getSourceUrl() {
        return this.sourceUrl;
    }

    public final void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getPageNum() {
        return this.pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getArticleId() {
        return this.articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getGifUrl() {
        return this.gifUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }
}
