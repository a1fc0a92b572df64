/*
 * Shows a rounded dialog that introduces a channel with a logo, a title and a body text, plus one
 * action button whose role depends on the join state passed in. newInstance packs the inputs into
 * arguments, onCreate reads them back, and onCreateView builds the view, loads the logo and
 * applies day or night styling. Tapping the action button either joins the channel through
 * FlockUtils or forwards the click to the listener set by setOnActionClickListener; both paths log
 * a stats event and dismiss the dialog, as the back button also does.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FixedDialogFragment;

import cn.zalrito.future.R;

import app.analytics.StatsManager;
import app.executor.AppSettings;
import app.flock.FlockUtils;
import app.util.DrawableFactory;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.FlockIntroInfoModel;
import ui.dialog2.DialogBackgrounds;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;

/**
 * 话题加入/分享提醒弹窗
 */

public class FlockRemindDialogFragment extends FixedDialogFragment {

    /**
     * Filled from arguments in onCreate; when they are empty the layout's own text is left in
     * place.
     */
    private String title;
    private String content;
    private ChannelModel channelModel;
    /**
     * True when the user is already a member; the button then shares instead of joining, and its
     * label and icon change to match.
     */
    private boolean joinState;

    @Nullable private FlockIntroInfoModel introModel;

    /**
     * Called with the button area as its view when a member taps share.
     */
    private View.OnClickListener actionClickListener;
    private View rootView;
    private View backBtn;
    private View joinIcon;
    private View btnArea;
    private View divider;
    private TextView joinBtn;
    private TextView titleView;
    private TextView contentView;
    /**
     * Join label, taken from the string resource unless the intro model supplies a non-empty
     * override.
     */
    private String joinText;

    /**
     * Paints the root with a filled shape that uses the dimension radius on every corner, in the
     * night color or the light card color.
     */
    private void applyRoundedBackground(){
        if (rootView==null){
            return;
        }
        int bgRadius = getContext().getResources().getDimensionPixelOffset(R.dimen.flock_dialog_bg_radius);
        final Drawable backgroundDrawable = DrawableFactory.createShapeDrawableWithoutAlpha(new float[]{bgRadius, bgRadius, bgRadius, bgRadius, bgRadius, bgRadius, bgRadius, bgRadius}, AppSettings.isNightModel(getContext()) ? ContextCompat.getColor(getContext(), R.color.flock_night_default_bg_color) : ContextCompat.getColor(getContext(), R.color.cardview_light_background), Paint.Style.FILL);
        ViewCompat.setBackground(rootView, backgroundDrawable);
    }

