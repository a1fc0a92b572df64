/*
 * Supplies the ViewPager with one fragment per channel tab through a state-saving fragment pager
 * adapter. It remembers which page is on screen so the host fragment can forward events to it.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelTabModel;
import com.zalrito.SYLATO_Phone.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import app.stat.StatisticsScheduler;

/**
 * 频道推荐adapter
 */

public class ChannelRecommendAdapter extends FragmentStatePagerAdapter {

    /**
     * Source of the page count, the titles and the tab used for each position; tabs are only
     * appended, and destroy empties the list.
     */
    @NonNull
    private List<ChannelTabModel> tabs = new ArrayList<>();
    private Context context;
    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }

    ChannelRecommendAdapter(@NonNull Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    /**
     * Called by the pager when a position has no fragment yet. An empty API URL gives a
     * ChannelSonFragment showing the tab's channel list. Otherwise it gives a
     * ChannelChoiceFragment for that URL and schedules the tab's read-stat URL, once per fragment
     * created.
     */
    private Fragment createFragment(int position) {
        ChannelTabModel tabModel = tabs.get(position);
        String apiUrl = tabModel.getApiUrl();
        BaseFragment fragment;
        if (TextUtils.isEmpty(apiUrl)) {
            ChannelSonFragment channelSonFragment = ChannelSonFragment.newInstance();
            fragment = channelSonFragment;
            channelSonFragment.setChannelListModel(tabModel.getChannelListModel());
        } else {
            fragment = ChannelChoiceFragment.newInstance(apiUrl);
            StatisticsScheduler.getInstance(context).scheduleImmediate(tabModel.getStatReadUrl());
        }
        new StringBuilder().append("getItem position:").append(position).append(" fragment:").append(fragment.toString());
        return fragment;

    }

    public void addTabs(List<ChannelTabModel> results) {
        // Null or empty input is ignored; otherwise the tabs are appended after any already
        // present.
        if (results != null && results.size() > 0) {
            tabs.addAll(results);
        }
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        new StringBuilder().append("destroyItem position:").append(position).append(" fragment:").append(object.toString());
    }

    private Fragment currentFragment;

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Remembered before the base call so getCurrentFragment returns the page the pager now
        // shows; a non-Fragment object keeps the previous value.
        if (object instanceof Fragment) {
            currentFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Only empties the tab list; the remembered current fragment is kept.
     */
    public void destroy() {
        tabs.clear();
    }
}
