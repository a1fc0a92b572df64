/*
 * Removes saved SSO session keys from the "sso_preference" store: the QQ-zone keys or the Sina
 * Weibo keys alone, or every key at once. Each method opens the store through PrefsCache, edits it
 * and commits.
 */
package com.zalrito.SYLATO_Phone.manager.sso;

import android.content.Context;
import android.content.SharedPreferences;

import app.device.PrefsCache;

/**
 * SSO相关的SharedPreference
 *
 */

public class SSOPreferences {

	public static void clearQQSession(Context context) {
		SharedPreferences preferences = PrefsCache.openPreferences(context, 
				"sso_preference", Context.MODE_APPEND);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("key_qq_zone_expirestime");
		editor.remove("key_qq_zone_token");
		editor.remove("key_qq_zone_openid");
		
		// commit writes synchronously, so a read right after this call no longer finds the three
		// QQ-zone keys.
		editor.commit();
		
	}
	
	public static void clearAllSession(Context context) {
		SharedPreferences preferences = PrefsCache.openPreferences(context, 
				"sso_preference", Context.MODE_APPEND);
		SharedPreferences.Editor editor = preferences.edit();
		
		// clear removes every key in this store, the tokens of both platforms and any other key
		// saved under this name.
		editor.clear();
		
		editor.commit();
	}

	public static void clearSinaSession(Context context) {
		SharedPreferences preferences = PrefsCache.openPreferences(context, 
				"sso_preference", Context.MODE_APPEND);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("sina_weibo_expirestime");
		editor.remove("sina_weibo_token");
		editor.remove("key_sina_weibo_uid");
		editor.commit();
	}
	

}
