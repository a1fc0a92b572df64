/*
 * Presents one flat list of fixed header views, then the inner adapter's items, then fixed footer
 * views, passing inner positions on after subtracting the header count. View types are split into
 * bands so onCreateViewHolder can tell the source back: header index plus 0, inner type plus
 * 10000, footer index plus 20000. The header and footer lists are held by reference, so removals
 * here and changes by the owning view alter what this adapter reports. Fixed views get a plain
 * holder and are never bound.
 */
package com.zalrito.SYLATO_Phone.view.article.suboffline;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class HeaderViewRecyclerViewAdapter extends RecyclerView.Adapter implements HeaderViewRecyclerViewInterface {
    private static final String TAG = "HeaderViewRecyclerViewAdapter";

    // 添加header和footer的view
    private ArrayList<HeaderViewRecyclerView.FixedViewInfo> mHeaderViewInfos;
    private ArrayList<HeaderViewRecyclerView.FixedViewInfo> mFooterViewInfos;
    /**
     * May be null, leaving only the fixed views.
     */
    private final RecyclerView.Adapter mAdapter;

    // 头部因子 等于0 因为总的view type是 0,1, 2， ...
    private static final int HEADERVIEW_FACTOR = 0;
    private static final int NORMALVIEW_FACTOR = 10000;
    private static final int FOOTERVIEW_FACTOR = 20000;



    public HeaderViewRecyclerViewAdapter(RecyclerView.Adapter wrappedAdapter, ArrayList<HeaderViewRecyclerView.FixedViewInfo> headers, ArrayList<HeaderViewRecyclerView.FixedViewInfo> footers) {
        super();
        mAdapter = wrappedAdapter;
        // A null list becomes a private empty one.
        if ( headers == null ) {
            mHeaderViewInfos = new ArrayList<>();
        } else {
            mHeaderViewInfos = headers;
        }
        if (footers == null) {
            mFooterViewInfos = new ArrayList<>();
        } else {
            mFooterViewInfos = footers;
        }

    }

    public int getHeadersCount() {
        return mHeaderViewInfos.size();
    }

    public int getFootersCount() {
        return mFooterViewInfos.size();
    }

    /**
     * Removes the first entry whose view is v by reference; the list is shared with the owning
     * view, so it loses the entry too.
     */
    public boolean removeHeader(View v) {
        boolean result = false;
        for (int i = 0; i < mHeaderViewInfos.size(); i++) {
            if (mHeaderViewInfos.get(i).mView == v) {
                mHeaderViewInfos.remove(i);
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean removeFooter(View v) {
        boolean result = false;
        for (int i = 0; i < mFooterViewInfos.size(); i++) {
            if (mFooterViewInfos.get(i).mView == v) {
                mFooterViewInfos.remove(i);
                result = true;
                break;
            }
        }
        return result;
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return mAdapter;
    }


    /**
     * Observers go to the inner adapter, not to this wrapper; with no inner adapter this does
     * nothing.
     */
    public void registerDataSetObserver(RecyclerView.AdapterDataObserver observer) {
        if (mAdapter != null) {
            mAdapter.registerAdapterDataObserver(observer);
        }
    }

    public void unregisterDataSetObserver(RecyclerView.AdapterDataObserver observer) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(observer);
        }
    }

    @Override
    public int getItemCount() {
        int numHeaders = getHeadersCount();
        int numFooters = getFootersCount();
        int adapterCount = 0;
        if (mAdapter != null) {
            adapterCount = numHeaders +  numFooters + mAdapter.getItemCount();
        } else {
            adapterCount = numHeaders +  numFooters;
        }

        return adapterCount;
    }

    @Override
    public long getItemId(int position) {
        int numHeaders = getHeadersCount();
        // Inner positions take the inner adapter's id; header and footer positions use the
        // position itself.
        if (mAdapter != null && position >= numHeaders) {
            int itemCount = mAdapter.getItemCount();
            int adjPosition = position - numHeaders;
            if (adjPosition < itemCount) {
                return mAdapter.getItemId(adjPosition);
            }
        }
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int numHeaders = getHeadersCount();
        if (position < numHeaders) {
            return position + HEADERVIEW_FACTOR;
        }

        int adapterCount = 0;
        if (mAdapter != null) {
            int adjPosition = position - numHeaders;
            adapterCount = mAdapter.getItemCount();
            if (position >= numHeaders && adjPosition < adapterCount) {
                int type = mAdapter.getItemViewType(adjPosition);
                // The cast requires the inner adapter to implement
                // BaseHeaderViewRecyclerViewAdapterInterface, and a type above its
                // getViewTypeCount() is rejected.
                if (type > ((BaseHeaderViewRecyclerViewAdapterInterface)mAdapter).getViewTypeCount()) {
                    throw new IllegalArgumentException("viewType not bigger than BaseHeaderViewRecyclerViewAdapterInterface#getViewTypeCount()");
                } else {
                    // With 2 headers, 5 inner items and 1 footer, position 3 is inner position 1
                    // and its type t is reported as t + 10000.
                    return type + NORMALVIEW_FACTOR;
                }

            }
        }
        // Same example, position 7: 7 - 2 - 5 + 20000 = 20000, which is footer index 0.
        return position - numHeaders - adapterCount + FOOTERVIEW_FACTOR;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int numHeaders = getHeadersCount();
        if (position < numHeaders) {
            // Fixed views are shown as they are; footers also skip binding, as their adjusted
            // position is past the inner count.
            return;
        }
        int adjPosition = position - numHeaders;
        if (mAdapter != null) {
            int adapterCount = mAdapter.getItemCount();
            if (adjPosition < adapterCount) {
                mAdapter.onBindViewHolder(holder, adjPosition);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int numHeaders = getHeadersCount();


        // Decodes the bands: below the header count is a header index, below 20000 an inner type
        // less 10000, and anything else a footer index less 20000.
        if (viewType < HEADERVIEW_FACTOR + numHeaders) {
            return new HeaderViewRecyclerView.HeaderViewHolder(mHeaderViewInfos.get(viewType - HEADERVIEW_FACTOR).mView);
        } else if (viewType >= numHeaders + HEADERVIEW_FACTOR && viewType < FOOTERVIEW_FACTOR && mAdapter != null) {
            return mAdapter.onCreateViewHolder(parent, viewType - NORMALVIEW_FACTOR);
        } else {
            return new HeaderViewRecyclerView.HeaderViewHolder(mFooterViewInfos.get(viewType - FOOTERVIEW_FACTOR).mView);
        }
    }
}
