/*
 * Drives a screen where the user pastes a link, has it analysed over the network, and then posts
 * it to a topic. The constructor reads its setup from the optional Bundle, and initViews looks up
 * the views and attaches their listeners. Typing toggles the delete and post buttons, and
 * startAnalysis checks the link and runs a LinkAnalysisTask whose result arrives in
 * setAnalysisResultInternal. A successful result locks the input, shows a preview card and
 * switches the post button from analysing to sending, which analysisSucceeded tracks. Sending
 * first passes a login and phone-binding check, then publishPost queues a PostSendTask and
 * finishes the activity, while resetAnalysis returns the screen to its empty state.
 */
package com.zalrito.SYLATO_Phone.view.components.postlink;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import app.config.AppSettings;
import app.config.SettingsStore;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalrito.SYLATO_Phone.launcher.ObservableLoader;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLinkAnalysisResult;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.components.SylatoEditText;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.share.ShareParams;
import com.zalrito.SYLATO_Phone.view.sns.guide.BindingPhoneGuideHelper;

import app.social.PostSendController;
import app.social.PostSendTask;

import java.util.ArrayList;
import java.util.regex.Pattern;

import app.util.DialogHelper;
import app.util.NetworkUtils;

import app.flock.FlockReadPrefs;
import app.flock.FlockUtils;
import app.flock.PostLinkPrefs;

import app.links.ClipboardLinkTipsController;

import app.analytics.StatsManager;
import app.stat.StatisticsScheduler;
import common.GlideHelper;
import imageutil.ImageLoaderHelper;
import keyboard.KeyboardHelper;

/**
 * Its public methods are the entry points for outside callers; everything else is driven by the
 * view listeners set in initViews.
 */
public class PostLinkPresenter {
    private TextView titleView;
    private TextView postButton, retryView;
    private View deleteView, analysisArea, contentArea, loadingView, closeButton;
    private TextView contentView, analysisTitleView, authorView, tipsView, messageView;
    private RoundedImageView picView;
    private SylatoEditText editText;
    /**
     * Null when the screen opens without arguments; then url, topic, postUrl and the other setup
     * fields stay null, and publishPost returns early.
     */
    private @Nullable Bundle args;
    @NonNull
    private Activity activity;
    private View rootView;
    private String url, hint, clickUrl, tips;
    private String analysisUrl, postUrl;
    /**
     * Set from a successful analysis result and handed to PostSendTask.create in publishPost.
     */
    private String analysisPk;
    /**
     * Decides what the post button does: true sends, false runs analysis again; it also lets
     * refreshHelper check the clipboard while input is present.
     */
    private boolean analysisSucceeded;
    private AlertDialog clearDialog;
    private ClipboardLinkTipsController helper;
    /**
     * Only the newest loader is kept; a new start or a reset disposes the previous one before
     * replacing it.
     */
    private ObservableLoader<AppLinkAnalysisResult> analysisTask;
    private TopicModel topic;
    /**
     * Cleared through setFocusEnabled to stop refreshHelper from checking the clipboard.
     */
    private boolean focusEnabled = true;

    /**
     * Views are looked up at once, so rootView must already hold the post-link layout.
     */
    PostLinkPresenter(@NonNull Activity activity, @NonNull View rootView, @Nullable Bundle bundle) {
        this.activity = activity;
        this.rootView = rootView;
        this.args = bundle;
        initViews();
    }

    /**
     * Returns the input to an editable state with empty text; clearing the text also fires
     * textWatcher, which hides the delete and post buttons.
     */
    private void resetEditText() {
        if (editText == null) {
            return;
        }
        editText.setTextColor(ContextCompat.getColor(activity, R.color.post_link_analysis_edit_color));
        editText.setEnabled(true);
        editText.setFocusable(true);
        editText.setText("");
    }

