/*
 * Shows one post's send state inside a list row as a percentage, a spinning loading view, or a
 * failure icon with a message. The child views are looked up in onFinishInflate, and each state
 * method first calls hideAllStatus and then shows its own views, so only one state is visible at a
 * time. updateStatus maps a PostSendTask.TaskState and its progress to one of these states.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import app.social.PostSendTask;

import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

public class PostListItemSendStatusView extends RelativeLayout {

    private ImageView statusIcon;
    private TextView statusMessage;
    private SylatoLoading loadingView;
    private TextView progressText;

    public PostListItemSendStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RelativeLayout.inflate(context, R.layout.post_list_item_send_status_layout, this);
    }

    /**
     * The loading animation is stopped as well, so a hidden spinner does not keep running.
     */
    private void hideAllStatus() {
        statusIcon.setVisibility(GONE);
        statusMessage.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        // 停止动画
        loadingView.stopAnimation();
        progressText.setVisibility(GONE);
    }

    private void setSendFailedStatus(String message) {
        hideAllStatus();
        statusIcon.setVisibility(VISIBLE);
        statusIcon.setImageResource(R.drawable.post_send_status);
        statusMessage.setVisibility(VISIBLE);
        statusMessage.setText(message);
    }

    /**
     * e.g. progress 42 shows "42%".
     */
    private void setSendingProgress(int progress) {
        hideAllStatus();
        progressText.setVisibility(VISIBLE);
        progressText.setText(String.valueOf(progress) + "%");
    }

    private void setSendingStatus(String message) {
        hideAllStatus();
        progressText.setText(null);
        loadingView.setVisibility(VISIBLE);
        loadingView.startAnimation();
    }

    /**
     * While waiting or running, progress above -1 shows the percentage and -1 shows the spinner;
     * every failure and pause state shows the message, and any other state hides everything. The
     * fields are only set once inflation finishes, so this must not be called before that.
     */
    public void updateStatus(PostSendTask.TaskState state, String message, int progress) {
        switch (state) {
            case STATE_WAIT:
            case STATE_RUNNING:
                if (progress > -1) {
                    setSendingProgress(progress);
                } else {
                    setSendingStatus(message);
                }
                break;
            case STATE_FAIL:
            case STATE_PAUSE:
            case STATE_FAIL_SENSITIVE_WORDS_OR_DUPLICATE_CONTENT:
            case STATE_FAIL_SILENTED:
            case STATE_FAIL_SEND_TOO_MUCH:
                setSendFailedStatus(message);
                break;
            default:
                hideAllStatus();
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        statusIcon = (ImageView) findViewById(R.id.post_send_status_iv);
        statusMessage = (TextView) findViewById(R.id.post_send_status_message_tv);
        loadingView = (SylatoLoading) findViewById(R.id.post_send_loadingv);
        progressText = (TextView) findViewById(R.id.post_send_progress);
    }

    /**
     * Returns the text last set by a failure state.
     */
    public CharSequence getTextMessage() {
        return statusMessage.getText();
    }

}
