/*
 * Turns a JSON response into a list of friend models after the parent result has filled its shared
 * fields. The constructor creates an empty list, and fillWithJSONObject appends one FriendModel
 * for each element of the "list" array.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.FriendModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户好友列表
 *
 */
public class AppGetFriendResult extends AppGetBasicResult {

    private static final long serialVersionUID = 1L;

    /**
     * Starts at -1 and changes only through setDownTime; fillWithJSONObject never reads it from
     * the JSON.
     */
    private Long downTime = -1L;

    List<FriendModel> friends = null;

    public AppGetFriendResult() {
        friends = new ArrayList<FriendModel>();
    }

    @Override
    public void fillWithJSONObject(JSONObject jsonObject) {
        super.fillWithJSONObject(jsonObject);
        try {
            // optJSONArray returns null when "list" is missing or is not an array, and the loop
            // condition checks for null, so no friends are added in that case.
            JSONArray listarray = jsonObject.optJSONArray("list");
            for (int i = 0; listarray != null && i < listarray.length(); i++) {
                // getJSONObject throws JSONException for a non-object element. The catch below
                // then ends the loop, so friends parsed before that element stay in the list and
                // later ones are skipped.
                JSONObject item = listarray.getJSONObject(i);
                FriendModel friendModel = new FriendModel();
                friendModel.fillWithJSONObject(item);
                // Appends without clearing first, so a second call keeps the entries from the
                // first call.
                friends.add(friendModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public Long getDownTime() {
        return downTime;
    }

    public List<FriendModel> getFriends() {
        return friends;
    }

    public void setDownTime(Long downTime) {
        this.downTime = downTime;
    }

    public void setFriends(List<FriendModel> friends) {
        this.friends = friends;
    }

}
