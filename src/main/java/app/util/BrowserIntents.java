/*
 * Builds and starts Intents that open web pages in WebBrowserBaseActivity, open the login screen,
 * or open the system app market. Each page-opening path puts the target URL in the "url" extra
 * along with the isSpecialAnim and isMoreSetting flags. openUrl chooses between login and browser
 * from the stored login state. It also adapts the launch to the Context: a non-Activity context
 * gets NEW_TASK, and an Activity runs the push-left transition after starting.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;

import app.config.AppSettings;

import java.util.HashMap;
import java.util.List;

/**
 * 网页相关Intent跳转
 */
public class BrowserIntents {

	/**
	 * Returns the intent without starting it; outside the main process a fixed help URL replaces
	 * the one from PushSimulator.
	 */
	public static Intent createHelpIntent(Context context){
		Intent intent = new Intent(context, WebBrowserBaseActivity.class);
		if (SYLATOApplication.isMainProcess) {
			intent.putExtra("url", PushSimulator.getHelpDocUrl());
		} else {
			intent.putExtra("url", "https://api.newsapp.example/app/report/helpDoc.html");
		}
		intent.putExtra("isSpecialAnim", true);
		intent.putExtra("isMoreSetting", false);
		return intent;
	}

	/**
	 * android跳转到市场
	 *
	 * @return marketIntent
	 */
	private static Intent createMarketIntent(Context context) {
		// The market URI uses this app's own package name, so the store opens this app's page.
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		return new Intent(Intent.ACTION_VIEW,uri);
	}

	public static void openArticlePage(Context context, String pk, String appId) {
		// An empty pk does nothing. Otherwise the base params from CommonParams, plus pk and
		// app_id, are appended to the fixed article URL, and the intent starts from the given
		// context with no NEW_TASK flag.
		if(TextUtils.isEmpty(pk)){
			return;
		}
		Intent intent = new Intent(context, WebBrowserBaseActivity.class);

		HashMap<String, String> paramDic = CommonParams.getBaseParams(context);
		paramDic.put("pk", pk);
		paramDic.put("app_id", appId);

		String url = UrlParamUtils.appendParams("https://api.newsapp.example/app_admin/article.php", paramDic);
		intent.putExtra("url", url);
		intent.putExtra("isSpecialAnim", true);
		intent.putExtra("isMoreSetting", false);

		context.startActivity(intent);
	}

	/**
	 * 市场中打开
	 */
	public static void openMarket(Context context) {
		if (context == null) {
			return;
		}else{
			Intent marketIntent = createMarketIntent(context);
			// Checks that some activity can handle the market URI before starting it, because
			// startActivity throws ActivityNotFoundException otherwise; with no handler it shows a
			// bottom toast instead.
			if(canResolveIntent(context,marketIntent)){
				context.startActivity(marketIntent);
			}else{
				int gravity= Gravity.BOTTOM;
				DialogHelper.showResToast(R.string.no_install_market,gravity,context);
			}
		}
	}

	/**
	 * 在内置浏览器中打开URL
	 * 如果当前页需要登录，并且未登录时，则跳转登录页面界面，并将url设置为登录成功跳转的页面
	 */
	public static void openUrl(Context context, HashMap<String, String> paramDic, String url, boolean needLogin) {
		if (context == null || paramDic == null || TextUtils.isEmpty(url)) {
			return;
		}

		// The login branch passes the destination URL, with params appended, to SnsLoginActivity
		// in its url extra, along with requestSource 11.
		if (needLogin && !AppSettings.getInstance(context).isLoggedIn()) {
			Intent intent = new Intent(context, SnsLoginActivity.class);
			// Only debuggable builds rewrite the URL through PushSimulator, and this happens
			// before the params are appended.
			if (AppUtils.isDebuggable(context)) {
				url = PushSimulator.resolvePushUrl(url);
			}

			intent.putExtra("requestSource", 11);
			intent.putExtra("url", UrlParamUtils.appendParams(url, paramDic));
			intent.putExtra("isSpecialAnim", true);
			intent.putExtra("isMoreSetting", false);
			//从Activity中启动Activity, 使用下面的方法
			if (context instanceof Activity) {
				context.startActivity(intent);
				ActivityTransitions.pushLeftIn((Activity) context);
			} else {
				// Starting an activity from a non-Activity context needs NEW_TASK;
				// EXCLUDE_FROM_RECENTS keeps that task out of the recents list.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				context.startActivity(intent);
			}
		} else {
			Intent intent = new Intent(context, WebBrowserBaseActivity.class);
			if (AppUtils.isDebuggable(context)) {
				url = PushSimulator.resolvePushUrl(url);
			}
			intent.putExtra("url", UrlParamUtils.appendParams(url, paramDic));
			intent.putExtra("isSpecialAnim", true);
			intent.putExtra("isMoreSetting", false);

			boolean isActivity = context instanceof Activity;
			if (!isActivity) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			}
			context.startActivity(intent);

			if (isActivity) {
				ActivityTransitions.pushLeftIn((Activity) context);
			}
		}
	}

	/**
	 * True when the package manager query returns at least one activity; a null list counts as
	 * none. The flags value is passed through unchanged.
	 */
	private static boolean canResolveIntent(Context context,Intent intent){
		List<ResolveInfo> list = SystemServices.queryActivities
				(context.getPackageManager(), intent, 32);
		return list != null && list.size() > 0;
	}
}
