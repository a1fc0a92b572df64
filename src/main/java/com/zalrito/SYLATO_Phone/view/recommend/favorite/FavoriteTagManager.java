/*
 * Keeps the editing state of a favorite-tag screen: the favorites it opened with, the current
 * favorites, the tags to add or remove relative to that opening list, and a random subset of
 * online hot tags offered for picking. setTagData must run first, since the other list methods
 * read the lists it stores; it copies the opening favorites into the current list and draws up to
 * FavoriteActivity.maxTags hot tags that are not already favorites. deleteHotTag, deleteUserTag
 * and addFavoriteTags move tags between these lists and notify the UI and change listeners, and
 * onAddResult applies the outcome of a submit. release clears every list and leaves it null, so
 * list-handling methods are only usable before it.
 */
package com.zalrito.SYLATO_Phone.view.recommend.favorite;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FavoriteTagManager {
    private ViewPager viewPager;
    private Context context;
    private GlobalTipText tipView;

    public final String successCode = "1";//请求成功
    public final String limitErrorCode = "-2";//添加频道数量超出上限
    public final String overLimitCode = "-999";//超出最大限制,前端判断

    /**
     * Upper bound on the number of favorites, used both in the checks and in the over-limit tip
     * texts.
     */
    private static final int maxCount = 30;

    private List<String> originalFavorites;//原始收藏(进页面传过来的)
    private List<String> currentFavorites;//当前收藏
    private List<String> pendingAdditions;//需要添加的
    private List<String> pendingRemovals;//需要删除的
    private List<String> onlineHotTags;//线上返回的热门标签(进页面传过来的)
    private List<String> hotTagsShowing;//正在显示的热门标签
    private List<String> hotTagsRemaining;//剩余热门标签
    private TagUiListener tagUiListener;
    private TagChangeListener tagChangeListener;
    private FavoriteActivity.OnIndexChangeListener countListener;
    private FavoriteActivity.OnTagsSubmitListener submitListener;

    /**
     * originalFavorites and onlineHotTags stay null until setTagData supplies them.
     */
    public FavoriteTagManager(ViewPager viewPager, GlobalTipText tipView) {
        currentFavorites = new ArrayList<>();
        hotTagsRemaining = new ArrayList<>();
        hotTagsShowing = new ArrayList<>();
        pendingRemovals = new ArrayList<>();
        pendingAdditions = new ArrayList<>();
        this.context = viewPager.getContext();
        this.viewPager = viewPager;
        this.tipView = tipView;
    }

    /**
     * Joins with commas and no trailing separator, e.g. ["a","b","c"] gives "a,b,c"; a null or
     * empty list gives an empty string.
     */
    public static String joinTags(List<String> tags) {
        String tagStr = "";
        for (int i = 0; (tags != null) && i < tags.size(); i++) {
            if (i == tags.size() - 1) {
                tagStr += tags.get(i);
            } else {
                tagStr += tags.get(i) + ",";
            }
        }
        return tagStr;
    }

    /**
     * Removes from the remaining hot pool every occurrence of each current favorite, so a tag is
     * never offered both as a favorite and as a hot tag.
     */
    private void excludeFavoritesFromHot() {
        if (hotTagsRemaining != null && currentFavorites != null) {
            for (int i = 0; i < currentFavorites.size(); i++) {
                String tag = currentFavorites.get(i);
                for (int j = 0; j < hotTagsRemaining.size(); j++) {
                    String tagX = hotTagsRemaining.get(j);
                    if (tag.equals(tagX)) {
                        hotTagsRemaining.remove(tagX);
                        // remove shifts the next element into slot j, so j is stepped back to
                        // examine it; without this an adjacent duplicate would be skipped.
                        j--;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds both hot lists from onlineHotTags, which must be non-null, and moves up to maxTags
     * random tags into the showing list; e.g. 12 tags left after exclusion with maxTags 8 shows 8
     * and keeps 4 in the pool.
     */
    private void refreshHotTags() {
        hotTagsRemaining.clear();
        hotTagsShowing.clear();
        hotTagsRemaining.addAll(onlineHotTags);

        int count;
        excludeFavoritesFromHot();

        if (hotTagsRemaining != null && hotTagsRemaining.size() > 0) {
            count = hotTagsRemaining.size() < FavoriteActivity.maxTags ? hotTagsRemaining.size() : FavoriteActivity.maxTags;
            Random random = new Random();
            for (int j = 0; j < count; j++) {
                String choosenTag = hotTagsRemaining.get(random.nextInt(hotTagsRemaining.size()));
                hotTagsShowing.add(choosenTag);
                // Taking the chosen tag out of the pool keeps the next random pick from choosing
                // it again.
                hotTagsRemaining.remove(choosenTag);
            }
        }
        if (tagUiListener != null) {
            tagUiListener.onHotTagsUpdated(hotTagsShowing);
        }
        String messgae = "hot_tags_online:" + onlineHotTags.size();
        messgae = "hot_tags_showing:" + hotTagsShowing.size();

    }

    private void resetCurrentFavorites() {
        // A copy, so adding or removing current favorites leaves the opening list intact for later
        // comparisons.
        currentFavorites = new ArrayList<>(originalFavorites);
        if (tagChangeListener != null) {
            tagChangeListener.onFavoritesLoaded(currentFavorites);
        }
    }

    /**
     * Applies a submit outcome, either from the server status or passed directly by
     * addFavoriteTags. Any status other than successCode is a failure: both limit codes show the
     * same over-limit tip with maxCount, and other codes name fixedSubmittedTags. Whatever the
     * status, submittedTags are then merged into the current and original favorites.
     */
    public void onAddResult(String resultStatus, List<String> submittedTags, List<String> fixedSubmittedTags, List<String> overLimitTags) {


        if (countListener != null && submittedTags != null) {
            countListener.onIndexChanged(submittedTags.size());
        }

        boolean success = true;
        if (!successCode.equals(resultStatus)) {
                if (limitErrorCode.equals(resultStatus)) {
                tipView.showText(0, context.getString(R.string.favorite_add_over_limit, maxCount));

            } else if (overLimitCode.equals(resultStatus)) {
                //超出上限
                tipView.showText(0, context.getString(R.string.favorite_add_over_limit, maxCount));
            }else {
                    //其它情况
                    tipView.showText(0, context.getString(R.string.favorite_add_fail, joinTags(fixedSubmittedTags)));
                }
            success = false;
        }
        if (tagChangeListener != null) {
            tagChangeListener.onTagsAdded(success, submittedTags);
        }
        if (tagUiListener != null) {
            tagUiListener.onSubmitResult(success);
        }

        // Once merged into the original list, a later deleteUserTag on one of these tags queues a
        // removal instead of only cancelling a pending add.
        for (int j = 0; (submittedTags != null) && j < submittedTags.size(); j++) {
            if (!currentFavorites.contains(submittedTags.get(j))) {
                currentFavorites.add(submittedTags.get(j));
            }
            if (!originalFavorites.contains(submittedTags.get(j))) {
                originalFavorites.add(submittedTags.get(j));
            }
        }
    }

    /**
     * Swaps up to maxTags tags from the front of the pool with the front of the showing list and
     * returns the new ones. Example with maxTags 3: showing [a,b,c] and pool [d,e] give count 2,
     * showing [d,e,c], pool [a,b], and return [d,e]. count is bounded only by the pool, so showing
     * must hold at least that many tags.
     */
    public List<String> nextTags() {

        List<String> tags = new ArrayList<>();
        int count = hotTagsRemaining.size() > FavoriteActivity.maxTags ? FavoriteActivity.maxTags : hotTagsRemaining.size();

        List<String> choosenTags = new ArrayList<>();
        while (count > 0) {
            tags.add(hotTagsRemaining.remove(0));
            choosenTags.add(hotTagsShowing.remove(0));
            count--;
        }
        hotTagsShowing.addAll(0, tags);
        hotTagsRemaining.addAll(choosenTags);

        return tags;
    }

    /**
     * Handles picking a hot tag: it joins the current favorites, its slot in the showing list is
     * filled from the head of the pool, and that replacement is returned. Returns null for a null
     * or empty tag, when current favorites already number more than maxCount, or when the pool is
     * empty.
     */
    public String deleteHotTag(String tag) {
        new StringBuilder().append("OnDeleteHotTag:").append(tag);
        if (!(tag == null || "".equals(tag))) {
            if (currentFavorites.size() > maxCount) {
                return null;
            } else {
                // A tag from the opening list needs no pending change; any other tag is queued for
                // addition, and countListener hears 1 only the first time it is queued.
                if (originalFavorites.contains(tag)) {
                    pendingAdditions.remove(tag);
                    pendingRemovals.remove(tag);
                } else {
                    pendingRemovals.remove(tag);
                    if (!pendingAdditions.contains(tag)) {
                        if (countListener != null) {
                            countListener.onIndexChanged(1);
                        }
                        pendingAdditions.add(tag);
                    }
                }
                if (!currentFavorites.contains(tag)) {
                    currentFavorites.add(tag);
                }
                hotTagsShowing.remove(tag);
                String addedTag = null;
                if (hotTagsRemaining.size() > 0) {
                    addedTag = hotTagsRemaining.remove(0);
                }
                if (addedTag != null) {
                    hotTagsShowing.add(addedTag);
                }
                if (tagChangeListener != null) {
                    tagChangeListener.onTagDeleted(tag);
                }
                return addedTag;
            }
        }
        return null;

    }

    /**
     * Drops a tag from the current favorites: an opening favorite is queued for removal once, any
     * other tag just loses its pending add. An online hot tag that is in neither hot list goes
     * back to the showing list if fewer than maxTags are shown, announced through onHotTagAdded,
     * otherwise silently into the pool.
     */
    public void deleteUserTag(String tag) {
        new StringBuilder().append("OnDeleteUserTag:").append(tag);
        if (originalFavorites.contains(tag)) {
            pendingAdditions.remove(tag);
            if (!pendingRemovals.contains(tag)) {
                pendingRemovals.add(tag);
            }
        } else {
            pendingRemovals.remove(tag);
            pendingAdditions.remove(tag);
        }
        currentFavorites.remove(tag);
        if (onlineHotTags.contains(tag) && (!hotTagsRemaining.contains(tag)) && (!hotTagsShowing.contains(tag))) {
            if (hotTagsShowing.size() < FavoriteActivity.maxTags) {
                hotTagsShowing.add(tag);
                if (tagUiListener != null) {
                    tagUiListener.onHotTagAdded(tag);
                }
            } else {
                new StringBuilder().append("OnAddHotTag local success:").append(tag);
                hotTagsRemaining.add(tag);
            }
        }
    }

    /**
     * Incoming tags that are not favorites are split: those queued for removal are restored
     * locally by cancelling the removal, the rest need a submit. Only the latter count toward the
     * limit, e.g. 28 favorites plus 3 new tags gives 31 > 30 and reports overLimitCode with null
     * submitted tags, so nothing is merged or restored.
     */
    public void addFavoriteTags(List<String> tags) {
        List<String> validTags = new ArrayList();
        List<String> addTags = new ArrayList();
        for (int i = 0; (tags != null) && i < tags.size(); i++) {
            if (!currentFavorites.contains(tags.get(i))) {
                if (!pendingRemovals.contains(tags.get(i))) {
                    validTags.add(tags.get(i));
                } else {
                    addTags.add(tags.get(i));
                }
            }
        }
        if ((validTags.size() + currentFavorites.size()) > maxCount) {
            onAddResult(overLimitCode, null, null, tags);
            return;
        }
        if (addTags.size() > 0) {
            for (int i = 0; i < addTags.size(); i++) {
                pendingRemovals.remove(addTags.get(i));
                if (!currentFavorites.contains(addTags.get(i))) {
                    currentFavorites.add(addTags.get(i));
                }
            }
            if (countListener != null) {
                countListener.onIndexChanged(addTags.size());
            }
            tagChangeListener.onTagsAdded(true, addTags);
        }
        // The submit listener receives the whole incoming list, not just the tags that need
        // submitting; with nothing to submit, success is reported without merging any tags.
        if (validTags.size() > 0) {
            if (submitListener != null) {
                submitListener.onTagsSubmit(tags);
            }
        } else {
            onAddResult(successCode, null, null, null);
        }

    }

    /**
     * Reaching maxCount counts as the limit, e.g. 30 favorites returns true; in that case the
     * over-limit tip is also shown.
     */
    public boolean isFavoriteLimitReached() {
        if (currentFavorites.size() < maxCount) {
            return false;
        }
        tipView.showText(0, context.getString(R.string.favorite_add_fail_notice, maxCount + ""));
        return true;
    }

    public void release() {
        viewPager = null;
        if (currentFavorites != null) {
            currentFavorites.clear();
            currentFavorites = null;
        }
        if (originalFavorites != null) {
            originalFavorites.clear();
            originalFavorites = null;
        }
        if (pendingAdditions != null) {
            pendingAdditions.clear();
            pendingAdditions = null;
        }
        if (pendingRemovals != null) {
            pendingRemovals.clear();
            pendingRemovals = null;
        }
        if (hotTagsRemaining != null) {
            hotTagsRemaining.clear();
            hotTagsRemaining = null;
        }
        if (onlineHotTags != null) {
            onlineHotTags.clear();
            onlineHotTags = null;

        }
        if (hotTagsShowing != null) {
            hotTagsShowing.clear();
            hotTagsShowing = null;
        }

        tagUiListener = null;
        tagChangeListener = null;
        countListener = null;
    }

    /**
     * The lists are stored, not copied, so onAddResult's additions and release's clearing act on
     * the caller's lists. Favorites are reset before the hot tags because the hot refresh excludes
     * the current favorites.
     */
    public void setTagData(List<String> originalFavorites, List<String> onlineHotTags) {
        this.originalFavorites = originalFavorites;
        this.onlineHotTags = onlineHotTags;
        resetCurrentFavorites();
        refreshHotTags();
    }

    public void selectFavoriteTab() {
        // Only page 0 switches to page 1; any other page is left as is.
        if (viewPager.getCurrentItem() == 0) {
            viewPager.setCurrentItem(1);
        }
    }

    public List<String> getPendingAdditions() {
        return pendingAdditions;
    }

    public List<String> getPendingRemovals() {
        return pendingRemovals;
    }
    /**
     * Null-checked, so after release it reports false instead of throwing.
     */
    public boolean  hasPendingChanges() {
        return (pendingRemovals != null && pendingRemovals.size() > 0) || (pendingAdditions != null && pendingAdditions.size() > 0);
    }
    public void  setCountListener( FavoriteActivity.OnIndexChangeListener countListener) {
        this.countListener = countListener;
    }
    public void setSubmitListener(FavoriteActivity.OnTagsSubmitListener submitListener) {
        this.submitListener = submitListener;
    }
    public void setTagUiListener(TagUiListener tagUiListener) {
        this.tagUiListener = tagUiListener;
    }

    public void setTagChangeListener(TagChangeListener tagChangeListener) {
        this.tagChangeListener = tagChangeListener;
    }

    /**
     * Receives onSubmitResult from onAddResult, onHotTagsUpdated from refreshHotTags and
     * onHotTagAdded from deleteUserTag.
     */
    public interface TagUiListener {
        void onSubmitResult(boolean success);

        void onHotTagsUpdated(List<String> hotTags);

        void onHotTagAdded(String tag);
    }

    /**
     * Receives onFavoritesLoaded from resetCurrentFavorites, onTagsAdded from onAddResult and
     * addFavoriteTags, and onTagDeleted from deleteHotTag.
     */
    public interface TagChangeListener {
        void onFavoritesLoaded(List<String> list);

        void onTagsAdded(boolean success, List<String> tags);

        void onTagDeleted(String tag);
    }

}
