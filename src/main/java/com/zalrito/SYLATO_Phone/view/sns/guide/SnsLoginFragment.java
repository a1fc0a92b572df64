/*
 * Drives a login screen that offers phone number plus SMS code login, third-party SSO buttons, a
 * separate account screen and an agreement link, with the third-party buttons and the submit
 * button gated by an agreement checkbox. onCreateView binds the views and sends button taps
 * through one click listener, while text watchers and the checkbox recompute the verify-code and
 * submit button states. Phone login runs through LoginTask: one call requests an SMS code and
 * starts a 60-second countdown, driven by a Timer that posts to CountdownHandler, and the other
 * submits phone and code, then either logs in the single returned account through
 * LoginGuideController or opens an account chooser. Results from other screens come back through
 * onActivityResult, and login outcomes reach the host activity only when it implements
 * LoginCallback. The receiver registered in onCreate, the timer, the task and the LoginTask are
 * torn down in onDestroy.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.manager.sso.WeChatLoginLauncher;
import com.zalrito.SYLATO_Phone.model.apimodel.AppLoginListAccountModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLoginListAccountResult;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.JudgeInstallUtil;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import agreement.LinkClickableSpan;
import app.analytics.StatsManager;
import app.elder.ElderModeManager;
import app.http.WebServiceResult;
import app.login.ClickDebouncer;
import app.login.LoginCallback;
import app.login.RoundBackgroundDrawables;
import app.login.SnsLoginLauncher;
import app.util.AppUtils;
import app.util.DialogHelper;
import app.util.NetworkUtils;
import common.HijackDetector;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SnsLoginFragment extends BaseContentFragment implements LoginGuideController.LoginGuideCallback {
    /**
     * Extra hit area in pixels added on each side by the expandTouchArea calls in this class; with
     * 40, a 48 by 48 view gets a 128 by 128 touch rectangle.
     */
    public static int TOUCH_EXPAND_PX = 40;
    private EditText phoneEdit;
    private ImageButton phoneClearButton;
    private View phoneLine;
    private EditText verifyCodeEdit;
    private TextView verifyCodeButton;
    private View verifyLine;
    private Button submitButton;
    private ImageView wxButton;
    private ImageView qqButton;
    private ImageView sinaButton;
    private ImageView sylatoButton;
    private TextView infoText;
    private TextView accusationText;
    private CheckBox agreementCheck;
    private ImageView cancelButton;
    /**
     * Mirrors the agreement checkbox; it gates the third-party buttons through checkAgreed and is
     * one of the three conditions for enabling submit.
     */
    private boolean agreed = false;

    /**
     * Current mode of the verify-code button; only setVerifyState assigns it, with
     * isSendVerificationCode, isReSendVerificationCode or isWaitReSendVerificationCode.
     */
    private String verifyState = "isNone";

    private TouchDelegate touchDelegate;
    private Runnable touchDelegateRunnable;

    private LoginTask loginTask;
    private LoginGuideController snsPresenter;
    private LoginCallback loginListener;
    /**
     * Last text seen by onPhoneChanged; it stays null until the phone field first changes, which
     * makes updateSubmitState return before it can enable submit.
     */
    private String phoneNumber;
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Seconds left before a new code may be requested; set by startCountdown and decremented on
     * the main thread by CountdownHandler.
     */
    private int countdownSeconds;
    private CountdownHandler countdownHandler;
    /**
     * True unless the arguments carry requestSource 11; it picks which branch of openAgreement
     * runs.
     */
    private boolean useServerAgreement = true;
    private AppLoginListAccountModel selectedAccount;
    /**
     * Holds the listener of the latest LoginTask so onDestroy can drop it.
     */
    private LoginTask.LoginResultListener requestCallback;

    /**
     * Grows the tappable rectangle of a view by the given pixel amounts and installs it as a
     * TouchDelegate on the view's parent; the work is posted to the parent and also re-enables the
     * view.
     */
    public void expandTouchArea(final View view, final int top, final int bottom, final int left, final int right) {
        touchDelegateRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs after layout via post, because getHitRect reports an empty rectangle before
                // the view has been measured and placed.
                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                //进行扩展
                touchDelegate = new TouchDelegate(bounds, view);
                // A parent holds one TouchDelegate, so when two expanded views share a parent the
                // later call replaces the earlier expansion.
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }

            }
        };
        ((View) view.getParent()).post(touchDelegateRunnable);
    }

    /**
     * Receives local broadcasts carrying the code and state returned by the loginWechat flow and
     * turns them into an SSO bind request.
     */
    protected BroadcastReceiver wxCallbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("wx_sso_login_callback_action".equals(intent.getAction())) {
                String code = intent.getStringExtra("wx_sso_code_key");
                String state = intent.getStringExtra("wx_sso_state_key");
                // Only callbacks tagged with the flag that loginWechat passes to
                // WeChatLoginLauncher.prepare are acted on, so callbacks started by other screens
                // are ignored here.
                if (intent.getStringExtra("wx_login_flag").equals("sns_login_wechat_flag")) {

                    SnsLoginLauncher.startSsoBind(getContext(), 1, null, null, true, code, state);
                }
            }
        }
    };

    /**
     * The arguments may carry requestSource, which updateThirdPartyViews reads later.
     */
    public static SnsLoginFragment newInstance(Bundle data) {
        SnsLoginFragment fragment = new SnsLoginFragment();
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Paired with unregisterWechatReceiver in onDestroy; LocalBroadcastManager only delivers
     * broadcasts sent within this app's process.
     */
    private void registerWechatReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("wx_sso_login_callback_action");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(wxCallbackReceiver, filter);
    }

    protected void unregisterWechatReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(wxCallbackReceiver);
    }

    /**
     * Each change to the phone field re-runs onPhoneChanged, which also resets the verify-code
     * button whenever the length is exactly 11.
     */
    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            onPhoneChanged();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Each change to the code field recomputes the submit button and the code underline color.
     */
    private TextWatcher codeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            updateSubmitState();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per fragment instance rather than per view, matching the single
        // unregister in onDestroy.
        registerWechatReceiver();
        // The controller gets this fragment as its LoginGuideCallback, so login progress and
        // results come back through the onLogin methods below.
        snsPresenter = new LoginGuideController(this, getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The elder-mode flag chooses between two layouts; both must contain every id looked up
        // below, because each view is cast and given listeners without a null check.
        View v = inflater.inflate(ElderModeManager.getInstance().isElderMode() ? R.layout.elders_activity_sns_login : R.layout.activity_sns_login, container, false);
        phoneEdit = (EditText) v.findViewById(R.id.sns_login_tel_et);
        phoneClearButton = (ImageButton) v.findViewById(R.id.sns_login_tel_clear);
        phoneLine = v.findViewById(R.id.sns_login_tel_line);
        verifyCodeEdit = (EditText) v.findViewById(R.id.sns_login_ver_et);
        verifyCodeButton = (TextView) v.findViewById(R.id.sns_login_tel_ver_bt);
        verifyLine = v.findViewById(R.id.sns_login_ver_line);
        submitButton = (Button) v.findViewById(R.id.sns_login_tel_submit);
        wxButton = (ImageView) v.findViewById(R.id.sns_login_wx);
        qqButton = (ImageView) v.findViewById(R.id.sns_login_qq);
        sinaButton = (ImageView) v.findViewById(R.id.sns_login_sina);
        sylatoButton = (ImageView) v.findViewById(R.id.sns_login_sylato);
        infoText = (TextView) v.findViewById(R.id.sns_login_info);
        accusationText = (TextView) v.findViewById(R.id.sns_login_accusation_txt);
        agreementCheck = (CheckBox) v.findViewById(R.id.sns_login_check_agreement);
        cancelButton = (ImageView) v.findViewById(R.id.sns_login_cancel);
        // Both the close icon and the checkbox get the expanded hit area so small targets stay
        // easy to tap.
        expandTouchArea(cancelButton, TOUCH_EXPAND_PX, TOUCH_EXPAND_PX, TOUCH_EXPAND_PX, TOUCH_EXPAND_PX);
        expandTouchArea(agreementCheck, TOUCH_EXPAND_PX, TOUCH_EXPAND_PX, TOUCH_EXPAND_PX, TOUCH_EXPAND_PX);
        cancelButton.setOnClickListener(clickListener);
        phoneClearButton.setOnClickListener(clickListener);

        verifyCodeButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        wxButton.setOnClickListener(clickListener);
        qqButton.setOnClickListener(clickListener);
        sinaButton.setOnClickListener(clickListener);
        sylatoButton.setOnClickListener(clickListener);
        // Created here on the main thread, so the Handler binds to the main looper and timer ticks
        // update the button on the UI thread.
        countdownHandler = new CountdownHandler(this);
        phoneEdit.addTextChangedListener(phoneTextWatcher);
        verifyCodeEdit.addTextChangedListener(codeTextWatcher);
        // Restores the checkbox from agreed before its listener is attached, so re-creating the
        // view does not fire updateSubmitState.
        agreementCheck.setChecked(agreed);
        agreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                agreed = b;
                updateSubmitState();
            }
        });
        // Must run after every view above is bound; it sets the initial disabled submit button,
        // the button visibility that depends on installed apps, and the info text spans.
        updateThirdPartyViews();

        return v;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled. Request 2 comes from loginSylato and request 3 from the
        // account list opened in submitPhoneLogin. Both just return the host intent when a login
        // callback exists.
        if (resultCode == 1) {
            if (requestCode == 1) {
                if (snsPresenter == null || data == null) {
                    return;
                }
                // A missing extra defaults to 4, which means no explicit type was given.
                int type = data.getIntExtra("loginRequestCode", 4);
                String pk = data.getStringExtra("pk");
                // No explicit login type: derive it from the account source key
                if (type == 4
                        && !TextUtils.isEmpty(pk)) {
                    // For example pk 400007 gives type 3 and qq, pk 400008 gives type 5 and
                    // wechat, and any other non-empty pk, such as 100000, gives type 1; an empty
                    // pk keeps type 4, which also ends up as sina below.
                    if ("400007".equals(pk)) {
                        type = 3;
                    } else if ("100000".equals(pk) || !"400008".equals(pk)) {
                        type = 1;
                    } else {
                        type = 5;
                    }
                }

                // Any type other than 5 or 3, including an explicit one, falls back to sina.
                String loginWay = "sina";
                if (type == 5) {
                    loginWay = "wechat";
                } else if (type == 3) {
                    loginWay = "qq";
                }
                // Passes an empty login type when the host does not implement LoginCallback.
                snsPresenter.startLogin(getContext(),loginWay, type, loginListener != null ? loginListener.getLoginType() : "");
            } else if (requestCode == 2) {
                if(loginListener != null){
                    finishWithResult();
                }
            } else if (requestCode == 3) {
                if(loginListener != null){
                    finishWithResult();
                }
            }
        }
    }

    /**
     * Progress callbacks from LoginGuideController are ignored; only onLoginResult is acted on.
     */
    @Override
    public void onLoginStart(int type) {

    }

    @Override
    public void onLoginFailure(int type) {

    }

    @Override
    public void onLoginFinish(int type) {

    }

    @Override
    public void onLoginCancel(int type) {
    }

    /**
     * Logs MobileLoginSuccess whatever value result holds, then forwards the whole outcome to the
     * host; without a LoginCallback host the result is dropped and nothing is logged.
     */
    @Override
    public void onLoginResult(int loginType,int result,int errorCode, String errorSource, String errorMsg) {
        if (loginListener != null) {
            StatsManager.getInstance().logEvent(getContext(), "MobileLoginSuccess", "MobileLoginSuccess");
            loginListener.onLoginResult(loginType,result, errorCode, errorSource, errorMsg);
        }
    }

    /**
     * One listener for every button, dispatched on view id; the checkbox uses its own listener set
     * in onCreateView.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.sns_login_sylato:
                    loginSylato();
                    break;
                case R.id.sns_login_cancel:
                    StatsManager.getInstance().logEvent(getContext(), "MobileLoginClose", "MobileLoginClose");
                    if (loginListener != null) {
                        // Closing only notifies the host through onLoginStateChanged(true); the
                        // fragment itself finishes nothing here.
                        loginListener.onLoginStateChanged(true);
                    }
                    break;
                case R.id.sns_login_tel_clear:
                    clearPhone();
                    break;
                case R.id.sns_login_tel_ver_bt:
                    requestVerifyCode();
                    break;
                case R.id.sns_login_tel_submit:
                    submitPhoneLogin();
                    break;
                case R.id.sns_login_info:
                case R.id.sns_login_accusation_txt:
                    openAgreement();
                    break;
                case R.id.sns_login_wx:
                case R.id.sns_login_qq:
                case R.id.sns_login_sina:
                    onThirdPartyLogin(view.getId());
                    break;
            }
        }
    };

    /**
     * Returns agreed as it is; when it is false the authorization notice is also shown, so callers
     * only need to stop.
     */
    private boolean checkAgreed() {
        if (agreed) {
            return true;
        }
        showToastTip(R.string.sns_login_authorized_declaration);
        return false;
    }

    /**
     * Setting null text fires the phone watcher, which hides the clear and code buttons; the state
     * reset after it cancels any running countdown.
     */
    private void clearPhone() {
        phoneEdit.setText(null);
        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);
        phoneEdit.requestFocus();
        setVerifyState("isSendVerificationCode");
    }

    private void requestVerifyCode() {
        if(!NetworkUtils.isNetworkConnected(getContext())){
            showToastTip(R.string.net_not_work);
            return;
        }

        String phone = phoneEdit.getEditableText().toString();
        // An empty field and a number AppUtils rejects get the same toast.
        if (TextUtils.isEmpty(phone) || !AppUtils.isPhoneNumber(phone)) {
            showToastTip(R.string.phone_verification_need_correct_phone_number_title);
        } else {
            StatsManager.getInstance().logEvent(getContext(), "LoginGetVerificationCode", "LoginGetVerificationCode");
            // A new LoginTask per request replaces the field, so onDestroy can only cancel the
            // most recent task.
            loginTask = new LoginTask(getContext(), "get_sms_code_type");
            loginTask.setLoginParams(phone);
            requestCallback = new LoginTask.LoginResultListener() {
                @Override
                public void onResult(WebServiceResult response) {
                    if (response == null) {
                        return;
                    }
                    // Only failures are reported; a successful send needs no UI change because the
                    // countdown has already started.
                    if (!response.isSuccess()) {
                        SnsLoginFragment.this.showToastTip(response.getMessage());
                    }
                }
            };
            loginTask.setListener(requestCallback);
            loginTask.execute();
            // Runs right after execute rather than in the callback, so the button is disabled and
            // counting down even if the request later fails.
            setVerifyState("isWaitReSendVerificationCode");
        }
    }

    /**
     * Empty or null messages are skipped, so a result without a message shows no toast.
     */
    private void showToast(Context context, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        DialogHelper.showToast(message, Gravity.BOTTOM,context);
    }

    /**
     * Opens the local account screen through the host activity with arg_unneed_login_sns set to
     * false; the context field is cast to Activity, so the fragment must sit in one.
     */
    private void loginSylato() {
        Intent intent = new Intent(context, SnsSylatoAccountActivity.class);
        intent.putExtra("arg_unneed_login_sns", false);

        ((Activity) context).startActivityForResult(intent, 2);
        ActivityTransitions.pushLeftIn((Activity) context);
    }

    private void loginWechat() {
        // Each SSO entry first records the allowed app with HijackDetector through the app
        // components, then starts the flow and logs a stats event.
        SYLATOApplication.getInstance().getAppComponents().setAllowedApp(HijackDetector.ShareApp.WECHAT);
        // The flag passed here is the one wxCallbackReceiver checks, linking the later broadcast
        // back to this screen.
        WeChatLoginLauncher.prepare(getContext(), "sns_login_wechat_flag");
        StatsManager.getInstance().logEvent(getContext(), "WechatLogin", "WeiXin");
    }

    private void loginQq() {
        SYLATOApplication.getInstance().getAppComponents().setAllowedApp(HijackDetector.ShareApp.QQ);
        SnsLoginLauncher.startSsoAuth(getContext(), 1, null, null, true);
        StatsManager.getInstance().logEvent(getContext(), "QQLogin", "QQ");
    }

    private void loginWeibo() {
        SYLATOApplication.getInstance().getAppComponents().setAllowedApp(HijackDetector.ShareApp.WEIBO);
        SnsLoginLauncher.startSsoShare(getContext(), 1, null, null, false);
        StatsManager.getInstance().logEvent(getContext(), "WeiboLogin", "weibo");
    }

    @Override
    protected void showToastTip(int contextID) {
        String message = getResources().getString(contextID);
        Context context = getContext();
        showToast(context, message);
    }

    /**
     * The agreement check runs first for all three buttons; an unknown id does nothing.
     */
    private void onThirdPartyLogin(@IdRes int btn) {
        if (!checkAgreed()) {
            return;
        }
        switch (btn) {
            case R.id.sns_login_wx:
                loginWechat();
                break;
            case R.id.sns_login_qq:
                loginQq();
                break;
            case R.id.sns_login_sina:
                loginWeibo();
                break;
            default:
                break;
        }
    }

    /**
     * Switches the verify-code button between its send, resend and waiting looks; unknown states
     * only cancel the countdown and store the value.
     */
    private void setVerifyState(String state) {
        // Cancelling first means any state change stops a running countdown, so only the waiting
        // state leaves a timer alive.
        cancelCountdown();
        verifyState = state;
        switch (state) {
            // Same rounded background as the resend state; only the label and white text color
            // differ.
            case "isSendVerificationCode":
                verifyCodeButton.setEnabled(true);
                verifyCodeButton.setTextColor(getResources().getColor(R.color.white));
                verifyCodeButton.setText(getResources().getString(R.string.phone_verification_get_sms_code));
                RoundBackgroundDrawables.setRoundBackground(getContext(), verifyCodeButton,
                        getResources().getDimension(R.dimen.phone_verification_button_bg_corner),
                        R.color.sns_login_ver_btn_bg_color, R.color.sns_login_ver_btn_bg_color);
                break;
            case "isReSendVerificationCode":
                verifyCodeButton.setEnabled(true);
                verifyCodeButton.setText(getResources().getString(R.string.phone_verification_resend));
                verifyCodeButton.setTextColor(getResources().getColor(R.color.background_color));
                RoundBackgroundDrawables.setRoundBackground(getContext(), verifyCodeButton,
                        getResources().getDimension(R.dimen.phone_verification_button_bg_corner),
                        R.color.sns_login_ver_btn_bg_color, R.color.sns_login_ver_btn_bg_color);
                break;
            case "isWaitReSendVerificationCode":
                // The waiting state sets no label itself; the first timer tick, fired at once,
                // writes the count.
                verifyCodeButton.setEnabled(false);
                verifyCodeButton.setTextColor(getResources().getColor(R.color.sns_login_ver_re_color));
                RoundBackgroundDrawables.setRoundBackground(getContext(), verifyCodeButton,
                        getResources().getDimension(R.dimen.phone_verification_button_bg_corner),
                        R.color.sns_login_ver_re_bg_color, R.color.sns_login_ver_re_bg_color);
                startCountdown();
                break;
        }
    }

    /**
     * Returns early if the views or the context are missing, so it is safe to call before or after
     * the view exists.
     */
    private void updateThirdPartyViews() {
        Context context = getContext();
        if (wxButton == null || submitButton == null || accusationText == null || context == null || infoText == null) {
            return;
        }
        // Visibility follows installation: the wx button needs com.tencent.mm, and the qq button
        // needs com.tencent.mobileqq or com.tencent.tim, with the same local reused for both
        // checks.
        boolean installWx = JudgeInstallUtil.isInstallApp(context, "com.tencent.mm");
        wxButton.setVisibility(installWx ? View.VISIBLE : View.GONE);
        installWx = JudgeInstallUtil.isInstallApp(context, "com.tencent.mobileqq");
        installWx |= JudgeInstallUtil.isInstallApp(context, "com.tencent.tim");
        qqButton.setVisibility(installWx ? View.VISIBLE : View.GONE);
        RoundBackgroundDrawables.setRoundBackground(getContext(),submitButton, getResources().getDimension(R.dimen.phone_verification_button_bg_corner), R.color.sns_login_tel_submit_color_nom, R.color.sns_login_tel_submit_color_nom);
        // Submit starts disabled; only updateSubmitState enables it.
        submitButton.setEnabled(false);

        Bundle data = this.getArguments();
        if (data == null) {
            return;
        }
        // getInt returns 0 when the key is missing, so only an explicit 11 shows the accusation
        // text and switches openAgreement to the host-intent branch.
        int requestSource = data.getInt("requestSource");
        if (requestSource == 11) {
            accusationText.setVisibility(View.VISIBLE);
            expandTouchArea(accusationText, TOUCH_EXPAND_PX, TOUCH_EXPAND_PX, TOUCH_EXPAND_PX, TOUCH_EXPAND_PX);
            accusationText.setOnClickListener(clickListener);
            useServerAgreement = false;
        }

        String email = getResources().getString(R.string.sns_login_email_info);
        if (TextUtils.isEmpty(email)) {
            return;
        }
        // Two clickable spans with ids 1 and 2 cover the fixed character ranges 7 to 12 and 14 to
        // 19, so the string resource must have at least 19 characters with its links at those
        // positions, or setSpan throws.
        SpannableString info = new SpannableString(email);
        int color = getResources().getColor(R.color.sns_login_sylato_info_color);
        info.setSpan(new LinkClickableSpan(1, color, getContext()), 7, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        info.setSpan(new LinkClickableSpan(2, color, getContext()), 14, 19, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod lets the spans receive taps; the transparent highlight hides the
        // press color.
        infoText.setMovementMethod(LinkMovementMethod.getInstance());
        infoText.setHighlightColor(Color.TRANSPARENT);
        infoText.setText(info);

    }

    /**
     * Opens the agreement in WebBrowserBaseActivity, either from the server-provided URL or from
     * the URL the host activity was started with.
     */
    private void openAgreement() {
        if(!NetworkUtils.isNetworkConnected(getContext())){
            showToastTip(R.string.net_not_work);
            return;
        }

        if (useServerAgreement) {
            // Server branch: the browser starts only when the context is an Activity, otherwise
            // nothing happens.
            String userAgreementURL = SnsApi.getInstance().getCommonApi().getInfo().getWl_user_agreement_url();
            Context context = getContext();
            if (context instanceof Activity) {
                Intent intent = new Intent(context, WebBrowserBaseActivity.class);
                intent.putExtra("url", userAgreementURL);
                context.startActivity(intent);
                ActivityTransitions.applyPushLeftIn(context);
            }

        } else {
            // Copies url and the two animation flags from the host activity's own launch intent
            // into the browser intent.
            Intent goSet = this.getActivity().getIntent();
            if (goSet == null) {
                return;
            }
            Intent intent = new Intent(this.getContext(),
                    WebBrowserBaseActivity.class);
            intent.putExtra("url", goSet.getStringExtra("url"));
            intent.putExtra("isSpecialAnim", goSet.getBooleanExtra("isSpecialAnim", false));
            intent.putExtra("isMoreSetting", goSet.getBooleanExtra("isMoreSetting", false));

            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(this.getContext() instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            }
            this.getContext().startActivity(intent);
            if (this.getContext() instanceof Activity) {
                ActivityTransitions.pushLeftIn((Activity) this.getContext());
            }
            // The host activity finishes once the browser starts, so this branch leaves the login
            // screen.
            this.getActivity().finish();
        }
    }

    /**
     * Colors the code underline from whether a code is typed, then enables submit only when all
     * three conditions hold.
     */
    private void updateSubmitState() {
        String verifyCode;
        verifyCode = verifyCodeEdit.getText().toString();
        if (verifyCode.length() > 0) {
            verifyLine.setBackgroundColor(getResources().getColor(R.color.sns_login_account_info_color));
        } else {
            verifyLine.setBackgroundColor(getResources().getColor(R.color.sns_login_ver_re_bg_color));
        }
        if (phoneNumber == null) {
            return;
        }
        // Example: an 11-character phone, a 4-digit code and a checked box enable submit; a
        // 3-digit code or an unchecked box keeps it disabled with the normal color.
        if (phoneNumber.length() == 11 && verifyCode.length() > 3 && this.agreed) {
            RoundBackgroundDrawables.setRoundBackground(getContext(),submitButton, getResources().getDimension(R.dimen.phone_verification_button_bg_corner), R.color.sns_login_ver_btn_bg_color,R.color.sns_login_ver_btn_bg_color);
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
            RoundBackgroundDrawables.setRoundBackground(getContext(),submitButton, getResources().getDimension(R.dimen.phone_verification_button_bg_corner), R.color.sns_login_tel_submit_color_nom,R.color.sns_login_tel_submit_color_nom);
        }
    }

    private void onPhoneChanged() {
        phoneNumber = phoneEdit.getText().toString();
        if (phoneNumber.length() > 0) {
            phoneClearButton.setVisibility(View.VISIBLE);
            phoneLine.setBackgroundColor(getResources().getColor(R.color.sns_login_account_info_color));
            // Reaching exactly 11 characters shows the code button and resets it to the send
            // state, which also cancels a countdown; any other length hides it.
            if(phoneNumber.length() == 11){
                verifyCodeButton.setVisibility(View.VISIBLE);
                setVerifyState("isSendVerificationCode");
            }else {
                verifyCodeButton.setVisibility(View.GONE);
            }
        } else {
            verifyCodeButton.setVisibility(View.GONE);
            phoneClearButton.setVisibility(View.GONE);
            phoneLine.setBackgroundColor(getResources().getColor(R.color.sns_login_ver_re_bg_color));
        }

    }

    /**
     * Validates the fields, then sends phone and code through a login_phone_type LoginTask and
     * handles the account list it returns.
     */
    private void submitPhoneLogin() {

        // Drops taps that ClickDebouncer judges too fast, so a double tap does not start two login
        // requests.
        if (ClickDebouncer.isFastClick()) {
            return;
        }

        if (!NetworkUtils.isNetworkConnected(getContext())) {
            showToastTip(R.string.net_not_work);
            return;
        }
        final String phoneNumber = phoneEdit.getText().toString();
        String code = this.verifyCodeEdit.getText().toString();
        // Checks run in order: empty phone, invalid phone, empty code, each with its own toast;
        // the submit button's length rules are not re-checked here.
        if (TextUtils.isEmpty(phoneNumber)) {

            showToastTip(R.string.phone_verification_phone_is_not_null_title);
            return;
        }
        if (!AppUtils.isPhoneNumber(phoneNumber)) {
            showToastTip(R.string.phone_verification_need_correct_phone_number_title);
            return;
        }

        if (TextUtils.isEmpty(code)) {
            showToastTip(R.string.phone_verification_need_sms_code_title);
            return;
        }

        loginTask = new LoginTask(getContext(), "login_phone_type");
        loginTask.setSmsLoginParams(phoneNumber, code);
        requestCallback = new LoginTask.LoginResultListener() {
            @Override
            public void onResult(WebServiceResult response) {
                if (response == null) {
                    return;
                }
                if (!response.isSuccess()) {
                    SnsLoginFragment.this.showToastTip(response.getMessage());
                    return;
                }
                AppLoginListAccountResult result = AppBasicProResult.convertFromWebResult(new AppLoginListAccountResult(), response);
                if (AppBasicProResult.isNormal(result)) {
                    List<AppLoginListAccountModel> list =
                            result.getAppLoginListAccountModels();
                    // An empty or missing account list ends the flow silently.
                    if (list == null || list.isEmpty()) {
                        return;
                    } else {

                        // One account logs in directly with type 6; several open
                        // SnsLoginListAccountActivity with the phone number and the list.
                        if(list.size()==1){
                            //处理登录
                            selectedAccount = list.get(0);
                            snsPresenter.loginWithAccount(selectedAccount,6);

                        }else{
                            Intent intent = new Intent(SnsLoginFragment.this.context, SnsLoginListAccountActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("phone_number_key",phoneNumber);
                            // The cast requires the returned list to be an ArrayList of Parcelable
                            // models.
                            bundle.putParcelableArrayList("login_account_list",(ArrayList<? extends Parcelable>) list);
                            intent.putExtras(bundle);
                            ((Activity) SnsLoginFragment.this.context).startActivityForResult(intent, 3);
                            ActivityTransitions.pushLeftIn((Activity) SnsLoginFragment.this.context);
                        }

                    }
                } else {
                    // A non-normal result logs MobileLoginFail and shows the result's message.
                    StatsManager.getInstance().logEvent(getContext(), "MobileLoginFail", "MobileLoginFail");
                    showToastTip(result.getMsg());
                }
            }
        };
        loginTask.setListener(requestCallback);
        loginTask.execute();
    }

    /**
     * Sets result code 1 carrying the host's own launch intent, finishes the host, then applies
     * the right-out transition.
     */
    private void finishWithResult(){
        getActivity().setResult(1, getActivity().getIntent());
        getActivity().finish();
        ActivityTransitions.pushRightOut(getActivity());
    }

    /**
     * Keeps the activity as loginListener only when it implements LoginCallback; otherwise it
     * stays null and every callback that checks it is skipped.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            if (activity instanceof LoginCallback) {
                loginListener = (LoginCallback) activity;
            }

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }

    }

    /**
     * Releases what this fragment started: touch-delegate references, the countdown timer and
     * task, the pending LoginTask and the receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (touchDelegate != null) {
            touchDelegate = null;
        }
        if (touchDelegateRunnable != null) {
            touchDelegateRunnable = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        // The listener is cleared before cancel(true), so the task keeps no callback into this
        // fragment.
        if(loginTask!=null){
            loginTask.setListener(null);
            loginTask.cancel(true);
            loginTask = null;

        }
        if(requestCallback != null){
            requestCallback = null;
        }

        // Pairs with registerWechatReceiver in onCreate.
        unregisterWechatReceiver();
    }

    /**
     * Starts a fresh once-per-second countdown from 60; each tick is only a message, and the
     * handler does the counting.
     */
    private void startCountdown() {
        cancelCountdown();
        countdownSeconds = 60;
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 0;
                countdownHandler.sendMessage(message);
            }
        };
        // Delay 0 and period 1000 ms: the first tick comes at once and turns 60 into 59, the label
        // counts 59 down to 0, and the next tick reaches -1 and switches to the resend state about
        // 60 seconds after the start.
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    /**
     * Stops the timer but keeps the reference; a cancelled Timer cannot schedule again, so
     * startCountdown always makes a new one.
     */
    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Turns timer ticks sent from the Timer thread into button updates on the main looper; message
     * what 0 is the only one handled.
     */
    private static class CountdownHandler extends Handler {
        private SnsLoginFragment fragment;

        private CountdownHandler(SnsLoginFragment fragment) {
            WeakReference<SnsLoginFragment> reference = new WeakReference<>(fragment);
            this.fragment = reference.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks are dropped once the fragment has no activity, so a detached fragment's views
            // are not touched.
            if (fragment == null) {
                return;
            }
            Activity mActivity = fragment.getActivity();
            if (mActivity == null) {
                return;
            }
            switch (msg.what) {
                case 0: {
                    fragment.countdownSeconds--;
                    if (fragment.countdownSeconds < 0) {
                        fragment.cancelCountdown();
                        fragment.setVerifyState("isReSendVerificationCode");
                    } else {
                        // The label is the seconds left followed by the wait_resend text, for
                        // example 42 and then that text.
                        String buttonText = String.format(Locale.CHINA, "%d%s", fragment.countdownSeconds,
                                mActivity.getResources().getString(R.string.phone_verification_wait_resend));
                        fragment.verifyCodeButton.setText(buttonText);
                    }
                }
                break;
            }
        }
    }
}
