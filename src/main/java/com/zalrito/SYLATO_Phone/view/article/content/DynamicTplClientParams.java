/*
 * Collects the reader's display settings for a dynamic template: font size, font source and type,
 * night mode and the traffic-saving flag. `ensureParams` must run before the getters or `toJson`,
 * otherwise every value stays at its default of 0, null or false. The settings are read from the
 * app's font, style, settings and image helpers, and Gson turns them into JSON under snake_case
 * keys.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.INeverProguard;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentStyleUtils;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;

import java.io.File;

import app.executor.AppSettings;
import app.util.ImageUrlSelector;

public class DynamicTplClientParams implements INeverProguard {
    @SerializedName("font_size")
    private int mFontSize;
    @SerializedName("font_type")
    private String mFontType;
    @SerializedName("font_src")
    private String mFontSrc;
    @SerializedName("is_night")
    private boolean isNight;
    @SerializedName("savable_traffic")
    private boolean savableTraffic;

    /**
     * Fills every field from the current app state; a second call refreshes them.
     */
    public void ensureParams(@NonNull Context context) {
        final Context appContext = context.getApplicationContext();
        final FontManager fontManager = FontManager.getInstance(appContext);
        final String fontKey = fontManager.getFontKey();
        // Font key `"0"` selects a system serif stack and `"2"` selects the downloaded TTF file.
        // Any other key leaves `mFontSrc` and `mFontType` as they were, which is null on a new
        // instance.
        switch (fontKey) {
            case "0":
                mFontSrc = "Georgia, serif";
                mFontType = "system";
                break;
            case "2":
                final String ttfFontPath = appContext.getFilesDir().getAbsolutePath() + File.separator + "font" + File.separator + "downFont.ttf";
                mFontSrc = "file:///" + ttfFontPath;
                mFontType = "app";
                break;
        }
        mFontSize = ArticleContentStyleUtils.getFontSize(appContext);
        isNight = AppSettings.isNightModel(appContext);
        // True when the image selector prefers the smaller image URLs, which the template reads as
        // traffic-saving mode.
        savableTraffic = ImageUrlSelector.getInstance(appContext).shouldLoadMinUrl();
    }

    /**
     * 期望动态模板以什么size展示文字
     */
    public int getFontSize() {
        return mFontSize;
    }

    /**
     * 最终字体路径(内置字体或下载的字体
     */
    @Nullable
    public String getFontSrc() {
        return mFontSrc;
    }

    /**
     * 最终字体类型(内置字体或下载的字体
     */
    @Nullable
    public String getFontType() {
        return mFontType;
    }

    public boolean isNight() {
        return isNight;
    }

    /**
     * 是否省流模式
     */
    public boolean isSavableTraffic() {
        return savableTraffic;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this, new TypeToken<DynamicTplClientParams>() {
        }.getType());
    }
}
