/*
 * Shows a vertical list of collections filled page by page by a ChannelRecommendLoader, appending
 * every page to one list that the adapter displays. Loader id 0 fetches the first page behind the
 * full-screen loading view. Id 1 fetches later pages when the adapter asks for more. Both receive
 * the fragment's arguments bundle, whose "next_url" entry handleResult rewrites after each page.
 * onCreateView must run first, since it builds the views and adapter and starts the first load.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrito.SYLATO_Phone.model.apimodel.CollectionModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SimpleChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.ChannelChoiceResult;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;

import java.util.ArrayList;
import java.util.List;

import app.executor.AppSettings;

import app.subscribe.ChannelLoadMoreView;

public class ChannelCollectionFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<ChannelChoiceResult>, BaseQuickAdapter.RequestLoadMoreListener {
    private GlobalLoadingView loadingView;
    private RecyclerView recyclerView;
    private ChannelCollectionListAdapter adapter;
    /**
     * The adapter is built over this exact list, so pages added here reach it on the next notify;
     * replacing the list would cut it off from the adapter.
     */
    @NonNull
    private List<CollectionModel> collectionModels = new ArrayList<>();

    private RecyclerViewStatHandler statHandler;



    /**
     * A result without a collection counts as a network error and nothing is appended. Otherwise
     * the page is added, the load-more footer is settled, and the next URL is saved for
     * onLoadMoreRequested.
     */
    private void handleResult(@NonNull ChannelChoiceResult result) {
        if (result.getCollection() == null) {
            if (loadingView != null) {
                loadingView.showNetError();
            }
            return;
        }
        List<CollectionModel> models = result.getCollection();
        collectionModels.addAll(models);
        if (adapter != null) {
            // A short page ends paging: 2 models call loadMoreEnd, while 3 or more call
            // loadMoreComplete so the adapter may ask again.
            if (models.size() < 3) {
                adapter.loadMoreEnd();
            } else {
                adapter.loadMoreComplete();
            }
        }
        SimpleChannelUrlModel info = result.getInfo();
        // Without info there is no next page, so next_url is cleared and onLoadMoreRequested
        // returns before starting a loader.
        if (info == null) {
            getArguments().putString("next_url", "");
            adapter.loadMoreEnd();
            adapter.notifyDataSetChanged();
            return;
        }
        String nextUrl = info.getNextUrl();
        if (TextUtils.isEmpty(nextUrl)) {
            adapter.loadMoreEnd();
            adapter.notifyDataSetChanged();
        }
        // Saved in the arguments because startLoader hands this same bundle to the restarted
        // loader.
        getArguments().putString("next_url", nextUrl);
    }

    public static ChannelCollectionFragment newInstance(Bundle args) {
        ChannelCollectionFragment fragment = new ChannelCollectionFragment();
        // A null bundle is swapped for an empty one so getArguments() is non-null for handleResult
        // and the loaders.
        if (args == null) {
            args = new Bundle();
        }
        fragment.setArguments(args);
        return fragment;
    }

    private void startLoader(int loader_id) {
        // Only the first page (id 0) shows the loading view, so paging does not cover rows already
        // shown.
        if (loadingView != null && loader_id == 0) {
            loadingView.showLoading();
        }
        Loader<ChannelChoiceResult> loader = getLoaderManager().getLoader(loader_id);
        // Once the id exists, restartLoader is needed, since initLoader would reuse the existing
        // loader and its last result instead of loading the next page.
        if (loader == null) {
            getLoaderManager().initLoader(loader_id, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(loader_id, getArguments(), this);
        }
    }

    @Override
    public void onLoadFinished(Loader<ChannelChoiceResult> loader, ChannelChoiceResult data) {
        // A failed later page (id 1) marks load-more as failed on the adapter; a failed first page
        // shows the network error, whose retry button calls loadFirstPage.
        if (!AppBasicProResult.isNormal(data)) {
            if (loader.getId() == 1 && adapter != null) {
                adapter.loadMoreFail();
            } else if (loadingView != null) {
                loadingView.showNetError();
            }
            return;
        }
        handleResult(data);
        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }
    }

    @Override
    public void onLoaderReset(Loader<ChannelChoiceResult> loader) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_channel_layout, container, false);
        loadingView = (GlobalLoadingView) mainView.findViewById(R.id.feature_square_loading_view);
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        });
        recyclerView = (RecyclerView) mainView.findViewById(R.id.feature_square_recycle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ChannelCollectionListAdapter(collectionModels);
        statHandler = new RecyclerViewStatHandler(context);
        recyclerView.setAdapter(adapter);
        // With a preload number of 3 the adapter asks for more when the list is within 3 rows of
        // its end.
        adapter.setPreLoadNumber(3);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setLoadMoreView(new ChannelLoadMoreView());
        switchAppSkin();
        loadFirstPage();
        return mainView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // adapter and statHandler are both set in onCreateView, so this guard also covers
        // setUserVisibleHint calls made before the view exists.
        if (adapter == null) {
            return;
        }
        if (!hidden) {
            statHandler.onPageVisible(recyclerView);
        } else {
            statHandler.onPageHidden();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (getArguments() == null) {
            return;
        }
        // An empty or missing next_url, including before the first page has stored one, means
        // there is nothing more to load.
        if (TextUtils.isEmpty(getArguments().getString("next_url", ""))) {
            return;
        }
        startLoader(1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Maps pager visibility onto the hidden flag, so becoming visible reaches
        // statHandler.onPageVisible.
        onHiddenChanged(!isVisibleToUser);
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (recyclerView == null) {
            return;
        }
        if (AppSettings.isNightModel(getContext())) {
            recyclerView.setBackgroundResource(R.color.hot_daily_night_background);
        } else {
            recyclerView.setBackgroundResource(R.color.white);
        }
    }

    private void loadFirstPage() {
        startLoader(0);
    }

    @Override
    public Loader<ChannelChoiceResult> onCreateLoader(int id, Bundle args) {
        return new ChannelRecommendLoader(getContext(), args);
    }
}
