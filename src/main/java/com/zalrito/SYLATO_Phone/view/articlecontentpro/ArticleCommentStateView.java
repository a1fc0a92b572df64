/*
 * A placeholder above the comment list that shows a loading indicator, an empty-state sofa image
 * or a filter tip, and collapses once comments are loaded. onFinishInflate binds the children,
 * applies the theme and starts in isLoading. isContentShown records whether the placeholder takes
 * space. isLoaded hides everything and sets a negative top padding equal to the measured height.
 * The other states restore zero padding only when coming from that collapsed state.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

public class ArticleCommentStateView extends LinearLayout {
    private ImageView sofaImage;
    private SylatoLoading loadingView;
    private View filterTipView;
    private boolean isContentShown = true;
    private boolean supportNightModel = true;


    /**
     * Must run after onFinishInflate, because sofaImage is bound there. setIsSupportNightModel
     * does not reapply the theme, so call this afterwards.
     */
    public void applyTheme() {
        if (AppThemeManager.currentTheme.isNightMode() && supportNightModel) {
            setBackgroundResource(R.color.sylato_main_background_night);
            sofaImage.setBackgroundResource(R.drawable.ic_topic_sofa_night);
        } else {
            setBackgroundResource(R.color.sylato_main_background);
            sofaImage.setBackgroundResource(R.drawable.ic_topic_sofa);
        }
    }

    public ArticleCommentStateView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        sofaImage = findViewById(R.id.article_content_comment_sofa_iv);
        loadingView = findViewById(R.id.article_content_comment_loadingv);
        filterTipView = findViewById(R.id.filter_comment_tip_v);
        applyTheme();
        setLoadState(LoadState.isLoading);
    }

    public void setIsSupportNightModel(boolean isSupportNightModel) {
        this.supportNightModel = isSupportNightModel;

    }


    public enum LoadState {
        isEmpty, isLoading, isLoaded, isNoComment
    }

    public void setLoadState(LoadState state) {
        switch (state) {
            case isEmpty:
                filterTipView.setVisibility(GONE);
                sofaImage.setVisibility(VISIBLE);
                loadingView.setVisibility(GONE);
                setVisibility(VISIBLE);
                if (!isContentShown) {
                    isContentShown = true;
                    setPadding(0, 0, 0, 0);
                }
                break;
            // Unlike the other shown states, this one does not call setVisibility(VISIBLE). After
            // isLoaded, the view stays GONE while its children switch.
            case isLoading:
                sofaImage.setVisibility(INVISIBLE);
                filterTipView.setVisibility(GONE);
                loadingView.setVisibility(VISIBLE);
                if (!isContentShown) {
                    isContentShown = true;
                    setPadding(0, 0, 0, 0);
                }
                break;
            case isNoComment:
                // The filter tip is VISIBLE here, in place of the sofa image.
                filterTipView.setVisibility(VISIBLE);
                sofaImage.setVisibility(GONE);
                loadingView.setVisibility(GONE);
                setVisibility(VISIBLE);
                if (!isContentShown) {
                    isContentShown = true;
                    setPadding(0, 0, 0, 0);
                }
                break;
            case isLoaded:
            default:
                // Only the first isLoaded after a shown state has an effect, and repeated calls do
                // nothing. Example: with a measured height of 200, the top padding becomes -200.
                if (isContentShown) {
                    isContentShown = false;
                    sofaImage.setVisibility(GONE);
                    loadingView.setVisibility(GONE);
                    filterTipView.setVisibility(GONE);
                    setVisibility(GONE);
                    setPadding(0, -getMeasuredHeight(), 0, 0);
                }
                break;
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener onClickListener) {
        if (sofaImage != null) {
            sofaImage.setOnClickListener(onClickListener);
        }
    }
}
