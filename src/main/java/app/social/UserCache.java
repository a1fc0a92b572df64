/*
 * Holds process-wide static lists of friends, searched users and topics, which static helpers
 * fill, clear and hand out.
 */
package app.social;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import java.util.ArrayList;

public class UserCache {
    /**
     * The getters return these very lists, not copies. Any change a caller makes to a returned
     * list changes the shared cache for every other user of this class.
     */
    static  ArrayList<SnsUserModel> friends = new ArrayList<SnsUserModel>();
    static  ArrayList<SnsUserModel> searchUsers = new ArrayList<SnsUserModel>();
    static  ArrayList<TopicModel> topics = new ArrayList<TopicModel>();

    public static void clearAll()
    {
        topics.clear();
        friends.clear();
    }

    public static  void addFriend(SnsUserModel user)
    {
        searchUsers.add(user);
    }

    public static  void addTopic(TopicModel topic)
    {
        topics.add(topic);
    }

    public static  void addSearchUser(SnsUserModel user)
    {
        friends.add(user);
    }

    public static void clearFriends()
    {
        friends.clear();
    }

    public static void clearSearchUsers()
    {
        searchUsers.clear();
    }

    public static void clearTopics()
    {
        topics.clear();
    }

    public static ArrayList<TopicModel> getTopics()
    {
        return topics;
    }

    public static ArrayList<SnsUserModel> getFriends()
    {
        return friends;
    }

    public static ArrayList<SnsUserModel> getSearchUsers()
    {
        return searchUsers;
    }
}
