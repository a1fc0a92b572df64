/*
 * Drives a search page that shows a hot-word panel and a search-history panel from one layout, and
 * logs two analytics events. onCreateView binds the views and reads the open key from the
 * arguments. It then applies the skin, sets history visibility from the result of loading history,
 * and logs "SearchView". Hot words are filled lazily by showHotWords. The hotWordsShown flag keeps
 * a fill that succeeded from running again. History visibility goes through setHistoryVisible,
 * which records it in historyVisible so reapplyHistoryVisibility can replay it; onEventMainThread
 * only records the flag. onDetach empties both word areas.
 */
package com.zalrito.SYLATO_Phone.view.channellist.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SearchWordModel;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;

import app.analytics.StatsManager;

import java.util.ArrayList;

import app.executor.AppSettings;

import app.event.ReadyState;

import text.TextSizeUtils;

/**
 * 热词主页面
 */
public class HotWordsFragment extends BaseFragment {
    private SylatoTextView hotWordTitle;
    private HotWordsArea hotWordsArea;
    /*搜索历史相关*/
    private FrameLayout historyTitleView;
    private HistoryWordsArea historyWordsArea;
    private SylatoTextView historyTitle;
    private SylatoTextView historyCleanButton;

    private LinearLayout parentView;
    /**
     * Read from the arguments in onCreateView and sent as the tag of the "SearchView" event.
     */
    private String openKey;

