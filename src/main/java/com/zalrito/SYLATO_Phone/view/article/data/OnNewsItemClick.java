package com.zalrito.SYLATO_Phone.view.article.data;

import android.view.View;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;

/** Told when an article of a news list is tapped. */
public interface OnNewsItemClick {

    void OnItemClick(View item, ArticleModel news);
}
