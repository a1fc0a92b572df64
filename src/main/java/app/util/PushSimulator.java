/*
 * Debug helpers for faking pushes and pointing the app at development settings. sendTestPush posts
 * a canned notification, or for id 3 sends four sample push models one second apart on a pool
 * thread. showPushSimulationDialog lets a developer paste or fill a JSON push, which isJson checks
 * before it is handed to PushArriveTask. The other helpers read preference overrides for the
 * device and user ids, return fixed endpoint URLs, detect a development base URL and force https
 * on own-site push links through toHttpsUrl.
 */
package app.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;
import com.zalrito.SYLATO_Phone.view.components.CustomToast;
import com.zalrito.SYLATO_Phone.view.pushpro.PushArriveTask;
import com.zalrito.SYLATO_Phone.view.pushpro.PushSender;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.config.AppSettings;
import app.device.AppConfig;
import app.device.DeviceParams;
import app.device.PrefsCache;
import app.executor.ThreadPoolManager;
import app.image.ThemeSettings;
import imageutil.ImageLoaderHelper;
import skin.theme.SkinDownloadTask;

import in.srain.cube.cache.DiskFileUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Debug push simulation helper class.
 * For development and debugging purpose only.
 */
public class PushSimulator {

    /**
     * 新建人造推送通知.
     */
    public static void sendTestPush(Context context, int push_id) {
        // The id picks the path: 0 posts a timed notification, 1 and any unmatched id post the
        // same text at once with no image, 2 loads a picture first, and 3 sends sample models
        // through PushSender.
        switch (push_id) {
            case 0:
                // Cases 0, 1, 2 and default pass the same id 233 and the same three leading
                // strings, so they differ only in how and when the notification is shown.
                NotificationHelper.showTimedNotification(context, 233,
                        "testtesttest", "(测试)汤唯宣布怀孕：等小猴子的到来",
                        "汤唯发布消息，称自己已怀孕：\u201c各位亲朋好友，秦勇和汤汤开春来报喜，我们正在等一只调皮小猴子的到来。\u201d",
                        null, false);
                break;
            case 1:
                NotificationHelper.showNotification(context, 233,
                        "testtesttest", "(测试)汤唯宣布怀孕：等小猴子的到来",
                        "汤唯发布消息，称自己已怀孕：\u201c各位亲朋好友，秦勇和汤汤开春来报喜，我们正在等一只调皮小猴子的到来。\u201d",
                        null, false, System.currentTimeMillis(), false, null);
                break;
            case 2:
                // All three callbacks post a notification, so a failed or cancelled download still
                // shows one; only onLoadingComplete passes the loaded bitmap as the last argument.
                ImageLoaderHelper.loadImage("http://res2.news.example/201709/59af98301bc8e0480f000000_320.jpg", new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        NotificationHelper.showNotification(context, 233,
                                "testtesttest", "(测试)汤唯宣布怀孕：等小猴子的到来",
                                "汤唯发布消息，称自己已怀孕：\u201c各位亲朋好友，秦勇和汤汤开春来报喜，我们正在等一只调皮小猴子的到来。\u201d",
                                (PendingIntent) null, false, System.currentTimeMillis(), false, loadedImage);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        NotificationHelper.showNotification(context, 233,
                                "testtesttest", "(测试)汤唯宣布怀孕：等小猴子的到来",
                                "汤唯发布消息，称自己已怀孕：\u201c各位亲朋好友，秦勇和汤汤开春来报喜，我们正在等一只调皮小猴子的到来。\u201d",
                                (PendingIntent) null, false, System.currentTimeMillis(), false, null);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        NotificationHelper.showNotification(context, 233,
                                "testtesttest", "(测试)汤唯宣布怀孕：等小猴子的到来",
                                "汤唯发布消息，称自己已怀孕：\u201c各位亲朋好友，秦勇和汤汤开春来报喜，我们正在等一只调皮小猴子的到来。\u201d",
                                (PendingIntent) null, false, System.currentTimeMillis(), false, null);
                    }
                }, context);
                break;
            case 3:
                // The four models share type "a", page "1" and badge "1" and differ only in
                // summary, title, key and article URL, so they can be told apart when they arrive.
                PushDataModel pushDataModel1 = new PushDataModel();
                pushDataModel1.setPushSummaries("这是第1条DEBUG PUSH的内容。");
                pushDataModel1.setType("a");
                pushDataModel1.setPage("1");
                pushDataModel1.setPushTitle("第1条DEBUG PUSH");
                pushDataModel1.setPushPk("5570057a9490cbd71a0000a2");
                pushDataModel1.setBadge("1");
                pushDataModel1.setArticleStaticUrl("http://push.news.example/push/2pY.htm");
                PushDataModel pushDataModel2 = new PushDataModel();
                pushDataModel2.setPushSummaries("这是第2条DEBUG PUSH的内容。");
                pushDataModel2.setType("a");
                pushDataModel2.setPage("1");
                pushDataModel2.setPushTitle("第2条DEBUG PUSH");
                pushDataModel2.setPushPk("5570057a9490cbd71a0000a3");
                pushDataModel2.setBadge("1");
                pushDataModel2.setArticleStaticUrl("http://push.news.example/push/bPa.htm");

