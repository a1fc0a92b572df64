/*
 * Shows a toolbar menu icon with an unread badge that is either a dot image or a text count,
 * driven by MessageBubbleModel objects. setTabMessageBubbleModel records the tab type and skips a
 * model that matches the one cached for that tab. Otherwise it stores the model and
 * applyBubbleModel clears the badge and redraws it for the resolved NoticeType. resetBubble
 * reports the current tab to MessageBubbleManager2 as shown, then clears the badge.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewType;

import app.bubble.MessageBubbleManager2;
import app.bubble.NoticeType;
import ads.BitmapTools;
import app.executor.AppSettings;
import app.util.BitmapUtils;
import app.util.DrawableFactory;

import java.util.HashMap;

public class ToolbarMenuItemBubbleView extends RelativeLayout{

	private BubbleTextView bubbleTextView;
	private ImageView bubbleIconView;
	private ImageView bubbleImageView;
	/**
	 * Last applied model per tab type, created lazily on the first changed model; isBubbleChanged
	 * compares incoming models against it.
	 */
	private HashMap<BoxViewType,MessageBubbleModel> bubbleModelMap;
	/**
	 * Tab of the most recent model passed to setTabMessageBubbleModel; it stays unknown until
	 * then, and resetBubble reports it.
	 */
	private BoxViewType bubbleType;
	private Bitmap tintedBitmap;  //记住上一次操作是为了能节省掉复制一份Bitmap

	private View itemLayout;

	public ToolbarMenuItemBubbleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bubbleType = BoxViewType.unknown;
		RelativeLayout.inflate(context, R.layout.toolbar_menu_item_bubble_layout, this);
		initViews();
	}

	private void updateLayoutWidth(String text) {
		// Empty or one-character text keeps the base width; longer text adds its measured pixel
		// width, so with a 20px base and "99" measuring 14px the layout becomes 34px.
		if (TextUtils.isEmpty(text) || text.length()<=1) {
			itemLayout.getLayoutParams().width = (int) getResources().getDimension(R.dimen.toolbar_menu_item_bubble_width);
		}else {
			int textWidth = (int) bubbleTextView.getPaint().measureText(text);
			itemLayout.getLayoutParams().width = textWidth + (int) getResources().getDimension(R.dimen.toolbar_menu_item_bubble_width);
		}
	}

	private Bitmap getTintedBitmap(int newColorId, int oldImageSrcId){
		// The first tinted result is kept and returned on every later call, whatever ids are
		// passed.
		if(tintedBitmap != null) {
			return tintedBitmap;
		}
		int colorInt = getResources().getColor(newColorId);
		tintedBitmap = BitmapUtils.tintOpaquePixels(BitmapTools.drawableToBitmap(getResources().getDrawable(oldImageSrcId)), Color.red(colorInt), Color.green(colorInt), Color.blue(colorInt));
		return tintedBitmap;
	}

	private void initViews() {
		itemLayout = findViewById(R.id.toolbar_menu_item_rl);
		bubbleTextView = (BubbleTextView) findViewById(R.id.toolbar_menu_item_bubble_tv);
		bubbleIconView = (ImageView) findViewById(R.id.toolbar_menu_item_bubble_icon_iv);
		bubbleImageView = (ImageView) findViewById(R.id.toolbar_menu_item_bubble_iv);
		// Runs from the constructor and again from onFinishInflate, so child lookups and theming
		// are repeated once XML inflation completes.
		applyTheme();
	}
	
	/**
	 * Null means no change; with no cache, or no cached model for the tab, any model counts as
	 * new; otherwise a differing pk, read flag or top show type does.
	 */
	private boolean isBubbleChanged(final MessageBubbleModel model) {
		if (model == null) {
			return false;
		}
		if (bubbleModelMap == null) {
			return true;
		}
		BoxViewType newType = BoxViewType.fromTabId(model.getType());
		MessageBubbleModel oldModel = bubbleModelMap.get(newType);
		if (oldModel == null) {
			return true;
		}
		if (!model.getPk().equals(oldModel.getPk())
				|| model.isReaded() != oldModel.isReaded()
				|| !model.getTop_show_type().equals(oldModel.getTop_show_type())) {
			return true;
		}
		return false;
	}

	private void applyBubbleModel(MessageBubbleModel messageBubbleModel) {
		NoticeType levelType = NoticeType.resolve(messageBubbleModel.getShow_type(), messageBubbleModel.getTop_show_type());
		// Clearing text, dot and width first means each case only turns on what it shows, and
		// isNothing keeps the cleared state.
		hideBubble();
		updateLayoutWidth("");
		switch (levelType) {
		case isPoint:
			showPoint();
			break;
		case isNumber:
			MessageBubbleInfoModel topShowInfo = messageBubbleModel.getTop_show_type_info();
			// Count text prefers the top-level info and falls back to the regular info; if both
			// are null the badge stays hidden.
			if (topShowInfo == null) {
				topShowInfo = messageBubbleModel.getShow_type_info();
			}
			if (topShowInfo != null) {
				showText(topShowInfo.getText());
				updateLayoutWidth(topShowInfo.getText());
			}
			break;
		case isNothing:
			hideBubble();
			break;
		default:
			break;
		}
	}
	private void hideBubble() {
		bubbleTextView.setText("");
		bubbleTextView.setVisibility(View.GONE);
		bubbleImageView.setVisibility(View.GONE);
	}

	private void showText(String text) {
		bubbleTextView.setText(text);
		bubbleTextView.setVisibility(View.VISIBLE);
	}

	private void showPoint() {
		bubbleImageView.setVisibility(View.VISIBLE);
	}
	
	public void resetBubble() {
		MessageBubbleManager2.getInstance(getContext()).setTabShown(bubbleType);
		hideBubble();
	}
	
	public void applyTheme(){
		int[] attrs = new int[]{R.attr.bubbleTipBackground};
		Context context = getContext();
		TypedArray typedArray = context.obtainStyledAttributes(AppThemeManager.getThemeStyle(), attrs);
		if(bubbleTextView!=null){
			bubbleTextView.updateTheme();
		}
		typedArray.recycle();
		// Night mode uses a normal/pressed state list for the icon and the cached tinted dot; day
		// mode uses plain resources.
		if(AppSettings.isNightModel(getContext())) {
			bubbleIconView.setImageDrawable(DrawableFactory.createStateListDrawable(getContext(),R.drawable.ic_personal_night_normal,R.drawable.ic_personal_night_pressed));
			bubbleImageView.setImageBitmap(getTintedBitmap(R.color.newboxview_tip_night, R.drawable.toolbar_menu_item_point_bubble));
		}else {
			bubbleIconView.setImageResource(R.drawable.personal_center_header_selector);
			bubbleImageView.setImageResource(R.drawable.toolbar_menu_item_point_bubble);
		}

	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	public void setTabMessageBubbleModel(MessageBubbleModel messageBubbleModel){
		if(messageBubbleModel ==null){
			return;
		}
		// The type is taken before the change check, so resetBubble targets this tab even when an
		// unchanged model is ignored.
		bubbleType = BoxViewType.fromTabId(messageBubbleModel.getType());
		boolean changed = isBubbleChanged(messageBubbleModel);
		if(!changed){
			return;
		}
		if (bubbleModelMap == null) {
			bubbleModelMap = new HashMap<BoxViewType, MessageBubbleModel>();
		}
		bubbleModelMap.put(bubbleType, messageBubbleModel);
		applyBubbleModel(messageBubbleModel);
	}

	public void setIconRes(int iconRes) {
		bubbleIconView.setImageResource(iconRes);
	}

	public void setMessageBubbleModel(MessageBubbleModel messageBubbleModel) {
		// Applies the model directly, without touching the per-tab cache or bubbleType.
		if (messageBubbleModel == null) {
			return;
		}
		applyBubbleModel(messageBubbleModel);
	}
}
