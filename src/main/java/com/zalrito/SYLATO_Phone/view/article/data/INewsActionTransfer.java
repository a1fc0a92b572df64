package com.zalrito.SYLATO_Phone.view.article.data;

/**
 * The page of an article list screen as its host activity drives it: the host hands on the data
 * transfer, the current page and the loading stages, and closes it.
 */
public interface INewsActionTransfer extends OnDataChangeListener {

    void setIArticleListDataTransfer(INewsListDataTransfer dataTransfer);

    void notifyChangePage(int position);

    void notifyDataSetChanged();

    void setCurrPage(int index);

    int getCurrPage();

    void destroy();

    boolean close();
}
