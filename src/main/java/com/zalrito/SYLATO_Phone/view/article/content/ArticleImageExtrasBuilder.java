/*
 * Carries an image's index, URLs, article pk, flags and download progress in a Bundle and reads
 * them back field by field. Senders fill it with chained setters and call build; receivers call
 * parse and then read the getters. A single instance can be reparsed many times.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.os.Bundle;

/**
 * Holds the parameters of an article image and converts them to and from a Bundle.
 */

public class ArticleImageExtrasBuilder {
    /**
     * build and parse share these keys, so a bundle reads back correctly only when both sides use
     * them.
     */
    private static final String INDEX_KEY = "index";
    private static final String URL_KEY = "url";
    private static final String GIF_URL_KEY = "gifUrl";
    private static final String ARTICLE_PK_KEY = "pk";
    private static final String IS_MIN_URL_KEY = "isMinUrl";
    private static final String IS_GIF_KEY = "isGif";
    private static final String IMAGE_DOWNLOAD_PROGRESS = "image_download_progress";
    private static final String IS_LOAD_BIG_IMAGE = "is_load_big_image";

    private String mUrl;
    private String mArticlePk;
    private String mGifUrl;
    private int mIndex;
    private boolean mIsMinUrl;
    private int mDownloadProgress;
    private boolean mIsGif;
    private boolean mIsLoadBigImage;

    public ArticleImageExtrasBuilder setUrl(String url) {
        mUrl = url;
        return this;
    }

    public ArticleImageExtrasBuilder setGifUrl(String gifUrl) {
        mGifUrl = gifUrl;
        return this;
    }

    public ArticleImageExtrasBuilder setArticlePk(String articlePk) {
        mArticlePk = articlePk;
        return this;
    }

    public ArticleImageExtrasBuilder setIndex(int index) {
        mIndex = index;
        return this;
    }

    public ArticleImageExtrasBuilder setMinUrl(boolean isMinUrl) {
        this.mIsMinUrl = isMinUrl;
        return this;
    }

    public ArticleImageExtrasBuilder setDownloadProgress(int downloadProgress) {
        this.mDownloadProgress = downloadProgress;
        return this;
    }

    public ArticleImageExtrasBuilder setLoadBigImage(boolean isLoadBigImage){
        this.mIsLoadBigImage = isLoadBigImage;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getGifUrl() {
        return mGifUrl;
    }

    public String getArticlePk() {
        return mArticlePk;
    }

    public int getIndex() {
        return mIndex;
    }
    public boolean isMinUrl() {
        return mIsMinUrl;
    }
    public boolean isLoadBigImage() {
        return mIsLoadBigImage;
    }

    /**
     * Unlike the other setters it returns nothing, so it cannot be chained and must be called on
     * its own.
     */
    public void setGif(boolean isGif) {
        this.mIsGif = isGif;
    }
    public boolean isGif() {
        return mIsGif;
    }

    public int getDownloadProgress() {
        return mDownloadProgress;
    }

    /**
     * Writes all eight fields, including ones never set: an unset index and progress go in as 0,
     * flags as false and strings as null.
     */
    public Bundle build() {
        Bundle bundle = new Bundle();
        bundle.putInt(INDEX_KEY, mIndex);
        bundle.putString(URL_KEY, mUrl);
        bundle.putString(ARTICLE_PK_KEY, mArticlePk);
        bundle.putString(GIF_URL_KEY, mGifUrl);
        bundle.putBoolean(IS_MIN_URL_KEY, mIsMinUrl);
        bundle.putBoolean(IS_GIF_KEY, mIsGif);
        bundle.putInt(IMAGE_DOWNLOAD_PROGRESS,mDownloadProgress);
        bundle.putBoolean(IS_LOAD_BIG_IMAGE,mIsLoadBigImage);
        return bundle;
    }

    /**
     * A null bundle returns early and keeps every previous value, which matters for instances
     * reused across parses. Missing keys read back as 0, false or null, so a partial bundle parses
     * without error.
     */
    public void parse(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        mIndex = bundle.getInt(INDEX_KEY);
        mUrl = bundle.getString(URL_KEY);
        mArticlePk = bundle.getString(ARTICLE_PK_KEY);
        mGifUrl = bundle.getString(GIF_URL_KEY);
        mIsMinUrl = bundle.getBoolean(IS_MIN_URL_KEY);
        mIsGif = bundle.getBoolean(IS_GIF_KEY);
        mDownloadProgress = bundle.getInt(IMAGE_DOWNLOAD_PROGRESS);
        mIsLoadBigImage = bundle.getBoolean(IS_LOAD_BIG_IMAGE);
    }

   
}
