/*
 * Gives a ViewPager one DiscoverTabRecommendFragment per category and makes it look endless. The
 * page count is 1000 times the category count, and every position is reduced modulo the count
 * before lookup. getStartPosition gives a middle position so the user can swipe far either way.
 * setPrimaryItem records the fragment currently shown, so the host can notify it.
 */
package com.zalrito.SYLATO_Phone.view.discover;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverCategoryModel;
import com.zalrito.SYLATO_Phone.view.discover.recommend.DiscoverTabRecommendFragment;

import tabpager.CategoryCountProvider;

import java.util.ArrayList;

public class DiscoverTabViewPagerAdapter extends FragmentStatePagerAdapter implements CategoryCountProvider {

    private ArrayList<DiscoverCategoryModel> categories = new ArrayList<>();

    private Fragment currentFragment;

    DiscoverTabViewPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    /**
     * Example: with 3 categories, position 1502 becomes 2. With no categories the position is
     * returned unchanged, and callers then find no category.
     */
    private int wrapPosition(int position) {
        int itemCount = categories.size();
        if (itemCount != 0) {
            position %= itemCount;
        }
        return position;
    }

    public DiscoverCategoryModel getCategory(int position) {
        position = wrapPosition(position);
        if (!categories.isEmpty() && position < categories.size()) {
            return categories.get(position);
        }
        return null;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the argument list do not
     * affect it. A null or empty argument leaves the adapter empty.
     */
    void setCategories(@Nullable ArrayList<DiscoverCategoryModel> categories) {
        this.categories.clear();
        if (categories != null && !categories.isEmpty()) {
            this.categories.addAll(categories);
        }
    }

    @Override
    public Fragment getItem(int position) {
        DiscoverCategoryModel category = getCategory(position);
        return DiscoverTabRecommendFragment.newInstance(category);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        position = wrapPosition(position);
        DiscoverCategoryModel category =null ;
        if(categories.size()>position){
            category = categories.get(position);
        }
        return category != null ? category.getCategoryName() : null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object obj) {
        if (obj instanceof Fragment) {
            // Keeps the fragment the pager currently shows; getCurrentFragment returns it.
            currentFragment = (Fragment) obj;
        }
        super.setPrimaryItem(container, position, obj);
    }

    @Override
    public int getCount() {
        final int MAX_CIRCULAR_COUNT = 1000;
        // With no categories the count is 0, so the pager shows no pages.
        return MAX_CIRCULAR_COUNT * categories.size();
    }

    @Override
    public int getCategoryCount() {
        return categories.size();
    }

    public int getStartPosition(int position) {
        final int MAX_CIRCULAR_COUNT = 1000;
        // Example: 4 categories give 0 + 4 × 1000 / 2 = 2000. That is always a multiple of the
        // count (count × 500), so it wraps to index 0 plus the given offset.
        return position + categories.size() * MAX_CIRCULAR_COUNT / 2;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    ArrayList<DiscoverCategoryModel> getCategories() {
        return categories;
    }
}
