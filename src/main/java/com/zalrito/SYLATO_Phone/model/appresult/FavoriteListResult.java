/*
 * Fills one FavoriteListModel, made in the constructor, from the data object after the base class
 * has read its part.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.FavoriteListModel;

import org.json.JSONObject;

/** The user's favourite tags and the hot tags; the data object is the FavoriteListModel. */
public class FavoriteListResult extends AppGetBasicResult {

    private static final long serialVersionUID = 1L;

    private FavoriteListModel favoriteListModel;

    public FavoriteListResult() {
        super();
        // Created up front so the getter is never null; each fill writes into this same instance
        // instead of replacing it.
        favoriteListModel = new FavoriteListModel();
    }

    @Override
    public void fillWithJSONObject(JSONObject json) {
        super.fillWithJSONObject(json);
        if (json != null) {
            favoriteListModel.fillWithJSONObject(json);
        }
    }

    public FavoriteListModel getFavoriteListModel() {
        return favoriteListModel;
    }
}
