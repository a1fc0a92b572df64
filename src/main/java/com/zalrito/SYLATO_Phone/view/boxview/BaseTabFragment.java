/*
 * Base tab fragment that adds a protected LoadingDialog field, null until a subclass sets it.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import com.zalrito.SYLATO_Phone.view.BaseFragment;

import ui.dialog.LoadingDialog;

public class BaseTabFragment extends BaseFragment {

    protected LoadingDialog tabHelper = null;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
