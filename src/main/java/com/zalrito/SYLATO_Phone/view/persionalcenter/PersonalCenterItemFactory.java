/*
 * Builds the ordered rows of a settings-style list and keeps references to several of them, so
 * later calls can change a row's display type, subtext or subtitle in place. Those setters change
 * the very objects buildItems returned, so whoever holds that list sees the change after its next
 * redraw. Rows are grouped by values from sortOrders: isMessageCenter, idOfMyFavor and
 * idOfPushMessage in group 0, isSYLATOCoin and isSkinCenter in 1, idOfFeedback and idOfReport in
 * 2, and idOfMoreSettings in 3.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.content.Context;

import androidx.annotation.NonNull;

import app.config.AppSettings;
import app.config.SettingsStore2;

import cn.zalrito.future.R;

import java.util.ArrayList;

/**
 * 我的-项目数据生成
 */
public class PersonalCenterItemFactory {
    /**
     * The adapter treats idOfActCenter and idOfActivityScore specially, hiding their hints once a
     * stored expiry passes; other values only travel back through onItemClick.
     */
    public enum ItemId {
        idOfFriendShare,//分享得积分
        idOfMyMessage,//消息通知
        isOfMinePost,//我的发帖
        isMessageCenter,//消息中心
        isOfMineLife,//我的生活
        idOfPushMessage,//推送设置
        idOfMyFavor,//历史记录
        idOfMyTheme,//主题更换
        idOfOffdownload,//仅wifi下载
        idOfCleanDirty,//清理缓存
        idOfMoreSettings,//更多设置
        idOfNightSwitcher,//夜间模式
        idOfReport,//提交新闻爆料
        @Deprecated
        idOfAppPromotion,//应用推荐
        idOfFeedback,//用户反馈
        idOfScore,//应用评分
        idOfTellFriend,
        idOfCheckNewVersion,//版本检测
        idOfAboutUs,//关于我们
        unknown,//无
        idOfActivityScore,//活动得积分(task)
        idOfActCenter,//活动中心
        idOfHistory,
        isGlobalCitySelector,//地理选择
        isSkinCenter,//皮肤中心
        isUserAuthentication,//用户认证
        isSYLATOCoin,
    }

    /**
     * Group values for sortOrder; the adapter uses sortOrder as the header id, so rows with equal
     * values share one separator.
     */
    private static final int[] sortOrders = {0,1,2,3,4};
    public static int defaultSortOrder = sortOrders[0];

    private PersonalCenterItem messageItem = null;

    private PersonalCenterItem themeItem = null;

    private PersonalCenterItem accountItem = null;

    private PersonalCenterItem moreItem = null;

    private PersonalCenterItem feedbackItem = null;

    private PersonalCenterItem coinItem = null;

    //消息中心
    private PersonalCenterItem messageCenterItem = null;
    //历史记录
    private PersonalCenterItem myFavorItem = null;

    /**
     * Kept in feedbackItem so setFeedbackSubtitle and resetFeedbackItem can change it later; group
     * 2, with its divider shown since the report row follows.
     */
    private void addFeedbackItem(@NonNull ArrayList<PersonalCenterItem> result,@NonNull Context context) {
        this.feedbackItem = new PersonalCenterItem();
        this.feedbackItem.itemId = ItemId.idOfFeedback;
        this.feedbackItem.titleResId = R.string.setting_feedback_title;
        feedbackItem.title = context.getString(R.string.setting_feedback_title);
        this.feedbackItem.iconResId = R.drawable.feed_back;
        this.feedbackItem.sortOrder = sortOrders[2];
        this.feedbackItem.hideDivider = false;
        result.add(this.feedbackItem);
    }


    /**
     * Kept in myFavorItem; group 0, with its divider shown.
     */
    private void addMyFavorItem(@NonNull ArrayList<PersonalCenterItem> result,@NonNull Context context) {
        this.myFavorItem = new PersonalCenterItem();
        this.myFavorItem.itemId = ItemId.idOfMyFavor;
        this.myFavorItem.titleResId = R.string.personal_center_item_myread;
        this.myFavorItem.iconResId = R.drawable.ic_history;
        this.myFavorItem.title = context.getString(R.string.personal_center_item_myread);
        this.myFavorItem.sortOrder = sortOrders[0];
        this.myFavorItem.hideDivider = false;
        result.add(this.myFavorItem);
    }

