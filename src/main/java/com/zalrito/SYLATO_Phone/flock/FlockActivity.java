/*
 * Hosts one FlockFragment in the flock container and forwards activity results, skin changes and
 * back handling to it. On first creation the launch extras go to the fragment, and a channel model
 * in the intent may carry an item that is opened right away, once. Leaving by finish or back plays
 * the push-right-out transition. Finish also drops the last post-send task, back posts
 * FlagHolder(false) on EventBus, and destruction posts a FlockDestroyEvent.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.sylato.support.imerssive.ImmersiveStatusBarHost;
import com.sylato.support.swipeback.SwipeBackListener;

import ads.ContentOpener;
import de.greenrobot.event.EventBus;
import app.flock.FlagHolder;
import app.flock.FlockDestroyEvent;
import app.flock.PostLinkPrefs;
import app.social.PostSendController;
import app.util.ActivityInitializer;

public final class FlockActivity extends BaseActivity implements ImmersiveStatusBarHost {
    /**
     * Null until onCreate, and it can stay null after recreation if no fragment is found, which is
     * why every method that uses it checks it first.
     */
    private FlockFragment fragment;

    private ChannelModel getChannelModel() {
        // Returns null when the intent lacks this extra.
        return getIntent().getParcelableExtra("flock_channel_model_key");
    }

    /**
     * Opens the item carried in the channel model, then clears it and stores the model back in the intent.
     */
    private void openInitialItem() {
        ChannelModel channelModel = getChannelModel();
        if (channelModel != null && channelModel.getInOpenInfo() != null) {
            RecommendItemModel inOpenInfo = channelModel.getInOpenInfo();
            if (inOpenInfo != null) {
                ContentOpener.openItem(inOpenInfo, this, null);
                // The intent survives recreation, so writing the cleared model back keeps a later
                // onCreate from opening the same item again.
                channelModel.setInOpenInfo(null);
                getIntent().putExtra("flock_channel_model_key", (Parcelable) channelModel);
            }
        }
    }

    @Override
    public void finish() {
        PostLinkPrefs postLinkPrefs = PostLinkPrefs.create(this);
        // The task id stored in PostLinkPrefs decides which send task the controller drops before
        // the activity closes.
        String lastTaskId = postLinkPrefs.getLastTaskId();
        PostSendController.getInstance(getApplicationContext()).removeTask(lastTaskId);
        super.finish();
        ActivityTransitions.pushRightOut(this);
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        FlockFragment flockFragment = this.fragment;
        if (flockFragment != null) {
            flockFragment.onActivityResult(i, i2, intent);
        }
    }

    @Override
    public void onBackPressed() {
        FlockFragment flockFragment = this.fragment;
        // While fragment media is playing, back only turns off exposure and playback, and the
        // press is used up without closing the activity.
        if (flockFragment != null && flockFragment.isFlockMediaPlaying()) {
            this.fragment.setExposureEnabled(false);
            this.fragment.setPlaybackEnabled(false);
        } else if (this.fragment == null || !this.fragment.handleBackPress()) {
            EventBus.getDefault().post(new FlagHolder(false));
            ActivityTransitions.pushRightOut(this);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_flock_layout);
        ActivityInitializer.init(this);
        // The fragment is added only on first creation. After recreation the restored fragment
        // is looked up; every use of the field is still null-checked.
        if (bundle == null) {
            this.fragment = FlockFragment.newInstance(getIntent() == null ? null : getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.flock_container, this.fragment).commit();
        } else {
            this.fragment = (FlockFragment) getSupportFragmentManager().findFragmentById(R.id.flock_container);
        }
        if (this.mSwipeBackPresent != null) {
            this.mSwipeBackPresent.setOnSwipeListener(new SwipeBackListener() {
                @Override
                public void onEdgeTouch(int i) {
                    // An edge swipe that the fragment treats as a back press turns swipe-back off
                    // instead of starting the swipe.
                    if (FlockActivity.this.fragment == null || !FlockActivity.this.fragment.handleBackPress()) {
                        super.onEdgeTouch(i);
                    } else {
                        FlockActivity.this.setSwipeBackEnable(false);
                    }
                }
            });
        }
        // Runs on every creation, but it only acts while the intent's model still holds an item.
        openInitialItem();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(new FlockDestroyEvent());
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        FlockFragment flockFragment = this.fragment;
        if (flockFragment != null) {
            flockFragment.switchAppSkin();
        }
    }
}
