/*
 * Abstract vertical LinearLayout that serves as the base for recommendation lists. It holds the
 * item list, adds a title header on the first show(), and recolors that title for day or night
 * mode. It also stores an item click listener and a touch tracker for subclasses to use. The
 * statistics and exposure containers are created here, but this class never reads or writes them.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.executor.AppSettings;
import app.touch2.TouchTracker;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.DSPStatModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecommendView extends LinearLayout implements View.OnClickListener {

    /**
     * May be null. getItemAt checks for that before indexing.
     */
    protected List<RecommendItemModel> recommendItems;

    protected TextView titleText;
    protected View titleView;
    protected ItemClickListener itemClickListener;
    protected TouchTracker dspMacroListener;

    /**
     * These final containers keep the same instances for the whole life of the view.
     */
    protected final List<DSPStatModel> dspStatModels = new ArrayList<>();
    protected final List<String> exposedKeys = new ArrayList<>();
    protected final SparseArray<Long> exposureTimes = new SparseArray<>();

    protected void addTitleView() {
        // The header is inflated without attaching and then added with explicit params, so its
        // width always matches the parent.
        titleView = LayoutInflater.from(getContext()).inflate(R.layout.content_recommand_title, this, false);
        titleText = (TextView) titleView.findViewById(R.id.comment_divider_tv);
        titleText.setText(getResources().getString(R.string.article_recommad));
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }


    /**
     * Returns null for a null list or a position out of range. For example, with three items,
     * positions -1 and 3 both return null.
     */
    protected RecommendItemModel getItemAt(int position) {
        if (recommendItems != null && position >= 0 && position < recommendItems.size()) {
            return recommendItems.get(position);
        }
        return null;
    }



    /**
     * titleView doubles as a "shown" flag, so repeated calls never add a second header or re-run
     * the theme.
     */
    public void show() {
        if (titleView != null) return;
        addTitleView();
        setVisibility(View.VISIBLE);
        updateTheme();
    }

    public void updateTheme() {
        // Does nothing until show() has created the header.
        if (titleView == null) return;
        if (AppSettings.isNightModel(getContext())) {
            titleText.setTextColor(getResources().getColor(R.color.list_title_unread_night_color));
        } else {
            titleText.setTextColor(getResources().getColor(R.color.sylato_title_color));
        }
    }

    public BaseRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical orientation is set at construction, so the header and any rows that subclasses
        // add stack top to bottom.
        setVerticalLayout();
    }

    protected void setVerticalLayout() {
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void onClick(View v) {

    }

    public void setItemOnDspMacroListener(TouchTracker listener) {
        this.dspMacroListener = listener;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }
    public interface ItemClickListener {
        void onItemImageClick(@Nullable RecommendItemModel model,ImageView view);
        void onItemViewClick(@Nullable RecommendItemModel model, View view);
    }
}
