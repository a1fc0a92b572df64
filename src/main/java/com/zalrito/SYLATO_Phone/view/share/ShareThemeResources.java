/*
 * Builds a snapshot of skin values for the share screens. The constructor checks
 * AppSettings.isNightModel once, then fills the public fields from either the night set or the day
 * set of colors, drawables and resource ids. Callers read the fields directly, and the class
 * itself never changes them after construction, so a mode change needs a new instance. Fields
 * ending in Color hold ARGB values already resolved through Resources.getColor. Fields ending in
 * Res hold raw resource ids that the caller must resolve, and the three Drawable fields hold
 * inflated objects.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import cn.zalrito.future.R;

import app.executor.AppSettings;

public class ShareThemeResources {
	
	public int commentTextColor;
	public int sendCommentColor;
	public int dividerRes;
	
	public Drawable letterChatItemBg;
	public Drawable friendBubbleBg;
	public Drawable meBubbleBg;
	/**
	 * Set to the same drawable ids that friendBubbleBg and meBubbleBg are inflated from, for
	 * callers that need an id rather than a Drawable instance. The constructor first zeroes them
	 * and both branches then overwrite them.
	 */
	public int friendBubbleBgRes;
	public int meBubbleBgRes;
	public int itemBgRes;
	public int gridBgRes;
	
	public int timeColor;
	public int bgColor;
	public int titleColor;
	public int contentBgColor;
	public int contentColor;
	public int lineBgColor;
	
	/**
	 * Never assigned by the constructor, so it stays 0 unless a caller sets it.
	 */
	public int padding = 0;
	
	public int headerTitleColor;
	public int editTextColor;
	public int bottomBarColor;
	public int tabPressedColor;
	public int tabBarPressedColor;
	/**
	 * Holds an R.color id rather than a drawable id or a resolved color, so callers must resolve
	 * it as a color resource. itemLineBgRes and olympicFocusPressedRes are R.color ids as well.
	 */
	public int transpondBgRes;
	public int nameColor;
	
	public int categoryTitleLayoutColor;
	public int itemNormalColor;
	
	public int headImgBgColor;
	/**
	 * In day mode categoryItemRes2 reuses the ordinary item selector, while night mode loads a
	 * separate second category selector.
	 */
	public int categoryItemRes1;
	public int categoryItemRes2;
	public int categoryItemTextColor;
	
	public int webviewShowingColor;
	public int settingBgColor;
	public int settingBgColor2;
	
	public int editBgColor;
	public int edittextRes;
	
	public int searchBarBgColor;
	public int sendBtnRes;
	public int searchButtonRes;
	public int footerLoadingRes;
	public int sendButtonTextColor;
	public int linkColor;
	/**
	 * The day branch gives this the same day selector as footerLoadingRes, so the two differ only
	 * in night mode.
	 */
	public int footerLoadingNightRes;
	
	public int itemLineBgRes;
	public int sharePopupStyleRes;
	public int moreBarTitleColor;
	
	public int olympicBgColor;
	public int olympicFocusPressedRes;
	public int olympicFocusLineColor;
	
	public int contentLoadingRes;
	
	public int categoryItemNormalColor;
	
	public int searchEditHintColor;
	public int searchEditBgColor;
	public int searchContentBgColor;
	public int searchButtonTextColor;
	public int searchButtonBgColor;
	
	public int friendItemAlphaTextColor;
	public int friendItemAlphaBgColor;
	public int friendItemDividerColor;
	
	
	/**
	 * Exactly one of these two flags is true after the constructor returns, because each branch
	 * sets both of them.
	 */
	public boolean isDayTheme = false;
	public boolean isNightTheme = false;
	public ShareThemeResources(Context context){
		this.friendBubbleBg = null;
		this.meBubbleBg = null;
		this.friendBubbleBgRes = 0;
		this.meBubbleBgRes = 0;
		
		// The mode is read only here. Both branches assign the same fields, every one except
		// padding, so a field added to one branch must also be added to the other or it keeps its
		// default of 0 or null in that mode.
		if(AppSettings.isNightModel(context)){
			this.isNightTheme = true;
			// Resources.getColor and getDrawable throw Resources.NotFoundException for an id that
			// is not present, so one bad id makes the whole constructor fail rather than leaving a
			// single field unset.
			Resources mResources = context.getResources();
			this.dividerRes = R.drawable.biaoqing_top_divider_dark;
			this.itemBgRes = R.drawable.selector_weibo_item_night;
			this.gridBgRes = R.drawable.selector_weibo_grid_night;
			this.letterChatItemBg = mResources.getDrawable(R.drawable.selector_weibo_letter_chat_item_night);
			this.titleColor = mResources.getColor(R.color.weibo_title_night);
			// sendCommentColor, tabBarPressedColor, webviewShowingColor and olympicFocusPressedRes
			// use the same resource in both branches, so they do not change with the mode.
			this.sendCommentColor = mResources.getColor(R.color.article_send_comment);
			this.bgColor = mResources.getColor(R.color.weibo_bg_night);
			this.nameColor=mResources.getColor(R.color.weibo_content_night);
			this.timeColor=mResources.getColor(R.color.weibo_time_night);
			this.commentTextColor=mResources.getColor(R.color.weibo_comment_night);
			// In night mode the line background, name and content colors all come from the same
			// night content color, while the day branch gives each its own resource.
			this.lineBgColor=mResources.getColor(R.color.weibo_content_night);
			this.contentColor=mResources.getColor(R.color.weibo_content_night);
			this.headerTitleColor = mResources.getColor(R.color.weibo_title_night);
			this.editTextColor = mResources.getColor(R.color.editpagetext_night);
			this.bottomBarColor = mResources.getColor(R.color.weibo_detail_bottombar_night);
			this.tabPressedColor = mResources.getColor(R.color.weibo_tabbar_pressed_night);
			this.tabBarPressedColor = mResources.getColor(R.color.olympic_tabbarPressed);
			this.moreBarTitleColor = mResources.getColor(R.color.article_tool_morebar_title_color_night);
			this.transpondBgRes= R.color.transpondbgnight;
			this.friendBubbleBg = mResources.getDrawable(R.drawable.weibo_letter_chat_friend_bg_night);
			this.meBubbleBg = mResources.getDrawable(R.drawable.weibo_letter_chat_me_bg_night);
			this.friendBubbleBgRes = R.drawable.weibo_letter_chat_friend_bg_night;
			this.meBubbleBgRes = R.drawable.weibo_letter_chat_me_bg_night;
			this.categoryTitleLayoutColor = mResources.getColor(R.color.weibo_category_title_layout_night);
			this.itemNormalColor = mResources.getColor(R.color.weibo_item_normal_night);
			this.isDayTheme = false;
			
			
			this.headImgBgColor = mResources.getColor(R.color.weibo_head_img_bg_night);
			this.categoryItemRes1 = R.drawable.selector_weibo_category_item_night1;
			this.categoryItemRes2 = R.drawable.selector_weibo_category_item_night2;
			this.categoryItemTextColor = mResources.getColor(R.color.weibo_category_item_text_night);
			this.webviewShowingColor = mResources.getColor(R.color.webview_showing);
			this.settingBgColor = mResources.getColor(R.color.setting_nightbg);
			this.settingBgColor2 = mResources.getColor(R.color.setting_nightbg);
			
			this.editBgColor = mResources.getColor(R.color.weibo_edittext_bg_night);
			this.edittextRes = R.drawable.channel_list_edittext_night;
			this.searchBarBgColor = mResources.getColor(R.color.channel_list_search_bar_bg_night);
			this.sendBtnRes = R.drawable.icon_send_btn_night;
			// The night content background comes from a shared content-background color, whereas
			// the day branch uses plain white here and for both setting backgrounds.
			this.contentBgColor = mResources.getColor(R.color.weibo_content_bg);
			this.searchButtonRes = R.drawable.selector_channel_list_search_button_night;
			this.footerLoadingRes = R.drawable.selector_weibo_footer_loading;
			this.sendButtonTextColor = mResources.getColor(R.color.weibo_send_button_text_color_night);
			this.linkColor = mResources.getColor(R.color.hype_link_color_night);
			this.footerLoadingNightRes = R.drawable.selector_weibo_footer_loading_night;
			this.itemLineBgRes = R.color.article_item_line_bg_night;
			this.sharePopupStyleRes = R.drawable.share_popuwindow_style_night;
			
			this.olympicBgColor = mResources.getColor(R.color.olympic_bg_night);
			this.olympicFocusPressedRes = R.color.Olympic_focus_allitem_color_pressed;
			this.olympicFocusLineColor = mResources.getColor(R.color.Olympic_focus_item_line_color_forNight);
			
			this.contentLoadingRes = R.drawable.content_loading_night;
			this.categoryItemNormalColor = mResources.getColor(R.color.weibo_category_item_normal_night_2);
			
			this.searchEditHintColor = mResources.getColor(R.color.weibo_search_edithint_night);
			this.searchEditBgColor = mResources.getColor(R.color.weibo_search_editbg_night);
			this.searchContentBgColor = mResources.getColor(R.color.weibo_search_cotentbg_night);
			this.searchButtonTextColor = mResources.getColor(R.color.weibo_search_buttontext_night);
			this.searchButtonBgColor = mResources.getColor(R.color.weibo_search_buttonbg_night);
			
			this.friendItemAlphaTextColor = mResources.getColor(R.color.weibo_friend_item_alpha_text_night);
			this.friendItemAlphaBgColor = mResources.getColor(R.color.weibo_friend_item_alpha_bg_night);
			this.friendItemDividerColor = mResources.getColor(R.color.weibo_friend_item_divider_night);
		}else{
			this.isNightTheme = false;
			Resources mResources = context.getResources();
			this.dividerRes = R.drawable.biaoqing_top_divider;
			this.itemBgRes = R.drawable.selector_weibo_item;
			this.gridBgRes = R.drawable.selector_weibo_grid_normal;
			this.titleColor = mResources.getColor(R.color.weibo_title);
			this.sendCommentColor = mResources.getColor(R.color.article_send_comment);
			this.letterChatItemBg = mResources.getDrawable(R.drawable.selector_weibo_letter_chat_item);
			this.bgColor = mResources.getColor(R.color.weibo_bg);
			// The day branch sets olympicBgColor here rather than next to the other olympic
			// fields; order within a branch does not matter because every assignment is
			// independent.
			this.olympicBgColor = mResources.getColor(R.color.olympic_bg);
			this.nameColor=mResources.getColor(R.color.weibo_name);
			this.timeColor=mResources.getColor(R.color.weibo_time);
			this.moreBarTitleColor = mResources.getColor(R.color.article_tool_morebar_title_color);
			
			this.commentTextColor=mResources.getColor(R.color.weibo_comment);
			this.contentColor=mResources.getColor(R.color.weibo_content);
			this.lineBgColor=mResources.getColor(R.color.article_item_line_bg);
			this.headerTitleColor = mResources.getColor(R.color.weibo_title);
			this.editTextColor = mResources.getColor(R.color.editpagetext);
			this.bottomBarColor = mResources.getColor(R.color.weibo_detail_bottombar);
			// Only the day branch takes its pressed-tab color from the bottom-tab resource; night
			// mode uses the night tab bar color.
			this.tabPressedColor = mResources.getColor(R.color.sylato_bottom_tab_pressed);
			this.tabBarPressedColor = mResources.getColor(R.color.olympic_tabbarPressed);
			this.transpondBgRes= R.color.transpondbg;
			this.friendBubbleBg = mResources.getDrawable(R.drawable.weibo_letter_chat_friend_bg);
			this.meBubbleBg = mResources.getDrawable(R.drawable.weibo_letter_chat_me_bg);
			this.friendBubbleBgRes = R.drawable.weibo_letter_chat_friend_bg;
			this.meBubbleBgRes = R.drawable.weibo_letter_chat_me_bg;
			this.categoryTitleLayoutColor = mResources.getColor(R.color.weibo_category_title_layout);
			this.itemNormalColor = mResources.getColor(R.color.weibo_item_normal);
			this.isDayTheme = true;
			
			this.headImgBgColor = mResources.getColor(R.color.weibo_head_img_bg);
			this.categoryItemRes1 = R.drawable.selector_weibo_category_item;
			this.categoryItemRes2 = R.drawable.selector_weibo_item;
			this.categoryItemTextColor = mResources.getColor(R.color.weibo_category_item_text);
			this.webviewShowingColor = mResources.getColor(R.color.webview_showing);
			this.settingBgColor = mResources.getColor(R.color.white);
			this.settingBgColor2 = mResources.getColor(R.color.white);
			
			
			this.editBgColor = mResources.getColor(R.color.weibo_edittext_bg);
			this.edittextRes = R.drawable.channel_list_edittext;
			this.searchBarBgColor = mResources.getColor(R.color.channel_list_search_bar_bg);
			this.sendBtnRes = R.drawable.icon_send_btn;
			this.contentBgColor = mResources.getColor(R.color.white);
			this.searchButtonRes = R.drawable.selector_weibo_search_btn;
			this.footerLoadingRes = R.drawable.selector_weibo_footer_loading;
			this.sendButtonTextColor = mResources.getColor(R.color.weibo_send_button_text_color);
			this.linkColor = mResources.getColor(R.color.hype_link_color);
			this.footerLoadingNightRes = R.drawable.selector_weibo_footer_loading;
			this.itemLineBgRes = R.color.article_item_line_bg;
			this.sharePopupStyleRes = R.drawable.share_popuwindow_style;
			
			this.olympicFocusPressedRes = R.color.Olympic_focus_allitem_color_pressed;
			this.olympicFocusLineColor = mResources.getColor(R.color.Olympic_focus_item_line_color);
			
			this.contentLoadingRes = R.drawable.content_loading;
			// Day mode reuses the item normal color, so categoryItemNormalColor equals
			// itemNormalColor there, while night mode loads a distinct resource.
			this.categoryItemNormalColor = mResources.getColor(R.color.weibo_item_normal);
			
			this.searchEditHintColor = mResources.getColor(R.color.weibo_search_edithint);
			this.searchEditBgColor = mResources.getColor(R.color.weibo_search_editbg);
			this.searchContentBgColor = mResources.getColor(R.color.weibo_search_cotentbg);
			this.searchButtonTextColor = mResources.getColor(R.color.weibo_search_buttontext);
			this.searchButtonBgColor = mResources.getColor(R.color.weibo_search_buttonbg);
			
			this.friendItemAlphaTextColor = mResources.getColor(R.color.weibo_friend_item_alpha_text);
			this.friendItemAlphaBgColor = mResources.getColor(R.color.weibo_friend_item_alpha_bg);
			this.friendItemDividerColor = mResources.getColor(R.color.weibo_friend_item_divider);
		}
	}
	
}
