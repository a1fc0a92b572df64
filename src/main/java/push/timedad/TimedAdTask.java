/*
 * Handles timed ad jobs on a BackgroundTask, with the job number carried in the intent action.
 * startAlarm queues a job for users not flagged as new, startToggle queues job 4 for one ad pk,
 * and AlarmReceiver reruns the task for alarms that job 2 schedules. Jobs 0 and 3 fetch or refresh
 * interaction data, job 4 lowers one ad's show count, job 1 prepares the ad matching a pk, and job
 * 2 reads server time, sets alarms for time-point ads and prepares ads available now. Prepared
 * assets are announced by posting an AdTimeSlot to the default EventBus.
 */
package push.timedad;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.channel2.InteractionDataSource;
import app.config.SettingsStore2;
import app.device.BackgroundTask;
import app.event.AdTimeSlot;
import app.executor.AppSettings;
import app.util.NetworkUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.LocationModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TimeAdModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetInteractionResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetNtpTimeResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.articlelistpro.AdHtmlFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import de.greenrobot.event.EventBus;

public class TimedAdTask extends BackgroundTask<Intent, Void> {

    public static final String TAG = "k5.a";

    /**
     * Acts only on the first ad whose pk equals the given one, then returns; that ad is prepared
     * and consumed only when it has locations. The removal inside the loop is followed at once by
     * return, so iteration never continues over the changed list.
     */
    private void handleToggle(String pk, List<TimeAdModel> timedAdList) {
        for (TimeAdModel timeAdModel : timedAdList) {
            if (timeAdModel.getPk().equals(pk)) {
                ArrayList<LocationModel> locationModelArrayList = timeAdModel.getLocations();
                if (locationModelArrayList != null && !locationModelArrayList.isEmpty()) {
                    String sourceUrl = timeAdModel.getSourceUrl();
                    if (timeAdModel.isGif()) {
                        downloadGif(sourceUrl, timeAdModel);
                    } else if (timeAdModel.isZip()) {
                        downloadZip(sourceUrl, timeAdModel);
                    }
                    // The show count is lowered and the ad is removed from the list passed in; the
                    // caller saves the interaction afterwards.
                    timeAdModel.decreaseShowNum();
                    timedAdList.remove(timeAdModel);
                }
                return;
            }
        }
    }

    private void downloadGif(String sourceUrl, TimeAdModel timeAdModel) {
        String gifPath = loadGifBackground(sourceUrl);
        // An event is posted only when a local path was obtained, and it carries that file path.
        if (!TextUtils.isEmpty(gifPath)) {
            AdTimeSlot slot = new AdTimeSlot(timeAdModel, gifPath);
            EventBus.getDefault().post(slot);
            new StringBuilder().append("DownloadTimeAdEvent ").append(sourceUrl);
        }
    }

    private void downloadZip(String sourceUrl, TimeAdModel timeAdModel) {
        File timedAdFile = loadZipBackground(sourceUrl);
        if (timedAdFile != null) {
            // Once the unzipped file exists, the event carries the source URL rather than the
            // file.
            AdTimeSlot slot = new AdTimeSlot(timeAdModel, sourceUrl);
            EventBus.getDefault().post(slot);
        }
    }

    /**
     * Lowers the show count of the first ad with the pk and returns true so the caller knows to
     * save. A null or empty list, or no match, returns false and nothing is saved.
     */
    private boolean decrementAdShow(String pk, List<TimeAdModel> timedAdList) {
        if (timedAdList == null || timedAdList.isEmpty()) {
            return false;
        }
        for (TimeAdModel timeAdModel : timedAdList) {
            if (!timeAdModel.getPk().equals(pk)) {
                continue;
            }
            timeAdModel.decreaseShowNum();
            return true;
        }
        return false;
    }

