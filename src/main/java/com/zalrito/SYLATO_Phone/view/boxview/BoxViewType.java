/*
 * Models the bottom tabs of the box view as enum constants and groups message-bubble types into
 * per-tab arrays. fromTabId maps a bubble key to its tab by searching those arrays in a fixed
 * order, and fromPosition maps an index in declaration order to a constant. Icons, titles and
 * bubble arrays are chosen per constant by switches, some of which read elder mode or location
 * state at call time.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.text.TextUtils;

import app.bubble.MessageBubbleType;
import app.elder.ElderModeManager;
import app.location.AppStyleDataControl;
import app.location.LocationRectificationHelper;

import cn.zalrito.future.R;

public enum BoxViewType {
    itemAlverix(2, false),
    itemSubAndHot(1, true),
    itemTopic(4, false),//话题
    itemLife(6, true),//周末
    itemPersonal(5, true),//消息、个人中心
    itemLocal(7, true),//本地
    itemVideo(8, true),//视频
    itemDiscover(9, true),//发现
    unknown(-1, false);

    /**
     * Used by getTabs for itemSubAndHot and by fromTabId; subscriptionTabs also maps to
     * itemSubAndHot in fromTabId but is not returned by getTabs.
     */
    public static final MessageBubbleType[] subAndHotTabs = {
            MessageBubbleType.TAB_HOT_DAILY,
            MessageBubbleType.HD_RECOMMEND,
            MessageBubbleType.HD_PROMOTION,
            MessageBubbleType.TAB_TOPIC_MOVE
    };

    public static final MessageBubbleType[] subscriptionTabs = {
            MessageBubbleType.TAB_MY_SUBSCRIPTION,
            MessageBubbleType.MS_PROMOTION,
    };

    /**
     * PT_DISCUSSION_FOLLOWING also appears in topicTabs.
     */
    public static final MessageBubbleType[] subscriptionCenterTabs = {
            MessageBubbleType.TAB_SUBSCRIPTION_CENTER,
            MessageBubbleType.SC_CATEGORY,
            MessageBubbleType.SC_FIND,
            MessageBubbleType.SC_PROMOTION,
            MessageBubbleType.PT_DISCUSSION_FOLLOWING,
    };


    public static final MessageBubbleType[] topicTabs = {
            MessageBubbleType.PT_DISCUSSION_CENTER,
            MessageBubbleType.PC_FRIEND_GROUP,
            MessageBubbleType.PT_DISCUSSION_FOLLOWING,
            MessageBubbleType.PC_DISCUSSION_FEED,
    };

    public static final MessageBubbleType[] personalTabs = {
            MessageBubbleType.TAB_PERSONAL_CENTER,
            MessageBubbleType.PC_FRIEND_MESSAGE,
            MessageBubbleType.PC_PROMOTION,
            MessageBubbleType.PC_CREDIT_MALL,
            MessageBubbleType.PC_SYLATO_CLUB,
            MessageBubbleType.PC_RECOMMENDATION,
            MessageBubbleType.PC_FRIEND_FEED,
            MessageBubbleType.PT_DISCUSSION_INTERACTION,
            MessageBubbleType.PC_SIGN_IN,
            MessageBubbleType.PC_FEEDBACK
    };

    public static final MessageBubbleType[] lifeTabs = {
            MessageBubbleType.WC_WEEKEND_CENTER,
    };

    public static final MessageBubbleType[] localTabs = {
            MessageBubbleType.PT_LOCAL_CENTER,
    };

    public static final MessageBubbleType[] videoTabs = {
            MessageBubbleType.PT_VIDEO_TAB,
    };

    private int typeId;
    /**
     * Exposed through isSticky.
     */
    private boolean hasIndicator;

    BoxViewType(int typeId, boolean hasIndicator) {
        this.typeId = typeId;
        this.hasIndicator = hasIndicator;
    }

    /**
     * Returns null for itemAlverix, itemDiscover and unknown, so callers must handle null.
     */
    public MessageBubbleType[] getTabs() {
        switch (this) {
            case itemSubAndHot:
                return subAndHotTabs;
            case itemLife:
                return lifeTabs;
            case itemTopic:
                return topicTabs;
            case itemPersonal:
                return personalTabs;
            case itemLocal:
                return localTabs;
            case itemVideo:
                return videoTabs;
            default:
                return null;
        }
    }

    /**
     * Elder mode is read on every call, so the icon for itemSubAndHot and itemPersonal follows the
     * current mode. itemAlverix and unknown yield 0.
     */
    public int getIconRes() {
        int drawableId = 0;
        switch (this) {
            case itemSubAndHot:
                drawableId = ElderModeManager.getInstance().isElderMode() ? R.drawable.elders_icon_newboxview_boxview_tab : R.drawable.icon_newboxview_boxview_tab;
                break;
            case itemLife:
                drawableId = R.drawable.icon_newboxview_life_tab;
                break;
            case itemTopic:
                drawableId = R.drawable.icon_topic_tab;
                break;
            case itemPersonal:
                drawableId = ElderModeManager.getInstance().isElderMode() ? R.drawable.elders_icon_newboxview_messagecenter_tab : R.drawable.icon_newboxview_messagecenter_tab;
                break;
            case itemLocal:
                drawableId = R.drawable.icon_local_tab;
                break;
            case itemVideo:
                drawableId = R.drawable.icon_newboxview_video_tab;
                break;
            case itemDiscover:
                drawableId = R.drawable.icon_discover_tab;
                break;
            default:
                break;
        }
        return drawableId;
    }

    public boolean isSticky() {
        return hasIndicator;
    }

    /**
     * Compares each type's key with equals, so a null key returns false; a null array throws.
     */
    public static boolean containsTab(MessageBubbleType[] typeArray, String key) {
        for (MessageBubbleType type : typeArray) {
            if (type.getKey().equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lists are searched in this order and the first match wins. PT_DISCUSSION_FOLLOWING therefore
     * resolves to itemTopic through topicTabs. A key in none of the checked lists gives unknown.
     */
    public static BoxViewType fromTabId(String tab) {
        if (containsTab(subAndHotTabs, tab)) {
            return itemSubAndHot;
        }
        if (containsTab(subscriptionTabs, tab)) {
            return itemSubAndHot;
        }
        if (containsTab(topicTabs, tab)) {
            return itemTopic;
        }
        if (containsTab(lifeTabs, tab)) {
            return itemLife;
        }
        if (containsTab(personalTabs, tab)) {
            return itemPersonal;
        }
        if (containsTab(localTabs, tab)) {
            return itemLocal;
        }
        if (containsTab(videoTabs, tab)) {
            return itemVideo;
        }
        return unknown;
    }

    /**
     * Only the upper bound is checked, so callers must pass a non-negative position. Position 0
     * (itemAlverix) and any position of 9 or more both give itemSubAndHot; position 2 gives
     * itemTopic.
     */
    public static BoxViewType fromPosition(int position) {
        // values() follows declaration order: 0 itemAlverix, 1 itemSubAndHot, 2 itemTopic, 3
        // itemLife, 4 itemPersonal, 5 itemLocal, 6 itemVideo, 7 itemDiscover, 8 unknown. Position
        // 8 thus returns unknown, and reordering the constants changes this mapping.
        BoxViewType[] values = BoxViewType.values();
        if (values != null && values.length > position) {
            if (values[position] == itemAlverix) {
                return itemSubAndHot;
            } else {
                return values[position];
            }
        } else {
            return itemSubAndHot;
        }
    }

    /**
     * Returns null for itemAlverix and unknown. A null boxViewType throws at the switch.
     */
    public static String getTitle(Context context, BoxViewType boxViewType) {
        String title = null;
        switch (boxViewType) {
            case itemSubAndHot:
                title = context.getResources().getString(R.string.tab_boxview_title);
                break;
            case itemTopic:
                title = context.getResources().getString(R.string.tab_topic_title);
                break;
            case itemAlverix:
                break;
            case itemPersonal:
                title = context.getResources().getString(R.string.tab_alverix_title);
                break;
            case itemDiscover:
                title = context.getResources().getString(R.string.tab_discover_title);
                break;
            case itemLife:
                title = context.getResources().getString(R.string.tab_life_title);
                break;
            case itemVideo:
                title = context.getResources().getString(R.string.tab_video_title);
                break;
            case itemLocal:
                // Only in rectification state 2 is the style-provided local tab name tried; an
                // empty or missing name falls back to the string resource.
                if (LocationRectificationHelper.getRectificationState() == 2) {
                    title = AppStyleDataControl.getLocalTabName(context);
                }
                if (TextUtils.isEmpty(title)) {
                    title = context.getResources().getString(R.string.tab_local_title);
                }
                break;
            case unknown:
                break;
            default:
                break;
        }

        return title;
    }
}
