/*
 * Shows the accounts bound to a phone number in a centered, non-cancelable dialog with a rounded
 * background and a close button. newInstance stores the caller's bundle as arguments. onCreateView
 * builds the view and calls initAccountList, which fills the list from the "bind_account_list"
 * entry. onResume sets the window to 280 dp wide, with height fitted to the content.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.AppLoginListAccountModel;

import java.util.List;

import app.util.BitmapUtils;

import app.login.AccountListAdapter;
import app.login.RoundBackgroundDrawables;

import ui.dialog2.DialogBackgrounds;

public class PhoneBindListAccountFragment extends FixedDialogFragment {
    private ListView accountListView;
    private Button closeButton;
    private List<AppLoginListAccountModel> accountList;
    private AccountListAdapter accountListAdapter;

    /**
     * Arguments must come from newInstance. With an empty list no adapter is set, but the close
     * button still closes the dialog.
     */
    private void initAccountList() {
        Bundle arguments = getArguments();
        accountList = arguments.getParcelableArrayList("bind_account_list");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (accountList == null || accountList.size() ==0) {
            return;
        }
        accountListAdapter = new AccountListAdapter(getContext(), accountList);
        accountListView.setAdapter(accountListAdapter);
        accountListAdapter.notifyDataSetChanged();
    }

    /**
     * The bundle must contain "bind_account_list"; initAccountList reads only that key.
     */
    public static PhoneBindListAccountFragment newInstance(final Bundle bundle){
        PhoneBindListAccountFragment fragment = new PhoneBindListAccountFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_phone_bind_list_account, container, false);
        // The dialog background is made transparent so that only the rounded root background is
        // visible.
        DialogBackgrounds.makeDialogTransparent(PhoneBindListAccountFragment.this);
        DialogBackgrounds.setRoundedBackground(getContext(), root, getResources().getDimensionPixelOffset(R.dimen.sns_login_item_flag_corners));
        // Back presses and taps outside do not close the dialog, so only the close button or a
        // detach can dismiss it.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        // The framework title divider may not exist, in which case findViewById returns null; the
        // exception is caught and only logged.
        try{
            int dividerId = getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = getDialog().findViewById(dividerId);
            divider.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e){
            e.printStackTrace();
        }

        accountListView = (ListView) root.findViewById(R.id.account_bind_list);
        closeButton = (Button) root.findViewById(R.id.account_bind_close);
        RoundBackgroundDrawables.setRoundBackground(getContext(), closeButton, getContext().getResources().getDimension(R.dimen.sns_login_item_flag_corners), R.color.sns_login_list_title_color, R.color.sns_login_list_title_color);

        // Runs after both views are found, because initAccountList uses them.
        initAccountList();

        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Dismisses the dialog when the fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Width is converted from 280 dp to pixels for the current display; gravity centers the
        // window.
        params.width = BitmapUtils.dpToPx(getContext(),280.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
