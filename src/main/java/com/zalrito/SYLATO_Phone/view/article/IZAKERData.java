package com.zalrito.SYLATO_Phone.view.article;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;

/**
 * The data behind an article content pager: it loads pages (first, newer, next, from the local
 * cache) and hands out the item of each position.
 */
public interface IZAKERData {

    void loadFirstData();

    void loadNewData();

    void loadNextData();

    void loadLocalData();

    AppGetBasicResult getAppGetBasicResult();

    Object getItem(int position);

    int getCount();

    void close();
}
