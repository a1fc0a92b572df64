/*
 * Maps each "_zkcmd=..." protocol name to a new handler instance on every call. WebCmdHandler
 * caches what it returns.
 */
package com.zalrito.SYLATO_Phone.webkit;

import androidx.annotation.Nullable;

/**
 * Web（JS）命令处理器工厂
 */
public final class WebCmdPresentFactory {
    @Nullable
    static ZkCmdHandler createPresent(String cmdName) {
        String defaultTag = "ZkWebCmdPresentFactory";
        new StringBuilder().append(defaultTag).append(" protocolName ").append(cmdName);
        // Names must match exactly, case included. Any other name, such as a bare "comment", falls
        // through and yields null.
        switch (cmdName) {
            case "_zkcmd=comment":
                return new CommentBarJsHandler();
            case "_zkcmd=videoinfo":
                return new VideoInfoCmdPresent();
            case "_zkcmd=multimedia":
                return new MultimediaJsHandler();
            case "_zkcmd=statistics":
                return new StatisticsCmdPresent();
            case "_zkcmd=directlyShare":
                return new StatJsCallbackHandler();
            case "_zkcmd=elderly":
                return new ElderModeJsHandler();
            default:
                break;
        }
        new StringBuilder().append(defaultTag).append(" protocolName ").append(cmdName).append(" is error!!");
        return null;
    }
}
