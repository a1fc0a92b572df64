/*
 * Maps a recommended item to a layout style code, always a power of two, plus the thumbnail media
 * to show with it. fromItem reads the article's item type string. Fixed types map straight to a
 * code with no media. Types "1", "3_b" and "6" go through styleForMediaCount, which picks the
 * largest tier (6, 3 or 1 images) that both the type allows and the media list actually holds.
 * Code 8 is the fallback for a null item, an empty or unknown type, or missing media.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

import java.util.List;

public class FeatureBlockStyle {

    /**
     * mediaList is non-null only for styles 1024, 2 and 4, and those are chosen only when at least
     * one media item exists.
     */
    public final int style;
    public final List<ArticleMediaModel> mediaList;

    FeatureBlockStyle(int style, List<ArticleMediaModel> mediaList) {
        this.style = style;
        this.mediaList = mediaList;
    }

    /**
     * The tier needs both the real size and the type's cap. A null list counts as -1 and so falls
     * to style 8. Example: type "3_b" (cap 3) with 7 media gives 2, because 7 >= 6 but 3 < 6. Type
     * "6" with 4 media gives 2. Type "1" with 5 media gives 4. The whole list is kept and is not
     * trimmed to the tier size.
     */
    private static FeatureBlockStyle styleForMediaCount(@Nullable final List<ArticleMediaModel> listMedia, final int count) {
        final int realCount;
        if (listMedia != null) {
            realCount = listMedia.size();
        } else {
            realCount = -1;
        }
        final int style;
        final List<ArticleMediaModel> mediaList;

        if (realCount >= 6 && count >= 6){
            style = 1024;
            mediaList = listMedia;
        }
        else if (realCount >= 3
                && count >= 3) {
            style = 2;
            mediaList = listMedia;
        } else if (realCount >= 1
                && count >= 1) {
            style = 4;
            mediaList = listMedia;
        } else {
            style = 8;
            mediaList = null;
        }
        return new FeatureBlockStyle(style, mediaList);
    }

    /**
     * A null item yields style 8, but an item without an article yields null, so callers must
     * handle a null return.
     */
    public static FeatureBlockStyle fromItem(RecommendItemModel item) {
        if (item == null) {
            return new FeatureBlockStyle(8, null);
        }
        final ArticleModel articleModel = item.getArticle();
        if(articleModel != null) {
            final String itemType = articleModel.getSpecial_info().getItem_type();
            if (TextUtils.isEmpty(itemType)) {
                return new FeatureBlockStyle(8, null);
            }
            // The article's own thumbnails win. The item's thumbnails are used only when the
            // article's list is null or empty.
            List<ArticleMediaModel> listMedia = articleModel.getThumbnail_medias();
            if (listMedia == null || listMedia.isEmpty()) {
                listMedia = item.getThumbnail_medias();
            }
            switch (itemType) {
                case "1":
                    return styleForMediaCount(listMedia, 1);
                case "6":
                    return styleForMediaCount(listMedia, 6);
                case "1_b":
                    return new FeatureBlockStyle(128, null);
                case "1_f":
                    return new FeatureBlockStyle(2048, null);
                case "1_q":
                    return new FeatureBlockStyle(16, null);
                case "1_v":
                    return new FeatureBlockStyle(64, null);
                case "3_b":
                    return styleForMediaCount(listMedia, 3);
                case "0_tl":
                    return new FeatureBlockStyle(32, null);
                case "1_lv":
                    return new FeatureBlockStyle(256, null);
                case "1_lv_s":
                    return new FeatureBlockStyle(512, null);
                // Unknown types render the same way as an empty type.
                default:
                    return new FeatureBlockStyle(8, null);
            }
        }
        return null;
    }


}
