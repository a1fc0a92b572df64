/*
 * Holds the pixel text size chosen by the auto-size search, together with the text lines laid out
 * at that size.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import androidx.annotation.NonNull;

import java.util.ArrayList;

class AutoSizeResult {

    @NonNull
    public final ArrayList<String> texts;
    public final int textSizePx;


    AutoSizeResult(int textSizePx, @NonNull ArrayList<String> texts) {
        this.textSizePx = textSizePx;
        this.texts = texts;
    }
}
