/*
 * A fragment form of the update prompt, built on YesNoDialogFragment and shown by UpdateActivity.
 * newInstance stores the bundle and parses it into updateInfo. onCreateView checks the one-shot
 * KEY_UPDATE flag and either fills the dialog or forwards to LogoActivity. The "no" button is the
 * download/install button: it starts ApkDownloadManager, and as the DownloadCallback it shows
 * progress, failure or an install label. The "yes" button opens a market. The host activity
 * captured in onAttach is finished whenever the dialog closes or its view is destroyed.
 */
package com.zalrito.SYLATO_Phone.view.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.config.AppSettings;
import app.stat.StatCommon;
import app.util.AppUtils;
import app.util.DialogHelper;
import app.util.SystemServices;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.LogoActivity;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;

import permission.PermissionHelper;

import app.update.ApkInstallChecker;
import app.update.UpdateInfo;
import app.update.UpdatePrefs;

public class UpdateDialogFragment extends YesNoDialogFragment implements DownloadTask.DownloadCallback{
    public static String DIALOG_TAG = "UpDateDialogFragment";
    private String versionLabelText = "";
    /**
     * Left null when there are no arguments, and then onCreateView dismisses the dialog.
     */
    private UpdateInfo updateInfo;
    boolean hasMarketApp = false;
    private Activity activity;
    /**
     * Recreated on each attach. Only forced downloads pass it to ApkDownloadManager, so only those
     * report back to this dialog.
     */
    private UpdateMessageHandler downloadListener;

    /**
     * Runs inside newInstance right after setArguments, so updateInfo reflects the bundle given
     * there.
     */
    private void initUpdateInfo(){
        if(getArguments()!=null){
             updateInfo= new UpdateInfo();
             updateInfo.readFromBundle(getArguments());
        }
    }

    public static UpdateDialogFragment newInstance(Bundle arguments) {
        UpdateDialogFragment updateDialogFragment = new UpdateDialogFragment();
        updateDialogFragment.setArguments(arguments);
        updateDialogFragment.initUpdateInfo();
        return updateDialogFragment;
    }

    /**
     * Ignored while the button is enabled. Only after onTotalSize disables it do updates show; for
     * example, 42 becomes "42%".
     */
    @Override
    public void onProgress(int progress) {
        if(noButton==null||noButton.isEnabled()){
            return;
        }
        String text=progress+"%";
        noButton.setText(text);
    }

    @Override
    public void onFailed() {
        if(noButton==null){
            return;
        }
        noButton.setEnabled(true);
        noButton.setText(R.string.update_dialog_fragment_download_fail_text);
    }

