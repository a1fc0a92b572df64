/*
 * Hosts a ChannelIntegrationFragment below a toolbar that holds the channel tab bar, and switches
 * between portrait and landscape full screen. Pause and resume reach the fragment as hidden and
 * shown. Full-screen changes are passed on so its current tab can adjust.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.video.FullScreenEvent;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;

public class ChannelIntegrationActivity extends BaseToolbarActivity {

    private ChannelIntegrationFragment fragment;
    private boolean orientationLocked = false;

    /**
     * The requested orientation is the full-screen state: either landscape counts as full screen,
     * anything else does not.
     */
    public boolean isFullScreen() {
        return (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_recommend);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The fragment looks up its TabLayout in the activity, so the tab bar is inflated into the
        // toolbar before the fragment is added.
        inflater.inflate(R.layout.channel_tab_layout, mToolbar);
        fragment = new ChannelIntegrationFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    public void onEventMainThread(FullScreenEvent event) {
        if (!windowsHasFocused()) {
            return;
        }
        // Only events of type 16 toggle full screen, and only while the window has focus.
        if (event.type == 16) {
            toggleFullScreen(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (fragment != null) {
            fragment.onHiddenChanged(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fragment != null) {
            fragment.onHiddenChanged(false);
        }
    }

    public void toggleFullScreen(boolean youkuFullScreen) {
        // Flips the current state: from portrait, isFullScreen becomes true, the toolbar is
        // hidden, the fragment gets false as its first argument, and landscape is requested
        // (reverse landscape when orientationLocked is set).
        boolean isFullScreen = !isFullScreen();
        setFullScreen(isFullScreen);
        toggleHideyBar(!isFullScreen);
        if (fragment != null) {
            fragment.applyFullScreenState(!isFullScreen, youkuFullScreen);
        }
        if (mToolbar != null) {
            mToolbar.setVisibility(!isFullScreen ? View.VISIBLE : View.GONE);
        }
        setRequestedOrientation(isFullScreen ?
                (orientationLocked ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) :
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
