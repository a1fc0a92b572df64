/*
 * Recognizes web-page commands carried in URLs and routes them to per-command handlers.
 * interceptUrl checks the URL against each protocol name in turn and decodes the cmd_arg query
 * value as JSON parameters. It then passes them to a handler that is created once per name and
 * kept in presentsByName. Later activity results and local broadcasts are forwarded by name to
 * those cached handlers. attachActivity must run before any URL is handled, and onDestroy disposes
 * every handler, unregisters the broadcast receiver and drops the activity.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Web端与客户端交互的协议处理。
 * Web端调用的命令从url中取出，其中cmd_arg字段的值为命令参数
 */
public class WebCmdHandler implements WebProtocol, LocalBroadcastRegistrar.BroadcastCallback {
    /**
     * Names are checked in this order by substring match, so the first name contained in the URL
     * wins. "_zkcmd=comment" would also match a URL containing "_zkcmd=commentX".
     */
    private static final String[] protocolNames =
            {
                    "_zkcmd=videoinfo",
                    "_zkcmd=comment",
                    "_zkcmd=multimedia",
                    "_zkcmd=statistics",
                    "_zkcmd=directlyShare",
                    "_zkcmd=elderly",
            };

    private Activity activity;

    @Nullable
    private LocalBroadcastRegistrar presenter;
    private ConfirmDialogManager.DialogClickHandler receiver;

    /**
     * Holds one handler per protocol name, reused across commands, so state such as a statistics
     * start time survives until onDestroy.
     */
    @NonNull
    private ConcurrentHashMap<String, ZkCmdHandler> presentsByName = new ConcurrentHashMap<>(1);

    private boolean handleUrl(@NonNull WebView mWebView, @Nullable String urlStr) {

        // If a matching name's cmd_arg fails to decode or parse, the loop goes on to the next
        // name. False means no handler ran.
        for (String item : protocolNames) {
            if (tryHandle(mWebView, urlStr, item)) {
                return true;
            }
        }
        return false;
    }

    private boolean tryHandle(@NonNull WebView webView, @NonNull String urlStr, String protocolName) {
        // No command is handled before attachActivity or after onDestroy.
        if (this.activity == null) {
            return false;
        }
        if (!urlStr.contains(protocolName)) {
            return false;
        }
        String zkCmdArg = parseCmdArg(urlStr);
        if (TextUtils.isEmpty(zkCmdArg)) {
            return false;
        }
        ZkCmdProtocolParams cmdParams = parseParams(zkCmdArg);
        if (cmdParams == null) {
            return false;
        }
        // A handler is created lazily on first use and is stored below even when it reports the
        // command as unprocessed.
        ZkCmdHandler cmdHandler = presentsByName.get(protocolName);
        if (cmdHandler == null) {
            cmdHandler = WebCmdPresentFactory.createPresent(protocolName);
        }

        if (cmdHandler == null) {
            new StringBuilder().append("analysisByProtocolName ").append(protocolName).append(" can't create!");
            return false;
        }

        boolean isProcessed = cmdHandler.handleParams(cmdParams, webView, activity);
        presentsByName.put(protocolName, cmdHandler);
        // When the comment handler does not process a command, a broadcast receiver is registered,
        // so the article screen's reply can later reach that handler through onReceive.
        if (!isProcessed) {
            switch (protocolName) {
                case "_zkcmd=comment":
                    launchArticle(activity);
                    break;
                default:
                    break;
            }
        }
        // Returns true once a handler has run, whether or not it processed the command.
        return true;
    }

