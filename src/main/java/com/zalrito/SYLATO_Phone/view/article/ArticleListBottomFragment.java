/*
 * Bottom tab bar of an article list, built from an ArticleColumnInfoModel. The tab titles come
 * from the model. The bar is built when both the model and the view exist, whichever arrives
 * first. A tapped tab is sent on by its type: block tabs go to the IOnTabSelect listener to open
 * in this page, article tabs go to the listener too, and other types open through ActionRouter or
 * start a post activity. The colors follow the app skin, and FloatHolder events fade or hide the
 * bar's parent.
 */
package com.zalrito.SYLATO_Phone.view.article;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleColumnInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebUrlModel;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.article.data.IOnTabSelect;
import com.zalrito.SYLATO_Phone.view.article.tools.SkinUtil;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FloatHolder;
import com.zalrito.SYLATO_Phone.view.components.sublistbar.ListTabBar;
import com.zalrito.SYLATO_Phone.view.post.GroupPostActivity;
import com.zalrito.SYLATO_Phone.view.post.PostListActivity;

import ads.ActionRouter;

import app.block.BlockManager;

import java.util.ArrayList;
import java.util.List;

public class ArticleListBottomFragment extends BaseFragment implements ListTabBar.TabSelectorListener{
	private ArticleColumnInfoModel mArticleColumnInfoModel;
	private IOnTabSelect mIOnTabSelect;
	private Context mContext;
	private SkinUtil mSkinUtil;
	/**
	 * Index of the tab selected last; -1 until the bar is built or a tab is opened.
	 */
	private int mSelectedIndex=-1;
	private ListTabBar mListTabBar;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mListTabBar = new ListTabBar(mContext,null);
		initListTabBar();
		initNight();
		return mListTabBar;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	    if (mListTabBar != null){
	    	mListTabBar.removeAllViews();
	    }
		mIOnTabSelect = null;
		mListTabBar = null;
		mArticleColumnInfoModel = null;
		mContext=null;
	}

	@Override
	public void OnSelector(int position) {
		if (mArticleColumnInfoModel == null){
			return;
		}
		List<ArticleTabInfoModel> articleTabInfoModels = mArticleColumnInfoModel.getList();

		// Indexes outside the list are ignored. The list must not be null at this point.
		if (position < 0 || position >= articleTabInfoModels.size()){
			return;
		}

		ArticleTabInfoModel articleTabInfoModel = articleTabInfoModels.get(position);

		if (articleTabInfoModel == null){
			return;
		}
		openTab(articleTabInfoModel,position);
	}

	private void openTab(ArticleTabInfoModel articleTabInfoModel,int position) {
		ActionRouter router = new ActionRouter(mContext);
		if (articleTabInfoModel.isIn_Block()) {
			// firstSelected is true when the tab tapped is the one already selected, for example a
			// second tap on tab 2.
			openTabInThis(articleTabInfoModel, mSelectedIndex == position);
		} else if (articleTabInfoModel.isArticle()) {
			ArticleModel articleModel = articleTabInfoModel.getArticle();
			if (articleModel == null) {
				// Returning early, here and in the other null checks of this method, leaves
				// mSelectedIndex unchanged.
				return;
			}
			if (mIOnTabSelect != null) {
				mIOnTabSelect.OnTabSelectOpenArticle(articleModel);
			}
		} else if (articleTabInfoModel.isBlock()) {
			BlockInfoModel block = articleTabInfoModel.getBlock_info();
			if (block == null) {
				return;
			}
			router.openChannelDefault(ActionRouter.toChannelModel(block));
		} else if (articleTabInfoModel.isWeb()) {
			WebUrlModel webUrlModel = articleTabInfoModel.getWeb();
			if (webUrlModel == null) {
				return;
			}
			if (webUrlModel.isBlank()) {
				router.openSafari(webUrlModel.getUrl(), webUrlModel.isNeedUserInfo());
			} else {
				router.openWebUrlDefault(webUrlModel.getUrl(), webUrlModel.isNeedUserInfo(), webUrlModel.getWeb_show_arg());
			}
		} else if (articleTabInfoModel.isTopic()) {
			BlockInfoModel block = articleTabInfoModel.getBlock_info();
			if (block == null) {
				return;
			}
			router.openFeatureWithPk(block, articleTabInfoModel.getPk());
		} else if (articleTabInfoModel.isDiscussion()) {
			BlockInfoModel blockInfoModel = articleTabInfoModel.getDiscussion();
			if (blockInfoModel != null) {
				startActivity(PostListActivity.createUrlIntent((Activity) context, blockInfoModel.getApi_url()));
			}
		} else if (articleTabInfoModel.isPost()) {
			GroupPostModel model = articleTabInfoModel.getGroupPostModel();
			if (model != null) {
				startActivity(GroupPostActivity.createPreloadIntent(context, model, "", "comeFromOutSideEntrance"));
			}
		}
		// Reached after every branch that did not return early, even when no branch matched the
		// tab type.
		mSelectedIndex=position;
	}

	/**
	 * 在原页面打开
	 * @param firstSelected 点击的是否为当前已选中的标签
	 * @param articleTabInfoModel
     */
	private void openTabInThis(ArticleTabInfoModel articleTabInfoModel,boolean firstSelected) {
		BlockInfoModel blockModel = articleTabInfoModel.getBlock_info();
		if (blockModel == null){
			return;
		}
		ChannelModel channelModel = ActionRouter.toChannelModel(blockModel);
		BlockManager blockManager = BlockManager.getInstance();
		// The add-to-desk option is offered only when the block is not in BlockManager's blocked
		// list and the channel allows adding to the desk.
		boolean canShowAdd   = !blockManager.isBlocked(blockModel.getPk())
				&&channelModel.isCan_addtodesk();

		if (mIOnTabSelect != null) {
			mIOnTabSelect.OnTabSelectOpenBlock(channelModel,firstSelected,canShowAdd);
		}
	}

	public void initListTabBar(){
		// Called from onCreateView and from the model setter, so it returns until both are
		// present.
		if (mArticleColumnInfoModel == null ||mListTabBar == null){
			return;
		}
		List<ArticleTabInfoModel> articleTabInfoModels = mArticleColumnInfoModel.getList();
		final List<String> mStrList = new ArrayList<String>();

		// The title list grows on each pass, and the adapter reads it when asked, so its count
		// matches the titles added so far.
		for(int index=0;articleTabInfoModels != null &&  index < articleTabInfoModels.size(); index++){
			mStrList.add(articleTabInfoModels.get(index).getTitle());
			if (mStrList.size() > 0) {
				mListTabBar.setVisibility(View.VISIBLE);
			}
			mListTabBar.setAdapter(new ListTabBar.TabAdapter(){
				@Override
				public int getCount()
				{
					return mStrList != null ? mStrList.size() : 0;
				}
				@Override
				public String getName(int paramInt)
				{
					return  mStrList .get(paramInt);
				}
			});
			mListTabBar.setmOnTabBarSelectorListener(this);
			int selectIndex = mArticleColumnInfoModel.getSelected_index();
			// The bar is moved only to a valid index, but mSelectedIndex takes the model's value
			// even when it is out of range.
			if (selectIndex >= 0 && selectIndex < mStrList.size()){
				mListTabBar.setCurrentTab(selectIndex);
			}
			mSelectedIndex=selectIndex;

		}

	}

	public void initNight(){
		if (mContext == null){
			return;
		}
		mSkinUtil = new SkinUtil(mContext);
		// Colors come from a new SkinUtil on each call, so switchAppSkin repaints the bar with the
		// current skin.
		mListTabBar.setBackgroundColor(mSkinUtil.menuBg);
		mListTabBar.setTextColor(mSkinUtil.itemTextColor);
		mListTabBar.setFadeColor(mSkinUtil.rootBg);
		mListTabBar.setDividerColor(mSkinUtil.lineColor);
	}

	public ArticleColumnInfoModel getmArticleColumnInfoModel() {
		return mArticleColumnInfoModel;
	}

	public IOnTabSelect getmIOnTabSelect() {
		return mIOnTabSelect;
	}

	public void setmArticleColumnInfoModel(ArticleColumnInfoModel mArticleColumnInfoModel) {
		this.mArticleColumnInfoModel = mArticleColumnInfoModel;
		initListTabBar();
	}

	public void setmIOnTabSelect(IOnTabSelect mIOnTabSelect) {
		this.mIOnTabSelect = mIOnTabSelect;
	}

	@Override
	public void switchAppSkin() {
		initNight();
	}


	public void onEventMainThread(FloatHolder holder){
		if(holder!=null&& mListTabBar !=null){
			View v= mListTabBar;
			// The fade goes to the parent view when there is one, so its container fades with the
			// bar. A value of 0 hides it fully, and any other value shows it.
			ViewParent parent=mListTabBar.getParent();
			if (parent instanceof View) {
				v = (View) parent;
			}
			ViewCompat.setAlpha(v, holder.value);
			if (holder.value == 0) {
				v.setVisibility(View.GONE);
			} else {
				v.setVisibility(View.VISIBLE);
			}
		}
	}

}
