/*
 * Assembles a SocialLoginInfo for one social platform from stored bind data, the logged-in user
 * and the device id.
 */
package app.login;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import java.util.HashMap;
import java.util.Map;

import app.device.DeviceParams;

public class SocialLoginInfoBuilder {
    public static SocialLoginInfo buildSocialLoginInfo(Context context, int platformType) {
        SocialLoginInfo socialLoginInfo = new SocialLoginInfo();
        String pk;
        String type;
        // 3 selects the qq pair and 5 the wechat pair; any other value, including 0 or a negative
        // number, falls back to sina.
        switch (platformType) {
            case 3:
                pk = "400007";
                type = "qq";
                break;
            case 5:
                pk = "400008";
                type = "wechat";
                break;
            default:
                pk = "100000";
                type = "sina";
                break;
        }
        // Looks up the bound account for the chosen pk; when none is found, bindAccounts stays
        // empty.
        SocialAccountBindModel account = SocialAccountUtils.getBindAccountByPk(context, pk);
        if (account != null) {
            String suCode = account.getSucode();
            String suid = account.getSuid();
            Map<String, String> data = new HashMap<>();
            // One entry keyed by platform, with suid and sucode joined by a comma: type wechat,
            // suid a1 and sucode b2 give {wechat=a1,b2}.
            data.put(type, suid + "," + suCode);
            socialLoginInfo.bindAccounts.add(data);
        }

        String uid = null;
        String token = null;
        // Prefers getSylatoInfo and falls back to getLoginUser; if both return null, uid and token
        // stay null.
        SylatoInfoModel loginUserInfo = SnsUserHelper.getSylatoInfo(context);
        if (loginUserInfo != null) {
            uid = loginUserInfo.getUid();
            token = loginUserInfo.getToken();
        } else {
            SylatoInfoModel info = SnsUserHelper.getLoginUser(context);
            if (info != null) {
                uid = info.getUid();
                token = info.getToken();
            }
        }
        // appId always takes the device udid and action is always login, whatever the platform.
        socialLoginInfo.appId = DeviceParams.getInstance().udid;
        socialLoginInfo.uid = uid;
        socialLoginInfo.action = "login";
        socialLoginInfo.token = token;

        return socialLoginInfo;
    }
}
