/*
 * Shows a dialog about the auth token, with a confirm button and a close icon. newInstance stores
 * a message and an error flag in the arguments, and initView reads them to choose the button text
 * and message. Confirm starts a LoginFetchTask and dismisses the dialog; close only dismisses it.
 */
package com.zalrito.SYLATO_Phone.view.authtoken;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;

import ui.dialog2.DialogBackgrounds;

import login.LoginFetchTask;

public class AuthTokenDialogFragment extends FixedDialogFragment implements View.OnClickListener {
    public static final String TAG = AuthTokenDialogFragment.class.getName();
    private Button sureButton;
    private ImageView closeButton;
    private TextView messageView;

    /**
     * initView calls getArguments() without a null check, so the fragment relies on being created
     * here.
     */
    public static AuthTokenDialogFragment newInstance(String message, boolean isAuthTokenErr) {
        AuthTokenDialogFragment fragment = new AuthTokenDialogFragment();
        Bundle args = new Bundle();
        args.putString("content_key", message);
        args.putBoolean("err_key", isAuthTokenErr);
        fragment.setArguments(args);
        return fragment;
    }

    private void dismissDialog() {
        // Allowing state loss lets the dialog close even after the host has saved its state.
        dismissAllowingStateLoss();
    }

    private void submitToken() {
        // getContext() is read before dismissal, while the fragment is still attached.
        new LoginFetchTask(getContext(), false).execute();
        dismissDialog();
    }

    private void initView(@NonNull View view) {
        this.sureButton = view.findViewById(R.id.auth_sure_btn);
        this.messageView = view.findViewById(R.id.auth_token_message_tv);
        this.closeButton = view.findViewById(R.id.auth_token_close_iv);
        this.sureButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        final Bundle bundle = getArguments();
        boolean isAuthTokenErr = bundle.getBoolean("err_key");
        String message = bundle.getString("content_key");
        // Only in error mode are the button text and message replaced; otherwise the layout's own
        // text stays.
        if(isAuthTokenErr){
            this.sureButton.setText(R.string.auth_token_err_dialog_btn_text);
            if(!TextUtils.isEmpty(message)){
                this.messageView.setText(message);
            }
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.auth_sure_btn:
                submitToken();
                break;
            case R.id.auth_token_close_iv:
                dismissDialog();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, AppThemeManager.getDialogThemeStyle());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.auth_token_dialog_layout, container, false);
        initView(view);
        // Applied after inflation so the dialog window shows the layout's own background.
        DialogBackgrounds.makeDialogTransparent(this);
        return view;
    }
}
