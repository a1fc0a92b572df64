/*
 * Shows saved search words as wrapped rows of HotWordView chips and keeps the SearchHistoryStore
 * up to date. loadHistory must run first, because rebuildWordViews reads the words it loads and
 * addWord uses the store it sets. A tapped chip posts its full search word on the EventBus.
 * Clearing the history posts ReadyState(false) and adding a word posts ReadyState(true).
 */
package com.zalrito.SYLATO_Phone.view.channellist.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.analytics.StatsManager;
import app.config.SearchHistoryStore;
import app.event.ReadyState;
import app.event.TextContainer;
import app.util.AppUtils;

import cn.zalrito.future.R;

import java.util.ArrayList;
import java.util.List;
import de.greenrobot.event.EventBus;

public class HistoryWordsArea extends LinearLayout {
    private SearchHistoryStore historyStore;
    private List<String> words;
    private ArrayList<HotWordView> wordViews;
    private ArrayList<LinearLayout> rowLayouts;

    public HistoryWordsArea(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Returns true only when the store returned a non-null, non-empty list; that list is kept in
     * words.
     */
    public boolean loadHistory(){
        historyStore = SearchHistoryStore.getInstance(getContext());
        words = historyStore.getHistory();
        return words!=null && !words.isEmpty();
    }

    private int getScreenWidth(){
        int[] wh = AppUtils.getScreenSize(getContext());
        return wh[0];
    }
    /**
     * Lays out at most the first 10 words. Because the row check runs before each word, no more
     * than six rows are created: after the sixth new row, currentRow is 6 and the next word stops
     * the loop.
     */
    public void rebuildWordViews(){
        removeAllViews();
        if(words ==null){
            return;
        }
        wordViews = new ArrayList();
        rowLayouts = new ArrayList<>();
        int wordSize = words.size();
        int maxrow = 5;
        int lineMarginBtm = (int) getResources().getDimension(R.dimen.hot_word_line_margin_top);
        int lineMarginSide = (int) getResources().getDimension(R.dimen.hot_word_line_margin_left);

        // The width left for a row after both side margins, for example 1080 - 30 - 30 = 1020
        // pixels.
        int maxlinewidth = getScreenWidth() - lineMarginSide - lineMarginSide;
        int viewMarginSide = (int) getResources().getDimension(R.dimen.hot_word_view_margin_left);
        // -2 is the value of LayoutParams.WRAP_CONTENT.
        int line_height = -2;
        int view_height = -2;
        int view_width = -2;
        int currentline_width = maxlinewidth;
        int currentRow = 0;
        LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, line_height);
        lineParam.setMargins(lineMarginSide, lineMarginBtm, lineMarginSide, lineMarginBtm);
        LinearLayout line = null;
        LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(view_width, view_height);
        viewParam.setMargins(viewMarginSide, 0,0 , 0);


        for (int i=0;i<wordSize && i<10;i++){
            if (currentRow > maxrow) break;
            HotWordView word = new HotWordView(getContext());
            String w = words.get(i);
            // Words longer than 10 characters show their first 9 followed by "...", for example
            // "abcdefghijk" shows as "abcdefghi...". The search word keeps the full text.
            if(w!=null && w.length()>10){
                word.setText(w.substring(0,9)+"...");
            }else{
                word.setText(w);
            }
            word.setSearchWord(w);
            word.setOnClickListener(wordClickListener);

            // Measuring with unspecified specs gives the chip's natural width before it is placed.
            word.measure(0, 0);

            int word_width = word.getMeasuredWidth();

            wordViews.add(word);

            // A word joins the current row when its width plus its left margin fits in the space
            // left there. For example, with 1020 left, a 300-pixel word with a 20-pixel margin
            // leaves 700. The first word always starts a row, so line is set before any word is
            // appended to it.
            if(word_width+viewMarginSide<=currentline_width && i !=0){
                word.setLayoutParams(viewParam);
                line.addView(word);
                currentline_width -= word_width +viewMarginSide;
            }else{
                line = new LinearLayout(getContext());
                line.setLayoutParams(lineParam);
                line.setOrientation(LinearLayout.HORIZONTAL);
                line.addView(word);
                addView(line, currentRow);
                rowLayouts.add(line);
                // The first chip in a row gets no margin of its own, so only its width is
                // subtracted.
                currentline_width = maxlinewidth - word_width;
                currentRow++;
            }
        }

    }

    /**
     * Empties each row and the in-memory word list, but the empty row layouts stay attached as
     * children of this view.
     */
    public void clearWordViews(){
        if(rowLayouts !=null){
            for(LinearLayout l:rowLayouts){
                l.removeAllViews();
            }
            rowLayouts.clear();
        }
        if(words !=null){
            words.clear();
        }
    }
    /**
     * Does nothing until loadHistory has set both the store and the list. It clears both the
     * memory list and the store, but leaves the views in place.
     */
    public void clearHistory(){
        if(historyStore !=null && words!=null){
            words.clear();
            historyStore.clear();
            EventBus.getDefault().post(new ReadyState(false));
        }
    }
    private View.OnClickListener wordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Posts the full stored word, not the shortened label.
            if(v instanceof HotWordView){
                HotWordView word=(HotWordView)v;
                TextContainer keyword=new TextContainer(word.getSearchWord());
                EventBus.getDefault().post(keyword);
                StatsManager.getInstance().logEvent(getContext(), "SearchHistoryClick", "");
            }
        }
    };

    /**
     * Reloads the list from the store, removes the first entry equal to the word, drops the last
     * entry when more than 10 remain, then puts the word first and saves. A list of 10 distinct
     * words grows to 11, and a list of 11 is cut to 10 and then becomes 11 again.
     */
    public void addWord(String word) {
        if(TextUtils.isEmpty(word)){
            return;
        }
        words = historyStore.getHistory();
        if(words == null || words.size() <= 0){
            words = new ArrayList<>();
            words.add(0, word);
            historyStore.saveHistory(words);
        }else{
            for(int i = 0, s = words.size(); i < s; i++){
                String keyWord = words.get(i);
                if(word.equals(keyWord)){
                    words.remove(i);
                    break;
                }
            }
            if(words.size() > 10){
                words.remove(words.size()-1);
            }
            words.add(0, word);
            historyStore.saveHistory(words);
        }
        EventBus.getDefault().post(new ReadyState(true));
    }
}
