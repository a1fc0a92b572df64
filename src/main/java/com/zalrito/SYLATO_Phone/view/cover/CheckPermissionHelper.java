/*
 * Runs one runtime permission request on behalf of a Fragment. checkPermission answers true at
 * once when the permission is already held. Otherwise it waits for PrivacyGate's asynchronous
 * answer on the main thread, stores the callback and asks the system for the permission. The
 * hosting Fragment must forward its onRequestPermissionsResult here: a grant dismisses any
 * rationale dialog and reports true, while a denial may show a dialog leading to the app's
 * settings page, records the denial and reports false. The helper observes the fragment's
 * lifecycle and drops its activity, fragment, dialog and callback on ON_DESTROY.
 */
package com.zalrito.SYLATO_Phone.view.cover;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import app.util.PrivacyGate;
import cn.zalrito.future.R;
import permission.PermissionHelper;
import permission.PermissionTracker;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 检查权限的工具类
 */
public class CheckPermissionHelper implements LifecycleObserver {
    /**
     * Receives true when the permission is already held or is granted, and false when privacy
     * consent is refused or the request is denied.
     */
    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    /**
     * STORAGE maps to READ_MEDIA_IMAGES on API 33 (TIRAMISU) and above and to
     * WRITE_EXTERNAL_STORAGE below that; messageResId is the text shown in the rationale dialog
     * after a denial.
     */
    public enum PermissionType {
        CAMERA(Manifest.permission.CAMERA, R.string.sylato_permission_camera_tip),
        STORAGE(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.sylato_permission_external_tip);
        public final String permission;
        final int messageResId;

        PermissionType(String permission, int messageResId) {
            this.permission = permission;
            this.messageResId = messageResId;
        }
    }

    /**
     * Type from the latest checkPermission call; results that arrive while this is null are
     * ignored.
     */
    @Nullable
    private PermissionType pendingPermission;

    /**
     * Used both for permission requests and for the settings screen opened from the rationale
     * dialog.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 10;

    @Nullable
    private AlertDialog rationaleDialog;
    /**
     * Stored only after privacy consent, so that the later onRequestPermissionsResult can report
     * back to the caller.
     */
    @Nullable
    private PermissionCallback permissionCallback;


    /**
     * Taken from fragment.getActivity() at attach time; while it is null every entry point returns
     * early.
     */
    @Nullable
    private FragmentActivity activity;

    @Nullable
    private Fragment fragment;

    @NonNull
    public static CheckPermissionHelper attach(@NonNull Fragment fragment) {
        return new CheckPermissionHelper(fragment);
    }

    private CheckPermissionHelper(@NonNull Fragment fragment) {
        // Registers the helper so that onDetach runs when the fragment's lifecycle reaches
        // ON_DESTROY.
        fragment.getLifecycle().addObserver(this);
        this.fragment = fragment;
        this.activity = fragment.getActivity();
    }

    /**
     * 检查并请求权限（统一入口）
     * @param type 请求的权限类型
     */
    public CheckPermissionHelper checkPermission(PermissionType type, PermissionCallback callback) {
        // Without an activity nothing is requested and the callback is never invoked.
        if (activity == null) return this;
        pendingPermission = type;
        if (!PermissionHelper.hasPermission(activity, type.permission)) {
            // The result is observed on the main thread, so handlePermissionResult makes the
            // request and shows any dialog from the UI thread.
            PrivacyGate.checkPrivacyAsync(activity)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(agreed -> handlePermissionResult(callback, type,agreed));
        } else {
            // When the permission is already held, the callback runs synchronously and is not
            // stored.
            callback.onResult(true);
        }
        return this;
    }

