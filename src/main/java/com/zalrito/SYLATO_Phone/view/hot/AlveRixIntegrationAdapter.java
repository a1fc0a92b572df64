/*
 * A ViewPager fragment adapter whose pages come from a list of ArticleTabInfoModel tabs appended
 * through addTabs. getItem turns a tab into a new fragment by testing its type flags in a fixed
 * order: car tab, then block or in-block, discussion, weekend, web, subscription and daily hot.
 * Block tabs whose block pk is "400000" get the same daily-hot fragment type as daily-hot tabs.
 * setPrimaryItem remembers the fragment currently on screen so getPrimaryFragment can return it.
 * getPageTypeName maps the same flags, without the car-tab case, to a fixed capture name.
 */
package com.zalrito.SYLATO_Phone.view.hot;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewFragment;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewType;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelArticleListFragment;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelIntegrationAdapter;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelIntegrationDiscussionFragment;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelIntegrationWebViewFragment;
import com.zalrito.SYLATO_Phone.view.life.LifeFragment;
import com.zalrito.SYLATO_Phone.view.recommend.AlveRixProFragment;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabFragment;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabThemeHelper;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import ads.ActionRouter;

import java.util.ArrayList;
import java.util.List;

public class AlveRixIntegrationAdapter extends ChannelIntegrationAdapter {

    /**
     * Fragment last passed to setPrimaryItem. It is null until the pager sets a primary page.
     */
    private Fragment currentFragment;

    public AlveRixIntegrationAdapter(FragmentManager fm) {
        super(fm);
        // The adapter starts with an empty tab list, so getCount is 0 until addTabs is called.
        tabList = new ArrayList<>();
    }

    /**
     * 根据tab类型创建对应的Fragment
     * @param position tab位置
     * @return fragment
     */
    private Fragment createFragment(int position){
        // position must index into tabList, otherwise get throws IndexOutOfBoundsException.
        ArticleTabInfoModel tabInfoModel = tabList.get(position);
        Fragment fragment = null;
        // The car check comes first, so a car tab with other flags also set still becomes a
        // CarTabFragment.
        if (tabInfoModel.isCarTab()){
            CarTabThemeHelper.log("getFragmentByType ---> in isCarTab");
            CarTabFragment carTabFragment = CarTabFragment.newInstance(position);
            carTabFragment.setChannel(ActionRouter.toChannelModel(tabInfoModel.getBlock_info()));
            return carTabFragment;
        }

        // Flags are tested in order, and a tab with several flags set takes only the first
        // matching branch.
        if(tabInfoModel.isIn_Block() || tabInfoModel.isBlock()){//文章列表
            // A block whose pk is "400000" is shown with the daily-hot fragment, but it uses the
            // channel built from the tab's own block info rather than createDailyHotChannel.
            if (tabInfoModel.getBlock_info() != null && "400000".equals(tabInfoModel.getBlock_info().getPk())){//每日热点
                AlveRixProFragment dailyHotFragment = AlveRixProFragment.newInstance(0);
                dailyHotFragment.setChannel(ActionRouter.toChannelModel(tabInfoModel.getBlock_info()));
                // The daily-hot fragment is told how many tabs the pager holds.
                dailyHotFragment.setTabCount(tabList.size());
                fragment = dailyHotFragment;
            }else {
                // Other block tabs become article lists, given the inherited initialPosition, the
                // itemSubAndHot box type name and the value 4.
                fragment = ChannelArticleListFragment.createFragment(tabInfoModel,ActionRouter.toChannelModel(tabInfoModel.getBlock_info()),
                        this.initialPosition,  BoxViewType.itemSubAndHot.name(),4);
            }
        }else if(tabInfoModel.isDiscussion()){//讨论
            ChannelIntegrationDiscussionFragment discussionFragment = ChannelIntegrationDiscussionFragment.createForChannel(tabInfoModel);
            // Discussion pages receive the adapter's anchorView as their header.
            discussionFragment.setHeaderView(this.anchorView);
            fragment = discussionFragment;
        }else if(tabInfoModel.isWeekend()){//活动
            // Weekend tabs take their pk, API URL and user-info flag from a separate weekend
            // block, which must be non-null here.
            BlockInfoModel weekendBlockInfo = tabInfoModel.getWeekend_block();
            fragment = LifeFragment.newInstance(weekendBlockInfo.getPk(), weekendBlockInfo.getApi_url(), true, LifeFragment.FragmentType.isNormalFragment.code, true, weekendBlockInfo.getNeed_userinfo());
        }else if(tabInfoModel.isWeb()){//网页
            fragment = ChannelIntegrationWebViewFragment.newInstance(tabInfoModel);
        }else if(tabInfoModel.isSubscription()){//订阅
            fragment = new BoxViewFragment();
        }else if(tabInfoModel.isDailyHot()){//每日热点
            AlveRixProFragment dailyHotFragment = AlveRixProFragment.newInstance(0);
            // The built channel is also stored in the inherited channelModel field, replacing any
            // earlier value.
            channelModel = createDailyHotChannel();
            dailyHotFragment.setChannel(channelModel);
            dailyHotFragment.setTabCount(tabList.size());
            fragment = dailyHotFragment;
        }
        new StringBuilder().append("getItem position:").append(position).append(" fragment:").append(fragment);
        // fragment is still null when the tab matches none of the flags.
        return fragment;
    }

