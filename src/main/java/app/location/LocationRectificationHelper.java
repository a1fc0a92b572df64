/*
 * Gates entry to the local tab on the user's location consent. ensurePermission records the host
 * activity, the tab fragment and a callback, then either runs the callback at once or shows a
 * yes/no dialog. A yes click, or a granted result with request code locationRequestCode, goes
 * through onLocationGranted. That method saves the consent in PermissionPrefs, refreshes the
 * activity's local tab and runs the stored callback. getRectificationState reads the stored
 * preferences, not the system permission, and release drops the held references so later grant
 * paths return early.
 */
package app.location;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.TabFragment;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;

import permission.PermissionHelper;

import java.util.concurrent.atomic.AtomicBoolean;

import app.device.PermissionPrefs;

public final class LocationRectificationHelper implements YesNoDialogFragment.ButtonClickListener {

    public static int locationRequestCode = 33;

    /**
     * Shared across instances. onRequestPermissionsResult sets it to true whenever a result
     * arrives while an activity is held, whatever the request code or outcome.
     */
    public static final AtomicBoolean permissionRequested = new AtomicBoolean(false);

    @Nullable
    private BoxViewActivity boxViewActivity;
    @Nullable
    private TabFragment tabFragment;
    @Nullable
    private Runnable mGrantedCallback;
    @Nullable
    private AlertDialog mPermissionDialog;
    @Nullable
    private YesNoDialogFragment yesNoDialogFragment;

    /**
     * @return 1: 仅浏览或已拒绝权限；2: 已授权；-1: 尚未选择
     */
    public static int getRectificationState() {
        SYLATOApplication applicationContext = SYLATOApplication.getInstance();
        String detailInformation = " hasSelectMerelyBrowsing: " + LaunchPreferences.getInstance(applicationContext).isMerelyBrowsing();
        logRectification(detailInformation);
        // Browse-only mode takes priority: a user who chose it gets 1 even if the local-tab
        // consent is stored.
        if (LaunchPreferences.getInstance(applicationContext).isMerelyBrowsing()) {
            return 1;
        }
        //进一步判断是否拥有权限
        final boolean hasLocationPermission = PermissionPrefs.getInstance(applicationContext).isLocalTabPermitted();
        // Only the stored consent is checked here, so a system grant that never went through
        // onLocationGranted still reports -1.
        return hasLocationPermission ? 2 : -1;
    }

    public static void logRectification(String detailInformation) {
        new StringBuilder().append("rectification_tag ").append(detailInformation);
    }

    private void onLocationGranted() {
        BoxViewActivity activity = this.boxViewActivity;
        // After release, or when ensurePermission found no BoxViewActivity, a grant is ignored and
        // neither the preference nor the callback is touched.
        if (activity == null) {
            return;
        }
        // Saving consent first makes getRectificationState return 2 from now on, unless the user
        // is in browse-only mode, so later ensurePermission calls skip the dialog.
        PermissionPrefs.getInstance(activity).setLocalTabPermitted(true);
        this.boxViewActivity.handleLocalTab(false);
        Runnable callback = this.mGrantedCallback;
        if (callback != null) {
            callback.run();
        }
    }

    //释放资源
    public void release() {
        YesNoDialogFragment dialogFragment = this.yesNoDialogFragment;
        if (dialogFragment != null) {
            // Detaching the listener stops a dialog still on screen from calling back into this
            // helper after its references are cleared.
            dialogFragment.setListener(null);
        }
        boxViewActivity = null;
        mGrantedCallback = null;
        tabFragment = null;
    }

    public void ensurePermission(boolean isSelectedLocalTab, @NonNull TabFragment fromTabFragment, @NonNull Runnable mCachedRunnable) {
        if (fromTabFragment.getActivity() instanceof BoxViewActivity) {
            boxViewActivity = (BoxViewActivity) fromTabFragment.getActivity();
        }
        tabFragment = fromTabFragment;
        mGrantedCallback = mCachedRunnable;
        logRectification("ensurePermission isToLocalTab: " + isSelectedLocalTab);
        //进一步判断是否拥有权限
        boolean shouldRequestPermission = getRectificationState() != 2;
        // Without a BoxViewActivity the dialog cannot be shown, so the callback runs directly even
        // when consent is missing.
        if (isSelectedLocalTab && shouldRequestPermission && boxViewActivity != null) {
            yesNoDialogFragment = new YesNoDialogFragment();
            yesNoDialogFragment.setMessage(boxViewActivity.getString(R.string.grant_location_tip));
            yesNoDialogFragment.setYesText(boxViewActivity.getString(R.string.allow_text));
            yesNoDialogFragment.setNoText(boxViewActivity.getString(R.string.refuse_text));
            // This helper receives the dialog's button clicks. Only yes proceeds; no and close
            // leave the callback unrun.
            yesNoDialogFragment.setListener(this);
            yesNoDialogFragment.setMessageGravity(Gravity.CENTER);
            yesNoDialogFragment.setLineSpacing(boxViewActivity.getResources().getDimensionPixelOffset(R.dimen.list_item_title_linespacingextra));
            yesNoDialogFragment.show(boxViewActivity.getSupportFragmentManager(), YesNoDialogFragment.TAG);
        } else {
            //具备权限 或者不是进入地方Tab
            mCachedRunnable.run();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BoxViewActivity activity = this.boxViewActivity;
        if (activity == null) {
            return;
        }
        // Success is decided by checking ACCESS_FINE_LOCATION directly, not by resultCode or data.
        if (requestCode == locationRequestCode && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            onLocationGranted();
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        logRectification("GDCaRectificationHelper in onRequestPermissionsResult requestCode: " + requestCode);
        if (boxViewActivity == null) {
            return;
        }
        permissionRequested.set(true);
        if (requestCode == locationRequestCode) {
            // Only grantResults[0] is inspected, and an empty array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 请求权限返回后再对话框
                Dialog permissionDialog = this.mPermissionDialog;
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                }
                onLocationGranted();
            } else {
                PermissionHelper.handlePermissionDenied(boxViewActivity, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        } else {
            // A result for any other request code discards the pending callback, so a later grant
            // will not run it.
            mGrantedCallback = null;
        }
    }

    @Override
    public void onYesButtonClick(View v) {
        //点击允许
        onLocationGranted();
    }

    @Override
    public void onNoButtonClick(View v) {
        //点击不允许
    }

    @Override
    public void onCloseButtonClick(View v) {
        //点击关闭
    }
}
