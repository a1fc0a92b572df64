/*
 * Flattens a parsed theme configuration into the "theme" preference store, so other screens can
 * read colors, background settings and icon file paths by fixed keys. saveTheme first rebuilds the
 * shared themeBasePath from pk and skey. It then writes the top bar, bottom tab and function
 * button groups, prefixing every relative icon or background path with that base path. Each group
 * writes a fallback (a resource color, "auto" or an empty string) for anything the configuration
 * leaves out, so saving a null configuration resets the whole theme to defaults. The remaining
 * public methods store single markers such as the confirmed pk, forced pk values, skin models and
 * a state number.
 */
package app.image;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.FontColorModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SkinModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TabThemeModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThemeButtonModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThemeConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThemeSearchBarModel;

import app.device.PrefsCache;
import provider.FileUriHelper;

import java.io.File;

public class ThemeSettings {
    private final String defaultBgPosition = "auto";
    /**
     * The fallback colors below are read from resources once, in the constructor, and are written
     * whenever the configuration has no usable value for a key.
     */
    private final int defaultButtonColor;
    private SharedPreferences preferences;
    private final int tabIconSelectedColor;
    private final int tabTextColor;
    private final int tabTextSelectedColor;
    /**
     * Folder prefix for every stored icon and background path. It starts as themeRootPath and is
     * rebuilt by saveThemeKeys on each saveTheme, so every path-writing method depends on that
     * call having run first.
     */
    private String themeBasePath;
    private final String themeRootPath;
    private final int toolbarBackgroundColor;

    public ThemeSettings(@NonNull Context context) {
        this.tabTextColor = context.getResources().getColor(R.color.theme_white_colorTabItemTitle);
        this.tabTextSelectedColor = context.getResources().getColor(R.color.theme_white_colorTabItemTitleSelected);
        this.defaultButtonColor = context.getResources().getColor(R.color.theme_white_color_search_btn);
        this.tabIconSelectedColor = context.getResources().getColor(R.color.theme_white_colorTabItemIconSelected);
        this.toolbarBackgroundColor = context.getResources().getColor(R.color.theme_white_colorToolbarBackground);
        // Each writer below uses its own edit().apply(), which updates the in-memory values at
        // once and writes to disk in the background, so readers of this store see each key as soon
        // as it is put.
        this.preferences = PrefsCache.getPreferences(context.getApplicationContext(), "theme");
        // The root folder sits under the app's private files directory, and themeBasePath starts
        // equal to it so that paths have a base even before any saveTheme call.
        this.themeRootPath = FileUriHelper.resolvePath(context, context.getFilesDir().getAbsolutePath() + ThemePaths.THEME_DIR).toString();
        this.themeBasePath = this.themeRootPath;
    }

    /**
     * Extends themeBasePath with pk and skey, each followed by a separator, adding a separator
     * first when the base lacks one. For example, a base of /x/theme with pk p1 and skey k2
     * becomes /x/theme/p1/k2/. It appends to the current value, so it must run only right after
     * the base has been reset to themeRootPath.
     */
    private void appendPathSegments(@NonNull String pk, @NonNull String skey) {
        if (!TextUtils.isEmpty(this.themeBasePath) && !this.themeBasePath.endsWith(File.separator)) {
            this.themeBasePath += File.separator;
        }
        this.themeBasePath += pk + File.separator;
        this.themeBasePath += skey + File.separator;
    }

    /**
     * Parses a color string and replaces its alpha with alphaText read as a fraction, falling back
     * to defaultColor when the color is empty or cannot be parsed. A missing, unparsable or
     * out-of-range alpha counts as 1.0. For example, "#FF0000" with "0.5" gives alpha (int) 127.5
     * = 127, so 0x7FFF0000. Any alpha already in the string, as in "#80FF0000", is overwritten.
     */
    private int parseColorWithAlpha(String color, String alphaText, int defaultColor) {
        float alpha;
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        if (TextUtils.isEmpty(alphaText)) {
            alpha = 1.0f;
        } else {
            try {
                alpha = Float.parseFloat(alphaText);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                alpha = 1.0f;
            }
        }
        // Alpha is a fraction in [0, 1]; anything outside means fully opaque.
        if (alpha < 0.0f || alpha > 1.0f) {
            alpha = 1.0f;
        }
        try {
            // Color.parseColor throws IllegalArgumentException for formats it does not know, and
            // the catch turns that into defaultColor.
            return ColorUtils.setAlphaComponent(Color.parseColor(color), (int) (alpha * 255.0f));
        } catch (Exception e) {
            e.printStackTrace();
            return defaultColor;
        }
    }

