/*
 * A tag view made of an inflated layout with a title and an action icon. The icon depends on the
 * ButtonType and night mode. applySkin sets the day or night background and text colour and then
 * refreshes the icon. In editing mode, text changes fade out, swap and fade back in.
 */
package com.zalrito.SYLATO_Phone.view.recommend.favorite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import app.executor.AppSettings;

public class FavoriteItem extends LinearLayout {
	/**
	 * New items show the add icon until setButtonType changes it.
	 */
	ButtonType buttonType = ButtonType.add;
	TextView titleView;
	ImageView actionButton;
	View itemView;
	private boolean editing;

	public FavoriteItem(Context context) {
		this(context, null);
	}

	/**
	 * When editing, the item fades from 1 to 0 over 150 ms and then reverses once. The text is
	 * swapped at the repeat, when the item is fully transparent, so the whole change takes 300 ms.
	 * When not editing, the text changes at once.
	 */
	private void animateText(final String value) {
		if (editing) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
			alphaAnimation.setDuration(150);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				
					titleView.setText(value);
				}

				@Override
				public void onAnimationEnd(Animation arg0) {

				}
			});
			alphaAnimation.setRepeatCount(1);
			alphaAnimation.setRepeatMode(Animation.REVERSE);
			startAnimation(alphaAnimation);
		} else {
			titleView.setText(value);
		}
	}

	private void initView() {
		// It is inflated with no parent and then added as a child, so all later styling goes to
		// itemView inside this layout.
		itemView = LayoutInflater.from(getContext()).inflate(
				R.layout.favorite_item, null);
		titleView = (TextView) itemView.findViewById(R.id.item_title);
		actionButton = (ImageView) itemView.findViewById(R.id.item_but);
		// The skin is applied after both child views are found, because applySkin and
		// updateButtonIcon use them.
		applySkin();
		addView(itemView);
	}

	/**
	 * Each type picks a night or day drawable. Any other value leaves the current icon unchanged.
	 */
	public void updateButtonIcon() {
		switch (buttonType) {
		case add:
			if (AppSettings.isNightModel(getContext())) {
				actionButton.setImageResource(R.drawable.favorite_add_night);
			} else {
				actionButton.setImageResource(R.drawable.favorite_add);
				
			}
			break;
		case refresh:
			if (AppSettings.isNightModel(getContext())) {
				actionButton.setImageResource(R.drawable.app_refresh_pressed);
			} else {
				actionButton.setImageResource(R.drawable.app_refresh_pressed);
				
			}
			break;
		case close:
			if (AppSettings.isNightModel(getContext())) {
				actionButton
						.setImageResource(R.drawable.favorite_delete_night);
			} else {
				actionButton.setImageResource(R.drawable.favorite_delete);
				
			}
			break;
		default:
			break;
		}
	}

	public void applySkin() {
		// 设置白天和夜间模式
		if (AppSettings.isNightModel(getContext())) {
			itemView.setBackgroundResource(R.drawable.selector_favorite_tag_item_night);
			titleView.setTextColor(getResources().getColor(
					R.color.sylato_title_color_night));
		} else {
			itemView.setBackgroundResource(R.drawable.selector_favorite_tag_item);
			titleView.setTextColor(getResources().getColor(
					R.color.favorite_tag_text_color));
		}
		updateButtonIcon();
	}

	public void setButtonType(ButtonType type) {
		// The icon is reloaded only when the type actually changes.
		if (buttonType != type) {
			buttonType = type;
			updateButtonIcon();
		}
	}

	/**
	 * Both setText overloads use animateText, so whether the change is animated depends on the
	 * editing flag.
	 */
	public void setText(String txt) {
		if (titleView != null) {
			animateText(txt);
		}
	}

	public FavoriteItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public void setText(int resId) {
		if (titleView != null) {
			animateText(getContext().getString(resId));
		}
	}

	/**
	 * Makes later setText calls fade the text in and out instead of replacing it at once.
	 */
	public void enableEditing() {
		editing = true;
	}

	public void disableEditing() {
		editing = false;
	}

	public ButtonType getButtonType() {
		return buttonType;
	}

	enum ButtonType {
		close, refresh, add
	}
}
