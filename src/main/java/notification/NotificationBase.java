package notification;

import android.widget.RemoteViews;

/**
 * A notification's custom views built from the platform's two-line list item: the headline (or
 * title) on the first line and the content on the second. Setters return this for chaining.
 */
public class NotificationBase extends RemoteViewHolder {

    protected CharSequence title;
    protected CharSequence headline;
    protected CharSequence content;
    protected int smallIcon;

    public NotificationBase() {
        compactView = new RemoteViews("android", android.R.layout.simple_list_item_2);
        expandedView = new RemoteViews("android", android.R.layout.simple_list_item_2);
    }

    public void setSmallIcon(int drawableRes) {
        this.smallIcon = drawableRes;
    }

    public NotificationBase setTitle(CharSequence title) {
        this.title = title;
        refresh();
        return this;
    }

    public NotificationBase setHeadline(CharSequence headline) {
        this.headline = headline;
        refresh();
        return this;
    }

    public NotificationBase setContent(CharSequence content) {
        this.content = content;
        refresh();
        return this;
    }

    /** The first line shows the headline, or the title while there is no headline. */
    protected void refresh() {
        CharSequence first = headline != null ? headline : title;
        compactView.setTextViewText(android.R.id.text1, first);
        compactView.setTextViewText(android.R.id.text2, content);
        expandedView.setTextViewText(android.R.id.text1, first);
        expandedView.setTextViewText(android.R.id.text2, content);
    }
}
