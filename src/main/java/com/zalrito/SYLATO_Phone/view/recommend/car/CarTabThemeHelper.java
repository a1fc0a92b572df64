/*
 * Themes the top area and the banners of car tabs inside a paged news screen. bind finds the
 * toolbar, divider, tab strip, insets view and top background image, collects which tab positions
 * are car tabs and any theme they carry, applies the first known theme and then listens to the
 * pager. Theme data lives in two position-keyed maps, and themes pushed through updateTheme win
 * over spare themes taken from the tab list. Nav-bar backgrounds are loaded once per position and
 * key, tracked in loadingNavBgUrls and loadedNavBgs. ensureTopTabState then either paints the
 * loaded image with transparent chrome or restores the normal theme. Banner images go into views
 * registered per position through putBannerView.
 */
package com.zalrito.SYLATO_Phone.view.recommend.car;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleColumnInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TabThemeBackgroundModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TabThemeInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TabThemeNavBarModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.CanOverScrollViewPager;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ReboundViewPager;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewType;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.SYLATO_Phone.view.components.SylatoToolbar;
import com.zalrito.SYLATO_Phone.view.hot.NewsIntegrationFragment;
import com.sylato.support.imerssive.CutoutUtils;
import com.sylato.support.imerssive.ImmersiveBarUtils;

import cn.zalrito.future.R;
import common.GlideHelper;
import app.theme.view.BoxViewThemer;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 汽车tab主题帮助类
 */
public class CarTabThemeHelper implements LifecycleObserver, ReboundViewPager.OnPageChangeListener {
    /**
     * Banner image views keyed by pager position. putBannerView fills it and clearBannerView
     * empties it, and loadBannerImage skips any position without an entry.
     */
    private SparseArray<ImageView> bannerViews = new SparseArray<>();
    private SparseArray<TabThemeInfoModel> bannerBgThemes = new SparseArray<>();//保存接口返回数据
    private SparseArray<TabThemeInfoModel> spareBannerBgThemes = new SparseArray<>();//数据接口异常,备用数据兜底
    //顶部筛选区域相关
    ImageView topBgImage;
    private SylatoToolbar toolbar;
    private View toolbarDivider;
    private TabLayout tabLayout;
    private View insetsView;
    /**
     * True only while the activity's current box tab is itemSubAndHot. Together with a loaded
     * background for the selected page, it decides whether the car look is shown.
     */
    private boolean grandpaTabVisible = false;
    /**
     * Selected pager position, -1 until the first onPageSelected. ensureTopTabState reads the
     * loaded background stored at this key.
     */
    private int parentSelectedPosition = -1;
    /**
     * Positions of tabs whose model reports isCarTab, rebuilt by collectCarTabs. Such tabs get the
     * default images when no theme exists for them.
     */
    private final List<Integer> carTabPositions = new ArrayList<>();
    //viewPager
    private CanOverScrollViewPager viewPager;
    ComponentActivity activity;
    
    /**
     * Entry point for code that holds only an Activity. Instances that are not a BaseActivity are
     * ignored, and nothing happens if the box-view fragment yields no helper.
     */
    public static void updateForActivity(@NonNull Activity context) {
        if (!(context instanceof BaseActivity)) {
            return;
        }
        BaseActivity activity = (BaseActivity) context;
        CarTabThemeHelper helper = findHelperByFragment(activity);
        if (helper != null) {
            helper.ensureTopTabState();
        }
    }

    /**
     * Recomputes grandpaTabVisible only when the activity is a BoxViewActivity; otherwise the
     * previous value stays. The car look is applied only when the flag is set and a background has
     * finished loading for the selected position, and otherwise the top area is reset. This lets
     * it be called again after any change of tab, page or load result.
     */
    synchronized final void ensureTopTabState() {
        if (activity instanceof BoxViewActivity) {
            BoxViewActivity boxViewActivity = (BoxViewActivity) activity;
            BoxViewType currentTab = boxViewActivity.getCurrentTab();
            grandpaTabVisible = currentTab == BoxViewType.itemSubAndHot;
        }
        log("in ensureTopTabState" +
                " mParentSelectedPosition: " + parentSelectedPosition + " mGrandpaTabVisible: " + grandpaTabVisible);
        // While parentSelectedPosition is still -1, this lookup finds nothing and the UI is reset.
        Pair<String, android.graphics.drawable.Drawable> data = loadedNavBgs.get(parentSelectedPosition);
        if (data != null && grandpaTabVisible) {
            applyCarTabUi(data.second);
        } else {
            resetTopBgUi();
        }
    }

