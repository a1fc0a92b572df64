/*
 * Parses a social-account sign-in response: after the base class's fields, the s_info sub-object
 * fills a SocialAccountBindModel that the constructor creates up front.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;

import org.json.JSONObject;

public class AppSSOResult extends AppGetBasicResult {
    private static final long serialVersionUID = 1;
    private SocialAccountBindModel socialAccountBindModel = null;

    public AppSSOResult() {
        this.socialAccountBindModel = new SocialAccountBindModel();
    }

    @Override
    public void fillWithJSONObject(JSONObject jsonObj) {
        super.fillWithJSONObject(jsonObj);
        if (jsonObj != null) {
            // jsonObj is reassigned to the nested s_info object, which optJSONObject returns as
            // null when the key is missing or not an object.
            jsonObj = jsonObj.optJSONObject("s_info");
            this.socialAccountBindModel.fillWithJSONObject(jsonObj);
            new StringBuilder(String.valueOf(this.socialAccountBindModel.getPk())).append(" ");
            new StringBuilder(String.valueOf(this.socialAccountBindModel.getName())).append(" ");
        }
    }

    public SocialAccountBindModel getSocialAccountBindModel() {
        return this.socialAccountBindModel;
    }
}
