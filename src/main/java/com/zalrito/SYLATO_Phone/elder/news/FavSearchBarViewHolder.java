/*
 * A favourites search-bar row that inflates its own layout. When tapped, it dispatches a
 * FAV_SEARCH_BAR_CLICK list event with the row's bound data and its position at click time.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.elder.viewholder.BaseViewHolder;

import app.elders.ListEvent;

public class FavSearchBarViewHolder extends BaseViewHolder {

    public static FavSearchBarViewHolder create(ViewGroup parentView) {
        View view = LayoutInflater.from(parentView.getContext())
                .inflate(R.layout.elders_news_fav_search_bar_item, parentView, false);
        return new FavSearchBarViewHolder(view);
    }

    public FavSearchBarViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    private void onSearchBarClick(Bundle data, View view) {
        ElderNewsUtils.dispatchItemEvent(ListEvent.FAV_SEARCH_BAR_CLICK, data, getAdapterPosition());
    }

    @Override
    public void bind(Bundle data) {
        // Each bind replaces the listener, so a recycled holder sends the bundle from its latest
        // bind.
        itemView.setOnClickListener(view -> onSearchBarClick(data, view));
    }
}
