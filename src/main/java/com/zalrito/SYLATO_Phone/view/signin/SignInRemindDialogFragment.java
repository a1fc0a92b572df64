/*
 * Shows the sign-in reminder built from an AppSignRemindResult passed in through newInstance, with
 * a close button, a sign-in button and a toggle for never reminding again. The toggle only flips
 * the neverRemind flag and its icon. The flag takes effect when either button is pressed, by
 * posting a SignInReportRunnable to the thread pool with the notify URL and the never-remind
 * parameters. The sign-in button also opens the sign-in page in WebBrowserBaseActivity.
 */
package com.zalrito.SYLATO_Phone.view.signin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;

import cn.zalrito.future.R;

import app.analytics.StatsManager;
import app.executor.ThreadPoolManager;
import app.util.UrlUtils;
import ui.dialog2.DialogBackgrounds;

import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;

/**
 * 显示签到提醒的 Dialog fragment。
 *
 */
public class SignInRemindDialogFragment extends FixedDialogFragment {

    private ImageView selectIcon;  //不再提醒图标。
    private boolean neverRemind;   //是否不再提醒，默认false

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //使用自定义style实现dialog布局修改
        setStyle(STYLE_NO_TITLE, AppThemeManager.getDialogThemeStyle());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sign_in_remind_dialog_layout, container, false);
        initView(view);
        if(getDialog() != null){
            getDialog().setCanceledOnTouchOutside(false);
        }
        DialogBackgrounds.makeDialogTransparent(this);
        return view;
    }

    private void initView(@NonNull View parentView){
        // The result comes from the sign_in_result argument set in newInstance; if it is missing,
        // the views keep their layout defaults and no click listener is attached, so no button
        // responds.
        final AppSignRemindResult signResult = getArguments().getParcelable("sign_in_result");
        if(signResult == null){
            return;
        }
        String findFiled;
        // Copied into final locals so the anonymous listeners below can capture them.
        final String neverRemindParams = signResult.getNeverRemindParams();//不再提醒参数串
        final String signInUrl = signResult.getSignInUrl();//签到跳转链接串
        final String signNotifyUrl = signResult.getSignNotifyUrl();//不再提醒请求链接串

        TextView titleTv = (TextView) parentView.findViewById(R.id.sign_in_title_tv);//签到 title 显示框
        // The title and text replace the layout's defaults only when they are non-empty.
        findFiled = signResult.getShowTipsHead();
        if(!TextUtils.isEmpty(findFiled)){
            titleTv.setText(findFiled);
        }

        TextView remindTv = (TextView) parentView.findViewById(R.id.sign_in_remind_tv);//签到提醒框
        findFiled = signResult.getShowTipsText();
        if(!TextUtils.isEmpty(findFiled)){
           remindTv.setText(findFiled);
        }
        ImageView signInButton = (ImageView) parentView.findViewById(R.id.sign_in_go_btn);//签到 button
        ImageView closeButton = (ImageView) parentView.findViewById(R.id.sign_in_close_btn);//关闭 button
        //点击事件赋值
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing sends the never-remind report only when the flag is set, then dismisses
                // the dialog either way.
                if(neverRemind){
                    ThreadPoolManager.getInstance().execute(new SignInReportRunnable(getContext(), signNotifyUrl, neverRemindParams));
                }
                dismissDialog();
            }
        });
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSignIn(signInUrl, signNotifyUrl, neverRemindParams);
            }
        });
        //不再提醒状态切换(改变 UI State)
        this.selectIcon = (ImageView) parentView.findViewById(R.id.sign_in_remind_iv);
        View signRemindArea = parentView.findViewById(R.id.sign_in_remind_area);
        signRemindArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleNeverRemind();
            }
        });
    }

    /**
     * 返回一个 dialog fragment 对象。
     */
    public static SignInRemindDialogFragment newInstance(@NonNull AppSignRemindResult signResult){
        // The result is stored as a Parcelable argument, so it comes back with the fragment when
        // the framework recreates it.
        SignInRemindDialogFragment fragment = new SignInRemindDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("sign_in_result", signResult);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * When signInUrl is empty, the fixed sign-in page passed through UrlUtils.buildWebCodeUrl is
     * used instead; a supplied URL is used as is. With never-remind on, the report is posted only
     * if signNotifyUrl is non-empty, and the NoRemind stats event is logged either way.
     */
    private void goToSignIn(@NonNull String signInUrl, @NonNull String signNotifyUrl, @NonNull String neverRemindParams){
        if(getActivity() == null){
            return;
        }
        StatsManager.getInstance().logEvent(this.getContext(),"GoInSignInPoPUp","GoSignIn");
        Intent targetIntent = new Intent(getActivity(), WebBrowserBaseActivity.class);
        if(TextUtils.isEmpty(signInUrl)){
            String signUrl = "http://app-carapi.app.example/credit/sign_in.php";
            signInUrl = UrlUtils.buildWebCodeUrl(signUrl, getActivity());
        }
        if(neverRemind){
            if(!TextUtils.isEmpty(signNotifyUrl)){
                ThreadPoolManager.getInstance().execute(new SignInReportRunnable(getContext(), signNotifyUrl, neverRemindParams));
            }
            StatsManager.getInstance().logEvent(this.getContext(),"NoRemindInSignInPoPUp","NoRemind");
        }
        targetIntent.putExtra("def", false);
        targetIntent.putExtra("url", signInUrl);
        // The page starts before the dialog is dismissed, and the slide-in transition is applied
        // to the host activity.
        getActivity().startActivity(targetIntent);
        ActivityTransitions.pushLeftIn(getActivity());
        dismissDialog();
    }

    private void dismissDialog() {
        // Dismisses even after the host has saved its state.
        dismissAllowingStateLoss();
    }

    /**
     * Flips neverRemind and swaps the icon between selected and unselected; does nothing if
     * initView returned before selectIcon was found.
     */
    private void toggleNeverRemind() {
        if (this.selectIcon == null) {
            return;
        }
        if (!this.neverRemind) {
            this.selectIcon.setImageResource(R.drawable.sign_in_remind_select);
            this.neverRemind = true;
        } else {
            this.selectIcon.setImageResource(R.drawable.sign_in_remind_no_select);
            this.neverRemind = false;
        }
    }
}
