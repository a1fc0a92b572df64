/*
 * Fills notice data from an org.json object instead of Gson. After the superclass reads its own
 * part, three strings are taken from top-level keys, and the nested notice_infos object is handed
 * to a NoticeInfoModel. That model is created in the constructor so that fillWithJSONObject can
 * delegate to it.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.NoticeInfoModel;

import org.json.JSONObject;

import app.device.StoragePaths;

public class AppNoticeResult extends AppGetBasicResult {
    private static final long serialVersionUID = 1;
    private String block_update_time;
    private NoticeInfoModel notice_infos;
    private String pytj_url;
    private String sbkk_url;

    public AppNoticeResult() {
        // Must be non-null when fillWithJSONObject runs, since the nested object is passed
        // straight into it; setNotice_infos can replace it.
        this.notice_infos = new NoticeInfoModel();
    }

    @Override
    public void fillWithJSONObject(JSONObject jsonObject) {
        super.fillWithJSONObject(jsonObject);
        // On a null object the superclass still receives the call, but these fields keep their
        // previous values.
        if (jsonObject != null) {
            // optString returns this default when a key is absent, so missing keys give
            // StoragePaths.UNSET_DIR rather than null.
            String defStr = StoragePaths.UNSET_DIR;
            this.sbkk_url = jsonObject.optString("sbkk_url", defStr);
            this.pytj_url = jsonObject.optString("pytj_url", defStr);
            this.block_update_time = jsonObject.optString("block_update_time", defStr);
            // optJSONObject yields null when the key is absent or not an object, and that null is
            // what NoticeInfoModel receives.
            this.notice_infos.fillWithJSONObject(jsonObject.optJSONObject("notice_infos"));
        }
    }

    public String getBlock_update_time() {
        return this.block_update_time;
    }

    public NoticeInfoModel getNotice_infos() {
        return this.notice_infos;
    }

    public String getPytj_url() {
        return this.pytj_url;
    }

    public String getSbkk_url() {
        return this.sbkk_url;
    }

    public void setBlock_update_time(String block_update_time) {
        this.block_update_time = block_update_time;
    }

    public void setNotice_infos(NoticeInfoModel notice_infos) {
        this.notice_infos = notice_infos;
    }

    public void setPytj_url(String pytj_url) {
        this.pytj_url = pytj_url;
    }

    public void setSbkk_url(String sbkk_url) {
        this.sbkk_url = sbkk_url;
    }
}
