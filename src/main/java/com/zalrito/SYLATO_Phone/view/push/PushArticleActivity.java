/*
 * Displays a single pushed article inside the shared article pager once it has been fetched.
 * onCreate builds a PushDataModel from one of three extras layouts: a URL launch with "pk" and
 * "type", a box-message launch with a static URL, or a parcelled "pushmodel". It then overlays a
 * loading view and runs LoadPushArticleTask. The task fetches by static URL when one is available,
 * otherwise by push pk, and wraps the article in a one-item RelativeArticleContentResult. On
 * success, onPostExecute stores that result, builds the adapter through initData and
 * createAdapter, and sets contentReady. On failure, the loading view offers a retry that starts a
 * new task.
 */
package com.zalrito.SYLATO_Phone.view.push;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.article.data.ArticleContentData;
import app.config.SettingsStore2;
import app.executor.AppSettings;
import app.util.PushSimulator;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetPushArticleResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentView;
import com.zalrito.SYLATO_Phone.view.article.content.ad.ArticleAdContentView;
import com.zalrito.SYLATO_Phone.view.article.content.relative.RelativeArticleContentResult;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleContentAdapter;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.setting.PushToggleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送处理类
 * 
 */

public class PushArticleActivity extends BaseArticleContentActivity{


    /**
     * False until a fetch succeeds and reset at each task start, so showCurrPage ignores page
     * events while no article is loaded.
     */
    private boolean contentReady = false;
    private GlobalLoadingView loadingView;
    /**
     * Adds a full-screen container above the existing content through addContentView and places
     * the loading view in it. Retry starts a new task with the current pushData, since an
     * AsyncTask instance can execute only once.
     */
    void setupLoadingView() {
        RelativeLayout containerView = new RelativeLayout(this);
        addContentView(containerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = new GlobalLoadingView(this);
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                new LoadPushArticleTask(pushData).execute();
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        containerView.addView(loadingView, lp);
        showLoading();
    }

    @Override
    public void close() {
        this.submitInfo();
        finish();
        overridePendingTransition(R.anim.a_back_b_of_in_1, R.anim.a_back_b_of_out_1);
    }

    /**
     * Builds contentModel from contentResult's article list, a ChannelModel that carries only the
     * result's pk, and the result's comment list URL. It then configures the pager adapter for the
     * "Push" source. Does nothing while contentResult is null, which is the case until a fetch
     * succeeds.
     */
    protected void createAdapter() {
        if(contentResult!=null){
            mChannelUrlModel = contentResult.getmChannelUrlModel();
            ChannelModel channelModel = new ChannelModel();
            channelModel.setPk(contentResult.getmPk());
            contentModel = new ArticleContentData(contentResult.getmFeatureAllContent(),channelModel,contentResult.getmChannelUrlModel().getComment_list_url());
            mPagerAdapter.setmIData(contentModel);
            mPagerAdapter.setmChannelUrlModel(mChannelUrlModel);
            mPagerAdapter.setCollect(true);
            mPagerAdapter.setSecondPage(false);
            mPagerAdapter.setmISettingCurPage(this);
            mPagerAdapter.setOpenFrom("Push");
            mPagerAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void initData() {
        // Creates a new adapter on each call, so each successful load replaces the previous one.
        mPagerAdapter = new ArticleContentAdapter(this);
        mPagerAdapter.setCurrentShowItem(currPage);
        createAdapter();
    }

    @Override
    public void onBackPressed() {
        final boolean openFromPush = this.getIntent().getBooleanExtra("args_open_from_push", false);
        boolean tipsNeeded = SettingsStore2.getInstance(this).isPushSettingTipsNeeded();
        // The push-settings tips appear only for launches marked with "args_open_from_push" while
        // the tips setting still asks for them; otherwise back closes directly.
        if(tipsNeeded && openFromPush){
            this.showPushTipsDialog(new YesNoDialogFragment.EmptyButtonListener() {
                @Override
                public void onYesButtonClick(View v) {
                    // Yes opens PushToggleActivity with the "options" extra, then closes this
                    // screen.
                    Intent intent = new Intent(PushArticleActivity.this, PushToggleActivity.class);
                    intent.putExtra("options", "font_type");
                    startActivity(intent);
                    close();
                }

                @Override
                public void onNoButtonClick(View v) {
                    close();
                }
            });
            // Cleared right after the dialog is shown, whichever button is later pressed, so the
            // tips appear at most once.
            SettingsStore2.getInstance(this).setPushSettingTipsNeeded(false);
        }else{
            close();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window background is chosen before super.onCreate, using the night or day article
        // colour.
        if(AppSettings.isNightModel(this)){
            getWindow().setBackgroundDrawableResource(R.color.article_item_bg_night);
        }else{
            getWindow().setBackgroundDrawableResource(R.color.article_item_bg);
        }

        super.onCreate(savedInstanceState);
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
            // Extras are checked in this order: isFromUrl first, then FROM_BOX_MSG_TYPE_KEY, and
            // otherwise the parcelled pushmodel.
            boolean isFromUrl = bundle.getBoolean("isFromUrl");
            if(isFromUrl){
                String pushId = bundle.getString("pk");
                String type = bundle.getString("type");
                // A URL launch needs a pk, and any type present must be "a". The pk fills both the
                // push pk and the push id and goes into the static URL.
                if(pushId == null){
                    this.close();
                    return;
                }
                if(type != null && !type.equals("a")){
                    this.close();
                    return;
                }
                pushData = new PushDataModel();
                pushData.setPushPk(pushId);
                pushData.setPushId(pushId);
                String pushUrl = "http://push.app.example/push/" + pushId + ".htm";
                pushData.setArticleStaticUrl(pushUrl);
            }else if(bundle.getBoolean("FROM_BOX_MSG_TYPE_KEY")){
                String boxMsgUrl = bundle.getString("BOX_MSG_URL_KEY");
                if(boxMsgUrl == null){
                    this.close();
                    return;
                }
                pushData = new PushDataModel();
                pushData.setArticleStaticUrl(boxMsgUrl);
            }else{
                // May be null when "pushmodel" is absent; the task then returns null and the error
                // view is shown.
                pushData = bundle.getParcelable("pushmodel");
            }
            setupLoadingView();
            new LoadPushArticleTask(pushData).execute();
        }else {
            // No extras at all closes the screen immediately, without a loading view.
            this.close();
        }
    }

    @Override
    protected void initRestoreData(Bundle bundle) {
        // do nothing
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter exists only after initData has run, hence the null check.
        if(mPagerAdapter != null){
            mPagerAdapter.destory();
        }
        SettingsStore2.getInstance(this).setNeedCountArticleContent(true);
    }

    @Override
    protected void showCurrPage() {
        // Returns early until a fetch has succeeded. currPage is used as a view id to find the
        // page. Article pages also update mArticlePk, the complaint params and the bottom bar,
        // while ad pages only show their ad view.
        if(!contentReady) return;
        View view = mContentVp.findViewById(currPage);
        if (view != null) {
            if (view instanceof ArticleContentView) {
                ArticleContentView articleContentView = (ArticleContentView) view;
                articleContentView.showCurrPage();
                mArticlePk = articleContentView.getArticlePK();
                mComplaintParams = articleContentView.getComplaintBundle();
                joinBottomBar(articleContentView);
            } else if(view instanceof ArticleAdContentView){
                ArticleAdContentView articleAdContentView = (ArticleAdContentView) view;
                articleAdContentView.getAdView().showCurrPage();
            }
        }
    }

    @Override
    protected void onPageChanged(int oldPosition, int currPosition) {
        super.onPageChanged(oldPosition,currPosition);
    }

    void showLoading(){
        loadingView.showLoading();
    }

    void hideLoading(){
        loadingView.hideWithAnimation();
    }

    void showLoadError(){
        loadingView.showNetError();
    }

    /**
     * Holds its own pushData reference captured at construction, separate from the activity field.
     */
    class LoadPushArticleTask extends AsyncTask<Void, Void, RelativeArticleContentResult> {
        private PushDataModel pushData;

        public LoadPushArticleTask(PushDataModel pushData){
            super();
            this.pushData = pushData;
        }

        @Override
        protected RelativeArticleContentResult doInBackground(Void... params) {
            RelativeArticleContentResult relativeArticle = null;
            if(this.pushData != null){
                AppGetPushArticleResult mAppGetPushArticleResult =  new AppGetPushArticleResult();
                PushDataModel pushData = this.pushData;
                String pushPk = pushData.getPushPk();
                // The static URL first passes through PushSimulator.rewritePushUrl. A blank result
                // falls back to the pk, and if both are blank the default result object created
                // above is kept.
                String staticUrl = PushSimulator.rewritePushUrl(pushData.getArticleStaticUrl(), getApplicationContext());
                if(staticUrl == null || staticUrl.trim().equals("")){
                    if(pushPk != null && !pushPk.trim().equals("")){
                        mAppGetPushArticleResult = AppService.getInstance().getAllPushMsgDetailByPk(pushPk);
                    }
                }else{
                    mAppGetPushArticleResult = AppService.getInstance().getAllPushMsgDetailByUrl(staticUrl);
                }
                // When isNormal() is false the task returns null. Otherwise the block info pk
                // becomes the result pk, and the single article becomes a one-element list.
                if(mAppGetPushArticleResult.isNormal()){
                    new StringBuilder().append("mAppGetPushArticleResult.getMsg() : ").append(mAppGetPushArticleResult.getMsg());
                    ArticleModel mArticleModel = mAppGetPushArticleResult.getArticle();
                    BlockInfoModel mBlockInfoModel = mAppGetPushArticleResult.getBlockInfo();
                    ChannelUrlModel mPushUrlModel = mAppGetPushArticleResult.getInfoUrlModel();
                    List<ChannelShareModel> mPushShares = mAppGetPushArticleResult.getChannelShares();
                    relativeArticle = new RelativeArticleContentResult();
                    relativeArticle.setmPk(mBlockInfoModel.getPk());
                    relativeArticle.setmChannelShares(mPushShares);
                    relativeArticle.setmChannelUrlModel(mPushUrlModel);
                    ArrayList<ArticleModel> mArtilceModels = new ArrayList<ArticleModel>();
                    mArtilceModels.add(mArticleModel);
                    relativeArticle.setmFeatureAllContent(mArtilceModels);
                }
            }
            return relativeArticle;
        }

        @Override
        protected void onPreExecute() {
            // Cleared on the UI thread before the fetch, so a retry cannot show pages from an
            // earlier result.
            contentReady = false;
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(RelativeArticleContentResult relativeArticle) {
            super.onPostExecute(relativeArticle);
            // On success the loading view hides, the result is stored, and the adapter is rebuilt
            // and attached. showCurrPage is deferred with post so the pager can first create the
            // page views it looks up by id.
            if(relativeArticle != null){
                hideLoading();
                contentReady = true;
                contentResult = relativeArticle;
                initData();
                mContentVp.setAdapter(mPagerAdapter);
                mPagerAdapter.notifyDataSetChanged();
                mContentVp.post(new Runnable() {
                    @Override
                    public void run() {
                        showCurrPage();
                    }
                });
            }else{
                showLoadError();
            }
        }

    }

    /**
     * pushData is set in onCreate and read by the retry button. contentResult is assigned only in
     * onPostExecute and read by createAdapter.
     */
    private PushDataModel pushData;
    private RelativeArticleContentResult contentResult;
    ArticleContentData contentModel;
}
