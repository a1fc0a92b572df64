/*
 * Loads promotion entries off the main thread, choosing between a network fetch and a local cache.
 * onPreExecute reports the start to the callback. doInBackground fetches only when forced, when
 * the saved fetch time is over a day old, or when it lies in the future, and falls back to the
 * cache when no usable result came back. A successful fetch resets the new-ad flag, saves the
 * fetch time and marks the promotion bubble read. Unexpired promotions are wrapped and handed to
 * the callback in onPostExecute, with promoItems left null when there are none.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.content.Context;
import android.os.AsyncTask;

import app.bubble.MessageBubbleManager2;
import app.bubble.MessageBubbleType;
import app.bubble.MessageRecordHelper;
import app.channel2.BoxService;
import app.config.SettingsStore2;
import app.util.DateUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppPromoteResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.BoxSidebarBaseModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.BoxSidebarPromoteModel;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterPromoTask extends AsyncTask<Void,Void,Void> {
    private Context context;
    private ArrayList<BoxSidebarBaseModel> promoItems;
    private SnsUserModel userModel;
    private SettingsStore2 settings;
    private BoxService dataSource;
    private ChannelUrlModel channelInfo;
    private boolean forceRefresh = false;
    /**
     * 86,400,000 ms, one day; the product fits in an int, so computing it in int arithmetic does
     * not overflow.
     */
    private final long refreshInterval = 24 * 60 * 60 * 1000;

    public interface PromoTaskCallback {
        void onPromoteStart();
        void onPromoteLoaded(ArrayList<BoxSidebarBaseModel> boxSidebarBaseModels,SnsUserModel userModel, ChannelUrlModel info);
    }
    private PromoTaskCallback callback;
    public PersonalCenterPromoTask(Context context){
        super();
        // Keeps only the application context, not the caller's possibly short-lived one.
        this.context = context.getApplicationContext();
        settings = SettingsStore2.getInstance(this.context);
        dataSource = new BoxService(this.context);
    }
    @Override
    protected Void doInBackground(Void... voids) {
        long startTime = settings.getPersonalCenterPromoteTime();//上次请求的时间
        long currentTime = System.currentTimeMillis();
        AppPromoteResult appPromoteResult = null;
        // Example: saved at T, a run at T + 25 h fetches, while a run at T + 1 h skips the fetch
        // and uses the cache below; a saved time after now, as after a clock change, also fetches.
        if(forceRefresh || (startTime + refreshInterval) < currentTime || startTime > currentTime)//过期后强制刷新.
        {
            appPromoteResult = dataSource.fetchSidebarAd();
        }
        // Also covers a skipped fetch, where appPromoteResult is still null.
        if (appPromoteResult == null || !appPromoteResult.isNormal()) {
            appPromoteResult = dataSource.loadSidebarAd();//加载本地缓存
        }else{
            //请求成功，重置红点以及消息，存储广告请求时间
            settings.saveNewSidebarAdFlag(false);
            settings.savePersonalCenterPromoteTime();
            MessageBubbleManager2 mMessageBubbleManager = MessageBubbleManager2.getInstance(context);
            mMessageBubbleManager.markParentReaded(MessageBubbleType.PC_PROMOTION);
            MessageRecordHelper.getInstance().updateKeys(MessageBubbleType.PC_PROMOTION,appPromoteResult.getmMessageInfo().getRefresh_key(), appPromoteResult.getmMessageInfo().getShow_key(), context);
        }
        handlePromoteResult(appPromoteResult);
        return null;
    }

    /**
     * channelInfo is set for any normal result, but promoItems is created only when the promotion
     * list is non-empty, so it can still be null when passed to the callback.
     */
    void handlePromoteResult(AppPromoteResult appPromoteResult) {
        //处理广告结果
        if (appPromoteResult != null && appPromoteResult.isNormal()) {
            //增加频道模型数据
            channelInfo = appPromoteResult.getInfo();
            List<RecommendItemModel> promotions = appPromoteResult.getPromotions();

            if (promotions != null && !promotions.isEmpty()) {
                this.promoItems = new ArrayList<BoxSidebarBaseModel>();
                for (int i = 0; i < promotions.size(); i++) {
                    RecommendItemModel item = promotions.get(i);
                    if(!isExpired(item.getEnd_time())){
                        BoxSidebarPromoteModel sidebarPromoteModel = new BoxSidebarPromoteModel();
                        sidebarPromoteModel.setRecommendItemModel(item);
                        promoItems.add(sidebarPromoteModel);
                    }else{
                        new StringBuilder().append("PersonalCenterTask ").append(item.getTitle()).append(" is expired!");
                    }
                }
            }
        }
    }

    /**
     * The end time is in seconds; null or unparseable text falls back to 0 and counts as expired,
     * because Long.valueOf throws NumberFormatException for both.
     */
    boolean isExpired(String  newTime){
        long adEndTime = 0;
        try {
            adEndTime = Long.valueOf(newTime) * 1000;
            new StringBuilder().append("ad task adEndTime: ").append(adEndTime);
            new StringBuilder().append("ad task end_time: ").append(DateUtils.formatMillis(adEndTime));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            adEndTime = 0;
        }
        return System.currentTimeMillis() > adEndTime;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if(callback!=null){
            callback.onPromoteLoaded(promoItems,userModel,channelInfo);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(callback != null){
            callback.onPromoteStart();
        }
    }


    /**
     * Call before execute, since doInBackground reads it.
     */
    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    /**
     * Set before execute so onPreExecute can report the start.
     */
    public void setCallback(PromoTaskCallback callback) {
        this.callback = callback;
    }
}
