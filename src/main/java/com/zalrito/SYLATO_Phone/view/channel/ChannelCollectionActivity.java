/*
 * Hosts a single ChannelCollectionFragment built from the launching intent's extras under a
 * toolbar with the recommendation title, and maps its own pause and resume onto that fragment's
 * hidden state.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;

public class ChannelCollectionActivity extends BaseToolbarActivity {
    private ChannelCollectionFragment collectionFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature_square_layout);
        mToolbar.setTitle(R.string.choice_recommend_title);
        Bundle extras = getIntent().getExtras();
        collectionFragment = ChannelCollectionFragment.newInstance(extras);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager already holds a fragment; that one is kept, and
        // the fresh instance built above is not added.
        Fragment existing = fragmentManager.findFragmentById(R.id.feature_square_fragment_content);
        if (existing == null) {
            fragmentManager.beginTransaction()
                    .replace(R.id.feature_square_fragment_content, collectionFragment, "MemoryAnalyzer").commit();
        } else if (existing instanceof ChannelCollectionFragment) {
            collectionFragment = (ChannelCollectionFragment) existing;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (collectionFragment != null) {
            // Pausing the activity is reported as the fragment becoming hidden and resuming as
            // shown, so the fragment's hide logic follows the activity lifecycle.
            collectionFragment.onHiddenChanged(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (collectionFragment != null) {
            collectionFragment.onHiddenChanged(false);
        }
    }
}
