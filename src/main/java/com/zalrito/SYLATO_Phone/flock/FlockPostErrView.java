/*
 * A failure banner for a post that could not be sent, offering cancel and retry for the task whose
 * id is kept in PostLinkPrefs. Cancel hides the banner, removes that task from PostSendController
 * and posts a FlockStringHolder carrying the task id. Retry hides the banner and, when an id is
 * stored, resumes the task with the saved post URL and posts a FlockStringHolder with an empty
 * string. Callers can hide the retry button, replace the tip text and reapply day or night colours
 * with switchAppSkin.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import de.greenrobot.event.EventBus;
import app.social.PostSendController;
import app.flock.FlockStringHolder;
import app.flock.PostLinkPrefs;
import app.executor.AppSettings;
import app.analytics.StatsManager;

public class FlockPostErrView extends ConstraintLayout {

    private TextView cancelView;
    private Button retryView;
    private View bgView;
    private TextView tipsView;

    /**
     * Inflates the layout and wires both buttons, and each click logs its analytics event before
     * acting. No colours are applied here, so the layout defaults hold until switchAppSkin is
     * called.
     */
    private void init() {
        inflate(getContext(), R.layout.flock_post_err_layout, this);
        bgView = findViewById(R.id.flock_post_err_bg);
        tipsView = findViewById(R.id.flock_post_err_tips);
        cancelView = findViewById(R.id.flock_post_err_cancel_v);
        retryView = findViewById(R.id.flock_post_err_retry_v);
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsManager.getInstance().logEvent(getContext(),  "FailureTip_Cancel_Click", "");
                hideAndCancel();
            }
        });
        retryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsManager.getInstance().logEvent(getContext(),  "FailureTip_Retry_Click", "");
                retryPost();
            }
        });
    }

    private void hideAndCancel(){
        setVisibility(GONE);
        // The id is read from preferences on each call rather than held by the view, so it refers
        // to whichever task was stored last.
        String lastTaskId = PostLinkPrefs.create(getContext()).getLastTaskId();
        // The controller is obtained with the application context, not with the view's own
        // context.
        PostSendController.getInstance(getContext().getApplicationContext()).removeTask(lastTaskId);
        // Preferences are read again for the event payload, so subscribers receive whatever id is
        // stored once removeTask has returned.
        EventBus.getDefault().post(new FlockStringHolder(PostLinkPrefs.create(getContext()).getLastTaskId()));
    }

    private void retryPost(){
        // Hidden first, so the banner disappears even when no task id is stored and nothing is
        // resumed.
        setVisibility(GONE);
        String lastTaskId = PostLinkPrefs.create(getContext()).getLastTaskId();
        String lastPostUrl = PostLinkPrefs.create(getContext()).getLastPostUrl();
        if(!TextUtils.isEmpty(lastTaskId)) {
            PostSendController.getInstance(getContext().getApplicationContext()).resumeTask(lastTaskId, lastPostUrl, true);
            // Unlike the cancel path, the event here carries an empty string instead of the task
            // id.
            EventBus.getDefault().post(new FlockStringHolder(""));
        }
    }

    /**
     * Does nothing if the retry button was not found in the layout.
     */
    public void setRetryViewShow(boolean show) {
        if(null == retryView) {
            return;
        }
        retryView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTipsTv(String tips){
        // Null or empty tips are ignored, so the current text stays in place.
        if(null != tipsView && !TextUtils.isEmpty(tips)) {
            tipsView.setText(tips);
        }
    }

    public FlockPostErrView(Context context) {
        super(context);
        init();
    }

    public FlockPostErrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlockPostErrView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Picks night or day resources for each child from the current night-mode flag, and day mode
     * uses plain white for the retry text. A child that was not found is skipped.
     */
    public void switchAppSkin() {
        boolean isNight = AppSettings.isNightModel(getContext());
        if(null != retryView) {
            retryView.setBackground(isNight?
                    ContextCompat.getDrawable(getContext(), R.drawable.flock_post_err_retry_v_night_shape) : ContextCompat.getDrawable(getContext(), R.drawable.flock_post_err_retry_v_shape));
            retryView.setTextColor(isNight?
                    ContextCompat.getColor(getContext(), R.color.flock_night_default_text_color) : Color.WHITE);
        }
        if(null != tipsView){
            tipsView.setTextColor(isNight?
                    ContextCompat.getColor(getContext(), R.color.flock_night_default_text_color) : ContextCompat.getColor(getContext(), R.color.flock_item_title_color));
        }
        if(null != cancelView) {
            cancelView.setTextColor(isNight?
                    ContextCompat.getColor(getContext(), R.color.flock_night_default_text_color) : ContextCompat.getColor(getContext(), R.color.flock_err_cancel_day_color));
        }
        if(null != bgView) {
            bgView.setBackgroundColor(isNight?
                        ContextCompat.getColor(getContext(), R.color.flock_item_divider_night_color) : ContextCompat.getColor(getContext(), R.color.flock_item_divider_day_color));
            }
    }
}
