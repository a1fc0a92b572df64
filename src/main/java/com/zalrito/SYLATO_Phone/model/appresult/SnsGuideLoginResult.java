/*
 * Parses a guide login response from org.json into two action codes, a text, the "uid_is_new"
 * string, a list of social account bindings taken from "sns_list" and an optional sylato info
 * model. fillWithJSONObject runs the superclass fill first, then reads each key with a fallback,
 * so absent keys leave -1 or null instead of failing.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsGuideLoginResult extends AppGetBasicResult {
    private static final long serialVersionUID = 1;
    /**
     * -1 is both the starting value and the fallback that optInt returns when "action" or
     * "next_action" is missing or cannot be read as a number.
     */
    private int action = -1;
    private int next_action = -1;
    private String text;
    private String uid_is_new;
    private SylatoInfoModel mSylatoInfoModel;
    private List<SocialAccountBindModel> users = new ArrayList();

    public void fillWithJSONObject(JSONObject data) {
        super.fillWithJSONObject(data);
        if (data != null) {
            this.action = data.optInt("action", -1);
            this.next_action = data.optInt("next_action", -1);
            // With a null fallback, optString returns null for a missing key instead of an empty
            // string, so callers should check text and uid_is_new for null.
            this.text = data.optString("text", null);
            this.uid_is_new = data.optString("uid_is_new", null);
            JSONArray jsonArray = data.optJSONArray("sns_list");
            if (jsonArray != null) {
                // Accounts are appended to the existing list, and entries that are not objects are
                // skipped. A missing "sns_list" adds nothing.
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.optJSONObject(i) != null) {
                        SocialAccountBindModel user = new SocialAccountBindModel();
                        user.fillWithJSONObject(jsonArray.optJSONObject(i));
                        this.users.add(user);
                    }
                }
            }
            // The sylato info model stays null unless "sylato_info" is a JSON object. Otherwise an
            // earlier model is kept.
            JSONObject jsonObject = data.optJSONObject("sylato_info");
            if (jsonObject != null) {
                this.mSylatoInfoModel = new SylatoInfoModel();
                this.mSylatoInfoModel.fillWithJSONObject(jsonObject);
            }
        }
    }

    public int getAction() {
        return this.action;
    }

    public int getNext_action() {
        return this.next_action;
    }

    public String getText() {
        return this.text;
    }

    public String getUid_is_new() {
        return this.uid_is_new;
    }

    public List<SocialAccountBindModel> getUsers() {
        return this.users;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setNext_action(int next_action) {
        this.next_action = next_action;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUid_is_new(String uid_is_new) {
        this.uid_is_new = uid_is_new;
    }

    public void setUsers(List<SocialAccountBindModel> users) {
        this.users = users;
    }

    public SylatoInfoModel getmSylatoInfoModel() {
        return this.mSylatoInfoModel;
    }

    public void setmSylatoInfoModel(SylatoInfoModel mSylatoInfoModel) {
        this.mSylatoInfoModel = mSylatoInfoModel;
    }
}
