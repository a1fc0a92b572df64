/*
 * Holds one process-wide sorted set of read recommendation keys, loaded from and saved to
 * ArticleStore's recommend storage. findData fills it only while it is empty, and setPkList adds
 * keys under a cap. isRead answers the lookups RecommendUtil uses when filtering recommendations.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import app.executor.ArticleStore;

public class RecommendReadInfoUtil {
    private static final Set<String> readPkSet = new TreeSet<>();

    public static void findData(@NonNull Context context) {
        if (readPkSet != null && readPkSet.size() == 0) {
            ArticleStore store = new ArticleStore();
            Set<String> readInfo = store.loadRecommend(context);
            if (readInfo != null) {
                readPkSet.addAll(readInfo);
            }
        }
    }

    public static void saveData(@NonNull Context context) {
        ArticleStore store = new ArticleStore();
        store.saveRecommend(readPkSet, context);
    }

    /**
     * 超过2000条时移除排序最前的一条
     */
    public static void setPkList(String articlePk) {
        Set<String> pks = readPkSet;
        if (pks == null) {
            return;
        }
        // The key is added before the size check, so the set reaches 2001 and then loses its first
        // key in sorted order, ending back at 2000; removeAll on itself empties the set before the
        // copy is restored.
        pks.add(articlePk);
        if (pks.size() > 2000) {
            List<String> prepareRemoveList = new ArrayList<>();
            prepareRemoveList.addAll(pks);
            prepareRemoveList.remove(0);
            pks.removeAll(pks);
            pks.addAll(prepareRemoveList);
        }
    }

    public static void clearInfo() {
        readPkSet.clear();
    }

    /**
     * Returns the live set itself, so changes made by the caller change read state.
     */
    public static Set<String> getReadPkList() {
        return readPkSet;
    }

    public static boolean isRead(String pk) {
        return !TextUtils.isEmpty(pk) && readPkSet.contains(pk);
    }

    public static void setReadPkList(Set<String> readPkList) {
        readPkSet.addAll(readPkList);
    }
}
