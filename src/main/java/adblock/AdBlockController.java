/*
 * Decides whether a link opened from a web page should be blocked, based on the page the user
 * landed on and on the ad-block model held by the AdBlockManager singleton. setParams is called
 * with each newly loaded URL, and shouldBlock is called for each link followed from that page.
 * Each setParams call moves the previous URL into landUrl, along with its ctrl_type and root
 * domain, so that URL becomes the landing page for shouldBlock. shouldBlock works through numbered
 * rules in a fixed order and returns at the first one that applies. Most branches post a StatEvent
 * on EventBus whose code names the branch.
 */
package adblock;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ADBlockedModel;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

public final class AdBlockController {
    private AdBlockListener listener;
    private PageIndexProvider pageProvider;
    //以下参数供shouldBlock使用
    private String finalHost = null;
    /**
     * ctrl_type of the URL passed to the previous non-empty setParams call, which is the same URL
     * now held in landUrl. It is null if that URL had no ctrl_type parameter.
     */
    private String ctrlType = null;
    private String lastCtrlType = null;
    /**
     * URL from the previous non-empty setParams call. It stays null until setParams has run twice
     * with non-empty URLs, and while it is empty shouldBlock lets most links through.
     */
    private String landUrl = null;
    private String lastUrl = null;


    public AdBlockController setListener(AdBlockListener adBlockListener) {
        this.listener = adBlockListener;
        return this;
    }

    /**
     * A URL counts as blacklisted only if a model is loaded and one of its blacklist regexes
     * matches from the start of the URL. A hit also posts event t2221 with the landing URL.
     */
    private static boolean isBlacklisted(String url, String landUrl) {
        Uri uri = parseUri(url);
        boolean isBlocked = false;
        if (uri == null) return false;
        ADBlockedModel model = AdBlockManager.getInstance().getModel();
        if (model == null) return false;
        if (AdBlockController.matchesAny(uri, model.getBlacklist())) {
            EventBus.getDefault().post(new StatEvent("t2221", landUrl, url, "1"));
            isBlocked = true;
        }
        return isBlocked;
    }

