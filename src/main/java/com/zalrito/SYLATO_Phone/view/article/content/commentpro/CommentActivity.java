/*
 * Hosts a comment detail screen. It takes its arguments from the bundle that newIntent stores in
 * the intent, shows a CommentDetailFragment in the content container, and closes with a custom
 * back transition. onCreate reads the intent data first, then sets up the toolbar, then attaches
 * or reuses the fragment, then applies the skin. The toolbar's navigation button, the back key and
 * finish all lead to the same closing animation.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;

import in.srain.cube.R;

public class CommentActivity extends BaseToolbarActivity implements View.OnClickListener {
    public static final String ARGS_BUNDLE = "args_bundle";
    /**
     * Static, so the last newIntent call decides it; it is used only when the intent bundle
     * carries no article.
     */
    private static ArticleModel mArticleModel;
    private Bundle args;
    private Fragment mFragment;

    /**
     * bundle must not be null, since its article is read here to fill the static fallback.
     */
    public static Intent newIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra(ARGS_BUNDLE, bundle);
        mArticleModel = (ArticleModel) bundle.getParcelable("share_comment_article_key");
        return intent;
    }

    void ensureFragment() {
        // Reuses a fragment the FragmentManager already holds, for example after recreation, so a
        // second one is not created.
        if (this.mFragment == null) {
            this.mFragment = getSupportFragmentManager().findFragmentById(R.id.content);
        }
        if (this.mFragment == null) {
            this.mFragment = CommentDetailFragment.newInstance(this.args);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, this.mFragment).commit();
        }
    }

    void ensureIntentData() {
        // The intent must carry the ARGS_BUNDLE extra, as newIntent puts it there. Without it
        // containsKey fails on null.
        Bundle bundleExtra = getIntent().getBundleExtra(ARGS_BUNDLE);
        this.args = bundleExtra;
        // The static article is put into the args here only when they lack one, and onCreate
        // runs this before ensureFragment, so the fragment gets it.
        if (!bundleExtra.containsKey("share_comment_article_key")) {
            bundleExtra.putParcelable("share_comment_article_key", mArticleModel);
        }
    }

    void ensureView() {
        // Navigation clicks reach onClick, which finishes the activity.
        this.mToolbar.setNavigationOnClickListener(this);
        this.mToolbar.setTitle(cn.zalrito.future.R.string.comment_detail_all);
        this.mToolbarDividerView.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after finish so the given animations apply to this closing.
        overridePendingTransition(cn.zalrito.future.R.anim.a_back_b_of_in, cn.zalrito.future.R.anim.a_back_b_of_out);
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        Fragment fragment = this.mFragment;
        // Results are passed on to the hosted fragment.
        if (fragment != null) {
            fragment.onActivityResult(i, i2, intent);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.isAllowCustomTheme = false;
        setContentView(cn.zalrito.future.R.layout.article_comment_activity_layout);
        ensureIntentData();
        ensureView();
        ensureFragment();
        switchAppSkin();
    }

    @Override
    public void onBackPressed() {
        // Always finishes with the custom transition instead of the default back handling.
        finish();
    }

    @Override
    public void onClick(View view) {
        onBackPressed();
    }
}
