/*
 * Keeps theme settings in the "theme" SharedPreferences file and turns them into style objects for
 * the top bar, bottom bar, header and menu, plus skin models read from stored JSON. Colour getters
 * fall back to defaults read from resources once in the constructor, image path getters fall back
 * to an empty string, and position getters fall back to "auto". The build methods read the current
 * preferences and replace a cached style, and the get methods build a style only while its cache
 * is still null, so cached styles show a preference change only after a build or buildAllStyles
 * call. A theme counts as active when the stored state is 2 or 3; state 3 also enables the
 * force-skin dialog, whose confirm path downloads the skin and then calls syncThemeState when the
 * download reports an outcome.
 */
package app.image;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.DialogConfirmModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SkinModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThemeButtonModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThemeSearchBarModel;
import com.zalrito.SYLATO_Phone.view.popupdialog.PopupButtonDialogFragment;

import app.device.PrefsCache;
import app.elder.ElderModeManager;
import app.popup.DialogListener;
import skin.style.BottomBarStyle;
import skin.style.BoxViewThemeData;
import skin.style.HeaderStyle;
import skin.style.IconThemeData;
import skin.theme.SkinDetailTask;
import skin.theme.SkinDownloadTask;
import skin.theme.ThemeApplyTask;
import skin.theme.ThemeProgressListener;

/**
 * Only one instance exists per process, created through getInstance.
 */
public class ThemeManager {
    /**
     * Volatile so that the unlocked read in getInstance sees a fully constructed instance
     * published by another thread.
     */
    private static volatile ThemeManager instance;
    private SharedPreferences prefs;
    /**
     * These four style caches stay null until the matching build method runs, and each build call
     * replaces the object held here.
     */
    private BottomBarStyle bottomBarStyle;
    private BoxViewThemeData topBarStyle;

    private HeaderStyle headerStyle;
    private IconThemeData menuStyle;
    //默认颜色
    private final int tabTitleColor;
    /**
     * Default colours used whenever a preference key is missing, and by some getters in elder
     * mode.
     */
    private final int tabSelectedColor;
    private final int buttonColor;
    private final int tabIconSelectedColor;
    private final int toolbarBackgroundColor;
    /**
     * Called only from getInstance with the application context. The default colours are read from
     * resources once here, so a later resource change does not reach them while the singleton
     * lives.
     */
    private ThemeManager(Context context) {
        prefs = PrefsCache.getPreferences(context, "theme");
        tabTitleColor = context.getResources().getColor(R.color.theme_white_colorTabItemTitle);
        tabSelectedColor = context.getResources().getColor(R.color.theme_white_colorTabItemTitleSelected);
        buttonColor = context.getResources().getColor(R.color.theme_white_color_search_btn);
        tabIconSelectedColor = context.getResources().getColor(R.color.theme_white_colorTabItemIconSelected);
        toolbarBackgroundColor = context.getResources().getColor(R.color.theme_white_colorToolbarBackground);
    }


    /**
     * Double-checked locking: the first check skips the lock once the instance exists, and the
     * second check inside the lock stops two threads that both saw null from creating two
     * instances. Storing the application context keeps the singleton from holding on to the
     * caller's context.
     */
    public static ThemeManager getInstance(@NonNull Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (ThemeManager.class) {
            if (instance == null) {
                instance = new ThemeManager(context.getApplicationContext());
            }
            return instance;
        }
    }

    /**
     * True when more than one day has passed since the stored time, or when the clock reads
     * earlier than that time. With no stored time the value is 0, so it returns true. It also
     * returns true if the clock now reads a minute before the stored time. Exactly 24 hours later
     * it returns false, because the comparison is strict.
     */
    public boolean needsThemeUpdate() {
        long lastUpdateMillis = prefs.getLong("last_update_time", 0);
        long now = System.currentTimeMillis();
        long dayMillis = 24 * 60 * 60 * 1000L; // 一天的毫秒数
        return now - lastUpdateMillis > dayMillis || now < lastUpdateMillis;
    }

