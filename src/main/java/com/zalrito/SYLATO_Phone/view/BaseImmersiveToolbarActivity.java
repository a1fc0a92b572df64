/*
 * Activity base that installs a fixed immersive layout with a toolbar, then wires a status-bar
 * inset listener and the toolbar style in onCreate. An ImmersiveChecker presenter passes the top
 * system-window inset to a listener. The listener sizes a spacer view to that height and stores it
 * in insetTop for subclasses. A toolbar navigation click goes to the overridable
 * onToolbarNavigationOnClick, which by default acts as a back press.
 */
package com.zalrito.SYLATO_Phone.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.WindowInsetsCompat;

import cn.zalrito.future.R;

import com.sylato.support.imerssive.ImmersiveChecker;
import com.sylato.support.imerssive.ImmersiveConstraintLayout;
import com.sylato.support.imerssive.ImmersivePresent;
import com.sylato.support.imerssive.ImmersiveStatusBarHost;

public abstract class BaseImmersiveToolbarActivity extends BaseActivity implements ImmersiveStatusBarHost {
    protected ImmersiveConstraintLayout immersiveLayout;
    protected View insetsView;
    protected ImageView headerBackground;
    protected Toolbar toolbar;
    protected View toolbarDivider;
    /**
     * Top inset in pixels from the last onApplyInsets, or 0 until insets arrive.
     */
    protected int insetTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById lookups, and setupSwipeBack and
        // setupToolbar use the views found.
        this.setContentView(R.layout.immersive_toolbar_activity_layout);
        this.immersiveLayout = findViewById(R.id.root_layout);
        this.insetsView = findViewById(R.id.insets);
        this.headerBackground = findViewById(R.id.header_background);
        this.toolbar = findViewById(R.id.content_toolbar);
        this.toolbarDivider = findViewById(R.id.toolbar_divider);
        this.setupSwipeBack();
        this.setupToolbar();
    }

    private void setupSwipeBack() {
        ImmersivePresent present = new ImmersiveChecker();
        this.immersiveLayout.setSwipeBackPresent(present);
        present.setInsetsListener(new ImmersivePresent.InsetsListener() {
            // WindowInsets handling needs API 20.
            @RequiresApi(20)
            @Override
            public void onApplyInsets(View v, @NonNull WindowInsetsCompat compat) {
                applyInsetTop(compat.getSystemWindowInsetTop());
            }

            // A positive height shows the spacer at that height, for example 63 px gives a visible
            // 63 px spacer. Zero or less collapses it to height 0 and GONE.
            void applyInsetTop(int height) {
                View insetsView = BaseImmersiveToolbarActivity.this.insetsView;
                if (insetsView == null) {
                    return;
                }
                insetTop = height;
                if (height > 0) {
                    // Changes the existing LayoutParams in place.
                    insetsView.getLayoutParams().height = insetTop;
                    insetsView.setVisibility(View.VISIBLE);
                } else {
                    insetsView.getLayoutParams().height = 0;
                    insetsView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setupToolbar() {
        this.toolbar.setContentInsetStartWithNavigation(-1);
        this.toolbar.setTitleMargin(0, 0, 0, 0);
        this.toolbar.setTitleTextAppearance(this, R.style.Theme_Sylato_Toolbar_TitleTextAppearance);
        this.toolbar.setSubtitleTextAppearance(this, R.style.Theme_Sylato_Toolbar_SubTitleTextAppearance);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToolbarNavigationOnClick();
            }
        });
    }

    /**
     * Subclasses override this to change what the navigation icon does.
     */
    protected void onToolbarNavigationOnClick() {
        BaseImmersiveToolbarActivity.this.onBackPressed();
    }
}
