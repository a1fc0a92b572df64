/*
 * Keeps one page timing open at a time: startPage opens it and endPage closes it, and each reports
 * to StatsManager. No page name is stored, so endPage closes whatever is open under the name it is
 * given.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;

public class PageTimer {
    private boolean started = false;
    private boolean idle = true;
    private Context context;

    public PageTimer(Context context) {
        this.context = context;
    }
    public void endPage(String pageName) {
        // Ignored when there is no context, nothing is open, or the name is null or empty.
        if (context == null || !started || idle || TextUtils.isEmpty(pageName)) {
            return;
        }
        idle=true;
        started=false;
        StatsManager.getInstance().onPageEnd(context,pageName);
        new StringBuilder().append("onTabPageTime   .. End .. : ").append(pageName);
    }

    public void startPage(String pageName) {
        // Ignored while a page is open, so startPage("A") followed by startPage("B") reports only
        // A.
        if (context == null || started || !idle || TextUtils.isEmpty(pageName)) {
            return;
        }
        started = true;
        idle = false;
        StatsManager.getInstance().onPageStart(context,pageName);
        new StringBuilder().append("onTabPageTime   == Start == : ").append(pageName);
    }
}
