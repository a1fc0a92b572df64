/*
 * Names the screens reported to analytics: cover and main tabs, content views, article and
 * comments, then discovery, social, message, cache and settings pages. toString returns each
 * label, which can differ from the constant name, as WEIBO_TIME_LINE gives WeiboTimeline and
 * MY_MESSAGE gives MyMessages.
 */
package app.analytics;

public enum PageName {

    COVER("Cover"),
    SUBSCRIPTION("Subscription"),
    RECOMMANDATION("Recommandation"),
    DISCOVERY("Discovery"),
    MY("My"),

    CONTENT("Content"),
    WEIBO_TIME_LINE("WeiboTimeline"),
    TOPIC_CONTENT("TopicContent"),

    ARTICLE("Article"),
    COMMENT_LIST("CommentList"),

    TAG_PREFERENCES("TagPreferences"),
    DISCOVER_SEARCH("DiscoverSearch"),
    DISCOVER_RECOMMEND("DiscoverRecommend"),
    DISCOVER_LIBRARY("DiscoverLibrary"),
    DISCOVER_CHANNEL_CONTENT("DiscoverChannelContent"),
    SNS_TIME_LINE("SNSTimeline"),
    SNS_FRIENDS("SNSFriends"),
    SNS_FEED("SNSFeed"),
    MY_MESSAGE("MyMessages"),
    OFFLINE_CACHE("OfflineCache"),

    /**
     * 设置
     */
    SETTING("Setting"),
    APPS_PROMOTION("AppsPromotion"),
    ABOUT_US("AboutUs");
    ;

    private String label;
    PageName(String label) {
        this.label = label;
    }

    @Override
    public String toString(){
        return label;
    }
}
