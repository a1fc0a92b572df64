/*
 * A recommendation block built on BaseRecommendView that holds SquareRecommendItemView tiles and a
 * divider. updateTheme recolours the tiles, then the base views, then the divider by night mode.
 * onClick finds the tapped item through an Integer view tag, records its read state, and forwards
 * it to the item click listener.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.zalrito.future.R;

import app.executor.AppSettings;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;

import java.util.ArrayList;

public class SquareRecommendView extends BaseRecommendView{

    // 存储ItemViews
    private ArrayList<SquareRecommendItemView> itemViews = new ArrayList<>();
    // 分割线
    private View dividerView;

    public SquareRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 刷新主题
     */
    @Override
    public void updateTheme() {

        // No theme work is done until the base title view exists.
        if (titleView == null) {
            return;
        }

        // The tiles are recoloured before the base update; the divider comes last and is skipped
        // when absent.
        for (SquareRecommendItemView itemView: itemViews) {
            itemView.refreshTheme();
        }

        super.updateTheme();

        if (dividerView == null) {
            return;
        }

        if (AppSettings.isNightModel(getContext())) {
            dividerView.setBackgroundColor(getResources().getColor(R.color.flock_item_divider_night_color));
        } else {
            dividerView.setBackgroundColor(getResources().getColor(R.color.flock_item_divider_day_color));
        }
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener == null) {
            return;
        }
        // The item index comes from the clicked view's tag; untagged views, or views tagged with
        // anything other than an Integer, are ignored.
        Object tag = view.getTag();
        Integer index = null;
        if (tag instanceof Integer) {
            index = (Integer) tag;
        }

        if (index == null) {
            return;
        }

        RecommendItemModel model = getItemAt(index);

        // Read state is recorded only when a model exists, but the listener is called even with a
        // null model.
        if (model != null) {
            ReadStateRecoder.getInstance().setPkList(view, model.getPk());
        }

        itemClickListener.onItemViewClick(model, view);

    }
}
