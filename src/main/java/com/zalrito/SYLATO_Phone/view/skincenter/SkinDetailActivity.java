/*
 * Shows the details of one skin, passed in the "skin_model" extra, inside a SkinDetailFragment.
 * The toolbar, status bar and divider are colored from the skin's background color. applyTheme
 * parses that color and picks a title color from how light it is, and switchAppSkin applies both.
 * The back icon is loaded by ImageLoadHelper under a key made from this page's class name.
 * onEventMainThread sets the icon when a BitmapHolder with that key arrives. Activity results are
 * forwarded to the fragment.
 */
package com.zalrito.SYLATO_Phone.view.skincenter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SkinModel;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;

import app.image.ImageLoadHelper;
import app.model.BitmapHolder;

public class SkinDetailActivity extends BaseToolbarActivity {
    private SkinDetailFragment detailFragment;
    private int backgroundColor;
    private int titleColor;
    /**
     * Appended to "back_button_path" to form the image key, so events for other pages' images are
     * ignored.
     */
    private final String pageTag = this.getClass().getSimpleName();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate, which means the base onCreate has already run with the
        // previous value.
        this.isAllowCustomTheme = false;
        this.setContentView(R.layout.skin_detail_activity_layout);
        Bundle extras = this.getIntent().getExtras();
        if (extras == null) {
            // Without extras the activity stays with an empty container and the default colors,
            // and no fragment is added.
            return;
        }

        SkinModel skinModel = extras.getParcelable("skin_model");
        this.applyTheme(skinModel);
        //获取Fragment
        this.detailFragment = (SkinDetailFragment) this.getSupportFragmentManager().findFragmentById(R.id.container);
        if (this.detailFragment == null) {
            this.detailFragment = SkinDetailFragment.newInstance(skinModel);
            this.getSupportFragmentManager().beginTransaction().replace(R.id.container, this.detailFragment).commit();
        }
        if (skinModel != null) {
            this.mToolbar.setTitle(skinModel.getTitle());
        }
        // Called after applyTheme so the colors it applies are the parsed ones.
        this.switchAppSkin();
    }
    @Override
    protected int getStatusBarDayColor() {
        return backgroundColor;
    }

    @Override
    protected int getStatusBarNightColor() {
        return backgroundColor;
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        if (mToolbar != null) {
            mToolbar.setBackgroundColor(backgroundColor);
            mToolbar.setTitleTextColor(titleColor);
            // Passes titleColor so the back icon is tinted like the title. The result comes back
            // through onEventMainThread, matched by key.
            ImageLoadHelper.showImage(mToolbar.getContext(), null, titleColor, R.drawable.ic_toolbar_back_white_theme, "back_button_path" + pageTag);
        }
        if (mToolbarDividerView != null) {
            boolean isLightColor = this.isLightColor(backgroundColor);
            // On a very light background the divider uses the list divider color so it stays
            // visible; otherwise it takes the background color.
            mToolbarDividerView.setBackgroundColor(isLightColor ? this.getResources().getColor(R.color.sylato_list_divider_color) : backgroundColor);
        }
    }

    @Override
    protected void showMaskView() {
    }

    @Override
    protected void onActivityResult(int i, int i1, Intent intent) {
        super.onActivityResult(i, i1, intent);
        SkinDetailFragment fragment = detailFragment;
        if(fragment == null){
            return ;
        }
        fragment.onActivityResult(i, i1, intent);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityTransitions.pushRightOut(this);
    }

    public void onEventMainThread(@NonNull BitmapHolder bitmapHolder) {
        if (mToolbar != null && bitmapHolder.key.equals("back_button_path" + pageTag)) {
            BitmapDrawable drawable = new BitmapDrawable(mToolbar.getResources(), bitmapHolder.bitmap);
            mToolbar.setNavigationIcon(drawable);
        }
    }

    private void applyTheme(SkinModel skinModel) {
        if (skinModel != null && !TextUtils.isEmpty(skinModel.getBgColor())) {
            try {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // which the catch turns into the default colors.
                backgroundColor = Color.parseColor(skinModel.getBgColor());
                // A light background gets the search-button color for the title; any other
                // background gets the white-theme color.
                titleColor = isLightColor(backgroundColor)?getResources().getColor(R.color.theme_white_color_search_btn):getResources().getColor(R.color.theme_white_color);
            } catch (Exception e) {
                backgroundColor =  getResources().getColor(R.color.theme_white_color);
                titleColor = getResources().getColor(R.color.theme_white_color_search_btn);
            }
        } else {
            this.backgroundColor = this.getResources().getColor(R.color.theme_white_color);
            this.titleColor = this.getResources().getColor(R.color.theme_white_color_search_btn);
        }
    }
    private boolean isLightColor(@ColorInt int color) {
        // Every channel must be above 225. #F0F0F0 (240 each) counts as light, but #E0E0E0 (224
        // each) does not.
        return Color.red(color) > 225 && Color.green(color) > 225 && Color.blue(color) > 225;
    }
}
