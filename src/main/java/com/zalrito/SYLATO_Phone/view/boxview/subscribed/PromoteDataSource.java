/*
 * Serves subscribed channels from BlockManager as grid items and keeps a promotions list loaded
 * through PromoteLoadTask. load() first reads locally stored promotions; in its callback it
 * decides, from the six-hour interval or the bubble refresh flag, whether to also fetch from the
 * server, then publishes the local list and notifies the listener. init() makes the same kind of
 * decision without a local read. The loading flag allows one server load at a time, and cancel
 * stops the latest task and detaches the listener.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;

import app.bubble.MessageBubbleType;
import app.bubble.MessageBubbleUtils;
import app.block.BlockManager;
import app.config.AppSettings;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppPromoteResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 异步加载推广
 */
public class PromoteDataSource implements PromoteSource {
    private static final String TAG = "h";

    /**
     * 推广列表
     */
    List<RecommendItemModel> promotions = new ArrayList<>();
    /**
     * That is 21,600,000 ms, compared against the time since the last successful server fetch.
     */
    private static final Long INTERVAL_MS = 6 * 60 * 60 * 1000L; // 6 hours

    /**
     * Set when a server task starts and cleared on its success, its error or cancel(), so
     * overlapping server requests are dropped.
     */
    private boolean loading = false;

    /**
     * 加载推广的Task
     */
    private PromoteLoadTask promoteTask;

    private Context context;
    private PromoteListener listener;

    public PromoteDataSource(Context context) {
        this.context = context;
    }

    public void setListener(PromoteListener listener) {
        this.listener = listener;
    }

    // 获取推广的实例
    @Override
    public BasicProObject getPromotion(int index) {
        // Only an index at or past the end of the list returns null.
        if (promotions == null || index >= promotions.size()) {
            return null;
        }
        return promotions.get(index);
    }

    // 判断间隔时间是否到达一定时间
    private boolean isIntervalElapsed() {
        AppSettings appSettings = AppSettings.getInstance(this.context);
        long current_mTime = System.currentTimeMillis();
        long last_mTime = appSettings.getLongValue(context.getString(R.string.box_promote_interval_key));
        new StringBuilder().append("current = ").append(current_mTime)
                .append("    last time = ").append(last_mTime);
        new StringBuilder().append("(current - last ) = ").append(current_mTime - last_mTime)
                .append("    INTERVAL_TIME = ").append(INTERVAL_MS);
        return (current_mTime - last_mTime) >= INTERVAL_MS;
    }

    // 加载本地推广，并按需从服务器刷新
    private void loadLocalPromote() {
        // The flag is read once, before the task runs, and the callback acts on that captured
        // value.
        int flag = MessageBubbleUtils.getRefreshTag2(MessageBubbleType.MS_PROMOTION, context);
        promoteTask = new PromoteLoadTask(context, PromoteLoadTask.LoadType.LOAD_LOCAL_TYPE);
        promoteTask.setCallback(new PromoteLoadTask.LoadCallback() {

            @Override
            public void onServerSuccess(AppPromoteResult appPromoteResult) {
                // do nothing
            }

            @Override
            public void onLocalSuccess(AppPromoteResult appPromoteResult) {

                // An elapsed interval overrides the flag, so even a flag of -1 then triggers a
                // server load that updates the UI.
                if (isIntervalElapsed()) {
                    loadServerPromote(true); // 距离上一次刷新时间已经超过了INTERVAL_TIME，从服务端下载
                } else {
                    switch (flag) {
                        case -1:           // 不加载
                            break;
                        case 0:            // 加载但不刷新列表
                            loadServerPromote(false);
                            break;
                        case 1:            // 加载并刷新列表
                            loadServerPromote(true);
                            break;
                        default:
                            break;
                    }
                }
                new StringBuilder().append("onBoxPromoteLocalSuccess................flag = ").append(flag);
                // A local result without a list keeps the previous promotions, but the listener is
                // still notified.
                if (appPromoteResult.getPromotions() != null) {
                    promotions = appPromoteResult.getPromotions();// 取得Promote推广
                }
                if (listener != null) {
                    listener.onPromoteChanged();//自动刷新UI
                }
            }

            @Override
            public void onError(String error) {
                // 如果本地没有，就直接加载服务器
                loadServerPromote(true);
            }
        });
        promoteTask.execute();
    }

    // 从服务器加载推广
    private void loadServerPromote(final boolean isUpdateUI) {
        if (loading) {
            return;
        }
        new StringBuilder().append("startLoadServerPromote................isUpdateUI = ")
                .append(isUpdateUI).append("  isLoadingPromote = ").append(loading);
        loading = true;
        promoteTask = new PromoteLoadTask(context, PromoteLoadTask.LoadType.LOAD_SERVER_TYPE);
        promoteTask.setCallback(new PromoteLoadTask.LoadCallback() {
            @Override
            public void onServerSuccess(AppPromoteResult appPromoteResult) {
                loading = false;
                if (appPromoteResult != null && appPromoteResult.isNormal()) {
                    List<RecommendItemModel> list = appPromoteResult.getPromotions();
                    if (list != null && list.size() > 0) {
                        // Refills the current list object in place. When that object came from a
                        // local result, its contents are replaced, and the server's own list is
                        // emptied afterwards.
                        promotions.clear();
                        promotions.addAll(list);
                        list.clear();
                        if (listener != null && isUpdateUI) {
                            listener.onPromoteChanged();//自动刷新UI
                        }
                    }
                }
            }

            @Override
            public void onLocalSuccess(AppPromoteResult appPromoteResult) {
                // do nothing
            }

            @Override
            public void onError(String error) {
                loading = false;
            }

        });
        promoteTask.execute();
    }

    /**
     * Server-only start. Flag -1 fetches only when the interval has elapsed, 0 fetches without a
     * UI update, 1 fetches with one, and any other value does nothing.
     */
    public void init() {
        int flag = MessageBubbleUtils.getRefreshTag2(MessageBubbleType.MS_PROMOTION, context);
        switch (flag) {
            case -1:
                if (isIntervalElapsed()) {
                    loadServerPromote(true);
                }
                break;
            case 0:
                loadServerPromote(false);
                break;
            case 1:
                loadServerPromote(true);
                break;
            default:
                break;
        }
    }

    /**
     * The listener is dropped so late results notify no one. Resetting loading lets a later load
     * start.
     */
    public void cancel() {
        if (promoteTask != null) {
            promoteTask.cancelLoad();
        }
        loading = false;

        listener = null;
    }

    // 返回的是BlockManager管理下的ChannelList
    @Override
    public CopyOnWriteArrayList<?> getItemList() {
        return BlockManager.getInstance().getBlockResults();
    }


    @Override
    public int getPromotionCount() {
        return (promotions == null) ? 0 : promotions.size();
    }

    // BlockManager 管理的订阅频道的个数
    @Override
    public int getCount() {
        return BlockManager.getInstance().getBlockCount();
    }

    @Override
    public Object getItem(int position) {
        return BlockManager.getInstance().getBlockAt(position);
    }

    /**
     * Entry point for the local-first path described in loadLocalPromote.
     */
    public void load() {
        loadLocalPromote();
    }
}
