/*
 * Wraps one pending post item, set at construction and read back through getPostView.
 */
package app.flock;

import com.zalrito.SYLATO_Phone.view.post.PostMenuHelper.PendingPostItem;

public class FlockPostHolder {
    private PendingPostItem postView;

    public FlockPostHolder(PendingPostItem postView){
        this.postView = postView;
    }

    public PendingPostItem getPostView() {
        return postView;
    }
}
