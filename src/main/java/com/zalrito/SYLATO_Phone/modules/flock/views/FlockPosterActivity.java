/*
 * Shows a poster image for a flock and offers a share menu for it. onCreate shows the loading view
 * and calls loadPosterModel, which reads the poster model from the launching Intent and has
 * FlockPosterLoader deliver the image to posterTarget. On success the bitmap is kept, the
 * ImageView is resized to the bitmap's aspect ratio at its current width, the loading view fades
 * out and the share menu opens. On failure a tip dialog appears and the loading view switches to
 * its network-error state, whose retry button runs the same load again. A chosen share item is
 * tracked as a stat event and handed with the bitmap to PosterShareHelper, which onDestroy
 * releases.
 */
package com.zalrito.SYLATO_Phone.modules.flock.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.zalrito.future.R;

import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.flock.FlockStatTracker;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockPosterModel;
import com.zalrito.SYLATO_Phone.modules.sharecard.views.PosterShareFragment;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;

import imageutil.BitmapTarget;

import app.flock.FlockPosterLoader;

import share.PosterShareHelper;

import app.util.DialogHelper;

public class FlockPosterActivity extends BaseActivity {
    private FragmentManager fragmentManager;
    private GlobalLoadingView loadingView;
    /**
     * Last bitmap delivered by posterTarget; sharing needs it non-null and not recycled.
     */
    private Bitmap posterBitmap;
    private ImageView posterImage;
    /**
     * Receives the load result; it is built in initViews, so loadPosterModel must not run before
     * that.
     */
    private BitmapTarget<Bitmap> posterTarget;
    private PosterShareFragment shareFragment;
    /**
     * Kept from the last share so onDestroy can release it.
     */
    private PosterShareHelper shareHelper;
    private TextView titleView;

