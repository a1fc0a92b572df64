/*
 * Keeps a per-channel cache on disk, in a directory named by channel pk, holding article batch
 * files, a news index that maps page numbers to batches, an update-info JSON with download times
 * and refresh interval, and reading-position restore info. Fetch methods send requests through
 * ArticleRequest and fill an AppGetCacheArticlesResult. When saving is asked for, they clear the
 * channel directory, then write the batch, append index entries and stamp update times, in that
 * order. Expiry checks compare the stored api_version with the device sdkVersion before any
 * timestamp, so a version mismatch makes a channel expired. Ad results and per-channel skeys are
 * also stored here.
 */
package app.channel2;

import app.util.FileCacheUtil;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetADHotResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetFixAdResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppAlveRixFlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.GsonUtils;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexItemModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewMarker;
import com.sylato.ad.AdCheatingHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.SettingsStore2;
import app.device.DeviceInfo;
import app.device.DeviceParams;
import app.device.StoragePaths;
import app.block.BlockManager;
import de.greenrobot.event.EventBus;
import app.http.WebServiceResult;
import app.util.CommonParams;
import app.util.ChannelSync;
import app.util.Md5Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every file lookup passes the inherited context to FileCacheUtil, which resolves the relative
 * channel directories.
 */
public class ChannelCache extends BaseService {
    
    public ChannelCache(Context context) {
        super(context);
    }
    
    /**
     * 检查指定频道缓存在一个小时内是否过期
     */
    public boolean isCacheExpiredOneHour(@NonNull String pk) {
        // 3600000 ms is 60 × 60 × 1000, one hour; the six-hour offline window and the stored
        // refresh interval still apply through isCacheExpiredWithin.
        return this.isCacheExpiredWithin(pk, 3600000L);
    }
    
    /**
     * 检查指定频道缓存在五分钟内是否过期
     */
    public boolean isCacheExpiredFiveMinutes(@NonNull String pk) {
        // 300000 ms is 5 × 60 × 1000, five minutes; a stored refresh_interval still replaces this
        // value inside isCacheExpired.
        return this.isCacheExpiredWithin(pk, 300000L);
    }
    
    public boolean isCacheExpiredWithin(@NonNull String pk, long withinTime) {
        // 21600000 ms is six hours: a channel whose offline download happened within the last six
        // hours counts as fresh whatever withinTime is, and the stored refresh interval is not
        // ignored.
        return isCacheExpired(pk, false, withinTime, 21600000L);
    }
    
    /**
     * 检查指定频道缓存是否过期
     *
     * @param ignoreRefreshInterval 是否忽略频道的刷新间隔
     * @param withinTime            指定的时间间隔
     */
    public boolean isCacheExpiredWithRefresh(@NonNull String pk, boolean ignoreRefreshInterval, long withinTime) {
        // Same six-hour offline window as isCacheExpiredWithin, but the caller chooses whether
        // refresh_interval may override withinTime.
        return isCacheExpired(pk, ignoreRefreshInterval, withinTime, 21600000L);
    }
    
    /**
     * 检查指定频道缓存是否过期
     *
     * @param ignoreRefreshInterval 是否忽略频道的刷新间隔
     * @param withinTime            频道缓存距上次缓存的时间间隔小于此值
     * @param fullExpireTime        频道缓存距离最后一次离线缓存的时间间隔大于此值时才检查上次缓存时间
     */
    private boolean isCacheExpired(@NonNull String pk, boolean ignoreRefreshInterval, long withinTime, long fullExpireTime) {
        // An empty pk counts as expired, so callers refetch instead of reading a directory named
        // without a channel.
        if (TextUtils.isEmpty(pk)) return true;
        
        // A missing or unparsable channel_update_info file makes readUpdateInfo return null, which
        // is treated as expired.
        JSONObject inforJson = readUpdateInfo(pk);
        if (inforJson == null) return true;
        
        // The null fallback means an absent api_version never equals the device sdkVersion, so
        // such a file counts as expired.
        String sdkVersion = inforJson.optString("api_version", null);
        
        if (!DeviceParams.getInstance().sdkVersion.equals(sdkVersion)) return true;
        
        long curTime = System.currentTimeMillis();
        // All three values default to zero: a missing usual time makes the difference huge and so
        // expired, and a missing offline time makes curTime − 0 exceed fullExpireTime, so the
        // usual-time check always runs.
        long downloadTime = 0;
        long offlineDownloadTime = 0;
        long refreshInterval = 0;
        try {
            // Values are stored as strings by mergeUpdateInfo, hence Long.valueOf; a malformed
            // value throws NumberFormatException, caught below, which leaves it and any later
            // field at zero.
            downloadTime = Long.valueOf(inforJson.optString("usual_download_time", "0"));
            offlineDownloadTime = Long.valueOf(inforJson.optString("offline_download_time", "0"));
            if (!ignoreRefreshInterval) {
                refreshInterval = Long.valueOf(inforJson.optString("refresh_interval", "0"));
                if (refreshInterval > 0) {
                    // refresh_interval is in seconds and is capped at one hour, replacing the
                    // caller's withinTime in both directions: 600 gives 600000 ms, 7200 gives
                    // 7200000, cut to 3600000.
                    withinTime = Math.min(refreshInterval * 1000L, 3600000L);
                }
            }
        } catch (NumberFormatException e) {
        }
        
        // 离线下载时间在 fullExpireTime 内的缓存视为未过期
        if ((curTime - offlineDownloadTime) > fullExpireTime) {
            // A negative difference, a download time in the future, also counts as expired.
            // Example: downloaded 600000 ms ago with withinTime 300000 gives 600000 > 300000, so
            // expired.
            long differTime = curTime - downloadTime;
            boolean isExpired = differTime > withinTime || differTime < 0;
            return isExpired;
        }
        // Reached only when the offline download is within fullExpireTime, which counts as fresh
        // regardless of the usual download time.
        return false;
    }
    
    
    /**
     * 判断当前缓存是否超过一天
     */
    public boolean isDailyExpired(@NonNull String pk) {
        // Unlike isCacheExpired, there is no empty-pk check and no catch here, so a non-numeric
        // stored time throws NumberFormatException to the caller.
        JSONObject infoJson = readUpdateInfo(pk);
        if (infoJson == null) return true;
        String sdkVersion = infoJson.optString("api_version", null);
        long downloadTime = Long.valueOf(infoJson.optString("usual_download_time", "0"));
        if (DeviceParams.getInstance().sdkVersion.equals(sdkVersion)) {
            long differTime = System.currentTimeMillis() - downloadTime;
            // 86400000 ms is one day; fresh only when 0 ≤ difference ≤ one day, and the offline
            // time and refresh interval play no part.
            return !(differTime <= 86400000L && differTime >= 0);
        }
        return true;
    }
    
