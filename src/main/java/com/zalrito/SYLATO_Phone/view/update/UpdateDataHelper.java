/*
 * Packs the download's total size, progress and file path into a Bundle with toBundle and reads
 * them back with fromBundle. Both sides must go through this class, since the three keys are
 * private to it.
 */
package com.zalrito.SYLATO_Phone.view.update;

import android.os.Bundle;

/**
 * The state of an APK download as it travels in a Message's data from ApkDownloadManager to
 * UpdateMessageHandler.
 */
public class UpdateDataHelper {

    private static final String KEY_TOTAL_SIZE = "total_size";
    private static final String KEY_PROGRESS = "progress";
    private static final String KEY_FILE_PATH = "file_path";

    private int totalSize;
    private int progress;
    private String filePath;

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Each call builds a new Bundle from the current field values, so later setter calls don't
     * change a Bundle already sent.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TOTAL_SIZE, totalSize);
        bundle.putInt(KEY_PROGRESS, progress);
        bundle.putString(KEY_FILE_PATH, filePath);
        return bundle;
    }

    /**
     * The bundle must be non-null. All three fields are overwritten: missing numbers read as 0 and
     * a missing path as null.
     */
    public void fromBundle(Bundle bundle) {
        totalSize = bundle.getInt(KEY_TOTAL_SIZE, 0);
        progress = bundle.getInt(KEY_PROGRESS, 0);
        filePath = bundle.getString(KEY_FILE_PATH);
    }
}
