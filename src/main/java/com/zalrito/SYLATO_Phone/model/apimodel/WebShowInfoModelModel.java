/*
 * Holds display options for a web view page as strings: disable_bounces, disable_more_btn, toolbar
 * position and style, loading title and text, and a page title. WebUrlModel builds one from its
 * web_show_arg JSON and may create or fill one to supply loading text. Values arrive either
 * through fillWithJSONObject or through the Parcel round trip.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class WebShowInfoModelModel extends BasicProObject {
    private static final long serialVersionUID = 1L;
    /**
     * Kept as raw strings; this class does not turn them into booleans, so callers decide which
     * values mean disabled.
     */
    private String disable_bounces;
	private String disable_more_btn;
	private String toolbar_position; //toolbar的位置
    private String toolbar_style;
	private String loading_title;   //loading
	private String loading_text;    //loading
	private String title;           //webview's title

    public WebShowInfoModelModel() {
    }

	/**
	 * A null argument changes nothing. Each of the seven keys maps to the field of the same name
	 * and becomes null when missing, so an absent key also erases any value set earlier.
	 */
	public void fillWithJSONObject(JSONObject jSONObject){
		if (jSONObject != null) {
			this.toolbar_position = jSONObject.optString("toolbar_position", null);
            this.toolbar_style = jSONObject.optString("toolbar_style",null);
			this.disable_bounces = jSONObject.optString("disable_bounces", null);
			this.title = jSONObject.optString("title", null);
			this.loading_title = jSONObject.optString("loading_title", null);
			this.loading_text = jSONObject.optString("loading_text", null);
            this.disable_more_btn =  jSONObject.optString("disable_more_btn", null);
        }
	}
    @Override
    public Type getGsonType() {
        return new TypeToken<WebShowInfoModelModel>(){}.getType();
    }

    /**
     * Writes only these seven strings, in the order toolbar_position, toolbar_style,
     * disable_bounces, title, loading_title, loading_text, disable_more_btn. Neither this method
     * nor the Parcel constructor touches parent state, so the two stay in step only while both
     * list the same strings in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.toolbar_position);
        dest.writeString(this.toolbar_style);
        dest.writeString(this.disable_bounces);
        dest.writeString(this.title);
        dest.writeString(this.loading_title);
        dest.writeString(this.loading_text);
        dest.writeString(this.disable_more_btn);
    }

    protected WebShowInfoModelModel(Parcel in) {
        this.toolbar_position = in.readString();
        this.toolbar_style = in.readString();
        this.disable_bounces = in.readString();
        this.title = in.readString();
        this.loading_title = in.readString();
        this.loading_text = in.readString();
        this.disable_more_btn = in.readString();
    }

    public static Parcelable.Creator<WebShowInfoModelModel> CREATOR = new Parcelable.Creator<WebShowInfoModelModel>() {
        @Override
        public WebShowInfoModelModel createFromParcel(Parcel source) {
            return new WebShowInfoModelModel(source);
        }

        @Override
        public WebShowInfoModelModel[] newArray(int size) {
            return new WebShowInfoModelModel[size];
        }
    };

    public String getDisable_bounces() {
        return disable_bounces;
    }

    public String getDisable_more_btn() {
        return disable_more_btn;
    }

    public String getLoading_text() {
        return loading_text;
    }

    public String getLoading_title() {
        return loading_title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Drops the underscore in its name but reads the same toolbar_style field that
     * setToolbar_style writes.
     */
    public String getToolbarStyle() {
        return toolbar_style;
    }

    public String getToolbar_position() {
        return toolbar_position;
    }

    public void setDisable_bounces(String disable_bounces) {
        this.disable_bounces = disable_bounces;
    }

    public void setDisable_more_btn(String disable_more_btn) {
        this.disable_more_btn = disable_more_btn;
    }

    public void setLoading_text(String loading_text) {
        this.loading_text = loading_text;
    }

    public void setLoading_title(String loading_title) {
        this.loading_title = loading_title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToolbar_position(String toolbar_position) {
        this.toolbar_position = toolbar_position;
    }

    public void setToolbar_style(String toolbar_style) {
        this.toolbar_style = toolbar_style;
    }
}
