/*
 * Feeds a list with two groups of topics taken from a SparseArray: the entry at key 12, held as
 * recommendResult, and the entry at key 13, held as subscribedResult. The recommendFirst flag sets
 * the order of the groups, and getItem maps each flat position to a group and to an offset within
 * it. getView marks the first row of each group with a section title and can turn one extra row
 * into a "no subscriptions" tip. A tapped row reports its topic and position to an
 * OnTopicClickListener.
 */
package com.zalrito.SYLATO_Phone.view.share.community;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.post.AppTopicResult;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.util.ImageOptions;

import imageutil.ImageLoaderHelper;

public class TopicListAdapter extends BaseAdapter implements View.OnClickListener {
    private SparseArray<AppTopicResult> topicResults;
    private DisplayImageOptions avatarOptions;
    private AppTopicResult recommendResult, subscribedResult;
    private Context context;
    private OnTopicClickListener listener;

    /**
     * When true, getItem puts the subscribed rows first and the recommended rows after them; when
     * false, the recommended rows lead.
     */
    private boolean recommendFirst = true;

    public TopicListAdapter(Context context, SparseArray<AppTopicResult> topicResults, boolean recommendFirst) {
        super();
        this.context = context;
        this.topicResults = topicResults;
        this.recommendFirst = recommendFirst;
        // The groups are read from the SparseArray before any row is requested;
        // notifyDataSetChanged reads them again.
        loadResults();
        avatarOptions = ImageOptions.createDisplayOptions(context, R.drawable.ic_topic_default_avatar);
    }

    private int getRecommendCount() {
        int count = 0;
        if (recommendResult != null && recommendResult.getTopicArrays() != null && !recommendResult.getTopicArrays().isEmpty()) {
            count = recommendResult.getTopicArrays().size();
        }
        return count;
    }

