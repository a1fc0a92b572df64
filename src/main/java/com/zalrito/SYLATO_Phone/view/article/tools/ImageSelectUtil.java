/*
 * Chooses which image URL to show, preferring one whose image AppService already has a local path
 * for, and otherwise deciding from the network state. findShowImageUrl weighs a preferred and a
 * fallback URL. getEpisodeImageUrl does the same for an article's two thumbnail URLs through
 * getAvailableUrl, then checks for any connection, Wi-Fi and the AppSettings auto-play flag, in
 * that order.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

import android.content.Context;

import app.config.SettingsStore2;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;

import app.util.NetworkUtils;

import app.executor.AppSettings;

public class ImageSelectUtil {
    public static String findShowImageUrl(String preferredUrl, String fallbackUrl, Context context) {
        // If both URLs are null, the null fallback is returned.
        if (preferredUrl == null) {
            return fallbackUrl;
        }
        if (fallbackUrl == null) {
            return preferredUrl;
        }
        AppService appService = AppService.getInstance();
        // A cached preferred image wins; failing that, a cached fallback beats fetching the
        // preferred one.
        if (appService.getPicPath(preferredUrl) != null) {
            return preferredUrl;
        }
        // Neither image is cached: load the preferred one only on Wi-Fi.
        if (appService.getPicPath(fallbackUrl) == null && NetworkUtils.isWifiConnected(context)) {
            return preferredUrl;
        }
        return fallbackUrl;
    }

    /**
     * Returns null when neither URL has a local path, which tells getEpisodeImageUrl to consult
     * the network.
     */
    private static String getAvailableUrl(String preferredUrl, String fallbackUrl) {
        AppService appService = AppService.getInstance();
        if (appService.getPicPath(preferredUrl) != null) {
            return preferredUrl;
        }
        if (appService.getPicPath(fallbackUrl) == null) {
            return null;
        }
        return fallbackUrl;
    }

    public static String getEpisodeImageUrl(Context context, ArticleModel articleModel) {
        if (articleModel == null) {
            return null;
        }
        String thumbnail_pic = articleModel.getThumbnail_pic();
        String thumbnail_mpic = articleModel.getThumbnail_mpic();
        String availableUrl = getAvailableUrl(thumbnail_pic, thumbnail_mpic);
        if (availableUrl != null) {
            return availableUrl;
        }
        if (!NetworkUtils.isNetworkConnected(context)) {
            return null;
        }
        // With no cached copy, Wi-Fi loads thumbnail_pic; other connections get thumbnail_mpic
        // only when auto-play is enabled, otherwise null.
        if (NetworkUtils.isWifiConnected(context)) {
            return thumbnail_pic;
        }
        if (AppSettings.isAutoPlayEnabled(context)) {
            return thumbnail_mpic;
        }
        return null;
    }

    public static void setSaveTrafficSize(Context context) {
        SettingsStore2.getInstance(context).addSaveTrafficSize();
    }
}
