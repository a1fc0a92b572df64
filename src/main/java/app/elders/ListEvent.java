/*
 * Enumerates list item, footer, refresh-tip and search-bar clicks plus data-initialised
 * completion.
 */
package app.elders;

public enum ListEvent {

    ITEM_CLICK, ITEM_CHECK, ITEM_LONG_CLICK,
    ITEM_FOOTER_CLICK, ITEM_REFRESH_TIP_CLICK,
    HOT_DAILY_SEARCH_BAR_CLICK, FAV_SEARCH_BAR_CLICK, INIT_DATA_COMPLETE
}
