/*
 * Shows the area under an article: original-source text, a read-original button, recommendations,
 * keyword tags, a report button, the comment header and a comment tip. onFinishInflate looks up
 * the child views, wires the clicks and applies the theme once. Setters that depend on a child
 * view return early while it is missing. Colors come from AppThemeManager's current theme and the
 * supportNightMode flag. Changing that flag does not repaint, so refreshTheme must be called
 * again. The report button opens a complaint menu built from the stored feedback parameters, so
 * these should be set before it is tapped.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.recommend.hotflock.AlveRixFlockItemView;

import java.util.List;

import app.analytics.StatsManager;
import app.elders.ElderViewStyler;

public class ArticleContentHeaderView extends LinearLayout {

    private TextView originalTextView;
    private TextView scannerOriginalView;
    private BaseRecommendView recommendedView;
    private ArticleTagArea tagArea;
    private View feedbackBtnArea;
    private TextView commentHeaderView;
    private View dividerLine;
    private AlveRixFlockItemView dailyFlockItemView;
    private ArticleCommentKOLTipView commentKOLTipView;
    /**
     * Passed to the complaint menu when the report button is tapped; null until setFeedBackParams.
     */
    private Bundle feedBackParams;
    private boolean supportNightMode = true;
    private ReadOriginalListener readOriginalListener;
    private String originalText = "";
    private View.OnClickListener closeTipsListener;
    private View commentItemView;

    public ArticleContentHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only a FragmentActivity context can host the menu; any other context makes the tap do
     * nothing. The click is logged before the menu is shown.
     */
    private void showComplaintMenu(@NonNull View v) {
        if (v.getContext() instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) v.getContext();
            StatsManager.getInstance().logEvent(activity, "ArticleReportBtnClick", "");
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            ContentComplaintMenuFragment contentComplaintMenuFragment = ContentComplaintMenuFragment.newInstance(feedBackParams);
            contentComplaintMenuFragment.show(fragmentManager, "content_complaint_menu_tag");
        }
    }

    /**
     * Night colors apply only when the theme is in night mode and night mode is supported; in
     * every other case the day colors are used.
     */
    public void refreshTheme() {
        this.recommendedView.updateTheme();
        if (this.tagArea != null) {
            this.tagArea.refreshTheme();
        }

        if (AppThemeManager.currentTheme.isNightMode() && supportNightMode) {
            originalTextView.setTextColor(getResources().getColor(R.color.list_title_unread_night_color));
            setBackgroundResource(R.color.article_content_bg_night_color);
            dividerLine.setBackgroundColor(getContext().getResources().getColor(R.color.divider_color_night));
            commentItemView.setBackgroundColor(getContext().getResources().getColor(R.color.channel_list_search_bar_bg_night));
            commentHeaderView.setTextColor(getContext().getResources().getColor(R.color.sylato_white_title_color_night));
            feedbackBtnArea.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.article_feed_back_btn_night_shape));
            scannerOriginalView.setTextColor(ContextCompat.getColor(getContext(), R.color.flock_item_divider_night_color));
        } else {
            commentHeaderView.setTextColor(getContext().getResources().getColor(R.color.sylato_title_color));
            commentItemView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            dividerLine.setBackgroundColor(getContext().getResources().getColor(R.color.flock_item_divider_day_color));
            originalTextView.setTextColor(getResources().getColor(R.color.sns_comment_send_color));
            feedbackBtnArea.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.article_feed_back_btn_shape));
            scannerOriginalView.setTextColor(ContextCompat.getColor(getContext(), R.color.article_bottom_original_tv_color));
            setBackgroundResource(R.color.sylato_main_background);
        }
        if (this.commentKOLTipView != null) {
            this.commentKOLTipView.applyTheme(this.supportNightMode);
        }
        if (this.dailyFlockItemView != null) {
            this.dailyFlockItemView.applyTheme();
        }
    }

    /**
     * Returns 0 if the comment item was not found, and also before layout, when its height is
     * still 0.
     */
    public int getViewHeight() {
        return commentItemView == null ? 0 : commentItemView.getHeight();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        originalTextView = findViewById(R.id.article_content_original_tv);
        scannerOriginalView = findViewById(R.id.article_content_scanner_original_iv);
        scannerOriginalView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (readOriginalListener != null) {
                    readOriginalListener.onReadOriginalEvent();
                }
            }
        });
        // The looked-up view is cast to ArticleContentRecommendedView and stored as its base type.
        recommendedView = (ArticleContentRecommendedView) findViewById(R.id.article_content_recommendedv);
        feedbackBtnArea = findViewById(R.id.article_feedback_btn_area);
        feedbackBtnArea.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showComplaintMenu(v);
            }
        });
        tagArea = findViewById(R.id.article_tag_area);
        commentItemView = findViewById(R.id.comment_itemv);
        commentHeaderView = findViewById(R.id.comment_header_tv);
        ElderViewStyler.applyElderTitleStyle(commentHeaderView);
        dividerLine = findViewById(R.id.head_divider_line);
        this.commentKOLTipView = findViewById(R.id.article_comment_kol_tips_v);

        // The theme is applied here so the first display already has the right colors, after every
        // view it touches has been looked up.
        refreshTheme();
    }


    /**
     * The wrapper first hides the tip and then forwards the click to the caller's listener, which
     * may be null.
     */
    public void setCommentKOLTipsCloseListener(@Nullable final View.OnClickListener closeListener){
        if (commentKOLTipView == null){
            return;
        }
        commentKOLTipView.setCommentKOLTipsCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentKOLTipView != null){
                    commentKOLTipView.setVisibility(View.GONE);
                }
                if (closeListener != null){
                    closeListener.onClick(v);
                }
            }
        });
    }

    public void setCommentTipsVisibility(int visibility){
    }

    public void setContentComplaint(boolean showContentComplaint) {
        if (feedbackBtnArea == null) {
            return;
        }
        feedbackBtnArea.setVisibility(showContentComplaint ? VISIBLE : GONE);
    }

    /**
     * Old tags are cleared before the new list is set. The area is shown only outside elder mode
     * and when populateWords reports that something was placed.
     */
    public void setKeywords(List<RecommendItemModel> interestModels) {
        if (tagArea == null) {
            return;
        }
        tagArea.clearViews();
        tagArea.setTagModelList(interestModels);

        if (!ElderViewStyler.isElderMode() && tagArea.populateWords()) {
            tagArea.setVisibility(View.VISIBLE);
        } else {
            tagArea.setVisibility(View.GONE);
        }
    }

    public void setOriginalText(String text) {
        if (originalTextView == null) {
            return;
        }
        // Null or empty text leaves the current text and visibility as they are. Whitespace-only
        // text, such as "  ", trims to empty and hides the view.
        if (TextUtils.isEmpty(text)){
            return;
        }

        text = text.trim();
        if (TextUtils.isEmpty(text)){
            originalTextView.setVisibility(GONE);
            return;
        }
        originalTextView.setVisibility(VISIBLE);
        originalTextView.setText(text);
    }

    public void setScannerOriginalVisibility(boolean showOriginalView) {
        if (scannerOriginalView == null || feedbackBtnArea == null) {
            return;
        }

        // The meaning is inverted: true hides the read-original button, and false shows it.
        if (showOriginalView) {
            scannerOriginalView.setVisibility(GONE);
        } else {
            scannerOriginalView.setVisibility(VISIBLE);
        }

        ConstraintLayout.LayoutParams layoutParams = null;

        if (feedbackBtnArea.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            layoutParams = (ConstraintLayout.LayoutParams) feedbackBtnArea.getLayoutParams();
        }

        if (layoutParams != null) {
            // With the read-original button hidden, the feedback button is pinned to the parent's
            // start; with it shown, the button is pinned to the parent's end.
            layoutParams.startToStart = showOriginalView ? ConstraintLayout.LayoutParams.PARENT_ID : ConstraintLayout.LayoutParams.UNSET;
            layoutParams.endToEnd = showOriginalView ? ConstraintLayout.LayoutParams.UNSET : ConstraintLayout.LayoutParams.PARENT_ID;
        }
    }

    public void setShortVideoPause(ShortVideoPausable shortVideoPausable) {
        if (this.tagArea != null) {
            this.tagArea.setShortVideoPauseCallBack(shortVideoPausable);
        }
    }

    public BaseRecommendView getRecommendedView() {
        return this.recommendedView;
    }

    public void setFeedBackParams(Bundle params) {
        feedBackParams = params;
    }

    public void setIsSupportNightModel(boolean supportNightMode) {
        this.supportNightMode = supportNightMode;
    }

    public void setOnClickRecommendedItemListener(BaseRecommendView.ItemClickListener listener) {
        this.recommendedView.setOnItemClickListener(listener);
    }

    public void setOnCloseTipsClickListener(@Nullable View.OnClickListener listener) {
        this.closeTipsListener = listener;
    }

    public void setOnItemClickListener(ReadOriginalListener readOriginalListener) {
        this.readOriginalListener = readOriginalListener;
    }
}
