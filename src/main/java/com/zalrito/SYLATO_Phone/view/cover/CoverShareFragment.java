/*
 * Bottom share sheet for a cover image: it decides which share targets to offer, then reacts to
 * the ArticleEntry event posted when one of them is tapped. newInstance stores the inputs as
 * arguments, and onCreate reads them back into shareInfo, isAd and coverUrl, which the later steps
 * read. Download first checks the storage permission and then saves the picture. WeChat, Sina and
 * most QQ shares start a ShareBitmapTask that loads the picture off the main thread and finishes
 * the share in onPostExecute, while QQ Zone and ad QQ shares with a link are sent at once. The
 * fragment is registered with EventBus only while attached, and any running task is cancelled on
 * detach.
 */
package com.zalrito.SYLATO_Phone.view.cover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.CoverShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.JudgeInstallUtil;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;
import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverUtils;
import com.zalrito.SYLATO_Phone.view.life.CommonShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;
import com.zalrito.SYLATO_Phone.view.share.ShareNavigator;

import app.analytics.StatsManager;
import app.config.AppSettings;
import app.event.ArticleEntry;
import app.stat.StatReporter;
import app.util.BitmapUtils;
import app.util.CommonParams;
import app.util.DialogHelper;
import app.util.NetworkUtils;
import app.util.PrivacyGate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;

import wechat.CallbackRegistry;

import de.greenrobot.event.EventBus;

import solvarix.ShareBundleBuilder;

import app.image.ImageSaver;

public class CoverShareFragment extends CommonShareMenuFragment {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_SHARE_INFO_MODEL_KEY = "arg_share_info_model_key";
    private static final String ARG_SHARE_IS_AD_KEY = "arg_share_is_AD_key";
    private static final String ARG_SHARE_COVER_URL_KEY = "arg_share_cover_url_key";
    private String coverUrl;
    private CoverShareInfoModel shareInfo;
    private boolean isAd;
    /**
     * Stat event name given by setStatParam; while it is empty, reportShareStat sends nothing.
     */
    private String statParam;
    /**
     * Task currently loading a share picture; onDetach cancels and clears it.
     */
    private ShareBitmapTask shareTask;
    /**
     * Created only when download is tapped; onRequestPermissionsResult forwards permission results
     * to it.
     */
    @Nullable
    private CheckPermissionHelper permissionHelper;

