/*
 * Runs the verification step of the account log-off flow. The phone number from the arguments is
 * shown, and the get-code view starts an SMS request through BindAccountTask. The send view then
 * stays locked under a 60-second ButtonCountDown until a ResendCodeEvent reports the countdown
 * finished. Each edit of the code field re-evaluates the submit view, and pressing it opens a
 * yes/no dialog; only Yes passes the code to the listener's onVerifyCodeSubmit. The countdown
 * object is shared by updateSendButton, startCountdown and onDestroyView, and is rebuilt for each
 * new view.
 */
package com.zalrito.SYLATO_Phone.modules.setting.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.sns.guide.BindAccountTask;

import app.analytics.StatsManager;
import app.http.WebServiceResult;
import app.login.RoundBackgroundDrawables;
import app.util.AppUtils;
import app.util.DialogHelper;
import app.util.NetworkUtils;

import logoff.AccountActionListener;
import logoff.ButtonCountDown;

import event.ResendCodeEvent;

public class AccountLogOffVerifyFragment extends BaseContentFragment {

    /**
     * Argument key written by newInstance and read in initViews.
     */
    private static final String KEY_MOBILE = "KEY_MOBILE";
    @NonNull
    private View bindLineView;
    @NonNull
    private TextView phoneTxt;
    @NonNull
    private TextView submitBtn;
    @NonNull
    private TextView getCodeBtn;
    @NonNull
    private EditText codeEdit;

    /**
     * Last state string given to updateSendButton; the initial "isNone" matches none of its cases.
     */
    private String buttonState = "isNone";

    private AccountActionListener listener;
    private BindAccountTask smsTask;
    private BindAccountTask.BindResultListener smsCallback;
    /**
     * Created lazily by startCountdown, bound to the current getCodeBtn, and cleared in
     * onDestroyView.
     */
    private ButtonCountDown countdown;

    /**
     * Only onTextChanged acts, so the submit view and the underline follow every edit of the code
     * field.
     */
    private TextWatcher codeTextWatcher = new TextWatcher() {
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

    /**
     * The network check is skipped when the fragment has no context. It also runs before the empty
     * check, so an empty code with no network still shows the toast. Nothing is submitted if no
     * listener is set.
     */
    private void submitCode(String code) {
        if (getContext() != null && !NetworkUtils.isNetworkConnected(getContext())) {
            showToastTip(R.string.net_not_work);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            return;
        }
        if (this.listener != null) {
            this.listener.onVerifyCodeSubmit(code);
        }
    }

    /**
     * Cancels any running countdown before switching, so every state change stops the ticking, and
     * only the wait state restarts it. An unknown state string still cancels the countdown and is
     * stored in buttonState, but changes no view.
     */
    private void updateSendButton(String state) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        cancelCountdown();
        this.buttonState = state;
        switch (state) {
            // Disables and greys the view; this case sets no text itself.
            case "isWaitReSendVerificationCode":
                getCodeBtn.setEnabled(false);
                getCodeBtn.setTextColor(getResources().getColor(R.color.sns_login_ver_re_color));
                RoundBackgroundDrawables.setRoundBackground(context, this.getCodeBtn, getResources().getDimension(R.dimen.phone_verification_button_bg_corner), R.color.sns_login_ver_re_bg_color, R.color.sns_login_ver_re_bg_color);
                startCountdown();
                break;
            case "isReSendVerificationCode":
                getCodeBtn.setEnabled(true);
                getCodeBtn.setText(getResources().getString(R.string.phone_verification_resend));
                getCodeBtn.setTextColor(getResources().getColor(R.color.background_color));
                RoundBackgroundDrawables.setRoundBackground(context, this.getCodeBtn, getResources().getDimension(R.dimen.phone_verification_button_bg_corner), R.color.sns_login_ver_btn_bg_color, R.color.sns_login_ver_btn_bg_color);
                break;
            case "isSendVerificationCode":
                getCodeBtn.setEnabled(true);
                getCodeBtn.setTextColor(getResources().getColor(R.color.white));
                getCodeBtn.setText(getResources().getString(R.string.phone_verification_get_sms_code));
                RoundBackgroundDrawables.setRoundBackground(context, this.getCodeBtn, getResources().getDimension(R.dimen.phone_verification_button_bg_corner), R.color.sns_login_ver_btn_bg_color, R.color.sns_login_ver_btn_bg_color);
                break;
            default:
                break;
        }
    }

