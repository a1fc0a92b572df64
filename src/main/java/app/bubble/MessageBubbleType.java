/*
 * Catalogues the message badge types, each with a string key matched against
 * MessageBubbleModel.getType(), a group code string, a priority and, for some entries, the key of
 * a companion API entry. Priority -1 marks the API entries and UNKNOWN. resolveBubbleType maps any
 * other entry to its companion through fromType. fromType and fromModel turn received or stored
 * keys back into constants, falling back to UNKNOWN.
 */
package app.bubble;

import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;

/**
 * 消息角标类型
 */
public enum MessageBubbleType {

    //每日热点相关
    TAB_HOT_DAILY("daily_hot", "1", 600),
    /**
     * The fourth argument is the key of HD_PROMOTION_API below, which is what resolveBubbleType
     * returns for this entry.
     */
    HD_PROMOTION("daily_hot_promotion", "1", 200, "daily_hot_promotion_api"),
    /**
     * Priority -1 makes resolveBubbleType return this entry unchanged.
     */
    HD_PROMOTION_API("daily_hot_promotion_api", "1", -1),
    HD_RECOMMEND("user_tag", "1", 100),

    //我的订阅相关
    TAB_MY_SUBSCRIPTION("my_subscriptions", "2", 700),
    MS_PROMOTION("my_subscriptions_promotion", "2", 500, "my_subscriptions_promotion_api"),
    MS_PROMOTION_API("my_subscriptions_promotion_api", "2", -1),
    MS_BLOCK_MSGS_API("my_subscriptions_block_msgs_api", "2", -1),

    //订阅中心相关
    TAB_SUBSCRIPTION_CENTER("subscription_center", "3", 800),
    SC_FIND("subscription_recommendation", "3", 150, "subscription_recommendation_api"),
    SC_FIND_API("subscription_recommendation_api", "3", -1),
    SC_PROMOTION("recommendation_promotion", "3", 200, "recommendation_promotion_api"),
    SC_PROMOTION_API("recommendation_promotion_api", "3", -1),
    SC_CATEGORY("subscription_category", "3", 100, "subscription_category_api"),
    SC_CATEGORY_API("subscription_category_api", "3", -1),

    //个人中心相关
    TAB_PERSONAL_CENTER("message_center", "4", 500),
    PC_FRIEND_FEED("friends_feed", "4", 100),
    PC_FRIEND_GROUP("friends_group", "5", 100),
    PC_DISCUSSION_FEED("discussion_feed", "5", 125),
    PC_FRIEND_MESSAGE("personal_message", "4", 150),
    PC_PROMOTION("message_center_promotion", "4", 200, "message_center_promotion_api"),
    PC_PROMOTION_API("message_center_promotion_api", "4", -1),
    PC_RECOMMENDATION("app_recommendation", "4", 50),
    PC_CREDIT_MALL("credit_mall", "4", 60),
    PC_SYLATO_CLUB("sylato_club", "4", 55),
    PC_ACCOUNT_NAME_CHANGE("message_center_account", "4", 250),
    PC_FEEDBACK("message_center_feedback", "4", 300),

    //讨论相关
    PT_DISCUSSION_CENTER("discussion_center", "5", 800),
    PT_DISCUSSION_INTERACTION("discussion_interaction", "4", 200),
    PT_DISCUSSION_FOLLOWING("discussion_following", "5", 25),

    WC_WEEKEND_CENTER("weekend_center", "6", 750),
    PT_LOCAL_CENTER("local_center", "7", 700),

    PT_VIDEO_TAB("video_tab","8",750),   //视频Tab中心
    PC_SIGN_IN("sign_in","4",20),   //每日签到


    TAB_TOPIC_MOVE("tab_topic_move", "1", 10),
    /**
     * Its -1 priority makes it resolve to itself, and fromType also returns it for any unmatched
     * or null key.
     */
    UNKNOWN("", "", -1);

    private String key;
    private String type;
    private int priority;     //消息角标优先级
    /**
     * Stays null for entries built with the three-argument constructor.
     */
    private String promotionApiKey;

    MessageBubbleType(String key, String type, int priority, String promotionApiKey) {
        this.key = key;
        this.type = type;
        this.priority = priority;
        this.promotionApiKey = promotionApiKey;
    }

    MessageBubbleType(String key, String type, int priority) {
        this.key = key;
        this.type = type;
        this.priority = priority;
    }

    /**
     * A -1 priority returns the argument itself; otherwise its promotionApiKey is looked up. For
     * example, SC_FIND gives SC_FIND_API, while TAB_HOT_DAILY, with a null promotionApiKey,
     * matches no key and gives UNKNOWN. A null argument throws on the field read.
     */
    public static MessageBubbleType resolveBubbleType(MessageBubbleType bubbleType) {
        if (bubbleType.priority == -1) {
            return bubbleType;
        } else {
            return fromType(bubbleType.promotionApiKey);
        }
    }

    public static MessageBubbleType fromModel(MessageBubbleModel messageBubbleModel) {
        if (messageBubbleModel == null) {
            return UNKNOWN;
        }
        return fromType(messageBubbleModel.getType());
    }

    /**
     * Scans in declaration order and returns the first entry whose key equals the argument.
     * Because equals is called on each key, a null argument matches nothing and yields UNKNOWN.
     */
    public static MessageBubbleType fromType(String type) {
        for (MessageBubbleType mType : MessageBubbleType.values()) {
            if (mType.getKey().equals(type)) {
                return mType;
            }
        }
        return UNKNOWN;
    }

    public int getPriority() {
        return priority;
    }

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }
}
