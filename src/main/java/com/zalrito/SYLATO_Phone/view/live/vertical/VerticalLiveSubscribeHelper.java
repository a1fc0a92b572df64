/*
 * Tracks whether the user follows the host of a vertical live stream and drives the subscribe
 * button of the player view. ensureSubscribeBtnUi first shows a guess from local article data and
 * then queries the server. changeSubscribeState sends a subscribe or cancel request once the state
 * is known. Both requests share one SubscribeTask, and onComplete tells them apart by task id
 * before updating subscribeState and the view. getSubscribeTexts supplies the state URL at index
 * 0, the subscribe URL at 1, the cancel URL at 2 and the response format at 3.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleLiveModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.article.tools.task.CancelableTaskExecutor;

import java.io.Serializable;

import app.config.AppSettings;
import app.http.WebServiceResult;
import app.login.SnsLoginLauncher;
import app.util.DialogHelper;

import org.json.JSONObject;

public class VerticalLiveSubscribeHelper implements CancelableTaskExecutor.Callback<Bundle> {

    @NonNull //引用类型必须非空，因为使用前没有判空
    private final VerticalLiveData liveDataSource;

    @NonNull
    private final VerticalLivePlayerView playerView;

    /**
     * 关注状态：-1未知，0未关注，1已关注
     */
    private int subscribeState = -1;

    /**
     * Created lazily and reused for both request kinds. cancelTask drops it, so the next request
     * builds a new one.
     */
    @Nullable
    private SubscribeTask subscribeTask;

    /**
     * true：需要刷新关注状态
     */
    private boolean loadPending = false;

    VerticalLiveSubscribeHelper(@NonNull VerticalLiveData liveDataSource, @NonNull VerticalLivePlayerView playerView) {
        this.liveDataSource = liveDataSource;
        this.playerView = playerView;
    }

    /**
     * Returns the result only when the bundle holds a WebServiceResult whose isSuccess is true. A
     * missing value, another type or a failed request all give null, which callers treat as a
     * network failure.
     */
    @Nullable
    private WebServiceResult getResultObj(Bundle message) {
        Serializable object = message.getSerializable(SubscribeTask.p_arg_result_obj_key);
        if (!(object instanceof WebServiceResult)) {
            return null;
        }
        WebServiceResult resultObj = (WebServiceResult) object;
        if (resultObj.isSuccess()) {
            return resultObj;
        }
        return null;
    }

    /**
     * 改变关注状态
     *
     * @param isSubscribedHost 未登录时为true则先执行登录
     *
     */
    public void changeSubscribeState(boolean isSubscribedHost) {
        boolean isLogin = AppSettings.getInstance(SYLATOApplication.getInstance()).isLoggedIn();
        Context context = playerView.getContext();
        // An Activity context is needed both for the login screen and for toasts. With any other
        // context the tap is ignored.
        if (!(context instanceof Activity)) {
            return;
        }
        //未登录且需要登录
        if (!isLogin && isSubscribedHost) {
            //先执行登录
            SnsLoginLauncher.startSnsLogin(context, 17, 18);
            return;
        }
        if (!isLogin) {//未登录，就不用走下面的逻辑了
            return;
        }
        // -1 means no state request has succeeded yet, or the last one failed. In that case the
        // tap only triggers a fetch and sends no change.
        if (subscribeState == -1) { //如果状态数据还未请求过，就只请求一次
            ensureSubscribeBtnUi();
            loadPending = true;
            return;
        }
        String changeSubscribeUrl;
        // Picks the opposite of the current state: state 1 uses the cancel URL and state 0 the
        // subscribe URL. Missing texts leave the URL null, isValidUrl rejects it, and the user
        // gets the network-error toast.
        String[] liveDataSubscribeTexts = liveDataSource.getSubscribeTexts();
        if (liveDataSubscribeTexts == null) {
            changeSubscribeUrl = null;
        } else if (subscribeState == 1) {
            changeSubscribeUrl = liveDataSubscribeTexts[2];//index=2: cancel_subscribe_url
            VerticalLivePresenter.logDebug("changeSubscribeState cancelSubscribeUrl: " + changeSubscribeUrl);
        } else {
            changeSubscribeUrl = liveDataSubscribeTexts[1];//index=1: subscribe_url
            VerticalLivePresenter.logDebug("changeSubscribeState subscribeUrl: " + changeSubscribeUrl);
        }
        //地址无效时不请求修改关注状态的接口，给用户一个反馈
        if (URLUtil.isValidUrl(changeSubscribeUrl)) {
            if (subscribeTask == null) {
                subscribeTask = new SubscribeTask();
            }
            // The change task id makes onComplete flip the state and makes onError show a toast.
            subscribeTask.start(SubscribeTask.s_change_subscribe_state_key, changeSubscribeUrl, this);
        } else {
            DialogHelper.showResToast(R.string.net_error, Gravity.BOTTOM, context);
        }
    }

    /**
     * Fills the button labels from the toolbar texts and, when the user is logged in, requests the
     * server state. Without a valid state URL the whole subscribe UI is hidden and nothing is
     * requested.
     */
    void ensureSubscribeBtnUi() {
        String[] subscribeToolbarTexts = liveDataSource.getSubscribeToolbarTexts();
        if (subscribeToolbarTexts != null) {
            playerView.setSubscribeTexts(subscribeToolbarTexts[0], subscribeToolbarTexts[1]);
        }
        String getSubscribeStateUrl = null;
        String[] subScribeTexts = liveDataSource.getSubscribeTexts();
        if (subScribeTexts != null) {
            getSubscribeStateUrl = subScribeTexts[0];//index=0: get_state_url
        }
        if (!URLUtil.isValidUrl(getSubscribeStateUrl)) {
            //关注状态不可用
            playerView.setSubscribeUIVisibility(View.GONE);
            return;
        }
        //如果已登录，就先主动请求一次关注状态数据
        boolean isLogin = AppSettings.getInstance(SYLATOApplication.getInstance()).isLoggedIn();
        VerticalLivePresenter.logDebug("ensureSubscribeBtnUi hasLogin: " + isLogin + " getSubscribeStateUrl: " + getSubscribeStateUrl);
        if (!isLogin) { //未登录，就显示成非关注的状态
            //显示非关注状态
            playerView.setNonLivingSubscribeBtnState(false);
            return;
        }
        // The local follow flag only sets the button. subscribeState keeps its value until the
        // server answers.
        boolean isSubscribed = false;
        ArticleLiveModel articleLiveModel = liveDataSource.getArticle();
        if (articleLiveModel != null) {
            SnsUserModel snsUserModel = articleLiveModel.getSnsInfo();
            if (snsUserModel != null) {
                isSubscribed = snsUserModel.isFollow();
            }
        }
        //先按本地数据显示，再主动请求接口结果
        playerView.setNonLivingSubscribeBtnState(isSubscribed);
        if (subscribeTask == null) {
            subscribeTask = new SubscribeTask();
        }
        subscribeTask.start(SubscribeTask.s_get_subscribe_state_key, getSubscribeStateUrl, this);
    }

    /**
     * Routes a finished request by the task id stored in the bundle. A null message, or a context
     * that is no longer an Activity, is ignored, so the state does not change and no toast
     * appears.
     */
    @Override
    public void onComplete(@Nullable Bundle message) {
        if (message == null) {
            return;
        }
        Context context = playerView.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        String tid = message.getString(SubscribeTask.s_arg_task_id_key);
        WebServiceResult resultObj = getResultObj(message);
        if (SubscribeTask.s_get_subscribe_state_key.equals(tid)) {
            //主动获取关注状态
            String[] liveDataSubscribeTexts = liveDataSource.getSubscribeTexts();
            if (resultObj != null && liveDataSubscribeTexts != null) {
                //解析并更新关注状态
                try {
                    boolean isFollow;
                    // Index 3 selects the response format. "push" reads a flat is_subscribe field
                    // where "1" means followed; any other value reads the follow flag of a nested
                    // sns_info object. For example, {"is_subscribe":"0"} sets the state to 0.
                    if ("push".equals(liveDataSubscribeTexts[3])) {
                        JSONObject jsonObject = new JSONObject(resultObj.getData());
                        String pushSubscribeState = jsonObject.optString("is_subscribe");
                        VerticalLivePresenter.logDebug("VLiveSubscribeHelper taskId: " + tid + " SubscribeStateValue: " + pushSubscribeState); //1代表关注
                        isFollow = "1".equals(pushSubscribeState);
                    } else {
                        JSONObject jsonObject = new JSONObject(resultObj.getData());
                        JSONObject snsInfoObj = jsonObject.getJSONObject("sns_info");
                        SnsUserModel snsUserModel = new SnsUserModel();
                        snsUserModel.fillWithJSONObject(snsInfoObj);
                        isFollow = snsUserModel.isFollow();
                    }
                    //1已关注，0未关注
                    subscribeState = isFollow ? 1 : 0;
                    playerView.setNonLivingSubscribeBtnState(isFollow);
                    loadPending = false;
                } catch (Exception error) {
                    error.printStackTrace();
                    VerticalLivePresenter.logDebug("VLiveSubscribeHelper taskId: " + tid + " Exception: " + error.getMessage());
                    subscribeState = -1;
                }
            } else {
                VerticalLivePresenter.logDebug("VLiveSubscribeHelper taskId: " + tid + " is error!");
                subscribeState = -1;
            }
        } else if (SubscribeTask.s_change_subscribe_state_key.equals(tid)) {
            if (resultObj != null) { //修改状态事件请求成功了
                //修改状态，这里直接就赋值，因为subscribeState这里只有两个状态，前面通过getState接口以及做了修改过才到这里，所以这里只处理这两个状态改变
                if (subscribeState == 1) { //当前是关注，就设置为非关注
                    DialogHelper.showResToast(R.string.live_cancel_attention_host_success, Gravity.BOTTOM, context);
                    subscribeState = 0;
                } else { //当前是非关注，就设置为关注
                    DialogHelper.showResToast(R.string.live_subscribe_success, Gravity.BOTTOM, context);
                    subscribeState = 1;
                }
                //处理显示状态
                playerView.toggleNonLivingSubscribeState();
            } else {
                //关注失败，提示网络错误
                DialogHelper.showResToast(R.string.net_error, Gravity.BOTTOM, context);
            }
        }
    }

    @Override
    public void onCancel(@NonNull String tid) {

    }

    /**
     * Copies the field to a local before cancelling and then clears it, so a later request creates
     * a fresh SubscribeTask with its own executor.
     */
    void cancelTask() {
        SubscribeTask task = subscribeTask;
        if (task != null) {
            task.cancel();
            subscribeTask = null;
        }
    }

    /**
     * Only a failed change request shows a toast. A failed state fetch is silent and leaves the
     * button as it was.
     */
    @Override
    public void onError(@NonNull String tid) {
        if (SubscribeTask.s_change_subscribe_state_key.equals(tid)) {
            DialogHelper.showResToast(R.string.net_error, Gravity.BOTTOM, playerView.getContext());
        }
    }
}