    /**
     * The underline color tracks whether any text is entered. The submit view needs at least four
     * characters: "123" leaves it disabled with the neutral background, while "1234" enables it.
     */
    private void updateSubmitButton() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        String code = this.codeEdit.getText().toString();
        if (code.length() > 0) {
            this.bindLineView.setBackgroundColor(getResources().getColor(R.color.sns_login_account_info_color));
        } else {
            this.bindLineView.setBackgroundColor(getResources().getColor(R.color.sns_login_ver_re_bg_color));
        }
        if (code.length() > 3) {
            RoundBackgroundDrawables.setRoundBackground(context, this.submitBtn, getResources().getDimension(R.dimen.phone_verification_button_bg_corner), R.color.sns_login_ver_btn_bg_color, R.color.sns_login_ver_btn_bg_color);
            submitBtn.setEnabled(true);
        } else {
            submitBtn.setEnabled(false);
            RoundBackgroundDrawables.setRoundBackground(context, this.submitBtn, getResources().getDimension(R.dimen.phone_verification_button_bg_corner), R.color.sns_login_tel_submit_color_nom, R.color.sns_login_tel_submit_color_nom);
        }
    }

    /**
     * The send view starts in its get-code state before the watcher is added. The submit view
     * starts disabled with the same background that updateSubmitButton uses for short codes, which
     * matches an empty field.
     */
    private void initViews(@NonNull View view) {
        bindLineView = view.findViewById(R.id.account_bind_ver_line);
        phoneTxt = (TextView) view.findViewById(R.id.log_off_verify_phone_txt);
        codeEdit = (EditText) view.findViewById(R.id.account_bind_ver_et);
        submitBtn = (TextView) view.findViewById(R.id.account_bind_tel_submit);
        getCodeBtn = (TextView) view.findViewById(R.id.account_bind_tel_ver_bt);

        Bundle getArg = getArguments();
        if (getArg != null) {
            String mobile = getArg.getString(KEY_MOBILE);
            phoneTxt.setText(mobile);
        }

        updateSendButton("isSendVerificationCode");
        this.codeEdit.addTextChangedListener(this.codeTextWatcher);
        this.getCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCode();
                StatsManager.getInstance().logEvent(v.getContext(), "AccountEndGetCodeClick", "");
            }
        });

        RoundBackgroundDrawables.setRoundBackground(view.getContext(), this.submitBtn, getResources().getDimension(R.dimen.phone_verification_button_bg_corner), R.color.sns_login_tel_submit_color_nom, R.color.sns_login_tel_submit_color_nom);
        this.submitBtn.setEnabled(false);
        this.submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is read when the submit view is pressed and captured by the dialog
                // listener, so later edits do not change what Yes submits.
                String code = codeEdit.getText().toString();
                showConfirmDialog(code);
                StatsManager.getInstance().logEvent(v.getContext(), "AccountEndGetCodeNextClick", "");
            }
        });
    }

    /**
     * Shown on the child fragment manager. Yes submits the captured code, while No and close both
     * log the same cancel event and leave the screen unchanged. Without a context nothing is
     * shown.
     */
    private void showConfirmDialog(String code) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        String title = context.getString(R.string.account_manager_log_off_confirm_dialog_title);
        String message = context.getString(R.string.account_manager_log_off_confirm_dialog_message);
        YesNoDialogFragment dialogFragment = new YesNoDialogFragment();
        dialogFragment.setListener(new YesNoDialogFragment.ButtonClickListener() {
            @Override
            public void onYesButtonClick(View view) {
                submitCode(code);
                StatsManager.getInstance().logEvent(view.getContext(), "AccountEndLetterReDefineClick", "");
            }

            @Override
            public void onCloseButtonClick(View view) {
                StatsManager.getInstance().logEvent(view.getContext(), "AccountEndLetterReCancelClick", "");
            }

            @Override
            public void onNoButtonClick(View view) {
                StatsManager.getInstance().logEvent(view.getContext(), "AccountEndLetterReCancelClick", "");
            }
        });
        dialogFragment.setTitle(title);
        dialogFragment.setMessage(message);
        dialogFragment.setShowTitle(true);
        dialogFragment.show(getChildFragmentManager(), YesNoDialogFragment.TAG);
        StatsManager.getInstance().logEvent(context, "AccountEndLetterReWindowShow", "");
    }

    /**
     * A null mobile leaves the phone text empty, which requestSmsCode later rejects with a toast.
     */
    public static AccountLogOffVerifyFragment newInstance(String mobile) {
        AccountLogOffVerifyFragment fragment = new AccountLogOffVerifyFragment();
        Bundle args = new Bundle();
        args.putString(KEY_MOBILE, mobile);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Checks run in order: context, then network, then the displayed phone number, which must be
     * non-empty and pass AppUtils.isPhoneNumber. Both phone-number failures show the same toast.
     */
    private void requestSmsCode() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected(context)) {
            showToastTip(R.string.net_not_work);
            return;
        }
        String phoneNumber = phoneTxt.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            AccountLogOffVerifyFragment.this.showToastTip(R.string.phone_verification_need_correct_phone_number_title);
            return;
        }
        if (!AppUtils.isPhoneNumber(phoneNumber)) {
            showToastTip(R.string.phone_verification_need_correct_phone_number_title);
            return;
        }
        // A new task and a new callback are created on each request, replacing the references held
        // by the fields.
        this.smsTask = new BindAccountTask(context, "get_sms_code_type");
        smsTask.setPhoneBindParams(phoneNumber);

        // A null result is ignored, and a successful one changes nothing on screen; only a failure
        // shows the server message as a toast.
        smsCallback = new BindAccountTask.BindResultListener() {
            @Override
            public void onResult(WebServiceResult result) {
                if (result == null) {
                    return;
                }
                if (!result.isSuccess()) {
                    DialogHelper.showToast(result.getMessage(), Gravity.BOTTOM, context);
                }
            }
        };
        this.smsTask.setListener(smsCallback);
        this.smsTask.execute();
        // The send view is locked as soon as execute returns, whatever smsCallback reports, so a
        // failed request still starts the 60-second wait.
        updateSendButton("isWaitReSendVerificationCode");

    }

    /**
     * The ButtonCountDown is built once per view and reused; its seconds are reset to 60 before
     * each start so every start begins from 60.
     */
    private void startCountdown() {
        if (countdown == null) {
            countdown = new ButtonCountDown(getCodeBtn, getString(R.string.account_manager_log_off_phone_verification_wait_resend), getResources().getString(R.string.phone_verification_resend), 60);
        }
        countdown.setCountdownSeconds(60);
        countdown.start();
    }

    /**
     * Removes pending callbacks and messages from the countdown with a null token; before the
     * first start, or after onDestroyView, there is nothing to cancel.
     */
    private void cancelCountdown() {
        if (countdown != null) {
            countdown.removeCallbacksAndMessages(null);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_account_log_off_verify, container, false);
        initViews(contentView);
        return contentView;
    }

    // Countdown over: the code can be requested again
    public void onEventMainThread(ResendCodeEvent event) {
        // Only a finished countdown switches the send view to its resend state; other events are
        // ignored.
        if (event.isCountdownFinished()) {
            updateSendButton("isReSendVerificationCode");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatsManager.getInstance().logEvent(view.getContext(), "AccountEndGetCodeShow", "");
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown and drops it, because it holds the old getCodeBtn; the next view
        // then gets a fresh ButtonCountDown on its own button.
        cancelCountdown();
        countdown = null;
        super.onDestroyView();
    }

    /**
     * Holds one listener; without it, a confirmed code is not passed anywhere.
     */
    public void setListener(AccountActionListener listener) {
        this.listener = listener;
    }
}