    /**
     * Stores the background path joined to themeBasePath even when that file is missing; only the
     * return value reports whether it exists. No model, or an empty bgPath, stores "" and counts
     * as success.
     */
    private boolean saveBackgroundImage(String key, TabThemeModel tabThemeModel) {
        if (tabThemeModel != null && !TextUtils.isEmpty(tabThemeModel.getBgPath())) {
            this.preferences.edit().putString(key, this.themeBasePath + tabThemeModel.getBgPath()).apply();
            return isExistingFile(this.themeBasePath + tabThemeModel.getBgPath());
        }
        // Writing "" instead of leaving the old value clears a background path left by a previous
        // theme.
        this.preferences.edit().putString(key, "").apply();
        return true;
    }

    /**
     * Writes the color, position and image keys for one banner; with no model, all three get
     * defaults (toolbar background color, "auto", empty path). The color is parsed without alpha
     * text, so it is always fully opaque: "#80336699" is stored as 0xFF336699. Only the image step
     * decides the result.
     */
    private boolean saveBannerBackground(String pathKey, String colorKey, String positionKey, TabThemeModel tabThemeModel) {
        if (tabThemeModel == null) {
            this.preferences.edit().putInt(colorKey, this.toolbarBackgroundColor).apply();
            this.preferences.edit().putString(positionKey, "auto").apply();
            this.preferences.edit().putString(pathKey, "").apply();
            return true;
        }
        this.preferences.edit().putInt(colorKey, parseColorWithAlpha(tabThemeModel.getBgColor(), null, this.toolbarBackgroundColor)).apply();
        saveBackgroundPosition(positionKey, tabThemeModel);
        return saveBackgroundImage(pathKey, tabThemeModel);
    }

    /**
     * Keeps only the five known positions. The String switch is case-sensitive, so "Stretch", any
     * other value or an empty one falls back to "auto".
     */
    private void saveBackgroundPosition(String key, @NonNull TabThemeModel tabThemeModel) {
        if (TextUtils.isEmpty(tabThemeModel.getBgPosition())) {
            this.preferences.edit().putString(key, "auto").apply();
            return;
        }
        String bgPosition = tabThemeModel.getBgPosition();
        switch (bgPosition) {
            case "stretch":
            case "auto":
            case "left":
            case "tile":
            case "right":
                this.preferences.edit().putString(key, bgPosition).apply();
                return;
            default:
                this.preferences.edit().putString(key, "auto").apply();
                return;
        }
    }