    private void publishPost() {
        // Nothing is sent without a post URL, a topic and the content view.
        if (TextUtils.isEmpty(postUrl) || topic == null || contentView == null) return;
        PostLinkPrefs prefs = PostLinkPrefs.create(activity);
        prefs.setPostType(true);
        // A uid stored in settings wins; the login uid is only a fallback when none is stored.
        String uid = SettingsStore.getString(activity, "dlosedid_current_uid_key", null);
        if (uid == null) {
            uid = AppSettings.getInstance(activity).getLoginUid();
        }
        String id = topic.getPk();
        String topicTitle = topic.getTitle();
        // Empty content becomes an empty string, never null.
        String content = TextUtils.isEmpty(contentView.getText()) ? "" : contentView.getText().toString();
        PostSendTask sendTask = PostSendTask.create(activity, id, uid, "", content, new ArrayList<>(), -1, postUrl,
                content, topicTitle, analysisPk);
        prefs.setLastPostUrl(postUrl);
        // The task is registered with the controller before it is started.
        PostSendController.getInstance(activity.getApplicationContext()).addTask(sendTask, id);
        PostSendController.getInstance(activity.getApplicationContext()).startTask(sendTask, true);
        // The screen closes right after queuing; PostSendController carries out the send.
        activity.finish();
    }

