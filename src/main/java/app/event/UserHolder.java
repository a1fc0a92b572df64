/*
 * Wraps a user model behind a getter; there is no setter to replace it.
 */
package app.event;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

public class UserHolder {
    private SnsUserModel user;

    public UserHolder(SnsUserModel user) {
        this.user = user;
    }

    public SnsUserModel getUser() {
        return this.user;
    }
}
