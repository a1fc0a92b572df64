/*
 * Lays out the hot search words given through setHotWordList as wrapped rows of HotWordView chips.
 * It uses the same width-fitting rule as the history area, but with no cap on the number of words
 * or rows. A style value of "1" adds a hot icon and "2" gives a red background. A tapped chip
 * posts its displayed text on the EventBus. clearViews removes the rows, and refreshTheme
 * reapplies the current theme to the chips from the last populateWords call.
 */
package com.zalrito.SYLATO_Phone.view.channellist.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import app.analytics.StatsManager;
import app.event.TextContainer;
import app.util.AppUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SearchWordModel;

import java.util.ArrayList;
import de.greenrobot.event.EventBus;

public class HotWordsArea extends LinearLayout {
    protected ArrayList<SearchWordModel> hotWords;
    protected ArrayList<HotWordView> wordViews;
    protected ArrayList<LinearLayout> rowLayouts;
    protected int maxRows = 5;

    public HotWordsArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Posts the chip's text; getText returns the full word even when the single-line view
     * ellipsizes it on screen.
     */
    private View.OnClickListener wordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v instanceof HotWordView){
                HotWordView word=(HotWordView)v;
                TextContainer keyword=new TextContainer(word.getText().toString());
                EventBus.getDefault().post(keyword);
                StatsManager.getInstance().logEvent(getContext(), "SearchHotClick", "");
            }
        }
    };

    /**
     * Returns false without touching any view when the list is null or empty. It does not remove
     * earlier rows, so clearViews must come first when the words are populated again.
     */
    public boolean populateWords(){
        if(hotWords ==null){
            return false;
        }
        int wordSize = hotWords.size();
        if(wordSize==0){
            return false;
        }
        wordViews = new ArrayList();
        rowLayouts = new ArrayList<>();
        int lineMarginBtm = (int) getResources().getDimension(R.dimen.hot_word_line_margin_top);
        int lineMarginSide = (int) getResources().getDimension(R.dimen.hot_word_line_margin_left);

        int maxlinewidth = getScreenWidth() - lineMarginSide - lineMarginSide;
        int viewMarginSide = (int) getResources().getDimension(R.dimen.hot_word_view_margin_left);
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


        for (int i=0;i<wordSize;i++){
            HotWordView word = new HotWordView(getContext());
            word.setText(hotWords.get(i).getText());
            String style = hotWords.get(i).getStyle();
            // Style "1" puts the hot icon to the right of the text with 14 pixels of padding.
            // Style "2" replaces the themed background and text colour; a later refreshTheme call
            // reapplies the theme over them. Other values keep the default look.
            if(style != null){
                if(style.equals("1")){
                    word.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hot_icon, 0);
                    word.setCompoundDrawablePadding(14);
                    word.setGravity(Gravity.CENTER_VERTICAL);
                }else if (style.equals("2")){
                    word.setBackgroundResource(R.drawable.hot_red_word_view_shape);
                    word.setTextColor(getResources().getColor(R.color.search_title_text_color));
                }
            }
            word.setOnClickListener(wordClickListener);

            word.measure(0, 0);

            int word_width = word.getMeasuredWidth();

            wordViews.add(word);

            // The first word always starts a row, so line is already set whenever a later word
            // joins it.
            if(word_width+viewMarginSide<=currentline_width && i !=0){
                if (line ==null){
                    line = new LinearLayout(getContext());
                }
                word.setLayoutParams(viewParam);
                line.addView(word);
                currentline_width -= word_width +viewMarginSide;
            }else{
                line = new LinearLayout(getContext());
                line.setLayoutParams(lineParam);
                line.setOrientation(LinearLayout.HORIZONTAL);
                line.addView(word);
                // Inserting at index currentRow keeps the rows in order at the top, ahead of any
                // other children.
                addView(line, currentRow);
                rowLayouts.add(line);
                currentline_width = maxlinewidth - word_width;
                currentRow++;
            }
        }

        return true;
    }
    /**
     * Removes the words from each row and the emptied row layouts from this view.
     */
    public void clearViews(){
        if (rowLayouts != null){
            for(LinearLayout l:rowLayouts){
                l.removeAllViews();
                removeView(l);
            }
            rowLayouts.clear();
        }
        // After this, refreshTheme finds no chips to update until populateWords runs again.
        if (wordViews != null){
            wordViews.clear();
        }

    }

    public ArrayList<SearchWordModel> getHotWordList() {
        return hotWords;
    }

    public void setHotWordList(ArrayList<SearchWordModel> hotWords) {
        this.hotWords = hotWords;
    }

    /**
     * Reapplies the current day or night theme to each chip from the last populateWords call.
     */
    public void refreshTheme() {
        if (wordViews == null)
            return;
        for(HotWordView w:wordViews){
            w.applyTheme();
        }
    }

    protected int getScreenWidth(){
        int[] wh = AppUtils.getScreenSize(getContext());
        return wh[0];
    }
}
