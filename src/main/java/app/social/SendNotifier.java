/*
 * Static helpers that show the sending notification for a post and the success or failure result
 * notification, and cancel a notification by id, all through NotificationHelper.
 */
package app.social;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.zalrito.future.R;

import app.util.NotificationHelper;

public class SendNotifier {
	
	public static void showSendingNotification(Context context, int id){
		int reqCode = 76184;
        // Sending notifications use the caller's id, so each task gets its own, while the shared
        // pending intent is updated in place.
        Intent intent = new Intent("sending post result");
        PendingIntent pi = PendingIntent.getBroadcast(context, reqCode,
        		intent, PendingIntent.FLAG_UPDATE_CURRENT
        		|PendingIntent.FLAG_IMMUTABLE);
        String msg = context.getString(R.string.send_post_going_tip);
        String title = context.getString(R.string.send_post_going_title);
        NotificationHelper.showTimedNotification(context, id, msg, title, title, pi, false);
	}
	
	public static void showResultNotification(Context context, int sendDataType) {
		// Zero or a negative value means success and any positive value means failure;
		// PostSendController passes 0 or 1.
		boolean isSuccess = sendDataType > 0 ? false : true;
		Intent intent = null;
		String tickerText = null;
		String text = null;
		int requestCode = 76184;
		// Every result uses this fixed id, so each new result is posted under the same id as the
		// one before.
		int notifyId = 19101748;
		if (isSuccess) {
			intent = new Intent("send post result");
			tickerText = context.getString(R.string.send_post_success);
			text = tickerText;
		} else {
            //失败
			intent = new Intent("send post result");
			tickerText = context.getString(R.string.send_post_error);
			text = context.getString(R.string.send_post_error_tip);
		}
		PendingIntent pi = PendingIntent.getBroadcast(context, requestCode,
				intent, PendingIntent.FLAG_CANCEL_CURRENT
				|PendingIntent.FLAG_IMMUTABLE);
		String contentTitle = context.getResources().getString(
				R.string.sylato_notification_default_title);
		NotificationHelper.showTimedNotification(context,notifyId,text,contentTitle,tickerText,pi,true);
	}
	
	public static void cancelNotification(Context context, int id){
		NotificationHelper.cancelNotification(context, id);
	}

}
