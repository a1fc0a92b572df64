/*
 * Inflates a search bar layout into this ConstraintLayout and wires click handlers that open a
 * channel-list search, a weather screen, a QR scan or a logo promotion. On attach it registers
 * with EventBus and runs a SearchKeywordLoader on a thread pool. SearchKeywordEvent results
 * arriving through onEventMainThread feed setKeywordResult, which stores keywordModels and
 * rebuilds the marquee. keywordModels is shared by the marquee and toolbar click listeners, which
 * map a position back into it. Callers push the logo promotion through setInteractionResult and
 * the location text through setLocalTitle, while BitmapHolder events replace three icons whose
 * keys end with this view's id.
 */
package com.zalrito.SYLATO_Phone.view.boxview.searchbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.integration.android.IntentIntegrator;
import com.zalrito.SYLATO_Phone.model.apimodel.DefaultKeywordModel;
import com.zalrito.SYLATO_Phone.model.apimodel.KeywordInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetInteractionResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetSearchKeywordResult;
import com.zalrito.SYLATO_Phone.view.ar.VideoPlaybackActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.weather.WeatherActivity;
import com.zalrito.SYLATO_Phone.view.boxview.weather.WeatherCityStorage;
import com.zalrito.SYLATO_Phone.view.channellist.ChannelListActivity;
import com.zalrito.SYLATO_Phone.view.components.MarqueeView;

import common.GlideHelper;

import ads.ContentOpener;

import app.analytics.StatsManager;
import app.stat.StatisticsScheduler;
import app.executor.ThreadPoolManager;
import app.model.BitmapHolder;

import imageutil.ImageLoaderHelper;

import search.SearchKeywordEvent;
import search.SearchKeywordLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Search bar with a scrolling keyword marquee, location title, scan button and promotion logo. It
 * stays registered with EventBus only while attached to a window.
 */
public class BoxViewSearchBar extends ConstraintLayout {
    private View localTitleArea;
    private TextView localTitle;
    private ImageView localIcon;
    private ImageView searchIcon;
    private ImageView logoIcon;
    private ImageView scanButton;
    private MarqueeView marqueeView;
    private ImageView toolbarIcon;
    private List<DefaultKeywordModel> keywordModels;
    /**
     * Sent with every search and QR analytics event and passed to the channel list intent.
     */
    private String searchKeyword = "";
    /**
     * Rebuilt on each applied keyword result from only the non-empty keyword texts, in list order.
     */
    private List<CharSequence> keywordTexts;
    /**
     * Current logo promotion; while null, logo clicks do nothing and the logo shows the default
     * drawable.
     */
    private RecommendItemModel adModel;

    /**
     * Maps a clicked marquee item back to its keyword model, or opens the channel list with a null
     * model when no keywords are loaded.
     */
    MarqueeView.OnItemClickListener itemClickListener = new MarqueeView.OnItemClickListener() {
        @Override
        public void onItemClick(int position, TextView textView) {
            StatsManager.getInstance().logEvent(BoxViewSearchBar.this.getContext(),
                    "SearchClick", searchKeyword);
            if (keywordModels == null || keywordModels.size() == 0) {
                openChannelList(null);
            } else {
                if (marqueeView == null)
                    return;
                marqueeView.clearAnimation();
                // While the marquee animates, a position above zero is shifted down by one before
                // lookup; for example, position 3 selects keywordModels.get(2).
                if (marqueeView.isAnimating() && position > 0) {
                    position = position - 1;
                }
                // The bounds check keeps a position outside keywordModels, such as one reported
                // for the hint item, from throwing; such clicks open nothing.
                if (position < keywordModels.size() && position >= 0) {
                    openChannelList(keywordModels.get(position));
                }
            }
        }
    };

