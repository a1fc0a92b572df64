/*
 * Entry point for sharing one CustomShareInfoModel to a platform picked from ShareMenuItem.
 * share() checks connectivity, then picks a route. WeChat, WeChat friends and Sina first run a
 * ShareBitmapTask, which calls back into shareToSina for Sina; QZone and QQ go straight to
 * ShareHelper. Every route reads the shared context, and the QQ route casts it to an Activity.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.CustomShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;

import java.io.File;
import java.util.ArrayList;

import app.ui.ActivityHelper;
import app.util.DialogHelper;
import app.util.NetworkUtils;
import imageutil.ImageLoaderHelper;
import solvarix.ShareBundleBuilder;

public class ShareDispatcher {
    private final Context context;
    private CustomShareInfoModel shareModel;
    /**
     * Holds only the most recent task; a new share replaces the reference without cancelling an
     * earlier task.
     */
    private ShareBitmapTask bitmapTask;

    public ShareDispatcher(Context context, CustomShareInfoModel shareInfoModel) {
        this.context = context;
        this.shareModel = shareInfoModel;
    }

    private void shareToQQ() {
        // This cast throws ClassCastException unless the dispatcher was created with an Activity
        // context.
        ActivityHelper.prepare((Activity) context);
        String title = shareModel.getShareTitle();
        String desc = shareModel.getShareDesc();
        String url = shareModel.getShareUrl();
        String path = shareModel.getSharePic();
        ShareHelper.shareToWeChatDefault(context, title, desc, url, path, null);
    }

    private void shareToQZone() {
        String title = shareModel.getShareTitle();
        String desc = shareModel.getShareDesc();
        String url = shareModel.getShareUrl();
        String path = shareModel.getSharePic();
        // An empty picture path gives an empty image list rather than a list holding an empty
        // string.
        ArrayList<String> images = new ArrayList<>();
        if (!TextUtils.isEmpty(path)) {
            images.add(path);
        }
        ShareHelper.shareWithImagesDefault(context, title, desc, url, images, null);
    }

    private void shareWithBitmap(ShareMenuItem platform) {
        bitmapTask = new ShareBitmapTask(context, this, shareModel, platform);
        bitmapTask.execute();
    }

    public void share(final ShareMenuItem platform) {
        // The platform is recorded in ShareHelper before the network check, so it is set even when
        // the share is abandoned.
        ShareHelper.articleShareHelper = platform;
        if (!NetworkUtils.isNetworkConnected(context)) {
            DialogHelper.showResToast(R.string.net_error, Gravity.BOTTOM, context);
            return;
        }

        // The offline check comes first, so the toast shows even when the model is null. When
        // online, a null model ends the share silently.
        if (shareModel == null) return;
        switch (platform) {
            case isWeChat:
                shareWithBitmap(platform);
                break;
            case isWeChatFriends:
                shareWithBitmap(platform);
                break;
            case isSina:
                shareWithBitmap(platform);
                break;
            case isQQZone:
                shareToQZone();
                break;
            case isTecentQQ:
                shareToQQ();
                break;
            default:
                break;
        }
    }


    /**
     * 分享到Sina
     *
     * @param shareModel sina平台的分享内容
     */
    void shareToSina(CustomShareInfoModel shareModel) {
        // Both the model and a stored Sina account are required; if either is missing the share
        // ends without feedback.
        SocialAccountModel sinaAccount = SocialAccountUtils.getSinaAccount(context);
        if (shareModel == null || sinaAccount == null) {
            return;
        }

        ShareBundleBuilder builder = new ShareBundleBuilder();
        // Title and description are cleared, the content comes from the timeline description, and
        // direct share is turned on.
        builder.setTitle(null).setDescription(null).setShareUrl(shareModel.getShareUrl()).setContent(shareModel.getShareTimeLineDesc()).setDirectShare(true);
        if (!TextUtils.isEmpty(shareModel.getSharePic())) {
            // The image is attached only if the picture is already in the disk cache; otherwise
            // the share goes out without one.
            File file = ImageLoaderHelper.getDiskCache2().get(shareModel.getSharePic());
            if (file != null && file.exists()) {
                builder.setImagePath(file.getPath());
            }
        }
        Bundle shareBundle = builder.build();
        // A bound account posts directly through shareGroupPost. An unbound one opens the share
        // activity with the account pk instead.
        if (ShareNavigator.isBound(sinaAccount.getPk(), context)) {
            ShareHelper.shareGroupPost(context, shareBundle, sinaAccount);
        } else {
            ShareHelper.startShareActivityDirect(context, shareBundle, sinaAccount.getPk());
        }
    }
}
