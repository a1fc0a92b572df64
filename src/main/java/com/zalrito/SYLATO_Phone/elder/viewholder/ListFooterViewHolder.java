/*
 * Footer row of a list that shows either a loading indicator or a status text, chosen by a loading
 * state in the bound Bundle. create inflates the footer layout. bind reads the state code and an
 * optional message, switches the visibility of the two views and installs a click listener that
 * captures that bundle. A tap is posted as ITEM_FOOTER_CLICK on RxEventBus, but only when the
 * bundle names a receiver identity.
 */
package com.zalrito.SYLATO_Phone.elder.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import app.elder.LoadingState;
import app.elders.ListEvent;

public class ListFooterViewHolder extends BaseViewHolder {
    private final TextView textView;
    private final SylatoLoading loadingView;

    /**
     * Private, so instances come only from create.
     */
    private ListFooterViewHolder(@NonNull View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.footerview_text);
        loadingView = itemView.findViewById(R.id.footerview_loading);
    }

    public static ListFooterViewHolder create(@NonNull ViewGroup parent) {
        Context context = parent.getContext();
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemRoot = LayoutInflater.from(context).inflate(R.layout.footerview_contentlist_layout, parent, false);
        return new ListFooterViewHolder(itemRoot);
    }

    private void onFooterClick(Bundle para, View view) {
        String targetIdentity = RxEventBus.getReceiverIdentity(para);
        // Without a receiver identity there is no one to notify, so the tap is ignored.
        if (TextUtils.isEmpty(targetIdentity)) {
            return;
        }
        Bundle eventBody = new Bundle();
        // getAdapterPosition yields RecyclerView.NO_POSITION (-1) if the holder is no longer bound
        // to a position.
        eventBody.putInt("i_article_item_position", getAdapterPosition());
        // Copied after the position, so a key of the same name in para overrides the position
        // written above.
        eventBody.putAll(para);
        RxEventBus.forIdentity(targetIdentity).post(ListEvent.ITEM_FOOTER_CLICK, eventBody);
    }

    @Override
    public void bind(Bundle para) {
        // The state arrives as an int code and is mapped back to LoadingState before switching.
        LoadingState state = LoadingState.fromCode(para.getInt("i_loading_state_value_key"));
        String message = para.getString("s_loading_state_msg_key");
        switch (state) {
            case Loading: {
                // INVISIBLE rather than GONE keeps the hidden view's space, so the footer keeps
                // its size between states.
                textView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.VISIBLE);
            } break;
            case Empty: {
                loadingView.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.VISIBLE);
                // Without a message, the Empty state falls back to the no-more-content string.
                textView.setText(TextUtils.isEmpty(message) ? itemView.getContext().getString(R.string.localnews_bottom_no_more_text): message);
            } break;
            case Error:
            // Error and Success share one branch and the same fallback string when no message is
            // given.
            case Success: {
                loadingView.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(TextUtils.isEmpty(message) ? itemView.getContext().getString(R.string.feature_channel_loading_text): message);
            } break;
        }
        // Replaced on every bind so a tap always carries the bundle of the latest bind.
        itemView.setOnClickListener(view -> onFooterClick(para, view));
    }
}