    private void onActivityResultFor(String protocolName, int requestCode, int resultCode, Intent data) {
        ZkCmdHandler cmdHandler = presentsByName.get(protocolName);
        if (cmdHandler != null) {
            if (cmdHandler instanceof CommentBarJsHandler) {
                ((CommentBarJsHandler) cmdHandler).handleReplyResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 从url中取出cmd_arg字段的值并解码
     *
     * @param url: web view load url
     * @return json 参数的格式
     */
    @Nullable
    private static String parseCmdArg(@NonNull String url) {
        // For example, "...?_zkcmd=comment&cmd_arg=%7B%22a%22%3A1%7D&x=2" yields the text between
        // "cmd_arg=" and the next "&", decoded to {"a":1}. With no later "&", the value runs to
        // the end of the URL.
        int cmdArgTagMatchIndex = url.indexOf("cmd_arg=");
        if (cmdArgTagMatchIndex == -1) {
            return null;
        }
        int separatorIndex = url.indexOf("&", cmdArgTagMatchIndex);
        if (separatorIndex == -1) {
            separatorIndex = url.length();
        }
        int start = cmdArgTagMatchIndex + "cmd_arg=".length();
        try {
            String contentStr = URLDecoder.decode(url.substring(start, separatorIndex), "utf-8");
            new StringBuilder().append("parseCmdArg -> cmdArgDecodeStr: ").append(contentStr);
            return contentStr;
        } catch (Exception e) {
            // A malformed escape or any other decoding failure ends here and yields null, which
            // tryHandle treats as no command.
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    private static ZkCmdProtocolParams parseParams(@NonNull String cmdJsonStr) {
        ZkCmdProtocolParams params = new ZkCmdProtocolParams();
        try {
            // Any parse exception yields null rather than a partly filled object.
            params = (ZkCmdProtocolParams) params.fromJson(cmdJsonStr);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return params;
    }

    /**
     * 发表评论
     */
    private void launchArticle(@NonNull Context ctx) {
        // The receiver is registered at most once, and later comment commands reuse it until
        // onDestroy unregisters it.
        if (presenter == null) {
            presenter = new LocalBroadcastRegistrar(ctx, this);
            presenter.registerActions("com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity");
        }
    }

    /**
     * 将消息分发给对应protocolName的Handler处理
     *
     * @param data         消息数据
     * @param protocolName key
     * @param action       消息类型
     */
    private void dispatch(@Nullable Bundle data, String protocolName, @NonNull String action) {
        ZkCmdHandler presenter = presentsByName.get(protocolName);
        // Actions for a protocol whose handler was never created are dropped.
        if (presenter == null) {
            return;
        }
        presenter.dispatch(action, data);
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 14 passes the reply result to the comment handler. Code 13 tells the
        // multimedia handler that a video was selected, without the intent data. False is returned
        // in every case.
        switch (requestCode) {
            case 14:
                onActivityResultFor("_zkcmd=comment", requestCode, resultCode, data);
                break;
            //选择视频回传交互
            case 13:
                dispatch(null, "_zkcmd=multimedia", "selectVideo");
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void attachActivity(@NonNull Activity activity) {
        this.activity = activity;
        // The dialog click handler is registered with the shared ConfirmDialogManager, which
        // onDestroy resets.
        receiver = new ConfirmDialogManager.DialogClickHandler(this.activity);
        ConfirmDialogManager.getInstance().setListener(receiver);
    }

    @Override
    public boolean interceptUrl(@NonNull WebView webView, @Nullable String urlStr) {
        new StringBuilder().append("shouldOverrideUrlLoading url: ").append(urlStr);
        if (TextUtils.isEmpty(urlStr)) {
            return false;
        }
        return handleUrl(webView, urlStr);
    }

    @Override
    public void onReceive(@Nullable Context ctx, @Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        boolean result = false;
        switch (action) {
            case "com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity":
                result = true;
                dispatch(intent.getExtras(), "_zkcmd=comment", "send");
                break;
            default:
                break;
        }
        new StringBuilder().append("onReceive result --> isProcessed: ").append(result);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.unregister();
            presenter = null;
        }
        // Each cached handler is disposed before the map is cleared; this is when
        // StatisticsCmdPresent sends its duration.
        for (Map.Entry<String, ZkCmdHandler> entry : presentsByName.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().dispose();
            }
        }
        presentsByName.clear();

        if (receiver != null) {
            receiver.dismissDialog();
            ConfirmDialogManager.getInstance().reset();
            receiver = null;
        }

        activity = null;
    }
}
