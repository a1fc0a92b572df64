/*
 * Lists the actions a share menu can show. Each one has the view id its cell receives, a label
 * string, a section number in extra and a hidden flag. ShareMenuView builds items in declaration
 * order and skips hidden ones. It starts a new section whenever extra changes, so the order of the
 * constants is the order on screen. getIconRes picks a day or night icon from the current theme
 * each time it is called.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;

public enum ShareMenuItem {
    /**
     * isPoster and isFLockPoster share the share_poster view id, so cells built for both carry the
     * same id.
     */
    isPoster(R.id.share_poster,R.string.share_poster),
    isFLockPoster(R.id.share_poster,R.string.share_flock_poster),
    isFavor(R.id.share_favor, R.string.share_favor),
    isCancelFavor(R.id.share_cancel_favor, R.string.share_cancel_favor),
    isWeChat(R.id.share_wechat, R.string.share_wechat_title),
    isWeChatFriends(R.id.share_wechat_friends, R.string.share_friends_title),
    isTecentQQ(R.id.share_tecent_qq, R.string.share_qq_title),
    isSina(R.id.share_sina, R.string.share_sina_title),
    isEvernote(R.id.share_evernote, R.string.share_evernote),
    isCopyUrl(R.id.share_copy_url, R.string.webview_more_copylink),
    isQQZone(R.id.share_qqzone, R.string.share_qqzone_title),
    isPocket(R.id.share_pocket, R.string.share_pocket),
    isKindle(R.id.share_kindle, R.string.share_kindle_title),
    isEmail(R.id.share_email, R.string.share_emial_title),
    isMoreShare(R.id.share_more, R.string.share_more),
    isAlipay(R.id.share_alipay, R.string.share_alipay),
    /**
     * Hidden, so addMenuItems never builds it; addMenuItem can still add it explicitly. Its extra
     * of -1 differs from 0, so wherever it appears it opens a separate section.
     */
    isOpenOuter(R.id.share_open_outer, R.string.webview_more_useotherweb,-1,true),
    /**
     * extra 1 puts report in its own section after the extra-0 items, starting on a fresh row
     * below a divider.
     */
    isReport(R.id.share_report,R.string.share_report,1),
    isDownload(R.id.share_download, R.string.share_download),
    isEditArticle(R.id.share_edit_article, R.string.share_edit_article);

    /**
     * Set on the inflated cell with setId, so the cell can be found by this id.
     */
    public final int viewId;
    public final int labelRes;
    /**
     * Checked only by ShareMenuView.addMenuItems.
     */
    public final boolean hidden;
    /**
     * Section number, 0 by default; ShareMenuView compares it between consecutive items to decide
     * where a section starts.
     */
    public final int extra;

    /**
     * Visible item in the default section 0.
     */
    ShareMenuItem(int viewId, int labelRes){
        this(viewId, labelRes, 0,false);
    }

    ShareMenuItem(int viewId, int labelRes, int extra){
        this(viewId,labelRes,extra,false);
    }

    ShareMenuItem(int viewId, int labelRes, int extra, boolean hidden) {
        this.viewId = viewId;
        this.labelRes = labelRes;
        this.extra = extra;
        this.hidden = hidden;
    }

    /**
     * Reads the theme at call time, so icons already set on views don't change when the theme
     * changes later. Example: isEmail in night mode gives ic_share_email_night. isOpenOuter has no
     * case and gets 0.
     */
    public int getIconRes() {
        boolean isNightTheme = AppThemeManager.currentTheme.isNightMode();
        switch (this){
            case isEmail:
                return isNightTheme ? R.drawable.ic_share_email_night : R.drawable.ic_share_email;
            case isEvernote:
                return isNightTheme ? R.drawable.ic_share_evernote_night : R.drawable.ic_share_evernote;
            case isFavor:
                return isNightTheme ? R.drawable.ic_share_favor_night : R.drawable.ic_share_favor;
            case isCancelFavor:
                return isNightTheme ? R.drawable.ic_share_cancel_favor_night : R.drawable.ic_share_cancel_favor;
            case isAlipay:
                return isNightTheme ? R.drawable.ic_share_alipay_night : R.drawable.ic_share_alipay;
            case isWeChat:
                return isNightTheme ? R.drawable.ic_share_weixin_night : R.drawable.ic_share_weixin;
            case isWeChatFriends:
                return isNightTheme ? R.drawable.ic_share_friends_night : R.drawable.ic_share_friends;
            case isPoster:
                return isNightTheme ? R.drawable.ic_share_poster_night : R.drawable.ic_share_poster;
            case isFLockPoster:
                return isNightTheme ? R.drawable.ic_share_flock_poster_night : R.drawable.ic_share_flock_poster;
            case isTecentQQ:
                return isNightTheme ? R.drawable.ic_share_qq_night : R.drawable.ic_share_qq;
            case isQQZone:
                return isNightTheme ? R.drawable.ic_share_qqzone_night : R.drawable.ic_share_qqzone;
            case isPocket:
                return isNightTheme ? R.drawable.ic_share_pock_night : R.drawable.ic_share_pock;
            case isSina:
                return isNightTheme ? R.drawable.ic_share_sina_night : R.drawable.ic_share_sina;
            case isKindle:
                return isNightTheme ? R.drawable.ic_share_kindle_night : R.drawable.ic_share_kindle;
            case isMoreShare:
                return isNightTheme ? R.drawable.ic_share_more_night : R.drawable.ic_share_more;
            case isCopyUrl:
                return isNightTheme ? R.drawable.ic_share_copyurl_night : R.drawable.ic_share_copyurl;
            case isReport:
                return isNightTheme ? R.drawable.ic_share_report_night : R.drawable.ic_share_report;
            case isDownload:
                return isNightTheme ? R.drawable.ic_share_download_night : R.drawable.ic_share_download;
            case isEditArticle:{
                return isNightTheme ? R.drawable.ic_share_download_night : R.drawable.ic_share_download;
            }
        }
        return 0;
    }
}
