/*
 * Carries the data for an article comment menu: the article model, a list position, an author
 * name, comment text and an optional array of menu titles. toBundle and fromBundle extend the base
 * methods with these fields under their own keys, so the builder can travel in fragment arguments.
 * The isArticleComment type set in the constructor is what lets DefaultMenuDialogFragment rebuild
 * this class from the bundle.
 */
package com.zalrito.SYLATO_Phone.view.components.dialogFragment;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;

/**
 * 內容評論
 */
public class ArticleCommentBuilder extends DialogBuilder {

    private String content;
    private int position;
    private ArticleWriterProModel article;
    private String authorName;
    /**
     * When not null, DefaultMenuDialogFragment shows these strings instead of loading items from
     * the title array resource id.
     */
    protected String[] titleArray;

    public final String getAuthorName() {
        return authorName;
    }

    public final String getContent() {
        return content;
    }

    public final int getPosition() {
        return position;
    }

    public final ArticleWriterProModel getArticle() {
        return article;
    }

    public String[] getTitleArray() {
        return titleArray;
    }

    public Bundle toBundle() {
        // Starts from the base bundle, so type, resource id, names and gravity travel together
        // with these fields.
        Bundle bundle = super.toBundle();
        bundle.putParcelable("article_comment_model", article);
        bundle.putInt("article_comment_position", position);
        bundle.putString("article_comment_authorname", authorName);
        bundle.putString("article_comment_content", content);
        bundle.putStringArray("mTitleArray", titleArray);
        return bundle;
    }

    public void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        article = bundle.getParcelable("article_comment_model");
        // A missing position key reads as 0.
        position = bundle.getInt("article_comment_position");
        authorName = bundle.getString("article_comment_authorname");
        content = bundle.getString("article_comment_content");
        titleArray = bundle.getStringArray("mTitleArray");
    }

    public final ArticleCommentBuilder setAuthorName(String aname) {
        authorName = aname;
        return this;
    }

    public final ArticleCommentBuilder setContent(final String acontent) {
        content = acontent;
        return this;
    }

    public final ArticleCommentBuilder setPosition(int aposition) {
        position = aposition;
        return this;
    }

    public final ArticleCommentBuilder setArticle(ArticleWriterProModel arti) {
        article = arti;
        return this;
    }

    public ArticleCommentBuilder setTitleArray(String[] titleArray) {
        this.titleArray = titleArray;
        return this;
    }

    public ArticleCommentBuilder() {
        super(DialogType.isArticleComment);
    }

    @Override
    public ArticleCommentBuilder setTitleArrayId(int id) {
        super.setTitleArrayId(id);
        return this;
    }

    @Override
    public ArticleCommentBuilder setTitleArrayNames(String[] names) {
        super.setTitleArrayNames(names);
        return this;
    }

}