    /**
     * Kept in messageCenterItem, the target of setMessageCenterNumber and resetMessageCenterItem;
     * it starts as a simple row in group 0.
     */
    private void addMessageCenterItem(@NonNull ArrayList<PersonalCenterItem> result,@NonNull Context context) {
        this.messageCenterItem = new PersonalCenterItem();
        this.messageCenterItem.itemId = ItemId.isMessageCenter;
        this.messageCenterItem.titleResId = R.string.personal_center_item_message_center;
        this.messageCenterItem.iconResId = R.drawable.ic_message_center;
        this.messageCenterItem.title = context.getString(R.string.personal_center_item_message_center);
        this.messageCenterItem.displayType = PersonalCenterItem.DisplayType.isSimple;
        this.messageCenterItem.sortOrder = sortOrders[0];
        result.add(this.messageCenterItem);
    }

    /**
     * Not kept in a field, so nothing here changes it later; its divider is hidden as the last row
     * of group 1.
     */
    private void addSkinCenterItem(ArrayList<PersonalCenterItem> result, @NonNull Context context) {
        PersonalCenterItem item = new PersonalCenterItem();
        item.itemId = ItemId.isSkinCenter;
        item.titleResId = R.string.personal_center_skin_center;
        item.title = context.getString(R.string.personal_center_skin_center);
        item.sortOrder = sortOrders[1];
        item.displayType = PersonalCenterItem.DisplayType.isSimple;
        item.iconResId = R.drawable.ic_skin_center;
        item.hideDivider = true;
        result.add(item);
    }

    /**
     * Kept in coinItem; group 1, with its divider shown since the skin row follows it.
     */
    private void addSylatoCoinItem(@NonNull ArrayList<PersonalCenterItem> result,@NonNull Context context) {
        this.coinItem = new PersonalCenterItem();
        this.coinItem.itemId = ItemId.isSYLATOCoin;
        this.coinItem.titleResId = R.string.personal_coin_activity_title;
        this.coinItem.iconResId = R.drawable.sylato_coin;
        this.coinItem.title = context.getString(R.string.personal_coin_activity_title);
        this.coinItem.displayType = PersonalCenterItem.DisplayType.isSimple;
        this.coinItem.sortOrder = sortOrders[1];
        result.add(this.coinItem);
    }

    /**
     * moreItem is assigned before refreshMoreSettingsItem runs, because that method returns at
     * once while moreItem is null; the bubble and subtext are thus set before the row is added.
     */
    private void addMoreSettingsItem(@NonNull ArrayList<PersonalCenterItem> result,@NonNull Context context) {
        this.moreItem = new PersonalCenterItem();
        this.moreItem.itemId = ItemId.idOfMoreSettings;
        this.moreItem.titleResId = R.string.personal_center_item_more;
        this.moreItem.title = context.getString(R.string.personal_center_item_more);
        this.moreItem.iconResId = R.drawable.setting;
        this.moreItem.sortOrder = sortOrders[3];
        this.moreItem.hideDivider = true;
        refreshMoreSettingsItem(context);
        result.add(this.moreItem);
    }

    /**
     * Last row of group 0, so its divider is hidden; not kept for later changes.
     */
    private void addPushMessageItem(@NonNull ArrayList<PersonalCenterItem> result, @NonNull Context context) {
        PersonalCenterItem item = new PersonalCenterItem();
        item.itemId = ItemId.idOfPushMessage;
        item.titleResId = R.string.personal_center_item_pushmessage;
        item.title = context.getString(R.string.personal_center_item_pushmessage);
        item.iconResId = R.drawable.push_message;
        item.sortOrder = sortOrders[0];
        item.hideDivider = true;
        result.add(item);
    }

    /**
     * Last row of group 2, after feedback, so its divider is hidden.
     */
    private void addReportItem(@NonNull ArrayList<PersonalCenterItem> result,@NonNull Context context) {
        PersonalCenterItem item = new PersonalCenterItem();
        item.itemId = ItemId.idOfReport;
        item.titleResId = R.string.personal_center_item_report;
        item.title = context.getString(R.string.personal_center_item_report);
        item.iconResId = R.drawable.ic_content_report;
        item.sortOrder = sortOrders[2];
        item.hideDivider = true;
        result.add(item);
    }

    /**
     * Each call creates new row objects and repoints the kept fields to them, so the setters
     * affect only the latest list. The add order follows ascending sortOrder, which keeps each
     * group's rows together.
     */
    public ArrayList<PersonalCenterItem> buildItems(@NonNull Context context){
        ArrayList<PersonalCenterItem> result = new ArrayList<>();
        addMessageCenterItem(result, context);
        addMyFavorItem(result,context);
        addPushMessageItem(result,context);
        addSylatoCoinItem(result, context);
        addSkinCenterItem(result,context);
        addFeedbackItem(result, context);
        addReportItem(result,context);
        addMoreSettingsItem(result, context);
        return result;
    }

