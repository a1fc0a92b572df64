/*
 * Opens a LiveSocketClient websocket for live emoji traffic when the config is present and not
 * closed, and reports the outcome to InitCallback from inside the constructor. Incoming
 * LiveEmojiMsgModel messages reach MessageCallback through EmojiHandler. sendEmoji keeps
 * cumulative per-type counts in emojiList and sends the whole list, throttled by the gap since the
 * previous call. dispatchEmojis turns received entries into a local drawable id or a bitmap
 * downloaded through Glide.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import app.util.CommonParams;
import app.util.UrlUtils;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiMsgModel;
import com.zalrito.SYLATO_Phone.view.live.LiveSocketClient;

import common.GlideHelper;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;

public final class LiveEmojiManager {

    /**
     * Default entries call back at once with a resource id (-1 for an unknown key) and a null
     * bitmap; other entries call back later with a null id and the loaded bitmap.
     */
    interface EmojiCallback {
        /**
         * 表情回调接口
         * @param type 表情类型
         * @param resId 本地表情资源id
         * @param atlas 网络下发的表情位图
         */
        void onEmoji(@NonNull final String type, @Nullable @IdRes final Integer resId, @Nullable final Bitmap atlas);
    }

    interface MessageCallback {
        /**
         * 表情socket消息回调接口
         * @param model 表情socket消息实体类
         */
        void onMessage(@NonNull LiveEmojiMsgModel model);
    }

    /**
     * Null when init was skipped or failed, or after disconnect; sendEmoji checks for null before
     * sending.
     */
    private LiveSocketClient socketClient;
    //最后一次发送表情的时间
    private long lastSendTime = 0;

    /**
     * Cumulative counts per type that are never cleared here, so each send carries the totals
     * since this manager was created, not the taps since the previous send.
     */
    @NonNull
    private ArrayList<LiveEmojiInfoModel> emojiList = new ArrayList<>();

    interface InitCallback {
        /**
         * 表情管理初始化完成
         * @param success 是否成功
         * @param emojis 服务端下发的 limitation 配置
         */
        void onInitResult(final boolean success, @Nullable final int[] emojis);
    }

    /**
     * 以弱引用持有回调的静态 Handler
     */
    private final static class EmojiHandler extends Handler {
        /**
         * Held weakly so that pending messages do not keep the callback alive; once it is
         * collected, messages are dropped.
         */
        private final WeakReference<MessageCallback> listenerRef;

        private EmojiHandler(@NonNull MessageCallback listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            MessageCallback listener = listenerRef.get();
            if (data != null && listener != null) {
                // Only messages carrying a parcelable under "emoji_model" reach the callback.
                LiveEmojiMsgModel emoji = data.getParcelable("emoji_model");
                if (emoji != null) {
                    listener.onMessage(emoji);
                }
            }
        }
    }

    LiveEmojiManager(@Nullable LiveEmojiConfigModel emojiModel, @NonNull final InitCallback initCallback, @NonNull final MessageCallback msgCallback) {
        // Failure is reported synchronously, and socketClient stays null.
        if (emojiModel == null || emojiModel.isClose()) {
            initCallback.onInitResult(false, null);
            return;
        }
        try {
            //创建websocket连接
            String wsUrl = emojiModel.getWsUrl();
            int[] limitations = emojiModel.getLimitation();
            SYLATOApplication application = SYLATOApplication.getInstance();
            HashMap<String, String> params = CommonParams.getBaseParams(application);
            // The URL gets the base params appended; a malformed URI or any other exception in
            // this block reports failure with null limitations.
            URI uri = new URI(UrlUtils.appendParams(application, wsUrl, params));
            socketClient = new LiveSocketClient(uri);
            socketClient.setPingInterval(emojiModel.getHeartBeatTime());
            // The handler is built with Handler's no-argument constructor, so it binds to the
            // Looper of the thread that runs this constructor and handles messages on that thread.
            socketClient.setHandler(new EmojiHandler(msgCallback));
            socketClient.connect();
            // Success means the client was created and connect was called.
            initCallback.onInitResult(true, limitations);
        } catch (Exception e) {
           initCallback.onInitResult(false, null);
        }
    }

    /**
     * Any other key, including null, gives -1 because each comparison calls equals on the literal.
     */
    private int getEmojiResId(final String emojiType) {
        // 点赞
        if ("like".equals(emojiType)) {
            return R.drawable.live_emoji_like;
            // 开心
        } else if ("happy".equals(emojiType)) {
            return R.drawable.live_emoji_happy;
            // Doge
        } else if ("doge".equals(emojiType)) {
            return R.drawable.live_emoji_doge;
        } else if ("joy".equals(emojiType)){
            return R.drawable.live_emoji_joy;
        } else if("scream".equals(emojiType)){
            return R.drawable.live_emoji_scream;
        } else if("angry".equals(emojiType)){
            return R.drawable.live_emoji_angry;
        }
        return -1;
    }

    /**
     * 随机取一个表情下标
     * @param liveEmojiLen 表情数量
     * @return 范围 [0, liveEmojiLen) 内的下标，数量不大于0时返回0
     */
    public static int randomEmojiIndex(int liveEmojiLen) {
        // Math.random is in [0, 1), so the product is below liveEmojiLen; e.g. len 4 with 0.9
        // gives 3. With len 0 the min gives -1, which the check below turns into 0.
        int selectedIndex = (int) (Math.random() * liveEmojiLen);
        selectedIndex = Math.min(selectedIndex, liveEmojiLen - 1);
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }

        VerticalLivePresenter.logDebug("getRandomEmoji selectedIndex: " + selectedIndex + " liveEmojiLen: " + liveEmojiLen);
        return selectedIndex;
    }


    /**
     * A linear scan over the list; null entries are skipped, and if a key appears twice the last
     * match is updated.
     */
    private void countEmoji(final String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        LiveEmojiInfoModel currEmojiModel = null;
        //查找本地已存在的表情发送次数记录
        for (int i = 0; i < emojiList.size(); ++i) {
            LiveEmojiInfoModel emojiInfoModel = emojiList.get(i);
            if (emojiInfoModel == null) {
                continue;
            }
           if (type.equals(emojiInfoModel.getKey())) {
                currEmojiModel = emojiInfoModel;
           }
        }
        //本地不存在插入一条数据
        if (currEmojiModel == null) {
            currEmojiModel = new LiveEmojiInfoModel();
            emojiList.add(currEmojiModel);
        }
        currEmojiModel.setKey(type);

        //发送次数++
        final int num = currEmojiModel.getNum() + 1;
        // The new count is getNum() plus one, so the list always holds totals, never deltas.
        currEmojiModel.setNum(num);
    }

    /**
     * 释放表情管理资源
     */
    void disconnect() {
        if (socketClient != null) {
            socketClient.release();
            socketClient = null;
        }
    }

    /**
     * 主动发送表情给服务端
     * @param emojiType  表情类型
     */
    void sendEmoji(@NonNull String emojiType) {
        //校验时间差
        long time = System.currentTimeMillis();
        // lastSendTime is updated even when nothing is sent, so taps 200 ms apart keep blocking;
        // e.g. taps at 0, 200, 400 and 800 ms send only at 0 and at 800, and the send at 800
        // carries all four counts.
        boolean canSend = time - lastSendTime >= 300L;
        lastSendTime = time;
        countEmoji(emojiType);
        VerticalLivePresenter.logDebug("tryToSendEmojiToServer emojiType: " + emojiType);
        if (canSend && socketClient != null) {
            socketClient.sendEmojis(emojiList);
        }
    }

    /**
     * 分发表情到列表
     * @param emojis 表情列表
     * @param callback 回调
     */
    void dispatchEmojis(@NonNull ArrayList<LiveEmojiInfoModel> emojis,
                                @NonNull EmojiCallback callback) {
        // Null entries are skipped; a non-default entry with an invalid URL is dropped without any
        // callback.
        for (LiveEmojiInfoModel emojiInfo : emojis) {
            if (emojiInfo == null) {
                continue;
            }
            String key = emojiInfo.getKey();
            if (emojiInfo.isDefault()) {
                callback.onEmoji(key, getEmojiResId(key), null);
            } else {
                String emojiUrl = emojiInfo.getUrl();
                if (URLUtil.isValidUrl(emojiUrl)) {
                    final Context context = SYLATOApplication.getInstance();
                    final int maxSize = context.getResources().getDimensionPixelOffset(R.dimen.live_emoji_size_main);
                    VerticalLivePresenter.logDebug("add emoji server url: " + emojiUrl + " need size: " + maxSize);
                    GlideHelper.withContext(context)
                            .asBitmap()
                            .load(emojiUrl)
                            .into(new CustomTarget<Bitmap>(maxSize, maxSize) {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    VerticalLivePresenter.logDebug("add emoji server resource size: " + resource.getWidth());
                                    //网络表情下载完成后回调位图
                                    callback.onEmoji(key, null, resource);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                }
            }
        }
    }
}
