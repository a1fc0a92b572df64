/*
 * Hosts a FeatureProFragment in the content area, builds its arguments from the launching intent,
 * and forwards comment changes to it. Those changes come from activity results and from local
 * broadcasts. onCreate adds the fragment only when none is present and reuses an existing one
 * otherwise. It also registers the broadcast receiver, which onDestroy unregisters. Results for
 * request codes 1 and 333 turn result codes 2 and 3 into reply-state refreshes on the fragment.
 * Leaving the screen may first show a one-time push settings prompt. Pause and resume report the
 * page to statistics.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.setting.PushToggleActivity;
import com.sylato.support.imerssive.ImmersiveStatusBarHost;

import app.analytics.StatsManager;
import app.config.SettingsStore2;
import event.SwitchSkinEvent;
import app.util.ActivityInitializer;
import app.util.DialogHelper;
import app.util.NetworkUtils;

/**专题topic类型****/
public class FeatureProActivity extends BaseActivity implements ImmersiveStatusBarHost {

    /**
     * Assigned in onCreate, either to the new fragment or to the one already in the content
     * view. It may still be null, which is why every use checks it.
     */
    private FeatureProFragment fragment;
    private int lastResultCode = -4;

    /**
     * A delete action passes the whole intent to removeReplyComment; the other action adds a child
     * comment only when the comment's article pk matches the fragment's topic id.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The fragment stays null when the existing content fragment is not a
            // FeatureProFragment.
            if(fragment == null) return;
            if("com.zalrito.SYLATO_Phone.SYLATO_ACTION_DELETE_ARTICLE_COMMENT".equals(intent.getAction())){
                fragment.removeReplyComment(intent);

            }else if("com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity".equals(intent.getAction())){
                ArticleWriterProModel commentModel = (ArticleWriterProModel)intent.getParcelableExtra("comment_model_args_key");
                String replyPK = intent.getStringExtra("args_reply_content_pk_key");
                // The null check matters because TextUtils.equals(null, null) is true, so without
                // it a comment with no article pk would be added to a fragment with no topic id.
                if(fragment.getTopicId() != null && TextUtils.equals(commentModel.getArticlePk(),fragment.getTopicId()))
                    fragment.addChildComment(commentModel,replyPK);
            }
        }
    };

    /**
     * The activity finishes first, then the slide-right-out transition is applied to it.
     */
    private void back() {
        this.finish();
        ActivityTransitions.pushRightOut(this);
    }

