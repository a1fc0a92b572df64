/*
 * Carries one final user model reference so it can be passed along.
 */
package app.event;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

public class UserProfileRef {
    public final SnsUserModel user;

    public UserProfileRef(SnsUserModel user) {
        this.user = user;
    }
}
