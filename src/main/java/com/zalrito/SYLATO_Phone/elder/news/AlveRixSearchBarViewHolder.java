/*
 * A search-bar row in the news list that inflates its own layout without attaching it to the
 * parent. When tapped, it dispatches a HOT_DAILY_SEARCH_BAR_CLICK list event with the row's bound
 * data and its current adapter position.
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

public class AlveRixSearchBarViewHolder extends BaseViewHolder {

    public static AlveRixSearchBarViewHolder create(ViewGroup parentView) {
        View view = LayoutInflater.from(parentView.getContext())
                .inflate(R.layout.elders_news_alverix_search_bar_item, parentView, false);
        return new AlveRixSearchBarViewHolder(view);
    }

    public AlveRixSearchBarViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    private void onSearchBarClick(Bundle data, View view) {
        ElderNewsUtils.dispatchItemEvent(ListEvent.HOT_DAILY_SEARCH_BAR_CLICK, data, getAdapterPosition());
    }

    @Override
    public void bind(Bundle data) {
        // Each bind replaces the previous listener, so a recycled holder reports the bundle it is
        // showing now. The position is read at click time, not bind time.
        itemView.setOnClickListener(view -> onSearchBarClick(data, view));
    }
}