    /**
     * A forced update keeps the dialog up, so the user cannot leave it. Otherwise the dialog and
     * the host activity both close.
     */
    protected void finishUpdateDialog() {
        if(updateInfo.isForceUpdate()){
            return;
        }
        this.dismiss();
        activity.finish();
    }
    /**
     * The return value tells handleNoClick whether to close. An empty URL or a null updateInfo
     * returns true. A forced update downloads with the listener, calls onTotalSize(0) to show 0%
     * at once, and returns false so the dialog stays. A non-forced update downloads without a
     * listener only when the permission check passes (request code 110) and returns true. If the
     * check fails, it returns false and the dialog stays.
     */
    protected boolean startDownload(String downloadUrl) {
        if(TextUtils.isEmpty(downloadUrl)){
            return true;
        }
        if(updateInfo!=null){
            String apkFileName = UpdateChecker.buildApkName(updateInfo.getVersion(),updateInfo.getChannel());
            if(updateInfo.isForceUpdate()){
                ApkDownloadManager.replaceInstance(updateInfo.getVersion(),apkFileName,downloadUrl,activity,downloadListener,false,updateInfo.getFileMd5()).startDownload();
                onTotalSize(0);
            }else if(PermissionHelper.checkPermission(getActivity(), 110, -1)){
                ApkDownloadManager.replaceInstance(updateInfo.getVersion(),apkFileName, downloadUrl,activity,null,true,updateInfo.getFileMd5()).startDownload();
                return true;
            }
            return false;
        }
        return true;
    }
    /**
     * This mirrors UpdateDialogActivity.openMarketDownload, but reads updateInfo and shows toasts
     * through DialogHelper on the host activity.
     */
    protected void openDownloadPage() {
        if (updateInfo.isSpecialMarket()) {
            if (hasMarketApp) {
                Uri tmpUri = Uri.parse(updateInfo.getMarketUri());
                Intent intent = new Intent(Intent.ACTION_VIEW, tmpUri);
                intent.setPackage(updateInfo.getPackageName());
                try {
                    startActivity(intent);
                }catch (ActivityNotFoundException exception) {
                    DialogHelper.showResToast(R.string.update_open_mark_error, Gravity.BOTTOM, activity);
                }
                StatCommon.sendCommonStat(updateInfo.getPackageName(), "download",
                        StatCommon.TurnType.TYPE_FORWARD, "", getContext());
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(updateInfo.getTitle());
                builder.setMessage(updateInfo.getMessage());
                builder.setPositiveButton(updateInfo.getMarketYesText(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                if (updateInfo.getMarketDownloadUrl() != null) {
                                    Uri tmpUri = Uri.parse(updateInfo.getMarketDownloadUrl());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, tmpUri);
                                    startActivity(intent);
                                    StatCommon.sendCommonStat(updateInfo.getPackageName(), "download",
                                            StatCommon.TurnType.TYPE_DOWNLOAD, "", UpdateDialogFragment.this.getContext());
                                }
                                // Dismissing here also finishes the host through onDestroyView.
                                UpdateDialogFragment.this.dismiss();
                            }
                        });
                builder.setNegativeButton(updateInfo.getMarketNoText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        } else {
            if (updateInfo.getMarketUri() == null) {
                DialogHelper.showResToast(R.string.update_open_mark_error, Gravity.BOTTOM, activity);
                return;
            }
            Uri tmpUri = Uri.parse(updateInfo.getMarketUri());
            Intent intent = new Intent(Intent.ACTION_VIEW, tmpUri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                DialogHelper.showResToast(R.string.update_open_mark_error, Gravity.BOTTOM, activity);
            }
        }

    }

    /**
     * The APK path is set by onSuccess or comes from the arguments. When it is present, the APK is
     * installed. A failed install clears the path and restores the download label, so the next tap
     * downloads again. When there is no path, startDownload runs, and the dialog closes only when
     * it returns true.
     */
    protected void handleNoClick() {
        if(updateInfo.getPackageName()==null||updateInfo.getPackageName().trim().length()==0){
            updateInfo.setPackageName(AppUtils.getPackageName2(activity));
        }
        StatCommon.sendCommonStat(updateInfo.getPackageName(), "download",
                StatCommon.TurnType.TYPE_NORMALDOWNLOAD, "",getContext());
        String apkPath = updateInfo.getApkPath();
        if(!TextUtils.isEmpty(apkPath)){
            boolean success =  ApkInstallChecker.installApk(getContext(),apkPath,true);
            if(!success){
                updateInfo.setApkPath("");
                noButton.setText(R.string.update_dialog_fragment_no_text);
                return;
            }
            finishUpdateDialog();
            return;
        }
        if(startDownload(updateInfo.getDownloadUrl())){
            finishUpdateDialog();
        }

    }

    /**
     * An empty path is handled as a failure. A real path is stored, so the next tap on the button
     * installs that file.
     */
    @Override
    public void onSuccess(@NonNull String apkPath) {
        if(noButton==null){
            return;
        }
        if(TextUtils.isEmpty(apkPath)){
            onFailed();
            return;
        }
        noButton.setEnabled(true);
        noButton.setText(R.string.update_dialog_fragment_install_text);
        updateInfo.setApkPath(apkPath);
    }

