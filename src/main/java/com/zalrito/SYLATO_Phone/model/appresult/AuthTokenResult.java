/*
 * Carries an auth token and a tips message from the server. Gson fills them from the authtoken and
 * tips keys, and the object is passed between components as a Parcelable.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AuthTokenResult extends AppBasicProResult {
	@SerializedName("authtoken")
	private String authToken;
	@SerializedName("tips")
	private String tips;

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}
	@Override
	public Type getGsonType() {
		// Gives Gson the concrete AuthTokenResult type through an anonymous TypeToken subclass,
		// since a plain generic type would be erased.
		return new TypeToken<AuthTokenResult>(){}.getType();
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.authToken);
        dest.writeString(this.tips);
    }

    public AuthTokenResult() {
    }

    /**
     * Reads the base class state first, then authToken and tips, matching the order writeToParcel
     * writes them. A field written as null reads back as null.
     */
    protected AuthTokenResult(Parcel in) {
        super(in);
        this.authToken = in.readString();
        this.tips = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AuthTokenResult> CREATOR = new Parcelable.Creator<AuthTokenResult>() {
        @Override
        public AuthTokenResult createFromParcel(Parcel source) {
            return new AuthTokenResult(source);
        }

        @Override
        public AuthTokenResult[] newArray(int size) {
            return new AuthTokenResult[size];
        }
    };
}
