/*
 * Wraps a single picture string, mapped from the JSON key "pic", with equality and hashing based
 * only on that string. Null and empty pictures count as the same value, so two such models compare
 * equal and both hash to 0. This keeps equals and hashCode consistent for use in sets and maps.
 * The class also supports Parcel transfer and cloning.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class UserFlagModel extends BasicProObject{
    @SerializedName("pic")
    private String mPic;
    public UserFlagModel(){
    }
    /**
     * 按pic比较，null与空pic视为相等
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // instanceof also accepts subclasses, so a subclass instance with the same pic compares
        // equal to this one.
        if (!(obj instanceof UserFlagModel)) return false;
        UserFlagModel temp = (UserFlagModel) obj;
        if(TextUtils.isEmpty(mPic)) {
            // A null or empty pic here matches another pic that is null or empty.
            if(!TextUtils.isEmpty(temp.getPic()))return false;
        }else{
            // A non-empty pic must equal the other pic exactly.
            if(!mPic.equals(temp.getPic()))return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: a pic of "a.png" hashes as "a.png".hashCode(), while null and "" both give 0,
        // which matches the equality rule in equals.
        return TextUtils.isEmpty(mPic) ? 0 : mPic.hashCode();
    }

    /**
     * 实现clone方法，失败时返回null
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        UserFlagModel userFlagModel = null;
        try{
            // CloneNotSupportedException is an Exception, so it is caught and logged here rather
            // than thrown, and callers need to check the result for null.
            userFlagModel = (UserFlagModel) super.clone();
        }catch(Exception e) {
            e.printStackTrace();
        }
        return userFlagModel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mPic);
    }
    protected UserFlagModel(Parcel in) {
        super(in);
        this.mPic = in.readString();
    }
    public static final Parcelable.Creator<UserFlagModel> CREATOR = new Parcelable.Creator<UserFlagModel>() {
        public UserFlagModel createFromParcel(Parcel source) {
            return new UserFlagModel(source);
        }

        public UserFlagModel[] newArray(int size) {
            return new UserFlagModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<UserFlagModel>() {
        }.getType();
    }

    public String getPic() {
        return mPic;
    }
    public void setPic(String pic) {
        this.mPic = pic;
    }

    @Override
    public String toString() {
        return "UserFlagModel{" +
                "mPic='" + mPic + '\'' +
                '}';
    }
}
