package com.zalrito.SYLATO_Phone.view.ar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.zalrito.SYLATO_Phone.model.apimodel.ARTargetModel;

import java.lang.ref.WeakReference;

/**
 * Runs the AR screen's overlay changes on the main thread. Messages: 0 redraw the overlay,
 * 1 and 3 a target was found (the scanning overlay steps back), 4 the AR mode was switched on
 * (the overlay shows again).
 */
public class ArUiHandler extends Handler {

    private final WeakReference<VideoPlaybackActivity> activityRef;
    private View overlay;
    private int arType;
    private ARTargetModel target;

    public ArUiHandler(VideoPlaybackActivity activity) {
        super(Looper.getMainLooper());
        this.activityRef = new WeakReference<>(activity);
    }

    public void bindOverlay(View overlay, int arType) {
        this.overlay = overlay;
        this.arType = arType;
    }

    /** The target being looked for; its overlay is shown while scanning. */
    public void showTarget(ARTargetModel target) {
        this.target = target;
        if (overlay != null) {
            overlay.setVisibility(View.VISIBLE);
        }
    }

    public void setUiEnabled(boolean enabled) {
        if (overlay != null) {
            overlay.setEnabled(enabled);
            overlay.setAlpha(enabled ? 1f : 0.5f);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (activityRef.get() == null || overlay == null) {
            return;
        }
        switch (msg.what) {
            case 0:
                overlay.invalidate();
                break;
            case 1:
            case 3:
                overlay.setVisibility(View.INVISIBLE);
                break;
            case 4:
                overlay.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
