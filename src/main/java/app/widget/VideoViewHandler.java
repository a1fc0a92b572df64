package app.widget;

import android.os.Handler;
import android.os.Message;

import com.zalrito.SYLATO_Phone.video.PlayVideoView;

import java.lang.ref.WeakReference;

public final class VideoViewHandler extends Handler {

    private PlayVideoView videoView;

    public VideoViewHandler(PlayVideoView view) {
        WeakReference<PlayVideoView> weakReference = new WeakReference<>(view);
        this.videoView = weakReference.get();
    }

    /**
     * Any message, whatever its what or arguments, triggers the user-pause callback. With a null
     * view nothing happens.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (this.videoView != null) {
            this.videoView.onPlayerPausedByUser();
        }
    }
}
