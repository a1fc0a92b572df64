/*
 * Remembers the last post URL and task id, link content, an analysis picture and title, post
 * comment content and a boolean post-type flag in one preference file, each under its own fixed
 * key. Every setter writes with apply, so readers see the new value at once while the disk write
 * finishes in the background. Each string getter returns an empty string for a key that was never
 * set.
 */
package app.flock;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.device.PrefsCache;

public class PostLinkPrefs {

    @NonNull
    private final SharedPreferences prefs;

    private PostLinkPrefs(Context context) {
        prefs = PrefsCache.getPreferences(context, "post_link_sp_name");
    }

    /**
     * Each call wraps the preferences afresh; an instance holds nothing but the SharedPreferences
     * reference, so several can coexist.
     */
    @NonNull
    public static PostLinkPrefs create(Context context) {
        return new PostLinkPrefs(context);
    }

    /**
     * Overwrites any earlier URL; only the latest is kept.
     */
    public void setLastPostUrl(@NonNull String url) {
        SharedPreferences.Editor editor = prefs.edit();
        String key = "last_post_url_key";
        editor.putString(key, url).apply();
    }

    public String getLastPostUrl() {
        return prefs.getString("last_post_url_key", "");
    }

    public void setLastTaskId(@NonNull String id) {
        SharedPreferences.Editor editor = prefs.edit();
        String key = "last_task_id_key";
        editor.putString(key, id).apply();
    }

    public String getLastTaskId() {
        return prefs.getString("last_task_id_key", "");
    }

    public void setLinkContent(@NonNull String last_content) {
        SharedPreferences.Editor editor = prefs.edit();
        String key = "link_content_key";
        editor.putString(key, last_content).apply();
    }

    public String getLinkContent() {
        return prefs.getString("link_content_key", "");
    }

    public void setAnalysisPic(@NonNull String last_pic) {
        SharedPreferences.Editor editor = prefs.edit();
        String key = "analysis_pic_key";
        editor.putString(key, last_pic).apply();
    }

    public String getAnalysisPic() {
        return prefs.getString("analysis_pic_key", "");
    }

    public void setAnalysisTitle(@NonNull String last_title) {
        SharedPreferences.Editor editor = prefs.edit();
        String key = "analysis_title_key";
        editor.putString(key, last_title).apply();
    }

    public String getAnalysisTitle() {
        return prefs.getString("analysis_title_key", "");
    }

    /**
     * Drops every stored value; afterwards all string getters return empty strings and isPostType
     * returns false.
     */
    public void clear() {
        prefs.edit().clear().apply();
    }

    public void setPostCommentContent(String last_content) {
        SharedPreferences.Editor editor = prefs.edit();
        String key = "post_comment_content_key";
        editor.putString(key, last_content).apply();
    }

    public String getPostCommentContent() {
        return prefs.getString("post_comment_content_key", "");
    }

    public void setPostType(boolean is_click) {
        SharedPreferences.Editor editor = prefs.edit();
        String key = "post_type_key";
        editor.putBoolean(key, is_click).apply();
    }

    /**
     * Reads false until setPostType has stored a value.
     */
    public boolean isPostType() {
        return prefs.getBoolean("post_type_key", false);
    }
}
