/*
 * Carries one final user model reference, set at construction.
 */
package app.event;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

public class UserRef {
    public final SnsUserModel user;

    public UserRef(SnsUserModel user) {
        this.user = user;
    }
}
