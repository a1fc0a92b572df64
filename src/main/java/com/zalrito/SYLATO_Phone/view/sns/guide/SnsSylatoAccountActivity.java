/*
 * Email-and-password login screen with an agreement checkbox; it registers with
 * LoginGuideController as both callback and processing checker. Text watchers and the checkbox
 * keep the clear button, the underline colours and the submit button in sync, and submit stays
 * disabled until the password is non-empty and the agreement is checked. On submit, validateInput
 * checks the input and stores the email and lowercase MD5 password, then the controller is
 * started. isProcessing sends those stored values to AppService and either saves the login info or
 * records the server message. The other callbacks show and dismiss a loading dialog, toast a
 * stored error, clear saved login info on failure and finish on a result.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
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

import agreement.LinkClickableSpan;

import app.config.AppSettings;
import app.util.AppUtils;
import app.util.Md5Utils;
import app.util.NetworkUtils;
import app.util.UrlUtils;
import app.login.RoundBackgroundDrawables;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.appresult.AppSyncAccountResult;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;

import ui.dialog.LoadingDialog;

/*
*   分享系统登录界面
* */
public class SnsSylatoAccountActivity extends BaseToolbarActivity implements LoginGuideController.LoginGuideCallback, LoginGuideController.ProcessingChecker {
    /**
     * Created anew in onLoginStart and set back to null when dismissed.
     */
    private LoadingDialog loadingDialog = null;
    private EditText emailInput;
    private ImageButton clearButton;
    private View emailLine;

    private EditText passwordInput;
    private View passwordLine;
    private TextView forgetView;
    private TextView agreementInfoView;
    private CheckBox agreementCheck;
    private Button submitButton;

    private LoginGuideController loginPresenter;
    private AppSettings accountManager;
    /**
     * Written by validateInput and read by isProcessing; both are filled even when validation
     * fails.
     */
    private String emailAccount;
    private String passwordMd5;
    /**
     * Set from the server message when a login fails in isProcessing, then shown and reset to ""
     * in onLoginFinish.
     */
    private String errorMessage;

    /**
     * Starts from the intent extra "arg_unneed_login_sns" (default true) and is what isProcessing
     * returns; a failed login sets it to true, and onLoginFinish sets it to false after it toasts
     * an error.
     */
    private boolean loginPending = true;
    private boolean agreementChecked = false;

    /**
     * Only the latest delegate and runnable are kept, because each expandTouchArea call overwrites
     * both.
     */
    private TouchDelegate touchDelegate;
    private Runnable touchDelegateRunnable;
    /**
     * Pixels added to every side of a view's hit rectangle, since Rect and getHitRect work in
     * pixels.
     */
    public static int TouchPadding = 40;

    private void clearEmail(){
        if(emailInput==null){
            return;
        }
        // Clearing the text fires emailWatcher, which hides the clear button and greys the
        // underline.
        emailInput.setText(null);
        emailInput.setFocusable(true);
        emailInput.setFocusableInTouchMode(true);
        emailInput.requestFocus();
    }

    /**
     * Dispatches by view id for the three views that initViews registers.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.sns_login_email_clear:
                    clearEmail();
                    break;
                case R.id.sns_login_email_submit:
                    submitLogin();
                    break;
                case R.id.sns_login_forget:
                    openForgetPassword();
                    break;
            }
        }
    };

    /**
     *
     * @return 检查邮箱和密码是否  符合要求
     * */
    private boolean validateInput(){
        // Checks run in order and only the first failure is toasted; for example, a valid email
        // with password "abc" gets the too-short message, and the network is checked only after
        // the email and password pass.
        if(emailInput==null||passwordInput==null){
            return false;
        }
        boolean validate = false;
        String email = emailInput.getText().toString().trim();
        // The password is trimmed before the length checks and before hashing.
        String password = passwordInput.getText().toString().trim();

        if (!UrlUtils.isValidEmail(email)) {
            showToastTip(R.string.dlosedid_email_verify, Gravity.BOTTOM);
        } else if (password.equals("")) {
            showToastTip(R.string.dlosedid_password_verify, Gravity.BOTTOM);
        } else if (password.length() < 6) {
            showToastTip(R.string.dlosedid_passwrod_lower_verify, Gravity.BOTTOM);
        } else if (password.length() > 30) {
            showToastTip(R.string.dlosedid_passwrod_upper_verify, Gravity.BOTTOM);
        } else if (!NetworkUtils.isNetworkConnected(SnsSylatoAccountActivity.this)){
            showToastTip(R.string.check_your_network_setting, Gravity.BOTTOM);
        } else {
            validate = true;
        }
        // Runs whatever the validation result was; if toMd5Hex returns null, the previous
        // passwordMd5 is kept.
        String md5Password = Md5Utils.toMd5Hex(password);
        emailAccount = email;
        if (md5Password != null) {
            passwordMd5 = md5Password.toLowerCase();
        }
        return validate;
    }

