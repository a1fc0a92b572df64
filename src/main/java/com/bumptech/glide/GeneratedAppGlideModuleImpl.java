package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.SylatoGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The registration of the app's Glide module (SylatoGlideModule: the memory and two-folder disk
 * caches and the app's web loader for pictures) that Glide's annotation processor would generate.
 * The build compiles without annotation processing, so it is written out here; Glide finds it by
 * this name when it starts.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    private final SylatoGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new SylatoGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }
}