    /**
     * Writes the bottom tab text colors, the bottom banner and, for each of six tabs, an icon
     * path, a selected icon path, a color and a selected color. It always returns true, since the
     * results of the path checks are dropped.
     */
    private boolean saveBottomTabTheme(ThemeConfigModel themeConfigModel) {
        if (themeConfigModel == null) {
            saveFontColor("bottom_text_color", null, this.tabTextColor);
            saveFontColor("bottom_text_selected_color", null, this.tabTextSelectedColor);
            saveBannerBackground("bottom_bg_path", "bottom_bg_color", "bottom_bg_position", null);
            saveIconPath("info_path", null);
            saveButtonColor("info_color", null, this.defaultButtonColor);
            saveSelectedIconPath("info_selected_path", null);
            saveButtonColor("info_selected_color", null, this.tabTextSelectedColor);
            saveIconPath("video_path", null);
            saveButtonColor("video_color", null, this.defaultButtonColor);
            saveSelectedIconPath("video_selected_path", null);
            saveButtonColor("video_selected_color", null, this.tabTextSelectedColor);
            saveIconPath("local_path", null);
            saveButtonColor("local_color", null, this.defaultButtonColor);
            saveSelectedIconPath("local_selected_path", null);
            saveButtonColor("local_selected_color", null, this.tabTextSelectedColor);
            saveIconPath("discuss_path", null);
            saveButtonColor("discuss_color", null, this.defaultButtonColor);
            saveSelectedIconPath("discuss_selected_path", null);
            saveButtonColor("discuss_selected_color", null, this.tabTextSelectedColor);
            saveIconPath("setting_path", null);
            saveButtonColor("setting_color", null, this.defaultButtonColor);
            saveSelectedIconPath("setting_selected_path", null);
            saveButtonColor("setting_selected_color", null, this.tabTextSelectedColor);
            saveIconPath("discover_path", null);
            saveButtonColor("discover_color", null, this.defaultButtonColor);
            saveSelectedIconPath("discover_selected_path", null);
            saveButtonColor("discover_selected_color", null, this.tabTextSelectedColor);
        } else {
            saveFontColor("bottom_text_color", themeConfigModel.getBottomTab(), this.tabTextColor);
            saveFontColor("bottom_text_selected_color", themeConfigModel.getBottomTabSelected(), this.tabTextSelectedColor);
            saveBannerBackground("bottom_bg_path", "bottom_bg_color", "bottom_bg_position", themeConfigModel.getBottomBanner());
            // With a configuration present, each unselected tab color is always the default and
            // the tab model only feeds the selected color. The fallback for the selected color
            // here is tabIconSelectedColor, while the null branch writes tabTextSelectedColor.
            saveButtonColor("info_color", null, this.defaultButtonColor);
            saveButtonColor("info_selected_color", themeConfigModel.getInfo(), this.tabIconSelectedColor);
            saveButtonColor("video_color", null, this.defaultButtonColor);
            saveButtonColor("video_selected_color", themeConfigModel.getVideo(), this.tabIconSelectedColor);
            saveButtonColor("local_color", null, this.defaultButtonColor);
            saveButtonColor("local_selected_color", themeConfigModel.getLocal(), this.tabIconSelectedColor);
            saveButtonColor("discuss_color", null, this.defaultButtonColor);
            saveButtonColor("discuss_selected_color", themeConfigModel.getDiscuss(), this.tabIconSelectedColor);
            saveButtonColor("setting_color", null, this.defaultButtonColor);
            saveButtonColor("setting_selected_color", themeConfigModel.getSetting(), this.tabIconSelectedColor);
            saveButtonColor("discover_color", null, this.defaultButtonColor);
            saveButtonColor("discover_selected_color", themeConfigModel.getDiscover(), this.tabIconSelectedColor);
            // The same per-tab model supplies both the normal and the selected icon path.
            saveIconPath("info_path", themeConfigModel.getInfo());
            saveSelectedIconPath("info_selected_path", themeConfigModel.getInfo());
            saveIconPath("video_path", themeConfigModel.getVideo());
            saveSelectedIconPath("video_selected_path", themeConfigModel.getVideo());
            saveIconPath("local_path", themeConfigModel.getLocal());
            saveSelectedIconPath("local_selected_path", themeConfigModel.getLocal());
            saveIconPath("discuss_path", themeConfigModel.getDiscuss());
            saveSelectedIconPath("discuss_selected_path", themeConfigModel.getDiscuss());
            saveIconPath("setting_path", themeConfigModel.getSetting());
            saveSelectedIconPath("setting_selected_path", themeConfigModel.getSetting());
            saveIconPath("discover_path", themeConfigModel.getDiscover());
            saveSelectedIconPath("discover_selected_path", themeConfigModel.getDiscover());
        }
        return true;
    }

    /**
     * Only the model's color is used, at full opacity; a null model or an unusable color stores
     * defaultColor.
     */
    private void saveButtonColor(String key, ThemeButtonModel themeButtonModel, int defaultColor) {
        if (themeButtonModel == null) {
            this.preferences.edit().putInt(key, defaultColor).apply();
            return;
        }
        this.preferences.edit().putInt(key, parseColorWithAlpha(themeButtonModel.getColor(), null, defaultColor)).apply();
    }

