/*
 * Shows the accounts passed in the launching intent as a single-choice list under a header that
 * highlights the phone number, then logs in with the chosen account. initData must run before
 * initViews, because initViews reads the accountList and headerText that initData fills. The first
 * account starts selected, and an item click moves the check flag and selectedAccount together.
 * Submitting hands the selection to LoginGuideController and also runs a LoginTask for its uid,
 * whose listener only toasts the server message. A login result from the controller logs a stats
 * event and finishes with RESULT_FIRST_USER.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.StatsManager;
import app.login.ClickDebouncer;
import app.login.RoundBackgroundDrawables;
import app.util.DialogHelper;
import app.util.NetworkUtils;
import app.http.WebServiceResult;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.AppLoginListAccountModel;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;

import java.util.List;

/**
 * Description： 系统多个帐号选择界面
 */
public class SnsLoginListAccountActivity extends BaseToolbarActivity implements LoginGuideController.LoginGuideCallback {
    private ListView accountListView;
    private TextView infoView;
    private Button submitButton;
    //帐号选项外面的信息内容
    private SpannableString headerText;

    private SnsAccountAdapter accountAdapter;
    private List<AppLoginListAccountModel> accountList;
    /**
     * Kept in step with the item whose check flag is true; it stays null for an empty list, and
     * then the submit button gets no listener at all.
     */
    private AppLoginListAccountModel selectedAccount;

    private LoginGuideController loginPresenter;

    /**
     * The task and its listener are held in fields so onDestroy can detach the listener and cancel
     * the task.
     */
    private LoginTask loginTask;
    private LoginTask.LoginResultListener loginCallback;

    /**
     * Returns silently on a null uid and toasts when offline; otherwise each call builds a new
     * LoginTask tagged "login_phone_account_type", replacing the reference to any earlier task.
     */
    private void loginWithUid(String uid){
        if(uid==null){
            return;
        }
        if(!NetworkUtils.isNetworkConnected(SnsLoginListAccountActivity.this)) {
            DialogHelper.showResToast(R.string.net_not_work, Gravity.BOTTOM, SnsLoginListAccountActivity.this);
            return;
        }
        loginTask = new LoginTask(this,"login_phone_account_type");
        loginTask.setLoginUidParams(uid);
        loginCallback = new LoginTask.LoginResultListener() {
            @Override
            public void onResult(WebServiceResult result) {
                // A null result shows nothing; any other result toasts its message, whether it
                // succeeded or not.
                if(result==null){
                    return;
                }
                DialogHelper.showToast(result.getMessage(), Gravity.BOTTOM,SnsLoginListAccountActivity.this);
            }
        };
        loginTask.setListener(loginCallback);
        loginTask.execute();
    }

    private void finishWithResult(){
        // onLoginResult is the only caller, so this result code is set only after a login result.
        setResult(Activity.RESULT_FIRST_USER);
        finish();
        overridePendingTransition(R.anim.channel_slide_down_out, R.anim.push_up_out);
    }

    private void initViews(){
        //去掉横线
        mToolbarDividerView.setVisibility(View.GONE);
        infoView = (TextView)findViewById(R.id.sns_login_list_info);
        submitButton = (Button)findViewById(R.id.sns_login_list_submit);

        float boardRadius = getResources().getDimension(R.dimen.phone_verification_button_bg_corner);
        RoundBackgroundDrawables.setRoundBackground(
                SnsLoginListAccountActivity.this,
                submitButton, boardRadius,
                R.color.sns_login_ver_btn_bg_color, R.color.sns_login_ver_btn_bg_color);
        infoView.setText(headerText);
        // With no accounts the header text is still shown, but the list, the selection and both
        // click listeners are skipped.
        if(accountList==null||accountList.size()==0){
            return;
        }
        accountListView = (ListView)findViewById(R.id.sns_login_list_view);
        accountAdapter = new SnsAccountAdapter(SnsLoginListAccountActivity.this,accountList);
        // Preselects the first account so submit works without a tap; the flag drives the
        // adapter's check mark.
        selectedAccount = accountList.get(0);
        accountList.get(0).setCheckLogin(true);
        accountListView.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedAccount==null){
                    return;
                }
                // Drops taps that ClickDebouncer treats as too fast, so one tap does not start two
                // logins.
                if (ClickDebouncer.isFastClick()) {
                    return;
                }
                loginPresenter.loginWithAccount(selectedAccount, 6);
                loginWithUid(selectedAccount.getUid());
            }
        });

        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sets exactly one flag; for example, tapping position 2 of three items leaves the
                // flags false, false, true, and the refresh redraws them.
                for(int i = 0;i<accountList.size(); i++){
                    if(i==position){
                        accountList.get(i).setCheckLogin(true);
                    }else {
                        accountList.get(i).setCheckLogin(false);
                    }
                }
                accountAdapter.notifyDataSetChanged();
                selectedAccount = accountList.get(position);
            }
        });
    }

    private void initData(){
        Bundle bundle = getIntent().getExtras();
        if(bundle==null){
            return;
        }
        // getParcelableArrayList returns null when the key is absent, which leads initViews down
        // its empty-list path.
        accountList = bundle.getParcelableArrayList("login_account_list");

        String number = bundle.getString("phone_number_key");
        // Without a phone number headerText stays null, so the info view gets no text.
        if(number==null){
            return;
        }
        String infoString = getResources().getString(R.string.sns_login_list_info_header) + number + getResources().getString(R.string.sns_login_list_info_footer);
        headerText = new SpannableString(infoString);
        // The spans cover indexes 4 to number.length()+4, which is the number only if the header
        // resource is exactly four characters long; an 11-digit number, for example, gets colour
        // and bold over indexes 4 to 15.
        headerText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.sns_login_list_title_color)), 4, number.length()+4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        headerText.setSpan(new StyleSpan(Typeface.BOLD), 4, number.length()+4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onLoginStart(int loginType) {

    }

    @Override
    public void onLoginResult(int platformId, int statusCode, int userId, String doRegister, String username) {
        if(loginPresenter==null){
            return;
        }
        StatsManager.getInstance().logEvent(this, "MobileLoginSuccess", "MobileLoginSuccess");
        finishWithResult();
    }

    @Override
    public void onLoginFailure(int errorType) {

    }

    @Override
    public void onLoginCancel(int loginCancel) {

    }

    @Override
    public void onLoginFinish(int errorType) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sns_list_account);
        // The controller receives this activity as both context and callback.
        loginPresenter = new LoginGuideController(this ,this);
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener before cancelling, so the task no longer holds this activity's
        // callback.
        if(loginTask!=null){
            loginTask.setListener(null);
            loginTask.cancel(true);
            loginTask = null;
        }
        if(loginCallback !=null){
            //释放内存
            loginCallback = null;
        }
    }
}
