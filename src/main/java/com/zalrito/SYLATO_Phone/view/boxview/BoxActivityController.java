/*
 * Turns user actions and incoming intents on a host Activity into launches of other screens:
 * articles, features, blocks, channels, channel list and search, recommendations, and push-driven
 * pages. Special articles go through an install handler and an optional confirm dialog before
 * OpenDispatcher routes them. The cover screen is a round trip: openCover starts it with
 * REQUEST_AD, the host must forward onActivityResult to handleActivityResult, and result code
 * 10001 rebuilds a channel from the returned extras and opens it. checkCacheSize reads and updates
 * CacheManager state so a storage-permission prompt is shown at most twice.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.articlepro.ImmersiveOptions;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelIntegrationArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.channellist.ChannelListActivity;
import com.zalrito.SYLATO_Phone.view.components.CustomToast;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallHandler;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallModel;
import com.zalrito.SYLATO_Phone.view.cover.CoverActivity;
import com.zalrito.SYLATO_Phone.view.feature.FeatureContentActivity;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureProActivity;
import com.zalrito.SYLATO_Phone.view.push.LoadingActivity;
import com.zalrito.SYLATO_Phone.view.push.PushArticleActivity;

import ads.ActionRouter;
import ads.ContentOpener;
import ads.OpenDispatcher;
import app.analytics.OpenSource;
import app.block.BlockManager;
import app.channel3.ChannelOpenType;
import app.channel3.ChannelOpener;
import app.config.CacheManager;
import ui.dialog.ConfirmDialog;
import permission.PermissionHelper;
import push.PushIntentHelper;
import app.touch2.TouchTracker;
import app.util.FileSizeUtils;

import java.util.List;

public class BoxActivityController {
    /**
     * Host activity used to start screens, show dialogs and read strings; only openChannelList and
     * openSearch check it for null.
     */
    Activity activity;

    final String tag = "BoxActivityController";

    public BoxActivityController(Activity activity) {
        this.activity = activity;
    }

    /**
     * The dialog is shown before its message and buttons are set. Only the yes button proceeds to
     * openSpecialInfo; no and the checkbox callback do nothing, so dismissing leaves the item
     * unopened.
     */
    private void showOpenConfirm(final SpecialInfoModel specialInfo, final ArticleModel article, final ChannelModel channel, final ChannelUrlModel channelUrl, final List<ChannelShareModel> shareInfoList, final String channelPK, final String articlePk) {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.showDialog();
        confirmDialog.setMessage(specialInfo.getOpen_confirm());
        confirmDialog.setYesButtonTextRes(R.string.ad_info_yes);
        confirmDialog.setNoButtonTextRes(R.string.ad_info_no);
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onClickYes(View view) {
                openSpecialInfo(specialInfo, article, channel, channelUrl, shareInfoList, channelPK, articlePk);
            }

            @Override
            public void onClickNo(View view) {
            }

            @Override
            public void onClickCheck(boolean isChecked, View checkView) {
            }
        });
    }

    /**
     * Passes flag 1 to CoverActivity when animation is wanted and 3 otherwise, and requests a
     * result under REQUEST_AD so handleActivityResult can pick it up. overridePendingTransition(0,
     * 0) turns off the default window transition.
     */
    static void openCover(Activity activity, boolean needDoAnim) {
        int flag = needDoAnim ? 1 : 3;
        Intent goToAdIntent = CoverActivity.newIntent(flag, activity);
        activity.startActivityForResult(goToAdIntent, REQUEST_AD);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * ChannelOpener decides the open type from the model. Any type without its own case falls to
     * the default branch, which opens with subscription and passes whether BlockManager has this
     * channel's pk blocked.
     */
    private void dispatchChannel(ChannelModel channelModel) {
        ChannelOpenType channelOpenType = ChannelOpener.getOpenType(channelModel);
        switch (channelOpenType) {
            case isToOlypimc:
                ChannelOpener.showNotSupported(activity, channelModel);
                break;
            case isToPhotoNews:
                ChannelOpener.openPicNews(activity, channelModel);
                break;
            case isToWeb:
                ChannelOpener.openWebShow(activity, channelModel.getApi_url(), channelModel.getWeb_show_arg(), channelModel.isNeedUserInfo());
                break;
            case isToTopicChannel:
                ChannelOpener.openFeatureChannel(activity, channelModel);
                break;
            case isToFlock:
                ChannelOpener.openFlockChannel(activity, channelModel, "subscription"
                );
                break;
            default:
                ChannelOpener.openWithSubscribe(activity, channelModel, BlockManager.getInstance().isBlocked(channelModel.getPk()), OpenSource.OpenDefault);
                break;
        }
    }

    private void openSpecialInfo(SpecialInfoModel specialInfo, ArticleModel article, ChannelModel channel, ChannelUrlModel channelUrl, List<ChannelShareModel> shareInfo, String channelPK, String articlePk) {
        OpenDispatcher.dispatchSpecial(new ActionRouter(activity), specialInfo, article, channel, channelUrl, shareInfo, channelPK, articlePk);
    }

    /**
     * Request code shared by openCover and handleActivityResult; both must use the same value for
     * the cover result to be recognised.
     */
    private static final int REQUEST_AD = 10000;

    /**
     * Ignores every other request code and every result code but 10001 for the cover request.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_AD == requestCode) {
            if (10001 == resultCode) {
                restoreChannelFromIntent(data);
            }
        }
    }

    /**
     * Builds a minimal ChannelModel from four extras (title, pk, api_url, data_type); missing
     * extras become null fields. A null intent or intent without extras opens nothing.
     */
    private void restoreChannelFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        ChannelModel channelModel = new ChannelModel();
        channelModel.setTitle(bundle.getString("title"));
        channelModel.setPk(bundle.getString("pk"));
        channelModel.setApi_url(bundle.getString("api_url"));
        channelModel.setData_type(bundle.getString("data_type"));
        new ActionRouter(activity).openChannel(channelModel, OpenSource.OpenDefault);
    }

    protected void handlePushIntent(Intent intent) {
        // When bit 0x4000 of the intent's flags is set the intent is not treated as a push at all.
        if ((intent.getFlags() & 0x4000) == 0x4000) {
            return;
        }

        Bundle bundle = intent.getExtras();
        // Only intents carrying isPush = true are handled.
        if (bundle == null || !(bundle.getBoolean("isPush", false))) {
            return;
        }
        Intent runIntent = new Intent();
        String pushType = bundle.getString("type");
        // All original extras are copied onto the new intent before it is built or retargeted.
        runIntent.putExtras(bundle);
        boolean isFromUrl = bundle.getBoolean("isFromUrl", false);
        if (!isFromUrl) {
            // The helper may return null, in which case the check below starts nothing.
            runIntent = PushIntentHelper.buildPushIntent(runIntent, bundle, activity);
        } else {
            // A URL-origin push of type "b" opens a block by its pk instead of an article page.
            if ("b".equals(pushType)) {
                openBlockFromThirdParty(bundle.getString("pk"), activity);
                return;
            }
            runIntent.setClass(activity, PushArticleActivity.class);
        }

        if (runIntent != null) {
            activity.startActivity(runIntent);
            ActivityTransitions.pushLeftIn(activity);
        }
    }

    /**
     * 200 MiB, that is 209,715,200 bytes.
     */
    final static long MAX_CACHE_SIZE = 200 * 1024 * 1024;

    /**
     * currentCacheSize is in bytes; cacheSize is the same value in KB for the tip text. A prompt
     * needs all of: size above MAX_CACHE_SIZE, isCleared false, and fewer than two earlier
     * prompts. If a size was recorded before, the new size must exceed it by more than 100 MiB:
     * with 250 MiB recorded, 300 MiB gives no prompt and 360 MiB does. Each prompt records the
     * size, sets isCleared and raises the count, so while isCleared stays true no further prompt
     * is shown.
     */
    void checkCacheSize(long currentCacheSize) {
        CacheManager cacheManager = CacheManager.getInstance(activity);
        boolean isCleared = cacheManager.isCleared();
        int clearCount = cacheManager.getClearCount();
        long cacheSize = currentCacheSize / 1024;
        StringBuilder sb = new StringBuilder();
        sb.append("当前缓存的大小-》 ");
        sb.append(cacheSize);
        sb.append("kb");
        if (currentCacheSize > MAX_CACHE_SIZE && !isCleared && clearCount < 2) {
            long lastClearSize = cacheManager.getLastClearSize();
            if (lastClearSize <= 0 || (currentCacheSize > lastClearSize + (MAX_CACHE_SIZE / 2))) {//last 申请过，新的申请信息必须要比上次多
                cacheManager.setLastClearSize(currentCacheSize);
                cacheManager.setCleared(true);
                cacheManager.setClearCount(clearCount + 1);
                String fileSize = FileSizeUtils.formatSizeWhole(cacheSize);
                String tip = String.format(activity.getString(R.string.sylato_permission_external_tip_for_cache), fileSize);
                PermissionHelper.request(activity, 1, -1, tip);
            }
        }

    }

    /**
     * Request code for article and feature screens opened for a result.
     */
    static final int REQUEST_CHANNEL_ITEM = 10;

    /**
     * Does nothing unless the article has special info. The pk comes from the block info when
     * present and from blockId otherwise; the block_info extra is put even when it is null.
     */
    public void openBlock(ArticleModel articleModel, String blockId) {
        SpecialInfoModel specialInfoModel = articleModel.getSpecial_info();
        if (specialInfoModel == null) {
            return;
        }
        BlockInfoModel blockInfoModel = specialInfoModel.getBlock_info();
        String specialPk = blockInfoModel != null ? blockInfoModel.getPk() : blockId;
        Intent intent = new Intent(activity, FeatureProActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("block_info", blockInfoModel);
        bundle.putString("pk", specialPk);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        ActivityTransitions.pushLeftIn(activity);
    }

    /**
     * Note the naming: pk is sent as channel_pk and currentPk as pk. The options bundle is merged
     * last, so any key it shares with the extras above replaces them. pos is only added when
     * channelPos is non-empty.
     */
    public void openArticleContent(ChannelModel channelModel, String pk, String currentPk, int requestId, ImmersiveOptions options, String channelPos) {
        Intent intent = new Intent(activity, ChannelIntegrationArticleContentActivity.class);
        intent.putExtra("page", requestId);
        intent.putExtra("pk", currentPk);
        intent.putExtra("channel_pk", pk);
        intent.putExtra("channelmodel", (Parcelable) channelModel);

        if (!TextUtils.isEmpty(channelPos)) {
            intent.putExtra("pos", channelPos);
        }
        intent.putExtras(options.toBundle());
        activity.startActivityForResult(intent, REQUEST_CHANNEL_ITEM);
        ActivityTransitions.pushLeftIn(activity);
    }

    /**
     * Opens a feature page for a result under REQUEST_CHANNEL_ITEM; pos and pos_id are added only
     * when non-empty.
     */
    public void openFeature(String pk, int requestId, String channelPos, String posId) {
        Intent articleActivityIntent = new Intent(activity, FeatureContentActivity.class);
        articleActivityIntent.putExtra("page", requestId);
        articleActivityIntent.putExtra("pk", pk);
        if (!TextUtils.isEmpty(channelPos)) {
            articleActivityIntent.putExtra("pos", channelPos);
        }
        if (!TextUtils.isEmpty((posId))) {
            articleActivityIntent.putExtra("pos_id", posId);
        }
        activity.startActivityForResult(articleActivityIntent, REQUEST_CHANNEL_ITEM);
        ActivityTransitions.pushLeftIn(activity);
    }


    public void onStop() {
    }

    public void openChannelList() {
        if (activity != null) {
            activity.startActivity(ChannelListActivity.newIntent(activity, 0));
            ActivityTransitions.pushLeftIn(activity);
        }
    }

    /**
     * Opens the channel list on its search page, with no preset keyword.
     */
    public void openSearch() {
        if (activity != null) {
            activity.startActivity(ChannelListActivity.newSearchIntent(activity, null, null));
            ActivityTransitions.pushLeftIn(activity);
        }
    }

    /**
     * Order matters: an article with no special info is ignored, then the install handler may
     * consume the click and stop here, and only after that is a non-empty open_confirm shown as a
     * dialog. tagInfo and groupName fill the channelPK and articlePk positions of the dispatch
     * call.
     */
    public void openArticleSpecial(ArticleModel articleModel, ChannelModel channelModel, ChannelUrlModel channelUrl, List<ChannelShareModel> channelShareInfo, String tagInfo, String groupName, TouchTracker touchTracker) {
        SpecialInfoModel specialInfoModel = articleModel.getSpecial_info();
        if (specialInfoModel == null) {
            return;
        }

        if (DspInstallHandler.getInstance().handleDspClick(activity
                , DspInstallModel.newBuilder(articleModel).build(), touchTracker)) {
            return;
        }

        String openConfirm = specialInfoModel.getOpen_confirm();
        if (openConfirm != null && !TextUtils.isEmpty(openConfirm)) {
            showOpenConfirm(specialInfoModel, articleModel, channelModel, channelUrl, channelShareInfo, tagInfo, groupName);
        } else {
            openSpecialInfo(specialInfoModel, articleModel, channelModel, channelUrl, channelShareInfo, tagInfo, groupName);
        }
    }

    /**
     * A channel that requires web and whose pk has no bound social account opens in a web browser;
     * every other channel goes through dispatchChannel.
     */
    public void openChannel(ChannelModel channelModel) {
        if (channelModel.isRequireWeb() && !SocialAccountUtils.isBindByPk(channelModel.getPk(), activity)) {
            ChannelOpener channelOpener = new ChannelOpener();
            channelOpener.openWebBrowser(activity, channelModel);
        } else {
            dispatchChannel(channelModel);
        }
    }

    /**
     * An empty or null pk shows a short toast at the bottom centre and opens nothing. The intent
     * is built with the given context but started from the host activity.
     */
    public void openBlockFromThirdParty(String blockPk, Context context) {
        new StringBuilder().append("openBlockFromThirdApp blockpk = ").append(blockPk);
        if (TextUtils.isEmpty(blockPk)) {
            CustomToast customToast = new CustomToast(context);
            customToast.show(context.getString(R.string.illegal_param_from_third_app), Toast.LENGTH_SHORT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            return;
        }
        // LoadingActivity receives the pk under the key blockPk.
        Intent openBlockIntent = new Intent(context, LoadingActivity.class);
        openBlockIntent.putExtra("blockPk", blockPk);
        activity.startActivity(openBlockIntent);
    }

    /**
     * Delegates entirely to ContentOpener, passing null for its third argument.
     */
    public void openRecommend(RecommendItemModel recommendItemModel) {
        ContentOpener.openItem(recommendItemModel, activity, null);
    }
}
