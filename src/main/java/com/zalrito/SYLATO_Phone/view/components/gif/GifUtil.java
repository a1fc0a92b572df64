package com.zalrito.SYLATO_Phone.view.components.gif;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/** Tells GIF pictures apart from others. */
public final class GifUtil {

    private GifUtil() {
    }

    /**
     * A local file (a path or a file:// URL) is a GIF when its bytes start with "GIF8"; a remote
     * picture when its URL path ends in ".gif", whatever the case.
     */
    public static boolean isGif(String pathOrUrl) {
        if (TextUtils.isEmpty(pathOrUrl)) {
            return false;
        }
        String path = pathOrUrl.startsWith("file://") ? Uri.parse(pathOrUrl).getPath() : pathOrUrl;
        if (path != null && path.startsWith("/")) {
            File file = new File(path);
            if (file.isFile()) {
                return hasGifHeader(file);
            }
        }
        String urlPath = Uri.parse(pathOrUrl).getPath();
        if (urlPath == null) {
            urlPath = pathOrUrl;
        }
        return urlPath.toLowerCase(Locale.ROOT).endsWith(".gif");
    }

    private static boolean hasGifHeader(File file) {
        byte[] head = new byte[4];
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return in.read(head) == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
