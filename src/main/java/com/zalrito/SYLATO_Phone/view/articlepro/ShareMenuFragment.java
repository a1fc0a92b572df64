/*
 * Shows a paged share menu for one article in a dialog, with an optional promotional banner above
 * it. All inputs come from the arguments Bundle filled by the static factories; the getters read
 * that Bundle on each call. onCreateView places the banner, records the collection mark, collects
 * hidden items and then builds the pages, in that order, because each page is built from the
 * hidden set. A tap goes through network and privacy checks, runs the share action for that item
 * and then closes the dialog. Ad read and click stats are sent to the URLs the ad model carries.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FixedDialogFragment;
import androidx.viewpager.widget.ViewPager;

import app.config.AppSettings;

import app.task.ShareCallback;
import app.task.TaskManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleShareAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TagInfoModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.modules.sharecard.views.AritclePosterActivity;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.JudgeInstallUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.CollectionPkUtil;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxPromoteItemView;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.LoadGifImageView;
import com.zalrito.SYLATO_Phone.view.components.CustomToast;
import com.zalrito.SYLATO_Phone.view.components.PageShowView;
import com.zalrito.SYLATO_Phone.view.components.dialog.AccessibilityDialog;
import com.zalrito.SYLATO_Phone.view.share.ArticleReportTask;
import com.zalrito.SYLATO_Phone.view.share.CaptureViewProvider;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;
import com.zalrito.SYLATO_Phone.view.share.ShareNavigator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ads.ContentOpener;

import app.device.AppConfig;
import event.ShareDismissEvent;
import app.analytics.StatsManager;
import app.stat.StatisticsScheduler;
import app.util.BitmapUtils;
import app.util.BrowserIntents;
import android.graphics.drawable.BitmapDrawable;
import app.util.HtmlUtils;
import app.util.ImageOptions;
import app.util.NetworkUtils;
import app.util.PrivacyGate;

import imageutil.ImageLoaderHelper;

import de.greenrobot.event.EventBus;

import share.ShareDataModel;

import ui.dialog2.DialogBackgrounds;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * 分享弹窗
 */
public class ShareMenuFragment extends FixedDialogFragment implements ShareCallback, ShareMenuView.OnMenuClickListener {

    private static final String SHARE_CHANNEL_PK_ARG = "arg_share_channel_pk_key";
    private static final String SHARE_CONTENT_ARG = "arg_share_content_obj_key";
    private static final String SHARE_URL_ARG = "arg_share_url_obj_key";
    private static final String SHARE_ARTICLE_ARG = "arg_share_article_obj_key";
    private static final String SHARE_ARTICLE_AD_ARG = "arg_share_ad_model_key";

    /**
     * Stored by setShareListener; nothing else shown here reads it.
     */
    private CaptureViewProvider shareListener;

    /**
     * Marked non-null but assigned only in onAttach and released in onDetach, so it is valid only
     * while the fragment is attached.
     */
    private @NonNull
    TaskManager presenter;

    private ViewPager pager;

    private PageShowView pageIndicator;

    /**
     * Items to leave out of the menu, filled by hideUnavailableItems and addHiddenItem before
     * buildMenuPages reads them; onDetach clears it and sets it to null.
     */
    private EnumSet<ShareMenuItem> hiddenItems = EnumSet.noneOf(ShareMenuItem.class);

    private BoxPromoteItemView bannerView;
    private View bannerDivider;
    private View rootView;

    /**
     * Shared by bindAdBanner and loadContentImage: it is set only when the ad has a tag image, so
     * otherwise the content image gets whatever the field already holds, which is null on a fresh
     * fragment.
     */
    private DisplayImageOptions imageOptions;

