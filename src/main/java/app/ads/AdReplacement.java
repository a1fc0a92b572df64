package app.ads;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;

/**
 * Data class representing an ad replacement operation in the article list.
 */
public class AdReplacement {
    /** Position where the ad is inserted in the article list */
    public final int position;

    /** Original article that is replaced */
    @Nullable
    public final ArticleModel originalArticle;

    /** The ad/article being inserted */
    @Nullable
    public final ArticleModel adArticle;

    /**
     * Either article may be null. hasHeadAd and hasInsertedAd then count the replacement as
     * neither kind.
     */
    public AdReplacement(int position, @Nullable ArticleModel originalArticle, @Nullable ArticleModel adArticle) {
        this.position = position;
        this.originalArticle = originalArticle;
        this.adArticle = adArticle;
    }
}
