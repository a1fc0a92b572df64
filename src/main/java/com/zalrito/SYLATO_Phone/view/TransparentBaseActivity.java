/*
 * Activity with a transparent background that, on a skin switch, applies only the night-mode mask.
 */
package com.zalrito.SYLATO_Phone.view;

import android.os.Bundle;

import nightmode.NightModeHost;

public class TransparentBaseActivity extends BaseActivity implements NightModeHost {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class sees it during creation.
        this.backgroundType = BackgroundType.isTransparent;

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void switchAppSkin() {
        // super.switchAppSkin is not called.
        switchMaskNightModel();
    }
}
