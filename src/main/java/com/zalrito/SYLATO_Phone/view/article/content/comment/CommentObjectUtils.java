/*
 * Keeps two comma-joined lists of comment ids in SharedPreferences: one of liked comments and one
 * of cancelled likes. object() appends an id to the list for its new state and then removes it
 * from the opposite list. Each list is capped at COMMENT_OBJECT_LIMIT_NUM entries by dropping the
 * oldest id. The public getters split a stored string back into a modifiable list.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.config.SettingsStore2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 评论点赞保存历史记录工具
 */
public class CommentObjectUtils {
    private static final String COMMENT_OBJECT_RECORDER_KEY = "commentObjectedRecorder";
    private static final String COMMENT_CANCEL_OBJECTED_RECORDER = "commentCancelObjectedRecorder";

    /**
     * 保存的评论点赞数量
     */
    public static final int COMMENT_OBJECT_LIMIT_NUM = 100;

    /**
     * Bundle key under which the loader reads the comment model as a Parcelable.
     */
    public static final String ARGS_COMMENT_MODEL_KEY = "comment_model_args_key";

    /**
     * 用于分割字符串
     */
    private static final String SPLIT = ",";

    /**
     * 保存点赞的评论id
     *
     * @param isObjected 点赞/取消点赞
     * @param commentId  评论Id
     */
    private static final void addCommentObjectedRecorder(boolean isObjected, String commentId, Context context) {
        SharedPreferences sharedPreferences = SettingsStore2.getInstance(context).getRootPreferences();
        String key = isObjected ? COMMENT_OBJECT_RECORDER_KEY : COMMENT_CANCEL_OBJECTED_RECORDER;
        String commentIds = sharedPreferences.getString(key, "");
        // When nothing is stored yet, the id is written alone so the string never starts with a
        // comma.
        if (TextUtils.isEmpty(commentIds)) {
            sharedPreferences.edit().putString(key, commentId).commit();
        } else {
            String[] mIdsTemp = commentIds.split(SPLIT);
            StringBuilder sb = new StringBuilder(commentIds);
            // A list of 99 ids grows to 100. At 100, the first id and its comma are deleted before
            // appending; for "a,b,…" the delete removes "a,", so the count stays at 100.
            if (mIdsTemp.length < COMMENT_OBJECT_LIMIT_NUM) {
                sb.append(SPLIT).append(commentId);
                sharedPreferences.edit().putString(key, sb.toString()).commit();
            } else {
                sb.delete(0, mIdsTemp[0].length() + 1);
                sb.append(SPLIT).append(commentId);
                sharedPreferences.edit().putString(key, sb.toString()).commit();
            }
        }
    }

    /**
     * 获取取消点赞完成的评论id
     */
    public static final List<String> getAllCommentCancelObjectedRecorder(Context context) {
        // An empty record splits to a single empty string, so this returns a one-element list
        // rather than an empty one.
        return new ArrayList<>(Arrays.asList(getAllCommentObjectedRecorderStr(false, context).split(SPLIT)));
    }

    /**
     * 获取全部点赞或取消点赞记录
     */
    private static final String getAllCommentObjectedRecorderStr(boolean isObjected, Context context) {
        SharedPreferences sharedPreferences = SettingsStore2.getInstance(context).getRootPreferences();
        return isObjected ? sharedPreferences.getString(COMMENT_OBJECT_RECORDER_KEY, "") : sharedPreferences.getString(COMMENT_CANCEL_OBJECTED_RECORDER, "");
    }

    /**
     * 做点赞、取消点赞状态的记录
     */
    public static final boolean object(Context context, boolean isObjected, String commentPk) {
        addCommentObjectedRecorder(isObjected, commentPk, context);
        // Returns true only if the id was found in, and removed from, the opposite state's list.
        return removeCommentObjectedRecorder(isObjected, commentPk, context);
    }

    /**
     * 从相反状态的记录中移除该评论id
     */
    private static final boolean removeCommentObjectedRecorder(boolean isObjected, String objectId, Context context) {
        List<String> mIds = new ArrayList<>(Arrays.asList(getAllCommentObjectedRecorderStr(!isObjected, context).split(SPLIT)));
        // Because split always yields at least one element, isEmpty never holds here. The isEmpty
        // check on objectId is what stops an empty id from matching the empty entry of a blank
        // record.
        if (mIds.isEmpty() || TextUtils.isEmpty(objectId) || !mIds.contains(objectId)) {
            return false;
        }
        // This is the opposite state's key, the same list that was read above.
        String key = isObjected ? COMMENT_CANCEL_OBJECTED_RECORDER : COMMENT_OBJECT_RECORDER_KEY;
        mIds.remove(objectId);

        StringBuffer sb = new StringBuffer();
        // Each id is prefixed with a comma and then the first character is deleted; if no ids are
        // left, an empty string is written.
        if (!mIds.isEmpty()) {
            for (String id : mIds) {
                sb.append(SPLIT).append(id);
            }
            sb.deleteCharAt(0);
        }
        SettingsStore2.getInstance(context).getRootPreferences().edit().putString(key, sb.toString()).commit();
        return true;
    }

    /**
     * 获取点赞完成的评论id
     */
    public static final List<String> getAllCommentObjectedRecorder(Context context) {
        return new ArrayList<>(Arrays.asList(getAllCommentObjectedRecorderStr(true, context).split(SPLIT)));
    }
}
