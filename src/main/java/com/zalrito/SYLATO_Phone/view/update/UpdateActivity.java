/*
 * A transparent host activity that only shows UpdateDialogFragment, passing its launching intent's
 * extras through as the fragment's arguments.
 */
package com.zalrito.SYLATO_Phone.view.update;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;

/**
 * 使用 {@link UpdateDialogFragment} 显示升级版本更新对话框
 */
public class UpdateActivity extends TransparentBaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpdateDialogFragment dialogFragment = UpdateDialogFragment.newInstance(getIntent().getExtras());
        dialogFragment.show(getSupportFragmentManager(),UpdateDialogFragment.DIALOG_TAG);
    }
}
