/*
 * Backs the elder-mode share sheet. It reads the article and its full content from the hosting
 * fragment's arguments and offers share channels based on whether a WeChat package is installed.
 * It then routes the chosen channel to ShareHelper. The fragment must be set through setFragment
 * before any argument can be read; before that, and after release, the arguments fall back to
 * Bundle.EMPTY, so both getters return null and shareTo does nothing. The shared callback
 * dismisses the fragment. release clears pending tasks in shareManager and drops the fragment
 * reference.
 */
package com.zalrito.SYLATO_Phone.elder.share;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.JudgeInstallUtil;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.task.ShareCallback;
import app.task.TaskManager;

public class EldersShareDelegate{
    /**
     * Passed to every ShareHelper call and also invoked directly after a clipboard copy; it closes
     * the sheet only while a fragment is set.
     */
    private final ShareCallback callback = this::dismissFragment;
    private final TaskManager shareManager = TaskManager.create();
    @Nullable private EldersShareMenuFragment fragment;

    @Nullable private ArticleFullContentModel getFullContent() {
        // Null when no fragment is set or the key is absent, since the fallback bundle holds
        // nothing.
        return getFragmentArguments().getParcelable("arg_share_content_obj_key");
    }

    private Bundle getFragmentArguments() {
        Bundle bundle = fragment != null ? fragment.getArguments() : null;
        // Falling back to an empty bundle spares every caller a null check on the arguments.
        return bundle != null ? bundle : Bundle.EMPTY;
    }

    private void dismissFragment() {
        if (fragment != null) {
            // Allowing state loss lets the sheet close even when the share result arrives after
            // the host has saved its state.
            fragment.dismissAllowingStateLoss();
        }
    }

    List<ShareMenuItem> getShareChannels() {
        Context context = SYLATOApplication.getInstance();
        String wechatPackage = "com.tencent.mm";
        // With WeChat installed the sheet shows three channels, otherwise only copy URL; this list
        // order becomes the left-to-right order in ShareMenuLayout.
        if (JudgeInstallUtil.isInstallApp(context, wechatPackage)) {
            return Arrays.asList(
                    ShareMenuItem.isWeChat,
                    ShareMenuItem.isWeChatFriends,
                    ShareMenuItem.isCopyUrl
            );
        } else {
            return Collections.singletonList(ShareMenuItem.isCopyUrl);
        }
    }

    void release() {
        //clear tasks
        shareManager.removeAll();
        //release page fragment
        fragment = null;
    }

    @Nullable
    public ArticleModel getArticle() {
        return getFragmentArguments().getParcelable("arg_share_article_obj_key");
    }

    void shareTo(Context context, ShareMenuItem shareMenuType) {
        ArticleModel article = getArticle();
        // Both the article and its full content are required; if either is missing nothing is
        // shared and the sheet stays open.
        if (article == null) {
            return;
        }
        ArticleFullContentModel articleContent = getFullContent();
        if (articleContent == null) {
            return;
        }
        switch (shareMenuType) {
            case isWeChat:
                //wechat
                ShareHelper.shareArticleWithInfo(context, shareManager, article, articleContent, callback);
                // WeChat channels return here without closing the sheet; closing is left to the
                // callback handed to ShareHelper.
                return;
            case isWeChatFriends:
                //moment
                ShareHelper.shareArticleWithWechatInfo(context, shareManager, article, articleContent, callback);
                return;
            case isCopyUrl:
                // No break: after copying, control falls through to the dismiss call below, as
                // does any menu item not listed in the switch.
                ShareHelper.copyToClipboard(context, article.getWeburl());
        }
        callback.dismissDialog();//ensure close share's sheet
    }

    void setFragment(EldersShareMenuFragment fragment) {
        this.fragment = fragment;
    }
}
