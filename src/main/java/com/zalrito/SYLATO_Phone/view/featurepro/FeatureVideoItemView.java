package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.recommend.BaseListVideoItemView;

/** A video row of a feature (topic) page: the item's title over an inline player of its video. */
public class FeatureVideoItemView extends BaseListVideoItemView {

    private RecommendItemModel item;

    public FeatureVideoItemView(Context context) {
        super(context);
    }

    public void setItemValue(RecommendItemModel item) {
        this.item = item;
    }

    /** Shows the bound item; a row whose item did not change keeps its player. */
    public void refreshView() {
        if (item == null) {
            return;
        }
        setTitle(item.getTitle());
        hideMetaViews();
        bindVideo(item.getEmbedVideo(), item.getPk());
        applyTheme();
    }
}
