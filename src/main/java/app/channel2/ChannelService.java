/*
 * Loads and refreshes channel data: the ad channel list, the added blocks, the full channel list,
 * the find list and the find promotion. The last three each pair a fetch, whose endpoint comes
 * from MessageBubbleUtils refresh info, with a load that reads back the file that fetch wrote.
 * Both find fetches also save their fetch time under a ROOT_SETTING key. When nothing is cached,
 * loads return null or a stat -1 result, depending on the method.
 */
package app.channel2;

import android.content.Context;

import app.bubble.MessageBubbleType;
import app.bubble.MessageBubbleUtils;
import app.config.SettingsStore2;
import app.config.ShowCounter;
import app.device.StoragePaths;
import app.http.WebServiceResult;
import app.util.CommonParams;
import app.util.DateUtils;

import com.zalrito.SYLATO_Phone.model.appresult.AppAdChannelListResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetChannelListResult;
import com.zalrito.SYLATO_Phone.model.appresult.ChannelFindListResult;
import com.zalrito.SYLATO_Phone.model.appresult.ChannelFindPromotionResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.GsonUtils;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.MessageRefreshInfoModel;
import com.zalrito.SYLATO_Phone.view.boxview.ChannelUpdatePrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelService extends BaseService {
    public ChannelService(Context context) {
        super(context);
    }

    /**
     * Stops after filling the status when the request did not succeed. Otherwise it parses the raw
     * data string itself, and a malformed body leaves only the status filled.
     */
    public AppAdChannelListResult fetchAdChannelList(String url) {
        AppAdChannelListResult adChannelListResult = new AppAdChannelListResult();
        WebServiceResult result = this.requestHelper.requestWithContext(this.context,url);
        adChannelListResult.fillWithWebServiceResult(result);
        if (!result.isSuccess()) {
            return adChannelListResult;
        }
        String dataStr = result.getData();
        if (dataStr != null) {
            try {
                adChannelListResult.fillWithJSONObject(new JSONObject(dataStr));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return adChannelListResult;
    }

    /**
     * Builds one AppGetBlockResult per element of the saved JSON array, and returns null when
     * nothing is saved. On a JSON error it returns whatever was parsed before the error, which is
     * an empty list when the array text itself is malformed.
     */
    public List<AppGetBlockResult> loadAllBlocks() {
        List<AppGetBlockResult> blocksInfo = null;
        try {
            String jsonArrayStr = this.dataStore.readAddedBlocks(context);
            if (jsonArrayStr != null) {
                blocksInfo = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(jsonArrayStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    AppGetBlockResult app = new AppGetBlockResult();
                    app.fillWithJSONObject(jsonArray.getJSONObject(i));
                    blocksInfo.add(app);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return blocksInfo;
    }

    /**
     * Reads the NewAllChannel file written by fetchAllChannels. Stat 1 marks a parsed cache, while
     * null, blank or unparsable text gives stat -1.
     */
    public AppGetChannelListResult loadCachedChannels() {
        JSONObject json;
        AppGetChannelListResult result = new AppGetChannelListResult();
        String sn = StoragePaths.DATA_STR_DIR + File.separator;
        String str = this.dataStore.readText("NewAllChannel",sn,this.context);
        try {
            if (str == null || str.trim().equals("")) {
                result.setStat(-1);
            } else {
                json = new JSONObject(str);
                result.setStat(1);
                result.fillWithJSONObject(json);
            }
        } catch (JSONException e) {
            result.setStat(-1);
        }
        new StringBuilder().append("--- AppService's getAllChannelInfo-->").append(result.isNormal());
        return result;
    }

    /**
     * Sends time as skey on the device params, falling back to an empty map when those are null.
     * The body is parsed only after a successful request.
     */
    public AppGetChannelListResult fetchAllChannels(Context con, String time) {
        new StringBuilder().append("getAllChannelInfo_OL2==time").append(time);
        AppGetChannelListResult result = new AppGetChannelListResult();
        MessageRefreshInfoModel messageRefreshInfoModel = MessageBubbleUtils.getRefreshInfo(MessageBubbleType.SC_CATEGORY, con);
        HashMap<String, String> params = CommonParams.getDeviceParams(con);
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("skey", time);
        WebServiceResult webServiceResult = this.requestHelper.requestWithParams(messageRefreshInfoModel.getValidApiUrl(), params);
        result.fillWithWebServiceResult(webServiceResult);
        if (!webServiceResult.isSuccess()) {
            return result;
        }
        String dataStr = webServiceResult.getData();
        if (dataStr != null) {
            try {
                JSONObject json = new JSONObject(dataStr);
                result.fillWithJSONObject(json);
                // This is added after fillWithJSONObject, so the timestamp reaches the saved file
                // but not the returned result.
                json.put("last_update_time", DateUtils.getCurrentDateTime());
                // The file is written only when the parsed result has data, so an empty reply
                // keeps the previous channel list.
                if (result.hasData()) {
                    this.dataStore.saveFileWith(StoragePaths.DATA_STR_DIR, "NewAllChannel", json.toString(), false, con);
                }
                // This runs even when hasData is false, so the stored update time and the channel
                // version move on without a new cache file.
                SettingsStore2.getInstance(con).saveLocalChannelListUpdateTime(result.getSkeyUpdateTime());
                ChannelUpdatePrefs.create(con).setVersion("8.91");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns null when no cache file exists; otherwise the file text goes to Gson conversion.
     */
    public ChannelFindListResult loadFindList() {
        String findDir = StoragePaths.ALL_CHANNEL_INFO_DIR;
        File findFile = this.dataStore.findExistingFile(findDir,"ChannelFindList_v4.0.3",this.context);
        if (findFile == null) {
            return null;
        }
        String findContent = this.dataStore.readFile(findFile);
        return GsonUtils.change2FindListObject( findContent);
    }

    /**
     * A null response leaves the result unfilled, and the body is parsed only when isNormal holds.
     * On success the Gson form overwrites the find list file, and the current time is saved under
     * channellist_find_list_time_key.
     */
    public ChannelFindListResult fetchFindList() {
        ChannelFindListResult channelFindListResult = new ChannelFindListResult();
        MessageRefreshInfoModel messageRefreshInfoModel = MessageBubbleUtils.getRefreshInfo(MessageBubbleType.SC_FIND_API, this.context);
        HashMap<String, String> params = CommonParams.getShareParams(this.context);
        WebServiceResult result = this.requestHelper.requestWithFlag( messageRefreshInfoModel.getValidApiUrl(), params,true);
        if (result != null) {
            channelFindListResult.fillWithWebServiceResult(result);
        }
        if (channelFindListResult.isNormal()) {
            channelFindListResult.fillWithJSONObject(result.getDataJson());
            File findFile = this.dataStore.getOrCreateFile(StoragePaths.ALL_CHANNEL_INFO_DIR,"ChannelFindList_v4.0.3",this.context);
            String writeText = GsonUtils.change2Json(channelFindListResult);
            this.dataStore.writeText(writeText,findFile,false);
            new ShowCounter(this.context, "ROOT_SETTING").putString2("channellist_find_list_time_key", DateUtils.getCurrentDateTime());
        }
        return channelFindListResult;
    }

    public ChannelFindPromotionResult loadFindPromotion() {
        String dir = StoragePaths.ALL_CHANNEL_INFO_DIR;
        File promotionFile = this.dataStore.findExistingFile(dir,"ChannelFindPromotion",this.context);
        if (promotionFile == null) {
            return null;
        }
        String jsonStr = this.dataStore.readFile(promotionFile);
        return GsonUtils.change2FindPromotionObject(jsonStr);
    }

    /**
     * Same flow as fetchFindList, but with the SC_PROMOTION_API endpoint, feed params, the
     * ChannelFindPromotion file and the channellist_find_promotion_time_key timestamp.
     */
    public ChannelFindPromotionResult fetchFindPromotion() {
        ChannelFindPromotionResult channelFindPromotionResult = new ChannelFindPromotionResult();
        MessageRefreshInfoModel messageRefreshInfoModel = MessageBubbleUtils.getRefreshInfo(MessageBubbleType.SC_PROMOTION_API, this.context);
        HashMap<String, String> params = CommonParams.getFeedParams(this.context);
        WebServiceResult result = this.requestHelper.requestWithFlag(messageRefreshInfoModel.getValidApiUrl(), params,true);
        if (result != null) {
            channelFindPromotionResult.fillWithWebServiceResult(result);
        }
        if (channelFindPromotionResult.isNormal()) {
            channelFindPromotionResult.fillWithJSONObject(result.getDataJson());
            File promotionFile = this.dataStore.getOrCreateFile(StoragePaths.ALL_CHANNEL_INFO_DIR,"ChannelFindPromotion",this.context);
            String writeText = GsonUtils.change2Json(channelFindPromotionResult);
            this.dataStore.writeText(writeText,promotionFile,false);
            new ShowCounter(this.context, "ROOT_SETTING").putString2("channellist_find_promotion_time_key", DateUtils.getCurrentDateTime());
        }
        return channelFindPromotionResult;
    }
}
