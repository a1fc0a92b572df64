/*
 * Holds the id of a vote and the API URL used for it. These come either from Gson, using the keys
 * "vote_id" and "api_url", or from fillWithJSONObject reading a JSONObject. As a Parcelable it
 * writes voteId and then apiUrl after the base class state, and reads them back in that order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class VoteInfoModel extends BasicProObject {
    @SerializedName("vote_id")
    private String voteId;
    @SerializedName("api_url")
    private String apiUrl;
    public VoteInfoModel() {
    }
    public void fillWithJSONObject(JSONObject jsonObject){
        if (jsonObject != null) {
            // The explicit null default makes a missing key leave the field null rather than "".
            // Example: {"vote_id":"7"} sets voteId to "7" and apiUrl to null, so callers must
            // check for null.
            this.voteId = jsonObject.optString("vote_id", null);
            this.apiUrl = jsonObject.optString("api_url",null);
        }
    }
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.voteId);
        dest.writeString(this.apiUrl);
    }
    private VoteInfoModel(Parcel in) {
        super(in);
        this.voteId = in.readString();
        this.apiUrl = in.readString();
    }

    public static final Parcelable.Creator<VoteInfoModel> CREATOR = new Parcelable.Creator<VoteInfoModel>() {
        @Override
        public VoteInfoModel createFromParcel(Parcel source) {
            return new VoteInfoModel(source);
        }

        @Override
        public VoteInfoModel[] newArray(int size) {
            return new VoteInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getVoteId() {
        return voteId;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }
    @Override
    public Type getGsonType() {
        return new TypeToken<VoteInfoModel>(){}.getType();
    }

}
