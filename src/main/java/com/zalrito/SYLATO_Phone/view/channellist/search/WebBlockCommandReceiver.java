package com.zalrito.SYLATO_Phone.view.channellist.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleJsCommands;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.JsStatementQueue;

/**
 * 网页上屏蔽、取消已屏蔽命令的反馈的广播接收器
 * 在接收到添加、删除屏蔽执行完的广播时，调用执行完成的js
 */
public class WebBlockCommandReceiver extends BroadcastReceiver {
    private JsStatementQueue blockController;

    /**
     * Add and delete both read the channel from the same extra key. A broadcast with no channel or
     * an empty pk is dropped, and nothing runs until a controller has been set.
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
        }
    }

    /**
     * The controller can be replaced at any time. Passing null turns this receiver into a no-op.
     */
    public void setBlockController(JsStatementQueue controller) {
        this.blockController = controller;
    }
}
