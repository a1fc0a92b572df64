/*
 * Carries a parent comment and an optional child comment, together with their list positions, for
 * the group post comment menu. All four values are written on top of the base bundle and read back
 * the same way.
 */
package com.zalrito.SYLATO_Phone.view.components.dialogFragment;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;

/**
 * 群组评论弹出框
 */
public class GroupPostCommentBuilder extends DialogBuilder {

    private GroupPostCommentModel parentModel;
    private GroupPostCommentModel childModel;
    private int parentPosition;
    /**
     * Starts at -1, which is also the value fromBundle uses for either position when its key is
     * missing.
     */
    private int childPosition = -1;

    public GroupPostCommentBuilder() {
        super(DialogType.isGroupPostComment);
    }

    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        // Null models are stored as null and read back as null.
        bundle.putParcelable("parent_comment_model", parentModel);
        bundle.putParcelable("child_comment_model", childModel);
        bundle.putInt("parent_position", parentPosition);
        bundle.putInt("child_position", childPosition);
        return bundle;
    }

    public void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        parentModel = bundle.getParcelable("parent_comment_model");
        childModel = bundle.getParcelable("child_comment_model");
        // A missing parent position reads back as -1, unlike the field's initial value of 0.
        parentPosition = bundle.getInt("parent_position", -1);
        childPosition = bundle.getInt("child_position", -1);
    }

    public final GroupPostCommentModel getChildModel() {
        return childModel;
    }

    public final int getChildPosition() {
        return childPosition;
    }

    public final GroupPostCommentModel getParentModel() {
        return parentModel;
    }

    public final int getParentPosition() {
        return parentPosition;
    }

    public final GroupPostCommentBuilder setChildModel(GroupPostCommentModel model) {
        childModel = model;
        return this;
    }

    public final GroupPostCommentBuilder setChildPosition(int position) {
        childPosition = position;
        return this;
    }

    public final GroupPostCommentBuilder setParentModel(GroupPostCommentModel model) {
        parentModel = model;
        return this;
    }

    public final GroupPostCommentBuilder setParentPosition(int position) {
        parentPosition = position;
        return this;
    }
}
