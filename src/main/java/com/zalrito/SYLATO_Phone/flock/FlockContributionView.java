/*
 * Shows a contribution ranking header with the award name, its description, a champion icon and up
 * to seven member avatars, and opens the award list page when tapped. The constructor inflates the
 * layout and caches its views. bind() stores the style inputs, runs applyCustomStyle, fills the
 * content, builds the list URL and may show an award dialog. applyTheme sets day or night colours
 * only when custom style is off. release drops the avatar slots and dismisses any dialog that bind
 * created.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.zalrito.future.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockContributionAwardModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockContributionModel;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import app.config.AppSettings;
import app.flock.FlockAwardPrefs;
import app.image.ImageLoadHelper;
import common.GlideHelper;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import app.util.CommonParams;
import app.util.DialogHelper;
import app.util.NetworkUtils;
import app.util.UrlUtils;

public class FlockContributionView extends ConstraintLayout {

    private ConstraintLayout headerLayout;
    private View headerDivider;
    private View bottomDivider;
    private TextView awardNameView;
    private TextView awardInfoView;
    private ImageView championIconView;

    /**
     * Seven avatar slots filled by initViews. release sets this to null, after which loadAvatars
     * does nothing.
     */
    private ImageView[] avatarViews;
    /**
     * Target of the header tap. Only bind sets it, after a non-empty member list, and appends base
     * parameters when the user is logged in.
     */
    private String awardListUrl;
    private FlockAwardTracker statTracker;
    private ImageView awardView;
    /**
     * Both colours default to white until bind supplies the caller's values.
     */
    private int customBackgroundColor = Color.WHITE;
    private int customTextColor = Color.WHITE;
    /**
     * When true, applyTheme returns at once, so custom colours survive day and night switches.
     */
    private boolean isCustomStyle;
    /**
     * Kept so that release can dismiss the dialog shown by bind.
     */
    private FlockAwardDialogFragment awardDialogFragment;

    public FlockContributionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FlockContributionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void loadAvatars(ArrayList<FlockContributionAwardModel> modelList){
        if (modelList == null || modelList.isEmpty() || avatarViews == null){
            return;
        }
        // Avatars load only when at least seven entries exist. With five members, for example,
        // this returns and the slots keep whatever image they had before.
        if (modelList.size() < 7){
            return;
        }
        // The night or day circle is used as the placeholder, as the error image, and for entries
        // that have no URL.
        final int defaultRes;
        if (app.executor.AppSettings.isNightModel(getContext())){
            defaultRes = R.drawable.ic_circle_avatar_night;
        }else {
            defaultRes = R.drawable.ic_circle_avatar;
        }
        // The loop is bounded by both sizes, so a list of ten fills slots 0 to 6 and ignores the
        // rest.
        for (int i = 0; i < modelList.size() && i < avatarViews.length; i++) {
            String avatarUrl = modelList.get(i).getAvatarUrl();
            if (!TextUtils.isEmpty(avatarUrl)){
                GlideHelper.withContext(getContext())
                        .load(avatarUrl)
                        .centerCrop()
                        .transform(new CircleCrop())
                        .placeholder(defaultRes)
                        .error(defaultRes)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(avatarViews[i]);
            }else {
                avatarViews[i].setImageResource(defaultRes);
            }
        }
    }

    private void loadChampionIcon(String iconUrl) {
        if (championIconView == null){
            return;
        }
        // An empty URL leaves the current icon in place rather than clearing it.
        if (TextUtils.isEmpty(iconUrl)){
            return;
        }
        GlideHelper.withContext(getContext())
                .load(iconUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(championIconView);
    }

    private void initViews(){
        // Inflates the layout into this view itself, so the findViewById calls below search its
        // children.
        ViewGroup.inflate(getContext(), R.layout.flock_contribution_header_layout,this);
        headerLayout = findViewById(R.id.contribution_header);
        awardView = findViewById(R.id.flock_contribution_award_view);
        headerDivider = findViewById(R.id.contribution_header_divider);
        bottomDivider = findViewById(R.id.flock_contribution_bottom_divider);
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: no network shows a toast, and an unset URL does
                // nothing. Only after both is the click tracked and the page opened.
                if (!NetworkUtils.isNetworkConnected(getContext())){
                    DialogHelper.showResToast(R.string.net_not_work,Gravity.BOTTOM,getContext());
                    return;
                }
                if (TextUtils.isEmpty(awardListUrl)){
                    return;
                }
                if (FlockContributionView.this.statTracker != null) {
                    FlockContributionView.this.statTracker.trackEvent("ranklinglist_click");
                }
                // Opens the in-app browser with the URL rewritten by buildWebCodeUrl. The context
                // must be an Activity, because it is cast to start the page for a result with
                // request code 2184.
                Intent openIntent = new Intent(getContext(), WebBrowserBaseActivity.class);
                String standardUrl = UrlUtils.buildWebCodeUrl(awardListUrl, getContext());
                openIntent.putExtra("def", false);
                openIntent.putExtra("url", standardUrl);
                ((Activity)FlockContributionView.this.getContext()).startActivityForResult(openIntent,2184);
                // The slide-in transition is applied after the launch call.
                ActivityTransitions.applyPushLeftIn(getContext());
            }
        });
        awardNameView = headerLayout.findViewById(R.id.flock_contribution_award_name);
        ImageView first = headerLayout.findViewById(R.id.contribution_first);
        championIconView = headerLayout.findViewById(R.id.contribution_first_front_icon);
        ImageView two = headerLayout.findViewById(R.id.contribution_two);
        ImageView three = headerLayout.findViewById(R.id.contribution_three);
        ImageView four = headerLayout.findViewById(R.id.contribution_four);
        ImageView five = headerLayout.findViewById(R.id.contribution_five);
        ImageView six = headerLayout.findViewById(R.id.contribution_six);
        ImageView seven = headerLayout.findViewById(R.id.contribution_seven);
        awardInfoView = headerLayout.findViewById(R.id.flock_contribution_award_info);
        // Array order is rank order, with first at index 0 and seven at index 6.
        avatarViews = new ImageView[]{first,two,three,four,five,six,seven};
    }

    public void bind(@NonNull FlockContributionModel contributionModel, @NonNull String chPk, boolean isCustomStyle, int customBackgroundColor, int customTextColor){
        // Returns silently if any of these views is missing, leaving the style fields and the
        // tracker unchanged.
        if (headerLayout == null) {return;}
        if (headerDivider == null){return;}
        if (awardNameView == null){return;}
        if (awardInfoView == null){return;}
        this.isCustomStyle = isCustomStyle;
        this.customBackgroundColor = customBackgroundColor;
        this.customTextColor = customTextColor;
        // A new tracker tied to chPk is made on each bind, and the header click uses the latest
        // one.
        this.statTracker = new FlockAwardTracker(getContext(), chPk);
        // Without an award list the header leaves the layout, while the divider only turns
        // invisible and keeps its space. awardListUrl keeps its earlier value.
        if (!contributionModel.hasAwardList()){
            headerLayout.setVisibility(GONE);
            headerDivider.setVisibility(INVISIBLE);
            return;
        }else {
            headerLayout.setVisibility(VISIBLE);
            headerDivider.setVisibility(VISIBLE);
            // Custom styling runs before the content is set. With custom style off it restores the
            // day defaults, so night colours come only from a later applyTheme call.
            applyCustomStyle();
            if (statTracker != null) {
                statTracker.trackEvent("ranklinglist_review");
            }
            awardNameView.setText(contributionModel.getName());
            awardInfoView.setText(contributionModel.getAwardDescription());
            String iconUrl;
            if (app.executor.AppSettings.isNightModel(getContext())){
                iconUrl = contributionModel.getChampionIconNight();
            }else {
                iconUrl = contributionModel.getChampionIconDay();
            }
            loadChampionIcon(iconUrl);
            ArrayList<FlockContributionAwardModel> memberList = contributionModel.getMemberList();
            // An empty member list stops here, before awardListUrl and the dialog check. A tap
            // then uses the URL from an earlier bind, or does nothing if none was set.
            if(memberList.isEmpty()){return;}
            loadAvatars(memberList);
            awardListUrl = contributionModel.getAwardListUrl();
            // For logged-in users, the common base parameters are appended to the URL used by both
            // the tap and the dialog.
            if (AppSettings.getInstance(getContext()).isLoggedIn()){
                HashMap<String, String> baseParams = CommonParams.getBaseParams(getContext());
                awardListUrl = UrlUtils.appendParams(getContext(), awardListUrl,baseParams);
            }
            final boolean showDialog = contributionModel.currentUserIsAward();
            FlockAwardPrefs awardPrefs = FlockAwardPrefs.create(getContext());
            final boolean haveAward = awardPrefs.isAwarded(chPk);
            // The dialog is built only when the model says the current user is awarded and the
            // prefs report isAwarded for chPk. It is shown only on a FragmentActivity, but
            // markAwarded runs whenever this branch is taken.
            if (showDialog && haveAward){
                awardDialogFragment = FlockAwardDialogFragment.newInstance(contributionModel.getPromptModel(),awardListUrl,chPk);
                if (getContext() instanceof FragmentActivity){
                    FragmentManager fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
                    awardDialogFragment.show(fragmentManager,"flock_award_dialog_fragment");
                    if (statTracker != null) {
                        statTracker.trackEvent("rankinglist_shangbang_review");
                    }
                }
                FlockAwardPrefs.create(getContext()).markAwarded(chPk);
            }
        }
    }

    public void applyTheme() {
        // Custom style owns all the colours, so the theme is not painted over it.
        if (isCustomStyle){return;}
        boolean mIsNight = app.executor.AppSettings.isNightModel(getContext());
        int mNightBackgroundColor = ContextCompat.getColor(getContext(), R.color.flock_night_default_bg_color);
        if (headerLayout != null){
            headerLayout.setBackgroundColor(mIsNight ? mNightBackgroundColor : Color.WHITE);
        }
        if (awardNameView != null){
            int startTextColor = mIsNight? ContextCompat.getColor(getContext(), R.color.flock_contribution_title_night) : ContextCompat.getColor(getContext(), R.color.flock_contribution_award_name_color);
            awardNameView.setTextColor(startTextColor);
        }
        if (awardInfoView != null){
            int infoTextColor = mIsNight? ContextCompat.getColor(getContext(), R.color.flock_contribution_title_night) :  ContextCompat.getColor(getContext(), R.color.flock_contribution_award_info_color);
            awardInfoView.setTextColor(infoTextColor);
        }
        if (headerDivider != null){
            int dividerColor = mIsNight? ContextCompat.getColor(getContext(), R.color.flock_contribution_divider_night_color) : ContextCompat.getColor(getContext(), R.color.flock_contribution_divider_color);
            headerDivider.setBackgroundColor(dividerColor);
        }
        if (bottomDivider != null){
            int bottomDividerColor = mIsNight? ContextCompat.getColor(getContext(),R.color.flock_item_divider_night_color) : ContextCompat.getColor(getContext(),R.color.flock_item_divider_day_color);
            bottomDivider.setBackgroundColor(bottomDividerColor);
        }
        if (awardView != null){
            int mIconColor;
            if (mIsNight){
                mIconColor = ContextCompat.getColor(getContext(),R.color.flock_contribution_title_night);
            }else {
                mIconColor = ContextCompat.getColor(getContext(),R.color.flock_contribution_award_name_color);
            }
            // The award icon is drawn from contribution_icon, tinted with the night title colour
            // or the day award-name colour.
            Bitmap engineIconBitmap = ImageLoadHelper.createPlaceholder(getContext(), mIconColor, R.drawable.contribution_icon);
            awardView.setImageBitmap(engineIconBitmap);
        }
    }

    public void applyCustomStyle() {
        if (headerLayout != null){
            // Default mode sets a white header and shows the header divider. Custom mode uses the
            // caller's background colour and removes the divider.
            int color = isCustomStyle? customBackgroundColor : Color.WHITE;
            headerLayout.setBackgroundColor(color);
        }
        if (headerDivider != null){
            headerDivider.setVisibility(isCustomStyle? GONE : VISIBLE);
        }
        if (bottomDivider != null){
            ViewGroup.MarginLayoutParams bottomLayoutParams = (ViewGroup.MarginLayoutParams) bottomDivider.getLayoutParams();
            if (bottomLayoutParams != null){
                // Custom mode collapses the bottom divider to zero height, and default mode
                // restores the divider-height dimension.
                bottomLayoutParams.height = isCustomStyle ? 0 : getResources().getDimensionPixelOffset(R.dimen.flock_item_divider_height);
            }
        }
        if (awardNameView != null){
            awardNameView.setTextColor(isCustomStyle ? customTextColor : ContextCompat.getColor(getContext(), R.color.flock_contribution_award_name_color));
            ViewGroup.LayoutParams awardNameParams = awardNameView.getLayoutParams();
            // Each mode uses its own dimension for the award name's top margin.
            if (awardNameParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) awardNameParams).topMargin = isCustomStyle? getResources().getDimensionPixelOffset(R.dimen.flock_award_name_custom_top_margin) : getResources().getDimensionPixelOffset(R.dimen.flock_award_name_top_margin);
            }
        }
        if (awardInfoView != null){
            int color =  isCustomStyle ? customTextColor : ContextCompat.getColor(getContext(), R.color.flock_contribution_award_info_color);
            awardInfoView.setTextColor(color);
        }
        if (awardView != null){
            // The icon is tinted with customTextColor whether custom style is on or off.
            Bitmap engineIconBitmap = ImageLoadHelper.createPlaceholder(getContext(), customTextColor, R.drawable.contribution_icon);
            awardView.setImageBitmap(engineIconBitmap);
        }
    }

    public void release() {
        // With the array gone, any later loadAvatars call returns at once.
        if (avatarViews != null){
            avatarViews = null;
        }
        // Only a dialog that bind created is dismissed here.
        if (awardDialogFragment != null){
            awardDialogFragment.dismiss();
        }
    }

}
