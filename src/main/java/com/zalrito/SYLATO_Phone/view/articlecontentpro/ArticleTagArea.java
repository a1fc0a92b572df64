/*
 * Builds a wrapping grid of tappable "#"-prefixed tag chips from recommended items, where each
 * chip opens its item, pauses short video playback and logs a stats event. Callers hand over the
 * item list with setTagModelList and the pause callback with setShortVideoPauseCallBack, then call
 * populateWords to lay the chips out. Chips and their row layouts are tracked in the inherited
 * wordViews and rowLayouts lists. populateWords replaces both lists with new ones on each run, and
 * clearViews removes the rows and detaches the chip listeners. The row limit maxRows is set to 100
 * at construction.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import ads.ActionRouter;
import ads.ContentOpener;

import app.analytics.OpenSource;
import app.analytics.StatsManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.channellist.search.HotWordView;
import com.zalrito.SYLATO_Phone.view.channellist.search.HotWordsArea;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ArticleTagArea extends HotWordsArea {
    /**
     * Created lazily the first time populateWords runs with a non-empty list, then kept for later
     * runs.
     */
    private ActionRouter tagAdapter;
    private List<RecommendItemModel> tagModelList;
    /**
     * Called on every chip tap, right after the tapped item has been opened.
     */
    private ShortVideoPausable shortVideoPauseCallback;
    public ArticleTagArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    @Override
    public boolean populateWords() {
        List<RecommendItemModel> modelList = tagModelList;
        if (modelList == null || modelList.isEmpty()) {
            return false;
        }
        if (this.tagAdapter == null) {
            this.tagAdapter = new ActionRouter(getContext());
        }
        this.wordViews = new ArrayList<>();
        this.rowLayouts = new ArrayList<>();
        LinearLayout rowLayout = null;
        // All sizes are read as pixels. Only horizontalMargin is subtracted, on both sides, so a
        // 1080 px screen with a 30 px margin gives a rowWidth of 1020.
        int verticalMargin = (int)getResources().getDimension(R.dimen.hot_daily_cardview_divider_height);
        int horizontalMargin = (int)getResources().getDimension(R.dimen.feature_timeline_content_margin);
        int rightMargin = (int)getResources().getDimension(R.dimen.topic_tab_item_height);
        int rowWidth = getScreenWidth() - horizontalMargin - horizontalMargin;
        int hotWordMargin = (int)getResources().getDimension(R.dimen.hot_word_view_margin_left);

        // One params object is shared by every row, and another by every chip, so changing either
        // one affects all of them.
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowLayoutParams.setMargins(horizontalMargin, verticalMargin, rightMargin, verticalMargin);

        LinearLayout.LayoutParams hotWordLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        hotWordLayoutParams.setMargins(hotWordMargin, 0, 0, 0);
        int mTopicTitleSize = modelList.size();
        int rowCount = 0;
        int remainingRowWidth = rowWidth;
        // rowCount is checked before each item, so when it equals maxRows one more row can still
        // be opened. With the default of 100, up to 101 rows can be built.
        for(int i = 0; i < mTopicTitleSize && rowCount <= this.maxRows; i++) {
            RecommendItemModel itemModel = modelList.get(i);
            // A null item or an empty title creates no view and does not advance rowCount.
            if (itemModel != null) {
                String title = itemModel.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    title = "#" + title;
                    final ArticleTagView view = new ArticleTagView(getContext());
                    view.setLayoutParams(hotWordLayoutParams);
                    view.setText(title);
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ContentOpener.reportClickAndOpen(itemModel,getContext(),null,
                                    OpenSource.OpenDefault,"article","");
                            shortVideoPauseCallback.shortVideoPause();
                            String model = itemModel.getTitle();
                            if (!TextUtils.isEmpty(model)) {
                                StatsManager.getInstance().logEvent(v.getContext(), "ArticleTagButtonClick", model);
                            }
                        }
                    });
                    // A spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so the measured width is
                    // the chip's natural width before it is attached. The fit check below needs
                    // that width.
                    view.measure(0, 0);
                    int viewWidth = view.getMeasuredWidth();
                    // Every shown chip is recorded here, whichever row it joins, so clearViews can
                    // detach its click listener.
                    this.wordViews.add(view);
                    int currentWidth = viewWidth + hotWordMargin;
                    // The first shown chip opens a new row, and so does any chip that doesn't fit. A chip
                    // on an existing row costs its width plus hotWordMargin. A new row starts at
                    // rowWidth minus the width alone. Example: rowWidth 1000, first chip 300,
                    // leaving 700. A next chip of 250 plus margin 20 fits, leaving 430.
                    if (currentWidth <= remainingRowWidth && rowLayout != null) {
                        view.setLayoutParams(hotWordLayoutParams);
                        rowLayout.addView(view);
                        remainingRowWidth -= currentWidth;
                    } else {
                        rowLayout = new LinearLayout(this.getContext());
                        rowLayout.setLayoutParams(rowLayoutParams);
                        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                        rowLayout.addView(view);
                        this.addView(rowLayout);
                        this.rowLayouts.add(rowLayout);
                        remainingRowWidth = rowWidth - viewWidth;
                        ++rowCount;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void clearViews() {
        if (this.rowLayouts != null) {
            Iterator iterator = rowLayouts.iterator();

            while(iterator.hasNext()) {
                LinearLayout rowView = (LinearLayout)iterator.next();
                rowView.removeAllViews();
                this.removeView(rowView);
            }

            this.rowLayouts.clear();
        }

        if (this.wordViews != null) {
            Iterator iterator = wordViews.iterator();

            while(iterator.hasNext()) {
                // The cast holds for the chips that populateWords adds, because ArticleTagView
                // extends HotWordView.
                HotWordView hotWordView = (HotWordView)iterator.next();
                hotWordView.setOnClickListener(null);
            }

            this.wordViews.clear();
        }

    }

    private void initDefaults() {
        this.maxRows = 100;
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
    }

    public void setShortVideoPauseCallBack(ShortVideoPausable pause) {
        this.shortVideoPauseCallback = pause;
    }

    /**
     * Stores the list reference. It takes effect on the next populateWords call.
     */
    public void setTagModelList(List<RecommendItemModel> data) {
        this.tagModelList = data;
    }
}
