/*
 * Themes a box screen: its toolbar, status-bar inset strip, background image, three sliding tab
 * strips and the bottom tab bar. onCreateActivity must run first; it finds the views, loads the
 * header, top-bar and bottom-bar styles, installs a swipe-back presenter that tracks the top
 * window inset, and lays out the background. applyThemeChange, also reached through refreshTheme,
 * can rebuild all styles and then reapplies tab strips, background, toolbar and bottom bar in that
 * order. Night mode or a disabled style makes each part fall back to BoxStyleAttrs defaults.
 * detach releases the presenter, cancels any delayed status-bar update and drops the view
 * references.
 */
package app.theme.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowInsetsCompat;

import cn.zalrito.future.R;

import app.executor.AppSettings;
import app.image.ImageLoadHelper;
import app.image.ThemeManager;
import app.model.BitmapHolder;
import skin.style.BoxViewThemeData;
import skin.style.BottomBarStyle;
import app.util.ActivityInitializer;
import app.util.DrawableFactory;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.TabView;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.SYLATO_Phone.view.components.SylatoToolbar;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabThemeHelper;
import com.sylato.support.imerssive.ImmersiveBarUtils;
import com.sylato.support.imerssive.ImmersiveChecker;
import com.sylato.support.imerssive.ImmersiveConfig;
import com.sylato.support.imerssive.ImmersiveConstraintLayout;
import com.sylato.support.imerssive.ImmersivePresent;

public class BoxViewThemer extends BaseThemeView {

    /**
     * Top window inset in pixels, written by the insets listener and passed to the background
     * layout; it stays 0 until the first insets callback.
     */
    private int statusBarHeight;

    private ImmersivePresent swipeBackManager = null;
    private Context appContext;
    private ImageView backgroundView;
    private View insetsView;
    private View totalView;
    private SylatoToolbar toolbar;
    /**
     * Bottom-bar style, read in loadTheme and reread by applyThemeChange when reloadTheme is true.
     */
    private BottomBarStyle tabTheme;
    private TabView tabView;
    private View toolbarDivider;
    /**
     * Top-bar style, loaded the same way; it drives the toolbar, the inset strip color, the
     * background layout and all three tab strips.
     */
    private BoxViewThemeData toolbarTheme;
    private TabLayout topicTab;
    private TabLayout newsTab;
    private TabLayout videoTab;

    /**
     * The single delayed status-bar update posted on totalView, kept so a newer request or detach
     * can cancel it.
     */
    private Runnable pendingRunnable;

    public BoxViewThemer() {
        super();
    }

