/*
 * Lets a holder pause its short video through one callback.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

public interface ShortVideoPausable {
    /**
     * 暂停短视频
     */
    void shortVideoPause();
}
