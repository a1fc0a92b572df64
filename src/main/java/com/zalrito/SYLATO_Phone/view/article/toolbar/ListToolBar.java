/*
 * Article list toolbar that inflates its layout on construction and routes clicks on the refresh
 * button and the add-channel image to one shared handler. A click while the bar is visible starts
 * BaseBar's hide, then calls the refresh or add-channel callback if one is set. The return and
 * first/end callbacks are stored and returned by their accessors, but the handler here calls
 * neither. Close clears every callback, detaches both images' drawables and removes the child
 * views.
 */
package com.zalrito.SYLATO_Phone.view.article.toolbar;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zalrito.future.R;

public class ListToolBar extends BaseBar {
	String TAG = "ListToolBar";
	public static final int RETURN_BUTTON = 1;
	public static final int FIRST_BUTTON = 7;
	public static final int END_BUTTON = 6;
	public static final int REFRESH_BUTTON = 8;

	private ImageButton refresh_Button = null;

	private ImageView addChannelImageView = null;

	private OnClickAddChannelListener mOnClickAddChannelListener = null;

	private OnItemClickListener mOnItemClickListener = null;

	private OnArticleListBarClickReturn mOnArticleListBarClickReturn = null;

	private OnArticleListBarClickRefesh mOnArticleListBarClickRefesh = null;

	private OnArticleListBarClickFirstOrEnd mOnArticleListBarClickFirstOrEnd = null;

	public ListToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Called after super so BaseBar's constructor has already set mLayoutInflater and the skin
		// colors.
		initView();
	}

	@Override
	public void Close() {
		super.Close();
		mOnArticleListBarClickFirstOrEnd = null;
		mOnArticleListBarClickRefesh = null;
		mOnClickAddChannelListener = null;

		mOnArticleListBarClickReturn = null;

		mOnItemClickListener = null;

		if (refresh_Button != null) {
			refresh_Button.setImageDrawable(null);
			refresh_Button = null;
		}

		if (addChannelImageView != null) {
			addChannelImageView.setImageDrawable(null);
			addChannelImageView = null;
		}
		// Removes the inflated layout from the bar; super.Close already dropped the view
		// reference.
		this.removeAllViews();
	}

	@Override
	public void initView() {
		// Inflated with no parent and added at fill-parent size; setmRect later re-adds it at an
		// exact size.
		view = mLayoutInflater.inflate(R.layout.article_list_tool_bar, null);
		refresh_Button = (ImageButton) view.findViewById(R.id.refresh_but);

		addChannelImageView = (ImageView) view.findViewById(R.id.article_toolbar_add_channel_to_lanucher);

		mOnItemClickListener = new OnItemClickListener();
		addChannelImageView.setOnClickListener(mOnItemClickListener);
		refresh_Button.setOnClickListener(mOnItemClickListener);
		this.addView(view, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		super.initView();
	}

	@Override
	public void initDate() {
		super.initDate();
	}

	@Override
	public void setmRect(Rect mRect) {
		this.mRect = mRect;
		this.removeAllViews();
		// Replaces the children with the same inflated view sized to the rect; mRect must not be
		// null.
		this.addView(view, new LinearLayout.LayoutParams(mRect.width(), mRect.height()));
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	// 清除Bar内的引用
	@Override
	public void clear() {
		super.clear();
	}

	/**
	 * One instance serves both clickable views; the clicked view decides which callback runs.
	 */
	public class OnItemClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {

			new StringBuilder().append("return_Button：").append(getVisibility());

			// A visible bar is not GONE, so setBarVisibility goes to setBarMiss; the callbacks
			// below run in the same click without waiting for the hide.
			if (getVisibility() == View.VISIBLE) {
				clearAnimation();
				setBarVisibility();
			}

			// Each callback is optional; a null one makes the click only hide the bar.
			if (view.equals(refresh_Button)) {
				if (mOnArticleListBarClickRefesh != null) {
					mOnArticleListBarClickRefesh.onClickArticleListRefesh();
				}
			}

			if (addChannelImageView.equals(view)) {
				if (mOnClickAddChannelListener != null) {
					mOnClickAddChannelListener.onClickAddChannel(view);
				}
			}
		}
	}

	public OnArticleListBarClickReturn getmOnArticleListBarClickReturn() {
		return mOnArticleListBarClickReturn;
	}

	public void setmOnArticleListBarClickReturn(OnArticleListBarClickReturn mOnArticleListBarClickReturn) {
		this.mOnArticleListBarClickReturn = mOnArticleListBarClickReturn;
	}

	public interface OnArticleListBarClickReturn {
		public void onClicArticleListReturn();
	}

	public OnArticleListBarClickRefesh getmOnArticleListBarClickRefesh() {
		return mOnArticleListBarClickRefesh;
	}

	public void setmOnArticleListBarClickRefesh(OnArticleListBarClickRefesh mOnArticleListBarClickRefesh) {
		this.mOnArticleListBarClickRefesh = mOnArticleListBarClickRefesh;
	}

	public interface OnArticleListBarClickRefesh {
		public void onClickArticleListRefesh();
	}

	public OnArticleListBarClickFirstOrEnd getmOnArticleListBarClickFirstOrEnd() {
		return mOnArticleListBarClickFirstOrEnd;
	}

	public void setmOnArticleListBarClickFirstOrEnd(OnArticleListBarClickFirstOrEnd mOnArticleListBarClickFirstOrEnd) {
		this.mOnArticleListBarClickFirstOrEnd = mOnArticleListBarClickFirstOrEnd;
	}

	public interface OnArticleListBarClickFirstOrEnd {
		public void onClickArticleListFirst();

		public void onClickArticleListEnd();
	}

	public OnClickAddChannelListener getmOnClickAddChannelListener() {
		return mOnClickAddChannelListener;
	}

	/**
	 * Stores into mOnClickAddChannelListener, the callback the handler calls for the add-channel
	 * image.
	 */
	public void setmOnClickAllChannelListener(OnClickAddChannelListener mOnClickAllChannelListener) {
		this.mOnClickAddChannelListener = mOnClickAllChannelListener;
	}

	public interface OnClickAddChannelListener {
		public void onClickAddChannel(View v);
	}

}
