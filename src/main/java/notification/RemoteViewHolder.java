/*
 * Base class holding compact and expanded RemoteViews that subclasses fill in; the getters return
 * them as they are, possibly null.
 */
package notification;

import android.widget.RemoteViews;

public abstract class RemoteViewHolder {
    protected RemoteViews compactView;
    protected RemoteViews expandedView;

    public RemoteViews getExpandedView() {
        return expandedView;
    }

    public RemoteViews getCompactView() {
        return compactView;
    }
}
