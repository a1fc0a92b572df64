/*
 * Themes a screen toolbar together with its background image, divider, status-bar inset strip and
 * an optional tab strip. attach takes the views by position and loads the header and top-bar
 * styles; applyTheme lays out the background image first, then uses BoxStyleAttrs defaults when
 * the header style is missing, disabled or night mode is on, and the style's colors otherwise. The
 * themed back icon is requested by key and set in onEventMainThread when its bitmap arrives. The
 * background layout uses whatever inset setStatusBarHeight last stored, 0 by default.
 */
package app.theme.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import cn.zalrito.future.R;

import app.executor.AppSettings;
import app.image.ImageLoadHelper;
import app.model.BitmapHolder;
import skin.style.BoxViewThemeData;
import app.image.ThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.sylato.support.imerssive.ImmersiveBarUtils;

public class ToolbarThemer extends BaseThemeView {

    private ImageView backgroundView;
    private Context hostContext;
    private View dividerView;
    private View insetsView;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    private BoxViewThemeData toolbarTheme;
    private View rootView;

    /**
     * Nothing here changes it from true; it gates both setting and replacing the navigation icon.
     */
    private boolean showBackIcon = true;
    private boolean overlayEnabled = true;
    private int statusBarHeight;

    public ToolbarThemer() {
        super();
    }

    @Override
    @SafeVarargs
    public final <T extends View> void attach(@NonNull Activity context, T... views) {
        super.attach(context, views);
        this.loadTheme(context);
        this.hostContext = context;
        // Exactly five views fill root, inset strip, background, toolbar and divider; six or more
        // also take the tab strip from index 5 and ignore the rest. Fewer than five leave every
        // view field null, and the views must have the cast types.
        if (views != null) {
            if (views.length == 5) {
                this.rootView = views[0];
                this.insetsView = views[1];
                this.backgroundView = (ImageView) views[2];
                this.toolbar = (Toolbar) views[3];
                this.dividerView = views[4];
            } else if (views.length > 5) {
                this.rootView = views[0];
                this.insetsView = views[1];
                this.backgroundView = (ImageView) views[2];
                this.toolbar = (Toolbar) views[3];
                this.dividerView = views[4];
                this.tabLayout = (TabLayout) views[5];
            }
        }
    }

    @Override
    public void detach() {
        super.detach();
        this.rootView = null;
        this.insetsView = null;
        this.backgroundView = null;
        this.toolbar = null;
        this.tabLayout = null;
        this.dividerView = null;
    }

    @Override
    public void loadTheme(@NonNull Context context) {
        super.loadTheme(context);
        this.toolbarTheme = ThemeManager.getInstance(context).getTopBarStyle();
    }

    public void applyTheme() {
        applyImageBackground();
        // The night-mode check uses the activity stored by attach.
        if (this.theme == null || !this.theme.enabled || AppSettings.isNightModel(this.hostContext)) {
            if (this.toolbar != null) {
                this.toolbar.setBackgroundColor(BoxStyleAttrs.colorToolbarBackground);
                this.toolbar.setTitleTextColor(BoxStyleAttrs.colorToolbarTitleText);
                this.toolbar.setSubtitleTextColor(BoxStyleAttrs.colorToolbarSubTitleText);
                if (this.showBackIcon) {
                    this.toolbar.setNavigationIcon(BoxStyleAttrs.drawableToolbarNavigationIcon);
                }
            }
            if (this.dividerView != null) {
                this.dividerView.setBackgroundColor(BoxStyleAttrs.colorDivider);
                this.dividerView.setVisibility(View.VISIBLE);
            }
            if (this.insetsView != null) {
                ImmersiveBarUtils.setBarColor(this.insetsView.getContext(), this.insetsView, BoxStyleAttrs.colorToolbarBackground);
            }
            if (this.tabLayout != null) {
                this.tabLayout.setTabTextColors(BoxStyleAttrs.colorTabLayoutText, BoxStyleAttrs.colorTabLayoutTextSelected);
            }
        } else {
            if (this.toolbar != null) {
                Context context = this.toolbar.getContext();
                this.toolbar.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                this.toolbar.setTitleTextColor(this.theme.textColor);
                // The subtitle keeps its default color here; only the title follows the style.
                this.toolbar.setSubtitleTextColor(BoxStyleAttrs.colorToolbarSubTitleText);
                if (this.showBackIcon) {
                    Context backIconContext = this.toolbar.getContext();
                    // The key ends with the toolbar id so onEventMainThread takes only the bitmap
                    // meant for this toolbar.
                    ImageLoadHelper.showImage(backIconContext, this.theme.backPath, this.theme.backColor, R.drawable.ic_toolbar_back_white_theme, "back_button_path" + this.toolbar.getId());
                }
            }
            if (this.dividerView != null) {
                int color = ImageLoadHelper.resolveBackgroundColor(this.dividerView.getContext(), this.theme.backgroundColor);
                // A divider whose resolved color equals the transparent resource is hidden instead
                // of painted; any other color shows it with that color.
                if (color == this.dividerView.getResources().getColor(R.color.transparent)) {
                    this.dividerView.setVisibility(View.GONE);
                } else {
                    this.dividerView.setVisibility(View.VISIBLE);
                    this.dividerView.setBackgroundColor(color);
                }
            }
            if (this.insetsView != null) {
                // The inset strip takes the top-bar style's background, while the rest of this
                // branch reads the header style.
                ImmersiveBarUtils.setBarColor(this.insetsView.getContext(), this.insetsView, this.toolbarTheme.backgroundColor);
            }
            if (this.tabLayout != null) {
                this.tabLayout.setTabTextColors(this.theme.tabTitleColor, this.theme.tabSelectedColor);
            }
        }
    }

    /**
     * Ignored when the back icon is off, before attach, after detach or when the key names another
     * toolbar.
     */
    public void onEventMainThread(@NonNull BitmapHolder bitmapHolder) {
        if (this.showBackIcon && this.toolbar != null && ("back_button_path" + this.toolbar.getId()).equals(bitmapHolder.key)) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(this.toolbar.getResources(), bitmapHolder.bitmap);
            this.toolbar.setNavigationIcon(bitmapDrawable);
        }
    }

    /**
     * Runs at the start of every applyTheme, in both branches.
     */
    private void applyImageBackground() {
        ImageLoadHelper.updateLayout(this.backgroundView, this.statusBarHeight, this.toolbarTheme, this.hostContext);
    }

    /**
     * Only stores the inset in pixels; it takes effect at the next applyTheme.
     */
    public void setStatusBarHeight(int insetTop) {
        this.statusBarHeight = insetTop;
    }

    public void setOverlayEnabled(boolean showOverlay) {
        this.overlayEnabled = showOverlay;
    }
}
