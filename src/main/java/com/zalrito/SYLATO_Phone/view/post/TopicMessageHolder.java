/*
 * Binds one topic-list row from a TopicDataObject, choosing the content by its item type: a
 * message tip with an icon and text, an empty-state line with the icons hidden, or a login prompt.
 * Taps go to the TopicActionListener given through setTopicActionListener; until one is set, taps
 * do nothing. Holders are reused across rows, so each bind first restores visibility before the
 * type-specific branch runs.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleInfoModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.util.ImageOptions;
import app.util.MessageType;
import imageutil.ImageLoaderHelper;

public class TopicMessageHolder extends RecyclerView.ViewHolder {

    public final ImageView avatarIv;

    public final TextView messageTv;

    public final ImageView flagIv;

    private TopicActionListener listener;

    private Context context;

    /**
     * Circle-avatar options built once per holder and reused for every remote icon load.
     */
    private DisplayImageOptions displayOptions;

    public TopicMessageHolder(View itemView) {
        super(itemView);
        this.avatarIv = (ImageView) itemView.findViewById(R.id.topic_message_avatar_iv);
        this.messageTv = (TextView) itemView.findViewById(R.id.topic_message_tv);
        this.flagIv = (ImageView) itemView.findViewById(R.id.topic_message_flag_iv);
        this.context = itemView.getContext();
        this.displayOptions = ImageOptions.circleAvatarOptions(this.context);
    }

    public final void bindData(TopicDataObject topicDataObject) {
        // A null object leaves the row as it was last bound.
        if (topicDataObject != null) {
            // A recycled holder may have been bound as isEmpty, which hides the flag and avatar,
            // so all three views are made visible before each bind.
            this.flagIv.setVisibility(View.VISIBLE);
            this.avatarIv.setVisibility(View.VISIBLE);
            this.messageTv.setVisibility(View.VISIBLE);
            switch (TopicAdapter.ItemType.fromValue(topicDataObject.getViewType())) {
                case isMessageTip: {
                    MessageBubbleInfoModel messageBubbleInfo = topicDataObject.getMessageModel();
                    // Without a bubble model nothing is rebound, so text, icon and click handler
                    // stay from the previous bind.
                    if (messageBubbleInfo != null) {
                        MessageType iconType = MessageType.fromValue(messageBubbleInfo.getIconName());
                        // The three known icon names use bundled drawables; any other name loads
                        // icon_url, or a placeholder avatar when the URL is empty.
                        switch (iconType) {
                            case isStick:
                                this.avatarIv.setImageResource(R.drawable.ic_post_stick_usermessage_avatar);
                                break;
                            case isSelection:
                                this.avatarIv.setImageResource(R.drawable.ic_post_selection_usermessage_avatar);
                                break;
                            case isClose:
                                this.avatarIv.setImageResource(R.drawable.ic_post_close_usermessage_avatar);
                                break;
                            default:
                                String icon_url = messageBubbleInfo.getIcon_url();
                                if (TextUtils.isEmpty(icon_url)) {
                                    this.avatarIv.setImageResource(R.drawable.ic_circle_avatar);
                                    break;
                                } else {
                                    ImageLoaderHelper.displayImageWithContext(icon_url, this.avatarIv, this.displayOptions, this.context);
                                    break;
                                }
                        }
                        String message = messageBubbleInfo.getText();
                        // An empty message clears the text the view already shows; TextView shows
                        // null as "".
                        this.messageTv.setText(message);
                        this.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener is read at tap time, so one set after binding still
                                // receives the tap.
                                if (TopicMessageHolder.this.listener != null) {
                                    TopicMessageHolder.this.listener.isLoadingMore();
                                }
                            }
                        });
                    }
                    break;
                }
                case isEmpty:
                    this.messageTv.setText(topicDataObject.getEmptyTitle());
                    // The empty row gets no click handler, so taps wired by an earlier binding
                    // stop.
                    this.itemView.setOnClickListener(null);
                    // INVISIBLE rather than GONE keeps the icons' layout space.
                    this.flagIv.setVisibility(View.INVISIBLE);
                    this.avatarIv.setVisibility(View.INVISIBLE);
                    break;
                case isUnlogin:
                    this.messageTv.setText(topicDataObject.getEmptyTitle());
                    this.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a listener the tap does nothing and the row stays clickable.
                            if (TopicMessageHolder.this.listener != null) {
                                TopicMessageHolder.this.listener.isSubscribed();
                                // Blocks repeated taps for a short moment
                                TopicMessageHolder.this.itemView.setClickable(false);
                                TopicMessageHolder.this.itemView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        TopicMessageHolder.this.itemView.setClickable(true);
                                    }
                                }, 300L);
                            }
                        }
                    });
                    break;
                // Other types keep all three views visible with the content of the previous bind.
                default:
                    break;
            }
        }
    }

    /**
     * May be called before or after bindData, since the click handlers read the field only when
     * tapped.
     */
    public void setTopicActionListener(TopicActionListener listener) {
        this.listener = listener;
    }
}
