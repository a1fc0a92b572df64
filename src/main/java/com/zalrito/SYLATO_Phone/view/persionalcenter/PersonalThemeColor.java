/*
 * Lists the selectable personal-center theme colors. Each color resolves to one color resource,
 * chosen once when the constants are created, according to whether RomUtils reports a Samsung
 * device. ofIndex maps a stored index back to a constant by ordinal, falling back to
 * PersonalThemeRadioGroup.defaultTheme for -1 or an index past the end. getIndex returns the
 * ordinal, so reordering the constants changes which theme a stored index selects.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import app.rom.RomUtils;

import cn.zalrito.future.R;

public enum PersonalThemeColor {
    isBlue(R.color.theme_blue_color, R.color.theme_blue_color_samsung),
    isPink(R.color.theme_pink_color, R.color.theme_pink_color_samsung),
    isRed(R.color.theme_red_color, R.color.theme_red_color_samsung),
    isGreen(R.color.theme_world_cup, R.color.theme_world_cup_samsung),
    /**
     * Black and white use the same resource on every device.
     */
    isBlack(R.color.theme_black_color, R.color.theme_black_color),
    isWhite(R.color.theme_white_color, R.color.theme_white_color);

    public int colorRes;

    PersonalThemeColor(int colorRes, int colorSamsung) {
        if (RomUtils.isSamsung()) {
            this.colorRes = colorSamsung;
        } else {
            this.colorRes = colorRes;
        }
    }

    public static PersonalThemeColor ofIndex(int index) {
        if (index == -1) {
            return PersonalThemeRadioGroup.defaultTheme;
        }

        try {
            PersonalThemeColor[] values = PersonalThemeColor.values();
            // For example, index 5 gives isWhite, while 6 or more gives the default theme.
            return values != null && values.length > index ? values[index] : PersonalThemeRadioGroup.defaultTheme;
        } catch (NumberFormatException pE) {
            pE.printStackTrace();
        }

        return PersonalThemeRadioGroup.defaultTheme;
    }

    public static int count() {
        return 4;
    }

    public int getIndex() {
        return this.ordinal();
    }

    public boolean isBlackTheme() {
        return this == isBlack;
    }

    /**
     * The black theme is the night mode (AppThemeManager.setTheme turns night on exactly for it).
     */
    public boolean isNightMode() {
        return isBlackTheme();
    }

}