    /**
     * Does nothing for an empty thumbnail URL and leaves the image view's visibility unchanged;
     * otherwise shows the view and loads the picture cropped to fill, with an error drawable on
     * failure.
     */
    private void loadThumb(@NonNull ImageView imageView, String thumbUrl) {
        if (TextUtils.isEmpty(thumbUrl)) return;
        imageView.setVisibility(View.VISIBLE);

        // RESOURCE caching keeps the decoded, transformed image on disk rather than the original
        // download.
        ImageLoaderHelper.attachListener(activity, GlideHelper.withActivity(activity).load(thumbUrl))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .error(R.drawable.sns_load_pic_err)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Handles a finished analysis; it returns without change if the result or any view it touches
     * is null.
     */
    private void setAnalysisResultInternal(AppLinkAnalysisResult result) {
        if (result == null || editText == null || analysisArea == null || contentArea == null || deleteView == null ||
                tipsView == null || closeButton == null || loadingView == null || authorView == null
                || postButton == null)
            return;
        loadingView.setVisibility(View.GONE);
        // Success needs both a normal base response and the result's own success flag.
        analysisSucceeded = AppBasicProResult.isNormal(result) && result.isSuccess();

        if (analysisSucceeded) {
            tipsView.setVisibility(View.GONE);
            postButton.setText(activity.getResources().getString(R.string.analysis_send_btn));
            analysisPk = result.getPk();
            // Hiding the keyboard and disabling the input lock the analysed link in place; the
            // close button and its dialog are the way back to editing.
            KeyboardHelper.hideSoftInput(activity, editText);
            deleteView.setVisibility(View.GONE);
            editText.clearFocus();
            editText.setEnabled(false);
            // The preview card appears only when there is a title or a thumbnail to show.
            if (!TextUtils.isEmpty(result.getThumbUrl()) || !TextUtils.isEmpty(result.getTitle())) {
                analysisArea.setVisibility(View.VISIBLE);
            }

            if (analysisTitleView != null && picView != null) {
                if (!TextUtils.isEmpty(result.getTitle())) {
                    analysisTitleView.setVisibility(View.VISIBLE);
                    analysisTitleView.setText(result.getTitle());
                    PostLinkPrefs.create(activity).setAnalysisTitle(result.getTitle());
                }

                picView.setHeightWidthScale(0.62711865F);
                if (!TextUtils.isEmpty(result.getThumbUrl())) {
                    // With a thumbnail the title keeps at least three lines beside it; without one
                    // it shrinks to a single line and the picture is hidden.
                    analysisTitleView.setMinLines(3);
                    loadThumb(picView, result.getThumbUrl());
                    PostLinkPrefs.create(activity).setAnalysisPic(result.getThumbUrl());
                } else {
                    analysisTitleView.setMinLines(1);
                    picView.setVisibility(View.GONE);
                }
            }

            closeButton.setVisibility(View.VISIBLE);
            contentArea.setVisibility(View.VISIBLE);
            postButton.setVisibility(View.VISIBLE);

            if (authorView != null && !TextUtils.isEmpty(result.getAuthorName())) {
                authorView.setVisibility(View.VISIBLE);
                authorView.setText(result.getAuthorName());
            }

        } else {
            // On failure the preview and post button are hidden, and showFailure explains why.
            postButton.setVisibility(View.GONE);
            analysisArea.setVisibility(View.GONE);
            showFailure(result);
        }
    }

    /**
     * Asks before the analysed result is discarded; a dialog still showing is dismissed first so
     * only one exists.
     */
    private void showClearDialog() {
        String message = activity.getResources().getString(R.string.analysis_clear_result_message);
        if (clearDialog != null && clearDialog.isShowing()) {
            clearDialog.dismiss();
        }
        clearDialog = null;
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so only the two buttons close it.
        builder.setCancelable(false);
        builder.setMessage(message);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //nop
            }
        };
        // The cancel button only closes the dialog.
        builder.setNegativeButton(R.string.flock_quit_dialog_cancel_btn, listener);
        listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Confirming clears the result and the written content as well.
                resetAnalysis(false);
            }
        };
        builder.setPositiveButton(R.string.flock_pull_black_dialog_sure_btn, listener);
        clearDialog = builder.create();
        clearDialog.show();
    }

    /**
     * Requests focus and then opens the keyboard; does nothing before the input exists.
     */
    private void focusEditText() {
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        KeyboardHelper.showSoftInput(activity);
    }

    /**
     * Set up with the other field initialisers before the constructor body runs, so it is ready
     * when initViews attaches it.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Detached during the update and reattached on both exit paths, so it stays registered
            // once and is not re-entered by changes made in between.
            editText.removeTextChangedListener(textWatcher);
            if (deleteView == null || postButton == null) {
                editText.addTextChangedListener(textWatcher);
                return;
            }
            // Any text shows the delete and post buttons; empty text hides both.
            if (s.length() != 0) {
                deleteView.setVisibility(View.VISIBLE);
                postButton.setVisibility(View.VISIBLE);

            } else {
                postButton.setVisibility(View.GONE);
                deleteView.setVisibility(View.GONE);
            }
            editText.addTextChangedListener(textWatcher);
        }
    };

    /**
     * Opens the comment editor for the post text and passes the current content, so editing starts
     * from it.
     */
    private void openReplyComment() {
        Intent intent = new Intent(activity, ReplyCommentActivity.class);
        ShareParams params = new ShareParams(ShareParams.ShareParamsType.isPostLinkSolvaRix);
        Bundle bundle = params.build();
        bundle.putInt("args_immersive_color_key", activity.getResources().getColor(R.color.white_template_comment_send_tv_color));
        if (contentView != null && !TextUtils.isEmpty(contentView.getText())) {
            bundle.putString("post_link_content_key", contentView.getText().toString());
        }
        intent.putExtras(bundle);
        // Request code 889 marks this editor's result when it comes back to the activity.
        activity.startActivityForResult(intent, 889);
        // Zero for both resources turns off the transition animation.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Ignores the call when the input is already empty.
     */
    private void clearInput() {
        if (editText == null || TextUtils.isEmpty(editText.getText()) || deleteView == null) {
            return;
        }
        resetEditText();
        deleteView.setVisibility(View.GONE);
        // Focuses the input and raises the keyboard only if the keyboard is not already up.
        if (!KeyboardHelper.isSoftInputShowing(activity)) {
            focusEditText();
        }

        if (tipsView != null && retryView != null) {
            tipsView.setVisibility(View.GONE);
            retryView.setVisibility(View.GONE);
        }
        if (titleView != null) {
            titleView.setText(activity.getResources().getString(R.string.post_link_title_default_text));
        }
        if (messageView != null) {
            messageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the tips line from the server message and falls back to a generic failure string.
     */
    private void showFailure(@NonNull AppLinkAnalysisResult result) {
        if (tipsView == null) return;

        tipsView.setVisibility(View.VISIBLE);
        int textColor = ContextCompat.getColor(activity, R.color.post_link_analysis_tips_failed_color);
        String text = result.getMsg();
        if (TextUtils.isEmpty(text)) {
            text = activity.getResources().getString(R.string.analysis_tips_failed);
        }

        // Example: state 2 uses the sensitivity colour, 3 or 4 the invalid colour, and any other
        // state, 1 included, keeps the failed colour.
        switch (result.getAnalysisState()) {
            case 2: {
                textColor = ContextCompat.getColor(activity, R.color.post_link_analysis_tips_sensitivity_color);
                break;
            }
            case 3:
            case 4: {
                textColor = ContextCompat.getColor(activity, R.color.post_link_analysis_tips_invalid_color);
                break;
            }
        }

        // the retry link is only offered for state 1
        if (retryView != null) {
            retryView.setVisibility(1 == result.getAnalysisState() ? View.VISIBLE :
                    View.GONE);
        }

        tipsView.setTextColor(textColor);
        tipsView.setText(text);
    }

    /**
     * Checks the typed link and starts a background analysis; the screen shows a loading preview
     * while it runs.
     */
    private void startAnalysis() {
        if (editText == null || TextUtils.isEmpty(editText.getText())) return;
        // Offline input gets a toast and no request.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            DialogHelper.showToast(activity.getResources().getString(R.string.article_network_error), Gravity.BOTTOM,
                    activity);
            return;
        }

        final String text = editText.getText().toString();
        // The whole text must be an http or https URL on one fixed host, with an optional port and
        // a path of the listed characters; anything else gets the bad-link toast.
        if (Pattern.matches("(https|http)://mp\\.weixin\\.qq\\.com(:\\d+)?(/[a-zA-Z0-9\\\\.\\-~!@#$%^&*+?:_/=<>]*)?",
                text)) {
            // Example: a matching link of 1025 characters is refused with a toast before any
            // request.
            if (editText.getText().length() > 1024) {
                DialogHelper.showToast(activity.getResources().getString(R.string.post_link_analysis_err_message),
                        Gravity.BOTTOM, activity);
                return;
            }
            if (tipsView != null) {
                // Input stays locked during the request; only resetEditText enables it again.
                editText.setEnabled(false);
                editText.setTextColor(ContextCompat.getColor(activity, R.color.post_link_analysis_edit_success_color));
            }

            // A running analysis is disposed first so only the newest loader remains.
            if (analysisTask != null) {
                analysisTask.dispose();
                analysisTask = null;
            }

            // The link is saved to preferences before the request starts.
            FlockReadPrefs.create(activity).setPostLink(text);
            analysisTask = new ObservableLoader<>();
            analysisTask.load(new LinkAnalysisTask(activity, text, analysisUrl),
                    new ObservableLoader.LoadCallback<AppLinkAnalysisResult>() {
                        @Override
                        public void onLoaded(@Nullable AppLinkAnalysisResult data) {
                            // data may be null; setAnalysisResultInternal then returns without
                            // touching the views.
                            setAnalysisResultInternal(data);
                        }
                    });
            if (postButton != null) {
                postButton.setVisibility(View.GONE);
            }
            if (tipsView != null) {
                tipsView.setVisibility(View.GONE);
            }
            if (retryView != null) {
                retryView.setVisibility(View.GONE);
            }
            if (analysisArea != null && loadingView != null) {
                analysisArea.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);

            }
            if (messageView != null && titleView != null) {
                messageView.setVisibility(View.GONE);
                titleView.setText(activity.getResources().getString(R.string.post_link_title_text));
            }

        } else {
            DialogHelper.showToast(activity.getResources().getString(R.string.analysis_err_link_tips), Gravity.BOTTOM,
                    activity);
        }
    }

    /**
     * Attaches the watcher, then either analyses a link passed in the arguments or prepares the
     * input for typing.
     */
    private void initEditText() {
        if (editText == null || deleteView == null) {
            return;
        }
        editText.addTextChangedListener(textWatcher);

        if (!TextUtils.isEmpty(url)) {
            editText.setText(url);
            deleteView.setVisibility(View.VISIBLE);
            // A preset link is analysed at once, without any user action.
            startAnalysis();
        } else {
            // With no preset link the clipboard is checked for one, and focus with the keyboard
            // follows 200 ms later rather than during setup.
            refreshHelper();
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    focusEditText();
                }
            }, 200);
        }

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textview, int actionId, KeyEvent keyevent) {
                // 2 is the value of EditorInfo.IME_ACTION_GO; returning true consumes the action.
                if (actionId == 2) {//keyboard action btn
                    startAnalysis();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Reads the setup from the arguments, looks up the views by id and attaches their listeners.
     */
    private void initViews() {
        String rex = "";
        if (args != null) {
            // url and rex default to empty strings; the other values stay null when missing.
            url = args.getString("post_link_url_key", "");
            rex = args.getString("post_link_rex_key", "");
            analysisUrl = args.getString("post_link_analysis_url_key");
            topic = args.getParcelable("post_link_topic_model_key");
            postUrl = args.getString("post_link_post_url_key");
            tips = args.getString("post_link_tips_key");
            hint = args.getString("post_link_hint_key");
            clickUrl = args.getString("post_link_click_url_key");
        }

        rootView.findViewById(R.id.post_link_header_back_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        titleView = (TextView) rootView.findViewById(R.id.post_link_title_tv);
        messageView = (TextView) rootView.findViewById(R.id.post_link_message_tv);
        // The message and the hint keep the layout's text unless the arguments supply one.
        if (!TextUtils.isEmpty(tips)) {
            messageView.setText(tips);
        }
        editText = (SylatoEditText) rootView.findViewById(R.id.post_link_edit_v);
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }

        deleteView = rootView.findViewById(R.id.post_link_edit_delete_v);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearInput();
            }
        });

        analysisArea = rootView.findViewById(R.id.analysis_area);
        contentArea = rootView.findViewById(R.id.analysis_edit_content_area);
        contentView = (TextView) rootView.findViewById(R.id.post_link_analysis_edit_content);
        // A scrolling movement method lets long content scroll inside the text view.
        contentView.setMovementMethod(new ScrollingMovementMethod());
        postButton = (TextView) rootView.findViewById(R.id.post_link_post_btn);
        authorView = (TextView) rootView.findViewById(R.id.analysis_area_name);
        loadingView = rootView.findViewById(R.id.analysis_loading_bg);
        analysisTitleView = (TextView) rootView.findViewById(R.id.post_link_analysis_title);
        picView = (RoundedImageView) rootView.findViewById(R.id.post_link_analysis_pic);
        tipsView = (TextView) rootView.findViewById(R.id.post_link_analysis_tips);
        retryView = (TextView) rootView.findViewById(R.id.post_link_analysis_retry);
        // Underlines the retry text; setFlags replaces all of the paint's flags with this one.
        retryView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAnalysis();
            }
        });

        closeButton = rootView.findViewById(R.id.analysis_area_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsManager.getInstance().logEvent(activity, "Link_Delete_Click", "");
                showClearDialog();
            }
        });

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReplyComment();
            }
        });

        ViewGroup parentLayout = (ViewGroup) rootView.findViewById(R.id.post_link_parent);
        // The clipboard helper is built and bound before initEditText, whose empty-input branch
        // calls refreshHelper and needs it set.
        helper = new ClipboardLinkTipsController(parentLayout, activity, true);
        helper.bindTopic(topic, postUrl, analysisUrl, tips, hint, clickUrl, rex);

        initEditText();

        // One button serves both steps: before a successful analysis it analyses; afterwards it
        // logs the click, schedules the click URL when one exists, and goes on to publish.
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (analysisSucceeded) {
                    StatsManager.getInstance().logEvent(activity, "Post_Button_Click", "");
                    if (!TextUtils.isEmpty(clickUrl)) {
                        StatisticsScheduler.getInstance(activity).scheduleDefault(clickUrl);
                    }
                    checkLoginAndPublish();

                } else {
                    startAnalysis();
                }
            }
        });
    }

    /**
     * Drops the current analysis and restores the empty screen; with keepWebUrl false the written
     * content and its stored copy are cleared too, while true keeps them.
     */
    private void resetAnalysis(boolean keepWebUrl) {
        if (analysisArea == null || titleView == null || messageView == null || contentArea == null || loadingView ==
                null || analysisTitleView == null || picView == null || authorView == null || closeButton == null ||
                contentView == null || postButton == null) return;

        if (analysisTask != null) {
            analysisTask.dispose();
        }
        analysisTask = null;

        analysisSucceeded = false;
        closeButton.setVisibility(View.GONE);
        analysisArea.setVisibility(View.GONE);
        picView.setVisibility(View.GONE);
        analysisTitleView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        // The button label goes back to the analyse text.
        postButton.setText(activity.getResources().getString(R.string.analysis_analysis_btn));

        if (!keepWebUrl) {
            contentView.setTextColor(ContextCompat.getColor(activity, R.color.post_link_analysis_content_color));
            contentView.setText("");
            contentArea.setVisibility(View.GONE);
            PostLinkPrefs.create(activity).setLinkContent("");
        }

        titleView.setText(activity.getResources().getString(R.string.post_link_title_default_text));
        messageView.setVisibility(View.VISIBLE);
        authorView.setText("");

        // Enables and empties the link input, then raises the keyboard for new input.
        resetEditText();
        KeyboardHelper.showSoftInput(activity);

    }

    /**
     * Publishes only for a bound account that needs no phone-binding guide; otherwise it shows the
     * guide, or opens login with request code 1911.
     */
    public void checkLoginAndPublish() {
        if (FlockUtils.isAccountBound(activity)) {
            if (BindingPhoneGuideHelper.shouldShowGuide(activity)) {
                new BindingPhoneGuideHelper().start(activity, null, null, "PostLinkFragment");
            } else {
                publishPost();
            }
        } else {
            FlockUtils.openSnsLogin(activity, 1911);
        }
    }

    /**
     * Shows the given text as the post body and stores it in preferences; scrolling to the top
     * makes new text start at its first line.
     */
    public void setContent(String content) {
        if (contentArea == null || contentView == null) return;

        contentView.setTextColor(ContextCompat.getColor(activity, R.color.post_link_analysis_edit_color));
        contentView.setText(content);
        contentView.scrollTo(0, 0);
        PostLinkPrefs.create(activity).setPostCommentContent(content);
    }

    /**
     * Checks the clipboard for a link only when the helper exists, focus is enabled, the keyboard
     * is hidden, and the input is empty or already analysed.
     */
    public void refreshHelper() {
        if (helper != null && focusEnabled && editText != null && !KeyboardHelper.isSoftInputShowing(activity) &&
                (TextUtils.isEmpty(editText.getText()) || analysisSucceeded)) {
            helper.checkClipboardLink();
        }
    }

    /**
     * Works when no dialog exists; the reference is dropped either way.
     */
    public void dismissClearDialog() {
        if (clearDialog != null && clearDialog.isShowing()) {
            clearDialog.dismiss();
        }
        clearDialog = null;
    }

    /**
     * Replaces the link with the given one and analyses it, keeping any written content; an empty
     * url is ignored.
     */
    public void setUrlAndAnalyze(String url) {
        if (editText != null && !TextUtils.isEmpty(url)) {
            resetAnalysis(true);
            editText.setText(url);
            startAnalysis();
        }
    }

    public void showKeyboard() {
        if (editText != null) {
            KeyboardHelper.hideSoftInput(activity, editText);
        }
    }

    public void setFocusEnabled(boolean focusEnabled) {
        this.focusEnabled = focusEnabled;
    }

    /**
     * True when the link input holds any text.
     */
    public boolean hasInput() {
        return editText != null && !TextUtils.isEmpty(editText.getText());
    }
}
