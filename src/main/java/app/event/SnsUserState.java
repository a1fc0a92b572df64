/*
 * Describes a user together with following, verified and pending flags. Only the user, following
 * and pending fields have getters, and none of the fields has a setter.
 */
package app.event;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

public class SnsUserState {
    private SnsUserModel user;
    private boolean following;
    private boolean verified;
    private boolean pending;

    /**
     * This three-argument form delegates to the full constructor with pending set to false.
     */
    public SnsUserState(SnsUserModel user, boolean following, boolean verified) {
        this(user, following, verified, false);
    }

    public SnsUserState(SnsUserModel user, boolean following, boolean verified, boolean pending) {
        this.user = user;
        this.following = following;
        this.verified = verified;
        this.pending = pending;
    }

    public SnsUserModel getUser() {
        return this.user;
    }

    public boolean isFollowing() {
        return this.following;
    }

    public boolean isPending() {
        return this.pending;
    }
}
