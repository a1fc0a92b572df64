/*
 * Tracks zip downloads that have not finished so they can be restarted once the network is back.
 * Start and error broadcasts store their intent in a static map keyed by the file URL, and
 * completion broadcasts remove that key. Connectivity changes or a reconnect broadcast replay the
 * stored intents through AdZipDownloadTask while the network is connected.
 */
package com.zalrito.SYLATO_Phone.view.parallax;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zalrito.SYLATO_Phone.view.articlelistpro.AdZipDownloadTask;

import java.util.HashMap;
import java.util.Set;

import app.util.NetworkUtils;

/**
 * 动画下载状态接收类，用于在网络连接成功之后重新下载
 */
public class MinusDownloadReceiver extends BroadcastReceiver {
    private final String tag = "MinusDownloadReceiver";

    /**
     * The map is static, so every receiver instance shares it. It is created by the first start or
     * error broadcast and is null until then, which is why each reader checks it first.
     */
    private static HashMap<String,Intent> pendingIntents;

    /**
     * 重新打开没有下载好的压缩资源文件
     */
    public void reopenPendingDownloads(Context context){
        // A replay needs a non-empty map and a connected network. Otherwise nothing happens, and
        // the entries wait for the next trigger.
        if(pendingIntents!=null && !pendingIntents.isEmpty() && NetworkUtils.isNetworkConnected(context)){
            Set<String> keySet = pendingIntents.keySet();
            // Replayed entries are not removed here. They stay in the map until a completion
            // broadcast clears their key, so each trigger restarts them again.
            for(String key : keySet){
                new StringBuilder().append("network change ").append(key);
                Intent curIntent = pendingIntents.get(key);
                // Failed loads are replayed through AdZipDownloadTask and started zip downloads go
                // back to AdZipDownloadTask. Any other stored action is skipped.
                if("com.zalrito.SYLATO_PHONE.error_download_minus".equals(curIntent.getAction())){
                    new StringBuilder().append("reopen zsa loading ").append(key);
                    AdZipDownloadTask.startTask(context, curIntent);
                }else if("com.zalrito.SYLATO_PHONE.download_zip_start".equals(curIntent.getAction())){
                    new StringBuilder().append("reopen zsa res ").append(key);
                    AdZipDownloadTask.startTask(context,curIntent);
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null){
            return;
        }
        String action = intent.getAction();
        switch (action) {
            case "com.zalrito.SYLATO_PHONE.load_complete_action":
                if(pendingIntents!=null){
                    // Each action reads its key from its own extra. Load completion and errors use
                    // "download_file_url_key", animation completion uses "url", and starts use
                    // "zip_url_param_key", so a remove only clears an entry whose key string
                    // matches.
                    String key = intent.getStringExtra("download_file_url_key");
                    new StringBuilder().append("zsa_load_complete ").append(key);
                    pendingIntents.remove(key);
                }
                break;
            case "com.zalrito.SYLATO_PHONE.scroll_animation_complete":
                if(pendingIntents!=null){
                    String key = intent.getStringExtra("url");
                    new StringBuilder().append("zsa_complete ").append(key);
                    pendingIntents.remove(key);
                }
                break;
            case ConnectivityManager.CONNECTIVITY_ACTION:
            case "com.zalrito.SYLATO_PHONE.minus_reconnect":
                reopenPendingDownloads(context);
                break;
            case "com.zalrito.SYLATO_PHONE.download_zip_start":{
                if(pendingIntents == null){
                    pendingIntents = new HashMap<>();
                }
                String key = intent.getStringExtra("zip_url_param_key");
                new StringBuilder().append("zsa_start ").append(key);
                // A later intent for the same key replaces the earlier one, so an error after a
                // start leaves only the error intent stored.
                pendingIntents.put(key,intent);
                break;
            }
            case "com.zalrito.SYLATO_PHONE.error_download_minus":
            {
                if(pendingIntents == null){
                    pendingIntents = new HashMap<>();
                }
                String key = intent.getStringExtra("download_file_url_key");
                new StringBuilder().append("zsa_load_error ").append(key);
                pendingIntents.put(key,intent);
                break;
            }

        }
    }
}
