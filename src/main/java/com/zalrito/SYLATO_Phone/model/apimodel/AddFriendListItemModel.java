/*
 * One entry of an add-friend list: a SnsUserModel, a title and an integer header id. Parceling
 * writes the base-class data, then the user as a nested Parcelable, the title and the header id.
 * The protected parcel constructor, reached through CREATOR, reads them back in that order, using
 * SnsUserModel's class loader to rebuild the nested user.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AddFriendListItemModel extends BasicProObject {
	 public static final Parcelable.Creator<AddFriendListItemModel> CREATOR = new Parcelable.Creator<AddFriendListItemModel>() {
	        @Override
	        public AddFriendListItemModel createFromParcel(Parcel source) {
	            return new AddFriendListItemModel(source);
	        }
	        @Override
	        public AddFriendListItemModel[] newArray(int size) {
	            return new AddFriendListItemModel[size];
	        }
	    };
	    public AddFriendListItemModel() {
	    	
		}
	    @Override
	    public Type getGsonType() {
	        Type mType = new TypeToken<AddFriendListItemModel>() {
	        }.getType();
	        return mType;
	    }
	    private SnsUserModel model;
	    private String title;
	    /**
	     * Stays 0 unless set or restored from a parcel.
	     */
	    private int headerId;
	    
	    public SnsUserModel getModel() {
        	return model;
        }
        public void setModel(SnsUserModel model) {
        	this.model = model;
        }
        public String getTitle() {
        	return title;
        }
        public void setTitle(String title) {
        	this.title = title;
        }
        public int getHeaderId() {
	    	return headerId;
	    }
	    public void setHeaderId(int headerId) {
	    	this.headerId = headerId;
	    }
	    @Override
	    public void writeToParcel(Parcel dest, int flags) {
	    	super.writeToParcel(dest, flags);
	        // writeParcelable records a null model as null, and readParcelable then returns null,
	        // so no extra flag is needed.
	        dest.writeParcelable(model, flags);
	        dest.writeString(title);
	        dest.writeInt(headerId);
	    }
	    
	    /**
	     * Must mirror writeToParcel's order: base data, model, title, headerId.
	     */
	    protected AddFriendListItemModel(Parcel in) {
	    	super(in);
	        model = in.readParcelable(SnsUserModel.class.getClassLoader());
	        title = in.readString();
	        headerId = in.readInt();
	    }
	    @Override
	    public int describeContents() {
	    	return 0;
	    }
}
