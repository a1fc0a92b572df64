package app.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;

import java.util.List;
import java.util.ListIterator;
import java.util.Random;

/**
 * Helper class for handling ad insertion into article lists.
 */
public final class AdInsertHelper {

    /**
     * Insert ad into a list of ArticleModel.
     * Handles head ad logic (position 0) and normal insertion logic.
     *
     * @param articleList The list of articles to insert the ad into
     * @param appDSPArticleResult The pending DSP result from block execution
     * @param dbId The id used to look up the DSP models
     * @param isHeadAd Whether the first article may be replaced even if it is not marked as replaceable
     * @return AdReplacement or null if no ad was inserted
     */
    @Nullable
    public static synchronized AdReplacement insertAd(
            @NonNull List<ArticleModel> articleList,
            @Nullable AppDSPArticleResult appDSPArticleResult,
            int dbId,
            boolean isHeadAd) {
        if (appDSPArticleResult == null) {
            return null;
        }

        // Check if already inserted
        boolean alreadyIncluded = appDSPArticleResult.isAlreadyIncludeDspInList(dbId);
        boolean isEmptyList = articleList.isEmpty();

        // Nothing is inserted twice for the same dbId, and an empty list has no head to replace.
        if (alreadyIncluded || isEmptyList) {
            return null;
        }

        // Handle head ad (position 0)
        ArticleModel firstArticle = articleList.get(0);
        ArticleModel listAdArticle = appDSPArticleResult.getPicDspModel(dbId);

        // The head takes the picture model when the first article allows replacement, or whenever
        // isHeadAd is set.
        boolean shouldInsert = listAdArticle != null && firstArticle != null &&
                (firstArticle.canBeReplacedWithAd() || isHeadAd);

        if (shouldInsert) {
            // Only the head path records a position for dbId. The normal path below records
            // nothing.
            appDSPArticleResult.getGridArticleListPositions().put(dbId, 0);
            return new AdReplacement(0, firstArticle, listAdArticle);
        }

        // Normal insertion logic - find suitable position
        int targetIndex = findReplaceableIndex(articleList);

        // The normal path never uses indexes 0 and 1, so the list needs at least three items. A -1
        // from the search also returns here.
        if (targetIndex < 2 || targetIndex >= articleList.size()) {
            return null; // No valid position or too close to head
        }

        ArticleModel targetArticle = articleList.get(targetIndex);
        if (targetArticle == null || !targetArticle.canBeReplacedWithAd()) {
            return null;
        }

        ArticleModel adArticle = appDSPArticleResult.getDspModel(dbId);
        if (adArticle != null) {
            return new AdReplacement(targetIndex, targetArticle, adArticle);
        }

        // Only query the text partner ad when the list has no ad yet; no replacement is built from it
        if (!containsAd(articleList)) {
            appDSPArticleResult.getTextPartnerAdModel();
        }

        return null;
    }

    /**
     * Find a suitable replaceable index in the article list.
     * Starts at a random index after the first two items, searches forward,
     * then backward, for an article that can be replaced with an ad.
     */
    private static int findReplaceableIndex(@NonNull List<ArticleModel> articleList) {
        try {
            int size = articleList.size();
            if (size < 1) {
                return -1;
            }

            // nextInt(size - 2) + 2 starts in [2, size - 1]. For size 5 that is 2..4. For size 2,
            // nextInt(0) throws and the catch returns -1; for size 1, nextInt(-1) throws as well.
            ListIterator<ArticleModel> iterator = articleList.listIterator(new Random().nextInt(size - 2) + 2);
            while (iterator.hasNext()) {
                int nextIndex = iterator.nextIndex();
                if (iterator.next().canBeReplacedWithAd()) {
                    return nextIndex;
                }
            }
            // After the forward pass the iterator sits at the end, so this pass checks the tail
            // again before reaching indexes below the start. It stops before index 1.
            while (iterator.hasPrevious() && iterator.previousIndex() > 1) {
                int previousIndex = iterator.previousIndex();
                if (iterator.previous().canBeReplacedWithAd()) {
                    return previousIndex;
                }
            }
        } catch (Exception e) {
            // No index found
        }

        return -1;
    }

    /**
     * Check if list already contains an ad.
     */
    private static boolean containsAd(@NonNull List<ArticleModel> articleList) {
        for (ArticleModel article : articleList) {
            if (article != null && article.isIs_ad()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always returns false.
     *
     * @param replacement The replacement to check
     * @return false
     */
    public static boolean isSupported(
            @Nullable AdReplacement replacement) {
        return false;
    }

    // ==================== Static Helper Methods ====================

    /**
     * Check if the AdReplacement represents a head ad.
     */
    public static boolean hasHeadAd(@Nullable AdReplacement replacement) {
        // Head means position 0 with both articles present.
        return replacement != null && replacement.position == 0
                && replacement.originalArticle != null && replacement.adArticle != null;
    }

    /**
     * Check if the AdReplacement represents an inserted ad (not at position 0).
     */
    public static boolean hasInsertedAd(@Nullable AdReplacement replacement) {
        return replacement != null && replacement.position != 0
                && replacement.originalArticle != null && replacement.adArticle != null;
    }
}
