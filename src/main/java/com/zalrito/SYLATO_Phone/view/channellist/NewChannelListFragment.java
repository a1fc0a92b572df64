/*
 * Hosts a two-page pager, with the channel list at page 0 and the find page at page 1, under a
 * search head bar. It also turns the same screen into a search mode that hides the pager and tabs
 * and shows either a hot-words panel or a search-results panel. onCreateView builds the views,
 * wires the search bar, applies the target_index_key and search_open_key arguments, attaches a
 * HotWordsFragment and opens the search panel at once. Searches come from the keyboard's search
 * action or from TextContainer events and all run through search(), which records history, swaps
 * the containers and drives SearchResultFragment. HotWordsHolder events supply the default keyword
 * and the hot-word and keyword lists that the search bar and reportSearchJump read later.
 */
package com.zalrito.SYLATO_Phone.view.channellist;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import cn.zalrito.future.R;

import com.google.zxing.integration.android.IntentIntegrator;
import com.zalrito.SYLATO_Phone.model.apimodel.DefaultKeywordModel;
import com.zalrito.SYLATO_Phone.model.apimodel.HotWordsModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SearchWordModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetHotWordsResult;
import com.zalrito.SYLATO_Phone.network.dnspod.SearchKeywordJumper;
import com.zalrito.SYLATO_Phone.view.ar.VideoPlaybackActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.channellist.content_lib.ChannelListFragment;
import com.zalrito.SYLATO_Phone.view.channellist.find.ChannelListFindFragment;
import com.zalrito.SYLATO_Phone.view.channellist.search.HotWordsFragment;
import com.zalrito.SYLATO_Phone.view.channellist.search.HotWordsTask;
import com.zalrito.SYLATO_Phone.view.channellist.search.SearchHeadBar;
import com.zalrito.SYLATO_Phone.view.channellist.search.SearchResultFragment;
import com.zalrito.SYLATO_Phone.view.post.PagerSlidingTabStrip;

import ads.ContentOpener;

import app.analytics.OpenSource;
import app.analytics.StatsManager;
import app.bubble.MessageBubbleManager2;
import app.bubble.MessageBubbleType;
import app.channellist.ChannelListStore;
import app.event.HotWordsHolder;
import app.event.TextContainer;
import app.stat.StatisticsScheduler;

import text.TextSizeUtils;

import keyboard.KeyboardHelper;

import ui.DimensionHelper;

import java.util.ArrayList;

/**
 * 频道列表显示，包括订阅的频道、热门频道频道
 * */
public class NewChannelListFragment extends BaseContentFragment{
    private final String tag = "NewChannelListFragment";
    private ViewPageAdapter pageAdapter;
    private ViewGroup hotWordsContainer;
    private ViewGroup searchResultContainer;
    /**
     * Created lazily by the adapter and kept here so dispatchPageSelected, onHiddenChanged and
     * switchAppSkin can reach it; it stays null until the adapter first builds that page.
     */
    private ChannelListFindFragment findFragment;
    private ChannelListFragment channelListFragment;
    /**
     * Created by the first showSearchPanel(true), which onCreateView calls before the view is
     * returned, so it exists by the time search() uses it.
     */
    private SearchResultFragment searchResultFragment;
    /**
     * Read from the arguments in onCreateView and handed to HotWordsFragment.newInstance.
     */
    private String searchOpenKey;
    /**
     * Serves exactly two pages from the child fragment manager; getItem returns the cached
     * fragment instead of building a new one each time the pager asks.
     */
    public class ViewPageAdapter extends FragmentStatePagerAdapter {
        public ViewPageAdapter(FragmentManager fm) {
            super(fm);
        }
        public Fragment getItem(int position) {
            if(position==1) {
                if(findFragment==null) {
                    findFragment = ChannelListFindFragment.newInstance();
                }
                return findFragment;
            } else if(position==0) {
                if(channelListFragment==null) {
                    channelListFragment = ChannelListFragment.newInstance();
                }
                return channelListFragment;
            } else {
                // getCount is fixed at 2, so the pager only asks for positions 0 and 1 and this
                // branch is not reached through it.
                return null;
            }
        }
        /**
         * The titles come from string resources only while the fragment's context is set;
         * otherwise the superclass title is returned.
         */
        public CharSequence getPageTitle(int position) {
            if(position==1) {
                if(context!=null) {
                    return context.getResources().getString(R.string.tab_subscription_find);
                }
            } else if(position==0) {
                if(context!=null) {
                    return context.getResources().getString(R.string.tab_subscription_channellist);
                }
            }
            return super.getPageTitle(position);
        }

