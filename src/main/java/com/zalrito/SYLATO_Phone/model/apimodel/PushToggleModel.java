/*
 * Records the on/off state of five push-notification switches from settings, each kept as a string
 * flag. Values arrive either from a JSONObject through fillWithJSONObject or from Gson via
 * getGsonType. The object travels between components as a Parcelable whose write order in
 * writeToParcel and read order in the Parcel constructor must match.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 保存设置中推送开关的一些数据记录{充电定制推送、本地新闻、日报推送}
 *
 */
public class PushToggleModel extends BasicProObject {

	private static final long serialVersionUID = 432605903994439497L;

	private String disableFlashNews = null;// 充电定制推送
	private String disableLocalNews = null;// 本地新闻
	private String disableDailyNews = null;// 日报推送
	private String disableStarBuck = null;// 早晚安推送
	private String disableNightRead = null;// 夜间静音

	public PushToggleModel() {
	}
	
	@Override
	public Type getGsonType() {
		return new TypeToken<PushToggleModel>(){}.getType();
	}
	
	/**
	 * 定制数据入口
	 * @param pJson
	 */
	public void fillWithJSONObject(JSONObject pJson){
		// A null input returns at once and leaves every field as it was.
		if(pJson==null) return;
		// A missing key yields "0". For example, {"disable_localnews":"1"} sets disableLocalNews
		// to "1" and the other four to "0", overwriting any earlier values.
		disableFlashNews = pJson.optString("disable_flashnews", "0");
		disableLocalNews = pJson.optString("disable_localnews", "0");
		disableDailyNews = pJson.optString("disable_dailynews", "0");
		disableStarBuck = pJson.optString("disable_starbuck", "0");
		disableNightRead = pJson.optString("disable_nightread", "0");
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent's fields go first, followed by the five flags in the same order the Parcel
		// constructor reads them.
		super.writeToParcel(dest, flags);
		dest.writeString(disableFlashNews);
		dest.writeString(disableLocalNews);
		dest.writeString(disableDailyNews);
		dest.writeString(disableStarBuck);
		dest.writeString(disableNightRead);
	}  

	protected PushToggleModel(Parcel in) { 
    	super(in);
		
		// Reads the flags in the order writeToParcel wrote them; reordering either side would
		// shift values into the wrong fields.
		disableFlashNews = in.readString();
		disableLocalNews = in.readString();
		disableDailyNews = in.readString();
		disableStarBuck = in.readString();
		disableNightRead = in.readString();
	} 
  
    /**
     * Android calls createFromParcel to rebuild an instance and newArray to allocate arrays of
     * this type.
     */
    public static final Parcelable.Creator<PushToggleModel> CREATOR = new Parcelable.Creator<PushToggleModel>() {  
        public PushToggleModel createFromParcel(Parcel in) {  
            return new PushToggleModel(in);  
        }  
  
        public PushToggleModel[] newArray(int size) {  
            return new PushToggleModel[size];  
        }  
    };
    
	public String getDisableFlashNews() {
		return disableFlashNews;
	}
	public void setDisableFlashNews(String disableFlashNews) {
		this.disableFlashNews = disableFlashNews;
	}

    public String getDisableLocalNews() {
        return disableLocalNews;
    }

    public void setDisableLocalNews(String disableLocalNews) {
        this.disableLocalNews = disableLocalNews;
    }

    public String getDisableDailyNews() {
		return disableDailyNews;
	}
	public void setDisableDailyNews(String disableDailyNews) {
		this.disableDailyNews = disableDailyNews;
	}

    public String getDisableStarBuck() {
        return disableStarBuck;
    }

    public void setDisableStarBuck(String disableStarBuck) {
        this.disableStarBuck = disableStarBuck;
    }

    public String getDisableNightRead() {
        return disableNightRead;
    }

    public void setDisableNightRead(String disableNightRead) {
        this.disableNightRead = disableNightRead;
    }
}
