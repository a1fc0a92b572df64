/*
 * Hosts one topic channel list. It reads a ChannelModel from the launching intent's "channel"
 * extra, starts a stat record and toolbar title for it, and on first creation adds a
 * FeatureChannelFragment built from the channel's pk and api url into R.id.container. The static
 * BaseActivity.mChannelStatManager is shared state: onCreate starts a record and onDestroy stops
 * the last one, so each create/destroy pair brackets one record. The fragment sets the title
 * through setToolbarTitle while scrolling, and back press or onClick finish with a push-right-out
 * animation.
 */
package com.zalrito.SYLATO_Phone.view.featurechannel;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityAnimator;

/**
 * <p> 专题频道容器类
 */
public class FeatureChannelActivity extends BaseToolbarActivity {
    FeatureChannelFragment channelFragment;
    int channelIndex = -4;

    private void back() {
        finish();
        ActivityAnimator.pushRightOut(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feature_channel_layout);
        // A fragment already in R.id.container was restored with this recreated activity, so
        // adding another would stack a second list.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            ChannelModel channelModel = getIntent().getParcelableExtra("channel");
            // Without the "channel" extra there is nothing to show, so the activity closes before
            // any stat record starts or any fragment is added.
            if (channelModel == null) {
                finish();
                return;
            }
            bindChannelStat(channelModel);

            String pk = channelModel.getPk();
            String apiUrl = channelModel.getApi_url();
            channelFragment = FeatureChannelFragment.newInstance(pk, apiUrl, channelModel);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, channelFragment)
                    .commit();
        } else {
            // A recreated activity keeps its restored fragment, but starts again the stat record
            // (and title) that the previous instance's onDestroy stopped.
            bindChannelStat((ChannelModel) getIntent().getParcelableExtra("channel"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (BaseActivity.mChannelStatManager != null) {
            BaseActivity.mChannelStatManager.stopLastRecord();
        }
    }

    void bindChannelStat(ChannelModel channel) {
        // If either the static manager or the channel is null, neither the record nor the title is
        // set.
        if (BaseActivity.mChannelStatManager != null && channel != null) {
            BaseActivity.mChannelStatManager.startRecord(channel.getPk(), channel.getTitle());
            mToolbar.setTitle(channel.getTitle());
        }
    }

    public void setToolbarTitle(String aTitle) {
        // The fragment's scroll listener calls this on every scroll event, and a null mToolbar
        // turns the call into a no-op.
        if (mToolbar == null) return;

        mToolbar.setTitle(aTitle);
    }

    /**
     * 点击后关闭页面并返回
     */
    public void onClick(View view) {
        back();
    }
}
