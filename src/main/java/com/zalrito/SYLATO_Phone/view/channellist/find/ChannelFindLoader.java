/*
 * Loads the find channel list and the promotion list on a ThreadPoolManager worker thread, then
 * hands both results to a listener through a Handler. The find load type reuses the stored results
 * unless a refresh is due. Every other type asks ChannelService for fresh results directly. Each
 * normal result then updates its bubble message keys and marks its parent bubble as read before
 * the results are posted. The loading flag makes load ignore calls while a run is in progress.
 */
package com.zalrito.SYLATO_Phone.view.channellist.find;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.bubble.MessageBubbleManager2;
import app.bubble.MessageBubbleType;
import app.bubble.MessageBubbleUtils;
import app.bubble.MessageRecordHelper;
import app.channel2.ChannelService;
import app.config.ShowCounter;
import app.executor.ThreadPoolManager;
import app.util.DateUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.MessageInfo;
import com.zalrito.SYLATO_Phone.model.appresult.ChannelFindListResult;
import com.zalrito.SYLATO_Phone.model.appresult.ChannelFindPromotionResult;

public class ChannelFindLoader {
    /**
     * Supplies the stored results through loadFindList and loadFindPromotion, and fresh ones
     * through fetchFindList and fetchFindPromotion.
     */
    private ChannelService cache;
    /**
     * Set to true on the worker thread when a run starts and back to false after its message is
     * posted; load does nothing while it is true.
     */
    private boolean loading;
    /**
     * Settings store named ROOT_SETTING, read for the last-time keys of the list and the
     * promotion.
     */
    private ShowCounter settings;
    private Context context;

    /**
     * Only find goes through the stored-result checks. downloadList and refreshList fetch only the
     * list, downloadPromotion and refreshPromotion fetch only the promotion, and the other four
     * types fetch both.
     */
    public enum LoadType{
        downloadList,
        downloadPromotion,
        refreshList,
        refreshPromotion,
        download,
        refresh,
        downloadListRefreshPromotion,
        downloadPromotionRefreshList,
        find
    }

    /**
     * The array always has four entries: the LoadType, the list result, the promotion result and a
     * final null. A result is null when its type did not request it.
     */
    public interface ChannelFindListener{
        void onFindResult(Object[] result);
    }

    public ChannelFindLoader(Context c){
        cache = new ChannelService(c);
        settings = new ShowCounter(c,"ROOT_SETTING");
        context = c;
    }

    /**
     * Returns the stored list only when it exists, is normal, its time has not expired and the
     * SC_FIND refresh tag is neither 0 nor 1. For example, a stored normal list with tag 2 and a
     * recent time is returned as is, while the same list with tag 1 is fetched again.
     */
    private ChannelFindListResult loadFindList(){
        ChannelFindListResult local = cache.loadFindList();
        String lastTime = settings.getString("channellist_find_list_time_key",null);
        // A missing stored time counts as expired, so the first load always fetches; otherwise the
        // stored time is checked against a limit of 24.
        boolean isNeedUpdateFindList = lastTime ==null?true: (DateUtils.isTimeExpired(lastTime+"",24));
        int tag = MessageBubbleUtils.getRefreshTag2(MessageBubbleType.SC_FIND,context);
        int refreshFlag;
        // A tag of 0 or 1 forces a fetch; any other tag leaves the choice to the stored result and
        // its time.
        if((tag==0||tag==1)){
            refreshFlag = 1;
        }else {
            refreshFlag = 0;
        }
        if (local == null || !local.isNormal() || isNeedUpdateFindList  || refreshFlag==1){
            return  cache.fetchFindList();
        }else {
            return local;

        }
    }
    private ChannelFindListResult fetchFindList(){

        return cache.fetchFindList();

    }
    /**
     * Applies the same four checks as loadFindList, but uses the promotion time key and the
     * SC_PROMOTION refresh tag.
     */
    private ChannelFindPromotionResult loadPromotionList(){
        ChannelFindPromotionResult	local = cache.loadFindPromotion();
        String lastTime = settings.getString("channellist_find_promotion_time_key",null);
        boolean isNeedUpdateFindPromotion = lastTime ==null?true: (DateUtils.isTimeExpired(lastTime+"",24));
        int tag = MessageBubbleUtils.getRefreshTag2(MessageBubbleType.SC_PROMOTION,context);
        int refreshFlag;
        if((tag==0||tag==1)){
            refreshFlag = 1;
        }else {
            refreshFlag = 0;
        }
        if (local == null || !local.isNormal() || isNeedUpdateFindPromotion   || refreshFlag==1){
            return  cache.fetchFindPromotion();
        }else {
            return local;

        }
    }
    private ChannelFindPromotionResult fetchPromotionList(){

        return cache.fetchFindPromotion();
    }

