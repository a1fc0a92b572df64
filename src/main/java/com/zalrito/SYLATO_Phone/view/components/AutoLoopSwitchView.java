/*
 * Banner carousel that auto-advances through its base view's handler and reports ad impressions
 * for the page in view. Starting a loop posts a delayed handler message and reports the current
 * item, and page changes, attachment and adapter changes report again. reportedUrls records each
 * URL already sent for the current page, so each is reported at most once per page; clearing the
 * list passes those URLs to the statistics scheduler's cancel. A retry layout is supplied for
 * failed loads, and destroy releases children, references and the URL list.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.DSPStatModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ReleasableResource;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.AutoLoopSwitchBaseAdapter;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxPromoteItemView;

import app.stat.StatisticsScheduler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 轮播View
 */
public class AutoLoopSwitchView extends AutoLoopSwitchBaseView implements ReleasableResource {
    //默认轮播间隔时间
    private long duration = 10000;
    private OnBannerRetryListener bannerRetryListener = null;

    /**
     * URLs already handed to the statistics scheduler for the current page; it becomes null after
     * destroy, which is why each user checks for null.
     */
    private ArrayList<String> reportedUrls = new ArrayList<>();
    /**
     * Adapter position of the page being shown, read by reportStatShow.
     */
    private int currentIndex = 0;
    /**
     * Set by startLoop and cleared by pause; refreshSchedule only reposts while it is true, and
     * stopLoop leaves it unchanged.
     */
    private boolean running = false;

    /**
     * 轮播间隔
     *
     * @return 轮播间隔
     */
    @Override
    protected long getDuration() {
        return duration;
    }

    public AutoLoopSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLoopSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 调度下一次轮播并上报广告展现
     */
    private void scheduleNext(long delay) {
        if (handler != null) {
            // Message 3 is sent after delay milliseconds, while the report below runs at once
            // rather than when the message is handled.
            handler.sendEmptyMessageDelayed(3, delay);
        }
        reportStatShow();
    }

    /**
     * 取消调度广告展现上报
     */
    private void cancelSchedule() {
        // Message 2 is skipped while the handler reports busy, but the reported list is cleared
        // either way.
        if (handler != null && !handler.isBusy()) {
            handler.sendEmptyMessage(2);
        }
        //重置单次展现最多上报一次
        clearReportedUrls();
    }

    public void pause() {
        running = false;
        cancelSchedule();
    }

    /**
     * 上报广告展现
     */
    public void reportStatShow() {
        if (!hasAdapter()) {
            return;
        }
        RecommendItemModel item = null;
        // Only a BannerPagerAdapter yields an item here; any other adapter leaves item null and
        // nothing is reported.
        if (adapter instanceof BannerPagerAdapter) {
            item = (RecommendItemModel) adapter.getItem(currentIndex);
        }

        //数据模型异常
        if (item == null) {
            return;
        }

        if (reportedUrls == null) {
            return;
        }
        //展现上报
        DSPStatModel dspStatModel = item.getDspStatInfo();
        if (dspStatModel != null) {
            List<String> showUrls = dspStatModel.getStatShowUrlArray();
            if (showUrls != null && !showUrls.isEmpty()) {
                for (String url : showUrls) {
                    // Each show URL goes out once per page; with show URLs a and b, a second call
                    // for the same page sends nothing.
                    if (!reportedUrls.contains(url)) {
                        StatisticsScheduler statisticsScheduler = StatisticsScheduler.getInstance(getContext());
                        statisticsScheduler.scheduleShortDelay(url);
                        reportedUrls.add(url);
                    }
                }
            }
        }
        //曝光上报
        String exposureUrl = item.getStat_read_url();
        if (TextUtils.isEmpty(exposureUrl)) {
            return;
        }
        // The exposure URL is checked against the same list, so if it equals one of the show URLs
        // just sent it is not sent again.
        for (String reportedUrl : reportedUrls) {
            if (exposureUrl.equals(reportedUrl)) {
                return;
            }
        }
        StatisticsScheduler statisticsScheduler = StatisticsScheduler.getInstance(getContext());
        statisticsScheduler.scheduleShortDelay(exposureUrl);
        reportedUrls.add(exposureUrl);
    }

    @Override
    protected View getFailtView() {
        return new RetryFailView(getContext());
    }

    @Override
    public void destroy() {
        super.destroy();
        // freeMemory walks viewPager's children, so it must run before viewPager is set to null
        // below.
        freeMemory();
        handler = null;
        this.cacheView = null;
        this.viewPager = null;
        this.bannerRetryListener = null;
        if (reportedUrls != null) {
            reportedUrls.clear();
            // After this, reportStatShow and clearReportedUrls return without reporting or
            // cancelling because of their null checks.
            reportedUrls = null;
        }
        removeAllViews();
    }

