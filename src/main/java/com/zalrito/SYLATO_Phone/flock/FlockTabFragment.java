/*
 * Hosts a flock channel tab: a FlockToolbar bound to the channel and intro info, above a
 * CarTabFragment child that shows the channel content. Arguments are read in onCreate. The view
 * and toolbar are built and themed in onCreateView, then bound and filled in onViewCreated, in
 * that order. updateThemeColors sets the background, status bar, navigation bar and toolbar for
 * day or night mode. It runs at view creation and again on each switchAppSkin call.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.FlockIntroInfoModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabFragment;
import com.sylato.support.imerssive.ImmersiveBarUtils;
import com.sylato.support.imerssive.ImmersiveStatusBarHost;

import app.executor.AppSettings;
import app.rom.RomUtils;

public class FlockTabFragment extends BaseFragment implements ImmersiveStatusBarHost {

    private static final String FLOCK_CHANNEL_MODEL_KEY = "flock_channel_model_key";
    private static final String FLOCK_INTRO_INFO_MODEL_KEY = "flock_intro_info_model_key";

    private static final String TAG_CONTENT_FRAGMENT = "content_fragment_tag";

    private View rootView;
    @Nullable
    private FlockIntroInfoModel introInfo;
    private ChannelModel channel;
    private FlockToolbar controller;

    public static FlockTabFragment newInstance(ChannelModel channel, FlockIntroInfoModel introModel) {
        Bundle args = new Bundle();
        args.putParcelable(FLOCK_CHANNEL_MODEL_KEY, channel);
        args.putParcelable(FLOCK_INTRO_INFO_MODEL_KEY, introModel);
        FlockTabFragment fragment = new FlockTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, both fields stay null, and showContentFragment later adds no child.
        if (args == null) return;
        channel = args.getParcelable(FLOCK_CHANNEL_MODEL_KEY);
        introInfo = args.getParcelable(FLOCK_INTRO_INFO_MODEL_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_flock_tab_layout, container, false);
        // The toolbar must exist before updateThemeColors runs, or its applyTheme call would be
        // skipped on first display.
        controller = new FlockToolbar(getActivity(), rootView);
        updateThemeColors();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing here and nulling the field means the matching block in onDestroy only runs if
        // the view was never torn down, so release happens at most once per toolbar.
        if (controller != null) {
            controller.release();
            controller = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller.release();
            controller = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // controller is always set here because onCreateView assigned it just before this
        // callback.
        controller.bind(channel, introInfo);
        showContentFragment(channel);
    }

    private void updateThemeColors() {
        if (getActivity() == null)
            return;
        final Window window = getActivity().getWindow();
        if (window == null)
            return;

        // Day mode uses white for both the background and the status bar; night mode takes both
        // colors from resources.
        boolean isNight = AppSettings.isNightModel(getActivity());

        rootView.setBackgroundColor(isNight ? ContextCompat.getColor(getActivity(), R.color.flock_tab_night_default_bg_color) : Color.WHITE);
        int statusBarColor;
        if (isNight) {
            statusBarColor = ContextCompat.getColor(getActivity(), R.color.flock_tab_night_status_bar_color);
        } else {
            statusBarColor = Color.WHITE;
        }
        // BaseActivity hosts apply the status bar color through their own method; other hosts set
        // it directly on the window.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setStatusBarColor(statusBarColor);
        } else {
            ImmersiveBarUtils.setStatusBarColor(window, statusBarColor, getActivity());
        }

        // Any exception while reading the colors or setting the navigation bar is swallowed, so
        // the toolbar theming below still runs. On Samsung devices, day mode uses a separate day
        // color.
        try {
            int dayNavigationBarColor = RomUtils.isSamsung() ? getResources().getColor(R.color.navigationbar_samsung_day_color) : getResources().getColor(R.color.navigationbar_day_color);
            int daynigthNavigationBarColor = getResources().getColor(R.color.navigationbar_night_color);
            window.setNavigationBarColor(isNight ? daynigthNavigationBarColor : dayNavigationBarColor);
        } catch (Exception ignored) {

        }
        if (controller != null) {
            controller.applyTheme(isNight);
        }
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        updateThemeColors();
    }

    private void showContentFragment(ChannelModel channel) {
        if (channel == null) return;
        // A child restored under the tag after recreation is reused instead of creating a second
        // content fragment.
        Fragment contentFragment = getChildFragmentManager().findFragmentByTag(TAG_CONTENT_FRAGMENT);
        if (contentFragment == null) {
            contentFragment = CarTabFragment.newInstance(-1);
        }
        if (contentFragment instanceof CarTabFragment) {
            CarTabFragment carTabFragment = (CarTabFragment) contentFragment;
            // The channel is set again on a reused child as well as on a new one.
            carTabFragment.setChannel(channel);
        }
        // replace with the same tag keeps at most one content fragment in the container.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.flock_container, contentFragment, TAG_CONTENT_FRAGMENT)
                .commit();
    }
}