    /**
     * This handles request 333. Result 2 refreshes with (true, null, false), result 3 passes the
     * reply key with pass-back false, and other codes are ignored. Null data skips even result 2.
     */
    public void eventCommentFeedBack(int resultCode, Intent data) {
        if (data == null || fragment == null)
            return;
        switch (resultCode) {
            case 2:
                fragment.refreshReplyState(true, null, false);
                break;
            case 3:
                String replyPK = data.getStringExtra("args_reply_content_key");
                fragment.refreshReplyState(false, replyPK, false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Swipe-back is re-enabled on every result, before dispatch by request code.
        setSwipeBackEnable(true);
        switch (requestCode){
            case 1:
                this.handleCommentResult(resultCode, data);
                break;
            case 333:
                eventCommentFeedBack(resultCode,data);
                break;
        }

    }

    /**onBack监听**/
    @Override
    public void onBackPressed() {
        // The prompt needs both the stored flag and the push extra. Both buttons end in back(),
        // and yes first opens PushToggleActivity.
        boolean isOpenedFromPush = getIntent().getBooleanExtra("args_open_from_push", false);
        if(SettingsStore2.getInstance(this).isPushSettingTipsNeeded() && isOpenedFromPush) {
            showPushTipsDialog(new YesNoDialogFragment.EmptyButtonListener() {
                @Override
                public void onYesButtonClick(View view) {
                    Intent intent = new Intent(FeatureProActivity.this, PushToggleActivity.class);
                    intent.putExtra("options", "font_type");
                    startActivity(intent);
                    back();
                }

                @Override
                public void onNoButtonClick(View v) {
                    back();
                }
            });
            // The flag is cleared as soon as the dialog is shown, whatever the user picks, so the
            // prompt appears at most once.
            SettingsStore2.getInstance(this).setPushSettingTipsNeeded(false);
        } else {
            back();
        }
    }

    /**ActioBarClickListener **/
    public void onClickBar(View v) {
        // The back and quit buttons go through onBackPressed, so the push prompt applies to them
        // too. Sharing needs a network connection and a fragment with a content adapter.
        if(v == null)
            return;
        switch (v.getId())
        {
            case R.id.feature_menu_refresh://刷新
                if(this.fragment != null)
                    this.fragment.loadFeatureList();
                break;
            case R.id.feature_back_image_view://退出
            case R.id.feature_menu_quit:
                onBackPressed();
                break;
            case R.id.feature_menu_share://分享
            case R.id.feature_share_image_view://分享
                if(!NetworkUtils.isNetworkConnected(this)) {
                    DialogHelper.showResToast(R.string.net_error,Gravity.BOTTOM,this);
                }else if(this.fragment != null && this.fragment.contentAdapter != null) {
                    // The share dialog gets its data from the adapter's bundle.
                    FeatureShareFragment.newInstance(this.fragment.contentAdapter.toBundle()).show(this.getSupportFragmentManager(),FeatureShareFragment.class.getSimpleName());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ActivityInitializer.initialize(this);

        /** 仅在尚未添加fragment时添加 **/
        Fragment existing = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // After recreation the fragment manager restores the old fragment; adding a new one here
        // would stack a second fragment in the same container.
        if (existing == null) {

            fragment  = new FeatureProFragment();
            Bundle bundle = new Bundle();
            BlockInfoModel blockInfoModel = (BlockInfoModel) getIntent().getSerializableExtra("block_info");
            String pk = getIntent().getStringExtra("pk");
            // Without block_info the keys block_info, first_url and topic_pk are left out, while
            // pk and is_more_topic are always put.
            if (blockInfoModel != null) {
                bundle.putParcelable("block_info", blockInfoModel);
                bundle.putString("first_url", blockInfoModel.getApi_url());
                bundle.putString("topic_pk", blockInfoModel.getPk());
            }
            boolean isMoreTopic = getIntent().getBooleanExtra("is_more_topic",false);
            bundle.putBoolean("is_more_topic",isMoreTopic);
            bundle.putString("pk", pk);
            // Description of the intent extras; it is built but not used.
            String extrasDescription = "bundle: "+getIntent().getExtras().toString();
            fragment.setArguments(bundle);

            // commit() runs the transaction later, so the field is set before the fragment is
            // attached.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        } else if (existing instanceof FeatureProFragment) {
            fragment = (FeatureProFragment) existing;
        }



        // The receiver is registered in every onCreate and removed in onDestroy, which keeps the
        // two calls paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity");
        filter.addAction("com.zalrito.SYLATO_Phone.SYLATO_ACTION_DELETE_ARTICLE_COMMENT");
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, filter);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The colour argument is not used; a skin switch event is dispatched instead.
     */
    public void setCustomStatusBarColor(int color) {
        onEventMainThread(new SwitchSkinEvent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A single item is added, but onMenuOpened returns false, so the menu does not open.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set on every destroy, before the loaders are torn down.
        SettingsStore2.getInstance(this).setNeedCountArticleContent(true);
        //销毁LM以销毁缓存数据
        getSupportLoaderManager().destroyLoader(0);
        getSupportLoaderManager().destroyLoader(1);
        getSupportLoaderManager().destroyLoader(2);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsManager.getInstance().onPageEnd(this,"TopicView");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsManager.getInstance().onPageStart(this,"TopicView");
    }
    /**
     * This handles request 1. Result 2 uses the default refresh; result 3 also reads the pass-back
     * flag, which defaults to false, and hands it to the fragment with the reply content.
     */
    public  void  handleCommentResult(final int resultCode, Intent data){
        if (data == null || fragment == null)
            return;
        switch (resultCode) {
            case 2:
                fragment.refreshReplyStateDefault(true, null);
                break;
            case 3:
                String replyHtml = data.getStringExtra("args_reply_content_key");
                boolean needPassBack = data.getBooleanExtra("args_need_pass_back_comment_key", false);
                fragment.refreshReplyState(false, replyHtml, needPassBack);
                break;
        }
    }
}
