/*
 * Shows a confirmation dialog for deleting a feed item and, on confirm, starts an SnsFetchTask
 * with the feed id, delete URL, checkbox state and list position. newInstance packs these values
 * into the arguments bundle, onCreate unpacks them into fields, and onCreateView binds them to the
 * title and checkbox and wires both buttons. The dialog closes after either button is pressed,
 * whether or not a task was started.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FixedDialogFragment;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;

import ui.dialog2.DialogBackgrounds;

public class SnsDeleteDialogFragment extends FixedDialogFragment {
    private CheckBox checkBox;
    private Button cancelButton;
    private Button sureButton;
    private String title;
    private String subtitle;
    private String feedId;
    private String deleteUrl;
    private int position;
    private SnsFetchTask deleteTask;

    /**
     * Values go through the arguments bundle so the framework can restore them when it recreates
     * the fragment; the keys must match those read in onCreate.
     */
    public static SnsDeleteDialogFragment newInstance(String feedId, String title, String subTitle,String deleteUrl,int position){
        SnsDeleteDialogFragment snsDeleteDialogFragment = new SnsDeleteDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("feed_id_key",feedId);
        bundle.putString("title_key",title);
        bundle.putString("subtitle_key",subTitle);
        bundle.putString("delete_url_key",deleteUrl);
        bundle.putInt("position_key",position);
        snsDeleteDialogFragment.setArguments(bundle);
        return snsDeleteDialogFragment;
    }

    /**
     * Leaves the layout's own text in place when content is null or empty.
     */
    private void setTextIfNotEmpty(@NonNull TextView textView,String content){
        if(!TextUtils.isEmpty(content)){
            textView.setText(content);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the strings stay null and position stays 0, so a later confirm only
        // dismisses the dialog.
        Bundle mArguments = getArguments();
        if(mArguments != null){
            this.feedId = mArguments.getString("feed_id_key");
            this.title = mArguments.getString("title_key");
            this.subtitle = mArguments.getString("subtitle_key");
            this.deleteUrl = mArguments.getString("delete_url_key");
            this.position = mArguments.getInt("position_key");
        }
        // The style is set here, before the dialog is built, so the no-title style and theme take
        // effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, AppThemeManager.getDialogThemeStyle());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sns_item_delete_dialog_layout,container,false);
        DialogBackgrounds.setRoundedBackground(getContext(), rootView, getResources().getDimensionPixelOffset(R.dimen.hot_feedback_bg_radius));
        SylatoTextView snsDeleteDialogTitle = rootView.findViewById(R.id.sns_delete_dialog_title_tv);
        checkBox = rootView.findViewById(R.id.sns_delete_dialog_selector);
        cancelButton = rootView.findViewById(R.id.sns_delete_cancel_button);
        sureButton = rootView.findViewById(R.id.sns_delete_sure_button);
        sureButton.setOnClickListener(sureClickListener);
        cancelButton.setOnClickListener(cancelClickListener);
        setTextIfNotEmpty(snsDeleteDialogTitle,this.title);
        // The subtitle doubles as the checkbox label; with no subtitle the checkbox is hidden, but
        // its unchecked state is still passed on confirm.
        setTextIfNotEmpty(checkBox,subtitle);
        if(TextUtils.isEmpty(subtitle)){
            checkBox.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(checkBox != null){
            checkBox.setOnCheckedChangeListener(null);
        }
        if(sureButton != null){
            sureButton.setOnClickListener(null);
        }
        if(cancelButton != null){
            cancelButton.setOnClickListener(null);
        }
        deleteTask = null;
        sureClickListener = null;
        cancelClickListener = null;
    }

    View.OnClickListener sureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancels the task from an earlier press, so only the newest request runs.
            if(deleteTask != null && !deleteTask.isCancelled()){
                deleteTask.cancel(true);
                deleteTask = null;
            }
            // Without a feed id or delete URL there is nothing to send, so the dialog just closes.
            if(checkBox == null || TextUtils.isEmpty(feedId) || TextUtils.isEmpty(deleteUrl)){
                dismissAllowingStateLoss();
                return;
            }
            // The context comes from the clicked view, and the task is started before the
            // dismissal, so it keeps running after the dialog is gone.
            deleteTask = new SnsFetchTask(v.getContext(),feedId,deleteUrl,checkBox.isChecked(),SnsDeleteDialogFragment.this.position);
            deleteTask.execute();
            dismissAllowingStateLoss();
        }
    };
    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismissAllowingStateLoss();
        }
    };
}
