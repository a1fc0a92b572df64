/*
 * Hosts a two-page pager with a tab strip, titled from a string array: an order page at position 0
 * and a favor page at position 1. The adapter builds the fragments, records them in orderFragment
 * and favorFragment and gives each the shared tab strip. The page listener then points
 * currentFragment at the selected page, so activity results reach that page. When a swipe starts
 * while the strip is hidden, the strip slides back into view. On destroy,
 * CollectionPkUtil.saveData runs on the thread pool.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.analytics.StatsManager;
import app.executor.ThreadPoolManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.article.tools.CollectionPkUtil;
import com.zalrito.SYLATO_Phone.view.post.PagerSlidingTabStrip;
import com.nineoldandroids.animation.ObjectAnimator;

public class MineLifeActivity extends BaseToolbarActivity {
    private PagerSlidingTabStrip tabStrip;
    /**
     * The page that receives onActivityResult: it is the order fragment once the adapter creates
     * it, and it follows onPageSelected after that.
     */
    private ScrollPagerSlidingTripFragment currentFragment;
    private ScrollPagerSlidingTripFragment orderFragment;
    private ScrollPagerSlidingTripFragment favorFragment;
    private ViewPager viewPager;

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int i, float v, int i1) {
            // Any scroll while the strip is hidden restores it. The flag is cleared, the current
            // fragment gets scrollTabStripTo(0), and the strip animates translationY from minus
            // its measured height to 0 over 300 ms.
            if (tabStrip.isTabHidden()) {
                tabStrip.setTabHidden(false);
                currentFragment.scrollTabStripTo(0);
                ObjectAnimator.ofFloat(tabStrip, "translationY", -tabStrip.getMeasuredHeight(), 0).setDuration(300).start();
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Positions other than 0 and 1 leave currentFragment unchanged; these indices must
            // match the order used in getItem.
            switch (position) {
                case 0:
                    currentFragment = orderFragment;
                    break;
                case 1:
                    currentFragment = favorFragment;
                    break;
            }

        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mine_life_layout);
        initViews();
    }

    private void initViews() {
        mToolbar.setTitle(R.string.personal_center_mine_life);
        viewPager = (ViewPager) findViewById(R.id.life_main_view_pager);
        String[] mine_life_tab_array = getResources().getStringArray(R.array.mine_life_tab_array);
        // The page count is the length of this array, while getItem builds fragments only for
        // positions 0 and 1, so the array is expected to hold two titles.
        viewPager.setAdapter(new MineLifeTabPagerAdapter(getSupportFragmentManager(), mine_life_tab_array));
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.life_main_page_sliding_tab);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(pageChangeListener);
        // Runs after tabStrip is assigned so the override below can theme it; earlier calls skip
        // the strip through its null check.
        this.switchAppSkin();
    }

    static public Intent createIntent(Activity activity) {
        return new Intent(activity, MineLifeActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null until the adapter has created the order fragment.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one in onPause so start and end events pair up.
        StatsManager.getInstance().onPageStart(this, "MyActivityView");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsManager.getInstance().onPageEnd(this, "MyActivityView");
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        if (tabStrip != null) {
            tabStrip.applyDefaultTheme();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saving runs on the thread pool with the application context, which outlives this
        // activity.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CollectionPkUtil.saveData(getApplicationContext());
            }
        });
        if (tabStrip != null) {
            tabStrip.removeAllViews();
        }
        if (viewPager != null) {
            viewPager.destroyDrawingCache();
            viewPager.removeAllViews();
        }
    }

    public void onClick(View view) {
        finish();
    }
    public class MineLifeTabPagerAdapter extends FragmentPagerAdapter {
        String[] titles;

        public MineLifeTabPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for any position other than 0 or 1.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = createOrderFragment();
                    break;
                case 1:
                    fragment = createFavorFragment();
                    break;
            }
            return fragment;
        }

        /**
         * FragmentPagerAdapter calls getItem only when no fragment exists yet for that position,
         * so favorFragment is set at that time for onPageSelected to use.
         */
        LifeFragment createFavorFragment() {
            LifeFragment lifeFragment = LifeFragment.newInstanceWithScroll("lifefavor", "", true, true,
                    LifeFragment.FragmentType.isFavorFragment.code, true);
            favorFragment = lifeFragment;
            lifeFragment.setTabStrip(tabStrip);
            return lifeFragment;
        }

        /**
         * Also sets currentFragment, because position 0 is the first page shown and is the default
         * target for activity results.
         */
        MineLifeOrderFragment createOrderFragment() {
            MineLifeOrderFragment mineLifeOrderFragment = MineLifeOrderFragment.newInstance();
            mineLifeOrderFragment.setTabStrip(tabStrip);
            currentFragment = mineLifeOrderFragment;
            orderFragment = mineLifeOrderFragment;
            return mineLifeOrderFragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
