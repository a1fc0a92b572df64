package app.addfriend;

import com.zalrito.SYLATO_Phone.model.apimodel.FriendModel;

/**
 * Hears a tap on a friend in the @-friend list.
 */
public interface FriendPickCallback {
    void onFriendPicked(FriendModel pickedFriend);
}