    /**
     * Installs an ImmersiveChecker as totalView's swipe-back presenter and sizes the inset strip
     * from each top window inset it reports. totalView must be the ImmersiveConstraintLayout found
     * in onCreateActivity, since it is cast without a check.
     */
    private void setupSwipeBack() {
        ImmersiveChecker checker = new ImmersiveChecker();
        swipeBackManager = checker;
        ((ImmersiveConstraintLayout) totalView).setSwipeBackPresent(checker);
        swipeBackManager.setInsetsListener(new ImmersivePresent.InsetsListener() {
            @Override
            @RequiresApi(api = 20)
            public void onApplyInsets(View view, @NonNull WindowInsetsCompat cs) {
                applyInsetsTop(cs.getSystemWindowInsetTop());
            }

            // A top of 72 gives a visible strip 72 pixels tall; 0 or less gives height 0 and GONE.
            // With no inset strip the value is not stored, so statusBarHeight keeps its previous
            // value.
            void applyInsetsTop(int top) {
                if (insetsView == null) {
                    return;
                }
                statusBarHeight = top;
                if (statusBarHeight > 0) {
                    insetsView.getLayoutParams().height = statusBarHeight;
                    insetsView.setVisibility(View.VISIBLE);
                } else {
                    insetsView.getLayoutParams().height = 0;
                    insetsView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * With the bottom-bar style present and enabled outside night mode, applies its background,
     * requests a normal and a selected icon for each of six tabs, each paired with a bundled
     * drawable, and sets the tab colors. Otherwise restores the default background and icons. Does
     * nothing while tabView is null.
     */
    private void applyTabTheme() {
        if (tabView == null){
            return;
        }
        if (tabTheme != null && tabTheme.enabled && !AppSettings.isNightModel(this.appContext)) {
            tabView.setBackgroundStyle(true,tabTheme.bgPath,tabTheme.bgColor,tabTheme.bgPosition);
            Context context = tabView.getContext();
            ImageLoadHelper.showImage(context, tabTheme.infoPath, tabTheme.tabNormalColor, R.drawable.icon_newboxview_boxview_tab, "info_path");
            ImageLoadHelper.showImage(context, tabTheme.infoSelectedPath, tabTheme.tabSelectedColor, R.drawable.icon_newboxview_boxview_tab, "info_selected_path");
            ImageLoadHelper.showImage(context, tabTheme.videoPath, tabTheme.tabNormalColor, R.drawable.icon_newboxview_video_tab, "video_path");
            ImageLoadHelper.showImage(context, tabTheme.videoSelectedPath, tabTheme.tabSelectedColor, R.drawable.icon_newboxview_video_tab, "video_selected_path");
            ImageLoadHelper.showImage(context, tabTheme.localPath, tabTheme.tabNormalColor, R.drawable.icon_local_tab, "local_path");
            ImageLoadHelper.showImage(context, tabTheme.localSelectedPath, tabTheme.tabSelectedColor, R.drawable.icon_local_tab, "local_selected_path");
            ImageLoadHelper.showImage(context, tabTheme.topicPath, tabTheme.tabNormalColor, R.drawable.icon_topic_tab, "discuss_path");
            ImageLoadHelper.showImage(context, tabTheme.topicSelectedPath, tabTheme.tabSelectedColor, R.drawable.icon_topic_tab, "discuss_selected_path");
            ImageLoadHelper.showImage(context, tabTheme.settingsPath, tabTheme.tabNormalColor, R.drawable.icon_newboxview_messagecenter_tab, "setting_path");
            ImageLoadHelper.showImage(context, tabTheme.settingsSelectedPath, tabTheme.tabSelectedColor, R.drawable.icon_newboxview_messagecenter_tab, "setting_selected_path");
            ImageLoadHelper.showImage(context, tabTheme.discoverPath, tabTheme.tabNormalColor, R.drawable.icon_discover_tab, "discover_path");
            ImageLoadHelper.showImage(context, tabTheme.discoverSelectedPath, tabTheme.tabSelectedColor, R.drawable.icon_discover_tab_refresh, "discover_selected_path");
            tabView.setTabColors(tabTheme.tabNormalColor, tabTheme.tabSelectedColor);
        } else {
            tabView.setBackgroundStyle(false, "auto", 0,null);
            tabView.resetTabIcons();
        }
    }

    /**
     * All three strips take the top-bar style, not the header style; a strip missing from the
     * layout is skipped.
     */
    private void applyAllTabThemes(@NonNull BoxViewThemeData themeData) {
        applyTabLayout(themeData, newsTab);
        applyTabLayout(themeData, videoTab);
        applyTabLayout(themeData, topicTab);
    }

    private void applyTabLayout(BoxViewThemeData themeData, TabLayout tabLayout) {
        // With a disabled style or night mode the custom bubble color is turned off and refreshed;
        // otherwise it is turned on and tab text takes the style's normal color, with its text
        // color for the selected state. The default branch leaves tab text colors as they were.
        if (!themeData.enabled || AppSettings.isNightModel(this.appContext)) {
            if (tabLayout != null) {
                tabLayout.setUseCustomBubbleColor(false);
                tabLayout.refreshBubbleColor(false);
            }
        } else if (tabLayout != null) {
            tabLayout.setUseCustomBubbleColor(true);
            tabLayout.setTabTextColors(themeData.tabNormalColor, themeData.textColor);
        }
    }

    /**
     * Uses BoxStyleAttrs defaults for toolbar, divider and inset strip when the top-bar style is
     * missing, disabled or night mode is on. Otherwise the toolbar background goes transparent,
     * titles take the style's color and a search icon is requested under a key ending in the
     * toolbar id. The write and preference menu icons are set afterwards in both cases.
     */
    private void applyToolbarTheme() {
        boolean isNightMode = AppSettings.isNightModel(this.appContext);
        if (this.toolbarTheme == null || !this.toolbarTheme.enabled || isNightMode) {
            if (toolbar != null) {
                toolbar.setBackgroundColor(BoxStyleAttrs.colorToolbarBackground);
                toolbar.setTitleTextColor(BoxStyleAttrs.colorToolbarTitleText);
                toolbar.setTitleTvColor(BoxStyleAttrs.colorToolbarTitleText);
                // The search icon sits on the action_subscribe item, the same item
                // onEventMainThread updates when the themed bitmap arrives.
                toolbar.getMenu().findItem(R.id.action_subscribe).setIcon(BoxStyleAttrs.drawableToolbarSearch);
            }
            if (toolbarDivider != null) {
                toolbarDivider.setBackgroundColor(BoxStyleAttrs.colorDivider);
            }
            if (this.insetsView != null) {
                ImmersiveBarUtils.setBarColor(this.insetsView.getContext(), this.insetsView, BoxStyleAttrs.colorToolbarBackground);
            }
        } else {
            if (toolbar != null) {
                Context context = toolbar.getContext();
                toolbar.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                toolbar.setTitleTextColor(this.toolbarTheme.textColor);
                toolbar.setTitleTvColor(this.toolbarTheme.textColor);
                ImageLoadHelper.showImage(context, this.toolbarTheme.searchPath, this.toolbarTheme.searchColor, R.drawable.ic_search_white, "search_button_path" + this.toolbar.getId());
            }
            if (this.toolbarDivider != null) {
                this.toolbarDivider.setBackgroundColor(ImageLoadHelper.resolveBackgroundColor(this.toolbarDivider.getContext(), this.toolbarTheme.backgroundColor));
            }
            if (this.insetsView != null) {
                ImmersiveBarUtils.setBarColor(this.insetsView.getContext(), this.insetsView, this.toolbarTheme.backgroundColor);
            }
        }
        if (toolbar != null) {
            Menu menu = toolbar.getMenu();
            // Outside night mode this state-list icon is replaced below by selector_topic_write,
            // so only night mode keeps the night write-comment drawables.
            Drawable drawable = getSelectorDrawable(toolbar.getContext(), R.drawable.ic_write_comment_night, R.drawable.ic_write_comment_night_pressed);
            menu.findItem(R.id.action_topic_write).setIcon(drawable);
            if (isNightMode) {
                toolbar.getMenu().findItem(R.id.action_preference).setIcon(getSelectorDrawable(toolbar.getContext(), R.drawable.icon_alverix_makeup_btn_night, R.drawable.icon_alverix_makeup_btn_pressed_night));
            } else {
                toolbar.getMenu().findItem(R.id.action_preference).setIcon(R.drawable.selector_alverix_makeup_btn);
                toolbar.getMenu().findItem(R.id.action_topic_write).setIcon(R.drawable.selector_topic_write);
            }
        }
    }

    @Override
    public void onCreateActivity(@NonNull AppCompatActivity activity) {
        super.onCreateActivity(activity);
        ActivityInitializer.init(activity);
        this.appContext = activity;
        totalView = activity.findViewById(R.id.total_view);
        insetsView = activity.findViewById(R.id.box_insets);
        backgroundView = (ImageView) activity.findViewById(R.id.theme_background);
        toolbar = (SylatoToolbar) activity.findViewById(R.id.content_toolbar);
        toolbarDivider = activity.findViewById(R.id.box_toolbar_divider);
        newsTab = (TabLayout) activity.findViewById(R.id.news_sliding_tab);
        videoTab = (TabLayout) activity.findViewById(R.id.video_sliding_tab);
        topicTab = (TabLayout) activity.findViewById(R.id.topic_sliding_tab);
        // The bottom bar is the root view of the fragment in fragment_tab, so that fragment must
        // already exist with a view when this runs.
        tabView = (TabView) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_tab).getView();
        // Styles load before the background is laid out, since applyBackground reads toolbarTheme
        // and the inset recorded so far.
        this.loadTheme(activity);
        setupSwipeBack();
        applyBackground();
    }

    @Override
    public void detach() {
        super.detach();
        if (this.swipeBackManager != null) {
            this.swipeBackManager.release();
            this.swipeBackManager = null;
        }
        // Cancelled before totalView is cleared below, because removeCallbacks must go to the view
        // the runnable was posted on.
        if (this.pendingRunnable != null && this.totalView != null) {
            this.totalView.removeCallbacks(this.pendingRunnable);
            this.pendingRunnable = null;
        }
        this.totalView = null;
        this.backgroundView = null;
        this.insetsView = null;
        this.toolbar = null;
        this.toolbarDivider = null;
        this.newsTab = null;
        this.topicTab = null;
        this.videoTab = null;
        this.tabView = null;
    }

    /**
     * Adds the top-bar and bottom-bar styles to the header style loaded by the base class.
     */
    @Override
    public void loadTheme(@NonNull Context context) {
        super.loadTheme(context);
        this.toolbarTheme = ThemeManager.getInstance(context).getTopBarStyle();
        this.tabTheme = ThemeManager.getInstance(context).getBottomBarStyle();
    }

    /**
     * Posts applyStatusBarColor 50 ms later via totalView, only for a BoxViewActivity with
     * totalView set, immersive mode on and API 23 or higher. A pending request is cancelled first,
     * so three calls within 50 ms run it once, 50 ms after the last.
     */
    public void scheduleBoxViewUpdate(final Activity activity) {
        if (!(activity instanceof BoxViewActivity)) {
            return;
        }
        if (this.totalView == null || !ImmersiveConfig.immersiveEnabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (this.pendingRunnable != null) {
            this.totalView.removeCallbacks(this.pendingRunnable);
            this.pendingRunnable = null;
        }
        this.pendingRunnable = new Runnable() {
            @Override
            public void run() {
                BoxViewActivity boxViewActivity = (BoxViewActivity) activity;
                boxViewActivity.applyStatusBarColor();
            }
        };
        this.totalView.postDelayed(this.pendingRunnable, 50);
    }

    /**
     * Every registered subscriber sees each BitmapHolder, so the id in the key keeps a themer for
     * another toolbar from taking this icon; a matching bitmap replaces the search icon requested
     * in applyToolbarTheme.
     */
    public void onEventMainThread(@NonNull BitmapHolder bitmapHolder) {
        if (this.toolbar == null) {
            return;
        }
        if (("search_button_path" + this.toolbar.getId()).equals(bitmapHolder.key)) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(this.toolbar.getResources(), bitmapHolder.bitmap);
            toolbar.getMenu().findItem(R.id.action_subscribe).setIcon(bitmapDrawable);
        }
    }

    public void applyThemeViews() {
        applyToolbarTheme();
        applyTabTheme();
    }

    /**
     * Synchronized on this themer. reloadTheme rebuilds every ThemeManager style and rereads the
     * top- and bottom-bar styles, while the header style in theme keeps its earlier value.
     * carBlock true skips the car-tab update.
     */
    public synchronized void applyThemeChange(@NonNull Activity activity, boolean reloadTheme, boolean carBlock) {
        if (reloadTheme) {
            ThemeManager.getInstance(activity).buildAllStyles();
            toolbarTheme = ThemeManager.getInstance(activity).getTopBarStyle();
            tabTheme = ThemeManager.getInstance(activity).getBottomBarStyle();
        }
        applyAllTabThemes(this.toolbarTheme);
        applyBackground();
        applyThemeViews();
        if (!carBlock) {
            CarTabThemeHelper.updateForActivity(activity);
        }
    }

    private Drawable getSelectorDrawable(Context context, int selectId, int pressedId) {
        return DrawableFactory.createStateListDrawable(context, selectId, pressedId);
    }

    private void applyBackground() {
        ImageLoadHelper.updateLayout(backgroundView, statusBarHeight, toolbarTheme, appContext);
    }

    /**
     * showFolder is passed on as reloadTheme, and the car-tab update always runs.
     */
    public void refreshTheme(@NonNull Activity activity, boolean showFolder) {
        applyThemeChange(activity, showFolder, false);
    }
}
