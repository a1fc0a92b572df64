/*
 * Shows a tappable tip row whose text depends on a loading state stored in the bind Bundle. A tap
 * posts an ITEM_REFRESH_TIP_CLICK event, carrying the row position and the bind data, to the
 * event-bus receiver whose identity the Bundle holds.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.elder.viewholder.BaseViewHolder;
import com.zalrito.SYLATO_Phone.view.components.RefreshTipHelper;

import skin.ColorUtils2;
import app.elders.ListEvent;
import app.elder.LoadingState;

public class RefreshTipViewHolder extends BaseViewHolder {
    private final TextView tipTv;

    private RefreshTipViewHolder(@NonNull View itemView) {
        super(itemView);
        tipTv = itemView.findViewById(R.id.refresh_tip_tx);
    }

    public static RefreshTipViewHolder create(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_refresh_tip, parent, false);
        return new RefreshTipViewHolder(view);
    }

    @Override
    public void bind(Bundle bindData) {

        // A missing key reads as 0 before it is converted to a LoadingState.
        final LoadingState loadingState = LoadingState.fromCode(bindData.getInt("i_loading_state_value_key"));
        if (loadingState == LoadingState.Loading) {
            tipTv.setText(R.string.hot_readed_refreshing_tip_text);
        } else {
            // Every state other than Loading shows the two-part text built by RefreshTipHelper.
            RefreshTipHelper.getInstance().setTwoPartText(R.string.hot_readed_refresh_tip_title_text, R.string.hot_readed_refresh_tip_text, R.color.hot_refresh_tip_special_text_color, tipTv, itemView.getContext());
        }
        tipTv.setTextColor(ColorUtils2.getColor(tipTv.getContext(), R.color.hot_refresh_tip_text_color));
        itemView.setBackgroundColor(ColorUtils2.getColor(tipTv.getContext(), R.color.hot_refresh_tip_bg_color));

        // The click listener is replaced on each bind so that it captures this bind's data rather
        // than data from a recycled row.
        itemView.setOnClickListener((view -> onTipClicked(bindData, view)));
    }

    private void onTipClicked(Bundle bindData, View view) {
        final String identity = RxEventBus.getReceiverIdentity(bindData);
        // Without a receiver identity, a tap does nothing.
        if (TextUtils.isEmpty(identity)) {
            return;
        }
        final Bundle itemClickBundle = new Bundle();
        // The position is written first and putAll runs afterwards, so a key of the same name
        // inside bindData would replace it.
        itemClickBundle.putInt("i_article_item_position", getAdapterPosition());
        itemClickBundle.putAll(bindData);

        RxEventBus.forIdentity(identity).post(ListEvent.ITEM_REFRESH_TIP_CLICK, itemClickBundle);
    }
}
