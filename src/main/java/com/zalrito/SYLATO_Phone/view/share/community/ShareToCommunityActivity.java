/*
 * Lets the user pick a discussion topic, either to forward an article into it or, when launched
 * with is_tag_list true, to start a new post in it. onCreate reads the extras and builds the list
 * around a SparseArray shared with the adapter. It then starts a LoadTopicsTask, which fetches
 * topic groups in the background and writes them into that same array under keys 12 and 13.
 * Picking a topic opens ShareToWriteActivity for a result, and the draft text it returns is kept
 * and handed back on the next pick.
 */
package com.zalrito.SYLATO_Phone.view.share.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.post.AppTopicResult;
import com.zalrito.SYLATO_Phone.view.post.PostCacheManager;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.post.write.WritePostActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.event.ToggleFlag;
import app.http.WebServiceClient;
import app.util.CommonParams;
import app.util.DialogHelper;

public class ShareToCommunityActivity extends BaseToolbarActivity implements TopicListAdapter.OnTopicClickListener{
	
	private LoadTopicsTask loadTask;
	/**
	 * Key 12 holds the recommended or article-related topics and key 13 the subscribed ones; after
	 * a load either key may map to null.
	 */
	private SparseArray<AppTopicResult> topicArray;
	private TopicListAdapter adapter;
	private ListView listView;
	private GlobalLoadingView loadingView;
	private final int requestCode = 111;
	private ArticleModel articleModel;
	/**
	 * Draft text returned by ShareToWriteActivity; it is null until the first result arrives and
	 * is then passed back so the writer reopens with the draft.
	 */
	private String content;
    private boolean isTagList = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shareto_community_layout);
        // In article mode the articleModel extra is required, because its getPk value is read
        // below and on retry. createIntent never sets is_tag_list, so intents built there always
        // run in article mode.
        this.articleModel = this.getIntent().getParcelableExtra("articleModel");
        this.isTagList = getIntent().getBooleanExtra("is_tag_list",false);
        if(isTagList){
            mToolbar.setTitle(R.string.write_post_label_title);
        }else {
            mToolbar.setTitle(R.string.shareto_community_title);
        }
	    this.initViews();
        if(isTagList){
            this.loadTopics();
        }else {
            this.loadTopicsForArticle(this.articleModel.getPk());
        }
	}
	
	private void initViews(){
		this.listView = (ListView) findViewById(R.id.shareto_community_listview);
		this.topicArray = new SparseArray<AppTopicResult>();
		// The adapter gets the same SparseArray instance that onPostExecute refills in place, so
		// the array must be cleared and refilled, not replaced, for the list to see new data.
		this.adapter = new TopicListAdapter(this.getApplicationContext(), this.topicArray,this.isTagList);
		this.adapter.setOnTopicClickListener(this);
		this.listView.setAdapter(this.adapter);
		this.loadingView = (GlobalLoadingView) findViewById(R.id.shareto_loading);
		this.loadingView.setRetryButtonOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(isTagList){
				    loadTopics();
                }else {
                    loadTopicsForArticle(articleModel.getPk());
                }
			}
			
		});
		this.switchAppSkin();
	}
	
	public static Intent createIntent(Context context, ArticleModel articleModel, ArticleFullContentModel articleFullContentModel){
		Intent intent = new Intent(context, ShareToCommunityActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("articleModel", articleModel);
		bundle.putSerializable("articlefullmodel", articleFullContentModel);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(this.loadTask != null){
			this.loadTask.cancel(true);
			this.loadTask = null;
		}
		if(this.listView != null){
			this.listView.setAdapter(null);
			this.listView.destroyDrawingCache();
		}
		if(this.adapter != null){
			this.adapter.release();
		}
		if(this.loadingView != null){
			this.loadingView.hideWithAnimation();
		}
		this.adapter = null;
		this.content = null;
		this.listView = null;
		this.loadingView = null;
		this.articleModel = null;
		
	}

	public void loadTopics(){
		this.loadTask = new LoadTopicsTask(this,isTagList);
		this.loadTask.execute();
	}
	public void loadTopicsForArticle(String articleId){
		this.loadTask = new LoadTopicsTask(this,isTagList);
		this.loadTask.execute(articleId);
	}
	
	//后台加载话题列表
	private static class LoadTopicsTask extends BaseAsyncTask<String, Void, SparseArray<AppTopicResult>> {
		private ShareToCommunityActivity activity;
        private boolean isTagList = false;

		public LoadTopicsTask(ShareToCommunityActivity activity ,boolean isTagList) {
			WeakReference<ShareToCommunityActivity> mRef = new WeakReference<ShareToCommunityActivity>(activity);
			this.activity = mRef.get();
            this.isTagList = isTagList;
		}
		
		/**
		 * Sends the common base parameters plus article_id, and returns the converted result only
		 * when AppBasicProResult.isNormal accepts it, otherwise null.
		 */
		private AppTopicResult requestTopicsByArticle(String articleId){
			HashMap<String,String> params = CommonParams.getBaseParams(this.activity);
			params.put("article_id", articleId);
			WebServiceClient mClient = WebServiceClient.getInstance();
			String postTopicUrl = "http://dis.forum.example/api/list_discussion.php?act=article_share";
			AppTopicResult result = AppBasicProResult.convertFromWebResult(new AppTopicResult(), mClient.requestWithParams(postTopicUrl, params));
			return AppBasicProResult.isNormal(result)?result: null;
		}

		@Override
		protected SparseArray<AppTopicResult> doInBackground(String... params) {
			if(this.isActivityGone()){
				return null;
			}
			String articleId = null;
			if (params != null && params.length > 0) {
				articleId = params[0];
			}
			
			SparseArray<AppTopicResult> sParams = new SparseArray<AppTopicResult>(2);
            if (this.isTagList){

                String subscribeUrl= SnsApi.getInstance().getCommonApi().getInfo().getSubscribeDiscussionUrl();
                AppTopicResult subscribeResult = new PostCacheManager(this.activity).fetchSubscribedTopics(subscribeUrl, true);
                if (subscribeResult!= null) {
                    sParams.put(13, subscribeResult);
                }
                String recommendUrl= SnsApi.getInstance().getCommonApi().getInfo().getMoreDiscussionUrl();
                AppTopicResult recommendResult = new PostCacheManager(this.activity).loadTopicList(recommendUrl,false,true);
                if (recommendResult != null) {
                    sParams.put(12, recommendResult);
                }
            }else {
                if(TextUtils.isEmpty(articleId)){
                    return null;
                }
                AppTopicResult subscribeResult = null;
                String subscribeUrl= SnsApi.getInstance().getCommonApi().getInfo().getSubscribeDiscussionUrl();
                subscribeResult = new PostCacheManager(this.activity).fetchSubscribedTopics(subscribeUrl, false);
                AppTopicResult articleResult = this.requestTopicsByArticle(articleId);
                if (articleResult != null) {
                    sParams.put(12, articleResult);
                }
                if (subscribeResult!= null) {
                    sParams.put(13, subscribeResult);
                }
            }
			return sParams;
		}

		@Override
		protected void onPostExecute(SparseArray<AppTopicResult> result) {
			super.onPostExecute(result);
			if(this.isActivityGone()){
				return;
			}
			// A null or empty result only shows a toast; the loading view stays as onPreExecute
			// left it.
			if(result == null || result.size() <= 0){
				DialogHelper.showResToast(R.string.webservice_network_exception, Gravity.BOTTOM,this.activity);
				return;
			}
			GlobalLoadingView mLoadingView = this.activity.loadingView;
			if(mLoadingView == null){
				return;
			}
			SparseArray<AppTopicResult> sParams = this.activity.topicArray;
			if(this.activity.adapter != null){
				if(sParams != null){
					// Both keys are copied even when one is absent, so a missing group reaches the
					// adapter as a null entry.
					sParams.clear();
					sParams.put(12, result.get(12));
					sParams.put(13, result.get(13));
				}
				this.activity.adapter.notifyDataSetChanged();
			}
			if(sParams == null){
				mLoadingView.showNetError();
			}else{
				// The view is hidden when either group has a non-null topic array. For example,
				// with only key 13 loaded, 12 holds null, the subscribed check passes and the view
				// hides. Only when neither group has topics is the network error shown.
				AppTopicResult recommend = sParams.get(12);
				if(recommend == null || recommend.getTopicArrays() == null){
					AppTopicResult subscribe = sParams.get(13);
					if(subscribe == null || subscribe.getTopicArrays() == null){
						mLoadingView.showNetError();
					}else{
						mLoadingView.hideWithAnimation();
					}
				}else{
					mLoadingView.hideWithAnimation();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(this.isActivityGone()){
				return;
			}
			this.activity.loadingView.showLoading();
		}
		
		/**
		 * Checks both the activity and its loadTask, since onDestroy clears loadTask; all three
		 * task callbacks call this before doing any work.
		 */
		private boolean isActivityGone(){
			return this.activity == null || this.activity.loadTask == null;
		}
		
	}
	
	@Override
	public void finish(){
		super.finish();
		ActivityTransitions.pushRightOut(this);
	}
	
	@Override
	public void onTopicClick(TopicModel topic,int position) {
        if(isTagList){
            startWritePost(topic);
        }else {
            if(topic != null){
                ArticleFullContentModel articleFullContentModel = (ArticleFullContentModel) this.getIntent().getSerializableExtra("articlefullmodel");
                Intent intent = ShareToWriteActivity.createIntent(this, this.content, this.articleModel, articleFullContentModel, topic);
                startActivityForResult(intent, this.requestCode);
                ActivityTransitions.pushLeftIn(this);
            }
        }
	}

	//启动发布贴子界面
	private void startWritePost(TopicModel blockInfo){
		// The cast needs the topic object to implement Parcelable, or it throws
		// ClassCastException. The picker finishes right after starting the writer, so it is not
		// left in the back stack.
		Intent intent = new Intent();
		intent.setClass(this,WritePostActivity.class);
		intent.putExtra("KEY_BLOCK_INFO", (Parcelable) blockInfo);
        intent.putExtra("key_isfromlabel", this.isTagList);
		startActivity(intent);
		finish();
		ActivityTransitions.pushLeftIn(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK answer to request 111 that carries data updates the draft.
		// ShareToWriteActivity sets RESULT_OK whenever it finishes with a fragment, so leaving the
		// writer with back still keeps the draft.
		if(resultCode == RESULT_OK){
			if(requestCode == this.requestCode && data != null){
				this.content = data.getStringExtra("content");
			}
		}
	}

    /**
     * An enabled ToggleFlag closes this screen; a disabled one is ignored.
     */
    public void onEventMainThread(ToggleFlag event){
        if(event.enabled){
            this.finish();
        }
    }
}
