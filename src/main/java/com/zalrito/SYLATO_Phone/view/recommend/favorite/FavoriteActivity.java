/*
 * Lets the user edit favorite tags on two pager tabs, one for tags already added and one for tags
 * still to add, driven by a shared FavoriteTagManager that both tab fragments use as presenter.
 * bindViews wires the views, fragments and listeners and shows the loading state; onCreate then
 * runs initData, whose CHK task fills the manager or shows a retry view. Saving goes through
 * submitTags with a SUMBIT task, and single-tag additions from the manager go through the submit
 * listener. Every task is stored in the one submitTask field, and callbacks ignore results once
 * onDestroy has nulled it. Leaving always goes through requestExit, which decides the result code.
 */
package com.zalrito.SYLATO_Phone.view.recommend.favorite;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.FavoriteListModel;
import com.zalrito.SYLATO_Phone.model.appresult.FavoriteListResult;
import com.zalrito.SYLATO_Phone.model.appresult.FavoriteSumbitResult;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.viewpagetab.SimplePageIndicator;
import com.zalrito.SYLATO_Phone.view.components.viewpagetab.SimplePageIndicatorItem;

import java.util.List;

import app.analytics.StatsManager;
import app.executor.AppSettings;
import app.util.NetworkUtils;
import ui.dialog.ConfirmDialog;

/**
 * 切换标签设置
 */
public class FavoriteActivity extends BaseToolbarActivity{

