/*
 * Toolbar activity base that wraps whatever is passed to setContentView in a shared layout holding
 * a SylatoToolbar and a divider, then styles the toolbar. Styling takes one of two paths. By
 * default it uses colours from BoxStyleAttrs. When isAllowCustomTheme is true it uses a lazily
 * created ToolbarThemer2 attached to the toolbar and divider. Skin switches and ItemInfo events
 * run the styling again, and onDestroy detaches the themer. isAllowCustomTheme is read when
 * setContentView builds the toolbar, so it must be set before then for the themer to be attached
 * at setup.
 */
package com.zalrito.SYLATO_Phone.view;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.LayoutRes;

import cn.zalrito.future.R;

import app.elder.ElderModeManager;
import event.SwitchSkinEvent;
import app.image.ImageLoadHelper;
import app.model.ItemInfo;
import app.theme.view.ThemeListener;
import app.theme.view.ToolbarThemer2;

import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.components.SylatoToolbar;

import text.TextSizeUtils;

/**
 * 使用AppCompat的统一的Toolbar Activity基类
 */
public abstract class BaseToolbarActivity extends BaseActivity implements ThemeListener {

    protected ToolbarThemer2 mThemePresent;
    protected SylatoToolbar mToolbar;
    protected View mToolbarDividerView;
    /**
     * False keeps the BoxStyleAttrs path and never creates a themer.
     */
    protected boolean isAllowCustomTheme = false;

    /**
     * The themer is used only when custom themes are allowed and it already exists; otherwise the
     * default colours, navigation icon and divider colour apply.
     */
    private void ensureToolbarColor() {
        boolean isNullPresent = true;
        if (isAllowCustomTheme && mThemePresent != null) {
            isNullPresent = false;
        }

        if (isNullPresent) {
            this.mToolbar.setBackgroundColor(BoxStyleAttrs.colorToolbarBackground);
            this.mToolbar.setNavigationIcon(TextSizeUtils.getNavigationIcon(this));
            this.mToolbar.setTitleTextColor(BoxStyleAttrs.colorToolbarTitleText);
            this.mToolbar.setSubtitleTextColor(BoxStyleAttrs.colorToolbarSubTitleText);
            if (ElderModeManager.getInstance().isElderMode()) {
                // getDimensionPixelOffset returns pixels, hence COMPLEX_UNIT_PX.
                this.mToolbar.setTitleTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelOffset(R.dimen.elders_sylato_headbar_text_size));
            }

            this.mToolbarDividerView.setBackgroundColor(BoxStyleAttrs.colorDivider);
        } else {
            this.mThemePresent.applyTheme();
        }
    }

    private void setupToolbar() {
        this.mToolbar.setTitleTextAppearance(this, R.style.Theme_Sylato_Toolbar_TitleTextAppearance);
        this.mToolbar.setSubtitleTextAppearance(this, R.style.Theme_Sylato_Toolbar_SubTitleTextAppearance);
        this.mToolbar.setNavigationContentDescription(R.string.talk_back_return);
        this.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToolbarNavigationOnClick();
            }
        });

        // Attaching first means ensureToolbarColor calls applyTheme on a themer already bound to
        // the toolbar and divider.
        this.ensureThemePresentAttach();
        this.ensureToolbarColor();
    }

    public void ensureThemePresent() {
        // Creates the themer lazily, and only when custom themes are allowed.
        if (isAllowCustomTheme && mThemePresent == null) {
            this.mThemePresent = new ToolbarThemer2();
        }
    }

    @Override
    public void ensureThemePresentAttach() {
        if (!this.isAllowCustomTheme) {
            return;
        }

        this.ensureThemePresent();

        // Attaches once: it skips when the themer is already active or the views are not inflated
        // yet.
        if (!this.mThemePresent.isActive() && this.mToolbar != null && this.mToolbarDividerView != null) {
            this.mThemePresent.attach(this, this.mToolbar, this.mToolbarDividerView);
        }
    }

    @Override
    public void onEventMainThread(ItemInfo info) {
        if (this.isAllowCustomTheme) {
            // Refreshes the theme for the new item, then restyles through switchAppSkin.
            ImageLoadHelper.ensureTheme(this, this, this.mThemePresent);
            this.switchAppSkin();
        }
    }

    @Override
    protected int getStatusBarDayColor() {
        // Creates the themer if needed so the status bar can take its colour.
        if (this.isAllowCustomTheme) {
            this.ensureThemePresent();
            return this.mThemePresent.getThemeColor(this.getApplicationContext());
        }
        return super.getStatusBarDayColor();

    }

    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        this.fixIllegalArgumentException();
        // The layout is first set directly. It is then inflated again with no parent and wrapped
        // by initContentView, whose own super.setContentView replaces it.
        super.setContentView(layoutResId);
        // With a null root, the layout params of the XML root are dropped, so initContentView
        // falls back to MATCH_PARENT.
        View contentView = LayoutInflater.from(this).inflate(layoutResId, null);
        this.initContentView(contentView, null);
    }

    @Override
    public void setContentView(View view) {
        this.fixIllegalArgumentException();
        this.initContentView(view, null);
    }


    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        // Reapplies the toolbar colours after the base skin switch.
        this.ensureToolbarColor();
    }

    @Override
    public void onEventMainThread(SwitchSkinEvent event) {
        super.onEventMainThread(event);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        this.fixIllegalArgumentException();
        this.initContentView(view, params);
    }

    /**
     * Window features must be requested before content is installed, so each setContentView
     * overload calls this first.
     */
    private void fixIllegalArgumentException() {
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * A null view is ignored and null params become MATCH_PARENT in both directions. The toolbar
     * and divider are looked up inside base_toolbar_content after the view is added. If that
     * container is missing, mToolbar stays unset.
     */
    protected void initContentView(View contentView, ViewGroup.LayoutParams params) {
        if (contentView == null) {
            return;
        }

        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        super.setContentView(R.layout.activity_base_toolbar_layout);
        ViewGroup contentLayoutView = this.findViewById(R.id.base_toolbar_content);
        if (contentLayoutView == null) {
            return;
        }

        contentLayoutView.addView(contentView, params);
        this.mToolbar = contentLayoutView.findViewById(R.id.toolbar);
        this.mToolbarDividerView = contentLayoutView.findViewById(R.id.base_toolbar_divider);
        this.mToolbar.setContentInsetStartWithNavigation(-1);
        this.mToolbar.setTitleMargin(0, 0, 0, 0);
        this.setupToolbar();
    }

    protected void onToolbarNavigationOnClick() {
        // Finishes directly; subclasses override this to change navigation.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mThemePresent != null) {
            // Detaches only a themer that was created.
            this.mThemePresent.detach();
        }
    }

    protected void removeNavigationIcon() {
        // Requires that setContentView has already set up mToolbar.
        this.mToolbar.setNavigationIcon(null);
    }
}
