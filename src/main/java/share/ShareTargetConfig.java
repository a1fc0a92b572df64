/*
 * Holds fixed tables of share targets: a map from package to activity class name, and a list of
 * packages that receive HTML content directly. SharePanel makes a new instance for each tap and
 * only asks isDirectSharePackage.
 */
package share;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareTargetConfig {
    /**
     * Some entries carry an empty activity name, so the map holds empty strings for those
     * packages.
     */
    public final String[][] shareTargets = {new String[]{"com.tencent.mm", "com.tencent.mm.ui.tools.AddFavoriteUI"}, new String[]{"com.douban.frodo", "com.douban.shuo.app.Post"}, new String[]{"cn.wiz.note", "cn.wiz.note.WizNoteNewActivity"}, new String[]{"com.youdao.note", "com.youdao.note.activity2.ActionSendActivity"}, new String[]{"com.snda.inote", "com.snda.inote.activity.NoteEditActivity"}, new String[]{"cn.wbto.weibo", "cn.wbto.weibo.ui.BlogInputActivity"}, new String[]{"com.sohu.kan", "com.sohu.suishenkan.activity.ReadItLater"}, new String[]{"com.twitter.android", ""}, new String[]{"com.facebook.katana", ""}, new String[]{"wind.android", ""}};
    /**
     * Built from shareTargets; a repeated package would keep the last activity, but none repeats
     * here.
     */
    HashMap<String, String> packageActivities = new HashMap<>();
    public final String[] directSharePackages = {"com.youdao.note"};
    ArrayList<String> directSharePackageList;

    public ShareTargetConfig() {
        int i = 0;
        while (true) {
            if (i >= this.shareTargets.length) {
                break;
            }
            this.packageActivities.put(this.shareTargets[i][0], this.shareTargets[i][1]);
            i++;
        }
        this.directSharePackageList = new ArrayList<>();
        int i2 = 0;
        while (true) {
            if (i2 >= this.directSharePackages.length) {
                return;
            }
            this.directSharePackageList.add(this.directSharePackages[i2]);
            i2++;
        }
    }

    /**
     * Exact, case-sensitive match against the list; a null name returns false because the list
     * holds no nulls.
     */
    public boolean isDirectSharePackage(String packageName) {
        return this.directSharePackageList.contains(packageName);
    }
}
