/*
 * A banner header for the skin center that shows a looping gallery of recommended items. Inflation
 * finds the AutoLoopSwitchView and sizes it to 16:9 of the screen width. reloadBanner runs a
 * SkinBannerTask whose callback passes a non-null result to showBannerResult, which builds a
 * BannerPagerAdapter. Tapping an item opens it through ContentOpener. The owner drives the view
 * through startAutoLoop, stopAutoLoop and destroy; after destroy, switchView is null and those
 * calls do nothing.
 */
package com.zalrito.SYLATO_Phone.view.skincenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.components.AutoLoopSwitchView;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinCenterBannerResult;

import app.analytics.OpenSource;
import app.util.AppUtils;
import ads.ContentOpener;

public class SkinCenterBannerView extends ConstraintLayout {
    private Context context;
    private BannerPagerAdapter adapter;
    private AutoLoopSwitchView switchView;

    private SkinBannerTask loadTask;

    public SkinCenterBannerView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public SkinCenterBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public SkinCenterBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * Shared by all three constructors, so every creation path inflates the layout and sizes the
     * banner.
     */
    private void inflateLayout(Context context) {
        this.context = context;
        inflate(context, R.layout.skin_center_banner_layout, this);
        findViews();
    }

    /**
     * An empty or null gallery hides the whole switch view instead of showing an empty pager.
     */
    private void showBannerResult(@NonNull SkinCenterBannerResult result) {
        if (switchView == null) {
            return;
        }
        if (context == null) {
            return;
        }

        // check empty
        if (result.getGallery() == null || result.getGallery().isEmpty()) {
            switchView.setVisibility(GONE);
            return;
        }

        switchView.setVisibility(VISIBLE);
        // A new adapter is built for each result rather than updating the old one, so data from an
        // earlier load is not kept.
        adapter = new BannerPagerAdapter(context, result.getGallery());
        switchView.setAdapter(adapter);
        adapter.setClickListener(itemClickListener);
        adapter.notifyDataSetChanged();
        invalidate();
    }

    private void findViews() {
        switchView = findViewById(R.id.auto_switch_view);
        adjustBannerHeight();
    }

    private void adjustBannerHeight() {
        if (switchView == null) {
            return;
        }
        // 设定Banner高度为宽高比16:9
        int[] screenSize = AppUtils.getScreenSize(this.getContext());
        // Height is width divided by 16/9. A first screen-size value of 1080 gives 1080 / 1.777… ≈
        // 607.5, which the int cast truncates to 607.
        int bannerHeight = (int) (screenSize[0] / (16.0f / 9.0f));
        // 容错处理
        if (bannerHeight <= 0) {
            return;
        }
        // update height
        ViewGroup.LayoutParams layoutParams = switchView.getLayoutParams();
        // Runs during construction before the first layout, so the new height takes effect on the
        // first measure.
        layoutParams.height = bannerHeight;
    }

    /**
     * A null result, such as from a failed load, leaves the current banner as it is.
     */
    SkinBannerTask.SkinBannerCallback resultListener = new SkinBannerTask.SkinBannerCallback() {
        @Override
        public void onBannerLoaded(SkinCenterBannerResult result) {
            if (result == null) {
                return;
            }
            showBannerResult(result);
        }
    };

    BannerPagerAdapter.OnItemClickListener itemClickListener = new BannerPagerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(RecommendItemModel item) {
            if (item == null) {
                return;
            }
            if (context == null) {
                return;
            }
            // 点击事件
            ContentOpener.openItemWithSource(item, context, null, OpenSource.OpenDefault);
        }
    };

    /**
     * Cancels any pending load first so its callback cannot reach a view that has been torn down.
     * The loop is paused before the switch view is destroyed.
     */
    public void destroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (switchView == null) {
            return;
        }
        switchView.pause();
        switchView.destroy();
        switchView = null;
    }

    public void startAutoLoop() {
        if (switchView == null) {
            return;
        }
        switchView.setShow(true);
    }

    public void stopAutoLoop() {
        if (switchView == null) {
            return;
        }
        switchView.setShow(false);
    }

    public void reloadBanner() {

        // A task that is already cancelled is just replaced. Either way, only the newest task
        // keeps the field.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new SkinBannerTask(context, resultListener);
        loadTask.execute();
    }


}
