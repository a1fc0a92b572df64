package com.zalrito.SYLATO_Phone.view.articlecontentpro;

/**
 * 阅读原文事件响应
 */
public interface ReadOriginalListener {
    /**
     * 阅读原文事件
     */
    boolean onReadOriginalEvent();
}
