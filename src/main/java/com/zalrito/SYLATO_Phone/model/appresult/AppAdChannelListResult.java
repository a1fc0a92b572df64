/*
 * Fills a header (image URL, title, image width and height) and a list of ChannelModel entries by
 * hand from an org.json object rather than through Gson. The "head" object supplies the header
 * fields. Each object in the "list" array becomes one ChannelModel that parses itself through its
 * own fillWithJSONObject.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.device.StoragePaths;

public class AppAdChannelListResult extends AppGetBasicResult {
    private static final long serialVersionUID = 1;
    private int img_height = 0;
    private int img_width = 0;
    private List<ChannelModel> models = null;
    private String promotion_img = null;
    private String titile = null;

    /**
     * A null argument leaves every field unchanged. Missing head keys fall back to
     * StoragePaths.UNSET_DIR for strings and 0 for sizes, and a missing "head" keeps the previous
     * values (null and 0 on a new object). models is replaced only when "list" has at least one
     * element, so an absent or empty array leaves it as it was. getJSONObject throws when an
     * element is not an object. The catch sits outside the loop, so parsing stops at that element
     * and the models added before it stay.
     */
    public void fillWithJSONObject(JSONObject jSONObject) {
        if (jSONObject != null) {
            int i;
            ChannelModel channelModel;
            JSONObject optJSONObject = jSONObject.optJSONObject("head");
            if (optJSONObject != null) {
                this.promotion_img = optJSONObject.optString("img", StoragePaths.UNSET_DIR);
                this.titile = optJSONObject.optString("title", StoragePaths.UNSET_DIR);
                this.img_width = optJSONObject.optInt("img_width", 0);
                this.img_height = optJSONObject.optInt("img_height", 0);
            }
            try {
                JSONArray optJSONArray = jSONObject.optJSONArray("list");
                if (optJSONArray != null && optJSONArray.length() > 0) {
                    this.models = new ArrayList<>();
                    for (i = 0; i < optJSONArray.length(); i++) {
                        optJSONObject = optJSONArray.getJSONObject(i);
                        if (optJSONObject != null) {
                            channelModel = new ChannelModel();
                            channelModel.fillWithJSONObject(optJSONObject);
                            this.models.add(channelModel);
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    public int getImg_height() {
        return this.img_height;
    }

    public int getImg_width() {
        return this.img_width;
    }

    public List<ChannelModel> getModels() {
        return this.models;
    }

    public String getPromotion_img() {
        return this.promotion_img;
    }

    public String getTitile() {
        return this.titile;
    }

    public void setImg_height(int i) {
        this.img_height = i;
    }

    public void setImg_width(int i) {
        this.img_width = i;
    }

    public void setModels(List<ChannelModel> list) {
        this.models = list;
    }

    public void setPromotion_img(String str) {
        this.promotion_img = str;
    }

    public void setTitile(String str) {
        this.titile = str;
    }
}
