/*
 * Acts as one shared gateway between the app's screens, its remote endpoints and its on-device
 * caches. Most online methods (the _OL suffix) start from a base parameter map, add fields for the
 * call, and send the map through the shared web client. They then copy the status, message and
 * data JSON into a typed result. Several of them also write the returned data to a file, so that a
 * matching offline method can rebuild the same result later without network. The context field
 * starts null, so setContext should run before any method that reads it. The stored list of added
 * blocks feeds both the sync request and block lookups.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LikeModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VoteOptionModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppSocialAccountBindResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppSocialAccountResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.sylato.ad.AdCheatingHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.ShowCounter;
import app.device.DeviceInfo;
import app.device.DeviceParams;
import app.device.StoragePaths;
import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.CommonParams;
import app.util.DateUtils;
import app.util.FileStorage;
import app.util.NetworkUtils;
import app.util.ObjectJsonSerializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppService {
    /**
     * Holds the single shared instance. It is volatile so that the double-checked creation in
     * getInstance publishes a fully built object to other threads.
     */
    private static volatile AppService asInstance = null;
    /**
     * Starts null and is set only by setContext. Methods that pass this.context to the parameter
     * builders or to file storage depend on that call having happened.
     */
    private Context context;
    private FileStorage mFileManager;
    private WebServiceClient wsInstance = null;

    /**
     * Private, so all access goes through getInstance. The shared web client and file storage are
     * fetched once here and reused by every method.
     */
    private AppService() {
        this.context = null;
        this.wsInstance = WebServiceClient.getInstance();
        this.mFileManager = FileStorage.getInstance();
    }

    /**
     * Uses lazy double-checked locking. The outer check skips the lock once the instance exists.
     * The inner check stops two threads that both saw null from building two instances.
     */
    public static AppService getInstance() {
        if (asInstance == null) {
            synchronized (AppService.class) {
                if (asInstance == null) {
                    asInstance = new AppService();
                }
            }
        }
        return asInstance;
    }

    /**
     * Sends the given action for an article, or for one media item inside it, and returns the
     * parsed outcome. A non-empty mediaPk adds media_pk and overrides type with img, so
     * articleType is sent only when no media key is given. If the client returns null, the result
     * is the fresh LikeModel with no state or message set.
     */
    public LikeModel commitLikeInfo_OL(String actionURL, String userId, String articlePk, String mediaPk, String articleDomain, String articleType, String actionType, String actionTime) {
        Map<String, String> params = CommonParams.getBaseParams(this.context);
        params.put("uid", userId);
        params.put("pk", articlePk);
        params.put("type", articleType);
        if (!TextUtils.isEmpty(mediaPk)) {
            params.put("media_pk", mediaPk);
            params.put("type", "img");
        }
        params.put("app_id", articleDomain);
        params.put("act", actionType);
        params.put("action_time", actionTime);
        StringBuilder sb = new StringBuilder();
        sb.append("getBaseLikeInfo_OL is like_count_url: ");
        sb.append(actionURL);
        String likeUrl = actionURL;
        LikeModel like_result = new LikeModel();
        WebServiceResult web_result = this.wsInstance.requestWithParams(likeUrl, params);
        if (web_result != null) {
            like_result.setState(web_result.getStatus());
            like_result.setMsg(web_result.getMessage());
            like_result.fillWithJSONObject(web_result.getDataJson());
        }
        return like_result;
    }

    /**
     * Fetches recommendations using the passed context, not the stored one. When the parsed result
     * is normal and the raw data string is not blank, that string is cached in the channel info
     * directory under buildPrefixName(tag), the file that getRecommendResult_Local reads.
     */
    public AppGetRecommendResult getRecommendResult_OL(Context context, String tag, String url, String ikey) {
        AppGetRecommendResult model = new AppGetRecommendResult();
        Map<String, String> paramMap = CommonParams.getBaseParams(context);
        paramMap.put("skey", ikey);
        String url2 = url;
        WebServiceResult web_result = this.wsInstance.requestWithParams(url2, paramMap);
        JSONObject result_json = web_result.getDataJson();
        model.fillWithJSONObject(result_json);
        if (model.isNormal()) {
            String m_msg_data = web_result.getData();
            String sFullFolderPath = StoragePaths.ALL_CHANNEL_INFO_DIR + File.separator;
            String sFileName = this.mFileManager.buildPrefixName(tag);
            // A blank data string returns early. That skips both the file write and the timestamp
            // record below.
            if (m_msg_data == null || m_msg_data.trim().equals("")) {
                return model;
            }
            File targetFile = this.mFileManager.getOrCreateFile(sFullFolderPath, sFileName, context);
            this.mFileManager.writeText(m_msg_data, targetFile, false);
        }
        // Records when the online fetch last ran, under the key getRecommendResult_OL. This runs
        // on every path except the blank-data early return.
        ShowCounter showCounter = new ShowCounter(context, "MyBoxShareDB");
        showCounter.putLong2("getRecommendResult_OL", System.currentTimeMillis());
        return model;
    }

    /**
     * Offline twin of getRecommendResult_OL, using the same folder and the same
     * buildPrefixName(tag) file name. It returns null when nothing was cached. It returns a model
     * that may be partly or not at all filled when the cached text is not valid JSON. Callers must
     * therefore tell null apart from an unfilled model.
     */
    public AppGetRecommendResult getRecommendResult_Local(@NonNull Context context, String tag) {
        AppGetRecommendResult model = new AppGetRecommendResult();
        String sFullFolderPath = StoragePaths.ALL_CHANNEL_INFO_DIR + File.separator;
        String sFileName = this.mFileManager.buildPrefixName(tag);
        String m_msg_data = this.mFileManager.readText(sFileName, sFullFolderPath, context);
        if (m_msg_data == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(m_msg_data);
            model.fillWithJSONObject(object);
            return model;
        } catch (JSONException e) {
            e.printStackTrace();
            return model;
        }
    }

    /**
     * Sends an article-share request. It returns null without any request when url or articlePk is
     * empty, or when both userId and mailId are empty. One of those two is enough; the other may
     * be empty.
     */
    public AppShareToKindleResult shareToKindle(String url, String articlePk, String userId, String mailId) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(articlePk) || (TextUtils.isEmpty(userId) && TextUtils.isEmpty(mailId))) {
            return null;
        }
        Map<String, String> paramMap = CommonParams.buildBaseParams(this.context, true);
        paramMap.put("_suid", userId);
        paramMap.put("name", mailId);
        paramMap.put("pk", articlePk);
        WebServiceResult webResult = WebServiceClient.getInstance().requestQuick(url, paramMap);
        // The empty result object is passed in so that the shared converter can hand back a value
        // typed as AppShareToKindleResult.
        return AppBasicProResult.convertFromWebResult(new AppShareToKindleResult(), webResult);
    }

    /**
     * Writes the article JSON into the directory derived from articleUrl, overwriting any earlier
     * copy because append is false. getFullArticleData reads from the same place.
     */
    private String saveFullArticleData(String content, String articleUrl, String articleFileName) {
        String dirPath = this.mFileManager.getFullContentPath(articleUrl);
        File targetFile = this.mFileManager.getOrCreateFile(dirPath, articleFileName, this.context);
        this.mFileManager.writeText(content, targetFile, false);
        return null;
    }

    /**
     * Reads back what saveFullArticleData stored for the same articleUrl and file name. The second
     * lookup name is tried only when the first is absent or is not a regular file. readFile
     * receives whatever that second lookup returned.
     */
    private String getFullArticleData(String articleUrl, String articleFileName) {
        String articleFullPath = this.mFileManager.getFullContentPath(articleUrl);
        File targetFile = this.mFileManager.findExistingFile(articleFullPath, articleFileName, this.context);
        if (targetFile == null || !targetFile.isFile()) {
            // Fall back to the file name with the "_2_7.txt" suffix
            String newFileName = articleFileName + "_2_7.txt";
            targetFile = this.mFileManager.findExistingFile(articleFullPath, newFileName, this.context);
        }
        return this.mFileManager.readFile(targetFile);
    }

    /**
     * Supplies the context for every method that uses this.context. Since the service is shared,
     * the most recent call applies to all callers.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Offline read of a full article. State becomes 1 only when cached text was found and parsed.
     * It stays 0 when nothing was cached or the JSON is invalid. The argument order here
     * (fileName, then URL) is the reverse of getFullArticleData's.
     */
    public AppGetArticleFullContentResult getFullContent(String fileName, String articleURL) {
        AppGetArticleFullContentResult model = new AppGetArticleFullContentResult();
        model.setState(0);
        try {
            String jsonData = getFullArticleData(articleURL, fileName);
            if (jsonData != null) {
                JSONObject json = new JSONObject(jsonData);
                model.fillWithJSONObject(json);
                model.setState(1);
            }
        } catch (JSONException e) {
            model.setState(0);
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Downloads the full article content. When the response is normal and carries a data object,
     * that JSON is cached through saveFullArticleData so getFullContent can serve it later.
     * paramKeys is a comma list naming which base parameters to send. For example, "k1,k2" copies
     * only those two keys when the base map has them, and a null paramKeys sends just style_v.
     */
    public AppGetArticleFullContentResult getFullContent_OL(String url, String fileName, String articleUrl, String paramKeys) {
        AppGetArticleFullContentResult model = new AppGetArticleFullContentResult();
        model.setState(0);
        Map<String, String> paramMap = CommonParams.createEmptyParams();
        if (paramKeys != null) {
            // Copy only the requested keys from the base parameters
            String[] keys = paramKeys.split(",");
            for (String key : keys) {
                // The base map is rebuilt for each key. A key missing from it is skipped rather
                // than sent as null.
                String value = CommonParams.getBaseParams(this.context).get(key);
                if (value != null) {
                    paramMap.put(key, value);
                }
            }
        }
        // Always sent. It is added after the copy loop, so it overrides any style_v taken from the
        // base map.
        paramMap.put("style_v", "6");
        WebServiceResult webResult = this.wsInstance.requestWithParams(url, paramMap);
        model.fillWithWebServiceResult(webResult);
        if (model.isNormal()) {
            JSONObject json = webResult.getDataJson();
            if (json != null) {
                model.fillWithJSONObject(json);
                saveFullArticleData(json.toString(), articleUrl, fileName);
            }
        }
        return model;
    }

    /**
     * Joins the pk of each stored added block with commas; for example, blocks with pks 12 and 40
     * give "12,40". When no list is stored or the list is empty, the result is an empty string.
     * The method is synchronized on the service instance.
     */
    public synchronized String getAddedAppIds() {
        StringBuffer sb = new StringBuffer();
        List<AppGetBlockResult> allBlockInfo = getAllAddedBlockInfo();
        if (allBlockInfo != null && !allBlockInfo.isEmpty()) {
            for (AppGetBlockResult appGetBlockResult : allBlockInfo) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("getAddedAppIds pk = ");
                sb2.append(appGetBlockResult.getmChannel().getPk());
                sb2.append("   title = ");
                sb2.append(appGetBlockResult.getmChannel().getTitle());
                ChannelModel channelItem = appGetBlockResult.getmChannel();
                sb.append(channelItem.getPk());
                sb.append(",");
            }
            // Drops the trailing comma the loop leaves after the last pk.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        return sb.toString();
    }

    /**
     * Parses the added-block JSON array from storage into results, keeping the stored order. It
     * returns null when nothing is stored. If parsing fails partway, the list holds only the
     * blocks parsed before the bad entry, possibly none.
     */
    public List<AppGetBlockResult> getAllAddedBlockInfo() {
        List<AppGetBlockResult> modelList = null;
        FileStorage fileStorage = this.mFileManager;
        try {
            String mdata = fileStorage.readAddedBlocks(this.context);
            if (mdata != null) {
                modelList = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(mdata);
                for (int i = 0; i < jsonArray.length(); i++) {
                    AppGetBlockResult block = new AppGetBlockResult();
                    JSONObject jsonbs = jsonArray.getJSONObject(i);
                    block.fillWithJSONObject(jsonbs);
                    modelList.add(block);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return modelList;
    }

    /**
     * Uploads the user's pending actions and settings and pulls sync data back. Parameter names do
     * not match the keys they fill: token is sent as type, update_url as token, and time as
     * last_time. The current seconds value goes in time. app_ids is the comma list from
     * getAddedAppIds.
     */
    public AppSyncInfoResult getSyncInfo_OL(String uid, String token, String time, String user_action, String update_url, String block_read, String app_order_update, String sort_type_update, String sort_type) {
        AppSyncInfoResult model = new AppSyncInfoResult();
        Map<String, String> paramMap = CommonParams.getBaseParams(this.context);
        paramMap.put("uid", uid);
        paramMap.put("type", token);
        paramMap.put("time", DateUtils.getCurrentTimeSecondsString());
        paramMap.put("app_ids", getAddedAppIds());
        paramMap.put("last_time", time);
        paramMap.put("actions", user_action);
        paramMap.put("token", update_url);
        paramMap.put("block_read", block_read);
        paramMap.put("app_order_update", app_order_update);
        paramMap.put("sort_type_update", sort_type_update);
        paramMap.put("sort_type", sort_type);
        new StringBuilder().append("Appservice's getSyncInfo_OL uid:").append(uid);
        new StringBuilder().append("Appservice's getSyncInfo_OL type:").append(token);
        new StringBuilder().append("Appservice's getSyncInfo_OL time:").append(DateUtils.getCurrentTimeSecondsString());
        new StringBuilder().append("Appservice's getSyncInfo_OL app_ids:").append(getAddedAppIds());
        new StringBuilder().append("Appservice's getSyncInfo_OL actions:").append(user_action);
        new StringBuilder().append("Appservice's getSyncInfo_OL token:").append(update_url);
        String sUrl = "http://api.newsapp.example/appuser/sync_user_action.php";
        WebServiceResult web_result = this.wsInstance.requestQuick(sUrl, paramMap);
        StringBuilder sb = new StringBuilder();
        sb.append("Appservice's getSyncInfo_OL isNormal: ");
        sb.append(web_result.isSuccess());
        StringBuilder sb2 = new StringBuilder();
        sb2.append("Appservice's getSyncInfo_OL msg: ");
        sb2.append(web_result.getMessage());
        // Status and message are copied before the success check, so a failed sync still reports
        // them. The data object is parsed only on success.
        model.fillWithWebServiceResult(web_result);
        if (web_result.isSuccess()) {
            JSONObject result_json = web_result.getDataJson();
            model.fillWithJSONObject(result_json);
            StringBuilder sb3 = new StringBuilder();
            sb3.append("Appservice's getSyncInfo_OL");
            sb3.append(result_json.toString());
        }
        return model;
    }

    /**
     * Fetches a friend list. The social-account parameters looked up for pk are merged over the
     * base parameters, replacing any entries with the same keys. On success the data is wrapped
     * with a save timestamp and written to a file named from url. getFriends reads that file when
     * given the same string as tag.
     */
    public AppGetFriendResult getFriends_OL(String url, String pk) {
        AppGetFriendResult friendResult = new AppGetFriendResult();
        Map<String, String> paramMap = CommonParams.getBaseParams(this.context);
        Map<String, String> paramMap2 = SocialAccountUtils.getSocialParamsByPk(this.context, pk);
        for (String str : paramMap2.keySet()) {
            String suid = paramMap2.get(str);
            paramMap.put(str, suid);
        }
        WebServiceResult webResult = this.wsInstance.requestWithParams(url, paramMap);
        friendResult.fillWithWebServiceResult(webResult);
        if (!webResult.isSuccess()) {
            return friendResult;
        }
        JSONObject result_json = webResult.getDataJson();
        friendResult.fillWithJSONObject(result_json);
        // The downTime on the returned model and last_update_time in the file come from separate
        // clock reads, so the two can differ slightly.
        long downTime = System.currentTimeMillis();
        friendResult.setDownTime(Long.valueOf(downTime));
        try {
            JSONObject jsonObject = new JSONObject();
            Long l = System.currentTimeMillis();
            jsonObject.put("last_update_time", l);
            jsonObject.put("datas", result_json);
            String url2 = this.mFileManager.buildPrefixName(url);
            this.mFileManager.saveFileWith(StoragePaths.FRIENDS_INFO_DIR, url2, jsonObject.toString(), false, this.context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return friendResult;
    }

    /**
     * Offline twin of getFriends_OL; tag must be the url used online so the file names match. A
     * missing file, a missing datas object, or bad JSON each give state 0 with a message.
     * Otherwise downTime comes from the stored last_update_time, which optLong reads as 0 when
     * absent.
     */
    public AppGetFriendResult getFriends(String tag) {
        AppGetFriendResult model = new AppGetFriendResult();
        try {
            String url = this.mFileManager.buildPrefixName(tag);
            String str = this.mFileManager.readText(url, StoragePaths.FRIENDS_INFO_DIR, this.context);
            if (str == null) {
                model.setState(0);
                model.setMsg("current personalLetter file isn't exist to local!");
                return model;
            }
            JSONObject result = new JSONObject(str);
            Object data = result.optJSONObject("datas");
            long update_time = result.optLong("last_update_time");
            if (data == null) {
                model.setState(0);
                model.setMsg("reader file is error!");
                return model;
            }
            model.fillWithJSONObject((JSONObject) data);
            model.setDownTime(update_time);
            return model;
        } catch (JSONException e) {
            model.setState(0);
            model.setMsg(e.getMessage());
            return model;
        }
    }

    /**
     * Serializes blocks into the same array shape that getAllAddedBlockInfo parses back, with each
     * entry holding a channel object and a block_info object. If any entry fails to convert to
     * JSON, it returns null instead of a partial array.
     */
    public String toJsonArrayStr(List<AppGetBlockResult> data) {
        String mdata = null;
        try {
            JSONArray jsarray = new JSONArray();
            for (int i = 0; i < data.size(); i++) {
                AppGetBlockResult block = data.get(i);
                ChannelModel channel = block.getmChannel();
                BlockInfoModel blockInfoModel = block.getmBlock();
                JSONObject channelObj = new JSONObject(ObjectJsonSerializer.toJsonString(channel));
                JSONObject blockInfoObj = new JSONObject(ObjectJsonSerializer.toJsonString(blockInfoModel));
                JSONObject blockObj = new JSONObject();
                blockObj.put("channel", channelObj);
                blockObj.put("block_info", (Object) blockInfoObj);
                jsarray.put(blockObj);
            }
            mdata = jsarray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mdata;
    }

    /**
     * Checks connectivity with the caller's context, not the stored one.
     */
    public boolean isNetworkNormal(Context mContext) {
        return NetworkUtils.isNetworkConnected(mContext);
    }

    /**
     * Sends the argument as skey to the social info endpoint. Its parameters come from
     * getParamsByFlags with a fixed flag value instead of getBaseParams. On a normal result the
     * data JSON is written to socialaccount.txt, overwriting the last copy that
     * getSocialAccountInfo reads.
     */
    public AppSocialAccountResult getSocialAccountInfo_OL(String socialAccountJsonStr_OL) {
        String url = socialAccountJsonStr_OL;
        new StringBuilder().append("socialAccountJsonStr_OL skey: ").append(url);
        AppSocialAccountResult for_header_result = new AppSocialAccountResult();
        Map<String, String> paramMap = CommonParams.getParamsByFlags(195, this.context);
        paramMap.put("skey", url);
        WebServiceResult webResult = this.wsInstance.requestWithParams("http://api.newsapp.example/appuser/sns/sns_info.php", paramMap);
        for_header_result.fillWithWebServiceResult(webResult);
        if (for_header_result.isNormal()) {
            for_header_result.fillWithJSONObject(webResult.getDataJson());
            File targetFile = this.mFileManager.getOrCreateDirFile(StoragePaths.DATA_STR_DIR, "socialaccount.txt", this.context);
            StringBuilder sb = new StringBuilder();
            sb.append("socialAccountJsonStr_OL: ");
            sb.append(webResult.getDataJson().toString());
            this.mFileManager.writeText(webResult.getDataJson().toString(), targetFile, false);
        }
        return for_header_result;
    }

    /**
     * Offline read of socialaccount.txt. State is 1 when the file is parsed, and -1 when the text
     * is null or the JSON is invalid.
     */
    public AppSocialAccountResult getSocialAccountInfo() {
        AppSocialAccountResult model = new AppSocialAccountResult();
        try {
            model.setState(-1);
            File targetFile = this.mFileManager.findFileInFilesDir(StoragePaths.DATA_STR_DIR, "socialaccount.txt", this.context);
            String json_str = this.mFileManager.readFile(targetFile);
            if (json_str != null) {
                JSONObject jsonObject = new JSONObject(json_str);
                model.fillWithJSONObject(jsonObject);
                model.setState(1);
            } else {
                model.setState(-1);
            }
        } catch (JSONException e) {
            model.setState(-1);
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Fetches which social accounts are bound. On a normal result it builds a bundle marking each
     * bound account's pk as true, with duplicate pks collapsing to one key. It then hands the
     * result, the context and the bundle to SocialAccountUtils.unifySocialBindAccountInfo.
     */
    public AppSocialAccountBindResult obtainSocialBindInfo_OL() {
        AppSocialAccountBindResult bindResult = new AppSocialAccountBindResult();
        Map<String, String> paramMap = CommonParams.getBaseParams(this.context);
        WebServiceResult webResult = this.wsInstance.requestWithParams("http://api.newsapp.example/appuser/sns/sns_bind_info.php", paramMap);
        bindResult.fillWithWebServiceResult(webResult);
        if (bindResult.isNormal()) {
            bindResult.fillWithJSONObject(webResult.getDataJson());
            Bundle bindBundle = new Bundle();
            for (SocialAccountBindModel bindModel : bindResult.getList()) {
                bindBundle.putBoolean(bindModel.getPk(), true);
            }
            SocialAccountUtils.unifySocialBindAccountInfo(bindResult, this.context, bindBundle);
        }
        return bindResult;
    }

    /**
     * Convenience overload that passes isPostPic as false.
     */
    public String getPicPath(String tag) {
        return getPicPath(tag, false);
    }

    /**
     * Online convenience overload that passes isPostPic as false.
     */
    public String getPicPath_OL(String tag) {
        return getPicPath_OL(tag, false);
    }

    public String getPicPath(String tag, boolean isPostPic) {
        return this.mFileManager.getFilePath(tag, isPostPic, this.context);
    }

    /**
     * Passes an explicit file name through to the download, with the post-picture flag fixed to
     * false.
     */
    public String getPicPath_OL(String url, String fileName) {
        return this.mFileManager.downloadFileNamed(url, this.context, false, fileName);
    }

    public String getPicPath_OL(String tag, boolean isPostPic) {
        return this.mFileManager.downloadFile(tag, this.context, isPostPic);
    }

    /**
     * Logs in with email and password over HTTPS. The account data is parsed only when the
     * response is normal.
     */
    public AppSyncAccountResult loginDlosedid_OL(String email, String password) {
        AppSyncAccountResult obj = new AppSyncAccountResult();
        Map<String, String> paramMap = CommonParams.getBaseParams(this.context);
        paramMap.put("email", email);
        paramMap.put("password", password);
        String url = "https://api.newsapp.example/appuser/user.php?act=login";
        WebServiceResult webResult = this.wsInstance.requestWithParams(url, paramMap);
        obj.fillWithWebServiceResult(webResult);
        if (obj.isNormal()) {
            JSONObject json = webResult.getDataJson();
            obj.fillWithJSONObject(json);
        }
        return obj;
    }

    /**
     * Requests a password-reset mail and returns the raw web result, so callers must check the
     * status themselves.
     */
    public WebServiceResult sendForgetEmail_OL(String email) {
        Map<String, String> params = CommonParams.getBaseParams(this.context);
        params.put("email", email);
        String url = "http://api.newsapp.example/appuser/user.php?act=forgot";
        return this.wsInstance.requestWithFlag(url, params, false);
    }

    /**
     * Reports device identifiers at install time, sending the imei argument under mcode2. The
     * client's result is returned directly.
     */
    public WebServiceResult sendStatisticalInstall(String imei, String uuid, String androidId, String cpuNum, String simNum, String deviceId, String macId) {
        WebServiceResult web_result = new WebServiceResult();
        Map<String, String> paramMap = CommonParams.getBaseParams(this.context);
        paramMap.put("mcode2", imei);
        paramMap.put("uuid", uuid);
        paramMap.put("cpu_num", cpuNum);
        paramMap.put("device_id", deviceId);
        paramMap.put("sim_num", simNum);
        paramMap.put("android_id", androidId);
        paramMap.put("mac_id", macId);
        String url = "http://app-carapi.newsapp.example/app/u_stat_install.php";
        return this.wsInstance.requestWithParams(url, paramMap);
    }

    /**
     * token is sent as _suid and uid as _sucode, to the URL passed in mStr.
     */
    public WebServiceResult logoutSocialAccount_OL(String mStr, String token, String uid) {
        WebServiceResult web_result = new WebServiceResult();
        Map<String, String> paramMap = CommonParams.getBaseParams(this.context);
        paramMap.put("_suid", token);
        paramMap.put("_sucode", uid);
        return this.wsInstance.requestWithParams(mStr, paramMap);
    }

    /**
     * Comment posts use the retrying request variant. Direct messages and forwards below use the
     * plain and quick variants instead.
     */
    public WebServiceResult sendOutCommentMessage(String getUrl, Map<String, String> paramsMap) {
        StringBuilder sb = new StringBuilder();
        sb.append("sendOutCommentMessage params: ");
        sb.append(paramsMap.toString());
        return this.wsInstance.requestWithRetry(getUrl, paramsMap, false);
    }

    public WebServiceResult sendOutDirectMessage(String getUrl, Map<String, String> paramsMap) {
        return this.wsInstance.requestWithParams(getUrl, paramsMap);
    }

    public WebServiceResult forwardTwitter(String getUrl, Map<String, String> paramsMap) {
        return this.wsInstance.requestQuick(getUrl, paramsMap);
    }

    /**
     * Uses the caller's context. The data JSON is parsed whatever the response status.
     */
    public InvitationResult getInvitation_OL(Context mContext, String url) {
        InvitationResult webResult = new InvitationResult();
        Map<String, String> paramMap = CommonParams.buildBaseParams(mContext, true);
        WebServiceResult invitation_result = this.wsInstance.requestWithParams(url, paramMap);
        webResult.fillWithJSONObject(invitation_result.getDataJson());
        return webResult;
    }

    /**
     * Submits one vote as the first entry of an indexed data array, with token as the selection
     * id. It returns null without a request when the URL or token is empty or option is null.
     */
    public WebServiceResult voteToService(String voteUrl, String token, VoteOptionModel option) {
        if (!TextUtils.isEmpty(voteUrl) && !TextUtils.isEmpty(token) && option != null) {
            Map<String, String> paramMap = CommonParams.buildBaseParams(this.context, true);
            paramMap.put("data[0][selection_id]", token);
            paramMap.put("data[0][option_id]", option.getOptionId());
            return this.wsInstance.requestWithParams(voteUrl, paramMap);
        }
        return null;
    }

    public WebServiceResult submitInfoMsg(String getUrl, Map<String, String> paramsMap) {
        // Base parameters are merged into the caller's own map. They override caller values under
        // the same keys, and the caller sees the change.
        paramsMap.putAll(CommonParams.getBaseParams(this.context));
        StringBuilder sb = new StringBuilder();
        sb.append("wholeUrl: ");
        sb.append(getUrl);
        return this.wsInstance.requestWithParams(getUrl, paramsMap);
    }

    /**
     * Returns null for an empty url. A null web result gives an empty result with no time stamp.
     * Otherwise the converted result is stamped with the current time in milliseconds.
     */
    public AppGetVoteResult getVoteResult(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Map<String, String> paramMap = CommonParams.buildBaseParams(this.context, true);
        WebServiceResult webResult = this.wsInstance.requestWithParams(url, paramMap);
        AppGetVoteResult resultData = new AppGetVoteResult();
        if (webResult != null) {
            resultData = AppBasicProResult.convertFromWebResult(resultData, webResult);
            resultData.setObjectLastTime(System.currentTimeMillis());
        }
        return resultData;
    }

    /**
     * Same flow as getVoteResult, but for an author's follow state.
     */
    public AppGetAuthorFollowStateResult getAuthorFollowStateResult(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Map<String, String> paramMap = CommonParams.buildBaseParams(this.context, true);
        WebServiceResult webResult = this.wsInstance.requestWithParams(url, paramMap);
        AppGetAuthorFollowStateResult resultData = new AppGetAuthorFollowStateResult();
        if (webResult != null) {
            resultData = AppBasicProResult.convertFromWebResult(resultData, webResult);
            resultData.setObjectLastTime(System.currentTimeMillis());
        }
        return resultData;
    }

    /**
     * Builds the DSP request parameters from the debug base set plus carrier, brand, SDK level and
     * is_web3 (1 for waterfall requests). The two marks come next, and the DeviceInfo map last, so
     * DeviceInfo overrides any keys with the same names.
     */
    public AppGetArticleDSPResult getArticleDSP(String url, boolean isWaterFallDSP) {
        Map<String, String> paramsMap = CommonParams.getDebugParams(this.context);
        paramsMap.put("carrier", DeviceParams.getInstance().networkInfo);
        paramsMap.put("phone_brand", DeviceParams.getInstance().manufacturer);
        paramsMap.put("client_sdk_version", String.valueOf(DeviceParams.getInstance().sdkInt));
        paramsMap.put("is_web3", isWaterFallDSP ? "1" : "0");
        // A failure in either mark helper is swallowed. The request still goes out, without the
        // mark that failed or any mark after it.
        try {
            paramsMap.put("_boot_mark", AdCheatingHelper.getBootMark());
            paramsMap.put("_update_mark", AdCheatingHelper.getUpdateMark());
        } catch (Exception e) {
        }
        paramsMap.putAll(DeviceInfo.getDeviceInfo());
        WebServiceClient webServiceClient = this.wsInstance;
        WebServiceResult web_result = webServiceClient.requestWithFlag(url, paramsMap, true);
        AppGetArticleDSPResult articleDSPResult = new AppGetArticleDSPResult();
        return AppBasicProResult.convertFromWebResult(articleDSPResult, web_result);
    }

    /**
     * Fetches one block's info by pk. It returns null for an empty pk, and parses the data only on
     * a normal result.
     */
    public AppGetBlockInfolResult getBlockInfoWithPkOl(String blockPk) {
        if (TextUtils.isEmpty(blockPk)) {
            return null;
        }
        Map<String, String> params = CommonParams.getStatsParams(this.context);
        params.put("block_pk", blockPk);
        String url = "http://app-carapi.newsapp.example/app/get_block_info.php";
        WebServiceResult web_result = this.wsInstance.requestWithParams(url, params);
        AppGetBlockInfolResult ret = new AppGetBlockInfolResult();
        ret.fillWithWebServiceResult(web_result);
        if (ret.isNormal()) {
            ret.fillWithJSONObject(web_result.getDataJson());
        }
        return ret;
    }

    /**
     * Searches the stored added blocks in order for one whose channel pk equals channelModel's. It
     * returns null when nothing is stored, when channelModel is null, or when no pk matches. If
     * pks repeat, the first match wins.
     */
    public AppGetBlockResult getBlockInfo(ChannelModel channelModel) {
        List<AppGetBlockResult> blockResultList = getAllAddedBlockInfo();
        if (blockResultList == null) {
            return null;
        }
        for (AppGetBlockResult appGetBlockResult : blockResultList) {
            if (channelModel != null && channelModel.getPk().equals(appGetBlockResult.getmChannel().getPk())) {
                return appGetBlockResult;
            }
        }
        return null;
    }

    /**
     * Fetches a push article by its full URL with an empty parameter map, so no base parameters go
     * along. A null URL gives state 0 without any request.
     */
    public AppGetPushArticleResult getAllPushMsgDetailByUrl(String webPageUrl) {
        AppGetPushArticleResult model = new AppGetPushArticleResult();
        StringBuilder sb = new StringBuilder();
        sb.append("getAllPushMsgDetailByUrl url: ");
        sb.append(webPageUrl);
        if (webPageUrl == null) {
            model.setState(0);
            return model;
        }
        Map<String, String> pramMap = new HashMap<>();
        String url = webPageUrl;
        WebServiceResult webresult = this.wsInstance.requestWithParams(url, pramMap);
        model.fillWithWebServiceResult(webresult);
        if (model.isNormal()) {
            model.fillWithJSONObject(webresult.getDataJson());
        }
        return model;
    }

    /**
     * Builds the push page URL by placing pk between a fixed prefix and .htm, then delegates; for
     * example, pk 123 makes the URL end in /push/123.htm.
     */
    public AppGetPushArticleResult getAllPushMsgDetailByPk(String pk) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://push.newsapp.example/push/");
        sb.append(pk);
        sb.append(".htm");
        String urlString = sb.toString();
        return getAllPushMsgDetailByUrl(urlString);
    }
}
