/*
 * Loads the user's credit information in the background, using a file named by cacheKey under
 * StoragePaths.ALL_CHANNEL_INFO_DIR as its cache. Supplied or cached credit is delivered first
 * through onProgressUpdate with fromCache true, then the network result through onPostExecute with
 * fromCache false. Both reach the UserCreditCallback only while the task is not marked cancelled.
 * When the task is marked cancelled before doInBackground runs, it only writes the supplied credit
 * to the cache file and makes no request.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppUserCreditResult;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.io.File;
import java.util.HashMap;

import app.device.DeviceParams;
import app.device.StoragePaths;
import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.CommonParams;
import app.util.FileStorage;

public class UserCreditLoadTask extends BaseAsyncTask<Integer, Object, Object> {

    private Context context;
    private UserCreditCallback callback;
    private String cacheKey;
    /**
     * Set through setCancelled and checked both when the background work starts and before each
     * callback, so setting it on a running task also silences that task's results.
     */
    private boolean cancelled;
    /**
     * When present, this credit replaces reading the cache file and is written to the file before
     * any request.
     */
    private AppUserCreditResult cachedCredit;

    public UserCreditLoadTask(Context context, String cacheKey, AppUserCreditResult cachedCredit) {
        this.cancelled = false;
        this.context = context;
        this.cacheKey = cacheKey;
        this.cachedCredit = cachedCredit;
    }

    private void saveCredit() {
        FileStorage fileStorage = FileStorage.getInstance();
        File cacheFile;
        if (this.cachedCredit != null) {
            // This path runs only while cancelled is set, so onProgressUpdate drops the value
            // unless the flag is cleared first.
            this.publishProgress(this.cachedCredit);
            cacheFile = fileStorage.getOrCreateFile(this.cacheDir(), this.cacheKey, this.context);
            fileStorage.writeText(this.cachedCredit.toJson(), cacheFile, false);
        }
    }

    private AppUserCreditResult fetchCredit() {
        FileStorage fileStorage = FileStorage.getInstance();
        File cacheFile;
        if (this.cachedCredit != null) {
            this.publishProgress(this.cachedCredit);
            cacheFile = fileStorage.getOrCreateFile(this.cacheDir(), this.cacheKey, this.context);
            fileStorage.writeText(this.cachedCredit.toJson(), cacheFile, false);
        } else {
            AppUserCreditResult cache = new AppUserCreditResult();
            cacheFile = fileStorage.getOrCreateFile(this.cacheDir(), this.cacheKey, this.context);
            if (cacheFile != null) {
                String fileContent = fileStorage.readFile(cacheFile);
                if (!TextUtils.isEmpty(fileContent)) {
                    // The file text is parsed as JSON into the result. An empty or missing file
                    // leaves the blank result, which is published only if isNormal accepts it.
                    cache = AppBasicProResult.convertFromJsonString(cache, fileContent);
                }
            }

            if (AppBasicProResult.isNormal(cache)) {
                this.publishProgress(cache);
            }
        }

        WebServiceClient webServiceClient = WebServiceClient.getInstance();
        HashMap<String, String> params = CommonParams.buildBaseParams(this.context, true);
        // The device udid is added as _webcode only when the base parameters lack that key.
        if (!params.containsKey("_webcode")) {
            params.put("_webcode", DeviceParams.getCurrentUdid());
        }

        String url = SnsApi.getInstance().getCommonApi().getInfo().getSns_get_user_credit();
        WebServiceResult webServiceResult = webServiceClient.requestWithParams(url, params);
        AppUserCreditResult userCreditResult = new AppUserCreditResult();
        // Only a successful reply is stamped with the current time and written over the cache
        // file. Otherwise an empty AppUserCreditResult is returned and the cache is left as it
        // was.
        if (webServiceResult != null && webServiceResult.isSuccess()) {
            userCreditResult = AppBasicProResult.convertFromWebResult(userCreditResult, webServiceResult);
            userCreditResult.setObjectLastTime(System.currentTimeMillis());
            cacheFile = fileStorage.getOrCreateFile(this.cacheDir(), this.cacheKey, this.context);
            fileStorage.writeText(userCreditResult.toJson(), cacheFile, false);
        }

        return userCreditResult;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        // With no key there is no cache file, so nothing loads and a non-cancelled callback
        // receives null.
        if (TextUtils.isEmpty(this.cacheKey)) {
            return null;
        }

        if (this.cancelled) {
            this.saveCredit();
            return null;
        }

        return this.fetchCredit();
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (this.callback != null && !this.cancelled) {
            this.callback.onResult(result, false);
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        if (this.callback != null && !this.cancelled) {
            // Each publishProgress call here sends a single value, so the first element is the
            // whole result.
            this.callback.onResult(values[0], true);
        }
    }


    private String cacheDir() {
        return StoragePaths.ALL_CHANNEL_INFO_DIR;
    }

    public void setCallback(UserCreditCallback callback) {
        this.callback = callback;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }



    public interface UserCreditCallback {
        void onResult(Object result, boolean fromCache);
    }
}
