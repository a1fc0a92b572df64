/*
 * Extends RecyclerView with lists of fixed header and footer views shown before and after the
 * items of a caller's adapter. While either list is non-empty, setAdapter wraps the caller's
 * adapter in a HeaderViewRecyclerViewAdapter that receives these same two list objects, so later
 * changes to either list show through the wrapper. One observer sits on the inner adapter, shifts
 * each change by the header count and re-announces it on the wrapper. Adding a fixed view to a
 * bare adapter, or removing one, re-runs setAdapter so the wrapping matches the lists.
 */
package com.zalrito.SYLATO_Phone.view.article.suboffline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class HeaderViewRecyclerView extends RecyclerView {
    /** 保存头部view */
    private final ArrayList<FixedViewInfo> mHeaderViewInfos = new ArrayList<FixedViewInfo>();
    /** 保存尾部view */
    private final ArrayList<FixedViewInfo> mFooterViewInfos = new ArrayList<FixedViewInfo>();

    /**
     * Made lazily and reused for every inner adapter; it is registered only on the path that
     * builds a wrapper.
     */
    private AdapterDataObserver mObserver;

    private final void ensureDataObserver() {
        if (this.mObserver == null) {
            this.mObserver = new HeaderAdapterDataObserver();
        }
    }

    /**
     * Inner position p becomes wrapper position headers + p: with 2 headers, 3 items inserted at
     * inner 0 are announced at wrapper positions 2 to 4.
     */
    private final class HeaderAdapterDataObserver extends AdapterDataObserver {

        @Override
        public void onChanged() {
            getAdapter().notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            getAdapter().notifyItemRangeChanged(HeaderViewRecyclerView.this.getHeaderViewsCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            getAdapter().notifyItemRangeInserted(HeaderViewRecyclerView.this.getHeaderViewsCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            getAdapter().notifyItemMoved(HeaderViewRecyclerView.this.getHeaderViewsCount() + fromPosition,
                    HeaderViewRecyclerView.this.getHeaderViewsCount() + toPosition);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            getAdapter().notifyItemRangeRemoved(HeaderViewRecyclerView.this.getHeaderViewsCount() + positionStart, itemCount);
        }

    }

    public HeaderViewRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HeaderViewRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderViewRecyclerView(Context context) {
        super(context);
    }


    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class FixedViewInfo {
        /** 视图 */
        public final View mView;

        public FixedViewInfo(View view) {
            mView = view;
        }
    }

    public int getHeaderViewsCount() {
        return mHeaderViewInfos.size();
    }

    /**
     * The observer sits on the inner adapter, never on the wrapper or a bare adapter, so it is
     * unregistered from the adapter the wrapper holds.
     */
    private void unregisterFromWrappedAdapter() {
        if (this.mObserver != null && getAdapter() instanceof HeaderViewRecyclerViewAdapter
                && ((HeaderViewRecyclerViewAdapter)getAdapter()).getWrappedAdapter() != null) {
            ((HeaderViewRecyclerViewAdapter)getAdapter()).getWrappedAdapter().unregisterAdapterDataObserver(mObserver);
        }
    }

    /* Unregister to the adapter, then add Header or Footer View
     * Register to adapter
     */
    @Override
    public void setAdapter(Adapter adapter) {
        // 当没有添加任何Header和Footer View时
        int headerViewCount = mHeaderViewInfos.size();
        int footerViewCount = mFooterViewInfos.size();
        // No fixed views: the adapter is set unwrapped, after the observer leaves the old inner
        // adapter so that adapter's changes are no longer re-announced on this view.
        if(headerViewCount <= 0 && footerViewCount <= 0){
            unregisterFromWrappedAdapter();
            super.setAdapter(adapter);
            return;
        } else if (adapter != null && ! (adapter instanceof BaseHeaderViewRecyclerViewAdapterInterface)) {
            // The wrapper casts the inner adapter to this interface for view types; a null adapter
            // passes and yields a wrapper of fixed views only.
            throw new ClassCastException(" header/footer adapter mush implements BaseHeaderViewRecyclerViewAdapterInterface");
        }

        // Unregister to previous adapter
        unregisterFromWrappedAdapter();

        // The unregister above must come before super.setAdapter, since it finds the old inner
        // adapter through getAdapter().
        ensureDataObserver();

        // Register to new adapter
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        adapter = new HeaderViewRecyclerViewAdapter(adapter, this.mHeaderViewInfos, this.mFooterViewInfos);

        super.setAdapter(adapter);
    }


    public void addHeaderView(View v) {
        HeaderViewRecyclerView.FixedViewInfo info = new FixedViewInfo(v);
        mHeaderViewInfos.add(info);

        if (getAdapter() != null) {
            // A bare adapter means the lists were empty before; re-setting it now takes the
            // wrapping path, and the full refresh then covers every inner position, all shifted by
            // one.
            if (! (getAdapter() instanceof HeaderViewRecyclerViewAdapter)) {
                setAdapter(getAdapter()); // 重新setAdapter 用来包装一层数据
            }
            getAdapter().notifyDataSetChanged();
        }
    }

    public void addFooterView(View v) {
        HeaderViewRecyclerView.FixedViewInfo info = new FixedViewInfo(v);
        mFooterViewInfos.add(info);

        if (getAdapter() != null) {
            if (! (getAdapter() instanceof HeaderViewRecyclerViewAdapter) ) {
                setAdapter(getAdapter());
            }
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Remove a header view.
     *
     * @param v The view to remove.
     */
    public boolean removeHeaderView(View v) {
        if (mHeaderViewInfos.size() > 0) {
            boolean result = false;
            // The current adapter must be the wrapper, as it is cast unchecked; since it shares
            // mHeaderViewInfos, removeHeader already drops the view here, and setAdapter then
            // rewraps the inner adapter or sets it bare when no fixed views remain.
            if (getAdapter() != null && ((HeaderViewRecyclerViewAdapter) getAdapter()).
                    removeHeader(v)) {
                setAdapter(((HeaderViewRecyclerViewAdapter) getAdapter()).getWrappedAdapter());
                result = true;
            }
            // Also runs with no adapter set; after a successful removeHeader it matches nothing
            // unless the view was added twice.
            removeFixedViewInfo(v, mHeaderViewInfos);
            return result;
        }
        return false;
    }

    /**
     * Remove a footer view.
     *
     * @param v The view to remove.
     */
    public boolean removeFooterView(View v) {
        if (mFooterViewInfos.size() > 0) {
            boolean result = false;
            // Same steps as removeHeaderView, applied to the footer list.
            if (getAdapter() != null && ((HeaderViewRecyclerViewAdapter) getAdapter()).
                    removeFooter(v)) {
                setAdapter(((HeaderViewRecyclerViewAdapter) getAdapter()).getWrappedAdapter());
                result = true;
            }
            removeFixedViewInfo(v, mFooterViewInfos);
            return result;
        }
        return false;
    }

    /**
     * Remove a fixed view.
     *
     * @param v The view to remove.
     * @param where The list to remove the view from.
     */
    private void removeFixedViewInfo(View v, ArrayList<FixedViewInfo> where) {
        int len = where.size();
        for (int i = 0; i < len; ++i) {
            FixedViewInfo info = where.get(i);
            // Matched by reference and only the first hit is removed, so a view added twice needs
            // two calls.
            if (info.mView == v) {
                where.remove(i);
                break;
            }
        }
    }

    public int getFooterViewsCount() {
        return mFooterViewInfos.size();
    }
}
