/*
 * Stand-in for the BaseRecyclerViewAdapterHelper library (com.chad.library, version 2 API), which
 * no served registry has: written from this app's callers, with only the members they use.
 */
package com.chad.library.adapter.base.entity;

/** An item that tells a multi-item adapter which layout it takes. */
public interface MultiItemEntity {
    int getItemType();
}
