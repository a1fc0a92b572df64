/*
 * Addition to universal-image-loader 1.9.5 (served as a jar) in its own package: the app lets a
 * display request adjust the BitmapFactory options its picture is decoded with (e.g. the sample
 * size from the source and target sizes). The served library has no such hook.
 */
package com.nostra13.universalimageloader.core.listener;

import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public interface ImageDecoderListener {

    /**
     * Returns the options to decode with, given the size of the source picture and the size it
     * is shown at.
     */
    BitmapFactory.Options onPrepareDecodingOptions(BitmapFactory.Options options, ImageSize imageSizeForDecoding, ImageSize targetSize);
}
