/*
 * Binds a user's profile header in a RecyclerView: avatar, KOL badge, tags, intro line, counts of
 * posts, follows and fans, the blacklist badge and, on the logged-in user's own page, a switch
 * that hides their posts. bind fills all of this from an SnsUserModel and must run before the
 * click handlers, which read userModel. Flipping the switch marks a request as pending, disables
 * the switch and runs an SnsRequestTask on the thread pool with the id from setUserId. The owner
 * then calls restoreSwitch with the outcome to re-enable the switch or flip it back.
 * updatingSwitch wraps every setChecked call made from code, so the listener does not treat it as
 * a user action.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.StatsManager;
import app.config.AppSettings;
import app.event.UserRef;
import app.executor.ThreadPoolManager;
import app.util.DrawableFactory;

import ads.ActionRouter;

import common.GlideHelper;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserFlagInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserKolInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserVerifyModel;
import com.zalrito.SYLATO_Phone.view.articlepro.PersonalAccountIconView;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButton;

import imageutil.ImageLoaderHelper;

import de.greenrobot.event.EventBus;

public class HomePageHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private static final String TAG = HomePageHeaderHolder.class.getName();
    public final SnsAvatarIcon avatarIcon;
    public final TextView authorNameTv;
    public final TextView infoTv;
    private LinearLayout personalTagArea;
    public final TextView dynamicsCountTv;
    public final TextView followCountTv;
    public final TextView fansCountTv;
    private final View kolView;
    private final ImageView kolIcon;
    private final TextView kolTv;
    private final ImageView blacklistIcon;
    /**
     * Id sent with hide requests; it is set only through setUserId, and requests are skipped while
     * it is empty.
     */
    private String userId;

    private Context context;

    private View switchArea;
    /**
     * 隐藏动态开关控件
     */
    private SwitchButton hideSwitch;
    /**
     * 隐藏动态遮罩
     */
    private ImageView hideDynamicsIcon;
    /**
     * Set when the user flips the switch and cleared by restoreSwitch; restoreSwitch does nothing
     * unless it is set, so calls made with no request in flight are ignored.
     */
    private boolean hideSwitchPending;
    /**
     * True while the switch state is set from code, so the change listener ignores it.
     */
    private boolean updatingSwitch;

    /**
     * Model last passed to bind; onClick, updateFansCount and updateHideDynamicsView all read it.
     */
    SnsUserModel userModel;

    /**
     * Receives taps on the posts count; it may be null.
     */
    DevelopmentClickListener listener;

    public HomePageHeaderHolder(View view, DevelopmentClickListener listener, Context context) {
        super(view);
        this.context = context;
        avatarIcon = view.findViewById(R.id.sns_listheader_auther_avatar_iv);
        authorNameTv = view.findViewById(R.id.sns_listheader_auther_name_tv);
        infoTv = view.findViewById(R.id.sns_listheader_info_tv);
        personalTagArea = view.findViewById(R.id.personal_tag_area);
        dynamicsCountTv = view.findViewById(R.id.sns_listheader_content_iv_01);
        dynamicsCountTv.setOnClickListener(this);
        followCountTv = view.findViewById(R.id.sns_listheader_content_iv_02);
        followCountTv.setOnClickListener(this);
        fansCountTv = view.findViewById(R.id.sns_listheader_content_iv_03);
        fansCountTv.setOnClickListener(this);
        kolView = view.findViewById(R.id.kol_flv);
        kolIcon = view.findViewById(R.id.kol_iv);
        kolTv = view.findViewById(R.id.kol_tv);
        blacklistIcon = view.findViewById(R.id.sns_blacklist_message_iv);

        switchArea = view.findViewById(R.id.sns_list_header_switch_area);
        hideSwitch = view.findViewById(R.id.sns_list_header_switch_btn);
        hideDynamicsIcon = view.findViewById(R.id.sns_hide_dynamics_message_iv);
        // Fires both for user taps and for setChecked calls from code; the updatingSwitch check
        // filters out the latter.
        hideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (updatingSwitch) {
                    return;
                }
                hideSwitchPending = true;//记录修改隐藏动态开关状态
                requestHideDynamics(isChecked);
                StatsManager.getInstance().logEvent(buttonView.getContext(), "HideselfPerPageClick", "");
            }
        });
        this.listener = listener;
    }

    /**
     * Picks the badge image from the blacklist direction code. Codes "1" and "3" share an image,
     * and any other code leaves the previous image in place. Visibility is decided separately by
     * DynamicFragment.isBlacklisted.
     */
    private void updateBlacklistIcon(SnsUserModel snsUserModel) {
        if (snsUserModel != null && blacklistIcon != null) {
            String blackDirection = snsUserModel.getBlacklistDirection();
            if ("1".equals(blackDirection)) {//拉黑ta标识
                blacklistIcon.setImageResource(R.drawable.sns_blacklist_shielding_tip_iv);
            } else if ("2".equals(blackDirection)) {//他人拉黑我标识
                blacklistIcon.setImageResource(R.drawable.sns_blacklist_shielded_tip_iv);
            } else if ("3".equals(blackDirection)) {//互相拉黑标识,就是我拉黑ta，ta也拉黑我
                blacklistIcon.setImageResource(R.drawable.sns_blacklist_shielding_tip_iv);
            }
            boolean isBlackItem = DynamicFragment.isBlacklisted(snsUserModel);
            blacklistIcon.setVisibility(isBlackItem ? View.VISIBLE : View.GONE);
            if (isBlackItem && hideDynamicsIcon != null) {//拉黑的情况隐藏隐藏动态遮罩
                hideDynamicsIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新隐藏动态遮罩状态
     */
    private void updateHideDynamicsView() {
        if (userModel != null && hideDynamicsIcon != null) {
            // The mask shows only when the user has hidden their posts and is not the logged-in
            // user, so owners still see their own list.
            boolean isHideDynamics = userModel.isDynamicsHided() && !isSelf(userModel);
            if (isHideDynamics && itemView != null && context != null) {//隐藏动态情况需要修改图标背景
                hideDynamicsIcon.setBackgroundColor(ContextCompat.getColor(context, R.color.sns_hide_dynamics_bg_color));
            }
            hideDynamicsIcon.setVisibility(isHideDynamics ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * With no KOL info the badge is hidden. When there is an image the icon is loaded; otherwise a
     * coloured text pill is drawn. If any of the three views or the context is missing, nothing
     * changes.
     */
    private void bindKolInfo(final UserKolInfoModel kolInfo) {
        if (kolView != null && kolIcon != null && kolTv != null && context != null) {
            if (kolInfo == null) {
                kolView.setVisibility(View.GONE);
                return;
            }
            kolView.setVisibility(View.VISIBLE);
            // A tap logs an event and routes the KOL's open URL through ActionRouter.
            kolView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatsManager.getInstance().logEvent(context, "KOLMarkClick", "KOL");
                    ActionRouter openRouter = new ActionRouter(context);
                    openRouter.openFromCommandUrl(kolInfo.getOpenUrl(), null);
                }
            });

            if (kolInfo.getImgInfo() != null) {
                kolTv.setVisibility(View.GONE);
                kolIcon.setVisibility(View.VISIBLE);
                String url = kolInfo.getImgInfo().getUrl();
                ImageLoaderHelper.attachListener(context, GlideHelper.withContext(context).load(url)).centerCrop().into(kolIcon);
            } else {
                kolTv.setVisibility(View.VISIBLE);
                kolIcon.setVisibility(View.GONE);
                int color = ContextCompat.getColor(context, R.color.article_comment_kol_tips_bg_color);
                // A radius of half the pill height gives fully rounded ends; for example, a 24 px
                // height yields 12 px corners.
                int cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.dynamic_kol_entry_view_height) / 2;

                // A server colour that Color.parseColor rejects is printed, and the default colour
                // stays.
                if (!TextUtils.isEmpty(kolInfo.getBgColor())) {
                    try {
                        color = Color.parseColor(kolInfo.getBgColor());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                kolTv.setText(kolInfo.getTitle());
                Drawable bgDrawable = DrawableFactory.createShapeDrawableWithoutAlpha(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, color, Paint.Style.FILL);
                kolTv.setBackground(bgDrawable);
            }
        }
    }

    /**
     * True only when the model's uid is non-empty and equals the stored login uid; without a
     * context the answer is false.
     */
    private boolean isSelf(@NonNull SnsUserModel model) {
        if (context == null) {
            return false;
        }
        String modelUID = model.getUid();
        if (!TextUtils.isEmpty(modelUID) && modelUID.equals(AppSettings.getInstance(context).getLoginUid())) {
            return true;
        }
        return false;
    }

    /**
     * 向server请求是否隐藏动态
     */
    private void requestHideDynamics(boolean isHide) {
        // With no user id, nothing is sent and the switch stays enabled.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        ThreadPoolManager.getInstance().execute(new SnsRequestTask(userId, isHide));
        if (hideSwitch != null) {
            // The switch stays disabled until restoreSwitch runs, so only one request from it is
            // in flight at a time.
            hideSwitch.setEnabled(false);
        }
    }

    /**
     * Expects text whose last two characters are the label. The part before them is bold at 1.5
     * times size, and the label gets the count colour. For example, "12", a newline and a
     * two-character label give length 5: bold and size cover indexes 0 to 3, and colour covers 3
     * to 5.
     */
    private void setCountText(String text, TextView tv) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int color = tv.getContext().getResources().getColor(R.color.sns_list_item_count_text_color);
        ForegroundColorSpan colorStyle = new ForegroundColorSpan(color);

        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        builder.setSpan(styleSpan, 0, text.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        RelativeSizeSpan sizeStyle = new RelativeSizeSpan(1.5f);
        builder.setSpan(sizeStyle, 0, text.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(colorStyle, text.length() - 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(builder);
    }

    /**
     * 恢复SwitchButton控件
     *
     * @param isOnResponse 为false时还原开关状态
     */
    public void restoreSwitch(boolean isOnResponse) {
        if (hideSwitch == null || !hideSwitchPending) {
            return;
        }
        // On failure, the switch is flipped back to its state before the tap, inside the guard so
        // the listener sends no new request.
        if (!isOnResponse) {
            updatingSwitch = true;
            hideSwitch.setChecked(!hideSwitch.isChecked());
            updatingSwitch = false;
        }
        hideSwitch.setEnabled(true);//重新可点击
        hideSwitchPending = false;//重新标识未点击状态
    }

    @Override
    public void onClick(View v) {
        // The follows and fans cases cast the item view's context to Activity and read userModel,
        // so bind must have run first.
        switch (v.getId()) {
            case R.id.sns_listheader_content_iv_01:
                StatsManager.getInstance().logEvent(context, "DevelopmentOfPerPageClick", "DevelopmentOfPerPageClick");
                if (listener != null) {
                    listener.onDevelopmentClick();
                }
                break;
            case R.id.sns_listheader_content_iv_02:
                StatsManager.getInstance().logEvent(context, "AttentionEntranceClick", "AttentionEntranceClick");
                SnsNavigator.openFollows((Activity) itemView.getContext(), userModel.getUid());
                break;
            case R.id.sns_listheader_content_iv_03:
                StatsManager.getInstance().logEvent(context, "FansEntranceClick", "FansEntranceClick");
                SnsNavigator.openFans((Activity) itemView.getContext(), userModel.getUid());
                break;
            default:
                break;
        }
    }

    /**
     * Fills every part of the header from the model and returns at once if the model or the
     * context is null. When isFollow is true, the three counts and the UserRef event are skipped.
     */
    public final void  bind(SnsUserModel userModel, boolean isFollow) {
        if (userModel == null || context == null) {
            return;
        }
        this.userModel = userModel;
        // Mirrors the model's hidden state inside the updatingSwitch guard, so binding never sends
        // a hide request.
        if (hideSwitch != null) {
            updatingSwitch = true;
            hideSwitch.setChecked(userModel.isDynamicsHided());
            updatingSwitch = false;
        }
        avatarIcon.setValue(this.userModel);
        avatarIcon.setIsCheckOriginIcon(true);
        bindKolInfo(this.userModel.getKolInfoModel());
        authorNameTv.setVisibility(View.GONE);
        //用户标签
        if (this.userModel.getUserFlag() != null) {
            PersonalAccountIconView.loadUserTags(personalTagArea, this.userModel.getUserFlag());
            personalTagArea.setVisibility(View.VISIBLE);
        } else {
            personalTagArea.setVisibility(View.GONE);
        }

        // The intro text falls back in order: verification text, then the user's note, then a
        // default string.
        String contentString = "";
        UserFlagInfoModel userFlagInfoModel = this.userModel.getUserFlagInfoModel();
        if (userFlagInfoModel != null) {
            UserVerifyModel verifyModel = userFlagInfoModel.getUserVerifyModel();
            if (verifyModel != null) {
                contentString = verifyModel.getContent();
            }
        }

        if (TextUtils.isEmpty(contentString)) {
            contentString = this.userModel.getNote();
        }
        if (TextUtils.isEmpty(contentString)) {
            contentString = context.getResources().getString(R.string.setting_account_introduction_default_title);
        }
        infoTv.setVisibility(View.VISIBLE);
        infoTv.setText(contentString);

        if (!isFollow) {
            setCountText(this.userModel.getShareCount() + "\n动态", dynamicsCountTv);
            setCountText(this.userModel.getFollowCount() + "\n关注", followCountTv);
            setCountText(this.userModel.getFansCount() + "\n粉丝", fansCountTv);
            // Posts the bound model on the default EventBus for any subscribers.
            EventBus.getDefault().post(new UserRef(this.userModel));
        }
        updateHideDynamicsView();
        updateBlacklistIcon(this.userModel);
        // The hide switch area is shown only on the logged-in user's own header.
        switchArea.setVisibility(isSelf(userModel) ? View.VISIBLE : View.GONE);
    }

    /**
     * Parses the stored fan count, adds or removes one without going below zero, shows the result
     * and writes it back as a string; for example, "0" with isAdd false stays 0.
     */
    void updateFansCount(boolean isAdd){
        int tmpFanCount = Integer.valueOf(userModel.getFansCount());
        if(isAdd){
            tmpFanCount ++;
            setCountText(tmpFanCount+"\n粉丝", fansCountTv);
        }else{
            tmpFanCount = Math.max(tmpFanCount - 1, 0);
            setCountText(tmpFanCount+"\n粉丝", fansCountTv);
        }
        if(tmpFanCount < 0){
            tmpFanCount = 0;
        }
        userModel.setFansCount(tmpFanCount+"");
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Same as bind with isFollow false, so the counts are refreshed and the event is posted.
     */
    public final void bindUser(SnsUserModel userModel) {
        bind(userModel, false);
    }

    /**
     * Implemented by the owner to handle taps on the posts count.
     */
    interface DevelopmentClickListener {
        void onDevelopmentClick();
    }
}
