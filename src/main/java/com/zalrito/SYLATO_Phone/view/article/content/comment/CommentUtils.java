/*
 * Gathers helpers for comment screens: constants and keys they share, a persistent record of liked
 * and like-cancelled comment pks, a check for whether a pk belongs to the logged-in user, copying
 * a comment's text and starting a report. The like record keeps two comma-joined strings in the
 * root SharedPreferences, one per state, each capped at 100 entries. like() appends a pk to the
 * list for its new state and then drops it from the opposite list, so a pk moves between the two
 * as the user toggles.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;

import app.config.AppSettings;
import app.config.SettingsStore2;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;
import com.zalrito.SYLATO_Phone.view.share.ReportParams;
import com.zalrito.SYLATO_Phone.view.share.ShareActionTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.ClipboardUtils;
import app.util.DialogHelper;
import app.util.NetworkUtils;

public class CommentUtils {

    public static final String COMMENT_TYPE_NORMAL = "0";
    public static final String COMMENT_TYPE_WEEKEND = "1";
    public static final String COMMENT_TYPE_FEATURE = "2";
    public static final String ARGS_COMMENT_MODEL_KEY = "comment_model_args_key";
    public static final String SHARE_COMMENT_KEY = "share_comment_key";

    public static final String ARGS_ARTICLE_PK_KEY = "args_article_pk_key";
    public static final String ARGS_ARTICLE_TITLE_KEY = "args_article_title_key";
    public static final String ARGS_REPLY_CONTENT_PK_KEY = "args_reply_content_pk_key";

    //收集上一个界面或者Activity 传来的文章id、文章标题等数据
    public static final String ARGS_ARTICLE_MAIN_KEY = "args_article_main_key";
    public static final String ARGS_ARTICLE_SUB_KEY = "args_article_sub_key";
    public static final String ARGS_BLOCK_PK_KEY = "args_block_pk_key";
    public static final String ARGS_REPLEY_CONTENT_KEY = "args_comment_content_key";
    public static final String ARGS_MAIN_COMMENT_PK_KEY = "args_main_comment_pk_key";
    public static final String ARGS_INFORM_POSITION_KEY = "args_inform_position_key";
    public static final String ARGS_NEXT_POSITION_KEY = "next_position_args_key";


    public static final int LOAD_FIRST = 1;
    public static final int LOAD_UPDATE = 2;
    public static final int LOAD_NEXT = 3;
    public static final int LOAD_INFORM = 4;
    public static final int LOAD_DELETE = 5;
    private static final String COMMENT_LIKE_RECORDER_KEY = "commentLikedRecorder";
    private static final String COMMENT_CANCELLIKE_RECORDER_KEY = "commentCancelLikedRecorder"; //取消点赞
    /**
     * This is the entry cap for each record; once a record reaches it, adding an entry drops the
     * earliest one.
     */
    public static final int COMMENT_LIKE_LIMIT_NUM = 100;
    private static final String SPLIT=",";

    /**
     * Appends pk to the record for the given state without checking for duplicates, so liking the
     * same pk twice stores it twice. commit() writes synchronously before returning.
     */
    private static final void addCommentLikedRecorder(boolean isLiked,String pk, Context cxt){
        SharedPreferences preferences = SettingsStore2.getInstance(cxt).getRootPreferences();
        String key = null;
        if(!isLiked){
            key = COMMENT_CANCELLIKE_RECORDER_KEY;
        }else{
            key = COMMENT_LIKE_RECORDER_KEY;
        }
        String history = preferences.getString(key,"");
        if(TextUtils.isEmpty(history)){
            preferences.edit().putString(key,pk).commit();
        }else{
            String[] array = history.split(SPLIT);
            StringBuilder stringBuilder = new StringBuilder(history);
            if(array.length < COMMENT_LIKE_LIMIT_NUM){
                history = stringBuilder.append(SPLIT).append(pk).toString();
                preferences.edit().putString(key,history).commit();
            }else{
                // At the cap, the new entry is appended and then the first entry and its comma are
                // deleted. With 100 entries "a,b,...", adding x gives "b,...,x", which is still
                // 100.
                int position = array[0].length()+ 1 ;
                stringBuilder.append(SPLIT).append(pk);
                stringBuilder.delete(0,position);
                preferences.edit().putString(key,stringBuilder.toString()).commit();
            }
        }
    }

    /**
     * Looks in the record for the opposite state. If pk is there, removes its first occurrence,
     * writes the rest back under that opposite key and returns true; otherwise returns false.
     */
    private static final boolean removeCommentLikedRecorder(boolean isLiked,String pk, Context cxt){
        String removeKey = getAllCommentLikedRecorderStr(!isLiked,cxt);
        List<String> removeArray = new ArrayList<String>(Arrays.asList(removeKey.split(SPLIT)));
        if(!removeArray.isEmpty() && !TextUtils.isEmpty(pk)){
            if(removeArray.contains(pk)){
                String key = null;
                if(isLiked){
                    key = COMMENT_CANCELLIKE_RECORDER_KEY;
                }else{
                    key = COMMENT_LIKE_RECORDER_KEY;
                }
                removeArray.remove(pk);
                StringBuffer stringBuilder = new StringBuffer();
                if(!removeArray.isEmpty()){
                    for(String storeKey : removeArray){
                        // Each entry is prefixed with the separator and the leading one is cut
                        // afterwards; if nothing remains, an empty string is stored.
                        stringBuilder.append(SPLIT).append(storeKey);
                    }
                    stringBuilder.deleteCharAt(0);
                }
                SettingsStore2.getInstance(cxt).getRootPreferences().edit().
                        putString(key,stringBuilder.toString()).commit();
                return true;
            }
        }
        return false;
    }
    /**
     * An empty record splits into a list holding one empty string, so its size is 1, not 0.
     */
    public static final List<String> getAllCommentLikedRecorder(Context cxt){
        String history = getAllCommentLikedRecorderStr(true,cxt);
        String[] array = history.split(SPLIT);
        return new ArrayList<String>(Arrays.asList(array));
    }

    public static final List<String> getAllCommentCancelLikedRecorder(Context cxt){
        String history = getAllCommentLikedRecorderStr(false, cxt);
        String[] array = history.split(SPLIT);
        return new ArrayList<String>(Arrays.asList(array));
    }


    /**
     * Returns true only when pk was found in, and removed from, the opposite record. For example,
     * with isLiked true, pk "7" and a cancelled record "3,7", "7" is appended to the liked record,
     * the cancelled record becomes "3" and the result is true.
     */
    public static final boolean like(Context cxt,boolean isLiked,String pk){
        addCommentLikedRecorder(isLiked, pk, cxt);
        return removeCommentLikedRecorder(isLiked, pk, cxt);
    }

     private static final String getAllCommentLikedRecorderStr(boolean isLiked,Context cxt){
        SharedPreferences settingStore = SettingsStore2.getInstance(cxt).getRootPreferences();
        if(isLiked){
            return settingStore.getString(COMMENT_LIKE_RECORDER_KEY, "");
        }else{
            return settingStore.getString(COMMENT_CANCELLIKE_RECORDER_KEY, "");
        }
    }
    /**
     * Returns false when either the pk or the logged-in uid is empty; otherwise requires an exact
     * string match.
     */
    public static boolean isCurUser(Context cxt, String authorPk) {
        if (TextUtils.isEmpty(authorPk)) {
            return false;
        }
        String uid = AppSettings.getInstance(cxt).getLoginUid();
        if (TextUtils.isEmpty(uid)) {
            return false;
        }

        return uid.equals(authorPk);
    }


    public static void copyComment(Context cxt, GroupPostCommentModel mSelectedCommentData) {
        if(mSelectedCommentData == null || cxt == null ){
            return;
        }
        // Copying needs an Activity; any other Context returns without copying or giving feedback.
        if(!(cxt instanceof Activity)){
            return ;
        }
        ClipboardUtils.copyToClipboard((Activity)cxt,"",mSelectedCommentData.getContent(),R.string.article_comment_longclick_copy_tip);
    }

    public static void reportPost(String submodelPk, String discussionPk, String postPk, String replyCommentPk, Context cxt) {
        // Without a network connection, a toast is shown and no report task starts.
        if (!NetworkUtils.isNetworkConnected(cxt)){
            DialogHelper.showResToast(R.string.webservice_network_exception, Gravity.BOTTOM, cxt);
            return;
        }
        ReportParams reportParams = new ReportParams()
                .setDiscussionId(submodelPk).setPostId(discussionPk)
                .setCommentId(postPk).setChildCommentId(replyCommentPk);
        ShareActionTask.start(cxt,reportParams.build());
    }
}
