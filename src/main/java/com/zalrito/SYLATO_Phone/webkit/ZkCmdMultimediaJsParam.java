/*
 * Media task state with the task id, status, response, preview base64, and width and height, all
 * held as strings. Setters return this for chaining, and getters exist only for the id, status,
 * response and preview. Gson uses the @SerializedName keys, and the parcel write and read orders
 * mirror each other.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;

public class ZkCmdMultimediaJsParam extends BasicProObject {

    public static final Parcelable.Creator<ZkCmdMultimediaJsParam> CREATOR = new Parcelable.Creator<ZkCmdMultimediaJsParam>() {
        @Override
        public ZkCmdMultimediaJsParam createFromParcel(Parcel in) {
            return new ZkCmdMultimediaJsParam(in);
        }

        @Override
        public ZkCmdMultimediaJsParam[] newArray(int size) {
            return new ZkCmdMultimediaJsParam[size];
        }
    };
    /**
     * ZkCmdJsonHelper fills this with the loaded file's local path. createMultimediaJson nests it
     * as an object when it holds JSON object text.
     */
    @SerializedName("response")
    private String mResponse;
    @SerializedName("preview_base64")
    private String mPreviewBase64;
    /**
     * Width and height have setters but no getters.
     */
    @SerializedName("height")
    private String mHeight;
    @SerializedName("task_status")
    private String mTaskStatus;
    @SerializedName("task_id")
    private String mTaskId;
    @SerializedName("width")
    private String mWidth;

    public ZkCmdMultimediaJsParam() {
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ZkCmdMultimediaJsParam>() {
        }.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPreviewBase64() {
        return mPreviewBase64;
    }

    public String getResponse() {
        return mResponse;
    }

    public String getTaskId() {
        return mTaskId;
    }

    public String getTaskStatus() {
        return mTaskStatus;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public ZkCmdMultimediaJsParam setHeight(String height) {
        this.mHeight = height;
        return this;
    }

    public ZkCmdMultimediaJsParam setPreviewBase64(String previewBase64) {
        this.mPreviewBase64 = previewBase64;
        return this;
    }

    public ZkCmdMultimediaJsParam setResponse(String response) {
        this.mResponse = response;
        return this;
    }

    public ZkCmdMultimediaJsParam setTaskId(String taskId) {
        this.mTaskId = taskId;
        return this;
    }

    public ZkCmdMultimediaJsParam setTaskStatus(String taskStatus) {
        this.mTaskStatus = taskStatus;
        return this;
    }

    public ZkCmdMultimediaJsParam setWidth(String width) {
        this.mWidth = width;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the task id first and the response last, an order unlike the declarations; the
        // Parcel constructor must read in the same sequence.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mTaskId);
        dest.writeString(this.mPreviewBase64);
        dest.writeString(this.mTaskStatus);
        dest.writeString(this.mWidth);
        dest.writeString(this.mHeight);
        dest.writeString(this.mResponse);
    }

    protected ZkCmdMultimediaJsParam(Parcel in) {
        super(in);
        this.mTaskId = in.readString();
        this.mPreviewBase64 = in.readString();
        this.mTaskStatus = in.readString();
        this.mWidth = in.readString();
        this.mHeight = in.readString();
        this.mResponse = in.readString();
    }
}
