package com.zalrito.SYLATO_Phone.view.snspro;

import app.http.WebServiceResult;

/**
 * Result of a feed action request, for the list position it was made for.
 */
public class SnsFetchResultEvent {
    public final WebServiceResult result;
    public final int position;

    public SnsFetchResultEvent(WebServiceResult result, int position) {
        this.result = result;
        this.position = position;
    }
}
