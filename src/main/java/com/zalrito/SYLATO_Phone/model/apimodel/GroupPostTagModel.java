/*
 * Holds a group-post tag as a name and an icon string, filled by Gson via getGsonType. For Parcel
 * transport both strings travel inside one Bundle, so writeToParcel and readFromParcel must agree
 * on the keys "name" and "icon".
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GroupPostTagModel extends BasicProObject {


    private String name;
    private String icon;
    
    public final String getIcon() {
		return icon;
	}

	public final void setIcon(String icon) {
		this.icon = icon;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	
	private static final long serialVersionUID = -779116026959939980L;
    public static final Parcelable.Creator<GroupPostTagModel> CREATOR = new Parcelable.Creator<GroupPostTagModel>() {
        @Override
        public GroupPostTagModel createFromParcel(Parcel source) {
            return new GroupPostTagModel(source);
        }

		@Override
		public GroupPostTagModel[] newArray(int size) {
			return new GroupPostTagModel[size];
		}
    };

    private void readFromParcel(Parcel parcel)
    {
        // A null Bundle leaves name and icon null. The class loader is set before any value is
        // read so the Bundle unparcels with this class's loader.
        Bundle bundle = parcel.readBundle();
        if(bundle != null){
            bundle.setClassLoader(getClass().getClassLoader());
        	name = bundle.getString("name");
        	icon = bundle.getString("icon");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<GroupPostTagModel>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the Bundle is written, with no superclass state. The Parcel constructor likewise
        // does not call super(parcel), so both sides stay in step.
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("icon", icon);
        dest.writeBundle(bundle);
    }
    
    public GroupPostTagModel(){
        
    }
    
    public GroupPostTagModel(Parcel parcel)
    {
        readFromParcel(parcel);
    }
}
