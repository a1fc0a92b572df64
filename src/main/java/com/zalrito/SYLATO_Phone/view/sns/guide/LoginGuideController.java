/*
 * Runs social login requests on a thread pool and delivers each outcome to a LoginGuideCallback on
 * the Handler's thread. startLogin and startLoginWithFlag report onLoginStart, then either answer
 * at once for a saved direct-access account or call requestLogin. requestLogin calls
 * SnsApi.guideLogin, pads the wait to at least one second, and posts a success, failure or busy
 * message. The handler reports onLoginFinish for every message. On success it either asks for
 * confirmation (action 11) or runs handleLoginResult, which saves the account, sets flags, starts
 * the emoticon load and block sync, and sends a broadcast. loginWithAccount does the same saving
 * work for an already listed account without any request. The context field is replaced on each
 * start call and is read later by the handler-side steps.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.block.BlockManager;
import app.config.AppSettings;
import app.emoticon.EmoticonLoadTask;
import app.executor.ThreadPoolManager;
import app.login.LoginTypeStore;
import app.login.SocialLoginInfoBuilder;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.AppLoginListAccountModel;
import com.zalrito.SYLATO_Phone.model.appresult.SnsGuideLoginResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.SortActionManager;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import ui.dialog.ConfirmDialog;

/**
 * sns登录逻辑处理控制器
 *
 */
@SuppressLint("HandlerLeak")
public class LoginGuideController {

    /**
     * Message codes posted by requestLogin; MSG_BUSY means the checker reported this position as
     * already in progress, and it leads only to onLoginFinish.
     */
    public final int MSG_SUCCESS = 0;
    public final int MSG_FAILURE = 1;
    public final int MSG_BUSY = 2;
    private Context context;
    /**
     * 登录回调接口
     */
    private LoginGuideController.LoginGuideCallback callback;
    /**
     * Optional; while it is null, every requestLogin call goes ahead.
     */
    private ProcessingChecker processingChecker;

    /**
     * 用handle来做个消息分发机制
     * 接受到结果消息后回调给{@link LoginGuideController.LoginGuideCallback}接口
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message message) {
            int action = message.what;
            int position = message.arg1;
            LoginGuideController.LoginGuideCallback callback = LoginGuideController.this.callback;
            if (callback != null) {
                // onLoginFinish comes before any outcome callback and fires for all three message
                // kinds.
                callback.onLoginFinish(position);
            }
            switch (action){
                case MSG_SUCCESS:
                    // Only MSG_SUCCESS messages carry the result object.
                    SnsGuideLoginResult result = (SnsGuideLoginResult)message.obj;
                    // Action 11 waits for the user's answer in a dialog; every other action is
                    // applied at once.
                    if (result.getAction() == 11) {
                        showConfirmDialog(result, position, result.getText());
                    } else {
                        handleLoginResult(result, position);
                    }
                    break;
                case MSG_FAILURE:
                    if (LoginGuideController.this.callback != null) {
                        LoginGuideController.this.callback.onLoginFailure(position);
                    }
                    break;
                default :
                    break;
            }
        }
    };

    public LoginGuideController(LoginGuideCallback callback, Context context){
        this.callback = callback;
        this.context = context;
    }

    public LoginGuideController() {
    }

    /**
     * Saves account state only when the result carries a user model, but onLoginResult is reported
     * either way, using the result's own action, next action, text and uid_is_new.
     */
    private void handleLoginResult(SnsGuideLoginResult result, int position) {
        if (result.getmSylatoInfoModel() != null){
            SnsUserHelper.logout(result.getmSylatoInfoModel(), context, result.getUsers(), position);
            AppSettings appSettings = AppSettings.getInstance(context);
            appSettings.setBooleanValue("dlosedid_change_first_sync_key", true);
            SortActionManager.getInstance(context).setLoggedIn(true);
            // Action 12 saves the account but skips the emoticon load, block sync and broadcast.
            if(result.getAction() != 12) {
                applyLoginResultAccount(result);
            }
            AppSettings.getInstance(context).clearSnsCheckNewMsgTime();
        }
        if (callback != null) {
            callback.onLoginResult(result.getAction(), position, result.getNext_action(), result.getText(), result.getUid_is_new());
        }
    }

