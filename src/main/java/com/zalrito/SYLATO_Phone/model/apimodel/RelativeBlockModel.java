/*
 * Subtype of ChannelModel with no fields of its own, and parceling is delegated to the superclass.
 * Its own Gson type token and CREATOR make deserialized and unparceled objects come back as this
 * class.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class RelativeBlockModel extends ChannelModel {

	private static final long serialVersionUID = 1L;

    @Override
    public Type getGsonType() {
        return new TypeToken<RelativeBlockModel>() {
        }.getType();
    }

	public RelativeBlockModel(){
		
	}

	
    /**
     * Reads only superclass state, matching writeToParcel, which writes nothing beyond it.
     */
    public static final Parcelable.Creator<RelativeBlockModel> CREATOR = new Parcelable.Creator<RelativeBlockModel>() {
        public RelativeBlockModel createFromParcel(Parcel in) {
            return new RelativeBlockModel(in);
        }

        public RelativeBlockModel[] newArray(int size) {
            return new RelativeBlockModel[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
    	super.writeToParcel(dest, flags);
    }

    protected RelativeBlockModel(Parcel in) {
    	super(in);
    }

    public int describeContents() {
        return 0;
    }
	
	
}
