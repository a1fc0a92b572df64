/*
 * Drives the header and toolbar of a flock page. The constructor looks up and wires the views
 * once; then bindHeader takes an AppFlockResult and stores block, channel, intro, poster and
 * custom-style data in fields that the other methods read. The host passes scroll offsets to
 * updateHeaderScroll, which turns them into an alpha that fades the toolbar and switches its
 * title, icons and more button. Join state is not cached: each check asks FlockUtils with flockPk,
 * so join-related calls are only meaningful after bindHeader has set flockPk. release cancels
 * animations and dialogs and releases the child views that have their own cleanup.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockContributionModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockPosterModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppFlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.FlockCustomStyleModel;
import com.zalrito.SYLATO_Phone.model.appresult.FlockIntroInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.FlockSubscribeBtnInfoModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;
import com.zalrito.SYLATO_Phone.view.components.CommonShadowLayout;
import com.zalrito.SYLATO_Phone.view.components.SwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.components.LoadingDialog;
import com.zalrito.SYLATO_Phone.view.featurepro.ShareParams;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabThemeHelper;
import com.sylato.support.imerssive.ImmersiveBarUtils;
import com.sylato.support.imerssive.ImmersiveChecker;
import com.sylato.support.imerssive.ImmersiveConstraintLayout;
import com.sylato.support.imerssive.ImmersivePresent;
import com.sylato.support.imerssive.StatusBarUtil;

import ads.ActionRouter;
import ads.ContentOpener;
import app.analytics.OpenSource;
import app.device.PrefsCache;
import app.executor.AppSettings;
import app.flock.FlockPosterLoader;
import app.flock.FlockUtils;
import app.stat.StatisticsScheduler;
import app.util.DensityUtils;
import app.util.DialogHelper;
import cn.zalrito.future.R;
import common.GlideHelper;
import imageutil.BitmapTarget;
import share.PosterShareHelper;

/* 动态页头部 Controller
 */
public class FlockHeaderController {
    /**
     * Whole page layout, used to find the toolbar, insets strip, refresh layout and content list.
     */
    @NonNull
    private View rootView;
    /**
     * Header section holding the icon, texts, join area, custom background, info view and
     * contribution view.
     */
    @NonNull
    private View headerView;
    @NonNull
    private Activity activity;

    /**
     * Set from introInfo in bindHeader. An offline flock gets only the back and settings buttons
     * and skips the rest of the binding.
     */
    private boolean offline;
    // toolbar
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True only while the scroll alpha is at 1. In custom style it chooses theme icons over white
     * ones, and it decides whether an unjoined user sees the join icon in the toolbar.
     */
    private boolean toolbarShown;

    private View headerBar;
    private TextView toolbarTitle;
    private View toolbarTitleArea;
    private ImageView backBtn;
    private ImageView moreBtn;
    private View shareRedDot;
    private View toolbarBg;

    private RecyclerView contentList;
    // header view
    private View messageArea;
    private RoundedImageView headerIcon;
    private RoundedImageView toolbarIcon;
    private TextView authorNameView;
    private TextView authorMessageView;
    private TextView mediaNameView;
    private View headerDivider;
    private TextView joinBtnView;
    private View joinBtnArea;
    private View toolbarDivider;
    private View joinBtnIcon;

    /**
     * The four icons are rebuilt on each updateToolbarIcons call and cleared by release;
     * showOfflineHeader rebuilds them when they are null.
     */
    private Drawable settingIcon;
    private Drawable backIcon;
    private Drawable joinIcon;
    private Drawable shareIcon;
    /**
     * Shared by the header bar and the insets strip, so a double tap on either scrolls the list to
     * the top.
     */
    private GestureDetector gestureDetector;

    private ChannelModel channel;
    private BlockInfoModel blockInfo;
    private FlockIntroInfoModel introInfo;

    /**
     * Join label from the intro data; refreshJoinButton replaces an empty value with the default
     * string resource.
     */
    private String joinBtnText;
    private String logoUrl;
    /**
     * Key for every join check: the block info pk, else the channel pk, else an empty string.
     */
    private String flockPk;

    /**
     * Whether the latest bind had an award list; setDividerVisible then keeps the divider
     * invisible.
     */
    private boolean hasAward;

    private FlockStatTracker trackHelper;
    private View insetsView;
    private Animation showAnimation;
    private Animation hideAnimation;

    /**
     * Created once in initViews and overwritten by each getScrollAlpha call.
     */
    private Rect tempRect;
    /**
     * When true, setStatusBarInset collapses the insets strip to height 0 and sets it to GONE.
     */
    private boolean insetsHidden;
    // 海报
    private FlockPosterModel posterModel;
    private boolean posterShow = false;
    /**
     * Reset to white at the start of each bindHeader. In custom style it takes the model's colour
     * and tints the header, the insets strip and the contribution view.
     */
    private int bgColor = Color.WHITE;
    private FlockCustomStyleModel customStyleModel;
    /**
     * Comes from introInfo.isCustomStyle() alone, so it can be true while customStyleModel is
     * null; updateHeaderLayout then falls back to the plain layout.
     */
    private boolean customStyle;
    /**
     * When false, shouldHideSubscribeBtn reports true for every control it governs.
     */
    private boolean subscribeBtnEnabled = true;
    private boolean brandStyle;
    private boolean eventStyle;
    private boolean mediaFlock;

    private CommonShadowLayout iconAreaLayout;
    private View headerMask;
    /*custom style background*/
    private ImageView headerBg;
    /*动态简介*/
    private FlockHeaderCustomInfoView customInfoView;
    private ImageView subscribeBtn;
    private PosterShareHelper posterHelper;
    private FlockContributionView contributionView;
    private LoadingDialog loadingDialog;
    private ImageView shareBtn;
    private ChannelUrlModel channelUrlModel;

    /**
     * initViews runs here, so all view lookups and click listeners exist before any bind. Several
     * looked-up views are dereferenced without null checks, so the layouts must contain those ids.
     */
    FlockHeaderController(@NonNull Activity activity,
                          @NonNull View rootView, @NonNull View headerView) {
        this.activity = activity;
        this.rootView = rootView;
        this.headerView = headerView;
        initViews();
    }

    /**
     * Target of the double-tap gesture on the header bar and the insets strip.
     */
    private void scrollToTop() {
        if (contentList != null) {
            contentList.scrollToPosition(0);
        }
    }

