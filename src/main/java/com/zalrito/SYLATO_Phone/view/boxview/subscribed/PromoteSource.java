/*
 * Item source that also offers an indexed list of promotion objects.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

public interface PromoteSource extends ItemSource {
    int getPromotionCount();

    BasicProObject getPromotion(int position);
}
