/*
 * Keeps the app's current personal theme in static fields and maps it to style and colour
 * resources. loadTheme copies the saved theme index from SettingsStore2 into currentTheme and
 * currentThemeColor. setTheme and toggleBlackTheme change the theme, and applyTheme then switches
 * the skin, saves night mode and the theme index, and posts ThemeChangedEvent and SwitchSkinEvent
 * so listeners can redraw. The style getters only read currentTheme, so they reflect whatever was
 * last loaded or set. In them, the black theme and the default branch (white or any other value)
 * have no Samsung-specific style.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import skin.SkinManager;

import de.greenrobot.event.EventBus;

import event.ThemeChangedEvent;
import event.SwitchSkinEvent;

import app.executor.AppSettings;

import app.config.SettingsStore2;

import app.rom.RomUtils;

import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalThemeColor;

public class AppThemeManager {
    /**
     * Colour resource of the current theme; it stays the white theme colour until loadTheme or
     * setTheme copies the chosen theme's colorRes here.
     */
    public static int currentThemeColor = R.color.theme_white_color;
    public static int progressBarLightColor = R.color.webview_progressbar_light_color;

    /**
     * Every style getter switches on this value; it starts as white and is replaced only by
     * loadTheme or setTheme.
     */
    @NonNull
    public static PersonalThemeColor currentTheme = PersonalThemeColor.isWhite;

    /**
     * Switches the skin first, then stores the night flag and the theme, and posts the two events
     * last, after the saves, so a listener that reads the settings sees the new values.
     */
    private static void applyTheme(Context context, boolean night, PersonalThemeColor personalThemeColor) {
        if (night) {
            SkinManager.getInstance().loadSkin("night", 1);
        } else {
            SkinManager.getInstance().restoreDefaultSkin();
        }
        AppSettings.setNightModel(context, night);
        SettingsStore2 settingsStore = SettingsStore2.getInstance(context);
        // The stored theme is kept as the restore value before it is overwritten, so the earlier
        // choice stays readable after the switch.
        settingsStore.saveRestorePersonalTheme(settingsStore.getPersonalTheme());
        settingsStore.savePersonalTheme(personalThemeColor.getIndex());
        EventBus.getDefault().post(new ThemeChangedEvent());
        EventBus.getDefault().post(new SwitchSkinEvent());
    }

    /**
     * Picks the dialog style for currentTheme, checking the ROM on each call: isBlue on a Samsung
     * ROM gives AppProDialogTheme_Blue_Samsung, elsewhere AppProDialogTheme_Blue. isBlack gets the
     * same style on every ROM.
     */
    public static final int getDialogThemeStyle() {
        boolean isSamsung = RomUtils.isSamsung();
        int style;
        switch (currentTheme) {
            case isBlue:
                style = isSamsung ? R.style.AppProDialogTheme_Blue_Samsung : R.style.AppProDialogTheme_Blue;
                break;
            case isPink:
                style = isSamsung ? R.style.AppProDialogTheme_Pink_Samsung : R.style.AppProDialogTheme_Pink;
                break;
            case isRed:
                style = isSamsung ? R.style.AppProDialogTheme_Red_Samsung : R.style.AppProDialogTheme_Red;
                break;
            case isGreen:
                style = isSamsung ? R.style.AppProDialogTheme_Green_Samsung : R.style.AppProDialogTheme_Green;
                break;
            case isBlack:
                style = R.style.AppProDialogTheme_Black;
                break;
            default:
                style = R.style.AppProDialogTheme_White;
                break;
        }
        return style;
    }

    /**
     * Returns a one-element array holding the red theme's colour resource, whatever the current
     * theme is.
     */
    public static final int[] getAccentColors() {
        return new int[]{PersonalThemeColor.isRed.colorRes};
    }

    /**
     * Like getThemeStyle but with no ROM check: the coloured themes map to their _Default styles,
     * while black and white get the same styles as in getThemeStyle.
     */
    public static final int getDefaultThemeStyle() {
        int style;
        switch (currentTheme) {
            case isBlue:
                style = R.style.AppProTheme_Blue_Default;
                break;
            case isPink:
                style = R.style.AppProTheme_Pink_Default;
                break;
            case isRed:
                style = R.style.AppProTheme_Red_Default;
                break;
            case isGreen:
                style = R.style.AppProTheme_Green_Default;
                break;
            case isBlack:
                style = R.style.AppProTheme_Black;
                break;
            default:
                style = R.style.AppProTheme_White;
                break;
        }
        return style;
    }

    /**
     * Activity style for currentTheme: each coloured theme has a Samsung variant chosen by
     * RomUtils.isSamsung(). Black and the default branch ignore the ROM.
     */
    public static int getThemeStyle() {
        boolean isSamsung = RomUtils.isSamsung();
        int style;
        switch (currentTheme) {
            case isBlue:
                style = isSamsung ? R.style.AppProTheme_Blue_Samsung : R.style.AppProTheme_Blue;
                break;
            case isPink:
                style = isSamsung ? R.style.AppProTheme_Pink_Samsung : R.style.AppProTheme_Pink;
                break;
            case isRed:
                style = isSamsung ? R.style.AppProTheme_Red_Samsung : R.style.AppProTheme_Red;
                break;
            case isGreen:
                style = isSamsung ? R.style.AppProTheme_Green_Samsung : R.style.AppProTheme_Green;
                break;
            case isBlack:
                style = R.style.AppProTheme_Black;
                break;
            default:
                style = R.style.AppProTheme_White;
                break;
        }
        return style;
    }

    /**
     * Resolves the saved index to a theme, and then writes that theme's own index back, so the
     * stored value matches the theme in use. It doesn't call applyTheme, so no skin is loaded and
     * no events are posted.
     */
    public static void loadTheme(Context context) {
        SettingsStore2 settingsStore = SettingsStore2.getInstance(context);
        PersonalThemeColor theme = PersonalThemeColor.ofIndex(settingsStore.getPersonalTheme());
        currentTheme = theme;
        currentThemeColor = theme.colorRes;
        settingsStore.savePersonalTheme(theme.getIndex());
    }

    public static boolean setTheme(Context context, PersonalThemeColor personalThemeColor) {
        // Choosing the theme already in use returns false and changes nothing: no skin reload, no
        // save, no events.
        if (currentTheme.getIndex() == personalThemeColor.getIndex()) {
            return false;
        }
        currentTheme = personalThemeColor;
        // Only the black theme turns night mode on; every other theme restores the default skin.
        boolean night = personalThemeColor == PersonalThemeColor.isBlack;
        currentThemeColor = personalThemeColor.colorRes;
        applyTheme(context, night, personalThemeColor);
        return true;
    }

    /**
     * Decides from the stored theme, not from currentTheme. If the stored theme is black it
     * switches to the stored default personal theme, otherwise to black. It returns true even when
     * setTheme reports no change.
     */
    public static boolean toggleBlackTheme(Context context) {
        SettingsStore2 settingsStore = SettingsStore2.getInstance(context);
        setTheme(context, PersonalThemeColor.ofIndex(settingsStore.getPersonalTheme()) == PersonalThemeColor.isBlack ? PersonalThemeColor.ofIndex(settingsStore.getDefaultPersonalTheme()) : PersonalThemeColor.isBlack);
        return true;
    }

    /**
     * Pressed and focused states use the tab selector drawable (the night one in night mode). Any
     * other state uses the theme colour: currentThemeColor at night, accentColorRes() by day. A
     * StateListDrawable takes the first entry that matches, so the catch-all empty state must be
     * added last.
     */
    public static Drawable createTabBackground(Context context) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        if (AppSettings.isNightModel(context)) {
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, context.getResources().getDrawable(R.drawable.selector_newboxview_tab_night));
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, context.getResources().getDrawable(R.drawable.selector_newboxview_tab_night));
            stateListDrawable.addState(new int[0], context.getResources().getDrawable(currentThemeColor));
        } else {
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, context.getResources().getDrawable(R.drawable.selector_newboxview_tab));
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, context.getResources().getDrawable(R.drawable.selector_newboxview_tab));
            stateListDrawable.addState(new int[0], context.getResources().getDrawable(accentColorRes()));
        }
        return stateListDrawable;
    }

    /** The theme colour where it marks a control: the white theme's colour is white, so its selected-tab colour stands in. */
    public static int accentColorRes() {
        return currentThemeColor == R.color.theme_white_color ? R.color.theme_white_colorTabItemTitleSelected : currentThemeColor;
    }
}
