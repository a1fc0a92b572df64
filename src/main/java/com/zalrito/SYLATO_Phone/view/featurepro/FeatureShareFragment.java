/*
 * Share menu for a feature topic. newInstance nests the caller's share-parameter bundle in the
 * fragment arguments and marks the share origin as fromFeature. While attached, the fragment is
 * registered on the default EventBus. When an ArticleEntry arrives, it checks the network, then
 * handles entries from the feature source. For those it rebuilds ShareParams from the nested
 * bundle, logs a FeatureShare stat, and dispatches to the chosen channel before dismissing the
 * menu.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import app.analytics.StatsManager;
import de.greenrobot.event.EventBus;
import app.util.NetworkUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask;
import com.zalrito.SYLATO_Phone.view.components.CustomToast;
import com.zalrito.SYLATO_Phone.view.life.CommonShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.post.ShareImageTask;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;
import com.zalrito.SYLATO_Phone.view.share.ShareNavigator;

import java.util.ArrayList;

import app.event.ArticleEntry;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;

public class FeatureShareFragment extends CommonShareMenuFragment {

    public static FeatureShareFragment newInstance(Bundle bundle) {
        FeatureShareFragment fragment = new FeatureShareFragment();
        Bundle args = new Bundle();
        // The nested bundle is stored under this key, and onEventMainThread reads it back with the
        // same key.
        args.putParcelable("params_bundle_key", bundle);
        args.putString("arg_share_origin_type_key", ArticleEntry.EntrySource.fromFeature.name());
        fragment.setArguments(args);
        // The fragment is not kept across configuration changes, so it is rebuilt from its
        // arguments.
        fragment.setRetainInstance(false);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The isRegistered check avoids registering the same fragment twice if onAttach runs
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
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
     * EventBus of this package delivers events to methods named onEventMainThread on the main
     * thread.
     */
    public void onEventMainThread(ArticleEntry articleEntry) {
        // With no connection a toast is shown and the menu stays open, whatever the entry's
        // source.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            CustomToast customToast = new CustomToast(getActivity());
            customToast.show(getString(R.string.webservice_network_exception), 0, Gravity.BOTTOM);
            return;
        }
        //分享
        if (getActivity() == null) {
            return;
        }

        // Entries from other sources are ignored, and the menu is not dismissed for them.
        if (articleEntry.source == ArticleEntry.EntrySource.fromFeature && getContext() != null) {
            ShareParams shareParams=new ShareParams();
            shareParams.readFromBundle(getArguments().getBundle("params_bundle_key"));
            String topicPk = shareParams.getTopicPk();
            String title = shareParams.getTitle();
            String timeline = shareParams.getTimeline();
            String content = shareParams.getContent();
            String shareUrl = shareParams.getShareUrl();
            String iconUrl = shareParams.getIconUrl();

            switch (articleEntry.owner) {
                case isWeChat:
                    StatsManager.getInstance().logEvent(getActivity(), "FeatureShare", "WeChat");
                    // Both WeChat targets hand the full ShareParams to ShareImageTask, tagged with
                    // the share-article credit action.
                    ShareImageTask task = new ShareImageTask(getActivity(), ShareMenuItem.isWeChat, CreditStatTask.CreditActionType.isShareArticle, shareParams);
                    task.execute();
                    break;
                case isWeChatFriends:
                    StatsManager.getInstance().logEvent(getActivity(), "FeatureShare", "WeChatFriends");
                    ShareImageTask task2 = new ShareImageTask(getActivity(), ShareMenuItem.isWeChatFriends, CreditStatTask.CreditActionType.isShareArticle, shareParams);
                    task2.execute();
                    break;
                case isTecentQQ:
                    StatsManager.getInstance().logEvent(getActivity(), "FeatureShare", "TecentQQ");
                    ShareHelper.shareToWeChatDefault(getActivity(), timeline, content, shareUrl, iconUrl, topicPk);
                    break;
                case isQQZone:
                    StatsManager.getInstance().logEvent(getActivity(), "FeatureShare", "QQZone");
                    ArrayList<String> icons = new ArrayList<>();
                    // With no icon URL, the QQ Zone share goes out with an empty image list.
                    if (!TextUtils.isEmpty(iconUrl))
                        icons.add(iconUrl);
                    ShareHelper.shareWithImagesDefault(getActivity(), title, content, shareUrl, icons, topicPk);
                    break;
                case isSina:
                    StatsManager.getInstance().logEvent(getActivity(), "FeatureShare", "Sina");
                    String socialPk = "100000";
                    Bundle bundle = ShareHelper.buildShareBundle(socialPk, topicPk, title, shareUrl, iconUrl);
                    // If an account is bound for socialPk, the topic is posted directly with that
                    // account; otherwise the share activity is started for that socialPk.
                    if (ShareNavigator.isBound(socialPk, getActivity())) {
                        SocialAccountModel socialAccountModel = SocialAccountUtils.getAccountByPk(socialPk, getActivity());
                        ShareHelper.shareTopicPost(getActivity(), bundle, socialAccountModel);
                    } else {
                        ShareHelper.startShareActivityForAccount(getActivity(), bundle, socialPk, null);
                    }

                    break;
                case isCopyUrl:
                    copyUrl(shareUrl);
                    break;
                case isMoreShare:
                    shareWithText(timeline, shareUrl);
                    break;
            }
            // Any entry from the feature source dismisses the menu, including owners with no
            // matching case.
            dismiss();
        }
    }

    private void copyUrl(String url) {
        ShareHelper.copyToClipboard(getContext(), url);
    }

    private void shareWithText(String timeline, String shareUrl) {
        // The shared text is the timeline, one space, then the URL; for example, "Weekly picks"
        // and a URL become "Weekly picks " followed by that URL.
        String shareText = timeline + " " + shareUrl;
        ShareHelper.shareMoreWithText(getContext(), shareText);
    }
}
