/*
 * Shows one recommended flock as a card: a header with icon, title and plate name, an entry/follow
 * button, and a swipeable strip of article cards. A host sets openFrom, articleOpenFrom and
 * canSubscribe, then calls setItemValue, which stores the result and binds the header and the
 * cards. refreshCards, refreshEntryButton and applyTheme later reuse that stored state. The
 * openFrom value "ArticleFlockRecommend" changes behavior in three places: it skips the initial
 * show reports and rewind in bindCards, picks the night top-line color, and selects the
 * title-click event id. While attached, the view listens on the default EventBus for card position
 * events and scrolls the strip to match.
 */
package com.zalrito.SYLATO_Phone.view.recommend.hotflock;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppAlveRixFlockResult;
import com.zalrito.SYLATO_Phone.modules.alverix.listener.SnapPageScrollListener;
import com.zalrito.SYLATO_Phone.modules.alverix.model.AlveRixCardModel;
import com.zalrito.SYLATO_Phone.modules.alverix.views.AlveRixFocusView;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import ads.ActionRouter;

import app.analytics.StatsManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

import app.executor.AppSettings;

import app.flock.FlockUtils;

import app.stat.StatisticsScheduler;

import event.CardPositionEvent;

public class AlveRixFlockItemView extends ConstraintLayout {
    private TextView authorView;
    private TextView depictView;
    private AlveRixFocusView focusView;
    private HotFlockEntryButtonView entryButton;
    private ImageView iconView;
    private View topLine;
    private View bottomLine;
    /**
     * Passed to the button and to the router when the flock is opened, and compared against
     * "ArticleFlockRecommend" for reports and theming.
     */
    @NonNull
    private String openFrom = "FlockRecommend";
    @NonNull
    private String articleOpenFrom = "FlockRecommend";
    @Nullable
    private BlockInfoModel blockInfo;
    /**
     * Forwarded with each bindBlock call, so the button only offers following when the host turns
     * this on.
     */
    private boolean canSubscribe = false;
    private AppAlveRixFlockResult flockResult;
    /**
     * Swipe tracking and every show report are gated on this being 0.
     */
    private int scrollState = 0;
    /**
     * Last page reported by a swipe; refreshCards re-reports the card at this index. It starts at
     * 0, so a first selection of page 0 logs no swipe.
     */
    private int currentPage;

    public AlveRixFlockItemView(Context context) {
        super(context);
        initViews();
    }

