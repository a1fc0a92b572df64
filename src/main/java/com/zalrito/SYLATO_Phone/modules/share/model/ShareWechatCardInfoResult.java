/*
 * Describes a share card: type, author, date, cover, content and read count, all kept as raw
 * strings from the JSON. Gson fills it through getGsonType. It is also written to and read from a
 * Parcel, with the read order matching the write order field for field.
 */
package com.zalrito.SYLATO_Phone.modules.share.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;

public class ShareWechatCardInfoResult extends AppBasicProResult {
    @Override
    public Type getGsonType() {
        return new TypeToken<ShareWechatCardInfoResult>(){
        }.getType();
    }

    /**
     * Rebuilds through the protected Parcel constructor, so the six strings come back in the order
     * writeToParcel wrote them.
     */
    public static final Parcelable.Creator<ShareWechatCardInfoResult> CREATOR = new Parcelable.Creator<ShareWechatCardInfoResult>() {
        @Override
        public ShareWechatCardInfoResult createFromParcel(Parcel source) {
            return new ShareWechatCardInfoResult(source);
        }

        @Override
        public ShareWechatCardInfoResult[] newArray(int size) {
            return new ShareWechatCardInfoResult[size];
        }
    };

    @SerializedName("type")
    private String mType;

    @SerializedName("author")
    private String mAuthor;

    @SerializedName("date")
    private String mDate;

    @SerializedName("cover")
    private String mCover;

    @SerializedName("content")
    private String mContent;

    /**
     * read_count stays a string, and nothing here converts it to a number.
     */
    @SerializedName("read_count")
    private String mReadCount;


    public ShareWechatCardInfoResult() {
    }

    public String getAuthor() {
        return mAuthor;
    }

    public String getContent() {
        return mContent;
    }

    public String getCover() {
        return mCover;
    }

    public String getDate() {
        return mDate;
    }

    /**
     * The getter name keeps the JSON key's underscore form.
     */
    public String getRead_count() {
        return mReadCount;
    }

    public String getType() {
        return mType;
    }

    /**
     * An exact, case-sensitive match on "txt"; a null or empty type, or any other value, counts as
     * neither text nor image.
     */
    public boolean isTextType(){
        return !TextUtils.isEmpty(mType) && mType.equals("txt");
    }

    /**
     * The two checks exclude each other, so a type of "image" is never also text.
     */
    public boolean isImageType(){
        return !TextUtils.isEmpty(mType) && mType.equals("image");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base class fields go first, matching super(in), which must read them before these
        // strings.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mType);
        dest.writeString(this.mAuthor);
        dest.writeString(this.mDate);
        dest.writeString(this.mCover);
        dest.writeString(this.mContent);
        dest.writeString(this.mReadCount);
    }

    protected ShareWechatCardInfoResult(Parcel in) {
        super(in);
        this.mType = in.readString();
        this.mAuthor = in.readString();
        this.mDate = in.readString();
        this.mCover = in.readString();
        this.mContent = in.readString();
        this.mReadCount = in.readString();
    }
}
