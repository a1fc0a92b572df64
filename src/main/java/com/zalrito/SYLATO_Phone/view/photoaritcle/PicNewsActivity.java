/*
 * Shows one channel of picture articles: a top bar with back and refresh buttons or a banner ad, a
 * bottom row of category tabs, and a list fragment. Startup takes the channel from the intent or
 * saved state, then loadTabs either fetches the tab list or builds one category from the channel
 * itself. Both tab results and article pages arrive in the shared loadCallback, which draws the
 * tabs, selects one and fills the fragment. Only one category task runs at a time: starting a new
 * one detaches and cancels the previous one. Loaded articles live in a static list read through
 * getArticles, while shownArticles remembers this instance's own list.
 */
package com.zalrito.SYLATO_Phone.view.photoaritcle;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ads.ActionRouter;
import ads.BitmapTools;
import ads.ContentOpener;
import ads.OpenDispatcher;

import app.util.ImageOptions;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PicNewsCategoryModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetPicNewTypesResult;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureProActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import imageutil.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

import ui.dialog.ConfirmDialog;

public class PicNewsActivity extends BaseActivity {
    //返回按钮
    private ImageView backButton;
    //刷新按钮
    private ImageButton refreshButton;
    //底部tab容器
    private LinearLayout tabContainer;

    /**
     * Added in initViews; receives the article list, footer state, refresh and scroll listeners
     * from loadCallback.
     */
    private PicNewsFragment picNewsFragment;
    /**
     * Url model of the last first-page load, passed to ContentOpener and OpenDispatcher; next-page
     * loads do not change it.
     */
    private ChannelUrlModel infoUrlModel;
    private RelativeLayout totalArea;
    private RelativeLayout topBarArea;
    private TextView titleView;
    private ChannelModel channel;

