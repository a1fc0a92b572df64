/*
 * Keeps a process-wide, sorted set of read article ids. The set is loaded from and saved through
 * ArticleStore, and each insert at 600 or more first drops ids to hold the size near 600.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.executor.ArticleStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ReadIdCache {
    /**
     * A TreeSet, so iteration follows string order, not insertion order.
     */
    private static Set<String> readIds = new TreeSet<>();

    public static void clearReadIds(@NonNull Context context) {
        if (readIds != null) {
            readIds.clear();
        }
        saveReadIds(context);
    }

    public static void loadReadIds(@NonNull Context context) {
        if (readIds == null) {
            return;
        }
        // Loads only into an empty set, so ids already added in memory are never merged with or
        // replaced by the stored copy.
        if (readIds.size() == 0) {
            ArticleStore manager = new ArticleStore();
            Set<String> mReadIds = manager.loadFeedback(context);
            if (mReadIds != null) {
                readIds.addAll(mReadIds);
            }
        }
    }

    public static void persistIfChanged(@NonNull Context context) {
        if (readIds == null) {
            return;
        }
        // Saves whenever the set is non-empty; an empty set is written only through clearReadIds.
        if (readIds.size() != 0) {
            saveReadIds(context);
        }
    }

    private static void saveReadIds(@NonNull Context context) {
        new ArticleStore().saveFeedback(readIds, context);
    }

    public static void addReadId(String id) {
        if (readIds == null) {
            return;
        }
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Once the cache holds 600 ids, drop the first 100 before adding
        if (readIds.size() >= 600) {
            // The first ids are the smallest in string order, not the oldest. Example: 600 ids
            // become 500, then 501 after the add, or stay 500 if the new id was among those kept.
            List<String> removeList = new ArrayList<>();
            removeList.addAll(readIds);
            for (int index = 0; index < 100 && index < removeList.size(); index++) {
                removeList.remove(0);
            }
            readIds.clear();
            readIds.addAll(removeList);
            readIds.add(id);
        } else {
            readIds.add(id);
        }
    }

    public static boolean isReadId(String id) {
        return !TextUtils.isEmpty(id) && readIds != null && readIds.contains(id);
    }
}