    @NonNull
    public static ChannelModel createDailyHotChannel() {
        ChannelModel channelModel = new ChannelModel();
        channelModel.setPk("400000");
        channelModel.setApi_url(SnsApi.getInstance().getCommonApi().getInfo().getDaily_hot_url());
        channelModel.setNeed_userinfo("YES");
        return channelModel;
    }

    @Override
    public void addTabs(List<ArticleTabInfoModel> tabs){
        // Null or empty lists are ignored. Tabs are appended rather than replacing the list, so
        // adding the same list twice duplicates its pages.
        if(tabs!=null && tabs.size()>0){
            tabList.addAll(tabs);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        new StringBuilder().append("destroyItem position:").append(position).append(" fragment:").append(object.toString());
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Only Fragment objects are remembered. It is recorded before the base class runs.
        if(object instanceof Fragment){
            this.currentFragment = (Fragment)object;
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Fragment getPrimaryFragment(){
        return currentFragment;
    }

    @Override
    public int getCount() {
        return tabList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a fresh fragment through createFragment, and the pager decides when to
        // call it.
        return createFragment(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTabTitle(position);
    }

    /**
     * Follows createFragment's branch order but has no car-tab branch. A car tab with no other
     * flag therefore yields null, and one with other flags gets the name of its first matching
     * flag.
     */
    public String getPageTypeName(int position){
        String captureName = null;
        ArticleTabInfoModel tabInfoModel = this.tabList.get(position);
        if(tabInfoModel.isIn_Block() || tabInfoModel.isBlock()){//文章列表
            captureName = "ArticleListOTn";
            // A "400000" block reports the same name as the daily-hot tab, matching the fragment
            // type createFragment builds for it.
            if (tabInfoModel.getBlock_info() != null && "400000".equals(tabInfoModel.getBlock_info().getPk())){//每日热点
                captureName = "RecommendationViewOTn";
            }
        }else if(tabInfoModel.isDiscussion()){//讨论
            captureName = "PostListOTn";
        }else if(tabInfoModel.isWeekend()){//活动
            captureName = "ActivityMainViewOTn";
        }else if(tabInfoModel.isWeb()){//网页
            captureName = "NewsWebViewFragmentOTn";
        }else if(tabInfoModel.isSubscription()){//订阅
            captureName = "SubscriptionViewOTn";
        }else if(tabInfoModel.isDailyHot()){//每日热点
            captureName = "RecommendationViewOTn";
        }
        return captureName;
    }
}
