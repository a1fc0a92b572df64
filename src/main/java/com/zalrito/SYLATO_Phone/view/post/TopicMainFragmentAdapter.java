/*
 * Feeds a ViewPager one fragment per tab model, from an ordered list that starts with the sub and
 * choice tabs read from string-array resources, grows through addTab and addTabs, and shrinks back
 * to the fixed tabs in pruneTabs. getItem builds fragments lazily by tab type, caches them by tab
 * pk and stamps the pk into their arguments. Tab changes queue pks as pending. getItemPosition
 * reports those fragments, or any whose pk matches no tab, as removed and clears their cache slot,
 * so the next getItem builds a fresh one.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelIntegrationDiscussionFragment;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.VersionUtils;

public class TopicMainFragmentAdapter extends FragmentPagerAdapter {
    private Context context;
    private FragmentManager fragmentManager;
    private ArrayList<ArticleTabInfoModel> tabModels;
    /**
     * Maps tab pk to fragment. A key mapped to null marks a fragment already reported removed, so
     * createFragment builds a new one.
     */
    private HashMap<String, Fragment> fragmentCache = new HashMap<>();
    private TopicFragment.SubscribeActionListener listener;
    /**
     * Pending pks: their fragments are reported removed at the next position query, which consumes
     * each entry once.
     */
    private ArrayList<String> prunedPks = new ArrayList<>();

    public TopicMainFragmentAdapter(FragmentManager fm, TopicFragment.SubscribeActionListener listener, Context context) {
        super(fm);
        this.fragmentManager = fm;
        this.listener = listener;
        this.context = context;
        initTabs();
    }

    /**
     * True if the fragment's pk is pending or matches no tab pk; a null fragment, or an empty tab
     * list, gives false.
     */
    private boolean isStaleFragment(Fragment fragment) {
        if (fragment != null) {
            String fragmentId = getFragmentId(fragment);
            if (this.prunedPks.contains(fragmentId)) {
                this.prunedPks.remove(fragmentId);
                this.fragmentCache.put(fragmentId, null);
                return true;
            }
            // Becomes true after the first unmatched tab, so it stays false only when tabModels is
            // empty.
            boolean isStale = false;
            int i = 0;
            while (true) {
                if (i >= this.tabModels.size()) {
                    return isStale;
                }
                String pk = this.tabModels.get(i).getPk();
                if (!TextUtils.isEmpty(pk) && pk.equals(fragmentId)) {
                    return false;
                }
                i++;
                isStale = true;
            }
        }
        return false;
    }

    /**
     * First index with that pk, or 0 when none has it, so a missing pk looks like the first tab.
     */
    private int indexOfPk(String rcmdPk) {
        int i = 0;
        while (true) {
            if (i >= this.tabModels.size()) {
                i = 0;
                break;
            } else if (this.tabModels.get(i).getPk().equals(rcmdPk)) {
                break;
            } else {
                i++;
            }
        }
        return i;
    }

    // -2 is POSITION_NONE, -1 is POSITION_UNCHANGED
    @Override
    public int getItemPosition(Object object) {
        // Pending fragments get -2 here, which also consumes their entry and nulls their cache
        // slot.
        return isStaleFragment((Fragment) object) ? -2 : -1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = getTabTitle(position);
        if (!TextUtils.isEmpty(title)) {
            try {
                // Non-empty titles go through truncateToByteLength with a limit of 8; if it throws
                // UnsupportedEncodingException the untruncated title is returned.
                return VersionUtils.truncateToByteLength(title, 8);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return title;
    }

    private String getTabTitle(int position) {
        if (getCount() <= position) {
            return "";
        }
        return this.tabModels.get(position).getTitle();
    }

    public int getPositionOfTab(TopicTab topicTab) {
        switch (topicTab) {
            case isSub:
                return indexOfPk(TopicTab.isSub.pkValue);
            case isRcmd:
                return indexOfPk(TopicTab.isRcmd.pkValue);
            case isChoice:
                return indexOfPk(TopicTab.isChoice.pkValue);
            case isCircle:
                return indexOfPk(TopicTab.isCircle.pkValue);
            default:
                return 0;
        }
    }

    public TopicTab getTabAt(int position) {
        if (getCount() > position) {
            // A pk matching no constant maps to isNone, as does an out-of-range position.
            return TopicTab.fromPk(this.tabModels.get(position).getPk());
        }
        return TopicTab.isNone;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    public BaseContentFragment getContentFragment(int viewpagerIndex) {
        // Null for an out-of-range index, for a tab whose fragment is not built yet, or for one
        // whose cache slot was nulled as stale.
        if (this.tabModels.size() <= viewpagerIndex) {
            return null;
        }
        ArticleTabInfoModel tabModel = this.tabModels.get(viewpagerIndex);
        if (this.fragmentCache.containsKey(tabModel.getPk())) {
            return (BaseContentFragment) this.fragmentCache.get(tabModel.getPk());
        }
        return null;
    }

    public void destory() {
        // Afterwards getCount returns 0, nothing is cached and nothing is pending.
        ArrayList<String> arrayList = this.prunedPks;
        if (arrayList != null) {
            arrayList.clear();
        }
        ArrayList<ArticleTabInfoModel> arrayList2 = this.tabModels;
        if (arrayList2 != null) {
            arrayList2.clear();
        }
        HashMap<String, Fragment> hashMap = this.fragmentCache;
        if (hashMap != null) {
            hashMap.clear();
        }
        this.listener = null;
    }

    /**
     * Known tab pks. pruneTabs keeps only isSub, isRcmd, isChoice and isCircle, so a discussion
     * tab is removed like any added tab.
     */
    enum TopicTab {
        isSub("pk_sub"),
        isRcmd("pk_rcmd"),
        isChoice("pk_choice"),
        isCircle("pk_sns"),
        isLocal("discussion"),
        isNone("pk_none");
        
        public final String pkValue;

        TopicTab(String pkValue) {
            this.pkValue = pkValue;
        }

        public static TopicTab fromPk(String pk) {
            for (int i = 0; i < values().length; i++) {
                if (values()[i].pkValue.equals(pk)) {
                    return values()[i];
                }
            }
            return isNone;
        }
    }

    void initTabs() {
        ArrayList<ArticleTabInfoModel> arrayList = new ArrayList<>();
        this.tabModels = arrayList;
        // If the manager already holds fragments, the sub and choice pks are queued, so the
        // fragments it holds for them are reported removed and rebuilt.
        if (this.fragmentManager.getFragments() != null && this.fragmentManager.getFragments().size() > 0) {
            this.prunedPks.add(TopicTab.isSub.pkValue);
            this.prunedPks.add(TopicTab.isChoice.pkValue);
        }
        // Sub comes before choice; a resource that buildTabModel rejects leaves its tab out.
        addTabModel(arrayList, R.array.topic_sub_tab_model);
        addTabModel(this.tabModels, R.array.topic_choice_tab_model);
    }

    // Inserts before the last tab, which then has to be recreated at its new position
    public void addTab(ArticleTabInfoModel tabModel) {
        if (tabModel != null) {
            // Example: [pk_sub, pk_choice] plus X gives [pk_sub, X, pk_choice] and queues
            // pk_choice once. With zero or one tab the model is just appended and nothing is
            // queued.
            if (this.tabModels.size() > 1) {
                this.tabModels.add(this.tabModels.size() - 1, tabModel);
                String pk = this.tabModels.get(this.tabModels.size() - 1).getPk();
                if (!this.prunedPks.contains(pk)) {
                    this.prunedPks.add(pk);
                    return;
                }
                return;
            }
            this.tabModels.add(tabModel);
        }
    }

    public boolean pruneTabs() {
        boolean changed = false;
        // Once a non-fixed pk is seen, changed stays true, so that tab and every later one are
        // queued, fixed ones included: [pk_sub, X, Y, pk_choice] queues X, Y and pk_choice.
        for (int i = 0; i < this.tabModels.size(); i++) {
            String topicTabPk = this.tabModels.get(i).getPk();
            if (!TopicTab.isSub.pkValue.equals(topicTabPk) && !TopicTab.isRcmd.pkValue.equals(topicTabPk) && !TopicTab.isChoice.pkValue.equals(topicTabPk) && !TopicTab.isCircle.pkValue.equals(topicTabPk)) {
                changed = true;
            }
            if (changed && !this.prunedPks.contains(topicTabPk)) {
                this.prunedPks.add(topicTabPk);
            }
        }
        // A fragment count that differs from the tab count also reports a change.
        if (this.fragmentManager.getFragments() == null || this.fragmentManager.getFragments().size() != this.tabModels.size()) {
            changed = true;
        }
        // Walking backwards keeps unvisited indices stable while removing; the example above ends
        // as [pk_sub, pk_choice].
        for (int i2 = this.tabModels.size() - 1; i2 >= 0; i2--) {
            String topicTabPk = this.tabModels.get(i2).getPk();
            if (!TopicTab.isSub.pkValue.equals(topicTabPk) && !TopicTab.isRcmd.pkValue.equals(topicTabPk) && !TopicTab.isChoice.pkValue.equals(topicTabPk) && !TopicTab.isCircle.pkValue.equals(topicTabPk)) {
                this.tabModels.remove(i2);
            }
        }
        return changed;
    }

    @Override
    public int getCount() {
        ArrayList<ArticleTabInfoModel> arrayList = this.tabModels;
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    private Fragment createFragment(int position) {
        TopicSubscribeBaseFragment fragment;
        ArticleTabInfoModel tabModel = this.tabModels.get(position);
        // A null slot left by isStaleFragment falls through and is replaced.
        if (this.fragmentCache.containsKey(tabModel.getPk()) && this.fragmentCache.get(tabModel.getPk()) != null) {
            return this.fragmentCache.get(tabModel.getPk());
        }
        if ("post_sub".equals(tabModel.getType())) {
            fragment = TopicSubscribeFragment.newInstance();
        } else if ("post_rcmd".equals(tabModel.getType())) {
            fragment = TopicFragment.newInstance(TopicLoader.LoadType.isRcmdInit);
        } else if ("post_choice".equals(tabModel.getType())) {
            fragment = TopicChoiceFragment.newInstance();
        } else if ("discussion".equals(tabModel.getType())) {
            fragment = ChannelIntegrationDiscussionFragment.createWithType(tabModel, ChannelIntegrationDiscussionFragment.FragmentType.isDiscussionTabType);
        } else {
            // An unknown type returns null and caches nothing.
            fragment = null;
        }
        if (fragment != null) {
            this.fragmentCache.put(tabModel.getPk(), fragment);
            // The pk in the arguments lets isStaleFragment match this fragment to its tab, also
            // after the manager restores it, since arguments are saved with the fragment.
            setFragmentId(fragment, tabModel.getPk());
        }
        return fragment;
    }

    public void addTabs(List<ArticleTabInfoModel> tabModels) {
        if (tabModels != null) {
            // Each model goes through addTab, so [pk_sub, pk_choice] plus [A, B] gives [pk_sub, A,
            // B, pk_choice].
            for (ArticleTabInfoModel tabModel : tabModels) {
                addTab(tabModel);
            }
        }
    }

    private void addTabModel(ArrayList<ArticleTabInfoModel> tabModels, int rcmdTab) {
        ArticleTabInfoModel model = buildTabModel(rcmdTab);
        if (model != null) {
            tabModels.add(model);
        }
    }

    private String getFragmentId(Fragment fragment) {
        Bundle bundle = fragment.getArguments();
        if (bundle != null) {
            return bundle.getString("topic_main_fragment_adapter_fragment_id_key");
        }
        return null;
    }

    private void setFragmentId(Fragment fragment, String fragmentId) {
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            fragment.setArguments(bundle);
        }
        bundle.putString("topic_main_fragment_adapter_fragment_id_key", fragmentId);
    }

    private ArticleTabInfoModel buildTabModel(int resId) {
        String[] rcmdTabModels = this.context.getResources().getStringArray(resId);
        // Accepts exactly eight strings: tab pk, title and type, then the discussion block's pk,
        // need_userinfo, canAddPost, addPostUrl and api_url. Any other length gives null.
        if (rcmdTabModels != null && rcmdTabModels.length == 8) {
            ArticleTabInfoModel rcmdModel = new ArticleTabInfoModel();
            rcmdModel.setPk(rcmdTabModels[0]);
            rcmdModel.setTitle(rcmdTabModels[1]);
            rcmdModel.setType(rcmdTabModels[2]);
            BlockInfoModel blockModel = new BlockInfoModel();
            blockModel.setPk(rcmdTabModels[3]);
            blockModel.setNeed_userinfo(rcmdTabModels[4]);
            blockModel.setCanAddPost(rcmdTabModels[5]);
            blockModel.setAddPostUrl(rcmdTabModels[6]);
            blockModel.setApi_url(rcmdTabModels[7]);
            rcmdModel.setDiscussion(blockModel);
            return rcmdModel;
        }
        return null;
    }
}
