/*
 * Entry points for QQ, QQ-zone, Sina Weibo and WeChat login and for QQ and QQ-zone sharing. Each
 * login method first checks connectivity and, when offline, shows a bottom toast and returns; the
 * share methods skip that check. QQ work goes through a new SocialShareHandler per call, Weibo
 * through SinaWeiboHelper and WeChat through WeChatLoginLauncher. The facade registers itself as
 * listener and keeps the latest handler and helper in fields, so each call replaces the one
 * before.
 */
package com.zalrito.SYLATO_Phone.manager.sso;

import android.content.Context;
import android.view.Gravity;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask;
import com.zalrito.SYLATO_Phone.view.components.CustomToast;

import java.util.ArrayList;

import app.util.NetworkUtils;

/**
 * 登录帮助类
 *
 */

public class SocialLoginFacade implements SSOListener{
	/**
	 * Created by isWeiboAvailable when null and replaced by each startWeiboLogin, so the
	 * availability check and the login can use different instances.
	 */
	private SinaWeiboHelper weiboHelper = null;
	/**
	 * Holds the handler of the most recent QQ or QQ-zone call; each call builds a new one and
	 * overwrites this field.
	 */
	private SocialShareHandler shareHelper = null;
	
	private void startQQLogin(Context context,int source,String returnUrl,String func){
		shareHelper = new SocialShareHandler(context,SocialShareHandler.Platform.QQ_CONNECT);
		shareHelper.setListener(this);
		// Mode 3 is the QQ login mode (shares use 1, QQ-zone login 2); the login then starts
		// through shareImage with source, returnUrl and func.
		shareHelper.setShareMode(3);
		shareHelper.shareImage(source,returnUrl,func);
		
	}
	

	private void startWeiboLogin(Context context,int source,String returnUrl,String func,
			boolean needUserInfo){
		
		weiboHelper = new SinaWeiboHelper(context);
		weiboHelper.setListener(this);
		weiboHelper.setNeedUserInfo(needUserInfo);
		
		// Without a stored Sina account the method returns before startLogin, though the helper is
		// already built and configured.
		SocialAccountModel weiBoAccount = SocialAccountUtils.getSinaAccount(context);
		if(weiBoAccount==null) return;
		ChannelModel blockChannel = weiBoAccount.getBlock_info();
		// The block channel is handed to the helper only when the account's isAddBlock flag is
		// set.
		if(weiBoAccount.isAddBlock()){
			weiboHelper.setBlockChannel(blockChannel);
		}
		weiboHelper.startLogin(source,returnUrl,func);
	}

