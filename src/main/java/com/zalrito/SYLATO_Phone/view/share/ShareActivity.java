/*
 * An invisible routing activity that starts a share flow from its intent extras and finishes when
 * the flow reports back. onCreate parses the extras into a share type, SNS position and key,
 * restores the key and position after recreation, and calls dispatchShare. dispatchShare starts a
 * browser flow, a collect action or a Kindle share. onActivityResult maps the returned codes to
 * the next step: with resultCode 1, request 100 collects, 110 sends to the SNS account, and any
 * other request shares to the account at that index. A CloseShareEvent delivered on the main
 * thread also finishes the activity.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;

import java.util.List;

import event.CloseShareEvent;
import collect.CollectParams;
import collect.ShareCollector;

public class ShareActivity extends TransparentBaseActivity{
	ShareParams.ShareParamsType shareType;
	int snsPosition;
	String snsPk;
	ShareCollector shareHandler;
	Bundle shareExtras;
	@Override
	public void finish() {
		super.finish();
		// Passing 0 for both animations removes the exit transition.
		overridePendingTransition(0, 0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		new StringBuilder().append("onActivityResult").append(" requestCode = ").append(requestCode).append(" resultCode = ").append( " ").append(resultCode);
			
		// resultCode 1 means the launched flow succeeded. The request code then picks the
		// follow-up, and every branch ends in finish.
		if (resultCode == 1) {
			if (requestCode == 100) {
				if (shareHandler == null) {
					shareHandler = new ShareCollector(this);
				}
				if(shareExtras != null){
					CollectParams collectParams = new CollectParams();
					collectParams.parse(shareExtras);
					String articleContent = collectParams.getArticleContent();
					shareHandler.collect(collectParams,articleContent,this);
				}
				finish();
			} else if(requestCode == 110){
				sendToSns();
			} else {
				// Any other request code is used as an index into the enabled accounts.
				shareToAccount(requestCode);
			}
		} else if(resultCode == -2){
			// Request 40026, and request 32973 with RESULT_OK, keep the activity open. A canceled
			// 32973 and every other unmatched result finish it.
			finish();
		} else if (requestCode == 40026) {
		} else if (requestCode == 32973 && resultCode==RESULT_CANCELED) {
			finish();
		} else if (requestCode == 32973 && resultCode==RESULT_OK) {
		} else if (requestCode == 32973 && resultCode==-1) {
		}else{
			finish();
		}
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			int configurationOrientationLandscape = Configuration.ORIENTATION_LANDSCAPE;
			int getOrientation = getResources().getConfiguration().orientation;
			// Checks the orientation of the screen
			if (getOrientation != configurationOrientationLandscape) { 
			    
			    int configurationOrientationPortrait = Configuration.ORIENTATION_PORTRAIT;
				int getOrientation_P = getResources().getConfiguration().orientation;
			}
		} catch (Exception e) {
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parseIntent(getIntent());
		
		// Saved values override the intent's key and position after recreation.
		if(savedInstanceState != null){
			snsPk = savedInstanceState.getString("sns_pk");
			snsPosition = savedInstanceState.getInt("sns_position");
		}
		// Runs on every create, including recreation, whenever the extras carry a share type.
		if (shareType != null) {
			dispatchShare(shareType);
		}
	}
	/**
	 * EventBus
	 */
	public void onEventMainThread(CloseShareEvent event) {
		// The check avoids finishing twice when the event arrives during teardown.
		if (!isFinishing() && !isDestroyed()) {
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("sns_pk", snsPk);
		outState.putInt("sns_position",snsPosition);
		super.onSaveInstanceState(outState);
	}
	void parseIntent(Intent intent){
		shareExtras = intent.getExtras();
		if(shareExtras != null){
			ShareParams shareParams = new ShareParams();
			shareParams.parse(shareExtras);
			shareType = shareParams.getType();
			// Defaults to -1 when the intent has no position extra.
			snsPosition = intent.getIntExtra("sns_position", -1);
			snsPk = intent.getStringExtra("sns_pk");
		}else {
			// Without extras, finish is called but onCreate continues; shareType stays null, so
			// nothing is dispatched.
			finish();
		}
	}
	
	void dispatchShare(ShareParams.ShareParamsType shareType){
		switch (shareType) {
		case isTransmissionWeiboBuilder:
			ShareNavigator.shareViaWebBrowser(snsPk, this, snsPosition, null);
			break;
		case isCollectBuilder://收藏
			shareHandler = new ShareCollector(this);
			CollectParams collectParams = new CollectParams();
			collectParams.parse(shareExtras);
			String articleContent = collectParams.getArticleContent();
			// A false return from collect finishes at once. Otherwise the activity waits for a
			// result or a close event.
			if(!shareHandler.collect(collectParams,articleContent,this)){
				finish();
			}
			
			break;
		case isSendPicBuilder://分享图文
			// Request code 110 routes the returned result to sendToSns.
			ShareNavigator.shareViaWebBrowser(snsPk, this, 110, null);
			break;
		case isKindleBuilder://分享kindle
			// Request code 40026 is passed, but the activity finishes right away.
			ShareNavigator.shareViaWebBrowser(snsPk, this, 40026, shareExtras);
			finish();
			break;
		default:
			break;
		}
	}
	void sendToSns(){
		if (shareExtras != null) {
			ShareHelper.shareSocialAccountArticle(this, snsPk, shareExtras);
		}
		finish();
	}
	void shareToAccount(int requestCode){
		List<SocialAccountModel> allList = SocialAccountUtils.getEnableSocialAccount(this).getList();
		// Only indexes below size - 1 are handled; with 5 enabled accounts, request codes 0 to 3
		// share, and any other code just finishes.
		if (requestCode < (allList.size() - 1)) {
			SocialAccountModel socialAccountModel = allList.get(requestCode);
			if (socialAccountModel != null && shareExtras != null) {
				// Index 0 shares a group post to the account looked up by snsPk rather than to the
				// list entry.
				if (requestCode == 0) {
					SocialAccountModel pocketAccountModel = SocialAccountUtils.getAccountByPk(snsPk,this);
					ShareHelper.shareGroupPost(this, shareExtras, pocketAccountModel);					
				}else {
					ShareHelper.shareSocialAccountPost(this, shareExtras, socialAccountModel);					
				}
			}
		} 
		finish();
	}
}
