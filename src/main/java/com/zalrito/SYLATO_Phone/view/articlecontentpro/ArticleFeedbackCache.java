/*
 * A single shared instance keeps the last saved feedback model, backed by a named
 * SharedPreferences file. saveFeedback updates the in-memory copy and stores the model as JSON.
 * loadFeedback prefers the memory copy and otherwise parses the stored JSON once.
 * attachFeedbackState reads the complaint flag from a bundle, puts the loaded feedback into that
 * same bundle and reports whether both are present.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalrito.SYLATO_Phone.model.apimodel.KeyValueListModel;

import app.device.PrefsCache;

/**
 * 反馈缓存类
 */
public class ArticleFeedbackCache {
    /**
     * volatile, so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile ArticleFeedbackCache instance;

    @NonNull
    private final SharedPreferences preferences;
    private KeyValueListModel cachedFeedback;

    private ArticleFeedbackCache(Context context) {
        this.preferences = PrefsCache.getPreferences(context, "ComplaintDataSourcesPreferences");
    }

    /**
     * 获取单例实例
     */
    public static ArticleFeedbackCache getInstance(Context context) {
        if (instance == null) {
            synchronized (ArticleFeedbackCache.class) {
                if (instance == null) {
                    // Only the first caller's context builds the instance; later callers get it
                    // back whatever context they pass.
                    instance = new ArticleFeedbackCache(context);
                }
            }
        }
        return instance;
    }

    /**
     * 附加反馈状态到bundle
     *
     * @param bundle 需要附加数据的bundle
     * @return 有反馈数据且启用投诉时返回true，否则返回false
     */
    public boolean attachFeedbackState(Bundle bundle) {
        if (bundle == null) {
            return false;
        }

        // 解析文章投诉参数
        ArticleComplaintParams params = new ArticleComplaintParams();
        params.parse(bundle);

        // 加载反馈状态
        KeyValueListModel feedback = loadFeedback();
        // The feedback is put even when null, so after any non-null bundle passes through, this
        // key is present.
        bundle.putParcelable("key_value_model_key", feedback);

        // 检查是否启用投诉功能
        return feedback != null && params.isComplaintEnabled();
    }

    /**
     * 加载反馈状态
     */
    KeyValueListModel loadFeedback() {
        // 优先使用内存缓存
        if (cachedFeedback != null) {
            return cachedFeedback;
        }

        // 从持久化存储读取
        String feedbackJson = preferences.getString("article_feedback", "");
        // A missing key yields the empty default, so if nothing has been saved yet the method
        // returns null and caches nothing.
        if (TextUtils.isEmpty(feedbackJson)) {
            return null;
        }

        // 解析JSON数据
        KeyValueListModel keyValueListModel = new KeyValueListModel();
        Gson gson = new GsonBuilder().create();
        // A non-null parse result is kept, so later calls return it without reading storage again.
        cachedFeedback = gson.fromJson(feedbackJson, keyValueListModel.getGsonType());
        return cachedFeedback;
    }

    /**
     * 保存反馈状态
     */
    public void saveFeedback(KeyValueListModel feedback) {
        // A null argument is ignored, so this method cannot clear stored feedback. apply writes in
        // the background while the memory copy changes at once.
        if (feedback != null) {
            cachedFeedback = feedback;
            preferences.edit()
                    .putString("article_feedback", feedback.toJson())
                    .apply();
        }
    }
}