	public boolean isWeiboAvailable(Context context){
		if(weiboHelper==null){
			weiboHelper = new SinaWeiboHelper(context);
		}
		return weiboHelper.isAvailable();
	}
	/**
	 * QQ登录入口
	 * @param context
	 * @param source 用来标识登录从哪里触发
	 * @param returnUrl
	 * @param func
	 * @param canScroll
	 */
	public void loginQQ(Context context,int source,String returnUrl,String func,boolean canScroll) {
		// Offline, the network-exception toast shows at the bottom and no QQ login starts.
		if(!NetworkUtils.isNetworkConnected(context)){
			CustomToast toast = new CustomToast(context);
			toast.show(context.getString(R.string.webservice_network_exception), 0, Gravity.BOTTOM);
			return;
		}
		startQQLogin(context,source,returnUrl,func);
	}
	/**
	 * QQ分享
	 * @param context
	 * @param title
	 * @param description
	 * @param url
	 * @param imageUrl
	 * @param extra
	 * @param actionType
     */
	public void shareQQ(Context context,String title, String description, String url, String imageUrl, String extra,
						CreditStatTask.CreditActionType actionType){
		// Mode 1 is the share mode used by every share method here.
		shareHelper = new SocialShareHandler(context,SocialShareHandler.Platform.QQ_CONNECT);
		shareHelper.setShareMode(1);
		shareHelper.setListener(this);
		shareHelper.shareWebLink(title, description, url, imageUrl, extra, actionType);
	}
	/**
	 * 分享文字到QQ好友
	 * @param context
	 * @param pQText
     */
	public void shareQQText(Context context,String pQText){
		shareHelper = new SocialShareHandler(context,SocialShareHandler.Platform.QQ_CONNECT);
		shareHelper.setShareMode(1);
		shareHelper.setListener(this);
		shareHelper.shareText(pQText);
	}
	/**
	 * 分享图片到QQ好友
	 * @param context
	 * @param imagePath
     */
	public void shareImage(Context context,String imagePath){
		shareHelper = new SocialShareHandler(context,SocialShareHandler.Platform.QQ_CONNECT);
		shareHelper.setShareMode(1);
		shareHelper.setListener(this);
		// The single path is wrapped in a list because sharePhotos takes a list; the text argument
		// is null.
		ArrayList<String> images = new ArrayList<String>();
		images.add(imagePath);
		shareHelper.sharePhotos(images, null);
	}
	/**
	 * QQZone登录
	 * @param context
	 * @param source 用来标识登录从哪里触发
	 */
	public void loginQZone(Context context,int source) {
		if(!NetworkUtils.isNetworkConnected(context)){
			CustomToast toast = new CustomToast(context);
			toast.show(context.getString(R.string.webservice_network_exception), 0, Gravity.BOTTOM);
			return;
		}
		shareHelper = new SocialShareHandler(context,SocialShareHandler.Platform.QQ_ZONE);
		shareHelper.setListener(this);
		// shareChannel gets null and runs before the mode is set; shareImage gets null returnUrl
		// and func, so only source reaches the QQ-zone login.
		shareHelper.shareChannel(null);
		shareHelper.setShareMode(2);
		shareHelper.shareImage(source,null,null);
	}
	/**
	 * 分享到QQ空间
	 * @param context
	 * @param title
	 * @param description
	 * @param url
	 * @param imageUrls
     * @param shareKey
     * @param actionType
     */
	public void shareQZone(Context context,String title, String description, String url, ArrayList<String> imageUrls,
						   String shareKey,CreditStatTask.CreditActionType actionType){
		shareHelper = new SocialShareHandler(context,SocialShareHandler.Platform.QQ_ZONE);
		shareHelper.setShareMode(1);
		shareHelper.setListener(this);
		shareHelper.shareWithImages(title, description, url, imageUrls, shareKey, actionType);
	}

	/**
	 * QQZone分享 图文混编
	 * @param context
	 * @param pSavePath
	 * @param pSaveText
     */
	public void shareQZoneText(Context context,ArrayList<String> pSavePath,String pSaveText){
		shareHelper = new SocialShareHandler(context,SocialShareHandler.Platform.QQ_ZONE);
		shareHelper.setShareMode(1);
		shareHelper.setListener(this);
		// Unlike shareImage, this passes the caller's list of paths together with their text.
		shareHelper.sharePhotos(pSavePath, pSaveText);
	}

	/**
	 * 微博登录入口
	 * @param context
	 * @param source 用来标识登录从哪里触发
	 * @param returnUrl
	 * @param func
	 * @param canScroll
	 */
	public void loginWeibo(Context context,int source,String returnUrl,String func,boolean canScroll) {
		if(!NetworkUtils.isNetworkConnected(context)){
			CustomToast toast = new CustomToast(context);
			toast.show(context.getString(R.string.webservice_network_exception), 0, Gravity.BOTTOM);
			return;
		}
		// Checked after connectivity, so an offline user sees the network toast rather than the
		// install tip.
		if(!isWeiboAvailable(context)){
			CustomToast toast = new CustomToast(context);
			toast.show(context.getString(R.string.weibo_login_apk_install_tip), 0, Gravity.BOTTOM);
			return;
		}
		// canScroll is passed on as the helper's needUserInfo flag.
		startWeiboLogin(context,source,returnUrl,func,canScroll);
	}
	
	public void loginWeChat(Context context,int source,String returnUrl,
			String func,boolean canScroll,String stateCode,String nowTime) {
		if(!NetworkUtils.isNetworkConnected(context)){
			CustomToast toast = new CustomToast(context);
			toast.show(context.getString(R.string.webservice_network_exception), 0, Gravity.BOTTOM);
			return;
		}
		WeChatLoginLauncher weChatLoginLauncher = new WeChatLoginLauncher(context);
		// canScroll becomes the launcher's needUserInfo flag, set before start because start
		// copies it into the intent.
		weChatLoginLauncher.setNeedUserInfo(canScroll);
		// start takes (requestCode, type, forTarget, url, state), so source becomes the request
		// code, returnUrl the type extra, func the for extra and stateCode the wx_author_code_key
		// extra.
		weChatLoginLauncher.start(source, returnUrl, func, stateCode, nowTime);
	}

}
