/*
 * Wraps one feed model in a final field so it can be passed along.
 */
package app.event;

import com.zalrito.SYLATO_Phone.view.snspro.FeedModel;

public class FeedItemHolder {
    public final FeedModel feed;

    public FeedItemHolder(final FeedModel feed) {
        this.feed = feed;
    }
}
