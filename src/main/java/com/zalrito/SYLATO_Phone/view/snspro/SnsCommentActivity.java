/*
 * Hosts the comment detail fragment for one feed. It reads the API URL, feed id and feed owner uid
 * from the launch intent, sets the toolbar title, and forwards activity results to the fragment.
 * onCreate sets the layout first, then reads the extras, because the fragment is built from those
 * fields.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;

public class SnsCommentActivity extends BaseToolbarActivity {
    private String apiUrl;
    private Fragment detailFragment;
    private String feedId;
    private String feedUid;


    public static Intent createIntent(Context context, String apiUrl, String feedId, String feedUid) {
        Intent intent = new Intent(context, SnsCommentActivity.class);
        intent.putExtra("api_url_key", apiUrl);
        intent.putExtra("api_feed_id_key", feedId);
        intent.putExtra("api_feed_uid_key", feedUid);
        return intent;
    }

    /**
     * Creates and commits the fragment at most once per activity instance. Using replace means a
     * recreated activity swaps out any fragment already in the container rather than stacking a
     * second one.
     */
    void ensureFragment() {
        if (this.detailFragment == null) {
            this.detailFragment = SnsCommentDetailFragment.newInstance(this.apiUrl, this.feedId, this.feedUid);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, this.detailFragment).commit();
        }
    }

    void ensureIntentData() {
        this.apiUrl = getIntent().getStringExtra("api_url_key");
        this.feedUid = getIntent().getStringExtra("api_feed_uid_key");
        this.feedId = getIntent().getStringExtra("api_feed_id_key");
    }

    /**
     * Forwards every result to the fragment, whatever the request code, so the fragment can handle
     * results for screens it started.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.detailFragment != null) {
            this.detailFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout);
        ensureIntentData();
        ensureView();
        ensureFragment();
    }

    void ensureView() {
        this.mToolbar.setTitle(R.string.sns_comment_title);
    }

    /**
     * Any click routed to this activity finishes it.
     */
    public void onClick(View v) {
        finish();
    }
}
