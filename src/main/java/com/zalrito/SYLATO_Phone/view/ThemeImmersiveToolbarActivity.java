/*
 * Adds toolbar theming to the immersive toolbar activity through a ToolbarThemer. All of it is
 * skipped unless themeEnabled is true, and it is false by default. The themer is created lazily,
 * attached to the immersive layout, insets view, header background, toolbar and divider once all
 * of them exist, applied again on each skin switch and theme item event, and detached on destroy.
 */
package com.zalrito.SYLATO_Phone.view;

import android.os.Bundle;

import app.image.ImageLoadHelper;
import app.model.ItemInfo;
import app.theme.view.ThemeListener;
import app.theme.view.ToolbarThemer;

/**
 * 主题化沉浸式栏基础Activity
 */
public abstract class ThemeImmersiveToolbarActivity extends BaseImmersiveToolbarActivity implements ThemeListener {
    protected ToolbarThemer themeManager;
    protected boolean themeEnabled = false;

    public void ensureThemePresent() {
        if (themeEnabled && this.themeManager == null) {
            themeManager = new ToolbarThemer();
            themeManager.setOverlayEnabled(this.themeEnabled);
        }
    }

    @Override
    public void ensureThemePresentAttach() {
        ensureThemePresent();
        // Attaching happens once: it is skipped while the themer is active, and retried on later
        // calls while any of the views is still null.
        if (themeEnabled
                && !themeManager.isActive()
                && immersiveLayout != null
                && insetsView != null
                && headerBackground != null
                && toolbar != null
                && toolbarDivider != null) {
            themeManager.setStatusBarHeight(insetTop);
            themeManager.attach(this, immersiveLayout, insetsView, headerBackground, toolbar, toolbarDivider);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchAppSkin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (themeManager != null) {
            themeManager.detach();
        }
    }

    @Override
    public void onEventMainThread(ItemInfo item) {
        if (this.themeEnabled && this.themeManager != null) {
            ImageLoadHelper.ensureTheme(this, this, themeManager);
            switchAppSkin();
        }
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        // This does not create the themer; until ensureThemePresent or ensureThemePresentAttach
        // has run, only the base skin switch happens.
        if (this.themeEnabled && themeManager != null) {
            this.ensureThemePresentAttach();
            themeManager.applyTheme();
        }
    }

}
