/*
 * Callback contract through which an implementer supplies a View whenever one is requested.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.view.View;

public interface CaptureViewProvider {
    View getCaptureView();
}
