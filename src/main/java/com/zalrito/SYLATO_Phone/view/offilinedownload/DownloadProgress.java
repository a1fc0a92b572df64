/*
 * Groups four counters for one URL: total comes from the constructor, while pending, completed and
 * failed start at 0. The getters return the AtomicInteger objects themselves, so callers update
 * counts in place and every holder sees the change.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import java.util.concurrent.atomic.AtomicInteger;

public class DownloadProgress {
    private String url;
    private AtomicInteger total = new AtomicInteger(0);
    private AtomicInteger pending = new AtomicInteger(0);
    private AtomicInteger completed = new AtomicInteger(0);
    private AtomicInteger failed = new AtomicInteger(0);

    public DownloadProgress(String url, int total) {
        this.url = url;
        this.total.set(total);
        this.pending.set(0);
        this.completed.set(0);
    }

    public String getUrl() {
        return url;
    }

    public AtomicInteger getFailed() {
        return failed;
    }

    public AtomicInteger getPending() {
        return pending;
    }

    public AtomicInteger getCompleted() {
        return completed;
    }

    public AtomicInteger getTotal() {
        return total;
    }
}
