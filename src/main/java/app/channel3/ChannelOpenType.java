/*
 * Destinations that ChannelOpener.getOpenType picks for a channel before dispatching.
 */
package app.channel3;

public enum ChannelOpenType {
    isToTable,
    isToWeb,
    isToOlypimc,
    isToArticle,
    isToPhoto,
    isToPhotoNews,
    isToEpisode,
    isToTopicChannel,
    isToFlock
}
