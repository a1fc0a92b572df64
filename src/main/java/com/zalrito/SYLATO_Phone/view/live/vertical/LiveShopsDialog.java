/*
 * Bottom sheet listing the goods of a live stream, loaded from a single url. onCreate sizes the
 * sheet to 71.25% of screen height, sets up the RecyclerView and adapter, and starts a
 * ShopsListTask. When the list lays out shorter than that height, the sheet shrinks to fit, with
 * an animation only if more than 360 ms passed between creation and that layout. Results reach the
 * adapter only when their sKey differs from the last one shown. Dismissing or cancelling the sheet
 * cancels the task and hides the loading view.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveShopModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveShopsResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.view.article.tools.task.CancelableTaskExecutor;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;

import java.util.ArrayList;

import ads.ActionRouter;

import app.ads.StatSender;

import app.util.AppUtils;

import app.util.CommonParams;

final class LiveShopsDialog extends BottomSheetDialog implements LiveShopListAdapter.ShopClickListener {
    private TextView titleView;
    private ShopsListTask shopsLoader;
    private GlobalLoadingView loadingView;
    private LiveShopListAdapter adapter;
    @NonNull
    private final String url;
    private View contentView;
    private String shopsKey;
    /**
     * Kept so that a count set through setShopCount before onCreate still appears once the title
     * view exists.
     */
    private String titleString;
    /**
     * Both timestamps are taken in onCreate; wasPausedLong later overwrites them with elapsed
     * values.
     */
    private long resumeTime = 0L;
    private long resumeNanoTime = 0L;

    LiveShopsDialog(@NonNull Context context, @NonNull String url) {
        super(context, R.style.LiveBottomSheetDialogTheme);
        this.url = url;
    }

    /**
     * Returns true when the current key is null or empty, or differs from the incoming one. For
     * example, null then "a" gives true, while "a" then "a" gives false, so a repeated key adds
     * nothing.
     */
    private boolean isKeyChanged(@Nullable String currentKey, @Nullable String incomingKey) {
        return currentKey == null || TextUtils.isEmpty(currentKey) || !currentKey.equals(incomingKey);
    }

    private void applyAnimatedHeight(ViewGroup.LayoutParams layoutParams, ValueAnimator animation) {
        layoutParams.height = (Integer)animation.getAnimatedValue();
        this.contentView.setLayoutParams(layoutParams);
    }

    /**
     * An invalid url shows no loading view and starts no request.
     */
    private void loadShops(@NonNull String url) {
        if (URLUtil.isValidUrl(url)) {
            this.loadingView.showLoading();
            this.shopsLoader = new ShopsListTask(url);
            this.shopsLoader.start(new CancelableTaskExecutor.Callback<LiveShopsResult>() {
                @Override
                public void onComplete(@Nullable LiveShopsResult shopResults) {
                    // A normal result with a new key replaces shopsKey; a non-empty goods list is
                    // then appended to the adapter and the loading view fades out.
                    if (AppBasicProResult.isNormal(shopResults) && LiveShopsDialog.this.isKeyChanged(LiveShopsDialog.this.shopsKey, shopResults.getsKey())) {
                        LiveShopsDialog.this.shopsKey = shopResults.getsKey();
                        ArrayList<LiveShopModel> shopsList = shopResults.getAllGoods();
                        if (shopsList != null && !shopsList.isEmpty()) {
                            LiveShopsDialog.this.showShops(shopsList);
                            LiveShopsDialog.this.loadingView.hideWithAnimation();
                            return;
                        }
                    }

                    // Reached for an abnormal result, a repeated key or an empty list. The
                    // empty-state image appears only when the adapter holds nothing, so earlier
                    // items stay visible.
                    if (LiveShopsDialog.this.adapter.getItemCount() < 1) {
                        LiveShopsDialog.this.loadingView.showResultView(false, R.drawable.ic_v_live_no_shops);
                    }

                }

                @Override
                public void onError(@NonNull String s) {
                    LiveShopsDialog.this.loadingView.showNetError();
                }

                @Override
                public void onCancel(@NonNull String s) {
                }
            });
        }
    }

    private void releaseLoading() {
        if (this.shopsLoader != null) {
            this.shopsLoader.cancel();
        }

        if (this.loadingView != null) {
            this.loadingView.hideViews();
        }

    }

    private void setContentHeight(int height) {
        if (this.contentView != null) {
            ViewGroup.LayoutParams layoutParams = this.contentView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = height;
                this.contentView.setLayoutParams(layoutParams);
            }
        }

    }

    private void showShops(@NonNull ArrayList<LiveShopModel> shopsList) {
        this.adapter.addShops(shopsList);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Returns false if onCreate has not run. Otherwise both fields are overwritten with the time
     * elapsed since onCreate; for example, 400,000,000 ns gives 400 ms, which exceeds 360, so the
     * result is true. Afterward the fields hold elapsed times, not timestamps.
     */
    private boolean wasPausedLong() {
        if (this.resumeNanoTime == 0L) {
            return false;
        } else {
            this.resumeTime = System.currentTimeMillis() - this.resumeTime;
            this.resumeNanoTime = System.nanoTime() - this.resumeNanoTime;
            long elapsedMs = this.resumeNanoTime / 1000000L;
            VerticalLivePresenter.logDebug("LiveShopsSelectedDialog mResumeTime: " + this.resumeTime + ";mResumeTimePro: " + elapsedMs);
            return elapsedMs > 360L;
        }
    }

    /**
     * Animates the content height from currentHeight to targetHeight over 300 ms, writing each
     * frame's value into the same LayoutParams.
     */
    private void animateHeight(int targetHeight, int currentHeight) {
        if (this.contentView != null) {
            ViewGroup.LayoutParams layoutParams = this.contentView.getLayoutParams();
            if (layoutParams != null) {
                ValueAnimator animator = ValueAnimator.ofInt(currentHeight, targetHeight);
                animator.addUpdateListener((animation) -> {
                    applyAnimatedHeight(layoutParams, animation);
                });
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(300L);
                animator.start();
            }
        }

    }

    @Override
    public void onShopClick(@NonNull LiveShopModel shopModel) {
        // Opening the link and sending the click stat are independent: an invalid detail url still
        // lets a valid stat url be sent, and the reverse also holds.
        String goodsLink = shopModel.getDetailUrl();
        if (URLUtil.isValidUrl(goodsLink)) {
            (new ActionRouter(this.getContext())).openWebUrl(goodsLink, false, null, null);
        }

        String clickStatUrl = shopModel.getStatClickUrl();
        if (URLUtil.isValidUrl(clickStatUrl)) {
            StatSender.sendStat(clickStatUrl, CommonParams.getBaseParams(this.getContext()));
        }

    }

    @Override
    @SuppressLint({"InflateParams"})
    protected void onCreate(Bundle savedInstanceState) {
        // Recorded before super.onCreate so that the timing measured in wasPausedLong includes the
        // inflation and setup below.
        this.resumeTime = System.currentTimeMillis();
        this.resumeNanoTime = System.nanoTime();
        super.onCreate(savedInstanceState);
        int[] screenSize = AppUtils.getScreenSize(this.getContext());
        // For example, a screen 2000 px tall gives a maximum height of 1425 px.
        int dialogMaxHeight = (int)((float)screenSize[1] * 0.7125f);
        Window window = this.getWindow();
        if (window != null) {
            VerticalLivePresenter.logDebug("LiveShopsSelectedDialog DimAmount: " + window.getAttributes().dimAmount + ";screenHeight: " + screenSize[1] + ";dialogMaxHeight: " + dialogMaxHeight);
            window.setDimAmount(0.5F);
        }

        this.setCanceledOnTouchOutside(true);
        View contentView = LayoutInflater.from(this.getContext()).inflate(R.layout.live_vertical_shops_dialog_layout, (ViewGroup)null);
        this.contentView = contentView;
        ViewGroup.LayoutParams layoutParams = this.contentView.getLayoutParams();
        // The view is inflated without a parent, so its layout params may be null; in that case
        // new params are created with MATCH_PARENT width.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dialogMaxHeight);
        } else {
            layoutParams.height = dialogMaxHeight;
        }

        this.contentView.setLayoutParams(layoutParams);
        this.setContentView(contentView);

        try {
            View bottomSheet = this.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet instanceof FrameLayout) {
                // A peek height equal to the maximum height makes the sheet open at full size, and
                // setHideable(false) prevents dragging it hidden.
                BottomSheetBehavior<View> bottomSheetBaseView = BottomSheetBehavior.from(bottomSheet);
                bottomSheetBaseView.setHideable(false);
                bottomSheetBaseView.setPeekHeight(dialogMaxHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RecyclerView container = (RecyclerView)this.findViewById(R.id.v_live_shops_container);
        View closeBtn = this.findViewById(R.id.v_live_shops_list_close_btn);
        this.titleView = (TextView)this.findViewById(R.id.v_live_shops_list_title);
        if (this.titleView != null) {
            this.titleView.setText(this.titleString);
        }

        this.loadingView = (GlobalLoadingView)this.findViewById(R.id.v_live_shops_loading);
        if (container != null) {
            container.setLayoutManager(new LinearLayoutManager(this.getContext()));
            container.setHasFixedSize(true);
            container.setItemAnimator(new DefaultItemAnimator());
            this.adapter = new LiveShopListAdapter();
            this.adapter.setShopClickListener(this);
            container.setAdapter(this.adapter);
            container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Waits for the first layout with a positive height and then removes itself,
                    // so the adjustment runs only once.
                    int containerHeight = container.getHeight();
                    if (containerHeight > 0) {
                        VerticalLivePresenter.logDebug("LiveShopsSelectedDialog container height: " + containerHeight);
                        // With a container of 600 px and a maximum of 1425 px, the sheet becomes
                        // 600 px plus the title height. A container at or above the maximum keeps
                        // the full height.
                        if (containerHeight < dialogMaxHeight) {
                            int targetHeight = containerHeight + LiveShopsDialog.this.getContext().getResources().getDimensionPixelSize(R.dimen.v_live_shop_list_title_height);
                            if (LiveShopsDialog.this.wasPausedLong()) {
                                LiveShopsDialog.this.animateHeight(targetHeight, dialogMaxHeight);
                            } else {
                                LiveShopsDialog.this.setContentHeight(targetHeight);
                            }
                        }

                        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                }
            });
        }

        // Started after the adapter and loading view are looked up, because the load callbacks use
        // both.
        this.loadShops(this.url);
        if (closeBtn != null) {
            closeBtn.setOnClickListener((v) -> {
                this.onCloseClick(v);
            });
        }

        // Dismissing and cancelling both release the loader, so a request still running stops when
        // the sheet closes either way.
        this.setOnDismissListener((dialogInterface) -> {
            this.onDismissed(dialogInterface);
        });
        this.setOnCancelListener((dialogInterface) -> {
            this.onCancelled(dialogInterface);
        });
    }

    /**
     * Usable before or after onCreate: the text is stored and applied to the title view whenever
     * that view exists.
     */
    void setShopCount(int count) {
        this.titleString = this.getContext().getString(R.string.v_live_shops_title_text, count);
        if (this.titleView != null) {
            this.titleView.setText(this.titleString);
        }

    }

    private void onCloseClick(View v) {
        this.dismiss();
    }

    private void onDismissed(DialogInterface dialogInterface) {
        this.releaseLoading();
    }

    private void onCancelled(DialogInterface dialogInterface) {
        this.releaseLoading();
    }
}
