/*
 * Shows a spinning loading screen while a social account is bound through a server request, then
 * sets a result code for the caller and closes. The intent's "from" extra picks the path. A value
 * of 4 first runs SSOLoginTask with an authorization code; on success it rewrites the intent's
 * "bundle" with the returned tokens and continues into the same server request the other values
 * use. SSOAsyncRequest is given a ResultHandler, which dispatches on loginMode to one handler per
 * mode. Each handler binds the account, broadcasts the change, may start a follow-up
 * LoginGuideFacade login, and sets the result before closing.
 */
package com.zalrito.SYLATO_Phone.manager.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppSSOResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;
import com.zalrito.SYLATO_Phone.view.components.CustomToast;
import com.zalrito.SYLATO_Phone.view.sns.guide.LoginGuideController;
import com.zalrito.SYLATO_Phone.view.sns.guide.LoginGuideFacade;

import app.executor.AppSettings;
import app.util.DialogHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class SSOLoadingActivity extends TransparentBaseActivity {
    /**
     * Copied from the "from" extra in startSsoRequest; ResultHandler compares it with 1 to 4 to
     * pick a handler.
     */
    private int loginMode = 0; // 从哪登录
    /**
     * Used in three roles: as the message what for a bind result, as loginMode 1, and as the
     * activity result code for a successful bind.
     */
    private final static int BIND_SUCCESS = 1;
    private ChannelModel channel = null;
    /**
     * Read from "isNeedUserInfo" with a default of true; only the loginMode 1 handler checks it.
     */
    private boolean needUserInfo = false;
    private String type = null;
    private String forTarget = null;
    /**
     * Created right before each server request, so every request posts to a handler bound to this
     * activity.
     */
    private ResultHandler resultHandler = null;
    // 窗口
    private ImageView loadingImage = null;
    private TextView loadingText = null;
    private RotateAnimation rotateAnimation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        startLoadingAnimation();
        startLogin();
    }

    private void startLoadingAnimation() {
        // Both pivots are half of the view's own size, so the image spins about its centre.
        rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(800);// 设定转一圈的时间
        rotateAnimation.setFillAfter(true);// 动画在执行完后画面会停留在执行完的状态
        rotateAnimation.setRepeatCount(-1);// 无穷循环
        loadingImage.setAnimation(rotateAnimation);
    }

    private void initViews() {
        this.setContentView(R.layout.sso_loading_view);
        loadingImage = (ImageView) findViewById(R.id.sylato_loading_image);
        loadingText = (TextView) findViewById(R.id.sylato_loading_text);
        AppSettings.isNightModel(this);
        loadingText.setText(getString(R.string.sso_author_loading));
    }

    private void startLogin() {
        // from 为 4 时走微信登录
        if (getFromType() == 4) {
            // The same "from" extra later becomes loginMode, so this path ends in the mode 4
            // handler once startSsoRequest runs.
            startWxLogin();
        } else {
            startSsoRequest();
        }

    }

    /**
     * weixin login
     */
    private void startWxLogin() {
        // Needs the intent to carry extras. The code goes to SSOLoginTask, whose listener hands
        // the outcome to onWxLoginCallback.
        String code = this.getIntent().getExtras().getString("wx_author_code_key");
        SSOLoginTask loginTask = new SSOLoginTask(this, code, new WxLoginListener(this));
        loginTask.execute();
    }

    /**
     * sso server request
     */
    private void startSsoRequest() {
        // 从Intent中获取url参数
        Bundle bundle;
        // This is either the caller's bundle or the one onWxLoginCallback put back into this
        // intent; channel and params are both optional.
        bundle = getIntent().getBundleExtra("bundle");
        ArrayList<HashMap<String, String>> params = null;

        if (bundle != null) {
            channel = (ChannelModel) bundle.getSerializable("channelModel");
            params = (ArrayList<HashMap<String, String>>) bundle.getSerializable("params");
        }
        HashMap<String, String> param = null;
        // Only the first parameter map is sent. With no bundle or an empty list, the request goes
        // out with a null map.
        if (params != null && params.size() > 0)
            param = params.get(0);
        forTarget = getIntent().getExtras().getString("for");
        type = getIntent().getExtras().getString("type");
        // A missing "from" gives 0, which matches no case in ResultHandler, so a bind result then
        // neither reaches a handler nor closes this screen.
        loginMode = getIntent().getExtras().getInt("from", 0);
        needUserInfo = getIntent().getBooleanExtra("isNeedUserInfo", true);

        String url = getIntent().getExtras().getString("url");
        this.initResultHandler();
        SSOAsyncRequest async = new SSOAsyncRequest(SSOLoadingActivity.this, this.resultHandler, url, param);
        async.execute();
    }

    private void close() {
        this.finish();
        // Zero resources turn off the exit transition, so the screen disappears without animating.
        this.overridePendingTransition(0, 0);
    }

    private void initResultHandler() {
        resultHandler = new ResultHandler(this);
    }

    /**
     * Static, with a weak reference, so queued messages do not keep the activity reachable; a
     * message arriving after the activity is collected is dropped.
     */
    public static class ResultHandler extends Handler {
        private final WeakReference<SSOLoadingActivity> ref;

        public ResultHandler(SSOLoadingActivity activity) {
            // 引用
            this.ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SSOLoadingActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            AppSSOResult result;
            switch (msg.what) {
                case BIND_SUCCESS:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        result = (AppSSOResult) bundle.getSerializable("result");
                        // Modes 1 to 4 each go to their own handler. A bundle without a "result"
                        // entry still reaches the handler as null, which every handler treats as
                        // failure.
                        if (BIND_SUCCESS == activity.loginMode) {
                            activity.handleSinaBindResult(result);
                        } else if (2 == activity.loginMode) {
                            activity.handleBindResultWithChannel(result);
                        } else if (3 == activity.loginMode) {
                            activity.handleBindResult400007(result);
                        } else if (4 == activity.loginMode) {
                            activity.handleBindResult400008(result);
                        }
                    }
                    break;
                // A what of -1 ends the flow with result -2 after clearing the stored session.
                case -1:
                    SSOPreferences.clearSinaSession(activity);
                    activity.setResult(-2);
                    activity.close();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Handles loginMode 1. A null or not-normal result clears the stored session and returns -2. A
     * normal result binds the account, announces it, and either starts a follow-up login or
     * finishes with BIND_SUCCESS.
     */
    private void handleSinaBindResult(AppSSOResult result) {
        if (result == null) {
            SSOPreferences.clearSinaSession(this);
            this.setResult(-2);
            this.close();
        } else if (result.isNormal()) {
            SocialAccountBindModel bindModel = result.getSocialAccountBindModel();
            // The local broadcast goes out only when binding succeeds; the notify broadcast below
            // is sent in either case.
            if (SocialAccountUtils.loginBindAccount(this, bindModel)) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.social.sina.login");
                String pk = bindModel.getPk();
                intent.putExtra("pk", bindModel.getPk());
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }

            Intent newIntent = new Intent();
            newIntent.setAction("android.intent.action.social.notify");
            String pk = bindModel.getPk();
            newIntent.putExtra("pk", bindModel.getPk());
            newIntent.putExtra("name", bindModel.getS_title());
            this.sendBroadcast(newIntent);

            // The follow-up login runs only for pk "100000" when user info was requested. The
            // screen then stays open until a result, failure or cancel callback closes it.
            if (bindModel.getPk().equals("100000") && needUserInfo) {
                LoginGuideFacade sLoginFacade = new LoginGuideFacade(new LoginGuideController.LoginGuideCallback() {

                    @Override
                    public void onLoginStart(int type) {
                    }

                    @Override
                    public void onLoginResult(int resultCode, int errorCode, int authType, String message, String userName) {
                        // Result code 12 undoes the bind, shows the message as a toast and reports
                        // RESULT_CANCELED. Any other code returns BIND_SUCCESS with the pk.
                        if (resultCode == 12) {
                            SocialAccountUtils.logoutBindAccount(SSOLoadingActivity.this, "100000");
                            new CustomToast(SSOLoadingActivity.this).show(message, Toast.LENGTH_SHORT, Gravity.BOTTOM);
                            setResult(Activity.RESULT_CANCELED);
                            SSOLoadingActivity.this.close();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("pk", "100000");
                            setResult(SSOLoadingActivity.BIND_SUCCESS, intent);
                            SSOLoadingActivity.this.close();
                        }

                    }

                    // Failure and cancel both report RESULT_CANCELED, but only failure undoes the
                    // bind.
                    @Override
                    public void onLoginFailure(int type) {
                        SocialAccountUtils.logoutBindAccount(SSOLoadingActivity.this, "100000");
                        setResult(Activity.RESULT_CANCELED);
                        SSOLoadingActivity.this.close();
                    }

                    // Finish does nothing, so closing depends on the result, failure or cancel
                    // callbacks.
                    @Override
                    public void onLoginFinish(int loginType) {

                    }

                    @Override
                    public void onLoginCancel(int loginType) {
                        setResult(Activity.RESULT_CANCELED);
                        SSOLoadingActivity.this.close();
                    }
                });

                // The third argument differs per handler: 1 here, and 3 and 5 in the mode 3 and
                // mode 4 follow-up logins.
                sLoginFacade.login(this, type, 1, forTarget);


            } else {
                // Only when a channel was passed and its block is added does the result carry the
                // pk extra; otherwise BIND_SUCCESS carries no data.
                if (channel != null && SocialAccountUtils.isAddedBlock(pk, this)) {
                    addChannel(channel);
                    Intent i = new Intent();
                    i.putExtra("pk", "100000");
                    this.setResult(SSOLoadingActivity.BIND_SUCCESS, i);
                    this.close();
                } else {
                    this.setResult(SSOLoadingActivity.BIND_SUCCESS);
                    this.close();
                }
            }
        } else {
            SSOPreferences.clearSinaSession(this);
            this.setResult(-2);
            this.close();
        }
    }

    private boolean addChannel(ChannelModel newSubModel) {
        return newSubModel != null;
    }

    /**
     * Handles loginMode 2. Failures clear a different stored session and return -2. A normal
     * result always finishes with BIND_SUCCESS, with no follow-up login and no pk extra.
     */
    private void handleBindResultWithChannel(AppSSOResult result) {
        if (result == null) {
            SSOPreferences.clearQQSession(this);
            this.setResult(-2);
            this.close();
        } else if (result.isNormal()) {
            SocialAccountBindModel bindModel = result.getSocialAccountBindModel();
            SocialAccountUtils.loginBindAccount(this, bindModel);

            Intent intent = new Intent();
            intent.setAction("android.intent.action.social.notify");
            String pk = bindModel.getPk();
            intent.putExtra("pk", bindModel.getPk());
            intent.putExtra("name", bindModel.getS_title());
            this.sendBroadcast(intent);
            // When a channel is present and its block was added, the channel is added before the
            // result is set.
            if (channel != null && SocialAccountUtils.isAddedBlock(pk, this)) {
                addChannel(channel);
            }
            this.setResult(SSOLoadingActivity.BIND_SUCCESS);
            this.close();

        } else {
            SSOPreferences.clearQQSession(this);
            this.setResult(-2);
            this.close();
        }
    }

    /**
     * Handles loginMode 3. It works like mode 2, except that pk "400007" starts a follow-up login
     * that undoes the bind on failure or on result code 12.
     */
    private void handleBindResult400007(AppSSOResult result) {
        if (result == null) {
            SSOPreferences.clearQQSession(this);
            this.setResult(-2);
            this.close();
        } else if (result.isNormal()) {
            SocialAccountBindModel bindModel = result.getSocialAccountBindModel();
            SocialAccountUtils.loginBindAccount(this, bindModel);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.social.notify");
            String pk = bindModel.getPk();
            intent.putExtra("pk", bindModel.getPk());
            intent.putExtra("name", bindModel.getS_title());
            this.sendBroadcast(intent);
            if (bindModel.getPk().equals("400007")) {
                LoginGuideFacade sLoginFacade = new LoginGuideFacade(new LoginGuideController.LoginGuideCallback() {

                    @Override
                    public void onLoginStart(int type) {
                    }

                    @Override
                    public void onLoginResult(int resultCode, int errorCode, int authType, String message, String userName) {
                        if (resultCode == 12) {
                            SocialAccountUtils.logoutBindAccount(SSOLoadingActivity.this, "400007");
                            new CustomToast(SSOLoadingActivity.this).show(message, Toast.LENGTH_SHORT, Gravity.BOTTOM);
                            setResult(Activity.RESULT_CANCELED);
                            SSOLoadingActivity.this.close();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("pk", "400007");
                            setResult(SSOLoadingActivity.BIND_SUCCESS, intent);
                            SSOLoadingActivity.this.close();
                        }
                    }

                    @Override
                    public void onLoginFailure(int type) {
                        SocialAccountUtils.logoutBindAccount(SSOLoadingActivity.this, "400007");
                        setResult(Activity.RESULT_CANCELED);
                        SSOLoadingActivity.this.close();
                    }

                    @Override
                    public void onLoginFinish(int loginType) {

                    }

                    @Override
                    public void onLoginCancel(int loginType) {
                        setResult(Activity.RESULT_CANCELED);
                        SSOLoadingActivity.this.close();
                    }
                });

                sLoginFacade.login(this, type, 3, forTarget);


            } else {
                // When a channel is present and its block was added, the channel is added before
                // the result is set.
                if (channel != null && SocialAccountUtils.isAddedBlock(pk, this)) {
                    addChannel(channel);
                }
                this.setResult(SSOLoadingActivity.BIND_SUCCESS);
                this.close();
            }

        } else {
            SSOPreferences.clearQQSession(this);
            this.setResult(-2);
            this.close();
        }
    }

    /**
     * Handles loginMode 4, which the from-4 path reaches. Unlike the other handlers, failure
     * returns -2 without clearing any stored session; pk "400008" starts a follow-up login.
     */
    private void handleBindResult400008(AppSSOResult result) {
        if (result == null) {
            this.setResult(-2);
            this.close();
        } else if (result.isNormal()) {
            SocialAccountBindModel bindModel = result.getSocialAccountBindModel();
            SocialAccountUtils.loginBindAccount(this, bindModel);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.social.notify");
            String pk = bindModel.getPk();
            intent.putExtra("pk", bindModel.getPk());
            intent.putExtra("name", bindModel.getS_title());
            this.sendBroadcast(intent);

            if (bindModel.getPk().equals("400008")) {
                LoginGuideFacade sLoginFacade = new LoginGuideFacade(new LoginGuideController.LoginGuideCallback() {

                    @Override
                    public void onLoginStart(int type) {
                    }

                    @Override
                    public void onLoginResult(int resultCode, int errorCode, int authType, String message, String userName) {
                        if (resultCode == 12) {
                            SocialAccountUtils.logoutBindAccount(SSOLoadingActivity.this, "400008");
                            new CustomToast(SSOLoadingActivity.this).show(message, Toast.LENGTH_SHORT, Gravity.BOTTOM);
                            setResult(Activity.RESULT_CANCELED);
                            SSOLoadingActivity.this.close();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("pk", "400008");
                            setResult(SSOLoadingActivity.BIND_SUCCESS, intent);
                            SSOLoadingActivity.this.close();
                        }
                    }

                    @Override
                    public void onLoginFailure(int type) {
                        SocialAccountUtils.logoutBindAccount(SSOLoadingActivity.this, "400008");
                        setResult(Activity.RESULT_CANCELED);
                        SSOLoadingActivity.this.close();
                    }

                    @Override
                    public void onLoginFinish(int loginType) {

                    }

                    @Override
                    public void onLoginCancel(int loginType) {
                        setResult(Activity.RESULT_CANCELED);
                        SSOLoadingActivity.this.close();
                    }
                });

                sLoginFacade.login(this, type, 5, forTarget);

            } else {
                if (channel != null && SocialAccountUtils.isAddedBlock(pk, this)) {
                    addChannel(channel);
                }
                this.setResult(SSOLoadingActivity.BIND_SUCCESS);
                this.close();
            }
        } else {
            this.setResult(-2);
            this.close();
        }
    }

    @Override
    protected void onDestroy() {
        // The rotation repeats forever and never ends by itself, so it is cancelled here and its
        // listener removed; the image is cleared as well.
        super.onDestroy();
        if (loadingImage != null) {
            loadingImage.setImageBitmap(null);
        }

        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            rotateAnimation.setAnimationListener(null);
        }
    }

    /**
     * A null model shows a toast and closes without setting a result, so the caller gets the
     * default cancel result. Otherwise the tokens are packed as a one-element params list under
     * "bundle" in this activity's intent, replacing any bundle the caller sent, and
     * startSsoRequest reads it from there.
     */
    public void onWxLoginCallback(WXLoginCallBackModel model) {
        if (model != null) {
            Intent intent = this.getIntent();
            Bundle b = new Bundle();
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("access_token", model.getAccessToken());
            param.put("exoires_in", model.getExpiresIn());
            param.put("refresh_token", model.getRefreshToken());
            param.put("openid", model.getOpenId());
            param.put("scope", model.getScope());
            param.put("unionid", model.getUnionid());

            ArrayList<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
            params.add(param);

            b.putSerializable("params", params);
            intent.putExtra("bundle", b);
            this.startSsoRequest();
        } else {
            DialogHelper.showResToast(R.string.sso_author_fail, Gravity.BOTTOM, this);
            this.close();
        }
    }

    /**
     * wexin login callback
     */
    class WxLoginListener implements SSOLoginTask.LoginCallback {
        /**
         * Passes the model on only while the weak reference still resolves; once the activity is
         * collected, nothing is called.
         */
        WeakReference<SSOLoadingActivity> activityRef;

        public WxLoginListener(SSOLoadingActivity activity) {
            this.activityRef = new WeakReference<SSOLoadingActivity>(activity);
        }

        @Override
        public void onLoginResult(WXLoginCallBackModel model) {
            if (this.activityRef.get() != null) {
                activityRef.get().onWxLoginCallback(model);
            }
        }

    }

    /**
     * getFromType
     *
     * @return the type
     */
    private int getFromType() {
        // Gives 0 when the extra is absent, but the intent must still carry extras.
        return this.getIntent().getExtras().getInt("from", 0);
    }

}
