/*
 * Share menu for the slide ad. newInstance packs a ShareParams bundle and marks the share origin
 * as fromEvroVan. While attached, the fragment is registered with EventBus and handles
 * ArticleEntry events on the main thread. When the network is available, it reads the stored
 * parameters, dispatches to the WeChat, QQ, QZone or Sina share path chosen by event.owner, and
 * then dismisses itself.
 */
package com.zalrito.SYLATO_Phone.view.hot;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;
import com.zalrito.SYLATO_Phone.view.featurepro.ShareParams;
import com.zalrito.SYLATO_Phone.view.life.CommonShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.post.ShareImageTask;
import com.zalrito.SYLATO_Phone.view.share.ShareNavigator;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;

import app.event.ArticleEntry;

import de.greenrobot.event.EventBus;

import app.util.DialogHelper;
import app.util.NetworkUtils;

import java.util.ArrayList;

/**
 * Share menu for the slide ad. It reacts only to ShareEvents whose source is fromEvroVan.
 */
public class EvroVanShareFragment extends CommonShareMenuFragment {

    /**
     * The caller's ShareParams bundle is stored under "params_bundle_key", which onEventMainThread
     * reads back. The instance is not retained across configuration changes.
     */
    public static EvroVanShareFragment newInstance(Bundle params) {
        final EvroVanShareFragment f = new EvroVanShareFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelable("params_bundle_key", params);
        bundle.putString("arg_share_origin_type_key", ArticleEntry.EntrySource.fromEvroVan.name());
        f.setArguments(bundle);
        f.setRetainInstance(false);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The registration check keeps a repeated attach from registering twice, and onDetach
        // unregisters so events stop once the fragment leaves.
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

    @SuppressWarnings("unused")
    public void onEventMainThread(ArticleEntry event) {
        if (event.source != ArticleEntry.EntrySource.fromEvroVan) {
            return;
        }
        // Without a context, no toast or share can run, so the event is dropped.
        if (getContext() == null) return;
        //必须判断网络
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            // On a network failure, a toast is shown and the menu stays open.
            DialogHelper.showToast(getString(R.string.webservice_network_exception), Gravity.BOTTOM, getContext());
            return;
        }
        ShareParams params = new ShareParams();
        // Requires the arguments set by newInstance.
        params.readFromBundle(getArguments().getBundle("params_bundle_key"));

        // The topic pk from the parameters is passed to the share helpers as the message format
        // argument.
        String shareMsgFormat = params.getTopicPk();
        String titleStr = params.getTitle();
        String contentStr = params.getContent();
        String urlStr = params.getShareUrl();
        String imgUrlStr = params.getIconUrl();

        switch (event.owner) {
            //微信好友
            case isWeChatFriends:
                // The static articleShareHelper is set before each share call. Both WeChat targets
                // build their content through ShareImageTask with the full params.
                ShareHelper.articleShareHelper = ShareMenuItem.isWeChatFriends;
                new ShareImageTask(getContext(), ShareHelper.articleShareHelper, null, params).execute();
                break;
            //微信
            case isWeChat:
                ShareHelper.articleShareHelper = ShareMenuItem.isWeChat;
                new ShareImageTask(getContext(), ShareHelper.articleShareHelper, null, params).execute();
                break;
            //QQ
            case isTecentQQ:
                ShareHelper.articleShareHelper = ShareMenuItem.isTecentQQ;
                ShareHelper.shareWeixinMessage(getContext(), titleStr, contentStr, urlStr, imgUrlStr, shareMsgFormat, null);
                break;
            //QQ空间
            case isQQZone:
                ShareHelper.articleShareHelper = ShareMenuItem.isQQZone;
                // The QZone image list is empty when the icon URL is empty.
                ArrayList<String> images = new ArrayList<>();
                if (!TextUtils.isEmpty(imgUrlStr)) {
                    images.add(imgUrlStr);
                }
                ShareHelper.shareWithImages(getContext(), titleStr, contentStr, urlStr, images, shareMsgFormat, null);
                break;
            case isSina: {
                ShareHelper.articleShareHelper = ShareMenuItem.isSina;
                // Sina shares use account pk "100000". A bound account posts directly with the
                // stored account model, and an unbound one starts the share activity for that
                // account.
                Bundle shareBundle = ShareHelper.buildShareBundle("100000", shareMsgFormat, titleStr, urlStr, imgUrlStr);
                if (ShareNavigator.isBound("100000", getContext())) {
                    SocialAccountModel accountModel = SocialAccountUtils.getAccountByPk("100000", getContext());
                    ShareHelper.shareTopicPost(getContext(), shareBundle, accountModel);
                } else {
                    ShareHelper.startShareActivityForAccount(getContext(), shareBundle, "100000", null);
                }
            }
            break;
            // Other owners share nothing, but the menu is still dismissed.
            default:
                break;

        }
        // Dismissing with state loss allowed avoids an exception when the host's state has already
        // been saved.
        dismissAllowingStateLoss();
    }
}
