/*
 * Points the adapter library's LoadMoreView at the layout_loadmore footer and its loading, failure
 * and end views. isLoadEndGone returns false, so the end view stays shown.
 */
package app.subscribe;

import cn.zalrito.future.R;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

public final class ChannelLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.layout_loadmore;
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

    @Override
    public boolean isLoadEndGone() {
        return false;
    }
}
