/*
 * Shows the header and load state above a comment section: a title with a default string, an
 * optional description, a divider, a spacer and an inner state view whose load state the owner
 * drives. Child views are looked up only in onFinishInflate, so the view must come from XML; both
 * constructors take attributes. Setters that skip the null check need that lookup to have run
 * first.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import app.executor.AppSettings;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentStateView;

/**
 * #feature# 评论视图状态
 */
public class FeatureCommentStateView  extends LinearLayout{
    /**
     * Set in onFinishInflate. setLoadState tolerates null here, but setOnClickListener does not.
     */
    private ArticleCommentStateView stateView;
    private TextView titleView;
    private View dividerView;
    private View spaceView;
    private TextView descView;
    private View stateLayout;

    public FeatureCommentStateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Always reports disabled, whatever setEnabled was given. The click listener goes to the inner
     * state view instead, through the override below.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * Picks divider and title colours from the app's night-mode setting. The description and state
     * views keep their own colours.
     */
    public void updateTheme(){
        if (AppSettings.isNightModel(getContext())) {
            dividerView.setBackgroundColor(getResources().getColor(R.color.divider_color_night));
            titleView.setTextColor(getResources().getColor(R.color.topic_list_title_night_color));
        } else {
            dividerView.setBackgroundColor(getResources().getColor(R.color.divider_color));
            titleView.setTextColor(getResources().getColor(R.color.feature_sponsor_title_text_color));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.stateView = findViewById(R.id.feature_comment_state_view);
        this.titleView = findViewById(R.id.feature_comment_state_title);
        this.descView = findViewById(R.id.feature_comment_state_desc);
        this.dividerView = findViewById(R.id.feature_comment_state_divider);
        this.spaceView = findViewById(R.id.feature_state_space_view);
        // The spacer height is fixed at 215 pixels. The existing params object is changed before
        // the first layout, so no setLayoutParams call is needed.
        ViewGroup.LayoutParams layoutParams = this.spaceView.getLayoutParams();
        layoutParams.height = 215;
        this.stateLayout =  findViewById(R.id.feature_comment_state_ll);
    }

    public void setCommentStateViewVisibility(int visibility){
        this.stateLayout.setVisibility(visibility);
    }


    public void setLoadState(ArticleCommentStateView.LoadState loadState) {
        if (this.stateView != null){
            this.stateView.setLoadState(loadState);
        }
    }

    public void setTitle(String title) {
        if (this.titleView == null){
            return;
        }
        // A null or empty title falls back to the default title string resource.
        if (TextUtils.isEmpty(title)){
            this.titleView.setText(getResources().getString(R.string.feature_comment_title));
        } else {
            this.titleView.setText(title);
        }

    }

    public void setDesc(String desc) {
        if (this.descView == null){
            return;
        }
        // An empty description hides the text view rather than leaving an empty line.
        if (!TextUtils.isEmpty(desc)){
            this.descView.setText(desc);
            this.descView.setVisibility(VISIBLE);
        } else {
            this.descView.setVisibility(GONE);
        }
    }

    public void setSpaceViewVisibility(int visibility){
        this.spaceView.setVisibility(visibility);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
       this.stateView.setOnClickListener(l);
    }

    public FeatureCommentStateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