    /**
     * 卸载节省内存
     */
    @Override
    public void freeMemory() {
        if (viewPager != null) {
            int childCount = viewPager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View itemView = viewPager.getChildAt(i);
                // Only BoxPromoteItemView children are asked to free memory; other children are
                // skipped.
                if (itemView instanceof BoxPromoteItemView) {
                    ((BoxPromoteItemView) itemView).freeMemory();
                }
            }
        }

    }

    @Override
    protected void onPageChanged(int position, Object object) {
        // The index is updated and the old page's URLs are cleared first, so reportStatShow reads
        // the new item and its URLs are not treated as already sent.
        currentIndex = position;
        clearReportedUrls();
        reportStatShow();
        onPageSelected(position);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //设置显示 调度上报
        reportStatShow();
    }

    @Override
    public void onPauseView() {

    }


    @Override
    public void setAdapter(AutoLoopSwitchBaseAdapter adapter) {
        super.setAdapter(adapter);
        //重置上报状态
        currentIndex = 0;
        clearReportedUrls();
        //有数据 开启轮播
        if (hasAdapter()) {
            start();
        }
    }

    /**
     * 设置广告加载失败重新加载点击事件
     */
    public void setOnBannerRetryListener(OnBannerRetryListener onBannerRetryListener) {
        // A null argument clears the listener.
        if (onBannerRetryListener != null) {
            WeakReference<OnBannerRetryListener> reference = new WeakReference<>(onBannerRetryListener);
            this.bannerRetryListener = reference.get();
        } else {
            this.bannerRetryListener = null;
        }
    }

    public void setTimerStart(long delay) {
        startLoop(delay);
    }

    /**
     * 轮播重启
     */
    public void startLoop(long delay) {
        running = true;
        scheduleNext(delay);
    }

    /**
     * 停止自动轮播
     */
    public void stopLoop() {
        cancelSchedule();
    }

    /**
     * 设置轮播间隔
     *
     * @param duration 轮播间隔
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 开始播放
     */
    public void start() {
        startLoop(0);
    }

    @Override
    public void setOnResume(boolean isOnResume) {
        this.isOnResume = isOnResume;
        // Only a true value while the banner is visible restarts it; false neither pauses nor
        // changes visibility.
        if (isOnResume && this.currentVisible) {
            this.setShow(isOnResume);
        }
    }


    /**
     * 轮播的显示与隐藏
     *
     * @param isShow true 显示 false 隐藏
     */
    public void setShow(boolean isShow) {
        // Visibility is stored first so a later setOnResume(true) knows whether to restart.
        this.setCurrentVisible(isShow);
        if (isShow) {
            start();
        } else {
            pause();
        }
    }

    /**
     * 设置轮播是否可以滑动
     *
     * @param canScroll true:可以滑动 false:不可滑动
     */
    public void setSwitchCanScroll(boolean canScroll) {
        if (viewPager != null) {
            viewPager.setNoScroll(!canScroll);
        }
    }

    /**
     * 清除已经上报的统计地址
     */
    public void clearReportedUrls() {
        if (reportedUrls != null) {
            for (int i = 0; i < reportedUrls.size(); i++) {
                String reportedUrl = reportedUrls.get(i);
                // Each recorded URL is passed to the scheduler's cancel before the list is
                // emptied.
                StatisticsScheduler statisticsScheduler = StatisticsScheduler.getInstance(getContext());
                statisticsScheduler.cancel(reportedUrl);
            }
            reportedUrls.clear();
        }
    }

    public interface OnBannerRetryListener {
        void onBannerRetry(View view);
    }

    /**
     * 刷新预计轮播时间
     */
    public void refreshSchedule() {
        if (running) {
            if (handler != null) {
                // Pending message 3 is removed first, so rescheduling with delay 0 leaves a single
                // one queued.
                handler.removeMessages(3);
            }
            scheduleNext(0);
        }
    }

    /**
     * 轮播广告加载失败布局
     */
    private class RetryFailView extends LinearLayout {
        public RetryFailView(Context context) {
            super(context);
            initView();
        }

        /**
         * 初始化 + 数据展现
         */
        private void initView() {
            this.setOrientation(LinearLayout.VERTICAL);
            this.setGravity(Gravity.CENTER);
            this.setBackgroundColor(getContext().getResources().getColor(R.color.weibo_item_pressed));

            //重新加载按钮
            ImageView retryImageBt = new ImageView(getContext());
            retryImageBt.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            retryImageBt.setImageResource(R.drawable.global_loading_retry);
            //重新加载按钮点击事件
            retryImageBt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing when no retry listener is set.
                    if (bannerRetryListener != null) {
                        bannerRetryListener.onBannerRetry(v);
                    }
                }
            });

            //加载失败文字
            TextView bannerFailTips = new TextView(getContext());
            bannerFailTips.setText(R.string.box_promote_fail_msg);
            bannerFailTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sylato_small_text_size));
            // Text colour follows the app theme's night mode only at construction time.
            if (AppThemeManager.currentTheme.isNightMode()) {
                bannerFailTips.setTextColor(getResources().getColor(R.color.topic_list_title_night_color));
            } else {
                bannerFailTips.setTextColor(getResources().getColor(R.color.topic_section_text_color));
            }
            //添加到轮播广告失败提示布局当中
            this.addView(bannerFailTips, LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.sylato_tab_height));
            // Added after the text in a vertical layout, so the retry image sits below the tip
            // text, which is fixed at tab height.
            this.addView(retryImageBt, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
    }
}
