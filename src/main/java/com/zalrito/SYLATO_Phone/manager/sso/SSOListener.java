/*
 * Marker interface with no methods; SocialLoginFacade implements it to pass itself to the QQ and
 * Weibo helpers as their listener.
 */
package com.zalrito.SYLATO_Phone.manager.sso;

public interface SSOListener {
}
