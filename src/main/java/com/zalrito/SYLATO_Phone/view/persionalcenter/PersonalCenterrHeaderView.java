/*
 * Builds a vertical list of text rows, one per addItemView call that gets a promotion sidebar
 * model with a recommend item. Each row's text colour and background are picked from the
 * night-mode setting at the moment it is added, and its click passes the item captured for that
 * row to the listener given with it. The class itself appends rows and removes none.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.BoxSidebarBaseModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.BoxSidebarPromoteModel;

import app.executor.AppSettings;
import app.util.DensityUtils;

/**
 * Header of the personal center list: one row per promotion of the sidebar, titled with the
 * promotion's title. A tap hands the promotion to the listener.
 */
public class PersonalCenterrHeaderView extends LinearLayout {

    /**
     * Vertical orientation stacks each added row under the previous one; this two-argument
     * constructor is the one layout inflation calls.
     */
    public PersonalCenterrHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Adds a row for a promotion model; other sidebar models add nothing.
     */
    public void addItemView(BoxSidebarBaseModel model, final PromotionClickListener listener) {
        if (!(model instanceof BoxSidebarPromoteModel)) {
            return;
        }
        final RecommendItemModel item = ((BoxSidebarPromoteModel) model).getRecommendItemModel();
        // A promotion without a recommend item gets no row, so the listener is never called with a
        // null item.
        if (item == null) {
            return;
        }
        Context context = getContext();
        // Night mode is read once per row; rows already added keep their colours if the setting
        // changes later.
        boolean night = AppSettings.isNightModel(context);
        TextView row = new TextView(context);
        row.setText(item.getTitle());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(ContextCompat.getColor(context, night ? R.color.sylato_title_color_night : R.color.sylato_title_color));
        row.setBackgroundResource(night ? R.drawable.sylato_item_selector_night : R.drawable.sylato_item_selector);
        // 16 dp side padding and a 48 dp minimum height, converted to pixels for the device's
        // density.
        int padding = DensityUtils.dpToPx(context, 16);
        row.setPadding(padding, 0, padding, 0);
        row.setMinHeight(DensityUtils.dpToPx(context, 48));
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the row still takes clicks but does nothing.
                if (listener != null) {
                    listener.onPromotionClick(item);
                }
            }
        });
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
