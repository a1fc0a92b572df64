package push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import cn.zalrito.future.R;

/**
 * 消息通道工具类。
 * 消息通道机制是Android 8.0新增功能，该类主要用于创建、删除和获取应用通知所用的通道。
 */

public class NotificationChannels {

	/**
	 * 创建通道。只处理已知的通道id，其余id直接忽略。
	 */
	@TargetApi(Build.VERSION_CODES.O)
	private static void createChannel(@NonNull Context context, @NonNull String channelId, boolean remindNoticeEnable) {

        CharSequence name;
        int importance;
        NotificationChannel notificationChannel;

        // Only these three ids get a channel. Any other id returns below without creating one, so
        // ensureChannels leaves an unknown id with no channel.
        if (context.getString(R.string.notificiation_sounds_new_id).equals(channelId)) {
            //发出提示音和震动的通道ID
            name = context.getString(R.string.notificiation_sounds_name);
            importance = NotificationManager.IMPORTANCE_HIGH;
            notificationChannel = new NotificationChannel(channelId, name, importance);
            // This channel is high importance but has its own sound cleared, so any sound or
            // vibration must come from the notification itself.
            notificationChannel.setSound(null,null);   //关闭通道自带的提示音
        }else if (context.getString(R.string.notificiation_nosounds_new_id).equals(channelId)){
            //新版本推送无提示音和震动的通道ID
            name = context.getString(R.string.notificiation_nosounds_name);
            // Low importance lets the channel post without sound.
            importance = NotificationManager.IMPORTANCE_LOW;
            notificationChannel = new NotificationChannel(channelId, name, importance);
        }else if(context.getString(R.string.notification_push_id).equals(channelId)){
            //更新推送
            name = context.getString(R.string.notification_push_name);
            importance = NotificationManager.IMPORTANCE_LOW;
            notificationChannel = new NotificationChannel(channelId, name, importance);
        }else {
            return;
        }

		// If getSystemService returns null, the method does nothing; getChannel returns null in
		// the same case.
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager == null) {
			return;
		}
		notificationManager.createNotificationChannel(notificationChannel);
	}

	/***
     * 删除通道
     * @param context Context
     * @param channelId channel id
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void deleteChannel(@NonNull Context context, @NonNull String channelId){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        notificationManager.deleteNotificationChannel(channelId);
    }

	/**
	 * 获取指定id的通道，不存在或无法获取时返回null
	 * @param context context
	 * @param channelId channel id
	 */
	@RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel getChannel(@NonNull Context context, @NonNull String channelId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager == null) {
			return null;
		}
        return notificationManager.getNotificationChannel(channelId);
    }

    /**
     * 删除旧版的两个通道，若指定的通道还不存在则创建它。
     * @param context context
     * @param channelId channel id
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void ensureChannels(@NonNull Context context, @NonNull String channelId, boolean remindNoticeEnable){
        // The two old-id channels are checked on every call and deleted only when present, so once
        // they are gone this part does nothing.
        String soundNotificationOldId = context.getString(R.string.notificiation_sounds_old_id);
        NotificationChannel sChannel = NotificationChannels.getChannel(context, soundNotificationOldId);
        if(sChannel != null){
            NotificationChannels.deleteChannel(context, soundNotificationOldId);
        }

        String noSoundNotificationOldId = context.getString(R.string.notificiation_nosounds_old_id);
        NotificationChannel nsChannel = NotificationChannels.getChannel(context, noSoundNotificationOldId);
        if(nsChannel != null){
            NotificationChannels.deleteChannel(context, noSoundNotificationOldId);
        }

        // An existing channel is kept as it is, so its current settings stay; only a missing one
        // is created.
        NotificationChannel routerChannel = getChannel(context, channelId);
        if(routerChannel != null) {
            return;
        }
        NotificationChannels.createChannel(context,channelId, remindNoticeEnable);
    }

    public static void startServiceCompat(@NonNull Context context, @NonNull Intent intent) {
        try {
            // On O and above, the started service must move to the foreground through
            // startForegroundCompat. Any exception from starting is swallowed, and the service
            // then simply does not run.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Android 8.0及以上将服务切换为前台服务
     * @param notificationId Notification Id
     * @param notification  Notification
     * @param service   Notification's Service
     */
    public static void startForegroundCompat(@NonNull int notificationId, @NonNull Notification notification, @NonNull Service service) {
        // Below O nothing is done, and the service stays a plain started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            service.startForeground(notificationId, notification);
        }
    }
}
