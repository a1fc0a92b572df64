package event;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

/**
 * A user was followed (isFollow) or unfollowed.
 */
public class FollowChangedEvent {
    public final SnsUserModel user;
    public final boolean isFollow;

    public FollowChangedEvent(SnsUserModel user, boolean isFollow) {
        this.user = user;
        this.isFollow = isFollow;
    }
}