    /**
     * Recolours each present view for day or night mode. In custom style the header and insets
     * strip keep bgColor and the header bar turns transparent, whatever the mode. Runs at the end
     * of a full bind and from refreshTheme.
     */
    private void applyTheme() {
        boolean isNight = AppSettings.isNightModel(activity);
        int nightDefaultBgColor = ContextCompat.getColor(activity, R.color.flock_night_default_bg_color);
        int intDefaultTextColor = ContextCompat.getColor(activity, R.color.flock_night_default_text_color);
        int headerBgColor = Color.WHITE;
        if (isNight) {
            headerBgColor = nightDefaultBgColor;
        }

        headerView.setBackgroundColor(customStyle ? bgColor : headerBgColor);

        int outlineRes = isNight ? R.color.image_outline_night_color : R.color.image_outline_color;
        if (toolbarIcon != null) {
            toolbarIcon.setBorderColor(ContextCompat.getColor(activity, outlineRes));
        }

        if (headerIcon != null) {
            int drawableRes = isNight ? R.drawable.flock_header_icon_night_bg_shape : R.drawable.flock_header_icon_bg_shape;
            headerIcon.setBackground(ContextCompat.getDrawable(activity, drawableRes));
        }
        if (iconAreaLayout != null) {
            int color = isNight ? nightDefaultBgColor : Color.WHITE;
            iconAreaLayout.setBgColor(color);
            iconAreaLayout.refreshShadow();
        }
        if (headerBar != null) {
            headerBar.setBackgroundColor(customStyle ? Color.TRANSPARENT : headerBgColor);
        }
        if (toolbarBg != null) {
            toolbarBg.setBackgroundColor(headerBgColor);
        }
        if (toolbarDivider != null) {
            int color = isNight ? ContextCompat.getColor(activity, R.color.flock_item_divider_night_color) : ContextCompat.getColor(activity, R.color.flock_item_divider_day_color);
            toolbarDivider.setBackgroundColor(color);
        }

        if (insetsView != null) {
            int insetColor = customStyle ? bgColor : headerBgColor;
            ImmersiveBarUtils.setBarColor(activity, insetsView, insetColor);
        }
        if (headerDivider != null) {
            headerDivider.setBackgroundColor(isNight ? ContextCompat.getColor(activity, R.color.flock_item_divider_night_color) : ContextCompat.getColor(activity, R.color.flock_item_divider_day_color));
        }
        if (authorNameView != null) {
            authorNameView.setTextColor(isNight ? intDefaultTextColor : Color.BLACK);
        }
        if (authorMessageView != null) {
            authorMessageView.setTextColor(isNight ? intDefaultTextColor : ContextCompat.getColor(activity, R.color.flock_introduction_day_color));
        }
        if (joinBtnView != null) {
            joinBtnView.setTextColor(isNight ? intDefaultTextColor : Color.WHITE);
        }
        if (toolbarTitle != null) {
            toolbarTitle.setTextColor(isNight ? intDefaultTextColor : Color.BLACK);
        }
        if (mediaNameView != null) {
            mediaNameView.setTextColor(isNight ? ContextCompat.getColor(activity, R.color.flock_item_action_text_night_color)
                    : ContextCompat.getColor(activity, R.color.flock_media_name_day_color));
        }

        if (joinBtnIcon != null) {
            Drawable drawable = isNight ? ContextCompat.getDrawable(activity, R.drawable.flock_join_btn_night_icon)
                    : ContextCompat.getDrawable(activity, R.drawable.flock_join_btn_icon);
            joinBtnIcon.setBackground(drawable);
        }

        if (contributionView != null) {
            contributionView.applyTheme();
        }
    }

    // 品牌样式显示订阅按钮，活动样式显示动态简介
    private void updateStyleViews() {
        if (brandStyle) {
            updateSubscribeBtn();
        } else if (eventStyle) {
            showCustomInfoView();
        }
    }

    /**
     * Does nothing without the background view or a URL. The image skips the memory cache and
     * keeps only the decoded resource on disk. Once the drawable is set, the custom info view is
     * handed headerBg through setSubscribeBtnBlur.
     */
    private void loadHeaderBackground(String bgUrl) {
        if (headerBg == null || TextUtils.isEmpty(bgUrl)) {
            return;
        }
        GlideHelper.withActivity(activity)
                .load(bgUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(new ImageViewTarget<Drawable>(headerBg) {
                    @Override
                    protected void setResource(@Nullable Drawable resource) {
                        if (headerBg == null) {
                            return;
                        }
                        headerBg.setImageDrawable(resource);
                        if (customInfoView != null) {
                            customInfoView.setSubscribeBtnBlur(headerBg);
                        }
                    }
                });
    }

    /**
     * 显示动态简介
     */
    private void showCustomInfoView() {
        // Needs the info view plus intro and block data. The forced-hide flag is set before
        // bindData. The standalone subscribe button is then hidden, because event style shows the
        // info view instead.
        if (customInfoView == null || introInfo == null || blockInfo == null) {
            return;
        }
        customInfoView.setVisibility(View.VISIBLE);
        customInfoView.setForceHideSubscribeBtn(shouldHideSubscribeBtn("EventInfoView"));
        customInfoView.bindData(introInfo, blockInfo);
        if (subscribeBtn != null) {
            setSubscribeVisibility(View.GONE);
        }
    }

    /**
     * 显示动态介绍
     */
    private void showIntroduction() {
        // Plain style only. The icon is shown and the logo loaded, and the introduction and media
        // name lines appear only when their text is non-empty.
        if (introInfo == null || customStyle || headerIcon == null) {
            return;
        }

        if (messageArea != null) {
            messageArea.setVisibility(View.VISIBLE);
        }
        headerIcon.setVisibility(View.VISIBLE);

        // The value stored in radius is the logo height dimension; the corner radius comes from
        // the radiusId passed to loadLogo.
        int radius = activity.getResources().getDimensionPixelOffset(R.dimen.flock_header_logo_height);
        loadLogo(headerIcon, R.dimen.flock_header_logo_radius, radius);

        if (authorMessageView != null) {
            if (customStyle || TextUtils.isEmpty(introInfo.getIntroduction())) {
                authorMessageView.setVisibility(View.GONE);
            } else {
                authorMessageView.setVisibility(View.VISIBLE);
                authorMessageView.setText(introInfo.getIntroduction());
            }
        }
        if (mediaNameView != null) {
            if (customStyle || TextUtils.isEmpty(introInfo.getFlockMediaName())) {
                mediaNameView.setVisibility(View.GONE);
            } else {
                mediaNameView.setVisibility(View.VISIBLE);
                mediaNameView.setText(introInfo.getFlockMediaName());
            }
        }
    }

    /**
     * An award list in plain style uses the media top margin; every other case uses the default
     * divider margin. The existing layout params object is edited in place.
     */
    private void updateDividerMargin(boolean modelHasAward) {
        if (headerDivider == null) return;
        int topMargin;
        if (modelHasAward && !customStyle) {
            topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.flock_content_area_media_top_margin);
        } else {
            topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.flock_header_default_bg_divider_top_margin);
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headerDivider.getLayoutParams();
        layoutParams.topMargin = topMargin;
    }

