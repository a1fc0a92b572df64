/*
 * Binds one topic row of a RecyclerView list: an avatar, a title and subtitle, a subscribe icon, a
 * reminder label and a send-status area. The setters store the image options and the
 * TopicActionListener that bind and its click handlers read. bind then fills the views from a
 * TopicDataObject. The row's view type, read through TopicAdapter.ItemType, decides whether the
 * row shows the reminder label or the subscribe icon. updateSendStatus later toggles the status
 * area over those same views.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import imageutil.ImageLoaderHelper;

public class TopicContentViewHolder extends RecyclerView.ViewHolder {
    /**
     * Last avatar URL handed to the image loader; bind compares against it to skip reloading the
     * same picture when a recycled holder is rebound.
     */
    private String avatarUrl;
    private TopicActionListener listener;
    public final ImageView avatarView;
    /**
     * Passed as-is to ImageLoaderHelper; it stays null until setDisplayOptions is called.
     */
    private DisplayImageOptions displayOptions;
    public final View dividerView;
    public final SelectedTextView newNotifyView;
    public final ImageView attentionView;
    public final TextView subtitleView;
    /**
     * Taken once from the item's context in the constructor and used for the reminder colour.
     */
    private Resources resources;
    public final TextView titleView;
    /**
     * Only updateSendStatus changes this view; bind never touches it.
     */
    public final View postSendStatusView;



    /**
     * Looks up each child view once so bind does not search the view tree on every rebind; the
     * casts throw ClassCastException if the layout's views are of other types.
     */
    public TopicContentViewHolder(View itemView) {
        super(itemView);
        this.dividerView = itemView.findViewById(R.id.topic_item_dividerv);
        this.avatarView = (ImageView) itemView.findViewById(R.id.topic_item_avatar_iv);
        this.titleView = (TextView) itemView.findViewById(R.id.topic_item_title_tv);
        this.subtitleView = (TextView) itemView.findViewById(R.id.topic_item_subtitle_tv);
        this.attentionView = (ImageView) itemView.findViewById(R.id.topic_item_attention_tv);
        this.newNotifyView = (SelectedTextView) itemView.findViewById(R.id.topic_item_newnotify_tv);
        this.postSendStatusView = itemView.findViewById(R.id.post_send_status_rl);
        Context context = itemView.getContext();
        this.resources = context.getResources();
    }

    /**
     * isEmpty only matters when the object has no TopicModel, where it decides whether the row is
     * clickable. A null object returns at once and leaves whatever a recycled holder last showed.
     */
    public final void bind(final TopicDataObject topicDataObject, boolean isEmpty) {
        if (topicDataObject == null) {
            return;
        }
        TopicModel topicModel = topicDataObject.getTopicModel();
        // Placeholder row: default avatar, the object's empty title, and no subtitle, icon or
        // reminder.
        if (topicModel == null) {
            this.avatarView.setImageResource(R.drawable.ic_topic_default_avatar);
            // Clearing the cached URL makes the next real topic reload its avatar even if its URL
            // matches the one shown before.
            this.avatarUrl = null;
            this.titleView.setText(topicDataObject.getEmptyTitle());
            this.subtitleView.setVisibility(View.GONE);
            this.attentionView.setVisibility(View.GONE);
            String sectionTitle = topicDataObject.getSectionTitle();
            StringBuilder tempSB = new StringBuilder();
            tempSB.append("sectiontitle :");
            tempSB.append(sectionTitle);
            tempSB.append(", topicModel is null , remind: null");
            this.newNotifyView.setVisibility(View.GONE);
            // The listener is set to null explicitly so a reused holder keeps no handler from an
            // earlier bind.
            if (isEmpty) {
                this.itemView.setOnClickListener(null);
            } else {
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.isSubscribed();
                        }
                    }
                });
            }
        } else {
            this.titleView.setText(topicModel.getTitle());
            this.subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(topicModel.getStitle());
            this.attentionView.setVisibility(View.VISIBLE);
            // Tapping the whole row reports onTopicLongClicked with the data object and the
            // holder's position, which is read at tap time rather than at bind time.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTopicLongClicked(topicDataObject, getPosition());
                    }
                }
            });
            String newAvatarUrl = topicModel.getPic();
            StringBuilder tempSB = new StringBuilder();
            tempSB.append("TopicContentViewHolder pk: ");
            tempSB.append(topicModel.getPk());
            tempSB = new StringBuilder();
            tempSB.append("TopicContentViewHolder newAvatarUrl: ");
            tempSB.append(newAvatarUrl);
            tempSB = new StringBuilder();
            tempSB.append("TopicContentViewHolder avatarUrl: ");
            tempSB.append(avatarUrl);
            // Example: with cached URL "a", a new URL "a" skips the loader, "b" loads, and null or
            // empty shows the default drawable; in every case the cache then holds the new value.
            if (TextUtils.isEmpty(newAvatarUrl)) {
                this.avatarView.setImageResource(R.drawable.ic_topic_default_avatar);
            } else if (!newAvatarUrl.equals(this.avatarUrl)) {
                ImageLoaderHelper.displayImageWithContext(newAvatarUrl, this.avatarView, this.displayOptions, this.avatarView.getContext());
            }

            this.avatarUrl = newAvatarUrl;
            // The view type set by the adapter decides which trailing control the row shows.
            TopicAdapter.ItemType type = TopicAdapter.ItemType.fromValue(getItemViewType());
            if (type == TopicAdapter.ItemType.isUserContent) {
                String remind = topicModel.getRemindDescri();
                StringBuilder tempSB2 = new StringBuilder();
                if (TextUtils.isEmpty(remind)) {
                    tempSB2.append(topicModel.getTitle());
                    tempSB2.append(" , remind: null");
                } else {
                    tempSB2.append(topicModel.getTitle());
                    tempSB2.append(" , remind:");
                    tempSB2.append(remind);
                }

                // User rows show the reminder text in orange at the small text size, with no
                // background.
                this.newNotifyView.setText(remind);
                this.newNotifyView.setTextColor(resources.getColor(R.color.sylato_orange_color));
                float textsize = this.attentionView.getResources().getDimension(R.dimen.sylato_small_text_size);
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel value that
                // getDimension returns.
                this.newNotifyView.setTextSize(0, textsize);
                this.newNotifyView.setBackgroundResource(0);
                this.newNotifyView.setVisibility(View.VISIBLE);

                this.attentionView.setOnClickListener(null);
                // INVISIBLE rather than GONE keeps the icon's space so the row layout does not
                // shift; its click listener is removed as well.
                this.attentionView.setVisibility(View.INVISIBLE);
            } else {
                StringBuilder tempSB2 = new StringBuilder();
                tempSB2.append(topicModel.getTitle());
                tempSB2.append(" , remind: is gone");
                this.newNotifyView.setVisibility(View.GONE);
                // The icon reflects the model's temporary subscription flag.
                if (topicModel.isTempSubscribed()) {
                    this.attentionView.setImageResource(R.drawable.channellist_hasadd_icon);
                } else {
                    this.attentionView.setImageResource(R.drawable.channellist_noadd_icon);
                }

                this.attentionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onTopicClicked(topicDataObject, getPosition());
                        }
                        // Block repeated taps for a short moment
                        attentionView.setClickable(false);
                        // Clicks are re-enabled 300 ms later on the view's own message queue, so
                        // taps inside that window are dropped.
                        attentionView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                attentionView.setClickable(true);
                            }
                        }, 300);
                    }
                });
            }
        }
    }

    /**
     * While the send-status area shows, the icon and reminder are hidden but keep their space.
     * Hiding it restores visibility by view type: the icon is invisible for user rows, the
     * reminder is invisible for recommend rows, and both are visible otherwise. Because it sets
     * the same views bind does, whichever runs last decides what shows.
     */
    public void updateSendStatus(boolean isShown) {
        if (isShown) {
            this.postSendStatusView.setVisibility(View.VISIBLE);
            this.attentionView.setVisibility(View.INVISIBLE);
            this.newNotifyView.setVisibility(View.INVISIBLE);
            StringBuilder tempSB = new StringBuilder();
            tempSB.append(this.titleView.getText());
            tempSB.append(" , showStateView");
        } else {
            this.postSendStatusView.setVisibility(View.GONE);
            TopicAdapter.ItemType type = TopicAdapter.ItemType.fromValue(getItemViewType());
            if (type == TopicAdapter.ItemType.isUserContent) {
                this.attentionView.setVisibility(View.INVISIBLE);
            } else {
                this.attentionView.setVisibility(View.VISIBLE);
            }

            TopicAdapter.ItemType type1 = TopicAdapter.ItemType.fromValue(getItemViewType());
            if (type1 == TopicAdapter.ItemType.isRecommendContent) {
                this.newNotifyView.setVisibility(View.INVISIBLE);
            } else {
                this.newNotifyView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setDisplayOptions(DisplayImageOptions displayOptions) {
        this.displayOptions = displayOptions;
    }

    public void setListener(TopicActionListener listener) {
        this.listener = listener;
    }
}
