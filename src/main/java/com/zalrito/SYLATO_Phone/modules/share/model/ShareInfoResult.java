/*
 * Holds share settings returned by the server. Gson parses it through getGsonType, and it can also
 * be written to a Parcel. share_type selects the payload, and isMiniProgram reports whether it is
 * exactly "mp". writeToParcel and the Parcel constructor must keep the same order: base fields,
 * the type string, then the two nested objects.
 */
package com.zalrito.SYLATO_Phone.modules.share.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;

public class ShareInfoResult extends AppBasicProResult {
    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass keeps the full type, which Gson needs to build this
        // class.
        return new TypeToken<ShareInfoResult>(){
        }.getType();
    }

    @SerializedName("share_type")
    private String shareType;

    @SerializedName("wechat_program_share")
    private ShareWechatProgramResult mWechatProgram;

    @SerializedName("wechat_timeline_share")
    private ShareWechatTimelineResult mWechatTimeline;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.shareType);
        dest.writeParcelable(this.mWechatProgram, flags);
        dest.writeParcelable(this.mWechatTimeline, flags);
    }

    public ShareInfoResult() {
    }

    protected ShareInfoResult(Parcel in) {
        super(in);
        this.shareType = in.readString();
        // Each nested object is read with its own class loader so its CREATOR can be found.
        this.mWechatProgram = in.readParcelable(ShareWechatProgramResult.class.getClassLoader());
        this.mWechatTimeline = in.readParcelable(ShareWechatTimelineResult.class.getClassLoader());
    }

    public static final Parcelable.Creator<ShareInfoResult> CREATOR = new Parcelable.Creator<ShareInfoResult>() {
        @Override
        public ShareInfoResult createFromParcel(Parcel source) {
            return new ShareInfoResult(source);
        }

        @Override
        public ShareInfoResult[] newArray(int size) {
            return new ShareInfoResult[size];
        }
    };

    public boolean isMiniProgram(){
        // Case-sensitive: "mp" gives true, while "MP", an empty string or null give false.
        return shareType != null && !TextUtils.isEmpty(shareType) && shareType.equals("mp");
    }

    public ShareWechatProgramResult getWechatProgram() {
        return mWechatProgram;
    }

    public ShareWechatTimelineResult getWechatTimeline() {
        return mWechatTimeline;
    }
}