    /**
     * Unlike button colors, font colors honour the model's alpha text, so "#000000" with alpha
     * "0.4" is stored with alpha (int) 102.0 = 102.
     */
    private void saveFontColor(String key, FontColorModel fontColorModel, int defaultColor) {
        if (fontColorModel == null) {
            this.preferences.edit().putInt(key, defaultColor).apply();
            return;
        }
        this.preferences.edit().putInt(key, parseColorWithAlpha(fontColorModel.getFontColor(), fontColorModel.getAlpha(), defaultColor)).apply();
    }

    /**
     * Writes the four function button icon paths, or empties all four for a null configuration.
     * The existence checks are not used, so it always returns true.
     */
    private boolean saveFunctionButtonPaths(ThemeConfigModel themeConfigModel) {
        if (themeConfigModel == null) {
            saveIconPath("my_message_path", null);
            saveIconPath("ma_fav_path", null);
            saveIconPath("off_down_path", null);
            saveIconPath("night_path", null);
            return true;
        }
        saveIconPath("my_message_path", themeConfigModel.getMessageModel());
        saveIconPath("ma_fav_path", themeConfigModel.getFavModel());
        saveIconPath("off_down_path", themeConfigModel.getOfflineModel());
        saveIconPath("night_path", themeConfigModel.getNightModel());
        return true;
    }

    /**
     * Stores the whole button model as its JSON text rather than as a file path, or "" when there
     * is no model.
     */
    private void saveIconModel(String key, ThemeButtonModel themeButtonModel) {
        if (themeButtonModel == null) {
            this.preferences.edit().putString(key, "").apply();
        } else {
            this.preferences.edit().putString(key, themeButtonModel.toJson()).apply();
        }
    }

    /**
     * Follows the same rule as saveBackgroundImage, but for the icon path: the prefixed path is
     * stored whether or not the file exists, and the return value reports existence. Absent or
     * empty input stores "" and returns true.
     */
    private boolean saveIconPath(String key, ThemeButtonModel themeButtonModel) {
        if (themeButtonModel != null && !TextUtils.isEmpty(themeButtonModel.getIconPath())) {
            this.preferences.edit().putString(key, this.themeBasePath + themeButtonModel.getIconPath()).apply();
            return isExistingFile(this.themeBasePath + themeButtonModel.getIconPath());
        }
        this.preferences.edit().putString(key, "").apply();
        return true;
    }

    /**
     * Stores only the large banner image path; no color or position is written for it, and the
     * existence result is discarded.
     */
    private void saveLargeBannerPath(String key, TabThemeModel tabThemeModel) {
        if (tabThemeModel == null) {
            this.preferences.edit().putString(key, "").apply();
        } else {
            saveBackgroundImage(key, tabThemeModel);
        }
    }

    /**
     * Stores the search bar model as JSON, or "" when there is none.
     */
    private void saveSearchBarModel(String key, ThemeSearchBarModel themeSearchBarModel) {
        if (themeSearchBarModel == null) {
            this.preferences.edit().putString(key, "").apply();
        } else {
            this.preferences.edit().putString(key, themeSearchBarModel.toJson()).apply();
        }
    }

    /**
     * Identical to saveIconPath except that it reads getSelectedIconPath instead of getIconPath.
     */
    private boolean saveSelectedIconPath(String key, ThemeButtonModel themeButtonModel) {
        if (themeButtonModel != null && !TextUtils.isEmpty(themeButtonModel.getSelectedIconPath())) {
            this.preferences.edit().putString(key, this.themeBasePath + themeButtonModel.getSelectedIconPath()).apply();
            return isExistingFile(this.themeBasePath + themeButtonModel.getSelectedIconPath());
        }
        this.preferences.edit().putString(key, "").apply();
        return true;
    }