    @Nullable
    static CarTabThemeHelper findHelperByFragment(@NonNull BaseActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag("TAG_BOXVIEW");
        if (fragment instanceof NewsIntegrationFragment) {
            log("newsTabFragment is NewsIntegrationFragment ~~");
            return ((NewsIntegrationFragment) fragment).getCarThemeHelper();
        }
        return null;
    }

    @Nullable
    private SparseArray<TabThemeInfoModel> getSparseThemeInfo() {
        //API数据优先,其次兜底数据
        if (bannerBgThemes.size() != 0) {
            log("getSparseThemeInfo --> mBannerBgThemesMap");
            return bannerBgThemes;
        }
        if (spareBannerBgThemes.size() != 0) {
            log("getSparseThemeInfo --> mSpareBannerBgThemesMap");
            return spareBannerBgThemes;
        }
        return null;
    }

    /**
     * Keys each car tab by its index in the column list, so it matches the pager position; null
     * entries are skipped but still use up an index. A car tab is stored as a spare theme only if
     * it has both theme info and a nav-bar theme, but it is added to carTabPositions either way.
     */
    private void collectCarTabs(@NonNull ArticleColumnInfoModel columnInfoModel) {
        List<ArticleTabInfoModel> allTabInfoList = columnInfoModel.getList();
        carTabPositions.clear();
        for (int i = 0; i < allTabInfoList.size(); i++) {
            ArticleTabInfoModel model = allTabInfoList.get(i);
            if (model == null) {
                continue;
            }
            if (model.isCarTab()) {
                TabThemeInfoModel themeInfo = model.getThemeInfo();
                //数据接口异常,备用数据兜底
                if (themeInfo != null && themeInfo.getNavBarTheme() != null) {
                    spareBannerBgThemes.put(i, themeInfo);
                    log("mSpareBannerBgThemesMap put --> i: " + i);
                }
                carTabPositions.add(i);
            }
        }
    }

    /**
     * Hides and empties the top background, then asks the box-view themer to reapply the normal
     * theme. Outside a BoxViewActivity, only the image is reset.
     */
    private void resetTopBgUi() {
        if (topBgImage != null) {
            topBgImage.setVisibility(View.INVISIBLE);
            topBgImage.setImageDrawable(null);
            topBgImage.setBackground(null);
        }
        if (activity instanceof BoxViewActivity) {
            BoxViewThemer themeManager = ((BoxViewActivity) activity).getThemeManager();
            if (themeManager != null) {
                themeManager.applyThemeChange(activity, false, true);
            }
        }
    }

    /**
     * Shows the loaded background behind a transparent toolbar, divider and insets area, switches
     * the search icon to white, and gives the tabs grey unselected and white selected text. Each
     * view may be absent. The toolbar menu must contain R.id.action_subscribe, since the result of
     * findItem is used without a check.
     */
    private void applyCarTabUi(Drawable bg) {
        //顶部背景图片
        if (topBgImage != null) {
            topBgImage.setVisibility(View.VISIBLE);
            topBgImage.setImageDrawable(bg);
        }
        //Toolbar
        if (toolbar != null) {
            toolbar.setBackgroundColor(toolbar.getResources().getColor(R.color.transparent));
            toolbar.getMenu()
                    .findItem(R.id.action_subscribe)
                    .setIcon(R.drawable.ic_search_white);
        }
        //ToolbarDivider
        if (toolbarDivider != null) {
            toolbarDivider.setBackgroundColor(toolbarDivider.getResources().getColor(R.color.transparent));
        }
        //TabLayout
        if (tabLayout != null) {
            tabLayout.setUseCustomBubbleColor(false);
            int grey = tabLayout.getResources().getColor(R.color.car_tab_unselected_text_color);
            int white = tabLayout.getResources().getColor(R.color.white);
            tabLayout.setTabTextColors(grey, white);
        }
        //InsetsView
        if (insetsView != null) {
            ImmersiveBarUtils.setInsetsColor(
                    insetsView.getContext(),
                    insetsView,
                    insetsView.getResources().getColor(R.color.transparent)
            );
        }
    }

    /**
     * Starts the nav-bar load for the lowest-keyed position in the active map, because SparseArray
     * keeps its keys sorted; keys {2, 5} give position 2. Banner images are not loaded here.
     */
    private void applyFirstTheme() {
        SparseArray<TabThemeInfoModel> sparseTabThemeInfo = getSparseThemeInfo();

        if (sparseTabThemeInfo == null || sparseTabThemeInfo.size() == 0) return;
        int position = sparseTabThemeInfo.keyAt(0);
        TabThemeInfoModel tabThemeInfoModel = sparseTabThemeInfo.get(position);
        if (tabThemeInfoModel == null) return;

        TabThemeNavBarModel navBarTheme = tabThemeInfoModel.getNavBarTheme();
        setNavBarUi(navBarTheme, position);
    }

