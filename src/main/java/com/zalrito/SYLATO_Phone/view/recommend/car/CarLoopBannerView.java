/*
 * An auto-looping banner built on AutoLoopSwitchView and sized for the car tab. Its pager spans
 * the full width, and its height is the screen width divided by 1.7. A fixed-height indicator
 * strip is pinned to the bottom centre. setBannerData either builds a BannerPagerAdapter wired to
 * an AutoLoopSwitchController and shows the view, or hides the view entirely when there are no
 * rows.
 */
package com.zalrito.SYLATO_Phone.view.recommend.car;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.components.AutoLoopSwitchView;

import java.util.List;

import embed.video.AutoLoopSwitchController;
import app.util.AppUtils;
import app.util.DensityUtils;

public class CarLoopBannerView extends AutoLoopSwitchView {

    public CarLoopBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected FrameLayout.LayoutParams createPagerLayoutParams() {
        // The height is derived from the screen width, not from this view's measured size. For
        // example, a 1080 px wide screen gives (int)(1080 / 1.7) = 635 px of pager height.
        int[] screenSize = AppUtils.getScreenSize(getContext());
        int horizontalSpacingDp = 7;
        int verticalSpacingDp = 14;
        int horizontalSpacing = DensityUtils.dpToPx(getContext(), horizontalSpacingDp);
        int verticalSpacing = DensityUtils.dpToPx(getContext(), verticalSpacingDp);
        float aspectRatio = 1.7f;
        int widthPx = (int) (screenSize[0] / aspectRatio);
        return new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                widthPx
        );
    }

    @Override
    protected FrameLayout.LayoutParams createIndicatorLayoutParams() {
        // The indicator height comes from a dimension resource. CarTabFragment adds the same
        // dimension into its scroll threshold for deciding whether the banner is still on screen.
        int indicatorHeight = getResources().getDimensionPixelSize(R.dimen.car_tab_banner_indicator_height);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                indicatorHeight
        );

        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        return layoutParams;
    }

    public void setBannerData(List<RecommendItemModel> rows, BannerPagerAdapter.OnItemClickListener listener) {
        // Null and empty lists both take the GONE branch. That branch does not call setAdapter, so
        // the previous adapter stays attached but hidden.
        if (rows != null && !rows.isEmpty()) {
            this.setVisibility(View.VISIBLE);
            // Each non-empty call builds a fresh adapter and controller instead of updating the
            // existing ones.
            BannerPagerAdapter adapter = new BannerPagerAdapter(this.getContext(), rows);
            adapter.setClickListener(listener);
            AutoLoopSwitchController video = new AutoLoopSwitchController(this, adapter);
            // The controller receives both this view and the adapter, and the adapter gets the
            // controller back. Both links are made before setAdapter.
            adapter.setVideoHelper(video);
            adapter.setCarTabStyle(true);
            this.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            this.setVisibility(View.GONE);
        }

    }

    public CarLoopBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
