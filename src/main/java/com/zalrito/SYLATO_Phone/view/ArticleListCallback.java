/*
 * Callbacks for adding a channel, with a boolean result, and for the refresh and return clicks of
 * an article list.
 */
package com.zalrito.SYLATO_Phone.view;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

public interface ArticleListCallback {
	public boolean addChannel(ChannelModel addChannel);
	public void onClickArticleListRefesh();
	public void onClicArticleListReturn();
}
