/*
 * Load-more footer for the adapter library's paging, mapping its loading, failure and end states
 * to views in one layout.
 */
package app.flock;

import cn.zalrito.future.R;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

public final class FlockLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return  R.layout.flock_layout_loadmore;
    }

    /**
     * Returning false keeps the end view visible once loading has finished instead of hiding it.
     */
    @Override
    public boolean isLoadEndGone() {
        return false;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.footer_loadingv;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.tv_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.tv_end;
    }
}
