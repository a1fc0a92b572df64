/*
 * Holds one ad row of the flock list. Binding shows or refreshes an ad view from the given
 * controller inside the row's ad container, then colors the row divider for night or day mode.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrito.SYLATO_Phone.view.components.mediation.AppViewAdController;

import app.executor.AppSettings;
import app.ad.helper.AdViewHelper;

public class FlockAdItemHolder extends BaseViewHolder {
    private FrameLayout adContainer;

    public FlockAdItemHolder(View view){
        super(view);
        this.adContainer = (FrameLayout) view.findViewById(R.id.flock_gdt_native_ad_container);
    }

    /**
     * Does nothing when the item view has no context or the layout has no divider view; night mode
     * is read again on each bind.
     */
    private void updateDividerColor() {
        Context context =  this.itemView.getContext();
        if( context == null){
            return;
        }
        View viewById = getView(R.id.flock_item_divider);
        boolean isSkinOn = AppSettings.isNightModel(context);
        if (viewById != null) {
            viewById.setBackgroundColor(isSkinOn ? ContextCompat.getColor(context, R.color.flock_item_divider_night_color) : ContextCompat.getColor(context, R.color.flock_item_divider_day_color));
        }
    }

    void bindAd(AppViewAdController appViewAdController){
        AdViewHelper.showOrRefreshAd(appViewAdController, this.adContainer);
        updateDividerColor();
    }
}
