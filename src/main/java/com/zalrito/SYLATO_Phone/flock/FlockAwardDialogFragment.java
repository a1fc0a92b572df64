/*
 * Shows a reward prompt dialog whose arguments carry a link url, a pk and a prompt model.
 * newInstance packs these. onCreateView inflates the layout, binds the views and click handling
 * and reads the arguments, then makes the window transparent with rounded corners and applies the
 * day or night look. Closing records an event and dismisses. The action button opens the url in
 * WebBrowserBaseActivity when a network is connected and shows a toast otherwise. Events are
 * recorded only when a pk was given.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.FlockContributionPromptModel;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.CommonShadowLayout;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;

import app.executor.AppSettings;
import app.login.RoundBackgroundDrawables;
import app.util.DialogHelper;
import app.util.NetworkUtils;
import ui.dialog2.DialogBackgrounds;

public class FlockAwardDialogFragment extends FixedDialogFragment {
    private ImageButton closeButton;
    private CommonShadowLayout toWebArea;
    private String url;
    private String pk;
    private ImageView bgImage;
    private ImageView nightBgImage;
    private Button toWebButton;
    /**
     * Stays null when no pk is given, so every tracking call is guarded.
     */
    private FlockAwardTracker tracker;
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.flock_award_dialog_close) {
                if (FlockAwardDialogFragment.this.tracker != null) {
                    FlockAwardDialogFragment.this.tracker.trackEvent("rankinglist_shangbang_close");
                }
                dismiss();
            } else if (id == R.id.flock_award_to_web) {
                if  (NetworkUtils.isNetworkConnected(getContext())) {
                    // With no url the tap does nothing: the dialog stays open and no event is
                    // recorded.
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    if (FlockAwardDialogFragment.this.tracker != null) {
                        FlockAwardDialogFragment.this.tracker.trackEvent("rankinglist_shangbang_click");
                    }
                    Intent webIntent = new Intent(getContext(), WebBrowserBaseActivity.class);
                    webIntent.putExtra("url", url);
                    getContext().startActivity(webIntent);
                    // The slide-in transition needs an Activity; any other context opens the page
                    // without it.
                    if (getContext() instanceof Activity) {
                        ActivityTransitions.pushLeftIn((Activity) getContext());
                    }
                    dismiss();
                } else {
                    // An offline tap keeps the dialog open.
                    DialogHelper.showResToast(R.string.net_not_work, Gravity.BOTTOM, getContext());
                }
            }
        }
    };

    public static FlockAwardDialogFragment newInstance(@NonNull FlockContributionPromptModel flockContributionPromptModel, @NonNull String str, @NonNull String str2) {
        FlockAwardDialogFragment flockAwardDialogFragment = new FlockAwardDialogFragment();
        Bundle bundle = new Bundle();
        // These keys match the ones readArguments reads back.
        bundle.putParcelable("flock_award_dialog", flockContributionPromptModel);
        bundle.putString("flock_award_url", str);
        bundle.putString("flock_pk", str2);
        flockAwardDialogFragment.setArguments(bundle);
        return flockAwardDialogFragment;
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        this.url = arguments.getString("flock_award_url");
        this.pk = arguments.getString("flock_pk");
        // A null pk returns early, so neither the tracker nor the button text from the prompt
        // model is set, and the button keeps its layout text.
        if (this.pk == null) {
            return;
        }
        this.tracker = new FlockAwardTracker(getContext(), this.pk);
        FlockContributionPromptModel flockContributionPromptModel = (FlockContributionPromptModel) arguments.getParcelable("flock_award_dialog");
        if (flockContributionPromptModel != null) {
            String buttonTxt = flockContributionPromptModel.getButtonTxt();
            if (this.toWebButton != null) {
                this.toWebButton.setText(buttonTxt);
            }
        }
    }

    private void applyTheme() {
        // All five views must exist, otherwise the dialog keeps the layout's own look.
        if (this.toWebButton != null && this.bgImage != null && this.closeButton != null && this.toWebArea != null && this.nightBgImage != null) {
            boolean isSkinOn = AppSettings.isNightModel(getContext());
            if (isSkinOn) {
                this.closeButton.setImageResource(R.drawable.flock_award_close_night);
                this.bgImage.setImageResource(R.drawable.flock_award_dialog_bg_night);
                this.toWebButton.setTextColor(getContext().getResources().getColor(R.color.flock_award_dialog_button_night_color));
                this.toWebArea.setBgColor(R.color.flock_award_dialog_button_bg_night_color);
                // Each mode sets both a normal and a pressed color for the rounded button
                // background.
                RoundBackgroundDrawables.setRoundBackground(getContext(), this.toWebButton, getResources().getDimension(R.dimen.flock_award_dialog_button_radius), R.color.flock_award_dialog_button_bg_night_color, R.color.flock_award_dialog_button_bg_press_night_color);
            } else {
                this.closeButton.setImageResource(R.drawable.flock_award_close_day);
                this.bgImage.setImageResource(R.drawable.flock_award_dialog_bg_day);
                this.toWebButton.setTextColor(getContext().getResources().getColor(R.color.flock_award_dialog_button_color));
                this.toWebArea.setBgColor(R.color.white);
                RoundBackgroundDrawables.setRoundBackground(getContext(), this.toWebButton, getResources().getDimension(R.dimen.flock_award_dialog_button_radius), R.color.white, R.color.flock_award_dialog_button_press_color);
            }
            if (isSkinOn) {
                this.nightBgImage.setVisibility(View.VISIBLE);
            } else {
                this.nightBgImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Views are bound before readArguments so the button already exists when its text is set.
     */
    private void initView(@NonNull View view) {
        this.closeButton = (ImageButton) view.findViewById(R.id.flock_award_dialog_close);
        this.toWebArea = (CommonShadowLayout) view.findViewById(R.id.flock_award_to_web_area);
        this.toWebButton = (Button) view.findViewById(R.id.flock_award_to_web);
        this.bgImage = (ImageView) view.findViewById(R.id.flock_award_dialog_bg);
        this.nightBgImage = (ImageView) view.findViewById(R.id.flock_award_dialog_night_bg);
        this.closeButton.setOnClickListener(this.buttonClickListener);
        this.toWebButton.setOnClickListener(this.buttonClickListener);
        readArguments();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setStyle(1, AppThemeManager.getDialogThemeStyle());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.flock_award_dialog_layout, viewGroup, false);
        initView(inflate);
        if (getDialog() != null) {
            // Taps outside dismiss the dialog, but only if a Dialog already exists at this point.
            getDialog().setCanceledOnTouchOutside(true);
        }
        DialogBackgrounds.makeDialogTransparent(this);
        DialogBackgrounds.setRoundedBackground(getContext(), inflate, getResources().getDimensionPixelOffset(R.dimen.flock_award_dialog_radius));
        // Runs after initView, since it needs every view to be bound.
        applyTheme();
        return inflate;
    }
}