    /**
     * pk and skey are stored even when null or empty, but then the path is reset to the base folder
     * only, so later paths point at the base folder with no pk or skey segment.
     */
    private void saveThemeKeys(String pk, String skey) {
        // The keys are written before the path is rebuilt. themeBasePath is reset on every call,
        // so segments from an earlier theme never pile up.
        this.preferences.edit().putString("theme_pk", pk).apply();
        this.preferences.edit().putString("theme_skey", skey).apply();
        this.themeBasePath = this.themeRootPath;
        if (TextUtils.isEmpty(pk) || TextUtils.isEmpty(skey)) {
            return;
        }
        appendPathSegments(pk, skey);
    }

    /**
     * Writes, in order: the top and block text colors, each toolbar button's icon path and color
     * (both from the same model), the large banner, the local and scan icon models, the search
     * bar, and finally the top banner. Only the top banner's result is returned; every other
     * existence check is ignored. A null configuration resets all these keys and returns true.
     */
    private boolean saveTopBarTheme(ThemeConfigModel themeConfigModel) {
        if (themeConfigModel == null) {
            saveFontColor("top_text_color", null, this.tabTextColor);
            saveFontColor("top_text_selected_color", null, this.tabTextSelectedColor);
            saveFontColor("block_text_color", null, this.tabTextColor);
            saveFontColor("block_text_selected_color", null, this.tabTextSelectedColor);
            saveBannerBackground("top_bg_path", "top_bg_color", "top_bg_position", null);
            saveLargeBannerPath("top_large_bg_path", null);
            saveIconModel("local_icon_path", null);
            saveIconModel("scan_icon_path", null);
            saveSearchBarModel("box_search_bar_path", null);
            saveButtonColor("search_button_color", null, this.defaultButtonColor);
            saveIconPath("search_button_path", null);
            saveButtonColor("back_button_color", null, this.defaultButtonColor);
            saveIconPath("back_button_path", null);
            saveButtonColor("more_button_color", null, this.defaultButtonColor);
            saveIconPath("more_button_path", null);
            saveButtonColor("add_button_color", null, this.defaultButtonColor);
            saveIconPath("add_button_path", null);
            saveButtonColor("menu_state_button_color", null, this.defaultButtonColor);
            saveIconPath("menu_state_button_path", null);
            saveButtonColor("close_button_color", null, this.defaultButtonColor);
            saveIconPath("close_button_path", null);
            saveButtonColor("add_friend_button_color", null, this.defaultButtonColor);
            saveIconPath("add_friend_button_path", null);
            saveButtonColor("setting_button_color", null, this.defaultButtonColor);
            saveIconPath("setting_button_path", null);
            saveButtonColor("refresh_button_color", null, this.defaultButtonColor);
            saveIconPath("refresh_button_path", null);
            saveButtonColor("share_button_color", null, this.defaultButtonColor);
            saveIconPath("share_button_path", null);
            return true;
        }
        saveFontColor("top_text_color", themeConfigModel.getTopTab(), this.tabTextColor);
        saveFontColor("top_text_selected_color", themeConfigModel.getTopTabSelected(), this.tabTextSelectedColor);
        saveFontColor("block_text_color", themeConfigModel.getBlockFontModel(), this.tabTextColor);
        saveFontColor("block_text_selected_color", themeConfigModel.getBlockFontSelectedModel(), this.tabTextSelectedColor);
        saveIconPath("search_button_path", themeConfigModel.getSearchModel());
        saveButtonColor("search_button_color", themeConfigModel.getSearchModel(), this.defaultButtonColor);
        saveIconPath("back_button_path", themeConfigModel.getBackModel());
        saveButtonColor("back_button_color", themeConfigModel.getBackModel(), this.defaultButtonColor);
        saveIconPath("more_button_path", themeConfigModel.getMoreModel());
        saveButtonColor("more_button_color", themeConfigModel.getMoreModel(), this.defaultButtonColor);
        saveIconPath("add_button_path", themeConfigModel.getAddModel());
        saveButtonColor("add_button_color", themeConfigModel.getAddModel(), this.defaultButtonColor);
        saveIconPath("menu_state_button_path", themeConfigModel.getMenuStateModel());
        saveButtonColor("menu_state_button_color", themeConfigModel.getMenuStateModel(), this.defaultButtonColor);
        saveIconPath("close_button_path", themeConfigModel.getCloseModel());
        saveButtonColor("close_button_color", themeConfigModel.getCloseModel(), this.defaultButtonColor);
        saveIconPath("add_friend_button_path", themeConfigModel.getAddFriendModel());
        saveButtonColor("add_friend_button_color", themeConfigModel.getAddFriendModel(), this.defaultButtonColor);
        saveIconPath("setting_button_path", themeConfigModel.getSettingModel());
        saveButtonColor("setting_button_color", themeConfigModel.getSettingModel(), this.defaultButtonColor);
        saveIconPath("refresh_button_path", themeConfigModel.getRefreshModel());
        saveButtonColor("refresh_button_color", themeConfigModel.getRefreshModel(), this.defaultButtonColor);
        saveIconPath("share_button_path", themeConfigModel.getShareModel());
        saveButtonColor("share_button_color", themeConfigModel.getShareModel(), this.defaultButtonColor);
        saveLargeBannerPath("top_large_bg_path", themeConfigModel.getLargeBannerModel());
        saveIconModel("local_icon_path", themeConfigModel.getLocalIconModel());
        saveIconModel("scan_icon_path", themeConfigModel.getScanIconModel());
        saveSearchBarModel("box_search_bar_path", themeConfigModel.getSearchBarModel());
        return saveBannerBackground("top_bg_path", "top_bg_color", "top_bg_position", themeConfigModel.getTopBanner());
    }

