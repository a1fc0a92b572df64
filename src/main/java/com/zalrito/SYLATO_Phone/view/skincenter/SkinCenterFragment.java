/*
 * Shows the skin center: a two-column grid of skins whose header is a SkinCenterBannerView. Each
 * onResume runs loadSkins, which starts a SkinCenterTask and reloads the banner. The callback
 * shows the list, or a network error when the result is not normal. A scroll listener compares the
 * scroll offset with the banner height, pausing the banner loop once the banner is scrolled out
 * and resuming it when it is back in view. onPause stops the loop, and onDestroy detaches
 * listeners, cancels the load and destroys the banner.
 */
package com.zalrito.SYLATO_Phone.view.skincenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.skincenter.adapter.SectionedSpanSizeLookup;
import com.zalrito.SYLATO_Phone.view.skincenter.adapter.SkinListAdapter;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinCenterResult;

public class SkinCenterFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private GlobalLoadingView loadingView;
    private SkinListAdapter listAdapter;
    private SkinCenterBannerView bannerView;

    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Cached lazily from the banner's measured height. It stays 0 until the banner has been
     * measured.
     */
    private int bannerHeight;

    private SkinCenterTask loadTask;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.skin_center_fragment_layout, container, false);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed before the references are dropped, so later scroll events cannot
        // reach this fragment.
        if (recyclerView != null && scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        if (loadingView != null) {
            loadingView.setRetryButtonOnClickListener(null);
            loadingView = null;
        }
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        listAdapter = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseBannerLoop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back to the screen refreshes both the list and the
        // banner.
        loadSkins();
    }

    private void  initViews(View view){
        recyclerView = view.findViewById(R.id.skin_center_recycler_view);
        loadingView = view.findViewById(R.id.skin_center_loading_view);
        loadingView.showLoading();
        // The retry button shows the loading state again before reloading, replacing the error
        // view.
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingView!=null){
                    loadingView.showLoading();
                }
                loadSkins();
            }
        });
        listAdapter = new SkinListAdapter(getContext());
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),2);
        // The span lookup lets some rows, such as the header, use a different width than the
        // two-column grid.
        layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(listAdapter,layoutManager));
        recyclerView.setLayoutManager(layoutManager);

        //绑定头部 bannerView
        if (bannerView != null) {
            bannerView.destroy();
        }
        bannerView = new SkinCenterBannerView(getContext());
        listAdapter.setHeaderView(bannerView);
        recyclerView.setAdapter(listAdapter);

        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int verticalAmount = recyclerView.computeVerticalScrollOffset();
                // Called on every scroll step with the total offset from the top, not the delta
                // dy.
                updateBannerForScroll(verticalAmount);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void  updateBannerForScroll(int verticalAmount) {
        // A zero measured height leaves the cache at 0, so it is read again on the next call.
        if (bannerHeight==0 && bannerView!=null) {
            bannerHeight =  bannerView.getMeasuredHeight();
        }

        // With a banner 600px tall, an offset of 650 pauses the loop and 200 resumes it. While the
        // height is still 0, every offset of 0 or more pauses it.
        if (verticalAmount >= bannerHeight) {
            // 在banner外面
            pauseBannerLoop();
        } else {
            resumeBannerLoop();
        }
    }

    private void bindSkinList(@NonNull SkinCenterResult result) {
        if (recyclerView==null){
            return;
        }
        if (result.getSkinList()==null){
            return;
        }
        // Clears before setting so the new list replaces the old one instead of being added to it.
        listAdapter.clearItems();
        listAdapter.setItems(result.getSkinList());
    }

    /**
     * The loading view is hidden even when bindSkinList returned early because the skin list was
     * null.
     */
    private void showSkinContent(SkinCenterResult result) {
        //绑定皮肤列表
        bindSkinList(result);
        //隐藏页面加载
        if (loadingView!=null){
            loadingView.hideViews();
        }
        //设置bannerView
        if (bannerView!=null){
            bannerView.startAutoLoop();
            bannerView.setVisibility(View.VISIBLE);
        }
        //更新banner状态
        if (recyclerView != null) {
            // Sets the loop state for the current offset right away, since startAutoLoop may have
            // started a banner that is off screen.
            int verticalAmount = recyclerView.computeVerticalScrollOffset();
            updateBannerForScroll(verticalAmount);
        }
    }
    private void showLoadError() {
        if (listAdapter != null) {
            listAdapter.clearItems();
        }
        if (loadingView != null) {
            loadingView.showNetError();
        }
        // The banner is stopped and hidden so the error view stands alone.
        if (bannerView != null) {
            bannerView.stopAutoLoop();
            bannerView.setVisibility(View.GONE);
        }
    }

    private void resumeBannerLoop() {
        if (bannerView != null) {
            bannerView.startAutoLoop();
        }
    }

    private void pauseBannerLoop() {
        if (bannerView != null) {
            bannerView.stopAutoLoop();
        }
    }

    private void loadSkins(){
        // Cancelling an unfinished task keeps an older callback from overwriting newer results.
        if (loadTask!=null && !loadTask.isCancelled()){
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new SkinCenterTask(getContext(),loadCallback);
        loadTask.execute();

        if (bannerView != null) {
            bannerView.reloadBanner();
        }
    }
    SkinCenterTask.SkinCenterCallback loadCallback= new SkinCenterTask.SkinCenterCallback() {
        @Override
        public void onCenterLoaded(SkinCenterResult result) {
            // isNormal decides between content and error, so a null result also shows the error
            // view.
            if (AppBasicProResult.isNormal(result)) {
                showSkinContent(result);
            } else {
                showLoadError();
            }
        }
    };
    @NonNull
    public static SkinCenterFragment newInstance() {
        return new SkinCenterFragment();
    }
}
