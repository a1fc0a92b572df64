/*
 * Reads a recommendation response: several string fields from the JSON keys of the same names, and
 * a list of RecommendModel built by BasicProObject.convertFromJsonArray from the "list" value.
 * isShow_other_tuijian turns the show_other_tuijian flag into a boolean.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendModel;

import java.util.List;

import org.json.JSONObject;

public class AppGetRecommendResult extends AppGetBasicResult {

    private static final long serialVersionUID = 1L;

    private String skey;

    private String show_other_tuijian = "unkown";//Y 或 unkown 时显示其他推荐

    private String total;
    private String dtime;
    private String readstat;

    private List<RecommendModel> mRecommendModelList;

    @Override
    public void fillWithJSONObject(JSONObject jsonObject) {
        super.fillWithJSONObject(jsonObject);
        // The fields are read only when jsonObject is non-null. Otherwise they keep their current
        // values.
        if (jsonObject != null) {
            // optString gives an empty string for a missing key, so after a fill these fields hold
            // "" rather than null.
            skey = jsonObject.optString("skey");
            // A missing key falls back to the "unkown" default, so isShow_other_tuijian
            // returns true for a response without this key.
            show_other_tuijian = jsonObject.optString("show_other_tuijian", "unkown");
            total = jsonObject.optString("total");
            dtime = jsonObject.optString("dtime");
            readstat = jsonObject.optString("readstat");
            // optString("list") hands over the array's JSON text, or "" when the key is missing,
            // for convertFromJsonArray to turn into RecommendModel objects.
            mRecommendModelList = BasicProObject.convertFromJsonArray(
                    RecommendModel.class, jsonObject.optString("list"));
        }
    }

    public String getDtime() {
        return dtime;
    }

    public String getReadstat() {
        return readstat;
    }

    public String getShow_other_tuijian() {
        return show_other_tuijian;
    }

    public String getSkey() {
        return skey;
    }

    public String getTotal() {
        return total;
    }

    public List<RecommendModel> getmRecommendModelList() {
        return mRecommendModelList;
    }
    
    /**
     * The check is exact and case-sensitive. "Y" and "unkown" give true. Anything else gives
     * false, for example "N", "y", "" or null.
     */
    public boolean isShow_other_tuijian(){
        return "Y".equals(show_other_tuijian)||"unkown".equals(show_other_tuijian)?true:false;
    }

    public void setDtime(String dtime) {
        this.dtime = dtime;
    }

    public void setReadstat(String readstat) {
        this.readstat = readstat;
    }

    public void setShow_other_tuijian(String show_other_tuijian) {
        this.show_other_tuijian = show_other_tuijian;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setmRecommendModelList(List<RecommendModel> mRecommendModelList) {
        this.mRecommendModelList = mRecommendModelList;
    }

}
