package com.zalrito.SYLATO_Phone.view.channellist.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleJsCommands;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.JsStatementQueue;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 网页上屏蔽、取消已屏蔽命令的反馈的广播接收器
 * 在接收到添加、删除屏蔽执行完的广播时，调用执行完成的js
 */
public class WebBlockCommandReceiver extends BroadcastReceiver {
    private JsStatementQueue blockController;

    /** The shared receiver of the channel screens, whose lists show each channel's subscribe state. */
    private static WebBlockCommandReceiver instance;
    private final List<WeakReference<RecyclerView.Adapter<?>>> adapters = new ArrayList<>();
    private Context registeredContext;

    public static synchronized WebBlockCommandReceiver getInstance() {
        if (instance == null) {
            instance = new WebBlockCommandReceiver();
        }
        return instance;
    }

    /** Listens for the add/delete broadcasts until unregister; a second call while listening does nothing. */
    public void register(Context context) {
        if (context == null || registeredContext != null) {
            return;
        }
        registeredContext = context.getApplicationContext();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent.block.add");
        intentFilter.addAction("intent.block.delete");
        LocalBroadcastManager.getInstance(registeredContext).registerReceiver(this, intentFilter);
    }

    /** Stops listening and forgets the registered lists. */
    public void unregister(Context context) {
        if (registeredContext != null) {
            LocalBroadcastManager.getInstance(registeredContext).unregisterReceiver(this);
            registeredContext = null;
        }
        adapters.clear();
    }

    public void register(RecyclerView.Adapter<?> adapter) {
        addAdapter(adapter);
    }

    /** The list is redrawn after each add or delete, so its subscribe buttons show the new state. */
    public void addAdapter(RecyclerView.Adapter<?> adapter) {
        if (adapter == null) {
            return;
        }
        for (WeakReference<RecyclerView.Adapter<?>> ref : adapters) {
            if (ref.get() == adapter) {
                return;
            }
        }
        adapters.add(new WeakReference<RecyclerView.Adapter<?>>(adapter));
    }

    private void notifyAdapters() {
        Iterator<WeakReference<RecyclerView.Adapter<?>>> iterator = adapters.iterator();
        while (iterator.hasNext()) {
            RecyclerView.Adapter<?> adapter = iterator.next().get();
            if (adapter == null) {
                iterator.remove();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Add and delete both read the channel from the same extra key. A broadcast with no channel or
     * an empty pk is dropped; the web page hears of it once a controller has been set.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if("intent.block.add".equals(action)){
            ChannelModel channelModel = intent.getParcelableExtra("intent.block.data");
            if (channelModel == null) {
                return;
            }
            if (TextUtils.isEmpty(channelModel.getPk())) {
                return;
            }
            if (blockController != null) {
                // The finish statement is queued before the queue is resumed, so it is already
                // waiting when execution continues.
                blockController.offerStatement(ArticleJsCommands.addBlockFinish(channelModel.getPk()));
                blockController.continueExecution();
            }
            notifyAdapters();
        } else if("intent.block.delete".equals(action)){
            ChannelModel channelModel = intent.getParcelableExtra("intent.block.data");
            if (channelModel == null) {
                return;
            }
            if (TextUtils.isEmpty(channelModel.getPk())) {
                return;
            }
            if (blockController != null) {
                blockController.offerStatement(ArticleJsCommands.removeBlockFinish(channelModel.getPk()));
                blockController.continueExecution();
            }
            notifyAdapters();
        }
    }

    /**
     * The controller can be replaced at any time. Passing null turns this receiver into a no-op.
     */
    public void setBlockController(JsStatementQueue controller) {
        this.blockController = controller;
    }
}
