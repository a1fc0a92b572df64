/*
 * Works out a display title for the current account as a Callable. It checks stored social
 * accounts in a fixed order: hasAccount400007, then hasAccount400008, then hasAccount100000. Only
 * when none of these is present does it fall back to the login type in LoginTypeStore, and only if
 * AppSettings reports a login. The first matching source wins, so later sources are not consulted.
 */
package app.account.task;

import android.content.Context;

import androidx.annotation.NonNull;

import app.config.AppSettings;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;

import java.util.concurrent.Callable;

import app.login.LoginTypeStore;
import app.util.SnsAccountStore;

public class SocialAccountTitleTask implements Callable<String> {
    @NonNull
    private AppSettings accountConfig;
    @NonNull
    private Context context;

    public SocialAccountTitleTask(@NonNull Context context, @NonNull AppSettings accountConfig) {
        this.context = context;
        this.accountConfig = accountConfig;
    }

    @Override
    public String call() throws Exception {
        // The empty string comes back when no branch sets a title, e.g. logged out with no stored
        // account, or a login type code not listed below.
        String title = "";
        if(SnsAccountStore.hasAccount400007(context)){
            SocialAccountModel qqAccount = SocialAccountUtils.getQQAccount(context);
            title = qqAccount != null ? qqAccount.getTitle() : context.getString(R.string.account_qq_title_name);
        }else if(SnsAccountStore.hasAccount400008(context)){
            SocialAccountModel weChatAccount = SocialAccountUtils.getWeChatAccount(context);
            title = weChatAccount != null ? weChatAccount.getTitle() : context.getString(R.string.account_wechat_title_name);
        }else if(SnsAccountStore.hasAccount100000(context)){
            SocialAccountModel sinaAccount = SocialAccountUtils.getSinaAccount(context);
            // Unlike the two branches above there is no string-resource fallback here, so a null
            // account leaves the title empty.
            title = sinaAccount != null ? sinaAccount.getTitle() : title;
        }else if(accountConfig.isLoggedIn()){
            LoginTypeStore loginTypeStore = LoginTypeStore.getInstance(context);
            // Maps the stored login type code to a resource label, e.g. "3" gives the WeChat title
            // and "10001" the phone label. Any other code hits default and keeps the empty title.
            switch (loginTypeStore.getLoginType()) {
                case "2":
                    title = context.getString(R.string.account_qq_title_name);
                    break;
                case "3":
                    title = context.getString(R.string.account_wechat_title_name);
                    break;
                case "4":
                    title = context.getString(R.string.account_type_huawei);
                    break;
                case "1":
                    title = context.getString(R.string.weibo_sina_str);
                    break;
                case "10000":
                    title = context.getString(R.string.account_type_email);
                    break;
                case "10001":
                    title = context.getString(R.string.account_type_tel);
                    break;
                default:
                    break;
            }
        }
        return title;
    }
}
