package com.zalrito.SYLATO_Phone.view.post.richeditor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The editor's local draft as it is saved: the article items, the save time in milliseconds and
 * whether the draft holds a picture.
 */
public class LocalTempArticleModel {

    @SerializedName("datas")
    private List<RichEditArticleData> articles;
    @SerializedName("time")
    private long timestamp;
    @SerializedName("has_image")
    private Boolean hasImage;

    public List<RichEditArticleData> getArticles() {
        return articles;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Boolean getHasImage() {
        return hasImage;
    }
}
