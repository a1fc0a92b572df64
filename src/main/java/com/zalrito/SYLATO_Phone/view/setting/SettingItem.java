/*
 * Mutable data record for one settings row. SettingItemAdapter switches on type to pick the row's
 * layout and binding, then reads the other public fields to fill it, so whoever builds the list
 * sets every field directly.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.content.Intent;

public class SettingItem {
    public enum SettingItemType {
        isListPreference,
        isListChildPreference,
        isCheckBoxPreference,
        isOnlyJumpPreference,
        isSimpleDialogPreference,
        isIncrementPreference,
        isAccountPreference,
        isHandleSyncPreference,
        isFontPreference,
        isChangeTheme,
        isSimpleTextPrefrence
    }

	public String key;
	public String title;
	public String summary;
    public String value;
	public String resourceName;
	public Intent intent;
    public Intent summaryIntent;
	public boolean checked;
	public int themeId;
	public boolean hidden = false;
    public boolean highlighted = true;
    public boolean dimmed = false;
    public boolean switchOn = false;
	public boolean showNewBadge = false;
    public boolean hasAvatar = false;
    public String avatarUrl = null;
    /**
     * Must be non-null: the adapter switches on it when inflating and binding, and a switch on a
     * null enum throws.
     */
    public SettingItemType type;
    public int sortOrder = 0;
    public boolean showTip = false;
    public boolean hideDivider = false;
}
