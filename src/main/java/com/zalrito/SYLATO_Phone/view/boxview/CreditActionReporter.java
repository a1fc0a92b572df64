/*
 * Marks a message bubble as shown in MessageBubbleManager2 when it belongs to the tab passed as
 * lastItemType. The bubble type is derived from the model, then matched against a fixed set. The
 * following type is marked regardless of tab. Friend-group and discussion-feed need the topic tab,
 * while credit-mall, club and friend-message need the personal tab. Video needs the video tab and
 * local needs the local tab. Any other type, or a matching type on a different tab, marks nothing.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;

import app.bubble.MessageBubbleManager2;
import app.bubble.MessageBubbleType;

/**
 * 根据气泡消息类型和当前标签，标记对应的标签气泡已显示
 */
public class CreditActionReporter {
    public static void reportCreditAction(MessageBubbleModel messageBubble ,Context context, BoxViewType lastItemType){
        // A null bubble or context returns before the bubble type is looked up.
        if (messageBubble == null || context == null){
            return;
        }
        MessageBubbleType messageBubbleType = MessageBubbleType.fromModel(messageBubble);
        // This type is marked without checking lastItemType, so even a null tab marks it.
        if(messageBubbleType == MessageBubbleType.PT_DISCUSSION_FOLLOWING){// 关注
            MessageBubbleManager2.getInstance(context).markTabShown(MessageBubbleType.PT_DISCUSSION_FOLLOWING);
        }else if(messageBubbleType == MessageBubbleType.PT_DISCUSSION_INTERACTION){// 互动
            boolean needUpload = (lastItemType == BoxViewType.itemTopic);
            if (needUpload){
            }
        }else if(messageBubbleType == MessageBubbleType.PC_FRIEND_GROUP) {
            // A null lastItemType never equals a tab constant, so every tab-checked type is left
            // unmarked.
            if (lastItemType == BoxViewType.itemTopic) {
                MessageBubbleManager2.getInstance(context).markTabShown(MessageBubbleType.PC_FRIEND_GROUP);
            }
        }else if(messageBubbleType == MessageBubbleType.PC_CREDIT_MALL) {// 积分商城
            if (lastItemType == BoxViewType.itemPersonal) {
                MessageBubbleManager2.getInstance(context).markTabShown(MessageBubbleType.PC_CREDIT_MALL);
            }
        }else if(messageBubbleType == MessageBubbleType.PC_SYLATO_CLUB) {
            if (lastItemType == BoxViewType.itemPersonal) {
                MessageBubbleManager2.getInstance(context).markTabShown(MessageBubbleType.PC_SYLATO_CLUB);
            }
        }else if(messageBubbleType == MessageBubbleType.PC_FRIEND_MESSAGE) {
            if (lastItemType == BoxViewType.itemPersonal) {
                MessageBubbleManager2.getInstance(context).markTabShown(MessageBubbleType.PC_FRIEND_MESSAGE);
            }
        }else if(messageBubbleType == MessageBubbleType.PC_DISCUSSION_FEED) {// 话题动态
            if (lastItemType == BoxViewType.itemTopic) {
                MessageBubbleManager2.getInstance(context).markTabShown(MessageBubbleType.PC_DISCUSSION_FEED);
            }
        }else if(messageBubbleType == MessageBubbleType.PT_VIDEO_TAB) {// 视频
            if (lastItemType == BoxViewType.itemVideo) {
                MessageBubbleManager2.getInstance(context).markTabShown(MessageBubbleType.PT_VIDEO_TAB);
            }
        }else if(messageBubbleType == MessageBubbleType.PT_LOCAL_CENTER) {// 本地
            if (lastItemType == BoxViewType.itemLocal) {
                MessageBubbleManager2.getInstance(context).markTabShown(MessageBubbleType.PT_LOCAL_CENTER);
            }
        }
    }
}