    /**
     * 判断热点频道缓存是否过期
     */
    public boolean isHotExpired(long expiredIntervalTime) {
        // Reads the update info in the "400000" directory, the same directory that saveHotResult
        // and readADHotCache use; expiredIntervalTime is in milliseconds, and an unparsable time
        // throws as in isDailyExpired.
        JSONObject infoJson = readUpdateInfo("400000");
        if (infoJson == null) return true;
        String sdkVersion = infoJson.optString("api_version", null);
        long downloadTime = Long.valueOf(infoJson.optString("usual_download_time", "0"));
        if (DeviceParams.getInstance().sdkVersion.equals(sdkVersion)) {
            long differTime = System.currentTimeMillis() - downloadTime;
            return !(differTime <= expiredIntervalTime && differTime >= 0);
        }
        return true;
    }
    
    /**
     * 从本地cache中读取出指定频道某批内容的json字符串
     */
    public String readChannelJson(ChannelModel channelModel, String batchNum) {
        // Uses getBatchFileIfExists, so reading never creates a batch file; the text from
        // FileCacheUtil is returned as is.
        File file = getBatchFileIfExists(channelModel, batchNum);
        return FileCacheUtil.readFileText(file);
    }
    
    
    /**
     * 读取本地缓存频道信息
     * 包含 api_version、usual_download_time、offline_download_time、refresh_interval
     */
    public JSONObject readUpdateInfo(@NonNull String pk) {
        // Holds api_version, usual_download_time, offline_download_time and refresh_interval, all
        // written as strings by mergeUpdateInfo.
        JSONObject inforJson = null;
        File file;
        try {
            String dir = getChannelDir(pk);
            file = FileCacheUtil.getFile(dir, "channel_update_info", context);
            String updateInfoStr = FileCacheUtil.readFileText(file);
            // No text gives null, the same result as a parse error, so callers treat a corrupt
            // file like a missing one.
            if (updateInfoStr != null) {
                inforJson = new JSONObject(updateInfoStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return inforJson;
    }
    
    /**
     * 读取新闻索引
     */
    public NewsIndexModel readNewsIndex(ChannelModel channelModel) {
        // Any exception, including a null channelModel or unparsable text, returns null, so
        // appendNewsIndex starts a fresh index.
        try {
            String dir = getChannelDir(channelModel.getPk());
            File file = FileCacheUtil.getFile(dir, "news_index", context);
            String indexStr = FileCacheUtil.readFileText(file);
            return GsonUtils.change2Obj(indexStr);
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * 清除频道离线下载时间
     */
    public void clearOfflineDownloadTime(@NonNull String pk) {
        // Removing offline_download_time makes isCacheExpired treat the offline time as zero, so
        // freshness then depends only on the usual download time.
        if (!TextUtils.isEmpty(pk)) {
            JSONObject channelUpdateInfo = readUpdateInfo(pk);
            if (channelUpdateInfo == null) {
                // With no info file there is nothing to clear, and none is created.
                return;
            }
            channelUpdateInfo.remove("offline_download_time");
            // The object is written back whole with its existing api_version, without passing
            // through mergeUpdateInfo.
            writeUpdateInfo(pk, channelUpdateInfo);
        }
    }
    
    /**
     * 检查skey
     *
     * @return 是否校验通过
     */
    public boolean checkSkey(String skey, String pk) {
        // A blank skey or null pk returns false without looking at the store.
        if (skey != null && !"".equals(skey.trim()) && pk != null) {
            // Compares against the value stored under "channel-skey-share-" + pk.
            return SkeyShareUtils.isSkeyMatch(getSkeyShareKey(pk), skey);
        }
        return false;
    }
    
    
    /**
     * 写频道信息到cache，注意此方法不检查存在性
     */
    void writeUpdateInfo(@NonNull String pk, JSONObject jsonObject) {
        String dir = getChannelDir(pk);
        // The whole file is overwritten, so callers must pass the complete object; mergeUpdateInfo
        // reads, merges and then writes for this reason.
        File file = FileCacheUtil.getOrCreateFile(dir, "channel_update_info", context);
        String jsonStr = jsonObject.toString();
        FileCacheUtil.writeFileText(jsonStr, file, false);
    }
    
    /**
     * 保存热板块结果
     */
    public boolean saveHotResult(String url, AppBasicProResult hotResult) {
        String dir = getChannelDir("400000");
        // The file name is half of the URL's MD5, so each distinct URL gets its own file, and
        // readADHotCache derives the same name.
        String urlName = Md5Utils.md5Half(url);
        File file = FileCacheUtil.getOrCreateFile(dir, urlName, context);
        String hotString = hotResult.toJson();
        return FileCacheUtil.writeFileText(hotString, file, false);
    }
    
    /**
     * 保存频道恢复信息
     */
    public void saveRestoreInfo(ChannelModel channelModel, int lastPage, int currentNewsIndex, int currentInnerViewPage) {
        
        String dir = getChannelDir(channelModel.getPk());
        // lastTime is wall-clock milliseconds; readRestoreInfo reads these four keys back as
        // lastPage, lastTime, articleIndex, tabIndex.
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("lastPage", lastPage);
        jsonMap.put("lastTime", System.currentTimeMillis());
        jsonMap.put("articleIndex", currentNewsIndex);
        jsonMap.put("tabIndex", currentInnerViewPage);
        JSONObject restoreJson = new JSONObject(jsonMap);
        File file = FileCacheUtil.getOrCreateFile(dir, "channel_restore_info", context);
        // Overwrites the previous restore info; only the latest position is kept.
        FileCacheUtil.writeFileText(restoreJson.toString(), file, false);
    }
    
    /**
     * 存储新闻索引到本地
     * 存储的是json格式字串
     */
    public boolean saveNewsIndex(NewsIndexModel newsIndexModel, ChannelModel channelModel) {
        String dir = getChannelDir(channelModel.getPk());
        File file = FileCacheUtil.getOrCreateFile(dir, "news_index", context);
        // Replaces the whole index file with the model as Gson JSON; the write result is returned.
        String jsonStr = GsonUtils.change2Json(newsIndexModel);
        return FileCacheUtil.writeFileText(jsonStr, file, false);
    }
    
    /**
     * 用服务器返回的json字符串重建频道缓存
     *
     * @param responseString 服务器返回的完整json，内容取自其中的data
     */
    public boolean saveArticlesFromJson(ChannelModel channelModel, String responseString) {
        AppGetCacheArticlesResult articlesResult;
        // A blank response returns false before the existing cache is touched.
        if (responseString == null || "".equals(responseString.trim())) {
            return false;
        }
        try {
            // The directory is cleared before parsing, so a response that is not JSON or has no
            // data object leaves the channel empty and returns false.
            clearChannelCache(channelModel);
            JSONObject dataJson = new JSONObject(responseString).optJSONObject("data");
            if (dataJson == null) {
                return false;
            }
            articlesResult = new AppGetCacheArticlesResult();
            articlesResult.fillWithJSONObject(dataJson);
            // Batch "0" marks the first batch; with no ipadconfigs, appendNewsIndex uses it as the
            // page number.
            articlesResult.setBatchNum("0");
            // After this clear, appendNewsIndex finds no index file and starts from a new
            // NewsIndexModel, so the rebuilt index holds only this batch.
            clearChannelCache(channelModel);
            saveArticles(channelModel, articlesResult);
            appendNewsIndex(channelModel, articlesResult);
            // Both the offline and usual times are set to now, so isCacheExpired treats the
            // channel as fresh for six hours. The directory was cleared, so no refresh_interval
            // remains.
            updateOfflineTime(channelModel.getPk());
            updateDownloadTimeOnly(channelModel.getPk());
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * 保存某批新闻到本地缓存文件
     */
    public boolean saveArticles(ChannelModel channelModel, AppGetCacheArticlesResult model) {
        boolean result = false;
        // Writes only when the batch has articles or newsgroup info; a batch with neither returns
        // false and writes nothing.
        if (model != null && channelModel != null && ((model.getArticles() != null && !model.getArticles().isEmpty()) || model.getNewsgroup_info() != null)) {
            String batchNum = model.getBatchNum();
            // The file name comes from the batch number, so a null batch writes nothing.
            if (batchNum != null) {
                String jsonStr = GsonUtils.change2Json(model);
                File batchFile = getBatchFile(channelModel, batchNum);
                // The write result is ignored: true means a write was attempted with a non-null
                // batch.
                FileCacheUtil.writeFileText(jsonStr, batchFile, false);
                result = true;
            }
        }
        return result;
    }
    
    /**
     * 更新频道缓存的更新时间
     *
     * @param refreshInterval 传入"-1"表示该值未赋值，不覆盖用上次结果
     */
    public boolean updateRefreshTime(String pk, String refreshInterval) {
        if (!TextUtils.isEmpty(pk)) {
            long curTime = System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putString("usual_download_time", String.valueOf(curTime));
            // "-1" leaves refresh_interval out of the bundle, and mergeUpdateInfo overwrites only
            // keys that are present, so the stored interval survives.
            if (!"-1".equals(refreshInterval)) {
                bundle.putString("refresh_interval", refreshInterval);
            }
            return mergeUpdateInfo(pk, bundle);
        }
        return false;
    }
    
    /**
     * 更新频道缓存离线下载时间
     */
    public boolean updateOfflineTime(String pk) {
        if (!TextUtils.isEmpty(pk)) {
            // Only offline_download_time and api_version change, and this starts the six-hour
            // window in isCacheExpired.
            long curTime = System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putString("offline_download_time", String.valueOf(curTime));
            return mergeUpdateInfo(pk, bundle);
        }
        return false;
    }
    
    /**
     * 更新频道块
     */
    public void applyBlockInfo(String blocksInfo, ChannelModel channelModel) {
        // Looks for the block in the BlockManager list whose channel has the same pk; with no
        // channel or no blocks it does nothing.
        List<AppGetBlockResult> mAppBlockList = BlockManager.getInstance().getBlockResults();
        if (channelModel == null || mAppBlockList == null || mAppBlockList.isEmpty()) {
            return;
        }
        boolean isEventChanged = false;
        for (AppGetBlockResult blockResult : mAppBlockList) {
            ChannelModel tempChannelModel = blockResult.getmChannel();
            if (channelModel.getPk().equals(tempChannelModel.getPk())) {
                // fillFromJson updates the block's own channel model and reports whether anything
                // changed.
                isEventChanged = ChannelSync.fillFromJson(blocksInfo, tempChannelModel);
                if (isEventChanged) {
                    blockResult.setmChannel(tempChannelModel);
                    BoxViewMarker boxViewMarker = new BoxViewMarker();
                    // The BoxViewMarker event is posted and the blocks persisted only when
                    // fillFromJson reported a change.
                    EventBus.getDefault().post(boxViewMarker);
                    
                    BlockManager.getInstance().persistBlocks();
                }
                // The loop stops at the first pk match whether or not anything changed.
                break;
                
            }
        }
    }
    
    /**
     * 合并写channelUpdateInfo，注意此方法不检查存在性
     *
     * @param bundle 其中的key会被写入到json对象中，value只能是String型
     */
    boolean mergeUpdateInfo(@NonNull String pk, Bundle bundle) {
        try {
            // Read, modify, write: keys missing from the bundle keep their stored values. Example:
            // {usual_download_time:"100", refresh_interval:"600"} merged with
            // {usual_download_time:"200"} keeps refresh_interval "600".
            JSONObject inforJson = readUpdateInfo(pk);
            if (inforJson == null) inforJson = new JSONObject();
            // The current sdkVersion is stamped on every merge, so any write under a new version
            // makes the file count as current again.
            inforJson.put("api_version", DeviceParams.getInstance().sdkVersion);
            for (String key : bundle.keySet()) {
                // Values are read with getString, so only String values come through, as the
                // Javadoc requires.
                String value = bundle.getString(key);
                inforJson.put(key, value);
            }
            writeUpdateInfo(pk, inforJson);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    
    /**
     * 为新的一批新闻追加索引并保存
     */
    public boolean appendNewsIndex(ChannelModel channelModel, AppGetCacheArticlesResult articlesResult) {
        // Results that are null or not normal leave the index unchanged and return false.
        if (articlesResult == null || !articlesResult.isNormal()) {
            return false;
        }
        // An existing index is continued: its page and batch counters carry forward across
        // batches.
        NewsIndexModel newsIndexModel = readNewsIndex(channelModel);
        if (newsIndexModel == null) {
            newsIndexModel = new NewsIndexModel();
        }
        int currentTotalPageNum = newsIndexModel.getCurTotalPageNum();
        int currentTotalBatchNum = newsIndexModel.getCurTotalBatchNum();
        HashMap<Integer, NewsIndexItemModel> newsIndexItems = newsIndexModel.getNewsIndexItems();
        List<IpadConfigModel> ipadconfigsList = articlesResult.getIpadconfigs();
        // With no page configs, the whole batch becomes one page numbered by its batch number;
        // Integer.valueOf throws NumberFormatException if that number is not numeric.
        if (ipadconfigsList == null || ipadconfigsList.isEmpty()) {
            
            // 无分页配置时整批作为一页，页码取批次号
            NewsIndexItemModel indexItem = new NewsIndexItemModel();
            indexItem.batchInnerIndex = 0;
            indexItem.batchSelfIndex = currentTotalBatchNum;
            List<ArticleModel> articleModels = articlesResult.getArticles();
            indexItem.batchSelfTotalNewsNum = articleModels != null ? articleModels.size() : 0;
            // Entries are keyed by page, so a repeated batch number replaces the earlier entry.
            // Example: first batch "0" with counters 0 gives page 0, batch index 0, and totals of
            // 1 batch and 1 page.
            indexItem.page = Integer.valueOf(articlesResult.getBatchNum());
            newsIndexItems.put(indexItem.page, indexItem);
            
            newsIndexModel.setNewsIndexItems(newsIndexItems);
            currentTotalBatchNum++;
            newsIndexModel.setCurTotalBatchNum(currentTotalBatchNum);
            currentTotalPageNum++;
            newsIndexModel.setCurTotalPageNum(currentTotalPageNum);
            
            
        } else {
            // Each config becomes its own page, numbered from the current page total plus one.
            // Example: a total of 3 and two configs give pages 4 and 5, both with the same batch
            // index, inner indexes 0 and 1, and a new total of 5.
            for (int i = 0; i < ipadconfigsList.size(); i++) {
                NewsIndexItemModel indexItem = new NewsIndexItemModel();
                indexItem.batchSelfIndex = currentTotalBatchNum;
                indexItem.batchInnerIndex = i;
                List<String> essactList = ipadconfigsList.get(i).getArticlesPkList();
                if (essactList != null) {
                    // A page's news count is the number of article pks in its config, or zero when
                    // that list is null.
                    indexItem.batchSelfTotalNewsNum = essactList.size();
                } else {
                    indexItem.batchSelfTotalNewsNum = 0;
                }
                indexItem.page = currentTotalPageNum + i + 1;
                newsIndexItems.put(indexItem.page, indexItem);
            }
            
            newsIndexModel.setNewsIndexItems(newsIndexItems);
            newsIndexModel.setCurTotalPageNum(currentTotalPageNum + ipadconfigsList.size());
            currentTotalBatchNum++;
            // The batch counter rises by one per batch, however many pages the batch adds.
            newsIndexModel.setCurTotalBatchNum(currentTotalBatchNum);
        }
        
        
        // The result of persisting the index is returned; a failed write gives false.
        return saveNewsIndex(newsIndexModel, channelModel);
    }
    
    /**
     * 创建新闻索引
     */
    @NonNull
    public NewsIndexModel createNewsIndex(AppGetCacheArticlesResult articlesResult) {
        // Builds an index for one result only, without reading or saving the stored index; pages
        // are numbered from the new model's counters plus one.
        NewsIndexModel newsIndexModel = new NewsIndexModel();
        int currentTotalPageNum = newsIndexModel.getCurTotalPageNum();
        int currentTotalBatchNum = newsIndexModel.getCurTotalBatchNum();
        List<IpadConfigModel> ipadconfigsList = articlesResult.getIpadconfigs();
        if (ipadconfigsList == null || ipadconfigsList.isEmpty()) {
            // Unlike appendNewsIndex, no configs returns an index with no entries instead of a
            // single-page entry.
            return newsIndexModel;
        }
        HashMap<Integer, NewsIndexItemModel> newsIndexItems = newsIndexModel.getNewsIndexItems();
        for (int i = 0; i < ipadconfigsList.size(); i++) {
            NewsIndexItemModel indexItem = new NewsIndexItemModel();
            indexItem.batchSelfIndex = currentTotalBatchNum;
            indexItem.batchInnerIndex = i;
            
            List<String> essactList = ipadconfigsList.get(i).getArticlesPkList();
            if (essactList != null) {
                indexItem.batchSelfTotalNewsNum = essactList.size();
            } else {
                indexItem.batchSelfTotalNewsNum = 0;
            }
            indexItem.page = currentTotalPageNum + i + 1;
            newsIndexItems.put(indexItem.page, indexItem);
        }
        newsIndexModel.setNewsIndexItems(newsIndexItems);
        newsIndexModel.setCurTotalPageNum(currentTotalPageNum + ipadconfigsList.size());
        currentTotalBatchNum++;
        newsIndexModel.setCurTotalBatchNum(currentTotalBatchNum);
        return newsIndexModel;
    }
    
    /**
     * 清除指定频道缓存信息
     */
    public void clearChannelCache(ChannelModel channelModel) {
        // Removes the stored skey first, then deletes both directory paths that FileCacheUtil
        // resolves from the same relative channel directory, so neither keeps old files.
        if (channelModel == null) {
            return;
        }
        removeSkeyShare(channelModel.getPk());
        String dir = getChannelDir(channelModel.getPk());
        String cacheDir = FileCacheUtil.getDirPath(dir, context);
        FileCacheUtil.deleteDir(cacheDir);
        String fileDir = FileCacheUtil.getDirFile(dir, context);
        FileCacheUtil.deleteDir(fileDir);
    }
    
    /**
     * Uses the same key as getSkeyShareValue and checkSkey.
     */
    boolean removeSkeyShare(String pk) {
        return SkeyShareUtils.removeSkeyShareValue(getSkeyShareKey(pk));
    }
    
    
    /**
     * 更新下载的时间，不更新刷新间隔和离线下载时间
     */
    public boolean updateDownloadTimeOnly(String pk) {
        // Passing "-1" updates only usual_download_time and api_version, leaving refresh_interval
        // and the offline time as stored.
        return updateRefreshTime(pk, "-1");
    }
    
    /**
     * 请求dsp接口(广告)
     */
    public AppDSPArticleResult requestDspArticlesSimple(String url) {
        // Same request as requestDspArticles with no extra parameters.
        return requestDspArticles(url, null);
    }
    
    /**
     * Base parameters plus carrier and brand, sent through ArticleRequest.requestDirect instead of
     * requestSigned and converted from the whole web result.
     */
    public AppDSPArticleResult fetchDspArticles(String url) {
        HashMap<String, String> params = CommonParams.getBaseParams(context);
        params.put("carrier", DeviceParams.getInstance().networkInfo);
        params.put("phone_brand", DeviceParams.getInstance().manufacturer);
        WebServiceResult result = ArticleRequest.requestDirect(url, params);
        return AppBasicProResult.convertFromWebResult(new AppDSPArticleResult(), result);
    }
    
    public AppDSPArticleResult requestDspArticles(String url, HashMap<String, String> extraParams) {
        // Later puts win on a shared key: device info overrides extraParams, which override
        // carrier, brand and the two marks.
        HashMap<String, String> params = CommonParams.getDebugParams(context);
        params.put("carrier", DeviceParams.getInstance().networkInfo);
        params.put("phone_brand", DeviceParams.getInstance().manufacturer);
        // If reading a mark throws, the request goes on without that key, or without the second
        // key if only it fails.
        try {
            params.put("_boot_mark", AdCheatingHelper.getBootMark());
            params.put("_update_mark", AdCheatingHelper.getUpdateMark());
        } catch (Exception e) {
        }
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        params.putAll(DeviceInfo.getDeviceInfo());
        WebServiceResult result = ArticleRequest.requestSigned(url, params, true);
        AppDSPArticleResult appDspArticleResult = null;
        // Only a null result gives null; otherwise the data string is converted.
        if (result != null) {
            appDspArticleResult = AppBasicProResult.convertFromJsonString(new AppDSPArticleResult(), result.getData());
        }
        return appDspArticleResult;
    }
    
    /**
     * 请求固定广告
     */
    @NonNull
    public AppGetFixAdResult requestFixAd(String url) {
        WebServiceResult result;
        AppGetFixAdResult fixAdResult = null;
        HashMap<String, String> params = CommonParams.getBaseParams(context);
        params.put("carrier", DeviceParams.getInstance().networkInfo);
        params.put("phone_brand", DeviceParams.getInstance().manufacturer);
        result = ArticleRequest.requestSigned(url, params, true);
        // A failed or missing response returns an empty AppGetFixAdResult instead of null, which
        // keeps the @NonNull contract.
        if (result == null || !result.isSuccess()) {
            fixAdResult = new AppGetFixAdResult();
            return fixAdResult;
        }
        fixAdResult = AppBasicProResult.convertFromJsonString(new AppGetFixAdResult(), result.getData());
        // Local show counts are applied only to a normal result.
        if (AppBasicProResult.isNormal(fixAdResult)) {
            applyFixAdShowNum(fixAdResult);
        }
        return fixAdResult;
    }
    
    /**
     * 将本地保存的广告显示次数应用到服务器返回的广告数据上
     */
    private void applyFixAdShowNum(AppGetFixAdResult fixAdResult) {
        // For each ad whose pk is a key in the stored map, showNum is overwritten; other ads keep
        // the server value. Example: map {"a1":3} makes ad a1's showNum "3".
        List<ArticleModel> fixAdList = fixAdResult.getFixAdList();
        SettingsStore2 settings = SettingsStore2.getInstance(this.context);
        HashMap<String, Integer> adShowTimesMap = settings.getHotAdShowTimes();
        // No stored counts leaves every ad unchanged.
        if (adShowTimesMap == null) return;
        for (int i = 0; i < fixAdList.size(); i++) {
            ArticleModel fixAdModel = fixAdList.get(i);
            if (fixAdModel == null) continue;
            String adPk = fixAdModel.getPk();
            if (adShowTimesMap.containsKey(adPk)) {
                fixAdModel.setShowNum(String.valueOf(adShowTimesMap.get(adPk).intValue()));
            }
        }
    }
    
    /**
     * 请求网络服务器接口
     * 需要用户信息时添加公共参数，参考 {@link CommonParams#getBaseParams(Context)}
     *
     * @param needUserInfo 是否需要用户信息<br/>
     *                     {@code true}表示需要
     *                     {@code false}表示不需要
     * @param snsPk        绑定的社交账号pk
     * @param skeyShare    skey共享器中保存的skey
     * @param otherParams  附加参数
     */
    private WebServiceResult requestWebService(String url, boolean needUserInfo, String snsPk, String skeyShare, HashMap<String, String> otherParams) {
        // The caller's map is used and modified in place when non-null, so the added keys stay in
        // it after the call.
        HashMap<String, String> paramMap = otherParams;
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }
        if (needUserInfo) {
            // Base parameters are added after the caller's, so they replace caller values with the
            // same key.
            paramMap.putAll(CommonParams.getBaseParams(context));
        }
        
        String suid = null, sucode = null;
        // A social binding is looked up only for a non-empty snsPk; with no binding found, _suid
        // and _sucode are left out.
        if (snsPk != null && !"".equals(snsPk)) {
            SocialAccountBindModel bindModel = SocialAccountUtils.getBindAccountByPk(context, snsPk);
            if (bindModel != null) {
                suid = bindModel.getSuid();
                sucode = bindModel.getSucode();
                paramMap.put("_suid", suid);
                paramMap.put("_sucode", sucode);
            }
        }
        
        // A blank skey is left out of the request.
        if (skeyShare != null && !"".equals(skeyShare.trim())) {
            paramMap.put("skey", skeyShare);
        }
        return ArticleRequest.requestSigned(url, paramMap, true);
    }
    
    /**
     * 从服务器取某频道的某一批新闻数据，返回对象
     * 调用方需要手动保存
     *
     * @param skeyShare    skey共享器中保存的skey
     * @param channelModel 主要获取到频道的syn，need_login属性
     */
    WebServiceResult requestArticles(String url, ChannelModel channelModel, String skeyShare, HashMap<String, String> otherParams) {
        
        String snsPk = null;
        // Only sync channels send their bound social account pk.
        if (channelModel.isSyn())
            snsPk = channelModel.getSns_pk();
        
        if ("310000".equals(channelModel.getPk())) {
            // otherParams must be non-null for channel "310000", since app_ids is put into it
            // directly.
            otherParams.put("app_ids", AppService.getInstance().getAddedAppIds());
        }
        
        // Whether base user parameters are added comes from the channel's isNeedUserInfo flag.
        boolean needUserInfo = channelModel.isNeedUserInfo();
        return requestWebService(url, needUserInfo, snsPk, skeyShare, otherParams);
    }
    
    /**
     * 获取指定频道指定批次新闻的缓存文件
     *
     * @param batchNum 文件在频道的目录下
     */
    protected File getBatchFile(ChannelModel channelModel, String batchNum) {
        // Creates the file when absent, for writing; getBatchFileIfExists below only looks it up.
        String dir = getChannelDir(channelModel.getPk());
        String fileName = makeFileName(channelModel.getPk(), batchNum);
        return FileCacheUtil.getOrCreateFile(dir, fileName, context);
    }
    
    /**
     * 获取频道某批次的缓存文件
     */
    File getBatchFileIfExists(ChannelModel channelModel, String batchNum) {
        // Same name derivation as getBatchFile, so reads find what saveArticles wrote.
        String dir = getChannelDir(channelModel.getPk());
        String fileName = makeFileName(channelModel.getPk(), batchNum);
        return FileCacheUtil.getFile(dir, fileName, context);
    }
    
    /**
     * 获取指定频道指定批次新闻的文件名<br/>
     * 该文件名不包括频道名称和目录，只包括唯一标识
     *
     * @param batchNum 文件名在频道的目录下
     */
    protected String makeFileName(String channelPk, String batchNum) {
        // The separator keeps pairs apart: pk "12" with batch "30" gives "12#-@30", while pk "123"
        // with batch "0" gives "123#-@0"; the string is then hashed to half an MD5.
        StringBuffer buff = new StringBuffer();
        buff.append(channelPk);
        buff.append("#-@");
        buff.append(batchNum);
        return Md5Utils.md5Half(buff.toString());
    }
    
    public AppGetCacheArticlesResult fetchFirstArticles(ChannelModel channelModel, boolean isSaveCache, boolean isNeedBlockInfo, HashMap<String, String> otherParams) {
        // A null channel returns null without a request.
        if (channelModel != null) {
            String url = channelModel.getApi_url();
            String skeyShare = getSkeyShareValue(channelModel.getPk());
            WebServiceResult result = requestArticles(url, channelModel, skeyShare, otherParams);
            AppGetCacheArticlesResult cacheArticle = new AppGetCacheArticlesResult();
            cacheArticle.fillWithWebServiceResult(result);
            JSONObject dataJson = null;
            // Only normal results are parsed from the data JSON and numbered batch "0"; others are
            // returned as filled from the web result.
            if (cacheArticle.isNormal()) {
                dataJson = result.getDataJson();
                cacheArticle.fillWithJSONObject(dataJson);
                cacheArticle.setBatchNum("0");
                if (isSaveCache) {
                    // The clear runs first and also removes the stored skey; the boolean from
                    // checkSkey is not used here.
                    clearChannelCache(channelModel);
                    checkSkey(cacheArticle.getSkey(), channelModel.getPk());
                    saveArticles(channelModel, cacheArticle);
                    appendNewsIndex(channelModel, cacheArticle);
                    // The server's refresh interval is stored; "-1" stores none, and no older
                    // value remains after the clear.
                    updateRefreshTime(channelModel.getPk(), cacheArticle.getRefreshInterval());
                }
                if (isNeedBlockInfo) {
                    // A missing block_info passes an empty string to applyBlockInfo.
                    String blockInfo = dataJson.optString("block_info", "");
                    applyBlockInfo(blockInfo, channelModel);
                }
            }
            return cacheArticle;
        }
        return null;
    }
    
    /**
     * Nothing is cached here, and back-issue results are parsed as well as normal ones.
     */
    public AppGetCacheArticlesResult fetchFirstArticlesWithBackIssue(ChannelModel channelModel) {
        AppGetCacheArticlesResult cacheArticle = null;
        if (channelModel != null) {
            HashMap<String, String> otherParams;
            // Read-history channels always use base parameters; others get parameters chosen by
            // their need for user info.
            if (channelModel.isReadHistory()) {
                otherParams = CommonParams.getBaseParams(context);
            } else {
                otherParams = CommonParams.getParamsByLogin(channelModel.isNeedUserInfo(), context);
            }
            String skeyShare = getSkeyShareValue(channelModel.getPk());
            String apiUrl = channelModel.getApi_url();
            WebServiceResult result = requestArticles(apiUrl, channelModel, skeyShare, otherParams);
            cacheArticle = new AppGetCacheArticlesResult();
            cacheArticle.fillWithWebServiceResult(result);
            if (cacheArticle.isNormal() || cacheArticle.isBackIssue()) {
                cacheArticle.fillWithJSONObject(result.getDataJson());
                cacheArticle.setBatchNum("0");
            }
        }
        return cacheArticle;
    }
    
    @NonNull
    public AppAlveRixFlockResult requestAlveRixFlock(String url) {
        // Always returns an object; a failed request gives an empty AppAlveRixFlockResult.
        HashMap<String, String> params = CommonParams.getBaseParams(context);
        WebServiceResult result = ArticleRequest.requestFlock(url, params);
        AppAlveRixFlockResult alveRixFlockResult = new AppAlveRixFlockResult();
        if (result != null && result.isSuccess()) {
            alveRixFlockResult = AppBasicProResult.convertFromJsonString(alveRixFlockResult, result.getData());
        }
        return alveRixFlockResult;
    }
    
    public AppGetADHotResult requestADHot(String url) {
        WebServiceResult webServiceResult = null;
        HashMap<String, String> params = CommonParams.getBaseParams(context);
        // On success the result is stamped with the fetch time and cached per URL; on failure null
        // is returned and the cached copy is not read here.
        webServiceResult = ArticleRequest.requestSigned(url, params, true);
        if (webServiceResult != null && webServiceResult.isSuccess()) {
            AppGetADHotResult appGADHotResult;
            appGADHotResult = AppBasicProResult.convertFromWebResult(new AppGetADHotResult(), webServiceResult);
            appGADHotResult.setObjectLastTime(System.currentTimeMillis());
            saveHotResult(url, appGADHotResult);
            return appGADHotResult;
        }
        
        return null;
    }
    
    /**
     * 加载本地热推荐板块缓存
     */
    public AppGetADHotResult readADHotCache(String url) {
        // Same directory and MD5-half file name as saveHotResult; empty file text returns null.
        String dir = getChannelDir("400000");
        String urlName = Md5Utils.md5Half(url);
        File file = FileCacheUtil.getOrCreateFile(dir, urlName, context);
        if (file != null) {
            String jsonStr = FileCacheUtil.readFileText(file);
            if (!TextUtils.isEmpty(jsonStr)) {
                return AppBasicProResult.convertFromJsonString(new AppGetADHotResult(), jsonStr);
            }
        }
        return null;
    }
    
    public AppGetCacheArticlesResult readArticlesFromFile(ChannelModel channelModel, String batchNum) {
        // A missing batch file reaches Gson conversion with whatever readFileText returned.
        String jsonStr = readChannelJson(channelModel, batchNum);
        return GsonUtils.change2Object(jsonStr);
    }
    
    public AppGetCacheArticlesResult getFirstArticles(ChannelModel channelModel) {
        // Read-history channels replace the login-dependent parameters with base parameters; the
        // fetch saves the cache and applies block info.
        HashMap<String, String> otherParams = CommonParams.getParamsByLogin(channelModel != null && channelModel.isNeedUserInfo(), context);
        if (channelModel != null && channelModel.isReadHistory()) {
            otherParams = CommonParams.getBaseParams(context);
        }
        return fetchFirstArticles(channelModel, true, true, otherParams);
    }
    
    public AppGetCacheArticlesResult getOtherArticles(String url, ChannelModel channelModel, String serviceBatchNum) {
        // The caller supplies the server batch number, which names the batch file and, without
        // page configs, becomes the index page number.
        boolean isNeedLogin = false;
        if (channelModel != null) {
            isNeedLogin = channelModel.isNeedUserInfo();
        }
        HashMap<String, String> otherParams = CommonParams.getParamsByLogin(isNeedLogin, context);
        if (channelModel != null && channelModel.isReadHistory()) {
            otherParams = CommonParams.getBaseParams(context);
        }
        return fetchOtherArticles(url, channelModel, serviceBatchNum, true, otherParams);
    }
    
    private AppGetCacheArticlesResult fetchOtherArticles(String url, ChannelModel channelModel, String serviceBatchNum, boolean isSaveCache, HashMap<String, String> otherParams) {
        AppGetCacheArticlesResult nextCacheArticles = null;
        if (channelModel != null) {
            // Later batches are requested without the stored skey.
            WebServiceResult nextResult = requestArticles(url, channelModel, null, otherParams);
            if (nextResult != null) {
                nextCacheArticles = new AppGetCacheArticlesResult();
                nextCacheArticles.fillWithWebServiceResult(nextResult);
            }
            // nextResult is non-null whenever nextCacheArticles is set, so reading its data JSON
            // here is guarded.
            if (nextCacheArticles != null && nextCacheArticles.isNormal()) {
                nextCacheArticles.fillWithJSONObject(nextResult.getDataJson());
                // Later batches keep the caller's batch number instead of "0".
                nextCacheArticles.setBatchNum(serviceBatchNum);
                if (isSaveCache) {
                    // The cache is not cleared here, so the batch adds to the existing files and
                    // index.
                    saveArticles(channelModel, nextCacheArticles);
                    appendNewsIndex(channelModel, nextCacheArticles);
                }
            }
        }
        return nextCacheArticles;
    }
    
    public AppGetCacheArticlesResult refreshArticles(ChannelModel channelModel) {
        // Neither saves nor applies block info; parameters include the udid.
        HashMap<String, String> otherParams = CommonParams.getParamsWithUdid(context);
        return fetchFirstArticles(channelModel, false, false, otherParams);
    }
    
    public AppGetCacheArticlesResult refreshArticlesWithParams(ChannelModel channelModel, HashMap<String, String> params) {
        HashMap<String, String> otherParams = CommonParams.getParamsWithUdid(context);
        // Caller parameters replace udid parameters with the same key.
        otherParams.putAll(params);
        return fetchFirstArticles(channelModel, false, false, otherParams);
    }
    
    public AppGetCacheArticlesResult getAlveRixOtherArticles(String url, ChannelModel channelModel, final String serviceBatchNum) {
        HashMap<String, String> otherParams = CommonParams.getParamsWithUdid(context);
        // channelModel must be non-null here, since getPk is called before fetchOtherArticles
        // checks it; nothing is saved.
        if ("400000".equals(channelModel.getPk())) {
            otherParams.put("boot", "3");
        }
        return fetchOtherArticles(url, channelModel, serviceBatchNum, false, otherParams);
    }
    
    public Object[] readRestoreInfo(ChannelModel channelModel) {
        //页码、上次阅读时间、上次阅读索引和当前页的子view页码
        String dir = getChannelDir(channelModel.getPk());
        // Returns {Integer lastPage, Long lastTime, Integer articleIndex, Integer tabIndex};
        // missing keys give 0 and unparsable text gives null.
        File file = FileCacheUtil.getOrCreateFile(dir, "channel_restore_info", context);
        if (file == null) return null;
        String restoreInfoString = FileCacheUtil.readFileText(file);
        JSONObject restoreJson = null;
        if (restoreInfoString != null) {
            try {
                restoreJson = new JSONObject(restoreInfoString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (restoreJson != null) {
            return new Object[]{restoreJson.optInt("lastPage"),
                    restoreJson.optLong("lastTime"),
                    restoreJson.optInt("articleIndex", 0),
                    restoreJson.optInt("tabIndex", 0)
            };
        }
        return null;
    }
    
    String getSkeyShareKey(String pk) {
        // Shared by getSkeyShareValue, checkSkey and removeSkeyShare, so all three use the same
        // entry for a channel.
        return "channel-skey-share-" + pk;
    }
    
    String getSkeyShareValue(String pk) {
        return SkeyShareUtils.getSkeyShare(getSkeyShareKey(pk));
    }
    
    /**
     * 根据频道pk, 拼装频道缓存dir, 这个目录下包含:
     * channel_update_info、channel_restore_info、news_index 以及分批次的文件
     */
    protected String getChannelDir(String channelPk) {
        // A relative path under ALL_CHANNEL_INFO_DIR; FileCacheUtil resolves it against the
        // context.
        return StoragePaths.ALL_CHANNEL_INFO_DIR + File.separator + channelPk;
    }
}
