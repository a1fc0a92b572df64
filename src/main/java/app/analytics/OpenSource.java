/*
 * Codes where an article was opened from, numbered 0 to 13 in declaration order.
 */
package app.analytics;

/**
 * 打开文章来源
 */
public enum OpenSource {
    OpenDefault(0),
    OpenFromSearch(1),
    OpenAfterSearch(2),
    OpenFromChannelTopic(3),
    OpenAfterChannelTopic(4),
    OpenFromDiscoveryPromotion(5),
    OpenAfterChannelRecommandation(6),
    OpenFromSubscriptionCategory(7),
    OpenAfterSubscriptionCategory(8),
    OpenAfterSubscriptionPromotion(9),
    OpenAfterArticleRelated(10),
    OpenAfterArticleRecommended(11),
    OpenFromLauncher(12),
    OpenFromThirdApp(13)
    ;


    /**
     * 根据int值，获取到OpenSource对象
     */
    public static OpenSource fromValue(int value){
        // -1, or any value at or past the number of constants, gives OpenDefault. Other values
        // index values() directly, so fromValue(3) returns OpenFromChannelTopic.
        if(value!=-1){
            OpenSource[] openSources=values();
            if(openSources!=null && value<openSources.length){
                return openSources[value];
            }
        }
        return OpenDefault;
    }

    private int value;
    OpenSource(int value){
        this.value=value;
    }

    /**
     * Returns the ordinal, which equals the constructor value because the constants are declared
     * in value order.
     */
    public int getValue() {
        return ordinal();
    }
}
