/*
 * Content kinds that steer load reporting and link routing in ArticleContentWebViewClient.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

public enum ContentType {
    /**
     * 视频
     *
     */
    isVideo,
    /**
     * 网页模板
     */
    isWeb3,
    /**
     * 普通模板
     */
    isNormal,
    /**
     * 直播模板
     */
    isLive,
    /**
     * 未识别类型
     */
    unknown
}