    public AlveRixFlockItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AlveRixFlockItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Called by every constructor. A title-area click logs FlockCard_Title_Click and opens the
     * flock. An icon click only opens it, but both paths still send the server title-click report
     * through openFlockDetail.
     */
    private void initViews() {
        inflate(getContext(), R.layout.hot_daily_flock_item_layout, this);
        entryButton = findViewById(R.id.hot_daily_flock_item_action_btn);
        iconView = findViewById(R.id.hot_daily_flock_item_icon);
        authorView = findViewById(R.id.hot_daily_flock_item_author);
        depictView = findViewById(R.id.hot_daily_flock_item_depict);
        focusView = findViewById(R.id.hot_daily_flock_banner_list);
        topLine = findViewById(R.id.top_line);
        bottomLine = findViewById(R.id.bottom_line);

        findViewById(R.id.hot_daily_flock_title_area).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openFlockDetail();
                trackEvent("FlockCard_Title_Click");
            }
        });
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openFlockDetail();
            }
        });
    }

    /**
     * Returns without binding until setItemValue has supplied a block. openFrom is pushed to the
     * button before bindBlock so its later clicks report the right source.
     */
    private void bindBlockInfo() {
        if (blockInfo == null || authorView == null || depictView == null || iconView == null || focusView == null || entryButton == null) {
            return;
        }
        entryButton.setOpenFrom(openFrom);
        entryButton.bindBlock(blockInfo,canSubscribe);
        setTextOrHide(authorView, blockInfo.getTitle());
        setTextOrHide(depictView, blockInfo.getPlateName());
        FlockUtils.loadImageWithBlur(getContext(),iconView, blockInfo.getPic(),false,false);
    }

    private void bindCards(@NonNull AppAlveRixFlockResult flockResult) {
        if (focusView == null) {
            return;
        }
        focusView.setReadUrl(flockResult.getStatReadUrl());
        focusView.setData(articleOpenFrom, flockResult.getCards());
        // A selection counts as a swipe only when it differs from currentPage. Example:
        // currentPage 0, select 2 logs a swipe and reports card 2; selecting 2 again does nothing.
        focusView.setPageScrollListener(new SnapPageScrollListener() {
            @Override
            public void onPageSelected(int position) {
                if (scrollState == 0 && position != currentPage) {
                    currentPage = position;
                    trackEvent("FlockCard_Article_Swipe");
                    focusView.reportCardShow(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        // Any source other than "ArticleFlockRecommend" reports the group and the first card as
        // shown and rewinds the strip to page 0; the article source keeps the current page and
        // sends no report here.
        if (!"ArticleFlockRecommend".equals(openFrom)) {
            if (scrollState == 0) {
                focusView.reportGroupShow();
                focusView.reportCardShow(0);
            }
            focusView.setScrollToPage(0);
        }
    }

    /**
     * Updates the read URL and re-sends the show reports for the group and the card at
     * currentPage, without rebinding the cards.
     */
    public void refreshCards(@NonNull AppAlveRixFlockResult flockResult) {
        if (focusView == null || scrollState != 0) {
            return;
        }
        focusView.setReadUrl(flockResult.getStatReadUrl());
        focusView.reportGroupShow();
        focusView.reportCardShow(currentPage);
    }

    public void setCanSubscribe(boolean canSubscribe) {
        this.canSubscribe = canSubscribe;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach means the bus holds this view only
        // while it is in a window; onEventMainThread is then delivered on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(CardPositionEvent cardPositionEvent) {
        // Acts only when the position is within 0..size-1 of the bound cards, then scrolls to
        // position + 1. Example: with 5 cards, position 2 scrolls to page 3, and position 5 is
        // ignored.
        if (cardPositionEvent == null || cardPositionEvent.getPosition() < 0) {
            return;
        }
        if(flockResult == null){
            return;
        }
        if (focusView == null) {
            return;
        }
        List<AlveRixCardModel> cards = flockResult.getCards();
        if (cards == null || cards.isEmpty()) {
            return;
        }
        if (cardPositionEvent.getPosition() >= cards.size()) {
            return;
        }
        focusView.scrollToPageDelayed(cardPositionEvent.getPosition() + 1);
    }

    /**
     * Sends the server title-click report, then converts the block to a channel model and opens it
     * with openFrom as the source.
     */
    private void openFlockDetail() {
        if (blockInfo == null) {
            return;
        }
        reportTitleClick();
        ActionRouter actionRouter = new ActionRouter(getContext());
        ChannelModel channelModel = ActionRouter.toChannelModel(blockInfo);
        actionRouter.openFlock(channelModel, openFrom);
    }

    private void setTextOrHide(TextView textView, String content) {
        //author和depict均为空隐藏
        if (textView == null) {
            return;
        }
        // TextUtils.isEmpty covers null too; GONE frees the space. The else branch makes the view
        // visible again in case an earlier bind hid it.
        if (TextUtils.isEmpty(content)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(content);
        }
    }

    /**
     * Logs to StatsManager with an empty label.
     */
    private void trackEvent(String eventId) {
        StatsManager.getInstance().logEvent(getContext(), eventId, "");
    }

    public void setOpenFrom(@NonNull String openFrom) {
        this.openFrom = openFrom;
    }

    public void setArticleOpenFrom(@NonNull String articleOpenFrom) {
        this.articleOpenFrom = articleOpenFrom;
    }

    /**
     * Rebinds the stored block so the button re-reads its subscription state through bindBlock;
     * does nothing before setItemValue.
     */
    public void refreshEntryButton() {
        if (blockInfo == null) {
            return;
        }
        if (entryButton != null) {
            entryButton.bindBlock(blockInfo,canSubscribe);
        }
    }

    public void applyTheme() {
        // Needs every cached view that the theme touches. In night mode the top-line color also
        // depends on openFrom, while the bottom line always uses the focus-item night color.
        if (topLine == null || bottomLine == null || focusView == null || authorView == null || entryButton == null) {
            return;
        }
        if (AppSettings.isNightModel(getContext())) {
            int lineColor = "ArticleFlockRecommend".equals(openFrom) ? R.color.divider_color_night : R.color.hot_daily_focus_item_line_night_color;
            topLine.setBackgroundColor(ContextCompat.getColor(getContext(), lineColor));
            bottomLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hot_daily_focus_item_line_night_color));
            authorView.setTextColor(ContextCompat.getColor(getContext(), R.color.hot_flock_item_title_night_color));
        } else {
            topLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hot_daily_focus_item_line_color));
            bottomLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hot_daily_focus_item_line_color));
            authorView.setTextColor(ContextCompat.getColor(getContext(), R.color.hot_flock_item_title_color));
        }
        focusView.updateVisibleItems();
        entryButton.applyTheme();
    }

    /**
     * The result is stored before binding so the event handler can later check card bounds. With a
     * null block the header is skipped, but the cards are still bound.
     */
    public void setItemValue(@NonNull AppAlveRixFlockResult flockResult) {
        this.flockResult = flockResult;
        blockInfo = flockResult.getBlockInfoModel();
        bindBlockInfo();
        bindCards(flockResult);
    }

    /**
     * Builds event_id from openFrom plus the block's pk and schedules an immediate post to the
     * stat_flock_url from the common API info.
     */
    private void reportTitleClick(){
        if (blockInfo == null) {
            return;
        }
        String statFlockUrl = SnsApi.getInstance().getCommonApi().getInfo().getStat_flock_url();
        HashMap<String, String> eventParams = new HashMap<>();
        String eventID = "ArticleFlockRecommend".equals(openFrom ) ? "ArticleFlockRecommendCardTitleClick" : "HotFlockRecommendCardTitleClick" ;
        eventParams.put("event_id", eventID);
        eventParams.put("item_pk", blockInfo.getPk());
        StatisticsScheduler.getInstance(getContext()).scheduleImmediateWithParams(statFlockUrl, eventParams);
    }
}
