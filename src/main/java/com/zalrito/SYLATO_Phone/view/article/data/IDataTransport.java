package com.zalrito.SYLATO_Phone.view.article.data;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;

/** The article list of a channel as the content pages read it. */
public interface IDataTransport {

    int getContentTotalPager();

    void loadNextData(int targetPage, boolean isListPageNum);

    ArticleModel findArticleByIndex(int position);

    ChannelModel getChannel();

    ChannelUrlModel getChannelUrlModel();

    boolean isSecondPage();
}
