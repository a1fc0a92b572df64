/*
 * A WebView with JavaScript, DOM storage and wide-viewport overview layout turned on, whose link,
 * progress and fullscreen-video events go to one optional OnSimpleEventListener. The constructor
 * builds a BaseWebViewClient and an HtmlTouchChromeClient subclass and installs both. The client's
 * URL hook asks the listener whether the WebView should load a link itself. The chrome client
 * reports when progress reaches half and when a custom view is shown or hidden. Both clients share
 * closeLoadingView, mCustomView and mCustomViewCallback, and the hosting activity reads the
 * callback to tell whether a custom view is open.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zalrito.SYLATO_Phone.view.components.SylatoWebView;

import app.util.AppUtils;

@SuppressLint("NewApi")
public class SimpleWebView extends SylatoWebView {
	final String TAG="SimpleWebView";
	OnSimpleEventListener  mOnSimpleEventListener;
	WebChromeClient m_chromeClient;
	BaseWebViewClient mWebViewClient;
	View mCustomView;
	/**
	 * Set false while shouldOverrideUrlLoading decides a navigation the WebView will load itself,
	 * which suppresses the next nearly-finished report. Every onProgressChanged call sets it back
	 * to true.
	 */
	boolean closeLoadingView=true;
	WebChromeClient.CustomViewCallback mCustomViewCallback;
	
	/**
	 * Stops any load and replaces the page with a blank one. The view is not destroyed and can
	 * load again.
	 */
	public void release(){
		stopLoading();
		loadUrl("about:blank");
	}
	@SuppressLint("SetJavaScriptEnabled")
	public SimpleWebView(Context context) {
		this(context,null);
	}
	public SimpleWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWebViewClient=new BaseWebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(mOnSimpleEventListener!=null){
					mOnSimpleEventListener.onPageFinished2();
				}
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				closeLoadingView=false;
				if(mOnSimpleEventListener!=null){
					// the listener returns true when the WebView should load the url itself
					boolean tWebLoad=mOnSimpleEventListener.shouldOverrideUrl(url);
					if(tWebLoad){
						return false;
					}
					closeLoadingView=true;
					return true;
				}
				return false;
			}
		};
		this.m_chromeClient = new HtmlTouchChromeClient(){
			@Override
			public Bitmap getDefaultVideoPoster() {
				// Supplies a 10x10 RGB_565 bitmap as the poster shown for a video before it plays.
				return Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
			}
			@Override
			public View getVideoLoadingProgressView() {
				return new ProgressBar(getContext());
			}
			@Override
			public void onHideCustomView() {
				try{
					// The stored callback tells the WebView the custom view is gone and is then
					// cleared, so later null checks here and in the activity see none open.
					// mCustomView is kept and passed to the listener so it can be taken out of its
					// container.
					super.onHideCustomView();
					if ( mCustomViewCallback != null ){
						mCustomViewCallback.onCustomViewHidden();
						mCustomViewCallback = null;
					}
					if(mOnSimpleEventListener!=null){
						mOnSimpleEventListener.onHideCustomView2(mCustomView);
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Reports at 50 or more unless an in-WebView navigation was just decided. Because
				// the flag is reset below, only the first progress call after such a navigation is
				// skipped.
				if(newProgress>=50 && mOnSimpleEventListener!=null ){
					if(closeLoadingView)
					mOnSimpleEventListener.onLoadingNearlyFinished();
				}
				closeLoadingView=true;
				super.onProgressChanged(view, newProgress);
			}
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				try{
					super.onShowCustomView(view, callback);
					// A show request while a custom view is still held first hides the held one and
					// tells the listener; the new view and callback are then stored and shown.
					if ( mCustomViewCallback != null ){
						mCustomViewCallback.onCustomViewHidden();
						mCustomViewCallback = null;
						if(mOnSimpleEventListener!=null){
							mOnSimpleEventListener.onHideCustomView2(mCustomView);
						}
					}
					mCustomView=view;
					mCustomViewCallback = callback;
					if(mOnSimpleEventListener!=null){
						mOnSimpleEventListener.onShowCustomView2(view);
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			}

		};
		getSettings().setJavaScriptEnabled(true);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		getSettings().setUseWideViewPort(true);
		getSettings().setLoadWithOverviewMode(true);
		getSettings().setDomStorageEnabled(true);

		setWebChromeClient(m_chromeClient);
		setWebViewClient(mWebViewClient);
		AppUtils.removeSearchBoxBridge(this);
	}
	public OnSimpleEventListener getmOnSimpleEventListener() {
		return mOnSimpleEventListener;
	}
	@Override
	@SuppressLint("NewApi")
	public void onPause(){
		super.onPause();
	}
	@Override
	@SuppressLint("NewApi")
	public void onResume(){
		super.onResume();
	}
	public void setmOnSimpleEventListener(OnSimpleEventListener mOnSimpleEventListener) {
		this.mOnSimpleEventListener = mOnSimpleEventListener;
	}
	public interface  OnSimpleEventListener{
		public boolean shouldOverrideUrl(String url);
		public void onPageFinished2();
		public void onShowCustomView2(View view);
		public void onHideCustomView2(View View);
		public void onLoadingNearlyFinished();
 	}
}
