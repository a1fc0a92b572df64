/*
 * Reads an "skey" string and a "media" array from an org.json object, building one BaseMediaModel
 * per array element after the superclass has filled its own fields.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.BaseMediaModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppClientBgResult extends AppGetBasicResult {
    private static final long serialVersionUID = 1;
    private List<BaseMediaModel> media = new ArrayList();
    private String skey;

    /**
     * optString yields an empty string, not null, when "skey" is missing. Media entries are
     * appended to the existing list, not replacing it, so filling twice doubles them. A non-object
     * element reaches BaseMediaModel as null from optJSONObject.
     */
    public void fillWithJSONObject(JSONObject jSONObject) {
        super.fillWithJSONObject(jSONObject);
        if (jSONObject != null) {
            this.skey = jSONObject.optString("skey");
            JSONArray optJSONArray = jSONObject.optJSONArray("media");
            if (optJSONArray != null) {
                for (int i = 0; i < optJSONArray.length(); i++) {
                    BaseMediaModel baseMediaModel = new BaseMediaModel();
                    baseMediaModel.fillWithJSONObject(optJSONArray.optJSONObject(i));
                    this.media.add(baseMediaModel);
                }
            }
        }
    }

    public List<BaseMediaModel> getMedia() {
        return this.media;
    }

    public String getSkey() {
        return this.skey;
    }

    public void setMedia(List<BaseMediaModel> list) {
        this.media = list;
    }

    public void setSkey(String str) {
        this.skey = str;
    }
}
