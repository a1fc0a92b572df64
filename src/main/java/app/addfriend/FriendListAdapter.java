/*
 * Feeds a list with one row per friend. Positions below recentCount() map into the recent list,
 * and the rest map into friendList shifted by that count; getCount, getItem and headerAt all rely
 * on that split. RowHolder builds each row in code. getView rebinds it with the theme colours, the
 * computed header and a check mark read from the popup's selectedFriends.
 */
package app.addfriend;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.model.apimodel.FriendModel;
import com.zalrito.SYLATO_Phone.view.share.ShareThemeResources;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtils;

/**
 * Rows of the @-friend popup: the recently picked friends first (under an "@" header), then the
 * sorted friends with a letter header where the letter changes. A tap hands the friend to the
 * pick callback; friends the popup holds as selected carry a check mark.
 */
public class FriendListAdapter extends BaseAdapter {

    private final Context context;
    private final ShareThemeResources theme;
    private final AddFriendPopup popup;
    private final FriendPickCallback pickCallback;
    /**
     * Never null: the constructor and setFriendList turn null into an empty list.
     */
    private List<FriendModel> friendList;
    /**
     * May be null; recentCount() then counts it as empty.
     */
    private List<FriendModel> recentFriends;
    /**
     * When true, recentCount() is 0, so the recent rows and their "@" header are not shown.
     */
    private boolean sectioned;

    public FriendListAdapter(Context context, ShareThemeResources theme, List<FriendModel> friendList,
                             AddFriendPopup popup, FriendPickCallback pickCallback) {
        this.context = context;
        this.theme = theme;
        this.friendList = friendList != null ? friendList : new ArrayList<FriendModel>();
        this.popup = popup;
        this.pickCallback = pickCallback;
    }

    /** Grouped (single pick) mode: letter headers, no recent section. */
    public void setSectioned(boolean sectioned) {
        this.sectioned = sectioned;
        notifyDataSetChanged();
    }

    public void setRecentFriends(List<FriendModel> recentFriends) {
        this.recentFriends = recentFriends;
        notifyDataSetChanged();
    }

    public void setFriendList(List<FriendModel> friendList) {
        this.friendList = friendList != null ? friendList : new ArrayList<FriendModel>();
        notifyDataSetChanged();
    }

    private int recentCount() {
        // Example: with 3 recent friends and sectioned false this is 3, so position 3 is the first
        // entry of friendList.
        return (sectioned || recentFriends == null) ? 0 : recentFriends.size();
    }

    @Override
    public int getCount() {
        return recentCount() + friendList.size();
    }

    @Override
    public FriendModel getItem(int position) {
        int recent = recentCount();
        // Example: position 5 with 3 recent friends reads friendList index 2.
        return position < recent ? recentFriends.get(position) : friendList.get(position - recent);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The header above the row at position, or null when the row continues a section. */
    private String headerAt(int position) {
        int recent = recentCount();
        if (position < recent) {
            // Only the first recent row carries the "@" header.
            return position == 0 ? "@" : null;
        }
        int index = position - recent;
        String letter = friendList.get(index).getLetter();
        // A friend without a letter gets no header, even where the letter run changes.
        if (letter == null || letter.isEmpty()) {
            return null;
        }
        String previous = index > 0 ? friendList.get(index - 1).getLetter() : null;
        // A header appears only where the letter differs from the previous friend's, so letters
        // [A, A, B] give headers A, none, B. The comparison is case-sensitive while the text is
        // upper-cased, so "a" followed by "A" shows an "A" header twice. The first friend after
        // the recent rows always gets a header, because previous is null there.
        return letter.equals(previous) ? null : letter.toUpperCase();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            holder = new RowHolder();
            convertView = holder.build(context);
        } else {
            // A recycled row carries the RowHolder that build() stored as its tag.
            holder = (RowHolder) convertView.getTag();
        }
        final FriendModel friend = getItem(position);
        String header = headerAt(position);
        holder.header.setVisibility(header == null ? View.GONE : View.VISIBLE);
        holder.header.setText(header);
        holder.header.setTextColor(theme.headerTitleColor);
        holder.header.setBackgroundColor(theme.categoryTitleLayoutColor);
        holder.name.setText(friend.getName());
        holder.name.setTextColor(theme.nameColor);
        holder.row.setBackgroundResource(theme.itemBgRes);
        // Uses the list's contains, so the check depends on FriendModel's equals.
        boolean selected = popup != null && popup.selectedFriends != null && popup.selectedFriends.contains(friend);
        // INVISIBLE rather than GONE keeps the check's width, so names line up on every row.
        holder.check.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.check.setTextColor(theme.nameColor);
        // A new listener on each bind captures this position's friend, so a recycled row never
        // picks the friend it showed before.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickCallback != null) {
                    pickCallback.onFriendPicked(friend);
                }
                // Rebinds all rows after the callback, so check marks are redrawn from the popup's
                // selectedFriends.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private static final class RowHolder {
        TextView header;
        LinearLayout row;
        TextView name;
        TextView check;

        View build(Context context) {
            // 12dp in pixels; the header's vertical padding is a third of it, so 36px at 3x
            // density gives 12px.
            int padding = DensityUtils.dpToPx(context, 12);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);

            header = new TextView(context);
            header.setPadding(padding, padding / 3, padding, padding / 3);
            header.setTypeface(Typeface.DEFAULT_BOLD);
            root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            name.setPadding(padding, padding, padding, padding);
            // Width 0 with weight 1 gives the name all the space the check mark leaves.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            check = new TextView(context);
            check.setText("\u2713");
            check.setPadding(padding, 0, padding, 0);
            row.addView(check, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The tag lets getView reuse this holder when the row is recycled.
            root.setTag(this);
            return root;
        }
    }
}
