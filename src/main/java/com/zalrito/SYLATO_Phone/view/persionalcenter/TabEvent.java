/*
 * Enum with one constant, marking an event raised by a tab click.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

public enum TabEvent {
    //由Tab的点击事件触发
    TAB_ITEM_CLICK
}
