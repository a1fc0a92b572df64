package com.zalrito.SYLATO_Phone.view.articlecontentpro;

/**
 * Builds the "javascript:" URLs that ask a page for its share info for an event; the page's answer
 * comes back through alert, as with ArticleJsCommands.showShareInfo: a page without zk_get_share_info
 * alerts the event itself.
 */
public final class JsUrlBuilder {

    private JsUrlBuilder() {
    }

    public static String buildEventUrl(String event) {
        String arg = event == null ? "" : event.replace("\\", "\\\\").replace("'", "\\'");
        return "javascript:(function() { if(typeof zk_get_share_info == 'function'){ alert(zk_get_share_info('"
                + arg + "')); }else{ alert('" + arg + "');} })()";
    }
}
