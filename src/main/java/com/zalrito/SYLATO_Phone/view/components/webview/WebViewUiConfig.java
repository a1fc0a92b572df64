/*
 * Immutable WebView UI settings, built only through the nested builder because the constructor is
 * private: screen orientation, whether the landscape toolbar button is hidden, and whether each
 * orientation is forced full screen. The builder starts from defaults or copies an existing
 * config, callers change its public fields, and build takes a snapshot of them.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.content.pm.ActivityInfo;

import androidx.annotation.NonNull;

/**
 * webview相关的UI配置
 */
public class WebViewUiConfig {
    /**
     * Holds an ActivityInfo SCREEN_ORIENTATION constant; the builder defaults to portrait.
     */
    private final int phoneOrientation;
    //横屏右上角按钮是否隐藏。
    private final boolean hideToolbarInLandscape;
    //横屏是否强制为全屏
    private final boolean fullScreenInLandscape;
    //竖屏是否强制为全屏
    private final boolean fullScreenInPortrait;

    public boolean isFullScreen(boolean isPortrait) {
        // Picks the flag for the current orientation; both default to true.
        return isPortrait ? fullScreenInPortrait : fullScreenInLandscape;
    }


    //通过build创建
    private WebViewUiConfig(WebViewUiConfigBuilder builder) {
        phoneOrientation = builder.phoneOrientation;
        hideToolbarInLandscape = builder.hideToolbarInLandscape;
        fullScreenInLandscape = builder.fullScreenInLandscape;
        fullScreenInPortrait = builder.fullScreenInPortrait;
    }


    public int getPhoneOrientation() {
        return phoneOrientation;
    }

    public boolean isHideToolbarInLandscape() {
        return hideToolbarInLandscape;
    }

    @NonNull
    @Override
    public String toString() {
        return "WebViewUiConfig{" +
                "phoneOrientation=" + phoneOrientation +
                ", isHideToolbarInLandscape=" + hideToolbarInLandscape +
                ", isFullScreenInLandscape=" + fullScreenInLandscape +
                ", isFullScreenInPortrait=" + fullScreenInPortrait +
                '}';
    }

    static class WebViewUiConfigBuilder {
        public int phoneOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        public boolean hideToolbarInLandscape = false;
        public boolean fullScreenInLandscape = true;
        public boolean fullScreenInPortrait = true;

        public WebViewUiConfigBuilder() {
        }

        //复用之前的内容，创建新的对象
        public WebViewUiConfigBuilder(WebViewUiConfig config) {
            // Copying all four fields lets a caller change one setting and build a new config
            // while the old one stays as it was.
            this.phoneOrientation = config.phoneOrientation;
            this.fullScreenInLandscape = config.fullScreenInLandscape;
            this.fullScreenInPortrait = config.fullScreenInPortrait;
            this.hideToolbarInLandscape = config.hideToolbarInLandscape;
        }

        /**
         * Values are copied at build time, so later changes to the builder do not alter configs
         * already built.
         */
        public WebViewUiConfig build() {
            return new WebViewUiConfig(this);
        }
    }
}
