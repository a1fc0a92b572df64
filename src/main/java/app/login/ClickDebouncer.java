/*
 * Rejects clicks that come under 500 ms apart, using one static timestamp shared by every caller.
 */
package app.login;

/**
 * 点击防抖工具类
 * 防止用户快速连续点击导致重复触发
 */
public class ClickDebouncer {
    private static long lastClickTime = 0;

    /**
     * 判断是否是快速点击
     * @return true表示快速点击，应该忽略；false表示正常点击
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isFast = (currentTime - lastClickTime) < 500;
        // Updated even on a fast click, so a steady run of taps 300 ms apart is rejected after the
        // first.
        lastClickTime = currentTime;
        return isFast;
    }
}
