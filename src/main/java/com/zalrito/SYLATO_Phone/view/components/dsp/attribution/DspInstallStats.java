/*
 * Plain mutable holder of counters, timestamps and status codes for one DSP item.
 * DspInstallHandler gets it from TouchTracker.getAttribution and passes it to
 * ClickParams.fillParams. It has no logic: each field starts at 0 and changes only through its
 * setter, and nothing ties related fields together.
 */
package com.zalrito.SYLATO_Phone.view.components.dsp.attribution;

public class DspInstallStats {
    /**
     * Timestamps are long; nothing here fixes their unit or checks the order of show, click and
     * download.
     */
    private long lastShowTime;
    private long lastClickTime;
    private long lastDownloadTime;
    /**
     * Raw values only; a caller turning them into a ratio must handle a total of 0 itself.
     */
    private int downloadTotal;
    private int downloadProgress;
    /**
     * No setter keeps retryCount at or below maxRetry.
     */
    private int retryCount;
    private int maxRetry;

    /**
     * Counts are replaced as a whole by their setters; nothing here increments them.
     */
    private int showCount;
    private int clickCount;
    private int installCount;
    private int openCount;

    /**
     * Bare ints whose meaning is not defined in this class.
     */
    private int status;
    private int errorCode;

    public int getDownloadTotal() {
        return downloadTotal;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public int getShowCount() {
        return showCount;
    }

    public int getClickCount() {
        return clickCount;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public int getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getLastClickTime() {
        return lastClickTime;
    }

    public int getInstallCount() {
        return installCount;
    }

    public int getOpenCount() {
        return openCount;
    }

    public long getLastDownloadTime() {
        return lastDownloadTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setDownloadTotal(int downloadTotal) {
        this.downloadTotal = downloadTotal;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public void setLastShowTime(long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setLastClickTime(long lastClickTime) {
        this.lastClickTime = lastClickTime;
    }

    public void setInstallCount(int installCount) {
        this.installCount = installCount;
    }

    public void setOpenCount(int openCount) {
        this.openCount = openCount;
    }

    public void setLastDownloadTime(long lastDownloadTime) {
        this.lastDownloadTime = lastDownloadTime;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
