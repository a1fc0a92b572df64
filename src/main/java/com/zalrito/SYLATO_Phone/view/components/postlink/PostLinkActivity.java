/*
 * Hosts the post-link screen. On a fresh start it builds a PostLinkFragment from the launch
 * intent's extras and adds it to fragment_layout; after recreation it looks up the existing
 * fragment instead. Both the back key and swipe-back ask the fragment's hasPendingInput(). When
 * input is pending, they show the fragment's quit dialog instead of leaving the screen. The
 * fragment's dismiss listener turns swipe-back on again after that dialog closes.
 */
package com.zalrito.SYLATO_Phone.view.components.postlink;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.sylato.support.swipeback.SwipeBackListener;
import com.sylato.support.swipeback.SwipeBackPresenter;

public class PostLinkActivity extends BaseActivity {
    private PostLinkFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.fragment_layout);

        // This branch runs only on a fresh start. After recreation the fragment manager restores
        // the fragment itself, and adding another would put a second copy in the same container.
        if (savedInstanceState == null) {
            // fragment
            Bundle args = getIntent() == null ? null : getIntent().getExtras();
            fragment = PostLinkFragment.newInstance(args);
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction()
                    .add(R.id.fragment_layout, fragment)
                    .commit();
        } else {
            fragment = (PostLinkFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_layout);
        }

        // 以下是滑动返回的逻辑
        SwipeBackPresenter mSwipeBackPresent = this.mSwipeBackPresent;
        if (mSwipeBackPresent != null) {
            mSwipeBackPresent.setOnSwipeListener(new SwipeBackListener() {
                @Override
                public void onSwipeBack(int pagerCount) {
                    // Swipe-back is switched off before the dialog shows, so the page can't be
                    // dragged away behind it.
                    if (needsQuitConfirm()) {
                        // 先把滑动禁用了
                        setSwipeBackEnable(false);

                        showQuitDialog();
                        return;
                    }

                    super.onSwipeBack(pagerCount);
                }
            });
        }
    }

    /**
     * This is false whenever the fragment is missing, so the screen then closes normally.
     */
    private boolean needsQuitConfirm() {
        return fragment != null && fragment.hasPendingInput();
    }

    private void showQuitDialog() {
        if (fragment != null) {
            fragment.showQuitDialog();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish() in the override, so the slide-out animation covers every
        // finish() call, including the one from the quit dialog's confirm button.
        ActivityTransitions.pushRightOut(PostLinkActivity.this);
    }

    @Override
    public void onBackPressed() {
        if (needsQuitConfirm()) {
            showQuitDialog();
            return;
        }

        super.onBackPressed();
    }
}
