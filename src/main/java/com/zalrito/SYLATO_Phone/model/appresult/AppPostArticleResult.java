package com.zalrito.SYLATO_Phone.model.appresult;

import org.json.JSONObject;

/** The answer to posting a comment: data.pk is the pk of the new comment. */
public class AppPostArticleResult extends AppGetBasicResult {

    private static final long serialVersionUID = 1L;

    private String postPk;

    public AppPostArticleResult() {
        super();
    }

    @Override
    public void fillWithJSONObject(JSONObject json) {
        super.fillWithJSONObject(json);
        if (json != null) {
            this.postPk = json.optString("pk", null);
        }
    }

    /** The new comment's pk; null until a data object with a pk has been read. */
    @Override
    public String getPk() {
        return postPk;
    }
}
