/*
 * Shows a row of promotions as an auto-looping banner that spans the full screen width.
 * updatePromotion compares each incoming result with the last one shown, using the promoteResult
 * field and isPromotionChanged. It calls showPromotion only when they differ, so rebinding the
 * same promotions keeps the current adapter. showPromotion either hides the banner and forgets the
 * last result, or builds a new BannerPagerAdapter and makes the banner visible.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppPromoteResult;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.components.AutoLoopSwitchView;

import java.util.List;

public class TopicPromoteViewHolder extends RecyclerView.ViewHolder {
    Context context;
    AppPromoteResult promoteResult;
    AutoLoopSwitchView switchView;
    BannerPagerAdapter adapter;
    TopicActionListener listener;

    public TopicPromoteViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        switchView = (AutoLoopSwitchView) itemView.findViewById(R.id.discussion_promote);

        DisplayMetrics d = itemView.getContext().getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)switchView.getLayoutParams();
        int width = d.widthPixels;
        // The height is the width divided by 3.75, so a 1080 px wide screen gives a 288 px tall
        // banner.
        int height = (int)((float)width/3.75F);
        if(layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;
        } else {
            // New params are made only when the view has none; existing params are edited in
            // place.
            layoutParams = new RelativeLayout.LayoutParams(d.widthPixels, height);
        }

        switchView.setLayoutParams(layoutParams);
        switchView.requestLayout();
        switchView.setOnBannerRetryListener(new AutoLoopSwitchView.OnBannerRetryListener() {
            @Override
            public void onBannerRetry(View retryView) {
            }
        });
    }

    /**
     * Counts the result as changed when exactly one of the old and new results is null, or exactly
     * one of their promotion lists is null. It also counts as changed when the lists differ in
     * size or any position holds a different item. Both null at either level counts as unchanged.
     * The comparison is by position, so the same items in a new order count as changed.
     */
    private boolean isPromotionChanged(AppPromoteResult newPromote) {
        if(promoteResult==null && newPromote!=null) {
            return true;
        }

        if(promoteResult!=null && newPromote==null) {
            return true;
        }

        // Reached only when both results are null.
        if(promoteResult == null || newPromote==null) {
            return false;
        }

        List<RecommendItemModel> promotions = promoteResult.getPromotions();
        List<RecommendItemModel> newPromotions = newPromote.getPromotions();

        if(promotions==null && newPromotions!=null) {
            return true;
        }

        if(promotions!=null && newPromotions==null) {
            return true;
        }

        // Reached only when both lists are null.
        if(promotions==null || newPromotions==null) {
            return false;
        }

        if(promotions.size()!=newPromotions.size()) {
            return true;
        }

        for (int i=0;i<promotions.size();i++){
            RecommendItemModel model = promotions.get(i);
            RecommendItemModel newModel = newPromotions.get(i);

            if(model==null && newModel!=null) {
                return true;
            }

            if(model!=null && newModel==null) {
                return true;
            }
            if(model!=null && newModel!=null) {
                // Items match when their pk values are equal ignoring case, so "ab12" and "AB12"
                // are the same item; a null at the same position in both lists also matches.
                if(!model.getPk().equalsIgnoreCase(newModel.getPk())){
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * A null dataObject is ignored and leaves the current banner as it is.
     */
    public final void updatePromotion(TopicDataObject dataObject) {
        if(dataObject!=null) {
            AppPromoteResult newPromotion = dataObject.getPromoteResult();
            if(this.isPromotionChanged(newPromotion)) {
                showPromotion(newPromotion);
            }

        }
    }
    /**
     * A null or non-normal result hides the banner and clears promoteResult, so the next result
     * that arrives counts as changed.
     */
    public void showPromotion(final AppPromoteResult promotion) {
        if(promotion == null || !promotion.isNormal()) {
            promoteResult = null;
            switchView.setVisibility(View.GONE);
        } else {
            promoteResult = promotion;
            // Each show builds a fresh adapter over the new promotion list instead of updating the
            // old one.
            adapter = new BannerPagerAdapter(context, promotion.getPromotions());
            switchView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            if(switchView.getVisibility()!=View.VISIBLE)
                switchView.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(TopicActionListener listener) {
        this.listener = listener;
    }
}
