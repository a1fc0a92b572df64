/*
 * Builds one recommend-list row from an inflated layout: an article card, a good-comment view, a
 * separator, a selection mark and a refresh tip with an optional ad image. Callers bind data with
 * bindItem, which records the row position, and then with bindContent, which shows the tip only
 * when its position matches that recorded one. Theme, card refresh and memory calls are passed on
 * to the card view. While attached, the row is registered on the default EventBus so that position
 * events can show or hide the exposure guide anchored on the card's feedback icon.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ReleasableResource;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.SpannableTextBuilder;
import com.zalrito.SYLATO_Phone.view.recommend.goodcomment.GoodCommentItemView;

import de.greenrobot.event.EventBus;
import app.event.PositionState;
import app.stat.StatisticsScheduler;
import app.util.BitmapUtils;
import app.util.ImageOptions;
import imageutil.ImageLoaderHelper;

/**
 * 推荐-应用列表item相关的view
 * 包括广告，以及已读后刷新
 */
public class AlveRixListItemView extends RelativeLayout implements ReleasableResource, RefreshableItem {
    private TextView refreshTipText;
    private View refreshTipLayout;
    private ImageView adImage;
    private NewArticleListItemCardView cardView;
    private AlveRixAdapter.RefreshTipListener refreshTipListener;
    /**
     * Row index set by bindItem; bindContent and the position events compare against it.
     */
    private int position;
    /**
     * Time in milliseconds of the last ad statistics report, or -1 before any, so the first
     * throttle check sees a huge gap and reports.
     */
    private long lastAdClickTime = -1;
    private View separatorView;
    private GoodCommentItemView goodCommentView;
    /**
     * Created once per row in initViews and anchored later on the card's feedback icon.
     */
    private RecommendExposureGuide guidePopupController;
    private ImageView selectImage;//选中标志
    private RelativeLayout normalCardLayout;//用于和选中标志图联动
    /**
     * Read only by applyTheme, so a change made through setCarTabFirstEnable shows after the next
     * applyTheme or refreshAll.
     */
    private boolean carTabFirstEnabled = false;

