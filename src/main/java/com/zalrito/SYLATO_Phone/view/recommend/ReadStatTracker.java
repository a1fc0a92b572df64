/*
 * Schedules stat URLs for list items. Click URLs go out immediately. Read and show URLs for
 * visible rows go out after a short delay and are cancelled if their rows scroll away first.
 * statReadUrlArray holds the raw URLs of the last visible window, and scheduledUrls maps each one
 * to the filled URL actually scheduled, which a cancel then targets. Placeholder filling uses the
 * shared ClickParams state, which is cleared and refilled before each batch of replacements.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.stat.StatisticsScheduler;
import app.touch2.TouchTracker;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.DSPStatModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReadStatTracker {
    private boolean isFirstStat;
    /**
     * Raw read and show URLs for the rows seen by the last reportVisibleReads call.
     */
    private ArrayList<String> statReadUrlArray;
    // Raw URL to the URL actually scheduled after placeholder replacement.
    private HashMap<String, String> scheduledUrls = new HashMap<>();
    private Context context;

    public ReadStatTracker(Context context_) {
        context = context_;
        statReadUrlArray = new ArrayList<>();
    }

    /**
     * Returns null when the position is past the adapter's end or the item has no special info.
     * Items must be ArticleModel instances, or the cast fails.
     */
    private String getReadStatUrl(int position, ListAdapter adapter) {
        if (adapter == null || adapter.getCount() <= position) {
            return null;
        }
        ArticleModel articleModel = (ArticleModel) adapter.getItem(position);
        if (articleModel == null) {
            return null;
        }
        SpecialInfoModel specialInfo = articleModel.getSpecial_info();
        if (specialInfo == null) {
            return null;
        }
        return specialInfo.getStat_read_url();
    }

    private ArrayList<String> getShowStatUrls(int position, ListAdapter adapter) {
        if (adapter == null || adapter.getCount() <= position) {
            return null;
        }
        ArticleModel articleModel = (ArticleModel) adapter.getItem(position);
        if (articleModel == null) {
            return null;
        }
        SpecialInfoModel specialInfo = articleModel.getSpecial_info();
        if (specialInfo == null) {
            return null;
        }
        return specialInfo.getStatShowUrlArray();
    }

    /**
     * Schedules every click URL immediately. When the tracker yields attribution data, ClickParams
     * is refilled from it and placeholders in each URL are replaced; otherwise URLs go out
     * unchanged.
     */
    public static void reportClickStats(Context context, DSPStatModel stat, TouchTracker touchTracker) {
        if (context == null || stat == null) {
            return;
        }
        List<String> clickUrls = stat.getStatClickUrlArray();
        if (clickUrls == null || clickUrls.isEmpty()) {
            return;
        }
        DspInstallStats attribution = resolveAttribution(touchTracker);
        for (String urlCandidate : clickUrls) {
            String url = urlCandidate;
            if (attribution != null) {
                url = app.touch2.ClickParams.applyReplacements(urlCandidate);
            }
            StatisticsScheduler.getInstance(context).scheduleImmediate(url);
            new StringBuilder().append("handleStatClick url ").append(url);
        }
    }

    /**
     * Refills ClickParams as a side effect, so it must run before any applyReplacements call that
     * relies on this attribution.
     */
    private static DspInstallStats resolveAttribution(TouchTracker touchTracker) {
        if (touchTracker == null) {
            return null;
        }
        DspInstallStats attribution = touchTracker.getAttribution();
        if (attribution != null) {
            app.touch2.ClickParams.clear();
            app.touch2.ClickParams.fillParams(attribution);
        }
        return attribution;
    }

    /**
     * Cancels the URL that was scheduled for this raw URL, or the raw URL itself when none was
     * recorded.
     */
    private void cancelScheduled(String oldUrl) {
        String scheduled = scheduledUrls.remove(oldUrl);
        StatisticsScheduler.getInstance(context).cancel(scheduled != null ? scheduled : oldUrl);
    }

    /**
     * Cancels everything scheduled from the last window and forgets it, so the next
     * reportVisibleReads treats every row as new.
     */
    public void flushPendingUrls() {
        for (String oldUrl : statReadUrlArray) {
            cancelScheduled(oldUrl);
        }
        statReadUrlArray.clear();
        scheduledUrls.clear();
    }

    public void reportVisibleReads(ListView listView) {
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        if (count == 0) {
            return;
        }
        int last = listView.getLastVisiblePosition();
        int first = listView.getFirstVisiblePosition();
        ArrayList<String> visibleStatUrls = new ArrayList<>(count);
        // Includes the last visible position. A URL can appear more than once if several rows
        // share it.
        for (int index = first; index < last + 1; index++) {
            String readStatUrl = getReadStatUrl(index, adapter);
            if (!TextUtils.isEmpty(readStatUrl)) {
                visibleStatUrls.add(readStatUrl);
            }
            List<String> showUrls = getShowStatUrls(index, adapter);
            if (showUrls != null && !showUrls.isEmpty()) {
                visibleStatUrls.addAll(showUrls);
            }
        }
        // lastUrls keeps the full previous window for the newness check below, because
        // statReadUrlArray is about to be trimmed and replaced.
        List<String> lastUrls = new ArrayList<>(statReadUrlArray.size());
        lastUrls.addAll(statReadUrlArray);
        statReadUrlArray.removeAll(visibleStatUrls);
        // Cancel urls of items that scrolled out of view
        for (String oldUrl : statReadUrlArray) {
            cancelScheduled(oldUrl);
        }
        statReadUrlArray.clear();
        statReadUrlArray.addAll(visibleStatUrls);
        // Drops URLs that were visible last time, so only newly visible ones are scheduled; on the
        // first call lastUrls is empty and all are scheduled. Example: window {a, b} becomes {b,
        // c}, so a is cancelled, only c is scheduled, and b's earlier schedule stands.
        if (!isFirstStat) {
            visibleStatUrls.removeAll(lastUrls);
        }
        isFirstStat = false;
        // ClickParams is reset and filled from a fresh stats object whose last download time is
        // now, so the replacements below use those values.
        app.touch2.ClickParams.clear();
        DspInstallStats lastApkDownloadev = new DspInstallStats();
        lastApkDownloadev.setLastDownloadTime(System.currentTimeMillis());
        app.touch2.ClickParams.fillParams(lastApkDownloadev);
        for (String statUrl : visibleStatUrls) {
            String url2 = app.touch2.ClickParams.applyReplacements(statUrl);
            // Records the filled URL so a later cancel targets the exact string that was
            // scheduled.
            scheduledUrls.put(statUrl, url2);
            new StringBuilder().append("handleStatRead url2 ").append(url2);
            StatisticsScheduler.getInstance(context).scheduleShortDelay(url2);
        }
    }
}
