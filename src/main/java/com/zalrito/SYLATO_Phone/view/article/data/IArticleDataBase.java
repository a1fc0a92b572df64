package com.zalrito.SYLATO_Phone.view.article.data;

/** Batch loading of a channel's news list. */
public interface IArticleDataBase {

    int getNextBatch(int batchNumber);

    int getProBatch(int batchNumber);

    void loadData(int batchNumber);

    void loadRefresh();

    void close();
}
