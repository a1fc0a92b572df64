/*
 * Lays out picture item views in one horizontal row inside a scrollable strip, with a trailing add
 * button while the row is under the picture limit. setAdapter rebuilds the row from scratch. It
 * tags each item and its delete button with the item's position, so the shared click listeners can
 * tell which one fired. The listeners and the limit are read only while views are built, so they
 * must be set before setAdapter. removeItemWithAnimation slides the chosen item down and shifts
 * later items left; it does not remove any view itself, and the animator listener receives the end
 * callbacks.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zalrito.future.R;

import com.nineoldandroids.animation.Animator;

import com.nineoldandroids.view.ViewPropertyAnimator;

public class PicsShowView extends HorizontalScrollView {
	LinearLayout container;
	int maxPicNum = 9;
	boolean enabledFlag = false;
    /**
     * Each item gets a fixed width and height from dimension resources, weight 1, and the item
     * padding as both its left and right margin, so neighbouring items sit twice the padding
     * apart.
     */
    protected LinearLayout.LayoutParams createItemLayoutParams() {
		int width = getResources().getDimensionPixelSize(R.dimen.pic_item_width);
		int height = getResources().getDimensionPixelSize(R.dimen.pic_item_height);
		int padding = getResources().getDimensionPixelSize(R.dimen.pic_item_padding);
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, height, 1);
		parms.leftMargin = padding;
		parms.rightMargin = padding;
	    return parms;
    }
    
    protected void initContainer(){
    	container = new LinearLayout(getContext());
    	addView(container);
    }

	public PicsShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContainer();
	}
	Animator.AnimatorListener animatorListener;
	public void removeItemWithAnimation(int position) {
		int childCount = container.getChildCount();
		// One slot's horizontal gap, left margin plus right margin as set in
		// createItemLayoutParams.
		int P2 = getResources().getDimensionPixelSize(R.dimen.pic_item_padding) * 2;
		View view = container.getChildAt(position);
		if (view == null) {
			return;
		}
		//avoid all childView animation end.
		if (position + 1 < childCount) {
			ViewPropertyAnimator.animate(view)
					.translationY(view.getHeight())
					.setDuration(200L);
		} else {
			// When the removed item is last, no item follows to carry the listener, so the drop
			// animation carries it instead.
			ViewPropertyAnimator.animate(view)
					.translationY(view.getHeight())
					.setDuration(200L)
					.setListener(animatorListener);
		}

		if (position + 1 < childCount) {
			// Each following item moves left by one slot, its width plus both margins, e.g. width
			// 100 and padding 8 give -116; with k following items the listener gets k end
			// callbacks.
			for (int i = position + 1; i < childCount; i++) {
				ViewPropertyAnimator.animate(container.getChildAt(i))
						.setDuration(250L)
						.translationX(-view.getWidth() - P2)
						.setListener(animatorListener);
			}
		}
	}

	public void addAddButton(){
		// maxPicNum counts every child, pictures included, so with a limit of 9 and 9 pictures no
		// add button is appended.
		if (container.getChildCount() < maxPicNum){
			// getChildAt(-1) on an empty row returns null, so an empty row still gets a button;
			// the id check keeps a second button from being appended.
			View currentadd = container.getChildAt(container.getChildCount() - 1);
			if (currentadd == null || currentadd.getId() != R.id.write_post_select_icon_id){
				ImageView addimageview = new ImageView(getContext());
				addimageview.setId(R.id.write_post_select_icon_id);
				addimageview.setImageResource(R.drawable.post_add_pic);
				addimageview.setOnClickListener(this.addClickListener);
				container.addView(addimageview, createItemLayoutParams());
			}
		}
	}
	public void setAdapter(BaseAdapter adapter){
		// Old items and the add button are discarded, and every adapter view is made fresh with no
		// convertView or parent.
		container.removeAllViews();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View view = adapter.getView(i, null, null);
			// Each adapter view needs a btn_delete child, otherwise findViewById returns null
			// here.
			view.findViewById(R.id.btn_delete).setTag(i);
			view.findViewById(R.id.btn_delete).setOnClickListener(this.deleteClickListener);
			view.setTag(i);
			view.setOnClickListener(this.itemClickListener);
			container.addView(view, createItemLayoutParams());
		}
		//增加一个添加按钮
		addAddButton();
	}
	/**
	 * Read only when the add button is created, so setting it later leaves an existing button
	 * unchanged.
	 */
	OnClickListener addClickListener;
	public void setAddClickListener (OnClickListener listener){
		this.addClickListener = listener;
	}

	public void setAnimatorListener(Animator.AnimatorListener animatorListener) {
		this.animatorListener = animatorListener;
	}

	OnClickListener deleteClickListener;
	public void setDeleteClickListener (OnClickListener listener){
		this.deleteClickListener = listener;
	}
	
	OnClickListener itemClickListener;
	public void setItemClickListener (OnClickListener listener){
		this.itemClickListener = listener;
	}
	/**
	 * Takes effect at the next addAddButton or setAdapter call.
	 */
	public void setMaxPicNum (int maxPicNum){
		this.maxPicNum = maxPicNum;
	}
}
