/*
 * Adapts a list of SettingItem rows to an Android list view, giving each SettingItemType its own
 * layout and binding code. getView reuses a recycled row only when its tag matches the item's
 * type, and bindItem then fills it from the item and the shared ThemeResourceHolder colors.
 * getView finishes each row with its divider, background and whole-row click. User actions leave
 * through three owner-set listeners: row, summary and switch clicks via OnItemClickListener,
 * font-size steps via OnStepChangeListener, and theme picks via the theme listener.
 * notifyDataSetChanged also rereads day or night colors into themeStyle, and release drops every
 * reference.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.executor.AppSettings;
import app.push.util.ExtendedSettingItem;
import app.push.util.ScreenScale;
import app.rom.RomUtils;
import app.ui.theme.SwitchButtonStyler;
import app.util.ImageOptions;
import app.util.ViewEnableDelayer;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.flock.TouchDelegateComposite;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeResourceHolder;
import com.zalrito.SYLATO_Phone.view.components.FontSizeChangeView;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButton;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalThemeRadioGroup;
import com.zalrito.SYLATO_Phone.view.setting.SettingItem.SettingItemType;
import com.zalrito.SYLATO_Phone.view.sns.RoundImageDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import imageutil.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class SettingItemAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so the owner's later edits appear after notifyDataSetChanged,
	 * and release clears the owner's list.
	 */
	private List<SettingItem> items;
    /**
     * Shared holder read by every bind; refreshTheme overwrites its fields in place, so any other
     * holder of the same object sees the new colors too.
     */
    private ThemeResourceHolder themeStyle;
	private final int typeCount = 2;
	private Context context;
    private LayoutInflater inflater;
	
	/**
	 * Set by bindFontItem to the status views of the row it bound last; they describe only that
	 * row.
	 */
	TextView bottomColorView = null;
	TextView topColorView = null;
	TextView textView = null;
	ImageView loadingView = null;
  	private PersonalThemeRadioGroup.OnThemeCheckedListener themeChangeListener = null;
	private OnStepChangeListener stepChangeListener;
	private OnItemClickListener itemClickListener;

	/**
	 * A null list becomes an empty one, so getCount returns 0 instead of failing; the context must
	 * be non-null because the inflater is fetched from it here.
	 */
	public SettingItemAdapter(List<SettingItem> items, Context context, ThemeResourceHolder style) {
		if(items == null){
			this.items = new ArrayList<SettingItem>();
		} else {
			this.items = items; 
		}
		this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        themeStyle = style;
	}


	/**
	 * Fills a font row from an ExtendedSettingItem; the cast fails for a plain SettingItem. With
	 * boolValue false it shows the font name and summary; with true it hides both and shows a
	 * download image for day or night mode. The status button then reflects checked first, then
	 * intValue when boolValue is set, and otherwise offers use.
	 */
	private void bindFontItem(View itemView, SettingItem item) {
		ExtendedSettingItem font_item = (ExtendedSettingItem) item;
		itemView.findViewById(R.id.setting_list_child_item_icon).setVisibility(View.GONE);
		if (!font_item.boolValue) {
			itemView.findViewById(R.id.setting_list_child_item_image).setVisibility(View.GONE);
			TextView summaryView = (TextView) itemView.findViewById(R.id.setting_list_child_item_summary);
			summaryView.setVisibility(View.VISIBLE);
			summaryView.setTextColor(themeStyle.channelItemNameSelectedColor);
			TextView nameView = (TextView) itemView.findViewById(R.id.setting_list_child_item_name);
			nameView.setText(font_item.title);
			nameView.setTextColor(themeStyle.weiboContentColor);
			nameView.setVisibility(View.VISIBLE);

			String summary = font_item.summary;
			if (summary != null && !summary.trim().equals("")) {
				summaryView.setVisibility(View.VISIBLE);
				summaryView.setText(font_item.summary);
			} else {
				summaryView.setVisibility(View.GONE);
			}
			// The typeface is looked up by resourceName, so the name is drawn in the font it
			// names.
			nameView.setTypeface(FontManager.getInstance(nameView.getContext()).getTypeface(font_item.resourceName));
		} else{
			itemView.findViewById(R.id.setting_list_child_item_summary).setVisibility(View.GONE);
			itemView.findViewById(R.id.setting_list_child_item_name).setVisibility(View.GONE);
			ImageView image_view = (ImageView) itemView.findViewById(R.id.setting_list_child_item_image);
			image_view.setVisibility(View.VISIBLE);
			if(AppSettings.isNightModel(context)){
				image_view.setImageResource(R.drawable.down_font_night);
			} else{
				image_view.setImageResource(R.drawable.down_font);
			}
		}
		// The button gets ScreenScale's base size, so the progress bar below can be sized as a
		// fraction of the same width.
		RelativeLayout le = (RelativeLayout) itemView.findViewById(R.id.setting_list_child_item_button);
		RelativeLayout.LayoutParams pbtn = (RelativeLayout.LayoutParams) le.getLayoutParams();
		pbtn.width = ScreenScale.baseWidth;
		pbtn.height = ScreenScale.baseHeight;
		bottomColorView = (TextView) itemView.findViewById(R.id.setting_list_child_item_bottom_color);
		topColorView = (TextView) itemView.findViewById(R.id.setting_list_child_item_top_color);
		topColorView.setBackgroundColor(context.getResources().getColor(R.color.font_used));
		textView = (TextView) itemView.findViewById(R.id.setting_list_child_item_text);
		loadingView = (ImageView) itemView.findViewById(R.id.setting_list_child_item_loading);
		// All four status views are made visible first, so each branch only hides what it doesn't
		// use, even on a recycled row.
		loadingView.setVisibility(View.VISIBLE);
		topColorView.setVisibility(View.VISIBLE);
		bottomColorView.setVisibility(View.VISIBLE);
		textView.setVisibility(View.VISIBLE);
		// checked wins over every other state: a font in use shows the used label whatever
		// boolValue and intValue hold.
		if (font_item.checked) {
			bottomColorView.setBackgroundColor(context.getResources().getColor(R.color.font_used));
			topColorView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			textView.setText(R.string.font_used_text);
		} else if (font_item.boolValue) {
			// intValue 1 offers use, 2 offers download, 3 shows progress with a cancel label, and
			// 4 shows only the in-use image; any other value leaves all status views visible as
			// set above.
			if (font_item.intValue == 1) {
				bottomColorView.setBackgroundColor(context.getResources().getColor(R.color.font_not_used));
				topColorView.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
				textView.setText(R.string.font_use_text);
			} else if (font_item.intValue == 2) {
				bottomColorView.setBackgroundColor(context.getResources().getColor(R.color.font_not_downed));
				topColorView.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
				textView.setText(R.string.font_down_text);
			} else if (font_item.intValue == 3) {
				bottomColorView.setBackgroundColor(context.getResources().getColor(R.color.font_not_downed));
				loadingView.setVisibility(View.GONE);
				textView.setText(R.string.font_cancel_down_text);
				topColorView.setVisibility(View.VISIBLE);
				// The bar width is baseWidth scaled by floatValue: with baseWidth 300 and
				// floatValue 0.4, (int) 120.0 gives a 120 px bar, 40% of the button.
				int width = (int) (ScreenScale.baseWidth * font_item.floatValue);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, ScreenScale.baseHeight);
				topColorView.setLayoutParams(params);
			} else if (font_item.intValue ==4) {
				topColorView.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
				bottomColorView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				loadingView.setImageResource(R.drawable.font_using);
			}
		} else {
			bottomColorView.setBackgroundColor(context.getResources().getColor(R.color.font_not_used));
			topColorView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			textView.setText(R.string.font_use_text);
		}
	}

	/**
	 * Picks the icon by exact key match; a view that isn't an ImageView (including null), a null
	 * key or an unknown key leaves the image unchanged.
	 */
	private void bindSocialIcon(View view, String bindItem) {
		if(!(view instanceof ImageView)){
			return;
		}
		ImageView imageView = (ImageView) view;	 
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		if ("sina".equals(bindItem)) {
			imageView.setImageResource(themeStyle.sinaBindIcon);
		} else if ("qq".equals(bindItem)) {
			imageView.setImageResource(themeStyle.tencentBindIcon);
		} else if ("sylato".equals(bindItem)) {
			imageView.setImageResource(themeStyle.smsBindIcon);
		} else if("sohu".equals(bindItem)) { 
			imageView.setImageResource(themeStyle.sohoBindIcon);
		} else if("renren".equals(bindItem)) { 
			imageView.setImageResource(themeStyle.renrenBindIcon);
		} else if("qqzone".equals(bindItem)) { 			 
			imageView.setImageResource(themeStyle.qzoneBindIcon);
		} else if("kaixin".equals(bindItem)) {
			imageView.setImageResource(themeStyle.kaixinBindIcon);
		} else if("googlereader".equals(bindItem)) {
			imageView.setImageResource(themeStyle.googleReadBindIcon);
		} else if("evernote".equals(bindItem)) {
			imageView.setImageResource(themeStyle.evernoteBindIcon);
		} else if("pocket".equals(bindItem)) {
			imageView.setImageResource(themeStyle.pocketBindIcon);
		} else if("kindle".equals(bindItem)) {
			imageView.setImageResource(themeStyle.kindleBindIcon);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SettingItem item = items.get(position);
		SettingItemType type = item.type;

		// A recycled row is reused only if inflateItemView tagged it with the same type. Switch
		// rows are never reused, so each bind gets a fresh view with no listener left from an
		// earlier item.
		if (convertView == null || convertView.getTag() != type || type == SettingItemType.isCheckBoxPreference) {
            convertView = inflateItemView(type, parent);
		}

		bindItem(position, convertView);

		// Every row layout must contain the divider and setting_item views, since both are used
		// without a null check.
		View divider = convertView.findViewById(R.id.divider);
		if(item.hideDivider) {
			divider.setVisibility(View.INVISIBLE);
		} else {
			divider.setVisibility(View.VISIBLE);
			divider.setBackgroundColor(themeStyle.listDividerColor);
		}
		View settingItem = convertView.findViewById(R.id.setting_item);
		// These four types take input in their own views (switch, theme group, touch listener) or
		// not at all, so the whole-row click is removed. The sync row keeps the selector
		// background that bindItem set.
		if(type==SettingItemType.isHandleSyncPreference  ||
				type==SettingItemType.isChangeTheme ||
				type==SettingItemType.isCheckBoxPreference ||
				type==SettingItemType.isSimpleTextPrefrence){				
			if (type != SettingItemType.isHandleSyncPreference) {
				settingItem.setBackgroundColor(themeStyle.mainBackgroundColor);
			}
			settingItem.setOnClickListener(null);
		}else{
			settingItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new ViewEnableDelayer(v, 1000L);  
					if (itemClickListener != null) {
						itemClickListener.onItemClick(item, v);
					}
				}
			});
			// Clickable rows get the pressed-state selector drawable.
			settingItem.setBackgroundResource(themeStyle.itemSelectorRes);
		}
		return convertView;
	}

	/**
	 * Fills a row already inflated for the item's type, since each case looks up ids from that
	 * type's layout. Where a case sets a view state, it sets it in both branches, because a
	 * recycled row may still hold another item's values.
	 */
	void bindItem(final int position, View itemView) {
        final SettingItem item = items.get(position);
        SettingItemType type = item.type;
		switch (type) {
			case isCheckBoxPreference:
			case isSimpleDialogPreference:{
				itemView.findViewById(R.id.setting_simple_item_icon).setVisibility(View.GONE);				
				TextView nameView = (TextView) itemView.findViewById(R.id.setting_simple_item_name);
				nameView.setText(item.title);
				TextView summaryView = (TextView) itemView.findViewById(R.id.setting_simple_item_summary);
				nameView.setTextColor(themeStyle.weiboContentColor);

				// A summary intent turns the summary into a link: it forwards clicks to the item
				// listener, gets an enlarged touch area and link color. Without one, the click
				// handling and enlarged area are removed, so a recycled row doesn't keep them.
				if(item.summaryIntent != null){
					summaryView.setOnClickListener(new View.OnClickListener() {    //链接样式
						@Override
						public void onClick(View v) {
                            onSummaryClick(item, v);
						}
					});				

					int expandSize = context.getResources().getDimensionPixelSize(R.dimen.setting_item_summery_touch_expend_size);
					// Enlarges the touch area by expandSize on the left, right and bottom, and not
					// at the top.
					Rect expandRect = new Rect(expandSize, 0, expandSize, expandSize);
					TouchDelegateComposite.attachExpandedArea(summaryView, expandRect, "Summary");

					summaryView.setTextColor(ContextCompat.getColor(context,R.color.private_info_line_color));
				}else {
					summaryView.setTextColor(themeStyle.channelItemNameSelectedColor);
					summaryView.setOnClickListener(null);
					summaryView.setClickable(false);
					TouchDelegateComposite.removeTouchDelegate(summaryView);
				}
				String simple_summary = item.summary;
				if (simple_summary != null && !simple_summary.trim().equals("")){
					summaryView.setVisibility(View.VISIBLE);
					summaryView.setText(item.summary);
				}else{
					summaryView.setVisibility(View.GONE);
				}
				SwitchButton switchButton = (SwitchButton) itemView.findViewById(R.id.setting_simple_item_btn);

				if(type == SettingItemType.isSimpleDialogPreference){
					switchButton.setVisibility(View.GONE);
					// The new-version badge shows only for this exact key with showNewBadge set;
					// every other simple dialog row hides it.
					if("newVersionCheckEntry_pk".equals(item.key) && item.showNewBadge){
						itemView.findViewById(R.id.setting_isnew_version).setVisibility(View.VISIBLE);
					}else{
						itemView.findViewById(R.id.setting_isnew_version).setVisibility(View.GONE);
					}
				}else{
					// switchOn selects the night styling for the switch; otherwise it gets the
					// current theme styling.
					if (item.switchOn) {
						SwitchButtonStyler.applyNightStyle(switchButton);
					} else {
						SwitchButtonStyler.applyThemeStyle(switchButton);
					}

					// This view was just inflated, so no listener from this adapter is attached
					// yet when the initial state is set.
					switchButton.updateChecked(item.checked, false);
					switchButton.setEnabled(true);
					switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (itemClickListener != null) {
								// The switch itself is passed as the view, so the listener can
								// read the new checked state from it.
								itemClickListener.onItemClick(item, buttonView);
							}
						}
					});
				}
				break; 
			}
			case isListPreference:{
				itemView.findViewById(R.id.setting_list_item_icon).setVisibility(View.GONE);
				TextView nameView = (TextView) itemView.findViewById(R.id.setting_list_item_name);
				nameView.setText(item.title);
				TextView summaryView = (TextView) itemView.findViewById(R.id.setting_list_item_summary);
				String list_summary = item.summary;
				if(list_summary!=null && !list_summary.trim().equals("")){
					summaryView.setVisibility(View.VISIBLE);
					summaryView.setText(item.summary);	
				}else{
					summaryView.setVisibility(View.GONE);						
				}
				TextView valueView = (TextView) itemView.findViewById(R.id.setting_list_value);
				valueView.setText(item.value);
				// The tip dot uses a ROM-specific drawable only when RomUtils reports a match;
				// otherwise the layout's own image stays.
				if(item.showTip){
					ImageView newTipView = (ImageView) itemView.findViewById(R.id.setting_list_tip_cycle);
					if (RomUtils.isSamsung()){
						newTipView.setImageResource(R.drawable.icon_newboxview_tip_cycle_samsung);
					}
					newTipView.setVisibility(View.VISIBLE);
				}else{
					itemView.findViewById(R.id.setting_list_tip_cycle).setVisibility(View.GONE);
				}
					
				nameView.setTextColor(themeStyle.weiboContentColor);
				// Night mode uses a fixed night color for summary and value instead of the
				// holder's selected-name color.
				if(AppSettings.isNightModel(context)){
					summaryView.setTextColor(context.getResources().getColor(R.color.setting_summary_night_color));
					valueView.setTextColor(context.getResources().getColor(R.color.setting_summary_night_color));
				}else{
					summaryView.setTextColor(themeStyle.channelItemNameSelectedColor);
					valueView.setTextColor(themeStyle.channelItemNameSelectedColor);
				}
				// On first bind the layout's own gravity is saved on the name view, so a recycled
				// row that last showed the centered logout entry can be restored.
				if (nameView.getTag(R.id.setting_list_item_name) == null) {
					nameView.setTag(R.id.setting_list_item_name, nameView.getGravity());
				}
				if("logout".equals(item.key)){
					nameView.setTextColor(themeStyle.themeRedColor);
					nameView.setGravity(Gravity.CENTER_HORIZONTAL);
				} else {
					nameView.setGravity((Integer) nameView.getTag(R.id.setting_list_item_name));
				}
				break;
			}
			case isOnlyJumpPreference:{
				View iconView = itemView.findViewById(R.id.setting_check_item_icon);
				// A null or empty avatar URL shows the default avatar. Otherwise the image loader
				// draws it in a round frame, with the default avatar as stub and empty-URI image.
				if(item.hasAvatar){
					iconView.setVisibility(View.VISIBLE);
					ImageView iconImageView = (ImageView) iconView.findViewById(R.id.setting_check_item_icon_iv);
					if(item.avatarUrl!=null && !"".equals(item.avatarUrl)){
						RoundImageDisplayer roundImageDisplayer = new RoundImageDisplayer(context);
						DisplayImageOptions options = ImageOptions.createCircleBuilder()
								.showStubImage(R.drawable.sns_default_avatar)
								.showImageForEmptyUri(R.drawable.sns_default_avatar)
								.displayer(roundImageDisplayer)
								.build();
						ImageLoaderHelper.displayImageWithContext(item.avatarUrl, iconImageView, options,context);	
					}else{
						iconImageView.setImageResource(R.drawable.sns_default_avatar);	
					}
				}else{
					iconView.setVisibility(View.GONE);		
				}				
				TextView nameView = (TextView) itemView.findViewById(R.id.setting_check_item_name);
				nameView.setText(item.title);
				TextView summaryView = (TextView) itemView.findViewById(R.id.setting_check_item_summary);
				// Entries that aren't highlighted use the dimmer selected-name color for their
				// title.
				if (item.highlighted) {
					nameView.setTextColor(themeStyle.weiboContentColor);
				} else {
					nameView.setTextColor(themeStyle.channelItemNameSelectedColor);
				}

				String summaryStr = item.summary;
				if(summaryStr!=null && !summaryStr.trim().equals("")){
					summaryView.setVisibility(View.VISIBLE);
					summaryView.setText(item.summary);
				}else{
					summaryView.setVisibility(View.GONE);
				}

				//隐私声明链接样式设置
				if(item.summaryIntent != null){
					summaryView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
                            onJumpSummaryClick(item, v);
						}
					});

					int expandSize = context.getResources().getDimensionPixelSize(R.dimen.setting_item_summery_touch_expend_size);
					Rect expandRect = new Rect(expandSize, 0, expandSize, expandSize);
					TouchDelegateComposite.attachExpandedArea(summaryView, expandRect, "Summary");

					summaryView.setTextColor(ContextCompat.getColor(context,R.color.private_info_line_color));
				}else {
					summaryView.setTextColor(themeStyle.channelItemNameSelectedColor);
					summaryView.setOnClickListener(null);
					summaryView.setClickable(false);
					TouchDelegateComposite.removeTouchDelegate(summaryView);
				}
				break;
			}
			case isIncrementPreference:{
				itemView.findViewById(R.id.setting_increment_item_icon).setVisibility(View.GONE);
				TextView nameView = (TextView) itemView.findViewById(R.id.setting_increment_item_name);
				nameView.setText(item.title);
				TextView summaryView = (TextView) itemView.findViewById(R.id.setting_increment_item_summary);
				nameView.setTextColor(themeStyle.weiboContentColor);
				summaryView.setTextColor(themeStyle.channelItemNameSelectedColor);
				String increment_summary = item.summary;
				if(increment_summary != null && !increment_summary.trim().equals("")){
					summaryView.setVisibility(View.VISIBLE);
					summaryView.setText(item.summary);
				} else {
					summaryView.setVisibility(View.GONE);
				}

				FontSizeChangeView changeView = (FontSizeChangeView) itemView.findViewById(R.id.setting_increment_item_btn);
				boolean isNightModel = AppSettings.isNightModel(context);
				changeView.setNightModel(isNightModel);
				changeView.setOnClickEventListener(new FontSizeChangeView.OnClickEventListener() {
					@Override
					public void onPlusClick() {
						if (stepChangeListener != null) {
							// Plus reports a step of +2 and minus a step of -2, with the item and
							// row view. The listener field is read at click time, so one set after
							// binding still receives clicks.
							stepChangeListener.onStepChange(item, itemView, 2);
						}

					}
					@Override
					public void onMinusClick() {
						if (stepChangeListener != null) {
							stepChangeListener.onStepChange(item, itemView, -2);
						}
					}
				});
				break;
			}

			case isListChildPreference:{
				itemView.findViewById(R.id.setting_list_child_item_icon).setVisibility(View.GONE);
				TextView nameView = (TextView) itemView.findViewById(R.id.setting_list_child_item_name);
				nameView.setText(item.title);
				TextView summaryView = (TextView) itemView.findViewById(R.id.setting_list_child_item_summary);
				nameView.setTextColor(themeStyle.weiboContentColor);
				summaryView.setTextColor(themeStyle.channelItemNameSelectedColor);
				String list_child_summary = item.summary;
				if(list_child_summary!=null && !list_child_summary.trim().equals("")){	
					summaryView.setVisibility(View.VISIBLE);
					summaryView.setText(item.summary);
				} else{
					summaryView.setVisibility(View.GONE);
				}
				
				 
				View itemButton = itemView.findViewById(R.id.setting_list_child_item_btn);
				// checked shows the child button view and unchecked hides it.
				if (item.checked) {
					itemButton.setVisibility(View.VISIBLE);
				}else{
					itemButton.setVisibility(View.GONE);
				}
				break;
			}
			case isFontPreference:{
				bindFontItem(itemView,item);
				break;
			}
			case isAccountPreference:{
				TextView nameView = (TextView) itemView.findViewById(R.id.setting_check_item_name);
				nameView.setText(item.title);
				TextView summaryView = (TextView) itemView.findViewById(R.id.setting_check_item_summary);
				// Unlike the other rows, the summary skips the empty check, so a null or blank
				// summary leaves the view visible and empty.
				summaryView.setText(item.summary);
				nameView.setTextColor(themeStyle.weiboContentColor);
				summaryView.setTextColor(themeStyle.channelItemNameSelectedColor);

				//ICON
				ImageView imageView = (ImageView) itemView.findViewById(R.id.setting_simple_item_icon);
				bindSocialIcon(imageView, item.resourceName);
				break;
			}
			case isHandleSyncPreference:{
				final View settingItem = itemView.findViewById(R.id.setting_item);
				settingItem.setBackgroundResource(themeStyle.itemSelectorRes);
				TextView nameView = (TextView) itemView.findViewById(R.id.setting_action_name);
				nameView.setText(item.title);
				nameView.setTextColor(themeStyle.weiboContentColor);
				final TextView clickView = (TextView) itemView.findViewById(R.id.setting_action_clickv);
				clickView.setText(item.value);
				clickView.setTextColor(themeStyle.socialUnbindTextColor3);
                // The listener consumes every touch event and sets the pressed look itself. The
                // item listener gets the value text view on ACTION_UP; a cancelled touch only
                // clears the pressed state.
                settingItem.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                pressDown(v);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                pressUp(v);
                                break;
                            case MotionEvent.ACTION_UP:
                                pressUp(v);
                                if (itemClickListener != null) {
                                    itemClickListener.onItemClick(item, clickView);
                                }
                                break;
                            default:
                                break;
                        }
                        return true;
                    }

                    void pressDown(View v) {
                        settingItem.setPressed(true);
                    }

                    void pressUp(View v) {
                        settingItem.setPressed(false);
                    }
                });
				break;
			}
			case isChangeTheme:
				TextView title = (TextView) itemView.findViewById(R.id.item_title);
				title.setText(item.title);
				title.setTextColor(themeStyle.weiboContentColor);
				PersonalThemeRadioGroup themeGroup = (PersonalThemeRadioGroup) itemView.findViewById(R.id.theme_subitem);
				themeGroup.checkItem(item.themeId);
				View disableMaskView = itemView.findViewById(R.id.disable_mask);
				// Re-enables the row and hides the mask on each bind, so a recycled row never
				// stays masked.
				itemView.setEnabled(true);
				disableMaskView.setVisibility(View.INVISIBLE);
				// The listener is read from the field at bind time, so setThemeChangeListener must
				// be called before the rows are shown.
				themeGroup.setOnCheckedChangeListener(this.themeChangeListener);
				break;
			case isSimpleTextPrefrence:
				View simple_text_item = itemView.findViewById(R.id.setting_item);
				// getView then replaces this selector background with the main background color
				// for this type.
				simple_text_item.setBackgroundResource(themeStyle.itemSelectorRes);
				TextView simpleText = (TextView)simple_text_item.findViewById(R.id.setting_simple_text);
				simpleText.setText(item.title);
				simpleText.setTextColor(themeStyle.weiboContentColor);
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * Drops listeners, theme and context, then clears and nulls the list, which is the owner's own
	 * list if one was passed in. Any later getCount or getView call fails.
	 */
	public void release(){
		themeChangeListener=null;
		stepChangeListener = null;
		itemClickListener = null;
		this.themeStyle = null;
		if (items != null) {
			items.clear();
			items = null;
		}
		context=null;
	}
	
	/**
	 * Rewrites the day or night subset of themeStyle in place, chosen by AppSettings' night flag;
	 * other holder fields, such as the bind icons and red color, keep their values. Needs the
	 * context, so it can't run after release.
	 */
	public void refreshTheme(){
        Resources res = context.getResources();
		if(AppSettings.isNightModel(context)){
			themeStyle.weiboContentColor = res.getColor(R.color.weibo_content_night);
			themeStyle.channelItemNameSelectedColor = res.getColor(R.color.weibo_name_night);
			themeStyle.itemSelectorRes = R.drawable.selector_weibo_item_night;
			themeStyle.mainBackgroundColor = res.getColor(R.color.sylato_main_background_night);
			themeStyle.listDividerColor = res.getColor(R.color.sylato_list_divider_color_night);
			themeStyle.settingBackgroundColor = res.getColor(R.color.setting_nightbg);
        }else{
        	themeStyle.weiboContentColor = res.getColor(R.color.weibo_name);
        	themeStyle.channelItemNameSelectedColor = res.getColor(R.color.channel_item_name_selected);
        	themeStyle.itemSelectorRes = R.drawable.selector_weibo_item;
        	themeStyle.mainBackgroundColor = res.getColor(R.color.sylato_main_background);
			themeStyle.listDividerColor = res.getColor(R.color.sylato_list_divider_color);
			themeStyle.settingBackgroundColor = res.getColor(R.color.settingbg);
        }
	}

    /**
     * Both summary handlers call the item listener directly, so one must be set whenever any item
     * has a summaryIntent.
     */
    private void onSummaryClick(SettingItem item, View v) {
        this.itemClickListener.onItemClick(item, v);
    }

    private void onJumpSummaryClick(SettingItem item, View v) {
        this.itemClickListener.onItemClick(item, v);
	}

    /**
     * Inflates the type's layout without attaching it to the parent and tags it with the type,
     * which getView compares to decide reuse. The check-box and simple-dialog types share a
     * layout, so the tag, not the layout, keeps their rows apart.
     */
    View inflateItemView(SettingItemType type, ViewGroup parent) {
    	View itemView = null;
        switch (type) {
            case isCheckBoxPreference:
            case isSimpleDialogPreference:
                itemView = inflater.inflate(R.layout.setting_simple_item, parent, false);
                break;
            case isListPreference:
                itemView = inflater.inflate(R.layout.setting_list_item, parent, false);
                break;
            case isOnlyJumpPreference:
                itemView = inflater.inflate(R.layout.setting_check_item, parent, false);
				break;
			case isIncrementPreference:
				itemView = inflater.inflate(R.layout.setting_increment_item, parent, false);
				break;
			case isListChildPreference:
				itemView = inflater.inflate(R.layout.setting_list_child_item, parent, false);
				break;
			case isFontPreference:
				itemView = inflater.inflate(R.layout.setting_list_font_item, parent, false);
				break;
			case isAccountPreference:
				itemView = inflater.inflate(R.layout.setting_simple_account_item, parent, false);
				break;
			case isHandleSyncPreference:
				itemView = inflater.inflate(R.layout.setting_list_handle_item, parent, false);
				break;
			case isChangeTheme:
                itemView = inflater.inflate(R.layout.setting_change_theme_item, parent, false);
                break;
			case isSimpleTextPrefrence:
				itemView = inflater.inflate(R.layout.setting_simple_text_item,parent,false);
				break;
    	}
        if (itemView != null) {
            itemView.setTag(type);
        }
    	return itemView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        refreshTheme();
    }

    public void setThemeChangeListener(PersonalThemeRadioGroup.OnThemeCheckedListener themeChangeListener) {
        this.themeChangeListener = themeChangeListener;
	}

	public void setStepChangeListener(OnStepChangeListener stepChangeListener) {
		this.stepChangeListener = stepChangeListener;
	}

	public interface OnStepChangeListener {
		/**
		 * stepCount is +2 or -2, from the font-size control's plus and minus buttons.
		 */
		void onStepChange(SettingItem item, View itemView, int stepCount);
	}

	public void setItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public interface OnItemClickListener {
		/**
		 * itemView is the view that was acted on: the whole row, the summary, the switch or the
		 * sync value text, depending on the item's type.
		 */
		void onItemClick(SettingItem item, View itemView);
	}
}
