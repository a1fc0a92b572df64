/*
 * Callback that receives the RecommendItemModel of a promotion the user tapped.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

/**
 * 推广链接的点击事件
 */
public interface PromotionClickListener {
    public void onPromotionClick(RecommendItemModel recommendItemModel);
}
