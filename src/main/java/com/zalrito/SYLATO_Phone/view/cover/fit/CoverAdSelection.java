package com.zalrito.SYLATO_Phone.view.cover.fit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdMediaModel;

/** The picture chosen for a cover ad and how it fits the screen (null when none fits better). */
public class CoverAdSelection {

    @NonNull
    public final CoverAdMediaModel media;
    @Nullable
    public final FitResult fitResult;

    public CoverAdSelection(@NonNull CoverAdMediaModel media, @Nullable FitResult fitResult) {
        this.media = media;
        this.fitResult = fitResult;
    }
}