    private String loadGifBackground(String sourceUrl) {
        new StringBuilder().append("loadGifBackground == ").append(sourceUrl);
        if (!TextUtils.isEmpty(sourceUrl)) {
            String picPath = AppService.getInstance().getPicPath(sourceUrl);
            // A cached path is preferred. The online fetch runs only when no path is cached, the
            // network is connected, and either the wifi-only images setting is off or wifi is
            // connected; otherwise the possibly empty cached path is returned.
            if (TextUtils.isEmpty(picPath)
                    && NetworkUtils.isNetworkConnected(appContext.getApplicationContext())
                    && (!AppSettings.isWifiOnlyImages(appContext.getApplicationContext()) || NetworkUtils
                    .isWifiConnected(appContext.getApplicationContext()))) {
                return AppService.getInstance().getPicPath_OL(sourceUrl);
            }
            return picPath;
        }
        return null;
    }

    private File loadZipBackground(String sourceUrl) {
        new StringBuilder().append("loadZipBackground == ").append(sourceUrl);
        if (TextUtils.isEmpty(sourceUrl)) return null;
        File timedAdFile = AdHtmlFileUtils.getTimedAdFile(appContext.getApplicationContext(), sourceUrl);
        // A missing local file triggers a download-and-unzip into the timed ad asset path when
        // online. On success the file is looked up again; on failure the result is null.
        if ((timedAdFile == null) && NetworkUtils.isNetworkConnected(appContext.getApplicationContext())) {
            timedAdFile = AdHtmlFileUtils.downloadAndUnzip(sourceUrl,
                    AdHtmlFileUtils.getTimedAdAssetPath(appContext.getApplicationContext(), sourceUrl, false)) ?
                    AdHtmlFileUtils.getTimedAdFile(appContext.getApplicationContext(), sourceUrl) : null;
        }
        return timedAdFile;
    }

    public static void startAlarm(@NonNull Context context, final int key) {
        boolean newUser = SettingsStore2.getInstance(context).isNewUser();
        new StringBuilder().append("isNewUser ").append(newUser);
        // Users flagged as new get no job at all.
        if (!newUser) {
            Intent intent = new Intent();
            intent.setClass(context, TimedAdTask.class);
            intent.setPackage(context.getPackageName());
            // The job number travels as the action string and is parsed back in doInBackground.
            intent.setAction(String.valueOf(key));
            new TimedAdTask(context, intent).execute();
        }
    }

    public static void startToggle(Context context, String pk) {
        if (context != null && !TextUtils.isEmpty(pk)) {
            Intent intent = new Intent();
            intent.setClass(context, TimedAdTask.class);
            intent.setPackage(context.getPackageName());
            // Job 4 only lowers the show count of this pk; it downloads nothing.
            intent.setAction(String.valueOf(4));
            intent.putExtra("pk", pk);
            new TimedAdTask(context, intent).execute();
        }
    }

