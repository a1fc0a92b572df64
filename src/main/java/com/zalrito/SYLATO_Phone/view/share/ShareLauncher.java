/*
 * Starts sharing from the app. share builds a share bundle and routes it either to a bound social
 * account or to the share screen. launch hands a title and a link to the system share chooser.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zalrito.future.R;

import solvarix.PicSolvaRix;

public class ShareLauncher {

    /**
     * An empty description is replaced by a default string, and that text serves as both the
     * content title and the window title. When ShareNavigator reports shareResId as bound, the
     * article is shared through that social account; otherwise the share activity is started.
     */
    public void share(Context context, String shareResId, String articlePk, String picPath, String desc, String appShareUrl, String friendUrl, String fromArticlePk, String fromMediaPk) {
        if (TextUtils.isEmpty(desc)) {
            desc = context.getString(R.string.weibo_share_sina_weibo);
        }
        final PicSolvaRix picSolvaRix = new PicSolvaRix()
                .setWebUrl(appShareUrl)
                .setMediaPk(fromMediaPk)
                .setArticlePk(fromArticlePk)
                .setPicPath(picPath)
                .setContentTitle(desc);

        picSolvaRix.setShareWindowTitle(desc).setFriendUrl(friendUrl);
        Bundle bundle = picSolvaRix.build();
        // 判断当前的分享类型
        if (ShareNavigator.isBound(shareResId,context)) {
            ShareHelper.shareSocialAccountArticle(context, shareResId,bundle);
        } else {
            ShareHelper.startShareActivityByPk(context,shareResId ,bundle);
        }
    }

    /** Offers a page's title and link to the apps that take shared text. */
    public static void launch(Context context, String title, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // For example, the title "News" gives "News " followed by the url, while an empty title
        // sends the url alone.
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(title) ? url : title + " " + url);
        Intent chooser = Intent.createChooser(intent, title);
        // Starting an activity from a context that is not an activity requires the new-task flag.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
