/*
 * Builds hot-word chips into rows of horizontal LinearLayouts and tracks which chips the user
 * toggles. Callers set the width with setPlusHotWordsWidth and then use one of two layout paths.
 * layoutHotWords flows grouped words from setHotWordList by width. layoutHotWordList puts at most
 * two fixed-size items per row and turns the last item into an other-reason entry. A shared click
 * listener toggles a chip's selection, logs its title under the current report source and notifies
 * the selection listener.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.StatsManager;
import ui.DimensionHelper;
import app.executor.AppSettings;
import app.util.DensityUtils;
import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.KeyValueListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.KeyValueModel;

import java.util.ArrayList;
import java.util.List;

public class PlusHotWordsArea extends LinearLayout {
    /**
     * Chips created by the latest layout call, with their rows kept in lineLayouts; each call
     * replaces both lists.
     */
    private ArrayList<PlusHotWordView> wordViews;
    private ArrayList<LinearLayout> lineLayouts;
    private OnHotWordSelectionChangedListener selectionListener;
    /**
     * Created on the first chip click, so getSelectedWordView returns null until then.
     */
    private ArrayList<PlusHotWordView> selectedWordViews;
    private ArrayList<KeyValueListModel> hotWordLists;
    private int lineLimit = 10;
    /**
     * Event name used when logging clicks, set by setHotWordList or layoutHotWordList, whichever
     * ran last.
     */
    private String reportSource;
    /**
     * Row width budget in pixels. It stays 0 until setPlusHotWordsWidth is called, and with 0
     * every chip of non-zero width lands in its own row.
     */
    private int availableWidth = 0;//容器宽

    private View.OnClickListener otherReasonClickListener;

    public PlusHotWordsArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Returns false when no groups are set or the list is empty. The first word of each group
     * always opens a new row, so groups never share a row. A later word joins the current row when
     * its width plus the left margin fits the remaining width. The first word in a row keeps
     * default params with no margin and costs only its width. For example, with width 600, margin
     * 10 and words of 200, 250 and 180: the first opens a row leaving 400, the second costs 260
     * leaving 140, and the third costs 190 > 140 and opens a row leaving 420.
     */
    public boolean layoutHotWords(){
        if(this.hotWordLists == null){
            return false;
        }
        if(this.hotWordLists.size() == 0){
            return false;
        }
        wordViews = new ArrayList<PlusHotWordView>();
        lineLayouts = new ArrayList<LinearLayout>();
        LinearLayout lineLayout = null;

        int lineMargin = (int)this.getResources().getDimension(R.dimen.hot_feedback_line_margin_top);
        int lineMaxWidth = availableWidth - 0 - 0;//计算单行最大宽

        int hotViewMarginLeft = (int)this.getResources().getDimension(R.dimen.hot_feedback_word_view_margin_left);

        // One LayoutParams object is shared by every row, and wordViewLp by every non-first word,
        // so changing either one changes them all.
        LayoutParams lineLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lineLayoutParams.setMargins(0,lineMargin,0,0);

        LayoutParams wordViewLp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        wordViewLp.setMargins(hotViewMarginLeft,0,0,0);

        int listSize = this.hotWordLists.size();
        int freeWidth = lineMaxWidth;        //第一行可利用宽
        for(int i = 0;i < listSize;i++){
            KeyValueListModel model = this.hotWordLists.get(i);
            ArrayList<KeyValueModel> wordList = model.getList();
            // A group whose getList returns null throws NullPointerException here.
            int viewSize = wordList.size();
            for(int j = 0;j < viewSize;j++){
                //1、创建View
                PlusHotWordView wordView = new PlusHotWordView(this.getContext());
                wordView.setMaxLines(1);
                wordView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                wordView.setKeyValueModel(wordList.get(j));  //给view设置数据模型
                wordView.setText(wordList.get(j).getTitle());

                wordView.setOnClickListener(wordClickListener);  //设置添加监听

                // A spec of 0 is UNSPECIFIED with size 0, so the chip reports its natural text
                // width.
                wordView.measure(0,0);
                int wordViewWidth = wordView.getMeasuredWidth();

                wordViews.add(wordView);

                //宽处理
                int usedFreeWidth = wordViewWidth + hotViewMarginLeft;         //每个词view使用的外边框边距为左边
                if(usedFreeWidth > freeWidth || j == 0){
                    //创建新行的列
                    lineLayout = new LinearLayout(this.getContext());
                    lineLayout.setLayoutParams(lineLayoutParams);
                    lineLayout.setOrientation(HORIZONTAL);

                    lineLayout.addView(wordView);
                    // The row index counts only rows made in this call, so new rows go ahead of
                    // any other children. Rows from an earlier call are not removed.
                    this.addView(lineLayout,lineLayouts.size());
                    lineLayouts.add(lineLayout);
                    freeWidth = lineMaxWidth - wordViewWidth;
                }else{
                    //处理同行不同列
                    wordView.setLayoutParams(wordViewLp);
                    lineLayout.addView(wordView);
                    freeWidth = freeWidth - usedFreeWidth;
                }
            }
        }

        return true;
    }



    /**
     * Returns false for a null or empty list, and otherwise switches the report source to the
     * article report. Because j == 0 forces a new row, each row holds at most two items. lineSize
     * = n/2 + 1 covers every index: 5 items give rows 0-1, 2-3 and 4, while with 4 items the third
     * pass breaks at once and adds no row.
     */
    public boolean layoutHotWordList(List<KeyValueModel> list) {
        if(list == null || list.isEmpty()){
            return false;
        }
        reportSource = "ArticleReportSubmit";
        wordViews = new ArrayList<PlusHotWordView>();
        lineLayouts = new ArrayList<LinearLayout>();

        LinearLayout lineLayout = null;

        int lineMargin = (int)this.getResources().getDimension(R.dimen.hot_feedback_line_margin_top);
        int lineMaxWidth = availableWidth - 0 - 0;//计算单行最大宽

        // The margin is 7 dp on both sides, but the fit check counts it only once.
        int hotViewMarginLeft = DensityUtils.dpToPx(getContext(),7);
        LayoutParams lineLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lineLayoutParams.setMargins(0,lineMargin,0,0);
        lineLayoutParams.gravity = Gravity.CENTER;


        LayoutParams wordViewLp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        wordViewLp.setMargins(hotViewMarginLeft,0,hotViewMarginLeft,0);
		// Every item gets the same fixed width and height from these dimensions, whatever its
		// text, and is centered.
		int wordWidth = DimensionHelper.getDimension(getContext(), R.dimen.hot_feedback_hot_words_width);
		int wordHeight = DimensionHelper.getDimension(getContext(), R.dimen.hot_feedback_hot_words_height);

		wordViewLp.width = wordWidth;
		wordViewLp.height = wordHeight;
		wordViewLp.gravity = Gravity.CENTER;

        List<KeyValueModel> wordList = list;
        int listSize = list.size();
        int freeWidth = lineMaxWidth;        //第一行可利用宽
        int lineSize = listSize / 2 + 1;
        int lines = 0;
        for(int i = 0;i < lineSize;i++){
            for (int j = 0; j < 2; j++) {
                int index = i * 2 + j;
                if(index >= listSize){
                    break;
                }
                //1、创建View
                PlusHotWordView  wordView = null;;
                TextView otherView = null;
                //最后一项作为“其它原因”入口
                if(index == listSize - 1){
                    otherView = new TextView(this.getContext());
                    int colorResId = AppSettings.isNightModel(this.getContext()) ? R.color.hot_feedback_hotword_night_color : R.color.hot_feedback_hotword_normal_color;
                    otherView.setTextColor(this.getResources().getColor(colorResId));
                    otherView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    otherView.setHeight((int)this.getResources().getDimension(R.dimen.hot_feedback_word_view_height));
                    otherView.setOnClickListener(this.otherReasonClickListener);
                }else{
                    wordView = new PlusHotWordView(this.getContext());
                    wordView.setOnClickListener(wordClickListener);  //设置监听
                    wordView.setKeyValueModel(wordList.get(index));  //给view设置数据模型;
                    wordViews.add(wordView);
                }

                TextView wordView2 = otherView != null ? otherView : wordView;
                wordView2.setMaxLines(1);
                wordView2.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                wordView2.setText(wordList.get(index).getTitle());
                wordView2.setTextSize(TypedValue.COMPLEX_UNIT_PX,DimensionHelper.getDimension(this.getContext(), R.dimen.hot_feedback_hot_words_text_size));

                // Measured before its padding is cleared, so the width used in the fit check
                // includes the chip's original padding, while the size drawn is the fixed width.
                wordView2.measure(0,0);
                wordView2.setPadding(0,0,0,0);
                int wordViewWidth = wordView2.getMeasuredWidth();
                wordView2.setLayoutParams(wordViewLp);
                //宽处理
                int usedFreeWidth = wordViewWidth + hotViewMarginLeft;         //每个词view使用的外边框边距为左边
                if(usedFreeWidth > freeWidth || j == 0){
                    //创建新行的列
                    lineLayout = new LinearLayout(this.getContext());
                    lineLayout.setLayoutParams(lineLayoutParams);
                    lineLayout.setOrientation(HORIZONTAL);
                    lineLayout.addView(wordView2);
                    // lines counts the rows made in this call, so new rows go ahead of any other
                    // children.
                    this.addView(lineLayout,lines);
                    lineLayouts.add(lineLayout);
                    lines = lines + 1;
                    freeWidth = lineMaxWidth - wordViewWidth;
                }else{
                    //处理同行不同列
                    lineLayout.addView(wordView2);
                    freeWidth = freeWidth - usedFreeWidth;
                }
            }
        }

        return true;

    }

    /**
     * Ignores clicks from views that are not PlusHotWordView. It logs only when the title is
     * non-empty, then toggles the chip in selectedWordViews, keeping one entry per chip, and calls
     * the listener after every toggle.
     */
    private OnClickListener wordClickListener = new OnClickListener() {
        @Override

        public void onClick(View v) {

            if(v instanceof PlusHotWordView){
                PlusHotWordView wordView = (PlusHotWordView)v;
                KeyValueModel keyValueModel = wordView.getKeyValueModel();
                if(keyValueModel != null && !TextUtils.isEmpty(keyValueModel.getTitle())){
                    StatsManager.getInstance().logEvent(wordView.getContext(), reportSource, keyValueModel.getTitle());
                }

                if (selectedWordViews == null) {
                    selectedWordViews = new ArrayList<PlusHotWordView>();
                }
                if(!selectedWordViews.contains(wordView)){
                    selectedWordViews.add(wordView);
                    wordView.setViewSelected(true);
                }else{
                    selectedWordViews.remove(wordView);
                    wordView.setViewSelected(false);
                }
                if(selectionListener != null){
                    selectionListener.onSelectionChanged();
                }
            }
        }
    };

    /**
     * Also sets the logging source to the daily-hot one. layoutHotWords returns false until this
     * has been given a non-empty list.
     */
    public void setHotWordList(ArrayList<KeyValueListModel> list){
        this.hotWordLists = list;
        reportSource = "DailyHotDislike";
    }

    /**
     * Returns the live list, or null if no chip has been clicked yet.
     */
    public ArrayList<PlusHotWordView> getSelectedWordView(){
        return this.selectedWordViews;
    }

    public void setOtherReasonListener(View.OnClickListener listener){
        this.otherReasonClickListener = listener;
    }

    public void setPlusHotWordsSelectedListener(
            OnHotWordSelectionChangedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Must be set before a layout call, because the width is read only while rows are built.
     */
    public void setPlusHotWordsWidth(int widthint){
        this.availableWidth = widthint;
    }

    public interface OnHotWordSelectionChangedListener{
        public void onSelectionChanged();
    }

}
