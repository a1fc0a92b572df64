/*
 * Bottom popup toolbar for a channel's article list, with a return button and an add button. The
 * constructor inflates its own layout, wires the buttons through initView, colours them for night
 * or day mode, and sets the popup to full width and to dismiss on outside touches. The add button
 * passes the channel from setChannelModel to the callback's addChannel, and the return button
 * calls the callback's refresh method; every click then closes the popup. The callback must be set
 * before a button is clicked.
 */
package com.zalrito.SYLATO_Phone.view.article.toolbar.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import app.executor.AppSettings;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.ArticleListCallback;
import com.zalrito.SYLATO_Phone.view.ThemeSkinnable;

@SuppressLint("ViewConstructor")
public class SubscriptionBaseBar extends PopupWindow {
	
	
	public View show_popunwindwow = null;
	private ThemeSkinnable listener = null;
	private ImageView return_Button = null;
	private ImageView add_Button = null;

	private OnItemClickListener mOnItemClickListener = null;
	private ArticleListCallback articleListToolBar = null;
	private ChannelModel channelModel = null;
	private View contentView;
	
	
	

	
	public SubscriptionBaseBar(Context context ,View view) {
		// super(view) makes the anchor view the first content, but setContentView replaces it with
		// the inflated layout below; contentView keeps it only as the anchor for show().
		super(view);
		contentView = view;
		LayoutInflater inflater = (LayoutInflater) context
	    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		show_popunwindwow = inflater.inflate(R.layout.article_list_sub_tool_bar_pop, null);
		show_popunwindwow.setFocusableInTouchMode(false);
		show_popunwindwow.setFocusable(false);
		
		setContentView(show_popunwindwow);
		
		// initView has to run before the night-mode branch, because that branch colours
		// return_Button and add_Button, which stay null until initView sets them.
		initView(show_popunwindwow);
		
		if(AppSettings.isNightModel(context)){
			show_popunwindwow.setBackgroundColor(Color.BLACK);
			return_Button.setBackgroundColor(Color.BLACK);
			add_Button.setBackgroundColor(Color.BLACK);
		}else{
			show_popunwindwow.setBackgroundColor(Color.WHITE);
			// In day mode this background resource replaces the white colour set on the line
			// above.
			show_popunwindwow.setBackgroundResource(R.drawable.popupwindow_btn);
		}
		
		setAnimationStyle(R.style.listbar_popwindow_anim_style); 
		
		setOutsideTouchable(true);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// PopupWindow needs a background drawable for setOutsideTouchable to dismiss it on older
		// Android versions.
		setBackgroundDrawable(new BitmapDrawable());
		update();
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
	        public void onDismiss() {

		            }
		        });
	}


	/**
	 * Dismisses only while showing and swallows any exception, so a second call or a call after
	 * the window is gone does nothing.
	 */
	public void close(){
		try {
			if (isShowing()) {
				dismiss();
			} //点击按钮后关闭PopupWindow
		} catch (Exception e) {
		} 
	}

	 public void initView(View view){
		 
		return_Button = (ImageView)view.findViewById(R.id.return_but);
		add_Button = (ImageView)view.findViewById(R.id.add_but);
		
		mOnItemClickListener=new OnItemClickListener();
		
		return_Button.setOnClickListener(mOnItemClickListener);	 
		add_Button.setOnClickListener(mOnItemClickListener);
	 }
	
	 
	public class OnItemClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			
			// Because of the else-if, a click runs at most one callback. channelModel is passed as
			// it is, so it is null if setChannelModel was never called.
			if (v.equals(add_Button)) {
					articleListToolBar.addChannel(channelModel);
			}else if (v.equals(return_Button)) {
				articleListToolBar.onClickArticleListRefesh();
			}
			close(); //点击按钮后关闭PopupWindow
			
		}
	}
	
	public ArticleListCallback getArticleListToolBar() {
		return articleListToolBar;
	}

	public ChannelModel getChannelModel() {
		return channelModel;
	}

	public ThemeSkinnable getListener() {
		return listener;
	}


	public void setArticleListToolBar(ArticleListCallback articleListToolBar) {
		this.articleListToolBar = articleListToolBar;
	}

	public void setChannelModel(ChannelModel channelModel) {
		this.channelModel = channelModel;
	}

	public void setListener(ThemeSkinnable listener) {
		this.listener = listener;
	}
	
	 public void show(){
		 
		 showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
	}
}
