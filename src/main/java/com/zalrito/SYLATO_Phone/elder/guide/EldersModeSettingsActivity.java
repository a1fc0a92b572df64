/*
 * Settings screen that turns elder mode on or off. onCreate looks up the views and fits a spacer
 * under the status bar through an insets listener. It then applies the current skin and subscribes
 * to elder-mode changes so the toggle button is restyled on the main thread. Tapping the toggle
 * flips the mode, reports RESULT_OK and closes the screen, and the subscription is disposed in
 * onDestroy.
 */
package com.zalrito.SYLATO_Phone.elder.guide;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityAnimator;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.sylato.support.imerssive.ImmersiveBarUtils;
import com.sylato.support.imerssive.ImmersiveConstraintLayout;
import com.sylato.support.imerssive.ImmersivePresent;
import com.sylato.support.imerssive.ImmersiveStatusBarHost;
import com.sylato.support.imerssive.ImmersiveChecker;

import app.elder.ElderModeManager;

import app.util.ActivityInitializer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import text.TextSizeUtils;

import skin.ColorUtils2;

public class EldersModeSettingsActivity extends BaseActivity implements ImmersiveStatusBarHost {

    private View rootView, insetsView;
    private ImageView backButton;
    private Button toggleButton;
    private TextView mainTitleView, subTitleView, toolbarTitle;
    private ImageView topImage, introImage;

    /**
     * Last top inset passed to the listener in setupInsets, in pixels.
     */
    private int statusBarInset;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.elders_mode_settings_activity, null);
        this.rootView = view;
        this.setContentView(view);

        ActivityInitializer.apply(this);
        backButton = findViewById(R.id.toolbar_back_btn);
        backButton.setOnClickListener(this::onBackClicked);

        toggleButton = findViewById(R.id.elders_guide_toggle_btn);
        mainTitleView = findViewById(R.id.elders_guide_main_title_tv);
        subTitleView = findViewById(R.id.elders_guide_sub_title_tv);
        topImage = findViewById(R.id.elders_guide_top_iv);
        introImage = findViewById(R.id.elders_guide_intro_iv);
        toolbarTitle = findViewById(R.id.toolbar_title_tv);

        insetsView = findViewById(R.id.insets);

        // Must run after the view lookups: setupInsets reads insetsView and rootView, and
        // switchAppSkin styles every view looked up above.
        setupInsets();

        switchAppSkin();

        toggleButton.setOnClickListener(this::onToggleClicked);
        // Values from observeElderMode are cast to boolean, and observeOn moves the button update
        // onto the main thread.
        disposables.add(ElderModeManager.getInstance().observeElderMode().observeOn(AndroidSchedulers.mainThread())
                .subscribe(enabled -> applyToggleState((boolean) enabled)));

    }

    private void setupInsets() {
        View insetsView = this.insetsView;
        if (insetsView == null) {
            return;
        }

        // The layout root must be an ImmersiveConstraintLayout, because it is cast to one here to
        // receive this checker, which passes insets on to the listener below.
        ImmersiveChecker presentHost = new ImmersiveChecker();
        ((ImmersiveConstraintLayout)rootView).setSwipeBackPresent(presentHost);
        ImmersivePresent.InsetsListener listener = new ImmersivePresent.InsetsListener() {
            @Override
            @RequiresApi(20)
            public void onApplyInsets(View view, @NonNull WindowInsetsCompat insets) {
                int statusBarTop = insets.getSystemWindowInsetTop();
                this.applyTopInset(statusBarTop);
            }

            void applyTopInset(int statusBarTop) {
                if (insetsView == null) {
                    return;
                }

                // Example: a 72 px top inset sets the spacer height to 72 and shows it, while 0
                // collapses it to height 0 and hides it.
                statusBarInset = statusBarTop;
                if (statusBarInset > 0) {
                    insetsView.getLayoutParams().height = statusBarInset;
                    insetsView.setVisibility(View.VISIBLE);
                } else {
                    insetsView.getLayoutParams().height = 0;
                    insetsView.setVisibility(View.GONE);
                }
            }
        };

        presentHost.setInsetsListener(listener);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the elder-mode subscription so it no longer updates this activity's views after
        // destroy.
        disposables.dispose();
    }

    private void applyToggleState(boolean enabled) {
        // When elder mode is on, the button offers to disable it with orange text on the disagree
        // shape; when it is off, the button offers to enable it with white text on the agree
        // shape.
        if (enabled) {
            toggleButton.setBackground(getDrawable(R.drawable.private_info_disagree_btn_shape));
            toggleButton.setTextColor(ContextCompat.getColor(this, R.color.sylato_orange_color));
            toggleButton.setText(R.string.elders_mode_disable_text);
        } else {
            toggleButton.setBackground(getDrawable(R.drawable.private_info_agree_btn_shape));
            toggleButton.setTextColor(Color.WHITE);
            toggleButton.setText(R.string.elders_mode_enable_text);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied after super.finish, so both the back button and the toggle
        // close the screen with it.
        ActivityAnimator.pushRightOut(this);
    }

    private void onBackClicked(View view) {
        this.finish();
    }

    private void onToggleClicked(View view) {
        ElderModeManager manager = ElderModeManager.getInstance();
        // Reads the current flag at tap time and writes its opposite, so the result does not
        // depend on what the button currently shows.
        boolean toggle = !manager.isElderMode();
        manager.setElderMode(toggle);
        this.setResult(Activity.RESULT_OK);
        // The screen closes right after the mode is set; setResult must come before finish to
        // reach the caller.
        this.finish();
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();

        // Without a spacer view the status bar is left as it is, but the rest of the restyling
        // still runs.
        if (insetsView != null) {
            // 夜间模式使用夜间状态栏颜色
            if (AppThemeManager.currentTheme.isNightMode()) {
                ImmersiveBarUtils.tintStatusBar(this, insetsView, this.getStatusBarNightColor());
            } else {
                insetsView.setBackgroundColor(this.getStatusBarDayColor());
                ImmersiveBarUtils.setStatusBarMode(this.getWindow(), true);
            }
        }

        backButton.setImageDrawable(TextSizeUtils.getBackDrawable(this));
        rootView.setBackgroundColor(ColorUtils2.getColor(this, R.color.sylato_main_background));
        mainTitleView.setTextColor(ColorUtils2.getColor(this, R.color.sylato_main_title_color));
        subTitleView.setTextColor(ColorUtils2.getColor(this, R.color.sylato_subtitle_color));
        toolbarTitle.setTextColor(ColorUtils2.getColor(this, R.color.sylato_main_title_color));
        // The toolbar title uses the elder header dimension in elder mode and the regular max text
        // size otherwise; both are pixel values.
        if (ElderModeManager.getInstance().isElderMode()) {
            toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelOffset(R.dimen.elders_sylato_headbar_text_size));
        } else {
            toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelOffset(R.dimen.sylato_max_text_size));
        }

        // The top image is shown only in the day theme.
        if (AppThemeManager.currentTheme.isNightMode()) {
            topImage.setVisibility(View.GONE);
        } else {
            topImage.setVisibility(View.VISIBLE);
        }

        introImage.setImageDrawable(ColorUtils2.getDrawable(this, R.drawable.elders_settings_intro_img));
    }

    @Override
    protected int getStatusBarDayColor() {
        // Transparent, so in the day theme the spacer shows the root's background instead of a
        // solid bar.
        return Color.TRANSPARENT;
    }


}
