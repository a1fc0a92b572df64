/*
 * Runnable that deletes one cached post, chosen by item id and type, through a new
 * PostCacheManager when run, and does nothing when type or item id is null or empty.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.view.post.PostCacheManager;

import java.lang.ref.WeakReference;

public class PostActionTask implements Runnable {
    private Context context;
    private String type;
    private String itemId;

    PostActionTask(@NonNull Context context, String type, String itemId) {
        this.type = type;
        this.itemId = itemId;
        // Keeps only the application context, so a task that runs later does not hold on to the
        // caller's activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        if (this.context != null
                && !TextUtils.isEmpty(type)
                && !TextUtils.isEmpty(itemId)) {
            PostCacheManager postCacheManager = new PostCacheManager(this.context);
            postCacheManager.deletePost(itemId, type);
        }
    }
}
