package com.zalrito.SYLATO_Phone.view.article.data;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

/** What the article list's bottom tabs open: an article, or a channel (block). */
public interface IOnTabSelect {

    void OnTabSelectOpenArticle(ArticleModel model);

    void OnTabSelectOpenBlock(ChannelModel blockModel, boolean needShowToast, boolean isShowFavoriteIcon);
}
