/*
 * Shows a paged list of channels fetched from the URL given to newInstance. The first page loads
 * when the view is created or when the retry button is pressed, with the full-screen loading view
 * covering the list. Later pages load when the scroll listener reports the footer reached, using
 * the next-page URL from the previous result. Both go through one shared loader, whose callback
 * reports back with load type 0 for the first page and 2 for a next page. isNextLoading keeps a
 * single next-page request in flight, and onDestroy releases the loader and detaches the scroll
 * listener.
 */
package com.zalrito.SYLATO_Phone.view.discover.channel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.discover.model.AppDiscoverChannelResult;

import java.util.ArrayList;

import app.util.NetworkUtils;

public class DiscoverChannelFragment extends BaseFragment implements DiscoverChannelLoader.LoadCallback {
    private RecyclerView recyclerView;
    private DiscoverChannelAdapter adapter;
    private DiscoverChannelScrollListener scrollListener;
    private DiscoverChannelLoader loader;
    private GlobalLoadingView loadingView;
    /**
     * Next-page URL from the last successful result. An empty or null value means there are no
     * more pages.
     */
    private String nextUrl;
    /**
     * True from the moment a next-page load is issued until its result arrives, whether it
     * succeeds or fails.
     */
    private boolean isNextLoading = false;

    public static DiscoverChannelFragment newInstance(String apiUrl) {
        DiscoverChannelFragment fragment = new DiscoverChannelFragment();
        Bundle arguments = new Bundle();
        arguments.putString("api_url", apiUrl);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Without arguments there is no URL, so nothing loads and the loading view is left as it is.
     */
    private void loadFirstPage() {
        if (getArguments() == null) {
            return;
        }
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(context);
        if (!isNetworkConnected) {
            loadingView.showNetError();
            return;
        }
        loadingView.showLoading();
        // Created on first use here or in loadNextPage, then reused for every later load.
        if (loader == null) {
            loader = new DiscoverChannelLoader(getContext());
        }
        String url = getArguments().getString("api_url");
        loader.load(this, url, 0);
    }

    private void initView(@NonNull View rootView) {
        recyclerView = rootView.findViewById(R.id.discover_channel_rcy);
        loadingView = rootView.findViewById(R.id.box_loading_view);
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retry();
            }
        });
        adapter = new DiscoverChannelAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        scrollListener = new DiscoverChannelScrollListener(this);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Called by the scroll listener when the footer is reached. It returns early while a next page
     * is pending, hides the footer when there is no next URL, and shows the footer text when there
     * is no network, so a later scroll can try again.
     */
    void loadNextPage() {
        StringBuilder sb = new StringBuilder();
        sb.append("startNextLoader,mIsNextLoading:");
        sb.append(isNextLoading);
        if (isNextLoading) {
            return;
        }
        boolean emptyUrl = TextUtils.isEmpty(nextUrl);
        if (emptyUrl) {
            adapter.setFooterStatus(0);
            adapter.notifyDataSetChanged();
            return;
        }
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(context);
        if (!isNetworkConnected) {
            adapter.setFooterStatus(1);
            adapter.notifyDataSetChanged();
            return;
        }
        if (loader == null) {
            loader = new DiscoverChannelLoader(getContext());
        }
        // Set before the request so that repeated idle-scroll events at the footer don't start a
        // second load.
        isNextLoading = true;
        loader.load(this, nextUrl, 2);
    }


    @Override
    public void onChannelsLoaded(AppDiscoverChannelResult result, int loadType) {
        // A failed first page shows the empty view without a retry option. A failed next page
        // keeps the current rows.
        boolean isNormal = AppBasicProResult.isNormal(result);
        if (!isNormal) {
            if (loadType == 2) {
                // A failed next page keeps the list and shows the footer text. A later scroll to
                // the footer tries again.
                isNextLoading = false;
                adapter.setFooterStatus(1);
                adapter.notifyDataSetChanged();
                return;
            }
            loadingView.showEmptyNoRetry();
            return;
        }
        if (adapter == null) {
            adapter = new DiscoverChannelAdapter(getContext());
        }

        final ArrayList<ChannelModel> models = result.getChannelList();
        // Overwritten on every successful load. A result without a next URL makes the next scroll
        // to the footer hide it.
        nextUrl = result.getNextUrl();

        switch (loadType) {
            case 0: {
                boolean isEmpty = models == null || models.isEmpty();
                if (isEmpty) {
                    loadingView.showEmptyView(true);
                } else {
                    loadingView.hideWithAnimation();
                }
                // setChannels replaces any rows from an earlier first-page load, for example after
                // a retry.
                adapter.setChannels(models);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                break;
            }
            // Handled the same as type 0. The loads issued by this fragment pass only 0 and 2.
            case 1: {
                boolean isEmpty = models == null || models.isEmpty();
                if (isEmpty) {
                    loadingView.showEmptyView(true);
                } else {
                    loadingView.hideWithAnimation();
                }
                adapter.setChannels(models);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                break;
            }
            case 2: {
                boolean isEmpty = models == null || models.isEmpty();
                // An empty page shows the footer text and a non-empty page hides the footer.
                // nextUrl, set above, decides whether another page is requested.
                if (isEmpty) {
                    adapter.setFooterStatus(1);
                } else {
                    adapter.setFooterStatus(0);
                }
                adapter.appendChannels(models);
                isNextLoading = false;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.fragment_discover_channel_layout, container, false);
        initView(rootView);
        loadFirstPage();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // release disposes pending requests and clears the callback, so a late result can't reach
        // this fragment.
        if (loader != null) {
            loader.release();
        }
        loader = null;
        if (scrollListener != null) {
            // Detaching stops scroll events from calling loadNextPage after the fragment is
            // destroyed.
            scrollListener.detach();
        }
        scrollListener = null;
        if (recyclerView != null) {
            recyclerView.removeAllViews();
            recyclerView = null;
        }
        super.onDestroy();
    }

    private void retry() {
        loadFirstPage();
    }
}
