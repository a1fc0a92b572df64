/*
 * A tab item for a page indicator that builds its own layout, picks day or night colours, and
 * switches between a selected and a normal look. Construction inflates the layout, applies the
 * current theme (which leaves the item in the normal look) and hides both notice markers. A notice
 * is either a running count shown as "+N" or a dot. Showing one hides the other, and resetNotice
 * clears the count and hides both. setIsEnd hides the right divider on the last item.
 */
package com.zalrito.SYLATO_Phone.view.components.viewpagetab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;

import app.executor.AppSettings;

import app.rom.RomUtils;

public class SimplePageIndicatorItem extends FrameLayout {

	private View itemView = null;
	private SylatoTextView labelText;
	private View itemLayout;
	private SylatoTextView noticeText;
	/**通知样式是数字
	 * */
	public static int NOTICE_COUNT_TYPE = 1;
	/**通知样式是小圆点
	 * */
	public static int NOTICE_DOT_TYPE = 2;

	private View noticeDot;
	private View bottomLine;
	private View rightLine;
	private int selectedTextColor;
	private int selectedBgColor;
	private int normalTextColor;
	private int titleColor;
	private int dividerColor;
	/**
	 * Running total of what showNoticeCount has added. Only resetNotice sets it back to zero.
	 */
	private int noticeCount = 0;

	public SimplePageIndicatorItem(Context context) {
		this(context, null);
	}

	public SimplePageIndicatorItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initViews();
	}


	public void setLaberText(CharSequence text){
		this.labelText.setText(text);
	}

	private void initViews(){
		// Because this view is passed as the root, the layout is attached to this FrameLayout and
		// itemView is the item itself, so every lookup below searches its children.
		itemView = LayoutInflater.from(this.getContext()).inflate(R.layout.sylato_tab_item, this);
		labelText = (SylatoTextView) itemView.findViewById(R.id.sylato_item_text);
		itemLayout = itemView.findViewById(R.id.sylato_item_layout);
		noticeText = (SylatoTextView)itemView.findViewById(R.id.sylato_item_notice_type1);
		noticeDot = itemView.findViewById(R.id.sylato_item_notice_type2);
		// On Samsung ROMs the dot gets a separate background drawable.
		if(RomUtils.isSamsung()){
			noticeDot.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_newboxview_tip_cycle_samsung));
		}
		bottomLine = itemView.findViewById(R.id.zakert_tab_item_bottomline);
		rightLine = itemView.findViewById(R.id.sylato_item_right_line);
        bottomLine.setVisibility(View.VISIBLE);
		// This runs after rightLine and bottomLine are found, because applyTheme colours both and
		// would fail on null views.
		applyTheme();//初始化为当前主题色
		resetNotice();//初始化时默认隐藏所有的提示标识
	}

	private void loadColors(){
		// Night mode uses the night colour resources. Otherwise the selected text colour follows
		// the accent from AppThemeManager. The item's own background is set here too, not just the
		// cached colours.
		if(AppSettings.isNightModel(getContext())){
			selectedTextColor = getResources().getColor(R.color.sylato_tab_textcolor_select_night);
			this.setBackgroundResource(R.color.sylato_tab_bg_night);
			normalTextColor = getResources().getColor(R.color.sylato_tab_textcolor_night);
			selectedBgColor = getResources().getColor(R.color.sylato_tab_select_bg_night);
			titleColor = getResources().getColor(R.color.sylato_white_title_color_night);
			dividerColor = getResources().getColor(R.color.sylato_tab_divider_color_night);
		} else {
			selectedTextColor = getResources().getColor(AppThemeManager.accentColorRes());
			this.setBackgroundResource(R.color.sylato_tab_bg);
			normalTextColor = getResources().getColor(R.color.sylato_tab_textcolor);
			selectedBgColor = getResources().getColor(R.color.sylato_tab_select_bg);
			titleColor = getResources().getColor(R.color.sylato_white_title_color);
			dividerColor = getResources().getColor(R.color.sylato_tab_divider_color);
		}
	}




	/**设置累加的通知数据文本
	 * @param addCount 累加值
	 * */
	private void setNoticeSize(int addCount){
		// Zero or negative additions are ignored, so the count never goes down here. For example,
		// adding 2 and then 3 shows "+5".
		if(noticeText==null|| addCount <=0){
			return;
		}
		this.noticeCount+= addCount;
		this.noticeText.setText("+"+this.noticeCount);
	}

	/**显示指示器为选中状态
	 * */
	public void showSelected(){
		this.labelText.setTextColor(selectedTextColor);
		// The selected item clears its layout fill so the background set in loadColors shows
		// through. showNormal fills it with selectedBgColor instead.
		itemLayout.setBackgroundColor(Color.TRANSPARENT);
		noticeText.setTextColor(titleColor);
	}

	public void showNormal(){
		this.labelText.setTextColor(normalTextColor);
		itemLayout.setBackgroundColor(selectedBgColor);
		noticeText.setTextColor(titleColor);
	}

	/**重置通知提醒
	 * */
	public void resetNotice(){
		noticeCount = 0;
		noticeText.setVisibility(View.GONE);
		noticeDot.setVisibility(View.GONE);
	}

	/**显示圆点通知提醒
	 * */
	public void showNoticeDot(){
		noticeText.setVisibility(View.GONE);
		noticeDot.setVisibility(View.VISIBLE);
	}

	/**显示文本数量通知
	 * @param addCount 累加显示的值
	 * */
	public void showNoticeCount(int addCount){
		// A positive value shows the count and adds to it. Zero or less only hides the text and
		// keeps the total, so a later positive call continues from the old total.
		if(addCount>0){
			noticeText.setVisibility(View.VISIBLE);
			setNoticeSize(addCount);
		}else{
			noticeText.setVisibility(View.GONE);
		}
		noticeDot.setVisibility(View.GONE);
	}

	/**更新通知提醒
	 * @param type {@link SimplePageIndicatorItem#NOTICE_COUNT_TYPE} 或 {@link SimplePageIndicatorItem#NOTICE_DOT_TYPE}
	 * @param addCount 累加值
	 * */
	public void updateNotice(int type,int addCount){
        // Any type other than the two constants is ignored.
        if(type == NOTICE_COUNT_TYPE){
            showNoticeCount(addCount);
        }else if(type == NOTICE_DOT_TYPE){
            showNoticeDot();
        }
	}

	public void applyTheme(){
		// Colours are reloaded before showNormal uses them. After a theme change this puts the
		// item back in the normal look, so a selected item needs showSelected again.
		this.loadColors();
		showNormal();
		rightLine.setBackgroundColor(dividerColor);
		bottomLine.setBackgroundColor(dividerColor);
	}

	/**是否是最后一个item
     * @param isEnd true 是，false 不是
     * */
	public void setIsEnd(boolean isEnd){
		// The last item hides its right divider. Every other item shows it.
		if(isEnd) {
			rightLine.setVisibility(View.GONE);
		} else {
			rightLine.setVisibility(View.VISIBLE);
		}
	}
}
