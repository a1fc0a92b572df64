/*
 * Callback reporting that two comments swapped places, with each model and its index.
 */
package com.zalrito.SYLATO_Phone.view.post;

import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;

public interface PostCommentSwapListener {
    void onCommentSwapped(GroupPostCommentModel firstModel, int firstIndex, GroupPostCommentModel secondModel, int secondIndex);
}
