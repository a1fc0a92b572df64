/*
 * Strips comments from a parsed comment result when their author key is in this instance's filter
 * list or in a blocked set shared by all instances. Callers set the list with setFilterAuthorPks,
 * then run filterComments on an AppCommentProResult, which is marked for a worker thread.
 * Afterwards hasFiltered tells whether anything was removed. The static blocked set is changed
 * only through setAuthorBlocked. applyFilterTipTheme separately colours a filter-tip layout for
 * night or day mode.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleCommentProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.executor.AppSettings;

/**
 * 评论过滤服务工具类
 */
public class CommentFilter {

    /**
     * Holds at most 500 keys after setFilterAuthorPks. When it is null or empty, filterComments
     * returns at once, so the blocked set alone never causes filtering.
     */
    private List<String> filterAuthorPks;
    /**
     * Set once any comment is removed, and no code here resets it, so it stays true for later
     * filterComments calls on the same instance.
     */
    private boolean filteredFlag = false;
    /**
     * Created on first use by setAuthorBlocked; being static, it applies to every CommentFilter.
     */
    private static HashSet<String> blockedAuthors;

    public CommentFilter(){

    }

    /**
     * Filters from the end so removals don't skip entries. A removed comment takes its replies
     * with it. hasChild true lets the children of kept comments be filtered one level down.
     */
    private void filterWriterComments(@NonNull List<ArticleWriterProModel> wirterList, boolean hasChild){

        if (wirterList == null || wirterList.size() == 0 || filterAuthorPks == null){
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
            // Example: with filter list ["a"] and blocked set {"b"}, comments by a and by b are
            // both removed and filteredFlag becomes true.
            if (filterAuthorPks.contains(autherPk) || isBlockedAuthor(autherPk)){
                wirterList.remove(writerModel);
                filteredFlag = true;
                continue;
            }

            if (hasChild) {
                List<ArticleWriterProModel> childComments = writerModel.getChildCommentList();
                filterWriterComments(childComments, false);
            }

        }

    }

    private static boolean isBlockedAuthor(String authorPk) {
        return !TextUtils.isEmpty(authorPk)&& blockedAuthors != null && blockedAuthors.contains(authorPk);
    }

    /**
     * A blank key is ignored; unblocking a key that was never blocked changes nothing.
     */
    public static void setAuthorBlocked(String authorPk, boolean isBlocked){
        if (TextUtils.isEmpty(authorPk)){
            return;
        }
        if (blockedAuthors == null){
            blockedAuthors = new HashSet<>();
        }
        if (isBlocked){
            blockedAuthors.add(authorPk);
        }else{
            blockedAuthors.remove(authorPk);
        }
    }

    /**
     * The layout must contain the three views with these ids; if one is missing, findViewById
     * returns null and the later setter calls throw.
     */
    public static void applyFilterTipTheme(@NonNull View layout, @NonNull Context context){
        if (layout == null || context == null){
            return;
        }
        TextView filterLable = (TextView)layout.findViewById(R.id.filter_comment_tv);
        View leftDivider = layout.findViewById(R.id.filter_comment_tip_left_divider_v);
        View rightDivider = layout.findViewById(R.id.filter_comment_tip_right_divider_v);
        if(AppSettings.isNightModel(context)){
            filterLable.setTextColor(ContextCompat.getColor(context, R.color.filter_comment_tip_night_color));
            leftDivider.setBackgroundResource(R.color.filter_comment_tip_divider_night_color);
            rightDivider.setBackgroundResource(R.color.filter_comment_tip_divider_night_color);
        }else {
            filterLable.setTextColor(ContextCompat.getColor(context, R.color.filter_comment_tip_color));
            leftDivider.setBackgroundResource(R.color.filter_comment_tip_divider_color);
            rightDivider.setBackgroundResource(R.color.filter_comment_tip_divider_color);
        }
    }

    @WorkerThread
    public void filterComments(AppCommentProResult appCommentProResult){
        if (filterAuthorPks == null || filterAuthorPks.size() == 0){
            return;
        }
        // Results rejected by AppBasicProResult.isNormal are left untouched.
        if (!AppBasicProResult.isNormal(appCommentProResult)){
            return;
        }
        ArrayList<ArticleCommentProModel> commentContents = appCommentProResult.getCommentContents();
        if (commentContents == null){
            return;
        }
        // Only each comment's writer list is filtered; the comment entry itself stays in
        // commentContents even if its writer list ends up empty.
        for (int i = commentContents.size() - 1; i >= 0 ; i --) {
            ArticleCommentProModel commentModel = commentContents.get(i);
            if (commentModel == null){
                continue;
            }
            List<ArticleWriterProModel> wirterList = commentModel.getCommentWriters();
            filterWriterComments(wirterList, true);
        }
    }

    /**
     * Keeps the caller's list by reference. Above 500 entries, subList gives a view of the first
     * 500 that is backed by that list. Example: 620 keys leave keys 0 to 499 active.
     */
    public void setFilterAuthorPks(ArrayList<String> filterCommentsPks){
        this.filterAuthorPks = filterCommentsPks;
        if (this.filterAuthorPks != null && this.filterAuthorPks.size() > 500){
            this.filterAuthorPks = this.filterAuthorPks.subList(0, 500);
        }
    }

    public boolean hasFiltered(){
        return filteredFlag;
    }

}
