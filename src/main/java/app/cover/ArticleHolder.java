/*
 * Wraps one non-null ArticleModel in an immutable field so it can be passed around as a single
 * object.
 */
package app.cover;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;

public class ArticleHolder {
    @NonNull
    public final ArticleModel article;

    public ArticleHolder(@NonNull ArticleModel article) {
        this.article = article;
    }
}
