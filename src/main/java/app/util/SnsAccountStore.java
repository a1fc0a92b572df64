/*
 * Keeps a comma-joined list of account identifiers under a single key in AppSettings'
 * SharedPreferences. addAccount prepends to it, getAccounts returns the raw string, and the has*
 * checks split it and test for exact entries.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import app.config.AppSettings;

/**
 * 缓存数据存储
 */
public class SnsAccountStore {

    private final static String KEY_SNS_ACCOUNTS = "sns_third_account_key";

    /**
     * 添加账号到历史
     */
    public static boolean addAccount(Context context, String account) {
        // Null or empty accounts are rejected without writing anything.
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        AppSettings configs = AppSettings.getInstance(context);
        StringBuilder builder = new StringBuilder(account);
        // The new account goes first, so the string lists the newest entry first. Duplicates stay,
        // so adding "100000" twice stores "100000,100000".
        String exists = getAccounts(context);
        if (!TextUtils.isEmpty(exists)) {
            builder.append(",");
            builder.append(exists);
        }
        // commit writes synchronously and returns whether the write succeeded, and that result
        // becomes the method's return value.
        return configs.getPrefs().edit().putString(KEY_SNS_ACCOUNTS, builder.toString()).commit();
    }


    public static boolean clearAccounts(Context context) {
        AppSettings configs = AppSettings.getInstance(context);
        return configs.getPrefs().edit().remove(KEY_SNS_ACCOUNTS).commit();
    }


    /**
     * 获取所有账号
     * @return 各个厂商账号字符串，用“，”分割
     */
    public static String getAccounts(Context context) {
        AppSettings configs = AppSettings.getInstance(context);
        // Returns null when nothing has been stored yet.
        return configs.getPrefs().getString(KEY_SNS_ACCOUNTS, null);
    }

    public static boolean hasAccounts(Context context) {
        String allAccounts = getAccounts(context);
        if (TextUtils.isEmpty(allAccounts)) {
            return false;
        }
        // split drops trailing empty strings, so a stored "," gives an empty array and this
        // returns false. Any string with a non-empty entry returns true.
        String[] accountArray = allAccounts.split(",");
        List<String> accounts = Arrays.asList(accountArray);
        return !accounts.isEmpty();
    }

    public static boolean hasAccount400007(Context context) {
        String allAccounts = getAccounts(context);
        if (TextUtils.isEmpty(allAccounts)) {
            return false;
        }
        String[] accountArray = allAccounts.split(",");
        List<String> accounts = Arrays.asList(accountArray);
        // Matching is whole-entry and exact, so "4000071" does not match. A space next to a comma
        // would also prevent a match.
        return accounts.contains("400007");
    }

    public static boolean hasAccount100000(Context context) {
        String allAccounts = getAccounts(context);
        if (TextUtils.isEmpty(allAccounts)) {
            return false;
        }
        String[] accountArray = allAccounts.split(",");
        List<String> accounts = Arrays.asList(accountArray);
        return accounts.contains("100000");
    }

    public static boolean hasAccount400008(Context context) {
        String allAccounts = getAccounts(context);
        if (TextUtils.isEmpty(allAccounts)) {
            return false;
        }
        String[] accountArray = allAccounts.split(",");
        List<String> accounts = Arrays.asList(accountArray);
        return accounts.contains("400008");
    }
}
