package com.zalrito.SYLATO_Phone.view.article.suboffline;

/** Marks the adapter that adds header and footer rows around a wrapped adapter. */
public interface HeaderViewRecyclerViewInterface {
}
