/*
 * Tab visibility callbacks; the ad view calls OnHideTab when its page is displayed.
 */
package com.zalrito.SYLATO_Phone.view.article.content.ad;

public interface OnTabStateChange {
	public void OnHideTab();
	public void OnShowTab();
}
