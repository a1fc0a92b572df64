/*
 * Applies colors and icons from a loaded theme to a toolbar and up to three companion views, and
 * falls back to BoxStyleAttrs defaults when the theme is absent, disabled or night mode is on.
 * attach binds the views by position and loads the theme, applyTheme paints whatever is bound, and
 * detach drops the references. Back and add icons are requested through ImageLoadHelper.showImage
 * under keys made of a prefix plus the view id. The loaded bitmap comes back as a BitmapHolder to
 * onEventMainThread, which matches the same keys, so both places must build each key identically.
 */
package app.theme.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import app.executor.AppSettings;
import app.image.ImageLoadHelper;
import app.model.BitmapHolder;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;

/**
 * Colors a toolbar, its separator, tab strip and add button from the loaded theme. When no theme
 * applies, it falls back to the BoxStyleAttrs defaults.
 */
public class ToolbarThemer2 extends BaseThemeView {

    private Toolbar toolbar;
    private View separator;
    private TabLayout tabLayout;
    private ImageView addButton;
    /**
     * Read by both branches of applyTheme and by onEventMainThread: when false, neither the themed
     * nor the default back icon is set, and a delivered back-icon bitmap is ignored.
     */
    private boolean showBackButton = true;

    @SafeVarargs
    @Override
    public final <T extends View> void attach(@NonNull Activity sender, T... views) {
        super.attach(sender, views);
        loadTheme(sender);
        // Views are taken by position: toolbar and separator for 2 views, plus the TabLayout for
        // 3, plus the add ImageView for 4 or more, with extras ignored. Zero or one view binds
        // nothing and leaves earlier fields as they were. Each slot is cast, so a view of the
        // wrong type throws ClassCastException.
        if (views != null) {
            if (views.length == 2) {
                toolbar = (Toolbar) views[0];
                separator = views[1];
            } else if (views.length == 3) {
                toolbar = (Toolbar) views[0];
                separator = views[1];
                tabLayout = (TabLayout) views[2];
            } else if (views.length >= 4) {
                toolbar = (Toolbar) views[0];
                separator = views[1];
                tabLayout = (TabLayout) views[2];
                addButton = (ImageView) views[3];
            }
        }
    }

    @Override
    public void detach() {
        super.detach();
        // Every later use of these fields null-checks them, so after detach applyTheme paints
        // nothing and bitmap events are ignored.
        toolbar = null;
        separator = null;
        tabLayout = null;
        addButton = null;
    }

    public void applyTheme() {
        // The theme is used only when it is loaded, enabled and the app is not in night mode;
        // every other case takes the default branch.
        boolean flag = theme != null && (theme.enabled) && !AppSettings.isNightModel(context);
        if (flag) {
            if (toolbar != null) {
                toolbar.setBackgroundColor(theme.backgroundColor);
                toolbar.setTitleTextColor(theme.titleColor);
                // The subtitle keeps the default color even under a theme.
                toolbar.setSubtitleTextColor(BoxStyleAttrs.colorToolbarSubTitleText);
                if (showBackButton) {
                    Context context = toolbar.getContext();
                    // The key "back_button_path" plus the toolbar id is the one onEventMainThread
                    // compares against when the bitmap arrives.
                    ImageLoadHelper.showImage(context, theme.backButtonUrl, theme.backButtonSize,
                            R.drawable.ic_toolbar_back_white_theme, "back_button_path" + toolbar.getId());
                }
            }
            if (separator != null) {
                // The separator color is derived from the theme background. If it resolves to the
                // transparent color resource, the separator is hidden; otherwise it is shown and
                // painted, which undoes an earlier hide.
                int separatorColor = ImageLoadHelper.resolveBackgroundColor(separator.getContext(), theme.backgroundColor);
                if (separatorColor == separator.getResources().getColor(R.color.transparent)) {
                    separator.setVisibility(View.GONE);
                } else {
                    separator.setVisibility(View.VISIBLE);
                    separator.setBackgroundColor(separatorColor);
                }
            }
            if (tabLayout != null) {
                tabLayout.setIndicatorColors(theme.tabTextColor, theme.tabIndicatorColor);
            }
            if (addButton != null) {
                Context context = addButton.getContext();
                // Uses the "add_button_path" key plus the button id, matched in onEventMainThread.
                ImageLoadHelper.showImage(context, theme.addButtonUrl, theme.addButtonSize,
                        R.drawable.ic_box_subscribed_theme_white, "add_button_path" + addButton.getId());
            }
        } else {
            if (toolbar != null) {
                toolbar.setBackgroundColor(BoxStyleAttrs.colorToolbarBackground);
                toolbar.setTitleTextColor(BoxStyleAttrs.colorToolbarTitleText);
                toolbar.setSubtitleTextColor(BoxStyleAttrs.colorToolbarSubTitleText);
                if (showBackButton) {
                    // The default icon is set directly rather than through the image loader.
                    toolbar.setNavigationIcon(BoxStyleAttrs.drawableToolbarNavigationIcon);
                }
            }
            if (separator != null) {
                separator.setBackgroundColor(BoxStyleAttrs.colorDivider);
                // Visibility is restored because the themed branch may have set it to GONE.
                separator.setVisibility(View.VISIBLE);
            }
            if (tabLayout != null) {
                tabLayout.setIndicatorColors(BoxStyleAttrs.colorTabLayoutText, BoxStyleAttrs.colorTabLayoutSelectedIndicator);
            }
            if (addButton != null) {
                addButton.setImageResource(BoxStyleAttrs.drawableToolbarSubscribed);
            }
        }
    }

    /**
     * Routes a delivered bitmap by key. The back-icon key is checked first, then the add-button
     * key, and a key matching neither is ignored. Because the keys include view ids, views with
     * different ids do not take each other's icons.
     */
    public void onEventMainThread(@NonNull BitmapHolder textBitmapData) {
        if (showBackButton && toolbar != null && ("back_button_path" + toolbar.getId()).equals(textBitmapData.key)) {
            Bitmap bmp = textBitmapData.bitmap;
            // The bitmap is wrapped with the toolbar's resources so the drawable uses the display
            // density.
            BitmapDrawable drawable = new BitmapDrawable(toolbar.getResources(), bmp);
            toolbar.setNavigationIcon(drawable);
        } else if (addButton != null && ("add_button_path" + addButton.getId()).equals(textBitmapData.key)) {
            Bitmap bmp = textBitmapData.bitmap;
            BitmapDrawable drawable = new BitmapDrawable(toolbar.getResources(), bmp);
            addButton.setImageDrawable(drawable);
        }
    }
}
