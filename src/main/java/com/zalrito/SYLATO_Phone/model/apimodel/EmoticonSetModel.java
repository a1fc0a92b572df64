/*
 * Describes a set of emoticons: its key fields, cover picture, base path, authorisation string and
 * the list of EmoticonModel entries, all filled by Gson. A selected flag sits alongside them and
 * is carried through parceling too. writeToParcel and the Parcel constructor move the parent's
 * state first, then five strings, the typed list, and the flag as one byte. isAuth turns the
 * stored authorisation string into a boolean.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class EmoticonSetModel extends BasicProObject {

    @SerializedName("pk")
    private String mPk;
    @SerializedName("cover_pic")
    private String mCoverPic;
    @SerializedName("skey")
    private String mSkey;
    @SerializedName("base_path")
    private String mBasePath;
    /**
     * Stored as the raw string from JSON; isAuth is the only place it is interpreted.
     */
    @SerializedName("auth")
    private String mAuth;
    @SerializedName("emoticons")
    private List<EmoticonModel> mEmoticonModels;

    /**
     * Not annotated, so Gson binds it to a key spelled like the field. It starts false.
     */
    private boolean mSelected;

    @Override
    public Type getGsonType() {
        return new TypeToken<EmoticonSetModel>(){}.getType();
    }

    public EmoticonSetModel(){

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mPk);
        dest.writeString(this.mCoverPic);
        dest.writeString(this.mSkey);
        dest.writeString(this.mBasePath);
        dest.writeString(this.mAuth);
        // The list is written as element contents only, so the reader must pass
        // EmoticonModel.CREATOR. A null list reads back as null.
        dest.writeTypedList(this.mEmoticonModels);
        // The boolean goes over as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte(this.mSelected ? (byte) 1 : (byte) 0);
    }

    protected EmoticonSetModel(Parcel in) {
        super(in);
        this.mPk = in.readString();
        this.mCoverPic = in.readString();
        this.mSkey = in.readString();
        this.mBasePath = in.readString();
        this.mAuth = in.readString();
        this.mEmoticonModels = in.createTypedArrayList(EmoticonModel.CREATOR);
        this.mSelected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<EmoticonSetModel> CREATOR = new Parcelable.Creator<EmoticonSetModel>() {
        @Override
        public EmoticonSetModel createFromParcel(Parcel source) {
            return new EmoticonSetModel(source);
        }

        @Override
        public EmoticonSetModel[] newArray(int size) {
            return new EmoticonSetModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBasePath() {
        return mBasePath;
    }

    public String getCoverPic() {
        return mCoverPic;
    }

    public List<EmoticonModel> getEmoticonModels() {
        return mEmoticonModels;
    }

    public String getPk() {
        return mPk;
    }

    public String getSkey() {
        return mSkey;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setBasePath(String basePath) {
        this.mBasePath = basePath;
    }

    public void setCoverPic(String coverPic) {
        this.mCoverPic = coverPic;
    }

    public void setEmoticonModels(List<EmoticonModel> emoticonModels) {
        this.mEmoticonModels = emoticonModels;
    }

    public void setPk(String pk) {
        this.mPk = pk;
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }

    public void setSkey(String skey) {
        this.mSkey = skey;
    }

    /**
     * Only an exact "Y" counts; "y", "N" or null all give false.
     */
    public boolean isAuth() {
        return "Y".equals(this.mAuth);
    }
}