    /**
     * Needs all three toolbar buttons. In custom style, while the toolbar is hidden, white icons
     * are drawn over the background image; otherwise the theme icons are used. The share icon is
     * set first, so it updates even when the method returns early below.
     */
    private void updateToolbarIcons() {
        if (backBtn == null || moreBtn == null || shareBtn == null) {
            return;
        }
        settingIcon = customStyle && !toolbarShown ? activity.getResources().getDrawable(R.drawable.flock_header_setting_white) : activity.getResources().getDrawable(R.drawable.ic_toolbar_setting_white_theme);
        joinIcon = customStyle && !toolbarShown ? activity.getResources().getDrawable(R.drawable.flock_header_join_white) : activity.getResources().getDrawable(R.drawable.flock_header_join);
        backIcon = customStyle && !toolbarShown ? activity.getResources().getDrawable(R.drawable.flock_header_back_white) : activity.getResources().getDrawable(R.drawable.ic_toolbar_back_white_theme);
        shareIcon = customStyle && !toolbarShown ? activity.getResources().getDrawable(R.drawable.flock_header_share_white) : activity.getResources().getDrawable(R.drawable.ic_toolbar_share_theme_white);
        shareBtn.setImageDrawable(shareIcon);

        boolean joined = FlockUtils.isChannelJoined(flockPk);
        // An offline media flock that the user has not joined hides the more button and returns
        // before the back icon is updated.
        if (offline && !joined && mediaFlock) {
            setMoreVisibility(View.GONE);
            return;
        }
        setMoreVisibility(View.VISIBLE);
        backBtn.setImageDrawable(backIcon);

        // Joined users get the settings icon, others the join icon.
        final Drawable showDrawable = joined ? settingIcon : joinIcon;
        moreBtn.setImageDrawable(showDrawable);
        // For an unjoined user the join icon appears only after the toolbar has faded in.
        if (!toolbarShown && !joined) {
            setMoreVisibility(View.GONE);
        }
        // In custom style the toolbar divider is INVISIBLE over the image until the toolbar shows.
        if (customStyle && toolbarDivider != null) {
            toolbarDivider.setVisibility(!toolbarShown ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Needs all six views. The custom layout needs both a style model and the customStyle flag;
     * otherwise the plain layout is restored.
     */
    private void updateHeaderLayout() {
        if (headerBg == null || introInfo == null || subscribeBtn == null || messageArea == null
                || headerDivider == null || headerMask == null) {
            return;
        }
        if (customStyleModel != null && customStyle) {
            ViewGroup.MarginLayoutParams dividerMargin = (ViewGroup.MarginLayoutParams) headerDivider.getLayoutParams();
            if (dividerMargin != null) {
                int dividerTopMargin = activity.getResources().getDimensionPixelOffset(R.dimen.flock_header_divider_top_margin);
                dividerMargin.topMargin = dividerTopMargin;
            }
            // Stays 0 when the activity is not a BaseActivity, which sizes the background to 0 by
            // 0.
            int screenW = 0;
            if (activity instanceof BaseActivity) {
                int statusBarHeight = ((BaseActivity) activity).getStatusBarHeight();
                // Bottom padding equals the status bar height.
                messageArea.setPadding(0, 0, 0, statusBarHeight);
                screenW = ((BaseActivity) activity).getScreenWidth();
            }
            ViewGroup.LayoutParams param = headerBg.getLayoutParams();
            if (param != null) {
                // The background keeps a 3:2 width-to-height ratio; a 1080 px screen gives 1080 by
                // 720.
                int h = (int) (screenW * (2f / 3f));
                param.width = screenW;
                param.height = h;
            }
            headerBg.setVisibility(View.VISIBLE);
            // The darkening mask is shown only for event style.
            if (eventStyle) {
                headerMask.setVisibility(View.VISIBLE);
            }
            headerView.setBackgroundColor(bgColor);
            loadHeaderBackground(customStyleModel.getBgUrl());
            // Runs after the background request is issued; the info view gets the image later,
            // when the load finishes.
            updateStyleViews();
        } else {
            // Plain layout: no background or mask, white header, no subscribe button and no extra
            // padding.
            headerBg.setVisibility(View.GONE);
            headerMask.setVisibility(View.GONE);
            headerView.setBackgroundColor(Color.WHITE);
            setSubscribeVisibility(View.GONE);
            messageArea.setPadding(0, 0, 0, 0);
            ViewGroup.MarginLayoutParams dividerMargin = (ViewGroup.MarginLayoutParams) headerDivider.getLayoutParams();
            if (dividerMargin != null) {
                int dividerTopMargin = activity.getResources().getDimensionPixelOffset(R.dimen.flock_header_default_bg_divider_top_margin);
                dividerMargin.topMargin = dividerTopMargin;
            }
        }
    }

    /**
     * The info view is hidden first because brand style uses the image button instead.
     */
    private void updateSubscribeBtn() {
        if (customInfoView != null) {
            customInfoView.setVisibility(View.GONE);
        }
        if (customStyleModel == null || subscribeBtn == null) {
            return;
        }
        boolean subscribe = FlockUtils.isChannelJoined(flockPk);
        // Joined users get INVISIBLE rather than GONE, so the button still takes up its layout
        // space.
        if (subscribe) {
            setSubscribeVisibility(View.INVISIBLE);
            return;
        }
        FlockSubscribeBtnInfoModel infoModel = customStyleModel.getSubscribeBtnInfoModel();
        // Without button info the visibility set above stays as it is.
        if (infoModel == null) {
            return;
        }
        setSubscribeVisibility(View.VISIBLE);

        FlockUtils.loadImage(activity, subscribeBtn, infoModel.getUrl());
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) subscribeBtn.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        // Right position anchors the button's end to the background's end; otherwise its start
        // goes to the background's start.
        if (infoModel.isRightPosition()) {
            layoutParams.endToEnd = R.id.flock_header_bg;
        } else {
            layoutParams.startToStart = R.id.flock_header_bg;
        }
        subscribeBtn.setLayoutParams(layoutParams);
    }

    /**
     * With a template model, the logo is a circle avatar using the given height and the radius
     * from radiusId. Otherwise the plain logo URL goes to the blur loader, together with
     * mediaFlock.
     */
    private void loadLogo(RoundedImageView roundedImageView, int radiusId, int height) {
        if (introInfo == null || roundedImageView == null) return;
        if (introInfo.hasTemplate() && introInfo.getTemplateModel() != null) {
            ArticleMediaModel mediaModel = introInfo.getTemplateModel();
            float radius = activity.getResources().getDimension(radiusId);
            FlockUtils.loadCircleAvatar(roundedImageView, activity, mediaModel, height, radius, false);
        } else {
            FlockUtils.loadImageWithBlur(activity, roundedImageView, introInfo.getLogo(), false, mediaFlock);
        }
    }

    /**
     * Slides the visible share button to translation 0, starting 100 px to the right when scrollUp
     * is true and 100 px to the left otherwise, over 120 ms. The calls pair it with the more
     * button appearing or disappearing.
     */
    private void animateShareButton(boolean scrollUp) {
        if (shareBtn == null || shareBtn.getVisibility() != View.VISIBLE) {
            return;
        }
        final ObjectAnimator slideRightAnimator = ObjectAnimator.
                ofFloat(shareBtn, View.TRANSLATION_X, scrollUp ? 100 : -100, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(120);
        animatorSet.play(slideRightAnimator);
        animatorSet.start();
    }

    private String getFlockPk() {
        if (blockInfo != null) {
            return blockInfo.getPk();
        }
        if (channel != null) {
            return channel.getPk();
        }
        return "";
    }

    /**
     * Returns 1 when translateY is positive. Otherwise it measures the visible rect of the header
     * image (custom) or the header icon (plain). Alpha is min(|1 - (bottom - barH - insetH) /
     * (bottom - h)|, 1). Plain example with h = bottom/2, barH 100 and insetH 50: bottom 300 gives
     * |1 - 150/150| = 0, bottom 200 gives 0.5, and bottom 150 gives 1.
     */
    private float getScrollAlpha(int translateY) {
        if (translateY <= 0 && tempRect != null && headerIcon != null && headerBar != null) {
            float alpha = 1;
            if (customStyle) {
                if (headerBg == null) {
                    return alpha;
                }
                headerBg.getGlobalVisibleRect(tempRect);
                // Integer division happens before the float conversion, so a bottom of 301 gives
                // 100.
                float height = tempRect.bottom / 3;
                // A custom image that is mostly on screen gives 0. Example: a 600 px image with
                // bottom 600 gives 0 < 300, so the toolbar stays clear. With bottom 300, 300 < 150
                // is false and the formula gives |1 - 150/200| = 0.25.
                boolean isPullToFresh = headerBg.getMeasuredHeight() - tempRect.bottom < tempRect.bottom / 2;
                if (isPullToFresh) {
                    return 0;
                }
                alpha = Math.min(Math.abs(1 - (tempRect.bottom
                        - headerBar.getMeasuredHeight() - insetsView.getMeasuredHeight()) / (tempRect.bottom - height)), 1);
            } else {
                headerIcon.getGlobalVisibleRect(tempRect);
                float height = tempRect.bottom / 2;
                alpha = Math.min(Math.abs(1 - (tempRect.bottom
                        - headerBar.getMeasuredHeight() - insetsView.getMeasuredHeight()) / (tempRect.bottom - height)), 1);
            }
            return alpha;
        }
        return 1;
    }

    /**
     * The root view is cast to ImmersiveConstraintLayout, so it must be one. Each top system inset
     * it reports is passed to setStatusBarInset.
     */
    private void setupInsets(@NonNull View rootView) {
        insetsView = rootView.findViewById(R.id.flock_insets_view);
        insetsView.setClickable(true);
        insetsView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector != null && gestureDetector.onTouchEvent(event);
            }
        });

        ImmersivePresent immersivePresent = new ImmersiveChecker();
        ImmersiveConstraintLayout constraintLayout = (ImmersiveConstraintLayout) rootView;
        constraintLayout.setSwipeBackPresent(immersivePresent);
        immersivePresent.setInsetsListener(new ImmersivePresent.InsetsListener() {
            @Override
            @RequiresApi(Build.VERSION_CODES.KITKAT_WATCH)
            public void onApplyInsets(View v, WindowInsetsCompat insets) {
                int top = insets.getSystemWindowInsetTop();
                setStatusBarInset(top);
            }
        });

    }

