/*
 * Parses a comment response from org.json. After the superclass reads its part, the "info" object
 * fills the pre-built info model, and each object in the "comments" array becomes a comment model
 * appended to the list.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsCommentResult extends AppGetBasicResult {
    private static final long serialVersionUID = 1;
    private List<SnsCommentModel> comments = new ArrayList();
    private SnsInfoModel info = new SnsInfoModel();

    public void fillWithJSONObject(JSONObject data) {
        super.fillWithJSONObject(data);
        if (data != null) {
            // optJSONObject yields null when "info" is missing or not an object, and that null is
            // handed to the info model's own fill method.
            this.info.fillWithJSONObject(data.optJSONObject("info"));
            JSONArray jsonArray = data.optJSONArray("comments");
            // A missing "comments" array ends the loop at once, and entries that are not objects
            // are skipped. Models are appended to the current list, so a second fill adds to the
            // comments from the first.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    SnsCommentModel comment = new SnsCommentModel();
                    comment.fillWithJSONObject(jsonObject);
                    this.comments.add(comment);
                }
            }
        }
    }

    public final List<SnsCommentModel> getComments() {
        return this.comments;
    }

    public final SnsInfoModel getInfo() {
        return this.info;
    }

    public final void setComments(List<SnsCommentModel> list) {
        this.comments = list;
    }

    public final void setInfo(SnsInfoModel snsInfoModel) {
        this.info = snsInfoModel;
    }
}
