/*
 * Supplies rows for a user's feed list, each drawn by an SnsPersonalListItemView kept in a
 * ViewHolder tag. Items come from a mutable list the adapter was given, and getItem returns null
 * for any position out of range, which the header and divider checks rely on. Year headers and
 * dividers are worked out per row from neighbouring items, so a row's look depends on the items
 * before and after it. appendFeeds, clearFeeds, setFeeds, removeAt, removeByFeedId and replaceAt
 * do not notify the view; only updateFollowState does, so callers must call notifyDataSetChanged
 * after the others.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import app.config.AppSettings;
import app.util.DateUtils2;
import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

import java.util.ArrayList;

public class SnsFeedAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    protected AppSettings imageCache;
    private ArrayList<FeedModel> feeds;
    private String userUid;
    private OnFeedItemClickListener itemClickListener;
    private String sourceId;
    private String pageKey;

    public SnsFeedAdapter(Context context, ArrayList<FeedModel> feeds) {
        this.context = context;
        this.feeds = feeds;
        inflater = LayoutInflater.from(context);
        imageCache = AppSettings.getInstance(context);
    }

    private View getFeedItemView(View convertView, final int position, ViewGroup parent) {
        if (inflater == null) {
            return convertView;
        }
        ViewHolder feedHolder;
        // A recycled view that is not a FrameLayout is not reused; a fresh row is inflated and its
        // holder stored as the tag.
        if (convertView == null || !(convertView instanceof FrameLayout)) {
            convertView = inflater.inflate(R.layout.sns_list_item, parent, false);
            feedHolder = new ViewHolder();
            feedHolder.listItem = convertView.findViewById(R.id.sns_list_item_layout);
            convertView.setTag(feedHolder);
        } else {
            feedHolder = (ViewHolder) convertView.getTag();
        }
        FeedModel feedModel = getItem(position);
        // The divider is reset first because a recycled row may still show it from a previous
        // position.
        feedHolder.listItem.setDividerVisible(false);
        feedHolder.listItem.bind(position, feedModel, userUid);
        feedHolder.listItem.setTrackInfo(sourceId,pageKey);
        boolean shouldShowDate = shouldShowDate(position);
        String timestamp = "";
        if (shouldShowDate) {
            timestamp = formatTimestamp(feedModel);
        }
        feedHolder.listItem.setYearHeader(shouldShowDate, timestamp);
        // A row gets a divider when the row after it starts a new year header, separating the two
        // years.
        int next = position + 1;
        if (next < feeds.size()) {
            FeedModel nextFeed = getItem(next);
            if (nextFeed != null && shouldShowDate(next)) {
                feedHolder.listItem.setDividerVisible(true);
            }
        }
        // A new listener is set on each bind so the click reports this row's current position.
        feedHolder.listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
        return convertView;
    }

    /**
     * Returns the year of the feed's timestamp via DateUtils2, or an empty string when the feed or
     * its timestamp is missing.
     */
    private String formatTimestamp(FeedModel nextFeed) {
        if (nextFeed == null || TextUtils.isEmpty(nextFeed.getTimestamp())) {
            return "";
        }
        return DateUtils2.getYear(nextFeed.getTimestamp());
    }

    /**
     * 判断是否展示 年
     *
     * @param position
     * @return
     */
    private boolean shouldShowDate(int position) {
        /**
         *
         * 判断依据：同一年份的 帖子 第一条展示 年
         */
        if (position < 0) {
            return false;
        }
        // The first item shows a header only when its year differs from the current year; a later
        // item shows one when its year differs from the item before it. For example, with current
        // year Y and items from Y, Y, Y-1, Y-1, only position 2 gets a header. Any missing year
        // gives no header.
        FeedModel currentFeed = getItem(position);
        if (position == 0 && currentFeed != null) {
            String currentTimeStamp = formatTimestamp(currentFeed);
            String currentYear = DateUtils2.getCurrentYear();
            if (TextUtils.isEmpty(currentTimeStamp) || TextUtils.isEmpty(currentYear)) {
                return false;
            }
            return !currentTimeStamp.equals(currentYear);
        }
        FeedModel pre = getItem(position - 1);
        if (pre == null || currentFeed == null) {
            return false;
        }
        String preTimeStamp = formatTimestamp(pre);
        String currentTimeStamp = formatTimestamp(currentFeed);
        if (TextUtils.isEmpty(preTimeStamp) || TextUtils.isEmpty(currentTimeStamp)) {
            return false;
        }
        return !preTimeStamp.equals(currentTimeStamp);
    }

    public void appendFeeds(ArrayList<FeedModel> nextFeeds) {
        if (null != nextFeeds && nextFeeds.size() > 0) {
            this.feeds.addAll(nextFeeds);
        }
    }

    public void clearFeeds() {
        if (feeds != null) {
            feeds.clear();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Deleted feeds are type 1 and all others, including a missing item, type 0; getView sends
        // both types through the same row view.
        FeedModel item = getItem(position);
        if (item == null) {
            return 0;
        }
        if (item.isDeleted()) {
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case 0:
            case 1:
                convertView = getFeedItemView(convertView, position, parent);
                break;
        }
        return convertView;
    }

    public int findPositionByFeedId(String feedId) {
        // Linear scan in list order; returns the first match, or -1 for an empty id or no match.
        if (!TextUtils.isEmpty(feedId)) {
            for (int i = 0; i < getCount(); i++) {
                FeedModel item = getItem(i);
                if (feedId.equals(item.getFeed_id())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public boolean removeAt(int position) {
        // An out-of-range position gives a null item and returns false; otherwise the item is
        // removed through List.remove by object equality.
        FeedModel item = getItem(position);
        if (item != null) {
            return feeds.remove(item);
        }
        return false;
    }

    public boolean removeByFeedId(String feedId) {
        // Returning right after the removal keeps the for-each iterator from stepping over the
        // changed list, which would throw ConcurrentModificationException.
        for (FeedModel feedModel : feeds) {
            if (feedModel.getFeed_id().equals(feedId)) {
                feeds.remove(feedModel);
                return true;
            }
        }
        return false;
    }

    /**
     * 替换
     *
     * @param feeds
     */
    public void setFeeds(ArrayList<FeedModel> feeds) {
        // A null or empty list is ignored and cannot clear the adapter; use clearFeeds for that.
        // An old list other than the one passed in is cleared before it is replaced, which also
        // empties it for anyone else holding it.
        if (feeds != null && feeds.size() > 0) {
            if (this.feeds != null && this.feeds != feeds) {
                this.feeds.clear();
            }
            this.feeds = feeds;
        }
    }

    public boolean replaceAt(int position, FeedModel feedModel) {
        // Only positions 0 to getCount()-1 are replaced; anything else returns false.
        if (getCount() > position && position > -1) {
            this.feeds.set(position, feedModel);
            return true;
        }
        return false;
    }

    public boolean updateFollowState(String uid, boolean isFollow) {
        if (feeds == null || feeds.size() <= 0 || TextUtils.isEmpty(uid)) {
            return false;
        }
        // Each feed by this uid is given a clone of its user model, with the follow state flipped
        // when it differs; the result is true whenever the guard passes, even if no feed matched.
        for (int i = 0; i < feeds.size(); i++) {
            if (uid.equals(feeds.get(i).getUserModel().getUid())) {
                SnsUserModel tmp = (SnsUserModel) feeds.get(i).getUserModel().clone();
                if (tmp != null) {
                    if (tmp.isFollow() != isFollow) {
                        tmp.reversalFollow();
                    }
                    feeds.get(i).setUserModel(tmp);
                }
            }
        }
        notifyDataSetChanged();
        return true;
    }

    @Override
    public int getCount() {
        return feeds != null ? feeds.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public FeedModel getItem(int position) {
        return (getCount() > position && position > -1) ? feeds.get(position) : null;
    }

    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }

    public void setItemClickListener(OnFeedItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public class ViewHolder {
        SnsPersonalListItemView listItem;

    }

    public interface OnFeedItemClickListener {
        void onItemClick(View v, int position);
    }


}
