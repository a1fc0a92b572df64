/*
 * Starts the login screens and the social sign-in flows. The two screen launchers cast the context
 * to Activity, start the screen for a result and then apply the left push transition; the SSO
 * methods each create a new SocialLoginFacade and call its QQ, Weibo or WeChat login method,
 * passing their arguments on.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalrito.SYLATO_Phone.manager.sso.SocialLoginFacade;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsSylatoAccountActivity;

public class SnsLoginLauncher {

    /**
     * 启动第三方登录页面
     */
    public static void startSnsLogin(Context context, int requestSource, int requestCode) {
        // The context must be an Activity because it is cast for startActivityForResult;
        // requestSource travels as an intent extra.
        Intent intent = new Intent(context, SnsLoginActivity.class);
        intent.putExtra("requestSource", requestSource);
        ((Activity)context).startActivityForResult(intent, requestCode);
        ActivityTransitions.pushLeftIn((Activity)context);
    }

    /**
     * 启动Zaker账号登录
     */
    public static void startSylatoAccountLogin(Context context, boolean unneedLoginSns) {
        // The result comes back with request code 2; the flag goes as the arg_unneed_login_sns
        // extra.
        Intent loginIntent = new Intent(context, SnsSylatoAccountActivity.class);
        loginIntent.putExtra("arg_unneed_login_sns", unneedLoginSns);
        ((Activity)context).startActivityForResult(loginIntent, 2);
        ActivityTransitions.pushLeftIn((Activity)context);
    }

    /**
     * 启动SSO授权
     */
    public static void startSsoAuth(Context context, int socialType, String accessToken, String expiresAt, boolean isSylatoLoginUser) {
        SocialLoginFacade sgo = new SocialLoginFacade();
        // Hands every argument to loginQQ unchanged.
        sgo.loginQQ(context, socialType, accessToken, expiresAt, isSylatoLoginUser);
    }

    /**
     * 启动SSO登录
     */
    public static void startSsoLogin(Context context, int socialType) {
        // Reuses the share path with a null token and expiry and isSylatoLoginUser false, so it
        // runs loginWeibo.
        startSsoShare(context, socialType, null, null, false);
    }

    /**
     * 启动SSO分享
     */
    public static void startSsoShare(Context context, int socialType, String accessToken, String expiresAt, boolean isSylatoLoginUser) {
        SocialLoginFacade sgo = new SocialLoginFacade();
        sgo.loginWeibo(context, socialType, accessToken, expiresAt, isSylatoLoginUser);
    }

    /**
     * 启动SSO绑定
     */
    public static void startSsoBind(Context context, int socialType, String accessKey, String openId, boolean isSylatoLoginUser,
                                    String unionid, String sylatoSource) {
        SocialLoginFacade sgo = new SocialLoginFacade();
        // Passes the access key, openId, unionid and source on to loginWeChat in that order.
        sgo.loginWeChat(context, socialType, accessKey, openId, isSylatoLoginUser, unionid, sylatoSource);
    }
}
