/*
 * Builds the car tab header from a layout holding a top background image, a looping banner and a
 * column list. The column list is wired to a CarColumnBinder sized to the screen width. Banner
 * data, click handling, handler messages and loop settings are passed to CarLoopBannerView. Day
 * and night backgrounds are applied to the header, the columns and the top image. CarTabFragment
 * creates the header, feeds it data and calls destroy when it removes it.
 */
package com.zalrito.SYLATO_Phone.view.recommend.car;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.LocalTabMenuModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;

import java.util.List;

import ads.ContentOpener;
import app.executor.AppSettings;
import app.util.AppUtils;

public class CarTabHeader extends ConstraintLayout {

    private CarColumnBinder columnHelper;
    private CarLoopBannerView bannerView;

    private ImageView topBgImageView;

    public CarTabHeader(Context context) {
        super(context);
        initViews();
    }

    /**
     * Every constructor runs this. switchAppSkin must stay after the view lookups because it uses
     * topBgImageView.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_car_tab_header, this, true);
        topBgImageView = findViewById(R.id.car_header_top_bg);
        bannerView = findViewById(R.id.car_banner_container);
        CarColumnContainer columnContainer = findViewById(R.id.car_column_container);
        columnHelper = new CarColumnBinder(columnContainer);
        int[] screenSize = AppUtils.getScreenSize(getContext());
        // The binder gets the full screen width, not this view's width, which is still 0 before
        // the first layout.
        columnHelper.setContainerWidth(screenSize[0]);
        CarTabThemeHelper.log("mCarColumnHelper.setContainerWidth " +
                "screenSize[0]: " + screenSize[0]);
        switchAppSkin();
    }

    public CarTabHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CarTabHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public ImageView getTopBgImageView() {
        return topBgImageView;
    }

    /**
     * Each call builds a new adapter inside the banner, and null or empty data hides it. Clicks
     * open the tapped item through ContentOpener.
     */
    public void setBannerData(List<RecommendItemModel> bannerData) {
        bannerView.setBannerData(bannerData, new BannerPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecommendItemModel model) {
                ContentOpener.openItem(model, getContext(), null);
            }
        });
    }

    /**
     * Only the banner is released; the column list and backgrounds are left as they are.
     */
    void destroy() {
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    /**
     * what carries the fragment handler's codes for show, hide, loop and pause.
     */
    void dispatchMessage(int what, Object obj) {
        if (bannerView == null) {
            return;
        }
        bannerView.handleMessage(what, obj);
    }

    /**
     * A null menu is still passed on, so the binder decides what to show for it.
     */
    public void setColumnData(@Nullable LocalTabMenuModel tabMenuModel) {
        if (columnHelper == null) {
            return;
        }
        columnHelper.updateVisibility(tabMenuModel);
    }

    /**
     * true selects the night colour pair. The fragment also passes true whenever a car theme is
     * active.
     */
    void setIndicatorColorStyle(boolean night) {
        Resources resources = getContext().getResources();
        if (night) {
            bannerView.setIndicatorColors(
                    resources.getColor(R.color.flock_tab_night_banner_indicator_normal_color),
                    resources.getColor(R.color.flock_tab_night_banner_indicator_selected_color)
            );
        } else {
            bannerView.setIndicatorColors(
                    resources.getColor(R.color.flock_tab_banner_indicator_normal_color),
                    resources.getColor(R.color.flock_tab_banner_indicator_selected_color)
            );
        }
    }

    void setLoopIntervalDuration(long duration) {
        if (bannerView != null) {
            bannerView.setDuration(duration);
        }
    }

    void setLoopShow(boolean show) {
        if (bannerView != null) {
            bannerView.setShow(show);
        }
    }

    /**
     * Called at construction and on app skin changes. It picks the header background, the column
     * background and the top image drawable from the current night-mode setting.
     */
    void switchAppSkin() {
        boolean nightMode = AppSettings.isNightModel(getContext());
        if (nightMode) {
            setBackgroundResource(R.color.black);
        } else {
            setBackgroundResource(R.color.car_tab_header_bg_color);
        }
        if (columnHelper != null) {
            columnHelper.refreshBackground();
        }
        if (nightMode) {
            topBgImageView.setBackgroundResource(R.drawable.car_tab_night_banner_bg);
        } else {
            topBgImageView.setBackgroundResource(R.drawable.car_tab_banner_bg);
        }
    }
}
