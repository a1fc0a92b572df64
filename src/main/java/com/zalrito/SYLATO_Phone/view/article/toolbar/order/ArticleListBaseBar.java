/*
 * Bottom popup toolbar for an article list, with a return button and a refresh button that each
 * forward their click to an ArticleListCallback and then dismiss the popup. The caller sets the
 * content view, calls initView on it and calls setArticleListToolBar before any button is clicked.
 * show() then places the popup at the bottom of the window that holds the anchor view given to the
 * constructor.
 */
package com.zalrito.SYLATO_Phone.view.article.toolbar.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.ArticleListCallback;
import com.zalrito.SYLATO_Phone.view.ThemeSkinnable;

@SuppressLint("ViewConstructor")
public class ArticleListBaseBar  extends PopupWindow {

	private final String LAYOUT_INFLATER_SERVICE =Context.LAYOUT_INFLATER_SERVICE;
	private View contentView;
	private View show_popunwindwow = null;
	
	private ThemeSkinnable listener = null;
	
	
	private ImageView return_Button = null; 
	private ImageView refresh_Button = null; 
	
	private OnItemClickListener mOnItemClickListener = null;
	
	private ArticleListCallback articleListToolBar = null;
	

	/**
	 * The passed view is used only as the anchor for show(). The popup content is the view given
	 * to setContentView and initView.
	 */
	public ArticleListBaseBar(View view) {
		contentView = view;
	}

	public ArticleListCallback getArticleListToolBar() {
		return articleListToolBar;
	}

	public ThemeSkinnable getListener() {
		return listener;
	}


	public void setArticleListToolBar(ArticleListCallback articleListToolBar) {
		this.articleListToolBar = articleListToolBar;
	}

	public void setListener(ThemeSkinnable listener) {
		this.listener = listener;
	}

	
	 /**
	  * Finds the two buttons by id in the given view and gives both one shared listener, which
	  * tells them apart by identity, so the view must contain both ids.
	  */
	 public void initView(View view){
		 
		return_Button = (ImageView)view.findViewById(R.id.return_but);
		refresh_Button= (ImageView)view.findViewById(R.id.refresh_but);
		
		mOnItemClickListener=new OnItemClickListener();
		
		return_Button.setOnClickListener(mOnItemClickListener);	 
		refresh_Button.setOnClickListener(mOnItemClickListener);
	 }
	 
	 
	 
	public class OnItemClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			
			// Matching is against the stored buttons, so a click from any other view only closes
			// the popup.
			if (v.equals(refresh_Button)) {
				articleListToolBar.onClickArticleListRefesh();
			}
			
			if (v.equals(return_Button)) {
				articleListToolBar.onClicArticleListReturn();
			}
			close(); 
		}
	}
	
	 
	 public void close(){
			dismiss(); //点击按钮后关闭PopupWindow
			
	 }
	 
		public void show(){
		
			
			 // Gravity.BOTTOM with zero offsets pins the popup to the bottom edge of the anchor's
			 // window.
			 showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
		}
		
}