     /**监听邮箱框的内容*/
     TextWatcher emailWatcher = new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {

         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
             // The clear button and underline colour depend only on whether the field holds any
             // text, not on whether the email is valid.
             if(emailInput.getText().toString().length()>0){
                 clearButton.setVisibility(View.VISIBLE);
                 emailLine.setBackgroundColor(getResources().getColor(R.color.sns_login_account_info_color));
             }else {
                 clearButton.setVisibility(View.GONE);
                 emailLine.setBackgroundColor(getResources().getColor(R.color.sns_login_ver_re_bg_color));
             }
         }

         @Override
         public void afterTextChanged(Editable s) {

         }
     };
    /**更新提交按钮状态*/
     private void updateSubmitState(){
         // Called from the password watcher and the checkbox listener. The length test is on
         // untrimmed text, so a password of only spaces enables the button, and validateInput then
         // rejects it as empty.
         if(passwordInput.getText().toString().length()>0&&agreementChecked){
             passwordLine.setBackgroundColor(getResources().getColor(R.color.sns_login_account_info_color));
             float boardRadius = getResources().getDimension(R.dimen.phone_verification_button_bg_corner);
             RoundBackgroundDrawables.setRoundBackground(
                     SnsSylatoAccountActivity.this,
                     submitButton, boardRadius,
                     R.color.sns_login_ver_btn_bg_color, R.color.sns_login_ver_btn_bg_color);
             submitButton.setEnabled(true);
         }else {
             passwordLine.setBackgroundColor(getResources().getColor(R.color.sns_login_ver_re_bg_color));
             float boardRadius = getResources().getDimension(R.dimen.phone_verification_button_bg_corner);
             RoundBackgroundDrawables.setRoundBackground(
                     SnsSylatoAccountActivity.this,
                     submitButton, boardRadius,
                     R.color.sns_login_tel_submit_color_nom, R.color.sns_login_tel_submit_color_nom);
             submitButton.setEnabled(false);
         }
     }
    /**监听密码框的内容*/
    TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateSubmitState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Focuses the email field and makes the window resize for the soft keyboard.
     */
    private void focusEmailInput(){
        if(emailInput==null){
            return;
        }else {
            emailInput.setFocusable(true);
            emailInput.setFocusableInTouchMode(true);
            emailInput.requestFocus();
        }

        Window window = getWindow();
        if(window!=null){
            //键盘弹出模式
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
    private void initAgreementViews(){
        float boardRadius = getResources().getDimension(R.dimen.phone_verification_button_bg_corner);
        // The submit button starts in the disabled colour, matching updateSubmitState's disabled
        // branch.
        RoundBackgroundDrawables.setRoundBackground(
                SnsSylatoAccountActivity.this,
                submitButton, boardRadius,
                R.color.sns_login_tel_submit_color_nom, R.color.sns_login_tel_submit_color_nom);

        expandTouchArea(forgetView,
                TouchPadding,
                TouchPadding,
                TouchPadding,
                TouchPadding
        );
        if(agreementInfoView!=null){
            String infoText = getResources().getString(R.string.sns_login_email_info);
            // Returning here when the agreement string is empty also skips the checkbox setup
            // below.
            if (TextUtils.isEmpty(infoText)) {
                return;
            }
            SpannableString spannableString = new SpannableString(infoText);
            int color = getResources().getColor(R.color.sns_login_sylato_info_color);
            LinkClickableSpan agreementClickSpan = new LinkClickableSpan(1, color, this);
            LinkClickableSpan privacyClickSpan = new LinkClickableSpan(2, color, this);
            // Spans cover indexes 7 to 11 and 14 to 18 (the end is exclusive), so the info text
            // needs at least 19 characters; the first argument, 1 or 2, tells the two spans apart.
            spannableString.setSpan(agreementClickSpan, 7, 7+5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(privacyClickSpan, 14, 14+5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // LinkMovementMethod is needed for taps to reach the clickable spans; the transparent
            // highlight hides the press colour.
            agreementInfoView.setMovementMethod(LinkMovementMethod.getInstance());
            agreementInfoView.setHighlightColor(Color.TRANSPARENT);
            agreementInfoView.setText(spannableString);
        }

        if(agreementCheck!=null){
            expandTouchArea(agreementCheck,
                    TouchPadding,
                    TouchPadding,
                    TouchPadding,
                    TouchPadding);
            // setChecked runs before the listener is attached, so this initial call does not
            // trigger updateSubmitState.
            agreementCheck.setChecked(agreementChecked);
            agreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    agreementChecked = isChecked;
                    updateSubmitState();
                }
            });
        }

    }
    private void finishWithResult(){
        setResult(RESULT_FIRST_USER);
        finish();
        overridePendingTransition(R.anim.channel_slide_down_out, R.anim.push_up_out);
    }

    /**打开忘记密码界面*/
    private void openForgetPassword(){
        // The typed email is passed on only when it is a valid address, so the next screen starts
        // empty otherwise.
        Intent intent = new Intent(SnsSylatoAccountActivity.this, SnsSylatoAccountForgetPasswordActivity.class);
        String email = emailInput.getText().toString().trim();
        StringBuilder builder = new StringBuilder();
        builder.append("DlosedidLogin's email: ").append(email);
        if(UrlUtils.isValidEmail(email)){
            intent.putExtra("email",email);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.a_to_b_of_in, R.anim.a_to_b_of_out);
    }

    private void initViews(){
        mToolbarDividerView.setVisibility(View.GONE);
        emailInput = (EditText)findViewById(R.id.sns_login_email);
        clearButton = (ImageButton)findViewById(R.id.sns_login_email_clear);
        emailLine = findViewById(R.id.sns_login_email_line);
        passwordInput = (EditText)findViewById(R.id.sns_login_password_et);
        passwordLine = findViewById(R.id.sns_login_password_line);
        submitButton = (Button)findViewById(R.id.sns_login_email_submit);
        forgetView = (TextView)findViewById(R.id.sns_login_forget);
        agreementInfoView = (TextView)findViewById(R.id.sns_login_info);
        agreementCheck = (CheckBox)findViewById(R.id.sns_login_check_agreement);

        // The listeners are attached before initAgreementViews and focusEmailInput run.
        emailInput.addTextChangedListener(emailWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);
        clearButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        forgetView.setOnClickListener(clickListener);

        initAgreementViews();
        focusEmailInput();
    }

    /**
     * The controller starts only after validateInput has stored emailAccount and passwordMd5,
     * which isProcessing reads.
     */
    private void submitLogin(){
        if(validateInput()){
            if(loginPresenter==null){
                return;
            }
            loginPresenter.startLoginWithFlag(SnsSylatoAccountActivity.this,"sylato", 1, "setting",true);
        }
    }

    /**
     * Each call creates a new dialog and overwrites the reference to any earlier one.
     */
    private void showLoadingDialog() {
        this.loadingDialog = new LoadingDialog(this);
        this.loadingDialog.showAndSpin();
        this.loadingDialog.setMessageResId(R.string.dlosedid_login_progress);
        this.loadingDialog.setCancelable(true);
    }

    private void initData(){
        // The controller is built here, after initViews, so the guards that test loginPresenter
        // only skip work before this point; onDestroy detaches the callbacks but never clears the
        // field.
        loginPresenter = new LoginGuideController();
        loginPresenter.setCallback(this);
        loginPresenter.setProcessingChecker(this);
        accountManager = AppSettings.getInstance(getApplicationContext());
        loginPending = getIntent().getBooleanExtra("arg_unneed_login_sns",true);
    }

    @Override
    public void onLoginStart(int loginType) {
        if(loginPresenter==null){
            return;
        }
        showLoadingDialog();
    }

    /**
     * Safe to call repeatedly; the null check skips a dialog that is already gone.
     */
    protected void dismissLoadingDialog(){
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    /**
     * Posted to the parent so it runs after layout, once getHitRect returns real bounds; with 40
     * on each side, a 100x50 hit rect becomes 180x130. A parent holds only one TouchDelegate, so a
     * later call on a view with the same parent replaces the earlier one. It also enables the
     * target.
     */
    public void expandTouchArea(final View target, final int top,final  int bottom,final int left,final int right) {
        touchDelegateRunnable = new Runnable() {
            @Override
            public void run() {
                //使button的touch area增加
                Rect bounds = new Rect();
                target.setEnabled(true);
                target.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                touchDelegate = new TouchDelegate(bounds, target);
                if (View.class.isInstance(target.getParent())) {
                    ((View) target.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        };
        ((View) target.getParent()).post(touchDelegateRunnable);
    }

    @Override
    public void onLoginFailure(int loginError) {
        if(loginPresenter==null){
            return;
        }
        // Saved login info is cleared whenever a login fails.
        accountManager.clearLoginInfo();
    }

    @Override
    public void onLoginCancel(int loginCancel) {

    }

    @Override
    public void onLoginFinish(int loginFinish) {
        if(loginPresenter==null){
            return;
        }
        dismissLoadingDialog();
        // The toast appears only when isProcessing stored a non-empty server message; loginPending
        // is set to false only in that case.
        if(errorMessage==null||"".equals(errorMessage)){
            return;
        }
        showToastTip(errorMessage,Gravity.BOTTOM);
        errorMessage = "";
        loginPending = false;
    }

    @Override
    public void onLoginResult(int platformId, int statusCode, int userId, String doRegister, String username) {
        if(loginPresenter==null){
            return;
        }
        finishWithResult();
    }

    @Override
    public boolean isProcessing(int loginType) {
        if(loginPresenter == null){
            return false;
        }
        if(accountManager==null){
            return false;
        }
        // Calls the service directly with the values stored by validateInput. On success it saves
        // uid, hash, token and email and returns loginPending unchanged: true by default, or false
        // after an earlier toasted error. On failure it returns true.
        AppSyncAccountResult dlosedidResultModel = AppService.getInstance().loginDlosedid_OL(emailAccount,passwordMd5);
        if (dlosedidResultModel != null && dlosedidResultModel.isNormal()) {
            accountManager.saveLoginInfo(dlosedidResultModel.getUserinfo().getUid(), passwordMd5, dlosedidResultModel.getUserinfo().getToken(), emailAccount);
        }else {
            if(dlosedidResultModel!=null){
                errorMessage = dlosedidResultModel.getMsg();
            }
            loginPending = true;
        }
        return loginPending;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setSecureFlag(getWindow());
        setContentView(R.layout.activity_sns_sylato_account);

        // Views are set up first, so loginPresenter stays null until initData runs.
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches both roles so the controller no longer calls back into this activity.
        if(loginPresenter!=null){
            loginPresenter.setCallback(null);
            loginPresenter.setProcessingChecker(null);
        }
        dismissLoadingDialog();
        if(touchDelegate!=null){
            touchDelegate = null;
        }
        if(touchDelegateRunnable!=null){
            touchDelegateRunnable = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
