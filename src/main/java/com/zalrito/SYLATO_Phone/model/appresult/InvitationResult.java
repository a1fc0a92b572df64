/*
 * Fills a result from an org.json object rather than through Gson. The base result fills itself
 * first, then the share info is read from the top-level object and the recommended item from its
 * return_info child.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.FriendShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

import org.json.JSONObject;

public class InvitationResult extends AppGetBasicResult {
    private static final long serialVersionUID = 1;
    /**
     * Both models start non-null, so the getters return objects even if filling never ran or the
     * JSON was null.
     */
    private FriendShareInfoModel friendShareInfoModel = new FriendShareInfoModel();
    private RecommendItemModel mRecommendItemModel = new RecommendItemModel();

    public void fillWithJSONObject(JSONObject jSONObject) {
        super.fillWithJSONObject(jSONObject);
        // A null object skips both nested fills and leaves the models empty. optJSONObject yields
        // null when return_info is absent or is not an object.
        if (jSONObject != null) {
            this.friendShareInfoModel.fillWithJSONObject(jSONObject);
            this.mRecommendItemModel.fillWithJSONObject(jSONObject.optJSONObject("return_info"));
        }
    }

    public FriendShareInfoModel getFriendShareInfoModel() {
        return this.friendShareInfoModel;
    }

    public RecommendItemModel getmRecommendItemModel() {
        return this.mRecommendItemModel;
    }

    public void setFriendShareInfoModel(FriendShareInfoModel friendShareInfoModel) {
        this.friendShareInfoModel = friendShareInfoModel;
    }

    public void setmRecommendItemModel(RecommendItemModel recommendItemModel) {
        this.mRecommendItemModel = recommendItemModel;
    }
}
