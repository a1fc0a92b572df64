/*
 * Wraps one comment row for a feature list. The constructors inflate a layout that holds a comment
 * view and a divider. bindData hands a writer model and the click listeners to the inner comment
 * view, and the other setters pass options through to it. The divider colour changes only when
 * updateDividerColor is called, so the owner calls it after building the row and again after a
 * theme switch.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.ArticleCommentFourItemView;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;

public class FeatureCommentItemView extends LinearLayout{

    /**
     * Inner comment view taken from the inflated layout. Every forwarding method returns quietly
     * when the layout has no view with this id.
     */
    private ArticleCommentFourItemView commentView;
    private Context context;
    private ArticleWriterProModel writerModel;
    private View dividerView;

    public FeatureCommentItemView(Context context) {
        super(context);
        this.initView(context);
    }

    public FeatureCommentItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public FeatureCommentItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    /**
     * All three constructors come here. inflate attaches the layout to this view, so the
     * findViewById lookups below search that new layout.
     */
    private void initView(Context context){
        this.context = context;
        LinearLayout.inflate(getContext(), R.layout.feature_comment_item, this);
        this.commentView = findViewById(R.id.feature_comment_item_view);
        this.dividerView = findViewById(R.id.feature_comment_diver);
    }

    /**
     * Takes the divider colour from the global theme's night flag. dividerView is not
     * null-checked, so the layout must contain the divider id.
     */
    public void updateDividerColor() {
        if (AppThemeManager.currentTheme.isNightMode()) {
            this.dividerView.setBackgroundColor(getResources().getColor(R.color.article_tool_morebar_button_bg_onclick_night));
        } else {
            this.dividerView.setBackgroundColor(getResources().getColor(R.color.alverix_list_divider));
        }
    }


    /**
     * Stores the model and rebinds the comment view on every call, with no equality check. The
     * listeners replace any that a previous bind set.
     */
    public void bindData(ArticleWriterProModel writerModel, boolean isBoxView, FeatureProAdapter.CommentClickListener commentClickListener, FeatureProAdapter.CommentLongClickListener commentLongClickListener) {
        if (this.commentView != null){
            this.writerModel = writerModel;
            this.commentView.setValue(writerModel, isBoxView);
            this.commentView.setOnClickListener(commentClickListener);
            this.commentView.setOnLongClickListener(commentLongClickListener);
        }
    }

    public void setMoreIvClickListener(View.OnClickListener onClickListener) {
        if (commentView == null) {
            return;
        }
        commentView.setMoreIvClickListener(onClickListener);
    }

    public void setShowCommentShare(boolean isShowCommentShare) {
        if (commentView == null) {
            return;
        }
        commentView.setShowCommentShare(isShowCommentShare);
    }
}
