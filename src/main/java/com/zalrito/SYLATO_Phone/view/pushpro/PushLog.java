/*
 * Builds one-line text records for the push log; RequestManager stores them. A PushLog is made
 * only through its Builder or constructor, and the creation time is fixed when it is constructed.
 * toString renders the time, a localized type label and type-specific fields, ending with a blank
 * line. For arrived messages it re-reads the raw JSON to find a title.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.content.Context;
import android.text.TextUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PushLog {

    /**
     * Each type carries the string resource used as its label in toString.
     */
    public enum LogType {
        isDisconnect(R.string.push_log_disconnect),
        isConnect(R.string.push_log_connect),
        isArrived(R.string.push_log_arrived_message),
        isShown(R.string.push_log_open_message),
        isHeart(R.string.push_log_heart),
        isService(R.string.push_log_service),
        isBroadcast(R.string.push_log_broadcast),
        isAlarm(R.string.push_log_alarm),
        isFailShown(R.string.push_log_fail_show),
        isNoHitAttributes(R.string.push_log_message_attributes_no_hit),
        isTryShown(R.string.push_log_try_shown_message),
        isSilent(R.string.push_log_message_is_silent),
        isWake(R.string.push_log_wake),
        isLive(R.string.push_log_live);

        public int stringResId;

        LogType(int i) {
            this.stringResId = i;
        }
    }

    /**
     * Zero or a negative time means the current time. The pattern is fixed and the locale pinned,
     * so output looks like 2020-01-02 03:04:05 whatever the device locale.
     */
    public static String formatTime(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return time > 0 ? simpleDateFormat.format(new Date(time)) : simpleDateFormat.format(new Date());
    }

    private final LogType type;

    private String content;
    private String title;
    /**
     * Defaults to empty, while title and content default to null; a null field prints as "null".
     */
    private String detail = "";
    private boolean success = false;
    private final Context context;
    private final String createTime;

    public PushLog(LogType type, Context context) {
        // The timestamp is taken here, so it records when the entry was built, not when it was
        // printed.
        this.createTime = formatTime(0);
        this.type = type;
        this.context = context;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(this.createTime);
        stringBuffer.append("   ");
        stringBuffer.append(this.context.getString(this.type.stringResId));
        stringBuffer.append("   ");
        switch (type) {
            case isDisconnect:
                stringBuffer.append(detail);
                break;
            case isConnect:
                stringBuffer.append(success);
                stringBuffer.append("   ");
                stringBuffer.append(content);
                break;
            // The title is set from data.pushTitle, falling back to an error label when the title
            // is empty or the JSON is invalid. This overwrites any title given through the
            // Builder. If content is empty, or the data block is missing, the earlier title is
            // kept.
            case isArrived:
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject optJSONObject = new JSONObject(content).optJSONObject("data");
                        if (optJSONObject != null) {
                            PushDataModel model = BasicProObject.convertFromJson(new PushDataModel(), optJSONObject.toString());
                            if (!TextUtils.isEmpty(model.getPushTitle())) {
                                this.title = model.getPushTitle();
                            } else {
                                this.title = context.getString(R.string.push_log_arrived_error);
                            }
                        }
                    } catch (JSONException e) {
                        this.title = context.getString(R.string.push_log_arrived_error);
                        e.printStackTrace();
                    }
                }
                stringBuffer.append(this.title);
                stringBuffer.append("   ");
                stringBuffer.append(this.content);
                break;
            case isHeart:
                stringBuffer.append(content);
                // Content and success are printed without a separator, for example "okfalse".
                stringBuffer.append(success);
                break;
            case isService:
            case isNoHitAttributes:
            case isBroadcast:
                // These types print extra spaces before the content, after the ones added above.
                stringBuffer.append("   ");
                stringBuffer.append(this.content);
                break;
            case isAlarm:
                stringBuffer.append(content);
                break;
            case isShown:
                stringBuffer.append(title);
                break;
            // Title and detail are also joined without a separator.
            case isFailShown:
                stringBuffer.append(title);
                stringBuffer.append(detail);
                break;
            case isSilent:
                stringBuffer.append(title);
                stringBuffer.append("\n");
                stringBuffer.append(content);
                break;
            case isWake:
                stringBuffer.append(content);
                break;
            case isLive:
                stringBuffer.append(content);
                break;
        }
        stringBuffer.append("\n\n");
        return stringBuffer.toString();
    }

    /**
     * Wraps one PushLog from construction onward. build hands out that same instance, so setters
     * called after build still change the returned log.
     */
    public static class Builder {
        private PushLog log;

        public Builder(LogType type, Context context) {
            log = new PushLog(type, context);
        }

        public PushLog build() {
            return this.log;
        }

        public Builder setSuccess(boolean z) {
            this.log.success = z;
            return this;
        }

        public Builder setTitle(String str) {
            this.log.title = str;
            return this;
        }

        public Builder setDetail(String str) {
            this.log.detail = str;
            return this;
        }

        public Builder setContent(String str) {
            this.log.content = str;
            return this;
        }
    }
}
