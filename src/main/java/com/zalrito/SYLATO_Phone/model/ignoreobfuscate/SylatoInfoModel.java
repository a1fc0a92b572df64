/*
 * Holds a user's profile and session data and fills itself from a JSON object. Plain string fields
 * fall back to null when their key is absent. The nested user-flag data arrives as a JSON string
 * and is converted by BasicProObject. isLogined reports the login state from the sns_login text.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.BasicModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.UserFlagInfoModel;

import java.util.Map;

import org.json.JSONObject;

public class SylatoInfoModel extends BasicModel{
    private static final long serialVersionUID=1;

    private String uid;//用户id;
    private String icon;//头像图片地址;
    private String username;//用户昵称;
    private String token;//用户认证码;
    private String email;//邮箱
    private String sns_login;//是否sns登录
	/**
	 * Defaults to false, and parsing also yields false when the key is absent.
	 */
	private boolean isDirectAccess = false;//直接登录
    private String mobile;//手机号
    private String note;//备注
    private UserFlagInfoModel userFlagInfoModel;// 用户标识model

    @Override
    public void fillWithJSONObject(JSONObject json) {
        // The base class parses first; the null check that follows only guards this class's own
        // fields.
        super.fillWithJSONObject(json);
        if(null==json){
            return;
        }
        this.uid=json.optString("uid",null);
        this.icon=json.optString("icon",null);
        this.username=json.optString("username",null);
        this.token=json.optString("token",null);
        this.email=json.optString("email",null);
        this.sns_login=json.optString("sns_login",null);
		this.isDirectAccess=json.optBoolean("isDirectAccess",false);
        this.mobile = json.optString("mobile",null);
        this.note = json.optString("note",null);
        //解析用户标识信息
        String userFlagInfoModelString = json.optString("userFlagInfoModel");
        if (!TextUtils.isEmpty(userFlagInfoModelString)){
            this.userFlagInfoModel = new UserFlagInfoModel();
            // The field is replaced by whatever convertFromJson returns, so the fresh instance
            // made just above may not be the one stored.
            this.userFlagInfoModel = BasicProObject.convertFromJson(this.userFlagInfoModel, userFlagInfoModelString);
        }

    }

    @Override
    public Map<String, Object> toMap() {
        return null;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSns_login() {
        return sns_login;
    }

    public void setSns_login(String sns_login) {
        this.sns_login = sns_login;
    }

	public boolean isDirectAccess() {
		return isDirectAccess;
	}

	public void setDirectAccess(boolean directAccess) {
		isDirectAccess = directAccess;
	}

    public final String getMobile() {
        return mobile;
    }

    public final void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    //用户标识信息
    public UserFlagInfoModel getUserFlagInfoModel() {
        return userFlagInfoModel;
    }

    //用户标识信息
    public void setUserFlagInfoModel(UserFlagInfoModel userFlagInfoModel) {
        this.userFlagInfoModel = userFlagInfoModel;
    }

    /**
     * True only when sns_login is exactly "1"; null, "0" or any other text gives false.
     */
    public boolean isLogined(){
        return "1".equals(this.sns_login);
    }

    @Override
    public String toString() {
        return "SylatoInfoModel{" +
                "uid='" + uid + '\'' +
                ", icon='" + icon + '\'' +
                ", username='" + username + '\'' +
                ", token='" + token + '\'' +
                ", email='" + email + '\'' +
                ", sns_login='" + sns_login + '\'' +
                ", isDirectAccess=" + isDirectAccess +
                ", mobile='" + mobile + '\'' +
                ", note='" + note + '\'' +
                ", userFlagInfoModel=" + userFlagInfoModel +
                '}';
    }
}
