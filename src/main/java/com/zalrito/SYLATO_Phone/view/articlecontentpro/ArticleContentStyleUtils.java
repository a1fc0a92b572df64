/*
 * Static helpers for article body styling. Background colour and font size are read from
 * SettingsStore2, font size can be clamped to 17–27, and media dimensions are serialized to JSON
 * for the article WebView. A null context falls back to white and 17.
 * ArticleJsCommands.insertContentText passes the colour and size into the page.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.config.SettingsStore2;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoGsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 文章正文样式和媒体尺寸相关的纯静态工具。
 */
public class ArticleContentStyleUtils {

    /**
     * 获取正文区域背景色，由主题底纹设置决定。
     *
     * @param context 用于读取设置的上下文
     * @return 背景颜色整型值
     */
    public static int getBackgroundColor(@Nullable Context context) {
        if (context == null) {
            return Color.WHITE;
        }

        // Any non-zero shading index gives the same cream colour, and only index 0 gives white.
        if (SettingsStore2.getInstance(context).getThemeShadingIndex() != 0) {
            return Color.rgb(255, 254, 245);
        }
        return Color.WHITE;
    }

    /**
     * 获取当前文章字体大小。
     *
     * @param context 用于读取字体大小设置的上下文
     * @return 字体大小；context 为空时返回 17
     */
    public static int getFontSize(@Nullable Context context) {
        if (context == null) {
            return 17;
        }

        // The stored size is returned unclamped, and clampFontSize is not applied here.
        return SettingsStore2.getInstance(context).getArticleFontSize();
    }

    /**
     * 将正文字号限制在 17-27 的可用区间。
     *
     * @param fontSize 原始字体大小
     * @return 边界校准后的字体大小
     */
    public static int clampFontSize(int fontSize) {
        // Worked examples: 30 becomes 27, 12 becomes 17 and 20 stays 20.
        if (fontSize > 27) {
            return 27;
        }
        if (fontSize < 17) {
            return 17;
        }
        return fontSize;
    }

    /**
     * 构建正文 WebView 所需的图片尺寸 JSON。
     *
     * @param mediaList 正文媒体列表
     * @return 媒体尺寸 JSON；无可用模型时返回空字符串
     */
    public static String buildMediaSizeJson(List<ArticleMediaModel> mediaList) {
        if (mediaList == null || mediaList.isEmpty()) {
            return "";
        }

        ArrayList<HashMap<String, Object>> mapList = new ArrayList<>();
        for (int i = 0; i < mediaList.size(); i++) {
            ArticleMediaModel mInlineImage = mediaList.get(i);
            // Null entries are skipped, so JSON positions can differ from mediaList positions. For
            // example, [a, null, b] yields two objects, and b lands at index 1.
            if (mInlineImage != null) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("article_content_media_width", mInlineImage.getW());
                hashMap.put("article_content_media_height", mInlineImage.getH());
                // This flag is true whenever the media has a non-empty GIF URL.
                hashMap.put("is_gif_key",  !TextUtils.isEmpty(mInlineImage.getGif_url()));
                mapList.add(hashMap);
            }
        }

        // A list made only of nulls returns "" rather than "[]".
        if (mapList.isEmpty()) {
            return "";
        }

        String mediaSizeJson = new SylatoGsonBuilder().toJson(mapList);
        if (!TextUtils.isEmpty(mediaSizeJson)) {
            return mediaSizeJson;
        }
        return "";
    }

}