    private void initViews() {
        // Runs first so that insetsView exists before the other lookups and the scroll code use
        // it.
        setupInsets(rootView);

        headerBar = rootView.findViewById(R.id.flock_header_bar);
        int toolbar_height = activity.getResources().getDimensionPixelOffset(R.dimen.flock_header_toolbar_height);
        iconAreaLayout = headerView.findViewById(R.id.flock_header_icon_area);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) iconAreaLayout.getLayoutParams();
        // Places the icon area below the status bar, the toolbar and a further 7 dp.
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(activity) + toolbar_height + DensityUtils.dpToPx(activity, 7);
        // The header bar stays hidden until bindHeader sees block info or the offline header is
        // shown.
        headerBar.setVisibility(View.GONE);

        swipeRefreshLayout = rootView.findViewById(R.id.flock_swipeRefreshLayout);
        contentList = rootView.findViewById(R.id.flock_content_rv);

        // Stays INVISIBLE until a bind brings intro data, or GONE when it has none.
        headerView.setVisibility(View.INVISIBLE);
        messageArea = headerView.findViewById(R.id.flock_header_message_area);
        headerIcon = headerView.findViewById(R.id.flock_header_icon);
        authorNameView = headerView.findViewById(R.id.flock_header_author_name);
        headerDivider = headerView.findViewById(R.id.flock_header_divider);
        authorMessageView = headerView.findViewById(R.id.flock_header_author_message);
        mediaNameView = headerView.findViewById(R.id.flock_header_media_name);
        joinBtnView = headerView.findViewById(R.id.flock_header_join_btn);
        joinBtnIcon = headerView.findViewById(R.id.flock_join_btn_icon);
        joinBtnArea = headerView.findViewById(R.id.flock_header_join_btn_area);

