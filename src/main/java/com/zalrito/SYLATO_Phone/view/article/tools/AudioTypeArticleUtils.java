/*
 * Decides whether sliding must be disabled for an article. The article must be web3, by its
 * special info's open type or by its own type, and the special info's web URL must contain
 * no_slide=1 or no_slide=Y in raw or URL-encoded form. A null article or null special info allows
 * sliding.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;

import java.net.URLEncoder;

/**
 * descreption: 音频文章相关
 */
public final class AudioTypeArticleUtils {
    private static final String WEB3_FLAG ="web3";

    private static final String FORBID_SLIDE_FLAG1 ="no_slide=1";
    private static final String FORBID_SLIDE_FLAG2 ="no_slide=Y";

    /**
     * 判断是否禁滑 , true 表示禁滑， false表示可以滑动
     */
    public static boolean isForbidSlide(@Nullable ArticleModel articleModel) {
        if (articleModel==null){
            return false;
        }
        SpecialInfoModel specialInfoModel = articleModel.getSpecial_info();
        if (specialInfoModel==null){
            return false;
        }
        return (TextUtils.equals(WEB3_FLAG,specialInfoModel.getOpen_type()) || TextUtils.equals(WEB3_FLAG,articleModel.getType()))
                && ((isForbidSlideUrl(specialInfoModel.getWeb_url(), FORBID_SLIDE_FLAG1)
                    ||isForbidSlideUrl(specialInfoModel.getWeb_url(), FORBID_SLIDE_FLAG2)));
    }

    private static boolean isForbidSlideUrl(@Nullable String url, @NonNull String flag) {
        if (TextUtils.isEmpty(url)){
            return false;
        }
        try {
            // Encoding turns '=' into %3D, so no_slide=1 is also found as no_slide%3D1 inside an
            // encoded URL; if encoding throws, only the raw check below runs.
            String encodedFlag = URLEncoder.encode(flag, "utf-8");
            if (url.contains(encodedFlag)){
                return true;
            }
        }catch (Exception ignore){
        }
        return url.contains(flag);
    }
}
