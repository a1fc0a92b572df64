/*
 * Holds a share-poster payload that Gson fills from the JSON keys named in @SerializedName, with
 * two private nested objects for mini-program share data and for the sharing user. Callers read
 * the nested values through outer getters that return "" when the nested object is absent, so they
 * never touch the nested classes directly. The model and both nested classes move between
 * components as Parcelables. Each writeToParcel lets the superclass write first and then writes
 * its fields in exactly the order its Parcel constructor reads them.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FlockPosterModel extends BasicProObject {

    /**
     * Raw show flag; isPosterShow turns it into a boolean.
     */
    @SerializedName("share_poster_show")
    private String mPosterShow;
    @SerializedName("wechat_program_share")
    private WechatProgramShare mWechatProgramShare;
    @SerializedName("poster_url")
    private String mPosterUrl;
    @SerializedName("poster_desc")
    private String mPosterDesc;
    @SerializedName("mp_qrcode")
    private String mMpQrcode;
    @SerializedName("share_user_info")
    private ShareUesrInfo mShareUser;
    private String mFlockLogo;
    private String mFlockTitle;
    private String mFlockMediaName;
    private String mFlockIntroduction;
    @SerializedName("poster_data")
    private ArrayList<FlockItemModel> mPosterData;

    /**
     * Returns "" rather than null when the share object is missing from the JSON or parcel; the
     * same pattern holds for getAppPath, getThumbUlr and the getShareUser* methods.
     */
    public String getAppId() {
        if (mWechatProgramShare != null) {
            return mWechatProgramShare.mAppId;
        }
        return "";
    }

    public String getAppPath() {
        if (mWechatProgramShare != null) {
            return mWechatProgramShare.mAppPath;
        }
        return "";
    }

    /**
     * The anonymous TypeToken subclass is how Gson captures a concrete Type at runtime; here it
     * yields the FlockPosterModel type.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<FlockPosterModel>() {
        }.getType();
    }

    public String getShareUserLogo() {
        if (mShareUser != null) {
            return mShareUser.mLogo;
        }
        return "";
    }

    public String getShareUserName() {
        if (mShareUser != null) {
            return mShareUser.mName;
        }
        return "";
    }

    /**
     * Its result feeds isShareTypeUser; a present user with a null type returns null here, not "".
     */
    public String getShareUserType() {
        if (mShareUser != null) {
            return mShareUser.mType;
        }
        return "";
    }

    public String getThumbUlr() {
        if (mWechatProgramShare != null) {
            return mWechatProgramShare.mThumbUlr;
        }
        return "";
    }

    /**
     * The order is shared with the Parcel constructor below, so a new field must go into the same
     * slot in both places. Nested objects go through writeParcelable, which records their class so
     * readParcelable can find their CREATOR. The list uses writeTypedList, which pairs with
     * createTypedArrayList and FlockItemModel.CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mPosterShow);
        dest.writeParcelable(mWechatProgramShare, flags);
        dest.writeString(mPosterUrl);
        dest.writeString(mPosterDesc);
        dest.writeString(mMpQrcode);
        dest.writeParcelable(mShareUser, flags);
        dest.writeString(mFlockLogo);
        dest.writeString(mFlockTitle);
        dest.writeString(mFlockMediaName);
        dest.writeString(mFlockIntroduction);
        dest.writeTypedList(mPosterData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * super(in) must run first because the superclass wrote its data ahead of these fields. The
     * class loaders passed to readParcelable let the private nested classes be resolved.
     */
    protected FlockPosterModel(Parcel in) {
        super(in);
        mPosterShow = in.readString();
        mWechatProgramShare = in.readParcelable(WechatProgramShare.class.getClassLoader());
        mPosterUrl = in.readString();
        mPosterDesc = in.readString();
        mMpQrcode = in.readString();
        mShareUser = in.readParcelable(ShareUesrInfo.class.getClassLoader());
        mFlockLogo = in.readString();
        mFlockTitle = in.readString();
        mFlockMediaName = in.readString();
        mFlockIntroduction = in.readString();
        mPosterData = in.createTypedArrayList(FlockItemModel.CREATOR);
    }

    /**
     * The platform calls this to rebuild instances from a parcel; its name and static placement
     * are what the Parcelable contract looks up.
     */
    public static final Parcelable.Creator<FlockPosterModel> CREATOR = new Parcelable.Creator<FlockPosterModel>() {

        @Override
        public FlockPosterModel createFromParcel(Parcel source) {
            return new FlockPosterModel(source);
        }

        @Override
        public FlockPosterModel[] newArray(int size) {
            return new FlockPosterModel[size];
        }
    };

    public String getFlockIntroduction() {
        return mFlockIntroduction;
    }

    public String getFlockLogo() {
        return mFlockLogo;
    }

    public String getFlockMediaName() {
        return mFlockMediaName;
    }

    public String getFlockTitle() {
        return mFlockTitle;
    }

    public String getMpQrcode() {
        return mMpQrcode;
    }

    /**
     * Returns the field itself, so changes to the returned list change this model; it is null when
     * the JSON had no poster_data.
     */
    public ArrayList<FlockItemModel> getPosterData() {
        return mPosterData;
    }

    public String getPosterDesc() {
        return mPosterDesc;
    }

    public String getPosterUrl() {
        return mPosterUrl;
    }

    public WechatProgramShare getWechatProgramShare() {
        return mWechatProgramShare;
    }

    /**
     * Example: "Y" gives true, while "y", "N", "" or null give false. The isEmpty check returns
     * false for null before equals is reached.
     */
    public boolean isPosterShow() {
        return !TextUtils.isEmpty(mPosterShow) && mPosterShow.equals("Y");
    }

    /**
     * True only when a share user exists and its type is exactly "user". A missing user, a null
     * type or "User" all give false.
     */
    public boolean isShareTypeUser() {
        return mShareUser != null && "user".equals(getShareUserType());
    }

    public void setFlockIntroduction(String mFlockIntroduction) {
        this.mFlockIntroduction = mFlockIntroduction;
    }

    public void setFlockLogo(String mFlockLogo) {
        this.mFlockLogo = mFlockLogo;
    }

    public void setFlockMediaName(String mFlockMediaName) {
        this.mFlockMediaName = mFlockMediaName;
    }

    public void setFlockTitle(String mFlockTitle) {
        this.mFlockTitle = mFlockTitle;
    }

    /**
     * Sharing-user data mapped from the keys type, logo and name; because the class is private, it
     * is read only through the outer getShareUser* methods.
     */
    private static class ShareUesrInfo extends BasicProObject {

        @SerializedName("type")
        private String mType;
        @SerializedName("logo")
        private String mLogo;
        @SerializedName("name")
        private String mName;

        @Override
        public Type getGsonType() {
            return new TypeToken<ShareUesrInfo>() {
            }.getType();
        }

        /**
         * Writes type, logo and name after the superclass data, the same order the constructor
         * below reads them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(mType);
            dest.writeString(mLogo);
            dest.writeString(mName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        protected ShareUesrInfo(Parcel in) {
            super(in);
            mType = in.readString();
            mLogo = in.readString();
            mName = in.readString();
        }

        public static final Parcelable.Creator<ShareUesrInfo> CREATOR = new Parcelable.Creator<ShareUesrInfo>() {

            @Override
            public ShareUesrInfo createFromParcel(Parcel source) {
                return new ShareUesrInfo(source);
            }

            @Override
            public ShareUesrInfo[] newArray(int size) {
                return new ShareUesrInfo[size];
            }
        };
    }

    /**
     * Mini-program share data: app id, path and thumbnail URL, exposed through getAppId,
     * getAppPath and getThumbUlr.
     */
    private static class WechatProgramShare extends BasicProObject {

        @SerializedName("mp_app_id")
        private String mAppId;
        @SerializedName("mp_app_path")
        private String mAppPath;
        @SerializedName("mp_share_thumb_url")
        private String mThumbUlr;

        @Override
        public Type getGsonType() {
            return new TypeToken<WechatProgramShare>() {
            }.getType();
        }

        /**
         * Writes app id, path and thumbnail after the superclass data, matching the read order in
         * the constructor below.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(mAppId);
            dest.writeString(mAppPath);
            dest.writeString(mThumbUlr);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        protected WechatProgramShare(Parcel in) {
            super(in);
            mAppId = in.readString();
            mAppPath = in.readString();
            mThumbUlr = in.readString();
        }

        public static final Parcelable.Creator<WechatProgramShare> CREATOR = new Parcelable.Creator<WechatProgramShare>() {

            @Override
            public WechatProgramShare createFromParcel(Parcel source) {
                return new WechatProgramShare(source);
            }

            @Override
            public WechatProgramShare[] newArray(int size) {
                return new WechatProgramShare[size];
            }
        };
    }
}
