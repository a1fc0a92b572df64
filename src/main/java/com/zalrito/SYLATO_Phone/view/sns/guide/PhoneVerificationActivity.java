/*
 * Collects a phone number and an SMS code, then binds the phone to the signed-in account through
 * BindAccountTask. Text watchers on the two fields and the agreement checkbox drive the UI: an
 * 11-character phone reveals the send-code button, and submit is enabled only when phone, code and
 * agreement all pass. Sending a code puts the button into a waiting state whose 60-second
 * countdown runs on a Timer and reaches the main thread through CountdownHandler. A successful
 * bind either saves the number and finishes with result 1, or opens PhoneBindListAccountActivity
 * and forwards its result 1 the same way. Leaving through back or toolbar navigation finishes with
 * -10.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.AppLoginListAccountModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChangeMobileBindInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLoginListAccountResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import agreement.LinkClickableSpan;
import app.analytics.StatsManager;
import app.http.WebServiceResult;
import app.login.RoundBackgroundDrawables;
import app.util.AppUtils;
import app.util.DialogHelper;
import app.util.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class PhoneVerificationActivity extends BaseToolbarActivity {

    /**
     * Pairs each constant with an int code held in value; isNone carries 0.
     */
    public enum RequestType{
        isNone(0),
        isLifeVerificationRequest(10),//生活服务流程
        isAccountReEditPhoneNumberRequest(11),//修改已绑定的手机号

        ;
        public int value;
        RequestType(int value) {
            this.value = value;
        }
    }

    private EditText phoneEditText;//手机号编辑框
    private ImageButton clearButton;
    private EditText codeEditText;//验证码编辑框
    private View codeLine;// 验证码下面的线条
    private TextView sendCodeButton;
    private Button submitButton;
    private TextView bindInfoView;
    private CheckBox agreementCheck;//同意用户协议
    private TextView agreementText;//用户协议
    private View phoneLine;
    /**
     * Mirrors the agreement checkbox; it starts false, so submit stays disabled until the user
     * ticks the box.
     */
    private boolean agreed = false;
    /**
     * Refreshed from the phone field on every phone edit and again on submit. It is null until the
     * first edit, which updateSubmitButton treats as not ready. It is also the number reported
     * back to the caller.
     */
    private String phoneNumber;//手机号
    private Timer countdownTimer;//倒计时
    private TimerTask countdownTask;
    /**
     * Seconds left before resending is allowed; startCountdown sets it to 60 and CountdownHandler
     * lowers it by one per tick.
     */
    private int countdownSeconds;
    private CountdownHandler countdownHandler;

    /**
     * Pixels added on each side of the agreement checkbox's touch area by expandTouchArea.
     */
    private static int touchPadding = 40;
    private TouchDelegate touchDelegate;
    private Runnable touchDelegateRunnable;

    /**
     * The latest request and its listener; each new request replaces both, and onDestroy detaches
     * the listener before cancelling.
     */
    private BindAccountTask requestTask;
    private BindAccountTask.BindResultListener requestCallback;


    /**
     * 定义请求类型
     */
    private String requestType = "isNone";//请求类型

    /**
     * Receives the timer ticks on the looper of the thread that created it, which is the main
     * thread because it is built in onCreate, so views are only touched there and never from the
     * Timer thread.
     */
    private static class CountdownHandler extends Handler {
        private PhoneVerificationActivity activity;
        private CountdownHandler(PhoneVerificationActivity activity) {
            this.activity = new WeakReference<>(activity).get();
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // onDestroy clears activity, so ticks still queued after destruction are dropped here.
            if (activity == null) {
                return;
            }

            // Trace from 60: the first tick shows 59 and the sixtieth shows 0. The sixty-first
            // drops to -1, which stops the timer and switches the button to the resend state.
            if (0 == msg.what) {
                activity.countdownSeconds--;;
                if (activity.countdownSeconds < 0) {
                    activity.cancelCountdown();
                    activity.updateVerificationButton("isReSendVerificationCode");
                } else {
                    // Shows the remaining seconds followed by the localized wait suffix.
                    String waitString = String.format(Locale.CHINA,"%d%s",activity.countdownSeconds,activity.getResources().getString(R.string.phone_verification_wait_resend));
                    activity.sendCodeButton.setText(waitString);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setSecureFlag(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_verification_layout);

        // Must exist before any countdown starts, since the countdown task posts to it.
        countdownHandler = new CountdownHandler(this);
        initViews();
    }

    private void initViews() {
        mToolbar.setTitle(R.string.sns_account_bind_bar_title);
        phoneEditText = findViewById(R.id.account_bind_tel_et);
        clearButton = findViewById(R.id.account_bind_tel_clear);
        phoneLine = findViewById(R.id.account_bind_tel_line);
        codeEditText = findViewById(R.id.account_bind_ver_et);
        sendCodeButton =  findViewById(R.id.account_bind_tel_ver_bt);
        codeLine = findViewById(R.id.account_bind_ver_line);
        submitButton = findViewById(R.id.account_bind_tel_submit);
        bindInfoView = findViewById(R.id.account_bind_info);//用户协议
        agreementText = findViewById(R.id.sns_login_info);
        agreementCheck = findViewById(R.id.sns_login_check_agreement);


        // All four clickable views share clickListener, which dispatches on the view id.
        clearButton.setOnClickListener(this.clickListener);
        sendCodeButton.setOnClickListener(this.clickListener);
        submitButton.setOnClickListener(this.clickListener);
        bindInfoView.setOnClickListener(this.clickListener);
        phoneEditText.addTextChangedListener(this.phoneWatcher);
        codeEditText.addTextChangedListener(this.codeWatcher);

        this.initAgreementViews();
        this.focusPhoneInput();
    }

    private void initAgreementViews() {
        // Submit starts disabled in the idle color; only updateSubmitButton enables it later.
        RoundBackgroundDrawables.setRoundBackground(this,
                this.submitButton, getResources().getDimension(R.dimen.phone_verification_button_bg_corner),R.color.sns_login_tel_submit_color_nom, R.color.sns_login_tel_submit_color_nom);
        this.submitButton.setEnabled(false);

        if (agreementText != null) {
            String baseString = getResources().getString(R.string.sns_login_email_info);
            // With no text there is nothing to link, and the early return also skips the checkbox
            // setup below.
            if (TextUtils.isEmpty(baseString)) {
                return;
            }
            SpannableString spanString = new SpannableString(baseString);
            int textColor = getResources().getColor(R.color.sns_login_sylato_info_color);
            LinkClickableSpan span1 = new LinkClickableSpan(1, textColor, this);
            // The spans cover the fixed character ranges [7,12) and [14,19) of the resource
            // string. Every translation must therefore be at least 19 characters long and keep its
            // link words at those offsets, or setSpan throws.
            spanString.setSpan(span1, 7, 12, Spanned.SPAN_POINT_POINT);
            LinkClickableSpan span2 = new LinkClickableSpan(2, textColor, this);
            spanString.setSpan(span2, 14, 19, Spanned.SPAN_POINT_POINT);
            // LinkMovementMethod lets the spans receive clicks; the transparent highlight keeps a
            // tapped link from being tinted.
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
            agreementText.setHighlightColor(Color.TRANSPARENT);
            agreementText.setText(spanString);
        }

        if (this.agreementCheck != null) {
            // Set before the listener is attached, so restoring the initial state does not call
            // updateSubmitButton.
            this.agreementCheck.setChecked(this.agreed);
            // Grows the tappable area by touchPadding on all four sides.
            expandTouchArea(this.agreementCheck,touchPadding, touchPadding, touchPadding, touchPadding);
            this.agreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    PhoneVerificationActivity.this.agreed = isChecked;
                    PhoneVerificationActivity.this.updateSubmitButton();
                }
            });
        }

    }

    //请求发送验证码
    private void requestVerificationCode() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            this.showErrorToast(R.string.net_not_work);
            return ;
        }

        StatsManager.getInstance().logEvent(this, "BindingGetVerificationCode", "BindingGetVerificationCode");

        // The format is checked here because the send button appears on length alone;
        // AppUtils.isPhoneNumber decides whether the number is valid.
        String phoneNumber = this.phoneEditText.getEditableText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            showErrorToast(R.string.phone_verification_need_correct_phone_number_title);
            return ;
        } else if (!AppUtils.isPhoneNumber(phoneNumber)){
            showErrorToast(R.string.phone_verification_need_correct_phone_number_title);
            return ;
        }

        // The type string selects the SMS-code request. The listener only reports failures, since
        // a success needs no UI change.
        this.requestTask = new BindAccountTask(this,"get_sms_code_type");
        this.requestTask.setPhoneBindParams(phoneNumber);
        this.requestCallback = new BindAccountTask.BindResultListener() {
            @Override
            public void onResult(WebServiceResult webResult) {
                if (webResult == null){
                    return;
                }

                if (!webResult.isSuccess()){
                    DialogHelper.showToast(webResult.getMessage(), Gravity.BOTTOM, PhoneVerificationActivity.this);
                }


            }
        };
        this.requestTask.setListener(this.requestCallback);
        this.requestTask.execute();

        // Enters the waiting state and starts the countdown as soon as the task starts, without
        // waiting for its result. After a failed send, resending therefore stays blocked until the
        // countdown ends.
        this.updateVerificationButton("isWaitReSendVerificationCode");//重置按钮
    }

    /**
     * 开始发请绑定/注册请求
     */
    private void submitBinding() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            this.showErrorToast(R.string.net_not_work);
            return ;
        }

        // Both fields are read fresh here instead of relying on the state the watchers built.
        String code = this.codeEditText.getText().toString();
        this.phoneNumber = this.phoneEditText.getText().toString();
        if (TextUtils.isEmpty(this.phoneNumber) ) {
            this.showErrorToast(R.string.phone_verification_phone_is_not_null_title);
            return ;
        } else if (!AppUtils.isPhoneNumber(this.phoneNumber)) {
            this.showErrorToast(R.string.phone_verification_need_correct_phone_number_title);
            return ;
        }
        if (TextUtils.isEmpty(code)) {
            this.showErrorToast(R.string.phone_verification_need_sms_code_title);
            return ;
        }

        StatsManager.getInstance().logEvent(this, "MobileBinding", "MobileBinding");

        // Sends phone and code together; the result decides between finishing at once and letting
        // the user pick an account.
        this.requestTask = new BindAccountTask(this,"account_bind_type");
        this.requestTask.setSmsBindParams(this.phoneNumber, code);
        this.requestCallback = new BindAccountTask.BindResultListener() {
            @Override
            public void onResult(WebServiceResult webResult) {
                if (webResult == null){
                    return;
                }

                if (!webResult.isSuccess()){
                    DialogHelper.showToast(webResult.getMessage(), Gravity.BOTTOM, PhoneVerificationActivity.this);
                    return;
                }

                // Converts the raw web result into the account-list shape. isNormal then separates
                // a business-level failure from a request that merely succeeded.
                AppLoginListAccountResult appResult = AppBasicProResult.convertFromWebResult(new AppLoginListAccountResult(), webResult);
                if (AppBasicProResult.isNormal(appResult)){
                    List<AppLoginListAccountModel> accountModelList = appResult.getAppLoginListAccountModels();
                    ChangeMobileBindInfoModel bindInfoModel = appResult.getChangeMobileBindInfoModel();

                    // An empty or missing account list means the bind is complete, so the number
                    // is saved and the screen finishes with result 1.
                    if (accountModelList == null || accountModelList.isEmpty()) {
                        saveBoundPhone(PhoneVerificationActivity.this.phoneNumber);
                        PhoneVerificationActivity.this.showToastTip(R.string.account_bind_success, Gravity.BOTTOM);
                    }

                    // Otherwise the user picks an account on PhoneBindListAccountActivity. The
                    // cast requires the model to hand back an ArrayList, and that screen's result
                    // 1 comes back through onActivityResult.
                    if (accountModelList != null && accountModelList.size() > 0){
                        //需要进入账号列表页
                        Intent intent = new Intent(PhoneVerificationActivity.this,PhoneBindListAccountActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("phone_number_key", PhoneVerificationActivity.this.phoneNumber);
                        bundle.putParcelable("bind_account_info", bindInfoModel);
                        bundle.putParcelableArrayList("bind_account_list", (ArrayList<? extends Parcelable>) accountModelList);
                        intent.putExtras(bundle);
                        // onActivityResult does not check request code 3; only the result code
                        // matters there.
                        startActivityForResult(intent, 3);
                        ActivityTransitions.pushLeftIn(PhoneVerificationActivity.this);
                    }
                } else {
                    // Business-level failure is logged as its own event and its server message is
                    // shown.
                    StatsManager.getInstance().logEvent(PhoneVerificationActivity.this, "MobileBindingFail", "MobileBindingFail");
                    DialogHelper.showToast(appResult.getMsg(), Gravity.BOTTOM, PhoneVerificationActivity.this);
                }
            }
        };
        this.requestTask.setListener(this.requestCallback);
        this.requestTask.execute();

    }

    /**
     * 手机号绑定成功 保存登录手机号
     * @param phoneNumber 手机号
     */
    private void saveBoundPhone(String phoneNumber) {
        // The mobile is written to both the Sylato info and the SNS user. Sylato info falls back to
        // the login user. If both are null, nothing is saved and the screen stays open.
        SylatoInfoModel sylatoInfoModel = SnsUserHelper.getSylatoInfo(this);
        if (sylatoInfoModel == null) {
            sylatoInfoModel = SnsUserHelper.getLoginUser(this);
        }
        if (sylatoInfoModel != null) {
            sylatoInfoModel.setMobile(phoneNumber);
        } else {
            return;
        }


        // Falls back to the shown user when no saved SNS user exists. Both records are then saved
        // with the new number.
        SnsUserModel snsUserModel = SnsUserHelper.getSnsUserModel(this);
        if (snsUserModel == null) {
            snsUserModel = SnsUserHelper.getSnsShowUser(this);
        }
        snsUserModel.setMobile(phoneNumber);
        SnsUserHelper.saveSnsUser(this, snsUserModel);
        SnsUserHelper.saveSylatoInfo(sylatoInfoModel, this);


        // The caller gets the number under "phone" with result code 1, the same shape
        // onActivityResult forwards.
        Intent data = new Intent();
        data.putExtra("phone", phoneNumber);
        this.setResult(1, data);

        this.finish();
        ActivityTransitions.pushRightOut(this);
    }

    private void clearPhoneInput(){
        // Clearing the text fires phoneWatcher, which hides the send and clear buttons. The state
        // reset below then stops any running countdown.
        this.phoneEditText.setText(null);
        this.phoneEditText.setFocusable(true);
        this.phoneEditText.setFocusableInTouchMode(true);
        this.phoneEditText.requestFocus();
        this.updateVerificationButton("isSendVerificationCode");
    }

    //更新验证按钮的状态信息
    private void updateVerificationButton(String newState) {
        // Every state change stops a running countdown first; only the waiting state starts a new
        // one.
        this.cancelCountdown();
        this.requestType = newState;

        switch (this.requestType) {
            case "isSendVerificationCode":
            {
                this.sendCodeButton.setEnabled(true);
                this.sendCodeButton.setTextColor(this.getResources().getColor(R.color.white));
                this.sendCodeButton.setText(this.getResources().getString(R.string.phone_verification_get_sms_code));
                RoundBackgroundDrawables.setRoundBackground(this, this.sendCodeButton,
                        getResources().getDimension(R.dimen.phone_verification_button_bg_corner),
                        R.color.sns_login_ver_btn_bg_color,
                        R.color.sns_login_ver_btn_bg_color);
                break;
            }
            case "isReSendVerificationCode":
            {
                this.sendCodeButton.setEnabled(true);
                this.sendCodeButton.setText(this.getResources().getString(R.string.phone_verification_resend));
                this.sendCodeButton.setTextColor(this.getResources().getColor(R.color.background_color));
                RoundBackgroundDrawables.setRoundBackground(this, this.sendCodeButton,
                        getResources().getDimension(R.dimen.phone_verification_button_bg_corner),
                        R.color.sns_login_ver_btn_bg_color,
                        R.color.sns_login_ver_btn_bg_color);
                break;
            }
            case "isWaitReSendVerificationCode":
            {
                // Text is not set here. The first tick, fired with no delay, writes 59 plus the
                // wait suffix. This case has no break and falls into default, which does nothing.
                this.sendCodeButton.setEnabled(false);
                this.sendCodeButton.setTextColor(this.getResources().getColor(R.color.sns_login_ver_re_color));
                RoundBackgroundDrawables.setRoundBackground(this, this.sendCodeButton,
                        getResources().getDimension(R.dimen.phone_verification_button_bg_corner),
                        R.color.sns_login_ver_re_bg_color,
                        R.color.sns_login_ver_re_bg_color);
                this.startCountdown();
            }
            default:
                break;
        }
    }

    /**
     * Called from the code watcher and the agreement checkbox, so submit is re-evaluated only on
     * those events. The code underline is colored first, even when phoneNumber is still null and
     * the method returns early.
     */
    private void updateSubmitButton() {
        String code = this.codeEditText.getText().toString();
        if (code.length() > 0) {
            this.codeLine.setBackgroundColor(this.getResources().getColor(R.color.sns_login_account_info_color));
        } else {
            this.codeLine.setBackgroundColor(this.getResources().getColor(R.color.sns_login_ver_re_bg_color));
        }
        if (this.phoneNumber == null) {
            return ;
        }

        // Needs an 11-character phone, a code of at least 4 characters and a ticked agreement. For
        // example, an 11-digit phone with code 1234 and the box ticked enables submit, while code
        // 123 keeps it disabled.
        if (this.phoneNumber.length() == 11 && code.length() > 3 && this.agreed) {
            RoundBackgroundDrawables.setRoundBackground(this,this.submitButton,getResources().getDimension(R.dimen.phone_verification_button_bg_corner), R.color.sns_login_ver_btn_bg_color,R.color.sns_login_ver_btn_bg_color);
            this.submitButton.setEnabled(true);
        } else {
            this.submitButton.setEnabled(false);
            RoundBackgroundDrawables.setRoundBackground(this,this.submitButton,getResources().getDimension(R.dimen.phone_verification_button_bg_corner), R.color.sns_login_tel_submit_color_nom,R.color.sns_login_tel_submit_color_nom);
        }

    }

    private void focusPhoneInput() {
        if (this.phoneEditText == null) {
            return;
        }
        this.phoneEditText.setFocusable(true);
        this.phoneEditText.setFocusableInTouchMode(true);
        this.phoneEditText.requestFocus();
        Window window = this.getWindow();
        if (window != null) {
            // ADJUST_RESIZE resizes the window when the soft keyboard opens, so the form stays
            // above the keyboard.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updatePhoneClearState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Lengths 1 to 10 show the clear button and leave the send button's visibility unchanged.
     * Exactly 11 shows the send button and resets it to the send state, which also stops any
     * running countdown. An empty field hides both buttons.
     */
    private void updatePhoneClearState() {
        this.phoneNumber = this.phoneEditText.getText().toString();
        if (this.phoneNumber .length() > 0) {
            this.clearButton.setVisibility(View.VISIBLE);
            this.phoneLine.setBackgroundColor(this.getResources().getColor(R.color.sns_login_account_info_color));
            if (this.phoneNumber.length() == 11) {
                this.sendCodeButton.setVisibility(View.VISIBLE);
                this.updateVerificationButton("isSendVerificationCode");
            }

        } else {
            this.sendCodeButton.setVisibility(View.GONE);
            this.clearButton.setVisibility(View.GONE);
            this.phoneLine.setBackgroundColor(this.getResources().getColor(R.color.sns_login_ver_re_bg_color));
        }
    }

    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateSubmitButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.account_bind_tel_clear:
                {
                    PhoneVerificationActivity.this.clearPhoneInput();
                    break;
                }
                case R.id.account_bind_tel_ver_bt:
                {
                    PhoneVerificationActivity.this.requestVerificationCode();
                    break;
                }
                case R.id.account_bind_tel_submit:
                {
                    PhoneVerificationActivity.this.submitBinding();
                    break;
                }
                case R.id.account_bind_info:
                {
                    PhoneVerificationActivity.this.openUserAgreement();
                    break;
                }
                default:
                {

                }
            }
        }
    };

    private void showToast(Context context, String message) {
        // Skips empty messages, so an empty string resource shows nothing.
        if (TextUtils.isEmpty(message)) {
            return ;
        }
        DialogHelper.showToast(message, Gravity.BOTTOM, context);
    }

    private void close() {
        // Result -10 tells the caller the screen was left by back or toolbar navigation.
        this.setResult(-10);
        this.finish();
        ActivityTransitions.pushRightOut(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 matters, whatever the request code. The number last read into
        // phoneNumber is added under "phone" and passed up with result 1, and an Intent is created
        // if the child returned none.
        if (resultCode == 1){
            if (data == null){
                data = new Intent();
            }
            data.putExtra("phone", this.phoneNumber);
            this.setResult(1, data);
            this.finish();
            ActivityTransitions.pushRightOut(this);
        }
    }

    @Override
    public void onBackPressed() {
        this.close();
        super.onBackPressed();
    }

     @Override
     protected void onToolbarNavigationOnClick() {
         this.close();
     }

    @Override
    protected void onDestroy() {
        // Stops every asynchronous source: the timer and its task, queued handler ticks, and the
        // pending request. The request's listener is removed before cancel(true), so a late result
        // cannot reach the destroyed screen.
        super.onDestroy();

        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
            this.countdownTimer = null;
        }
        if (this.countdownTask != null) {
            this.countdownTask.cancel();
            this.countdownTask = null;
        }
        if (this.countdownHandler != null) {
            this.countdownHandler.removeCallbacksAndMessages(null);
            // Clearing the handler's reference makes handleMessage ignore any message still
            // delivered.
            this.countdownHandler.activity = null;
        }

        if (null != this.requestTask){
            this.requestTask.setListener(null);
            this.requestTask.cancel(true);
            this.requestTask = null;
        }

        if (null != this.requestCallback){
            this.requestCallback = null;
        }
    }

    //开始验证码倒计时
    private void startCountdown() {
        // The old timer is cancelled first, and a cancelled Timer cannot be scheduled again, so a
        // new one is built each time. With delay 0 and a period of 1000 ms, the first tick fires
        // at once and the resend state arrives after about 60 seconds.
        cancelCountdown();
        this.countdownSeconds = 60;
        this.countdownTimer = new Timer();
        this.countdownTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 0;
                PhoneVerificationActivity.this.countdownHandler.sendMessage(msg);
            }
        };
        this.countdownTimer.schedule(this.countdownTask, 0, 1000);
    }

    private void cancelCountdown() {
        // Stops future ticks; the field keeps the cancelled timer until startCountdown replaces it
        // or onDestroy clears it.
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
        }
    }

    //打开用户协议页面
    private void openUserAgreement() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            this.showErrorToast(R.string.net_not_work);
            return ;
        }

        // The agreement URL comes from the common API info held by SnsApi and opens in the in-app
        // browser.
        String userAgreementURL = SnsApi.getInstance().getCommonApi().getInfo().getWl_user_agreement_url();

        Intent webIntent = new Intent(this, WebBrowserBaseActivity.class);
        webIntent.putExtra("url", userAgreementURL);
        startActivity(webIntent);
        ActivityTransitions.pushLeftIn(this);
    }


    /**
     * Arguments are in top, bottom, left, right order, in pixels. With 40 on every side, a hit
     * rect of (100,200)-(150,250) becomes (60,160)-(190,290). A parent holds only one
     * TouchDelegate, so a later call for another child of the same parent replaces this one.
     */
    public void expandTouchArea(final View bigView, final int top, final int bottom, final int left, final int right) {
        this.touchDelegateRunnable = new Runnable() { // Post in the parent's message queue to make sure the parent lays out its children before you call getHitRect()
            @Override
            public void run() {
                Rect bounds = new Rect();
                // The view is enabled here whatever its earlier state was.
                bigView.setEnabled(true);
                bigView.getHitRect(bounds);

                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;

                PhoneVerificationActivity.this.touchDelegate = new TouchDelegate(bounds, bigView);

                if (View.class.isInstance(bigView.getParent())) {
                    ((View)bigView.getParent()).setTouchDelegate(PhoneVerificationActivity.this.touchDelegate);
                }
            }
        };

        ((View)bigView.getParent()).post(this.touchDelegateRunnable);
    }


    @Override
    protected void switchAppSkin(){
        super.switchAppSkin();

    }

    protected void showErrorToast(int errorTipResId) {
        // Resolves the resource and shows it at the bottom through showToast.
        showToast(this, this.getResources().getString(errorTipResId));
    }


    public static Intent createIntent(@NonNull Context context) {
        return new Intent(context, PhoneVerificationActivity.class);
    }


    /**
     * Puts the number under phone_number_key and the request type code under
     * phone_request_type_key.
     */
    public static Intent createIntentWithPhone(@NonNull Activity activity, @NonNull String phone, int requestType) {
        Intent intent = new Intent(activity, PhoneVerificationActivity.class);

        intent.putExtra("phone_number_key", phone);
        intent.putExtra("phone_request_type_key", requestType);
        return intent;
    }
}
