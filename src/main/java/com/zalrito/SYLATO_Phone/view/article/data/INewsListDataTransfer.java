/*
 * Lets a news list get its channel, data object, item-click and toolbar handlers, bottom-tab state
 * and DSP touch tracker from its host.
 */
package com.zalrito.SYLATO_Phone.view.article.data;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.article.toolbar.ListToolBar;

import app.touch2.TouchTracker;

public interface INewsListDataTransfer {
    public boolean isBottomTab();
    public OnNewsItemClick getOnNewsItemClick();
    public BaseNewsFragmentData getIData();
    public ChannelModel getChannel();
    public ListToolBar.OnArticleListBarClickReturn getmOnArticleListBarClickReturn();
    public TouchTracker getDspMacroListener();
}
