/*
 * Describes a link to open in a web view: url, open type, a user-info flag, layout style, loading
 * text, optional display options (WebShowInfoModelModel) and a list of stat records.
 * fillWithJSONObject parses it from JSON. getWeb_show_arg merges the top-level loading text into
 * the display options. writeToParcel and the public Parcel constructor carry it across components,
 * using a flag byte for each of the two optional parts.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebUrlModel extends BasicProObject {
    private static final long serialVersionUID = 1L;
    private String url;
    private String type;
    private String need_user_info;//是否需要附带用户信息
    @SerializedName("layout_style")
    private String layoutStyle = null;
    private String loading_text;
    private WebShowInfoModelModel web_show_arg = null;
    @SerializedName("stat_info")
    private ArrayList<VideoStatModel> statInfos;

    public WebUrlModel() {
    }

	/**
	 * A null argument changes nothing. url, type, layout_style and loading_text become empty
	 * strings when missing, but need_user_info becomes null. web_show_arg and statInfos keep their
	 * old values when their keys are absent.
	 */
	public void fillWithJSONObject(JSONObject jSONObject){
		if (jSONObject != null) {
			this.url = jSONObject.optString("url");
			this.type = jSONObject.optString("type");
			this.need_user_info = jSONObject.optString("need_user_info", null);
            this.layoutStyle = jSONObject.optString("layout_style");
            this.loading_text = jSONObject.optString("loading_text");
            JSONObject show_argJSONObject = jSONObject.optJSONObject("web_show_arg");
            if(show_argJSONObject != null){
                WebShowInfoModelModel webShowInfoModelModel = new WebShowInfoModelModel();
                webShowInfoModelModel.fillWithJSONObject(show_argJSONObject);
                this.web_show_arg = webShowInfoModelModel;
            }
            JSONArray statInfoArray = jSONObject.optJSONArray("stat_info");
            // A present array always yields a new list, even when the array is empty. Entries that
            // are not JSON objects are skipped, and each object goes through the inherited
            // convertFromJson with a fresh VideoStatModel.
            if (statInfoArray != null) {
                statInfos = new ArrayList<>();

                for (int i = 0; i < statInfoArray.length(); i++) {
                    JSONObject statInfoJson = statInfoArray.optJSONObject(i);

                    if (statInfoJson != null) {
                        VideoStatModel statModel = new VideoStatModel();
                        statModel = convertFromJson(statModel, statInfoJson.toString());
                        statInfos.add(statModel);
                    }
                }
            }
        }
	}
    @Override
    public Type getGsonType() {
        return new TypeToken<WebUrlModel>(){}.getType();
    }

    /**
     * This getter changes state. If the display options lack loading text and loading_text is
     * non-empty, the text is copied in; if no display options exist, one is created just to hold
     * it. For example, with loading_text Loading and web_show_arg null, the call returns a new
     * object whose getLoading_text is Loading, and later parcels include that object.
     */
    public WebShowInfoModelModel getWeb_show_arg() {
        if (web_show_arg != null && TextUtils.isEmpty(web_show_arg.getLoading_text()) && !TextUtils.isEmpty(loading_text)) {
            web_show_arg.setLoading_text(loading_text);
        } else if (!TextUtils.isEmpty(loading_text) && null == web_show_arg) {
            web_show_arg = new WebShowInfoModelModel();
            web_show_arg.setLoading_text(loading_text);
        }
        return web_show_arg;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.type);
        dest.writeString(this.need_user_info);
        dest.writeString(this.layoutStyle);
        dest.writeString(this.loading_text);
        // A flag byte of 0 or 1 tells the Parcel constructor whether the display options follow;
        // writeValue stores the object with its class so readValue can rebuild it.
        if (this.web_show_arg == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeValue(this.web_show_arg);
        }
        // The stat list uses the same flag scheme: a null list writes only 0, while an empty list
        // writes 1 followed by an empty list, so the reader can tell the two apart.
        if (this.statInfos == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.statInfos);
        }

    }

    /**
     * Mirrors writeToParcel field for field. A flag other than 1 leaves the optional part null,
     * and the stat list is read into a fresh ArrayList using the VideoStatModel class loader.
     */
    public WebUrlModel(Parcel in) {
        this.url = in.readString();
        this.type = in.readString();
        this.need_user_info = in.readString();
        this.layoutStyle = in.readString();
        this.loading_text = in.readString();
        if (in.readByte() == 1) {
            this.web_show_arg = (WebShowInfoModelModel) in.readValue(WebShowInfoModelModel.class.getClassLoader());
        } else {
            this.web_show_arg = null;
        }
        if (in.readByte() == 1) {
            this.statInfos = new ArrayList<>();
            in.readList(this.statInfos, VideoStatModel.class.getClassLoader());
        } else {
            this.statInfos = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Parcelable.Creator<WebUrlModel> CREATOR = new Parcelable.Creator<WebUrlModel>() {
        @Override
        public WebUrlModel createFromParcel(Parcel source) {
            return new WebUrlModel(source);
        }

        @Override
        public WebUrlModel[] newArray(int size) {
            return new WebUrlModel[size];
        }
    };


    public String getLayoutStyle() {
        return layoutStyle;
    }

    public String getLoading_text() {
        return loading_text;
    }

    public String getNeed_user_info() {
        return need_user_info;
    }

    public ArrayList<VideoStatModel> getStatInfos() {
        return statInfos;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * True only for the exact, case-sensitive type _blank; null or any other value gives false.
     */
    public boolean isBlank(){
        return this.type != null && this.type.equals("_blank") ;
    }

    /**
     * True when need_user_info is Y or y, ignoring case; null or any other value gives false.
     */
    public boolean isNeedUserInfo(){
        return this.need_user_info != null && this.need_user_info.equalsIgnoreCase("Y") ;
    }

    public void setLayoutStyle(String layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    public void setLoading_text(String loading_text) {
        this.loading_text = loading_text;
    }

    public void setNeed_user_info(String need_user_info) {
        this.need_user_info = need_user_info;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWeb_show_arg(WebShowInfoModelModel web_show_arg) {
        this.web_show_arg = web_show_arg;
    }

    public Map<String, Object> toMap() {
        return null;
    }
}
