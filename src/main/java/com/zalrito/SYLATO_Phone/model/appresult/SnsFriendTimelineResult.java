/*
 * Parses a friend timeline response from org.json. After the superclass fill, the "info" object
 * fills the pre-built info model, and each object in the "feeds" array becomes a feed model
 * appended to the list.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsFeedModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsFriendTimelineResult extends AppGetBasicResult {
    private static final long serialVersionUID = 1;
    private List<SnsFeedModel> feeds = new ArrayList();
    private SnsInfoModel info = new SnsInfoModel();

    public void fillWithJSONObject(JSONObject data) {
        super.fillWithJSONObject(data);
        if (data != null) {
            this.info.fillWithJSONObject(data.optJSONObject("info"));
            JSONArray jsonArray = data.optJSONArray("feeds");
            // Feeds are appended to the current list, so filling twice keeps the earlier feeds. A
            // missing array adds nothing, and entries that are not objects are skipped.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    SnsFeedModel feed = new SnsFeedModel();
                    feed.fillWithJSONObject(jsonObject);
                    this.feeds.add(feed);
                }
            }
        }
    }

    public List<SnsFeedModel> getFeeds() {
        return this.feeds;
    }

    public SnsInfoModel getInfo() {
        return this.info;
    }

    public void setFeeds(List<SnsFeedModel> list) {
        this.feeds = list;
    }

    public void setInfo(SnsInfoModel snsInfoModel) {
        this.info = snsInfoModel;
    }
}
