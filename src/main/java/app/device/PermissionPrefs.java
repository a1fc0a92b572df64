/*
 * Keeps the permissions the user refused as one comma-separated string in SharedPreferences, plus
 * a single local-tab flag. Each set operation reads the string into a HashSet, changes it and
 * writes it back through saveIgnoredPermissions, so the stored string is the only state. The
 * instance is a lazily built singleton over a PrefsCache file.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.SYLATOApplication;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import permission.PermissionHelper;

public class PermissionPrefs {

    private static volatile PermissionPrefs instance;
    private static final String PREFS_FILE_NAME = "permission_data_preferences_name";
    /**
     * 存放被拒绝的权限，以逗号分隔
     */
    private static final String KEY_IGNORE = "IgnorePermission";
    private static final String KEY_IS_LOCAL_TAB_PERMITTED = "GDCaLocalTabPermission";

    @NonNull
    private final SharedPreferences prefs;

    private PermissionPrefs(Context context) {
        prefs = PrefsCache.getPreferences(context, PREFS_FILE_NAME);
    }

    public static PermissionPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (PermissionPrefs.class) {
                if (instance == null) {
                    instance = new PermissionPrefs(context);
                }
            }
        }
        return instance;
    }

    /**
     * 添加被拒绝的权限
     * @param permission String
     */
    public void addIgnoredPermission(String permission){
        // Exceptions are swallowed, so a failed add leaves the stored set unchanged. Adding a
        // duplicate changes nothing.
        try {
            Set<String> set = getIgnoredPermissions();
            set.add(permission);
            saveIgnoredPermissions(set);
        } catch (Exception ignored) {
            // No-op
        }
    }

    /**
     * 删除已经允许的权限
     */
    public void removeGrantedPermissions() {
        // Keeps only permissions that PermissionHelper.isGranted reports as not granted. A
        // permission granted in the meantime drops out of the list here.
        Set<String> set = getIgnoredPermissions();
        Set<String> newSet = new HashSet<>(set.size());
        for (String permission : set) {
            if (!PermissionHelper.isGranted(SYLATOApplication.getInstance(), permission)) {
                newSet.add(permission);
            }
        }
        saveIgnoredPermissions(newSet);
    }

    /**
     * 获取被拒绝的权限
     * @return Set<String>
     */
    Set<String> getIgnoredPermissions() {
        String permissionStr = prefs.getString(KEY_IGNORE, "");
        // An empty stored string splits into one empty entry, and a trailing comma adds no entry:
        // "a,b," gives {a, b}.
        String[] perms = permissionStr.split(",");
        Set<String> set = new HashSet<>(perms.length + 1);
        Collections.addAll(set, perms);
        return set;
    }

    public boolean isIgnored(String permission) {
        for (String str : getIgnoredPermissions()) {
            if (str.equals(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 删除被拒绝的权限
     * @param permission String
     */
    public void removeIgnoredPermission(String permission){
        try {
            Set<String> set = getIgnoredPermissions();
            set.remove(permission);
            saveIgnoredPermissions(set);
        }catch (Exception ignored){
            // No-op
        }
    }

    /**
     * 保存拒绝权限
     * @param set Collection<String>>
     */
    void saveIgnoredPermissions(Collection<String> set) {
        // Empty entries are skipped and every entry is followed by a comma. {a, b} is stored as
        // "a,b," in HashSet order, and an empty set as an empty string.
        StringBuilder ignores = new StringBuilder();
        for (String str : set) {
            if (TextUtils.isEmpty(str)) {
                continue;
            }
            ignores.append(str);
            ignores.append(",");
        }
        prefs.edit().putString(KEY_IGNORE, ignores.toString()).apply();
    }

    public boolean isLocalTabPermitted() {
        // False until setLocalTabPermitted has stored a value.
        return prefs.getBoolean(KEY_IS_LOCAL_TAB_PERMITTED, false);
    }

    /**
     * 来源本地频道权限
     */
    public void setLocalTabPermitted(boolean localTabPermit) {
        prefs.edit().putBoolean(KEY_IS_LOCAL_TAB_PERMITTED, localTabPermit).apply();
    }
}
