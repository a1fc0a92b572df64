package com.zalrito.SYLATO_Phone.view.article;

import android.content.Context;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ItemViewBinder;

/**
 * 文章列表 Activity 基类
 */
public abstract  class ArticleListBaseFragmentActivity extends BaseActivity {
    final String TAG="ArticleListBase";
    protected boolean isDestroy;
    protected Context mContext;

    /**
     * Order matters: mark destroyed, turn off the static ItemViewBinder flag for every item view,
     * let the subclass release resources, finish, then play the exit animation.
     */
    public void back()
    {
        isDestroy = true;
        ItemViewBinder.enabled = false;
        close();
        this.finish();
        animBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    protected abstract void animBack();

    protected abstract void initContentView();

    @Override
    public void onBackPressed() {
        back();
    }

    protected abstract void close();
}
