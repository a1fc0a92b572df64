/*
 * Tracks which non-ad articles have scrolled into view and which were recorded at click time,
 * using two static maps that every instance shares. reportExposure runs over the visible rows,
 * adds their pks to the exposed set and finds the row under the vertical middle whose feedback
 * icon shows. When exposures outnumber click records by more than 20, it posts a PositionState
 * through EventBus with that row. recordClick folds all current exposures into the click records.
 * Both stop once GuideShareDB says the guide was shown, which showPopupWindow sets.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;

import de.greenrobot.event.EventBus;
import app.config.GuideShareDB;
import app.event.PositionState;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.components.guidepopupwindow.GuidePopupController;
import com.zalrito.SYLATO_Phone.view.components.guidepopupwindow.GuidePopupWindow;

import java.util.HashMap;

/**
 * 统计列表文章的曝光与点击，并提供操作引导气泡
 */
public class RecommendExposureGuide extends GuidePopupController {
    /**
     * 列表中已经曝光的文章
     */
    private static HashMap<String, String> exposedPks = new HashMap<>();
    /**
     * 点击时记录的文章（包括点击前已曝光的文章）
     */
    private static HashMap<String, String> clickedPks = new HashMap<>();

    RecommendExposureGuide(@NonNull Context context) {
        super(context);
        mGuidePopupWindow = new GuidePopupWindow(context, 1);
        // Bubble text comes from the hot_daily_no_interesting_guide string resource.
        mGuidePopupWindow.setBubbleText(context.getResources().getString(R.string.hot_daily_no_interesting_guide));
    }

    private static void addExposed(String pk) {
        // Used as a set: key and value are both the pk, so scrolling past an article again does
        // not raise the count.
        if (exposedPks != null && !TextUtils.isEmpty(pk)) {
            exposedPks.put(pk, pk);
        }
    }

    static void reportExposure(Context context, ListView listView, AlveRixAdapter adapter) {
        if (listView == null || adapter == null || context == null) {
            return;
        }
        // Exposure counting stops entirely once the guide-shown flag is set.
        boolean reportEnabled = !GuideShareDB.getInstance(context).isGuideShown();
        if (!reportEnabled) {
            return;
        }
        int firstPosition = listView.getFirstVisiblePosition();
        int lastPosition = listView.getLastVisiblePosition();
        // A reversed range leaves nothing to scan; negative ends are clamped to 0.
        if (firstPosition > lastPosition) {
            return;
        } else if (firstPosition < 0) {
            firstPosition = 0;
        }
        if (lastPosition < 0) {
            lastPosition = 0;
        }
        int centerPosition = -1;
        for (int i = firstPosition; i <= lastPosition; i++) {
            ArticleModel exposureArticle = adapter.getItem(i);
            // Child views index from the first visible row, so position i maps to child i -
            // firstPosition.
            View itemView = listView.getChildAt(i - firstPosition);
            if (itemView != null) {
                int top = itemView.getTop();
                int bottom = itemView.getBottom();
                float listViewMiddle = listView.getHeight() / 2.0F;
                boolean isFeedBackVisible = false;
                if (itemView instanceof AlveRixListItemView) {
                    isFeedBackVisible = ((AlveRixListItemView) itemView).isFeedbackIconVisible();
                }
                // A row is central when it spans the list's middle: with height 800, middle 400, a
                // row from 350 to 450 qualifies.
                boolean isCenterPosition = top < listViewMiddle && bottom >= listViewMiddle;
                // Only a central row with a visible feedback icon is chosen; if several match, the
                // last one scanned wins.
                if (isCenterPosition && isFeedBackVisible) {
                    centerPosition = i;
                }
                // Ads are never counted as exposures.
                if (exposureArticle != null && !exposureArticle.isIs_ad()) {
                    addExposed(exposureArticle.getPk());
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("title:");
                    stringBuilder.append(exposureArticle.getTitle());
                    stringBuilder.append(";position:");
                    stringBuilder.append(i);
                    stringBuilder.append(";top:");
                    stringBuilder.append(top);
                    stringBuilder.append(";bottom:");
                    stringBuilder.append(bottom);
                    stringBuilder.append(";listViewHeight/2:");
                    stringBuilder.append(listViewMiddle);
                }
            }

        }
        if (exposedPks != null && clickedPks != null) {
            new StringBuilder().append("centerPosition:").append(centerPosition).append(";曝光数：").append(exposedPks.size()).append(";点击数:").append(clickedPks.size());
        }
        if (isOverExposed()) {
            PositionState positionState = new PositionState(0);
            // centerPosition stays -1 when no row qualified, and is posted as-is.
            positionState.setSelectedPosition(centerPosition);
            EventBus.getDefault().post(positionState);
        }
    }

    /**
     * 曝光数比点击记录数多出20个以上时返回true
     */
    private static boolean isOverExposed() {
        if (exposedPks != null && clickedPks != null && exposedPks.size() - clickedPks.size() > 20) {
            return true;
        }
        return false;
    }

    /**
     * 发现用户有新闻点击的时候，标记一下。
     */
    static void recordClick(@NonNull Context context, String pk) {
        if (exposedPks != null && !TextUtils.isEmpty(pk) && clickedPks != null) {
            boolean reportEnabled = !GuideShareDB.getInstance(context).isGuideShown();
            if (!reportEnabled) {
                return;
            }
            // Copying all exposures into the click records makes the gap zero or less, so 21 more
            // new exposures are needed before the event posts again: 30 exposed and 5 clicked
            // gives a gap of 25, and one click resets it.
            clickedPks.putAll(exposedPks);
            clickedPks.put(pk, pk);
        }
    }

    @Override
    protected void showPopupWindow(@NonNull View mRootView) {
        //标记引导已显示
        if (mGuideShareDB != null) {
            // Nothing is displayed here; setting the flag stops both reportExposure and
            // recordClick and makes isNeedShow return false.
            mGuideShareDB.setGuideShown(true);
        }
    }

    /**
     * 引导尚未显示过时需要显示
     */
    @Override
    public boolean isNeedShow() {
        return mGuideShareDB != null && !mGuideShareDB.isGuideShown();
    }
}
