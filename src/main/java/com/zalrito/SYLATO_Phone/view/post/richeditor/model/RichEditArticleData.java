/*
 * Holds one editor block as eleven nullable strings, sizes included, behind plain getters and
 * setters that check nothing. It parcels them by writing and reading each string in one fixed
 * order. No field carries @SerializedName, so the JSON keys are the field names as written, such
 * as mediaType or uploadResult.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One block of a rich article as the editor hands it on (to the preview, the draft store and the
 * post request, which serialises it with Gson): its type ("main_header", "edit_paragraph",
 * "image", "video", ...), its text, or its media with poster, description and size.
 */
public class RichEditArticleData implements Parcelable {

    private String type;
    private String text;
    private String url;
    private String poster;
    private String description;
    private String mediaType;
    private String dataId;
    /**
     * Width and height are kept as text, so callers convert them before any arithmetic and must
     * handle null or non-numeric values.
     */
    private String width;
    private String height;
    private String uploadResult;
    private String style;

    public RichEditArticleData() {
    }

    protected RichEditArticleData(Parcel in) {
        // These reads must match writeToParcel one for one: a field added or moved in only one of
        // the two shifts every value after it.
        type = in.readString();
        text = in.readString();
        url = in.readString();
        poster = in.readString();
        description = in.readString();
        mediaType = in.readString();
        dataId = in.readString();
        width = in.readString();
        height = in.readString();
        // readString returns null where a null was written, so unset fields survive the round
        // trip.
        uploadResult = in.readString();
        style = in.readString();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getUploadResult() {
        return uploadResult;
    }

    public void setUploadResult(String uploadResult) {
        this.uploadResult = uploadResult;
    }

    /** CSS of a text block, e.g. "text-align:left;". */
    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    @Override
    public int describeContents() {
        // 0 because the block holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor; keep the two lists in step.
        dest.writeString(type);
        dest.writeString(text);
        dest.writeString(url);
        dest.writeString(poster);
        dest.writeString(description);
        dest.writeString(mediaType);
        dest.writeString(dataId);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeString(uploadResult);
        dest.writeString(style);
    }

    /**
     * Android rebuilds blocks from a Parcel through this, and makes arrays of them with newArray.
     */
    public static final Creator<RichEditArticleData> CREATOR = new Creator<RichEditArticleData>() {
        @Override
        public RichEditArticleData createFromParcel(Parcel in) {
            return new RichEditArticleData(in);
        }

        @Override
        public RichEditArticleData[] newArray(int size) {
            return new RichEditArticleData[size];
        }
    };
}
