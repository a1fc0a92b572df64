/*
 * Glide data fetcher that downloads an image URL through WebRequest and hands Glide the resulting
 * stream, marked as remote data. loadData strips a prefix from the URL, opens the stream
 * synchronously and reports either the stream or the failure to the callback. The stream is kept
 * in a field so cleanup can close it once Glide has read it.
 */
package app.http;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;

import imageutil.ImageLoadException;
import imageutil.ImageLoaderHelper;

public class WebDataFetcher implements DataFetcher<InputStream> {
    @NonNull
    private final GlideUrl glideUrl;
    private InputStream stream;

    WebDataFetcher(@NonNull GlideUrl glideUrl) {
        this.glideUrl = glideUrl;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull final DataCallback<? super InputStream> callback) {
        String stringUrl = glideUrl.toStringUrl();
        stringUrl = ImageLoaderHelper.stripUriPrefix(stringUrl);
        WebRequest webRequest = new WebRequest(stringUrl);
        try {
            // openStream runs WebRequest's retries and buffers the whole body before returning, so
            // this call blocks until the download ends; any failure reaches the catch as
            // ImageLoadException.
            stream = webRequest.openStream();
            callback.onDataReady(stream);
        } catch (ImageLoadException e) {
            callback.onLoadFailed(e);
            e.printStackTrace();
        }
        new StringBuilder().append("WebRequest  loadData = ").append(glideUrl.toStringUrl());
    }

    @Override
    public void cleanup() {
        // Stream stays null when loadData failed, so there is nothing to close; close errors are
        // ignored.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void cancel() {
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }


}