    private  boolean tagsAdded = false;
    private FavoriteTagTask submitTask;
    public static  int maxTags = 6;
    private GlobalTipText tipText;
    private FavoriteTagManager tagManager;//控制类
    private ViewPager contentPager;
    private View mainView;
    private SimplePageIndicator pageIndicator;//标签页
    private View bottomLayout;//底部确认按钮
    private Button submitButton;
    private FavoriteOwerTabFragment ownerTabFragment;//已经添加的标签
    private FavoriteOtherTabFragment otherTabFragment;//待添加的标签
    private GlobalLoadingView loadingView;
    //标签有变化的结果
    public static int RESULT_CHANGED = 101;
    public static int resultUnchanged = 0;
    /**
     * The tag manager calls this with the current tag count, which the activity shows as a count
     * badge on tab 0.
     */
    public interface OnIndexChangeListener{
        void onIndexChanged(int currentCount);
    }
    /**
     * The tag manager calls this with tags to add straight away, without waiting for the bottom
     * button.
     */
    public interface OnTagsSubmitListener{
        void onTagsSubmit(List<String> addedList);
    }
    /**
     * With forceExit false and unsaved changes, the user is asked first. Otherwise the page closes
     * with RESULT_CHANGED if any submission added tags, or with no result set.
     */
    private void requestExit(boolean forceExit){
        if(!forceExit && tagManager.hasPendingChanges()){
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.showDialog();
            dialog.setMessageResId(R.string.favorite_exit_notice);
            dialog.setYesButtonTextRes(R.string.ad_info_yes);
            dialog.setNoButtonTextRes(R.string.ad_info_no);
            // Yes leaves with RESULT_CHANGED even though the pending changes were not sent. No and
            // the check box do nothing, so the user stays on the page.
            dialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onClickYes(View view) {
                    setResult(RESULT_CHANGED);
                    exitPage();
                }

                @Override
                public void onClickNo(View view) {

                }

                @Override
                public void onClickCheck(boolean check, View view) {

                }
            });
        }else if(tagsAdded){
            setResult(RESULT_CHANGED);
            exitPage();
        }else{
            exitPage();
        }

    }
    private void exitPage(){
        finish();
        ActivityTransitions.pushRightOut(this);
    }
    /**
     * Results of any other type are ignored, so the loading view stays up. A non-normal list
     * result shows the retry view instead of the pager.
     */
    private void handleInitResult(Object object) {
        if (object instanceof FavoriteListResult) {
            FavoriteListResult result = (FavoriteListResult) object;
            if (result.isNormal()) {
                FavoriteListModel listModel = result.getFavoriteListModel();
                // User tags and hot tags come from the same response, so both tabs are filled in
                // one step.
                tagManager.setTagData(listModel.getUser_tags(), listModel.getHot_tags());
                showContent();
            } else {
                showLoadError();
            }
        }
    }
    /**
     * While a submit is running the button is disabled, so another tap cannot start a second task.
     * It is re-enabled only on a failed result.
     */
    private void setSubmitting(boolean submitting){
        if(submitting){
            submitButton.setEnabled(false);
            submitButton.setText(R.string.favorite_saving);
        }else{
            submitButton.setEnabled(true);
            submitButton.setText(R.string.favorite_ok);
        }
    }
    private void bindViews(){
        mainView = findViewById(R.id.favorite_main);
        contentPager = (ViewPager)findViewById(R.id.favorite_content);
        tipText = (GlobalTipText)findViewById(R.id.favoriteToast);
        submitButton = (Button)findViewById(R.id.favoriteBottom);
        bottomLayout = findViewById(R.id.favoriteBottomLayout);
        pageIndicator = (SimplePageIndicator)findViewById(R.id.favoriteIndicator);


        loadingView =  (GlobalLoadingView)findViewById(R.id.zakerloading);
        // The manager must exist before the fragments get it as presenter and before any listener
        // below is set on it.
        tagManager = new FavoriteTagManager(contentPager,tipText);
        ownerTabFragment = new FavoriteOwerTabFragment();
        otherTabFragment = new FavoriteOtherTabFragment();

        // Keeps the indicator's selected tab in step with the page shown.
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                pageIndicator.selectTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The adapter always has two pages and returns the same two fragment instances created
        // above. Index 0 is the added-tags tab and index 1 is the tags-to-add tab.
        contentPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                if(i == 0){
                    return ownerTabFragment;
                }else if(i == 1){
                    return otherTabFragment;
                }
                return null;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if(position == 0){
                    return getResources().getString(R.string.favorite_tab1);
                }else if(position == 1){
                    return getResources().getString(R.string.favorite_tab2);
                }
                return super.getPageTitle(position);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTags();
            }
        });



        // otherTabFragment receives the manager's UI callbacks and ownerTabFragment receives its
        // change callbacks. Both fragments then call back into the same manager.
        tagManager.setTagUiListener(otherTabFragment);
        tagManager.setTagChangeListener(ownerTabFragment);
        ownerTabFragment.setPresenter(tagManager);
        otherTabFragment.setPresenter(tagManager);

        pageIndicator.setViewPager(contentPager);
        // The pager stays hidden until initData's result arrives.
        showLoading();
        tagManager.setCountListener(new OnIndexChangeListener() {
            @Override
            public void onIndexChanged(int currentCount) {
                pageIndicator.setTabNotice(
                        0,
                        SimplePageIndicatorItem.NOTICE_COUNT_TYPE,
                        currentCount);

            }
        });

        // This path sends only additions and uses the application context. It overwrites
        // submitTask, so onDestroy cancels only the most recent task.
        tagManager.setSubmitListener(new OnTagsSubmitListener() {
            @Override
            public void onTagsSubmit(List<String> addedList) {
                submitTask = new FavoriteTagTask(FavoriteTagTask.TagAction.SUMBIT,FavoriteActivity.this.getApplicationContext());
                submitTask.setAddedTags(addedList);
                submitTask.setCallback(new FavoriteTagTask.ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        //如果提交任务不为空且结果为提交结果
                        if (submitTask != null && result instanceof FavoriteSumbitResult) {
                            FavoriteSumbitResult sumbitResult = (FavoriteSumbitResult)result;
                            List<String> tagList = sumbitResult.getFavoriteSumbitInfoModel().getAdd_user_tags();
                            // tagsAdded is set only when the server reports at least one added
                            // tag. An empty or null list leaves the exit result unchanged.
                            if(tagList!= null && tagList.size()>0){
                                tagsAdded = true;
                            }
                            // The server's split into added, reserve and exceeding tags is passed
                            // to the manager, which decides how each list is shown.
                            tagManager.onAddResult(sumbitResult.getAction(),sumbitResult.getFavoriteSumbitInfoModel().getAdd_user_tags(),sumbitResult.getFavoriteSumbitInfoModel().getAdd_reserve_tags(),sumbitResult.getFavoriteSumbitInfoModel().getExceed_tags());
                        }
                    }
                });
                //执行异步任务
                submitTask.execute(new Void[0]);
            }
        });
        switchAppSkin();
    }
    /**
     * Retry puts the page back into the loading state and repeats the same CHK request.
     */
    private void showLoadError(){
        loadingView.showNetError();
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                initData();
            }
        });
        contentPager.setVisibility(View.GONE);
    }
    private void showLoading(){
        loadingView.showLoading();
        contentPager.setVisibility(View.GONE);
    }
    private void showContent(){
        loadingView.hideWithAnimation();
        contentPager.setVisibility(View.VISIBLE);
    }
    /**
     * Steps in order: with no manager, leave at once. Offline, show a tip and stay. With pending
     * changes, send additions and removals together. With no changes, leave. On success the forced
     * exit returns RESULT_CHANGED. On failure the server message is shown and the button comes
     * back.
     */
    private void submitTags(){
        if(tagManager!= null) {
            boolean canNet = NetworkUtils.isNetworkConnected(this);
            if(!canNet){
                tipText.showTextResource(0,R.string.net_error);
                return;
            }
            if (tagManager.hasPendingChanges()) {
                setSubmitting(true);
                submitTask = new FavoriteTagTask(FavoriteTagTask.TagAction.SUMBIT, this);
                submitTask.setAddedTags(tagManager.getPendingAdditions());
                submitTask.setRemovedTags(tagManager.getPendingRemovals());
                submitTask.setCallback(new FavoriteTagTask.ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        if (submitTask != null && result instanceof FavoriteSumbitResult) {
                            FavoriteSumbitResult submitResult = (FavoriteSumbitResult)result;
                            if (submitResult.isNormal()) {
                                tagsAdded = true;
                                requestExit(true);
                            } else {
                                tipText.showText(0,submitResult.getMsg());
                                setSubmitting(false);
                            }
                        }
                    }
                });
                submitTask.execute(new Void[0]);
            } else {
                requestExit(true);
            }
        }else{
            requestExit(true);
        }
    }
    /**
     * Loads the user's tags and hot tags. The callback checks submitTask so a result that arrives
     * after onDestroy is dropped.
     */
    private void initData(){
        submitTask = new FavoriteTagTask(FavoriteTagTask.TagAction.CHK,this);
        submitTask.setCallback(new FavoriteTagTask.ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (submitTask != null) {
                    handleInitResult(result);
                }
            }
        });
        submitTask.execute(new Void[0]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_main);
        bindViews();
        // onCreate already runs on the main thread, so runOnUiThread runs initData right away
        // instead of posting it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the task, clearing its callback and nulling the field all stop a late result
        // from touching views that are being torn down.
        if(submitTask!= null){
            submitTask.cancel(true);
            submitTask.setCallback(null);
            submitTask = null;
        }
        if(tagManager!= null){
            tagManager.release();
        }
        if(this.loadingView!= null){
            loadingView.hideWithAnimation();
            loadingView  = null;
        }
        if(contentPager!= null){
            contentPager.removeAllViews();
            contentPager.destroyDrawingCache();
        }
        if(tipText!= null){
            tipText.reset();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The same page name is used in onResume and onPause so the analytics start and end events
        // pair up.
        StatsManager.getInstance().onPageEnd(this,"DiscoverySettingView");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsManager.getInstance().onPageStart(this,"DiscoverySettingView");
    }

    /**
     * Called at the end of bindViews, so the first skin is applied there. The null checks let it
     * run before the views are bound.
     */
    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        BaseFragment.switchViewSkin(mainView);
        if (bottomLayout != null) {
            bottomLayout.setBackgroundResource(AppThemeManager.currentThemeColor);
        }
        if (ownerTabFragment != null) {
            ownerTabFragment.switchAppSkin();
        }
        if (otherTabFragment != null) {
            otherTabFragment.switchAppSkin();
        }
        if (pageIndicator != null) {
            pageIndicator.switchSkin();
        }
        //设置按钮背景，并按日夜间模式设置文字颜色
        if(submitButton!= null){
            submitButton.setBackgroundDrawable(AppThemeManager.createTabBackground(this));
            // The button's text colour follows night mode, while its background comes from the
            // theme helper.
            if(AppSettings.isNightModel(FavoriteActivity.this)){
                submitButton.setTextColor(getResources().getColor(R.color.sylato_white_title_color_night));
            }else{
                submitButton.setTextColor(getResources().getColor(R.color.sylato_white_title_color));
            }

        }

    }

    /**
     * Back and the toolbar arrow both use the unforced exit, so unsaved changes always trigger the
     * prompt.
     */
    @Override
    public void onBackPressed() {
        requestExit(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onToolbarNavigationOnClick() {
        requestExit(false);
    }

}
