/*
 * A process-wide singleton that keeps reading state for one article at a time in the default
 * SharedPreferences. Progress is stored as "pk,progress" and is read back only for the same pk.
 * Position is stored separately under its own key as "pk,scrollY,wholeH" and is only written and
 * cleared here.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class ReadProgressStore {
    private static volatile ReadProgressStore instance;
    private SharedPreferences prefs;

    private ReadProgressStore(Context context){
        // Uses the application context, so the singleton does not hold on to an Activity.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Double-checked locking on a volatile field. Only the context from the first call is used;
     * later contexts are ignored.
     */
    public static final ReadProgressStore getInstance(Context context){
        if (instance == null) {
            synchronized (ReadProgressStore.class) {
                if (instance == null) {
                    instance = new ReadProgressStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns 0 when nothing is stored, when the stored pk differs, or when parsing fails, since
     * the exception is caught. Example: with "42,73" stored, pk "42" gives 73 and pk "7" gives 0.
     */
    public int getReadProgress(@NonNull String pk){
        try {
            String progressText = prefs.getString("article_read_progress_key",null);
            if (progressText != null){
                String[] split = progressText.split(",");
                if (split.length > 1 && split[0].equals(pk)){
                    return Integer.valueOf(split[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * An empty pk is ignored; otherwise the single stored position is overwritten.
     */
    public void saveReadPosition(String pk, int scrollY, int wholeH){
        if (TextUtils.isEmpty(pk)){
            return;
        }
        String currentProgress = "" + pk + "," + scrollY + "," + wholeH;
                prefs.edit().putString("article_read_position_key",currentProgress).apply();
    }

    /**
     * Only one entry is kept, so saving progress for a new article discards the previous article's
     * progress.
     */
    public void saveReadProgress(@NonNull String pk, int progress){

        clearReadProgress();

        String currentProgress = "" + pk + "," + progress;
        prefs.edit().putString("article_read_progress_key",currentProgress).apply();
    }

    public void clearReadPosition(){
        prefs.edit().remove("article_read_position_key").apply();
    }

    public void clearReadProgress(){
        prefs.edit().remove("article_read_progress_key").apply();
    }
}
