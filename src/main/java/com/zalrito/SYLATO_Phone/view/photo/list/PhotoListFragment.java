/*
 * Shows article data as a horizontally paged photo list. onCreateView builds a PhotoViewPager
 * backed by a screen-sized PhotoListAdapter, using the data source from mIArticleListDataTransfer.
 * Page numbers are kept 1-based in curPageNum and lastPageNum, while the pager uses 0-based
 * positions, so every setter converts. When scrolling stops near the end after a forward move, the
 * next batch is requested; the loading callbacks then clear isLoading and refresh the adapter.
 * Refresh and error callbacks show toasts, and the pager's back gesture is forwarded to the list's
 * return listener.
 */
package com.zalrito.SYLATO_Phone.view.photo.list;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.article.ArticleBaseFragment;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleFragmentData;
import com.zalrito.SYLATO_Phone.view.article.tools.NewsToastUtil;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoViewPager;

import app.util.AppUtils;
import app.util.NetworkUtils;
import imageutil.ImageLoaderHelper;
import share.menu.ImageTheme;

/**
 * 图片列表页面
 */
public class PhotoListFragment extends ArticleBaseFragment implements PhotoViewPager.OnGestureListener {

    /**
     * Created in onCreateView; null until then, which notifyDataSetChanged and the idle-state load
     * check test for.
     */
    private PagerAdapter adapter;
    private Context context;
    private ImageTheme skin;
    private PhotoViewPager viewPager;

    /**
     * 1-based number of the selected page; getCurrPage turns it back into a 0-based index.
     */
    private int curPageNum = 1;
    /**
     * Page number selected before the current one; comparing the two tells whether the last move
     * was forward.
     */
    private int lastPageNum = 1;

    /**
     * Set when a batch is requested and cleared in finishLoading, so the scroll listener does not
     * request another batch until the previous one reports back.
     */
    private boolean isLoading = false;

    private NewsToastUtil toastUtil = null;

