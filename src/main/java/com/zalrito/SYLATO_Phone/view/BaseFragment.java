/*
 * Base fragment that reports page start and end to StatsManager, shows a timed egg ad overlay on
 * the host activity's content view, and offers loading-dialog and toast helpers. It registers with
 * the default EventBus from onCreate to onDestroy, so skin-switch and login events reach it on the
 * main thread. Page start and end come from onResume and onPause (only while the visible hint is
 * true) and from setUserVisibleHint. The flags mIsPageStared and mIsPageEnded alternate, so
 * repeated starts or repeated ends in a row are reported once. Subclasses opt in by returning a
 * non-empty name from getPageMonitorName and by accepting locations in enableShowEggs.
 */
package com.zalrito.SYLATO_Phone.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.zalrito.future.R;

import app.analytics.StatsManager;
import app.event.AdTimeSlot;
import event.SwitchSkinEvent;
import app.login.LoginEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.LocationModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TimeAdModel;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.ToastBuilder;
import com.zalrito.SYLATO_Phone.view.components.LoadingDialog;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

import evrovan.MemoryCacheable;

import permission.PermissionDispatcher;

/**
 * Fragment基类，统一处理页面统计、彩蛋广告与换肤事件
 */
public class BaseFragment extends Fragment implements MemoryCacheable {
    /**
     * True once a start has been reported; onPageEnded clears it so the next start can report
     * again.
     */
    private boolean mIsPageStared = false;
    /**
     * Starts true, so an end that arrives before any start reports nothing.
     */
    private boolean mIsPageEnded = true;
    /**
     * Set in onCreateView and cleared in onDetach; page events are reported only while it is true.
     */
    private boolean mIsFragmentCreated = false;
    /**
     * When false, onPageStarted reports nothing, but onPageEnded still can.
     */
    private boolean mIsCurrentFragment = true;
    /**
     * True between onResume and onPause; showEggs does nothing while it is false.
     */
    protected boolean mIsFragmentRunning = false;

    /**
     * Holds the latest egg overlay; a new one replaces it unless it is still playing, and it is
     * suspended in onDestroy.
     */
    private EggAdView mEggsPopupWindow;

    protected android.app.AlertDialog mAlertDialog;
    protected LoadingDialog mSylatoProgressLoading;
    protected Context context;

    /**
     * Picks the night background colour when AppThemeManager.currentTheme is in night mode and
     * white otherwise; a null view is ignored.
     */
    public static void switchViewSkin(View view) {
        if (view == null) {
            return;
        }
        if (AppThemeManager.currentTheme.isNightMode()) {
            view.setBackgroundResource(R.color.article_item_bg_night);
        } else {
            view.setBackgroundResource(R.color.white);
        }
    }

    protected void dismissEggLayout() {
        if (this.mEggsPopupWindow != null) {
            this.mEggsPopupWindow.dismiss();
        }

    }

