/*
 * Builds one parameter map per common report event and hands it, with a fixed endpoint, to the
 * shared StatisticsScheduler. The TurnType enum supplies the numeric code sent as the type
 * parameter.
 */
package app.stat;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.HashMap;

/**
 * 公共报表
 *
 * */
public class StatCommon {

    /**
     * 公共报表上报
     *
     * @param project   项目名
     * @param group     组
     * @param type      1：下载
     *                  2：点击
     *                  3：常规下载
     * @param turn_url  下载url/点击url
     * @param context   上下文
     */
    public static void sendCommonStat(String project, String group, TurnType type, String turn_url, @NonNull final Context context) {
        final String url = "http://stat.newsreader.example/stat_common.php";
        final HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("project",project);
        paramsMap.put("group",group);
        // type must not be null, since getValue() is called on it. The code goes out as a decimal
        // string: TYPE_FORWARD becomes "2".
        paramsMap.put("type",""+type.getValue());
        paramsMap.put("turn_url",turn_url);
        StatisticsScheduler statisticsScheduler = StatisticsScheduler.getInstance(context);
        statisticsScheduler.scheduleWithParams(url, paramsMap);
    }

    /**
     * 统计日志类型
     */
    public enum TurnType {
        /**
         * Declaration order differs from the codes, so only getValue(), not ordinal(), gives the
         * reported number.
         */
        TYPE_NORMALDOWNLOAD(3),
        TYPE_DOWNLOAD(1),
        TYPE_FORWARD(2);

        private int value;

        public int getValue() {
            return value;
        }

        private TurnType(int value) {
            this.value = value;
        }
    }
}