        public int getCount() {
            return 2;
        }
    }

    private View rootView;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private DefaultKeywordModel defaultKeyword;//默认搜索词，搜索框的提示词

    private boolean tabsVisible = false;
    /**
     * Set when the hot-words panel or the results are shown. The focus listener checks it so it
     * does not open the panel twice. Because onCreateView ends by opening the panel, it is already
     * true when the view first appears.
     */
    private boolean searchActive = false;

    private SearchHeadBar searchHeadBar;

    private HotWordsFragment hotWordsFragment;
    /**
     * Compared by pk in handleBubbleMessage to tell a new bubble from a repeat of the last one.
     */
    private MessageBubbleModel lastBubble = null;
    private ArrayList<SearchWordModel> hotWordList;//热门搜索词
    /**
     * Filled from the "keywords" entry of a HotWordsHolder event; reportSearchJump matches
     * searched text against it.
     */
    private ArrayList<SearchWordModel> keywordList;
    /**
     * One click listener is shared by the back, clean and scan buttons and branches on the view
     * id. The focus, editor-action and text listeners decide when the screen switches between the
     * hot-words panel and the results.
     */
    private void setupSearchBar() {
        searchHeadBar.bindViews();
        searchHeadBar.setSearchButtonVisibility(true);    //显示扫一扫按钮
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int viewId = view.getId();
                if(viewId==R.id.back_view) {
                    handleBack();
                } else if(viewId==R.id.search_clean_button){
                    searchHeadBar.setSearchEditText("");
                    searchHeadBar.requestEditFocus();//设置编辑框获取焦点
                }else if (viewId == R.id.scan_button) {
                    // Launches a ZXing scan with VideoPlaybackActivity as the capture screen and
                    // the integer extra ar_type_key set to 1, then applies the left push
                    // transition to the current activity.
                    IntentIntegrator integrator = new IntentIntegrator(getActivity());
                    integrator.setCaptureActivity(VideoPlaybackActivity.class);
                    integrator.addExtra("ar_type_key", 1);
                    integrator.initiateScan();
                    ActivityTransitions.pushLeftOut(getActivity());
                }
            }
        };
        searchHeadBar.setBackButtonOnClickListener(onClickListener);
        searchHeadBar.setSearchButtonOnClickListener(onClickListener);
        searchHeadBar.setCleanButtonOnClickListener(onClickListener);
        searchHeadBar.setSearchEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (searchActive) {
                        return;
                    }
                    // A hot-words fragment that was never attached is created and placed in the
                    // hotword container before the panel is shown.
                    if(hotWordsFragment == null) {
                        hotWordsFragment = HotWordsFragment.newInstance(searchOpenKey);
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        transaction.replace(R.id.hotword_fragment, hotWordsFragment);
                        transaction.commit();
                    }
                    showSearchPanel(true);
                }
            }
        });

        // Handles only IME_ACTION_SEARCH and returns true to consume it. An empty box falls back
        // to the default keyword and sends its search statistic. For example, an empty box with
        // default keyword "news" runs search("news"). Text that SearchKeywordJumper treats as a
        // debug scheme is not searched at all.
        searchHeadBar.setSearchEditOnEdittorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id==EditorInfo.IME_ACTION_SEARCH && searchHeadBar!=null) {
                        String searchText = searchHeadBar.getSearchEditText();
                        if(TextUtils.isEmpty(searchText)){
                            if(defaultKeyword!=null && !TextUtils.isEmpty(defaultKeyword.getText())){
                                searchText = defaultKeyword.getText();
                                StatisticsScheduler.getInstance(getContext()).scheduleImmediate(defaultKeyword.getStatSearchUrl());
                            }
                        }
                        if(!SearchKeywordJumper.handleDebugScheme(getActivity(), searchText)){
                            search(searchText);
                        }
                        return true;
                    }
                return false;
            }
        });

        searchHeadBar.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Setting the box from search() also lands here with non-empty text, so echoing
                // the keyword only shows the clean button. Only a fully cleared box returns the
                // screen to the hot-words panel.
                if (s.length() > 0) {             //文本框有字符，显示清理按钮
                    searchHeadBar.setCleanButtonVisibility(true);
                } else {                         //文本框无字符，隐藏清理按钮
                    searchHeadBar.setCleanButtonVisibility(false);
                    // Passing false here means clearing the text never creates the results
                    // fragment.
                    showSearchPanel(false);
                }
            }
        });
    }

    /**
     * The push-right transition is applied right after finish so the closing activity uses that
     * animation.
     */
    private void finishActivity(){
        if(getActivity()!=null) {
            getActivity().finish();
            ActivityTransitions.pushRightOut(getActivity());
        }
    }

    /**
     * A null bundle is replaced by an empty one, so onCreateView always finds arguments to read.
     */
    public static NewChannelListFragment newInstance(Bundle parameters) {
        Bundle bundle =parameters;
        if(parameters==null){
            bundle= new Bundle();
        }
        NewChannelListFragment fragment = new NewChannelListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * setCurrentItem only produces a selection callback when the page actually changes. When the
     * page is already current, the dispatch is made directly so the page still reloads. Calls made
     * before onCreateView, while viewPager is null, are ignored.
     */
    private void selectPage(int pageNum) {
        if (viewPager==null){
            return;
        }
        if(viewPager.getCurrentItem()!=pageNum) {
            viewPager.setCurrentItem(pageNum);
        } else {
            dispatchPageSelected(pageNum);
        }
    }

    /**
     * Page 1 asks the find fragment to load its data. Every other number, in practice 0, ensures
     * the SC_CATEGORY bubble is shown, starts channel-list loading and logs a ChannelTab event. A
     * fragment the adapter has not built yet is skipped.
     */
    private void dispatchPageSelected(int pageNum) {
        String model="position:";
        model+=pageNum;
        if(pageNum==1) {
            if(findFragment!=null) {
                findFragment.loadData();
            }
        } else {
            MessageBubbleManager2.getInstance(context).ensureItemShown(MessageBubbleType.SC_CATEGORY);
            if(channelListFragment!=null) {
                channelListFragment.startLoading();
            }
            StatsManager.getInstance().logEvent(context, "ChannelTab", "ChannelTab");
        }
    }

    /**
     * When the hot words are not yet shown, a HotWordsTask is started and the history visibility
     * is reapplied. The pager, tab strip and results container are then hidden and the hot-words
     * container is shown. The flag only controls whether a missing results fragment gets created.
     */
    private void showSearchPanel(boolean anim) {
        if (hotWordsFragment != null) {
            if(!hotWordsFragment.isHotWordsShown()){
                new HotWordsTask(context).execute();
            }
            hotWordsFragment.reapplyHistoryVisibility();
        }
        if (searchResultFragment == null && anim) {
            searchResultFragment = SearchResultFragment.newInstance();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.search_result_fragment, searchResultFragment);
            transaction.commit();
        }

        searchActive = true;
        tabsVisible = false;
        viewPager.setVisibility(View.GONE);
        tabStrip.setVisibility(View.GONE);//tab指示器栏也需要隐藏掉

        searchResultContainer.setVisibility(View.GONE);
        hotWordsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Scans keywordList in order for an entry whose text equals the search exactly. The first
     * match that carries a recommend item is reported and opened through ContentOpener, and the
     * scan stops there. A null entry ends the scan early, so with entries "a", null, "b", a search
     * for "b" reports nothing.
     */
    private void reportSearchJump(String search){
        if(keywordList==null){
            return;
        }
        for(int i=0;i<(keywordList).size();i++){
            SearchWordModel searchWordModel=keywordList.get(i);
            if(searchWordModel==null){
                return;
            }
            String  text=searchWordModel.getText();
            RecommendItemModel recommendItemModel=searchWordModel.getRecommendItemModel();
            if(text!=null&& search.equals(text) && recommendItemModel!=null){
                ContentOpener.reportClickAndOpen(recommendItemModel,this.getContext(), null, OpenSource.OpenDefault, "FeatureSquare",recommendItemModel.getPk());
                break;
            }
        }
    }

    /**
     * Null text and whitespace-only text are ignored. Otherwise the keyboard is hidden, the word
     * is added to history, the containers are swapped, and the results fragment gets the keyword
     * before loadSearchUrl is called. The box is set to the same text, and finally a matching
     * keyword entry is reported.
     */
    private void search(String WD) {
         if(WD==null){
             return;
         }
        if(!TextUtils.isEmpty(WD.trim())) {
            searchActive = true;
            tabsVisible = false;
            searchHeadBar.hideKeyboard();//搜索时隐藏键盘
            if(hotWordsFragment!=null) {
                hotWordsFragment.addHistoryWord(WD);
            }
            hotWordsContainer.setVisibility(View.GONE);

            viewPager.setVisibility(View.GONE);
            tabStrip.setVisibility(View.GONE);
            searchResultContainer.setVisibility(View.VISIBLE);

            searchResultFragment.setKeyword(WD);
            searchHeadBar.setSearchEditText(WD);
            searchResultFragment.loadSearchUrl();
            reportSearchJump(WD);
        }
    }

    @Override
    protected boolean handleBubbleMessage(MessageBubbleModel messageBubbleModel, boolean isUpdateAll, boolean animation) {
        super.handleBubbleMessage(messageBubbleModel, isUpdateAll, animation);
        // Only a bubble with a new pk moves the pager: SC_CATEGORY goes to page 0, the channel
        // list, any other type to page 1, find. A null or repeated bubble re-dispatches the
        // current page.
        if(messageBubbleModel!=null &&
                (lastBubble==null || !messageBubbleModel.getPk().equals(lastBubble.getPk()))) {
            lastBubble = messageBubbleModel;
            MessageBubbleType type = MessageBubbleType.fromModel(lastBubble);
            String data="messageBubbleModel pk:";
            data+= messageBubbleModel.getPk();
            if (type == MessageBubbleType.SC_CATEGORY) {
                selectPage(0);
            } else {
                selectPage(1);
            }
        } else {
            if(viewPager!=null) {
                selectPage(viewPager.getCurrentItem());
            }
        }
        // The result is true whether or not the pager moved.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Retaining the instance keeps fields such as hotWordsFragment, findFragment and the
        // keyword lists across configuration changes, which is why the child fragments are only
        // created when their fields are null.
        setRetainInstance(true);
        // The shared ChannelListStore is cleared here and again in onDestroyView, so each new view
        // starts from an empty store.
        ChannelListStore.getInstance().clear();
        rootView = inflater.inflate(R.layout.fragment_channellist, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.channellist_content);
        searchHeadBar = (SearchHeadBar) rootView.findViewById(R.id.channellist_top_bar);
        setupSearchBar();

        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.channellist_page_indicator);
        pageAdapter= new ViewPageAdapter(getChildFragmentManager());
        viewPager.setAdapter(pageAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pageNum, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int pageNum) {
                dispatchPageSelected(pageNum);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });


        hotWordsContainer = (ViewGroup) rootView.findViewById(R.id.hotword_fragment);
        searchResultContainer = (ViewGroup) rootView.findViewById(R.id.search_result_fragment);
        // Called after searchHeadBar and tabStrip have been looked up, so its null checks pass and
        // the skin is applied to both.
        switchAppSkin();

        tabsVisible = true;
        searchActive = false;
        if (getArguments() != null) {
            // The index defaults to 0. An index of 2 or more is ignored, and a valid one, such as
            // 1, switches to the find page without a scroll animation.
            int targetIndex = getArguments().getInt("target_index_key", 0);
            if (targetIndex != viewPager.getCurrentItem() && targetIndex < pageAdapter.getCount()) {
                viewPager.setCurrentItem(targetIndex, false);
            }
            searchOpenKey = getArguments().getString("search_open_key");
        }
        // A retained instance keeps its hot-words fragment, so a new one is only attached on the
        // first creation.
        if(hotWordsFragment== null) {
            hotWordsFragment = HotWordsFragment.newInstance(searchOpenKey);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.hotword_fragment, hotWordsFragment);
            transaction.commit();
        }
        // The screen opens in search-panel mode, with the pager and tabs hidden, and this also
        // creates the results fragment that search() depends on.
        this.showSearchPanel(true);
        // Any touch-down on the root hides the keyboard. Returning false lets the touch continue
        // to other handlers.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                       KeyboardHelper.hideKeyboard(getContext(),rootView);
                }
                return false;
            }
        });
        return rootView;
   }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ChannelListStore.getInstance().clear();
    }

    /**
     * Dismisses the dialog and progress indicator when they are set, detaches the tab strip's
     * listeners and empties the container views.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if(hotWordsContainer!=null) {
            hotWordsContainer.removeAllViews();
        }
        if(mAlertDialog!=null) {
            mAlertDialog.dismiss();
        }
        if(mSylatoProgressLoading!=null) {
            mSylatoProgressLoading.dismiss();
        }
        if(tabStrip!=null) {
            tabStrip.removeAllViews();
            tabStrip.setOnPageChangeListener(null);
            tabStrip.setOnTabClickListener(null);
        }
        if(viewPager!=null) {
            viewPager.removeAllViews();
        }
        if(searchHeadBar !=null) {
            searchHeadBar.removeAllViews();
        }
        if(searchResultContainer!=null) {
            searchResultContainer.removeAllViews();
        }
    }

    /**
     * Channel-list loading stops only when the fragment becomes hidden. Showing it again does not
     * restart loading here; that happens when a page is dispatched.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        String model="hidden:";
        model+=hidden;
        if (hidden) {
            if(channelListFragment!=null) {
                channelListFragment.stopLoading();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks the bubble manager to refresh the SC_CATEGORY item each time the fragment starts.
        MessageBubbleManager2.getInstance(context).refreshForItem(MessageBubbleType.SC_CATEGORY);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * After the base skin is applied, the search bar, tab strip and whichever child fragments
     * exist are restyled. Any of them that is still null is skipped.
     */
    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (searchHeadBar != null) {

            searchHeadBar.setEditBackground();
            searchHeadBar.setBackgroundColor(BoxStyleAttrs.colorToolbarBackground);
            Context context = searchHeadBar.getContext();
            if (context != null) {
                searchHeadBar.setBackIcon(TextSizeUtils.getBackIcon(context));//设置返回箭头
                searchHeadBar.setSearchEditTextSize(DimensionHelper.getDimension(context, R.dimen.channellist_search_edit_textsize));
            }
        }
        if(tabStrip!=null) {
            tabStrip.applySkin();
        }
        if (findFragment != null) {
            findFragment.switchAppSkin();
        }
        if(channelListFragment!=null) {
            channelListFragment.switchAppSkin();
        }
        if(hotWordsFragment!=null) {
            hotWordsFragment.switchAppSkin();
        }
    }

    /**
     * Runs a search with the event's text; null or blank text is ignored by search().
     */
    public void onEventMainThread(TextContainer textContainer) {
        String text =textContainer.getText();
        search(text);
    }

    /**
     * The default keyword is stored as soon as a result arrives, even when its word list is null.
     * Entries with pk "hotwords" and "keywords" fill the two lists, and a later entry with the
     * same pk overwrites an earlier one. A null entry stops processing before the hot words are
     * shown and before the hint is set.
     */
    public void onEventMainThread(@NonNull HotWordsHolder holder) {
        if (hotWordsFragment == null) {
            return;
        }
        AppGetHotWordsResult appGetHotWordsResult = holder.getResult();
        if (appGetHotWordsResult == null) {
            return;
        }
        defaultKeyword =appGetHotWordsResult.getKeywordModel();
        ArrayList<HotWordsModel> list = appGetHotWordsResult.getWordList();
        if (list == null) {
            return;
        }
        for(int i=0;i<list.size();i++) {
            HotWordsModel model = list.get(i);
            if(model==null) {
                return;
            }
            if("hotwords".equals(model.getPk())) {
                hotWordList =model.getWords();
            } else if ("keywords".equals(model.getPk())) {
                keywordList = model.getWords();
            }
        }
        if(hotWordList!=null) {
            hotWordsFragment.setHotWordList(hotWordList);
            hotWordsFragment.showHotWords();
        }
        if (searchHeadBar != null) {
            if(defaultKeyword!=null && !TextUtils.isEmpty(defaultKeyword.getText())){
                searchHeadBar.setEditTextHint(defaultKeyword.getText());
                StatisticsScheduler.getInstance(getContext()).scheduleImmediate(defaultKeyword.getStatReadUrl());//默认搜索词的“阅读”统计需要上传
                StatsManager.getInstance().logEvent(getContext(),"SearchDefault","");
            }
            // The box is focused even without a default keyword. Because searchActive is already
            // true, the focus listener does not reopen the panel.
            searchHeadBar.requestEditFocus();//设置编辑框获取焦点
        }
    }

    /**
     * Closes the whole activity instead of leaving search mode, and always returns false.
     */
    public boolean handleBack() {
        finishActivity();
        return false;
    }
}
