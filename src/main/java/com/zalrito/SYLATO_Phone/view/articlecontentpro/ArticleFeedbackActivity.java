/*
 * A screen where the user types a free-text complaint about an article. newIntent packs a caller
 * Bundle, and onCreate reads it, wires the views, applies the skin and registers a local receiver
 * for the complaint action. Commit checks the text and turns the Bundle plus the text into
 * complaint params, then starts a ShareActionTask and shows a progress dialog. The receiver closes
 * the dialog and, on reported success, shows a toast and leaves the screen. onDestroy closes the
 * dialog and unregisters the receiver.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.zalrito.SYLATO_Phone.view.share.ShareActionTask;

import app.analytics.StatsManager;
import app.util.DialogHelper;
import app.util.NetworkUtils;
import com.sylato.support.swipeback.SwipeBackListener;
import keyboard.KeyboardHelper;

import java.util.regex.Pattern;

public class ArticleFeedbackActivity extends BaseToolbarActivity implements View.OnClickListener {
    private final static String ARGS_BUNDLE = "args_bundle";
    public static final String TAG = ArticleFeedbackActivity.class.getName();
    /** Text made only of spaces, which counts as no complaint. */
    private static final Pattern ONLY_SPACES = Pattern.compile("^[ ]+$");
    private SylatoTextView commitView;
    private EditText inputEdit;
    private ProgressDialog progressDialog;
    private View rootView;
    private Bundle argsBundle;

    /**
     * The dialog is dismissed for any delivered intent before the action is checked. The success
     * flag defaults to false, so a missing extra leaves the screen open with no dialog.
     */
    @NonNull
    final BroadcastReceiver feedbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (!"com.zalrito.SYLATO_Phone.SYLATO_ACTION_COMPLAINT_ARTICLE_COMMENT".equals(intent.getAction())) {
                return;
            }
            boolean feedback_submit = intent.getBooleanExtra("feedback_submit", false);
            if (feedback_submit) {
                DialogHelper.showResToast(R.string.complaint_success, Gravity.BOTTOM, ArticleFeedbackActivity.this);
                onBackPressed();
            }
        }
    };


    /**
     * The caller's Bundle travels as a single extra under ARGS_BUNDLE and is read back in
     * ensureIntentData.
     */
    public static Intent newIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ArticleFeedbackActivity.class);
        intent.putExtra(ARGS_BUNDLE, bundle);
        return intent;
    }

    /**
     * peekDecorView returns null if the window decor does not exist yet, in which case nothing is
     * hidden.
     */
    private void hideKeyboard() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputmanger != null) {
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * The field is made focusable and focused before showSoftInput, because the input method only
     * opens for the focused view.
     */
    public void showKeyboard() {
        if (inputEdit == null) {
            return;
        }
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputmanger != null) {
            inputmanger.showSoftInput(inputEdit, 0);
        }
    }

    /**
     * Must run after setContentView and before switchAppSkin, which uses the commit, root and
     * input views found here.
     */
    void ensureView() {
        this.mToolbar.setTitle(R.string.personal_other_reason);
        rootView = findViewById(R.id.activityRoot);
        inputEdit = (EditText) findViewById(R.id.back_edit);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
        commitView = (SylatoTextView) findViewById(R.id.text_commit_tv);
        commitView.setOnClickListener(this);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The pattern matches only the space character, so text made only of tabs or
                // newlines still gets the enabled colour.
                String content = inputEdit.getText().toString();

                // Text made only of spaces gets the disabled colour like empty text.
                if (!TextUtils.isEmpty(content) && !ONLY_SPACES.matcher(content).matches()) {
                    commitView.setTextColor(ContextCompat.getColor(ArticleFeedbackActivity.this.getApplicationContext(), R.color.article_feedback_commit_enable_color));
                } else {
                    commitView.setTextColor(ContextCompat.getColor(ArticleFeedbackActivity.this.getApplicationContext(), R.color.article_feedback_commit_disable_color));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == commitView) {
            String content = inputEdit.getText().toString();
            if (TextUtils.isEmpty(content) || ONLY_SPACES.matcher(content).matches()) {
                DialogHelper.showResToast(R.string.feedback_input_hint, Gravity.BOTTOM, this);
                return;
            }
            if (argsBundle == null) {
                return;
            }
            ArticleComplaintParams complaintParams = new ArticleComplaintParams();
            complaintParams.parse(argsBundle);
            complaintParams.setReportDetail(content);
            // The report info is a fixed JSON array holding the single code "5", and the typed
            // text becomes the report detail.
            complaintParams.setReportInfo("[\"5\"]");
            if (NetworkUtils.isNetworkConnected((Context)ArticleFeedbackActivity.this)) {
                ShareActionTask.start((Context)ArticleFeedbackActivity.this,complaintParams.build());
                    // The dialog is kept in the field so the receiver or onDestroy can dismiss it.
                    progressDialog = ProgressDialog.show(ArticleFeedbackActivity.this, null, ArticleFeedbackActivity.this.getString(R.string.loading));
                hideKeyboard();
                StatsManager.getInstance().logEvent(v.getContext(), "ArticleReportOtherSubmit", "ArticleReportOtherSubmit");
                } else {
                    DialogHelper.showResToast(R.string.article_network_error, Gravity.BOTTOM, ArticleFeedbackActivity.this);

            }

        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.article_complaint_activity_layout);
        ensureIntentData();
        ensureView();
        switchAppSkin();
        StatsManager.getInstance().logEvent(this, "ArticleReportOtherSubmit", "ArticleReportOtherClick");
        rootView = findViewById(R.id.activityRoot);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalrito.SYLATO_Phone.SYLATO_ACTION_COMPLAINT_ARTICLE_COMMENT");
        LocalBroadcastManager.getInstance(this).registerReceiver(feedbackReceiver, intentFilter);
        if (mSwipeBackPresent != null) {
            // A swipe-back state change closes the keyboard if it is open.
            mSwipeBackPresent.addListener(new SwipeBackListener() {
                @Override
                public void onStateChanged(int state) {
                    super.onStateChanged(state);
                    if (KeyboardHelper.isKeyboardVisible(ArticleFeedbackActivity.this)) {
                        KeyboardHelper.hideKeyboard(ArticleFeedbackActivity.this, inputEdit);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(feedbackReceiver);
    }

    @Override
    protected void onToolbarNavigationOnClick() {
        if (KeyboardHelper.isKeyboardVisible(this)) {
            KeyboardHelper.hideKeyboard(this, inputEdit);
        } else {
            try {
                onBackPressed();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        commitView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.article_feedback_commit_disable_color));
        if (AppThemeManager.currentTheme.isNightMode()) {
            rootView.setBackgroundColor(resolveColor(R.color.article_feedback_other_bg));
            inputEdit.setHintTextColor(resolveColor(R.color.article_feedback_hint_color));
            inputEdit.setTextColor(resolveColor(R.color.article_feedback_text_color));
        } else {
            rootView.setBackgroundColor(resolveColor(R.color.article_item_bg));
            inputEdit.setHintTextColor(resolveColor(R.color.sns_comment_send_color));
            inputEdit.setTextColor(resolveColor(R.color.comment_content_color));
        }
    }

    @ColorInt
    public final int resolveColor(@ColorRes int colorRes) {
        return ContextCompat.getColor(this, colorRes);
    }

    void ensureIntentData() {
        // argsBundle stays null when the extra is absent, and commit then does nothing after its
        // text check.
        Intent si = getIntent();
        argsBundle = si.getBundleExtra(ARGS_BUNDLE);
    }
}