    /**
     * True only when saveConfirmPk stored a pk equal to the given one; with nothing stored, the
     * lookup yields null and this is false.
     */
    public boolean isConfirmed(@NonNull String pk) {
        return pk.equals(this.preferences.getString("confirm_pk", null));
    }

    /**
     * Synchronized because saveThemeKeys changes themeBasePath, which every later step reads, so
     * overlapping saves on one instance cannot mix base paths. The keys must be saved before the
     * groups. The result is false only when the top banner names a background file that does not
     * exist, since the other two groups always return true.
     */
    public synchronized boolean saveTheme(ThemeConfigModel themeConfigModel, String pk, String skey) {
        saveThemeKeys(pk, skey);
        boolean saveTopBarTheme = saveTopBarTheme(themeConfigModel);
        boolean saveBottomTabTheme = saveBottomTabTheme(themeConfigModel);
        boolean saveFunctionButtonPaths = saveFunctionButtonPaths(themeConfigModel);
        return saveTopBarTheme && saveBottomTabTheme && saveFunctionButtonPaths;
    }

    /**
     * These pk markers are plain string writes, kept apart from the theme_pk key written by
     * saveTheme.
     */
    public void saveCancelledForcePk(String pk) {
        this.preferences.edit().putString("theme_cancelled_force_pk", pk).apply();
    }

    public void saveConfirmPk(String pk) {
        this.preferences.edit().putString("confirm_pk", pk).apply();
    }

    public void saveCurrentForcePk(String pk) {
        this.preferences.edit().putString("theme_current_force_pk", pk).apply();
    }

    /**
     * A null skin is stored as "" rather than removed, so readers get an empty string when there
     * is no skin.
     */
    public void saveForceCustomSkin(@Nullable SkinModel skinModel) {
        String json = skinModel != null ? skinModel.toJson() : "";
        this.preferences.edit().putString("theme_force_custom_skin_model", json).apply();
    }

    /**
     * Follows the same empty-string rule as saveForceCustomSkin, under a separate key for the last
     * custom skin.
     */
    public void saveLastCustomSkin(@Nullable SkinModel skinModel) {
        String json = skinModel != null ? skinModel.toJson() : "";
        this.preferences.edit().putString("theme_last_custom_skin_model", json).apply();
    }

    /**
     * Synchronized on the same instance lock as saveTheme, so a state change cannot be written in
     * the middle of a theme save.
     */
    public synchronized void saveThemeState(int state) {
        this.preferences.edit().putInt("theme_state", state).apply();
    }

    /**
     * An empty path counts as missing, and a directory also returns false because isFile requires
     * a regular file.
     */
    private boolean isExistingFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.exists();
    }
}
