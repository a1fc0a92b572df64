/*
 * Binds one category to a grid cell and handles its click. bind marks the cell as selected when
 * its id equals selectingCategoryId. Its click listener highlights the text at once, then posts
 * onItemClick, which notifies the callback and records two kinds of click statistics.
 */
package com.zalrito.SYLATO_Phone.view.discover.more;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import app.util.CommonParams;
import app.stat.StatisticsScheduler;
import stats.StatisticsHelper;

import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverCategoryModel;

import java.util.HashMap;

class DiscoverCategoryMoreViewHolder extends RecyclerView.ViewHolder {

    @NonNull
    private final Context context;

    @NonNull
    View itemView;

    DiscoverCategoryMoreItemTextView titleTextView;

    public DiscoverCategoryMoreViewHolder(@NonNull Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
        findViews(itemView);
    }

    public void bind(@NonNull DiscoverCategoryModel model, String selectingCategoryId, @Nullable ItemActionCallback itemClickCallback) {
        // The highlight is applied inside the click, and the callback is posted to run after click
        // handling returns, so the style change is made before the callback acts.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleTextView.applySelectedStyle();
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        onItemClick(model, itemClickCallback);
                    }
                });
            }
        });
        // A null or empty selectingCategoryId means no cell is selected. The flag is stored on the
        // text view so the touch handler can avoid highlighting or un-highlighting the selected
        // cell.
        boolean isSelectedCategory = !TextUtils.isEmpty(selectingCategoryId) && selectingCategoryId.equals(model.getCategoryId());
        titleTextView.setIsSelectingTextView(isSelectedCategory);
        titleTextView.applyStyle(isSelectedCategory);
        titleTextView.setText(model.getCategoryName());
    }

    /**
     * The callback runs first, then the fixed analytics event. The per-category click URL is
     * scheduled with the base request parameters only when the model supplies one.
     */
    final void onItemClick(@NonNull DiscoverCategoryModel model, @Nullable ItemActionCallback itemClickCallback) {
        if (itemClickCallback != null) {
            itemClickCallback.onCategoryClick(model);
        }
        StatisticsHelper.sendBaiduEvent(context, "DiscoveryInCategoryClick");
        //discover in频道发送统计
        String statClickUrl = model.getStatClickUrl();
        if (!TextUtils.isEmpty(statClickUrl)) {
            HashMap<String, String> mParams = CommonParams.getBaseParams(context);
            StatisticsScheduler.getInstance(context).scheduleWithParams(statClickUrl, mParams);
        }
    }

    private void findViews(@NonNull View view) {
        titleTextView = view.findViewById(R.id.discover_category_more_item_title);
    }

    /**
     * DiscoverCategoryMoreView forwards search-bar clicks to onSearchClick, and grid cells call
     * onCategoryClick.
     */
    interface ItemActionCallback {
        void onCategoryClick(@NonNull DiscoverCategoryModel categoryModel);

        void onSearchClick();
    }
}
