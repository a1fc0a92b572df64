package event;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

/**
 * A user was put on (blocked) or taken off the blacklist.
 */
public class BlacklistChangedEvent {
    public final SnsUserModel user;
    public final boolean blocked;

    public BlacklistChangedEvent(SnsUserModel user, boolean blocked) {
        this.user = user;
        this.blocked = blocked;
    }

    public SnsUserModel getUser() {
        return user;
    }

    public boolean isBlocked() {
        return blocked;
    }
}
