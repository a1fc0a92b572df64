/*
 * Reports statistics for a flock list. As the RecyclerView scrolls, onScrolled detects a changed
 * visible range, and reportVisibleStats schedules read-stat URLs for items that newly entered
 * view. Those URLs stay in reportedUrls so the next pass or clearStats can cancel them.
 * Separately, startTiming and stopTiming measure dwell time and submit it under the page name set
 * by setPageInfo. reportClick and reportEvent schedule click and event stats.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.StatsManager;
import app.executor.ThreadPoolManager;
import app.stat.StatSubmitter;
import app.stat.StatisticsScheduler;
import app.util.CommonParams;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemStatInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemUIModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlockStatTracker {
    private @NonNull Context context;
    /** 停留时长统计标识；为空时不上报停留时长。 */
    private String pageName;

    /** 停留时长统计附带的 position 参数。 */
    private String position = "";

    /**
     * 0 while idle and 1 while timing; startTiming and stopTiming each act only from the other
     * state.
     */
    private int timingState;
    private long startTime;
    /** 已安排上报的曝光 url，用于离开可见区域后取消上报。 */
    private @NonNull ArrayList<String> reportedUrls;
    /** 上次 onScrolled 对应的首可见位置，-1 表示尚未记录。 */
    private int firstVisible = -1;
    /** 上次 onScrolled 对应的末可见位置，-1 表示尚未记录。 */
    private int lastVisible = -1;
    /**
     * Item count at the last scan; a change triggers a rescan even when the visible range is the
     * same.
     */
    private int itemCount = -1;
    /** 上一次扫描时的首可见位置。 */
    private int prevFirstVisible = RecyclerView.NO_POSITION;
    /** 上一次扫描时的末可见位置。 */
    private int prevLastVisible = RecyclerView.NO_POSITION;

    /* package */ FlockStatTracker(@NonNull Context context) {
        this.context = context;
        timingState = 0;
        reportedUrls = new ArrayList<>();
    }

    /**
     * 根据可见区域曝光具体条目。
     *
     * <p>遍历可见范围内新出现的 item，收集其阅读统计地址；
     * 然后取消本次未再收集到的已安排上报，并安排新的上报。
     */
    private void reportVisibleStats(@NonNull RecyclerView recyclerView) {
        // Returns unless the adapter is a FlockAdapter; the layout manager is cast to
        // LinearLayoutManager.
        if (recyclerView.getAdapter() == null || !(recyclerView.getAdapter() instanceof FlockAdapter)) {
            return;
        }
        final BaseQuickAdapter flockAdapter = (FlockAdapter) recyclerView.getAdapter();
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager.getItemCount() == 0) {
            return;
        }
        // 遍历可见区域，对符合条件的条目上报阅读统计
        final int lastPosition = layoutManager.findLastVisibleItemPosition();
        final int firstPosition = layoutManager.findFirstVisibleItemPosition();
        final ArrayList<String> tmpReportedUrls = new ArrayList<>();
        for (int i = firstPosition; i <= lastPosition; i++) {
            // 跳过超出数据范围或为空的条目
            if (i >= flockAdapter.getData().size() || flockAdapter.getItem(i) == null) continue;
            // Only positions outside the previous scan's range count as new. Example: previous
            // range 3..7 and now 5..9, so only 8 and 9 are read. On the first scan both bounds are
            // NO_POSITION (-1), so every visible item is new.
            if (i > prevLastVisible || i < prevFirstVisible) { // 仅处理新进入可见区域的条目
                final FlockItemUIModel itemModel = (FlockItemUIModel) flockAdapter.getItem(i);
                if (itemModel == null) {
                    continue;
                }
                final FlockItemStatInfoModel statModel = itemModel.getStatInfoModel();
                if (statModel == null) {
                    continue;
                }
                final String readStatUrl = statModel.getReadStatUrl();
                if (!TextUtils.isEmpty(readStatUrl) && !reportedUrls.contains(readStatUrl)) {
                    tmpReportedUrls.add(readStatUrl);
                }
                // 多地址阅读上报：在 readStatUrl 基础上把 readStatUrls 也加入批量
                List<String> urls = statModel.getReadStatUrls();
                if (urls != null && !urls.isEmpty()) {
                    for (String url : urls) {
                        if (!TextUtils.isEmpty(url) && !reportedUrls.contains(url)) {
                            tmpReportedUrls.add(url);
                        }
                    }
                }
            }
        }
        // 记录本次可见范围
        prevFirstVisible = firstPosition;
        prevLastVisible = lastPosition;
        // 取消本次未再收集到的已安排上报
        reportedUrls.removeAll(tmpReportedUrls);
        for (String url : reportedUrls) {
            StatisticsScheduler.getInstance(context).cancel(url);
        }
        reportedUrls.clear();
        // 将新曝光上报，并记录到 reportedUrls 用于后续可见区域变化时的取消
        for (String url : tmpReportedUrls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            reportReadStat(url);
            reportedUrls.add(url);
        }
    }

    /**
     * 上报停留时长，附带 position 与按秒取整的时长（category）。
     *
     * <p>未设置统计标识或时长不足 1 秒时不上报。
     *
     * @param duration 停留时长（毫秒）
     */
    private void reportDuration(long duration) {
        // Skips durations under a second and a missing page name. The category is seconds rounded
        // half up: 2499 ms gives 2 and 2500 ms gives 3. Submission runs on the shared thread pool,
        // and pageName and position are read when the task runs, not when it is queued.
        if (TextUtils.isEmpty(pageName)  || duration < 1000) {
            return;
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int category = Math.round(duration / 1000f);
                final HashMap<String, String> statParams = CommonParams.getBaseParams(context);
                statParams.put("position", position);
                statParams.put("category", String.valueOf(category));
                final StatSubmitter statSubmitter = new StatSubmitter();
                statSubmitter.submit(pageName, statParams);
            }
        });
    }

    /**
     * 上报阅读统计。
     */
    private void reportReadStat(String readStatUrl) {
        if (TextUtils.isEmpty(readStatUrl)) return;
        // Read stats are scheduled immediately, while clicks use scheduleDefault.
        StatisticsScheduler.getInstance(context).scheduleImmediate(readStatUrl);
    }

    public static void trackEvent(Context context, String eventId, String label) {
        if (context == null) return;
        StatsManager.getInstance().logEvent(context, eventId, label);
    }

    /**
     * Leaves the stored visible range untouched, so items already in view are not reported again
     * until they leave and re-enter that range.
     */
    public void clearStats() {
        // 取消已安排的上报任务
        for (String url : reportedUrls) {
            StatisticsScheduler.getInstance(context).cancel(url);
        }
        reportedUrls.clear();
    }

    /**
     * Gate for reportVisibleStats: the scan runs only when the first, last or total item count
     * differs from the last call. An empty list returns before the stored values are updated.
     */
    public void onScrolled(@NonNull RecyclerView recyclerView) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        final int fullItemCount = layoutManager.getItemCount();
        if (fullItemCount == 0) {
            return;
        }
        final int fullLastVisibleItem = layoutManager.findLastVisibleItemPosition();
        final int fullFirstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        final boolean isVisibleItemChange = fullFirstVisibleItem != firstVisible || fullLastVisibleItem != lastVisible ||
                fullItemCount != itemCount;
        if (isVisibleItemChange) {
            firstVisible = fullFirstVisibleItem;
            lastVisible = fullLastVisibleItem;
            itemCount = fullItemCount;
            reportVisibleStats(recyclerView);
        }
    }

    /** 启动停留时长计时。 */
    public void startTiming() {
        // A second start while running is ignored, so the first start time is kept.
        if (timingState != 0) {
            return;
        }
        timingState = 1;
        startTime = System.currentTimeMillis();
    }

    /** 上报点击数据 */
    public void reportClick(@NonNull FlockItemStatInfoModel statModel) {
        // The primary click URL is collected even when empty, and empty entries are skipped at
        // scheduling.
        final ArrayList<String> clickUrls = new ArrayList<>();
        clickUrls.add(statModel.getClickStatUrl());
        // 多地址点击上报：在 clickStatUrl 基础上把 clickStatUrls 也加入批量
        List<String> urls = statModel.getClickStatUrls();
        if (urls != null && !urls.isEmpty()) {
            clickUrls.addAll(urls);
        }
        for (String url : clickUrls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            StatisticsScheduler.getInstance(context).scheduleDefault(url);
        }
    }

    /**
     * 带 position 参数上报指定统计。
     *
     * @param statCode 统计标识，为空时不上报
     */
    public void reportEvent(String statCode, @NonNull String position) {
        if (TextUtils.isEmpty(statCode)) {
            return;
        }
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("position", position);
        // statCode goes to the scheduler with position as its only extra parameter.
        StatisticsScheduler.getInstance(context).scheduleImmediateWithParams(statCode, eventData);
    }

    /** 停止计时并上报本轮停留时长。 */
    public void stopTiming() {
        // Acts only after startTiming, then returns to idle so the next startTiming begins a new
        // interval.
        if (timingState != 1) {
            return;
        }
        reportDuration(System.currentTimeMillis() - startTime);
        timingState = 0;
    }

    /** 设置停留时长统计信息。 */
    public void setPageInfo(@Nullable String pageName, @NonNull String position) {
        // Also affects a duration task already queued but not yet run, since that task reads these
        // fields when it runs.
        this.pageName = pageName;
        this.position = position;
    }
}