    public AlveRixListItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflates into this row itself, so each findViewById below searches the inflated layout,
        // and each cast needs the view under that id to be of the cast type.
        inflate(getContext(), R.layout.itemview_contentlist_layout, this);
        cardView = (NewArticleListItemCardView) findViewById(R.id.hot_daily_list_item_view);
        goodCommentView = (GoodCommentItemView) findViewById(R.id.good_comment_item_view);
        refreshTipLayout = findViewById(R.id.refresh_tip_fl);
        refreshTipText = (TextView) findViewById(R.id.refresh_tip_tx);
        adImage = (ImageView) findViewById(R.id.ad_iv);
        separatorView = findViewById(R.id.separator);
        guidePopupController = new RecommendExposureGuide(getContext());
        selectImage = (ImageView) findViewById(R.id.image_select);
        normalCardLayout = (RelativeLayout) findViewById(R.id.normal_cardview_rl);
    }

    public void hideDivider() {
        if (separatorView != null) {
            separatorView.setVisibility(GONE);
        }
        if (cardView != null) {
            cardView.setSeparatorVisibility(GONE);
        }
    }

    @Override
    public void destroy() {
        if (cardView != null) {
            cardView.destroy();
            cardView = null;
        }
        refreshTipListener = null;
        refreshTipLayout = null;
        refreshTipText = null;
    }

    @Override
    public void refreshCard() {
        if (cardView != null) {
            cardView.refreshCard();
        }
    }

    @Override
    public void applyTheme() {
        if (AppThemeManager.currentTheme.isNightMode()) {
            refreshTipText.setTextColor(getThemeColor(R.color.hot_refresh_tip_text_color_night));
            refreshTipLayout.setBackgroundColor(getThemeColor(R.color.hot_refresh_tip_bg_color_night));
            separatorView.setBackgroundColor(getThemeColor(R.color.hot_daily_night_background));
        } else {
            refreshTipText.setTextColor(getThemeColor(R.color.hot_refresh_tip_text_color));
            refreshTipLayout.setBackgroundResource(R.color.hot_refresh_tip_bg_color);
            separatorView.setBackgroundColor(getThemeColor(R.color.channel_list_search_bar_bg));
        }
        //汽车频道首位标识
        if (carTabFirstEnabled) {
            if (AppThemeManager.currentTheme.isNightMode()) {
                setBackgroundResource(R.color.base_fragment_bg_night_color);
                cardView.setBackgroundResource(R.drawable.bg_rounded_corners_of_car_first_news2);
            } else {
                setBackgroundResource(R.color.car_tab_header_bg_color);
                cardView.setBackgroundResource(R.drawable.bg_rounded_corners_of_car_first_news);
            }
        } else {
            setBackgroundResource(0);
            cardView.setBackgroundResource(0);
        }
    }

    @Override
    public void freeMemory() {
        if (cardView != null) {
            cardView.freeMemory();
        }
    }

    /**
     * True only when the card exists and its feedback icon is present and VISIBLE.
     */
    public boolean isFeedbackIconVisible() {
        boolean result = false;
        if (cardView != null) {
            View feedIv = cardView.getFeedBackIv();
            if (feedIv != null && feedIv.getVisibility() == VISIBLE) {
                result = true;
            }
        }
        return result;
    }

    public void setSlideState(int slideState) {
        if (selectImage == null || normalCardLayout == null) {
            return;
        }
        // State 1 shows the select mark and scrolls the card layout's content 49 dp to the right,
        // using a negative x, to make room for it. Any other value hides the mark and scrolls back
        // to 0.
        if (slideState == 1) {
            selectImage.setVisibility(VISIBLE);
            normalCardLayout.scrollTo(-BitmapUtils.dpToPx(getContext(), 49.0F), 0);
        } else {
            selectImage.setVisibility(GONE);
            normalCardLayout.scrollTo(0, 0);
        }
    }

    /**
     * Must run before bindContent for the same row, because it sets the position that bindContent
     * compares with.
     */
    public void bindItem(int position, ArticleModel articleModel, BlockInfoModel blockInfoModel) {
        this.position = position;
        /** 绑定卡片信息数据 **/
        cardView.setArticle(articleModel, blockInfoModel);
        // Only list-layout cards get the good comment; other card types hide that view.
        if (cardView.isListLayoutType()) {
            goodCommentView.setItemValue(articleModel.getGodReview());
        } else {
            goodCommentView.setVisibility(GONE);
        }
    }

    public void bindContent(int position, boolean isRefreshing, String adImageUrl, String statUrl) {
        // Only the row whose bound position equals the given position shows the refresh tip; every
        // other row hides it.
        if (position == this.position) {
            // While refreshing, only the tip text changes, and the ad image keeps whatever
            // visibility and image it had.
            if (isRefreshing) {
                refreshTipText.setText(R.string.hot_readed_refreshing_tip_text);
            } else {
                //替换关键字颜色
                SpannableTextBuilder.getInstance().setTwoPartText(
                        R.string.hot_readed_refresh_tip_title_text,
                        R.string.hot_readed_refresh_tip_text,
                        R.color.hot_refresh_tip_special_text_color,
                        refreshTipText,
                        getContext()
                );
            }
            if (!isRefreshing) {
                if (TextUtils.isEmpty(adImageUrl)) {
                    // INVISIBLE rather than GONE keeps the ad image's space in the tip layout.
                    adImage.setVisibility(INVISIBLE);
                } else {
                    if (adImage.getVisibility() != VISIBLE) {
                        adImage.setVisibility(VISIBLE);
                    }
                    long currentTime = System.currentTimeMillis();
                    // Reports the stat URL at most once per 1500 ms per row. With lastAdClickTime
                    // at 10000, a bind at 10800 gives an offset of 800 and skips; one at 11600
                    // gives 1600 and reports. Math.abs keeps the offset positive if the clock
                    // moves backwards.
                    long offset = Math.abs(currentTime - lastAdClickTime);
                    if (!TextUtils.isEmpty(statUrl) && offset > 1500) {
                        lastAdClickTime = System.currentTimeMillis();
                        StatisticsScheduler.getInstance(getContext()).scheduleImmediate(statUrl);
                    }

                    // A color shows while loading and the loading drawable shows for an empty URI;
                    // the image is built from a circle builder in ARGB_8888.
                    int defaultPic = R.color.post_list_image_bg_color;
                    int loadingPic = R.drawable.content_loading;
                    ImageLoaderHelper.displayImageWithContext(adImageUrl, adImage,
                            ImageOptions.createCircleBuilder().showImageOnLoading(defaultPic)
                                    .showImageForEmptyUri(loadingPic)
                                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                                    .extraForDownloader(ImageOptions.createDecoderListener()).build(), getContext());
                }
            }
            refreshTipLayout.setVisibility(VISIBLE);
            // A new click listener is set on each bind, but it reads refreshTipListener at click
            // time, so a listener set later still gets the click.
            refreshTipLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (refreshTipListener != null) {
                        refreshTipListener.onTipClicked();
                    }
                }
            });
        } else {
            refreshTipLayout.setVisibility(GONE);
        }
    }

    public void refreshAll() {
        // Theme first, then the card's own refresh.
        applyTheme();
        refreshCard();
    }

    /**
     * Shows the row separator while keeping the card's own separator hidden, so only one of the
     * two draws.
     */
    public void showDivider() {
        if (separatorView != null) {
            separatorView.setVisibility(VISIBLE);
        }
        if (cardView != null) {
            cardView.setSeparatorVisibility(GONE);
        }
    }

    /**
     * The row separator is always hidden here; the card's separator shows only when the
     * good-comment view is absent or not VISIBLE.
     */
    public void updateDividerVisibility() {
        if (separatorView != null) {
            separatorView.setVisibility(GONE);
        }
        if (goodCommentView != null && goodCommentView.getVisibility() == VISIBLE) {
            if (cardView != null) {
                cardView.setSeparatorVisibility(GONE);
            }
        } else {
            if (cardView != null) {
                cardView.setSeparatorVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered checks stop repeated attach and detach cycles from registering twice or
        // unregistering an object that is not registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus calls this on the main thread for every attached row. Only events with position 0
     * count: pinned hides the guide; otherwise only the row whose bound position equals the
     * selected position shows the guide on its feedback icon.
     */
    public void onEventMainThread(PositionState positionState) {
        if (positionState.getPosition() == 0 && guidePopupController != null && cardView != null) {
            if (positionState.isPinned()) {
                guidePopupController.hideGuidePopupWindow();
            } else if (position == positionState.getSelectedPosition()) {
                guidePopupController.showGuidePopupWindow(cardView.getFeedBackIv());
            }
        }
    }

    public void setReadInfoType(int readInfoType) {
        if (cardView != null) {
            cardView.setReadInfoType(readInfoType);
        }
    }

    /**
     * Only swaps the select mark's drawable; its visibility is set separately by setSlideState.
     */
    public void setSelectCheckedStatus(boolean isChecked) {
        if (selectImage != null) {
            if (isChecked) {
                selectImage.setImageResource(R.drawable.select_checked);
            } else {
                selectImage.setImageResource(R.drawable.select_not_checked);
            }
        }
    }

    protected int getThemeColor(int id) {
        return getResources().getColor(id);
    }

    public void setCarTabFirstEnable(boolean enable) {
        this.carTabFirstEnabled = enable;
    }

    /**
     * Read at click time by the tip's click handler set in bindContent.
     */
    public void setOnRefreshTipClickedListener(AlveRixAdapter.RefreshTipListener refreshTipListener) {
        this.refreshTipListener = refreshTipListener;
    }
}
