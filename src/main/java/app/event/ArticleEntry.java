/*
 * Records where a share action started and which share menu item triggered it, so a receiver can
 * branch on the origin.
 */
package app.event;

import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;

public class ArticleEntry {
    public final EntrySource source;
    public final ShareMenuItem owner;

    /**
     * none is declared first, so its ordinal is 0. Adding constants anywhere but the end shifts
     * the ordinals of the ones after them.
     */
    public enum EntrySource {
        none,
        fromGroupPostFragment,
        fromPostLabelListActivity,
        fromCoverActivity,
        fromLiveActivity,
        fromWeekendActivity,
        fromSettingShare,
        fromPhotoShare,
        commentShare,
        fromEvroVan,
        fromFeature,
        fromWebActivity,
        fromScreenShotActivity,
        fromWebViewLongClick,
        fromFlockShare
    }

    /**
     * The arguments come in the order owner then source, the reverse of the field declarations.
     */
    public ArticleEntry(ShareMenuItem owner, EntrySource source) {
        this.owner = owner;
        this.source = source;
    }
}
