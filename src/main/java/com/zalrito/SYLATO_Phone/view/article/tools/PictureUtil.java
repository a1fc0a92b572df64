/*
 * Looks up local paths for an article picture through the AppService singleton, choosing between a
 * normal URL and a high-definition one. The Wi-Fi variants pick the URL from the current network.
 * On Wi-Fi only the high-definition URL is asked for. Otherwise downLocalPathByWifi uses the
 * normal URL, and getLocalPathByWifi tries the high-definition URL first and then the normal one.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;

import app.util.NetworkUtils;

public class PictureUtil {
	private Context context;
	public PictureUtil(Context context) {
		this.context=context;
	}
	/**
	 * Tries the high-definition URL first and falls back to the normal URL when it is null or has
	 * no path; returns null when neither yields one.
	 */
	public String getLocalPath(String picUrl,String pic_hd) {
		String path=null;
		AppService appService=AppService.getInstance();
		if (pic_hd!=null) {
			path=appService.getPicPath(pic_hd);
			new StringBuilder().append("path  b:  ").append(path);
			
			if (path!=null) {
				return path;
			}}
		if(picUrl!=null&&path==null){
			path=appService.getPicPath(picUrl);
			new StringBuilder().append("path  a:  ").append(path);
			}
		return path;
	}
	public String getLocalPath(String picUrl) {
		String path=null;
		AppService appService=AppService.getInstance();
		if(picUrl!=null){
			path=appService.getPicPath(picUrl);
			}
		return path;
	}
	/**
	 * Same null handling as the single-argument getLocalPath, but resolved through getPicPath_OL.
	 */
	public String downLocalPath(String picUrl) {
		String path=null;
		AppService appService=AppService.getInstance();
		if(picUrl!=null){
			path=appService.getPicPath_OL(picUrl);
			new StringBuilder().append("path  c:  ").append(path);
		}
		return path;
	}
	public String downLocalPathByWifi(String picUrl,String pic_hd) {
		String path = null;
		if(Boolean.valueOf(NetworkUtils.isWifiConnected(context))){
			path = downLocalPath(pic_hd);
		}else {
			path =  downLocalPath(picUrl);
		}
		return path;
	}
	public String getLocalPathByWifi(String picUrl,String pic_hd) {
		String path = null;
		if(Boolean.valueOf(NetworkUtils.isWifiConnected(context))){
			path = getLocalPath(pic_hd);
			new StringBuilder().append("isWifi:  ").append(path);
		}else {
			path =  getLocalPath(picUrl, pic_hd);
		}
		return path;
	}
	
}
