/*
 * Parses a category response: after the base class reads the common fields, each entry of the
 * "datas" array becomes a ChannelModel appended to a list, and the alert and show-type strings are
 * copied out, with getters and setters exposing all three.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.device.StoragePaths;

public class AppOlympicCategoryResult extends AppGetBasicResult {
    private static final long serialVersionUID = 1;
    private String alert_msg;
    /**
     * Starts as an empty list, so getDatas returns null only if setDatas was given null;
     * fillWithJSONObject appends, so calling it again adds the entries a second time.
     */
    private List<ChannelModel> datas = new ArrayList();
    private String show_type;

    @Override
    public void fillWithJSONObject(JSONObject jsonObj) {
        super.fillWithJSONObject(jsonObj);
        if (jsonObj != null) {
            JSONArray datasArray = jsonObj.optJSONArray("datas");
            int index = 0;
            // optJSONArray yields null when "datas" is missing or not an array, so the loop runs
            // zero times; with three entries it builds three ChannelModels in array order.
            while (datasArray != null && index < datasArray.length()) {
                JSONObject channelObj = datasArray.optJSONObject(index);
                ChannelModel channel = new ChannelModel();
                channel.fillWithJSONObject(channelObj);
                this.datas.add(channel);
                index++;
            }
            // A missing key leaves each field set to StoragePaths.UNSET_DIR rather than null.
            String unsetResult = StoragePaths.UNSET_DIR;
            this.alert_msg = jsonObj.optString("alert_msg", unsetResult);
            this.show_type = jsonObj.optString("show_type", unsetResult);
        }
    }

    public String getAlert_msg() {
        return this.alert_msg;
    }

    public List<ChannelModel> getDatas() {
        return this.datas;
    }

    public String getShow_type() {
        return this.show_type;
    }

    public void setAlert_msg(String alert_msg) {
        this.alert_msg = alert_msg;
    }

    public void setDatas(List<ChannelModel> datas) {
        this.datas = datas;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }
}
