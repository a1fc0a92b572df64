/*
 * Deletes a marker file named "0" from the font files directory and reports whether it was
 * removed.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;

import app.device.StoragePaths;
import app.util.FileStorage;

public class CacheFileCleaner {

    /**
     * 删除标识文件
     *
     * @param context 上下文
     */
    public static boolean deleteMarkerFile(@NonNull Context context) {
        // Stays false when the file is absent, when the delete fails or when any exception is
        // swallowed below, so true means the file existed and was deleted.
        boolean rs = false;
        try {
            FileStorage fs = FileStorage.getInstance();
            String path = fs.getFilesDirPath(StoragePaths.FONT_DIR, context);
            File markerFile = new File(path, "0");
            if (markerFile.exists()) {
                rs = markerFile.delete();
            } else {
                rs = false;
            }
        } catch (Exception ignored) {

        }
        return rs;
    }


}
