/*
 * Builds the square by inflating the channel layout into the activity's content holder, then sets
 * up a three-column grid in which view type 0 spans a whole row. loadSquare fetches the feature
 * list in the background through listLoader; only a normal, non-empty result fills the adapter,
 * hides the loading view and starts the promotion fetch, so the banner is asked for only once the
 * grid has items. A normal but empty result shows the empty state, anything else the network
 * error, whose retry button runs loadSquare again. onDestroy disposes both loaders and releases
 * the adapter's views.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.launcher.ObservableLoader;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.FeatureSquareListResult;
import com.zalrito.SYLATO_Phone.model.appresult.FeatureSquarePromotionResult;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;

import java.util.concurrent.Callable;

/**
 * The feature (special topic) square, opened from the hot list's rolling bar: a promotion
 * carousel over a grid of all features (FeatureSquareAdapter), fetched with FeatureSquareFetcher.
 * A tap on a feature opens its channel.
 */
public class FeatureSquareActivity extends BaseToolbarActivity {

    /** The square's feature list and its promotions (the app's API host). */
    static final String SQUARE_LIST_URL = "http://api.newsapp.example/app/feature_square.php";
    /**
     * Fetched only after the feature list has loaded with items.
     */
    static final String SQUARE_PROMOTION_URL = "http://api.newsapp.example/app/feature_square_promote.php";

    /**
     * Columns of the grid, and the span the header takes.
     */
    private static final int COLUMNS = 3;

    private GlobalLoadingView loadingView;
    private FeatureSquareAdapter adapter;
    /**
     * Each request has its own loader; both are disposed in onDestroy.
     */
    private final ObservableLoader<FeatureSquareListResult> listLoader = new ObservableLoader<>();
    private final ObservableLoader<FeatureSquarePromotionResult> promotionLoader = new ObservableLoader<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature_square_layout);
        ViewGroup content = findViewById(R.id.feature_square_fragment_content);
        // Inflated against the holder for its layout params but not attached; addView below adds
        // it full size.
        View squareView = LayoutInflater.from(this).inflate(R.layout.fragment_channel_layout, content, false);
        content.addView(squareView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        loadingView = squareView.findViewById(R.id.feature_square_loading_view);
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry reruns the whole sequence, list first and promotion after.
                loadSquare();
            }
        });
        RecyclerView recyclerView = squareView.findViewById(R.id.feature_square_recycle_view);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, COLUMNS);
        adapter = new FeatureSquareAdapter(this);
        // The promotion header takes a whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Type 0 fills all 3 columns and every other item takes 1, so below the header the
                // features run three to a row.
                return adapter.getItemViewType(position) == 0 ? COLUMNS : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        loadSquare();
    }

    private void loadSquare() {
        loadingView.showLoading();
        // One fetcher serves both requests; it gets the application context rather than the
        // activity.
        final FeatureSquareFetcher fetcher = new FeatureSquareFetcher(getApplicationContext());
        listLoader.load(new Callable<FeatureSquareListResult>() {
            @Override
            public FeatureSquareListResult call() {
                return fetcher.fetchSquareList(SQUARE_LIST_URL);
            }
        }, new ObservableLoader.LoadCallback<FeatureSquareListResult>() {
            @Override
            public void onLoaded(@Nullable FeatureSquareListResult result) {
                // Three outcomes: a normal result with items, a normal result with an empty or
                // missing list, and anything else.
                if (AppBasicProResult.isNormal(result) && result.getList() != null && !result.getList().isEmpty()) {
                    adapter.setItems(null);
                    adapter.setItems(result.getList());
                    loadingView.hideWithAnimation();
                    // The promotion is fetched only once the grid is showing.
                    loadPromotion(fetcher);
                } else if (AppBasicProResult.isNormal(result)) {
                    loadingView.showNullData();
                } else {
                    loadingView.showNetError();
                }
            }
        });
    }

    private void loadPromotion(final FeatureSquareFetcher fetcher) {
        promotionLoader.load(new Callable<FeatureSquarePromotionResult>() {
            @Override
            public FeatureSquarePromotionResult call() {
                return fetcher.fetchPromotion(SQUARE_PROMOTION_URL);
            }
        }, new ObservableLoader.LoadCallback<FeatureSquarePromotionResult>() {
            @Override
            public void onLoaded(@Nullable FeatureSquarePromotionResult result) {
                // A result that is not normal passes null to bindBanner.
                adapter.bindBanner(AppBasicProResult.isNormal(result) ? result.getList() : null);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        listLoader.dispose();
        promotionLoader.dispose();
        if (adapter != null) {
            adapter.releaseViews();
        }
    }
}
