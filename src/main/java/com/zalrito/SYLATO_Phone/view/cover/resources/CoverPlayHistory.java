/*
 * Keeps a short rolling record of played items as one comma-joined string, stored in
 * CoverPreferences through the show-sorts setting. addPlayHistory reads that string and splits it
 * into a list. It drops the oldest entry when four are already held, appends the new item and
 * writes the re-joined string back. clearPlayHistory resets the stored string to empty.
 */
package com.zalrito.SYLATO_Phone.view.cover.resources;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.view.cover.CoverPreferences;

import java.util.ArrayList;
import java.util.Arrays;

public final class CoverPlayHistory {

    static void addPlayHistory(@NonNull String str, @NonNull Context context) {
        // A null or empty stored value gives an empty list, so the first call starts from nothing.
        ArrayList<String> history = parseHistory(getPlayHistory(context));
        // keep at most the latest four entries
        if (history.size() >= 4) {
            history.remove(0);
        }
        history.add(str);
        String joined = joinHistory(history);
        // The list is never empty after the add, so joined is not null here. It can still be empty
        // when every entry is blank, and then the stored value is left as it was.
        if (!TextUtils.isEmpty(joined)) {
            CoverPreferences.getInstance(context).setShowSorts(joined);
        }
        CoverResourceManager.log("addClientAdPlayHistory nowHistory: " + joined);
    }

    static void clearPlayHistory(@NonNull Context context) {
        CoverPreferences.getInstance(context).setShowSorts("");
    }

    @NonNull
    private static ArrayList<String> parseHistory(@Nullable String str) {
        if (TextUtils.isEmpty(str)) {
            return new ArrayList<>();
        }
        String[] split = str.split(",");
        if (split.length > 0) {
            return new ArrayList<>(Arrays.asList(split));
        }
        return new ArrayList<>();
    }

    @Nullable
    private static String joinHistory(@NonNull ArrayList<String> arrayList) {
        if (arrayList.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < arrayList.size(); index++) {
            String str = arrayList.get(index);
            // Empty and whitespace-only entries are skipped and the rest are trimmed. For example,
            // [" a", "", "b"] is written as "a,b".
            if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str.trim())) {
                builder.append(str.trim());
                if (index != arrayList.size() - 1) {
                    builder.append(",");
                }
            }
        }
        return builder.toString();
    }

    public static String getPlayHistory(@NonNull Context context) {
        return CoverPreferences.getInstance(context).getShowSorts();
    }
}