    @Override
    protected Void doInBackground(@NonNull Intent... args) {
        if (args.length <= 0) return null;
        Intent intent = args[0];
        String action = intent.getAction();
        if (action == null) return null;
        new StringBuilder().append("type ").append(action).append(" onHandleIntent ");
        // The action must be numeric; any other text throws NumberFormatException.
        int type = Integer.valueOf(action);
        Context context = appContext.getApplicationContext();
        InteractionDataSource interactionDataSource = new InteractionDataSource(context);
        AppGetInteractionResult interactionResult;
        switch (type) {
            case 0:
                // Jobs 0 and 3 only fetch or refresh the interaction data and end here.
                interactionDataSource.getInteraction(true);
                return null;
            case 1:
            case 2:
                // Jobs 1 and 2 work from the locally stored interaction instead of fetching.
                interactionResult = interactionDataSource.getLocalInteraction();
                break;
            case 3:
                interactionDataSource.refreshInteraction();
                return null;
            case 4: {
                interactionResult = interactionDataSource.getLocalInteraction();
                List<TimeAdModel> timedAdList = interactionResult.getTimed_ad_list();
                if (timedAdList == null) return null;
                String pk = intent.getStringExtra("pk");
                if (!TextUtils.isEmpty(pk)) {
                    boolean decrement = decrementAdShow(pk, timedAdList);
                    if (decrement) {
                        // Saves only when an ad was actually changed.
                        interactionDataSource.saveInteraction(interactionResult);
                    }
                }
                return null;
            }
            default:
                // Any other number fetches with getInteraction(false); nothing further is done
                // with the list, since only types 1 and 2 act below.
                interactionResult = interactionDataSource.getInteraction(false);
                break;
        }
        List<TimeAdModel> timedAdList = interactionResult.getTimed_ad_list();
        if (timedAdList == null) return null;
        if (type == 1) {
            String pk = intent.getStringExtra("pk");
            new StringBuilder().append("pk ").append(pk).append(" Toggle ");
            if (!TextUtils.isEmpty(pk)) {
                handleToggle(pk, timedAdList);
            }
            // Saved even when the pk is empty or matched nothing.
            interactionDataSource.saveInteraction(interactionResult);
        } else if (type == 2) {
            AppGetNtpTimeResult result = interactionDataSource.getNtpTime();
            new StringBuilder().append("AppGetNtpTimeResult ").append(result.getTime());
            // Time-point ads get alarms. Other ads are prepared now if they are available at the
            // server time and have locations.
            for (TimeAdModel timeAdModel : timedAdList) {
                if (timeAdModel.isTimePoint()) {
                    String pk = timeAdModel.getPk();
                    if (!TextUtils.isEmpty(pk)) {
                        Intent intentTimedAd = new Intent(context, AlarmReceiver.class);
                        // The broadcast carries action "1" and the pk, so when the alarm fires
                        // AlarmReceiver runs job 1 for this ad.
                        intentTimedAd.setAction(String.valueOf(1));
                        intentTimedAd.putExtra("pk", pk);
                        // 两次离线广播请求不应该是同一个 PendingIntent，所以动态参数放在 requestCode 中，创建新的 PendingIntent
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, pk.hashCode(), intentTimedAd,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        // getLongExposeTime is given the server time, and its result is used as a
                        // delay from now on the elapsed-realtime clock, which does not wake a
                        // sleeping device. For example, 60000 fires about 60 seconds later. A
                        // value of zero or less sets no alarm and skips preloading.
                        long time = timeAdModel.getLongExposeTime(result.getTime());
                        if (time > 0) {
                            alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + time, pendingIntent);
                            new StringBuilder().append("pk ").append(pk).append(" set Alarm ").append(time);
                            String sourceUrl = timeAdModel.getSourceUrl();
                            if (timeAdModel.isGif()) {
                                // Assets are only fetched into cache here; no event is posted
                                // until the alarm's job 1 runs.
                                loadGifBackground(sourceUrl);
                            } else if (timeAdModel.isZip()) {
                                loadZipBackground(sourceUrl);
                            }
                        }
                    }
                    // Time-point ads never reach the availability check below.
                    continue;
                }
                if (!timeAdModel.isAvailable(result.getTime())) {
                    continue;
                }
                ArrayList<LocationModel> locationModelArrayList = timeAdModel.getLocations();
                if (locationModelArrayList == null || locationModelArrayList.isEmpty()) {
                    continue;
                }
                String sourceUrl = timeAdModel.getSourceUrl();
                if (timeAdModel.isGif()) {
                    downloadGif(sourceUrl, timeAdModel);
                } else if (timeAdModel.isZip()) {
                    downloadZip(sourceUrl, timeAdModel);
                }
            }
        }
        return null;
    }

    /**
     * Private, so tasks come only from startAlarm, startToggle or AlarmReceiver.
     */
    private TimedAdTask(@NonNull Context context, @NonNull Intent... args) {
        super(context, args);
    }

    /**
     * Receives the alarm that job 2 sets for a time-point ad and runs the job it carries (1, with the pk).
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The received intent is passed on unchanged, so its action string is the job number.
            new TimedAdTask(context, intent).execute();
        }
    }
}
