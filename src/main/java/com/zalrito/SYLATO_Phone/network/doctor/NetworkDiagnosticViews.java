/*
 * Holds the diagnostic screen's views, each found once by id under the given root layout. Four
 * methods switch the screen between states: result, guide, loading and upload success. Each state
 * method sets the visibility of the tip, the scrolling log, the loading indicator and the success
 * group, and sets the button's text and clickability. A caller changes state with a single call.
 * Every id must exist in the layout: the fields are marked non-null, yet findViewById returns null
 * for an id it cannot find.
 */
package com.zalrito.SYLATO_Phone.network.doctor;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.zalrito.future.R;

public class NetworkDiagnosticViews {
    @NonNull
    final TextView diagnosticText;
    @NonNull
    final Button uploadButton;
    @NonNull
    final ScrollView diagnosticScroll;
    @NonNull
    final TextView diagnosticTip;
    @NonNull
    final IndicatorLoadingView loadingView;
    @NonNull
    final ImageView successIcon;
    @NonNull
    final TextView successTitle;
    @NonNull
    final TextView successSubTip;
    @NonNull
    final ConstraintLayout rootLayout;

    /**
     * Package-private. The views are looked up only here, so the layout must already be inflated.
     */
    NetworkDiagnosticViews(@NonNull ConstraintLayout diagnosticRootLayout){
        diagnosticText = diagnosticRootLayout.findViewById(R.id.diagnostic_tv);
        uploadButton = diagnosticRootLayout.findViewById(R.id.upload_message_btn);
        diagnosticScroll = diagnosticRootLayout.findViewById(R.id.diagnostic_scroll);
        diagnosticTip = diagnosticRootLayout.findViewById(R.id.diagnostic_tip);
        loadingView = diagnosticRootLayout.findViewById(R.id.diagnostic_loading);
        successIcon = diagnosticRootLayout.findViewById(R.id.diagnostic_success_iv);
        successTitle = diagnosticRootLayout.findViewById(R.id.diagnostic_success_tv);
        successSubTip = diagnosticRootLayout.findViewById(R.id.diagnostic_success_sub_tip);
        rootLayout = diagnosticRootLayout;
    }


    void showIdleState(){
        // INVISIBLE keeps the tip's space in the layout, unlike GONE, so the other views do not
        // shift.
        diagnosticTip.setVisibility(View.INVISIBLE);
        uploadButton.setClickable(true);
        uploadButton.setText(R.string.network_diagnostic_btn_text);
        uploadButton.setBackgroundResource(R.drawable.selector_red_btn_bg);
        diagnosticScroll.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        //成功展示
        successIcon.setVisibility(View.VISIBLE);
        // The title's text is not set here, so it keeps whatever was set last, for example the
        // upload-success title.
        successTitle.setVisibility(View.VISIBLE);
        successSubTip.setVisibility(View.VISIBLE);
    }
    void showGuide(){
        diagnosticTip.setVisibility(View.VISIBLE);
        diagnosticTip.setText(R.string.diagnostic_guide);
        uploadButton.setClickable(true);
        // Only this state sets the button visible; the other states assume it already is.
        uploadButton.setVisibility(View.VISIBLE);
        uploadButton.setText(R.string.network_diagnostic_start_text);
        uploadButton.setBackgroundResource(R.drawable.selector_red_btn_bg);
        diagnosticScroll.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        //成功展示
        successIcon.setVisibility(View.GONE);
        successTitle.setVisibility(View.GONE);
        successSubTip.setVisibility(View.GONE);
    }
    /**
     * 进行中状态的展示
     * */
    void showLoading(@StringRes int loadingTipRes){
        diagnosticTip.setVisibility(View.INVISIBLE);
        // The button cannot be clicked while loading, which blocks repeated taps. Its background
        // is not reset and stays as it was.
        uploadButton.setClickable(false);
        uploadButton.setText(loadingTipRes);
        diagnosticScroll.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        //成功展示
        successIcon.setVisibility(View.GONE);
        successTitle.setVisibility(View.GONE);
        successSubTip.setVisibility(View.GONE);
    }

    void showUploadSuccess(){
        diagnosticTip.setVisibility(View.INVISIBLE);
        uploadButton.setClickable(true);
        uploadButton.setText(R.string.network_diagnostic_btn_text);
        uploadButton.setBackgroundResource(R.drawable.selector_red_btn_bg);
        diagnosticScroll.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        //成功展示
        successIcon.setVisibility(View.VISIBLE);
        successTitle.setVisibility(View.VISIBLE);
        // The only state that sets the title text.
        successTitle.setText(R.string.diagnostic_upload_success_title);
        successSubTip.setVisibility(View.VISIBLE);
    }
}
