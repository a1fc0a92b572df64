/*
 * Builds the `javascript:` URL that hands article data to a loaded dynamic template, with support
 * for two template APIs. If the template's `tpl_init` has no `setArticleInfo`, the statement uses
 * the older pair `setArticleHeader` and `setArticleMain`, with JSON built by the helper methods
 * below. Otherwise it passes the client JSON, the base JSON and the server configs to
 * `setArticleInfo`.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.SYLATOApplication;

import java.io.File;

import app.util.FileStorage;

import org.json.JSONObject;

public final class DynamicTplHelper {
    private static final String LOG_TAG = "DynamicTplHelper";

    public static String getDynamicTplJsStatement(@NonNull DynamicTplClientParams mClientParams,
                                                  @NonNull DynamicTplBaseParams baseParams,
                                                  @Nullable String configs) {
        // The older path calls `prompt('initTempletError','')` when `setArticleMain` returns a
        // falsy value. `configs` is inserted as raw JS source, and a null value becomes the empty
        // string literal `''`.
        final String js = String.format("javascript:if(typeof tpl_init.setArticleInfo == typeof undefined){" +
                        "tpl_init.setArticleHeader(%s); " +
                        "var isSuccess = tpl_init.setArticleMain(%s);" +
                        "%s" +
                        "}else{" +
                        "tpl_init.setArticleInfo(%s,%s,%s);" +
                        "}",
                compatOldHeaderJsParams(mClientParams, baseParams),
                compatOldContentJsParams(mClientParams, baseParams),
                compatOldTplErrorHandleJS(),
                mClientParams.toJson(), baseParams.toJson(), (configs != null ? configs : "''"));

        // In the main process, the built statement is also written over a file named `json1.txt`
        // in a `Test` directory, and the configs are logged.
        if (SYLATOApplication.isMainProcess) {
            final File createFile = FileStorage.getInstance().getOrCreateFile("Test", "json1.txt", SYLATOApplication.getInstance());
            FileStorage.getInstance().writeText(js, createFile, false);
            Log.d(LOG_TAG, "getDynamicTplJsStatement serverParams: " + configs);
        }
        return js;
    }

    /**
     * Builds `{"article":{title, author, date, font_src, font_type, font_b_src, font_b_type,
     * is_night}}` for the older header call. The `b` font keys repeat the same font source and
     * type, and `is_night` is the string `"true"` or `"false"`, not a boolean.
     */
    private static String compatOldHeaderJsParams(@NonNull DynamicTplClientParams mClientParams, @NonNull DynamicTplBaseParams baseParams) {
        final JSONObject tem = new JSONObject();

        // `JSONObject.put` with a null value removes the key, so missing fields are left out. If
        // an exception is thrown, whatever was built so far is returned, which may be `{}`.
        try {
            JSONObject oldParams = new JSONObject();
            oldParams.put("title", baseParams.getTitle());
            oldParams.put("author", baseParams.getAuthorName());
            oldParams.put("date", baseParams.getPublicationDate());
            oldParams.put("font_src", mClientParams.getFontSrc());
            oldParams.put("font_type", mClientParams.getFontType());
            oldParams.put("font_b_src", mClientParams.getFontSrc());
            oldParams.put("font_b_type", mClientParams.getFontType());
            oldParams.put("is_night", String.valueOf(mClientParams.isNight()));

            tem.put("article", oldParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(LOG_TAG, "compatOldHeaderJsParams: " + tem.toString());
        return tem.toString();
    }

    /**
     * Builds `{"article":{content, font_size, _save_traffic}}` for the older `setArticleMain`
     * call; font_size is a number and `_save_traffic` is a boolean.
     */
    private static String compatOldContentJsParams(@NonNull DynamicTplClientParams mClientParams, @NonNull DynamicTplBaseParams baseParams) {
        final JSONObject tem = new JSONObject();

        try {
            JSONObject oldParams = new JSONObject();
            oldParams.put("content", baseParams.getContent());
            oldParams.put("font_size", mClientParams.getFontSize());
            oldParams.put("_save_traffic", mClientParams.isSavableTraffic());

            tem.put("article", oldParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(LOG_TAG, "compatOldContentJsParams: " + tem.toString());
        return tem.toString();
    }

    private static String compatOldTplErrorHandleJS() {
        return "if(!isSuccess){prompt('initTempletError','');}";
    }

}