    private void initViews() {
        this.posterImage = (ImageView) findViewById(R.id.poster_image);
        TextView textView = (TextView) findViewById(R.id.title_view);
        this.titleView = textView;
        textView.setText(R.string.flock_poster_title);
        GlobalLoadingView globalLoadingView = (GlobalLoadingView) findViewById(R.id.loading);
        this.loadingView = globalLoadingView;
        // Retry puts the view back into the same loading state as onCreate before loading again.
        globalLoadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlockPosterActivity.this.loadingView.showLoading();
                FlockPosterActivity.this.loadingView.setLoadText(FlockPosterActivity.this.getString(R.string.article_poster_loading_text));
                FlockPosterActivity.this.loadPosterModel();
            }
        });
        this.fragmentManager = getSupportFragmentManager();
        this.posterTarget = new BitmapTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Drawable drawable) {
                super.onLoadFailed(drawable);
                FlockPosterActivity.this.showLoadFailed();
            }

            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                int bitmapWidth;
                int imageWidth;
                if (bitmap != null) {
                    FlockPosterActivity.this.posterBitmap = bitmap;
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // A zero-width bitmap gets scale 1, so the view height becomes the bitmap
                    // height.
                    if (width > 0) {
                        imageWidth = FlockPosterActivity.this.posterImage.getWidth();
                        bitmapWidth = width;
                    } else {
                        bitmapWidth = 1;
                        imageWidth = 1;
                    }
                    // Fits the bitmap to the view's current width, e.g. a 750 x 1334 bitmap in a
                    // 1080 px wide view gives scale 1.44 and a height of 1920 px.
                    float scale = (imageWidth * 1.0f) / bitmapWidth;
                    FlockPosterActivity.this.posterImage.getLayoutParams().height = (int) (height * scale);
                    FlockPosterActivity.this.posterImage.setImageBitmap(bitmap);
                    if (FlockPosterActivity.this.loadingView != null) {
                        FlockPosterActivity.this.loadingView.hideWithAnimation();
                    }
                    // The share menu opens on its own as soon as the poster is shown.
                    FlockPosterActivity.this.showShareMenu();
                    return;
                }
                // A null bitmap is handled as a failed load, which also runs showLoadFailed.
                onLoadFailed(null);
            }
        };
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlockPosterActivity.this.finish();
            }
        });
        findViewById(R.id.title_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlockPosterActivity.this.showShareMenu();
            }
        });
    }

    /**
     * The model goes into the Intent under the same key that loadPosterModel reads back.
     */
    public static void start(Context context, FlockPosterModel flockPosterModel) {
        Intent intent = new Intent(context, FlockPosterActivity.class);
        intent.putExtra("KEY_SHARE_POSTER_MODEL", (Parcelable) flockPosterModel);
        context.startActivity(intent);
    }

    private void loadPosterModel() {
        FlockPosterModel flockPosterModel = (FlockPosterModel) getIntent().getSerializableExtra("KEY_SHARE_POSTER_MODEL");
        // Without a model no load starts and the loading view keeps showing.
        if (flockPosterModel != null) {
            FlockPosterLoader.loadPoster(this, flockPosterModel, this.posterTarget);
        }
    }

    private void showLoadFailed() {
        // The retry button of the error state, set in initViews, restarts the load.
        DialogHelper.show(getResources().getString(R.string.article_poster_fail_tips), this);
        GlobalLoadingView globalLoadingView = this.loadingView;
        if (globalLoadingView != null) {
            globalLoadingView.showNetError();
        }
    }

    private void showShareMenu() {
        // Reached after each successful load and from the more button; any fragment already under
        // this tag is removed first, and commitAllowingStateLoss lets the removal go through even
        // after the state has been saved.
        Fragment findFragmentByTag = this.fragmentManager.findFragmentByTag("Poster_share_menu");
        this.shareFragment = (PosterShareFragment) findFragmentByTag;
        if (findFragmentByTag != null) {
            FragmentTransaction beginTransaction = this.fragmentManager.beginTransaction();
            PosterShareFragment posterShareFragment = this.shareFragment;
            beginTransaction.remove(posterShareFragment).commitAllowingStateLoss();
        }
        // Menu variant without the Weibo entry; each selection is routed to onShareChosen.
        PosterShareFragment newInstanceWithoutWeibo = PosterShareFragment.newInstanceWithoutWeibo(new PosterShareFragment.ShareListener() {
            @Override
            public void onShareSelected(@NonNull ShareMenuItem shareMenuItem) {
                FlockPosterActivity.this.onShareChosen(shareMenuItem);
            }
        });
        this.shareFragment = newInstanceWithoutWeibo;
        newInstanceWithoutWeibo.showMenu(this.fragmentManager);
    }

    private void onShareChosen(@NonNull ShareMenuItem shareMenuItem) {
        Bitmap bitmap = this.posterBitmap;
        // Share choices are ignored until a usable bitmap has loaded.
        if (bitmap != null && !bitmap.isRecycled()) {
            // Only the three items below log a stat event; other items share without one.
            switch (shareMenuItem) {
                case isWeChat:
                    FlockStatTracker.trackEvent(this, "ShareZhaduiCardWeChat", "");
                    break;
                case isWeChatFriends:
                    FlockStatTracker.trackEvent(this, "ShareZhaduiCardMoment", "");
                    break;
                case isDownload:
                    FlockStatTracker.trackEvent(this, "ShareZhaduiCardDown", "");
                    break;
                default:
                    break;
            }
            // The returned helper is held so it can be released in onDestroy.
            this.shareHelper = PosterShareHelper.share(this, shareMenuItem, this.posterBitmap);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_flock_poster);
        initViews();
        // The loading state is shown before the load starts, the same sequence the retry button
        // uses.
        this.loadingView.showLoading();
        this.loadingView.setLoadText(getString(R.string.article_poster_loading_text));
        loadPosterModel();
    }

    @Override
    protected void onDestroy() {
        // The share helper is released before the activity itself is torn down.
        PosterShareHelper posterShareHelper = this.shareHelper;
        if (posterShareHelper != null) {
            posterShareHelper.release();
        }
        super.onDestroy();
    }
}
