/*
 * Maps any source tag to itself if it is one of the known entry-point names, and otherwise to
 * "Other". This keeps reported source values within a fixed set.
 */
package app.stat;

import java.util.Arrays;

public class SourceFilter {
    private static final String[] knownSources = new String[]{
            "comeFromOutSideEntrance",
            "isFromUserMessage",
            "isFromLocalUserMessage",
            "Block",
            "SubscriptionPromote",
            "Topic",
            "Cover",
            "LocalTabPromote",
            "LocalTabList",
            "Push",
            "LiveTab",
            "ArticleRecommend",
            "VideoRecommend",
            "SocialDiscussionList",
            "SocialDiscussionPromote",
            "SocialSelectionList",
            "SocialSelectionPromote",
            "SocialDiscussionInnerList",
            "SocialFriendGroup",
            "PersonalHomepage",
            "Daren",
            "ActivityCenter",
            "VideoTab",
            "Post",
            "SuperTopic",
            "DiscoverTab"
    };

    public static String normalizeSource(String source) {
        // The match is exact and case-sensitive. Null, or any spelling not in the list, returns
        // "Other".
        if (Arrays.asList(knownSources).contains(source)) {
            return source;
        }
        return "Other";
    }
}
