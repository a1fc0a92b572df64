/*
 * Holds the article data handed to a dynamic template: title, date, author and body content. Gson
 * serialises it under the keys `title`, `date`, `author` and `content`. Fields that are null are
 * left out of the JSON, since that is Gson's default.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.INeverProguard;

public class DynamicTplBaseParams implements INeverProguard {
    @SerializedName("title")
    private String mTitle;
    @SerializedName("date")
    private String mPublicationDate;
    @SerializedName("author")
    private String mAuthorName;
    @SerializedName("content")
    private String mContent;

    /**
     * Escapes every double quote with a backslash: for example `a"b` becomes `a\"b`. Null or empty
     * input gives an empty string.
     */
    private static String handleDynamicTplSpecialChars(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        final String replacement;
        final String replaceAll;
        replacement = "\\\\\"";
        replaceAll = url.replaceAll("\"", replacement);
        return replaceAll;
    }

    /**
     * 最终展示日期
     */
    @Nullable
    public String getPublicationDate() {
        return mPublicationDate;
    }

    /**
     * 最终展示作者名
     */
    @Nullable
    public String getAuthorName() {
        return mAuthorName;
    }

    /**
     * 最终展示内容
     */
    @Nullable
    public String getContent() {
        return mContent;
    }

    /**
     * 文章标题
     */
    @Nullable
    public String getTitle() {
        return mTitle;
    }

    public void setAuthorName(String mAuthorName) {
        this.mAuthorName = mAuthorName;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public void setPublicationDate(String mPublicationDate) {
        this.mPublicationDate = mPublicationDate;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    /**
     * Serialises only the four annotated fields; for example, with only the title set, the output
     * is `{"title":"..."}`.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this, new TypeToken<DynamicTplBaseParams>() {
        }.getType());
    }

}
