/*
 * Drives a one-time login prompt for a user who is not logged in. showLoginRemindIfNeeded checks
 * and sets a stored flag and, only the first time while logged out, posts a HeightHolder event; a
 * RemindEventSubscriber registered with a matching request code then shows a yes/no dialog. The
 * dialog's yes button starts social login, while close and no drop the static pendingChannel;
 * saveBlockedChannel turns a still-pending channel into a block entry. All state lives in static
 * fields, so every caller in the process shares it.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.config.AppSettings;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;

import java.lang.ref.WeakReference;

import app.block.BlockManager;
import de.greenrobot.event.EventBus;
import app.event.HeightHolder;

/**
 * 登录提醒助手
 * 处理频道订阅登录提醒弹窗的显示逻辑
 */
public class LoginRemindHelper {

    /**
     * Channel waiting to be stored as a block; set by setPendingChannel, cleared by the dialog's
     * close or no button and after saveBlockedChannel stores it.
     */
    private static ChannelModel pendingChannel;

    /**
     * 检查并显示登录提醒（不显示弹窗，只触发事件）
     * @param context 上下文
     * @param stype 触发类型
     * @return true表示已触发提醒事件，false表示不需要提醒
     */
    public static boolean showLoginRemindIfNeeded(Context context, int stype) {
        if (context == null) {
            return false;
        }
        // 检查是否已经显示过提醒
        if (AppSettings.getInstance(context).isChannelSubscriptionLoginRemind()) {
            return false;
        }
        
        // 检查是否已经登录
        if (AppSettings.getInstance(context).isLoggedIn()) {
            return false;
        }
        
        // 标记已显示提醒
        AppSettings.getInstance(context).setChannelSubscriptionLoginRemind(true);
        
        // 发送事件通知
        HeightHolder heightHolder = new HeightHolder(stype);
        // The flag is stored before the post, so the prompt is used up even if no subscriber
        // handles the event; stype travels as the event's height and only a subscriber whose
        // requestCode equals it reacts.
        EventBus.getDefault().post(heightHolder);
        
        return true;
    }

    /**
     * 尝试显示登录提醒，如果检查通过则显示弹窗
     * @param context 上下文
     * @param activity Activity
     * @param fragmentManager FragmentManager
     * @return true表示可以显示弹窗，false表示不需要显示
     */
    public static boolean tryShowLoginRemind(Context context, Activity activity, FragmentManager fragmentManager) {
        if (context == null || activity == null || fragmentManager == null) {
            return false;
        }
        
        // Passes -1 as the stype and, when the checks pass, shows the dialog here directly instead
        // of waiting for a subscriber.
        boolean shouldShow = showLoginRemindIfNeeded(context, -1);
        if (shouldShow) {
            showLoginRemindDialog(activity, fragmentManager);
        }
        return shouldShow;
    }

    /**
     * 显示登录提醒弹窗
     * @param activity Activity
     * @param fragmentManager FragmentManager
     */
    public static void showLoginRemindDialog(final Activity activity, FragmentManager fragmentManager) {
        if (activity == null || fragmentManager == null) {
            return;
        }
        
        YesNoDialogFragment fragment = new YesNoDialogFragment();
        Context applicationContext = activity.getApplicationContext();
        String yesText = applicationContext.getResources().getString(R.string.channel_subscription_login_remind_confirm);
        String noText = applicationContext.getResources().getString(R.string.channel_subscription_login_remind_cancel);
        String message = applicationContext.getResources().getString(R.string.channel_subscription_login_remind_msg);
        
        fragment.setYesText(yesText);
        fragment.setNoText(noText);
        fragment.setMessage(message);
        fragment.setYesColor(applicationContext.getResources().getColor(R.color.user_login_remind_login_text_color));
        fragment.setListener(new YesNoDialogFragment.ButtonClickListener() {
            @Override
            public void onCloseButtonClick(View v) {
                pendingChannel = null;
            }

            @Override
            public void onNoButtonClick(View v) {
                pendingChannel = null;
            }

            @Override
            public void onYesButtonClick(View v) {
                // Yes leaves pendingChannel set so saveBlockedChannel can still store it; 8 and 21
                // go through as the request source and the request code.
                SnsLoginLauncher.startSnsLogin(activity, 8, 21);
            }
        });
        fragment.show(fragmentManager, YesNoDialogFragment.TAG);
    }

    /**
     * 保存待处理的频道
     * @param context 上下文
     */
    public static void saveBlockedChannel(Context context) {
        if (pendingChannel != null && context != null) {
            // Stored through BlockManager with the source "hand_add", then cleared so a repeated
            // call does not add the same channel again.
            BlockManager.getInstance().addBlock(context, "hand_add", new AppGetBlockResult(pendingChannel));
            pendingChannel = null;
        }
    }

    public static ChannelModel getPendingChannel() {
        return pendingChannel;
    }

    /**
     * 发送登录提醒事件
     */
    public static void postRemindEvent() {
        // Fixed code 100: only a RemindEventSubscriber built with requestCode 100 shows the
        // dialog, and this path skips the stored-flag and login checks.
        HeightHolder heightHolder = new HeightHolder(100);
        EventBus.getDefault().post(heightHolder);
    }

    /**
     * 登录提醒事件订阅者
     * 可在Activity或Fragment中使用
     */
    public static class RemindEventSubscriber {
        private int requestCode;
        /**
         * Weak references let the activity and its fragment manager be collected while the
         * subscriber stays registered; once either is cleared, events are ignored.
         */
        private WeakReference<Activity> activityRef;
        private WeakReference<FragmentManager> fragmentManagerRef;

        public RemindEventSubscriber(int requestCode, Activity activity, FragmentManager fragmentManager) {
            this.requestCode = requestCode;
            this.activityRef = new WeakReference<>(activity);
            this.fragmentManagerRef = new WeakReference<>(fragmentManager);
        }

        public void register() {
            // The registration check makes a second register call, or an unregister while not
            // registered, do nothing.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        public void unregister() {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        /**
         * EventBus calls this on the main thread because of its onEventMainThread name; the dialog
         * appears only when both references are alive and the event's height equals requestCode,
         * e.g. a subscriber built with 100 answers postRemindEvent.
         */
        public void onEventMainThread(HeightHolder heightHolder) {
            if (activityRef != null && activityRef.get() != null && 
                fragmentManagerRef != null && fragmentManagerRef.get() != null &&
                heightHolder != null && heightHolder.height == requestCode) {
                showLoginRemindDialog(activityRef.get(), fragmentManagerRef.get());
            }
        }
    }

    /**
     * 设置待处理的频道
     */
    public static void setPendingChannel(ChannelModel channel) {
        // Overwrites any earlier pending channel; passing null clears it.
        pendingChannel = channel;
    }
}
