package com.zalrito.SYLATO_Phone.view.recommend;

/**
 * 可刷新的数据
 */
public interface RefreshableItem {
    /**
     * Implementers redraw their card; AlveRixListItemView passes the call to its card view.
     */
    void refreshCard();
}
