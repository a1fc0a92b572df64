/*
 * Bottom reply bar for an article. A tap on the bar opens the reply screen through the attached
 * BaseArticleContentView, and the reply button builds and sends the typed comment through
 * ShareActionTask. Sending first checks for empty text and for a network connection. Colours come
 * from the night-mode setting, the supportNightModel flag and immersiveColor. The view also
 * listens to a ValueAnimator to fade its own alpha and hides itself when the animation ends unless
 * keepVisible is set. Clicks do nothing until setBaseArticleContentView has been called.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.article.content.BaseArticleContentView;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentDataBuilder;
import com.zalrito.SYLATO_Phone.view.share.ShareActionTask;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import com.nineoldandroids.view.ViewHelper;
import app.executor.AppSettings;
import app.util.NetworkUtils;
import app.util.NotificationHelper;

/**
 * 底部回复栏
 */
@SuppressLint("NewApi")
public class ArticleCommentBottomBarView extends LinearLayout implements Animator.AnimatorListener,
        ValueAnimator.AnimatorUpdateListener {
    /**
     * Starting value only, replaced by the measured height on every size change.
     */
    protected int bottomBarHeight = 156;
    protected TextView inputEditText;
    private TextView replyButton;// 回复按钮
    private View dividerView;
    private View replyLayout;//回复布局
    /**
     * Reply button text colour in day mode, or when night mode is not supported. It must be set
     * before updateTheme reads it.
     */
    private int immersiveColor;
    /**
     * Checked when an animation ends. While false, the bar becomes GONE at that point.
     */
    private boolean keepVisible = false;// 是否一直显示
    private boolean animating = false;// 是否正在播放动画
    private boolean animationEnabled = false;
    /**
     * Plain value held for callers, cleared on detach.
     */
    private String pk;
    private BaseArticleContentView mBaseArticleContentView;
    /**
     * Read only by updateTheme, so a change takes effect at the next updateTheme call.
     */
    private boolean supportNightModel = true;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Detaching clears the animation state and pk, so a reattached bar starts from idle.
        this.animating = false;
        this.pk = null;
        this.animationEnabled = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        new StringBuilder().append("onSizeChanged  ").append(getMeasuredHeight());
        // Takes the measured height on every size change, replacing the 156 default.
        this.bottomBarHeight = getMeasuredHeight();
    }

    public ArticleCommentBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Both constructors run the same setup, so inflation and listeners exist whichever one the
        // inflater uses.
        this.initView();

    }

    public ArticleCommentBottomBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView();
    }

    private void initView() {

        // Inflates into this layout, so the findViewById calls below search the inflated children.
        inflate(getContext(), R.layout.article_comment_editlayout_2, this);

        replyLayout = findViewById(R.id.comment_reply_layout_2);
        replyButton = (TextView) findViewById(R.id.comment_reply_iv_2);

        inputEditText = (TextView) findViewById(R.id.comment_reply_content_et_2);
        dividerView = findViewById(R.id.vertical_dividerv_2);
        // Loaded before updateTheme, which applies it to the reply button.
        immersiveColor = ContextCompat.getColor(getContext(), R.color.white_template_comment_send_tv_color);

        // Runs only after every themed child has been looked up, since it styles all of them.
        updateTheme();

        replyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();

            }
        });

        // A tap anywhere on the bar outside the reply button opens the reply screen instead of
        // sending.
        ArticleCommentBottomBarView.this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                openReply();
            }
        });


        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit puts back the normal hint, undoing the empty-input warning hint that
                // sendComment sets.
                inputEditText.setHint(R.string.comment_tip);
            }
        });

    }

    /**
     * Returns null when no content view is attached. The reply prefix and author are prepended
     * only when the text is not empty, an author name is known and the text does not already
     * contain the prefix. For example text Nice and author A give prefix + A: Nice. Empty text
     * gives an empty string.
     */
    protected String buildReplyContent(ReplyCommentDataBuilder commentData) {
        if (mBaseArticleContentView == null) {
            return null;
        }
        StringBuilder content = new StringBuilder();
        String text = getInputContent();

        if (!TextUtils.isEmpty(text)) {
            if (!TextUtils.isEmpty(commentData.getReplyAuthorName())) {

                if (!text.contains(getContext().getString(R.string.reply_prefix))) {
                    content.append(getContext().getString(R.string.reply_prefix));
                    content.append(commentData.getReplyAuthorName());
                    content.append(": ");
                }
            }

        }
        content.append(text);

        return content.toString();
    }

    protected void openReply() {
        if (mBaseArticleContentView != null) {
            mBaseArticleContentView.gotoReply();
        }
    }

    /**
     * Steps run in order, and each early return leaves the input as it is: no content view, then
     * empty text (warning hint), then no network (error notification).
     */
    protected void sendComment() {
        if (mBaseArticleContentView == null) {
            return;
        }
        String text = getInputContent();
        if (TextUtils.isEmpty(text)) {
            inputEditText.setHint(R.string.comment_null_tip);
            return;
        }

        if (!NetworkUtils.isNetworkConnected(getContext())) {
            showNetErrorNotification(getContext(), getContext().getString(R.string.net_error));
            return;

        }

        // The content view's reply parameters are used when present. Otherwise they are parsed
        // from its publish data, which makes a plain comment.
        ReplyCommentDataBuilder commentData = mBaseArticleContentView.getReplyParams();
        if (commentData == null) {
            commentData = new ReplyCommentDataBuilder();
            commentData.parse(mBaseArticleContentView.getPublishData());
        }
        commentData.setReplyContent(buildReplyContent(commentData));
        ShareActionTask.start(getContext(), commentData.build());
        // Runs right after the send task starts, without waiting for its result.
        mBaseArticleContentView.setRestoreCommentContent(true, null, true);
    }

    protected void showNetErrorNotification(Context context, String message) {
        // The empty-action broadcast uses 1001 as both its request code and the notification id.
        // FLAG_CANCEL_CURRENT replaces any earlier intent with that code, and FLAG_IMMUTABLE is
        // required for PendingIntent on newer Android releases.
        PendingIntent pendingIntent = PendingIntent
                .getBroadcast(context, 1001, new Intent(""),
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationHelper
                .showTimedNotification(context, 1001, message, context
                        .getResources().getString(R.string.sylato_notification_default_title), message, pendingIntent,
                        true);
    }

    public void updateTheme() {
        // Night colours apply only when night mode is on and supported. Otherwise the day set and
        // immersiveColor are used.
        if (AppSettings.isNightModel(getContext())) {

            if (supportNightModel) {
                replyButton.setTextColor(getResources().getColor(R.color.article_item_title_night));
                inputEditText.setHintTextColor(getResources().getColor(R.color.episode_title_night));
                inputEditText.setTextColor(getResources().getColor(R.color.episode_title_night));
                dividerView.setBackgroundResource(R.color.article_comment_divider_color_night);
                replyLayout.setBackgroundColor(getContext().getResources().getColor(R.color.article_comment_bk_clolor_night));
            } else {
                dividerView.setBackgroundResource(R.color.divider_color);
                inputEditText.setHintTextColor(getResources().getColor(R.color.sns_comment_send_color));
                inputEditText.setTextColor(getContext().getResources().getColor(R.color.comment_content_color));
                replyLayout.setBackgroundColor(getContext().getResources().getColor(R.color.article_item_bg));
                replyButton.setTextColor(getmImmersiveColor());

            }
        } else {
            dividerView.setBackgroundResource(R.color.divider_color);
            inputEditText.setHintTextColor(getResources().getColor(R.color.sns_comment_send_color));
            inputEditText.setTextColor(getContext().getResources().getColor(R.color.comment_content_color));
            replyLayout.setBackgroundColor(getContext().getResources().getColor(R.color.article_item_bg));
            replyButton.setTextColor(getmImmersiveColor());
        }

    }

    /**
     * Reads the current text on each call, with no trimming, so whitespace-only text counts as not
     * empty.
     */
    public String getInputContent() {
        return inputEditText.getText().toString();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.nineoldandroids.animation.Animator.AnimatorListener#onAnimationStart
     * (com.nineoldandroids.animation.Animator)
     */
    @Override
    public void onAnimationStart(Animator animation) {
        this.animating = true;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.nineoldandroids.animation.Animator.AnimatorListener#onAnimationEnd(
     * com.nineoldandroids.animation.Animator)
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        this.animating = false;
        if (!this.keepVisible) {
            // The bar is hidden after its animation ends unless keepVisible is set, so a fade-out
            // leaves no invisible view taking space.
            this.setVisibility(View.GONE);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.nineoldandroids.animation.Animator.AnimatorListener#onAnimationCancel
     * (com.nineoldandroids.animation.Animator)
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        this.animating = false;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.nineoldandroids.animation.Animator.AnimatorListener#onAnimationRepeat
     * (com.nineoldandroids.animation.Animator)
     */
    @Override
    public void onAnimationRepeat(Animator animation) {
        this.animating = true;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener#onAnimationUpdate
     * (com.nineoldandroids.animation.ValueAnimator)
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, or this cast throws. The value is applied as
        // this view's alpha.
        ViewHelper.setAlpha(this, (Float) animation.getAnimatedValue());
    }

    public BaseArticleContentView getBaseArticleContentView() {
        return this.mBaseArticleContentView;
    }

    public void setBaseArticleContentView(BaseArticleContentView mBaseArticleContentView) {
        this.mBaseArticleContentView = mBaseArticleContentView;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public int getmImmersiveColor() {
        return immersiveColor;
    }

    /**
     * A true argument shows the bar. False makes it GONE, so it takes no layout space.
     */
    public void setTabHidden(boolean isVisible) {
        if (isVisible) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public void setmImmersiveColor(int immersiveColor) {
        this.immersiveColor = immersiveColor;
        // Reapplies the theme at once so the new colour appears on the reply button.
        updateTheme();
    }

    /**
     * 动画模式开关
     *
     * @param animationEnabled 是否使能动画模式
     */
    public void setAnimationEnable(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Colours only the inner reply layout, not this LinearLayout. The next updateTheme call
        // overwrites it.
        replyLayout.setBackgroundColor(color);
    }

    public void setIsSupportNightModel(boolean isSupportNightModel) {
        this.supportNightModel = isSupportNightModel;
    }
}
