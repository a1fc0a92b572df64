/*
 * Contract for touch recorders: feed events to onTouch, then read the collected DspInstallStats
 * from getAttribution.
 */
package app.touch2;

import android.view.MotionEvent;
import android.view.View;

import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallStats;

public interface TouchTracker {
    void onTouch(View view, MotionEvent event);

    DspInstallStats getAttribution();
}