        toolbarTitle = rootView.findViewById(R.id.flock_toolbar_title);
        toolbarIcon = rootView.findViewById(R.id.flock_header_toolbar_icon);
        toolbarTitleArea = rootView.findViewById(R.id.flock_toolbar_title_area);

        updateToolbarIcons();

        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                scrollToTop();
                return true;
            }
        });
        headerBar.setClickable(true);
        headerBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector != null && gestureDetector.onTouchEvent(event);
            }
        });

        tempRect = new Rect();
        joinBtnArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickJoin();
                // The label tells the analytics this join came from the header area rather than
                // the toolbar.
                trackClick("ZhaduiAddClick", "Background");
            }
        });

        authorMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The introduction opens the remind dialog only for non-media flocks whose
                // subscribe controls are not hidden; the click is tracked either way.
                if (!mediaFlock && !shouldHideSubscribeBtn("6")) {
                    showRemindDialog();
                }
                trackClick("ZhaduiAbstractClick", "");
            }
        });

        toolbarBg = rootView.findViewById(R.id.flock_tool_bar_bg_view);
        backBtn = rootView.findViewById(R.id.flock_tool_bar_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick("ZhaduiBackClick", "");
                goBack();
            }
        });
        toolbarDivider = rootView.findViewById(R.id.flock_header_toolbar_divider);
        shareBtn = rootView.findViewById(R.id.flock_tool_bar_share_btn);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
                markShareRedDotRead();
            }
        });
        shareRedDot = rootView.findViewById(R.id.flock_tool_bar_share_red);
        moreBtn = rootView.findViewById(R.id.flock_tool_bar_more_btn);
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joined users get the quit popup. Unjoined users join, but only when the flock is
                // online; offline and unjoined, the tap does nothing.
                if (FlockUtils.isChannelJoined(flockPk)) {
                    showMoreBubble();
                    trackClick("ZhaduiMoreClick", "");
                } else if (!offline) {
                    joinFlock();
                    trackClick("ZhaduiAddClick", "Toprightcorner");
                }
            }
        });
        // Loaded once and reused on every toolbar transition in updateHeaderScroll; release
        // cancels them.
        showAnimation = AnimationUtils.loadAnimation(toolbarBg.getContext(), R.anim.flock_header_anim_bottom_in);
        hideAnimation = AnimationUtils.loadAnimation(toolbarBg.getContext(), R.anim.flock_header_anim_bottom_out);

        headerMask = headerView.findViewById(R.id.flock_header_mask);
        headerBg = headerView.findViewById(R.id.flock_header_bg);
        headerBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the background follows the custom-style link under the same rule as the
                // introduction tap.
                if (!mediaFlock && !shouldHideSubscribeBtn("7")) {
                    openCustomStyleLink();
                }
            }
        });

        customInfoView = headerView.findViewById(R.id.flock_header_custom_info_v);
        subscribeBtn = headerView.findViewById(R.id.flock_header_subscribe_btn);
        subscribeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickJoin();
                // The tapped button hides itself straight after the join request.
                view.setVisibility(View.INVISIBLE);
            }
        });

        contributionView = headerView.findViewById(R.id.contribution_header);
    }

    /**
     * The dot is hidden when offline, once the stored flag says it has been seen, or when poster
     * sharing is off. This method only hides the dot and never shows it.
     */
    private boolean shouldHideShareRedDot() {
        boolean redDotShown = PrefsCache.getPreferences(activity, "article_poster_share_show")
                .getBoolean("KEY_FLOCK_POSTER_SHARE_MENU_RED_POINT_SHOW", false);
        return offline || redDotShown || !posterShow;
    }

    /**
     * Without a channel nothing happens. The toast text falls back to empty without intro data,
     * and the button is refreshed afterwards.
     */
    private void joinFlock() {
        if (channel == null) {
            return;
        }
        String toastTxt = introInfo != null ? introInfo.getJoinToastTxt() : "";
        FlockUtils.joinChannel(activity, channel, toastTxt);
        refreshJoinButton();
    }

    /**
     * For an already joined user a tap only refreshes the button state.
     */
    private void clickJoin() {
        boolean joined = FlockUtils.isChannelJoined(flockPk);
        if (!joined) {
            joinFlock();
        } else {
            refreshJoinButton();
        }
    }

    /**
     * Falls back to the remind dialog when there is no style model or no open target. Otherwise
     * the click URL is reported before the target opens.
     */
    private void openCustomStyleLink() {
        if (customStyleModel == null) {
            showRemindDialog();
            return;
        }
        RecommendItemModel recommendItemModel = customStyleModel.getOpenInfoModel();
        if (recommendItemModel != null) {
            openCustomStyleUrl();
            ContentOpener.reportClickAndOpen(recommendItemModel, activity, null, OpenSource.OpenDefault,
                    FlockFragment.FLOCK_LIST_EVENT_KEY, "");
        } else {
            showRemindDialog();
        }
    }

    /**
     * Stores the flag that shouldHideShareRedDot reads. It is not written when offline or when
     * posters are off, so those taps do not count as seen.
     */
    private void markShareRedDotRead() {
        if (offline || !posterShow) {
            return;
        }
        PrefsCache.getPreferences(activity, "article_poster_share_show").edit()
                .putBoolean("KEY_FLOCK_POSTER_SHARE_MENU_RED_POINT_SHOW", true).apply();
        if (shareRedDot != null) {
            shareRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the previous bind's texts, because showIntroduction only writes values that are
     * non-empty.
     */
    private void clearTexts() {
        if (authorNameView != null) {
            authorNameView.setText("");
        }
        if (mediaNameView != null) {
            mediaNameView.setText("");
        }
        if (authorMessageView != null) {
            authorMessageView.setText("");
        }
    }

    private void trackClick(String eventName, String label) {
        if (trackHelper == null) {
            trackHelper = new FlockStatTracker(activity);
        }
        FlockStatTracker.trackEvent(activity, eventName, label);
    }

    /**
     * Sends the custom-style click URL through StatisticsScheduler at once; a missing model or an
     * empty URL sends nothing.
     */
    private void openCustomStyleUrl() {
        if (channelUrlModel == null) {
            return;
        }
        String clickUrl = channelUrlModel.getCustomStyleClickUrl();
        if (TextUtils.isEmpty(clickUrl)) {
            return;
        }
        StatisticsScheduler.getInstance(activity).scheduleImmediate(clickUrl);
    }

    /**
     * This and the two helpers below apply the caller's visibility unless shouldHideSubscribeBtn
     * says to hide, in which case the control becomes GONE.
     */
    private void setMoreVisibility(int visibility) {
        if (shouldHideSubscribeBtn("HeaderMore")) {
            moreBtn.setVisibility(View.GONE);
        } else {
            moreBtn.setVisibility(visibility);
        }
    }

    private void setSubscribeVisibility(int visibility) {
        if (shouldHideSubscribeBtn("HeaderSubscribeBtn")) {
            subscribeBtn.setVisibility(View.GONE);
        } else {
            subscribeBtn.setVisibility(visibility);
        }
    }

    private void setJoinAreaVisibility(int visibility) {
        if (shouldHideSubscribeBtn("JoinBtnArea")) {
            joinBtnArea.setVisibility(View.GONE);
        } else {
            joinBtnArea.setVisibility(visibility);
        }
    }

    /**
     * Needs intro data, and casts the activity to BaseActivity to show the fragment. The flock pk
     * is used as both the topic pk and the channel pk. A poster model adds the mini-program id,
     * path, thumbnail and poster flag.
     */
    private void showShareDialog() {
        if (introInfo == null) {
            return;
        }
        ShareParams shareParams = new ShareParams().setTopicPk(flockPk)
                .setTitle(introInfo.getShareTitle())
                .setTimeline(introInfo.getShareTimelineTitle())
                .setContent(introInfo.getShareIntro())
                .setIconUrl(introInfo.getShareIcon())
                .setShareUrl(introInfo.getShareUrl())
                .setShareWap(introInfo.isShareWeChatForWap())
                .setChannelPk(flockPk);

        if (posterModel != null) {
            shareParams.setWechatAppId(posterModel.getAppId())
                    .setWechatAppPath(posterModel.getAppPath())
                    .setWechatAppThumb(posterModel.getThumbUlr())
                    .setShowPoster(posterModel.isPosterShow());
        }
        Bundle bundle = shareParams.toBundle();
        // The poster model is attached as a parcelable even when it is null.
        bundle.putParcelable("KEY_SHARE_POSTER_MODEL", posterModel);

        FlockShareFragment shareFragment = FlockShareFragment.newInstance(bundle);
        shareFragment.setPosterListener(new FlockShareFragment.OnPosterSelectedListener() {
            @Override
            public void onPosterSelected(@NonNull FlockPosterModel posterModel) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(activity);
                }
                loadingDialog.show();
                // The loading dialog stays up while the poster loads, and through the share sheet
                // on success, until the sheet is dismissed.
                FlockPosterLoader.loadPoster(activity, posterModel, new BitmapTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            FlockStatTracker.trackEvent(activity, "ShareZhaduiToMoment", "");
                            // A null helper is handled the same way as a failed load: the dialog
                            // closes and the failure toast appears.
                            posterHelper = PosterShareHelper.create(activity, ShareMenuItem.isWeChatFriends, resource);
                            if (posterHelper != null) {
                                posterHelper.setOnDismissListener(new PosterShareHelper.DismissCallback() {
                                    @Override
                                    public void onDismiss() {
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                    }
                                });
                            } else {
                                onLoadFailed(null);
                            }
                        } else {
                            onLoadFailed(null);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        DialogHelper.showResToast(R.string.flock_poster_fail, Gravity.BOTTOM, activity);
                    }
                });
            }
        });
        shareFragment.show(((BaseActivity) activity).getSupportFragmentManager(), "FeatureShareFragment");
    }

    /**
     * Every show and hide of the subscribe, join and more controls goes through here. `channel` is
     * only assigned by `bindHeader` when the result has block info; before that only
     * `subscribeBtnEnabled` decides. The string is only written to the log and does not
     * affect the result.
     */
    private boolean shouldHideSubscribeBtn(String logMsgFlag) {
        boolean hideSubscribeBtn = !subscribeBtnEnabled || (channel != null && !channel.isSubscribeBtnVisible());
        CarTabThemeHelper.log("FlockHeader in shouldHideSubscribeBtn : " + hideSubscribeBtn + " logMsgFlag: " + logMsgFlag);
        return hideSubscribeBtn;
    }

    /**
     * Rebuilds the icons when release or an early return left them null. Only the back button is
     * shown, plus settings for joined users.
     */
    private void showOfflineHeader() {
        if (backIcon == null || settingIcon == null) {
            updateToolbarIcons();
        }
        if (headerBar == null || backBtn == null || moreBtn == null || backIcon == null || settingIcon == null) {
            return;
        }
        headerBar.setVisibility(View.VISIBLE);
        backBtn.setImageDrawable(backIcon);
        if (FlockUtils.isChannelJoined(flockPk)) {
            setMoreVisibility(View.VISIBLE);
            moreBtn.setImageDrawable(settingIcon);
        } else {
            setMoreVisibility(View.GONE);
        }
    }

    /**
     * Shows the quit popup at the top end, pushed down by the bubble offset plus the insets strip
     * height; an offset of 8 with a 60 px strip gives 68.
     */
    private void showMoreBubble() {
        if (insetsView == null) {
            return;
        }
        int destOffsetY = activity.getResources().getDimensionPixelOffset(R.dimen.flock_header_bubble_y_offset)
                + insetsView.getMeasuredHeight();

        FlockQuitPopup popup = new FlockQuitPopup(activity, flockPk, introInfo);
        popup.showAtLocation(rootView, Gravity.END | Gravity.TOP, 0, destOffsetY);
    }

    /**
     * Needs block info. The dialog gets the current join state, and its action button opens the
     * share dialog. It is shown only when the activity is a BaseActivity.
     */
    private void showRemindDialog() {
        if (blockInfo == null) {
            return;
        }
        String intro = introInfo != null ? introInfo.getIntroduction() : "";
        FlockRemindDialogFragment remindDialogFragment = FlockRemindDialogFragment
                .newInstance(blockInfo.getBlock_title(), intro, logoUrl, channel,
                        FlockUtils.isChannelJoined(flockPk), introInfo);
        remindDialogFragment.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });
        if (activity instanceof BaseActivity) {
            remindDialogFragment.show(((BaseActivity) activity).getSupportFragmentManager(), "flock");
        }
    }

    /**
     * An inset of 0 falls back to the activity's own status bar height. The strip colour is
     * bgColor in day mode and the default night colour at night.
     */
    private void setStatusBarInset(int inset) {
        if (insetsView == null) {
            return;
        }
        int height = inset;
        if (inset == 0 && activity instanceof BaseActivity) {
            height = ((BaseActivity) activity).getStatusBarHeight();
        }
        final ViewGroup.LayoutParams params = insetsView.getLayoutParams();
        params.height = insetsHidden ? 0 : height;
        insetsView.setVisibility(insetsHidden ? View.GONE : View.VISIBLE);
        int defaultNight = ContextCompat.getColor(activity, R.color.flock_night_default_bg_color);
        ImmersiveBarUtils.setBarColor(activity, insetsView, !AppSettings.isNightModel(activity) ? bgColor : defaultNight);
    }

    /**
     * Needs the join views and a channel. Media flocks never show the join area or the more
     * button. The toolbar icons are refreshed on every call so they follow the join state.
     */
    void refreshJoinButton() {
        if (joinBtnView == null || channel == null || joinBtnArea == null) {
            return;
        }
        if (mediaFlock) {
            setJoinAreaVisibility(View.GONE);
            setMoreVisibility(View.GONE);
            return;
        }
        boolean subscribe = FlockUtils.isChannelJoined(flockPk);
        updateToolbarIcons();
        if (TextUtils.isEmpty(joinBtnText)) {
            joinBtnText = activity.getResources().getString(R.string.flock_join_text);
        }
        String btnContent = subscribe ? activity.getResources().getString(R.string.flock_joined_text) : joinBtnText;
        // Custom style hands the join UI to the style views and keeps the header join area hidden.
        if (customStyle) {
            updateStyleViews();
            setJoinAreaVisibility(View.GONE);
        } else {
            if (subscribe) {
                setJoinAreaVisibility(View.GONE);
                // A joined user with no introduction line gets the tighter divider margin, since
                // the join area is gone too.
                if (headerDivider != null && authorMessageView != null && authorMessageView.getVisibility() == View.GONE) {
                    ViewGroup.MarginLayoutParams dividerMargin = (ViewGroup.MarginLayoutParams) headerDivider.getLayoutParams();
                    int dividerTopMargin = activity.getResources().getDimensionPixelOffset(R.dimen.flock_header_divider_top_margin);
                    dividerMargin.topMargin = dividerTopMargin;
                }
            } else {
                setJoinAreaVisibility(View.VISIBLE);
                joinBtnView.setText(btnContent);
            }
        }
    }

    /**
     * Drops the icons, detector and animations and closes any open loading dialog. The poster
     * helper, contribution view and info view are also released.
     */
    public void release() {
        gestureDetector = null;
        settingIcon = null;
        backIcon = null;
        joinIcon = null;
        shareIcon = null;
        trackHelper = null;

        if (hideAnimation != null) {
            hideAnimation.cancel();
        }
        hideAnimation = null;

        if (showAnimation != null) {
            showAnimation.cancel();
        }
        showAnimation = null;

        if (contributionView != null) {
            contributionView.release();
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (posterHelper != null) {
            posterHelper.release();
        }

        if (customInfoView != null) {
            customInfoView.release();
        }
    }

    /**
     * Same as joinFlock, but with the quit toast and a quit call.
     */
    void quitFlock() {
        if (channel == null) {
            return;
        }
        String toastTxt = introInfo != null ? introInfo.getQuitToastTxt() : "";
        FlockUtils.quitChannel(activity, channel, toastTxt);
        refreshJoinButton();
    }

    /**
     * Needs the toolbar views and the insets strip. Custom style fades the toolbar background and
     * the strip with the alpha; plain style keeps them opaque.
     */
    void updateHeaderScroll(int translateY) {
        if (toolbarDivider == null || toolbarTitleArea == null || toolbarBg == null || shareBtn == null
                || insetsView == null) {
            return;
        }
        float alpha = getScrollAlpha(translateY);
        if (customStyle) {
            toolbarBg.setAlpha(alpha);
            insetsView.setAlpha(alpha);
        } else {
            toolbarBg.setAlpha(1f);
            insetsView.setAlpha(1f);
        }
        if (insetsView != null) {
            int defaultNightColor = ContextCompat.getColor(activity, R.color.flock_night_default_bg_color);
            // Above an alpha of 0.1 the strip takes the toolbar colour (white, or the night
            // default). Below it, custom style and day mode use bgColor, and plain style at night
            // uses the night default.
            ImmersiveBarUtils.setBarColor(activity, insetsView, alpha > 0.1 ? (!AppSettings.isNightModel(activity) ? Color.WHITE : defaultNightColor)
                    : (customStyle || !AppSettings.isNightModel(activity) ? bgColor : defaultNightColor));
        }

        // The title area is animated only on a change from GONE to VISIBLE or back, so repeated
        // scroll calls in one state do nothing.
        if (alpha >= 1) {
            toolbarShown = true;
            // 滑动到100%
            if (View.GONE == toolbarTitleArea.getVisibility()) {
                if (showAnimation != null) {
                    toolbarTitleArea.startAnimation(showAnimation);
                    toolbarDivider.setVisibility(View.VISIBLE);
                    toolbarTitleArea.setVisibility(View.VISIBLE);
                    // The more button slides in with the share button only for unjoined, non-media
                    // flocks whose controls are not hidden; joined users always keep the settings
                    // button.
                    if (!FlockUtils.isChannelJoined(flockPk) && !mediaFlock && !shouldHideSubscribeBtn("4")) {
                        animateShareButton(true);
                        setMoreVisibility(View.VISIBLE);
                        moreBtn.startAnimation(showAnimation);
                    }
                }
            }
        } else {
            toolbarShown = false;
            if (toolbarTitleArea.getVisibility() == View.VISIBLE) {
                if (hideAnimation != null) {
                    toolbarTitleArea.startAnimation(hideAnimation);
                    toolbarDivider.setVisibility(View.GONE);
                    toolbarTitleArea.setVisibility(View.GONE);
                    if (!FlockUtils.isChannelJoined(flockPk) && !mediaFlock && !shouldHideSubscribeBtn("5")) {
                        animateShareButton(false);
                        setMoreVisibility(View.GONE);
                        moreBtn.startAnimation(hideAnimation);
                    }
                }
            }
        }
        if (toolbarBg.getVisibility() != View.VISIBLE) {
            toolbarBg.setVisibility(View.VISIBLE);
        }
        // Custom-style icons depend on toolbarShown, which may have just changed.
        if (customStyle) {
            updateToolbarIcons();
        }
    }

    /**
     * Custom style always hides the divider. An award list makes it INVISIBLE but keeps its space.
     * Otherwise the argument decides.
     */
    void setDividerVisible(boolean visible) {
        if (headerDivider == null) return;
        if (customStyle) {
            headerDivider.setVisibility(View.GONE);
        } else if (hasAward) {
            headerDivider.setVisibility(View.INVISIBLE);
        } else {
            headerDivider.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Order matters here: channel is set before flockPk, and flockPk before any join check or the
     * offline header.
     */
    void bindHeader(@NonNull AppFlockResult brick) {
        channelUrlModel = brick.getInfo();
        // The channel is replaced only when block info is present; otherwise the previous channel
        // stays.
        if ((blockInfo = brick.getBlockInfo()) != null) {
            CarTabThemeHelper.log("flock bindHeader before flag: " + (channel == null ? "channelNull" : channel.isSubscribeBtnVisible()));
            channel = ActionRouter.toChannelModel(blockInfo);
        }
        introInfo = brick.getIntroInfo();
        posterModel = brick.getFlockPosterModel();
        if (posterModel != null) {
            posterShow = posterModel.isPosterShow();
            if (blockInfo != null && introInfo != null) {
                posterModel.setFlockTitle(blockInfo.getTitle());
                posterModel.setFlockLogo(blockInfo.getPic());
                posterModel.setFlockIntroduction(introInfo.getIntroduction());
                posterModel.setFlockMediaName(introInfo.getFlockMediaName());
            }
        }

        if (introInfo != null) {
            // With no intro data the previous style model is kept, and the style flags below are
            // read from it.
            customStyleModel = introInfo.getCustomStyleModel();
        }
        int awardNameColor = customStyleModel != null ? customStyleModel.getAwardTextColorInt() : Color.WHITE;
        eventStyle = customStyleModel != null && customStyleModel.isEventStyle();
        brandStyle = customStyleModel != null && customStyleModel.isBrandStyle();
        customStyle = introInfo != null && introInfo.isCustomStyle();

        bgColor = Color.WHITE;
        if (customStyle) {
            bgColor = customStyleModel != null ? customStyleModel.getBgColorInt() : Color.WHITE;
        }
        mediaFlock = introInfo != null && introInfo.isMedia();
        offline = introInfo != null && introInfo.isOffline();

        if (shouldHideShareRedDot()) {
            shareRedDot.setVisibility(View.GONE);
        }

        flockPk = getFlockPk();

        // The offline path returns before texts, theme, dividers and scroll state are applied.
        if (offline) {
            showOfflineHeader();
            return;
        }

        clearTexts();

        if (introInfo != null) {
            if (shareBtn != null) {
                shareBtn.setVisibility(introInfo.isShowShareBtn() ? View.VISIBLE : View.GONE);
            }
            if (iconAreaLayout != null) {
                iconAreaLayout.setVisibility(customStyle ? View.INVISIBLE : View.VISIBLE);
            }
            int radiusSize = activity.getResources().getDimensionPixelOffset(R.dimen.flock_header_tool_bar_logo_height);
            loadLogo(toolbarIcon, R.dimen.flock_header_tool_bar_logo_radius, radiusSize);
            headerView.setVisibility(View.VISIBLE);
            showIntroduction();
            joinBtnText = introInfo.getJoinBtnText();
            refreshJoinButton();
            logoUrl = introInfo.getLogo();
            updateHeaderLayout();
        } else {
            // With no intro data, the refresh layout is padded by the measured heights of the
            // header bar and the insets strip, and the header is hidden.
            int insetHeight = 0;
            if (insetsView != null) {
                insetHeight = headerBar.getMeasuredHeight() + insetsView.getMeasuredHeight();
                swipeRefreshLayout.setPadding(0, insetHeight, 0, 0);
                setStatusBarInset(0);
            }
            headerView.setVisibility(View.GONE);
        }
        // This default can be overridden just below once the award list is known.
        setDividerVisible(!customStyle);
        FlockContributionModel contributionModel = brick.getContributionModel();

        if (contributionView != null) {
            hasAward = contributionModel != null && contributionModel.hasAwardList();
            if (hasAward) {
                contributionView.bind(contributionModel, flockPk, customStyle, bgColor, awardNameColor);
                setDividerVisible(false);
            } else {
                contributionView.setVisibility(View.GONE);
                setDividerVisible(!customStyle);
            }
            // The award view is placed below the background image in custom style and below the
            // divider otherwise.
            if (hasAward && contributionView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) contributionView.getLayoutParams()).topToBottom =
                        customStyle ? R.id.flock_header_bg : R.id.flock_header_divider;
            }
            updateDividerMargin(hasAward);
        }

        applyTheme();
        // Sets the toolbar's starting state as if the header were fully visible.
        updateHeaderScroll(0);

        // This local re-reads block info from the result and hides the field of the same name.
        BlockInfoModel blockInfo = brick.getBlockInfo();
        if (blockInfo == null) {
            return;
        }

        if (authorNameView != null && !TextUtils.isEmpty(blockInfo.getBlock_title())) {
            // Custom style leaves the author name empty, while the toolbar title still gets the
            // block title.
            String authorName = customStyle ? "" : blockInfo.getBlock_title();
            authorNameView.setText(authorName);
        }

        if (toolbarTitle != null && !TextUtils.isEmpty(blockInfo.getBlock_title())) {
            toolbarTitle.setText(blockInfo.getBlock_title());
        }

        // The header bar becomes visible only when the result carries block info.
        headerBar.setVisibility(View.VISIBLE);
    }

    private void goBack() {
        activity.onBackPressed();
    }

    void setToolbarShown(boolean bl) {
        this.toolbarShown = bl;
    }

    void setSubscribeBtnEnabled(boolean enabled) {
        this.subscribeBtnEnabled = enabled;
    }

    /**
     * Takes effect at the next setStatusBarInset call.
     */
    void setInsetsHidden(boolean enabled) {
        this.insetsHidden = enabled;
    }

    public void refreshTheme() {
        applyTheme();
    }
}