    /**
     * Finds the pager by id and subscribes this helper. The reference is kept so onDestroy can
     * unsubscribe.
     */
    private void bindPagerListener() {
        Activity activity = this.activity;
        if (activity == null) return;
        CanOverScrollViewPager viewPager = activity.findViewById(R.id.channel_integration_view_pager);
        if (viewPager == null) return;
        viewPager.addPageChangeListener(this);
        this.viewPager = viewPager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        log("carTab onPageScrolled --> position: " + position +
                " positionOffset: " + positionOffset +
                " positionOffsetPixels: " + positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        log("carTab onPageSelected --> position: " + position);
        // The position is stored before applyThemeAt, so a background already cached for it is
        // picked up by ensureTopTabState.
        parentSelectedPosition = position;
        applyThemeAt(position);
        ensureTopTabState();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
    
    /**
     * A position with a theme gets its nav bar and banner from that theme. A car tab without a
     * theme gets the bundled default images. Any other tab is left untouched here, and
     * ensureTopTabState then resets the top area because nothing is cached for it.
     */
    private void applyThemeAt(int position) {
        SparseArray<TabThemeInfoModel> sparseArray = getSparseThemeInfo();
        TabThemeInfoModel themeInfo = sparseArray != null && sparseArray.size() != 0 ?
                sparseArray.get(position) : null;
        if (themeInfo == null) {
            //没有主题数据的汽车tab使用默认图
            if (carTabPositions.contains(position)) {
                loadNavBarBg(R.drawable.bg_car_tab_top, position);
                loadBannerImage(R.drawable.bg_car_tab_banner, position);
            }
            return;
        }

        TabThemeNavBarModel navBarTheme = themeInfo.getNavBarTheme();
        setNavBarUi(navBarTheme, position);
        
        TabThemeBackgroundModel background = themeInfo.getBackground();
        loadBannerBg(background, position);
    }

    /**
     * Order matters here. The views must be found before applyFirstTheme, since setNavBarUi does
     * nothing without topBgImage, and the pager listener is added last. The helper also observes
     * the activity lifecycle so that onDestroy runs on ON_DESTROY.
     */
    public void bind(@NonNull ComponentActivity activity, @NonNull ArticleColumnInfoModel articleColumnInfoModel) {
        activity.getLifecycle().addObserver(this);
        this.activity = activity;
        
        topBgImage = activity.findViewById(R.id.car_tab_top_bg);
        toolbar = activity.findViewById(R.id.content_toolbar);
        toolbarDivider = activity.findViewById(R.id.box_toolbar_divider);
        tabLayout = activity.findViewById(R.id.news_sliding_tab);
        insetsView = activity.findViewById(R.id.box_insets);
        //1 收集车子tabModel
        collectCarTabs(articleColumnInfoModel);
        //2 应用第一个主题
        applyFirstTheme();
        bindPagerListener();
    }

    /**
     * Drops the activity and pager links and empties both nav-bar caches. The theme maps and
     * banner views are kept.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (activity != null) {
            activity.getLifecycle().removeObserver(this);
            activity = null;
        }
        if (viewPager != null) {
            viewPager.removePageChangeListener(this);
            viewPager = null;
        }
        loadedNavBgs.clear();
        loadingNavBgUrls.clear();
    }

    /**
     * Cancels the Glide request on the banner view and forgets the view. Nothing is removed once
     * the activity is gone.
     */
    void clearBannerView(int position) {
        ImageView imageView = bannerViews.get(position);
        if (activity != null && imageView != null) {
            GlideHelper.withActivity(activity).clear(imageView);
            bannerViews.remove(position);
        }
    }
    
    void putBannerView(int position, @NonNull ImageView bannerView) {
        bannerViews.put(position, bannerView);
    }

    /**
     * A position of -1 means the tab was not found, and the call is ignored. A null model clears
     * every API theme, so all positions fall back to spare data; otherwise the model replaces the
     * API theme at that position. The position is re-themed right away.
     */
    void updateTheme(@Nullable TabThemeInfoModel model, int position) {
        if (position == -1) {
            log("updateThemeFromCarTabApi error: may be Car Tab init is error !!! can't find tab position");
            return;
        }
        log("in updateThemeFromCarTabApi---> ");
        //替换-数据接口优先-备用兜底
        if (model == null) {
            bannerBgThemes.clear();
        } else {
            bannerBgThemes.put(position, model);
        }
        applyThemeAt(position);
    }

    /**
     * With no background model nothing is loaded. A missing or invalid URL is replaced by the
     * default banner drawable.
     */
    private void loadBannerBg(@Nullable TabThemeBackgroundModel background, int position) {
        if (background == null) return;
        String bgImgUrl = background.getBgImgUrl();
        Object argSrc = bgImgUrl;
        if (bgImgUrl == null || !URLUtil.isValidUrl(bgImgUrl)) {
            //bgImgUrl 无效时使用默认图
            argSrc = R.drawable.bg_car_tab_banner;
        }
        loadBannerImage(argSrc, position);
    }
    
    /**
     * argSrc is either a URL string or a drawable resource id. The listener only logs and returns
     * false, so Glide still delivers the result, or on failure the default banner, to the view.
     */
    private void loadBannerImage(Object argSrc, int position) {
        ImageView bannerView = bannerViews.get(position);
        if (bannerView == null) return;
        log("fitCarTabCrop setBannerBgUiIfNeverByResources: " + argSrc);
        RequestBuilder<Drawable> builder = GlideHelper.withActivity(activity)
                .load(argSrc)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CarTabCropTransformation(1));
        builder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                CarTabThemeHelper.log("setBannerBgUiIfNeverByResources onResourceReady : " + argSrc);
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                CarTabThemeHelper.log("setBannerBgUiIfNeverByResources onLoadFailed : " + argSrc);
                return false;
            }
        }).error(R.drawable.bg_car_tab_banner)
                .into(bannerView);
    }

    /**
     * Picks the full-screen or the default image URL depending on CutoutUtils.isFullScreen. An
     * unusable URL hides the top image, drops any pending load at that position and cancels the
     * Glide request on the view. The default drawable id then takes the URL's place.
     */
    private void setNavBarUi(@Nullable TabThemeNavBarModel navBarModel, int position) {
        if (navBarModel == null || topBgImage == null) {
            return;
        }
        Object navBgResource;
        String navBgUrl;
        if (CutoutUtils.isFullScreen(activity)) {
            //全屏
            navBgUrl = navBarModel.getFullScreenImgUrl();
            navBgResource = navBgUrl;
        } else {
            //非全屏
            navBgUrl = navBarModel.getDefaultImgUrl();
            navBgResource = navBgUrl;
        }
        if (navBgResource == null || !URLUtil.isValidUrl(navBgUrl)) {
            topBgImage.setVisibility(View.GONE);
            loadingNavBgUrls.remove(position);
            GlideHelper.withActivity(activity).clear(topBgImage);
            navBgResource = R.drawable.bg_car_tab_top;
            log("setNavBarUiIfNever use default navBgResource: " + navBgResource);
        }
        loadNavBarBg(navBgResource, position);
    }

    /**
     * Per-position key of a nav-bar background whose load is in progress. The key is the toString
     * of the URL or resource id.
     */
    final SparseArray<String> loadingNavBgUrls = new SparseArray<>();
    /**
     * Per-position key and drawable of the last finished nav-bar load. ensureTopTabState shows the
     * entry for the selected position.
     */
    final SparseArray<Pair<String, Drawable>> loadedNavBgs = new SparseArray<>();

    /**
     * Deduplicates by key. A finished load for the same key only reapplies the top state, and a
     * pending load for the same key is left to finish. A new key marks the position as loading and
     * makes the view visible so it is laid out with a real size. The request itself waits for the
     * next layout pass.
     */
    private void loadNavBarBg(Object navBgResource, int position) {
        Pair<String, Drawable> lastLoadedNavBgResource = loadedNavBgs.get(position);
        if (lastLoadedNavBgResource != null && TextUtils.equals(navBgResource.toString(), lastLoadedNavBgResource.first)) {
            log("setNavBarUiIfNever already complete load navBgResource: " + navBgResource);
            ensureTopTabState();
            return;
        }
        String lastLoadingNavBgResource = loadingNavBgUrls.get(position);
        if (TextUtils.equals(navBgResource.toString(), lastLoadingNavBgResource)) {
            log("setNavBarUiIfNever already in loading navBgResource: " + navBgResource);
            return;
        }
        log("setNavBarUiIfNever start loading navBgResource: " + navBgResource + " \nmTabTopBgImage height: " + topBgImage.getHeight());
        loadingNavBgUrls.put(position, navBgResource.toString());
        topBgImage.setVisibility(View.VISIBLE);
        topBgImage.getViewTreeObserver()
                .addOnGlobalLayoutListener(new NavBarLayoutListener(this, navBgResource, position));
    }

    /**
     * True when either theme map holds at least one entry.
     */
    boolean hasThemes() {
        return getSparseThemeInfo() != null && getSparseThemeInfo().size() != 0;
    }

    public static void log(@NonNull String content) {
    }
    
}
