/*
 * A list row for one article. bind passes the article and block info to the item view, refreshes
 * it and installs a click handler. A click posts ITEM_CLICK, carrying the row position plus every
 * bound key, to the receiver identity stored in the bound bundle, then refreshes the card.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.elder.viewholder.BaseViewHolder;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.view.recommend.AlveRixListItemView;

import app.elders.ListEvent;

/**
 * 资讯列表中正文内容的 viewholder
 */
public class EldersNewsItemViewHolder extends BaseViewHolder {

    private AlveRixListItemView articleView;

    public EldersNewsItemViewHolder(@NonNull AlveRixListItemView itemView) {
        super(itemView);
        this.articleView = itemView;
    }

    /**
     * The click is dropped when the bundle has no receiver identity. Because the position is put
     * before putAll, a key of the same name in the bound data replaces it.
     */
    private void onItemClick(Bundle data, View ignored) {
        String identity = RxEventBus.getReceiverIdentity(data);
        if (TextUtils.isEmpty(identity)) return;

        Bundle eventData = new Bundle();
        eventData.putInt("i_article_item_position", getAdapterPosition());
        eventData.putAll(data);
        RxEventBus.forIdentity(identity).post(ListEvent.ITEM_CLICK, eventData);

        articleView.refreshCard();
    }

    @Override
    public void bind(Bundle data) {
        int position = getAdapterPosition();
        ArticleModel articleModel = data.getParcelable("p_article_obj_key");
        BlockInfoModel blockInfo = data.getParcelable("p_block_info_obj_key");
        // A bundle without an article leaves the row as it was, including any click listener from
        // an earlier bind.
        if (articleModel == null) return;

        articleView.bindItem(position, articleModel, blockInfo);
        articleView.refreshAll();
        articleView.updateDividerVisibility();
        // The listener captures this bind's bundle, so a recycled row posts the data it currently
        // shows.
        articleView.setOnClickListener(view -> onItemClick(data, view));
    }
}
