/*
 * Notified when the promotions list changes so the UI can refresh.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

public interface PromoteListener {
    void onPromoteChanged();
}
