/*
 * Carries an article model and a list position for the sns comment menu, adding both to the base
 * bundle under their own keys.
 */
package com.zalrito.SYLATO_Phone.view.components.dialogFragment;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;

/**
 * sns 评论弹出框
 */
public class SnsCommentBuilder extends DialogBuilder {
    private ArticleWriterProModel model;
    private int position;

    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putParcelable("sns_comment_model", model);
        bundle.putInt("sns_comment_position", position);
        return bundle;
    }

    public void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        model = bundle.getParcelable("sns_comment_model");
        // A missing position key reads as 0.
        position = bundle.getInt("sns_comment_position");
    }

    public final ArticleWriterProModel getModel() {
        return model;
    }

    public final int getPosition() {
        return position;
    }

    public final SnsCommentBuilder setModel(ArticleWriterProModel articleWriterProModel) {
        model = articleWriterProModel;
        return this;
    }

    public final SnsCommentBuilder setPosition(int aposition) {
        position = aposition;
        return this;
    }

    public SnsCommentBuilder() {
        super(DialogType.isSnsComment);
    }

    @Override
    public SnsCommentBuilder setTitleArrayId(int id) {
        super.setTitleArrayId(id);
        return this;
    }

    @Override
    public SnsCommentBuilder setTitleArrayNames(String[] names) {
        super.setTitleArrayNames(names);
        return this;
    }
}
