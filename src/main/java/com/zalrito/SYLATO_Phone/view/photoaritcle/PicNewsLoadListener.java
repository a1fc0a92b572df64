/*
 * Callbacks for loading picture news. PicNewsLoadTask calls onLoadStart, onArticlesLoaded (passing
 * page + 1) and onLoadCancelled, and the other callbacks are not called from the code shown.
 */
package com.zalrito.SYLATO_Phone.view.photoaritcle;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetPicNewTypesResult;

public interface PicNewsLoadListener {

    public void onLoadStart(boolean showLoading);

    public void onCategoriesLoaded(boolean paging, AppGetPicNewTypesResult categoryResult);

    public void onLoadCancelled();

    public void onLoadUpdated(boolean paging);

    public void onArticlesLoaded(boolean paging, AppGetCacheArticlesResult articlesResult, int page);

    public void onCategoryChanged(boolean needReload);

}
