/*
 * Runs a background sync of subscription notices. Unless forceSync is set, it first sends an
 * install statistic once, checks social binding and fetches the common SNS api. It then always
 * runs syncSubscriptions. That step reads the cached reply, fetches a fresh one (which overwrites
 * the cache) and compares their "has new" markers to set the app and block new-position settings.
 * The callback, when set, gets true on the UI thread after every run.
 */
package app.notice.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.config.AppSettings;

import com.zalrito.SYLATO_Phone.model.apimodel.HasNewModel;
import com.zalrito.SYLATO_Phone.model.apimodel.NoticeInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppNoticeResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.io.File;
import java.lang.ref.WeakReference;

import app.device.DeviceParams;
import app.device.StoragePaths;
import app.http.WebServiceClient;
import app.util.FileStorage;

import org.json.JSONException;
import org.json.JSONObject;

public class AppNoticeSyncTask extends AsyncTask<String, String, Void> {
    public interface OnSyncFinishedListener {
        public void onFinished(boolean isSuccess, Object object);
    }

    static String TAG = AppNoticeSyncTask.class.getName();
    private Context context = null;
    private AppNoticeSyncTask.OnSyncFinishedListener callback = null;
    private AppSettings appSettings = null;
    private WebServiceClient apiClient = null;
    private FileStorage localStorage = null;
    /**
     * Set through setForceSync before execute; true skips the one-time steps and, when there are
     * no added app ids, skips the request too.
     */
    private boolean forceSync = false;


    public AppNoticeSyncTask(Context context) {
        this.context = new WeakReference<Context>(context).get();

        appSettings = AppSettings.getInstance(context);
        apiClient = WebServiceClient.getInstance();
        localStorage = FileStorage.getInstance();
    }

    @Override
    protected Void doInBackground(String... params) {
        // With no context, nothing is sent and onPostExecute still reports success.
        if (context == null) {
            return null;
        }
        if (!forceSync) {
            sendStatistics();
            syncSocialBind();
            SnsApi.getInstance().fetchCommonApi(context);
        }
        syncSubscriptions();

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (callback != null) {
            callback.onFinished(true, null);
        }

    }

    void syncSocialBind() {
        // Binding info is requested only when the stored bound account is not normal. The isNormal
        // result of that request is not used.
        boolean needBindCommon = !SocialAccountUtils.getBindsAccount(context).isNormal();
        if (needBindCommon) {
            AppService.getInstance().obtainSocialBindInfo_OL().isNormal();
        }
    }

    /**
     * The "statistic" file serves as a marker: the report is sent only while it is absent. The
     * file is written only after a successful send, so a failed send is retried on the next
     * non-forced run.
     */
    void sendStatistics() {
        String statisticalInstallPath = StoragePaths.DATA_STR_DIR;
        File file = localStorage.findExistingFile(statisticalInstallPath, "statistic", context);
        if (file == null) {
            boolean statisticalInstallResult = AppService.getInstance().sendStatisticalInstall(DeviceParams.getInstance().signKey, DeviceParams.getInstance().reserved, DeviceParams.getInstance().androidId, DeviceParams.getInstance().cpuSerial, DeviceParams.getInstance().simSerial, DeviceParams.getInstance().deviceId, DeviceParams.getInstance().macAddress).isSuccess();
            if (statisticalInstallResult) {
                file = localStorage.getOrCreateFile(statisticalInstallPath, "statistic", context);
                localStorage.writeText(DeviceParams.getInstance().reserved, file, false);
            }
        }
    }

    private void syncSubscriptions() {
        // Read before fetching because a normal fetch overwrites this cache file.
        AppNoticeResult cachedNoticeResult = getCachedResult();
        String nmsg_id = AppService.getInstance().getAddedAppIds();
        if (TextUtils.isEmpty(nmsg_id)) {
            // With no added app ids, the pending flag asks SubscriptionSyncScheduler to start a
            // forced retry later. A forced run returns here without a request and leaves the flag
            // set.
            SubscriptionSyncScheduler.syncPending.set(true);
            if (forceSync) {
                return;
            }
        } else {
            SubscriptionSyncScheduler.syncPending.set(false);
        }

        // Cleared so this task instance counts as unforced from here on.
        forceSync = false;
        AppNoticeResult result = AppNoticeFetcher.fetchAppNotices("https://app-carapi.example/api/u_sub.php", nmsg_id, context);
        if (result != null && result.isNormal()) {
            // The stored params time feeds c_time and time in the next request, so it moves
            // forward only after a normal reply.
            appSettings.updateUsbParamsTime();
        }

        checkNotices(result, cachedNoticeResult);
    }

    private void checkNotices(AppNoticeResult result, AppNoticeResult cachedNoticeResult) {
        if (result == null || !result.isNormal()) {
            return;
        }
        HasNewModel newNetAppRecorder;
        HasNewModel newLocalAppRecorder = null;
        HasNewModel newNetBlockRecorder;
        HasNewModel newLocalBlockRecorder = null;

        NoticeInfoModel localNoticeInfo;
        // With no cache or no notice infos, both local recorders stay null, and any "new" marker
        // from the server is recorded.
        if (cachedNoticeResult != null && (localNoticeInfo = cachedNoticeResult.getNotice_infos()) != null) {
            newLocalAppRecorder = localNoticeInfo.getHas_new_app();
            newLocalBlockRecorder = localNoticeInfo.getHas_new_block();
        }
        newNetBlockRecorder = result.getNotice_infos().getHas_new_block();
        newNetAppRecorder = result.getNotice_infos().getHas_new_app();

        checkNewAndRecord(newNetAppRecorder, newLocalAppRecorder, 1);
        checkNewAndRecord(newNetBlockRecorder, newLocalBlockRecorder, 2);
    }

    /**
     * Records when the server marks new and has a later last_time: net "200" and local "150"
     * record. A parse failure keeps the zeros: net "abc" gives 0 > 0, no record; net "200" with
     * local "x" gives 200 > 0, recorded.
     */
    private void checkNewAndRecord(HasNewModel newNetRecorder, HasNewModel newLocalRecorder, int flag) {
        if (newNetRecorder != null && newNetRecorder.hasNew()) {
            if (newLocalRecorder != null) {
                long netTime = 0;
                long localTime = 0;
                try {
                    netTime = Long.valueOf(newNetRecorder.getLast_time());
                    localTime = Long.valueOf(newLocalRecorder.getLast_time());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (netTime > localTime) {
                    recordNew(flag);
                }
            } else {
                recordNew(flag);
            }
        }
    }

    private void recordNew(int flag) {
        // Flag 1 marks the app position and 2 the block position; any other flag changes nothing.
        if (flag == 1) {
            appSettings.setAppNewPosition(1);
        } else if (flag == 2) {
            appSettings.setBlockNewPosition(1);
        }
    }

    /**
     * Returns null when the file is missing, its text reads as null, or the JSON does not parse.
     */
    public AppNoticeResult getCachedResult() {
        File cacheUsbDir = localStorage.findFileInFilesDir("SYLATO", "UsubInfoName", context);
        AppNoticeResult cachedNoticeResult = null;
        if (cacheUsbDir != null) {
            try {
                String usbstr = localStorage.readFile(cacheUsbDir);
                if (usbstr != null) {
                    JSONObject jsonObject = new JSONObject(usbstr);
                    AppNoticeResult parsedResult = new AppNoticeResult();
                    parsedResult.fillWithJSONObject(jsonObject);
                    cachedNoticeResult = parsedResult;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cachedNoticeResult;
    }

    public void setForceSync(boolean forceSync) {
        this.forceSync = forceSync;
    }
}
