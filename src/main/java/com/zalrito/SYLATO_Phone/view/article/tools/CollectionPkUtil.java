/*
 * Holds static, process-wide sets of collected article pks and of pks whose collection was
 * cancelled, both starting as TreeSets, so they iterate in string order rather than insertion
 * order. findData loads the collected set from ArticleStore, and saveData writes it back; the
 * cancelled set is not stored by this class. Adding a single pk to either set caps it at 1000
 * entries by dropping the first pk in sort order.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import app.executor.ArticleStore;

public class CollectionPkUtil {

    /**
     * 收藏记录集合
     */
    private static Set<String> collectionPKSet = new TreeSet<String>();


    /**
     * 取消的文章的pk结果
     */
    private static Set<String> cancelCollectionPKSet = new TreeSet<String>();


    /**
     * 从文件中读取数组
     */
    public static void findData(@NonNull Context context) {
        // Loading happens only while the set is empty, so once it holds even one pk, repeated
        // calls do not merge the stored copy in again.
        if (collectionPKSet != null && collectionPKSet.size() == 0) {
            ArticleStore articleStore = new ArticleStore();
            Set<String> set = articleStore.loadCollection(context);
            if (set != null) {
                collectionPKSet.addAll(set);
            }
        }
    }

    /**
     * 移除取消收藏记录
     */
    public static void removeCancelCollection(String articlePK) {

        // 取消收藏记录
        Set<String> tempCancelCollectionPKSet=getCancelCollectionPKSet();

        if (tempCancelCollectionPKSet != null) {
            boolean contains = false;
            if (articlePK != null) {
                contains = tempCancelCollectionPKSet.contains(articlePK);
            }
            // A null pk is never looked up, so the call does nothing for null.
            if (contains) {
                tempCancelCollectionPKSet.remove(articlePK);
            }
        }
    }
    /**
     * 移除收藏记录
     */
    public static void removeCollection(String articlePK) {

        if (getCollectionPKSet()!=null) {
            // 收藏记录
            Set<String> tempCollectionPKSet=getCollectionPKSet();

            if (tempCollectionPKSet != null) {
                boolean contains = false;
                if (articlePK != null) {
                    contains = tempCollectionPKSet.contains(articlePK);
                }
                if (contains) {
                    tempCollectionPKSet.remove(articlePK);
                }
            }
        }
    }

    /**
     * 存储文件
     */
    public static void saveData(@NonNull Context context) {
        ArticleStore articleStore = new ArticleStore();
        articleStore.saveCollection(collectionPKSet, context);
    }

    /**
     * 存放取消收藏记录
     */
    public static void setCancelCollectionPKSet(
            Set<String> cancelCollectionPKSetResult) {
        // Replaces the shared set by reference, so later adds and removes act on the caller's set;
        // with null, the single-pk add and removeCancelCollection do nothing.
        cancelCollectionPKSet = cancelCollectionPKSetResult;
    }

    /**
     * 收藏记录集合
     */
    public static Set<String> getCollectionPKSet() {
        return collectionPKSet;
    }

    /**
     * 取消收藏记录集合
     */
    public static Set<String> getCancelCollectionPKSet() {
        return cancelCollectionPKSet;
    }


    /**
     * 存放本地收藏记录
     */
    public static void setCollectionPKSet(Set<String> collectionPKSetResult) {
        // Merges into the existing set instead of replacing it, and pks already present are not
        // duplicated.
        collectionPKSet.addAll(collectionPKSetResult);
    }

    /**
     * 存放本地收藏记录
     */
    public static void setCollectionPKSet(String articlePK) {

        if (collectionPKSet == null) {
            return;
        }


        collectionPKSet.add(articlePK);
        // Example: when an add makes 1001 entries, the sorted list copy drops its first (smallest)
        // pk and the other 1000 refill the set, so the dropped pk may be the one just added.
        if (collectionPKSet.size() > 1000) {
            List<String> tempList = new ArrayList<String>();
            tempList.addAll(collectionPKSet);
            tempList.remove(0);
            // Removing the set from itself empties it before the refill from the trimmed list.
            collectionPKSet.removeAll(collectionPKSet);
            collectionPKSet.addAll(tempList);
        }
    }

    /**
     * 存放取消收藏记录
     */
    public static void setCancelCollectionPKSet(String articlePK) {

        if (cancelCollectionPKSet == null) {
            return;
        }

        cancelCollectionPKSet.add(articlePK);

        // Same 1000-entry cap and smallest-first trimming as for the collected set.
        if (cancelCollectionPKSet.size() > 1000) {
            List<String> tempList = new ArrayList<String>();
            tempList.addAll(cancelCollectionPKSet);
            tempList.remove(0);
            cancelCollectionPKSet.removeAll(cancelCollectionPKSet);
            cancelCollectionPKSet.addAll(tempList);
        }
    }

    // 清理取消记录
    public static void clearCancelList(){
        cancelCollectionPKSet.clear();
    }
    // 清理收藏记录
    public static void clearCollection() {
        collectionPKSet.clear();
    }
}
