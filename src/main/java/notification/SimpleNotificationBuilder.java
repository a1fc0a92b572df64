/*
 * Swaps the base's expanded two-line view for a one-line icon row, where setLargeIcon puts the
 * picture. refresh fills both lines of the compact view but writes only the first line, the
 * headline or else the title, to the expanded one.
 */
package notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

/**
 * A notification with a picture: the expanded view shows the large icon beside the headline.
 */
public class SimpleNotificationBuilder extends NotificationBase {

    public SimpleNotificationBuilder(Context context) {
        super();
        expandedView = new RemoteViews("android", android.R.layout.activity_list_item);
    }

    public SimpleNotificationBuilder setLargeIcon(Bitmap bitmap) {
        expandedView.setImageViewBitmap(android.R.id.icon, bitmap);
        return this;
    }

    @Override
    protected void refresh() {
        CharSequence first = headline != null ? headline : title;
        compactView.setTextViewText(android.R.id.text1, first);
        compactView.setTextViewText(android.R.id.text2, content);
        expandedView.setTextViewText(android.R.id.text1, first);
    }
}
