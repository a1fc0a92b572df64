/*
 * Supplies a pager with one LiveTabFragment per LiveTabInfoModel and keeps each fragment it
 * creates or restores in a cache keyed by position. The tab list decides the page count and the
 * titles. The cache lets outside callers reach a page's fragment to reload its comments, schedule
 * a refresh, or read its scroll offset and whether its list is at the top. For a position with no
 * cached fragment these calls do nothing, or return 0 or false.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalrito.SYLATO_Phone.model.apimodel.LiveTabInfoModel;

import java.util.ArrayList;

public class LiveTabFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<LiveTabInfoModel> tabs = new ArrayList<>();
    /**
     * Filled by both getItem and instantiateItem, so it also holds fragments that the fragment
     * manager restored on its own.
     */
    private SparseArray<LiveTabFragment> fragments = new SparseArray<>();
    /**
     * Handed to every fragment that getItem creates.
     */
    LiveWriteCommentFragment.CommentActionListener commentCallback;

    public LiveTabFragmentAdapter(@NonNull FragmentManager fm, LiveWriteCommentFragment.CommentActionListener callback) {
        super(fm);
        commentCallback = callback;
    }


    /**
     * Stores the given list itself rather than a copy. A null list is allowed; getCount then
     * reports zero pages.
     */
    public void setTabs(ArrayList<LiveTabInfoModel> tabs) {
        this.tabs = tabs;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // A cached fragment is returned as it is. A new one is created only when none is cached
        // and the tab model is non-null; otherwise null is returned.
        LiveTabFragment fragment = fragments.get(position);
        LiveTabInfoModel tabInfoModel = tabs.get(position);
        if (fragment == null && tabInfoModel != null) {
            fragment = LiveTabFragment.newInstance(position,tabInfoModel, commentCallback);
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Restored fragments are reattached without getItem, so they are cached here as well.
        Object item = super.instantiateItem(container, position);
        if (item instanceof LiveTabFragment) {
            fragments.put(position, (LiveTabFragment) item);
        }
        return item;
    }

    @Nullable
    public LiveTabInfoModel getTab(int position) {
        if(position>=0 && tabs!=null && position<tabs.size()) {
            return tabs.get(position);
        }else{
            return null;
        }
    }

    /**
     * Returns the cached fragment's current scroll offset, or 0 when no fragment is cached for the
     * position.
     */
    public int getFragmentType(int position){
        LiveTabFragment fragment = fragments.get(position);
        if (fragment != null) {
            return fragment.getCurrentScrollOffset();
        }
        return 0;
    }

    /**
     * Web-mode fragments are skipped; for the others, visible is passed straight to
     * scheduleRefresh.
     */
    public void setFragmentVisible(int position,boolean visible){
        if(fragments==null || fragments.size()==0 || position<0){
            return;
        }
        LiveTabFragment liveTabFragment = fragments.get(position);
        if(liveTabFragment==null){
            return;
        }
        if(!liveTabFragment.isWebMode()) {
            liveTabFragment.scheduleRefresh(visible);
        }
    }


    public boolean isFragmentReady(int position){
        LiveTabFragment fragment = fragments.get(position);
        if (fragment != null) {
            return fragment.isListAtTop();
        }
        return false;
    }

    /**
     * Pending comments are flushed first, then the list is reloaded with refreshComments(true).
     * Web-mode fragments are left untouched.
     */
    public void refreshFragment(int position){
        if(fragments==null || fragments.size()==0 || position<0){
            return;
        }
        LiveTabFragment liveTabFragment = fragments.get(position);
        if(liveTabFragment==null){
            return;
        }
        if(!liveTabFragment.isWebMode()) {
            liveTabFragment.flushPendingComments();
            liveTabFragment.refreshComments(true);
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A position past the end or a null tab falls back to the base adapter's title, which is
        // null.
        if (tabs != null && tabs.size() > position) {
            LiveTabInfoModel tabInfoModel = tabs.get(position);
            if (tabInfoModel != null) {
                return tabInfoModel.getName();
            }
        }
        return super.getPageTitle(position);
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }
}
