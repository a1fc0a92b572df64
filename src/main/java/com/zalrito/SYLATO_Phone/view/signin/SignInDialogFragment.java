/*
 * Shows a dialog with a close button and a sign-in button. The sign-in button logs a stats event,
 * opens the fixed sign-in page in WebBrowserBaseActivity with a slide-in transition, and then
 * dismisses the dialog. Touches outside the dialog do not close it.
 */
package com.zalrito.SYLATO_Phone.view.signin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;

import cn.zalrito.future.R;

import app.analytics.StatsManager;
import app.util.UrlUtils;
import ui.dialog2.DialogBackgrounds;

import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;

/**
 * 显示签到的 Dialog fragment。
 */
public class SignInDialogFragment extends FixedDialogFragment {

    public static final String TAG = SignInDialogFragment.class.getName();

    /**
     * The style is set in onCreate because the dialog is built after it, from the style in effect
     * at that time.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //使用自定义style实现dialog布局修改
        setStyle(STYLE_NO_TITLE, AppThemeManager.getDialogThemeStyle());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sign_in_dialog_layout, container, false);
        initView(view);
        // getDialog can be null when the fragment is not shown as a dialog, hence the check; only
        // touches outside are ignored, and the back key is unaffected.
        if(getDialog() != null){
            getDialog().setCanceledOnTouchOutside(false);
        }
        DialogBackgrounds.makeDialogTransparent(this);
        return view;
    }

    private void initView(@NonNull View parentView){
        ImageView signInButton = (ImageView) parentView.findViewById(R.id.sign_in_look_btn);//签到 button
        ImageView closeButton = (ImageView) parentView.findViewById(R.id.sign_in_close_btn);//关闭 button
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSignIn();
            }
        });
    }

    private void goToSignIn(){
        // Without an attached activity there is nothing to start from, so the click does nothing.
        if(getActivity() == null){
            return;
        }
        StatsManager.getInstance().logEvent(getContext(), "GoInSignInNewUserPoPUp","GoSignIn");
        Intent targetIntent = new Intent(getActivity(), WebBrowserBaseActivity.class);
        // The fixed URL is passed through UrlUtils.buildWebCodeUrl before it is handed to the
        // browser under the url extra, with def set to false.
        String signUrl = "http://app-carapi.app.example/credit/sign_in.php";
        String dstSignUrl = UrlUtils.buildWebCodeUrl(signUrl, getActivity());
        targetIntent.putExtra("def", false);
        targetIntent.putExtra("url", dstSignUrl);
        getActivity().startActivity(targetIntent);
        ActivityTransitions.pushLeftIn(getActivity());
        dismissDialog();
    }

    /**
     * dismissAllowingStateLoss lets the dialog close even after the host state has been saved,
     * where dismiss would throw.
     */
    private void dismissDialog() {
        dismissAllowingStateLoss();
    }
}