    /**
     * The activity saved here is what startDownload, finishUpdateDialog, the toasts and
     * onDestroyView use.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        downloadListener = new UpdateMessageHandler(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_no_button:
                handleNoClick();
                break;
            case R.id.dialog_yes_button:
                openDownloadPage();
                // When the market app is missing, openDownloadPage has put an AlertDialog on top,
                // so this dialog and its host stay open for it.
                if(updateInfo.isSpecialMarket()&&!hasMarketApp){
                    break;
                }
                this.dismiss();
                activity.finish();
                break;
            case R.id.dialog_close_button:
                this.dismiss();
                activity.finish();
                break;
        }
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Outside taps never dismiss the dialog. A forced update also becomes non-cancelable in
        // onCreateView.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yes_no_dialog_fragment, container, false);
        rootView = view;
        AppSettings tmpAppSettings = AppSettings.getInstance(activity);
        boolean isUpdate = tmpAppSettings
                .getBooleanPref(UpdatePrefs.KEY_UPDATE);
        // The same one-shot flag as in UpdateDialogActivity. It is cleared at the end of this
        // method on every path.
        if (isUpdate) {
            if(updateInfo!=null){
                yesButton = (TextView) view.findViewById(R.id.dialog_yes_button);
                yesButton.setText(R.string.update_dialog_fragment_yes_text);
                yesButton.setOnClickListener(this);
                noButton = (TextView) view.findViewById(R.id.dialog_no_button);
                noButton.setText(R.string.update_dialog_fragment_no_text);
                noButton.setOnClickListener(this);
                closeButton = (Button) view.findViewById(R.id.dialog_close_button);
                closeButton.setOnClickListener(this);
                // A forced update has no close button and no back-key dismissal, so it can only
                // continue through the buttons.
                if(updateInfo.isForceUpdate()){
                    closeButton.setVisibility(View.GONE);
                    setCancelable(false);
                }
                // An APK already downloaded earlier turns the button straight into an install
                // button.
                if(!TextUtils.isEmpty(updateInfo.getApkPath())){
                    noButton.setText(R.string.update_dialog_fragment_install_text);
                }
                messageView = (TextView) view.findViewById(R.id.dialog_message);
                messageView.setText(this.message);
                titleView = (TextView) view.findViewById(R.id.dialog_title);
                titleView.setText(this.title);
                applyBackground();
                if (!TextUtils.isEmpty(this.title) && this.showTitle) {
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.GONE);
                }
                if (updateInfo.isSpecialMarket()) {
                    Intent launchIntent = SystemServices.getLaunchIntent(
                            activity.getPackageManager(), updateInfo.getPackageName());
                    hasMarketApp = (launchIntent != null);
                } else {
                    hasMarketApp = false;
                }
                int fontSize = getResources().getDimensionPixelSize(R.dimen.sylato_medium_text_size);
                messageView.setTextSize(0,fontSize);
                int fontColor = getResources().getColor(R.color.update_dialog_text_color);
                messageView.setTextColor(fontColor);
                // Each line break becomes a blank line; for example, "a\nb" becomes "a\n\nb".
                message = updateInfo.getContentDes().replace("\n","\n\n");
                if(!updateInfo.isWifiDownloadEnabled()&&!TextUtils.isEmpty(updateInfo.getApkPath())){
                    message = getString(R.string.update_dialog_wifi_download_notice)+message;
                }
                messageView.setText(message);
                // With neither a package name nor a market URI, there is nothing for "yes" to
                // open. The yes button and the divider are hidden, and a zero width with weight
                // 100 makes "no" fill the row.
                if(TextUtils.isEmpty(updateInfo.getPackageName())&&TextUtils.isEmpty(updateInfo.getMarketUri())){
                    yesButton.setVisibility(View.GONE);
                    buttonDivider = view.findViewById(R.id.dialog_button_divider);
                    buttonDivider.setVisibility(View.GONE);
                    int buttonHeight = getResources().getDimensionPixelSize(R.dimen.dialog_fragment_button_height);
                    TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0,buttonHeight,100);
                    noButton.setLayoutParams(layoutParams);
                }else {
                    yesButton.setText(updateInfo.getButtonTitle());
                }
                // For example, version "5.2" gives "NEWSAPP_V5.2", which is used only when
                // getTitleText is null.
                versionLabelText = "NEWSAPP_V" + updateInfo.getVersion();
                title = updateInfo.getTitleText()!=null?updateInfo.getTitleText():versionLabelText;
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }else {
                this.dismissAllowingStateLoss();
            }
        }else {
            // Forwards the fragment's arguments to LogoActivity in a new task and then drops the
            // dialog.
            Intent intent = new Intent();
            intent.putExtras(getArguments());
            intent.setClass(activity, LogoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            this.dismissAllowingStateLoss();
        }
        tmpAppSettings.setBooleanPref(UpdatePrefs.KEY_UPDATE, false);
        return view;
    }
    /**
     * Any way the dialog goes away, including a dismiss from the market alert, ends the
     * transparent host activity too.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(activity!=null){
            activity.finish();
        }
    }

    /**
     * Disabling the button here is what lets onProgress start writing percentages into it.
     */
    @Override
    public void onTotalSize(int totalSize) {
        if(noButton==null){
            return;
        }
        noButton.setEnabled(false);
        noButton.setText("0%");
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


}
