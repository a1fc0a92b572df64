/*
 * Reads topic details from a JSON response: after the base class's fields, the discussion_info,
 * post_label_info and share_info members are each taken as JSON text and turned into a fresh model
 * through BasicProObject.convertFromJson. The discussion_info result lands in topicModel, which
 * getGroupInfo and setGroupInfo expose.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.ShareInfoModel;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import org.json.JSONObject;

import app.device.StoragePaths;

public class AppPostTopicInfoResult extends AppGetBasicResult {
    private static final long serialVersionUID = 1;
    @SerializedName("post_label_info")
    private TopicModel postInfo;
    @SerializedName("share_info")
    private ShareInfoModel shareInfo;
    @SerializedName("discussion_info")
    private TopicModel topicModel;

    @Override
    public void fillWithJSONObject(JSONObject jsonObj) {
        super.fillWithJSONObject(jsonObj);
        String unsetString = StoragePaths.UNSET_DIR;
        // optString renders a nested object as its JSON text, which convertFromJson then parses
        // into the new model; a missing key yields the StoragePaths.UNSET_DIR fallback, and
        // TextUtils.isEmpty skips conversion for null or empty text, leaving the field as it was.
        String jsonInfo = jsonObj.optString("discussion_info", unsetString);
        if (!TextUtils.isEmpty(jsonInfo)) {
            TopicModel topic = new TopicModel();
            this.topicModel = BasicProObject.convertFromJson(topic, jsonInfo);
        }
        jsonInfo = jsonObj.optString("post_label_info", unsetString);
        if (!TextUtils.isEmpty(jsonInfo)) {
            TopicModel postInfo = new TopicModel();
            this.postInfo = BasicProObject.convertFromJson(postInfo, jsonInfo);
        }
        jsonInfo = jsonObj.optString("share_info", unsetString);
        if (!TextUtils.isEmpty(jsonInfo)) {
            ShareInfoModel shareInfoModel = new ShareInfoModel();
            this.shareInfo = BasicProObject.convertFromJson(shareInfoModel, jsonInfo);
        }
    }

    public TopicModel getGroupInfo() {
        return this.topicModel;
    }

    public void setGroupInfo(TopicModel topicModel) {
        this.topicModel = topicModel;
    }

    public TopicModel getPostInfo() {
        return this.postInfo;
    }

    public void setPostInfo(TopicModel postInfo) {
        this.postInfo = postInfo;
    }

    public ShareInfoModel getShareInfo() {
        return this.shareInfo;
    }

    public void setShareInfo(ShareInfoModel shareInfo) {
        this.shareInfo = shareInfo;
    }
}
