/*
 * Static helpers for the share flow around social accounts. One turns a not-logged-in web service
 * result into an OutDateDialogActivity launch, one starts a login or web-browser route for an
 * account pk, and one checks whether a pk is bound. defaultChannel is mutable static state that
 * shareViaWebBrowser reads when no pk is given.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zalrito.future.R;

import app.http.WebServiceResult;
import app.login.SnsLoginLauncher;

import com.zalrito.SYLATO_Phone.manager.sso.SocialLoginFacade;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.components.dialog.OutDateDialogActivity;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;

public class ShareNavigator {
    public static ChannelModel defaultChannel;

    /**
     * @return 是否出现了登录错误弹窗
     */
    public static boolean showOutDateIfNeeded(WebServiceResult webServiceResult, Context context, Bundle args) {
        // The dialog receives the bound pk as "snsPk" plus all caller args. FLAG_ACTIVITY_NEW_TASK
        // lets a non-Activity context start it.
        if (webServiceResult.isNotLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("snsPk", webServiceResult.getBindPk());
            intent.putExtras(args);
            intent.setClass(context, OutDateDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * 使用web浏览器分享
     */
    public static void shareViaWebBrowser(String snsPk, Context context, int requestCode, Bundle args) {
        // Two pk values get their own login flows. Any other pk, including null, opens the
        // channel's web page in WebBrowserBaseActivity.
        if ("100000".equals(snsPk)) {
            SnsLoginLauncher.startSsoLogin(context, requestCode);
        } else if ("400005".equals(snsPk)) {

            SocialAccountModel modelByPK = SocialAccountUtils.getAccountByPk(snsPk, context);
            // For this pk the account and its block info must both exist, though only their
            // presence is checked before the QZone login starts.
            if (modelByPK == null) return;

            ChannelModel channelModel = modelByPK.getBlock_info();
            if (channelModel == null) return;
            new SocialLoginFacade().loginQZone(context, requestCode);
        } else {
            Intent intent = new Intent(context, WebBrowserBaseActivity.class);
            Bundle bundle = new Bundle();
            ChannelModel channelModel = null;
            // The caller's args are nested under "continueShare" inside the outer "bundle" extra.
            bundle.putBundle("continueShare", args);
            if (snsPk != null) {
                SocialAccountModel modelByPK = SocialAccountUtils.getAccountByPk(snsPk, context);
                if (modelByPK == null) return;

                channelModel = modelByPK.getBlock_info();
                modelByPK.getLogin_url();
            } else {
                // With no pk the static defaultChannel is used, so it must be set beforehand or
                // the method returns without navigating.
                channelModel = defaultChannel;
            }
            if (channelModel == null) return;
            bundle.putSerializable("channelModel", channelModel);
            intent.putExtra("bundle", bundle);
            String webUrl = channelModel.getWeb_url();
            // A missing account, channel or web URL ends the call before any activity starts. The
            // context must be an Activity for the launch that follows.
            if (webUrl == null) return;
            intent.putExtra("url", webUrl);
            ((Activity) context).startActivityForResult(intent, requestCode);
            ((Activity) context).overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
        }
    }

    public static boolean isBound(String snsPk, Context context) {
        return SocialAccountUtils.isBindByPk(snsPk, context);
    }
}
