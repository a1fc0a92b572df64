/*
 * The recommended-articles section shown with article content, built on BaseRecommendView. It
 * inflates a title header with a divider line, and it re-themes the header and every row in
 * itemViews. Clicks from rows are routed by view id to itemClickListener, using the view's Integer
 * tag as the position. While the view is attached it is registered on the default EventBus, so a
 * KeyHolder event with the value "article_recommend" can call show() when itemViews is empty.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;

import app.analytics.StatsManager;
import app.ads.KeyHolder;
import app.executor.AppSettings;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ArticleContentRecommendedView extends BaseRecommendView {
    private ArrayList<ArticleContentRecommendItemView> itemViews = new ArrayList<>();
    private View dividerView;

    /**
     * The header is inflated without attaching it to its parent, then added at full width and wrap
     * height. The divider is kept so updateTheme can recolour it.
     */
    @Override
    protected void addTitleView() {
        titleView = LayoutInflater.from(getContext()).inflate(R.layout.content_recommand_title, this, false);
        titleText = (TextView) titleView.findViewById(R.id.comment_divider_tv);
        dividerView = titleView.findViewById(R.id.head_divider_line);
        titleText.setText(getResources().getString(R.string.article_recommad));
        addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public ArticleContentRecommendedView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Does nothing until the header and its text exist. Rows are refreshed first, then the base
     * class, then the header colours, using AppSettings to choose night or day.
     */
    @Override
    public void updateTheme() {
        if (titleView != null && titleText != null) {
            for (ArticleContentRecommendItemView view : itemViews) {
                view.refreshTheme();
            }
            super.updateTheme();
            if (AppSettings.isNightModel(this.getContext())) {
                titleText.setTextColor(getResources().getColor(R.color.sylato_white_title_color_night));
                dividerView.setBackgroundColor(getResources().getColor(R.color.flock_item_divider_night_color));
            } else {
                titleText.setTextColor(getResources().getColor(R.color.sylato_title_color));
                dividerView.setBackgroundColor(getResources().getColor(R.color.flock_item_divider_day_color));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    /**
     * Needs a click listener and an Integer tag on the view as the position; otherwise it returns
     * before logging. A tap on the row parent records the item's pk as read when the item exists,
     * then reports a view click even if the item is null. A tap on the add-channel ImageView
     * reports an image click. Any other id only logs the stat.
     */
    @Override
    public void onClick(View view) {
        if (itemClickListener == null) {
            return;
        }
        Object obj = view.getTag();
        Integer position = null;
        if (obj instanceof Integer) {
            position = (Integer) obj;
        }
        if (position == null) {
            return;
        }
        StatsManager.getInstance().logEvent(this.getContext(), "ArticleRecommendClick", "ArticleRecommendClick");
        int id = view.getId();
        if (id != R.id.article_content_recommemd_parent) {
            if (id == R.id.recommand_add_channel && view instanceof ImageView) {
                RecommendItemModel itemModel = getItemAt(position);
                itemClickListener.onItemImageClick(itemModel, (ImageView) view);
            }
        } else {
            RecommendItemModel itemModel = getItemAt(position);
            if (itemModel != null) {
                ReadStateRecoder.getInstance().setPkList(view, itemModel.getPk());
            }
            itemClickListener.onItemViewClick(itemModel, view);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus delivers this on the main thread by its method name. Events with any
     * other value, or a null holder, are ignored.
     */
    public void onEventMainThread(KeyHolder keyHolder) {
        if (keyHolder == null) {
            return;
        }
        if (!TextUtils.isEmpty(keyHolder.getValue()) && "article_recommend".equals(keyHolder.getValue())) {
            new StringBuilder().append("GDTLoadFinishEvent: ").append(keyHolder.getValue());
            if (itemViews == null || itemViews.isEmpty()) {
                show();
            }
        }
    }

}
