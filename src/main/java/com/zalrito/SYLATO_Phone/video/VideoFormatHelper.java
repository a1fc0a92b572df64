/*
 * Maps a file suffix to a media-source type: "mp4", in any case, gives 2, and every other value,
 * null included, gives 1.
 */
package com.zalrito.SYLATO_Phone.video;

import androidx.annotation.Nullable;

public class VideoFormatHelper {
    public static int getVideoType(@Nullable String suffix){
        int type = 1;
        if("mp4".equalsIgnoreCase(suffix)){
            type = 2;
        }
        return type;
    }
}
