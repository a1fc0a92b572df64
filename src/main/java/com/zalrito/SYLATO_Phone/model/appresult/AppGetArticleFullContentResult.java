package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;

import org.json.JSONObject;

/**
 * The full content of an article: the data object of the answer (or the cached copy of it) is
 * the ArticleFullContentModel itself.
 */
public class AppGetArticleFullContentResult extends AppGetBasicResult {

    private static final long serialVersionUID = 1L;

    private ArticleFullContentModel mFullContentModel;

    public AppGetArticleFullContentResult() {
        super();
    }

    @Override
    public void fillWithJSONObject(JSONObject object) {
        super.fillWithJSONObject(object);
        if (object == null) {
            return;
        }
        ArticleFullContentModel model = new ArticleFullContentModel();
        model.fillWithJSONObject(object);
        this.mFullContentModel = model;
    }

    public ArticleFullContentModel getmFullContentModel() {
        return mFullContentModel;
    }

    public void setmFullContentModel(ArticleFullContentModel mFullContentModel) {
        this.mFullContentModel = mFullContentModel;
    }
}