    /**
     * Does nothing unless there is both an article and a matching ad, in which case the banner and
     * its divider are made visible.
     */
    private void initBanner(View view) {
        ArticleShareAdInfoModel adModel = findShareAdModel();
        if (getArticle() != null && adModel != null) {
            bannerView = (BoxPromoteItemView) view.findViewById(R.id.article_share_menu_banner);
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setDrawLine(false);
            bannerDivider = view.findViewById(R.id.article_share_menu_diver);
            bannerDivider.setVisibility(View.VISIBLE);
            // Posted so it runs after layout, when pager.getWidth() returns a measured width
            // instead of zero.
            bannerView.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams bannerViewLayoutParams = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
                    ViewGroup.MarginLayoutParams viewPageLayoutParams = (ViewGroup.MarginLayoutParams) pager.getLayoutParams();
                    // The banner spans the pager plus its side margins, doubling the right margin.
                    // Example: pager 1000 px with a 20 px right margin gives 1040 px.
                    bannerViewLayoutParams.width = pager.getWidth() + viewPageLayoutParams.rightMargin * 2;
                    int width = 3;
                    int height = 20;
                    // Height is 3/20 of the width in integer math, so 1040 px wide gives 3 * 1040
                    // / 20 = 156 px.
                    bannerViewLayoutParams.height = width * bannerViewLayoutParams.width / height;// 设置banner的长宽
                    bannerView.setLayoutParams(bannerViewLayoutParams);
                    // Integer halving, so a 30 px margin becomes 15 and a 25 px margin becomes 12.
                    viewPageLayoutParams.topMargin /= 2; // 缩小ViewPage与Banner的距离
                    pager.setLayoutParams(viewPageLayoutParams);
                }
            });
            if (getDialog() != null) {
                Window window = getDialog().getWindow();
                if (window != null) {
                    // Clears the window background so only the rounded menu background shows
                    // around the banner.
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
            bindAdBanner(adModel);// 绑定对应的跳转View
        }
    }

    /**
     * Fills the banner views from the ad model and wires the click; returns early if initBanner
     * never found the banner view.
     */
    private void bindAdBanner(@NonNull final ArticleShareAdInfoModel model) {
        {
            if (bannerView == null) {
                return;
            }
            String promotion_img = model.getPromotion_img();
            String gif_url = model.getGif_url();
            final TagInfoModel infoModel = model.getmTagInfoModel();
            // The tag overlay is used only when the ad has tag info with a non-empty image URL;
            // otherwise the tag view is removed.
            if (infoModel != null && !TextUtils.isEmpty(infoModel.getImage_url())) {
                bannerView.setTagPosition(infoModel.getTag_position());
                /**************************************挂件修改窗口参数****************************************/
                if (model.isArticle() && model.getArticle() != null) {
                    // showTagImage is used only for an article that is flagged as an ad; every
                    // other case calls refreshTagImage.
                    if (model.getArticle().isIs_ad()) {
                        bannerView.showTagImage();  // 如果是广告文章，才显示挂件
                    } else {
                        bannerView.refreshTagImage();
                    }
                } else {
                    bannerView.refreshTagImage();
                }
                /*****************************************挂件的修改结束***************************************/
                imageOptions = ImageOptions.createCircleBuilder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
                // Loads the tag image with circle-cropped options, which are kept in the field and
                // reused for the content image just below.
                ImageLoaderHelper.displayImageWithContext(infoModel.getImage_url(), bannerView.getTagImageView(), imageOptions, getActivity());
            } else {
                bannerView.removeTagImageView();
            }
            // The banner shows only an image here, so any video and title text from earlier use
            // are cleared.
            bannerView.hideVideo();
            bannerView.getTitleTv().setText("");
            LoadGifImageView mContentImageView = bannerView.getContentImageView();

            loadContentImage(promotion_img, gif_url, mContentImageView);
            // 设置点击事件，此处上报点击统计
            mContentImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click stat is sent only when a click URL is present, and before opening
                    // the item, so a failed open still counts the click.
                    if (!TextUtils.isEmpty(model.getStatClickUrl())) {
                        StatisticsScheduler.getInstance(getActivity()).scheduleImmediate(model.getStatClickUrl());
                    }
                    ContentOpener.openItem(model, getActivity(), null);
                }
            });
        }
        bannerView.applyTheme();
    }

    /**
     * Adds to hiddenItems every item that can't be used for this article, this device or this
     * build; the context argument is not read, and getContext() is used instead.
     */
    private void hideUnavailableItems(Context context) {
        ArticleModel article = getArticle();
        // set visibility for every installation config
        if (article == null) {
            // With no article, isCancelFavor is hidden here, but isFavor and isCancelFavor are
            // hidden below in every case anyway.
            addHiddenItem(ShareMenuItem.isCancelFavor);
        } else {
            // Every article hides isFLockPoster.
            addHiddenItem(ShareMenuItem.isFLockPoster);
            if (ShareHelper.isCollectionPk(article.getPk())) {
                addHiddenItem(ShareMenuItem.isFavor);
            } else {
                addHiddenItem(ShareMenuItem.isCancelFavor);
            }
            if (article.isHideShare()) { //对于hide share的文章 隐藏长图
                addHiddenItem(ShareMenuItem.isPoster);
            } else {
                //文章和正文中都没有分享卡片数据时隐藏长图
                ArticleFullContentModel shareContent = getShareContent();
                // The poster needs share card data, found either on the article or on the full
                // content. It is hidden when neither has it, or when the article asks to hide
                // sharing.
                if (article.getShareCardModel() == null &&
                        (shareContent == null || shareContent.getShareCardModel() == null)) {
                    addHiddenItem(ShareMenuItem.isPoster);
                }

            }
        }
        // 去掉所有文章的收藏功能
        addHiddenItem(ShareMenuItem.isFavor);
        // These adds run for every article, so isFavor, isCancelFavor, isAlipay, isDownload and
        // isReport never reach the menu, whatever was decided above.
        addHiddenItem(ShareMenuItem.isCancelFavor);
        addHiddenItem(ShareMenuItem.isAlipay);

        // isWeChat and isWeChatFriends are shown only when that package is installed.
        if (!JudgeInstallUtil.isInstallApp(getContext(), "com.tencent.mm")) {
            addHiddenItem(ShareMenuItem.isWeChat);
            addHiddenItem(ShareMenuItem.isWeChatFriends);
        }

        addHiddenItem(ShareMenuItem.isDownload);
        addHiddenItem(ShareMenuItem.isReport);
        // Editing is offered only when the global AppConfig flag allows it.
        if (!AppConfig.isArticleEditable) {
            addHiddenItem(ShareMenuItem.isEditArticle);
        }
        // Either of the two packages is enough to keep isTecentQQ and isQQZone in the menu.
        boolean isInstallQQ = JudgeInstallUtil.isInstallApp(getContext(), "com.tencent.mobileqq")
                || JudgeInstallUtil.isInstallApp(getContext(), "com.tencent.tim");
        if (!isInstallQQ) {
            addHiddenItem(ShareMenuItem.isTecentQQ);
            addHiddenItem(ShareMenuItem.isQQZone);
        }
    }

    /**
     * Records the article's pk in the collection set, but only for that one channel pk and only if
     * the pk is not marked as cancelled. onCreateView runs this before hideUnavailableItems, so
     * the collection check there sees the new mark.
     */
    private void markCollectionPk() {
        ArticleModel article = getArticle();
        String channelId = getChannelPk();
        if ("300001".equals(channelId) && article != null && !ShareHelper.isCancelCollectionPk(article.getPk())) {
            CollectionPkUtil.setCollectionPKSet(article.getPk());
        }
    }

    /**
     * Walks ShareMenuItem in declaration order and puts visible items into pages of six. Example:
     * 13 visible items start new pages at counts 0, 6 and 12, which gives 3 pages holding 6, 6 and
     * 1 items.
     */
    private List<View> buildMenuPages(LayoutInflater inflater) {
        List<View> pages = new ArrayList<>();
        int menuPerPage = 6;
        int index = 0;
        ShareMenuView menu = null;
        for (ShareMenuItem item : ShareMenuItem.values()) {
            // An item is skipped if the fragment hid it or if the item itself is flagged hidden.
            // Skipped items do not advance index, so pages stay full.
            if (hiddenItems != null && hiddenItems.contains(item)) {
                continue;
            }
            if (item.hidden) {
                continue;
            }
            // A new page, a padded FrameLayout holding a fresh ShareMenuView, is started each time
            // index reaches a multiple of six. Later items go into that page's menu.
            if (index % menuPerPage == 0) {
                FrameLayout containerPage = new FrameLayout(inflater.getContext());
                int padding = BitmapUtils.dpToPx(getContext(), 5.0F);
                containerPage.setPadding(padding, padding, padding, padding);
                menu = new ShareMenuView(inflater.getContext());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                containerPage.addView(menu, lp);
                pages.add(containerPage);
                // This fragment gets every menu tap through onItemMenuClickEvent.
                menu.setOnMenuClickListener(this);
            }
            if (menu != null) {
                menu.addMenuItem(item);
            }
            index++;
        }
        return pages;
    }

    /**
     * Returns null when the ad list or the article is missing, and also when nothing matches.
     */
    private ArticleShareAdInfoModel findShareAdModel() {
        Bundle argument = getArguments();
        ArrayList<ArticleShareAdInfoModel> modelList = argument.getParcelableArrayList(SHARE_ARTICLE_AD_ARG);
        if (modelList == null || modelList.size() < 1) {
            return null;
        }
        ArticleShareAdInfoModel adInfoModel = null;
        ArticleModel article = getArticle();
        if (article == null) {
            return null;
        }
        String appIds = article.getApp_ids();
        String channelId = getChannelPk();
        // A non-expired entry matches when its app id list contains the article's app_ids string,
        // or the channel pk when app_ids is empty. The loop doesn't stop at a match, so the last
        // matching entry in the list is the one returned.
        for (ArticleShareAdInfoModel infoModel : modelList) {
            ArrayList<String> appInfoIds = infoModel.getAppIds();
            if (appInfoIds == null || appInfoIds.size() < 0) {
                continue;
            }
            if (!infoModel.isExpired()) {
                if (!TextUtils.isEmpty(appIds)) {
                    if (appInfoIds.contains(appIds)) {
                        adInfoModel = infoModel;
                    }
                } else if (!TextUtils.isEmpty(channelId)) {
                    if (appInfoIds.contains(channelId)) {
                        adInfoModel = infoModel;
                    }
                }
            }
        }

        return adInfoModel;
    }

    /**
     * A GIF URL takes precedence over the static image, and the static loader runs only when the
     * GIF URL is empty.
     */
    private void loadContentImage(String promotion_img, String gif_url, LoadGifImageView mContentImageView) {
        if (!TextUtils.isEmpty(gif_url)) {
            mContentImageView.setGifUrl(gif_url);
        } else {
            ImageLoaderHelper.displayImageWithListener(promotion_img, mContentImageView, imageOptions, getActivity(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (view instanceof ImageView) {
                        ImageView view1 = (ImageView) view;
                        // Switches to center crop as loading starts, so the image fills the
                        // banner's fixed aspect box.
                        view1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (view instanceof ImageView) {
                        ImageView view1 = (ImageView) view;
                        // Sets the bitmap only if it exists and has not been recycled, which
                        // avoids drawing a recycled bitmap.
                        if (loadedImage != null && !loadedImage.isRecycled()) {
                            BitmapDrawable drawable = new BitmapDrawable(null, loadedImage);
                            view1.setImageDrawable(drawable);
                        }
                    }
                }

            });
        }
    }

    /**
     * Writes the channel pk, article, share URL and full content into args, creating the Bundle if
     * null. dataModel.channelModel must be non-null because its pk is read directly.
     */
    public static Bundle putShareArguments(Bundle args, ShareDataModel dataModel) {
        if (args == null) args = new Bundle();

        args.putString(SHARE_CHANNEL_PK_ARG, dataModel.channelModel.getPk());
        args.putSerializable(SHARE_ARTICLE_ARG, dataModel.articleModel);
        args.putParcelable(SHARE_URL_ARG, dataModel.channelUrlModel);
        args.putSerializable(SHARE_CONTENT_ARG, dataModel.fullContentModel);
        return args;
    }

    /**
     * Builds a menu with no ad list, so findShareAdModel finds no list and no banner is shown.
     */
    public static ShareMenuFragment newInstance(ShareDataModel dataModel) {
        ShareMenuFragment fragment = new ShareMenuFragment();
        Bundle args = fragment.getArguments();
        if (args == null) args = new Bundle();
        putShareArguments(args, dataModel);
        args.putSerializable(SHARE_CONTENT_ARG, dataModel.fullContentModel);
        fragment.setArguments(args);
        return fragment;
    }

    public static ShareMenuFragment newInstanceWithAds(ShareDataModel dataModel, ArrayList<ArticleShareAdInfoModel> infoModelList) {
        ShareMenuFragment fragment = new ShareMenuFragment();
        Bundle args = fragment.getArguments();
        if (args == null) args = new Bundle();
        putShareArguments(args, dataModel);
        // The ad list is stored only when given; a null list leaves the key absent, which
        // findShareAdModel treats as no ads.
        if (infoModelList != null) {
            args.putParcelableArrayList(SHARE_ARTICLE_AD_ARG, infoModelList);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * If an account for this pk is already bound, the post goes straight out through that stored
     * account. Otherwise the share activity is started for that pk, with no extra argument.
     */
    private void shareToSocialPlatform(String pk) {
        Bundle bundle = ShareHelper.buildArticleBundle(pk, getArticle());
        if (ShareNavigator.isBound(pk, getActivity())) {
            SocialAccountModel accountModel = SocialAccountUtils.getAccountByPk(pk, getActivity());
            ShareHelper.shareSocialAccountPost(getActivity(), bundle, accountModel);
        } else {
            ShareHelper.startShareActivityForAccount(getActivity(), bundle, pk, null);
        }
    }

    public void addHiddenItem(ShareMenuItem item) {
        this.hiddenItems.add(item);
    }

    /**
     * Like the other getters, this reads the arguments on every call, so the arguments must have
     * been set through one of the factories before any of them is called.
     */
    public ArticleModel getArticle() {
        return (ArticleModel) getArguments().getSerializable(SHARE_ARTICLE_ARG);
    }

    private ArticleFullContentModel getShareContent() {
        return (ArticleFullContentModel) getArguments().getSerializable(SHARE_CONTENT_ARG);
    }

    public String getChannelPk() {
        return getArguments().getString(SHARE_CHANNEL_PK_ARG);
    }

    public ChannelUrlModel getShareUrl() {
        return (ChannelUrlModel) getArguments().getParcelable(SHARE_URL_ARG);
    }

    public void setShareListener(CaptureViewProvider shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Draws rounded corners on the root view using the dimension resource radius, then recolours
     * the page indicator for the current theme.
     */
    private void applyRoundedBackground() {
        DialogBackgrounds.setRoundedBackground(getContext(), rootView,
                getResources().getDimensionPixelOffset(R.dimen.hot_feedback_bg_radius));

        if (pageIndicator != null) {
            pageIndicator.updateColorsByTheme();
        }
    }

    /**
     * Callback from the share tasks; it dismisses allowing state loss, so it still works if the
     * activity state has been saved.
     */
    @Override
    public void dismissDialog() {
        dismissAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AccessibilityDialog(requireContext());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new task manager is made on each attach; the WeChat shares use it and onDetach removes
        // its tasks.
        presenter = TaskManager.create();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than portrait closes the menu instead of laying it out again.
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            this.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, AppThemeManager.getDialogThemeStyle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog is made transparent first, so the rounded background applied at the end is
        // the only visible frame.
        DialogBackgrounds.makeDialogTransparent(this);
        final View view = inflater.inflate(R.layout.articlepro_share_menu_fragment, container, false);
        rootView = view;
        final View scrollView = view.findViewById(R.id.articlepro_share_scroll);
        // The scroll layout is hidden and the pager with its indicator is shown, so the menu
        // always uses the paged layout.
        scrollView.setVisibility(View.GONE);
        pager = (ViewPager) view.findViewById(R.id.articlepro_share_pager);
        pager.setVisibility(View.VISIBLE);
        pageIndicator = (PageShowView) view.findViewById(R.id.articlepro_share_page);
        pageIndicator.setVisibility(View.VISIBLE);
        // BOX 广告位 ：广告分享
        initBanner(view);
        // 处理收藏PK的逻辑
        markCollectionPk();
        hideUnavailableItems(inflater.getContext());

        // pageCount is captured once for the listener below; the pages never change while the menu
        // is open.
        final List<View> pages = buildMenuPages(inflater);
        final int pageCount = pages.size();
        pageIndicator.updateColorsByTheme();
        // The indicator starts on page 0 and follows the pager through onPageSelected.
        pageIndicator.setPageInfo(0, pageCount);
        pager.setAdapter(new ShareMenuAdapter(pages));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageIndicator.setPageInfo(position, pageCount);
            }
        });
        applyRoundedBackground();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // hiddenItems is set to null here, so buildMenuPages checks it for null.
        if (hiddenItems != null) {
            hiddenItems.clear();
            hiddenItems = null;
        }
        if (pager != null) {
            pager.removeAllViews();
            pager = null;
        }
        presenter.removeAll();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posts a dismiss event on the default bus each time the dialog closes, whether by a tap,
        // by orientation or by the user.
        EventBus.getDefault().post(new ShareDismissEvent());
    }

    @Override
    public void onItemMenuClickEvent(ShareMenuItem itemType) {
        // The network check comes first.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            // When offline, only a toast is shown and the dialog stays open.
            new CustomToast(getActivity()).show(getString(R.string.webservice_network_exception), 0, Gravity.BOTTOM);
            return;
        }
        if (getActivity() == null) return;
        // If privacy consent is not given, the tap does nothing and the dialog stays open.
        if (!PrivacyGate.checkPrivacyAgreed(getActivity())) {
            return;
        }
        if (itemType == ShareMenuItem.isWeChat) {
            StatsManager.getInstance().logEvent(getActivity(), "ArticleShare", "WeChat");
            // The WeChat branches return before the final dismiss; this fragment is passed as the
            // callback, and its dismissDialog closes the menu when the share task calls it.
            ShareHelper.shareArticleWithInfo(getActivity(), presenter, getArticle(), getShareContent(), this);
            return;
        } else if (itemType == ShareMenuItem.isWeChatFriends) {
            StatsManager.getInstance().logEvent(getActivity(), "ArticleShare", "WeChatFriends");
            ShareHelper.shareArticleWithWechatInfo(getActivity(), presenter, getArticle(), getShareContent(), this);
            return;
        } else {
            switch (itemType) {
                case isPoster:
                    Context context = getContext();
                    if (context != null) {
                        AritclePosterActivity.start(context, getArticle(), getShareContent());
                    }
                    break;
                case isTecentQQ:
                    StatsManager.getInstance().logEvent(getActivity(), "ArticleShare", "TecentQQ");
                    shareToQQ();
                    break;
                case isQQZone:
                    StatsManager.getInstance().logEvent(getActivity(), "ArticleShare", "QQZone");
                    shareToQZone();
                    break;
                case isEmail:
                    StatsManager.getInstance().logEvent(getActivity(), "ArticleShare", "Email");
                    ArticleFullContentModel shareContent = getShareContent();
                    String html = shareContent != null ? shareContent.getContent() : null;
                    // The email body is the full content HTML, or null when there is no full
                    // content.
                    ShareHelper.shareArticleByEmail(getActivity(), getArticle(), html);
                    break;
                case isEvernote:
                    StatsManager.getInstance().logEvent(getActivity(), "ArticleShare", "Evernote");
                    ShareHelper.shareArticleHtml(getActivity(), getArticle(), getShareContent());
                    break;
                case isFavor:
                case isCancelFavor:
                    String event = (itemType == ShareMenuItem.isFavor) ? "Favor" : "CancelFavor";
                    StatsManager.getInstance().logEvent(getActivity(), "ArticleShare", event);
                    AppSettings appSettings = AppSettings.getInstance(getActivity());
                    boolean isLogin = appSettings.isLoggedIn();
                    // The login state is read here and passed in, so the toggle helper can choose
                    // its path without looking it up again.
                    ShareHelper.toggleCollectionShare(getActivity(), getArticle(), getShareUrl(), isLogin);
                    break;
                case isKindle:
                    StatsManager.getInstance().logEvent(getActivity(), "ArticleShare", "Kindle");
                    ShareHelper.shareArticleToAccount(getActivity(), getArticle(), "400026");
                    break;
                case isPocket:
                    StatsManager.getInstance().logEvent(getActivity(), "ArticleShare", "Pocket");
                    shareToSocialPlatform("400006");
                    break;
                case isSina:
                    StatsManager.getInstance().logEvent(getActivity(), "ArticleShare", "Sina");
                    shareToSocialPlatform("100000");
                    break;
                case isReport:
                    StatsManager.getInstance().logEvent(getActivity(), "ArticleShare", "Report");
                    // getArticle() is dereferenced without a null check here.
                    new ArticleReportTask(getArticle().getPk(), getChannelPk(), getActivity()).execute();
                    break;
                case isMoreShare:
                    StatsManager.getInstance().logEvent(getActivity(), "ArticleShare", "More");
                    ShareHelper.shareArticleMore(getActivity(), getArticle(), getShareContent());
                    break;
                case isCopyUrl: {
                    ArticleModel articleModel = getArticle();
                    if (articleModel != null) {
                        // Copies only the article's web URL. With no article nothing is copied,
                        // but the dialog still closes.
                        ShareHelper.copyToClipboard(getActivity(), articleModel.getWeburl());
                    }
                    break;
                }
                case isEditArticle: {
                    //文章编辑
                    ArticleModel articleModel = getArticle();
                    if (articleModel != null) {
                        BrowserIntents.openArticlePage(getContext(), articleModel.getPk(), getChannelPk());
                    }
                    break;
                }
            }
        }
        // Every branch that reaches this point closes the menu, including the ones that did
        // nothing because the article was missing.
        dismissAllowingStateLoss();
    }

    /**
     * The description defaults to a string resource and is replaced by the tag-stripped article
     * text when content exists. The thumbnail is the first media URL, or the video cover when that
     * is empty.
     */
    private void shareToQQ() {
        String defaultDesc = getString(R.string.weixin_content_header);
        ArticleModel articleModel = getArticle();
        if (articleModel == null) {
            return;
        }
        String articleTitle = articleModel.getTitle();
        String webUrl = articleModel.getWeburl();
        ArticleFullContentModel fullContentModel = getShareContent();
        String thumbUrl = null;
        if (fullContentModel != null) {
            List<ArticleMediaModel> mediaModels = fullContentModel.getMedias();
            if (mediaModels != null && mediaModels.size() > 0) {
                ArticleMediaModel mediaModel = mediaModels.get(0);
                if (mediaModel != null) {
                    thumbUrl = mediaModel.getUrl();
                }
            }
            if (TextUtils.isEmpty(thumbUrl) && fullContentModel.getVideoInfo() != null) {
                thumbUrl = fullContentModel.getVideoInfo().getPicUrl();
            }
            if (!TextUtils.isEmpty(fullContentModel.getContent())) {
                defaultDesc = HtmlUtils.stripHtmlTags(fullContentModel.getContent(), false);
            }
        }
        // The article pk goes with the share so the helper can tie it to this article.
        ShareHelper.shareToWeChatDefault(getActivity(), articleTitle, defaultDesc, webUrl, thumbUrl, articleModel.getPk());
    }

    /**
     * Like shareToQQ, but the description comes from tag-stripped content and a list of image URLs
     * is collected from the article and its content instead of a single thumbnail.
     */
    private void shareToQZone() {
        ArticleModel articleModel = getArticle();
        if (articleModel == null) {
            return;
        }
        String articleTitle = articleModel.getTitle();
        String defaultDesc = getString(R.string.weixin_content_header);
        String webUrl = articleModel.getWeburl();
        String content = null;
        ArticleFullContentModel fullContentModel = getShareContent();
        if (fullContentModel != null) {
            content = fullContentModel.getContent();
            if (!TextUtils.isEmpty(content)) {
                defaultDesc = HtmlUtils.stripHtmlTags(content, false);
            }
        }
        ArrayList<String> urlList = ShareHelper.collectShareImageUrls(getArticle(), fullContentModel);
        ShareHelper.shareWithImagesDefault(getActivity(), articleTitle, defaultDesc, webUrl, urlList, articleModel.getPk());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The ad lookup runs again on every start, so the read stat is sent each time the dialog
        // becomes visible, not once per fragment.
        ArticleShareAdInfoModel model = findShareAdModel();
        if (model != null) {
            reportAdRead(model);
        }
    }

    /**
     * Sends the ad's read stat URL right away, if it has one; an empty URL sends nothing.
     */
    public void reportAdRead(@NonNull ArticleShareAdInfoModel model) {
        String statReadUrl = model.getStat_read_url();
        if (!TextUtils.isEmpty(statReadUrl)) {
            StatisticsScheduler.getInstance(getActivity()).scheduleImmediate(statReadUrl);
        }
    }
}
