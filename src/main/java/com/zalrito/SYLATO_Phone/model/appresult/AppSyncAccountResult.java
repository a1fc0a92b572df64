/*
 * Reads a login answer. After the base class has taken its part of the JSON, the nested userinfo
 * object, when present, becomes a SylatoInfoModel.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;

import org.json.JSONObject;

/** The answer to an account login: data.userinfo holds the account (uid, token, ...). */
public class AppSyncAccountResult extends AppGetBasicResult {

    private static final long serialVersionUID = 1L;

    private SylatoInfoModel userinfo;

    public AppSyncAccountResult() {
        super();
    }

    @Override
    public void fillWithJSONObject(JSONObject jsonObj) {
        super.fillWithJSONObject(jsonObj);
        if (jsonObj == null) {
            return;
        }
        // If userinfo is missing or is not an object, the field keeps its earlier value, which is
        // null on a fresh result.
        JSONObject info = jsonObj.optJSONObject("userinfo");
        if (info != null) {
            this.userinfo = new SylatoInfoModel();
            this.userinfo.fillWithJSONObject(info);
        }
    }

    public SylatoInfoModel getUserinfo() {
        return userinfo;
    }
}