                PushDataModel pushDataModel3 = new PushDataModel();
                pushDataModel3.setPushSummaries("这是第3条DEBUG PUSH的内容。");
                pushDataModel3.setType("a");
                pushDataModel3.setPage("1");
                pushDataModel3.setPushTitle("第3条DEBUG PUSH");
                pushDataModel3.setPushPk("5570057a9490cbd71a0000a4");
                pushDataModel3.setBadge("1");
                pushDataModel3.setArticleStaticUrl("http://push.news.example/push/bPb.htm");

                PushDataModel pushDataModel4 = new PushDataModel();
                pushDataModel4.setPushSummaries("这是第4条DEBUG PUSH的内容。");
                pushDataModel4.setType("a");
                pushDataModel4.setPage("1");
                pushDataModel4.setPushTitle("第4条DEBUG PUSH");
                pushDataModel4.setPushPk("5570057a9490cbd71a0000a5");
                pushDataModel4.setBadge("1");
                pushDataModel4.setArticleStaticUrl("http://push.news.example/push/bPc.htm");

                // Kept in a final array so the anonymous Runnable below can capture it.
                final PushDataModel[] models = new PushDataModel[]{pushDataModel1, pushDataModel2, pushDataModel3, pushDataModel4};

                // Sending runs on a pool thread because the loop sleeps one second after each
                // model, about four seconds in all, which would otherwise block the caller.
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (PushDataModel model : models) {
                            // The push config is fetched again for every model, through the same
                            // captured context.
                            Context poolContext = context;
                            PushSender.sendPush(poolContext, model, PushSender.getPushConfig(poolContext));
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                break;

            default:
                NotificationHelper.showNotification(context, 233,
                        "testtesttest", "(测试)汤唯宣布怀孕：等小猴子的到来",
                        "汤唯发布消息，称自己已怀孕：\u201c各位亲朋好友，秦勇和汤汤开春来报喜，我们正在等一只调皮小猴子的到来。\u201d",
                        null, false, System.currentTimeMillis(), false, null);
                break;
        }

    }

    /**
     * Resets the forced-skin values in ThemeSettings, setting the cancelled and current keys to
     * empty and the custom skin to null. It then starts a SkinDownloadTask with null and zero
     * arguments.
     */
    public static void refreshData(Context context) {
        ThemeSettings themeSettings = new ThemeSettings(context);
        themeSettings.saveCancelledForcePk("");
        themeSettings.saveCurrentForcePk("");
        themeSettings.saveForceCustomSkin(null);
        new SkinDownloadTask(context, null, 0, 0).execute(new Void[0]);
    }

    /**
     * Accepts only non-empty text that parses as a JSON object. A JSON array, a bare value or
     * malformed text returns false, and the parse error is printed.
     */
    private static boolean isJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            new JSONObject(json);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A "udid" string saved in the preferences opened here takes precedence; otherwise the udid
     * held by DeviceParams is returned.
     */
    public static String getUdid(@NonNull Context context) {
        DeviceParams deviceParams = DeviceParams.getInstance();
        return PrefsCache.getPreferences(context, "asdasd").getString("udid", deviceParams.udid);
    }

    /**
     * Uses the same override scheme and the same preferences as getUdid, falling back to the login
     * uid from AppSettings.
     */
    public static String getUid(@NonNull Context context) {
        String currentUid = AppSettings.getInstance(context).getLoginUid();
        return PrefsCache.getPreferences(context, "asdasd").getString("uid", currentUid);
    }

    /**
     * This getter and the other URL getters return fixed strings and read no configuration.
     */
    public static String getHelpDocUrl() {
        return "http://203.0.113.58/app-carapi.news.example/news/report/helpDoc.html";
    }

    public static String getFavoriteUrl() {
        return "http://203.0.113.58/search.news.example/favorite/";
    }

    public static String getFeedbackUrl() {
        return "http://203.0.113.58/app-carapi.news.example/news/feedback.php";
    }

    public static String getSearchApiUrl() {
        return "http://203.0.113.58/search.news.example/api/";
    }

    /**
     * Stamps data.push_id with the current time in milliseconds as a string, so each filled
     * template carries a fresh id; a reading of 1234567 ms gives "1234567". If the text does not
     * parse or has no "data" object, the exception is caught and the input comes back unchanged.
     */
    private static String addPushId(String content) {
        try {
            JSONObject json = new JSONObject(content);
            JSONObject data = json.getJSONObject("data");
            long t = System.currentTimeMillis();
            data.put("push_id", String.valueOf(t));
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return content;
        }
    }

    public static String resolvePushUrl(String url) {
        return toHttpsUrl(url);
    }

    /**
     * A null context, an empty URL or a URL without the push path comes back unchanged; only push
     * links go through toHttpsUrl.
     */
    public static String rewritePushUrl(String url, Context context) {
        new StringBuilder().append("SYLATOApplication.DEBUG:SYLATOApplication.DEBUG:").append(SYLATOApplication.isMainProcess);
        if (context == null) {
            return url;
        }
        if (!TextUtils.isEmpty(url) && url.contains("push.news.example/push")) {
            return toHttpsUrl(url);
        }
        return url;
    }

    public static String toHttpsUrl(String urlString) {
        if (UrlUtils.isOwnSiteUrl(urlString, true) && !UrlUtils.isMediaUrl(urlString)) {
            urlString = urlString.replaceFirst("^((https|http)?://)", "https://");
        }
        return urlString;
    }

    /**
     * A null or empty baseUrl gives false; otherwise the result is true when baseUrl contains
     * either development host string.
     */
    public static boolean isDevServer() {
        return !TextUtils.isEmpty(AppConfig.baseUrl) && (AppConfig.baseUrl.contains("203.0.113.58") || AppConfig.baseUrl.contains("dev58.news.example"));
    }

    public static String getDiscussionTabInfoUrl() {
        return "http://203.0.113.58/dis.news.example/api/discussion_tab_info.php";
    }

    private static void fillTemplate(Activity activity, EditText editContent, View view) {
        // The asset template is shown with a fresh push_id; if it does not parse, the raw template
        // text is shown instead.
        String template = DiskFileUtils.readAssert(activity, "push_simulation_template.json");
        editContent.setText(addPushId(template));
    }

    private static void clearText(EditText editContent, View view) {
        editContent.setText("");
    }

    /**
     * Valid text is forwarded exactly as typed; invalid JSON only shows a toast. This runs from
     * the positive button of a plain AlertDialog, which closes after the click either way, so the
     * typed text is lost on error.
     */
    private static void submitPushJson(EditText editContent, Activity activity, DialogInterface dialog, int m) {
        String message = editContent.getText().toString();
        if (!isJson(message)) {
            new CustomToast(activity).show(activity.getString(R.string.push_simulation_error_toast), Toast.LENGTH_SHORT, Gravity.BOTTOM);
            return;
        }
        Intent pushIntent = new Intent(activity, PushArriveTask.class);
        // The whole JSON travels as one string extra under this key.
        pushIntent.putExtra("push_arrive_message_key", message);
        PushArriveTask.start(activity, pushIntent);
    }

    /**
     * Builds the input dialog: Fill loads the template, Clear empties the editor, the positive
     * button submits and the neutral button only closes. setCancelable(false) stops the back key
     * and outside touches from dismissing it, so one of the two buttons must be used.
     */
    public static void showPushSimulationDialog(final Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_push_simulation_input, null);
        final EditText editContent = view.findViewById(R.id.edit_content);
        view.findViewById(R.id.btn_fill).setOnClickListener(v -> fillTemplate(activity, editContent, v));
        view.findViewById(R.id.btn_clear).setOnClickListener(v -> clearText(editContent, v));

        new AlertDialog.Builder(activity)
                .setTitle(R.string.push_simulation_json_title)
                .setView(view)
                .setPositiveButton(R.string.sylato_permission_dialog_ok2, (dialog, m) -> submitPushJson(editContent, activity, dialog, m))
                .setNeutralButton(R.string.sylato_permission_dialog_cancel, null).setCancelable(false).show();
    }
}
