/*
 * Schedules a daily wake-up alarm from an "HH:mm" setting and, when it fires, starts the download
 * service for the channels the user has checked. scheduleAlarm uses a broadcast PendingIntent per
 * requestCode for both setting and cancelling. onReceive starts the service only when it is not
 * already running and the network is up.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.config.SettingsStore2;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.components.CustomToast;

import java.util.Calendar;
import java.util.List;

import app.executor.AppSettings;
import app.util.AppUtils;
import app.util.NetworkUtils;

public class DownloadBroadcastReceiverOnTime extends BroadcastReceiver {

    /**
     * Every call builds the same broadcast intent with FLAG_UPDATE_CURRENT, so the given
     * requestCode identifies one alarm that later calls replace or cancel.
     */
    public static void scheduleAlarm(Context context, String hourTime, int requestCode) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, DownloadBroadcastReceiverOnTime.class);
        int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        PendingIntent pintent = PendingIntent.getBroadcast(context, requestCode, alarmIntent, flag);
        // An empty time or "-1" cancels the alarm registered under this requestCode.
        if (TextUtils.isEmpty(hourTime) || "-1".equals(hourTime)) {
            alarmManager.cancel(pintent);
        } else {
            int setTime = 0;
            String[] hour = TextUtils.isEmpty(hourTime) ? "00:00".split(":") : hourTime.split(":");
            int hourInt = Integer.parseInt(hour[0]);
            int minuteInt = Integer.parseInt(hour[1]);
            // Today's date at the given hour and minute, with seconds zeroed.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hourInt);
            calendar.set(Calendar.MINUTE, minuteInt);
            calendar.set(Calendar.SECOND, 0);
            long startTime = calendar.getTimeInMillis();
            // If that time has already passed today it moves one day ahead. Example: "07:30" set
            // at 09:00 first fires tomorrow at 07:30.
            if (startTime - System.currentTimeMillis() < 0) {
                setTime = 24 * 60 * 60 * 1000;
            }
            long triggerAtMillis = startTime + setTime;
            // Repeats every 24 hours and wakes the device for each run.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, 24 * 60 * 60 * 1000L, pintent);
        }

    }

    @Override
    public void onReceive(@NonNull Context context, Intent intent) {
        OfflineLog.debug("alarm start");
        // Nothing happens if a download is already running or there is no network connection.
        if (!AppUtils.isDownloadServiceRunning(context)) {
            if (NetworkUtils.isNetworkConnected(context)) {
                List<ChannelModel> channelModels = SettingsStore2.getInstance(context).getUserCheckedOfflineChannels();
                OfflineLog.debug("UserCheckOfflineChannel size:" + channelModels.size());
                // With no checked channels the user gets a toast and no service is started.
                if (channelModels.isEmpty()) {
                    new CustomToast(context).show(context.getString(R.string.ontime_download_no_item_notice), Toast.LENGTH_SHORT, android.view.Gravity.BOTTOM);
                } else {
                    // The recorder is built from all checked channels and passed with mode 17,
                    // where the activity passes -1.
                    ChannelDownloadRecorder recorder = new ChannelDownloadRecorder(channelModels);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(DownloadService.createStartIntent(context, AppSettings.isAdsEnabled(), 17, recorder));
                    } else {
                        context.startService(DownloadService.createStartIntent(context, AppSettings.isAdsEnabled(), 17, recorder));
                    }
                }
            }
        }
    }
}
