/*
 * A channel article-list fragment that newInstance builds from a tab info model, a channel model,
 * a tag name and a from-type; onCreate and onCreateView read these back. Beyond the superclass,
 * its main job is channel time statistics on the shared ChannelStatManager: reportLeave starts
 * recording and reportEnter stops it, and two flags keep either report from firing twice in a row.
 * onStart and becoming visible start recording; becoming invisible and onDestroy stop it.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.recommend.AlveRixProFragment;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshLimitChecker;

import app.stat.ChannelStatManager;

import ads.ActionRouter;

public class ArticleListIncrementFragment extends AlveRixProFragment {
    private ChannelModel channelModel2;
    private ArticleTabInfoModel tabInfoModel;
    private boolean isLeaveReported = false;
    private boolean isEnterReported = false;

    /**
     * Requires the tab_info_model argument, since its block info is dereferenced. The channel
     * derived from that block info is always the one passed to setChannel, while channelModel2
     * falls back to it only when no channel_model_key argument was given.
     */
    private void readArguments() {
        this.adWhenCache = false;
        this.cleanCache = true;

        this.channelModel2 = (ChannelModel)this.getArguments().getSerializable("channel_model_key");
        this.tabInfoModel = (ArticleTabInfoModel)this.getArguments().getParcelable("tab_info_model");
        ChannelModel tempModel = ActionRouter.toChannelModel(tabInfoModel.getBlock_info());
        if (this.channelModel2 == null) {
            this.channelModel2 = tempModel;
        }

        this.setChannel(tempModel);
    }

    public static Fragment newInstance(ArticleTabInfoModel infoModel, ChannelModel channelModel, String belongTagName, int fromType) {
        Fragment f = new ArticleListIncrementFragment();
        Bundle args = new Bundle();
        args.putParcelable("tab_info_model", infoModel);
        args.putSerializable("channel_model_key", channelModel);
        args.putString("belong_tag_name_key", belongTagName);
        args.putInt("from_type_key", fromType);
        f.setArguments(args);
        return f;
    }

    /**
     * Calls reportChannelStat(false), which starts recording. It is skipped when there is no
     * channel model or when it was already sent since the last reportEnter.
     */
    private void reportLeave() {
        if (this.channelModel2 == null) {
            return;
        }
        if (!isLeaveReported) {
            isEnterReported = false;
            isLeaveReported = true;
            reportChannelStat(false);
        }
    }

    /**
     * Mirror of reportLeave: it stops recording once, then allows the next start.
     */
    private void reportEnter() {
        if (this.channelModel2 == null) {
            return;
        }
        if (!isEnterReported) {
            isEnterReported = true;
            isLeaveReported = false;
            reportChannelStat(true);
        }
    }

    /**
     * true stops recording for the channel's pk; false starts it with the pk and title. Nothing
     * happens when the activity-wide manager has not been set.
     */
    private void reportChannelStat(boolean isStop) {
        if (channelModel2 != null) {
            ChannelStatManager channelStatManager = BaseActivity.mChannelStatManager;
            if (channelStatManager != null) {
                if (isStop) {
                    channelStatManager.stopRecord(channelModel2.getPk());
                } else {
                    channelStatManager.startRecord(channelModel2.getPk(), channelModel2.getTitle());
                }
            }
        }
    }

    @Override
    protected void showRefreshTip() {
        //不显示刷新提示窗口
    }

    @Override
    public void onVisibilityChanged(boolean hidden){
        if(hidden){
            reportEnter();
        }else {
            reportLeave();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cleared before the superclass onCreate runs; the arguments are read after it.
        this.tabKey=null;
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    protected void initPresenter() {
        // Installs a plain RefreshLimitChecker as this fragment's refresh limiter.
        this.refreshLimitChecker = new RefreshLimitChecker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The from-type passed to newInstance becomes the superclass fromKey.
        this.fromKey = this.getArguments().getInt("from_type_key");
        return view;
    }

    @Override
    public boolean hasSupportEggs() {
        return false;
    }

    public void setPendingVisible(boolean pending){
        this.isUserVisible = pending;
    }

    @Override
    public void setChannel(ChannelModel channel){
        super.setChannel(channel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping runs after the superclass teardown, so a session still open when the fragment
        // dies is closed.
        reportEnter();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start begins recording unless a start is already reported.
        reportLeave();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        new StringBuilder().append("setUserVisibleHint:").append(isVisibleToUser);
        // Being visible to the user maps to hidden false, so recording starts.
        onVisibilityChanged(!isVisibleToUser);
    }
}
