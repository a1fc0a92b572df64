package com.zalrito.SYLATO_Phone.model.appresult;

/**
 * How a channel block's content is shown, as AppGetBlockResult.configBlockType decides it:
 * no known type, a weibo feed, a photo channel, or an RSS block with text only / text and picture.
 */
public enum AppGetBlockType {
    isNull,
    isWeibo,
    isPhoto,
    isRssContent,
    isRssAll
}
