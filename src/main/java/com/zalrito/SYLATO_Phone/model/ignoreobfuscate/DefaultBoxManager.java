/*
 * Supplies the default content blocks (channels) and block colors, either from bundled assets or
 * from web requests. One lazily created shared instance holds the web client, file storage and app
 * service that every method delegates to. The two loaders of the user's default blocks, one
 * reading a bundled asset and one calling the server, each store the blocks locally and clear the
 * reload sync flag in AppSettings. The other readers only return data. On failure the online
 * methods return null, while the asset readers log the error and return an empty or partial list,
 * or null for the colors.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetAllChannelResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetDefaultBlcokResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.config.AppSettings;
import app.device.StoragePaths;
import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.CommonParams;
import app.util.FileStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultBoxManager {
    private WebServiceClient webServiceClient;
    private FileStorage mFileManager;
    private AppService appInstance;
    /**
     * Asset path of the bundled default block list; getDefaultBoxChannel also copies the same text
     * to a local file with the same file name.
     */
    public static final String DEFAULT_BOX_CHANNEL = "Box_Templates" + File.separator + "AllAddedBlock.txt";
    /**
     * Asset path of the block color JSON object that getInternalBlockColor parses.
     */
    public static final String DEFAULT_BLOCK_COLOR = "Box_Templates" + File.separator + "block_colors.zk";
    final String DEFAULT_CUSTOMIZATIONS = "Box_Templates" + File.separator + "customizations.txt";
    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    private static DefaultBoxManager wsInstanceService = null;

    private DefaultBoxManager(){
        this.webServiceClient = WebServiceClient.getInstance();
        this.mFileManager = FileStorage.getInstance();
        this.appInstance = AppService.getInstance();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the constructor
     * fetches the other shared services at that moment.
     */
    public static synchronized DefaultBoxManager getInstance(){
        if(wsInstanceService != null)
            return wsInstanceService;

        wsInstanceService = new DefaultBoxManager();
        return wsInstanceService;
    }

    /**
     * Copies the bundled default blocks into the internal data directory as AllAddedBlock.txt,
     * then returns what appInstance.getAllAddedBlockInfo() gives, not a parse of the asset. On an
     * IOException the error is logged, the sync flag is left as it was and an empty list is
     * returned.
     */
    public List<AppGetBlockResult> getDefaultBoxChannel(Context context){
        List<AppGetBlockResult> blcokList = new ArrayList<AppGetBlockResult>();

        //先从文件中取出默认板块
        try {
            InputStream is = context.getAssets().open(DEFAULT_BOX_CHANNEL);
            String dirPath = mFileManager.joinInternalPath(StoragePaths.DATA_STR_DIR, context);
            String strIs = mFileManager.readStream(is);
            //创建文件夹
            File dirFile = new File(dirPath);
            // Creating the directory first gives writeText an existing parent directory for the
            // file.
            if(dirFile.exists() == false){
                dirFile.mkdirs();
            }
            //存文件到本地
            File file = new File(dirPath, "AllAddedBlock.txt");
            mFileManager.writeText(strIs, file, false);
            blcokList = this.appInstance.getAllAddedBlockInfo();
            AppSettings settings = AppSettings.getInstance(context);
            // Reached only after the read and the write succeed, so a failed copy leaves the
            // reload sync still pending.
            settings.setNeedSyncFromReload(false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return blcokList;
    }

    /**
     * 保存默认板块到本地
     * @return 默认的板块列表
     */
    public List<AppGetBlockResult> getDefaultBoxChannel_OL(Context context){
        String urlString = "http://api.example/app/rootblock.php";
        HashMap<String, String> paramsHashMap = CommonParams.getBaseParams(context);
        WebServiceResult webServiceResult = this.webServiceClient.requestWithParams(urlString, paramsHashMap);
        if(webServiceResult != null && webServiceResult.isSuccess()){
            //如果请求成功，更新同步状态
            AppSettings settings = AppSettings.getInstance(context);
            // Cleared as soon as the request succeeds and before parsing, so an exception while
            // parsing or saving still leaves the flag cleared.
            settings.setNeedSyncFromReload(false);

            AppGetDefaultBlcokResult defaultBlcokResult = new AppGetDefaultBlcokResult();
            defaultBlcokResult.fillWithWebServiceResult(webServiceResult);
            defaultBlcokResult.fillWithJSONObject(webServiceResult.getDataJson());
            List<ChannelModel> defaultChannelList = defaultBlcokResult.getBlocksData();
            List<AppGetBlockResult> appDefaultBlockList = new ArrayList<AppGetBlockResult>();
            // Null entries are dropped, so the result can be shorter than the server list; for
            // example three channels with one null give two blocks.
            for(int i = 0; i < defaultChannelList.size(); i++){
                if(defaultChannelList.get(i) != null){
                    appDefaultBlockList.add(new AppGetBlockResult(defaultChannelList.get(i)));
                }
            }
            String defaultBlockStr = this.appInstance.toJsonArrayStr(appDefaultBlockList);
            this.mFileManager.saveAddedBlocks(defaultBlockStr, context);
            return appDefaultBlockList;
        }
        return null;
    }
    /**取出原生icon的板块*/
    public List<ChannelModel> getAllOriginalIconChannel_OL(Context context){
        String urlStr = SnsApi.getInstance().getCommonApi().getInfo().getFind_content_repository_url();
        HashMap<String, String> paramsHashMap = CommonParams.getDeviceParams(context);
        WebServiceResult webServiceResult = this.webServiceClient.requestWithParams(urlStr, paramsHashMap);
        if(webServiceResult != null && webServiceResult.isSuccess()){
            AppGetAllChannelResult allChannelResult = new AppGetAllChannelResult();
            allChannelResult.fillWithWebServiceResult(webServiceResult);
            allChannelResult.fillWithJSONObject(webServiceResult.getDataJson());
            List<ChannelModel> allChannelList = allChannelResult.getAllChannelResult();
            List<ChannelModel> useOriginalIconList = new ArrayList<ChannelModel>();
            for(int i = 0; i < allChannelList.size(); i++){
                if(allChannelList.get(i) != null && allChannelList.get(i).isUse_original_icon()){
                    useOriginalIconList.add(allChannelList.get(i));
                }
            }
            return useOriginalIconList;
        }
        return null;
    }
    /**
     * 从资源文件中读取不可删除的默认板块
     * @return 不可删除的默认板块列表
     */
    public List<AppGetBlockResult> getDefaultSystemChannel(Context context){
        List<AppGetBlockResult> appDefaultBlockList = new ArrayList<AppGetBlockResult>();
        try (InputStream inStream = context.getAssets().open(DEFAULT_BOX_CHANNEL);
             BufferedInputStream bis = new BufferedInputStream(inStream)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = bis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            // toString() decodes the bytes with the platform default charset.
            String content = baos.toString();
            if(content != null && !content.trim().equals("")){
                JSONArray jsonArray = new JSONArray(content);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tempJsonObj = jsonArray.getJSONObject(i);
                    AppGetBlockResult blockResult = new AppGetBlockResult();
                    blockResult.fillWithJSONObject(tempJsonObj);
                    if(blockResult.getmChannel().isDeletable() == false) {
                        appDefaultBlockList.add(blockResult);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appDefaultBlockList;
    }
    /**
     * 获取内部的颜色板块值
     * @param context 上下文
     * @return 板块颜色值得json对象
     */
    public JSONObject getInternalBlockColor(Context context){
        try (InputStream inStream = context.getAssets().open(DEFAULT_BLOCK_COLOR);
             BufferedInputStream bis = new BufferedInputStream(inStream)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = bis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            String content = baos.toString();
            JSONObject colorObj = new JSONObject(content);

            return colorObj;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

}
