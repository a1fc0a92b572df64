/*
 * Builds a File in the shared public Downloads directory, without creating it on disk. The name is
 * the current time to the millisecond plus ".gif" or ".jpg"; createImageFile always asks for
 * ".jpg".
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DownloadFileFactory {

    public static File createImageFile(Context context) {
        return createDownloadFile(context, false);
    }


    public static File createDownloadFile(Context context, boolean isGif) {
        context = context.getApplicationContext();
        FileStorage.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.CHINA);
        // Two calls in the same millisecond with the same extension give the same path.
        String fileName = format.format(new Date()) + (isGif ? ".gif" : ".jpg");
        String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath();
        File file = new File(downloadPath, fileName);
        new StringBuilder().append("collectMediaFile: ").append(file);
        return file;
    }
}
