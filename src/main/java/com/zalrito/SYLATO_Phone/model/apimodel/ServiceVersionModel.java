/*
 * Holds four strings, stat, version, updateUrl and description, filled either by Gson or by
 * fillWithJSONObject, and carried across a Parcel after the superclass state.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.device.StoragePaths;

public class ServiceVersionModel extends BasicProObject {

	private static final long serialVersionUID = 1L;
	
	private String stat = null;
	private String version = null;
	private String updateUrl = null;
	private String description = null;

	public ServiceVersionModel(){
	}
	
	public String getStat() {
		return stat;
	}

	public void setStat(String stat) {
		this.stat = stat;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	@Override
	public Type getGsonType() {
		 return new TypeToken<ServiceVersionModel>() {
		 }.getType();
	}


    /**
     * Reads the keys stat, version, url and description, so updateUrl comes from "url". A missing
     * key leaves StoragePaths.UNSET_DIR in the field instead of null, and a non-string value is
     * turned into text, so a number 2 becomes "2". Only these four fields are set here.
     */
    public void fillWithJSONObject(JSONObject jsonObject){
		this.stat = jsonObject.optString("stat", StoragePaths.UNSET_DIR);
		this.version = jsonObject.optString("version", StoragePaths.UNSET_DIR);
		this.updateUrl = jsonObject.optString("url", StoragePaths.UNSET_DIR);
		this.description = jsonObject.optString("description", StoragePaths.UNSET_DIR);
    }

    public static final Parcelable.Creator<ServiceVersionModel> CREATOR = new Parcelable.Creator<ServiceVersionModel>() {
        public ServiceVersionModel createFromParcel(Parcel in) {
            return new ServiceVersionModel(in);
        }

        public ServiceVersionModel[] newArray(int size) {
            return new ServiceVersionModel[size];
        }
    };

    /**
     * The four strings follow the superclass data in the order the parcel constructor reads them;
     * reordering either side would swap values between fields.
     */
    public void writeToParcel(Parcel dest, int flags) {
    	super.writeToParcel(dest, flags);
    	dest.writeString(this.stat);	
    	dest.writeString(this.version);	
    	dest.writeString(this.updateUrl);
    	dest.writeString(this.description);
    }

    protected ServiceVersionModel(Parcel in) {
    	super(in);
    	this.stat = in.readString();
    	this.version = in.readString();
    	this.updateUrl = in.readString();
    	this.description = in.readString();
    }

    public int describeContents() {
        return 0;
    }
	
	
}
