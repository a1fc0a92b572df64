package com.zalrito.SYLATO_Phone.manager.sso;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask;

import java.util.ArrayList;

public class SocialShareHandler {

	/**
	 * Every QQ login and share path in SocialLoginFacade picks one of these two platforms.
	 */
	public enum Platform {QQ_CONNECT,QQ_ZONE}
	
	public SocialShareHandler(Context context,Platform platform) {
	}
	
	/**
	 * SocialLoginFacade passes 1 for every share, 2 for QQ zone login and 3 for QQ login.
	 */
	public void setShareMode(int shareMode) {
	}

	public void setListener(SSOListener listener) {
	}
	
	public void shareText(String text){
	}
	
	public void shareImage(int source,String returnUrl,String func){
	}
	
	public void shareChannel(ChannelModel channel){
	}
	
	public void shareWebLink(String title,String description,String url,String imageUrl,String extra,
			CreditStatTask.CreditActionType actionType){
	}
	
	public void shareWithImages(String title,String description,String url,ArrayList<String> images,String shareKey,
			CreditStatTask.CreditActionType actionType){
	}

	void sharePhotos(ArrayList<String> array,String text) {
	}

}
