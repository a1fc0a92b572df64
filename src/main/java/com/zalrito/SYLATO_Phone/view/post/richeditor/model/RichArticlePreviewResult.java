/*
 * Holds the preview's HTML page on top of the base result's fields. It is written to a Parcel
 * after the base fields and read back in the same order.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;

/**
 * The answer to a rich article preview: the article rendered as an HTML page.
 */
public class RichArticlePreviewResult extends AppBasicProResult {

    private static final long serialVersionUID = 1L;

    private String content;

    public RichArticlePreviewResult() {
    }

    protected RichArticlePreviewResult(Parcel in) {
        super(in);
        // Read after super(in) because writeToParcel writes the base fields first; a null page
        // comes back as null.
        this.content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.content);
    }

    public static final Parcelable.Creator<RichArticlePreviewResult> CREATOR = new Parcelable.Creator<RichArticlePreviewResult>() {
        @Override
        public RichArticlePreviewResult createFromParcel(Parcel source) {
            return new RichArticlePreviewResult(source);
        }

        @Override
        public RichArticlePreviewResult[] newArray(int size) {
            return new RichArticlePreviewResult[size];
        }
    };

    @Override
    public Type getGsonType() {
        // The anonymous subclass captures the concrete type, so the Type names this class rather
        // than the base result.
        return new TypeToken<RichArticlePreviewResult>() {
        }.getType();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
