/*
 * Loads feature channel results from a JSON file cache or the network. Each result is stored under
 * ALL_CHANNEL_INFO_DIR/<channelPk>/ in a file named by Md5Utils.md5Half of the click URL, stamped
 * with its save time. loadLocalThenRemote uses the cache unless it is unusable,
 * loadRefreshingStale also refetches entries older than five minutes, and refreshRemote fetches on
 * every call. refreshRemote and the stale branch of loadRefreshingStale clear the channel's
 * directory after a usable fetch, leaving only that URL's file. AppBasicProResult.isNormal decides
 * usability throughout.
 */
package app.channel.loader;

import app.util.FileCacheUtil;
import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppFeatureChannelResult;

import java.io.File;
import java.util.HashMap;

import push.timedad.DisabledPushCheck;
import push.timedad.DeviceTokenUtil;
import push.timedad.DisabledPushFlag;
import push.timedad.MiuiCompat;
import push.timedad.NoOpPushCheck;

import app.util.CommonParams;
import app.util.Md5Utils;

import app.channel2.ChannelCache;

import app.http.WebServiceResult;

import app.device.StoragePaths;

/**
 * 推荐流/特色栏目流程加载器
 */
public class FeatureChannelLoader extends ChannelCache {

    /**
     * 60*1000*5 is 300,000 ms, five minutes since the time stamped at save.
     */
    public boolean isExpired(Context context,AppFeatureChannelResult result){
        long currentLong = System.currentTimeMillis();
        return (currentLong - result.getObjectLastTime()) > 60 * 1000 * 5;
    }

    /**
     * Returns an empty result rather than null when the file is missing or blank, so callers test
     * it with isNormal.
     */
    AppFeatureChannelResult loadLocalResult(String channelPk, String clickUrl){
        AppFeatureChannelResult oldResult = new AppFeatureChannelResult();
        File itemListfile = FileCacheUtil.getCacheFile(this.getCachePath(channelPk), this.getCacheFileName(clickUrl),this.context);
        if(itemListfile!=null){
            String json = FileCacheUtil.readFileToString(itemListfile);
            if(!TextUtils.isEmpty(json)){
                oldResult = AppBasicProResult.convertFromJsonString(oldResult,json);
            }
        }
        return oldResult;
    }

    /**
     * Only the first matching system check adds device_token and os_type. A successful response is
     * stamped and cached right here; otherwise a fresh empty result is returned.
     */
    AppFeatureChannelResult fetchRemoteResult(ChannelModel channelModel, String channelPk, String clickUrl){
        HashMap<String,String> params = CommonParams.getParamsByLogin(channelModel!=null&&channelModel.isNeedUserInfo(),this.context);
        // 按系统类型附带推送用的设备 token
        if (DisabledPushCheck.isEnabled(this.context)) {
            params.put("device_token", DeviceTokenUtil.getDeviceToken(this.context));
            params.put("os_type", "EMUI");
        }else if (MiuiCompat.isMiui(this.context)) {
            params.put("device_token", DeviceTokenUtil.getDeviceToken(this.context));
            params.put("os_type", "MIUI");
        }else if (DisabledPushFlag.isEnabled(this.context)) {
            params.put("device_token", DeviceTokenUtil.getDeviceToken(this.context));
            params.put("os_type", "ColorOS");
        }else if (NoOpPushCheck.isEnabled(this.context)) {
            params.put("device_token", DeviceTokenUtil.getDeviceToken(this.context));
            params.put("os_type", "Flyme");
        }
        WebServiceResult serviceResult = this.requestHelper.requestWithParams(clickUrl,params);
        AppFeatureChannelResult result = new AppFeatureChannelResult();
        if(serviceResult!=null&&serviceResult.isSuccess()){
            result = AppBasicProResult.convertFromWebResult(result,serviceResult);
            result.setObjectLastTime(System.currentTimeMillis());
            this.saveResult(clickUrl,channelPk,result);
        }
        return result;
    }

    public AppFeatureChannelResult refreshRemote(ChannelModel channelModel, String channelPk, String clickUrl){
        // fetchRemoteResult already wrote the file, so deleting the channel directory removes it
        // too and the second save puts it back, dropping the files of other URLs in the channel.
        AppFeatureChannelResult result = this.fetchRemoteResult(channelModel,channelPk,clickUrl);
        if(AppBasicProResult.isNormal(result)){
            String cachePath = this.getCachePath(channelPk);
            cachePath = FileCacheUtil.getFullPath(cachePath,this.context);
            FileCacheUtil.deleteDirectory(cachePath);
            this.saveResult(clickUrl,channelPk,result);
        }
        return result;
    }

    public FeatureChannelLoader(Context context) {
        super(context);
    }

    String getCacheRoot() {
        return StoragePaths.ALL_CHANNEL_INFO_DIR;
    }

    /**
     * Overwrites the file rather than appending, and restamps the time that isExpired measures
     * from.
     */
    void saveResult(String clickUrl,String channelPk,AppFeatureChannelResult result){
        result.setObjectLastTime(System.currentTimeMillis());
        File itemListFile = FileCacheUtil.getCacheFile(this.getCachePath(channelPk),this.getCacheFileName(clickUrl),context);
        String json = result.toJson();
        FileCacheUtil.writeStringToFile(json,itemListFile,false);
    }

    /**
     * No age check: a usable cached result is returned however old. When neither source is usable,
     * the empty or unusable local result is returned.
     */
    public AppFeatureChannelResult loadLocalThenRemote(ChannelModel channelModel, String channelPk, String clickUrl){
        AppFeatureChannelResult localResult = this.loadLocalResult(channelPk,clickUrl);
        if(!AppBasicProResult.isNormal(localResult)){
            AppFeatureChannelResult remoteResult = this.fetchRemoteResult(channelModel,channelPk,clickUrl);
            if(AppBasicProResult.isNormal(remoteResult)){
                return remoteResult;
            }
        }

        return localResult;
    }

    /**
     * A fresh cached result is returned as is. A stale one is replaced by a usable remote result,
     * or kept when the fetch fails. Without a usable cached result, the remote result is used if
     * usable, otherwise the local one.
     */
    public AppFeatureChannelResult loadRefreshingStale(ChannelModel channelModel, String channelPk, String clickUrl){
        AppFeatureChannelResult localResult = this.loadLocalResult(channelPk,clickUrl);
        if(AppBasicProResult.isNormal(localResult)){
            if(!isExpired(this.context,localResult)){
                return localResult;
            }

            AppFeatureChannelResult remoteResult = fetchRemoteResult(channelModel,channelPk,clickUrl);
            if(AppBasicProResult.isNormal(remoteResult)){
                String cachePath = this.getCachePath(channelPk);
                cachePath = FileCacheUtil.getFullPath(cachePath,context);
                FileCacheUtil.deleteDirectory(cachePath);
                this.saveResult(clickUrl,channelPk,remoteResult);
                return remoteResult;
            }

            return localResult;
        }

        AppFeatureChannelResult remoteResult = this.fetchRemoteResult(channelModel,channelPk,clickUrl);
        if(AppBasicProResult.isNormal(remoteResult)){
            return remoteResult;
        }

        return localResult;
    }

    String getCacheFileName(String clickUrl){
        return Md5Utils.md5Half(clickUrl);
    }

    String getCachePath(String channelPk){
        return this.getCacheRoot()+ File.separator+channelPk;
    }

}
