package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.ThirdAppOpenHandler;

import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

import app.util.UrlParamUtils;

/**
 * 文章详情中链接（第三方 App、媒体）的统一处理器。
 * <p>
 * 职责：
 * <ul>
 *   <li>解析点击的链接，判定为「第三方 App / 类型 2 媒体 / 类型 3 媒体」之一；</li>
 *   <li>区分「即时分发」与「延迟双击超时 + 100ms 后分发」两种策略；</li>
 *   <li>对 1s 内的连续点击做重复点击抑制。</li>
 * </ul>
 */
public class ArticleLinkHandler {

    /** 上一次链接动作被执行的时间戳，用于 1 秒内重复点击拦截。0 表示当前无需拦截。 */
    @NonNull
    private final AtomicLong lastActionTime = new AtomicLong(0);

    /** 延迟分发所用的 Handler，null 表示当前无等待中的延迟任务。 */
    private Handler handler;

    /** 延迟分发任务，null 表示当前无等待中的延迟任务。 */
    private Runnable pendingTask;

    ArticleLinkHandler() {
    }

    /**
     * 解析后的链接动作类型 + 载荷。
     *
     * <ul>
     *   <li>{@link #type} 取值说明：
     *     <ul>
     *       <li>-1：空 noop；</li>
     *       <li>1：第三方 App 跳转，{@code payload} 为 {@link ADOpenModel}；</li>
     *       <li>2：{@code open_media} / {@code image} 链接，{@code payload} 为 {@link Integer} 类型索引；</li>
     *       <li>3：{@code load_media} / {@code loadBigImage} 链接，{@code payload} 为 {@link Integer} 类型索引。</li>
     *     </ul>
     *   </li>
     * </ul>
     *
     * @param <V> payload 的实际类型，由 {@link #type} 唯一决定
     */
    public static class ActionResult<V> {
        public final int type;
        public final V payload;

        ActionResult(int type, V payload) {
            this.type = type;
            this.payload = payload;
        }

        public boolean isNoop() {
            return type == -1;
        }

        @Override
        public String toString() {
            return "key: " + type;
        }
    }

    /**
     * 业务侧实现，接收最终需要分发出去的 {@link ActionResult}。
     */
    public interface ResultCallback {
        void onResult(@NonNull ActionResult actionResult);
    }

    /**
     * 处理一条链接 URL。
     *
     * @param url      原始 URL
     * @param context  当前页面所在的 Context（用于解析与生命周期判定）
     * @param callback 结果回调；为 null 时直接返回解析结果
     * @param delayed  false=立即执行回调，true=延迟双击超时 + 100ms 后执行回调
     * @return url 为空或 context 为 null 时返回 null；未命中时返回 null 或空 noop；
     *         callback 为 null 时返回解析结果；已分发或已安排延迟分发时返回空 noop
     */
    @Nullable
    ActionResult handleLink(String url, Context context, ResultCallback callback, boolean delayed) {
        if (TextUtils.isEmpty(url) || context == null) {
            return null;
        }
        // The click stamp is set here even on the delayed path. cancelPending clears it again.
        ActionResult result = this.resolveAction(url, context);
        if (result == null || result.isNoop()) {
            return result;
        }
        if (!delayed && callback != null) {
            callback.onResult(result);
            // The noop tells the caller the result was already delivered, so it must not act on it
            // again.
            return new ActionResult<>(-1, "");
        }
        if (callback == null) {
            // 调用方只需要决策结果，不需要主动分发。
            return result;
        }

        // 延迟分发：只保留最新一次待执行任务，回调以弱引用持有。
        final WeakReference<ResultCallback> callbackRef = new WeakReference<>(callback);
        final ActionResult pending = result;
        // Only the latest delayed result may fire, so an earlier task still waiting is dropped.
        if (this.handler != null && this.pendingTask != null) {
            this.handler.removeCallbacks(this.pendingTask);
            this.pendingTask = null;
            this.handler = null;
        }
        // The no-argument Handler binds to the calling thread's Looper, so handleLink must run on
        // a thread that has one. The callback later runs on that thread.
        this.handler = new Handler();
        this.pendingTask = new Runnable() {
            @Override
            public void run() {
                // The callback is held weakly. If it was collected, or the page became
                // unavailable, the result is silently dropped.
                if (callbackRef.get() != null
                        && !ArticleLinkHandler.isActivityUnavailable(context)) {
                    callbackRef.get().onResult(pending);
                }
            }
        };
        // With a 300 ms double-tap timeout, the callback fires after 400 ms.
        this.handler.postDelayed(this.pendingTask, ViewConfiguration.getDoubleTapTimeout() + 100L);
        return new ActionResult<>(-1, "");
    }

    /**
     * 取消等待中的延迟分发任务并重置重复点击基准。
     */
    public void cancelPending() {
        if (this.handler != null && this.pendingTask != null) {
            this.handler.removeCallbacks(this.pendingTask);
            this.pendingTask = null;
            this.handler = null;
        }
        this.lastActionTime.set(0);
    }

