package imageutil;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

import app.http.WebRequest;

/**
 * Universal-Image-Loader's downloader for the app: web pictures come through the app's web layer
 * (WebRequest, with its retries, mirror and user agent); URIs with the app's URI prefix are
 * loaded as the URI behind the prefix. Files, content, assets and drawables load as usual.
 */
public class ContextImageDownloader extends BaseImageDownloader {

    public ContextImageDownloader(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        return new WebRequest(imageUri).openStream();
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        String stripped = ImageLoaderHelper.stripUriPrefix(imageUri);
        if (stripped != null && !stripped.equals(imageUri)) {
            return getStream(stripped, extra);
        }
        return super.getStreamFromOtherSource(imageUri, extra);
    }
}
