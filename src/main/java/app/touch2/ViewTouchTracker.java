/*
 * Records touches on a single view in one DspInstallStats: positions relative to the view and on
 * screen, the down and up times, and the view's size. Unlike ListTouchTracker, there is no row
 * lookup, and the size is stored on both down and up. Each new event overwrites the previous
 * values.
 */
package app.touch2;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallStats;

public class ViewTouchTracker implements TouchTracker {
    private DspInstallStats attribution = new DspInstallStats();

    public ViewTouchTracker(Context context) {
    }

    @Override
    public DspInstallStats getAttribution() {
        return attribution;
    }

    @Override
    public void onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getX and getY are stored as they come, while getRawX and getRawY give the screen
                // point.
                attribution.setShowCount((int) event.getX());
                attribution.setClickCount((int) event.getY());
                attribution.setDownloadProgress((int) event.getRawY());
                attribution.setDownloadTotal((int) event.getRawX());
                attribution.setLastShowTime(System.currentTimeMillis());
                attribution.setRetryCount(view.getWidth());
                attribution.setMaxRetry(view.getHeight());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                attribution.setInstallCount((int) event.getX());
                attribution.setOpenCount((int) event.getY());
                attribution.setStatus((int) event.getRawX());
                attribution.setErrorCode((int) event.getRawY());
                attribution.setLastClickTime(System.currentTimeMillis());
                attribution.setRetryCount(view.getWidth());
                attribution.setMaxRetry(view.getHeight());
                break;
        }
    }
}
