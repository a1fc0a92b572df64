/*
 * Turns the touch data recorded by a TouchTracker into url macros and writes them into urls.
 * fillParams copies the fields of a DspInstallStats into the static table, splitting each time
 * into a milliseconds macro and a seconds macro. applyReplacements then substitutes the table's
 * values into a url, so fillParams has to run first for its values to appear. clear empties the
 * table.
 */
package app.touch2;

import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallStats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One static macro table shared by every caller, on any thread (each request fills and applies it).
 * Values persist until clear() and are never removed one by one.
 */
public class ClickParams {
    private static Map<String,String> params = new ConcurrentHashMap<>();

    public static void fillParams(DspInstallStats attribution) {
        // The slots follow what the trackers store. For example, ViewTouchTracker puts the down x
        // through setShowCount, and getShowCount here becomes __DOWN_X__, while view width and
        // height arrive through the retry count and max retry slots. A last show time of 1,234,567
        // ms gives __CLICK_START_MTIME__ 1234567 and __CLICK_START_TIME__ 1234.
        setViewMtime(attribution.getLastDownloadTime());
        setViewTime(attribution.getLastDownloadTime() / 1000);
        setClickStartMtime(attribution.getLastShowTime());
        setClickStartTime(attribution.getLastShowTime() / 1000);
        setClickEndMtime(attribution.getLastClickTime());
        setClickEndTime(attribution.getLastClickTime() / 1000);
        setDownX(attribution.getShowCount());
        setDownY(attribution.getClickCount());
        setUpX(attribution.getInstallCount());
        setUpY(attribution.getOpenCount());
        setAbsDownX(attribution.getDownloadTotal());
        setAbsDownY(attribution.getDownloadProgress());
        setAbsUpX(attribution.getStatus());
        setAbsUpY(attribution.getErrorCode());
        setWidth(attribution.getRetryCount());
        setHeight(attribution.getMaxRetry());
    }

    /**
     * Null or empty urls come back unchanged. Only the first occurrence of each macro is replaced.
     * replaceFirst reads the key as a regex and the value as a replacement string, so '$' or '\'
     * in a value is interpreted. The map gives no fixed order for the macros.
     */
    public static String applyReplacements(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        for (String key : params.keySet()) {
            String value = params.get(key);
            // Empty values are skipped; the setters never store one, because String.valueOf of a
            // number is never empty.
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            if (url.contains(key)) {
                // Example: with __WIDTH__ set to 320, "a?w=__WIDTH__&h=__WIDTH__" becomes
                // "a?w=320&h=__WIDTH__". A macro missing from the table stays in the url as
                // written.
                url = url.replaceFirst(key, value);
            }
        }
        return url;
    }

    public static void clear() {
        // Drops all macros at once.
        params.clear();
    }

    // 点击位置
    public static void setDownX(int value) {
        // A zero is not stored, so a touch at exactly 0 keeps any earlier value for this macro.
        if (value == 0) {
            return;
        }
        params.put("__DOWN_X__", String.valueOf(value));
    }

    public static void setDownY(int value) {
        if (value == 0) {
            return;
        }
        params.put("__DOWN_Y__", String.valueOf(value));
    }

    public static void setUpX(int value) {
        if (value == 0) {
            return;
        }
        params.put("__UP_X__", String.valueOf(value));
    }

    public static void setUpY(int value) {
        if (value == 0) {
            return;
        }
        params.put("__UP_Y__", String.valueOf(value));
    }

    // 屏幕绝对坐标
    public static void setAbsDownX(int value) {
        if (value == 0) {
            return;
        }
        params.put("__ABS_DOWN_X__", String.valueOf(value));
    }

    public static void setAbsDownY(int value) {
        if (value == 0) {
            return;
        }
        params.put("__ABS_DOWN_Y__", String.valueOf(value));
    }

    public static void setAbsUpX(int value) {
        if (value == 0) {
            return;
        }
        params.put("__ABS_UP_X__", String.valueOf(value));
    }

    public static void setAbsUpY(int value) {
        if (value == 0) {
            return;
        }
        params.put("__ABS_UP_Y__", String.valueOf(value));
    }


    // 时间
    public static void setClickStartTime(long value) {
        // Seconds values come from integer division in fillParams, so a time under 1000 ms becomes
        // 0 and is not stored.
        if (value == 0) {
            return;
        }
        params.put("__CLICK_START_TIME__", String.valueOf(value));
    }

    public static void setClickStartMtime(long value) {
        if (value == 0) {
            return;
        }
        params.put("__CLICK_START_MTIME__", String.valueOf(value));
    }

    public static void setClickEndTime(long value) {
        if (value == 0) {
            return;
        }
        params.put("__CLICK_END_TIME__", String.valueOf(value));
    }

    public static void setClickEndMtime(long value) {
        if (value == 0) {
            return;
        }
        params.put("__CLICK_END_MTIME__", String.valueOf(value));
    }

    public static void setViewTime(long value) {
        if (value == 0) {
            return;
        }
        params.put("__VIEW_TIME__", String.valueOf(value));
    }

    public static void setViewMtime(long value) {
        if (value == 0) {
            return;
        }
        params.put("__VIEW_MTIME__", String.valueOf(value));
    }

    // 视图尺寸
    public static void setWidth(int value) {
        if (value == 0) {
            return;
        }
        params.put("__WIDTH__", String.valueOf(value));
    }

    public static void setHeight(int value) {
        if (value == 0) {
            return;
        }
        params.put("__HEIGHT__", String.valueOf(value));
    }

}
