/*
 * Records a touch on a list row. It finds the row under the point and stores, in one
 * DspInstallStats, the down and up positions relative to that row, the raw screen positions, their
 * times and the row's size; ClickParams.fillParams later reads these values. The same object is
 * reused, so each new down or up overwrites the previous values.
 */
package app.touch2;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallStats;

public class ListTouchTracker implements TouchTracker {
    private DspInstallStats attribution = new DspInstallStats();
    private ListView listView;

    public ListTouchTracker(ListView listView, Context context) {
        this.listView = listView;
    }

    @Override
    public DspInstallStats getAttribution() {
        return attribution;
    }

    @Override
    public void onTouch(View child, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // pointToPosition returns a negative INVALID_POSITION when no row is under the point, and
        // such touches record nothing.
        int position = listView.pointToPosition(x, y);
        if (position < 0) {
            return; // No valid position found
        }
        View view = getViewAtPosition(position, listView);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down stores the offset inside the row and the raw screen point; the row size is
                // stored only on up.
                attribution.setShowCount((int) (event.getX() - view.getLeft()));
                attribution.setClickCount((int) (event.getY() - view.getTop()));
                attribution.setDownloadProgress((int) event.getRawY());
                attribution.setDownloadTotal((int) event.getRawX());
                attribution.setLastShowTime(System.currentTimeMillis());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                attribution.setInstallCount((int) event.getX() - view.getLeft());
                attribution.setOpenCount((int) (event.getY() - view.getTop()));
                attribution.setStatus((int) event.getRawX());
                attribution.setErrorCode((int) event.getRawY());
                attribution.setLastClickTime(System.currentTimeMillis());
                attribution.setRetryCount(view.getWidth());
                attribution.setMaxRetry(view.getHeight());
                break;
        }
    }

    /**
     * Example: with the first visible position at 10 and 5 children, the last visible position is
     * 14, so position 12 maps to child index 2. Rows outside that range are built by the adapter
     * with no convertView.
     */
    public View getViewAtPosition(int position, ListView listView) {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = firstVisiblePosition + listView.getChildCount() - 1;
        View childView;

        if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
            childView = listView.getChildAt(position - firstVisiblePosition);
        } else {
            ListAdapter adapter = listView.getAdapter();
            childView = adapter.getView(position, null, listView);
        }
        return childView;
    }
}
