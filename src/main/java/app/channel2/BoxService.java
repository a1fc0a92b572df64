/*
 * Serves the box promotion banner, the hotspot list and the sidebar ad. Each has a fetch method
 * that queries the server and a load method that reads back the file the fetch saved in the data
 * directory. Fetches write that file only when the response status is normal, and loads catch read
 * or parse errors and return an empty result. The class also builds two fixed system channels
 * locally and narrows a comma list of block pks to the blocks currently added.
 */
package app.channel2;

import android.content.Context;
import android.text.TextUtils;

import app.bubble.MessageBubbleType;
import app.bubble.MessageBubbleUtils;
import app.device.StoragePaths;
import app.http.WebServiceResult;
import app.util.CommonParams;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppHotspotResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppPromoteResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoxService extends BaseService {
    /**
     * Builds the channel entry locally instead of receiving it from the server: type system, pk
     * 300001, need_userinfo YES, with the title and block title from one string resource.
     * createHistoryChannel has the same shape and differs only in title resource, API url, icon
     * and pk 300002.
     */
    public static final ChannelModel createFavChannel(Context context) {
        ChannelModel channelModel = new ChannelModel();
        channelModel.setBlock_title(context.getString(R.string.box_sidebar_channel_favor_name));
        channelModel.setTitle(context.getString(R.string.box_sidebar_channel_favor_name));
        channelModel.setApi_url("http://api.newsapp.example/app/fav.php");
        channelModel.setPic("http://upload.newsapp.example/data/image/logo/1076.png");
        channelModel.setType("system");
        channelModel.setBlock_bg_key("3");
        channelModel.setPk("300001");
        channelModel.setNeed_userinfo("YES");
        return channelModel;
    }

    public static final ChannelModel createHistoryChannel(Context context) {
        ChannelModel channelModel = new ChannelModel();
        channelModel.setBlock_title(context.getString(R.string.personal_center_item_myread));
        channelModel.setTitle(context.getString(R.string.personal_center_item_myread));
        channelModel.setApi_url("http://api.newsapp.example/app/read_history_list.php");
        channelModel.setPic("http://upload.newsapp.example/data/image/logo/1057.png");
        channelModel.setType("system");
        channelModel.setBlock_bg_key("3");
        channelModel.setPk("300002");
        channelModel.setNeed_userinfo("YES");
        return channelModel;
    }

    /**
     * Keeps the input pks that equal the pk of a block currently added in AppService, in input
     * order, joined by commas. Example: input "5,7,9" with blocks 7 and 5 added gives "5,7". Null
     * or empty input returns null, and no matches returns an empty string. Any exception is
     * printed and the string built so far is returned.
     */
    String filterAddedBlockPks(String strBPKS) {
        if (strBPKS == null || "".equals(strBPKS)) {
            return null;
        }
        StringBuffer bpks = new StringBuffer();
        try {
            //Filter BPK.
            String[] filterBPKS = strBPKS.split(",");
            List<AppGetBlockResult> blocks = AppService.getInstance().getAllAddedBlockInfo();
            AppGetBlockResult block;
            String tempStr;
            for (int i = 0; i < filterBPKS.length; i++) {
                tempStr = filterBPKS[i];
                if (tempStr == null)
                    continue;
                for (int k = 0; k < blocks.size(); k++) {
                    block = blocks.get(k);
                    if (tempStr.equals(block.getmChannel().getPk())) {
                        // The comma goes before every pk except the first, so the output has no
                        // leading or trailing separator.
                        if (bpks.length() > 0) {
                            bpks.append(",");
                        }
                        bpks.append(tempStr);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bpks.toString();
    }

    public BoxService(Context context) {
        super(context);
    }

    /**
     * Reads the cache written by fetchBoxPromote. Empty or missing text, or any read or parse
     * failure, gives a fresh empty result.
     */
    public AppPromoteResult loadBoxPromote() {
        AppPromoteResult appBoxResult = new AppPromoteResult();
        try {
            String dir = this.dataStore.getFilesDirPath(StoragePaths.DATA_STR_DIR, context);
            String fileStr = this.dataStore.readTextFromDir(dir, "BoxBannerPromote.zk");
            if (TextUtils.isEmpty(fileStr))
                return appBoxResult;
            return appBoxResult.fromJson(fileStr);
        } catch (Exception e) {
            e.printStackTrace();
            return appBoxResult;
        }
    }

    /**
     * Status is filled from the raw response first, and the body is parsed only when that status
     * is normal. The cache is overwritten only when at least one promotion was parsed, so an empty
     * server reply leaves the previous banner in place for loadBoxPromote.
     */
    public AppPromoteResult fetchBoxPromote(String url, Map<String, String> queryPairs) {
        new StringBuilder().append("getBoxPromoteInfoOL..............url = ").append(url);
        AppPromoteResult appBoxResult = new AppPromoteResult();
        WebServiceResult resultFromWeb = this.requestHelper.requestWithParams(url, queryPairs);
        appBoxResult.fillWithWebServiceResult(resultFromWeb);
        if (appBoxResult.isNormal()) {
            appBoxResult.fillWithJSONObject(resultFromWeb.getDataJson());
            if (appBoxResult.getPromotions() != null && !appBoxResult.getPromotions().isEmpty()) {
                String dir = this.dataStore.getFilesDirPath(StoragePaths.DATA_STR_DIR, context);
                this.dataStore.saveToDir(dir, "BoxBannerPromote.zk", appBoxResult.toJson(), false);
            }
        }
        return appBoxResult;
    }

    /**
     * Reads the all-hotspot file shared by fetchHotspot and fetchHotspotFromUrl. The text goes to
     * fromJson without an emptiness check, and any exception gives an empty result.
     */
    public AppHotspotResult loadHotspot() {
        AppHotspotResult hotspotResult = new AppHotspotResult();
        try {
            String dir = this.dataStore.getFilesDirPath(StoragePaths.DATA_STR_DIR, context);
            return hotspotResult.fromJson(this.dataStore.readTextFromDir(dir, "all-hotspot"));
        } catch (Exception e) {
            e.printStackTrace();
            return hotspotResult;
        }
    }

    /**
     * Sends size 10, plus the checked block pks after filterAddedBlockPks has dropped those no
     * longer added. A null filter result puts null under block_pks. On a normal status the parsed
     * result replaces the cache, unless it serializes to null or empty text.
     */
    public AppHotspotResult fetchHotspot() {
        AppHotspotResult hotspotResult = new AppHotspotResult();
        HashMap<String, String> baseParams = CommonParams.buildBaseParams(context, false);
        baseParams.put("size", "10");
        baseParams.put("block_pks", filterAddedBlockPks(this.preferences.getCheckBlockPks()));
        WebServiceResult resultFromWeb = this.requestHelper.requestWithParams("http://api.newsapp.example/app/msg_hotspot.php", baseParams);
        hotspotResult.fillWithWebServiceResult(resultFromWeb);
        if (hotspotResult.isNormal()) {
            hotspotResult.fillWithJSONObject(resultFromWeb.getDataJson());
            String dir = this.dataStore.getFilesDirPath(StoragePaths.DATA_STR_DIR, context);
            String str = hotspotResult.toJson();
            if (!(str == null || "".equals(str))) {
                this.dataStore.saveToDir(dir, "all-hotspot", str, false);
            }
        }
        return hotspotResult;
    }

    /**
     * Merges a fresh page into the cache. When the cached result is present and normal, the new
     * items go in front of it and the new info replaces the cached info; otherwise the fresh
     * result alone is saved. Only the fresh result is returned, not the merged list.
     */
    public AppHotspotResult fetchHotspotFromUrl(String url) {
        AppHotspotResult hotspotResult = new AppHotspotResult();
        HashMap<String, String> baseParams = CommonParams.getBaseParams(context);
        WebServiceResult resultFromWeb = this.requestHelper.requestWithParams(url, baseParams);
        hotspotResult.fillWithWebServiceResult(resultFromWeb);
        if (hotspotResult.isNormal()) {
            hotspotResult.fillWithJSONObject(resultFromWeb.getDataJson());
            String dir = this.dataStore.getFilesDirPath(StoragePaths.DATA_STR_DIR, context);
            AppHotspotResult destHpResult = hotspotResult.fromJson(this.dataStore.readTextFromDir(dir, "all-hotspot"));
            if (!(destHpResult == null || !destHpResult.isNormal())) {
                // Inserting at index 0 puts the new items first: cached [a, b] plus fetched [x] is
                // saved as [x, a, b].
                destHpResult.getList().addAll(0, hotspotResult.getList());
                destHpResult.setInfo(hotspotResult.getInfo());
            }
            this.dataStore.saveToDir(dir, "all-hotspot", (destHpResult == null || !destHpResult.isNormal() ? hotspotResult : destHpResult).toJson(), false);
        }
        return hotspotResult;
    }

    /**
     * Reads the box-sidebar-ad file written by fetchSidebarAd, and any exception gives an empty
     * result.
     */
    public AppPromoteResult loadSidebarAd() {
        AppPromoteResult promoteResult = new AppPromoteResult();
        try {
            String dir = this.dataStore.getFilesDirPath(StoragePaths.DATA_STR_DIR, context);
            return promoteResult.fromJson(this.dataStore.readTextFromDir(dir, "box-sidebar-ad"));
        } catch (Exception e) {
            e.printStackTrace();
            return promoteResult;
        }
    }

    /**
     * The endpoint comes from the refresh info for PC_PROMOTION, sent with the pay params. On a
     * normal status the ad is cached, and its ad key is saved to preferences through saveAdIds.
     */
    public AppPromoteResult fetchSidebarAd() {
        AppPromoteResult promoteResult = new AppPromoteResult();
        String apiUrl = MessageBubbleUtils.getRefreshInfo(MessageBubbleType.PC_PROMOTION, context).getValidApiUrl();
        new HashMap();
        HashMap<String, String> payParams = CommonParams.getPayParams(context);
        WebServiceResult resultFromWeb = this.requestHelper.requestWithParams(apiUrl, payParams);
        promoteResult.fillWithWebServiceResult(resultFromWeb);
        if (promoteResult.isNormal()) {
            promoteResult.fillWithJSONObject(resultFromWeb.getDataJson());
            String dir = this.dataStore.getFilesDirPath(StoragePaths.DATA_STR_DIR, context);
            this.dataStore.saveToDir(dir, "box-sidebar-ad", promoteResult.toJson(), false);
            this.preferences.saveAdIds(promoteResult.getAd_key());
        }
        return promoteResult;
    }
}
