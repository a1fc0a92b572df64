/*
 * Sina Weibo login helper that SocialLoginFacade sets up with a listener, a user-info flag and a
 * block channel before calling startLogin.
 */
package com.zalrito.SYLATO_Phone.manager.sso;

import android.content.Context;
import android.content.Intent;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

public class SinaWeiboHelper {

	private static SinaWeiboHelper instance = null;

	
	public SinaWeiboHelper(Context context) {
		
	}
    /**
     * 获得实例
     * @return
     */
    public static SinaWeiboHelper getInstance(){
            return instance;
    }

	/**
	 * Returns false in every case, so SocialLoginFacade.loginWeibo stops at the install tip.
	 */
	public boolean isAvailable() {
		
		return false;
	}

	public void setBlockChannel(ChannelModel channel) {
	}

	public void setNeedUserInfo(boolean needUserInfo) {
		
	}

	public void setListener(SSOListener listener) {
	}
	
	public void startLogin(int source,String returnUrl,String func) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

}