    /**
     * Returns true only when it shows the dialog. All checks must pass in order: state 3, a stored
     * force skin model with a pk, that pk not already confirmed, that pk equal to the current
     * force pk, and a confirm model present.
     */
    public boolean showForceSkinDialog(@NonNull Context context, @NonNull FragmentManager fragmentManager) {
        // Calls getInstance rather than using this, which gives the same singleton.
        ThemeManager themeManager = ThemeManager.getInstance(context);
        if (themeManager.getThemeState() != 3) {
            return false;
        }

        ThemeSettings themeSettings = new ThemeSettings(context);
        SkinModel skinModel = themeManager.getForceCustomSkinModel();
        if (skinModel == null || skinModel.getPk() == null) {
            return false;
        }

        if (themeSettings.isConfirmed(skinModel.getPk())) {
            return false;
        }

        // A stored force model whose pk differs from theme_current_force_pk is skipped, so only
        // the current force skin can prompt.
        if (!skinModel.getPk().equals(themeManager.getCurrentForcePk())) {
            return false;
        }

        DialogConfirmModel confirmModel = skinModel.getConfirmModel();
        if (confirmModel == null) {
            return false;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("confirm_model_key", confirmModel);
        PopupButtonDialogFragment dialog = PopupButtonDialogFragment.newInstance(bundle);
        dialog.show(fragmentManager, "PopupButtonDialogFragment");
        // The pk is saved as soon as the dialog is shown, before the user picks a button. A later
        // call then stops at the isConfirmed check, whether the user confirmed or cancelled.
        themeSettings.saveConfirmPk(skinModel.getPk());

        // The listener is set after show, and only the confirm action does anything here.
        dialog.setActionListener(new DialogCallback(this, context));

        return true;
    }
    /**
     * Rebuilds and caches the header style from the current preferences. The header's selected
     * text colour reads the same key as getTopTextSelectedColor, but with tabTitleColor as its
     * fallback instead of tabSelectedColor.
     */
    public HeaderStyle buildHeaderStyle() {
        headerStyle = new HeaderStyle.HeaderStyleBuilder()
                .setThemeActive(isThemeActive())
                .setBackgroundColor(getTopBgColor())
                .setTextSelectedColor(getHeaderTextSelectedColor())
                .setBlockTextColor(getBlockTextColor())
                .setBlockTextSelectedColor(getBlockTextSelectedColor())
                .setSearchButtonColor(getSearchButtonColor())
                .setSearchButtonPath(getSearchButtonPath())
                .setBackButtonColor(getBackButtonColor())
                .setBackButtonPath(getBackButtonPath())
                .setMoreButtonColor(getMoreButtonColor())
                .setMoreButtonPath(getMoreButtonPath())
                .setAddButtonColor(getAddButtonColor())
                .setAddButtonPath(getAddButtonPath())
                .setMenuStateButtonColor(getMenuStateButtonColor())
                .setMenuStateButtonPath(getMenuStateButtonPath())
                .setCloseButtonColor(getCloseButtonColor())
                .setCloseButtonPath(getCloseButtonPath())
                .setAddFriendButtonColor(getAddFriendButtonColor())
                .setAddFriendButtonPath(getAddFriendButtonPath())
                .setSettingButtonColor(getSettingButtonColor())
                .setSettingButtonPath(getSettingButtonPath())
                .setRefreshButtonColor(getRefreshButtonColor())
                .setRefreshButtonPath(getRefreshButtonPath())
                .setShareButtonColor(getShareButtonColor())
                .setShareButtonPath(getShareButtonPath())
                .build();
            return headerStyle;
    }

    /**
     * Returns null when the key is missing or empty. Otherwise the stored JSON is parsed into a
     * new SkinModel.
     */
    public SkinModel getForceCustomSkinModel() {
        String json = getStringPref("theme_force_custom_skin_model");
        if (TextUtils.isEmpty(json)) return null;
        return BasicProObject.convertFromJson(new SkinModel(), json);
    }

    /**
     * Rebuilds and caches the bottom bar style. Each tab gets a selected colour, a normal icon
     * path and a selected icon path, and the colours follow elder mode where their getters check
     * it.
     */
    public BottomBarStyle buildBottomBarStyle() {
        bottomBarStyle = new BottomBarStyle.BottomBarStyleBuilder()
                .setThemeActive(isThemeActive())
                .setBackgroundColor(getBottomBgColor())
                .setBackgroundPath(getBottomBgPath())
                .setBackgroundPosition(getBottomBgPosition())
                .setTextColor(getBottomTextColor())
                .setTextSelectedColor(getBottomTextSelectedColor())
                .setInfoSelectedColor(getInfoSelectedColor()).setInfoPath(getInfoPath()).setInfoSelectedPath(getInfoSelectedPath())
                .setVideoSelectedColor(getVideoSelectedColor()).setVideoPath(getVideoPath()).setVideoSelectedPath(getVideoSelectedPath())
                .setLocalSelectedColor(getLocalSelectedColor()).setLocalPath(getLocalPath()).setLocalSelectedPath(getLocalSelectedPath())
                .setDiscussSelectedColor(getDiscussSelectedColor()) .setDiscussPath(getDiscussPath()).setDiscussSelectedPath(getDiscussSelectedPath())
                .setSettingSelectedColor(getSettingSelectedColor()).setSettingPath(getSettingPath()).setSettingSelectedPath(getSettingSelectedPath())
                .setDiscoverSelectedColor(getDiscoverSelectedColor()).setDiscoverPath(getDiscoverPath()).setDiscoverSelectedPath(getDiscoverSelectedPath())
                .build();
            return bottomBarStyle;
    }
    /**
     * Builds the style only the first time it is requested. Later calls return the cached object
     * until buildBottomBarStyle or buildAllStyles replaces it.
     */
    public BottomBarStyle getBottomBarStyle() {
        if (bottomBarStyle == null){
            buildBottomBarStyle();
        }
        return bottomBarStyle;
    }

    /**
     * Rebuilds and caches the top bar style. The theme pk is empty while no theme is active, and
     * the local icon, scan icon and search bar are null when their JSON preferences are empty.
     */
    public BoxViewThemeData buildTopBarStyle() {

        topBarStyle = new BoxViewThemeData.TopBarStyleBuilder()
                .setThemePk(getActiveThemePk())
                .setThemeActive(isThemeActive())
                .setBackgroundColor(getTopBgColor())
                .setBackgroundPath(getTopBgPath())
                .setBackgroundPosition(getTopBgPosition())
                .setTextColor(getTopTextColor())
                .setTextSelectedColor(getTopTextSelectedColor())
                .setSearchButtonColor(getSearchButtonColor())
                .setSearchButtonPath(getSearchButtonPath())
                .setLargeBackgroundPath(getTopLargeBgPath())
                .setLocalIcon(getButtonModel("local_icon_path"))
                .setScanIcon(getButtonModel("scan_icon_path"))
                .setSearchBar(getSearchBarModel())
                .build();

        return topBarStyle;

    }

    public BoxViewThemeData getTopBarStyle() {
        if (topBarStyle == null){
            buildTopBarStyle();
        }
        return topBarStyle;
    }

    /**
     * Rebuilds and caches the menu style from four image path preferences.
     */
    public IconThemeData buildMenuStyle() {
         menuStyle = new IconThemeData.MenuStyleBuilder()
                .setThemeActive(isThemeActive())
                .setFavPath(getMaFavPath())
                .setOfflineDownloadPath(getOffDownPath())
                .setNightPath(getNightPath())
                .setMyMessagePath(getMyMessagePath())
                .build();
        return menuStyle;
    }
    /**
     * Each build reads preferences on its own, so the order of these calls does not change the
     * result. Call this after theme preferences change so the cached styles pick up the new
     * values.
     */
    public void buildAllStyles() {
        buildTopBarStyle();buildBottomBarStyle();buildHeaderStyle();buildMenuStyle();
    }

    /**
     * Same parsing rule as getForceCustomSkinModel, but it reads the last custom skin key.
     */
    public SkinModel getLastCustomSkinModel() {
        String json = getStringPref("theme_last_custom_skin_model");
        if (TextUtils.isEmpty(json)) return null;
        return BasicProObject.convertFromJson(new SkinModel(), json);
    }

    public IconThemeData getMenuStyle() {
        if (menuStyle == null){
            buildMenuStyle();
        }
        return menuStyle;
    }
    /**
     * The mode argument goes to setState and the dialog argument goes to setMode. The task is
     * started at once and this method returns without waiting for it.
     */
    public void downloadSkinIcon(Context context, String pk, String topPath, int mode, int dialog) {
        ThemeApplyTask task = new ThemeApplyTask(context);
        task.setState(mode);
        task.setMode(dialog);
        task.setKeys(pk, topPath);
        task.execute();
    }

    /**
     * Rate-limited by needsThemeUpdate. This method does not write last_update_time itself; that
     * value changes only through setLastUpdateTime.
     */
    public void syncThemeState(@NonNull Context context) {
        if (!needsThemeUpdate()) {
            return;
        }

        int updateState = ThemeManager.getInstance(context).getThemeState();
        // Empty while the theme is inactive, so an inactive theme never starts a detail request.
        String currentStoredPk = ThemeManager.getInstance(context).getActiveThemePk();


        if (TextUtils.isEmpty(currentStoredPk)) {
            return;
        }

        new SkinDetailTask(context, currentStoredPk, updateState).execute();
    }
    /**
     * The download runs in SkinDownloadTask, and the listener hears about its outcome. This method
     * does not block.
     */
    public void applySkin(Context context,SkinModel skinModel,int state,int mode,ThemeProgressListener listener) {
        SkinDownloadTask skinDownloadTask = new SkinDownloadTask(context,skinModel,state,mode);
        skinDownloadTask.setListener(listener);
        skinDownloadTask.execute();
    }

    /**
     * Null when no search bar JSON is stored. Otherwise the JSON is parsed into a new model.
     */
    public ThemeSearchBarModel getSearchBarModel() {
        ThemeSearchBarModel themeSearchBarModel = new ThemeSearchBarModel();
        String json = getStringPref("box_search_bar_path");
        return !TextUtils.isEmpty(json) ? BasicProObject.convertFromJson(themeSearchBarModel, json) : null;
    }

    /**
     * In elder mode the stored colour is ignored and the resource default is used.
     */
    public int getBottomBgColor() {
        if (ElderModeManager.getInstance().isElderMode()){
            return toolbarBackgroundColor;
        }
        return getColorPref("bottom_bg_color",toolbarBackgroundColor);
    }

    /**
     * The argument is the full preference key holding the button JSON, for example
     * "local_icon_path". The result is null when that key is empty.
     */
    public ThemeButtonModel getButtonModel(String topIconPath) {
        ThemeButtonModel themeButtonModel = new ThemeButtonModel();
        String json = getStringPref(topIconPath);
        return !TextUtils.isEmpty(json) ? BasicProObject.convertFromJson(themeButtonModel, json) : null;
    }

    /**
     * Elder mode forces buttonColor here, so the stored colour does not apply.
     */
    public int getBottomTextColor() {
        if (ElderModeManager.getInstance().isElderMode()){
            return buttonColor;
        }
        return getColorPref("bottom_text_color", buttonColor);
    }

    /**
     * Elder mode forces the default selected tab colour.
     */
    public int getBottomTextSelectedColor() {
        if (ElderModeManager.getInstance().isElderMode()){
            return tabSelectedColor;
        }
        return getColorPref("bottom_text_selected_color",tabSelectedColor);
    }

    /**
     * Shared by the top bar and the header, and elder mode forces the default toolbar colour.
     */
    public int getTopBgColor() {
        if (ElderModeManager.getInstance().isElderMode()){
            return toolbarBackgroundColor;
        }
        return getColorPref("top_bg_color",toolbarBackgroundColor);
    }

    /**
     * Builds the header style only when it is not cached yet.
     */
    public HeaderStyle getHeaderStyle() {
        if (headerStyle == null){
            buildHeaderStyle();
        }
        return headerStyle;
    }

    /**
     * With state 2 or 3 it returns the stored pk. With any other state, such as 0 or 1, it returns
     * "".
     */
    public String getActiveThemePk() {
        return isThemeActive() ? getStoredThemePk() : "";
    }
    /**
     * Always returns a two-element array: pk then skey when the theme is active, and two empty
     * strings otherwise.
     */
    public String[] getActiveThemePkAndSkey() {
        String[] pkAndSkey = new String[2];
        if (isThemeActive()){
            pkAndSkey[0] = getStoredThemePk();
            pkAndSkey[1] = getThemeSkey();
        } else {
            pkAndSkey[0] = "";
            pkAndSkey[1] = "";
        }
        return pkAndSkey;
    }

    /**
     * A missing key gives "". Every image path getter and JSON reader relies on this, and callers
     * check for empty rather than null.
     */
    private String getStringPref(String key) {
        return prefs.getString(key, "");
    }

    private @ColorInt int getColorPref(String key, @ColorInt int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }
    /**
     * Background positions default to "auto" when no value is stored.
     */
    private String getPositionString(String key) {
        return prefs.getString(key, "auto");
    }
    public int getDiscoverSelectedColor() {
        return getColorPref("discover_selected_color",tabSelectedColor);
    }

    /**
     * Reads the state preference twice, and only states 2 and 3 count as active.
     */
    public boolean isThemeActive() {
        return getThemeState() == 2 || getThemeState() == 3;
    }

    public String getDiscoverSelectedPath() {
        return getStringPref("discover_selected_path");
    }

    public String getDiscussPath() {
        return getStringPref("discuss_path");
    }

    public int getDiscussSelectedColor() {
        return getColorPref("discuss_selected_color",tabSelectedColor);
    }

    /**
     * Uses commit, which writes synchronously and returns whether the write succeeded.
     */
    public boolean setLastUpdateTime(long timeMillis) {
        return prefs.edit().putLong("last_update_time",timeMillis).commit();
    }

    public String getDiscussSelectedPath() {
        return getStringPref("discuss_selected_path");
    }

    /**
     * Passes a null skin model with state 3 and mode 0, and leaves the rest to SkinDownloadTask.
     */
    public void applyForceSkin(Context context,@Nullable ThemeProgressListener listener) {
        applySkin(context, null, 3, 0, listener);
    }

    public String getMaFavPath() {
        return getStringPref("ma_fav_path");
    }

    public String getInfoPath() {
        return getStringPref("info_path");
    }

    public int getInfoSelectedColor() {
        return getColorPref("info_selected_color",tabSelectedColor);
    }

    public String getInfoSelectedPath() {
        return getStringPref("info_selected_path");
    }

    public String getLocalPath() {
        return getStringPref("local_path");
    }

    public int getLocalSelectedColor() {
        return getColorPref("local_selected_color",tabSelectedColor);
    }

    public String getLocalSelectedPath() {
        return getStringPref("local_selected_path");
    }

    public int getMenuStateButtonColor() {
        return getColorPref("menu_state_button_color",buttonColor);
    }

    public String getMenuStateButtonPath() {
        return getStringPref("menu_state_button_path");
    }

    public String getMyMessagePath() {
        return getStringPref("my_message_path");
    }

    public int getMoreButtonColor() {
        return getColorPref("more_button_color",buttonColor);
    }

    public String getMoreButtonPath() {
        return getStringPref("more_button_path");
    }

    public String getNightPath() {
        return getStringPref("night_path");
    }

    public String getOffDownPath() {
        return getStringPref("off_down_path");
    }

    /**
     * The raw stored pk, returned whatever the theme state. getActiveThemePk filters it by state.
     */
    public String getStoredThemePk() {
        return getStringPref("theme_pk");
    }

    public int getRefreshButtonColor() {
        return getColorPref("refresh_button_color",buttonColor);
    }

    public String getRefreshButtonPath() {
        return getStringPref("refresh_button_path");
    }

    public int getAddButtonColor() {
        return getColorPref("add_button_color",buttonColor);
    }

    public int getSearchButtonColor() {
        return getColorPref("search_button_color",buttonColor);
    }

    public String getAddButtonPath() {
        return getStringPref("add_button_path");
    }

    public String getSearchButtonPath() {
        return getStringPref("search_button_path");
    }

    public int getAddFriendButtonColor() {
        return getColorPref("add_friend_button_color",buttonColor);
    }

    public int getSettingButtonColor() {
        return getColorPref("setting_button_color",buttonColor);
    }

    public String getAddFriendButtonPath() {
        return getStringPref("add_friend_button_path");
    }

    public String getSettingButtonPath() {
        return getStringPref("setting_button_path");
    }

    public int getBackButtonColor() {
        return getColorPref("back_button_color",buttonColor);
    }

    public String getSettingPath() {
        return getStringPref("setting_path");
    }

    public String getBackButtonPath() {
        return getStringPref("back_button_path");
    }

    public int getSettingSelectedColor() {
        return getColorPref("setting_selected_color",tabSelectedColor);
    }

    public String getSettingSelectedPath() {
        return getStringPref("setting_selected_path");
    }

    public int getBlockTextColor() {
        return getColorPref("block_text_color",tabTitleColor);
    }

    public int getShareButtonColor() {
        return getColorPref("share_button_color",buttonColor);
    }

    public int getBlockTextSelectedColor() {
        return getColorPref("block_text_selected_color",tabSelectedColor);
    }

    public String getShareButtonPath() {
        return getStringPref("share_button_path");
    }

    public String getThemeSkey() {
        return getStringPref("theme_skey");
    }

    public String getBottomBgPath() {
        return getStringPref("bottom_bg_path");
    }

    public String getBottomBgPosition() {
        return getPositionString("bottom_bg_position");
    }

    /**
     * Defaults to 0 when nothing is stored, which isThemeActive treats as inactive.
     */
    public int getThemeState() {
        return prefs.getInt("theme_state", 0);
    }

    /**
     * Reads the same key as getTopTextSelectedColor, but falls back to tabTitleColor.
     */
    public int getHeaderTextSelectedColor() {
        return getColorPref("top_text_selected_color",tabTitleColor);
    }

    public String getCancelledForcePk() {
        return getStringPref("theme_cancelled_force_pk");
    }

    public int getCloseButtonColor() {
        return getColorPref("close_button_color",buttonColor);
    }

    public String getTopBgPath() {
        return getStringPref("top_bg_path");
    }

    public String getCloseButtonPath() {
        return getStringPref("close_button_path");
    }

    public String getTopBgPosition() {
        return getPositionString("top_bg_position");
    }

    public String getTopLargeBgPath() {
        return getStringPref("top_large_bg_path");
    }

    public int getTopTextColor() {
        return getColorPref("top_text_color",tabTitleColor);
    }

    /**
     * Compared with the stored force model pk in showForceSkinDialog.
     */
    public String getCurrentForcePk() {
        return getStringPref("theme_current_force_pk");
    }

    /**
     * Falls back to tabSelectedColor, unlike the header getter that reads the same key.
     */
    public int getTopTextSelectedColor() {
        return getColorPref("top_text_selected_color",tabSelectedColor);
    }

    public String getVideoPath() {
        return getStringPref("video_path");
    }

    public int getVideoSelectedColor() {
        return getColorPref("video_selected_color",tabSelectedColor);
    }

    public String getDiscoverPath() {
        return getStringPref("discover_path");
    }

    public String getVideoSelectedPath() {
        return getStringPref("video_selected_path");
    }

    /**
     * Dialog listener for the force-skin prompt. It keeps the manager and the context passed to
     * showForceSkinDialog, so the confirm action can start the download later.
     */
    class DialogCallback implements DialogListener {
        final ThemeManager themeManager;
        final Context context;

        DialogCallback(ThemeManager themeManager, Context context) {
            this.themeManager = themeManager;
            this.context = context;
        }

        /**
         * No action is needed on show, because the pk was already recorded when the dialog was
         * displayed.
         */
        @Override
        public void onShow() {

        }

        /**
         * Confirming starts the forced skin download, and the listener below follows up when it
         * reports an outcome.
         */
        @Override
        public void onConfirm() {
            RefreshCallback listener = new RefreshCallback(this);
            themeManager.applyForceSkin(context, listener);
        }

        /**
         * Cancel does nothing, because the pk was already saved as confirmed, so the prompt does
         * not return for it.
         */
        @Override
        public void onCancel() {

        }
    }
    /**
     * Every outcome callback calls syncThemeState, whether the download succeeded, failed to
     * unzip, had an empty URL or failed. That call still does nothing unless a day has passed
     * since last_update_time or the clock went back.
     */
    class RefreshCallback implements ThemeProgressListener {
        final DialogCallback dialogCallback;


        RefreshCallback(DialogCallback dialogCallback) {
            this.dialogCallback = dialogCallback;
        }

        @Override
        public void onSuccess(String pk, String skey, int state, int updateType) {
            dialogCallback.themeManager.syncThemeState(dialogCallback.context);
        }

        @Override
        public void onUnzipFailed(String pk, String skey, int updateType) {
            dialogCallback.themeManager.syncThemeState(dialogCallback.context);
        }

        @Override
        public void onUrlEmpty(String pk, String skey, int updateType) {
            dialogCallback.themeManager.syncThemeState(dialogCallback.context);
        }

        @Override
        public void onFailed(String pk, String skey, int updateType) {
            dialogCallback.themeManager.syncThemeState(dialogCallback.context);
        }

        /**
         * Progress updates are ignored.
         */
        @Override
        public void onProgress(String pk, String skey, int progress, int updateType) {

        }
    }
}
