/*
 * Callback contract for comment events: a comment was deleted or liked at a position, or one
 * comment was replaced by another.
 */
package com.zalrito.SYLATO_Phone.view.post;

import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;

public interface PostCommentActionListener {
    void onCommentDeleted(GroupPostCommentModel groupPostCommentModel, int position);

    void onCommentLiked(GroupPostCommentModel groupPostCommentModel, int position);

    void onCommentReplaced(GroupPostCommentModel oldModel, int oldPosition, GroupPostCommentModel newModel, int newPosition);
}