    /**
     * Called only for a non-null normal list. It stores the refresh and show keys from the
     * result's message info under SC_FIND, then marks the parent bubble as read.
     */
    private void handleFindListResult(ChannelFindListResult res){
        MessageInfo result = res.getmMessageInfo();
        MessageRecordHelper.getInstance().updateKeys(MessageBubbleType.SC_FIND, result.getRefresh_key(), result.getShow_key(), context.getApplicationContext());
        MessageBubbleManager2.getInstance(context).markParentReaded(MessageBubbleType.SC_FIND);
    }
    /**
     * The promotion counterpart of handleFindListResult, keyed under SC_PROMOTION.
     */
    private void handlePromotionResult(ChannelFindPromotionResult res){
        MessageInfo result = res.getmMessageInfo();
        MessageRecordHelper.getInstance().updateKeys(MessageBubbleType.SC_PROMOTION, result.getRefresh_key(), result.getShow_key(), context.getApplicationContext());
        MessageBubbleManager2.getInstance(context).markParentReaded(MessageBubbleType.SC_PROMOTION);
    }
    public void load(final LoadType loadType){
        if(!loading){
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ChannelFindPromotionResult promotionRes = null;
                    ChannelFindListResult findListRes = null;
                    loading = true;
                    // The two fetches run one after the other on this worker thread, promotion
                    // first.
                    switch (loadType){
                        case downloadList :
                            promotionRes = null;
                            findListRes = fetchFindList();
                            break;
                        case downloadPromotion:
                            promotionRes = fetchPromotionList();
                            findListRes = null;
                            break;
                        case refreshList:
                            promotionRes = null;
                            findListRes = fetchFindList();
                            break;
                        case refreshPromotion:
                            promotionRes = fetchPromotionList();
                            findListRes = null;
                            break;
                        case download:
                            promotionRes = fetchPromotionList();
                            findListRes = fetchFindList();
                            break;
                        case refresh:
                            promotionRes = fetchPromotionList();
                            findListRes = fetchFindList();
                            break;
                        case find:
                            promotionRes = loadPromotionList();
                            findListRes = loadFindList();
                            break;
                        case downloadListRefreshPromotion:
                            promotionRes = fetchPromotionList();
                            findListRes = fetchFindList();
                            break;
                        case downloadPromotionRefreshList:
                            promotionRes = fetchPromotionList();
                            findListRes = fetchFindList();
                            break;
                    }
                    // Null or abnormal results skip the bubble bookkeeping but are still delivered
                    // to the listener.
                    if(findListRes != null && findListRes.isNormal()){
                        //发现列表接受到数据之后，进行消息处理
                        handleFindListResult(findListRes);
                    }
                    if(promotionRes != null && promotionRes.isNormal()){
                        handlePromotionResult(promotionRes);
                    }

                    // Posting through the handler moves delivery from the worker thread to the
                    // thread whose looper the handler was bound to.
                    Message msg = handler.obtainMessage();
                    msg.obj = new Object[]{loadType,findListRes,promotionRes,null};
                    msg.what = messageWhat;
                    handler.sendMessage(msg);
                    loading = false;
                }
            });
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * loader, so the loader must be created on a thread that has a looper. Messages with any other
     * what value are ignored, and results are dropped when no listener is set.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == messageWhat){
                Object[] objs = (Object[])msg.obj;
                if(listener != null){
                    listener.onFindResult(objs);
                }
            }
        }
    };
    /**
     * Static, so every instance posts and checks the same value.
     */
    private static int messageWhat = 1;

    private ChannelFindListener listener;
    public void setListener(ChannelFindListener listener){
        this.listener = listener;
    }
}