    View.OnClickListener toolbarClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            StatsManager.getInstance().logEvent(BoxViewSearchBar.this.getContext(),
                    "SearchClick", searchKeyword);
            if (keywordModels == null || keywordModels.size() == 0 || marqueeView == null) {
                openChannelList(null);
            } else {
                // Opens the search for the keyword at the marquee's current position.
                openChannelList(keywordModels.get(marqueeView.getPosition()));
            }
        }
    };

    View.OnClickListener logoClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            openLogoAd();
        }
    };

    View.OnClickListener scanClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The scan is started before the event is logged; the event is skipped only if its
            // name is empty.
            startQrScan();
            trackEvent("QRClick", searchKeyword);
        }
    };

    View.OnClickListener localTitleClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            openWeather();
        }
    };

    public BoxViewSearchBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Loads adModel's promotion image into logoIcon with Glide, showing the default logo while
     * loading and on error and caching the decoded resource on disk. It returns without touching
     * the logo when there is no model, no view or an empty URL.
     */
    private void loadPromotionImage() {
        if (adModel == null || logoIcon == null)
            return;
        String imgUrl = adModel.getPromotion_img();
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        ImageLoaderHelper.attachListener(getContext(), GlideHelper.withContext(getContext()).load(adModel.getPromotion_img()))
                .placeholder(R.drawable.search_bar_logo)
                .error(R.drawable.search_bar_logo)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The target fires later, after the load completes, so the view is checked
                        // again here.
                        if (logoIcon != null)
                            logoIcon.setImageDrawable(resource);
                    }
                });
        invalidate();
    }

    private void initView(@NonNull Context context) {
        // Inflating with this as root attaches the layout's children to this view, which lets
        // bindViews find them by id.
        inflate(context, R.layout.activity_box_view_search_bar_layout, this);
        bindViews();
    }

    private void bindViews() {
        localTitleArea = findViewById(R.id.search_local_title_area);
        localTitleArea.setOnClickListener(localTitleClickListener);
        localIcon = findViewById(R.id.search_bar_local_icon);
        searchIcon = findViewById(R.id.box_search_icon);
        localTitle = findViewById(R.id.search_local_title);
        toolbarIcon = findViewById(R.id.news_toolbar);
        toolbarIcon.setOnClickListener(toolbarClickListener);
        scanButton = findViewById(R.id.search_scan);
        scanButton.setOnClickListener(scanClickListener);
        logoIcon = findViewById(R.id.search_bar_logo_icon);
        marqueeView = findViewById(R.id.search_loop_text_view);
        // The marquee starts with the hint text as its only item until a keyword result is
        // applied.
        marqueeView.setNeedNightModel(false);
        String text = getContext().getResources().getString(R.string.search_hint_text);
        marqueeView.addView(marqueeView.obtainTextView(text));
        marqueeView.setOnItemClickListener(itemClickListener);
        logoIcon.setOnClickListener(logoClickListener);
    }

    /**
     * Returns true when the new image URL is empty, no promotion is held, the held URL is empty or
     * the URLs differ; for old "a.png" and new "a.png" it returns false so the same image is not
     * reloaded.
     */
    private boolean needsPromotionUpdate(@NonNull RecommendItemModel model) {
        if (TextUtils.isEmpty(model.getPromotion_img()))
            return true;
        if (adModel == null)
            return true;
        String oldAdUrl = adModel.getPromotion_img();
        String newAdUrl = model.getPromotion_img();
        return TextUtils.isEmpty(oldAdUrl) || !oldAdUrl.equals(newAdUrl);
    }

    private void setKeywordResult(@NonNull AppGetSearchKeywordResult result) {
        // The first result is always applied, because keywordModels starts null. After that, a
        // result is applied only when its list differs from the keywords already held.
        if (!shouldApplyKeywords(result.getKeywordModelList())) {
            return;
        }
        // A null list is stored only when nothing was held yet, since shouldApplyKeywords rejects
        // a null list otherwise.
        keywordModels = result.getKeywordModelList();
        if (marqueeView == null || keywordModels == null || keywordModels.isEmpty())
            return;
        keywordTexts = new ArrayList<>();
        for (DefaultKeywordModel model : keywordModels) {
            if (!TextUtils.isEmpty(model.getText())) {
                keywordTexts.add(model.getText());
            }
        }
        // With at least one text the marquee switches to the keyword texts; with none it falls
        // back to the single hint item.
        if (!keywordTexts.isEmpty()) {
            marqueeView.removeAllViews();
            marqueeView.setNoticesDefaultAnim(keywordTexts);
        } else {
            marqueeView.removeAllViews();
            String keyword = getContext().getResources().getString(R.string.search_hint_text);
            marqueeView.addView(marqueeView.obtainTextView(keyword));
        }
        KeywordInfoModel infoModel = result.getInfoModel();
        if (infoModel == null)
            return;
        if (TextUtils.isEmpty(infoModel.getPeriod()))
            return;
        // The period is in seconds and defaults to 5 s when it cannot be parsed; a period of "8"
        // gives 8000 ms.
        int loopInterval = 5 * 1000;
        try {
            loopInterval = Integer.parseInt(infoModel.getPeriod()) * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        marqueeView.setInterval(loopInterval);
        invalidate();
    }

    // True when no keywords are loaded yet, or the new list differs from the current one
    private boolean shouldApplyKeywords(List<DefaultKeywordModel> keywordModelList) {
        if (this.keywordModels == null) {
            return true;
        }
        // Compares with List.equals, element by element; a null new list keeps the current
        // keywords.
        return keywordModelList != null && !this.keywordModels.equals(keywordModelList);
    }

    private void openWeather() {
        // The host context must be an Activity, otherwise this cast throws ClassCastException.
        Activity context = (Activity) getContext();
        WeatherCityStorage.CityInfoType isGlobal = WeatherCityStorage.CityInfoType.isGlobal;
        // The same city type code is passed both into the intent and as the request code.
        Intent intent = WeatherActivity.createIntentCloseOnSelect(context, isGlobal.code);
        ((Activity) getContext()).startActivityForResult(intent, isGlobal.code);
        ActivityTransitions.applyPushLeftIn(getContext());
    }

    private void openLogoAd() {
        if (adModel == null)
            return;
        ContentOpener.openItem(adModel, getContext(), null);
        // The click statistic URL is scheduled right after the promotion is opened.
        StatisticsScheduler.getInstance(getContext()).scheduleImmediate(adModel.getStatClickUrl());
    }

    private void trackEvent(String eventString, String keywords) {
        if (TextUtils.isEmpty(eventString)) {
            return;
        }
        StatsManager.getInstance().logEvent(getContext(), eventString, keywords);
    }

    /**
     * Called for each logo model received, even when its image is unchanged and no reload follows.
     */
    private void reportReadStat(@NonNull RecommendItemModel model) {
        if (!TextUtils.isEmpty(model.getStat_read_url())) {
            StatisticsScheduler.getInstance(getContext())
                    .scheduleImmediate(model.getStat_read_url());
        }
    }

    /**
     * Uses VideoPlaybackActivity as the capture screen with extra ar_type_key set to 1; the
     * context must be an Activity.
     */
    private void startQrScan() {
        IntentIntegrator intentIntegrator = new IntentIntegrator((Activity) getContext());
        intentIntegrator.setCaptureActivity(VideoPlaybackActivity.class);
        intentIntegrator.addExtra("ar_type_key", 1);
        intentIntegrator.initiateScan();
        ActivityTransitions.pushLeftOut((Activity) getContext());
    }

    /**
     * model may be null, in which case the search opens with no selected keyword.
     */
    private void openChannelList(DefaultKeywordModel model) {
        getContext().startActivity(ChannelListActivity.newSearchIntent(getContext(), model, searchKeyword));
        ActivityTransitions.applyPushLeftIn(getContext());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws when the same subscriber registers twice, so the check guards repeated
        // attaches.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A new keyword load is queued on every attach, and its result is applied only while
        // registered.
        ThreadPoolManager.getInstance().execute(new SearchKeywordLoader(getContext()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow so a detached bar gets no events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this event on the main thread because of the onEventMainThread method
     * name.
     */
    public void onEventMainThread(SearchKeywordEvent event) {
        if (event.getResult() != null) {
            setKeywordResult(event.getResult());
        }
    }

    /**
     * Only the first logo ad is used; an empty or null list resets the logo to its default.
     */
    public void setInteractionResult(@NonNull AppGetInteractionResult result) {
        List<RecommendItemModel> logoAdList = result.getLogoAdList();
        if (logoAdList == null || logoAdList.size() == 0) {
            // The logo drawable and adModel are both reset here.
            adModel = null;
            if (logoIcon != null)
                logoIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.search_bar_logo));
            return;
        }
        RecommendItemModel model = logoAdList.get(0);
        // The read statistic is reported before the change check, so it is sent for repeated
        // identical promotions too.
        reportReadStat(model);
        if (!needsPromotionUpdate(model)) {
            return;
        }
        adModel = model;
        loadPromotionImage();
    }

    /**
     * The update is skipped if either view was not found in the layout.
     */
    public void setLocalTitle(@NonNull String localTitle) {
        if (localTitleArea == null || this.localTitle == null)
            return;
        this.localTitle.setText(localTitle);
    }

    public BoxViewSearchBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Keys are a prefix plus this view's id, so each bar reacts only to its own bitmaps; with id 5
     * the key "local_icon_path5" sets the location icon.
     */
    public void onEventMainThread(@NonNull BitmapHolder bitmapHolder) {
        if (("local_icon_path" + getId()).equals(bitmapHolder.key) && localIcon != null) {
            Drawable drawable = new BitmapDrawable(getResources(), bitmapHolder.bitmap);
            localIcon.setImageDrawable(drawable);
        } else if (("scan_icon_path" + getId()).equals(bitmapHolder.key) && scanButton != null) {
            Drawable drawable = new BitmapDrawable(getResources(), bitmapHolder.bitmap);
            scanButton.setImageDrawable(drawable);
        } else if (("box_search_icon_path" + getId()).equals(bitmapHolder.key) && searchIcon != null) {
            Drawable drawable = new BitmapDrawable(getResources(), bitmapHolder.bitmap);
            searchIcon.setImageDrawable(drawable);
        }
    }
}
