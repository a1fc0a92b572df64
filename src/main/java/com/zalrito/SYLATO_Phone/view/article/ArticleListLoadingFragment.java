/*
 * Shows a loading indicator while an article list loads. onCreateView starts the indicator at
 * once. onDestroy and onDetach hide it with an animation, and onDetach also dismisses
 * mSylatoProgressLoading and clears both references.
 */
package com.zalrito.SYLATO_Phone.view.article;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;

public class ArticleListLoadingFragment extends BaseFragment {
    GlobalLoadingView mGlobalLoadingView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout's root gets no layout params from container; the
        // framework adds the returned view to the container itself.
        View view = inflater.inflate(R.layout.article_list_loading, null);
        mGlobalLoadingView = (GlobalLoadingView) view.findViewById(R.id.zakerloading);
        mGlobalLoadingView.showLoading();
        return  view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check covers teardown of a fragment whose view was never created, which leaves the
        // field null.
        if(mGlobalLoadingView != null) {
            mGlobalLoadingView.hideWithAnimation();
        }
    }

    @Override
    public void onDetach() {
            super.onDetach();
            if(mGlobalLoadingView != null) {
                mGlobalLoadingView.hideWithAnimation();
            }
            if(mSylatoProgressLoading != null) {
                mSylatoProgressLoading.dismiss();
            }
        mGlobalLoadingView = null;
        mSylatoProgressLoading = null;
    }
}
