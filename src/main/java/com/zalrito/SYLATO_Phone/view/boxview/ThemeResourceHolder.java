/*
 * Resolves one complete palette for UI code to read: the night set when the night-mode setting is
 * on and the caller allows it, and the day set otherwise. Values are fixed at construction and the
 * holder does not watch the setting, so code that switches mode must build a new instance. Int
 * fields with Color in their names, other than those ending in Res, hold values already resolved
 * by getColor. The other int fields hold R identifiers the caller still has to resolve, except the
 * night backIconRes, which is copied from BoxStyleAttrs. No assignment reads another field, so the
 * order inside either branch does not matter.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import cn.zalrito.future.R;

import app.executor.AppSettings;

public class ThemeResourceHolder {
    /**
     * The only field that holds a loaded object; both branches call getDrawable for it in the
     * constructor, so each holder loads it whether or not it is read.
     */
    public Drawable pageInfoBackground = null;
    /**
     * Resolved colour values in three levels (high, middle, low) for ordinary and for special
     * cells; either branch overwrites the 0 initialisers.
     */
    public int cellOrdinaryHighColor = 0;
    public int cellOrdinaryMiddleColor = 0;
    public int cellOrdinaryLowColor = 0;
    public int cellSpecialHighColor = 0;
    public int cellSpecialMiddleColor = 0;
    public int cellSpecialLowColor = 0;
    /**
     * A style resource ID, not a colour value, though its type is the same int.
     */
    public int titleTextStyle = 0;
    /**
     * From here on fields have no initialiser; both branches assign each of them except
     * circleAvatarRes, which only the day set assigns.
     */
    public int weiboBackgroundColor;
    public int weiboTitleColor;
    public int titleBlueColor;
    public int weiboContentColor;
    public int themeRedColor;
    public int shareItemNameColor;
    public int channelItemContentColor;
    public int commentReplyBackgroundColor;
    public int channelItemNameSelectedColor;
    public int userIntroductionColor;
    public int likeNumColor;
    /**
     * A drawable resource ID rather than a resolved value; the compiler cannot tell it from the
     * colour fields, since all are int.
     */
    public int itemSelectorRes;
    public int mainBackgroundColor;
    public int newestCommentTitleColor;
    public int hotestCommentTitleColor;
    public int articleItemBackgroundColor;
    public int searchBarBackgroundColor;
    /**
     * Drawable IDs for the search bar and its text field, and for the comment input area and send
     * button.
     */
    public int searchButtonSelectorRes;
    public int searchEditTextRes;
    public int editTextParentBackgroundRes;
    public int commentSendButtonRes;
    public int settingBackgroundColor;
    public int listDividerColor;
    /**
     * Still assigned in both branches, so existing readers keep receiving the colour for the
     * current mode.
     */
    @Deprecated
    public int commentNameColor;
    public int commentContentColor;
    public int replyContentColor;
    public int messageLineRes;
    /**
     * An R.color identifier, not a colour value: unlike listDividerColor it must still be
     * resolved, and using it as a colour would compile without error.
     */
    public int dividerColorRes;
    public int dashGapButtonRes;
    public int featureColumnLineRes;
    public int cornersButtonRes;
    /**
     * Bound and unbound social states each get a selector, a background and a focused background,
     * six drawable IDs in all.
     */
    public int socialBindSelectorRes;
    public int socialBindBackgroundRes;
    public int socialBindFocusedBackgroundRes;
    public int socialUnbindSelectorRes;
    public int socialUnbindBackgroundRes;
    public int socialUnbindFocusedBackgroundRes;
    /**
     * Resolved colours for bind and unbind text; the four ending in 3 come with separate pressed
     * colours.
     */
    public int socialBindTextColor;
    public int socialBindTextColor3;
    public int socialBindTextPressColor3;
    public int socialUnbindTextColor3;
    public int socialUnbindTextPressColor3;
    public int verticalDividerRes;
    public int settingButtonSelectorRes;
    public int settingFooterButtonRes;
    public int defaultSmallBackgroundRes;
    /**
     * Eighteen bind icons, one per share target; reportBindIcon has no unbind counterpart.
     */
    public int googleReadBindIcon;
    public int renrenBindIcon;
    public int sinaBindIcon;
    public int tencentBindIcon;
    public int sohoBindIcon;
    public int messageBindIcon;
    public int qzoneBindIcon;
    public int kaixinBindIcon;
    public int moreBindIcon;
    public int weixinBindIcon;
    public int wechatFriendshipBindIcon;
    public int qqShareBindIcon;
    public int evernoteBindIcon;
    public int collectBindIcon;
    public int pocketBindIcon;
    public int kindleBindIcon;
    public int smsBindIcon;
    public int reportBindIcon;
    /**
     * The R.color identifier behind articleItemBackgroundColor; in each mode both fields come from
     * the same colour resource.
     */
    public int articleItemBackgroundRes;
    /**
     * Seventeen unbind icons, matching the bind icons above except report.
     */
    public int googleReadUnbindIcon;
    public int renrenUnbindIcon;
    public int sinaUnbindIcon;
    public int tencentUnbindIcon;
    public int sohoUnbindIcon;
    public int messageUnbindIcon;
    public int qzoneUnbindIcon;
    public int kaixinUnbindIcon;
    public int moreUnbindIcon;
    public int weixinUnbindIcon;
    public int wechatFriendshipUnbindIcon;
    public int qqShareUnbindIcon;
    public int evernoteUnbindIcon;
    public int collectUnbindIcon;
    public int pocketUnbindIcon;
    public int kindleUnbindIcon;
    public int smsUnbindIcon;
    public int articleMenuBackgroundColor;
    public int backIconRes;
    public int pageBackgroundColorRes;
    public int topicSectionBackgroundColorRes;
    /**
     * Only the day set assigns this, so a night holder leaves it at 0.
     */
    public int circleAvatarRes;

    /**
     * Same as passing useNightMode true, so the palette follows the night-mode setting.
     */
    public ThemeResourceHolder(Context context) {
        this(context, true);
    }

    /**
     * Night values need both the stored setting and useNightMode; passing false forces the day set
     * even at night. Both branches call context.getResources(), so context must not be null.
     */
    public ThemeResourceHolder(Context context, boolean useNightMode) {
        if (AppSettings.isNightModel(context) && useNightMode) {
            Resources resources = context.getResources();
            this.pageInfoBackground = resources.getDrawable(R.drawable.rootblock_pageinfo_night_bg_2x);
            this.cellOrdinaryHighColor = resources.getColor(R.color.cell_ordinary_h_nigth);
            this.cellOrdinaryMiddleColor = resources.getColor(R.color.cell_ordinary_m_night);
            this.cellOrdinaryLowColor = resources.getColor(R.color.cell_ordinary_l_night);
            this.cellSpecialHighColor = resources.getColor(R.color.cell_special_h_night);
            this.cellSpecialMiddleColor = resources.getColor(R.color.cell_special_m_night);
            this.cellSpecialLowColor = resources.getColor(R.color.cell_special_l_night);
            this.weiboBackgroundColor = resources.getColor(R.color.weibo_bg_night);
            this.weiboTitleColor = resources.getColor(R.color.weibo_title_night);
            // Same resource as weiboTitleColor, so the two fields match in the night set but
            // differ in the day set.
            this.titleBlueColor = resources.getColor(R.color.weibo_title_night);
            this.weiboContentColor = resources.getColor(R.color.weibo_content_night);
            // themeRedColor, shareItemNameColor and userIntroductionColor all reuse the weibo
            // content colour here, so at night they equal weiboContentColor; the day set gives
            // each its own resource.
            this.themeRedColor = resources.getColor(R.color.weibo_content_night);
            this.shareItemNameColor = resources.getColor(R.color.weibo_content_night);
            // channelItemContentColor and channelItemNameSelectedColor share one night colour.
            this.channelItemContentColor = resources.getColor(R.color.weibo_name_night);
            this.commentReplyBackgroundColor = resources.getColor(R.color.comment_reply_bg_night_color);
            this.channelItemNameSelectedColor = resources.getColor(R.color.weibo_name_night);
            this.userIntroductionColor = resources.getColor(R.color.weibo_content_night);
            this.likeNumColor = resources.getColor(R.color.like_num_night);
            this.itemSelectorRes = R.drawable.sylato_item_selector_night;
            this.mainBackgroundColor = resources.getColor(R.color.sylato_main_background_night);
            // The two comment title colours use the same resource IDs in both sets.
            this.newestCommentTitleColor = resources.getColor(R.color.newest_comment_title_color);
            this.hotestCommentTitleColor = resources.getColor(R.color.hotest_comment_title_color);
            this.articleItemBackgroundColor = resources.getColor(R.color.article_item_bg_night);
            this.searchBarBackgroundColor = resources.getColor(R.color.channel_list_search_bar_bg_night);
            this.searchButtonSelectorRes = R.drawable.selector_channel_list_search_button_night;
            this.searchEditTextRes = R.drawable.channel_list_edittext_night;
            this.editTextParentBackgroundRes = R.drawable.edit_text_parent_bg_night;
            // Reuses the search field drawable, while the day set has a separate send button
            // drawable.
            this.commentSendButtonRes = R.drawable.channel_list_edittext_night;
            this.titleTextStyle = R.style.common_activity_title_text_theme_night;
            this.settingBackgroundColor = resources.getColor(R.color.setting_nightbg);
            this.listDividerColor = resources.getColor(R.color.sylato_list_divider_color_night);
            this.commentNameColor = resources.getColor(R.color.comment_name_color_night);
            this.commentContentColor = resources.getColor(R.color.comment_content_color_night);
            // Same resource as commentContentColor here; the day set gives replies their own
            // colour.
            this.replyContentColor = resources.getColor(R.color.comment_content_color_night);
            this.messageLineRes = R.drawable.msgline;
            this.dividerColorRes = R.color.divider_color_night;
            this.dashGapButtonRes = R.drawable.dlosedid_dashgap_night_btn;
            this.featureColumnLineRes = R.drawable.feature_column_h_line_night;
            // cornersButtonRes, settingButtonSelectorRes and settingFooterButtonRes all get this
            // one drawable at night, but three different drawables in the day set.
            this.cornersButtonRes = R.drawable.dlosedid_focused_btn;
            this.socialBindSelectorRes = R.drawable.selector_social_bind_night;
            this.socialBindBackgroundRes = R.drawable.social_bind_backgroud_night;
            this.socialBindFocusedBackgroundRes = R.drawable.social_bind_backgroud_focused_night;
            this.socialUnbindSelectorRes = R.drawable.selector_social_unbind_night;
            this.socialUnbindBackgroundRes = R.drawable.social_unbind_backgroud_night;
            this.socialUnbindFocusedBackgroundRes = R.drawable.social_unbind_backgroud_focused_night;
            this.socialBindTextColor = resources.getColor(R.color.social_bind_text_night_color);
            this.socialBindTextColor3 = resources.getColor(R.color.social_bind_text_night_color3);
            this.socialBindTextPressColor3 = resources.getColor(R.color.social_bind_text_night_press_color3);
            this.socialUnbindTextColor3 = resources.getColor(R.color.social_unbind_text_night_color3);
            this.socialUnbindTextPressColor3 = resources.getColor(R.color.social_unbind_text_night_press_color3);
            this.verticalDividerRes = R.drawable.vertical_dividing_night;
            this.settingButtonSelectorRes = R.drawable.dlosedid_focused_btn;
            this.settingFooterButtonRes = R.drawable.dlosedid_focused_btn;
            this.defaultSmallBackgroundRes = R.drawable.default_small_bg_night;
            this.googleReadBindIcon = R.drawable.social_googleread_bind_icon_night;
            this.renrenBindIcon = R.drawable.social_renren_bind_icon_night;
            this.sinaBindIcon = R.drawable.social_sina_bind_icon_night;
            this.tencentBindIcon = R.drawable.social_tencent_bind_icon_night;
            this.sohoBindIcon = R.drawable.social_soho_bind_icon_night;
            this.messageBindIcon = R.drawable.social_message_bind_icon_night;
            this.qzoneBindIcon = R.drawable.social_qzone_bind_icon_night;
            this.kaixinBindIcon = R.drawable.social_kaixin_bind_icon_night;
            this.moreBindIcon = R.drawable.social_more_bind_icon_night;
            this.weixinBindIcon = R.drawable.social_weixin_bind_icon_night;
            this.wechatFriendshipBindIcon = R.drawable.social_wechat_friendship_bind_icon_night;
            this.qqShareBindIcon = R.drawable.social_qqshare_bind_icon_night;
            this.evernoteBindIcon = R.drawable.social_evernote_bind_icon_night;
            this.collectBindIcon = R.drawable.social_collect_bind_icon_night;
            this.pocketBindIcon = R.drawable.social_pocket_bind_icon_night;
            this.kindleBindIcon = R.drawable.social_kindle_bind_icon_night;
            this.smsBindIcon = R.drawable.social_sms_bind_icon_night;
            this.reportBindIcon = R.drawable.social_report_bind_icon_night;
            this.articleItemBackgroundRes = R.color.article_item_bg_night;
            this.googleReadUnbindIcon = R.drawable.social_googleread_unbind_icon_night;
            this.renrenUnbindIcon = R.drawable.social_renren_unbind_icon_night;
            this.sinaUnbindIcon = R.drawable.social_sina_unbind_icon_night;
            this.tencentUnbindIcon = R.drawable.social_tencent_unbind_icon_night;
            this.sohoUnbindIcon = R.drawable.social_soho_unbind_icon_night;
            this.messageUnbindIcon = R.drawable.social_message_unbind_icon_night;
            this.qzoneUnbindIcon = R.drawable.social_qzone_unbind_icon_night;
            this.kaixinUnbindIcon = R.drawable.social_kaixin_unbind_icon_night;
            this.moreUnbindIcon = R.drawable.social_more_unbind_icon_night;
            this.weixinUnbindIcon = R.drawable.social_weixin_unbind_icon_night;
            this.wechatFriendshipUnbindIcon = R.drawable.social_wechat_friendship_unbind_icon_night;
            this.qqShareUnbindIcon = R.drawable.social_qqshare_unbind_icon_night;
            this.evernoteUnbindIcon = R.drawable.social_evernote_unbind_icon_night;
            this.collectUnbindIcon = R.drawable.social_collect_unbind_icon_night;
            this.pocketUnbindIcon = R.drawable.social_pocket_unbind_icon_night;
            this.kindleUnbindIcon = R.drawable.social_kindle_unbind_icon_night;
            this.smsUnbindIcon = R.drawable.social_sms_unbind_icon_night;
            this.articleMenuBackgroundColor = resources.getColor(R.color.article_menu_bg_night);
            // Copies BoxStyleAttrs.drawableToolbarNavigationIcon as it is at construction time, so a later change to
            // that value does not reach this holder. The day branch uses a fixed drawable instead.
            this.backIconRes = BoxStyleAttrs.drawableToolbarNavigationIcon;
            // The same resource that settingBackgroundColor resolves above, so page and setting
            // backgrounds match at night; the day set uses different resources for them.
            this.pageBackgroundColorRes = R.color.setting_nightbg;
            this.topicSectionBackgroundColorRes = R.color.topic_section_bg_night_color;
        } else {
            // Assigns every field the night branch does, plus circleAvatarRes.
            Resources resources = context.getResources();
            this.articleItemBackgroundRes = R.color.article_item_bg;
            this.pageInfoBackground = resources.getDrawable(R.drawable.rootblock_pageinfo_blue_bg_2x);
            this.cellOrdinaryHighColor = resources.getColor(R.color.cell_ordinary_h);
            this.cellOrdinaryMiddleColor = resources.getColor(R.color.cell_ordinary_m);
            this.cellOrdinaryLowColor = resources.getColor(R.color.cell_ordinary_l);
            this.cellSpecialHighColor = resources.getColor(R.color.cell_special_h);
            this.cellSpecialMiddleColor = resources.getColor(R.color.cell_special_m);
            this.cellSpecialLowColor = resources.getColor(R.color.cell_special_l);
            this.themeRedColor = resources.getColor(R.color.theme_red_color);
            // Resolves the theme colour (AppThemeManager.currentThemeColor) as it is at construction
            // time. A later theme change does not reach an existing holder.
            this.weiboBackgroundColor = resources.getColor(AppThemeManager.currentThemeColor);
            this.weiboTitleColor = resources.getColor(R.color.weibo_title);
            this.titleBlueColor = resources.getColor(R.color.title_blue);
            this.weiboContentColor = resources.getColor(R.color.weibo_name);
            this.shareItemNameColor = resources.getColor(R.color.sns_share_item_name);
            this.channelItemNameSelectedColor = resources.getColor(R.color.channel_item_name_selected);
            this.userIntroductionColor = resources.getColor(R.color.sns_friend_user_introduction_color);
            // Same resource as channelItemNameSelectedColor, so in the day set these two fields
            // hold the same colour.
            this.likeNumColor = resources.getColor(R.color.channel_item_name_selected);
            this.channelItemContentColor = resources.getColor(R.color.channel_item_content);
            this.commentReplyBackgroundColor = resources.getColor(R.color.comment_reply_bg_color);
            this.itemSelectorRes = R.drawable.sylato_item_selector;
            this.mainBackgroundColor = resources.getColor(R.color.sylato_main_background);
            this.newestCommentTitleColor = resources.getColor(R.color.newest_comment_title_color);
            this.hotestCommentTitleColor = resources.getColor(R.color.hotest_comment_title_color);
            this.articleItemBackgroundColor = resources.getColor(R.color.article_item_bg);
            this.searchBarBackgroundColor = resources.getColor(R.color.channel_list_search_bar_bg);
            this.searchButtonSelectorRes = R.drawable.selector_channel_list_search_button;
            this.searchEditTextRes = R.drawable.channel_list_edittext;
            this.editTextParentBackgroundRes = R.drawable.edit_text_parent_bg;
            this.commentSendButtonRes = R.drawable.comment_send_btn;
            this.titleTextStyle = R.style.common_activity_title_text_theme;
            this.settingBackgroundColor = resources.getColor(R.color.settingbg);
            this.listDividerColor = resources.getColor(R.color.sylato_list_divider_color);
            this.commentNameColor = resources.getColor(R.color.comment_name_color);
            this.commentContentColor = resources.getColor(R.color.comment_content_color);
            this.replyContentColor = resources.getColor(R.color.reply_content_color);
            this.messageLineRes = R.drawable.msgline2;
            this.dividerColorRes = R.color.divider_color;
            this.dashGapButtonRes = R.drawable.dlosedid_dashgap_btn;
            this.featureColumnLineRes = R.drawable.feature_column_h_line;
            this.cornersButtonRes = R.drawable.dlosedid_corners_btn;
            this.socialBindSelectorRes = R.drawable.selector_social_bind;
            this.socialBindBackgroundRes = R.drawable.social_bind_backgroud;
            this.socialBindFocusedBackgroundRes = R.drawable.social_bind_backgroud_focused;
            this.socialUnbindSelectorRes = R.drawable.selector_social_unbind;
            this.socialUnbindBackgroundRes = R.drawable.social_unbind_backgroud;
            this.socialUnbindFocusedBackgroundRes = R.drawable.social_unbind_backgroud_focused;
            this.socialBindTextColor = resources.getColor(R.color.social_bind_text_color);
            this.socialBindTextColor3 = resources.getColor(R.color.social_bind_text_color3);
            this.socialBindTextPressColor3 = resources.getColor(R.color.social_bind_text_press_color3);
            this.socialUnbindTextColor3 = resources.getColor(R.color.social_unbind_text_color3);
            this.socialUnbindTextPressColor3 = resources.getColor(R.color.social_unbind_text_press_color3);
            this.verticalDividerRes = R.drawable.vertical_dividing;
            this.googleReadBindIcon = R.drawable.social_googleread_bind_icon;
            this.renrenBindIcon = R.drawable.social_renren_bind_icon;
            this.sinaBindIcon = R.drawable.social_sina_bind_icon;
            this.tencentBindIcon = R.drawable.social_tencent_bind_icon;
            this.sohoBindIcon = R.drawable.social_soho_bind_icon;
            this.messageBindIcon = R.drawable.social_message_bind_icon;
            this.qzoneBindIcon = R.drawable.social_qzone_bind_icon;
            this.kaixinBindIcon = R.drawable.social_kaixin_bind_icon;
            this.moreBindIcon = R.drawable.social_more_bind_icon;
            this.weixinBindIcon = R.drawable.social_weixin_bind_icon;
            this.wechatFriendshipBindIcon = R.drawable.social_wechat_friendship_bind_icon;
            this.qqShareBindIcon = R.drawable.social_qqshare_bind_icon;
            this.evernoteBindIcon = R.drawable.social_evernote_bind_icon;
            this.collectBindIcon = R.drawable.social_collect_bind_icon;
            this.pocketBindIcon = R.drawable.social_pocket_bind_icon;
            this.kindleBindIcon = R.drawable.social_kindle_bind_icon;
            this.smsBindIcon = R.drawable.social_sms_bind_icon;
            this.reportBindIcon = R.drawable.social_report_bind_icon;
            this.settingButtonSelectorRes = R.drawable.setting_bg_btn_selector;
            this.settingFooterButtonRes = R.drawable.setting_content_footer_tv_btn;
            this.defaultSmallBackgroundRes = R.drawable.default_small_bg;
            this.googleReadUnbindIcon = R.drawable.social_googleread_unbind_icon;
            this.renrenUnbindIcon = R.drawable.social_renren_unbind_icon;
            this.sinaUnbindIcon = R.drawable.social_sina_unbind_icon;
            this.tencentUnbindIcon = R.drawable.social_tencent_unbind_icon;
            this.sohoUnbindIcon = R.drawable.social_soho_unbind_icon;
            this.messageUnbindIcon = R.drawable.social_message_unbind_icon;
            this.qzoneUnbindIcon = R.drawable.social_qzone_unbind_icon;
            this.kaixinUnbindIcon = R.drawable.social_kaixin_unbind_icon;
            this.moreUnbindIcon = R.drawable.social_more_unbind_icon;
            this.weixinUnbindIcon = R.drawable.social_weixin_unbind_icon;
            this.wechatFriendshipUnbindIcon = R.drawable.social_wechat_friendship_unbind_icon;
            this.qqShareUnbindIcon = R.drawable.social_qqshare_unbind_icon;
            this.evernoteUnbindIcon = R.drawable.social_evernote_unbind_icon;
            this.collectUnbindIcon = R.drawable.social_collect_unbind_icon;
            this.pocketUnbindIcon = R.drawable.social_pocket_unbind_icon;
            this.kindleUnbindIcon = R.drawable.social_kindle_unbind_icon;
            this.smsUnbindIcon = R.drawable.social_sms_unbind_icon;
            this.articleMenuBackgroundColor = resources.getColor(R.color.article_menu_bg);
            this.circleAvatarRes = R.drawable.ic_circle_avatar;
            this.backIconRes = R.drawable.ic_toolbar_back_white;
            this.pageBackgroundColorRes = R.color.personal_center_bg;
            this.topicSectionBackgroundColorRes = R.color.topic_section_bg_color;
        }
    }
}
