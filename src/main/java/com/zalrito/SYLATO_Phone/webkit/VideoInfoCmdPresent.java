/*
 * Turns a page's video-size command into a full-screen request. It posts a WebVideoFullScreenEvent
 * on the default EventBus, with an orientation picked from the video's shape.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.video.WebVideoFullScreenEvent;

import de.greenrobot.event.EventBus;

public class VideoInfoCmdPresent extends JsCallbackHandler {
    /**
     * Both sizes hold the values from the last command and are overwritten on each call.
     */
    private int videoHeight = 0;
    private int videoWidth = 0;

    @Override
    boolean handleProtocol(@NonNull ZkCmdProtocolParams protocol, @NonNull Activity activity) {
        ZkCmdClientParam clientParams = protocol.getClientParams();
        videoHeight = clientParams.getVideoHeight();
        videoWidth = clientParams.getVideoWidth();
        // A width equal to or above the height picks landscape, so 1280x720 and 500x500 both go
        // landscape, while 720x1280 goes portrait.
        int mode = videoWidth >= videoHeight? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        WebVideoFullScreenEvent event = new WebVideoFullScreenEvent(true, mode);
        EventBus.getDefault().post(event);
        return true;
    }

    @Nullable
    @Override
    String buildJsStatement(@NonNull String protocolType, @NonNull String action, @Nullable Bundle bundle) {
        return null;
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
