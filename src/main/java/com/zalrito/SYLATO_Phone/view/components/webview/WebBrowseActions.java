package com.zalrito.SYLATO_Phone.view.components.webview;

/**
 * What the browser's title bar and its "more" menu ask of the browser page (WebBrowseView
 * implements it). The menu's on* actions map onto the page's own operations.
 */
public interface WebBrowseActions {

    void reload();

    void finishPage();

    void goBack();

    void goForward();

    void shareWeChatFriends();

    void shareWeChat();

    void copyUrl();

    void openOutside();

    void moreShare();

    /** The title bar's back arrow: leaves the page. */
    default void onBack() {
        finishPage();
    }

    default void onRefresh() {
        reload();
    }

    default void onGoBack() {
        goBack();
    }

    default void onGoForward() {
        goForward();
    }

    default void onCopyLink() {
        copyUrl();
    }

    default void onOpenInOtherBrowser() {
        openOutside();
    }

    default void onShare() {
        moreShare();
    }

    /** Share to one WeChat friend. */
    default void onShareWeChatFriend() {
        shareWeChat();
    }

    /** Share to the WeChat timeline. */
    default void onShareWeChatFriends() {
        shareWeChatFriends();
    }
}
