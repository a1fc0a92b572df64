/*
 * Carries a type string and a vote model decoded from JSON by Gson, and parcels both after the
 * superclass fields, reading them back in the same order.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.VoteModel;

import java.lang.reflect.Type;

@SuppressWarnings("serial")
public class AppGetVoteResult extends AppBasicProResult {

	private String type;
	@SerializedName("vote")
	private VoteModel voteModel;

	@Override
	public Type getGsonType() {
		return new TypeToken<AppGetVoteResult>(){}.getType();
	}
	
	public String getType() {
		return type;
	}

	public VoteModel getVoteModel() {
		return voteModel;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVoteModel(VoteModel voteModel) {
		this.voteModel = voteModel;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.type);
		// The vote model follows the type string, and the Parcel constructor reads them in this
		// order. writeParcelable stores the class name with the object, so readParcelable can
		// restore either a null or a VoteModel.
		dest.writeParcelable(this.voteModel, flags);
	}

	public AppGetVoteResult() {
	}

	protected AppGetVoteResult(Parcel in) {
		super(in);
		this.type = in.readString();
		this.voteModel = in.readParcelable(VoteModel.class.getClassLoader());
	}

	public static final Parcelable.Creator<AppGetVoteResult> CREATOR = new Parcelable.Creator<AppGetVoteResult>() {
		public AppGetVoteResult createFromParcel(Parcel source) {
			return new AppGetVoteResult(source);
		}

		public AppGetVoteResult[] newArray(int size) {
			return new AppGetVoteResult[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
}
