/*
 * Parses promotion rows into a list of lists, keeping the row grouping of the JSON.
 * fillWithJSONObject builds the whole result in a new list and swaps it in only at the end, so a
 * failed fill leaves the earlier rows in place.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The promotions of the channel "find" page: data.promotion holds rows of RecommendItemModel
 * objects, one array a row. Kept on disk as its Gson JSON.
 */
public class ChannelFindPromotionResult extends BaseMessageResult {

    private List<List<RecommendItemModel>> listRecommendItemModel;

    public ChannelFindPromotionResult() {
        super();
        // Starts empty, so the getter does not return null before a fill or after a failed one.
        listRecommendItemModel = new ArrayList<List<RecommendItemModel>>();
    }

    @Override
    public boolean fillWithJSONObject(JSONObject json) {
        super.fillWithJSONObject(json);
        if (json == null) {
            // Returns false with no data object, and likewise below with no promotion array;
            // either way the old list stays.
            return false;
        }
        JSONArray rows = json.optJSONArray("promotion");
        if (rows == null) {
            return false;
        }
        List<List<RecommendItemModel>> parsed = new ArrayList<List<RecommendItemModel>>();
        for (int i = 0; i < rows.length(); i++) {
            JSONArray row = rows.optJSONArray(i);
            // Entries that are not arrays are dropped, so row indices can shift: for [[a], "x",
            // [b]] the result has two rows, a and b.
            if (row == null) {
                continue;
            }
            List<RecommendItemModel> items = new ArrayList<RecommendItemModel>();
            for (int j = 0; j < row.length(); j++) {
                JSONObject itemJson = row.optJSONObject(j);
                if (itemJson != null) {
                    RecommendItemModel item = new RecommendItemModel();
                    item.fillWithJSONObject(itemJson);
                    items.add(item);
                }
            }
            // A row with no object items is still added, as an empty list.
            parsed.add(items);
        }
        listRecommendItemModel = parsed;
        return true;
    }

    public List<List<RecommendItemModel>> getListRecommendItemModel() {
        return listRecommendItemModel;
    }
}
