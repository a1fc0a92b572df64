package app.addfriend;

import com.zalrito.SYLATO_Phone.model.apimodel.FriendModel;

import java.util.List;

/** Hears the friends picked in the add-friend popup (to mention them). */
public interface FriendSelectListener {

    void onFriendsSelected(List<FriendModel> friendList);
}
