/*
 * Loads cover data either from the last cached response file or from the cover API. fetchCover
 * gets its request from buildCoverRequest, which adds the play history and trigger to the common
 * parameters and records the request time. A successful, non-empty response is parsed into
 * AppGetCoverResult, saved through saveCover, and passed to CoverUtils.updateCoverInfo. The
 * picture helpers delegate path lookup to AppService, and isValidImage checks that a file decodes
 * as a bitmap.
 */
package com.zalrito.SYLATO_Phone.view.cover;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config.AppConfigLoader;
import app.config.SettingsStore2;
import app.device.StoragePaths;
import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.AppUtils;
import app.util.CommonParams;
import app.util.FileStorage;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetCoverResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverPlayHistory;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverResourceManager;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CoverDataLoader {

    private static WebServiceResult buildCoverRequest(@androidx.annotation.NonNull Context context, int trigger) {
        WebServiceClient client = WebServiceClient.getInstance();
        HashMap<String, String> params = CommonParams.getApiParams(context);

        String coverShownSorts = CoverPlayHistory.getPlayHistory(context);
        // read_ids is sent only for a non-empty play history, while from always carries the
        // trigger value.
        if (!TextUtils.isEmpty(coverShownSorts)) {
            params.put("read_ids", coverShownSorts);
        }
        params.put("from", String.valueOf(trigger));
        CoverResourceManager.log("cover -----> coverShownSorts: " + coverShownSorts);

        //调试环境下刷新配置
        if(AppUtils.isDebuggable(context) && SettingsStore2.getInstance(context).isDebugInterface()){
            AppConfigLoader.load(context);
        }
        // Recorded before the call is made, so the time is stored even when the request then
        // fails.
        CoverPreferences.getInstance(context).recordLastRequestTime();
        return client.requestWithParams("https://cover-api.example/api/cover.php", params);
    }

    /**
     * Returns null when no cached file with the Cover prefix is found or it cannot be read.
     * Malformed JSON is logged, and the result is returned as filled before the error.
     */
    public AppGetCoverResult loadCachedCover(Context context) {
        AppGetCoverResult result = new AppGetCoverResult();

        FileStorage fStorage = FileStorage.getInstance();
        String filePath = StoragePaths.DATA_STR_DIR;
        String filePrefix = filePath + File.separator;
        String name = fStorage.findFileByPrefix("Cover", filePath, context);

        if (name == null) {
            return null;
        }

        String response = fStorage.readFileText(name, filePrefix, context);//读取缓存文件

        if (response == null) {
            return null;
        }

        try {
            JSONObject jo = new JSONObject(response);
            result.fillWithJSONObject(jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Never returns null. On request failure or empty data it carries only what
     * fillWithWebServiceResult copied, and on a parse error whatever was filled before the
     * exception.
     */
    public AppGetCoverResult fetchCover(@androidx.annotation.NonNull Context context, int trigger) {
        AppGetCoverResult result = new AppGetCoverResult();

        WebServiceResult wsResult = buildCoverRequest(context,trigger);
        CoverManager.getInstance().logTime("cover_data_covert_time");

        FileStorage fStorage = FileStorage.getInstance();

        result.fillWithWebServiceResult(wsResult);
        if (!wsResult.isSuccess()) {
            return result;
        }

        String response = wsResult.getData();

        if (TextUtils.isEmpty(response)) {
            return result;
        }

        try {
            JSONObject jo = new JSONObject(response);
            result.fillWithJSONObject(jo);
            //存储请求的数据
            fStorage.saveCover(response,context);

            CoverUtils.updateCoverInfo(context, result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        CoverManager.getInstance().logEventWithFlag("cover_data_covert_time", true);

        return result;
    }


    public String getPicPath2(String name) {
        return AppService.getInstance().getPicPath(name, false);
    }

    public String getPicPathOnline(String name, boolean real) {
        return AppService.getInstance().getPicPath_OL(name, real);
    }

    public boolean isValidImage(String fileName) {
        if(fileName == null) {
            return false;
        }

        //先获取图片大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);

        //是否有效判断
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = 2;
        return (options.outHeight > 0 && BitmapFactory.decodeFile(fileName, decodeOptions) != null);
    }
}
