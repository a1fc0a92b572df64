package app.mediascan;

import android.content.Context;
import android.media.MediaScannerConnection;

/** Tells the media store about a file the app has written, so the gallery shows it. */
public final class MediaScanner {

    private MediaScanner() {
    }

    public static void scanFile(Context context, String path) {
        if (context == null || path == null) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