    /**
     * Stores the key under "search_open_key", the same key onCreateView reads back through
     * getArguments().
     */
    public static HotWordsFragment newInstance(String openKey) {
        HotWordsFragment fragment = new HotWordsFragment();
        Bundle args = new Bundle();
        args.putString("search_open_key", openKey);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Becomes true only when populateWords reports success, and nothing in this class sets it back
     * to false.
     */
    private boolean hotWordsShown;
    /**
     * The last visibility applied by setHistoryVisible or received by onEventMainThread;
     * reapplyHistoryVisibility replays it.
     */
    private boolean historyVisible;

    public HotWordsFragment() {
        hotWordsShown = false;
        historyVisible = false;
    }

    /**
     * Only the event name is checked, so a null or empty tag is still sent, as with
     * "SearchHistoryRemove".
     */
    private void logEvent(String event, String tag){
        if(TextUtils.isEmpty(event)) {
            return;
        }
        StatsManager.getInstance().logEvent(getContext(), event, tag);
    }

    /**
     * 按最后一次记录的 historyVisible 状态重新设置历史面板可见性。
     */
    public void reapplyHistoryVisibility() {
        // historyWordsArea 尚未初始化时直接跳过
        if (historyWordsArea == null) {
            return;
        }
        this.setHistoryVisible(historyVisible);
    }

    /**
     * 根据 HistoryWordsArea 加载历史记录的结果决定历史面板是否显示。
     * 仅当 historyWordsArea 已初始化时刷新。
     */
    public void refreshHistoryVisibility() {
        if (historyWordsArea != null) {
            // The boolean from loadHistory becomes the visibility: false hides the title row and
            // the word area and stores false in historyVisible.
            setHistoryVisible(historyWordsArea.loadHistory());
        }
    }

    /**
     * 追加一个历史词。
     */
    public void addHistoryWord(String word) {
        // Does nothing before onCreateView has bound the area, and does not change panel
        // visibility by itself.
        if (historyWordsArea != null) {
            historyWordsArea.addWord(word);
        }
    }

    /**
     * 展示热门搜索词。
     * - 若尚未加载热词（hotWordsShown=false），则先对 HotWordsArea 进行填充并记录是否成功；
     * - 加载成功后显示标题与词条区域。
     */
    public void showHotWords() {
        if (!hotWordsShown) {
            // A false result leaves the flag false, so the next call tries populateWords again,
            // and the title and area keep their current visibility.
            hotWordsShown = hotWordsArea.populateWords();
        }
        if (hotWordsShown) {
            hotWordTitle.setVisibility(View.VISIBLE);
            hotWordsArea.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 设置“历史搜索”面板可见性。
     * - 仅当两个核心 View 引用都已初始化时才操作，确保安全。
     * - 置 true：
     *   1) 展示标题与词条容器；
     *   2) 调用 rebuildWordViews() 进行重布局；
     *   3) historyVisible=true。
     * - 置 false：
     *   1) 隐藏标题与容器；
     *   2) historyVisible=false。
     */
    public void setHistoryVisible(boolean isVisible) {
        if (historyWordsArea != null && historyTitleView != null) {
            if (isVisible) {
                historyTitleView.setVisibility(View.VISIBLE);
                historyWordsArea.setVisibility(View.VISIBLE);
                historyWordsArea.rebuildWordViews();
                historyVisible = true;
            } else {
                historyTitleView.setVisibility(View.GONE);
                historyWordsArea.setVisibility(View.GONE);
                historyVisible = false;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Load the layout
        View view = inflater.inflate(R.layout.search_hotwords_fragment, container, false);
        // Receives the white or night background in switchAppSkin.
        parentView = view.findViewById(R.id.search_perent_view);

        this.hotWordTitle = (SylatoTextView) view.findViewById(R.id.search_hot_word_title);
        this.hotWordsArea = (HotWordsArea) view.findViewById(R.id.search_hot_words);

        this.historyTitleView = (FrameLayout) view.findViewById(R.id.search_history_title_view);
        this.historyWordsArea = (HistoryWordsArea) view.findViewById(R.id.search_history_words);
        this.historyTitle = (SylatoTextView) view.findViewById(R.id.search_history_word_title);
        this.historyCleanButton = (SylatoTextView) view.findViewById(R.id.search_history_word_clean);
        // If null was passed to newInstance, openKey is null, and logEvent still sends it because
        // only the event name is checked.
        this.openKey = getArguments().getString("search_open_key");

        this.historyCleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing and then hiding also stores historyVisible=false, so a later
                // reapplyHistoryVisibility keeps the panel hidden until refreshHistoryVisibility
                // finds history again.
                historyWordsArea.clearHistory();
                setHistoryVisible(false);

                // 点击"清除历史记录"时上报埋点。
                logEvent("SearchHistoryRemove", "");
            }
        });
        // Runs after every view is bound, because it colours the titles, sets the parent
        // background and refreshes the hot-word theme.
        switchAppSkin();
        // 初始化时刷新一次历史可见性
        this.refreshHistoryVisibility();

        // 上报搜索页展示埋点（附带 open_key）。
        logEvent("SearchView", openKey);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.mSylatoProgressLoading != null) {
            this.mSylatoProgressLoading.dismiss();
        }

        // Each area clears its own word-view bookkeeping before its child views are removed.
        if (this.hotWordsArea != null) {
            this.hotWordsArea.clearViews();
            this.hotWordsArea.removeAllViews();
        }
        if (this.historyWordsArea != null) {
            this.historyWordsArea.clearWordViews();
            this.historyWordsArea.removeAllViews();
        }
    }

    // 更新皮肤：根据主题适配文字颜色、背景色与文字大小。
    @Override
    public void switchAppSkin() {
        // Fragment.getResources() and getContext() need a host, so the method returns early when
        // the fragment is not attached.
        if (!this.isAdded() || this.isDetached()) {
            return;
        }

        super.switchAppSkin();
        Context context = getContext();
        // In night mode the clean button takes the title's night colour rather than a colour of
        // its own.
        if (!AppSettings.isNightModel(context)) {
            setTextColorRes(this.hotWordTitle, R.color.hot_word_title_color);
            setTextColorRes(this.historyTitle, R.color.hot_word_title_color);
            setTextColorRes(historyCleanButton, R.color.history_word_clean_color);
        } else {
            setTextColorRes(this.hotWordTitle, R.color.hot_word_title_color_night);
            setTextColorRes(this.historyTitle, R.color.hot_word_title_color_night);
            setTextColorRes(this.historyCleanButton, R.color.hot_word_title_color_night);
        }

        if (this.parentView != null) {
            if (!AppSettings.isNightModel(context)) {
                this.parentView.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                this.parentView.setBackgroundColor(getResources().getColor(R.color.search_perent_view));
            }
        }

        if (this.hotWordsArea != null) {
            this.hotWordsArea.refreshTheme();
        }

        // Text sizes are applied the same way in both modes.
        TextSizeUtils.applyTextSize(this.hotWordTitle, R.dimen.sylato_medium_text_size);
        TextSizeUtils.applyTextSize(this.historyTitle, R.dimen.sylato_medium_text_size);
        TextSizeUtils.applyTextSize(this.historyCleanButton, R.dimen.sylato_medium_text_size);
    }

    /**
     * 安全为 TextView 设置文本颜色。
     * - 当 textView==null 时直接返回。
     * - 使用 ContextCompat.getColor 获取颜色。
     */
    static void setTextColorRes(@Nullable TextView textView, @ColorRes int resId) {
        if (textView == null) {
            return;
        }
        // The colour is resolved with the view's own context, so this static helper needs no
        // fragment.
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), resId));
    }

    public boolean isHotWordsShown() {
        return hotWordsShown;
    }

    public void setHotWordList(ArrayList<SearchWordModel> hotWordsList) {
        // Requires onCreateView to have bound hotWordsArea.
        this.hotWordsArea.setHotWordList(hotWordsList);
    }

    public void onEventMainThread(ReadyState readyState) {
        if (readyState != null) {
            // Only the stored flag changes, and nothing is redrawn until reapplyHistoryVisibility
            // runs. A null event leaves the flag unchanged.
            historyVisible = readyState.isReady();
        }
    }
}
