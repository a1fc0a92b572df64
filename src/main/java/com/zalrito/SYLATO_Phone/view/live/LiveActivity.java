package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.OrientationEventListener;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ADLiveInfoModel;
import com.zalrito.SYLATO_Phone.video.FullScreenEvent;
import com.zalrito.SYLATO_Phone.view.BaseActivity;

/**
 * The live broadcast screen: hosts LiveFragment for the live given in the Intent ("pos" and
 * "pos_id" tell where it was opened from). Turning the phone sideways turns the screen with it
 * until a vertical live switches that off; a room in full screen stays sideways.
 */
public class LiveActivity extends BaseActivity {

    private static final String FRAGMENT_TAG = "live_fragment";

    private OrientationEventListener orientationListener;

    public static Intent createIntent(Context context, ADLiveInfoModel liveInfo, String pos, String posId) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra(LiveFragment.KEY_ARTICLE_LIVE_MODEL, (Parcelable) liveInfo);
        intent.putExtra("pos", pos);
        intent.putExtra("pos_id", posId);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vs_activity_live);
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.vs_live_container, LiveFragment.newInstance(args), FRAGMENT_TAG)
                    .commit();
        }
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                if ((degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else if ((degrees < 30 || degrees > 330) && !isRoomFullScreen()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        };
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    /** The listener that turns the screen with the phone; a vertical live disables it. */
    public OrientationEventListener getOrientationListener() {
        return orientationListener;
    }

    private boolean isRoomFullScreen() {
        LiveFragment fragment = (LiveFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        return fragment != null && fragment.isFullScreen();
    }

    /** Code 16 (the player's full-screen control, its back, the room's back) turns the room's full screen on or off. */
    public void onEventMainThread(FullScreenEvent event) {
        LiveFragment fragment = (LiveFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (event.type != 16 || fragment == null) {
            return;
        }
        boolean fullScreen = !fragment.isFullScreen();
        fragment.setFullScreen(fullScreen);
        setFullScreen(fullScreen);
        setRequestedOrientation(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** The room starts the comment editor and the login screens from this activity: their results go to the fragment. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        androidx.fragment.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
        super.onDestroy();
    }
}
