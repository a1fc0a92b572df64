/*
 * Forgot-password screen: an optional "email" extra prefills the field, the send button is enabled
 * only while the trimmed text passes UrlUtils.isValidEmail, and the reset request is sent through
 * AppService on a background AsyncTask. A progress dialog shows while the task runs, and the
 * server message is toasted when it ends. onDestroy dismisses the dialog, cancels the task and
 * clears sendTask, which onPostExecute checks before touching the UI.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import app.login.RoundBackgroundDrawables;
import app.http.WebServiceResult;
import app.util.AppUtils;
import app.util.UrlUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;

public class SnsSylatoAccountForgetPasswordActivity extends BaseToolbarActivity {
    private EditText emailInput;
    private View emailLine;
    private Button sendButton;

    private ProgressDialog progressDialog;
    /**
     * Lets startSendEmail skip a second send while one is running, and lets onDestroy cancel it.
     */
    private AsyncTask<String , Void , WebServiceResult> sendTask;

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

    /**
     * The underline reflects whether the field is empty and the button reflects validity; for
     * example, "a@" turns the underline active but leaves the button disabled.
     */
    private void updateSendButton(){
        String email = emailInput.getText().toString().trim();
        if(email.length()>0){
            emailLine.setBackgroundColor(getResources().getColor(R.color.sns_login_account_info_color));
        }else {
            emailLine.setBackgroundColor(getResources().getColor(R.color.sns_login_ver_re_bg_color));
        }
        if(UrlUtils.isValidEmail(email)){
            sendButton.setEnabled(true);
        }else {
            sendButton.setEnabled(false);
        }

    }

    private void initViews(){
        mToolbarDividerView.setVisibility(View.GONE);
        emailInput = (EditText)findViewById(R.id.sylato_account_forget_mail);
        emailLine = findViewById(R.id.sylato_account_forget_line);
        sendButton = (Button)findViewById(R.id.sylato_account_forget_send);

        // The background is set once in the active colour, so only the enabled state shows whether
        // sending is possible.
        float boardRadius = getResources().getDimension(R.dimen.phone_verification_button_bg_corner);
        RoundBackgroundDrawables.setRoundBackground(
                SnsSylatoAccountForgetPasswordActivity.this,
                sendButton, boardRadius,
                R.color.sns_login_ver_btn_bg_color, R.color.sns_login_ver_btn_bg_color);
        sendButton.setEnabled(false);
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSendButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSendEmail();
            }
        });
        // Runs after the watcher is attached, so a prefilled valid email enables the button
        // straight away.
        initData();
        focusEmailInput();
    }

    private void startSendEmail(){
        if(emailInput==null){
            return;
        }
        String email = emailInput.getText().toString().trim();
        if(UrlUtils.isValidEmail(email)){
            // An AsyncTask can execute only once, so a new one is made for each send; no new task
            // starts while the current one is running.
            if(sendTask ==null||sendTask.getStatus() != AsyncTask.Status.RUNNING){
                sendTask = new SendEmailTask().execute(email);
            }
        }else {
            showToastTip(R.string.dlosedid_email_verify, Gravity.BOTTOM);
        }
    }

    private void showProgress(){
        // The dialog is built on first use and reused after that.
        if(progressDialog==null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.dlosedid_forget_progress));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }

    @SuppressLint("StaticFieldLeak")
    private class SendEmailTask extends AsyncTask<String , Void , WebServiceResult>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The isCancelled checks stop the progress dialog and the network call once the task
            // has been cancelled.
            if(isCancelled()){
                return;
            }
            showProgress();
        }

        @Override
        protected WebServiceResult doInBackground(String... strings) {
            if(isCancelled()){
                return null;
            }

            String email=strings[0];
            return AppService.getInstance().sendForgetEmail_OL(email);
        }

        @Override
        protected void onPostExecute(WebServiceResult webServiceResult) {
            super.onPostExecute(webServiceResult);

            // A null sendTask means onDestroy has already run, so neither the dialog nor a toast
            // is touched.
            if(sendTask ==null){
                return;
            }
            dismissProgress();
            showToastTip(webServiceResult.getMessage(),Gravity.BOTTOM);
        }
    }

    protected void dismissProgress(){
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
    }

    private void back(){
        this.finish();
        // Plays the slide-right transition after finishing.
        ActivityTransitions.pushRightOut(this);
    }

    private void initData(){
        Intent intent = getIntent();
        // Without the extra, the field stays empty and the button stays disabled.
        if(intent==null||!intent.hasExtra("email")){
            return;
        }
        String email = intent.getStringExtra("email");
        if (email!=null){
            emailInput.setText(email);
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        back();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setSecureFlag(getWindow());
        setContentView(R.layout.activity_sns_sylato_account_forget_password);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog and cancels the task, so neither is left tied to the destroyed
        // activity.
        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (sendTask !=null){
            sendTask.cancel(true);
            sendTask = null;
        }
    }

}
