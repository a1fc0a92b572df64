/*
 * Carries the parameters of a WeChat share request: three nested models (return info, send
 * callback info and JS callback) and six strings for title, description, text, share type, link
 * and picture. fillWithJSONObject builds it from a JSON object. getType turns the stored type
 * string into a numeric target. writeToParcel and the Parcel constructor move it between Android
 * components in one fixed field order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 调用微信会话或者朋友圈
 */
@Deprecated
public class WeChatModel extends BasicProObject {
    private static final long serialVersionUID = 1279954861293017036L;
    private PushDataModel return_info;
    private RecommendItemModel send_callback_info;
    private JsCallBackModel js_callback;
    private String title;           //分享的标题
    private String description;     //分享的子标题描述
    private String message;         //文本内容
    private String type;            //类型
    private String web_url;         //链接
    private String picUrl;

    public WeChatModel() {
    }

    /**
     * A null argument changes nothing. A nested model is built only when its key holds a JSON
     * object; otherwise the earlier value stays. Each string falls back to an empty string when
     * its key is missing, so it is overwritten either way.
     */
    public void fillWithJSONObject(JSONObject jSONObject) {
        if (jSONObject == null) {
            return;
        }

        JSONObject return_infoJSONObject = jSONObject.optJSONObject("return_info");
        if (return_infoJSONObject != null) {
            // return_info goes through the inherited convertFromJson with a fresh instance and the
            // sub-object's JSON text, while the other two nested models parse the JSON themselves.
            PushDataModel push = convertFromJson(new PushDataModel(), return_infoJSONObject.toString());
            return_info = push;
        }
        JSONObject send_callback_infoJSONObject = jSONObject.optJSONObject("send_callback_info");
        if (send_callback_infoJSONObject != null) {
            RecommendItemModel recommendItemModel = new RecommendItemModel();
            recommendItemModel.fillWithJSONObject(send_callback_infoJSONObject);
            send_callback_info = recommendItemModel;
        }
        JSONObject js_callbackJSONObject = jSONObject.optJSONObject("js_callback");
        if (js_callbackJSONObject != null) {
            JsCallBackModel jsCallBackModel = new JsCallBackModel();
            jsCallBackModel.fillWithJSONObject(js_callbackJSONObject);
            js_callback = jsCallBackModel;
        }
        title = jSONObject.optString("title", "");
        description = jSONObject.optString("description", "");
        message = jSONObject.optString("message", "");
        web_url = jSONObject.optString("web_url", "");
        type = jSONObject.optString("type", "");
        // The JSON key is pic_url, unlike the field name.
        picUrl = jSONObject.optString("pic_url","");
    }

    /**
     * Maps the type string to a target code: session gives 1, timeline 2 and both 3. Matching is
     * exact and case-sensitive, so TIMELINE, an empty string or null all fall through to 1, the
     * same as session.
     */
    public final int getType() {
        if ("session".equals(type)) {
            return 1;
        } else if ("timeline".equals(type)) {
            return 2;
        } else if ("both".equals(type)) {
            return 3;
        } else {
            return 1;
        }
    }

    /**
     * Writes parent state, then the three nested parcelables, then title, description, message,
     * type, web_url and picUrl. The Parcel constructor reads the same sequence, so both must
     * change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.return_info, flags);
        dest.writeParcelable(this.send_callback_info, flags);
        dest.writeParcelable(this.js_callback, flags);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.message);
        dest.writeString(this.type);
        dest.writeString(this.web_url);
        dest.writeString(this.picUrl);
    }

    protected WeChatModel(Parcel in) {
        super(in);
        // Each nested model is read with its own class's loader so the parcel can recreate that
        // concrete class; a model that was null when written comes back as null.
        this.return_info = in.readParcelable(PushDataModel.class.getClassLoader());
        this.send_callback_info = in.readParcelable(RecommendItemModel.class.getClassLoader());
        this.js_callback = in.readParcelable(JsCallBackModel.class.getClassLoader());
        this.title = in.readString();
        this.description = in.readString();
        this.message = in.readString();
        this.type = in.readString();
        this.web_url = in.readString();
        this.picUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WeChatModel> CREATOR = new Parcelable.Creator<WeChatModel>() {
        @Override
        public WeChatModel createFromParcel(Parcel source) {
            return new WeChatModel(source);
        }

        @Override
        public WeChatModel[] newArray(int size) {
            return new WeChatModel[size];
        }
    };

    public String getDescription() {
        return description;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<WeChatModel>(){}.getType();
    }

    public JsCallBackModel getJsCallback() {
        return js_callback;
    }

    public String getMessage() {
        return message;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public PushDataModel getReturn_info() {
        return return_info;
    }

    public RecommendItemModel getSend_callback_info() {
        return send_callback_info;
    }

    public String getTitle() {
        return title;
    }

    public final String getWeb_url() {
        return web_url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setReturn_info(PushDataModel return_info) {
        this.return_info = return_info;
    }

    public void setSend_callback_info(RecommendItemModel send_callback_info) {
        this.send_callback_info = send_callback_info;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