    /**
     * Categories in the same order as the tab views, hidden tabs included, so a tab view's tag is
     * its index here; rebuilt by renderTabs or by the single-category branch of loadTabs.
     */
    private ArrayList<PicNewsCategoryModel> categoryModels;
    /**
     * Updated by every successful load, next pages included; its next url decides the footer state
     * and the no-more-data toast, and loadNextPage passes it to the task.
     */
    private ChannelUrlModel currentUrlModel;
    private BlockInfoModel blockInfo;
    /**
     * Shared by all instances; a first-page load replaces it and next-page loads append to it, and
     * article taps index into it.
     */
    private static ArrayList<ArticleModel> articles;
    //本页面当前显示的文章列表
    private ArrayList<ArticleModel> shownArticles;
    private List<ChannelShareModel> channelShares;
    private RecommendItemModel bannerAd = null;
    private PicNewsLoadTask categoryTask = null;
    private PicNewsTypesTask tabInfoTask = null;
    /**
     * Page index reported by the last successful load, handed to the next-page task.
     */
    private int currentPageIndex = 0;
    /**
     * This and visibleItemCount are kept current by onScroll and used only to choose the scroll in
     * onActivityResult.
     */
    private int firstVisibleItem = 0;
    private int visibleItemCount = 0;
    private static final String KEY_CHANNEL = "channel";
    //页面处于前台时才响应文章点击
    private boolean resumed   = false;
    //记录当前显示的tab的位置信息
    private int currentTabIndex = 0;
    /**
     * Key of the selected tab, compared after a fresh tab reload to decide whether the same tab
     * can stay selected.
     */
    private String currentTabPk = null;
    /**
     * Matched in onActivityResult to recognise a return from the detail screen.
     */
    private final int detailRequestCode = 1024;
    private final String logTag = "PicNewsActivity";
    private PicNewsTheme theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window pixel format is chosen before super.onCreate and before any layout is set.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        super.onCreate(savedInstanceState);
        readChannelFromIntent(getIntent());
        // The intent wins; saved state is read only when the intent carries no channel, and with
        // neither the screen closes before layout, because initViews and loadTabs read the
        // channel.
        if (this.channel == null) {
            if (savedInstanceState != null) {
                this.channel = (ChannelModel) savedInstanceState.getParcelable(KEY_CHANNEL);
            }
            if (this.channel == null) {
                finish();
                return;
            }
        }
        this.theme = new PicNewsTheme(this);
        setContentView(R.layout.activity_pic_news);
        // A fresh list replaces whatever another instance left in the static field, and
        // shownArticles points at the same object.
        articles = new ArrayList<>();
        shownArticles = articles;
        initViews();
        switchAppSkin();
        // The first tab load may use cached data; the refresh button reloads with fromCache false.
        loadTabs(this.channel, true);

    }

    /**
     * The ad image and the refresh button share the right side of the top bar, and the bannerAd
     * field decides which shows: with an ad the image shows and refresh is hidden, without one the
     * reverse.
     */
    protected void updateBannerAd(ImageView bannerAdView, RecommendItemModel bannerAdModel) {

        //do loadAdImg
        if (this.bannerAd != null) {
            String bannerAdUrl = this.bannerAd.getPromotion_img();
            bannerAdView.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.INVISIBLE);

            ImageLoaderHelper.displayImageWithContext(bannerAdUrl, bannerAdView, imageOptions, this);
            bannerAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContentOpener.openItem(bannerAd, PicNewsActivity.this, infoUrlModel);
                }
            });

            ViewGroup.LayoutParams titleViewLayoutParams = this.titleView.getLayoutParams();
            // Without RelativeLayout params the ad is still shown; only the title placement is
            // skipped.
            if (titleViewLayoutParams == null || !(titleViewLayoutParams instanceof RelativeLayout.LayoutParams)) {
                return;
            }
            RelativeLayout.LayoutParams titleViewParams = (RelativeLayout.LayoutParams) titleViewLayoutParams;
            // A rule value of 0 removes that rule, so the title drops its centring and sits
            // vertically centred to the right of the back button.
            titleViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            titleViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            titleViewParams.addRule(RelativeLayout.RIGHT_OF, R.id.btn_top_back);
        } else {
            this.refreshButton.setVisibility(View.VISIBLE);
            bannerAdView.setVisibility(View.INVISIBLE);

            ViewGroup.LayoutParams titleViewLayoutParams = this.titleView.getLayoutParams();
            // With no ad and a normal theme the title is centred in the bar; special-theme
            // channels keep it next to the back button.
            if (titleViewLayoutParams != null && titleViewLayoutParams instanceof RelativeLayout.LayoutParams && !this.channel.isSpecialTheme()) {
                RelativeLayout.LayoutParams titleViewParams = (RelativeLayout.LayoutParams) titleViewLayoutParams;
                titleViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                titleViewParams.addRule(RelativeLayout.RIGHT_OF, 0);
            } else {
                if (titleViewLayoutParams != null && titleViewLayoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams titleViewParams = (RelativeLayout.LayoutParams) titleViewLayoutParams;
                    titleViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                    titleViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    titleViewParams.addRule(RelativeLayout.RIGHT_OF, R.id.btn_top_back);
                }
            }
        }
    }

    /**
     * Shared by the back button and the system back key: the screen closes, then the left-in
     * transition is applied.
     */
    void back(){
        finish();
        ActivityTransitions.pushLeftIn(this);
    }

    @Override
    public void onBackPressed() {
        back();
    }



    /**
     * A null intent leaves the channel as it was.
     */
    void readChannelFromIntent(Intent intent){
        if (intent != null) {
            this.channel = (ChannelModel) intent.getParcelableExtra(KEY_CHANNEL);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored so that onCreate can recover the channel from saved state when the intent has
        // none.
        if (this.channel != null) {
            outState.putParcelable(KEY_CHANNEL,this.channel);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        // Re-enables article taps, which articleClickListener switches off on each accepted tap.
        resumed = true;
        if (shownArticles != null) {
            // Another instance may have put its own list in the static field; taps index into that
            // field, so it is pointed back at what this screen shows.
            articles = shownArticles;
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Article taps are ignored while the screen is not in the foreground.
        resumed = false;
        super.onPause();
    }

    @Override
    protected void switchAppSkin() {
        // Called from onCreate only after initViews, because it uses backButton.
        super.switchAppSkin();
        findViewById(R.id.top_bar_area).setBackgroundColor(BoxStyleAttrs.colorToolbarBackground);
        backButton.setImageResource(BoxStyleAttrs.drawableToolbarNavigationIcon);
        findViewById(R.id.bottom_tab_area).setBackgroundColor(getResources().getColor(AppThemeManager.currentThemeColor));
    }

    void initViews(){
        backButton = (ImageView) findViewById(R.id.btn_top_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        refreshButton = (ImageButton)findViewById(R.id.btn_top_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending tab request is detached and cancelled first, so its late result
                // cannot redraw tabs over the new request.
                if(tabInfoTask != null){
                    tabInfoTask.setCallback(null);
                    tabInfoTask.cancel(true);
                }
                loadTabs(channel,false);
            }
        });
        this.tabContainer = (LinearLayout) findViewById(R.id.bottm_tab);
        this.titleView = (TextView) findViewById(R.id.text_top_title);
        TextViewCompat.setTextAppearance(this.titleView, R.style.Theme_Sylato_Toolbar_TitleTextAppearance);
        // The channel is non-null here because onCreate finishes early without one.
        this.titleView.setText(this.channel.getTitle());
        this.totalArea = (RelativeLayout) findViewById(R.id.total_area);
        this.totalArea.setBackgroundColor(this.theme.pressedColor);

        this.topBarArea = (RelativeLayout) findViewById(R.id.top_bar_area);
        this.topBarArea.setBackgroundColor(BoxStyleAttrs.colorToolbarBackground);
        this.picNewsFragment = new PicNewsFragment();
        // The list fragment is added once here; loadCallback later fills it.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.list_container, this.picNewsFragment)
                .commit();
    }

    /**
     * Returns false and hides the tab bar when there are no categories; otherwise rebuilds every
     * tab view and the categoryModels list in the same order and returns true, even when all tabs
     * are hidden.
     */
    @SuppressLint("InflateParams")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    boolean renderTabs(ArrayList<PicNewsCategoryModel> categoryModels) {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);

        // Each tab gets a share of the screen width by visible tab count, at most five shares: a
        // 1080-pixel screen with 3 visible tabs gives 360, with 7 it gives 216. The weight of 1
        // then spreads any space left over.
        int width = point.x ;
        int size = (categoryModels == null) ? 0 : categoryModels.size();
        int realSize = (categoryModels == null) ? 0 : this.countVisibleTabs(categoryModels);
        this.tabContainer.removeAllViews();
        if (size == 0) {//没有分类
            findViewById(R.id.bottom_tab_area).setVisibility(View.GONE);
            return false;
        }
        if (realSize >= 5) {
            width = width/5;
        }else if (realSize != 0) {
            width = width/realSize;
        }
        // tag counts hidden tabs; pos becomes each view's tag, which tabClickListener reads back
        // as the index into categoryModels.
        int tag = 0,pos = 0;
        this.categoryModels = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            PicNewsCategoryModel categoryModel = categoryModels.get(i);
            View categoryItemView = LayoutInflater.from(this).inflate(R.layout.picnews_bottom_item, null);
            ImageView imageView = (ImageView) categoryItemView.findViewById(in.srain.cube.R.id.image);
            ImageLoaderHelper.displayImageWithContext(categoryModel.getImage(), imageView,null,this);
            TextView textView = (TextView) categoryItemView.findViewById(in.srain.cube.R.id.text);
            textView.setText(categoryModel.getTitle());
            textView.setTextColor(this.theme.titleColor);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearParams.weight=1;
            categoryItemView.setTag(pos);
            categoryItemView.setOnClickListener(this.tabClickListener);
            this.tabContainer.addView(categoryItemView, linearParams);
            pos++;
            // Only the exact flag "N" shows a tab; hidden tabs stay in the container as GONE views
            // so that indexes still line up.
            if("N".equals(categoryModel.getHidetabar())){
                categoryItemView.setVisibility(View.VISIBLE);
            }else{
                categoryItemView.setVisibility(View.GONE);
                tag++;
            }
            this.categoryModels.add(categoryModel);
        }
        // The bar hides when every tab is hidden, yet the method still returns true, so a tab is
        // selected and loaded.
        if(tag==size){
            findViewById(R.id.bottom_tab_area).setVisibility(View.GONE);
        }else{
            findViewById(R.id.bottom_tab_area).setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * With flags "N", "Y" and null this returns 2.
     */
    int countVisibleTabs(ArrayList<PicNewsCategoryModel> categoryModels){
        int nums = 0;
        for(PicNewsCategoryModel categoryModel : categoryModels){
            // Counts every entry whose flag is not "Y", null included.
            if("Y".equals(categoryModel.getHidetabar())) {
                continue;
            }
            nums++;
        }
        return nums;
    }

    /**
     * Highlights the tab, records its index and key, and replaces the running category task with a
     * load for that category. A position past the last tab starts nothing, and every tab is then
     * left transparent.
     */
    void selectTab (int position ,boolean fromCache) {
        int count = this.tabContainer.getChildCount();
        if (position <= count - 1) {
            this.tabContainer.getChildAt(position).setBackgroundColor(this.theme.tabPressedColor);
            if (this.categoryModels != null) {
                PicNewsCategoryModel categoryModel = this.categoryModels.get(position);
                this.currentTabIndex = position;
                this.currentTabPk = categoryModel.getPk();
                if (this.categoryTask != null) {
                    this.categoryTask.cancel(true);
                    this.categoryTask.setListener(null);
                }
                // The application context is passed, and fromCache goes through unchanged: tab
                // taps and first loads use true.
                this.categoryTask = new PicNewsLoadTask(getApplicationContext(), categoryModel, fromCache);
                this.categoryTask.setListener(this.loadCallback);
                this.categoryTask.execute(new String[0]);
            }
        }
        // Every other tab loses its highlight, so at most one is coloured.
        for (int i = 0; i < count; i++) {
            if (i != position) {
                this.tabContainer.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag set in renderTabs is the tab index, and tab taps always allow cached data.
            Integer tag = (Integer) view.getTag();
            selectTab(tag, true);
        }
    };
    View.OnClickListener articleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cleared on the first accepted click and set again in onResume or when no screen opens. A second tap
            // before the detail screen covers this one is ignored, so only one screen opens.
            if (PicNewsActivity.this.resumed) {
                PicNewsActivity.this.resumed = false;
                // The view tag holds the article's index into the static list.
                Integer indexBox = (Integer) v.getTag();
                if (indexBox != null) {
                    int index = indexBox;
                    ArticleModel articleModel = PicNewsActivity.articles.get(index);
                    // Only the index, block info and url model go into the intent; the list itself
                    // stays in the static field behind getArticles.
                    if (PicNewsActivity.this.canOpenInDetail(articleModel)){
                        Intent intent = new Intent(PicNewsActivity.this, PicNewsDetailActivity.class);
                        intent.putExtra("current_index", index);
                        intent.putExtra("block_info", (Parcelable) PicNewsActivity.this.blockInfo);
                        intent.putExtra("url_info", (Parcelable) PicNewsActivity.this.currentUrlModel);
                        // The request code lets onActivityResult scroll the list when the detail
                        // screen returns.
                        startActivityForResult(intent, detailRequestCode);
                        overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
                    } else{
                        openArticle(articleModel);
                    }
                }
            }
        }
    };
    /**
     * Topics and the types web2, other and web3 go through openArticle; every other type, null
     * included, opens the detail screen.
     */
    protected boolean canOpenInDetail(ArticleModel articleModel) {
        return (articleModel.isTopic() || "web2".equals(articleModel.getType()) || "other".equals(articleModel.getType()) || "web3".equals(articleModel.getType())) ? false : true;
    }

    protected void openArticle(ArticleModel articleModel) {
        // Topics open the feature screen with the topic's block info and key; other typed articles
        // are dispatched, with a confirmation first when requested; an empty type opens nothing
        // and re-enables taps.
        if(articleModel.isTopic()){
            Intent intent = new Intent(this, FeatureProActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("block_info", articleModel.getSpecial_info().getBlock_info());
            bundle.putString("pk", articleModel.getPk());
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
        } else if(articleModel.getType() != null && !TextUtils.isEmpty(articleModel.getType())){
            SpecialInfoModel info = articleModel.getSpecial_info();
            String openConfirm = info.getOpen_confirm();
            // A non-empty open_confirm text asks the user first. Only "Yes" proceeds, and "No" and
            // the check box open nothing.
            if (openConfirm != null && !TextUtils.isEmpty(openConfirm)) {
                Confirm(info, articleModel, this.tabContainer);
            } else {
                noConfirm(info, articleModel, this.tabContainer);
            }
        } else {
            resumed = true;
        }
    }

    private void Confirm(SpecialInfoModel info, ArticleModel aModel, View v) {
        // The dialog is shown first and filled in afterwards; each of its outcomes reaches
        // noConfirm or sets resumed back to true.
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.showDialog();
        confirmDialog.setMessage(info.getOpen_confirm());
        confirmDialog.setYesButtonTextRes(R.string.ad_info_yes);
        confirmDialog.setNoButtonTextRes(R.string.ad_info_no);
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onClickYes(View view) {
                // The same dispatch as an unconfirmed article, reached only through "Yes".
                noConfirm(info, aModel, v);
            }

            @Override
            public void onClickCheck(boolean isCheck, View view) {

            }

            @Override
            public void onClickNo(View view) {
                resumed = true;
            }
        });
        // A tap outside or back closes the dialog without either button; taps are accepted again.
        confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resumed = true;
            }
        });
    }

    private void noConfirm(SpecialInfoModel info, ArticleModel aModel, View v) {
        // The dispatch uses this screen's channel, first-page url model and channel shares.
        OpenDispatcher.dispatchSpecialDefault(new ActionRouter(this), info, aModel, this.channel, this.infoUrlModel, this.channelShares, null);
    }

    /**
     * Started by the scroll listener near the list's end. It loads the page after currentPageIndex
     * for the current tab, using currentUrlModel, and shows the footer as loading meanwhile.
     */
    private void loadNextPage() {
        if (this.categoryModels != null) {
            if (this.categoryTask != null) {
                this.categoryTask.setListener(null);
                this.categoryTask.cancel(true);
            }
            this.picNewsFragment.setFooterState(true, true);
            // The task gets the url model rather than a fromCache flag, so this load continues
            // from the last result.
            this.categoryTask = new PicNewsLoadTask(getApplicationContext(), this.categoryModels.get(this.currentTabIndex), this.currentUrlModel);
            this.categoryTask.setPage(this.currentPageIndex);
            this.categoryTask.setListener(this.loadCallback);
            this.categoryTask.execute(new String[0]);
        }
    }

    /**
     * One listener serves both the tab request and every category load, and each replacement task
     * gets the same object.
     */
    PicNewsLoadListener loadCallback = new PicNewsLoadListener() {
        SwipeRefreshLayout refreshLayout = null;

        @Override
        public void onLoadStart(boolean fromCache) {
            if(fromCache){
                this.updateLoadingState(true);
            }
        }

        @Override
        public void onLoadCancelled() {
            this.updateLoadingState(false);
        }

        @Override
        public void onLoadUpdated(boolean fromCache) {
            this.updateLoadingState(false);
        }

        private void updateLoadingState(boolean display) {
        }

        @Override
        public void onCategoryChanged(boolean dismissLoadingView){
            this.updateLoadingState(true);
        }

        @Override
        public void onCategoriesLoaded(boolean fromCache, AppGetPicNewTypesResult result) {
            int lastTabIndex = 0;
            this.updateLoadingState(false);
            // A back-issue result replaces the whole window content with a loading view, which
            // switches to its offline state after 250 ms; no tabs or articles are loaded.
            if (result != null && result.isBackIssue()) {
                final GlobalLoadingView loadingView = new GlobalLoadingView(PicNewsActivity.this.getApplicationContext());
                ViewGroup contentView = (ViewGroup) PicNewsActivity.this.getWindow().getDecorView();
                if (contentView != null) {
                    contentView.removeAllViews();
                    contentView.addView(loadingView);
                }
                loadingView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.showOffline();
                    }
                }, 250);
            } else if (result != null && result.isNormal()) {
                if (PicNewsActivity.this.renderTabs(result.getModels())) {
                    // Cached tab data always selects the first tab.
                    if (fromCache) {
                        PicNewsActivity.this.selectTab(0, fromCache);
                        return;
                    }
                    ArrayList<PicNewsCategoryModel> categoryModels = result.getModels();
                    int nSize = categoryModels.size();
                    // A fresh reload keeps the current tab only if the same index still holds the
                    // same key: on tab 2 with the key "b", a reload whose entry 2 has "b" stays on
                    // 2, while a reordered list falls back to tab 0.
                    if (PicNewsActivity.this.currentTabIndex < nSize && categoryModels.get(PicNewsActivity.this.currentTabIndex).getPk().equals(PicNewsActivity.this.currentTabPk)) {
                        lastTabIndex = PicNewsActivity.this.currentTabIndex;
                    }
                    PicNewsActivity.this.selectTab(lastTabIndex, fromCache);
                }
            }
        }

        @Override
        public void onArticlesLoaded(boolean isLoadNext, AppGetCacheArticlesResult result, int pageIndex) {
            // The footer follows the new url model on success and the previous one otherwise,
            // showing more to load whenever a next url is present.
            ChannelUrlModel footerUrlModel = (result != null && result.isNormal()) ? result.getInfoUrlModel() : currentUrlModel;
            if (footerUrlModel != null && !TextUtils.isEmpty(footerUrlModel.getNext_url())) {
                picNewsFragment.setFooterState(true,false);
            } else{
                picNewsFragment.setFooterState(false,false);
            }
            // The fragment's refresh and scroll listeners are installed again after every load.
            picNewsFragment.setOnRefreshListener(new PicNewsRefreshListener());
            picNewsFragment.setOnScrollListener(scrollListener);
            picNewsFragment.dismissLoading();
            if (result != null && result.isNormal()) {
                // On success, the url model, block info and page index are updated for first and
                // next pages alike.
                currentUrlModel = result.getInfoUrlModel();
                blockInfo = result.getBlockInfo();
                currentPageIndex = pageIndex;
                List<ArticleModel> models = result.getArticles();
                if (!isLoadNext) {//首次加载，重新生成一份
                    // A first page replaces the static list instead of clearing the old one, and
                    // shownArticles, the banner ad, shares and infoUrlModel follow it.
                    articles = new ArrayList<>();
                    articles.addAll(models);
                    shownArticles = articles;
                    infoUrlModel = result.getInfoUrlModel();
                    channelShares = result.getChannelShares();
                    bannerAd = result.getBanner_ad();
                    //update banner_ad
                    ImageView bannerAdView = (ImageView) findViewById(R.id.header_ad);
                    updateBannerAd(bannerAdView, bannerAd);

                    if (picNewsFragment != null) {
                        picNewsFragment.setLoadMoreListener(articleClickListener);
                        picNewsFragment.setArticleList(articles);
                    }
                } else {
                    if (articles != null) {
                        // A next page is appended to the list the fragment already holds, so only
                        // a change notice is needed.
                        articles.addAll(models);//之前第一页已经加载
                    }
                    if (picNewsFragment != null) {
                        picNewsFragment.notifyAdapterDataChanged();
                    }
                }
            } else if (result == null) {
                // A null result only hides the loading view.
                picNewsFragment.hideLoadingView();
            } else {
                // A failed next-page load with no next url shows the no-more-data toast; any other
                // failure shows the loading view again.
                if (isLoadNext && (currentUrlModel == null || TextUtils.isEmpty(currentUrlModel.getNext_url()))) {
                    showToastTip(R.string.weibo_no_more_data, Gravity.BOTTOM);
                } else {
                    picNewsFragment.showLoadingView();
                }
            }
            if (picNewsFragment != null) {
                // Pull-to-refresh stops spinning whatever the outcome.
                picNewsFragment.stopRefreshing();
            }
            this.updateLoadingState(false);
        }
    };


    /**
     * With a tab info url, the tab list is requested and the result goes to onCategoriesLoaded.
     * Without one, the tab bar is hidden and a single category built from the channel's own fields
     * is loaded straight away.
     */
    protected void loadTabs(ChannelModel channelModel,boolean fromCache) {
        if (!TextUtils.isEmpty(channelModel.getTabinfo_url())) {
            this.tabInfoTask = new PicNewsTypesTask(this, fromCache);
            this.tabInfoTask.setCallback(this.loadCallback);
            this.tabInfoTask.execute(new String[]{channelModel.getTabinfo_url()});
            return;
        }
        findViewById(R.id.bottom_tab_area).setVisibility(View.GONE);
        // The old list is emptied before a new one holding only the channel-based category
        // replaces it.
        if (this.categoryModels != null) {
            this.categoryModels.clear();
        }
        this.categoryModels = new ArrayList<>();
        PicNewsCategoryModel dummyCategoryModel = new PicNewsCategoryModel();
        dummyCategoryModel.setApi_url(channelModel.getApi_url());
        dummyCategoryModel.setPk(channelModel.getPk());
        dummyCategoryModel.setImage(channelModel.getPic());
        dummyCategoryModel.setTitle(channelModel.getTitle());
        dummyCategoryModel.setShow_type(channelModel.getShow_type());
        this.categoryModels.add(dummyCategoryModel);
        if (this.categoryTask != null) {
            this.categoryTask.setListener(null);
            this.categoryTask.cancel(true);
        }
        this.categoryTask = new PicNewsLoadTask(this, dummyCategoryModel, fromCache);
        // This single-category load shows its loading view; tab selections leave the task's
        // default.
        this.categoryTask.setShowLoading(true);
        this.categoryTask.setListener(this.loadCallback);
        this.categoryTask.execute(new String[0]);
    }

    class PicNewsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        PicNewsRefreshListener() {
        }

        @Override
        public void onRefresh() {
            // Pull-to-refresh reloads the current tab without cache or loading view, and does
            // nothing before any category exists.
            if (PicNewsActivity.this.categoryModels != null && PicNewsActivity.this.categoryModels.size() > 0) {
                if (PicNewsActivity.this.categoryTask != null) {
                    PicNewsActivity.this.categoryTask.setListener(null);
                    PicNewsActivity.this.categoryTask.cancel(true);
                }
                PicNewsActivity.this.categoryTask = new PicNewsLoadTask(PicNewsActivity.this.getApplicationContext(), PicNewsActivity.this.categoryModels.get(PicNewsActivity.this.currentTabIndex), false);
                PicNewsActivity.this.categoryTask.setShowLoading(false);
                PicNewsActivity.this.categoryTask.setListener(loadCallback);
                PicNewsActivity.this.categoryTask.execute(new String[0]);
            }
        }
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 1 and 2 are the touch-scroll and fling states, so only a scroll coming to rest can
            // trigger a load.
            if (scrollState != 2 && scrollState != 1) {
                // The next page starts once the last visible position reaches count minus 2: with
                // 22 items, position 20 or 21 triggers it. Each stop near the end starts a new
                // task and cancels any running one.
                int itemsLastIndex = view.getCount() - 2;
                if (view.getLastVisiblePosition() >= itemsLastIndex) {
                    loadNextPage();
                }
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i2, int i3) {
            firstVisibleItem = i;
            visibleItemCount = i2;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == detailRequestCode) {
            if (picNewsFragment == null) {
                return;
            }
            // The detail screen's result code is passed to getItemHeight, and the value returned
            // is used as a list position.
            int position = picNewsFragment.getItemHeight(resultCode);
            // Positions at or above the first visible item scroll with false, positions at or
            // below the last visible item with true, and the rest are not scrolled: with first 10
            // and count 5, position 8 takes the first branch, 14 the second and 12 neither.
            if(position <= firstVisibleItem){
                picNewsFragment.scrollToPosition(position,false);
            } else if(position >= firstVisibleItem + visibleItemCount - 1){
                picNewsFragment.scrollToPosition(position,true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Callbacks are detached before cancelling, so no running task touches views cleared
        // below. The shared article list is emptied and set to null when it is this screen's list.
        super.onDestroy();
        if (this.tabInfoTask != null) {
            this.tabInfoTask.setCallback(null);
            this.tabInfoTask.cancel(true);
        }
        if (this.categoryTask != null) {
            this.categoryTask.setListener(null);
            this.categoryTask.cancel(true);
        }
        // Views held by this screen are detached and the back icon's bitmap is cleared.
        if (this.totalArea != null) {
            this.totalArea.removeAllViews();
        }
        if (this.categoryModels != null) {
            this.categoryModels.clear();
        }
        if(this.backButton != null){
            this.backButton.setImageBitmap(null);
        }
        if(this.topBarArea != null){
            this.topBarArea.removeAllViews();
        }
        if (this.tabContainer != null) {
            this.tabContainer.removeAllViews();
        }
        if(this.channelShares!=null){
            this.channelShares.clear();
        }
        // Another instance may own the static list by now; only this screen's own list is cleared.
        if (articles == shownArticles) {
            clearArticles();
        }
    }

    /**
     * Used for the banner ad image. The display method is overridden, so the bitmap is set right
     * away, scaled to the view's current height and stretched with FIT_XY, and nothing is shown if
     * no ImageView is found.
     */
    private DisplayImageOptions imageOptions = ImageOptions.createCircleBuilder()
            .displayer(new FadeInBitmapDisplayer(300,true,false,false) {
                @Override
                public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                    ImageView imageView = ImageLoaderHelper.getAwareImageView(bitmap, imageAware);
                    if (imageView == null) {
                        return;
                    }
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageAware.setImageBitmap(BitmapTools.scaleToHeight(imageView.getHeight(), bitmap));
                }//按控件高度缩放bitmap
            }).build();

    /**
     * After this, getArticles returns null until an instance is created or resumed again or a
     * first page loads.
     */
    public static void clearArticles() {
        if (articles != null) {
            // The list object itself is emptied first, so shownArticles, which can point at the
            // same list, sees it empty too.
            articles.clear();
            articles = null;
        }
    }

    /**
     * Returns the live shared list rather than a copy, so next-page appends show up in it; it is
     * null after clearArticles.
     */
    public static ArrayList<ArticleModel> getArticles() {
        return articles;
    }


}