    /**
     * Fragment 接收权限结果时调用
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Drops results that arrive after onDetach or with no checkPermission pending.
        if (activity == null || pendingPermission == null) return;
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            // Only the first entry is read because requestPermission asks for exactly one
            // permission; an empty result array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限被同意
                if (rationaleDialog != null) {
                    rationaleDialog.dismiss();
                }
                if (permissionCallback != null) {
                    permissionCallback.onResult(true);
                }
            } else {
                // 权限被拒绝
                if(PermissionHelper.shouldShowRationale(activity,pendingPermission.permission)) {
                    // The dialog is shown only when the system says a rationale is appropriate;
                    // its confirm button opens settings with the same request code.
                    showRationaleDialog(REQUEST_PERMISSIONS_REQUEST_CODE,pendingPermission.messageResId);
                }
                PermissionHelper.markDenied(activity, pendingPermission.permission);
                if (permissionCallback != null) {
                    permissionCallback.onResult(false);
                }
            }
        }
        // Reset regardless of the request code, so a later result without a new checkPermission
        // call is ignored.
        pendingPermission = null;
    }

    /**
     * 请求权限
     */
    private void requestPermission(Activity activity,PermissionType type) {
        if(activity == null)return;
        String[] permissions = {type.permission};
        // Requesting through the fragment routes the system's answer to that fragment's
        // onRequestPermissionsResult, which must forward it here.
        if(fragment != null){
            fragment.requestPermissions(permissions,REQUEST_PERMISSIONS_REQUEST_CODE);
        }else{
            ActivityCompat.requestPermissions(activity,permissions,REQUEST_PERMISSIONS_REQUEST_CODE);
        }
        //标记权限已经申请过
        PermissionTracker.getInstance().track(activity, permissions);
    }

    /**
     * 显示权限解释弹窗
     * @param dialogJump 跳转设置页时使用的请求码
     * @param messageRes 要显示的解释文字资源ID
     */
    private void showRationaleDialog(int dialogJump,@StringRes int messageRes) {
        if(activity == null)return;
        // The positive button opens the app's settings page and the negative one only dismisses;
        // the dialog can also be cancelled with back or an outside tap.
        rationaleDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.sylato_androidm_tip_title)
                .setMessage(messageRes)
                .setPositiveButton(R.string.sylato_permission_dialog_ok, (dialog, which) -> onRationaleConfirmed(dialogJump,dialog, which))
                .setNegativeButton(R.string.sylato_permission_dialog_cancel, CheckPermissionHelper::onRationaleCancelled)
                .setCancelable(true)
                .show();
    }

    /**
     * 用户同意权限说明后跳转设置页
     * @param dialogJump 跳转设置页时使用的请求码
     * @param dialog 弹窗实例
     * @param which 点击的按钮索引
     */
    private void onRationaleConfirmed(int dialogJump,DialogInterface dialog, int which) {
        dialog.dismiss();
        // The settings screen is started for a result with dialogJump as its request code; that
        // result comes back to the fragment or activity and is not handled here.
        openAppSettings(dialogJump);
    }

    /**
     * 用户取消权限说明
     * @param dialog 弹窗实例
     * @param which 点击的按钮索引
     */
    private static void onRationaleCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * 请求跳转app设置用于授予权限
     * @param requestCode 请求码
     * @return 是否成功跳转
     */
    private boolean openAppSettings(int requestCode) {
        if(activity == null){
            return false;
        }
        try {
            // A "package:" URI with ACTION_APPLICATION_DETAILS_SETTINGS opens this app's detail
            // page in system Settings; any exception while starting it yields false.
            Uri packageUri = Uri.parse("package:" + activity.getPackageName());
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
            if(fragment != null){
                fragment.startActivityForResult(intent,requestCode);
            }else {
                activity.startActivityForResult(intent, requestCode);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 处理隐私协议检查结果，同意后请求权限，否则回调失败
     * @param agreed 是否同意隐私协议
     * @throws Exception 处理异常时抛出
     */
    private void handlePermissionResult(PermissionCallback callback, PermissionType type,Boolean agreed) throws Exception {
        // On consent the callback is kept for onRequestPermissionsResult and the system dialog is
        // requested; on refusal the caller gets false without a system request.
        if (agreed) {
            permissionCallback = callback;
            requestPermission(activity,type);
        } else {
            callback.onResult(false);
        }
    }

    /**
     * 生命周期销毁时调用
     * @param fragment 生命周期所属对象
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDetach(LifecycleOwner fragment) {
        // Detaches from the destroyed owner and clears references, so the fragment and activity
        // are not retained and later calls return early.
        fragment.getLifecycle().removeObserver(this);
        if (this.fragment != null) {
            this.fragment = null;
        }
        this.activity = null;
        if (rationaleDialog != null) {
            // Dismissing an open dialog here keeps its window from outliving the destroyed screen.
            rationaleDialog.dismiss();
            rationaleDialog = null;
        }
        permissionCallback = null;
        pendingPermission = null;
    }
}