    private static String getBlockTip(String url, Context ctx) {
        Uri uri = parseUri(url);
        if (uri == null) return null;
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) return null;
        StringBuilder sb = new StringBuilder("in getTip ");
        sb.append("scheme: ").append(scheme);
        if (TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https")) {
            return uri.getHost();
        } else {
            return ctx.getString(R.string.ad_block_web_open_app_tip);
        }
    }

    /**
     * Any exception from Uri.parse is printed and turned into null, so callers only need a null
     * check.
     */
    private static Uri parseUri(String url) {
        try {
            return Uri.parse(url);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Matches the same way as isBlacklisted, but against the whitelist and without posting an
     * event.
     */
    private static boolean isWhitelisted(String url) {
        Uri uri = parseUri(url);
        if (uri == null) return false;
        ADBlockedModel model = AdBlockManager.getInstance().getModel();
        if (model == null) return false;
        return AdBlockController.matchesAny(uri, model.getWhitelist());
    }

    static boolean matchesAny(@NonNull final Uri uri, @Nullable final List<String> regexList) {
        if (regexList != null && !regexList.isEmpty()) {
            StringBuilder s = new StringBuilder("isSpecifiedList ");
            s.append("matches size: ").append(regexList.size());
            for (String oneListRegex : regexList) {
                s = new StringBuilder("isSpecifiedList ");
                s.append("matches uri.toString(): ").append(uri.toString()).append(" oneListRegex: ").append(oneListRegex);
                if (android.text.TextUtils.isEmpty(oneListRegex)) continue;
                try {
                    boolean isOk = Pattern.compile(oneListRegex)
                            .matcher(uri.toString())
                            .lookingAt();
                    s = new StringBuilder("isSpecifiedList ");
                    s.append("matches uri.toString(): ").append(uri.toString()).append(" isOk: ").append(isOk).append(" oneListRegex: ").append(oneListRegex);
                    if (isOk) return true;
                } catch (Exception e) {
                    s = new StringBuilder("match fail : ");
                    s.append(e.getMessage());
                }
            }
        }
        return false;
    }

    private void logParams(String where, String fromWhere) {
        StringBuilder s = new StringBuilder(" \n");
        s.append("fromWhere: ").append(fromWhere).append(" \n");
        s.append(where).append(" ");
        s.append("mCtrlType: ").append(ctrlType).append(" ");
        s.append("mLastCtrlType: ").append(lastCtrlType).append(" ");
        s.append("mFinalHost: ").append(finalHost).append(" \n");
        s.append("mLastUrl: ").append(lastUrl).append(" \n");
        s.append("mLandUrl: ").append(landUrl).append(" \n");
        s.append("mLastCtrlType.matches(\"[0-9]+\"): ").append(lastCtrlType != null ? lastCtrlType.matches("[0-9]+") : "null");
    }

    /**
     * Plain prefix test against each entry in order. An empty array gives false.
     */
    private static boolean startsWithAny(@NonNull String[] targetArray, @NonNull String str) {
        for (String s : targetArray) {
            if (str.startsWith(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty URL is ignored and leaves all state unchanged. Example: after
     * setParams("A?ctrl_type=2") and then setParams("B"), ctrlType is "2", landUrl is A, finalHost
     * is A's root domain and lastUrl is B.
     */
    public void setParams(String lastUrl, String fromWhere) {
        if (TextUtils.isEmpty(lastUrl)) return;
        Map<?, ?> paramsMap = app.util.UrlUtils.parseUrlParams(lastUrl);
        String newCtrlType = (String) paramsMap.get("ctrl_type");
        // The shift must happen before lastCtrlType is overwritten, so ctrlType always lags one
        // call behind and belongs to the URL that becomes landUrl.
        ctrlType = lastCtrlType;
        lastCtrlType = newCtrlType;

        //如果有mLastUrl
        if (!TextUtils.isEmpty(this.lastUrl)) {
            // On the first call there is no previous URL, so landUrl and finalHost keep their old
            // values, null at first.
            landUrl = this.lastUrl;
            finalHost = adblock.UrlUtils.extractRootDomain(this.landUrl);
        }
        // Stored only after the old value has been used as the landing URL.
        this.lastUrl = lastUrl;
        logParams("setAdBlockParams", fromWhere);
    }

    //是否应该拦截
    public boolean shouldBlock(String url, Context ctx) {
        //1 SYLATO url 或者 第三方app打开的url, 有落地页时上报
        if (app.util.UrlUtils.isOwnSiteHost(url) || url.startsWith("zkopenthirdapp")) {
            // Only reports; it does not return, so the URL still goes through the rules below.
            if (!TextUtils.isEmpty(landUrl))
                EventBus.getDefault().post(new StatEvent("t0111", landUrl, url, "1"));
        }
        //2 没有落地页链接时, 第三方app或新窗口链接直接拦截
        if (TextUtils.isEmpty(landUrl) &&
                (url.contains("zkopenthirdapp") || url.contains("target=_new") || url.contains("target=_blank"))) {
            // Rule 2 runs before rule 3, so a "zkopenthirdapp" link is blocked when there is no
            // landing page and allowed once one exists.
            EventBus.getDefault().post(new StatEvent("t0112", landUrl, url, "1"));
            return true;
        }
        //3 第三方app打开的url、媒体指令url或ctrl_type=9 不走拦截逻辑 放行
        if (url.startsWith("zkopenthirdapp") || startsWithAny(new String[]{ "zkmedia://zk-cmd/logic/?_zkcmd=open_media&index=", "zkmedia://zk-cmd/logic/?_zkcmd=load_media&index=" }, url) || TextUtils.equals(ctrlType, "9")) {
            // The media-command prefixes must match from the start of the URL, while rule 2 above
            // used contains.
            return false;
        }
        //4 没有 mLandUrl 时放行
        if (TextUtils.isEmpty(landUrl)) {
            // From here on landUrl is known to be non-empty.
            return false;
        }
        //5-1 处理zaker url
        if (app.util.UrlUtils.isOwnSiteHost(url)) {
            // Sylato URLs are checked only against the blacklist. The ctrl_type rules and the
            // whitelist do not apply to them.
            return isBlacklisted(url, landUrl);
        }
        StringBuilder s = new StringBuilder(" shouldBlock ");
        s.append("mCtrlType: ").append(ctrlType).append(" ");
        s.append("mLandUrl: ").append(landUrl);
        //5-2 ctrl_type=1 或 host 在拦截列表中时拦截
        if (TextUtils.equals(ctrlType, "1") || AdBlockManager.getInstance().containsEntry(UrlUtils.getHost2(url))) {
            // ctrl_type "1" blocks every link that is not on the own site. Otherwise the link's
            // host must exactly equal an entry in AdBlockManager's list.
            return true;
        }
        //5-3 当前页面ctrl_type=2
        if (TextUtils.equals(ctrlType, "2")) {
            s = new StringBuilder(" ");
            s.append("mFinalHost: ").append(finalHost).append(" ");
            s.append("getRootDomain: ").append(adblock.UrlUtils.extractRootDomain(url));
            //链接的根域名与落地页根域名相同则放行
            if (TextUtils.equals(finalHost, adblock.UrlUtils.extractRootDomain(url))) {
                EventBus.getDefault().post(new StatEvent("t1211", landUrl, url, "1"));
                return false;
            } else {
                // A different root domain can still be allowed through the whitelist. Both allow
                // paths report t1211, and a block reports t1212.
                if (isWhitelisted(url)) {
                    EventBus.getDefault().post(new StatEvent("t1211", landUrl, url, "1"));
                    return false;
                }
                EventBus.getDefault().post(new StatEvent("t1212", landUrl, url, "1"));
                return true;
            }
        }
        //5-4 命中黑名单则拦截
        if (isBlacklisted(url, landUrl)) {
            // Under any ctrl_type other than "1" or "2", the blacklist alone decides.
            return true;
        }

        //6 其余url不拦截, 仅上报统计
        int pageNum = -1;
        if (pageProvider != null) {
            pageNum = pageProvider.getPageIndex();
        }
        Uri uri = parseUri(url);
        s = new StringBuilder(" ");
        s.append("pageNum: ").append(pageNum).append("url: ").append(url).append(" ");
        s.append("getTip: ").append(getBlockTip(url, ctx));
        if (uri != null) {
            // Event t2232 is posted only for URLs that parse. Unparsable URLs are still allowed,
            // but without an event.
            EventBus.getDefault().post(new StatEvent("t2232", landUrl, url, "1"));
        }
        return false;
    }
}
