/*
 * Deletes files in a given list whose last modification is more than three days (259,200,000 ms)
 * away from now, and does so at most once every three days. The time of the last pass is read from
 * AppSettings at construction and written back after each pass. shouldClean is the entry point
 * that checks the list and the elapsed time before deleting.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;

import java.io.File;
import java.util.List;

import app.config.AppSettings;

public class ExpiredFileCleaner {
    private Context context;
    private List<File> files;
    private long lastCleanTime = 0;

    public ExpiredFileCleaner(Context context, List<File> list) {
        this.context = context;
        this.files = list;
        if (context != null) {
            // Holds the time of the last clean, despite the getter's name. With -1 passed as the
            // default, or 0 left by a null context, the elapsed time exceeds three days, so the
            // first shouldClean goes on to delete.
            this.lastCleanTime = AppSettings.getInstance(context).getAutoCleanCacheInterval(-1L);
        }
    }

    private boolean deleteExpiredFiles(List<File> list, long lastTime) {
        if (list == null || list.size() == 0) {
            return false;
        }
        boolean deleted = false;
        try {
            for (File file : list) {
                // Math.abs means a modification time more than three days in the future also
                // counts as expired.
                if (file != null && file.exists() && Math.abs(System.currentTimeMillis() - file.lastModified()) > 259200000) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("destroy: ");
                    sb.append(file.getName());
                    deleted = true;
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Context context = this.context;
        // Stamped even when nothing was deleted, so the next pass waits another three days.
        if (context != null) {
            AppSettings.getInstance(context).setAutoCleanCacheInterval(System.currentTimeMillis());
        }
        return deleted;
    }

    public boolean isSizeOverLimit(float size) {
        return size >= 3072.0f;
    }

    public boolean shouldClean() {
        long abs = Math.abs(System.currentTimeMillis() - this.lastCleanTime);
        List<File> list = this.files;
        if (list == null || list.size() <= 0 || abs < 259200000) {
            return false;
        }
        return deleteExpiredFiles(this.files, this.lastCleanTime);
    }
}
