/*
 * Enumerates profile-screen click targets: four login options, settings and bottom tips.
 */
package ui.settings;

public enum ProfileItemClick {
    ITEM_QQ_LOGIN_CLICK,
    ITEM_WECHAT_LOGIN_CLICK,
    ITEM_SINA_LOGIN_CLICK,
    ITEM_PHONE_LOGIN_CLICK,
    ITEM_SETTING_CLICK,
    BOTTOM_TIPS_CLICK
}