    /**
     * Puts the inputs in the argument bundle so that onCreate restores them, including after the
     * fragment is recreated.
     */
    @NonNull
    public static CoverShareFragment newInstance(CoverShareInfoModel image, boolean isAd, String coverUrl, String shareOriginType) {
        Bundle bundle = new Bundle();
        CoverShareFragment fragment = new CoverShareFragment();
        bundle.putString("arg_share_origin_type_key", shareOriginType);
        bundle.putParcelable(ARG_SHARE_INFO_MODEL_KEY, image);
        bundle.putBoolean(ARG_SHARE_IS_AD_KEY, isAd);
        bundle.putString(ARG_SHARE_COVER_URL_KEY, coverUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Saves the share picture to the device once storage permission is granted, then closes the
     * sheet.
     */
    private void downloadCover(CoverShareInfoModel shareInfo) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        StatsManager.getInstance().logEvent(context, "CoverShareStat", "Download");
        String url = shareInfo == null ? null : shareInfo.getSharePic();
        // A non-ad cover with no share picture falls back to the cover URL; an ad keeps its null
        // or empty URL.
        if (!isAd && TextUtils.isEmpty(url)) {
            url = coverUrl;
        }
        ImageSaver.saveImage(getContext(), url, null, false, true);
        dismissAllowingStateLoss();
    }

    /**
     * Sends the statParam event with the base params plus a category that names the chosen
     * platform.
     */
    public static void reportShareStat(String statParam, ShareMenuItem item, Context context) {

        if(TextUtils.isEmpty(statParam)|| item == null || context == null){
            return;
        }
        HashMap<String, String> statParams = CommonParams.getBaseParams(context);
        // Items other than the five social platforms, such as download, are reported with an empty
        // category.
        String category = "";
        switch (item) {
            case isWeChat:
                category = "WeChat";
                break;

            case isWeChatFriends:
                category = "WeChatFriends";
                break;

            case isTecentQQ:
                category = "QQ";
                break;
            case isQQZone:
                category = "QQZone";

                break;

            case isSina:
                category = "Sina";
                break;
            default:
                break;
        }
        statParams.put("category",category);
        StatReporter.sendStat(context,statParam, statParams);
    }

    /**
     * Sets the WeChat click flag and starts the background picture load; the share itself happens
     * in ShareBitmapTask.onPostExecute.
     */
    private void startShareTask(String picUrl, ShareMenuItem item) {
        AppSettings.getInstance(getContext()).setWeixinClick(true);
        shareTask = new ShareBitmapTask(this, picUrl, item);
        shareTask.execute();
    }

    /**
     * 向新浪微博分享
     *
     * @param localFilePath 需要分享的图片
     */
    private void shareToSina(String localFilePath, String appId) {
        // When a share URL is present it replaces the local image path, so the post links to the
        // page instead of uploading the picture.
        ShareBundleBuilder builder = new ShareBundleBuilder();
        builder.setTimeLineDesc(shareInfo.getShareTimeLineDesc()).setImageShared(true).setDirectShare(true);
        if (TextUtils.isEmpty(shareInfo.getShareUrl())) {
            builder.setImageUrl(localFilePath);
        } else {
            builder.setUrl(shareInfo.getShareUrl());
        }
        Bundle bundle = builder.build();
        if (ShareNavigator.isBound(appId, getContext())) {//直接分享
            // When the app id is bound, the post goes out directly through the Sina account;
            // otherwise the share screen for that app id is opened.
            SocialAccountModel sinaGroupPostAccount = SocialAccountUtils.getSinaAccount(getContext());
            ShareHelper.shareGroupPost(getContext(), bundle, sinaGroupPostAccount);
        } else {
            ShareHelper.startShareActivityDirect(getContext(), bundle, appId);
        }
    }

    /**
     * The enableShareItem calls run before disabledShareItems is read; every ShareMenuItem not
     * left in that set is then returned, and a null set returns every item.
     */
    @Override
    public EnumSet<ShareMenuItem> getShareItems(ArticleEntry.EntrySource source) {
        enableShareItem(ShareMenuItem.isSina);
        enableShareItem(ShareMenuItem.isTecentQQ);
        if (shareInfo != null) {
            // Parses as !isAd || (has picture && no link): a non-ad cover with share info always
            // enables download, and an ad does so only when it has a picture and no link.
            if (!isAd || !TextUtils.isEmpty(shareInfo.getSharePic()) && TextUtils.isEmpty(shareInfo.getShareUrl())) {
                enableShareItem(ShareMenuItem.isDownload);
            }

            //没有分享图片和链接时，不展示QQ空间按钮
            if (!TextUtils.isEmpty(shareInfo.getSharePic()) || !TextUtils.isEmpty(shareInfo.getShareUrl())) {
                enableShareItem(ShareMenuItem.isQQZone);
            }
        }
        // Both WeChat targets are offered only when the WeChat package is installed.
        if (JudgeInstallUtil.isInstallApp(getContext(), "com.tencent.mm")) {
            enableShareItem(ShareMenuItem.isWeChat);
            enableShareItem(ShareMenuItem.isWeChatFriends);
        }
        EnumSet<ShareMenuItem> availableItems = EnumSet.noneOf(ShareMenuItem.class);
        for (ShareMenuItem item : ShareMenuItem.values()) {
            if (disabledShareItems == null || !disabledShareItems.contains(item)) {
                availableItems.add(item);
            }
        }
        return availableItems;
    }

    /**
     * Uses a commit that tolerates state loss, so the sheet can be shown after the host has saved
     * its state; a destroyed manager is skipped.
     */
    public void showAllowingStateLoss(@NonNull FragmentManager fragmentManager, String tag) {
        if (fragmentManager.isDestroyed()) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (ft != null) {
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registering here and unregistering in onDetach limits event delivery to the attached
        // period.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the bundle built by newInstance; shareInfo may still be null, and the share path
        // checks for that before using it.
        Bundle arguments = getArguments();
        shareInfo = arguments.getParcelable(ARG_SHARE_INFO_MODEL_KEY);
        isAd = arguments.getBoolean(ARG_SHARE_IS_AD_KEY);
        coverUrl = arguments.getString(ARG_SHARE_COVER_URL_KEY);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        // Cancels a pending picture load; if the task still finishes, its weak reference and null
        // checks stop it from touching a detached fragment.
        if (shareTask != null) {
            shareTask.cancel(true);
            shareTask = null;
        }
    }

    /**
     * EventBus delivers the tapped share item here on the main thread; only entries from the cover
     * screen are handled.
     */
    public void onEventMainThread(ArticleEntry entry) {
        Context context = getContext();
        if (context == null || getActivity() == null || entry.source != ArticleEntry.EntrySource.fromCoverActivity) {
            return;
        }
        switch (entry.owner) {
            case isDownload:
                // Download waits for the storage permission; the result reaches
                // onStoragePermissionResult through the helper.
                permissionHelper = CheckPermissionHelper
                        .attach(this)
                        .checkPermission(CheckPermissionHelper.PermissionType.STORAGE,
                                granted -> onStoragePermissionResult(granted));
                break;

            default:
                ShareMenuItem item = entry.owner;
                // Stores the chosen platform in a static field on ShareHelper before any check
                // runs.
                ShareHelper.articleShareHelper = item;
                // Without a network connection, or without share info, the sheet closes and break
                // leaves the outer switch, so no share stat is reported.
                if (!NetworkUtils.isNetworkConnected(getContext())) {
                    DialogHelper.showResToast(R.string.net_error, Gravity.BOTTOM, getContext());
                    dismissAllowingStateLoss();
                    break;
                }
                if (null == shareInfo) {
                    dismissAllowingStateLoss();
                    break;
                }

                // Same fallback as downloadCover: a non-ad cover without a share picture uses the
                // cover URL.
                String picUrl = shareInfo.getSharePic();
                if (!isAd && TextUtils.isEmpty(picUrl)) {
                    picUrl = coverUrl;
                }

                switch (item) {
                    case isWeChat:
                        startShareTask(picUrl, item);
                        break;

                    case isWeChatFriends:
                        startShareTask(picUrl, item);
                        break;

                    case isTecentQQ:
                        StatsManager.getInstance().logEvent(getContext(), "CoverShareStat", "QQ");
                        AppSettings.getInstance(getContext()).setQQClick(true);
                        // An ad with a link is shared right away as a message with title,
                        // description and link, without loading a bitmap.
                        if (isAd && !TextUtils.isEmpty(shareInfo.getShareUrl())) {
                            ShareHelper.shareWeixinMessage(getContext(), shareInfo.getShareTitle(), shareInfo.getShareDesc(), shareInfo.getShareUrl(), picUrl, null, CreditStatTask.CreditActionType.isShareCover);
                            dismissAllowingStateLoss();
                        } else {
                            // Otherwise QQ shares the local picture file once the task has loaded
                            // it.
                            shareTask = new ShareBitmapTask(this, picUrl, item);
                            shareTask.execute();
                        }
                        break;

                    case isQQZone:
                        StatsManager.getInstance().logEvent(getContext(), "CoverShareStat", "QZone");
                        AppSettings.getInstance(getContext()).setQQZoneClick(true);
                        // The image list stays empty when no picture is known; title, description
                        // and link are passed as they are.
                        ArrayList<String> imgList = new ArrayList<>();
                        if (!TextUtils.isEmpty(picUrl)) {
                            imgList.add(picUrl);
                        }
                        String qTitle = shareInfo.getShareTitle();
                        String qDesc = shareInfo.getShareDesc();
                        String qUrl = shareInfo.getShareUrl();
                        ShareHelper.shareWithImages(getContext(), qTitle, qDesc, qUrl, imgList, null, CreditStatTask.CreditActionType.isShareCover);
                        dismissAllowingStateLoss();
                        break;

                    case isSina: {
                        StatsManager.getInstance().logEvent(getContext(), "CoverShareStat", "Sina");
                        // An ad without a picture falls back to a fixed logo image, so the Sina
                        // post still carries a picture.
                        if (isAd && TextUtils.isEmpty(picUrl)) {
                            picUrl = "http://static.example/data/image/user_icon/share_logo.png";
                        }
                        shareTask = new ShareBitmapTask(this, picUrl, item);
                        shareTask.execute();
                        break;
                    }
                }
                // Runs right after each share is started, before any background task finishes.
                reportShareStat(statParam, item, getContext());
        }
    }

    /**
     * Loads the share picture off the main thread and then completes the platform share. The
     * fragment is held weakly, so a detached fragment can be collected and onPostExecute returns
     * early.
     */
    private static final class ShareBitmapTask extends AsyncTask<Void, Void, Bitmap> {

        private WeakReference<CoverShareFragment> fragmentRef;
        private final String picUrl;
        private final ShareMenuItem platform;

        ShareBitmapTask(CoverShareFragment fragment, String picUrl, ShareMenuItem platform) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.picUrl = picUrl;
            this.platform = platform;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {

            Bitmap bitmap = null;

            // An empty URL or a collected fragment gives a null bitmap; only the WeChat link
            // shares use this bitmap.
            if (!TextUtils.isEmpty(picUrl) && fragmentRef != null && fragmentRef.get() != null) {
                Context context = fragmentRef.get().getContext();
                // Looks up the locally cached file first; an empty result falls back to
                // getPicPath_OL.
                String file = AppService.getInstance().getPicPath(picUrl);
                if (file == null || file.length() == 0) {
                    file = AppService.getInstance().getPicPath_OL(picUrl);
                }
                bitmap = BitmapUtils.getInstance().loadThumbnail(context, file);
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (fragmentRef.get() == null || fragmentRef.get().getContext() == null) {
                return;
            }

            CoverShareFragment fragment = fragmentRef.get();
            // Without privacy agreement the method stops without sharing and without dismissing
            // the sheet.
            if (!PrivacyGate.checkPrivacyAgreed(fragment.getActivity())) {
                return;
            }
            CoverShareInfoModel shareInfo = fragment.shareInfo;

            // The full image is decoded from the getPicPath file; QQ and Sina share this path
            // rather than a bitmap.
            String picFilePath = AppService.getInstance().getPicPath(picUrl);
            Bitmap image = CoverUtils.decodeBitmap(fragment.getContext(), picFilePath, 0, false);
            Bitmap thumbImage = null;
            Context context = fragment.getContext();
            // For WeChat image shares the thumbnail is requested at a quarter of each side, so
            // 1080x1920 gives 270x480, and the main image is re-decoded from the compressTo128K
            // bytes.
            if (image != null && context != null
                    && (platform == ShareMenuItem.isWeChat || platform == ShareMenuItem.isWeChatFriends)) {
                thumbImage = BitmapUtils.getInstance().loadBitmap(context, picFilePath, image.getWidth() / 4, image.getHeight() / 4);
                byte[] request = BitmapUtils.getInstance().compressTo128K(image);
                image = BitmapFactory.decodeByteArray(request, 0, request.length);
            }
            CallbackRegistry callbackRegistry = new CallbackRegistry(fragment.getContext());
            // A WeChat share with a link sends the background bitmap together with title and link;
            // without a link it sends the image and thumbnail, and the last flag is true only for
            // WeChatFriends.
            switch (platform) {
                case isWeChat:
                    StatsManager.getInstance().logEvent(fragment.getContext(), "CoverShareStat", "WeChat");
                    if (!TextUtils.isEmpty(shareInfo.getShareUrl())) {
                        ShareHelper.shareWeixinTimelineRaw(fragment.getContext(), null, shareInfo.getShareTitle(), shareInfo.getShareDesc(), shareInfo.getShareUrl(), bitmap, null);
                    } else {
                        callbackRegistry.shareWeixinImage(image, thumbImage, false);
                    }
                    break;
                case isWeChatFriends:
                    StatsManager.getInstance().logEvent(fragment.getContext(), "CoverShareStat", "WeChatFriends");
                    if (!TextUtils.isEmpty(shareInfo.getShareUrl())) {
                        // The friends link share uses the timeline description for both text
                        // fields.
                        ShareHelper.shareWeixinWithBitmap(fragment.getContext(), null, shareInfo.getShareTimeLineDesc(), shareInfo.getShareTimeLineDesc(), shareInfo.getShareUrl(), bitmap, null);
                    } else {
                        callbackRegistry.shareWeixinImage(image, thumbImage, true);
                    }
                    break;
                case isTecentQQ:
                    ShareHelper.shareImageUrl(fragment.getContext(), picFilePath);
                    break;
                case isSina:
                    // Sina gets the local file path with a fixed app id; shareToSina decides
                    // between a direct post and the share screen.
                    fragment.shareToSina(picFilePath, "100000");
                    break;
            }

            // Each platform path that gets past the checks above closes the sheet here.
            fragment.dismissAllowingStateLoss();
        }
    }

    /**
     * Forwards permission results so the helper can call onStoragePermissionResult.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * A denied permission does nothing and leaves the sheet open.
     */
    private void onStoragePermissionResult(boolean granted) {
        if (granted) {
            downloadCover(shareInfo);
        }
    }

    public void setStatParam(String statParam) {
        this.statParam = statParam;
    }
}
