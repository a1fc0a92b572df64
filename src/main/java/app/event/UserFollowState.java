/*
 * Pairs a user model with a flag for whether it is followed; both fields are final after
 * construction.
 */
package app.event;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

public class UserFollowState {
    public final SnsUserModel user;
    public final boolean following;

    public UserFollowState(SnsUserModel user, boolean following) {
        this.user = user;
        this.following = following;
    }
}
