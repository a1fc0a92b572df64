/*
 * Removes comments by one author key from in-memory comment lists, changing the caller's lists in
 * place. It checks the top-level entries and one level of their child comments, but nothing
 * deeper. removeAuthorFeatureComments works on feature items that wrap a comment.
 * removeAuthorCommentsChecked works on plain comment lists and can empty the whole list when its
 * first entry is the main comment by that author. openAuthorProfile checks connectivity and then
 * passes the comment's author info to SnsBlacklistHelper.addToBlacklist.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureProModel;
import com.zalrito.SYLATO_Phone.view.snspro.SnsBlacklistHelper;

import java.util.ArrayList;
import java.util.List;

import app.util.DialogHelper;
import app.util.NetworkUtils;

/**
 * 评论过滤服务工具类
 */
public class CommentAuthorUtils {

    /**
     * 移除指定作者信息的评论，不验证网络请求。
     */
    public static void removeAuthorFeatureComments(@NonNull Context context, String authorPk, List<FeatureProModel> featureList){
        // A blank author key returns here, so blank or missing keys never match anything.
        if (context == null || featureList == null || featureList.isEmpty() || TextUtils.isEmpty(authorPk)){
            return;
        }
        // Walks from the end so that removing the entry at j does not shift the entries still to
        // be visited.
        for (int j = featureList.size() - 1; j >= 0; j--) {
            FeatureProModel proModel = featureList.get(j);
            if (proModel == null){
                continue;
            }
            ArticleWriterProModel writerModel = proModel.getCommentProModel();
            if (writerModel == null){
                continue;
            }

            String autherPk = writerModel.getAutherPk();
            if(TextUtils.isEmpty(autherPk)){
                continue;
            }
            if (authorPk.equals(autherPk)){
                // A matching feature is dropped together with its replies, so its child list needs
                // no scan.
                featureList.remove(proModel);
                continue;
            }
            // Children of a kept feature are filtered with hasChild false, which stops the
            // recursion after this one level.
            removeAuthorComments(writerModel.getChildCommentList(), false, authorPk);
        }
    }

    /**
     * Filters a comment list from the end. Matching entries are removed with all their replies.
     * Only when hasChild is true does it recurse into the children of kept entries, and always
     * with false, so at most two levels are touched.
     */
    private static void removeAuthorComments(@NonNull List<ArticleWriterProModel> wirterList, boolean hasChild, String authorPk){
        if (wirterList == null || wirterList.size() == 0 || TextUtils.isEmpty(authorPk)){
            return;
        }
        for (int j = wirterList.size() - 1; j >= 0; j--) {
            ArticleWriterProModel writerModel = wirterList.get(j);
            if (writerModel == null){
                continue;
            }
            String autherPk = writerModel.getAutherPk();
            if(TextUtils.isEmpty(autherPk)){
                continue;
            }
            if (authorPk.equals(autherPk)){
                wirterList.remove(writerModel);
                continue;
            }

            if (hasChild) {
                List<ArticleWriterProModel> childComments = writerModel.getChildCommentList();
                removeAuthorComments(childComments, false, authorPk);
            }

        }

    }

    /**
     * Returns true only in one case: hasMain is set and the first entry's author matches, after
     * the whole list is cleared. Otherwise it removes matches and returns false, even if some were
     * removed. Example with authorPk A and the list [main by A, reply by B, reply by A]: with
     * hasMain true the list is cleared and true returned. With hasMain false the list becomes
     * [reply by B] and false is returned.
     */
    public static boolean removeAuthorCommentsChecked(@NonNull Context context, String authorPk, ArrayList<ArticleWriterProModel> wirterList, boolean hasMain){
        if (context == null || wirterList == null || wirterList.isEmpty() || TextUtils.isEmpty(authorPk)){
            return false;
        }
        if (hasMain){
            ArticleWriterProModel writerPro = wirterList.get(0);
            if (writerPro != null && authorPk.equals(writerPro.getAutherPk())){
                wirterList.clear();
                return true;
            }
        }
        removeAuthorComments(wirterList, true, authorPk);
        return false;
    }

    /**
     * Passes hasMain false, so this always returns false; callers cannot learn from it whether
     * anything was removed.
     */
    public static boolean removeAuthorCommentsOnly(@NonNull Context context, String authorPk, ArrayList<ArticleWriterProModel> wirterList){
        return removeAuthorCommentsChecked(context, authorPk, wirterList, false);
    }

    public static void openAuthorProfile(@NonNull Context context, ArticleWriterProModel writerPro){
        if (context == null || writerPro == null){
            return;
        }
        // Offline, it only shows a bottom toast and skips the blacklist call.
        if (!NetworkUtils.isNetworkConnected(context)) {
            DialogHelper.showToast(context.getResources().getString(R.string.net_not_work), Gravity.BOTTOM, context);
            return ;
        }
        SnsBlacklistHelper.addToBlacklist(context, writerPro.getAutherInfoObj());
    }

}
