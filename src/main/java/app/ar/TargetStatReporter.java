/*
 * Sends one of six statistics pings for an AR target by handing the target's matching URL to
 * StatisticsScheduler for immediate sending. Every sender does nothing when the target is null or
 * its URL is empty.
 */
package app.ar;

import android.content.Context;
import android.text.TextUtils;

import app.stat.StatisticsScheduler;

import com.zalrito.SYLATO_Phone.model.apimodel.ARTargetModel;

/**
 * 设备扫描相关统计数据上报
 */

public class TargetStatReporter {
    ARTargetModel target;
    Context context;
    public TargetStatReporter(Context appCtx, ARTargetModel target) {
        this.target = target;
        this.context = appCtx;
    }

    public void sendActiveStat() {
        if (this.target == null) {
            return;
        }
        String url = this.target.getActiveStatUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        StatisticsScheduler.getInstance(this.context).scheduleImmediate(url);
    }

    public void sendLoadedStat() {
        if (this.target == null) {
            return;
        }
        String url = this.target.getLoadedStatUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        StatisticsScheduler.getInstance(this.context).scheduleImmediate(url);
    }

    public void sendRecognizeStat() {
        if (this.target == null) {
            return;
        }
        String url = this.target.getRecognizeStatUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        StatisticsScheduler.getInstance(this.context).scheduleImmediate(url);
    }

    public void sendClickStat() {
        if (this.target == null) {
            return;
        }
        String url = this.target.getClickStatUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        StatisticsScheduler.getInstance(this.context).scheduleImmediate(url);
    }

    public void sendJumpStat() {
        if (this.target == null) {
            return;
        }
        String url = this.target.getJumpStatUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        StatisticsScheduler.getInstance(this.context).scheduleImmediate(url);
    }

    /**
     * Appends the position as a query value, e.g. position 3 adds "&categroy=3", so the stored URL
     * must already have a query string.
     */
    public void sendReadStat(int position) {
        if (this.target == null) {
            return;
        }
        String url = this.target.getReadStatUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String suffix = String.format("&categroy=%s", position);
        url = url + suffix;
        StatisticsScheduler.getInstance(this.context).scheduleImmediate(url);
    }
}
