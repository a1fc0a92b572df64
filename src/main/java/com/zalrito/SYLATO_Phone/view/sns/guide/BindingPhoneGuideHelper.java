/*
 * Decides whether to share at once or to ask the user to bind a phone number first. start stores
 * the context, share bundle, web model and page source, then runs BindingPhoneCheckTask in
 * "check_mobile" mode. A bound number leads to sharing and release; no number schedules
 * UserBindingPhoneFragment through a Timer and the main looper. When that dialog closes with
 * success, the page source is posted on EventBus as a StringHolder. Every later step reads the
 * fields set in start, so a new start overwrites the running flow, and release cancels the task,
 * the timer and the fragment.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.analytics.StatsManager;
import app.config.AppSettings;
import app.event.StringHolder;
import app.login.ClickDebouncer;
import app.util.DialogHelper;
import app.util.NetworkUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.BindingPhoneGuideNoteResult;
import com.zalrito.SYLATO_Phone.model.apimodel.WebBindingPhoneNumberModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.view.share.ShareActionTask;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import java.util.Timer;
import java.util.TimerTask;

import de.greenrobot.event.EventBus;

/**
 * 引导用户绑定手机号的帮助类
 */
public class BindingPhoneGuideHelper {
    private Context context;
    @Nullable
    private Bundle bundle;
    @Nullable
    private WebBindingPhoneNumberModel webModel;
    private String pageSource; // 页面来源
    private UserBindingPhoneFragment bindingFragment;
    private BindingPhoneCheckTask checkTask;
    /**
     * Created on each start that needs the dialog; release cancels both the timer and its task.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * 判断用户是否已登录并绑定了手机号
     */
    private static boolean isMobileBound(@NonNull Context context) {
        // A logged-out user never counts as bound. Otherwise any non-null stored mobile counts as
        // bound, even an empty one.
        if (!AppSettings.getInstance(context).isLoggedIn()) {
            return false;
        }
        SylatoInfoModel sylatoInfo = SnsUserHelper.getSylatoInfo(context);
        return sylatoInfo != null && sylatoInfo.getMobile() != null;
    }

    /**
     * 显示绑定手机号的对话框
     */
    private void showBindingFragment() {
        if (context == null) return;
        StatsManager.getInstance().logEvent(context, "BindingMobilePop-ups", "BindingMobilePop-ups");
        // The stats event is logged in every case, but the fragment is shown only when the context
        // is a FragmentActivity; otherwise it is created and never displayed.
        bindingFragment = UserBindingPhoneFragment.newInstance(bundle);
        if (context instanceof FragmentActivity) {
            //noinspection ConstantConditions
            bindingFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "user_binding_fragment_tag");
            // The web model and the dismiss listener are attached after show(). The listener
            // reacts only to a successful binding.
            bindingFragment.setWebModel(webModel);
            bindingFragment.setDismissListener(new UserBindingPhoneFragment.DismissListener() {
                @Override
                public void onDismissed(boolean success) {
                    if (success) {
                        postBindingEvent(pageSource);
                    }
                }
            });
        }
    }

    /**
     * 触发分享
     */
    private void shareAndRelease() {
        // Without a share bundle nothing is shared and the helper is not released.
        if (context != null && bundle != null) {
            ShareActionTask.start(context, bundle);
            release();
        }
    }

    /**
     * 开始引导，如果用户已绑定手机号，直接分享
     *
     * @param context  上下文环境
     * @param bundle   分享所用参数
     * @param pageShow 绑定手机号后通知的来源页面
     */
    @SuppressWarnings("WeakerAccess")
    public void start(@NonNull Context context, @Nullable Bundle bundle, @Nullable WebBindingPhoneNumberModel webModel, @NonNull String pageShow) {
        // A rapid repeat tap is ignored before any field is overwritten.
        if (ClickDebouncer.isFastClick()) return;
        this.context = context;
        this.bundle = bundle;
        this.webModel = webModel;
        this.pageSource = pageShow;
        // When offline, a toast is shown and no check task runs, although the fields above are
        // already set.
        if (!NetworkUtils.isNetworkConnected(context)) {
            DialogHelper.showToast(context.getResources().getString(R.string.net_not_work), Gravity.BOTTOM, context);
            return;
        }
        //尝试从网络获取最新的用户信息，更新本地
        checkTask = new BindingPhoneCheckTask(context, "check_mobile");
        checkTask.setCallback(new BindingPhoneCheckTask.Callback() {
            @Override
            public void onSuccess(String mobile) {
                // The task passes an empty string or null when no mobile is bound. The dialog is
                // then scheduled 100 ms later; the Timer's own thread hands it to the main thread.
                if (TextUtils.isEmpty(mobile)) {//没有已绑定
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    showBindingFragment();
                                }
                            });
                        }
                    };
                    timer = new Timer();
                    timer.schedule(timerTask, 100);
                } else {
                    shareAndRelease();
                }
            }

            @Override
            public void onError(String err) {
                // Task errors, including a missing local user record, appear as toasts, and no
                // dialog follows.
                DialogHelper.showToast(err, Gravity.BOTTOM, context);
            }

            @Override
            public void onGuideNote(BindingPhoneGuideNoteResult result) {

            }
        });
        // Runs asynchronously; the flow continues in the callback above on the main thread.
        checkTask.execute();
    }

    /**
     * 释放资源
     */
    @SuppressWarnings("WeakerAccess")
    public void release() {
        // Only the fragment's onDetach is called here; the fragment is not dismissed.
        if (bindingFragment != null) {
            bindingFragment.onDetach();
        }
        if (checkTask != null) {
            // cancel(true) makes AsyncTask skip onPostExecute, so no callback runs after release.
            checkTask.cancel(true);
            checkTask = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            // Timer.cancel also ends the timer thread, so the next start creates a new Timer.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 判断用户是否需要引导（未绑定则引导）
     *
     * @param context 上下文环境
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean shouldShowGuide(Context context) {
        // A null context yields false, which means no guide is shown.
        if (context != null) {
            return !isMobileBound(context);
        }
        return false;
    }

    private void postBindingEvent(String pageSource) {
        // Subscribers receive the page source that was passed to start.
        EventBus.getDefault().post(new StringHolder(pageSource));
    }
}
