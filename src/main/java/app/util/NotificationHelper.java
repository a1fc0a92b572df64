/*
 * Builds and posts notifications through NotificationCompat, using separate channel ids from
 * string resources for sounded, silent and push builders. showNotification gets RemoteViews from
 * NotificationFactory, builds the notification in buildSoundNotification, attaches a delete intent
 * carrying the id, and posts it with or without sound according to isInNotifyWindow. Icons and
 * styles are adjusted by RomUtils checks applied one after another, so a later matching check
 * overrides an earlier one. On Android N and newer, each post or cancel ends with
 * clearStaleNotifications.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.SystemClock;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.config.SettingsStore2;
import app.executor.AppSettings;
import app.rom.RomUtils;
import permission.PermissionHelper;
import notification.NotificationFactory;
import notification.RemoteViewHolder;
import push.NotificationChannels;
import push.timedad.DisabledPushCheck;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.utils.shortcutbadger.DeleteReceiver;
import com.zalrito.SYLATO_Phone.view.share.ShareTimer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationHelper {
	public static ConcurrentHashMap<Integer, Boolean> shownIds = new ConcurrentHashMap<Integer, Boolean>();

	/**
	 * A missing NotificationManager skips the cancel, but the stale check still runs on N and
	 * newer.
	 */
	public static void cancelNotification(Context context, int notifyId){
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			notificationManager.cancel(notifyId);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			clearStaleNotifications(context);
		}
	}

	public static NotificationCompat.Builder createBuilder(@NonNull Context context,
			@NonNull String channelId, boolean hasSound) {
		// From Android O a channel must exist before a builder uses its id, so ensureChannels runs
		// first; older versions use the constructor without a channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannels.ensureChannels(context, channelId, hasSound);
			return new NotificationCompat.Builder(context, channelId);
		}
		return new NotificationCompat.Builder(context);
	}

	/**
	 * Uses the no-sound channel. A total of 0 means no progress bar at all; otherwise progress is
	 * shown out of total, or as indeterminate when that flag is set.
	 */
	public static NotificationCompat.Builder buildProgressNotification(Context context, String ticker,
			String title, String content, PendingIntent intent, int progress, int total,
			boolean indeterminate, boolean autoCancel) {
		boolean showFlymeStyle = RomUtils.isFlymeIcon();
		boolean hasSenseStyle = RomUtils.isHtcSense();

		NotificationCompat.Builder builder = createBuilder(context,
				context.getString(R.string.notificiation_nosounds_new_id), false);
		builder.setContentIntent(intent)
			.setContentTitle(title)
			.setContentText(content)
			.setTicker(ticker)
			.setSmallIcon(R.drawable.notification_icon)
			.setAutoCancel(autoCancel)
			.setGroup(context.getString(R.string.app_name))
			.setGroupSummary(false)
			.setDeleteIntent(createDeleteIntent(context))
			.setWhen(System.currentTimeMillis())
			.setShowWhen(true);
		if(total != 0) {
			builder.setProgress(total, progress, indeterminate);
		}
		builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
		// The large icon is skipped for one ROM check, and the later check replaces both icons, so
		// on a device matching both checks the replacement still applies.
		if(!hasSenseStyle) {
			builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_icon_big));
		}
		if(showFlymeStyle) {
			builder.setSmallIcon(R.drawable.icon_flyme_style);
			builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_flyme_style));
		}
		return builder;
	}

	/**
	 * Returns null for a null context. needNoticeSounds only decides whether the full default
	 * sound, vibration and lights are requested; callers still add or strip the sound bit
	 * afterwards.
	 */
	private static Notification buildSoundNotification(Context context, CharSequence title,
			CharSequence ticker, CharSequence content, RemoteViewHolder remoteViewHolder,
			PendingIntent intent, long postTime, boolean needNoticeSounds) {
		if(context == null) {
			return null;
		}
		// A trailing space is added to the big-text title and content, while the collapsed view
		// gets them unchanged.
		CharSequence titleText = title+" ";
		CharSequence contentText = content+" ";

		boolean showFlymeStyle = RomUtils.isFlymeIcon();
		boolean showSmartisanStyle = RomUtils.isSmartisan();
		boolean showSamsungStyle = RomUtils.isSamsung();

		RemoteViews compactView = null;
		RemoteViews expandedView = null;
		if (remoteViewHolder != null) {
			compactView = remoteViewHolder.getCompactView();
			expandedView = remoteViewHolder.getExpandedView();
		}
		NotificationCompat.Builder builder = createBuilder(context,
				context.getString(R.string.notificiation_sounds_new_id), true);
		builder.setSmallIcon(R.drawable.notification_icon)
			.setContentTitle(title)
			.setContentText(content)
			.setAutoCancel(true)
			.setGroup(context.getString(R.string.app_name))
			.setGroupSummary(false)
			.setTicker(ticker)
			.setDeleteIntent(createDeleteIntent(context));

		builder.setPriority(NotificationCompat.PRIORITY_MAX);
		// Strictly greater than LOLLIPOP, so API 21 itself keeps the default visibility.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
		}
		boolean hasSenseStyle = RomUtils.isHtcSense();
		if (!hasSenseStyle) {
			builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
					R.drawable.notification_icon_big));
		}
		// This branch clears the large icon and sets a white color; the branch below can set a
		// large icon again, since the last matching check wins.
		if (showSamsungStyle) {
			builder.setSmallIcon(R.drawable.notification_icon_big);
			builder.setLargeIcon(null);
			builder.setColor(ContextCompat.getColor(context, R.color.white));
		}
		if(showFlymeStyle) {
			builder.setSmallIcon(R.drawable.icon_flyme_style);
			builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
					R.drawable.icon_flyme_style));
		}
		if (compactView != null) {
			builder.setContent(compactView);
		}
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.bigText(contentText);
		bigTextStyle.setBigContentTitle(titleText);
		builder.setStyle(bigTextStyle);

		if (!showSmartisanStyle && needNoticeSounds) {
			builder.setDefaults(Notification.DEFAULT_ALL);
		}
		// The expanded custom view is skipped for one ROM, which leaves the big-text style in
		// place.
		if (expandedView != null && !RomUtils.isSony()) {
			builder.setCustomBigContentView(expandedView);
		}
		builder.setShowWhen(true);
		builder.setWhen(postTime);
		builder.setContentIntent(intent);
		Notification notification = builder.build();
		// Lights are added after build regardless of needNoticeSounds, so silent posts still ask
		// for them.
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		return notification;
	}

	public static NotificationCompat.Builder createPushBuilder(Context context) {
		NotificationCompat.Builder builder = createBuilder(context,
				context.getString(R.string.notification_push_id), false);
		builder.setGroup(context.getString(R.string.app_name))
				.setGroupSummary(false);
		return builder;
	}

	private static PendingIntent createDeleteIntent(Context context) {
		Intent i = new Intent(context, DeleteReceiver.class);
		i.setAction("com.zalrito.SYLATO_Phone.intent.action.REMOVE_BLOCK_STATE");
		// The same broadcast as below, but without an id extra.
		return PendingIntent.getBroadcast(context, (int) SystemClock.uptimeMillis(), i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }
    private static PendingIntent createDeleteIntentWithId(Context context,int notifyId) {
        Intent i = new Intent(context, DeleteReceiver.class);
        // The receiver has to read the id under this exact key.
        i.putExtra("notityId",notifyId);
        i.setAction("com.zalrito.SYLATO_Phone.intent.action.REMOVE_BLOCK_STATE");
        // Distinct request codes from uptimeMillis keep each notification's id extra. With
        // FLAG_UPDATE_CURRENT, a reused code with an otherwise equal Intent would overwrite the
        // extras of the earlier PendingIntent.
        return PendingIntent.getBroadcast(context, (int) SystemClock.uptimeMillis(), i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

	public static boolean isCustomUiStyle() {
		return RomUtils.isSamsung() || RomUtils.isOnePlus() || RomUtils.isNexus();
	}

	private static boolean isInNotifyWindow(Context context) {
		SettingsStore2 settings = SettingsStore2.getInstance(context);
		long time = System.currentTimeMillis();
		long lastPostTime = settings.getLastPushSoundTime();
		boolean need = false;
		// Sound is allowed only when the push-sound setting is on, at least 30000 ms have passed
		// since the last sounded push, and the local hour is 8 to 21. A true result stores the
		// current time, so the call uses up the window. Example: a last sound at 10:00:00 and a
		// push at 10:00:20 give 20000 ms, so the push is silent; at 22:00 the hour check fails.
		if (AppSettings.isPushSound(context) && (time - lastPostTime >= 30000L)) {
			Calendar calendar = Calendar.getInstance();
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			// 指定时间段的声音提醒
			if (hour >= 8 && hour < 22) {
				need = true;
				settings.saveLastPushSoundTime();
			}
		}
		return need;
	}

	public static boolean canPostNotifications(Context context) {
		// From Android 13 the runtime POST_NOTIFICATIONS permission decides; earlier versions use
		// the app-level notifications-enabled switch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return PermissionHelper.hasPermission(context, "android.permission.POST_NOTIFICATIONS");
		}
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}

	public static void showNotification(Context context,int notifyId,CharSequence ticker,CharSequence title,CharSequence content,PendingIntent pendingIntent,
			boolean isSpecial, long postTime, boolean isOpen, Bitmap bitmap) {


		boolean hasCustomStyle = isCustomUiStyle() && !isOpen;
		// With isOpen true the && short-circuits, so isInNotifyWindow is not called and its stored
		// timestamp is left as it was. Note that hasCustomStyle is what reaches the builder as
		// needNoticeSounds.
		boolean needNoticeSounds= !isOpen && isInNotifyWindow(context);

		// Formats the post time as hours and minutes in the default time zone for the custom
		// views.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String time = sdf.format(postTime);
		String titleText = title+" ";
		String contentText = content+" ";
		RemoteViewHolder remoteViewHolder = null;
		NotificationFactory factory = new NotificationFactory();

		if (bitmap != null) {
			remoteViewHolder = factory.createNotification(context, contentText, time, bitmap);
		}
		else {
			remoteViewHolder = factory.createFlymeNotification(titleText, contentText, time);
		}
		Notification notification = buildSoundNotification(context, title, ticker, content, remoteViewHolder, pendingIntent, postTime, hasCustomStyle);
		// Replaces the delete intent set by the builder with one that also carries notifyId.
		notification.deleteIntent = createDeleteIntentWithId(context,notifyId);
		// DEFAULT_SOUND is added on top of whatever the builder set. Otherwise the silent path
		// masks it out, which leaves vibration and lights if DEFAULT_ALL was set.
		if (needNoticeSounds) {//make sound and widget
			notification.defaults |= Notification.DEFAULT_SOUND;
			postNotification(context, notifyId, notification);
		}
		else {//make only widget
			postSilentNotification(context, notifyId, notification);
		}
	}

	/**
	 * Posts at once through postNotification without adding a sound bit, since needNoticeSounds is
	 * false. With autoCancel, a ShareTimer cancels the notification after 1300 ms and then cancels
	 * itself, holding the context until then.
	 */
	public static void showTimedNotification(final Context context, final int notifyId, CharSequence ticker, CharSequence title, CharSequence content, PendingIntent pendingIntent , boolean autoCancel) {

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String time = sdf.format(System.currentTimeMillis());
		RemoteViewHolder remoteViewHolder = null;
		NotificationFactory factory = new NotificationFactory();
		remoteViewHolder = factory.createFlymeNotification(title, content, time);
		Notification notification = buildSoundNotification(context, title, ticker, content, remoteViewHolder, pendingIntent, System.currentTimeMillis(), false);
		postNotification(context, notifyId, notification);
		if(autoCancel){
			//定时器关闭通知
			final ShareTimer timer = new ShareTimer(); //定时1300毫秒后关闭通知
			timer.scheduleTask(new TimerTask() {
				@Override
			public void run() {
				NotificationHelper.cancelNotification(context, notifyId);
				timer.cancelTimer();
			}
		},1300);
		}
	}

	/**
	 * Does nothing without a NotificationManager; on N and newer the stale check runs after each
	 * post.
	 */
	public static void postNotification(Context context, int notifyId, Notification notification) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if(nm == null) {
			return;
		}
		nm.notify(notifyId, notification);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			clearStaleNotifications(context);
		}
	}

	private static void postSilentNotification(Context context, int notifyId, Notification notification) {
		// set sound to slient
		notification.defaults = (notification.defaults & ~Notification.DEFAULT_SOUND);
		postNotification(context, notifyId, notification);
	}

	/**
	 * 读取当前活动通知的数量
	 */
	@TargetApi(23)
	public static void clearStaleNotifications(Context context) {
		// Returns early when DisabledPushCheck is enabled or one of the listed ROM checks matches.
		// getActiveNotifications needs API 23, and callers in this class reach it only on N and
		// newer. It then reads the number of this app's active notifications.
		if (DisabledPushCheck.isEnabled(context)
				|| RomUtils.isSony() || RomUtils.isMiui() || RomUtils.isFlyme() || RomUtils.isZuk()
				) {
			return;
		}

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm == null) {
			return;
		}

		int count = nm.getActiveNotifications().length;
	}

}
