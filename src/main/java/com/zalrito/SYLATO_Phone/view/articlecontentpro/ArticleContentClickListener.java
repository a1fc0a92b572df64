package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;

/**
 * 内容页交互事件
 */
public interface ArticleContentClickListener {
    /**
     * 广告点击事件
     * @param openModel
     */
    void onClickAdHrefEvent(ADOpenModel openModel);

    /**
     * 超链文字点击事件
     * @param url
     */
    void onClickNormalHrefEvent(String url);

    /**
     * 大图片点击事件
     * @param index
     */
    void onClickImageEvent(int index);

    /**
     * 小图点击事件
     * @param index
     */
    void onClickMiniImageEvent(int index);
}