    /**
     * 完整的链接解析流程：
     * <ol>
     *   <li>生命周期/URL 预校验；</li>
     *   <li>1 秒内重复点击抑制；</li>
     *   <li>第三方 App（zkopenthirdapp）匹配；</li>
     *   <li>内部 URL（_zkcmd / gif_id / index）匹配；</li>
     *   <li>image / loadBigImage 尾缀匹配。</li>
     * </ol>
     *
     * @return 任一匹配命中则返回对应 ActionResult；页面不可用或重复点击时返回空 noop；否则返回 null
     */
    @Nullable
    private ActionResult<?> resolveAction(String url, Context context) {
        if (TextUtils.isEmpty(url) || context == null) {
            return null;
        }
        // This check runs before the stamp logic, so a click on an unavailable page neither sets
        // nor clears the stamp.
        if (isActivityUnavailable(context)) {
            return new ActionResult<>(-1, "");
        }
        // A second click within 1000 ms is swallowed and also clears the stamp, so only the one
        // right after a hit is blocked. Hit at t=0, blocked at t=400, the click at t=600 goes
        // through.
        if (this.lastActionTime.get() != 0L && System.currentTimeMillis() - this.lastActionTime.get() < 1000L) {
            this.lastActionTime.set(0L);
            return new ActionResult<>(-1, "");
        }
        // The third-app check comes first, so a zkopenthirdapp URL that also carries _zkcmd
        // parameters becomes type 1.
        ActionResult<?> actionResult = resolveThirdAppAction(url, context);
        if (actionResult != null) {
            this.lastActionTime.set(System.currentTimeMillis());
            return actionResult;
        }
        actionResult = parseActionFromUrl(url);
        if (actionResult != null) {
            this.lastActionTime.set(System.currentTimeMillis());
            return actionResult;
        }
        int imagePos = parseTrailingId(url, "image");
        if (imagePos != -1) {
            this.lastActionTime.set(System.currentTimeMillis());
            return new ActionResult<>(2, imagePos);
        }
        imagePos = parseTrailingId(url, "loadBigImage");
        if (imagePos != -1) {
            this.lastActionTime.set(System.currentTimeMillis());
            return new ActionResult<>(3, imagePos);
        }
        return null;
    }

    /**
     * 第三方 App 打开分支：仅当 URL 中包含 {@code zkopenthirdapp} 时由 {@link ThirdAppOpenHandler}
     * 尝试解析为 {@link ADOpenModel}。
     */
    @Nullable
    private static ActionResult<?> resolveThirdAppAction(@NonNull String url, Context context) {
        if (url.contains("zkopenthirdapp")) {
            ThirdAppOpenHandler handler = new ThirdAppOpenHandler(context);
            ADOpenModel openModel = handler.parseOpenModel(url, null);
            if (openModel != null) {
                return new ActionResult<>(1, openModel);
            }
        }
        return null;
    }

    /**
     * 内部 URL 的命令分发（索引取自 {@code gif_id} 第 9 位之后，否则取 {@code index}）：
     * <ul>
     *   <li>{@code _zkcmd=open_media} → 类型 2；</li>
     *   <li>{@code _zkcmd=load_media} → 类型 3。</li>
     * </ul>
     */
    @Nullable
    private static ActionResult<?> parseActionFromUrl(@NonNull String url) {
        HashMap<String, String> param = UrlParamUtils.parseUrlParams(url);
        if (param == null) {
            return null;
        }
        String rawId = param.get("index");
        String gifId = param.get("gif_id");
        // A gif_id of 9 or more characters replaces index. Its id is everything after the first 9
        // characters, so an 11-character gif_id ending in "12" gives 12. A gif_id of exactly 9
        // characters leaves an empty id and the whole match fails, even when index is set.
        if (!TextUtils.isEmpty(gifId) && gifId.length() >= 9) {
            rawId = gifId.substring(9);
        }
        int id = parseIdOrMinusOne(rawId);
        // Negative or unparsable ids stop the match before _zkcmd is looked at.
        if (id < 0) {
            return null;
        }
        String cmd = param.get("_zkcmd");
        if ("open_media".equals(cmd)) {
            return new ActionResult<>(2, id);
        }
        if ("load_media".equals(cmd)) {
            return new ActionResult<>(3, id);
        }
        return null;
    }

    /**
     * 解析 URL 最后一段形如 {@code baseKey + id} 的 id。
     *
     * @param url     原始 URL
     * @param baseKey 尾缀匹配键，如 {@code "image"} 与 {@code "loadBigImage"}
     * @return 解析出的 id；无法解析返回 -1
     */
    private static int parseTrailingId(@NonNull String url, @NonNull String baseKey) {
        // With no slash, lastIndexOf gives -1, so the key is compared from the start of the whole
        // URL.
        int lastIndex = url.lastIndexOf("/") + 1;
        // The strict ">" requires at least one character after the key, so ".../image" yields -1
        // while ".../image12" yields 12.
        boolean longEnough = url.length() > baseKey.length() + lastIndex;
        boolean matches = longEnough && url.substring(lastIndex, baseKey.length() + lastIndex).equals(baseKey);
        int id = -1;
        if (matches) {
            try {
                // Anything after the digits, such as a query string, makes parsing fail and the
                // result stays -1.
                id = Integer.valueOf(url.substring(baseKey.length() + lastIndex, url.length()));
            } catch (NumberFormatException exception) {
                exception.printStackTrace();
            }
        }
        return id;
    }

    private static int parseIdOrMinusOne(String value) {
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException exception) {
            return -1;
        }
    }

    /**
     * Activity 生命周期预校验：{@link BaseActivity} 正在 finishing 或生命周期状态为 5 时视为不可用。
     */
    private static boolean isActivityUnavailable(Context context) {
        // Contexts that are not a BaseActivity always count as available.
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            if (activity.isFinishing() || activity.getActivityLifeState() == 5) {
                return true;
            }
        }
        return false;
    }
}
