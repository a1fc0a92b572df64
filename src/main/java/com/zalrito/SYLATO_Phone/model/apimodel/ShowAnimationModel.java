/*
 * Holds display data for one animation entry: a cover picture and its size, a source URL, an
 * auto-play duration and a nested open_info recommendation model. Gson fills it from JSON, and it
 * is passed between components as a Parcelable. The duration is stored as the raw string and
 * converted only when getAutoPlayDurationMs is called. writeToParcel and the Parcel constructor
 * carry the parent's data, five strings and the nested model in one shared order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ShowAnimationModel extends BasicProObject{
	
	@SerializedName("cover_pic")
	private String coverPic;
	@SerializedName("cover_picsize")
	private String coverPicSize;
	@SerializedName("source_url")
	private String sourceUrl;
	@SerializedName("auto_play_duration")
	private String  autoPlayDuration;
	@SerializedName("open_info")
	private RecommendItemModel openInfo;
	/**
	 * update has no SerializedName, so under Gson's default naming it is read from the JSON key
	 * with the same name as the field.
	 */
	private String update;
	public String getCoverPic() {
		return coverPic;
	}
	public void setCoverPic(String coverPic) {
		this.coverPic = coverPic;
	}
	public String getCoverPicSize() {
		return coverPicSize;
	}
	public void setCoverPicSize(String coverPicSize) {
		this.coverPicSize = coverPicSize;
	}
	public String getSourceUrl() {
		return sourceUrl;
	}
	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}
	public String getAutoPlayDuration() {
		return autoPlayDuration;
	}
	public void setAutoPlayDuration(String autoPlayDuration) {
		this.autoPlayDuration = autoPlayDuration;
	}
	public String getUpdate() {
		return update;
	}
	public void setUpdate(String update) {
		this.update = update;
	}
	
	/**
	 * Parses the stored string as a float, multiplies it by 1000 and drops the fraction in the
	 * cast: "2.5" gives 2500 and "0.75" gives 750. A null string makes Float.valueOf throw
	 * NullPointerException, a non-numeric string makes it throw NumberFormatException, and neither
	 * is caught here.
	 */
	public long getAutoPlayDurationMs(){
		String str = autoPlayDuration;
		float time = Float.valueOf(str);
		return (long)(time*1000);
	}

    public RecommendItemModel getOpenInfo() {
		return openInfo;
	}
    public void setOpenInfo(RecommendItemModel openInfo) {
		this.openInfo = openInfo;
	}
    public ShowAnimationModel() {
    }
    @Override
    public Type getGsonType() {
        return new TypeToken<ShowAnimationModel>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.coverPic);
        dest.writeString(this.coverPicSize);
        dest.writeString(this.sourceUrl);
        dest.writeString(this.autoPlayDuration);
        dest.writeString(this.update);
        // writeParcelable stores the class name together with the value, or a null marker, so
        // openInfo may be null. The reader passes RecommendItemModel's class loader so that name
        // can be resolved.
        dest.writeParcelable(this.openInfo, flags);
    }
    protected ShowAnimationModel(Parcel in) {
        super(in);
        this.coverPic = in.readString();
        this.coverPicSize = in.readString();
        this.sourceUrl = in.readString();
        this.autoPlayDuration = in.readString();
        this.update = in.readString();
        this.openInfo = in.readParcelable(RecommendItemModel.class.getClassLoader());
    }
    public static final Parcelable.Creator<ShowAnimationModel> CREATOR = new Parcelable.Creator<ShowAnimationModel>() {
        @Override
        public ShowAnimationModel createFromParcel(Parcel source) {
            return new ShowAnimationModel(source);
        }

        @Override
        public ShowAnimationModel[] newArray(int size) {
            return new ShowAnimationModel[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }
}
