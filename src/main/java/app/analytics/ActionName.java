/*
 * Names the user actions sent to analytics; each constant holds the label that toString returns.
 */
package app.analytics;

public enum ActionName {
    GUIDE_IN_FIRST_LAUNCH("GuideInFirstLaunch"),
    ENTER_SINA_WEIBO_BLOCK("EnterSinaWeiboBlock"),
    SNS_FEEDS("SNSFeeds"),
    CHANNEL_LIST("ChannelList"),
    TOGGLE_LIKE_IN_ARTICLE("ToggleLikeInArticle"),
    FORWARD_IN_ARTICLE("ForwardInArticle"),
    COMMENT_IN_ARTICLE("CommentInArticle"),
    MARK_FAVOR_IN_ARTICLE("MarkFavorInArticle"),
    ENTER_MY_FAVOR_BLOCK("EnterMyFavorBlock"),
    SOCIAL_ACCOUNT_MANAGER_IN_SETTING("SocialAccountManagerInSetting"),
    UNKNOWN("Unknown")
    ;

    /**
     * Public, static and not final, so any code can reassign it; it starts as UNKNOWN.
     */
    public static ActionName defaultAction=ActionName.UNKNOWN;
    private String label;
    ActionName(String label) {
        this.label = label;
    }

    @Override
    public String toString(){
        return label;
    }
}
