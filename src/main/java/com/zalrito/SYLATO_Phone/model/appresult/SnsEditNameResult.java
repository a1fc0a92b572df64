/*
 * Holds the nickname returned by a name change and carries it as a Parcelable and through Gson.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * The answer to a nickname change: the nickname the server stored.
 */
public class SnsEditNameResult extends AppBasicProResult {

    private static final long serialVersionUID = 1L;

    private String nickname;

    public SnsEditNameResult() {
    }

    protected SnsEditNameResult(Parcel in) {
        super(in);
        // Read right after the base fields, the one place writeToParcel puts it.
        this.nickname = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.nickname);
    }

    public static final Parcelable.Creator<SnsEditNameResult> CREATOR = new Parcelable.Creator<SnsEditNameResult>() {
        @Override
        public SnsEditNameResult createFromParcel(Parcel source) {
            return new SnsEditNameResult(source);
        }

        @Override
        public SnsEditNameResult[] newArray(int size) {
            return new SnsEditNameResult[size];
        }
    };

    @Override
    public Type getGsonType() {
        // The concrete TypeToken lets Gson fill nickname from the key "nickname".
        return new TypeToken<SnsEditNameResult>() {
        }.getType();
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
