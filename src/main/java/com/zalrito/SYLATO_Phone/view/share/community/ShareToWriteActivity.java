/*
 * Hosts ShareToWriteFragment, where the user writes a post that forwards an article into a chosen
 * topic. The extras from createIntent become the fragment's arguments. finish returns the
 * fragment's built content as RESULT_OK, so the calling picker can keep the draft.
 */
package com.zalrito.SYLATO_Phone.view.share.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.sylato.support.imerssive.ImmersiveBarUtils;
import com.sylato.support.imerssive.ImmersiveCallback;

import app.event.ToggleFlag;

public class ShareToWriteActivity extends BaseActivity implements ImmersiveCallback{

	private ShareToWriteFragment fragment;

	/**
	 * 开启文章转寄写微话题的Activity
	 */
	public static Intent createIntent(Context context,String content, ArticleModel articleModel, ArticleFullContentModel articleFullContentModel, TopicModel topicModel){
		// ShareToCommunityActivity passes its saved draft as content, which is null on the first
		// open, before any draft has come back.
		Intent intent = new Intent(context, ShareToWriteActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("content", content);
		bundle.putParcelable("articleModel", articleModel);
		bundle.putParcelable("topicModel",topicModel);
		bundle.putSerializable("articlefullmodel", articleFullContentModel);
		intent.putExtras(bundle);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The immersive bar color follows the current theme: a theme-defined dark color in night
        // mode, plain white otherwise.
        int color = AppThemeManager.currentTheme.isNightMode() ? this.getResources().getColor(R.color.theme_immersive_black_color) : Color.WHITE;
        ImmersiveBarUtils.applyImmersiveBar(this.getWindow(), color, this);
		setContentView(R.layout.fragment_layout);
		// A restored fragment is kept. Otherwise the whole extras bundle, including "content", is
		// passed, so the earlier draft is restored.
		if (savedInstanceState != null) {
			fragment = (ShareToWriteFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
		}
		if (fragment == null) {
			fragment = ShareToWriteFragment.newInstance(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, fragment).commit();
		}
		this.switchAppSkin();
	}
	
	@Override
	public void finish(){
		// setResult runs before super.finish so the result is delivered. It is set on every finish
		// that has a fragment, including leaving with back, so the picker always receives the
		// latest built content.
		if(fragment != null){
			Intent intent = new Intent();
			intent.putExtra("content", fragment.buildContent());
			setResult(RESULT_OK, intent);
		}
		super.finish();
		ActivityTransitions.pushRightOut(this);
	}

    /**
     * 事件标志为真时关闭界面
     */
    public void onEventMainThread(ToggleFlag event){
        if(event.enabled){
            this.finish();
        }
    }
}
