/*
 * Glide model loader that accepts any GlideUrl and serves it through WebDataFetcher, so these
 * image downloads go through the app's WebRequest stack.
 */
package app.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class WebModelLoader implements ModelLoader<GlideUrl, InputStream> {

    @Override
    public boolean handles(@NonNull GlideUrl glideUrl) {
        // No filter on scheme or host: every GlideUrl is claimed.
        return true;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl glideUrl, int width, int height, @NonNull Options options) {
        // The cache key wraps the GlideUrl itself, so equal URLs share one entry whatever the
        // requested size; width, height and options are not used.
        return new LoadData<InputStream>(new ObjectKey(glideUrl), new WebDataFetcher(glideUrl));
    }

    /**
     * Keeps no state, so each build returns a fresh loader and teardown has nothing to release.
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new WebModelLoader();

        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

}