    /**
     * Without a template, or with a null template model, it loads the plain logo URL through the
     * blur helper; otherwise it loads the template image as a rounded avatar sized by the
     * dimension resources. Nothing is loaded when there is no intro model.
     */
    private void loadLogo(RoundedImageView dialogIcon){
        if (dialogIcon==null || introModel==null){
            return;
        }
        dialogIcon.setHeightWidthScale(1.0f);
        ArticleMediaModel logoModel = introModel.getTemplateModel();
        if (!introModel.hasTemplate() || logoModel==null){
            String iconUrl = introModel.getLogo();
            FlockUtils.loadImageWithBlur(getContext(), dialogIcon, iconUrl, false, false);
        } else {
            float logoRadius = getContext().getResources().getDimension(R.dimen.flock_dialog_logo_radius);
            int logoHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.flock_dialog_logo_height);
            FlockUtils.loadCircleAvatar(dialogIcon, getContext(), logoModel, logoHeight, logoRadius, false);
        }
    }

    private void joinChannel(){
        if (channelModel==null){
            return;
        }
        // Empty toast text is passed on when there is no intro model.
        String joinBtnToastTxt = "";
        if (introModel!=null) {
            joinBtnToastTxt = introModel.getJoinToastTxt();
        }
        FlockUtils.joinChannel(getContext(), channelModel, joinBtnToastTxt);
        // Dismisses while allowing state loss, so a tap that arrives after the host has saved its
        // state does not throw.
        this.dismissAllowingStateLoss();
    }

    /**
     * Packs every input into the fragment arguments so they are available again when the fragment
     * is recreated; both models go in as Parcelables.
     */
    public static FlockRemindDialogFragment newInstance(String title, String content, String iconUrl, ChannelModel channelModel, boolean joinState, FlockIntroInfoModel introModel) {
        FlockRemindDialogFragment fragment = new FlockRemindDialogFragment();
        Bundle args = new Bundle();
        args.putString("flock_title", title);
        args.putString("flock_content", content);
        args.putString("flock_icon_url", iconUrl);
        args.putParcelable("flock_channel_model", channelModel);
        args.putBoolean("flock_dialog_join_state", joinState);
        args.putParcelable("flock_dialog_intro_model", introModel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Non-members join; members share. Each path logs its own stats event first.
     */
    private void onActionClick(){
        boolean isMember = joinState;
        if (!isMember) {
            StatsManager.getInstance().logEvent(getActivity(),"ZhaduiAbstractAddClick", "");
            joinChannel();
        } else {
            StatsManager.getInstance().logEvent(getActivity(),"ZhaduiAbstractShareClick", "");
            invokeShareAction();
        }
    }

    private void setTextIfNotEmpty(@NonNull TextView textView, String title) {
        if (!TextUtils.isEmpty(title)){
            textView.setText(title);
        }
    }

    /**
     * Dismisses even when no listener has been set.
     */
    private void invokeShareAction() {
        if (actionClickListener!=null) {
            actionClickListener.onClick(btnArea);
        }
        this.dismissAllowingStateLoss();
    }

    /**
     * Besides colors, it sets the button's label and icon: the join text and join icon for
     * non-members, the share string and share icon for members.
     */
    private void switchAppSkin() {
        boolean nbMode = AppSettings.isNightModel(getContext());
        if (titleView!=null) {
            titleView.setTextColor(nbMode ? ContextCompat.getColor(getContext(), R.color.flock_night_default_text_color) : ContextCompat.getColor(getContext(), R.color.flock_dialog_title_color));
        }
        if (contentView!=null) {
            contentView.setTextColor(nbMode ? ContextCompat.getColor(getContext(), R.color.flock_night_default_text_color) : ContextCompat.getColor(getContext(), R.color.flock_item_default_title_color));
        }
        if (joinBtn!=null) {
            joinBtn.setTextColor(nbMode ? ContextCompat.getColor(getContext(), R.color.flock_night_default_text_color) : Color.WHITE);
            String joinText = !joinState?this.joinText:getString(R.string.flock_dialog_share);
            joinBtn.setText(joinText);
        }
        if (backBtn!=null) {
            backBtn.setBackground(nbMode ? ContextCompat.getDrawable(getContext(), R.drawable.flock_dialog_back_night_icon) : ContextCompat.getDrawable(getContext(), R.drawable.flock_dialog_back_icon));
        }
        if (joinIcon!=null){
            Drawable drawable = !joinState ? (nbMode ? ContextCompat.getDrawable(getContext(), R.drawable.flock_join_btn_night_icon) : ContextCompat.getDrawable(getContext(), R.drawable.flock_join_btn_icon)) : (nbMode ? ContextCompat.getDrawable(getContext(), R.drawable.flock_dialog_share_night) : ContextCompat.getDrawable(getContext(), R.drawable.flock_dialog_share));
            joinIcon.setBackground(drawable);
        }

        if (btnArea!=null){
            btnArea.setBackground(nbMode ? ContextCompat.getDrawable(getContext(), R.drawable.flock_dialog_btn_night_bg) : ContextCompat.getDrawable(getContext(), R.drawable.flock_dialog_btn_bg));

        }

        if (divider!=null) {
            divider.setBackgroundColor(nbMode ? ContextCompat.getColor(getContext(), R.color.flock_dialog_divider_night_color) : ContextCompat.getColor(getContext(), R.color.flock_dialog_divider_color));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: null strings, no models and joinState
        // false, so the dialog offers join, and joinChannel then returns without acting.
        if (getArguments()!=null) {
            title = getArguments().getString("flock_title", "");
            content = getArguments().getString("flock_content", "");
            channelModel = getArguments().getParcelable("flock_channel_model");
            joinState = getArguments().getBoolean("flock_dialog_join_state");
            introModel = getArguments().getParcelable("flock_dialog_intro_model");
        }
        // setup dialog style
        setStyle(STYLE_NO_TITLE, AppThemeManager.getDialogThemeStyle());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate( R.layout.flock_remind_dialog_layout , container, false);
        DialogBackgrounds.makeDialogTransparent( this);
        titleView = (TextView)rootView.findViewById(R.id.flock_dialog_title);
        contentView = (TextView)rootView.findViewById(R.id.flock_dialog_content);
        final RoundedImageView dialogIcon = (RoundedImageView)rootView.findViewById(R.id.flock_dialog_icon);
        joinBtn = (TextView)rootView.findViewById(R.id.flock_dialog_join_btn);
        // Resolved before switchAppSkin runs, because that method writes it onto the button.
        this.joinText = getString(R.string.flock_join_text);
        if (introModel!=null && !TextUtils.isEmpty(introModel.getJoinBtnText())){
            joinText = introModel.getJoinBtnText();
        }
        // Relies on the intro model read in onCreate; the logo stays empty when that model is
        // absent.
        loadLogo(dialogIcon);
        setTextIfNotEmpty(titleView, this.title);
        setTextIfNotEmpty(contentView, this.content);
        applyRoundedBackground();
        backBtn = rootView.findViewById(R.id.flock_dialog_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatsManager.getInstance().logEvent(getActivity(), "ZhaduiAbstractCloseClick", "");
                dismissAllowingStateLoss();
            }
        });
        btnArea = rootView.findViewById(R.id.flock_dialog_btn_area);
        btnArea.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View view) {
                                           onActionClick();
                                       }
                                   }
        );
        divider = rootView.findViewById(R.id.flock_dialog_divider);
        joinIcon = rootView.findViewById(R.id.flock_dialog_join_icon);
        // Runs after every view field has been found, because it styles each one and skips any
        // that are null.
        switchAppSkin();
        return rootView;
    }

    public void setOnActionClickListener(View.OnClickListener listener) {
        this.actionClickListener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
