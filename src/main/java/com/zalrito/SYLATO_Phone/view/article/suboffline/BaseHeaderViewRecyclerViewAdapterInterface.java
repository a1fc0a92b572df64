package com.zalrito.SYLATO_Phone.view.article.suboffline;

/**
 * An adapter that HeaderViewRecyclerView can wrap with headers and footers: it tells how many
 * item view types it uses, so the wrapper can number the header and footer types after them.
 */
public interface BaseHeaderViewRecyclerViewAdapterInterface {

    int getViewTypeCount();
}
