package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;

import java.util.ArrayList;

/**
 * 内容页加载事件
 */
public interface ArticleContentLoadListener {
    /**
     * 开始获取内容事件
     */
    void onStartLoadContentEvent();

    /**
     * 内容加载完成后的回调
     *
     * @param articleFullContentModel
     * @param contentSpecialInfos
     */
    void onFinishLoadContentEvent(ArticleFullContentModel articleFullContentModel,
                                  ArrayList<String> contentSpecialInfos);

    /**
     * 加载内容失败事件
     */
    void onFailLoadContentEvent();

    /**
     * 加载模板失败事件
     */
    void onFailLoadTemplateEvent();

    /**
     * 内容加载成功后，页面即将展示时事件
     */
    boolean onFinishShownContentEvent();
}
