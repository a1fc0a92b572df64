/*
 * Shows a share menu for a flock item and performs the share action the user picks from it. The
 * share data arrives as a nested Bundle under "params_bundle_key", which newInstance stores and
 * onCreate and the event handler read back. Menu choices come in as ArticleEntry events on the
 * default EventBus; the fragment registers on attach, unregisters on detach, and ignores events
 * whose source is not fromFlockShare. Each handled choice dispatches to ShareHelper,
 * ShareImageTask, FlockPosterActivity or an external poster listener, logs a FlockStatTracker
 * event for most targets, then dismisses the menu.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.CustomShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockPosterModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.modules.flock.views.FlockPosterActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;
import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask;
import com.zalrito.SYLATO_Phone.view.components.CustomToast;
import com.zalrito.SYLATO_Phone.view.featurepro.ShareParams;
import com.zalrito.SYLATO_Phone.view.life.CommonShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.post.ShareImageTask;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;
import com.zalrito.SYLATO_Phone.view.share.ShareNavigator;

import java.util.ArrayList;

import app.event.ArticleEntry;
import app.util.NetworkUtils;
import de.greenrobot.event.EventBus;

public class FlockShareFragment extends CommonShareMenuFragment {

    /**
     * Optional, set by the host. When it is null, the WeChat Friends choice falls back to sharing
     * an image even if a poster is available.
     */
    private OnPosterSelectedListener posterListener;

    /**
     * The origin type is stored as the enum name fromFlockShare, the same source that
     * onEventMainThread filters on.
     */
    public static FlockShareFragment newInstance(Bundle shareBundle) {
        FlockShareFragment shareFragment = new FlockShareFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("params_bundle_key", shareBundle);
        bundle.putString("arg_share_origin_type_key", ArticleEntry.EntrySource.fromFlockShare.name());
        shareFragment.setArguments(bundle);
        shareFragment.setRetainInstance(false);
        return shareFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The guard prevents a second registration if the fragment is attached again without being
        // detached in between.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlockPosterModel posterModel;
        Bundle bundle = getArguments().getBundle("params_bundle_key");
        if (bundle != null) {
            posterModel = bundle.getParcelable("KEY_SHARE_POSTER_MODEL");
            // The poster entry is added to the panel only when a poster model exists and reports
            // isPosterShow(); a missing nested bundle or model leaves the menu unchanged.
            if (posterModel != null && posterModel.isPosterShow()) {
                showAtPanelInternal(ShareMenuItem.isFLockPoster);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread for every ArticleEntry posted to the default bus. The guards below
     * decide whether this fragment acts and dismisses itself.
     */
    public void onEventMainThread(ArticleEntry entryEvent) {
        // The connectivity check comes before the source filter, so while offline the toast
        // appears for an ArticleEntry from any source.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            CustomToast customToast = new CustomToast(getActivity());
            customToast.show(getString(R.string.webservice_network_exception), 0, Gravity.BOTTOM);
            return;
        }
        // Other share menus post the same event type, so only events tagged fromFlockShare are
        // handled here.
        if (getActivity() == null || getArguments() == null || entryEvent.source != ArticleEntry.EntrySource.fromFlockShare) {
            return;
        }

        if (getContext() == null) {
            return;
        }

        Bundle shareMenuArgs = getArguments().getBundle("params_bundle_key");
        if (shareMenuArgs == null) {
            return;
        }

        ShareParams shareParams = new ShareParams();
        shareParams.readFromBundle(shareMenuArgs);

        // The local names differ from the getters: share_qzone holds the title and
        // share_wechat_friend holds the content. The switch below passes them on under those
        // names.
        String block = shareParams.getTopicPk();
        String share_qzone = shareParams.getTitle();
        String share_timeline = shareParams.getTimeline();
        String share_wechat_friend = shareParams.getContent();
        String share_url = shareParams.getShareUrl();
        String share_img = shareParams.getIconUrl();
        boolean isShareWap = shareParams.isShareWap();
        ShareMenuItem shareItem = entryEvent.owner;
        FlockPosterModel posterModel = shareMenuArgs.getParcelable("KEY_SHARE_POSTER_MODEL");
        switch (shareItem) {
            case isWeChat:
                // Wap shares send a custom info model built from the share fields. Other shares
                // render an image through ShareImageTask and are the only WeChat path that is
                // tracked.
                if (isShareWap) {
                    CustomShareInfoModel shareInfoModel = new CustomShareInfoModel();
                    shareInfoModel.setShareTitle(share_qzone);
                    shareInfoModel.setShareDesc(share_wechat_friend);
                    shareInfoModel.setShareTimeLineDesc(share_timeline);
                    shareInfoModel.setShareUrl(share_url);
                    shareInfoModel.setSharePic(share_img);
                    ShareHelper.shareCustomInfo(getActivity(), shareInfoModel, null);
                } else {
                    new ShareImageTask(getActivity(), ShareMenuItem.isWeChat, CreditStatTask.CreditActionType.isShareArticle, shareParams).execute();
                    FlockStatTracker.trackEvent(getContext(), "ShareZhaduiToWeChat", "");
                }
                break;
            case isWeChatFriends:
                // The poster goes to the listener only when all three conditions hold. The Moment
                // tracking event fires in either branch.
                if (shareParams.isShowPoster() && posterModel != null && posterListener != null) {
                    posterListener.onPosterSelected(posterModel);
                } else {
                    new ShareImageTask(getActivity(), ShareMenuItem.isWeChatFriends, CreditStatTask.CreditActionType.isShareArticle, shareParams).execute();
                }
                FlockStatTracker.trackEvent(getContext(), "ShareZhaduiToMoment", "");
                break;
            case isTecentQQ:
                ShareHelper.shareToWeChatDefault(getActivity(), share_timeline, share_wechat_friend, share_url, share_img, block);
                FlockStatTracker.trackEvent(getContext(), "ShareZhaduiToQQ", "");
                break;
            case isQQZone:
                ArrayList<String> qq_imgs = new ArrayList<>();
                // An empty icon URL produces an empty image list rather than a list holding an
                // empty string.
                if (!TextUtils.isEmpty(share_img)) {
                    qq_imgs.add(share_img);
                }
                ShareHelper.shareWithImagesDefault(getActivity(), share_qzone, share_wechat_friend, share_url, qq_imgs, block);
                break;
            case isSina:
                FlockStatTracker.trackEvent(getContext(), "ShareZhaduiToWeibo", "");
                // The same pk string is used to build the bundle, to check binding and to look up
                // the account.
                String pk = "100000";
                Bundle bundle = ShareHelper.buildShareBundle(pk, block, share_qzone, share_url, share_img);
                // For a bound account, the post is sent only if the account lookup also succeeds.
                // With no bound account, the account-based share screen is opened with the same
                // bundle.
                if (ShareNavigator.isBound("100000", getActivity())) {
                    SocialAccountModel accountModel = SocialAccountUtils.getAccountByPk(pk, getActivity());
                    if (accountModel != null) {
                        ShareHelper.shareTopicPost(this.getActivity(), bundle, accountModel);
                    }
                } else {
                    ShareHelper.startShareActivityForAccount(getActivity(), bundle, "100000", null);
                }
                break;
            case isFLockPoster:
                // Without a poster model, nothing is started or tracked, but the menu is still
                // dismissed.
                if (posterModel != null) {
                    FlockStatTracker.trackEvent(getContext(), "ShareZhaduiCard", "");
                    FlockPosterActivity.start(getContext(), posterModel);
                }
                break;
            case isCopyUrl:
                copyUrl(share_url);
                FlockStatTracker.trackEvent(getContext(), "ShareZhaduiLink", "");
                break;
            default:
                break;
        }
        // Reached after every case, including unhandled items, but not after any of the early
        // returns above.
        dismiss();
    }

    private void copyUrl(String url) {
        ShareHelper.copyToClipboard(getContext(), url);
    }

    public void setPosterListener(OnPosterSelectedListener posterListener) {
        this.posterListener = posterListener;
    }

    /**
     * Implemented by the host to take over poster sharing from the WeChat Friends choice; the
     * model passed in is never null.
     */
    public interface OnPosterSelectedListener {
        void onPosterSelected(@NonNull FlockPosterModel posterModel);
    }
}
