/*
 * A pop-up panel of browser actions (copy link, open elsewhere, back, forward, refresh, share and
 * two share_wechat items) that reports each tap to a WebBrowseActions listener and then asks a
 * PopupItemClickListener to dismiss. It is built from layout XML through its only constructor.
 * After inflation the owner calls setWebview and setListener, then initViews, which finds the
 * child views, wires clicks, hides the share_wechat items when the checked package is missing, and
 * applies day or night colors. Back and forward are drawn as available or greyed from the
 * WebView's history at that moment.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.article.content.commentpro.JudgeInstallUtil;

import app.executor.AppSettings;
import app.util.ViewEnableDelayer;

public class WebViewMoreView extends LinearLayout implements View.OnClickListener{
    /**
     * Read only by applyTheme to color back and forward; while null, those two keep their layout
     * styling.
     */
    private WebView webView = null;
    private TextView copyLinkView = null;
    private TextView useOtherWebView = null;
    private TextView backView = null;
    private TextView forwardView = null;
    private TextView refreshView = null;
    private TextView shareView = null;
    private TextView shareWechatFriendsView = null;
    private TextView shareWechatFriendView = null;
    /**
     * Receives the action for each tapped item; when null, taps do nothing but still dismiss the
     * popup.
     */
    private WebBrowseActions listener = null;
    /**
     * Told to dismiss after every tap.
     */
    private PopupItemClickListener popupItemClickListener = null;

    /**
     * Called with true after any item tap; this class never passes false.
     */
    public interface PopupItemClickListener{
        void onPopupDismiss(boolean needDismiss);
    }
    public void setPopupWindowItemClickListener(PopupItemClickListener listener){
        popupItemClickListener = listener;
    }

    /**
     * Must run after the layout children exist. Each findViewById result is used without a null
     * check, so the layout needs all eight item ids plus divider_1 to divider_7. Theme colors and
     * share_wechat visibility are computed once here, and nothing in this class refreshes them
     * later.
     */
    public void initViews() {
        copyLinkView = (TextView) findViewById(R.id.copy_link);
        useOtherWebView = (TextView) findViewById(R.id.use_otherweb);
        backView = (TextView) findViewById(R.id.back);
        forwardView = (TextView) findViewById(R.id.forward);
        refreshView = (TextView) findViewById(R.id.refresh);
        shareView = (TextView) findViewById(R.id.share);
        shareWechatFriendsView = (TextView) findViewById(R.id.share_wechat_friends);
        shareWechatFriendView = (TextView) findViewById(R.id.share_wechat_friend);
        copyLinkView.setOnClickListener(this);
        useOtherWebView.setOnClickListener(this);
        backView.setOnClickListener(this);
        forwardView.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        shareWechatFriendsView.setOnClickListener(this);
        shareWechatFriendView.setOnClickListener(this);
        updateWeChatVisibility();
        applyTheme();

    }

    /**
     * Can be set before or after initViews, since it is read only when a tap happens.
     */
    public void setListener(WebBrowseActions listener) {
        this.listener = listener;
    }

    /**
     * Call before initViews: applyTheme runs only from there, so a WebView set later never affects
     * the back and forward colors.
     */
    public void setWebview(WebView webview){
        this.webView = webview;
    }
    /**
     * Views are compared by identity in separate ifs. The eight fields hold distinct views, so at
     * most one action fires per tap. Every tap, even with no listener, ends by asking the popup to
     * close.
     */
    @Override
    public void onClick(View view) {
        // Hands the tapped view and the 500L value to ViewEnableDelayer before dispatching; the
        // instance is not kept.
        new ViewEnableDelayer(view, 500L);
        if (view == copyLinkView) {
            if (this.listener != null) {
                this.listener.onCopyLink();
            }
        }

        if (view == useOtherWebView) {
            if (this.listener != null) {
                this.listener.onOpenInOtherBrowser();
            }
        }

        if (view == backView) {
            if (this.listener != null) {
                this.listener.onGoBack();
            }

        }

        if (view == forwardView) {
            if (this.listener != null) {
                this.listener.onGoForward();
            }

        }

        if (view == refreshView) {
            if (this.listener != null) {
                this.listener.onRefresh();
            }
        }

        if (view == shareView) {
            if (this.listener != null) {
                this.listener.onShare();
            }
        }

        if (view == shareWechatFriendsView) {
            if (this.listener != null) {
                this.listener.onShareWeChatFriends();
            }

        }

        if (view == shareWechatFriendView) {
            if (this.listener != null) {
                this.listener.onShareWeChatFriend();
            }
        }
        // Always true, so every item closes the popup after its action.
        dispatchPopupClick(true);
    }

    /**
     * With no dismiss listener set, the action still runs but nothing here closes the popup.
     */
    private void dispatchPopupClick(boolean value) {
        if (this.popupItemClickListener != null) {
            this.popupItemClickListener.onPopupDismiss(value);
        }
    }


    /**
     * The (Context, AttributeSet) form is the one the layout inflater calls. It does not look up
     * children, which is why initViews is a separate call.
     */
    public WebViewMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    private void updateWeChatVisibility() {
        // Checks whether the package named in the call is installed; when it is not, both
        // share_wechat items are hidden together with divider_5 and divider_6, otherwise all four
        // are shown.
        boolean ok = JudgeInstallUtil.isInstallApp(getContext(), "com.tencent.mm");
        if (!ok) {
            shareWechatFriendsView.setVisibility(GONE);
            shareWechatFriendView.setVisibility(GONE);

            View divider5 = this.findViewById(R.id.divider_5);
            View divider6 = this.findViewById(R.id.divider_6);
            divider5.setVisibility(GONE);
            divider6.setVisibility(GONE);

        } else {
            shareWechatFriendsView.setVisibility(VISIBLE);
            shareWechatFriendView.setVisibility(VISIBLE);

            View divider5 = this.findViewById(R.id.divider_5);
            View divider6 = this.findViewById(R.id.divider_6);
            divider5.setVisibility(VISIBLE);
            divider6.setVisibility(VISIBLE);

        }
    }

    /**
     * Chooses night or day resources from AppSettings.isNightModel. The panel background, item
     * backgrounds, text color and divider color each have a night and a day variant, applied to
     * the same views in both branches.
     */
    private void applyTheme() {
        if (AppSettings.isNightModel(getContext())) {
            setBackgroundResource(R.drawable.webview_more_bg_new_night);
            if (this.refreshView != null) {
                this.refreshView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor_night));
                this.refreshView.setBackgroundResource(R.drawable.selector_web_more_item_bg_night);
            }

            if (this.copyLinkView != null) {
                this.copyLinkView.setBackgroundResource(R.drawable.selector_web_more_item_bg_night);
                this.copyLinkView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor_night));
            }

            if (this.useOtherWebView != null) {
                this.useOtherWebView.setBackgroundResource( R.drawable.selector_web_more_item_bg_night);
                this.useOtherWebView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor_night));
            }

            if (this.shareView != null) {
                this.shareView.setBackgroundResource( R.drawable.selector_web_more_item_bg_night);
                this.shareView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor_night));
            }

            if (this.shareWechatFriendsView != null) {
                this.shareWechatFriendsView.setBackgroundResource(R.drawable.selector_web_more_item_bg_night);
                this.shareWechatFriendsView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor_night));
            }

            if (this.shareWechatFriendView != null) {
                this.shareWechatFriendView.setBackgroundResource(R.drawable.selector_web_more_item_bg_night);
                this.shareWechatFriendView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor_night));
            }

            // Back uses the normal night text color when the WebView has history behind it and the
            // night unavailable color otherwise. The color is only a hint: tapping still reaches
            // the listener either way.
            if (this.webView != null) {
                if (this.webView.canGoBack()) {
                    this.backView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor_night));
                } else {
                    this.backView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_invalible_night));
                }
                this.backView.setBackgroundResource(R.drawable.selector_web_more_item_bg_night);
            }

            // Forward follows the same rule as back, using canGoForward.
            if (this.webView != null) {
                if (this.webView.canGoForward()) {
                    this.forwardView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor_night));
                } else {
                    this.forwardView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_invalible_night));
                }
                this.forwardView.setBackgroundResource(R.drawable.selector_web_more_item_bg_night);
            }

            // The seven dividers are recolored without null checks, so the layout must contain all
            // of them, including divider_5 and divider_6 even when hidden.
            View  divider1 = this.findViewById(R.id.divider_1);
            View  divider2 = this.findViewById(R.id.divider_2);
            View  divider3 = this.findViewById(R.id.divider_3);
            View  divider4 = this.findViewById(R.id.divider_4);
            View  divider5 = this.findViewById(R.id.divider_5);
            View  divider6 = this.findViewById(R.id.divider_6);
            View  divider7 = this.findViewById(R.id.divider_7);
            divider1.setBackgroundColor(this.getContext().getResources().getColor(R.color.webview_more_divider_night));
            divider2.setBackgroundColor(this.getContext().getResources().getColor(R.color.webview_more_divider_night));
            divider3.setBackgroundColor(this.getContext().getResources().getColor(R.color.webview_more_divider_night));
            divider4.setBackgroundColor(this.getContext().getResources().getColor(R.color.webview_more_divider_night));
            divider5.setBackgroundColor(this.getContext().getResources().getColor(R.color.webview_more_divider_night));
            divider6.setBackgroundColor(this.getContext().getResources().getColor(R.color.webview_more_divider_night));
            divider7.setBackgroundColor(this.getContext().getResources().getColor(R.color.webview_more_divider_night));

        } else {
            // Day branch applies the day drawables and colors to the same views as the night
            // branch.
            setBackgroundResource(R.drawable.webview_more_bg_new);
            if (this.refreshView != null) {
                this.refreshView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor));
                this.refreshView.setBackgroundResource(R.drawable.selector_web_more_item_bg);
            }

            if (this.copyLinkView != null) {
                this.copyLinkView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor));
                this.copyLinkView.setBackgroundResource(R.drawable.selector_web_more_item_bg);
            }

            if (this.useOtherWebView != null) {
                this.useOtherWebView.setBackgroundResource(R.drawable.selector_web_more_item_bg);
                this.useOtherWebView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor));
            }

            if (this.shareView != null) {
                this.shareView.setBackgroundResource(R.drawable.selector_web_more_item_bg);
                this.shareView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor));
            }

            if (this.shareWechatFriendsView != null) {
                this.shareWechatFriendsView.setBackgroundResource(R.drawable.selector_web_more_item_bg);
                this.shareWechatFriendsView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor));
            }
            if (this.shareWechatFriendView != null) {
                this.shareWechatFriendView.setBackgroundResource(R.drawable.selector_web_more_item_bg);
                this.shareWechatFriendView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor));
            }
            if (this.webView != null) {
                if (this.webView.canGoBack()) {
                    this.backView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor));
                } else {
                    // Day mode greys unavailable history with Color.GRAY rather than with a color
                    // resource.
                    this.backView.setTextColor(Color.GRAY);
                }
                this.backView.setBackgroundResource(R.drawable.selector_web_more_item_bg);
            }

            if (this.webView != null) {
                if (this.webView.canGoForward()) {
                    this.forwardView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor));
                } else {
                    this.forwardView.setTextColor(Color.GRAY);
                }
                this.forwardView.setBackgroundResource(R.drawable.selector_web_more_item_bg);
            }

            // Same divider rule as in night mode: all seven must exist in the layout.
            View  divider1 = this.findViewById(R.id.divider_1);
            View  divider2 = this.findViewById(R.id.divider_2);
            View  divider3 = this.findViewById(R.id.divider_3);
            View  divider4 = this.findViewById(R.id.divider_4);
            View  divider5 = this.findViewById(R.id.divider_5);
            View  divider6 = this.findViewById(R.id.divider_6);
            View  divider7 = this.findViewById(R.id.divider_7);
            divider1.setBackgroundColor(this.getContext().getResources().getColor(R.color.webview_more_divider));
            divider2.setBackgroundColor(this.getContext().getResources().getColor(R.color.webview_more_divider));
            divider3.setBackgroundColor(this.getContext().getResources().getColor(R.color.webview_more_divider));
            divider4.setBackgroundColor(this.getContext().getResources().getColor(R.color.webview_more_divider));
            divider5.setBackgroundColor(this.getContext().getResources().getColor(R.color.webview_more_divider));
            divider6.setBackgroundColor(this.getContext().getResources().getColor(R.color.webview_more_divider));
            divider7.setBackgroundColor(this.getContext().getResources().getColor(R.color.webview_more_divider));
        }
    }

}