    /**
     * Returns the row to simple with an empty subtext, which the adapter hides.
     */
    public void resetFeedbackItem() {
        //处理反馈
        if (feedbackItem != null) {
            feedbackItem.displayType = PersonalCenterItem.DisplayType.isSimple;
            feedbackItem.subtext = "";
        }
    }

    /**
     * Leaving isShowNumber with an empty subtitle means the adapter draws no badge.
     */
    public void resetMessageCenterItem() {
        if (messageCenterItem != null) {
            messageCenterItem.displayType = PersonalCenterItem.DisplayType.isSimple;
            messageCenterItem.subtitle = "";
        }
    }

    /**
     * The night-popup check runs last; when its flag is on, its result is what the item ends with.
     */
    public void refreshMoreSettingsItem(@NonNull Context context) {
        if (moreItem == null) {
            return;
        }
        //显示评论规则红点
        AppSettings appSettings = AppSettings.getInstance(context);
        SettingsStore2 settingsStore = SettingsStore2.getInstance(context);
        // Cases: flag on and feature enabled gives a point bubble with the comment-rule text; flag
        // on with the feature disabled gives a point bubble but leaves subtext as it was, null on
        // the first build; flag off gives a simple row with an empty subtext.
        boolean isOpenComment = settingsStore.isNeverClickMoreSetting();
        if (isOpenComment) {
            moreItem.displayType = PersonalCenterItem.DisplayType.isShowPointBubble;
            if (!appSettings.isFeatureDisabled()) {
                moreItem.subtext = context.getString(R.string.setting_comment_rule_title);
            }
        } else {
            moreItem.subtext = "";
            moreItem.displayType = PersonalCenterItem.DisplayType.isSimple;
        }
        //显示夜间弹窗后设置红点
        if (settingsStore.isShowNightModelPopup()) {
            // A simple, empty row from the flag-off case also becomes a bubble here.
            moreItem.displayType = PersonalCenterItem.DisplayType.isShowPointBubble;
            moreItem.subtext = context.getString(R.string.setting_night_info);
        }
    }

    /**
     * Does nothing while themeItem is null; otherwise switches between a point bubble and a simple
     * row, leaving subtext alone.
     */
    public void setThemeBubble(boolean isShow){
        if(themeItem == null){
            return;
        }
        if(isShow){
            this.themeItem.displayType = PersonalCenterItem.DisplayType.isShowPointBubble;
        }else{
            this.themeItem.displayType = PersonalCenterItem.DisplayType.isSimple;
        }
    }

    /**
     * The same switch as setThemeBubble, applied to messageItem.
     */
    public void setMessageBubble(boolean isShow){
        if(messageItem == null){
            return;
        }
        if(isShow){
            this.messageItem.displayType = PersonalCenterItem.DisplayType.isShowPointBubble;
        }else{
            this.messageItem.displayType = PersonalCenterItem.DisplayType.isSimple;
        }
    }

    /**
     * Changes subtext only; the display type stays as setMessageBubble left it.
     */
    public void setMessageSubtitle(String subtitle) {
        if(messageItem != null){
            this.messageItem.subtext =  subtitle;
        }
    }

    /**
     * 设置反馈图标的气泡
     */
    public void setFeedbackSubtitle(String subtitle) {
        // Switches to a point bubble even for an empty subtitle; resetFeedbackItem is what returns
        // the row to simple.
        if (feedbackItem != null) {
            PersonalCenterItem item = this.feedbackItem;
            item.displayType = PersonalCenterItem.DisplayType.isShowPointBubble;
            item.subtext = subtitle;
        }
    }

    /**
     * The adapter draws a non-empty number as a badge with white text; an empty string leaves the
     * plain style.
     */
    public void setMessageCenterNumber(@NonNull String number) {
        if (messageCenterItem != null) {
            PersonalCenterItem item = this.messageCenterItem;
            item.displayType = PersonalCenterItem.DisplayType.isShowNumber;
            item.subtitle = number;
        }
    }

    /**
     * Changes only the subtext of themeItem and does nothing while it is null.
     */
    public void setThemeSubtitle(String title){
         if(themeItem !=null){
             themeItem.subtext =  title;
         }
    }
}
