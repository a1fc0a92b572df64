/*
 * Holds page-view reports in a local JSON cache file and resends them later. The static submitPv
 * and sendPvFlush only start a ShareActionTask with a PvStatBuilder Bundle: type "0" carries one
 * report to add, and "1" asks for a flush. The instance methods addPv and flushCache do the file
 * work. An AppSettings flag tracks whether the cache is empty: addPv sets it false, flushCache
 * sets it true and back to false if entries remain, and sendPvFlush skips the task while it is
 * true. readCache and writeCache work through the dataStore inherited from BaseService.
 */
package app.stat;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.PVLocalCacheModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.PVLocalCacheResult;

import app.channel2.BaseService;
import app.config.AppSettings;
import app.device.StoragePaths;
import app.util.NetworkUtils;

import com.zalrito.SYLATO_Phone.view.share.ShareActionTask;
import com.zalrito.SYLATO_Phone.view.share.ShareParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PvCacheManager extends BaseService {
    public PvCacheManager(Context ctx) {
        super(ctx);
    }

    public static void submitPv(Context ctx, String url, Map<String, String> params) {
        // A missing context, an empty URL or null params queue nothing.
        if (ctx == null || TextUtils.isEmpty(url) || params == null) {
            return;
        }
        PVLocalCacheModel cacheModel = new PVLocalCacheModel();
        cacheModel.setUrl(url);
        cacheModel.setParams(params);
        PvStatBuilder statBuilder = new PvStatBuilder();
        statBuilder.setPvType("0").setPvCacheModel(cacheModel);
        ShareActionTask.start(ctx, statBuilder.build());
    }

    public static void sendPvFlush(Context ctx) {
        // No flush is started while offline. flushCache would stop at its first network check
        // anyway.
        if (ctx == null || !NetworkUtils.isNetworkConnected(ctx)) {
            return;
        }
        //如果是PV数据存在，刷新数据，否则不刷新
        if (AppSettings.getInstance(ctx).isLocalPvCache()) {
            return;
        }
        ShareParams param = new PvStatBuilder().setPvType("1");
        ShareActionTask.start(ctx, param.build());
    }

    public void addPv(PVLocalCacheModel cacheModel) {
        if(cacheModel == null) {
            return;
        }
        PVLocalCacheResult result = readCache();
        if (result != null) {
            result.addPVCacheModel(cacheModel);
            // The flag is cleared before the write, marking the cache as holding data.
            AppSettings.getInstance(this.context).setLocalPvCache(false);
            writeCache(result);
        }
    }

    private PVLocalCacheResult readCache() {
        PVLocalCacheResult result = new PVLocalCacheResult();
        if(dataStore == null) {
            return result;
        }
        File cacheFile = dataStore.findExistingFile(StoragePaths.CACHE_DIR, "pv_cache.+", context);
        String cacheJson = dataStore.readFile(cacheFile);
        // Empty or null text yields a new, empty result.
        if(!TextUtils.isEmpty(cacheJson)) {
            return AppBasicProResult.convertFromJsonString(result, cacheJson);
        } else {
            return result;
        }
    }

    private void writeCache(PVLocalCacheResult result) {
        if(result == null || dataStore == null) {
            return;
        }
        // Stamps the result with the write time before it is saved.
        result.setObjectLastTime(System.currentTimeMillis());
        File cacheFile = dataStore.getOrCreateFile(StoragePaths.CACHE_DIR, "pv_cache.+", context);
        dataStore.writeText(result.toJson(), cacheFile, false);
    }

    public void flushCache() {
        PVLocalCacheResult result = readCache();
        if (result != null && result.getCacheModels() != null && result.getCacheModels().size() > 0) {
            StatSubmitter submitter = new StatSubmitter();
            int successIndex = -1;
            ArrayList<PVLocalCacheModel> cacheModels = result.getCacheModels();
            // Entries are sent in order, and the network is checked before each one. Losing the
            // connection stops the loop and leaves the remaining entries cached.
            for (int i = 0; i < cacheModels.size(); i++) {
                if (!NetworkUtils.isNetworkConnected(context)) {
                    break;
                }
                PVLocalCacheModel cacheModel = cacheModels.get(i);
                String url = cacheModel.getUrl();
                Map<String, String> params = cacheModel.getParams();
                if (params == null) {
                    params = new HashMap<String, String>();
                }
                // Marks each resent report as offline. This changes the cached model's own params
                // map.
                params.put("offline", "1");
                submitter.submit(url, params);
                // successIndex ends as the index of the last entry handed to submit.
                successIndex = i;
                try {
                    // Pauses 100 ms between sends, which blocks the calling thread for that long
                    // per entry.
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Example: with 5 entries and the network lost before the 4th, successIndex is 2. The
            // first three are removed and two remain.
            if (successIndex >= 0 && cacheModels.size() > successIndex) {
                StringBuilder builder = new StringBuilder();
                builder.append("successSendIndex: ").append(successIndex).append(" cacheModels.size():").append(cacheModels.size());
                for (int i = 0; i <= successIndex; i++) {
                    cacheModels.remove(0);
                }
            }

            AppSettings.getInstance(this.context).setLocalPvCache(true);
            //数据未被清空完毕
            PVLocalCacheResult newResult = new PVLocalCacheResult();

            if (cacheModels != null && cacheModels.size() > 0) {
                AppSettings.getInstance(this.context).setLocalPvCache(false);
                newResult.setCacheModels(cacheModels);
                StringBuilder builder = new StringBuilder();
                builder.append("cacheModels Size:").append(cacheModels.size());
            }
            writeCache(newResult);
        }
    }
}
