/*
 * Measures how long a web page stays open after a "super_topic" command and reports it when
 * disposed. handleProtocol records a start time together with the command's stay-statistics URL.
 * dispose then sends the elapsed whole seconds to that URL under "duration" before the base
 * cleanup runs.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ads.StatSender;

import java.util.HashMap;
import java.util.Map;

public class StatisticsCmdPresent extends JsCallbackHandler {
    /**
     * Volatile so that a start recorded by handleProtocol is visible to dispose. A later
     * super_topic command replaces it, which restarts the clock.
     */
    private volatile PageStayStats pageStayStats;

    @Override
    boolean handleProtocol(@NonNull ZkCmdProtocolParams protocol, @NonNull Activity activity) {
        ZkCmdClientParam param = protocol.getClientParams();
        String protocolType = protocol.getType();
        switch (protocolType) {
            case "super_topic":
                startStatistics(param);
                break;
            default:
                break;
        }
        // Every protocol type counts as handled, including the ones this class ignores.
        return true;
    }

    @Nullable
    @Override
    String buildJsStatement(@NonNull String protocolType, @NonNull String action, @Nullable Bundle bundle) {
        return null;
    }

    private void startStatistics(@Nullable ZkCmdClientParam params) {
        if (params == null) {
            return;
        }
        String pageStayStaUrl = params.getPageStayStaUrl();
        // Without a URL no timer starts, so dispose sends nothing.
        if(TextUtils.isEmpty(pageStayStaUrl))return;
        pageStayStats = new PageStayStats(pageStayStaUrl);
    }

    @Override
    public void dispose() {
        if (pageStayStats != null){
            new StringBuilder().append("ZkStatisticsCmdPresent mStatisticsParams.mPageStayStatUrl: ").append(pageStayStats.url);
            Map<String,String> params = new HashMap<>();
            params.put("duration",pageStayStats.durationSeconds());
            StatSender.sendStat(pageStayStats.url,params);
        }
        super.dispose();
    }
    private static class PageStayStats{
        @NonNull
        private final String url;
        private final long startTime;
        private PageStayStats(@NonNull String url){
            this.url = url;
            this.startTime = System.currentTimeMillis();
        }

        String durationSeconds() {
            // Integer division truncates, so 2,999 ms elapsed reports "2".
            long duration = (System.currentTimeMillis() - startTime)/1000L;
            return String.valueOf(duration);
        }
    }
}
