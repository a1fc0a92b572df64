/*
 * Chooses night or day resource IDs once, in the constructor, from AppSettings.isNightModel. The
 * public fields hold IDs from R rather than resolved colors or drawables, so an instance keeps the
 * mode it was built in and a mode change needs a new instance.
 */
package ui;

import android.content.Context;

import cn.zalrito.future.R;

import app.executor.AppSettings;

/**
 * 主题相关资源
 *
 * */
public class ThemeResources {
	public int topicTitleColor;
	public int topicSectionBgColor;
	public int sylatoTitleColor;
	public int itemSelector;
	public int listDividerBg;
	public ThemeResources(Context context) {
		if (AppSettings.isNightModel(context)) {
			topicTitleColor 	 =	R.color.topic_list_title_night_color;
			topicSectionBgColor  =  R.color.topic_section_bg_night_color;
			sylatoTitleColor  	=   R.color.sylato_title_color_night;
			itemSelector		 =   R.drawable.sylato_item_selector_night;
			listDividerBg 		 =	R.drawable.sylato_list_divider_bg_night;
		}else{
			topicTitleColor 		=	R.color.topic_section_text_color;
			topicSectionBgColor		= 	R.color.topic_section_bg_color;
			sylatoTitleColor       	= 	R.color.sylato_title_color;
			itemSelector		 	= 	R.drawable.sylato_item_selector;
			listDividerBg 			=	R.drawable.sylato_list_divider_bg;
		}
	}
}
