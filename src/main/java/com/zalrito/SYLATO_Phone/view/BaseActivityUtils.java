/*
 * Static checks on a BaseActivity: whether a named tab is the current one and whether the activity
 * is in the resumed state.
 */
package com.zalrito.SYLATO_Phone.view;

import android.text.TextUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.TabFragment;

public class BaseActivityUtils {
	public static boolean isTabSelected(String tabName, BaseActivity baseActivity) {
		// An ArticleListFragmentActivity counts as selected for any tab name; a BoxViewActivity
		// compares against the current tab of the fragment in R.id.fragment_tab; any other
		// activity, or a missing fragment, gives false.
		if(baseActivity instanceof ArticleListFragmentActivity){
			return true;
		}else if(baseActivity instanceof BoxViewActivity){
			TabFragment fragment = (TabFragment) baseActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_tab);
			if (fragment != null) {
				String selectedTabName = fragment.getCurrentTab().name();
				return TextUtils.equals(tabName, selectedTabName);
			}
			return false;
		}else{
			return false;
		}
	}

	/**
	 * 判断页面是否在前台
	 *
	 * @param baseActivity activity
	 * @return boolean
	 */
	public static boolean isActivityResumed(BaseActivity baseActivity) {
		// A null activity is reported as not resumed.
		if (baseActivity == null) {
			return false;
		}
		return baseActivity.getActivityLifeState() == 2;
	}
}