    /**
     * Yes applies the result as usual. No calls SocialAccountUtils.logoutBindAccount with "100000"
     * and reports onLoginCancel. Checkbox changes are ignored.
     */
    private void showConfirmDialog(final SnsGuideLoginResult result, final int position, String message) {
        final ConfirmDialog alertDialog = new ConfirmDialog(context);
        alertDialog.showDialog();
        alertDialog.setMessage(message);
        alertDialog.setTitle(context.getString(R.string.exit));
        alertDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onClickYes(View v) {
                handleLoginResult(result, position);
            }

            @Override
            public void onClickNo(View v) {
                SocialAccountUtils.logoutBindAccount(context, "100000");
                if (callback != null) {
                    callback.onLoginCancel(position);
                }
            }

            @Override
            public void onClickCheck(boolean checked, View view) {
            }
        });

    }

    /**
     * A uid_is_new of "1" moves local sort data to the server and passes "0" to the block sync;
     * any other value, including null, passes "9". The two nulls checked at the top end the method
     * without any effect.
     */
    private void applyLoginAccount(AppLoginListAccountModel loginAccountModel, SylatoInfoModel sylatoInfoModel) {
        if(loginAccountModel == null || sylatoInfoModel == null){
            return;
        }
        String uidNew;
        if("1".equals(loginAccountModel.getUidIsNew())){
            SortActionManager.getInstance(context).moveLocalToServer();
            uidNew = "0";
        }else{
            uidNew = "9";
        }
        //加载表情信息
        EmoticonLoadTask.start(context, true);
        //同步屏蔽列表等信息
        BlockManager.getInstance().syncWithAccount(context, uidNew);
        // The broadcast carries flag 1 under the same action and extra key as in
        // applyLoginResultAccount.
        Intent intent = new Intent();
        intent.setAction("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
        intent.putExtra("intent_action_dlosedid_flag_key",1);
        context.sendBroadcast(intent);

    }

    /**
     * Does the same work as applyLoginAccount, but reads uid_is_new from the login result; for
     * example, "1" leads to moveLocalToServer and "0", while anything else leads to "9".
     */
    private void applyLoginResultAccount(SnsGuideLoginResult result) {
        if (result.getmSylatoInfoModel() != null){
            String uidNew;
            if("1".equals(result.getUid_is_new())){
                SortActionManager.getInstance(context).moveLocalToServer();
                uidNew = "0";
            }else{
                uidNew = "9";
            }
            //加载表情信息
            EmoticonLoadTask.start(context, true);
            //同步屏蔽列表等信息
            BlockManager.getInstance().syncWithAccount(context, uidNew);
            Intent intent = new Intent();
            intent.setAction("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
            intent.putExtra("intent_action_dlosedid_flag_key",1);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Stores the context for later handler steps. "exper" always sends a request. Otherwise a
     * saved direct-access account is reported at once as finish plus result (1, position, -1,
     * null, null) with no network call, and a missing or non-direct saved account sends a request.
     */
    public void startLogin(final Context context,final String provider_uid,final int position, final String next_action){
        this.context = context;
        LoginGuideController.LoginGuideCallback callback = this.callback;
        if (callback != null)
            callback.onLoginStart(position);
        if ("exper".equals(provider_uid)) {
            this.requestLogin(context, provider_uid, position, next_action);
        } else {
            SylatoInfoModel sylatoInfo = SnsUserHelper.getSylatoInfo(context);
            if (sylatoInfo == null) {
                this.requestLogin(context, provider_uid, position, next_action);
                return;
            }
            if (sylatoInfo.isDirectAccess()) {
                LoginGuideController.LoginGuideCallback mCallBack = this.callback;
                if (mCallBack != null) {
                    mCallBack.onLoginFinish(position);
                }
                mCallBack = this.callback;
                if (mCallBack != null) {
                    mCallBack.onLoginResult(1, position, -1, null, null);
                }
            } else
                this.requestLogin(context, provider_uid, position, next_action);
        }
    }

    public void startLoginWithFlag(final Context ctx, final String provider_uid, final int position, final String next_action, boolean booleanExtra) {
        this.context = ctx;
        LoginGuideCallback callback = this.callback;
        if (callback != null)
            callback.onLoginStart(position);
        // When booleanExtra is true the saved-account check is skipped and a request is always
        // sent; when it is false this matches startLogin.
        if(!booleanExtra){
            if ("exper".equals(provider_uid)) {
                this.requestLogin(ctx, provider_uid, position, next_action);
            } else {
                SylatoInfoModel sylatoInfo = SnsUserHelper.getSylatoInfo(ctx);
                if (sylatoInfo == null){
                    this.requestLogin(ctx, provider_uid, position, next_action);
                    return;
                }
                if (sylatoInfo.isDirectAccess()) {
                    LoginGuideController.LoginGuideCallback mCallBack = this.callback;
                    if (mCallBack != null) {
                        mCallBack.onLoginFinish(position);
                    }
                    mCallBack = this.callback;
                    if (mCallBack != null) {
                        mCallBack.onLoginResult(1, position, -1, null, null);
                    }
                } else
                    this.requestLogin(ctx, provider_uid, position, next_action);
            }

        }else{
            this.requestLogin(ctx, provider_uid, position, next_action);
        }
    }

    /**
     * 用已有账号直接登录，保存账号信息后回调登录结果
     */
    public void loginWithAccount(AppLoginListAccountModel account, int position) {
        if (account == null) {
            return;
        }
        SylatoInfoModel sylatoInfo = new SylatoInfoModel();
        sylatoInfo.setUid(account.getUid());
        sylatoInfo.setUsername(account.getName());
        sylatoInfo.setEmail(account.getEmail());
        sylatoInfo.setIcon(account.getIcon());
        sylatoInfo.setNote(account.getVerifiedNote());
        sylatoInfo.setSns_login(account.getSnsLoginCount());
        sylatoInfo.setMobile(account.getMobile());
        sylatoInfo.setToken(account.getToken());
        sylatoInfo.setUserFlagInfoModel(account.getUserFlagInfoModel());
        LoginTypeStore.getInstance(context).setLoginType(account.getSocialType());
        // Passes a null user list, where handleLoginResult passes the result's users.
        SnsUserHelper.logout(sylatoInfo, context, null, position);
        AppSettings.getInstance(context).setBooleanValue("dlosedid_change_first_sync_key", true);
        SortActionManager.getInstance(context).setLoggedIn(true);
        applyLoginAccount(account, sylatoInfo);
        AppSettings.getInstance(context).clearSnsCheckNewMsgTime();
        // Reports action -1 and next action -1 with the account's social text and uid_is_new.
        // Unlike the handler path, no onLoginFinish is sent.
        LoginGuideCallback mCallBack = this.callback;
        if (mCallBack != null) {
            mCallBack.onLoginResult(-1, position, -1, account.getSocialText(), account.getUidIsNew());
        }
    }

    /**
     * 子线程中请求登录接口，结果通过handler分发，请求至少持续1秒
     */
    private void requestLogin(final Context context, final String who_provider_uid,final int ctx_position, final String next_action){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean shouldRequest = true;
                if (processingChecker != null) {
                    // With a checker set, a position already being processed produces MSG_BUSY
                    // instead of a request.
                    shouldRequest = !processingChecker.isProcessing(ctx_position);
                }
                if (shouldRequest) {
                    long startTime = System.currentTimeMillis();
                    SnsGuideLoginResult snsGuideApi = SnsApi.getInstance().guideLogin(SocialLoginInfoBuilder.buildSocialLoginInfo(context, ctx_position),
                            who_provider_uid, next_action);
                    Message message;
                    long interval = System.currentTimeMillis() - startTime;
                    // Pads the total wait to one second; for example, a 300 ms request is posted
                    // after 700 ms, while a 1500 ms request is posted at once.
                    long delay = interval > 1000 ? 0 : 1000 - interval;

                    if (snsGuideApi.isNormal()) {
                        // A normal response whose user model has an empty uid counts as failure; a
                        // normal response with no user model still counts as success.
                        if (snsGuideApi.getmSylatoInfoModel() != null &&
                                TextUtils.isEmpty(snsGuideApi.getmSylatoInfoModel().getUid())) {
                            message = handler.obtainMessage();
                            message.what = MSG_FAILURE;
                            message.arg1 = ctx_position;
                            handler.sendMessageDelayed(message, delay);
                        } else {
                            message = handler.obtainMessage();
                            message.what = MSG_SUCCESS;
                            message.arg1 = ctx_position;
                            message.obj = snsGuideApi;
                            handler.sendMessageDelayed(message, delay);
                        }

                    } else {
                        message = LoginGuideController.this.handler.obtainMessage();
                        message.what = MSG_FAILURE;
                        message.arg1 = ctx_position;
                        handler.sendMessageDelayed(message, delay);
                    }
                } else {
                    // Busy is posted without delay because no request was made.
                    Message message = handler.obtainMessage();
                    message.what = MSG_BUSY;
                    message.arg1 = ctx_position;
                    handler.sendMessage(message);
                }
            }
        });

    }



    /**
     * The checker is queried on the pool thread, not on the main thread.
     */
    public final void setProcessingChecker(ProcessingChecker checker) {
        this.processingChecker = checker;
    }

    public void setCallback(LoginGuideCallback callback) {
        this.callback = callback;
    }

    public static interface ProcessingChecker{
        boolean isProcessing(int position);
    }

    /**
     * 登录回调接口
     *
     */
    public static interface LoginGuideCallback {

    /**
     * 开始登录时的回调
     */
        void onLoginStart(int position);
        /**
         * 登录请求失败的回调
         */
        void onLoginFailure(int position);

        /**
         * 登录请求结束时的回调
         */
        void onLoginFinish(int position);

        /**
         * 登录请求成功的回调
         */
        void onLoginResult(int action, int position, int nextAction, String text, String uidIsNew);

        /**
         * Fired only when the user declines the action-11 confirmation dialog.
         */
        void onLoginCancel(int position);
    }

}