    /**
     * Returns the index of the first recommended row, where that group's title goes. With
     * recommendFirst this is the subscribed count; otherwise it is 0, or -1 when there are no
     * recommended topics, so that no row matches.
     */
    private int getFirstHeaderPosition() {
        if (recommendFirst) {
            return getSubscribedCount();
        } else {
            if (recommendResult != null && recommendResult.getTopicArrays() != null && !recommendResult.getTopicArrays().isEmpty()) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * Turns a flat position into an index in the recommended list by subtracting the subscribed
     * rows that come first. For example, with 2 subscribed rows and recommendFirst, row 2 maps to
     * recommended index 0. Returns null when there is no recommended list.
     */
    private Object getRecommendItem(int position) {
        if (recommendFirst) {
            position -= getSubscribedCount();
        }
        if (recommendResult != null && position >= 0 && recommendResult.getTopicArrays() != null && position <= recommendResult.getTopicArrays()
                .size() && !recommendResult.getTopicArrays().isEmpty()) {
            return recommendResult.getTopicArrays().get(position);
        } else {
            return null;
        }
    }

    private int getSubscribedCount() {
        int count = 0;
        if (subscribedResult != null && subscribedResult.getTopicArrays() != null) {
            count = subscribedResult.getTopicArrays().size();
        }
        return count;
    }

    /**
     * Subtracts the recommended rows when they lead. For example, with 3 recommended rows and
     * recommendFirst false, row 3 maps to subscribed index 0.
     */
    private Object getSubscribedItem(int position) {
        if (!recommendFirst) {
            position -= getRecommendCount();
        }
        if (subscribedResult != null && position >= 0 && subscribedResult.getTopicArrays() != null && position <= subscribedResult.getTopicArrays()
                .size() && !subscribedResult.getTopicArrays().isEmpty()) {
            return subscribedResult.getTopicArrays().get(position);
        } else {
            return null;
        }
    }

    /**
     * Returns the index of the first subscribed row: 0 when these rows lead and exist, -1 when
     * they lead but are empty, and otherwise the recommended count. When nothing is subscribed,
     * that count is also the index of the extra tip row.
     */
    private int getSubHeaderPosition() {
        if (recommendFirst) {
            if (subscribedResult != null && subscribedResult.getTopicArrays() != null && !subscribedResult.getTopicArrays().isEmpty()) {
                return 0;
            } else {
                return -1;
            }
        } else {
            return getRecommendCount();
        }
    }

    /**
     * A key missing from the array yields null, which every count and item method treats as an
     * empty group.
     */
    private void loadResults() {
        if (topicResults != null) {
            recommendResult = topicResults.get(12);
            subscribedResult = topicResults.get(13);
        }
    }

    public void release() {
        if (topicResults != null) {
            topicResults.clear();
            topicResults = null;
        }
        avatarOptions = null;
        listener = null;
        recommendResult = null;
        subscribedResult = null;
        context = null;
    }

    /**
     * For example, with recommended rows leading, 3 recommended and 0 subscribed give 4 rows, the
     * last being the tip row.
     */
    @Override
    public int getCount() {
        int count;
        if (recommendFirst) {
            count = getRecommendCount() + getSubscribedCount();
            return count;
        } else if (getSubscribedCount() == 0) {
            // one extra row shows the "no subscriptions" tip
            count = getRecommendCount() + 1;
            return count;
        } else {
            return getRecommendCount() + getSubscribedCount();
        }
    }

    /**
     * Positions below the leading group's count go to that group, and the rest, up to getCount, go
     * to the other group; negative or past-the-end positions give null. The tip row lands in the
     * second group and yields null because the subscribed list is empty.
     */
    @Override
    public Object getItem(int position) {
        if (recommendFirst) {
            if (position < 0) {
                return null;
            }
            if (position < getSubscribedCount()) {
                return getSubscribedItem(position);
            } else if (position < getCount()) {
                return getRecommendItem(position);
            } else {
                return null;
            }
        } else {
            if (position < 0) {
                return null;
            }
            if (position < getRecommendCount()) {
                return getRecommendItem(position);
            } else if (position < getCount()) {
                return getSubscribedItem(position);
            } else {
                return null;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row carries its holder in the tag that ViewHolder sets. Every visibility is
        // reset below because a recycled row may still show a header or the tip.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shareto_community_adapter_item_layout, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TopicModel topicModel = (TopicModel) getItem(position);
        String picUrl;
        // A null item, as on the tip row, leaves the title and icon unchanged; without a picture
        // URL, a default circular avatar is drawn.
        if (topicModel != null) {
            holder.title.setText(topicModel.getTitle());
            picUrl = topicModel.getPic();
            if (TextUtils.isEmpty(picUrl)) {
                ImageLoaderHelper.displayCircleAvatar(context, holder.icon, null, R.dimen.topic_avatar_radius, R.dimen.topic_avatar_space);
            } else {
                ImageLoaderHelper.displayImageWithContext(topicModel.getPic(), holder.icon, avatarOptions, context);
            }
        }
        holder.container.setVisibility(View.VISIBLE);
        holder.container.setOnClickListener(this);
        // The position is stored on the row so onClick can look the item up again.
        holder.container.setTag(position);

        holder.divider.setVisibility(View.VISIBLE);
        holder.noTipView.setVisibility(View.GONE);

        int subscribedPosition = getFirstHeaderPosition();
        int recommendPosition = getSubHeaderPosition();

        // subscribedPosition holds the first recommended row and recommendPosition holds the first
        // subscribed row, as the two header methods return them.
        if (position == subscribedPosition) {
            if (recommendFirst) {
                holder.typeTitle.setText(R.string.write_post_label_more);
            } else {
                holder.typeTitle.setText(R.string.shareto_community_recomand_title);
            }

            holder.typeTitle.setVisibility(View.VISIBLE);
        } else if (position == recommendPosition) {
            holder.typeTitle.setText(R.string.shareto_community_sub_title);
            holder.typeTitle.setVisibility(View.VISIBLE);
            // On the subscribed header with no subscriptions, which is the extra row counted by
            // getCount, the item body and the divider are hidden and the tip is shown instead.
            if (getSubscribedCount() == 0) {
                holder.container.setVisibility(View.GONE);
                holder.noTipView.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.GONE);
            }
        } else {
            holder.typeTitle.setText(null);
            holder.typeTitle.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Reloads both groups from the SparseArray first, so changes to its entries at keys 12 and
        // 13 show up on the next layout.
        loadResults();
        super.notifyDataSetChanged();
    }

    public interface OnTopicClickListener {
        void onTopicClick(TopicModel topic, int position);
    }

    public void setOnTopicClickListener(OnTopicClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the row position set in getView; the item is looked up from it only when a
        // listener is set.
        int position = (Integer) v.getTag();
        if (listener != null) {
            TopicModel topic = (TopicModel) getItem(position);
            listener.onTopicClick(topic, position);
        }
    }

    private class ViewHolder {
        public View container;
        public TextView typeTitle;
        public ImageView icon;
        public TextView title;
        public View noTipView;
        public View divider;

        public ViewHolder(View view) {
            container = view.findViewById(R.id.community_topic_ll);
            typeTitle = (TextView) view.findViewById(R.id.community_topic_type_title);
            icon = (ImageView) view.findViewById(R.id.community_topic_icon);
            title = (TextView) view.findViewById(R.id.community_topic_title);
            noTipView = view.findViewById(R.id.community_sub_no_tip);
            divider = view.findViewById(R.id.community_item_divider);
            // Storing the holder as the view's tag is what lets getView reuse it for recycled
            // rows.
            view.setTag(this);
        }

    }
}
