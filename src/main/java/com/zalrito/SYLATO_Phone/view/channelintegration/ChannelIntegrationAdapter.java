/*
 * Pages one fragment per tab model held in tabList, choosing the fragment kind from the tab's
 * flags when the pager asks for an item. The channel model, initial position, refresh flag, source
 * tag, page size and anchor view are read only when a fragment is created, so the setters affect
 * only pages built afterwards. Page titles are the tab titles cut to a byte length, and
 * setPrimaryItem remembers the fragment the pager marks current. After destory the tab list is
 * null, so getCount reports 0.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.life.LifeFragment;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import app.util.VersionUtils;

public class ChannelIntegrationAdapter extends FragmentStatePagerAdapter {
    protected ChannelModel channelModel;
    /**
     * Stays -1 unless set, and only the plain block list fragment receives it.
     */
    protected int initialPosition = -1;
    /**
     * Byte limit handed to truncateToByteLength in getPageTitle; it is 8 unless setTitleLength
     * changes it.
     */
    private int titleLength = 8;
    private FragmentManager fragmentManager;
    protected ArrayList<ArticleTabInfoModel> tabList;
    private Fragment primaryFragment;
    private boolean refreshEnabled = true;
    /**
     * Passed to both block-list fragment kinds; the other tab kinds ignore it.
     */
    private int pageSize = 5;//加载页面个数
    private String sourceTag;
    protected View anchorView;

    public ChannelIntegrationAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
        this.tabList = new ArrayList<>();
    }

    /**
     * Flags are tested in a fixed order (block, discussion, weekend, web), so a tab with several
     * flags gets the first match, and a tab with none yields null.
     */
    private Fragment createFragment(int position) {
        ArticleTabInfoModel model = tabList.get(position);
        Fragment f = null;
        if (model.isIn_Block()) {
            BlockInfoModel blockInfoModel = model.getBlock_info();
            // Block tabs with accumulation refresh get the incremental list, which also takes the
            // source tag as its block name and the refresh flag; a block tab with no block info
            // falls through to the plain list.
            if (blockInfoModel != null && blockInfoModel.isOpenAccumulationRefresh()) {
                f = ArticleListIncrementFragment.newInstance(model, channelModel, null, pageSize);
                ArticleListIncrementFragment articleListIncrementFragment = (ArticleListIncrementFragment) f;
                articleListIncrementFragment.setBlockName(sourceTag);
                articleListIncrementFragment.setPendingVisible(refreshEnabled);
            } else {
                f = ChannelArticleListFragment.createFragment(model, channelModel, initialPosition, null, pageSize);
            }
        } else if (model.isDiscussion()) {
            ChannelIntegrationDiscussionFragment discussionFragment = ChannelIntegrationDiscussionFragment.createForChannel(model);
            f = discussionFragment;
            // The discussion fragment makes this view open the post editor when it is clicked.
            discussionFragment.setHeaderView(this.anchorView);
        } else if (model.isWeekend()) {
            BlockInfoModel infoModel = model.getWeekend_block();
            // Builds the life page from the weekend block's pk, API URL and need_userinfo flag.
            f = LifeFragment.newInstance(infoModel.getPk(), infoModel.getApi_url(), true, LifeFragment.FragmentType.isNormalFragment.code, true, infoModel.getNeed_userinfo());
        } else if (model.isWeb()) {
            f = ChannelIntegrationWebViewFragment.newInstance(model);
        }
        return f;
    }

    public void clearTabs() {
        if (tabList != null) {
            tabList.clear();
        }
    }

    public void destory() {
        channelModel = null;
        fragmentManager = null;
        this.anchorView = null;
        if (tabList != null) {
            tabList.clear();
            tabList = null;
        }
    }

    /**
     * Returns an empty string when position is outside 0..count-1, which covers every position
     * once tabList is null.
     */
    protected String getTabTitle(int position) {
        String title = "";
        int count = getCount();
        if (count > position && position >= 0) {
            ArticleTabInfoModel model = tabList.get(position);
            if (TextUtils.isEmpty(title)) {
                title = model.getTitle();
            }
        }
        return title;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = getTabTitle(position);
        if (!TextUtils.isEmpty(title)) {
            // Empty titles skip truncation, and if the encoding is unsupported the full title is
            // returned.
            try {
                title = VersionUtils.truncateToByteLength(title, titleLength);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return title;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (object instanceof Fragment) {
            primaryFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getPrimaryFragment() {
        return primaryFragment;
    }

    public void setChannelModel(ChannelModel channelModel) {
        this.channelModel = channelModel;
    }

    /**
     * Appends rather than replaces and ignores null or empty lists, so call clearTabs first to
     * swap tab sets; neither method notifies the pager.
     */
    public void addTabs(List<ArticleTabInfoModel> channelTabList) {
        if (channelTabList != null && channelTabList.size() > 0) {
            tabList.addAll(channelTabList);
        }
    }

    @Override
    public int getCount() {
        return tabList == null ? 0 : tabList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    public void setInitialPosition(int initialPosition) {
        this.initialPosition = initialPosition;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTitleLength(int titleLength) {
        this.titleLength = titleLength;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }
}
