/*
 * Describes one verification or medal entry as three strings: a type code, text content and a
 * picture. It serves as a Gson target and as a Parcelable. writeToParcel and the Parcel
 * constructor share the order type, content, pic, after the base class data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 用户认证信息model
 */
public class UserVerifyModel extends BasicProObject {
    /**
     * Fields declared in an annotation type are implicitly public static final, so these are plain
     * string constants, reachable as UserVerifyModel.UserAuthorityType.USER_VERIFY and USER_KOL.
     */
    public @interface UserAuthorityType {
        String USER_VERIFY = "1";
        String USER_KOL = "2";
    }

    private String type;
    @SerializedName("content")
    private String content;
    @SerializedName("pic")
    private String pic;

    public UserVerifyModel() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.type);
        dest.writeString(this.content);
        dest.writeString(this.pic);
    }

    protected UserVerifyModel(Parcel in) {
        super(in);
        // The read order must mirror writeToParcel exactly; swapping any two reads would put
        // values into the wrong fields.
        this.type = in.readString();
        this.content = in.readString();
        this.pic = in.readString();
    }

    public static final Parcelable.Creator<UserVerifyModel> CREATOR = new Parcelable.Creator<UserVerifyModel>() {
        @Override
        public UserVerifyModel createFromParcel(Parcel source) {
            return new UserVerifyModel(source);
        }

        @Override
        public UserVerifyModel[] newArray(int size) {
            return new UserVerifyModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent() {
        return content;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<UserVerifyModel>() {
        }.getType();
    }

    public String getPic() {
        return pic;
    }

    public String getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setType(String type) {
        this.type = type;
    }
}
