/*
 * Turns a cover ad's play model into the action a tap on the cover starts. showAd reads open_type
 * and either calls the matching ActionRouter method or a private helper, then decides whether to
 * finish the host activity. The activity is held only through a WeakReference, so every path calls
 * get() again and skips activity work when it returns null. For deep links, setDspAttribution must
 * be called before showAd if ClickParams should be filled, and the attempt is bracketed by tracker
 * lists scheduled through StatisticsScheduler. openApp sets confirmShown, and showAd reads it
 * right after the call to decide whether to finish now.
 */
package com.zalrito.SYLATO_Phone.view.cover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdOpenInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdPlayModel;
import com.zalrito.SYLATO_Phone.model.apimodel.DSPStatModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebShowInfoModelModel;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallHandler;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallStats;

import ads.ActionRouter;
import app.stat.StatisticsScheduler;
import app.touch2.ClickParams;
import ui.dialog.ConfirmDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class CoverAdOpener {

    /**
     * Built from the constructor's activity and used by every open path, including the app branch,
     * which receives it as a parameter.
     */
    @NonNull
    private final ActionRouter actionHandler;

    /**
     * Read only by openDeepLink to fill ClickParams before links are substituted; null skips the
     * fill.
     */
    @Nullable
    private DspInstallStats dspAttribution;

    /**
     * Weak, so each user calls get() and skips finishing, starting or titling when the activity
     * has been collected.
     */
    private WeakReference<Activity> activityRef;

    @NonNull
    private final CoverAdPlayModel coverAdModel;

    public CoverAdOpener(@NonNull CoverAdPlayModel coverAdModel, @NonNull Activity activity) {
        this.coverAdModel = coverAdModel;
        this.actionHandler = new ActionRouter(activity);
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * True once openApp has shown its confirm dialog; closing that dialog closes the cover.
     */
    private boolean confirmShown;

    public boolean isConfirmShown() {
        return confirmShown;
    }

    public String getOpenConfirm() {
        return coverAdModel.getOpen_confirm();
    }

    public String getWebUrl() {
        return coverAdModel.getWeb_url();
    }

    /**
     * 按钮位置
     */
    public enum ButtonPosition {
        EMPTY("0"),//这一类号为0的按钮不用显示
        RIGHT_TOP("1"),//右上
        RIGHT_BOTTOM("2"),//右下
        LEFT_BOTTOM("3"),//左下
        LEFT_TOP("4"),//左上
        CENTER_BOTTOM("5"),//中下
        ;
        /**
         * These codes are compared with the button-position string in CoverLayout.getButtonsRect.
         * EMPTY, RIGHT_TOP and any unknown code have no branch there and get its default top-right
         * placement.
         */
        private final String value;

        ButtonPosition(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
    /**
     * 计算targetUrl
     */
    private String getTargetUrl() {
        // app and new_app open down_url, and every other type, null included, opens web_url.
        // Calling equals on the literal lets a null open_type fall to the else branch.
        String targetUrl;
        if ("app".equals(coverAdModel.getOpen_type()) || "new_app".equals(coverAdModel.getOpen_type())) {
            targetUrl = coverAdModel.getDown_url();
        } else {
            targetUrl = coverAdModel.getWeb_url();
        }
        return targetUrl;
    }

    @Nullable
    private ArrayList<String> getDeepLinkFailedTrackerUrls() {
        // The three tracker getters share this walk, returning null when either the stat model or
        // its DSP stat info is missing. They differ only in which list they return at the end.
        SpecialInfoModel statModel = coverAdModel.getStatModel();
        if (statModel == null) {
            return null;
        }
        DSPStatModel dspStatInfo = statModel.getDspStatInfo();
        if (dspStatInfo == null) {
            return null;
        }
        return dspStatInfo.getDeepLinkFailedTrackers();
    }

    @Nullable
    private ArrayList<String> getDeepLinkSuccessTrackerUrls() {
        SpecialInfoModel statModel = coverAdModel.getStatModel();
        if (statModel == null) {
            return null;
        }
        DSPStatModel dspStatInfo = statModel.getDspStatInfo();
        if (dspStatInfo == null) {
            return null;
        }
        return dspStatInfo.getDeepLinkSuccessTrackers();
    }

    @Nullable
    private ArrayList<String> getDeepLinkTrackerUrls() {
        SpecialInfoModel statModel = coverAdModel.getStatModel();
        if (statModel == null) {
            return null;
        }
        DSPStatModel dspStatInfo = statModel.getDspStatInfo();
        if (dspStatInfo == null) {
            return null;
        }
        return dspStatInfo.getDeepLinkTrackers();
    }

    /**
     * 通过指定的 DeepLink 打开目标应用，如果无法打开，则打开 Url
     */
    private void openDeepLink() {
        // Clears parameters left from an earlier click, so only this ad's attribution, if any, is
        // substituted into the links.
        ClickParams.clear();
        if (dspAttribution != null) {
            ClickParams.fillParams(dspAttribution);
        }

        SpecialInfoModel sim = new SpecialInfoModel();
        // Both the fallback model and the intent built below use the substituted links.
        sim.setDeepLink(ClickParams.applyReplacements(coverAdModel.getDeepLink()));
        sim.setWeb_url(ClickParams.applyReplacements(coverAdModel.getWeb_url()));
        sim.setNeedUserInfo(coverAdModel.getNeedUserInfo());

        // 打开前发送的链接
        StatisticsScheduler.getInstance(SYLATOApplication.getInstance())
                .scheduleAll(getDeepLinkTrackerUrls());

        // Becomes true when a deep-link intent was built and started, or when handleSpecialInfo
        // reports that it handled the model. Exactly one of the success or failed tracker lists is
        // then scheduled.
        boolean isSuccess = false;
        Activity act = activityRef.get();
        if (act != null) {
            Intent deepLinkIntent = DspInstallHandler.buildDeepLinkIntent(act, sim.getDeepLink(), coverAdModel.getAdSource());
            // A null intent, or a collected activity above, leaves isSuccess false so the web
            // fallback below runs.
            if (deepLinkIntent != null) {
                act.startActivity(deepLinkIntent);
                isSuccess = true;
            }
        }

        // 如果无法打开目标应用，则打开 Url
        if (!isSuccess) {
            isSuccess = actionHandler.handleSpecialInfo(sim);
        }

        if (isSuccess) {
            // 成功回调
            StatisticsScheduler.getInstance(SYLATOApplication.getInstance())
                    .scheduleAll(getDeepLinkSuccessTrackerUrls());
        } else {
            // 失败回调
            StatisticsScheduler.getInstance(SYLATOApplication.getInstance())
                    .scheduleAll(getDeepLinkFailedTrackerUrls());
        }

        // Cleared again so this ad's substitutions do not carry over to later ClickParams use.
        ClickParams.clear();
    }

    /**
     * Takes effect only for a later deep_link open; null is accepted and skips
     * ClickParams.fillParams.
     */
    public void setDspAttribution(DspInstallStats dspAttribution) {
        this.dspAttribution = dspAttribution;
    }

    /**
     * 打开APP方法
     */
    private void openApp(final ActionRouter actionRouter) {
        // With a non-empty open_confirm the open waits for the user to press yes; "No" opens
        // nothing. Either way the cover closes with the dialog. Without it the open happens at once.
        String open_confirm = getOpenConfirm();
        Activity act = activityRef.get();
        //需要弹窗
        if (open_confirm != null && !open_confirm.equals("")) {
            ConfirmDialog dialog = new ConfirmDialog(act);
            // Set before the dialog shows, because showAd checks it as soon as openApp returns and
            // then leaves the activity open.
            confirmShown = true;
            dialog.setOnDismissListener(d -> {
                // Reads the weak reference again at dismiss time instead of reusing act, since the
                // activity may be gone while the dialog is up.
                Activity current = activityRef.get();
                if (current != null) {
                    current.finish();
                }
            });
            dialog.showDialog();
            dialog.setMessage(open_confirm);
            dialog.setTitle(act.getString(R.string.exit));
            dialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onClickYes(View view) {
                    // The same call as the no-confirm branch below, deferred until the yes press.
                    actionRouter.openAppOrUrl(null, getWebUrl(), getTargetUrl());
                }

                @Override
                public void onClickNo(View view) {

                }

                @Override
                public void onClickCheck(boolean isCheck, View view) {

                }
            });
        } else {
            actionRouter.openAppOrUrl(null, getWebUrl(), getTargetUrl());
        }
    }

    /**
     * 文章拾取广告关闭逻辑
     */
    private void finishWithBlockResult() {
        Intent articlePickIntent = new Intent();
        Bundle articlePickBundle = new Bundle();
        CoverAdOpenInfoModel coverAdOpenInfoModel = getCoverAdOpenInfoModel();
        Activity act = activityRef.get();
        // If either the open-info model or the activity is missing, no result is set and the
        // activity stays open.
        if (coverAdOpenInfoModel != null && act != null) {
            //设置返回参数
            //设置result
            new StringBuilder().append(coverAdOpenInfoModel.getData_type()).append("  ");
            articlePickBundle.putString("pk", coverAdOpenInfoModel.getPk());
            articlePickBundle.putString("title", coverAdOpenInfoModel.getTitle());
            articlePickBundle.putString("api_url", coverAdOpenInfoModel.getApi_url());
            articlePickBundle.putString("data_type", coverAdOpenInfoModel.getData_type());
            articlePickIntent.putExtras(articlePickBundle);
            // The extras go back to whoever started this activity for a result, under result code
            // 10001. overridePendingTransition must follow finish to apply to this exit.
            act.setResult(10001, articlePickIntent);
            act.finish();
            act.overridePendingTransition(R.anim.c_to_b_of_in, R.anim.c_to_b_of_out);
        }
    }

    /**
     * 主题拾取广告关闭逻辑
     */
    private void openTopic() {
        // Copies the open-info fields into a BlockInfoModel and opens it by pk. With no open-info
        // model it returns without opening or finishing.
        CoverAdOpenInfoModel coverAdOpenInfoModel = getCoverAdOpenInfoModel();
        if (coverAdOpenInfoModel == null) {
            return;
        }
        BlockInfoModel block = new BlockInfoModel();
        block.setPk(coverAdOpenInfoModel.getPk());
        block.setTitle(coverAdOpenInfoModel.getTitle());
        block.setApi_url(coverAdOpenInfoModel.getApi_url());
        block.setData_type(coverAdOpenInfoModel.getData_type());
        actionHandler.openFeatureWithPk(block, null);
        Activity act = activityRef.get();
        if (act != null) {
            act.finish();
        }

    }

    /**
     * 打开周末应用，传递cover card结构中的weekend字段
     *
     * @param actionRouter {@link ActionRouter}的实例
     */
    private void openWeekend(ActionRouter actionRouter) {
        // A null router returns without finishing the activity.
        if (actionRouter == null) {
            return;
        }
        actionRouter.openWeekend(coverAdModel.getWeekend());
        Activity act = activityRef.get();
        if (act != null) {
            act.finish();
        }
    }

    /**
     * 打开广告类型
     * 有广告打开返回true 否则返回false
     */
    public boolean showAd() {
        //日志记录
        new StringBuilder().append("showAd type==").append(getOpenType());
        // Computed up front, but only the safari and web branches use it.
        String targetUrl = getTargetUrl();
        String type = getOpenType();
        Activity act = activityRef.get();
        // A collected activity or an empty type opens nothing and reports false.
        if (act == null || TextUtils.isEmpty(type)) {
            return false;
        }

        // safari, web and app without a confirm text finish the activity here; app with a confirm
        // text (when its dialog closes), topic, weekend and deep_link close it in their helpers or
        // not at all; the rest leave it open.
        switch (type) {
            case "safari":
                actionHandler.openSafari(targetUrl, isNeedUserInfo());
                act.finish();
                break;
            case "app":
            case "new_app":
                openApp(actionHandler);
                // When a confirm dialog appeared, finishing is left to its dismiss listener.
                if (!confirmShown) {
                    act.finish();
                }
                break;
            case "a":
                // Only the article is copied into the ADOpenModel before executeAdOpen.
                ADOpenModel adOpenModel = new ADOpenModel();
                adOpenModel.setArticle(coverAdModel.getArticle());
                actionHandler.executeAdOpen(adOpenModel, "Cover", null);
                break;
            case "web":
                actionHandler.openWebUrlDefault(targetUrl, isNeedUserInfo(), getWebShowArg());
                act.finish();
                break;
            case "topic": // 主题
                openTopic();
                break;
            case "weekend":
                openWeekend(actionHandler);
                break;
            case "post":
                actionHandler.openGroupPostWithPos(coverAdModel.getGroupPostModel(), "Cover", null);
                break;
            case "live":
                actionHandler.openLive(coverAdModel.getLive());
                break;
            case "discussion":
                actionHandler.openPostList(coverAdModel.getTopicModel());
                break;
            case "deep_link":
                openDeepLink();
                break;
            //文章拾取广告关闭逻辑
            case "block":
                finishWithBlockResult();
                break;
            default:
                // Unknown types serialize the whole play model with Gson, parse it back with
                // org.json into an ADOpenModel, and return whatever dispatchOpenModel decides. Any
                // exception in these steps is swallowed and reported as false.
                try {
                    adOpenModel = new ADOpenModel();
                    Gson gson = new GsonBuilder().create();
                    String openModelJsonString = gson.toJson(coverAdModel);
                    JSONObject jsonObject = new JSONObject(openModelJsonString);
                    adOpenModel.fillWithJSONObject(jsonObject);
                    return actionHandler.dispatchOpenModel(adOpenModel, "Cover", null);
                } catch (Exception ignored) {
                }
                return false;
        }
        // Every named case reports true, even when its helper opened nothing, such as topic
        // without open-info or block without an activity.
        return true;
    }


    /**
     * 打开类型
     */
    private String getOpenType() {
        return coverAdModel.getOpen_type();
    }

    /**
     * 配置数据
     */
    private CoverAdOpenInfoModel getCoverAdOpenInfoModel() {
        return coverAdModel.getCoverAdOpenInfoModel();
    }

    /**
     * 网页展示参数
     */
    private WebShowInfoModelModel getWebShowArg() {
        return coverAdModel.getWeb_show_arg();
    }

    /**
     * 是否需要用户信息
     */
    private boolean isNeedUserInfo() {
        return coverAdModel.isNeedUserInfo();
    }
}
