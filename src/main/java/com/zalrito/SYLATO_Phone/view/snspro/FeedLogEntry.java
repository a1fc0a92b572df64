/*
 * Builds one readable entry of the feed trace log from a timestamp taken at construction, the
 * localized label of a log type and a free-text detail. The nested Builder creates the entry and
 * sets its detail. FeedTraceWriter appends the toString form to its file.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;

import cn.zalrito.future.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FeedLogEntry {

    private final String timestamp;
    private final FeedLogType type;
    private final Context context;

    private String detail;

    private String extra = "";

    public FeedLogEntry(FeedLogType type,Context context) {

        // Passing 0 makes formatTime use the current time, so the timestamp records when the entry
        // was created, not when it is written.
        this.timestamp = formatTime(0);
        this.type = type;
        this.context = context;

    }

    /**
     * Any value at or below zero means now; a positive millisecond value is formatted as that
     * instant, as year-month-day hour:minute:second.
     */
    public static String formatTime (long time){
        SimpleDateFormat formator = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        if (time > 0)
            return formator.format(new Date(time));
        return  formator.format(new Date());
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(timestamp);
        buf.append("   ");
        buf.append(context.getString(type.resId));
        buf.append("   ");
        // Every type except isListener appends the detail after type-specific spacing, and
        // isListener appends none. A detail that was never set is appended as "null".
        switch (type){

            case isFilter:
                buf.append(detail);
                break;

            case isArrived:
                buf.append("   ");
                buf.append(detail);
                break;

            case isConnect:
                buf.append(" ");
                buf.append(detail);
                break;

            case isShown:
                buf.append("   ");
                buf.append(detail);
                break;

            case isFailShown:
                buf.append("   ");
                buf.append(detail);
                break;

            case isBroadcast:
                buf.append("   ");
                buf.append(detail);
                break;

            case isService:
                buf.append("   ");
                buf.append(detail);
                break;

            case isDispatch:
                buf.append("   ");
                buf.append(detail);
                break;

        }
        // Each entry ends with a blank line, which keeps consecutive entries apart in the log
        // file.
        buf.append("\n\n");
        return buf.toString();
    }

    /**
     * Only the detail can be set; the timestamp is fixed when the Builder is constructed.
     */
    public static class Builder {

        private FeedLogEntry entry;

        public Builder(FeedLogType type,Context context) {
            entry = new FeedLogEntry(type,context);
        }

        public  FeedLogEntry getEntry() {
            return entry;
        }

        public Builder withDetail(String detail) {
            entry.detail = detail;
            return this;
        }

    }

    public enum FeedLogType {

        isFilter(R.string.feed_log_filter),
        isConnect(R.string.feed_log_connect),
        isArrived(R.string.feed_log_arrived_message),
        isShown(R.string.feed_log_open_message),
        isDispatch(R.string.feed_log_dispatch),
        isBroadcast(R.string.feed_log_broadcast),
        isService(R.string.feed_log_service),
        isFailShown(R.string.feed_log_fail_show),
        isListener(R.string.feed_log_listener);;


        /**
         * String resource id of the label that toString looks up through the context.
         */
        public int resId;

        FeedLogType(int resId) {
            this.resId = resId;
        }

    }

}
