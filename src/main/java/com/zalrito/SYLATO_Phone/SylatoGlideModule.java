/*
 * Configures Glide for the app. The memory cache is an LRU cache sized by CacheSizeCalculator. The
 * disk cache spreads across two FileStorage directories under a 262144000-byte (250 MiB) limit.
 * Every GlideUrl-to-InputStream load is routed through WebModelLoader.
 */
package com.zalrito.SYLATO_Phone;

import android.content.Context;

import androidx.annotation.NonNull;

import app.http.WebModelLoader;
import app.util.CacheSizeCalculator;
import app.util.FileStorage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import imageutil.DualDirDiskCache;

import java.io.File;
import java.io.InputStream;

@GlideModule
public final class SylatoGlideModule extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        // Manifest module discovery is turned off, so only this annotated module configures Glide.
        return false;
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        int calculateCacheSize = CacheSizeCalculator.calculateCacheSize(context.getApplicationContext());
        builder.setMemoryCache(new LruResourceCache(calculateCacheSize));
        // The directories come from FileStorage ids 2 and 1, in that order; the limit is 250 ×
        // 1048576 bytes.
        builder.setDiskCache(new DualDirDiskCache(new File(FileStorage.getInstance().getDirPath(context, 2)), new File(FileStorage.getInstance().getDirPath(context, 1)), 262144000L));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // replace rather than append makes WebModelLoader the only loader for GlideUrl streams, in
        // place of Glide's default.
        registry.replace(GlideUrl.class, InputStream.class, new WebModelLoader.Factory());
    }
}
