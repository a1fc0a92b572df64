/*
 * Supplies a list of users to one of two row layouts, chosen by the fragment type given at
 * construction. Like-user rows use LikeUserViewHolder; every other type uses SnsUserViewHolder
 * with a follow button. The follow-button flag, blocked mode and fragment manager are read on each
 * getView call, so changes to them apply as rows are redrawn. The add, remove and clear methods do
 * not notify the view; the caller must do so.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

import java.util.ArrayList;

public class SnsUserListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<SnsUserModel> users;
    private SnsFriendActivity.FragmentType fragmentType;
    private FragmentManager fragmentManager;
    private boolean showFollowButton = true;
    private boolean blockedMode = false;

    private UserItemListener listener;

    public interface UserItemListener {
        void onItemClick(SnsUserModel user);

        void onAttentionClick(SnsUserModel user, int position);
    }

    public SnsUserListAdapter(Context context, SnsFriendActivity.FragmentType fragmentType) {
        super();
        this.context = context;
        users = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);

        this.fragmentType = fragmentType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The fragment type must be non-null, because a switch on a null enum throws
        // NullPointerException.
        switch (this.fragmentType) {
            case isLikeUserFragment:
                return getLikeUserView(position, convertView, parent);

            default:
                return getFriendView(position, convertView, parent);
        }
    }

    private View getLikeUserView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // Inflated without a parent, so the root's layout_ attributes are not resolved against
            // the list.
            v = inflater.inflate(R.layout.sns_like_list_item_view_layout, null);
        }

        // The holder is cached in the view tag so recycled rows reuse their looked-up views.
        LikeUserViewHolder holder = (LikeUserViewHolder) v.getTag();
        if (holder == null) {
            holder = new LikeUserViewHolder(context, v);
            v.setTag(holder);
        }

        SnsUserModel user = users.get(position);
        holder.setListener(this.listener);
        holder.bindUser(user, position);

        return v;
    }

    private View getFriendView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.sns_friend_list_item_view_layout, null);
        }

        SnsUserViewHolder holder = (SnsUserViewHolder) v.getTag();
        if (holder == null) {
            holder = new SnsUserViewHolder(context, v);
            v.setTag(holder);
        }

        SnsUserModel user = users.get(position);
        holder.setListener(this.listener);
        holder.bind(user, position);
        holder.setFragmentManager(this.fragmentManager);
        // Order matters here. refreshLoading resets the icon, and the calls after it can still
        // hide the button or switch it to the unblock state.
        holder.refreshLoading();
        holder.setAttentionVisible(this.showFollowButton);
        // Trace in blocked mode: showFollowButton is false, so setAttentionVisible makes the
        // layout GONE. showUnblockState then makes it VISIBLE again, with the follow icon hidden
        // and the unblock button shown.
        if (this.blockedMode) {
            holder.showUnblockState();
        }

        return v;
    }

    /**
     * Returns the first user whose uid matches. A null list, an empty list or an empty uid gives
     * null.
     */
    public SnsUserModel findUserByUid(String uid) {
        if (this.users == null || this.users.size() <= 0 || TextUtils.isEmpty(uid)) {
            return null;
        }

        for (int i = 0; i < this.users.size(); i++) {
            SnsUserModel user = this.users.get(i);
            if (uid.equals(user.getUid())) {
                return user;
            }
        }

        return null;
    }

    /**
     * Matching is by uid, not by identity, so a different model instance with the same uid removes
     * the list's own copy.
     */
    public void removeUser(SnsUserModel user) {
        if (user == null) {
            return;
        }

        SnsUserModel target = this.findUserByUid(user.getUid());
        if (target == null) {
            return;
        }

        this.users.remove(target);
    }

    /**
     * Also hides the follow button. No method here turns blocked mode off again.
     */
    void setBlockedMode() {
        this.showFollowButton = false;
        this.blockedMode = true;
    }

    /**
     * The position must lie between 0 and the current size inclusive; otherwise ArrayList.add
     * throws IndexOutOfBoundsException.
     */
    public void addUser(SnsUserModel model, int position) {
        users.add(position, model);
    }

    /**
     * A null list throws NullPointerException from addAll.
     */
    public void addUsers(ArrayList<SnsUserModel> newUsers) {
        users.addAll(newUsers);
    }

    public void clearUsers() {
        users.clear();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public SnsUserModel getItem(int position) {
        return position >= 0 && position < users.size() ? users.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setShowFollow(boolean showFollow) {
        this.showFollowButton = showFollow;
    }

    public void setListener(UserItemListener listener) {
        this.listener = listener;
    }
}
