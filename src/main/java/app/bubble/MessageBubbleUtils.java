/*
 * Builds the refresh description a module uses to decide whether to reload a badge's content and
 * which URL to call. getRefreshInfo resolves the badge type to its API entry and fetches that
 * entry's active bubble from MessageBubbleManager2. It copies the bubble's needRefresh() into the
 * tag only when the bubble's refresh key differs from the one MessageRecordHelper saved. The URL
 * comes from the bubble's own action info when that holds a non-empty api_url, otherwise from the
 * common API configuration held by SnsApi.
 */
package app.bubble;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.MessageActionInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.MessageRefreshInfoModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

/**
 * 消息角标工具类
 */
public class MessageBubbleUtils {

    public static MessageBubbleModel getBubbleModel(MessageBubbleType type, Context context) {
        return MessageBubbleManager2.getInstance(context).getActiveBubble(type);
    }

    /**
     * 取得类型对应的刷新接口地址
     */
    private static String getPromoteUrl(MessageBubbleType type) {
        String apiUrl = null;
        AppCommonApiResult commonApiResult = SnsApi.getInstance().getCommonApi();
        // Only the seven API types have cases; any other type, such as UNKNOWN, falls through and
        // the method returns null without reading the configuration info.
        switch (type) {
            case MS_BLOCK_MSGS_API:
                apiUrl = commonApiResult.getInfo().getSubscription_block_url();
                break;
            case SC_CATEGORY_API:
                apiUrl = commonApiResult.getInfo().getFind_content_repository_url();
                break;
            case SC_FIND_API:
                apiUrl = commonApiResult.getInfo().getFind_quality_content_url();
                break;
            case HD_PROMOTION_API:
                apiUrl = commonApiResult.getInfo().getDaily_hot_promote_url();
                break;
            case MS_PROMOTION_API:
                apiUrl = commonApiResult.getInfo().getSubscription_promote_url();
                break;
            case SC_PROMOTION_API:
                apiUrl = commonApiResult.getInfo().getFind_quality_promote_url();
                break;
            case PC_PROMOTION_API:
                apiUrl = commonApiResult.getInfo().getPersonal_promote_url();
                break;
        }
        return apiUrl;
    }

    /**
     * Writes the URL into refreshInfo and returns true only when the bubble, its action info and a
     * non-empty api_url are all present. In every other case it leaves refreshInfo untouched and
     * returns false.
     */
    private static boolean applyActionUrl(MessageRefreshInfoModel refreshInfo, MessageBubbleModel bubbleModel, Context context) {

        if(bubbleModel!=null) {
            MessageActionInfoModel actionInfoModel = bubbleModel.getAction_info();
            if(actionInfoModel!=null) {

                String assignedUrl = actionInfoModel.getApi_url();

                new StringBuilder().append("MessageBubbleUtils assignedUrl: ").append(assignedUrl);

                if (!TextUtils.isEmpty(assignedUrl)) {
                    refreshInfo.setValidApiUrl(assignedUrl);
                    return true;
                }
            }
        }
        return false;
    }



    /**
     * 封装给所有模块调用的消息刷新info类，落单接口调用url与refresh tag
     */
    public static MessageRefreshInfoModel getRefreshInfo(MessageBubbleType bubbleType, Context context) {

        // A new model per call, so the tag keeps whatever default MessageRefreshInfoModel gives it
        // unless the key check below sets it.
        MessageRefreshInfoModel refreshInfo = new MessageRefreshInfoModel();

        MessageBubbleManager2 mManager = MessageBubbleManager2.getInstance(context);

        //先处理类型再取model
        MessageBubbleType refreshBubbleType = MessageBubbleType.resolveBubbleType(bubbleType);

        //先拿到对应角标model
        MessageBubbleModel bubbleModel = mManager.getActiveBubble(refreshBubbleType);


        new StringBuilder().append("MessageBubbleUtils getRefreshMessageInfo bubbleType: ").append(bubbleType);
        new StringBuilder().append("MessageBubbleUtils getRefreshMessageInfo refreshBubbleType: ").append(refreshBubbleType);

        if (bubbleModel != null) {

            new StringBuilder().append("MessageBubbleUtils getRefreshMessageInfo messagebubble pk: ")
                    .append(bubbleModel.getPk());
            new StringBuilder().append("MessageBubbleUtils getRefreshMessageInfo messagebubble isRead: ")
                    .append(bubbleModel.getReaded());
            new StringBuilder().append("MessageBubbleUtils getRefreshMessageInfo messagebubble action_type: ")
                    .append(bubbleModel.getAction_type());
            new StringBuilder().append("MessageBubbleUtils getRefreshMessageInfo messagebubble refresh_key: ")
                    .append(bubbleModel.getRefresh_key());

            //赋值key
            String newKey = bubbleModel.getRefresh_key();

            //判断key的变化
            if (!MessageRecordHelper.getInstance().matchesRefreshKey(newKey, bubbleType, context)) {
                // Reached when the new key is null or empty, when no record is stored, or when the
                // stored key differs; a matching key leaves the tag at its default. Passing the
                // unresolved bubbleType still reaches the right record because getRecorder
                // resolves it to the same key.
                refreshInfo.setRefreshTag(bubbleModel.needRefresh());
            }

            new StringBuilder().append("MessageBubbleUtils getRefreshMessageInfo messagebubble refreshInfo tag: ")
                    .append(refreshInfo.getRefreshTag());
        }

        //如果推送配置没法处理，再进行原有接口处理
        if (!applyActionUrl(refreshInfo, bubbleModel, context)) {
            //通过枚举取得各个模块对应的刷新接口
            refreshInfo.setValidApiUrl(getPromoteUrl(refreshBubbleType));
        }

        // The URL step runs even with no active bubble, so a missing bubble still yields the
        // per-type configured URL with the default tag.
        return refreshInfo;
    }
    /**
     * Runs the full lookup, URL selection included, and keeps only the tag.
     */
    public static int getRefreshTag2(MessageBubbleType bubbleType, Context context) {
        return getRefreshInfo(bubbleType, context).getRefreshTag();
    }

}
