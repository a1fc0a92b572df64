/*
 * Holds fixed thumbnail dimensions, 1024 wide by 512 high, set for every instance whatever context
 * is passed in.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.content.Context;

public class ShareThumbnailConfig {
    final int thumbWidth;
    final int thumbHeight;

    public ShareThumbnailConfig(Context context) {
        thumbWidth = 1024;
        thumbHeight = 512;
    }

    public void share(String title, String content, String path, String sharePic) {

    }
}
