/*
 * Loads the app's update-version info, either from a JSON file cached in the app's files directory
 * or from the update endpoint. Both methods start from a fresh AppVersionResult that
 * AppBasicProResult fills in. The server path writes a normal result back to the same
 * "app_version" file, and that file is what loadCachedVersion reads.
 */
package com.zalrito.SYLATO_Phone.view.update;

import android.content.Context;

import androidx.annotation.NonNull;

import app.device.DeviceParams;
import app.device.StoragePaths;
import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.CommonParams;
import app.util.FileStorage;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppVersionResult;

import java.io.File;
import java.util.HashMap;

class AppVersionLoader {

    @NonNull
    static AppVersionResult loadCachedVersion(@NonNull Context context) {
        AppVersionResult result = new AppVersionResult();
        FileStorage fileStorage = FileStorage.getInstance();
        // Same directory and name that fetchVersionFromServer writes, so this returns the last
        // normal server response that was saved.
        File savedDataFile = fileStorage.findFileInFilesDir(StoragePaths.DATA_STR_DIR, "app_version", context);
        String json = fileStorage.readFile(savedDataFile);
        return AppBasicProResult.convertFromJsonString(result, json);
    }

    @NonNull
    static AppVersionResult fetchVersionFromServer(@NonNull Context context) {
        AppVersionResult result = new AppVersionResult();

        //从服务器获取
        String update_server_url = "https://app-api.news.example/client/update_android.php";

        // The common request parameters, plus the device's SDK level and OS version as strings.
        HashMap<String, String> hashMap = CommonParams.getBaseParams(context);
        int sdkInt = DeviceParams.getInstance().sdkInt;
        String platformVersion = DeviceParams.getInstance().osVersion;
        hashMap.put("client_sdk_version", String.valueOf(sdkInt));
        hashMap.put("client_platform_version", platformVersion);
        WebServiceResult responseResultString = WebServiceClient.getInstance().requestWithParams(update_server_url, hashMap);
        result = AppBasicProResult.convertFromWebResult(result, responseResultString);
        //保存数据
        if (AppBasicProResult.isNormal(result)) {
            File datFile = FileStorage.getInstance().getOrCreateDirFile(StoragePaths.DATA_STR_DIR, "app_version", context);
            String dataJsonString = result.toJson();
            FileStorage.getInstance().writeText(dataJsonString, datFile, false);
        }
        return result;
    }
}