    /**
     * Nulling the field makes the next showProgressLoading build a fresh dialog.
     */
    protected void dismissProgressLoading() {
        if (this.mSylatoProgressLoading != null) {
            this.mSylatoProgressLoading.dismiss();
            this.mSylatoProgressLoading = null;
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; the onEventMainThread overloads receive
        // SwitchSkinEvent and LoginEvent.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mIsFragmentCreated = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // The overlay is suspended rather than dismissed here.
        if (mEggsPopupWindow != null) {
            mEggsPopupWindow.setSuspended(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mIsFragmentCreated = false;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onEventMainThread(SwitchSkinEvent event) {
        switchAppSkin();
    }

    /**
     * Does nothing without a context or when getPageMonitorOtherOptions is false. mIsPageStared is
     * reset even when nothing was reported, for example when the page name is empty.
     */
    protected void onPageEnded() {
        if (context != null) {
            boolean isPageMonitorOtherOptions = getPageMonitorOtherOptions();
            if (!isPageMonitorOtherOptions) {
                return;
            }
            String sPage = this.getPageMonitorName();
            if (!this.mIsPageEnded && this.mIsFragmentCreated && !TextUtils.isEmpty(sPage)) {
                this.mIsPageEnded = true;
                StatsManager.getInstance().onPageEnd(context, sPage);
            }

            this.mIsPageStared = false;
        }
    }

    /**
     * Example: onResume with the hint true reports a start and sets mIsPageStared. A later
     * setUserVisibleHint(true) reports nothing more. onPause then reports the end and clears
     * mIsPageStared. mIsPageEnded is cleared even when no start was reported.
     */
    protected void onPageStarted() {
        if (context != null) {
            boolean isPageMonitorOtherOptions = getPageMonitorOtherOptions();
            if (!isPageMonitorOtherOptions) {
                return;
            }
            if (!this.mIsCurrentFragment) {
                return;
            }
            String sPage = this.getPageMonitorName();
            if (!this.mIsPageStared && this.mIsFragmentCreated && !TextUtils.isEmpty(sPage)) {
                this.mIsPageStared = true;
                StatsManager.getInstance().onPageStart(context, sPage);
            }

            this.mIsPageEnded = false;
        }
    }

    /**
     * fragment的其它统计参数
     */
    protected boolean getPageMonitorOtherOptions() {
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsFragmentRunning = false;
        // Mirrors onResume, so only a fragment marked visible closes its page.
        if (getUserVisibleHint()) {
            onPageEnded();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            PermissionDispatcher.getInstance().onPermissionsResult(activity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsFragmentRunning = true;
        if (getUserVisibleHint()) {
            onPageStarted();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs whether or not the fragment is resumed; the flags stop duplicate reports. Before
        // attach, context is null and nothing is reported.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onPageStarted();
        } else {
            onPageEnded();
        }

    }

    protected void setFragmentIsCreated(boolean isCreated) {
        this.mIsFragmentCreated = isCreated;
    }

    /**
     * Null here means the base class reports no page statistics.
     */
    protected String getPageMonitorName() {
        return null;
    }

    public boolean hasSupportEggs() {
        return false;
    }

    /**
     * Returning false for every location means the base class never shows an egg overlay.
     */
    public boolean enableShowEggs(LocationModel location) {
        return false;
    }

    protected void showProgressLoading() {
        if (this.mSylatoProgressLoading == null) {
            this.mSylatoProgressLoading = new LoadingDialog(this.getActivity());
        }
        this.mSylatoProgressLoading.show();
    }

    public void setIsCurrentFragment(boolean isCurrent) {
        this.mIsCurrentFragment = isCurrent;
    }

    /**
     * Needs the fragment visible and running. For each non-null location that enableShowEggs
     * accepts, it builds a new EggAdView on the activity's content view and loads the ad. It stops
     * if the activity is missing or finishing, or if the current overlay is still playing.
     */
    public void showEggs(AdTimeSlot event) {
        if (!getUserVisibleHint()) {
            return;
        }

        if (!mIsFragmentRunning) {
            return;
        }

        TimeAdModel model = event.ad;

        ArrayList<LocationModel> locations = model.getLocations();
        if (locations == null) {
            return;
        }

        if (locations.isEmpty()) {
            return;
        }

        for (LocationModel location : locations) {
            if (location == null) {
                continue;
            }

            if (!enableShowEggs(location)) {
                continue;
            }

            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            if (activity.isFinishing())
                return;
            Window window = activity.getWindow();
            if (window == null) {
                return;
            }

            View decorView = window.getDecorView();
            if (decorView == null) {
                return;
            }

            // android.R.id.content is the frame that holds the activity's layout, so the overlay
            // is added there.
            View contentView = decorView.findViewById(android.R.id.content);
            if (contentView instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) contentView;

                if (mEggsPopupWindow != null && mEggsPopupWindow.isPlaying()) {
                    return;
                }

                mEggsPopupWindow = new EggAdView(parent, location);
                mEggsPopupWindow.loadAd(event.label, model);
            }
        }
    }

    protected void showToastTip(String tipString) {
        if (getActivity() == null) {
            return;
        }
        // A null or empty tip shows nothing.
        if (!TextUtils.isEmpty(tipString)) {
            ToastBuilder toastBuilder = new ToastBuilder(getActivity(), tipString);
            toastBuilder.show();
        }
    }

    public void onEventMainThread(LoginEvent event) {
        if (mEggsPopupWindow != null) {
            // A login event is forwarded to the current overlay's callback.
            mEggsPopupWindow.triggerCallback();
        }
    }

    protected void showToastTip(int stringId) {
        if (context != null) {
            // Resolves the string through the attached context and is skipped before attach.
            showToastTip(context.getString(stringId));
        }
    }

    @Override
    public void restore() {
    }

    @Override
    public void freeMemory() {
    }

    /**
     * Empty hook that runs on each SwitchSkinEvent; subclasses restyle their views here.
     */
    public void switchAppSkin() {

    }
}
