package com.zalrito.SYLATO_Phone.view.article.data;

/** Hears the stages of an article list's loading (more items) and refreshing (new first page). */
public interface OnDataChangeListener {

    void onDataLoadingStart();

    void onDataLoadingComplete(boolean isSuccess, String msg);

    void onDataLoadingEnd();

    void onDataRefreshStart();

    void onDataRefreshComplete(boolean isSuccess, String msg);

    void onDataRefreshEnd();

    /** A request failed: 1 while refreshing, 2 while loading more. */
    void onNetWorkError(int errorType);
}