    /**
     * Set by the first non-zero scroll offset and reset after each showNextErrorTip; while it is
     * true, load-failure toasts are not shown.
     */
    boolean hasScrolled = false; //是否曾经滑动了列表

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onCreateView and the toasts need this Context; onCreateView returns early while it is
        // null.
        this.context = activity;
    }

    /**
     * 创建图片ViewPager
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a data transfer or a context, no pager is built and the viewPager field is
        // returned as it stands.
        if (this.mIArticleListDataTransfer == null
                || this.context == null
                ) {
            return viewPager;
        }
        toastUtil = new NewsToastUtil(context);
        viewPager = new PhotoViewPager(context, null);
        // The fragment receives back gestures. PhotoListAdapter is not a PhotoBaseAdapter, so
        // PhotoViewPager runs its swipe-down check for these pages.
        viewPager.setmOnZKGestureListener(this);
        // Keeps one page on each side of the current one alive, so neighbors are built before a
        // swipe reaches them.
        viewPager.setOffscreenPageLimit(1);
        skin = new ImageTheme(context);
        ArticleFragmentData articleData = (ArticleFragmentData) this.mIArticleListDataTransfer.getIData();

        // Pages are sized to the full screen, taking index 0 as width and index 1 as height.
        int[] moduleWidthAndHeight = AppUtils.getScreenSize(this.context);
        adapter = new PhotoListAdapter(context, articleData, skin, this.mIArticleListDataTransfer.getOnNewsItemClick(),
                moduleWidthAndHeight[0], moduleWidthAndHeight[1]);
        viewPager.setAdapter(adapter);
        // curPageNum is 1-based, so page 1 maps to pager item 0; a value stored earlier by
        // setCurrPage is used here.
        viewPager.setCurrentItem(this.curPageNum - 1);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            /**
             * 滑动状态变化
             */
            @Override
            public void onPageScrollStateChanged(int page) {
                switch (page) {
                    // Image loads paused during a drag resume once the pager is idle.
                    case ViewPager.SCROLL_STATE_IDLE:
                        //空闲状态
                        ImageLoaderHelper.resumeLoading();
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(" mPagerAdapter.getCount(): ").append(adapter.getCount());
                        stringBuilder.append(" mPagerAdapter.getCount() < (mCurPageNum + DEFAULT_RELOAD_PAGE_NUM): ").append(adapter.getCount() < curPageNum + 2);
                        stringBuilder.append(" mLastPageNum < mCurPageNum : ").append(lastPageNum < curPageNum);
                        stringBuilder.append(" isLoading: ").append(isLoading);
                        stringBuilder.append(" mCurPageNum: ").append(curPageNum);

                        // Loads more only when fewer than two pages remain past the current one,
                        // the last move was forward, and no load is pending. Example: with 10
                        // pages and curPageNum 9, 10 < 11 holds, so a batch is requested; at
                        // curPageNum 8, 10 < 10 fails.
                        if (adapter != null && adapter.getCount() < curPageNum + 2 && lastPageNum < curPageNum && !isLoading) {
                            // getNextBatch receives the 0-based current index, and the batch
                            // number it returns goes straight to loadData.
                            int batchNum = mIArticleListDataTransfer.getIData().getNextBatch(curPageNum - 1);
                            StringBuilder batchStr = new StringBuilder();
                            batchStr.append("onPageScrollStateChanged SCROLL_STATE_IDLE")
                                    .append(" batchNum: ").append(batchNum);
                            // Set before loadData; if completion were reported during loadData,
                            // setting it afterwards would leave isLoading stuck at true.
                            isLoading = true;
                            mIArticleListDataTransfer.getIData().loadData(batchNum);
                        }
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        //惯性状态，松手后等待滑动停止
                        break;
                    // Image loading is paused while the user drags and resumed at the next idle
                    // state.
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        //拖拽状态
                        ImageLoaderHelper.pauseLoading();
                        break;
                }
            }

            @Override
            public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
                if (!hasScrolled) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("onPageScrolled")
                            .append(" positionOffsetPixels: ").append(positionOffsetPixels);
                    // Once a non-zero offset is seen, the flag stays true until showNextErrorTip
                    // resets it; zero offsets leave it false.
                    hasScrolled = positionOffsetPixels != 0;
                }
            }

            @Override
            public void onPageSelected(int position) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("onPageSelected")
                        .append(" position: ").append(position);
                // The old number is saved before curPageNum takes the new 1-based value, so the
                // idle check can compare the two.
                lastPageNum = curPageNum;
                curPageNum = position + 1;

                StringBuilder pageStr = new StringBuilder();
                pageStr.append("onPageSelected")
                        .append(" mLastPageNum: ").append(lastPageNum);

                pageStr.append("onPageSelected")
                        .append(" mCurPageNum: ").append(curPageNum);
            }
        });

        return viewPager;
    }

    @Override
    public void setCurrPage(int page) {
        // The caller passes a 0-based index; it is stored 1-based and the pager jumps without
        // animation. Before the view exists, only the number is stored and later used as the first
        // item.
        this.curPageNum = page + 1;
        StringBuilder debugStr = new StringBuilder();
        debugStr.append("setCurrPage")
                .append(" curPage: ").append(page);
        if (viewPager != null)
            viewPager.setCurrentItem(page, false);
    }

    @Override
    public int getCurrPage() {
        // Converts back to the 0-based index callers use.
        return curPageNum - 1;
    }

    @Override
    public boolean close() {
        return true;
    }

    @Override
    public void destroy() {

    }

    @Override
    protected void showToastTip(String msg) {
        // Toasts appear only while the fragment is resumed.
        if (isResumed()) {
            toastUtil.showMessageToast(msg, viewPager);
        }
    }

    /**
     * 完成加载更多
     */
    public void finishLoading(boolean result, String noticeTip) {
        // Cleared whether or not the load succeeded, so a later idle scroll can try again; only a
        // success refreshes the adapter.
        isLoading = false;
        if (result) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onDataLoadingStart() {

    }

    @Override
    public void onDataLoadingEnd() {
    }

    @Override
    public void onDataLoadingComplete(boolean success, String noticeTip) {
        // finishLoading runs first, so isLoading is cleared even when the error tip follows.
        this.finishLoading(success, noticeTip);
        if (!success) {
            showNextErrorTip(noticeTip);
        }
    }

    /**
     * 处理下拉刷新的结果
     */
    public void handleRefreshResult(boolean success, String noticeTips) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("refreshComplete")
                .append(" is run isSuccess: ").append(success);

        // A successful refresh updates page labels and jumps back to the first page without
        // animation; a failure shows the tip as a toast.
        if (success) {
            notifyDataSetChanged();
            if (viewPager != null) {
                viewPager.setCurrentItem(0, false);
            }
        } else {
            this.showToastTip(noticeTips);
        }

    }

    @Override
    public void onDataRefreshStart() {
        // The loading toast appears only when a network connection exists; onDataRefreshEnd closes
        // it.
        if (viewPager != null && NetworkUtils.isNetworkConnected(context)) {
            toastUtil.showLoadingToast(viewPager);
        }
    }

    @Override
    public void onDataRefreshComplete(boolean success, String msg) {
        this.handleRefreshResult(success, msg);
    }

    @Override
    public void onDataRefreshEnd() {
        toastUtil.closeLoadingToast();
    }


    /**
     * 网络出错时的回调
     */
    @Override
    public void onNetWorkError(int usage) {
        // Usage values 1 and 2 both show the same no-network tip; any other value is ignored.
        String noNetworkTips = context.getString(R.string.check_your_network_setting);
        switch (usage) {
            case 1:
                this.showToastTip(noNetworkTips);
                break;
            case 2:
                this.showToastTip(noNetworkTips);
                break;
            default:
                break;
        }
    }

    void showNextErrorTip(String noticeTip) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("showNextErrorTip")
                .append(" atLeastOnceHaveOffset： ").append(hasScrolled);
        // The failure tip shows only if the user has not scrolled since the last reset;
        // hasScrolled is then cleared either way, so the next failure is judged afresh.
        if (adapter != null && !hasScrolled) {
            this.showToastTip(noticeTip);
        }
        hasScrolled = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The shared page-template cache is cleared when the fragment detaches.
        PhotoPageLayout.clearCache();
    }

    @Override
    public void notifyDataSetChanged() {
        // Does nothing before onCreateView has built the adapter.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyChangePage(int newCurrentPage) {
        // Same 0-based to 1-based conversion as setCurrPage.
        curPageNum = newCurrentPage + 1;
        if (viewPager != null)
            viewPager.setCurrentItem(newCurrentPage, false);
    }

    @Override
    public void onBackGesture() {
        // Forwarded only when both the data transfer and its return listener exist.
        if (mIArticleListDataTransfer != null && mIArticleListDataTransfer.getmOnArticleListBarClickReturn() != null) {
            mIArticleListDataTransfer.getmOnArticleListBarClickReturn().onClicArticleListReturn();
        }
    }

}
