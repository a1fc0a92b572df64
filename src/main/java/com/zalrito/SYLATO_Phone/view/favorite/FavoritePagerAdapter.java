/*
 * Supplies two tabs, favorites and read history, to a view pager, each backed by a
 * ReadHistoryFragment built for its kind of channel. Tab data comes from string-array resources
 * holding a pk, a title and a type. Fragments are cached by pk and tagged with that pk in their
 * arguments, so getItemPosition can recognise them later. When the fragment manager already holds
 * fragments at construction, the two fixed keys are marked, so the first position query for each
 * restored fragment discards it once and forces a rebuild.
 */
package com.zalrito.SYLATO_Phone.view.favorite;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.ArrayRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.util.VersionUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import app.channel2.BoxService;

class FavoritePagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private ArrayList<ArticleTabInfoModel> tabs;
    /**
     * Maps a tab pk to its fragment; a null value marks a discarded fragment that createFragment
     * must rebuild.
     */
    private HashMap<String, Fragment> fragmentCache = new HashMap<String, Fragment>();
    private FragmentManager fragmentManager;
    /**
     * Keys of restored fragments still owed one forced rebuild.
     */
    private ArrayList<String> fixedTabKeys = new ArrayList<>();

    FavoritePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.fragmentManager = fm;
        this.context = context;

        initTabs();
    }

    private void addTabModel(ArrayList<ArticleTabInfoModel> tabs, @ArrayRes int modelId) {
        ArticleTabInfoModel tab = loadTabModel(modelId);
        if (tab != null) {
            tabs.add(tab);
        }
    }

    private String getFragmentKey(Fragment fragment) {
        String key = null;
        Bundle bundle = fragment.getArguments();
        if (bundle != null) {
            key = bundle.getString("read_history_fragment_adapter_fragment_id_key");
        }

        return key;
    }

    private boolean isFragmentRemoved(Fragment fragment) {
        if (fragment != null) {
            String key = getFragmentKey(fragment);
            // Removing the key makes the rebuild happen once: the first query for "pk_fav" returns
            // true and empties its cache slot, and later queries fall through to the pk check.
            if (fixedTabKeys.contains(key)) {
                fixedTabKeys.remove(key);
                fragmentCache.put(key, null);
                return true;
            }

            for (int i = 0; i < tabs.size(); i++) {
                String pk = tabs.get(i).getPk();
                if (!TextUtils.isEmpty(pk) && pk.equals(key)) {
                    return false;
                }
            }
            // A fragment whose key matches no tab pk counts as removed only when tabs exist; with
            // an empty tab list it is kept.
            return !tabs.isEmpty();
        }
        return false;
    }

    private ArticleTabInfoModel loadTabModel(@ArrayRes int modelId) {
        String[] items = context.getResources().getStringArray(modelId);
        // The array must hold exactly pk, title and type; any other length yields null, and
        // addTabModel then skips the tab.
        if (items.length == 3) {
            ArticleTabInfoModel infoModel = new ArticleTabInfoModel();
            infoModel.setPk(items[0]);
            infoModel.setTitle(items[1]);
            infoModel.setType(items[2]);
            return infoModel;
        }

        return null;
    }

    private String getTabTitle(int position) {
        if (getCount() <= position) {
            return "";
        }
        return tabs.get(position).getTitle();
    }

    private void initTabs() {
        tabs = new ArrayList<>();
        if (null != fragmentManager.getFragments()
                && fragmentManager.getFragments().size() > 0) {//已有恢复的fragment时，标记它们需要重新生成
            fixedTabKeys.add("pk_fav");
            fixedTabKeys.add("pk_read");
        }

        addTabModel(tabs, R.array.my_fav_tab_model);
        addTabModel(tabs, R.array.my_read_tab_model);


    }

    private void setFragmentKey(Fragment fragment, String fragmentKey) {
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            fragment.setArguments(bundle);
        }
        bundle.putString("read_history_fragment_adapter_fragment_id_key", fragmentKey);
    }

    Fragment createFragment(int position) {
        ArticleTabInfoModel tab = tabs.get(position);

        // A null slot left by isFragmentRemoved falls through, so a new fragment is built.
        if (fragmentCache.containsKey(tab.getPk()) && fragmentCache.get(tab.getPk()) != null) {
            return fragmentCache.get(tab.getPk());
        }


        ReadHistoryFragment fragment = null;
        // The type "my_read" maps to the history channel in mode 2 and "my_fav" to the favorites
        // channel in mode 1. Any other type returns null, which is neither cached nor tagged.
        if ("my_read".equals(tab.getType())) {
            fragment = ReadHistoryFragment.newInstance(BoxService.createHistoryChannel(context), 2);
        } else if ("my_fav".equals(tab.getType())) {
            fragment = ReadHistoryFragment.newInstance(BoxService.createFavChannel(context), 1);
        }

        if (fragment != null) {
            fragmentCache.put(tab.getPk(), fragment);
            setFragmentKey(fragment, tab.getPk());
        }

        return fragment;

    }

    int getFragmentType(int position) {
        // Out-of-range positions and unknown types report 1, the same value as favorites.
        int result = 1;
        if (tabs != null && position < tabs.size()) {
            ArticleTabInfoModel tab = tabs.get(position);
            if ("my_read".equals(tab.getType())) {
                result = 2;
            } else if ("my_fav".equals(tab.getType())) {
                result = 1;
            }
        }
        return result;
    }

    int findTabIndex(String type) {
        // Returns 0 when no tab matches, which cannot be told apart from a match on the first tab.
        int result = 0;

        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getType().equals(type)) {
                result = i;
                break;
            }
        }

        return result;
    }


    @Override
    public int getItemPosition(Object object) {
        boolean result = isFragmentRemoved((Fragment) object);
        if (result) {
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = getTabTitle(position);
        if (!TextUtils.isEmpty(title)) {
            try {
                // Limited to 8 bytes by VersionUtils; on an encoding error the full title is
                // returned.
                title = VersionUtils.truncateToByteLength(title, 8);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return title;

    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public Fragment getItem(int i) {
        return createFragment(i);
    }
}
