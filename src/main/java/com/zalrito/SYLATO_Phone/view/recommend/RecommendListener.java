/*
 * Callback contract for list reordering, size changes and item clicks; a click passes the item's
 * identifiers and display flags.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

public interface RecommendListener {

    void onPositionChanged(int fromPosition, int toPosition);

    void onSizeChanged(int w, int h);


    void onItemClicked(int notificationId, int weight, long pk, String strPK, boolean zombie, boolean isBlock, boolean hideIcon);


}
