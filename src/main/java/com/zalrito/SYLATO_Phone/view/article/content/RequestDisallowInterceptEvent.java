/*
 * Event carrying one flag that cannot change; its constructor is package-private, so only classes
 * in this package can create it.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

public class RequestDisallowInterceptEvent {
    private boolean isRequestDisallowIntercept;

    RequestDisallowInterceptEvent (boolean isRequestDisallowIntercept){
        this.isRequestDisallowIntercept = isRequestDisallowIntercept;
    }

    public boolean isRequestDisallowIntercept() {
        return isRequestDisallowIntercept;
    }
}
