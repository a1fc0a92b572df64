/*
 * Handler that, on any message, reports a user pause to the video view, holding it only weakly so
 * queued messages don't keep it alive.
 */
package app.widget;

import android.os.Handler;
import android.os.Message;

import com.zalrito.SYLATO_Phone.video.PlayVideoView;

import java.lang.ref.WeakReference;

public final class VideoViewHandler extends Handler {

    private final WeakReference<PlayVideoView> weakReference;

    public VideoViewHandler(PlayVideoView view) {
        this.weakReference = new WeakReference<>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        PlayVideoView videoView = this.weakReference.get();
        // Once the view is collected, messages do nothing.
        if (videoView != null) {
            videoView.onPlayerPausedByUser();
        }
    }
}
