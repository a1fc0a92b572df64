/*
 * Indexed read access to grid items, plus the backing concurrent list.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import java.util.concurrent.CopyOnWriteArrayList;

public interface ItemSource {
    int getCount();

    Object getItem(int position);

    CopyOnWriteArrayList<?> getItemList();
}
